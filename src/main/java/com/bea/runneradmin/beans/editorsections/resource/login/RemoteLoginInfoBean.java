/*
 * Wraps one IResourceRemoteLoginInfo for a JSF editor, exposing its name, form URL, action URL,
 * text patterns and POST flag as bean properties that read and write the wrapped object directly.
 * The login form fields are held as LoginInputFieldBean wrappers inside a ListDataModel, so a
 * table can iterate them and row actions can find the clicked row, while newFormField holds the
 * entry row for a field not yet added. The radio-toggle and visibility properties all derive from
 * the wrapped object's two text-pattern flags rather than from their own fields. save copies the
 * edited values into a target login info, reconciles its form fields against the bean list, and
 * then makes that target the wrapped object.
 */
package com.bea.runneradmin.beans.editorsections.resource.login;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveRadioGroup;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editors.EditBean;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.LoginInputFieldType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.faces.model.SelectItem;

public class RemoteLoginInfoBean
{
    protected static final String EMPTYSTRING = "";

    /**
     * Wraps the same list instance as loginInputFieldBeans (set in the constructor), so adding to
     * or removing from that list changes the table rows without rewrapping.
     */
    private DataModel              dataModel        = new ListDataModel();

    private ArrayList<LoginInputFieldBean>         loginInputFieldBeans;

    private boolean                rendered         = true;      

    private IResourceRemoteLoginInfo     resourceRemoteLoginInfo;

    /**
     * Set true when fields exist at construction or one is added, and false when removing a row
     * leaves the model empty; isNewFormFieldTableHeaderRendered reads it inverted.
     */
    private boolean                formFieldTableHeaderRendered = false;

    /**
     * Entry row that is not yet in loginInputFieldBeans; it is created lazily by getNewFormField
     * and replaced after each call to the no-argument addLoginInputFieldBean.
     */
    private LoginInputFieldBean    newFormField;

    private ArrayList              actionURLs;

    private EditBean               editBean;
    
    private List<SelectItem>       actionUrlTypes;
    private List<SelectItem>       regexTypes;
    private List<SelectItem>       urlTypes;
    private List<SelectItem>       actionPatternTypes;

    private String                 urltoggle;
    private String                 regextoggle;
    
    private String                 useUrlForActionUrltoggle;
    private String                 usePatternForActionUrltoggle;
    
    private boolean                topVisible       = false;
    private boolean                bottomVisible    = false;
    
    private boolean                urlType;

    /**
     * Constructor.
     * 
     * @param _resourceRemoteLoginInfo
     *            resource remote login info interface
     * @param _editBean
     *            the owning editor bean
     */
    public RemoteLoginInfoBean(IResourceRemoteLoginInfo _resourceRemoteLoginInfo, EditBean _editBean)
    {
        editBean = _editBean;
        loginInputFieldBeans = new ArrayList<LoginInputFieldBean>();
        resourceRemoteLoginInfo = _resourceRemoteLoginInfo;

        List<ILoginInputField> myLoginFields = resourceRemoteLoginInfo.getLoginFormFields();
        // A null or empty field list leaves the header hidden and the model wrapping an empty
        // list.
        if (null != myLoginFields && !myLoginFields.isEmpty())
        {
            setFormFieldTableHeaderRendered(true);
            for (int i = 0; i < myLoginFields.size(); i++)
            {
                loginInputFieldBeans.add(new LoginInputFieldBean(myLoginFields.get(i)));
            }
        }
        dataModel.setWrappedData(loginInputFieldBeans);
        
        // Add URL option
        urlTypes = new LinkedList<SelectItem>();
        // Labels come from the page's localization bean; the item values "url" and "regex" are the
        // strings the toggle getters return and the toggle setters compare against.
        LocalizationStringsBean locBean = _editBean.getPageBean().getLocalizationBean();
        urlTypes.add(new SelectItem("url", locBean.getAction_URL_Colon()));
        // Add Regex option
        regexTypes = new LinkedList<SelectItem>();
        regexTypes.add(new SelectItem("regex", locBean.getRegularExpression()));
        // Add URL options
        actionUrlTypes = new LinkedList<SelectItem>();
        actionUrlTypes.add(new SelectItem("url", locBean.getAction_URL_Colon()));
        // Add Regex option
        actionPatternTypes = new LinkedList<SelectItem>();
        actionPatternTypes.add(new SelectItem("regex", locBean.getActionPatternType()));
    }

