/*
 * Lists security groups for a picker as rows of string maps, searching by partial name when a
 * filter is present and otherwise listing all groups. Groups come from the group manager of the
 * security session tied to the HTTP session. Each row carries the display name, UUID string,
 * control ID and a fixed type of Group.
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
        
        // applyFilters gives the partial-name pattern, and null, empty or a lone "%" all count as
        // no filter.
        String userFilter = applyFilters();

        PagedResultInfo pg = null;

        // No LIKE filter yet (the picker's first open) lists every group.
        if (null != userFilter && !userFilter.equals("%") && !userFilter.equals("")) {
            // Both searches receive currentSetRowCount as their size argument, with the two
            // trailing arguments always null.
            pg = groupMgr.findGroupsByPartialNamePaged(userFilter,
                    currentSetRowCount, null, null);
        } else {
            pg = groupMgr.findAllGroupsPaged(currentSetRowCount, null,
                    null);
        }

        List<IGroup> results = pg.getResults();
        userSearchResult = new IGroup[results.size()];
        results.toArray(userSearchResult);

        // The row count is reset first and, when requested, set to the size of this returned page
        // rather than a total across all groups. It stays zero when not requested or when nothing
        // was found.
        dataSetRowCount = 0;
        if (calculateRowCount && userSearchResult != null
                && userSearchResult.length > 0) {
            dataSetRowCount = userSearchResult.length;
        }

        Map<String, String> oneMap = null;

        // mData is rebuilt on every load, one map per group in the order the manager returned
        // them.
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
