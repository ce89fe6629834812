package com.bea.opencontrols.tree;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.layout.IToolbarItem;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 * Main class for Tree Picker.
 * 
 * @jsf.tag type="com.bea.opencontrols.tree.TreePicker"
 *  description="The tree picker control is a browser control along with simple user interaction such as selecting and typing."
 *  generate-component-class="false"
 */
public class TreePicker extends Tree implements IBroadcastListener, IToolbarItem
{
	/**
	 * These are the only values getSelectionStyle ever returns.
	 */
	private static final String SELECTION_STYLE_CLICK = "click";
	private static final String SELECTION_STYLE_DOUBLE_CLICK = "doubleclick";
	private static final String SELECTION_STYLE_CONTROL_N_CLICK = "controlclick";
	private static final String SELECTION_STYLE_CHECKBOX = "checkbox";
	private static final String SELECTION_STYLE_RADIO = "radio";
	
	// Property names
	private static final String PROPERTY_SELECTION_STYLE = "SelectionStyle";
	/**
	 * Each name is the storage key shared by one getter and its setter. Changing a value leaves
	 * anything already stored under the old key unreadable through the accessors.
	 */
	private static final String PROPERTY_LISTEN_TO = "ListenTo";
	private static final String PROPERTY_EVENT_NAMES = "EventNames";
	private static final String PROPERTY_POPUP = "Popup";
	private static final String PROPERTY_DISPLAY_FILTER = "DisplayFilter";
	private static final String PROPERTY_DISPLAY_SELECTION = "DisplaySelection";
	private static final String PROPERTY_DISPLAY_SELECTION_INFO = "DisplaySelectionInfo";
	private static final String PROPERTY_DROP_SHADOW = "DropShadow";
	private static final String PROPERTY_RESIZE = "Resize";
	private static final String PROPERTY_DRAGNDROP = "DragAndDrop";
	private static final String PROPERTY_TITLE_COLOR = "TitleColor";
	private static final String PROPERTY_TITLE_BAR_COLOR = "TitleBarColor";
	private static final String PROPERTY_TITLE_BAR = "TitleBar";
	private static final String PROPERTY_QUERY_TERMS = "QueryTerms";
	private static final String PROPERTY_JAVASCRIPT_OBJECT_NAME = "JsObjectName";
	private static final String PROPERTY_TITLE = "Title";
	private static final String PROPERTY_TEMPORARY = "Temporary";
	private static final String PROPERTY_MODAL = "Modal";
	private static final String PROPERTY_OPENED = "Opened";
	private static final String PROPERTY_ALIGN = "Align";
	private static final String PROPERTY_VERTICAL_ALIGN = "VerticalAlign";
	private static final String PROPERTY_OFFSET_X = "OffsetX";
	private static final String PROPERTY_OFFSET_Y = "OffsetY";
	private static final String PROPERTY_POSITION = "Position";
	private static final String PROPERTY_BROADCAST_INFO = "BroadcastInfo";

	// Facet names
	private static final String FACET_CLOSE_BUTTON = "CloseButton";
	/**
	 * Each facet name is the key shared by one facet getter and its setter, so both sides must use
	 * the same constant.
	 */
	private static final String FACET_SEARCH_BUTTON = "SearchButton";
	private static final String FACET_VIEW_ALL_BUTTON = "ViewAllButton";
	private static final String FACET_CANCEL_BUTTON = "CancelButton";
	private static final String FACET_SUBMIT_BUTTON = "SubmitButton";
	private static final String FACET_SEARCH_INPUT = "SearchInput";
	private static final String FACET_DESCRIPTION = "DescriptionPanel";
	private static final String FACET_SEARCH = "SearchPanel";
	private static final String FACET_CONTENT_PANEL = "ContentPanel";
	
	{
		// Runs for every instance before any constructor body. The renderer type is the same
		// string that getFamily returns.
		setRendererType("com.bea.opencontrols.tree.TreePicker");
	}
	
	@Override
	public String getFamily()
	{
		return "com.bea.opencontrols.tree.TreePicker";
	}
	
	@Override
	public String GetChildRendererType(IXPControl child)
	{
		// Each child renders with its own renderer type rather than one chosen by this control.
		return child.getRendererType();
	}
    
	@Override
	public boolean isScrollable()
	{
		// TreePickers are always scrollable.
		return true;
	}
	
	/**
	 * The argument is ignored, so isScrollable keeps returning true and a false value from a tag
	 * has no effect.
	 */
	@Override
	public void setScrollable(boolean scrollable)
	{
		// Do nothing, treepickers are always scrollable.
	}

