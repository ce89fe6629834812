/*
 * Form model for one child of an injector set. It is built either from a stored container or, for
 * a new child, from a temporary id with default values. For a single injector it copies the text,
 * action, locator scope, target markup, content types, pagelet flag and the inverse of case
 * sensitivity; for a set it keeps only the id and name. Enum fields reach the page as their name
 * strings, and the setters turn them back with valueOf. The saving bean reads the *Obj getters
 * instead. The three text-relative actions are shown as INSERT_SPECIFIC plus a separate location,
 * which getInjectActionObj joins back into one action.
 */
package com.bea.runneradmin.beans.editorsections.webinjector;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveRadioGroup;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.runner.webinjector.IInjector;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorLocatorBasic;
import com.plumtree.runner.webinjector.IInjectorSet;
import com.plumtree.runner.webinjector.InjectorAction;
import com.plumtree.runner.webinjector.InjectorLocatorBasicScope;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.model.SelectItem;

public class HtmlInjectorChildBean
{
	/**
	 * Set only by the constructors; setSimple ignores its argument.
	 */
	protected boolean isSimpleInjectorType;

	protected String id;
	protected String name;
	private String injectMarkup;
	private String targetMarkup;
	private InjectorAction injectAction;
	/**
	 * Holds INSERT_BEFORE, INSERT_AFTER or REPLACE, and takes effect only while injectAction is
	 * INSERT_SPECIFIC.
	 */
	private InjectorAction injectSpecificTextLocation;
	private InjectorLocatorBasicScope injectScope;
	private String contentTypes;
	private boolean applyToPagelets;
	private boolean caseInsensitive;


	/**
	 * Expected as "library:name" for loadSelectedPagelet.
	 */
	private String pageletToInsert;

	public HtmlInjectorChildBean( IInjectorContainer inj )
	{
		id = Integer.toString(inj.getId());
		name = inj.getName();

		// For an injector set, every field except id and name stays at its default (null or
		// false).
		if( inj instanceof IInjector )
		{
			isSimpleInjectorType = true;
			IInjector injSimple = (IInjector)inj;
			injectMarkup = injSimple.getInjectorText();
			injectAction = injSimple.getInjectorAction();

			// For example, a stored INSERT_AFTER becomes injectAction INSERT_SPECIFIC with
			// location INSERT_AFTER. getInjectActionObj then returns INSERT_AFTER again, so
			// loading and saving keeps the action.
			if( injectAction.equals(InjectorAction.REPLACE) || injectAction.equals(InjectorAction.INSERT_BEFORE) || injectAction.equals(InjectorAction.INSERT_AFTER) )
			{
				// Text-relative actions are shown as INSERT_SPECIFIC plus a location
				injectSpecificTextLocation = injectAction;
				injectAction = InjectorAction.INSERT_SPECIFIC;

			}

			IInjectorLocatorBasic injSimpleLocator = (IInjectorLocatorBasic) injSimple.getInjectorLocator();
			injectScope = injSimpleLocator.getScope();
			targetMarkup = injSimpleLocator.getTargetMarkup();
			contentTypes = injSimple.getAllowableContentTypes();
			applyToPagelets = injSimple.getApplyToPagelets();
			caseInsensitive = !injSimpleLocator.getIsCaseSensitive();
		}
		else if( inj instanceof IInjectorSet )
		{
			isSimpleInjectorType = false;
		}
	}

	// Creates a bean for simple injector type
	public HtmlInjectorChildBean( String injectorId )
	{
		// The defaults INSERT_SPECIFIC plus REPLACE save as REPLACE, and caseInsensitive true
		// saves as a case-insensitive locator.
		isSimpleInjectorType=true;
		id = injectorId;
		name = "new simple injector";
		injectMarkup = "";
		targetMarkup = "";
		injectScope= InjectorLocatorBasicScope.MARKUP_FRAGMENT;
		injectAction= InjectorAction.INSERT_SPECIFIC;
		injectSpecificTextLocation= InjectorAction.REPLACE;
		contentTypes= "";
		applyToPagelets=false;
		caseInsensitive=true;
	}

	public boolean isSimple()
	{
		return isSimpleInjectorType;
	}

