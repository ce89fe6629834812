/*
 * Copies the attributes of a Facelets tag onto a newly created UserGroupPicker once the base
 * data-list handler has run. Each attribute is looked up by name and, when present, applied in one
 * of two ways. Event attributes holding an EL method expression become MethodBinding callbacks
 * with fixed argument types. Every other attribute either becomes a ValueBinding for later
 * evaluation, if it contains EL, or is converted at once from its literal text and handed to the
 * matching setter. The servlet request is taken from the FacesContext only to feed that literal
 * conversion, and attributes absent from the tag leave the component untouched.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPDataListHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Adds no fields of its own and does all its work in onComponentCreated. It relies on
 * XPDataListHandler for creating the component and on the inherited getAttribute for reading the
 * tag's attributes.
 */
public class UserGroupPickerHandler extends XPDataListHandler {
	
	/**
	 * The ComponentConfig carries the tag and its attributes. Passing it to super is what lets the
	 * later getAttribute calls find the attributes written on the tag.
	 */
	public UserGroupPickerHandler(ComponentConfig config) {
		super(config);
	}

	
	/**
	 * Deprecation warnings are suppressed because the control's setters take the JSF 1.1
	 * MethodBinding and ValueBinding types, which are built here by wrapping unified EL
	 * expressions in Facelets' Legacy adapters. Every block below has the same shape: fetch one
	 * attribute by name, skip it if the tag lacks it, and otherwise bind or convert it. No block
	 * reads anything another block wrote.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent component,
			UIComponent parent) {
		// The base handler runs before anything here, so its work on the component is already done
		// when the picker-specific attributes are applied.
		super.onComponentCreated(ctx, component, parent);
		// The request is used only by JSFUtility.convertTagAttribute in the literal branches. It
		// is still fetched and cast unconditionally, so a request object that is not an
		// HttpServletRequest fails here with a ClassCastException even if the tag has no literal
		// attributes.
		FacesContext context = ctx.getFacesContext();
		HttpServletRequest req = (HttpServletRequest) context
				.getExternalContext().getRequest();

		// This cast ties the handler to UserGroupPicker. If the configured component is of another
		// class, a ClassCastException is thrown before any attribute is applied. Every setter and
		// setValueBinding call below goes through this reference.
		com.bea.opencontrols.table.UserGroupPicker control = (com.bea.opencontrols.table.UserGroupPicker) component;

		// One variable is reused for every lookup. Each block overwrites it before testing it, so
		// no block depends on the value the previous one left behind.
		TagAttribute tagAttr = null;
		
			
		// getAttribute returns null when the tag does not mention the attribute, and in that case
		// no callback is set here.
		tagAttr = getAttribute("onBeforeResolveNames");
		if (tagAttr != null) {
			String beforeResolveNames = tagAttr.getValue();
			// Only EL expressions become callbacks. A literal such as onBeforeResolveNames="doIt"
			// passes the null check but is literal, so it is skipped without any error or warning.
			if (beforeResolveNames != null && !tagAttr.isLiteral()) {

				// The target bean method must take exactly these argument types in this order: the
				// picker itself and then an IXPList. A mismatch is not detected here; it surfaces
				// only when the expression is resolved or invoked.
				Class[] paramTypes = { com.bea.opencontrols.table.UserGroupPicker.class,
						com.plumtree.openfoundation.util.IXPList.class };
				// A null expected return type is passed, so the method expression places no
				// constraint on what the bean method returns.
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				// LegacyMethodBinding adapts the unified MethodExpression to the older
				// MethodBinding interface that the control's setter accepts.
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				// The binding is only stored on the control here and is not invoked during tag
				// handling.
				control.setBeforeResolveNames(mb);
			}
		}
			
		// This follows the same pattern as onBeforeResolveNames, except that the second argument
		// type is IXPDictionary instead of IXPList. A bean method written for the before-hook
		// therefore does not fit this one.
		tagAttr = getAttribute("onAfterResolveNames");
		if (tagAttr != null) {
			String afterResolveNames = tagAttr.getValue();
			if (afterResolveNames != null && !tagAttr.isLiteral()) {

				Class[] paramTypes = { com.bea.opencontrols.table.UserGroupPicker.class,
						com.plumtree.openfoundation.util.IXPDictionary.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				control.setAfterResolveNames(mb);
			}
		}
			
		// The select callback is declared with ListPicker, not UserGroupPicker, as its first
		// parameter type, so the bean method's first parameter must be declared to match this
		// array.
		tagAttr = getAttribute("onSelect");
		if (tagAttr != null) {
			String select = tagAttr.getValue();
			if (select != null && !tagAttr.isLiteral()) {

				Class[] paramTypes = { com.bea.opencontrols.table.ListPicker.class,
						com.plumtree.openfoundation.util.IXPList.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				control.setSelect(mb);
			}
		}
			
		// Row selection uses Table and IXPList as its argument types, which is the table-level
		// signature rather than the picker-specific one used by the resolve-names hooks.
		tagAttr = getAttribute("onRowSelect");
		if (tagAttr != null) {
			String rowSelect = tagAttr.getValue();
			if (rowSelect != null && !tagAttr.isLiteral()) {

				// The types in this array decide which bean method overload is looked up, so
				// changing them silently breaks existing page expressions that point at methods
				// with the old signature.
				Class[] paramTypes = { com.bea.opencontrols.table.Table.class,
						com.plumtree.openfoundation.util.IXPList.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				control.setRowSelect(mb);
			}
		}
			
		// Sorting passes an Integer first and the Table second, the reverse of the control-first
		// order used by the other callbacks. The bean method's parameters must follow this array,
		// not the other hooks.
		tagAttr = getAttribute("onSort");
		if (tagAttr != null) {
			String sort = tagAttr.getValue();
			if (sort != null && !tagAttr.isLiteral()) {

				Class[] paramTypes = { java.lang.Integer.class,
						com.bea.opencontrols.table.Table.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				control.setSort(mb);
			}
		}
			
		// Page changes share the sort callback's (Integer, Table) signature. They are wired to
		// separate setters, so one bean method with that signature could be named in both
		// attributes.
		tagAttr = getAttribute("onChangePage");
		if (tagAttr != null) {
			String changePage = tagAttr.getValue();
			if (changePage != null && !tagAttr.isLiteral()) {

				Class[] paramTypes = { java.lang.Integer.class,
						com.bea.opencontrols.table.Table.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				javax.faces.el.MethodBinding mb = new LegacyMethodBinding(
						me);

				control.setChangePage(mb);
			}
		}
			
		
		// From here on each attribute is a plain property. A missing attribute leaves the property
		// as it is, an EL attribute is stored as a ValueBinding for the control to evaluate later,
		// and a literal is converted once, now, and set directly.
		tagAttr = getAttribute("textField");
		if (tagAttr != null) {
		// isLiteral is false when the text contains an EL expression, for example
		// textField="#{bean.flag}". Such a value is not converted now because its result can
		// change from one evaluation to the next.
		if (!tagAttr.isLiteral()) {
			// Boolean is given as the expected type, so the expression's result is coerced to
			// Boolean when it is evaluated.
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			// The binding is registered under the capitalised key TextField, not the tag's
			// attribute name textField. The key string is the only link between this binding and
			// the property, so a rename on either side must keep the two in step.
			control.setValueBinding("TextField", vb);
		} else {
			// In the literal branch the raw attribute text, for example "true", is handed to
			// JSFUtility together with the target type's name as a string and the request.
			String textField = tagAttr.getValue();
			if (textField != null) {

				Object attr = JSFUtility.convertTagAttribute(textField,
								"java.lang.Boolean", req);
				// A null conversion result sets the property to false instead of leaving its
				// previous value. A result that is not a Boolean would throw a ClassCastException
				// at this cast.
				control.setTextField(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// This has the same Boolean shape as textField. EL goes to the Sortable binding, while a
		// literal is converted, with a null result mapping to false.
		tagAttr = getAttribute("sortable");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Sortable", vb);
		} else {
			String sortable = tagAttr.getValue();
			if (sortable != null) {

				Object attr = JSFUtility.convertTagAttribute(sortable,
								"java.lang.Boolean", req);
				control.setSortable(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// The width is typed as the library's Unit class, and the EL expression is created with
		// Unit as its expected type.
		tagAttr = getAttribute("inputWidth");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, com.bea.opencontrols.style.Unit.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("InputWidth", vb);
		} else {
			String inputWidth = tagAttr.getValue();
			if (inputWidth != null) {

				// The converter receives the Unit class name as a string, so a typo in that name
				// is only caught inside JSFUtility at run time.
				Object attr = JSFUtility.convertTagAttribute(inputWidth,
								"com.bea.opencontrols.style.Unit", req);
				// Unlike the Boolean properties, this has no null guard: whatever the converter
				// returns, including null, is cast to Unit and passed straight to the setter.
				control.setInputWidth((com.bea.opencontrols.style.Unit) attr);
			}
		}
	}
		
		// inputHeight mirrors inputWidth exactly, using the binding key InputHeight and the same
		// unguarded cast to Unit.
		tagAttr = getAttribute("inputHeight");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, com.bea.opencontrols.style.Unit.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("InputHeight", vb);
		} else {
			String inputHeight = tagAttr.getValue();
			if (inputHeight != null) {

				Object attr = JSFUtility.convertTagAttribute(inputHeight,
								"com.bea.opencontrols.style.Unit", req);
				control.setInputHeight((com.bea.opencontrols.style.Unit) attr);
			}
		}
	}
		
		// queryTerms is a String property. Even a literal still goes through the converter, and
		// its result, null included, is passed on to setQueryTerms.
		tagAttr = getAttribute("queryTerms");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("QueryTerms", vb);
		} else {
			String queryTerms = tagAttr.getValue();
			if (queryTerms != null) {

				Object attr = JSFUtility.convertTagAttribute(queryTerms,
								"java.lang.String", req);
				control.setQueryTerms((java.lang.String) attr);
			}
		}
	}
		
		// popup uses the Boolean pattern, so a literal that converts to null turns the popup flag
		// off.
		tagAttr = getAttribute("popup");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Popup", vb);
		} else {
			String popup = tagAttr.getValue();
			if (popup != null) {

				Object attr = JSFUtility.convertTagAttribute(popup,
								"java.lang.Boolean", req);
				control.setPopup(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// scrollingPagination uses the Boolean pattern, binding EL under the key
		// ScrollingPagination.
		tagAttr = getAttribute("scrollingPagination");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("ScrollingPagination", vb);
		} else {
			String scrollingPagination = tagAttr.getValue();
			if (scrollingPagination != null) {

				Object attr = JSFUtility.convertTagAttribute(scrollingPagination,
								"java.lang.Boolean", req);
				control.setScrollingPagination(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// displayHeaders, displayFilter, displaySelection and displaySelectionInfo below are four
		// independent Boolean flags, each with its own binding key spelled with a leading capital.
		tagAttr = getAttribute("displayHeaders");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplayHeaders", vb);
		} else {
			String displayHeaders = tagAttr.getValue();
			if (displayHeaders != null) {

				Object attr = JSFUtility.convertTagAttribute(displayHeaders,
								"java.lang.Boolean", req);
				control.setDisplayHeaders(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		tagAttr = getAttribute("displayFilter");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplayFilter", vb);
		} else {
			String displayFilter = tagAttr.getValue();
			if (displayFilter != null) {

				Object attr = JSFUtility.convertTagAttribute(displayFilter,
								"java.lang.Boolean", req);
				control.setDisplayFilter(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// displaySelection uses the same Boolean handling, and a null conversion result again
		// forces false.
		tagAttr = getAttribute("displaySelection");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplaySelection", vb);
		} else {
			String displaySelection = tagAttr.getValue();
			if (displaySelection != null) {

				Object attr = JSFUtility.convertTagAttribute(displaySelection,
								"java.lang.Boolean", req);
				control.setDisplaySelection(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		tagAttr = getAttribute("displaySelectionInfo");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplaySelectionInfo", vb);
		} else {
			String displaySelectionInfo = tagAttr.getValue();
			if (displaySelectionInfo != null) {

				Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo,
								"java.lang.Boolean", req);
				control.setDisplaySelectionInfo(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// displayColumns is passed through as a String. Its contents are not parsed or checked
		// here, only handed to the control.
		tagAttr = getAttribute("displayColumns");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplayColumns", vb);
		} else {
			String displayColumns = tagAttr.getValue();
			if (displayColumns != null) {

				Object attr = JSFUtility.convertTagAttribute(displayColumns,
								"java.lang.String", req);
				control.setDisplayColumns((java.lang.String) attr);
			}
		}
	}
		
		// position, paginationStyle and selectionStyle are free-form Strings at this point. No set
		// of allowed values is enforced by this handler, so any text reaches the setters.
		tagAttr = getAttribute("position");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Position", vb);
		} else {
			String position = tagAttr.getValue();
			if (position != null) {

				Object attr = JSFUtility.convertTagAttribute(position,
								"java.lang.String", req);
				control.setPosition((java.lang.String) attr);
			}
		}
	}
		
		// paginationStyle follows the String pattern, and its binding key is PaginationStyle.
		tagAttr = getAttribute("paginationStyle");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("PaginationStyle", vb);
		} else {
			String paginationStyle = tagAttr.getValue();
			if (paginationStyle != null) {

				Object attr = JSFUtility.convertTagAttribute(paginationStyle,
								"java.lang.String", req);
				control.setPaginationStyle((java.lang.String) attr);
			}
		}
	}
		
		// selectionStyle follows the String pattern, and its binding key is SelectionStyle.
		tagAttr = getAttribute("selectionStyle");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("SelectionStyle", vb);
		} else {
			String selectionStyle = tagAttr.getValue();
			if (selectionStyle != null) {

				Object attr = JSFUtility.convertTagAttribute(selectionStyle,
								"java.lang.String", req);
				control.setSelectionStyle((java.lang.String) attr);
			}
		}
	}
		
		// multipleSelection is a Boolean flag. A literal that converts to null gives false, which
		// means single selection if the flag means what its setter name says.
		tagAttr = getAttribute("multipleSelection");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("MultipleSelection", vb);
		} else {
			String multipleSelection = tagAttr.getValue();
			if (multipleSelection != null) {

				Object attr = JSFUtility.convertTagAttribute(multipleSelection,
								"java.lang.Boolean", req);
				control.setMultipleSelection(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// displaySelectAll uses the Boolean pattern, binding EL under the key DisplaySelectAll.
		tagAttr = getAttribute("displaySelectAll");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DisplaySelectAll", vb);
		} else {
			String displaySelectAll = tagAttr.getValue();
			if (displaySelectAll != null) {

				Object attr = JSFUtility.convertTagAttribute(displaySelectAll,
								"java.lang.Boolean", req);
				control.setDisplaySelectAll(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// noRowsMessage is text, and even a literal message goes through the String conversion
		// before reaching the setter.
		tagAttr = getAttribute("noRowsMessage");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("NoRowsMessage", vb);
		} else {
			String noRowsMessage = tagAttr.getValue();
			if (noRowsMessage != null) {

				Object attr = JSFUtility.convertTagAttribute(noRowsMessage,
								"java.lang.String", req);
				control.setNoRowsMessage((java.lang.String) attr);
			}
		}
	}
		
		// mirrorDataOnClient uses the Boolean pattern, so a null conversion result turns it off.
		tagAttr = getAttribute("mirrorDataOnClient");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("MirrorDataOnClient", vb);
		} else {
			String mirrorDataOnClient = tagAttr.getValue();
			if (mirrorDataOnClient != null) {

				Object attr = JSFUtility.convertTagAttribute(mirrorDataOnClient,
								"java.lang.Boolean", req);
				control.setMirrorDataOnClient(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// Integer properties differ from the Booleans in the null case. When the literal converts
		// to null, the setter is skipped entirely and the control keeps whatever value it already
		// had.
		tagAttr = getAttribute("mirrorDataEncodingDepth");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Integer.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("MirrorDataEncodingDepth", vb);
		} else {
			String mirrorDataEncodingDepth = tagAttr.getValue();
			if (mirrorDataEncodingDepth != null) {

				// The converter is asked for java.lang.Integer, but the result is not cast to
				// Integer directly; see the Number cast below.
				Object attr = JSFUtility.convertTagAttribute(mirrorDataEncodingDepth,
								"java.lang.Integer", req);
				if (attr != null) {
					// Reading the result through Number means any numeric type the converter
					// returns is accepted and narrowed with intValue. For example, a Long 3
					// becomes the int 3.
					control.setMirrorDataEncodingDepth(((Number) attr)
							.intValue());
				}
			}
		}
	}
		
		// The blocks from onClick through onKeyUp carry client-side handler text as Strings.
		// Unlike the callbacks at the top, they are value bindings, not method bindings: a literal
		// is stored as text, and an EL value is bound and later evaluated to text.
		tagAttr = getAttribute("onClick");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnClick", vb);
		} else {
			String onClick = tagAttr.getValue();
			if (onClick != null) {

				Object attr = JSFUtility.convertTagAttribute(onClick,
								"java.lang.String", req);
				control.setOnClick((java.lang.String) attr);
			}
		}
	}
		
		// onDblClick follows the String pattern, binding under OnDblClick.
		tagAttr = getAttribute("onDblClick");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnDblClick", vb);
		} else {
			String onDblClick = tagAttr.getValue();
			if (onDblClick != null) {

				Object attr = JSFUtility.convertTagAttribute(onDblClick,
								"java.lang.String", req);
				control.setOnDblClick((java.lang.String) attr);
			}
		}
	}
		
		// onContextMenu follows the String pattern, binding under OnContextMenu.
		tagAttr = getAttribute("onContextMenu");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnContextMenu", vb);
		} else {
			String onContextMenu = tagAttr.getValue();
			if (onContextMenu != null) {

				Object attr = JSFUtility.convertTagAttribute(onContextMenu,
								"java.lang.String", req);
				control.setOnContextMenu((java.lang.String) attr);
			}
		}
	}
		
		// onMouseOver, onMouseOut, onMouseDown, onMouseUp and onMouseMove are five separate String
		// properties, each with its own setter and binding key.
		tagAttr = getAttribute("onMouseOver");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnMouseOver", vb);
		} else {
			String onMouseOver = tagAttr.getValue();
			if (onMouseOver != null) {

				Object attr = JSFUtility.convertTagAttribute(onMouseOver,
								"java.lang.String", req);
				control.setOnMouseOver((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onMouseOut");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnMouseOut", vb);
		} else {
			String onMouseOut = tagAttr.getValue();
			if (onMouseOut != null) {

				Object attr = JSFUtility.convertTagAttribute(onMouseOut,
								"java.lang.String", req);
				control.setOnMouseOut((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onMouseDown");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnMouseDown", vb);
		} else {
			String onMouseDown = tagAttr.getValue();
			if (onMouseDown != null) {

				Object attr = JSFUtility.convertTagAttribute(onMouseDown,
								"java.lang.String", req);
				control.setOnMouseDown((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onMouseUp");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnMouseUp", vb);
		} else {
			String onMouseUp = tagAttr.getValue();
			if (onMouseUp != null) {

				Object attr = JSFUtility.convertTagAttribute(onMouseUp,
								"java.lang.String", req);
				control.setOnMouseUp((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onMouseMove");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnMouseMove", vb);
		} else {
			String onMouseMove = tagAttr.getValue();
			if (onMouseMove != null) {

				Object attr = JSFUtility.convertTagAttribute(onMouseMove,
								"java.lang.String", req);
				control.setOnMouseMove((java.lang.String) attr);
			}
		}
	}
		
		// The three keyboard handlers, onKeyPress, onKeyDown and onKeyUp, follow the same String
		// pattern as the mouse handlers.
		tagAttr = getAttribute("onKeyPress");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnKeyPress", vb);
		} else {
			String onKeyPress = tagAttr.getValue();
			if (onKeyPress != null) {

				Object attr = JSFUtility.convertTagAttribute(onKeyPress,
								"java.lang.String", req);
				control.setOnKeyPress((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onKeyDown");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnKeyDown", vb);
		} else {
			String onKeyDown = tagAttr.getValue();
			if (onKeyDown != null) {

				Object attr = JSFUtility.convertTagAttribute(onKeyDown,
								"java.lang.String", req);
				control.setOnKeyDown((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("onKeyUp");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OnKeyUp", vb);
		} else {
			String onKeyUp = tagAttr.getValue();
			if (onKeyUp != null) {

				Object attr = JSFUtility.convertTagAttribute(onKeyUp,
								"java.lang.String", req);
				control.setOnKeyUp((java.lang.String) attr);
			}
		}
	}
		
		// listenTo is taken as a String, with no check here that it names anything that exists.
		tagAttr = getAttribute("listenTo");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("ListenTo", vb);
		} else {
			String listenTo = tagAttr.getValue();
			if (listenTo != null) {

				Object attr = JSFUtility.convertTagAttribute(listenTo,
								"java.lang.String", req);
				control.setListenTo((java.lang.String) attr);
			}
		}
	}
		
		// eventNames is one String, and any splitting of it into separate names is left to the
		// control.
		tagAttr = getAttribute("eventNames");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("EventNames", vb);
		} else {
			String eventNames = tagAttr.getValue();
			if (eventNames != null) {

				Object attr = JSFUtility.convertTagAttribute(eventNames,
								"java.lang.String", req);
				control.setEventNames((java.lang.String) attr);
			}
		}
	}
		
		// cssStyle is passed through as text, and the literal branch casts the converter's result
		// to String without a null check.
		tagAttr = getAttribute("cssStyle");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("CssStyle", vb);
		} else {
			String cssStyle = tagAttr.getValue();
			if (cssStyle != null) {

				Object attr = JSFUtility.convertTagAttribute(cssStyle,
								"java.lang.String", req);
				control.setCssStyle((java.lang.String) attr);
			}
		}
	}
		
		// resize, dragAndDrop, dropShadow and titleBar below are Boolean flags handled
		// identically, each defaulting to false on a null conversion.
		tagAttr = getAttribute("resize");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Resize", vb);
		} else {
			String resize = tagAttr.getValue();
			if (resize != null) {

				Object attr = JSFUtility.convertTagAttribute(resize,
								"java.lang.Boolean", req);
				control.setResize(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// dragAndDrop uses the Boolean pattern, with the binding key DragAndDrop.
		tagAttr = getAttribute("dragAndDrop");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DragAndDrop", vb);
		} else {
			String dragAndDrop = tagAttr.getValue();
			if (dragAndDrop != null) {

				Object attr = JSFUtility.convertTagAttribute(dragAndDrop,
								"java.lang.Boolean", req);
				control.setDragAndDrop(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// dropShadow uses the Boolean pattern, with the binding key DropShadow.
		tagAttr = getAttribute("dropShadow");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("DropShadow", vb);
		} else {
			String dropShadow = tagAttr.getValue();
			if (dropShadow != null) {

				Object attr = JSFUtility.convertTagAttribute(dropShadow,
								"java.lang.Boolean", req);
				control.setDropShadow(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// titleBar uses the Boolean pattern, with the binding key TitleBar.
		tagAttr = getAttribute("titleBar");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("TitleBar", vb);
		} else {
			String titleBar = tagAttr.getValue();
			if (titleBar != null) {

				Object attr = JSFUtility.convertTagAttribute(titleBar,
								"java.lang.Boolean", req);
				control.setTitleBar(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// The colours use the library's drawing Color type. The literal branch passes that type's
		// fully qualified name to the converter and casts the result without a null check, so a
		// null result is set as the colour.
		tagAttr = getAttribute("titleColor");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, com.bea.opencontrols.drawing.Color.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("TitleColor", vb);
		} else {
			String titleColor = tagAttr.getValue();
			if (titleColor != null) {

				Object attr = JSFUtility.convertTagAttribute(titleColor,
								"com.bea.opencontrols.drawing.Color", req);
				control.setTitleColor((com.bea.opencontrols.drawing.Color) attr);
			}
		}
	}
		
		// titleBarColor mirrors titleColor, using its own binding key TitleBarColor.
		tagAttr = getAttribute("titleBarColor");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, com.bea.opencontrols.drawing.Color.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("TitleBarColor", vb);
		} else {
			String titleBarColor = tagAttr.getValue();
			if (titleBarColor != null) {

				Object attr = JSFUtility.convertTagAttribute(titleBarColor,
								"com.bea.opencontrols.drawing.Color", req);
				control.setTitleBarColor((com.bea.opencontrols.drawing.Color) attr);
			}
		}
	}
		
		// temporary, modal and opened are Boolean flags. For each one, a literal that converts to
		// null is set to false.
		tagAttr = getAttribute("temporary");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Temporary", vb);
		} else {
			String temporary = tagAttr.getValue();
			if (temporary != null) {

				Object attr = JSFUtility.convertTagAttribute(temporary,
								"java.lang.Boolean", req);
				control.setTemporary(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// modal uses the Boolean pattern, with the binding key Modal.
		tagAttr = getAttribute("modal");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Modal", vb);
		} else {
			String modal = tagAttr.getValue();
			if (modal != null) {

				Object attr = JSFUtility.convertTagAttribute(modal,
								"java.lang.Boolean", req);
				control.setModal(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// opened uses the Boolean pattern, so it is false unless the tag sets it or an EL binding
		// supplies it.
		tagAttr = getAttribute("opened");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Boolean.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Opened", vb);
		} else {
			String opened = tagAttr.getValue();
			if (opened != null) {

				Object attr = JSFUtility.convertTagAttribute(opened,
								"java.lang.Boolean", req);
				control.setOpened(attr != null ? ((Boolean) attr)
						.booleanValue() : false);
			}
		}
	}
		
		// align and verticalAlign are plain Strings, and no check of allowed values is made here.
		tagAttr = getAttribute("align");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Align", vb);
		} else {
			String align = tagAttr.getValue();
			if (align != null) {

				Object attr = JSFUtility.convertTagAttribute(align,
								"java.lang.String", req);
				control.setAlign((java.lang.String) attr);
			}
		}
	}
		
		tagAttr = getAttribute("verticalAlign");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("VerticalAlign", vb);
		} else {
			String verticalAlign = tagAttr.getValue();
			if (verticalAlign != null) {

				Object attr = JSFUtility.convertTagAttribute(verticalAlign,
								"java.lang.String", req);
				control.setVerticalAlign((java.lang.String) attr);
			}
		}
	}
		
		// offsetX="12" is literal, so it is converted with the type name java.lang.Integer. If the
		// converter returns the number 12, setOffsetX(12) is called; if it returns null, the
		// offset is left unchanged.
		tagAttr = getAttribute("offsetX");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Integer.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OffsetX", vb);
		} else {
			String offsetX = tagAttr.getValue();
			if (offsetX != null) {

				Object attr = JSFUtility.convertTagAttribute(offsetX,
								"java.lang.Integer", req);
				// This guard avoids a NullPointerException on intValue and is what keeps the
				// previous offset when conversion fails.
				if (attr != null) {
					control.setOffsetX(((Number) attr).intValue());
				}
			}
		}
	}
		
		// offsetY follows offsetX exactly, including skipping the setter when conversion yields
		// null.
		tagAttr = getAttribute("offsetY");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.Integer.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("OffsetY", vb);
		} else {
			String offsetY = tagAttr.getValue();
			if (offsetY != null) {

				Object attr = JSFUtility.convertTagAttribute(offsetY,
								"java.lang.Integer", req);
				if (attr != null) {
					control.setOffsetY(((Number) attr).intValue());
				}
			}
		}
	}
		
		// jsObjectName is taken as a String and passed to its setter unchecked.
		tagAttr = getAttribute("jsObjectName");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("JsObjectName", vb);
		} else {
			String jsObjectName = tagAttr.getValue();
			if (jsObjectName != null) {

				Object attr = JSFUtility.convertTagAttribute(jsObjectName,
								"java.lang.String", req);
				control.setJsObjectName((java.lang.String) attr);
			}
		}
	}
		
		// title is the last attribute applied, and the method ends after it with no further work
		// on the component.
		tagAttr = getAttribute("title");
		if (tagAttr != null) {
		if (!tagAttr.isLiteral()) {
			javax.el.ValueExpression ve = tagAttr
					.getValueExpression(ctx, java.lang.String.class);
			javax.faces.el.ValueBinding vb = new LegacyValueBinding(
					ve);
			control.setValueBinding("Title", vb);
		} else {
			String title = tagAttr.getValue();
			if (title != null) {

				Object attr = JSFUtility.convertTagAttribute(title,
								"java.lang.String", req);
				control.setTitle((java.lang.String) attr);
			}
		}
	}
		
	}
	
	
	
	
}
