/*
 * JSF tag handler that resolves a message bundle when the framework applies tag attributes to a
 * LoadBundle component, then publishes the bundle as a Map under a variable name in request,
 * session or application scope. Each of the three attributes is either stored on the component as
 * a literal or, when it is a value expression, bound to the component and evaluated once to get
 * the string used now. When the base name contains a slash, the bundle is looked up through
 * XPStringBundle; if that finds nothing or fails, a ResourceBundle wrapped in BundleMap is used
 * instead. release clears the attributes so that a reused tag instance starts empty.
 */
package com.bea.opencontrols.faces;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.webapp.XPControlTag;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class LoadBundleTag
        extends UIComponentTag {
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPControlTag.class);
    private String basename = null;
    private String var = null;
    private String scope = null;

    public void release() {
        super.release();
        this.basename = null;
        this.var = null;
        this.scope = null;
    }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        LoadBundle control = (LoadBundle) component;



        // These working copies hold the effective strings: literal attributes as given, and
        // expression attributes as evaluated below. An expression that evaluates to null leaves
        // its copy null.
        String tmpBasename = this.basename;
        String tmpVar = this.var;
        String tmpScope = this.scope;
        if (this.basename != null) {
            if (isValueReference(this.basename)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.basename);
                control.setValueBinding("Basename", vb);
                Object obj = vb.getValue(context);
                tmpBasename = (obj != null) ? obj.toString() : null;
            } else {
                control.setBasename(this.basename);
            }
        }

        if (this.var != null) {
            if (isValueReference(this.var)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.var);
                control.setValueBinding("Var", vb);
                Object obj = vb.getValue(context);
                tmpVar = (obj != null) ? obj.toString() : null;
            } else {
                control.setVar(this.var);
            }
        }

        if (this.scope != null) {
            if (isValueReference(this.scope)) {
                ValueBinding vb = context.getApplication().createValueBinding(this.scope);
                control.setValueBinding("Scope", vb);
                Object obj = vb.getValue(context);
                tmpScope = (obj != null) ? obj.toString() : null;
            } else {
                control.setScope(this.scope);
            }
        }


        // The bundle locale is the request's locale, or the application default when the request
        // gives none.
        Locale locale = context.getExternalContext().getRequestLocale();
        if (locale == null) {
            locale = context.getApplication().getDefaultLocale();
        }

        // Basename and Var must be non-null after evaluation. Scope may stay null, which means
        // request scope.
        if (tmpBasename == null) {
            throw new NullPointerException("LoadBundle control property Basename cannot be null.");
        }
        if (tmpVar == null) {
            throw new NullPointerException("LoadBundle control property Var cannot be null.");
        }

        Map map = null;
        String message = null;
        // A slash marks a path-style name for XPStringBundle. Any exception there is swallowed and
        // map stays null, so the ResourceBundle lookup below runs; a dotted name such as
        // messages.Labels goes straight to ResourceBundle.
        if (tmpBasename.indexOf("/") != -1) {
            try {
                XPStringBundle bundle = XPStringBundle.GetBundle(tmpBasename, LoadBundleTag.class, new XPLocale(locale));
                if (bundle != null) {
                    map = bundle.GetUnderlyingObject();
                }
            } catch (Exception e) {}
        }

        if (map == null) {
            // The thread context class loader finds bundles on the web application's classpath.
            // ResourceBundle.getBundle throws MissingResourceException rather than returning null
            // when nothing matches.
            ResourceBundle bundle = ResourceBundle.getBundle(tmpBasename, locale, Thread.currentThread().getContextClassLoader());
            if (bundle != null) {
                map = new BundleMap(bundle);
            }
        }

        if (map == null) {
            logger.Error("Unable to find resource bundle using bundle name: '" + tmpBasename + "'.");
        } else {
            // Scope is compared ignoring case. Any value other than request, session or
            // application stores nothing and logs nothing.
            if ((tmpScope == null) || ("request".equalsIgnoreCase(tmpScope))) {
                context.getExternalContext().getRequestMap().put(tmpVar, map);
            } else if ("session".equalsIgnoreCase(tmpScope)) {
                context.getExternalContext().getSessionMap().put(tmpVar, map);
            } else if ("application".equalsIgnoreCase(tmpScope)) {
                context.getExternalContext().getApplicationMap().put(tmpVar, map);
            }
        }
    }

    public void setBasename(String basename) {
        this.basename = basename;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * The JSF application uses this type string to create the LoadBundle component; the null
     * renderer type means no renderer is attached.
     */
    public String getComponentType() {
        return "com.bea.opencontrols.faces.LoadBundle";
    }

    public String getRendererType() {
        return null;
    }
}
