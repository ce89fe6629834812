/*
 * Applies command-specific tag attributes to XPCommand controls after the parent handler has set
 * the general XPControl attributes. For 'immediate', 'action', 'actionListener' and
 * 'actionTarget', an EL expression is stored on the control as a value or method binding and
 * evaluated later. Literal text is applied at once. A literal action is wrapped in
 * ActionMethodExpression, which returns the text as a fixed navigation outcome and can be saved
 * and restored with the component state.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPCommand;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.el.ValueExpression;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;

public abstract class XPCommandHandler extends XPControlHandler {

    public XPCommandHandler(ComponentConfig config) {
        super(config);
    }

    private static IOKLogger logger = OpenControls
            .GetControlAPILogger(XPCommandHandler.class);

    @Override
    protected void onComponentCreated(FaceletContext ctx,
            UIComponent component, UIComponent parent) {

        // Runs the XPControlHandler attribute handling first. That handler skips 'immediate' for
        // XPCommand controls, so it is set only here.
        super.onComponentCreated(ctx, component, parent);

        ctx.getFacesContext();

        // Every component built through this handler must be an XPCommand, or this cast throws
        // ClassCastException.
        XPCommand control = (XPCommand) component;

        // get the 'immediate' attribute
        TagAttribute attr = this.getAttribute("immediate");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // bind the 'ValueBinding' since this is a hybrid property
                control.setValueBinding("Immediate", vb);
            } else {
                String immediate = attr.getValue();
                // Only 'true', in any case, makes the command immediate; any other literal, such
                // as 'yes', sets it to false.
                if ((immediate != null)
                        && ("true".equalsIgnoreCase(immediate))) {
                    control.setImmediate(true);
                } else {
                    control.setImmediate(false);
                }
            }
        }

        // get the 'actionListener' attribute
        attr = this.getAttribute("actionListener");
        if (attr != null) {
            String actionListener = attr.getValue();
            // Only an EL method expression taking one ActionEvent is applied; a literal
            // actionListener value is not used.
            if ((actionListener != null) && (!attr.isLiteral())) {
                Class paramTypes[] = { ActionEvent.class };
                MethodExpression me = attr.getMethodExpression(ctx, null,
                        paramTypes);
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setActionListener(mb);
            }
        }

        // get the 'action' attribute
        attr = this.getAttribute("action");
        if (attr != null) {
            String action = attr.getValue();
            if (action != null) {
                if (!attr.isLiteral()) {
                    Class paramTypes[] = {};
                    MethodExpression me;
                    // The expression takes no parameters and has no expected return type, and it
                    // is resolved against the bean method only when the action fires.
                    me = attr.getMethodExpression(ctx, null, paramTypes);
                    MethodBinding mb = new LegacyMethodBinding(me);
                    control.setAction(mb);
                } else {
                    MethodExpression me;
                    // A literal such as action="success" becomes an expression whose invocation
                    // always returns "success", so it acts as a fixed navigation outcome.
                    me = new ActionMethodExpression(action);
                    MethodBinding mb = new LegacyMethodBinding(me);
                    control.setAction(mb);
                }
            }
        }

        // get the 'actionTarget' attribute
        attr = this.getAttribute("actionTarget");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // bind the 'ValueBinding' since this is a hybrid property
                control.setValueBinding("ActionTarget", vb);
            } else {
                String actionTarget = attr.getValue();
                control.setActionTarget(actionTarget);
            }
        }
    }

    /**
     * MethodExpression that holds a literal outcome string instead of a method reference. Every
     * invoke variant returns that string and ignores its arguments.
     */
    public static class ActionMethodExpression extends MethodExpression implements StateHolder
    {
        private String outcome = null;
        private boolean tranzient = false;
        
        /**
         * No-argument form required by the StateHolder contract: the object is recreated with it
         * and then filled by restoreState, so the outcome stays null until then.
         */
        public ActionMethodExpression() {
            this.outcome = null;
        }
        
        public ActionMethodExpression(String outcome) {
            this.outcome = outcome;
        }
        @Override
        public MethodInfo getMethodInfo(ELContext elCtx) {

            // Describes a no-parameter method returning String, which is the shape JSF expects of
            // an action method.
            return new MethodInfo("ActionMethod", String.class, new Class[] {});
        }

        @Override
        public Object invoke(ELContext elCtx, Object[] args) {

            return this.outcome;
        }

        /**
         * Equality and hashCode depend only on outcome. Two expressions with a null outcome are
         * equal, and both hash to 0.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ActionMethodExpression) {
                if (this.outcome != null) {
                    return this.outcome
                            .equals(((ActionMethodExpression) obj).outcome);
                } else
                    return (((ActionMethodExpression) obj).outcome == null);
            } else
                return false;
        }

        @Override
        public String getExpressionString() {

            return this.outcome;
        }

        @Override
        public int hashCode() {
            return (this.outcome != null) ? this.outcome.hashCode() : 0;
        }

        @Override
        public boolean isLiteralText() {

            return true;
        }
        
        /**
         * Gives the same result as the EL invoke, with a signature in the style of the older JSF
         * MethodBinding API.
         */
        public Object invoke(FacesContext facescontext, Object[] aobj)
              throws EvaluationException, MethodNotFoundException {
           return this.outcome;
        }

        public Class getType(FacesContext facescontext)
              throws MethodNotFoundException {
           return String.class;
        }
        
        /**
         * Only the outcome is saved. The transient flag is not part of the state, so it is false
         * after a restore through the no-argument constructor.
         */
        public Object saveState(FacesContext facescontext) {
            return outcome;
         }

         public void restoreState(FacesContext facescontext, Object obj) {
            this.outcome = (String) obj;
         }

         public boolean isTransient() {
            return tranzient;
         }

         public void setTransient(boolean tranzient) {
            this.tranzient = tranzient;
         }
    }
}
