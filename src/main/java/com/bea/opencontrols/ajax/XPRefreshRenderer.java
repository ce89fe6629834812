package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/** Renderes controls that are supported by the partial refresh mechanism.
 */
public abstract class XPRefreshRenderer extends XPRenderer
  implements IXPRefreshRenderer
{
  private static IOKLogger logger =
    OpenControls.GetControlAPILogger(XPRefreshRenderer.class);

  public XPRefreshRenderer() {
  }

  /**
   * Final, so this renderer always draws its own children, and subclasses cannot hand that back to
   * the framework.
   */
  @Override
  public final boolean GetRendersChildren() {
    return true;
  }

  /** Refreshes the speicified control.
   * @param pageContext IXPPageContext
   * @param refreshControl IXPRefreshControl
   * @throws XPIOException
   */
  public void Refresh(IXPPageContext pageContext, IXPRefreshControl refreshControl)
    throws XPIOException
  {
    try{
      JSFUtility.renderControlRefresh(pageContext, refreshControl);
    }catch(IOException io){
      throw new XPIOException(io);
    }
  }

  /**
   * Calls the children's rendering methods.
   * @param pageContext IXPPageContext
   * @param control IXPControl
   * @param responseWriter IXPResponseWriter
   * @throws XPIOException
   */
  public void RenderContents(IXPPageContext pageContext,
                             IXPControl control,
                             IXPResponseWriter responseWriter) throws XPIOException
  {
    // Only refresh controls get their children rendered here; for any other control this writes
    // nothing.
    if(control instanceof IXPRefreshControl){
      FacesContext context = FacesContext.getCurrentInstance();
      try{
        JSFUtility.renderChildren ((UIComponent)control, context);
      }catch(IOException io){
         throw new XPIOException("Error renderering IXPRefreshControl[" + control.getId() + "]", io);
      }
    }
  }

  /** If the control is an IXPRefreshControl, output its container start tag
   * unless it is being refreshed, then render the refresh start.
   * <br>  Otherwise, let the base renderer handle it.
   * @param pageContext IXPPageContext
   * @param control IXPControl
   * @param responseWriter IXPResponseWriter
   * @throws XPIOException
   */
  public final void RenderStart(IXPPageContext pageContext,
                               IXPControl control,
                               IXPResponseWriter responseWriter)
                               throws XPIOException
  {
    UIComponent ccomponent = (UIComponent)control.GetControlObject();
    if((ccomponent instanceof IXPRefreshControl)){
      IXPRefreshControl component = (IXPRefreshControl)ccomponent;
      // During a refresh the container tag is skipped and only the inner refresh markup is
      // written.
      if (!component.isRefreshed()) {
        JSFUtility.saveText(component);
        try{
          RenderContainerStart(pageContext, component, responseWriter);
        }catch(Exception io){
          // Failures writing the container are logged, not thrown, so the rest of the control
          // still renders.
          logger.Error(io,"Error writing IXPRefreshControl container start tag.");
        }
      }
      // The container is written even when the control is not rendered, so a hidden control still
      // leaves its empty container in the page.
      if(ccomponent.isRendered()){
        RenderRefreshStart(pageContext, (IXPRefreshControl)control, responseWriter);
      }
    }else{
      if(ccomponent.isRendered()){
        super.RenderStart(pageContext, control, responseWriter);
      }
    }
  }
  
  protected void RenderContainerStart(IXPPageContext pageContext, IXPRefreshControl control, IXPResponseWriter responseWriter) throws XPIOException{
    responseWriter.Write("<span id=\"" + control.getContainerId() + "\">");
  }

  public abstract void RenderRefreshStart(IXPPageContext pageContext,
                                    IXPRefreshControl control,
                                    IXPResponseWriter responseWriter)
    throws XPIOException;

  /** If the control is an IXPRefreshControl, render the refresh end and then
   * its container end tag unless it is being refreshed.
   * <br>  Otherwise, let the base renderer handle it.
   * @param pageContext IXPPageContext
   * @param control IXPControl
   * @param responseWriter IXPResponseWriter
   * @throws XPIOException
   */
  public final void RenderEnd(IXPPageContext pageContext,
                              IXPControl control,
                              IXPResponseWriter responseWriter)
                              throws XPIOException
  {
    UIComponent ccomponent = (UIComponent)control.GetControlObject();
    if((ccomponent instanceof IXPRefreshControl)){
      // This mirrors RenderStart in reverse: the refresh end closes inside the container, and the
      // container closes last, only on a full render.
      if(ccomponent.isRendered()){
        RenderRefreshEnd(pageContext, (IXPRefreshControl)control, responseWriter);
      }
      IXPRefreshControl component = (IXPRefreshControl)ccomponent;
      if (!component.isRefreshed()) {
        try{
          RenderContainerEnd(pageContext, component, responseWriter);
        }catch(Exception io){
          logger.Error(io,"Error writing IXPRefreshControl container end tag.");
        }
      }
    }else{
      if(ccomponent.isRendered()){
        super.RenderEnd(pageContext, control, responseWriter);
      }
    }
  }
  
  /**
   * Must close the tag opened by RenderContainerStart; an override of one needs a matching
   * override of the other.
   */
  protected void RenderContainerEnd(IXPPageContext pageContext, IXPRefreshControl control, IXPResponseWriter responseWriter) throws XPIOException{
      responseWriter.Write("</span>");
    }
  

  public abstract void RenderRefreshEnd(IXPPageContext pageContext,
                                  IXPRefreshControl control,
                                  IXPResponseWriter responseWriter)
    throws XPIOException;
}
