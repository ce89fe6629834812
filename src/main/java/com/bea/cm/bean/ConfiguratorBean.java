package com.bea.cm.bean;

import com.bea.cm.Application;
import com.bea.cm.Component;
import com.bea.cm.InputValue;
import com.bea.cm.Setting;
import com.bea.cm.SettingValue;
import com.bea.cm.service.AppLogger;
import com.bea.cm.service.ApplicationInfo;
import com.bea.cm.service.ApplicationManager;
import com.bea.cm.service.LogManager;
import com.bea.cm.tag.CMFunctions;
import com.bea.cm.util.RepositoryUtility;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveCheckBox;
import com.bea.opencontrols.form.ActiveLink;
import com.bea.opencontrols.form.ActiveSelect;
import com.bea.opencontrols.form.ActiveTextInput;
import com.bea.opencontrols.general.Listener;
import com.bea.opencontrols.tree.INodeModel;
import com.bea.opencontrols.tree.Tree;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.config.IOKConfig;
import com.plumtree.openkernel.config.IOKSetting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfiguratorBean
{
    private final Log log = LogFactory.getLog(this.getClass());
    
    private final int FIRST_ELEMENT = 0;
    
    /**
     * While true, navigation methods return an empty outcome or restore the last tree node, so
     * cloned edits are not dropped.
     */
    private boolean unsavedChanges = false;
    
    /**
     * Result of the last checkForWrongValues call; cancelChanges also resets it.
     */
    private boolean wrongValues= false;
    
    //set to true when the change password fields are wrong
    private boolean wrongPassword = false;
    
    //is currently showing application information
    private boolean showApplicationInfo = false;
    
    /**
     * Reselected in the tree whenever navigation is refused or the selection is emptied.
     */
    private INodeModel lastNodeSelected;
    
    private OpenConfigBean openConfigBean;
    
    private MetaConfigBean metaConfigBean;
    
    private WizardBean wizardBean;
    
    //inject NavigTreeBean property
    private NavigTreeBean navigTreeBean;
    
    //current application and component
    private Application selectedApplication;
    private Component selectedComponent;
    
    private ApplicationInfo selectedApplicationInfo;
    
    //for the change password dialog
    private Map<String, String> newPasswordDialog = new HashMap<String, String>();
    private Map<String, String> newPasswordConfirmDialog = new HashMap<String, String>();
    private Map<String, Boolean> wrongDialogPassword = new HashMap<String, Boolean>();
    
    /**
     * Holds "displayModeNormal" or "displayModeWizard"; it decides whether the selection getters
     * read this bean or the wizard bean.
     */
    private String displayMode = "displayModeNormal";
    
    /**
     * Set when openConfigBean.save() throws; any value change or cancel resets it.
     */
    private boolean saveError;
    
    //Refreshing for: 1- the beginning of request processing. 
    //                2- after save/cancel panel had been refreshed in JSF lifecycle
    private boolean refreshMessagePanel;
    
    //panel ids for changing view using javascript in request processing lifecycle
    public static final String BODY_PANEL = "bodyPanel";
    public static final String INPUT_ID = "inputId";
    public static final String MAIN_PANEL = "mainPanel";
    public static final String TOOLBAR_PANE = "toolbarPane";
    public static final String INPUT_REFRESH_PANEL = "inputRefreshPanel";
    public static final String MESSAGE_PANEL = "messagePanel";
    public static final String WIZARD_MESSAGE_PANEL = "wizardMessagePanel";
    public static final String PASSWORD_DIALOG_PANEL = "passwordDialogPanel";
    
    public ConfiguratorBean() 
    {
        selectedApplication = null;
        selectedComponent = null;
        selectedApplicationInfo = null;
    }
    
    //Setters for injecting referenced objects
    
    public void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }
    
    //tree bean injection
    public void setNavigTreeBean(NavigTreeBean navigTreeBean) {
        this.navigTreeBean = navigTreeBean;
    }
    
    //openConfigBean injection
    public void setOpenConfigBean(OpenConfigBean openConfigBean) {
        this.openConfigBean = openConfigBean;
    }
    
    //metaConfig injection
    public void setMetaConfigBean(MetaConfigBean metaConfigBean) {
        // The meta config bean is passed to ApplicationManager each time it is injected.
        this.metaConfigBean = metaConfigBean;
        // set metaConfig bean into the application manager when it is injected
        ApplicationManager.manageApps(this.metaConfigBean);
    }
    
    //----------------------------------------------------------------------
    //Functions for obtaining config info - delegate to MetaConfigBean
    
    public List<Application> getApplications() {
        return metaConfigBean.getApplications();
    }

    public List<Component> getComponents() {
        return metaConfigBean.getComponents();
    }

    public String getHostName() {
        return MetaConfigBean.getHostName();
    }

    public String getConfigMgrVersion() {
        return MetaConfigBean.getConfigMgrVersion();
    }

    public String getIpAddress() {
        return MetaConfigBean.getIpAddress();
    }

    public String getOsName() {
        return MetaConfigBean.getOsName();
    }

    public String getOsType() {
        return MetaConfigBean.getOsType();
    }
    //----------------------------------------------------------------------
    
    //return application according used by the configurator bean and by the wizard bean
    
    public Application getSelectedApplication() {
        // In wizard mode the wizard bean's selection wins, so validateForm,
        // loadClonedIntoOriginals and cancelChanges act on the wizard's application with no extra
        // branching.
        if(displayMode.equals("displayModeNormal"))
        {
            return selectedApplication;
        }
        else
        {
            return wizardBean.getSelectedApplication();
        }
    }
    
    //return component according used by the configurator bean and by the wizard bean
    
    public Component getSelectedComponent() {
        if(displayMode.equals("displayModeNormal"))
        {
            return selectedComponent;
        }
        else
        {
            return wizardBean.getSelectedComponent();
        }
    }
    
    //----------------------------------------------------------------------
    //get current control types - delegate to RepositoryUtility
    
    public int getTEXT_FIELD()
    {
        return RepositoryUtility.CONTROL_TYPE_TEXTBOX;
    }
    
    public int getPASSWORD_FIELD()
    {
        return RepositoryUtility.CONTROL_TYPE_MASKED;
    }

    public int getCHECKBOX()
    {
        return RepositoryUtility.CONTROL_TYPE_CHECKBOX;
    }

    public int getDATEPICKER()
    {
        return RepositoryUtility.CONTROL_TYPE_DATEPICKER;
    }

    public int getSELECT_DROPDOWN()
    {
        return RepositoryUtility.CONTROL_TYPE_SELECT;
    }

    public int getACTIVE_SELECT()
    {
        return RepositoryUtility.CONTROL_TYPE_ACTIVESELECT;
    }

    public int getACTIVE_CHECKBOX()
    {
        return RepositoryUtility.CONTROL_TYPE_ACTIVECHECKBOX;
    }
    
    //----------------------------------------------------------------------
    //Handle logs
    //refresh log panel and jump to bottom of the panel's vertical scrollbar.
    
    public void viewLogs(ActiveButton action) 
    {
        refreshLogs(action.getPageContext());
    }
    
    //refresh log panel and jump to bottom of the panel's vertical scrollbar.
    
    public void viewLogs(Object bean, Listener action, IXPControl ctrl) 
    {
        refreshLogs(action.getPageContext());
    }
    
    //refresh log panel and jump to bottom of the panel's vertical scrollbar.
    //private function used by all viewLogs functions
    
    private void refreshLogs(IXPPageContext context)
    {
        //ajax response
        XPAjaxResponse ajaxResponse = context.GetAjaxResponse();
        
        //refresh logs and jump to bottom of the panel's vertical scrollbar
        ajaxResponse.AddRefresh("componentPane",getLogContent());
        // The scroll is queued after the log pane refresh in the same response.
        ajaxResponse.AddJavaScriptEval("goToBottom()");
    }
    
    //return content for refresh log panel
    
    private String getLogContent()
    {
        // The level list is first put into the "viewLog.loglevels" template, and that text plus
        // the logs into "viewLog.htmlOutput".
        return RepositoryUtility.getI18NString("viewLog.htmlOutput", metaConfigBean.getLocale(),
                RepositoryUtility.getI18NString("viewLog.loglevels", metaConfigBean.getLocale(), getLogLevels()), getLogs());
    }
    
    //----------------------------------------------------------------------
    
    //show welcome panel when activated from the tree (only if there are not unsaved changes)
    
    public String showWelcomePanel(){
        
        // An outcome with no navigation case keeps the user on the current page, so pending edits
        // are not lost.
        if(unsavedChanges){
            return "";
        }
        
        selectedComponent = null;
        selectedApplication = null;
        selectedApplicationInfo = null;
        displayMode = "displayModeNormal";
        
        if (lastNodeSelected != null) {
            lastNodeSelected.setSelected(false);
            lastNodeSelected = null;
        }
        
        return "return_to_cm";
    }
    
    //show phone home panel (only if there are not unsaved changes)
    
    public String showPhoneHome(){
        return unsavedChanges ? "" : "send_config";
    }
    
    //show change password panel (only if there are not unsaved changes)
    
    public String showChangePassword(){
        return unsavedChanges ? "" : "change_password";
    }
    
    public void showSummaryPanel(ActiveButton action){
        
        showApplicationInfo = false;
        
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(BODY_PANEL);
    }
    
    //logout (only if there are not unsaved changes)
    
    public String doLogout(){
        if(unsavedChanges){
            return "";
        }
        AuthenticationBean.logout();
        return "logout";
    }
    
    //called from tree when the user click on an application.
    
    public void showSummaryPanel(String appId) {
        
        selectedComponent = null;
        
        // For an unknown id the component is cleared but the previous application stays selected.
        if(metaConfigBean.getApplicationLookup().get(appId)!= null)
        {
            selectedApplication = metaConfigBean.getApplicationLookup().get(appId);
            selectedApplicationInfo = metaConfigBean.getApplicationsInfo().get(getSelectedApplication().getId());
            // The wizard is pointed at the same application so getStartWizardEnabled reflects its
            // steps.
            wizardBean.init(selectedApplication);
            
            showApplicationInfo = false;
        }
    }
    
    //called from tree when the user click on component.
    
    public void showComponentPanel(String compId) {
        
        selectedApplication = null;
        // Clearing the application makes the getters and save path treat this as a component
        // selection; an unknown id gives a null component.
        selectedComponent = metaConfigBean.getComponentLookup().get(compId);
        
    }
    
    //Load default value and refresh the panel
    
    public void doLoadDefaultValue(ActiveLink action) {
        
        //find submited input id
        String inputId = (String)action.getAttribute(INPUT_ID);
        
        //find related setting value
        SettingValue settingValue = openConfigBean.getSettingValueLookup().get(inputId);
        
        //set default value
        InputValue clonedValue =  openConfigBean.getClonedSettingValues().get(inputId);
        // Only the cloned value changes; the original setting keeps its value until save or active
        // type propagation.
        clonedValue.setValue(settingValue.getDefaultValue());
        
      //update validation info only if wrongValues is false (optimization trick)
        if(!wrongValues)
        {
            // The check only runs while no error is known, so loading a default can raise
            // wrongValues but never clear it.
            wrongValues = openConfigBean.checkForWrongValues(getSelectedComponent());
        }
        
        //when reseting a single setting of type active select or active check box
        //changing its value should effect it configuration
        updateIfIsActiveType(inputId, clonedValue);
        
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        // Loading a default always counts as an edit, even when the value was already the default.
        unsavedChanges = true;
        ajax.AddRefresh(BODY_PANEL);
    }
  
    //generic value changed handlers delivered as wrappers for generalValueChangeSetting.
    
    public void valueChangeSetting(ActiveSelect active, String value){
        generalValueChangeSetting(active, value);
    }
    public void valueChangeSetting(ActiveTextInput active, String value){
        generalValueChangeSetting(active, value);
    }
    public void valueChangeSetting(ActiveCheckBox active, Boolean value) {
        generalValueChangeSetting(active, value);
    }
    
    //refresh messages panel for adding new message when previous message superseded by new one. 
    //this function should be called at the start of lifecycle processing
    
    public void refreshMessagePanel(Object bean, Listener listener, IXPControl ctrl){

        if (refreshMessagePanel) {
            XPAjaxResponse ajax = listener.getPageContext().GetAjaxResponse();

            // The wizard has its own message panel, picked by display mode.
            ajax.AddRefresh(isDisplayModeNormal() ? MESSAGE_PANEL : WIZARD_MESSAGE_PANEL );
            // The flag is cleared so each request that sets it yields exactly one message panel
            // refresh.
            refreshMessagePanel = false;
        }
    }
    
    //General handler for value changed. 
    //Save the new value in the internal map and refresh the appropriate panel
    
    public void generalValueChangeSetting(XPInput active, Object value){
        
        //if value is null don't do anything so
        //the active select which will call this method also when its value has restored
        if (value == null) {
            // An active select also calls back with null when its value is restored, and that must
            // not count as an edit.
            return;
        }
        
        //check that the new value is really a new value
        // and not restoring the original value in active select
        boolean refreshBodyPanel = false;

        //find submited input id
        String inputId = (String)active.getAttribute(INPUT_ID);
        
        //check if this is new value
        InputValue inputValue = openConfigBean.getClonedSettingValues().get(inputId);
     
        // A repeated value is not an edit; the current cloned value must be non-null for this
        // comparison.
        if(!inputValue.getValue().equals(value))
        {
            try
            {
                //update clone value map with the new value
                inputValue.setValue(value);
                
                //when changing a value of active select (for every type - default, single, multiple)
                //needs to propagate the change to OKConfig
                refreshBodyPanel = updateIfIsActiveType(inputId, inputValue);
                
                //if the user perform nevigation #2 - from savedError to change value, he dosn't see any 
                // errorMessage so we reset the property that is used for saving the errorMessage.
                saveError = false;
                
                unsavedChanges = true;
            }
            catch(NumberFormatException nfe)
            {
                //handle error - should display error message on screen
                log.debug(nfe.getMessage(), nfe);
                // A value that fails number parsing still marks the page dirty and flags the
                // wizard page as being in error.
                unsavedChanges = true;
                wizardBean.setErrorInPage(true);
            }
        }
        
        // Validation is recomputed on every callback, even when the value did not change.
        wrongValues = openConfigBean.checkForWrongValues(getSelectedComponent());
        
        // refresh page if error aquired or custom message
        XPAjaxResponse ajax = active.getPageContext().GetAjaxResponse();
        
        // An active setting can affect other settings, so the whole body is redrawn; otherwise
        // only the input's own refresh panel is re-rendered.
        if(refreshBodyPanel) {
            ajax.AddRefresh(BODY_PANEL);
        } else {
            //refresh the input refresh panel
            XPStringResponseWriter fieldWriter = new XPStringResponseWriter();           
            IXPControl messagePanel = active.getParentControl().findControlById(INPUT_REFRESH_PANEL);           
            XPRenderUtility.RenderControl(messagePanel, fieldWriter);            
            ajax.AddRefresh(messagePanel.getClientId(), fieldWriter.CloseAndGetString());
            // The message panel is refreshed at the start of the next request by
            // refreshMessagePanel(Object, Listener, IXPControl).
            refreshMessagePanel = true;
        }
    }
    
    /**
     * Used for Active types setting. When changing a value of active select (for every type - default, single, multiple)
     * needs the new value to effect other settings. This is done by updating the value in OK Config setting
     * In this function we check if setting related to the input is active setting and update the relevant configuration
     * @param inputId
     * @param inputValue
     */
    private boolean updateIfIsActiveType(String inputId, InputValue inputValue) {
        
        IOKSetting settingValue = openConfigBean.getSettingValueLookup().get(inputId).getUnderlyingObject();
        List<Setting> settings = CMFunctions.getComponentSettingsList(openConfigBean.getOpenConfig(), getSelectedComponent());
        Setting setting = null;
        Iterator<Setting> it = settings.iterator();
        // The search stops at the first setting whose id matches inputId; if none matches, nothing
        // is propagated and the result is false.
        while(it.hasNext() && setting == null) {
            Setting s = it.next();
            if(s.getId().equals(inputId)) {
                setting = s;
            }
        }
        boolean result = false;
        if(setting != null && (CMFunctions.getSettingType(settingValue, setting.getUnderlyingObject()) == RepositoryUtility.CONTROL_TYPE_ACTIVESELECT ||
           CMFunctions.getSettingType(settingValue, setting.getUnderlyingObject()) == RepositoryUtility.CONTROL_TYPE_ACTIVECHECKBOX)) {
            // Active settings are pushed into the original setting at once so other settings read
            // the new value before saving.
            openConfigBean.loadClonedIntoOriginal(inputId, inputValue);
            result = true;
        }
        
        return result;
        
    }
    
    public IOKConfig getOKConfig(){
        return openConfigBean.getOpenConfig();
    }
    
    //Save changes to the OKConfig configuration
    
    public void saveChanges(ActiveLink action){
        
        //make server side validation of page. if not valid. refresh body panel await user input changes
        if(!validateForm()){
            // Validation runs before clones are copied, so values failing the check never reach
            // the originals.
            XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
            ajax.AddRefresh(BODY_PANEL);
            return;
        }
        
        //load new values from clones into settings
        loadClonedIntoOriginals();
        
        //save new values to configuration
        try {
            //save new values
            openConfigBean.save();
        } catch (Exception exp) {
            // On failure the cloned values are already copied into the originals, unsavedChanges
            // stays true and no panel is refreshed.
            saveError = true;
            log.error("Error saving configuration changes", exp);
            return;
        }
        saveError = false;
        
        // The tree icons are refreshed only after a successful save.
        unsavedChanges = false;
        //detect if icons refresh is needed.
        navigTreeBean.refreshTreeIcons(openConfigBean);

        FacesContext context = FacesContext.getCurrentInstance();
        String msg = CMFunctions.getLocaleString("changesSavedLabel");
        FacesMessage message = new FacesMessage(msg);
        message.setSeverity(FacesMessage.SEVERITY_INFO);
        // The message is attached to the clicked control's client id.
        context.addMessage(action.getClientId(context), message);

        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(MAIN_PANEL);
        
        //we should set this flag to true, after rendering process inforce refresh messahge panel with added message
        refreshMessagePanel = true;
        
    }
    
    //cancel changes. set unsavedChanges to false. refresh all the panel (including the tree).
    
    public void cancelChanges(ActiveLink action){
        
        //update openConfigBean with values from OpenConfig. !!!this is a new instance different than the injected one!!!
        refreshOpenConfig();
        
        //update original value with cancelled value in the OpenConfigBean
        if(getSelectedApplication() == null) {
            // refreshOpenConfig left a new bean with no clones, so the clones must be rebuilt
            // here; this expects either an application or a component to be selected.
            openConfigBean.cloneSettingValues(getSelectedComponent().getApplication());
        } else {
            openConfigBean.cloneSettingValues(getSelectedApplication());
        }
        //add the cancel message only if there had been unsaved changes
        if(unsavedChanges){
            
            FacesContext context = FacesContext.getCurrentInstance();
            String msg = CMFunctions.getLocaleString("changesCancelledLabel");
            FacesMessage message = new FacesMessage(msg);
            message.setSeverity(FacesMessage.SEVERITY_INFO);
            context.addMessage(action.getClientId(context), message);
        }

        // Every error and dirty flag is reset, even when no changes were pending.
        saveError = false;
        unsavedChanges = false;
        wrongValues = false;
        wrongPassword = false;

        XPAjaxResponse response =  action.getPageContext().GetAjaxResponse();
        response.AddRefresh(MAIN_PANEL); 
        
        //we should set this flag to true, after rendering process inforce refresh messahge panel with added message
        refreshMessagePanel = true;
    }
    
    //Replace the openConfigBean property in the configuratorBean with new instanse
    
    private void refreshOpenConfig(){
        
        //create the new instance
        openConfigBean = new OpenConfigBean();
        
        //get access to the FacesContext so we could set the property using ValueBinding property
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ValueBinding vb = facesContext.getApplication().createValueBinding("#{OpenConfigBean}");
        // Rebinding "#{OpenConfigBean}" makes every page expression and bean that resolves that
        // name see the same new instance; replacing only the field would leave pages reading the
        // old clone maps.
        vb.setValue(facesContext, openConfigBean);
    }
    
    //handle node selection in the tree.
    
    public void doNodeSelect(Tree tree, IXPList selectedNodes){
        
        XPAjaxResponse ajax = tree.getPageContext().GetAjaxResponse();
        
        boolean refreshAllPanel = false;
        
        //if new node choose select the node unless there had been unsaved changes
        //if there had been unsaved changes. reselect last node if exist or dont do nothing
        if(selectedNodes.GetSize() > 0){
            // Only the first selected node is used; a click on the application node type opens the
            // summary, any other type the component panel.
            INodeModel selectedNode = (INodeModel)selectedNodes.GetElement(FIRST_ELEMENT);
            
            // With unsaved changes the click is undone: the new node is deselected and the
            // previous one is reselected.
            if(unsavedChanges){
                selectedNode.setSelected(false);
                if(lastNodeSelected != null){
                    lastNodeSelected.setSelected(true);
                    // The main panel is redrawn so the tree shows the restored selection.
                    refreshAllPanel = true;
                }
            }else{
                if ("application".equals(selectedNode.getNodeType())) {
                    showSummaryPanel(selectedNode.getNodeID());
                    // Clones are rebuilt on every navigation so the panel shows the stored values
                    // of the newly chosen application.
                    openConfigBean.cloneSettingValues(getSelectedApplication());
                } else {
                    showComponentPanel(selectedNode.getNodeID());
                    openConfigBean.cloneSettingValues(getSelectedComponent().getApplication());
                }
                lastNodeSelected = selectedNode;
            }
        }else{
            // An empty selection, such as deselecting the current node, reselects the last node.
            if(lastNodeSelected != null){
                lastNodeSelected.setSelected(true);
            }
        }
        // A refused navigation redraws the main panel including the tree; otherwise only the body.
        if(refreshAllPanel){
            ajax.AddRefresh(MAIN_PANEL);
        }else{
            ajax.AddRefresh(BODY_PANEL);
        }
        
    }
    
    //----------------------------------------------------------------------
    // boolean results
    
    public boolean getUnsavedChanges() {
        return unsavedChanges;
    }
    
    public boolean getWrongValues() {
        return wrongValues;
    }
    
    public boolean getWrongPassword() {
        return wrongPassword;
    }
    
    public boolean isDisplayModeNormal(){
        return displayMode.equals("displayModeNormal");
    }
    
    public boolean isDisplayModeWizard(){
        return displayMode.equals("displayModeWizard");
    }
    
    
    public void startApp(ActiveButton action) {
    	// The toolbar is redrawn so the start and stop enabled states are evaluated again.
    	ApplicationManager appMgr = ApplicationManager.getInstance(selectedApplication);
    	if (appMgr != null) {
			appMgr.start();
			action.getPageContext().GetAjaxResponse()
					.AddRefresh(TOOLBAR_PANE);
    	}
    	else
    		action.getPageContext().GetAjaxResponse()
    			.AddAlert("!!!No valid application is selected to be started.");
    			
    }

    public boolean getStartAppEnabled() {
    	// Enabled only when a manager exists with scripts available and its status is anything
    	// other than Started.
    	ApplicationManager appMgr = ApplicationManager.getInstance(selectedApplication);
    	if (appMgr != null && appMgr.scriptsAvailable()) {
			ApplicationManager.Status st = appMgr.getStatus();
			log.debug("Start app " + st + " for app "
					+ selectedApplication.getId() + ": "
					+ selectedApplication.getLabel());
			if (st == ApplicationManager.Status.ERROR || st == ApplicationManager.Status.BadOption)
				return true;
			if ( st != ApplicationManager.Status.Started)
				return true;
    	}
    	return false;
    }

    public void stopApp(ActiveButton action) {
    	ApplicationManager appMgr = ApplicationManager.getInstance(selectedApplication);
    	if (appMgr != null) {
			appMgr.stop();
			action.getPageContext().GetAjaxResponse()
					.AddRefresh(TOOLBAR_PANE);
    	}
    	else
    		action.getPageContext().GetAjaxResponse()
    		  .AddAlert("!!!No valid application is selected to be stopped.");
    }

    public boolean getStopAppEnabled() {
    	// Enabled only when a manager exists with scripts available and its status is anything
    	// other than Stopped.
    	ApplicationManager appMgr = ApplicationManager.getInstance(selectedApplication);
    	if (appMgr != null && appMgr.scriptsAvailable()) {
			ApplicationManager.Status st = appMgr.getStatus();
			log.debug("Stop app " + st + " for app "
					+ selectedApplication.getId() + ": "
					+ selectedApplication.getLabel());
			if (st == ApplicationManager.Status.ERROR || st == ApplicationManager.Status.BadOption)
				return true;
			if ( st != ApplicationManager.Status.Stopped)
				return true;
    	}
    	return false;
    }

    public boolean getViewLogEnabled() {
        AppLogger logger = LogManager.getLogger(selectedApplication);
        // Enabled only when a logger exists and reports logs available.
        return logger != null && logger.logsAvailable();
    }

    public String getLogLevels() {
    	StringBuilder levels = null; 
        AppLogger logger = LogManager.getLogger(selectedApplication);
        if (logger != null) {
        	levels = new StringBuilder();
        	String sep = " - ";
        	for (String level : logger.getLogLevels())
        		levels.append(level).append(sep);
        	// Trims the trailing separator, e.g. levels INFO and DEBUG give "INFO - DEBUG - " of
        	// length 15, cut by 3 to "INFO - DEBUG".
        	levels.setLength(levels.length() - sep.length());
        }
        return levels == null ? 
        		"NONE enabled"
        			: levels.toString();
    }

    private String getLogs() {
        AppLogger logger = LogManager.getLogger(selectedApplication);
        // Without a logger a fixed text is shown instead of the log.
        return logger != null ? logger.getLogs().toString()
                : "Empty log file.";
    }
    //----------------------------------------------------------------------
    
    //will we enable the start wizard link. only if the wizard has steps.
    
    public boolean getStartWizardEnabled(){
        // The start wizard link is enabled for any step count other than zero.
        return wizardBean.getTotalSteps() != 0;
    }
    
    //will we enable the view application info link. only if the selectedApplicationInfo is not null. 
    
    public boolean getViewApplicationInfoEnabled() {
        return selectedApplicationInfo != null;
    }
    
    //wizard methods
    
    //start wizard from the welcome panel
    //point the wizard bean to the application of the hidden input
    //fill the open config bean cloned values with the relevant application values
    //start the wizard
    
    public void startWizardFromWelcome(ActiveButton action) {
        
        //get application id from hidden input
        UIInput hiddenInput = (UIInput)action.getParent().findComponent(INPUT_ID);
        // The hidden input must hold a value; its text is the application id used as lookup key.
        String appId = hiddenInput.getValue().toString();
        
        //set wizard pointer into the required application
        wizardBean.init(metaConfigBean.getApplicationLookup().get(appId));
        
        //fill cloned settings with corresponding application values
        openConfigBean.cloneSettingValues(wizardBean.getSelectedApplication());
        
        //2 - launched from the welcome panel
        startWizard(action, 2);
    }
    
    public void startWizardFromToolbar(ActiveButton action) {
        //1 - launched from the toolbar
        startWizard(action, 1);
    }

    //start wizard. launchedFrom identifies where the wizard has been launched from
    
    public void startWizard(ActiveButton action, int launchedFrom) {
        
        
        // With no wizard steps the display mode stays normal, yet the main panel is still
        // refreshed.
        if(wizardBean.getTotalSteps() > 0) {
            //switch to wizard display mode
            displayMode = "displayModeWizard";
            
            //init wizard
            wizardBean.start(openConfigBean, launchedFrom);
        }
        
        //prepare ajax
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(MAIN_PANEL);
    }
    
    //finish wizard. save values and switch back to normal display mode.
    
    public void finishWizard(ActiveLink action) {
        
        // saveChanges validates again; this check keeps removeFromNewApps from running when the
        // form is invalid.
        if(!validateForm()){
            XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
            ajax.AddRefresh(BODY_PANEL);
            return;
        }
        
        //mark the application as old when we save changes
        metaConfigBean.removeFromNewApps(wizardBean.getSelectedApplication());
        // saveChanges runs while displayMode is still the wizard mode, so it saves the wizard's
        // application; switching mode first would make it save this bean's own selection instead.
        saveChanges(action);
        // The mode goes back to normal even when saveChanges returned early on a save error.
        displayMode = "displayModeNormal";
    }
    
    //cancel wizard. revert unsaved values and switch back to normal display mode.
    
    public void cancelWizard(ActiveLink action) {
        //if cancel new app wizard (launched from the welcome panel), the applicaiton should not be displayed at welcome screen
        if(wizardBean.getLaunchedFrom() == 2){
            // Clearing the wizard's application before cancelChanges makes it see no selected
            // application, so the clones are rebuilt from the selected component's application
            // instead.
            wizardBean.setSelectedApplication(null);
        }
        
        // Runs in wizard mode, so the clones are rebuilt from the wizard's selection.
        cancelChanges(action);
        displayMode = "displayModeNormal";
    }
    
    //move one step forward in wizard
    //always validate the form before letting the user to continue.
    
    public void nextWizardStep(ActiveLink action) {
        
        //make server side validation of page. if not valid. refresh body panel await user input changes
        if(!validateForm()){
            XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
            ajax.AddRefresh(BODY_PANEL);
            return;
        }

        //step forward
        wizardBean.nextStep();
        
        //prepare ajax
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(MAIN_PANEL);
    }
    
    //move one step backward in wizard using the wizard bean
    //always validate the form before letting the user to continue.
    
    public void previousWizardStep(ActiveLink action) {
        
        //make server side validation of page. if not valid. refresh body panel await user input changes
        if(!validateForm()){
            XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
            ajax.AddRefresh(BODY_PANEL);
            return;
        }
        
        //step backward
        wizardBean.previousStep();
        //prepare ajax
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(MAIN_PANEL);
    }
    
    //load clone values into original component or application (according to which of them is currently displayed)
    
    private void loadClonedIntoOriginals() {
        // The application takes precedence here, while validateForm checks the component first.
        if(getSelectedApplication() != null) {
            openConfigBean.loadClonedIntoOriginals(getSelectedApplication());
        } else {
            openConfigBean.loadClonedIntoOriginals(getSelectedComponent());
        }
    }
    
  //Server side form validation of the selected component,
  //or of the selected application when no component is selected.

    private boolean validateForm() {

        // The component takes precedence; the application is checked only when no component is
        // selected.
        if (getSelectedComponent() != null) {
            wrongValues = openConfigBean.checkForWrongValues(getSelectedComponent());
        } else {
            wrongValues = openConfigBean.checkForWrongValues(getSelectedApplication());
        }
        return !wrongValues;
    }
    
    public boolean isSaveError() {
        return saveError;
    }

    //ApplicationInfo getter and setter needed when clicking on icon toolbar
    public ApplicationInfo getSelectedApplicationInfo() {
        return selectedApplicationInfo;
    }

    public void setSelectedApplicationInfo(ApplicationInfo selectedApplicationInfo) {
        this.selectedApplicationInfo = selectedApplicationInfo;
    }
    
    //view application info instead of the application summary
    
    public void viewApplicationInfo(ActiveButton action) {
        
        //show the application information instead app summary in the body panel
        showApplicationInfo = true;
        
        XPAjaxResponse ajax = action.getPageContext().GetAjaxResponse();
        ajax.AddRefresh(BODY_PANEL);
    }

    public boolean getShowApplicationInfo()
    {
        return showApplicationInfo;
    }
    
    /**
     * Pressing the cancel button in change password dialog.
     * The temporary passwords will be deleted.
     * @param action
     */
    public void cancelPasswordsDialog(ActiveButton action){

        String inputId = (String)action.getAttribute(INPUT_ID);
        // Cancelling drops any earlier mismatch flag for this input.
        wrongDialogPassword.remove(inputId);
        
        clearDialogPasswords(inputId);

        XPAjaxResponse response = action.getPageContext().GetAjaxResponse();
        refreshPasswordDialog(action, response);
        // The client dialog object is named "changePassword" followed by the input id, e.g.
        // "changePassword42" for id "42".
        response.AddJavaScriptEval("changePassword"+ inputId + ".close();");        
    }

    /**
     * Pressing the ok button in change password dialog.
     * If the new password equals to the confirmation password,
     * then the temporary password will be transfered to the openConfigBean.
     * @param action
     */
    public void verifyPasswordsDialog(ActiveButton action){
        XPAjaxResponse response = action.getPageContext().GetAjaxResponse();
        String inputId = (String)action.getAttribute(INPUT_ID);
        wrongDialogPassword.remove(inputId);
        // The new password entry for this input must exist; clearDialogPasswords leaves an empty
        // string there after each close.
        if(newPasswordDialog.get(inputId).equals(newPasswordConfirmDialog.get(inputId))){
         
            // Sets the new password into the setting value
            InputValue inputValue = openConfigBean.getClonedSettingValues().get(inputId);
            if(inputValue != null) {            
                // The password only reaches the clone; it is stored with the rest on save.
                inputValue.setValue(newPasswordDialog.get(inputId));
            }
            
            clearDialogPasswords(inputId);
              
            //refresh panels
            unsavedChanges = true;
            response.AddRefresh(isDisplayModeNormal() ? MESSAGE_PANEL : WIZARD_MESSAGE_PANEL);
            response.AddRefresh(BODY_PANEL);            
            
            response.AddJavaScriptEval("changePassword"+ inputId + ".close();");        
            
        }
        else{
            // On mismatch the dialog stays open and the refreshed dialog can show the error flag
            // for this input.
            wrongDialogPassword.put(inputId, Boolean.TRUE);
        }
        refreshPasswordDialog(action, response);
    }

    private void refreshPasswordDialog(ActiveButton action,
            XPAjaxResponse response) {
        XPStringResponseWriter fieldWriter = new XPStringResponseWriter();           
        // The dialog panel is looked up two control levels above the button.
        IXPControl passwordDialogPanel = action.getParentControl().getParentControl().findControlById(PASSWORD_DIALOG_PANEL);
        XPRenderUtility.RenderControl(passwordDialogPanel, fieldWriter);            
        response.AddRefresh(passwordDialogPanel.getClientId(), fieldWriter.CloseAndGetString());
    }
    
    private void clearDialogPasswords(String inputId) {
        
        newPasswordDialog.remove(inputId);
        // Entries are reset to empty strings rather than removed so the dialog fields read ""
        // instead of null on the next render.
        newPasswordDialog.put(inputId, "");
        newPasswordConfirmDialog.remove(inputId);
        newPasswordConfirmDialog.put(inputId, "");

    }
    public Map<String, String> getNewPasswordConfirmDialog() {
        return newPasswordConfirmDialog;
    }

    public Map<String, String> getNewPasswordDialog() {
        return newPasswordDialog;
    }

    public Map<String, Boolean> getWrongDialogPassword(){
        return wrongDialogPassword;
    }
    
    
}
