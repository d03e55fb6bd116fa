/*
 * WorkManager job that rechecks the notification-permission status on each run and always reports
 * success.
 */
package com.velsarix.android.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class PermissionWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        ServiceHelper.trackPermissionStatus(context)
        return Result.success()
    }

}
