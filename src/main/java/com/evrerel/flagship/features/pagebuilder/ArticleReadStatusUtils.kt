/*
 * Holds a shared LiveData of untyped values and a reflection Type for a list of
 * ReadIndicatorDataHolder.
 */
package com.evrerel.flagship.features.pagebuilder

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.evrerel.android.content.ReadIndicatorDataHolder
import java.lang.reflect.Type

private typealias ReadIndicatorListType = List<ReadIndicatorDataHolder>

@JvmField
val readStatusLiveData = MutableLiveData<Any>()

/**
 * An anonymous TypeToken subclass keeps the generic list argument, which a plain class literal
 * loses to erasure.
 */
@JvmField
val readIndicatorListType: Type = object : TypeToken<ReadIndicatorListType>() {}.type
