/*
 * Backs the definition section of a rule editor by mirroring a complex expression's
 * sub-expressions as a list of string-keyed maps that the JSF page binds to and edits. load fills
 * that list, and page actions add, delete or refresh entries between requests. save then
 * reconciles the rule's sub-expressions against the list by id and applies the selected logical
 * operator. Each map records a value type, which setConditionValue and setUserTypeName set and
 * getFormattedValue switches on to turn form fields back into stored strings. The user and group
 * picker flow needs renderUserGroupPicker to record editedConditionIdx before a submit handler
 * reads it.
 */
package com.bea.runneradmin.beans.editorsections.rule;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.runneradmin.beans.common.LocalizationStringsBean;
import com.bea.runneradmin.beans.editors.EditRuleBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.model.reference.RunnerGroupPickerModel;
import com.bea.runneradmin.model.reference.RunnerUserPickerModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupModel;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupPickerModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.IExperienceExpression;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.rules.ConditionOperator;
import com.plumtree.runner.rules.IComplexExpression;
import com.plumtree.runner.rules.IConditionType;
import com.plumtree.runner.rules.IConditionTypeManager;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.rules.ISimpleExpression;
import com.plumtree.runner.rules.OperatorLogical;
import com.plumtree.runner.rules.util.TZWeekDay;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.model.ListDataModel;
import javax.faces.model.SelectItem;

public class DefinitionRuleBean implements IEditSectionBean
{
	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService(
	        "Runner Admin UI", DefinitionRuleBean.class);
	/**
	 * Cache of operator choice lists keyed by condition type id as a string, filled lazily by
	 * getOpSelectOptions.
	 */
	private HashMap<String, ArrayList<SelectItem>> operatorSelectors = new HashMap();
	/**
	 * The two logical operator choices, whose values are OperatorLogical type ids as strings so
	 * they round-trip through operatorId.
	 */
	private ArrayList<SelectItem> operatorItems=null;
	/**
	 * The selector lists in this field and the next two stay null until their getters first build
	 * them.
	 */
	private ArrayList<SelectItem> weekDayItems=null;
	private ArrayList<SelectItem> hourItems=null;
	private ArrayList<SelectItem> minuteItems=null;
	/**
	 * The page sets this flag to "true" to ask changeUserType to refresh an entry, and
	 * setUserTypeName resets it to "false".
	 */
	private static final String KEY_USER_TYPE_CHANGED="userTypeChanged";
	private static final String KEY_ID="id";
	private static final String KEY_NAME="name";
	private static final String KEY_OPERATOR="operator";
	private static final String KEY_USER_TYPE_NAME="userTypeName";
	private static final String KEY_COND_TYPE_ID="condTypeId";
	private static final String KEY_VALUE_TYPE="valueType";
	private static final String KEY_USER_TYPE="userType";
	private static final String KEY_COMPLEX="complex";
	private static final String KEY_PICKER_FN_NAME="pickerFunctionName";
	/**
	 * Value type codes stored under KEY_VALUE_TYPE. VALUE_TYPE_BOOLEAN has no case in
	 * getFormattedValue and so takes its default branch.
	 */
	private static final int VALUE_TYPE_TEXT=1;
	private static final int VALUE_TYPE_DATE=2;
	private static final int VALUE_TYPE_RESOURCE=3;
	private static final int VALUE_TYPE_TIME=4;
	private static final int VALUE_TYPE_WEEKDAY=5;
	private static final int VALUE_TYPE_USERTYPE=6;
	private static final int VALUE_TYPE_USERTYPE_PROFILE=7;
	private static final int VALUE_TYPE_BOOLEAN=8;
	
	/**
	 * One map per sub-expression, in the rule's order. It is null until load or setConditions
	 * runs. save matches entries to existing sub-expressions by position, so the relative order of
	 * surviving entries matters.
	 */
	private ArrayList<HashMap<String,Object>> conditions;
	/**
	 * Written by renderUserGroupPicker and read by submitUserGroupPickerValues, so a picker must
	 * be rendered before its submit arrives.
	 */
	private int editedConditionIdx = -1;
	/**
	 * OperatorLogical type id chosen on the page. save applies it only when more than one
	 * sub-expression remains.
	 */
	private int operatorId;
	/**
	 * Holds a condition type id for addSimpleRule and a sub-rule id for addComplexRule.
	 */
	private int newRuleId;
	/**
	 * Only incremented and never reset by load, so temporary ids such as NSR1 and NSR2 are not
	 * reused within one bean.
	 */
	private int newSubRuleCount=0;
	/**
	 * Marks entries that have no persisted sub-expression yet. save tells them apart with indexOf
	 * on this prefix.
	 */
	private static String NEW_SIMPLE_RULE_PREFIX_ID="NSR";
	/**
	 * Set when a date condition is loaded and reset by load; getDisableDatePickerText reads it.
	 */
	private boolean hasDatePicker=false;
	/**
	 * Owning editor. It creates and looks up sub-rules, names the condition type manager accessor
	 * and takes the cyclical-check flag.
	 */
	private EditRuleBean bean;
	
