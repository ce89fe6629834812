package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.data.XPSimpleDataList;
import com.plumtree.openfoundation.io.XPIOException;

/**
 * Data-list control whose contents can be re-rendered through Ajax; the refresh itself is done by
 * its renderer.
 */
public class Repeater extends XPSimpleDataList implements IXPRefreshControl
{
    /**
     * Plain field, not a stored property like "Validated"; it is read by RepeaterRenderer to
     * decide whether template data must be reloaded.
     */
    private boolean refreshed = false;
    
    //constructor
    public Repeater()
    {
        // Must match the renderer type returned by RepeaterTag.getRendererType, or a different
        // renderer is used.
        setRendererType("com.bea.opencontrols.layout.Repeater");
    }

    public String getFamily()
    {
        return "com.bea.opencontrols.layout.Repeater";
    }

    public void Refresh(IXPPageContext context) throws XPIOException
    {
        // Refresh is a silent no-op unless the current renderer supports refreshing.
        IXPRenderer renderer = getControlRenderer();
        if(renderer instanceof IXPRefreshRenderer) {
            ((IXPRefreshRenderer)renderer).Refresh(context, this);
        }
    }

    public String getContainerId()
    {
        // Example: client id "r1" gives container id "r1_Container".
        return getClientId()+"_Container";
    }

    public boolean isRefreshed()
    {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed)
    {
        this.refreshed = refreshed;
    }

    public boolean isValidated()
    {
          return getBooleanPropertyValue("Validated", false);
    }

    public void setValidated(boolean validated)
    {
          setBooleanPropertyValue("Validated", validated);
    }

    /**
     * Retrieves the data for a new data row.
     * @return the custom data to return with the new data row
     */
    protected Object GetAddItemData() { return null; }

    /**
     * Gets the JavaScript object name for the <CODE>Repeater</CODE> control.
     * @return the JavaScript object name
     */
    public String getJsObjectName()
    {
        // Null when unset; RepeaterRenderer then creates no window-level variable.
        return (String) getPropertyValue("JsObjectName");
    }
    /**
     * Sets the JavaScript object name for the <CODE>Repeater</CODE> control.
     * @param javaScriptObjectName the JavaScript object name
     */
    public void setJsObjectName(String javaScriptObjectName)
    {
        setPropertyValue("JsObjectName", javaScriptObjectName);
    }

    /**
     * Indicates whether data is mirrored on the client.
     * @return <CODE>true</CODE> if data is mirrored on the client; <CODE>false</CODE>
     * otherwise. The default value is false.
     */
    public boolean isMirrorDataOnClient()
    {
        return getBooleanPropertyValue("MirrorDataOnClient", false);
    }
    /**
     * Specifies whether data is mirrored on the client.
     * @param mirrorDataOnClient <CODE>true</CODE> if data is mirrored on the client;
     * <CODE>false</CODE> otherwise. The default value is false.
     */
    public void setMirrorDataOnClient(boolean mirrorDataOnClient)
    {
        setBooleanPropertyValue("MirrorDataOnClient", mirrorDataOnClient);
    }

    /**
     * Obtains the <CODE>Repeater</CODE> control's data encoding depth when mirroring data on the client.
     * @return the data encoding depth
     */
    public int getMirrorDataEncodingDepth()
    {
        // Defaults to 10 when unset; RepeaterRenderer passes it to the JSON encoder as the
        // encoding depth.
        return getIntPropertyValue("MirrorDataEncodingDepth", 10);
    }
    /**
     * Sets the <CODE>Repeater</CODE> control's data encoding depth when mirroring data on the client.
     * @param mirrorDataEncodingDepth the data encoding depth. The default value is 10.
     */
    public void setMirrorDataEncodingDepth(int mirrorDataEncodingDepth)
    {
        setIntPropertyValue("MirrorDataEncodingDepth", mirrorDataEncodingDepth);
    }
}
