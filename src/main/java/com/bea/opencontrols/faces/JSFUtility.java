package com.bea.opencontrols.faces;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.ajax.AjaxEvent;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.internationalization.XPTimeZone;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPDateFormat;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.EvaluationException;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.PhaseId;
import javax.faces.render.RenderKit;
import javax.faces.render.RenderKitFactory;
import javax.servlet.http.HttpServletRequest;

/**
 * This class contains common methods used by multiple components and
 * renderers.
 */
public class JSFUtility
{
    /**
     * Maps lower-case type names, short or fully qualified, to the conversion codes below.
     * convertTagAttribute lower-cases the requested type before the lookup, so every key here must
     * be lower case or it can never match.
     */
    private static final HashMap TAG_CONVERT_TYPES = new HashMap();
    private static final int STRING    = 0;
    private static final int BYTE      = 1;
    private static final int SHORT     = 2;
    private static final int INTEGER   = 3;
    private static final int FLOAT     = 4;
    private static final int DOUBLE    = 5;
    private static final int CHARACTER = 6;
    private static final int IXPLIST   = 7;
    private static final int IXPDICTIONARY = 8;
    private static final int STRING_ARRAY = 9;
    private static final int UNIT = 10;
    private static final int COLOR = 11;
    private static final int BORDERSTYLE = 12;
    private static final int XPDATETIME = 13;
    private static final int BOOLEAN = 14;
    private static final int LONG = 15;
    private static final int XPLOCALE = 16;

    private static  IOKLogger logger = OpenControls.GetUtilLogger(JSFUtility.class);

    static {
        TAG_CONVERT_TYPES.put("string", new Integer(STRING));
        TAG_CONVERT_TYPES.put("java.lang.string", new Integer(STRING));

        // Object-typed attributes are given the STRING code, so they receive the raw attribute
        // text unchanged.
        TAG_CONVERT_TYPES.put("object", new Integer(STRING));
        TAG_CONVERT_TYPES.put("java.lang.object", new Integer(STRING));

        TAG_CONVERT_TYPES.put("boolean", new Integer(BOOLEAN));
        TAG_CONVERT_TYPES.put("java.lang.boolean", new Integer(BOOLEAN));

        TAG_CONVERT_TYPES.put("byte", new Integer(BYTE));
        TAG_CONVERT_TYPES.put("java.lang.byte", new Integer(BYTE));

        TAG_CONVERT_TYPES.put("short", new Integer(SHORT));
        TAG_CONVERT_TYPES.put("java.lang.short", new Integer(SHORT));

        TAG_CONVERT_TYPES.put("int", new Integer(INTEGER));
        TAG_CONVERT_TYPES.put("integer", new Integer(INTEGER));
        TAG_CONVERT_TYPES.put("java.lang.integer", new Integer(INTEGER));

        TAG_CONVERT_TYPES.put("float", new Integer(FLOAT));
        TAG_CONVERT_TYPES.put("java.lang.float", new Integer(FLOAT));

        TAG_CONVERT_TYPES.put("double", new Integer(DOUBLE));
        TAG_CONVERT_TYPES.put("java.lang.double", new Integer(DOUBLE));

        TAG_CONVERT_TYPES.put("char", new Integer(CHARACTER));
        TAG_CONVERT_TYPES.put("java.lang.char", new Integer(CHARACTER));

        TAG_CONVERT_TYPES.put("ixplist", new Integer(IXPLIST));
        TAG_CONVERT_TYPES.put("com.plumtree.openfoundation.util.ixplist", new Integer(IXPLIST));

        TAG_CONVERT_TYPES.put("ixpdictionary", new Integer(IXPDICTIONARY));
        TAG_CONVERT_TYPES.put("com.plumtree.openfoundation.util.ixpdictionary", new Integer(IXPDICTIONARY));

        TAG_CONVERT_TYPES.put("com.plumtree.openfoundation.util.xpdatetime", new Integer(XPDATETIME));
        TAG_CONVERT_TYPES.put("com.plumtree.openfoundation.internationalization.xplocale", new Integer(XPLOCALE));
        TAG_CONVERT_TYPES.put("xpdatetime", new Integer(XPDATETIME));

        TAG_CONVERT_TYPES.put("unit", new Integer(UNIT));
        TAG_CONVERT_TYPES.put("com.bea.opencontrols.style.unit", new Integer(UNIT));

        TAG_CONVERT_TYPES.put("color", new Integer(COLOR));
        TAG_CONVERT_TYPES.put("com.bea.opencontrols.drawing.color", new Integer(COLOR));

        TAG_CONVERT_TYPES.put("borderstyle", new Integer(BORDERSTYLE));
        TAG_CONVERT_TYPES.put("com.bea.opencontrols.style.borderstyle", new Integer(BORDERSTYLE));

        TAG_CONVERT_TYPES.put("string[]", new Integer(STRING_ARRAY));
        TAG_CONVERT_TYPES.put("java.lang.string[]", new Integer(STRING_ARRAY));

        TAG_CONVERT_TYPES.put("long", new Integer(LONG));
        TAG_CONVERT_TYPES.put("java.lang.long", new Integer(LONG));
    }


