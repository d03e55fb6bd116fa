package com.velsarix.android;

/**
 * Told by the pop-up layer when its message has been swiped away.
 */
public interface AppMessageCallback {
  void onSwipeComplete();
}
