/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.evrerel.adsinf.google.ads;

public class AdSizesMapper {

}
