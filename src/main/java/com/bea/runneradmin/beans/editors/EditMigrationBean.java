package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.migration.ExportMigrationBean;
import com.bea.runneradmin.beans.editorsections.migration.ImportMigrationBean;
import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.persistence.IPersistentObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean to hold all information pertaining to migration and provide manipulation functions
 */
public class EditMigrationBean extends EditBean
{

  /**
   * SECTIONS_ORDER is not read in this class; sections are reached only through the getters.
   */
  protected enum SECTIONS
  {
    IMPORT,
    EXPORT;
    
    //NOTE: Order of sections is determined by this array
    public static SECTIONS[] SECTIONS_ORDER = new SECTIONS[]{IMPORT, EXPORT};
  }
  
  protected Map<SECTIONS, IEditSectionBean> sections;
  
  public EditMigrationBean()
  {
  }

  @Override
  protected void additionalInits()
  {
    // The getters cast these entries by key, so each key must map to the matching bean type.
    sections = new HashMap<SECTIONS, IEditSectionBean>();
    sections.put(SECTIONS.IMPORT, new ImportMigrationBean());
    sections.put(SECTIONS.EXPORT, new ExportMigrationBean());
  }

    
  /**
   * Nothing to load for migration
   */
  @Override
  protected void loadHelper()
  {
  }
    
  /**
   * Saving is not supported for migration
   * @param failureMessages List object to add messages to in case of failure
   * @throws Exception Always
   */
  @Override
  protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
  {
    // Migration has no persistent object, so every persistence hook throws instead of acting.
    throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "This admin function should be unreachable, for migration");
  }

  @Override
  protected IPersistentObject createNewObjectInstance() throws Exception
  {
    throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "This admin function should be unreachable, for migration");
  }
    
  /**
   * Retrieving an object is not supported for migration
   * @throws Exception Always
   */
  @Override
  protected IPersistentObject getObjectFromServer(int objectId) throws Exception
  {
    throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, "This admin function should be unreachable, for migration");
  }
    
  /**
   * Function for getting the Import section bean
   * @return The Import section bean
   */
  public ImportMigrationBean getImportBean()
  {
    return (ImportMigrationBean)sections.get(SECTIONS.IMPORT);
  }

  /**
   * Function for getting the Export section bean
   * @return The Export section bean
   */
  public ExportMigrationBean getExportBean()
  {
    return (ExportMigrationBean)sections.get(SECTIONS.EXPORT);
  }
}
