// Stand-in for the proxy runtime's management API: a markup transformer.
package com.plumtree.runner.transformers;

import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openkernel.http.IOKRedirectSpace;

/** Cuts markup into fragments (com.plumtree.runner.impl.transformers.MarkupFragment). */
public interface ITransformer
{
    XPArrayList Transform(String markup, String url, String prefix, String scriptPrefix, IOKRedirectSpace gatewaySpace,
            IOKRedirectSpace refreshSpace, boolean pageletRefreshMode);
}
