package com.sollario.readerui.component.model

/**
 * The kinds a PublicationModel's pubType may name.
 */
object PublicationModelIds {
    const val LIFTOUTS_ID = "liftouts"
    const val BACKISSUES_ID = "backIssues"
    const val LIBRARY_ID = "library"
    const val BOOKMARKS_ID = "bookmarks"
    const val SETTINGS_ID = "settings"
}
