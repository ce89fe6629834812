/*
 * Stateless static helpers that the renderers call while writing markup and script. Escaping
 * covers HTML content and attributes, the reverse unescape, and script strings. Tree lookups check
 * direct children one level down, or walk ancestors upward. RenderControl swaps in the response
 * writer wrapped by the given writer for the length of one render, and RenderContainerCSS builds a
 * style string from a bit mask of property flags.
 */
package com.bea.opencontrols;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Static helpers shared by the renderers: escaping for HTML and script, lookups in the control
 * tree, rendering of controls into a response writer and the CSS of the common style properties.
 */
public class XPRenderUtility
{
	/** RenderContainerCSS flag: the Width property. */
	public static final int CSS_WIDTH = 1;
	/** RenderContainerCSS flag: the Height property. */
	public static final int CSS_HEIGHT = 2;
	/** RenderContainerCSS flag: the BackColor property. */
	public static final int CSS_BACKCOLOR = 4;
	/** RenderContainerCSS flag: the ForeColor property. */
	public static final int CSS_FORECOLOR = 8;
	/** RenderContainerCSS flag: the BorderWidth, BorderStyle and BorderColor properties. */
	public static final int CSS_BORDER = 16;

	/**
	 * Escapes text for HTML content: &amp;, &lt;, &gt; and &quot;. Null stays null.
	 */
	public static String EscapeHTML(String s)
	{
		// A single quote is left as it is here; only attribute escaping turns it into &#39;.
		return Escape(s, false);
	}

	/**
	 * Escapes text for a double or single quoted HTML attribute value. Null stays null.
	 */
	public static String EscapeHTMLAttribute(String s)
	{
		return Escape(s, true);
	}

