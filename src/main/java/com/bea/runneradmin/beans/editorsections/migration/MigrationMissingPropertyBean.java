/*
 * Carries one property the import resolver reported as missing, its name localized for display,
 * and the value to apply. prepareImport creates each instance with correctValue set to the
 * property's default, and executeImport writes correctValue into the property's object as its
 * internal URL prefix.
 */
package com.bea.runneradmin.beans.editorsections.migration;

import com.plumtree.runner.persistence.migration.validation.IMigrationObjectMissingProperty;

public class MigrationMissingPropertyBean
{
    private IMigrationObjectMissingProperty missingProperty;
    private String i18nPropertyName;
    private String correctValue;

    public void setMissingProperty(IMigrationObjectMissingProperty missingProperty)
    {
        this.missingProperty = missingProperty;
    }

    public IMigrationObjectMissingProperty getMissingProperty()
    {
        return this.missingProperty;
    }

    public void setCorrectValue(String correctValue)
    {
        this.correctValue = correctValue;
    }

    public String getCorrectValue()
    {
        return this.correctValue;
    }

    public void setI18nPropertyName(String i18nPropertyName)
    {
        this.i18nPropertyName = i18nPropertyName;
    }

    public String getI18nPropertyName()
    {
        return this.i18nPropertyName;
    }
    
}
