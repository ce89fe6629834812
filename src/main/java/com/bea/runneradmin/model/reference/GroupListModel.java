/*
 * Loads security groups from the session's group manager and turns them into rows for a paged
 * list. A name pattern from applyFilters selects which groups are fetched. load fetches every
 * match, cuts out one page using the inherited startIndex and currentSetRowCount, and can record
 * the total in dataSetRowCount. It then replaces mData with one map per group on that page.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListModel extends UserTypeListModel {
   
    public GroupListModel(String[] columnList) {
        super(columnList);
    }

    public void load(boolean calculateRowCount) {

        ISecuritySession session = JSFSecuritySessionManager.INSTANCE
                .getSecuritySessionFromHttpSession();

        IGroupManager groupMgr = session.getGroupManager();
        IGroup[] userSearchResult = null;
        
        String userFilter = applyFilters();

        PagedResultInfo pg = null;

        // No LIKE filter yet (the picker's first open) lists every group. Every match is fetched
        // (maxResults -1), so the row count covers all pages and the page from startIndex is
        // taken from them.
        if (null != userFilter && !userFilter.equals("%") && !userFilter.equals("")) {
            pg = groupMgr.findGroupsByPartialNamePaged(userFilter,
                    -1, null, null);
        } else {
            pg = groupMgr.findAllGroupsPaged(-1, null,
                    null);
        }

        List<IGroup> results = pg.getResults();
        // A currentSetRowCount below 1 keeps every result. Otherwise both bounds are clamped to
        // the list size, so a startIndex past the end gives an empty page: 25 results, startIndex
        // 20, count 10 gives subList(20, 25), five rows.
        List<IGroup> pageRows = currentSetRowCount < 1 ? results : results.subList(
                Math.min(startIndex, results.size()), Math.min(startIndex + currentSetRowCount, results.size()));
        userSearchResult = new IGroup[pageRows.size()];
        pageRows.toArray(userSearchResult);

        // Reset on every call, so it stays 0 when calculateRowCount is false or nothing matched.
        dataSetRowCount = 0;
        if (calculateRowCount && userSearchResult != null
                && results.size() > 0) {
            dataSetRowCount = results.size();
        }

        Map<String, String> oneMap = null;

        // A fresh list each call discards rows from an earlier load.
        mData = new ArrayList<>();
        for (int i = 0; i < userSearchResult.length; i++) {

            oneMap = new HashMap<String, String>();
            oneMap.put("name", userSearchResult[i].getDisplayName());
            oneMap.put("UUID",
                    UUIDHelper.convertToString(userSearchResult[i].getUUID()));
            oneMap.put("ControlID",
                    UUIDHelper.convertToControlID(userSearchResult[i].getUUID()));
            oneMap.put("type", "Group");              
            mData.add(oneMap);

        }

    }

}
