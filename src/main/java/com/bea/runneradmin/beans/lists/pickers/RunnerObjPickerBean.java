package com.bea.runneradmin.beans.lists.pickers;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.lists.RunnerListBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.Filter;
import com.bea.uiframework.jsf.model.IListModel;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.resource.RunnerSearchProperty;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Picker over a list model. It keeps the chosen ids as one "; "-separated string and their display
 * names in selectedNameList.
 */
public class RunnerObjPickerBean extends RunnerListBean {

    /**
     * The TreeSet keeps names sorted and drops repeats, so display names always come out in
     * alphabetical order.
     */
    protected TreeSet<String> selectedNameList = new TreeSet<String>();

    //this is the string displayed in text description area
    protected String selectedIds = null;
    protected Class listModelClass;

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", RunnerObjPickerBean.class);

    protected RunnerSearchProperty[] extraColumnLookups = null;
    protected Filter[] extraFilters = null;


    /**
     * Fill columnList and columnLookup with column info
     */
    protected void createColumnVars() {

        // Only "Name" is shown as a column. "ID" is still put in the lookup so rows can be matched
        // by id.
        columnList = new String[]{"Name"};
        columnLookup = new HashMap<String, RunnerSearchProperty>();
        columnLookup.put("Name", RunnerSearchProperty.NAME);
        columnLookup.put("ID", RunnerSearchProperty.ID);
        if (null != extraColumnLookups) {
            for (RunnerSearchProperty prop : extraColumnLookups) {
                columnLookup.put(prop.getPropertyName(), prop);
            }
        }

    }

    /**
     * Fill model with model for the list
     */
    @Override
    protected void createListModel() throws Exception {
        //Now build model object
        createColumnVars();

        // listModelClass must have a public (String[], Map, X) constructor, where X is the first
        // interface the runner manager's class implements. Otherwise the reflection exception
        // leaves createListModel.
        Constructor listModelConstructor = listModelClass.getConstructor(String[].class, Map.class, RunnerApplication.INSTANCE.getRunnerManager().getClass().getInterfaces()[0]);
        model = (IListModel) listModelConstructor.newInstance(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());

        if (null != extraFilters) {
            for (Filter filter : extraFilters) {
                model.addFilter(filter);
            }
        }
    }

    public String getSelectedDisplayNames() {

        // On any request other than POST, the cached names are dropped. A fresh popup or a
        // back/forward page view then starts with nothing selected.
        if (selectedNameList.size() > 0 && !isPost()) {
            //cached memory - since this is a popup
            selectedNameList.clear();
        }

        StringBuffer buffer = new StringBuffer();

        //join the selected display names
        for (String name : selectedNameList) {
            if (buffer.length() > 0) buffer.append("; ");
            buffer.append(name);
        }

        return buffer.toString();
    }

    public void setSelectedDisplayNames(String selectedResources) {
        //Do nothing, but this is here since setSelectedDisplayNames is a bound pair with getSelectedDisplayNames
    }


    public String getSelectedIds() {

        // Same reset as for names, but the result becomes "" rather than null. A null value stays
        // null.
        if (selectedIds != null && selectedIds.length() > 0 && !isPost()) {
            //cached memory - since this is a popup
            selectedIds = "";
        }
        return selectedIds;
    }

    //selectedIds = id1; id2; id2; etc
    public void setSelectedIds(String selectedIds) {

        String[] ids = null;
        if (selectedIds != null && selectedIds.length() > 0) {
            // Splitting on ";" and trimming accepts both "a;b" and "a; b". An id with no entry in
            // the select map makes parseInt fail; that id is logged and skipped.
            ids = selectedIds.split(";");

            String id = null;
            //select these resources
            for (int i = 0; i < ids.length; i++) {
                id = ids[i].trim();
                try {
                    Map map = model.getSelectMap();
                    String row = (String) map.get(id);
                    model.setRowIndex(Integer.parseInt(row));
                    id = String.valueOf(model.getColumnData(RunnerSearchProperty.NAME.getPropertyName()));

                    selectedNameList.add(id);
                } catch (Exception e) {
                    //TODO: localize
                    logger.Error(e, "RunnerObjPickerBean:setSelectedIds Could not select object with id: " + id);
                }
            }
        }

        // The given string is stored as-is, even when some ids could not be resolved to names.
        this.selectedIds = selectedIds;
    }


