/*
 * An empty abstract class whose only role is to make subclasses ITrackingSystemBuilder
 * implementations.
 */
package com.sollario.timessdk.sdk.manager.tracking

open abstract class BaseTrackingBuilder : ITrackingSystemBuilder {
}
