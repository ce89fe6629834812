/*
 * Builds a JSF request in memory for tests. Dynamic proxies implement the servlet context,
 * session, request and response, answering from the public maps and writers, and MyFaces'
 * ServletExternalContextImpl wraps them inside the nested Context, which becomes the thread's
 * current FacesContext. The constructor then installs a view root and a response writer, adds
 * renderers to the HTML render kit and supplies an expression factory. Tests fill params, headers
 * or initParams, drive the lifecycle phases themselves, and read responseText, responseHeaders and
 * status afterwards. Static helpers build bindings that are never saved with the view, and proxies
 * for any interface.
 */
package com.bea.opencontrols;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.render.RenderKit;
import javax.faces.render.RenderKitFactory;
import javax.faces.render.Renderer;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.config.RuntimeConfig;
import org.apache.myfaces.context.servlet.ServletExternalContextImpl;

/**
 * A faces request without a container, for the tests: the MyFaces application, external context
 * and HTML render kit over in-memory servlet request, response, session and context objects.
 */
public class FakeFaces
{
	/**
	 * One value per parameter name; getParameterValues and getParameterMap wrap it in a
	 * one-element array, so a name can never carry several values.
	 */
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, String> headers = new HashMap<String, String>();
	public final Map<String, String> initParams = new HashMap<String, String>();
	public final Map<String, Object> requestAttributes = new HashMap<String, Object>();
	public final Map<String, Object> responseHeaders = new HashMap<String, Object>();
	/**
	 * Receives both the response writer set up in the constructor and every writer handed out by
	 * getWriter; responseBytes only gets what is written through getOutputStream.
	 */
	public final StringWriter responseText = new StringWriter();
	public final ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
	/**
	 * Must begin with the four-character context path "/app", because getServletPath strips the
	 * first four characters: "/app/page.jsf" gives "/page.jsf".
	 */
	public String requestURI = "/app/page.jsf";
	/**
	 * Overwritten by both setStatus and sendError, so after an error it holds the error code.
	 */
	public int status = 200;
	public final Context context;
	public final HttpServletRequest request;
	public final HttpServletResponse response;
	/**
	 * Private to this instance and shared by every call to the session proxy; the application map
	 * below backs the servlet context the same way.
	 */
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	private final Map<String, Object> applicationAttributes = new HashMap<String, Object>();