    /**
     * Given a control ID, this method locates the component.  If the component
     * has a ClientId set, it is checked as well (if not, then the ClientId
     * is converted using the FacesContext).  This method performs a
     * recursive search through all components on the page.
     *
     * @param id - The component id to search for.
     * @return UIComponent
     */
    public static UIComponent findComponent (String id) {
        // The view root's own lookup is tried first. The full-tree scan below is only the
        // fallback, and it visits every component until a match is found.
        FacesContext     context = FacesContext.getCurrentInstance();
        UIComponent      comp    = context.getViewRoot().findComponent(id);

        if (comp != null) {
            return comp;
        }
        else {
            return findComponent(context, context.getViewRoot(), id);
        }
    }

    /**
     * Recursive implementation of findComponent:  For all children (facets
     * and actual), the control id is compared to the id set on the child.  If
     * not found, the search is repeated for all children's children.
     *
     * @param context - The FacesContext of the current page.
     * @param root - The "root" parent node who's children should be searched.
     * @param id - The id that is being searched for.
     * @return UIComponent
     */
    private static UIComponent findComponent (FacesContext context, UIComponent root, String id) {
        // Matches either the local id or the full client id. The first hit in facets-and-children
        // order wins, so when several naming containers hold the same local id, the earliest one
        // in the tree is returned.
        if ( id.equals(root.getId()) ||
             id.equals (root.getClientId(context))) {
            return root;
        }

        Iterator   itr  = root.getFacetsAndChildren();
        UIComponent comp = null;

        // Depth-first: a child's whole subtree is searched before its next sibling.
        while (itr.hasNext()) {
            comp = findComponent(context, (UIComponent)itr.next(), id);
            if (comp != null) {
                return comp;
            }
        }
        return null;
    }


    /**
     * This method is a helper method used for certain components (mostly
     * IXPRefreshControl) to force the component to save their "backup" content
     * to the JSF component state.  This method should be called in the
     * renderer of a component that does not need to be rendered, but should
     * "save state" on the component so that a request made using the
     * IXPRefreshControl would have an updated component.
     *
     * @param refresh IXPRefreshControl
     */
    public static void saveText(IXPRefreshControl refresh) {
        saveText((UIComponent)refresh);
    }

    /**
     * This method recursively call itself for the children and facets of
     * component, calling setTransient(false) for anything that isTransient.
     *
     * @param comp UIComponent
     */
    private static void saveText(UIComponent comp) {
        // Clearing the transient flag makes JSF include this component, and through the recursion
        // its whole subtree, in the saved view state.
        if (comp.isTransient()) {
            comp.setTransient(false);
        }

        Iterator itr = comp.getFacetsAndChildren();
        while (itr.hasNext()) {
            saveText((UIComponent)itr.next());
        }
    }



    /**
     * This method is a helper method for UIComponents that "render" using the
     * FacesContext and a ResponseWriter.  For some components, refreshing
     * takes place not as a call to encodeBegin, _but_ as a call to
     * processRestoreView.  This method will, for all children, call
     * encodeBegin/encodeChildren/encodeEnd.  Call this method from within the
     * parent's encodeBegin (not encodeChildren, as this will try and encode the
     * children twice).
     *
     * @param component UIComponent
     * @param context FacesContext
     * @throws IOException
     */
    public static void renderChildren(UIComponent component, FacesContext context) throws IOException {
        // Only children are walked here; facets are never encoded by this method.
        if (component.getChildCount() > 0) {
            List kids = component.getChildren();
            UIComponent child;

            for (int i = 0; i < kids.size(); i++) {
                child = (UIComponent)kids.get(i);
                renderComponent(child, context);
            }
        }
    }

