/*
 * Maps one row linking a role to a capability as an OpenJPA persistence-capable entity. Its
 * identity is the pair of int fields capabilityId and roleId, carried in a RoleCapabilityLinksId.
 * The public getters and setters go through static pc accessors. Once a StateManager is attached,
 * those accessors report each read to it and hand each write to it instead of touching the field.
 * The manager in turn reads and writes the fields by number through pcProvideField and
 * pcReplaceField, where 0 is capabilityId and 1 is roleId, matching the order of pcFieldNames. The
 * JDO methods either forward status queries to these pc methods or throw FatalInternalException.
 */
package com.bea.alui.security.upgrade.legacy.data;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.PersistenceCapable;

import kodo.jdo.FatalInternalException;
import kodo.jdo.KodoJDOHelper;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.kernel.Broker;

public class XPRoleCapabilityLinksLegacy implements PersistenceCapable,
    org.apache.openjpa.enhance.PersistenceCapable
{
    private int capabilityId = 0;
    public int getCapabilityId()
    {
        return pcGetcapabilityId(this);
    }
    public void setCapabilityId(int id)
    {
        pcSetcapabilityId(this, id);
    }

    private int roleId = 0;

    public int getRoleId()
    {
        return pcGetroleId(this);
    }

    public void setRoleId(int id)
    {
        pcSetroleId(this, id);
    }

    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }

    /**
     * The order here fixes the field numbers used throughout: capabilityId is 0 and roleId is 1.
     * The switch cases, accessor offsets and object-id copy methods must keep this same order.
     */
    private static String[] pcFieldNames = { "capabilityId",
            "roleId", };

    private static Class[] pcFieldTypes = { Integer.TYPE,
            Integer.TYPE, };

    private static byte[] pcFieldFlags = { 26, 26,
    };

    /**
     * Never assigned, so it stays null and the class is registered with no persistent superclass.
     */
    private static Class pcPCSuperclass;

    static {
        // Runs once at class load, handing OpenJPA the field metadata and a prototype instance;
        // the prototype is built with no state manager attached.
        PCRegistry.register(class$(
                "com.bea.alui.security.upgrade.legacy.data.XPRoleCapabilityLinksLegacy"),
                pcFieldNames,
                pcFieldTypes,
                pcFieldFlags,
                pcPCSuperclass,
                "XPRoleCapabilityLinksLegacy",
                new XPRoleCapabilityLinksLegacy());
    }

    /**
     * Resolves a class by name, turning a missing class into NoClassDefFoundError so the static
     * initializer needs no checked-exception handling.
     */
    static Class<?> class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
    /**
     * Never assigned, so it is 0 and absolute field numbers equal the local indexes 0 and 1.
     */
    private static int pcInheritedFieldCount;

    /**
     * Resets both key fields to 0, the same values the field initializers give.
     */
    protected void pcClearFields()
    {
        capabilityId=0;
        roleId=0;
    }

    public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(
            StateManager stateManager, Object oid,
            boolean clear)
    {
        XPRoleCapabilityLinksLegacy legacy = new XPRoleCapabilityLinksLegacy();
        if (clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        // Runs after the optional clear, so clearing never wipes the identity. The keys are
        // written straight into the fields, not through the setters, so the state manager sees no
        // change. oid must be a RoleCapabilityLinksId or the cast fails.
        legacy.pcCopyKeyFieldsFromObjectId(oid);
        return (org.apache.openjpa.enhance.PersistenceCapable) legacy;
    }

    public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(
            StateManager stateManager, boolean clear)
    {
        XPRoleCapabilityLinksLegacy legacy = new XPRoleCapabilityLinksLegacy();
        if (clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        return (org.apache.openjpa.enhance.PersistenceCapable) legacy;
    }

    protected static int pcGetManagedFieldCount()
    {
        // With no inherited fields this returns 2.
        return pcFieldNames.length + pcInheritedFieldCount;
    }

    /**
     * Null while the instance is unmanaged; the accessors and status queries check for null and
     * then use the raw fields or return null or false.
     */
    protected transient StateManager pcStateManager;

    /**
     * Asks the state manager for the current value of one field and stores it; for example, field
     * 1 sets roleId from replaceIntField. Negative or out-of-range numbers throw
     * IllegalArgumentException, and an attached state manager is required.
     */
    public void pcReplaceField(int field)
    {
        int i = field - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i)
        {
            case 0:
                capabilityId = pcStateManager.replaceIntField(this, field);
                break;
            case 1:
                roleId = pcStateManager.replaceIntField(this, field);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] fields)
    {
        for (int i = 0; i < fields.length; i++)
            pcReplaceField(fields[i]);
    }

    /**
     * Works opposite to pcReplaceField: pushes the current value of the numbered field to the
     * state manager, with the same number rules.
     */
    public void pcProvideField(int field)
    {
        int i = field - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i)
        {
            case 0:
                pcStateManager.providedIntField(this, field, capabilityId);
                break;
            case 1:
                pcStateManager.providedIntField(this, field, roleId);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] fields)
    {
        for (int i = 0; i < fields.length; i++)
            pcProvideField(fields[i]);
    }

    /**
     * Copies one field straight from other with no state manager call; pcCopyFields calls it after
     * its checks.
     */
    protected void pcCopyField(XPRoleCapabilityLinksLegacy other, int field)
    {
        int i = field - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i)
        {
            case 0:
                capabilityId = other.capabilityId;
                break;
            case 1:
                roleId = other.roleId;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Copies the listed fields from source, which must be this class (otherwise
     * ClassCastException) and held by the same state manager.
     */
    public void pcCopyFields(Object source, int[] fields)
    {
        XPRoleCapabilityLinksLegacy other = (XPRoleCapabilityLinksLegacy) source;
        // Reference comparison: instances under different managers, or one managed and one not,
        // are rejected.
        if (other.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        // Reached only when both managers are the same reference, so this rejects copying between
        // two unmanaged instances.
        if (pcStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < fields.length; i++)
            pcCopyField(other, fields[i]);
    }

    public Object pcGetGenericContext()
    {
        return (pcStateManager == null) ? null : pcStateManager
                .getGenericContext();
    }

    public Object pcFetchObjectId()
    {
        return (pcStateManager == null) ? null : pcStateManager
                .fetchObjectId();
    }

    /**
     * Like the other status queries here, returns false when unmanaged, so a plain new instance
     * reports not deleted, not dirty, not new and not persistent.
     */
    public boolean pcIsDeleted()
    {
        return (pcStateManager == null) ? false : pcStateManager.isDeleted();
    }

    public boolean pcIsDirty()
    {
        return (pcStateManager == null) ? false : pcStateManager.isDirty();
    }

    public boolean pcIsNew()
    {
        return (pcStateManager == null) ? false : pcStateManager.isNew();
    }

    public boolean pcIsPersistent()
    {
        return (pcStateManager == null) ? false : pcStateManager
                .isPersistent();
    }

    public boolean pcIsTransactional()
    {
        return (pcStateManager == null) ? false : pcStateManager
                .isTransactional();
    }

    public boolean pcSerializing()
    {
        return (pcStateManager == null) ? false : pcStateManager
                .serializing();
    }

    /**
     * On an unmanaged instance, marking a field dirty is silently ignored.
     */
    public void pcDirty(String fieldName)
    {
        if (pcStateManager == null)
            return;
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager()
    {
        return pcStateManager;
    }

    public Object pcGetVersion()
    {
        return (pcStateManager == null) ? null : pcStateManager.getVersion();
    }

    /**
     * If a manager is already attached, that manager's replaceStateManager decides what is stored
     * next; only a first attachment stores the argument directly. Synchronized so two concurrent
     * attachments cannot interleave.
     */
    public synchronized void pcReplaceStateManager(StateManager stateManager)
            throws SecurityException
    {
        if (pcStateManager != null)
        {
            pcStateManager = pcStateManager
                    .replaceStateManager(stateManager);
            return;
        }
        pcStateManager = stateManager;
    }

    /**
     * Fills a RoleCapabilityLinksId from values fetched by field number from supplier, not from
     * this instance's own fields.
     */
    public void pcCopyKeyFieldsToObjectId(
            FieldSupplier supplier, Object oid)
    {
        RoleCapabilityLinksId id = (RoleCapabilityLinksId) oid;
        int i = pcInheritedFieldCount;
        id.capabilityId = (supplier.fetchIntField(0 + i));
        id.roleId = (supplier.fetchIntField(1 + i));
    }

    /**
     * Writes this instance's raw key fields into oid without the accessors, so no field access is
     * reported.
     */
    public void pcCopyKeyFieldsToObjectId(Object oid)
    {
        RoleCapabilityLinksId id = (RoleCapabilityLinksId) oid;
        id.capabilityId = capabilityId;
        id.roleId = roleId;
    }

    /**
     * Pushes the two id values into consumer under field numbers 0 and 1.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer,
            Object oid)
    {
        RoleCapabilityLinksId id = (RoleCapabilityLinksId) oid;
        int i = pcInheritedFieldCount;
        consumer.storeIntField(0 + i, id.capabilityId);
        consumer.storeIntField(1 + i, id.roleId);
    }

    /**
     * Overwrites both key fields directly from oid; a null oid gives NullPointerException.
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid)
    {
        RoleCapabilityLinksId id = (RoleCapabilityLinksId) oid;
        capabilityId = id.capabilityId;
        roleId = id.roleId;
    }

    /**
     * Identity object constructor by String
     */
    public Object pcNewObjectIdInstance(Object key)
    {
        // The key must be a String, otherwise ClassCastException; RoleCapabilityLinksId builds the
        // id from it.
        return new RoleCapabilityLinksId((String) key);
    }

    /**
     * Identity object default constructor
     */
    public Object pcNewObjectIdInstance()
    {
        return new RoleCapabilityLinksId();
    }

    /**
     * Unmanaged reads return the field directly; managed reads first call accessingField with
     * absolute field number 0 before returning it.
     */
    private static final int pcGetcapabilityId(
            XPRoleCapabilityLinksLegacy legacy)
    {
        if (legacy.pcStateManager == null)
            return legacy.capabilityId;
        int i = 0 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.capabilityId;
    }

    /**
     * Unmanaged writes assign the field. Managed writes do not assign it here: they pass field
     * number, old value and new value to settingIntField, so the field changes only through the
     * state manager.
     */
    private static final void pcSetcapabilityId(
            XPRoleCapabilityLinksLegacy legacy, int value)
    {
        if (legacy.pcStateManager == null)
        {
            legacy.capabilityId = value;
            return;
        }
        legacy.pcStateManager.settingIntField(legacy,
                0 + pcInheritedFieldCount, legacy.capabilityId,
                value, 0);
    }

    /**
     * Same pattern as capabilityId, with absolute field number 1.
     */
    private static final int pcGetroleId(XPRoleCapabilityLinksLegacy legacy)
    {
        if (legacy.pcStateManager == null)
            return legacy.roleId;
        int i = 1 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.roleId;
    }

    private static final void pcSetroleId(XPRoleCapabilityLinksLegacy legacy, int value)
    {
        if (legacy.pcStateManager == null)
        {
            legacy.roleId = value;
            return;
        }
        legacy.pcStateManager.settingIntField(legacy,
                1 + pcInheritedFieldCount, legacy.roleId, value, 0);
    }

    /**
     * Transient field to hold object's lifecycle state after it has been
     * detached.
     */
    private transient Object pcDetachedState;

    /**
     * When a manager is attached, its answer is used. Without one, the instance counts as detached
     * only when a detached state is set and is not the DESERIALIZED marker, so a freshly built or
     * just-deserialized object reports FALSE.
     */
    public Boolean pcIsDetached()
    {
        if (pcStateManager != null)
        {
            if (pcStateManager.isDetached())
                return Boolean.TRUE;
            return Boolean.FALSE;
        }
        if (pcGetDetachedState() == null
                || pcGetDetachedState() == DESERIALIZED)
            return Boolean.FALSE;
        return Boolean.TRUE;
    }

    public Object pcGetDetachedState()
    {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object detached)
    {
        pcDetachedState = detached;
    }

    /**
     * Casts the generic context to Broker and converts it to a JDO PersistenceManager; when
     * unmanaged, a null context is passed on.
     */
    public PersistenceManager jdoGetPersistenceManager()
    {
        return KodoJDOHelper
                .toPersistenceManager((Broker) ((org.apache.openjpa.enhance.PersistenceCapable) this)
                        .pcGetGenericContext());
    }

    /**
     * This class does not serve the JDO field and identity protocol. This method and the jdo
     * callbacks through jdoCopyKeyFieldsFromObjectId throw FatalInternalException, so managers
     * must use the pc methods.
     */
    public void jdoReplaceStateManager(javax.jdo.spi.StateManager stateManager)
    {
        throw new FatalInternalException();
    }

    public void jdoProvideField(int field)
    {
        throw new FatalInternalException();
    }

    public void jdoProvideFields(int[] fields)
    {
        throw new FatalInternalException();
    }

    public void jdoReplaceField(int field)
    {
        throw new FatalInternalException();
    }

    public void jdoReplaceFields(int[] fields)
    {
        throw new FatalInternalException();
    }

    public void jdoReplaceFlags()
    {
        throw new FatalInternalException();
    }

    public void jdoCopyFields(Object source, int[] fields)
    {
        throw new FatalInternalException();
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
            javax.jdo.spi.StateManager stateManager)
    {
        throw new FatalInternalException();
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
            javax.jdo.spi.StateManager stateManager, Object oid)
    {
        throw new FatalInternalException();
    }

    public Object jdoNewObjectIdInstance()
    {
        throw new FatalInternalException();
    }

    public Object jdoNewObjectIdInstance(Object key)
    {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsToObjectId(Object oid)
    {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsToObjectId(
            javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier supplier,
            Object oid)
    {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsFromObjectId(
            javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer consumer,
            Object oid)
    {
        throw new FatalInternalException();
    }

    /**
     * The JDO status methods from here on simply forward to their pc counterparts.
     */
    public Object jdoGetVersion()
    {
        return pcGetVersion();
    }

    public boolean jdoIsDirty()
    {
        return pcIsDirty();
    }

    public boolean jdoIsTransactional()
    {
        return pcIsTransactional();
    }

    public boolean jdoIsPersistent()
    {
        return pcIsPersistent();
    }

    public boolean jdoIsNew()
    {
        return pcIsNew();
    }

    public boolean jdoIsDeleted()
    {
        return pcIsDeleted();
    }

    /**
     * A null from pcIsDetached is read as not detached.
     */
    public boolean jdoIsDetached()
    {
        Boolean val = pcIsDetached();
        return (val == null ? false : val.booleanValue());
    }

    public void jdoMakeDirty(String fieldName)
    {
        pcDirty(fieldName);
    }

    /**
     * Fetches the OpenJPA object id and converts it to its JDO form through KodoJDOHelper; when
     * unmanaged, pcFetchObjectId yields null.
     */
    public Object jdoGetObjectId()
    {
        return KodoJDOHelper.fromKodoObjectId(pcFetchObjectId());
    }

    /**
     * No separate transactional id is kept; the same id as jdoGetObjectId is returned.
     */
    public Object jdoGetTransactionalObjectId()
    {
        return jdoGetObjectId();
    }
}
