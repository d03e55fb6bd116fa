/*
 * Hosts a WebView that runs the JavaScript player and connects it to native code. The constructor
 * inflates the layout, registers a network callback, configures the WebView, creates the OM
 * service and connection-type manager, and exposes WebPlayerInterface to the page. Each setConfig
 * fetches the advertising ID on its own background thread. It then either caches the config while
 * offline, or sends an init ping and hands the config to ConnatixPlayerSetConfig on the WebView's
 * thread. Network callbacks re-apply cached configs before rendering and push connection-type
 * updates after it. Event subscriptions wait for playerRendered, and JS console errors go to the
 * oldest queued ConsoleListener.
 */
package com.quadator.connatixplayersdk.external

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dorbeza.R
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.quadator.connatixplayersdk.internal.Queue
import com.quadator.connatixplayersdk.internal.extensions.UpdateConnectionTypeListener
import com.quadator.connatixplayersdk.internal.extensions.updateConnectionType
import com.quadator.connatixplayersdk.internal.imasdk.IMAPlayerController
import com.quadator.connatixplayersdk.internal.imasdk.IMAPlayerControllerDelegate
import com.quadator.connatixplayersdk.internal.managers.ConnectionTypeManager
import com.quadator.connatixplayersdk.internal.managers.WebPlayerInterface
import com.quadator.connatixplayersdk.internal.models.FriendlyObstruction
import com.quadator.connatixplayersdk.internal.omsdk.OMService
import com.quadator.connatixplayersdk.internal.omsdk.OMServiceException
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

