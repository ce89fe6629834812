// Stand-in for the proxy runtime's management API: a back-end login form.
package com.plumtree.runner.resource;

import java.util.List;

/** One back-end login form the proxy fills in. */
public interface IResourceRemoteLoginInfo
{
    int getId();

    String getName();

    void setName(String name);

    String getLoginFormURL();

    void setLoginFormURL(String url);

    String getLoginActionURL();

    void setLoginActionURL(String url);

    String getLoginFormTextPattern();

    void setLoginFormTextPattern(String pattern);

    boolean getUseTextPatternForPageDetection();

    void setUseTextPatternForPageDetection(boolean use);

    boolean getUseTextPatternForActionURL();

    void setUseTextPatternForActionURL(boolean use);

    boolean getSubmitActionAsPOST();

    void setSubmitActionAsPOST(boolean post);

    /** The fields; changes to this list change the form. */
    List<ILoginInputField> getLoginFormFields();

    /** A new field, not yet added to the form. */
    ILoginInputField createLoginFormField(String name, String value, LoginInputFieldType type);

    void addLoginFormField(ILoginInputField field);

    void removeLoginFormField(ILoginInputField field);
}
