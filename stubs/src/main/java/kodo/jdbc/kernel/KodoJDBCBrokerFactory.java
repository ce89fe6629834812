/*
 * Stands in for the kodo.* JDBC broker factory: the OpenJPA 1.2 JDBC broker factory, built
 * from a configuration the caller has already filled.
 */
package kodo.jdbc.kernel;

import org.apache.openjpa.jdbc.conf.JDBCConfiguration;
import org.apache.openjpa.jdbc.kernel.JDBCBrokerFactory;
import org.apache.openjpa.kernel.BrokerFactory;

public class KodoJDBCBrokerFactory extends JDBCBrokerFactory
{
    public KodoJDBCBrokerFactory(JDBCConfiguration conf)
    {
        super(conf);
    }

    public static BrokerFactory getInstance(JDBCConfiguration conf)
    {
        return new KodoJDBCBrokerFactory(conf);
    }
}
