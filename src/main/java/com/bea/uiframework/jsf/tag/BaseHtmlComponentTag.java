package com.bea.uiframework.jsf.tag;

import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

/**
 * A base component tag from which other extention components can be derived.
 * 
 * 
 */
public abstract class BaseHtmlComponentTag extends UIComponentTag {

	/**
	 * Every attribute is held as the raw tag text. Null means the tag did not give it, and
	 * setProperties then leaves that component attribute untouched.
	 */
	private String accesskey   = null;
    private String alt         = null;
    private String border      = null;
    private String charset     = null;
    private String coords      = null;
    private String cols        = null;
    
    private String dateStyle   = null;
    private String dir         = null;
    private String disabled    = null;
    private String disabledClass = null;
        
    private String enabledClass = null;
    private String escape      = null;
    private String escapeJS    = null;
    
    private String formatPattern = null; 
    
    private String hreflang  = null;
    
    private String lang        = null;
    private String layout      = null;
    private String maxlength   = null;
    
    private String onblur      = null;
    private String onchange    = null;
    private String onclick     = null;
    private String ondblclick  = null;
    private String onfocus     = null;
    private String onkeypress  = null;
    private String onkeydown   = null;
    private String onkeyup     = null;
    private String onmousedown = null;
    private String onmouseover = null;
    private String onmousemove = null;
    private String onmouseout  = null;
    private String onmouseup   = null;
    private String onreset     = null;
    private String onselect    = null;
    private String onsubmit    = null;
    
    private String readonly  = null;
    private String rel       = null;
    private String rev       = null;
    private String rows      = null;
    
    private String shape      = null;
    private String style      = null;
    private String styleClass = null;
    
    private String tabindex  = null;
    private String target    = null;
    private String timeStyle   = null;
    private String timezone    = null;
    private String title       = null;
            
    private String type = null;
    
    /**
     * Applied in setProperties only when the component is a ValueHolder.
     */
    private String value = null;
    
	/**
	 * Setters only store the text. Parsing and expression checks happen later in setProperties, so
	 * a bad number fails there, not here.
	 */
	public void setAccesskey(String newAccesskey) {
		this.accesskey = newAccesskey;
	}

	public void setAlt(String newAlt) {
		this.alt = newAlt;
	}

	/**
	 * Border.
	 * @param border 
	 */
	public void setBorder(String border) {
		this.border = border;
	}

	/**
	 * The character set of the URL.
	 * @param charset  
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * The number of columns in the text area.
	 * @param newCols 
	 */
	public void setCols(String newCols) {
		this.cols = newCols;
	}

	/**
	 * The coordinates of a clickable region on an image map that acts as an href.
	 * @param coords  
	 */
	public void setCoords(String coords) {
		this.coords = coords;
	}

	/**
	 * Style of displaying Dates.
	 * @param newDateStyle 
	 */
	public void setDateStyle(String newDateStyle) {
		this.dateStyle = newDateStyle;
	}

	/**
	 * The direction of text display.
	 * @param newDir 
	 */
	public void setDir(String newDir) {
		this.dir = newDir;
	}

	/**
	 * If set to true the element is disabled by default resp. the component renders disabled.
	 * @param newDisabled 
	 */
	public void setDisabled(String newDisabled) {
		this.disabled = newDisabled;
	}

	/**
	 * The styleClass for the disabled state of this component.
	 * @param newDisabledClass 
	 */
	public void setDisabledClass(String newDisabledClass) {
		this.disabledClass = newDisabledClass;
	}

	/**
	 * The styleClass for enabled state of this component.
	 * @param newEnabledClass 
	 */
	public void setEnabledClass(String newEnabledClass) {
		this.enabledClass = newEnabledClass;
	}

	/**
	 * Determines whether the value should be rendered escaped.
	 * @param escape 
	 */
	public void setEscape(String escape) {
		this.escape = escape;
	}

	/**
	 * Determines whether the value should be escaped for JavaScript usage.
	 * @param escapeJS the escape JS to set
	 */
	public void setEscapeJS(String escapeJS) {
		this.escapeJS = escapeJS;
	}


