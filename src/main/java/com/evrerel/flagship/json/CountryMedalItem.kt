/*
 * Declares an empty serializable class with no fields or methods.
 */
package com.evrerel.flagship.json

import java.io.Serializable

class CountryMedalItem : Serializable
