package com.evrerel.view.share;

/**
 * Where shared content goes; Other is the system share sheet.
 */
public enum ShareType {
    /**
     * The only target; ShareFragment looks up its link under this key.
     */
    Other
}
