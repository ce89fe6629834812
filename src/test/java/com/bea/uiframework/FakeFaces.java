/*
 * Builds a FacesContext for tests. Its constructor makes it the thread's current instance and
 * loads component types, renderers and phase listeners from two faces-config files. Tests shape a
 * request by filling the public maps params, attributes and beans. They call render to get the
 * markup of one component subtree, and phase to drive the listeners by hand. Nothing runs on its
 * own: decode, application and phase turns happen only when a test calls them, in the order it
 * chooses. Value bindings read back from the same maps through PathExpressions, and release must
 * be called to clear the current instance.
 */
package com.bea.uiframework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.render.RenderKit;
import javax.faces.render.Renderer;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.myfaces.application.ApplicationImpl;
import org.apache.myfaces.config.RuntimeConfig;
import org.apache.myfaces.context.servlet.ServletExternalContextImpl;
import org.apache.myfaces.renderkit.html.HtmlRenderKitImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A FacesContext for one request at a time, over MyFaces' own application, HTML render kit and
 * servlet external context (the servlet objects are map-backed proxies). Components, renderers and
 * phase listeners come from MyFaces' standard faces-config and the admin app's
 * uiframework-faces-config.xml. "#{name.path}" resolves name in the request, then in beans.
 */
public class FakeFaces extends FacesContext {
    /**
     * Request parameters, answered by getParameter and getParameterNames on the servlet proxies.
     */
    public final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Request attributes backing the request proxy, and also the first place a "#{name}" lookup
     * searches.
     */
    public final Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * The second place a "#{name}" lookup searches; clearing attributes between requests leaves
     * these in place.
     */
    public final Map<String, Object> beans = new HashMap<String, Object>();
    /**
     * Filled by register in file order; phase calls them in that same order for both the before
     * and the after turn.
     */
    public final List<PhaseListener> phaseListeners = new ArrayList<PhaseListener>();
    /**
     * Attributes of the servlet context proxy, which MyFaces sees as the application map.
     */
    private final Map<String, Object> appAttributes = new HashMap<String, Object>();
    private final ExternalContext external;
    private final Application application;
    /**
     * Owned here, and renderers are registered straight into it; getRenderKit always returns it,
     * whatever render kit id the view root holds.
     */
    private final HtmlRenderKitImpl renderKit = new HtmlRenderKitImpl();
    private UIViewRoot viewRoot = new UIViewRoot();
    /**
     * Replaced on each render call and left set afterwards; null until the first render.
     */
    private ResponseWriter writer;
    /**
     * Set only by renderResponse() and responseComplete(), and never reset for the life of this
     * context.
     */
    private boolean renderResponse, responseComplete;
    /**
     * The resolver and both mappers are null, so this context only carries the FacesContext.
     * PathExpressions does its own lookup.
     */
    private final ELContext elContext = new ELContext() {
        public javax.el.ELResolver getELResolver() { return null; }
        public javax.el.FunctionMapper getFunctionMapper() { return null; }
        public javax.el.VariableMapper getVariableMapper() { return null; }
    };

