/*
 * Lets an edit page change a runner resource's CSP settings: the send-login-token flag and two
 * lists of preference names (session and user-info). load copies the settings into lists of
 * StringBean rows, each wrapped by a ListDataModel for table display. The page then appends names
 * through the setNewXxx setters and drops checked rows through the remove actions. save turns each
 * row list back into plain strings and writes them to the resource. load must run before the add
 * and remove calls, because it is what creates the lists.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.StringBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.LinkedList;
import java.util.List;

import javax.faces.model.ListDataModel;

public class CspInfoResourceBean implements IEditSectionBean  {
    private boolean sendLoginToken;
    /**
     * The ListDataModel beside each list wraps this same list object, so adding or removing rows
     * shows up in the table without rebuilding the model.
     */
    private List<StringBean> sessionPrefNamesList;
    private ListDataModel    sessionPrefNames;
    private List<StringBean> userInfoPrefNamesList;
    private ListDataModel    userInfoPrefNames;
    private EditBean    editBean;


    public CspInfoResourceBean(EditBean bean) {
        editBean = bean;
    }

    public void save(IPersistentObject object) throws Exception {
        IRunnerResource resource = (IRunnerResource)object;
        resource.getCSPSettings().setSendLoginToken(sendLoginToken);
        // If save runs before load the list is still null, and an empty name list is written
        // rather than failing.
        List<String>    prefNamesStrings = new LinkedList<String>();
        if (null != sessionPrefNamesList) {
            for (int i = 0; i < sessionPrefNamesList.size(); i++) {
                prefNamesStrings.add(sessionPrefNamesList.get(i).getValue());
            }
        }
        resource.getCSPSettings().setSessionPrefNames(prefNamesStrings);
        // A new list is built instead of clearing the old one, since the first list has already
        // been handed to setSessionPrefNames.
        prefNamesStrings = new LinkedList<String>();
        if (null != userInfoPrefNamesList) {
            for (int i = 0; i < userInfoPrefNamesList.size(); i++) {
                prefNamesStrings.add(userInfoPrefNamesList.get(i).getValue());
            }
        }
        resource.getCSPSettings().setUserInfoPrefNames(prefNamesStrings);
    }

    public void load(IPersistentObject object) {
        IRunnerResource resource = (IRunnerResource)object;
        sendLoginToken =  resource.getCSPSettings().isSendLoginToken();

        List<String>    prefNamesStrings = resource.getCSPSettings().getSessionPrefNames();
        // Each name becomes a StringBean so every row has its own selection flag for the remove
        // actions. A null list from the settings gives an empty table.
        sessionPrefNamesList = new LinkedList<StringBean>();
        if (null != prefNamesStrings) {
            for (int i = 0; i < prefNamesStrings.size(); i++)
                sessionPrefNamesList.add(new StringBean(prefNamesStrings.get(i)));
        }
        sessionPrefNames = new ListDataModel(sessionPrefNamesList);

        prefNamesStrings = resource.getCSPSettings().getUserInfoPrefNames();
        userInfoPrefNamesList = new LinkedList<StringBean>();
        if (null != prefNamesStrings) {
            for (int i = 0; i < prefNamesStrings.size(); i++) {
                userInfoPrefNamesList.add(new StringBean(prefNamesStrings.get(i)));
            }
        }
        userInfoPrefNames = new ListDataModel(userInfoPrefNamesList);
    }

    /**
     * Returning null keeps JSF on the same view. The typed name reaches the bean during value
     * update through setNewSessionPrefName or setNewUserInfoPrefName, not through this action.
     */
    public String addPrefName() {
        return null;
    }

    public String removeSelectedUserInfoPrefNames() {
        // After a removal, i-- re-checks the same index, which now holds the next row. For
        // example, with rows 0 and 1 both selected, row 0 is removed, i goes to -1 and then 0, and
        // the former row 1 is checked and removed.
        for(int i=0; i<userInfoPrefNamesList.size(); i++) {
          if(userInfoPrefNamesList.get(i).isSelected()){
            userInfoPrefNamesList.remove(i);
            i--;
          }
        }
        return null;
    }

      public String removeSelectedSessionPrefNames() {
        for(int i=0; i<sessionPrefNamesList.size(); i++) {
          if(sessionPrefNamesList.get(i).isSelected()){
            sessionPrefNamesList.remove(i);
            i--;
          }
        }
        return null;
    }


    public boolean isSendLoginToken() {
        return sendLoginToken;
    }

    public void setSendLoginToken(boolean sendLoginToken) {
        this.sendLoginToken = sendLoginToken;
    }

    public ListDataModel getSessionPrefNames() {
        return sessionPrefNames;
    }


    /**
     * Always returns null so the entry field renders blank after each request. The value is
     * consumed by the matching setter.
     */
    public String getNewSessionPrefName() {
        return null;
    }

    public void setNewSessionPrefName(String sessionPrefName) {
        // Null or empty input is ignored. Input is also ignored before load has created the list.
        if (null != sessionPrefName && !"".equals(sessionPrefName) && null != sessionPrefNamesList)
            sessionPrefNamesList.add(new StringBean(sessionPrefName));
    }

    public ListDataModel getUserInfoPrefNames() {
        return userInfoPrefNames;
    }


    public String getNewUserInfoPrefName() {
        return null;
    }

    public void setNewUserInfoPrefName(String userInfoPrefName) {
        if (null != userInfoPrefName && !"".equals(userInfoPrefName) && null != userInfoPrefNamesList)
            userInfoPrefNamesList.add(new StringBean(userInfoPrefName));
    }
}
