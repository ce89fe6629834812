/*
 * Imports a migration package in two requests that share state on this bean. prepareImport
 * deserializes the uploaded file, creates and initializes an import resolver, and unmarshals the
 * objects. It then wraps each property the resolver reports as missing in a
 * MigrationMissingPropertyBean whose value starts at the package default. executeImport copies
 * each bean's value into its object's internal URL prefix, lets the resolver repair and persist
 * the objects, and turns the auto-repairs into localized messages. Because the resolver and the
 * missing-property list carry over between calls, prepareImport has to run before executeImport.
 */
package com.bea.runneradmin.beans.editorsections.migration;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.pages.MigrationPageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.migration.MigrationConstants;
import com.plumtree.runner.persistence.migration.objects.IMigrationObject;
import com.plumtree.runner.persistence.migration.services.IMigrationImportDeserializer;
import com.plumtree.runner.persistence.migration.services.IMigrationImportResolver;
import com.plumtree.runner.persistence.migration.validation.IImportAutoRepairSolution;
import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.validation.IntegrityValidationFailure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.custom.fileupload.UploadedFile;

public class ImportMigrationBean implements IEditSectionBean
{    
	/**
	 * Set from the upload; prepareImport fails with a validation error while it is null.
	 */
	private UploadedFile uploadedFile;
	