    /**
     * Toggles the 'rendered' boolean flag.
     * 
     * @param event
     *            ActionEvent
     */
    public void hideShow(ActionEvent event)
    {
        setRendered(!isRendered());
    }

    public void addLoginInputFieldBean(LoginInputFieldBean _loginInputFieldBean)
    {
        loginInputFieldBeans.add(_loginInputFieldBean);
    }

    public void removeLoginInputFieldBean(LoginInputFieldBean _loginInputFieldBean)
    {
        loginInputFieldBeans.remove(_loginInputFieldBean);
        // Any removal marks the owning editor dirty, whereas the add methods do not.
        editBean.setDirty(true);
    }

    public void removeRemoteLoginInputFieldBean(ActionEvent event)
    {
        // getRowData returns the row the model is positioned at when the action fires, which is
        // the row whose button was clicked.
        LoginInputFieldBean selectedFormField = (LoginInputFieldBean) dataModel.getRowData();
        removeLoginInputFieldBean(selectedFormField);

        // The count is read from the wrapped list after the removal, so removing the last
        // remaining field hides the header.
        if (0 == dataModel.getRowCount())
        {
            setFormFieldTableHeaderRendered(false);
        }
    }

    public void addLoginInputFieldBean(String name, String value, String type)
    {
        setFormFieldTableHeaderRendered(true);

        // The field is created through the wrapped login info, held only in the bean list, and
        // reaches a saved login info through saveLoginInputFields.
        ILoginInputField inputField = resourceRemoteLoginInfo.createLoginFormField(name, value, LoginInputFieldType.GetType(type));
        addLoginInputFieldBean(new LoginInputFieldBean(inputField));
    }

    public void addLoginInputFieldBean()
    {
        // Requires newFormField to be set, as getNewFormField does; a nonblank name moves the
        // entry field into the list, while an empty name discards it.
        if (!EMPTYSTRING.equals(newFormField.getName()))
        {
            setFormFieldTableHeaderRendered(true);
            addLoginInputFieldBean(newFormField);
        }
        // A fresh blank CONSTANT field always replaces the entry row, so the bean just added is
        // never added a second time.
        newFormField = new LoginInputFieldBean(resourceRemoteLoginInfo.createLoginFormField(EMPTYSTRING, EMPTYSTRING,
                LoginInputFieldType.CONSTANT));
    }

    public List getLoginInputFieldBeans()
    {
        return loginInputFieldBeans;
    }

    /**
     * @return the resource remote login info
     */
    public IResourceRemoteLoginInfo getResourceRemoteLoginInfo()
    {
        return resourceRemoteLoginInfo;
    }

    public void save(IResourceRemoteLoginInfo loginInfo)
    {
        // Scalar settings are copied first and the form fields reconciled afterwards.
        loginInfo.setName(resourceRemoteLoginInfo.getName());
        loginInfo.setLoginFormURL(resourceRemoteLoginInfo.getLoginFormURL());
        loginInfo.setUseTextPatternForPageDetection(resourceRemoteLoginInfo.getUseTextPatternForPageDetection());
        loginInfo.setLoginActionURL(resourceRemoteLoginInfo.getLoginActionURL());
        loginInfo.setUseTextPatternForActionURL(resourceRemoteLoginInfo.getUseTextPatternForActionURL());
        loginInfo.setSubmitActionAsPOST(resourceRemoteLoginInfo.getSubmitActionAsPOST());
        loginInfo.setLoginFormTextPattern(resourceRemoteLoginInfo.getLoginFormTextPattern());
        
        saveLoginInputFields(loginInfo);

        // set the new login info
        resourceRemoteLoginInfo = loginInfo;
    }

