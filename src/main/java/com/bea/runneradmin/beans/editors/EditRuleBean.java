/*
 * Backs an editor page for a rule expression. Fetch and create calls on the runner manager are
 * picked by method names set through setters and invoked by reflection. loadHelper copies id,
 * name, description and the published flag into fields and hands the object to a
 * DefinitionRuleBean section. onBeforeSaveObject writes those values back, lets the section save,
 * then runs a rule-library validator whose cyclical and unpublished checks follow two flags. A
 * failed sub-rule creation is logged and reported on the page, and the persistence session is
 * aborted and reopened.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.beans.editorsections.rule.DefinitionRuleBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.IExperienceExpression;
import com.plumtree.runner.integrity.RuleLibraryValidator;
import com.plumtree.runner.persistence.IPersistenceSessionManager;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.security.entity.ISessionUser;

import java.lang.reflect.Method;
import java.util.List;

public class EditRuleBean extends EditBean
{
    /**
     * Shared by all instances and obtained from the runner manager when the class loads; only
     * createSubRule logs through it.
     */
    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", EditRuleBean.class);

    //Names of runner manager methods invoked by reflection.
    protected String getRuleMethodName;
    protected String createRuleMethodName;
    protected String createSubRuleMethodName;
    protected String jsPickerName;
    protected String getConditionTypeManagerMethodName;

    //Other fields
    protected boolean checkCyclicalRule = false;
    /**
     * Set by onBeforeSaveObject when a published rule is being unpublished, or by its setter;
     * loadHelper clears both flags.
     */
    protected boolean checkUnpublishedRule = false;

    //Values for user input/output fields
    private int id;
    private String name;
    private String description;
    private boolean published;
    private DefinitionRuleBean definitionSection;

    //Helper methods
    protected void additionalInits()
    {
        // Resets the editable fields and builds a new definition section bound to this editor.
        id = 0;
        name = "";
        published = false;
        definitionSection = new DefinitionRuleBean(this);
    }

    /* Return the requested IExpression. */
    protected IPersistentObject getObjectFromServer(int objectId) throws Exception
    {
        // A negative id falls back to the id field, e.g. -1 after loading rule 7 fetches rule 7
        // again.
        if (objectId < 0)
        {
            objectId = id;
        }

        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // getDeclaredMethod looks only at methods declared on the manager's concrete class taking
        // exactly (ISessionUser, int); a name not found raises NoSuchMethodException, which
        // propagates.
        Method getRuleMethod = rm.getClass().getDeclaredMethod(getRuleMethodName, new Class[] { ISessionUser.class, Integer.TYPE });
        IPersistentObject returnObject = (IPersistentObject) getRuleMethod.invoke(rm, new Object[] { JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId });

        return returnObject;
    }

    /* Loads the required object data into the page bean fields. */
    protected void loadHelper()
    {
	    // The loaded object must be both an IExpression and an IExperienceExpression, or these
	    // casts throw ClassCastException.
	    id = object.getId();
	    name = ((IExpression) object).getName();
        description = ((IExpression) object).getDescription();
        published = ((IExperienceExpression) object).getIsPublished();

        // The definition section loads after the plain fields from the same object.
        definitionSection.load(object);

        // Reset the validation flags after loading
        checkCyclicalRule = false;
        checkUnpublishedRule = false;

    }

    /* Verify that the object can be saved, add an error to the UI if it cannot, and save required fields to the db. */
    protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
    {
        // Name and description go into the rule before validation so the validator sees the edited
        // values.
        IExpression rule = (IExpression) object;
        rule.setName(name);
        rule.setDescription(description);

        // A saved rule is always shown in the library
        ((IExperienceExpression) rule).setShownInLibrary(true);

        // Only check for unpublished rule when published is being unchecked
        if(!published && ((IExperienceExpression) rule).getIsPublished())
        {
            // Nothing here clears the flag, so once set it stays set until the next load or setter
            // call.
            checkUnpublishedRule = true;
        }
        ((IExperienceExpression) rule).setIsPublished(published);
        // The definition section writes into the rule after the publish state has been set.
        definitionSection.save(object);

        //Test rule validity before saving.
        RuleLibraryValidator validator = (RuleLibraryValidator)RunnerApplication.INSTANCE.getRunnerManager().createRuleLibraryValidator(object);
        // Both flags configure the validator before validate runs; the cast needs the manager to
        // return a RuleLibraryValidator.
        validator.setCheckCyclicalRule(checkCyclicalRule);
        validator.setCheckUnpublishedRule(checkUnpublishedRule);
        boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
        if(!continueSave)
        {   
            // Each failure becomes one localised message, and the page then shows the
            // cannot-be-saved message with all of them.
            List<IntegrityValidationFailure> failures = validator.getValidationFailures();
            for(int i = 0; i < failures.size(); i++)
            {
                IntegrityValidationFailure currentFailure = failures.get(i);
                failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(), pageBean.getLocalizationBean().geti18nService()));
            }
            pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);
        }
        return continueSave;
    }

    /* Instantiate the object if necessary. */
    protected IPersistentObject createNewObjectInstance() throws Exception
    {
        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // Creation uses the configured name with a single ISessionUser parameter; reflection
        // errors propagate to the caller.
        Method createRuleMethod = rm.getClass().getDeclaredMethod(createRuleMethodName, new Class[] { ISessionUser.class });
        IPersistentObject returnObject = (IPersistentObject) createRuleMethod.invoke(rm, new Object[] { JSFSecuritySessionManager.INSTANCE.getCurrentUser() });

        return returnObject;
    }

    //Getters/Setters

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isPublished()
    {
        return published;
    }

    public void setPublished(boolean published)
    {
        this.published = published;
    }

    public DefinitionRuleBean getDefinitionSection()
    {
        return definitionSection;
    }

    public void setDefinitionSection(DefinitionRuleBean definitionSection)
    {
        this.definitionSection = definitionSection;
    }

    public IExpression getSubRule(int id)
    {
        // Returns whatever the inherited getObject gives for this id, cast to IExpression.
        return (IExpression) getObject(id);
    }

    public IExpression createSubRule()
    {
        // Stays null when creation fails, so callers must handle a null sub-rule.
        IExpression returnObject = null;
        try
        {
            IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
            Method createSubRuleMethod = rm.getClass().getDeclaredMethod(createSubRuleMethodName, new Class[] { ISessionUser.class });
            returnObject = (IExpression) createSubRuleMethod.invoke(rm, new Object[] { JSFSecuritySessionManager.INSTANCE.getCurrentUser() });
        }
        catch (Exception e)
        {
            // Any failure, reflection errors included, is logged and shown on the page, and the
            // persistence session is aborted and reopened so later work starts on a fresh session.
            logger.Error(e, "EditRuleBean:createSubRule Unexpected error occured while trying to create a sub rule.");
            pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Creating(), e, null);
            IPersistenceSessionManager sessionMgr = RunnerApplication.INSTANCE.getRunnerManager().getPersistenceSessionManager();
            sessionMgr.abortPersistenceSession();
            sessionMgr.openPersistenceSession();
        }
        return returnObject;
    }

    /**
     * The reflected method names must be set before any fetch or create call, since
     * getDeclaredMethod throws NullPointerException for a null name.
     */
    public void setCreateRuleMethodName(String createRuleMethodName)
    {
        this.createRuleMethodName = createRuleMethodName;
    }

    public void setCreateSubRuleMethodName(String createSubRuleMethodName)
    {
        this.createSubRuleMethodName = createSubRuleMethodName;
    }

    public void setGetRuleMethodName(String getRuleMethodName)
    {
        this.getRuleMethodName = getRuleMethodName;
    }

    public String getJsPickerName()
    {
        return jsPickerName;
    }

    public void setJsPickerName(String jsPickerName)
    {
        this.jsPickerName = jsPickerName;
    }

    public String getGetConditionTypeManagerMethodName()
    {
        return getConditionTypeManagerMethodName;
    }

    public void setGetConditionTypeManagerMethodName(String getConditionTypeManagerMethodName)
    {
        this.getConditionTypeManagerMethodName = getConditionTypeManagerMethodName;
    }

    /**
     * Lets callers turn on the cyclical check for the next save.
     */
    public void setCheckCyclicalRule(boolean checkCyclicalRule)
    {
        this.checkCyclicalRule = checkCyclicalRule;
    }

    public void setCheckUnpublishedRule(boolean checkUnpublishedRule)
    {
        this.checkUnpublishedRule = checkUnpublishedRule;
    }

}
