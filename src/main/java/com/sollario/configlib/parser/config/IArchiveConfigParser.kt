/*
 * Turns the archive JSON arrays of the config into models; each method accepts a null array and
 * returns a nullable list.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.Item
import org.json.JSONArray

/**
 * Parser of one config section; implemented by ArchiveConfigParser.
 */
interface IArchiveConfigParser {
    fun parseArchive(node: JSONArray?): List<Archive>?

    fun parseArchiveItems(node: JSONArray?): List<Item>?

    fun parseSupplementGroupGuids(node: JSONArray?): List<String>?
}
