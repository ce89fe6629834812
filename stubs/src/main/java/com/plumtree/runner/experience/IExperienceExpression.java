// Stand-in for the proxy runtime's management API: an experience rule expression.
package com.plumtree.runner.experience;

import com.plumtree.runner.rules.IExpression;

/** Library flags of a rule expression (both flavours). */
public interface IExperienceExpression extends IExpression
{
    boolean getIsPublished();

    void setIsPublished(boolean published);

    /** True for rule-library entries. */
    boolean getShownInLibrary();

    void setShownInLibrary(boolean shown);
}
