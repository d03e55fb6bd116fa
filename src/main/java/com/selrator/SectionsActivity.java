/*
 * Page-manager provider that can show a section or navigate to a path with a title.
 */
package com.selrator;

import com.selrator.config.Section;
import com.evrerel.flagship.features.sections.PageManagerProvider;

public interface SectionsActivity extends PageManagerProvider {
    void showSection(Section section);

    void navigateTo(String path, String title);
}
