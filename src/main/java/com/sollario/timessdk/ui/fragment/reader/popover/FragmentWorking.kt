/*
 * Fragment that shows a progress message: setupArguments reads the string "arg_content" into
 * message, setupViews finds the working_title view, and setupComponents copies the message into
 * it. The text is applied only when both are set, so setupComponents needs to run after the other
 * two. Each step catches its own failures, prints the stack trace and reports a ContentException.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment

open class FragmentWorking : BaseFragment() {
    var message: String? = null
    var titleView: AppCompatTextView? = null

    override fun getLayout(): Int {
        return R.layout.fragment_working
    }

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        arguments?.let {
            try {
                // A non-string value becomes null through as?, so the title keeps its layout text.
                if(it.containsKey("arg_content")) message = it.get("arg_content") as? String
            }
            catch (t: Throwable)
            {
                t.printStackTrace()
                // Notify the error
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            }
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try{
            // When either value is null nothing is written and the layout's default title remains.
            if (message != null && titleView != null) titleView!!.text = message
        }
        catch (t: Throwable)
        {
            // Notify the error
            t.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        try{
            if (root != null) titleView = root.findViewById(R.id.working_title)
        }
        catch (t: Throwable)
        {
            // Notify the error
            t.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }
}
