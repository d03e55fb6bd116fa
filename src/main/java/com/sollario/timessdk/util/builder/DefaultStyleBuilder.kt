/*
 * Builds the reader's default look from Android resources reached through the application field.
 * createAppStyle calls five section builders for the edition browser, page browser, bookmarks,
 * loading screens and help screens. It wraps their results in a ReaderSettings and attaches that
 * to a new AppStyle. Each section builder reads colours from string resources and text sizes from
 * integer resources, pairs them with fixed font names, and gathers one Font per TemplateFonts role
 * into a map handed to the settings object. The application field must be assigned before any
 * builder runs, because every builder reads through it.
 */
package com.sollario.timessdk.util.builder

import android.app.Application
import com.dorbeza.R
import com.sollario.configlib.model.AppStyle
import com.sollario.configlib.model.ButtonStyle
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.ReaderSettings
import com.sollario.configlib.model.StyleSettings
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.util.TemplateConsts
import com.sollario.configlib.util.TemplateConsts.TemplateFonts.FONT_DESCRIPTION
import com.sollario.configlib.util.TemplateConsts.TemplateFonts.FONT_HEADLINE
import com.sollario.configlib.util.TemplateConsts.TemplateFonts.FONT_SUBHEADLINE
import com.sollario.configlib.util.TemplateConsts.TemplateFonts.FONT_SUBTITLE
import com.sollario.configlib.util.TemplateConsts.TemplateFonts.FONT_TITLE
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.util.putAllPairs

/**
 * Holds no state besides application, so each call builds new settings objects and nothing is
 * shared between calls.
 */
class DefaultStyleBuilder {
    /**
     * Must be set by the caller first; reading it unset throws
     * UninitializedPropertyAccessException, which createAppStyle catches and reports, while the
     * section builders called directly let it propagate.
     */
    lateinit var application: Application

