/*
 * An empty interface with no methods to implement.
 */
package com.sollario.timessdk.sdk.manager.tracking

interface ITrackingHelper {
}
