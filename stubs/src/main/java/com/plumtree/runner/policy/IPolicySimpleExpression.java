// Stand-in for the proxy runtime's management API: a simple policy condition.
package com.plumtree.runner.policy;

import java.util.Date;

import com.plumtree.runner.rules.ISimpleExpression;

/** One policy condition. */
public interface IPolicySimpleExpression extends IPolicyExpression, ISimpleExpression
{
    void setCreated(Date date);

    void setLastModified(Date date);

    void setIsPublished(boolean published);

    void setShownInLibrary(boolean shown);
}
