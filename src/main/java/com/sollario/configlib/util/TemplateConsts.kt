package com.sollario.configlib.util

/**
 * Keys of the template style settings.
 */
class TemplateConsts {
    /**
     * Keys for the template font styles, one per text role.
     */
    enum class TemplateFonts {
        FONT_TITLE,
        FONT_SUBTITLE,
        FONT_HEADLINE,
        FONT_SUBHEADLINE,
        FONT_DESCRIPTION
    }
}