    /**
     * Returns the onselect event handler.
     */
    public MethodBinding getSelect()
    {
        // getSelect and setSelect must use the same event key, "Select", or a bound handler would
        // not be found.
        return getEventMethod("Select");
    }

    /**
     * Sets the onselect event handler.
     */
    public void setSelect(MethodBinding eventhandler)
    {
        setEventMethod("Select", eventhandler);
    }
    
    @Override
    public String getSelectionStyle()
    {
    	// Matching is case-insensitive, and the canonical lowercase constant is returned, so
    	// "RADIO" yields "radio". Callers can compare the result against the constants with
    	// equals.
    	String selectionStyle = (String) getPropertyValue(PROPERTY_SELECTION_STYLE);
    	
    	// Unset falls back to "click", the same result as an unrecognised value at the end of the
    	// method.
    	if (selectionStyle == null)
    	{
    		return SELECTION_STYLE_CLICK;
    	}
    	
    	if (XPStringUtility.EqualsIgnoreCase(SELECTION_STYLE_RADIO, selectionStyle))
    	{
    		return SELECTION_STYLE_RADIO;
    	}
    	
    	if (XPStringUtility.EqualsIgnoreCase(SELECTION_STYLE_CHECKBOX, selectionStyle))
    	{
    		return SELECTION_STYLE_CHECKBOX;
    	}
    	
    	if (XPStringUtility.EqualsIgnoreCase(SELECTION_STYLE_CLICK, selectionStyle))
    	{
    		return SELECTION_STYLE_CLICK;
    	}
    	
    	if (XPStringUtility.EqualsIgnoreCase(SELECTION_STYLE_DOUBLE_CLICK, selectionStyle))
    	{
    		return SELECTION_STYLE_DOUBLE_CLICK;
    	}
    	
    	if (XPStringUtility.EqualsIgnoreCase(SELECTION_STYLE_CONTROL_N_CLICK, selectionStyle))
    	{
    		return SELECTION_STYLE_CONTROL_N_CLICK;
    	}
    	
		return SELECTION_STYLE_CLICK;
	}

	@Override
	public void setSelectionStyle(String selectionStyle)
	{
		// The value is stored exactly as given; normalisation happens only on read. The raw stored
		// value, for example "CheckBox", can therefore differ from what getSelectionStyle returns
		// ("checkbox").
		setPropertyValue(PROPERTY_SELECTION_STYLE, selectionStyle);
	}
    
    /**
     * Returns the broadcast name of the control that this treepicker is listening to.
     * 
	 *  @jsf.property
     */
	public String getListenTo()
	{
		// Null when unset; there is no default source to listen to.
		return (String) getPropertyValue(PROPERTY_LISTEN_TO);
	}
	
    /**
     * Sets the broadcast name of the control that this treepicker is listening to.
     * 
	 *  @jsf.property
     */
	public void setListenTo(String broadcastName)
	{
		setPropertyValue(PROPERTY_LISTEN_TO, broadcastName);
	}
	
    /**
     * Returns the events that treepicker is listening for.
     * 
	 *  @jsf.property
     */
	public String getEventNames()
	{
		// When unset, the control listens for "onclick,ondblclick". A stored value is returned as
		// is, without splitting or validation.
		return (String) getPropertyValue(PROPERTY_EVENT_NAMES, "onclick,ondblclick");
	}
	
    /**
     * Sets the events that treepicker is listening for.
     * 
	 *  @jsf.property
     */
	public void setEventNames(String eventNames)
	{
		setPropertyValue(PROPERTY_EVENT_NAMES, eventNames);
	}
	
    /**
     * Returns true if this control is rendered as popup, otherwise returns false.
     * 
     * @jsf.property
     */
	public boolean isPopup()
	{
		// Unset means true, so the control is a popup unless popup is explicitly set to false.
		return getBooleanPropertyValue(PROPERTY_POPUP, true);
	}
	
    /**
     * Sets whether this control is rendered as a popup.
     * 
     * @jsf.property
     */
	public void setPopup(boolean popup)
	{
		setBooleanPropertyValue(PROPERTY_POPUP, popup);
	}
	
    /**
     * Returns true if the control enables user's to filter values in the list.
     * 
     * @jsf.property
     */
	public boolean isDisplayFilter()
	{
		// Unset means true. The same holds for display selection, selection info, resize, drag and
		// drop, and title bar.
		return getBooleanPropertyValue(PROPERTY_DISPLAY_FILTER, true);
	}
	