@SuppressLint("ViewConstructor")
open class ConnatixPlayer(context: Context, holder: ConnatixPlayerListener) :
    LinearLayout(context), EventsAPI, BaseAPI, IMAPlayerControllerDelegate {

    /**
     * Held weakly, so this view does not keep the listener object alive after its owner releases
     * it.
     */
    internal val holderRef = WeakReference(holder)

    /**
     * Assigned in init from the inflated layout; every script in this class is run on it through
     * post so evaluateJavascript runs on the view's thread.
     */
    var playerWebView: WebView
    /**
     * Built in init around playerWebView; onAdHidden reads its currentSession to drop friendly
     * obstructions.
     */
    internal var openMeasurementService: OMService
    /**
     * Queried for the current connection type each time the network callback or
     * PlayerListenerRunnable pushes an update to the player.
     */
    private val connectionTypeManager: ConnectionTypeManager

    var onPlayerEvent: ((PlayerEvent) -> Unit)? = null

    var bundleId: String? = null

    /**
     * Gates three paths: listenForEvent defers events while it is false, onPageFinished replays
     * them only when it is true, and the network callback chooses between re-applying cached
     * configs and pushing connection updates.
     */
    internal var playerRendered: Boolean = false

    // configs cached while offline, re-applied once the network becomes available
    internal var cachedElementsConfig: ElementsConfig? = null
    internal var cachedPlayspaceConfig: PlayspaceConfig? = null

    /**
     * Written on the setConfig background thread before the connectivity check; holds an empty
     * string when the ID cannot be read.
     */
    private var advertisingId: String? = null
    var debugEnvironment: String? = null
    var servingDebugEnvironment: String? = null

    /**
     * Events requested before the player rendered, plus every VIDEO_STARTED request;
     * onPageFinished replays them through listenForEvent once playerRendered is true.
     */
    internal var eventsToListenTo: MutableSet<EventType> = mutableSetOf()
    /**
     * Guards listenForEvent so the same event never gets a second JS handler, even when
     * onPageFinished replays the pending set more than once.
     */
    internal var eventsAlreadyListeningTo: MutableSet<EventType> = mutableSetOf()

    /**
     * onAdHidden removes the entries whose view matches the hidden ad view.
     */
    internal var friendlyObstructions: MutableList<FriendlyObstruction> = mutableListOf()

    // listeners waiting for a JS console error; the oldest one receives the next error
    internal var jsConsoleListenerQueue: Queue<ConsoleListener> = Queue()

    /**
     * Looked up by adId in onRequestAd and pruned by adId in onAdDestroyed.
     */
    internal var imaPlayerControllers: MutableList<IMAPlayerController> = mutableListOf()

    /**
     * Carries one of the companion CONNECTION_STATUS codes into run, which picks the action on the
     * main thread.
     */
    private inner class PlayerListenerRunnable( // posted on the main thread
        private val player: ConnatixPlayer,
        private val connectionEvent: Int
    ) : Runnable {

        // Shared by both connection branches; a failed update is only logged at ERROR level.
        private val connectionTypeChangeListener = object : UpdateConnectionTypeListener {
            override fun onException(e: BaseAPIException) {
                Logger.log(
                    LogLevel.ERROR,
                    "ConnatixPlayer", (e as BaseAPIException).message
                )
            }
        }

        override fun run() { // Use connectionEvent to determine which method to call on the main thread
            // Codes 2 and 3, posted by setConfig when offline, reach the else branch, so those
            // posts cause no action here.
            when (connectionEvent) {
                CONNECTION_STATUS_CONNECTED -> { // connected
                    player.updateConnectionType(
                        player.connectionTypeManager.getConnectionType(),
                        connectionTypeChangeListener
                    )
                }

                CONNECTION_STATUS_DISCONNECTED -> { // disconnected
                    player.updateConnectionType(
                        player.connectionTypeManager.getConnectionType(),
                        connectionTypeChangeListener
                    )
                }

                else -> {}

            }
        }
    }

    /**
     * Prevents double registration: init registers, onDetachedFromWindow unregisters, and
     * onAttachedToWindow registers again only after a detach. For example, construct (true),
     * attach (skipped), detach (false), then attach again (registered).
     */
    private var networkCallbackRegistered = false

    /**
     * ConnectivityManager calls these methods off the main thread, which is why each one posts a
     * PlayerListenerRunnable to the main looper.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Post to the main thread
            Handler(Looper.getMainLooper()).post(
                PlayerListenerRunnable(
                    player = this@ConnatixPlayer,
                    connectionEvent = CONNECTION_STATUS_CONNECTED
                )
            )

            // internet connectivity restored only if player initially rendered
            if (playerRendered) {
                // Runs directly on the callback thread. Together with the posted runnable, a
                // rendered player receives the connection type twice for each onAvailable.
                this@ConnatixPlayer.updateConnectionType(
                    this@ConnatixPlayer.connectionTypeManager.getConnectionType(),
                    object : UpdateConnectionTypeListener {
                        override fun onException(e: BaseAPIException) {
                            Logger.log(LogLevel.ERROR, "ConnatixPlayer", (e as BaseAPIException).message)
                        }
                    }
                )
            }

            // player not rendered yet: re-apply the configs cached while offline
            if (!playerRendered && isNetworkConnected(this@ConnatixPlayer)) {
                // Re-runs the full setConfig path (ad ID fetch, connectivity check, possible
                // re-cache). The caches are not cleared here, so every onAvailable that arrives
                // before rendering sends them again.
                cachedElementsConfig?.let { setConfig(it) }
                // When both configs are cached, each setConfig starts its own HandlerThread, so
                // the order in which they reach the WebView is not fixed.
                cachedPlayspaceConfig?.let { setConfig(it) }
            }
        }

        // Unlike onAvailable, losing a network never touches the cached configs; it only reports
        // the new connection type.
        override fun onLost(network: Network) {
            super.onLost(network)
            // Post to the main thread
            Handler(Looper.getMainLooper()).post(
                PlayerListenerRunnable(
                    player = this@ConnatixPlayer,
                    connectionEvent = CONNECTION_STATUS_DISCONNECTED
                )
            )

            // internet connectivity lost only if player initially rendered
            if (playerRendered) {
                // Same double update as in onAvailable: one posted to the main thread, and this
                // one on the callback thread.
                this@ConnatixPlayer.updateConnectionType(
                    this@ConnatixPlayer.connectionTypeManager.getConnectionType(),
                    object : UpdateConnectionTypeListener {
                        override fun onException(e: BaseAPIException) {
                            Logger.log(LogLevel.ERROR, "ConnatixPlayer", (e as BaseAPIException).message)
                        }
                    }
                )
            }
        }
    }

    init {
        // Setup Views
        orientation = HORIZONTAL
        // The inflated children are laid out in one row, centred vertically.
        gravity = Gravity.CENTER_VERTICAL
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the layout to this view. It must run before findViewById, and the layout must
        // contain playerWebView or the non-null assignment below throws.
        layoutInflater.inflate(R.layout.connatix_player_sdk_layout, this, true)

        // Listen to connectivity changes.
        registerNetworkCallback()

        // Setup WebView
        playerWebView = findViewById(R.id.playerWebView)
        // The player is a JavaScript page, and the injected listenForEvent scripts also need
        // JavaScript.
        playerWebView.settings.javaScriptEnabled = true
        playerWebView.settings.domStorageEnabled = true
        playerWebView.settings.allowContentAccess = true
        // Every load goes to the network rather than the HTTP cache, which ties into the offline
        // caching of configs in setConfig.
        playerWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Allows the player to start media without a tap inside the WebView.
        playerWebView.settings.mediaPlaybackRequiresUserGesture = false
        playerWebView.webViewClient = object : WebViewClient() {

            // Replays the pending events once the page has loaded after rendering. listenForEvent
            // skips events that already have a handler, and keeps VIDEO_STARTED pending.
            override fun onPageFinished(view: WebView, url: String) {
                Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "WebView page finished loading")
                if (this@ConnatixPlayer.playerRendered) {
                    Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "WebView page finished rendering")
                    if (eventsToListenTo.isNotEmpty()) {
                        for (event in eventsToListenTo) {
                            listenForEvent(event)
                        }
                    }
                }

            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
            }

            // Sends http and https navigations to an external ACTION_VIEW activity and returns
            // true so the WebView does not load them. Any other scheme returns false and stays in
            // the WebView; for example, an https link opens outside, while a data: URL loads
            // inline.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val uri: Uri? = request?.url
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val bundle = Bundle().apply {
                    putBoolean("new_window", true)
                }
                intent.putExtras(bundle)
                return when {
                    uri?.toString()?.startsWith("http://") == true ||
                            uri?.toString()?.startsWith("https://") == true -> {
                        view?.context?.startActivity(intent)
                        true
                    }

                    else -> false
                }
            }
        }
        // Handles fullscreen video and turns JS console errors into listener exceptions.
        playerWebView.webChromeClient = ConnatixWebChromeClient()

        // Create the OM service for this player
        openMeasurementService = OMService(context, playerWebView)

        // Setup connectionTypeManager
        connectionTypeManager = ConnectionTypeManager(context)

        // Add JS interfaces
        playerWebView.addJavascriptInterface(
            WebPlayerInterface(player = this),
            "androidSDKInterface",
        )

        // Activate Open Measurement
        try {
            // A failure here is caught and dropped, so construction always completes even without
            // Open Measurement.
            openMeasurementService.activate()
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the application context so the registration does not hold this view's context. The
     * request is built with no extra criteria.
     */
    private fun registerNetworkCallback() {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest: NetworkRequest = NetworkRequest.Builder().build()
        // Registration delivers onAvailable for networks that already exist, so the callback can
        // run while the constructor is still executing.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        networkCallbackRegistered = true
    }

    /**
     * Re-registers only when a previous detach removed the callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!networkCallbackRegistered) {
            registerNetworkCallback()
        }
    }

    /**
     * Unregisters before super so no callback is left behind once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        if (networkCallbackRegistered) {
            val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
            networkCallbackRegistered = false
        }
        super.onDetachedFromWindow()
    }

    // IMAAdEvents

    override fun onAdEvent(id: String, payload: String) {
        // Inserts id inside single quotes and payload as raw JavaScript, so payload must already
        // be a valid literal. For example, id a1 and payload {"t":1} give publish('a1', {"t":1}).
        val code = "window.player._internals.externalAdService.publish('$id', $payload);"
        // Posted because evaluateJavascript must run on the WebView's thread, and this callback
        // may arrive from another one.
        playerWebView.post { playerWebView.evaluateJavascript(code, null) }
        val pubMessage = "😈 - PUBLISH SCRIPT: $code"
        Logger.log(LogLevel.ERROR, "ConnatixPlayer", pubMessage)
    }

    /**
     * Hands the ad tag URL to the controller whose adId matches. first throws when none matches,
     * and the catch ignores that, so an unknown id does nothing.
     */
    override fun onRequestAd(id: String, adTagURL: String) {
        try {
            val imaPlayerController = imaPlayerControllers.first { it.adId == id }
            imaPlayerController.requestAds(adTagURL)
        } catch (e: Exception) {
        }
    }

    override fun onAdDestroyed(id: String) {
        // Removes every controller with this id; nothing happens when none matches.
        imaPlayerControllers.removeAll { it.adId == id }
    }

    /**
     * Drops the view from the current OM session first. Without a session, the thrown
     * OMServiceException is caught and friendlyObstructions is left as it was.
     */
    override fun onAdHidden(view: ViewGroup, id: String) { // OMSDK + View removals
        try {
            //OMSDK
            val session = this.openMeasurementService.currentSession
                ?: throw OMServiceException("No OMID ad session is started")

            session.removeFriendlyObstruction(view)
            // Views
            for (obstruction in friendlyObstructions) {
                if (obstruction.view == view) {
                    friendlyObstructions.remove(obstruction)
                }
            }
        } catch (e: Exception) {
        }
    }

    // Internal functions

    fun listenForEvent(event: EventType) {
        // Subscribes to a player event in the page. The handler passes objects through
        // JSON.stringify and primitives as they are to androidSDKInterface.getPlayerEvent, after
        // nulling imaMetadata.adsManager. The subscription's return value is kept in a global
        // named eventName followed by Destroy; for event X that global is window.XDestroy.
        val eventName = event.eventName
        // VIDEO_STARTED never takes this branch, so this method only ever adds it to
        // eventsToListenTo.
        if (event != EventType.VIDEO_STARTED && playerRendered) {
            if (!eventsAlreadyListeningTo.contains(event)) {
                val on =
                    "if(typeof data === 'object' && data !== null) {window.androidSDKInterface.getPlayerEvent('$eventName', JSON.stringify(data));} else {window.androidSDKInterface.getPlayerEvent('$eventName', data);}"
                val destroyEventScript =
                    "window.$eventName" + "Destroy = window.player.${"on"}('$eventName', function(data) { if (data && data.adSourceData && data.adSourceData.imaMetadata) {\n" +
                            "    data.adSourceData.imaMetadata.adsManager = null\n" +
                            "}$on });"

                playerWebView.post { playerWebView.evaluateJavascript(destroyEventScript, null) }
                // Marked as soon as the script is queued, not when it has run in the page.
                eventsAlreadyListeningTo.add(event)
                val message = "Listen for: $event, ${"on"}"
                Logger.log(LogLevel.DEBUG, "ConnatixPlayer", message)
            }
        } else {
            // Reached before rendering or for VIDEO_STARTED; the set ignores duplicate requests.
            this.eventsToListenTo.add(event)
        }
    }

    // BASE API

    override fun setConfig(config: ElementsConfig) {

        // Each call starts its own HandlerThread because AdvertisingIdClient blocks and may not
        // run on the main thread. The thread handles this one task and is quit in both branches.
        val advertisingIdThread = HandlerThread("AdvertisingIdThread")
        advertisingIdThread.start()
        Handler(advertisingIdThread.looper).post {
            advertisingId = fetchAdvertisingId(this@ConnatixPlayer, this@ConnatixPlayer.context.applicationContext)

            // Offline: the config replaces any earlier cached one, and the network callback's
            // onAvailable re-applies it later.
            if (!isNetworkConnected(this@ConnatixPlayer)) {
                this@ConnatixPlayer.cachedElementsConfig = config
                // Send the event to the main thread
                Handler(Looper.getMainLooper()).post(
                    PlayerListenerRunnable(
                        player = this@ConnatixPlayer,
                        connectionEvent = CONNECTION_STATUS_FAILED_INITIAL_SETCONFIG
                    )
                )
                advertisingIdThread.quit()
            } else {
                // signal the earliest player initialization
                signalEarliestPlayerInit(this@ConnatixPlayer, config.playerId, config.customerId)

                // Posted to the WebView so ConnatixPlayerSetConfig runs on the view's thread,
                // after the init ping has been started on its own thread.
                this@ConnatixPlayer.playerWebView.post {
                    ConnatixPlayerSetConfig.setConfig(this@ConnatixPlayer, config)
                }
                advertisingIdThread.quit()
            }
        }
    }

    /**
     * Same flow as the ElementsConfig overload, but it caches into cachedPlayspaceConfig and posts
     * code 3 when offline.
     */
    override fun setConfig(config: PlayspaceConfig) {

        val advertisingIdThread = HandlerThread("AdvertisingIdThread")
        advertisingIdThread.start()
        Handler(advertisingIdThread.looper).post {
            advertisingId = fetchAdvertisingId(this@ConnatixPlayer, this@ConnatixPlayer.context.applicationContext)

            if (!isNetworkConnected(this@ConnatixPlayer)) {
                this@ConnatixPlayer.cachedPlayspaceConfig = config
                // Send the event to the main thread
                Handler(Looper.getMainLooper()).post(
                    PlayerListenerRunnable(
                        player = this@ConnatixPlayer,
                        connectionEvent = CONNECTION_STATUS_FAILED_INITIAL_SETCONFIG_PLAYSPACE
                    )
                )
                advertisingIdThread.quit()
            } else {
                // signal the earliest player initialization
                signalEarliestPlayerInit(this@ConnatixPlayer, config.playerId, config.customerId)

                this@ConnatixPlayer.playerWebView.post {
                    ConnatixPlayerSetConfig.setConfig(this@ConnatixPlayer, config)
                }
                advertisingIdThread.quit()
            }
        }
    }

    companion object {
        // Events posted to PlayerListenerRunnable
        private const val CONNECTION_STATUS_DISCONNECTED = 0
        /**
         * Only codes 0 and 1 lead to an action in PlayerListenerRunnable.
         */
        private const val CONNECTION_STATUS_CONNECTED = 1
        private const val CONNECTION_STATUS_FAILED_INITIAL_SETCONFIG = 2
        private const val CONNECTION_STATUS_FAILED_INITIAL_SETCONFIG_PLAYSPACE = 3

        /**
         * True only when an active network exists and reports itself connected; no active network
         * gives false.
         */
        private fun isNetworkConnected(player: ConnatixPlayer): Boolean {
            val connectivityManager =
                player.context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            return activeNetwork?.isConnected == true
        }

        /**
         * Blocking call, made only from setConfig's background thread. It returns the ID only when
         * it is non-null and not the all-zero value; a null ID, the all-zero value or any
         * exception gives an empty string.
         */
        private fun fetchAdvertisingId(player: ConnatixPlayer, context: Context): String {
            return try {
                val advertisingId =
                    AdvertisingIdClient.getAdvertisingIdInfo(context).id
                if (advertisingId != "00000000-0000-0000-0000-000000000000" && advertisingId != null) {
                    advertisingId
                } else {
                    ""
                }
            } catch (e: Exception) {
                val message = "Could not get advertising ID: ${e.message}"
                Logger.log(LogLevel.ERROR, "ConnatixPlayer", message)
                ""
            }
        }

        /**
         * setConfig passes playerId as token and customerId as advertiserId. Neither is
         * URL-encoded, and a null advertiserId becomes the text null in the query; for example,
         * token p1 with no customer ID gives token=p1&cid=null.
         */
        private fun signalEarliestPlayerInit(player: ConnatixPlayer, token: String, advertiserId: String?) {
            val url = "https://capi.connatix.com/tr/si?token=$token&cid=$advertiserId"
            try {
                // Built before the thread starts, so a malformed URL is caught below without
                // starting a thread.
                val urlObject = URL(url)
                val backgroundHandlerThread = HandlerThread("EarliestPlayerInitThread")
                backgroundHandlerThread.start()
                val backgroundHandler = Handler(backgroundHandlerThread.looper)
                backgroundHandler.post {
                    try {
                        val urlConnection = urlObject.openConnection()
                        val httpURLConnection = urlConnection as? HttpURLConnection
                        if (httpURLConnection != null) {
                            httpURLConnection.connect()

                            if (httpURLConnection.errorStream != null) {
                                Logger.log(
                                    LogLevel.ERROR,
                                    "ConnatixPlayer",
                                    "Error signaling earliest player initialization"
                                )
                                // Quit here because return@post skips the quit at the end of the
                                // task.
                                backgroundHandlerThread.quit()
                                return@post
                            }

                            val responseCode = httpURLConnection.responseCode
                            // Any 2xx counts as success; for example, 204 logs success and 404
                            // logs a failure.
                            if (responseCode in 200..299) {
                                Logger.log(
                                    LogLevel.DEBUG,
                                    "ConnatixPlayer",
                                    "Successfully signalled earliest player initialization"
                                )
                            } else {
                                Logger.log(
                                    LogLevel.ERROR,
                                    "ConnatixPlayer",
                                    "Failed to signal earliest player initialization"
                                )
                            }
                        } else {
                            Logger.log(
                                LogLevel.ERROR,
                                "ConnatixPlayer",
                                "Failed to cast URLConnection to HttpURLConnection"
                            )
                        }
                    } catch (e: Exception) {
                        Logger.log(
                            LogLevel.ERROR,
                            "ConnatixPlayer",
                            "Failed to signal earliest player initialization: $e"
                        )
                    }

                    // Ends the one-shot thread after its single request, whether it succeeded or
                    // failed.
                    backgroundHandlerThread.quit()
                }
            } catch (e: MalformedURLException) {
            }
        }

        /**
         * Walks the ContextWrapper chain until it finds an Activity. It returns null when the
         * chain ends at a context that is not a wrapper, or at a null base.
         */
        private fun findActivity(context: Context): Activity? {
            var currentContext = context
            while (currentContext !is Activity) {
                currentContext = (currentContext as? ContextWrapper)?.baseContext ?: return null
            }
            return currentContext as Activity
        }
    }

    // Internal classes

    inner class ConnatixWebChromeClient : WebChromeClient() {

        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null
        /**
         * Read once when the client is built, and refreshed each time onShowCustomView runs.
         */
        private var originalOrientation: Int =
            findActivity(this@ConnatixPlayer.context)?.requestedOrientation
                ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        private var originalSystemUiVisibility: Int =
            findActivity(this@ConnatixPlayer.context)?.window?.decorView?.systemUiVisibility ?: 0

        override fun getDefaultVideoPoster(): Bitmap {
            // A 1x1 ARGB_8888 bitmap starts out fully transparent, so no poster image is shown
            // before playback.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            val activity = findActivity(this@ConnatixPlayer.context)

            // A second show while a view is already displayed hides the current one and returns,
            // without storing the new view or callback.
            if (customView != null) {
                onHideCustomView()
                return
            }
            customView = view
            originalSystemUiVisibility = activity?.window?.decorView?.systemUiVisibility ?: 0
            // Only saved here and restored on hide; this method never changes the orientation
            // itself.
            originalOrientation = activity?.requestedOrientation
                ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            customViewCallback = callback

            (activity?.window?.decorView as? FrameLayout)?.addView(
                customView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            // Hides the status and navigation bars while the fullscreen view covers the decor
            // view.
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        /**
         * Reverses onShowCustomView: removes the view, restores the saved UI flags and
         * orientation, then tells the WebView that fullscreen ended.
         */
        override fun onHideCustomView() {
            val activity = findActivity(this@ConnatixPlayer.context)
            (activity?.window?.decorView as? FrameLayout)?.removeView(customView)
            customView = null
            activity?.window?.decorView?.systemUiVisibility = originalSystemUiVisibility
            activity?.requestedOrientation = originalOrientation
            customViewCallback?.onCustomViewHidden()
            // Cleared so a later hide does not notify the WebView a second time.
            customViewCallback = null
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Only ERROR-level messages are matched to listeners. Returning true for every message
            // marks it as handled by this client.
            if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                // The head is only peeked. It is removed by dequeue after dispatch, so if
                // onException throws, the listener stays queued for the next error.
                val listener = jsConsoleListenerQueue.items.firstOrNull() ?: return true
                val message = consoleMessage.message()
                when (val listenerFunc = listener.listener) { // player functions
                    is PlayListener -> listenerFunc.onException(BaseAPIException.PlayJSError(message))

                    is PauseListener -> listenerFunc.onException(BaseAPIException.PauseJSError(message))

                    is SetVolumeListener -> listenerFunc.onException(
                        BaseAPIException.SetVolumeJSError(
                            message,
                            listener.firstParam?.toString()?.toFloat() ?: -1.0f)
                    )

                    is GetVolumeListener -> listenerFunc.onException(BaseAPIException.GetVolumeJSError(message))

                    is SetQualityListener -> listenerFunc.onException(
                        BaseAPIException.SetQualityJSError(
                            listener.firstParam?.toString()?.toInt() ?: -1, message
                        )
                    )

                    is GetQualityListener -> listenerFunc.onException(BaseAPIException.GetQualityJSError(message))

                    is DisableAdvertisingListener -> listenerFunc.onException(
                        BaseAPIException.DisableAdvertisingJSError(
                            message
                        )
                    )

                    is EnableAdvertisingListener -> listenerFunc.onException(
                        BaseAPIException.EnableAdvertisingJSError(
                            message
                        )
                    )

                    is SetMacrosListener -> listenerFunc.onException(
                        BaseAPIException.SetMacrosJSError(
                            listener.firstParam?.toString() ?: "",
                            message
                        )
                    )

                    is SetPreRollBreakListener -> listenerFunc.onException(
                        BaseAPIException.SetPreRollBreak(
                            listener.firstParam?.toString()?.toInt() ?: -1, message
                        )
                    )

                    is SetPostRollBreakListener -> listenerFunc.onException(
                        BaseAPIException.SetPostRollBreak(
                            listener.firstParam?.toString()?.toInt() ?: -1, message
                        )
                    )

                    is UpdateConnectionTypeListener -> listenerFunc.onException(
                        BaseAPIException.UpdateConnectionTypeJSError(
                            listener.firstParam?.toString()?.toInt() ?: -1, message
                        )
                    )

                    // elements
                    is GetVideoDetailsListener -> listenerFunc.onException(
                        ElementsAPIException.GetVideoDetailsJSError(
                            message
                        )
                    )

                    is GetVideoCurrentPositionListener -> listenerFunc.onException(
                        ElementsAPIException.GetVideoCurrentPositionJSError(
                            message
                        )
                    )

                    is GetVideoDurationListener -> listenerFunc.onException(
                        ElementsAPIException.GetVideoDurationJSError(
                            message
                        )
                    )

                    is GetVideoIndexListener -> listenerFunc.onException(
                        ElementsAPIException.GetVideoIndexJSError(
                            message
                        )
                    )

                    is SetVideoIndexListener -> listenerFunc.onException(
                        ElementsAPIException.SetVideoIndexJSError(
                            message
                        )
                    )

                    is SetAutoQualityListener -> listenerFunc.onException(
                        ElementsAPIException.SetAutoQualityJSError(
                            message
                        )
                    )

                    is ToggleFullscreenListener -> listenerFunc.onException(
                        ElementsAPIException.ToggleFullscreenJSError(message)
                    )

                    is ToggleSubtitlesListener -> listenerFunc.onException(
                        ElementsAPIException.ToggleSubtitlesJSError(
                            listener.firstParam?.toString()?.toBoolean() ?: false,
                            message
                        )
                    )

                    is GetSubtitlesListener -> listenerFunc.onException(
                        ElementsAPIException.GetSubtitlesJSError(
                            message
                        )
                    )

                    is SetSubtitleListener -> listenerFunc.onException(
                        ElementsAPIException.SetSubtitleJSError(
                            message
                        )
                    )

                    is GetVideoAvailableQualitiesListener -> listenerFunc.onException(
                        ElementsAPIException.GetAvailableQualitiesJSError(
                            message
                        )
                    )

                    // playspace
                    is GetStoryPositionListener -> listenerFunc.onException(
                        PlayspaceAPIException.GetStoryPositionJSError(
                            message
                        )
                    )

                    is SetStoryPositionListener -> listenerFunc.onException(
                        PlayspaceAPIException.SetStoryPositionJSError(
                            message
                        )
                    )

                    is GetStoryIdListener -> listenerFunc.onException(
                        PlayspaceAPIException.GetStoryIdJSError(
                            message
                        )
                    )

                    is GetStoryTimelineListener -> listenerFunc.onException(
                        PlayspaceAPIException.GetStoryTimelineJSError(
                            message
                        )
                    )

                    is GetLayoutListener -> listenerFunc.onException(
                        PlayspaceAPIException.GetLayoutJSError(
                            message
                        )
                    )

                    is SetLayoutListener -> listenerFunc.onException(
                        PlayspaceAPIException.SetLayoutJSError(
                            message
                        )
                    )

                    is SetCtaLabelListener -> listenerFunc.onException(
                        PlayspaceAPIException.SetCtaLabelJSError(
                            listener.firstParam?.toString()?.toInt() ?: -1,
                            "",
                            message
                        )
                    )

                    is GetStoryMetadataListener -> listenerFunc.onException(
                        PlayspaceAPIException.GetStoryMetadataJSError(
                            message
                        )
                    )

                }
                // Dequeued even when the listener type matches no branch, so each console error
                // consumes exactly one queued listener, whichever call actually caused it.
                jsConsoleListenerQueue.dequeue()
            }
            return true
        }
    }

    // A listener waiting for a JS console error, with the first parameter of its call
    class ConsoleListener(val listener: Fallible<*>, val firstParam: Int? = null) {
        /**
         * Value equality on both fields, so two entries with the same listener object and
         * firstParam compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is ConsoleListener && this.listener == other.listener && this.firstParam == other.firstParam
        }

        /**
         * Matches equals; for example, a listener hash of 2 and firstParam 3 give 31 * (31 * 2 +
         * 3) = 2015, and a null firstParam adds 0.
         */
        override fun hashCode() = 31 * (31 * listener.hashCode() + (firstParam?.hashCode() ?: 0))

        /**
         * Always prints secondParam=null; the class has no such field.
         */
        override fun toString() =
            "ConsoleListener(listener=$listener, firstParam=$firstParam, secondParam=null)"
    }
}
