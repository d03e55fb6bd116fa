/*
 * Opens the editions of a clicked publication group. The launch action reads the clicked position
 * from the view's tag and looks up the matching PublishedEdition in the fragment's adapter. It
 * then starts FragmentHolderActivity with extras naming the fragment class, the title and the
 * publication. Any failure while building or starting the intent is wrapped in a ContentException
 * and reported through NewsstandManager rather than thrown.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.timessdk.data.model.PublishedEdition

class FeedEditionGroupClickListener(
    private val fragment: FeedEditionGroupPublicationFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            ACTION_LAUNCH_EDITIONS -> {
                val position = v.getTag(R.id.tag_metaPosition) as Int
                val clickedPubliclation = fragment.adapter?.getItems()?.get(position) as PublishedEdition?
                var title: String? = null
                try {
                    val bnd = Bundle()
                    bnd.putBoolean("add_back_btn", true)
                    bnd.putBoolean("arg_doubletap", false)
                    bnd.putBoolean("args_use_grid", true)
                    bnd.putString("pub_guid", clickedPubliclation?.publicationGuid)
                    // also copies the name into title, so the same value is passed below as the
                    // activity's fragment_title extra.
                    bnd.putString("pub_named", clickedPubliclation?.getName().also { title = it })
                    val intent = Intent(fragment.activity, FragmentHolderActivity::class.java)
                    // FragmentHolderActivity is told which fragment to host by its fully qualified
                    // class name; the elvis passes an empty string when the class has no qualified
                    // name.
                    intent.putExtra("fragment_class", FeedEditionSinglePublicationFragment::class.qualifiedName ?: "")
                    intent.putExtra("fragment_title", title)
                    intent.putExtras(bnd)
                    fragment.startActivity(intent)
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception)
                }
            }

        }
    }

    companion object {
        const val ACTION_LAUNCH_EDITIONS = 0
        const val ACTION_RETRY_CONTENT = 1
    }
}
