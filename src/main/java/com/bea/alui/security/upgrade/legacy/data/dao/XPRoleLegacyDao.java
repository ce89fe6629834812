/*
 * DAO for legacy role entities, which are scoped to an application like capabilities. It saves new
 * or detached roles and finds them by name within an application, by single uuid, or in bulk for a
 * list of uuids. Single lookups return the first match or null.
 */
package com.bea.alui.security.upgrade.legacy.data.dao;

import com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity;
import com.bea.alui.security.upgrade.legacy.data.XPRoleLegacy;
import com.plumtree.security.entity.IXPApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import kodo.jdo.KodoPersistenceManager;

public class XPRoleLegacyDao extends LegacyBaseEntityDao
{
    @Override
    public void deleteObject(LegacyBaseEntity obj)
    {
        XPRoleLegacy _obj = (XPRoleLegacy)obj;
        getPersistenceManager().deletePersistent(_obj);       
    }


    public XPRoleLegacyDao(PersistenceManager persistenceManager) {
        setPersistenceManager(persistenceManager);
    }
    @Override
    protected Class getEntityClass()
    {
        return com.bea.alui.security.upgrade.legacy.data.XPRoleLegacy.class;
    }

    @Override
    public void persistObject(LegacyBaseEntity obj)
    {
        // Same save rule as the other entity DAOs: detached roles merge through Kodo's attachCopy,
        // and new ones are made persistent and then given the current time as creation date.
        XPRoleLegacy _obj = (XPRoleLegacy)obj;
        
        // store a copy of detached object
        if (JDOHelper.isDetached(_obj)) {
            ((KodoPersistenceManager)this.getPersistenceManager()).attachCopy(_obj, true);
        } else {
            getPersistenceManager().makePersistent(_obj);
            Date currentDate = new Date();
            _obj.setCreationDate(currentDate);
        }    
    }
    
    public XPRoleLegacy findByName(String name, IXPApplication application)
    {
        XPRoleLegacy _role = null;       
        
        Query query = getPersistenceManager()
                .newQuery(getEntityClass(),
                "name == :name && application.uuid == :appUuid");

        // A null application throws NullPointerException before the query; the name is matched
        // only among roles whose application uuid equals that application's.
        List<XPRoleLegacy> _results = (List<XPRoleLegacy>) query.execute(name, application.getUUID()
                .getUUIDString());

        if (_results != null && _results.size() > 0)
        {                   
            _role = _results.get(0);              
        }       
                                
        return _role;
    }

    public XPRoleLegacy findByUuid(String uuid)
    {
        XPRoleLegacy _role = null;       
        
        List<XPRoleLegacy> _results = findByPropertyValue("uuid", uuid);

        if (_results != null && _results.size() > 0)
        {
            _role = _results.get(0);
        }       
                        
        return _role;
    }
    
    public List findByUuids(ArrayList<String> uuids)
    {
        // Native SQL query; each uuid is bound as a positional parameter
        StringBuilder filter = new StringBuilder();
        // Unlike the other lookups, this is native SQL, so it names the PTROLES table and its uuid
        // column directly rather than the entity's fields.
        filter.append("select * from PTROLES where uuid in (");
        // One placeholder per uuid: for three uuids the statement becomes "select * from PTROLES
        // where uuid in (?,?,?)", and an empty list yields "in ()".
        for (int uuidIndex=0; uuidIndex < uuids.size(); uuidIndex++) {
            if (uuidIndex > 0) {
                filter.append(",");
            }
            filter.append("?");
        }
        filter.append(")");        

        Query query = getPersistenceManager().newQuery("javax.jdo.query.SQL", filter.toString());
        // setClass maps each result row onto the role entity class, and executeWithArray binds the
        // uuids to the placeholders in list order.
        query.setClass(getEntityClass());        
        
        return (List)query.executeWithArray(uuids.toArray());
        
    }    
}
