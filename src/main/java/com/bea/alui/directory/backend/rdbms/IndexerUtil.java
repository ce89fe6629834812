/*
 * Works out which LDAP attributes an entry in a relational store carries and reads their values,
 * using object class mappings from the ldap_objectclass_map and ldap_attribute_map tables. The
 * constructor loads every mapping into objectClassIndex, prepares the per-DN caches in
 * dnAttributesIndex and starts a single-threaded scheduled task; that task and the request methods
 * share these two tables. A request first finds the DN's attribute types, from the cache or, on a
 * miss, from the entry's objectClasses through lookup. It then narrows them to the requested ids
 * and LDAP wildcards and reads values using the entry's primary key. The scheduled task polls the
 * highest attribute map ID; when it grows, the task adds the new definitions as user attributes of
 * their object class and drops the cached user types, so later requests rebuild them.
 */
package com.bea.alui.directory.backend.rdbms;

import com.bea.alui.directory.backend.datastructures.LdapAttribute;
import com.bea.alui.directory.common.NamingUtils;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.apache.directory.shared.ldap.message.AttributeImpl;
import org.apache.directory.shared.ldap.message.AttributesImpl;

public class IndexerUtil
{
   //
   // DN Index types
   //
   final static int _USER_ATTRIBUTE = 0;
   /**
    * Type codes compared with attrs.type of each mapping row. Only user (0) and operational (1)
    * have a per-DN cache slot in dnAttributesIndex, and RDN rows (3) are also copied into the user
    * map of their object class.
    */
   final static int _OPERATIONAL_ATTRIBUTE = 1;
   final static int _BINARY_ATTRIBUTE = 2;
   final static int _RDN_ATTRIBUTE = 3;

   //
   // Root DN of the LDAP tree
   //
   String _rootDn = "";

   //
   // Query returning the objectClasses of an entry
   //
   String _objectClassQuery = "";

   //
   // Index of all transitional objectClasses - for performance requirements.
   // The objectClasse hashtable can be potentially obsolete and must be rebuilt when
   // the differential scanner detects changes in the LDAP_ATTRIBUTE_MAP table. 
   //
   Hashtable<String, TransitionalObjectClass> objectClassIndex =
         new Hashtable<String, TransitionalObjectClass>();

   //
   // Index of attributes retrieved with query evaluation framework  for every accessed DN.
   // The index must be invalidated as soon as the differential scanner detects updates to
   // the LDAP_ATTRIBUTE_MAP table.
   // Synchronized on the table, not on the individuals objects.
   //
   Hashtable<String, Attributes>[] dnAttributesIndex =
         (Hashtable<String, Attributes>[]) new Hashtable[2];

   //
   // Schema Listener.
   // Periodically checks if maximum ID in LDAP_ATTRIBUTE_MAP has changed.
   // If changed, modifies objectClassIndex and invalidates dnAttributesIndex
   // 
   private final ScheduledExecutorService _schemaListener =
      Executors.newScheduledThreadPool(1);

   //
   // Logger
   //
   private IOKLogger logger = Config.getLogger(IndexerUtil.class);

   //
   // Shared empty attribute set to eliminate instantiations. 
   //
   private Attributes _EMPTY_ATTRIBUTES = new AttributesImpl();

   //
   // Flag which indicates search criteria whether or not attribute queries are case-sensitive.
   // MSSQL database performs in case-insensitive manner.
   //
   private boolean _isCaseSensitive = true;
   /**
    * SQL string concatenation operator used to build the keytable.keycolumn expression in the
    * mapping queries; the constructor switches it to + for MSSQL, where it also turns
    * case-sensitive matching off.
    */
   private String _concatenator = "||";


   /**
    * _concatenator and _isCaseSensitive are set before the init calls because initObjectClassIndex
    * uses them when it builds its SQL, and initSchemaListener uses them when it creates its task's
    * query strings.
    */
   IndexerUtil(String rootDn)
   {
      _rootDn = rootDn;

      if (RdbmsSearchEngine._openJdbc.isMSSQL())
      {
         _isCaseSensitive = false;
         _concatenator = "+";
      }

      _objectClassQuery = "SELECT ocmap.name AS objectClass FROM ldap_entries en, ldap_objectclass_map ocmap " +
                          "WHERE en.objectclass_id=ocmap.id AND en.dn=?";

      // Throws a RuntimeException if the mapping tables cannot be read, so no instance exists
      // without a loaded objectClassIndex.
      initObjectClassIndex();
      initAttributesIndex();
      // The first scheduled run happens at once but only records the current maximum ID as a
      // baseline; schema changes are picked up from the second run onward.
      initSchemaListener();
   }


