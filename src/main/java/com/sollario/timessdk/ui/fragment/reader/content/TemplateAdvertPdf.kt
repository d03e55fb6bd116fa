package com.sollario.timessdk.ui.fragment.reader.content

/** Full-page PDF advert of a template edition. Padded by the bars the content delegate reports. */
open class TemplateAdvertPdf : TemplatePdfPage()
