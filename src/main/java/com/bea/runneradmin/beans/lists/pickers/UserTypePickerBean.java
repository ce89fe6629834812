package com.bea.runneradmin.beans.lists.pickers;

import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.SortFilter;
import com.plumtree.openkernel.log.IOKLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Picker over users and groups whose rows carry UUID, Name, type and ControlID columns. The list
 * model is built through the configured class's single String[] constructor and sorted by Name
 * ascending. A selection is matched on ControlID but stored as UUID, and incoming IDs are
 * converted to control IDs before they are looked up in the select map.
 */
public class UserTypePickerBean extends RunnerObjPickerBean {

    protected boolean displayTypeColumn;
    protected String title;

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", UserTypePickerBean.class);


    @Override

    protected void createListModel() throws Exception {

        String[] columnList = {"UUID", "Name", "type", "ControlID"};
        //Now build model object
        Constructor listModelConstructor = listModelClass.getConstructor(String[].class);
        // The column array is wrapped in an Object[] so the varargs newInstance passes it as one
        // argument instead of spreading its elements.
        model = (IListModel) listModelConstructor.newInstance(new Object[]{columnList});
        //Now sort
        SortFilter sortFilter = new SortFilter(new String[]{"Name"}, new Boolean(true));
        model.addFilter(sortFilter);
    }


    //selectedIds = controlID1; controlID2; controlID2; etc
    @Override
    public void setSelectedIds(String selectedIds) {

        String[] ids = null;
        if (selectedIds != null && selectedIds.length() > 0) {
            ids = selectedIds.split(";");
            String id = null;

            //select these resources
            for (int i = 0; i < ids.length; i++) {
                id = ids[i].trim();
                try {
                    Map map = model.getSelectMap();
                    // The select map is keyed by control ID; if the converted ID is missing, row
                    // is null, parseInt throws, and that ID is logged and skipped.
                    String row = (String) map.get(UUIDHelper.convertToControlID(id));
                    model.setRowIndex(Integer.parseInt(row));
                    id = String.valueOf(model.getColumnData("name"));
                    selectedNameList.add(id);
                } catch (Exception e) {
                    //TODO: localize
                    logger.Error(e, "UserTypePickerBean:setSelectedIds Could not select object with id: " + id);
                }
            }
        }

        // Only null clears the collected names; an empty string leaves them as they were.
        if (selectedIds == null) {
            selectedNameList.clear();
        }

        this.selectedIds = selectedIds;
    }

    @Override

    protected String getSelectedColumnName() {
        // addNewSelectedItems keeps a selected key only when it equals this column of its row.
        return "ControlID";
    }

    @Override

    protected String getSelectedIdName() {
        // The value stored in selectedIds for each match comes from this column.
        return "UUID";
    }

    public boolean isDisplayTypeColumn() {
        return displayTypeColumn;
    }

    public void setDisplayTypeColumn(boolean displayTypeColumn) {
        this.displayTypeColumn = displayTypeColumn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        // Reads the model's current row; "User" and "Group" get their own labels and any other
        // value, null included, is shown as a user profile.
        HashMap oneMap = (HashMap) model.getRowData(false);
        String type = (String) oneMap.get("type");

        if ("User".equals(type)) {
            return this.pageBean.getLocalizationBean().getUser();
        } else if ("Group".equals(type)) {
            return this.pageBean.getLocalizationBean().getGroup();
        } else
            return this.pageBean.getLocalizationBean().getUser_Profile();

    }


}