   /**
    * Returns attribute types without values: the cached user types if present, otherwise a fresh
    * lookup that is cached, then filtered by reqAttrs. When no filter narrows it, the cached set
    * itself is returned.
    */
   public Attributes getReturningAttributeTypes(Connection conn, Name dn,
                                                String[] reqAttrs)
   throws NamingException
   {
      Attributes attrs = scanIndexedAttributeTypes(dn);

      if (attrs == null)
      	attrs = scanNonIndexedAttributeTypes(conn, dn);

      return filteredAttributes(conn, dn, attrs, reqAttrs);
   }

   /**
    * Resolves the types, then looks up the entry primary key and lets scanAttributeValues fill in
    * values. An empty dn yields null, not an empty set.
    */
   public Attributes getAttributeTypesAndValues(Connection conn, Name dn,
                                                String[] reqAttrs
                                               )
   throws Exception
   {
      if (dn.isEmpty())              // return empty attributes
       return null;

      Attributes retVal =  getReturningAttributeTypes(conn, dn, reqAttrs);

      // getEntryId yields -1 when no ldap_entries row has this dn; that -1 is passed to the value
      // scan unchanged.
      long pk = getEntryId(conn, dn);

      retVal = scanAttributeValues(conn, dn, pk, retVal);

      return (retVal);
   }


   /**
    * Variant for callers that already hold the entry primary key; it skips the ldap_entries query.
    */
   public Attributes getAttributeTypesAndValues(Connection conn, Name dn, long pk,
                                                String[] reqAttrs
                                               )
   throws Exception
   {
      if (dn.isEmpty())              // return empty attributes
       return null;

      Attributes types = getReturningAttributeTypes(conn, dn, reqAttrs);

      return scanAttributeValues(conn, dn, pk, types);
   }


   /**
    * The String overloads wrap dn in a CompositeName and delegate to the Name versions.
    */
   public Attributes getReturningAttributeTypes(Connection conn, String dn,
                                                String[] reqAttrs)
   throws NamingException
   {
      return getReturningAttributeTypes(conn, new CompositeName(dn), reqAttrs);
   }

   public Attributes getAttributeTypesAndValues(Connection conn, String dn,
                                                String[] reqAttrs
                                               )
   throws Exception
   {
      return getAttributeTypesAndValues(conn, new CompositeName(dn), reqAttrs);
   }


   public Attributes getAttributeTypesAndValues(Connection conn, String dn, long pk,
                                                String[] reqAttrs
                                               )
   throws Exception
   {
      return getAttributeTypesAndValues(conn, new CompositeName(dn), pk, reqAttrs);
   }


   ////////////////////////////////////////////////////////////////////////////////////////
   ////////////////////////////| Private  helpers|////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////////////////



   private Attributes scanIndexedAttributeTypes(Name dn, int type)
   {
      // Only checks the cache and returns null on a miss; type must be 0 or 1, the two slots of
      // dnAttributesIndex.
      return dnAttributesIndex[type].get(NamingUtils.indexKey(dn));
   }

   private Attributes scanIndexedAttributeTypes(Name dn)
   {
      return scanIndexedAttributeTypes(dn, _USER_ATTRIBUTE);
   }

   /**
    * Resolves the types through lookup and stores them under the DN's index key. Hashtable makes
    * each get and put atomic but not the miss-then-fill pair, so two concurrent misses both run
    * lookup and the later put wins.
    */
   private Attributes scanNonIndexedAttributeTypes(Connection conn, Name dn, int type)
   throws NamingException
   {
      Attributes retVal;

      retVal = lookup(conn, dn, type);
      dnAttributesIndex[type].put(NamingUtils.indexKey(dn), retVal);

      return retVal;
   }

   private Attributes scanNonIndexedAttributeTypes(Connection conn, Name dn)
   throws NamingException
   {
   	return scanNonIndexedAttributeTypes(conn, dn, _USER_ATTRIBUTE);
   }



   /**
    * Builds a new set with values and leaves the cached type set untouched. Attributes that are
    * neither trivial nor RDN are built through the LdapAttribute constructor that takes conn and
    * pk, and an SQLException there drops just that attribute. Trivial and RDN attributes take
    * prefetchedValue(dn, pk) instead. Entries that are not LdapAttribute, such as the objectClass
    * attribute that lookup adds, are copied as they are.
    */
   private Attributes scanAttributeValues(
                                          Connection conn,
                                          Name dn,
                                          long pk,
                                          Attributes attrs
                                         )
   throws Exception
   {
      TransitionalAttribute ta = null;
      Attributes retVal = new AttributesImpl();

      NamingEnumeration all = attrs.getAll();

      while (all.hasMoreElements())
      {
         Attribute at =  (Attribute) all.nextElement();

         if (at instanceof LdapAttribute)
         {
         	LdapAttribute temp = (LdapAttribute) at;
            ta = temp.getTransitionalAttribute();

            if (!ta.isTrivial() && !ta.isRdnAttribute())
            {
               try
               {
                  retVal.put(new LdapAttribute(temp.getID(), ta, conn, pk));
               }
               catch (SQLException e)
               {
                  continue;
               }
            }
            else
            {
               retVal.put(new LdapAttribute(temp.getID(), ta.prefetchedValue(dn, pk)));
            }
         }
         else
            retVal.put(at);
      }

      return retVal;
   }

