/*
 * Interface extending GenericImage that adds no members of its own.
 */
package com.evrerel.flagship.json;

public interface BaseImageItem extends GenericImage {

}
