/*
 * Runnable that carries one object plus a type code. When run, it either shows one carousel view
 * holder's image through the page callback or refreshes a whole carousel adapter.
 */
package com.sollario.reader_sdk.adapter;

public final class CarouselDispatchTask implements Runnable {

        // 0 shows the image of a view holder, anything else refreshes the adapter
        public final int mTaskType;
        public final Object mObject;

        public CarouselDispatchTask(Object item, int taskType) {
            this.mTaskType = taskType;
            this.mObject = item;
        }

        @Override // java.lang.Runnable
        public final void run() {
            // mObject is cast according to mTaskType, so a mismatched pair fails with
            // ClassCastException only when the task runs.
            switch (this.mTaskType) {
                case 0:
                    ImageCarouselAdapterPageCallback.showHolderImage((ImageCarouselAdapter.ImageViewHolder) this.mObject);
                    return;
                default:
                    ((ImageCarouselAdapter) this.mObject).notifyDataSetChanged();
                    return;
            }
        }
}
