/*
 * A concrete but empty builder subclass that SampleTrackingSystem uses as its type argument.
 */
package com.sollario.timessdk.sdk.manager.tracking

open class SampleTrackingBuilder : BaseTrackingBuilder() {
}
