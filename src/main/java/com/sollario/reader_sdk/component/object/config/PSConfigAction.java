/*
 * Holds a configured action's name and argument map; clone gives a shallow copy.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An action named in the configuration, with its arguments.
 */
public class PSConfigAction implements Serializable {
    public String name;
    public HashMap<String, Object> args;

    @Override
    public PSConfigAction clone() {
        PSConfigAction copy = new PSConfigAction();
        copy.name = name;
        // The copy gets its own map but shares the value objects, so changing a value object
        // through one changes it in the other; a null args stays null.
        copy.args = args != null ? new HashMap<>(args) : null;
        return copy;
    }
}
