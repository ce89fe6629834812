// Stand-in for the proxy runtime's management API: the clipping service.
package com.plumtree.runner.resourceclipper;

import com.plumtree.runner.pagelets.IPersistentPagelet;

/** Makes clipping renderers and strategies. */
public interface IHtmlClipperService
{
    IHtmlClipperSelectableUIRenderer createUISelector();

    IHtmlClipperStrategy createStrategy(IPersistentPagelet.CLIPPING_STRATEGY mode);
}