	// Intentionally empty; the injector type is fixed at construction
	public void setSimple(boolean simple)
	{}


	public String getId()
	{
		return id;
	}

	public void setId( String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String _name )
	{
		name = _name;
	}

   	public void setTargetMarkup(String targetMarkup)
    {
        this.targetMarkup = targetMarkup;
    }

    public String getTargetMarkup()
    {
        return targetMarkup;
    }


	public void setInjectAction(String injectAction)
    {
        // valueOf throws IllegalArgumentException for a name that is not an InjectorAction
        // constant.
        this.injectAction = InjectorAction.valueOf(injectAction);
    }

    // for data binding to radio group. Action is string representation of object.
    public String getInjectAction()
    {
       return injectAction.name();
    }

  	// for getting object value of injectAction.
    public InjectorAction getInjectActionObj()
    {
       // Enum constants are singletons, so equals here matches ==; a whole-page action such as
       // INSERT_BEFORE_PAGE is returned as is.
       if (injectAction.equals(InjectorAction.INSERT_SPECIFIC))
           return injectSpecificTextLocation;
       else
           return injectAction;
    }


    public void setInjectSpecificTextLocation(String specificTextLocation)
    {
    	injectSpecificTextLocation=InjectorAction.valueOf(specificTextLocation);
    }

    // for data binding to radio group. Action is string representation of object.
    public String getInjectSpecificTextLocation()
    {
        // Fills in REPLACE the first time it is read while unset, so the radio group always has a
        // selection and later saves see REPLACE too.
        if (injectSpecificTextLocation==null)
            injectSpecificTextLocation = InjectorAction.REPLACE;
        return injectSpecificTextLocation.name();
    }

    // Get list of injectActions for drop down
    public List< SelectItem > getInjectActionOptions(){
		List< SelectItem > l = new ArrayList< SelectItem >();

		// Labels come from the localization bean
		FacesContext context = FacesContext.getCurrentInstance();
		Application jsfApp = context.getApplication();
		VariableResolver vr = jsfApp.getVariableResolver();
		// Resolves the "localizationbean" variable through the JSF variable resolver so the labels
		// follow the page's localized strings.
		LocalizationStringsBean locBean = (LocalizationStringsBean) vr.resolveVariable(context, "localizationbean");

		l.add(new SelectItem(InjectorAction.INSERT_BEFORE_PAGE.name(), locBean.getTopOfPage()));
		l.add(new SelectItem(InjectorAction.INSERT_AFTER_PAGE.name(), locBean.getBottomOfPage()));
		l.add(new SelectItem(InjectorAction.INSERT_SPECIFIC.name(), ""));

		return l;

    }


    // Get list of selectedTextActions for drop down
    public List< SelectItem> getInjectSpecificTextLocationOptions(){
		List< SelectItem > l = new ArrayList< SelectItem >();

		// Labels come from the localization bean
		FacesContext context = FacesContext.getCurrentInstance();
		Application jsfApp = context.getApplication();
		VariableResolver vr = jsfApp.getVariableResolver();
		LocalizationStringsBean locBean = (LocalizationStringsBean) vr.resolveVariable(context, "localizationbean");

		l.add(new SelectItem(InjectorAction.INSERT_BEFORE.name(), locBean.getBefore()));
		l.add(new SelectItem(InjectorAction.INSERT_AFTER.name(), locBean.getAfter()));
		l.add(new SelectItem(InjectorAction.REPLACE.name(), locBean.getReplace()));

		return l;
    }

    public void setInjectMarkup(String injectMarkup)
    {
        this.injectMarkup = injectMarkup;
    }

    public String getInjectMarkup()
    {
        return injectMarkup;
    }


	public void setInjectScope(String injectScope)
    {
        this.injectScope = InjectorLocatorBasicScope.valueOf(injectScope);
    }

    // for data binding to radio group. Action is string representation of object.
    public String getInjectScope()
    {
       return injectScope.name();
    }

  	// for getting object value of injectScope.
    public InjectorLocatorBasicScope getInjectScopeObj()
    {
       return injectScope;
    }