	/**
	 * Runs once, when the class loads, before any constructor asks FactoryFinder for a factory, so
	 * the application and render kit factories are always the MyFaces implementations named here.
	 */
	static
	{
		FactoryFinder.setFactory(FactoryFinder.APPLICATION_FACTORY, "org.apache.myfaces.application.ApplicationFactoryImpl");
		FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, "org.apache.myfaces.renderkit.RenderKitFactoryImpl");
	}

	public FakeFaces()
	{
		// Defaults that tests may overwrite; the servlet context proxy reads this map on every
		// call, so changes made after construction are still seen.
		initParams.put("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS", "false");
		initParams.put("javax.faces.DEFAULT_SUFFIX", ".xhtml");
		initParams.put("org.apache.myfaces.USE_ENCRYPTION", "false");
		// Put under the StateUtils attribute name so that state serialization finds a serial
		// factory in the application map.
		applicationAttributes.put(org.apache.myfaces.shared_impl.util.StateUtils.SERIAL_FACTORY,
				new org.apache.myfaces.shared_impl.util.serial.DefaultSerialFactory());
		// Anything other than the init-parameter methods falls through to the shared attribute
		// dispatch, and unknown methods end up returning null, false or zero.
		final ServletContext servletContext = (ServletContext) Fake(ServletContext.class, (name, a) -> {
			if (name.equals("getInitParameter")) return initParams.get(a[0]);
			if (name.equals("getInitParameterNames")) return Collections.enumeration(initParams.keySet());
			return Attributes(applicationAttributes, name, a);
		});
		final HttpSession session = (HttpSession) Fake(HttpSession.class, (name, a) -> {
			if (name.equals("getId")) return "s1";
			if (name.equals("getServletContext")) return servletContext;
			return Attributes(sessionAttributes, name, a);
		});
		// Methods are matched by name only, so overloads share one answer: getSession() and
		// getSession(boolean) both return the one session.
		request = (HttpServletRequest) Fake(HttpServletRequest.class, (name, a) -> {
			switch (name)
			{
				case "getParameter": return params.get(a[0]);
				case "getParameterNames": return Collections.enumeration(params.keySet());
				// Returns null for an absent name, and a one-element array otherwise.
				case "getParameterValues": return params.containsKey(a[0]) ? new String[] {params.get(a[0])} : null;
				// A fresh map is built on each call, so changing the returned map never touches
				// params.
				case "getParameterMap":
					Map<String, String[]> m = new HashMap<String, String[]>();
					for (Map.Entry<String, String> e : params.entrySet())
						m.put(e.getKey(), new String[] {e.getValue()});
					return m;
				case "getHeader": return headers.get(a[0]);
				case "getHeaders": return Collections.enumeration(headers.containsKey(a[0])
						? Collections.singletonList(headers.get(a[0])) : Collections.<String>emptyList());
				case "getHeaderNames": return Collections.enumeration(headers.keySet());
				case "getMethod": return "POST";
				case "getRequestURI": return requestURI;
				case "getContextPath": return "/app";
				case "getServletPath": return requestURI.substring(4);
				case "getLocale": return Locale.US;
				case "getLocales": return Collections.enumeration(Collections.singletonList(Locale.US));
				case "getSession": return session;
				case "getCharacterEncoding": return "UTF-8";
				default: return Attributes(requestAttributes, name, a);
			}
		});
		response = (HttpServletResponse) Fake(HttpServletResponse.class, (name, a) -> {
			switch (name)
			{
				// Each call returns a new PrintWriter over the same responseText.
				case "getWriter": return new PrintWriter(responseText);
				// Only write(int) is given, so every write to this stream ends up one byte at a
				// time in responseBytes.
				case "getOutputStream": return new ServletOutputStream()
				{
					public void write(int b)
					{
						responseBytes.write(b);
					}
				};
				// The content type is kept as an ordinary "Content-Type" entry; setHeader and
				// addHeader both replace, so each header name holds one value.
				case "setContentType": return responseHeaders.put("Content-Type", a[0]);
				case "setHeader": case "addHeader": return responseHeaders.put((String) a[0], a[1]);
				// Both sendError overloads take the code as their first argument, so the cast
				// holds for either.
				case "setStatus": case "sendError": status = (Integer) a[0]; return null;
				// URLs come back unchanged, with no session id added.
				case "encodeURL": case "encodeRedirectURL": return a[0];
				default: return null;
			}
		});
		// The Context constructor registers itself as the current instance, so from here on
		// FacesContext.getCurrentInstance() returns it.
		context = new Context(new ServletExternalContextImpl(servletContext, request, response));
		UIViewRoot root = new UIViewRoot();
		root.setViewId("/page.xhtml");
		root.setRenderKitId(RenderKitFactory.HTML_BASIC_RENDER_KIT);
		root.setLocale(Locale.US);
		context.setViewRoot(root);
		// renderKit() passes context to the factory, so this has to come after context is
		// assigned.
		context.setResponseWriter(renderKit().createResponseWriter(responseText, "text/html", "UTF-8"));
		// The HTML kit starts without these renderers; adding them lets plain output text and
		// UIForm components render.
		renderKit().addRenderer("javax.faces.Output", "javax.faces.Text", new org.apache.myfaces.renderkit.html.HtmlTextRenderer());
		renderKit().addRenderer("javax.faces.Form", "javax.faces.Form", new org.apache.myfaces.renderkit.html.HtmlFormRenderer());
		// the EL implementation a container gives the application (for #{...} method bindings)
		RuntimeConfig config = RuntimeConfig.getCurrentInstance(context.getExternalContext());
		// Set only when none is present, so an expression factory already in the runtime config is
		// kept.
		if (config.getExpressionFactory() == null)
			config.setExpressionFactory(new com.sun.el.ExpressionFactoryImpl());
	}

	/**
	 * Serves the four attribute methods for the context, session and request proxies over the
	 * given map; setAttribute and removeAttribute return the previous value, which is ignored when
	 * the interface method is void.
	 */
	private static Object Attributes(Map<String, Object> map, String name, Object[] a)
	{
		switch (name)
		{
			case "getAttribute": return map.get(a[0]);
			case "setAttribute": return map.put((String) a[0], a[1]);
			case "removeAttribute": return map.remove(a[0]);
			case "getAttributeNames": return Collections.enumeration(map.keySet());
			default: return null;
		}
	}

	/**
	 * The faces context of the fake request: messages, response writer and the phase flags.
	 */
	public class Context extends FacesContext
	{
		private final ExternalContext external;
		/**
		 * Insertion order keeps client ids in the order of their first message; a null key holds
		 * messages that belong to no component.
		 */
		private final Map<String, List<FacesMessage>> messages = new LinkedHashMap<String, List<FacesMessage>>();
		private UIViewRoot viewRoot;
		private ResponseWriter writer;
		private ResponseStream stream;
		private javax.el.ELContext elContext;
		private boolean renderResponse, responseComplete;

		Context(ExternalContext external)
		{
			this.external = external;
			// Makes this the thread's current FacesContext; release() clears it again.
			setCurrentInstance(this);
		}

		public javax.el.ELContext getELContext()
		{
			// Created on first use and then reused, so every caller sees one EL context bound to
			// the application's resolver.
			if (elContext == null)
				elContext = new org.apache.myfaces.el.unified.FacesELContext(getApplication().getELResolver(), this);
			return elContext;
		}

		public Application getApplication()
		{
			// Looked up on every call; the factory returns its single application.
			return ((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication();
		}

		public Iterator<String> getClientIdsWithMessages() { return messages.keySet().iterator(); }
		public ExternalContext getExternalContext() { return external; }
		public RenderKit getRenderKit() { return renderKit(); }
		public boolean getRenderResponse() { return renderResponse; }
		public boolean getResponseComplete() { return responseComplete; }
		public ResponseStream getResponseStream() { return stream; }
		public void setResponseStream(ResponseStream stream) { this.stream = stream; }
		public ResponseWriter getResponseWriter() { return writer; }
		public void setResponseWriter(ResponseWriter writer) { this.writer = writer; }
		public UIViewRoot getViewRoot() { return viewRoot; }
		public void setViewRoot(UIViewRoot root) { viewRoot = root; }
		public void release() { setCurrentInstance(null); }
		public void renderResponse() { renderResponse = true; }
		public void responseComplete() { responseComplete = true; }

		/**
		 * Severity compares by its rank, so INFO and ERROR together give ERROR; with no messages
		 * the result is null.
		 */
		public FacesMessage.Severity getMaximumSeverity()
		{
			FacesMessage.Severity max = null;
			for (Iterator<FacesMessage> it = getMessages(); it.hasNext();)
			{
				FacesMessage m = it.next();
				if (max == null || m.getSeverity().compareTo(max) > 0)
					max = m.getSeverity();
			}
			return max;
		}

		/**
		 * Copies every list in client-id order, so the returned iterator cannot change the stored
		 * messages.
		 */
		public Iterator<FacesMessage> getMessages()
		{
			List<FacesMessage> all = new ArrayList<FacesMessage>();
			for (List<FacesMessage> list : messages.values())
				all.addAll(list);
			return all.iterator();
		}

		public Iterator<FacesMessage> getMessages(String clientId)
		{
			List<FacesMessage> list = messages.get(clientId);
			return (list != null ? list : Collections.<FacesMessage>emptyList()).iterator();
		}

		/**
		 * Creates the list on a client id's first message; later messages with that id are
		 * appended in order.
		 */
		public void addMessage(String clientId, FacesMessage message)
		{
			if (!messages.containsKey(clientId))
				messages.put(clientId, new ArrayList<FacesMessage>());
			messages.get(clientId).add(message);
		}
	}

	/**
	 * @return the HTML render kit of the faces factory, created on first use
	 */
	public RenderKit renderKit()
	{
		// The first call creates an HtmlRenderKitImpl and registers it; later calls get that same
		// kit back, so renderers added through it accumulate.
		RenderKitFactory factory = (RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY);
		RenderKit kit = factory.getRenderKit(context, RenderKitFactory.HTML_BASIC_RENDER_KIT);
		if (kit == null)
		{
			kit = new org.apache.myfaces.renderkit.html.HtmlRenderKitImpl();
			factory.addRenderKit(RenderKitFactory.HTML_BASIC_RENDER_KIT, kit);
		}
		return kit;
	}

	/**
	 * Registers a renderer for a component (as faces-config does) and adds the component with
	 * the given id to a parent (the view root when null).
	 */
	public <T extends UIComponent> T add(UIComponent parent, T component, String id, Renderer renderer)
	{
		// The id is set before the component joins its parent, and a null parent means the view
		// root. A renderer is registered under the component's family and renderer type, replacing
		// any earlier one for that pair.
		component.setId(id);
		(parent != null ? parent : context.getViewRoot()).getChildren().add(component);
		if (renderer != null)
			renderKit().addRenderer(component.getFamily(), component.getRendererType(), renderer);
		return component;
	}

	/**
	 * @return the HTML the component (with its children) renders, as the view handler renders it
	 */
	public String render(UIComponent component) throws IOException
	{
		// Installs a new response writer over a local buffer and leaves it in place, so anything
		// written after this goes there and never reaches responseText.
		StringWriter html = new StringWriter();
		context.setResponseWriter(renderKit().createResponseWriter(html, "text/html", "UTF-8"));
		component.encodeAll(context);
		context.getResponseWriter().flush();
		return html.toString();
	}

	/**
	 * @return the event of a phase of the request, for a phase listener
	 */
	public PhaseEvent Phase(PhaseId phase)
	{
		// PhaseEvent needs a lifecycle as its source; this one does nothing and has no listeners.
		return new PhaseEvent(context, phase, new Lifecycle()
		{
			public void addPhaseListener(PhaseListener l) { }
			public void execute(FacesContext c) { }
			public PhaseListener[] getPhaseListeners() { return new PhaseListener[0]; }
			public void removePhaseListener(PhaseListener l) { }
			public void render(FacesContext c) { }
		});
	}

	/**
	 * Code a test supplies as a method binding; it gets the invocation arguments.
	 */
	public interface Call
	{
		Object call(Object[] args) throws Exception;
	}

	/**
	 * @return a method binding that runs the given code
	 */
	public static MethodBinding method(final Call code)
	{
		// Any exception from the code, checked or not, comes back wrapped in an
		// EvaluationException.
		return new TransientMethodBinding()
		{
			public Object invoke(FacesContext context, Object[] args)
			{
				try
				{
					return code.call(args);
				}
				catch (Exception e)
				{
					throw new javax.faces.el.EvaluationException(e);
				}
			}

			public Class getType(FacesContext context) { return Object.class; }
		};
	}

	/**
	 * @return a value binding over one slot of the given map (a bean property stand-in)
	 */
	public static ValueBinding value(final Map<String, Object> bean, final String name)
	{
		// Reads and writes the map on every call, so the test sees model updates at once; it is
		// never read-only.
		return new TransientValueBinding()
		{
			public Object getValue(FacesContext context) { return bean.get(name); }
			public void setValue(FacesContext context, Object value) { bean.put(name, value); }
		};
	}

	/**
	 * @return a value binding that reads a request scope variable (as #{name} does); like an EL
	 *         binding it is kept in the saved view
	 */
	public static ValueBinding variable(final String name)
	{
		return new Variable(name);
	}

	/**
	 * Serializable and not a StateHolder, so unlike the transient bindings below it goes into the
	 * saved view; it reads the request map on every call and ignores writes.
	 */
	static class Variable extends ValueBinding implements java.io.Serializable
	{
		private final String name;

		Variable(String name) { this.name = name; }
		public Object getValue(FacesContext context) { return context.getExternalContext().getRequestMap().get(name); }
		public void setValue(FacesContext context, Object value) { }
		public boolean isReadOnly(FacesContext context) { return true; }
		public Class getType(FacesContext context) { return Object.class; }
	}

	/** Bindings of the tests are not kept in the saved view. */
	abstract static class TransientValueBinding extends ValueBinding implements StateHolder
	{
		/**
		 * saveState returns null and isTransient is true, so saving the component's state drops
		 * the binding.
		 */
		public boolean isReadOnly(FacesContext context) { return false; }
		public Class getType(FacesContext context) { return Object.class; }
		public Object saveState(FacesContext context) { return null; }
		public void restoreState(FacesContext context, Object state) { }
		public boolean isTransient() { return true; }
		public void setTransient(boolean value) { }
	}

	abstract static class TransientMethodBinding extends MethodBinding implements StateHolder
	{
		public Object saveState(FacesContext context) { return null; }
		public void restoreState(FacesContext context, Object state) { }
		public boolean isTransient() { return true; }
		public void setTransient(boolean value) { }
	}

	/**
	 * Answers a proxy's calls by method name; args is never null.
	 */
	public interface Handler
	{
		Object call(String method, Object[] args) throws Exception;
	}

	/**
	 * @return an object of the given interface whose methods the handler answers by name;
	 *         unanswered methods return null, false or 0
	 */
	public static Object Fake(final Class type, final Handler handler)
	{
		// hashCode and equals are answered by identity before the handler is asked, so proxies
		// work as map keys and equal only themselves.
		return Proxy.newProxyInstance(FakeFaces.class.getClassLoader(), new Class[] {type}, (proxy, m, args) -> {
			if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
			if (m.getName().equals("equals")) return proxy == args[0];
			// Methods without arguments get an empty array in place of null.
			Object result = handler.call(m.getName(), args != null ? args : new Object[0]);
			if (m.getName().equals("toString") && result == null) return "fake " + type.getSimpleName();
			Class r = m.getReturnType();
			// Gives primitive results a zero default: an unanswered boolean method returns false,
			// a long one 0L, and an int one 0.
			if (result == null && r.isPrimitive() && r != void.class)
				return r == boolean.class ? Boolean.FALSE : r == long.class ? (Object) 0L : r == double.class ? (Object) 0.0 : (Object) 0;
			return result;
		});
	}
}
