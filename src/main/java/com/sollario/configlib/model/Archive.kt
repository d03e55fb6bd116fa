/*
 * Holds one archive entry of the app configuration, filled from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and createFromParcel must handle the fields in
 * the same order.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Archive(
    @SerializedName(value = "archiveLimit", alternate = ["archivelimit"])
    private val archiveLimit: Int?,
    val id: Int?,
    val items: List<Item>?,
    val layout: String?,
    val name: String?,
    val supplementGroupGuids: List<String>?,
    val dateselectorstartdate: String?
) : Parcelable {

    fun getArchiveLimit(): Int? {
        return archiveLimit
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null Int distinct from zero, and readValue with a safe cast restores
        // it.
        parcel.writeValue(archiveLimit)
        parcel.writeValue(id)
        parcel.writeTypedList(items)
        parcel.writeString(layout)
        parcel.writeString(name)
        parcel.writeStringList(supplementGroupGuids)
        parcel.writeString(dateselectorstartdate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Archive> {
        override fun createFromParcel(parcel: Parcel): Archive {
            // Reads the fields in exactly the order writeToParcel writes them; reordering either
            // side shifts every later field.
            return Archive(
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.createTypedArrayList(Item.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Archive?> {
            return arrayOfNulls(size)
        }
    }
}
