/*
 * Carries a helper screen's strings, top icons and optional video, and moves them through an
 * Android Parcel by hand. writeToParcel writes the fields in a fixed order, and the parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo

data class HelperScreen(
    val color: String?,
    val description: String?,
    val largeLandscape: String?,
    val largePortrait: String?,
    val phone: String?,
    val textColor: String?,
    val title: String?,
    val topIcons: List<TopIcon>?,
    val video: TemplateVideo?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly: seven strings, then the TopIcon list, then
     * the video. Any mismatch would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(TopIcon.CREATOR),
        parcel.readParcelable(TemplateVideo.CREATOR.javaClass.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(description)
        parcel.writeString(largeLandscape)
        parcel.writeString(largePortrait)
        parcel.writeString(phone)
        parcel.writeString(textColor)
        parcel.writeString(title)
        parcel.writeTypedList(topIcons)
        parcel.writeParcelable(video, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which Android looks up to rebuild HelperScreen objects and
     * arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<HelperScreen> {
        override fun createFromParcel(parcel: Parcel): HelperScreen {
            return HelperScreen(parcel)
        }

        override fun newArray(size: Int): Array<HelperScreen?> {
            return arrayOfNulls(size)
        }
    }
}