   /**
    * Applies LDAP requested-attribute rules to the DN's user types. Null or empty reqAttrs returns
    * allAttrs itself and 1.1 returns the shared empty set. An asterisk keeps all user types, a
    * plus adds all operational types and plain ids select single attributes. Operational types are
    * fetched only in branches that need them.
    */
   private Attributes filteredAttributes(Connection conn, Name dn, Attributes allAttrs, String[] reqAttrs)
   throws NamingException
   {
      if (reqAttrs == null || reqAttrs.length == 0)
         return allAttrs;

      Set<String> realIds = new HashSet<String>();
      boolean containsAsterisk = false, containsPlus = false, containsOneDotOne = false;

      //
      // Parse the reqAttrs string array and collect all specified ids.
      // Strip off the wild-card characters (*, 1.1, and +)
      //
      for (String id : reqAttrs)
      {
         // Ids are trimmed, so " * " with spaces still counts as the wildcard.
         id = id.trim();
         if (id.equals("*"))
            containsAsterisk = true;
         else if (id.equals("+"))
            containsPlus = true;
         else if (id.equals("1.1"))
         {
            containsOneDotOne = true;
            // Ids after 1.1 are not read, and 1.1 overrides every other entry in the list.
            break;
         }
         else
            realIds.add(id);
      }

      if (containsOneDotOne)
         return _EMPTY_ATTRIBUTES;

      //
      // Normalize the output.
      //
      Attributes retVal = new AttributesImpl();

      //
      // Reference sharing. Make sure to clone.
      //
      if (containsAsterisk && containsPlus)
      {
         // allAttrs is the set held in dnAttributesIndex. It is returned as is when nothing is
         // added and cloned before the first put, because writing into it would change the cached
         // result for every later request on this DN. Example: {"*","+"} with three operational
         // types yields a clone of the user set plus those three.
         retVal = allAttrs;

         //
         // Get all operational attributes (this requirement will 
         // remove the benefit of using indexed attributes for the
         // target DN.
         //
         Attributes opsAttrs = operationalAttributes(conn, dn);
         if (opsAttrs != null)
         {
            boolean shouldClone = true;
            NamingEnumeration all = opsAttrs.getAll();
            while (all.hasMoreElements())
            {
               if (shouldClone)
               {
                  retVal = (Attributes) allAttrs.clone();
                  shouldClone = false;
               }
               retVal.put((Attribute) all.nextElement());
            }
         }
      }
      else if (containsAsterisk) // Process *
      {
         // With an asterisk but no plus, only operational types named explicitly are added. For
         // example, {"*","modifiersName"} adds modifiersName if the DN's operational set has it; a
         // named user id adds nothing, since the asterisk already includes it.
         retVal = allAttrs;

         //
         // Get all operational attributes (this requirement will 
         // remove the benefit of using indexed attributes for the
         // target DN.
         //
         Attributes opsAttrs = operationalAttributes(conn, dn);
         if (opsAttrs != null)
         {
            boolean shouldClone = true;
            Iterator it = realIds.iterator();
            while (it.hasNext())
            {
               String id = (String) it.next();

               Attribute at = opsAttrs.get(id);
               if (at != null)
               {
                  if (shouldClone)
                  {
                     retVal = (Attributes) allAttrs.clone();
                     shouldClone = false;
                  }
                  retVal.put(at);
               }
            }
         }
      }
      else if (containsPlus) // Process +
      {
         //
         // Get operational attributes
         //
         Attributes opsAttrs = operationalAttributes(conn, dn);
         // retVal is a fresh set here, so no clone is needed. All operational types go in, then
         // only the named user ids; {"+","cn"} gives every operational type plus cn when the DN
         // has it.
         if (opsAttrs != null)
         {
            NamingEnumeration all = opsAttrs.getAll();
            while (all.hasMoreElements())
               retVal.put((Attribute) all.nextElement());
         }

         //
         // Include only specified attributes
         //
         Iterator it = realIds.iterator();
         while (it.hasNext())
         {
            String id = (String) it.next();
            Attribute at = allAttrs.get(id);
            if (at != null)
               retVal.put(at);
         }
      }
      else // process non-wild card attributes
      {
         // Each plain id is looked up in the user types first and in the operational types second.
         // The operational set is fetched at most once, and only when some id misses the user set.
         // Ids found in neither set are dropped without notice.
         Attributes opsAttrs = null;
         boolean isRetrieved = false;
         Iterator it = realIds.iterator();
         while (it.hasNext())
         {
            String id = (String) it.next();
            
            //
            // Check if the attribute is available in the user attributes list.
            // If not, search in the operational attributes list.
            // If it's an attribute, which is not stored in the LDAP tree at all,
            // it will be ignored.
            //
            Attribute at = allAttrs.get(id);
            if (at != null)
            {
               retVal.put(at);
            }
            else
            {
               if (!isRetrieved)
               {
                  opsAttrs = operationalAttributes(conn, dn);
                  isRetrieved = true;
               }
               if (opsAttrs != null)
               {
                  at = opsAttrs.get(id);
                  if (at != null)
                     retVal.put(at);
               }
            }
         }
      }

      return retVal;
   }


