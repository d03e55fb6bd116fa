/*
 * Refreshes the medium home-screen widget: every system update callback enqueues a one-off
 * WidgetUpdateWorker run through WorkManager. On Android 12 (S) and below, it also keeps one
 * unique, delayed work request queued.
 */
package com.dorbeza.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class MediumAppWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Empty constraints, so the run may start as soon as WorkManager schedules it, with or
        // without network.
        val workRequest = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
            .setConstraints(Constraints.Builder().build())
            .build()
        WorkManager.getInstance(context).enqueue(listOf(workRequest))

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            // Pending work that is never meant to run, so the widget stays enabled
            val workRequest = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
                .setInitialDelay(3650, TimeUnit.DAYS)
                .setConstraints(
                    Constraints.Builder().setRequiresCharging(true).build()
                )
                .build()

            // REPLACE under a fixed unique name keeps at most one such request, so every update
            // cancels the previous one and restarts its ten-year delay.
            WorkManager
                .getInstance(context)
                .beginUniqueWork(
                    "appWidgetWorkerKeepEnabled",
                    ExistingWorkPolicy.REPLACE,
                    listOf(workRequest)
                )
                .enqueue()
        }
    }

    override fun onEnabled(context: Context) {}

    override fun onDisabled(context: Context) {}
}
