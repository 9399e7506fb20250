package app.io.graphml.read;

import org.w3c.dom.Node;

/**
 * Helpers for reading a namespace aware DOM tree.
 */
public class XmlUtils {
  /**
   * @return the first child element of the node with the local name and namespace, or null
   */
  public static Node findChild(Node node, String localName, String namespace) {
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())
          && namespace.equals(n.getNamespaceURI())) {
        return n;
      }
    }
    return null;
  }
}
