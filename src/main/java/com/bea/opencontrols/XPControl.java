package com.bea.opencontrols;

import com.bea.opencontrols.ajax.AjaxEvent;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.render.RenderKitFactory;
import javax.faces.render.Renderer;

/**
 * Default implementation of IXPControl
 *
 * This is the base class for controls within the OpenControls framework.
 */
public abstract class XPControl extends UIComponentBase implements IXPControl
{
	private static IOKLogger logger = OpenControls.GetControlAPILogger(XPControl.class);

	// saved property state
	protected HashMap properties = new HashMap();

	// states of properties: if modified, need to persist attributes
	private HashMap propertiesChanged = new HashMap();

	// list of all properties that perisist state
	private ArrayList propertyNames = new ArrayList();


	/**
	 *  Map of event method bindings, keyed by event name
	 */
	private HashMap events = new HashMap();

	/**
	 *  Get the XPRenderer that renders the HTML for this control
	 *  @return XPRenderer
	 *
	 */
	public final IXPRenderer getControlRenderer()
	{
		IXPPageContext pageContext = getPageContext();
		String rendererType = getRendererType();
		Renderer renderer = null;
		FacesContext context  = getFacesContext();

		// In accessible mode the component's renderer type is switched to the accessible type. If
		// that renderer resolves, the type is left switched after this call returns.
		if (pageContext.IsAccessibleMode())
		{
			// if it is using "generated" renderertype then just add "Accessible" to the render type
			String aType = getAccessibleRendererType();
			// With no AccessibleRendererType set, the name is the concrete class name plus
			// "Accessible", for example "com.x.Grid" becomes "com.x.GridAccessible".
			String type = ((aType == null) || "".equals(aType)) ? (this.getClass().getName() + "Accessible") : aType;

			try
			{
				setRendererType(type);
				renderer = getRenderer(context);
			}
			catch (Exception ex) {}
		}

		// didn't find the accessible renderer; get and return standard renderer
		if (renderer == null)
		{
			// Restores the type read on entry, because the accessible attempt above may have
			// changed it.
			setRendererType(rendererType);
			renderer = getRenderer(context);
		}

		if (renderer == null) return null;

		if (renderer instanceof XPRenderer)
			return (XPRenderer) renderer;

		// Renderers outside the framework are wrapped so callers always get an IXPRenderer.
		return new XPRendererWrapper(renderer);
	}

	public String getUniqueId()
	{
		return getClientId(getFacesContext());
	}

	public String getClientId()
	{
		String id = getUniqueId();
		// JSF client ids contain ':' separators; replace them
		id = id.replace(':', '_');
		return getPageContext().EncodeNamespace(id);
	}

	/**
	 *  Get the child controles of this control; this is the easiest way
	 *  many controles will not have children
	 *  @return IXPControl[] The child controls of this control; empty array if control doesn't have children
	 */
	@SuppressWarnings("unchecked")
	public final IXPControl[] getChildControls()
	{
		List children = getChildren();
		List xpChildren = new ArrayList();

		FacesContext.getCurrentInstance();
		javax.faces.render.RenderKitFactory rkf = (javax.faces.render.RenderKitFactory)javax.faces.FactoryFinder.getFactory(javax.faces.FactoryFinder.RENDER_KIT_FACTORY);

		for (int i=0; i<children.size(); i++)
		{
			UIComponent child = (UIComponent) children.get(i);
			if (child instanceof XPControl)
				xpChildren.add(child);
			else
				xpChildren.add(new XPControlWrapper(child));
		}

		return (IXPControl[]) xpChildren.toArray(new IXPControl[0]);
	}

	/**
	 *  Remove a child control from this parent's child list
	 *  @param control a IXPControl
	 */
	public final void removeChildControl(IXPControl control)
	{
		UIComponent comp = (UIComponent) control.GetControlObject();
		getChildren().remove(comp);
		comp.setParent(null);
	}

	/**
	 *  Add a child control to this parent's child list
	 *  @param control an IXPControl
	 */
	public final void addChildControl(IXPControl control)
	{
		UIComponent comp = (UIComponent) control.GetControlObject();
		getChildren().add(comp);
		comp.setParent(this);
	}

	/**
	 *  Get the parent of this control
	 *  @return IXPControl Parent control
	 */
	public final IXPControl getParentControl()
	{
		UIComponent parent = getParent();
		if (parent != null)
		{
			if (parent instanceof XPControl)
				return (XPControl) parent;
			return new XPControlWrapper(parent);
		}

		return null;
	}

