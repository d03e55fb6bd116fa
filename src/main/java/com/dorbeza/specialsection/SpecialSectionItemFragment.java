package com.dorbeza.specialsection;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbeza.LatApp;
import com.dorbeza.R;

/**
 * One page of the item pager: the item's picture, name, address, phone, website, hours and text.
 */
public class SpecialSectionItemFragment extends Fragment {
    public SpecialSectionItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item comes only from the arguments, so a fragment created without them throws here.
        item = getArguments().getParcelable("k_special_section_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and body are rendered as HTML in legacy mode; the other fields are plain text. The
        // image loader is taken from the application, which must be LatApp.
        View view = inflater.inflate(R.layout.fragment_special_section_item, container, false);
        // The item keeps its picture's address in longDescription, its address in linkUrl, its
        // phone in itemId, its website in imageUrl and its hours in shortDescription.
        ((RoundNetworkImageView) view.findViewById(R.id.cell_main_image)).setImageUrl(item.longDescription,
                ((LatApp) getActivity().getApplicationContext()).volleyManager.animatedImageLoader.getImageLoader());
        ((TextView) view.findViewById(R.id.cell_title)).setText(Html.fromHtml(item.name, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) view.findViewById(R.id.cell_address)).setText(item.linkUrl);
        ((TextView) view.findViewById(R.id.cell_phone_number)).setText(item.itemId);
        ((TextView) view.findViewById(R.id.cell_website)).setText(item.imageUrl);
        ((TextView) view.findViewById(R.id.cell_hours_text)).setText(item.shortDescription);
        ((TextView) view.findViewById(R.id.special_section_item_text)).setText(Html.fromHtml(item.subtitle, Html.FROM_HTML_MODE_LEGACY));
        return view;
    }
}
