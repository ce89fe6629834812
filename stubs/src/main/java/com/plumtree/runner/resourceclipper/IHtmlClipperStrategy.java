// Stand-in for the proxy runtime's management API: a clipping strategy.
package com.plumtree.runner.resourceclipper;

import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.pagelets.IPersistentPagelet;

/** Turns a picked element into clipping settings. */
public interface IHtmlClipperStrategy
{
    void loadTargetHtmlLocation(IHtmlClipperSelectableUIRenderer renderer, String tagId) throws RunnerException;

    void storeTargetHtmlLocation(IPersistentPagelet pagelet);
}
