/*
 * Holds one value for JSF state saving, converting between the library's XP collection, date and
 * locale types and the Java objects JSF stores. saveState turns the wrapped value into its Java
 * form, and restoreState rebuilds an XP form from that. A round trip can therefore change the
 * concrete type: any IXPList comes back as an XPArrayList, and any IXPDictionary other than an
 * XPHashtable comes back as an XPHashtable. Values of other types pass through both directions
 * unchanged.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPHashtable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;

/**
 * An internal implementation class that wraps an object as a JSF <code>StateHolder</code>.  Lists, dictionaries,
 * dates and locales are saved as their standard Java counterparts and restored as the corresponding XP types.
 */
public class XPStateWrapper implements StateHolder
{
    /**
     * Only reported and set; it is not part of the saved state.
     */
    private boolean tranzient = false;
    private Object wrapped = null;
    
    /**
     * JSF restores a StateHolder by creating it with a public no-argument constructor and then
     * calling restoreState.
     */
    public XPStateWrapper()
    {
    }

    public XPStateWrapper(Object wrapped)
    {
        this.wrapped = wrapped;
    }
    
    public boolean isTransient()
    {
        return this.tranzient;
    }

    public void restoreState(FacesContext context, Object obj)
    {
        // ArrayList is tested before HashMap, and subclasses of either also match. A list or map
        // of any other class is kept as it is.
        if( obj instanceof ArrayList )
        {
            XPArrayList xpList = new XPArrayList();
            ArrayList list = (ArrayList)obj;
            for(int i = 0; i < list.size(); i++)
                xpList.Add(list.get(i));
            this.wrapped = xpList;
        }
        else if( obj instanceof HashMap )
            this.wrapped = new XPHashtable((HashMap)obj);
        else if( obj instanceof Date )
            this.wrapped = new XPDateTime((Date)obj);
        else if( obj instanceof Locale )
            this.wrapped = new XPLocale((Locale)obj);
        else
            this.wrapped = obj;
    }

    public Object saveState(FacesContext context)
    {
        // The list test comes first, so a value that is both an IXPList and an IXPDictionary is
        // saved as a list.
        if( this.wrapped instanceof IXPList )
        {
            ArrayList list = new ArrayList();
            IXPList xpList = (IXPList)wrapped;
            for(int i = 0; i < xpList.GetSize(); i++)
                list.add(xpList.GetElement(i));
            return list;
        }
        else if( this.wrapped instanceof IXPDictionary )
        {
            if( this.wrapped instanceof XPHashtable )
            {
                return ((XPHashtable)this.wrapped).GetUnderlyingObject();
            }
            else
            {
                HashMap map = new HashMap();
                IXPEnumerator keys = ((IXPDictionary)this.wrapped).GetKeys();
                while( keys.MoveNext() )
                {
                    map.put(keys.GetCurrent(), ((IXPDictionary)this.wrapped).GetElement(keys.GetCurrent()));
                }
                return map;
            }
        }
        else if( this.wrapped instanceof XPDateTime )
        {
            return ((XPDateTime)this.wrapped).GetUnderlyingObject();
        }
        else if( this.wrapped instanceof XPLocale )
        {
            return ((XPLocale)this.wrapped).GetUnderlyingObject();
        }
        else
            return this.wrapped;
    }

    public void setTransient(boolean transient1)
    {
        tranzient = transient1;
    }

    protected Object getWrappedState()
    {
        return wrapped;
    }
}