    // Get list of injectScopes for radiogroup
    public List< SelectItem > getInjectScopeOptions(){
		List< SelectItem > l = new ArrayList< SelectItem >();

		// The single-argument SelectItem uses the enum name as both value and label.
		l.add(new SelectItem(InjectorLocatorBasicScope.MARKUP_FRAGMENT.name()));
		l.add(new SelectItem(InjectorLocatorBasicScope.TAG.name()));

		return l;
    }

    public boolean isApplyToPagelets()
    {
        return applyToPagelets;
    }

    public void setApplyToPagelets(boolean bApplyToPagelets)
    {
        this.applyToPagelets = bApplyToPagelets;
    }

    public boolean isCaseInsensitive()
    {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean bCaseInsensitive)
    {
        this.caseInsensitive = bCaseInsensitive;
    }

    public String getAllowableContentTypes() {
		return contentTypes;
	}

	public void setAllowableContentTypes(String allowableContentTypes){
		this.contentTypes = allowableContentTypes;
	}

    /**
     * Reads the scope as a checkbox: checked means TAG, unchecked means MARKUP_FRAGMENT, the same
     * two values getInjectScopeOptions offers.
     */
    public boolean getEnclosingTag() {
		return injectScope.equals(InjectorLocatorBasicScope.TAG);
	}

	public void setEnclosingTag(boolean flag) {
		if (flag) {
			injectScope = InjectorLocatorBasicScope.TAG;
		}
		else {
			injectScope = InjectorLocatorBasicScope.MARKUP_FRAGMENT;
		}
	}

	public boolean getIsSpecificTextAction()
	{
		return injectAction == InjectorAction.INSERT_SPECIFIC;
	}

	// Gets and sets selected pagelet from dropdown.
	public void setPageletToInsert(String name)
	{
		pageletToInsert = name;
	}

	public String getPageletToInsert()
	{
		// Turns an unset value into an empty string, so the dropdown gets "" instead of null.
		if (pageletToInsert== null) {
			pageletToInsert = "";
		}
		return pageletToInsert;
	}

   	// Loads the markup of the pagelet with the selected "library:name"
	public void loadSelectedPagelet() {

		// Returns early when the value is empty, has no colon, or has the colon first or last.
		// Both parts therefore have at least one character.
		if (pageletToInsert.equals("") || !pageletToInsert.contains(":") || pageletToInsert.indexOf(":") == (pageletToInsert.length()-1) || pageletToInsert.indexOf(":") == 0)
		     return;

	    // Splits at the first colon, so "lib:page" gives library "lib" and name "page", and
	    // "a:b:c" gives library "a" and name "b:c".
	    String pageletName = pageletToInsert.substring(pageletToInsert.indexOf(":")+1);
		String pageletLibrary = pageletToInsert.substring(0,pageletToInsert.indexOf(":"));

	    IHQLPersistenceQuery search = RunnerApplication.INSTANCE.getRunnerManager().createPageletSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
		search.addSearchPropertyEquals(RunnerSearchProperty.NAME, pageletName);
		search.addSearchPropertyEquals(RunnerSearchProperty.PAGELET_LIBRARYNAME, pageletLibrary);
		List<IPersistentPagelet> pageletList = search.getResultList();

		// Only a single exact match replaces the markup; zero or several matches leave
		// injectMarkup unchanged.
		if( pageletList.size() == 1 )
		{
			IPersistentPagelet pagelet = pageletList.get(0);
			StringBuffer injectMarkupBuff = new StringBuffer();
			injectMarkupBuff.append(pagelet.getCodeSample());

			// Adds the pt namespace declaration to the code sample.
		    int index = injectMarkupBuff.indexOf("pt:name");
			// Inserts the pt namespace declaration just before the first "pt:name"; a code sample
			// without it is copied unchanged.
			if (-1 != index)
		    	injectMarkupBuff.insert(index, " xmlns:pt='http://www.plumtree.com/xmlschemas/ptui/' ");

			injectMarkup = injectMarkupBuff.toString();
		}
    }


   /**
    * Ignores both arguments; it only asks the Ajax response to re-render "editorRegion", so the
    * form shows or hides fields for the new action.
    */
   public void changeInjectAction(ActiveRadioGroup radioGroup, String action){

		FacesContext facesContext = FacesContext.getCurrentInstance();

		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse();
	    response.AddRefresh("editorRegion");
   }

}
