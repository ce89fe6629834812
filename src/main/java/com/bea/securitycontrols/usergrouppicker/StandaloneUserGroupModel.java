/*
 * Holds one user or group entry for the picker: display name, description (kept in the toolTip
 * field), icon URL, UID, and a positional list of column values that GetElement reads by column
 * index. isEnabled always reports true, whatever setEnabled receives.
 */
package com.bea.securitycontrols.usergrouppicker;

import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.table.IUserGroupModel;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StandaloneUserGroupModel implements IUserGroupModel, Serializable {

    private static IOKLogger logger = OpenControls.GetAJAXLogger(StandaloneUserGroupModel.class); 
    
    private List properties = new ArrayList();
    private String iconUrl = null;
    private String name = null;
    private String toolTip = null;
    private String UID = null;
    
    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * GetElement.
     */
    public void SetElements(ArrayList properties) {
        this.properties = properties;
    }
    
    /**
     * The list starts empty, so any index before SetElements, or past its size, throws
     * IndexOutOfBoundsException.
     */
    public Object GetElement(int index) {
        return this.properties.get(index);
    }
    

    public String getDescription() {
        return toolTip;
    }
    public void setDescription(String toolTip) {
        this.toolTip = toolTip;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    

    public boolean isEnabled() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        
    }



    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }



}
