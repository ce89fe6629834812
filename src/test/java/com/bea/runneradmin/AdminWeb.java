/*
 * Plays one signed-in browser of the runner admin web app. Each AdminWeb holds its own HTTP
 * session map, while the servlet context map and the audit list are shared by all instances.
 * request() builds proxy request and response objects over the current method, URI and parameters,
 * installs a small FacesContext whose variable resolver creates session beans from BEANS on
 * demand, and runs the given Action inside PersistenceSessionServletFilter. The constructor starts
 * RunnerApplication once and signs the user in through a login request, so later requests find the
 * security session it stored in the session map. Calls on one instance must run one at a time,
 * because each request replaces the per-request fields that the proxies read.
 */
package com.bea.runneradmin;

import com.bea.runneradmin.servlets.PersistenceSessionServletFilter;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.security.ISecuritySession;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.application.StateManager;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyResolver;
import javax.faces.el.ValueBinding;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionListener;
import javax.faces.render.RenderKit;
import javax.faces.validator.Validator;
import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One browser of the admin web app for the tests: a signed-in user's HTTP session with the
 * session-scoped managed beans of faces-config, and requests run through the app's
 * PersistenceSessionServletFilter with a minimal FacesContext (variable resolver, request,
 * session) as FacesServlet would set it.
 */
public class AdminWeb
{
    /** The audit records the runtime logged ("... administrator created Resource 7 (Sales Reports)"), in order. */
    public static final java.util.List<String> AUDIT = new java.util.ArrayList<String>();

    /**
     * Collects audit lines from events that reach the log4j root logger: a message containing
     * "Audit: " adds the text after it, so "x Audit: admin created Resource 7" gives "admin
     * created Resource 7". The list is static and unsynchronized and is never cleared here, so it
     * grows across all instances.
     */
    static
    {
        org.apache.log4j.Logger.getRootLogger().addAppender(new org.apache.log4j.AppenderSkeleton()
        {
            protected void append(org.apache.log4j.spi.LoggingEvent event)
            {
                String message = String.valueOf(event.getMessage());
                // 7 is the length of "Audit: ", so the substring starts right after the first
                // occurrence of the marker.
                if (message.contains("Audit: "))
                    AUDIT.add(message.substring(message.indexOf("Audit: ") + 7));
            }

            public void close()
            {
            }

            // No layout is needed, because only the raw message is read.
            public boolean requiresLayout()
            {
                return false;
            }
        });
    }

    /** The managed beans (session scope), by the names the code and faces-config use. */
    private static final Map<String, String> BEANS = new HashMap<String, String>();

    /**
     * Maps names to the classes of the session-scoped beans; bean() creates one with its
     * no-argument constructor on first lookup.
     */
    static
    {
        String b = "com.bea.runneradmin.beans.";
        String m = "com.bea.runneradmin.model.reference.";
        Object[][] beans = {
            {"navigationbean", b + "common.NavigationBean"}, {"localizationbean", b + "common.LocalizationStringsBean"},
            {"helpbean", b + "common.HelpBean"}, {"securitybean", b + "common.SecurityBean"},
            {"usergrouppickermodel", m + "RunnerUserGroupPickerModel"}, {"userpickermodel", m + "RunnerUserPickerModel"},
            {"grouppickermodel", m + "RunnerGroupPickerModel"},
            {"resourcelist", b + "lists.ResourceListBean"}, {"editresource", b + "editors.EditResourceBean"},
            {"policylist", b + "lists.PolicyListBean"}, {"editpolicy", b + "editors.EditPolicyBean"},
            {"exprulelist", b + "lists.ExperienceRuleListBean"}, {"editexprule", b + "editors.EditExperienceRuleBean"},
            {"pageletlist", b + "lists.PageletListBean"}, {"editpagelet", b + "editors.EditPageletBean"},
            {"rulelibrary", b + "lists.RuleLibraryBean"}, {"editrule", b + "editors.EditRuleBean"},
            {"rolelist", b + "lists.administration.RoleListBean"}, {"editmigration", b + "editors.EditMigrationBean"},
            {"resourcespage", b + "pages.ResourcesPageBean"}, {"policiespage", b + "pages.PoliciesPageBean"},
            {"exprulespage", b + "pages.ExperienceRulesPageBean"}, {"pageletspage", b + "pages.PageletsPageBean"},
            {"policyrulelibrarypage", b + "pages.PolicyRuleLibraryPageBean"},
            {"administratorspage", b + "pages.AdministratorsPageBean"}, {"migrationpage", b + "pages.MigrationPageBean"},
        };
        // Copies the pairs into BEANS; a repeated name would keep the later class.
        for (Object[] bean : beans)
        {
            BEANS.put((String) bean[0], (String) bean[1]);
        }
    }

