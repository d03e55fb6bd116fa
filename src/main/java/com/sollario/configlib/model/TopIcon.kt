/*
 * Holds an icon value and its color and carries them between Android components as a Parcelable.
 * writeToParcel writes the two strings, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable

class TopIcon (
        val icon: String?,
        val iconColor: String?
) : Parcelable {

    /**
     * Must read in the order writeToParcel writes, icon then iconColor; swapping either side would
     * exchange the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopIcon) return false

        if (icon != other.icon) return false
        if (iconColor != other.iconColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (iconColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TopIcon(" +
                "icon=$icon, " +
                "iconColor=$iconColor" +
                ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(iconColor)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, and the named companion
     * provides it.
     */
    companion object CREATOR : Parcelable.Creator<TopIcon> {
        override fun createFromParcel(parcel: Parcel): TopIcon {
            return TopIcon(parcel)
        }

        override fun newArray(size: Int): Array<TopIcon?> {
            return arrayOfNulls(size)
        }
    }
}
