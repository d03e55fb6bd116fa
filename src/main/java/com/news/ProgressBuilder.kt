/*
 * Turns the remaining time of a player, given in milliseconds, into a localized string. Under a
 * minute it shows whole seconds with a singular or plural unit; otherwise it shows minutes.
 */
package com.news

import android.content.Context
import androidx.annotation.StringRes
import com.news.mvvm.podcast.player.PlayerController

class ProgressBuilder : PlayerController() {
    private class Progress(val value: Int, @StringRes val unit: Int)

    override fun buildProgress(context: Context, progress: Int, duration: Int): String? {
        /**
         * Returns null when less than one whole second remains, because of integer division: 5000
         * − 4200 = 800 ms gives 0.
         */
        if ((duration - progress) / 1000 == 0) {
            return null
        }
        val leftInSeconds = (duration - progress) / 1000
        val progressObj: Progress = if (leftInSeconds < 60) {
            val time = leftInSeconds
            Progress(
                time, if (time == 1) {
                    R.string.second
                } else {
                    R.string.seconds
                }
            )
        } else {
            // Always adds one to the whole minutes: 150 s gives 2 + 1 = 3, and exactly 120 s also
            // gives 3.
            val time = leftInSeconds / 60 + 1
            Progress(time, R.string.minutes)
        }
        val unit = context.getString(progressObj.unit)
        return context.getString(R.string.progress_format, progressObj.value, unit)
    }
}
