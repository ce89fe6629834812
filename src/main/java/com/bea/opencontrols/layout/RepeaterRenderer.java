package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPJsonEncoder;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.data.IXPTemplateIterator;
import com.bea.opencontrols.data.XPSimpleTemplateIterator;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders each template item of a Repeater. When mirroring or a JavaScript object name is set, it
 * also writes a script that publishes a client-side object.
 */
public class RepeaterRenderer extends XPRefreshRenderer
{
    //logger
    private static IOKLogger logger = OpenControls.GetLibraryLogger(RepeaterRenderer.class);
        
    /**
     * @inheritDoc
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
        Repeater repeater = (Repeater)control;
        
        if(!repeater.isRendered()) return;
       
        //in case that this repeater is nested in another repeater, we need to reset
        //the current item index in order to obtain the correct data to render for each item
        repeater.setItemIndex(-1);
        // If refreshed at the container level, need to update the data in the templates. 
        if (control.isRefreshed()) {
        	// Template data is reloaded only for a container-level refresh. A normal render uses
        	// the data already bound.
        	repeater.updateData();
        }
    }

    /**
     * @inheritDoc
     */
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException
    {
        Repeater repeater = (Repeater)control;

        // Each MoveNext advances the repeater's item index, so the children rendered below see
        // that row's data.
        IXPTemplateIterator itr = new XPSimpleTemplateIterator(repeater);
        while(itr.MoveNext()) {
            IXPControl item = itr.GetCurrent();
            RenderUtility.RenderChildren(item, writer);
        }
                
        // Reset afterwards so code running after the loop does not read the last row's data.
        repeater.setItemIndex(-1);
    }

    /**
     * @inheritDoc
     */
    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
        Repeater repeater = (Repeater)control;
        if(!repeater.isRendered()) return;

        // The script block is written only for an enabled repeater that mirrors data or has a
        // JavaScript object name.
        if(repeater.isEnabled() && (repeater.isMirrorDataOnClient() || repeater.getJsObjectName()!= null))
        {
          context.GetIncludeManager().RenderIncludes(repeater, context, writer);
          writer.Write("<script type=\"text/javascript\">\n");
          writer.Write("\toc.Page['"+repeater.getClientId()+"'] = {};\n");
          String jsObj = "oc.Page['"+repeater.getClientId()+"']";
          writer.Write("\t"+jsObj+".uid = "+"'"+repeater.getUniqueId()+"';\n");
          writer.Write("\t"+jsObj+".cid = "+"'"+repeater.getClientId()+"';\n");
          writer.Write("\t"+jsObj+".platform = '"+"jsf"+"';\n");
          // a repeater is no broadcaster (as other renderers write for a control that cannot broadcast)
          writer.Write("\t"+jsObj+".broadcastName = false;\n");
          
          String jsObjName = repeater.getJsObjectName();
          // Create window object
          if(jsObjName!=null) {
            // The name is escaped because it sits inside a quoted JavaScript string.
            writer.Write("\twindow['"+RenderUtility.EscapeJS(jsObjName)+"'] = ");
            writer.Write(jsObj+";\n");
          }
    
          if(repeater.isMirrorDataOnClient())
          {
              //retrieve the mirrored data as JSON
              String json = GetMirroredData(context, repeater);
              // The JSON is written as a JavaScript literal assigned to the page object.
              writer.Write("\t"+jsObj+".data = "+json+";\n");
          }
            writer.Write("</script>\n");
          }
        }
    
    /**
     * Retrieves the mirrored data on the repeater control.
     * @param context the IXPPageContext interface
     * @param repeater  the Repeater interface
     * @return A string which contains the mirrored data from the server.
     */
    protected String GetMirroredData(IXPPageContext context,Repeater repeater)
    {
        // Keys are the row indexes 0..N-1. Example: model [a, b] becomes the table 0→a, 1→b; an
        // empty model gives an empty table.
        XPHashtable data = new XPHashtable();
        //the repeater's model is indexed from 0...N
        IXPList model = repeater.getModel();
        for(int i=0;i<model.GetSize();i++) {
            data.PutElement(XPPrimitive.GetWrapper(i), model.GetElement(i));
        }
        // The encoding depth set on the repeater (default 10) bounds how deep nested values are
        // encoded.
        return XPJsonEncoder.Encode(data,repeater.getMirrorDataEncodingDepth());
    }
}
