/*
 * Holds one configured item, filled from JSON (three fields take the keys named by
 * SerializedName), and passes it between Android components as a Parcelable. writeToParcel writes
 * fourteen fields in a fixed order, the Parcel constructor reads them back in that order, and
 * CREATOR hands Android that constructor.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Item (
                 val applicationGUID : String?,
                 val defaultLockState: Boolean?,
                 val guid: String?,
                 val isLocked: Boolean?,
                 val islocked : Boolean?,
                 val name: String?,
                 val type : String?,
                 val publishedJsonDomain: String?,
                 val datepicker: Boolean? = null,
                 val logo: String?,
                 @SerializedName("trackingname") val trackingName : String?,
                 @SerializedName("nameoverride") private val nameOverride : String?,
                 @SerializedName("covertype") private val coverType : String?,
                 val isThumbnailFlexible : Boolean? = null) : Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes. Booleans come back through readValue
     * cast with as?, so a stored null stays null. Adding, removing or reordering a field means
     * changing both methods together.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    /**
     * This order defines the parcel layout. The private nameOverride and coverType are written
     * too, so they survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationGUID)
        parcel.writeValue(defaultLockState)
        parcel.writeString(guid)
        parcel.writeValue(isLocked)
        parcel.writeValue(islocked)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(publishedJsonDomain)
        parcel.writeValue(datepicker)
        parcel.writeString(logo)
        parcel.writeString(trackingName)
        parcel.writeString(nameOverride)
        parcel.writeString(coverType)
        parcel.writeValue(isThumbnailFlexible)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it. createFromParcel just delegates to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        /**
         * Returns size slots, all null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }

}
