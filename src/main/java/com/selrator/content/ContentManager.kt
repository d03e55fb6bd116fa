/*
 * Serves section pages, the menu, recent sections and saved articles as RxJava observables,
 * reading from CacheManager first and falling back to the page, article and menu factories. Most
 * work is moved onto one background thread through `scheduler`, and some methods re-enter
 * themselves until they run on that thread. Each observable wrapped in TrackingOperator reports
 * start and finish to `trackListener`, which keeps a count of running tasks and pushes whether any
 * are active into `loadingState`. Cache refreshes reach open page streams through `updates`:
 * pushing a section URL there makes `getPage` re-read that section from the cache.
 */
package com.selrator.content

import android.content.Context
import android.os.Process
import android.text.Html
import android.text.TextUtils
import com.dorbeza.LatApp
import com.dorbeza.content.LatArticleFactory
import com.dorbeza.content.LatMenuFactory
import com.dorbeza.content.LatPageFactory
import com.selrator.cache.CacheManager
import com.selrator.config.Section as ConfigSection
import com.selrator.content.tasks.TaskProcessor
import com.selrator.mainmenu.SectionsMenuManager
import com.selrator.sync.SyncSettings
import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.Article415Error
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.BylineModel
import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import com.evrerel.flagship.features.sections.PageManager
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.evrerel.flagship.features.sections.model.Section
import com.evrerel.flagship.json.mapper.UserArticleStatusMapper
import com.evrerel.view.menu.MenuItem
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.schedulers.ExecutorScheduler
import rx.internal.util.ScalarSynchronousObservable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * Implements the page, article and sections-menu manager interfaces over one shared cache and one
 * shared worker thread, so every task subscribed on `scheduler` runs one at a time in submission
 * order.
 */
