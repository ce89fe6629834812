// Stand-in for the proxy runtime's management API: a stored-object search.
package com.plumtree.runner.resource;

/** Filters, order and paging of a search over stored objects. */
public interface IRunnerSearch
{
    /** The number of matching rows, paging left aside. */
    int getCount();

    /** Keeps rows whose property matches the SQL LIKE pattern ('%' any text, '_' one character), case ignored. */
    void addSearchPropertyLike(RunnerSearchProperty property, String pattern);

    void addSearchPropertyEquals(RunnerSearchProperty property, Object value);

    void addOrderProperty(RunnerSearchProperty property, Boolean ascending);

    /** Rows from start (0 based), at most rowCount of them (all when rowCount < 1). */
    void setSearchBoundary(int start, int rowCount);
}
