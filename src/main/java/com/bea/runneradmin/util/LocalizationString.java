/*
 * Wraps an integer message ID as an IMessage whose message set names the ptmsgs_adminui file, so
 * localization code can look up admin UI text by ID.
 */
package com.bea.runneradmin.util;

import com.plumtree.runner.i18n.II18NMessageSets;
import com.plumtree.runner.i18n.IMessage;

public class LocalizationString implements IMessage
{

  private static II18NMessageSets ADMINUI;

  /**
   * @param _nID The message ID to use.
   */
  public LocalizationString(int _nID) {
    m_nMessageID = _nID;
  }

  /**
   * @see com.plumtree.runner.i18n.IMessage#getMessageID()
   */
  public int getMessageID() {
    return m_nMessageID;
  }

  /**
   * @see com.plumtree.runner.i18n.IMessage#getMessageSet()
   */
  public II18NMessageSets getMessageSet() {
    // The set is built on the first call and kept in the static field, so every instance shares
    // one set.
    if (null == ADMINUI) {
      ADMINUI = new AdminUIMessageSet();
    }

    return ADMINUI;
  }

  private class AdminUIMessageSet implements II18NMessageSets {

    /**
     * @see com.plumtree.runner.i18n.II18NMessageSets#getFileName()
     */
    public String getFileName() {
      return "ptmsgs_adminui";
    }
  }

  protected int m_nMessageID;
}
