/*
 * Edits a resource's connection settings: the internal URL prefix, a list of external URL prefixes
 * each with an ignore-port flag, and the URL-rewriting switch. load reads these into fields and
 * into a LinkedList of StringFlagBean rows wrapped by a ListDataModel. The page adds rows through
 * setNewExternalUrlPrefix and setNewIgnorePortFlag and removes selected ones. save stores the
 * internal prefix through its secure or plain setter, then applies only the difference between the
 * stored external prefixes and the rows.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.StringFlagBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IExternalUrlPrefix;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.LinkedList;
import java.util.List;

import javax.faces.model.ListDataModel;

/**
 * Connection Info
 */
public class ConnectionInfoResourceBean implements IEditSectionBean
{
    private String strInternalUrlPrefix;
    private List<StringFlagBean> externalURLPrefixesList;
    private ListDataModel externalUrlPrefixes;
    /**
     * Row being built from the two new-prefix inputs; it waits here until the second input arrives
     * and then joins the list.
     */
    private StringFlagBean newPrefixBean = null;
    private boolean urlRewriteEnabled;

    /**
     * The owning editor, used only to mark it dirty.
     */
    private EditBean editBean;

    /**
     * Description-Constructor
     * 
     * @param bean
     */
    public ConnectionInfoResourceBean(EditBean bean)
    {
        this.editBean = bean;
    }

    public void save(IPersistentObject object) throws Exception
    {
        IRunnerResource resource = (IRunnerResource) object;

        // Only one of the plain and secure internal prefixes is stored; the other is set to null.
        if (isSecurePrefix(strInternalUrlPrefix))
        {
            resource.setInternalSecureURLPrefixStr(strInternalUrlPrefix);
            resource.setInternalURLPrefix(null);
        }
        else
        {
            resource.setInternalURLPrefixStr(strInternalUrlPrefix);
            resource.setInternalSecureURLPrefix(null);
        }

        List<StringFlagBean> addList = new LinkedList<StringFlagBean>();
        List<StringFlagBean> removeList = new LinkedList<StringFlagBean>();
        List<IExternalUrlPrefix> oldExternalUrlPrefixes = resource.getExternalUrlPrefixObjs();
        List<StringFlagBean> newExternalUrlPrefixObjs = new LinkedList<StringFlagBean>();

        // Every stored prefix starts out marked for removal; rows that match one take it back off
        // this list below.
        for (IExternalUrlPrefix prefix : oldExternalUrlPrefixes)
            removeList.add(new StringFlagBean(prefix.getRawExternalUrlPrefix(), prefix.getIgnorePort()));

        for (StringFlagBean newPrefixBean : this.externalURLPrefixesList)
        {
            if (!newPrefixBean.getValue().equals(""))
            {
                if (!XPStringUtility.EndsWith(newPrefixBean.getValue(), "/"))
                    newPrefixBean.setValue(newPrefixBean.getValue() + "/");

                newExternalUrlPrefixObjs.add(newPrefixBean);
            }
        }

        for (StringFlagBean newPrefixBean : newExternalUrlPrefixObjs)
        {
            // Matching uses StringFlagBean equality. Matched prefixes are left as they are, and
            // unmatched rows become additions.
            if (removeList.contains(newPrefixBean))
            {
                removeList.remove(newPrefixBean);
            }
            else
                addList.add(newPrefixBean);
        }

        // Removals run before additions, and they go by the prefix string alone.
        for (StringFlagBean prefixToRemove : removeList)
            resource.removeExternalURLPrefix(prefixToRemove.getValue());

        for (StringFlagBean prefixToAdd : addList)
            resource.addExternalURLPrefix(prefixToAdd.getValue(), prefixToAdd.getFlag());

        resource.setUrlRewritingEnabled(this.urlRewriteEnabled);
    }

    public void load(IPersistentObject object)
    {
        IRunnerResource resource = (IRunnerResource) object;

        this.strInternalUrlPrefix = resource.getInternalURLPrefixStr();

        // Falls back to the secure prefix when no plain one is stored, in line with save keeping
        // only one of the two.
        if (this.strInternalUrlPrefix == null || this.strInternalUrlPrefix.equals(""))
            this.strInternalUrlPrefix = resource.getInternalSecureURLPrefixStr();

        List<String> _externalUrlPrefixesStrings = resource.getRawExternalURLPrefixStrings();
        // These flags are paired with the prefix strings by index; see
        // setExternalUrlPrefixesFromStrings.
        List<Boolean> ignorePortFlags = resource.getExternalUrlPrefixIgnorePortFlags();

        this.externalUrlPrefixes = new ListDataModel();
        setExternalUrlPrefixesFromStrings(_externalUrlPrefixesStrings, ignorePortFlags);

        this.urlRewriteEnabled = resource.getUrlRewritingEnabled();

    }

