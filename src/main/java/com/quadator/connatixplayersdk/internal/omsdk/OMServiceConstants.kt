/*
 * Fixed partner name and version used when startSession creates the OMID partner.
 */
package com.quadator.connatixplayersdk.internal.omsdk

internal class OMServiceConstants {
    companion object {
        const val PARTNER_NAME = "ExamplePartner"
        const val PRODUCT_VERSION = "4.4.8"
    }
}
