package com.bea.securitycontrols.usergrouppicker;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.table.IUserGroupModel;
import com.bea.opencontrols.table.ListPicker;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IPrincipalManager;
import com.plumtree.security.entity.IUserManager;
import com.plumtree.security.entity.util.UUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides the base implementation for a picker model that
 * operates standalone. All backend communication happens through the
 * Security SDK.
 * 
 */
public class StandaloneUserGroupPickerModel extends AbstractUserGroupPickerModel {

	private static IOKLogger logger = OpenControls.GetLibraryLogger(StandaloneUserGroupPickerModel.class);

	protected ISecuritySession securitySession = null;
	protected IUserManager userManager = null;
	protected IGroupManager groupManager = null;
	protected IPrincipalManager principalManager = null;
	/**
	 * Cursor from the last paged query; passing it back fetches the next page, and null starts
	 * over. Raw, so the user and group pickers page through this one field too.
	 */
	protected PagedResultInfo pagedResultCursor = null;

	//The default URL for the User icon
	protected String userIconURL = "user.gif";
	//The default URL for the Group icon
	protected String groupIconURL = "group.gif";

	protected String filter = "";
	protected boolean isSearchComplete = false;
	// current page data
	protected ArrayList<IUserGroupModel> pageData = new ArrayList<IUserGroupModel>();
	// selection table is always kept up to date with selected users/groups
	protected HashMap<String, String> selectedItemsByUID = new HashMap<String, String>();
	// this table is essentially the same content as the previous table,
	// but used as a cache to get all the data set by parent that may not
	// be in the current pageData
	protected HashMap<String, IUserGroupModel> selectedItemsByName = new HashMap<String, IUserGroupModel>();

	/**
	 * This constructor sets no session, so setSecuritySession must run before any query, column or
	 * selection call.
	 */
	public StandaloneUserGroupPickerModel() {
		this.setSingleSelection(false);
		this.setScrollingPagination(true);
	}

	public StandaloneUserGroupPickerModel(ISecuritySession securitySession) {
		// setSecuritySession also loads the first page; the flags set afterwards do not change
		// that fetch.
		this.setSecuritySession(securitySession);
	}

	public StandaloneUserGroupPickerModel(ISecuritySession securitySession, boolean singleSelection) {
		this.setSecuritySession(securitySession);
		this.setSingleSelection(singleSelection);
	}

	public StandaloneUserGroupPickerModel(ISecuritySession securitySession, boolean singleSelection, boolean scrollingPagination) {
		this.setSecuritySession(securitySession);
		this.setSingleSelection(singleSelection);
		this.setScrollingPagination(scrollingPagination);
	}

