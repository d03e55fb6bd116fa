/*
 * An empty final implementation of AppMessages that adds no members of its own.
 */
package com.velsarix.android;

public final class AppMessagesImpl implements AppMessages {
}