    /** What a request does inside the filter. */
    public interface Action
    {
        /**
         * May throw checked exceptions, which request() rethrows after the filter returns.
         */
        void run() throws Exception;
    }

    /**
     * Static, so every AdminWeb shares one application map, as the browsers of one web app share
     * its servlet context; the wrapper locks the map on each single call.
     */
    private static final Map<String, Object> SERVLET_CONTEXT_ATTRIBUTES = Collections.synchronizedMap(new HashMap<String, Object>());

    private final String user;
    /**
     * Per browser: holds the beans that bean() creates and whatever the app stores in the session,
     * including the security session from sign-in.
     */
    private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    /**
     * These are replaced by each request(); the request proxy and External read them when called,
     * not when built.
     */
    private Map<String, Object> requestAttributes;
    private Map<String, String[]> parameters;
    private String method;
    private String uri;

    /** Starts the web app once (its context listener's work) and signs the user in as the login handshake does. */
    public AdminWeb(final String user, final String password) throws Exception
    {
        // Locking on the class keeps two instances built at the same time from both starting the
        // application.
        synchronized (AdminWeb.class)
        {
            if (RunnerApplication.INSTANCE == null)
            {
                RunnerApplication.init();
            }
        }
        // Set before the login request, because the session id, the remote user and the request
        // proxy all read it.
        this.user = user;
        request("GET", "/run/login", new Action()
        {
            public void run()
            {
                // A null security session means the credentials were refused; the exception leaves
                // the filter as a RuntimeException.
                ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getNewSecuritySession(user, password);
                if (session == null)
                {
                    throw new IllegalStateException("Sign-in refused for " + user);
                }
                // The current FacesContext here is the Faces object that request() installed for
                // this login request.
                HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
                JSFSecuritySessionManager.INSTANCE.setSecuritySessionOnServlet(request, user, session);
            }
        });
    }

    /** The session bean of that name, made on first use (inside a request). */
    public Object bean(String name)
    {
        // Returns what the session holds under the name; only a name that is in BEANS and not yet
        // held gets a new instance, which is stored so later calls get the same object. Any other
        // unknown name gives null.
        Object bean = sessionAttributes.get(name);
        if (bean == null && BEANS.containsKey(name))
        {
            try
            {
                // Reflection failures, such as a missing class or constructor, become an
                // IllegalStateException that names the bean.
                bean = Class.forName(BEANS.get(name)).newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot make bean " + name, e);
            }
            sessionAttributes.put(name, bean);
        }
        return bean;
    }

    /** Runs one request (a GET opens a page, a POST is a form action) through the persistence filter. */
    public void request(String method, String uri, final Action action) throws Exception
    {
        // A fresh empty map, so getParameter answers null for every name.
        request(method, uri, new HashMap<String, String[]>(), action);
    }

    public void request(String method, String uri, Map<String, String[]> parameters, final Action action) throws Exception
    {
        // These fields are set before anything is built, because the proxies and External read
        // them while the action runs.
        this.method = method;
        this.uri = uri;
        this.parameters = parameters;
        this.requestAttributes = new HashMap<String, Object>();
        HttpServletRequest request = proxy(HttpServletRequest.class, new RequestHandler());
        // The response ignores every call and answers null; a response method with a primitive
        // return type would make the proxy throw.
        HttpServletResponse response = proxy(HttpServletResponse.class, new InvocationHandler()
        {
            public Object invoke(Object p, Method m, Object[] a)
            {
                return null;
            }
        });
        // Building Faces makes it the current FacesContext for this thread, and the filter and the
        // action reach it through FacesContext.getCurrentInstance().
        Faces faces = new Faces(new External(request, response));
        // The chain's doFilter can pass on only unchecked exceptions, so a checked one from the
        // action is kept here and thrown after the filter returns; unchecked ones go straight
        // through the filter.
        final Exception[] failure = new Exception[1];
        try
        {
            new PersistenceSessionServletFilter().doFilter(request, response, new FilterChain()
            {
                public void doFilter(ServletRequest rq, ServletResponse rs)
                {
                    try
                    {
                        action.run();
                    }
                    catch (RuntimeException e)
                    {
                        throw e;
                    }
                    catch (Exception e)
                    {
                        failure[0] = e;
                    }
                }
            });
        }
        finally
        {
            // Clears the current FacesContext even when the filter throws, so the next request on
            // this thread does not start with a stale context.
            faces.release();
        }
        // Rethrown only after the filter has finished its own work for the request.
        if (failure[0] != null)
        {
            throw failure[0];
        }
    }

