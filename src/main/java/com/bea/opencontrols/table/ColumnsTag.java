package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPDataListTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Represents the Tag Handler for the Columns control.
 */
public class ColumnsTag extends XPDataListTag {

	/**
	 * Each field holds the raw attribute text from the page, either a literal or a #{...}
	 * expression. Nothing is interpreted until setProperties runs.
	 */
	private String cellFocus = null;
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
	private String noWrap = null;
	private String cssStyle = null;

    /**
     * Release any resources.
     */
    public void release() {
        // Clears every attribute after the base release, so a value set for one tag occurrence is
        // not applied by a later setProperties on the same instance. Any new attribute field must
        // be cleared here too.
        super.release();
		
		cellFocus = null;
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
		noWrap = null;
		cssStyle = null;
    }

    /**
     * Set the properties of the underlying component.
     *
     * @param component the component for which to set properties for
     */
    public void setProperties(UIComponent component) {
        super.setProperties(component);
	    // Outside a Faces request there is no current instance, and the next line fails.
	    FacesContext context = FacesContext.getCurrentInstance();

	    HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        Columns control = (Columns)component;
		// Only a value reference becomes a method binding. A literal onCellFocus, like a null one,
		// leaves the control unchanged.
		if (cellFocus != null && isValueReference(cellFocus)) {
            // Must match the parameter list in ColumnsHandler. The bound method receives a Table,
            // two Integers and an Object, in this order.
            Class[] paramTypes = { Table.class, Integer.class, Integer.class, Object.class };
            MethodBinding mb = context.getApplication().createMethodBinding(this.cellFocus, paramTypes);
            control.setCellFocus(mb);
        }

		if (onClick != null) {
		    // An expression is stored as a value binding under the capitalised property name and
		    // evaluated later. Anything else is converted once and set directly. Every attribute
		    // below follows this pattern, and an attribute left null touches nothing on the
		    // control.
		    if (isValueReference(onClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(onClick);
				control.setValueBinding("OnClick", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
	            control.setOnClick((String) attr);
            }
		}

		if (onDblClick != null) {
		    if (isValueReference(onDblClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
				control.setValueBinding("OnDblClick", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
	            control.setOnDblClick((String) attr);
            }
		}

		if (onContextMenu != null) {
		    if (isValueReference(onContextMenu)) {
				ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
	            control.setOnContextMenu((String) attr);
            }
		}

		if (onMouseOver != null) {
		    if (isValueReference(onMouseOver)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
	            control.setOnMouseOver((String) attr);
            }
		}

		if (onMouseOut != null) {
		    if (isValueReference(onMouseOut)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
	            control.setOnMouseOut((String) attr);
            }
		}

		if (onMouseDown != null) {
		    if (isValueReference(onMouseDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
	            control.setOnMouseDown((String) attr);
            }
		}

		if (onMouseUp != null) {
		    if (isValueReference(onMouseUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
	            control.setOnMouseUp((String) attr);
            }
		}

		if (onMouseMove != null) {
		    if (isValueReference(onMouseMove)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
	            control.setOnMouseMove((String) attr);
            }
		}

		if (onKeyPress != null) {
		    if (isValueReference(onKeyPress)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
	            control.setOnKeyPress((String) attr);
            }
		}

		if (onKeyDown != null) {
		    if (isValueReference(onKeyDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
	            control.setOnKeyDown((String) attr);
            }
		}

		if (onKeyUp != null) {
		    if (isValueReference(onKeyUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
	            control.setOnKeyUp((String) attr);
            }
		}

		if (noWrap != null) {
		    if (isValueReference(noWrap)) {
				// The binding is created untyped here, whereas ColumnsHandler asks for a
				// Boolean-typed expression for the same attribute.
				ValueBinding vb = context.getApplication().createValueBinding(noWrap);
				control.setValueBinding("NoWrap", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(noWrap, "java.lang.Boolean", req);
				// A null conversion result sets noWrap to false.
				control.setNoWrap(attr != null ? ((Boolean) attr).booleanValue() : false);
            }
		}

		if (cssStyle != null) {
		    if (isValueReference(cssStyle)) {
				ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
				control.setValueBinding("CssStyle", vb);
		    }
			else {
	            Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
	            control.setCssStyle((String) attr);
            }
		}
    }

	/**
	 * Set the OnCellFocus attribute. 
	 *
	 * @param cellFocus The OnCellFocus attribute.
	 */
	public void setOnCellFocus(String cellFocus) {
		// The field is named cellFocus, but the page attribute maps to this setter through its
		// name, onCellFocus.
		this.cellFocus = cellFocus;
	}
	/**
	 * Set the onClick attribute. 
	 *
	 * @param onClick The onClick attribute.
	 */
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
	/**
	 * Set the onDblClick attribute. 
	 *
	 * @param onDblClick The onDblClick attribute.
	 */
	public void setOnDblClick(String onDblClick) {
		this.onDblClick = onDblClick;
	}
	/**
	 * Set the onContextMenu attribute. 
	 *
	 * @param onContextMenu The onContextMenu attribute.
	 */
	public void setOnContextMenu(String onContextMenu) {
		this.onContextMenu = onContextMenu;
	}
	/**
	 * Set the onMouseOver attribute. 
	 *
	 * @param onMouseOver The onMouseOver attribute.
	 */
	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}
	/**
	 * Set the onMouseOut attribute. 
	 *
	 * @param onMouseOut The onMouseOut attribute.
	 */
	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}
	/**
	 * Set the onMouseDown attribute. 
	 *
	 * @param onMouseDown The onMouseDown attribute.
	 */
	public void setOnMouseDown(String onMouseDown) {
		this.onMouseDown = onMouseDown;
	}
	/**
	 * Set the onMouseUp attribute. 
	 *
	 * @param onMouseUp The onMouseUp attribute.
	 */
	public void setOnMouseUp(String onMouseUp) {
		this.onMouseUp = onMouseUp;
	}
	/**
	 * Set the onMouseMove attribute. 
	 *
	 * @param onMouseMove The onMouseMove attribute.
	 */
	public void setOnMouseMove(String onMouseMove) {
		this.onMouseMove = onMouseMove;
	}
	/**
	 * Set the onKeyPress attribute. 
	 *
	 * @param onKeyPress The onKeyPress attribute.
	 */
	public void setOnKeyPress(String onKeyPress) {
		this.onKeyPress = onKeyPress;
	}
	/**
	 * Set the onKeyDown attribute. 
	 *
	 * @param onKeyDown The onKeyDown attribute.
	 */
	public void setOnKeyDown(String onKeyDown) {
		this.onKeyDown = onKeyDown;
	}
	/**
	 * Set the onKeyUp attribute. 
	 *
	 * @param onKeyUp The onKeyUp attribute.
	 */
	public void setOnKeyUp(String onKeyUp) {
		this.onKeyUp = onKeyUp;
	}
	/**
	 * Set the noWrap attribute. 
	 *
	 * @param noWrap The noWrap attribute.
	 */
	public void setNoWrap(String noWrap) {
		this.noWrap = noWrap;
	}
	/**
	 * Set the cssStyle attribute. 
	 *
	 * @param cssStyle The cssStyle attribute.
	 */
	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

    /**
     * Get the renderer type of the component being handled.
     *
     * @return null the ColumnsTag doesn't have a renderer
     */
    public String getRendererType() {
		// rt is empty, so this always returns null. In JSF a null renderer type means the
		// component does its own rendering.
		String rt = "";
		return rt.toString().length() == 0 ? null : rt;
    }

    /**
     * Get the component type of the component being handled.
     *
     * @return the type of the Columns control
     */
    public String getComponentType() {
        // Application.createComponent looks up this type string. A string with no registered
        // component makes creation throw.
        return "com.bea.opencontrols.table.Columns";
    }

}
