/*
 * Declares a listener type with no members for gallery close-button visibility.
 */
package com.evrerel.flagship.features.articles

interface CloseGalleryButtonVisibilityListener
