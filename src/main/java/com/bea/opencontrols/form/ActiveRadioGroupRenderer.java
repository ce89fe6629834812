/*
 * Handles the group at three points of a request. RenderStart adds and renders the script
 * includes. UpdateControl copies the posted button value into the group on a postback.
 * broadcastAjaxEvent runs the Activate binding on an AJAX callback. All three work from the
 * group's unique id, which is the name the buttons share.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;

/**
 * Renderer of the ActiveRadioGroup. The group writes no element of its own: its radio buttons
 * (named by the group's unique id) are its children. The posted value of the checked button
 * becomes the group's submitted value; a click on a button with "Activate" bound makes an AJAX
 * callback carrying activate_&lt;unique id&gt;=true that runs the binding with that value.
 */
public class ActiveRadioGroupRenderer extends XPRenderer implements IXPAjaxRenderer
{
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax,
                                   IXPDictionary parameters, IXPDictionary headers)
    {
        ActiveRadioGroup group = (ActiveRadioGroup) control;
        // Both a bound Activate method and the activate_ flag for this group's id are needed. A
        // callback that carries no flag for this group leaves the binding unrun.
        if (!group.hasEventMethod("Activate"))
            return;
        String isActivate = (String) parameters.GetElement("activate_" + control.getUniqueId());
        // Only the exact string "true" counts, so "TRUE" or a missing flag skips the call.
        if (!"true".equals(isActivate))
            return;
        Object value = parameters.GetElement(control.getUniqueId());
        // A missing posted value passes null as the second argument; the call is not skipped.
        group.invokeEventMethod("Activate", new Object[] {group, (value != null) ? value.toString() : null});
    }

    /**
     * A browser posts nothing for a group with no checked button, which leaves its value as it is.
     */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters)
    {
        // A group that is not rendered or is disabled keeps its value and reports no update.
        if (!control.isRendered() || !((XPInput) control).isEnabled())
            return false;
        Object submitted = parameters.GetElement(control.getUniqueId());
        // If the buttons post uniqueId=red, the submitted value becomes "red". With no button
        // checked, the key is absent and false is returned.
        if (submitted == null)
            return false;
        ((XPInput) control).setSubmittedValue(submitted);
        return true;
    }

    /**
     * Writes the script includes the buttons' AJAX clicks need, ahead of the buttons.
     */
    public void RenderStart(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
        throws XPIOException
    {
        ActiveRadioGroup group = (ActiveRadioGroup) control;
        // A hidden or disabled group renders no includes, so its buttons get no AJAX script from
        // here.
        if (!group.isRendered() || !group.isEnabled())
            return;
        XPIncludeManager includeMgr = context.GetIncludeManager();
        // The AJAX include is added only when Activate is bound. RenderIncludes then renders the
        // includes for this control ahead of the buttons.
        if (group.hasEventMethod("Activate"))
            includeMgr.AddInclude(new XPAjaxInclude());
        includeMgr.RenderIncludes(control, context, writer);
    }
}
