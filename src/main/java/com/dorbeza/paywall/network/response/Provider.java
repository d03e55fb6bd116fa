/*
 * Holds the name of one login provider attached to a user.
 */
package com.dorbeza.paywall.network.response;

public class Provider {

    public String name;

}
