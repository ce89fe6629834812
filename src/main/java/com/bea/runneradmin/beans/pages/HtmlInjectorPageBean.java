/*
 * Binds the web injector list and its editor. It points main and edit help at the web injector
 * topics, with General as the only help topic.
 */
package com.bea.runneradmin.beans.pages;

public class HtmlInjectorPageBean extends PageBean {
    @Override
    protected String getListBeanName() {
        return "htmlinjectorlist";
    }

    @Override
    protected String getEditorBeanName() {
        return "edithtmlinjector";
    }

    @Override
    public String getMainHelpPage() {
        return "#runneradminui/web_injectors/rr_about_web_injectors.htm";
    }
    
    @Override
    public String getEditHelpPage() {
        return "#runneradminui/web_injectors/rr_creating_a_web_injector.htm";
    }

    @Override
    public String[] getHelpTopics() {
        return new String[] {"General"};
    }

}
