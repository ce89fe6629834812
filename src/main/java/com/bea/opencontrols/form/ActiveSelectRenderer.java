/*
 * Turns an AbstractSelect into an HTML select element and turns what the browser posts back into
 * the select's value. RenderStart writes the opening tag, its attributes and its event scripts.
 * RenderEnd writes the options through RenderOptions and RenderOption, then closes the tag. On a
 * post, UpdateControl stores the raw posted value or values, and ConvertValue leaves a multiple
 * select's String[] untouched. On an AJAX change, broadcastAjaxEvent passes the value or values to
 * the Activate binding. Single and multiple selects share every path; only the instanceof
 * ActiveMultiSelect checks tell them apart.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders an ActiveSelect (or an ActiveMultiSelect, with the multiple attribute) as a select
 * element whose options are the ActiveSelectOption children followed by the Options list. The
 * posted option value(s) become the submitted value; a change makes an AJAX callback (parameter
 * activate=true) that runs the "Activate" binding with the selected value(s).
 */
public class ActiveSelectRenderer extends XPRenderer implements IXPAjaxRenderer
{
    /**
     * One logger for the whole class. RenderOptions and RenderOption log any option they cannot
     * write and carry on with the rest instead of throwing.
     */
    private static IOKLogger logger = OpenControls.GetLibraryLogger(ActiveSelectRenderer.class);

    /**
     * The options are written by RenderOptions, not by the children's own renderers.
     */
    public boolean GetRendersChildren()
    {
        // RenderEnd depends on this, because it writes the children itself through RenderOptions.
        return true;
    }