    private void saveLoginInputFields(IResourceRemoteLoginInfo loginInfo)
    {
        // Folds a pending entry-row field with a nonblank name into the list first, so it is saved
        // along with the others.
        addLoginInputFieldBean();
        List<ILoginInputField> currentFields = loginInfo.getLoginFormFields();
        // The fields the edited bean list should leave on loginInfo, in list order.
        List<ILoginInputField> newFields = new LinkedList<ILoginInputField>();

        if (null != loginInputFieldBeans && !loginInputFieldBeans.isEmpty())
        {
            for (int i = 0; i < loginInputFieldBeans.size(); i++)
            {
                newFields.add(loginInputFieldBeans.get(i).getLoginInputField());
            }
        }

        List<ILoginInputField> removeFields = new LinkedList<ILoginInputField>();

        // removed fields = (current fields) - (current fields & new fields)
        for (ILoginInputField field : currentFields)
        {
            if (!newFields.contains(field))
            {
                removeFields.add(field);
            }
        }

        // Added fields are bean fields that loginInfo does not yet contain, compared with
        // contains, i.e. by equals.
        List<ILoginInputField> addLoginInfos = new LinkedList<ILoginInputField>();

        if (null != loginInputFieldBeans && !loginInputFieldBeans.isEmpty())
        {
            for (int i = 0; i < loginInputFieldBeans.size(); i++)
            {
                if (!currentFields.contains(loginInputFieldBeans.get(i).getLoginInputField()))
                {
                    {
                        addLoginInfos.add(loginInputFieldBeans.get(i).getLoginInputField());
                    }
                }
            }
        }

        // remove, add and modify
        for (ILoginInputField removeField : removeFields)
        {
            loginInfo.removeLoginFormField(removeField);
        }

        for (ILoginInputField addLoginInfo : addLoginInfos)
        {
            loginInfo.addLoginFormField(addLoginInfo);
        }

        for (ILoginInputField newField : newFields)
        {
            // Each new field is looked up in currentFields by indexOf and its name, type and value
            // are copied onto the matching entry.
            ILoginInputField curField = currentFields.get(currentFields.indexOf(newField));
            if (curField != null)
            {
                curField.setName(newField.getName());
                curField.setTypeAndValue(newField.getType(), newField.getValue());
            }
        }
    }

    /**
     * @return Boolean.
     */
    public boolean isFormFieldTableHeaderRendered()
    {
        // Inside a table iteration only row index 0 (or -1 outside an iteration) can report the
        // header, so the header appears once at the top rather than on every row.
        if (dataModel.getRowIndex() > 0)
        {
            return false;
        }

        return formFieldTableHeaderRendered;
    }

    /**
     * Specifies the 'rendered' flag.
     * 
     * @param headerRendered
     */
    public void setFormFieldTableHeaderRendered(boolean headerRendered)
    {
        formFieldTableHeaderRendered = headerRendered;
    }

    public boolean isRendered()
    {
        return rendered;
    }

    public void setRendered(boolean rendered)
    {
        this.rendered = rendered;
    }

    /**
     * @return whether the header for the new form field is rendered
     */
    public boolean isNewFormFieldTableHeaderRendered()
    {
        // The entry-row header shows exactly when the existing-field header flag is off, so at
        // most one of the two flags is true.
        return !formFieldTableHeaderRendered;
    }

    /**
     * @return LoginInputFieldBean
     * 
     */
    public LoginInputFieldBean getNewFormField()
    {
        if (null == newFormField)
        {
            // Built lazily through the wrapped info so the page always has a blank CONSTANT field
            // to bind the entry row to.
            newFormField = new LoginInputFieldBean(resourceRemoteLoginInfo.createLoginFormField(EMPTYSTRING, EMPTYSTRING, LoginInputFieldType.CONSTANT));
        }
        return newFormField;
    }

    /**
     * @param newFormField
     */
    public void setNewFormField(LoginInputFieldBean newFormField)
    {
        this.newFormField = newFormField;
    }

    /**
     * @return the actionURLs
     */
    public ArrayList getActionURLs()
    {
        return actionURLs;
    }

    /**
     * @param actionURLs
     *            the actionURLs to set
     */
    public void setActionURLs(ArrayList actionURLs)
    {
        this.actionURLs = actionURLs;
    }

