/*
 * Lists the published pagelets, optionally narrowed to the one library named by the "lib" request
 * parameter. load reads that parameter and runs a published-pagelet search with the name, or with
 * null when it is absent. It then copies each result into a fresh mData list. The base class's
 * filters, sorting and paging are not applied here.
 */
package com.bea.runneradmin.model.reference;

import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.pagelets.IPageletSearch;
import com.plumtree.runner.pagelets.IPersistentPagelet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class PageletDiscoveryListModel extends RunnerListModel {
    public PageletDiscoveryListModel(String[] _columnList,
            Map _columnLookup,
            IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().
                getExternalContext().getRequest();

        Map requestMap = request.getParameterMap();
    
        String[] values = (String[])requestMap.get("lib");
    
        // mData is replaced on every load, so an empty search result leaves an empty list and
        // never the previous rows.
        mData = new LinkedList();
        // Only the first value of a repeated lib parameter counts; a missing array, an empty array
        // or a null first value falls back to all published pagelets.
        if ((values == null) || (values.length <= 0) || (values[0] == null))
        {
            IPageletSearch pSearch = m_RunnerManager.createPublishedPageletSearch(null);
            List publishedPageletList = pSearch.performSearch();
            
            Iterator pageletIter = publishedPageletList.iterator();
            while (pageletIter.hasNext())
            {
                IPersistentPagelet pagelet = (IPersistentPagelet)pageletIter.next();
                mData.add(pagelet);
            }
        }
        else
        {
            IPageletSearch pSearch = m_RunnerManager.createPublishedPageletSearch(values[0]);
            List publishedPageletList = pSearch.performSearch();
            
            if (publishedPageletList.size() == 0)
            {
                return;
            }
            
            Iterator pageletIter = publishedPageletList.iterator();
            while (pageletIter.hasNext())
            {
                IPersistentPagelet pagelet = (IPersistentPagelet)pageletIter.next();
                mData.add(pagelet);
            }
        }
       
    }    
}