    /**
     * Sets the control enables user's to filter values in the list.
     * 
     * @jsf.property
     */
	public void setDisplayFilter(boolean displayFilter)
	{
		setBooleanPropertyValue(PROPERTY_DISPLAY_FILTER, displayFilter);
	}
	
    /**
     * Returns true if the control will display the currently selected values.
     * 
     * @jsf.property
     */
	public boolean isDisplaySelection()
	{
		return getBooleanPropertyValue(PROPERTY_DISPLAY_SELECTION, true);
	}
	
    /**
     * Sets if the control will display the currently selected values.
     * 
     * @jsf.property
     */
	public void setDisplaySelection(boolean displaySelection)
	{
		setBooleanPropertyValue(PROPERTY_DISPLAY_SELECTION, displaySelection);
	}
	
    /**
     * Returns true if the control will display the number of selected values.
     * 
     * @jsf.property
     */
	public boolean isDisplaySelectionInfo()
	{
		return getBooleanPropertyValue(PROPERTY_DISPLAY_SELECTION_INFO, true);
	}
	
    /**
     * Sets if the control will display the number of selected values.
     * 
     * @jsf.property
     */
	public void setDisplaySelectionInfo(boolean displaySelectionInfo)
	{
		setBooleanPropertyValue(PROPERTY_DISPLAY_SELECTION_INFO, displaySelectionInfo);
	}
	
    /**
     * Returns the div used as close button.
     * 
     * @jsf.facet
     */
    public UIComponent getCloseButton()
    {
    	return getFacet(FACET_CLOSE_BUTTON);
    }
    
    /**
     * Sets the div used as close button.
     * 
     * @jsf.facet
     */
    public void setCloseButton(UIComponent closeButton)
    {
    	setFacet(FACET_CLOSE_BUTTON, closeButton);
    }
	
    /**
     * Returns the div used as search button.
     * 
     * @jsf.facet
     */
    public UIComponent getSearchButton()
    {
    	return getFacet(FACET_SEARCH_BUTTON);
    }
    
    /**
     * Sets the div used as search button.
     * 
     * @jsf.facet
     */
    public void setSearchButton(UIComponent searchButton)
    {
    	setFacet(FACET_SEARCH_BUTTON, searchButton);
    }
	
    /**
     * Returns the div used as viewall button.
     * 
     * @jsf.facet
     */
    public UIComponent getViewAllButton()
    {
    	return getFacet(FACET_VIEW_ALL_BUTTON);
    }
    
    /**
     * Sets the div used as viewall button.
     * 
     * @jsf.facet
     */
    public void setViewAllButton(UIComponent viewallButton)
    {
    	setFacet(FACET_VIEW_ALL_BUTTON, viewallButton);
    }
	
    /**
     * Returns the div used as cancel button.
     * 
     * @jsf.facet
     */
    public UIComponent getCancelButton()
    {
    	return getFacet(FACET_CANCEL_BUTTON);
    }
    
    /**
     * Sets the div used as cancel button.
     * 
     * @jsf.facet
     */
    public void setCancelButton(UIComponent cancelButton)
    {
    	setFacet(FACET_CANCEL_BUTTON, cancelButton);
    }
	
    /**
     * Returns the div used as submit button.
     * 
     * @jsf.facet
     */
    public UIComponent getSubmitButton()
    {
    	return getFacet(FACET_SUBMIT_BUTTON);
    }
    
    /**
     * Sets the div used as submit button.
     * 
     * @jsf.facet
     */
    public void setSubmitButton(UIComponent submitButton)
    {
    	setFacet(FACET_SUBMIT_BUTTON, submitButton);
    }
	
    /**
     * Returns the div used as search input.
     * 
     * @jsf.facet
     */
    public UIComponent getSearchInput()
    {
    	return getFacet(FACET_SEARCH_INPUT);
    }
    
    /**
     * Sets the div used as search input.
     * 
     * @jsf.facet
     */
    public void setSearchInput(UIComponent searchInput)
    {
    	setFacet(FACET_SEARCH_INPUT, searchInput);
    }
    
    /**
     * Returns the div used as description panel.
     * 
     * @jsf.facet
     */
    public UIComponent getDescriptionPanel()
    {
    	return getFacet(FACET_DESCRIPTION);
    }
    
