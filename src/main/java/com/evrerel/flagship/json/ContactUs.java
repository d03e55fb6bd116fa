/*
 * Empty class with no fields or methods.
 */
package com.evrerel.flagship.json;

public class ContactUs {
}
