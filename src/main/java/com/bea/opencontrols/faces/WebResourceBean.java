/*
 * Read-only Map facade that lets expression language turn a resource path, given as a map key,
 * into a URL reference for the current request's locale. One shared instance is created when the
 * class loads, and its constructor captures an XPResourceRequest from the Faces context current at
 * that moment. Every later get reuses that object but reads the locale from whichever request is
 * current. The other Map methods return fixed answers or throw UnsupportedOperationException.
 */
package com.bea.opencontrols.faces;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.XPResourceRequest;
import com.plumtree.openfoundation.internationalization.XPLocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class WebResourceBean
        implements java.util.Map {


    protected static final String BEAN_NAME = "webResource";
    private static WebResourceBean sBean = new WebResourceBean();

    protected static WebResourceBean getBean() {
        return sBean;
    }


    private XPResourceRequest resourceRequest = null;

    protected WebResourceBean() {
        IXPPageContext context = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance());
        resourceRequest = XPResourceRequest.GetResourceRequest(context);
    }

    public Object get(Object path) {
        // Only a null key returns null; any other key is converted with toString.
        if (path == null && !(path instanceof String))
            return null;

        String pathStr = path.toString();

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The servlet request's preferred locale falls back to the server default when the client
        // sends none.
        return resourceRequest.GetReference(pathStr, new XPLocale(req.getLocale()));
    }

    public void clear() {
        throw new UnsupportedOperationException(this.getClass().getName() + " UnsupportedOperationException");
    }

    /**
     * Every key is reported present and the map non-empty, while keySet, entrySet and values are
     * empty and size is 0, so only get gives meaningful results.
     */
    public boolean containsKey(Object key) {
        return true;
    }

    public boolean containsValue(Object value) {
        return true;
    }

    public Set entrySet() {
        return new HashSet();
    }

    public boolean isEmpty() {
        return false;
    }

    public Set keySet() {
        return new HashSet();
    }

    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException(this.getClass().getName() + " UnsupportedOperationException");
    }

    public void putAll(Map map) {
        throw new UnsupportedOperationException(this.getClass().getName() + " UnsupportedOperationException");

    }

    public Object remove(Object value) {
        throw new UnsupportedOperationException(this.getClass().getName() + " UnsupportedOperationException");
    }

    public int size() {
        return 0;
    }

    public Collection values() {
        return new ArrayList();
    }

}
