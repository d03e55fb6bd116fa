/*
 * FlowCollector that receives String values from a flow; every emit call throws
 * NullPointerException.
 */
package ai.galvenor.sdk.pulse

import kotlinx.coroutines.flow.FlowCollector

internal class GalveNorPulsePresenterMessageCollector<T> : FlowCollector<String> {
         override suspend fun emit( value : String) {
             throw NullPointerException()
         }
    }
