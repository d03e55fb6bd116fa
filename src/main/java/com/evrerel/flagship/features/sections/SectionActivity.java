/*
 * Contract a host activity offers to section screens. It supplies the fragment factory and the
 * screen size, answers whether a section exists, and takes commands to show or activate a section
 * and to set its title or hierarchy. openLink receives a clicked link with its link types, the
 * page response, the story and section titles, and whether a splash ad should be shown.
 */
package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;

public interface SectionActivity {
    SectionFragmentFactory getSectionFragmentFactory();

    ScreenSize getScreenSize();

    boolean hasSection(String sectionId);

    void openLink(String clickThroughType,
                  LinkType linkType,
                  String link,
                  LinkType stories,
                  PageBuilderAPIResponse pageBuilderAPIResponse,
                  String storiesTitle,
                  String sectionId,
                  String sectionTitle,
                  boolean showSplashAd);

    void setActiveSection(String sectionId);

    void setSectionHierarchy(String hierarchy);

    void setSectionTitle(String title);

    void showSection(String sectionId);


}
