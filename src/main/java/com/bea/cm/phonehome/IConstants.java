/*
 * Label and placeholder strings for the phone-home mail subject and body, where each label ends in
 * a space so its value follows directly.
 */
package com.bea.cm.phonehome;

/**
 * Defines the constants used anywhere in the package.
 */
public interface IConstants {

  static final String CUSTOMERINFO_LABEL_CUSTOMERID = "Customer ID: ";

  static final String CUSTOMERINFO_LABEL_SUPPORTID = "Support number: ";
  
  static final String CONFIGURATION_MANAGER_LABEL = "Configuration Manager ";

  static final String NOT_AVAILABLE = "N/A";

  static final String UNKNOWN_VERSION = "(unknown version)";
  
  static final String UNKNOWN = "unknown";

}
