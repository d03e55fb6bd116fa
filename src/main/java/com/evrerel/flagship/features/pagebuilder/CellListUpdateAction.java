/*
 * Applies each cell list from the layout stream by replacing the adapter's cells with it. A held
 * SavedState is passed to the SectionLayoutManager only once a list contains a cell whose id
 * equals its sectionId. The state is then dropped, so it is handed over at most once.
 */
package com.evrerel.flagship.features.pagebuilder;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

class CellListUpdateAction implements Action1<List<SectionLayoutView.CellInfo>> {

  public final SectionLayoutAdapter adapter;

  public CellListUpdateAction(
      SectionLayoutAdapter adapter, SectionLayoutManager.SavedState saveState) {

    this.adapter = adapter;
    savedState = saveState;
  }

  public com.evrerel.flagship.features.pagebuilder.SectionLayoutManager.SavedState savedState;

  @Override
  public final void call(List<SectionLayoutView.CellInfo> cellList) {
    if (savedState != null) {
      Iterator iterator = cellList.iterator();
      do {
        if (!iterator.hasNext()) {
          break;
        }
        SectionLayoutView.CellInfo cellInfo = (SectionLayoutView.CellInfo)iterator.next();
        if (savedState.sectionId.equals(cellInfo.cellId)) {
          ((SectionLayoutManager)adapter.recyclerView.getLayoutManager()).pendingState =
              savedState;
          savedState = null;
          break;
        }
      } while (true);
    }
    // Each list holds every cell so far, so only the growth is announced: old size 10 and a new
    // list of 25 gives 15 inserted at position 10.
    int i = adapter.cells.size();
    adapter.cells.clear();
    adapter.cells.addAll(cellList);
    adapter.notifyItemRangeInserted(i, cellList.size() - i);
  }
}
