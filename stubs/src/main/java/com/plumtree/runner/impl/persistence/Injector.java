// Stand-in for the proxy runtime's management API: a web injector (the stand-in's stored object).
package com.plumtree.runner.impl.persistence;

import com.plumtree.runner.webinjector.IInjector;
import com.plumtree.runner.webinjector.IInjectorLocatorBasic;
import com.plumtree.runner.webinjector.InjectorAction;

/** A web injector (a part of the set holding it). */
public class Injector extends PersistentObject implements IInjector
{
    private String name;
    private String description;
    private InjectorAction action = InjectorAction.REPLACE;
    private String text;
    private final InjectorLocatorBasic locator = new InjectorLocatorBasic();
    private String contentTypes = "";
    private boolean applyToPagelets;
    private boolean isPublic;
    private boolean visibleInLibrary;

    public Injector()
    {
        super(false);
    }

    /** The name given, else one made of the action and the target markup. */
    public String getName()
    {
        if (name != null)
        {
            return name;
        }
        return action + (locator.getTargetMarkup() == null || locator.getTargetMarkup().length() == 0 ? ""
                : " " + locator.getTargetMarkup());
    }

    public String getDescription()
    {
        return description;
    }

    public InjectorAction getInjectorAction()
    {
        return action;
    }

    public void setInjectorAction(InjectorAction action)
    {
        this.action = action;
    }

    public String getInjectorText()
    {
        return text;
    }

    public void setInjectorText(String markup)
    {
        text = markup;
    }

    public IInjectorLocatorBasic getInjectorLocator()
    {
        return locator;
    }

    public String getAllowableContentTypes()
    {
        return contentTypes;
    }

    public void setAllowableContentTypes(String types)
    {
        contentTypes = types;
    }

    public boolean getApplyToPagelets()
    {
        return applyToPagelets;
    }

    public void setApplyToPagelets(boolean apply)
    {
        applyToPagelets = apply;
    }

    public void setIsPublic(boolean isPublic)
    {
        this.isPublic = isPublic;
    }

    public void setIsVisibleInLibrary(boolean visible)
    {
        visibleInLibrary = visible;
    }
}
