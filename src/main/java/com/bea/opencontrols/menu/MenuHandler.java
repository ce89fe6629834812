/*
 * Applies the attributes of a menu tag to a newly created Menu component while a Facelets page is
 * built. onComponentCreated first runs the base handler's setup, then looks up each known
 * attribute by name on the tag. An attribute written as an EL expression is wrapped in a
 * LegacyValueBinding and registered on the component under a capitalized key, so it is evaluated
 * later. A plain literal is converted once through JSFUtility.convertTagAttribute and handed to
 * the matching setter. onSelect is the one method binding, and menuWidth and displayIcons are the
 * only attributes not typed as String.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.facelets.XPCommandHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.Unit;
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
 * Tag handler for the menu control; it declares no fields of its own and reads every attribute
 * back through the inherited getAttribute.
 */
public class MenuHandler extends XPCommandHandler
{

    /**
     * Constructor for MenuHandler
     * 
     * @param config the component configuration
     */
    public MenuHandler( ComponentConfig config )
    {
        super( config );
    }

    /**
     * Called when the component has been created. Will set the attributes of the control based
     * on values from the TagAttributes
     *
     * @param ctx the facelet context
     * @param component the UIComponent to set the attributes on
     * @param parent the parent UIComponent of component
     */
    @Override
    public void onComponentCreated( FaceletContext ctx,
                                    UIComponent component,
                                    UIComponent parent )
    {
        // The base handler's setup runs first, so every value set below is applied on top of
        // whatever XPCommandHandler has already put on the component.
        super.onComponentCreated( ctx, component, parent );

        FacesContext context = ctx.getFacesContext();
        // The cast assumes the external context wraps a servlet request; any other request type
        // fails here with ClassCastException before any menu attribute is applied. The request is
        // only used as an argument to convertTagAttribute for literal values.
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The component must be a Menu or this cast throws ClassCastException; every setter and
        // setValueBinding call below targets this one instance.
        Menu control = (Menu) component;

        TagAttribute tagAttr = null;
        // getAttribute returns null when the tag omits the attribute, so each block below is
        // skipped entirely for an absent attribute and the component keeps whatever value it
        // already had.
        tagAttr = this.getAttribute( "onSelect" );
        if ( tagAttr != null )
        {
            String select = tagAttr.getValue();
            // Only an expression value is turned into a method binding here; the onSelect block
            // has no literal branch.
            if ( select != null && !tagAttr.isLiteral() )
            {
                // The target method must accept a MenuItem and an Object in that order, so
                // onSelect="#{bean.picked}" must resolve to a method bean.picked(MenuItem,
                // Object). The null return type passed next means any return type is accepted.
                Class[] paramTypes = { MenuItem.class, Object.class };
                MethodExpression me = tagAttr.getMethodExpression( ctx, null, paramTypes );
                // LegacyMethodBinding adapts the unified EL MethodExpression to the older
                // javax.faces.el.MethodBinding type that setSelect takes.
                MethodBinding mb = new LegacyMethodBinding( me );
                control.setSelect( mb );
            }
        }

        // menuType sets the pattern every remaining block follows: an expression is stored as a
        // value binding for later evaluation, while a literal is converted now and set directly.
        tagAttr = this.getAttribute( "menuType" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                // The expression is created with String as its expected type, so EL coerces
                // whatever the expression yields to a String when it is evaluated.
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // The binding key is the attribute name with its first letter capitalized, so
                // "menuType" becomes "MenuType"; the same key style is used for every attribute
                // below, for example "jsObjectName" becomes "JsObjectName".
                control.setValueBinding( "MenuType", vb );
            }
            else
            {
                // For a literal the value is the attribute text exactly as written; the null check
                // means the setter is not called at all when no text is available.
                String menuType = tagAttr.getValue();
                if ( menuType != null )
                {
                    // Conversion is delegated to JSFUtility with the target class given by its
                    // fully qualified name, and the result is cast to String, so a conversion
                    // returning any other type would throw ClassCastException at the cast.
                    Object attr = JSFUtility.convertTagAttribute( menuType,
                                                                  "java.lang.String",
                                                                  req );
                    control.setMenuType( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "menuWidth" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                // Unlike the String attributes, the menuWidth expression is typed to Unit, so its
                // evaluated result is coerced to the Unit class rather than to text.
                ValueExpression ve = tagAttr.getValueExpression( ctx, Unit.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "MenuWidth", vb );
            }
            else
            {
                String menuWidth = tagAttr.getValue();
                if ( menuWidth != null )
                {
                    // The literal width text goes to JSFUtility together with the Unit class name,
                    // and the returned object is cast to Unit before setMenuWidth; how the text is
                    // parsed into a Unit is left to that utility.
                    Object attr = JSFUtility.convertTagAttribute( menuWidth,
                                                                  "com.bea.opencontrols.style.Unit",
                                                                  req );
                    // A null conversion result passes the cast unchanged and is set as the width.
                    control.setMenuWidth( (Unit) attr );
                }
            }
        }

        // listenTo, eventNames, jsObjectName and position are plain String properties handled
        // exactly like menuType.
        tagAttr = this.getAttribute( "listenTo" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "ListenTo"; the expression is not evaluated here, only stored
                // on the component.
                control.setValueBinding( "ListenTo", vb );
            }
            else
            {
                String listenTo = tagAttr.getValue();
                if ( listenTo != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( listenTo,
                                                                  "java.lang.String",
                                                                  req );
                    // Example: listenTo="abc" calls convertTagAttribute("abc", "java.lang.String",
                    // req) and passes the returned String to setListenTo.
                    control.setListenTo( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "eventNames" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "EventNames", the capitalized form of the tag attribute.
                control.setValueBinding( "EventNames", vb );
            }
            else
            {
                String eventNames = tagAttr.getValue();
                if ( eventNames != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( eventNames,
                                                                  "java.lang.String",
                                                                  req );
                    control.setEventNames( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "jsObjectName" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "JsObjectName"; the capitalization rule keeps the remaining
                // letters as written.
                control.setValueBinding( "JsObjectName", vb );
            }
            else
            {
                String jsObjectName = tagAttr.getValue();
                if ( jsObjectName != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( jsObjectName,
                                                                  "java.lang.String",
                                                                  req );
                    control.setJsObjectName( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "position" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "Position".
                control.setValueBinding( "Position", vb );
            }
            else
            {
                String position = tagAttr.getValue();
                if ( position != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( position,
                                                                  "java.lang.String",
                                                                  req );
                    control.setPosition( (String) attr );
                }
            }
        }

        // displayIcons is the one flag attribute, converted to Boolean rather than String.
        tagAttr = this.getAttribute( "displayIcons" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                // The expression is typed Boolean, so EL coerces its result, for example a bound
                // String "true", to a Boolean when evaluated.
                ValueExpression ve = tagAttr.getValueExpression( ctx, Boolean.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "DisplayIcons", vb );
            }
            else
            {
                String displayIcons = tagAttr.getValue();
                if ( displayIcons != null )
                {
                    // The literal is converted with "java.lang.Boolean" as the target class name.
                    Object attr = JSFUtility.convertTagAttribute( displayIcons,
                                                                  "java.lang.Boolean",
                                                                  req );
                    // setDisplayIcons takes a primitive boolean, so a null conversion result maps
                    // to false instead of being unboxed, which would throw NullPointerException;
                    // any other result is cast to Boolean and unwrapped.
                    control.setDisplayIcons( attr != null ? ( (Boolean) attr ).booleanValue()
                                                         : false );
                }
            }
        }

        // label, value and description are text properties; for example label="Open" as a literal
        // becomes convertTagAttribute("Open", "java.lang.String", req) and then setLabel with the
        // returned String.
        tagAttr = this.getAttribute( "label" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "Label", vb );
            }
            else
            {
                String label = tagAttr.getValue();
                if ( label != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( label, "java.lang.String", req );
                    control.setLabel( (String) attr );
                }
            }
        }

        // The "value" attribute is typed String here like the other text attributes, both as an
        // expression and as a literal.
        tagAttr = this.getAttribute( "value" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "Value", the same key MenuItem uses for its value property.
                control.setValueBinding( "Value", vb );
            }
            else
            {
                String value = tagAttr.getValue();
                if ( value != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( value, "java.lang.String", req );
                    control.setValue( (String) attr );
                }
            }
        }

        // description follows the label pattern and is registered under "Description".
        tagAttr = this.getAttribute( "description" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "Description", vb );
            }
            else
            {
                String description = tagAttr.getValue();
                if ( description != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( description,
                                                                  "java.lang.String",
                                                                  req );
                    control.setDescription( (String) attr );
                }
            }
        }

        // The four CSS class attributes, disabled, opened, mouse-over and mouse-down, are set
        // independently, so giving one does not set or clear any of the others.
        tagAttr = this.getAttribute( "disabledCssClass" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "DisabledCssClass", the same key MenuItem uses for its disabled
                // CSS class property.
                control.setValueBinding( "DisabledCssClass", vb );
            }
            else
            {
                String disabledCssClass = tagAttr.getValue();
                if ( disabledCssClass != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( disabledCssClass,
                                                                  "java.lang.String",
                                                                  req );
                    control.setDisabledCssClass( (String) attr );
                }
            }
        }

