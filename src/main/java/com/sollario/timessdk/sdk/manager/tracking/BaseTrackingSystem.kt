/*
 * An abstract ITrackingSystem base that gives onActivityStarted an empty default and leaves
 * trackEvent to subclasses.
 */
package com.sollario.timessdk.sdk.manager.tracking

import android.app.Activity

open abstract class BaseTrackingSystem<T: BaseTrackingBuilder> : ITrackingSystem {

    override fun onActivityStarted(activity: Activity) {
    }
}
