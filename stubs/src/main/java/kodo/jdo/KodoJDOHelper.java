/*
 * Stands in for the kodo.* JDO helper: javax.jdo facades over the OpenJPA 1.2 kernel.
 * The factory, persistence manager, query and transaction are java.lang.reflect.Proxy objects
 * that serve the members listed below and throw JDOUnsupportedOptionException for the rest.
 * JDOQL filters are turned into JPQL (paths, ==, !=, &&, ||, <, <=, >, >=, !, literals,
 * implicit :parameters bound in order of first appearance, String.indexOf); the
 * "javax.jdo.query.SQL" language runs SQL with ? parameters.
 */
package kodo.jdo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;

import org.apache.openjpa.kernel.Broker;
import org.apache.openjpa.kernel.BrokerFactory;
import org.apache.openjpa.kernel.QueryLanguages;
import org.apache.openjpa.kernel.jpql.JPQLParser;
import org.apache.openjpa.meta.ClassMetaData;

public class KodoJDOHelper
{
    /** The language name of SQL queries in javax.jdo. */
    public static final String SQL = "javax.jdo.query.SQL";

    private static final Object PM_KEY = KodoPersistenceManager.class;

    public static PersistenceManagerFactory toPersistenceManagerFactory(final BrokerFactory factory)
    {
        return (PersistenceManagerFactory) proxy(PersistenceManagerFactory.class, new Handler()
        {
            Object call(String name, Object[] args)
            {
                if (name.equals("getPersistenceManager") && args.length == 0)
                    return toPersistenceManager(factory.newBroker());
                if (name.equals("close"))
                {
                    factory.close();
                    return null;
                }
                if (name.equals("isClosed"))
                    return factory.isClosed();
                return UNSUPPORTED;
            }
        });
    }

    /** One persistence manager per broker, kept with the broker. */
    public static PersistenceManager toPersistenceManager(Broker broker)
    {
        if (broker == null)
            return null;
        synchronized (broker)
        {
            PersistenceManager pm = (PersistenceManager) broker.getUserObject(PM_KEY);
            if (pm == null)
            {
                pm = (PersistenceManager) proxy(KodoPersistenceManager.class, new PMHandler(broker));
                broker.putUserObject(PM_KEY, pm);
            }
            return pm;
        }
    }

    /** Object ids are the kernel's own. */
    public static Object fromKodoObjectId(Object oid)
    {
        return oid;
    }

    private static class PMHandler extends Handler
    {
        private final Broker broker;
        private Transaction tx;

        PMHandler(Broker broker)
        {
            this.broker = broker;
        }

        Object call(String name, Object[] args) throws Exception
        {
            int n = args.length;
            if (name.equals("newQuery") && n >= 1 && args[0] instanceof Class)
                return newJdoqlQuery((Class) args[0], n > 1 ? (String) args[1] : null);
            if (name.equals("newQuery") && n == 2 && SQL.equals(args[0]))
                return newQuery(broker.newQuery(QueryLanguages.LANG_SQL, args[1]));
            if (name.equals("getObjectById") && n == 2 && args[0] instanceof Class)
                return find(broker.newObjectId((Class) args[0], args[1]));
            if (name.equals("getObjectById") && n >= 1)
                return find(args[0]);
            if (name.equals("makePersistent"))
            {
                broker.persist(args[0], null);
                return args[0];
            }
            if (name.equals("makePersistentAll"))
            {
                broker.persistAll(collection(args[0]), null);
                return args[0];
            }
            if (name.equals("deletePersistent"))
            {
                broker.delete(args[0], null);
                return null;
            }
            if (name.equals("deletePersistentAll"))
            {
                broker.deleteAll(collection(args[0]), null);
                return null;
            }
            if (name.equals("attachCopy"))
                return broker.attach(args[0], true, null);
            // Class.newInstance needs a concrete class with a public no-argument constructor, so
            // this cannot build the interfaces or abstract classes that javax.jdo's newInstance
            // also accepts.
            if (name.equals("newInstance") && n == 1)
                return ((Class) args[0]).newInstance();
            if (name.equals("currentTransaction"))
                return transaction();
            if (name.equals("close"))
            {
                broker.close();
                return null;
            }
            if (name.equals("isClosed"))
                return broker.isClosed();
            return UNSUPPORTED;
        }

        private Object find(Object oid)
        {
            Object found = broker.find(oid, true, null);
            if (found == null)
                throw new JDOObjectNotFoundException("No object with id " + oid);
            return found;
        }

        private synchronized Transaction transaction()
        {
            if (tx == null)
            {
                tx = (Transaction) proxy(Transaction.class, new Handler()
                {
                    Object call(String name, Object[] args)
                    {
                        if (name.equals("begin"))
                            broker.begin();
                        else if (name.equals("commit"))
                            broker.commit();
                        else if (name.equals("rollback"))
                            broker.rollback();
                        else if (name.equals("isActive"))
                            return broker.isActive();
                        else if (name.equals("getPersistenceManager"))
                            return toPersistenceManager(broker);
                        else
                            return UNSUPPORTED;
                        return null;
                    }
                });
            }
            return tx;
        }

