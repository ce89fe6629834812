/*
 * Loads one page of users matching the current filter into the inherited row list for a user
 * picker. With no usable filter it asks the session's user manager for every user, otherwise for
 * users matching the partial name. The whole result is fetched, the window from startIndex is cut
 * out, and each user becomes a map of name, UUID, control ID and user type. The total count is
 * stored only on request, and any failure is logged and reported as a localized error paragraph in
 * the JSF response.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.VariableResolver;

public class UserListModel extends UserTypeListModel
{
	
	public UserListModel(String[] columnList)
	{
		super(columnList);
	}

	public void load(boolean calculateRowCount)
	{
		try {
		
		// Recuperer la session de securite dans la session HTTP.
		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		IUserManager userMgr = session.getUserManager();
		
		// Recuperer les utilisateurs
		IUser[] userSearchResult	= null;
		// An empty string also selects the unfiltered call here, whereas the user-and-group model
		// passes an empty string on as a partial name.
		String userFilter = applyFilters();
		PagedResultInfo pg;
		// No LIKE filter yet (the picker's first open) lists every user. Every match is fetched
		// (maxResults -1), so the row count covers all pages and the page from startIndex is taken
		// from them.
		if( null == userFilter || userFilter.equals("%") || userFilter.equals("") )
			pg = userMgr.findAllUsersPaged(-1, null, null);
		else
			pg = userMgr.findUsersByPartialNamePaged(userFilter, -1, null, null);
		
		List<IUser> results = pg.getResults();
		// Clamping keeps the window inside the list: 12 matches with startIndex 10 and a page size
		// of 5 give subList(10, 12), two rows, and a page size below 1 returns every match.
		List<IUser> pageRows = currentSetRowCount < 1 ? results : results.subList(
			Math.min(startIndex, results.size()), Math.min(startIndex + currentSetRowCount, results.size()));
		userSearchResult = new IUser[pageRows.size()];
		pageRows.toArray(userSearchResult);
		
		// Charger les donnees
		dataSetRowCount = 0;
		// Without calculateRowCount the count stays 0; with it, the count is the total number of
		// matches, not the page length.
		if (calculateRowCount) {
			if (userSearchResult != null && results.size() > 0)
				dataSetRowCount = results.size();
		}

		Map<String, String> oneMap = null;
		mData = new ArrayList<Map<String, String>>();
		for (int i=0; i<userSearchResult.length; i++) {
			oneMap = new HashMap<String, String>();
			oneMap.put("name", userSearchResult[i].getDisplayName());
			oneMap.put("UUID", UUIDHelper.convertToString(userSearchResult[i].getUUID()) );
			oneMap.put("ControlID", UUIDHelper.convertToControlID(userSearchResult[i].getUUID()));
			// Every row is tagged as a user, since the results come back as IUser objects.
			oneMap.put("type", UserTypeListModel.USER_TYPE);
			mData.add(oneMap);
		}
		
		} catch( Throwable t) {
			// Any Throwable lands here; mData then holds the previous list or the rows built
			// before the failure.
			logger.Error(t, "Error trying to load user picker");
			logger.Error(t.getCause(), "Cause for previous error: ");
			// afficher un message d'erreur de recherche
			FacesContext facesContext = FacesContext.getCurrentInstance();
			ResponseWriter writer = facesContext.getResponseWriter();
			VariableResolver vr = facesContext.getApplication().getVariableResolver();
			LocalizationStringsBean locBean =  (LocalizationStringsBean)
				vr.resolveVariable(facesContext, "localizationbean");		
			
			try {
				writer.write("<p style='font-weight:bold;color:red;margin:5px'>"); // TODO: remove inline style
				writer.write(locBean.getSearch_Error());
				writer.write("</p>");
				writer.flush();				
			} catch (IOException e1) {
				logger.Error(t, "Error displaying error page");
			}
		}
	}

}
