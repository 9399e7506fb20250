package app.io.graphml.write;

/**
 * Thrown when a node cannot be written.
 */
public class XmlWriteException extends Exception {
  public XmlWriteException(String message) {
    super(message);
  }
}
