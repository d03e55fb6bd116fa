/*
 * Marks a native ad as an Item subtype that adds no fields.
 */
package com.evrerel.flagship.features.sections.model

class NativeBrandConnectAdItem : Item()
