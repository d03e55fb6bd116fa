/*
 * Declares an empty class with no members, which AppConfig keeps as a list.
 */
package com.config

class SectionConfig
