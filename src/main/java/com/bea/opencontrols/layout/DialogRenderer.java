/*
 * Renders a Dialog control as HTML plus inline script for the oc client library.
 * RenderContainerStart writes the optional shadow and overlay divs and opens a hidden outer panel.
 * RenderRefreshStart queues CSS and script includes and opens the dialog box, its inner div, the
 * title bar and the content div. RenderRefreshEnd closes those, writes the Feedback facet, the
 * hidden state fields and the script that builds the client object, and RenderContainerEnd reopens
 * an opened dialog and closes the panel. The divs only nest correctly when the four run in that
 * order around the dialog's content, while the protected helpers supply style attributes, event
 * handlers and the maximize/minimize and close buttons.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveLink;
import com.bea.opencontrols.form.LiquidButton;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Each entry point casts its IXPRefreshControl argument to Dialog, so the renderer works only with
 * Dialog controls; any other control type fails with a ClassCastException at the first line of
 * each method.
 */
public class DialogRenderer extends XPRefreshRenderer
{
  protected void RenderContainerStart (IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    Dialog dialog                 = (Dialog) control;
    String cid                    = dialog.getClientId();
    XPBrowserInfo browser         = context.GetBrowserInfo();


    // The shadow div is written whether or not the dialog is enabled, sized from width and height
    // only (see RenderShadowCss), with its id built from the client id plus '_Shadow'.
    if (dialog.isDropShadow())
    {
      writer.Write("<div class=\"Common-Shadow\" id=\"" + cid + "_Shadow\" ");
      RenderShadowCss(dialog, writer);
      writer.Write(">&nbsp;</div>\n");
    }
    if(dialog.isEnabled())
    {
      if (dialog.isModal())
      {
        // MSIE gets absolute positioning and other browsers fixed; the shadow, every overlay and
        // the panel make the same choice, so they line up with each other.
        String overlayCss         = browser.IsMSIE ? "position:absolute;" : "position:fixed;";

        // Every mouse, key and selection handler returns false, so the modal panel swallows input
        // aimed at the page beneath it. Unlike the other two overlays it carries no display:none.
        writer.Write("<div class=\"Dialog-ModalPanel\" id=\""+cid+"_Modal\"");
        writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
        writer.Write(" onmousedown=\"return false;\" onmouseup=\"return false;\"");
        writer.Write(" onclick=\"return false;\" onkeydown=\"return false;\"");
        writer.Write(" onkeyup=\"return false;\"");
        RenderUtility.RenderAttribute(writer, "style", overlayCss);
        writer.Write(">&nbsp;</div>\n");
      }
      else if(dialog.isTemporary())
      {
        // The temporary overlay starts hidden and reuses the '_Modal' suffix; because the branches
        // are exclusive, a dialog never gets both a modal panel and a temporary overlay.
        String overlayCss = "display:none;";
        overlayCss += browser.IsMSIE ? "position:absolute;" : "position:fixed;";

        writer.Write("<div class=\"Common-Overlay\" id=\""+cid+"_Modal\"");
        writer.Write(" style=\"" + overlayCss + "\"");
        writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
        // A mousedown on the temporary overlay calls close() on the dialog's script object, so
        // clicking outside a temporary dialog dismisses it instead of being blocked.
        writer.Write(" onmousedown=\"oc.Page['" + cid+"'].close();return false;\"");
        writer.Write(">&nbsp;</div>\n");
      }
      else if (browser.IsMSIE)
      {
        // A dialog that is neither modal nor temporary gets a hidden '_IEOverlay' div only on
        // MSIE; on other browsers no overlay is written at all, so the position test inside this
        // branch always yields absolute.
        writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_IEOverlay\"");
        String overlayCss = "display:none;position:";
        overlayCss += browser.IsMSIE ? "absolute;" : "fixed;";
        writer.Write(" style=\"" + overlayCss + "\"");
        writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
        writer.Write(" onmousedown=\"return false;\"");
        writer.Write(">&nbsp;</div>\n");
      }
    }

