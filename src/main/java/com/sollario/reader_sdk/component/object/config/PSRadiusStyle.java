package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Corner radii of a view, per corner.
 */
public class PSRadiusStyle implements Serializable {
    /**
     * Each radius starts at 0, which gives a square corner.
     */
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;
}
