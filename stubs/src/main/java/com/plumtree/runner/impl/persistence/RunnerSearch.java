// Stand-in for the proxy runtime's management API: a search over stored objects (the stand-in's search layer).
package com.plumtree.runner.impl.persistence;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import com.plumtree.runner.experience.IExperienceDefinitionSearch;
import com.plumtree.runner.experience.IExperienceExpressionSearch;
import com.plumtree.runner.experience.IExperienceRuleSearch;
import com.plumtree.runner.pagelets.IPageletSearch;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.policy.IPolicyExpressionSearch;
import com.plumtree.runner.resource.RunnerSearchProperty;

/**
 * A search over the rows a source gives (objects of the calling thread's persistence session):
 * LIKE and equality filters on bean properties, order, paging.
 */
public class RunnerSearch implements IHQLPersistenceQuery, IExperienceDefinitionSearch, IExperienceRuleSearch,
        IExperienceExpressionSearch, IPolicyExpressionSearch, IPageletSearch
{
    /** Gives the rows to search. */
    public interface Source
    {
        List<?> rows();
    }

    private interface Filter
    {
        boolean accept(Object row);
    }

    private static final Map<String, Method> GETTERS = new ConcurrentHashMap<String, Method>();

    private final Source source;
    private final List<Filter> filters = new ArrayList<Filter>();
    private final List<Comparator<Object>> orders = new ArrayList<Comparator<Object>>();
    private int start;
    private int rowCount = -1;

    public RunnerSearch(Source source)
    {
        this.source = source;
    }

    public void addSearchPropertyLike(final RunnerSearchProperty property, String pattern)
    {
        if (property == null || pattern == null)
        {
            return;
        }
        final Pattern regex = Pattern.compile(likeToRegex(pattern), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        filters.add(new Filter()
        {
            public boolean accept(Object row)
            {
                Object v = read(row, property.getPropertyName());
                return v != null && regex.matcher(String.valueOf(v)).matches();
            }
        });
    }

    public void addSearchPropertyEquals(final RunnerSearchProperty property, final Object value)
    {
        if (property == null)
        {
            return;
        }
        filters.add(new Filter()
        {
            public boolean accept(Object row)
            {
                return same(read(row, property.getPropertyName()), value);
            }
        });
    }

    public void addOrderProperty(final RunnerSearchProperty property, Boolean ascending)
    {
        if (property == null)
        {
            return;
        }
        final int sign = ascending == null || ascending.booleanValue() ? 1 : -1;
        orders.add(new Comparator<Object>()
        {
            public int compare(Object a, Object b)
            {
                return sign * compareValues(read(a, property.getPropertyName()), read(b, property.getPropertyName()));
            }
        });
    }

    public void setSearchBoundary(int start, int rowCount)
    {
        this.start = Math.max(0, start);
        this.rowCount = rowCount;
    }

    public int getCount()
    {
        return matches().size();
    }

    public List getResultList()
    {
        List<Object> all = matches();
        if (!orders.isEmpty())
        {
            Collections.sort(all, new Comparator<Object>()
            {
                public int compare(Object a, Object b)
                {
                    for (Comparator<Object> c : orders)
                    {
                        int r = c.compare(a, b);
                        if (r != 0)
                        {
                            return r;
                        }
                    }
                    return 0;
                }
            });
        }
        int from = Math.min(start, all.size());
        int to = rowCount < 1 ? all.size() : Math.min(all.size(), from + rowCount);
        return new ArrayList<Object>(all.subList(from, to));
    }

    public List performSearch()
    {
        return getResultList();
    }

    private List<Object> matches()
    {
        List<Object> result = new ArrayList<Object>();
        for (Object row : source.rows())
        {
            boolean ok = true;
            for (Filter f : filters)
            {
                if (!f.accept(row))
                {
                    ok = false;
                    break;
                }
            }
            if (ok)
            {
                result.add(row);
            }
        }
        return result;
    }

    /** The SQL LIKE pattern as a regular expression: '%' any text, '_' one character, the rest literal. */
    public static String likeToRegex(String like)
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : like.toCharArray())
        {
            if (c == '%' || c == '_')
            {
                if (literal.length() > 0)
                {
                    sb.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                sb.append(c == '%' ? ".*" : ".");
            }
            else
            {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
        {
            sb.append(Pattern.quote(literal.toString()));
        }
        return sb.toString();
    }

    /** The value of a bean property or dotted path of the row (null when a step is null or missing). */
    public static Object read(Object row, String path)
    {
        Object v = row;
        for (String name : path.split("\\."))
        {
            if (v == null)
            {
                return null;
            }
            if (v instanceof Map)
            {
                v = ((Map<?, ?>) v).get(name);
                continue;
            }
            Method m = getter(v.getClass(), name);
            if (m == null)
            {
                return null;
            }
            try
            {
                v = m.invoke(v);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot read " + name + " of " + v, e);
            }
        }
        return v;
    }

    private static Method getter(Class<?> c, String name)
    {
        String key = c.getName() + "#" + name;
        Method m = GETTERS.get(key);
        if (m == null && !GETTERS.containsKey(key))
        {
            String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (String candidate : new String[] {"get" + cap, "is" + cap})
            {
                try
                {
                    m = c.getMethod(candidate);
                    break;
                }
                catch (NoSuchMethodException e)
                {
                    // try the next form
                }
            }
            if (m != null)
            {
                GETTERS.put(key, m);
            }
        }
        return m;
    }

    static boolean same(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number)
        {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b) || String.valueOf(a).equals(String.valueOf(b));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String)
        {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass())
        {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
