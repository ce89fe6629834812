package com.bea.opencontrols.table;

import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPControlTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * JSP tag that copies its attributes onto a CellEditor component. An attribute that was never set
 * stays null and is not applied.
 */
public class CellEditorTag extends XPControlTag
{
	private String edit = null;

	private String editorType = null;

	private String focusStyle = null;

	private String preLoad = null;

	public String getComponentType()
	{
		return "com.bea.opencontrols.table.CellEditor";
	}

	public String getRendererType()
	{
		String rt = "";
		// rt is always empty, so this always returns null and the component gets no renderer type
		// from the tag.
		return ((rt.toString().length() == 0) ? null : rt);
	}

	public void release()
	{
		// The fields are cleared so that a reused tag instance does not carry attributes into its
		// next use.
		super.release();

		edit = null;
		editorType = null;
		focusStyle = null;
		preLoad = null;
	}

	/**
	 * This method sets the properties of the control
	 */
	public void setProperties(UIComponent component)
	{
		super.setProperties(component);

		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
		// The component must be a CellEditor, or this cast throws.
		CellEditor control = (CellEditor) component;

		if (edit != null)
		{
			// Only an expression becomes a method binding. The bound method must take (Table,
			// String, Integer, Integer) in that order.
			if (isValueReference(edit))
			{
				// set method binding
				Class[] paramTypes = { Table.class, String.class, Integer.class,
						Integer.class	};
				MethodBinding mb = context.getApplication().createMethodBinding(
						edit, paramTypes);
				control.setEdit(mb);
			}
		}

		// if the property value is a reference to a managed bean, create a value binding
		if (editorType != null)
		{
			if (isValueReference(editorType))
			{
				// Use Application.createValueBinding to set the EditorType
				ValueBinding vb = context.getApplication().createValueBinding(editorType);
				control.setValueBinding("EditorType", vb);
			} else
			{
				// set the property directly
				Object attr = JSFUtility.convertTagAttribute(editorType, "java.lang.String",
						req);
				control.setEditorType((String) attr);
			}
		}

		// if the property value is a reference to a managed bean, create a value binding
		if (focusStyle != null)
		{
			if (isValueReference(focusStyle))
			{
				// Use Application.createValueBinding to set the FocusStyle
				ValueBinding vb = context.getApplication().createValueBinding(focusStyle);
				control.setValueBinding("FocusStyle", vb);
			} else
			{
				// set the property directly
				Object attr = JSFUtility.convertTagAttribute(focusStyle, "java.lang.String",
						req);
				control.setFocusStyle((String) attr);
			}
		}

		// if the property value is a reference to a managed bean, create a value binding
		if (preLoad != null)
		{
			if (isValueReference(preLoad))
			{
				// Use Application.createValueBinding to set the PreLoad
				ValueBinding vb = context.getApplication().createValueBinding(preLoad);
				control.setValueBinding("PreLoad", vb);
			} else
			{
				// set the property directly
				Object attr = JSFUtility.convertTagAttribute(preLoad, "java.lang.Boolean",
						req);
				// A conversion that yields null leaves PreLoad false.
				control.setPreLoad(attr == null ? false : ((Boolean) attr).booleanValue());
			}
		}

	}

	/**
	 * @param edit
	 *            The edit to set.
	 */
	public void setOnEdit(String edit)
	{
		this.edit = edit;
	}

	/**
	 * @param editorType
	 *            The editorType to set.
	 */
	public void setEditorType(String editorType)
	{
		this.editorType = editorType;
	}

	/**
	 * @param focusStyle
	 *            The focusStyle to set.
	 */
	public void setFocusStyle(String focusStyle)
	{
		this.focusStyle = focusStyle;
	}

	/**
	 * @param preLoad
	 *            The preLoad to set.
	 */
	public void setPreLoad(String preLoad)
	{
		this.preLoad = preLoad;
	}

}