    // todo: see if we can re-factor the interface so we don't have to implement these methods
    public void save(IPersistentObject po) throws Exception
    {
        // As in the export bean, both IEditSectionBean methods always throw, so the generic
        // save/load flow is not used here.
        throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, 
            "This admin function should be unreachable, for migration");
    }

    public void load(IPersistentObject po)
    {
        throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, 
                                  "This admin function should be unreachable, for migration");
    }

    private String resultMessage = "";
    public void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }
    public String getResultMessage()
    {
        return resultMessage;
    }

    /**
     * Read by prepareImport to pick the resolver's collision mode: true selects OVERWRITE and
     * false selects RENAME.
     */
    protected boolean bOverwrite = false;
    public boolean isOverwrite() {
        return bOverwrite;
    }
    public void setOverwrite(boolean bOverwrite) {
        this.bOverwrite = bOverwrite;
    }

    protected String filepath = ExportMigrationBean.DEFAULT_MIGRATION_FILE;
    public String getFilepath()
    {
        return filepath;
    }
    public void setFilepath(String filepath)
    {
        this.filepath = filepath;
    }

    protected List<MigrationMissingPropertyBean> missingPropertiesBeanList = new LinkedList<MigrationMissingPropertyBean>();
    /**
     * Returns the live list, not a copy; executeImport reads correctValue from these same beans,
     * so values set on them between the two calls are the ones applied.
     */
    public List getMissingProperties()
    {
        return this.missingPropertiesBeanList;
    }

    /**
     * Null until prepareImport runs, and executeImport calls it first thing, so executeImport
     * depends on a prior prepareImport.
     */
    protected IMigrationImportResolver importResolver = null;

    public void prepareImport()
    {
        IMigrationImportDeserializer importProcessor =
            ApplicationService.getInstance().getMigrationServicesFactory().createImportDeserializer();
        // A new resolver is created, and the ready flag and missing-property list are reset,
        // before anything can fail, so a failed prepare leaves the import not ready and no earlier
        // missing properties to apply.
        this.importResolver = ApplicationService.getInstance().getMigrationServicesFactory().createImportResolver();
        this.readyForExecutingImport = false;
        this.missingPropertiesBeanList.clear();

		//todo: fix this hack
        javax.faces.el.VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		MigrationPageBean migrationBean = (MigrationPageBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "migrationpage");
        
		migrationBean.clearMessages();

        try
        {
        	// A missing upload is raised as VALIDATION_FAILURE, which the catch reports with the
        	// exception's full message.
        	if (uploadedFile == null)
        	{
        		throw new RunnerException(RunnerErrorCode.VALIDATION_FAILURE, "Import file cannot be loaded");
        	}
            List<IMigrationObject> mo;
            try	{
            	mo = importProcessor.runDeserialization(uploadedFile.getInputStream());
            } catch (IOException e) {
            	// Read errors are mapped to FILE_NOT_FOUND, so the catch shows the localized
            	// file-not-found text instead of the raw IOException.
            	throw new RunnerException(RunnerErrorCode.FILE_NOT_FOUND,
            		"Unexpected error reading from uploaded file", e);
            }
            getLogger().Debug("Preparing import...");
            MigrationConstants.OBJECT_COLLISION_MODE collisionMode = this.bOverwrite
                ? MigrationConstants.OBJECT_COLLISION_MODE.OVERWRITE
                : MigrationConstants.OBJECT_COLLISION_MODE.RENAME;
            // The resolver is initialized with the deserialized objects and the collision mode
            // before unmarshal, which produces the objects and the missing properties read below.
            this.importResolver.init(mo, collisionMode);

            this.importResolver.unmarshal();

            // todo: here we should auto-convert ids in the missing objects into the appropriate
            // object types and add similar entries to the missing objects if automatched is set to true
            List<IMigrationObjectMissingProperty> missingProperties = this.importResolver.getMissingProperties();
            this.missingPropertiesBeanList.clear();

            for(IMigrationObjectMissingProperty missingProperty:missingProperties)
            {
                // Each wrapper starts with the property's default as its value and a name
                // localized to the page's user language, so the user sees the proposed value and
                // can change it.
                MigrationMissingPropertyBean bean = new MigrationMissingPropertyBean();
                bean.setMissingProperty(missingProperty);
                bean.setCorrectValue(missingProperty.getDefaultValue());
                bean.setI18nPropertyName(missingProperty.getMissingProperty().getI18nDisplayMessage(migrationBean.getLocalizationBean().getUserLanguage(), migrationBean.getLocalizationBean().geti18nService()));
                this.missingPropertiesBeanList.add(bean);                
            }

            // Set only after every step above has succeeded; any RunnerException skips it and
            // leaves the flag false.
            readyForExecutingImport = true;
            getLogger().Debug("Done preparing import...");
			this.resultMessage = migrationBean.getLocalizationBean().getImportPackagePrepared();
        }
        catch(RunnerException e)
        {
            //TODO: Fix error message
            getLogger().Error(e, "Preparing import failed");
            List<String> failureMessage = new ArrayList<String>();
			// Malformed and unreadable files get localized texts, and every other error code,
			// including a missing upload, shows the exception's full message. Exceptions other
			// than RunnerException are not caught here and leave the method.
			if (e.getErrorCode() == RunnerErrorCode.FILE_MALFORMED) {
				failureMessage.add(migrationBean.getLocalizationBean().getFileMalformed());
			} else if (e.getErrorCode() == RunnerErrorCode.FILE_NOT_FOUND) {
				failureMessage.add(migrationBean.getLocalizationBean().getFileNotFound());			
			} else {
				failureMessage.add(e.getFullMessage());
			}
			migrationBean.setErrorMessage(migrationBean.getLocalizationBean().getPrepareImportFailed(), null, failureMessage);
            this.resultMessage = "";
        }

    }
    
    private boolean readyForExecutingImport = false;
    public void setReadyForExecutingImport(boolean readyForExecutingImport){this.readyForExecutingImport = readyForExecutingImport; }
    public boolean isReadyForExecutingImport(){return readyForExecutingImport;}

    private List<IImportAutoRepairSolution> repairs  = new LinkedList<IImportAutoRepairSolution>();
    private List<ImportRepairMessageBean> repairMessages = new LinkedList<ImportRepairMessageBean>();

    /**
     * Replaces both the repair list and its messages. Each message is the repair failure's display
     * text in the request's user language, with every <...> tag removed.
     */
    public void setRepairs(List<IImportAutoRepairSolution> repairs)
    {
        HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String userLanguage = RunnerApplication.INSTANCE.getRunnerManager().getI18NService().GetUserLanguage(request, null);

        this.repairs = repairs;
        this.repairMessages = new LinkedList<ImportRepairMessageBean>();
        for(IImportAutoRepairSolution repair:repairs)
        {
            ImportRepairMessageBean repairMessage = new ImportRepairMessageBean();
            repairMessage.setRepair(repair);
            String localizedRepairMessage = repair.getFailure().getDisplayMessage(userLanguage, RunnerApplication.INSTANCE.getRunnerManager().getI18NService());
            localizedRepairMessage = getStrippedOfTags(localizedRepairMessage);
            repairMessage.setLocalizedRepairMessage(localizedRepairMessage);
            this.repairMessages.add(repairMessage);
        }
    }

    /**
     * Deletes each span from a '<' through the next '>' and rescans from the same index, so
     * adjacent tags are removed too: "Fix <b>id</b> now" becomes "Fix id now". Scanning stops at a
     * '<' with no later '>', which is kept along with the rest, so "a<x>b<c" becomes "ab<c".
     */
    protected String getStrippedOfTags(String message)
    {
        // strip of all keystrings in the message (<...>)
        StringBuffer buff = new StringBuffer(message);

        int start = 0;
        while (start < buff.length())
        {
            start = buff.indexOf("<", start);
            if (-1 == start)
            {
                break;
            }
            int end = buff.indexOf(">", start);

            if (-1 == end)
            {
                break;
            }
            // start is not advanced, because the text after the deleted tag has shifted down to
            // start.
            buff.delete(start, end +1);
        }

        return buff.toString();
    }

    public List<IImportAutoRepairSolution> getRepairs()
    {
        return this.repairs;
    }
    public List<ImportRepairMessageBean> getRepairMessages()
    {
        return this.repairMessages;
    }

    public void executeImport()
    {
        // Runs before the try, so a RunnerException here is not turned into validation messages,
        // and the finally below does not reset the ready flag.
        this.importResolver.attachImportedObjects();
		//todo: fix this hack
        javax.faces.el.VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		MigrationPageBean migrationBean = (MigrationPageBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "migrationpage");
        
		migrationBean.clearMessages();

        try
        {
            // we've now attached the various resource URLs to RunnerResource objects in the validator
            // copy the properties into their objects
            for(MigrationMissingPropertyBean missingPropertyBean:this.missingPropertiesBeanList)
            {
                // Every collected missing property is treated as a resource's internal URL prefix:
                // the object is cast to IRunnerResource and its prefix is overwritten with the
                // bean's value before repair and persistence.
                IRunnerResource brokenObject = (IRunnerResource)missingPropertyBean.getMissingProperty().getObject();
                brokenObject.setInternalURLPrefixStr(missingPropertyBean.getCorrectValue());
            }
            getLogger().Debug("Starting Import...");
            
            // now repair those which we can repair, like bad pagelet id references
            this.importResolver.repairObjectsWithValidationFailures();

            // Persistence comes after the repair step, so the repaired objects are what gets
            // saved.
            this.importResolver.executePersistenceOnImportedObjects();
            
            getLogger().Debug("Import successful");
            List<IPersistentObject> allObjectsPersisted = this.importResolver.getUnmarshalledObjects();
            for(IPersistentObject po:allObjectsPersisted)
            {
                getLogger().Debug("Object imported: id={0}, name={1}", po.getId(), po.getName());
            }

            // Add list of autorepairs to start off repair step
            setRepairs(this.importResolver.getAllAutoRepairsPerformed());
            // setRepairs runs first, so repairMessages is rebuilt from this run's repairs before
            // they are logged.
            for(IImportAutoRepairSolution repair:getRepairs())
            {
                getLogger().Debug("Autorepaired object: " + repair.getFailure().getNonLocalizedDisplayMessage());
            }
            
            // report the number of migrated objects and the number of auto-repairs performed
            this.resultMessage = migrationBean.getLocalizationBean().getImportComplete()+"\n"+migrationBean.getLocalizationBean().getNumResourcesPageletsImported()+allObjectsPersisted.size()+".\n"+migrationBean.getLocalizationBean().getTotalAutoRepairsPerformed()+repairs.size()+".";
            // The message reads: completion text, newline, imported-count label and count, then
            // repair label and count, each ending with a period; 4 objects and 1 repair give the
            // labels followed by "4." and "1.".
            getLogger().Info(this.resultMessage);
        }
        catch(RunnerException e)
        {
            // Any failure during the import is caught and the validation failures are displayed, so the user
            // can read the error messages and correct the problem.
            getLogger().Error("Executing import failed: "+e.getFullMessage(), e);
            this.resultMessage = "";
            // On failure the imported objects are validated again, and each failure's localized
            // text becomes one line under the execute-failed heading.
            List<IntegrityValidationFailure> failures = this.importResolver.getValidator().validateImportedObjects();

            List<String> failureMessages = new ArrayList<String>();
            for (int i = 0; i < failures.size(); i++)
            {
                IntegrityValidationFailure currentFailure = failures.get(i);
                failureMessages.add(currentFailure.getDisplayMessage(migrationBean.getLocalizationBean().getUserLanguage(), migrationBean.getLocalizationBean().geti18nService()));
            }

            migrationBean.setValidationMessage(migrationBean.getLocalizationBean().getExecuteImportFailed(), null, failureMessages);
            // The finally still runs after this return, so the flag is cleared on failure as well
            // as on success.
            return;
        }
        finally
        {
            // the import has to be prepared again before it can be executed again
            this.readyForExecutingImport = false;
        }

    }
    
    protected IOKLogger getLogger()
    {
        // A logger is fetched on each call under the "Runner Admin UI" category, keyed by the
        // runtime class.
        return RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", this.getClass());
    }

	public void setUploadedFile(UploadedFile uploadedFile)
	{
		this.uploadedFile = uploadedFile;
	}
	public UploadedFile getUploadedFile()
	{
		return uploadedFile;
	}

	/**
	 * Used to determine if user has tried to load page with GET instead of expected POST
	 * @return true if page is being served for GET request
	 */
	public boolean isGet()
	{
		HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		// Compares the request method with GET regardless of case; POST or any other method gives
		// false.
		return request.getMethod().toLowerCase().equals("get");
	}

}
