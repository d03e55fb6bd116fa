/*
 * Item subclass that adds no fields or behaviour, so only its type sets it apart.
 */
package com.evrerel.flagship.features.sections.model

class BigBoxAdItem : Item() {
}
