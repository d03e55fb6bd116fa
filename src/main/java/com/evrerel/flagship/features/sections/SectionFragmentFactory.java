/*
 * Builds the section page fragment for a given page-builder id and section id.
 */
package com.evrerel.flagship.features.sections;

public interface SectionFragmentFactory {

    BaseSectionFragment createFragment(String pageBuilderID, String sectionId);

}
