/*
 * Shared base for the renderers of AbstractTextInput controls. Data comes in by two paths.
 * UpdateControl stores the text posted under the control's unique id as its submitted value, and
 * broadcastAjaxEvent runs the "Activate" binding for a callback. The protected Render* methods
 * each turn one control property into one HTML attribute, so concrete renderers can call them
 * while writing their tag. RenderOnChange registers the control with the page's AJAX request and
 * adds the parameter activate=true. broadcastAjaxEvent checks that parameter later, so the two
 * must stay in step.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;

/**
 * Shared part of the text control renderers: the posted text becomes the submitted value, the
 * attributes are written by the protected Render* methods, and a change makes an AJAX callback
 * (parameter activate=true) that runs the control's "Activate" binding with the text.
 */
public abstract class AbstractTextInputRenderer extends XPRenderer implements IXPAjaxRenderer
{
    /**
     * Runs "Activate" (control, String text) for a callback that carries activate=true.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax,
                                   IXPDictionary parameters, IXPDictionary headers)
    {
        // The control must be an AbstractTextInput; any other type fails here with a
        // ClassCastException.
        AbstractTextInput text = (AbstractTextInput) control;
        // Both the activate parameter and a bound "Activate" method are needed. A callback from
        // another event, or a control with no binding, returns without doing anything.
        if (parameters.GetElement("activate") == null || !text.hasEventMethod("Activate"))
            return;
        // Posted text is preferred. If it is missing or is not a String, the stored text is used
        // instead, for example for a callback that carried no form data.
        Object posted = parameters.GetElement(control.getUniqueId());
        String value = (posted instanceof String) ? (String) posted : text.getText();
        // The argument order (control, text) has to match the parameters of the bound method.
        text.invokeEventMethod("Activate", new Object[] {text, value});
    }

    /**
     * The text posted under the unique id is the submitted value; a control that is not rendered
     * or disabled posts nothing and keeps its value.
     */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters)
    {
        // A control that is hidden or disabled is left untouched. The cast means the control must
        // be an XPInput.
        if (!control.isRendered() || !((XPInput) control).isEnabled())
            return false;
        Object submitted = parameters.GetElement(control.getUniqueId());
        // When no parameter was posted under the id, false is returned and no submitted value is
        // set.
        if (submitted == null)
            return false;
        ((XPInput) control).setSubmittedValue(submitted);
        // true reports that a submitted value was stored for this control.
        return true;
    }

    protected void RenderAlign(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "align", text.getAlign());
    }

    protected void RenderToolTip(AbstractTextInput text, IXPResponseWriter writer)
    {
        // The title attribute comes from the inherited ToolTip property.
        RenderUtility.RenderAttribute(writer, "title", text.getToolTip());
    }

    protected void RenderCssClass(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "class", text.getCssClass());
    }

    /**
     * The control's CssStyle followed by the CSS of its style properties.
     */
    protected void RenderCssStyle(AbstractTextInput text, IXPResponseWriter writer)
    {
        String css = text.getCssStyle();
        String controlCss = RenderUtility.RenderContainerCSS(text);
        // Nulls become empty strings, and the two parts are joined with no separator added. For
        // example, "width:5em;" and "color:red;" give "width:5em;color:red;". If both are missing,
        // the result is "".
        css = ((css != null) ? css : "") + ((controlCss != null) ? controlCss : "");
        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
     * The text as the value attribute, with the maxlength attribute when MaxLength is set.
     */
    protected void RenderValue(AbstractTextInput text, IXPResponseWriter writer)
    {
        String value = text.getText();
        // A null text writes no value attribute. The text is escaped so that a quote inside it
        // cannot end the attribute early.
        if (value != null)
            writer.Write(" value=\"" + RenderUtility.EscapeHTMLAttribute(value) + "\"");
        // A MaxLength of 0 or less writes nothing. A MaxLength of 20 writes maxlength="20".
        if (text.getMaxLength() > 0)
            writer.Write(" maxlength=\"" + text.getMaxLength() + "\"");
    }

    /**
     * The control's onchange script followed, when "Activate" is bound, by the AJAX callback.
     */
    protected void RenderOnChange(AbstractTextInput text, IXPResponseWriter writer)
    {
        String ajax = "";
        // Only controls with a bound "Activate" register with the page's AJAX request; every other
        // control gets an empty callback part.
        if (text.hasEventMethod("Activate"))
        {
            XPAjaxRequest request = XPAjaxRequest.GetRequest(text.getPageContext());
            request.AddControlEvent(text);
            // broadcastAjaxEvent looks for this parameter before it runs the binding.
            request.SetParameter("activate", "true");
            ajax = request.GetReference() + ";";
        }
        String attr = text.getOnChange();
        // "validate()" becomes "validate();", so the callback appended after it runs as a separate
        // statement. A null or empty script gets no semicolon.
        if (attr != null && !"".equals(attr) && !attr.endsWith(";"))
            attr += ";";
        // With no OnChange script, the attribute holds only the callback. With neither a script
        // nor a binding, the value passed is "".
        RenderUtility.RenderBroadcastAttribute(writer, text, "onchange", ((attr != null) ? attr : "") + ajax);
    }

    protected void RenderOnClick(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onclick", text.getOnClick());
    }

    protected void RenderOnDblClick(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "ondblclick", text.getOnDblClick());
    }

    protected void RenderOnContextMenu(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "oncontextmenu", text.getOnContextMenu());
    }

    protected void RenderOnFocus(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onfocus", text.getOnFocus());
    }

    protected void RenderOnBlur(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onblur", text.getOnBlur());
    }

    protected void RenderOnKeyPress(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onkeypress", text.getOnKeyPress());
    }

    protected void RenderOnKeyDown(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onkeydown", text.getOnKeyDown());
    }

    protected void RenderOnKeyUp(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onkeyup", text.getOnKeyUp());
    }

    protected void RenderOnMouseOver(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onmouseover", text.getOnMouseOver());
    }

    protected void RenderOnMouseOut(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onmouseout", text.getOnMouseOut());
    }

    protected void RenderOnMouseUp(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onmouseup", text.getOnMouseUp());
    }

    protected void RenderOnMouseDown(AbstractTextInput text, IXPResponseWriter writer)
    {
        RenderUtility.RenderBroadcastAttribute(writer, text, "onmousedown", text.getOnMouseDown());
    }

    protected void RenderOnMouseMove(AbstractTextInput text, IXPResponseWriter writer)
    {
        // Unlike the other event attributes, onmousemove is written with plain RenderAttribute. It
        // is also absent from the event lists that ActiveButton and ActiveCheckBox publish.
        RenderUtility.RenderAttribute(writer, "onmousemove", text.getOnMouseMove());
    }

}
