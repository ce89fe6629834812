/*
 * Edits one experience rule: getObjectFromServer or createNewObjectInstance supplies the rule as
 * the inherited object, loadHelper copies its fields into this bean, and onBeforeSaveObject writes
 * them back and validates before storing. The form picks the condition and action by id, and
 * changeCondition and changeAction then fetch the matching expression or experience definition so
 * their names can be shown. Each server call runs as the current session user.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.experience.IExperienceDefinition;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.List;

public class EditExperienceRuleBean extends EditBean
{
  private int m_id;
  private String m_name;
  private String m_description;

  /**
   * Id picked on the form; saving writes m_condition, so a new id takes effect only after
   * changeCondition loads that expression.
   */
  private int m_conditionId;
  private IExpression m_condition;
 
  /**
   * Id of the experience definition the rule leads to; it is also the key used to fetch
   * m_experienceDef.
   */
  private int m_actionValue;
  private IExperienceDefinition m_experienceDef;
  
  private boolean m_defaultExpRule;

  @Override
  protected void additionalInits()
  {
    m_id = 0;
    m_name = "";
    m_description = "";
  }

  @Override
  protected IPersistentObject getObjectFromServer(int objectId) throws Exception
  {
    // A negative id means reload the rule already being edited, using m_id from the last load or
    // from setId.
    if (objectId < 0){
      objectId = m_id;
    }
    return RunnerApplication.INSTANCE.getRunnerManager().getExperienceRule(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);   
  }

  @Override
  protected void loadHelper()
  {
    IExperienceRule experienceRule = (IExperienceRule) object;
    m_id = experienceRule.getId();
    m_name = experienceRule.getName();
    m_description = experienceRule.getDescription();
    m_condition = experienceRule.getCondition();
    m_actionValue = experienceRule.getActionValue();
    // The action value doubles as an experience definition id; the definition is fetched only so
    // getActionName can show its name.
    m_experienceDef = RunnerApplication.INSTANCE.getRunnerManager().getExperienceDefinition(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), m_actionValue);
    m_defaultExpRule = experienceRule.getIsDefault();
  }

  @Override
  protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
  {
    IExperienceRule experienceRule = (IExperienceRule) object;
    experienceRule.setName(m_name);
    experienceRule.setDescription(m_description);
    // Values are copied onto the object before validating so the validator checks the edited
    // state; the default flag is not written back.
    experienceRule.setCondition(m_condition);
    experienceRule.setActionValue(m_actionValue);
    
    IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createExperienceRuleValidator(object);
    
    // On failure every message is localized into the user's language, added to failureMessages and
    // shown on the page, and false is returned.
    boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
    if (!continueSave)
    {
      List<IntegrityValidationFailure> failures = validator.getValidationFailures();
      for (int i=0; i<failures.size(); i++)
      {
        IntegrityValidationFailure currentFailure = failures.get(i);
        failureMessages.add
        (
          currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),pageBean.getLocalizationBean().geti18nService())
        );
      }
      pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);
    }
    
    return continueSave;
  }

  @Override
  protected IPersistentObject createNewObjectInstance() throws Exception
  {
    return RunnerApplication.INSTANCE.getRunnerManager().createExperienceRule(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
  }
  
  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    this.m_description = description;
  }

  public int getId() {
    return m_id;
  }

  public void setId(int id) {
    m_id = id;
  }

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }
  
  public int getActionValue() {
    return m_actionValue;
  }

  public void setActionValue(int actionValue) {
    this.m_actionValue = actionValue;
  }

  public String getConditionName() {
    // A new rule has no condition yet, so an empty name is shown instead of failing.
    if (null == m_condition){
      return "";
    }
    return m_condition.getName();
  }

  public void setConditionName(String conditionName) {
    //intentionally empty; the name is derived from the condition
  }
  
  public int getConditionId() {
    return m_conditionId;
  }

  public void setConditionId(int conditionId) {
    this.m_conditionId = conditionId;
  }

  public String getActionName() {
    if (null == m_experienceDef){
      return "";
    }
    return m_experienceDef.getName();
  }

  public void setActionName(String actionName) {
    //intentionally empty; the name is derived from the experience definition
  }
  
  public boolean isDefaultExpRule()
  {
    return m_defaultExpRule;
  }
  
  public String changeCondition(){
    try{
      // Fetches only when nothing is loaded or the id changed: with condition 7 loaded, picking 7
      // makes no call and picking 9 fetches expression 9. On an exception the old condition stays
      // and the error is printed; returning null keeps JSF on the same page.
      if (null == m_condition || m_condition.getId() != m_conditionId){
        m_condition = RunnerApplication.INSTANCE.getRunnerManager().getExperienceExpression(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), m_conditionId);
      }
    }catch(Exception e){
      e.printStackTrace(System.out);
    }
    return null;
  }

  public String changeAction(){
    try{
      // Same rule as changeCondition: fetch only when no definition is loaded or m_actionValue
      // names a different one.
      if (null == m_experienceDef || m_experienceDef.getId() != m_actionValue){
        m_experienceDef = RunnerApplication.INSTANCE.getRunnerManager().getExperienceDefinition(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), m_actionValue);
      }
    }catch(Exception e){
      e.printStackTrace(System.out);
    }
    return null;
  }
}
