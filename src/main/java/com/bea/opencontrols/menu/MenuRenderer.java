/*
 * Renders menu controls as HTML and JavaScript, and applies posted form values and Ajax events
 * back to them. On a full render, RenderRefreshEnd first registers the shared CSS and script
 * includes. A nested menu is then written as a menu item. A top-level menu gets its trigger
 * (basic, select, button or link), one popup div for each menu in its subtree, and one script
 * block that builds a client object for each menu under oc.Page, keyed by client id. An Ajax
 * refresh uses Refresh instead: it replaces each popup's inner HTML and sends all construction
 * scripts back as a single eval. Elements are found by the client id plus the suffixes "_Ctrl",
 * "_Popup", "_Frame" or "_Text", and the emitted scripts and UpdateControl both depend on these
 * ids.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.Divider;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Holds no per-menu state; the rendering helpers are static and receive the menu and writer as
 * arguments, so one renderer instance can serve every menu on a page.
 */
public class MenuRenderer extends XPRefreshRenderer implements IXPAjaxRenderer {
	
	/**
	 * Shared by every instance and obtained for Menu.class, not for this renderer class.
	 */
	private static IOKLogger logger = OpenControls.GetLibraryLogger(Menu.class);

	/*
	 * Inherited methods
	 */
    
    public boolean UpdateControl(String controlId, IXPControl control, IXPDictionary parameters) {
        // Returns true if either the value or the label was applied. Only select menus carry
        // posted data, so every other menu type returns false and the menu is left untouched.
        boolean success = false;
        Menu menu = (Menu) control;
        String menuType = menu.getMenuType();
        if ("select".equals(menuType)) {
            // The hidden input written by RenderSelectControl is named with the unique id, so the
            // posted value arrives under that key; a null or empty value keeps the current value.
            String val = (String) parameters.GetElement(control.getUniqueId());
            if (val != null && !"".equals(val)) {
                menu.setValue(val);
                success = true;
            }
            // The visible text box is named with the unique id plus "_Text"; for example, a menu
            // with unique id m1 reads its label from parameter m1_Text.
            String text = (String) parameters.GetElement(control.getUniqueId() + "_Text");
            if (text != null && !"".equals(text)) {
                menu.setLabel(text);
                success = true;
            }
        }
        return success;
    }
    
    /**
     * @see com.bea.opencontrols.ajax.IXPAjaxRenderer#broadcastAjaxEvent(com.bea.opencontrols.IXPPageContext, com.bea.opencontrols.IXPControl, com.bea.opencontrols.ajax.XPAjaxResponse, com.plumtree.openfoundation.util.IXPDictionary, com.plumtree.openfoundation.util.IXPDictionary)
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers) {
    	Menu menu = (Menu) control;
    	// The event is dropped unless a Select handler is registered; the handler receives the
    	// clicked item followed by its posted value.
    	if (menu.hasEventMethod("Select")) {
    		// "itemid" names the clicked item control. A missing or empty id, or one that
    		// FindControl cannot resolve, ends the call without invoking anything.
    		String itemId = (String) parameters.GetElement("itemid");
        	if (itemId != null && !"".equals(itemId)) {
        		MenuItem item = (MenuItem) context.FindControl(itemId);
        		if (item != null) {
            		// The item's value is posted under the menu's unique id, not under the item's
            		// id.
            		String paramVal = (String) parameters.GetElement(menu.getUniqueId());
            		Object objVal = paramVal;
            		// For checked items the posted string becomes a boxed boolean, so "true"
            		// arrives as Boolean true. Other items get the raw string, and a missing value
            		// stays null for both kinds.
            		if (paramVal != null && (item instanceof CheckedMenuItem)) {
            			objVal = XPPrimitive.GetWrapper(XPConvert.ToBoolean(paramVal));
            		}
            		menu.invokeEventMethod("Select", new Object[] {item, objVal});
            	}
        	}
    	}
    }
    
    /**
     * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#Refresh(com.bea.opencontrols.IXPPageContext, com.bea.opencontrols.ajax.IXPRefreshControl)
     */
    @Override
    public void Refresh(IXPPageContext context, IXPRefreshControl control) throws XPIOException {
    	// Collects the menu and every Menu beneath it in pre-order, then refreshes each popup's
    	// contents and collects each construction script.
    	Menu menu = (Menu) control;
    	IXPList menus = new XPArrayList();
    	AppendAllMenus(menus, menu);
    	XPAjaxResponse ajax = context.GetAjaxResponse();
    	// This one writer is shared across the loop, so the scripts for all menus build up in list
    	// order (parent before children) and are sent as one eval instead of one per menu.
    	XPStringResponseWriter writer = new XPStringResponseWriter();
    	for (int i = 0; i < menus.GetSize(); i++) {
    		Menu nextMenu = (Menu) menus.GetElement(i);
    		RefreshMenu(context, ajax, nextMenu);
    		RenderMenuScripts(context, nextMenu, writer);
    	}
    	ajax.AddJavaScriptEval(writer.CloseAndGetString());
    }

    /**
     * Update the menu popup with the new contents.
     * 
     * @param context
     * @param ajax
     * @param menu
     */
    public void RefreshMenu(IXPPageContext context, XPAjaxResponse ajax, Menu menu) {
    	// Writes only the popup's children, not the surrounding div that RenderMenuPopup produces,
    	// because the refresh replaces the contents of the element whose id is the client id plus
    	// "_Popup".
    	XPStringResponseWriter writer = new XPStringResponseWriter();
    	IXPControl[] children = menu.getChildControls();
    	for (int i = 0; i < children.length; i++) {
    		// Dividers are drawn here because they depend on the owning menu's icon setting; every
    		// other child is drawn by its own renderer.
    		if (children[i] instanceof Divider) {
        		RenderDivider(menu, (Divider) children[i], writer);
        	} else {
        		RenderUtility.RenderControl(children[i], writer);
        	}
    	}
    	ajax.AddRefresh(menu.getClientId() + "_Popup", writer.CloseAndGetString());
    }
    
