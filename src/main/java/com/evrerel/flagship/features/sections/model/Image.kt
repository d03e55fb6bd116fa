/*
 * Image model read by Gson, with aspect_ratio mapped from JSON, that can be passed by Java
 * serialization or Android parcels; writeToParcel and CREATOR.createFromParcel must keep the same
 * field order.
 */
package com.evrerel.flagship.features.sections.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Image(
        val title: String,
        val url: String,
        @SerializedName("aspect_ratio")
        val aspectRatio: Float,
        val type: String,
        val height: Int,
        val width: Int
) : Serializable, Parcelable {
    /**
     * Reports zero, as no file descriptors are held, which callers that check this flag will
     * see.
     */
    override fun describeContents() = 0

    /**
     * Writes title, url, aspect ratio, type, height and width; createFromParcel reads them back in
     * this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(url)
        writeFloat(aspectRatio)
        writeString(type)
        writeInt(height)
        writeInt(width)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image {
            // Null strings read from the parcel become empty strings, since the constructor takes
            // non-null values.
            return Image(
                    title = source.readString() ?: "",
                    url = source.readString() ?: "",
                    aspectRatio = source.readFloat(),
                    type = source.readString() ?: "",
                    height = source.readInt(),
                    width = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
