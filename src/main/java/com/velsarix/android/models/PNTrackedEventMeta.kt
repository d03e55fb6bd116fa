package com.velsarix.android.models

import com.velsarix.android.serializers.PNTrackedEventMetaSerializer
import kotlinx.serialization.Serializable

/**
 * A data class representing the metadata for a Velsarix event.
 *
 * @property application The application metadata.
 * @property system The system metadata.
 * @property sdk The SDK metadata.
 * @property event The event version metadata.
 * @property source The source metadata.
 */
@Serializable(with = PNTrackedEventMetaSerializer::class)
data class PNTrackedEventMeta(
    val application: PNTrackedEventApplication? = null,
    val system : PNTrackedEventSystem? = null,
    val sdk : PNTrackedEventSdk? = null,
    val event : PNTrackedEventVersion? = null,
    val source : String? = null
)
