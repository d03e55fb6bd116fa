/*
 * Shows the no-topics screen. When its continue button is tapped, the fragment asks the hosting
 * activity to continue with home loading requested.
 */
package com.selrator.yournews

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.dorbeza.R
import com.selrator.BaseMainActivity

class NoTopicsFragment : Fragment(), View.OnClickListener {

    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.no_topics_selection_fragment, container, false)

        view.findViewById<LinearLayout>(R.id.btn_continue).apply {
            setOnClickListener(this@NoTopicsFragment)
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is com.selrator.BaseMainActivity) {
            // The listener is set only when the host is a BaseMainActivity. The cast then throws
            // if that activity does not implement the listener interface.
            listener = context as OnFragmentInteractionListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onContinue(shouldLoadHome: Boolean)
    }

    companion object {}

    override fun onClick(view: View) {
        // Clicks before attach or after detach find a null listener and do nothing.
        when (view?.id) {
            R.id.btn_continue -> {
                listener?.onContinue(true)
            }
        }
    }
}
