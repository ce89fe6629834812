/*
 * Collects the attributes of a JSP tag for a tree node as raw strings and copies them onto the
 * Node component when setProperties runs. Each attribute setter only stores its string, and
 * setProperties decides per attribute what to do with it. An EL reference becomes a ValueBinding,
 * or for onNodeFocus a MethodBinding, created through the Application; a literal is converted via
 * JSFUtility with the current request and passed to the Node setter. release resets every stored
 * string, and the two type getters tell the JSF tag base which component to create.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPNodeTemplateTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * JSP side of the attribute handling that NodeHandler does for Facelets, using the same binding
 * keys; an expression is told apart from a literal with isValueReference.
 */
public class NodeTag extends XPNodeTemplateTag
{

	/**
	 * Each field holds the attribute text exactly as written in the page, or null when the
	 * attribute was not given; none of them is parsed until setProperties runs.
	 */
	private String nodeFocus = null;

	private String selectable = null;

	private String icon = null;

	private String expandedIcon = null;

	private String onClick = null;

	private String onDblClick = null;

	private String onContextMenu = null;

	private String onMouseOver = null;

	private String onMouseOut = null;

	private String onMouseDown = null;

	private String onMouseUp = null;

	private String onMouseMove = null;

	private String onKeyPress = null;

	private String onKeyDown = null;

	private String onKeyUp = null;

	private String cssStyle = null;

	public NodeTag()
	{
        super();
	}


	/**
	 * The superclass is reset first, then every Node attribute is set to null; without this a
	 * reused tag instance could carry a value from an earlier use into a tag that leaves the
	 * attribute out.
	 */
	public void release()
	{
		super.release();

		nodeFocus = null;

		selectable = null;

		icon = null;

		expandedIcon = null;

		onClick = null;

		onDblClick = null;

		onContextMenu = null;

		onMouseOver = null;

		onMouseOut = null;

		onMouseDown = null;

		onMouseUp = null;

		onMouseMove = null;

		onKeyPress = null;

		onKeyDown = null;

		onKeyUp = null;

		cssStyle = null;
	}

	/**
	 * Attributes still null are skipped, so only the ones the page gave reach the component.
	 */
	public void setProperties(UIComponent component)
	{
		super.setProperties(component);

		// The FacesContext is taken from the current thread, so this call only works while a JSF
		// request is being processed.
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest req =
			(HttpServletRequest) context.getExternalContext().getRequest();

		// The cast fails with a ClassCastException if the created component is not a Node.
		Node control = (Node) component;

		// A literal onNodeFocus is not applied, the same as in NodeHandler; the bound method must
		// take a Tree and then an INodeModel.
		if (nodeFocus != null && isValueReference(nodeFocus)) {
			Class[] paramTypes = { Tree.class, INodeModel.class };
			MethodBinding mb =
					context.getApplication().createMethodBinding(nodeFocus, paramTypes);
			control.setNodeFocus(mb);
		}

		// An expression becomes a binding under Selectable; a literal is converted as
		// java.lang.Boolean and then unboxed.
		if (selectable != null) {
			if (isValueReference(selectable)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(selectable);
				control.setValueBinding("Selectable", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						selectable, "java.lang.Boolean", req);
				// A null conversion result sets selectable to false.
				control.setSelectable(attr != null ? ((Boolean) attr).booleanValue() : false);
			}
		}

		// The String attributes use one pattern: the binding key is the attribute name with its
		// first letter upper-cased, and a literal is converted as java.lang.String and cast.
		if (icon != null) {
			if (isValueReference(icon)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(icon);
				control.setValueBinding("Icon", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						icon, "java.lang.String", req);
				control.setIcon((String) attr);
			}
		}

		if (expandedIcon != null) {
			if (isValueReference(expandedIcon)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(expandedIcon);
				control.setValueBinding("ExpandedIcon", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						expandedIcon, "java.lang.String", req);
				control.setExpandedIcon((String) attr);
			}
		}

		// The event attributes below differ only in field, key and setter; a new one needs a
		// field, a setter, a reset in release and a block here.
		if (onClick != null) {
			if (isValueReference(onClick)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onClick);
				control.setValueBinding("OnClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onClick, "java.lang.String", req);
				control.setOnClick((String) attr);
			}
		}

		if (onDblClick != null) {
			if (isValueReference(onDblClick)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onDblClick);
				control.setValueBinding("OnDblClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onDblClick, "java.lang.String", req);
				control.setOnDblClick((String) attr);
			}
		}

		if (onContextMenu != null) {
			if (isValueReference(onContextMenu)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onContextMenu, "java.lang.String", req);
				control.setOnContextMenu((String) attr);
			}
		}