    /** Opens the page of that page bean as a GET does: the page's lifecycle runs before rendering. */
    public void open(final String pageBean, String uri) throws Exception
    {
        // The named bean has to be a PageBean; a name missing from BEANS gives null, and the
        // action then fails.
        request("GET", uri, new Action()
        {
            public void run()
            {
                ((com.bea.runneradmin.beans.pages.PageBean) bean(pageBean)).beforeRenderResponse();
            }
        });
    }

    /** Whether the signed-in user gets the administration tab (the security bean of a fresh session). */
    public boolean isRoleListViewable() throws Exception
    {
        // A one-element array lets the anonymous action pass its answer out.
        final boolean[] result = new boolean[1];
        request("GET", "/run/resources/resources.faces", new Action()
        {
            public void run()
            {
                // A securitybean is created only if this session has none yet; otherwise the one
                // already held answers.
                result[0] = ((com.bea.runneradmin.beans.common.SecurityBean) bean("securitybean")).isRoleListViewable();
            }
        });
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler)
    {
        // The handler answers every interface method; the cast holds because the proxy implements
        // exactly this type.
        return (T) Proxy.newProxyInstance(AdminWeb.class.getClassLoader(), new Class[] {type}, handler);
    }

    /**
     * Handler logic shared by the proxies: the four attribute methods work on the given map, other
     * boolean methods answer false, int methods answer 0, and everything else answers null, so the
     * proxy throws for a call that returns another primitive such as long.
     */
    private static Object answer(Method m, Map<String, Object> attributes, Object[] a)
    {
        String n = m.getName();
        if (n.equals("getAttribute"))
        {
            return attributes.get(a[0]);
        }
        if (n.equals("setAttribute"))
        {
            attributes.put((String) a[0], a[1]);
            return null;
        }
        if (n.equals("removeAttribute"))
        {
            attributes.remove(a[0]);
            return null;
        }
        if (n.equals("getAttributeNames"))
        {
            // Enumerates the map's live key set, so changing attributes while iterating fails with
            // ConcurrentModificationException.
            return Collections.enumeration(attributes.keySet());
        }
        if (m.getReturnType() == boolean.class)
        {
            return Boolean.FALSE;
        }
        if (m.getReturnType() == int.class)
        {
            return Integer.valueOf(0);
        }
        return null;
    }

    /**
     * One proxy per instance, but it is backed by the static map, so all instances see the same
     * context attributes.
     */
    private final ServletContext servletContext = proxy(ServletContext.class, new InvocationHandler()
    {
        public Object invoke(Object p, Method m, Object[] a)
        {
            return answer(m, SERVLET_CONTEXT_ATTRIBUTES, a);
        }
    });

    /**
     * The session answers with its context and with an id built from the user, "session-admin" for
     * user "admin"; two instances for the same user share that id but not their attribute maps.
     */
    private final HttpSession session = proxy(HttpSession.class, new InvocationHandler()
    {
        public Object invoke(Object p, Method m, Object[] a)
        {
            if (m.getName().equals("getServletContext"))
            {
                return servletContext;
            }
            if (m.getName().equals("getId"))
            {
                return "session-" + user;
            }
            return answer(m, sessionAttributes, a);
        }
    });

    private final class RequestHandler implements InvocationHandler
    {
        public Object invoke(Object p, Method m, Object[] a)
        {
            String n = m.getName();
            // The same session object comes back for getSession() and getSession(boolean),
            // whatever the argument.
            if (n.equals("getSession"))
            {
                return session;
            }
            if (n.equals("getRemoteUser"))
            {
                return user;
            }
            if (n.equals("getMethod"))
            {
                return method;
            }
            if (n.equals("getRequestURI"))
            {
                return uri;
            }
            if (n.equals("getLocale"))
            {
                return Locale.ENGLISH;
            }
            if (n.equals("getParameterMap"))
            {
                return parameters;
            }
            if (n.equals("getParameter"))
            {
                // Only the first value of a parameter is returned; a missing name or an empty
                // array gives null.
                String[] v = parameters.get(a[0]);
                return v == null || v.length == 0 ? null : v[0];
            }
            // Every other call is treated as attribute access on this request's map, with defaults
            // from answer().
            return answer(m, requestAttributes, a);
        }
    }

