package com.news.api.data.bs.section

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/*
* A generic section model, encapsulating all the necessary fields for an arbitrary section model.
* */
@JsonIgnoreProperties(ignoreUnknown = true)
class Section {
    /**
     * Null when "filters" is absent.
     */
    @JsonProperty("filters")
    var filters: List<Filter>? = null
    @JsonProperty("itemCount")
    var itemCount: Int = 0
    @JsonProperty("itemLimit")
    var itemLimit: Int = 0
    @JsonProperty("pageNumber")
    var pageNumber: Int = 0
    /**
     * Entries parse as Result, which keeps no fields, so only the number of results survives.
     */
    @JsonProperty("results")
    var results: List<Result>? = null
    @JsonProperty("totalPages")
    var totalPages: Int = 0
}
