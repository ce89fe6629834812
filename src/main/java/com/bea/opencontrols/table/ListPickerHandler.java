/*
 * Copies the attributes written on a list-picker tag onto the ListPicker component that Facelets
 * has just built. The base handler runs first, and then each attribute is looked up by name and
 * handled on its own, in a fixed sequence. The four event attributes become method bindings, but
 * only when they hold an expression. Every other attribute splits two ways: an expression is
 * stored as a value binding under a capitalised key, to be evaluated later, while a literal is
 * converted once, using the current servlet request, and passed to the matching setter. One reused
 * local, tagAttr, carries each attribute in turn, and no state outlives the call.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.facelets.XPDataListHandler;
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
 * Adds nothing to XPDataListHandler except the attribute mapping in onComponentCreated, and it
 * expects the component it is handed to be a ListPicker.
 */
public class ListPickerHandler extends XPDataListHandler {


	/**
	 * Hands the tag configuration to the base handler unchanged; the getAttribute lookups below
	 * read the attributes of that configured tag.
	 */
	public ListPickerHandler(ComponentConfig config) {
		super(config);
		
	}	
		
    /**
     * Facelets calls this hook only when it has just created the component, not when an existing
     * component is found in the tree, so everything below runs once per component instance.
     */
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        // The base handler runs before any attribute here is applied, so if both touch the same
        // property, the value set below is the one that remains.
        super.onComponentCreated(ctx, component, parent);
                
        FacesContext context = ctx.getFacesContext();
        // The request is fetched once and shared by every literal conversion below.
        Object request = context.getExternalContext().getRequest();
        // This cast assumes a servlet environment; any other request object makes this line throw
        // ClassCastException before any attribute is read.
        HttpServletRequest req = (HttpServletRequest) request;
        // Cast unconditionally, so if this handler is registered for a tag whose component is not
        // a ListPicker, the method fails here with ClassCastException.
        ListPicker control = (ListPicker) component;
        
		
		// The single local is reassigned for each attribute; each block reads only the value it
		// fetched itself, so the blocks do not depend on one another's results.
		TagAttribute tagAttr = null;
        // getAttribute returns null when the tag omits the attribute, and in that case the whole
        // block is skipped and the control keeps whatever select binding it already had.
        tagAttr = this.getAttribute("onSelect");
        if(tagAttr != null) {
        	String select = tagAttr.getValue();
        	// Only an expression is bound; a plain literal value for an event attribute is passed
        	// over without any conversion or setter call.
        	if(select != null && !tagAttr.isLiteral()) {
        	  	// The bound method is resolved against this exact parameter list, so the target
        	  	// must accept a ListPicker and then an IXPList, in that order.
        	  	Class paramTypes[] = { ListPicker.class, IXPList.class };
	            // A null expected return type tells EL not to check the method's return type, so a
	            // void method or one returning a value both resolve.
	            MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	            // The control's setter takes the older MethodBinding type, so the EL
	            // MethodExpression is wrapped in an adapter before being stored.
	            MethodBinding mb = new LegacyMethodBinding(me);
	            control.setSelect(mb);
        	}
        }
        
        // Same shape as onSelect, but the callback is resolved as taking a Table before the
        // IXPList rather than a ListPicker.
        tagAttr = this.getAttribute("onRowSelect");
        if(tagAttr != null) {
        	String rowSelect = tagAttr.getValue();
        	if(rowSelect != null && !tagAttr.isLiteral()) {
        	  	Class paramTypes[] = { Table.class, IXPList.class };
	            MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	            MethodBinding mb = new LegacyMethodBinding(me);
	            control.setRowSelect(mb);
        	}
        }

        // For sorting, the bound method is resolved with an Integer first and a Table second, so
        // the parameter order differs from that of the selection callbacks.
        tagAttr = this.getAttribute("onSort");
        if(tagAttr != null) {
        	String sort = tagAttr.getValue();
        	if(sort != null && !tagAttr.isLiteral()) {
	        	Class paramTypes[] = { Integer.class, Table.class };
	            MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	            MethodBinding mb = new LegacyMethodBinding(me);
	            control.setSort(mb);
        	}
        }
        