    /**
     * Description-mark the edit bean as dirty
     * 
     * @return null
     */
    public String addExternalUrlPrefix()
    {
        // Only marks the editor dirty; the new row itself is added by the new-prefix setters while
        // values are applied.
        editBean.setDirty(true);
        return null;
    }

    public String removeSelectedExternalUrlPrefixes()
    {
        for (int i = 0; i < externalURLPrefixesList.size(); i++)
        {
            if (externalURLPrefixesList.get(i).isSelected())
            {
                this.externalURLPrefixesList.remove(i);
                // Stepping back stops the row that shifted into slot i from being skipped. With
                // rows 1 and 2 selected, removing row 1 moves row 2 into slot 1, which is then
                // checked again.
                i--;
            }
        }
        return null;
    }

    public ListDataModel getExternalUrlPrefixes()
    {
        return this.externalUrlPrefixes;
    }

    /**
     * Description-getter method for new external URL prefix
     * 
     * @return null
     */
    public String getNewExternalUrlPrefix()
    {
        // Returning null keeps the new-prefix input empty on each render.
        return null;
    }

    /**
     * Description-setter method for new external URL prefix <br/>
     * create a new bean if null<br/>
     * add the bean to the list
     * 
     * @param externalURLPrefix
     */
    public void setNewExternalUrlPrefix(String externalURLPrefix)
    {
        if (null != externalURLPrefix && !"".equals(externalURLPrefix))
        {
            // The first non-empty prefix creates a pending row with ignore-port set to true. If a
            // row is already pending, its value is replaced and it is added at once.
            if (newPrefixBean == null)
                newPrefixBean = new StringFlagBean(externalURLPrefix, true);
            else
            {
                newPrefixBean.setValue(externalURLPrefix);
                addBeanToList(newPrefixBean);
                newPrefixBean = null;
            }
        }
    }

    /**
     * Description-Add the latest created bean to list
     * 
     * @param flag
     */
    public void setNewIgnorePortFlag(boolean flag)
    {
        // Completes the pending row with the chosen flag and adds it; when no row is pending, the
        // flag is ignored.
        if (newPrefixBean != null)
        {
            newPrefixBean.setFlag(flag);
            addBeanToList(newPrefixBean);
            newPrefixBean = null;
        }
    }

    /**
     * @return a constant true
     */
    public boolean getNewIgnorePortFlag()
    {
        // Default value shown for the new row's ignore-port checkbox.
        return true;
    }

    public void addBeanToList(StringFlagBean bean)
    {
        // Nothing is added before load, while the list is null, or for a row equal to one already
        // listed.
        if (null != externalURLPrefixesList && !externalURLPrefixesList.contains(bean))
        {
            this.externalURLPrefixesList.add(bean);
        }
    }

    public String getInternalUrlPrefix()
    {
        return this.strInternalUrlPrefix;
    }

    public void setInternalUrlPrefix(String internalURLPrefix)
    {
        this.strInternalUrlPrefix = internalURLPrefix;
    }

    /**
     * Description-build the prefix beans and wrap them in the data model
     * 
     * @param stringList
     *            could be null
     * @param flagList
     *            ignore-port flag for each prefix
     */
    private void setExternalUrlPrefixesFromStrings(List<String> stringList, List<Boolean> flagList)
    {
        this.externalURLPrefixesList = new LinkedList<StringFlagBean>();

        if (stringList != null)
        {
            for (int i = 0; i < stringList.size(); i++)
            {
                // flagList must hold an entry for each prefix string, because index i of both
                // lists makes up one row.
                this.externalURLPrefixesList.add(new StringFlagBean(stringList.get(i), flagList.get(i).booleanValue()));
            }
        }

        externalUrlPrefixes.setWrappedData(externalURLPrefixesList);
    }

    public boolean isUrlRewriteEnabled()
    {
        return this.urlRewriteEnabled;
    }

    public void setUrlRewriteEnabled(boolean urlRewriteEnabled)
    {
        this.urlRewriteEnabled = urlRewriteEnabled;
    }

    /**
     * Description-check if the URL is secure.
     * 
     * @param urlPrefix
     * @return boolean
     */
    private boolean isSecurePrefix(String urlPrefix)
    {
        boolean toReturn = false;

        try
        {
            // The runner's HTTP service parses the prefix. If it gives a null URL or throws
            // XPException, the prefix counts as not secure and is saved as the plain internal
            // prefix.
            IOKUrl url = RunnerApplication.INSTANCE.getRunnerManager().getHttpService().CreateUrl(urlPrefix);

            if (url != null)
                toReturn = url.IsSecure();
        }
        catch (XPException e)
        {
        }

        return toReturn;
    }
}
