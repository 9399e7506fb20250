package app.table.group;

import app.geom.Insets;
import app.table.GraphElement;
import app.view.Realizer;

/**
 * A node that holds a group and can be closed. A closed node takes its closed size; opening it
 * again brings back the open size it had.
 */
public class GroupNode extends GraphElement {
  private boolean autoResize;
  private boolean closed;
  private double closedWidth;
  private double closedHeight;
  private double openWidth;
  private double openHeight;
  private Insets insets = new Insets(0, 0, 0, 0);
  private Insets borderInsets = new Insets(0, 0, 0, 0);

  public boolean isAutoResize() {
    return autoResize;
  }

  public void setAutoResize(boolean autoResize) {
    this.autoResize = autoResize;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * Swaps the node's size: closing keeps the current size as the open size and takes the closed
   * size, opening does the reverse.
   */
  public void setClosed(boolean closed) {
    if (closed == this.closed) return;
    Realizer r = getRealizer();
    double width = r.getWidth();
    double height = r.getHeight();
    if (closed) {
      r.setSize(closedWidth, closedHeight);
      openWidth = width;
      openHeight = height;
    } else {
      r.setSize(openWidth, openHeight);
      closedWidth = width;
      closedHeight = height;
    }
    this.closed = closed;
  }

  public double getClosedWidth() {
    return closed ? getRealizer().getWidth() : closedWidth;
  }

  public double getClosedHeight() {
    return closed ? getRealizer().getHeight() : closedHeight;
  }

  public void setClosedWidth(double width) {
    if (closed) getRealizer().setSize(width, getRealizer().getHeight());
    else closedWidth = width;
  }

  public void setClosedHeight(double height) {
    if (closed) getRealizer().setSize(getRealizer().getWidth(), height);
    else closedHeight = height;
  }

  public double getOpenWidth() {
    return closed ? openWidth : getRealizer().getWidth();
  }

  public double getOpenHeight() {
    return closed ? openHeight : getRealizer().getHeight();
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  public Insets getBorderInsets() {
    return borderInsets;
  }

  public void setBorderInsets(Insets borderInsets) {
    this.borderInsets = borderInsets;
  }
}
