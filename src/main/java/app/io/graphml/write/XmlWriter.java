package app.io.graphml.write;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML text element by element; the calls chain. An element whose namespace is not its
 * parent's declares it as the default namespace. Each child element starts an indented line.
 */
public class XmlWriter {
  private final StringBuilder out = new StringBuilder();
  /** Name and namespace of each open element, innermost first. */
  private final Deque<String[]> open = new ArrayDeque<>();
  private boolean inStartTag;

  public XmlWriter startElement(String name, String namespace) {
    String ns = namespace == null ? "" : namespace;
    String parentNs = open.isEmpty() ? "" : open.peek()[1];
    if (inStartTag) out.append('>');
    if (!open.isEmpty()) newLine(open.size());
    out.append('<').append(name);
    inStartTag = true;
    open.push(new String[] {name, ns});
    return ns.equals(parentNs) ? this : attribute("xmlns", ns);
  }

  /** Adds an attribute to the element just started. */
  public XmlWriter attribute(String name, String value) {
    out.append(' ').append(name).append("=\"");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\t': case '\n': case '\r': out.append("&#").append((int) c).append(';'); break;
        default: out.append(c);
      }
    }
    out.append('"');
    return this;
  }

  public XmlWriter attribute(String name, double value) {
    return attribute(name, Double.toString(value));
  }

  public XmlWriter attribute(String name, boolean value) {
    return attribute(name, Boolean.toString(value));
  }

  /** Ends the innermost open element. */
  public XmlWriter endElement() {
    String name = open.pop()[0];
    if (inStartTag) {
      out.append("/>");
      inStartTag = false;
    } else {
      newLine(open.size());
      out.append("</").append(name).append('>');
    }
    return this;
  }

  private void newLine(int depth) {
    out.append('\n').append("  ".repeat(depth));
  }

  /** @return the text written so far */
  public String toString() {
    return out.toString();
  }
}
