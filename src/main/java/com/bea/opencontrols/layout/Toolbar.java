package com.bea.opencontrols.layout;

import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Toolbar container that can be refreshed through Ajax and publishes broadcast events.
 */
public class Toolbar extends XPControl implements IXPRefreshControl, IXPBroadcaster
{
	/**
	 * Plain field, not a stored property like "Label" or "Validated".
	 */
	private boolean refreshed = false;
	
	//constructor
	public Toolbar()
	{
		// Sets the default renderer type for this control
		setRendererType("com.bea.opencontrols.layout.Toolbar");
	}

	/**
	 * @see com.bea.opencontrols.IXPControl#GetFamily
	 */
	public String getFamily()
	{
		return "com.bea.opencontrols.layout.Toolbar";
	}

  public void Refresh(IXPPageContext context) throws XPIOException {
      // Refresh is a silent no-op unless the renderer supports refreshing.
      IXPRenderer renderer = getControlRenderer();
      if(renderer instanceof IXPRefreshRenderer) {
          ((IXPRefreshRenderer)renderer).Refresh(context, this);
      }
  }

  public String getContainerId() {
    // Example: client id "tb" gives container id "tb_Container".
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
   * Returns the renderer type for this component.
   * @return the renderer type; 
   */ 
  @Override
  public String getRendererType()
  {
     String rendererType = super.getRendererType();
     String defaultType = "com.bea.opencontrols.layout.Toolbar";
     // The parent decides the renderer only when this toolbar's own type is null, empty or the
     // default. Any other explicit type is returned unchanged.
     if ((rendererType == null)|| ("".equals(rendererType)) || (defaultType.equals(rendererType))) {
         // A parent control is required here; a null parent throws NullPointerException.
         IXPControl parent = this.getParentControl();
         Object parentObj = parent.GetControlObject();
         if ((parentObj != null)&&(parentObj instanceof IRendererContainer))
             return ((IRendererContainer)parentObj).GetChildRendererType(this);
     }
     return rendererType;
  }
  
  /**
   *
   * Gets the toolbar's label.
   *
   */
  public String getLabel(){
      return (String) getPropertyValue("Label");
  }
  
  /**
   *
   * Sets the toolbar's label.
   * @param label the label for this control
   */
  public void setLabel(String label) {
      setPropertyValue("Label", label);
  }
  
  /**
   *
   * Gets the CSS class for the label.
   *
   */
  public String getLabelCssClass() {
      return (String) getPropertyValue("LabelCssClass");
  }
  
  /**
   *
   * Sets the CSS class for the label.
   * @param labelCssClass the CSS class name
   */
  public void setLabelCssClass(String labelCssClass) {
      setPropertyValue("LabelCssClass", labelCssClass);
  }
  
  /**
   *
   * Gets the CSS style for the label.
   *
   */
  public String getLabelCssStyle() {
      return (String) getPropertyValue("LabelCssStyle");
  }
  
  /**
   *
   * Sets the CSS style for the label.
   * @param labelCssStyle the CSS style
   */
  public void setLabelCssStyle(String labelCssStyle) {
      setPropertyValue("LabelCssStyle", labelCssStyle);
  }
  
  /**
   *
   * Returns the position of the content decides the alignment.
   */
  public String getPosition() {
      // Only "right", in any case, gives "right". Null and all other values give "left". Example:
      // "RIGHT" gives "right"; "center" gives "left".
      String align = (String) getPropertyValue("Position");
      if(align == null)
          return "left";
      else if(XPStringUtility.EqualsIgnoreCase(align, "right"))
          return "right";
      else
          return "left";
  }
  
  /**
   *
   * Sets the position of content decides the alignment.
   * @param align position type
   */
  public void setPosition(String align) {
      setPropertyValue("Position", align);
  }
  
  /**
   * Gets the CSS style for the toolbar.
   */
  public String getCssStyle() {
      return (String) getPropertyValue("CssStyle");
  }
  
  /**
   * Sets the CSS style for the toolbar.
   * @param cssStyle the CSS style
   */
  public void setCssStyle(String cssStyle) {
      setPropertyValue("CssStyle", cssStyle);
  }
  
  /**
   * Gets the broadcast name of this <CODE>Toolbar</CODE>.
   */
  public String getBroadcastName() {
      return super.getBroadcastName();
  }
  
  /**
   * Sets the broadcast name for this <CODE>Toolbar</CODE>.
   */
  public void setBroadcastName(String broadcastName) {
      super.setBroadcastName(broadcastName);
  }
  
  /**
   * Gets the broadcast information for this <CODE>Toolbar</CODE>.
   */
  public String getBroadcastInfo() {
      String info = (String) getPropertyValue("BroadcastInfo");
      // Requires a page context; a null context throws NullPointerException.
      IXPPageContext context = getPageContext();
      String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
      // Publishing is on when the init parameter is missing or holds anything but "false", in any
      // case.
      boolean alwaysPublish = publishParam == null || !XPStringUtility.EqualsIgnoreCase("false", publishParam);

      // An explicitly set, non-empty info is returned as stored even when publishing is off. Null
      // or empty info becomes the default only when publishing is on.
      if((info == null || "".equals(info)) && alwaysPublish) {
      		info = RenderUtility.GetBroadcastInfoHeader("Toolbar", this);
      		// The default info is the Toolbar header followed by the "onrefresh" event.
      		info += "onrefresh";
      }
      return info;
  }
  
  /**
   * Sets the broadcast information for this <CODE>Toolbar</CODE>.
   */
  public void setBroadcastInfo(String info) {
      setPropertyValue("BroadcastInfo", info); 
  }
}
