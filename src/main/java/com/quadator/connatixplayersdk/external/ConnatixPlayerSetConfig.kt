/*
 * Builds an HTML page that loads the player script and then calls the player type's global
 * function with the config's JSON, and loads it into the player's WebView. Both setConfig
 * overloads serialize their own config type and differ only in the player type passed to render.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.API
import kotlinx.serialization.json.Json

/**
 * Renders the player page for a config: the vendor's player script, then the player built from
 * the config's JSON form.
 */
internal object ConnatixPlayerSetConfig {

    fun setConfig(player: ConnatixPlayer, config: ElementsConfig) {
        render(player, PlayerType.ELEMENTS, config.customerId, config.playerId,
            Json.encodeToString(ElementsConfig.serializer(), config))
    }

    fun setConfig(player: ConnatixPlayer, config: PlayspaceConfig) {
        render(player, PlayerType.PLAYSPACE, config.customerId, config.playerId,
            Json.encodeToString(PlayspaceConfig.serializer(), config))
    }

    private fun render(player: ConnatixPlayer, type: PlayerType, customerId: String, playerId: String, configJson: String) {
        // The config JSON is placed in the page as a literal object, and the render call runs only
        // when the type's global function exists.
        val html = """
            <!DOCTYPE html>
            <html><head><meta name="viewport" content="width=device-width, initial-scale=1">
            <script src="https:${API.buildScriptUrl(type, customerId)}"></script></head>
            <body style="margin:0"><div id="cnx-player" data-player-id="$playerId"></div>
            <script>window.cnxConfig = $configJson;
            if (window.${type.apiName()}) { window.player = window.${type.apiName()}(window.cnxConfig).render('cnx-player'); }</script>
            </body></html>
        """.trimIndent()
        player.playerRendered = true
        // The base URL gives the page an https origin from bundleId or, when that is null, the
        // app's package name.
        player.playerWebView.loadDataWithBaseURL(
            "https://${player.bundleId ?: player.context.packageName}/", html, "text/html", "UTF-8", null
        )
    }
}
