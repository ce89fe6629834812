/*
 * Loads a resource bundle as a Map while the component's state is restored, and publishes it under
 * a variable name in request, session or application scope. processRestoreState first lets the
 * superclass restore the saved fields through restoreState. It then resolves Basename, Var and
 * Scope, each taken from a value binding when one exists and from the stored field otherwise. A
 * basename containing "/" is tried as an XPStringBundle first. Otherwise, or when that yields no
 * map, a standard ResourceBundle wrapped in BundleMap is used.
 */
package com.bea.opencontrols.faces;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPStringBundle;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Backing component for a LoadBundle tag.
 */
public class LoadBundle extends UIComponentBase {
	private static  IOKLogger logger = OpenControls.GetUtilLogger(LoadBundle.class);
	private String baseName = null;
	private String var = null;
    private String scope = null;


    /**
     * A value binding registered under the key "Basename" takes precedence over the field set by
     * setBasename; its value is cast to String.
     */
    public String getBasename () {
    	ValueBinding vb = getValueBinding("Basename");
    	if (vb !=null) {
        	return  (String)vb.getValue(getFacesContext());
    	}
		return baseName;
	}
	public void setBasename (String baseName) {
		this.baseName = baseName;
	}
	public String getVar () {
    	ValueBinding vb = getValueBinding("Var");
    	if (vb !=null) {
        	return  (String)vb.getValue(getFacesContext());
    	}
		return var;
	}
	public void setVar (String var) {
		this.var = var;
	}

	
    public String getScope () {
    	ValueBinding vb = getValueBinding("Scope");
    	if (vb !=null) {
        	return  (String)vb.getValue(getFacesContext());
    	}
		return scope;
	}
	public void setScope (String scope) {
		this.scope = scope;
	}

	
    /**
     * The array layout must match saveState exactly: index 0 holds the superclass state, 1 var, 2
     * baseName, 3 scope. Changing the order on one side only would put values into the wrong
     * fields.
     */
    public void restoreState(FacesContext context, Object state) {
    	Object [] obj = (Object[])state;
        super.restoreState(context, obj[0]);
        this.var = (String)obj[1];
        this.baseName  = (String)obj[2];
        this.scope    = (String)obj[3];
    }
    public Object saveState(FacesContext context) {
        Object[] state = new Object[4];
        state[0] = super.saveState(context);
        state[1] = var;
        state[2] = baseName;
        state[3]  = scope;
        return (state);
    }
    
    /**
     * Runs after super.processRestoreState, so the getters see restored fields. It throws
     * NullPointerException when Basename or Var resolves to null.
     */
    public void processRestoreState (FacesContext context, Object state) {
    	super.processRestoreState(context, state);
    	
		FacesContext    facesContext = FacesContext.getCurrentInstance();    	
    	Locale locale = facesContext.getExternalContext().getRequestLocale();

    	// With no request locale, the application's default locale is used.
    	if (locale == null) {
        	locale = facesContext.getApplication().getDefaultLocale();
    	}
 	
    	String bn   = getBasename();
    	
    	if (bn == null) {
    		throw new NullPointerException("LoadBundle control property Basename cannot be null.");
    	}

    	String variable = getVar();
    	if (variable == null) {
    		throw new NullPointerException("LoadBundle control property Var cannot be null.");
    	}
    	
    	Map map = null;
    	String message = null;
    	// Any exception from the XPStringBundle lookup is swallowed, leaving map null so the
    	// ResourceBundle lookup below is tried instead.
    	if (bn.indexOf("/") != -1) {
    		try {
    			XPStringBundle bundle = XPStringBundle.GetBundle(bn, LoadBundleTag.class, new XPLocale(locale));
				if (bundle != null) {
					map = bundle.GetUnderlyingObject();
				}
    		}
    		catch (Exception e) {
    			
    		}
    	}
    	if (map == null) {
			
			// The bundle is looked up through the thread's context class loader.
			ResourceBundle bundle = ResourceBundle.getBundle(bn, locale, Thread.currentThread().getContextClassLoader());
			if (bundle != null) {
				map = new BundleMap(bundle);
			}    		
    	}

    	if (map != null) {

            String scope = getScope();
            // A null scope, or "request" in any case, stores into the request map. A scope other
            // than request, session or application stores nothing and logs nothing.
            if (scope == null || "request".equalsIgnoreCase(scope)) {
            	context.getExternalContext().getRequestMap().put(variable, map);
            }
            else if ("session".equalsIgnoreCase(scope) ) {
            	context.getExternalContext().getSessionMap().put(variable, map);
            }
            else if ("application".equalsIgnoreCase(scope)) {
            	context.getExternalContext().getApplicationMap().put(variable, map);
            }


		}
		else {
			logger.Error("Unable to find resource bundle using bundle name: '" + bn + "'.");
		}
    }
    
    /**
     * Returns the component family.
     *
     * @return the family
     */
    public String getFamily() 
    {
        return "com.bea.opencontrols.faces.LoadBundle"; 
    }
}
