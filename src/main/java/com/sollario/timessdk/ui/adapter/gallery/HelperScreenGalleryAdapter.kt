/*
 * Builds one pager fragment per helper screen. The last position always gets the final-page
 * fragment; earlier screens get a video player fragment when they carry a video and a plain helper
 * fragment otherwise. Every fragment gets its screen or video as content and a flag marking
 * whether it is the last page.
 */
package com.sollario.timessdk.ui.adapter.gallery

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sollario.configlib.model.HelperScreen
import com.sollario.reader_sdk.adapter.BasePagerAdapter
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreen
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenBrightcovePlayer
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenFinalPage

open class HelperScreenGalleryAdapter : BasePagerAdapter<HelperScreen, List<HelperScreen>> {
    constructor(fm: FragmentManager, contents: List<HelperScreen>, curPos: Int) : super(fm, contents, curPos) {}

    final override fun makeFragment(position: Int): Fragment {
        var item: Fragment
        val screen = mContents[position]
        val bundle = Bundle()
        // With three screens, positions 0 and 1 take this branch and position 2 becomes the final
        // page, even if it has a video.
        if (position != mContents.size - 1) {
            var video: TemplateVideo? = null
            if (screen?.video != null) {
                video = screen.video
            }
            // A video screen passes the video as content and the whole screen as the popup, with
            // autoplay on.
            if (video != null) {
                item = FragmentHelperScreenBrightcovePlayer()
                bundle.putParcelable("arg_content", video)
                bundle.putParcelable("arg_popup", screen)
                bundle.putBoolean("arg_autoplay", true)
            } else {
                item = FragmentHelperScreen()
                bundle.putParcelable("arg_content", screen as Parcelable)
            }
        } else {
            item = FragmentHelperScreenFinalPage()
            bundle.putParcelable("arg_content", screen as Parcelable)
        }
        // Only the last position gets true, e.g. position 2 of 3.
        bundle.putBoolean("arg_pagenum", position == mContents.size - 1)
        item.arguments = bundle
        return item
    }
}
