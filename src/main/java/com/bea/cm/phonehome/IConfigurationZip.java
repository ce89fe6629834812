package com.bea.cm.phonehome;

import java.io.IOException;

/**
 * Implementations return the entire zip file as one byte array.
 */
public interface IConfigurationZip {

  /**
   * Returns bytes of the current configuration zip file
   * @return the zip file as array of bytes
   * @throws IOException
   */
  public byte[] getBytes() throws IOException;

}
