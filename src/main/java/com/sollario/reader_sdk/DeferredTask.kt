/*
 * Packs a deferred call into a single Runnable: each constructor stores its arguments in the six
 * generic slots and fixes taskId, and run() casts the slots back and hands them to the matching
 * static method of ReaderManager, PSContentManager, PSCacheManager or PSImageManager, or to the
 * retry branch. The slot a constructor fills must match the cast run() applies for that taskId,
 * because a wrong type only fails when the task runs. The retry branch schedules c_2 on a
 * main-looper Handler with a growing delay and calls the failure callback once the counter reaches
 * 8.
 */
package com.sollario.reader_sdk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.work.impl.c_2
import com.bumptech.glide.RequestBuilder
import com.sollario.reader_sdk.component.content.BaseManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.images.PSImageManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.velsarix.android.http.e_2
import com.velsarix.android.http.o_2
import com.velsarix.android.http.p
import com.velsarix.android.providers.i
import com.velsarix.android.x0
import java.io.Serializable
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

//Runnable that performs one of several deferred actions, chosen by taskId
class DeferredTask : Runnable {
    /**
     * Selects the branch in run(); 0 to 5 match the companion constants, and any other value falls
     * through to the else branch.
     */
    @JvmField val taskId: Int
    /**
     * What this slot holds depends on taskId: a manager, the request for a retry, or the function
     * invoked by the else branch.
     */
    @JvmField val target: Any?
    @JvmField val extra: Any?
    @JvmField val label: Any?
    @JvmField val payload: Any?
    @JvmField val listener: Any?

    constructor(application: Application?, initListener: ReaderManager.InitListener?, manager: ReaderManager?, managerInstance: ReaderManager?, label: String?) {
        taskId = CONTINUE_INITIALIZATION
        // The manager goes into target and managerInstance into payload, and run() passes them
        // back to continueInitializationDeferred as third and fourth argument in that order.
        target = manager
        extra = application
        this.label = label
        payload = managerInstance
        listener = initListener
    }

    /**
     * The caller picks taskId here; for EDITIONLIST_DB label must hold a Boolean and extra a list,
     * and for UPDATE_CACHE label and extra must both be Strings, as run() casts them.
     */
    constructor(manager: BaseManager?, payload: Any?, extra: Any?, label: Any?, listener: Any?, taskId: Int) {
        this.taskId = taskId
        target = manager
        this.payload = payload
        this.extra = extra
        this.label = label
        this.listener = listener
    }

    constructor(imageManager: PSImageManager?, imageView: ImageView?, imageOptions: ImageOptions?, contentListener: IContentManager.IContentListener?, label: String?) {
        taskId = LOAD_IMAGESIZE
        target = imageManager
        payload = imageView
        extra = imageOptions
        listener = contentListener
        this.label = label
    }

    /**
     * The exception is kept in listener so that onFailure can receive it once retries run out.
     */
    constructor(request: o_2?, client: e_2?, callback: Function3<*, *, *>?, onFailure: Function1<*, *>?, exception: Exception?) {
        taskId = RETRY_HTTPREQUEST
        target = request
        payload = client
        extra = callback
        label = onFailure
        listener = exception
    }

    /**
     * With a taskId outside the constants, run() invokes target as a function with the result of
     * i.a(payload, label, true, extra, listener).
     */
    constructor(target: Any?, payload: Any?, label: String?, extra: Serializable?, listener: Any?, taskId: Int) {
        this.taskId = taskId
        this.target = target
        this.payload = payload
        this.label = label
        this.extra = extra
        this.listener = listener
    }

    /**
     * The casts to generic function types cannot be checked at runtime, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskId) {
            // Nullable casts let null slots through, but a slot holding another type throws
            // ClassCastException here, on whatever thread runs the task.
            CONTINUE_INITIALIZATION -> ReaderManager.continueInitializationDeferred(extra as Application?, listener as ReaderManager.InitListener?, target as ReaderManager?, payload as ReaderManager?, label as String?)
            EDITIONLIST_DB -> PSContentManager.callGetEditionListFromDb(target as PSContentManager?, payload as ContentOptions?, extra as List<BaseContent>?, label as Boolean?, listener as IContentManager.IContentListListener?)
            UPDATE_CACHE -> PSCacheManager.runUpdateCache(target as PSCacheManager?, payload as CachedObject?, label as String?, extra as String?, listener as ICacheManager.CacheDaoListener?)
            LOAD_IMAGESIZE -> PSImageManager.runLoadImageOnLayout(target as PSImageManager?, payload as ImageView?, extra as ImageOptions?, listener as IContentManager.IContentListener?, label as String?)
            MAKE_IMAGE_REQUEST -> PSImageManager.runMakeImageRequest(target as PSImageManager?, payload as Context?, extra as ImageView?, label as String?, listener as RequestBuilder<*>?)
            RETRY_HTTPREQUEST -> {
                // These casts are non-null, so a retry task built with a null request, client,
                // callback or onFailure throws here.
                val request = target as o_2
                val client = payload as e_2
                val callback = extra as Function3<*, *, *>
                val onFailure = label as Function1<Exception?, Any?>
                val exception = listener as Exception?
                val retryPolicy = request.f
                // Trace: with retryPolicy.a at 0, retryCount is 1 and the wait is floor(1 * 0.2 *
                // 1000) = 200 ms; at 7 it becomes 8 and the wait is 1600 ms; once a is 8 or more,
                // no repost happens.
                if (retryPolicy.a < 8) {
                    val retryCount = retryPolicy.a + 1
                    // request.f is replaced with a new p built from retryCount and the old b, so
                    // the next pass through this branch reads that new value.
                    request.f = p(retryCount, retryPolicy.b)
                    val retryDelayMillis: Int = Math.floor(retryCount * 0.2 * 1000).toInt()
                    // The repost goes through a Handler on the main looper, so c_2 runs on the
                    // main thread after the delay, whatever thread called run().
                    x0.a.c("Re-attempting request execution after ${retryDelayMillis}ms. ${request.b}")
                    //Delay before attempting again
                    Handler(Looper.getMainLooper()).postDelayed(c_2(client, request, callback, onFailure), retryDelayMillis.toLong())
                } else {
                    // Retries are spent: the stored exception, which may be null, is handed to
                    // onFailure.
                    onFailure.invoke(exception)
                }
            }
            else -> (target as Function1<Any?, Any?>?)?.invoke(i.a(payload as Context, label as String, true, extra as com.velsarix.android.providers.a_2?, listener as com.velsarix.android.providers.b?))
        }
    }

    /**
     * Each constant is the taskId that one branch of run() matches; they are private, so callers
     * of the generic constructors pass the raw numbers.
     */
    companion object {
        private const val EDITIONLIST_DB = 1
        private const val RETRY_HTTPREQUEST = 5

        private const val MAKE_IMAGE_REQUEST = 4
        private const val LOAD_IMAGESIZE = 3
        private const val UPDATE_CACHE = 2
        private const val CONTINUE_INITIALIZATION = 0
    }
}
