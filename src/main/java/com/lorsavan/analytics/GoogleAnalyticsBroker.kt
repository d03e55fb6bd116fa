/*
 * Sends Google Analytics events and screen views through one tracker kept in the companion object,
 * so every broker instance shares it. initialize must run first and creates the GoogleAnalytics
 * instance and tracker only once; until a tracker exists, send calls just log and return false.
 * Each send takes session dimensions from the optional customDimensionsProvider and applies them
 * before the per-call dimensions.
 */
package com.lorsavan.analytics

import android.content.Context

import androidx.collection.SparseArrayCompat

import com.lorsavan.utils.Logger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

open class GoogleAnalyticsBroker {

    companion object {
        /**
         * Shared by all instances; set by initialize and never cleared.
         */
        private var analytics: GoogleAnalytics? = null
        private var tracker: Tracker? = null

        /**
         * Copies each non-null value into the builder at its key; null entries, which
         * CustomDimensions.add accepts, are skipped.
         */
        fun addDimensions(builder: HitBuilders.EventBuilder, dimensions: SparseArrayCompat<String>) {
            val size = dimensions.size()
            for (i in 0 until size) {
                val index = dimensions.keyAt(i)
                val value = dimensions.valueAt(i)
                if (value != null) {
                    builder.setCustomDimension(index, value)
                }
            }
        }

        /**
         * Same loop for screen views, needed because ScreenViewBuilder is a separate builder type.
         */
        fun addDimensions(builder: HitBuilders.ScreenViewBuilder, dimensions: SparseArrayCompat<String>) {
            val size = dimensions.size()
            for (i in 0 until size) {
                val index = dimensions.keyAt(i)
                val value = dimensions.valueAt(i)
                if (value != null) {
                    builder.setCustomDimension(index, value)
                }
            }
        }

        /**
         * Session dimensions are set before event dimensions, so for a shared index the event
         * value is set last.
         */
        fun createBuilder(category: String, action: String, label: String? = null, sessionCustomDimensions: CustomDimensions? = null, eventCustomDimensions: CustomDimensions? = null): HitBuilders.EventBuilder {
            val dimensionsBuilder = HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)

            // A null label leaves the hit without one rather than setting it empty.
            if (label != null) {
                dimensionsBuilder.setLabel(label)
            }

            if (sessionCustomDimensions != null) {
                addDimensions(dimensionsBuilder, sessionCustomDimensions.get())
            }

            if (eventCustomDimensions != null) {
                addDimensions(dimensionsBuilder, eventCustomDimensions.get())
            }

            return dimensionsBuilder
        }
    }

    /**
     * Queried on every send; when null, only the per-call dimensions are added.
     */
    var customDimensionsProvider: CustomDimensionsProvider? = null

    /**
     * Later calls reuse the existing objects, so a different id or isDebug after the first success
     * has no effect; returns true only once both objects exist.
     */
    fun initialize(context: Context, id: String, isDebug: Boolean): Boolean {
        if (analytics == null) {
            analytics = GoogleAnalytics.getInstance(context)
            // Dry run keeps hits from being dispatched while they are still built and processed,
            // which suits debug builds.
            analytics?.setDryRun(isDebug)
        }
        if (tracker == null) {
            tracker = analytics?.newTracker(id)
            tracker?.enableAdvertisingIdCollection(true)
        }
        return (analytics != null && tracker != null)
    }

    /**
     * JvmOverloads gives Java callers a send(event) form without dimensions.
     */
    @JvmOverloads
    fun send(event: Event, customDimensions: CustomDimensions? = null): Boolean {
        // The provider is queried once here, so the logged session dimensions are the same ones
        // that are sent.
        val sessionCustomDimensions = this.customDimensionsProvider?.getCustomDimensions()
        Logger.i("Event: %s, %s, %s [%s / %s]", event.category, event.action, event.label, sessionCustomDimensions?.toString(), customDimensions?.toString() ?: "none")
        // With no tracker, the safe call skips evaluating its argument, so no builder is made and
        // false is returned.
        tracker?.send(createBuilder(event.category, event.action,
                event.label, sessionCustomDimensions, customDimensions).build())
        return (tracker != null)
    }

    @JvmOverloads
    fun send(screen: String, customDimensions: CustomDimensions? = null): Boolean {
        val sessionCustomDimensions = this.customDimensionsProvider?.getCustomDimensions()
        Logger.i("Event (screen): %s [%s / %s]", screen, sessionCustomDimensions?.toString(), customDimensions?.toString() ?: "none")
        // Screen hits have no category or action; the screen name is set on the tracker instead.
        val dimensionsBuilder = HitBuilders.ScreenViewBuilder()
        if (sessionCustomDimensions != null) {
            addDimensions(dimensionsBuilder, sessionCustomDimensions.get())
        }
        if (customDimensions != null) {
            addDimensions(dimensionsBuilder, customDimensions.get())
        }
        // The name stays on the shared tracker, so later hits from any instance carry it until the
        // next screen send.
        tracker?.setScreenName(screen)
        tracker?.send(dimensionsBuilder.build())
        return (tracker != null)
    }

    /**
     * Called once per send, and its result is applied before the per-call dimensions.
     */
    interface CustomDimensionsProvider {
        fun getCustomDimensions(): CustomDimensions
    }

}
