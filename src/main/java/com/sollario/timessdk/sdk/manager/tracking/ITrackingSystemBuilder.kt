/*
 * An empty interface that BaseTrackingBuilder implements.
 */
package com.sollario.timessdk.sdk.manager.tracking

interface ITrackingSystemBuilder {
}
