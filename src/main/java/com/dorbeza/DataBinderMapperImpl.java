/*
 * Resolves a data binding for a layout resource id. The id is first mapped to a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then checked against the expected
 * "layout/<name>_0" string, and a binding object is built from views read out of an array passed
 * to ViewDataBinding.h. InnerLayoutIdLookup maps the same tag strings back to resource ids for
 * getLayoutId, and InnerBrLookup maps binding variable ids to names. collectDependencies adds the
 * base adapters mapper alongside this one.
 */
package com.dorbeza;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.databinding.CustomizeListItemBindingImpl;
import com.dorbeza.databinding.FragmentNewsSubscriptionBindingImpl;
import com.dorbeza.databinding.FragmentYourNewsTopicBindingImpl;
import com.dorbeza.databinding.InterestListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * is kept to mean "not one of this module's layouts".
   */
  private static final int LAYOUT_CUSTOMIZELISTITEM = 1;

  private static final int LAYOUT_FRAGMENTNEWSSUBSCRIPTION = 2;

  private static final int LAYOUT_FRAGMENTYOURNEWSTOPIC = 3;

  private static final int LAYOUT_INTERESTLISTITEM = 4;

  /**
   * The initial capacity of 4 matches the four layouts registered in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorbeza.R.layout.customize_list_item, LAYOUT_CUSTOMIZELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorbeza.R.layout.fragment_news_subscription, LAYOUT_FRAGMENTNEWSSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorbeza.R.layout.fragment_your_news_topic, LAYOUT_FRAGMENTYOURNEWSTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dorbeza.R.layout.interest_list_item, LAYOUT_INTERESTLISTITEM);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id yields 0 here, which skips the whole switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagged root is required because the tag string is what confirms which layout variant was
      // inflated; an untagged view fails fast here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CUSTOMIZELISTITEM: {
          if ("layout/customize_list_item_0".equals(tag)) {
            // Slots 0 and 1 are cast below, so the array length must cover every index read after
            // the call to h.
            Object[] bindings = new Object[2];
            ViewDataBinding.h(view, bindings, null, true);
            LinearLayout itemLayout = (LinearLayout) bindings[0];
            TextView itemText = (TextView) bindings[1];
            CustomizeListItemBindingImpl binding = new CustomizeListItemBindingImpl(component, view, itemLayout, itemText);
            // Setting dirtyFlags to -1 sets every bit while the view tags are cleared. The
            // synchronized block then replaces it with 8 before k runs.
            binding.dirtyFlags = -1L;
            binding.itemLayout.setTag(null);
            binding.itemText.setTag(null);
            // The binding is stored on the root view under the dataBinding id key, separate from
            // the plain tag that was just checked.
            view.setTag(com.dorbeza.R.id.dataBinding, binding);
            // The write happens inside the binding's own monitor, so other code that synchronizes
            // on the same binding sees the new flag value.
            synchronized (binding) {
              binding.dirtyFlags = 8L;
            }
            binding.k();
            return binding;
          }
          throw new IllegalArgumentException("The tag for customize_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWSSUBSCRIPTION: {
          if ("layout/fragment_news_subscription_0".equals(tag)) {
            SparseIntArray viewsWithIds = FragmentNewsSubscriptionBindingImpl.viewsWithIds;
            // Fifteen slots are needed because indexes up to 14 are read back. Slot 0 is the
            // NestedScrollView root whose tag is cleared below.
            Object[] bindings = new Object[15];
            ViewDataBinding.h(view, bindings, viewsWithIds, true);
            LinearLayout linearLayout13 = (LinearLayout) bindings[13];
            TextView textView14 = (TextView) bindings[14];
            ImageView imageView3 = (ImageView) bindings[3];
            ConstraintLayout constraintLayout7 = (ConstraintLayout) bindings[7];
            ImageView imageView8 = (ImageView) bindings[8];
            ImageView imageView4 = (ImageView) bindings[4];
            LinearLayout linearLayout11 = (LinearLayout) bindings[11];
            ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[2];
            RecyclerView recyclerView = (RecyclerView) bindings[1];
            Toolbar toolbar = (Toolbar) bindings[6];
            TextView textView12 = (TextView) bindings[12];
            TextView textView5 = (TextView) bindings[5];
            TextView textView10 = (TextView) bindings[10];
            TextView textView9 = (TextView) bindings[9];
            FragmentNewsSubscriptionBindingImpl binding = new FragmentNewsSubscriptionBindingImpl(component, view,
                    linearLayout13, imageView3, imageView8, imageView4, linearLayout11, recyclerView, textView12, textView5);
            binding.dirtyFlags = -1L;
            ((NestedScrollView) bindings[0]).setTag(null);
            binding.boundView.setTag(null);
            view.setTag(com.dorbeza.R.id.dataBinding, binding);
            synchronized (binding) {
              // This layout ends with dirtyFlags 4, while customize_list_item ends with 8; each
              // value is tied to its own binding class.
              binding.dirtyFlags = 4L;
            }
            binding.k();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_news_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTYOURNEWSTOPIC: {
          if ("layout/fragment_your_news_topic_0".equals(tag)) {
            SparseIntArray viewsWithIds = FragmentYourNewsTopicBindingImpl.viewsWithIds;
            Object[] bindings = new Object[2];
            ViewDataBinding.h(view, bindings, viewsWithIds, true);
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            RecyclerView recyclerView = (RecyclerView) bindings[1];
            FragmentYourNewsTopicBindingImpl binding = new FragmentYourNewsTopicBindingImpl(component, view, rootLayout,
                    recyclerView);
            binding.dirtyFlags = -1L;
            binding.boundView.setTag(null);
            view.setTag(com.dorbeza.R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 4L;
            }
            binding.k();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_your_news_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERESTLISTITEM: {
          if ("layout/interest_list_item_0".equals(tag)) {
            // This layout's binding is built straight from the component and view, with no array,
            // tag clearing or flag setup done here.
            return new InterestListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for interest_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Also reached for any id that maps to a local constant not handled above; the caller gets
    // null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of this module's layouts has a merge root, so there is nothing to bind from a view array.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A tag that is not in the table returns 0, the same value used above to mean an unknown
    // layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 9.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Only the base adapters mapper is listed, so the list has exactly one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Ids 0 to 9 are dense, and id 0 is the "_all" entry; the capacity of 10 matches the ten names
     * added.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cnt");
      sKeys.put(2, "i");
      sKeys.put(3, "interest");
      sKeys.put(4, "item");
      sKeys.put(5, "item1");
      sKeys.put(6, "position");
      sKeys.put(7, "position1");
      sKeys.put(8, "viewModel");
      sKeys.put(9, "vm");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * The keys must stay identical to the tag strings checked in getDataBinder, or getLayoutId and
     * getDataBinder will disagree about a layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/customize_list_item_0", com.dorbeza.R.layout.customize_list_item);
      sKeys.put("layout/fragment_news_subscription_0", com.dorbeza.R.layout.fragment_news_subscription);
      sKeys.put("layout/fragment_your_news_topic_0", com.dorbeza.R.layout.fragment_your_news_topic);
      sKeys.put("layout/interest_list_item_0", com.dorbeza.R.layout.interest_list_item);
    }
  }
}