	public DefinitionRuleBean(EditRuleBean bean)
	{
		super();
		this.bean=bean;
		// These belong to this bean, so the labels follow the locale of the request that built
		// the bean.
		operatorSelectors = new HashMap<String, ArrayList<SelectItem>>();
		operatorItems= new ArrayList<SelectItem>();
		// The localization bean is resolved from the current FacesContext, so the bean must be
		// constructed during a JSF request.
		VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		LocalizationStringsBean locBean = (LocalizationStringsBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");
		operatorItems.add(new SelectItem(String.valueOf(OperatorLogical.OR.getOperatorTypeID()), locBean.getANY()));
		operatorItems.add(new SelectItem(String.valueOf(OperatorLogical.AND.getOperatorTypeID()), locBean.getALL()));
	}
	
	/**
	 * Merges the edited list into the rule in two passes. For example, with sub-expressions 10,
	 * 11, 12 and entries "10", "12", "NSR1": 10 matches and is updated, 11 fails to match "12" and
	 * is removed, and 12 matches. The second pass then creates a new sub-expression for NSR1. An
	 * existing id that moved earlier in the list is removed in the first pass and re-added by id
	 * in the second.
	 */
	public void save(IPersistentObject object) throws Exception
    {
        IComplexExpression rule = (IComplexExpression)object;
        // Taken as an array snapshot because the loop removes sub-expressions from the rule's own
        // collection.
        Object[] prevSubRules = rule.getSubExpressions().toArray();
        int conditionsIndex = 0;
        for (int i = 0; i < prevSubRules.length; i++)
        {
        	IExpression subRule = (IExpression)prevSubRules[i];
            // New entries never match here. The prefix test short-circuits before parseInt could
            // see a non-numeric id.
            if (conditionsIndex < conditions.size() && ((String)conditions.get(conditionsIndex).get(KEY_ID)).indexOf(NEW_SIMPLE_RULE_PREFIX_ID) < 0 && subRule.getId() == Integer.parseInt((String)conditions.get(conditionsIndex).get(KEY_ID)))
            {
                HashMap<String, Object> map = conditions.get(conditionsIndex);
                // Complex entries only advance the index, because the map carries no editable
                // fields for them.
                if (!subRule.isComplexExpression())
                {
                    // complex rules are not updated, just removed or added
                	updateSubRule((ISimpleExpression) subRule, map);
                }
                conditionsIndex++;
            }
            else
            {
            	rule.removeSubExpression(subRule);
            }
        }
        
        // apply any new rules
        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // getDeclaredMethod looks only at methods declared on the manager's runtime class. Any
        // reflection failure propagates out of save.
        Method getConditionTypeManagerMethod = rm.getClass().getDeclaredMethod(bean.getGetConditionTypeManagerMethodName());
		IConditionTypeManager cm = (IConditionTypeManager)getConditionTypeManagerMethod.invoke(rm);

		while (conditionsIndex < conditions.size())
        {
            HashMap<String, Object> map = conditions.get(conditionsIndex++);
            String rule_id = (String)map.get(KEY_ID);
			// A new entry must start with the prefix. Every other id is parsed as an existing
			// sub-rule id in the else branch.
			if (rule_id.indexOf(NEW_SIMPLE_RULE_PREFIX_ID) == 0)
            {
                // new simple rule type, add this one
            	IExpression subRule = bean.createSubRule();
                subRule.setName("sub rule");     // map doesn't give us a name
                // Stored as an Integer by loadRule and addSimpleRule, so the cast unboxes it.
                int condTypeId = (Integer)map.get(KEY_COND_TYPE_ID);
                IConditionType condType = cm.getConditionType(condTypeId);
                ((ISimpleExpression)subRule).setConditionType(condType);
                // The condition type must be set first, because updateSubRule reads the operators
                // and formatting from it.
                updateSubRule((ISimpleExpression)subRule, map);
                rule.addSubExpression(subRule);
            }
            else
            {
                // this update existing rule, so ensure that we have it in our list
                int id = Integer.parseInt(rule_id);
                // This path is reached when an entry refers to a sub-rule that was not matched in
                // order in the first pass, or that addComplexRule added.
                IExpression subRule = bean.getSubRule(id);
                rule.addSubExpression(subRule);
                // Asks the editor to check for cycles, since a library rule is being nested inside
                // this one.
                bean.setCheckCyclicalRule(true);
            }
        }

        // now, ensure that the operators are all in sync
        if (rule.getSubExpressions().size() > 1)
        {
            rule.setOperator(OperatorLogical.valueOf(operatorId));
        }
        else
        {
            // With zero or one sub-expression the selected operator has no effect, so OR is
            // stored.
            rule.setOperator(OperatorLogical.OR);
        }
    }

    /**
     * Copies the form map into a simple sub-expression: first the operator, then both value
     * strings.
     */
    private void updateSubRule(ISimpleExpression subRule, HashMap<String, Object> map)
    {
        EnumSet set = subRule.getConditionType().getSupportedConditionOperators();
        if (null == set)
        {
            // conditions without operators are left unchanged
            return;
        }
        Iterator operators = set.iterator();
        while (operators.hasNext())
        {
        	ConditionOperator operator = (ConditionOperator)operators.next();
            // With a single supported operator that operator is taken whatever the map holds.
            // Otherwise the map's operator id must match. An empty operator string makes parseInt
            // throw unless the single-operator test succeeds first. If nothing matches, the
            // operator is left unchanged.
            if (set.size() == 1 || operator.getOperatorTypeID() == Integer.parseInt((String)map.get(KEY_OPERATOR)))
            {
                subRule.setConditionOperator(operator);
                break;
            }
        }
        // getFormattedValue throws on any failure, so save fails and the editor shows the error.
        String value = getFormattedValue(subRule.getConditionType(), map);
        // A null result, as the boolean types produce, is passed straight to the sub-expression.
        subRule.setConditionValueStr(value);
        value = getFormattedValue2(subRule.getConditionType(), map);
        subRule.setConditionValue2Str(value);
    }

    /**
     * Rebuilds the condition list from the rule and resets hasDatePicker. newSubRuleCount is kept,
     * so temporary ids continue from their previous value.
     */
    public void load(IPersistentObject object)
    {
    	hasDatePicker=false;
        conditions = new ArrayList<HashMap<String,Object>>();
        IComplexExpression rule = (IComplexExpression)object;
        Iterator subRules = rule.getSubExpressions().iterator();
        while (subRules.hasNext())
        {
            loadRule((IExpression)subRules.next());
        }
        // Defaults to OR, which is then overwritten when the rule has an operator.
        operatorId = OperatorLogical.OR.getOperatorTypeID();
        OperatorLogical op = rule.getOperator();
        if (null != op)
        {
            operatorId = op.getOperatorTypeID();
        }
    }
    /**
     * Turns one sub-expression into a map. Library-shown expressions become complex entries with
     * only id and name, and all others are read as simple expressions with type, operator and
     * values.
     */
    private void loadRule(IExpression rule)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_ID, String.valueOf(rule.getId()));
        // The cast assumes every sub-expression also implements IExperienceExpression. The library
        // flag, not isComplexExpression, decides the entry kind here.
        if (((IExperienceExpression)rule).getShownInLibrary())
        {
            // complex rule
            map.put(KEY_COMPLEX, true);
            map.put(KEY_NAME, rule.getName());
        }
        else
        {
            // we have a simple rule

            // this currently assumes that we have just one condition per rule
        	ISimpleExpression simpleRule = (ISimpleExpression)rule;
            IConditionType type = simpleRule.getConditionType();
			ConditionOperator operator = simpleRule.getConditionOperator();

            map.put(KEY_COMPLEX, false);
            map.put(KEY_COND_TYPE_ID, type.getConditionTypeID());
			map.put(KEY_NAME, getConditionTypeName(type.getConditionTypeID()));
            // The options list is shared through operatorSelectors by every entry of the same
            // condition type.
            map.put("options", getOpSelectOptions(type));
            if (null != operator)
            {
                // Stored as a string to match the SelectItem values built in getOpSelectOptions.
                // It is absent when the expression has no operator.
                map.put(KEY_OPERATOR, String.valueOf(operator.getOperatorTypeID()));
            }

            // now pull up the value (which is displayed in different ways, depending on the condition type)
            setConditionValue(type, simpleRule.getConditionValueStr(), map);
            if (null != simpleRule.getConditionValue2Str() && !simpleRule.getConditionValue2Str().equals(""))
            {
                // between conditions use two value entries
                map.put("value2", simpleRule.getConditionValue2Str());
            }
        }
        conditions.add(map);
    }
    
    /**
     * Builds the localized operator choices for a condition type and caches them by type id. Types
     * without operators cache an empty list. The cache belongs to this bean.
     */
    private Object getOpSelectOptions(IConditionType type)
    {
        ArrayList<SelectItem> selectOptions = operatorSelectors.get(String.valueOf(type.getConditionTypeID()));
        if (null == selectOptions)
        {
        	selectOptions = new ArrayList<SelectItem>();
            EnumSet set = type.getSupportedConditionOperators();
            if (null != set)
            {
            	int typeID = type.getConditionTypeID();
                Iterator operators = set.iterator();
                VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
        		LocalizationStringsBean locBean = (LocalizationStringsBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");
                while (operators.hasNext())
                {
                	SelectItem op = new SelectItem();
                	ConditionOperator operator = (ConditionOperator)operators.next();
                    String locOperatorName = null;
                    
                    // An operator with no case below keeps a null label.
                    switch(operator)
                    {
                    	case EQUAL:
                    		// browser type and locale conditions
                    		if(typeID == 5 || typeID == 6) 
                    		{
                    			locOperatorName = locBean.getMatches();	
                    		}
							else 
							{
								locOperatorName = locBean.getIs_equal_to();
							}
                    		break;
                       	case NOT_EQUAL:
                       		locOperatorName = locBean.getIs_not_equal_to();
                       		break;
                       	case GREATER_THAN:
                       		locOperatorName = locBean.getIs_greater_than();
                       		break;
                       	case GREATER_THAN_OR_EQUAL:
                       		locOperatorName = locBean.getIs_greater_than_or_equal_to();
                       		break;
                       	case LESS_THAN:
                       		locOperatorName = locBean.getIs_less_than();
                       		break;
                       	case LESS_THAN_OR_EQUAL:
                       		locOperatorName = locBean.getIs_less_than_or_equal_to();
                       		break;
                       	case BETWEEN:
                       		locOperatorName = locBean.getIs_between();
                       		break;
                    }
                    
                    op.setLabel(locOperatorName);
                    // The value is the operator type id as a string, the same form loadRule stores
                    // under KEY_OPERATOR and updateSubRule parses.
                    op.setValue(String.valueOf(operator.getOperatorTypeID()));
                    selectOptions.add(op);
                }
            }
            operatorSelectors.put(String.valueOf(type.getConditionTypeID()), selectOptions);
        }
        return selectOptions;
    }
    
	/**
	 * Maps condition type ids to localized display names, with the generic simple-rule label for
	 * any unlisted id. For example, 3 yields the day-of-week label and 1000 the always-false
	 * label.
	 */
	private String getConditionTypeName(int conditionTypeId) 
	{
		
		VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		LocalizationStringsBean locBean = (LocalizationStringsBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");
		switch(conditionTypeId)
		{
			case 1:
			{
				return locBean.getClientIPRule();
			}
			case 5:
			{
				return locBean.getBrowserRule();
			}
			case 6:
			{
				return locBean.getLocaleRule();
			}
			case 2:
			{
				return locBean.getTimeRule();
			}
			case 3:  
			{
				return locBean.getDayofWeekRule();
			}
			case 4:	
			{
				return locBean.getDateRule();
			}
			case 7:
			{
				return locBean.getResourceRule();
			}
			case 8:
			{
				return locBean.getUser_Rule();
			}
			case 9:
			{
				return locBean.getGroup_Membership_Rule();
			}
			case 10: 
			{
				return locBean.getUser_Property_Rule();
			}
			case 11:
			{
				return locBean.getSecure_Connection();
			}

			case 12: 
			{
				return locBean.getNon_Secure_Connection();
			}
			
			case 1000:
			{
				return locBean.getAlways_False();
			}
			
			case 1001:
			{
				return locBean.getAlways_True();
			}
			
			default: {return locBean.getSimpleRule();}
		}
	}
    /**
     * Converts a stored condition string into the form fields the page shows and records the value
     * type that getFormattedValue later switches on.
     */
    private void setConditionValue(IConditionType type, String value, HashMap<String,Object> map)
    {
        switch (type.getConditionTypeID())
        {
            case 2:
            {
            	// time condition
            	map.put(KEY_VALUE_TYPE, VALUE_TYPE_TIME);
                // With an empty value, hour, min and ampm are left unset, so formatting later
                // fails inside its try and the save fails.
                if (null != value && !value.equals(""))
                {
                	Calendar cal = (Calendar)type.convertFromString(value);
                    // Calendar.HOUR runs from 0 to 11. So 1 PM is stored as hour "1" with ampm
                    // "1", and noon as hour "0", which getHourItems labels "12".
                    map.put("hour", String.valueOf(cal.get(Calendar.HOUR)));
                    map.put("min", String.valueOf(cal.get(Calendar.MINUTE)));
                    map.put("ampm", String.valueOf(cal.get(Calendar.AM_PM)));
                }
                break;
            }
            case 4:
            {
            	// date condition
            	map.put(KEY_VALUE_TYPE, VALUE_TYPE_DATE);
            	Calendar cal;
                if (null != value && !value.equals(""))
                {
                	cal = (Calendar)type.convertFromString(value);
                }
                else
                {
                    cal = new GregorianCalendar();
                }
                // set the time of day to 1 AM
                cal.set(Calendar.HOUR_OF_DAY, 1);
                // Wrapped in XPDateTime for the date picker control. getFormattedValue unwraps it
                // the same way.
                map.put("value", new XPDateTime(cal.getTime()));
                // Makes getDisableDatePickerText queue its script on the next render.
                hasDatePicker=true;
                break;
            }
            case 3:
            {
            	// day of week condition
            	map.put(KEY_VALUE_TYPE, VALUE_TYPE_WEEKDAY);
            	TZWeekDay weekDay;
            	// A null value takes the else branch. Any exception there is logged and replaced
            	// by the same fixed default string.
            	if("".equals(value))
            	{
            		weekDay = (TZWeekDay)type.convertFromString("MON-0800");
            	}
            	else
            	{
            		try
            		{
            			weekDay = (TZWeekDay)type.convertFromString(value);
            		}
            		catch(Exception e)
            		{
            			logger.Error(e, "DefinitionRuleBean:setConditionValue Could not set the week day: " + value);
            			weekDay = (TZWeekDay)type.convertFromString("MON-0800");
            		}
            	}
                // Stored as a string, the form the week day selector's item values use.
                map.put("value",String.valueOf(weekDay.getDayOfWeek()));
                break;
            }            
            case 8:
            case 9:
            case 10:
            {
            	// user, group membership and user profile conditions
                map.put("value", value);
                // No value type is set here. setUserTypeName supplies it, so if that method fails
                // before its switch, the entry has no value type and getFormattedValue throws on
                // save.
                map.put(KEY_USER_TYPE, type.getConditionTypeID());
                setUserTypeName(map);
                break;
            }
			case 7:
			{
				// resource condition
            	map.put(KEY_VALUE_TYPE, VALUE_TYPE_RESOURCE);
                map.put("value", value);
                // Fills resourceName for display and clears the resourceChanged flag.
                setResourceName(map);
                break;
			}
			case 1000:
			case 1001:
			case 11:
			case 12:
			{
				// These conditions carry no value. getFormattedValue returns the missing "value"
				// entry as null through its default branch.
				map.put(KEY_VALUE_TYPE, VALUE_TYPE_BOOLEAN);
                break;
			}
            default:
            {
            	// IP address, browser type, locale and any other plain text condition
            	map.put(KEY_VALUE_TYPE, VALUE_TYPE_TEXT);
                map.put("value", value);
                break;
            }
        }
    }

    /**
     * Turns the form map back into the condition's stored string. Any exception, including a
     * missing value type, is logged and thrown on.
     */
    private String getFormattedValue(IConditionType type, HashMap<String,Object> map)
    {
        try
        {
        	// Unboxing throws when no value type was set. The catch below logs that case and
        	// rethrows it.
        	int valueType = (Integer) map.get(KEY_VALUE_TYPE);
        	switch(valueType)
        	{
        		case VALUE_TYPE_DATE:
        			{
        	        	// The whole date and time of the picked XPDateTime is kept, including the
        	        	// 1 AM hour that setConditionValue set.
        	        	Calendar cal = new GregorianCalendar();
        	            Date result = ((XPDateTime)map.get("value")).GetUnderlyingObject();
        	            cal.setTime(result);
        	            return type.convertToString(cal);

        			}
        		case VALUE_TYPE_TIME:
        			{
        	        	// Starts from the current moment and overwrites only hour, minute and
        	        	// AM/PM. The date and seconds come from now, so hour "1", min "30", ampm
        	        	// "1" becomes 13:30 today.
        	        	Calendar cal = Calendar.getInstance();
        	        	cal.set(Calendar.HOUR, Integer.parseInt((String)map.get("hour")));
        	        	cal.set(Calendar.MINUTE, Integer.parseInt((String)map.get("min")));
        	        	cal.set(Calendar.AM_PM, Integer.parseInt((String)map.get("ampm")));
        	            return type.convertToString(cal);
        			}
        		case VALUE_TYPE_WEEKDAY:
        			{
        	        	TZWeekDay weekDay = new TZWeekDay();                
        	            weekDay.setDayOfWeek(Integer.parseInt((String)map.get("value")));
        	            return type.convertToString(weekDay);
        			}
        		case VALUE_TYPE_USERTYPE:
        			{
        				// Uses the same second argument that setUserTypeName passes for lookups: 1
        				// for group membership (type 9) and 0 otherwise.
        				return UUIDHelper.convertToUUID((String)map.get("value"), Integer.valueOf(9).equals(map.get(KEY_USER_TYPE)) ? 1 : 0).getUUIDString();
        			}
        		case VALUE_TYPE_USERTYPE_PROFILE:
        			{
        				// Profile values are stored as names.
        				return (String)map.get("value");
        			}
        		case VALUE_TYPE_TEXT:
        			{
        				return (String)map.get("value");
        			}
        		default:
        			{
        				// Resource and boolean entries land here. A resource keeps its id string,
        				// and a boolean entry yields null.
        				return (String)map.get("value");
        			}
        	}


        }
        catch (Exception e)
        {
            logger.Error(e, "DefinitionRuleBean:getFormattedValue Could not format value: " + map.get("value"));
            throw e;
        }
    }

    /**
     * Returns the optional second value, used by between conditions. Unlike getFormattedValue, a
     * failure, which can only come from a missing value type, is logged and turned into null.
     */
    private String getFormattedValue2(IConditionType type, HashMap<String,Object> map)
    {
        try
        {
        	int valueType = (Integer) map.get(KEY_VALUE_TYPE);
        	switch(valueType)
        	{
        		case VALUE_TYPE_TEXT:
        			{
    					return (String)map.get("value2");
        			}       			
        		default:
        			{
        				return (String)map.get("value2");
        			}
        	}


        }
        catch (Exception e)
        {
            logger.Error(e, "DefinitionRuleBean:getFormattedValue2 Could not format value: " + map.get("value2"));
        }
        return null;
    }


	public ListDataModel getConditions()
	{
		// A new ListDataModel over the same list on each call. Row data are the maps themselves,
		// so page bindings write into conditions.
		return new ListDataModel(conditions);
	}

	public void setConditions(ArrayList<HashMap<String,Object>> conditions) 
	{
		this.conditions = conditions;
	}

	public ArrayList<SelectItem> getOperatorItems() 
	{
		return operatorItems;
	}

	/**
	 * This setter replaces this bean's list only.
	 */
	public void setOperatorItems(ArrayList<SelectItem> operatorItems) 
	{
		this.operatorItems = operatorItems;
	}

	/**
	 * Built once per bean with the labels of its first caller; unlike operatorItems, the constructor
	 * does not reset it. Values are Calendar constants, so Sunday is "1" and Monday is "2".
	 */
	public ArrayList<SelectItem> getWeekDayItems()
	{
		if(null==weekDayItems)
		{
			VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
			LocalizationStringsBean locBean = (LocalizationStringsBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");
			weekDayItems = new ArrayList<SelectItem>();
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.MONDAY), locBean.getMonday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.TUESDAY), locBean.getTuesday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.WEDNESDAY), locBean.getWednesday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.THURSDAY), locBean.getThursday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.FRIDAY), locBean.getFriday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.SATURDAY), locBean.getSaturday()));
			weekDayItems.add(new SelectItem(String.valueOf(Calendar.SUNDAY), locBean.getSunday()));
		}
		return weekDayItems;
	}

	public void setWeekDayItems(ArrayList<SelectItem> weekDayItems) 
	{
		this.weekDayItems = weekDayItems;
	}
	/**
	 * Twelve choices with values 0 to 11 to match Calendar.HOUR. Value 0 is labelled "12", values
	 * 1 to 9 are padded to "01" through "09", and 10 and 11 stay as they are. The labels are not
	 * localized.
	 */
	public ArrayList<SelectItem> getHourItems() {
		if(null==hourItems)
		{
			hourItems = new ArrayList<SelectItem>();
			for(int i=0; i<12; i++)
			{
				if(i<10)
				{
					if(i==0)
					{
						hourItems.add(new SelectItem(String.valueOf(i), "12"));
					}
					else
					{
						hourItems.add(new SelectItem(String.valueOf(i), "0"+ String.valueOf(i)));
					}
				}
				else
				{
					hourItems.add(new SelectItem(String.valueOf(i), String.valueOf(i)));
				}
			}
		}
		return hourItems;
	}

	public void setHourItems(ArrayList<SelectItem> hourItems) 
	{
		this.hourItems = hourItems;
	}

	public ArrayList<SelectItem> getMinuteItems() 
	{
		if(null==minuteItems)
		{
			minuteItems = new ArrayList<SelectItem>();
			// Twelve choices in steps of five, 0 through 55, with labels below 10 padded, as in
			// "00" and "05".
			for(int i=0; i<60; i+=5)
			{
				if(i<10)
				{
					minuteItems.add(new SelectItem(String.valueOf(i), "0"+ String.valueOf(i)));
				}
				else
				{
					minuteItems.add(new SelectItem(String.valueOf(i), String.valueOf(i)));
				}
			}
		}
		return minuteItems;
	}

	public void setMinuteItems(ArrayList<SelectItem> minuteItems) 
	{
		this.minuteItems = minuteItems;
	}

	public int getOperatorId() 
	{
		return operatorId;
	}

	public void setOperatorId(int operatorId) 
	{
		this.operatorId = operatorId;
	}
	
	public int getNewRuleId() 
	{
		return newRuleId;
	}

	public void setNewRuleId(int newRuleId) 
	{
		this.newRuleId = newRuleId;
	}

	/**
	 * Throws if called before load or setConditions, since conditions starts null.
	 */
	public int getConditionSize()
	{
		return conditions.size();
	}

	public void setConditionSize(int conditionSize) 
	{
		// no-op; the size is derived from the conditions
	}
	
	/**
	 * Action method. It refreshes only the first entry the page flagged with resourceChanged
	 * "true". Returning null keeps JSF on the same view.
	 */
	public String changeResource()
	{
		for(int i=0; i < conditions.size(); i++)
		{
			HashMap<String,Object> map = conditions.get(i);
			String changed = (String)map.get("resourceChanged");
			if(null!=changed && changed.equals("true"))
			{
			    setResourceName(map);
				break;
			}
		}
		return null;
	}
	
	/**
	 * Looks up the resource as the current user sees it and stores its name. A null or empty id
	 * leaves the map untouched. A non-numeric id or a failed lookup is logged, and the flag keeps
	 * its old value.
	 */
	public void setResourceName(HashMap<String,Object> map)
	{
        try
        {
            String resourceId = (String)map.get("value");
        	if(null!=resourceId && !resourceId.equals(""))
        	{ 
            	int rId = Integer.parseInt(resourceId);

            	IRunnerResource resource = RunnerApplication.INSTANCE.getRunnerManager().
            	    getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), rId);
            	map.put("resourceName", resource.getName());
            	map.put("resourceChanged", "false");
        	}
        }
        catch (Exception e)
        {
            logger.Error(e, "DefinitionRuleBean:setResourceName Could not set resource name for id: " + map.get("value"));
        }		
	}
	
	/**
	 * Same pattern as changeResource, for user, group and profile entries flagged through
	 * KEY_USER_TYPE_CHANGED.
	 */
	public String changeUserType()
	{
		for(int i=0; i < conditions.size(); i++)
		{
			HashMap<String,Object> map = conditions.get(i);
			String changed = (String)map.get(KEY_USER_TYPE_CHANGED);
			if(null!=changed && changed.equals("true"))
			{
			    setUserTypeName(map);
				break;
			}
		}
		return null;
	}
	
	/**
	 * Sets the display name, picker script name and value type for user-type entries. A user or
	 * group that is not found leaves any earlier name in place. Any exception is logged and skips
	 * the flag reset.
	 */
	public void setUserTypeName(HashMap<String,Object> map)
	{
        try
        {
        	String value = (String)map.get("value");
            ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
            // The entry's user type is its condition type id, stored by setConditionValue. An id
            // other than 8, 9 or 10 matches no case, and only the flag is reset.
            int userType = (Integer)map.get(KEY_USER_TYPE);
            switch(userType)
            {
            case 8:
            	{
            		// user condition
                	if(null!=value && !value.equals(""))
                	{ 
    	               IUserManager um = session.getUserManager();
    	               IUser user = um.findUserByUuid(UUIDHelper.convertToUUID(value, 0), null);
    	               if (null != user)
    	               {    	               
    	            	   map.put(KEY_USER_TYPE_NAME, user.getDisplayName());
    	               }
                	}
                	map.put(KEY_PICKER_FN_NAME, "pickUser()");
                	map.put(KEY_VALUE_TYPE, VALUE_TYPE_USERTYPE);
                	break;
            	}
            case 9:
            	{
            		// group membership condition
                	if(null!=value && !value.equals(""))
                	{ 
   		               IGroupManager gm = session.getGroupManager();
    		           IGroup group = gm.findGroupByUuid(UUIDHelper.convertToUUID(value, 1), null);
    		           if (null != group)
    		           {
    		               map.put(KEY_USER_TYPE_NAME, group.getDisplayName());
    		           }
                	}
                	map.put(KEY_PICKER_FN_NAME, "pickGroup()");
                	map.put(KEY_VALUE_TYPE, VALUE_TYPE_USERTYPE);
                	break;
            	}
            case 10:
            	{
            		// user profile condition
            		if (null != value && !value.equals(""))
        			{
            			// Profile conditions store the name itself, so it is shown unchanged.
            			map.put(KEY_USER_TYPE_NAME, value);
        			}
            		map.put(KEY_PICKER_FN_NAME, "pickUserProfile()");
            		map.put(KEY_VALUE_TYPE, VALUE_TYPE_USERTYPE_PROFILE);
                	break;
            	}
            }
            // Reset even when nothing was looked up, so the same entry is not picked up again by
            // changeUserType.
            map.put(KEY_USER_TYPE_CHANGED, "false");
        }
        catch (Exception e)
        {
            logger.Error(e, "DefinitionRuleBean:setUserTypeName Could not set user type name for id: " + map.get("value"));
        }		
	}
	
	/**
	 * Deletes a subrule from the condition list.
	 */
	public String deleteSubRule()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		// Ids are compared as strings, so both persisted ids like "12" and temporary ones like
		// "NSR3" work. Only the list changes; the rule itself changes at save.
		String id = (String)context.getExternalContext().getRequestParameterMap().get("conditionId");

		if (null != id && !id.equals(""))
		{
			for (int i = 0; i < conditions.size(); i++)
			{
				HashMap<String, Object> map = conditions.get(i);
				if (id.equals(map.get(KEY_ID)))
				{
					conditions.remove(i);
					break;
				}
			}
		}
		return null;
	}
	
	/**
	 * Adds a new simple rule to the condition list.
	 */
	public String addSimpleRule()
	{
		IConditionTypeManager cm=null;
		try
		{
			IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
	        Method getConditionTypeManagerMethod = rm.getClass().getDeclaredMethod(bean.getGetConditionTypeManagerMethodName());
	        cm = (IConditionTypeManager)getConditionTypeManagerMethod.invoke(rm);
			
		}
		catch(Exception e)
		{
			logger.Error(e, "DefinitionRuleBean:addSimpleRule Could not add simple rule of type: " + newRuleId);
			return null;
		}
		// Incremented before use, so the first new entry is NSR1.
		newSubRuleCount++;
		IConditionType type = cm.getConditionType(newRuleId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_ID, NEW_SIMPLE_RULE_PREFIX_ID+newSubRuleCount);
        map.put(KEY_COMPLEX, false);
        map.put(KEY_COND_TYPE_ID, type.getConditionTypeID());
		map.put(KEY_NAME, getConditionTypeName(type.getConditionTypeID()));
        map.put("options", getOpSelectOptions(type));
        // The empty operator matches no option until the user picks one. With several supported
        // operators, updateSubRule cannot parse it.
        map.put(KEY_OPERATOR, "");
        // The empty value makes date entries start from today and weekday entries from the fixed
        // default.
        setConditionValue(type,"", map);
        conditions.add(map);
		return null;
	}
	
	/**
	 * Adds a new complex rule to the condition list.
	 */
	public String addComplexRule()
	{
    	IExpression subRule = bean.getSubRule(newRuleId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_ID, String.valueOf(newRuleId));
        map.put(KEY_COMPLEX, true);
        map.put(KEY_NAME, subRule.getName());
        conditions.add(map);
		return null;
	}
	
    /**
     * Called as a value getter for its side effect. While a date condition is loaded it queues a
     * script on the Ajax response, and the empty result renders nothing.
     */
    public String getDisableDatePickerText()
    {	
    	if(hasDatePicker)
    	{
    		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
    		response.AddJavaScriptEval("disableDatePickerTexts()");
    	}
    	return "";
    }
    
    
    /**
     * Opens the user or group picker for the entry whose button was pressed and records that entry
     * in editedConditionIdx for the later submit. The region refresh is queued even when no picker
     * is found.
     */
    public void renderUserGroupPicker(ActiveButton btn)
    {
    	// getConditionIndex returns -1 when the index cannot be parsed, and conditions.get then
    	// throws.
    	editedConditionIdx = getConditionIndex(btn);
		HashMap<String, Object> condition = conditions.get(editedConditionIdx);
    	int conditionType = (Integer)condition.get(KEY_COND_TYPE_ID); 
    	
    	FacesContext facesContext = FacesContext.getCurrentInstance();
    	VariableResolver vr = facesContext.getApplication().getVariableResolver();
    	XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse();
    	
		UIComponent pickerComponent = findUserGroupPicker(conditionType);
		Object pickerModel = null;
		String dialogOpenJS = null;
		// Only types 8 and 9 have a picker model. Profile entries (type 10) reach the error
		// branch.
		if (conditionType == 8)
		{
			pickerModel = (RunnerUserPickerModel)vr.resolveVariable(facesContext, "userpickermodel");	
			dialogOpenJS = "userPickerDialog.open();";
		}
		else if (conditionType == 9)
		{
			pickerModel= (RunnerGroupPickerModel)vr.resolveVariable(facesContext, "grouppickermodel");
			dialogOpenJS = "groupPickerDialog.open();";
		}
		if (pickerComponent != null && pickerModel != null)
		{
			IXPList selectedItems = ((StandaloneUserGroupPickerModel)pickerModel).getSelectedItemData();
			// Clears any earlier selection so the dialog opens empty. The cleared list is set back
			// on the model.
			selectedItems.Clear();
			((StandaloneUserGroupPickerModel)pickerModel).setSelectedItemData(selectedItems);
    		
    		pickerComponent.setRendered(true);
    		
    		response.AddJavaScriptEval(dialogOpenJS);
		}
		else
		{
    		logger.Error("Could not find appropriate picker for condition type " + conditionType);
		}
		
		response.AddRefresh("editorRegion");
    }
    
    
    public void onActivateUserGroupPickerSubmit(ActiveButton btn)
    {
    	System.out.println("DefinitionRuleBean.submitUserGroupPickerValues(" + btn.getClientId() + ")");
    	// The button id prefix alone selects the user picker; any other id means the group picker.
    	boolean isUserPicker = btn.getId().startsWith("user");
    	submitUserGroupPickerValues(isUserPicker);
    }
    
    
    /**
     * Hides the picker and closes its dialog without touching any condition.
     */
    public void onActivateUserGroupPickerCancel(ActiveButton btn)
    {
    	boolean isUserPicker = btn.getId().startsWith("user");
    	FacesContext facesContext = FacesContext.getCurrentInstance();
		UIComponent pickerComponent;
		String pickerDialog;
    	if (isUserPicker)
    	{
    		pickerComponent = findUserGroupPicker(8);
    		pickerDialog = "userPickerDialog";
    	}
    	else
    	{
    		pickerComponent = findUserGroupPicker(9);
    		pickerDialog = "groupPickerDialog";
    	}
		pickerComponent.setRendered(false);
		
		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse();
		response.AddJavaScriptEval(pickerDialog + ".close();");
    }
    
    
	/**
	 * Copies the first selected principal into the entry recorded by renderUserGroupPicker.
	 * Further selections are ignored. With nothing selected, the entry is unchanged, and the
	 * dialog is still hidden and closed.
	 */
	private void submitUserGroupPickerValues(boolean isUser)
	{
    	FacesContext facesContext = FacesContext.getCurrentInstance();
		VariableResolver vr = facesContext.getApplication().getVariableResolver();
		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(facesContext).GetAjaxResponse();
		Object pickerModel;
		String pickerDialog;

		if (isUser)
		{
			pickerModel = (RunnerUserPickerModel)vr.resolveVariable(facesContext, "userpickermodel");		
    		pickerDialog = "userPickerDialog";
		}
    	else
    	{
    		pickerModel = (RunnerGroupPickerModel)vr.resolveVariable(facesContext, "grouppickermodel");		
    		pickerDialog = "groupPickerDialog";
    	} 
		
		IXPList selectedItems = ((StandaloneUserGroupPickerModel)pickerModel).getSelectedItemData();
		HashMap<String, Object> condition = conditions.get(editedConditionIdx);
		
		if (selectedItems.GetSize() > 0)
		{
			StandaloneUserGroupModel selectedPrincipal = (StandaloneUserGroupModel)selectedItems.GetElement(0);
			condition.put(KEY_USER_TYPE_NAME, selectedPrincipal.getName());
			// The security control uid is converted to a UUID string, which getFormattedValue
			// converts again on save.
			condition.put("value", UUIDHelper.convertFromSecurityControlUid(selectedPrincipal.getUID()).getUUIDString());
			condition.put(KEY_VALUE_TYPE, VALUE_TYPE_USERTYPE);
			
            // schedule setting dirty on the editor
            response.AddJavaScriptEval("if (typeof(setDirtyTrue_dirtyEditor) != 'undefined') { setDirtyTrue_dirtyEditor(); }");

            response.AddRefresh("editorRegion");
		}
    	// The component comes from the edited entry's condition type, not from isUser. The two
    	// match only when the button and the entry agree.
    	UIComponent pickerComponent = findUserGroupPicker((Integer)condition.get(KEY_COND_TYPE_ID));
		pickerComponent.setRendered(false);

		response.AddJavaScriptEval(pickerDialog + ".close();");
	}
	
	
	/**
	 * Finds the picker by absolute component id. Any condition type other than 8 or 9 yields null.
	 */
	private UIComponent findUserGroupPicker(int conditionType)
	{
		UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
		UIComponent pickerComponent = null;
		// 8 is the user condition, 9 the group membership condition
		if (conditionType == 8)
		{
			pickerComponent = viewRoot.findComponent("editorForm:_definitionpage:userPicker");
		}
		else if (conditionType == 9)
		{
			pickerComponent = viewRoot.findComponent("editorForm:_definitionpage:groupPicker");
		}
		return pickerComponent;
	}

	/**
	 * Takes the segment between the last two underscores of the button's client id. For example,
	 * "a_2_btn" gives "2". Only the integer parse is guarded: a client id without an underscore
	 * makes substring throw before the try.
	 */
	private int getConditionIndex(ActiveButton btn)
	{
		String clientIdDelim = "_";
		int conditionIdx = -1;
		String clientId = btn.getClientId();
		int endIndex = clientId.lastIndexOf(clientIdDelim);
		int beginIndex = clientId.substring(0, endIndex).lastIndexOf(clientIdDelim) + 1;
		String strConditionIdx = clientId.substring(beginIndex, endIndex);
		try
		{
			conditionIdx = Integer.valueOf(strConditionIdx);
		}
		catch (Exception e)
		{
			logger.Error("Could not determine condition index from button id: " + clientId);
		}
		
		return conditionIdx;
	}
}
