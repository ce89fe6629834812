// Stand-in for the proxy runtime's management API: a pagelet parameter.
package com.plumtree.runner.pagelets;

/** A parameter a pagelet takes. */
public interface IPageletParameter
{
    int getId();

    String getName();

    String getType();

    boolean getIsMandatory();

    String getDescription();
}
