/*
 * Parcelable snapshot of a pager position: the article index, plus the first visible body row and
 * its offset. The default carries RecyclerView.NO_POSITION for no article and zero scroll.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Where the reader was in the pager: the article's position, and the body item and offset within
 * it that was at the top.
 */
public class ArticleViewState implements Parcelable {

    public static final Parcelable.Creator<ArticleViewState> CREATOR = new Parcelable.Creator<ArticleViewState>() {
        @Override
        public ArticleViewState createFromParcel(Parcel source) {
            return new ArticleViewState(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public ArticleViewState[] newArray(int size) {
            return new ArticleViewState[size];
        }
    };

    public final int position;
    public final int scrollPosition;
    public final int scrollOffset;

    public ArticleViewState() {
        this(RecyclerView.NO_POSITION, 0, 0);
    }

    public ArticleViewState(int position, int scrollPosition, int scrollOffset) {
        this.position = position;
        this.scrollPosition = scrollPosition;
        this.scrollOffset = scrollOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order createFromParcel reads back, which relies on Java evaluating
        // constructor arguments left to right; reordering either side swaps the values.
        dest.writeInt(position);
        dest.writeInt(scrollPosition);
        dest.writeInt(scrollOffset);
    }
}
