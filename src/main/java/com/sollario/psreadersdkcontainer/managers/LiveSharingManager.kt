/*
 * Builds share text around the link returned by maskUrl. With a non-empty URL, the link fills the
 * body's first %s, or follows subject after the body, or follows subject alone when the body is
 * empty. Without a URL, the base builder runs.
 */
package com.sollario.psreadersdkcontainer.managers

import android.content.Context

import com.sollario.reader_sdk.IReaderManager
import com.sollario.readerui.component.sharing.NewsstandSharingManager

class LiveSharingManager(readerManager: IReaderManager) :
    NewsstandSharingManager(readerManager) {

    override fun buildShareBody(
        c: Context,
        subject: String?,
        body: String?,
        urlToUse: String?
    ): String {
        if(!urlToUse.isNullOrEmpty())
        {
            val texturl = maskUrl(c, urlToUse)
            if(body.isNullOrEmpty()) return "$subject\n$texturl".trim().trimIndent()+"\n\n";
            if(body.contains("%s"))
            {
                // Only the first %s is replaced. For example, "Read %s" with link x gives "Read x"
                // followed by two newlines.
                return body.replaceFirst("%s", texturl.toString()).trim().trimIndent()+"\n\n";
            }
            else
            {
                return "$body\n\n$subject\n$texturl".trim().trimIndent()+"\n\n";
            }
        }

        return super.buildShareBody(c, subject, body, urlToUse)
    }
}
