/*
 * An immutable set of four side widths that is compared by value.
 */
package app.geom;

import java.util.Objects;

/**
 * Space kept free at the four sides of a box.
 */
public class Insets {
  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  /**
   * Arguments come in the order top, left, bottom, right.
   */
  public Insets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Insets)) return false;
    Insets i = (Insets) o;
    return top == i.top && left == i.left && bottom == i.bottom && right == i.right;
  }

  /**
   * The hash uses the same four fields as equals, in the same order.
   */
  public int hashCode() {
    return Objects.hash(top, left, bottom, right);
  }
}
