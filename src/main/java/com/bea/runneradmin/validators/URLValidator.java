/*
 * Checks JSF input values as web URLs: validate rejects null or values shorter than four
 * characters with an 'invalid URL' message, then passes the rest to isURL and rejects any it
 * refuses with a message asking for an http prefix.
 */
package com.bea.runneradmin.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/**
 * Validates that a value is an http or https URL. Null and short values are
 * rejected.
 * 
 */
public class URLValidator implements Validator {

    public void validate(FacesContext context, UIComponent component,
            Object value) throws ValidatorException {
        String myValue = (String) value;
        if ((myValue == null) || (myValue.length() < 4)) {
            FacesMessage facesMsg = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, "invalid URL", "invalid URL");
            throw new ValidatorException(facesMsg);
        } else {
            // A four-character value passes the check above, but isURL needs at least five, so it
            // gets the http message.
            if (isURL(myValue)) {
                return;
            } else {
                FacesMessage facesMsg = new FacesMessage(
                        FacesMessage.SEVERITY_ERROR,
                        "URL must start with 'http://'",
                        "URL must start with 'http://'");
                throw new ValidatorException(facesMsg);
            }
        }
    }

    public static boolean isURL(String url) {
        if ((null == url) || (url.length() < 5))
            return false;
        url = url.toLowerCase();
        Pattern urlPattern = Pattern
                .compile("^(http|https)\\://[a-zA-Z0-9\\-\\.]+(\\:[0-9]+)*(/\\S*)?$");
        Matcher myMatcher = urlPattern.matcher(url);
        if (myMatcher.find()) {
            return true;
        } else {
            return false;
        }
    }
}
