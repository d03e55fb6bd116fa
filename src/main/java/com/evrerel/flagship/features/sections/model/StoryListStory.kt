/*
 * A HomepageStory fixed to left alignment with an empty feature name.
 */
package com.evrerel.flagship.features.sections.model

class StoryListStory : HomepageStory(Alignment.LEFT, "")
