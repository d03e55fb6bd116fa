/*
 * Declares a public class in the lastmodified package with no fields or methods.
 */
package com.sollario.httputils.lastmodified;

public class LastModifiedManager {

}
