/*
 * Declares no members; ProgressViewHolder implements it as a marker.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

public interface StyleHolder {
}
