// Stand-in for the proxy runtime's management API: links of the management object to the shared libraries.
package com.plumtree.runner.impl.core;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.factory.OKHttpFactory;
import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.http.IOKHttpService;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.ISecurityConfig;
import com.plumtree.security.SecurityFactory;

/** The runtime's links to the shared libraries: logging, HTTP, the security service. */
final class Kernel
{
    /** The name of the runtime's log service. */
    static final String LOG_SERVICE = "Runner";

    private static IOKLogService logService;
    private static IOKHttpService httpService;

    private Kernel()
    {
    }

    static synchronized IOKLogger logger(String component, Class<?> c)
    {
        if (logService == null)
        {
            logService = OKLogFactory.getInstance(LOG_SERVICE, false);
        }
        return logService.GetLogger(logService.GetComponent(component), c);
    }

    /** The HTTP client (over java.net). */
    static synchronized IOKHttpService httpService()
    {
        if (httpService == null)
        {
            httpService = OKHttpFactory.getInstance(null);
        }
        return httpService;
    }

    static IOKUrl toUrl(String url)
    {
        if (url == null || url.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return httpService().CreateUrl(url.trim());
        }
        catch (XPException e)
        {
            return null;
        }
    }

    static String fromUrl(IOKUrl url)
    {
        return url == null ? null : url.GetCanonicalForm();
    }

    /** The security service with its default settings (its seed file; see SecurityFactory). */
    static ISecurityConfig createSecurityConfig()
    {
        return SecurityFactory.createSecurity(null);
    }
}
