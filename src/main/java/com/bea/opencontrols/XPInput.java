/*
 * Keeps the request-scoped state (the raw submitted value and the valid flag) in fields and
 * everything else in the control's property store. Decode clears that state. Validation then runs
 * in apply request values for immediate inputs, or in process validations otherwise. A failure
 * adds a message, clears valid and jumps to render response, so updateModel does not write the
 * value.
 */
package com.bea.opencontrols;

import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.render.Renderer;
import javax.faces.validator.ValidatorException;

/**
 * Base of the controls that edit a value (text inputs, selects, check boxes, date pickers,
 * sliders). It works as a JSF editable value holder: the renderer's UpdateControl stores the
 * posted value as the submitted value; validation converts it through the renderer's
 * ConvertValue, checks "required" and runs the "Validator" method binding; a valid value becomes
 * the local "Value" (queuing a ValueChangeEvent for the "ValueChangeListener" binding when it
 * changed) and the update model phase writes it to the "Value" value binding.
 */
public abstract class XPInput extends XPControl implements IXPAjaxControl
{
	private static final String REQUIRED_MESSAGE_ID = "javax.faces.component.UIInput.REQUIRED";

	// request scoped: neither is part of the saved state
	private Object submittedValue = null;
	/**
	 * Reset to true at the start of every decode, so one failed request does not block later ones.
	 */
	private boolean valid = true;

	/**
	 * @return the local value, else the value of the "Value" binding
	 */
	public Object getValue()
	{
		return getPropertyValue("Value");
	}

	public void setValue(Object value)
	{
		setPropertyValue("Value", value);
	}

	public Object getSubmittedValue()
	{
		return submittedValue;
	}

	/**
	 * @param submittedValue the posted value, not yet converted or validated (null for none)
	 */
	public void setSubmittedValue(Object submittedValue)
	{
		this.submittedValue = submittedValue;
	}

	public boolean isRequired()
	{
		return getBooleanPropertyValue("Required", false);
	}

	public void setRequired(boolean required)
	{
		setBooleanPropertyValue("Required", required);
	}

	/**
	 * @param binding method binding taking (FacesContext, UIComponent, Object); it rejects the
	 *        value by throwing a ValidatorException or by adding a message for this control
	 */
	public void setValidator(MethodBinding binding)
	{
		setEventMethod("Validator", binding);
	}

	/**
	 * @param binding method binding taking the ValueChangeEvent
	 */
	public void setValueChangeListener(MethodBinding binding)
	{
		setEventMethod("ValueChangeListener", binding);
	}

	public boolean isImmediate()
	{
		return getBooleanPropertyValue("Immediate", false);
	}

	public void setImmediate(boolean immediate)
	{
		setBooleanPropertyValue("Immediate", immediate);
	}

	/**
	 * @return false when the last submitted value failed conversion or validation
	 */
	public boolean isValid()
	{
		return valid;
	}

	/**
	 *  Hands an AJAX event to the control's renderer when that renderer takes AJAX events.
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
	{
		IXPRenderer renderer = getControlRenderer();
		if (renderer instanceof IXPAjaxRenderer)
			((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this, ajax, parameters, headers);
	}

	public void processDecodes(FacesContext context)
	{
		// Cleared before the base decode so that a value left over from an earlier request is not
		// validated again; the renderer sets it anew when this request posts one.
		submittedValue = null;
		valid = true;
		super.processDecodes(context);
		// Immediate inputs validate right after decoding, so their value is ready before immediate
		// commands act.
		if (isRendered() && isImmediate())
			validate(context);
	}

	public void processValidators(FacesContext context)
	{
		// An input that is not rendered skips validation entirely, including the base processing
		// of its children.
		if (!isRendered())
			return;
		super.processValidators(context);
		// Skipped for immediate inputs, which already validated during decode.
		if (!isImmediate())
			validate(context);
	}

	/**
	 *  Writes a valid local value to the "Value" binding, then does the base update.
	 */
	public void updateModel()
	{
		super.updateModel();
		// The base update always runs first; after it, a hidden or invalid input leaves the model
		// unchanged.
		if (!isRendered() || !valid)
			return;
		try
		{
			updatePropertyValue("Value");
		}
		catch (RuntimeException e)
		{
			FacesContext context = getFacesContext();
			// Uses the cause's message when there is a cause, otherwise the exception's own, and
			// falls back to toString when that message is null.
			String msg = (e.getCause() != null ? e.getCause() : e).getMessage();
			context.addMessage(getClientId(context),
					new FacesMessage(FacesMessage.SEVERITY_ERROR, msg != null ? msg : e.toString(), null));
			valid = false;
			context.renderResponse();
		}
	}

