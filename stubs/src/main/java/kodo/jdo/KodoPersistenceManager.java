/*
 * Stands in for the kodo.* JDO layer's persistence manager type: a javax.jdo PersistenceManager
 * that can also attach a detached copy. Instances come from KodoJDOHelper.
 */
package kodo.jdo;

import javax.jdo.PersistenceManager;

public interface KodoPersistenceManager extends PersistenceManager
{
    /** Attaches a detached instance (and what it reaches) and returns the managed copy. */
    Object attachCopy(Object detached, boolean makeTransactional);
}
