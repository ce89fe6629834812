/*
 * Sets up a TreePicker component from its Facelets tag when the component is created, after the
 * inherited hierarchy handling has run. Each known tag attribute is read in turn. The onSelect,
 * onNodeSelect and onToggle attributes become method bindings. Every other attribute becomes a
 * value binding under a capitalized key if it holds an expression; if it is literal text, it is
 * converted using the current servlet request and passed to the matching setter. Attributes
 * missing from the tag are skipped, so the control keeps its existing value, and the FacesContext,
 * request and cast control are fetched once and shared by all the blocks.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.facelets.XPDataHierarchyHandler;
import com.bea.opencontrols.faces.JSFUtility;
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
 * Tag handler for the tree picker. It declares no fields, so its only inputs are the inherited
 * configuration and the attributes of the tag it handles.
 */
public class TreePickerHandler extends XPDataHierarchyHandler {

	/**
	 * Hands the tag configuration to the parent handler; the getAttribute calls below read
	 * attributes of this same tag.
	 */
	public TreePickerHandler(ComponentConfig config) {
		super(config);       
	}

	/**
	 * Deprecation warnings are suppressed because expressions are wrapped in the legacy
	 * MethodBinding and ValueBinding types, which are what the control's setters and
	 * setValueBinding take here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent){
		// Runs the inherited hierarchy setup before any picker-specific attribute is applied.
		super.onComponentCreated(ctx, component, parent);
		// A single variable is reused for every lookup. It is reassigned before each null test, so
		// no block can act on the previous attribute.
		TagAttribute tagAttr = null;
		FacesContext context = ctx.getFacesContext();
    	// The request is used only to convert literal attribute text; expression attributes never
    	// touch it. The cast assumes a servlet request and throws ClassCastException in any other
    	// environment.
    	HttpServletRequest req = ( HttpServletRequest ) context.getExternalContext().getRequest();
		// Throws ClassCastException if this handler is attached to a component that is not a
		// TreePicker, before any attribute is applied.
		TreePicker control = (TreePicker) component;
			
    	// onSelect is used only when it holds an expression. A literal value is ignored, because
    	// no method binding can be built from plain text.
    	tagAttr = this.getAttribute("onSelect");
        if( tagAttr != null ){            
        	String select = tagAttr.getValue();
        	// An attribute that is present but has a null value leaves the callback unset.
        	if ( null!= select && !tagAttr.isLiteral() ){
        		// The bound method must accept the picker and an IXPList in this order. For
        		// example, #{bean.picked} must resolve to a method picked(TreePicker, IXPList).
        		Class paramTypes[] = {TreePicker.class, IXPList.class}; 
                // Passing null as the expected return type leaves the bound method's result type
                // unconstrained.
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes );  
                // Wraps the EL method expression in the legacy binding type that setSelect
                // accepts.
                MethodBinding mb =  new LegacyMethodBinding(me);        		
                control.setSelect(mb);              
            }
            
        }
        
    	// Follows the same pattern as onSelect, except that the callback receives a Tree instead
    	// of the TreePicker, and a literal value is ignored here too.
    	tagAttr = this.getAttribute("onNodeSelect");
        if( tagAttr != null ){            
        	String nodeSelect = tagAttr.getValue();
        	if ( null!= nodeSelect && !tagAttr.isLiteral() ){
        		// The bound method must take (Tree, IXPList), for example nodePicked(Tree,
        		// IXPList).
        		Class paramTypes[] = {Tree.class, IXPList.class}; 
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes );  
                MethodBinding mb =  new LegacyMethodBinding(me);        		
                control.setNodeSelect(mb);              
            }            
        }
        
    	// The toggle callback receives three arguments: the tree, the node model and a Boolean. It
    	// is stored through setToggle.
    	tagAttr = this.getAttribute("onToggle");
        if( tagAttr != null ){            
        	String toggle = tagAttr.getValue();
        	if ( null!= toggle && !tagAttr.isLiteral() ){
        		// For example, onToggle with #{bean.toggled} needs a method toggled(Tree,
        		// INodeModel, Boolean); a method with a different parameter list will not match
        		// these types.
        		Class paramTypes[] = {Tree.class, INodeModel.class, Boolean.class}; 
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes );  
                MethodBinding mb =  new LegacyMethodBinding(me);        		
                control.setToggle(mb);              
            }            
        }      

        // Every attribute from here on has the same shape: an expression becomes a value binding
        // stored on the control under a capitalized key, and a literal is converted and handed to
        // a setter.
        tagAttr = this.getAttribute("iconWidth");
        if( tagAttr != null ){
        	
            // An expression such as #{bean.width} is coerced to Integer when evaluated and stored
            // under the key IconWidth. The key's case differs from the tag name iconWidth, so
            // anything reading the binding must use this exact spelling.
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("IconWidth", vb);            	
            }else{
                // A literal is read as text and converted using the class name java.lang.Integer.
                String iconWidth = tagAttr.getValue( );
                if( null != iconWidth ){
                	Object attr = JSFUtility.convertTagAttribute(iconWidth,"java.lang.Integer",req);
                	// If conversion yields null, setIconWidth is not called and the control keeps
                	// its current width. If iconWidth is 16 and conversion yields the Integer 16,
                	// the result is setIconWidth(16).
                	if( attr != null ){
                      // The cast is to Number rather than Integer, so any numeric conversion
                      // result is accepted and reduced to an int by intValue.
                      control.setIconWidth(((Number)attr).intValue( )); 
                	}
                }
            }
        }
        // Boolean attributes convert literals with java.lang.Boolean. Unlike the integer ones,
        // they call the setter whether or not conversion succeeded.
        tagAttr = this.getAttribute("branchNodesSelectable");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("BranchNodesSelectable", vb);            	
            }else{
                String branchNodesSelectable = tagAttr.getValue( );
                if( null != branchNodesSelectable ){
                	Object attr = JSFUtility.convertTagAttribute(branchNodesSelectable,"java.lang.Boolean",req);
                	// A null conversion result becomes false instead of leaving the property
                	// unchanged, so a literal that fails to convert turns the option off. A result
                	// of Boolean.TRUE gives setBranchNodesSelectable(true).
                	control.setBranchNodesSelectable(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }
        // String attributes give String as the expected type for expressions and convert literals
        // with java.lang.String.
        tagAttr = this.getAttribute("expandedToggleIcon");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("ExpandedToggleIcon", vb);            	
            }else{
                String expandedToggleIcon = tagAttr.getValue( );
                if( null != expandedToggleIcon ){
                	Object attr = JSFUtility.convertTagAttribute(expandedToggleIcon,"java.lang.String",req);
                	// The cast passes a null conversion result straight to the setter. Unlike the
                	// integer case, a failed conversion therefore sets the icon to null instead of
                	// leaving it unchanged.
                	control.setExpandedToggleIcon(( String )attr ); 
                }
            }
        }
        // The collapsed icon is handled on its own, just like the expanded one; either icon can be
        // set without the other.
        tagAttr = this.getAttribute("collapsedToggleIcon");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("CollapsedToggleIcon", vb);            	
            }else{
                String collapsedToggleIcon = tagAttr.getValue( );
                if( null != collapsedToggleIcon ){
                	Object attr = JSFUtility.convertTagAttribute(collapsedToggleIcon,"java.lang.String",req);
                	control.setCollapsedToggleIcon(( String )attr ); 
                }
            }
        }       
        // A Boolean flag; expressions are stored under SelectChildNodes.
        tagAttr = this.getAttribute("selectChildNodes");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("SelectChildNodes", vb);            	
            }else{
                String selectChildNodes = tagAttr.getValue( );
                if( null != selectChildNodes ){
                	Object attr = JSFUtility.convertTagAttribute(selectChildNodes,"java.lang.Boolean",req);
                	// As with the other flags, a literal that converts to null turns child-node
                	// selection off.
                	control.setSelectChildNodes(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }
        
        // A Boolean flag handled like branchNodesSelectable, with the key Scrollable.
        tagAttr = this.getAttribute("scrollable");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Scrollable", vb);            	
            }else{
                String scrollable = tagAttr.getValue( );
                if( null != scrollable ){
                	Object attr = JSFUtility.convertTagAttribute(scrollable,"java.lang.Boolean",req);
                	control.setScrollable(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }
        // An expression is bound under DisplayRootNode; a literal that converts to null leaves the
        // root node hidden, because false is passed.
        tagAttr = this.getAttribute("displayRootNode");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DisplayRootNode", vb);            	
            }else{
                String displayRootNode = tagAttr.getValue( );
                if( null != displayRootNode ){
                	Object attr = JSFUtility.convertTagAttribute(displayRootNode,"java.lang.Boolean",req);
                	control.setDisplayRootNode(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }
        // Free text. No allowed set of values is checked here; the converted string goes straight
        // to setSelectionStyle, null included.
        tagAttr = this.getAttribute("selectionStyle");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("SelectionStyle", vb);            	
            }else{
                String selectionStyle = tagAttr.getValue( );
                if( null != selectionStyle ){
                	Object attr = JSFUtility.convertTagAttribute(selectionStyle,"java.lang.String",req);
                	control.setSelectionStyle( ( String )attr ); 
                }
            }
        }
        
        // A Boolean flag with the key MultipleSelection; a null conversion result gives
        // setMultipleSelection(false).
        tagAttr = this.getAttribute("multipleSelection");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("MultipleSelection", vb);            	
            }else{
                String multipleSelection = tagAttr.getValue( );
                if( null != multipleSelection ){
                	Object attr = JSFUtility.convertTagAttribute(multipleSelection,"java.lang.Boolean",req);
                	control.setMultipleSelection(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }        
        
        // A string with the key NoNodesMessage; a literal message is passed on after String
        // conversion.
        tagAttr = this.getAttribute("noNodesMessage");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("NoNodesMessage", vb);            	
            }else{
                String noNodesMessage = tagAttr.getValue( );
                if( null != noNodesMessage ){
                	Object attr = JSFUtility.convertTagAttribute(noNodesMessage,"java.lang.String",req);
                	control.setNoNodesMessage( ( String )attr ); 
                }
            }
        } 
        
        // A string with the key CssStyle. The style text is not parsed or checked here.
        tagAttr = this.getAttribute("cssStyle");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("CssStyle", vb);            	
            }else{
                String cssStyle = tagAttr.getValue( );
                if( null != cssStyle ){
                	Object attr = JSFUtility.convertTagAttribute(cssStyle,"java.lang.String",req);
                	control.setCssStyle( ( String )attr ); 
                }
            }
        } 
        
        // A string with the key ListenTo. Whatever list or name it holds is passed whole, with no
        // splitting in this handler.
        tagAttr = this.getAttribute("listenTo");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("ListenTo", vb);            	
            }else{
                String listenTo = tagAttr.getValue( );
                if( null != listenTo ){
                	Object attr = JSFUtility.convertTagAttribute(listenTo,"java.lang.String",req);
                	control.setListenTo( ( String )attr ); 
                }
            }
        } 
        // A string with the key EventNames, passed whole like listenTo; any separator inside the
        // value is left for the control to interpret.
        tagAttr = this.getAttribute("eventNames");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("EventNames", vb);            	
            }else{
                String eventNames = tagAttr.getValue( );
                if( null != eventNames ){
                	Object attr = JSFUtility.convertTagAttribute(eventNames,"java.lang.String",req);
                	control.setEventNames( ( String )attr ); 
                }
            }
        } 
               
        // The Boolean flags resize, dragAndDrop, dropShadow and titleBar follow; for each, a null
        // conversion result gives false.
        tagAttr = this.getAttribute("resize");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Resize", vb);            	
            }else{
                String resize = tagAttr.getValue( );
                if( null != resize ){
                	Object attr = JSFUtility.convertTagAttribute(resize,"java.lang.Boolean",req);
                	control.setResize(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }        
        // A Boolean flag with the key DragAndDrop.
        tagAttr = this.getAttribute("dragAndDrop");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DragAndDrop", vb);            	
            }else{
                String dragAndDrop = tagAttr.getValue( );
                if( null != dragAndDrop ){
                	Object attr = JSFUtility.convertTagAttribute(dragAndDrop,"java.lang.Boolean",req);
                	control.setDragAndDrop(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }      
               
        // A Boolean flag with the key DropShadow.
        tagAttr = this.getAttribute("dropShadow");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DropShadow", vb);            	
            }else{
                String dropShadow = tagAttr.getValue( );
                if( null != dropShadow ){
                	Object attr = JSFUtility.convertTagAttribute(dropShadow,"java.lang.Boolean",req);
                	control.setDropShadow(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }      
               
        // A Boolean flag with the key TitleBar; it is set independently of the title and color
        // attributes further down.
        tagAttr = this.getAttribute("titleBar");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("TitleBar", vb);            	
            }else{
                String titleBar = tagAttr.getValue( );
                if( null != titleBar ){
                	Object attr = JSFUtility.convertTagAttribute(titleBar,"java.lang.Boolean",req);
                	control.setTitleBar(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }      
               
        // Color attributes use the drawing Color class both as the expected type of an expression
        // and, by its fully qualified name, as the conversion target for a literal.
        tagAttr = this.getAttribute("titleColor");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("TitleColor", vb);            	
            }else{
                String titleColor = tagAttr.getValue( );
                if( null != titleColor ){
                	Object attr = JSFUtility.convertTagAttribute(titleColor,"com.bea.opencontrols.drawing.Color",req);
                	// A null conversion result is passed through, so a literal that fails to
                	// convert clears the title color instead of leaving it as it was.
                	control.setTitleColor((Color)attr); 
                }
            }
        }  
        
        // Handled like titleColor, with the key TitleBarColor; the two colors are set
        // independently.
        tagAttr = this.getAttribute("titleBarColor");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("TitleBarColor", vb);            	
            }else{
                String titleBarColor = tagAttr.getValue( );
                if( null != titleBarColor ){
                	Object attr = JSFUtility.convertTagAttribute(titleBarColor,"com.bea.opencontrols.drawing.Color",req);
                	control.setTitleBarColor(((Color)attr)); 
                }
            }
        }
        
        // The Boolean flags temporary, modal and opened follow, each with the same null-to-false
        // rule.
        tagAttr = this.getAttribute("temporary");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Temporary", vb);            	
            }else{
                String temporary = tagAttr.getValue( );
                if( null != temporary ){
                	Object attr = JSFUtility.convertTagAttribute(temporary,"java.lang.Boolean",req);
                	control.setTemporary(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }
        
        // A Boolean flag with the key Modal; for example, a conversion result of Boolean.TRUE
        // gives setModal(true).
        tagAttr = this.getAttribute("modal");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Modal", vb);            	
            }else{
                String modal = tagAttr.getValue( );
                if( null != modal ){
                	Object attr = JSFUtility.convertTagAttribute(modal,"java.lang.Boolean",req);
                	control.setModal(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }  
        // A Boolean flag with the key Opened; a literal that converts to null gives
        // setOpened(false).
        tagAttr = this.getAttribute("opened");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Opened", vb);            	
            }else{
                String opened = tagAttr.getValue( );
                if( null != opened ){
                	Object attr = JSFUtility.convertTagAttribute(opened,"java.lang.Boolean",req);
                	control.setOpened(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }  
        
        // A string with the key Align. It is passed unchecked, like verticalAlign below.
        tagAttr = this.getAttribute("align");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Align", vb);            	
            }else{
                String align = tagAttr.getValue( );
                if( null != align ){
                	Object attr = JSFUtility.convertTagAttribute(align,"java.lang.String",req);
                	control.setAlign( ( String )attr ); 
                }
            }
        }
        // A string with the key VerticalAlign, independent of align.
        tagAttr = this.getAttribute("verticalAlign");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("VerticalAlign", vb);            	
            }else{
                String verticalAlign = tagAttr.getValue( );
                if( null != verticalAlign ){
                	Object attr = JSFUtility.convertTagAttribute(verticalAlign,"java.lang.String",req);
                	control.setVerticalAlign( ( String )attr ); 
                }
            }
        }
        // An integer handled like iconWidth: an expression is coerced to Integer, and a literal
        // that converts to null leaves the offset unchanged.
        tagAttr = this.getAttribute("offsetX");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OffsetX", vb);            	
            }else{
                String offsetX = tagAttr.getValue( );
                if( null != offsetX ){
                	Object attr = JSFUtility.convertTagAttribute(offsetX,"java.lang.Integer",req);
                	if( attr != null ){
                      // If offsetX is 10 and conversion yields 10, the result is setOffsetX(10); a
                      // negative result is passed on as it is, since no range is checked.
                      control.setOffsetX(((Number)attr).intValue( )); 
                	}
                }
            }
        }
        // Same handling as offsetX, with the key OffsetY; the two offsets are set independently.
        tagAttr = this.getAttribute("offsetY");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OffsetY", vb);            	
            }else{
                String offsetY = tagAttr.getValue( );
                if( null != offsetY ){
                	Object attr = JSFUtility.convertTagAttribute(offsetY,"java.lang.Integer",req);
                	if( attr != null ){
                      control.setOffsetY(((Number)attr).intValue( )); 
                	}
                }
            }
        }
        // A string with the key JsObjectName, passed after String conversion with no check on its
        // characters.
        tagAttr = this.getAttribute("jsObjectName");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("JsObjectName", vb);            	
            }else{
                String jsObjectName = tagAttr.getValue( );
                if( null != jsObjectName ){
                	Object attr = JSFUtility.convertTagAttribute(jsObjectName,"java.lang.String",req);
                	control.setJsObjectName( ( String )attr ); 
                }
            }
        } 
        
        // A string with the key Title, separate from the titleBar flag that is set above.
        tagAttr = this.getAttribute("title");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Title", vb);            	
            }else{
                String title = tagAttr.getValue( );
                if( null != title ){
                	Object attr = JSFUtility.convertTagAttribute(title,"java.lang.String",req);
                	control.setTitle( ( String )attr ); 
                }
            }
        }  
        
        // A string with the key QueryTerms, passed whole with no splitting.
        tagAttr = this.getAttribute("queryTerms");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("QueryTerms", vb);            	
            }else{
                String queryTerms = tagAttr.getValue( );
                if( null != queryTerms ){
                	Object attr = JSFUtility.convertTagAttribute(queryTerms,"java.lang.String",req);
                	control.setQueryTerms( ( String )attr ); 
                }
            }
        }
        // A Boolean flag with the key Popup; the flags displayFilter, displaySelection and
        // displaySelectionInfo that follow share the null-to-false rule.
        tagAttr = this.getAttribute("popup");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Popup", vb);            	
            }else{
                String popup = tagAttr.getValue( );
                if( null != popup ){
                	Object attr = JSFUtility.convertTagAttribute(popup,"java.lang.Boolean",req);
                	control.setPopup(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }  
        // A Boolean flag with the key DisplayFilter.
        tagAttr = this.getAttribute("displayFilter");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DisplayFilter", vb);            	
            }else{
                String displayFilter = tagAttr.getValue( );
                if( null != displayFilter ){
                	Object attr = JSFUtility.convertTagAttribute(displayFilter,"java.lang.Boolean",req);
                	control.setDisplayFilter(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        } 
        // A Boolean flag with the key DisplaySelection.
        tagAttr = this.getAttribute("displaySelection");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DisplaySelection", vb);            	
            }else{
                String displaySelection = tagAttr.getValue( );
                if( null != displaySelection ){
                	Object attr = JSFUtility.convertTagAttribute(displaySelection,"java.lang.Boolean",req);
                	control.setDisplaySelection(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        }  
        // A Boolean flag with the key DisplaySelectionInfo, set independently of displaySelection.
        tagAttr = this.getAttribute("displaySelectionInfo");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("DisplaySelectionInfo", vb);            	
            }else{
                String displaySelectionInfo = tagAttr.getValue( );
                if( null != displaySelectionInfo ){
                	Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo,"java.lang.Boolean",req);
                	control.setDisplaySelectionInfo(attr != null ? ((Boolean)attr).booleanValue( ) : false); 
                }
            }
        } 
        // A string with the key Position, passed unchecked.
        tagAttr = this.getAttribute("position");
        if( tagAttr != null ){
        	
            if( !tagAttr.isLiteral() ){               
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("Position", vb);            	
            }else{
                String position = tagAttr.getValue( );
                if( null != position ){
                	Object attr = JSFUtility.convertTagAttribute(position,"java.lang.String",req);
                	control.setPosition( ( String )attr ); 
                }
            }
        }
        
        // The onSelect, onNodeSelect and onToggle callbacks are method bindings, but the mouse and
        // key handlers from here on are value bindings that evaluate to a String, or literal
        // strings after String conversion.
        tagAttr = this.getAttribute("onClick");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnClick", vb);            	
            }else{
                String onClick = tagAttr.getValue( );
                if( null != onClick ){
                	Object attr = JSFUtility.convertTagAttribute(onClick,"java.lang.String",req);
                	control.setOnClick( ( String )attr ); 
                }
            }
        }        
        
        // Same as onClick, with the key OnDblClick.
        tagAttr = this.getAttribute("onDblClick");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnDblClick", vb);            	
            }else{
                String onDblClick = tagAttr.getValue( );
                if( null != onDblClick ){
                	Object attr = JSFUtility.convertTagAttribute(onDblClick,"java.lang.String",req);
                	control.setOnDblClick( ( String )attr ); 
                }
            }
        }  
        
        // Same as onClick, with the key OnContextMenu.
        tagAttr = this.getAttribute("onContextMenu");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnContextMenu", vb);            	
            }else{
                String onContextMenu = tagAttr.getValue( );
                if( null != onContextMenu ){
                	Object attr = JSFUtility.convertTagAttribute(onContextMenu,"java.lang.String",req);
                	control.setOnContextMenu( ( String )attr ); 
                }
            }
        }        
        
        // Same as onClick, with the key OnMouseOver; a literal that converts to null clears the
        // handler.
        tagAttr = this.getAttribute("onMouseOver");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnMouseOver", vb);            	
            }else{
                String onMouseOver = tagAttr.getValue( );
                if( null != onMouseOver ){
                	Object attr = JSFUtility.convertTagAttribute(onMouseOver,"java.lang.String",req);
                	control.setOnMouseOver( ( String )attr ); 
                }
            }
        }   
        
        // Same as onClick, with the key OnMouseOut.
        tagAttr = this.getAttribute("onMouseOut");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnMouseOut", vb);            	
            }else{
                String onMouseOut = tagAttr.getValue( );
                if( null != onMouseOut ){
                	Object attr = JSFUtility.convertTagAttribute(onMouseOut,"java.lang.String",req);
                	control.setOnMouseOut( ( String )attr ); 
                }
            }
        }    
        
        // Same as onClick, with the key OnMouseDown.
        tagAttr = this.getAttribute("onMouseDown");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnMouseDown", vb);            	
            }else{
                String onMouseDown = tagAttr.getValue( );
                if( null != onMouseDown ){
                	Object attr = JSFUtility.convertTagAttribute(onMouseDown,"java.lang.String",req);
                	control.setOnMouseDown( ( String )attr ); 
                }
            }
        }     
        
        // Same as onClick, with the key OnMouseUp.
        tagAttr = this.getAttribute("onMouseUp");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnMouseUp", vb);            	
            }else{
                String onMouseUp = tagAttr.getValue( );
                if( null != onMouseUp ){
                	Object attr = JSFUtility.convertTagAttribute(onMouseUp,"java.lang.String",req);
                	control.setOnMouseUp( ( String )attr ); 
                }
            }
        } 
        
        // Same as onClick, with the key OnMouseMove.
        tagAttr = this.getAttribute("onMouseMove");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnMouseMove", vb);            	
            }else{
                String onMouseMove = tagAttr.getValue( );
                if( null != onMouseMove ){
                	Object attr = JSFUtility.convertTagAttribute(onMouseMove,"java.lang.String",req);
                	control.setOnMouseMove( ( String )attr ); 
                }
            }
        } 
        
        // Same as onClick, with the key OnKeyPress.
        tagAttr = this.getAttribute("onKeyPress");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnKeyPress", vb);            	
            }else{
                String onKeyPress = tagAttr.getValue( );
                if( null != onKeyPress ){
                	Object attr = JSFUtility.convertTagAttribute(onKeyPress,"java.lang.String",req);
                	control.setOnKeyPress( ( String )attr ); 
                }
            }
        }          
        
        // Same as onClick, with the key OnKeyDown.
        tagAttr = this.getAttribute("onKeyDown");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnKeyDown", vb);            	
            }else{
                String onKeyDown = tagAttr.getValue( );
                if( null != onKeyDown ){
                	Object attr = JSFUtility.convertTagAttribute(onKeyDown,"java.lang.String",req);
                	control.setOnKeyDown( ( String )attr ); 
                }
            }
        }  
        
        
        // The last attribute handled, with the key OnKeyUp. Any tag attribute not named in this
        // method is not applied to the control here.
        tagAttr = this.getAttribute("onKeyUp");
        if( tagAttr != null ){
            if ( !tagAttr.isLiteral() ){
            	ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
            	ValueBinding vb = new LegacyValueBinding(ve);
            	control.setValueBinding("OnKeyUp", vb);            	
            }else{
                String onKeyUp = tagAttr.getValue( );
                if( null != onKeyUp ){
                	Object attr = JSFUtility.convertTagAttribute(onKeyUp,"java.lang.String",req);
                	control.setOnKeyUp( ( String )attr ); 
                }
            }
        }  	
	}

}