    /**
     * Sets the div used as description panel.
     * 
     * @jsf.facet
     */
    public void setDescriptionPanel(UIComponent descriptionPanel)
    {
    	setFacet(FACET_DESCRIPTION, descriptionPanel);
    }
    
    /**
     * Returns the div used as search panel.
     * 
     * @jsf.facet
     */
    public UIComponent getSearchPanel()
    {
    	return getFacet(FACET_SEARCH);
    }
    
    /**
     * Sets the div used as search panel.
     * 
     * @jsf.facet
     */
    public void setSearchPanel(UIComponent searchPanel)
    {
    	setFacet(FACET_SEARCH, searchPanel);
    }
    
    /**
     * Returns the div used as content panel.
     * 
     * @jsf.facet
     */
    public UIComponent getContentPanel()
    {
    	return getFacet(FACET_CONTENT_PANEL);
    }
    
    /**
     * Sets the div used as content panel.
     * 
     * @jsf.facet
     */
    public void setContentPanel(UIComponent contentPanel)
    {
    	setFacet(FACET_CONTENT_PANEL, contentPanel);
    }
    
    /**
     * Returns whether the control will have a drop shadow.
     * 
     * @jsf.property
     */
	public boolean isDropShadow()
	{
		// Unset means false. The same holds for temporary, modal and opened.
		return getBooleanPropertyValue(PROPERTY_DROP_SHADOW, false);
	}
	
    /**
     * Sets whether the control will have a drop shadow.
     * 
     * @jsf.property
     */
	public void setDropShadow(boolean displayDropShadow)
	{
		setBooleanPropertyValue(PROPERTY_DROP_SHADOW, displayDropShadow);
	}
	
    /**
     * Returns whether the control is resizable.
     * 
     * @jsf.property
     */
	public boolean isResize()
	{
		return getBooleanPropertyValue(PROPERTY_RESIZE, true);
	}
	
    /**
     * Sets whether the control is resizable.
     * 
     * @jsf.property
     */
	public void setResize(boolean resizable)
	{
		setBooleanPropertyValue(PROPERTY_RESIZE, resizable);
	}

    /**
     * Returns whether the control is moveable by dragging and dropping
     * 
     * @jsf.property
     */
	public boolean isDragAndDrop()
	{
		return getBooleanPropertyValue(PROPERTY_DRAGNDROP, true);
	}
	
    /**
     * Sets whether the control is moveable by dragging and dropping
     * 
     * @jsf.property
     */
	public void setDragAndDrop(boolean dragNdrop)
	{
		setBooleanPropertyValue(PROPERTY_DRAGNDROP, dragNdrop);
	}
	
    /**
     * Returns the color of the title text.
     * 
     * @jsf.property
     *   mb.className="com.bea.uicontrols.foundation.render.GetPropertyMethodBinding"
     *   mb.attribute.1.name="type" mb.attribute.1.value="Color"
     */
	public Color getTitleColor()
	{
		// Null is replaced by Color.Empty, so callers never receive null. A stored value that is
		// not a Color fails the cast with ClassCastException.
		Object color = getPropertyValue(PROPERTY_TITLE_COLOR);
		
		if (color == null)
		{
			return Color.Empty;
		}
		
		return (Color)color;
	}
	
    /**
     * Sets the color of the title text
     * 
     * @jsf.property
     *   mb.className="com.bea.uicontrols.foundation.render.SetPropertyMethodBinding"
     *   mb.attribute.1.name="type" mb.attribute.1.value="Color"
     */
	public void setTitleColor(Color color)
	{
		setPropertyValue(PROPERTY_TITLE_COLOR, color);
	}
	
    /**
     * Returns the color of the title bar.
     * 
     * @jsf.property
     *   mb.className="com.bea.uicontrols.foundation.render.GetPropertyMethodBinding"
     *   mb.attribute.1.name="type" mb.attribute.1.value="Color"
     */
	public Color getTitleBarColor()
	{
		// Same rule as the title color: null becomes Color.Empty, and any other non-Color value
		// fails the cast.
		Object color = getPropertyValue(PROPERTY_TITLE_BAR_COLOR);
		
		if (color == null)
		{
			return Color.Empty;
		}
		
		return (Color)color;
	}
	
    /**
     * Sets the color of the title bar
     * 
     * @jsf.property
     *   mb.className="com.bea.uicontrols.foundation.render.SetPropertyMethodBinding"
     *   mb.attribute.1.name="type" mb.attribute.1.value="Color"
     */
	public void setTitleBarColor(Color color)
	{
		setPropertyValue(PROPERTY_TITLE_BAR_COLOR, color);
	}

