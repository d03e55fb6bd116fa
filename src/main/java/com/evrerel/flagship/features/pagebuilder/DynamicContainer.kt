/*
 * Declares an empty marker interface that has no members.
 */
package com.evrerel.flagship.features.pagebuilder

public interface DynamicContainer
