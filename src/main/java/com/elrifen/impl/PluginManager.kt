/*
 * Resolves plugin classes by name, caching both hits and misses, and tracks the plugin instances
 * that are currently active. initialize records the instances, then in a coroutine calls onLoad on
 * each in turn before the event manager handles all events. When an Application is given, pausing
 * any activity destroys all tracked plugins and clears queued events. Activity creation is passed
 * to the client's simulator data handling.
 */
package com.elrifen.impl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.elrifen.Plugin
import com.elrifen.impl.configuration.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PluginManager(application: Application?, private val elriFenClientImpl: ElriFenClientImpl) {

    internal  val LOG = Logger.getInstance("BC_PLUGIN")
    /**
     * A key mapped to null means the name was already looked up and was not found or not a Plugin,
     * so it is not searched again.
     */
    private val plugins: MutableMap<String?, Class<out Plugin>?> = HashMap()

    /**
     * Copy-on-write, so the loading coroutine and the lifecycle callbacks can add, clear and
     * iterate without ConcurrentModificationException.
     */
    private val currentInteractions: MutableList<Plugin?> =
        CopyOnWriteArrayList()

    init {
        setupActivityLifeCycleListener(application, elriFenClientImpl)
    }

    private fun setupActivityLifeCycleListener(
        application: Application?,
        elriFenClientImpl: ElriFenClientImpl
    ) {
        // Without an Application no callbacks are registered, so plugins are destroyed only
        // through explicit destroyPlugins calls.
        if(application == null) return
        try {
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {

                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
					elriFenClientImpl.handleSimulatorData(activity)
                }
                override fun onActivityStarted(activity: Activity) {

                }
                override fun onActivityResumed(activity: Activity) {

                }
                override fun onActivityPaused(activity: Activity) {
                    LOG.info("onActivityPaused: destroying plugins and clearing EventQueue")
                    destroyPlugins()
                    elriFenClientImpl.eventManager.clearEvents()
                }
                override fun onActivityStopped(activity: Activity) {
                }
                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    bundle: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
        } catch (e: Exception) {
            LOG.error("Unable to setup activity lifecycle listener", e)
        }
    }

    fun destroyPlugins() {
        // The list is snapshotted and cleared before any onDestroy runs, so a second call finds it
        // empty. Each onDestroy failure is logged, and the remaining plugins are still destroyed.
        val plugins: List<Plugin?> = ArrayList(currentInteractions)
        val toDestroy = plugins.size
        currentInteractions.clear()
        for (plugin in plugins) {
            try {
                plugin!!.onDestroy()
            } catch (e: Throwable) {
                LOG.error("Unable to destroy interaction: ", e)
            }
        }
        if (toDestroy > 0) {
            LOG.info("Destroying all ($toDestroy) interactions")
        }
    }


    fun getPlugin(className: String): Class<out Plugin>? {
        // This uses containsKey rather than a null check, so a cached miss returns null without
        // another Class.forName call.
        if (plugins.containsKey(className)) {
            return plugins[className]
        }
        try {
            val clazz = Class.forName(className) as Class<out Plugin>
            val plugin = registerPluginClass(clazz, className)
            if (plugin != null) {
                return plugin
            }
        } catch (e: ClassNotFoundException) {
            LOG.error("Plugin class '$className' not found.$e")
        }

        // When no plugin is found, remember this so that it won't be searched next time
        plugins[className] = null
        return null
    }

    fun initialize(scope: CoroutineScope, interactions: Collection<Plugin?>) {
        // Instances are tracked before loading starts, so a pause during loading still destroys
        // them. Null entries are tracked but skipped during loading.
        currentInteractions.addAll(interactions)
        scope.launch {
            for (instance in interactions) {
                if (instance == null) continue
                try {
                    instance.onLoad()
                } catch (e: Throwable) {
                    LOG.error("Unable to execute interaction: ", e)
                }
            }
            // Events are handled only after every instance's onLoad has run or failed.
            elriFenClientImpl.eventManager.handleAllEvents()
        }
    }

    fun registerPluginClass(
        pluginClass: Class<out Plugin>,
        className: String
    ): Class<out Plugin>? {
        // A class that is not a Plugin subtype is not stored and gives null. Registering a name
        // again overwrites its earlier mapping.
        if (Plugin::class.java.isAssignableFrom(pluginClass)) {
            plugins[className] = pluginClass
            LOG.info("Register plugin class for class name '$className'.")
            return pluginClass
        }
        return null
    }
}
