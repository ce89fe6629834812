/*
 * Copies the attributes of a progress bar tag onto the newly created ProgressBar component, after
 * the inherited command handler has done its own processing. Each attribute is looked up by name
 * and handled in its own block, and no block reads what another wrote. The six event attributes
 * are turned into method bindings whose target takes the ProgressBar as its single argument, and
 * they are applied only when written as expressions. Every other attribute becomes a value binding
 * on the component when it is an expression. Otherwise its literal text is converted with the
 * current request and passed to the matching setter.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.facelets.XPCommandHandler;
import com.bea.opencontrols.faces.JSFUtility;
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
 * Facelets tag handler for the progress bar control.
 * 
 * Literal tag attribute values are converted with OpenControls's own
 * JSFUtility.convertTagAttribute(); non-literal values are registered on the
 * control as value bindings.
 * 
 * The event attributes (onStart, onInterval, onFinish, onCancel, onPause,
 * onResume) are resolved through MethodExpression objects and wrapped in
 * legacy method bindings.
 */
public class ProgressBarHandler extends XPCommandHandler {

	/**
	 * Constructor
	 * 
	 * @param config
	 *            the component configuration bean
	 */
	public ProgressBarHandler(ComponentConfig config) {
		// Passes the component configuration straight to the command handler superclass. This
		// class declares no fields, so all attribute work happens in onComponentCreated.
		super(config);
	}

