/*
 * Copies the table's tag attributes onto a newly created Table component, after the inherited
 * data-list handling has applied its own. Attributes are read one at a time by name. An EL
 * expression value is wrapped as a legacy ValueBinding and registered under the capitalized
 * property key ("Scrollable", "CellPadding" and so on). Literal text is converted through
 * JSFUtility using the current servlet request and passed to the matching setter straight away.
 * onRowSelect is the exception: it is used only as an expression and becomes a method binding.
 * Attributes missing from the tag leave the component unchanged.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPDataListHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openfoundation.util.IXPList;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Facelets handler for the table tag; everything inherited from the data-list handler runs before
 * the table-specific attributes below are read.
 */
public class TableHandler extends XPDataListHandler {

    /**
     * The component config carries the tag and its attributes, which getAttribute reads back
     * during onComponentCreated.
     */
    public TableHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Called by Facelets once the component instance exists. Calling super first lets the base
     * handler apply the shared attributes before the table-specific ones, and no block here reads
     * a value set by another block.
     */
    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component,
            UIComponent parent) {

        super.onComponentCreated(ctx, component, parent);

        FacesContext context = ctx.getFacesContext();
        // Fetched once and reused by every literal conversion below; the cast holds only when the
        // external context is backed by an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest) context
                .getExternalContext().getRequest();
        // The cast relies on this handler being registered for the Table component type; any other
        // component raises ClassCastException here.
        Table control = (Table) component;

        // Reassigned for each attribute in turn; getAttribute returns null when the tag omits that
        // attribute.
        TagAttribute tagAttr = null;

        tagAttr = this.getAttribute("onRowSelect");
        if (tagAttr != null)
        {
            // The raw attribute text is only checked for null here; the expression itself is
            // parsed by getMethodExpression below.
            String rowSelect = tagAttr.getValue();

            // A literal onRowSelect is ignored, because a method binding can only come from an
            // expression; unlike the other attributes, there is no literal fallback.
            if (rowSelect != null && !tagAttr.isLiteral())
            {
                 // The target method must take exactly a Table and an IXPList, in that order, and
                 // the null expected return type means any return type is accepted.
                 Class[] paramTypes = {Table.class,IXPList.class};
                 MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                 // setRowSelect takes the older JSF MethodBinding type, so the unified-EL
                 // MethodExpression is adapted with the Facelets legacy wrapper rather than passed
                 // as is.
                 MethodBinding mb = new LegacyMethodBinding(me);
                 control.setRowSelect(mb);
            }
        }
        // Every block from here follows one shape: an expression is stored as a ValueBinding under
        // a capitalized key, while a literal is converted once, now. The key must match the
        // property name the component reads, or the binding goes unused.
        tagAttr = this.getAttribute("scrollable");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // Typing the expression as Boolean makes EL coerce the evaluated result, so a bean
                // that returns the string "true" yields Boolean.TRUE.
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Only the binding is registered; setScrollable is not called in this branch, so
                // no value is fixed while the view is built.
                control.setValueBinding("Scrollable", vb);
            } else {
                // Literal branch: getValue returns the raw attribute text, which is converted
                // using the request and then unboxed.
                String scrollable = tagAttr.getValue();
                if (scrollable != null) {
                    Object attr = JSFUtility.convertTagAttribute(scrollable,
                            "java.lang.Boolean", req);
                    // A null conversion result becomes false instead of leaving the property
                    // unset, so a non-null literal scrollable attribute always ends up setting the
                    // flag.
                    control.setScrollable((attr != null) ? ((Boolean) attr)
                            .booleanValue() : false);
                }
            }
        }

        // Same expression-or-literal split as scrollable; a literal that converts to null switches
        // scrolling pagination off.
        tagAttr = this.getAttribute("scrollingPagination");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("ScrollingPagination", vb);
            } else {
                String scrollingPagination = tagAttr.getValue();
                if (scrollingPagination != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            scrollingPagination, "java.lang.Boolean", req);
                    control
                            .setScrollingPagination((attr != null) ? ((Boolean) attr)
                                    .booleanValue()
                                    : false);
                }
            }
        }

        // String-valued property: an expression is coerced to String, and the literal is converted
        // with java.lang.String as the target type.
        tagAttr = this.getAttribute("selectionStyle");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("SelectionStyle", vb);
            } else {
                String selectionStyle = tagAttr.getValue();
                if (selectionStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            selectionStyle, "java.lang.String", req);
                    // A null conversion result is stored as null, which clears any selection style
                    // the component held.
                    control
                            .setSelectionStyle((attr != null) ? (String) attr
                                    : null);
                }
            }
        }

        // Boolean, like scrollable; a null conversion result turns multiple selection off.
        tagAttr = this.getAttribute("multipleSelection");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MultipleSelection", vb);
            } else {
                String multipleSelection = tagAttr.getValue();
                // Only a non-null literal reaches the converter; for a literal attribute, getValue
                // yields its text.
                if (multipleSelection != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            multipleSelection, "java.lang.Boolean", req);
                    control.setMultipleSelection((attr != null) ? ((Boolean) attr)
                            .booleanValue()
                            : false);
                }
            }
        }

        // Independent of multipleSelection, with its own binding key; a literal that converts to
        // null leaves the select-all option off.
        tagAttr = this.getAttribute("displaySelectAll");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("DisplaySelectAll", vb);
            } else {
                String displaySelectAll = tagAttr.getValue();
                if (displaySelectAll != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            displaySelectAll, "java.lang.Boolean", req);
                    control
                            .setDisplaySelectAll((attr != null) ? ((Boolean) attr)
                                    .booleanValue()
                                    : false);
                }
            }
        }

        // Unlike the boolean blocks, the converted value is cast and set without a null check, so
        // a null conversion result is stored as the message.
        tagAttr = this.getAttribute("noRowsMessage");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("NoRowsMessage", vb);
            } else {
                String noRowsMessage = tagAttr.getValue();
                if (noRowsMessage != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            noRowsMessage, "java.lang.String", req);
                    control.setNoRowsMessage((String) attr);
                }
            }
        }

        // Boolean flag with the usual false fallback for a null conversion result.
        tagAttr = this.getAttribute("mirrorDataOnClient");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MirrorDataOnClient", vb);
            } else {
                String mirrorDataOnClient = tagAttr.getValue();
                if (mirrorDataOnClient != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            mirrorDataOnClient, "java.lang.Boolean", req);
                    control.setMirrorDataOnClient((attr != null) ? ((Boolean) attr)
                            .booleanValue()
                            : false);
                }
            }
        }

        // Integer-valued: an expression is coerced to Integer by EL each time it is evaluated.
        tagAttr = this.getAttribute("mirrorDataEncodingDepth");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,
                        Integer.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MirrorDataEncodingDepth", vb);
            } else {
                String mirrorDataEncodingDepth = tagAttr.getValue();
                // An empty or non-numeric literal is passed to the converter unchanged; whatever
                // it returns decides whether the depth is set.
                if (mirrorDataEncodingDepth != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            mirrorDataEncodingDepth, "java.lang.Integer", req);
                    // Here a null conversion result skips the setter, so the component keeps its
                    // existing depth instead of receiving a default. Reading through Number
                    // accepts any numeric type the conversion returns.
                    if (attr != null) {
                        control.setMirrorDataEncodingDepth(((Number) attr)
                                .intValue());
                    }
                }
            }
        }

        // Plain string property; the converted literal is set as is, null included.
        tagAttr = this.getAttribute("jsObjectName");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("JsObjectName", vb);
            } else {
                String jsObjectName = tagAttr.getValue();
                if (jsObjectName != null) {
                    Object attr = JSFUtility.convertTagAttribute(jsObjectName,
                            "java.lang.String", req);
                    control.setJsObjectName((String) attr);
                }
            }
        }

        // Typed as Unit: an expression is coerced to Unit, and a literal is converted by naming
        // Unit's fully qualified class as a string. Moving or renaming Unit therefore means
        // updating that string too.
        tagAttr = this.getAttribute("cellSpacing");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, Unit.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CellSpacing", vb);
            } else {
                String cellSpacing = tagAttr.getValue();
                if (cellSpacing != null) {
                    Object attr = JSFUtility.convertTagAttribute(cellSpacing,
                            "com.bea.opencontrols.style.Unit", req);
                    // A literal that converts to null clears the spacing rather than keeping an
                    // earlier value.
                    control.setCellSpacing((attr != null) ? (Unit) attr : null);
                }
            }
        }

        // Same Unit handling as cellSpacing, with its own "CellPadding" binding key.
        tagAttr = this.getAttribute("cellPadding");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, Unit.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CellPadding", vb);
            } else {
                String cellPadding = tagAttr.getValue();
                if (cellPadding != null) {
                    Object attr = JSFUtility.convertTagAttribute(cellPadding,
                            "com.bea.opencontrols.style.Unit", req);
                    control.setCellPadding((attr != null) ? (Unit) attr : null);
                }
            }
        }

        // summary, lang, dir and cssStyle are plain strings. Each is either bound under its
        // capitalized name or converted and set with no null check.
        tagAttr = this.getAttribute("summary");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Summary", vb);
            } else {
                String summary = tagAttr.getValue();
                if (summary != null) {
                    Object attr = JSFUtility.convertTagAttribute(summary,
                            "java.lang.String", req);
                    control.setSummary((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("lang");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Lang", vb);
            } else {
                String lang = tagAttr.getValue();
                if (lang != null) {
                    Object attr = JSFUtility.convertTagAttribute(lang,
                            "java.lang.String", req);
                    control.setLang((String) attr);
                }
            }
        }

        // dir is passed through as converted text; this handler does not check it against any set
        // of allowed values.
        tagAttr = this.getAttribute("dir");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Dir", vb);
            } else {
                String dir = tagAttr.getValue();
                if (dir != null) {
                    Object attr = JSFUtility.convertTagAttribute(dir,
                            "java.lang.String", req);
                    control.setDir((String) attr);
                }
            }
        }

        // cssStyle is stored as a single string under "CssStyle", and its contents are not parsed
        // here.
        tagAttr = this.getAttribute("cssStyle");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            } else {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle,
                            "java.lang.String", req);
                    control.setCssStyle((String) attr);
                }
            }
        }

        // The remaining on* attributes all follow the plain string pattern. Each binding key
        // capitalizes the first letter of the attribute name, so onDblClick becomes "OnDblClick".
        tagAttr = this.getAttribute("onClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
            } else {
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(onClick,
                            "java.lang.String", req);
                    control.setOnClick((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onDblClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            } else {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(onDblClick,
                            "java.lang.String", req);
                    control.setOnDblClick((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            } else {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    Object attr = JSFUtility.convertTagAttribute(onContextMenu,
                            "java.lang.String", req);
                    control.setOnContextMenu((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            } else {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOver,
                            "java.lang.String", req);
                    control.setOnMouseOver((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            } else {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOut,
                            "java.lang.String", req);
                    control.setOnMouseOut((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            } else {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseDown,
                            "java.lang.String", req);
                    control.setOnMouseDown((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            } else {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseUp,
                            "java.lang.String", req);
                    control.setOnMouseUp((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            } else {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseMove,
                            "java.lang.String", req);
                    control.setOnMouseMove((String) attr);
                }
            }
        }

        // The three key attributes close the list; like every other block, each is skipped
        // entirely when the tag omits it.
        tagAttr = this.getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            } else {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyPress,
                            "java.lang.String", req);
                    control.setOnKeyPress((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            } else {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyDown,
                            "java.lang.String", req);
                    control.setOnKeyDown((String) attr);
                }
            }
        }

        tagAttr = this.getAttribute("onKeyUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr
                        .getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            } else {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyUp,
                            "java.lang.String", req);
                    control.setOnKeyUp((String) attr);
                }
            }
        }

    }
}
