/*
 * Stands in for the connection pool library's pool type: a javax.sql.DataSource handed out by
 * PoolManagerFactory.
 */
package com.plumtree.connectionpool.pool;

import javax.sql.DataSource;

public interface PoolManager extends DataSource
{
}
