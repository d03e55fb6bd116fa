package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.os.Bundle
import android.util.Log
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel

/**
 * Publication fragment that loads a single publication from a feed by using a pubGuid
 *
 * **Variables**
 *
 * In addition to all variables in [FeedEditionPublication], the below variables are used:
 * - **required** pub_guid *(string)* - the pub guid that is in the feed, for navigation to this
 * specific edition
 * - pub_named *(string)* - the publication name that is in the feed
 *
 * @see FeedEditionPublication for more variables that you can use
 */
class FeedEditionSinglePublicationFragment : FeedEditionPublication() {
	override fun setupArguments(arguments: Bundle?) {
		super.setupArguments(arguments)
        try {

            // Without a pub_guid key the publication is left as set by the superclass.
            if (arguments != null && arguments.containsKey("pub_guid")) {
                // Required Params
				val pubGuid: String = arguments.getString("pub_guid") ?: ""
				val pubName: String = arguments.getString("pub_named") ?: ""

				Log.d("FeedEditionSingle", "setupArguments: pubGuid=$pubGuid, pubName=$pubName")

				// Builds the publication from the feed guid and name so the single edition can be
				// found in the feed.
				assignPublication(PublicationModel(pubGuid, pubName, "publication"))

        }
    } catch (e: Throwable) {
        // Errors are reported through NewsstandManager rather than thrown, so argument setup never
        // crashes the fragment.
        val contentException = ContentException(
            ContentException.Reason.EXCEPTION,
                "FeedEditionSingle"
        )
            contentException.setInternalException(e)
        NewsstandManager.reportException(contentException)
    }

}

companion object {


}
}
