/*
 * Builds a downloadable migration package from a set of resources the user picks. The page
 * supplies a semicolon-separated list of resource ids through setResourcesToBeAdded, which is
 * parsed right away into resourcesAdded. doRefreshSelectedResources then marks the export as
 * ready. doExport turns every selected resource into a prompt for its internal URL prefix, asks
 * the migration export service to write the package, and keeps the text in exportedFile. The ready
 * flag, the selected list and the exported text are instance state shared across these calls, and
 * outcomes are reported through resultMessage and the page bean resolved as migrationpage.
 */
package com.bea.runneradmin.beans.editorsections.migration;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.pages.MigrationPageBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.exceptions.RunnerErrorCode;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.persistence.migration.objects.IMigrationObject;
import com.plumtree.runner.persistence.migration.objects.IMigrationObjectGraph;
import com.plumtree.runner.persistence.migration.objects.IMigrationPayload;
import com.plumtree.runner.persistence.migration.services.IMigrationExportService;
import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

public class ExportMigrationBean implements IEditSectionBean
{
    /**
     * Computed once, when the class loads, from the JVM's temporary directory; ImportMigrationBean
     * uses the same value as its default path.
     */
    public static final String DEFAULT_MIGRATION_FILE =  System.getProperty("java.io.tmpdir") +
        File.separatorChar + "ensemble_migration.xml";

