/*
 * TextItem subtype that adds no members of its own.
 */
package com.evrerel.flagship.json;

public class DeckItem  extends TextItem {
}
