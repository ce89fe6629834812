/*
 * Lets an edit page change two sets of header names on a runner resource's retrieval info: headers
 * filtered from proxy to remote, and headers filtered from remote to proxy. load turns the keys of
 * each stored filter map into a sorted list of StringBean rows and wraps it in a ListDataModel for
 * table display. The page appends names through the setNewXxx setters and drops checked rows
 * through the remove actions. save compares each edited list with the resource's current map and
 * applies only the additions and removals. load must run before save and the remove actions, which
 * use the lists without null checks.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.StringBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.model.ListDataModel;

public class HeaderInfoResourceBean implements IEditSectionBean {
    private List<StringBean> proxyToRemoteHeadersFilterList;
    /**
     * Wraps the list above, so edits to the list are what the table shows.
     */
    private ListDataModel proxyToRemoteHeadersFilter;
    private List<StringBean> remoteToProxyHeadersFilterList;
    private ListDataModel remoteToProxyHeadersFilter;
    private EditBean editBean;

    public HeaderInfoResourceBean(EditBean bean) {
        editBean = bean;
    }


    public void save(IPersistentObject object) throws Exception {
        IRunnerResource resource = (IRunnerResource)object;
        // Snapshot of the header names stored now. Entries are struck off as the edited list
        // confirms them, and whatever remains is removed afterwards.
        Map<String, String> tempMap = createTempMapFromHeadersFilterMap(resource.getRetrievalInfo().getProxyToRemoteHeadersFilter());

        // Diff example: stored {A, B}, edited [B, C]. C is not in the snapshot, so it is added. B
        // is found and struck off. A remains, so the loop below removes it.
        for (int i=0; i<proxyToRemoteHeadersFilterList.size(); i++) {
            if (!tempMap.containsKey(proxyToRemoteHeadersFilterList.get(i).getValue()))
                resource.getRetrievalInfo().addProxyToRemoteFilteredHeader(proxyToRemoteHeadersFilterList.get(i).getValue());
            else
                tempMap.remove(proxyToRemoteHeadersFilterList.get(i).getValue());
        }
        // The snapshot is a separate map, so removing headers from the resource here does not
        // disturb this iteration.
        Iterator<String> stringIterator = tempMap.keySet().iterator();
        while (stringIterator.hasNext()) {
            resource.getRetrievalInfo().removeProxyToRemoteFilteredHeader(stringIterator.next());
        }
        // The same diff is repeated for the remote-to-proxy filter, using a fresh snapshot.
        tempMap = createTempMapFromHeadersFilterMap(resource.getRetrievalInfo().getRemoteToProxyHeadersFilter());
        for (int i=0; i<remoteToProxyHeadersFilterList.size(); i++) {
            if (!tempMap.containsKey(remoteToProxyHeadersFilterList.get(i).getValue()))
                resource.getRetrievalInfo().addRemoteToProxyFilteredHeader(remoteToProxyHeadersFilterList.get(i).getValue());
            else
                tempMap.remove(remoteToProxyHeadersFilterList.get(i).getValue());
        }
        stringIterator = tempMap.keySet().iterator();
        while (stringIterator.hasNext()) {
            resource.getRetrievalInfo().removeRemoteToProxyFilteredHeader(stringIterator.next());
        }
    }

    /**
     * Copies only the keys, with an empty value, so membership tests and removal do not touch the
     * resource's own map. A null map gives an empty snapshot.
     */
    private Map<String, String> createTempMapFromHeadersFilterMap(Map<String, String> oldHeadersFilterMap) {
        Map<String, String> tempMap = new HashMap<String, String>();
        if (null != oldHeadersFilterMap) {
            Iterator<String> headersFilterIterator = oldHeadersFilterMap.keySet().iterator();
            while (headersFilterIterator.hasNext())
                tempMap.put(headersFilterIterator.next(), "");
        }
        return tempMap;
    }

    public void load(IPersistentObject object) {
        IRunnerResource resource = (IRunnerResource)object;
        proxyToRemoteHeadersFilterList = getStringBeanListFromMap(resource.getRetrievalInfo().getProxyToRemoteHeadersFilter());
        proxyToRemoteHeadersFilter = new ListDataModel(proxyToRemoteHeadersFilterList);
        remoteToProxyHeadersFilterList = getStringBeanListFromMap(resource.getRetrievalInfo().getRemoteToProxyHeadersFilter());
        remoteToProxyHeadersFilter = new ListDataModel(remoteToProxyHeadersFilterList);
    }


    private List<StringBean> getStringBeanListFromMap(Map<String, String> _headersFilter) {
        List<StringBean> _beans = new LinkedList<StringBean>();
        if (null != _headersFilter) {
            // The TreeMap orders header names by natural String order, so rows always appear
            // sorted whatever order the stored map has. The map's values are ignored.
            Map<String, String> sortedFilter = new TreeMap<String, String>(_headersFilter);
            Iterator<String> iterator = sortedFilter.keySet().iterator();
            while (iterator.hasNext()) {
                String headerFilter = iterator.next();
                _beans.add(new StringBean(headerFilter));
            }
        }
        return _beans;
    }

    /**
     * Returning null keeps JSF on the same view. The new header names arrive through the setNewXxx
     * setters during value update.
     */
    public String addHeaderFilter() {
         return null;
    }

    public String removeSelectedProxyToRemoteHeaderFilters() {
        // After a removal, i-- re-checks the same index, because the following row has shifted
        // into it. Without it, two adjacent selected rows would leave the second one in place.
        for(int i=0; i<proxyToRemoteHeadersFilterList.size(); i++) {
            if(proxyToRemoteHeadersFilterList.get(i).isSelected()){
                proxyToRemoteHeadersFilterList.remove(i);
                i--;
            }
        }
        return null;
    }

    public String removeSelectedRemoteToProxyHeaderFilter() {
        for(int i=0; i<remoteToProxyHeadersFilterList.size(); i++) {
            if(remoteToProxyHeadersFilterList.get(i).isSelected()){
                remoteToProxyHeadersFilterList.remove(i);
                i--;
            }
        }
        return null;
    }

    public ListDataModel getProxyToRemoteHeadersFilter() {
        return proxyToRemoteHeadersFilter;
    }

    /**
     * Always null so the entry field renders blank. The value goes to the matching setter.
     */
    public String getNewProxyToRemoteHeaderFilter() {
        return null;
    }

    public void setNewProxyToRemoteHeaderFilter(String proxyToRemoteHeaderFilter) {
        // Null or empty names are ignored, and so is any name given before load has created the
        // list.
        if (null != proxyToRemoteHeaderFilter && !"".equals(proxyToRemoteHeaderFilter) && null != proxyToRemoteHeadersFilterList)
            proxyToRemoteHeadersFilterList.add(new StringBean(proxyToRemoteHeaderFilter));
    }

    public ListDataModel getRemoteToProxyHeadersFilter() {
        return remoteToProxyHeadersFilter;
    }

    /**
     * Always null so the entry field renders blank. The value goes to the matching setter.
     */
    public String getNewRemoteToProxyHeaderFilter() {
        return null;
    }

    public void setNewRemoteToProxyHeaderFilter(String remoteToProxyHeaderFilter) {
        // Null or empty names are ignored, and so is any name given before load has created the
        // list.
        if (null != remoteToProxyHeaderFilter && !"".equals(remoteToProxyHeaderFilter) && null != remoteToProxyHeadersFilterList)
            remoteToProxyHeadersFilterList.add(new StringBean(remoteToProxyHeaderFilter));
    }
}
