/*
 * Interface with no members that AppDataCollector implements.
 */
package ai.galvenor.sdk.internal.datacollect

interface AppDataProvider
