/*
 * Marker interface with no members, so it declares no behavior.
 */
package com.sollario.timessdk.sdk.published

interface IPublishedEditionsDownloadManager
