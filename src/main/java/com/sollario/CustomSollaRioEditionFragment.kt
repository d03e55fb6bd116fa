/*
 * Attaches a reader action listener to the SDK's action manager while this edition fragment lives,
 * and keeps both in SollaRioHelper's companion fields. onCreate registers the listener and onStart
 * disables it. onStop adds and enables it again, and onDestroy clears the shared references. Each
 * step runs only when the host activity is a BaseMainActivity, and failures are logged, not
 * thrown.
 */
package com.sollario

import android.os.Bundle
import android.util.Log
import com.sollario.psreadersdkcontainer.ui.fragment.tab.SollaRioEditionFragment
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.timessdk.SdkManagerInstance
import com.selrator.BaseMainActivity

/**
 * Links the SollaRio action observer to the fragment lifecycle through static fields in
 * SollaRioHelper.
 */
class CustomSollaRioEditionFragment : SollaRioEditionFragment() {

    /**
     * Stays null unless the host is a BaseMainActivity, and while it is null every lifecycle block
     * below is skipped.
     */
    private var sollaRioHelper: SollaRioHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (activity is BaseMainActivity) {
            sollaRioHelper = (activity as BaseMainActivity).sollaRioHelper
        }

        sollaRioHelper?.let {
            try {
                // The listener lambda always returns false, and the inner catch falls back to an
                // identical listener.
                val actionListener = try {
                    IActionListener { false }
                } catch (e: Exception) {
                    Log.e("SollaRioHelper", e.stackTraceToString())
                    IActionListener { false }
                }
                SollaRioHelper.actionListener = actionListener
                // If the SDK manager or its reader manager is null, actionManager becomes null and
                // no observer is added.
                SollaRioHelper.actionManager = SdkManagerInstance.sdkManager?.readerManager?.actionManager
                SollaRioHelper.actionManager?.addObserver(SollaRioHelper.actionListener)
            } catch (e: Exception) {
                Log.e("SollaRioHelper", e.stackTraceToString())
            }
        }
    }

    /**
     * Nulling both shared fields makes the onStart and onStop blocks do nothing until another
     * onCreate sets them again.
     */
    override fun onDestroy() {
        super.onDestroy()

        sollaRioHelper?.let {
            try {
                SollaRioHelper.actionManager = null
                SollaRioHelper.actionListener = null
            } catch (e: Exception) {
                Log.e("SollaRioHelper", e.stackTraceToString())
            }
        }
    }

    /**
     * The observer is disabled while the fragment is started and re-enabled in onStop, so it is
     * active only while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        sollaRioHelper?.let {
            try {
                SollaRioHelper.actionListener?.let { listener ->
                    SollaRioHelper.actionManager?.disableObserver(listener)
                }
            } catch (e: Exception) {
                Log.e("SollaRioHelper", e.stackTraceToString())
            }
        }
    }

    override fun onStop() {
        super.onStop()
        sollaRioHelper?.let {
            try {
                SollaRioHelper.actionListener?.let { listener ->
                    SollaRioHelper.actionManager?.addObserver(listener)
                    SollaRioHelper.actionManager?.enableObserver(listener)
                }
            } catch (e: Exception) {
                Log.e("SollaRioHelper", e.stackTraceToString())
            }
        }
    }

}
