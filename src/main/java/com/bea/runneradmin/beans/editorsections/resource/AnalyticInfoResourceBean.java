/*
 * Edits a resource's parts, each a name plus a URL pattern, as rows of a table model. load copies
 * each stored part into an IdNameValueBean that carries its id. The editor adds rows with id -1 or
 * drops the selected ones. save matches rows to stored parts by id and then updates, creates or
 * removes parts. load must run first, since the table model is null until then.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.IdNameValueBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IResourcePart;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.model.ListDataModel;

/**
 * Resource edit, analytic tab
 */
public class AnalyticInfoResourceBean implements IEditSectionBean
{
    /**
     * Wraps a list of IdNameValueBean rows; each row's value field holds the URL pattern.
     */
    private ListDataModel resourceParts;
    private String newResourcePartName;
    private String newResourcePartUrlPattern;

    public void save(IPersistentObject object) throws Exception
    {
        IRunnerResource resource = (IRunnerResource) object;
        List<IResourcePart> oldResourceParts = resource.getResourceParts();
        // Keyed by the string form of the id so that each row can look up its part by its own id.
        Map<String, IResourcePart> oldResourcePartsMap = new HashMap<String, IResourcePart>();
        if (null != oldResourceParts)
        {
            for (int i = 0; i < oldResourceParts.size(); i++)
            {
                oldResourcePartsMap.put(String.valueOf(oldResourceParts.get(i).getId()), oldResourceParts.get(i));
            }
        }
        List<IdNameValueBean> newResourceParts = (List<IdNameValueBean>) this.resourceParts.getWrappedData();

        for (int i = 0; i < newResourceParts.size(); i++)
        {
            if (oldResourcePartsMap.containsKey(String.valueOf(newResourceParts.get(i).getId())))
            {
                // Taking the part out of the map marks it as kept; whatever is still in the map
                // afterwards gets removed.
                IResourcePart resourcePart = oldResourcePartsMap.remove(String.valueOf(newResourceParts.get(i).getId()));
                // Null-aware change test: when the stored name is null, the name is set only if
                // the row's name is non-null; otherwise it is set only if the two differ. So
                // "Home" against "Home" writes nothing.
                if (null == resourcePart.getName() ? null != newResourceParts.get(i).getName() : !resourcePart.getName().equals(newResourceParts.get(i).getName()))
                    resourcePart.setName(newResourceParts.get(i).getName());

                if (null == resourcePart.getUrlPattern() ? null != newResourceParts.get(i).getValue() : !resourcePart.getUrlPattern().equals(newResourceParts.get(i).getValue()))
                    resourcePart.setUrlPattern(newResourceParts.get(i).getValue());
            }
            else
            {
                // Rows with no matching stored part, such as those added with id -1, become new
                // parts.
                IResourcePart resourcePart = resource.createResourcePart();
                resourcePart.setName(newResourceParts.get(i).getName());
                resourcePart.setUrlPattern(newResourceParts.get(i).getValue());
                resource.addResourcePart(resourcePart);
            }

        }

        // Parts that no row matched, for example one whose row was dropped by
        // removeSelectedResourceParts.
        Collection<IResourcePart> resourcePartsToRemove = oldResourcePartsMap.values();
        Iterator<IResourcePart> resourcePartsToRemoveIterator = resourcePartsToRemove.iterator();
        while (resourcePartsToRemoveIterator.hasNext())
        {
            resource.removeResourcePart(resourcePartsToRemoveIterator.next());
        }
    }

    public void load(IPersistentObject object)
    {
        IRunnerResource resource = (IRunnerResource) object;
        List<IResourcePart> _resourceParts = resource.getResourceParts();
        List<IdNameValueBean> _idNameValueBeans = new LinkedList<IdNameValueBean>();
        if (null != _resourceParts)
        {
            for (int i = 0; i < _resourceParts.size(); i++)
            {
                _idNameValueBeans.add(new IdNameValueBean(_resourceParts.get(i).getId(), _resourceParts.get(i)
                            .getName(), _resourceParts.get(i).getUrlPattern()));
            }
        }
        this.resourceParts = new ListDataModel(_idNameValueBeans);
    }

    public String addResourcePart()
    {
        // A row is added only when the name or the pattern is non-empty and the model exists;
        // after that both inputs are cleared. The outcome is "success" in every case.
        if (((null != this.newResourcePartName && !"".equals(this.newResourcePartName)) || (null != this.newResourcePartUrlPattern && !""
                    .equals(this.newResourcePartUrlPattern)))
                    && null != this.resourceParts && null != this.resourceParts.getWrappedData())
        {
            ((List<IdNameValueBean>) this.resourceParts.getWrappedData()).add(new IdNameValueBean(-1,
                        this.newResourcePartName, this.newResourcePartUrlPattern));
            this.newResourcePartName = null;
            this.newResourcePartUrlPattern = null;
        }
        return "success";
    }

    public String removeSelectedResourceParts()
    {
        List<IdNameValueBean> resourcePartsList = (List<IdNameValueBean>) this.resourceParts.getWrappedData();
        List<IdNameValueBean> resourcePartsRemaining = new LinkedList<IdNameValueBean>();
        // Rows that are not selected are copied to a new list, which then replaces the model's
        // data.
        for (int i = 0; i < resourcePartsList.size(); i++)
        {
            if (!resourcePartsList.get(i).isSelected())
                resourcePartsRemaining.add(resourcePartsList.get(i));

        }
        resourcePartsList = null;
        resourceParts.setWrappedData(resourcePartsRemaining);
        return "success";
    }

    public ListDataModel getResourceParts()
    {
        return this.resourceParts;
    }

    public String getNewResourcePartName()
    {
        return this.newResourcePartName;
    }

    public String getNewResourcePartUrlPattern()
    {
        return this.newResourcePartUrlPattern;
    }

    public void setNewResourcePartName(String resourcePartName)
    {
        // Null or empty input is ignored, so the field keeps its previous value; only
        // addResourcePart clears it.
        if (null != resourcePartName && !"".equals(resourcePartName)) this.newResourcePartName = resourcePartName;
    }

    public void setNewResourcePartUrlPattern(String resourcePartUrlPattern)
    {
        if (null != resourcePartUrlPattern && !"".equals(resourcePartUrlPattern))
            this.newResourcePartUrlPattern = resourcePartUrlPattern;
    }

}
