/*
 * Sets up a Gson builder so that Map values go through PingDataVarsSerializer and UserType goes
 * through UserTypeSerializer.
 */
package com.galrerel.compass.core.model

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.galrerel.compass.core.model.compass.UserType

internal fun GsonBuilder.registerSerializers() {
    val gsonBuilder = this
    // Untyped numbers are read as Long when they are whole and as Double otherwise, so 3 gives 3L
    // and 3.5 stays 3.5.
    gsonBuilder.setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
    gsonBuilder.registerTypeAdapter(UserType::class.java, UserTypeSerializer())
    gsonBuilder.registerTypeAdapter(Map::class.java, PingDataVarsSerializer())
}
