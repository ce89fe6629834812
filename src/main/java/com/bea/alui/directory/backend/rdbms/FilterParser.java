/*
 * Translates a parsed LDAP search filter tree into an SQLFilter over the object classes held in
 * objectClassMap. parse walks the tree recursively. Presence, equality and substring leaves are
 * resolved against each class's RDN, user and operational attribute tables through
 * processAtomicFilter, subFilter and indexedAttributes. processAttribute then builds the SQL
 * template and quoted value for the active database. Per-class results are ORed together, and
 * branch nodes are combined with or, and, and not. A null result stands for no restriction, and
 * SQLFilter.VOID_FILTER is returned wherever no class or attribute matches.
 */
package com.bea.alui.directory.backend.rdbms;

import com.bea.alui.directory.common.DatetimeUtils;
import com.bea.alui.directory.common.NameTemplate;
import com.bea.alui.directory.common.NamingUtils;

import java.text.ParseException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.naming.directory.InvalidSearchFilterException;

import org.apache.directory.shared.ldap.filter.AbstractExprNode;
import org.apache.directory.shared.ldap.filter.BranchNode;
import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.filter.PresenceNode;
import org.apache.directory.shared.ldap.filter.SimpleNode;
import org.apache.directory.shared.ldap.filter.SubstringNode;

public class FilterParser {
  /**
   * Package-private. rootDn is later cut from the end of relative-name values, and map supplies,
   * per object class name, the class id and attribute tables that every lookup here reads.
   */
  FilterParser (String rootDn, Hashtable<String, TransitionalObjectClass> map) {
    _rootDn = rootDn;
    objectClassMap = map;
  }

