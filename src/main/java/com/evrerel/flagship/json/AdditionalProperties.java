/*
 * Serializable class holding a primaryTaxonomy string from the same-named JSON key, with no
 * accessor.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class AdditionalProperties implements Serializable {
	@com.google.gson.annotations.SerializedName("primaryTaxonomy")
	private String primaryTaxonomy = null;
}
