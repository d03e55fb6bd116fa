/*
 * Click listener whose kind number picks the action for a tap. Kinds 0, 2 and 7 do nothing, and
 * kind 1 hands the view to the embedding manager. Kind 3 counts rapid taps on the shared SDK
 * manager and toggles a feature on the seventh.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import androidx.fragment.app.Fragment
import com.osano.mobile_sdk.data.model.Category
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity
import com.sollario.timessdk.SdkManagerInstance
import java.util.Arrays

public class SdkClickListener(
    val kind: Int
) : View.OnClickListener {

    public constructor(fragment: Fragment, kind: Int) : this(kind)

    private fun doNothing(view: View) {
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {}
            1 -> {
                PSEmbeddingManager.onEmbedViewClick(view)
            }
            2 -> {
                // The text-to-speech view's root: taps inside it are let through so the view
                // stays open (PSTextToSpeechView.initView), nothing else happens.
            }
            3 -> {
                // Nothing happens without an SDK manager instance or a view.
                val instance = SdkManagerInstance.sdkManager
                if (instance != null && view != null) {
                    try {
                        // Each tap resets the count 3000 ms later (the merged ActionRunnable's kind
                        // 12), so only taps inside that window count toward the total.
                        view.postDelayed({ instance.retryCount = 0 }, 3000L)
                        // Each tap resets the count 3000 ms after itself, so the first tap's reset
                        // zeroes the count however many taps follow it. For example, taps at 0,
                        // 400 … 2400 ms reach 7 before that reset fires.
                        instance.retryCount++
                        if (instance.retryCount == 7) {
                            val current = SdkManagerInstance.sdkManager
                            // The manager is read again here, and a null result takes the disable
                            // branch. A feature that is off gets enabled, and one that is on gets
                            // disabled.
                            if (current != null && !current.featureEnabled) {
                                val context = view.context
                                instance.enableFeature(context)
                            } else {
                                val context = view.context
                                instance.disableFeature(context)
                            }
                        }
                    } catch (t: Throwable) {
                        // Failures from the enable or disable calls are reported with the
                        // manager's class name, and the click itself does not fail.
                        ReaderManager.reportError(
                            ContentException(ContentException.Reason.EXCEPTION, instance.javaClass.simpleName, t))
                    }
                }
            }
            4 -> {
                Arrays.asList(Category.Essential, Category.Marketing, Category.Personalization, Category.Analytics)
                throw NullPointerException()
            }
            5 -> {
                val categoriesArray = Category.values()
                Arrays.asList(*categoriesArray)
                throw NullPointerException()
            }
            6 -> {
                throw NullPointerException()
            }
            7 -> {}
            else -> {
                val requestCode = PSArchiveActivity.DEFAULT_INDEX
            }
        }
    }
}
