// Stand-in for the proxy runtime's management API: a web injector.
package com.plumtree.runner.webinjector;

/** Markup the proxy puts into pages: what, where and for which content types. */
public interface IInjector extends IInjectorContainer
{
    InjectorAction getInjectorAction();

    void setInjectorAction(InjectorAction action);

    String getInjectorText();

    void setInjectorText(String markup);

    /** Where the markup goes. */
    IInjectorLocatorBasic getInjectorLocator();

    /** Comma separated content types; empty for all. */
    String getAllowableContentTypes();

    void setAllowableContentTypes(String types);

    boolean getApplyToPagelets();

    void setApplyToPagelets(boolean apply);

    void setIsPublic(boolean isPublic);

    void setIsVisibleInLibrary(boolean visible);
}