	/**
	 *  Get the given attribute (this will only return attributes set in the control XML
	 *  @param attr The attribute key
	 *  @return String The value of the attribute (null if doesn't exist)
	 */
	public final Object getAttribute(String attr)
	{
		if (this.getAttributes() != null)
		{
			return (String) this.getAttributes().get(attr);
		}

		return null;
	}


	/**
	 *  Get the control object for the given ID
	 *  @param controlID The id of the control
	 *  @return IXPControl The control
	 */
	public final IXPControl findControlById(String controlID)
	{
		UIComponent found = findComponent(controlID);
		if (found != null)
		{
			if (found instanceof XPControl)
				return (IXPControl) found;

			return new XPControlWrapper(found);
		}

		return null;

	}

	/**
	 *  Get's the page context for this control
	 *  This will be the same page context for all controls in a container
	 *  @return IXPPageContext
	 */
	public final IXPPageContext getPageContext()
	{
		return XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance());
	}


	/**
	 *  Get the accessible renderer type for the control
	 *  @return The AccessibleRendererType value
	 */
	public String getAccessibleRendererType()
	{
		return ((String)getPropertyValue("AccessibleRendererType"));
	}

	/**
	 *  Set the accessible renderer type for the control
	 *  @param type The accessible renderer type of the control
	 */
	public void setAccessibleRendererType(String type)
	{
		setPropertyValue("AccessibleRendererType", type);
	}
	/**
	 *  Get a property value (this looks up persisted hashmap first and then JSF value binding)
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns null if property not found)
	 *  @exception EvaluationException if the value binding has errors
	 *  @exception PropertyNotFoundException Property does not exist
	 */
	@SuppressWarnings("unchecked")
	protected final Object getPropertyValue(String propertyName)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		return getPropertyValue(propertyName, null);

	}

	/**
	 *  Get a property value (this looks up persisted hashmap first and then JSF value binding)
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultValue if property not found)
	 *  @param defaultValue The value to use if the property value is not found
	 *  @exception EvaluationException if the value binding has errors
	 *  @exception PropertyNotFoundException Property does not exist
	 */
	@SuppressWarnings("unchecked")
	protected final Object getPropertyValue(String propertyName, Object defaultValue)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		if (propertyName == null)
			return null;

		// A locally set value wins over a value binding. A stored null counts as unset, so the
		// binding or the default is used instead.
		Object val = properties.get(propertyName);
		if (val != null)	return val;

		ValueBinding vb = this.getValueBinding(propertyName);
		if (vb != null)
		{
			return vb.getValue(FacesContext.getCurrentInstance());
		}

		return defaultValue;
	}

	/**
	 *  Convenience method to get short property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final short getShortPropertyValue(String propertyName, short defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		// The stored or bound value must really be a Short, or the cast throws ClassCastException.
		// An Integer stored under this name would fail here.
		Short val = (Short) getPropertyValue(propertyName);
		return (val != null) ? val.shortValue() : defaultVal;
	}

	/**
	 *  Convenience method to get int property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final int getIntPropertyValue(String propertyName, int defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		Integer val = (Integer) getPropertyValue(propertyName);
		return (val != null) ? val.intValue() : defaultVal;
	}

	/**
	 *  Convenience method to get float property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final float getFloatPropertyValue(String propertyName, float defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		Float val = (Float) getPropertyValue(propertyName);
		return (val != null) ? val.floatValue() : defaultVal;
	}

	/**
	 *  Convenience method to get double property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final double getDoublePropertyValue(String propertyName, double defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		Double val = (Double) getPropertyValue(propertyName);
		return (val != null) ? val.doubleValue() : defaultVal;
	}

	/**
	 *  Convenience method to get boolean property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final boolean getBooleanPropertyValue(String propertyName, boolean defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		Boolean val = (Boolean) getPropertyValue(propertyName);
		return (val != null) ? val.booleanValue() : defaultVal;
	}

	/**
	 *  Convenience method to get char property value
	 *
	 *  @param propertyName The name of the property
	 *  @return The propertyValue value (returns defaultVal if property not found)
	 *  @param defaultVal The default value to use if the propvalue is not found
	 *
	 *  @exception EvaluationException  the value binding has errors
	 *  @exception PropertyNotFoundException property does not exist
	 */
	protected final char getCharPropertyValue(String propertyName, char defaultVal)
			throws javax.faces.el.EvaluationException,
			javax.faces.el.PropertyNotFoundException
	{
		Character val = (Character)getPropertyValue(propertyName);
		return (val != null) ? val.charValue() : defaultVal;
	}

	/**
	 *  Stores the property value and marks it as changed if it differs from the stored one
	 *
	 *  @param propertyName The name of the property
	 *  @param val The value to set for that propery
	 */
	@SuppressWarnings("unchecked")
	protected final void setPropertyValue(String propertyName, Object val)
	{
		// check if the value is the same as in hashmap
		Object oldVal = properties.get(propertyName);

		// Unchanged values return early, so propertiesChanged only flags real changes. Without
		// this, updatePropertyValue would push unchanged values to the model.
		if ((oldVal == null) && (val == null)) return;
		if ((oldVal != null) && (oldVal.equals(val))) return;
		// Checked in both directions so equals is tried on whichever side is non-null.
		if ((val != null) && (val.equals(oldVal))) return;

		// was not the same value, update the values
		if (!propertyNames.contains(propertyName))
			propertyNames.add(propertyName);

		// Storing null does not remove the entry. Reads then fall back to the value binding.
		this.propertiesChanged.put(propertyName, Boolean.TRUE);
		properties.put(propertyName, val);
	}

	@SuppressWarnings("unchecked")
	public void setValueBinding(String propertyName, ValueBinding binding)
	{
		// Bound names are recorded too, so saveProperties can save the binding when no local value
		// is set.
		super.setValueBinding(propertyName, binding);
		// we want to add any property value bindings to our list of properties
		if (!propertyNames.contains(propertyName))
			propertyNames.add(propertyName);
	}

	/**
	 *  Convenience method for short properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final void setShortPropertyValue(String propertyName, short val)
	{
		setPropertyValue(propertyName, new Short(val));
	}

	/**
	 *  Convenience method for int properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final void setIntPropertyValue(String propertyName, int val)
	{
		setPropertyValue(propertyName, new Integer(val));
	}

	/**
	 *  Convenience method for float properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final  void setFloatPropertyValue(String propertyName, float val)
	{
		setPropertyValue(propertyName, new Float(val));
	}

	/**
	 *  Convenience method for double properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final void setDoublePropertyValue(String propertyName, double val)
	{
		setPropertyValue(propertyName, new Double(val));
	}

	/**
	 *  Convenience method for boolean properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final void setBooleanPropertyValue(String propertyName, boolean val)
	{
		setPropertyValue(propertyName, new Boolean(val));
	}

	/**
	 *  Convenience method for char properties
	 *  @param propertyName The name of the property
	 *  @param val The value
	 */
	protected final void setCharPropertyValue(String propertyName, char val)
	{
		setPropertyValue(propertyName, new Character(val));
	}


	/**
	 *  Determines if the property has an associated event.
	 *  @param eventName The name of the event
	 *  @return True indicates that the property has an associated event.
	 */
	public final boolean hasEventMethod(String eventName)
	{
		return events.get(eventName) != null;
	}

	/**
	 *  Get the given event (MethodBinding)
	 *  @param eventName The name of the event
	 *  @return The eventMethod
	 */
	protected final MethodBinding getEventMethod(String eventName)
	{
		return (MethodBinding) events.get(eventName);
	}

	/**
	 *  Saves the MethodBinding for the given event
	 *  @param eventName the name of the event
	 *  @param binding The new MethodBinding
	 */
	protected final void setEventMethod(String eventName, MethodBinding binding)
	{
		events.put(eventName, binding);
	}

	/**
	 *  Invoke the given MethodBinding event method
	 *  @param eventName the name of the event
	 *  @param args The arguments
	 *  @return The results of the invocation
	 *  @exception EvaluationException There's an error evaluating the event method binding
	 *  @exception MethodNotFoundException The method does not exist
	 */
	public final Object invokeEventMethod(String eventName, Object[] args) throws javax.faces.el.EvaluationException, javax.faces.el.MethodNotFoundException
	{
		MethodBinding binding = getEventMethod(eventName);
		if (binding != null)
		{
			try
			{
				// Returns null both when no binding is registered and when the bound method itself
				// returns null.
				return binding.invoke(FacesContext.getCurrentInstance(), args);
			}
			catch (javax.faces.el.EvaluationException e)
			{
				// pass this one on but log details of it
				logger.Error(e, "Error invoking MethodBinding property '" +
							eventName + "' in control '" + this.getClass().toString() + "'.");

				// Logged here and then rethrown, so the caller still sees the failure.
				throw e;
			}
		}

		return null;
	}

	/**
	 * Returns the facet associated with the specified name, or <code>null</code>
	 * if there is no such facet.
	 * @param facetName name of the desired facet
	 * @return the facet control
	 */
	public final IXPControl getFacetControl(String facetName)
	{
		UIComponent facet = getFacet(facetName);
		if (facet != null)
		{
			// Checks IXPControl, while the other lookups check XPControl. Either way the result is
			// an IXPControl.
			return (facet instanceof IXPControl)? (IXPControl)facet : new XPControlWrapper(facet);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected void setFacet(String facetName, UIComponent facet)
	{
		getFacets().put(facetName, facet);
	}

	/**
	 * Gets the state to be saved for the component: the base state, the list of
	 * property names, the property values or bindings and the event bindings.
	 */
	public Object saveState(FacesContext context)
	{
		return saveState();
	}

	public Object saveState()
	{
		FacesContext context = FacesContext.getCurrentInstance();

		Object[] state = new Object[4];

		// The slot order 0 to 3 must match the indices read in restoreState(Object).
		state[0] = super.saveState(context);
		state[1] = saveAttachedState(context, this.propertyNames);
		state[2] = saveProperties();
		// propertiesChanged is not part of the saved state, so change flags do not survive a save
		// and restore.
		state[3] = saveEvents();

		return state;
	}

	@SuppressWarnings("unchecked")
	protected Object saveProperties()
	{
		HashMap savedProps = new HashMap();

		FacesContext context = FacesContext.getCurrentInstance();
		// Only names in propertyNames are saved. A local value is saved in preference to a
		// binding, and a name with neither is left out.
		for (int i=0; i<this.propertyNames.size(); i++)
		{
			String propertyName = (String) propertyNames.get(i);
			Object saved = properties.get(propertyName);

			if (saved != null)
			{
				// wrap up if not state holder
				if (!(saved instanceof StateHolder))
				{
					saved = new XPStateWrapper(saved);
				}
				saved = saveAttachedState(context, saved);
			}
			else
			{
				saved = this.getValueBinding(propertyName);
				if (saved != null)
				{
					saved = saveAttachedState(context, saved);
				}
			}

			if (saved != null)
				savedProps.put(propertyName, saved);
		}
		return savedProps;
	}

	@SuppressWarnings("unchecked")
	protected Object saveEvents()
	{
		HashMap savedEvents = new HashMap();

		Iterator itr = events.keySet().iterator();
		FacesContext context = FacesContext.getCurrentInstance();

		while (itr.hasNext())
		{
			String eventName = (String) itr.next();
			MethodBinding saved = (MethodBinding) events.get(eventName);
			if (saved != null)
			{
				savedEvents.put(eventName, saveAttachedState(context, saved));
			}
		}

		return savedEvents;
	}


	/**
	 * Restores the specified <code>state</code> back into this component. This
	 * method restores the component's internal state by calling <code>super</code>,
	 * then restores the saved properties and event bindings.
	 *
	 * @param context
	 *            context for the current request
	 * @param state
	 *            state to be restored
	 */
	public void restoreState(FacesContext context, Object state)
	{
		restoreState(state);
	}

	public void restoreState(Object state)
	{
		FacesContext context = FacesContext.getCurrentInstance();
		Object[] values = (Object[]) state;

		super.restoreState(context, values[0]);
		// propertyNames is replaced outright, not merged with names added before restore.
		this.propertyNames = (ArrayList) restoreAttachedState(context, values[1]);
		restoreProperties(values[2]);
		restoreEvents(values[3]);
	}

	@SuppressWarnings("unchecked")
	protected void restoreProperties(Object state)
	{
		Map propState = (Map) state;
		Iterator keys = propState.keySet().iterator();
		FacesContext context = FacesContext.getCurrentInstance();

		while (keys.hasNext())
		{
			String propName = (String) keys.next();
			Object restored = restoreAttachedState(context, propState.get(propName));

			if (restored instanceof javax.faces.el.ValueBinding)
			{
				// Goes through setValueBinding, which also adds the name to propertyNames if it is
				// missing.
				setValueBinding(propName, (ValueBinding) restored);
			}
			else
			{
				// check if saved state was object wrapped
				if (restored instanceof XPStateWrapper)
					restored = ((XPStateWrapper) restored).getWrappedState();
				// Stored directly rather than through setPropertyValue, so restored values are not
				// flagged as changed.
				properties.put(propName, restored);
			}

		}
	}

	@SuppressWarnings("unchecked")
	protected void restoreEvents(Object state)
	{
		Map eventState = (Map) state;
		Iterator keys = eventState.keySet().iterator();
		FacesContext context = FacesContext.getCurrentInstance();

		while (keys.hasNext())
		{
			String eventName = (String) keys.next();
			Object restored = restoreAttachedState(context, eventState.get(eventName));
			// Entries are added over the existing map. Events not present in the saved state are
			// kept.
			events.put(eventName, restored);
		}
	}

	/**
	 *  A refresh control that is not rendered still writes its (empty) container, so that a later
	 *  AJAX refresh has a target. UIComponentBase skips the renderer of a control that is not
	 *  rendered, so these three calls go to the renderer directly in that case.
	 */
	public void encodeAll(FacesContext context) throws IOException
	{
		if (isRendered() || !(this instanceof IXPRefreshControl))
		{
			super.encodeAll(context);
			return;
		}
		encodeBegin(context);
		encodeEnd(context);
	}

	public void encodeBegin(FacesContext context) throws IOException
	{
		if (isRendered() || !(this instanceof IXPRefreshControl) || getRenderer(context) == null)
			super.encodeBegin(context);
		else
			getRenderer(context).encodeBegin(context, this);
	}

	public void encodeEnd(FacesContext context) throws IOException
	{
		if (isRendered() || !(this instanceof IXPRefreshControl) || getRenderer(context) == null)
			super.encodeEnd(context);
		else
			getRenderer(context).encodeEnd(context, this);
	}

	/**
	 *  The decode phase of the OpenControls control.  Runs the standard decodes
	 *  and then the Ajax decodes for this control.
	 *
	 *  @param context The FacesContext for the current request
	 */
	public void processDecodes(FacesContext context)
	{
		// An unrendered control skips decoding for its whole subtree, including the Ajax decodes.
		if (!isRendered())
		{
			return;
		}
		super.processDecodes(context);
		// Ajax decodes run after the standard decodes of this control and its children.
		JSFUtility.processAjaxDecodes(context, this);
	}
	/**
	 *  The update model phase; delegates to updateModel().
	 *
	 *  @param context The FacesContext for the current request
	 */

	public void processUpdates(FacesContext context){
		// Kept separate so updateModel can be called directly with the same rendered check.
		updateModel();
	}
	

	/**
	 *  Performs the model updates of this control if it is rendered.
	 */
	public void updateModel()
	{
		if (!isRendered())
		{
			return;
		}

		// Runs the standard update phase for this component and its children.
		super.processUpdates(FacesContext.getCurrentInstance());
	}

	/**
	 *  Updates a property value to the model
	 *
	 * @param propertyName the name of the property
	 */
	@SuppressWarnings("unchecked")
	public final void updatePropertyValue(String propertyName)
	{
		Boolean changed = (Boolean) propertiesChanged.get(propertyName);
		// The model is written only for properties changed through setPropertyValue. Without a
		// value binding, the value and its flag stay local.
		if ((changed != null) && changed.booleanValue())
		{
			ValueBinding vb = getValueBinding(propertyName);
			if (vb != null)
			{
				vb.setValue(FacesContext.getCurrentInstance(), properties.get(propertyName));
				// From here on, reads of this property come from the value binding.
				properties.remove(propertyName);	// clear the property since it's already in the model
				propertiesChanged.remove(propertyName);
			}
		}
	}

	/**
	 *  Method used by XPRenderer to queue up control events for this control
	 *
	 *  @param event The event to be queued up
	 */
	public void queueControlEvent(IXPControlEvent event)
	{
		// Events that are not FacesEvents are silently dropped.
		if (event instanceof FacesEvent)
			this.queueEvent((FacesEvent) event);
	}

	/**
	 *  Broadcasts the event through the standard JSF handling, then dispatches
	 *  Ajax events to the Ajax handling and OpenControls events to broadcastControlEvent.
	 *
	 *  @param event The FacesEvent being broadcast.
	 *
	 *  @exception AbortProcessingException Signal the JavaServer Faces implementation that no further processing on the current event should be performed
	 */
	public void broadcast(FacesEvent event) throws AbortProcessingException
	{
		// Standard listeners run first. XPControlEvent rejects all listeners, so for it this step
		// delivers nothing.
		super.broadcast(event);
		// An event that is both an AjaxEvent and an IXPControlEvent goes only to the Ajax
		// handling.
		if (event instanceof AjaxEvent)
		{
			JSFUtility.broadcastAjaxEvent((AjaxEvent)event, this);
		}
		else if (event instanceof IXPControlEvent)
		{
			broadcastControlEvent((IXPControlEvent)event);
		}	
	}

	/**
	 *  Called when an OpenControls event queued on this control is broadcast.
	 *  Does nothing by default; subclasses override it to handle the event.
	 *
	 * @param event The OpenControls Control Event.
	 */
	public void broadcastControlEvent(IXPControlEvent event)
	{
	}

	// *****************************************************************************
	// **********************      IXPControl Methods     **********************
	// *****************************************************************************



	/**
	 *  Get the control's object (what this control renders as XPControl return itself)
	 *  @return Object The renderer's Control object
	 */
	public final Object GetControlObject()
	{
		return this;
	}

	/**
	 *  Get if the control is enabled (true by default)
	 *
	 *	@return boolean true if enabled
	 */
	public final boolean isEnabled()
	{
		return getBooleanPropertyValue("Enabled", true);
	}

	/**
	 *  Set If the control is enabled
	 *
	 *	@param enabled true if enabled
	 */
	public final void setEnabled(boolean enabled)
	{
		setBooleanPropertyValue("Enabled", enabled);
	}

	/**
	 *  Gets the AccessKey attribute
	 *  An accelerator key that allows you to move to this control from the keyboard
	 */
	public String getAccessKey()
	{
		return (String)getPropertyValue("AccessKey");
	}

	/**
	 *  Sets the AccessKey attribute of the XPControl object
	 *  @param accessKey The new AccessKey value
	 */
	public void setAccessKey(String accessKey)
	{
		setPropertyValue("AccessKey", accessKey);
	}

	/**
	 * The height of this control; Unit.Empty if not set,
	 * numbers are taken as pixels.
	 */
	public final Unit getHeight()
	{
		Object obj = getPropertyValue("Height");
		if (obj == null)
			return Unit.Empty;
		else
		{
			if (obj instanceof Unit)
				return (Unit) obj;
			else if (obj instanceof Number)
				return new Unit(((Number) obj).intValue() + "px");

			String str = obj.toString();
			if ("".equals(str.trim()))
				return null;
			return new Unit(str);
		}
	}

	/**
	 * The height of this control
	 *
	 * @param height height of the control (may be null)
	 */
	public final void setHeight(Unit height)
	{
		 setPropertyValue("Height", height);
	}

	/**
	 *  The width of this control; Unit.Empty if not set,
	 *  numbers are taken as pixels.
	 *  @return  what is the width of this control
	 */
	public final Unit getWidth()
	{
		Object obj = getPropertyValue("Width");
		if (obj == null)
			return Unit.Empty;
		else
		{
			if (obj instanceof Unit)
				return (Unit) obj;
			else if (obj instanceof Number)
				return new Unit(((Number) obj).intValue() + "px");
			String str = obj.toString();
			if ("".equals(str.trim()))
				return null;
			return new Unit(str);
		}
	}

	/**
	 * The width of this control
	 *
	 * @param width width of the control (may be null)
	 */
	public final void setWidth(Unit width)
	{
		setPropertyValue("Width", width);

	}

	/**
	 *  Gets the ToolTip attribute of the XPControl object
	 *  The tool to show when the mouse is over the control
	 */
	public final String getToolTip()
	{
		return (String)getPropertyValue("ToolTip");
	}

	/**
	 * Sets the ToolTip attribute of the XPControl object
	 *
	 *@param toolTip The new ToolTip value
	 */
	public final void setToolTip(String toolTip)
	{
		setPropertyValue("ToolTip", toolTip);
	}

	/**
	 * Gets the CssClass attribute of the XPControl object
	 *
	 * @return The value of the cssclass property of this control
	 */
	public String getCssClass()
	{
		return (String)getPropertyValue("CssClass");
	}

	/**
	 * Sets the CssClass attribute of the XPControl object
	 *
	 *@param cssClass The new cssclass value
	 */
	public final void setCssClass(String cssClass)
	{
		setPropertyValue("CssClass", cssClass);
	}

	/**
	 *  Gets the ForeColor attribute of the XPControl object
	 *  The control's color
	 */
	public final Color getForeColor()
	{
		Object obj = getPropertyValue("ForeColor");
		if (obj == null)
			return Color.Empty;
		else
		{
			if (obj instanceof Color)
				return (Color) obj;
			String str = obj.toString();
			if ("".equals(str.trim()))
				return Color.Empty;
			// A non-blank string such as "#FF0000" is parsed as an HTML color.
			return ColorTranslator.FromHtml(str);
		}
	}

	public final void setForeColor(Color color)
	{
		setPropertyValue("ForeColor", color);
	}

	/**
	 *  Gets the back color of the control
	 *	@return the control back color
	 */
	public final Color getBackColor()
	{
		Object obj = getPropertyValue("BackColor");
		if (obj == null)
			return Color.Empty;
		else
		{
			if (obj instanceof Color)
				return (Color) obj;
			String str = obj.toString();
			if ("".equals(str.trim()))
				return Color.Empty;
			return ColorTranslator.FromHtml(str);
		}
	}

	/**
	 * Sets the back color of the control
	 *
	 * @param color the control back color (may be null)
	 */
	public final void setBackColor(Color color)
	{
		setPropertyValue("BackColor", color);
	}

	/**
	 * The border width of the control; numbers are taken as pixels
	 *
	 * @return the border width of the control
	 */
	public final Unit getBorderWidth()
	{
		Object obj = getPropertyValue("BorderWidth");
		if (obj == null)
			return Unit.Empty;
		else
		{
			if (obj instanceof Unit)
				return (Unit) obj;
			else if (obj instanceof Number)
				return new Unit(((Number) obj).intValue() + "px");

			String str = obj.toString();
			if ("".equals(str.trim()))
				return null;

			return new Unit(str);
		}
	}

	/**
	 * The border width of the control
	 *
	 * @param borderWidth the border width (may be null)
	 */
	public final void setBorderWidth(Unit borderWidth)
	{
		setPropertyValue("BorderWidth", borderWidth);
	}


	/**
	 * The border color of the control
	 *
	 * @return the bordercolor of the control
	 */
	public final Color getBorderColor()
	{
		Object obj = getPropertyValue("BorderColor");
		if (obj == null)
			return Color.Empty;
		else
		{
			if (obj instanceof Color)
				return (Color) obj;
			String str = obj.toString();
			if ("".equals(str.trim()))
				return Color.Empty;
			return ColorTranslator.FromHtml(str);
		}
	}

	/**
	 * The border color of the control
	 *
	 * @param borderColor the border color (may be null)
	 */
	public void setBorderColor(Color borderColor)
	{
		setPropertyValue("BorderColor", borderColor);
	}

	/**
	 * Gets the border style on this control
	 *
	 * @return The border style of the control
	 */
	public final BorderStyle getBorderStyle()
	{
		Object obj = getPropertyValue("BorderStyle");
		if (obj == null)
			return BorderStyle.NotSet;
		else
		{
			if (obj instanceof BorderStyle)
				return (BorderStyle) obj;
			String str = obj.toString();
			if ("".equals(str.trim()))
				return BorderStyle.NotSet;
			// A non-blank string becomes a BorderStyle built from that text.
			return new BorderStyle(str);
		}
	}

	/**
	 * Sets the border style of this control
	 *
	 * @param borderStyle the border style
	 */
	public final void setBorderStyle(BorderStyle borderStyle)
	{
		setPropertyValue("BorderStyle", borderStyle);
	}


	/**
	 *  Gets the BroadcastName attribute of the XPControl object
	 *  Name that will be broadcasted to the Listener
	 */
	public String getBroadcastName()
	{
		return (String)getPropertyValue("BroadcastName");
	}


	/**
	 * Sets the BroadcastName attribute of the XPControl object
	 *
	 * @param broadcastName The new BroadcastName value
	 */
	public void setBroadcastName(String broadcastName)
	{
		setPropertyValue("BroadcastName", broadcastName);
	}

}
