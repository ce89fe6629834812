/*
 * Tests a resource's authorization policy through the policies page. The resource is created with
 * its policy named so the "hr*" search finds it. ids holds the policy id, the resource's first
 * role id and the always-true expression id, in that order, and later steps use them. Through the
 * editor, an unnamed rule is refused, then a named rule with that role, a group and the
 * always-true context rule is saved and audited. The rule is then reloaded, renamed and finally
 * removed. policy() reads the stored policy for each check.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.runneradmin.beans.editors.EditPolicyBean;
import com.bea.runneradmin.beans.editorsections.policies.PolicyIdentityExpressionInfoBean;
import com.bea.runneradmin.beans.editorsections.policies.PolicyRuleInfoBean;
import com.bea.runneradmin.beans.lists.PolicyListBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyExpression;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.resource.IResourceRole;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.List;

import org.junit.Test;

/** Policies page: a resource's policy gets a rule (a group, a context rule), is searched, edited, and the rule removed. */
public class PolicyJobTest
{
    private static final String PAGE = "/run/policies/policies.faces";
    private static final String GROUP = "093674F6-6F88-40D0-B128-4BC47ABE6E94"; // "Resource Managers" of the security seed

    @Test
    public void addEditAndRemoveAPolicyRule() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        final IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        // ids[0] is the policy, ids[1] the first role and ids[2] the always-true expression.
        final int[] ids = new int[3];
        web.request("POST", "/run/resources/resources.faces", () -> {
            IRunnerResource r = rm.createResource(null, "en");
            r.setName("HR Portal");
            r.getAuthorizationPolicy().setName("HR Portal");
            r.save();
            ids[0] = r.getAuthorizationPolicy().getId();
            ids[1] = r.getRoles().get(0).getId();
            // The always-true expression is the one later added as the rule's context rule.
            ids[2] = rm.getAlwaysTrueExpression(null).getId();
        });
        web.open("policiespage", PAGE);
        final PolicyListBean list = (PolicyListBean) web.bean("policylist");
        final EditPolicyBean edit = (EditPolicyBean) web.bean("editpolicy");
        final PageBean page = (PageBean) web.bean("policiespage");
        final List<?>[] rows = new List<?>[1];
        web.request("POST", PAGE, () -> {
            // The lowercase pattern matches "HR Portal", so the search is case-insensitive here.
            list.setSearchValue("hr*");
            list.performSearch();
            list.getList().setPageInfo(0, 10);
            list.getList().load(true);
            rows[0] = list.getList().getWrappedList();
        });
        assertEquals(1, rows[0].size());
        assertEquals(ids[0], ((IPolicy) rows[0].get(0)).getId());

        // A rule without a name is refused.
        web.request("POST", PAGE, () -> {
            // addPolicyRuleInfoBean adds an empty rule; saving it is refused, and the stored
            // policy keeps no rules.
            edit.setPolicyId(ids[0]);
            edit.load();
            edit.getPolicyRuleInfo().addPolicyRuleInfoBean();
            edit.save();
        });
        assertEquals("[Every policy rule needs a name.]", page.getMessagesListModel().toString());
        assertEquals(0, policy(web, ids[0]).getRules().size());

        // The audit size is recorded first, so the entry at this index is the one written by the
        // next save.
        int audit = AdminWeb.AUDIT.size();
        web.request("POST", PAGE, () -> {
            // load re-reads a policy with no stored rules, so the rule added next is at index 0.
            edit.load();
            edit.getPolicyRuleInfo().addPolicyRuleInfoBean();
            PolicyRuleInfoBean rule = rule(edit, 0);
            rule.setName("Staff");
            rule.setRoleId(ids[1]);
            // The add succeeds for the group constant, and the reload below shows it as Resource
            // Managers.
            assertTrue(rule.addUserOrGroup(GROUP));
            rule.addRule(String.valueOf(ids[2]));
            edit.save();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        // The audit line is also the assertion message, so a failure shows what was logged.
        assertTrue(AdminWeb.AUDIT.get(audit), AdminWeb.AUDIT.get(audit).contains(" updated Policy "));
        web.request("POST", PAGE, () -> {
            edit.load();
            PolicyRuleInfoBean rule = rule(edit, 0);
            assertEquals("Staff", rule.getName());
            assertEquals(ids[1], rule.getRoleId());
            PolicyIdentityExpressionInfoBean group = (PolicyIdentityExpressionInfoBean) rule.getUsersAndGroupsList().get(0);
            assertEquals("Resource Managers", group.getPrincipal_name());
            rule.setName("All staff");
            edit.save();
        });
        // The policy holds exactly one rule here, so the first element from the iterator is that
        // rule.
        IPolicyRule stored = policy(web, ids[0]).getRules().iterator().next();
        assertEquals("All staff", stored.getName());
        assertEquals(ids[1], stored.getRole().getId());
        // The context rule is stored as the first sub-expression of the rule's environment
        // expression.
        assertEquals(ids[2], ((IPolicyExpression) stored.getEnvironmentSubExpression().getSubExpressions().iterator().next()).getId());

        web.request("POST", PAGE, () -> {
            edit.load();
            // The rule to delete is chosen by its policy rule id before removal, and save stores
            // the removal.
            edit.getPolicyRuleInfo().setDeletePolicyRuleID(rule(edit, 0).getPolicyRuleId());
            edit.getPolicyRuleInfo().removePolicyRuleInfoBean();
            edit.save();
        });
        assertEquals(0, policy(web, ids[0]).getRules().size());
    }

    private static PolicyRuleInfoBean rule(EditPolicyBean edit, int i)
    {
        // The rules model wraps a List, and i indexes it in display order.
        return (PolicyRuleInfoBean) ((List<?>) edit.getPolicyRuleInfo().getpolicyRulesInfoBeans().getWrappedData()).get(i);
    }

    private static IPolicy policy(AdminWeb web, final int id) throws Exception
    {
        final IPolicy[] p = new IPolicy[1];
        web.request("GET", PAGE, () -> {
            p[0] = RunnerApplication.INSTANCE.getRunnerManager().getPolicy(null, id);
            // size() is called only to read the rules inside the request; its result is discarded.
            p[0].getRules().size();
        });
        return p[0];
    }
}
