/*
 * Defines a persistent link between one user id and one role id, where both ints together form the
 * object id carried by UserRoleLinksId. The public getters and setters pass through private static
 * accessors that read or write the field directly when no StateManager is attached, and otherwise
 * report the access or change to the manager. The field index used by the manager, id-copy and
 * replace/provide methods is the same throughout: 0 is roleId and 1 is userId, offset by
 * pcInheritedFieldCount. The JDO-side methods either forward to their pc counterparts or throw
 * FatalInternalException.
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

public class XPUserRoleLinksLegacy
  implements PersistenceCapable, org.apache.openjpa.enhance.PersistenceCapable
{
  /**
   * Managed field at relative index 1, and also part of the object id.
   */
  private int userId;
  /**
   * Managed field at relative index 0, and also part of the object id.
   */
  private int roleId;
  /**
   * The position of each name is the field index used by every switch below, so the order in
   * pcFieldTypes and pcFieldFlags must match it.
   */
  private static String[] pcFieldNames = { "roleId", "userId" };

  private static Class[] pcFieldTypes = { Integer.TYPE, Integer.TYPE };

  private static byte[] pcFieldFlags = { 26, 26 }; 
  /**
   * Reads through pcGetuserId so an attached state manager is told about the access before the
   * value is returned.
   */
  public int getUserId()
  {
    return pcGetuserId(this); } 
  /**
   * Writes through pcSetuserId, so while managed the change is handed to the state manager instead
   * of being stored here.
   */
  public void setUserId(int userId) { pcSetuserId(this, userId); } 
  public int getRoleId() {
    return pcGetroleId(this); } 
  public void setRoleId(int roleId) { pcSetroleId(this, roleId);
  }

  public int pcGetEnhancementContractVersion()
  {
    return 2;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the static initializer can call it
   * without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  /**
   * Cached Class object, filled on first use by the static initializer.
   */
  static Class xPUserRoleLinksLegacyClass;
  /**
   * Nothing in this class assigns it, so it stays 0 and absolute field indices equal relative
   * ones; for example, index 1 means userId.
   */
  private static int pcInheritedFieldCount;
  private static Class pcPCSuperclass;

  // Registers this class's persistent field metadata with OpenJPA.
  static
  {
    // The ternary loads and caches the class only when the cache is still null; the fresh instance
    // is registered together with the parallel name, type and flag arrays.
    PCRegistry.register(xPUserRoleLinksLegacyClass == null ? (xPUserRoleLinksLegacyClass = classForName("com.bea.alui.security.upgrade.legacy.data.XPUserRoleLinksLegacy")) : xPUserRoleLinksLegacyClass, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "XPUserRoleLinksLegacy", new XPUserRoleLinksLegacy());
  }

  /**
   * Resets both key fields to 0; pcNewInstance calls it only when clearFields is true.
   */
  protected void pcClearFields()
  {
    this.roleId = 0; this.userId = 0;
  }

  protected transient StateManager pcStateManager;
  private transient Object pcDetachedState;
  /**
   * Clearing runs before the id is copied, so the new instance always ends with both ints taken
   * from oid; oid must be a UserRoleLinksId or the cast throws ClassCastException.
   */
  public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean clearFields)
  {
    XPUserRoleLinksLegacy instance = new XPUserRoleLinksLegacy();
    if (clearFields)
      instance.pcClearFields();
    instance.pcStateManager = stateManager;
    instance.pcCopyKeyFieldsFromObjectId(oid);
    return instance;
  }

  public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager stateManager, boolean clearFields)
  {
    XPUserRoleLinksLegacy instance = new XPUserRoleLinksLegacy();
    if (clearFields)
      instance.pcClearFields();
    instance.pcStateManager = stateManager;
    return instance;
  }

  /**
   * Must equal the length of pcFieldNames, because the switches handle only relative indices 0 and
   * 1.
   */
  protected static int pcGetManagedFieldCount()
  {
    return 2;
  }

  /**
   * Asks the manager for the new value of one field; a relative index below 0 or above 1 throws
   * IllegalArgumentException.
   */
  public void pcReplaceField(int fieldIndex)
  {
    int relativeIndex = fieldIndex - pcInheritedFieldCount;
    if (relativeIndex < 0) {
      throw new IllegalArgumentException();
    }
    switch (relativeIndex) { case 0:
      this.roleId = this.pcStateManager.replaceIntField(this, fieldIndex); return;
    case 1:
      this.userId = this.pcStateManager.replaceIntField(this, fieldIndex);
      return;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Indices are applied in order, so an invalid index part way through leaves the earlier fields
   * already replaced.
   */
  public void pcReplaceFields(int[] fieldIndices)
  {
    for (int i = 0; i < fieldIndices.length; ++i)
      pcReplaceField(fieldIndices[i]);
  }

  /**
   * Hands the current value of one field to the manager, using the same index mapping as
   * pcReplaceField.
   */
  public void pcProvideField(int fieldIndex) {
    int relativeIndex = fieldIndex - pcInheritedFieldCount;
    if (relativeIndex < 0) {
      throw new IllegalArgumentException();
    }
    switch (relativeIndex) { case 0:
      this.pcStateManager.providedIntField(this, fieldIndex, this.roleId); return;
    case 1:
      this.pcStateManager.providedIntField(this, fieldIndex, this.userId);
      return;
    }
    throw new IllegalArgumentException();
  }

  public void pcProvideFields(int[] fieldIndices)
  {
    for (int i = 0; i < fieldIndices.length; ++i)
      pcProvideField(fieldIndices[i]);
  }

  /**
   * Copies straight from the source's field, with no state manager call.
   */
  protected void pcCopyField(XPUserRoleLinksLegacy source, int fieldIndex) {
    int relativeIndex = fieldIndex - pcInheritedFieldCount;
    if (relativeIndex < 0) {
      throw new IllegalArgumentException();
    }
    switch (relativeIndex) { case 0:
      this.roleId = source.roleId; return;
    case 1:
      this.userId = source.userId;
      return;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Mismatched managers are checked first; if both instances lack a manager, that check passes and
   * IllegalStateException follows.
   */
  public void pcCopyFields(Object sourceObject, int[] fieldIndices)
  {
    XPUserRoleLinksLegacy source = (XPUserRoleLinksLegacy)sourceObject;
    if (source.pcStateManager != this.pcStateManager) {
      throw new IllegalArgumentException();
    }
    if (this.pcStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < fieldIndices.length; ++i)
      pcCopyField(source, fieldIndices[i]);
  }

  /**
   * This and the status methods below return null or false when no manager is attached, instead of
   * failing.
   */
  public Object pcGetGenericContext()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.getGenericContext();
  }

  public Object pcFetchObjectId()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.fetchObjectId();
  }

  public boolean pcIsDeleted()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isDeleted();
  }

  public boolean pcIsDirty()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isDirty();
  }

  public boolean pcIsNew()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isNew();
  }

  public boolean pcIsPersistent()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isPersistent();
  }

  public boolean pcIsTransactional()
  {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.isTransactional();
  }

  public boolean pcSerializing() {
    if (this.pcStateManager == null) {
      return false;
    }
    return this.pcStateManager.serializing();
  }

  /**
   * Does nothing on an unmanaged instance.
   */
  public void pcDirty(String fieldName) {
    if (this.pcStateManager == null) {
      return;
    }
    this.pcStateManager.dirty(fieldName);
  }

  public StateManager pcGetStateManager()
  {
    return this.pcStateManager;
  }

  public Object pcGetVersion()
  {
    if (this.pcStateManager == null) {
      return null;
    }
    return this.pcStateManager.getVersion();
  }

  /**
   * When a manager is already attached, it picks its replacement and the value it returns is
   * stored; only an unmanaged instance takes the argument directly.
   */
  public synchronized void pcReplaceStateManager(StateManager stateManager) throws SecurityException
  {
    if (this.pcStateManager != null) {
      this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager); return;
    }
    this.pcStateManager = stateManager;
  }

  /**
   * Fills the id from the supplier, reading index 0 into roleId and index 1 into userId.
   */
  public void pcCopyKeyFieldsToObjectId(FieldSupplier fieldSupplier, Object oid)
  {
    UserRoleLinksId linksId = (UserRoleLinksId)oid;
    int inheritedCount = pcInheritedFieldCount;
    linksId.roleId = fieldSupplier.fetchIntField(0 + inheritedCount);
    linksId.userId = fieldSupplier.fetchIntField(1 + inheritedCount);
  }

  public void pcCopyKeyFieldsToObjectId(Object oid)
  {
    UserRoleLinksId linksId = (UserRoleLinksId)oid;
    linksId.roleId = this.roleId;
    linksId.userId = this.userId;
  }

  /**
   * Pushes the id's roleId to index 0 and its userId to index 1 of the consumer.
   */
  public void pcCopyKeyFieldsFromObjectId(FieldConsumer fieldConsumer, Object oid)
  {
    UserRoleLinksId linksId = (UserRoleLinksId)oid;
    fieldConsumer.storeIntField(0 + pcInheritedFieldCount, linksId.roleId);
    fieldConsumer.storeIntField(1 + pcInheritedFieldCount, linksId.userId);
  }

  public void pcCopyKeyFieldsFromObjectId(Object oid)
  {
    UserRoleLinksId linksId = (UserRoleLinksId)oid;
    this.roleId = linksId.roleId;
    this.userId = linksId.userId;
  }

  /**
   * The argument must be a String; UserRoleLinksId parses it.
   */
  public Object pcNewObjectIdInstance(Object idString)
  {
    return new UserRoleLinksId((String)idString);
  }

  public Object pcNewObjectIdInstance()
  {
    return new UserRoleLinksId();
  }

  /**
   * While managed, accessingField is called before the read so the manager can act on the access
   * first.
   */
  private static final int pcGetroleId(XPUserRoleLinksLegacy target) {
    if (target.pcStateManager == null) {
      return target.roleId;
    }
    int fieldIndex = pcInheritedFieldCount + 0;
    target.pcStateManager.accessingField(fieldIndex);

    return target.roleId;
  }

  /**
   * While managed, the field is never written here; the manager gets the old and new values and
   * decides the store.
   */
  private static final void pcSetroleId(XPUserRoleLinksLegacy target, int roleId) {
    if (target.pcStateManager == null) {
      target.roleId = roleId; return;
    }
    target.pcStateManager.settingIntField(target, pcInheritedFieldCount + 0, target.roleId, roleId, 0);
  }

  private static final int pcGetuserId(XPUserRoleLinksLegacy target) {
    if (target.pcStateManager == null) {
      return target.userId;
    }
    int fieldIndex = pcInheritedFieldCount + 1;
    target.pcStateManager.accessingField(fieldIndex);

    return target.userId;
  }

  private static final void pcSetuserId(XPUserRoleLinksLegacy target, int userId) {
    if (target.pcStateManager == null) {
      target.userId = userId; return;
    }
    target.pcStateManager.settingIntField(target, pcInheritedFieldCount + 1, target.userId, userId, 0);
  }

  /**
   * Never returns null: an attached manager decides, otherwise any detached state other than null
   * or DESERIALIZED means detached.
   */
  public Boolean pcIsDetached()
  {
    if (this.pcStateManager != null) {
      if (this.pcStateManager.isDetached()) {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    }
    if ((pcGetDetachedState() == null) || (pcGetDetachedState() == org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED))
    {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }

  public Object pcGetDetachedState()
  {
    return this.pcDetachedState;
  }

  public void pcSetDetachedState(Object detachedState)
  {
    this.pcDetachedState = detachedState;
  }

  /**
   * Casts the generic context to Broker; without a manager that context is null.
   */
  public PersistenceManager jdoGetPersistenceManager() {
    return KodoJDOHelper.toPersistenceManager((Broker)((org.apache.openjpa.enhance.PersistenceCapable)this).pcGetGenericContext());
  }

  /**
   * This JDO method and those up to jdoCopyKeyFieldsFromObjectId always throw, so callers must use
   * the pc methods.
   */
  public void jdoReplaceStateManager(javax.jdo.spi.StateManager stateManager)
  {
    throw new FatalInternalException();
  }

  public void jdoProvideField(int fieldIndex) {
    throw new FatalInternalException();
  }

  public void jdoProvideFields(int[] fieldIndices) {
    throw new FatalInternalException();
  }

  public void jdoReplaceField(int fieldIndex) {
    throw new FatalInternalException();
  }

  public void jdoReplaceFields(int[] fieldIndices) {
    throw new FatalInternalException();
  }

  public void jdoReplaceFlags() {
    throw new FatalInternalException();
  }

  public void jdoCopyFields(Object source, int[] fieldIndices) {
    throw new FatalInternalException();
  }

  public PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager) {
    throw new FatalInternalException();
  }

  public PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager, Object oid) {
    throw new FatalInternalException();
  }

  public Object jdoNewObjectIdInstance() {
    throw new FatalInternalException();
  }

  public Object jdoNewObjectIdInstance(Object key) {
    throw new FatalInternalException();
  }

  public void jdoCopyKeyFieldsToObjectId(Object oid) {
    throw new FatalInternalException();
  }

  public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fieldSupplier, Object oid) {
    throw new FatalInternalException();
  }

  public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fieldConsumer, Object oid) {
    throw new FatalInternalException();
  }

  /**
   * This and the status methods below forward to their pc counterparts and so share their
   * unmanaged defaults.
   */
  public Object jdoGetVersion() {
    return pcGetVersion();
  }

  public boolean jdoIsDirty() {
    return pcIsDirty();
  }

  public boolean jdoIsTransactional() {
    return pcIsTransactional();
  }

  public boolean jdoIsPersistent() {
    return pcIsPersistent();
  }

  public boolean jdoIsNew() {
    return pcIsNew();
  }

  public boolean jdoIsDeleted() {
    return pcIsDeleted();
  }

  /**
   * Treats a null result as not detached before unboxing.
   */
  public boolean jdoIsDetached() {
    Boolean detached = pcIsDetached();
    if (detached == null)
      return false;
    return detached.booleanValue();
  }

  public void jdoMakeDirty(String fieldName) {
    pcDirty(fieldName);
  }

  /**
   * Converts the manager's object id with KodoJDOHelper; an unmanaged instance passes null.
   */
  public Object jdoGetObjectId() {
    return KodoJDOHelper.fromKodoObjectId(pcFetchObjectId());
  }

  public Object jdoGetTransactionalObjectId() {
    return jdoGetObjectId();
  }
}
