/*
 * Pairs one auto-repair performed during import with the message shown for it.
 * ImportMigrationBean.setRepairs fills both fields, with the message already localized and
 * stripped of <...> tags.
 */
package com.bea.runneradmin.beans.editorsections.migration;

import com.plumtree.runner.persistence.migration.validation.IImportAutoRepairSolution;

public class ImportRepairMessageBean
{
    private IImportAutoRepairSolution repair;
    private String localizedRepairMessage;

    public void setRepair(IImportAutoRepairSolution repair)
    {
        this.repair = repair;
    }

    public IImportAutoRepairSolution getRepair()
    {
        return this.repair;
    }

    public void setLocalizedRepairMessage(String localizedRepairMessage)
    {
        this.localizedRepairMessage = localizedRepairMessage;
    }

    public String getLocalizedRepairMessage()
    {
        return this.localizedRepairMessage;
    }

    
}
