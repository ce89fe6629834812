/*
 * Renders one menu entry as an HTML anchor and wires its client-side behaviour. RenderStart,
 * RenderContents and RenderEnd must run in that order, because RenderItemStart leaves the anchor
 * and the label div open and RenderItemEnd closes both. RenderItemStart writes the icon column and
 * opens the label div, RenderItemContents fills it, and RenderItemEnd adds the description, the
 * submenu arrow and hidden inputs. The mouse and click handlers are built as JavaScript strings
 * that call methods on the page object oc.Page keyed by the enclosing menu's client id, and they
 * address elements by the ids this class emits (clientId, clientId_Icon, clientId_Link). On
 * postback, UpdateControl and broadcastAjaxEvent read the hidden input named by the item's unique
 * id.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.style.UnitType;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 *Renderer for com.bea.opencontrols.menu.MenuItem.
 */
public class MenuItemRenderer extends XPRenderer implements IXPAjaxRenderer
{
    public MenuItemRenderer()
    {
    }

    /**
     * Returning true means this renderer writes the item's children itself; RenderItemContents
     * does so only when the item has no label.
     */
    public boolean GetRendersChildren()
    {
        return true;
    }

    /**
     * Reads the hidden input that RenderItemEnd names with the unique id. Only checked items take
     * state from it: "true" in any case selects the item, while a missing or other value clears
     * it. For example, "TRUE" selects and an absent parameter deselects. The method returns false
     * for every other item type.
     */
    public boolean UpdateControl(String controlId, IXPControl control, IXPDictionary parameters)
    {
        if(control instanceof CheckedMenuItem)
        {
            String val = (String)parameters.GetElement(control.getUniqueId());
            boolean selected = (val != null && XPStringUtility.EqualsIgnoreCase("true", val));
            ((CheckedMenuItem)control).setSelected(selected);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The control must be a MenuItem, or the cast fails. A checked item's posted string becomes a
     * boxed boolean. Any other item passes the raw string, which may be null. The Select handler
     * runs only if the item has one.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
    {
        MenuItem item = (MenuItem)control;
        String val = (String)parameters.GetElement(item.getUniqueId());
        Object objVal = val;
        if(val != null && (item instanceof CheckedMenuItem))
            objVal = XPPrimitive.GetWrapper(XPConvert.ToBoolean(val));
        if(item.hasEventMethod("Select"))
            item.invokeEventMethod("Select", new Object[] {
                item, objVal
            });
    }

    public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        RenderItemStart(context, control, writer);
    }

    /**
     * Writes the opening half of the item. It writes nothing when the item is not rendered or has
     * no enclosing Menu, because the handlers need that menu's client id.
     */
    public static void RenderItemStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        MenuItem item = (MenuItem)control;
        if(!item.isRendered())
            return;
        Menu menu = (Menu)RenderUtility.GetParentControlByType(item, com.bea.opencontrols.menu.Menu.class);
        if(menu == null)
            return;
        boolean enabled = IsItemEnabled(item);
        // With href="#" the anchor can take focus and clicks. Each onclick built here ends in
        // "return false;" so the browser never follows the link.
        writer.Write(new StringBuilder().append("<a href=\"#\"").toString());
        // The "_Link" id is what toggleOpen receives in a submenu's onclick.
        RenderUtility.RenderAttribute(writer, "id", new StringBuilder().append(item.getClientId()).append("_Link").toString());
        RenderCssClass(item, writer);
        RenderCssStyle(item, writer);
        // A disabled item, or one with a disabled ancestor, gets no mouse, click or title
        // attributes. Its onclick only cancels the default action.
        if(enabled)
        {
            RenderOnMouseOver(item, menu, writer);
            RenderOnMouseUp(item, menu, writer);
            RenderOnMouseDown(item, menu, writer);
            RenderOnMouseOut(item, menu, writer);
            RenderOnMouseMove(item, menu, writer);
            RenderOnClick(item, menu, writer);
            RenderOnDblClick(item, writer);
            RenderOnContextMenu(item, writer);
            RenderTitle(item, writer);
        } else
        {
            RenderUtility.RenderAttribute(writer, "onclick", "return false;");
        }
        // Blurring on focus applies to enabled and disabled items alike.
        RenderUtility.RenderAttribute(writer, "onfocus", "this.blur();");
        writer.Write(">");
        // The height style is set only for pixel heights, and the value is cut to an int. For
        // example, 24.7px gives "height:24px;". RenderItemEnd computes the same string again for
        // its own divs.
        String cssHeight = null;
        Unit height = item.getHeight();
        if(!Unit.Empty.equals(height) && UnitType.Pixel.equals(height.getType()))
        {
            int h = (int)height.getValue();
            cssHeight = (new StringBuilder()).append("height:").append(h).append("px;").toString();
        }
        // The icon column is written only when the menu is set to display icons. Otherwise no
        // "_Icon" image exists for swapIcon or checkItem to target.
        if(menu.isDisplayIcons())
        {
            writer.Write("<div class=\"Menu-Icon\"");
            RenderUtility.RenderAttribute(writer, "style", cssHeight);
            writer.Write(">");
            // A checked item always shows an image: the checked mark when selected (the disabled
            // variant when disabled) and the blank image otherwise. This keeps an "_Icon" element
            // in place for checkItem to swap.
            if(item instanceof CheckedMenuItem)
            {
                XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, com.bea.opencontrols.menu.MenuItemRenderer.class);
                String path = "/plumtree/common/private/opencontrols/img/";
                String src = null;
                if(((CheckedMenuItem)item).isSelected())
                    src = resource.GetReference(new StringBuilder().append(path).append("menu/").append(enabled ? "checked.gif" : "checked-disabled.gif").toString());
                else
                    src = resource.GetReference(new StringBuilder().append(path).append("general/blank.gif").toString());
                writer.Write((new StringBuilder()).append("<img id=\"").append(item.getClientId()).append("_Icon\" border=\"0\"").toString());
                writer.Write((new StringBuilder()).append(" src=\"").append(src).append("\"/>").toString());
            } else
            {
                // A disabled item falls back to its normal icon when no disabled icon is set. With
                // no icon at all, a non-breaking space keeps the column from collapsing.
                String image = enabled ? item.getIcon() : item.getDisabledIcon();
                if(image == null || "".equals(image))
                    image = item.getIcon();
                if(image != null && !"".equals(image))
                    writer.Write((new StringBuilder()).append("<img id=\"").append(item.getClientId()).append("_Icon\"").append(" src=\"").append(context.EncodeURL(image)).append("\"").append(" border=\"0\"/>").toString());
                else
                    writer.Write("&nbsp;");
            }
            writer.Write("</div>");
        }
        writer.Write("<div class=\"Menu-Label\"");
        String css = "";
        // tlMenu is non-null here: the earlier return guarantees an enclosing Menu, so
        // GetTopLevelMenu finds at least that one.
        Menu tlMenu = GetTopLevelMenu(item);
        String desc = item.getDescription();
        String menuType = tlMenu.getMenuType();
        // Select and context menus size items from the menu's own width. Other types use the menu
        // width, which is also the fallback when the first choice is missing or not in pixels.
        Unit width = ("select".equals(menuType) || "context".equals(menuType)) ? tlMenu.getWidth() : tlMenu.getMenuWidth();
        if(width == null || Unit.Empty.equals(width) || !UnitType.Pixel.equals(width.getType()))
            width = tlMenu.getMenuWidth();
        // The label gets the pixel width minus 50 when there is no description, or minus 100 to
        // leave room for one, but never less than 50. For example, 200px with a description gives
        // 100px, and 120px with a description gives 20, raised to 50.
        if(!Unit.Empty.equals(width) && UnitType.Pixel.equals(width.getType()))
        {
            int w = (int)width.getValue();
            int descW = desc == null || "".equals(desc) ? 50 : 100;
            int newWidth = w - descW;
            if(newWidth < 50)
                newWidth = 50;
            css = (new StringBuilder()).append(css).append("width: ").append(newWidth).append("px;").toString();
        }
        else
        if(desc != null && !"".equals(desc))
            css = (new StringBuilder()).append(css).append("width:").append(150).append("px;").toString();
        if(cssHeight != null)
            css = new StringBuilder().append(css).append(cssHeight).toString();
        RenderUtility.RenderAttribute(writer, "style", css);
        // The label div stays open; RenderItemEnd writes its closing tag first.
        writer.Write(">");
    }

    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        RenderItemContents(context, control, writer);
    }

    /**
     * A non-empty label is HTML-escaped and written. Without one, the children are rendered into a
     * string buffer so that empty output can be replaced by a non-breaking space.
     */
    public static void RenderItemContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        MenuItem item = (MenuItem)control;
        if(!item.isRendered())
            return;
        String label = item.getLabel();
        if(label == null || "".equals(label))
        {
            XPStringResponseWriter stringWriter = new XPStringResponseWriter();
            RenderUtility.RenderChildren(item, stringWriter);
            String html = stringWriter.CloseAndGetString();
            if(html == null || "".equals(html))
                html = "&nbsp;";
            writer.Write(html);
        } else
        {
            writer.Write(RenderUtility.EscapeHTML(label));
        }
    }

    /**
     * Walks up the parent chain and returns false at the first disabled control. It returns true
     * once it reaches a parent that is not an XPControl, which includes a null parent at the root.
     */
    public static boolean IsItemEnabled(XPControl ctrl)
    {
        if(!ctrl.isEnabled())
            return false;
        IXPControl parent = ctrl.getParentControl();
        if(parent instanceof XPControl)
            return IsItemEnabled((XPControl)parent);
        else
            return true;
    }

    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        RenderItemEnd(context, control, writer);
    }

    /**
     * Closes what RenderItemStart opened and adds the trailing parts, then closes the anchor.
     */
    public static void RenderItemEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        MenuItem item = (MenuItem)control;
        if(!item.isRendered())
            return;
        writer.Write("</div>");
        String cssHeight = null;
        Unit height = item.getHeight();
        // Same pixel-only height rule as RenderItemStart. The description and submenu divs use it
        // so they line up with the icon and label.
        if(!Unit.Empty.equals(height) && UnitType.Pixel.equals(height.getType()))
        {
            int h = (int)height.getValue();
            cssHeight = (new StringBuilder()).append("height:").append(h).append("px;").toString();
        }
        String desc = item.getDescription();
        if(desc != null && !"".equals(desc))
        {
            writer.Write("<div class=\"Menu-Desc\"");
            RenderUtility.RenderAttribute(writer, "style", cssHeight);
            writer.Write(">");
            writer.Write(RenderUtility.EscapeHTML(desc));
            writer.Write("</div>");
        }
        // Only items that are themselves Menus get the arrow. Its image switches to the disabled
        // variant using the same ancestor check as the rest of the item.
        if(item instanceof Menu)
        {
            writer.Write("<div class=\"Menu-Submenu\"");
            RenderUtility.RenderAttribute(writer, "style", cssHeight);
            writer.Write(">");
            writer.Write("<img");
            String path = "/plumtree/common/private/opencontrols/img/menu/";
            path = new StringBuilder().append(path).append(IsItemEnabled(item) ? "submenu.gif" : "submenu-disabled.gif").toString();
            XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, com.bea.opencontrols.menu.MenuItemRenderer.class);
            RenderUtility.RenderAttribute(writer, "id", (new StringBuilder()).append(item.getClientId()).append("_SubMenuIcon").toString());
            RenderUtility.RenderAttribute(writer, "src", resource.GetReference(path));
            RenderUtility.RenderAttribute(writer, "border", "0");
            writer.Write("/>");
            writer.Write("</div>");
        }
        // The id is the client id that onclick scripts look up with oc.byId. The name is the
        // unique id that UpdateControl and broadcastAjaxEvent read back. Only checked items get an
        // initial value, "true" or "false".
        writer.Write("<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", item.getClientId());
        RenderUtility.RenderAttribute(writer, "name", item.getUniqueId());
        if(item instanceof CheckedMenuItem)
            RenderUtility.RenderAttribute(writer, "value", ((CheckedMenuItem)item).isSelected() ? "true" : "false");
        writer.Write("/>\n");
        // For a radio group, a second hidden input carries the class "<menu client id>_<group>"
        // and this item's client id as its value. All members of one group under one menu
        // therefore share that class. The enclosing menu is assumed present, as RenderItemStart
        // required.
        if(item instanceof CheckedMenuItem)
        {
            String radioGroup = ((CheckedMenuItem)item).getRadioGroup();
            if(radioGroup != null && !"".equals(radioGroup))
            {
                Menu menu = (Menu)RenderUtility.GetParentControlByType(item, com.bea.opencontrols.menu.Menu.class);
                writer.Write("<input type=\"hidden\" ");
                RenderUtility.RenderAttribute(writer, "class", (new StringBuilder()).append(menu.getClientId()).append("_").append(radioGroup).toString());
                RenderUtility.RenderAttribute(writer, "value", item.getClientId());
                writer.Write("/>");
            }
        }
        writer.Write("</a>\n");
    }

    /**
     * When the item's own class for its state is null or empty, the default class is used:
     * "Menu-Item" when enabled and "Menu-Item-Disabled" when disabled.
     */
    public static void RenderCssClass(MenuItem item, IXPResponseWriter writer)
    {
        String attr = IsItemEnabled(item) ? item.getCssClass() : item.getDisabledCssClass();
        if(attr == null || "".equals(attr))
            attr = IsItemEnabled(item) ? "Menu-Item" : "Menu-Item-Disabled";
        RenderUtility.RenderAttribute(writer, "class", attr);
    }

    /**
     * Builds the style from the item's own style, then its height, colour and border settings,
     * then a width. When the item has no width of its own, the top-level menu's width is chosen as
     * in RenderItemStart. Here any unit is accepted and written in the Unit's string form, for
     * example "width:12em;".
     */
    public static void RenderCssStyle(MenuItem item, IXPResponseWriter writer)
    {
        String css = item.getCssStyle();
        String controlCss = RenderUtility.RenderContainerCSS(item, RenderUtility.CSS_HEIGHT | RenderUtility.CSS_BACKCOLOR | RenderUtility.CSS_FORECOLOR | RenderUtility.CSS_BORDER);
        css = css != null ? css : "";
        css = new StringBuilder().append(css).append(controlCss != null ? controlCss : "").toString();
        String widthCss = RenderUtility.RenderContainerCSS(item, RenderUtility.CSS_WIDTH);
        if(widthCss == null || "".equals(widthCss))
        {
            Menu tlMenu = GetTopLevelMenu(item);
            String menuType = tlMenu.getMenuType();
            Unit menuWidth = ("select".equals(menuType) || "context".equals(menuType)) ? tlMenu.getWidth() : tlMenu.getMenuWidth();
            if(menuWidth == null || Unit.Empty.equals(menuWidth))
                menuWidth = tlMenu.getMenuWidth();
            if(!Unit.Empty.equals(menuWidth))
                widthCss = (new StringBuilder()).append("width:").append(menuWidth).append(";").toString();
        }
        css = new StringBuilder().append(css).append(widthCss != null ? widthCss : "").toString();
        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * Passes the tooltip straight to RenderAttribute, with no escaping in this class.
     */
    public static void RenderTitle(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "title", item.getToolTip());
    }

    /**
     * Each key handler is the item's own script passed through the broadcast helper, with nothing
     * added.
     */
    public static void RenderOnKeyPress(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, item, "onkeypress", item.getOnKeyPress());
    }

    public static void RenderOnKeyUp(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, item, "onkeyup", item.getOnKeyUp());
    }

    public static void RenderOnKeyDown(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, item, "onkeydown", item.getOnKeyDown());
    }

    /**
     * Starts from the item's own script and appends the menu behaviour. If a hover icon is set, a
     * submenu item passes it to subMenuItemOverOut and a plain item swaps its "_Icon" image. A
     * submenu item then starts opening its submenu, while a plain item calls subMenuOut(event) so
     * that any open sibling submenu is dismissed. For a menu "m1" and a plain item with no hover
     * icon, the script added is "oc.Page['m1'].subMenuOut(event);".
     */
    public static void RenderOnMouseOver(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        IXPPageContext context = item.getPageContext();
        String attr = item.getOnMouseOver();
        if(attr == null)
            attr = "";
        String jsObj = (new StringBuilder()).append("oc.Page['").append(menu.getClientId()).append("']").toString();
        String img = context.EncodeURL(item.getMouseOverIcon());
        if(menu != null && img != null && !"".equals(img))
        {
            img = context.EncodeJavaScriptURL(img);
            if(item instanceof Menu)
                attr = (new StringBuilder()).append(attr).append(jsObj).append(".subMenuItemOverOut('").append(item.getClientId()).append("',").append(img).append(");").toString();
            else
                attr = (new StringBuilder()).append(attr).append(jsObj).append(".swapIcon('").append(item.getClientId()).append("_Icon',").append(img).append(");").toString();
        }
        if(item instanceof Menu)
            attr = (new StringBuilder()).append(attr).append(jsObj).append(".startOpenSubMenu('").append(item.getClientId()).append("');").toString();
        else
            attr = (new StringBuilder()).append(attr).append("oc.Page['").append(menu.getClientId()).append("']").append(".subMenuOut(event);").toString();
        RenderUtility.RenderBroadcastAttribute(writer, item, "onmouseover", attr);
    }

    /**
     * The cancelBubble call always comes after the item's own script, so the event does not reach
     * enclosing items. A submenu item cancels its pending open. The normal icon is restored only
     * when a hover or pressed icon exists that could have replaced it.
     */
    public static void RenderOnMouseOut(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        IXPPageContext context = item.getPageContext();
        String jsObj = (new StringBuilder()).append("oc.Page['").append(menu.getClientId()).append("']").toString();
        String attr = item.getOnMouseOut();
        if(attr == null)
            attr = "";
        attr = (new StringBuilder()).append(attr).append("oc.event.cancelBubble(event);").toString();
        String img = context.EncodeURL(item.getIcon());
        if(item instanceof Menu)
            attr = (new StringBuilder()).append(attr).append(jsObj).append(".stopOpenSubMenu('").append(item.getClientId()).append("');").toString();
        if(menu != null && img != null && !"".equals(img))
        {
            String overImg = item.getMouseOverIcon();
            String downImg = item.getMouseDownIcon();
            if((overImg != null && !"".equals(overImg)) || (downImg != null && !"".equals(downImg)))
            {
                img = context.EncodeJavaScriptURL(img);
                if(item instanceof Menu)
                    attr = (new StringBuilder()).append(attr).append(jsObj).append(".subMenuItemOverOut('").append(item.getClientId()).append("',").append(img).append(");").toString();
                else
                    attr = (new StringBuilder()).append(attr).append(jsObj).append(".swapIcon('").append(item.getClientId()).append("_Icon',").append(img).append(");").toString();
            }
        }
        RenderUtility.RenderBroadcastAttribute(writer, item, "onmouseout", attr);
    }

    /**
     * Restores the hover icon after a press, or the normal icon if there is no hover icon. This
     * happens only when a hover or pressed icon is configured; otherwise the image never changed
     * and nothing is swapped.
     */
    public static void RenderOnMouseUp(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        IXPPageContext context = item.getPageContext();
        String attr = item.getOnMouseUp();
        if(attr == null)
            attr = "";
        String overImg = context.EncodeURL(item.getMouseOverIcon());
        String outImg = context.EncodeURL(item.getIcon());
        String img = overImg;
        if(img == null || "".equals(img))
            img = outImg;
        if(menu != null && img != null && !"".equals(img))
        {
            String downImg = item.getMouseDownIcon();
            if((overImg != null && !"".equals(overImg)) || (downImg != null && !"".equals(downImg)))
            {
                attr = (new StringBuilder()).append(attr).append("oc.Page['").append(menu.getClientId()).append("'].swapIcon(").toString();
                attr = (new StringBuilder()).append(attr).append("'").append(item.getClientId()).append("_Icon',").toString();
                attr = (new StringBuilder()).append(attr).append(context.EncodeJavaScriptURL(img)).append(");").toString();
            }
        }
        RenderUtility.RenderBroadcastAttribute(writer, item, "onmouseup", attr);
    }

    /**
     * The item's script is written as a plain attribute, not through the broadcast helper the
     * other handlers use.
     */
    public static void RenderOnMouseMove(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "onmousemove", item.getOnMouseMove());
    }

    /**
     * Shows the pressed icon while the button is down; onmouseup swaps it back.
     */
    public static void RenderOnMouseDown(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        IXPPageContext context = item.getPageContext();
        String attr = item.getOnMouseDown();
        if(attr == null)
            attr = "";
        String img = context.EncodeURL(item.getMouseDownIcon());
        if(menu != null && img != null && !"".equals(img))
        {
            attr = (new StringBuilder()).append(attr).append("oc.Page['").append(menu.getClientId()).append("'].swapIcon(").toString();
            attr = (new StringBuilder()).append(attr).append("'").append(item.getClientId()).append("_Icon',").toString();
            attr = (new StringBuilder()).append(attr).append(context.EncodeJavaScriptURL(img)).append(");").toString();
        }
        RenderUtility.RenderBroadcastAttribute(writer, item, "onmousedown", attr);
    }

    /**
     * Builds the click script from the item's own script plus generated steps, and always ends it
     * with "return false;". A checked item first calls checkItem with its client id, its icon (or
     * the default check mark when none is set) and, when present, its radio group.
     */
    public static void RenderOnClick(MenuItem item, Menu menu, IXPResponseWriter writer)
    {
        IXPPageContext context = item.getPageContext();
        String attr = item.getOnClick();
        if(attr == null)
            attr = "";
        if(item instanceof CheckedMenuItem)
        {
            String icon = context.EncodeURL(item.getIcon());
            if(icon == null || "".equals(icon))
            {
                XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, com.bea.opencontrols.menu.MenuItemRenderer.class);
                icon = resource.GetReference("/plumtree/common/private/opencontrols/img/menu/checked.gif");
            }
            attr = (new StringBuilder()).append(attr).append("oc.Page['").append(menu.getClientId()).append("'].checkItem('").append(item.getClientId()).append("'").toString();
            attr = (new StringBuilder()).append(attr).append(",").append(context.EncodeJavaScriptURL(icon)).toString();
            String radioGroup = ((CheckedMenuItem)item).getRadioGroup();
            if(radioGroup != null && !"".equals(radioGroup))
                attr = (new StringBuilder()).append(attr).append(",'").append(RenderUtility.EscapeJS(radioGroup)).append("'").toString();
            attr = (new StringBuilder()).append(attr).append(");").toString();
        }
        boolean hasActionEvent = false;
        IXPControl ctrl = item;
        String value;
        // For a leaf item, the first control with an Action handler wins, searching from the item
        // outward through each enclosing Menu. That control's hidden input is posted back, with
        // the action target added when one is set.
        if(!(item instanceof Menu))
        {
            value = item.getValue();
            do
            {
                if(ctrl instanceof MenuItem)
                {
                    MenuItem mi = (MenuItem)ctrl;
                    if(mi.hasEventMethod("Action"))
                    {
                        // A checked item's hidden input already holds "true" or "false", so its
                        // value is left alone. For other items, the value is the clicked item's
                        // value, then the handling control's value, then "true". For example, a
                        // leaf with no value under a menu whose value is "save" posts "save".
                        if(!(item instanceof CheckedMenuItem))
                        {
                            if((value == null || "".equals(value)))
                                value = mi.getValue();
                            if(value == null || "".equals(value))
                                value = "true";
                            attr = (new StringBuilder()).append(attr).append("oc.byId('").append(mi.getClientId()).append("').value=").append("'").append(RenderUtility.EscapeJS(value)).append("';").toString();
                        }
                        attr = (new StringBuilder()).append(attr).append("oc.ajax.jsf.doPostBack(").toString();
                        attr = (new StringBuilder()).append(attr).append("oc.byId('").append(mi.getClientId()).append("')").toString();
                        attr = (new StringBuilder()).append(attr).append(",oc.byId('").append(mi.getClientId()).append("').value").toString();
                        String actionTarget = mi.getActionTarget();
                        if(actionTarget != null && !"".equals(actionTarget))
                            attr = (new StringBuilder()).append(attr).append(",").append("'").append(RenderUtility.EscapeJS(actionTarget)).append("'").toString();
                        attr = (new StringBuilder()).append(attr).append(");").toString();
                        hasActionEvent = true;
                        break;
                    }
                }
            } while((ctrl = RenderUtility.GetParentControlByType(ctrl, com.bea.opencontrols.menu.Menu.class)) != null);
            // The Select search runs only when no Action handler was found. It uses the same
            // outward search, but sends an Ajax event for the handling control instead of a full
            // postback.
            if(!hasActionEvent)
            {
                ctrl = item;
                value = item.getValue();
                do
                {
                    if(ctrl instanceof MenuItem)
                    {
                        MenuItem mi = (MenuItem)ctrl;
                        if(mi.hasEventMethod("Select"))
                        {
                            if(!(item instanceof CheckedMenuItem))
                            {
                                if((value == null || "".equals(value)))
                                    value = mi.getValue();
                                if(value == null || "".equals(value))
                                    value = "true";
                                attr = (new StringBuilder()).append(attr).append("oc.byId('").append(mi.getClientId()).append("').value=").append("'").append(RenderUtility.EscapeJS(value)).append("';").toString();
                            }
                            XPAjaxRequest req = XPAjaxRequest.GetRequest(mi.getPageContext());
                            req.AddControlEvent(mi);
                            // When the Select handler sits on an enclosing Menu, the "itemid"
                            // parameter carries the clicked item's unique id, so the handler can
                            // tell which child was chosen.
                            if(mi instanceof Menu)
                                req.SetParameter("itemid", item.getUniqueId());
                            attr = (new StringBuilder()).append(attr).append(req.GetReference()).append(";").toString();
                            break;
                        }
                    }
                } while((ctrl = RenderUtility.GetParentControlByType(ctrl, com.bea.opencontrols.menu.Menu.class)) != null);
            }
            Menu topLevelMenu = GetTopLevelMenu(item);
            // In a select-type menu, the "_Text" field shows the clicked label. The main field
            // gets the item's value, falling back to the label, and is left unchanged when both
            // are empty.
            if(topLevelMenu != null && "select".equals(topLevelMenu.getMenuType()))
            {
                String tlCid = topLevelMenu.getClientId();
                attr = (new StringBuilder()).append(attr).append("oc.byId('").append(tlCid).append("_Text').value=").append("'").append(RenderUtility.EscapeJS(item.getLabel())).append("';").toString();
                String selVal = item.getValue();
                if(selVal == null || "".equals(selVal))
                    selVal = item.getLabel();
                if(selVal != null && !"".equals(selVal))
                    attr = (new StringBuilder()).append(attr).append("oc.byId('").append(tlCid).append("').value=").append("'").append(RenderUtility.EscapeJS(selVal)).append("';").toString();
            }
            // Every leaf click closes all open popups, after any postback or Ajax call in the
            // script.
            attr = new StringBuilder().append(attr).append("oc.common.closeAllPopups();").toString();
        } else
        {
            // A submenu entry only opens or closes its own popup, anchored at its "_Link" element.
            // No action or select dispatch is generated for it.
            attr = (new StringBuilder()).append(attr).append("oc.Page['").append(item.getClientId()).append("'].toggleOpen(event,'").append(item.getClientId()).append("_Link');").toString();
        }
        attr = new StringBuilder().append(attr).append("return false;").toString();
        RenderUtility.RenderBroadcastAttribute(writer, item, "onclick", attr);
    }

    public static void RenderOnDblClick(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, item, "ondblclick", item.getOnDblClick());
    }

    public static void RenderOnContextMenu(MenuItem item, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, item, "oncontextmenu", item.getOnContextMenu());
    }

    /**
     * Climbs through enclosing Menus and returns the outermost one. A Menu with no enclosing Menu
     * returns itself. A plain item with no enclosing Menu returns null, because the recursive call
     * receives a null parent.
     */
    public static Menu GetTopLevelMenu(MenuItem item)
    {
        if(item == null)
            return null;
        if(item instanceof Menu)
        {
            com.bea.opencontrols.menu.Menu parent = (com.bea.opencontrols.menu.Menu)RenderUtility.GetParentControlByType(item, com.bea.opencontrols.menu.Menu.class);
            if(parent == null)
                return (Menu)item;
            else
                return GetTopLevelMenu(parent);
        } else
        {
            com.bea.opencontrols.menu.Menu parent = (com.bea.opencontrols.menu.Menu)RenderUtility.GetParentControlByType(item, com.bea.opencontrols.menu.Menu.class);
            return GetTopLevelMenu(parent);
        }
    }
}
