package com.bea.securitycontrols.usergrouppicker;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.table.IUserGroupModel;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IPrincipal;

import java.util.List;

/**
 * @exclude
 * This class is an implementation of the model that relies on the Security SDK
 * for data. It is identical except that it returns only Groups, rather than
 * users and groups.
 *
 */
public class StandaloneGroupPickerModel extends StandaloneUserGroupPickerModel {
    
    private static IOKLogger logger = OpenControls.GetLibraryLogger(StandaloneGroupPickerModel.class);

    @Override
    public IXPDictionary ResolveUsersAndGroups() {
        IPrincipal result = null;
        PagedResultInfo<IGroup> resultInfo = null;
        List<IGroup> results = null; 
        logger.Debug("Entering ResolveUsersAndGroups");
        for (int unresolvedIndex=0; unresolvedIndex<namesToResolve.size(); unresolvedIndex++) { 
            String token = namesToResolve.get(unresolvedIndex);
            logger.Debug("Encountered token: " + token);
            if (resolveCache.GetElement(token) == null) { 
                IUserGroupModel ug = null;
                logger.Debug("Attempting to resolve...");
                // Two results are enough to tell a unique match from an ambiguous one; the null
                // cursor starts a new search for each name.
                resultInfo = groupManager.findGroupsByPartialNamePaged(token, 2, null, new String[0]);
                results = resultInfo.getResults();

                //If the operation returned only one entry then it was unique 
                if (results != null && results.size() == 1) { 
                    result = (IPrincipal)results.get(0); 
                    ug = convertPrincipal(result); 
                    logger.Debug("Resolved to: " + ug.getName());
                    
                    // put resolved token in cache, and take it out of pending list
                    logger.Debug("Putting " + token + " into resolveCache.");
                    resolveCache.PutElement(token, ug); 
                    logger.Debug("Removing " + token + " from namesToResolve.");
                    // AddResolveName keeps names unique, so this removes the entry at
                    // unresolvedIndex.
                    namesToResolve.remove(token);
                    // the next token has moved into this index
                    unresolvedIndex--;
                } else {
                    logger.Debug("Could not resolve.");
                }
            } else {
                logger.Debug("Already resolved. Skipping...");    
            }
        }
        logger.Debug("Exiting ResolveUsersAndGroups");
        return resolveCache;
    }
    
    /**
     * Populate the pageData Collection with the next set of results. This method
     * uses the findAllGroupsPaged method if no filter is specified, otherwise it
     * uses findGroupsByPartialNamePaged.
     * 
     * @param numResults number of results to return
     */
    @Override
    protected void populateNextPageData(int numResults) {
        pageData.clear();
        // setFilter turns null and blank input into "", so the filter is never null and an empty
        // filter lists every group.
        if (filter.equals("")) {
            // Passing the previous cursor continues after the last page; a null cursor starts from
            // the first result.
            pagedResultCursor = groupManager.findAllGroupsPaged(numResults, pagedResultCursor, new String[0]);
        } else {
            pagedResultCursor = groupManager.findGroupsByPartialNamePaged(getFilter(), numResults, pagedResultCursor, new String[0]);
        }
        // update the searchComplete (determines if there are more results)
        isSearchComplete = pagedResultCursor.isSearchComplete();
        List<IGroup> results = pagedResultCursor.getResults();
        for (int resultIndex = 0; resultIndex < results.size(); resultIndex++) {
            IPrincipal result = (IPrincipal) results.get(resultIndex);
            IUserGroupModel ug = convertPrincipal(result);
            pageData.add(ug);
        }
    }
}