	/**
	 *  Converts and validates the submitted value; a valid one becomes the local value.
	 */
	protected void validate(FacesContext context)
	{
		Object submitted = submittedValue;
		// Nothing was posted for this input, so the local value stays as it is and the input
		// remains valid.
		if (submitted == null)
			return;
		String clientId = getClientId(context);
		Object converted;
		try
		{
			Renderer renderer = getRenderer(context);
			// Without a renderer, the submitted object is taken as it is, with no conversion.
			converted = (renderer != null) ? renderer.getConvertedValue(context, this, submitted) : submitted;
		}
		catch (ConverterException e)
		{
			FacesMessage msg = e.getFacesMessage();
			context.addMessage(clientId, msg != null ? msg
					: new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
			Invalidate(context);
			return;
		}

		// Both null and "" fail a required input, so an empty text field that posts "" is rejected
		// here, before the validator binding runs.
		if (isRequired() && (converted == null || "".equals(converted)))
		{
			context.addMessage(clientId, RequiredMessage(context));
			Invalidate(context);
			return;
		}

		MethodBinding validator = getEventMethod("Validator");
		if (validator != null)
		{
			// A validator can reject by throwing or by adding a message. Comparing this client
			// id's message count before and after the call catches the second way: for example, 0
			// before and 1 after invalidates the input.
			int before = CountMessages(context, clientId);
			try
			{
				validator.invoke(context, new Object[] {context, this, converted});
			}
			catch (EvaluationException e)
			{
				// Only a ValidatorException becomes a message; any other evaluation failure
				// propagates to the caller.
				if (!(e.getCause() instanceof ValidatorException))
					throw e;
				context.addMessage(clientId, ((ValidatorException) e.getCause()).getFacesMessage());
			}
			if (CountMessages(context, clientId) > before)
			{
				Invalidate(context);
				return;
			}
		}

		Object previous = getValue();
		setValue(converted);
		submittedValue = null;
		// Null counts as a value: null to "a" queues an event, "a" to "a" does not, and equals
		// decides between two non-null values.
		if (previous == null ? converted != null : !previous.equals(converted))
			queueEvent(new ValueChangeEvent(this, previous, converted));
	}

	/**
	 *  Runs the "ValueChangeListener" binding for a ValueChangeEvent after the base broadcast.
	 */
	public void broadcast(FacesEvent event) throws AbortProcessingException
	{
		super.broadcast(event);
		if (event instanceof ValueChangeEvent)
		{
			MethodBinding listener = getEventMethod("ValueChangeListener");
			if (listener != null)
				listener.invoke(getFacesContext(), new Object[] {event});
		}
	}

	/**
	 * Marks the input invalid and jumps to render response, so updateModel does not write this
	 * request's value.
	 */
	private void Invalidate(FacesContext context)
	{
		valid = false;
		context.renderResponse();
	}

	private static int CountMessages(FacesContext context, String clientId)
	{
		int count = 0;
		for (Iterator it = context.getMessages(clientId); it.hasNext(); it.next())
			count++;
		return count;
	}

	private FacesMessage RequiredMessage(FacesContext context)
	{
		String text = "{0}: Validation Error: Value is required.";
		try
		{
			ResourceBundle bundle = ResourceBundle.getBundle(FacesMessage.FACES_MESSAGES,
					context.getViewRoot() != null ? context.getViewRoot().getLocale() : java.util.Locale.getDefault());
			// Looks up the standard required-message text for the view's locale, or the default
			// locale when there is no view; a missing bundle or key keeps the English text.
			text = bundle.getString(REQUIRED_MESSAGE_ID);
		}
		catch (MissingResourceException e)
		{
			// keep the English text
		}
		// Fills {0} with the control's id, so an input with id "name" gets "name: Validation
		// Error: Value is required."
		text = java.text.MessageFormat.format(text, new Object[] {getId()});
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, text, text);
	}
}
