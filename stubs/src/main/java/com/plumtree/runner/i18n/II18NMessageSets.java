// Stand-in for the proxy runtime's management API: a localized message set.
package com.plumtree.runner.i18n;

/** A message set, named by the base name of its message files. */
public interface II18NMessageSets
{
    String getFileName();
}
