/*
 * Turns pending profile changes into batched RPC commands and sends them from a coroutine that
 * repeats on a fixed interval. scheduleCommitLogFlush pushes a keep-alive deadline forward and
 * starts one job if none is running. That job waits, calls flush, and repeats until the deadline
 * passes, the client stops accepting requests, or an exception reaches it. flush gets its commands
 * from getFlushCommands, which first merges commitLog into requestLog. It sends them behind a
 * get-profile command, then clears requestLog. The fields keepAliveUntil and job are shared by the
 * scheduler and the running loop.
 */
package com.elrifen.impl.tasks

import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.ElriFenException
import com.elrifen.impl.CacheImpl
import com.elrifen.impl.CommitLogImpl
import com.elrifen.impl.configuration.ElriFenConfiguration
import com.elrifen.impl.configuration.Logger
import com.elrifen.impl.connection.NotSupportedAPIException
import com.elrifen.impl.connection.RPCConnector
import com.elrifen.impl.connection.RPCConnectorCommands
import com.elrifen.impl.connection.RPCRequestCommand
import com.elrifen.impl.connection.RPCResponseHandler
import com.elrifen.impl.profile.ProfileIdManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FlushCommitLogTask constructor() {

    private val LOG: Logger = Logger.getInstance("BC_CLIENT")
    /**
     * Each schedule call sets the deadline 60000 ms ahead, so with no further calls the loop runs
     * about 60000 / 5000 = 12 flush rounds before it exits.
     */
    private val KEEP_ALIVE_PERIOD = 60000L // 1 min.
    private val COMMITLOG_FLUSH_PERIOD = 5000L // 5 sec.
    /**
     * Deadline in epoch milliseconds; the initial 0 is already in the past, so a loop only runs
     * after scheduleCommitLogFlush has set it.
     */
    private var keepAliveUntil: Long = 0
    /**
     * Null means no loop is running, and only then does the scheduler launch one; every exit path
     * of flushData resets it to null.
     */
    internal var job: Job? = null

    private suspend fun flushData(elriFenClient: ElriFenClientImpl,
                                  connector: RPCConnector,
                                  requestLog: CommitLogImpl, commitLog: CommitLogImpl,
                                  configuration: ElriFenConfiguration,
                                  profileIdManager: ProfileIdManager,
                                  cache: CacheImpl) {
        // The deadline is re-read on every round, so a schedule call made during the delay extends
        // this same loop instead of starting a second job.
        while (System.currentTimeMillis() < keepAliveUntil) {
            // Clearing job before returning lets a later schedule call start a fresh loop.
            if (!elriFenClient.canSendRequests()) {
                job = null
                return
            }
            try {
                // Sleep for X millis before flushing the commitlog
                delay(COMMITLOG_FLUSH_PERIOD)
                // flush catches failures of the RPC call itself, but exceptions from
                // getFlushCommands, from reloadProfile, or from cancelling the delay propagate
                // here and end the loop.
                flush(elriFenClient, connector, requestLog, commitLog, configuration, profileIdManager, cache)
            } catch (e: Exception) {
                LOG.error("Unable to flush commitlog: ", e)
                job = null
                return
            }
        }
        this.job = null
    }

    /**
     * Flush commit log.
     */
     internal fun flush(elriFenClient: ElriFenClientImpl,
               connector: RPCConnector,  requestLog: CommitLogImpl, commitLog: CommitLogImpl,
               configuration: ElriFenConfiguration,
               profileIdManager: ProfileIdManager, cache: CacheImpl) {
        // The flag stays true when nothing is sent; it becomes false just before execute and true
        // again only after execute returns.
        var success = true
        var reloadProfile = false
        val commands = getFlushCommands(requestLog, commitLog)
        if (commands.isNotEmpty()) {
            try {
                success = false
                val commandList = ArrayList<RPCRequestCommand>()
                LOG.info("Flush started, profile ID: " + elriFenClient.profile.id)
                val getCommand = RPCConnectorCommands.getProfileCommand()
                // The profile command is put first, and its id is used below to pick its response
                // out of the batch.
                commandList.add(getCommand) // Profile command goes first.
                commandList.addAll(commands)
                val profileIDsMap = elriFenClient.profile.domainGroup
                val rpcResponse = connector.execute(configuration.appID, configuration.hostName,
                        elriFenClient.zoneId, commandList, profileIDsMap, null)
                success = true
                val response = rpcResponse.getById(getCommand.id)
                if (response != null) {
                    reloadProfile = RPCResponseHandler.handleGetProfileResponse(response, elriFenClient, configuration.hostName, profileIdManager, cache)
                    LOG.info("Flush done, profile ID: " + elriFenClient.profile.id)
                }
            } catch (e: NotSupportedAPIException) {
                LOG.error("Disable client, API is not supported anymore (flush).", e)
                elriFenClient.disableClient()
            } catch (e: ElriFenException) {
                LOG.error("Unable to flush profile properties.", e)
            } catch (e: Exception) {
                LOG.error("Unable to flush profile properties. Exception: ", e)
            } finally {
                // clearLog runs on every path, including failures; success tells it whether the
                // batch reached the server.
                requestLog.clearLog(success, elriFenClient)
            }
            // The reload happens after the log is cleared and outside the try, so its exceptions
            // reach flushData.
            if (reloadProfile) {
                elriFenClient.profile.reloadProfile()
            }
        }
    }

    /**
     * Synchronized on this task, so the merge and the read of requestLog cannot interleave with
     * another caller, nor with scheduleCommitLogFlush.
     */
    @Synchronized
    internal fun getFlushCommands(requestLog: CommitLogImpl, commitLog: CommitLogImpl): List<RPCRequestCommand> {
        // Merging the commit logs here to make sure two or more threads do not mess with it
        requestLog.mergeCommitLog(commitLog)
        val requestCommands = ArrayList<RPCRequestCommand>()
        val propertyCommitEntryMap = requestLog.propertyCommitEntries
        val eventCommitEntryMap = requestLog.eventCommitEntries
        val timelineCommitEntries = requestLog.timelineCommitEntries
        val addPropertiesMap = HashMap<String, Collection<String>>()
        val setPropertiesMap = HashMap<String, Collection<String>>()
        val incrementPropertiesMap = HashMap<String, Collection<String>>()
        // Within one map a later entry for the same key overwrites an earlier one: with SET [x]
        // then SET [y] for key "a", only [y] is sent. A key whose entries have different types
        // lands in several maps.
        for ((key, entries) in propertyCommitEntryMap.entries) {
            for (entry in entries) {
                if (entry.type === CommitLogImpl.OperationType.ADD) {
                    addPropertiesMap[key] = entry.values
                } else if (entry.type === CommitLogImpl.OperationType.INCREMENT) {
                    incrementPropertiesMap[key] = entry.values
                } else {
                    setPropertiesMap[key] = entry.values
                }
            }
        }
        // Property commands are added in a fixed order, add then set then increment, and each kind
        // is added only when it has entries.
        if (addPropertiesMap.isNotEmpty()) {
            requestCommands.add(RPCConnectorCommands.getAddPropertiesCommand(addPropertiesMap.toMap()))
        }
        if (setPropertiesMap.isNotEmpty()) {
            requestCommands.add(RPCConnectorCommands.getSetPropertiesCommand(setPropertiesMap))
        }
        if (incrementPropertiesMap.isNotEmpty()) {
            requestCommands.add(RPCConnectorCommands.getIncrementPropertiesCommand(incrementPropertiesMap))
        }
        // Each event is repeated by its count: a count of 3 yields three identical create-event
        // commands, and a count of 0 yields none.
        for ((key, entry) in eventCommitEntryMap.entries) {
            for ((key1, value) in entry.eventCountMap.entries) {
                for (i in 0 until value) {
                    requestCommands.add(RPCConnectorCommands.getCreateEventCommand(key1, key))
                }
            }
        }
        // Timeline entries go last, in the order the collection iterates.
        for (entry in timelineCommitEntries) {
            requestCommands.add(RPCConnectorCommands.getTimelineCommand(entry.eventType, entry.properties))
        }
        return requestCommands
    }

    @Synchronized
    fun scheduleCommitLogFlush(elriFenClient: ElriFenClientImpl, scope: CoroutineScope, connector: RPCConnector,
                               requestLog: CommitLogImpl, commitLog: CommitLogImpl,
                               configuration: ElriFenConfiguration,
                               profileIdManager: ProfileIdManager,
                               cache: CacheImpl) {
        // Extend/set the pulse of the task.
        this.keepAliveUntil = System.currentTimeMillis() + KEEP_ALIVE_PERIOD
        // The check and the launch happen under the same lock as the deadline update, so two
        // concurrent callers cannot both see null and start two jobs.
        if (job == null) {
            job = scope.launch {
                flushData(elriFenClient, connector,  requestLog, commitLog, configuration, profileIdManager, cache)
            }
        }
    }

}
