/*
 * Runs the page layout when subscribed. It reads the adapter's current page response and builds a
 * PageIterator over that response's regions. It then hands the iterator to the adapter's
 * GridCalcRunnable, which emits the growing cell lists to the subscriber. The screen size,
 * originX, pageLimit and cellId are captured at construction and are only read when a subscription
 * starts.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class CellLayoutOnSubscribe
    implements Observable.OnSubscribe<List<SectionLayoutView.CellInfo>> {

  public final SectionLayoutAdapter adapter;

  public CellLayoutOnSubscribe(
      SectionLayoutAdapter adapter,
      ScreenSize screenSize,
      int originX,
      int pageLimit,
      String cellId) {
    this.screenSize = screenSize;
    this.originX = originX;
    this.pageLimit = pageLimit;
    this.cellId = cellId;
    this.adapter = adapter;
  }

  public final String cellId;
  public final int originX;
  public final int pageLimit;
  public final ScreenSize screenSize;

  @Override
  public final void call(Subscriber<? super List<SectionLayoutView.CellInfo>> subscriberinstance) {
    PageBuilderAPIResponse pageInfo = adapter.pageResponse;
    List<SectionLayoutView.CellInfo> cellList = new ArrayList<>();
    // With no page response there is nothing to lay out, so one empty list is emitted and the
    // stream completes.
    if (pageInfo == null) {
      if (!subscriberinstance.isUnsubscribed()) {
        subscriberinstance.onNext(cellList);
        subscriberinstance.onCompleted();
      }
      return;
    }

    PageIterator iterator =
        new PageIterator(
            screenSize,
            pageInfo.getRegionsContainer(),
            adapter,
            adapter.isRefreshing);

    iterator.initialize(0, 0, originX, adapter.getClass().getSimpleName());
    // This first step runs on the subscribing thread, and each later step is posted to the
    // main-thread handler, one cell per step.
    adapter.new GridCalcRunnable(
            adapter.mainHandler, iterator, subscriberinstance, pageLimit, cellId)
        .run();
  }
}
