/*
 * Copies the tag attributes of a text area element onto a newly created ActiveTextArea while the
 * view is built, after the parent handler has run. onActivate becomes a method binding that takes
 * the control and a string. Every other attribute follows one pattern: an expression becomes a
 * value binding under the control's key, while a literal is converted to a string against the
 * current request and passed to the matching setter. An attribute missing from the tag leaves the
 * control untouched, so its getters fall back to their own defaults.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class ActiveTextAreaHandler  extends XPInputHandler
{
    public ActiveTextAreaHandler(ComponentConfig config)
    {
        super(config);
    }
    
    public void onComponentCreated(FaceletContext ctx, UIComponent c, UIComponent parent)
    {
        // Lets the parent handler do its own setup before this handler copies the attributes
        // below.
        super.onComponentCreated(ctx, c, parent);
        
        FacesContext fcontext = ctx.getFacesContext();
        // The cast needs a servlet request; the request is used only by the literal conversions
        // below.
        HttpServletRequest req = (HttpServletRequest) fcontext.getExternalContext().getRequest();
        // This handler must be registered for ActiveTextArea components; any other component type
        // fails this cast with a ClassCastException.
        ActiveTextArea control = (ActiveTextArea) c;

        
        TagAttribute tagAttr = null;
        // A literal onActivate is skipped, so only an expression can bind the Activate method.
        tagAttr = getAttribute("onActivate");
        if(tagAttr != null)
        {
            String activate = tagAttr.getValue();
            if(activate != null && tagAttr.isLiteral() == false)
            {
                // The bound method must accept the control first and then a String; null is passed
                // as the expected return type.
                Class[] paramTypes = new Class[] { ActiveTextArea.class, String.class }; 
                final MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                // LegacyMethodBinding wraps the unified EL expression in the older MethodBinding
                // type that setActivate takes. Once it is set, the renderer adds the Ajax include
                // for this control.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setActivate(mb);
            }
        }
        
        // text carries the control's content. A literal is stored through setText, which the
        // renderer reads back with getText and HTML-escapes between the textarea tags.
        tagAttr = getAttribute("text");
        if(tagAttr != null)
        {
            // Each binding name is the key the control reads: "Value" for the text (as in the
            // other text inputs), "rows" and "cols" as in setRows and setCols.
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Value", vb);
            }
            else
            {
                String text = tagAttr.getValue();
                // A literal whose value is null is skipped, leaving any text the control already
                // had.
                if(text != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(text, "java.lang.String", req);
                    control.setText((String) attr);
                }
            }
        }
        
        // Key press script. The binding key "OnKeyPress" starts with a capital letter, unlike the
        // tag attribute name.
        tagAttr = getAttribute("onKeyPress");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            }
            else
            {
                String onKeyPress = tagAttr.getValue();
                if(onKeyPress != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String) attr);
                }
            }
        }
        
        // Key down script, bound under "OnKeyDown". The renderer writes this handler only while
        // the control is enabled, so a disabled text area drops it.
        tagAttr = getAttribute("onKeyDown");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            }
            else
            {
                String onKeyDown = tagAttr.getValue();
                if(onKeyDown != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String) attr);
                }
            }
        }

        // Key up script, bound under "OnKeyUp". A literal goes through the same string conversion
        // as the other scripts before setOnKeyUp.
        tagAttr = getAttribute("onKeyUp");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            }
            else
            {
                String onKeyUp = tagAttr.getValue();
                if(onKeyUp != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String) attr);
                }
            }
        }
        
        // Focus script, bound under "OnFocus". It is written only for an enabled control, like
        // every event handler here.
        tagAttr = getAttribute("onFocus");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnFocus", vb);
            }
            else
            {
                String onFocus = tagAttr.getValue();
                if(onFocus != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onFocus, "java.lang.String", req);
                    control.setOnFocus((String) attr);
                }
            }
        }

        // Blur script, bound under "OnBlur". A literal whose value is null leaves the control's
        // blur script as it was.
        tagAttr = getAttribute("onBlur");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnBlur", vb);
            }
            else
            {
                String onBlur = tagAttr.getValue();
                if(onBlur != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onBlur, "java.lang.String", req);
                    control.setOnBlur((String) attr);
                }
            }
        }
        
        // Change script, bound under "OnChange". It is the first event handler the renderer writes
        // into the opening tag.
        tagAttr = getAttribute("onChange");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnChange", vb);
            }
            else
            {
                String onChange = tagAttr.getValue();
                if(onChange != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onChange, "java.lang.String", req);
                    control.setOnChange((String) attr);
                }
            }
        }

        // Mouse over script, bound under "OnMouseOver". Tag attribute names are matched exactly as
        // written, so a differently cased attribute is not picked up here.
        tagAttr = getAttribute("onMouseOver");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            }
            else
            {
                String onMouseOver = tagAttr.getValue();
                if(onMouseOver != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String) attr);
                }
            }
        }

        // Mouse out script, bound under "OnMouseOut". An expression is evaluated with String as
        // its expected type.
        tagAttr = getAttribute("onMouseOut");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            }
            else
            {
                String onMouseOut = tagAttr.getValue();
                if(onMouseOut != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String) attr);
                }
            }
        }
        
        // Mouse down script, bound under "OnMouseDown". The order of the blocks here does not set
        // the order of attributes in the markup; RenderEnd fixes that order.
        tagAttr = getAttribute("onMouseDown");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            }
            else
            {
                String onMouseDown = tagAttr.getValue();
                if(onMouseDown != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String) attr);
                }
            }
        }
        
        // Mouse up script, bound under "OnMouseUp". A literal is passed to setOnMouseUp after
        // conversion with the request.
        tagAttr = getAttribute("onMouseUp");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            }
            else
            {
                String onMouseUp = tagAttr.getValue();
                if(onMouseUp != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String) attr);
                }
            }
        }
        
        // Mouse move script, bound under "OnMouseMove". It is the last mouse handler written
        // before the select handler.
        tagAttr = getAttribute("onMouseMove");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            }
            else
            {
                String onMouseMove = tagAttr.getValue();
                if(onMouseMove != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String) attr);
                }
            }
        } 
        
        // Click script, bound under "OnClick". A literal reaches setOnClick only when its value is
        // non-null.
        tagAttr = getAttribute("onClick");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
            }
            else
            {
                String onClick = tagAttr.getValue();
                if(onClick != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String) attr);
                }
            }
        } 

        // Double click script. The key "OnDblClick" keeps the tag's abbreviated spelling.
        tagAttr = getAttribute("onDblClick");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            }
            else
            {
                String onDblClick = tagAttr.getValue();
                if(onDblClick != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String) attr);
                }
            }
        } 

        // Context menu script, bound under "OnContextMenu". oncontextmenu is also among the events
        // in the default broadcast list of ActiveTextArea.
        tagAttr = getAttribute("onContextMenu");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            }
            else
            {
                String onContextMenu = tagAttr.getValue();
                if(onContextMenu != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String) attr);
                }
            }
        }

        // "OnSelect" is the key that getOnSelect and setOnSelect use. The renderer passes this
        // value to RenderBroadcastAttribute for the onselect event rather than writing it
        // directly.
        tagAttr = getAttribute("onSelect");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnSelect", vb);
            }
            else
            {
                String onSelect = tagAttr.getValue();
                if(onSelect != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(onSelect, "java.lang.String", req);
                    control.setOnSelect((String) attr);
                }
            }
        }
        
        // rows keeps the lowercase key "rows" that ActiveTextArea uses. With no attribute, getRows
        // returns "2", and the value is written into the rows attribute as a string.
        tagAttr = getAttribute("rows");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("rows", vb);
            }
            else
            {
                String rows = tagAttr.getValue();
                if(rows != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(rows, "java.lang.String", req);
                    control.setRows((String) attr);
                }
            }
        }
        
        // cols also keeps a lowercase key, "cols", matching setCols and getCols, which default to
        // "2" when nothing is stored.
        tagAttr = getAttribute("cols");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("cols", vb);
            }
            else
            {
                String cols = tagAttr.getValue();
                if(cols != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(cols, "java.lang.String", req);
                    control.setCols((String) attr);
                }
            }
        }
        
        // align is stored under "Align". The renderer writes it through RenderAlign whether or not
        // the control is enabled.
        tagAttr = getAttribute("align");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Align", vb);
            }
            else
            {
                String align = tagAttr.getValue();
                if(align != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
                    control.setAlign((String) attr);
                }
            }
        }
        
        
        // cssStyle is stored under "CssStyle". The renderer writes it after the event handlers,
        // just before closing the opening tag, and for disabled controls too.
        tagAttr = getAttribute("cssStyle");
        if(tagAttr != null)
        {
            if(tagAttr.isLiteral() == false)
            {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
                String cssStyle = tagAttr.getValue();
                if(cssStyle != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String) attr);
                }
            }
        }
    }
}