    // The outer panel is always written with display:none, whatever isOpened says;
    // RenderContainerEnd emits the script that opens it. Its id comes from getContainerId rather
    // than the client id, and RenderContainerEnd writes its closing tag.
    writer.Write("<div");
    RenderUtility.RenderAttribute(writer, "class", "Dialog2-Panel");
    RenderUtility.RenderAttribute(writer, "id", control.getContainerId());
    String css = browser.IsMSIE ? "position:absolute;" : "position:fixed;";
    css       += "display:none";
    RenderUtility.RenderAttribute(writer, "style", css);
    writer.Write(">\n");
  }

  /**
   * Returns before writing anything, includes too, when the dialog is not rendered;
   * RenderRefreshEnd tests the same flag, so the opening and closing divs stay paired. Otherwise
   * it opens three divs, the box with the client id, 'Dialog2-Inner' and the '_Content' div, which
   * RenderRefreshEnd closes; the title bar div is opened and closed here.
   */
  public void RenderRefreshStart (IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    Dialog dialog = (Dialog) control;
    if(!dialog.isRendered())
      return;

    String cid                    = dialog.getClientId();

    // The stylesheet is queued even for a disabled dialog, while the scripts below are queued only
    // when enabled, so a disabled dialog gets styled markup without its client script files.
    XPIncludeManager includeMgr   = context.GetIncludeManager();
    String path                   = "/plumtree/common/private/opencontrols/css/opencontrols.css";
    // Only the stylesheet path goes through EncodePortalStyleURL and gets the locale; the script
    // paths are passed to XPScriptInclude as they stand.
    path                          = context.EncodePortalStyleURL(path);
    XPCssInclude css              = new XPCssInclude(path,
                                      "1.2.334599",
                                      DialogRenderer.class, context.GetLocale());
    includeMgr.AddInclude(css);

    if(dialog.isEnabled())
    {
      path                          = "/plumtree/common/private/opencontrols/js/oc-common.js";
      XPScriptInclude js            = new XPScriptInclude(path,
                                        "1.2.334599", DialogRenderer.class);
      includeMgr.AddInclude(js);

      path                          = "/plumtree/common/private/opencontrols/js/oc-layout.js";
      js                            = new XPScriptInclude(path,
                                        "1.2.334599", DialogRenderer.class);
      includeMgr.AddInclude(js);

  //    Add a reference oc-general.js in case a Feedback is used for this Dialog
      if (dialog.getFacetControl("Feedback") != null)
      {
        path                      = "/plumtree/common/private/opencontrols/js/oc-general.js";
        js                        = new XPScriptInclude(path,
                                        "1.2.334599", DialogRenderer.class);
        includeMgr.AddInclude(js);
      }
    }
    // Writes the queued includes ahead of the dialog markup, after every AddInclude above has run.
    includeMgr.RenderIncludes(dialog, context, writer);

    writer.Write("<div id=\""+cid+"\"");
    String cssClass               = dialog.getCssClass();
    // A null or empty CSS class falls back to 'Dialog2-Border'; any other value replaces that
    // class rather than adding to it.
    if (cssClass == null || "".equals(cssClass))
    {
      cssClass                    = "Dialog2-Border";
    }
    RenderUtility.RenderAttribute(writer, "class", cssClass );

    RenderDialogCss(dialog, writer);
    // jsObj names the client object by client id, e.g. client id 'dlg1' gives oc.Page['dlg1'];
    // RenderRefreshEnd assigns that same expression, so these handlers only work once that script
    // has run.
    String jsObj                  = "oc.Page['" + dialog.getClientId() + "']";
    // Resize handlers go on the outer box: mousedown cancels bubbling before startResize,
    // mousemove returns false, onselectstart blocks text selection, and mouseout clears the box's
    // inline cursor.
    if (dialog.isResize())
    {
      RenderUtility.RenderAttribute( writer,"onmousedown",
        "oc.event.cancelBubble(event);" + jsObj + ".startResize(event);" );
      RenderUtility.RenderAttribute( writer,"onmouseover",
        jsObj+".showResize(event);" );
      RenderUtility.RenderAttribute( writer,"onmousemove",
        jsObj+".showResize(event);return false;" );
      RenderUtility.RenderAttribute( writer,"onmouseout",
        jsObj+".dialog.style.cursor='';" );
      RenderUtility.RenderAttribute( writer,"onselectstart",
        "oc.event.cancelBubble(event);return false;" );
    }
    writer.Write(">\n");

    writer.Write("<div class=\"Dialog2-Inner\"");
    // Authored mouse and key handlers are written only for an enabled dialog; RenderOnMouseDown
    // also appends bringToFront, so a press anywhere inside raises the dialog.
    if(dialog.isEnabled())
    {
      RenderOnMouseOver(dialog, writer);
      RenderOnMouseOut(dialog, writer);
      RenderOnMouseUp(dialog, writer);
      RenderOnMouseDown(dialog, writer);
      RenderOnKeyPress(dialog, writer);
      RenderOnKeyUp(dialog, writer);
      RenderOnKeyDown(dialog, writer);
    }
    writer.Write(">\n");

    if(dialog.isTitleBar())
    {
      writer.Write("<div");
      // Only the title bar starts a move, and only with drag-and-drop on; returning false stops
      // the default mousedown action such as text selection.
      if (dialog.isDragAndDrop())
      {
        RenderUtility.RenderAttribute(writer, "onmousedown", "oc.Page['" + cid + "'].startMove(event);" + "return false;");
      }
      RenderUtility.RenderAttribute(writer, "id", cid+"_TitleBar");
      RenderTitleBarCss(dialog, writer);
      writer.Write(">\n");

      writer.Write("<table border=\"0\" cellpadding=\"5px\" cellspacing=\"0\" width=\"100%\"");
      // RenderTitle places the dialog tooltip as the title attribute of this table, so it shows
      // over the whole title bar rather than the content.
      RenderTitle(dialog, writer);
      writer.Write(">\n");
      writer.Write("<tbody>\n");
      writer.Write("<tr>\n");
      writer.Write("<td class=\"Dialog2-Title\" id=\""+cid+"_Title\"");
      RenderTitleCss(dialog, writer);
      writer.Write(">");
      String title = dialog.getTitle();
      // Only a null title becomes &nbsp;. An empty title writes an empty cell. Titles are
      // HTML-escaped.
      writer.Write(title != null ? RenderUtility.EscapeHTML(title) : "&nbsp;");
      writer.Write("</td>\n");
      writer.Write("<td align=\"right\" class=\"Dialog2-TitleButtons\">");

      // With neither button shown, the cell gets &nbsp; so it keeps its height.
      if (!dialog.isDisplayCloseButton() &&
          !dialog.isDisplayMaximizeButton())
      {
        writer.Write("&nbsp;");
      }
      else
      {
        // The string bundle is loaded only when at least one button is shown; it supplies the
        // localized Maximize, Minimize and Close tooltips.
        String sPath = "/plumtree/common/private/opencontrols/strings/Layout.xml";
        XPStringBundle strings = XPStringBundle.GetBundle(sPath, DialogRenderer.class,
                                                          context.GetLocale());

        if(dialog.isDisplayMaximizeButton())
        {
          // The default image button is written only when no MaximizeButton facet is set, whether
          // or not a MinimizeButton facet exists.
          IXPControl maxFacet = dialog.getFacetControl("MaximizeButton");
          IXPControl minFacet = dialog.getFacetControl("MinimizeButton");
      
          if (maxFacet == null)
          {
            String obj              = "oc.Page['"+cid+"']";
            String pathBase         = "/plumtree/common/private/opencontrols/img/layout/";
            XPResourceRequest res   = 
              XPResourceRequest.GetResourceRequest(context, DialogRenderer.class);
            String maxUrl           = res.GetReference(pathBase+"maximize_up2.gif");
            String minUrl           = res.GetReference(pathBase+"minimize_up2.gif");

            writer.Write("<input type=\"image\"");

            // The image shows the action a click will take: a maximized dialog shows the minimize
            // image, a normal one the maximize image.
            RenderUtility.RenderAttribute(writer, "src", 
              dialog.isMaximized() ? minUrl : maxUrl );

            if(dialog.isEnabled())
            {
              RenderUtility.RenderAttribute(writer, "style", "cursor:pointer;");
              String maxMinTooltip = dialog.isMaximized() ? 
                strings.GetString("Minimize") : strings.GetString("Maximize");
              RenderUtility.RenderAttribute(writer, "title", maxMinTooltip);

              // onclick hands both up-state URLs to toggleMaximized so the script can swap the
              // image after toggling; it must be written before maxUrl and minUrl are reassigned
              // to the hover images below.
              writer.Write(" onclick=\"" + obj + ".toggleMaximized(" + 
                context.EncodeJavaScriptURL(maxUrl) + "," + 
                context.EncodeJavaScriptURL(minUrl) + ");" +
                "oc.event.cancelBubble(event);return false;\"");
              // The mousedown handler returns true, unlike the title bar's, so the press keeps its
              // default action and the click still reaches onclick.
              writer.Write(" onmousedown=\"oc.event.cancelBubble(event);return true;\"");

              writer.Write(" onmouseout=\"" + obj + ".minMaxImg(this, " +
                context.EncodeJavaScriptURL(maxUrl) + "," + 
                context.EncodeJavaScriptURL(minUrl) + ")\"");

              // The URLs are reassigned to the hover images only after onmouseout was written, so
              // mouseout restores the up images and mouseover shows the over images; moving these
              // lines earlier would give both handlers the hover pair.
              maxUrl = res.GetReference(pathBase+"maximize_over2.gif");
              minUrl = res.GetReference(pathBase+"minimize_over2.gif");
              writer.Write(" onmouseover=\"" + obj + ".minMaxImg(this, " +
                context.EncodeJavaScriptURL(maxUrl) + "," + 
                context.EncodeJavaScriptURL(minUrl) + ")\"");
            }
            else
            {
              // A disabled dialog keeps the image but gets no handlers and no tooltip, only a
              // default cursor.
              RenderUtility.RenderAttribute(writer, "style", "cursor:default;");
            }

            writer.Write(" id=\"" + cid + "_MaxMinBtn\"/>");
          }
          else
          {
            RenderMaximizeMinimizeButtonFacet(context, dialog, maxFacet, minFacet, writer);
          }
        }
        
        if(dialog.isDisplayCloseButton())
        {
          // A CloseButton facet replaces the default image button entirely, just as the
          // MaximizeButton facet does above.
          IXPControl facet = dialog.getFacetControl("CloseButton");
          if(facet == null)
          {
            XPResourceRequest res = XPResourceRequest.GetResourceRequest(context, DialogRenderer.class);
            String pathBase = "/plumtree/common/private/opencontrols/img/layout/";
            String url = res.GetReference(pathBase + "close_up2.gif");

            writer.Write("<input type=\"image\"");
            RenderUtility.RenderAttribute(writer, "title", strings.GetString("Close"));            
            RenderUtility.RenderAttribute(writer, "src", url);
            if(dialog.isEnabled())
            {
              RenderUtility.RenderAttribute(writer, "style", "cursor:pointer;");            
              RenderUtility.RenderAttribute(writer, "title", strings.GetString("Close"));            
              // onclick calls close() on the dialog object and returns false, which stops the
              // image input from submitting an enclosing form.
              writer.Write(" onclick=\"oc.Page['" + cid+ "'].close();" +
                "oc.event.cancelBubble(event);return false;\"");
              writer.Write(" onmousedown=\"oc.event.cancelBubble(event);return true;\"");
              writer.Write(" onmouseout=\"this.src=" + context.EncodeJavaScriptURL(url) + "\"");

              // The hover image is fetched only after onmouseout was written, so mouseout keeps
              // the up image URL.
              url = res.GetReference(pathBase + "close_over2.gif");
              writer.Write(" onmouseover=\"this.src=" + context.EncodeJavaScriptURL(url) + "\"");
            }
            else
            {
              RenderUtility.RenderAttribute(writer, "style", "cursor:default;");
            }
            writer.Write(" id=\"" + cid + "_CloseButton\"/>");
          }
          else
          {
            RenderCloseButtonFacet(context, dialog, facet, writer);
          }
        }
      }
      writer.Write("</td>\n");
      writer.Write("</tr>\n");
      writer.Write("</tbody>\n");
      writer.Write("</table>\n");
      writer.Write("</div>\n");
    }

    // The content div is left open; markup written between this call and RenderRefreshEnd ends up
    // inside it.
    writer.Write("<div class=\"Dialog2-Content\" id=\""+cid+"_Content\">\n");
  }

  /**
   * Writes a MaximizeButton facet as the toggle button with id '_MaxMinBtn'. Only ActiveLink and
   * ActiveButton facets produce markup; any other type writes nothing. The facet's own handlers
   * are kept and the toggle call is appended after its own onclick.
   */
  protected void
    RenderMaximizeMinimizeButtonFacet(IXPPageContext context,
                                      Dialog dialog,
                                      IXPControl maxFacet,
                                      IXPControl minFacet,
                                      IXPResponseWriter writer)
  {
    String sPath              = "/plumtree/common/private/opencontrols/strings/Layout.xml";
    XPStringBundle strings    = XPStringBundle.GetBundle(sPath, DialogRenderer.class,
                                                         context.GetLocale());
    String cid                = dialog.getClientId();
    String jsObj              = "oc.Page['"+cid+"']";
    String onclick            = null;

    // Use the minimize facet as the button when it is the only one given
    if (maxFacet == null && minFacet != null)
    {
      maxFacet = minFacet;
      minFacet = null;
    }

    // A link becomes an anchor with href '#' when enabled and a span when disabled; the closing
    // tag below uses the same isEnabled test, so the pair matches.
    if (maxFacet instanceof ActiveLink)
    {
      ActiveLink link         = (ActiveLink)maxFacet;

      writer.Write(link.isEnabled() ? "<a href=\"#\"" : "<span");

      RenderUtility.RenderAttribute(writer, "id", cid+"_MaxMinBtn");
      if (link.isEnabled())
      {
        RenderUtility.RenderAttribute(writer, "onmouseover", link.getOnMouseOver());
        RenderUtility.RenderAttribute(writer, "onmouseout", link.getOnMouseOut());
        RenderUtility.RenderAttribute(writer, "onmousedown", link.getOnMouseDown());
        RenderUtility.RenderAttribute(writer, "onmouseup", link.getOnMouseUp());
        RenderUtility.RenderAttribute(writer, "onmousemove", link.getOnMouseMove());

        // The tooltip falls back to the Maximize string even for a maximized dialog, and a title
        // is written only when the link is enabled.
        String tooltip      = link.getToolTip();
        if (tooltip == null || "".equals(tooltip))
          tooltip           = strings.GetString("Maximize");
        RenderUtility.RenderAttribute(writer, "title", tooltip);
      }

      RenderUtility.RenderAttribute(writer, "class", link.getCssClass());
      RenderUtility.RenderAttribute(writer, "accesskey", link.getAccessKey());

      if (link.isEnabled())
      {
        onclick           = link.getOnClick();
        if (onclick == null)
          onclick         = "";
        // The link's own onclick runs first, then toggleMaximized() with no image URLs, since a
        // link has no image to swap; return false keeps the '#' href from navigating.
        onclick          += jsObj + ".toggleMaximized();" +
                            "oc.event.cancelBubble(event);return false;";
        RenderUtility.RenderAttribute(writer, "onclick", onclick);
        RenderUtility.RenderAttribute(writer, "ondblclick", link.getOnDblClick());
        RenderUtility.RenderAttribute(writer, "oncontextmenu", link.getOnContextMenu());
        RenderUtility.RenderAttribute(writer, "onfocus", link.getOnFocus());
        RenderUtility.RenderAttribute(writer, "onblur", link.getOnBlur());
        RenderUtility.RenderAttribute(writer, "onkeypress", link.getOnKeyPress());
        RenderUtility.RenderAttribute(writer, "onkeyup", link.getOnKeyUp());
        RenderUtility.RenderAttribute(writer, "onkeydown", link.getOnKeyDown());
      }

      RenderUtility.RenderAttribute(writer, "style", link.getCssStyle());
      writer.Write(">");

      RenderUtility.RenderChildren(link, writer);

      writer.Write(link.isEnabled() ? "</a>" : "</span>");
    }
    else if (maxFacet instanceof ActiveButton)
    {
      ActiveButton button     = (ActiveButton)maxFacet;
      String type             = button.getImage() != null ? "image" : "button";

      writer.Write("<input");
      RenderUtility.RenderAttribute(writer, "type", type);

      RenderUtility.RenderAttribute(writer, "id", cid+"_MaxMinBtn");

      String maxURL           = button.getImage();
      // minURL is read only when the MinimizeButton facet is an ActiveButton; otherwise it stays
      // null and the max image is used in every state.
      String minURL           = (minFacet != null && minFacet instanceof ActiveButton) ? 
                                ((ActiveButton)minFacet).getImage() : null;

      // The shown image follows the state: maximized with a min image gives minURL, otherwise
      // maxURL. E.g. maximized, max 'a.gif', min 'b.gif' gives 'b.gif'. The disabled image is
      // taken from that same button and, when set and non-empty, replaces it for a disabled
      // button.
      String url              = (minURL != null && dialog.isMaximized() ) ?
                                minURL : maxURL;

      String disabledURL      = (minURL != null && dialog.isMaximized() ) ?
                                ((ActiveButton)minFacet).getDisabledImage() : button.getDisabledImage();
      if (!button.isEnabled() && disabledURL != null && ! "".equals(disabledURL) )
        url                   = disabledURL;

      RenderUtility.RenderAttribute(writer, "src", context.EncodeURL(url));

      // With no image the input is a plain 'button' whose value is the label, or the button's
      // value when the label is null or empty.
      if (url == null)
      {
        String label          = button.getLabel();
        if (label == null || "".equals(label))
          label               = button.getValue();

        RenderUtility.RenderAttribute(writer, "value", label);
      }

      String tooltip          = button.getToolTip();
      if (tooltip == null || "".equals(tooltip))
        tooltip               = strings.GetString("Maximize");

      RenderUtility.RenderAttribute(writer, "class", button.getCssClass());

      RenderUtility.RenderAttribute(writer, "accesskey", button.getAccessKey());

      if (button.isEnabled())
      {
        onclick               = button.getOnClick();
        if (onclick == null)
          onclick             = "";
        onclick              += jsObj + ".toggleMaximized(";
        // Image URLs go into toggleMaximized only when both exist; with a single image or none the
        // call has no arguments, so the script is not asked to swap images.
        if (url != null && minURL != null)
        {
          onclick            += context.EncodeJavaScriptURL(maxURL) + ",";
          onclick            += context.EncodeJavaScriptURL(minURL);
        }
        onclick              += ");oc.event.cancelBubble(event);return false;";

        RenderUtility.RenderAttribute(writer, "title", tooltip);

        RenderUtility.RenderAttribute(writer, "onclick", onclick);
        RenderUtility.RenderAttribute(writer, "ondblclick", button.getOnDblClick());
        RenderUtility.RenderAttribute(writer, "oncontextmenu", button.getOnContextMenu());
        RenderUtility.RenderAttribute(writer, "onfocus", button.getOnFocus());
        RenderUtility.RenderAttribute(writer, "onblur", button.getOnBlur());
        RenderUtility.RenderAttribute(writer, "onkeypress", button.getOnKeyPress());
        RenderUtility.RenderAttribute(writer, "onkeyup", button.getOnKeyUp());
        RenderUtility.RenderAttribute(writer, "onkeydown", button.getOnKeyDown());
        RenderUtility.RenderAttribute(writer, "onmousemove", button.getOnMouseMove());
      }
      else
      {
        // A disabled button is marked disabled and its click returns false; no authored handlers
        // and no title are written.
        RenderUtility.RenderAttribute(writer, "disabled", "true");
        RenderUtility.RenderAttribute(writer, "onclick", "return false;");
      }
      RenderUtility.RenderAttribute(writer, "style", button.getCssStyle());

      // With a min ActiveButton the paired helpers are used so hover and press images and classes
      // follow the maximized state; otherwise the single-button helpers are used. A disabled max
      // button gets neither set.
      if (minFacet != null && minFacet instanceof ActiveButton)
      {
        if (button.isEnabled())
        {
          ActiveButton minButton = (ActiveButton)minFacet;
          RenderMinMaxButtonFacetOnMouseOver(context, dialog, button, minButton, writer);
          RenderMinMaxButtonFacetOnMouseOut(context, dialog, button, minButton, writer);
          RenderMinMaxButtonFacetOnMouseUp(context, dialog, button, minButton, writer);
          RenderMinMaxButtonFacetOnMouseDown(context, dialog, button, minButton, writer);
        }
      }
      else
      {
        if(button.isEnabled())
        {
          RenderButtonFacetOnMouseOver(context, button, writer);
          RenderButtonFacetOnMouseOut(context, button, writer);
          RenderButtonFacetOnMouseUp(context, button, writer);
          RenderButtonFacetOnMouseDown(context, button, writer);
        }
      }
      writer.Write("/>");
    }
  }

  /**
   * Writes a CloseButton facet with id '_CloseButton' and wires its click to the dialog's close().
   * ActiveLink, ActiveButton and LiquidButton each open their own element, then share the tooltip,
   * accesskey, click, key and style attributes, and then close the element per type. Any other
   * facet is rendered as it stands, with no id or close wiring.
   */
  protected void
    RenderCloseButtonFacet ( IXPPageContext context,
                             Dialog dialog, IXPControl facet, IXPResponseWriter writer )
  {
    String cbJS         = "oc.event.cancelBubble(event);";
    String sPath        = "/plumtree/common/private/opencontrols/strings/Layout.xml";
    XPStringBundle strings = XPStringBundle.GetBundle(sPath, DialogRenderer.class,
                                                      context.GetLocale());
    String cid          = dialog.getClientId();
    String jsObj        = "oc.Page['"+cid+"']";
    String onclick      = null;
    String img          = null;
    String cssClass     = null;
    if ((!(facet instanceof ActiveLink) && !(facet instanceof ActiveButton)) &&
        !(facet instanceof LiquidButton))
    {
      RenderUtility.RenderControl(facet, writer);
    }
    else
    {
      if (facet instanceof ActiveLink)
      {
        ActiveLink link       = (ActiveLink)facet;

        writer.Write(link.isEnabled() ? "<a href=\"#\"" : "<span");

        RenderUtility.RenderAttribute(writer, "id", cid+"_CloseButton");

        if (link.isEnabled())
        {
          RenderUtility.RenderAttribute(writer, "onmouseover", link.getOnMouseOver());
          RenderUtility.RenderAttribute(writer, "onmouseout", link.getOnMouseOut());
          // The authored mousedown is kept but prefixed with the cancelBubble call; a null handler
          // becomes empty so only that call is written.
          String omdJS        = link.getOnMouseDown();
          if (omdJS == null)
            omdJS             = "";
          RenderUtility.RenderAttribute(writer, "onmousedown", cbJS + omdJS);
          RenderUtility.RenderAttribute(writer, "onmouseup", link.getOnMouseUp());
          RenderUtility.RenderAttribute(writer, "onmousemove", link.getOnMouseMove());
        }
      }
      else if (facet instanceof ActiveButton)
      {
        ActiveButton button   = (ActiveButton)facet;
        String type           = button.getImage() != null ? "image" : "button";

        writer.Write("<input");
        RenderUtility.RenderAttribute(writer, "type", type);

        RenderUtility.RenderAttribute(writer, "id", cid+"_CloseButton");

        // A disabled button uses its disabled class, falling back to its normal class when that is
        // null or empty.
        cssClass          = button.isEnabled() ? button.getCssClass() : button.getDisabledCssClass();
        if (!button.isEnabled() && (cssClass == null || "".equals(cssClass)))
          cssClass        = button.getCssClass();
        RenderUtility.RenderAttribute(writer, "class", cssClass);

        // The disabled image replaces the image only when set and non-empty; with no image at all
        // the input is a labelled 'button'.
        img               = button.getImage();
        String disabledImg= button.getDisabledImage();
        if (!button.isEnabled() && disabledImg != null && ! "".equals(disabledImg) )
          img             = disabledImg;
        RenderUtility.RenderAttribute(writer, "src", button.getPageContext().EncodeURL(img));

        if (img == null)
        {
          String label      = button.getLabel();
          if (label == null || "".equals(label))
            label           = button.getValue();

          RenderUtility.RenderAttribute(writer, "value", label);
        }

        // Enabled buttons get hover and press handlers; disabled ones get the disabled attribute
        // and a click that returns false, and the shared code below then skips onclick, so only
        // one onclick is written.
        if(button.isEnabled())
        {
          RenderButtonFacetOnMouseOver(context, button, writer);
          RenderButtonFacetOnMouseOut(context, button, writer);
          RenderButtonFacetOnMouseUp(context, button, writer);
          RenderButtonFacetOnMouseDown(context, button, writer);
        }
        else
        {
          RenderUtility.RenderAttribute(writer, "disabled", "true");
          RenderUtility.RenderAttribute(writer, "onclick", "return false;");
        }
      }
      else if (facet instanceof LiquidButton)
      {
        LiquidButton button  = (LiquidButton) facet;
        
        writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
        cssClass          = button.isEnabled() ? button.getCssClass() : button.getDisabledCssClass();
        if (!button.isEnabled() && (cssClass == null || "".equals(cssClass)))
          cssClass        = button.getCssClass();
        // After the disabled fallback, an empty class becomes 'LiquidButton' or
        // 'LiquidButton-Disabled' by enabled state; e.g. a disabled button with no classes set
        // gives 'LiquidButton-Disabled'.
        if (cssClass == null ||
            "".equals(cssClass))
          cssClass = button.isEnabled() ? "LiquidButton" : "LiquidButton-Disabled";
        
        RenderUtility.RenderAttribute(writer, "class",cssClass );
        RenderUtility.RenderAttribute(writer, "id", cid+"_CloseButton");
        
        if(button.isEnabled())
        {
          RenderUtility.RenderAttribute(writer, "onmouseover", button.getOnMouseOver());
          RenderUtility.RenderAttribute(writer, "onmouseout", button.getOnMouseOut());
          String omdJS        = button.getOnMouseDown();
          if (omdJS == null)
            omdJS             = "";
          RenderUtility.RenderAttribute(writer, "onmousedown", cbJS + omdJS);
          RenderUtility.RenderAttribute(writer, "onmouseup", button.getOnMouseUp());
          RenderUtility.RenderAttribute(writer, "onmousemove", button.getOnMouseMove());
        }
      }
      
      // The shared part casts the facet to XPControl and IHTMLFormElement, so it relies on each of
      // the three accepted types being both.
      String tooltip          = ((XPControl)facet).getToolTip();
      if (tooltip == null || "".equals(tooltip))
        tooltip               = strings.GetString("Close");

     
      RenderUtility.RenderAttribute(writer, "accesskey", ((XPControl)facet).getAccessKey());
      IHTMLFormElement  formElem = (IHTMLFormElement)facet;
      if(!(formElem instanceof XPControl) ||
          ((XPControl)formElem).isEnabled())
      {
        // The facet's own onclick runs first, then close() and cancelBubble; e.g. an onclick of
        // 'save();' for client id 'dlg1' becomes
        // save();oc.Page['dlg1'].close();oc.event.cancelBubble(event);return false;.
        onclick           = formElem.getOnClick();
        if (onclick == null)
          onclick         = "";
        onclick          +=  jsObj + ".close();" +
                             "oc.event.cancelBubble(event);return false;";
        RenderUtility.RenderAttribute(writer, "onclick", onclick);

        RenderUtility.RenderAttribute(writer, "title", tooltip);
        
        RenderUtility.RenderAttribute(writer, "ondblclick", formElem.getOnDblClick());
        RenderUtility.RenderAttribute(writer, "oncontextmenu", formElem.getOnContextMenu());
       
        RenderUtility.RenderAttribute(writer, "onfocus", formElem.getOnFocus());
        RenderUtility.RenderAttribute(writer, "onblur", formElem.getOnBlur());
        RenderUtility.RenderAttribute(writer, "onkeypress", formElem.getOnKeyPress());
        RenderUtility.RenderAttribute(writer, "onkeyup", formElem.getOnKeyUp());
        RenderUtility.RenderAttribute(writer, "onkeydown", formElem.getOnKeyDown());
      }
      // Style is written for enabled and disabled facets alike.
      RenderUtility.RenderAttribute(writer, "style", formElem.getCssStyle());

      // Each type closes its element here: a link writes its children and closes the anchor or
      // span by the same enabled test used to open it, a button self-closes, and a liquid button
      // fills its table.
      if (facet instanceof ActiveLink)
      {
        writer.Write(">");
        RenderUtility.RenderChildren(facet, writer);
        writer.Write(((ActiveLink)facet).isEnabled() ? "</a>" : "</span>");
      }
      else if (facet instanceof ActiveButton)
      {
        writer.Write("/>");
      }
      else if (facet instanceof LiquidButton)
      {
       
        LiquidButton button = (LiquidButton)facet;
        writer.Write(">");
       
        // Left, right and center parts of the liquid button
        writer.Write("<tr>");
        writer.Write("<td>");
        writer.Write("<div class=\"LiquidButton-Left\">");
        writer.Write("<div class=\"LiquidButton-Right\">");
        writer.Write("<div class=\"LiquidButton-Center\">");
       
        // The visible label is the label, else the value, HTML-escaped; with neither, &nbsp; keeps
        // the cell from collapsing.
        String label = button.getLabel();
        
        
        // This is the label of <div class="LiquidButton"
        if (label == null ||
            "".equals(label))
          label = button.getValue();
        if (label != null &&
            !"".equals(label))
           writer.Write (RenderUtility.EscapeHTML(label));
        else
          writer.Write("&nbsp;");
        
        // This is the end of the <div class="LiquidButton">
        writer.Write("</div>");
        writer.Write("</div>");
        writer.Write("</div>");
        
        writer.Write("</td>");
        writer.Write("</tr>");
        writer.Write("</table>");
      }
    }
  }

  /**
   * Builds onmouseover from the hover image and hover class, then the button's own onmouseover;
   * e.g. a hover image, hover class 'hot' and own handler 'f();' give this.src=(encoded
   * URL);this.className='hot';f();. Null parts are left out.
   */
  protected void RenderButtonFacetOnMouseOver(IXPPageContext context,
    ActiveButton button, IXPResponseWriter writer)
  {
    String img  = context.EncodeURL(button.getMouseOverImage());
    String js   = "";
    if (img != null)
      js       += "this.src=" + context.EncodeJavaScriptURL(img) + ";";

    String className      = button.getMouseOverCssClass();
    if (className != null)
      js                  += "this.className='" + RenderUtility.EscapeJS(className) + "';";

    String attr = button.getOnMouseOver();
    String script         = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmouseover", script );
  }

  /**
   * Works like RenderButtonFacetOnMouseOver but hands both hover images to minMaxImg and both
   * hover classes to minMaxCSS. Each call is written only when both members of its pair are
   * non-null, and only the max button's own onmouseover is appended.
   */
  protected void RenderMinMaxButtonFacetOnMouseOver(IXPPageContext context,
    Dialog dialog, ActiveButton max, ActiveButton min, IXPResponseWriter writer)
  {
    String jsObj    = "oc.Page['" + dialog.getClientId() + "']";
    String maxImg   = context.EncodeURL(max.getMouseOverImage());
    String minImg   = context.EncodeURL(min.getMouseOverImage());
    String js       = "";

    if (maxImg != null && minImg != null)
    {
      js           += jsObj + ".minMaxImg(this," +
                      context.EncodeJavaScriptURL(maxImg) + "," +
                      context.EncodeJavaScriptURL(minImg) + ");";
    }

    String maxCss   = max.getMouseOverCssClass();
    String minCss   = min.getMouseOverCssClass();
    if (maxCss != null && minCss != null)
    {
      js           += jsObj + ".minMaxCSS(this,'" +
                      RenderUtility.EscapeJS(maxCss) + "','" +
                      RenderUtility.EscapeJS(minCss) + "');";
    }

    String attr = max.getOnMouseOver();
    String script   = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmouseover", script );
  }

  /**
   * Restores the base image only when a hover or press image could have changed it, and the base
   * class (empty when null) only when a hover or press class exists; then the button's own
   * onmouseout follows.
   */
  protected void RenderButtonFacetOnMouseOut( IXPPageContext context,
    ActiveButton button, IXPResponseWriter writer )
  {
    String img          = context.EncodeURL(button.getImage());
    String js           = "";
    if( img != null && ( button.getMouseDownImage() != null ||
                         button.getMouseOverImage() != null ) )
      js               += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
    String className     = button.getCssClass();
    if (className == null)
      className           = "";
    if (button.getMouseOverCssClass() != null ||
      button.getMouseDownCssClass() != null)
      js                 += "this.className='"+RenderUtility.EscapeJS(className) + "';";
    
    String attr  = button.getOnMouseOut();
    String script        = js + (attr!=null?attr:"");
    RenderUtility.RenderAttribute( writer,"onmouseout", script );
  }

  /**
   * Restores both base images and both base classes through minMaxImg and minMaxCSS, each only
   * when both values are non-null; the max button's own onmouseout is appended.
   */
  protected void RenderMinMaxButtonFacetOnMouseOut(IXPPageContext context,
    Dialog dialog, ActiveButton max, ActiveButton min, IXPResponseWriter writer)
  {
    String jsObj    = "oc.Page['" + dialog.getClientId() + "']";
    String maxImg   = context.EncodeURL(max.getImage());
    String minImg   = context.EncodeURL(min.getImage());
    String js       = "";

    if (maxImg != null && minImg != null)
    {
      js           += jsObj + ".minMaxImg(this," +
                        context.EncodeJavaScriptURL(maxImg) + "," +
                        context.EncodeJavaScriptURL(minImg) +")" + ";";
    }

    String maxCss   = max.getCssClass();
    String minCss   = min.getCssClass();
    if (maxCss != null && minCss != null)
    {
      js           += jsObj + ".minMaxCSS(this,'" +
                      RenderUtility.EscapeJS(maxCss) + "','" +
                      RenderUtility.EscapeJS(minCss) + "');";
    }

    String attr = max.getOnMouseOut();
    String script   = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmouseout", script );
  }

  /**
   * On release the pointer is still over the button, so the hover image is restored, falling back
   * to the base image; the class is the hover class, else the normal class, else empty. Both are
   * written only when the button has a press or hover variant.
   */
  protected void RenderButtonFacetOnMouseUp( IXPPageContext context,
    ActiveButton button, IXPResponseWriter writer )
  {
    String img            = context.EncodeURL(button.getMouseOverImage());
    if (img == null)
      img                 = context.EncodeURL(button.getImage());
    String js             = "";
    if( img != null && ( button.getMouseDownImage() != null ||
                         button.getMouseOverImage() != null ) )
      js                 += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
    String className     = button.getMouseOverCssClass();
    if (className == null || "".equals(className) )
      className           = button.getCssClass();
    if (className == null)
      className           = "";
    if (button.getMouseOverCssClass() != null ||
      button.getMouseDownCssClass() != null)
      js                 += "this.className='" +
        RenderUtility.EscapeJS(className) + "';";
    String attr  = button.getOnMouseUp();
    String script         = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmouseup", script );
  }

  /**
   * Pairs the mouse-up choice for both buttons, but whether to write each call depends on the max
   * button's variants only. E.g. max with hover 'h.gif' and min with only base 'm.gif' gives
   * minMaxImg(this,h,m) with both URLs encoded.
   */
  protected void RenderMinMaxButtonFacetOnMouseUp(IXPPageContext context,
    Dialog dialog, ActiveButton max, ActiveButton min, IXPResponseWriter writer)
  {
    String jsObj    = "oc.Page['" + dialog.getClientId() + "']";
    String maxImg   = context.EncodeURL(max.getMouseOverImage());
    if (maxImg == null)
      maxImg        = context.EncodeURL(max.getImage());
    String minImg   = context.EncodeURL(min.getMouseOverImage());
    if (minImg == null )
      minImg        = context.EncodeURL(min.getImage());
    String js       = "";

    if( (maxImg != null && minImg != null) && ( max.getMouseDownImage() != null ||
                         max.getMouseOverImage() != null ) )
    {
      js           += jsObj + ".minMaxImg(this," +
                        context.EncodeJavaScriptURL(maxImg) + "," +
                        context.EncodeJavaScriptURL(minImg)+ ");";
    }

    String maxCss   = max.getMouseOverCssClass();
    if (maxCss == null || "".equals(maxCss) )
      maxCss        = max.getCssClass();

      String minCss   = min.getMouseOverCssClass();
      if (minCss == null || "".equals(minCss))
        minCss        = min.getCssClass();

    if ( ( maxCss != null && minCss != null) &&
         (max.getMouseOverCssClass() != null || max.getMouseDownCssClass() != null))
    {
      js           += jsObj + ".minMaxCSS(this,'" +
                      RenderUtility.EscapeJS(maxCss) + "','" +
                      RenderUtility.EscapeJS(minCss) + "');";
    }

    String attr = max.getOnMouseUp();
    String script   = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmouseup", script );
  }

  /**
   * The handler always starts with oc.common.cancelBubble(event), even with no press image or
   * class set, then the press image, the press class and the button's own onmousedown.
   */
  protected void RenderButtonFacetOnMouseDown( IXPPageContext context,
    ActiveButton button, IXPResponseWriter writer)
  {
    String img          = context.EncodeURL(button.getMouseDownImage());
    String js           = "oc.common.cancelBubble(event);";
    if (img != null)
      js               += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
    String className     = button.getMouseDownCssClass();
    if (className != null)
      js                += "this.className='" +
        RenderUtility.EscapeJS(className) + "';";
    String attr  = button.getOnMouseDown();
    String script         = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmousedown", script );
  }

  /**
   * Same as RenderButtonFacetOnMouseDown for the pair: both press images, and separately both
   * press classes, must be set before minMaxImg or minMaxCSS is written.
   */
  protected void RenderMinMaxButtonFacetOnMouseDown(IXPPageContext context,
    Dialog dialog, ActiveButton max, ActiveButton min, IXPResponseWriter writer)
  {
    String jsObj    = "oc.Page['" + dialog.getClientId() + "']";
    String maxImg   = context.EncodeURL(max.getMouseDownImage());
    String minImg   = context.EncodeURL(min.getMouseDownImage());
    String js       = "oc.common.cancelBubble(event);";

    if (maxImg != null && minImg != null)
    {
      js           += jsObj + ".minMaxImg(this," +
                      context.EncodeJavaScriptURL(maxImg) + "," +
                      context.EncodeJavaScriptURL(minImg) + ");";
    }

    String maxCss   = max.getMouseDownCssClass();
    String minCss   = min.getMouseDownCssClass();
    if (maxCss != null && minCss != null)
    {
      js           += jsObj + ".minMaxCSS(this,'" +
                      RenderUtility.EscapeJS(maxCss) + "','" +
                      RenderUtility.EscapeJS(minCss) + "');";
    }

    String attr = max.getOnMouseDown();
    String script   = js + (attr != null ? attr : "");
    RenderUtility.RenderAttribute( writer,"onmousedown", script );
  }

  /**
   * Closes the three divs opened by RenderRefreshStart, then writes the Feedback facet, three
   * hidden fields and, for an enabled dialog, the script that creates the client object and wires
   * its listeners.
   */
  public void RenderRefreshEnd (IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    Dialog dialog     = (Dialog) control;
    String sPath      = "/plumtree/common/private/opencontrols/strings/Layout.xml";
    XPStringBundle strings = XPStringBundle.GetBundle(sPath, DialogRenderer.class,
                                                      context.GetLocale());

    if (!dialog.isRendered())
      return;

    String cid        = dialog.getClientId();
    String uid        = dialog.getUniqueId();

    writer.Write("</div>\n");  //[!] Close Dialog-Content div opened in RenderRefreshStart
    writer.Write("</div>\n");  //[!] Close Dialog-Inner div opened in RenderRefreshStart

    writer.Write("</div>\n");

    // The Feedback facet is written after the dialog box but still inside the panel, for disabled
    // dialogs too; a facet under that name that is not a Feedback is not written.
    Feedback feedback = null;
    IXPControl facetCtrl= dialog.getFacetControl("Feedback");
    if (facetCtrl != null && facetCtrl instanceof Feedback)
    {
      feedback        = (Feedback) facetCtrl;
      RenderUtility.RenderControl(feedback, writer);
    }

    // The hidden fields carry the opened flag and the two offsets; ids use the client id while
    // names use the unique id, so posted values are keyed by the unique id. E.g. an opened dialog
    // writes value="true".
    writer.Write("<input type=\"hidden\" value=\"" +
      (dialog.isOpened() ? "true" : "false") + "\"");
    writer.Write(" id=\"" + cid + "_Opened\" name=\"" + uid + "_Opened\"/>\n");

    writer.Write("<input type=\"hidden\" value=\"" + dialog.getOffsetX() + "\"");
    writer.Write(" id=\"" + cid + "_OffsetX\" name=\"" + uid + "_OffsetX\"/>\n");

    writer.Write("<input type=\"hidden\" value=\"" + dialog.getOffsetY() + "\"");
    writer.Write(" id=\"" + cid + "_OffsetY\" name=\"" + uid + "_OffsetY\"/>\n");

    if(dialog.isEnabled())
    {
      String jsObj  = "oc.Page['" + dialog.getClientId() + "']";
      writer.Write("\n<script type=\"text/javascript\">\n");
      writer.Write("\t" + jsObj + " = ");

      // The constructor gets the unique id, the client id, the literal 'jsf' and the horizontal
      // and vertical alignment, in that order.
      writer.Write("new oc.controls.layout.Dialog2('" + dialog.getUniqueId() +
        "'" + ", '" + dialog.getClientId() + "'" +
        ",'jsf'"+
        ",'" + dialog.getAlign() + "'" +
        ",'" + dialog.getVerticalAlign() + "'" +
        ");\n");

      // Each tooltip falls back to the localized Maximize or Minimize string when its facet is
      // missing, not an XPControl, or has an empty tooltip; both are escaped for single-quoted
      // JavaScript.
      IXPControl maxFacet = dialog.getFacetControl("MaximizeButton");
      String maxToolTip = maxFacet != null &&
                          maxFacet instanceof XPControl ?
                          ((XPControl)maxFacet).getToolTip() :
                          null;
      if (maxToolTip == null || "".equals(maxToolTip))
        maxToolTip      = strings.GetString("Maximize");

      IXPControl minFacet = dialog.getFacetControl("MinimizeButton");
      String minToolTip = minFacet != null &&
                          minFacet instanceof XPControl ?
                          ((XPControl)minFacet).getToolTip() :
                          null;
      if (minToolTip == null || "".equals(minToolTip))
        minToolTip      = strings.GetString("Minimize");

      writer.Write("\t" + jsObj + ".minimizeTooltip = '" +
        RenderUtility.EscapeJS(minToolTip) + "';\n");

      writer.Write("\t" + jsObj + ".maximizeTooltip = '" +
        RenderUtility.EscapeJS(maxToolTip) + "';\n");
      
      // broadcastName is the escaped broadcast name when the dialog can broadcast, otherwise the
      // literal false.
      writer.Write("\t" + jsObj + ".broadcastName = ");
      if(RenderUtility.CanBroadcast(dialog))
        writer.Write("'" + RenderUtility.EscapeJS(dialog.getBroadcastName()) +
                     "';\n");
      else writer.Write("false;\n");

      // The maximized flag is written only when true; a normal dialog writes nothing for it.
      if(dialog.isMaximized())
        writer.Write("\t" + jsObj + ".maximized = true;\n");

      // A JS object name exposes the same object a second time as a window property under that
      // name.
      String jsObjName = dialog.getJsObjectName();
      if (jsObjName != null)
      {
        writer.Write("\twindow['" + RenderUtility.EscapeJS(jsObjName) + "'] = ");
        writer.Write(jsObj + ";\n");
      }

      // listenTo is first tried as a control id: if FindControl finds a control that can
      // broadcast, its broadcast name is used; otherwise the listenTo text itself serves as the
      // broadcast name.
      String broadcastName  = dialog.getListenTo();
      String eventNames     = dialog.getEventNames();
      if (broadcastName != null && !"".equals(broadcastName))
      {
        IXPControl broadcaster = context.FindControl(broadcastName);
        if (broadcaster != null)
        {
          if (RenderUtility.CanBroadcast(broadcaster))
          {
            broadcastName = ((IXPBroadcaster)broadcaster.GetControlObject()).getBroadcastName();
          }
        }
      }

      if (broadcastName != null && !"".equals(broadcastName) && eventNames != null && !"".equals(eventNames))
      {
        // One listen call is written per comma-separated event name, trimmed; e.g. 'open, show'
        // with broadcaster 'b' writes listen calls for 'open' and 'show' on 'b', each of which
        // opens the dialog.
        XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames, ",", false);
        while (tokenizer.HasMoreElements())
        {
          String eventName = XPStringUtility.Trim(tokenizer.GetNextToken());
          writer.Write("\toc.event.listen(");
          writer.Write("'" + dialog.getClientId() + "'");
          writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
          writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
          writer.Write(",function(evt) { ");
          writer.Write( jsObj +".open();");
          writer.Write(" });\n");
        }
      }

      if (feedback != null)
      {
        // The feedback's script object gets its parent dialog's client id. On a refresh its
        // close() is queued as an AJAX eval, with 500 passed as the second argument.
        String fbJsObj  = "oc.Page['"+feedback.getClientId()+"']";
        writer.Write("\t" + fbJsObj + ".parentId = '" +
          dialog.getClientId() + "';\n");
        if (dialog.isRefreshed())
        {
          String feedbackJs = fbJsObj + ".close();";

          XPAjaxResponse ajax = context.GetAjaxResponse();
          ajax.AddJavaScriptEval(feedbackJs, 500);
        }
      }

      writer.Write("</script>\n");
    }
  }

  /**
   * Closes the panel div opened by RenderContainerStart, first writing the script that reopens an
   * opened dialog.
   */
  protected void RenderContainerEnd(IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    Dialog dialog     = (Dialog) control;
    String cid        = dialog.getClientId();
    String jsObj      = "oc.Page['"+cid+"']";

    // The dialog starts hidden, so an opened, enabled dialog is re-opened by script on every
    // render.
    if (dialog.isOpened() && dialog.isEnabled())
    {
      writer.Write("<script type=\"text/javascript\">\n");
      // An AJAX response calls open() directly; a full page load defers it to the window onload
      // event through oc.event.listen.
      if(context.IsAjaxRequest())
        writer.Write("\t" + jsObj + ".open();\n");
      else 
      {
        writer.Write("\toc.event.listen('"+cid+"','window','onload',function(evt){ ");
        writer.Write(jsObj+".open(); });\n");
      }
      writer.Write("</script>\n");
    }
    writer.Write("</div>");
  }

  /**
   * Combines the dialog's own style with RenderUtility's container CSS, each null read as empty;
   * e.g. 'color:red;' plus the container CSS end up in one style attribute, own style first.
   */
  protected void RenderDialogCss (Dialog dialog, IXPResponseWriter writer)
  {
    String css                = dialog.getCssStyle();
    css                       = css != null ? css : "";

    String dimCss             = RenderUtility.RenderContainerCSS(dialog);
    css                      += dimCss != null ? dimCss : "";

    RenderUtility.RenderAttribute(writer, "style", css);
  }

  /**
   * Only width and height are taken, selected by OR-ing the two RenderUtility flags, plus the same
   * absolute or fixed choice as the panel; the browser info comes from the dialog's page context
   * rather than a passed-in one.
   */
  protected void RenderShadowCss (Dialog dialog, IXPResponseWriter writer)
  {
    String css        = "";
    css              += RenderUtility.RenderContainerCSS(dialog, RenderUtility.CSS_WIDTH | RenderUtility.CSS_HEIGHT);

    XPBrowserInfo browser = dialog.getPageContext().GetBrowserInfo();
    css              += (browser.IsMSIE ? "position:absolute;" : "position:fixed;");

    RenderUtility.RenderAttribute(writer, "style", css);
  }

  /**
   * A style is written only for a title color other than Color.Empty, so no attribute appears when
   * the color is unset.
   */
  protected void RenderTitleCss (Dialog dialog, IXPResponseWriter writer)
  {
    Color color                 = dialog.getTitleColor();
    if (!Color.Empty.equals(color))
    {
      String clr                = ColorTranslator.ToHtml(color);
      String css                = "color:" + clr + ";";
      RenderUtility.RenderAttribute(writer, "style", css);
    }
  }

  /**
   * cursor:default is always written; background-color only when a title bar color other than
   * Color.Empty is set.
   */
  protected void RenderTitleBarCss (Dialog dialog, IXPResponseWriter writer)
  {
    Color color = dialog.getTitleBarColor();
    String css  = "cursor:default;";

    if (!Color.Empty.equals(color))
    {
      css += "background-color:" + ColorTranslator.ToHtml(color) + ";";
    }

    RenderUtility.RenderAttribute(writer, "style", css);
  }

  protected void RenderContentCss (Dialog dialog, IXPResponseWriter writer)
  {
    String clr = null;
    Color backColor = dialog.getBackColor();
    if (Color.Empty.equals(backColor))
      clr           = "white";
    else clr        = ColorTranslator.ToHtml(backColor);

    String borderCss    = "";
    BorderStyle bs      = dialog.getBorderStyle();
    if (!BorderStyle.None.equals(bs))
    {
      borderCss         = RenderUtility.RenderContainerCSS(dialog, RenderUtility.CSS_BORDER);
      if (borderCss == null || "".equals(borderCss))
        borderCss       = "border:2px inset "+ clr +";";
    }

    String css = "background-color:" + clr + ";" + borderCss;
    RenderUtility.RenderAttribute(writer, "style", css);
  }

  /**
   * The dialog tooltip goes on the title bar table rather than the outer box.
   */
  protected void RenderTitle(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderAttribute(writer, "title", dialog.getToolTip());
  }

  protected void RenderOnMouseOver(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
      "onmouseover", dialog.getOnMouseOver());
  }

  protected void RenderOnMouseOut(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
      "onmouseout", dialog.getOnMouseOut());
  }

  protected void RenderOnMouseUp(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
        "onmouseup", dialog.getOnMouseUp());
  }

  /**
   * The authored mousedown runs before bringToFront, which is always appended, so the attribute
   * has content even with no authored handler; a null handler is read as empty.
   */
  protected void RenderOnMouseDown(Dialog dialog, IXPResponseWriter writer)
  {
    String js = dialog.getOnMouseDown();
    if (js == null)
      js    = "";
    js     += "oc.Page['" + dialog.getClientId() + "'].bringToFront();";
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
        "onmousedown", js);
  }

  protected void RenderOnKeyPress(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
        "onkeypress", dialog.getOnKeyPress());
  }

  protected void RenderOnKeyDown(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
        "onkeydown", dialog.getOnKeyDown());
  }

  protected void RenderOnKeyUp(Dialog dialog, IXPResponseWriter writer)
  {
    RenderUtility.RenderBroadcastAttribute(writer, dialog,
        "onkeyup", dialog.getOnKeyUp());
  }
}