        // onChangePage uses the same Integer-then-Table signature as onSort, so a single bean
        // method with that signature can serve either attribute.
        tagAttr = this.getAttribute("onChangePage");
        if(tagAttr != null) {
        	String changePage = tagAttr.getValue(); 
        	if(changePage != null && !tagAttr.isLiteral()) {
	        	Class paramTypes[] = { Integer.class, Table.class };
	            MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	            MethodBinding mb = new LegacyMethodBinding(me);
	            control.setChangePage(mb);
        	}
        }
       
		// Every block from here on follows one pattern: an expression becomes a value binding,
		// while a literal is converted immediately and written through the setter.
		tagAttr = this.getAttribute("sortable");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				// Asking for Boolean.class makes EL coerce whatever the expression yields to a
				// Boolean each time the binding is evaluated, not just once here.
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				// The binding is stored under the capitalised key "Sortable", not the attribute
				// name "sortable"; whatever reads it must use this exact key, or the binding is
				// never found.
				control.setValueBinding("Sortable",vb);
			} else {
				String sortable = tagAttr.getValue();
				if(sortable != null){
					// The target type is given as a fully qualified class name string, together
					// with the request, and the result comes back as a plain Object that must be
					// cast.
					Object attr = JSFUtility.convertTagAttribute(sortable, "java.lang.Boolean", req);
					// A null conversion result is turned into false, so sortable="x" with no
					// Boolean result still calls setSortable(false) rather than leaving the
					// setting untouched.
					control.setSortable(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		// queryTerms is the first String-typed attribute; its expression is evaluated to String
		// and stored under "QueryTerms".
		tagAttr = this.getAttribute("queryTerms");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("QueryTerms",vb);
			} else {
				String queryTerms = tagAttr.getValue();
				if(queryTerms != null){
					Object attr = JSFUtility.convertTagAttribute(queryTerms, "java.lang.String", req);
					// String attributes get no default: if conversion yields null, setQueryTerms
					// receives null.
					control.setQueryTerms((String)attr);
				}
			}
		}
		
		// popup, scrollingPagination and the display flags that follow all use the Boolean
		// pattern, so a literal whose conversion yields null sets the flag to false.
		tagAttr = this.getAttribute("popup");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Popup",vb);
			} else {
				String popup = tagAttr.getValue();
				if(popup != null){
					Object attr = JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
					// Unlike the Integer attributes, a failed Boolean conversion still calls the
					// setter, forcing the flag off.
					control.setPopup(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		tagAttr = this.getAttribute("scrollingPagination");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("ScrollingPagination",vb);
			} else {
				String scrollingPagination = tagAttr.getValue();
				if(scrollingPagination != null){
					Object attr = JSFUtility.convertTagAttribute(scrollingPagination, "java.lang.Boolean", req);
					control.setScrollingPagination(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		// displayHeaders is stored under "DisplayHeaders"; the capitalised key always mirrors the
		// attribute name with its first letter raised.
		tagAttr = this.getAttribute("displayHeaders");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplayHeaders",vb);
			} else {
				String displayHeaders = tagAttr.getValue();
				if(displayHeaders != null){
					Object attr = JSFUtility.convertTagAttribute(displayHeaders, "java.lang.Boolean", req);
					control.setDisplayHeaders(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		tagAttr = this.getAttribute("displayFilter");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplayFilter",vb);
			} else {
				String displayFilter = tagAttr.getValue();
				if(displayFilter != null){
					Object attr = JSFUtility.convertTagAttribute(displayFilter, "java.lang.Boolean", req);
					control.setDisplayFilter(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		// displaySelection and displaySelectionInfo are separate attributes, each with its own key
		// and setter; setting one does not touch the other.
		tagAttr = this.getAttribute("displaySelection");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplaySelection",vb);
			} else {
				String displaySelection = tagAttr.getValue();
				if(displaySelection != null){
					Object attr = JSFUtility.convertTagAttribute(displaySelection, "java.lang.Boolean", req);
					control.setDisplaySelection(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		tagAttr = this.getAttribute("displaySelectionInfo");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplaySelectionInfo",vb);
			} else {
				String displaySelectionInfo = tagAttr.getValue();
				if(displaySelectionInfo != null){
					Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo, "java.lang.Boolean", req);
					control.setDisplaySelectionInfo(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		// displayColumns is kept as a single String; nothing here splits or checks it, so any
		// format rules lie with the control.
		tagAttr = this.getAttribute("displayColumns");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplayColumns",vb);
			} else {
				String displayColumns = tagAttr.getValue();
				if(displayColumns != null){
					Object attr = JSFUtility.convertTagAttribute(displayColumns, "java.lang.String", req);
					control.setDisplayColumns((String)attr);
				}
			}
		}
		
		// position, paginationStyle and selectionStyle are passed on as raw Strings, and no
		// allowed values are enforced in this handler.
		tagAttr = this.getAttribute("position");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Position",vb);
			} else {
				String position = tagAttr.getValue();
				if(position != null){
					Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
					control.setPosition((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("paginationStyle");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("PaginationStyle",vb);
			} else {
				String paginationStyle = tagAttr.getValue();
				if(paginationStyle != null){
					Object attr = JSFUtility.convertTagAttribute(paginationStyle, "java.lang.String", req);
					control.setPaginationStyle((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("selectionStyle");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("SelectionStyle",vb);
			} else {
				String selectionStyle = tagAttr.getValue();
				if(selectionStyle != null){
					Object attr = JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
					control.setSelectionStyle((String)attr);
				}
			}
		}
		
		// multipleSelection follows the Boolean pattern; a literal that does not convert selects
		// false.
		tagAttr = this.getAttribute("multipleSelection");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("MultipleSelection",vb);
			} else {
				String multipleSelection = tagAttr.getValue();
				if(multipleSelection != null){
					Object attr = JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
					control.setMultipleSelection(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}				
		
		// displaySelectAll is stored under "DisplaySelectAll" and, as a literal, falls back to
		// false when conversion yields null.
		tagAttr = this.getAttribute("displaySelectAll");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DisplaySelectAll",vb);
			} else {
				String displaySelectAll = tagAttr.getValue();
				if(displaySelectAll != null){
					Object attr = JSFUtility.convertTagAttribute(displaySelectAll, "java.lang.Boolean", req);
					control.setDisplaySelectAll(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		// noRowsMessage is a String attribute, so an expression is evaluated to String when the
		// binding is read, and a literal is handed over after conversion.
		tagAttr = this.getAttribute("noRowsMessage");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("NoRowsMessage",vb);
			} else {
				String noRowsMessage = tagAttr.getValue();
				if(noRowsMessage != null){
					Object attr = JSFUtility.convertTagAttribute(noRowsMessage, "java.lang.String", req);
					control.setNoRowsMessage((String)attr);
				}
			}
		}
		
		// mirrorDataOnClient is Boolean-typed and is stored under "MirrorDataOnClient" when it
		// holds an expression.
		tagAttr = this.getAttribute("mirrorDataOnClient");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("MirrorDataOnClient",vb);
			} else {
				String mirrorDataOnClient = tagAttr.getValue();
				if(mirrorDataOnClient != null){
					Object attr = JSFUtility.convertTagAttribute(mirrorDataOnClient, "java.lang.Boolean", req);
					control.setMirrorDataOnClient(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}	
		
		// mirrorDataEncodingDepth is the first Integer attribute; its expression is coerced to
		// Integer whenever the binding is evaluated.
		tagAttr = this.getAttribute("mirrorDataEncodingDepth");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("MirrorDataEncodingDepth",vb);
			} else {
				String mirrorDataEncodingDepth = tagAttr.getValue();
				if(mirrorDataEncodingDepth != null){
					Object attr = JSFUtility.convertTagAttribute(mirrorDataEncodingDepth, "java.lang.Integer", req);
					// A null conversion result skips the setter entirely, so the control keeps its
					// own default depth rather than receiving zero or false.
					if (attr != null)
						control.setMirrorDataEncodingDepth(((Number)attr).intValue());
				}
			}
		}	

		// The event-text attributes from here through onKeyUp are plain Strings: the text is
		// stored as given, and this handler does not parse it or check it.
		tagAttr = this.getAttribute("onClick");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnClick",vb);
			} else {
				String onClick = tagAttr.getValue();
				if(onClick != null){
					Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
					control.setOnClick((String)attr);
				}
			}
		}
		
		// onDblClick is kept apart from onClick under its own key "OnDblClick", so a value on one
		// never fills the other.
		tagAttr = this.getAttribute("onDblClick");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnDblClick",vb);
			} else {
				String onDblClick = tagAttr.getValue();
				if(onDblClick != null){
					Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
					control.setOnDblClick((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onContextMenu");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnContextMenu",vb);
			} else {
				String onContextMenu = tagAttr.getValue();
				if(onContextMenu != null){
					Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
					control.setOnContextMenu((String)attr);
				}
			}
		}
		
		// onMouseOver and onMouseOut each get their own key and setter; giving one leaves the
		// other unset.
		tagAttr = this.getAttribute("onMouseOver");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOver",vb);
			} else {
				String onMouseOver = tagAttr.getValue();
				if(onMouseOver != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
					control.setOnMouseOver((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseOut");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOut",vb);
			} else {
				String onMouseOut = tagAttr.getValue();
				if(onMouseOut != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
					control.setOnMouseOut((String)attr);
				}
			}
		}
		
		// onMouseDown, onMouseUp and onMouseMove follow the same String pattern, and a null
		// conversion result is passed on to the setter as null.
		tagAttr = this.getAttribute("onMouseDown");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseDown",vb);
			} else {
				String onMouseDown = tagAttr.getValue();
				if(onMouseDown != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
					control.setOnMouseDown((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseUp");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseUp",vb);
			} else {
				String onMouseUp = tagAttr.getValue();
				if(onMouseUp != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
					control.setOnMouseUp((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onMouseMove");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseMove",vb);
			} else {
				String onMouseMove = tagAttr.getValue();
				if(onMouseMove != null){
					Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
					control.setOnMouseMove((String)attr);
				}
			}
		}	
		
		// onKeyPress, onKeyDown and onKeyUp each have their own key and setter, following the same
		// String pattern.
		tagAttr = this.getAttribute("onKeyPress");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyPress",vb);
			} else {
				String onKeyPress = tagAttr.getValue();
				if(onKeyPress != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
					control.setOnKeyPress((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onKeyDown");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyDown",vb);
			} else {
				String onKeyDown = tagAttr.getValue();
				if(onKeyDown != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
					control.setOnKeyDown((String)attr);
				}
			}
		}
		
		tagAttr = this.getAttribute("onKeyUp");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyUp",vb);
			} else {
				String onKeyUp = tagAttr.getValue();
				if(onKeyUp != null){
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
					control.setOnKeyUp((String)attr);
				}
			}
		}

		// listenTo is a String attribute, stored under "ListenTo" when it is an expression and set
		// directly when it is a literal.
		tagAttr = this.getAttribute("listenTo");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("ListenTo",vb);
			} else {
				String listenTo = tagAttr.getValue();
				if(listenTo != null){
					Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
					control.setListenTo((String)attr);
				}
			}
		}		
		
		// eventNames arrives as one String; any list inside it is not split here but handed over
		// whole.
		tagAttr = this.getAttribute("eventNames");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EventNames",vb);
			} else {
				String eventNames = tagAttr.getValue();
				if(eventNames != null){
					Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
					control.setEventNames((String)attr);
				}
			}
		}		
		
		// cssStyle is passed through as a String with no checking of its content.
		tagAttr = this.getAttribute("cssStyle");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle",vb);
			} else {
				String cssStyle = tagAttr.getValue();
				if(cssStyle != null){
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
					control.setCssStyle((String)attr);
				}
			}
		}	
		
		// resize, dragAndDrop, dropShadow and titleBar are Boolean flags, each defaulting to false
		// when a literal fails to convert.
		tagAttr = this.getAttribute("resize");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Resize",vb);
			} else {
				String resize = tagAttr.getValue();
				if(resize != null){
					Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
					control.setResize(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}

		tagAttr = this.getAttribute("dragAndDrop");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DragAndDrop",vb);
			} else {
				String dragAndDrop = tagAttr.getValue();
				if(dragAndDrop != null){
					Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
					control.setDragAndDrop(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		tagAttr = this.getAttribute("dropShadow");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("DropShadow",vb);
			} else {
				String dropShadow = tagAttr.getValue();
				if(dropShadow != null){
					Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
					control.setDropShadow(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		tagAttr = this.getAttribute("titleBar");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleBar",vb);
			} else {
				String titleBar = tagAttr.getValue();
				if(titleBar != null){
					Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
					control.setTitleBar(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}		
		
		// titleColor uses the library's Color type instead of a String, so an expression is
		// coerced to Color when the binding is evaluated.
		tagAttr = this.getAttribute("titleColor");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleColor",vb);
			} else {
				String titleColor = tagAttr.getValue();
				if(titleColor != null){
					// The class name string must name the Color type exactly, since that string is
					// all the converter is given to choose its target type.
					Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
					// The cast expects a Color or null; any other type returned by the converter
					// would throw ClassCastException at this line.
					control.setTitleColor((Color)attr);
				}
			}
		}		
		
		// titleBarColor follows the same Color path, under its own key "TitleBarColor".
		tagAttr = this.getAttribute("titleBarColor");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("TitleBarColor",vb);
			} else {
				String titleBarColor = tagAttr.getValue();
				if(titleBarColor != null){
					Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
					control.setTitleBarColor((Color)attr);
				}
			}
		}
		
		// temporary, modal and opened are Boolean flags that follow the pattern above, so each is
		// set to false when a literal fails to convert.
		tagAttr = this.getAttribute("temporary");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Temporary",vb);
			} else {
				String temporary = tagAttr.getValue();
				if(temporary != null){
					Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
					control.setTemporary(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		tagAttr = this.getAttribute("modal");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Modal",vb);
			} else {
				String modal = tagAttr.getValue();
				if(modal != null){
					Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
					control.setModal(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		tagAttr = this.getAttribute("opened");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Opened",vb);
			} else {
				String opened = tagAttr.getValue();
				if(opened != null){
					Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
					control.setOpened(attr != null ? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		
		// align and verticalAlign are passed on as raw Strings, and no allowed values are checked
		// in this handler.
		tagAttr = this.getAttribute("align");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Align",vb);
			} else {
				String align = tagAttr.getValue();
				if(align != null){
					Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
					control.setAlign((String)attr);
				}
			}
		}		
		
		tagAttr = this.getAttribute("verticalAlign");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("VerticalAlign",vb);
			} else {
				String verticalAlign = tagAttr.getValue();
				if(verticalAlign != null){
					Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
					control.setVerticalAlign((String)attr);
				}
			}
		}	
		
		// offsetX is Integer-typed; a literal such as 12 that converts to an Integer reaches
		// setOffsetX as 12, while a null result leaves the offset unchanged.
		tagAttr = this.getAttribute("offsetX");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OffsetX",vb);
			} else {
				String offsetX = tagAttr.getValue();
				if(offsetX != null){
					Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
					if (attr != null)
						control.setOffsetX(((Number)attr).intValue());
				}
			}
		}	
		
		// offsetY mirrors offsetX: the setter is skipped when conversion yields null.
		tagAttr = this.getAttribute("offsetY");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OffsetY",vb);
			} else {
				String offsetY = tagAttr.getValue();
				if(offsetY != null){
					Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
					if (attr != null)
						control.setOffsetY(((Number)attr).intValue());
				}
			}
		}	
		
		// jsObjectName is a String attribute, stored under "JsObjectName" when it is an
		// expression.
		tagAttr = this.getAttribute("jsObjectName");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("JsObjectName",vb);
			} else {
				String jsObjectName = tagAttr.getValue();
				if(jsObjectName != null){
					Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
					control.setJsObjectName((String)attr);
				}
			}
		}	
		
		// title is the last attribute mapped; any tag attribute not named in this method is not
		// read here at all.
		tagAttr = this.getAttribute("title");
		if (tagAttr != null){
			if(!tagAttr.isLiteral()){
				ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Title",vb);
			} else {
				String title = tagAttr.getValue();
				if(title != null){
					Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
					control.setTitle((String)attr);
				}
			}
		}	
    }
}
