package com.sollario.readerui.fragment

/**
 * The publication fragment base under the name FeedEditionPublication uses: [UIBaseFragment],
 * whose edition and publication type parameters nothing reads.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias AbstractPublicationFragment<EDITION_TYPE, PUBLICATION_TYPE> = UIBaseFragment
