package com.sollario.timessdk.ui.fragment.reader

/** Reader of a published edition (the edition downloaded through the SDK's published editions). */
open class PublishedTemplateReader : TemplateReader()