    /*
     * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#RenderRefreshStart(com.bea.opencontrols.IXPPageContext, com.bea.opencontrols.ajax.IXPRefreshControl, com.bea.opencontrols.IXPResponseWriter)
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException {
        // Writes nothing in either case; all markup for a menu is written in RenderRefreshEnd.
        Menu menu = (Menu) control;
        if (!menu.isRendered()) {
            return;
        }
    }
    
    /**
     * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#RenderContents(com.bea.opencontrols.IXPPageContext, com.bea.opencontrols.IXPControl, com.bea.opencontrols.IXPResponseWriter)
     */
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {
    }
    
    /**
     * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#RenderRefreshEnd(com.bea.opencontrols.IXPPageContext, com.bea.opencontrols.ajax.IXPRefreshControl, com.bea.opencontrols.IXPResponseWriter)
     */
    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException {
        // A menu that is not rendered produces no includes, no markup and no script.
        Menu menu = (Menu) control;
        if (!menu.isRendered()) {
            return;
        }
        XPIncludeManager includeMgr = context.GetIncludeManager();
        
        // add the common CSS, required for all OpenControls widgets
        String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        // The stylesheet path goes through the portal style URL encoding before it is wrapped as
        // an include; the script paths below are passed as plain paths.
        path = context.EncodePortalStyleURL(path);
        XPCssInclude css = new XPCssInclude(path, "1.2.334619", MenuRenderer.class, context.GetLocale());
        // The stylesheet is registered even for disabled menus, since their trigger is still drawn
        // with these classes.
        includeMgr.AddInclude(css);
        
        // The Ajax and menu scripts are registered only when the menu is enabled.
        if (menu.isEnabled()) {
            // add the Ajax javascript file, if we are enabled
            includeMgr.AddInclude(new XPAjaxInclude());

            // add the common library JS methods, required for all OpenControls widgets
            path = "/plumtree/common/private/opencontrols/js/oc-common.js";
            XPScriptInclude js = new XPScriptInclude(path, "1.2.334619", MenuRenderer.class);
            includeMgr.AddInclude(js);
            
            // add the common menu JS methods
            path = "/plumtree/common/private/opencontrols/js/oc-menu.js";
            js = new XPScriptInclude(path, "1.2.334619", MenuRenderer.class);
            includeMgr.AddInclude(js);
        }
        
        // render the JS includes
        includeMgr.RenderIncludes(menu, context, writer);
        
        // A menu inside another Menu, or one whose type is submenu, is drawn through
        // MenuItemRenderer as a row in its parent's popup and returns here. Its popup and script
        // come from the top-level menu's AppendAllMenus pass below, so each is written only once.
        Menu parent = (Menu) RenderUtility.GetParentControlByType(menu, Menu.class);
        if ((parent != null) || ("submenu".equals(menu.getMenuType()))) {
            // nested menus and submenus render as menu items
            MenuItemRenderer.RenderItemStart(context, menu, writer);
            MenuItemRenderer.RenderItemContents(context, menu, writer);
            MenuItemRenderer.RenderItemEnd(context, menu, writer);
            return;
        }
        
        // render the top-level menu
        RenderMenuControl(context, menu, writer);
        
        // render all the child menu popups
        IXPList menus = new XPArrayList();
        // AppendAllMenus includes the top-level menu itself at index 0, so its own popup is
        // written first, followed by the nested menus in pre-order.
        AppendAllMenus(menus, menu);
        for (int i = 0; i < menus.GetSize(); i++) {
        	Menu subMenu = (Menu) menus.GetElement(i);
        	// Popups are written as siblings after the trigger, not inside it, each with id equal
        	// to its client id plus "_Popup".
        	RenderMenuPopup(context, subMenu, writer);
        }
        
        // render the menu javascript
        writer.Write("<script type=\"text/javascript\">\n");
        // Every menu's construction statements go into the single script element. Nested menus
        // pass their parent's client id, so the client objects can be linked.
        for (int i = 0; i < menus.GetSize(); i++) {
        	RenderMenuScripts(context, (Menu) menus.GetElement(i), writer);
        }
        writer.Write("</script>\n");
    }
    
    /**
     * Pre-order walk: ctrl is added when its control object is a Menu, and then every child is
     * visited, including non-menu items and containers. A menu therefore always comes before the
     * menus inside it; for example, menu A holding item X and submenu B yields [A, B].
     */
    private static void AppendAllMenus(IXPList menus, IXPControl ctrl) {
    	if (ctrl != null) {
	    	if (ctrl.GetControlObject() instanceof Menu) {
	    		menus.Add(ctrl);
	    	}
    	}
    	IXPControl[] children = ctrl.getChildControls();
    	for (int i = 0; i < children.length; i++) {
    		AppendAllMenus(menus, children[i]);
    	}
    }

	/*
	 * Rendering methods
	 */
    
