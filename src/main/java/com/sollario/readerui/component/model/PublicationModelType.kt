/*
 * PublicationModelType limits a String value to the PublicationModelIds constants listed in
 * `@StringDef`. With SOURCE retention, the check exists only at compile time.
 */
package com.sollario.readerui.component.model

import androidx.annotation.StringDef

class PublicationModelType {

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        PublicationModelIds.LIFTOUTS_ID,
        PublicationModelIds.BACKISSUES_ID,
        PublicationModelIds.LIBRARY_ID,
        PublicationModelIds.BOOKMARKS_ID,
        PublicationModelIds.SETTINGS_ID)
    annotation class PublicationModelType
}
