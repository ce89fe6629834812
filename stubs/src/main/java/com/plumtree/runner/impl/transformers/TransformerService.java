// Stand-in for the proxy runtime's management API: the markup transformer service (plain stand-in).
package com.plumtree.runner.impl.transformers;

import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openkernel.http.IOKRedirectSpace;
import com.plumtree.runner.transformers.ITransformer;
import com.plumtree.runner.transformers.ITransformerService;
import com.plumtree.transformer.xml.PTMarkupFragmentTypes;

/** One plain transformer for every content type: the markup cut into finished tag and text fragments. */
public class TransformerService implements ITransformerService
{
    private static final ITransformer TRANSFORMER = new ITransformer()
    {
        public XPArrayList Transform(String markup, String url, String prefix, String scriptPrefix,
                IOKRedirectSpace gatewaySpace, IOKRedirectSpace refreshSpace, boolean pageletRefreshMode)
        {
            XPArrayList fragments = new XPArrayList();
            if (markup != null)
            {
                for (String piece : HtmlMarkup.split(markup))
                {
                    fragments.Add(new MarkupFragment(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED, piece));
                }
            }
            return fragments;
        }
    };

    public ITransformer GetTransformer(String mimeType, String url)
    {
        return TRANSFORMER;
    }
}
