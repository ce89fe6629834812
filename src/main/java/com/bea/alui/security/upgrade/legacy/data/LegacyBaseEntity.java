/*
 * Abstract base for persistent legacy entities; it holds creation and modification dates and lets
 * an OpenJPA StateManager mediate every read and write of them. While no state manager is
 * attached, the getters and setters use the fields directly. Once pcReplaceStateManager attaches
 * one, reads first call accessingField and writes are handed to settingObjectField instead of
 * being assigned. Fields are addressed by absolute index, which is pcInheritedFieldCount plus the
 * local position (0 for creationDate, 1 for modificationDate). The static block registers the
 * field metadata with PCRegistry when the class loads, and the JDO interface methods either
 * delegate to their pc counterparts or throw FatalInternalException.
 */
package com.bea.alui.security.upgrade.legacy.data;

import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;

import kodo.jdo.FatalInternalException;
import kodo.jdo.KodoJDOHelper;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.kernel.Broker;
import org.apache.openjpa.util.UserException;

public abstract class LegacyBaseEntity implements PersistenceCapable, org.apache.openjpa.enhance.PersistenceCapable {
    private Date creationDate;
    private Date modificationDate;
    /**
     * Zero because there is no persistent superclass (pcPCSuperclass is null), so local and
     * absolute field indices coincide in this class.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * The array order defines the field indices used by every switch below; pcFieldNames,
     * pcFieldTypes and pcFieldFlags must stay parallel.
     */
    private static String[] pcFieldNames = new String[]{"creationDate", "modificationDate"};
    /**
     * Both entries resolve java.util.Date through the shared dateClass cache, so the class is
     * looked up once and the second entry reuses it.
     */
    private static Class[] pcFieldTypes = new Class[]{LegacyBaseEntity.dateClass != null?LegacyBaseEntity.dateClass:(LegacyBaseEntity.dateClass = loadClass(
            "java.util.Date")), LegacyBaseEntity.dateClass != null?LegacyBaseEntity.dateClass:(LegacyBaseEntity.dateClass = loadClass("java.util.Date"))};
    /**
     * One flag per field, parallel to pcFieldNames; the values are passed unchanged to PCRegistry.
     */
    private static byte[] pcFieldFlags = new byte[]{26, 26};
    private static Class pcPCSuperclass = null;
    static Class dateClass;
    static Class legacyBaseEntityClass;
    /**
     * Transient, so it is not serialised. While it is null, the accessors use the fields directly
     * and the status queries return false or null.
     */
    protected transient StateManager pcStateManager;

    public LegacyBaseEntity() {
    }

    public Date getCreationDate() {
        return pcGetcreationDate(this);
    }

    public void setCreationDate(Date creationDate) {
        pcSetcreationDate(this, creationDate);
    }

    public Date getModificationDate() {
        return pcGetmodificationDate(this);
    }

    public void setModificationDate(Date modificationDate) {
        pcSetmodificationDate(this, modificationDate);
    }

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so static initialisation
     * fails outright instead of continuing with a null class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Nulls both managed fields together.
     */
    protected void pcClearFields() {
        this.creationDate = null;
        this.modificationDate = null;
    }

