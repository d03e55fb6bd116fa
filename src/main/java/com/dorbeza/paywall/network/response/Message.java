/*
 * Package-private empty class with only a public no-argument constructor.
 */
package com.dorbeza.paywall.network.response;

class Message {

    public Message() {
    }
}
