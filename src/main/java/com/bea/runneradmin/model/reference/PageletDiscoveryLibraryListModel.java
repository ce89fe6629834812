/*
 * Lists the published pagelet libraries: load ignores the row-count flag, applies no filters or
 * paging, and uses the runner manager's list directly as mData.
 */
package com.bea.runneradmin.model.reference;

import com.plumtree.runner.IRunnerManager;

import java.util.List;
import java.util.Map;

public class PageletDiscoveryLibraryListModel extends RunnerListModel {
    public PageletDiscoveryLibraryListModel(String[] _columnList,
            Map _columnLookup,
            IRunnerManager _runnerManager) {
        super(_columnList, _columnLookup, _runnerManager);
    }

    public void load(boolean _bCalculateRowCount) {
        List publishedLibraries = m_RunnerManager.getPublishedPageletLibraries();
        mData = publishedLibraries;
    }
}
