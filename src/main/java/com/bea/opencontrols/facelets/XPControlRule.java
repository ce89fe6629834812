/*
 * Facelets metadata rule for XPControl components that turns literal tag attribute text into
 * property values of seven specific types. applyRule checks the parameter type of the attribute's
 * setter. For a matching type it returns a JumpedPropertyMetadata. When the tag is applied, that
 * metadata converts the text through JSFUtility.convertTagAttribute, using the current request,
 * and calls the setter.
 */
package com.bea.opencontrols.facelets;

import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPDateTime;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.MetaRule;
import com.sun.facelets.tag.Metadata;
import com.sun.facelets.tag.MetadataTarget;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagAttributeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class XPControlRule extends MetaRule {
	/**
	 * Holds the setter, the tag attribute and the target type name. Conversion is deferred until
	 * applyMetadata runs.
	 */
	private static class JumpedPropertyMetadata extends Metadata {

	    private Method method = null;
	    private TagAttribute attribute = null;
	    private String propTypeName = null;
		
		public JumpedPropertyMetadata(Method method, TagAttribute attribute, Class propType)
		{
			this.method = method;
			this.attribute = attribute;
			// Only the class name is kept, since the name is what convertTagAttribute receives.
			this.propTypeName = propType.getName();
		}

		@Override
		public void applyMetadata(FaceletContext ctx, Object instance) {
			// The value is converted on every call, with the request of that call, so no
			// converted object is shared between instances.
	            String str = this.attribute.getValue();
		        HttpServletRequest request = null;
	            FacesContext facesContext = ctx.getFacesContext();
	            // Without a FacesContext the request stays null, and the conversion receives null
	            // for it.
	            if (facesContext != null)
	            {
	                request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
	            }
			Object[] value = new Object[] {JSFUtility.convertTagAttribute(str, propTypeName, request) };
			try {
			    this.method.invoke(instance, value);
			} catch (InvocationTargetException e) {
				// An exception thrown by the setter is unwrapped to its cause, while other
				// reflective failures are wrapped as they are. Both become a TagAttributeException
				// tied to this attribute.
				throw new TagAttributeException(attribute, e.getCause());
			} catch (Exception e) {
				throw new TagAttributeException(attribute, e);
			}
		}
		
	}

	public final static XPControlRule Instance = new XPControlRule();
	
	@Override
	public Metadata applyRule(String name, TagAttribute attribute,
			MetadataTarget meta) {
		// For EL expressions and non-XPControl targets the method returns null, which means this
		// rule does not handle the attribute and other rules are left to deal with it.
		if (meta.isTargetInstanceOf(XPControl.class)
			&& attribute.isLiteral()) {
		    Method m = meta.getWriteMethod(name);
			if (null != m) {
                Class propertyType = m.getParameterTypes()[0];
                // Parameter types are compared exactly, so a setter declared with a subclass or an
                // implementation of one of these types is not matched.
                boolean isJumpedPropertyType = Color.class.equals(propertyType)
                        || Unit.class.equals(propertyType)
                        || BorderStyle.class.equals(propertyType)
                        || IXPList.class.equals(propertyType)
                        || IXPDictionary.class.equals(propertyType)
                        || XPDateTime.class.equals(propertyType)
                        || XPLocale.class.equals(propertyType);
                if (isJumpedPropertyType)
				{
					return new JumpedPropertyMetadata(m, attribute, propertyType);
				}
			}
		}
		return null;
	}


}
