/*
 * Score subclass carrying away and home scores; inherited fields stay null.
 */
package com.evrerel.flagship.features.sections.model

class ScoreFooter(var awayScore: String?, var homeScore: String?) : Score(null, null, null)
