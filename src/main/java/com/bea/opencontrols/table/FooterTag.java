/*
 * Acts as the JSP tag handler for a table footer. The container calls the setters with the raw
 * attribute strings, and JSF asks for the component type. setProperties then copies each attribute
 * onto the new Footer component, and release clears the strings so the handler can be reused. An
 * attribute written as an expression becomes a binding that is evaluated later, while a literal is
 * converted and set at once.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class FooterTag extends XPControlTag {

	
	/**
	 * Each field holds the attribute text as written in the page, or null when the attribute was
	 * not given; setProperties skips null fields, so an absent attribute leaves that component
	 * property untouched.
	 */
	private String changePage = null;
	
	private String label = null;
	
	private String position = null;
	
	private String paginationStyle = null;
	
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

	/**
	 * Clears every attribute after the superclass resets, because a container may pool and reuse
	 * tag handler instances, and a value left over from an earlier tag would otherwise be copied
	 * onto the next component. Any field added to this class needs a matching line here.
	 */
	public void release() {
		super.release();
		changePage = null;
		label = null;
		position = null;
		paginationStyle = null;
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
	 * Receives the component JSF created for this tag; the cast below requires it to be a Footer,
	 * or a ClassCastException is thrown. The superclass properties are applied first, then one
	 * block per attribute.
	 */
	public void setProperties(UIComponent component) {
		super.setProperties(component);
		FacesContext context = FacesContext.getCurrentInstance();
        // The request is fetched once and passed to every literal conversion; the cast requires
        // the external context to be backed by an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
		Footer control = (Footer) component;
		
		// Only an expression is used for the change-page handler; a literal string is ignored,
		// leaving the footer without one.
		if (changePage != null) {
			if (isValueReference(changePage)) {
				// The bound method must take an Integer and a Table in that order, so #{bean.goTo}
				// needs goTo(Integer, Table) to resolve when the binding is invoked.
				Class paramTypes [] = { java.lang.Integer.class, com.bea.opencontrols.table.Table.class };
				MethodBinding mb = context.getApplication().createMethodBinding(changePage, paramTypes);
				
				control.setChangePage(mb);
			} 
		}
		// Every attribute below follows this pattern. An expression becomes a ValueBinding stored
		// under the capitalised property name, here Label, so it is evaluated later. Other text
		// goes through convertTagAttribute with the target type and request, and the result is
		// cast to String and set directly.
		if (label != null) {
			if (isValueReference(label)) {
				ValueBinding vb = context.getApplication().createValueBinding(label);
				control.setValueBinding("Label", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(label, "java.lang.String",req);
				control.setLabel((String) attr);
			}
		}
		if (position != null) {
			if (isValueReference(position)) {
				ValueBinding vb = context.getApplication().createValueBinding(position);
				control.setValueBinding("Position", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String",req);
				control.setPosition((String) attr);
			}
		}
		if (paginationStyle != null) {
			if (isValueReference(paginationStyle)) {
				ValueBinding vb = context.getApplication().createValueBinding(paginationStyle);
				control.setValueBinding("PaginationStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(paginationStyle, "java.lang.String",req);
				control.setPaginationStyle((String) attr);
			}
		}
		// The client-side handler attributes from onClick to onKeyUp use the same
		// binding-or-literal rule, each under its capitalised key such as OnClick.
		if (onClick != null) {
			if (isValueReference(onClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(onClick);
				control.setValueBinding("OnClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String",req);
				control.setOnClick((String) attr);
			}
		}
		if (onDblClick != null) {
			if (isValueReference(onDblClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
				control.setValueBinding("OnDblClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String",req);
				control.setOnDblClick((String) attr);
			}
		}
		if (onContextMenu != null) {
			if (isValueReference(onContextMenu)) {
				ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String",req);
				control.setOnContextMenu((String) attr);
			}
		}
		if (onMouseOver != null) {
			if (isValueReference(onMouseOver)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String",req);
				control.setOnMouseOver((String) attr);
			}
		}
		if (onMouseOut != null) {
			if (isValueReference(onMouseOut)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String",req);
				control.setOnMouseOut((String) attr);
			}
		}
		if (onMouseDown != null) {
			if (isValueReference(onMouseDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String",req);
				control.setOnMouseDown((String) attr);
			}
		}
		if (onMouseUp != null) {
			if (isValueReference(onMouseUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String",req);
				control.setOnMouseUp((String) attr);
			}
		}
		if (onMouseMove != null) {
			if (isValueReference(onMouseMove)) {
				ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String",req);
				control.setOnMouseMove((String) attr);
			}
		}
		if (onKeyPress != null) {
			if (isValueReference(onKeyPress)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String",req);
				control.setOnKeyPress((String) attr);
			}
		}
		if (onKeyDown != null) {
			if (isValueReference(onKeyDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String",req);
				control.setOnKeyDown((String) attr);
			}
		}
		if (onKeyUp != null) {
			if (isValueReference(onKeyUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String",req);
				control.setOnKeyUp((String) attr);
			}
		}
		if (cssStyle != null) {
			if (isValueReference(cssStyle)) {
				ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
				control.setValueBinding("CssStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String",req);
				control.setCssStyle((String) attr);
			}
		}
	}
	/**
	 * Under JavaBeans naming this setter makes the page attribute onChangePage, although the field
	 * is changePage.
	 */
	public void setOnChangePage(String changePage) {
		this.changePage = changePage;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setPaginationStyle(String paginationStyle) {
		this.paginationStyle = paginationStyle;
	}
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
	public void setOnDblClick(String onDblClick) {
		this.onDblClick = onDblClick;
	}
	public void setOnContextMenu(String onContextMenu) {
		this.onContextMenu = onContextMenu;
	}
	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}
	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}
	public void setOnMouseDown(String onMouseDown) {
		this.onMouseDown = onMouseDown;
	}
	public void setOnMouseUp(String onMouseUp) {
		this.onMouseUp = onMouseUp;
	}
	public void setOnMouseMove(String onMouseMove) {
		this.onMouseMove = onMouseMove;
	}
	public void setOnKeyPress(String onKeyPress) {
		this.onKeyPress = onKeyPress;
	}
	public void setOnKeyDown(String onKeyDown) {
		this.onKeyDown = onKeyDown;
	}
	public void setOnKeyUp(String onKeyUp) {
		this.onKeyUp = onKeyUp;
	}
	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}
	/**
	 * Always returns null because rt is empty and the length test selects null, so JSF creates the
	 * component with no renderer type and the Footer renders itself.
	 */
	public String getRendererType() {
		String rt = "";
		return (rt.toString().length() == 0) ? null : rt;
	}
	/**
	 * JSF uses this component type to create the component for this tag, so it must match the type
	 * under which Footer is registered.
	 */
	public String getComponentType() {
		return "com.bea.opencontrols.table.Footer";
	}
}
