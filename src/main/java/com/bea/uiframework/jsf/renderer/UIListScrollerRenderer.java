/*
 * Renders a list's page scroller and turns a clicked scroller link back into a ScrollerEvent. In
 * encodeEnd, renderScoller writes a row of span-wrapped items: first and previous, up to two page
 * numbers on each side of the current page with " ... " markers where pages are hidden, then next
 * and last. It then clears the list's data-set-modified flag. Each link is a transient
 * HtmlCommandLink child of the scroller holding a UIParameter named after the scroller's client
 * id, and its value (such as "ix_fp" or "ix_pn_3") comes back in the request. On the next request,
 * decode reads that value and queues it as a ScrollerEvent.
 */
package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.ScrollerEvent;
import com.bea.uiframework.jsf.component.UIList;
import com.bea.uiframework.jsf.component.UIListScroller;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * Renders the page scroller of a list.
 * 
 */
public class UIListScrollerRenderer extends Renderer
{
    private static final int SMALL_COLUMN_WIDTH = 20;
    private static final int LARGE_COLUMN_WIDTH = 50;
    public UIListScrollerRenderer()
    {
    
    }

    /**
     * Returns true so the framework does not encode this component's children itself; renderLink
     * and renderText encode each child they add at the point where it belongs in the row.
     */
    public boolean getRendersChildren()
    {
        return true;
    }

    public void decode(FacesContext context, UIComponent component)
    {
        if (context == null)
        {
            throw new NullPointerException("FacesContext is null!");
        }
        if (component == null)
        {
            throw new NullPointerException("component is null!");
        }
        if (!(component instanceof UIListScroller))
        {
            throw new IllegalArgumentException("Invalid component passed!");
        }
        // get the postback parameter of the client
        Map parameter = context.getExternalContext()
                               .getRequestParameterMap();
        // The key is the scroller's client id, which renderLink uses as the UIParameter name, so
        // the value is one of the "ix_" codes written there.
        String parameterValue = (String)parameter.get(component.getClientId(context));

        // A missing or empty value means no scroller link was clicked on this postback, so no
        // event is queued.
        if ((parameterValue != null) && (parameterValue.length() > 0))
        {
            // create an ScrollerEvent and queue it
            ScrollerEvent event = new ScrollerEvent(component,
                                                    parameterValue);
            component.queueEvent(event);
        }
    }

    public void encodeBegin(FacesContext facesContext,
                            UIComponent uiComponent) throws IOException
    {
        super.encodeBegin(facesContext, uiComponent);
    }

    public void encodeChildren(FacesContext facesContext,
                               UIComponent uiComponent) throws IOException
    {
        super.encodeChildren(facesContext, uiComponent);
    }

    public void encodeEnd(FacesContext facesContext,
                          UIComponent uiComponent) throws IOException
    {   
        UIListScroller scroller = (UIListScroller)uiComponent;
        // Clear the data model's modified flag once the scroller has been rendered
        renderScoller(facesContext,scroller);
        scroller.getBaseComponent().getDataModel().setDataSetModified(false);
    }

    protected void renderScoller(FacesContext facesContext,
                                 UIListScroller scroller) throws IOException
    {
        UIList list = scroller.getBaseComponent();

        // Nothing at all is written when the current set has no rows.
        if(list.getCurrentSetRowCount()<1)
          return ;

        int pageNo=scroller.getCurrentPageNo();
        int totalRecordNo= list.getDataSetRowCount();
        int rowPerPage=list.getRows();
        // Ceiling of totalRecordNo / rowPerPage: 45 records at 10 rows gives 44/10+1 = 5 pages,
        // and exactly 40 gives 39/10+1 = 4. rowPerPage must be positive because it is the divisor.
        int pageCount= ((int)((totalRecordNo - 1) / rowPerPage) + 1);

        // Number of page numbers shown on each side of the current page.
        int halfWindowSize=2;
        String first= scroller.getFirst();
        String last=  scroller.getLast();
        String next=  scroller.getNext();
       
        String previous= scroller.getPrevious();
        String tmpText = null;

        // First
        if (pageNo > 1)
        {
            // From page 2 onward these are links; on page 1 the else branch writes the same labels
            // as plain text, or nothing for a null label.
            renderLink(facesContext, scroller, first, "fp", "ix_fp", "noBorder");

            // Previous
            renderLink(facesContext, scroller, previous, "fr", "ix_fr", "noBorder");

        }
        else
        {
            // First
            renderText(facesContext,scroller, first, "noBorder");

            // Previous
            renderText(facesContext,scroller, previous, "noBorder");
           
        }


        //render "..." to indicate there are some missed part between first page and window first page
        if( (pageNo - halfWindowSize - 1) > 0)
        {
            // Shown when page 1 lies before the window: pageNo 4 gives 4-2-1 = 1 > 0 and the
            // window starts at page 2, while pageNo 3 gives 0 and the window already starts at
            // page 1.
            renderText(facesContext,scroller, " ... ", null);
        }

        //render the page in the back of curent pate
        for (int i = pageNo - halfWindowSize; i < pageNo; i++)
        {
            // Skips numbers below 1; for pageNo 2 the loop runs i = 0, 1 and only page 1 is
            // linked.
            if(i<=0)
              continue;
            tmpText =String.valueOf( i);

            // Link ids "pg_" + i are unique per page, so renderLink finds and reuses the same link
            // on later renders.
            renderLink(facesContext, scroller, tmpText, "pg_" + i,
                                 "ix_pn_" + i, null);
        }

        // Current pageNo

        String styleClass=null;
        // The last page in the row gets "noBorder"; if that is the current page, the loop below
        // links nothing after it.
        if( pageNo == pageCount)
        {
            styleClass="noBorder";
        }
        tmpText = String.valueOf(pageNo);
        
        // The current page is written as plain text, not a link.
        renderText(facesContext,scroller, tmpText, styleClass);

        //render the page in front of curent page
        for (int i = pageNo + 1; i <= pageNo + halfWindowSize; i++)
        {
            // Drops numbers past the last page; for pageNo 4 of 5 only page 5 is linked.
            if(i>pageCount)
              continue;
                    
            // styleClass stays null for earlier links, and i == pageCount is the last rendered
            // iteration, so only the final page link gets "noBorder".
            if(i == pageCount)
            {
                styleClass="noBorder";
            }
            tmpText = String.valueOf(i);
            renderLink(facesContext, scroller, tmpText, "pg_" + i,
                                 "ix_pn_" + i, styleClass);
        }

        //render "..." to indicate end
        if(pageNo+halfWindowSize+1<=pageCount)
        {
            // Shown when the last page lies past the window: pageNo 5 of 8 gives 5+2+1 = 8 <= 8,
            // so pages up to 7 are numbered and 8 is hidden.
            renderText(facesContext,scroller, " ... ", "noBorder");
        }


        // Next and last are links only before the last page; otherwise they are plain text, as
        // first and previous are on page 1.
        if (pageNo < pageCount)
        {

            // Next
            renderLink(facesContext, scroller, next, "ff", "ix_ff", "noBorder");

            // Last
            renderLink(facesContext, scroller, last, "lp", "ix_lp", "noBorder");

        }
        else
        {

            // Next
            renderText(facesContext,scroller, next, "noBorder");

            // Last
            renderText(facesContext,scroller, last, "noBorder");

        }
    }