    /**
     * Returns null rather than a partly built style when any builder or resource lookup fails; the
     * failure is reported through ReaderManager under this class's simple name.
     */
    fun createAppStyle(): AppStyle? {
        return try {
            val appStyle = AppStyle()

            // The section builders run in argument order, and the first one that throws skips the
            // rest and jumps to the catch below.
            val readerSettings = ReaderSettings(
                editionBrowserSettings = createEditionBrowserStyle(),
                pageBrowserSettings = createPageBrowserStyle(),
                bookmarksBrowserSettings = createBookmarksStyle(),
                loadingScreenStyle = createLoadingScreensStyle(),
                helpScreenStyle = createHelperScreensStyle()
            )
            // readerSettings is attached before its flag is set; both lines act on the same
            // object, so the flag still shows up on appStyle.
            appStyle.readerSettings = readerSettings
            // Falls back to true when the reader resources are not available
            readerSettings.useEditionNameLoadingScreen = ReaderManagerInstance.getInstance()?.applicationContext?.resources?.getBoolean(R.bool.useEditionNameLoadingScreen) ?: true
            appStyle
        }catch (throwable:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }

    /**
     * The page browser's subheadline, title and subtitle fonts all use the page-browser title text
     * size, so changing that one integer resource resizes three roles; primaryColor and the
     * subheadline colour both use the secondary text colour.
     */
    fun createPageBrowserStyle(): StyleSettings {
        val backgroundColor = application.getString(R.string.defaults_backgroundColour)
        val textColor = application.getString(R.string.defaults_textSecondaryColour)
        // Keyed by font role, so a role holds at most one Font; the only write to it here is the
        // putAllPairs call below, after which the same map goes into StyleSettings.
        val attributes = hashMapOf<TemplateConsts.TemplateFonts, Font>()
        listOf(
            FONT_HEADLINE to Font(
                color = application.getString(R.string.defaults_pageBrowser_headline_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_pageBrowser_headline_textSize)
            ),
            FONT_SUBHEADLINE to Font(
                color = application.getString(R.string.defaults_textSecondaryColour),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
            ),
            FONT_TITLE to Font(
                color = application.getString(R.string.defaults_pageBrowser_title_color),
                fontName = "Lato-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
            ),
            FONT_SUBTITLE to Font(
                color = application.getString(R.string.defaults_pageBrowser_subtitle_color),
                fontName = "Lato-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
            )
        ).putAllPairs(attributes)
        // An explicit Toolbar() gives this section a toolbar built from that class's own defaults.
        return StyleSettings(
            backgroundColor = backgroundColor,
            primaryColor = textColor,
            toolbar = Toolbar(),
            attributes = attributes
        )
    }

    /**
     * In the edition browser, title and subtitle share one colour and one size and differ only in
     * Lato weight; primaryColor uses the highlight colour instead of the secondary text colour
     * used by the page browser.
     */
    fun createEditionBrowserStyle(): StyleSettings {
        val backgroundColor = application.getString(R.string.defaults_backgroundColour)
        val textColor = application.getString(R.string.defaults_highlightColour)
        val attributes = hashMapOf<TemplateConsts.TemplateFonts, Font>()
        listOf(
            FONT_TITLE to Font(
                color = application.getString(R.string.defaults_editionBrowser_title_color),
                fontName = "Lato-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_editionBrowser_title_textSize)
            ),
            FONT_SUBTITLE to Font(
                color = application.getString(R.string.defaults_editionBrowser_title_color),
                fontName = "Lato-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_editionBrowser_title_textSize)
            ),
            FONT_HEADLINE to Font(
                color = application.getString(R.string.defaults_editionBrowser_headline_color),
                fontName = "Lato-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_editionBrowser_headline_textSize)
            ),
            FONT_SUBHEADLINE to Font(
                color = application.getString(R.string.defaults_editionBrowser_subheadline_color),
                fontName = "Lato-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_editionBrowser_subheadline_textSize)
            )
        ).putAllPairs(attributes)
        // No toolbar argument is passed, so StyleSettings' own default for that parameter applies.
        return StyleSettings(
            backgroundColor = backgroundColor,
            primaryColor = textColor,
            attributes = attributes
        )
    }

    /**
     * The bookmarks browser defines five roles; its FONT_DESCRIPTION entry reuses the subheadline
     * colour and text size, so those two roles look the same.
     */
    fun createBookmarksStyle(): StyleSettings {
        val backgroundColor = application.getString(R.string.defaults_backgroundColour)
        val textColor = application.getString(R.string.defaults_tabs_noSection)
        val attributes = hashMapOf<TemplateConsts.TemplateFonts, Font>()
        listOf(
            FONT_TITLE to Font(
                color = application.getString(R.string.defaults_bookmarksBrowser_title_color),
                fontName = "Lato-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_bookmarksBrowser_title_textSize)
            ),
            FONT_SUBTITLE to Font(
                color = application.getString(R.string.defaults_bookmarksBrowser_title_color),
                fontName = "Lato-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_bookmarksBrowser_title_textSize)
            ),
            FONT_HEADLINE to Font(
                color = application.getString(R.string.defaults_bookmarksBrowser_headline_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_bookmarksBrowser_headline_textSize)
            ),
            FONT_SUBHEADLINE to Font(
                color = application.getString(R.string.defaults_bookmarksBrowser_subheadline_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_bookmarksBrowser_subheadline_textSize)
            ),
            FONT_DESCRIPTION to Font(
                color = application.getString(R.string.defaults_bookmarksBrowser_subheadline_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_bookmarksBrowser_subheadline_textSize)
            )
        ).putAllPairs(attributes)
        // The same tabs_noSection string feeds both primaryColor and the toolbar background, so
        // the two stay in step.
        return StyleSettings(
            backgroundColor = backgroundColor,
            primaryColor = textColor,
            toolbar = Toolbar(backgroundColor = application.getString(R.string.defaults_tabs_noSection)),
            attributes = attributes
        )
    }

    /**
     * The loading screens take the helper-screens background colour, so both full-screen sections
     * share one background resource; only title and description fonts are defined, and no button
     * is set.
     */
    fun createLoadingScreensStyle(): ExtendedStyleSettings {
        val backgroundColor = application.getString(R.string.defaults_helperScreens_backgroundColour)
        val attributes = hashMapOf<TemplateConsts.TemplateFonts, Font>()
        listOf(
            FONT_TITLE to Font(
                color = application.getString(R.string.defaults_loadingScreens_title_color),
                fontName = "TimesModern-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_loadingScreens_title_textSize)
            ),

            FONT_DESCRIPTION to Font(
                color = application.getString(R.string.defaults_loadingScreens_desc_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_loadingScreens_desc_textSize)
            )
        ).putAllPairs(attributes)
        return ExtendedStyleSettings(
            backgroundColor = backgroundColor,
            attributes = attributes
        )
    }

    /**
     * The help screens match the loading screens and add an exit button; the button's text colour
     * resource supplies both the button's primaryColor and its font colour.
     */
    fun createHelperScreensStyle(): ExtendedStyleSettings {
        val backgroundColor = application.getString(R.string.defaults_helperScreens_backgroundColour)
        // The button label is the literal Exit, not a string resource, so it does not change with
        // resource configuration.
        val button = ButtonStyle(
            backgroundColor = application.getString(R.string.defaults_helperScreens_exitButton_backgroundColor),
            primaryColor = application.getString(R.string.defaults_helperScreens_exitButton_textColor),
            font = Font(
                color = application.getString(R.string.defaults_helperScreens_exitButton_textColor),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_helperScreens_exitButton_textSize)
            ),
            text = "Exit"
        )

        val attributes = hashMapOf<TemplateConsts.TemplateFonts, Font>()
        listOf(
            FONT_TITLE to Font(
                color = application.getString(R.string.defaults_helperScreens_title_color),
                fontName = "TimesModern-Bold",
                fontSize = application.resources.getInteger(R.integer.defaults_helperScreens_title_textSize)
            ),
            FONT_DESCRIPTION to Font(
                color = application.getString(R.string.defaults_helperScreens_desc_color),
                fontName = "TimesModern-Regular",
                fontSize = application.resources.getInteger(R.integer.defaults_helperScreens_desc_textSize)
            )
        ).putAllPairs(attributes)
        return ExtendedStyleSettings(
            button = button,
            backgroundColor = backgroundColor,
            attributes = attributes
        )
    }


}
