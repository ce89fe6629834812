// Stand-in for the proxy runtime's management API: a back-end login form (the stand-in's stored object).
package com.plumtree.runner.persistence.authentication.htmlform;

import java.util.ArrayList;
import java.util.List;

import com.plumtree.runner.impl.persistence.LoginInputField;
import com.plumtree.runner.impl.persistence.PersistentObject;
import com.plumtree.runner.resource.ILoginInputField;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.LoginInputFieldType;

/** A back-end login form of a resource (a part of the resource). */
public class PersistentRemoteLoginInfo extends PersistentObject implements IResourceRemoteLoginInfo
{
    private String name;
    private String loginFormURL;
    private String loginActionURL;
    private String loginFormTextPattern;
    private boolean useTextPatternForPageDetection;
    private boolean useTextPatternForActionURL;
    private boolean submitActionAsPOST = true;
    private final List<ILoginInputField> fields = new ArrayList<ILoginInputField>();

    public PersistentRemoteLoginInfo()
    {
        super(false);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLoginFormURL()
    {
        return loginFormURL;
    }

    public void setLoginFormURL(String url)
    {
        loginFormURL = url;
    }

    public String getLoginActionURL()
    {
        return loginActionURL;
    }

    public void setLoginActionURL(String url)
    {
        loginActionURL = url;
    }

    public String getLoginFormTextPattern()
    {
        return loginFormTextPattern;
    }

    public void setLoginFormTextPattern(String pattern)
    {
        loginFormTextPattern = pattern;
    }

    public boolean getUseTextPatternForPageDetection()
    {
        return useTextPatternForPageDetection;
    }

    public void setUseTextPatternForPageDetection(boolean use)
    {
        useTextPatternForPageDetection = use;
    }

    public boolean getUseTextPatternForActionURL()
    {
        return useTextPatternForActionURL;
    }

    public void setUseTextPatternForActionURL(boolean use)
    {
        useTextPatternForActionURL = use;
    }

    public boolean getSubmitActionAsPOST()
    {
        return submitActionAsPOST;
    }

    public void setSubmitActionAsPOST(boolean post)
    {
        submitActionAsPOST = post;
    }

    public List<ILoginInputField> getLoginFormFields()
    {
        return fields;
    }

    public ILoginInputField createLoginFormField(String name, String value, LoginInputFieldType type)
    {
        LoginInputField field = new LoginInputField(name, value, type);
        adopt(field);
        return field;
    }

    public void addLoginFormField(ILoginInputField field)
    {
        if (!fields.contains(field))
        {
            adopt((PersistentObject) field);
            fields.add(field);
        }
    }

    public void removeLoginFormField(ILoginInputField field)
    {
        fields.remove(field);
    }
}
