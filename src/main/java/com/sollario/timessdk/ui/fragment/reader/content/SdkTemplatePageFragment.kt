/*
 * Adapts the template page fragment to the SDK configuration. Before the edition is prepared, it
 * fills the template HTML's font, size, colour, masthead and logo placeholders. It turns
 * "clickedImage" messages from the page's JavaScript into OPEN_CUSTOM_VIEW actions, and it
 * re-applies the root's top padding and the web view container's bottom margin when insets change.
 * showPage, updateInsets and TOOLBAR_CHANGED each remove the pending updatePaddingAction and
 * repost it 333 ms later, so a burst of requests runs it once. The imageClickHandled flag, shared
 * by onJsMessage and handleAction, silences all JavaScript messages until a MEDIA_VIEW close or a
 * block-touch flag of false clears it.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.os.Bundle
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.FontConfig
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import org.json.JSONObject

open class SdkTemplatePageFragment : TemplatePageFragment() {

    /**
     * Records the delegate's current values as the last insets, then asks findPageNumber and
     * findPageIndex for the targets. When the delegate is null the current padding and margin
     * stand in, so nothing changes.
     */
    private val updatePaddingAction = Runnable {
        try {

            // These recorded values are the baseline TOOLBAR_CHANGED compares against, so a
            // toolbar event that reports the same values doesn't repost this runnable.
            val lastTop = contentDelegate?.getPageNumber(page) ?: 0
            val lastBottom = contentDelegate?.getPageIndex(page) ?: 0

            lastTopInset = lastTop
            lastBottomInset = lastBottom

            mRootView?.let {
                // The bottom inset is stored as the container's ConstraintLayout bottom margin. If
                // the params are of another type, the root's bottom padding is read as the current
                // value instead. Example: margin 48 and findPageIndex returning 0 differ, so the
                // margin becomes 0.
                val currentBottom =
                    (mWebViewContainer.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin ?: it.paddingBottom
                val nTop = contentDelegate?.findPageNumber(page) ?: it.paddingTop
                val nBottom = contentDelegate?.findPageIndex(page) ?: currentBottom
                if (nTop != it.paddingTop || nBottom != currentBottom) {
                    (mWebViewContainer.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.bottomMargin = nBottom
                        // Assigning layoutParams back makes the container request a new layout;
                        // changing the margin on the object alone would not.
                        mWebViewContainer.layoutParams = it
                    }
                    // Only the top padding is replaced; left, right and bottom padding are kept.
                    it.setPadding(it.paddingLeft, nTop, it.paddingRight, it.paddingBottom)
                }
            }
        } catch (e: Throwable) {
            // Any failure while reading the delegate or touching the views is reported rather than
            // thrown from the posted runnable.
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Runs the base class's updateInsets one main-loop pass later, and only while a page is set.
     */
    private val loadArticlesAction = Runnable {
        page?.let {
            super.updateInsets()
        }
    }

    /**
     * True once an image click has produced an action; while set, onJsMessage ignores every
     * message, including those it would pass to the base class.
     */
    private var imageClickHandled: Boolean = false;

    /**
     * Inset values last seen from the delegate; used to skip unchanged TOOLBAR_CHANGED events.
     */
    private var lastTopInset = 0;
    private var lastBottomInset = 0;

    override fun showPage(page: TemplatePage?, pageName: String?) {
        // Cancels any earlier pending padding update so only this one, 333 ms later, runs.
        mRootView?.removeCallbacks(updatePaddingAction)
        mRootView?.postDelayed(updatePaddingAction, 333)
        super.showPage(page, pageName)
    }

    /**
     * Defers the base inset handling: both runnables are cancelled and reposted, padding after 333
     * ms and the base call on the next pass. Without a root view it only prints a stack trace and
     * does not report.
     */
    override fun updateInsets() {
        try {
            mRootView?.let {
                it.removeCallbacks(updatePaddingAction)
                mRootView?.removeCallbacks(loadArticlesAction)
                mRootView?.postDelayed(updatePaddingAction, 333)
                mRootView?.post(loadArticlesAction)
            } ?: run {
                val e = Exception("NoRootView()")
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Returns the delegate's edition name, or "" when the delegate is null or returns an empty
     * name.
     */
    override fun getEditionName(): String {
        val folder: String = contentDelegate?.getEditionName() ?: "";
        if (!TextUtils.isEmpty(folder)) {
            return folder;
        }
        return "";
    }

    /**
     * Same fallback as getEditionName, for the archive name.
     */
    override fun getArchiveName(): String {
        val folder: String = contentDelegate?.getArchiveName() ?: "";
        if (!TextUtils.isEmpty(folder)) {
            return folder;
        }
        return ""
    }

    override fun prepareEdition(router: TemplateGenerationListener, edition: TemplateEdition?) {
        try {
            // Without template HTML, nothing is substituted and super.prepareEdition is not
            // called.
            var modHtml: String = html ?: return;
            val config: ConfigModel? = SdkManagerInstance.sdkManager?.config
            // With no SDK config, only the masthead placeholders are blanked, so their literal
            // markers don't appear on the page.
            if (config == null) {
                modHtml = modHtml
                    .replace("{{{Edition.MastHeadLeft}}}", "", false)
                    .replace("{{{Edition.MastHeadRight}}}", "", false)
            } else {
                // Substitute the template's font name, size and colour placeholders
                config.fonts?.let { fonts ->
                    val articleFonts: FontConfig? = fonts.article
                    val sectionFrontFonts: FontConfig? =
                        fonts.sectionFront

                    // Plain case-sensitive replacement of every occurrence. Slots 1 and 2 take the
                    // section-front headline and body fonts, and slots 3 and 4 the article ones; a
                    // missing font gives "".
                    modHtml = modHtml.replace(
                        "StyleFont1Name",
                        sectionFrontFonts?.headline?.name ?: "",
                        false
                    )
                    modHtml = modHtml.replace("StyleFont2Name", sectionFrontFonts?.body?.name ?: "", false)
                    modHtml = modHtml.replace("StyleFont3Name", articleFonts?.headline?.name ?: "", false)
                    modHtml = modHtml.replace("StyleFont4Name", articleFonts?.body?.name ?: "", false)

                    // Pixel values act as size markers across the whole HTML. For example, a
                    // section-front headline size of 18 turns every "1000px" into "18px", and a
                    // missing size gives "0px".
                    modHtml = modHtml.replace("1000px", "${sectionFrontFonts?.headline?.size ?: 0}px", false)
                    modHtml = modHtml.replace("2000px", "${sectionFrontFonts?.body?.size ?: 0}px", false)
                    modHtml = modHtml.replace("3000px", "${articleFonts?.headline?.size ?: 0}px", false)
                    modHtml = modHtml.replace("4000px", "${articleFonts?.body?.size ?: 0}px", false)

                    // Colour names act as markers. The configured colour is placed inside
                    // rgb(...), so it has to be a comma-separated triple such as "12,34,56"; a
                    // missing colour gives "rgb(auto)".
                    modHtml = modHtml.replace(
                        "darkgoldenrod",
                        "rgb(${sectionFrontFonts?.headline?.color ?: "auto"})",
                        false
                    )
                    modHtml = modHtml.replace(
                        "darkolivegreen",
                        "rgb(${sectionFrontFonts?.body?.color ?: "auto"})",
                        false
                    )
                    modHtml = modHtml.replace("dodgerblue", "rgb(${articleFonts?.headline?.color ?: "auto"})", false)
                    modHtml = modHtml.replace(
                        "lightgoldenrodyellow",
                        "rgb(${articleFonts?.body?.color ?: "auto"})",
                        false
                    )
                }

                // Masthead sides take their configured values; a missing side or a missing
                // masthead leaves "".
                config.masthead?.let {
                    modHtml = modHtml.replace("{{{Edition.MastHeadLeft}}}", it.left?.value ?: "", false)
                    modHtml = modHtml.replace("{{{Edition.MastHeadRight}}}", it.right?.value ?: "", false)
                } ?: run {
                    modHtml = modHtml.replace("{{{Edition.MastHeadLeft}}}", "", false)
                    modHtml = modHtml.replace("{{{Edition.MastHeadRight}}}", "", false)
                }
            }
            // The substituted HTML is stored now, and stored again once the logo is inserted.
            html = modHtml

            var logoUrl = ""
            // A pullout page uses the logo of the edition section whose name matches the page's
            // section, ignoring case, passed through resolveLogoUrl.
            if (page?.isPullout() == true) {
                val section = edition?.getTemplateSections()
                    ?.firstOrNull { it.name.equals(page?.section, ignoreCase = true) }
                logoUrl = section?.let { resolveLogoUrl(it.logoUrl) } ?: ""
            }
            // If there is no pullout logo, or it is empty, the SDK manager's edition logo is used;
            // without a manager the placeholder becomes "".
            if (TextUtils.isEmpty(logoUrl)) {
                logoUrl = SdkManagerInstance.sdkManager?.getEditionLogo(edition) ?: ""
            }
            modHtml = modHtml.replace("{{{Edition.Logo}}}", logoUrl, false)
            html = modHtml
            // The base preparation sees the fully substituted HTML. If any step above throws, it
            // is skipped and the error is reported.
            super.prepareEdition(router, edition)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Default leaves the section logo URL unchanged; subclasses can override it to rewrite the
     * URL.
     */
    open fun resolveLogoUrl(url: String?): String? {
        return url
    }

    override fun getWebViewFragment(): PopupWebViewFragment? {
        // A new TemplateWebViewFragment is created on every call.
        return TemplateWebViewFragment();
    }

    override fun onJsMessage(actionString: String?, nValue: Int?) {
        if (!imageClickHandled) {
            try {
                // Empty or all-digit messages skip the image handling and go straight to the base
                // class.
                if (!TextUtils.isEmpty(actionString) && !TextUtils.isDigitsOnly(actionString)) {
                    // In the plain form, nValue supplies both the media index and VALUE.
                    if ("clickedImage" == actionString) {
                        // Set before the action is built, so a later message is ignored even if
                        // building the action throws.
                        imageClickHandled = true
                        val action =
                            Action(Action.ActionName.OPEN_CUSTOM_VIEW, this.javaClass.simpleName)
                        SdkManagerInstance.sdkManager?.readerManager?.actionManager?.addDefaultParams(
                            action
                        )
                        // The page's first article supplies the GUID and the media list.
                        val article: TemplateArticle? = articles?.get(0) as TemplateArticle?
                        action.addParam(Action.ActionParam.CUSTOM_VIEW, "clickedImage")
                        action.addParam(Action.ActionParam.PAGE, mContent)
                        action.addParam(
                            Action.ActionParam.PAGE_INDEX,
                            contentDelegate?.getPageIndexByName(page?.id ?: "")
                        )
                        action.addParam(Action.ActionParam.PAGE_GUID, article?.articleGuid)
                        action.addParam(
                            Action.ActionParam.EDITION,
                            contentDelegate?.getPageCollection()
                        )
                        action.addParam(
                            Action.ActionParam.MEDIA_OBJECT,
                            nValue!!.let { index -> article?.media?.get(index) }
                        )
                        action.addParam(Action.ActionParam.VALUE, nValue);
                        readerManager?.actionManager?.notify(action)
                    } else {
                        // The page may also send a JSON message describing the clicked image
                        try {
                            // Any other message is tried as a JSON object such as
                            // {"action":"clickedImage","index":2}, where index 2 selects media
                            // item 2. Unlike the plain branch, this path neither sets
                            // imageClickHandled nor adds default params.
                            val json = JSONObject(actionString as String)
                            if (json.has("action")) {
                                val jsonAction = json.getString("action")
                                if ("clickedImage" == jsonAction) {
                                    val nIndex = json.getInt("index")
                                    val action =
                                        Action(
                                            Action.ActionName.OPEN_CUSTOM_VIEW,
                                            this.javaClass.simpleName
                                        )
                                    val article: TemplateArticle? = articles?.get(0) as TemplateArticle?
                                    action.addParam(Action.ActionParam.CUSTOM_VIEW, "clickedImage")
                                    action.addParam(Action.ActionParam.PAGE, mContent)
                                    action.addParam(
                                        Action.ActionParam.PAGE_INDEX,
                                        contentDelegate?.getPageIndexByName(page?.id ?: "")
                                    )
                                    action.addParam(Action.ActionParam.PAGE_GUID, article?.articleGuid)
                                    action.addParam(
                                        Action.ActionParam.EDITION,
                                        contentDelegate?.getPageCollection()
                                    )
                                    action.addParam(
                                        Action.ActionParam.MEDIA_OBJECT,
                                        article?.media?.get(nIndex)
                                    )
                                    // VALUE carries the JSON "index", which also picks the media
                                    // object.
                                    action.addParam(Action.ActionParam.VALUE, nIndex);
                                    readerManager?.actionManager?.notify(action)
                                }
                            }
                        } catch (e: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    Reason.EXCEPTION,
                                    this.javaClass.simpleName,
                                    e
                                )
                            )
                        } finally {
                            // The finally block forwards every non-plain message to the base
                            // class, whether or not it parsed as an image click.
                            super.onJsMessage(actionString, nValue)
                        }
                    }
                } else {
                    super.onJsMessage(actionString, nValue)
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        Reason.EXCEPTION,
                        this.javaClass.simpleName,
                        e
                    )
                )
                // After an error in the plain branch, the message still reaches the base class.
                super.onJsMessage(actionString, nValue)
            }
        }
    }

    /**
     * Whatever case matches, the action is then passed to super.handleAction, whose result is
     * returned.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                Action.ActionName.TOOLBAR_CHANGED -> {
                    val lastTop = contentDelegate?.getPageNumber(page) ?: 0
                    val lastBottom = contentDelegate?.getPageIndex(page) ?: 0

                    // The padding update is reposted only when the delegate's values moved since
                    // they were last recorded.
                    if (lastTop != lastTopInset || lastBottom != lastBottomInset) {
                        lastTopInset = lastTop
                        lastBottomInset = lastBottom

                        mRootView?.removeCallbacks(updatePaddingAction)
                        mRootView?.postDelayed(updatePaddingAction, 333)
                    }
                }

                Action.ActionName.UPDATE_SETTING -> {
                    if (action.params?.containsKey(Action.ActionParam.FONT_SIZE) == true) {
                        // A null FONT_SIZE value falls back to "textSizeMedium". The scale comes
                        // from SdkManager.fontScaleFor when an SDK manager exists, otherwise 1.0,
                        // and applyFontScale then applies it.
                        val fontSize =
                            (action.params?.get(Action.ActionParam.FONT_SIZE) ?: "textSizeMedium") as String
                        fontScale =
                            if (SdkManagerInstance.sdkManager != null) SdkManager.fontScaleFor(fontSize) else 1.0f

                        applyFontScale()
                    }
                }

                Action.ActionName.CLOSE_VIEW -> {
                    // Closing the media view re-enables image clicks.
                    if (action.origin.equals("MEDIA_VIEW")) {
                        imageClickHandled = false
                    }
                }

                Action.ActionName.BLOCK_READER_TOUCH_PAGE_BROWSER,
                Action.ActionName.BLOCK_READER_TOUCH_DIALOG -> {
                    // Both block-touch actions copy a Boolean FLAG into imageClickHandled: true
                    // silences JavaScript messages and false re-enables them. Non-Boolean flags
                    // are ignored.
                    action.params?.let { params ->
                        if (params.containsKey(Action.ActionParam.FLAG)) {
                            params[Action.ActionParam.FLAG]?.let { block ->
                                if (block is Boolean) {
                                    imageClickHandled = block
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
        return super.handleAction(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The initial scale is the SDK manager's default, or 1.0 when there is no manager.
        fontScale =
            SdkManagerInstance.sdkManager?.defaultFontScale ?: 1.0f
    }

    override fun onDestroyView() {
        // Drops a pending padding update so it doesn't run against a view being torn down.
        mRootView?.removeCallbacks(updatePaddingAction)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregisters this fragment from the reader's action manager; a failure here is
            // reported instead of thrown.
            ReaderManagerInstance.getInstance().actionManager.removeObserver(this)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }
}
