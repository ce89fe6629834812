// Stand-in for the proxy runtime's management API: a localized message reference.
package com.plumtree.runner.i18n;

/** A message: an id in a message set. */
public interface IMessage
{
    int getMessageID();

    II18NMessageSets getMessageSet();
}
