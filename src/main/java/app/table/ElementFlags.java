/*
 * Filters graph elements by selection state. Each element kind is matched against one int bitmask
 * that says whether selected elements, unselected elements, or both are accepted. accepts() reads
 * selection through the owning GraphHost for nodes and edges, and directly from the element for
 * other kinds. Since ALL is -1, every bit is set, so both the SELECTED and UNSELECTED tests pass.
 */
package app.table;

import diagram.base.Edge;
import diagram.base.Node;
import graph.filter.ElementFilter;

/**
 * A collection of element type acceptance flags as an implementation of
 * {@link ElementFilter}.
 */
public class ElementFlags implements ElementFilter {
  /**
   * A flag designating the selected elements.
   * @see #getNodeFlags
   * @see #getEdgeFlags
   * @see #getLabelFlags
   * @see #getPortFlags
   */
  public static final int SELECTED = 1;
  /** 
   * A flag designating the unselected elements.
   * @see #getNodeFlags
   * @see #getEdgeFlags
   * @see #getLabelFlags
   * @see #getPortFlags
   */
  public static final int UNSELECTED = 2;
  /**
   * A flag designating all graph elements.
   * @see #getNodeFlags
   * @see #getEdgeFlags
   * @see #getLabelFlags
   * @see #getPortFlags
   */
  public static final int ALL = -1;
  /**
   * Supplies the node and edge realizers whose selection state accepts() reads, so it must resolve
   * every Node and Edge that is passed in.
   */
  final GraphHost owner;
  int nodeFlags, edgeFlags, labelFlags, portFlags;

  /**
   * By default, all four element kinds accept only selected elements.
   */
  public ElementFlags(GraphHost owner)
  {
    this(owner,SELECTED,SELECTED,SELECTED,SELECTED);
  }
  
  public ElementFlags(GraphHost owner, int nodeFlags, int edgeFlags, int labelFlags, int portFlags)
  {
    this.owner = owner;
    this.nodeFlags = nodeFlags;
    this.edgeFlags = edgeFlags;
    this.labelFlags = labelFlags;
    this.portFlags = portFlags;
  }
  
  
  public int getNodeFlags() {
    return nodeFlags;
  }

  public void setNodeFlags(int flags) {
    this.nodeFlags = flags;
  }
  
  public int getEdgeFlags() {
    return edgeFlags;
  }

  public void setEdgeFlags(int flags) {
    this.edgeFlags = flags;
  }

  public int getLabelFlags() {
    return labelFlags;
  }

  public void setLabelFlags(int flags) {
    this.labelFlags = flags;
  }
  
  public int getPortFlags() {
    return portFlags;
  }

  public void setPortFlags(int flags) {
    this.portFlags = flags;
  }
  
  /**
   * Each branch picks a mask and tests one bit of it. For example, nodeFlags = UNSELECTED (2)
   * rejects a selected node because 2 & 1 is 0, and ALL (-1) accepts either state. The instanceof
   * checks run in a fixed order and the first match decides. Any other object, null included,
   * returns false.
   */
  public boolean accepts(Object o) {
    if (o instanceof Node)
    {
      Node node = (Node) o;
      if(owner.getNodeRealizer(node).isSelected())
      {
        return (nodeFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (nodeFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    if (o instanceof Edge)
    {
      Edge edge = (Edge) o;

      if(owner.getEdgeRealizer(edge).isSelected())
      {
        return (edgeFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (edgeFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    
    // A bend counts as unselected when it is not selected, or when it has an owner that is
    // disabled. A selected bend on a disabled owner is therefore tested against UNSELECTED, and
    // the portFlags mask decides.
    if (o instanceof BendElement)
    {
      BendElement bend = (BendElement) o;
      if((!bend.isSelected())||
          (bend.getOwner() != null && !bend.getOwner().isEnabled()))
      {
        return (portFlags & ElementFlags.UNSELECTED) != 0;
      }
      else
      {
        return (portFlags & ElementFlags.SELECTED) != 0;
      }
    }
    if (o instanceof EdgeElement)
    {
      EdgeElement edgeItem = (EdgeElement) o;
      if(owner.getNodeRealizer(edgeItem.getNode()).isSelected())
      {
        return (labelFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (labelFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    if (o instanceof NodeElement)
    {
      NodeElement nodeElement = (NodeElement) o;
      if(nodeElement.getRealizer().isSelected())
      {
        return (nodeFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (nodeFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    if (o instanceof PortElement)
    {
      PortElement port = (PortElement) o;
      if(port.isSelected())
      {
        return (portFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (portFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    if (o instanceof LabelElement)
    {
      LabelElement labelElement = (LabelElement) o;
      if(labelElement.getRealizer().isSelected())
      {
        return (labelFlags & ElementFlags.SELECTED) != 0;
      }
      else
      {
        return (labelFlags & ElementFlags.UNSELECTED) != 0;
      }
    }
    return false;
  }
}
