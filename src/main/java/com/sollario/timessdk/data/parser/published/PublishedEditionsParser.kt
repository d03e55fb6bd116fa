/*
 * Parses the published-editions JSON array into a PublishedEditionsModel, either in full or capped
 * at a count of editions. Both paths set each non-null edition's applicationGuid to the parser's
 * editionGuid and copy the edition's own GUID onto its non-null pullouts. parse picks the path
 * from limit; the no-argument constructor leaves limit at 0, meaning a full parse, and editionGuid
 * null.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.model.PublishedEditionsModelItem
import kotlin.math.min

open class PublishedEditionsParser() : BasicParser<PublishedEditionsModel>() {

    /**
     * Maximum number of editions, not dates, to parse; zero or less means no cap.
     */
    var limit = 0

    var editionGuid: String? = null

    constructor(editionGuid: String?, limit: Int) : this() {
        this.editionGuid = editionGuid
        this.limit = limit
    }

    /**
     * Reads date groups in order and stops once limit editions are taken. With limit 5 and groups
     * of 3 and 4 editions, the first group keeps 3, the second keeps min(5 - 3, 4) = 2, and the
     * loop breaks before any third group.
     */
    fun parseWithLimit(input: String): PublishedEditionsModel? {

        val parsedEditions = PublishedEditionsModel()
        var totalCount = 0
        val editionsListSize = limit
        val gson = Gson()

        //Parse min amount of editions
        val array = JsonParser.parseString(input).asJsonArray
        for(item in array){

            // Checked before each group, so once the cap is met, later groups are not read at all.
            if(totalCount >= editionsListSize) break

            val dateEditions = item.asJsonObject

            //Parse date
            val dateJE = dateEditions.get("date")
            val date = dateJE?.asString

            //Parse editions
            val editionsJE = dateEditions.get("editions")
            val editionsArray = editionsJE?.asJsonArray

            if(editionsArray != null){

                val parsedInnerEditions = arrayListOf<PublishedEdition?>()
                val numberToParse : Int = min(editionsListSize - totalCount, editionsArray.size())

                var index = 0
                while (index < numberToParse && totalCount < editionsListSize) {
                    val publishedEdition: PublishedEdition? = gson.fromJson(
                        editionsArray.get(index),
                        PublishedEdition::class.java
                    )
                    if (publishedEdition != null) {
                        publishedEdition.applicationGuid = editionGuid

                        //Make sure pullouts have edition GUid]
                        val pullouts = publishedEdition.pullouts
                        if (!pullouts.isNullOrEmpty()) {
                            for (pullout: TemplatePullout? in pullouts) {
                                pullout ?: continue
                                pullout.editionGuid = publishedEdition.editionGuidValue
                            }
                        }
                    }
                    // A JSON null edition is still added and counted toward the limit.
                    parsedInnerEditions.add(publishedEdition)
                    index++
                    totalCount++
                }

                // Groups with no editions array, or an empty one, add no item.
                if(parsedInnerEditions.isNotEmpty()){
                    parsedEditions.add(PublishedEditionsModelItem(date, parsedInnerEditions))
                }
            }
        }
        return parsedEditions
    }

    fun parseAll(input: String): PublishedEditionsModel? {
        val gson = Gson()
        // Gson fills the ArrayList subclass directly, typing its elements as
        // PublishedEditionsModelItem from the superclass.
        val  parsedModel  = gson.fromJson(input, PublishedEditionsModel::class.java) as PublishedEditionsModel
        //Parse all editions
        for(dateEdition: PublishedEditionsModelItem in parsedModel){
            val editions = dateEdition.editions
            if(!editions.isNullOrEmpty()){

                for(edition: PublishedEdition? in editions){
                    if (edition != null) {
                        edition.applicationGuid = editionGuid

                        //Make sure pullouts have edition GUid]
                        val pullouts = edition.pullouts
                        if (!pullouts.isNullOrEmpty()) {
                            for (pullout: TemplatePullout? in pullouts) {
                                pullout ?: continue
                                pullout.editionGuid = edition.editionGuidValue
                            }
                        }
                    }
                }
            }
        }
        return parsedModel
    }

    override fun parse(result: Any?, response: Int): PublishedEditionsModel? {
        try {
            if (result is String) {
                // Any exception from either path, such as input that is not a JSON array, is
                // reported and turns into a null result.
                return if((limit <=0)){
                    (parseAll(result))
                } else {
                    (parseWithLimit(result))
                }
            }
        } catch (t: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t
                )
            )
        }
        return null
    }

    /**
     * Only editionGuid is cleared; limit keeps its value for the next parse.
     */
    override fun clearState() {
        editionGuid = null
    }
}