   /**
    * Slot 0 holds user and slot 1 operational attribute types per DN, keyed by
    * NamingUtils.indexKey.
    */
   private void initAttributesIndex()
   {
      dnAttributesIndex[_USER_ATTRIBUTE] = new Hashtable<String, Attributes>();
      dnAttributesIndex[_OPERATIONAL_ATTRIBUTE] = new Hashtable<String, Attributes>();
   }



   /**
    * Loads every object class with its attribute mappings into objectClassIndex through one joined
    * query, on a data source connection that this method opens and closes itself.
    */
   private void initObjectClassIndex()
   {
      Connection conn = null;
      Statement stmt = null; // String statement should be OK. Performance is not crucial here...
      ResultSet rs = null;

      try
      {
         // defaultWhereClause is keytable, a dot and keycolumn, joined in SQL with the database's
         // concatenation operator; it becomes the join key when an attribute has no
         // join_key_override. ORDER BY id keeps each object class's rows together, which the
         // grouping below relies on.
         String sql = "SELECT map.id AS id, map.name AS objectClass, map.keytable AS classTable, " +
                      " map.keytable" + _concatenator + "'.'" + _concatenator + "map.keycolumn AS defaultWhereClause," +
                      " attrs.name AS attributeName," +
                      " attrs.type AS attributeType," +
                      " attrs.isrdn AS isRdn," +
                      " attrs.select_expr AS selectColumn," +
                      " attrs.source_tables AS fromTables, attrs.join_clause AS whereClause," +
                      " attrs.join_key_override AS whereKey " +
                      " FROM ldap_objectclass_map map, ldap_attribute_map attrs " +
                      " WHERE map.id=attrs.objectclass_id" +
                      " ORDER BY id";

         logger.Debug("Executing the following query to initialize all objectClasses:\n" +
                       SQLDebugger.format(sql));

         conn = RdbmsSearchEngine._openJdbc.getDSConnection();
         stmt = conn.createStatement();
         rs = stmt.executeQuery(sql);

         // The -101 start value is overwritten on the first row before any comparison uses it.
         int lastId = -101;
         String objClassName = null, objClassTable = null, defWhereClause = null;

         Hashtable<String, TransitionalAttribute> userAttrs = null;
         Hashtable<String, TransitionalAttribute> opsAttrs = null;
         Hashtable<String, TransitionalAttribute> rdnAttrs = null;

         boolean bFirst = true, bNext = true;
         // Rows are grouped by consecutive id: when the id changes, the class gathered so far is
         // stored and a new one begins. Example: for ids 1, 1, 2, class 1 is stored at the third
         // row and class 2 after the loop.
         while (rs.next())
         {
            int id = rs.getInt(1);

            if (bFirst) // On the first record
            {
               objClassName = rs.getString(2);
               objClassTable = rs.getString(3);
               defWhereClause = rs.getString(4);
               userAttrs = null; opsAttrs = null; rdnAttrs = null;

               bFirst = false;
               lastId = id;

               logger.Action("Loading objectClass \"" + objClassName + "\"...");
            }

            //
            //
            // Is it the next defined objectClass?
            //
            bNext = lastId != id;

            //
            // Is it the next objectClass?
            //
            if (bNext)
            {
               // Uses lastId and the previous class's maps, so it must run before they are reset
               // for the new class.
               objectClassIndex.put(objClassName, new TransitionalObjectClass(
                  lastId, objClassName, objClassTable, userAttrs, opsAttrs, rdnAttrs));

               lastId = id;

               userAttrs = null; opsAttrs = null; rdnAttrs = null;
               objClassName = rs.getString(2);
               objClassTable = rs.getString(3);
               defWhereClause = rs.getString(4);

               logger.Action("Loading objectClass \"" + objClassName + "\"...");
            }

            //////////////////////////////////////////////////////////
            //////////////////////////////////////////////////////////
            String sName = rs.getString(5);
            int iType = rs.getInt(6);
            boolean isRdn = rs.getInt(7) > 0;
            String sColumn = rs.getString(8);
            Set<String> fromTabs = new HashSet<String>();
            // source_tables is a comma list; tokens are kept exactly as written, including any
            // spaces, and the containment test below compares exact strings.
            StringTokenizer tokz = new StringTokenizer(rs.getString(9), ",");
            while (tokz.hasMoreTokens())
               fromTabs.add(tokz.nextToken());
            String sWhere = rs.getString(10);

            String sWhereKey = rs.getString(11);

            //
            // Determine sWhereKey
            //
            if (sWhereKey == null)
            {
               // Without an override, RDN attributes and attributes whose source tables include
               // the class's key table join on the full table.column; others join on the column
               // name alone. Example: defWhereClause t.k becomes k for an attribute read only from
               // other tables.
               if (iType == _RDN_ATTRIBUTE || fromTabs.contains(objClassTable))
                  sWhereKey = defWhereClause;
               else
                  sWhereKey = defWhereClause.substring(1 + defWhereClause.lastIndexOf('.'));
            }
            //
            // Create a Transitional Attribute Here and add it to the correct lists...
            //
            try
            {
               logger.Action("      Processing definition for attribute \"" +
                              sName + "\"...");

               // RDN attributes are always matched case-insensitively and are the only ones given
               // the root DN as base; the others follow the database's case sensitivity.
               TransitionalAttribute ta = new TransitionalAttribute(iType,
                  sName, _isCaseSensitive && !isRdn, 
                  isRdn ? _rootDn : null,
                  conn, sColumn, fromTabs, sWhere, sWhereKey);

               // Map keys are lower-cased names. Attributes of types other than 0, 1 and 3 are
               // built but stored in no map.
               switch (iType)
               {
                  case _USER_ATTRIBUTE:
                     if (userAttrs == null)
                        userAttrs = new Hashtable<String, TransitionalAttribute>();
                     userAttrs.put(sName.toLowerCase(), ta);
                     break;
                  case _OPERATIONAL_ATTRIBUTE:
                     if (opsAttrs == null)
                        opsAttrs = new Hashtable<String, TransitionalAttribute>();
                     opsAttrs.put(sName.toLowerCase(), ta);
                     break;
                  // An RDN attribute is also exposed as a user attribute unless a user attribute
                  // of that name is already stored; a user row read later replaces it in the user
                  // map.
                  case _RDN_ATTRIBUTE:
                     String sAttrName = sName.toLowerCase();

                     if (rdnAttrs == null)
                        rdnAttrs = new Hashtable<String, TransitionalAttribute>();
                     rdnAttrs.put(sAttrName, ta);

                     if (userAttrs == null)
                     {
                        userAttrs = new Hashtable<String, TransitionalAttribute>();
                        userAttrs.put(sAttrName, ta);
                     }
                     else if (!userAttrs.containsKey(sAttrName))
                        userAttrs.put(sAttrName, ta);

                     break;
               }
            }
            catch (TypeNotPresentException te)
            {
               // Caught earlier in TransitionalAttribute - no reason to log here...
            }
         }

         // Stores the final group, which no id change flushes; objClassName is still null only
         // when the query returned no rows.
         if (objClassName != null)
            objectClassIndex.put(objClassName, new TransitionalObjectClass(
               lastId, objClassName, objClassTable, userAttrs, opsAttrs, rdnAttrs));

         //
         // Finally, reinitialize the master arrays...
         //
         int dLen = 0, rLen = 0, uLen = 0;
         Iterator<String> it1 = null, it2 = null;

         // NamingUtils._attributes is replaced by a new array holding its current names, then the
         // RDN names, then the user names. rdnAttrs and userAttrs here hold the maps of the last
         // group read, and a null map adds nothing.
         dLen = NamingUtils._attributes.length;
         if (rdnAttrs != null)
         {
            rLen = rdnAttrs.keySet().size();
            it1 = rdnAttrs.keySet().iterator();
         }
         if (userAttrs != null)
         {
            uLen = userAttrs.keySet().size();
            it2 = userAttrs.keySet().iterator();
         }

         String[] tempArr = new String[dLen + uLen + rLen];
         int ii =0;
         for (ii=0; ii<dLen; ii++)
            tempArr[ii] = NamingUtils._attributes[ii];

         // it1 and it2 are advanced only when rLen or uLen is above zero, which requires the
         // matching map to be non-null.
         while (ii < dLen + rLen)
            tempArr[ii++] = it1.next();

         while (ii < dLen + rLen + uLen)
            tempArr[ii++] = it2.next();

         NamingUtils._attributes = tempArr;
      }
      catch (SQLException e)
      {
         // Any SQL failure aborts construction; the finally block ignores close errors and closes
         // the connection last.
         logger.Error(e, "Database subsystem initialization failed. Please " +
                          "check your database schema.\n");
         throw new RuntimeException(e);
      }
      finally
      {
         if (rs != null)
         {
            try { rs.close(); rs = null; } catch (Exception e) {}
         }

         if (stmt != null)
         {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
         }
         if (conn != null)
         {
            try { conn.close(); conn = null; } catch (Exception e) {}
         }
      }
   }


