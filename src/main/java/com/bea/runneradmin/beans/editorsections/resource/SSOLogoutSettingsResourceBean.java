package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.StringBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IResourceAuthenticationInfo;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.faces.model.ListDataModel;

/**
 * Editor section for a resource's internal logout URL patterns. Edits change only the in-memory
 * StringBean list, and they reach the resource only through save.
 */
public class SSOLogoutSettingsResourceBean implements IEditSectionBean
{
    private List<StringBean> internalLogoutURLPatternsList;
    private ListDataModel internalLogoutURLPatterns;
    private EditBean editBean;

    public SSOLogoutSettingsResourceBean(EditBean bean)
    {
        editBean = bean;
    }

    /**
     * Perform pre-save validation ensuring no duplicate values exist in each string array.
     * Make sure to modify the object safely( using a temporary variable ) in case of validation failure
     */
    public void save(IPersistentObject object) throws Exception
    {
        IRunnerResource resource = (IRunnerResource)object;
        IResourceAuthenticationInfo authInfo = resource.getAuthenticationInfo();

        //Get the list of new logout urls patterns ( which are simple strings )
        List<String> newLogoutUrlPatternStrings = new ArrayList<String>();
        //Also get a list of logout patterns that we need to show the user agaain after saving
        List<StringBean> filteredLogoutUrlPatternBeans = new LinkedList<StringBean>();

        // The first occurrence of each value is kept, in list order. At the first repeated value,
        // save returns before authInfo is touched, so the stored patterns stay unchanged. For
        // example, ["a","b","a"] saves nothing.
        for (StringBean bean : internalLogoutURLPatternsList)
        {
            if (!newLogoutUrlPatternStrings.contains(bean.getValue()))
            {
                newLogoutUrlPatternStrings.add(bean.getValue());
                filteredLogoutUrlPatternBeans.add(bean);
            }
            else
            {
                //dont worry about validating the internal list... since we are going to refresh
                //the whole section from the list after the save() call is done anyway in editorRegion
                return; //obviously... dont save since we have a duplicate url pattern
            }
        }

        // This is reached only when every value in the list is distinct.
        authInfo.setInternalLogoutURLPatterns(newLogoutUrlPatternStrings);
    }

    public void load(IPersistentObject object)
    {
        IRunnerResource resource = (IRunnerResource)object;

        List<String> internalLogoutURLPatterns = resource.
                getAuthenticationInfo().getInternalLogoutURLPatterns();

        // Each load builds a new data model, so rows that were edited but not saved are dropped.
        this.internalLogoutURLPatterns = new ListDataModel();

        this.setInternalLogoutUrlsFromStrings(internalLogoutURLPatterns);
    }

    public String addLogoutPattern()
    {
        //value set by "newLogout" text input throught the setter... so just return
        return null;
    }

    public ListDataModel getLogoutPatterns()
    {
        return internalLogoutURLPatterns;
    }

    public String removeSelectedLogoutPatterns()
    {
        for (int i = 0; i < internalLogoutURLPatternsList.size(); i++)
        {
            StringBean bean = internalLogoutURLPatternsList.get(i);
            if (bean.isSelected())
            {
                internalLogoutURLPatternsList.remove(bean);
                // Step the index back so that the element shifted into slot i is checked as well.
                i--;
            }
        }
        return null;
    }

    /**
     * Always null, so the new pattern input renders empty after each add.
     */
    public String getNewLogoutPattern()
    {
        return null;
    }

    public void setNewLogoutPattern(String logoutPattern)
    {
        //verify that the value is a valid regex and does not exist already
        if (logoutPattern != null && logoutPattern.length() > 0)
        {
            try
            {
                Pattern.compile(logoutPattern);
            }
            catch (PatternSyntaxException pse)
            {
                //todo: proper error.. or filter this out in the tld
                return;
            }

            // Before load the list is null, and the new pattern is silently dropped.
            if (internalLogoutURLPatternsList != null)
            {
                boolean duplicate = false;
                for (StringBean bean : internalLogoutURLPatternsList)
                {
                    if (bean.getValue().equals(logoutPattern))
                    {
                        duplicate = true;
                        break;
                    }
                }

                // Comparison is exact and case-sensitive, so "A" and "a" are both kept.
                if (!duplicate)
                    internalLogoutURLPatternsList.add(new StringBean(logoutPattern));

            }
        }
    }

    //helper function
    private void setInternalLogoutUrlsFromStrings( List<String> stringList )
    {
        internalLogoutURLPatternsList = new LinkedList<StringBean>();
        // A null list from the resource gives an empty table rather than a null one.
        if (stringList != null)
        {
            for (String str : stringList)
                internalLogoutURLPatternsList.add(new StringBean(str));
        }

        internalLogoutURLPatterns.setWrappedData(internalLogoutURLPatternsList);
    }
}
