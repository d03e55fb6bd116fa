@file:JvmName("ViewFunctions")

package com.news.extensions

import android.view.LayoutInflater
import android.view.View

/**
 * LayoutInflater.inflate(id) in function form.
 */
fun inflate(inflater: LayoutInflater, id: Int): View = inflater.inflate(id)
