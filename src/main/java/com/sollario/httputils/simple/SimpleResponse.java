/*
 * Response holder whose toString joins StatusCode, Content and Headers labels with no separators,
 * then appends Object's default class@hash text.
 */
package com.sollario.httputils.simple;

public class SimpleResponse {

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append("StatusCode: " + Integer.toString(0));
        s.append("Content: " + null);
        s.append("Headers: " + null);
        return s.append(super.toString()).toString();

    }
}
