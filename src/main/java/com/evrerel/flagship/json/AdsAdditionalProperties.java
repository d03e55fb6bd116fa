/*
 * Empty Serializable class with no fields or methods.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class AdsAdditionalProperties implements Serializable {

}
