/*
 * Applies server responses to client state. Profile and delete responses store the returned
 * profile id through ProfileIdManager via handleProfileId. Property responses are written into the
 * cache, and interaction responses set the client's segments and build plugin instances for the
 * callback. Every handler treats a null response as a no-op, and the Boolean ones return false for
 * it.
 */
package com.elrifen.impl.connection

import android.app.Activity
import com.elrifen.Plugin
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.CacheImpl
import com.elrifen.impl.InteractionContextImpl
import com.elrifen.impl.InteractionRetriever
import com.elrifen.impl.PluginManager
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.profile.ProfileIdManager

object RPCResponseHandler {

    private val LOG: Logger = Logger.getInstance("BC_CLIENT")

    /**
     * Returns false when the response is null or carries no non-empty "domainGroupId"; otherwise
     * the result comes from handleProfileId with no new profile id.
     */
    fun handleDeleteProfileResponse(
        response: ElriFenResponse?,
        hostName: String,
        profileIdManager: ProfileIdManager
    ): Boolean {
        if (response == null) {
            return false
        }
        val singleMap: Map<String, String?> = response.singleMap
        val domainGroupId = singleMap["domainGroupId"]
        return if (null == domainGroupId || domainGroupId.isEmpty()) {
            false
        } else handleProfileId(
            null,
            domainGroupId,
            hostName,
            profileIdManager
        )
    }

    /**
     * With a null response nothing happens and the callback is not called.
     */
    fun handleGetInteractionsResponse(
        response: ElriFenResponse?,
        elriFenClient: ElriFenClientImpl,
        pluginManager: PluginManager,
        currentActivity: Activity?,
        callback: InteractionRetriever?
    ) {
        if (response != null) {
            val oldConnections = response.connections

            // Segments are replaced before any plugin is built, so plugins see the new values
            // during init.
            elriFenClient.segments = response.segments

            val interactions = response.interactions
            val plugins = ArrayList<Plugin>()

            for (interaction in interactions) {
                val clazz = pluginManager.getPlugin(interaction.pluginClass)

                if (clazz == null) {
                    LOG.error(
                        "pluginClass '" + interaction.pluginClass + "' not found for type id: " + interaction.interactionTypeId + " and id:" + interaction.id
                    )
                    continue
                }

                val interactionContext = InteractionContextImpl(
                    interaction = interaction,
                    activity = currentActivity,
                    connections = listOfNotNull(oldConnections.firstOrNull()),
                    locale = elriFenClient.locale
                )

                try {
                    // The plugin is built with its no-argument constructor. It is added only after
                    // init returns, so a failure in either step is logged and that interaction is
                    // dropped.
                    val plugin = clazz.getDeclaredConstructor().newInstance() as Plugin
                    plugin.init(elriFenClient, interactionContext)
                    plugins.add(plugin)
                } catch (e: Exception) {
                    LOG.error("Unable to create plugin instance '" + interaction.interactionTypeId + "':" + e, e)
                }
            }

            LOG.info("Number of related connections: " + oldConnections.size)

            // The callback receives whatever plugins were built, which may be an empty list.
            callback?.onInteractionRetrieveSuccess(plugins)
        }
    }

    fun handleGetProfileResponse(
        response: ElriFenResponse?,
        elriFenClient: ElriFenClientImpl,
        hostName: String,
        profileIdManager: ProfileIdManager,
        cache: CacheImpl
    ): Boolean {
        if (response == null) {
            return false
        }

        val singleMap = response.singleMap
        // The domain group comes from the nested "result" map, while zoneId and profileId come
        // from the flat map.
        val result = response.nestedMap["result"]

        if (null == result) {
            return false
        }

        val domainGroupId = result["domainGroupId"]

        if (null == domainGroupId) {
            return false
        }

        // The domain group and zone id are stored before the profile id is checked, so they are
        // updated even when this method returns false.
        cache.domainGroup = domainGroupId

        elriFenClient.zoneId = singleMap["zoneId"]

        val profileId = singleMap["profileId"]

        return if (null == profileId || profileId.isEmpty()) {
            false
        } else handleProfileId(
            profileId,
            domainGroupId,
            hostName,
            profileIdManager
        )
    }

    /**
     * Synchronized on the handler object, so two property responses are never written into the
     * cache at the same time.
     */
    @Synchronized
    fun handleGetPropertiesResponse(response: ElriFenResponse?, cache: CacheImpl) {
        if (response == null) {
            return
        }

        val properties = response.properties

        for ((propertyName, values) in properties) {
            cache.setProperties(propertyName, values)
        }

        LOG.info("Updated properties: " + properties.keys)
    }

    /**
     * Returns true only when the new id is non-empty, the host name is non-empty, the id differs
     * from the stored one, and reading it back after the write gives the same id. Example: stored
     * "a", new "b", read back "b" gives true, while a new id of "a" gives false with no write.
     */
    fun handleProfileId(
        newProfileId: String?,
        domainGroupId: String,
        hostName: String,
        profileIdManager: ProfileIdManager
    ): Boolean {
        if (null != newProfileId && newProfileId.isNotEmpty() && hostName.isNotEmpty()) {
            val currentProfileId = profileIdManager.getProfileId(
                hostName,
                domainGroupId
            )

            LOG.info("profileId: '$newProfileId' currentProfileId: '$currentProfileId'")

            return if (newProfileId != currentProfileId) {
                profileIdManager.setProfileId(newProfileId, hostName, domainGroupId)

                val profileId = profileIdManager.getProfileId(hostName, domainGroupId)

                if (newProfileId == profileId) {
                    LOG.info(
                        "ProfileId changed to'" + newProfileId + "' and is successfully stored, start reloading the properties."
                    )
                    true
                } else {
                    LOG.error("Set cookie failed: $newProfileId != $profileId")
                    false
                }
            } else {
                false
            }
        }
        return false
    }
}
