package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPInputStream;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.faces.context.FacesContext;

/**
 * This is a utility class that is used to obtain resources embedded in the web application.  A resource can be
 * anything from CSS to HTML to images.<br/><br/>
 * To use this, simply call
 * <pre>
 *    XPResource res = XPResource.GetResource("/foo.jpg", this.getClass());
 *    XPInputStream  istream = res.GetInputStream();
 *    ...
 *    istream.Close();
 * </pre>
 * Here, <code>res</code> will be null in the case where a matching location is not found for the resource,
 * so you must check it.
 * <p>If using the 
 * {@link #GetResource(java.lang.String, java.lang.Class)} call, no locale is applied and only the default
 * resource will be retrieved.</p>
 * <p>If using the {@link #GetResource(java.lang.String, java.lang.Class, XPLocale)} call, a locale key is generated and
 * will be used to attempt to load a locale specific resource.  A key is permuted based on the following rules:</p>
 * <ol>
 * <li>A locale-specific instance of a resource at path <code>xxx/yyy/zzz.foo</code> with a language MM and
 * country DD shall have a key named <code>xxx/yyy/mm_dd/zzz.foo</code>.</li>
 * <li>A locale-specific instance of a resource at path <code>xxx/yyy/zzz.foo</code> with a language MM shall
 * have a key named <code>xxx/yyy/mm/zzz.foo</code>.</li>
 * <li>If a key is not found, it will be searched in this order and the first resource that is found is used<ol>
 * <li>The locale permutations based on rules above</li>
 * <li>The resource with no locale permutation</li>
 * <li>Null</li>
 * </ol></li>
 * </ol>
 * When storing resources in jars, the following standard applies:<ol>
 * <li>All resources are placed under a directory called <code>resources/</code> at the root of the classpath.</li>
 * <li>A resource called <code>xxx/yyy/xxx.foo</code> is located at <code>resources/xxx/yyy/xxx.foo</code>.</li>
 * <li>A locale other than the default is located at <code>resources/xxx/yyy/mm/xxx.foo</code> or
 *     <code>resources/xxx/yyy/mm_dd/xxx.foo</code></ol>
 * <p>To override any resource, simply place this in the directory specified in the init param
 * <code>com.bea.opencontrols.EXTERNAL_RESOURCE_DIRECTORY</code>, with the resource key appended to it.  If an
 * external resource is available, it will be loaded instead of the version under the classpath.</p>
 */