    /**
     * Returns whether the control will have a title bar.
     * 
     * @jsf.property
     */
	public boolean isTitleBar()
	{
		return getBooleanPropertyValue(PROPERTY_TITLE_BAR, true);
	}
	
    /**
     * Sets whether the control will have a title bar.
     * 
     * @jsf.property
     */
	public void setTitleBar(boolean displayTitleBar)
	{
		setBooleanPropertyValue(PROPERTY_TITLE_BAR, displayTitleBar);
	}
	
    /**
     * Returns the query terms.
     * 
     * @jsf.property
     */
	public String getQueryTerms()
	{
		// Returned without trimming or defaulting; null when never set.
		return (String) getPropertyValue(PROPERTY_QUERY_TERMS);
	}
	
    /**
     * Sets query terms.
     * 
     * @jsf.property
     */
	public void setQueryTerms(String queryTerms)
	{
		setPropertyValue(PROPERTY_QUERY_TERMS, queryTerms);
	}

	/**
     * Returns the name of the javascript object.
     * 
     * @jsf.property
     */
	public String getJsObjectName () {
		// Null when never set; no name is derived from the component id here.
		return (String) getPropertyValue(PROPERTY_JAVASCRIPT_OBJECT_NAME);
	}
	
    /**
     * Sets the javascript object.
     * 
     * @jsf.property
     */
	public void setJsObjectName (String javaScriptObjectName) {
		setPropertyValue(PROPERTY_JAVASCRIPT_OBJECT_NAME, javaScriptObjectName);
	}
	
    /**
     * Returns the title of the control
     * 
     * @jsf.property
     */
	public String getTitle()
	{
		return (String) getPropertyValue(PROPERTY_TITLE);
	}
	
    /**
     * Sets the title of the control
     * 
     * @jsf.property
     */
	public void setTitle(String title)
	{
		setPropertyValue(PROPERTY_TITLE, title);
	}
	
    /**
     * Returns true of this is a temporary instance of the control, otherwise returns false.
     * 
     * @jsf.property
     */
	public boolean isTemporary()
	{
		return getBooleanPropertyValue(PROPERTY_TEMPORARY, false);
	}
	
    /**
     * Sets whether this is a temporary instance of the control.
     * 
     * @jsf.property
     */
	public void setTemporary(boolean temporary)
	{
		setBooleanPropertyValue(PROPERTY_TEMPORARY, temporary);
	}
	
    /**
     * Returns true of this is a modal control instance, otherwise returns false.
     * 
     * @jsf.property
     */
	public boolean isModal()
	{
		return getBooleanPropertyValue(PROPERTY_MODAL, false);
	}
	
    /**
     * Sets whether this is a modal control instance.
     * 
     * @jsf.property
     */
	public void setModal(boolean modal)
	{
		setBooleanPropertyValue(PROPERTY_MODAL, modal);
	}
	
    /**
     * Returns true of this control is opened, otherwise returns false.
     * 
     * @jsf.property
     */
	public boolean isOpened()
	{
		return getBooleanPropertyValue(PROPERTY_OPENED, false);
	}
	
    /**
     * Sets whether this control is opened.
     * 
     * @jsf.property
     */
	public void setOpened(boolean opened)
	{
		setBooleanPropertyValue(PROPERTY_OPENED, opened);
	}
	
    /**
     * Returns the horizontal alignment of this control.
     * 
     * @jsf.property
     */
	public String getAlign () {
		// The value is lowercased before checking, so "Right" yields "right". Anything outside
		// left, right and center, including "", yields "center", so the result is never null.
		String align = (String) getPropertyValue(PROPERTY_ALIGN);
		if (align == null) {
			align = "center"; // allow for default if not set;
		}
		align = XPStringUtility.ToLowerCase(align);
		if ("left".equals(align) || "right".equals(align) || "center".equals(align)) {
			return align;	
		}
		return "center"; // only allow one of these 3 choices; if not listed, default to center.
	}
	/**
     * Sets the horizontal alignment of this control.
     * 
     * @jsf.property
     */
	public void setAlign (String align) {
		// Stored as given; getAlign normalises on read.
		setPropertyValue(PROPERTY_ALIGN, align);
	}