    /**
     * ExternalContext of the minimal FacesContext; its maps are the AdminWeb fields themselves, so
     * changes made through getSessionMap() or getRequestMap() show up in bean() and in the
     * proxies.
     */
    private final class External extends ExternalContext
    {
        private final HttpServletRequest request;
        private final HttpServletResponse response;

        External(HttpServletRequest request, HttpServletResponse response)
        {
            this.request = request;
            this.response = response;
        }

        public Object getRequest()
        {
            return request;
        }

        public Object getResponse()
        {
            return response;
        }

        /**
         * Ignores create, because a session always exists.
         */
        public Object getSession(boolean create)
        {
            return session;
        }

        public Object getContext()
        {
            return servletContext;
        }

        public String getRemoteUser()
        {
            return user;
        }

        public String getInitParameter(String name)
        {
            return null;
        }

        public Map<String, Object> getRequestMap()
        {
            return requestAttributes;
        }

        public Map<String, Object> getSessionMap()
        {
            return sessionAttributes;
        }

        public Map<String, Object> getApplicationMap()
        {
            return SERVLET_CONTEXT_ATTRIBUTES;
        }

        public Map<String, String> getRequestParameterMap()
        {
            // Built fresh on each call from the first value of each parameter: {"id": ["7","8"]}
            // gives {"id": "7"}, and writes to the returned map are lost.
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, String[]> e : parameters.entrySet())
            {
                map.put(e.getKey(), e.getValue().length == 0 ? null : e.getValue()[0]);
            }
            return map;
        }

        public Map<String, String[]> getRequestParameterValuesMap()
        {
            return parameters;
        }

        public Iterator<String> getRequestParameterNames()
        {
            return parameters.keySet().iterator();
        }

        public Locale getRequestLocale()
        {
            return Locale.ENGLISH;
        }

        public Iterator<Locale> getRequestLocales()
        {
            return Collections.singletonList(Locale.ENGLISH).iterator();
        }

        public String encodeActionURL(String url)
        {
            return url;
        }

        public String encodeNamespace(String name)
        {
            return name;
        }

        public String encodeResourceURL(String url)
        {
            return url;
        }

        /**
         * With an empty context path and no path info, the whole URI counts as the servlet path:
         * "/run/login" stays "/run/login".
         */
        public String getRequestContextPath()
        {
            return "";
        }

        public String getRequestPathInfo()
        {
            return null;
        }

        public String getRequestServletPath()
        {
            return uri;
        }

        public void dispatch(String path)
        {
            // Forwarding is not modelled, so any code path that dispatches fails here.
            throw new UnsupportedOperationException();
        }

        public String getAuthType()
        {
            // Reports form authentication, although getUserPrincipal below stays null.
            return "FORM";
        }

        public Map getInitParameterMap()
        {
            return Collections.emptyMap();
        }

        public Map<String, Object> getRequestCookieMap()
        {
            return Collections.emptyMap();
        }

        public Map<String, String> getRequestHeaderMap()
        {
            return Collections.emptyMap();
        }

        public Map<String, String[]> getRequestHeaderValuesMap()
        {
            return Collections.emptyMap();
        }

        public URL getResource(String path)
        {
            return null;
        }

        public InputStream getResourceAsStream(String path)
        {
            return null;
        }

        public Set<String> getResourcePaths(String path)
        {
            return Collections.emptySet();
        }

        public Principal getUserPrincipal()
        {
            return null;
        }

        public boolean isUserInRole(String role)
        {
            return false;
        }

        public void log(String message)
        {
        }

        public void log(String message, Throwable t)
        {
        }

