/*
 * Lists the signed-in user's own profile attributes as picker rows, matched by attribute name
 * against the LIKE filter. load turns the filter into a pattern and has SearchUtils apply it to
 * the session user's attributes. Each remaining attribute name becomes a row whose UUID and name
 * are both that name. No paging is applied and no exception is caught here.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.plumtree.runneradmin.SearchUtils;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.ISessionUser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UserProfileListModel extends UserTypeListModel
{
	public UserProfileListModel(String[] columnList)
	{
		super(columnList);
	}

	public void load(boolean calculateRowCount)
	{
		// Recuperer la session de securite dans la session HTTP.
		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		ISessionUser user = session.getSessionUser();
		
		String userProfileFilter = applyFilters();
		// Null or empty becomes "%", a value already containing % is kept, and anything else gets
		// a trailing %: "dep" becomes "dep%".
		userProfileFilter = userProfileFilter == null || userProfileFilter.length() == 0 ? "%" : 
			userProfileFilter.indexOf("%") >= 0 ? userProfileFilter :userProfileFilter + "%";
		
		Hashtable<String, Object[]> userAttributes = user.getAttributes();
		// Hashtable.clone is a shallow copy, so SearchUtils.filter receives a copy rather than the
		// table getAttributes returned.
		Hashtable<String, Object[]> unfilteredAttr = (Hashtable<String, Object[]>) userAttributes.clone();
		String searchPred = SearchUtils.convertToRegex(userProfileFilter);
		userAttributes = SearchUtils.filter(searchPred, unfilteredAttr);
		Enumeration<String> properties = userAttributes.keys();
		
		if (calculateRowCount) {
			// The count is every matching attribute, not a page of them.
			dataSetRowCount = userAttributes.size();
		}

		String property = null;
		mData = new ArrayList<Map<String, String>>();
		
		// Hashtable key enumeration has no defined order, so row order can differ between loads.
		while(properties.hasMoreElements())
		{
			property = properties.nextElement();
			Map<String, String> oneMap = new HashMap<String, String>();
			oneMap.put("UUID", property);
			oneMap.put("name", property);
			oneMap.put("ControlID", UUIDHelper.convertToControlID(property));
			oneMap.put("type", UserTypeListModel.PROFILE_TYPE);
			mData.add(oneMap);
			
		}
		
	}

}