    /**
     * This method is a helper method for UIComponents that "render" using the
     * FacesContext and a ResponseWriter.  For some components, refreshing
     * takes place not as a call to encodeBegin, _but_ as a call to
     * processRestoreView.  This method will call
     * encodeBegin/encodeChildren/encodeEnd for the component passed in, and
     * any child components (recursively).
     *
     * @param component UIComponent
     * @param context FacesContext
     * @throws IOException
     */
    public static void renderComponent(UIComponent component, FacesContext context) throws IOException {
        // Don't render components which are not rendered
        // unless they need to be "pre-rendered" (IXPRefreshControls only do this)
        if (component.isRendered() || component instanceof IXPRefreshControl) {
            // A non-rendered IXPRefreshControl still gets encodeBegin and encodeEnd so it can
            // record its content. Its children are skipped unless it is rendered.
            component.encodeBegin(context);
            //only render the children if the component itself is rendered
            if (component.isRendered() ) {
                if (component.getRendersChildren()) {
                    component.encodeChildren(context);
                }
                else {
                    renderChildren(component, context);
                }
            }
            component.encodeEnd(context);
        }
    }

    /**
     * Returns the parent UIForm component, if component is contained inside
     * a UIForm in the component tree.
     *
     * @param component UIComponent
     * @return UIForm
     */
    public static UIForm getParentForm(UIComponent component) {
        // Starts at the parent, so a UIForm passed in is never returned for itself. The nearest
        // enclosing form wins, and null means no ancestor is a UIForm.
        UIComponent parent = component.getParent();
        while ( parent != null) {
            if (parent instanceof UIForm) {
                return (UIForm)parent;
            }
            else {
                parent = parent.getParent();
            }
        }
        return null;
    }

