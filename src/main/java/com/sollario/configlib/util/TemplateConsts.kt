package com.sollario.configlib.util

/**
 * Keys of the template style settings (written from its callers: the style builder, the browser
 * adapters and the helper/loading screens, which key their fonts by these).
 */
class TemplateConsts {
    enum class TemplateFonts {
        FONT_TITLE,
        FONT_SUBTITLE,
        FONT_HEADLINE,
        FONT_SUBHEADLINE,
        FONT_DESCRIPTION
    }
}