    /**
     * Check for a POST request so we can clear the cache for forward-backward button presses
     */
    protected boolean isPost() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
        // The method name is compared case-insensitively.
        return (request.getMethod().toLowerCase().equals("post"));
    }

    /**
     * Must be overridden by subclasses
     */
    protected String getBackingBeanName() {
        return null;
    }

    /**
     * Must be overridden by subclasses
     */
    @Override
    protected boolean deleteObject(String objectID) throws Exception {
        return false;
    }

    /**
     * When user selects an item, it invokes this method
     *
     * @return null
     */
    public String selectItem() {
        addNewSelectedItems();

        if (null != this.selectedIds && !this.selectedIds.equals("")) {
            XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
            // Only runs when something is selected. The 1 ms timeout queues the client-side submit
            // to run after the current script finishes.
            response.AddJavaScriptEval("setTimeout('submitSelectedValues()',1);");
        }

        return null;
    }

    /**
     * User selected items are moved to a text display area
     * this method calls setSelectedIds to store the merged, sorted ids
     *
     * @return null
     */
    public String addNewSelectedItems() {

        String oldSelectedItems;
        // Calling the getter clears stale ids on a non-POST request, so old and new selections
        // only merge within a POST.
        oldSelectedItems = this.getSelectedIds();

        String columnName = getSelectedColumnName();
        String idColumnName = getSelectedIdName();

        Map map = model.getSelectMap();
        // With no rows checked, the current selection is left untouched.
        if (null == map || map.size() == 0) {
            return null;
        }

        String[] oldItemList = null;

        if (oldSelectedItems != null && oldSelectedItems.length() > 0) {
            oldItemList = oldSelectedItems.split(";");
        }

        // The array holds the old ids followed by one slot per checked row. Unused slots are
        // filled with "" further down.
        int index = (oldItemList != null) ? oldItemList.length : 0;
        //get selected list of ids

        String[] itemList = new String[index + map.size()];
        for (int i = 0; oldItemList != null && i < oldItemList.length; i++) {
            itemList[i] = oldItemList[i].trim();
        }

        String itemName = null;
        String rowNumberS = null;
        int rowNumber = -1;

        Iterator it = map.keySet().iterator();

        for (; it.hasNext(); ) {
            oldSelectedItems = (String) it.next();
            //get the row of the item (resource or column)
            rowNumberS = (String) map.get(oldSelectedItems);
            try {
                // Select-map values are row numbers held as strings. A key whose value does not
                // parse is skipped.
                rowNumber = (Integer.valueOf(rowNumberS)).intValue();
            } catch (Exception exc) {
                //invalid id/key?
                continue;
            }

            model.setRowIndex(rowNumber);


            itemName = String.valueOf(model.getColumnData(columnName));

            // The row's selection-column value must equal the map key. Only then is the id-column
            // value added and index advanced.
            if (itemName != null && itemName.equals(oldSelectedItems)) {
                //add this item only if the column name matches with add id. This can be useful
                //when there are multiple search strings and both search results are getting combined into one.
                //consider a search for all Resources named A or B
                //in that case Resource A should not be added when Name->B is to be selected (and vice versa)
                itemList[index] = String.valueOf(model.getColumnData(idColumnName));
                index++;
            }

        }


        if (index < 1) {
            //nothing selected
            return null;
        }

        //clean up - make sure there are no nulls in array
        for (int i = index; i < itemList.length; i++) {
            // Arrays.sort throws on null elements. The "" fillers sort first and are skipped when
            // joining.
            itemList[i] = "";
        }

        //now sort out array
        Arrays.sort(itemList);

        StringBuffer tmpSB = new StringBuffer();
        oldSelectedItems = null;

        for (int i = 0; i < itemList.length; i++) {
            // After sorting, repeats sit next to each other, so comparing with the previous item
            // removes them. Example: old "b; a" plus checked "a" and "c" gives "a; b; c".
            if (itemList[i] != null && !itemList[i].equals("") && !itemList[i].equals(oldSelectedItems)) {
                oldSelectedItems = itemList[i];
                //add these items to oldSelected items, which would be
                //populated to the screen
                if (tmpSB.length() > 0)
                    tmpSB.append("; ");
                tmpSB.append(oldSelectedItems);
            }
        }

        // setSelectedIds also resolves the merged ids into display names. Names already in the
        // TreeSet are not added twice.
        this.setSelectedIds(tmpSB.toString());

        //reset the items in the map
        model.resetSelectMap();

        return null;
    }


    /**
     * By default the stored id comes from the same column that is matched against the select-map
     * key.
     */
    protected String getSelectedIdName() {
        return getSelectedColumnName();
    }

    protected String getSelectedColumnName() {
        return RunnerSearchProperty.ID.getPropertyName();
    }

    public void setListModelClass(Class listModelClass) {
        this.listModelClass = listModelClass;
    }

    public void setExtraColumnLookups(RunnerSearchProperty[] extraColumnLookups) {
        this.extraColumnLookups = extraColumnLookups;
    }

    public void setExtraFilters(Filter[] extraFilters) {
        this.extraFilters = extraFilters;
    }


}
