/*
 * Renders the text input that a Table uses as an in-place cell editor, writing the whole input tag
 * in RenderEnd so that script includes and inline handlers go out together. The row of the
 * enclosing CellEditor picks the mode: a row of 0 or more edits a data cell, -100 is the add-row
 * editor and -200 edits a header label. That row sets the element id, whether a value attribute is
 * written, and which client-side table method the onchange, onkeydown and onblur handlers call.
 * Each handler keeps any user script and appends its generated call after it, inserting a ";"
 * between them.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.form.AbstractTextInput;
import com.bea.opencontrols.form.ActiveTextInput;
import com.bea.opencontrols.form.ActiveTextInputRenderer;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPStringUtility;

public class CellEditorTextInputRenderer extends ActiveTextInputRenderer
{
	// render end tag because we want to render inline scripts too...

	public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
			throws XPIOException
	{
		// When the control is not rendered, nothing is written, not even the includes.
		if (control.isRendered() == false)
		{
			return;
		}

		ActiveTextInput text = (ActiveTextInput) control;

		// get the include manager
		if (text.isEnabled())
		{
			// The includes are added and rendered only for enabled editors, because only enabled
			// editors get the event handlers that call into the client-side table.
			XPIncludeManager includeMgr = context.GetIncludeManager();
			// control uses ajax, so add the AjaxInclude
			includeMgr.AddInclude(new XPAjaxInclude());
			// now render all the includes
			includeMgr.RenderIncludes(control, context, writer);
		}

		writer.Write("<input type=\"text\"");

		// render id (row -100 is the add-row editor, row -200 the header editor)
		IXPControl table = RenderUtility.GetParentControlByType(control, Table.class);
		CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(control,
				CellEditor.class);
		String id = null;
		// RenderEnd dereferences both the Table and the CellEditor ancestors, so this input must
		// sit inside a CellEditor within a Table. Example: a table client id of t1 with row 3 and
		// column 2 gives t1_Editor_3_2. A negative row other than -100 or -200 leaves id null.
		if (editor.GetRow() >= 0)
		{
			id = table.getClientId() + "_Editor_" + editor.GetRow() + "_" + editor.GetCol();
		} else if (editor.GetRow() == -100)
		{
			id = table.getClientId() + "_AddEditor_" + editor.GetCol();
			// Only the add-row editor gets a name attribute, and it is written before the id.
			RenderUtility.RenderAttribute(writer, "name", id); // add-row editors also get a name
		} else if (editor.GetRow() == -200)
		{
			id = table.getClientId() + "_HeaderEditor_" + editor.GetCol();
		}

		RenderUtility.RenderAttribute(writer, "id", id);

		// write Disabled
		if (text.isEnabled() == false)
		{
			writer.Write(" disabled=\"true\"");
		}

		// Write Autocomplete
		RenderUtility.RenderAttribute(writer, "autocomplete", "off");

		// write Accesskey
		RenderUtility.RenderAttribute(writer, "accesskey", text.getAccessKey());

		// render align
		RenderAlign(text, writer);

		// render tooltip
		RenderToolTip(text, writer);

		// render css class
		RenderCssClass(text, writer);

		// A disabled editor gets no event handlers, so it never calls doEditCell, doAddRow,
		// doEditHeader or uneditCell.
		if (text.isEnabled())
		{
			// render change
			RenderOnChange(text, writer);

			// render onclick
			RenderOnClick(text, writer);
			// onDblClick
			RenderOnDblClick(text, writer);
			// onContextMenu
			RenderOnContextMenu(text, writer);
			// onFocus
			RenderOnFocus(text, writer);
			// onBlur
			RenderOnBlur(text, writer);
			// onKeyPress
			RenderOnKeyPress(text, writer);
			// onKeyUp
			RenderOnKeyUp(text, writer);
			// onKeyDown
			RenderOnKeyDown(text, writer);
			// onMouseOver
			RenderOnMouseOver(text, writer);
			// onMouseOut
			RenderOnMouseOut(text, writer);
			// onMouseUp
			RenderOnMouseUp(text, writer);
			// onMouseDown
			RenderOnMouseDown(text, writer);
			// onMouseMove
			RenderOnMouseMove(text, writer);

		}

		// render style
		RenderCssStyle(text, writer);

		// The add-row editor (-100) gets no value attribute. Data-cell and header editors do.
		if (editor.GetRow() >= 0 || editor.GetRow() == -200)
		{
			boolean labelEdit = false;

			if (editor.GetRow() == -200)
			{
				Header h = (Header) RenderUtility.GetParentControlByType(control, Header.class);
				if (h != null)
				{
					IXPList labels = h.getLabels();
					// The header label is used only when the label list is longer than the column
					// index. For example, with three labels, column 2 uses labels.GetElement(2),
					// while column 3 falls back to RenderValue.
					if (labels != null && labels.GetSize() > editor.GetCol())
					{
						String label = (String) labels.GetElement(editor.GetCol());
						RenderUtility.RenderAttribute(writer, "value", label);
						labelEdit = true;
					}
				}

			}

			if (!labelEdit)
				// render value
				RenderValue(text, writer);
		}

		// end tag
		writer.Write("/>");
	}

	protected void RenderOnKeyDown(AbstractTextInput text, IXPResponseWriter writer)
	{
		String script = text.getOnKeyDown();

		IXPControl table = RenderUtility.GetParentControlByType(text, Table.class);
		CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(text,
				CellEditor.class);

		if (editor != null)
		{
			if (editor.GetRow() >= 0 || editor.GetRow() == -200)
			{
				if (script == null)
					script = "";
				if (!"".equals(script) && !XPStringUtility.EndsWith(script, ";"))
					script += ";";

				// Example: a user script of foo() becomes foo();return
				// oc.Page['t1'].editKeyPress(event); so the table's handler result becomes the
				// keydown result.
				script += "return oc.Page['" + RenderUtility.EscapeJS(table.getClientId())
						+ "'].";
				script += "editKeyPress(event);";

			}

			else if (editor.GetRow() == -100)
			{
				if (script == null)
					script = "";
				if (!"".equals(script) && !XPStringUtility.EndsWith(script, ";"))
					script += ";";
				script += "return oc.Page['" + RenderUtility.EscapeJS(table.getClientId())
						+ "'].";
				script += "addRowKeyPress(event);";
			}

		}

		RenderUtility.RenderBroadcastAttribute(writer, text, "onkeydown", script);
	}

	protected void RenderCssClass(AbstractTextInput text, IXPResponseWriter writer)
	{
		String cssClass = text.getCssClass();
		// When no class is set, the default is Table-TextEdit, or Table-TextEdit-IE on MSIE. A
		// user class is used unchanged on every browser.
		if (cssClass == null || "".equals(cssClass))
		{
			cssClass = "Table-TextEdit";
			XPBrowserInfo browser = text.getPageContext().GetBrowserInfo();
			if (browser.IsMSIE)
				cssClass += "-IE";
		}

		RenderUtility.RenderAttribute(writer, "class", cssClass);
	}

	protected void RenderCssStyle(AbstractTextInput text, IXPResponseWriter writer)
	{
		String cssStyle = text.getCssStyle();
		XPBrowserInfo browser = text.getPageContext().GetBrowserInfo();
		// Only MSIE gets the extra margin, for example width:50px becomes width:50px;margin: 0px
		// 1px 1px 1px; and on other browsers the user style passes through unchanged.
		if (browser.IsMSIE)
		{
			if (cssStyle == null)
				cssStyle = "";
			if (!"".equals(cssStyle) && !XPStringUtility.EndsWith(cssStyle, ";"))
				cssStyle += ";";
			cssStyle += "margin: 0px 1px 1px 1px;";
		}

		RenderUtility.RenderAttribute(writer, "style", cssStyle);
	}

	protected void RenderOnChange(AbstractTextInput text, IXPResponseWriter writer)
	{
		String ajax = "";
		IXPControl table = RenderUtility.GetParentControlByType(text, Table.class);
		CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(text,
				CellEditor.class);

		if (editor != null)
		{
			if (editor.GetRow() >= 0)
			{
				// This id must be built the same way as in RenderEnd, or document.getElementById
				// finds nothing. Example call: doEditCell('uid',
				// document.getElementById('t1_Editor_3_2').value,3,2);
				String id = table.getClientId() + "_Editor_" + editor.GetRow() + "_"
						+ editor.GetCol();
				id = RenderUtility.EscapeJS(id);
				ajax += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
				ajax += "doEditCell('" + RenderUtility.EscapeJS(editor.getUniqueId()) + "'";
				ajax += ", " + "document.getElementById('" + id + "').value";
				ajax += "," + editor.GetRow();
				ajax += "," + editor.GetCol() + ");";
			} else if (editor.GetRow() == -100)
			{
				ajax += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
				// The add-row call passes only the column, not the typed value.
				ajax += "doAddRow(" + editor.GetCol() + ");";
			} else if (editor.GetRow() == -200)
			{
				// The id again matches the one RenderEnd writes for header editors. The call
				// passes the unique id, the current value and the column.
				String id = table.getClientId() + "_HeaderEditor_" + editor.GetCol();

				id = RenderUtility.EscapeJS(id);
				ajax += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
				ajax += "doEditHeader('" + RenderUtility.EscapeJS(editor.getUniqueId()) + "'";
				ajax += ", " + "document.getElementById('" + id + "').value";
				ajax += "," + editor.GetCol() + ");";
			}
		}

		String attr = text.getOnChange();
		String script = (attr != null) ? attr : "";
		if (!"".equals(script) && !XPStringUtility.EndsWith(script, ";"))
			script += ";";
		// The user's onchange runs before the generated call. As in the other handlers, a ";" is
		// inserted between them.
		script += ajax;

		RenderUtility.RenderBroadcastAttribute(writer, text, "onchange", script);
	}

	protected void RenderOnBlur(AbstractTextInput text, IXPResponseWriter writer)
	{
		String blur = text.getOnBlur();
		blur = (blur == null) ? "" : blur;
		if (!"".equals(blur) && !XPStringUtility.EndsWith(blur, ";"))
			blur += ";";
		IXPControl table = RenderUtility.GetParentControlByType(text, Table.class);
		CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(text,
				CellEditor.class);

		if (editor != null)
		{
			// uneditCell is called with the raw row for every mode, so the add-row and header
			// editors pass -100 or -200, for example uneditCell(-100,2).
			blur += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
			blur += "uneditCell(" + editor.GetRow() + "," + editor.GetCol() + ");";
		}

		RenderUtility.RenderBroadcastAttribute(writer, text, "onblur", blur);
	}
}
