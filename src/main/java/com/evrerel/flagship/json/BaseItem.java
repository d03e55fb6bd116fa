/*
 * Abstract base for items: holds a type string that subclasses can set, and a header flag read
 * from the JSON key isHeader, false by default.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

public abstract class BaseItem implements Item {
    @SerializedName("isHeader")
    private boolean header = false;
    
    protected String type;

    public final String getType() {
        return type;
    }

    public final boolean isHeader() {
        return header;
    }
}
