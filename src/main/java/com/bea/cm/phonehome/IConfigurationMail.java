package com.bea.cm.phonehome;

import com.bea.cm.service.ApplicationInfo;

import java.io.IOException;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * Interface to construct the configuration mail body and attachment.
 */
public interface IConfigurationMail {

  /**
   * Sets the map of configuration applications
   */
  void setApplicationsInfo(final Map<String, ApplicationInfo> map);

  /**
   * Sets the instance capable of generating the byte stream for the current config file.
   */
  void setConfigurationZip(IConfigurationZip zip);

  /**
   * Sends the current configuration along with all application info to the configured recipient.
   */
  void send() throws IOException, MessagingException;

}
