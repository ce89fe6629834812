/*
 * Copies the string attributes of a JSP header tag onto a Header component. The container calls
 * the setters first, which only store the raw text. setProperties then visits each attribute that
 * was given. A value reference becomes a binding on the component: a method binding for the sort
 * attribute, value bindings for the others. Any other text is converted by JSFUtility to the
 * target type and set directly. release clears every field so a reused handler starts from null
 * again.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Header tag
 * 
 */
public class HeaderTag extends XPControlTag {
	/**
	 * Raw text of the onSort attribute, stored by setOnSort; it is only acted on when it is a
	 * value reference, since it becomes a method binding.
	 */
	private String sort = null;

	/**
	 * Either a value reference or literal text that JSFUtility converts to an IXPList.
	 */
	private String labels = null;

	private String sortable = null;

	/**
	 * This field and the twelve that follow hold client-side event handler text and the inline
	 * style, all handled the same way in setProperties.
	 */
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

	public HeaderTag() {
		super();
	}

	/**
	 * Runs the inherited release first, then nulls every attribute; a pooled tag handler would
	 * otherwise carry attributes from one use into the next.
	 */
	public void release() {
		super.release();
		sort = null;
		labels = null;
		sortable = null;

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
	 * A null field means the attribute was not given on the tag, so the component keeps whatever
	 * value it already had for that property.
	 */
	public void setProperties(UIComponent component) {
		super.setProperties(component);
		FacesContext context = FacesContext.getCurrentInstance();
		// The cast assumes a servlet request; the request is only passed on to JSFUtility for
		// attribute conversion.
		HttpServletRequest req = (HttpServletRequest) context
				.getExternalContext().getRequest();
		// The cast throws ClassCastException unless the created component is a Header, which
		// getComponentType is expected to ensure.
		Header control = (Header) component;

		if (sort != null) {
			// A sort string that is not a value reference is skipped, leaving the component's sort
			// unset.
			if (isValueReference(sort)) {
				// The bound method must accept an Integer and a Table, in that order, or
				// createMethodBinding cannot match it.
				Class[] paramTypes = { Integer.class, Table.class };
				MethodBinding mb = context.getApplication()
						.createMethodBinding(sort, paramTypes);
				control.setSort(mb);
			}
		}

		if (labels != null) {
			if (isValueReference(labels)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						labels);
				// The binding is stored under the capitalized key "Labels" rather than the
				// lowercase tag attribute name; the other value bindings below follow the same
				// style.
				control.setValueBinding("Labels", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(labels,
						"com.plumtree.openfoundation.util.IXPList", req);
				control.setLabels((IXPList) attr);
			}
		}

		if (sortable != null) {
			if (isValueReference(sortable)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						sortable);
				control.setValueBinding("Sortable", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(sortable,
						"java.lang.Boolean", req);
				// A conversion that yields null turns into false, so a sortable value that does
				// not convert switches sorting off rather than leaving it at the component's
				// default.
				control
						.setSortable(attr != null ? ((Boolean) attr)
								.booleanValue() : false);
			}
		}

		// This block is the pattern for every event handler attribute: bind the expression, or
		// convert the literal to a String and set it.
		if (onClick != null) {
			if (isValueReference(onClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onClick);
				control.setValueBinding("OnClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onClick,
						"java.lang.String", req);
				control.setOnClick((String) attr);
			}
		}

		if (onDblClick != null) {
			if (isValueReference(onDblClick)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onDblClick);
				control.setValueBinding("OnDblClick", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onDblClick,
						"java.lang.String", req);
				control.setOnDblClick((String) attr);
			}
		}

		if (onContextMenu != null) {
			if (isValueReference(onContextMenu)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onContextMenu);
				control.setValueBinding("OnContextMenu", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onContextMenu,
						"java.lang.String", req);
				control.setOnContextMenu((String) attr);
			}
		}

		if (onMouseOver != null) {
			if (isValueReference(onMouseOver)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onMouseOver);
				control.setValueBinding("OnMouseOver", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOver,
						"java.lang.String", req);
				control.setOnMouseOver((String) attr);
			}
		}

		// Same bind-or-convert pattern as onClick, keyed "OnMouseOut".
		if (onMouseOut != null) {
			if (isValueReference(onMouseOut)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onMouseOut);
				control.setValueBinding("OnMouseOut", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseOut,
						"java.lang.String", req);
				control.setOnMouseOut((String) attr);
			}
		}

		if (onMouseDown != null) {
			if (isValueReference(onMouseDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onMouseDown);
				control.setValueBinding("OnMouseDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(
						onMouseDown, "java.lang.String", req);
				control.setOnMouseDown((String) attr);
			}
		}

		if (onMouseUp != null) {
			if (isValueReference(onMouseUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onMouseUp);
				control.setValueBinding("OnMouseUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseUp,
						"java.lang.String", req);
				control.setOnMouseUp((String) attr);
			}
		}

		if (onMouseMove != null) {
			if (isValueReference(onMouseMove)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onMouseMove);
				control.setValueBinding("OnMouseMove", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onMouseMove,
						"java.lang.String", req);
				control.setOnMouseMove((String) attr);
			}
		}

		if (onKeyPress != null) {
			if (isValueReference(onKeyPress)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onKeyPress);
				control.setValueBinding("OnKeyPress", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyPress,
						"java.lang.String", req);
				control.setOnKeyPress((String) attr);
			}
		}

		// Same pattern again, keyed "OnKeyDown"; a new attribute needs a field, a setter, a line
		// in release and a block here.
		if (onKeyDown != null) {
			if (isValueReference(onKeyDown)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onKeyDown);
				control.setValueBinding("OnKeyDown", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyDown,
						"java.lang.String", req);
				control.setOnKeyDown((String) attr);
			}
		}

		if (onKeyUp != null) {
			if (isValueReference(onKeyUp)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						onKeyUp);
				control.setValueBinding("OnKeyUp", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(onKeyUp,
						"java.lang.String", req);
				control.setOnKeyUp((String) attr);
			}
		}

		// The style string gets the same bind-or-convert handling as the event attributes.
		if (cssStyle != null) {
			if (isValueReference(cssStyle)) {
				ValueBinding vb = context.getApplication().createValueBinding(
						cssStyle);
				control.setValueBinding("CssStyle", vb);
			} else {
				Object attr = JSFUtility.convertTagAttribute(cssStyle,
						"java.lang.String", req);
				control.setCssStyle((String) attr);
			}
		}
	}

	/**
	 * The tag attribute is named onSort but fills the field sort.
	 */
	public void setOnSort(String sort) {
		this.sort = sort;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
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
	 * rt is empty, so the conditional always returns null and the tag sets no renderer type.
	 */
	public String getRendererType() {
		String rt = "";
		return rt.toString().length() == 0 ? null : rt;
	}

	/**
	 * Identifies the component type to create for this tag; setProperties casts the result to
	 * Header.
	 */
	public String getComponentType() {
		return "com.bea.opencontrols.table.Header";
	}
}