public class XPResource
{
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPResource.class);    

    private XPInputStream stream = null;
    private String key = null;
    
    private static final String WEBRESOURCES_DIRECTORY = "resources";
    
    /**
     * Gets a resource without applying any locale.
     * @param   resourceKey                   a reference to the resource, the resource key using "/" as the directory
     *                                        delimiter and case sensitive for the full path
     * @param   requestingClass               the class that is requesting the resouce; this is needed to determine
     *                                        which class loader to use for loading the resource
     * @return                                the XPResource or null if the resource isn't found, note that you must
     *                                        close its input stream to avoid resource leaks
     * @throws  NullPointerException          if requestingClass is null
     */
    public static XPResource GetResource(String resourceKey, Class requestingClass)
    {
        return GetResource(resourceKey, requestingClass, null);
    }

    /**
     * Gets a resource, first from the external resource directory if one is configured, then from the
     * <code>resources</code> directory on the class loader of the requesting class.
     * @param   resourceKey                   a reference to the resource, the resource key using "/" as the directory
     *                                        delimiter and case sensitive for the full path
     * @param   requestingClass               the class that is requesting the resouce; this is needed to determine
     *                                        which class loader to use for loading the resource
     * @param   locale                        the locale to use for loading the resource, or null to not use any
     * @return                                the XPResource or null if the resource isn't found, note that you must
     *                                        close its input stream to avoid resource leaks
     * @throws  NullPointerException          if requestingClass is null
     */
    public static XPResource GetResource(String resourceKey, Class requestingClass, XPLocale locale)
    {
        if( requestingClass == null )
            throw new NullPointerException("requestingClass");
        InputStream resource = null;
        // This records which permutation matched, so callers can tell a locale-specific hit from
        // the default.
        String newkey = null;
        final String EXTERNAL_RESOURCE_DIRECTORY = "com.bea.opencontrols.EXTERNAL_RESOURCE_DIRECTORY";

        String extResDir = null;
        FacesContext context = FacesContext.getCurrentInstance();
        if( context != null )
        {
            // The override directory comes from a web-app init parameter and is read only while a
            // FacesContext is current. Outside JSF only the classpath is searched.
            extResDir = context.getExternalContext().getInitParameter(EXTERNAL_RESOURCE_DIRECTORY);
            if( extResDir != null && !"".equals(extResDir) )
            {
                // Trailing "/" or "\" are stripped and backslashes become "/", so joining with a
                // key that starts with "/" gives exactly one separator. For example, "C:\res\"
                // becomes "C:/res", and key "/img/a.gif" maps to "C:/res/img/a.gif".
                while( extResDir.endsWith("/") || extResDir.endsWith("\\") )
                {
                    extResDir = extResDir.substring(0, extResDir.length()-1);
                }
                extResDir = extResDir.replace('\\', '/');
            }
        }
        
        // getClassLoader() returns null for classes on the bootstrap loader, so the lookup falls
        // back to the thread context loader and then to this class's loader.
        ClassLoader loader = requestingClass.getClassLoader();
        if( loader == null )
            loader = Thread.currentThread().getContextClassLoader();
        if( loader == null )
            loader = XPResource.class.getClassLoader();
        
        // Keys come most specific first and the first hit ends the search, so a locale match
        // always wins over the default.
        String[] keys = GetKeyPermutations(resourceKey, locale);
        for(int i = 0; i < keys.length; i++)
        {
            // first, check the override directory by converting the key to a fs path
            if( extResDir != null && !"".equals(extResDir) )
            {
                try
                {
                    // For each key the external directory is tried before the classpath. An
                    // override file beats the classpath copy of that same key, but a classpath
                    // locale resource still beats an external default.
                    File file = new File(extResDir + keys[i]);
                    if( file.exists() )
                    {
                        resource = new FileInputStream(file);
                        if( resource != null )
                        {
                            newkey = keys[i];
                            break;
                        }
                    }
                }
                catch(Exception e)
                {
                    // A file that exists but cannot be opened is logged and skipped. The search
                    // then falls through to the classpath for the same key.
                    logger.Warn("Error opening resource file " + extResDir + keys[i], e);
                }
            }

            // next, check caller's classpath
            resource = loader.getResourceAsStream(WEBRESOURCES_DIRECTORY + keys[i]);
            if( resource != null )
            {
                newkey = keys[i];
                break;
            }
        }

        // The caller owns the returned stream and must close it.
        if( resource != null )
        {
            return new XPResource(new XPInputStream(resource), newkey);
        }
        else
            return null;
    }
    
    private XPResource(XPInputStream stream, String key)
    {
        this.stream = stream;
        this.key = key;
    }
    
    public XPInputStream GetInputStream()
    {
        return this.stream;
    }

    public String GetKey()
    {
        return this.key;
    }

    /**
     * Key "img/logo.gif" with language "FR" and country "CA" yields "/img/fr_ca/logo.gif",
     * "/img/fr/logo.gif" and "/img/logo.gif". A null locale or empty language yields only the
     * default key. A country without a language is ignored. A null key throws
     * NullPointerException.
     */
    protected static String[] GetKeyPermutations(String key, XPLocale locale)
    {
        // clean the key to start with a /
        key = (key.startsWith("/") ? "" : "/") + key;
        ArrayList permutes = new ArrayList();
        int index = key.lastIndexOf("/");
        String keyDir = (index != -1 ? key.substring(0, index+1) : "");
        String keyFile = (index != -1 ? key.substring(index+1) : key);
        if( locale != null )
        {
            String lang = locale.GetLanguage();
            String country = locale.GetCountry();
            if( lang != null && !"".equals(lang) )
            {
                lang = lang.toLowerCase();
                if( country != null && !"".equals(country) )
                {
                    country = country.toLowerCase();
                    permutes.add(keyDir + lang+"_"+country + "/" + keyFile);
                }
                permutes.add(keyDir + lang + "/" + keyFile);
            }
        }
        permutes.add(key);

        return (String[])permutes.toArray(new String[0]);
    }
}
