/*
 * Declares a serializable class with no fields or methods of its own.
 */
package com.sollario.httputils.lastmodified;

import java.io.Serializable;

public class LastModifiedStore implements Serializable {

}
