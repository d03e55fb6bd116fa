/*
 * Builds one pager fragment per gallery item: a video gets a Brightcove player fragment, an image
 * gets an image fragment, and any other content gets no fragment. Each fragment receives the
 * content, the current editionId and autoplay set to true as arguments.
 */
package com.sollario.timessdk.ui.adapter.gallery

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sollario.reader_sdk.adapter.BasePagerAdapter
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentImage

open class ArticleMediaGalleryAdapter : BasePagerAdapter<IContent, List<IContent>> {
    var editionId: String? = null

    constructor(fm: FragmentManager, contents: List<IContent>, curPos: Int) : super(fm, contents, curPos) {}

    final override fun makeFragment(position: Int): Fragment? {
        val item: Fragment?
        val content = mContents[position]
        item = when (content) {
            is TemplateVideo -> {
                FragmentBrightcovePlayer()
            }
            is TemplateImage -> {
                FragmentImage()
            }
            else -> {
                null
            }
        }
        val bundle = Bundle()
        // The cast runs before the fragment is checked for null, so every item, unsupported ones
        // included, has to be Parcelable.
        bundle.putParcelable("arg_content", content as Parcelable)
        // editionId is read when the fragment is made, so set it before pages are created.
        bundle.putString("arg_edition_id", editionId)
        bundle.putBoolean("arg_autoplay", true)
        // When no fragment was made, the bundle is dropped and null is returned.
        item?.arguments = bundle
        return item
    }
}
