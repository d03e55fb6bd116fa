/*
 * Generic mutable holder for one download. It bundles the content of type T, a progress listener
 * of type S, the item's list position and the RecyclerView view holder showing it, so they can
 * travel together as one object.
 */
package com.sollario.reader_sdk.component.object.packet;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractDownloadPacket<T, S> {
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;
    private T content;
    private S progressListener;
    private RecyclerView.ViewHolder viewHolder;

    public T getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public S getProgressListener() {
        return progressListener;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgressListener(S progressListener) {
        this.progressListener = progressListener;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
