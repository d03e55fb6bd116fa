/*
 * Pages a gallery of pictures, giving each item a new ImageFragment. The adapter starts with no
 * content list, and the gallery it holds is only stored and returned by its getter and setter.
 */
package com.sollario.reader_sdk.adapter.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.fragment.content.ImageFragment;

/**
 * One ImageFragment per picture of the gallery.
 */
public class ImageGalleryAdapter extends PSContentAdapter {

    private ImageGallery mImageGallery;

    public ImageGalleryAdapter(FragmentManager fm) {
        super(fm, null);
    }

    public ImageGallery getImageGallery() {
        return mImageGallery;
    }

    public void setImageGallery(ImageGallery imageGallery) {
        mImageGallery = imageGallery;
    }

    @Override
    public Fragment getNewFragmentInstance(IContent content) {
        // Every item gets a fresh ImageFragment whatever its content;
        // PSContentAdapter.makeFragment then adds the item as "arg_content" when it is Parcelable.
        return new ImageFragment();
    }
}
