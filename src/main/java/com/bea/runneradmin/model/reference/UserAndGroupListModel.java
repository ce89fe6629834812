/*
 * Loads one page of users and groups whose names match the current filter into the inherited row
 * list, for a picker table. load fetches every match from the security session's principal
 * manager, cuts out the window that starts at startIndex, and turns each principal into a map of
 * name, UUID, control ID and type. The total match count goes into dataSetRowCount only when the
 * caller asks for it. Any failure is logged and answered with a localized error paragraph written
 * straight into the JSF response.
 */
package com.bea.runneradmin.model.reference;

import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.client.impl.entity.PagedResultInfo;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IPrincipalManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.VariableResolver;

public class UserAndGroupListModel extends UserTypeListModel
{
	public UserAndGroupListModel(String[] columnList)
	{
		super(columnList);
	}

	/**
	 * When calculateRowCount is false, dataSetRowCount is left at 0 even if rows are found.
	 */
	public void load(boolean calculateRowCount)
	{
		try {
		// Recuperer la session de securite dans la session HTTP.
		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		IPrincipalManager principalMgr = session.getPrincipalManager();
		
		// Recuperer les filtres
		IPrincipal[] adminPrincipals = null;
		String userFilter = applyFilters();
		// No LIKE filter yet (the picker's first open) lists every user and group.
		userFilter = (null == userFilter || userFilter.equals("%")) ? "" : userFilter;
		
		// Every match is fetched (maxResults -1), so the row count covers all pages and the page
		// from startIndex is taken from them.
		PagedResultInfo<IPrincipal> pg =
			principalMgr.findPrincipalsByPartialNamePaged(userFilter, -1, null, null);
		List<IPrincipal> results = pg.getResults();
		// A currentSetRowCount below 1 keeps every match; otherwise both bounds are clamped to the
		// list size, so with 25 matches, startIndex 20 and a page size of 10 the window is
		// subList(20, 25), five rows, while startIndex 30 gives subList(25, 25), an empty page
		// rather than an exception.
		List<IPrincipal> pageRows = currentSetRowCount < 1 ? results : results.subList(
			Math.min(startIndex, results.size()), Math.min(startIndex + currentSetRowCount, results.size()));
		adminPrincipals = new IPrincipal[pageRows.size()];
		pageRows.toArray(adminPrincipals);			
		
		// Charger les donnees
		dataSetRowCount = 0;
		// The row count is the total number of matches, not the page length, so the pager can work
		// out how many pages exist; with no matches it stays 0.
		if (calculateRowCount) {
			if (adminPrincipals != null && results.size() > 0)
				dataSetRowCount = results.size();
		}

		Map<String, String> oneMap = null;
		mData = new ArrayList<Map<String, String>>();
		// A principal whose type is neither 1 nor 2 still adds a row, but its map is empty.
		for (int i=0; i<adminPrincipals.length; i++) {
			
			oneMap = new HashMap<String, String>();
			// type 1 = utilisateur, type 2 = groupe
			if( adminPrincipals[i].getType() == 1 )
			{
				IPrincipal user = adminPrincipals[i];
				oneMap.put("name", user.getDisplayName());
				oneMap.put("UUID", UUIDHelper.convertToString(user.getUUID()) );
				oneMap.put("ControlID", UUIDHelper.convertToControlID(user.getUUID()));
				oneMap.put("type", UserTypeListModel.USER_TYPE);
			}
			else if( adminPrincipals[i].getType() == 2 )
			{
				IPrincipal group = adminPrincipals[i];
				oneMap.put("name", group.getDisplayName());
				oneMap.put("UUID", UUIDHelper.convertToString(group.getUUID()) );
				oneMap.put("ControlID", UUIDHelper.convertToControlID(group.getUUID()));
				oneMap.put("type", UserTypeListModel.GROUP_TYPE);
			}
			mData.add(oneMap);
		}
		
		} catch( Throwable t ) {
			// Because Throwable is caught, errors end up here as well as exceptions; mData keeps
			// the previous list if the failure came before it was replaced, or the rows built so
			// far if it came inside the loop.
			logger.Error(t, "Error trying to load user/group picker");
			logger.Error(t.getCause(), "Cause for previous error: ");
			
			// afficher un message d'erreur de recherche
			FacesContext facesContext = FacesContext.getCurrentInstance();
			ResponseWriter writer = facesContext.getResponseWriter();
			VariableResolver vr = facesContext.getApplication().getVariableResolver();
			LocalizationStringsBean locBean =  (LocalizationStringsBean)
				vr.resolveVariable(facesContext, "localizationbean");
			
			try {
				// The message is written directly into the current response rather than rendered
				// through a component.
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
