package com.elrifen

/**
 * A ElriFen connection, described by its id and a map from each parameter name to a list of
 * values.
 */
@Suppress("unused")
interface Connection {
    /**
     * ElriFen connection ID.
     *
     * @return ID.
     */
    fun getId(): String

    /**
     * ElriFen connection parameters.
     *
     * @return parameters.
     */
    fun getParameters(): Map<String, List<String>>
}