    /**
     * The class is abstract and has no concrete instance to return, so both pcNewInstance variants
     * throw UserException.
     */
    public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        throw new UserException();
    }

    public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        throw new UserException();
    }

    /**
     * Must equal the length of pcFieldNames; the switches below handle exactly these two local
     * indices.
     */
    protected static int pcGetManagedFieldCount() {
        return 2;
    }

    public void pcReplaceField(int index) {
        // Converts the absolute index to a local one; a negative result would belong to a
        // superclass, and there is none, so it is rejected. For example, index 1 gives field 1,
        // and modificationDate is loaded from the manager.
        int field = index - pcInheritedFieldCount;
        if (field < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case 0:
                    this.creationDate = (Date) this.pcStateManager.replaceObjectField(this, index);
                    return;
                case 1:
                    this.modificationDate = (Date) this.pcStateManager.replaceObjectField(this, index);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Processes the indices in array order, so a bad index throws partway through, after the
     * earlier fields have already been replaced.
     */
    public void pcReplaceFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcReplaceField(fieldIndices[i]);
        }

    }

    /**
     * The counterpart of pcReplaceField: it pushes the current field value to the state manager
     * under the same absolute index.
     */
    public void pcProvideField(int index) {
        int field = index - pcInheritedFieldCount;
        if (field < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case 0:
                    this.pcStateManager.providedObjectField(this, index, this.creationDate);
                    return;
                case 1:
                    this.pcStateManager.providedObjectField(this, index, this.modificationDate);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcProvideFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcProvideField(fieldIndices[i]);
        }

    }

    /**
     * Copies the raw field from the other instance without notifying any state manager;
     * pcCopyFields performs the checks first.
     */
    protected void pcCopyField(LegacyBaseEntity other, int index) {
        int field = index - pcInheritedFieldCount;
        if (field < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case 0:
                    this.creationDate = other.creationDate;
                    return;
                case 1:
                    this.modificationDate = other.modificationDate;
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcCopyFields(Object o, int[] fieldIndices) {
        LegacyBaseEntity other = (LegacyBaseEntity) o;
        // The identity check runs first, so two unmanaged instances (both null) pass it and then
        // fail with IllegalStateException; instances with different managers get
        // IllegalArgumentException.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < fieldIndices.length; ++i) {
                this.pcCopyField(other, fieldIndices[i]);
            }

        }
    }

    public Object pcGetGenericContext() {
        // The status and context queries below all follow one rule: when no manager is attached
        // they return null or false, and otherwise they ask the manager.
        return this.pcStateManager == null?null:this.pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        return this.pcStateManager == null?null:this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        return this.pcStateManager == null?false:this.pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        return this.pcStateManager == null?false:this.pcStateManager.isDirty();
    }

    public boolean pcIsNew() {
        return this.pcStateManager == null?false:this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        return this.pcStateManager == null?false:this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        return this.pcStateManager == null?false:this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        return this.pcStateManager == null?false:this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager != null) {
            this.pcStateManager.dirty(fieldName);
        }

    }

    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }

    public Object pcGetVersion() {
        return this.pcStateManager == null?null:this.pcStateManager.getVersion();
    }

    /**
     * Synchronized so that concurrent attachments don't interleave. An existing manager decides
     * its own replacement through replaceStateManager, so the stored manager may differ from sm.
     */
    public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        } else {
            this.pcStateManager = sm;
        }
    }

    /**
     * The class has no key fields, so the key-copy methods do nothing and both
     * pcNewObjectIdInstance variants return null.
     */
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
    }

    public Object pcNewObjectIdInstance() {
        return null;
    }

    public Object pcNewObjectIdInstance(Object obj) {
        return null;
    }

    /**
     * When managed, the manager is notified with the absolute index before the field is read, so
     * any value it sets in the meantime is the value returned.
     */
    private static final Date pcGetcreationDate(LegacyBaseEntity instance) {
        if (instance.pcStateManager == null) {
            return instance.creationDate;
        } else {
            int field = pcInheritedFieldCount + 0;
            instance.pcStateManager.accessingField(field);
            return instance.creationDate;
        }
    }

    /**
     * When managed, the field is not assigned here; the index, old value and new value go to
     * settingObjectField, and the field changes only if the manager writes it back.
     */
    private static final void pcSetcreationDate(LegacyBaseEntity instance, Date newVal) {
        if (instance.pcStateManager == null) {
            instance.creationDate = newVal;
        } else {
            instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 0, instance.creationDate,
                    newVal, 0);
        }

    }

    private static final Date pcGetmodificationDate(LegacyBaseEntity instance) {
        if (instance.pcStateManager == null) {
            return instance.modificationDate;
        } else {
            int field = pcInheritedFieldCount + 1;
            instance.pcStateManager.accessingField(field);
            return instance.modificationDate;
        }
    }

    private static final void pcSetmodificationDate(LegacyBaseEntity instance, Date newVal) {
        if (instance.pcStateManager == null) {
            instance.modificationDate = newVal;
        } else {
            instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 1, instance.modificationDate,
                    newVal, 0);
        }

    }

    /**
     * Instances always report as not detached; detached state is always null and its setter
     * ignores its argument.
     */
    public Boolean pcIsDetached() {
        return Boolean.FALSE;
    }

    public Object pcGetDetachedState() {
        return null;
    }

    public void pcSetDetachedState(Object state) {
    }

    /**
     * Treats the generic context as a Broker and converts it into a JDO PersistenceManager through
     * KodoJDOHelper.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        return KodoJDOHelper.toPersistenceManager((Broker) ((org.apache.openjpa.enhance.PersistenceCapable) this)
                .pcGetGenericContext());
    }

    /**
     * The JDO-side state and field operations are not supported; managing instances goes through
     * the pc methods, and each of these throws FatalInternalException.
     */
    public void jdoReplaceStateManager(javax.jdo.spi.StateManager sm) {
        throw new FatalInternalException();
    }

    public void jdoProvideField(int index) {
        throw new FatalInternalException();
    }

    public void jdoProvideFields(int[] indices) {
        throw new FatalInternalException();
    }

    public void jdoReplaceField(int index) {
        throw new FatalInternalException();
    }

    public void jdoReplaceFields(int[] indices) {
        throw new FatalInternalException();
    }

    public void jdoReplaceFlags() {
        throw new FatalInternalException();
    }

    public void jdoCopyFields(Object other, int[] indices) {
        throw new FatalInternalException();
    }

    public PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
        throw new FatalInternalException();
    }

    public PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid) {
        throw new FatalInternalException();
    }

    public Object jdoNewObjectIdInstance() {
        throw new FatalInternalException();
    }

    public Object jdoNewObjectIdInstance(Object o) {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsToObjectId(Object oid) {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs, Object oid) {
        throw new FatalInternalException();
    }

    public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc, Object oid) {
        throw new FatalInternalException();
    }

    /**
     * The JDO status queries delegate to their pc counterparts and so inherit the same defaults
     * when no manager is attached.
     */
    public Object jdoGetVersion() {
        return this.pcGetVersion();
    }

    public boolean jdoIsDirty() {
        return this.pcIsDirty();
    }

    public boolean jdoIsTransactional() {
        return this.pcIsTransactional();
    }

    public boolean jdoIsPersistent() {
        return this.pcIsPersistent();
    }

    public boolean jdoIsNew() {
        return this.pcIsNew();
    }

    public boolean jdoIsDeleted() {
        return this.pcIsDeleted();
    }

    public boolean jdoIsDetached() {
        Boolean detached = this.pcIsDetached();
        // Guards against a null Boolean, treating it as not detached.
        return detached == null?false:detached.booleanValue();
    }

    public void jdoMakeDirty(String fieldName) {
        this.pcDirty(fieldName);
    }

    /**
     * Converts the manager's object id into its JDO form; the transactional id below returns the
     * same value.
     */
    public Object jdoGetObjectId() {
        return KodoJDOHelper.fromKodoObjectId(this.pcFetchObjectId());
    }

    public Object jdoGetTransactionalObjectId() {
        return this.jdoGetObjectId();
    }

    static {
        // Runs once at class load, caching the class object in legacyBaseEntityClass, and
        // registers the parallel field metadata with the alias "LegacyBaseEntity".
        PCRegistry.register(legacyBaseEntityClass != null?legacyBaseEntityClass:(legacyBaseEntityClass = loadClass(
                "com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity")), pcFieldNames, pcFieldTypes,
                pcFieldFlags, pcPCSuperclass, "LegacyBaseEntity", null);
    }
}
