package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.webinjector.GeneralInfoHtmlInjectorBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.integrity.IObjectIntegrityValidator;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.validation.IntegrityValidationFailure;
import com.plumtree.runner.validation.IntegrityValidationLevel;
import com.plumtree.runner.webinjector.IInjectorContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

/**
 * Bean to hold all information pertaining to web injector and provide manipulation functions
 */
public class EditHtmlInjectorBean extends EditBean
{

  /**
   * Sections of the injector editor. Only sections listed in SECTIONS_ORDER are loaded and saved.
   */
  protected enum SECTIONS
  {
    GENERAL_INFO;
    
    //NOTE: Order of sections for loading and saving is determined by this array
    public static SECTIONS[] SECTIONS_ORDER = new SECTIONS[]{GENERAL_INFO};
  }
  
  protected Map<SECTIONS, IEditSectionBean> sections;
  
  public EditHtmlInjectorBean()
  {
  }

  @Override
  protected void additionalInits()
  {
    // Every section in SECTIONS_ORDER needs an entry here, or load and save fail with a
    // NullPointerException.
    sections = new HashMap<SECTIONS, IEditSectionBean>();
    sections.put(SECTIONS.GENERAL_INFO, new GeneralInfoHtmlInjectorBean());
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
      // A negative id means "reload the current object", so take the id held by the General Info
      // section.
      objectId = getGeneralInfo().getId();
    }
    return RunnerApplication.INSTANCE.getRunnerManager().getInjectorContainer(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);
  }
    
  /**
   * Helper function to use on load to set local properties based on object
   */
  @Override
  protected void loadHelper()
  {
    for (SECTIONS section : SECTIONS.SECTIONS_ORDER)
    {
      // The cast requires the loaded or created object to be an IInjectorContainer.
      sections.get(section).load((IInjectorContainer)object);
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
      // Sections write their values into the object before validation, so the validator sees the
      // edits.
      sections.get(section).save((IInjectorContainer)object);
    }
        
    IObjectIntegrityValidator validator = RunnerApplication.INSTANCE.getRunnerManager().createWebInjectorValidator(object);
    //Validate object
    boolean continueSave = validator.validate(IntegrityValidationLevel.MINIMAL_FOR_STORE, false);
    // A false result aborts the save; each failure is localized to the user's language.
    if (!continueSave)
    {
      //Object was not valid, add strings describing failures to failureMessages list
      for (IntegrityValidationFailure currentFailure : validator.getValidationFailures())
      {
        failureMessages.add(currentFailure.getDisplayMessage(pageBean.getLocalizationBean().getUserLanguage(),
            pageBean.getLocalizationBean().geti18nService()));
      }
      //Set message on page bean describing which fields in object have errors
      pageBean.setValidationMessage(pageBean.getLocalizationBean().getObject_Cannot_Be_Saved(), null, failureMessages);
    }
      
    return continueSave;
  }

  @Override
  protected IPersistentObject createNewObjectInstance() throws Exception
  {
    return RunnerApplication.INSTANCE.getRunnerManager().createInjectorSet(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
  }
    
  /**
   * Function for getting the General Info section bean
   * @return The General Info section bean
   */
  public GeneralInfoHtmlInjectorBean getGeneralInfo()
  {
    return (GeneralInfoHtmlInjectorBean)sections.get(SECTIONS.GENERAL_INFO);
  }
  
  public List<SelectItem> getPageletList()
  {
    List<SelectItem> pageletList = new ArrayList<SelectItem>();
    // The empty first item gives the list a blank choice.
    pageletList.add(new SelectItem(""));
    
    //get all pagelets from server
    IHQLPersistenceQuery search = RunnerApplication.INSTANCE.getRunnerManager().createPageletSearch(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
    List<IPersistentPagelet> pageletObjList = search.getResultList();

    for(IPersistentPagelet pagelet : pageletObjList)
    {
      // Item value and label are "library:name", e.g. library "lib" and pagelet "news" give
      // "lib:news".
      pageletList.add(new SelectItem(pagelet.getLibraryName() + ":" + pagelet.getName()));
    }
    
    return pageletList;
  }

}