        // openedCssClass is set through setOpenedCssClass or bound under "OpenedCssClass".
        tagAttr = this.getAttribute( "openedCssClass" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "OpenedCssClass", vb );
            }
            else
            {
                String openedCssClass = tagAttr.getValue();
                if ( openedCssClass != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( openedCssClass,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOpenedCssClass( (String) attr );
                }
            }
        }

        // mouseOverCssClass is set through setMouseOverCssClass or bound under
        // "MouseOverCssClass".
        tagAttr = this.getAttribute( "mouseOverCssClass" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "MouseOverCssClass", vb );
            }
            else
            {
                String mouseOverCssClass = tagAttr.getValue();
                if ( mouseOverCssClass != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( mouseOverCssClass,
                                                                  "java.lang.String",
                                                                  req );
                    control.setMouseOverCssClass( (String) attr );
                }
            }
        }

        // mouseDownCssClass is set through setMouseDownCssClass or bound under
        // "MouseDownCssClass".
        tagAttr = this.getAttribute( "mouseDownCssClass" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "MouseDownCssClass", vb );
            }
            else
            {
                String mouseDownCssClass = tagAttr.getValue();
                if ( mouseDownCssClass != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( mouseDownCssClass,
                                                                  "java.lang.String",
                                                                  req );
                    control.setMouseDownCssClass( (String) attr );
                }
            }
        }

        // The five icon attributes, icon, disabledIcon, openedIcon, mouseOverIcon and
        // mouseDownIcon, are each taken as a String and applied independently of one another.
        tagAttr = this.getAttribute( "icon" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "Icon", the same key MenuItem's getIcon reads.
                control.setValueBinding( "Icon", vb );
            }
            else
            {
                String icon = tagAttr.getValue();
                if ( icon != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( icon, "java.lang.String", req );
                    control.setIcon( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "disabledIcon" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "DisabledIcon", matching the MenuItem property key.
                control.setValueBinding( "DisabledIcon", vb );
            }
            else
            {
                String disabledIcon = tagAttr.getValue();
                if ( disabledIcon != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( disabledIcon,
                                                                  "java.lang.String",
                                                                  req );
                    control.setDisabledIcon( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "openedIcon" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OpenedIcon".
                control.setValueBinding( "OpenedIcon", vb );
            }
            else
            {
                String openedIcon = tagAttr.getValue();
                if ( openedIcon != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( openedIcon, "java.lang.String", req );
                    control.setOpenedIcon( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "mouseOverIcon" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "MouseOverIcon", matching the MenuItem property key.
                control.setValueBinding( "MouseOverIcon", vb );
            }
            else
            {
                String mouseOverIcon = tagAttr.getValue();
                if ( mouseOverIcon != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( mouseOverIcon,
                                                                  "java.lang.String",
                                                                  req );
                    control.setMouseOverIcon( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "mouseDownIcon" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "MouseDownIcon", matching the MenuItem property key.
                control.setValueBinding( "MouseDownIcon", vb );
            }
            else
            {
                String mouseDownIcon = tagAttr.getValue();
                if ( mouseDownIcon != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( mouseDownIcon,
                                                                  "java.lang.String",
                                                                  req );
                    control.setMouseDownIcon( (String) attr );
                }
            }
        }

        // cssStyle is taken as a single String and stored as is; nothing in this method splits or
        // checks it.
        tagAttr = this.getAttribute( "cssStyle" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                control.setValueBinding( "CssStyle", vb );
            }
            else
            {
                String cssStyle = tagAttr.getValue();
                if ( cssStyle != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( cssStyle,
                                                                  "java.lang.String",
                                                                  req );
                    control.setCssStyle( (String) attr );
                }
            }
        }

        // The client event attributes from onClick to onKeyUp are all taken as String; this method
        // stores them and never runs or inspects the script text.
        tagAttr = this.getAttribute( "onClick" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnClick", so an expression such as "#{bean.clickScript}"
                // supplies the script text when it is evaluated.
                control.setValueBinding( "OnClick", vb );
            }
            else
            {
                String onClick = tagAttr.getValue();
                if ( onClick != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onClick,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnClick( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onDblClick" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnDblClick".
                control.setValueBinding( "OnDblClick", vb );
            }
            else
            {
                String onDblClick = tagAttr.getValue();
                if ( onDblClick != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onDblClick,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnDblClick( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onContextMenu" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnContextMenu".
                control.setValueBinding( "OnContextMenu", vb );
            }
            else
            {
                String onContextMenu = tagAttr.getValue();
                if ( onContextMenu != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onContextMenu,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnContextMenu( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onMouseOver" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnMouseOver".
                control.setValueBinding( "OnMouseOver", vb );
            }
            else
            {
                String onMouseOver = tagAttr.getValue();
                if ( onMouseOver != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onMouseOver,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnMouseOver( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onMouseOut" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnMouseOut".
                control.setValueBinding( "OnMouseOut", vb );
            }
            else
            {
                String onMouseOut = tagAttr.getValue();
                if ( onMouseOut != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onMouseOut,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnMouseOut( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onMouseDown" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnMouseDown".
                control.setValueBinding( "OnMouseDown", vb );
            }
            else
            {
                String onMouseDown = tagAttr.getValue();
                if ( onMouseDown != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onMouseDown,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnMouseDown( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onMouseUp" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnMouseUp".
                control.setValueBinding( "OnMouseUp", vb );
            }
            else
            {
                String onMouseUp = tagAttr.getValue();
                if ( onMouseUp != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onMouseUp,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnMouseUp( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onMouseMove" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnMouseMove".
                control.setValueBinding( "OnMouseMove", vb );
            }
            else
            {
                String onMouseMove = tagAttr.getValue();
                if ( onMouseMove != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onMouseMove,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnMouseMove( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onKeyPress" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnKeyPress".
                control.setValueBinding( "OnKeyPress", vb );
            }
            else
            {
                String onKeyPress = tagAttr.getValue();
                if ( onKeyPress != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onKeyPress,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnKeyPress( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onKeyDown" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnKeyDown".
                control.setValueBinding( "OnKeyDown", vb );
            }
            else
            {
                String onKeyDown = tagAttr.getValue();
                if ( onKeyDown != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onKeyDown,
                                                                  "java.lang.String",
                                                                  req );
                    control.setOnKeyDown( (String) attr );
                }
            }
        }

        tagAttr = this.getAttribute( "onKeyUp" );
        if ( tagAttr != null )
        {
            if ( !tagAttr.isLiteral() )
            {
                ValueExpression ve = tagAttr.getValueExpression( ctx, String.class );
                ValueBinding vb = new LegacyValueBinding( ve );
                // Registered under "OnKeyUp"; this is the last attribute applied, so the method
                // ends once this block has run.
                control.setValueBinding( "OnKeyUp", vb );
            }
            else
            {
                String onKeyUp = tagAttr.getValue();
                if ( onKeyUp != null )
                {
                    Object attr = JSFUtility.convertTagAttribute( onKeyUp,
                                                                  "java.lang.String",
                                                                  req );
                    // As with every literal, the converted value is cast to String; a null result
                    // is stored as null.
                    control.setOnKeyUp( (String) attr );
                }
            }
        }
    }
}
