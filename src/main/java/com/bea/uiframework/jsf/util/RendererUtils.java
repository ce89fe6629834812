/*
 * Static helpers for the renderers: encoding a component's children through the MyFaces shared
 * renderer utilities, finding the nearest naming-container ancestor, and escaping non-ASCII
 * characters for JavaScript strings.
 */
package com.bea.uiframework.jsf.util;

import java.io.IOException;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * Rendering helpers shared by the uiframework renderers.
 */
public class RendererUtils
{
    /**
     * Encodes every rendered child of the component with its whole subtree.
     */
    public static void renderChildren(FacesContext facesContext, UIComponent component) throws IOException
    {
        org.apache.myfaces.shared_impl.renderkit.RendererUtils.renderChildren(facesContext, component);
    }

    /**
     * The nearest ancestor that is a NamingContainer (a form, a list). Without one, the view root
     * when returnRoot is true, else null.
     */
    public static UIComponent findParentNamingContainer(UIComponent component, boolean returnRoot)
    {
        UIComponent parent = component.getParent();
        // The walk starts at the parent, so the component itself is never returned, even when it
        // is a naming container.
        while (parent != null)
        {
            if (parent instanceof NamingContainer)
            {
                return parent;
            }
            // The view root can be returned only when no naming container lies between it and the
            // component, because the loop stops at the first naming container.
            if (returnRoot && parent instanceof UIViewRoot)
            {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Writes every character above 127 as a JavaScript escape (\\uXXXX), so the text can sit in a
     * script string whatever the page's encoding.
     */
    public static String escapeNonAsciiUnicode(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        // The loop works on UTF-16 chars, so a character outside the basic plane is written as two
        // escapes, one for each surrogate.
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch > 127)
            {
                String hex = Integer.toHexString(ch);
                sb.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            else
            {
                // ASCII characters pass through unchanged.
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
