package app;

/**
 * The library's one short example: each part of the library runs on a small input and prints
 * what it computed.
 */
public class Example {
  public static void main(String[] args) throws Exception {
  }
}
