/*
 * Holds the editor state for a policy's rules as a list of PolicyRuleInfoBean rows and moves that
 * state between the page and an IPolicy. load rebuilds the rows from the policy's rules and
 * carries over which rules were shown before. The value-change listeners each parse a
 * "ruleId##payload" string, find the row with that id, edit its users, groups or rules, and then
 * refresh that row's model. save writes every row back to the policy and deletes any stored rule
 * that no row returned. The row list is the shared state, so load must run before the listeners or
 * save can see the policy.
 */
package com.bea.runneradmin.beans.editorsections.policies;

import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.rules.IComplexExpression;
import com.plumtree.runner.rules.IExpression;
import com.plumtree.runner.rules.ISimpleExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIInput;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.ListDataModel;

/**
 * Policy Rule tab
 */
public class PolicyRuleInfoManager
{
    /**
     * Rows in display order; load clears and refills this same list, and getpolicyRulesInfoBeans
     * wraps it for the table.
     */
    private List<PolicyRuleInfoBean> policyRulesInfoBeans = new ArrayList<PolicyRuleInfoBean>();
    /**
     * Only load sets this, to true, and only when the policy returns a null rule set.
     */
    private boolean noRolesAssociated;
    /**
     * Id of the row that removePolicyRuleInfoBean deletes; the page sets it before that action
     * runs, and load resets it to null.
     */
    private String  deletePolicyRuleID;
    
    /**
     * Counts rows added through addPolicyRuleInfoBean since the last load, which resets it to
     * zero.
     */
    private int count_new_rules = 0 ; 

    public void load(IPolicy _policy)
    {
        deletePolicyRuleID = null;
        count_new_rules = 0 ;
        
        // Ids of the rows currently shown are collected before the clear below, because the clear
        // drops the old rows and their rendered flags.
        HashSet<Integer> renderedRules = new HashSet<Integer>();
        for(PolicyRuleInfoBean ruleInfo : policyRulesInfoBeans)
        {
            if(ruleInfo.isRendered())
                renderedRules.add(ruleInfo.getPolicyRule().getId());
        }
        
        policyRulesInfoBeans.clear();

        Set<IPolicyRule> _policy_rules = _policy.getRules();

        // A null rule set leaves the list empty and sets noRolesAssociated.
        if (_policy_rules != null)
        {
            for (IPolicyRule _rule : _policy_rules)
            {
                PolicyRuleInfoBean ruleInfoBean = new PolicyRuleInfoBean( _rule);
                
                // keep the rendered state of rules that were shown before
                if(renderedRules.contains(_rule.getId()))
                    ruleInfoBean.setRendered(true);
                
                policyRulesInfoBeans.add(ruleInfoBean );
            }
        }
        else
        {
            noRolesAssociated = true;
        }
    }

    public void addUsersAndGroups(ValueChangeEvent event)
    {
        String _val = (String) event.getNewValue();
        // The new value must have the form "ruleId##ids". For "7##u1;g2" the rule id is "7" and
        // the ids are "u1" and "g2". Without "##", indexOf gives -1 and substring throws.
        String _policy_rule_id = _val.substring(0, _val.indexOf("##"));
        String _ids = _val.substring(_val.indexOf("##") + 2);

        PolicyRuleInfoBean _policy_rule = null;
        _policy_rule = getPolicyRuleById(_policy_rule_id);

        // An id that matches no row is ignored, and no model is refreshed.
        if (_policy_rule != null)
        {
            String[] _split_ids = _ids.split(";");
            if ((_ids != null) && (_split_ids.length > 0))
            {
                for (int i = 0; i < _split_ids.length; i++)
                    _policy_rule.addUserOrGroup(_split_ids[i]);
            }

            // Refreshing after the adds lets the row's users-and-groups table show the new
            // entries.
            _policy_rule.updateUsersAndGroupsModel();
        }
    }

    public void deleteUsersAndGroups(ValueChangeEvent event)
    {
        // Uses the same "ruleId##id" form as addUsersAndGroups, but the part after "##" is a
        // single id, so "7##u1" removes only u1 from row 7.
        String _val = (String) event.getNewValue();

        String _policy_rule_id = _val.substring(0, _val.indexOf("##"));
        String _id = _val.substring(_val.indexOf("##") + 2);

        PolicyRuleInfoBean _policy_rule = null;
        _policy_rule = getPolicyRuleById(_policy_rule_id);
        if (_policy_rule != null)
        {
            _policy_rule.removeUserOrGroup(_id);
            _policy_rule.updateUsersAndGroupsModel();
        }
    }

