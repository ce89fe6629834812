/*
 * Configures the pagelets page by naming its list bean "pageletlist", its editor bean
 * "editpagelet", and its help anchors and topics.
 */
package com.bea.runneradmin.beans.pages;

/**
 * PageletsPageBean
 *
 */
public class PageletsPageBean extends PageBean
{

  protected String getListBeanName()
  {
    return "pageletlist";
  }

  protected String getEditorBeanName()
  {
    return("editpagelet");
  }

  public String getMainHelpPage() {
      return "#runneradminui/rr_applications_pagelets.htm";
  }

  public String getEditHelpPage() {
      return "#runneradminui/rr_applications_configurepagelet.htm";
  }

  /**
   * Each call builds a fresh five-element array, so a caller that changes it does not affect later
   * calls.
   */
  public String[] getHelpTopics() {
      return new String[] {"General", "Location", "Parameters", "Metadata", "Consumers"};
  }

}
