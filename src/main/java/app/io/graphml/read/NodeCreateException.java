package app.io.graphml.read;

/**
 * Thrown when a serializer cannot create the node for an element.
 */
public class NodeCreateException extends Exception {
  public NodeCreateException(String message, Throwable cause) {
    super(message, cause);
  }
}
