/*
 * Subclasses PublishedEditionsWithToolbarFragment without overriding anything, so it behaves
 * exactly like its parent.
 */
package com.sollario.psreadersdkcontainer.ui.fragment

import com.sollario.timessdk.ui.fragment.withtoolbar.PublishedEditionsWithToolbarFragment

@Deprecated("because a simple alias can be used instead")
/**
 * Container variant of [PublishedEditionsWithToolbarFragment], without changes.
 */
open class ContainerEditionsWithToolbarFragment : PublishedEditionsWithToolbarFragment() {
}
