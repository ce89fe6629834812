/*
 * Gathers the text of every text handler in the tag's body, in order, into the component's value
 * with escaping turned off. It then skips the usual application of the body, so the text reaches
 * the page only through that value.
 */
package com.bea.opencontrols.facelets;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.TextHandler;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

import java.util.Iterator;

import javax.faces.component.UIComponent;

/**
 * Handler of the jsf/core verbatim tag in OCCoreLibrary. As the standard handler does, it puts
 * the text of the tag's body, unescaped, into an output component. The component is not made
 * transient: it stays in the saved view, so that a control refreshed by AJAX from the restored
 * view still renders the text. The text is set again each time the view is built.
 */
public class OCVerbatimHandler extends ComponentHandler
{
    public OCVerbatimHandler(ComponentConfig config)
    {
        super(config);
    }

    protected void onComponentPopulated(FaceletContext ctx, UIComponent c, UIComponent parent)
    {
        StringBuffer text = new StringBuffer();
        for (Iterator it = findNextByType(TextHandler.class); it.hasNext();)
        {
            text.append(((TextHandler) it.next()).getText(ctx));
        }
        c.getAttributes().put("value", text.toString());
        // With escape off, any markup in the text is written as is.
        c.getAttributes().put("escape", Boolean.FALSE);
    }

    /**
     * The body is text only, already taken into the value.
     */
    protected void applyNextHandler(FaceletContext ctx, UIComponent c)
    {
    }
}