    /**
     * General API to render a Link
     * @param facesContext
     * @param scroller
     * @param text   The label on the link
     * @param id     The id string to create Command link
     * @param value  the parameter value to create the UIparameter child in Command Link
     * @param styleclass 
     * @throws IOException
     */
    protected void renderLink(FacesContext facesContext,
                              UIListScroller scroller, String text, String id,
                              String value, String styleclass) throws IOException
    {
        Application application = facesContext.getApplication();
        HtmlCommandLink link = null;
        
        // reuse the link if it was already created for this scroller
        link =(HtmlCommandLink)scroller.findComponent(scroller.getId()+id);
        // The component id is the scroller id plus the link id, so scroller "sc" and id "pg_3"
        // give "scpg_3". When a link is found, the text and value passed on this call are not
        // applied, and it keeps the label and parameter from its creation.
        if(null==link)
        {
        link =
            (HtmlCommandLink)application.createComponent("javax.faces.HtmlCommandLink");
        link.setId(scroller.getId()+id);
        // Transient, with its parameter and label, so these generated children are not kept in the
        // saved view state.
        link.setTransient(true);
        UIParameter parameter =
            (UIParameter)application.createComponent("javax.faces.Parameter");
        parameter.setId(scroller.getId() + id+"_param");
        parameter.setTransient(true);
        // This name must match the key decode reads from the request parameter map.
        parameter.setName(scroller.getClientId(facesContext));
        parameter.setValue(value);


        List children = link.getChildren();
        children.add(parameter);

        // With a null label the link gets only its parameter child and shows no text.
        if (text != null)
        {
            HtmlOutputText uiText = null;

            uiText =
                (HtmlOutputText)application.createComponent("javax.faces.HtmlOutputText");
            uiText.setTransient(true);
            uiText.setValue(text);
            children.add(uiText);
            uiText.setParent(link);
        }
         // Add the link to the scroller's children
        scroller.getChildren().add(link);
        }
        

        ResponseWriter writer = facesContext.getResponseWriter();
        writer.startElement( "span", scroller );
        if( null != styleclass )
        {
            writer.writeAttribute( "class", styleclass, null );
        }

        // The link is encoded here by hand, inside the span, because getRendersChildren hands
        // child encoding to this renderer.
        link.encodeBegin(facesContext);
        link.encodeChildren(facesContext);
        link.encodeEnd(facesContext);

       writer.endElement( "span" );
       writer.write("\n");
    }

    //If the label value  is null, nothing will be rendered.
    protected void renderText(FacesContext facesContext,
                              UIListScroller  scroller,
                              String         text, 
                              String         styleclass) throws IOException
    {
        //don't render anything if the value is null
        if(text== null)
          return ;

        Application application = facesContext.getApplication();
        HtmlOutputText uiText = null;

        uiText =
            (HtmlOutputText)application.createComponent("javax.faces.HtmlOutputText");
        // Transient like the links, so it is not kept in the saved view state.
        uiText.setTransient(true);
        uiText.setValue(text);

        scroller.getChildren().add(uiText);

        ResponseWriter writer = facesContext.getResponseWriter();

        writer.startElement( "span", scroller );
        if( null != styleclass )
        {
            writer.writeAttribute( "class", styleclass, null );
        }

        // encodeChildren is not called because the output text has no children.
        uiText.encodeBegin(facesContext);
        uiText.encodeEnd(facesContext);

       writer.endElement( "span" );
       writer.write("\n");
    }
}
