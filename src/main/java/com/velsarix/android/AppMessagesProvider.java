/*
 * Exposes one shared EventDispatcher, which is created when the class first loads.
 */
package com.velsarix.android;

public abstract class AppMessagesProvider {
  public static final EventDispatcher appMessagesHolder = new EventDispatcher();
}
