/*
 * Callback that receives the id and the name of a section when the active section changes.
 */
package com.evrerel.flagship.features.sections;

public interface OnSectionChangedListener {
    void onSectionChanged(String sectionId, String sectionName);
}
