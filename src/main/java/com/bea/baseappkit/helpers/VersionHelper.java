/*
 * Parses the version file of one settings folder into a single line of text and publishes it in a
 * static field shared by all instances. LoadVersionXML must succeed before GetVersionMessage
 * returns anything but the default text; both the write and the read are synchronized.
 */
package com.bea.baseappkit.helpers;

import com.plumtree.openfoundation.io.XPFileSystemObject;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.xml.dom.XPBuilder;
import com.plumtree.openfoundation.xml.dom.XPDocument;
import com.plumtree.openfoundation.xml.dom.XPElement;
import com.plumtree.openfoundation.xml.dom.XPNodeList;

/**
 * Reads the application's version.xml from a settings folder:
 * <pre>
 * &lt;version name="app" version="1.0"&gt;
 *   &lt;components&gt;&lt;component name="part" version="1.0"/&gt;&lt;/components&gt;
 * &lt;/version&gt;
 * </pre>
 * The message built from the last file read is kept for GetVersionMessage.
 */
public class VersionHelper {

    public static final String VERSION_FILE = "version.xml";

    /**
     * Static and replaced only by a successful load, so every instance reads the message of the
     * most recent file loaded by any instance.
     */
    private static String m_strVersionMessage = "Version information not loaded.";

    private String m_strSettingsDir;

    public VersionHelper(String settingsDir) {
        m_strSettingsDir = settingsDir;
    }

    /**
     * Loads version.xml; throws XPException when the file is missing or not well-formed.
     */
    public void LoadVersionXML() {
        XPDocument doc = XPBuilder.LoadDocument(m_strSettingsDir + XPFileSystemObject.GetPathSeparator() + VERSION_FILE);
        XPElement root = doc.GetDocumentElement();

        XPStringBuilder msg = new XPStringBuilder("Version: ");
        // For the sample file this starts the message as "Version: app 1.0", and each component
        // then adds "; part 1.0".
        msg.Append(root.GetAttribute("name") + " " + root.GetAttribute("version"));

        XPNodeList components = root.GetElementsByTagName("component");
        for (int i = 0; i < components.GetLength(); i++) {
            XPElement component = (XPElement) components.Item(i);
            msg.Append("; " + component.GetAttribute("name") + " " + component.GetAttribute("version"));
        }
        // Set only after the whole file has been read, so a load that throws leaves the earlier
        // message in place.
        setVersionMessage(msg.ToString());
    }

    private static synchronized void setVersionMessage(String msg) {
        m_strVersionMessage = msg;
    }

    public static synchronized String GetVersionMessage() {
        return m_strVersionMessage;
    }
}
