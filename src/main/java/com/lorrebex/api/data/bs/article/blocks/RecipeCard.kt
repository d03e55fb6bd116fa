/*
 * Summarises a recipe as title, image, link, output and time, with output and time kept as free
 * text rather than numbers.
 */
package com.lorrebex.api.data.bs.article.blocks

import com.lorrebex.api.data.bs.article.Image
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RecipeCard : Block() {

    @get:JsonProperty("image")
    @set:JsonProperty("image")
    var image: Image? = null

    @get:JsonProperty("recipeOutput")
    @set:JsonProperty("recipeOutput")
    var recipeOutput: String? = null

    @get:JsonProperty("recipeTime")
    @set:JsonProperty("recipeTime")
    var recipeTime: String? = null

    @get:JsonProperty("title")
    @set:JsonProperty("title")
    var title: String? = null

    @get:JsonProperty("url")
    @set:JsonProperty("url")
    var url: String? = null

    /**
     * Starts at false rather than null, so a card whose JSON omits showDescription reads false; an
     * explicit JSON null still sets it to null.
     */
    @get:JsonProperty("showDescription")
    @set:JsonProperty("showDescription")
    var showDescription: Boolean? = false

}