	private static String Escape(String s, boolean attribute)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'':
					// A single quote could end a single-quoted attribute, so attribute escaping
					// turns it's into it&#39;s.
					sb.append(attribute ? "&#39;" : "'");
					break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns the entities written by EscapeHTML back into characters, including numeric
	 * references such as &amp;#39; and &amp;#x27;. Unknown entities are kept as they are.
	 */
	public static String UnescapeHTML(String s)
	{
		// Text without an ampersand can hold no entity, so it is returned as the same object.
		if (s == null || s.indexOf('&') == -1)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			int semi = (c == '&') ? s.indexOf(';', i) : -1;
			// An ampersand with no later semicolon, or with one more than 10 characters away, is
			// not read as an entity, so "a & b" keeps its ampersand.
			if (semi == -1 || semi - i > 10)
			{
				sb.append(c);
				i++;
				continue;
			}
			String name = s.substring(i + 1, semi);
			String repl = null;
			if ("amp".equals(name)) repl = "&";
			else if ("lt".equals(name)) repl = "<";
			else if ("gt".equals(name)) repl = ">";
			else if ("quot".equals(name)) repl = "\"";
			else if ("apos".equals(name)) repl = "'";
			else if ("nbsp".equals(name)) repl = "\u00a0";
			else if (name.startsWith("#"))
			{
				try
				{
					// After '#', an x or X means hexadecimal: "#x27" parses 27 in base 16 to 39,
					// and "#39" parses to 39 in base 10; both give a single quote.
					int code = (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X'))
							? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
					repl = new String(Character.toChars(code));
				}
				catch (RuntimeException e)
				{
					// A malformed number or an invalid code point leaves the reference unknown, so
					// it is kept as text.
					repl = null;
				}
			}
			if (repl == null)
			{
				// For an unknown entity only the ampersand is copied. The loop resumes at the next
				// character, so the rest of the entity is copied as ordinary text.
				sb.append(c);
				i++;
			}
			else
			{
				sb.append(repl);
				i = semi + 1;
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes text for a single or double quoted script string. "&lt;/" becomes "&lt;\/" so the text
	 * cannot close a script block. Null becomes "".
	 */
	public static String EscapeJS(String s)
	{
		// Keeps <, > and & unescaped; use the two-argument form when the script is placed in
		// markup or a CDATA section.
		return EscapeJS(s, false);
	}

	/**
	 * Escapes text for a script string.
	 *
	 * @param s the text
	 * @param escapeMarkup true to also write &lt;, &gt; and &amp; as \\u escapes, so the script
	 *        can sit in markup or in an XML CDATA section whatever the text holds
	 */
	public static String EscapeJS(String s, boolean escapeMarkup)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				case '/':
					// Only a slash directly after < is escaped: "</script>" becomes "<\/script>",
					// while "a/b" is unchanged.
					sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/");
					break;
				case '<':
				case '>':
				case '&':
					if (escapeMarkup)
						AppendUnicode(sb, c);
					else
						sb.append(c);
					break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029')
						AppendUnicode(sb, c);
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void AppendUnicode(StringBuilder sb, char c)
	{
		String hex = Integer.toHexString(c);
		sb.append("\\u");
		for (int i = hex.length(); i < 4; i++)
			sb.append('0');
		sb.append(hex);
	}

	/**
	 * @return the first direct child that is an instance of the given type, or null
	 */
	public static IXPControl GetChildControlByType(IXPControl control, Class type)
	{
		if (control == null)
			return null;
		IXPControl[] kids = control.getChildControls();
		for (int i = 0; i < kids.length; i++)
		{
			if (type.isInstance(kids[i]))
				return kids[i];
		}
		return null;
	}

	/**
	 * @return every direct child that is an instance of the given type, in order
	 */
	public static IXPList GetChildControlsByType(IXPControl control, Class type)
	{
		XPArrayList list = new XPArrayList();
		if (control == null)
			return list;
		IXPControl[] kids = control.getChildControls();
		for (int i = 0; i < kids.length; i++)
		{
			if (type.isInstance(kids[i]))
				list.Add(kids[i]);
		}
		return list;
	}

	/**
	 * @return the nearest ancestor (not the control itself) that is an instance of the given type,
	 *         or null
	 */
	public static IXPControl GetParentControlByType(IXPControl control, Class type)
	{
		// Starts from the parent, so a control of the given type never finds itself.
		IXPControl parent = (control != null) ? control.getParentControl() : null;
		while (parent != null)
		{
			if (type.isInstance(parent))
				return parent;
			parent = parent.getParentControl();
		}
		return null;
	}

	/**
	 * Renders a control with its children (as JSF renders a component) into the given writer.
	 * A control that is not rendered writes nothing, except a refresh control, which still writes
	 * its empty container.
	 */
	public static void RenderControl(IXPControl control, IXPResponseWriter writer)
	{
		if (control == null)
			return;
		FacesContext context = FacesContext.getCurrentInstance();
		ResponseWriter old = context.getResponseWriter();
		// Only an XPResponseWriter exposes a JSF ResponseWriter; for any other writer the
		// context's current writer is kept and the output goes there.
		ResponseWriter target = (writer instanceof XPResponseWriter)
				? ((XPResponseWriter) writer).GetUnderlyingObject() : null;
		// Swaps the writer only when it differs, so rendering into the current writer leaves the
		// context untouched.
		if (target != null && target != old)
			context.setResponseWriter(target);
		try
		{
			JSFUtility.renderComponent((UIComponent) control.GetControlObject(), context);
		}
		catch (IOException e)
		{
			throw new XPIOException(e);
		}
		finally
		{
			// Restores the previous writer even when rendering fails; when there was no previous
			// writer, the swapped-in one is left in place.
			if (target != null && target != old && old != null)
				context.setResponseWriter(old);
		}
	}

	/**
	 * Renders every child of the control in order with RenderControl.
	 */
	public static void RenderChildren(IXPControl control, IXPResponseWriter writer)
	{
		if (control == null)
			return;
		IXPControl[] kids = control.getChildControls();
		for (int i = 0; i < kids.length; i++)
			RenderControl(kids[i], writer);
	}

	/**
	 * @return the CSS of all the style properties (width, height, colours, border)
	 */
	public static String RenderContainerCSS(IXPControl control)
	{
		// 1 | 2 | 4 | 8 | 16 = 31 selects all five flags.
		return RenderContainerCSS(control, CSS_WIDTH | CSS_HEIGHT | CSS_BACKCOLOR | CSS_FORECOLOR | CSS_BORDER);
	}

	/**
	 * Writes the style properties chosen by the flags as CSS, for example
	 * "width:100px;height:2em;background-color:#eee;color:red;border:1px solid black;" (border parts
	 * only when set). A control that is not an XPControl has no such properties and gives "".
	 *
	 * @param flags CSS_WIDTH (1), CSS_HEIGHT (2), CSS_BACKCOLOR (4), CSS_FORECOLOR (8), CSS_BORDER (16)
	 */
	public static String RenderContainerCSS(IXPControl control, int flags)
	{
		if (!(control instanceof XPControl))
			return "";
		XPControl ctl = (XPControl) control;
		StringBuilder sb = new StringBuilder();
		// Each flag is one bit, so flags = 3 (CSS_WIDTH | CSS_HEIGHT) writes only the width and
		// height, for example "width:100px;height:2em;".
		if ((flags & CSS_WIDTH) != 0)
			AppendUnit(sb, "width", ctl.getWidth());
		if ((flags & CSS_HEIGHT) != 0)
			AppendUnit(sb, "height", ctl.getHeight());
		if ((flags & CSS_BACKCOLOR) != 0)
			AppendColor(sb, "background-color", ctl.getBackColor());
		if ((flags & CSS_FORECOLOR) != 0)
			AppendColor(sb, "color", ctl.getForeColor());
		if ((flags & CSS_BORDER) != 0)
		{
			// Border width, style and colour are each written only when set, so a border with only
			// a style gives just the border-style entry.
			AppendUnit(sb, "border-width", ctl.getBorderWidth());
			BorderStyle style = ctl.getBorderStyle();
			if (style != null && !"".equals(style.toString()))
				sb.append("border-style:").append(style.toString()).append(';');
			AppendColor(sb, "border-color", ctl.getBorderColor());
		}
		return sb.toString();
	}

	private static void AppendUnit(StringBuilder sb, String name, Unit unit)
	{
		// A null or empty unit writes nothing, so an unset width produces no width entry.
		if (unit != null && !unit.isEmpty())
			sb.append(name).append(':').append(unit.toString()).append(';');
	}

	private static void AppendColor(StringBuilder sb, String name, Color color)
	{
		String html = ColorTranslator.ToHtml(color);
		// A colour that translates to null or blank text writes nothing.
		if (html != null && !"".equals(html.trim()))
			sb.append(name).append(':').append(html).append(';');
	}

	/**
	 * @return true for the plain template text a page puts between controls (facelets text and
	 *         verbatim JSP text), which pickers and tables leave out of their layout
	 */
	public static boolean IsStaticText(IXPControl control)
	{
		// Any XPControl counts as a real control, never as static text.
		if (control == null || control instanceof XPControl)
			return false;
		Object obj = control.GetControlObject();
		// Facelets page text is recognised by the package name of its class.
		if (obj.getClass().getName().startsWith("com.sun.facelets.compiler."))
			return true;
		if (obj instanceof UIOutput)
		{
			UIOutput out = (UIOutput) obj;
			// A transient UIOutput with no children is treated as verbatim text; one with children
			// is treated as a real control.
			return out.isTransient() && out.getChildCount() == 0;
		}
		return false;
	}

	/**
	 * @return true when the control is an IXPBroadcaster with broadcast information to publish
	 */
	public static boolean CanPublishBroadcastInfo(IXPControl control)
	{
		if (control == null || !(control.GetControlObject() instanceof IXPBroadcaster))
			return false;
		String info = ((IXPBroadcaster) control.GetControlObject()).getBroadcastInfo();
		// Blank or whitespace-only info counts as nothing to publish.
		return info != null && !"".equals(info.trim());
	}

	/**
	 * Writes a script statement that assigns the chosen entries of a string bundle (arrays as
	 * script arrays) to a property of a client object, for example
	 * "\toc.Page['d1'].formatStrings = {"Months":["Jan",...]};\n".
	 */
	public static String RenderStringBundleToJS(XPStringBundle bundle, String jsObj, String property, XPArrayList keys)
	{
		String json = "{}";
		if (bundle != null)
		{
			// The included keys are state held by the shared bundle. Setting them, encoding and
			// clearing them all happen under the bundle's lock, so concurrent callers cannot
			// encode with each other's keys.
			synchronized (bundle)
			{
				bundle.SetIncludedEncodingKeys(keys);
				try
				{
					json = bundle.EncodeAsJson();
				}
				finally
				{
					// Clears the key filter even if encoding throws, so later encodings of the
					// bundle find no leftover filter.
					bundle.SetIncludedEncodingKeys(null);
				}
			}
		}
		// A null bundle still produces a well-formed statement that assigns an empty object, {}.
		return "\t" + jsObj + "." + property + " = " + json + ";\n";
	}
}
