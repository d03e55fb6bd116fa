/*
 * Declares a nullable PublicationModel property with a separate setter method and an empty
 * companion object.
 */
package com.sollario.readerui.fragment

import com.sollario.readerui.component.model.PublicationModel

interface TSupplementsFragmentHelper {
    val publication: PublicationModel?

    fun setPublication(publicationModel: PublicationModel?)

    companion object
}
