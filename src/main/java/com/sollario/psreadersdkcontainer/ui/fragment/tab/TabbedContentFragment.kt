/*
 * Base fragment for screens with a TabLayout above a content container. setupViews finds both
 * views, makes the selected tab's label bold and the others normal, sizes each label to its bold
 * width, and applies styling. Styling reads the colour strings and typeface held in the fields,
 * and doOnPostResume applies it again on each resume. The selected tab index is saved both to the
 * instance-state bundle and to internal prefs under a key built from the concrete class's simple
 * name. It is restored in onCreate and setupComponents. Subclasses supply the layout and may
 * override the tab background, the text colours and updateSelectedTabPosition.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorbeza.R
import com.google.android.material.tabs.TabLayout
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.utilities.ColourUtils

abstract class TabbedContentFragment : BaseFragment() {

    /**
     * The colour strings are used only when non-empty. They are parsed with
     * ColourUtils.parseColour and passed as the fallback value to the styling manager's getColor
     * lookups.
     */
    var textColour: String? = null
    var darkTextColour: String? = null
    var backgroundColour: String? = null
    var iconColour: String? = null
    var typeface: Typeface? = null
    var contentTarget: ViewGroup? = null
    var tabLayout: TabLayout? = null

    /**
     * -1 means no stored tab, so setupComponents selects nothing.
     */
    var selectedTabPosition = -1

    /**
     * The background colour goes to both the root view and the tab layout under "reader_primary".
     * The indicator colour comes from "reader_icon_primary", with the parsed icon colour as the
     * second argument. Every tab then gets a new background and a bold or plain label. Any
     * exception, including one from getInstance(), is only printed.
     */
    fun applyStyling() {
        try {
            val stylingManager = ReaderManagerInstance.getInstance().stylingManager
            if (!TextUtils.isEmpty(backgroundColour)) {
                val primaryColour = ColourUtils.parseColour(backgroundColour)

                stylingManager?.applyBackgroundColor(mRootView,
                    "reader_primary", primaryColour)
                stylingManager?.applyBackgroundColor(tabLayout,
                    "reader_primary", primaryColour)
            }

            tabLayout?.apply {
                if (!TextUtils.isEmpty(iconColour)) {
                    val color = ColourUtils.parseColour(iconColour)
                    val selectedTabColour = stylingManager?.getColor(
                        "reader_icon_primary",
                        color)

                    selectedTabColour?.let {
                        setSelectedTabIndicatorColor(it)
                    }
                }

                applyTabTextColors()

                val tabCount = tabCount
                for (i in 0 until tabCount) {
                    val tab = getTabAt(i)
                    // createTabBackground loads a new drawable on each call, so every tab gets its
                    // own tinted instance.
                    tab?.view?.background = createTabBackground()
                    val text = findTextView(tab?.view)

                    // Matches the tab listener: bold for the selected tab and the plain typeface
                    // for the rest, so reapplying styling keeps the selection visible.
                    if (tab?.isSelected == true) {
                        text?.setTypeface(typeface, Typeface.BOLD)
                    } else {
                        text?.typeface = typeface
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Loads ps_tab_button_default. If it is a StateListDrawable, it tints the drawable for
     * state_selected with the icon colour using SRC_ATOP, which keeps the drawable's alpha and
     * replaces its colour. A drawable of any other type is returned untinted. After an exception
     * it reports the error under the concrete class name and returns null.
     */
    open fun createTabBackground(): Drawable? {
        try {
            var tabBackground = resources.getDrawable(R.drawable.ps_tab_button_default, null)
            // This local hides the iconColour string field for the rest of the method.
            val iconColour = ColourUtils.parseColour(iconColour)
            val stylingManager = ReaderManagerInstance.getInstance().stylingManager
            val primaryColor = stylingManager?.getColor(
                "reader_icon_primary", iconColour) ?: iconColour

            (tabBackground as? StateListDrawable)?.let { listDrawable ->
                val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val index = listDrawable.findStateDrawableIndex(intArrayOf(android.R.attr.state_selected))
                    listDrawable.getStateDrawable(index)
                } else {
                    // Before API 29 the state lookups are only reachable through reflection
                    val m1 = StateListDrawable::class.java.getMethod("getStateDrawableIndex",
                        IntArray::class.java)
                    // Looked up with the primitive int type to match the getStateDrawable(int)
                    // signature.
                    val m2 = StateListDrawable::class.java.getMethod("getStateDrawable",
                        Int::class.javaPrimitiveType)
                    val index = m1.invoke(listDrawable,
                        intArrayOf(android.R.attr.state_selected)) as Int
                    m2.invoke(listDrawable, index) as Drawable
                }
                // mutate() gives this drawable its own state, so the colour filter does not spread
                // to other drawables loaded from the same resource.
                val mutatedDrawable = drawable?.mutate()
                mutatedDrawable?.colorFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
            }
            return tabBackground
        } catch (throwable: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, throwable))
        }
        return null
    }

    /**
     * Depth-first search that returns the first TextView in child order. It returns null for a
     * null view, when no TextView exists, or after a reported exception.
     */
    fun findTextView(view: View?): TextView? {
        try {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val text = findTextView(child)
                    if (text != null) {
                        return text
                    }
                }
            } else if (view is TextView) {
                return view
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, throwable))
        }
        return null
    }

    /**
     * Applies only when both colour strings are set. The unselected colour is the parsed
     * textColour, and the selected colour is "reader_text_primary" with the dark colour as
     * fallback. Because 0 is skipped, a parsed fully transparent black is treated as absent.
     */
    open fun applyTabTextColors() {
        try {
            if (!TextUtils.isEmpty(darkTextColour) && !TextUtils.isEmpty(textColour)) {
                val stylingManager = ReaderManagerInstance.getInstance().stylingManager
                stylingManager?.apply {
                    val textColour = ColourUtils.parseColour(textColour)
                    val textColourDark = ColourUtils.parseColour(darkTextColour)

                    val primaryTextColour = getColor(
                        "reader_text_primary",
                        textColourDark)
                    if (primaryTextColour != 0 && textColour != 0) {
                        tabLayout?.setTabTextColors(textColour, primaryTextColour)
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Reapplies styling on every resume. Final, so subclasses cannot skip this.
     */
    final override fun doOnPostResume(wasAsleep: Boolean) {
        super.doOnPostResume(wasAsleep)
        try {
            applyStyling() //Update styling onResume
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The position is restored before super.onCreate. For TabbedLibraryFragment the key is
     * "TabbedLibraryFragmentlastSelectedTag". If the key is missing from the bundle, Bundle.getInt
     * yields 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            savedInstanceState?.apply {
                selectedTabPosition = getInt("${this@TabbedContentFragment::class.java.simpleName}lastSelectedTag")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        super.onCreate(savedInstanceState)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("${this@TabbedContentFragment::class.java.simpleName}lastSelectedTag",
            selectedTabPosition)

        // commit() writes the prefs synchronously, so the value is stored before the state save
        // continues.
        ReaderPreferences.getInternalPrefs().edit().putInt(
            "${this@TabbedContentFragment::class.java.simpleName}lastSelectedTag",
            selectedTabPosition).commit()

        super.onSaveInstanceState(outState)
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            // The prefs value wins, and the bundle-restored position serves only as the default
            // when the prefs hold nothing.
            selectedTabPosition = ReaderPreferences.getInternalPrefs().getInt(
                "${this@TabbedContentFragment::class.java.simpleName}lastSelectedTag",
                selectedTabPosition)
            // If the index is out of range, getTabAt returns null and nothing is selected.
            // updateSelectedTabPosition then reads the layout's actual selection.
            if (selectedTabPosition != -1) {
                tabLayout?.getTabAt(selectedTabPosition)?.select()
            }

            updateSelectedTabPosition()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    open fun updateSelectedTabPosition() {
        // Falls back to 0 only when tabLayout is null. TabLayout itself reports -1 when no tab is
        // selected.
        selectedTabPosition = tabLayout?.selectedTabPosition ?: 0
    }

    final override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        rootView?.apply {
            try {
                contentTarget = findViewById(R.id.sollaRio_contentTarget)

                tabLayout = findViewById(R.id.sollaRio_contentSelectorTabs)
                tabLayout?.apply {
                    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) {
                            //Nothing
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            val text = findTextView(tab?.view)
                            text?.setTypeface(typeface, Typeface.NORMAL)
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            val text = findTextView(tab?.view)
                            text?.setTypeface(typeface, Typeface.BOLD)
                            // Keeps selectedTabPosition in step with user selection. Subclasses
                            // use this call to swap content.
                            updateSelectedTabPosition()
                        }
                    })

                    val tabCount = tabCount
                    for (i in 0 until tabCount) {
                        val tab = getTabAt(i)
                        val textView = findTextView(tab?.view)

                        textView?.apply {
                            isSingleLine = true
                            maxLines = 1
                            setLines(1)

                            // Measures the label with the bold typeface so its width does not
                            // change when selection makes it bold.
                            val textPaint = TextPaint(paint)
                            textPaint.typeface = Typeface.create(this@TabbedContentFragment.typeface, Typeface.BOLD)
                            val size = textPaint.measureText(textView.text.toString()).toInt()
                            this.minWidth = size
                        }
                    }
                }

                // Applied after the listener and label sizing, so the first styling pass covers
                // the prepared tabs.
                applyStyling()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

}
