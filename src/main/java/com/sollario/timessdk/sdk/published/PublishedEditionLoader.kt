/*
 * Concrete loader using the interface's default content-file download unchanged.
 */
package com.sollario.timessdk.sdk.published

open class PublishedEditionLoader:IPublishedEditionLoader {}
