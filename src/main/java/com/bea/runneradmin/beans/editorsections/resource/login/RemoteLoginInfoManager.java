/*
 * Holds an editor's list of RemoteLoginInfoBean objects, one per IResourceRemoteLoginInfo of a
 * runner resource, wrapped in a ListDataModel for table display and row actions. Adding and
 * removing act only on the bean list; the resource changes when save is called, which diffs the
 * list against the resource's login infos, removes and adds to match, then has each bean save its
 * values and fields into the resource's login info at the same index. A static table maps action
 * URLs to their hash codes so a URL can be handed around as an int key and taken back once.
 */
package com.bea.runneradmin.beans.editorsections.resource.login;

import com.bea.runneradmin.beans.editors.EditBean;
import com.plumtree.runner.resource.IResourceRemoteLoginInfo;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.faces.component.html.HtmlInputText;
import javax.faces.event.ActionEvent;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

public class RemoteLoginInfoManager
{
    private IRunnerResource resource;
    /**
     * Static, so shared by every instance; keys are String.hashCode values, and putting a URL
     * under a key already present replaces the earlier URL.
     */
    private static Hashtable<Integer, String> actionURLRepository = new Hashtable<Integer, String>();

    /**
     * Wraps the remoteLoginInfoBeans list itself, so list changes show up in the table directly.
     */
    private DataModel                remoteLoginInfo = new ListDataModel();

    private List<RemoteLoginInfoBean>      remoteLoginInfoBeans;
    
    private FormRetrieverBean        formRetrieverBean;

    /**
     * Starts at 0; -1 is read by getRemoteLoginInfoBeanIndex as "the last bean".
     */
    private int                      remoteLoginInfoBeanIndex;
    
    private int                      formFieldIndex  = -1;

    private EditBean editBean;

    /**
     * Constructor.
     * @param resource
     *            the runner resource
     * @param _list
     *            the remote login infos to wrap
     * @param editBean
     *            the owning editor bean
     */
    public RemoteLoginInfoManager(IRunnerResource resource, List<IResourceRemoteLoginInfo> _list, EditBean editBean)
    {
        this.resource = resource;
        this.editBean = editBean;
        remoteLoginInfoBeans = new ArrayList<RemoteLoginInfoBean>();

        // create beans for each of the IResourceRemoteLoginInfo object in the list
        if (null != _list)
        {
            for (int i = 0; i < _list.size(); i++)
            {
                remoteLoginInfoBeans.add(new RemoteLoginInfoBean(_list.get(i), editBean));

            }
        }
        remoteLoginInfo.setWrappedData(remoteLoginInfoBeans);
    }

    public void addRemoteLoginInfoBean(String formURL, String name)
    {
        // The new info enters only the bean list here; save adds it to the resource when
        // getRemoteLoginInfos does not already contain it.
        IResourceRemoteLoginInfo remoteLoginInfo = resource.createRemoteLoginInfo();
        remoteLoginInfo.setLoginFormURL(formURL);
        remoteLoginInfo.setName(name);

        RemoteLoginInfoBean myBean = new RemoteLoginInfoBean(remoteLoginInfo, editBean);

        addRemoteLoginInfoBean(myBean);
    }

    protected void addRemoteLoginInfoBean(RemoteLoginInfoBean _remoteLoginInfoBean)
    {
        remoteLoginInfoBeans.add(_remoteLoginInfoBean);
    }

    protected void removeRemoteLoginInfoBean(RemoteLoginInfoBean _remoteLoginInfoBean)
    {
        remoteLoginInfoBeans.remove(_remoteLoginInfoBean);
        editBean.setDirty(true);
    }

    public void removeRemoteLoginInfoBean(ActionEvent event)
    {
        // getRowData yields the row the clicked button belongs to; removal marks the editor dirty.
        RemoteLoginInfoBean selectedAuthResource = (RemoteLoginInfoBean) remoteLoginInfo.getRowData();
        removeRemoteLoginInfoBean(selectedAuthResource);
    }

    /**
     * Adds a remote login info bean based on the entered form URL and name.
     * 
     * @param event
     */
    public void addRemoteLoginInfoBean(ActionEvent event)
    {
        // Inputs are found by id relative to the clicked component; a missing form URL input
        // yields a null URL, while the name input must exist.
        HtmlInputText formURLInput = (HtmlInputText) event.getComponent().findComponent("new_formurl");
        String formURL = formURLInput != null?(String) formURLInput.getValue(): null;
        HtmlInputText nameInput = (HtmlInputText) event.getComponent().findComponent("new_name");
        String name = (String) nameInput.getValue();
        addRemoteLoginInfoBean(formURL, name);

        // reset the input fields
        if (formURLInput != null)
        {
            // Clearing both inputs lets the next entry start blank.
            formURLInput.setValue("");
        }
        nameInput.setValue("");

    }