  /**
   * Returns null for a null node and for (objectClass=*), and an SQLFilter for other supported
   * leaves and branches. It throws IllegalArgumentException for an unknown branch operator and
   * InvalidSearchFilterException for an unparsable datetime value.
   */
  public SQLFilter parse (ExprNode filter) throws InvalidSearchFilterException {
    SQLFilter sqlFilter = null;

    if (filter == null) return null;

    if (filter instanceof PresenceNode) // "(objectclass=*)" or "(<attr>=*)"
    {
      PresenceNode presenceNode = (PresenceNode) filter;
      String attribute = presenceNode.getAttribute();
      // Any attribute but objectClass becomes a class-only filter for every class that lists it in
      // its RDN, user or operational table, ORed together; if two classes both list mail, (mail=*)
      // gives class1 OR class2 with no value condition.
      if (attribute.equalsIgnoreCase("objectClass") == false) {
        // Lowercased because the tables are probed with Hashtable.containsKey, which compares keys
        // case-sensitively.
        attribute = attribute.toLowerCase().trim();
        Enumeration theClasses = objectClassMap.keys();
        boolean isEmpty = true;
        while (theClasses.hasMoreElements()) {
          String sClass = (String) theClasses.nextElement();
          if (exists(sClass, attribute)) {
            SQLFilter tempFilter = new SQLFilter(
                objectClassMap.get(sClass).id, null, null, null);
            if (isEmpty) {
              sqlFilter = tempFilter;
              isEmpty = false;
            } else sqlFilter = sqlFilter.or(tempFilter);
          }
        }
        if (isEmpty) sqlFilter = SQLFilter.VOID_FILTER;

      } else {
        /* ignore here, since (objectclass=*) is too wide */
      }
    } else if (filter instanceof SimpleNode) // "objectclass=comptuer" or
                                             // "<attr1>=van"
    {
      SimpleNode simpleNode = (SimpleNode) filter;
      String attribute = simpleNode.getAttribute().trim();
      String operation = AbstractExprNode.getOperationString(simpleNode.getAssertionType());
      String value = (String) simpleNode.getValue();

      // The class is chosen by name ignoring case; if several keys differ only in case, the last
      // one iterated wins.
      if (attribute.equalsIgnoreCase("objectClass")) {
        TransitionalObjectClass oc = null;
        for (String sClass : objectClassMap.keySet()) // objectClass names match ignoring case
          if (sClass.equalsIgnoreCase(value)) oc = objectClassMap.get(sClass);
        if (null != oc) sqlFilter = new SQLFilter(oc.id, null, null, null);
        else sqlFilter = SQLFilter.VOID_FILTER;
      } else {
        // A '.' as second character marks a dotted OID; only the four listed OIDs are mapped to
        // names, and any other stays as given.
        if (attribute.length() > 1 && attribute.charAt(1) == '.') {
          if (attribute.equalsIgnoreCase("2.5.4.3")) attribute = "cn";
          else if (attribute.equalsIgnoreCase("2.5.4.4")) attribute = "sn";
          else if (attribute.equalsIgnoreCase("2.5.4.42")) attribute = "givenname";
          else if (attribute.equalsIgnoreCase("0.9.2342.19200300.100.1.3")) attribute = "mail";
        }
        sqlFilter = processAtomicFilter(attribute, operation, value);
      }
    } else if (filter instanceof SubstringNode) // "objectclass=comp*" or
                                                // "<attr1>=va*"
    {
      SubstringNode substringNode = (SubstringNode) filter;
      String attribute = substringNode.getAttribute();
      String operation = " LIKE "; // similar to = ... but with wild cards

      if (attribute.equalsIgnoreCase("objectClass")) // e.g. (
                                                      // objectClass=comp* ),
                                                      // matched by regex
      {
        // Builds a regex from the quoted initial part, then \S*, then each quoted any part
        // followed by \S*, then the quoted final part; (objectClass=comp*) gives \Qcomp\E\S*,
        // which matches computer, and (objectClass=*ter) gives \S*\Qter\E.
        StringBuffer vb = new StringBuffer();
        if (substringNode.getInitial() != null) vb.append(Pattern.quote(substringNode.getInitial()));
        vb.append("\\S*");
        Iterator i = substringNode.getAny().iterator();
        while (i.hasNext()) {
          vb.append(Pattern.quote((String) i.next()));
          vb.append("\\S*");
        }
        if (substringNode.getFinal() != null) vb.append(Pattern.quote(substringNode.getFinal()));

        String regex = vb.toString();
        Enumeration theClasses = objectClassMap.keys();
        boolean isEmpty = true;
        while (theClasses.hasMoreElements()) {
          String anObjClass = (String) theClasses.nextElement();
          // matches() requires the whole class name to fit the pattern.
          if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(anObjClass).matches()) {
            SQLFilter tempFilter = new SQLFilter(
                objectClassMap.get(anObjClass).id, null, null, null);
            if (isEmpty) {
              sqlFilter = tempFilter;
              isEmpty = false;
            } else sqlFilter = sqlFilter.or(tempFilter);
          }
        }
        if (isEmpty) sqlFilter = SQLFilter.VOID_FILTER; // no class matches
      } else {
        // Builds an SQL LIKE pattern; (cn=sm*th) becomes sm%th and (cn=*ab*) becomes %ab%.
        StringBuffer vb = new StringBuffer();
        if (substringNode.getInitial() != null) vb.append(substringNode.getInitial());
        vb.append("%");
        Iterator i = substringNode.getAny().iterator();
        while (i.hasNext()) {
          vb.append((String) i.next());
          vb.append("%");
        }
        if (substringNode.getFinal() != null) vb.append(substringNode.getFinal());

        String value = vb.toString();
        sqlFilter = processAtomicFilter(attribute, operation, value);
      }
    } else if (filter instanceof BranchNode) // "And", "Or" and "Not"
    {
      BranchNode branchNode = (BranchNode) filter;
      boolean isEmpty = true;
      Collection childNodes = null;
      switch (branchNode.getOperator()) {
      // If the first child yields null, sqlFilter stays null and no later child is merged, since
      // OR with an unrestricted operand is unrestricted.
      case OR:
        childNodes = branchNode.getChildren();
        Iterator i = childNodes.iterator();
        while (i.hasNext()) {
          SQLFilter tempFilter = parse((ExprNode) i.next());
          if (isEmpty) {
            sqlFilter = tempFilter;
            isEmpty = false;
          } else if (sqlFilter != null)
            sqlFilter = sqlFilter.or(tempFilter);
        }
        break;

      // Null children add no condition, and a null accumulator takes the next child's filter;
      // (&(objectClass=*)(cn=x)) therefore yields just the cn filter.
      case AND:
        childNodes = branchNode.getChildren();
        Iterator j = childNodes.iterator();
        while (j.hasNext()) {
          SQLFilter tempFilter = parse((ExprNode) j.next());
          if (isEmpty) {
            sqlFilter = tempFilter;
            isEmpty = false;
          } else {
            boolean bLeftTrivial = (tempFilter == null);
            boolean bRightTrivial = (sqlFilter == null);
            if (bRightTrivial) sqlFilter = tempFilter;
            else if (!bLeftTrivial) sqlFilter = sqlFilter.and(tempFilter);
          }
        }
        break;

      // A null child means no restriction, so its negation becomes VOID_FILTER.
      case NOT:
        sqlFilter = parse(branchNode.getChild());
        sqlFilter = sqlFilter == null ? SQLFilter.VOID_FILTER : sqlFilter.not(sqlFilter);
        break;

      default:
        throw new IllegalArgumentException("Unknown logical operator in branched filter:"
            + branchNode.getOperator());
      }
    }
    return sqlFilter;
  }

  /**
   * Checks the RDN table first, then the user table, then the operational table; an unknown class
   * gives false.
   */
  private boolean exists (String sClass, String sAttribute) {
    boolean bRetVal = false;
    Hashtable ht = indexedAttributes(sClass, 3);
    if (ht != null && ht.containsKey(sAttribute) == true) bRetVal = true;
    else {
      ht = indexedAttributes(sClass, 0);
      if (ht != null && ht.containsKey(sAttribute) == true) bRetVal = true;
      else {
        ht = indexedAttributes(sClass, 1);
        if (ht != null && ht.containsKey(sAttribute) == true) bRetVal = true;
      }
    }
    return bRetVal;
  }

  /**
   * For each class, this tries the three attribute tables in turn and keeps the first non-null
   * subFilter result, then ORs the per-class results. Comparisons prefer the RDN table and LIKE
   * prefers the user table. If no class has the attribute, the result is VOID_FILTER.
   */
  private SQLFilter processAtomicFilter (String attribute, String operation, String value)
      throws InvalidSearchFilterException {
    SQLFilter sqlFilter = null;

    boolean isWildCard = operation.equalsIgnoreCase(" LIKE ");
    attribute = attribute.toLowerCase().trim();

    Enumeration theClasses = objectClassMap.keys();
    // special handling for "attr->(cn)", "attr->(sn=van)"and "attr->(cn=*smith)"
    while (theClasses.hasMoreElements()) {
      String sClass = (String) theClasses.nextElement();
      SQLFilter atomicFilter = null;
      if (!isWildCard) // comparison
      {
        atomicFilter = subFilter(sClass, attribute, 3, operation, value);
        if (atomicFilter == null) {
          atomicFilter = subFilter(sClass, attribute, 0, operation, value);
        }
        if (atomicFilter == null) {
          atomicFilter = subFilter(sClass, attribute, 1, operation,
              value);
        }
      } else // wildcard
      {
        atomicFilter = subFilter(sClass, attribute, 0, operation, value);
        if (atomicFilter == null) {
          atomicFilter = subFilter(sClass, attribute, 3, operation, value);
        }
        if (atomicFilter == null) {
          atomicFilter = subFilter(sClass, attribute, 1, operation,
              value);
        }
      }

      if (sqlFilter == null) sqlFilter = atomicFilter;
      else if (atomicFilter != null) sqlFilter = sqlFilter.or(atomicFilter);
    }

    if (sqlFilter == null) sqlFilter = SQLFilter.VOID_FILTER;

    return sqlFilter;
  }

  /**
   * Returns null when the attribute is not in the table chosen by iType.
   */
  private SQLFilter subFilter (String sClass, String sAttribute, int iType, String operation,
      String value) throws InvalidSearchFilterException {
    SQLFilter retVal = null;

    Hashtable ht = indexedAttributes(sClass, iType);
    if (ht != null && ht.containsKey(sAttribute)) {
      // The RDN and user tables and every operational attribute except isAccountLocked go through
      // processAttribute.
      if (iType != 1) {
        retVal = processAttribute(sClass, (TransitionalAttribute) ht.get(sAttribute), operation, value);
      } else if (sAttribute.equalsIgnoreCase("isAccountLocked"))
      {
        // For isAccountLocked, "true" (ignoring case) sets deleted flag 2 and any other value sets
        // 0, on a filter with no value condition.
        int iLocked = 1;
        if (value.equalsIgnoreCase("true")) iLocked = 2;
        else iLocked = 0;
        retVal = new SQLFilter(objectClassMap.get(sClass).id, null, null, null);
        retVal._iDeletedFlag = iLocked;
      } else {
        retVal = processAttribute(sClass, (TransitionalAttribute) ht.get(sAttribute), operation, value);
      }
    }

    return retVal;
  }

  // builds the SQL filter for a single attribute of the given object class
  private SQLFilter processAttribute (String objectClass, TransitionalAttribute ta, String operation,
      String value) throws InvalidSearchFilterException {
    SQLFilter sqlFilter = null;
    // Deleted flag stored on the result: 3 for attributes of type 1, otherwise 1.
    int iLocked = 1;
    if (ta.type == 1)
      iLocked = 3;
    SQLTemplate sqlTemplate = null;

    // With "=", the template is built from the value alone; otherwise it is built from FROM tables
    // WHERE [whereClause AND] column. Either way, the value is later bound as a Long parameter.
    if (ta.isTrivial()) // i.e. 1=1 or 1=0
    {
      if (operation.equalsIgnoreCase("=")) {
        sqlTemplate = new SQLTemplate(value, null, null);
      } else {
        String sFrom = ta.fromTables.toString();
        // Drops the first and last character of fromTables' string form, so a form such as [A, B]
        // becomes A, B.
        sFrom = sFrom.substring(1, sFrom.length() - 1);
        StringBuffer fromWhereBuffer = new StringBuffer();
        fromWhereBuffer.append(sFrom);
        fromWhereBuffer.append(" WHERE ");
        if (ta.whereClause != null) {
          fromWhereBuffer.append(ta.whereClause);
          fromWhereBuffer.append(" AND ");
        }
        fromWhereBuffer.append(ta.selectColumn);
        sqlTemplate = new SQLTemplate(ta.defaultWhereClause, null, fromWhereBuffer.toString());
      }
    } else {
      if (!ta.isDatetime()) // datetime values keep their case
        value = value.toLowerCase();

      // Single quotes are escaped before the value is embedded in SQL text; most databases double
      // them, while DB2 gets its own replacement.
      if (SQLTemplate.isDB2()) value = value.replaceAll("\\'", "'||''''||N'");
      else value = value.replaceAll("\\'", "''");
      // RDN attributes match on DN through a SELECT text placed in the template's _from, not
      // through a column comparison.
      if (ta.isRdnAttribute()) {
        sqlTemplate = new SQLTemplate(null, null, null);
        StringBuffer sb = new StringBuffer();
        if (operation.equalsIgnoreCase(" LIKE ")) {
          NameTemplate nt = ta.nameTemplate;
          String[] branches = nt.getBranches();
          // Example: with root dc=eng, leaf cn and value sm%, the pattern is N'$,dc=eng,%cn=sm%'.
          if (branches.length == 0) {
            // '... like '$,dc=eng,%,cn=smith'' -> '<ldap_attribute_value>' 
            sb.append("SELECT DN FROM LDAP_ENTRIES WHERE DN LIKE ").append('N')
                .append("'$,").append(ta.nameTemplate.getRoot()).append(",").append("%")
                .append(nt.getLeaf()).append("=").append(value).append("' ");
          } else {
            // '... like '$,ou=group_name_abc,%,cn=<dn AC value>'' -> '< ... like/dn AC value>' 
            String searcheableValue = value;
            // Backslashes become % wildcards, and the whole value follows root,% in the pattern.
            searcheableValue = searcheableValue.replaceAll("\\\\", "%");
            sb.append("SELECT DN FROM LDAP_ENTRIES WHERE DN LIKE ").append('N')
                .append("'$,").append(ta.nameTemplate.getRoot()).append(",").append("%")
                .append(searcheableValue).append("' ");
          }
        } else {
          NameTemplate nt = ta.nameTemplate;
          String lowerCaseValue = value;
          // value2dn supplies the DN fragment for the value. When there is no whereClause, a
          // second candidate DN of the form leaf=value is UNIONed in as a guess.
          String value2rdn = nt.value2dn(lowerCaseValue);
          boolean shouldGuessDN = (ta.whereClause == null);

          // The literal SELECT reads from Sys.DUAL on Oracle and from SysIBM.SysDummy1 on DB2, and
          // has no FROM clause on other databases.
          if (SQLTemplate.isOracle()) {
            sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                .append(value2rdn).append("' AS DN ");
            sb.append(" FROM Sys.DUAL ");
            if (shouldGuessDN) {
              sb.append(" UNION ");
              sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                  .append(nt.getLeaf()).append("=").append(lowerCaseValue).append("' AS DN ");
              sb.append(" FROM Sys.DUAL ");
            }
          } else {
            if (SQLTemplate.isDB2()) {
              sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                  .append(value2rdn).append("' AS DN ");
              sb.append(" FROM SysIBM.SysDummy1 ");
              if (shouldGuessDN) {
                sb.append(" UNION ");
                sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                    .append(nt.getLeaf()).append("=").append(lowerCaseValue).append("' AS DN ");
                sb.append(" FROM SysIBM.SysDummy1 ");
              }
            } else {
              sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                  .append(value2rdn).append("' AS DN ");
              if (shouldGuessDN) {
                sb.append(" UNION ");
                sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                    .append(nt.getLeaf()).append("=").append(lowerCaseValue).append("' AS DN ");
              }
            }
          }
          // When a whereClause exists, a DN built from the select column and value2rdn is UNIONed
          // in, with the whereClause appended after it.
          if (!shouldGuessDN) {
            sb.append(" UNION ");
            sb.append("SELECT ").append('N').append("'$,").append(nt.getRoot()).append(",")
                .append(ta.selectColumn).append(",").append(value2rdn).append("' AS DN ");
            sb.append(ta.whereClause);
          }
        }
        sqlTemplate._from = sb.toString();
      } else {
        String sFrom = ta.fromTables.toString();
        sFrom = sFrom.substring(1, sFrom.length() - 1);
        StringBuffer whereBuffer = new StringBuffer();
        if (ta.whereClause != null) {
          whereBuffer.append(ta.whereClause);
          whereBuffer.append(" AND ");
        }
        // Case-sensitive columns are compared through LOWER() to match the value lowercased above;
        // datetime columns are excluded because their value keeps its case.
        if (ta.isCaseSensitive && !ta.isDatetime()) {
          whereBuffer.append("LOWER(");
          whereBuffer.append(ta.selectColumn);
          whereBuffer.append(")");
        } else whereBuffer.append(ta.selectColumn);
        sqlTemplate = new SQLTemplate(ta.defaultWhereClause, sFrom, whereBuffer.toString());
      }
    }

    String filterVal = value;
    if (!ta.isTrivial()) {
      // Cuts the value at the last occurrence of _rootDn; with rootDn dc=x, cn=a,dc=x becomes
      // cn=a, before nameDegenerator and N'' quoting.
      if (ta.isRelativeName) {
        int idx = value.lastIndexOf(_rootDn);
        if (idx >= 0) value = value.substring(0, idx);
        StringBuilder sb = new StringBuilder(64);
        sb.append('N').append("'").append(NamingUtils.nameDegenerator(value)).append("'");
        filterVal = sb.toString();
      } else if (ta.isDatetime()) {
        try {
          // The parsed timestamp text is wrapped in each database's own timestamp conversion, or
          // just quoted on any other database.
          filterVal = DatetimeUtils.parse(value);

          if (SQLTemplate.isOracle()) {
            StringBuilder sb = new StringBuilder(66);
            sb.append("to_timestamp('");
            sb.append(filterVal);
            sb.append("','yyyy-mm-dd HH24:MI:SS.FF3')");
            filterVal = sb.toString();
          } else if (SQLTemplate.isDB2()) {
            StringBuilder sb = new StringBuilder(35);
            sb.append("timestamp('");
            sb.append(filterVal);
            sb.append("')");
            filterVal = sb.toString();
          } else if (SQLTemplate.isMSSQL()) {
            StringBuilder sb = new StringBuilder(46);
            sb.append("CONVERT(DATETIME,'");
            sb.append(filterVal);
            sb.append("',121)");
            filterVal = sb.toString();
          } else {
            // any other database takes the timestamp as a quoted literal
            filterVal = "'" + filterVal + "'";
          }
        } catch (ParseException pe) {
          // The message echoes the attribute, operator and value, and names the two accepted
          // datetime forms.
          String sMsg = "Invalid search filter (" + ta.name + operation + value + "). "
              + "Datetime value must be specified either in Z-format (\"yyyyMMddHHmmss.SSZ\") "
              + "or with a g-timezone differential (\"yyyyMMddHHmmss.SS[+/-]HHmm\").";
          throw new InvalidSearchFilterException(sMsg);
        }
      } else {
        StringBuilder sb = new StringBuilder(64);
        // The N prefix makes a national-character string literal.
        sb.append('N').append("'").append(value).append("'");
        filterVal = sb.toString();
      }
    } else {
      // a trivial attribute's value is an entry key, bound as a number; any other value matches no key
      try {
        // Example: "42" binds 42L and the filter value becomes the placeholder ?, while "abc"
        // returns VOID_FILTER at once.
        sqlTemplate._param = Long.valueOf(value);
      } catch (NumberFormatException nfe) {
        return SQLFilter.VOID_FILTER;
      }
      filterVal = "?";
    }
    // The result carries the class id, template, operator and value text, plus the deleted flag
    // chosen above.
    sqlFilter = new SQLFilter(objectClassMap.get(objectClass).id,
        sqlTemplate, operation, filterVal);
    sqlFilter._iDeletedFlag = iLocked;

    return sqlFilter;
  }

  /**
   * Maps 0 to the user table, 1 to the operational table and 3 to the RDN table; any other code or
   * an unknown class gives null.
   */
  private Hashtable indexedAttributes (String objClass, int type) {
    Hashtable retVal = null;

    TransitionalObjectClass oc = objectClassMap.get(objClass);
    if (oc != null) {
      switch (type) {
      case 0:
        retVal = oc.userAttributesMap;
        break;
      case 1:
        retVal = oc.opsAttributesMap;
        break;
      case 3:
        retVal = oc.rdnAttributesMap;
        break;
      default:
        break;
      }
    }
    return retVal;
  }

  /**
   * Suffix removed from relative-name values in processAttribute.
   */
  private String _rootDn = null;
  /**
   * Keyed by object class name; iterated by every leaf translation, so its entries decide which
   * classes a filter can reach.
   */
  private Hashtable<String,TransitionalObjectClass> objectClassMap;
}