    /**
     * Searches the rows in order and returns the first one whose id equals the given string, or
     * null if none does. Each row's id must be non-null, since equals is called on it.
     */
    private PolicyRuleInfoBean getPolicyRuleById(String id)
    {
        PolicyRuleInfoBean _return = null;

        for (PolicyRuleInfoBean _policy_rule : this.policyRulesInfoBeans)
        {
            if (_policy_rule.getPolicyRuleId().equals(id))
            {
                _return = _policy_rule;
                break;
            }
        }

        return _return;
    }

    public void addRules(ValueChangeEvent event)
    {
        String _val = (String) event.getNewValue();
        // Parsed the same way as addUsersAndGroups; each ";"-separated id is passed to the row's
        // addRule as a string.
        String _policy_rule_id = _val.substring(0, _val.indexOf("##"));
        String _ids = _val.substring(_val.indexOf("##") + 2);

        PolicyRuleInfoBean _policy_rule = null;

        _policy_rule = getPolicyRuleById(_policy_rule_id);

        if (_policy_rule != null)
        {
            String[] _split_ids = _ids.split(";");
            if ((_ids != null) && (_split_ids.length > 0))
            {
                for (int i = 0; i < _split_ids.length; i++)
                {
                    _policy_rule.addRule(_split_ids[i]);
                }
            }
            _policy_rule.updateRulesModel();
        }
    }

    public void deleteRules(ValueChangeEvent event)
    {
        String _val = (String) event.getNewValue();
        String _policy_rule_id = _val.substring(0, _val.indexOf("##"));
        String _id = _val.substring(_val.indexOf("##") + 2);

        PolicyRuleInfoBean _policy_rule = null;
        _policy_rule = getPolicyRuleById(_policy_rule_id);

        if (_policy_rule != null)
        {
            // Rule ids must be numeric here. For "7##12", rule 12 is removed from row 7. A
            // non-numeric part such as "7##abc" leaves ruleId at -1, so nothing is removed and the
            // model is not refreshed.
            int ruleId = -1;
            try
            {
                ruleId = Integer.parseInt(_id);
            }
            catch (Exception e)
            {
            }

            if (ruleId > -1)
            {
                _policy_rule.removeRule(ruleId);
                _policy_rule.updateRulesModel();
            }
        }
    }

    /**
     * Deletes the first row whose id equals deletePolicyRuleID, if there is one. Returning null as
     * a JSF action outcome keeps the current view.
     */
    public String removePolicyRuleInfoBean()
    {
        String _val = this.deletePolicyRuleID;
        PolicyRuleInfoBean _to_remove = null;

        for (PolicyRuleInfoBean _policy_rule_info_bean : policyRulesInfoBeans)
        {

            if (_policy_rule_info_bean.getPolicyRuleId().equals(_val))
            {
                _to_remove = _policy_rule_info_bean;
                break;
            }
        }

        if (_to_remove != null)
            policyRulesInfoBeans.remove(_to_remove);

        return null;
    }
    
    /**
     * Description-add a policy rule bean
     * 
     */
    public void addPolicyRuleInfoBean( )
    {
        // The cast picks the ActionEvent overload; a bare null would match both that and the
        // PolicyRuleInfoBean overload and would not compile.
        addPolicyRuleInfoBean(( ActionEvent) null);
    }
    
    /**
     * Description-add a policy rule bean
     * 
     * @param event
     */
    public void addPolicyRuleInfoBean(ActionEvent event)
    {
        // New rows start rendered so that the page shows them right away.
        PolicyRuleInfoBean newPolicyBean = new PolicyRuleInfoBean();
        newPolicyBean.setRendered(true);
        addPolicyRuleInfoBean(newPolicyBean);
    }
    
    /**
     * Description-add the given policy rule bean and count it as new
     * 
     * @param newPolicy
     */
    public void addPolicyRuleInfoBean(PolicyRuleInfoBean  newPolicy)
        {
                // The row is appended at the end, so new rows follow the loaded ones.
                policyRulesInfoBeans.add(newPolicy);
                count_new_rules++ ;
        }
    
    /**
     * Description-policy Rule Role/user mapping
     * 
     * @param event
     */
    public void valueChangeListener(ValueChangeEvent event)
    {
        if (event.getNewValue() == null)
        {
            return;
        }

        UIInput source = (UIInput) event.getSource();

        if (!(event.getNewValue().equals("") || source.getId().equals("_new_role_mapping")
                    && event.getNewValue().equals("-1")))
        {

        }
    }