    // todo: see if we can re-factor the interface so we don't have to implement these methods
    public void save(IPersistentObject po) throws Exception
    {
        // Both IEditSectionBean methods always throw, so this bean cannot be driven through the
        // generic save/load flow.
        throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, 
            "This admin function should be unreachable, for migration");
    }

    public void load(IPersistentObject po)
    {
        throw new RunnerException(RunnerErrorCode.UNEXPECTED_DB_OPERATION, 
            "This admin function should be unreachable, for migration");
    }

    /**
     * Holds the whole package text from the last export that reached exportToWriter's return; it
     * is null until then and keeps its previous value if a later export throws earlier.
     */
    private String exportedFile;
    public String getExportedFile()
    {
        try
        {
            // Each read pauses the calling thread for five seconds before returning the text; if
            // interrupted, the stack trace is printed and the text is still returned.
            Thread.currentThread();
			Thread.sleep(5000);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return exportedFile;
    }

    /**
     * Set to the localized completion text plus the object count after an export, and emptied when
     * the export throws; an empty selection leaves it unchanged.
     */
    protected String resultMessage = "";
    public String getResultMessage()
    {
        return resultMessage;
    }

    private boolean readyForExecutingExport = false;
    public void setReadyForExecutingExport(boolean bFlag){ this.readyForExecutingExport = bFlag; }
    /**
     * Ready only when at least one resource was resolved and doRefreshSelectedResources has set
     * the flag; doExport clears the flag again, so each export needs a new refresh.
     */
    public boolean isReadyForExecutingExport(){ return resourcesAdded.size()>0 && readyForExecutingExport; }

    protected String filepath = DEFAULT_MIGRATION_FILE;
    public String getFilepath()
    {
        return filepath;
    }
    public void setFilepath(String filepath)
    {
        this.filepath = filepath;
    }

    protected String resourcesToBeAdded = "";
    protected List<IPersistentObject> resourcesAdded = new LinkedList<IPersistentObject>();

    public String getResourcesToBeAdded()
    {
        return resourcesToBeAdded;
    }
    public void setResourcesToBeAdded(String resourcesToBeAdded)
    {
        this.resourcesToBeAdded = resourcesToBeAdded;
        // The string is parsed on every set, so the selection is replaced each time rather than
        // built up across calls.
        this.resourcesAdded = convertFromString(resourcesToBeAdded);
    }

    public List<IPersistentObject> getSelectedResources(){  return resourcesAdded; }
    public void setSelectedResources(List<IPersistentObject> pos){}

    public void doRefreshSelectedResources()
    {
        this.readyForExecutingExport = true;
    }

    /**
     * Splits on semicolons, trims each piece and parses it as an int, then looks the resource up
     * for the current session user; pieces that are not numbers and ids that come back null are
     * dropped without error. For example "12; 7;abc" yields the resources for 12 and 7 if both are
     * found, and an empty string yields an empty list.
     */
    protected List<IPersistentObject> convertFromString(String resourcesListString)
    {
        List<IPersistentObject> resourcesToMigrate = new LinkedList<IPersistentObject>();
        String[] resourceIds = resourcesListString.split(";");
        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();

        for(int i = 0; i < resourceIds.length;i++)
        {
            try{
                int resourceId = Integer.parseInt(resourceIds[i].trim());
                IRunnerResource resource = rm.getResourceForResourceViewing(
                    JSFSecuritySessionManager.INSTANCE.getCurrentUser(), resourceId);
                if(null != resource)
                {
                    resourcesToMigrate.add(resource);
                }
            }catch (NumberFormatException e)
            {
                // ignore this - can't parse, so don't add
            }
        }
        return resourcesToMigrate;
    }


    /**
     * With no resources selected, this only clears the page messages and changes nothing else.
     */
    public void doExport()
    {
		//todo: fix this hack
		javax.faces.el.VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		// The page bean is looked up by its managed-bean name on every call, and its messages are
		// cleared first so only this run's outcome is shown.
		MigrationPageBean migrationBean = (MigrationPageBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "migrationpage");
		migrationBean.clearMessages();

        try
        {
            if(resourcesAdded.size() > 0)
            {
                // Cleared before the export starts, so it stays false whether the export succeeds
                // or throws.
                this.readyForExecutingExport = false;

                getLogger().Debug("About to do migration export");
                IMigrationExportService exportService = ApplicationService.getInstance().getMigrationServicesFactory().getMigrationExportService();

                List<IMigrationObjectMissingProperty> missingProperties = new LinkedList<IMigrationObjectMissingProperty>();
                for(IPersistentObject object:resourcesAdded)
                {
                    // The cast holds for lists built by convertFromString, which adds only
                    // IRunnerResource values.
                    IRunnerResource res = (IRunnerResource)object;
                    IMigrationObjectMissingProperty missingProperty = exportService.createMissingPropertyContainer();
                    missingProperty.setObject(res);
                    missingProperty.setPromptMessage("Please enter the internal url prefix for this resource");
                    missingProperty.setMissingProperty(IntegrityValidationObjectProperty.INTERNAL_URL_PREFIX);
                    // set proper default missing property
                    if (null != res.getInternalURLPrefixStr() && !"".equals(res.getInternalURLPrefixStr()))
                    {
                        // The non-null, non-empty internal URL prefix becomes the default;
                        // otherwise the branch below falls back to the secure prefix, even if that
                        // is also empty.
                        missingProperty.setDefaultValue(res.getInternalURLPrefixStr());
                    }
                    else
                    {
                        missingProperty.setDefaultValue(res.getInternalSecureURLPrefixStr());
                    }                    
                    missingProperties.add(missingProperty);
                }

                Writer stringWriter = new StringWriter();
                // The service writes into an in-memory StringWriter and filepath is not passed to
                // it, so the package ends up as one string in exportedFile.
                IMigrationPayload results = exportService.exportToWriter("Ensemble resource migration package",
                        "Exported resources and their attached pagelets", stringWriter,
                        resourcesAdded, missingProperties);
                
                this.exportedFile = stringWriter.toString();
                
                getLogger().Debug("Export successful");

                // Counts marshaled objects across every graph in the payload; two graphs holding 3
                // and 2 objects give 5.
                int numObjects = 0; // keep track of how many objects exported
                List<IMigrationObjectGraph> graphs = results.getPayload();
                for (IMigrationObjectGraph graph : graphs)
                {
                    List<IMigrationObject> objects = graph.getMarshaledObjects();
                    for (IMigrationObject object : objects)
                    {
                        getLogger().Debug("exported object with migrationid=" + object.getMigrationId());
                        numObjects++;
                    }
                }

                getLogger().Debug(this.resultMessage);
                getLogger().Debug("...Migration package can be found at: " + this.filepath);
                // The message is the localized completion text, a newline, then the count label
                // followed directly by the number, such as the label followed by 5.
                this.resultMessage = migrationBean.getLocalizationBean().getExportComplete()+"\n"+migrationBean.getLocalizationBean().getNumResourcesPageletsExported()+numObjects;
            }
        }
        catch(Exception e)
        {
            // Any failure during the export is caught and displayed, so the user can read the error message
            // and correct the problem.
            getLogger().Error("Export failed", e);
            // Any exception ends here: its message becomes the single detail line under the
            // localized export-failed heading, and resultMessage is emptied so no earlier success
            // text is shown.
            List<String> failureMessage = new ArrayList<String>();
			failureMessage.add(e.getMessage());
			migrationBean.setErrorMessage(migrationBean.getLocalizationBean().getExportFailed(), null, failureMessage);
            this.resultMessage = "";
        }
    }

    protected IOKLogger getLogger()
    {
        // A logger is fetched on each call under the "Runner Admin UI" category, keyed by the
        // runtime class so subclasses log under their own name.
        return RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", this.getClass());
    }

}
