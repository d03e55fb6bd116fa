/*
 * Describes one content entry of an edition, filled by Gson from JSON keys into private fields.
 * Only hash, url, zip and isResource have getters; md5, order and originalUrl are read only by
 * equals, hashCode and toString.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PublishedEditionContentsModelItem: Serializable {
    /**
     * No setters exist, so these fields change only through reflection such as Gson
     * deserialization.
     */
    @SerializedName("hash")
    private var hash: String? = null
    @SerializedName("isResource")
    private var isResource: Boolean? = null
    @SerializedName("md5")
    private var md5: String? = null
    @SerializedName("order")
    private var order: Int? = null
    @SerializedName("originalUrl")
    private var originalUrl: String? = null
    @SerializedName("url")
    private var url: String? = null
    @SerializedName("zip")
    private var zip: Int? = null

    fun getHash(): String? {
        return hash
    }

    fun getUrl(): String? {
        return url
    }

    fun getZip(): Int? {
        return zip
    }

    fun getIsResource(): Boolean? {
        return isResource
    }

    /**
     * Two items are equal only when all seven fields match, with null equal only to null. That
     * makes contains, indexOf and remove on the content list find field-identical items rather
     * than the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PublishedEditionContentsModelItem
        if (hash != other.hash) return false
        if (isResource != other.isResource) return false
        if (md5 != other.md5) return false
        if (order != other.order) return false
        if (originalUrl != other.originalUrl) return false
        if (url != other.url) return false
        if (zip != other.zip) return false
        return true
    }

    /**
     * Uses the same seven fields as equals, a null field adding 0, so an item with every field
     * null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = hash?.hashCode() ?: 0
        result = 31 * result + (isResource?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (order?.hashCode() ?: 0)
        result = 31 * result + (originalUrl?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (zip?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PublishedEditionContentsModelItem(hash=$hash, isResource=$isResource, md5=$md5, order=$order, originalUrl=$originalUrl, url=$url, zip=$zip)"
    }
}
