/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

public class ExifInvalidFormatException extends Exception {
  public ExifInvalidFormatException(String message) {
    super(message);
  }
}
