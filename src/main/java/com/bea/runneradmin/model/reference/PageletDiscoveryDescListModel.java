/*
 * Builds the detail view of one published pagelet, chosen by the "pagelet" request parameter. load
 * reads the first parameter value as an int id and scans the published pagelets for a match. It
 * copies the match's name, code sample, library, description and schema URL into fields. Each of
 * its parameters becomes a row map in mData, and each metadata entry becomes a map in
 * metaDataList. getLibraryName and getPageletName call load(true) while their field is null; the
 * other getters return whatever the last load left.
 */
package com.bea.runneradmin.model.reference;

import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.pagelets.IPageletParameter;
import com.plumtree.runner.pagelets.IPageletSearch;
import com.plumtree.runner.pagelets.IPersistentPagelet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

// displays a description, and param information for a given pagelet 
// - pagelet is chosen by passed in id.
public class PageletDiscoveryDescListModel extends RunnerListModel {
    
    // we pull data for this from the IPersistentPagelet.
    String pageletName;
    String pageletDescription;
    String libraryName;
    String pageletExample;
    String payloadSchemaUrl;
    /**
     * One map per metadata key of the chosen pagelet, holding keys name and value; replaced with
     * an empty list at the start of every load.
     */
    List metaDataList;

    public PageletDiscoveryDescListModel(String[] _columnList,
            Map _columnLookup,
            IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().
                getExternalContext().getRequest();

        Map requestMap = request.getParameterMap();
    
        // Request parameters arrive as String arrays; a missing "pagelet" parameter gives null
        // here.
        String[] values = (String[])requestMap.get("pagelet");
    
        // Both lists are reset before any early return, so a missing id, an empty catalog or an
        // unknown id leaves empty lists; the string fields keep whatever an earlier load set.
        mData = new LinkedList();
        metaDataList = new LinkedList();
        if ((values == null) || (values.length <= 0))
        {
            return;

        }

        // Passing null names no library, as the pagelet list model does when no lib parameter is
        // given, so every published pagelet is scanned.
        IPageletSearch pSearch = m_RunnerManager.createPublishedPageletSearch(null);
        List publishedPageletList = pSearch.performSearch();
        
        if (publishedPageletList.size() == 0)
        {
            return;
        }
        
        // we look at the given values[0], which should be an int
        // and look up the pagelet with that id
        
        IPersistentPagelet pagelet = null;

        // we only care about the first one
        String desiredID = values[0];
        // A value that is not an integer makes Integer.valueOf throw NumberFormatException, which
        // load does not catch; for "42" the loop stops at the first pagelet whose getId() is 42.
        int numericID = Integer.valueOf(desiredID).intValue();
        Iterator pageletIter = publishedPageletList.iterator();
        while (pageletIter.hasNext())
        {
            IPersistentPagelet currentPagelet = (IPersistentPagelet)pageletIter.next();
            int currentID = currentPagelet.getId();
            if (currentID == numericID)
            {
                pagelet = currentPagelet;
                break;
            }
        }

        // No pagelet has the id: the string fields are left as they were and both lists stay
        // empty.
        if (pagelet == null)
        {
            return;
        }
        else
        {
            // we're here, so we refer to our pagelet
            
            pageletName = pagelet.getName();
            pageletExample = pagelet.getCodeSample();
            libraryName = pagelet.getLibraryName();
            pageletDescription = pagelet.getDescription();
            payloadSchemaUrl = pagelet.getPayloadSchemaURL();
        
            List pageletParams = pagelet.getParameters();
            Iterator pParamsIter = pageletParams.iterator();
            while (pParamsIter.hasNext())
            {
                IPageletParameter param = (IPageletParameter) pParamsIter.next();
                // One row per parameter, keyed name, type, mandatory and description, in the order
                // getParameters returns them.
                HashMap paramMap = new HashMap();
                paramMap.put("name", param.getName());
                paramMap.put("type", param.getType());
                paramMap.put("mandatory", param.getIsMandatory());
                paramMap.put("description", param.getDescription());
                
                mData.add(paramMap);
            }
            
            // getMetadata() is called again for each key to fetch its value; each key yields one
            // row with keys name and value.
            Iterator metaDataKeyIter = pagelet.getMetadata().keySet().iterator();
            while (metaDataKeyIter.hasNext())
            {
                HashMap metaDataMap = new HashMap();
                
                String currKey = (String)metaDataKeyIter.next();
                metaDataMap.put("name", currKey);
                metaDataMap.put("value", pagelet.getMetadata().get(currKey));
                metaDataList.add(metaDataMap);
            }
        
        }
        
        
    }  
    
    public String getLibraryName()
    {
        // A null name, including after a load that found no pagelet, triggers load(true); while no
        // pagelet matches, every call repeats the search.
        if (libraryName == null)
        {
            this.load(true);
        }
        
        return libraryName;
    }
    
    /**
     * Not lazy: this is null unless a load has already run and found the pagelet.
     */
    public String getPageletDescription()
    {
        return pageletDescription;
    }
    
    public String getPageletName()
    {
        if (pageletName == null)
        {
            this.load(true);
        }
        
        return pageletName;
    }
    
    public String getPageletExample()
    {
        return pageletExample;
    }
    
    /**
     * Returns a fixed label; the parameter rows themselves are in mData.
     */
    public String getPageletParameters()
    {
        return "params";
    }
    
    public String getPayloadSchemaUrl()
    {
        return payloadSchemaUrl;
    }
    
    public List getMetaData()
    {
        return metaDataList;
    }
}
