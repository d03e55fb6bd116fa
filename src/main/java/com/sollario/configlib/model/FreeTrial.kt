package com.sollario.configlib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @property [title] Title of the Section front
 * @property [freePages] Although it is called free pages it is actually free articles
 * @property [buttonText] Button text of the call to action
 * @property [description] Description text of the call to action
 * @property [articleMeteringCss] CSS rules used to stylize the WebKit buttons
 * @property [daysToResetMetering] Days from the article publish date till the article will be marked as premium
 * @property [resetMeteringOnDayOfMonth] Resets metering on a specific day of the month for Monthly-View subscriptions
 * @property [articlesMeteredLabel] Label that displays above free articles
 * @property [articlesPremiumLabel] Label that displays above premium articles
 * @property [articlesMeteredButton] Button text for free articles
 * @property [articlesPremiumButton] Button text for premium articles
 * @property [articlesMeteredLinkLabel] Link text for free articles
 * @property [articlesPremiumLinkLabel] Link text for premium articles
 * @property [showMeteredAsPremiumLabels] Keeps the call-to-action from changing when articles become premium/locked
 */
@Parcelize
class FreeTrial(
    var title: String? = null,
    var freePages: Int? = null,
    var buttonText: String? = null,
    var description: String? = null,
    var articleMeteringCss: String? = null,
    var daysToResetMetering: Int? = null,
    var resetMeteringOnDayOfMonth: Int? = null,
    var articlesMeteredLabel: String? = null,
    var articlesPremiumLabel: String? = null,
    var articlesMeteredButton: String? = null,
    var articlesPremiumButton: String? = null,
    var articlesMeteredLinkLabel: String? = null,
    var articlesPremiumLinkLabel: String? = null,
    var showMeteredAsPremiumLabels: Boolean? = null,
    // Initialize booleans with value: false to prevent nullPointerException
    var meterFreeArticles: Boolean = false
) : Parcelable {

    /**
     * Equality compares all fifteen constructor properties, matching hashCode; a property added to
     * the constructor must be added to both, or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FreeTrial) return false

        // Nullable fields compare with ==, so two nulls are equal and null never equals a set
        // value.
        if (title != other.title) return false
        if (freePages != other.freePages) return false
        if (buttonText != other.buttonText) return false
        if (description != other.description) return false
        if (articleMeteringCss != other.articleMeteringCss) return false
        if (daysToResetMetering != other.daysToResetMetering) return false
        if (resetMeteringOnDayOfMonth != other.resetMeteringOnDayOfMonth) return false
        if (articlesMeteredLabel != other.articlesMeteredLabel) return false
        if (articlesPremiumLabel != other.articlesPremiumLabel) return false
        if (articlesMeteredButton != other.articlesMeteredButton) return false
        if (articlesPremiumButton != other.articlesPremiumButton) return false
        if (articlesMeteredLinkLabel != other.articlesMeteredLinkLabel) return false
        if (articlesPremiumLinkLabel != other.articlesPremiumLinkLabel) return false
        if (showMeteredAsPremiumLabels != other.showMeteredAsPremiumLabels) return false
        if (meterFreeArticles != other.meterFreeArticles) return false

        return true
    }

    /**
     * Null properties are hashed through Kotlin's nullable hashCode, which yields 0, so a
     * FreeTrial with every optional field unset still hashes without throwing.
     */
    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding the next field, so field order changes the
        // hash; Int overflow simply wraps.
        var result = title.hashCode()
        result = 31 * result + freePages.hashCode()
        result = 31 * result + buttonText.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + articleMeteringCss.hashCode()
        result = 31 * result + daysToResetMetering.hashCode()
        result = 31 * result + resetMeteringOnDayOfMonth.hashCode()
        result = 31 * result + articlesMeteredLabel.hashCode()
        result = 31 * result + articlesPremiumLabel.hashCode()
        result = 31 * result + articlesMeteredButton.hashCode()
        result = 31 * result + articlesPremiumButton.hashCode()
        result = 31 * result + articlesMeteredLinkLabel.hashCode()
        result = 31 * result + articlesPremiumLinkLabel.hashCode()
        result = 31 * result + showMeteredAsPremiumLabels.hashCode()
        result = 31 * result + meterFreeArticles.hashCode()

        return result
    }

    /**
     * Labels are lowercased here, so this output does not match the property names exactly and
     * should not be parsed back.
     */
    override fun toString(): String {
        return "FreeTrial(title=$title, " +
                "freepages=$freePages, " +
                "buttontext=$buttonText, " +
                "description=$description, " +
                "articlemeteringcss=$articleMeteringCss, " +
                "daystoresetmetering=$daysToResetMetering, " +
                "resetmeteringondayofmonth=$resetMeteringOnDayOfMonth, " +
                "articlesmeteredlabel=$articlesMeteredLabel, " +
                "articlespremiumlabel=$articlesPremiumLabel, " +
                "articlesmeteredbutton=$articlesMeteredButton, " +
                "articlespremiumbutton=$articlesPremiumButton, " +
                "articlesmeteredlinklabel=$articlesMeteredLinkLabel, " +
                "articlespremiumlinklabel=$articlesPremiumLinkLabel, " +
                "showmeteredaspremiumlabels=$showMeteredAsPremiumLabels, " +
                "meterfreearticles=$meterFreeArticles)"
    }
}
