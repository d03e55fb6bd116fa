package com.sollario.timessdk.ui.fragment.reader.content

/** Front cover PDF page of a template edition. Padded by the bars the content delegate reports. */
open class TemplatePdfCoverFragment : TemplatePdfPage()
