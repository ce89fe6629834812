/*
 * Writes debug output through the library logger, either as a plain message or as one message that
 * lists every key and value of a dictionary.
 */
package com.bea.opencontrols.util;

import com.bea.opencontrols.OpenControls;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openkernel.log.IOKLogger;

public class DebugUtility
{
    private static IOKLogger logger = OpenControls.GetLibraryLogger(DebugUtility.class);
    public static void LogDictionaryEntries(IXPDictionary dictionary)
    {
        String output = "";
        // All entries are gathered into one string before a single Debug call, one "Map['key'] =
        // 'value'" line each; an empty dictionary logs an empty string.
        IXPEnumerator enumerator = dictionary.GetKeys();

        while(enumerator.MoveNext())
        {
            output += "Map['" + enumerator.GetCurrent() + "'] = '" + dictionary.GetElement(enumerator.GetCurrent()) + "'\n";
        }
        logger.Debug(output);
    }

    public static void Debug(String msg)
    {
        logger.Debug(msg);
    }
}