    public FakeFaces() throws Exception {
        // Comes first so that MyFaces code called further down, when it asks for the current
        // context, finds this one.
        setCurrentInstance(this);
        // Lets EL code reach this FacesContext from the ELContext under the FacesContext key.
        elContext.putContext(FacesContext.class, this);
        // The request proxy is backed by attributes and params; the response has no attributes, so
        // it gets no map.
        external = new ServletExternalContextImpl((ServletContext) proxy(ServletContext.class, appAttributes),
                (ServletRequest) proxy(javax.servlet.http.HttpServletRequest.class, attributes),
                (ServletResponse) proxy(javax.servlet.http.HttpServletResponse.class, null));
        // The expression factory is put into the runtime config kept for this external context
        // before the application is built, so the application's value expressions come from
        // PathExpressions.
        RuntimeConfig.getCurrentInstance(external).setExpressionFactory(new PathExpressions());
        application = new ApplicationImpl();
        // MyFaces' own standard configuration, read from its jar on the classpath and closed even
        // when parsing fails.
        InputStream standard = ApplicationImpl.class.getResourceAsStream("/META-INF/standard-faces-config.xml");
        try {
            register(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(standard));
        } finally {
            standard.close();
        }
        // A path relative to the working directory, so the tests must run from the project root.
        register(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapps/runneradmin/WEB-INF/uiframework-faces-config.xml")));
        // Sets the view root's render kit id to HTML_BASIC.
        viewRoot.setRenderKitId("HTML_BASIC");
    }

    /**
     * Searches the whole document by tag name. Component types are mapped to class names;
     * renderers and phase listeners are created at once through their no-argument constructors.
     * Whatever a constructor or class lookup throws comes out of the FakeFaces constructor.
     */
    private void register(Document config) throws Exception {
        NodeList components = config.getElementsByTagName("component");
        for (int i = 0; i < components.getLength(); i++) {
            Element c = (Element) components.item(i);
            application.addComponent(text(c, "component-type"), text(c, "component-class"));
        }
        NodeList renderers = config.getElementsByTagName("renderer");
        for (int i = 0; i < renderers.getLength(); i++) {
            Element r = (Element) renderers.item(i);
            renderKit.addRenderer(text(r, "component-family"), text(r, "renderer-type"),
                    (Renderer) Class.forName(text(r, "renderer-class")).newInstance());
        }
        NodeList listeners = config.getElementsByTagName("phase-listener");
        for (int i = 0; i < listeners.getLength(); i++) {
            // The element's trimmed text is the listener's class name.
            phaseListeners.add((PhaseListener) Class.forName(listeners.item(i).getTextContent().trim()).newInstance());
        }
    }

    private static String text(Element e, String tag) {
        // The first descendant element with that tag, with its text trimmed.
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** A servlet object whose attributes (and, for the request, parameters) live in maps. */
    private Object proxy(Class<?> type, final Map<String, Object> attrs) {
        // All proxies share one handler, so any method not listed returns a default whatever the
        // interface.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "getAttribute": return attrs.get(a[0]);
                case "setAttribute": attrs.put((String) a[0], a[1]); return null;
                case "removeAttribute": attrs.remove(a[0]); return null;
                // The keys are copied into a new list, so the map may change while the enumeration
                // is being read.
                case "getAttributeNames": return Collections.enumeration(new ArrayList<String>(attrs.keySet()));
                case "getParameter": return params.get(a[0]);
                case "getParameterNames": return Collections.enumeration(new ArrayList<String>(params.keySet()));
                case "getInitParameterNames": return Collections.enumeration(Collections.emptyList());
                // Every request looks like a POST with an empty context path, UTF-8 encoding and
                // an English locale.
                case "getMethod": return "POST";
                case "getContextPath": return "";
                case "getCharacterEncoding": return "UTF-8";
                case "getLocale": return java.util.Locale.ENGLISH;
                // URLs come back unchanged.
                case "encodeURL": case "encodeRedirectURL": return a[0];
                default:
                    Class<?> r = m.getReturnType();
                    // A proxy cannot return null for a primitive boolean, int or long, so these
                    // get false, 0 and 0L; every other return type gets null.
                    return r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
            }
        });
    }

    /** Encodes the component and its subtree and returns the markup. */
    public String render(UIComponent component) throws IOException {
        StringWriter out = new StringWriter();
        // A fresh writer over a fresh buffer, so each call returns only this subtree's markup.
        writer = renderKit.createResponseWriter(out, "text/html", "UTF-8");
        org.apache.myfaces.shared_impl.renderkit.RendererUtils.renderChild(this, component);
        // Flushes so that any output still held by the writer reaches the StringWriter before it
        // is read.
        writer.flush();
        return out.toString();
    }

    /** Runs the configured phase listeners' before or after turn of a phase. */
    public void phase(PhaseId phaseId, boolean before) {
        // Only getPhaseListeners does anything; events carry this lifecycle, so a listener that
        // asks it for listeners gets the configured list.
        Lifecycle lifecycle = new Lifecycle() {
            public void addPhaseListener(PhaseListener l) { }
            public void execute(FacesContext c) { }
            public PhaseListener[] getPhaseListeners() { return phaseListeners.toArray(new PhaseListener[0]); }
            public void removePhaseListener(PhaseListener l) { }
            public void render(FacesContext c) { }
        };
        for (PhaseListener listener : phaseListeners) {
            // A new event for each listener, all with the same phase and this context as source.
            PhaseEvent event = new PhaseEvent(this, phaseId, lifecycle);
            if (before) {
                listener.beforePhase(event);
            } else {
                listener.afterPhase(event);
            }
        }
    }

    public Application getApplication() { return application; }
    public ExternalContext getExternalContext() { return external; }
    public RenderKit getRenderKit() { return renderKit; }
    public UIViewRoot getViewRoot() { return viewRoot; }
    public void setViewRoot(UIViewRoot root) { viewRoot = root; }
    public ResponseWriter getResponseWriter() { return writer; }
    public void setResponseWriter(ResponseWriter w) { writer = w; }
    /**
     * There is no response stream; all output goes through the writer set by render.
     */
    public ResponseStream getResponseStream() { return null; }
    public void setResponseStream(ResponseStream s) { }
    public ELContext getELContext() { return elContext; }
    /**
     * addMessage discards its message, so no messages are ever listed and the maximum severity is
     * always null.
     */
    public Iterator getClientIdsWithMessages() { return Collections.emptyList().iterator(); }
    public FacesMessage.Severity getMaximumSeverity() { return null; }
    public Iterator getMessages() { return Collections.emptyList().iterator(); }
    public Iterator getMessages(String clientId) { return Collections.emptyList().iterator(); }
    public void addMessage(String clientId, FacesMessage message) { }
    public boolean getRenderResponse() { return renderResponse; }
    public boolean getResponseComplete() { return responseComplete; }
    public void renderResponse() { renderResponse = true; }
    public void responseComplete() { responseComplete = true; }
    /**
     * Only clears the thread's current instance; the maps and view root are kept.
     */
    public void release() { setCurrentInstance(null); }

    /** "#{name}" or "#{name.property.path}", read-only. */
    static class PathExpressions extends ExpressionFactory {
        /**
         * Returns the object as given, with no conversion to the target type.
         */
        public Object coerceToType(Object obj, Class targetType) { return obj; }
        /**
         * Method bindings are not supported and fail as soon as they are created.
         */
        public MethodExpression createMethodExpression(ELContext c, String e, Class r, Class[] p) { throw new UnsupportedOperationException(e); }
        public ValueExpression createValueExpression(Object instance, Class type) { throw new UnsupportedOperationException(); }
        /**
         * The ELContext and expected type are ignored; only the string is kept, and it is parsed
         * again on every getValue.
         */
        public ValueExpression createValueExpression(ELContext c, final String expression, Class type) {
            return new ValueExpression() {
                public Object getValue(ELContext elContext) {
                    // Reads whichever FakeFaces is current on the thread at evaluation time, not
                    // the ELContext passed in.
                    FakeFaces faces = (FakeFaces) FacesContext.getCurrentInstance();
                    // Drops "#{" and "}" and splits once at the first dot: "#{row.Name}" gives
                    // ["row", "Name"], and "#{page}" gives ["page"]. The rest may be a nested
                    // path, which PropertyUtils walks.
                    String[] path = expression.substring(2, expression.length() - 1).split("\\.", 2);
                    // Uses containsKey, so an attribute mapped to null still hides a bean of the
                    // same name.
                    Object value = faces.attributes.containsKey(path[0]) ? faces.attributes.get(path[0]) : faces.beans.get(path[0]);
                    try {
                        // A single name or a null value returns the value as is. Otherwise
                        // PropertyUtils reads the path, looking keys up directly on Map values,
                        // and its failures come back as IllegalArgumentException naming the
                        // expression.
                        return path.length == 1 || value == null ? value : PropertyUtils.getProperty(value, path[1]);
                    } catch (Exception e) {
                        throw new IllegalArgumentException(expression, e);
                    }
                }
                public void setValue(ELContext elContext, Object value) { throw new UnsupportedOperationException(expression); }
                public boolean isReadOnly(ELContext elContext) { return true; }
                public Class getType(ELContext elContext) { return Object.class; }
                public Class getExpectedType() { return Object.class; }
                public String getExpressionString() { return expression; }
                // Equality is by identity, so two expressions with the same text are not equal;
                // hashCode uses the text, which stays consistent with that.
                public boolean equals(Object o) { return o == this; }
                public int hashCode() { return expression.hashCode(); }
                public boolean isLiteralText() { return false; }
            };
        }
    }
}