    /**
     * This method is used during the decode phase of the lifecycle.  During the
     * loading of a new page, components that implement IXPAjaxControl can
     * participate in responding to AJAX requests after the page has completely
     * loaded.  Since this event may never return a JSF page result, the
     * Faces lifecycle would otherwise not invoke things like validators.  This
     * method checks if the request is an AJAX request and determines if it
     * should process the AJAX event early (immediate=true) or not.
     *
     * @param context FacesContext
     * @param component UIComponent
     */
    public static void processAjaxDecodes (FacesContext context, UIComponent component) {
        if (component instanceof IXPAjaxControl) {
            //determine if this is an ajax standard request or not
            ExternalContext    exContext = context.getExternalContext();
            HttpServletRequest request   = (HttpServletRequest)exContext.getRequest();
            String             requestType = request.getHeader("ALUI_REQUEST_TYPE");

            // Only requests carrying the AJAX_CALLBACK request-type header queue events; every
            // other request leaves the component untouched.
            if ( requestType == null ||
                 (! requestType.equals("AJAX_CALLBACK"))) {
                return;
            }
            else {
                String controlIdStr = request.getHeader("ALUI_AJAX_CONTROLS");

                if (controlIdStr != null) {

                    // The header is a comma-separated id list. Entries are not trimmed, so "a, b"
                    // matches "a" but not "b". An id listed twice queues two events.
                    String [] controlIds = controlIdStr.split(",");

                    for (int i = 0; i < controlIds.length; i++) {

                        if (controlIds[i].equals(component.getId()) ||
                            controlIds[i].equals(component.getClientId(context))) {

                            String procInst = request.getHeader("ALUI_PROCESSING_INSTRUCTIONS");

                            // Case-insensitive substring test. IMMEDIATE anywhere in the
                            // processing instructions forces immediate handling for every listed
                            // control, whatever its own isImmediate says.
                            boolean doAll = procInst != null && procInst.toUpperCase().indexOf("IMMEDIATE".toUpperCase()) != -1;
                            boolean immediate = doAll || ((IXPAjaxControl)component).isImmediate();

                            AjaxEvent event = new AjaxEvent(component);
                            // Immediate events are delivered in Apply Request Values, before
                            // validation and model updates. The others wait for Invoke
                            // Application, after both have run.
                            event.setPhaseId(immediate ? PhaseId.APPLY_REQUEST_VALUES : PhaseId.INVOKE_APPLICATION);

                            component.queueEvent(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the method to handle the [Ajax] event for this component if the
     * request is a properly formatted AJAX request.  The result of this
     * invocation is collected in the page's AJAX response; errors raised
     * while evaluating are added to that response as well.
     *
     * @param event AjaxEvent
     * @param component UIComponent
     */
    public static void broadcastAjaxEvent(AjaxEvent event, UIComponent component) {

        FacesContext context = FacesContext.getCurrentInstance();

        // A non-AJAX component is logged and skipped, with no exception and no entry in the AJAX
        // response.
        if (!(component instanceof IXPAjaxControl)) {
            logger.Error("Component '" + component.getClientId(context) + "' does not implement the" +
                         " IXPAjaxControl interface and cannot respond to AJAX requests.");
            return;
        }

        //determine if this is an ajax standard request or not
        ExternalContext    exContext   = context.getExternalContext();
        HttpServletRequest request     = (HttpServletRequest)exContext.getRequest();
        String             requestType = request.getHeader("ALUI_REQUEST_TYPE");

        if ( requestType == null ||
             (! requestType.equals("AJAX_CALLBACK"))) {
            logger.Error("HTTP request routed to component '" + component.getClientId(context) +
                         "' for " + "AJAX request processing is not a properly formatted AJAX request.  It must contain " +
                         "the '" + "AJAX_CALLBACK" + "' header.");
            return;
        }

        //utilize the default behavior for the AJAX request
        Hashtable params = toRequestMap(exContext.getRequestParameterValuesMap());
        Hashtable headers = toRequestMap(exContext.getRequestHeaderValuesMap());
        IXPDictionary xpParams  = new XPHashtable(params);
        IXPDictionary xpHeaders = new XPHashtable(headers);
        IXPPageContext pageContext = XPPageContextFactory.GetFactory().GetPageContext(context);
        XPAjaxResponse ajax = pageContext.GetAjaxResponse();

        String cid = component.getClientId(context);

        logger.Debug("Invoking 'broadcastAjaxEvent' for component '" + cid + "'");
        try {
            ((IXPAjaxControl)component).broadcastAjaxEvent(ajax, xpParams, xpHeaders);
        }
        catch(EvaluationException ee) {
            logger.Error(ee, "Error in 'broadcastAjaxEvent' for component '" + component.getClientId(context) +
                                "': " + ee.getMessage());
            HashMap errorObject = new HashMap();
            errorObject.put("controlid", cid);
            errorObject.put("name", ee.getClass().getName());
            errorObject.put("message", ee.getMessage());
            StringWriter sw = new StringWriter();
            ee.printStackTrace(new PrintWriter(sw));
            try {
                // StringWriter.close only declares IOException. The trace is already in the
                // buffer, so the empty catch loses nothing.
                sw.close();
                errorObject.put("stacktrace", sw.toString());
            } catch (IOException e) {

            }
            Throwable causeException = ee.getCause();
            HashMap causeObject = new HashMap();
            if (causeException != null) {
                causeObject.put("name", causeException.getClass().getName());
                causeObject.put("message", causeException.getMessage());
                sw = new StringWriter();
                causeException.printStackTrace(new PrintWriter(sw));
                try {
                    sw.close();
                    causeObject.put("stacktrace", sw.toString());
                } catch (IOException e) {

                }
                errorObject.put("cause", causeObject);
            }
            ajax.AddError("opencontrols", "onajaxerror", errorObject);
        }
        catch (Exception ex) {
            logger.Error(ex, "Error in 'broadcastAjaxEvent' for component '" + component.getClientId(context) +
                                "': " + ex.getMessage());
            // Any other failure stops processing of this event by wrapping it in
            // AbortProcessingException.
            throw new AbortProcessingException(ex);
        }
    }


    /**
     * Renders the passed in UIComponent using the internal JSF API calls
     * (setting and then resetting the FacesContext' ResponseWriter) and then
     * calls the ajax response method to replace the content of the control's
     * container (IXPRefreshControl.getContainerId()) with the newly updated
     * content (result of control.encodeBegin, encodeChildren and encodeEnd).
     *
     * @param context IXPPageContext
     * @param control IXPRefreshControl
     * @throws IOException
     */
    public static void renderControlRefresh (IXPPageContext context, IXPRefreshControl control) throws IOException {

        FacesContext facesContext  = FacesContext.getCurrentInstance();

        // The current writer is kept so page rendering can resume on it once the refresh markup
        // has been captured.
        ResponseWriter oldWriter = facesContext.getResponseWriter();

        RenderKitFactory renderFactory =
            (RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY);

        RenderKit renderKit =
            renderFactory.getRenderKit(facesContext,
                                       facesContext.getViewRoot().getRenderKitId());


        StringWriter     strWriter = new StringWriter();
        // The control is rendered into an in-memory buffer as UTF-8 HTML, not to the response
        // stream.
        ResponseWriter   writer    = renderKit.createResponseWriter(strWriter, "text/html", "UTF-8");

        facesContext.setResponseWriter(writer);

        //Set the control into Refresh State
        control.setRefreshed(true);

        //obtain the actual UIComponent from this control
        UIComponent comp = control instanceof IXPControl ? (UIComponent)((IXPControl)control).GetControlObject() : (UIComponent)control;


        renderComponent(comp, facesContext);

        //set the state to not refreshed
        control.setRefreshed(false);

        // When no writer existed beforehand, the buffer-backed writer stays installed on the
        // context after this call.
        if (oldWriter != null) {
            facesContext.setResponseWriter(oldWriter);
        }

        String html = strWriter.toString();
        XPAjaxResponse ajax = context.GetAjaxResponse();
        // The captured HTML replaces the contents of the element whose id getContainerId returns.
        ajax.AddRefresh(control.getContainerId(), html);
    }


    /**
     * As JSF components often need to know if values come in as single-value
     * or multi-value (i.e. a request parameter will be an Object if only a
     * single value for its name or a String[] if it has multiple values
     * associated with its name), this method converts the JSF-standard Map
     * (of String[] or Enumeration objects) and creates a Hashtable of
     * unwrapped values (again, either an Object or String[] depending on the
     * number of values for a given name).
     *
     * @param map Map
     * @return Hashtable
     */
    public static Hashtable toRequestMap (Map map) {
        Hashtable rtn = new Hashtable(map.size());

        Iterator itr = map.keySet().iterator();

        while (itr.hasNext()) {
            Object key = itr.next();
            Object objVals = map.get(key);

            String [] vals = null;

            // Parameter values arrive as String[]; header values arrive as an Enumeration and are
            // copied through toString.
            if (objVals instanceof String[]) {
                vals = (String[])map.get(key) ;
            }
            else if (objVals instanceof Enumeration) {
                Enumeration enm = (Enumeration)objVals;

                ArrayList arr = new ArrayList();
                while (enm.hasMoreElements()) {
                    arr.add(enm.nextElement().toString());
                }
                vals = (String[])arr.toArray(new String[arr.size()]);
            }
            else {
                logger.Error("Unable to convert the values of request parameter '" + key + "' to a String[]:  " + map.get(key));
            }

            // Exactly one value is unwrapped, and zero or several stay an array. Example: a=["x"]
            // stores "x"; b=["x","y"] stores the two-element array; an empty array stays an empty
            // String[].
            if (vals != null && vals.length == 1) {
                rtn.put(key, vals[0]);
            }
            else {
                rtn.put(key, vals);
            }
        }

        return rtn;
    }


    /**
     * Puts the bundle in request scope under variableName so expressions can reach it for the rest
     * of this request. Null arguments throw NullPointerException naming the argument.
     */
    public void loadBundle(String resourceBundleKey, String variableName) {
        if (resourceBundleKey == null) {
            throw new NullPointerException("resourceBundleKey");
        }

        if (variableName == null) {
            throw new NullPointerException("variableName");
        }

        ResourceBundle bundle = null;

        FacesContext    context   = FacesContext.getCurrentInstance();
        ExternalContext exContext = context.getExternalContext();
        Locale          locale    = exContext.getRequestLocale();
        // Without a request locale, the application default locale is used.
        if (locale == null) {
            locale = context.getApplication().getDefaultLocale();
        }

        try {
            // Loads through the context class loader, so bundles packaged with the web application
            // are found. A missing bundle is logged and nothing is stored.
            bundle = ResourceBundle.getBundle(resourceBundleKey, locale, Thread.currentThread().getContextClassLoader());
        } catch (MissingResourceException e) {
            logger.Error("Resource bundle '" + resourceBundleKey + "' could not be found.");
            return;
        }

        exContext.getRequestMap().put(variableName, bundle);
    }






    /**
     * This method is used to convert textual HTML values (i.e. values for
     * component attributes in an HTML file) to a more appropriate strongly
     * typed Java Object (primitive, its primitive wrapper, Unit for String
     * values that represent sizes, etc.).  This may become a more common
     * method as new controls are added, and when setting UIComponent
     * attributes that are dynamically set via JavaScript, etc.
     *
     * Values or types that cannot be converted result in null.
     * The following Type values are supported:
     * <ul>
     * <li>java.lang.String</li>
     * <li>java.lang.Object</li>
     * <li>java.lang.Boolean</li>
     * <li>java.lang.Byte</li>
     * <li>java.lang.Short</li>
     * <li>java.lang.Integer</li>
     * <li>java.lang.Long</li>
     * <li>java.lang.Float</li>
     * <li>java.lang.Double</li>
     * <li>java.lang.Character</li>
     * <li>com.plumtree.openfoundation.util.ixplist*</li>
     * <li>com.plumtree.openfoundation.util.ixpdictionary*</li>
     * <li>com.plumtree.openfoundation.util.xpdatetime</li>
     * <li>com.plumtree.openfoundation.internationalization.xplocale</li>
     * <li>String[]</li>
     * <li>com.bea.opencontrols.style.Unit</li>
     * <li>com.bea.opencontrols.drawing.Color</li>
     * <li>com.bea.opencontrols.style.BorderStyle</li>
     * </ul>
     *
     * * Object values for ixplist and ixpdictionary are String based and
     * serialized, such as:
     * <pre>
     * -ixplist-
     * Item1,Item2,Item3
     * -ixpdictionary-
     * Name:Value;Name2:Value2
     * </pre>
     * Note that ',' and ':' characters in the name and value should be escaped
     * (use XPRenderUtility.EscapeHTML(String);
     *
     * @param value String
     * @param type String
     * @param request HttpServletRequest
     * @return Object
     */
    public static Object convertTagAttribute (String value, String type, HttpServletRequest request) {

        // Null value, null type or blank type yields null before any lookup.
        if (value == null || type == null || "".equals(type.trim())) {
            return null;
        }

        // Type names are case-insensitive, and an unknown name yields null.
        Integer typeCode = (Integer)TAG_CONVERT_TYPES.get(type.toLowerCase());

        if (typeCode == null) {
            return null;
        }

        // Every parse failure, such as NumberFormatException, is caught below and logged at debug
        // level, so bad input returns null rather than throwing.
        try {
            switch (typeCode.intValue()) {
                case STRING:    { return value;}

                // Range is checked by the wrapper constructor: "300" overflows a byte and returns
                // null.
                case BYTE:      { return new Byte(value); }

                case SHORT:     { return new Short(value); }

                case INTEGER:   { return new Integer(value); }

                case FLOAT:     { return new Float(value); }

                case DOUBLE:    { return new Double(value); }

                case CHARACTER: {
                    // Only the first character is kept: "abc" gives 'a'. An empty string gives
                    // null.
                    if (!"".equals(value) ) {
                      return new Character(value.charAt(0));
                    }
                    return null;
                }
                case IXPLIST: {
                	// Splitting happens before unescaping, so escaped commas stay inside an item.
                	// String.split drops trailing empties: "a,b," gives [a, b], while "" gives one
                	// empty item.
                	String [] strs = value.split(",");
        		    XPArrayList list = new XPArrayList(strs.length);
        		    for (int i = 0;  i < strs.length; i++) {
                        list.Add(XPRenderUtility.UnescapeHTML(strs[i]));
                	}
        		    return list;
                }

                case IXPDICTIONARY: {
                	String [] nvs = value.split(";");
                	XPHashtable dictionary = new XPHashtable();
                	for (int i = 0; i < nvs.length; i++) {
                        // Only exact name:value pairs are kept. "a:b:c" and "a" are skipped, and
                        // so is "a:", because split drops the trailing empty part.
                        String [] nv = nvs[i].split(":");
                        if (nv.length == 2) {
                            dictionary.PutElement(XPRenderUtility.UnescapeHTML(nv[0]), XPRenderUtility.UnescapeHTML(nv[1]));
                        }
                	}
                	return dictionary;
                }
                case STRING_ARRAY: {
                	String [] arr = value.split(",");
                	String [] rtnArr = new String[arr.length];
                	for (int i = 0; i < arr.length; i++) {
                        rtnArr[i] = XPRenderUtility.UnescapeHTML(arr[i]);
                	}
                    return rtnArr;
                }
                case UNIT: {
                    return new Unit(value);
                }

                case COLOR: {
            	    return ColorTranslator.FromHtml(value);
                }

                case BORDERSTYLE: {
            	    return new BorderStyle(value);
                }

                case XPDATETIME: {
                    // Formats are tried in order using the default locale and a fresh time zone.
                    // The first one that parses wins, and each later try runs only while dt is
                    // still null.
                    XPLocale l = XPLocale.GetDefault();
                    XPDateFormat shortDate = null;
                    XPDateFormat mediumDate = null;
                    XPDateFormat shortTime = null;
                    XPDateFormat shortDateTime = null;
                    XPDateTime dt = null;

                    //try short date
                    try {
                        shortDate = XPDateFormat.GetDateInstance(3, l,new XPTimeZone());
                        dt = shortDate.Parse(value);
                    }
                    catch (Exception e) {}
                    //try medium date
                    try {
                        if (dt == null) {
                          mediumDate = XPDateFormat.GetDateInstance(2, l, new XPTimeZone());
                          dt = mediumDate.Parse(value);
                        }
                    }
                    catch (Exception e) {}
                    //try short time
                    try {
                        if (dt == null) {
                          shortTime = XPDateFormat.GetTimeInstance(3, l, new XPTimeZone());
                          dt = shortTime.Parse(value);
                        }
                    }
                    catch (Exception e) {}

                    //try short date and time
                    try {
                        if (dt == null) {
                          shortDateTime = XPDateFormat.GetDateTimeInstance(3, 3, l, new XPTimeZone());
                          dt = shortDateTime.Parse(value);
                        }
                    }
                    catch (Exception e) {}


                    // This pattern is tried last, only when no earlier format parsed the value, so
                    // "1/2/08" keeps the year 2008 that the short date format gave it.
                    SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
                    try {
                        if (dt == null) {
                            dt = new XPDateTime(sdf.parse(value));
                        }
                    }
                    catch (Exception e) {
                    	// The error listing example formats is logged only when every attempt
                    	// failed. Null is then returned.
                    	if (dt == null) {
                    		XPDateTime now = new XPDateTime();

                            String msg = "Unable to parse string '" + value + "' into an XPDateTime property value. " + 
                            		"Acceptable Formats:\n\t" + shortDate.Format(now) + 
                            		"\n\t" + mediumDate.Format(now) + 
                            		"\n\t" + shortTime.Format(now) + 
                            		"\n\t" + shortDateTime.Format(now);
                        	logger.Error(msg);
                    	}
                    }

                    return dt;
                }

                case BOOLEAN: {
                    // Accepts true/yes/on and false/no/off in any case. Anything else returns
                    // null, not FALSE.
                    if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
                    	return Boolean.TRUE;
                    }
                    else if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value)) {
                    	return Boolean.FALSE;
                    }
                    return null;
                }

                case LONG: {
            	    return new Long(value);
                }

                case XPLOCALE: {
                    // Splits at the first underscore: "en_us" gives language "en" and country
                    // "US", "en_US_x" gives country "US_X", and "en" gives a null country.
                    int idx = value.indexOf("_");

                    String lang = idx != -1 ? value.substring(0, idx) : value;
                    lang = lang.toLowerCase();

                    String country = idx != -1 ? value.substring(idx + 1).toUpperCase() : null;

                    return new XPLocale(lang, country);
                }
            }
        }
        catch (Exception e) {
            logger.Debug(e, e.getMessage());
            return null;
        }

        return null;
    }
}
