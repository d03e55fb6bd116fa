/*
 * A Runnable that holds two untyped arguments and, depending on mode, passes them to one of two
 * TemplateReaderActivity paths. The caller must supply arguments of the types that the chosen mode
 * casts to, or run throws ClassCastException.
 */
package app.reader2

import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment

class TemplateReaderTask : Runnable {

    private val activity: TemplateReaderActivity
    private val mode: Int
    /**
     * For ACTION_BROWSE_PULLOUT, firstArg must be an IBrowsable and secondArg a TemplatePullout;
     * otherwise they must be a String and an EditionsBrowserFragment.
     */
    private val firstArg: Any
    private val secondArg: Any

    constructor(activity: TemplateReaderActivity, firstArg: Any, secondArg: Any, mode: Int) {
        this.activity = activity
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.mode = mode
    }

    override fun run() {
        when (mode) {
            // The last two arguments are always 0 and false.
            ACTION_BROWSE_PULLOUT -> activity.r1(
                firstArg as IBrowsable,
                secondArg as TemplatePullout,
                0,
                false
            )
            // Any other mode shows the custom view in the page browser
            else -> {
                val customViewName = firstArg as String
                val pageBrowser = secondArg as EditionsBrowserFragment
                // l1 gets the name first; A1 then receives the fragment and the same name.
                activity.l1(customViewName)
                activity.A1(pageBrowser, customViewName)
            }
        }
    }

    companion object {
        const val ACTION_BROWSE_PULLOUT = 0
        const val ACTION_SHOW_CUSTOM_VIEW = 1
    }
}
