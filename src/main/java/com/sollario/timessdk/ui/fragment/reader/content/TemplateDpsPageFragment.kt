package com.sollario.timessdk.ui.fragment.reader.content

/** Double-page spread of two PDF pages of a template edition. Padded by the bars the content delegate reports. */
open class TemplateDpsPageFragment : TemplatePdfPage()
