// Stand-in for the proxy runtime's management API: a pagelet.
package com.plumtree.runner.pagelets;

import java.util.List;
import java.util.Map;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

/** A pagelet: a clipped or whole page of a resource, offered to consumer resources. */
public interface IPersistentPagelet extends IPersistentObject
{
    /** How the pagelet's markup is cut out of the page. */
    enum CLIPPING_STRATEGY
    {
        NONE, STANPATH, TAG_ATTRIBUTES
    }

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getLibraryName();

    void setLibraryName(String library);

    String getCodeSample();

    void setCodeSample(String sample);

    boolean getPublishDocs();

    void setPublishDocs(boolean publish);

    IRunnerResource getResource();

    void setResource(IRunnerResource resource);

    boolean getAddInlineRefreshToAllUrls();

    void setAddInlineRefreshToAllUrls(boolean add);

    Integer getRefreshInterval();

    void setRefreshInterval(Integer seconds);

    /** The URL suffix after the parent resource's prefix: the plain one, else the secure one. */
    String getPageletURL();

    void setPageletURL(String suffix);

    String getPageletSecureURL();

    void setPageletSecureURL(String suffix);

    CLIPPING_STRATEGY getClippingMode();

    void setClippingMode(CLIPPING_STRATEGY mode);

    boolean isClippingIncludeHead();

    void setClippingIncludeHead(boolean include);

    String getClippingStanPath();

    void setClippingStanPath(String path);

    /** A copy. */
    Map<String, String> getClippingTagAttributes();

    void setClippingTagAttributes(Map<String, String> attributes);

    /** The parameters; changes to this list change the pagelet. */
    List<IPageletParameter> getParameters();

    String getPayloadSchemaURL();

    void setPayloadSchemaURL(String url);

    PageletParametersTransportType getParametersTransport();

    void setParametersTransport(PageletParametersTransportType type);

    /** A copy. */
    Map<String, String> getMetadata();

    void setMetadata(Map<String, String> metadata);

    /** The resources allowed to use the pagelet; changes to this list change the pagelet. */
    List<IRunnerResource> getConsumingResources();

    void setConsumingResources(List<IRunnerResource> resources);

    boolean getAllowAllConsumers();

    void setAllowAllConsumers(boolean allow);
}
