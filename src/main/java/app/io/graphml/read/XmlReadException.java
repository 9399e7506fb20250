package app.io.graphml.read;

/**
 * Thrown when a node cannot be read from its element.
 */
public class XmlReadException extends Exception {
  public XmlReadException(String message) {
    super(message);
  }
}
