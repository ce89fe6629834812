package com.bea.opencontrols;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.RenderKit;
import javax.faces.render.RenderKitFactory;
import javax.faces.render.Renderer;

import org.apache.commons.beanutils.MethodUtils;

/**
 *  This wraps any UIComponent that is not itself a control.  If it is not an XPControl,
 *  we need to wrap it up before passing it on as an IXPControl.
 */
public class XPControlWrapper implements IXPControl
{
	private UIComponent component = null;

	public XPControlWrapper(UIComponent component)
	{
		// The wrapper holds the component itself, so changes through it act on the live component
		// tree.
		this.component = component;
	}

	public String getId()
	{
		return component.getId();
	}

	public String getUniqueId()
	{
		return getClientId();
	}

	public String getClientId()
	{
		return component.getClientId(FacesContext.getCurrentInstance());
	}

	public boolean isRendered()
	{
		return component.isRendered();
	}

	public void setRendered(boolean rendered)
	{
		component.setRendered(rendered);
	}

	public String getFamily()
	{
		return component.getFamily();
	}

	public String getRendererType()
	{
		return component.getRendererType();
	}

	public void setRendererType(String rendererType)
	{
		component.setRendererType(rendererType);
	}

	public int getChildCount()
	{
		return component.getChildCount();
	}


	/**
	 *  Gets the render class for this control
	 *
	 *@return          the renderable object
	 */
	public IXPRenderer getControlRenderer()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null)
			return null;

		String rendererType = component.getRendererType();
		// A component without a renderer type renders itself, so there is no renderer to return.
		if (rendererType == null)
			return null;

		// get the render kit of the current view
		String renderKitId = context.getViewRoot().getRenderKitId();
		javax.faces.render.RenderKitFactory rkf = (javax.faces.render.RenderKitFactory)javax.faces.FactoryFinder.getFactory(javax.faces.FactoryFinder.RENDER_KIT_FACTORY);

		// The renderer is looked up in the render kit of the current view, by family and renderer
		// type.
		RenderKit renderKit = rkf.getRenderKit(context, renderKitId);

		// now look up the Renderer for our family and renderer type
		Renderer renderer = renderKit.getRenderer(component.getFamily(),  rendererType);

		if (renderer == null)
			return null;

		if (renderer instanceof XPRenderer)
			return (XPRenderer) renderer;

		return new XPRendererWrapper(renderer);
	}

	
	/**
	 *  Get the child controles of this control; this is the easiest way
	 *  many controles will not have children
	 *  @return IXPControl[] The child controls of this control; empty array if control doesn't have children
	 */
	public IXPControl[] getChildControls()
	{
		List children = component.getChildren();
		ArrayList list = new ArrayList();
		for (int i=0; i<children.size(); i++)
		{
			UIComponent child = (UIComponent) children.get(i);
			if (child instanceof XPControl)
				list.add(child);
			else
				list.add(new XPControlWrapper(child));
		}
		
		
		return (IXPControl[]) list.toArray(new IXPControl[0]);
	}

	/**
	 *  Remove a control from this parent's child list
	 *  @param control a IXPControl
	 */
	public void removeChildControl(IXPControl control)
	{
		UIComponent comp = (UIComponent) control.GetControlObject();
		component.getChildren().remove(comp);
		comp.setParent(null);
	}

	/**
	 *  Add a control to this parent's child list
	 *  @param control an IXPControl
	 */
	public void addChildControl(IXPControl control)
	{
		UIComponent comp = (UIComponent) control.GetControlObject();
		component.getChildren().add(comp);
		comp.setParent(this.component);
	}

	/**
	 *  Get the parent of this control
	 *  @return IXPControl Parent control
	 */
	public IXPControl getParentControl()
	{
		UIComponent parent = component.getParent();
		if (parent != null)
		{
			if (parent instanceof XPControl)
				return (XPControl) parent;
			else
				return new XPControlWrapper(parent);
		}
		return null;
	}

	/**
	 *  Get the control object for the given ID
	 *  @param controlID The id of the control
	 *  @return IXPControl The control
	 */
	public IXPControl findControlById(String controlID)
	{
		UIComponent found = component.findComponent(controlID);
		if (found != null)
		{
			if (found instanceof XPControl)
				return (IXPControl) found;
			else
				return new XPControlWrapper(found);
		}

		return null;
	}

	/**
	 *  Get the given attribute (this will only return attributes set in the control XML
	 *  @param attr The attribute key
	 *  @return The value of the attribute (null if doesn't exist)
	 */
	public Object getAttribute(String attr)
	{
		Map attributes =  component.getAttributes();
		if (attributes != null)
		{
			return attributes.get(attr);

		}
		return null;
	}

	/**
	 *  Get's the page context for this control
	 *  This will be the same page context for all controls in a container
	 *  @see IXPPageContext
	 *  @return IXPPageContext
	 */
	public IXPPageContext getPageContext()
	{
		return XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance());
	}


	/**
	 *  Get a property value (we assume this is JavaBean style where
	 *  property DisplayName is accessed with getDisplayName method (if nothing is found and exception
	 *  is thrown, we return null)
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns null if property not found)
	 */
	public Object getPropertyValue(String propertyName)
	{
		try
		{
			if (propertyName == null)
				return null;

			// For example "displayName" becomes "getDisplayName". An empty name throws inside the
			// try and yields null.
			String getter = "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
			Class clazz = component.getClass();
			Method m = clazz.getMethod(getter);

			return m.invoke(component);

		}
		catch (Exception ex){}

		return null;
	}

	/**
	 *  Sets a property value through the JavaBean style setter of the wrapped component
	 *  (property DisplayName is set with the setDisplayName method).  Errors are ignored.
	 *
	 *  @param propertyName The name of the property
	 *  @param val The object value to set for that propery
	 */
	public void setPropertyValue(String propertyName, Object val)
	{
		try
		{
			if (propertyName == null)
				return;

			String setter = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

			Class clazz = component.getClass();
			Method[] methods = clazz.getMethods();
			Method m = null;

			for (int i = 0; i<methods.length; i++)
			{
				if (setter.equals(methods[i].getName()))
				{
					Class[] paramTypes = methods[i].getParameterTypes();
					if (paramTypes != null)
					{
						if (paramTypes.length == 1)
						{
							// A null value takes the first one-argument setter with that name. For
							// a primitive parameter the invoke fails and the failure is ignored.
							if (val == null)
							{
								m = methods[i];
								break;
							}
							else if (val.getClass() == paramTypes[0])
							{
								m = methods[i];
								break;
							}
							else if (m == null && MethodUtils.isAssignmentCompatible(paramTypes[0], val.getClass()))
							{
								m = methods[i];
							}
						}
					}
				}
			}


			// If no setter matched, the call does nothing and reports nothing.
			if (m != null)
			{
				Object[] args = { val };
				m.invoke(component, args);
			}
		}
		catch (Exception ex){}

	}

	public Object GetControlObject()
	{
		return component;
	}
}
