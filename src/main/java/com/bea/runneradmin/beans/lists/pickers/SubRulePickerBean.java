/*
 * Fills three parallel lists of rule types for a picker page. When the bean is initialised, it
 * calls the runner manager method whose name was set through setGetConditionTypeManagerMethodName,
 * which returns a condition type manager. The condition types from that manager are dealt in turn
 * into the three lists, one select item per type. Each item's value is the type ID as text and its
 * label is a localized name. The method name must be set before init runs; otherwise the lookup
 * fails, the error is logged and all three lists stay empty.
 */
package com.bea.runneradmin.beans.lists.pickers;

import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.rules.IConditionType;
import com.plumtree.runner.rules.IConditionTypeManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class SubRulePickerBean extends RunnerObjPickerBean {


    /**
     * Three columns of the same type list; together they hold every condition type once, in the
     * manager's order read across the columns.
     */
    private ArrayList<SelectItem> simpleRuleTypes1 = null;
    private ArrayList<SelectItem> simpleRuleTypes2 = null;
    private ArrayList<SelectItem> simpleRuleTypes3 = null;


    /**
     * Name of a no-argument method on the runner manager's concrete class that returns an
     * IConditionTypeManager; it is read only by prepareSimpleRuleTypes.
     */
    protected String getConditionTypeManagerMethodName = null;

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", SubRulePickerBean.class);

    @Override
    public void init(PageBean bean) {
        // The parent init must run first because getConditionTypeName reads labels through
        // pageBean.
        super.init(bean);
        prepareSimpleRuleTypes();
    }


    public void prepareSimpleRuleTypes() {
        // Fresh lists are built on every call, so calling this again rebuilds the columns rather
        // than appending duplicates.
        simpleRuleTypes1 = new ArrayList<SelectItem>();
        simpleRuleTypes2 = new ArrayList<SelectItem>();
        simpleRuleTypes3 = new ArrayList<SelectItem>();

        IConditionTypeManager cm = null;

        try {
            IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();

            // the condition type manager getter is configured by name
            Method getConditionTypeManagerMethod = rm.getClass().getDeclaredMethod(getConditionTypeManagerMethodName);
            cm = (IConditionTypeManager) getConditionTypeManagerMethod.invoke(rm);
        } catch (Exception e) {
            logger.Error(e, "SubRulePickerBean:prepareSimpleRuleTypes Unexpected error occured while trying to get the list of simple rules.");
        }

        // When the lookup failed, cm stays null and the lists are left empty rather than null, so
        // the getters still return usable lists.
        if (null != cm) {
            List<IConditionType> types = cm.getConditionTypes();
            for (int i = 0; i < types.size(); i++) {
                IConditionType type = types.get(i);
                // With seven types, indices 0, 3 and 6 go to the first list, 1 and 4 to the
                // second, and 2 and 5 to the third.
                if (i % 3 == 0) {
                    simpleRuleTypes1.add(new SelectItem(String.valueOf(type.getConditionTypeID()), getConditionTypeName(type.getConditionTypeID())));
                } else if (i % 3 == 1) {
                    simpleRuleTypes2.add(new SelectItem(String.valueOf(type.getConditionTypeID()), getConditionTypeName(type.getConditionTypeID())));
                } else {
                    simpleRuleTypes3.add(new SelectItem(String.valueOf(type.getConditionTypeID()), getConditionTypeName(type.getConditionTypeID())));
                }
            }

        }

    }

    public ArrayList<SelectItem> getSimpleRuleTypes1() {
        return simpleRuleTypes1;
    }

    public void setSimpleRuleTypes1(ArrayList<SelectItem> simpleRuleTypes1) {
        this.simpleRuleTypes1 = simpleRuleTypes1;
    }

    public ArrayList<SelectItem> getSimpleRuleTypes2() {
        return simpleRuleTypes2;
    }

    public void setSimpleRuleTypes2(ArrayList<SelectItem> simpleRuleTypes2) {
        this.simpleRuleTypes2 = simpleRuleTypes2;
    }


    public ArrayList<SelectItem> getSimpleRuleTypes3() {
        return simpleRuleTypes3;
    }

    public void setSimpleRuleTypes3(ArrayList<SelectItem> simpleRuleTypes3) {
        this.simpleRuleTypes3 = simpleRuleTypes3;
    }

    /**
     * Maps a condition type ID to its localized label; any ID not listed falls through to the
     * generic simple rule label.
     */
    private String getConditionTypeName(int conditionTypeId) {
        LocalizationStringsBean locBean = pageBean.getLocalizationBean();
        switch (conditionTypeId) {
            case 1:
                return locBean.getClientIPRule();
            case 2:
                return locBean.getTimeRule();
            case 3:
                return locBean.getDayofWeekRule();
            case 4:
                return locBean.getDateRule();
            case 5:
                return locBean.getBrowserRule();
            case 6:
                return locBean.getLocaleRule();
            case 7:
                return locBean.getResourceRule();
            case 8:
                return locBean.getUser_Rule();
            case 9:
                return locBean.getGroup_Membership_Rule();
            case 10:
                return locBean.getUser_Property_Rule();
            case 11:
                return locBean.getSecure_Connection();
            case 12:
                return locBean.getNon_Secure_Connection();
            case 1000:
                return locBean.getAlways_False();
            case 1001:
                return locBean.getAlways_True();
            default:
                return locBean.getSimpleRule();
        }
    }

    /* Setter of property: getConditionTypeManagerMethodName */
    public void setGetConditionTypeManagerMethodName(String getConditionTypeManagerMethodName) {
        this.getConditionTypeManagerMethodName = getConditionTypeManagerMethodName;
    }
}
