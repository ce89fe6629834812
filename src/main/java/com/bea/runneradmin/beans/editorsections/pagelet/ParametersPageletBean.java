/*
 * Backs the parameters section of a pagelet edit form, holding the pagelet's parameter list,
 * payload schema URL and parameter transport type. load must run first: it reads these from the
 * pagelet and builds the list model that every add and delete action needs. The form then fills
 * the pending new-parameter fields through the setters, and addParameter and deleteParameters
 * change the list taken from the pagelet. save adds any pending parameter and writes the schema
 * URL and transport type back to the pagelet.
 */
package com.bea.runneradmin.beans.editorsections.pagelet;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.plumtree.runner.pagelets.IPageletParameter;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.pagelets.PageletParametersTransportType;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.pagelets.PersistentPageletParameter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Edit section bean for managing the runtime parameters for a pagelet
 *
 */
public class ParametersPageletBean implements IEditSectionBean
{
    /**
     * Table model over parameterList; its select map gives the IDs to delete, and
     * setDataSetModified tells the table that rows changed.
     */
    private IListModel parameterListModel;
    private List<IPageletParameter> parameterList;
    /**
     * The four newParam fields hold the form's pending parameter until addParameter turns them
     * into a list entry and resets them.
     */
    private String newParamName;
    private String newParamDescription;
    private String newParamType;
    private boolean newParamIsMandatory = false;
    private String strSchemaURL;
    private PageletParametersTransportType transportType;
    /**
     * Drop-down options whose values are transport type IDs as strings, the same form that
     * getTransportType returns and setTransportType parses.
     */
    private List<SelectItem> transportTypes = new LinkedList<SelectItem>();

    public ParametersPageletBean()
    {
        transportTypes.add(new SelectItem(String.valueOf(PageletParametersTransportType.HTTP.GetTypeID()),"HTTP Request Parameters"));
        transportTypes.add(new SelectItem(String.valueOf(PageletParametersTransportType.GLOBAL.GetTypeID()),"Global - Admin Prefs"));
        transportTypes.add(new SelectItem(String.valueOf(PageletParametersTransportType.REALM.GetTypeID()),"Realm - Community Prefs"));
        transportTypes.add(new SelectItem(String.valueOf(PageletParametersTransportType.PAGELET_REALM.GetTypeID()),"Pagelet Realm - Community Pagelet Prefs"));
    }

    public void save(IPersistentObject object) throws Exception
    {
        IPersistentPagelet _pagelet = (IPersistentPagelet) object;
        // A parameter typed into the form but never added with the add action is still added here,
        // so it is kept on save.
        addParameter();
        _pagelet.setPayloadSchemaURL(this.strSchemaURL);
        _pagelet.setParametersTransport(this.transportType);
    }

    public void load(IPersistentObject object)
    {
        IPersistentPagelet _pagelet = (IPersistentPagelet) object;
        this.parameterList = _pagelet.getParameters();
        this.parameterListModel = new StaticListModel(null, this.parameterList);
        this.strSchemaURL = _pagelet.getPayloadSchemaURL();
        this.transportType = _pagelet.getParametersTransport();
        // Pending fields are cleared so input from the previously loaded object does not show up
        // in the new one.
        this.newParamName = null;
        this.newParamDescription = null;
        this.newParamType = null;
    }

    public String addParameter()
    {
        // Without a name nothing is built, and the pending fields are left as they are.
        if(null != newParamName && !"".equals(newParamName))
        {
            PersistentPageletParameter newParameter = new PersistentPageletParameter(newParamName, newParamDescription, newParamType, newParamIsMandatory);
            // Duplicates are skipped using PersistentPageletParameter equality, and so is a null
            // list (load not yet run). The pending fields are still cleared below.
            if (null != this.parameterList && !this.parameterList.contains(newParameter))
            {
                ((List) this.parameterList).add(newParameter);
                this.parameterListModel.setDataSetModified(true);
            }
            newParamName = null;
            newParamDescription = null;
            newParamType = null;
            newParamIsMandatory = false;
        }
        return null; //stay on the current page
    }

    public String deleteParameters()
    {
        // Select map keys are parameter IDs as strings, for example "12" leads to
        // deleteParameter(12).
        if(null != this.parameterListModel.getSelectMap())
        {
            Iterator objectsToBeDeleted = this.parameterListModel.getSelectMap().keySet().iterator();
            while (objectsToBeDeleted.hasNext())
            {
                String objectID = (String) objectsToBeDeleted.next();
                // A key that is not numeric throws NumberFormatException here, part way through
                // the loop.
                deleteParameter(Integer.parseInt(objectID));
            }
            this.parameterListModel.setDataSetModified(true);
        }
        return null;
    }

    /**
     * Linear search that removes only the first parameter with the given ID and does nothing if no
     * parameter has it.
     */
    private void deleteParameter(int objectId)
    {
        for (int i = 0; i < this.parameterList.size(); i++)
        {
            IPageletParameter param = this.parameterList.get(i);
            if (objectId == param.getId())
            {
                this.parameterList.remove(i);
                // Stopping right after remove(i) avoids going on over indices that have shifted
                // down by one.
                break;
            }
        }
    }

    public IListModel getParameterList()
    {
        return parameterListModel;
    }

    public String getSchemaURL()
    {
        return strSchemaURL;
    }

    public String getTransportType()
    {
        return String.valueOf(transportType.GetTypeID());
    }

    public List<SelectItem> getTransportTypes()
    {
        return transportTypes;
    }

    public String getNewParamName()
    {
        return newParamName;
    }

    public String getNewParamDescription()
    {
        return newParamDescription;
    }

    public String getNewParamType()
    {
        return newParamType;
    }

    public boolean getNewParamIsMandatory()
    {
        return newParamIsMandatory;
    }

    public void setSchemaURL(String _strSchemaURL)
    {
        this.strSchemaURL = _strSchemaURL;
    }

    public void setTransportType(String _transportType)
    {
        // Turns the drop-down's string ID back into the enum; a non-numeric value throws
        // NumberFormatException.
        this.transportType = PageletParametersTransportType.GetType(Integer.parseInt(_transportType));
    }

    public void setNewParamName(String _strParamName)
    {
        // Null or empty input is ignored, so a blank form field leaves the earlier value in place
        // instead of clearing it. The next two setters follow the same rule.
        if(null != _strParamName && !"".equals(_strParamName))
            this.newParamName = _strParamName;
    }

    public void setNewParamDescription(String _strParamDescription)
    {
        if(null != _strParamDescription && !"".equals(_strParamDescription))
            this.newParamDescription = _strParamDescription;
    }

    public void setNewParamType(String _strParamType)
    {
        if(null != _strParamType && !"".equals(_strParamType))
            this.newParamType = _strParamType;
    }

    public void setNewParamIsMandatory(boolean _bParamIsMandatory)
    {
        this.newParamIsMandatory = _bParamIsMandatory;
    }
}