   /**
    * Builds the polling task. Its fields lastId and errorCount persist between runs, and the
    * single-thread executor keeps runs from overlapping.
    */
   private void initSchemaListener()
   {
      Runnable schemaUpdater = new Runnable()
      {
         // MIN_VALUE means no baseline yet, so the first run only sets the baseline.
         int lastId = Integer.MIN_VALUE;
         String stateSql = "SELECT MAX(ID) FROM LDAP_ATTRIBUTE_MAP";

         // Delta query for mapping rows added after the baseline; its concatenation operator is
         // fixed when this task is created.
         String deltaSql = "SELECT attrs.id AS ID,map.name AS objectClass, " +
                           "attrs.name AS attributeName, " +
                           "attrs.select_expr AS selectColumn, " +
                           "attrs.source_tables AS fromTables, " +
                           "attrs.join_clause AS whereClause, map.keytable" +
                           _concatenator + "'.'" + _concatenator +
                           "map.keycolumn AS defaultWhereClause  " +
                           "FROM ldap_attribute_map attrs " +
                           "INNER JOIN ldap_objectclass_map map " +
                           " ON (attrs.objectclass_id=map.id) " +
                           "WHERE attrs.ID > ?";

         // Counts consecutive SQL failures across both queries. Logging starts only on the
         // eleventh failure in a row, and any success resets the count.
         int errorCount = 0;


         public void run()
         {
            int maxId = getMaxId();

            // Example: with baseline 40 and new maximum 42, rows with ID above 40 are loaded and
            // the baseline becomes the ID that updateObjectClassIndex returns. If that load fails,
            // it returns the old baseline, so the next run retries. getMaxId returns 0 on failure,
            // which never exceeds a baseline of 0 or above.
            if (maxId > lastId)
            {
               if (lastId > Integer.MIN_VALUE)
               {
                  // New rows are loaded before the cached user types are dropped, so requests that
                  // rebuild the cache see the added attributes. A fresh table is assigned instead
                  // of clearing the old one, which leaves any table a reader already holds intact;
                  // the operational cache is kept.
                  maxId = updateObjectClassIndex();

                  //
                  // Reinitialize the attributes index
                  //
                  dnAttributesIndex[_USER_ATTRIBUTE] = new Hashtable<String, Attributes>();
               }

               lastId = maxId;
            }
         }

         // Returns MAX(ID) of LDAP_ATTRIBUTE_MAP. It returns 0 when the table is empty, since an
         // SQL NULL reads as 0 through getInt, and also when the query fails.
         private int getMaxId()
         {
            int maxId = 0;
            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try
            {
               conn = RdbmsSearchEngine._openJdbc.getDSConnection();
               ps = conn.prepareStatement(stateSql);
               rs = ps.executeQuery();
      
               if (rs.next())
               {
                  maxId = rs.getInt(1);
               }

               errorCount = 0;
            }
            catch (SQLException se)
            {
               if (++errorCount > 10)
               {
                  logger.Error(se, "An Exception occurred while checking LDAP " +
                                    "schema changes.");
                  logger.Error("Error executing for following query:\n" +
                                SQLDebugger.format(stateSql));
               }
               return maxId;
            }
            finally
            {
               if (rs != null)
               {
                  try { rs.close(); rs = null; } catch (Exception e) {}
               }
               if (ps != null)
               {
                  try { ps.close(); ps = null; } catch (Exception e) {}
               }
               if (conn != null)
               {
                  try { conn.close(); conn = null; } catch (Exception e) {}
               }
            }
            return maxId;
         }

         // Adds each row with ID above lastId as a user attribute of its object class and returns
         // the ID of the last row read, or lastId when there are no rows or the query fails. New
         // attributes get no base and the database's case sensitivity, and they join on
         // defWhereClause as given.
         private int updateObjectClassIndex()
         {
            int retVal = lastId;

            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try
            {
               conn = RdbmsSearchEngine._openJdbc.getDSConnection();
               ps = conn.prepareStatement(deltaSql);
               ps.setLong(1, lastId); // lastId, not maxId

               rs = ps.executeQuery();
               while (rs.next())
               {
                  retVal = rs.getInt(1);

                  String objClassName = rs.getString(2);
                  String sName = rs.getString(3);
                  int iType = _USER_ATTRIBUTE;
                  String base = null;
                  String sColumn = rs.getString(4);
                  Set<String> fromTabs = new HashSet<String>();
                  StringTokenizer tokz = new StringTokenizer(rs.getString(5), ",");
                  while (tokz.hasMoreTokens())
                     fromTabs.add(tokz.nextToken());
                  String sWhere = rs.getString(6);

                  String defWhereClause = rs.getString(7);

                  //
                  // Create a new Transitional Attribute Here and put it 
                  // in a new User type...
                  //
                  try
                  {
                     TransitionalAttribute ta = new TransitionalAttribute(iType, sName,
                        _isCaseSensitive, base, sColumn, fromTabs, sWhere,
                        defWhereClause);

                     logger.Action("Schema definition for objectClass [" +
                                    objClassName + "] has changed.");
                     logger.Action("Adding new attribute " + sName + " to (objectClass=" +
                                    objClassName + ") schema.");

                     TransitionalObjectClass oc = objectClassIndex.get(objClassName);
                     // Only classes already loaded with a user map can take the new attribute;
                     // otherwise only a warning is logged. The returned ID still moves past that
                     // row, so later runs do not retry it.
                     if (oc != null && oc.userAttributesMap != null)
                        oc.userAttributesMap.put(sName.toLowerCase(), ta);
                     else
                        logger.Warn("Unable to add attribute " + sName + " to (objectClass=" +
                                     objClassName + ") schema until the server restarts.");
                  }
                  catch (TypeNotPresentException te)
                  {
                     logger.Action("Unable to update schema definition for objectClass [" +
                                    objClassName + "]. The newly added attribute \"" + sName +
                                    "\" was misconfigured. Please check the preceding error(s). " +
                                    "To correct this error, please delete and re-insert this " +
                                    "attribute definition into the LDAP_ATTRIBUTE_MAP table. ");
                  }
               }

               errorCount = 0;
            }
            catch (SQLException se)
            {
               if (++errorCount > 10)
               {
                  logger.Error(se, "An Exception occurred while loading " +
                                    "updated LDAP schema.");

                  logger.Error("Exception while executing the following query:\n" +
                                SQLDebugger.format(deltaSql));
               }
            }
            finally
            {
               if (rs != null)
               {
                  try { rs.close(); rs = null; } catch (Exception e) {}
               }
               if (ps != null)
               {
                  try { ps.close(); ps = null; } catch (Exception e) {}
               }
               if (conn != null)
               {
                  try { conn.close(); conn = null; } catch (Exception e) {}
               }
            }

            return retVal;
         }
      };

      //
      // Execute the schema updater periodically
      //
      _schemaListener.scheduleWithFixedDelay(schemaUpdater, 0, 
         Config.schemaCheckInterval, TimeUnit.SECONDS);
   }


