/*
 * Marker interface; Features implementing it are collected by findPopup.
 */
package com.evrerel.flagship.features.sections.model

interface PopupItem
