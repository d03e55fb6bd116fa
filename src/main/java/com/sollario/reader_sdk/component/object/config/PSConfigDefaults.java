package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Defaults applied to configured items, such as the default item state.
 */
public class PSConfigDefaults implements Serializable {
    /**
     * Stays null unless the configuration fills it in.
     */
    public PSConfigItemState defaultsItemState;
}