   /**
    * Builds attribute types without values from the entry's objectClasses and the per-class maps
    * in objectClassIndex. For the user type, the objectClass attribute itself, with its values, is
    * included. When two classes map the same name, the later class's definition replaces the
    * earlier one, since Attributes.put replaces by id. A DN with no objectClass rows yields an
    * empty set, or only an empty objectClass attribute for the user type.
    */
   public Attributes lookup(Connection conn, Name base, int type)
   throws NamingException
   {
      Attribute objClasses = getEntryObjectClasses(conn, base);
      Attributes retVal = new AttributesImpl();

      if (type == _USER_ATTRIBUTE)
         retVal.put(objClasses);

      Enumeration theClasses = objClasses.getAll();
      while (theClasses.hasMoreElements())
      {
         String sObjClass = (String) theClasses.nextElement();

         Hashtable ht = indexedAttributes(sObjClass, type);
         if (ht != null)
         {
            Enumeration attrs = ht.keys();
            while (attrs.hasMoreElements())
            {
               String sAttrName = (String) attrs.nextElement();
               TransitionalAttribute ta = (TransitionalAttribute) ht.get(sAttrName);

               LdapAttribute attr = new LdapAttribute(sAttrName, ta);
               retVal.put(attr);
            }
         }
         else
         {
            String attrType = "";
            switch (type)
            {
               case _USER_ATTRIBUTE: attrType = "USER"; break;
               case _OPERATIONAL_ATTRIBUTE: attrType = "OPERATIONAL"; break;
               case _BINARY_ATTRIBUTE: attrType = "BINARY"; break;
            }

            // A class with no map for the requested type only logs a warning, except for RDN
            // lookups, which stay silent.
            if (type != _RDN_ATTRIBUTE)
                logger.Warn("The LDAP objectClass " + sObjClass +
                             " does not have any " + attrType + " attributes defined/mapped in database." +
                             " Search filters including such attributes will be ignored."
                            );
         }
      }

      return retVal;
   }


