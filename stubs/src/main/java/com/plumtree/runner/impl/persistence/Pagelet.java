// Stand-in for the proxy runtime's management API: a pagelet (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.plumtree.runner.pagelets.IPageletParameter;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.pagelets.PageletParametersTransportType;
import com.plumtree.runner.resource.IRunnerResource;

/** A pagelet; the parent and the consuming resources are kept by id, the parameters are parts. */
public class Pagelet extends PersistentObject implements IPersistentPagelet
{
    private String name;
    private String description;
    private String libraryName;
    private String codeSample;
    private boolean publishDocs = true;
    private int resourceId = -1;
    private boolean addInlineRefresh;
    private Integer refreshInterval;
    private String pageletURL;
    private String pageletSecureURL;
    private CLIPPING_STRATEGY clippingMode = CLIPPING_STRATEGY.NONE;
    private boolean clippingIncludeHead;
    private String clippingStanPath;
    private final LinkedHashMap<String, String> clippingTagAttributes = new LinkedHashMap<String, String>();
    private final List<IPageletParameter> parameters = new ArrayList<IPageletParameter>();
    private String payloadSchemaURL;
    private PageletParametersTransportType transport = PageletParametersTransportType.HTTP;
    private final LinkedHashMap<String, String> metadata = new LinkedHashMap<String, String>();
    private final List<Integer> consumerIds = new ArrayList<Integer>();
    private boolean allowAllConsumers;

    public Pagelet()
    {
        super(true);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getLibraryName()
    {
        return libraryName;
    }

    public void setLibraryName(String library)
    {
        libraryName = library;
    }

    public String getCodeSample()
    {
        return codeSample;
    }

    public void setCodeSample(String sample)
    {
        codeSample = sample;
    }

    public boolean getPublishDocs()
    {
        return publishDocs;
    }

    public void setPublishDocs(boolean publish)
    {
        publishDocs = publish;
    }

    public IRunnerResource getResource()
    {
        return lookup(resourceId, IRunnerResource.class);
    }

    public void setResource(IRunnerResource resource)
    {
        resourceId = idOf(resource);
    }

    public int getResourceId()
    {
        return resourceId;
    }

    void setResourceId(int id)
    {
        resourceId = id;
    }

    public boolean getAddInlineRefreshToAllUrls()
    {
        return addInlineRefresh;
    }

    public void setAddInlineRefreshToAllUrls(boolean add)
    {
        addInlineRefresh = add;
    }

    public Integer getRefreshInterval()
    {
        return refreshInterval;
    }

    public void setRefreshInterval(Integer seconds)
    {
        refreshInterval = seconds;
    }

    public String getPageletURL()
    {
        return pageletURL != null && pageletURL.length() > 0 ? pageletURL : pageletSecureURL;
    }

    public void setPageletURL(String suffix)
    {
        pageletURL = suffix;
    }

    public String getPageletSecureURL()
    {
        return pageletSecureURL;
    }

    public void setPageletSecureURL(String suffix)
    {
        pageletSecureURL = suffix;
    }

    public CLIPPING_STRATEGY getClippingMode()
    {
        return clippingMode;
    }

    public void setClippingMode(CLIPPING_STRATEGY mode)
    {
        clippingMode = mode == null ? CLIPPING_STRATEGY.NONE : mode;
    }

    public boolean isClippingIncludeHead()
    {
        return clippingIncludeHead;
    }

    public void setClippingIncludeHead(boolean include)
    {
        clippingIncludeHead = include;
    }

    public String getClippingStanPath()
    {
        return clippingStanPath;
    }

    public void setClippingStanPath(String path)
    {
        clippingStanPath = path;
    }

    public Map<String, String> getClippingTagAttributes()
    {
        return new LinkedHashMap<String, String>(clippingTagAttributes);
    }

    public void setClippingTagAttributes(Map<String, String> attributes)
    {
        clippingTagAttributes.clear();
        if (attributes != null)
        {
            clippingTagAttributes.putAll(attributes);
        }
    }

    public List<IPageletParameter> getParameters()
    {
        return parameters;
    }

    public String getPayloadSchemaURL()
    {
        return payloadSchemaURL;
    }

    public void setPayloadSchemaURL(String url)
    {
        payloadSchemaURL = url;
    }

    public PageletParametersTransportType getParametersTransport()
    {
        return transport;
    }

    public void setParametersTransport(PageletParametersTransportType type)
    {
        transport = type;
    }

    public Map<String, String> getMetadata()
    {
        return new LinkedHashMap<String, String>(metadata);
    }

    public void setMetadata(Map<String, String> metadata)
    {
        this.metadata.clear();
        if (metadata != null)
        {
            this.metadata.putAll(metadata);
        }
    }

    /** A live view over the consumer ids; ids of resources that no longer exist are dropped first. */
    public List<IRunnerResource> getConsumingResources()
    {
        for (Iterator<Integer> it = consumerIds.iterator(); it.hasNext();)
        {
            if (lookup(it.next().intValue(), IRunnerResource.class) == null)
            {
                it.remove();
            }
        }
        return new AbstractList<IRunnerResource>()
        {
            public IRunnerResource get(int i)
            {
                return lookup(consumerIds.get(i).intValue(), IRunnerResource.class);
            }

            public int size()
            {
                return consumerIds.size();
            }

            public void add(int i, IRunnerResource r)
            {
                consumerIds.add(i, Integer.valueOf(idOf(r)));
            }

            public IRunnerResource set(int i, IRunnerResource r)
            {
                IRunnerResource old = get(i);
                consumerIds.set(i, Integer.valueOf(idOf(r)));
                return old;
            }

            public IRunnerResource remove(int i)
            {
                IRunnerResource old = get(i);
                consumerIds.remove(i);
                return old;
            }
        };
    }

    public List<Integer> getConsumerIds()
    {
        return consumerIds;
    }

    public void setConsumingResources(List<IRunnerResource> resources)
    {
        List<Integer> ids = new ArrayList<Integer>();
        if (resources != null)
        {
            for (IRunnerResource r : resources)
            {
                if (r != null && r.getId() != -1 && !ids.contains(Integer.valueOf(r.getId())))
                {
                    ids.add(Integer.valueOf(r.getId()));
                }
            }
        }
        consumerIds.clear();
        consumerIds.addAll(ids);
    }

    public boolean getAllowAllConsumers()
    {
        return allowAllConsumers;
    }

    public void setAllowAllConsumers(boolean allow)
    {
        allowAllConsumers = allow;
    }
}
