/*
 * Base class for the admin page beans. The constructor uses the JSF variable resolver to look up,
 * by name, the list and editor beans a subclass names plus the shared navigation, localization,
 * help and security beans. On each render, beforeRenderResponse runs init first, where subclass
 * overrides configure the list bean. It then initializes the list and editor only for a fresh page
 * or a non-POST request, and clears the user and group picker selections. afterRenderResponse
 * resets tab selection, user language and help state, and messages build up through the
 * set*Message methods until clearMessages runs.
 */
package com.bea.runneradmin.beans.pages;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.common.HelpBean;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.common.NavigationBean;
import com.bea.runneradmin.beans.common.SecurityBean;
import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.lists.RunnerListBean;
import com.bea.runneradmin.model.reference.RunnerUserGroupPickerModel;
import com.bea.runneradmin.model.reference.RunnerUserPickerModel;
import com.bea.uiframework.beans.lifecycle.AbstractPageLifeCycleAwareBean;
import com.plumtree.runner.exceptions.RunnerException;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Abstract bean that is supposed to be implemented by beans for the individual pages.
 * The base class binds the listBean and editorBean if any and provide other basic
 * functionality.
 *
 * WARNING. JSF will create a new session bean (or copy one in the session context) every
 * time a managed bean is referenced in the binding. This means that if you create a bean
 * object and create listBean and/or editor instances in the constructor and use them in
 * the object methods then you will be using wrong objects because the bean you get in the
 * afterRenderResponse() method will be new and not the one created in the constructor.
 * Exercise extreme caution if you need to do this.
 * 
 * @jsfbean session
 */
public abstract class PageBean extends AbstractPageLifeCycleAwareBean {
    /**
     * Session attribute key under which init stores the current page bean.
     */
    public static String CURRENT_PAGE_BEAN="CURRENT_PAGE_BEAN";

    /**
     * Looked up from getListBeanName in the constructor and left null when that returns null;
     * subclasses cast it to their concrete list type.
     */
    protected RunnerListBean listBean;
    /**
     * Stays null for pages whose getEditorBeanName returns null; beforeRenderResponse checks for
     * that.
     */
    protected EditBean editBean;
    protected NavigationBean navBean;
    protected LocalizationStringsBean localizationBean;
    protected HelpBean helpBean;
    protected SecurityBean securityBean;

    /**
     * CSS class for the message area: errorMessage or commonMessage, depending on which set method
     * ran last.
     */
    protected String messageStyleClass;
    /**
     * Collects message lines across set*Message calls; only clearMessages empties it, by replacing
     * the list.
     */
    protected ArrayList<String> messagesListModel = new ArrayList<String>();
    protected boolean errorIconDisplayed = false;
    /**
     * Read once: getMessagesHeader returns it and resets it to empty.
     */
    protected String messagesHeader = "";

    protected boolean refreshList = false;
    /**
     * Set to true only by setValidationMessage; the other set methods and clearMessages set it to
     * false.
     */
    protected boolean validation = false;
    protected boolean messagesDisplayed = false;

    protected abstract String getListBeanName();

    protected abstract String getEditorBeanName();


    /**
     * Calls the abstract name methods before subclass fields are initialized, so implementations
     * must return constants rather than instance state, as the pages here do.
     */
    protected PageBean() {
        String beanName = this.getListBeanName();

        if (null != beanName && null == this.listBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.listBean = (RunnerListBean) vr.resolveVariable(
                    FacesContext.getCurrentInstance(), beanName);
        }

        beanName = this.getEditorBeanName();
        if (null != beanName && null == this.editBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.editBean = (EditBean) vr.resolveVariable(FacesContext.getCurrentInstance(),
                    beanName);
        }

        // The navigation, localization, help and security beans are looked up for every page,
        // whatever names the subclass gives.
        if (null == this.navBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.navBean = (NavigationBean) vr.resolveVariable(FacesContext.getCurrentInstance(),
                    "navigationbean");
        }

        if (null == this.localizationBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.localizationBean = (LocalizationStringsBean) vr.resolveVariable(
                    FacesContext.getCurrentInstance(), "localizationbean");
        }

        if (null == this.helpBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.helpBean = (HelpBean) vr .resolveVariable(
                    FacesContext.getCurrentInstance(), "helpbean");
        }

        if (null == this.securityBean) {
            VariableResolver vr = FacesContext.getCurrentInstance().getApplication()
                    .getVariableResolver();
            this.securityBean = (SecurityBean) vr.resolveVariable(
                    FacesContext.getCurrentInstance(), "securitybean");
        }
    }

    /**
     * Stores this bean in the existing HTTP session, since getSession(false) does not create one,
     * then passes it to the help bean. Because beforeRenderResponse calls this method, messages
     * are cleared at the start of every render.
     */
    public void init() {
        HttpSession httpSession = (HttpSession) FacesContext.getCurrentInstance()
                .getExternalContext().getSession(false);
        httpSession.setAttribute(CURRENT_PAGE_BEAN, this);

        helpBean.init(this);
        refreshList = false;

        clearMessages();
    }