   /**
    * Returns the entry_pk for dn, or -1 when no row matches, and turns an SQL failure into a
    * NamingException. conn belongs to the caller, so only the statement and result set are closed.
    */
   private long getEntryId(Connection conn, Name dn)
   throws NamingException
   {
      long retVal = -1;
      String sql = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try
      {
         // Get PK
         sql = "SELECT en.entry_pk AS pk FROM ldap_entries en WHERE en.dn=?";

         if (logger.IsDebugEnabled())
            logger.Debug("Executing the following query to locate primary key for RDN " +
                          dn.toString() + "\n" + SQLDebugger.format(sql));

         stmt = conn.prepareStatement(sql);
         stmt.setString(1, dn.toString());

         rs = stmt.executeQuery();
         if (rs.next())
            retVal = rs.getLong(1);
      }
      catch (SQLException se) // This exception will be thrown by prepareStatement and executeQuery
      {
         logger.Error("SQL Exception occurred while executing the query:" + sql);
         logger.Error(se, "SQL Exception fetching RDN :" + dn.toString());
         throw new NamingException("LDAP name " + dn + " not found.");
      }
      finally
      {
         if (rs != null)
         {
            try { rs.close(); rs = null; } catch (Exception e) {}
         }
         if (stmt != null)
         {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
         }
      }

      return retVal;
  }