    /**
     * @return the dataModel
     */
    public DataModel getDataModel()
    {
        return dataModel;
    }

    /**
     * @param data
     *            the data to wrap in the dataModel
     */
    public void setDataModel(Object data)
    {
        dataModel.setWrappedData(data);
    }

    /**
     * @return the formURL
     */
    public String getFormURL()
    {
        return resourceRemoteLoginInfo.getLoginFormURL();
    }

    /**
     * @param url
     *            the formURL to set
     */
    public void setFormURL(String url)
    {
        resourceRemoteLoginInfo.setLoginFormURL(url);
    }

    /**
     * @return the actionURL
     */
    public String getActionURL()
    {
        return resourceRemoteLoginInfo.getLoginActionURL();
    }

    /**
     * @param url
     *            the actionURL to set
     */
    public void setActionURL(String url)
    {
        resourceRemoteLoginInfo.setLoginActionURL(url);
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return resourceRemoteLoginInfo.getName();
    }

    /**
     * @param name
     *            the name to set; a random one is used when empty
     */
    public void setName(String name)
    {
        // A null or empty name is replaced by a random UUID string, so the wrapped info never
        // receives a blank name through this setter.
        if (name == null || name.equals(""))
        {
            UUID hack = new UUID(4242, 4242);
            name = UUID.randomUUID().toString();
        }
        resourceRemoteLoginInfo.setName(name);
    }

    /**
     * @return the login form text pattern
     */
    public String getLoginFormTextPattern()
    {
        return resourceRemoteLoginInfo.getLoginFormTextPattern();
    }

    /**
     * @param url
     *            the login form text pattern to set
     */
    public void setLoginFormTextPattern(String url)
    {
        resourceRemoteLoginInfo.setLoginFormTextPattern(url);
    }

    public boolean getUseTextPatternForPageDetection()
    {
        return resourceRemoteLoginInfo.getUseTextPatternForPageDetection();
    }

    public void setUseTextPatternForPageDetection(boolean value)
    {
        resourceRemoteLoginInfo.setUseTextPatternForPageDetection(value);

    }

    public boolean getUseTextPatternForActionURL()
    {
        return resourceRemoteLoginInfo.getUseTextPatternForActionURL();
    }

    public void setUseTextPatternForActionURL(boolean value)
    {
        resourceRemoteLoginInfo.setUseTextPatternForActionURL(value);
    }

    /**
     * @return submitActionAsPOST
     */
    public boolean getSubmitActionAsPOST()
    {
        return resourceRemoteLoginInfo.getSubmitActionAsPOST();
    }

    /**
     * @param submitActionAsPOST
     */
    public void setSubmitActionAsPOST(boolean submitActionAsPOST)
    {
        resourceRemoteLoginInfo.setSubmitActionAsPOST(submitActionAsPOST);
    }
    
    /**
     * @return the options for the urlTypeList 
     */
    public List<SelectItem> getUrlTypes()
    {
        return urlTypes;
    }
    
    /**
     * @return the options for the regexTypeList 
     */
    public List<SelectItem> getRegexTypes()
    {
        return regexTypes;
    }
    
    /**
     * @return the options for the actionUrlTypeList 
     */
    public List<SelectItem> getActionUrlTypes()
    {
        return actionUrlTypes;
    }
    
    /**
     * @return the options for the actionPatternTypeList 
     */
    public List<SelectItem> getActionPatternTypes()
    {
        return actionPatternTypes;
    }

    public boolean getUrlType(){
        // True exactly when page detection uses the URL rather than a text pattern; getRegexType
        // returns the opposite.
        return !resourceRemoteLoginInfo.getUseTextPatternForPageDetection();
    }
    
    /**
     * The submitted value is discarded; page-detection mode changes only through the toggle
     * setters.
     */
    public void setUrlType(boolean _in){
    	
    }
    
    public boolean getRegexType(){
        return resourceRemoteLoginInfo.getUseTextPatternForPageDetection();
    }

    public void setRegexType(boolean _in){
        
    }
    
