/*
 * Drives the experience-rules page through its list, editor and page beans to create two rules,
 * then reorders them. Both new rules use the first library condition and the default rule's action
 * value. order() reads the stored rules back through a new rule search and prints them as
 * name:priority, and every check on order compares against that string. The asserted strings show
 * the new rules taking priorities 1 and 2 in creation order, with the default rule moved to 3.
 */
package com.bea.runneradmin;

import static org.junit.Assert.assertEquals;

import com.bea.runneradmin.beans.editors.EditExperienceRuleBean;
import com.bea.runneradmin.beans.lists.ExperienceRuleListBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.experience.ExperienceSearchProperty;
import com.plumtree.runner.experience.IExperienceExpressionSearch;
import com.plumtree.runner.experience.IExperienceRule;
import com.plumtree.runner.experience.IExperienceRuleSearch;
import com.plumtree.runner.rules.IExpression;

import java.util.List;

import org.junit.Test;

/** Experience rules page: two new rules, then the order changed; the default rule stays last. */
public class ExperienceRuleJobTest
{
    private static final String PAGE = "/run/experiences/experiencerules.faces";

    @Test
    public void createRulesAndSaveANewOrder() throws Exception
    {
        final AdminWeb web = new AdminWeb("administrator", "admin");
        final IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
        web.open("exprulespage", PAGE);
        final ExperienceRuleListBean list = (ExperienceRuleListBean) web.bean("exprulelist");
        final EditExperienceRuleBean edit = (EditExperienceRuleBean) web.bean("editexprule");
        final PageBean page = (PageBean) web.bean("exprulespage");
        // On a fresh store the list holds the default rule alone; its checkbox is the disabled one.
        List<?> before = list.getList().getWrappedList();
        // The default rule is taken from the end of the list, where the later order assertions
        // also place it.
        final IExperienceRule defaultRule = (IExperienceRule) before.get(before.size() - 1);
        // The disabled ids must equal this one id with no separator, so the list is expected to
        // hold no other disabled rule at this point.
        assertEquals(String.valueOf(defaultRule.getId()), list.getDisabledIds());
        // A one-element array carries the id out of the lambda, because a lambda can capture only
        // effectively final locals.
        final int[] condition = new int[1];
        web.request("GET", PAGE, () -> {
            IExperienceExpressionSearch library = rm.createExperienceExpressionSearch(null);
            library.addSearchPropertyEquals(ExperienceSearchProperty.EXPRESSION_SHOWN_IN_LIBRARY, Boolean.TRUE);
            // Takes the first expression marked as shown in the library; an empty library throws
            // IndexOutOfBoundsException and fails the test.
            condition[0] = ((IExpression) library.performSearch().get(0)).getId();
        });
        for (final String name : new String[] {"Intranet users", "Partners"})
        {
            // Each rule gets its own POST, and newObject is called first in every pass; the order
            // assertion below confirms that two separate rules were stored.
            web.request("POST", PAGE, () -> {
                edit.newObject();
                edit.setName(name);
                edit.setConditionId(condition[0]);
                // Called only after setConditionId, so it works on the id just set.
                edit.changeCondition();
                // Reuses the default rule's action value, so the test needs no separate action
                // lookup.
                edit.setActionValue(defaultRule.getActionValue());
                edit.save();
            });
            assertEquals("Save successful.", page.getMessagesHeader());
        }
        assertEquals("[Intranet users:1, Partners:2, Default Rule:3]", order(web));

        // Reopened before editing, so rows 0 and 1 are expected to be the two new rules in stored
        // order.
        web.open("exprulespage", PAGE);
        web.request("POST", PAGE, () -> {
            List<?> rows = list.getList().getWrappedList();
            ((IExperienceRule) rows.get(0)).setPriority(9);
            ((IExperienceRule) rows.get(1)).setPriority(1);
            // Intranet users is set to 9 and Partners to 1. The result is Partners:1, Intranet
            // users:2, Default Rule:3, so saved priorities are ranked and renumbered from 1, and
            // the default rule stays last even though 9 is above its 3.
            list.savePriorities();
        });
        assertEquals("Save successful.", page.getMessagesHeader());
        assertEquals("[Partners:1, Intranet users:2, Default Rule:3]", order(web));
    }

    private static String order(AdminWeb web) throws Exception
    {
        // The builder starts with "[", so a length above 1 means an entry has already been written
        // and a separator is needed.
        final StringBuilder sb = new StringBuilder("[");
        web.request("GET", PAGE, () -> {
            IExperienceRuleSearch search = RunnerApplication.INSTANCE.getRunnerManager().createExperienceRuleSearch(null);
            // The asserted strings depend on this search returning rules in priority order.
            for (Object o : search.performSearch())
            {
                IExperienceRule r = (IExperienceRule) o;
                sb.append(sb.length() > 1 ? ", " : "").append(r.getName()).append(':').append(r.getPriority());
            }
        });
        return sb.append(']').toString();
    }
}
