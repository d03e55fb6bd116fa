package com.fensaza.services

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.sdk.a1
import app.sdk.h2
import app.sdk.k
import app.sdk.r1

import java.lang.ref.WeakReference

import kotlinx.coroutines.delay

class UploadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // Each shared field is filled only when empty, so an already-initialized process keeps
            // its existing objects.
            applicationContext.also { ctx ->
                // Initialize context if not already set
                if (h2.d.get() == null) {
                    // Held weakly so the worker does not keep the context alive.
                    h2.d = WeakReference(ctx)
                }

                // Create h2.e from the application context if not already set
                if (h2.e == null) {
                    h2.e = r1(ctx)
                }

                // Share h2.e with k if not already set
                if (k.b == null) {
                    // k reuses the same h2.e instance rather than building its own.
                    k.b = h2.e
                }

                // Initialize a1 if either of its fields is missing
                if (a1.b == null || a1.c == null) {
                    // Runs when either field is missing, not only when both are.
                    a1.a()
                }
            }
            // Waits ten seconds before the upload attempt, suspending without blocking a thread.
            delay(10000)
            // Attempt the upload; retry unless it reports success
            val success = k.a("Background worker")

            if (success) {
                Result.success()
            } else {
                // A false result asks WorkManager to reschedule rather than fail the work.
                Result.retry()
            }
        }
        catch (e: Exception) {
            // Any exception, including during setup, also leads to a retry, never to failure.
            e.printStackTrace()
            Result.retry()
        }
    }
}
