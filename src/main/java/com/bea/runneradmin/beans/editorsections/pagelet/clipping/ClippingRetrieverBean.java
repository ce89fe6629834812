/*
 * Fetches a page through the base class's request helper and gives the resulting document to a
 * clipper UI renderer. The page that renderer generates is returned in place of the original. The
 * renderer is created the first time it is needed and then reused by this bean.
 */
package com.bea.runneradmin.beans.editorsections.pagelet.clipping;

import com.bea.runneradmin.beans.util.AbstractRetrieverBean;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.resourceclipper.IHtmlClipperSelectableUIRenderer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class ClippingRetrieverBean extends AbstractRetrieverBean
{
    private IHtmlClipperSelectableUIRenderer uiRenderer;

    @Override
    protected String retrieveAndModifyPage(String strURL, HttpServletRequest request) throws IOException
    {
        String strDocument = sendRequestAndTransformResponse(strURL, request, true);

        // init must run before getGeneratedPage, because the generated page comes from the
        // document passed to init.
        getClipRenderer().init(strDocument, false);
        String generated = getClipRenderer().getGeneratedPage();

        return generated;
    }

    public IHtmlClipperSelectableUIRenderer getClipRenderer()
    {
        if (null == uiRenderer)
        {
            // Created once for each bean instance through the application's clipper service, and
            // every later call reuses it.
            uiRenderer = ApplicationService.getInstance().getClipperService().createUISelector();
        }

        return uiRenderer;
    }
}
