/*
 * Base tag handler that copies standard tag attributes onto a newly created XPControl. The ruleset
 * it builds adds XPControlRule, which converts literal values of richer property types.
 * onComponentCreated then handles renderer, enablement, access key, size, color, tooltip, CSS and
 * border attributes. After those come attributes that apply only when the control implements
 * IXPBroadcaster, IXPAjaxControl or IXPRefreshControl. Each attribute follows one pattern: an EL
 * expression is wrapped as a JSF 1.1 ValueBinding and stored under the capitalized property name,
 * while literal text is converted at once and passed to the setter. Absent attributes leave the
 * control's defaults untouched.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPCommand;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openkernel.log.IOKLogger;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.MetaRuleset;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;

public abstract class XPControlHandler extends ComponentHandler {
    private static IOKLogger logger = OpenControls
            .GetControlAPILogger(XPControlHandler.class);

    public XPControlHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Extends the inherited ruleset with XPControlRule. Literal attributes whose setter takes
     * Color, Unit, BorderStyle, IXPList, IXPDictionary, XPDateTime or XPLocale are then converted
     * from their text form when the tag is applied.
     */
    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(XPControlRule.Instance);
        return m;
    }

    @Override
    protected void onComponentCreated(FaceletContext ctx,
            UIComponent component, UIComponent parent) {

        // Lets ComponentHandler finish its own handling before the attribute values below are
        // copied onto the component.
        super.onComponentCreated(ctx, component, parent);

        // Every component built through this handler must be an XPControl, or this cast throws.
        XPControl control = (XPControl) component;

        // apply some standard properties
        TagAttribute attr;

        // get the 'rendererType' attribute - string non-EL
        attr = this.getAttribute("rendererType");
        // rendererType and accessibleRendererType are read as plain text. If the attribute holds
        // an EL expression, its raw text is passed to the setter without being evaluated.
        if (attr != null) {
            String rendererType = attr.getValue();
            if (rendererType != null) {
                control.setRendererType(rendererType);
            }
        }

        // get the 'accessibleRendererType' attribute - string non-EL
        attr = this.getAttribute("accessibleRendererType");
        if (attr != null) {
            String accessibleRendererType = attr.getValue();
            if (accessibleRendererType != null) {
                control.setAccessibleRendererType(accessibleRendererType);
            }
        }

        // get the 'enabled' attribute
        attr = this.getAttribute("enabled");
        if (attr != null) {
            // A hybrid property holds either a fixed value set through its setter or a binding
            // stored with setValueBinding; the tag text decides which. Here an expression is typed
            // to Boolean and stored under 'Enabled' instead of being evaluated now. The same
            // pattern, keyed by the capitalized attribute name, repeats for every attribute below.
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Enabled", vb); // bind the
                                                                // 'ValueBinding'
                                                                // since this is
                                                                // a hybrid
                                                                // property
            } else {
                String enabled = attr.getValue();
                // A literal 'false', 'no' or 'off', in any case, disables the control. Any other
                // text, such as 'true', 'yes' or '1', enables it.
                if ((enabled != null)
                        && ("false".equalsIgnoreCase(enabled) || "no"
                                .equalsIgnoreCase(enabled))
                        || "off".equalsIgnoreCase(enabled)) {
                    control.setEnabled(false);
                } else {
                    control.setEnabled(true);
                }
            }
        }

        // get the 'accessKey' attribute - String
        attr = this.getAttribute("accessKey");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("AccessKey", vb); // bind the
                                                                  // 'ValueBinding'
                                                                  // since this
                                                                  // is a hybrid
                // property
            } else {
                // A literal access key is passed to the setter as written, with no check of its
                // length or content.
                String accessKey = attr.getValue();
                if (accessKey != null) {
                    control.setAccessKey(accessKey);
                }
            }
        }

        // get the 'width' attribute - Unit
        attr = this.getAttribute("width");
        if (attr != null) {
            if (!attr.isLiteral()) {
                // The expression is created with Unit as its expected type, so its result is
                // coerced to Unit when the binding is evaluated.
                ValueExpression ve = attr.getValueExpression(ctx, Unit.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Width", vb); // bind the
                                                              // 'ValueBinding'
                                                              // since this is a
                                                              // hybrid property
            } else {
                String width = attr.getValue();
                if (width != null) {
                    // Literal text such as '100px' is handed to the Unit string constructor.
                    // height and borderWidth below use the same constructor, so they accept the
                    // same text forms.
                    Unit unit = new Unit(width);
                    control.setWidth(unit);
                }
            }
        }

        // get the 'height' attribute - Unit
        attr = this.getAttribute("height");
        if (attr != null) {
            // Height follows the width handling: an expression is bound under 'Height', and
            // literal text becomes a Unit.
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Unit.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Height", vb); // bind the
                                                               // 'ValueBinding'
                                                               // since this is a
                                                               // hybrid property
            } else {
                String height = attr.getValue();
                if (height != null) {
                    Unit unit = new Unit(height);
                    control.setHeight(unit);
                }
            }
        }

        // get the 'backColor' attribute - Color
        attr = this.getAttribute("backColor");
        if (attr != null) {
            if (!attr.isLiteral()) {
                // Color expressions are created with Color as their expected type, so the bound
                // value has to yield a Color object rather than color text.
                ValueExpression ve = attr.getValueExpression(ctx, Color.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("BackColor", vb); // bind the
                                                                  // 'ValueBinding'
                                                                  // since this
                                                                  // is a hybrid
                // property
            } else {
                String backColor = attr.getValue();
                if (backColor != null) {
                    // FromHtml stores the text as given and does not check its form, so '#fee' or
                    // 'navy' becomes a Color holding exactly that string. FromHtml returns null
                    // only for null input, which the check above already excludes.
                    Color color = ColorTranslator.FromHtml(backColor);
                    control.setBackColor(color);
                }
            }
        }

        // get the 'foreColor' attribute - Color
        attr = this.getAttribute("foreColor");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Color.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("ForeColor", vb); // bind the
                                                                  // 'ValueBinding'
                                                                  // since this
                                                                  // is a hybrid
                // property
            } else {
                String foreColor = attr.getValue();
                if (foreColor != null) {
                    // The foreground color goes through the same unchecked FromHtml wrapping as
                    // the background color.
                    Color color = ColorTranslator.FromHtml(foreColor);
                    control.setForeColor(color);
                }
            }
        }

        // get the 'toolTip' attribute - String
        attr = this.getAttribute("toolTip");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("ToolTip", vb); // bind the
                                                                // 'ValueBinding'
                                                                // since this is
                                                                // a hybrid
                                                                // property
            } else {
                // Literal tooltip text is applied unchanged; an expression is bound under
                // 'ToolTip'.
                String toolTip = attr.getValue();
                if (toolTip != null) {
                    control.setToolTip(toolTip);
                }
            }
        }

        // get the 'cssClass' attribute - String
        attr = this.getAttribute("cssClass");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssClass", vb); // bind the
                                                                 // 'ValueBinding'
                                                                 // since this is
                                                                 // a hybrid
                // property
            } else {
                // Literal CSS class text is passed through as one string, even when it names
                // several classes separated by spaces.
                String cssClass = attr.getValue();
                if (cssClass != null) {
                    control.setCssClass(cssClass);
                }
            }
        }

        // get the 'borderColor' attribute - Color
        attr = this.getAttribute("borderColor");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Color.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("BorderColor", vb); // bind the
                                                                    // 'ValueBinding'
                                                                    // since this
                                                                    // is a
                                                                    // hybrid
                // property
            } else {
                String borderColor = attr.getValue();
                if (borderColor != null) {
                    // The border color is wrapped through ColorTranslator like the other colors;
                    // an expression is bound under 'BorderColor'.
                    Color color = ColorTranslator.FromHtml(borderColor);
                    control.setBorderColor(color);
                }
            }
        }

        // get the 'borderWidth' attribute - Unit
        attr = this.getAttribute("borderWidth");
        if (attr != null) {
            if (!attr.isLiteral()) {
                ValueExpression ve = attr.getValueExpression(ctx, Unit.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("BorderWidth", vb); // bind
                                                                    // the
                                                                    // 'ValueBinding'
                                                                    // since this
                                                                    // is a
                                                                    // hybrid
                // property
            } else {
                String borderWidth = attr.getValue();
                if (borderWidth != null) {
                    // Border width text becomes a Unit through the same constructor as width and
                    // height.
                    Unit unit = new Unit(borderWidth);
                    control.setBorderWidth(unit);
                }
            }
        }

        // get the 'borderStyle' attribute - BorderStyle
        attr = this.getAttribute("borderStyle");
        if (attr != null) {
            if (!attr.isLiteral()) {
                // The expression is created with BorderStyle as its expected type, so the bound
                // value must yield a BorderStyle object.
                ValueExpression ve = attr.getValueExpression(ctx,
                        BorderStyle.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("BorderStyle", vb); // bind
                                                                    // the
                                                                    // 'ValueBinding'
                                                                    // since this
                                                                    // is a
                                                                    // hybrid
                // property
            } else {
                String borderStyle = attr.getValue();
                if (borderStyle != null) {
                    // Literal border style text is handed to the BorderStyle string constructor,
                    // which decides how the name is interpreted.
                    BorderStyle style = new BorderStyle(borderStyle);
                    control.setBorderStyle(style);
                }
            }
        }

        // Broadcast attributes are read only for controls that implement IXPBroadcaster; on other
        // controls this handler ignores them.
        if (control instanceof IXPBroadcaster) {    // support for IXPBroadcaster
            // get the 'broadcastName' attribute
            attr = this.getAttribute("broadcastName");
            if (attr != null) {
                if (!attr.isLiteral()) {
                    // An expression is bound under 'BroadcastName', while a literal goes straight
                    // to the IXPBroadcaster setter without a null check.
                    ValueExpression ve = attr.getValueExpression(ctx, String.class);
                    ValueBinding vb = new LegacyValueBinding(ve);
                    // bind the 'ValueBinding' since this is a hybrid property
                    control.setValueBinding("BroadcastName", vb);
                } else {
                    ((IXPBroadcaster)control).setBroadcastName(attr.getValue());
                }
            }

            // get the 'broadcastInfo' attribute
            attr = this.getAttribute("broadcastInfo");
            if (attr != null) {
                if (!attr.isLiteral()) {
                    // broadcastInfo is handled like broadcastName, with the binding key
                    // 'BroadcastInfo'.
                    ValueExpression ve = attr.getValueExpression(ctx, String.class);
                    ValueBinding vb = new LegacyValueBinding(ve);
                    // bind the 'ValueBinding' since this is a hybrid property
                    control.setValueBinding("BroadcastInfo", vb);
                } else {
                    ((IXPBroadcaster)control).setBroadcastInfo(attr.getValue());
                }
            }

        }

        // for controls that support full AJAX - there is a special 'Immediate'
        // property
        if ((control instanceof IXPAjaxControl) && (!(control instanceof XPInput))
                && (!(control instanceof XPCommand))) {
            // get the 'immediate' attribute
            attr = this.getAttribute("immediate");
            // XPInput and XPCommand controls are excluded by the test above, so this handler does
            // not read 'immediate' for them; for commands, XPCommandHandler sets it instead.
            if (attr != null) {
                if (!attr.isLiteral()) {
                    ValueExpression ve = attr.getValueExpression(ctx, String.class);
                    ValueBinding vb = new LegacyValueBinding(ve);
                    // bind the 'ValueBinding' since this is a hybrid property
                    control.setValueBinding("Immediate", vb);
                } else {
                    String immediate = attr.getValue();
                    // Only 'true', in any case, turns immediate on; any other literal turns it
                    // off.
                    if ((immediate != null)
                            && ("true".equalsIgnoreCase(immediate))) {
                        ((IXPAjaxControl)control).setImmediate(true);
                    } else {
                        ((IXPAjaxControl)control).setImmediate(false);
                    }
                }
            }
        }

        // for all controls that support refresh - there is a special 'Validated' property
        if (control instanceof IXPRefreshControl) {
            // get the 'validated' attribute
            attr = this.getAttribute("validated");
            // Applies to every IXPRefreshControl, including inputs and commands, because this test
            // has no exclusions.
            if (attr != null) {
                if (!attr.isLiteral()) {
                    ValueExpression ve = attr.getValueExpression(ctx, String.class);
                    ValueBinding vb = new LegacyValueBinding(ve);
                    // bind the 'ValueBinding' since this is a hybrid property
                    control.setValueBinding("Validated", vb);
                } else {
                    String validated = attr.getValue();
                    // A literal 'true', in any case, marks the refresh control as validated, and
                    // any other text clears the flag; an expression is bound under 'Validated'.
                    if ((validated != null)
                            && ("true".equalsIgnoreCase(validated))) {
                        ((IXPRefreshControl)control).setValidated(true);
                    } else {
                        ((IXPRefreshControl)control).setValidated(false);
                    }
                }
            }

        }
    }
}
