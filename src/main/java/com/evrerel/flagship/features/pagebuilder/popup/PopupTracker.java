/*
 * Records and answers which popups, by id, were dismissed on a given page builder page.
 */
package com.evrerel.flagship.features.pagebuilder.popup;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

public interface PopupTracker {
    void markDismissed(PageBuilderAPIResponse page, String popupId);
    boolean isDismissed(PageBuilderAPIResponse page, String popupId);

}