	/**
	 * A pattern to use for formatting, comparable to java.text.SimpleDateFormat 
	 * @param newFormatPattern 
	 */
	public void setFormatPattern(String newFormatPattern) {
		this.formatPattern = newFormatPattern;
	}

	/**
	 * Base language of this document.
	 * @param newLang 
	 */
	public void setLang(String newLang) {
		this.lang = newLang;
	}

	/**
	 * The table's layout.
	 * @param layout 
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}

	/**
	 * Maximum length of entered data.
	 * @param newMaxlength 
	 */
	public void setMaxlength(String newMaxlength) {
		this.maxlength = newMaxlength;
	}

	/**
	 * The element got blurred (lost focus)
	 * @param newOnblur 
	 */
	public void setOnblur(String newOnblur) {
		this.onblur = newOnblur;
	}

	/**
	 * The element's value was changed.
	 * @param newOnchange 
	 */
	public void setOnchange(String newOnchange) {
		this.onchange = newOnchange;
	}

	/**
	 * The pointing device button was clicked over this element.
	 * @param newOnclick 
	 */
	public void setOnclick(String newOnclick) {
		this.onclick = newOnclick;
	}

	/**
	 * The pointing device button was double clicked over this element.
	 * @param newOndblclick 
	 */
	public void setOndblclick(String newOndblclick) {
		this.ondblclick = newOndblclick;
	}

	/**
	 * Language code of the liked resource. 
	 * @param hreflang 
	 */
	public void setHreflang(String hreflang) {
		this.hreflang = hreflang;
	}

	/**
	 * The element received focus.
	 * @param newOnfocus 
	 */
	public void setOnfocus(String newOnfocus) {
		this.onfocus = newOnfocus;
	}

	/**
	 * A key was pressed down over this element.
	 * @param newOnkeydown 
	 */
	public void setOnkeydown(String newOnkeydown) {
		this.onkeydown = newOnkeydown;
	}

	/**
	 * A key was pressed (and released) over this element.
	 * @param newOnkeypress 
	 */
	public void setOnkeypress(String newOnkeypress) {
		this.onkeypress = newOnkeypress;
	}

	/**
	 * A key was released over this element.
	 * @param newOnkeyup 
	 */
	public void setOnkeyup(String newOnkeyup) {
		this.onkeyup = newOnkeyup;
	}

	/**
	 * A pointing device button was pressed over this element.
	 * @param newOnmousedown 
	 */
	public void setOnmousedown(String newOnmousedown) {
		this.onmousedown = newOnmousedown;
	}

	/**
	 * The pointing device was moved inside this element.
	 * @param newOnmousemove 
	 */
	public void setOnmousemove(String newOnmousemove) {
		this.onmousemove = newOnmousemove;
	}

	/**
	 * The pointing device was moved away from this element.
	 * @param newOnmouseout 
	 */
	public void setOnmouseout(String newOnmouseout) {
		this.onmouseout = newOnmouseout;
	}

	/**
	 * The pointing device was moved onto this element.
	 * @param newOnmouseover 
	 */
	public void setOnmouseover(String newOnmouseover) {
		this.onmouseover = newOnmouseover;
	}

	/**
	 * A pointing device button was released over this element.
	 * @param newOnmouseup 
	 */
	public void setOnmouseup(String newOnmouseup) {
		this.onmouseup = newOnmouseup;
	}

	/**
	 * The form was reset.
	 * @param newOnreset 
	 */
	public void setOnreset(String newOnreset) {
		this.onreset = newOnreset;
	}

	/**
	 * Predefined javascript snippet.
	 * @param newOnselect 
	 */
	public void setOnselect(String newOnselect) {
		this.onselect = newOnselect;
	}

	/**
	 * Predefined javascript snippet.
	 * @param newOnsubmit 
	 */
	public void setOnsubmit(String newOnsubmit) {
		this.onsubmit = newOnsubmit;
	}

	/**
	 * If set to read only then this component renders edit fields in a disabled or read-only mode.
	 * @param readonly 
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * The relationship from this document to the anchor specified by this link.
	 * @param rel 
	 */
	public void setRel(String rel) {
		this.rel = rel;
	}

	/**
	 * A reverse link from the anchor specified by this link to this document.
	 * @param rev 
	 */
	public void setRev(String rev) {
		this.rev = rev;
	}

