/*
 * Supplies the element list for the PNTrackedEventMeta class descriptor and is passed as the
 * builder action in PNTrackedEventMetaSerializer.
 */
package com.velsarix.android.serializers

import com.velsarix.android.models.PNTrackedEventApplication
import com.velsarix.android.models.PNTrackedEventSdk
import com.velsarix.android.models.PNTrackedEventSource
import com.velsarix.android.models.PNTrackedEventSystem
import com.velsarix.android.models.PNTrackedEventVersion
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

internal object PNTrackedEventMetaDescriptorBuilder : (ClassSerialDescriptorBuilder) -> Unit {
    /**
     * Element order fixes the indices PNTrackedEventMetaSerializer.serialize writes to, and
     * application, system, sdk and event must stay at 0 to 3. The version descriptor is registered
     * under the key event.
     */
    override fun invoke(builder: ClassSerialDescriptorBuilder): Unit = builder.run {
        element("application", PNTrackedEventApplication.serializer().descriptor)
        element("system", PNTrackedEventSystem.serializer().descriptor)
        element("sdk", PNTrackedEventSdk.serializer().descriptor)
        element("event", PNTrackedEventVersion.serializer().descriptor)
        element("source", PNTrackedEventSource.serializer().descriptor)
    }
}