    /**
     * Runs "Activate" (select, String value) or, for a multiple select, (select, String[] values)
     * for a callback that carries activate=true.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax,
                                   IXPDictionary parameters, IXPDictionary headers)
    {
        // The cast assumes the control is an AbstractSelect; any other control throws
        // ClassCastException here.
        AbstractSelect select = (AbstractSelect) control;
        // RenderOnChange puts activate=true on the change callback. A callback without that
        // parameter, or a select with no Activate binding, returns here and leaves the control
        // unchanged.
        if (parameters.GetElement("activate") == null || !select.hasEventMethod("Activate"))
            return;
        Object arg;
        // A multiple select passes the String[] it holds now, not the raw parameter, so the
        // binding always gets an array.
        if (select instanceof ActiveMultiSelect)
            arg = ((ActiveMultiSelect) select).getSelectedValues();
        else
        {
            // The parameter is keyed by the unique id, which RenderStart wrote as the select's
            // name attribute.
            Object posted = parameters.GetElement(control.getUniqueId());
            // A posted String wins; when nothing was posted, or the value is not a String, the
            // value the select already holds is used. Example: posted "B" while the select holds
            // "A" gives the binding "B".
            arg = (posted instanceof String) ? posted : ((ActiveSelect) select).getSelectedValue();
        }
        // The binding gets the select first and the value second, the order the Activate binding
        // is documented to take.
        select.invokeEventMethod("Activate", new Object[] {select, arg});
    }

    /**
     * The posted option value is the submitted value. A multiple select posts nothing when no
     * option is selected, which submits an empty selection.
     */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters)
    {
        // Browsers do not post a disabled select, and a select that was not rendered has no field
        // on the page. Returning false keeps the current value.
        if (!control.isRendered() || !((XPInput) control).isEnabled())
            return false;
        Object submitted = parameters.GetElement(control.getUniqueId());
        // A multiple select is normalised to String[]. A missing parameter means every option was
        // deselected, so it becomes an empty array, and a lone String is wrapped. Example: nothing
        // posted gives new String[0]; "A" gives {"A"}; a posted array passes through as it is.
        if (control instanceof ActiveMultiSelect)
        {
            if (submitted == null)
                submitted = new String[0];
            else if (submitted instanceof String)
                submitted = new String[] {(String) submitted};
        }
        // Only a single select can reach this point with null. It reports false, so a select
        // missing from the post keeps its value.
        if (submitted == null)
            return false;
        ((XPInput) control).setSubmittedValue(submitted);
        // True signals that setSubmittedValue has stored a value.
        return true;
    }

    /**
     * A multiple select keeps its value as a String[].
     */
    public Object ConvertValue(IXPPageContext context, IXPControl control, Object submittedValue)
    {
        // The String[] test also lets an array reach a single select unconverted, so
        // super.ConvertValue never receives an array.
        if (control instanceof ActiveMultiSelect || submittedValue instanceof String[])
            return submittedValue;
        // Everything else, normally a single String, goes through the base conversion.
        return super.ConvertValue(context, control, submittedValue);
    }

    /**
     * Writes only the opening tag. The options and the closing tag come from RenderEnd, so the two
     * calls must run as a pair and in this order.
     */
    public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        // A control that is not rendered writes nothing. RenderEnd checks the same flag, so a half
        // tag is never written.
        if (!control.isRendered())
            return;
        AbstractSelect select = (AbstractSelect) control;
        // Includes are added only for an enabled select, because a disabled one gets no event
        // handlers below.
        if (select.isEnabled())
        {
            XPIncludeManager includeMgr = context.GetIncludeManager();
            // The AJAX include is needed only when Activate is bound, which is the same case in
            // which RenderOnChange adds the callback.
            if (select.hasEventMethod("Activate"))
                includeMgr.AddInclude(new XPAjaxInclude());
            // The queued includes are written here, ahead of the select tag.
            includeMgr.RenderIncludes(control, context, writer);
        }
        // The name is the unique id, which UpdateControl and broadcastAjaxEvent read back from the
        // parameters. The id is the client id, the same one the log messages in this class use.
        writer.Write("<select name=\"" + select.getUniqueId() + "\"");
        writer.Write(" id=\"" + select.getClientId() + "\"");
        if (select instanceof ActiveMultiSelect)
            writer.Write(" multiple=\"multiple\"");
        // A disabled select is not posted by the browser, which matches UpdateControl returning
        // false for disabled selects.
        if (!select.isEnabled())
            writer.Write(" disabled=\"true\"");
        RenderUtility.RenderAttribute(writer, "accesskey", select.getAccessKey());
        RenderSize(select, writer);
        RenderAlign(select, writer);
        RenderToolTip(select, writer);
        RenderCssClass(select, writer);
        // Event attributes are written only when the select is enabled, so a disabled select has
        // no onchange and makes no AJAX callback.
        if (select.isEnabled())
        {
            RenderOnChange(select, writer);
            RenderOnClick(select, writer);
            RenderOnDblClick(select, writer);
            RenderOnContextMenu(select, writer);
            RenderOnFocus(select, writer);
            RenderOnBlur(select, writer);
            RenderOnKeyPress(select, writer);
            RenderOnKeyDown(select, writer);
            RenderOnKeyUp(select, writer);
            RenderOnMouseOver(select, writer);
            RenderOnMouseOut(select, writer);
            RenderOnMouseUp(select, writer);
            RenderOnMouseDown(select, writer);
            RenderOnMouseMove(select, writer);
        }
        // The style is written last, after the event attributes, whether or not the select is
        // enabled.
        RenderCssStyle(select, writer);
        writer.Write(">\n");
    }

    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        if (!control.isRendered())
            return;
        // The options go between the opening tag from RenderStart and the closing tag written
        // here.
        RenderOptions(context, control, writer);
        writer.Write("</select>");
    }

    /**
     * Writes the options: the rendered ActiveSelectOption children, then the Options list (models,
     * or plain strings that are both value and text).
     */
    public void RenderOptions(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        // Checked again because RenderOptions is public and can be called on its own.
        if (!control.isRendered())
            return;
        AbstractSelect select = (AbstractSelect) control;
        // Only ActiveSelectOption children are used; any other child is not written by this
        // method.
        IXPList children = RenderUtility.GetChildControlsByType(select, ActiveSelectOption.class);
        for (int i = 0; i < children.GetSize(); i++)
        {
            ActiveSelectOption option = (ActiveSelectOption) children.GetElement(i);
            // A child that is not rendered is skipped, so an option can be hidden without removing
            // it.
            if (option.isRendered())
                RenderOption(select, option, writer);
        }
        IXPList options = select.getOptions();
        // A null Options list is treated as empty.
        for (int i = 0; options != null && i < options.GetSize(); i++)
        {
            Object option = options.GetElement(i);
            // Child options come first, then the list entries in list order. A String entry
            // becomes a model with that string as both value and text; for example, "Red" is
            // written with value Red and text Red.
            if (option instanceof ISelectOptionModel)
                RenderOption(select, (ISelectOptionModel) option, writer);
            else if (option instanceof String)
                RenderOption(select, new SelectOptionModel((String) option, (String) option), writer);
            else
                logger.Error("Option " + i + " of select '" + select.getClientId() + "' is neither an ISelectOptionModel nor a String.");
        }
    }

    /**
     * Writes one option; it is selected when its value is the (or one of the) selected value(s).
     * A value or text that is not set takes the other.
     */
    protected void RenderOption(AbstractSelect select, ISelectOptionModel option, IXPResponseWriter writer)
    {
        String val = option.getValue();
        String txt = option.getText();
        // With neither value nor text there is nothing to write, so the option is logged and
        // dropped rather than written empty.
        if (val == null && txt == null)
        {
            logger.Error("An ISelectOptionModel of select '" + select.getClientId() + "' has neither value nor text.");
            return;
        }
        // Example: value null and text "Blue" gives value Blue; text null and value "3" gives text
        // 3.
        if (val == null)
            val = txt;
        if (txt == null)
            txt = val;
        boolean selected = false;
        // Selection is matched by value, never by text, and equals makes the match case-sensitive.
        // A select that is neither an ActiveMultiSelect nor an ActiveSelect leaves every option
        // unselected.
        if (select instanceof ActiveMultiSelect)
        {
            String[] values = ((ActiveMultiSelect) select).getSelectedValues();
            // The loop stops at the first match, so duplicates in the selection change nothing.
            for (int i = 0; i < values.length && !selected; i++)
                selected = val.equals(values[i]);
        }
        else if (select instanceof ActiveSelect)
            selected = val.equals(((ActiveSelect) select).getSelectedValue());

        // The value is escaped for an attribute and the text for HTML, so either one may hold
        // quotes or angle brackets.
        writer.Write("<option value=\"" + RenderUtility.EscapeHTMLAttribute(val) + "\"");
        String css = option.getCssStyle();
        // Only options that are XPControl instances add container CSS here and an access key
        // below. Other models contribute just their own style and class.
        String controlCss = (option instanceof XPControl) ? RenderUtility.RenderContainerCSS((XPControl) option) : null;
        // The option's own style comes first and the container CSS is appended; a null part counts
        // as empty. Example: "color:red;" and "width:5px;" give "color:red;width:5px;".
        css = ((css != null) ? css : "") + ((controlCss != null) ? controlCss : "");
        RenderUtility.RenderAttribute(writer, "style", css);
        RenderUtility.RenderAttribute(writer, "class", option.getCssClass());
        if (option instanceof XPControl)
            RenderUtility.RenderAttribute(writer, "accesskey", ((XPControl) option).getAccessKey());
        // Every matching option gets the attribute, so a multiple select can mark several options.
        if (selected)
            writer.Write(" selected=\"selected\"");
        writer.Write(">" + RenderUtility.EscapeHTML(txt) + "</option>\n");
    }

    protected void RenderSize(AbstractSelect select, IXPResponseWriter writer)
    {
        // A size of zero or less writes no attribute and leaves the browser default, which is a
        // drop-down for a single select.
        if (select.getSize() > 0)
            writer.Write(" size=\"" + select.getSize() + "\"");
    }

    protected void RenderAlign(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "align", select.getAlign());
    }

    protected void RenderToolTip(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "title", select.getToolTip());
    }

    protected void RenderCssClass(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "class", select.getCssClass());
    }

    /**
     * The control's CssStyle followed by the CSS of its style properties.
     */
    protected void RenderCssStyle(AbstractSelect select, IXPResponseWriter writer)
    {
        String css = select.getCssStyle();
        String controlCss = RenderUtility.RenderContainerCSS(select);
        // Joined the same way as an option's style in RenderOption: own style first, null parts
        // treated as empty.
        css = ((css != null) ? css : "") + ((controlCss != null) ? controlCss : "");
        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * The control's onchange script followed, when "Activate" is bound, by the AJAX callback.
     */
    protected void RenderOnChange(AbstractSelect select, IXPResponseWriter writer)
    {
        // Stays empty when Activate is not bound, so only the control's own script is written.
        String ajax = "";
        if (select.hasEventMethod("Activate"))
        {
            XPAjaxRequest request = XPAjaxRequest.GetRequest(select.getPageContext());
            request.AddControlEvent(select);
            // activate=true is what broadcastAjaxEvent checks for before it runs the binding.
            request.SetParameter("activate", "true");
            ajax = request.GetReference() + ";";
        }
        String attr = select.getOnChange();
        // A missing semicolon is added so the callback appended after it starts a new statement.
        // Example: "check()" with Activate bound becomes "check();" followed by the request
        // reference and ";".
        if (attr != null && !"".equals(attr) && !attr.endsWith(";"))
            attr += ";";
        // With no script of its own and no binding, the attribute value is an empty string.
        RenderUtility.RenderBroadcastAttribute(writer, select, "onchange", ((attr != null) ? attr : "") + ajax);
    }

    protected void RenderOnClick(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onclick", select.getOnClick());
    }

    protected void RenderOnDblClick(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "ondblclick", select.getOnDblClick());
    }

    protected void RenderOnContextMenu(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "oncontextmenu", select.getOnContextMenu());
    }

    protected void RenderOnFocus(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onfocus", select.getOnFocus());
    }

    protected void RenderOnBlur(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onblur", select.getOnBlur());
    }

    protected void RenderOnKeyPress(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onkeypress", select.getOnKeyPress());
    }

    protected void RenderOnKeyDown(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onkeydown", select.getOnKeyDown());
    }

    protected void RenderOnKeyUp(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onkeyup", select.getOnKeyUp());
    }

    protected void RenderOnMouseOver(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onmouseover", select.getOnMouseOver());
    }

    protected void RenderOnMouseOut(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onmouseout", select.getOnMouseOut());
    }

    protected void RenderOnMouseUp(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onmouseup", select.getOnMouseUp());
    }

    protected void RenderOnMouseDown(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, select, "onmousedown", select.getOnMouseDown());
    }

    protected void RenderOnMouseMove(AbstractSelect select, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "onmousemove", select.getOnMouseMove());
    }

}
