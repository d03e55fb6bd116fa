package com.velsarix.android;

/**
 * Represents a drag constraint, defining a drag direction and a constraint value.
 */
public final class DragConstraint {

  /**
   * The direction of the drag (UP or DOWN).
   */
  public final DragDirection direction;

  /**
   * Compared by value in equals and mixed into hashCode, so changing it changes equality.
   */
  public final int constraint;

  public DragConstraint(DragDirection direction, int threshold) {
    this.direction = direction;
    this.constraint = threshold;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Rejects null and other types, since instanceof is false for null.
    if (!(other instanceof DragConstraint)) return false;
    DragConstraint otherObject = (DragConstraint) other;
    if (this.direction != otherObject.direction) return false;
    if (this.constraint != otherObject.constraint) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Throws NullPointerException if direction is null, although equals accepts a null direction.
    int result = this.direction.hashCode();
    // Standard 31-multiplier combine; for example, a direction hash of 10 with constraint 5 gives
    // 315.
    result = 31 * result + Integer.hashCode(this.constraint);
    return result;
  }

  @Override
  public String toString() {
    return "DragConstraint(direction=" + direction + ", constraint=" + constraint + ')';
  }
}
