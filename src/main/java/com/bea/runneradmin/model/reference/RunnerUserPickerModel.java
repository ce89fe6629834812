/*
 * User picker bean bound to the HTTP session's security session. Its resolve-names and select
 * callbacks work like the group picker's: each queues two typeof-checked scripts that flag the
 * page's list and editor as changed, then returns its input. renderPicker shows or hides the
 * picker component depending on the clicked button's id. It then asks the Ajax response to refresh
 * a region so the change reaches the browser.
 */
package com.bea.runneradmin.model.reference;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.table.ListPicker;
import com.bea.opencontrols.table.UserGroupPicker;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserPickerModel;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class RunnerUserPickerModel
  extends StandaloneUserPickerModel
{
  public static final String BEAN_NAME = "userpickermodel";
  /**
   * Built when the class loads, so the runner application's manager must already exist when this
   * class is first used.
   */
  private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", RunnerUserPickerModel.class);
  
  public RunnerUserPickerModel()
  {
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
  
  public void renderPicker(ActiveButton p_button)
  {
    System.out.println("RunnerUserPickerModel.renderPicker(" + p_button.getClientId() + ")");
    
    // findComponent with a relative id searches from the button's naming container; if that fails,
    // the picker is looked up by its absolute id in the editor form.
    UIComponent pickerComponent = p_button.findComponent("userPicker");
    if (pickerComponent == null)
    {
      UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
      pickerComponent = viewRoot.findComponent("editorForm:_definitionpage:userPicker");
    }
    if (pickerComponent != null) {
      // A button id such as "renderPicker" shows the picker, and any other id, such as
      // "hidePicker", hides it; nothing changes when the picker was not found.
      if (p_button.getId().startsWith("render")) {
        pickerComponent.setRendered(true);
      } else {
        pickerComponent.setRendered(false);
      }
    }
    XPAjaxResponse ajaxResponse = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
    UIComponent refreshPanel = p_button.findComponent("refreshPanel");
    // With a refresh panel near the button only that panel is redrawn; otherwise the whole
    // editorRegion is refreshed and the client opens pickerDialog, which the page must define.
    if (refreshPanel != null) {
      // The cast through Object always compiles; at run time the panel must implement
      // IXPRefreshControl, or a ClassCastException is thrown.
      ajaxResponse.AddRefresh((IXPRefreshControl) (Object) refreshPanel);
    } else {
      ajaxResponse.AddRefresh("editorRegion");
      ajaxResponse.AddJavaScriptEval("pickerDialog.open();");
    }
  }
}
