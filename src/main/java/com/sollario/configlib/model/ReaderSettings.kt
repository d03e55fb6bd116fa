/*
 * Groups optional style settings for the reader's browsers, loading screen and helper screens;
 * useEditionNameLoadingScreen defaults to true and is the only reassignable field.
 */
package com.sollario.configlib.model

data class ReaderSettings(
        val editionBrowser : StyleSettings? = null,
        val pageBrowser : StyleSettings? = null,
        val bookmarkBrowser : StyleSettings? = null,
        val loadingScreen : ExtendedStyleSettings? = null,
        val helperScreens : ExtendedStyleSettings? = null,
        var useEditionNameLoadingScreen : Boolean = true
){
}
