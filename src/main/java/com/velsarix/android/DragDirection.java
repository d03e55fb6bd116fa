package com.velsarix.android;

/**
 * Represents the direction of a drag gesture.
 *
 * @see DragConstraint constraint holding direction of drag.
 */
public enum DragDirection {
  /**
   * Order sets the ordinal, which ordinal-indexed switch tables depend on.
   */
  UP,
  DOWN;

}
