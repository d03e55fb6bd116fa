/*
 * Builds a paywall prompt fragment. Prompt.Builder stores the title, text, optional label resource
 * and button label resources in Arguments, attaches them to a new Prompt, and gives it two
 * listeners. When the view is created, the fragment reads those arguments back, shows or hides the
 * label, and inflates one button per stored label resource. Clicks go back to the builder's
 * runnables, which are looked up by the button's id because that id equals its label resource.
 */
package com.news.legacy.paywall

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.update
import com.lorsavan.ui.Arguments
import com.news.NewsApplication
import com.news.R
import com.news.databinding.PromptBinding
import com.news.extensions.inflate
import com.news.mvvm.authentication.IdentityFragment

/**
 * Paywall prompt populated with the title, text, label and buttons set by the creator of
 * [Prompt.Builder].
 */
class Prompt: IdentityFragment(R.layout.prompt) {
    /**
     * Collects the prompt texts and the actions of its label and buttons.
     */
    class Builder(title: String, text: String?) {
        private val arguments = Arguments().attach(PARAMETER_TITLE, title).attach(PARAMETER_TEXT, text)

        /**
         * Keyed by label resource id and kept in ascending key order. Appending an id that is
         * already present replaces its action, so each label gives exactly one button.
         */
        private val buttons = SparseArray<Runnable>()

        private var onLabel: Runnable? = null

        private fun onLabel() {
            if (onLabel != null) onLabel!!.run()
        }

        fun addButton(label: Int, action: Runnable): Builder {
            buttons.append(label, action)
            return this
        }

        fun build(): Prompt {
            // Copies the keys in SparseArray order, so ids 5 then 3 are stored as [3, 5]. The size
            // check stops the do-while from reading index 0 of an empty array.
            arguments.attach(PARAMETER_BUTTONS, object: ArrayList<Int>() {
                init {
                    val size = buttons.size()
                    if (size > 0) {
                        var i = 0
                        do {
                            val next = i + 1
                            add(buttons.keyAt(i))
                            i = next
                        } while (next < size)
                    }
                }
            })
            val prompt = attach(Prompt(), arguments) as Prompt
            prompt.onLabelClickListener = Runnable { onLabel() }
            // buttons carry their label resource as view id
            prompt.onButtonClickListener = OnClickListener { view: View ->
                buttons[view.id].run()
            }
            return prompt
        }

        fun setLabel(label: Int, action: Runnable): Builder {
            arguments.attach(PARAMETER_LABEL, label)
            onLabel = action
            return this
        }
    }

    companion object {
        private const val PARAMETER_TEXT = "text"
        private const val PARAMETER_TITLE = "title"
        private const val PARAMETER_LABEL = "label"
        private const val PARAMETER_BUTTONS = "buttons"
        private val LAYOUT_PARAMETERS = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        init {
            // A top margin of 20 density units turned into pixels: density 2.0 gives 40 px. All
            // buttons share this one LayoutParams instance.
            LAYOUT_PARAMETERS.setMargins(
                    0,
                    (NewsApplication.instance().resources.displayMetrics.density *
                            20f).toInt(), 0, 0)
        }
    
        private fun addButton(id: Int, layout: LinearLayout, inflater: LayoutInflater,
                              listener: OnClickListener?) {
            val button = inflate(inflater, R.layout.button).findViewById<Button>(R.id.button)!!
            button.setText(id)
            button.id = id
            button.layoutParams = LAYOUT_PARAMETERS
            // Passes the button itself rather than v, so the builder's listener reads the label id
            // from button.id.
            button.setOnClickListener { v: View? ->
                listener?.onClick(button)
            }
            // Index 0 puts each new button above the earlier ones, so ids [3, 5] show 5 on top of
            // 3.
            layout.addView(button, 0)
        }
    
        private fun setText(
                text: TextView,
                arguments: Arguments, name: String) {
            val id = arguments.extractInt(name)
            // An id of 0 means there is no label resource, so the view is hidden.
            if (id == 0) {
                text.visibility = View.GONE
            } else {
                text.visibility = View.VISIBLE
                text.setText(id)
            }
        }
    }

    /**
     * Both listeners are null unless build() set them, and a null listener makes taps do nothing.
     */
    private var onButtonClickListener: OnClickListener? = null

    private var onLabelClickListener: Runnable? = null

    private fun onLabel() {
        onLabelClickListener?.run()
    }

    override fun getCaption(): String {
        return extract().extractString(PARAMETER_TITLE)
    }

    override fun getInstructions(): String {
        return extract().extractString(PARAMETER_TEXT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = PromptBinding.bind(view)
        update(this, "", true)
        val arguments = extract()
        setText(binding.label, arguments, PARAMETER_LABEL)
        for (id in arguments.extract(PARAMETER_BUTTONS)) {
            addButton(id, binding.buttons, layoutInflater, onButtonClickListener)
        }
        binding.label.setOnClickListener { v: View? -> onLabel() }
    }

    override fun isSocialAvailable() = false
}
