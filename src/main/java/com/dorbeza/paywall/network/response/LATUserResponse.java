/*
 * Wraps a user list that starts empty and is never replaced.
 */
package com.dorbeza.paywall.network.response;

import java.util.ArrayList;

public class LATUserResponse {

    public final ArrayList<LATUser> users = new ArrayList<LATUser>();

}
