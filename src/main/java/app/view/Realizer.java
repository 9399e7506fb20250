/*
 * Holds an element's location and size as four plain numbers, all starting at 0, with no checks on
 * the values set.
 */
package app.view;

/**
 * The drawn frame of a graph element: its location and size.
 */
public class Realizer {
  private double x;
  private double y;
  private double width;
  private double height;

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public void setFrame(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    // Size goes through setSize, so a subclass that overrides setSize also sees the sizes set by
    // setFrame.
    setSize(width, height);
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
