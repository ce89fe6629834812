// Stand-in for the proxy runtime's management API: the localization service.
package com.plumtree.runner.i18n;

import javax.servlet.http.HttpServletRequest;

/** Localized messages and the user's language. */
public interface II18NService
{
    /** The request's language (e.g. "en" or "ja-JP"); the fallback when the request names none. */
    String GetUserLanguage(HttpServletRequest request, String fallbackLanguage);

    /** The message in that language, or in English when the language has no message file. */
    String GetMessage(IMessage message, String language);
}
