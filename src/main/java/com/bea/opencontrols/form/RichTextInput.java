package com.bea.opencontrols.form;

import com.bea.opencontrols.IFeedbackProvider;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.IXPRefreshRenderer;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.XPStringUtility;

import javax.faces.component.UIComponent;
import javax.faces.el.MethodBinding;

/**
 *  Renders a WYSIWYG enabled rich text input,
 * with source editing capability.
 * <p>
 *  This control renders an iframe element creating
 *  the WYSIWYG editor, and textarea hidden off-screen
 *  used for source editing.
 * <p>
 * {@link com.bea.opencontrols.layout.Toolbar}'s
 * can be attached as child controls and added to the top; they are
 * rendered with the <code>RichTextInputToolbar</code> renderer type.
 *
 * @managed-bean true
 *
 * @jsfc x.form.RichTextInput(
 *      x.form.Feedback
 * )
 */
public class RichTextInput
extends AbstractTextInput
implements IRendererContainer, IXPRefreshControl, IFeedbackProvider
{
    //=========================================================================
    //-- IVARS ------------------------------------------------------- section

    private boolean refreshed = false;

    //=========================================================================
    //-- CONSTRUCTORS ----------------------------------------- public section

    public RichTextInput()
    {
        // The constructor sets the same renderer type string that getFamily returns. Child
        // Toolbars get a separate type from GetChildRendererType.
        setRendererType("com.bea.opencontrols.form.RichTextInput");
    }

    //=========================================================================
    //-- UICOMPONENT OVERRIDES --------------------------------- public section

    public String getFamily()
    { return "com.bea.opencontrols.form.RichTextInput"; }

    //=========================================================================
    //-- IRENDERERCONTAINER OVERRIDE --------------------------- public interface

    public void Refresh(IXPPageContext context)
            throws XPIOException
    {
        // Refresh only delegates when the renderer implements IXPRefreshRenderer. With any other
        // renderer, or none, the call does nothing.
        IXPRenderer rdr = this.getControlRenderer();
        if(rdr instanceof IXPRefreshRenderer)
            ((IXPRefreshRenderer) rdr).Refresh(context,this);
    }

    public String getContainerId()
    {
        // The container id is the client id with "_Container" appended, so a control with client
        // id "x" answers "x_Container".
        return getClientId() + "_Container";
    }

    public boolean isRefreshed()
    {
        // RichTextInputRenderer reads this flag. When it is true, initRichText is queued on the
        // ajax response even if the request is not an ajax request. Nothing in this class clears
        // the flag.
        return refreshed;
    }

    public void setRefreshed(boolean rfd)
    {
        refreshed = rfd;
    }

    /**
     *  Set to {@code true} if the value in the text box has been validated
     * by the validation routines on the server.
     *
     * @jsfp x.form.RichTextInput.Validated x.property-label(Validated)
     * x.property-description(Set to true if the value in the text box has
     * been validated by the validation routines on the server defined in the tag.)
     */
    public boolean isValidated()
    { return getBooleanPropertyValue("Validated", false); }

    public void setValidated(boolean validated)
    { setBooleanPropertyValue("Validated", validated); }

    /**
     * Only Toolbar children get a renderer type. Every other child answers null.
     */
    public String GetChildRendererType(IXPControl child)
    {
        if(child instanceof Toolbar)
            return "com.bea.opencontrols.form.RichTextInputToolbar";

        return null;
    }

    //=========================================================================
    //-- ASPECT INTERFACE ------------------------------------- public section

    public String GetFeedbackContainerID()
    {
        // In single-line text field mode no feedback container is offered. Otherwise feedback
        // targets the control's own client id, which is also the id of the outer div the renderer
        // writes.
        if(isTextField())
            return null;

        return getClientId();
    }

    /**
     *  The {@link com.bea.opencontrols.form.FeedbackRenderer} attached to this
     * field.
     *
     * @return The Feedback facet.
     *
     * @jsfp x.form.RichTextInput.Feedback x.property-label(Feedback)
     * x.property-description(Feedback Renderer attached to this field, the renderer
     * is assumed to implement IXPFeedbackRenderer.)
     */
    public UIComponent getFeedback()
    { return getFacet("Feedback"); }

    public void setFeedback(UIComponent feedback)
    { setFacet("Feedback", feedback); }

    /**
     * Returns whatever binding setActivate stored. The tag handler builds it to accept a
     * (RichTextInput, String) pair.
     */
    public MethodBinding getActivate()
    { return getEventMethod("Activate"); }

    /**
     *  Event fired when the rich text input is activated,
     * an onfocus event in the source editor or window. The
     * String parameter is the type of activation.
     *
     * @param binding The binding to the Activate event.
     *  
     * @jsfp x.form.RichTextInput.onActivate x.property-label(On Activate)
     * x.property-description(Event fired when the rich text input is 
     * activated, an onfocus event in the source editor or window.)
     */
    public void setActivate(MethodBinding binding)
    { setEventMethod("Activate", binding); }

    /**
     *  The <code>scrolling</code> attribute can be used to override the
     * setting of the html &lt;iframe&gt; scrolling attribute; if
     * <code>true</code> scrollbars will be displayed when applicable.
     *
     * @return true if scrolling is enabled.
     * 
     * @jsfp x.form.RichTextInput.scrolling x.property-label(Scrolling enabled)
     * x.property-description(The <code>scrolling</code> attribute can be used to 
     * override the setting of the html &lt;iframe&gt; scrolling attribute; if 
     * <code>true</code> scrollbars will be displayed when applicable. (default: true).) 
     */
    public boolean isScrolling()
    { return getBooleanPropertyValue("Scrolling",true); }

    /**
     *  The <code>scrolling</code> attribute can be used to override the
     * setting of the html &lt;iframe&gt; scrolling attribute; if
     * <code>true</code> scrollbars will be displayed when applicable.
     * (default: true)
     *
     * @param scrolling True to enabled scrolling.
     */
    public void setScrolling(boolean scrolling)
    { setBooleanPropertyValue("Scrolling", scrolling); }

    /**
     *  A <code>TextField</code> is a single line rather
     * than a full rich text input.
     *
     * @return true if this is a text field
     * 
     * @jsfp x.form.RichTextInput.TextField x.property-label(Text Field)
     * x.property-description(A <code>TextField</code> is a single line rather than a full rich text input.)
     */
    public boolean isTextField()
    { return getBooleanPropertyValue("TextField", false); }

    public void setTextField(boolean textField)
    { setBooleanPropertyValue("TextField", textField); }

    //=========================================================================
    //-- PUBLIC METHODS -------------------------------------------- section


    @Override
    public String getBroadcastInfo() {
        // An explicitly stored BroadcastInfo always wins. The default below applies only when the
        // stored value is null or empty.
        String retVal = (String)getPropertyValue("BroadcastInfo");
        IXPPageContext pageContext = getPageContext();

        String value = pageContext.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        // A missing init parameter counts as publishing. Only the value "false", in any case,
        // turns the default off; "FALSE" disables it, while "no" or "0" leave it on.
        boolean alwaysPublish = (value == null || !XPStringUtility.EqualsIgnoreCase("false", value));

        if((retVal == null || "".equals(retVal)) && alwaysPublish) {
            // The default is the shared header followed by the fixed list of DOM events below.
            // When publishing is off and nothing is stored, the stored null or empty value is
            // returned unchanged.
            retVal = RenderUtility.GetBroadcastInfoHeader("RichTextInput", this);
            retVal = retVal + "oncontextmenu, onclick, ondblclick, onmouseover, onmousedown, onmouseup," +
                    " onfocus, onblur, onkeypress, onkeyup, onkeydown";
        }
        return retVal;
    }

    @Override
    public void setBroadcastInfo(String broadcastInfo) {
        setPropertyValue("BroadcastInfo", broadcastInfo);
    }
}
