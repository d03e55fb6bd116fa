/*
 * Container subtype with no members of its own; it inherits the items list handling.
 */
package com.evrerel.flagship.features.sections.model

class Column : Container()