    public void setUrltoggle(String urltoggle)
    {
        // Any call switches page detection to URL mode whatever the value; getUrltoggle derives
        // its result from the flag instead of this field.
        this.urltoggle = urltoggle;
        resourceRemoteLoginInfo.setUseTextPatternForPageDetection(false);
    }

    public String getUrltoggle()
    {
        // Returns "url" only in URL mode and null otherwise, so a radio item valued "url" appears
        // selected only then.
        if (resourceRemoteLoginInfo.getUseTextPatternForPageDetection())
            return null;
        else
            return "url";
    }

    public void setRegextoggle(String regextoggle)
    {
        this.regextoggle = regextoggle;
        // Any call switches page detection to text-pattern mode; if both toggle setters run in one
        // request, the later call decides the flag.
        resourceRemoteLoginInfo.setUseTextPatternForPageDetection(true);
    }

    public String getRegextoggle()
    {
        if (!resourceRemoteLoginInfo.getUseTextPatternForPageDetection())
            return null;
        else
            return "regex";
    }

    public void setUseUrlForActionUrltoggle(String _val)
    {
        // A null value counts as "not url" and selects text-pattern mode for the action URL.
        if(_val == null)
        {
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(true);
            return;
        }
        
        // The comparison ignores case, so "URL" also selects URL mode; any other string selects
        // pattern mode.
        if (_val.equalsIgnoreCase("url"))
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(false);
        else
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(true);
    }

    public String getUseUrlForActionUrltoggle()
    {
        if (resourceRemoteLoginInfo.getUseTextPatternForActionURL())
            return null;
        else
            return "url";
    }

    public void setUsePatternForActionUrltoggle(String _val)
    {
        // Mirror of setUseUrlForActionUrltoggle: null or anything other than "regex" selects URL
        // mode, and "regex" in any case selects pattern mode.
        if(_val == null)
        {
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(false);
        }
        else if (_val.equalsIgnoreCase("regex"))
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(true);
        else
            resourceRemoteLoginInfo.setUseTextPatternForActionURL(false);
    }

    public String getUsePatternForActionUrltoggle()
    {
        if (resourceRemoteLoginInfo.getUseTextPatternForActionURL())
            return "regex";
        else
            return null;
    }
    
    public void setTopVisible(boolean topVisible)
    {
        this.topVisible = topVisible;
    }

    public boolean isTopVisible()
    {
        // Visibility comes from the page-detection flag, not from topVisible; the top section
        // shows in URL mode and the bottom in pattern mode.
        return !resourceRemoteLoginInfo.getUseTextPatternForPageDetection();
    }

    public void setBottomVisible(boolean bottomVisible)
    {
        this.bottomVisible = bottomVisible;
    }

    public boolean isBottomVisible()
    {
        return resourceRemoteLoginInfo.getUseTextPatternForPageDetection();
    }
    
    public boolean isTopVisibleAndMasked()
    {
    	// Requires newFormField to be set; these four getters combine the section visibility with
    	// the entry field's masking, so exactly one of the four is true.
    	return isTopVisible() && newFormField.isMasked();
    }
    
    public boolean isTopVisibleAndNotMasked()
    {
    	return isTopVisible() && !newFormField.isMasked();
    }
    
    public boolean isBottomVisibleAndMasked()
    {
    	return isBottomVisible() && newFormField.isMasked();
    }

    public boolean isBottomVisibleAndNotMasked()
    {
    	return isBottomVisible() && !newFormField.isMasked();
    }
    /**
     * Refreshes the editor region and marks the editor as dirty when the login detection method changes.
     * @param radioGroupControl
     * @param method
     */
    public void changeLoginDetectionMethod(ActiveRadioGroup radioGroupControl, String method)
    {
    	// Both parameters are ignored; the method asks the page's Ajax response to refresh the
    	// "editorRegion" component and to run a script that marks the editor dirty on the client.
    	FacesContext facesContext = FacesContext.getCurrentInstance();
        XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse();
    	response.AddRefresh("editorRegion");
    	
    	response.AddJavaScriptEval("setDirtyTrue_dirtyEditor();");
    }
}
