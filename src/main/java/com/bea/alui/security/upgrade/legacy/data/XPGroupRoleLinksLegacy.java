/*
 * Maps one group-to-role link, a pair of int keys, for a persistence runtime that reads and writes
 * the two fields by number through an attached StateManager. Public getters and setters route
 * through static helpers that notify the manager when one is attached and touch the fields
 * directly when none is. The two fields also form the object identity and are copied to and from a
 * GroupRoleLinksId. A static block registers the field metadata and a prototype instance with
 * PCRegistry when the class loads. Status queries under the JDO interface delegate to the pc*
 * methods, while the JDO field and instance callbacks throw FatalInternalException.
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

public class XPGroupRoleLinksLegacy
  implements javax.jdo.spi.PersistenceCapable, org.apache.openjpa.enhance.PersistenceCapable
{
  /**
   * Together with roleId this is the identity key, copied field for field into and out of
   * GroupRoleLinksId.
   */
  private int groupId;

  private int roleId;
  /**
   * The name and type arrays are parallel: index 0 describes groupId and index 1 describes roleId,
   * matching the relative field numbers used in the switch statements below.
   */
  private static String[] pcFieldNames = { "groupId", "roleId" };
  private static Class[] pcFieldTypes = { Integer.TYPE, Integer.TYPE };
  private static byte[] pcFieldFlags = { 26, 26 };
  private static Class pcPCSuperclass = null;
  /**
   * With no persistent superclass this stays 0, so absolute field number 0 is groupId and 1 is
   * roleId.
   */
  private static int pcInheritedFieldCount = 0;
  /**
   * When null the instance is unmanaged, and every accessor and status method falls back to plain
   * field access or a default answer.
   */
  protected transient StateManager pcStateManager;
  static Class class$com$bea$alui$security$upgrade$legacy$data$XPGroupRoleLinksLegacy;
  /**
   * Read by pcIsDetached only when no state manager is attached.
   */
  private transient Object pcDetachedState;

  /**
   * Goes through pcGetgroupId so an attached manager is told about the read before the value is
   * returned.
   */
  public int getGroupId()
  {
    return pcGetgroupId(this);
  }

  public void setGroupId(int groupId) {
    pcSetgroupId(this, groupId);
  }

  public int getRoleId() {
    return pcGetroleId(this);
  }

  public void setRoleId(int roleId) {
    pcSetroleId(this, roleId);
  }

  public int pcGetEnhancementContractVersion() {
    return 2;
  }

  /**
   * Resolves the class by name for the static registration block and turns a
   * ClassNotFoundException into a NoClassDefFoundError.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  protected void pcClearFields()
  {
    this.groupId = 0;
    this.roleId = 0;
  }

  /**
   * Key fields are copied from oid after the optional clear, so the identity values survive
   * clearing; oid must be a GroupRoleLinksId or the cast inside throws ClassCastException.
   */
  public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
  {
    XPGroupRoleLinksLegacy result = new XPGroupRoleLinksLegacy();
    if (clear) {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    result.pcCopyKeyFieldsFromObjectId(oid);
    return result;
  }

  public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
  {
    XPGroupRoleLinksLegacy result = new XPGroupRoleLinksLegacy();
    if (clear) {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    return result;
  }

  protected static int pcGetManagedFieldCount() {
    return 2;
  }

  /**
   * Pulls a value from the state manager into a field; for example fieldNumber 1 gives i = 1 - 0 =
   * 1 and sets roleId. A negative i or any i of 2 or more throws IllegalArgumentException, and a
   * null state manager causes a NullPointerException.
   */
  public void pcReplaceField(int fieldNumber)
  {
    int i = fieldNumber - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0:
      this.groupId = this.pcStateManager.replaceIntField(this, fieldNumber);
      return;
    case 1:
      this.roleId = this.pcStateManager.replaceIntField(this, fieldNumber);
      return;
    } throw new IllegalArgumentException();
  }

  public void pcReplaceFields(int[] fieldNumbers)
  {
    for (int i = 0; i < fieldNumbers.length; ++i)
      pcReplaceField(fieldNumbers[i]);
  }

  /**
   * Pushes the current field value to the state manager, using the same number mapping and range
   * checks as pcReplaceField.
   */
  public void pcProvideField(int fieldNumber)
  {
    int i = fieldNumber - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0:
      this.pcStateManager.providedIntField(this, fieldNumber, this.groupId);
      return;
    case 1:
      this.pcStateManager.providedIntField(this, fieldNumber, this.roleId);
      return;
    } throw new IllegalArgumentException();
  }

  public void pcProvideFields(int[] fieldNumbers)
  {
    for (int i = 0; i < fieldNumbers.length; ++i)
      pcProvideField(fieldNumbers[i]);
  }

  /**
   * Copies straight from the other instance's field and bypasses both state managers.
   */
  protected void pcCopyField(XPGroupRoleLinksLegacy pc, int fieldNumber)
  {
    int i = fieldNumber - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0:
      this.groupId = pc.groupId;
      return;
    case 1:
      this.roleId = pc.roleId;
      return;
    } throw new IllegalArgumentException();
  }

  /**
   * Both instances must share one non-null state manager. If obj is not this class the cast throws
   * ClassCastException before either check runs.
   */
  public void pcCopyFields(Object obj, int[] fieldNumbers)
  {
    XPGroupRoleLinksLegacy pc = (XPGroupRoleLinksLegacy)obj;
    if (pc.pcStateManager != this.pcStateManager) {
      throw new IllegalArgumentException();
    }
    if (this.pcStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < fieldNumbers.length; ++i)
      pcCopyField(pc, fieldNumbers[i]);
  }

  /**
   * With no state manager, this and the status queries below answer null or false rather than
   * throwing.
   */
  public Object pcGetGenericContext()
  {
    if (this.pcStateManager == null)
      return null;
    return this.pcStateManager.getGenericContext();
  }

  public Object pcFetchObjectId()
  {
    if (this.pcStateManager == null)
      return null;
    return this.pcStateManager.fetchObjectId();
  }

  public boolean pcIsDeleted()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.isDeleted();
  }

  public boolean pcIsDirty()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.isDirty();
  }

  public boolean pcIsNew()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.isNew();
  }

  public boolean pcIsPersistent()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.isPersistent();
  }

  public boolean pcIsTransactional()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.isTransactional();
  }

  public boolean pcSerializing()
  {
    if (this.pcStateManager == null)
      return false;
    return this.pcStateManager.serializing();
  }

  public void pcDirty(String fieldName)
  {
    if (this.pcStateManager == null)
      return;
    this.pcStateManager.dirty(fieldName);
  }

  public StateManager pcGetStateManager()
  {
    return this.pcStateManager;
  }

  public Object pcGetVersion()
  {
    if (this.pcStateManager == null)
      return null;
    return this.pcStateManager.getVersion();
  }

  /**
   * If a manager is already attached it decides what replaces it, so the new sm is not necessarily
   * the one stored; synchronized so that two replacements cannot interleave.
   */
  public synchronized void pcReplaceStateManager(StateManager sm)
    throws SecurityException
  {
    if (this.pcStateManager != null) {
      this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
    }
    else
      this.pcStateManager = sm;
  }

  /**
   * Reads the key values from the supplier at absolute field numbers 0 and 1, offset by
   * pcInheritedFieldCount.
   */
  public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid)
  {
    GroupRoleLinksId o = (GroupRoleLinksId)oid;
    int index = 0;
    index = pcInheritedFieldCount; o.groupId = fs.fetchIntField(0 + index); o.roleId = fs.fetchIntField(1 + index);
  }
  public void pcCopyKeyFieldsToObjectId(Object oid) {
    GroupRoleLinksId o = (GroupRoleLinksId)oid;
    o.groupId = this.groupId; o.roleId = this.roleId;
  }
  /**
   * The reverse of the supplier form: hands the identity's key values to the consumer under the
   * same field numbers.
   */
  public void pcCopyKeyFieldsFromObjectId(FieldConsumer fs, Object oid) {
    GroupRoleLinksId o = (GroupRoleLinksId)oid;
    int index = 0;
    index = pcInheritedFieldCount; fs.storeIntField(0 + index, o.groupId); fs.storeIntField(1 + index, o.roleId); } 
  public void pcCopyKeyFieldsFromObjectId(Object oid) {
    GroupRoleLinksId o = (GroupRoleLinksId)oid;
    this.groupId = o.groupId; this.roleId = o.roleId; }

  /**
   * The key must be a String, which is passed to the GroupRoleLinksId constructor; any other type
   * throws ClassCastException.
   */
  public Object pcNewObjectIdInstance(Object oid) {
    return new GroupRoleLinksId((String)oid); } 
  public Object pcNewObjectIdInstance() {
    return new GroupRoleLinksId();
  }

  /**
   * Runs once at class load and registers the names, types, flags, alias and a prototype instance,
   * which pcNewInstance can then use to create further instances.
   */
  static
  {
    PCRegistry.register((class$com$bea$alui$security$upgrade$legacy$data$XPGroupRoleLinksLegacy == null) ? (class$com$bea$alui$security$upgrade$legacy$data$XPGroupRoleLinksLegacy = class$("com.bea.alui.security.upgrade.legacy.data.XPGroupRoleLinksLegacy")) : class$com$bea$alui$security$upgrade$legacy$data$XPGroupRoleLinksLegacy, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "XPGroupRoleLinksLegacy", new XPGroupRoleLinksLegacy());
  }

  /**
   * accessingField is called before the read so the manager can load the field first if it needs
   * to.
   */
  private static final int pcGetgroupId(XPGroupRoleLinksLegacy objPC)
  {
    if (objPC.pcStateManager == null)
      return objPC.groupId;
    objPC.pcStateManager.accessingField(0 + pcInheritedFieldCount);
    return objPC.groupId; } 
  /**
   * Unmanaged instances assign directly; managed ones only report the old and new values to
   * settingIntField.
   */
  private static final void pcSetgroupId(XPGroupRoleLinksLegacy objPC, int val) {
    if (objPC.pcStateManager == null) {
      objPC.groupId = val;
      return;
    }
    // This line does not assign groupId; the new value lands only if the state manager writes it
    // back, for example through pcReplaceField.
    objPC.pcStateManager.settingIntField(objPC, 0 + pcInheritedFieldCount, objPC.groupId, val, 0); } 
  private static final int pcGetroleId(XPGroupRoleLinksLegacy objPC) {
    if (objPC.pcStateManager == null)
      return objPC.roleId;
    objPC.pcStateManager.accessingField(1 + pcInheritedFieldCount);
    return objPC.roleId; } 
  private static final void pcSetroleId(XPGroupRoleLinksLegacy objPC, int val) {
    if (objPC.pcStateManager == null) {
      objPC.roleId = val;
      return;
    }
    objPC.pcStateManager.settingIntField(objPC, 1 + pcInheritedFieldCount, objPC.roleId, val, 0);
  }

  /**
   * Without a manager, an instance counts as detached only when its detached state is neither null
   * nor the DESERIALIZED marker. This method never returns null itself.
   */
  public Boolean pcIsDetached()
  {
    if (this.pcStateManager != null) {
      return (this.pcStateManager.isDetached()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return ((pcGetDetachedState() == null) || (pcGetDetachedState() == org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED)) ? Boolean.FALSE : Boolean.TRUE;
  }

  public Object pcGetDetachedState() {
    return this.pcDetachedState;
  }

  public void pcSetDetachedState(Object state) {
    this.pcDetachedState = state;
  }

  /**
   * The generic context is cast to Broker; a null context, as with no state manager, is passed to
   * the helper unchanged.
   */
  public PersistenceManager jdoGetPersistenceManager()
  {
    return KodoJDOHelper.toPersistenceManager((Broker)pcGetGenericContext());
  }

  /**
   * The JDO field and instance callbacks from here down all throw FatalInternalException; field
   * traffic goes through the pc* methods instead.
   */
  public void jdoReplaceStateManager(javax.jdo.spi.StateManager sm)
  {
    throw new FatalInternalException();
  }

  public void jdoProvideField(int fieldNumber)
  {
    throw new FatalInternalException();
  }

  public void jdoProvideFields(int[] fieldNumbers)
  {
    throw new FatalInternalException();
  }

  public void jdoReplaceField(int fieldNumber)
  {
    throw new FatalInternalException();
  }

  public void jdoReplaceFields(int[] fieldNumbers)
  {
    throw new FatalInternalException();
  }

  public void jdoReplaceFlags()
  {
    throw new FatalInternalException();
  }

  public void jdoCopyFields(Object obj, int[] fieldNumbers)
  {
    throw new FatalInternalException();
  }

  public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm)
  {
    throw new FatalInternalException();
  }

  public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid)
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

  public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fs, Object oid)
  {
    throw new FatalInternalException();
  }

  public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fc, Object oid)
  {
    throw new FatalInternalException();
  }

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
   * Treats a null answer as not detached.
   */
  public boolean jdoIsDetached()
  {
    Boolean res = pcIsDetached();
    return ((res == null) ? false : res.booleanValue());
  }

  public void jdoMakeDirty(String fieldName)
  {
    pcDirty(fieldName);
  }

  /**
   * Fetches the runtime's object id and converts it with KodoJDOHelper into the form the JDO
   * interface returns.
   */
  public Object jdoGetObjectId()
  {
    return KodoJDOHelper.fromKodoObjectId(pcFetchObjectId());
  }

  /**
   * Returns the same identity as jdoGetObjectId.
   */
  public Object jdoGetTransactionalObjectId()
  {
    return jdoGetObjectId();
  }
}
