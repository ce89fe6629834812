/*
 * Renders the HTML select that a table CellEditor shows, so that choosing a value edits the table
 * through its client-side object oc.Page[tableClientId]. The enclosing CellEditor's row and column
 * decide the select's id and script: row 0 or more gives a "_Editor_row_col" id and a doEditCell
 * call, -100 gives "_AddEditor_col" and doAddRow, and -200 gives "_HeaderEditor_col" and
 * doEditHeader. RenderStart writes the opening tag and its attributes, RenderOptions puts a grey
 * placeholder option ahead of the inherited option loop, and RenderOption marks each option
 * selected against the select's current value or values.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.form.AbstractSelect;
import com.bea.opencontrols.form.ActiveMultiSelect;
import com.bea.opencontrols.form.ActiveSelect;
import com.bea.opencontrols.form.ActiveSelectOption;
import com.bea.opencontrols.form.ActiveSelectRenderer;
import com.bea.opencontrols.form.ISelectOptionModel;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * The renderer of the select for the cell editor.
 */
public class CellEditorSelectRenderer extends ActiveSelectRenderer {
    /**
     * Used only in RenderOption, to log an option that has neither a value nor a text.
     */
    private static IOKLogger logger = OpenControls.GetAJAXLogger(CellEditorSelectRenderer.class);

    public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
            throws XPIOException {
        if (!control.isRendered())
            return;

        AbstractSelect select = (AbstractSelect) control;

        if (select.isEnabled()) {
            XPIncludeManager includeMgr = context.GetIncludeManager();

            // The Ajax include is added only when the select has an Activate event method, and
            // includes are rendered at all only for an enabled select.
            if (select.hasEventMethod("Activate")) {
                // add the Ajax Include
                includeMgr.AddInclude(new XPAjaxInclude());
            }

            includeMgr.RenderIncludes(control, context, writer);
        }

        writer.Write("<select");

        IXPControl table = RenderUtility.GetParentControlByType(control, Table.class);
        CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(control,
                CellEditor.class);
        String id = null;
        // The id must be the same string RenderOnChange builds, because the generated script reads
        // the chosen value back by this id; for example, table client id "t1", row 3, column 2
        // gives "t1_Editor_3_2".
        if (editor.GetRow() >= 0) {
            id = table.getClientId() + "_Editor_" + editor.GetRow() + "_" + editor.GetCol();
        } else if (editor.GetRow() == -100) {
            // Only the -100 case also gets a name attribute, equal to the id, so a form lookup
            // through document.forms[] can reach it.
            id = table.getClientId() + "_AddEditor_" + editor.GetCol();
            // add name attribute, so it can be found with document.forms[]
            RenderUtility.RenderAttribute(writer, "name", id);
        } else if (editor.GetRow() == -200) {
            id = table.getClientId() + "_HeaderEditor_" + editor.GetCol();
        }

        RenderUtility.RenderAttribute(writer, "id", id);

        RenderUtility.RenderAttribute(writer, "accesskey", select.getAccessKey());
        RenderSize(select, writer);
        RenderCssClass(select, writer);
        RenderCssStyle(select, writer);
        RenderAlign(select, writer);
        RenderToolTip(select, writer);
        // The event handlers are written only for an enabled select; a disabled one gets
        // disabled="true" and no handlers.
        if (select.isEnabled()) {
            RenderOnChange(select, writer);
            RenderOnClick(select, writer);
            RenderOnDblClick(select, writer);
            RenderOnContextMenu(select, writer);
            RenderOnFocus(select, writer);
            RenderOnBlur(select, writer);
            RenderOnMouseDown(select, writer);
            RenderOnMouseUp(select, writer);
            RenderOnMouseOver(select, writer);
            RenderOnMouseOut(select, writer);
            RenderOnMouseMove(select, writer);
            RenderOnKeyPress(select, writer);
            RenderOnKeyDown(select, writer);
            RenderOnKeyUp(select, writer);
        } else {
            RenderUtility.RenderAttribute(writer, "disabled", "true");
        }

        writer.Write(">\n");
    }

