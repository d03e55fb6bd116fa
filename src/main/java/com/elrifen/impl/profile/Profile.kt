/*
 * Keeps a profile of string-list properties in a local cache and queues changes in the client's
 * commit log for later sync. Reads come only from the cache. Writes check that the client is
 * enabled, validate input, update the cache (except increments), append to the commit log and
 * schedule a sync. Network operations (delete, reload, update) run on the client's coroutine
 * scope, send one batch of RPC commands and pass the responses to RPCResponseHandler; delete and
 * reload then replace local state through resetState. Each callback method has a suspend twin that
 * wraps it with suspendCoroutine.
 */
package com.elrifen.impl.profile

import com.elrifen.Error
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.ElriFenException
import com.elrifen.impl.CacheImpl
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.NotSupportedAPIException
import com.elrifen.impl.connection.RPCConnectorCommands
import com.elrifen.impl.connection.RPCRequestCommand
import com.elrifen.impl.connection.RPCResponseHandler
import com.elrifen.plugin.events.ElriFenEventManager
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class Profile(elriFenClient: ElriFenClientImpl) {
    private val LOG = Logger.getInstance("BC_PROFILE")

    /**
     * Property keys used by the typed accessors below; they share the cache and commit log with
     * any property written through addValue or setValue.
     */
    private val PRIVACY_LEGISLATION = "privacy_legislation"
    private val CONSENTED_OBJECTIVES = "consented_objectives"
    private val REFUSED_OBJECTIVES = "refused_objectives"

    private var client = elriFenClient

    /**
     * Stores profile ids keyed by host name and domain group; see id and the delete and update
     * flows.
     */
    internal var profileIdManager: ProfileIdManager = ProfileIdManager(client.configuration.application)

    /**
     * Holds properties, the hash, the domain group and labels; every read in this class goes
     * through it.
     */
    internal var cache: CacheImpl = CacheImpl.createCache("bc_cache", client.configuration.application)

    /**
     * The getter never returns null: getValues returns an empty list when disabled or unset.
     * Assigning null stores an empty list, which clears the objectives.
     */
    @get:Synchronized
    @set:Synchronized
    var consentedObjectives: Collection<String>?
        get() = getValues(CONSENTED_OBJECTIVES)
        set(consentedObjectives) {
            // The setter has no callback, so a disabled client makes the assignment a silent
            // no-op.
            if (!client.isEnabled) {
                return
            }
            setValues(CONSENTED_OBJECTIVES, consentedObjectives ?: emptyList())
        }

    @Synchronized
    fun addConsentedObjective(objectiveId: String, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        addValue(CONSENTED_OBJECTIVES, objectiveId, callback)
    }

    /**
     * suspendCoroutine resumes exactly once because addConsentedObjective calls the callback once
     * on every path, and it does so before returning.
     */
    suspend fun addConsentedObjectiveAsync(objectiveId: String): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            addConsentedObjective(objectiveId, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * The getter yields only the first stored value. Assigning null goes through setValue with an
     * empty list, which clears the property.
     */
    @get:Synchronized
    @set:Synchronized
    var privacyLegislation: String?
        get() = getValue(PRIVACY_LEGISLATION)
        set(privacyLegislation) {
            if (!client.isEnabled) {
                return
            }
            setValue(PRIVACY_LEGISLATION, privacyLegislation)
        }

    @set:Synchronized
    var refusedObjectives: Collection<String>?
        get() = getValues(REFUSED_OBJECTIVES)
        set(refusedObjectives) {
            if (!client.isEnabled) {
                return
            }
            setValues(REFUSED_OBJECTIVES, refusedObjectives ?: emptyList())
        }

    @Synchronized
    fun addRefusedObjective(objectiveId: String, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        addValue(REFUSED_OBJECTIVES, objectiveId, callback)
    }

    suspend fun addRefusedObjectiveAsync(objectiveId: String): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            addRefusedObjective(objectiveId, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * Wraps the single value in a list so that validation and storage follow addValues exactly.
     */
    @Synchronized
    fun addValue(property: String, value: String, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        addValues(property, listOf(value), callback)
    }

    suspend fun addValueAsync(property: String, value: String): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            addValue(property, value, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * Success means the change was accepted locally and queued, not that the server received it.
     * The cache is updated first so that reads see the value at once, and scheduleSync sends the
     * commit log later. An empty values collection is rejected here, unlike in setValues.
     */
    @Synchronized
    fun addValues(property: String, values: Collection<String>, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        } else if (property.isBlank() || values.isEmpty()) {
            callback?.onError(Error.InvalidParameters("Property or values are empty"))
            return
        }

        cache.addProperties(property, values)

        client.commitLog.addProperties(property, values)
        client.scheduleSync()
        callback?.onSuccess()
    }

    suspend fun addValuesAsync(property: String, values: Collection<String>): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            addValues(property, values, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * Returns right after launching, so the callback runs later on the client's scope. The enabled
     * check happens both before launch and again inside resetState.
     */
    internal fun deleteProfile(callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        client.scope.launch {
            if (!client.canSendRequests()) {
                callback?.onError(Error.NoNetworkConnectionError)
                return@launch
            }

            val commands = mutableListOf<RPCRequestCommand>()
            // id is read before the delete, so the log shows the profile being removed.
            LOG.info("Delete Profile with profile id: $id")

            val command = RPCConnectorCommands.deleteProfileCommand()
            commands.add(command)

            try {
                val responses = client.rpcConnector.execute(
                    client.configuration.appID,
                    client.configuration.hostName,
                    client.zoneId,
                    commands,
                    domainGroup,
                    null
                )

                // Responses are matched to requests by command id; a missing entry is reported as
                // an internal error, and local state is left untouched.
                val response = responses.getById(command.id)
                if (null != response) {
                    RPCResponseHandler.handleDeleteProfileResponse(
                        response,
                        client.configuration.hostName,
                        profileIdManager
                    )
                    // The handler sees the response before the stored id for this host and domain
                    // group is cleared. resetState then drops the pending commit and request logs
                    // and empties the cache.
                    profileIdManager.clearProfileId(
                        client.configuration.hostName,
                        domainGroup
                    )
                    resetState(emptyMap())
                    LOG.info("Done deleting profile")
                    callback?.onSuccess()
                } else {
                    callback?.onError(Error.InternalError("Unable to delete profile"))
                }
            } catch (e: NotSupportedAPIException) {
                // This clause comes first. An unsupported API disables the whole client, so every
                // later call that checks isEnabled fails with NotEnabled.
                LOG.error("Disable client, API is not supported anymore (refresh).", e)

                client.disableClient()

                callback?.onError(Error.UnsupportedAndroidAPI("API is not supported anymore. " + e.message))
            } catch (e: ElriFenException) {
                LOG.error("Unable to get profile properties: ", e)

                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            } catch (e: Exception) {
                LOG.error("Unable to get profile properties. Exception: ", e)
                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Falls back to "DEFAULT" when the cache has no group. The value is sent with every request
     * and keys the stored profile id.
     */
    @get:Synchronized
    val domainGroup: String
        get() {
            return cache.domainGroup
                ?: "DEFAULT"
        }

    /**
     * Resolved on each read from the host name and current domain group, so a change of group in
     * the cache changes the id returned.
     */
    val id: String?
        get() = profileIdManager.getProfileId(client.configuration.hostName, domainGroup)

    /**
     * Returns a copy of the key set, so callers can't alter the cache through it.
     */
    val profilePropertyNames: Collection<String>
        get() = ArrayList(cache.properties.keys)

    val propertyLabels: Map<String, Map<String, String>>?
        get() = cache.propertyLabels

    /**
     * Returns the first element in the stored collection's iteration order. Disabled, missing and
     * empty all yield null. For example, stored ["x","y"] returns "x".
     */
    @Synchronized
    fun getValue(property: String?): String? {
        if (!client.isEnabled) {
            LOG.warn("Client is not enabled. Unable to get profile value for property $property.")
            return null
        }

        val values = cache.properties[property]
        return if (values == null || values.isEmpty()) null else ArrayList(values)[0]
    }

    /**
     * Always returns a new list and never null. Disabled or missing properties yield an empty
     * list.
     */
    @Synchronized
    fun getValues(property: String?): Collection<String> {
        if (!client.isEnabled) {
            LOG.warn("Client is not enabled. Unable to get profile values for property $property.")
            return ArrayList()
        }

        return cache.properties[property]?.let { ArrayList(it) } ?: ArrayList()
    }

    /**
     * Only the commit log records the increment, and the cache is never touched. getValue keeps
     * returning the old value until a sync or reload refreshes the cache. The amount is sent as
     * text: 5 becomes "5", and negative amounts pass unchecked.
     */
    @Synchronized
    fun incrementValue(property: String, value: Int, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        } else if (property.isBlank()) {
            callback?.onError(Error.InvalidParameters("Property is empty"))
            return
        }

        client.commitLog.incrementProperty(property, value.toString())
        client.scheduleSync()
        callback?.onSuccess()
    }

    suspend fun incrementValueAsync(property: String, value: Int): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            incrementValue(property, value, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * Sends a get-profile and a get-properties command in one batch. The properties returned
     * replace all local state, including unsent commit-log entries.
     */
    internal fun reloadProfile(callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        client.scope.launch {
            if (!client.canSendRequests()) {
                callback?.onError(Error.NoNetworkConnectionError)
                return@launch
            }

            val commands = mutableListOf<RPCRequestCommand>()

            LOG.info("Reload Profile with profile id: $id")
            val profileGetCommand = RPCConnectorCommands.getProfileCommand()
            commands.add(profileGetCommand)

            // The null arguments mean no hash and no list of existing property names are sent,
            // unlike updateProfile.
            val getPropertiesCommand = RPCConnectorCommands.getGetPropertiesCommand(null, null)
            commands.add(getPropertiesCommand)

            var screenName: String? = null
            // Only with a simulator connection: a PAGEVIEW interaction joins the batch, and the
            // client's screen name goes with the request.
            if (client.rpcConnector.isConnectedToSimulator()) {
                val interactionCommand = RPCConnectorCommands.getInteractionsCommand(
                    "PAGEVIEW",
                    emptyMap()
                )
                commands.add(interactionCommand)
                screenName = client.screenName
            }

            try {
                val responses = client.rpcConnector.execute(
                    client.configuration.appID,
                    client.configuration.hostName,
                    client.zoneId,
                    commands,
                    domainGroup,
                    screenName
                )

                val profileGetResponse = responses.getById(profileGetCommand.id)
                val propertiesGetResponse = responses.getById(getPropertiesCommand.id)

                // A missing profile response is skipped without error; only the properties
                // response decides success.
                if (profileGetResponse != null) {
                    RPCResponseHandler.handleGetProfileResponse(
                        profileGetResponse,
                        client,
                        client.configuration.hostName,
                        profileIdManager,
                        cache
                    )
                }
                if (propertiesGetResponse != null) {
                    val properties = propertiesGetResponse.properties
                    resetState(properties)
                    LOG.info("Done refreshing")
                    callback?.onSuccess()
                } else {
                    // When the properties response is absent, local state is still cleared: the
                    // cache is emptied and pending logs are dropped before the error is reported.
                    resetState(HashMap())
                    callback?.onError(Error.InternalError("Unable to get profile properties"))
                }
            } catch (e: NotSupportedAPIException) {
                LOG.error("Disable client, API is not supported anymore (refresh).", e)

                client.disableClient()

                callback?.onError(Error.UnsupportedAndroidAPI("API is not supported anymore. " + e.message))
            } catch (e: ElriFenException) {
                LOG.error("Unable to get profile properties: ", e)

                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            } catch (e: Exception) {
                LOG.error("Unable to get profile properties. Exception: ", e)

                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Clears both logs before rebuilding the cache, so every change not yet synced is discarded.
     * Example: given {"a": ["1"]}, the cache afterwards holds only "a" with ["1"], whatever it
     * held before.
     */
    @Synchronized
    internal fun resetState(profileProperties: Map<String, List<String>>) {
        if (!client.isEnabled) {
            LOG.error("Client is not enabled. Unable to reset state.")
            return
        }

        client.commitLog.clear()
        client.requestLog.clear()
        cache.clearProperties()
        for ((key, value) in profileProperties) {
            cache.setProperties(key, value)
        }
    }

    /**
     * A null value becomes an empty list, which clears the property. setValues is called without a
     * callback, and this method then reports success itself.
     */
    @Synchronized
    fun setValue(property: String, value: String?, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        if (value != null) {
            setValues(property, listOf(value))
        } else {
            setValues(property, emptyList())
        }
        callback?.onSuccess()
    }

    /**
     * Accepts only a non-null value; to clear a property use setValue with null or setValues with
     * an empty collection.
     */
    suspend fun setValueAsync(property: String, value: String): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            setValue(property, value, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * Replaces the stored values instead of appending. An empty collection is allowed and stores
     * an empty list, unlike addValues. As with addValues, success means only that the change was
     * queued locally.
     */
    @Synchronized
    fun setValues(property: String, values: Collection<String>, callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        } else if (property.isBlank()) {
            callback?.onError(Error.InvalidParameters("Property is empty"))
            return
        }

        cache.setProperties(property, values)
        client.commitLog.setProperties(property, values)
        client.scheduleSync()
        callback?.onSuccess()
    }

    suspend fun setValuesAsync(property: String, values: Collection<String>): com.elrifen.Result {
        return suspendCoroutine { continuation ->
            setValues(property, values, object : com.elrifen.Callback {
                override fun onError(error: Error) {
                    continuation.resume(com.elrifen.Result.failure(error))
                }

                override fun onSuccess() {
                    continuation.resume(com.elrifen.Result.success())
                }
            })
        }
    }

    /**
     * One batch carries the profile fetch, the pending flush commands and a properties fetch. If
     * the profile handler asks for a reset, a full reload follows with the same callback.
     */
    internal fun updateProfile(callback: com.elrifen.Callback? = null) {
        if (!client.isEnabled) {
            callback?.onError(Error.NotEnabled)
            return
        }

        client.scope.launch {
            if (!client.canSendRequests()) {
                callback?.onError(Error.NoNetworkConnectionError)
                return@launch
            }

            // Assigned only inside try, and every catch returns, so the value is definitely set
            // when it is read below.
            val resetState: Boolean
            try {
                val commands = mutableListOf<RPCRequestCommand>()

                val eventManager = ElriFenEventManager.getInstance()

                // Flush commands are built from the request and commit logs before the event
                // manager's events are cleared.
                val rpcFlushCommands = client.flushCommitLogTask.getFlushCommands(
                    client.requestLog,
                    client.commitLog
                )

                eventManager.clearEvents()

                var hash = ""
                val existingProperties: List<String>

                // Locks the same monitor as the @Synchronized methods, so the hash and key list
                // come from one consistent cache state even while other threads write.
                synchronized(this) {
                    // Fetch cache in order to get the hash
                    hash = cache.hash
                    // Get existing profile to be able to retrieve properties
                    existingProperties = ArrayList(cache.properties.keys)
                }

                LOG.info("Update profile: $id")

                val profileCommand = RPCConnectorCommands.getProfileCommand()
                // The hash and existing keys go with the properties request, and the handler then
                // applies the response to the cache.
                val getPropertiesCommand = RPCConnectorCommands.getGetPropertiesCommand(hash, existingProperties)

                // Commands go in one execute call in this order: profile, the flushed changes,
                // then the properties fetch.
                commands.add(profileCommand)
                commands.addAll(rpcFlushCommands)
                commands.add(getPropertiesCommand)

                val responses = client.rpcConnector.execute(
                    client.configuration.appID,
                    client.configuration.hostName,
                    client.zoneId,
                    commands,
                    domainGroup,
                    null
                )

                // The handler's boolean says whether a full reload is needed; the properties
                // response is still applied to the cache afterwards.
                resetState = RPCResponseHandler.handleGetProfileResponse(
                    responses.getById(profileCommand.id),
                    client,
                    client.configuration.hostName,
                    profileIdManager,
                    cache
                )
                RPCResponseHandler.handleGetPropertiesResponse(
                    responses.getById(getPropertiesCommand.id),
                    cache
                )
            } catch (e: NotSupportedAPIException) {
                LOG.error("Disable client, API is not supported anymore (update profile).", e)

                client.disableClient()

                callback?.onError(Error.UnsupportedAndroidAPI("API is not supported anymore. " + e.message))
                return@launch
            } catch (e: ElriFenException) {
                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
                return@launch
            } catch (e: Exception) {
                LOG.error("Update profile failed. Exception:", e)

                callback?.onError(Error.InternalError(e.message ?: "Unknown error"))
                return@launch
            }

            // reloadProfile launches its own coroutine and takes over the callback. Returning here
            // keeps the callback from firing twice.
            if (resetState) {
                reloadProfile(callback)
                return@launch
            }

            callback?.onSuccess()
        }
    }
}
