// Stand-in for the proxy runtime's management API: the clipping picker renderer.
package com.plumtree.runner.resourceclipper;

/** Renders a page so that an administrator can pick the element to clip. */
public interface IHtmlClipperSelectableUIRenderer
{
    void init(String html, boolean includeHead);

    String getGeneratedPage();
}
