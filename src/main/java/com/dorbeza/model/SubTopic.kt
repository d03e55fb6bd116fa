/*
 * Parcelable sub-topic whose selection flag can be flipped in place.
 */
package com.dorbeza.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubTopic(val subTopicId: String, val subTopic: String, var isSelected: Boolean) :
    Parcelable