open class ContentManager(
    val app: LatApp,
    val cacheManager: CacheManager,
    val pageFactory: LatPageFactory,
    val articleFactory: LatArticleFactory,
    val menuFactory: LatMenuFactory,
    val environment: ContentManagerEnvironment,
    val imageLoader: AnimatedImageLoader,
    val syncSettings: SyncSettings
) : PageManager, ArticleManager, SectionsMenuManager {

    /**
     * Counts running tracked tasks: each start increments and each finish decrements, so
     * `loadingState` stays true while at least one task is running (for example, two starts and
     * one finish leave 1, which emits true).
     */
    val trackListener = object : TrackingOperator.TrackListener {
        private val count = AtomicInteger(0)

        override fun onTaskStarted(id: String) {
            loadingState.onNext(count.incrementAndGet() > 0)
            this@ContentManager.onTrackingStarted(id)
        }

        override fun onTaskFinished(id: String) {
            loadingState.onNext(count.decrementAndGet() > 0)
            this@ContentManager.onTrackingStopped(id)
        }
    }

    /**
     * Shares the same listener, so section sync work counts toward the loading state too.
     */
    val taskProcessor = TaskProcessor(trackListener)

    /**
     * Carries section URLs whose cached content has changed; it has no replay, so a URL pushed
     * before a page stream reaches this stage is not seen by that stream.
     */
    val updates = PublishSubject.create<Any?>()
    /**
     * Starts as false and replays the latest value, so a new subscriber learns at once whether any
     * tracked task is running.
     */
    val loadingState = BehaviorSubject.create(false)

    /**
     * Written by the worker thread and read from other threads, so it is volatile; it stays -1
     * until the worker first runs, which makes the thread check fail and hand work to the
     * executor.
     */
    @Volatile
    var executorThreadId: Long = -1L

    val executor = Executors.newSingleThreadExecutor { r ->
        object : Thread(r) {
            // Records its own id before running any task, so work already on this thread can tell
            // it need not be queued again.
            override fun run() {
                executorThreadId = Thread.currentThread().id
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                super.run()
            }
        }
    }

    /**
     * Wraps the single-thread executor, so anything subscribed on it runs on the
     * background-priority worker in submission order.
     */
    val scheduler = ExecutorScheduler(executor)
    val maxScreenDimension: Int
    val sectionsRepository: SharedPrefsSectionsRepository

    init {
        val metrics = app.resources.displayMetrics
        // Keeps the larger side regardless of orientation, for example 1920 on a 1080 by 1920
        // screen.
        maxScreenDimension = Math.max(metrics.widthPixels, metrics.heightPixels)
        sectionsRepository = SharedPrefsSectionsRepository(app)
    }

    open fun onTrackingStopped(taskId: String) {}

    open fun onTrackingStarted(taskId: String) {}

    /**
     * Emits nothing for a null URL; otherwise emits the cached or loaded page once, then keeps
     * emitting fresh cache contents each time this URL is pushed to `updates`.
     */
    override fun getPage(sectionFrontUrl: String?): Observable<Any?> {
        if (sectionFrontUrl == null) {
            return Observable.empty()
        }

        val pageUpdates = updates
            .filter { url -> url == sectionFrontUrl }
            .map<Any?> { url -> cacheManager.getSectionFrontContent(url as String) }
            .filter { content -> content != null }

        // A load failure is turned into a single null item, so the stream goes on to listen for
        // updates instead of ending with an error.
        val cachedContent = loadPageList(sectionFrontUrl, false)
            .onErrorResumeNext(ScalarSynchronousObservable.create<Any?>(null))

        // Concat subscribes to the update stream only after the first load completes, and the
        // whole listening session counts as one tracked task until it is unsubscribed.
        return Observable.concat(cachedContent, pageUpdates)
            .lift(TrackingOperator("SCT-LSTN/$sectionFrontUrl", trackListener))
    }

    override fun getPages(): Observable<Any?> {
        return pageFactory.topSections()
    }

    /**
     * Reads the cache first; only when it is empty and cacheOnly is false does it ask the page
     * factory, so a cache-only miss completes with no item.
     */
    override fun loadPageList(sectionName: String?, cacheOnly: Boolean): Observable<Any?> {
        if (sectionName == null) return Observable.empty()

        return Observable
            .fromCallable(Callable<Any?> { cacheManager.getSectionFrontContent(sectionName) })
            .flatMap<Any?> { cached ->
                if (cached != null || cacheOnly) {
                    ScalarSynchronousObservable.create<Any?>(cached)
                } else {
                    pageFactory.getPage(sectionName)
                }
            }
            .filter { page -> page != null }
            .doOnNext { page -> cacheManager.putSectionFrontContent(sectionName, page) }
            .subscribeOn(scheduler)
            .lift(TrackingOperator("SCT-UPD/$sectionName", trackListener))
    }

    override fun getMenu(): Observable<Any?> {
        // Menu loading is moved onto the worker thread.
        return (menuFactory.loadMenu(0) as Observable<Any?>).subscribeOn(scheduler)
    }

    override fun getRecentSections(): Observable<Any?> {
        // Has no subscribeOn, so the repository is read on whichever thread subscribes.
        return Observable.fromCallable(Callable<Any?> { sectionsRepository.getSections() })
    }

    /**
     * Moves an already known section to the end and otherwise appends it, dropping the oldest when
     * 5 are held; for example, adding C to A,B,C,D,E gives A,B,D,E,C, and adding F gives
     * B,C,D,E,F.
     */
    override fun addRecentSection(section: MenuItem?): Observable<*> {
        return Observable.fromCallable(Callable<Any?> {
            val repository = sectionsRepository
            val iterator = repository.getSections().iterator()
            var index = 0
            // Finds the position of the section with the same id, or -1 when none matches.
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                if (iterator.next().id == section!!.id) {
                    break
                }
                index++
            }
            // Keeps at most 5 recent sections, the re-added one moves to the end
            if (index >= 0) {
                repository.getSections().removeAt(index)
            } else if (repository.getSections().size == 5) {
                repository.getSections().removeAt(0)
            }
            repository.getSections().add(section!!)
            val sections = repository.getSections()
            val editor = repository.context.getSharedPreferences(repository.prefsName, Context.MODE_PRIVATE).edit()
            // Clears the preferences and writes back the whole list, keyed by section id with the
            // item data as a string, so removed sections are not left behind.
            editor.clear()
            for (item in sections) {
                editor.putString(item.id, item.data.toString())
            }
            editor.apply()
            null
        }).subscribeOn(scheduler)
    }

    /**
     * Only non-empty FAVORITE requests do any work; every other case returns an empty observable.
     */
    override fun fetchUserArticles(sync: Boolean, ids: List<*>, type: UserArticleStatus.Type): Observable<*> {
        val articleIds = ids.map { it as String }
        if (UserArticleStatus.Type.FAVORITE == type && articleIds.isNotEmpty()) {
            return Observable.unsafeCreate<Void>(object : Observable.OnSubscribe<Void> {
                override fun call(subscriber: Subscriber<in Void>) {
                    // Work is done on the executor thread; otherwise it is handed over to it
                    if (Thread.currentThread().id == executorThreadId) {
                        try {
                            // Each article fetch is started and subscribed separately, so this
                            // loop does not wait for any of them before reporting completion.
                            for (articleId in articleIds) {
                                fetchArticle(true, articleId, true).take(1)
                                    .map<Void?> { article ->
                                        if (sync) {
                                            cacheManager.saveEntries(listOf(articleId))
                                        } else {
                                            cacheManager.removeFile(articleId)
                                            cacheManager.createFile(articleId)
                                        }
                                        null
                                    }
                                    .filter { it != null }
                                    .subscribeOn(scheduler)
                                    .lift(TrackingOperator("FAV-SET", trackListener))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Subscriber<Void?>() {
                                        override fun onCompleted() {}

                                        override fun onError(e: Throwable) {}

                                        override fun onNext(artilce: Void?) {}
                                    })
                            }

                            if (!subscriber.isUnsubscribed) {
                                subscriber.onCompleted()
                            }
                        } catch (e: Exception) {
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onError(e)
                            }
                        }
                    } else if (!executor.isShutdown) {
                        executor.execute { call(subscriber) }
                    }
                }
            })
        }

        return Observable.empty<Any?>()
    }

    /**
     * Only FAVORITE reads article ids from the cached file list; every other type gets an empty
     * list and so an immediate single empty result.
     */
    override fun getUserArticles(type: UserArticleStatus.Type): Observable<*> {
        val articleIds = if (UserArticleStatus.Type.FAVORITE == type) {
            cacheManager.getCachedFiles()
        } else {
            arrayListOf()
        }

        val observables = arrayListOf<Observable<ArticleModel?>>()
        for (articleId in articleIds) {
            observables.add(
                fetchArticle(true, articleId, true).subscribeOn(scheduler)
                    .onErrorReturn { throwable ->
                        if (throwable is Article415Error) {
                            cacheManager.removeFile(articleId)
                            cacheManager.createFile(articleId)
                        }

                        return@onErrorReturn null
                    })
        }

        if (observables.size == 0) {
            return ScalarSynchronousObservable.create(ArrayList<UserArticleStatus>())
        }

        // Zip waits until every article observable has emitted, then builds one list holding a
        // status for each result that is an ArticleModel.
        return Observable.zip(observables) { results ->
            val statuses = arrayListOf<UserArticleStatus>()
            var i = 0
            // Results are in the same order as articleIds, and i advances for every result, so
            // each status pairs with its own id even after a skipped null.
            for (any in results) {
                val articleId = articleIds[i++]
                if (any is ArticleModel) {
                    val articleModel = any

                    val status = UserArticleStatus()
                    status.articleId = articleId
                    status.url = articleModel.byline

                    val builder = StringBuilder()
                    var authors = ""

                    val items = articleModel.items
                    // Author strings are stripped of HTML and joined with newlines; for example,
                    // "<b>Ann</b>" and "Bo" become "Ann\nBo" once the trailing newline is removed
                    // below.
                    items
                        .filterIsInstance<BylineModel>()
                        .map { it.author }
                        .filter { !TextUtils.isEmpty(it) }
                        .forEach {
                            builder.append(Html.fromHtml(it).toString() + '\n')
                        }

                    if (builder.length > 0) {
                        builder.delete(builder.length - 1, builder.length)
                        authors = builder.toString()
                    }

                    status.date = authors

                    status.status = UserArticleStatusMapper.map(articleModel)

                    // The title is the headline, else the first text item that is not a kicker, or
                    // empty when there is none.
                    status.title = articleModel.headline ?: items
                        .filterIsInstance<TextItem>()
                        .firstOrNull { it !is KickerModel }
                        ?.text
                        ?: ""

                    // Takes the caption of the first media item, or stays empty when there is none
                    // or it is null.
                    var caption = ""
                    val mediaItems = items.filterIsInstance<MediaItem>()
                    if (mediaItems.isNotEmpty()) {
                        mediaItems.firstOrNull()?.caption?.let { caption = it }
                    }

                    status.type = caption

                    status.status = UserArticleStatusMapper.map(articleModel)

                    // Version is 1 when no caption was found and 0 otherwise.
                    status.version = if (TextUtils.isEmpty(status.type)) 1 else 0

                    statuses.add(status)
                }
            }

            statuses
        }
    }

    /**
     * Gets raw content from ArticleContentOnSubscribe with the refresh and cache flags, drops null
     * content, parses the rest into an ArticleModel on the worker thread, and tracks the request
     * under the article id.
     */
    override fun fetchArticle(refresh: Boolean, articleId: String?, cache: Boolean): Observable<ArticleModel?> {
        return Observable.unsafeCreate(ArticleContentOnSubscribe(articleFactory, articleId, refresh, cache))
            .filter { content -> content != null }
            .map<ArticleModel?> { content -> articleFactory.parseArticle(content) }
            .subscribeOn(scheduler)
            .lift(TrackingOperator("ART-GET/$articleId", trackListener))
    }

    /**
     * Fetches the article once, then either saves it in the cache (fetch true) or removes and
     * recreates its cache file, and delivers the article to the caller on the main thread.
     */
    fun setFavorite(articleId: String, fetch: Boolean): Observable<ArticleModel?> {
        return Observable.unsafeCreate(object : Observable.OnSubscribe<ArticleModel?> {
            override fun call(subscriber: Subscriber<in ArticleModel?>) {
                // Work is done on the executor thread; otherwise it is handed over to it
                if (Thread.currentThread().id == executorThreadId) {
                    try {
                        fetchArticle(true, articleId, true).take(1)
                            .map<ArticleModel?> { article: ArticleModel? ->
                                if (fetch) {
                                    cacheManager.saveEntries(listOf(articleId))
                                } else {
                                    cacheManager.removeFile(articleId)
                                    cacheManager.createFile(articleId)
                                }
                                article
                            }
                            .filter { it != null }
                            .subscribeOn(scheduler)
                            .lift(TrackingOperator("FAV-SET", trackListener))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Subscriber<ArticleModel?>() {
                                override fun onCompleted() {
                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onCompleted()
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onError(e)
                                    }
                                }

                                override fun onNext(artilce: ArticleModel?) {
                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onNext(artilce)
                                    }
                                }
                            })
                        // The inner subscription forwards its item, error and completion to the
                        // outer subscriber, so callers see at most one item.
                        return
                    } catch (e: Exception) {
                        if (!subscriber.isUnsubscribed) {
                            subscriber.onError(e)
                        }
                        return
                    }
                }

                // Off the worker thread the same call is queued on the executor; once the executor
                // is shut down, nothing is queued and the subscriber gets no events.
                if (!executor.isShutdown) {
                    executor.execute { call(subscriber) }
                }
            }
        })
    }

    /**
     * Rebuilds the cache from the first list of top sections: the cache is cleared, then each
     * section that has a matching config entry with sync enabled is loaded and handed to the task
     * processor.
     */
    fun sync(): Observable<*> {
        return pageFactory.topSections().take(1)
            .doOnNext { sections -> cacheManager.clearCache() }
            .flatMap { sections -> Observable.unsafeCreate(OnSubscribeFromIterable(sections as List<*>)) }
            .flatMap<Any?> { item ->
                val section = item as Section
                val bundleName = section.bundleName
                var sectionId: String? = null
                // Takes the first config section whose path equals the bundle name; sections
                // without a match are skipped.
                for (configSection: ConfigSection in pageFactory.app.config
                    .sectionsBarConfig.sections) {
                    if (bundleName.equals(configSection.sectionPath)) {
                        sectionId = configSection.sectionId
                        break
                    }
                }
                if (sectionId == null) {
                    return@flatMap Observable.empty<Any?>()
                }
                val params = syncSettings.getSyncSectionParams(sectionId, app, environment)
                if (!params.syncEnabled) {
                    return@flatMap Observable.empty<Any?>()
                }
                // Because the cache was just cleared, this load normally goes to the page factory,
                // unless the section has been cached again in the meantime.
                loadPageList(section.bundleName, false)
                    .flatMap { response -> ScalarSynchronousObservable.create<PageBuilderAPIResponse>(response as PageBuilderAPIResponse) }
                    .flatMap { response -> taskProcessor.syncSection(response, params) }
            }
            .toList()
            .lift(TrackingOperator<List<Any?>>("SYNC", trackListener))
    }
}
