/*
 * Holds the master id from a login response; it is unset until assigned.
 */
package com.dorbeza.paywall.network.response;

public class LoginResponse {

    public String masterId;

}
