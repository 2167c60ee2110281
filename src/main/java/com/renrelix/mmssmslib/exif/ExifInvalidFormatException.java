package com.renrelix.mmssmslib.exif;

/**
 * Exception of EXIF library, occurs when invalid exif binary block detected
 */
public class ExifInvalidFormatException extends Exception {

  /**
   * Standard Constructor
   *
   * @param message Describes detail about this exception
   */
  public ExifInvalidFormatException(String message) {
    // The message is passed straight to Exception, so getMessage() returns it unchanged.
    super(message);
  }
}