    /**
     * Render the top-level menu control.
     * 
     * @param context
     * @param menu
     * @param writer
     */
    public static void RenderMenuControl(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        // Chooses the trigger by menu type. Submenus write nothing here because their trigger is
        // the item row. Any other type, such as context, gets only the hidden input, so an element
        // with the client id still exists.
        String type = menu.getMenuType();
        if ("basic".equals(type)) {
            RenderBasicControl(context, menu, writer);
        } else if ("select".equals(type)) {
            RenderSelectControl(context, menu, writer);
        } else if ("button".equals(type)) {
            RenderButtonControl(context, menu, writer);
        } else if ("link".equals(type)) {
            RenderLinkControl(context, menu, writer);
        } else if ("submenu".equals(type)) {
        	// do nothing
        } else {
            // The hidden input takes the bare client id and is named by the unique id, while the
            // visible triggers use the "_Ctrl" suffix.
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "id", menu.getClientId());
            RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId());
            writer.Write(">");
        }
    }

    /**
     * Writes an anchor with event handlers when enabled, or a plain div when disabled, and then
     * the hidden input that carries the client id.
     */
    public static void RenderBasicControl(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        String cid = menu.getClientId();
        boolean enabled = menu.isEnabled();

        writer.Write((enabled) ? "<a href=\"#\"" : "<div");
        
        // render id
        RenderUtility.RenderAttribute(writer, "id", cid + "_Ctrl");
        
        // render class
        String css = (enabled) ? menu.getCssClass() : menu.getDisabledCssClass();
        // A disabled menu with no disabled class falls back to its normal class, and only then to
        // the built-in default. For example, enabled with no class gives Menu-Basic; disabled with
        // class Foo and no disabled class gives Foo.
        if (!enabled && ((css == null) || "".equals(css))) {
            css = menu.getCssClass();
        }
        if ((css == null) || "".equals(css)) {
            css = (enabled) ? "Menu-Basic" : "Menu-Basic-Disabled";
        }
        RenderUtility.RenderAttribute(writer, "class", css);

        RenderCssStyle(menu, writer);

        // The class swaps call methods on the oc.Page object created by RenderMenuScripts, keyed
        // by the same client id used to build jsObj here.
        if (menu.isEnabled()) {
            String ctrlId = cid + "_Ctrl";
            String jsObj = "oc.Page['" + cid + "']";
            String overCss = menu.getMouseOverCssClass();
            String downCss = menu.getMouseDownCssClass();
            String js;
            
            // onmouseout
            js = menu.getOnMouseOut();
            // Mouse-out restores the resting class whenever a hover class or a press class is set,
            // since either one may have replaced it. The user's own script runs first.
            if (((overCss != null) && !"".equals(overCss)) || 
                ((downCss != null) && !"".equals(downCss)))
            {
                if (js == null) js = "";
                js += jsObj + ".swapCss('" + ctrlId + "','" + RenderUtility.EscapeJS(css) + "');";
            }
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseout", js);
            
            // onmouseover
            js = menu.getOnMouseOver();
            if (((overCss != null) && !"".equals(overCss))) {
                if (js == null) js = "";
                js += jsObj + ".swapCss('" + ctrlId + "','" + RenderUtility.EscapeJS(overCss) + "');";
            }
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseover", js);
            
            // onmousedown
            js = menu.getOnMouseDown();
            // cancelBubble is always appended, so a press on the trigger does not propagate to
            // enclosing elements; the press class swap follows it only when one is set.
            if (js == null) js = "";
            js += "oc.event.cancelBubble(event);";
            if (((downCss != null) && !"".equals(downCss))) {
                js += jsObj + ".swapCss('" + ctrlId + "','" + RenderUtility.EscapeJS(downCss) + "');";
            }
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmousedown", js);
            
            // onmouseup
            js = menu.getOnMouseUp();
            if (js == null) js = "";
            if (((downCss != null) && !"".equals(downCss))) {
            	// On release the class returns to the hover class if one exists, otherwise to the
            	// resting class. Without a press class, no release swap is added at all.
            	String upCss = (((overCss != null) && !"".equals(overCss))) ? overCss : css;
                js += jsObj + ".swapCss('" + ctrlId + "','" + RenderUtility.EscapeJS(upCss) + "');";
            }
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseup", js);
            
            // onclick
            js = menu.getOnClick();
            if (js == null) js = "";
            String openedCss = menu.getOpenedCssClass();
            // Unlike the hover and press classes, the opened class always has a value
            // (Menu-Basic-Opened by default), so every click swaps the class before toggling.
            if ((openedCss == null) || "".equals(openedCss)) {
            	openedCss = "Menu-Basic-Opened";
            }
            js += "oc.Page['" + cid + "'].swapCss('" + ctrlId + "','" + RenderUtility.EscapeJS(openedCss) + "');";
            // toggleOpen receives the "_Ctrl" id as the element to open from, and the trailing
            // return false keeps the "#" link from navigating.
            js += jsObj + ".toggleOpen(event,'" + ctrlId + "');return false;";
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onclick", js);
            
            RenderUtility.RenderAttribute(writer, "onmousemove", menu.getOnMouseMove());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "ondblclick", menu.getOnDblClick());

            RenderUtility.RenderBroadcastAttribute(writer, menu, "oncontextmenu", menu.getOnContextMenu());
            RenderUtility.RenderAttribute(writer, "title", menu.getToolTip());
        }
        
        // The blur-on-focus handler is written for both enabled and disabled triggers.
        RenderUtility.RenderAttribute(writer, "onfocus", "this.blur();");
        
        writer.Write(">");
        String label = menu.getLabel();
        // The label is HTML-escaped; a null or empty label writes a non-breaking space so the
        // element is never empty.
        if ((label != null) && !"".equals(label)) {
            writer.Write(RenderUtility.EscapeHTML(label));
        } else {
            writer.Write("&nbsp;");
        }
        writer.Write((enabled) ? "</a>" : "</div>");
        
        writer.Write("\n<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", menu.getClientId());
        RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId());
        writer.Write(">\n");
    }
    
    /**
     * Lays out a one-row table: a text box showing the label, a hidden input holding the value,
     * and the menu button. The table's "_Frame" id is what RenderMenuButton passes to toggleOpen
     * for select menus.
     */
    public static void RenderSelectControl(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        String cid = menu.getClientId();
        writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        RenderUtility.RenderAttribute(writer, "id", cid + "_Frame");
        RenderUtility.RenderAttribute(writer, "class", "Menu-SelectContainer");
        // Width, height, background and border go on the outer table; only the colours are
        // repeated on the text box.
        String containerCss = RenderUtility.RenderContainerCSS(menu, RenderUtility.CSS_WIDTH | RenderUtility.CSS_HEIGHT | RenderUtility.CSS_BACKCOLOR | RenderUtility.CSS_BORDER);
        RenderUtility.RenderAttribute(writer, "style", containerCss);
        RenderUtility.RenderAttribute(writer, "onmousedown", "oc.event.cancelBubble(event);");
        RenderUtility.RenderAttribute(writer, "onmousemove", menu.getOnMouseMove());
        writer.Write(">\n");   
        writer.Write("<tbody>\n<tr>\n");  
        // output the text box
        writer.Write("<td valign=\"middle\" width=\"100%\" style=\"padding-left:2px;\">");
        writer.Write("<input type=\"text\"");
        RenderUtility.RenderAttribute(writer, "id", cid + "_Text");
        RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId() + "_Text");
        // The enabled default is Menu-Select, and the disabled default is null, as passed here.
        RenderCssClass(menu, writer, "Menu-Select", null);
        RenderUtility.RenderAttribute(writer, "onfocus", "this.blur();");
        containerCss = RenderUtility.RenderContainerCSS(menu, RenderUtility.CSS_BACKCOLOR | RenderUtility.CSS_FORECOLOR);
        RenderUtility.RenderAttribute(writer, "style", containerCss);
        if (menu.isEnabled()) {
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeypress", menu.getOnKeyPress());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeyup", menu.getOnKeyUp());
            String keyDownJs = menu.getOnKeyDown();
            if (keyDownJs == null) keyDownJs = "";
            // return false is appended to the key-down handler, so typing does not change the text
            // box; the label changes through the menu, and both label and value are posted for
            // UpdateControl.
            keyDownJs += "return false;";
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeydown", keyDownJs);
        } else {
            RenderUtility.RenderAttribute(writer, "disabled", "true");
        }
        // The text box shows the label, while the hidden input below holds the menu's value under
        // the unique id.
        RenderUtility.RenderAttribute(writer, "value", menu.getLabel());
        writer.Write("/>");
        // output the value attribute for this control
        writer.Write("<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", cid);
        RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId());
        RenderUtility.RenderAttribute(writer, "value", menu.getValue());
        writer.Write("/>");
        writer.Write("</td>\n");
        
        // output the menu button
        writer.Write("<td valign=\"middle\">");
        RenderMenuButton(context, menu, writer);
        writer.Write("</td>\n");
        writer.Write("</tr>\n</tbody>\n");
        writer.Write("</table>\n");
    }
    
    /**
     * Picks the enabled icon, or the disabled icon falling back to the enabled one. With an icon
     * the trigger becomes the image link from RenderMenuButton; without one a native button
     * element is written.
     */
    public static void RenderButtonControl(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        String cid = menu.getClientId();
        String image = (menu.isEnabled()) ? menu.getIcon() : menu.getDisabledIcon();
        if (!menu.isEnabled() && ((image == null) || "".equals(image))) {
            image = menu.getIcon();
        }
        // The image is URL-encoded before the emptiness test, so the branch is chosen on the
        // encoded result.
        image = context.EncodeURL(image);
        if ((image != null) && !"".equals(image)) {
            RenderMenuButton(context, menu, writer);
        } else {
            writer.Write("<button");
            RenderUtility.RenderAttribute(writer, "id", cid + "_Ctrl");
            if (menu.isEnabled()) {
                RenderUtility.RenderAttribute(writer, "title", menu.getToolTip());
                RenderUtility.RenderAttribute(writer, "onmouseover", menu.getOnMouseOver());
                String onmousedown = menu.getOnMouseDown();
                if (onmousedown == null) onmousedown = "";
                onmousedown += "oc.event.cancelBubble(event);";
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onmousedown", onmousedown);
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseout", menu.getOnMouseOut());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseup", menu.getOnMouseUp());
                RenderUtility.RenderAttribute(writer, "onmousemove", menu.getOnMouseMove());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeypress", menu.getOnKeyPress());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeyup", menu.getOnKeyUp());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "onkeydown", menu.getOnKeyDown());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "ondblclick", menu.getOnDblClick());
                RenderUtility.RenderBroadcastAttribute(writer, menu, "oncontextmenu", menu.getOnContextMenu());
                String onclick = menu.getOnClick();
                if (onclick == null) onclick = "";
                // Opens from the button itself, whose id is the client id plus "_Ctrl", and return
                // false stops the default button action.
                onclick += "oc.Page['" + cid + "'].toggleOpen(event, '" + cid + "_Ctrl');return false;";
                RenderUtility.RenderAttribute(writer, "onclick", onclick);
            } else {
                // A disabled button gets the disabled attribute and none of the event handlers or
                // the tooltip.
                RenderUtility.RenderAttribute(writer, "disabled", "true");
            }
            writer.Write(">");
            
            String label = menu.getLabel();
            // An empty or null label becomes a non-breaking space; any other label is
            // HTML-escaped.
            label = ((label == null) || "".equals(label)) ? "&nbsp;" : RenderUtility.EscapeHTML(label);
            writer.Write(label);
            writer.Write("</button>");
        }
        // The hidden input is written after either branch, so the element with the client id
        // always exists.
        writer.Write("\n<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", menu.getClientId());
        RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId());
        writer.Write(">\n");
    }
    
    /**
     * Writes an img with id equal to the client id plus "_Ctrl". The image is wrapped in an anchor
     * with icon-swapping handlers only when enabled; a disabled menu gets a bare image with no alt
     * text.
     */
    public static void RenderMenuButton(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        String cid = menu.getClientId();
        String image = (menu.isEnabled()) ? menu.getIcon() : menu.getDisabledIcon();
        if (!menu.isEnabled() && ((image == null) || "".equals(image))) {
            image = menu.getIcon();
        }
        // The same icon choice as RenderButtonControl, also URL-encoded before use.
        image = context.EncodeURL(image);
        String menuType = menu.getMenuType();
        
        // render the link and event scripts if enabled
        if (menu.isEnabled()) {
            // render the link and event scripts
            writer.Write("<a href=\"#\"");
            String jsObj = "oc.Page['" + cid + "']";
            
            String overImage = null;
            String downImage = null;
            String outImage = null;
            String upImage = null;
            String openedImage = null;
            
            String onmousedown = menu.getOnMouseDown();
            String onmouseover = menu.getOnMouseOver();
            String onmouseout = menu.getOnMouseOut();
            String onmouseup = menu.getOnMouseUp();
            String onclick = menu.getOnClick();
            
            if (onmousedown == null) onmousedown = "";
            onmousedown += "oc.event.cancelBubble(event);";
            if (onmouseover == null) onmouseover = "";
            if (onmouseout == null) onmouseout = "";
            if (onmouseup == null) onmouseup = "";
            if (onclick == null) onclick = "";
            
            // prefix of the icon swapping script
            String baseJs = jsObj + ".swapButtonIcon('" + cid + "',";
            
            // With an explicit icon the swap images are derived from it. If a press icon exists,
            // release shows the hover icon and mouse-out restores the base icon. If only a hover
            // icon exists, release and mouse-out both restore the base icon. With neither, no swap
            // images are set.
            if ((image != null) && !"".equals(image)) {
                // single image provided; only use the mouse over/down images if they have a value
                overImage = context.EncodeURL(menu.getMouseOverIcon());
                downImage = context.EncodeURL(menu.getMouseDownIcon());
                if ((downImage != null) && !"".equals(downImage)) {
                    upImage = overImage;
                    outImage = image;
                } else if ((overImage != null) && !"".equals(overImage)) {
                    upImage = image;
                    outImage = image;
                }
                // The opened icon falls back to the press icon, then to the hover icon; for
                // example, icon a.gif with only over.gif set opens showing over.gif.
                openedImage = context.EncodeURL(menu.getOpenedIcon());
                if ((openedImage == null) || "".equals(openedImage)) openedImage = downImage;
                if ((openedImage == null) || "".equals(openedImage)) openedImage = overImage;
            } else {
                // Without an icon, only select menus get images: the built-in square button set,
                // with the release image left unset and the press image reused as the opened
                // image.
                if ("select".equals(menuType)) {
                    // default images for menu type
                    XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, MenuRenderer.class);
                    String basePath = "/plumtree/common/private/opencontrols/img/menu/";
                    String path = basePath + ((menu.isEnabled()) ? "btn_square_up.gif" : "btn_square_disabled.gif");
                    image = resource.GetReference(path);
                    overImage = resource.GetReference(basePath + "btn_square_over.gif");
                    downImage = resource.GetReference(basePath + "btn_square_down.gif");
                    upImage = null;
                    outImage = image;
                    openedImage = downImage;
                }
            }
            
            // Each swap call is appended after the user's handler text and only for a non-empty
            // image. For example, a press icon with no hover icon leaves the release image empty,
            // so onmouseup keeps only the user's script.
            if ((overImage != null) && !"".equals(overImage)) {onmouseover += baseJs + context.EncodeJavaScriptURL(overImage) + ");";}
            if ((downImage != null) && !"".equals(downImage)) {onmousedown += baseJs + context.EncodeJavaScriptURL(downImage) + ");";}
            if ((upImage != null) && !"".equals(upImage)) {onmouseup += baseJs + context.EncodeJavaScriptURL(upImage) + ");";}
            if ((outImage != null) && !"".equals(outImage)) {onmouseout += baseJs + context.EncodeJavaScriptURL(outImage) + ");";}
            if ((openedImage != null) && !"".equals(openedImage)) {onclick += baseJs + context.EncodeJavaScriptURL(openedImage) + ");";}
            
            // add the toggle open script
            String pivotId = cid + (("select".equals(menuType)) ? "_Frame" : "_Ctrl");
            // Select menus pass the "_Frame" table id to toggleOpen; every other type passes the
            // image's "_Ctrl" id.
            onclick += jsObj + ".toggleOpen(event,'" + pivotId + "');return false;";
            
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseout", onmouseout);
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseover", onmouseover);
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmousedown", onmousedown);
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseup", onmouseup);
            RenderUtility.RenderAttribute(writer, "onmousemove", menu.getOnMouseMove());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onclick", onclick);
            RenderUtility.RenderBroadcastAttribute(writer, menu, "ondblclick", menu.getOnDblClick());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "oncontextmenu", menu.getOnContextMenu());
            RenderUtility.RenderAttribute(writer, "title", menu.getToolTip());
            writer.Write(">");
        }
        
        // render the image
        writer.Write("<img border=\"0\"");
        // The initClose function that RenderMenuScripts writes for button and select menus swaps
        // the icon on this "_Ctrl" element.
        RenderUtility.RenderAttribute(writer, "id", cid + "_Ctrl");
        RenderUtility.RenderAttribute(writer, "src", image);
        
        if (menu.isEnabled()) {
            // Alt text comes from the tooltip and is written only when enabled.
            RenderUtility.RenderAttribute(writer, "alt", menu.getToolTip());
        }
        writer.Write("/>");
        if (menu.isEnabled()) {
            writer.Write("</a>");
        }
    }
    
    /**
     * Writes an anchor, or a span when disabled, with the class chosen by RenderCssClass (no
     * default in either state), and then the hidden input.
     */
    public static void RenderLinkControl(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        boolean enabled = menu.isEnabled();
        String cid = menu.getClientId();

        // render class
        String css = (enabled) ? menu.getCssClass() : menu.getDisabledCssClass();
        if ((css != null) && "".equals(css)) {
        }
        css = menu.getCssClass();

        writer.Write((enabled) ? "<a href=\"#\"" : "<span");
        RenderUtility.RenderAttribute(writer, "id", cid + "_Ctrl");
        // RenderCssClass applies the disabled-class fallback itself; when no class is set at all,
        // both defaults passed here are null.
        RenderCssClass(menu, writer, null, null);
        RenderCssStyle(menu, writer);
        
        if (enabled) {
            RenderUtility.RenderAttribute(writer, "title", menu.getToolTip());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseout", menu.getOnMouseOut());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseover", menu.getOnMouseOver());
            String onmousedown = menu.getOnMouseDown();
            if (onmousedown == null) onmousedown = "";
            onmousedown += "oc.event.cancelBubble(event);";
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmousedown", onmousedown);
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onmouseup", menu.getOnMouseUp());
            RenderUtility.RenderAttribute(writer, "onmousemove", menu.getOnMouseMove());
            RenderUtility.RenderBroadcastAttribute(writer, menu, "ondblclick", menu.getOnDblClick());

            RenderUtility.RenderBroadcastAttribute(writer, menu, "oncontextmenu", menu.getOnContextMenu());
            
            String js = menu.getOnClick();
            if (js == null) js = "";
            
            String openedCss = menu.getOpenedCssClass();
            // Unlike the basic trigger, the opened class is swapped in only when one is
            // configured; toggling always happens.
            if ((openedCss != null) && !"".equals(openedCss)) {
                js += "oc.Page['" + cid + "'].swapCss('" + cid + "_Ctrl','" + RenderUtility.EscapeJS(openedCss) + "');";
            }
            js += "oc.Page['" + cid + "'].toggleOpen(event,'" + cid + "_Ctrl');return false;";
            RenderUtility.RenderBroadcastAttribute(writer, menu, "onclick", js);
        }
        writer.Write(">");
        String label = menu.getLabel();
        // A null label writes nothing between the tags, whereas the basic trigger writes a
        // non-breaking space.
        if (label != null) {
            writer.Write(RenderUtility.EscapeHTML(label));
        }
        writer.Write((enabled) ? "</a>" : "</span>");
        
        // add the hidden input field
        writer.Write("\n<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", menu.getClientId());
        RenderUtility.RenderAttribute(writer, "name", menu.getUniqueId());
        writer.Write(">\n");
    }
    
    /**
     * Writes the container whose id is the client id plus "_Popup", which RefreshMenu later
     * refills, with every child control drawn inside it.
     */
    public static void RenderMenuPopup(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
    	String cid = menu.getClientId();
    	writer.Write("<div");
    	RenderUtility.RenderAttribute(writer, "id", cid + "_Popup");
    	RenderUtility.RenderAttribute(writer, "class", "Menu-Popup");
    	// use the top-level menu width
    	Menu tlMenu = MenuItemRenderer.GetTopLevelMenu(menu);
    	String menuType = tlMenu.getMenuType();
    	// The width always comes from the top-level menu: select and context menus use their
    	// control width, and other types use the menu width. For example, a select menu with width
    	// 200px writes style width:200px;.
    	Unit width = (("select".equals(menuType)) || ("context".equals(menuType))) ? tlMenu.getWidth() : tlMenu.getMenuWidth(); 
    	// An empty control width falls back to the menu width; if that is also empty, no style
    	// attribute is written.
    	if ((width == null) || Unit.Empty.equals(width)) width = tlMenu.getMenuWidth();
    	if ((width != null) && !Unit.Empty.equals(width)) {
        	RenderUtility.RenderAttribute(writer, "style", "width:" + width + ";");
        }
    	// Presses inside the popup do not bubble past it, and hover is reported to this menu's own
    	// client object, which belongs to the submenu for nested popups.
    	RenderUtility.RenderAttribute(writer, "onmousedown", "oc.event.cancelBubble(event);");
        String jsObj = "oc.Page['" + menu.getClientId() + "']";
        RenderUtility.RenderAttribute(writer, "onmouseover", jsObj + ".subMenuOver(event);");
        writer.Write(">\n");
        
        IXPControl[] children = menu.getChildControls();
        // The same child loop as RefreshMenu, so a full render and an Ajax refresh produce
        // identical popup contents.
        for (int i = 0; i < children.length; i++) {
        	if (children[i] instanceof Divider) {
        		RenderDivider(menu, (Divider) children[i], writer);
        	} else {
        		RenderUtility.RenderControl(children[i], writer);
        	}
        }

    	writer.Write("</div>\n");
    }
    
    /**
     * Builds a row shaped like an item (class Menu-Item unless the divider has its own) that holds
     * an optional icon-column spacer and then the Menu-Divider element.
     */
    public static void RenderDivider(Menu menu, Divider divider, IXPResponseWriter writer) {
        String cssClass = divider.getCssClass();
        if ((cssClass == null) || "".equals(cssClass)) {
            cssClass = "Menu-Item";
        }
        String style = RenderUtility.RenderContainerCSS(divider, RenderUtility.CSS_WIDTH | RenderUtility.CSS_HEIGHT | RenderUtility.CSS_BACKCOLOR | RenderUtility.CSS_BORDER);
        
        writer.Write("<div");
        RenderUtility.RenderAttribute(writer, "class", cssClass);
        RenderUtility.RenderAttribute(writer, "style", style);
        writer.Write(">");
        // When the menu displays icons, a one-pixel-high Menu-Icon div is written before the
        // divider line.
        if (menu.isDisplayIcons()) {
            writer.Write("<div class=\"Menu-Icon\" style=\"height:1px\"></div>");
        }
        writer.Write("<div class=\"Menu-Divider\"");
        
        // If a foreground color is provided, use it for the divider
        Color c = divider.getForeColor();
        // A non-empty fore colour becomes an inline one-pixel solid top border in HTML colour
        // notation; otherwise the line's look is left to the Menu-Divider class.
        if (!Color.Empty.equals(c)) {
            // Set the color of the divider to the specified foreground color 
            String css = "border-top: 1px solid " + ColorTranslator.ToHtml(c) + ";";
            RenderUtility.RenderAttribute(writer, "style", css);
        }

        writer.Write("></div></div>\n");
    }
    
    /**
     * Render the necessary JavaScript for a single menu.
     * 
     * @param context
     * @param menu
     * @param writer
     */
    protected static void RenderMenuScripts(IXPPageContext context, Menu menu, IXPResponseWriter writer) {
        // Runs once for each menu, top-level or nested. Every later statement addresses
        // oc.Page[clientId], so the construction line must be written first.
        Menu parent = (Menu) RenderUtility.GetParentControlByType(menu, Menu.class);
        String cid = menu.getClientId();
        String jsObj = "oc.Page['" + cid +  "']";
        
        // instantiate the menu
        writer.Write("\t" + jsObj + " = new oc.controls.menu.Menu(");
        // The arguments are the escaped unique id, the client id, the fixed prefix 'jsf', the menu
        // type and, only for nested menus, the parent's client id; for example, a menu nested in
        // one with client id m1 ends with ,'m1'.
        writer.Write("'" + RenderUtility.EscapeJS(menu.getUniqueId()) + "'");   // name
        writer.Write(",'" + cid + "'");                                         // id
        writer.Write(",'jsf'");                                                 // preFix
        writer.Write(",'" + RenderUtility.EscapeJS(menu.getMenuType()) + "'");  // menuType
        if (parent != null) {
            writer.Write(",'" + parent.getClientId() + "'");                    // parentId
        }
        writer.Write(");\n");
        
        // add the submenu reference icons, to be added by all submenus
        XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, MenuRenderer.class);
        String path = "/plumtree/common/private/opencontrols/img/menu/";
        String icon = resource.GetReference(path + "submenu.gif");
        writer.Write("\t" + jsObj + ".submenuIcon = " + context.EncodeJavaScriptURL(icon) + ";\n");
        icon = resource.GetReference(path + "submenu-hover.gif");
        writer.Write("\t" + jsObj + ".submenuHoverIcon = " + context.EncodeJavaScriptURL(icon) + ";\n");
        
        String closedIcon = context.EncodeURL(menu.getIcon());
        String openedIcon = context.EncodeURL(menu.getOpenedIcon());
        String overIcon = context.EncodeURL(menu.getMouseOverIcon());
        // closedIcon is written only when both the icon and the opened icon are set, while the
        // opened and hover icons are each written whenever they are set.
        if (((closedIcon != null) && !"".equals(closedIcon)) && ((openedIcon != null) && !"".equals(openedIcon))) {
            // submenu icons
            writer.Write("\t" + jsObj + ".closedIcon = " + context.EncodeJavaScriptURL(closedIcon) + ";\n");
        }
        if ((openedIcon != null) && !"".equals(openedIcon)) {
            writer.Write("\t" + jsObj + ".openedIcon = " + context.EncodeJavaScriptURL(openedIcon) + ";\n");
        }
        if ((overIcon != null) && !"".equals(overIcon)) {
            writer.Write("\t" + jsObj + ".overIcon = " + context.EncodeJavaScriptURL(overIcon) + ";\n");
        }
        String blankIcon = resource.GetReference("/plumtree/common/private/opencontrols/img/general/blank.gif");
        writer.Write("\t" + jsObj + ".blankIcon = " + context.EncodeJavaScriptURL(blankIcon) + ";\n");
        
        String closedCss = menu.getCssClass();
        if ((closedCss != null) && !"".equals(closedCss)) {
            writer.Write("\t" + jsObj + ".closedCss = '" + RenderUtility.EscapeJS(closedCss) + "';\n");
        }
        String openedCss = menu.getOpenedCssClass();
        if ((openedCss != null) && !"".equals(openedCss)) {
            writer.Write("\t" + jsObj + ".openedCss = '" + RenderUtility.EscapeJS(openedCss) + "';\n");
        }
        
        // When a JavaScript object name is configured, that name is assigned the same object as
        // the oc.Page entry, so page scripts can reach it directly.
        String jsObjName = menu.getJsObjectName();
        if ((jsObjName != null) && !"".equals(jsObjName)) {
            writer.Write("\t" + jsObjName + " = " + jsObj + ";\n");
        }
        
        String menuType = menu.getMenuType();
        String broadcastName = menu.getListenTo();
        String eventNames = menu.getEventNames();
        
        // listenTo holds a control name. If FindControl resolves it to a control that can
        // broadcast, that control's broadcast name replaces it; otherwise the raw string is used
        // as the broadcast name.
        if ((broadcastName != null) && !"".equals(broadcastName)) {
            IXPControl broadcaster = context.FindControl(broadcastName);
            if ((broadcaster != null) && RenderUtility.CanBroadcast(broadcaster)) {
                broadcastName = ((IXPBroadcaster) broadcaster.GetControlObject()).getBroadcastName();
            }
        }
        
        // Listeners are wired only when both a broadcast name and event names are present.
        if (((broadcastName != null) && !"".equals(broadcastName)) &&
            ((eventNames != null) && !"".equals(eventNames)))
        {
            // listen to the broadcaster with the provided event names
            String pivotId = null;
        	// Context menus pass no pivot, so open receives only the event; submenus open from the
        	// client id plus "_Link", and every other type from "_Ctrl".
        	if (("context".equals(menuType)) || ("submenu".equals(menuType))) {
        		if ("submenu".equals(menuType)) {
        			pivotId = cid + "_Link";
        		}
        	} else {
        		pivotId = cid + "_Ctrl";
        	}
            // Event names are comma-separated and trimmed; for example, "click, dblclick"
            // registers two listeners, each calling open on this menu's client object.
            XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames, ",", false);
            while (tokenizer.HasMoreElements()) {
                String eventName = XPStringUtility.Trim(tokenizer.GetNextToken());
                writer.Write("\toc.event.listen(");
                writer.Write("'" + menu.getClientId() + "'");
                writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
                writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
                writer.Write(",function(evt) { ");
                writer.Write(jsObj + ".open(evt");
                if (pivotId != null) {
                	writer.Write(",'" + pivotId + "'");
                }
                writer.Write(");");
                writer.Write(" });\n");    
            }
        }
        
        // submenus do not render the image swapping script or the initial image assignment
        if (parent != null) return;
        
        // Nested menus have already returned, so only top-level menus get an initClose function.
        // For basic menus it resets the trigger to its configured class or to Menu-Basic.
        if ("basic".equals(menuType)) {
            String basicClosedCss = menu.getCssClass();
            if ((basicClosedCss == null) || "".equals(basicClosedCss)) {
                basicClosedCss = "Menu-Basic";
            }
            writer.Write("\t" + jsObj + ".initClose = function() {");
            writer.Write(jsObj + ".swapCss('" + menu.getClientId() + "_Ctrl'");
            writer.Write(",'" + RenderUtility.EscapeJS(basicClosedCss) + "');};\n");
        } else if ("button".equals(menuType) || "select".equals(menuType)) {
            
            String initImg = menu.getIcon();
            String initDownImg = menu.getMouseDownIcon();
            String initOverImg = menu.getMouseOverIcon(); 
            boolean hasDown = (initDownImg != null) && !"".equals(initDownImg);
            boolean hasOver = (initOverImg != null) && !"".equals(initOverImg);
            
            // A select menu with no icon uses the built-in up image, the same default
            // RenderMenuButton draws.
            if ("select".equals(menuType) && ((initImg == null) || "".equals(initImg))) {
                resource = XPResourceRequest.GetResourceRequest(context, MenuRenderer.class);
                path = "/plumtree/common/private/opencontrols/img/menu/btn_square_up.gif";
                initImg = resource.GetReference(path);
            }
            boolean hasUp = (initImg != null) && !"".equals(initImg);
            // Select menus always get an icon reset. Button menus get one only when a hover or
            // press icon could have replaced the image, so a button with just an icon gets no
            // initClose.
            if (hasUp && (("select".equals(menuType)) || ("button".equals(menuType) &&  (hasDown || hasOver)))) {
                writer.Write("\t" + jsObj + ".initClose = function() {");
                writer.Write(jsObj + ".swapIcon('" + menu.getClientId() + "_Ctrl'");
                writer.Write("," + context.EncodeJavaScriptURL(initImg) + ");};\n");
            }
        }
    }
 
    /**
     * Render the control CSS class to the given writer.
     * 
     * @param menu
     * @param writer
     * @param defaultCss
     * @param disabledCss
     */
    protected static void RenderCssClass(Menu menu, IXPResponseWriter writer, String defaultCss, String disabledCss) {
        // If no CSS class property is defined, the given default CSS class is used
        boolean enabled = menu.isEnabled();
        // Same fallback order as RenderBasicControl: the disabled class, then the normal class,
        // then the default given for the current state.
        String attr = (enabled) ? menu.getCssClass() : menu.getDisabledCssClass();

        if (!enabled && ((attr == null) || "".equals(attr))) {
            attr = menu.getCssClass();
        }
        if ((attr == null) || "".equals(attr)) {
            attr = (enabled) ? defaultCss : disabledCss;
        }
        
        RenderUtility.RenderAttribute(writer, "class", attr);
    }    

    protected static void RenderCssStyle(Menu menu, IXPResponseWriter writer) {
        // Joins the menu's own style string and the computed container CSS, treating null as
        // empty. The attribute is written only when the result is non-empty; for example, "a;" and
        // "b;" give style="a;b;".
        String css = menu.getCssStyle();
        String controlCss = RenderUtility.RenderContainerCSS(menu);
        css = (css != null) ? css : "";
        css += (controlCss != null) ? controlCss : "";
        
        if (!"".equals(css)) {
            // Written directly rather than through RenderAttribute, so the joined string goes into
            // the attribute exactly as built.
            writer.Write(" style=\"" + css + "\"");
        }
    }
}