    /**
     * Returns the vertical alignment of this control.
     * 
     * @jsf.property
     */
	public String getVerticalAlign () {
		// The value is lowercased before checking, so "TOP" yields "top". Anything outside top,
		// bottom and middle, such as "baseline", yields "middle", so the result is never null.
		String valign = (String) getPropertyValue(PROPERTY_VERTICAL_ALIGN);
		if (valign == null) {
			valign = "middle"; // allow for default if not set;
		}
		valign = XPStringUtility.ToLowerCase(valign);
		if ("top".equals(valign) || "bottom".equals(valign) || "middle".equals(valign)) {
			return valign;	
		}
		return "middle"; // only allow one of these 3 choices; if not listed, default to middle.
	}
	/**
     * Sets the vertical alignment of this control.
     * 
     * @jsf.property
     */
	public void setVerticalAlign (String vAlign) {
		// Stored as given; getVerticalAlign normalises on read.
		setPropertyValue(PROPERTY_VERTICAL_ALIGN, vAlign);
	}

    /**
     * Returns the horizontal offset of this control from its default position.
     * 
     * @jsf.property
     */
	public int getOffsetX()
	{
		// Unset offsets read as 0 on both axes.
		return getIntPropertyValue(PROPERTY_OFFSET_X, 0);
	}
	
    /**
     * Sets the horizontal offset of this control from its default position.
     * 
     * @jsf.property
     */
    public void setOffsetX(int x)
    {
        setIntPropertyValue(PROPERTY_OFFSET_X, x);
    }

    /**
     * Returns the vertical offset of this control from its default position.
     * 
     * @jsf.property
     */
	public int getOffsetY()
	{
		return getIntPropertyValue(PROPERTY_OFFSET_Y, 0);
	}
	
    /**
     * Sets the vertical offset of this control from its default position.
     * 
     * @jsf.property
     */
    public void setOffsetY(int y)
    {
        setIntPropertyValue(PROPERTY_OFFSET_Y, y);
    }

    /**
     * Returns the Position of the closebutton. Left and right are the only valid values.
     * 
     * @jsf.property
     */
	public String getPosition () {
		// Unlike the alignment getters there is no default. An unset value, or anything but left
		// or right ignoring case, returns null, so callers must handle null. For example "Left"
		// yields "left" and "center" yields null.
		String align = (String) getPropertyValue(PROPERTY_POSITION);
		if (align == null) {
			return null;
		}
		if (XPStringUtility.EqualsIgnoreCase(align, "left")) {
			return "left";
		} else if (XPStringUtility.EqualsIgnoreCase(align, "right")) {
			return "right";
		}
		
		return null;
	}
	
    /**
     * Sets the Position of the closebutton. Left and right are the only valid values.
     * 
     * @jsf.property
     */
	public void setPosition (String position) {
		setPropertyValue(PROPERTY_POSITION, position);
	}

	/**
     * Gets the broadcast information for this object.
     * 
     * @jsf.property
     */
	@Override
	public String getBroadcastInfo()
	{
		// An explicitly set broadcast info is returned unchanged. The default is built only when
		// the stored value is null or empty and publishing is on. With publishing off and nothing
		// stored, the stored null or "" is returned.
		String value = (String) getPropertyValue (PROPERTY_BROADCAST_INFO);
		
		// The init parameter is read on every call, even when a stored value will be returned as
		// is.
		IXPPageContext pageContext = getPageContext();
		String alwaysPublishValue = pageContext.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// Publishing stays on unless the init parameter is present and equals "false" in any
		// letter case. A missing parameter, or any other value such as "no", leaves it on.
		boolean alwaysPublish = (alwaysPublishValue == null || !XPStringUtility.EqualsIgnoreCase("false", alwaysPublishValue));
		
		// code to publish broadcasts based on if a broadcast source is using this control
		if ((value == null || "".equals(value)) && alwaysPublish)
		{
			// The default is the header from RenderUtility followed by a fixed, comma-separated
			// list of event names. An event left out of this list is absent from the default
			// broadcast info.
			value = RenderUtility.GetBroadcastInfoHeader("TreePicker", this);
		
			value += "onrefresh, onsubmit, oncancel, onnodeselect, ontoggle, " +
					"onloadnode, onnodefocus, onfilter, oncontextmenu, onclick, " +
					"ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, " +
					"onkeypress, onkeyup, onkeydown";
			}
		return value;
	}
	
	/**
     * Sets the broadcast information that this control will use.
     *
     * @jsf.property
     */
	@Override
	public void setBroadcastInfo(String broadcastInfo)
	{
		setPropertyValue (PROPERTY_BROADCAST_INFO, broadcastInfo);
	}	
}
