package com.evrerel.flagship.features.sections;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface to be implemented by Activity holding Recycled View pool
 */
public interface ViewPoolActivity {

    /**
     * Returns created RecyclerView.RecycledViewPool
     *
     * @return RecyclerView.RecycledViewPool
     */
    RecyclerView.RecycledViewPool getRecycledViewPool();

}
