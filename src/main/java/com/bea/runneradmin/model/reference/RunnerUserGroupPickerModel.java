/*
 * User-and-group picker bean built on the security session from the HTTP session, showing users
 * with a person icon. After names are resolved it queues a script that marks the page's list
 * dirty, but only when at least one item is selected. clearSelectedItems empties the selection in
 * place and stores it back.
 */
package com.bea.runneradmin.model.reference;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.table.UserGroupPicker;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupPickerModel;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.context.FacesContext;

public class RunnerUserGroupPickerModel
  extends StandaloneUserGroupPickerModel
{
  public static final String BEAN_NAME = "usergrouppickermodel";
  
  public RunnerUserGroupPickerModel()
  {
    super(JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession());
    setUserIconURL("images/person.png");
  }
  
  public void clearSelectedItems()
  {
    IXPList selectedItems = getSelectedItemData();
    selectedItems.Clear();
    setSelectedItemData(selectedItems);
  }
  
  public IXPDictionary onAfterResolveNames(UserGroupPicker p_userGroupPicker, IXPDictionary p_inputDictionary)
  {
    if (getSelectedItemData().GetSize() > 0)
    {
      XPAjaxResponse ajaxResponse = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
      // Unlike the other pickers' snippets this call has no typeof check, so the page must define
      // setDirtyTrue_dirtyList.
      ajaxResponse.AddJavaScriptEval("setDirtyTrue_dirtyList();");
    }
    return p_inputDictionary;
  }
}