  /**
   * An SQL failure becomes a NamingException, so no empty objectClass attribute is cached for it.
   */
  public Attribute getEntryObjectClasses(Connection conn, Name dn)
  throws NamingException
  {
      // Each matching row adds one value; an unknown dn gives an objectClass attribute with no
      // values. conn belongs to the caller and stays open.
      Attribute retVal = new AttributeImpl("objectClass");
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try
      {
         // Get objectClasses
         stmt = conn.prepareStatement(_objectClassQuery);
         stmt.setString(1, dn.toString());

         if (logger.IsDebugEnabled())
            logger.Debug("Executing the following query to identify objectClasses for RDN " + dn.toString() + "\n" +
                          SQLDebugger.format(_objectClassQuery));

         rs = stmt.executeQuery();
         while (rs.next())
         {
            retVal.add(rs.getString(1));
         }
      }
      catch (SQLException se) // This exception will be thrown by prepareStatement and executeQuery
      {
         logger.Error("SQL Exception occurred while executing the query:" + _objectClassQuery);
         logger.Error(se, "SQL Exception fetching objectClasses for RDN :" + dn.toString());
         throw new NamingException("Unable to read objectClasses of " + dn);
      }
      finally
      {
         if (rs != null)
         {
            try { rs.close(); rs = null; } catch (Exception e) {}
         }

         if (stmt != null)
         {
            try { stmt.close(); stmt = null; } catch (Exception e) {}
         }
      }

     return retVal;
  }


  /**
   * Same cache-then-lookup path as for user types, using slot 1 of dnAttributesIndex.
   */
  private Attributes operationalAttributes(Connection conn, Name dn)
  throws NamingException
  {
      Attributes opsAttrs = scanIndexedAttributeTypes(dn, _OPERATIONAL_ATTRIBUTE);
      if (opsAttrs == null)
         opsAttrs = scanNonIndexedAttributeTypes(conn, dn, _OPERATIONAL_ATTRIBUTE);

      return opsAttrs;
  }


   /**
    * Returns objClass's map for the type. It returns null when the class name, matched exactly as
    * stored, is unknown, when the class has no map for the type, or when type is 2 or any other
    * unmapped code. The literals 0, 1 and 3 equal the type constants.
    */
   private Hashtable indexedAttributes(String objClass, int type)
   {
      Hashtable retVal = null;

      TransitionalObjectClass oc =
         objectClassIndex.get(objClass);

      if (oc != null)
      {
         switch (type)
         {
            case 0: retVal =  oc.userAttributesMap; break;
            case 1: retVal =  oc.opsAttributesMap; break;
            case 3: retVal =  oc.rdnAttributesMap; break;
         }
      }

      return retVal;
   }
}
