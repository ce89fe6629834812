/*
 * Builds a form holding a required ActiveTextInput, bound to the "name" slot of a map, and an
 * ActiveButton whose action records that slot and returns "saved"; a navigation rule sends "saved"
 * from /page.xhtml to /done.xhtml. Each test posts values through f.params and runs the request
 * phases by hand, then checks the model, what the action saw, and the view id.
 */
package com.bea.opencontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveButtonRenderer;
import com.bea.opencontrols.form.ActiveTextInput;
import com.bea.opencontrols.form.ActiveTextInputRenderer;
import com.bea.opencontrols.form.DatePicker;
import com.bea.opencontrols.form.DatePickerRenderer;
import com.plumtree.openfoundation.util.XPDateTime;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIForm;
import javax.faces.component.UIViewRoot;

import org.apache.myfaces.config.RuntimeConfig;
import org.apache.myfaces.config.impl.digester.elements.NavigationCase;
import org.apache.myfaces.config.impl.digester.elements.NavigationRule;
import org.junit.Test;

/**
 * A postback (oc.ajax.jsf.doPostBack fills the button's hidden field and submits the form) takes
 * the posted values into the model and runs the button's action, whose outcome navigates.
 */
public class PostBackTest
{
	/**
	 * JUnit creates a new instance for each test, so every test gets its own faces request, bean
	 * and component tree.
	 */
	private final FakeFaces f = new FakeFaces();
	private final Map<String, Object> bean = new HashMap<String, Object>();
	private final ActiveTextInput name;
	/**
	 * Set only inside the action, from the model, so a value here shows that the model update came
	 * before the action.
	 */
	private String seenByAction = null;

	public PostBackTest()
	{
		// The form's id "f" prefixes the client ids of its children: "f:name" and "f:save".
		UIForm form = f.add(null, new UIForm(), "f", null);
		name = f.add(form, new ActiveTextInput(), "name", new ActiveTextInputRenderer());
		name.setValueBinding("Value", FakeFaces.value(bean, "name"));
		name.setRequired(true);
		ActiveButton save = f.add(form, new ActiveButton(), "save", new ActiveButtonRenderer());
		save.setAction(FakeFaces.method(a -> {
			seenByAction = (String) bean.get("name");
			return "saved";
		}));
		NavigationRule rule = new NavigationRule();
		rule.setFromViewId("/page.xhtml");
		NavigationCase toDone = new NavigationCase();
		toDone.setFromOutcome("saved");
		toDone.setToViewId("/done.xhtml");
		rule.addNavigationCase(toDone);
		// Put into the runtime config of this request's application, which the navigation handler
		// consults.
		RuntimeConfig.getCurrentInstance(f.context.getExternalContext()).addNavigationRule(rule);
		// Navigation builds the new view root through the application, which needs this component
		// type registered.
		f.context.getApplication().addComponent(UIViewRoot.COMPONENT_TYPE, UIViewRoot.class.getName());
		// Marks form "f" as submitted, so its children decode the posted values.
		f.params.put("f_SUBMIT", "1");
		// Posted under the button's client id, the hidden field the class comment describes.
		f.params.put("f:save", "true");
	}

	/** The request phases of the JSF lifecycle, which stop once a phase asks for the response. */
	private void PostBack()
	{
		// Validation failure makes the context ask for the response, which skips every later
		// phase; responseComplete is never checked here.
		UIViewRoot root = f.context.getViewRoot();
		root.processDecodes(f.context);
		if (!f.context.getRenderResponse())
			root.processValidators(f.context);
		if (!f.context.getRenderResponse())
			root.processUpdates(f.context);
		if (!f.context.getRenderResponse())
			root.processApplication(f.context);
	}

	@Test
	public void postBackUpdatesTheModelRunsTheActionAndNavigates()
	{
		f.params.put("f:name", "Ada");

		PostBack();

		assertEquals("Ada", bean.get("name"));
		assertEquals("the action runs after the model update", "Ada", seenByAction);
		// Navigation replaced the view root, so the view id now names the target page.
		assertEquals("/done.xhtml", f.context.getViewRoot().getViewId());
	}

	@Test
	public void emptyRequiredInputStopsThePostBackBeforeTheAction()
	{
		// An empty value for a required input fails validation, so the model update and the action
		// never run.
		f.params.put("f:name", "");

		PostBack();

		assertFalse(bean.containsKey("name"));
		assertEquals(null, seenByAction);
		assertFalse(name.isValid());
		assertTrue(f.context.getMessages("f:name").hasNext());
		assertEquals("/page.xhtml", f.context.getViewRoot().getViewId());
	}

	@Test
	public void clearedDateReachesTheModel()
	{
		// Joins the same form as the name input, so it decodes and updates with it.
		DatePicker due = f.add(name.getParent(), new DatePicker(), "due", new DatePickerRenderer());
		due.setValueBinding("Value", FakeFaces.value(bean, "due"));
		// The model holds one date and the control holds another, so a null afterwards shows the
		// empty post cleared the date instead of keeping either of them.
		bean.put("due", new XPDateTime(0));
		// a date the page's code set on the control, not yet in the model
		due.setDate(new XPDateTime(86400000L));
		f.params.put("f:name", "Ada");
		f.params.put("f:due", "");

		PostBack();

		assertEquals(null, bean.get("due"));
	}
}
