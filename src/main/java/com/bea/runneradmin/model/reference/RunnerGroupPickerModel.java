/*
 * Group picker bean bound to the security session kept in the HTTP session. The callbacks run
 * after name resolution and after a selection. Each reads the picker's count, selection and
 * display text, then queues two JavaScript snippets on the current Ajax response so the page flags
 * its list and editor as changed. Each returns its input unchanged. clearSelectedItems empties the
 * selected list in place and stores it back.
 */
package com.bea.runneradmin.model.reference;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.table.ListPicker;
import com.bea.opencontrols.table.UserGroupPicker;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneGroupPickerModel;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;

public class RunnerGroupPickerModel
  extends StandaloneGroupPickerModel
{
  public static final String BEAN_NAME = "grouppickermodel";
  /**
   * Created when the class loads, so the runner application must already have its runner manager
   * by the time this class is first used.
   */
  private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", RunnerGroupPickerModel.class);
  
  public RunnerGroupPickerModel()
  {
    // Binds the picker to the security session held in the current HTTP session, so the bean has
    // to be created during a request.
    setSecuritySession(JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession());
  }
  
  public void clearSelectedItems()
  {
    IXPList selectedItems = getSelectedItemData();
    selectedItems.Clear();
    setSelectedItemData(selectedItems);
  }
  
  public IXPDictionary onAfterResolveNames(UserGroupPicker p_userGroupPicker, IXPDictionary p_inputDictionary)
  {
    int count = getItemCount();
    IXPList selectedItems = getSelectedItemData();
    int numSelected = selectedItems.GetSize();
    String display = getSelectionDisplay();
    
    String sel = getSelectionInfo();
    
    
    
    XPAjaxResponse ajaxResponse = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
    // Each snippet first checks with typeof that the function exists, so a page lacking the
    // dirty-list or dirty-editor script raises no JavaScript error.
    ajaxResponse.AddJavaScriptEval("if (typeof(setDirtyTrue_dirtyList) != 'undefined') { setDirtyTrue_dirtyList(); }");
    ajaxResponse.AddJavaScriptEval("if (typeof(setDirtyTrue_dirtyEditor) != 'undefined') { setDirtyTrue_dirtyEditor(); }");
    
    return p_inputDictionary;
  }
  
  public IXPList onSelect(ListPicker p_listPicker, IXPList p_selectedItems)
  {
    int count = getItemCount();
    IXPList selectedItems = getSelectedItemData();
    int numSelected = selectedItems.GetSize();
    String display = getSelectionDisplay();
    
    
    
    String sel = getSelectionInfo();
    
    
    
    XPAjaxResponse ajaxResponse = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
    ajaxResponse.AddJavaScriptEval("if (typeof(setDirtyTrue_dirtyList) != 'undefined') { setDirtyTrue_dirtyList(); }");
    ajaxResponse.AddJavaScriptEval("if (typeof(setDirtyTrue_dirtyEditor) != 'undefined') { setDirtyTrue_dirtyEditor(); }");
    
    return p_selectedItems;
  }
}