    /**
     * Calls init through any subclass override first, so page-specific list setup is in place
     * before listBean.init runs below.
     */
    public void beforeRenderResponse() {
        this.init();
        
        HttpServletRequest request = (HttpServletRequest)FacesContext
                .getCurrentInstance().getExternalContext().getRequest();
        String currentPageURL = request.getRequestURI();
        String prevPageURL = navBean.getPrevPageURL();
        boolean isPost = request.getMethod().toLowerCase().equals("post");

        navBean.findCurrentSelectedTabs();
        
        // The list and editor are reinitialized unless this is a POST (in any letter case) back to
        // the URL the navigation bean recorded as previous. For example, a GET of /roles, or a
        // POST to /roles coming from /audit, reinitializes them, while a POST to /roles after
        // /roles keeps their state. A null previous URL never equals the current one, so it also
        // reinitializes.
        if (!currentPageURL.equals(prevPageURL) || !isPost) {
            if (null != listBean) {
                listBean.init(this);
            }

            if (null != editBean) {
                editBean.initBean(this);
            }
        }

        // Both picker selections are cleared on every render, postback or not.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        VariableResolver resolver = facesContext.getApplication().getVariableResolver();

        RunnerUserGroupPickerModel userGroupPickerModel = (RunnerUserGroupPickerModel) resolver
                .resolveVariable(facesContext, "usergrouppickermodel");

        userGroupPickerModel.clearSelectedItems();

        RunnerUserPickerModel userPickerModel = (RunnerUserPickerModel) resolver.resolveVariable(
                facesContext, "userpickermodel");

        userPickerModel.clearSelectedItems();
    }

    /**
     * Runs after each render to drop per-request state: the selected tab ids become empty, and the
     * user language and help state are cleared.
     */
    public void afterRenderResponse() {
        navBean.setSelectedTabId("");
        navBean.setSelectedSubTabId("");

        localizationBean.clearUserLanguage();
        helpBean.clearHelpBean();
    }
    
    public RunnerListBean getListBean() {
        return listBean;
    }

    public EditBean getEditorBean() {
        return editBean;
    }

    public LocalizationStringsBean getLocalizationBean() {
        return localizationBean;
    }
    
    /**
     * The header is handed out once. For example, after setErrorMessage("Save failed", ...), the
     * first call returns "Save failed" and the next returns an empty string.
     */
    public String getMessagesHeader() {
        String retVal = messagesHeader;
        messagesHeader = "";
        return retVal;
    }

    public ArrayList<String> getMessagesListModel() {
        return messagesListModel;
    }

    public boolean isMessagesDisplayed() {
        return messagesDisplayed;
    }

    public void setMessagesDisplayed(boolean messagesDisplayed) {
        this.messagesDisplayed = messagesDisplayed;
    }

    public boolean isErrorIconDisplayed() {
        return errorIconDisplayed;
    }

    public String getMessageStyleClass() {
        return messageStyleClass;
    }

    /**
     * Defaults used when a subclass does not override them; an empty topic array means the page
     * has no help topics.
     */
    public String getMainHelpPage() {
        return "/rr_adminmain.htm";
    }
    
    public String getEditHelpPage() {
        return "/rr_adminmain.htm";
    }

    public String[] getHelpTopics() {
        return new String[0];
    }
    
    public boolean isRefreshList() {
        return refreshList;
    }

    public void setRefreshList(boolean refreshList) {
        this.refreshList = refreshList;
    }

    /**
     * Works like setErrorMessage but also sets the validation flag. It adds a script eval to the
     * current Ajax response that opens validationWindow, so it needs a page context with an Ajax
     * response.
     */
    public void setValidationMessage(String header, Exception e, List<String> messages) {
        messageStyleClass = "errorMessage";
        errorIconDisplayed = true;
        validation = true;

        setMessage(header, e, messages);

        XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(
                FacesContext.getCurrentInstance()).GetAjaxResponse();

        response.AddJavaScriptEval("validationWindow.open()");
    }

    public void setErrorMessage(String header, Exception e, List<String> messages) {
        messageStyleClass = "errorMessage";
        errorIconDisplayed = true;
        validation = false;

        setMessage(header, e, messages);
    }

    /**
     * Uses the plain style with no error icon; no exception is passed, so only the given lines are
     * added.
     */
    public void setNonErrorMessage(String header, List<String> messages) {
        messageStyleClass = "commonMessage";
        errorIconDisplayed = false;
        validation = false;

        messagesHeader = header;
        setMessage(header, null, messages);
    }

    /**
     * Appends rather than replaces, so repeated calls before clearMessages collect every line.
     * Only a RunnerException adds a line, built from its display message for the current request;
     * other exception types add nothing, and a null list adds nothing more.
     */
    protected void setMessage(String header, Exception e, List<String> messages) {
        messagesDisplayed = true;

        messagesHeader = header;

        if (e != null && e instanceof RunnerException) {
            HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
                    .getExternalContext().getRequest();

            messagesListModel.add(((RunnerException) e).getDisplayMessage(request,
                    null));
        }

        if (null != messages) {
            for (String message: messages) {
                 messagesListModel.add(message);
            }
        }
    }

    /**
     * Replaces the list instead of clearing it, so a reference obtained earlier from
     * getMessagesListModel keeps its old lines.
     */
    public void clearMessages() {
        messagesHeader = "";

        messagesListModel = new ArrayList<String>();
        errorIconDisplayed = false;
        validation = false;
        messagesDisplayed = false;
    }

    public boolean isValidation() {
        return validation;
    }
}