    /**
     * Compares the stored rules with the rows by id. For example, stored rules 3 and 4, with rows
     * that save rules 3 and 9, leave rule 4 in the map; rule 4 is then taken out of the policy's
     * rule set and deleted. Each row saves before the leftover pass, so a row for a new rule
     * creates that rule first.
     */
    public void save(IPolicy policy)
    {
        HashMap<String, IPolicyRule> _old_rules_map = new HashMap<String ,IPolicyRule>() ;
        Set<IPolicyRule> _old_rules =  policy.getRules() ;
        
        for(IPolicyRule _old_rule:_old_rules)
        {
            // Keys are string ids so they can be matched against the ids of the rules the rows
            // return.
            _old_rules_map.put( String.valueOf(_old_rule.getId()), _old_rule) ;
        } 
        
        for (PolicyRuleInfoBean _policy_rule_bean : policyRulesInfoBeans )
        {
            // Each row saves into the policy and returns the rule it wrote. The returned id is
            // taken off the map, so that rule is kept.
            IPolicyRule _rule = _policy_rule_bean.save(policy);
            
            if(_old_rules_map.containsKey(String.valueOf(_rule.getId())))
                _old_rules_map.remove(String.valueOf(_rule.getId()));
        }
        
         
        // What remains are stored rules that no row returned.
        Collection<IPolicyRule> _removes = _old_rules_map.values() ;
        if(_removes!=null)
        {
            Iterator<IPolicyRule> _removes_iter = _removes.iterator() ;
            while(_removes_iter.hasNext())
            {
                IPolicyRule policyRule = _removes_iter.next() ;
                policy.getRules().remove(policyRule) ;
                // The rule is first detached from the policy's rule set and then deleted itself.
                policyRule.delete() ;
            }
            
        }
    }

    /**
     * @return Returns the noRolesAssociated.
     */
    public boolean isNoRolesAssociated()
    {
        return noRolesAssociated;
    }

    /**
     * @param noRolesAssociated
     *            The noRolesAssociated to set.
     */
    public void setNoRolesAssociated(boolean noRolesAssociated)
    {
        this.noRolesAssociated = noRolesAssociated;
    }

    /**
     * @return Returns the policyRules.
     */
    public ListDataModel getpolicyRulesInfoBeans()
    {
        // A new ListDataModel is built around the live row list on each call, so the table sees
        // rows added or removed since the last call.
        return new ListDataModel(this.policyRulesInfoBeans);
    }

    /**
     * @param policyRulesInfoBeans
     *            The policyRulesInfoBeans to set.
     */
    public void setpolicyRulesInfoBeans(List<PolicyRuleInfoBean> policyRulesInfoBeans)
    {
        // Replaces the list outright; a later load clears and refills whatever list is set here.
        this.policyRulesInfoBeans = policyRulesInfoBeans;
    }

    /**
     * @return Returns the deletePolicyRuleID.
     */
    public String getDeletePolicyRuleID()
    {
        return deletePolicyRuleID;
    }

    /**
     * @param deletePolicyRuleID
     *            The deletePolicyRuleID to set.
     */
    public void setDeletePolicyRuleID(String deletePolicyRuleID)
    {
        this.deletePolicyRuleID = deletePolicyRuleID;
    }
    /**
     * Check if there is a rule without any users or groups.
     *
     * @return True if there is such a rule
     */
    public boolean hasAnonymousPolicy()
    {
        // Returns true at the first row whose users-and-groups list is empty; with no rows the
        // result is false.
        boolean result = false;
        
        for(PolicyRuleInfoBean ruleInfo : policyRulesInfoBeans)
        {
            if(ruleInfo.getUsersAndGroupsList().isEmpty())
            {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * recursively find if there is a rule by user or group
     *
     * @param expression
     * @return true if the expression contains by user or group rule
     */
    private boolean hasUserOrGroupRule(IExpression expression)
    {
        if (expression.isComplexExpression())
        {
            Set<? extends IExpression> subExpressions = ((IComplexExpression) expression).getSubExpressions();
            for (IExpression sub : subExpressions)
            {
                if (hasUserOrGroupRule(sub))
                    return true;
            }
        }
        else
        {
            int conditionType = ((ISimpleExpression) expression).getConditionType().getConditionTypeID();
            
            // 8 and 9 are the user and group condition types
            if(8 != conditionType && 9 != conditionType)
            {
                return false;
            }
            else
                return true;
        }

        return false;
    }
}
