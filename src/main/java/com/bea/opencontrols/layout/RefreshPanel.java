package com.bea.opencontrols.layout;

import com.bea.opencontrols.IFeedbackProvider;
import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;

/**
 ∗ Implementation of a RefreshPanel.
 */
public class RefreshPanel
    extends XPControl
    implements IXPRefreshControl, IXPBroadcaster, IHTMLElement, IFeedbackProvider
{
  /**
   * Held in a plain field, not in the property values used by the other accessors.
   */
  private boolean refreshed = false;

	public RefreshPanel() {
		// Uses the same string that getFamily returns.
		setRendererType("com.bea.opencontrols.layout.RefreshPanel");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.layout.RefreshPanel";
	}

	public void Refresh(IXPPageContext context) throws XPIOException 
    {
    	// Only renderers implementing IXPRefreshRenderer can refresh. Any other renderer, or a
    	// null one, makes this call do nothing.
    	IXPRenderer renderer = getControlRenderer();
        
        if (renderer instanceof IXPRefreshRenderer)
        	((IXPRefreshRenderer) renderer).Refresh(context, this);	
	}
  
  public void setRefreshed(boolean rfd) {
    this.refreshed = rfd;
  }

  public boolean isRefreshed() {
    return this.refreshed;
  }

    /** Returns the id of the container element, derived from this component's client id. */
    public String getContainerId()
    {
      // For example, a client id of "form1:panel" gives "form1:panel_Container".
      return this.getClientId() + "_Container";
    }

  public boolean isValidated()
  {
    // Returns false when the Validated property was never set.
    return getBooleanPropertyValue("Validated", false);
  }

  public void setValidated(boolean validated)
  {
    setBooleanPropertyValue("Validated",  validated);
  }

/**
     * Gets the container which manages display of feedback for this control.
     *
     * @return <code> GetFeedbackContainerID </code> -  String which represents display of feedback for this control
     */
    public String GetFeedbackContainerID() {
        // Returns the client id itself, not the "_Container" id from getContainerId.
        return getClientId();
    }

    public UIComponent getFeedback(){
    	// Null when no "Feedback" facet has been set.
    	return getFacet("Feedback");
    }
    
    public void setFeedback(UIComponent feedback){
    	setFacet("Feedback",feedback);
    }

    /**
     * Get the style for control.
     *
     * @returns <code>String</code> - CSS style for control
     */
    public String getCssStyle() {
        // The stored value must be a String, or this cast fails.
        return (String) getPropertyValue( "CssStyle");
    }

    /**
     * Set the style for control.
     *
     * @param style  - CSS style for control
     */

    public void setCssStyle(String style) {
        setPropertyValue("CssStyle", style);
    }

    // PUBLIC PROPERTY METHODS

    /**
     * <code> getAlign </code> returns the Align propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagAlign Property
     */
    public String getAlign()  {
        return  (String) getPropertyValue("Align");
    }


    /**
     * <code> setAlign </code> sets the Align propery value of the TagView
     */
    public void setAlign(String align)  {
        setPropertyValue("Align" , align);
    }

    /**
     * <code> getOnClick </code> returns the OnClick propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnClick Property
     */
    public String getOnClick()  {
        return  (String) getPropertyValue("OnClick");
    }


    /**
     * <code> setOnClick </code> sets the OnClick  Stringproperty value of the TagView
     */
    public void setOnClick(String onclick)  {
        setPropertyValue("OnClick" , onclick);
    }


    /**
     * <code> getOnDblClick </code> returns the OnDblClick propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnDblClick Property
     */
    public String getOnDblClick()  {
        return  (String) getPropertyValue("OnDblClick");
    }

    /**
     * <code> setOnDblClick </code> sets the OnDblClick  Stringproperty value of the TagView
     */
    public void setOnDblClick(String ondblclick)  {
        setPropertyValue("OnDblClick" , ondblclick);
    }

        /**
     * <code> getOnContextMenu </code> returns the OnContextMenu propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnContextMenu Property
     */
    public String getOnContextMenu()  {
        return  (String) getPropertyValue("OnContextMenu");
    }
    /**
     * <code> setOnContextMenu </code> sets the OnContextMenu  Stringproperty value of the TagView
     */
    public void setOnContextMenu(String oncontextmenu)  {
        setPropertyValue("OnContextMenu" , oncontextmenu);
    }

    /**
     * <code> getOnMouseOver </code> returns the OnMouseOver propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnMouseOver Property
     */
    public String getOnMouseOver() {
        return  (String) getPropertyValue("OnMouseOver");
    }
    /**
     * <code> setOnMouseOver </code> sets the OnMouseOver  Stringproperty value of the TagView
     */
    public void setOnMouseOver(String onmouseover){
        setPropertyValue("OnMouseOver" , onmouseover);
    }


   /**
     * <code> getOnMouseOut </code> returns the OnMouseOut propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnMouseOut Property
     */
    public String getOnMouseOut(){
        return  (String) getPropertyValue("OnMouseOut");
    }

    /**
     * <code> setOnMouseOut </code> sets the OnMouseOut  Stringproperty value of the TagView
     */
    public void setOnMouseOut(String onmouseout){
        setPropertyValue("OnMouseOut" , onmouseout);
    }

    /**
     * <code> getOnMouseDown </code> returns the OnMouseDown propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnMouseDown Property
     */
    public String getOnMouseDown(){
        return  (String) getPropertyValue("OnMouseDown");
    }

    /**
     * <code> setOnMouseDown </code> sets the OnMouseDown  Stringproperty value of the TagView
     */
    public void setOnMouseDown(String onmousedown){
        setPropertyValue("OnMouseDown" , onmousedown);
    }

    /**
     * <code> getOnMouseUp </code> returns the OnMouseUp propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnMouseUp Property
     */
    public String getOnMouseUp() {
        return  (String) getPropertyValue("OnMouseUp");
    }

    /**
     * <code> setOnMouseUp </code> sets the OnMouseUp  Stringproperty value of the TagView
     */
    public void setOnMouseUp(String onmouseup){
        setPropertyValue("OnMouseUp" , onmouseup);
    }


    /**
     * <code> getOnMouseMove </code> returns the OnMouseMove propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnMouseMove Property
     */
    public String getOnMouseMove() {
        return  (String) getPropertyValue("OnMouseMove");
    }

    /**
     * <code> setOnMouseMove </code> sets the OnMouseMove  Stringproperty value of the TagView
     */
    public void setOnMouseMove(String onmousemove){
        setPropertyValue("OnMouseMove" , onmousemove);
    }

    /**
     * <code> getOnKeyPress </code> returns the OnKeyPress propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnKeyPress Property
     */
    public String getOnKeyPress() {
        return  (String) getPropertyValue("OnKeyPress");
    }

    /**
     * <code> setOnKeyPress </code> sets the OnKeyPress  Stringproperty value of the TagView
     */
    public void setOnKeyPress(String onkeypress){
        setPropertyValue("OnKeyPress" , onkeypress);
    }


    /**
     * <code> getOnKeyDown </code> returns the OnKeyDown propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnKeyDown Property
     */
    public String getOnKeyDown() {
        return  (String) getPropertyValue("OnKeyDown");
    }

    /**
     * <code> setOnKeyDown </code> sets the OnKeyDown  Stringproperty value of the TagView
     */
    public void setOnKeyDown(String onkeydown){
        setPropertyValue("OnKeyDown" , onkeydown);
    }

    /**
     * <code> getOnKeyUp </code> returns the OnKeyUp propery value of the TagValue not the Runtime Value
     * @return <code> String</code> containing the OnTagOnKeyUp Property
     */
    public String getOnKeyUp() {
        return  (String) getPropertyValue("OnKeyUp");
    }


    /**
     * <code> setOnKeyUp </code> sets the OnKeyUp  Stringproperty value of the TagView
     */
    public void setOnKeyUp(String onkeyup){
        setPropertyValue("OnKeyUp" , onkeyup);
    }

    @Override
    public String getBroadcastName() {
        return super.getBroadcastName();
    }

    @Override
    public void setBroadcastName(String broadcastName) {
        super.setBroadcastName(broadcastName);
    }

    public String getBroadcastInfo()
    {
      // An explicitly set, non-empty BroadcastInfo is returned as is, whatever the init parameter
      // says.
      String info = (String) getPropertyValue("BroadcastInfo");
      IXPPageContext context = getPageContext();
      // A missing parameter counts as enabled. Only the value "false", in any case, turns
      // publishing off, so "FALSE" disables it and "no" does not.
      String pubCmd = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
      boolean publish = (pubCmd == null ||
                         !XPStringUtility.EqualsIgnoreCase("false", pubCmd));
      // With publishing off and no info set, the stored null or empty string is returned
      // unchanged.
      if ((info == null || "".equals(info)) && publish)
      {
        info = RenderUtility.GetBroadcastInfoHeader("RefreshPanel", this);
        // The events follow the header as a list separated by ", ", with no trailing separator,
        // for example "...onrefresh, onclick, ondblclick, ...".
        info = info + "onrefresh" + ", " + "onclick" + ", " + "ondblclick"+ ", " + "onmouseover" + ", " + "onmouseout" + ", " + 
               "onmouseup" + ", " + "onmousedown" + ", " + "onkeypress" + ", " + "onkeyup" + ", " + "onkeydown" ;
      }
      return info;
    }
    
    public void setBroadcastInfo(String info)
    {
      setPropertyValue("BroadcastInfo", info);
    }



}
