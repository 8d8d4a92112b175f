// Stand-in for the NSFW image check's exception (io.github.devzwy:nsfw is not served).
package io.github.devzwy.nsfw;

public class NSFWException extends Exception {
  public NSFWException(String message) {
    super(message);
  }
}