	/**
	 * The number of rows in the text area.
	 * @param newRows 
	 */
	public void setRows(String newRows) {
		this.rows = newRows;
	}

	/**
	 * The shape of a clickable region on an image map.
	 * @param shape 
	 */
	public void setShape(String shape) {
		this.shape = shape;
	}

	/**
	 * CSS style definition.
	 * @param style 
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * CSS class styles to apply.
	 * @param styleClass 
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * Tabulator position.
	 * @param newTabindex 
	 */
	public void setTabindex(String newTabindex) {
		this.tabindex = newTabindex;
	}

	/**
	 * The frame where a linked resource will appear on.
	 * @param target 
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	
	/**
	 * Style of displaying Time.
	 * @param newTimeStyle 
	 */
	public void setTimeStyle(String newTimeStyle) {
		this.timeStyle = newTimeStyle;
	}

	/**
	 * The timezone id to be used for date transformations 
	 * @param newTimezone 
	 */
	public void setTimezone(String newTimezone) {
		this.timezone = newTimezone;
	}

	/**
	 * A text that will displayed in tooltips.
	 * @param newTitle 
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}


	/**
	 * The type of the component.
	 * @param type 
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Value binding expression for the component.
	 * @param value 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Copies each non-null attribute onto the component. Text such as #{bean.prop} becomes a value
	 * binding that is evaluated whenever the component reads it. Any other text is stored once as
	 * a literal attribute. For each name, this method sets either a binding or a literal, never
	 * both. Each block writes its own key, so the order of the blocks has no effect.
	 */
	@Override
	protected void setProperties(UIComponent component) {
        // The base class handling runs first; the blocks below only add their own attributes on
        // top of it.
        super.setProperties(component);

        if (null != this.accesskey) {
			if (UIComponentTag.isValueReference(this.accesskey)) {
				component.setValueBinding("accesskey", this.createValueBinding(this.accesskey));
			} else {
				// The key must match the name renderers look up; a different spelling leaves the
				// attribute unused without any error.
				component.getAttributes().put("accesskey", this.accesskey);
			}
		}
		if (null != this.alt) {
			if (UIComponentTag.isValueReference(this.alt)) {
				component.setValueBinding("alt", this.createValueBinding(this.alt));
			} else {
				component.getAttributes().put("alt", this.alt);
			}
		}
		if (this.border != null) {
			if (UIComponentTag.isValueReference(this.border)) {
				ValueBinding vb = this.createValueBinding(this.border);
				component.setValueBinding("border", vb);
			} else {
				// A non-numeric literal throws NumberFormatException and aborts the tag. For
				// example, "2" is stored as Integer 2.
				int _border = new Integer(this.border).intValue();
				// A literal of "-2147483648" (Integer.MIN_VALUE) leaves border unset.
				if (_border != Integer.MIN_VALUE) {
					component.getAttributes().put("border", new Integer(_border));
				}
			}
		}
		if (this.charset != null) {
			if (isValueReference(this.charset)) {
				ValueBinding vb = this.createValueBinding(this.charset);
				component.setValueBinding("charset", vb);
			} else {
				component.getAttributes().put("charset", this.charset);
			}
		}
		if (this.cols != null) {
			if (UIComponentTag.isValueReference(this.cols)) {
				ValueBinding vb = this.createValueBinding(this.cols);
				component.setValueBinding("cols", vb);
			} else {
				// cols stays a String, unlike border and tabindex, so code reading it gets text,
				// not a number.
				component.getAttributes().put("cols", this.cols);
			}
		}
		if (this.coords != null) {
			if (isValueReference(this.coords)) {
				ValueBinding vb = this.createValueBinding(this.coords);
				component.setValueBinding("coords", vb);
			} else {
				component.getAttributes().put("coords", this.coords);
			}
		}
        if (null != this.dateStyle) {
			if (UIComponentTag.isValueReference(this.dateStyle)) {
				component.setValueBinding("dateStyle", this.createValueBinding(this.dateStyle));
			} else {
				component.getAttributes().put("dateStyle", this.dateStyle);
			}
		}
		if (null != this.dir) {
			if (UIComponentTag.isValueReference(this.dir)) {
				component.setValueBinding("dir", this.createValueBinding(this.dir));
			} else {
				component.getAttributes().put("dir", this.dir);
			}
		}
		if (null != this.disabled) {
			if (UIComponentTag.isValueReference(this.disabled)) {
				component.setValueBinding("disabled", this.createValueBinding(this.disabled));
			} else {
				// Only "true", in any letter case, gives TRUE. "yes", "1" or empty text all give
				// FALSE.
				component.getAttributes().put("disabled", Boolean.valueOf(this.disabled));
			}
		}
		if (null != this.disabledClass) {
			if (UIComponentTag.isValueReference(this.disabledClass)) {
				component.setValueBinding("disabledClass", this.createValueBinding(this.disabledClass));
			} else {
				component.getAttributes().put("disabledClass", this.disabledClass);
			}
		}
		if (null != this.enabledClass) {
			if (UIComponentTag.isValueReference(this.enabledClass)) {
				component.setValueBinding("enabledClass", this.createValueBinding(this.enabledClass));
			} else {
				component.getAttributes().put("enabledClass", this.enabledClass);
			}
		}
		if (this.escape != null) {
			if (UIComponentTag.isValueReference(this.escape)) {
				ValueBinding vb = this.createValueBinding(this.escape);
				component.setValueBinding("escape", vb);
			} else {
				// As with disabled, only "true" (case ignored) escapes. Any other literal turns
				// escaping off.
				boolean _escape = new Boolean(this.escape).booleanValue();
				component.getAttributes().put("escape", _escape ? Boolean.TRUE : Boolean.FALSE);
			}
		}
		if (this.escapeJS != null) {
			if (UIComponentTag.isValueReference(this.escapeJS)) {
				ValueBinding vb = this.createValueBinding(this.escapeJS);
				component.setValueBinding("escapeJS", vb);
			} else {
				// Only "true" (case ignored) enables JavaScript escaping; any other literal stores
				// FALSE.
				boolean _escapeJS = new Boolean(this.escapeJS).booleanValue();
				component.getAttributes().put("escapeJS", _escapeJS ? Boolean.TRUE : Boolean.FALSE);
			}
		}
		if (null != this.formatPattern) {
			if (UIComponentTag.isValueReference(this.formatPattern)) {
				component.setValueBinding("formatPattern", this.createValueBinding(this.formatPattern));
			} else {
				component.getAttributes().put("formatPattern", this.formatPattern);
			}
		}
		if (this.hreflang != null) {
			if (isValueReference(this.hreflang)) {
				ValueBinding vb = this.createValueBinding(this.hreflang);
				component.setValueBinding("hreflang", vb);
			} else {
				component.getAttributes().put("hreflang", this.hreflang);
			}
		}
		if (null != this.lang) {
			if (UIComponentTag.isValueReference(this.lang)) {
				component.setValueBinding("lang", this.createValueBinding(this.lang));
			} else {
				component.getAttributes().put("lang", this.lang);
			}
		}
	    if (this.layout != null) {
			if (UIComponentTag.isValueReference(this.layout)) {
				ValueBinding vb = this.createValueBinding(this.layout);
				component.setValueBinding("layout", vb);
			} else {
				component.getAttributes().put("layout", this.layout);
			}
		}
	    if (null != this.maxlength) {
			if (UIComponentTag.isValueReference(this.maxlength)) {
				component.setValueBinding("maxlength", this.createValueBinding(this.maxlength));
			} else {
				// maxlength stays a String, with no numeric check here.
				component.getAttributes().put("maxlength", this.maxlength);
			}
		}
		// The event handler blocks below copy script text as written; nothing is escaped or
		// checked here.
		if (null != this.onblur) {
			if (UIComponentTag.isValueReference(this.onblur)) {
				component.setValueBinding("onblur", this.createValueBinding(this.onblur));
			} else {
				component.getAttributes().put("onblur", this.onblur);
			}
		}
		if (null != this.onclick) {
			if (UIComponentTag.isValueReference(this.onclick)) {
				component.setValueBinding("onclick", this.createValueBinding(this.onclick));
			} else {
				component.getAttributes().put("onclick", this.onclick);
			}
	    }
		if (null != this.ondblclick) {
			if (UIComponentTag.isValueReference(this.ondblclick)) {
				component.setValueBinding("ondblclick", this.createValueBinding(this.ondblclick));
			} else {
				component.getAttributes().put("ondblclick", this.ondblclick);
			}
		}
		if (null != this.onkeydown) {
			if (UIComponentTag.isValueReference(this.onkeydown)) {
				component.setValueBinding("onkeydown", this.createValueBinding(this.onkeydown));
			} else {
				component.getAttributes().put("onkeydown", this.onkeydown);
			}
		}
		if (null != this.onkeypress) {
			if (UIComponentTag.isValueReference(this.onkeypress)) {
				component.setValueBinding("onkeypress", this.createValueBinding(this.onkeypress));
			} else {
				component.getAttributes().put("onkeypress", this.onkeypress);
			}
		}
		if (null != this.onkeyup) {
			if (UIComponentTag.isValueReference(this.onkeyup)) {
				component.setValueBinding("onkeyup", this.createValueBinding(this.onkeyup));
			} else {
				component.getAttributes().put("onkeyup", this.onkeyup);
			}
		}
		if (null != this.onmousedown) {
			if (UIComponentTag.isValueReference(this.onmousedown)) {
				component.setValueBinding("onmousedown", this.createValueBinding(this.onmousedown));
			} else {
				component.getAttributes().put("onmousedown", this.onmousedown);
			}
		}
		if (null != this.onmousemove) {
			if (UIComponentTag.isValueReference(this.onmousemove)) {
				component.setValueBinding("onmousemove", this.createValueBinding(this.onmousemove));
			} else {
				component.getAttributes().put("onmousemove", this.onmousemove);
			}
		}
		if (null != this.onmouseout) {
			if (UIComponentTag.isValueReference(this.onmouseout)) {
				component.setValueBinding("onmouseout", this.createValueBinding(this.onmouseout));
			} else {
				component.getAttributes().put("onmouseout", this.onmouseout);
			}
		}
		if (null != this.onmouseover) {
			if (UIComponentTag.isValueReference(this.onmouseover)) {
				component.setValueBinding("onmouseover", this.createValueBinding(this.onmouseover));
			} else {
				component.getAttributes().put("onmouseover", this.onmouseover);
			}
		}
		if (null != this.onmouseup) {
			if (UIComponentTag.isValueReference(this.onmouseup)) {
				component.setValueBinding("onmouseup", this.createValueBinding(this.onmouseup));
			} else {
				component.getAttributes().put("onmouseup", this.onmouseup);
			}
		}
		if (null != this.onfocus) {
			if (UIComponentTag.isValueReference(this.onfocus)) {
				component.setValueBinding("onfocus", this.createValueBinding(this.onfocus));
			} else {
				component.getAttributes().put("onfocus", this.onfocus);
			}
		}
		if (null != this.onchange) {
			if (UIComponentTag.isValueReference(this.onchange)) {
				component.setValueBinding("onchange", this.createValueBinding(this.onchange));
			} else {
				component.getAttributes().put("onchange", this.onchange);
			}
		}
		if (null != this.onreset) {
			if (UIComponentTag.isValueReference(this.onreset)) {
				component.setValueBinding("onreset", this.createValueBinding(this.onreset));
			} else {
				component.getAttributes().put("onreset", this.onreset);
			}
		}
		if (null != this.onsubmit) {
			if (UIComponentTag.isValueReference(this.onsubmit)) {
				component.setValueBinding("onsubmit", this.createValueBinding(this.onsubmit));
			} else {
				component.getAttributes().put("onsubmit", this.onsubmit);
			}
		}
		if (null != this.onselect) {
			if (UIComponentTag.isValueReference(this.onselect)) {
				component.setValueBinding("onselect", this.createValueBinding(this.onselect));
			} else {
				component.getAttributes().put("onselect", this.onselect);
			}
		}
	    if (this.readonly != null) {
			if (isValueReference(this.readonly)) {
				ValueBinding vb = this.createValueBinding(this.readonly);
				component.setValueBinding("readonly", vb);
			} else {
				// Any literal other than "true" (case ignored) stores FALSE. For example,
				// readonly="readonly" stores FALSE.
				boolean _readonly = new Boolean(this.readonly).booleanValue();
				component.getAttributes().put("readonly", _readonly ? Boolean.TRUE : Boolean.FALSE);
			}
		}
	    if (this.rel != null) {
			if (isValueReference(this.rel)) {
				ValueBinding vb = this.createValueBinding(this.rel);
				component.setValueBinding("rel", vb);
			} else {
				component.getAttributes().put("rel", this.rel);
			}
		}
	    if (this.rev != null) {
			if (isValueReference(this.rev)) {
				ValueBinding vb = this.createValueBinding(this.rev);
				component.setValueBinding("rev", vb);
			} else {
				component.getAttributes().put("rev", this.rev);
			}
		}
	    if (this.rows != null) {
			if (UIComponentTag.isValueReference(this.rows)) {
				ValueBinding vb = this.createValueBinding(this.rows);
				component.setValueBinding("rows", vb);
			} else {
				// rows stays a String, like cols.
				component.getAttributes().put("rows", this.rows);
			}
		}
	    if (this.shape != null) {
			if (isValueReference(this.shape)) {
				ValueBinding vb = this.createValueBinding(this.shape);
				component.setValueBinding("shape", vb);
			} else {
				component.getAttributes().put("shape", this.shape);
			}
		}
		if (null != this.style) {
			if (UIComponentTag.isValueReference(this.style)) {
				component.setValueBinding("style", this.createValueBinding(this.style));
			} else {
				component.getAttributes().put("style", this.style);
			}
		}
		if (null != this.styleClass) {
			if (UIComponentTag.isValueReference(this.styleClass)) {
				component.setValueBinding("styleClass", this.createValueBinding(this.styleClass));
			} else {
				component.getAttributes().put("styleClass", this.styleClass);
			}
		}
		if (null != this.tabindex) {
			if (UIComponentTag.isValueReference(this.tabindex)) {
				component.setValueBinding("tabindex", this.createValueBinding(this.tabindex));
			} else {
				// A non-numeric literal throws NumberFormatException. For example, "3" is stored
				// as Integer 3. Unlike border, no value is skipped.
				component.getAttributes().put("tabindex", new Integer(this.tabindex));
		    }
		}
		if (null != this.timeStyle) {
			if (UIComponentTag.isValueReference(this.timeStyle)) {
				component.setValueBinding("timeStyle", this.createValueBinding(this.timeStyle));
			} else {
				component.getAttributes().put("timeStyle", this.timeStyle);
			}
		}
		if (null != this.timezone) {
			if (UIComponentTag.isValueReference(this.timezone)) {
				component.setValueBinding("timezone", this.createValueBinding(this.timezone));
			} else {
				component.getAttributes().put("timezone", this.timezone);
		    }
		}
		if (null != this.title) {
			if (UIComponentTag.isValueReference(this.title)) {
				component.setValueBinding("title", this.createValueBinding(this.title));
			} else {
				component.getAttributes().put("title", this.title);
			}
		}
	    if (this.type != null) {
			if (isValueReference(this.type)) {
				ValueBinding vb = this.createValueBinding(this.type);
				component.setValueBinding("type", vb);
			} else {
				component.getAttributes().put("type", this.type);
			}
		}
	    if (this.target != null) {
			if (isValueReference(this.target)) {
				ValueBinding vb = this.createValueBinding(this.target);
				component.setValueBinding("target", vb);
			} else {
				component.getAttributes().put("target", this.target);
			}
		}
        // On components that hold no value, this attribute is ignored without error. A literal is
        // set as the String itself, with no conversion here.
        if (this.value != null && component instanceof ValueHolder) {
			if (isValueReference(this.value)) {
				ValueBinding vb = this.createValueBinding(this.value);
				component.setValueBinding("value", vb);
			} else {
				((ValueHolder) component).setValue(this.value);
			}
		}
	}
	
	/**
	 * Resolves through the current FacesContext, so it must run during a Faces request. Outside
	 * one, getCurrentInstance returns null and this throws NullPointerException.
	 */
	protected ValueBinding createValueBinding(String valueRef) {
        ValueBinding vb = null;
    	FacesContext context = FacesContext.getCurrentInstance();
    	vb = context.getApplication().createValueBinding(valueRef);
    	return vb;
    }
}
