// Stand-in for the proxy runtime's management API: a validation failure.
package com.plumtree.runner.validation;

import com.plumtree.runner.i18n.II18NService;

/** One reason an object failed a validation. */
public class IntegrityValidationFailure
{
    private final String message;
    private final Object offendingValue;

    public IntegrityValidationFailure(String message, IntegrityValidationObjectProperty property, String offendingValue)
    {
        this.message = message;
        this.offendingValue = offendingValue;
    }

    /** The message for display; the stand-in's messages are English only. */
    public String getDisplayMessage(String language, II18NService i18n)
    {
        return message;
    }

    public String getNonLocalizedDisplayMessage()
    {
        return message;
    }

    /** The value that failed, always a String here. */
    public Object getOffendingValue()
    {
        return offendingValue;
    }

    public String toString()
    {
        return message;
    }
}
