/*
 * Declares no members, so implementing it imposes nothing.
 */
package com.selrator;

public interface UrlHelper {

}
