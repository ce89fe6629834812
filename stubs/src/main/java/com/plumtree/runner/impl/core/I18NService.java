// Stand-in for the proxy runtime's management API: the localization service (messages read through XPResourceManager).
package com.plumtree.runner.impl.core;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import com.plumtree.openfoundation.internationalization.IXPResourceManager;
import com.plumtree.openfoundation.internationalization.XPResourceManager;
import com.plumtree.runner.i18n.II18NService;
import com.plumtree.runner.i18n.IMessage;

/**
 * Messages from message files <dir>/<language>/<set>.xml as XPResourceManager reads them. The
 * folder is the system property runner.i18n.dir, else the class-path folder "i18n". A language
 * without a file falls back to its primary language, then to English.
 */
public class I18NService implements II18NService
{
    public static final String DIR_PROPERTY = "runner.i18n.dir";
    public static final String DEFAULT_LANGUAGE = "en";

    private File dir;
    private IXPResourceManager resources;

    public String GetUserLanguage(HttpServletRequest request, String fallbackLanguage)
    {
        Locale locale = request == null ? null : request.getLocale();
        if (locale == null || locale.getLanguage().length() == 0)
        {
            return fallbackLanguage != null ? fallbackLanguage : DEFAULT_LANGUAGE;
        }
        return locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public String GetMessage(IMessage message, String language)
    {
        String set = message.getMessageSet().getFileName();
        return resources().GetString(message.getMessageID(), set, languageFor(set, language));
    }

    private String languageFor(String set, String language)
    {
        String lang = language == null ? DEFAULT_LANGUAGE : language;
        if (has(lang, set))
        {
            return lang;
        }
        int dash = lang.indexOf('-') >= 0 ? lang.indexOf('-') : lang.indexOf('_');
        if (dash > 0 && has(lang.substring(0, dash), set))
        {
            return lang.substring(0, dash);
        }
        return DEFAULT_LANGUAGE;
    }

    private boolean has(String language, String set)
    {
        return new File(new File(dir(), language), set + ".xml").isFile();
    }

    private synchronized IXPResourceManager resources()
    {
        if (resources == null)
        {
            resources = XPResourceManager.CreateResourceManager(dir().getPath());
        }
        return resources;
    }

    private synchronized File dir()
    {
        if (dir == null)
        {
            String configured = System.getProperty(DIR_PROPERTY);
            if (configured != null)
            {
                dir = new File(configured);
            }
            else
            {
                URL url = I18NService.class.getClassLoader().getResource("i18n");
                if (url == null || !"file".equals(url.getProtocol()))
                {
                    throw new IllegalStateException("No message folder: set " + DIR_PROPERTY + " or put i18n/ on the class path");
                }
                try
                {
                    dir = new File(url.toURI());
                }
                catch (URISyntaxException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
        return dir;
    }
}