		if (onMouseOver != null) {
			if (isValueReference(onMouseOver)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseOver, "java.lang.String", req);
				control.setOnMouseOver((String) attr);
			}
		}

		if (onMouseOut != null) {
			if (isValueReference(onMouseOut)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseOut, "java.lang.String", req);
				control.setOnMouseOut((String) attr);
			}
		}

		if (onMouseDown != null) {
			if (isValueReference(onMouseDown)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseDown, "java.lang.String", req);
				control.setOnMouseDown((String) attr);
			}
		}

		if (onMouseUp != null) {
			if (isValueReference(onMouseUp)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseUp, "java.lang.String", req);
				control.setOnMouseUp((String) attr);
			}
		}

		if (onMouseMove != null) {
			if (isValueReference(onMouseMove)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseMove, "java.lang.String", req);
				control.setOnMouseMove((String) attr);
			}
		}

		if (onKeyPress != null) {
			if (isValueReference(onKeyPress)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onKeyPress, "java.lang.String", req);
				control.setOnKeyPress((String) attr);
			}
		}

		if (onKeyDown != null) {
			if (isValueReference(onKeyDown)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onKeyDown, "java.lang.String", req);
				control.setOnKeyDown((String) attr);
			}
		}

		if (onKeyUp != null) {
			if (isValueReference(onKeyUp)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onKeyUp, "java.lang.String", req);
				control.setOnKeyUp((String) attr);
			}
		}

		// The style string is the last property copied; a literal is set as it is.
		if (cssStyle != null) {
			if (isValueReference(cssStyle)) {
				ValueBinding vb =
						context.getApplication().createValueBinding(cssStyle);
				control.setValueBinding("CssStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						cssStyle, "java.lang.String", req);
				control.setCssStyle((String) attr);
			}
		}
	}

    /**
     * The JSP attribute is onNodeFocus, so the setter is named after it while the field is called
     * nodeFocus.
     */
    public void setOnNodeFocus( String nodeFocus )
    {
        this.nodeFocus = nodeFocus;
    }

    public void setSelectable( String selectable )
    {
        this.selectable = selectable;
    }

    public void setIcon( String icon )
    {
        this.icon = icon;
    }

    public void setExpandedIcon( String expandedIcon )
    {
        this.expandedIcon = expandedIcon;
    }

    public void setOnClick( String onClick )
    {
        this.onClick = onClick;
    }

    public void setOnDblClick( String onDblClick )
    {
        this.onDblClick = onDblClick;
    }

    public void setOnContextMenu( String onContextMenu )
    {
        this.onContextMenu = onContextMenu;
    }

    public void setOnMouseOver( String onMouseOver )
    {
        this.onMouseOver = onMouseOver;
    }

    public void setOnMouseOut( String onMouseOut )
    {
        this.onMouseOut = onMouseOut;
    }

    public void setOnMouseDown( String onMouseDown )
    {
        this.onMouseDown = onMouseDown;
    }

    public void setOnMouseUp( String onMouseUp )
    {
        this.onMouseUp = onMouseUp;
    }

    public void setOnMouseMove( String onMouseMove )
    {
        this.onMouseMove = onMouseMove;
    }

    public void setOnKeyPress( String onKeyPress )
    {
        this.onKeyPress = onKeyPress;
    }

    public void setOnKeyDown( String onKeyDown )
    {
        this.onKeyDown = onKeyDown;
    }

    public void setOnKeyUp( String onKeyUp )
    {
        this.onKeyUp = onKeyUp;
    }

    public void setCssStyle( String cssStyle )
    {
        this.cssStyle = cssStyle;
    }


	/**
	 * The length test returns null instead of an empty name, so rt here results in null.
	 */
	public String getRendererType()
	{
		String rt = "";
		return rt.toString().length() == 0 ? null : rt;
	}


	/**
	 * The JSF tag base uses this string to ask the Application for the component, so it has to
	 * match the type under which Node is registered.
	 */
	public String getComponentType()
	{
		return "com.bea.opencontrols.tree.Node";
	}

}
