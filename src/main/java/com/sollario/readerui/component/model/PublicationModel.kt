/*
 * PublicationModel describes one publication entry, and its `items` field can hold nested entries.
 * `@JvmOverloads` gives Java callers constructors that omit trailing defaulted arguments, and
 * `maximumEditionCount` defaults to 30.
 */
package com.sollario.readerui.component.model

data class PublicationModel @JvmOverloads constructor(
    val pubGuid: String,
    val pubName: String,
    @PublicationModelType.PublicationModelType
    val pubType: String? = null,
    val maximumEditionCount: Int = 30,
    val publishedJsonDomain: String? = null,
    val showDatePicker: Boolean? = null,
    val showTodaysSupplements: Boolean? = null,
    val supplementGroupGuids: String? = null,
    var items: ArrayList<PublicationModel>? = null,
    val datePickerStartTimestamp : Long? = null,
    val editionDateFormat : String? = null,
    val saveEditionLastViewedPage: Boolean? = null,
    val thumbnailMode: ThumbnailMode? = null,

    )