	/**
	 * This method resolves the tokens that were added to namesToResolve and
	 * returns the cache of resolved users and groups.
	 */
	@Override
	public IXPDictionary ResolveUsersAndGroups() {
		IPrincipal result = null;
		PagedResultInfo<IPrincipal> resultInfo = null;
		List<IPrincipal> results = null;
		logger.Debug("Entering ResolveUsersAndGroups");
		for (int unresolvedIndex = 0; unresolvedIndex < namesToResolve.size(); unresolvedIndex++) {
			String token = namesToResolve.get(unresolvedIndex);
			logger.Debug("Encountered token: " + token);
			if (resolveCache.GetElement(token) == null) {
				IUserGroupModel ug = null;
				logger.Debug("Attempting to resolve...");
				// Two results are enough to tell a unique match from an ambiguous one.
				resultInfo = principalManager.findPrincipalsByPartialNamePaged(token, 2, null, new String[0]);
				results = resultInfo.getResults();

				//If the operation returned only one entry then it was unique
				if (results != null && results.size() == 1) {
					result = results.get(0);
					ug = convertPrincipal(result);
					logger.Debug("Resolved to: " + ug.getName());

					// put resolved token in cache, and take it out of pending list
					logger.Debug("Putting " + token + " into resolveCache.");
					resolveCache.PutElement(token, ug);
					logger.Debug("Removing " + token + " from namesToResolve.");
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

	@Override
	public boolean ApplyFilter(Object queryTerms, ListPicker referer) {
		// Starting a new filter resets the cursor, page and sort, so the first page comes from a
		// fresh search and arrives unsorted.
		pageData.clear();
		pagedResultCursor = null;
		page = 0;
		sortIndex = -1;
		// queryTerms must be a String or null; any other type fails the cast.
		setFilter((String) queryTerms);
		populateNextPageData(pageSize);
		return true;
	}

	@Override
	public boolean ClearFilter(ListPicker referer) {
		return ApplyFilter("", referer);
	}

	@Override
	public IXPList getSelectedItemData() {
		// The order follows HashMap iteration, not the order in which items were selected.
		return new XPArrayList(selectedItemsByName.values());
	}

	@Override
	public void setSortIndex(int index) {
		// Choosing the current sort column again flips the direction; a new column starts
		// ascending.
		if (index == this.getSortIndex()) {
			sortAscending = !sortAscending;
		} else {
			sortAscending = true;
		}
		sortIndex = index;
		ListPickerSortComparator<IUserGroupModel> compare = new ListPickerSortComparator<IUserGroupModel>(
				sortIndex, sortAscending);
		// Only the rows of the current page are sorted.
		Collections.sort(pageData, compare);
	}

	@Override
	public int getItemCount() {
		if (isSearchComplete) {
			// Once the search completes the count is exact; page 2, pageSize 5 with 3 rows gives
			// 13.
			return page * pageSize + pageData.size();
		} else {
			// Until then the count is one more than the rows through this page, so paging sees a
			// further page; page 0, pageSize 5 gives 6.
			return (page + 1) * pageSize + 1;
		}
	}

	@Override
	public Object getItemData() {
		// rowIndex counts over all pages; row 12 on page 2 with pageSize 5 is entry 2 of pageData.
		int pageIndex = rowIndex - page * pageSize;
		// A negative offset reads the first row, and an offset past pageData throws, so check
		// isItemAvailable first.
		pageIndex = pageIndex > 0 ? pageIndex : 0;
		return pageData.get(pageIndex);
	}

	@Override
	public boolean isItemAvailable() {
		int pageIndex = rowIndex - page * pageSize;
		return pageIndex >= 0 && pageIndex < pageData.size() && pageData.get(pageIndex) != null;
	}

	public void setSelectedItemData(IXPList data) {
		// The given list replaces the whole selection and must not be null.
		selectedItemsByUID.clear();
		selectedItemsByName.clear();
		for (int i = 0; i < data.GetSize(); i++) {
			IUserGroupModel ug = (IUserGroupModel) data.GetElement(i);
			logger.Debug("Selecting " + ug.getName());
			selectedItemsByUID.put(ug.getUID(), ug.getName());
			// Two items with the same name share one entry here, and the later one is kept.
			selectedItemsByName.put(ug.getName(), ug);
		}
	}

	@Override
	public String getSelectionInfo() {
		XPStringBuilder sb = new XPStringBuilder();
		IXPList selection = this.getSelectedItemData();
		if (selection != null) {
			for (int selectionIndex = 0; selectionIndex < selection.GetSize(); selectionIndex++) {
				IUserGroupModel item = (IUserGroupModel) selection.GetElement(selectionIndex);
				if (item != null) {
					String name = item.getName();
					if (name == null)
						name = "";
					if (selectionIndex > 0)
						sb.Append(", ");
					sb.Append(name);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Get the Security Session. This value is set in either constructor or
	 * setSecuritySession method is called.
	 * 
	 * @return the security session
	 */
	public ISecuritySession getSecuritySession() {
		return securitySession;
	}

	/**
	 * Set the ISecuritySession for this picker. This method must be
	 * called prior to using the picker, if not using the constructor during
	 * instantiation.
	 * 
	 * @param securitySession
	 *            the security session
	 */
	public void setSecuritySession(ISecuritySession securitySession) {
		this.securitySession = securitySession;
		// The session must not be null; the managers are taken from it once, here.
		userManager = this.securitySession.getUserManager();
		groupManager = this.securitySession.getGroupManager();
		principalManager = this.securitySession.getPrincipalManager();

		// The cursor is reset before loading so the first page starts a new search.
		pagedResultCursor = null;
		initColumnData();
		populateNextPageData(pageSize);
	}

	protected void initColumnData() {
		// A single Name column at index 0 matches the one element that convertPrincipal stores.
		columns = new ArrayList<>();

		UserGroupColumnModel column = new UserGroupColumnModel();
		column.setIndex(0);
		column.setLabel("Name");
		columns.add(column);
	}

	/**
	 * Populate the pageData Collection with the next set of results, using
	 * findPrincipalsByPartialNamePaged with the current filter.
	 * 
	 * @param numResults
	 *            number of results to return
	 */
	protected void populateNextPageData(int numResults) {
		pageData.clear();
		// This class always uses a partial-name search, even with an empty filter.
		pagedResultCursor = principalManager.findPrincipalsByPartialNamePaged(this.getFilter(), numResults, pagedResultCursor, new String[0]);
		// update the searchComplete (determines if there are more results)
		isSearchComplete = pagedResultCursor.isSearchComplete();
		List<IPrincipal> results = pagedResultCursor.getResults();
		for (int resultIndex = 0; resultIndex < results.size(); resultIndex++) {
			IPrincipal result = results.get(resultIndex);
			IUserGroupModel ug = convertPrincipal(result);
			pageData.add(ug);
		}
	}

	@Override
	public void Cancel() {
		// Clears the filter and reloads the first page; the selection is kept.
		this.ClearFilter(null);
		return;
	}

	@Override
	public void Submit() {
		// Like Cancel, this only clears the filter and reloads; the selection is kept.
		this.ClearFilter(null);
		return;
	}

	@Override
	public String getSelectionDisplay() {
		return null;
	}

	@Override
	public String[] getItemModes() {
		return null;
	}

	@Override
	public void ExecuteDelete() {
		// not used in picker
	}

	@Override
	public void ExecuteSelect() {
		// not used in picker
	}

	@Override
	public void ExecuteUpdate() {
		// not used in picker
	}

	@Override
	public void QueryComplete() {
		// not used in picker
	}

	public void setItemSelected(boolean selected) {
		// selection is handled by SelectItem
	}

	public boolean isItemSelected() {
		// The current row must be available; getItemData reads it without a range check.
		IUserGroupModel userGroup = (IUserGroupModel) this.getItemData();
		return (selectedItemsByUID.get(userGroup.getUID()) != null);
	}

	public void SelectItem(String UID, boolean selected) {
		// Deselecting an unselected UID or reselecting a selected one does nothing.
		if (selectedItemsByUID.containsKey(UID) && !selected) {
			String name = selectedItemsByUID.get(UID);
			logger.Debug("Deselecting " + name);
			selectedItemsByName.remove(name);
			selectedItemsByUID.remove(UID);
		} else if (!selectedItemsByUID.containsKey(UID) && selected) {
			Object o = null;
			IUserGroupModel ug = null;
			// UID has the form "<principal type>_<uuid>"; type 2 is a group, 1 is a user
			String[] tokens = UID.split("_");
			// The type part must be numeric and the UID must contain an underscore.
			int type = Integer.parseInt(tokens[0]);
			String uuid = tokens[1];
			// Only types 1 and 2 are looked up.
			if (type == 2) {
				o = groupManager.findGroupByUuid(new UUID(uuid, 1), new String[0]);
			} else if (type == 1) {
				o = userManager.findUserByUuid(new UUID(uuid, 0), new String[0]);
			}
			ug = convertPrincipal((IPrincipal) o);
			logger.Debug("Selecting " + ug.getName());
			selectedItemsByUID.put(UID, ug.getName());
			selectedItemsByName.put(ug.getName(), ug);
		}

	}

	public void setPage(int page) {
		// Only a step of exactly one page forward loads data, since the cursor moves only forward;
		// any other value is ignored.
		if (page == this.page + 1) {
			this.populateNextPageData(pageSize);
			// The page changes only after the fetch returns, so a failed fetch leaves it as it
			// was.
			this.page = page;
		}
	}

	protected IUserGroupModel convertPrincipal(IPrincipal principal) {
		StandaloneUserGroupModel ug = new StandaloneUserGroupModel();
		ug.setDescription(principal.getDescription());
		ug.setName(principal.getDisplayName());
		// principal type 1 is a user, 2 is a group
		if (principal.getType() == 1) {
			ug.setIconUrl(getUserIconURL());
		} else if (principal.getType() == 2) {
			ug.setIconUrl(getGroupIconURL());
		}
		// This is the "<type>_<uuid>" form that SelectItem splits; a group's UID starts with "2_".
		ug.setUID(principal.getType() + "_" + principal.getUUID().getUUIDString());
		// Element 0 is the name, read by the single Name column.
		ArrayList<String> properties = new ArrayList<String>(1);
		properties.add(ug.getName());
		ug.SetElements(properties);
		return ug;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		// Null, empty and whitespace-only filters all become "", so the stored filter is never
		// null.
		if (StringUtils.isBlank(filter)) {
			filter = "";
		}
		this.filter = filter;
	}

	public String getUserIconURL() {
		return userIconURL;
	}

	public void setUserIconURL(String userIconURL) {
		this.userIconURL = userIconURL;
	}

	public String getGroupIconURL() {
		return groupIconURL;
	}

	public void setGroupIconURL(String groupIconURL) {
		this.groupIconURL = groupIconURL;
	}

}