        private Query newJdoqlQuery(Class cls, String filter)
        {
            ClassMetaData meta = broker.getConfiguration().getMetaDataRepositoryInstance()
                .getMetaData(cls, cls.getClassLoader(), true);
            StringBuilder jpql = new StringBuilder("SELECT x FROM ").append(meta.getTypeAlias()).append(" x");
            if (filter != null && filter.trim().length() > 0)
                jpql.append(" WHERE ").append(toJPQL(filter));
            return newQuery(broker.newQuery(JPQLParser.LANG_JPQL, jpql.toString()));
        }
    }

    private static Query newQuery(final org.apache.openjpa.kernel.Query q)
    {
        return (Query) proxy(Query.class, new Handler()
        {
            Object call(String name, Object[] args)
            {
                if (name.equals("execute"))
                    return q.execute(args);
                if (name.equals("executeWithArray"))
                    return q.execute(args[0] == null ? new Object[0] : (Object[]) args[0]);
                if (name.equals("setClass"))
                {
                    q.setCandidateType((Class) args[0], true);
                    return null;
                }
                // Both names end every open result here, while javax.jdo's Query.close(Object)
                // closes only the one result passed to it and leaves the query's other results
                // open.
                if (name.equals("closeAll") || name.equals("close"))
                {
                    q.closeAll();
                    return null;
                }
                return UNSUPPORTED;
            }
        });
    }

    private static final Pattern TOKEN = Pattern.compile(
        "\\s+|:(\\w+)|\"([^\"]*)\"|'([^']*)'|([A-Za-z_][\\w.]*)|(==|!=|&&|\\|\\||>=|<=|[<>!(),])|(\\d+(?:\\.\\d+)?)");

    /** Turns a JDOQL filter on the candidate "x" into a JPQL condition. */
    static String toJPQL(String filter)
    {
        StringBuilder out = new StringBuilder();
        List<String> params = new ArrayList<String>();
        LinkedList<String> parens = new LinkedList<String>();
        Matcher m = TOKEN.matcher(filter);
        int pos = 0;
        while (pos < filter.length())
        {
            if (!m.find(pos) || m.start() != pos)
                throw new JDOUnsupportedOptionException("Cannot translate filter at: " + filter.substring(pos));
            pos = m.end();
            String tok = m.group();
            if (m.group(1) != null)
            {
                int i = params.indexOf(m.group(1));
                if (i < 0)
                {
                    params.add(m.group(1));
                    i = params.size() - 1;
                }
                out.append(" ?").append(i + 1);
            }
            else if (m.group(2) != null || m.group(3) != null)
            {
                String s = m.group(2) != null ? m.group(2) : m.group(3);
                out.append(" '").append(s.replace("'", "''")).append('\'');
            }
            else if (m.group(4) != null)
            {
                String id = tok.startsWith("this.") ? tok.substring(5) : tok;
                if (id.equals("null"))
                    out.append(" NULL");
                else if (id.equals("true") || id.equals("false"))
                    out.append(' ').append(id.toUpperCase());
                else if (id.endsWith(".indexOf"))
                {
                    // x.f.indexOf(a) is 0-based and -1 when absent; LOCATE is 1-based and 0
                    out.append(" (LOCATE(");
                    parens.push(", x." + id.substring(0, id.length() - 8) + ") - 1)");
                    Matcher open = TOKEN.matcher(filter);
                    if (!open.find(pos) || !open.group().equals("("))
                        throw new JDOUnsupportedOptionException("indexOf needs an argument: " + filter);
                    pos = open.end();
                }
                else
                    out.append(" x.").append(id);
            }
            else if (m.group(5) != null)
            {
                if (tok.equals("(") )
                {
                    parens.push(")");
                    out.append(" (");
                }
                else if (tok.equals(")"))
                    out.append(parens.isEmpty() ? ")" : parens.pop());
                else if ((tok.equals("==") || tok.equals("!=")) && nextIsNull(filter, pos))
                {
                    out.append(tok.equals("==") ? " IS NULL" : " IS NOT NULL");
                    pos = filter.indexOf("null", pos) + 4;
                }
                else
                    out.append(' ').append(tok.equals("==") ? "=" : tok.equals("!=") ? "<>"
                        : tok.equals("&&") ? "AND" : tok.equals("||") ? "OR" : tok.equals("!") ? "NOT" : tok);
            }
            else if (m.group(6) != null)
                out.append(' ').append(tok);
        }
        return out.toString().trim();
    }

    private static boolean nextIsNull(String filter, int pos)
    {
        return filter.substring(pos).trim().matches("null(\\W.*)?");
    }

    private static Collection collection(Object arg)
    {
        return arg instanceof Object[] ? Arrays.asList((Object[]) arg) : (Collection) arg;
    }

    private static Object proxy(Class type, Handler handler)
    {
        return Proxy.newProxyInstance(KodoJDOHelper.class.getClassLoader(), new Class[] { type }, handler);
    }

    /** Dispatches by method name; Object's methods act on the proxy itself. */
    private abstract static class Handler implements InvocationHandler
    {
        static final Object UNSUPPORTED = new Object();

        abstract Object call(String name, Object[] args) throws Exception;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (args == null)
                args = new Object[0];
            if (method.getDeclaringClass() == Object.class)
            {
                if (name.equals("equals"))
                    return proxy == args[0];
                if (name.equals("hashCode"))
                    return System.identityHashCode(proxy);
                return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
            Object result = call(name, args);
            if (result == UNSUPPORTED)
                throw new JDOUnsupportedOptionException(method.getDeclaringClass().getSimpleName() + "." + name);
            return result;
        }
    }
}
