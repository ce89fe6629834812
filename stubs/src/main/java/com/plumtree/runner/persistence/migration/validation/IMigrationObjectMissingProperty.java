// Stand-in for the proxy runtime's management API: a migration prompt.
package com.plumtree.runner.persistence.migration.validation;

import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.validation.IntegrityValidationObjectProperty;

/** A property an import asks the administrator for, with a default. */
public interface IMigrationObjectMissingProperty
{
    IPersistentObject getObject();

    void setObject(IPersistentObject object);

    String getPromptMessage();

    void setPromptMessage(String message);

    IntegrityValidationObjectProperty getMissingProperty();

    void setMissingProperty(IntegrityValidationObjectProperty property);

    String getDefaultValue();

    void setDefaultValue(String value);
}