	/**
	 * Called once the component has been created; copies the tag attributes
	 * onto the progress bar control.
	 * 
	 * @param ctx
	 *            the FaceletContext object
	 * @param c
	 *            the newly created component
	 * @param parent
	 *            the parent component
	 */
	@Override
	public void onComponentCreated(FaceletContext ctx, UIComponent c,
			UIComponent parent) {
	
		// let the superclass process its attributes first
		super.onComponentCreated(ctx, c, parent);
		
		// obtains information of the faces context and http request objects
		FacesContext context = ctx.getFacesContext();
		// The external request is cast to a servlet request, so this handler needs a servlet
		// environment. Every literal conversion below receives this request.
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
			
		// the UIComponent implementation associated with this node
		ProgressBar control = (ProgressBar) c;
		
		// used to store control tag attribute
		TagAttribute tagAttr = null;

		// ------------------------------------------------------------------ 1
		// expecting control tag to look like e.g.
		//	<progressBar id="example" onStart="#{progressbar.start}" />
		tagAttr = getAttribute("onStart");
		// getAttribute yields null when the tag leaves onStart out, and then no start binding is
		// set here.
		if (tagAttr != null) {
			// The raw text is only checked for null. The method expression is built from tagAttr
			// itself, so this string is never parsed.
			String start = tagAttr.getValue();
			// A literal such as onStart="begin" fails this test and is silently ignored, because
			// only an EL expression can name a method to call back.
			if(start != null && !tagAttr.isLiteral()) {
				// With one ProgressBar parameter type, a target such as #{progressbar.start} must
				// be a method that accepts the progress bar as its only argument.
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				// LegacyMethodBinding adapts the unified-EL MethodExpression to the older
				// javax.faces.el.MethodBinding type that the control's setters take.
				MethodBinding mb = new LegacyMethodBinding(me);
				// Only stores the binding on the component. This handler never invokes it.
				control.setStart(mb);
			}
		}
		// ------------------------------------------------------------------ 2
		tagAttr = getAttribute("onInterval");
		if (tagAttr != null) {
			String interval = tagAttr.getValue();
			// As with onStart, literal text is skipped. An expression such as
			// #{progressbar.interval} is bound against the same one-argument ProgressBar
			// signature.
			if(interval != null && !tagAttr.isLiteral()) {			
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setInterval(mb);
			}
		}
		// ------------------------------------------------------------------ 3
		tagAttr = getAttribute("onFinish");
		// onFinish, onCancel, onPause and onResume repeat the onStart steps, and only the setter
		// changes. A change to how one event is bound has to be repeated in all six blocks to keep
		// them consistent.
		if (tagAttr != null) {
			String finish = tagAttr.getValue();
			if(finish !=null && !tagAttr.isLiteral()) {			
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				MethodBinding mb = new LegacyMethodBinding(me);
				// The finish callback is attached the same way as start, so both receive the same
				// ProgressBar instance when invoked.
				control.setFinish(mb);
			}
		}
		// ------------------------------------------------------------------ 4
		tagAttr = getAttribute("onCancel");
		// onCancel follows the same absent, literal and expression rules as the other event
		// attributes.
		if (tagAttr != null) {
			String cancel = tagAttr.getValue();
			if(cancel != null && !tagAttr.isLiteral()) {			
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setCancel(mb);
			}
		}
		// ------------------------------------------------------------------ 5
		tagAttr = getAttribute("onPause");
		// onPause follows the same rules. A literal value leaves no pause binding on the control.
		if (tagAttr != null) {
			String pause = tagAttr.getValue();	
			if(pause != null && !tagAttr.isLiteral()) {
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setPause(mb);
			}
		}
		// ------------------------------------------------------------------ 6
		tagAttr = getAttribute("onResume");
		// onResume is the last method-bound attribute. Everything after it is a value or literal
		// property.
		if (tagAttr != null) {
			String resume = tagAttr.getValue();
				
			if(resume != null && !tagAttr.isLiteral()) {
				Class[] paramTypes = { ProgressBar.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx,
						null, paramTypes);
				MethodBinding mb = new LegacyMethodBinding(me);
				control.setResume(mb);
			}
		}
		// ------------------------------------------------------------------ 7
		//	e.g. <progressBar id="example" progress="#{progressbar.progress}" />
		//	or	 <progressBar id="example" progress="70" />
		tagAttr = getAttribute("progress");
		if(tagAttr != null) {
			// An expression like #{progressbar.progress} is not evaluated here. It is stored as a
			// binding whose result is coerced to Integer.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				// The binding key Progress is capitalised, unlike the tag attribute name progress.
				// Every value attribute below uses the same capitalised-key pattern, so the key
				// and the tag name cannot be treated as the same string.
				control.setValueBinding("Progress", vb);
			}else {
				String progress = tagAttr.getValue();
				if(progress != null) {
					// For progress="70", the literal text is converted with the request using the
					// Integer class name. If that yields a Number, 70 is passed on as an int.
					Object attr = JSFUtility.convertTagAttribute(
							progress, "java.lang.Integer", req);
					// When the conversion yields null, setProgress is not called at all, so the
					// control keeps whatever progress it already had.
					if(attr != null) {
						// The result is cast to Number rather than Integer, so any numeric type
						// the conversion returns is accepted. intValue drops any fraction, e.g.
						// 70.9 becomes 70.
						control.setProgress(((Number)attr).intValue());
					}
				}
			}
		}
		// ------------------------------------------------------------------ 8
		//	e.g. <progressBar id="example" listenTo="#{progressbar.LISTEN_TO_REQUEST}" />
		//	or	 <progressBar id="example" listenTo="REQUEST" />
		tagAttr = getAttribute("listenTo");
		if(tagAttr != null) {
			// For listenTo, an expression such as #{progressbar.LISTEN_TO_REQUEST} is bound as a
			// String. A literal such as REQUEST goes through the conversion below.
			if(!tagAttr.isLiteral()) {			
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("ListenTo", vb);
			}else {
				String listenTo = tagAttr.getValue();
				
				if(listenTo != null) {
					// There is no null check on the converted value here. A null result is passed
					// to setListenTo as is, and a result that is not a String would throw
					// ClassCastException at the cast.
					Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
					control.setListenTo((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 9
		//	e.g. <progressBar id="example" eventNames="#{progressbar.EVENT_NAMES}" />
		//	or	 <progressBar id="example" eventNames="progress_complete" />
		tagAttr = getAttribute("eventNames");
		if(tagAttr != null) {
			// eventNames follows the same String pattern as listenTo: it becomes a binding under
			// EventNames, or else a converted literal.
			if(!tagAttr.isLiteral()) {			
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("EventNames", vb);
			}else {
				String eventNames = tagAttr.getValue();
		
				if(eventNames != null) {
					// As with listenTo, the converted value reaches the setter even when it is
					// null.
					Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
					control.setEventNames((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 10
		//	e.g. <progressBar id="example" jsObjectName="#{progressbar.JS_OBJECT_NAME}" />
		//	or	 <progressBar id="example" jsObjectName="usJS_OBJECT_NAME" />
		tagAttr = getAttribute("jsObjectName");
		// jsObjectName is handled exactly like the other String properties. A literal value is set
		// directly, and no check on its content is made here.
		if(tagAttr != null) {
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("JsObjectName", vb);
			}else {
				String jsObjectName = tagAttr.getValue();
	
				if(jsObjectName != null) {
					Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
					control.setJsObjectName((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 11
		//	e.g. <progressBar id="example" background="#{progressbar.background}"  />
		//	or	 <progressBar id="example" background="TRUE"  />
		tagAttr = getAttribute("background");
		if(tagAttr != null) {
			if(!tagAttr.isLiteral()) {
				// A background expression is coerced to Boolean, so the bean property it names has
				// to produce a boolean-compatible value.
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("Background", vb);
			}else {
				String background = tagAttr.getValue();
			
				if(background != null) {
					Object attr = JSFUtility.convertTagAttribute(background, "java.lang.Boolean", req);
					// A null conversion result is mapped to false rather than skipped. So
					// background="TRUE" sets true only when the conversion yields Boolean.TRUE,
					// and any literal that converts to null turns the flag off.
					control.setBackground((attr!=null)? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		// ------------------------------------------------------------------ 12
		//	e.g. <progressBar id="example" hideWhileInactive="#{progressbar.isHideWhileInactive}"  />
		//	or	 <progressBar id="example" hideWhileInactive="FALSE"  />
		tagAttr = getAttribute("hideWhileInactive");
		if(tagAttr != null) {
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						Boolean.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("HideWhileInactive", vb);
			}else {
				String hideWhileInactive = tagAttr.getValue();
		
				if(hideWhileInactive != null) {
					Object attr = JSFUtility.convertTagAttribute(hideWhileInactive, "java.lang.Boolean", req);
					// This uses the same null-to-false rule as background. Unlike progress and
					// updateInterval, which skip their setter on null, a literal that converts to
					// null still calls setHideWhileInactive(false).
					control.setHideWhileInactive((attr!=null)? ((Boolean)attr).booleanValue() : false);
				}
			}
		}
		// ------------------------------------------------------------------ 13
		//	e.g. <progressBar id="example" updateInterval="#{progressbar.updateInterval}" />
		//	or	 <progressBar id="example" updateInterval="32" />
		tagAttr = getAttribute("updateInterval");
		if(tagAttr != null) {
			if(!tagAttr.isLiteral()) {
				// updateInterval is bound as an Integer expression, in the same way as progress.
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						Integer.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("UpdateInterval", vb);
			}else {
				String updateInterval = tagAttr.getValue();

				if(updateInterval != null) {
					// For updateInterval="32", if the conversion returns a Number, intValue gives
					// 32. This handler does not fix the unit of that number.
					Object attr = JSFUtility.convertTagAttribute(updateInterval, "java.lang.Integer", req);
					// As with progress, a null conversion leaves the control's existing update
					// interval unchanged.
					if (attr != null) {					
						control.setUpdateInterval(((Number) attr).intValue());
					}
				}
			}
		}
		// ------------------------------------------------------------------ 14
		//	e.g. <progressBar id="example" onClick="#{progressbar.onClick}" />
		//	or	 <progressBar id="example" onClick="ONCLICK" />
		tagAttr = getAttribute("onClick");
		if(tagAttr !=null) {
			// From here to the end of the method, the DOM-style event attributes and cssStyle are
			// String properties, not method bindings. An expression such as #{progressbar.onClick}
			// is therefore stored and read for its text, not invoked the way onStart is.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnClick", vb);
			}else {
				String onClick = tagAttr.getValue();
		
				if(onClick != null) {
					// Literal text such as ONCLICK is converted as a String and handed to
					// setOnClick without further checks.
					Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
					control.setOnClick((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 15
		//	e.g. <progressBar id="example" onDblClick="#{progressbar.onDblClick}" />
		//	or	 <progressBar id="example" onDblClick="ONDBLCLICK" />
		tagAttr = getAttribute("onDblClick");
		if(tagAttr != null) {
			// onDblClick uses the same String binding or literal path as onClick, under the key
			// OnDblClick.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnDblClick", vb);
			}else {
				String onDblClick = tagAttr.getValue();
		
				if(onDblClick != null) {
					Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
					control.setOnDblClick((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 16
		//	e.g. <progressBar id="example" onContextMenu="#{progressbar.onContextMenu}" />
		//	or	 <progressBar id="example" onContextMenu="ONCONTEXTMENU" />
		tagAttr = getAttribute("onContextMenu");
		if(tagAttr != null) {
			// onContextMenu follows the same pattern. Its binding key is OnContextMenu.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnContextMenu", vb);
			}else {
				String onContextMenu = tagAttr.getValue();
		
				if(onContextMenu != null) {
					Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
					control.setOnContextMenu((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 17
		//	e.g. <progressBar id="example" onMouseOver="#{progressbar.onMouseOver}" />
		//	or	 <progressBar id="example" onMouseOver="ONMOUSEOVER" />
		tagAttr = getAttribute("onMouseOver");
		if(tagAttr != null) {
			// onMouseOver and onMouseOut are handled independently, so setting one never affects
			// the other.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOver", vb);
			}else {
				String onMouseOver = tagAttr.getValue();
		
				if(onMouseOver != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
					control.setOnMouseOver((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 18
		//	e.g. <progressBar id="example" onMouseOut="#{progressbar.onMouseOut}" />
		//	or	 <progressBar id="example" onMouseOut="ONMOUSEOUT" />
		tagAttr = getAttribute("onMouseOut");
		if(tagAttr != null) {
			// onMouseOut binds under OnMouseOut. A literal value is converted as a String.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseOut", vb);
			}else {
				String onMouseOut = tagAttr.getValue();
		
				if(onMouseOut != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
					control.setOnMouseOut((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 19
		//	e.g. <progressBar id="example" onMouseDown="#{progressbar.onMouseDown}" />
		//	or	 <progressBar id="example" onMouseDown="ONMOUSEDOWN" />
		tagAttr = getAttribute("onMouseDown");
		if(tagAttr != null) {
			// onMouseDown, onMouseUp and onMouseMove follow the same String pattern, each under
			// its own capitalised key.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseDown", vb);
			}else {
				String onMouseDown = tagAttr.getValue();
	
				if(onMouseDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
					control.setOnMouseDown((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 20
		//	e.g. <progressBar id="example" onMouseUp="#{progressbar.onMouseUp}" />
		//	or	 <progressBar id="example" onMouseUp="ONMOUSEUP" />
		tagAttr = getAttribute("onMouseUp");
		if(tagAttr !=null) {
			// The binding key is OnMouseUp, matching the capitalised form of the tag attribute
			// name.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseUp", vb);
			}else {
				String onMouseUp = tagAttr.getValue();
		
				if(onMouseUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
					control.setOnMouseUp((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 21
		//	e.g. <progressBar id="example" onMouseMove="#{progressbar.onMouseMove}" />
		//	or	 <progressBar id="example" onMouseMove="ONMOUSEMOVE" />
		tagAttr = getAttribute("onMouseMove");
		if(tagAttr != null) {
			// For onMouseMove, a converted literal that is null is still passed to setOnMouseMove.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnMouseMove", vb);
			}else {
				String onMouseMove = tagAttr.getValue();

				if(onMouseMove != null) {
					Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
					control.setOnMouseMove((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 22
		//	e.g. <progressBar id="example" onKeyPress="#{progressbar.onKeyPress}" />
		//	or	 <progressBar id="example" onKeyPress="ONKEYPRESS" />
		tagAttr = getAttribute("onKeyPress");
		if(tagAttr != null) {
			// The keyboard attributes onKeyPress, onKeyDown and onKeyUp are handled one by one in
			// the same way.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyPress", vb);
			}else {
				String onKeyPress = tagAttr.getValue();
		
				if(onKeyPress != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
					control.setOnKeyPress((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 23
		//	e.g. <progressBar id="example" onKeyDown="#{progressbar.onKeyDown}" />
		//	or	 <progressBar id="example" onKeyDown="ONKEYDOWN" />
		tagAttr = getAttribute("onKeyDown");
		if(tagAttr != null) {
			// onKeyDown binds under OnKeyDown. It does not depend on onKeyPress being present.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyDown", vb);
			}else {
				String onKeyDown = tagAttr.getValue();
		
				if(onKeyDown != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
					control.setOnKeyDown((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 24
		//	e.g. <progressBar id="example" onKeyUp="#{progressbar.onKeyUp}" />
		//	or	 <progressBar id="example" onKeyUp="ONKEYUP" />
		tagAttr = getAttribute("onKeyUp");
		if(tagAttr != null) {
			// onKeyUp is the last of the keyboard attributes.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("OnKeyUp", vb);
			}else {
				String onKeyUp = tagAttr.getValue();
		
				if(onKeyUp != null) {
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
					control.setOnKeyUp((String)attr);
				}
			}
		}
		// ------------------------------------------------------------------ 25
		//	e.g. <progressBar id="example" cssStyle="#{progressbar.css}" />
		//	or	 <progressBar id="example" cssStyle="CSSSTYLE" />
		tagAttr = getAttribute("cssStyle");
		if(tagAttr != null) {
			// cssStyle is stored as a String. An expression like #{progressbar.css} is bound under
			// CssStyle, and a literal is set as given after conversion.
			if(!tagAttr.isLiteral()) {
				ValueExpression ve = tagAttr.getValueExpression(ctx,
						String.class);
				ValueBinding vb = new LegacyValueBinding(ve);
				control.setValueBinding("CssStyle", vb);
			}else {
				String cssStyle = tagAttr.getValue();
		
				if(cssStyle != null) {
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
					// This is the last attribute handled. A tag attribute that this method does
					// not look up is not applied by it.
					control.setCssStyle((String)attr);
				}
			}
		}	
	}
}
