/*
 * Declares no members; only the implicit default constructor exists.
 */
package com.evrerel.flagship.analytics;

public class Utils
{

}
