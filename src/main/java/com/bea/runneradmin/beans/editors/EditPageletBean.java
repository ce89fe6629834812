package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.pagelet.ConsumersPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.GeneralInfoPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.LocationPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.MetadataPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.ParametersPageletBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean to hold all information pertaining to pagelet and provide manipulation functions
 */
public class EditPageletBean extends EditBean
{

  /**
   * Sections of the pagelet editor. Only sections listed in SECTIONS_ORDER are loaded and saved.
   */
  protected enum SECTIONS
  {
    GENERAL_INFO,
    LOCATION,
    PARAMETERS,
    METADATA,
    CONSUMERS;
    
    //NOTE: Order of sections for loading and saving is determined by this array
    public static SECTIONS[] SECTIONS_ORDER = new SECTIONS[]{GENERAL_INFO, LOCATION, PARAMETERS, METADATA, CONSUMERS};
  }
  
  protected Map<SECTIONS, IEditSectionBean> sections;
  
  public EditPageletBean()
  {
  }

  @Override
  protected void additionalInits()
  {
    // Every section in SECTIONS_ORDER needs an entry here, or load and save fail with a
    // NullPointerException.
    sections = new HashMap<SECTIONS, IEditSectionBean>();
    sections.put(SECTIONS.GENERAL_INFO, new GeneralInfoPageletBean());
    sections.put(SECTIONS.LOCATION, new LocationPageletBean());
    sections.put(SECTIONS.PARAMETERS, new ParametersPageletBean());
    sections.put(SECTIONS.METADATA, new MetadataPageletBean());
    sections.put(SECTIONS.CONSUMERS, new ConsumersPageletBean());
  }

    
  /**
   * Go to server and retrieve new object
   * @return Persistent object from server
   * @throws Exception In case of communication or error on server side
   */
  @Override
  protected IPersistentObject getObjectFromServer(int objectId) throws Exception
  {
    if (objectId < 0)
    {
      // A negative id means "reload the current pagelet", so take the id held by the General Info
      // section.
      objectId = getGeneralInfo().getId();
    }
    return RunnerApplication.INSTANCE.getRunnerManager().getPagelet(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);
  }
    
  /**
   * Helper function to use on load to set local properties based on object
   */
  @Override
  protected void loadHelper()
  {
    for (SECTIONS section : SECTIONS.SECTIONS_ORDER)
    {
      // Sections load in SECTIONS_ORDER from the same pagelet instance.
      sections.get(section).load((IPersistentPagelet)object);
    }
  }
    
  /**
   * Helper function to use on save to check object integrity and set local properties on object
   * @param failureMessages List object to add messages to in case of failure
   * @return True in case of success, false otherwise
   * @throws Exception In case of communication or error on server side
   */
  @Override
  protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
  {
    for (SECTIONS section : SECTIONS.SECTIONS_ORDER)
    {
      // Sections write in SECTIONS_ORDER into the same pagelet, so if two sections set the same
      // property, the later one wins. This runs before validation so the validator sees the edits.
      sections.get(section).save((IPersistentPagelet)object);
    }
        
    IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createPageletValidator(object);
    //Validate object
    boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
    // A false result aborts the save; the failures are localized and attached to the page's
    // validation message.
    if (!continueSave)
    {
      //Object was not valid, add strings describing failures to failureMessages list
      List<IntegrityValidationFailure> failures = validator.getValidationFailures();
      for (int i=0; i<failures.size(); i++)
      {
        IntegrityValidationFailure currentFailure = failures.get(i);
        failureMessages.add
        (
          currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),
          pageBean.getLocalizationBean().geti18nService())
        );
      }
      //Set message on page bean describing which fields in object have errors
      pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);
    }
      
    return continueSave;
  }

  @Override
  protected IPersistentObject createNewObjectInstance() throws Exception
  {
    IPersistentPagelet pagelet = RunnerApplication.INSTANCE.getRunnerManager().createPagelet(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
    // A new pagelet starts with all consumers allowed until a saved edit says otherwise.
    pagelet.setAllowAllConsumers(true);
    
    return pagelet;
  }
    
  /**
   * Function for getting the General Info section bean
   * @return The General Info section bean
   */
  public GeneralInfoPageletBean getGeneralInfo()
  {
    return (GeneralInfoPageletBean)sections.get(SECTIONS.GENERAL_INFO);
  }

  /**
   * Function for getting the Location section bean
   * @return The Location section bean
   */
  public LocationPageletBean getLocation()
  {
    return (LocationPageletBean)sections.get(SECTIONS.LOCATION);
  }

  /**
   * Function for getting the Parameters section bean
   * @return The Parameters section bean
   */
  public ParametersPageletBean getParameters()
  {
    return (ParametersPageletBean)sections.get(SECTIONS.PARAMETERS);
  }

  /**
   * Function for getting the Metadata section bean
   * @return The Metadata section bean
   */
  public MetadataPageletBean getMetadata()
  {
    return (MetadataPageletBean)sections.get(SECTIONS.METADATA);
  }

  /**
   * Function for getting the Consumers section bean
   * @return The Consumers section bean
   */
  public ConsumersPageletBean getConsumers()
  {
    return (ConsumersPageletBean)sections.get(SECTIONS.CONSUMERS);
  }
}
