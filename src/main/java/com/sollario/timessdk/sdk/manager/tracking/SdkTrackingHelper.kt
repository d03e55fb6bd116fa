/*
 * An open, empty class that implements ITrackingHelper without adding behaviour.
 */
package com.sollario.timessdk.sdk.manager.tracking

open class SdkTrackingHelper: ITrackingHelper {
}