    public void RenderOptions(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
            throws XPIOException {
        if (!control.isRendered())
            return;

        // The placeholder label comes from the Table string bundle, resolved for the page's
        // locale.
        String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
        XPStringBundle strings = XPStringBundle.GetBundle(stringPath,
                CellEditorSelectRenderer.class, context.GetLocale());

        // add the first value "Select Value..."
        writer.Write("<option style=\"color:#C0C0C0;\" value=\"\">");
        // The placeholder option has an empty value and is written before any model option, so it
        // is always the first entry in the list.
        writer.Write(RenderUtility.EscapeHTML(strings.GetString("SelectValue")));
        writer.Write("</option>\n");

        // and move the rest as usual
        super.RenderOptions(context, control, writer);
    }

    /**
     * On change needs to be in the select
     * 
     */
    protected void RenderOnChange(AbstractSelect select, IXPResponseWriter writer) {

        // Stays empty when the select has no enclosing CellEditor, and then only the user's own
        // onchange script is rendered.
        String ajax = "";
        IXPControl table = RenderUtility.GetParentControlByType(select, Table.class);
        CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(select,
                CellEditor.class);

        String id = null;
        if (editor != null) {
            // based on the editor type, it's computes the id of the editor
            if (editor.GetRow() >= 0) {
                id = table.getClientId() + "_Editor_" + editor.GetRow() + "_" + editor.GetCol();
                id = RenderUtility.EscapeJS(id);

                // now call the Table class to handle the edit click
                String obj = "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "']";
                // For table "t1", row 3, column 2 this builds oc.Page['t1'].doEditCell('<editor
                // unique id>',oc.Page['t1']._getSelectOptionValue('t1_Editor_3_2'),3,2); and then
                // blurs the select and calls uneditCell(3,2), so the edit is sent before editing
                // mode is closed.
                ajax += obj + ".doEditCell('" + RenderUtility.EscapeJS(editor.getUniqueId()) + "'";
                ajax += "," + obj + "._getSelectOptionValue('" + id + "')";
                ajax += "," + editor.GetRow();
                ajax += "," + editor.GetCol() + ");";
                
                ajax +="document.getElementById('"+id + "').blur();";
                
                ajax += "oc.Page['"+RenderUtility.EscapeJS(table.getClientId())+"'].";
                ajax+= "uneditCell(" + editor.GetRow() + "," + editor.GetCol() + ");";

            } else if (editor.GetRow() == -100) {
                // The add-row case calls doAddRow with only the column and does not read the
                // selected value here.
                id = table.getClientId() + "_AddEditor_" + editor.GetCol();
                id = RenderUtility.EscapeJS(id);

                // call doAddRow
                ajax += "oc.Page['"+RenderUtility.EscapeJS(table.getClientId())+"'].";
                ajax+= "doAddRow(" + editor.GetCol() + ");";

                ajax +="document.getElementById('"+id + "').blur();";
                ajax += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";

                ajax+= "uneditCell(" + editor.GetRow() + "," + editor.GetCol() + ");";

            } else if (editor.GetRow() == -200) {
                // The header case passes the editor's unique id, the selected value and the column
                // to doEditHeader, with no row.
                id = table.getClientId() + "_HeaderEditor_" + editor.GetCol();
                id = RenderUtility.EscapeJS(id);
                String obj = "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "']";
                ajax += obj + ".doEditHeader('" + RenderUtility.EscapeJS(editor.getUniqueId()) + "'";
                ajax += "," + obj + "._getSelectOptionValue('" + id + "')";
                ajax += "," + editor.GetCol() + ");";

                ajax +="document.getElementById('"+id + "').blur();";

                ajax +="oc.Page['"+RenderUtility.EscapeJS(table.getClientId())+"'].";
                ajax +="uneditCell(" + editor.GetRow() + "," + editor.GetCol() + ");";
            }
        }

        // now grab the parameter from a possible user provided one
        String attr = select.getOnChange();
        // The user script runs before the generated one. A ';' is added after a non-empty user
        // script that lacks one, so the two stay separate statements.
        if (attr != null && !"".equals(attr) && !XPStringUtility.EndsWith(attr, ";"))
            attr += ";";
        // A null user script counts as empty, so the result is just the generated script.
        String script = (attr != null ? attr : "") + ajax;

        RenderUtility.RenderBroadcastAttribute(writer, select, "onchange", script);
    }

    /**
     * This has to be rendered in the usual way, with the onblur call to the Table editing
     * 
     */
    protected void RenderOnBlur(AbstractSelect select, IXPResponseWriter writer) {
        // The same rule as onchange applies: a non-empty user script gets a trailing ';' before
        // the generated call is added.
        String blur = select.getOnBlur();
        if (blur == null)
            blur = "";
        if (!"".equals(blur) && !XPStringUtility.EndsWith(blur, ";"))
            blur += ";";

        IXPControl table = RenderUtility.GetParentControlByType(select, Table.class);
        CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(select,
                CellEditor.class);

        // uneditCell receives the editor's own row and column as they are, so the -100 and -200
        // cases pass those negative values through.
        if (editor != null) {
            blur += "oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
            // now call the Table class to uneditCell

            blur += "uneditCell(" + editor.GetRow() + "," + editor.GetCol() + ");";
        }

        RenderUtility.RenderBroadcastAttribute(writer, select, "onblur", blur);
    }

    /**
     * The keypress needs to be here
     * 
     */
    protected void RenderOnKeyDown(AbstractSelect select, IXPResponseWriter writer) {
        String script = select.getOnKeyDown();
        IXPControl table = RenderUtility.GetParentControlByType(select, Table.class);
        CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(select,
                CellEditor.class);
        if (script == null)
            script = "";
        if (!"".equals(script) && !XPStringUtility.EndsWith(script, ";"))
            script += ";";

        if (editor != null) {
            // Row -100 appends addRowKeyPress(event, col). Rows of 0 or more and row -200 append
            // editKeyPress(event). Any other negative row appends nothing. Because of the
            // "return", the table method's result becomes the handler's result.
            if (editor.GetRow() < 0 && editor.GetRow() != -200){

                if (editor.GetRow() == -100){
                    script += "return oc.Page['" + RenderUtility.EscapeJS(table.getClientId())
                            + "'].";
                    script += "addRowKeyPress(event," + editor.GetCol() + ");";
                }
            } else {
                script += "return oc.Page['" + RenderUtility.EscapeJS(table.getClientId()) + "'].";
                script += "editKeyPress(event);";
            }

            // The attribute is written only when there is an enclosing editor, so without one no
            // onkeydown is rendered at all, the user's own script included.
            RenderUtility.RenderBroadcastAttribute(writer, select, "onkeydown", script);
        }
    }

    @Override
    protected void RenderCssClass(AbstractSelect select, IXPResponseWriter writer) {
        // The default class is used only when no class is set; it is "Table-SelectEdit", or
        // "Table-SelectEdit-IE" for Internet Explorer.
        String cssClass = select.getCssClass();
        if (cssClass == null || "".equals(cssClass)){
            cssClass = "Table-SelectEdit";
	        XPBrowserInfo browser = select.getPageContext().GetBrowserInfo();
	        if (browser.IsMSIE)
	            cssClass += "-IE";
        }
           
        RenderUtility.RenderAttribute(writer, "class", cssClass);
    }

    /**
     * overrides the rendering to handle the editor stuff so it matches the user selection.
     * also it handles the case when it's only value or text
     */
    protected void RenderOption(
        AbstractSelect select,
        ISelectOptionModel option,
        IXPResponseWriter writer) {

        String val = option.getValue();
        String txt = option.getText();

        // An option with neither value nor text is logged and skipped, so it writes nothing.
        if ((val == null) && (txt == null)) {
            logger
                .Error(
                    "ISelectOptionModel must have a return a non-null string for its" +
                    // what would be cool is to add the reflection to find out
                    // which one
                        "Value or Text in order to be rendered");
            return;
        }

        // Each missing side falls back to the other; for example, text "Red" with no value renders
        // value="Red" and shows Red.
        if (val == null) {
            val = txt;
        }

        if (txt == null) {
            txt = val;
        }

        String[] selectedValues = null;
        // A multi-select supplies all its selected values, while a single select supplies one
        // value only when it has one; otherwise nothing is marked selected.
        if (select instanceof ActiveMultiSelect) {
            selectedValues = ((ActiveMultiSelect) select).getSelectedValues();
        } else {
            if (select instanceof ActiveSelect) {
                if (((ActiveSelect) select).getSelectedValue() != null) {
                    selectedValues = new String[1];
                    selectedValues[0] = ((ActiveSelect) select).getSelectedValue();
                }
            }
        }

        boolean selected = false;

        if (selectedValues != null) {
            for (int i = 0; i < selectedValues.length; i++) {
                // The match is an exact, case-sensitive string comparison against the option's
                // value after the fallback above.
                if (selectedValues[i].equals(val)) {
                    selected = true;
                    break;
                }
            }
        }

        // output the option tag
        writer.Write("<option value=\"" + RenderUtility.EscapeHTML(val) + "\"");

        if (option instanceof ActiveSelectOption)
            RenderUtility.RenderAttribute(
                writer,
                "accesskey",
                ((ActiveSelectOption) option).getAccessKey());

        // get the control specific style...
        String cssStyle1 = option.getCssStyle();
        // and then PT look&feel for the containing select
        String cssStyle2 = "";
        if (option instanceof XPControl) {
            cssStyle2 = RenderUtility.RenderContainerCSS((XPControl) option);
        }
        // The option's own style comes first and the container CSS follows; a null part counts as
        // empty, and the style attribute is left out when both are empty.
        String cssStyle = (cssStyle1 != null ? cssStyle1 : "")
            + (cssStyle2 != null ? cssStyle2 : "");
        if ((cssStyle != null) && !"".equals(cssStyle))
            writer.Write(" style=\"" + cssStyle + "\"");

        String cssClass = option.getCssClass();
        // The class is written without HTML escaping, as the style above is.
        if ((cssClass != null) && !"".equals(cssClass))
            writer.Write(" class=\"" + cssClass + "\"");


        CellEditor editor = (CellEditor) RenderUtility.GetParentControlByType(select,
            CellEditor.class);
        // A matching option is marked selected only when there is no enclosing editor or the
        // editor's column is 0 or more.
        if (selected &&
        //the "Select Value..." option shouldn't be selected
            (editor == null || editor.GetCol() >= 0)) {
            writer.Write(" selected");
        }

        // The text is HTML-escaped, so markup in option text shows as literal characters.
        writer.Write(">" + RenderUtility.EscapeHTML(txt) + "</option>\n");

    }
}
