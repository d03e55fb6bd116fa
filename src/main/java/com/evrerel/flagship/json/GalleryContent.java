/*
 * NativeContent subtype that adds no members of its own.
 */
package com.evrerel.flagship.json;

public class GalleryContent extends NativeContent {

}
