/*
 * Holds the message text of an error response in a mutable field.
 */
package com.dorbeza.paywall.network.response;

public class ErrorResponse {

    public String message;

}
