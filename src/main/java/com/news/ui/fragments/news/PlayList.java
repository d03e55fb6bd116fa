/*
 * Shows a list of video enhancements, one row each with a title and a thumbnail that Glide loads
 * into the row's image. create supplies the items before the fragment is shown, and each bind
 * fills the row from one item.
 */
package com.news.ui.fragments.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.news.R;

import java.util.List;

public final class PlayList extends RecyclerFragment<VideoEnhancement, PlayList.Holder>
{
    /**
     * Items are set on the new instance before it is attached, so the list is fixed at creation.
     */
    public static PlayList create(List<VideoEnhancement> items) {
        PlayList fragment = new PlayList();
        fragment.setItems(items);
        return fragment;
    }

    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.video_item;
    }

    @Override
    protected PlayList.Holder onCreateViewHolder(View view, int type) {
        return new PlayList.Holder(view);
    }

    @Override
    protected void onBindViewHolder(Holder holder, VideoEnhancement data, int position)
    {
        // Title text is set on every bind, replacing whatever a recycled holder showed.
        holder.title.setText(data.getTitle());

        // Loads only when a non-empty thumbnail URL exists. Otherwise the image and any pending load
        // are cleared so a recycled holder does not keep the image of the item it showed before.
        if (data.getThumbnail() != null && !TextUtils.isEmpty(data.getThumbnail().getUrl300x200()))
        {
            Glide.with(getContext()).load(data.getThumbnail().getUrl300x200()).into(holder.image);
        }
        else
        {
            Glide.with(getContext()).clear(holder.image);
        }
    }


    protected class Holder extends ViewHolder
    {
        @Inflate(R.id.title) public TextView title;
        @Inflate(R.id.date)  public TextView date;
        @Inflate(R.id.image) public ImageView image;

        Holder(View root) {
            super(root);
        }
    }
}