        /**
         * Redirects are dropped silently, so a request ends where its action returns.
         */
        public void redirect(String url)
        {
        }
    }

    /**
     * Minimal FacesContext for one request: a new empty view root and a new App each time, with no
     * messages, render kit, writer or stream, and no flags; the setters for these do nothing.
     */
    private final class Faces extends FacesContext
    {
        private final ExternalContext external;
        private UIViewRoot viewRoot = new UIViewRoot();
        private final Application application = new App();

        Faces(ExternalContext external)
        {
            this.external = external;
            // FacesContext keeps the current instance per thread; release() clears it again.
            setCurrentInstance(this);
        }

        public Application getApplication()
        {
            return application;
        }

        public ExternalContext getExternalContext()
        {
            return external;
        }

        public Iterator<String> getClientIdsWithMessages()
        {
            return Collections.<String>emptyList().iterator();
        }

        public FacesMessage.Severity getMaximumSeverity()
        {
            return null;
        }

        public Iterator<FacesMessage> getMessages()
        {
            return Collections.<FacesMessage>emptyList().iterator();
        }

        public Iterator<FacesMessage> getMessages(String clientId)
        {
            return getMessages();
        }

        public RenderKit getRenderKit()
        {
            return null;
        }

        /**
         * Always false, and renderResponse() and responseComplete() record nothing, so code that
         * checks these flags after setting them sees false.
         */
        public boolean getRenderResponse()
        {
            return false;
        }

        public boolean getResponseComplete()
        {
            return false;
        }

        public ResponseStream getResponseStream()
        {
            return null;
        }

        public void setResponseStream(ResponseStream stream)
        {
        }

        public ResponseWriter getResponseWriter()
        {
            return null;
        }

        public void setResponseWriter(ResponseWriter writer)
        {
        }

        public UIViewRoot getViewRoot()
        {
            return viewRoot;
        }

        public void setViewRoot(UIViewRoot root)
        {
            // The only state that can be set; a view root set by the action lasts until release.
            viewRoot = root;
        }

        public void addMessage(String clientId, FacesMessage message)
        {
        }

        public void release()
        {
            setCurrentInstance(null);
        }

        public void renderResponse()
        {
        }

        public void responseComplete()
        {
        }
    }

    /**
     * An Application whose only working part is the variable resolver; every other method answers
     * null or an empty value, or throws.
     */
    private final class App extends Application
    {
        private final VariableResolver resolver = new VariableResolver()
        {
            public Object resolveVariable(FacesContext context, String name)
            {
                // Every EL variable is a session bean read or created through bean(); a name that
                // is neither in BEANS nor in the session resolves to null.
                return bean(name);
            }
        };

        public VariableResolver getVariableResolver()
        {
            return resolver;
        }

        public void setVariableResolver(VariableResolver r)
        {
        }

        public ActionListener getActionListener()
        {
            return null;
        }

        public void setActionListener(ActionListener l)
        {
        }

        public Locale getDefaultLocale()
        {
            return Locale.ENGLISH;
        }

        public void setDefaultLocale(Locale l)
        {
        }

        public String getDefaultRenderKitId()
        {
            return null;
        }

        public void setDefaultRenderKitId(String id)
        {
        }

        public String getMessageBundle()
        {
            return null;
        }

        public void setMessageBundle(String b)
        {
        }

        public NavigationHandler getNavigationHandler()
        {
            return null;
        }

        public void setNavigationHandler(NavigationHandler h)
        {
        }

        public PropertyResolver getPropertyResolver()
        {
            return null;
        }

        public void setPropertyResolver(PropertyResolver r)
        {
        }

        public ViewHandler getViewHandler()
        {
            // There is no view handler or state manager, so code that relies on them gets null.
            return null;
        }

        public void setViewHandler(ViewHandler h)
        {
        }

        public StateManager getStateManager()
        {
            return null;
        }

        public void setStateManager(StateManager m)
        {
        }

        public void addComponent(String type, String cls)
        {
        }

        public UIComponent createComponent(String type)
        {
            // No components can be created in this app.
            throw new FacesException("No components in the test web app");
        }

        public UIComponent createComponent(ValueBinding b, FacesContext c, String type)
        {
            throw new FacesException("No components in the test web app");
        }

        public Iterator<String> getComponentTypes()
        {
            return Collections.<String>emptyList().iterator();
        }

        public void addConverter(String id, String cls)
        {
        }

        public void addConverter(Class type, String cls)
        {
        }

        public Converter createConverter(String id)
        {
            return null;
        }

        public Converter createConverter(Class type)
        {
            return null;
        }

        public Iterator<String> getConverterIds()
        {
            return Collections.<String>emptyList().iterator();
        }

        public Iterator<Class> getConverterTypes()
        {
            return Collections.<Class>emptyList().iterator();
        }

        public MethodBinding createMethodBinding(String ref, Class[] params)
        {
            // Method and value bindings cannot be created, so code that builds EL expressions at
            // run time fails.
            throw new UnsupportedOperationException();
        }

        public Iterator<Locale> getSupportedLocales()
        {
            return Collections.singletonList(Locale.ENGLISH).iterator();
        }

        public void setSupportedLocales(java.util.Collection<Locale> locales)
        {
        }

        public void addValidator(String id, String cls)
        {
        }

        public Validator createValidator(String id)
        {
            return null;
        }

        public Iterator<String> getValidatorIds()
        {
            return Collections.<String>emptyList().iterator();
        }

        public ValueBinding createValueBinding(String ref)
        {
            throw new UnsupportedOperationException();
        }
    }
}
