/*
 * A process-wide singleton holding four strings fixed at construction. Init builds it and
 * GetInstance hands it out, and both are synchronized on the class. A caller of GetInstance
 * therefore sees either null or a fully built helper.
 */
package com.bea.baseappkit.helpers;

/**
 * Holds the image server URLs of the application, set once at startup by
 * InitializeImageServerHelper and handed out through BaseApp.getImageServerURLHelper.
 */
public class ImgSvrURLHelper {

    private static ImgSvrURLHelper m_instance = null;

    private String m_strBaseURL;
    private String m_strSecureBaseURL;
    private String m_strImageServerFolder;
    private String m_strAppName;

    /**
     * Private, so Init is the only way to create a helper.
     */
    private ImgSvrURLHelper(String baseURL, String secureBaseURL, String imageServerFolder, String appName) {
        m_strBaseURL = baseURL;
        m_strSecureBaseURL = secureBaseURL;
        m_strImageServerFolder = imageServerFolder;
        m_strAppName = appName;
    }

    /**
     * Creates the shared helper. With bReplace false an earlier helper is kept.
     *
     * @param baseURL image server base URL
     * @param secureBaseURL image server base URL for secure pages
     * @param imageServerFolder name of the image server folder
     * @param appName application name
     * @param bReplace true to replace a helper created by an earlier call
     */
    public static synchronized void Init(String baseURL, String secureBaseURL, String imageServerFolder,
            String appName, boolean bReplace) {
        // The first call always creates the helper, and later calls replace it only when bReplace
        // is true. For example, Init(a, b, c, d, false) after an earlier Init keeps the earlier
        // URLs.
        if (m_instance == null || bReplace) {
            m_instance = new ImgSvrURLHelper(baseURL, secureBaseURL, imageServerFolder, appName);
        }
    }

    /**
     * @return the helper created by Init, or null before Init has run
     */
    public static synchronized ImgSvrURLHelper GetInstance() {
        return m_instance;
    }
}