    /**
     * Clears the selected row's login input fields and remembers its index.
     * 
     * @param event
     *            ActionEvent
     */
    public void updateRemoteLoginInfoBean(ActionEvent event)
    {
        RemoteLoginInfoBean selectedAuthResource = (RemoteLoginInfoBean) remoteLoginInfo.getRowData();
        // getLoginInputFieldBeans returns the bean's own list, so clearing it empties the selected
        // bean's fields in place before its row index is remembered.
        selectedAuthResource.getLoginInputFieldBeans().clear();
        setRemoteLoginInfoBeanIndex(remoteLoginInfo.getRowIndex());
    }

    public int size()
    {
        return remoteLoginInfoBeans.size();
    }

    public IResourceRemoteLoginInfo get(int _index)
    {
        return remoteLoginInfoBeans.get(_index).getResourceRemoteLoginInfo();
    }

    public void saveLoginInputFields(int _index, IRunnerResource resource)
    {
        RemoteLoginInfoBean loginBean = remoteLoginInfoBeans.get(_index);
        boolean isSameObject = (resource == this.resource);
        isSameObject |= resource.equals(this.resource);
        // Pairs bean and login info by index, so this relies on the resource's list having the
        // same order as the bean list; after the call the bean wraps that info.
        IResourceRemoteLoginInfo loginInfo = resource.getRemoteLoginInfos().get(_index);
        loginBean.save(loginInfo);
    }

    public boolean isRendered()
    {
        if (null != remoteLoginInfoBeans && remoteLoginInfoBeans.size() > 0)
        {
            return true;
        }

        return false;
    }

    public FormRetrieverBean getFormRetrieverBean()
    {
        if (null == formRetrieverBean)
        {
            formRetrieverBean = new FormRetrieverBean();
        }
        return formRetrieverBean;
    }

    public List<RemoteLoginInfoBean> getRemoteLoginInfoBeans()
    {
        return remoteLoginInfoBeans;
    }

    public int getRemoteLoginInfoBeanIndex()
    {
        // -1 is resolved to the last index, e.g. 3 beans give 2; with no beans it stays -1.
        if (-1 == remoteLoginInfoBeanIndex)
        {
            remoteLoginInfoBeanIndex = size() - 1;
        }
        return remoteLoginInfoBeanIndex;
    }

    public void setRemoteLoginInfoBeanIndex(int remoteLoginInfoBeanIndex)
    {
        this.remoteLoginInfoBeanIndex = remoteLoginInfoBeanIndex;
    }
    
    /**
     * @return the formFieldIndex
     */
    public int getFormFieldIndex()
    {
        return formFieldIndex;
    }

    /**
     * @param formFieldIndex the formFieldIndex to set
     */
    public void setFormFieldIndex(int formFieldIndex)
    {
        this.formFieldIndex = formFieldIndex;
    }

    /**
     * @return the remoteLoginInfo
     */
    public DataModel getRemoteLoginInfo()
    {
        return remoteLoginInfo;
    }

    
    /**
     * @param data
     *            the data to wrap in the remoteLoginInfo model
     */
    public void setRemoteLoginInfo(Object data)
    {
        remoteLoginInfo.setWrappedData(data);
    }
    
    public void save(IRunnerResource resource)
    {
        // remove, add and modify
        List<IResourceRemoteLoginInfo> currentLoginInfos = resource.getRemoteLoginInfos();
        List<IResourceRemoteLoginInfo> newLoginInfos = new LinkedList<IResourceRemoteLoginInfo>();

        for (int i = 0; i < size(); i++)
        {
            newLoginInfos.add(get(i));
        }

        List<IResourceRemoteLoginInfo> removeLoginInfos = new LinkedList<IResourceRemoteLoginInfo>();

        // removed login infos = (current fields) - (current fields & new fields)
        for (IResourceRemoteLoginInfo info : currentLoginInfos)
        {
            if (!newLoginInfos.contains(info))
            {
                removeLoginInfos.add(info);
            }
        }

        List<IResourceRemoteLoginInfo> addLoginInfos = new LinkedList<IResourceRemoteLoginInfo>();
        for (int i = 0; i < size(); i++)
        {
            if (!currentLoginInfos.contains(get(i)))
            {
                addLoginInfos.add(get(i));
            }
        }

        for (IResourceRemoteLoginInfo removeLoginInfo : removeLoginInfos)
        {
            resource.removeRemoteLoginInfo(removeLoginInfo);
        }

        for (IResourceRemoteLoginInfo addLoginInfo : addLoginInfos)
        {
            resource.addRemoteLoginInfo(addLoginInfo);
        }

        // Apply changes to all the login infos
        for (int i = 0; i < size(); i++)
        {
            saveLoginInputFields(i, resource);
        }
    }
    
    public static int addActionURLToRepository(String actionURL)
    {
        // The URL's hash code is the key returned to the caller, who passes it to
        // getActionURLFromRepository later.
        int key = actionURL.hashCode();
        actionURLRepository.put(key, actionURL);
        return key;
    }

    public static String getActionURLFromRepository(int key)
    {
        // Hashtable.remove makes retrieval one-shot: a second call with the same key returns null.
        return actionURLRepository.remove(key);
    }

}
