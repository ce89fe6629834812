/*
 * Maps one credential value, its text, a user id and the credential property that owns it, as an
 * OpenJPA persistence-capable entity on LegacyBaseEntity. Accessors route through static
 * pcGet/pcSet helpers that touch the field directly when no StateManager is attached and otherwise
 * notify it. The state manager moves field values by absolute index through pcProvideField and
 * pcReplaceField. setCredentialProperty keeps the owning property's values set in step with this
 * side of the link.
 */
package com.bea.alui.security.upgrade.legacy.data;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

public class XPCredentialValueLegacy extends LegacyBaseEntity implements PersistenceCapable
{
  private XPCredentialPropertyLegacy credentialProperty;
  private int userid;
  private String value;
  
  public String getValue()
  {
    return pcGetvalue(this);
  }

  public void setValue(String value)
  {
    pcSetvalue(this, value);
  }

  public XPCredentialPropertyLegacy getCredentialProperty()
  {
    return pcGetcredentialProperty(this);
  }

  /**
   * Removes this value from its current property's set before relinking, then adds it to the new
   * property's set, so both sides of the association agree. The argument must be non-null because
   * addValue is then called on it. Removal depends on the old set finding this instance by
   * equality.
   */
  public void setCredentialProperty(XPCredentialPropertyLegacy credentialProperty)
  {
    if (pcGetcredentialProperty(this) != null)
    {
      pcGetcredentialProperty(this).removeValue(this);
    }
    pcSetcredentialProperty(this, credentialProperty);
    pcGetcredentialProperty(this).addValue(this);
  }

  public int getUserId()
  {
    return pcGetuserid(this);
  }

  public void setUserId(int userId)
  {
    pcSetuserid(this, userId);
  }
  
  @Override
  public boolean equals(Object thatObj)
  { 
    // instanceof already rejects null; any further equality test is left to
    // LegacyBaseEntity.equals.
    if (thatObj == null || !(thatObj instanceof XPCredentialValueLegacy))
    {
      return false;
    }
    return super.equals(thatObj);
  } 
  
  /**
   * If LegacyBaseEntity manages N fields, credentialProperty, userid and value take absolute
   * indices N, N+1 and N+2.
   */
  private static final int pcInheritedFieldCount = LegacyBaseEntity.pcGetManagedFieldCount();
  
  // Lazily resolved class references used by the enhancement metadata
  static Class legacyBaseEntityClass;
  
  static Class xpCredentialPropertyLegacyClass;
  
  static Class stringClass;
  
  static Class xpCredentialValueLegacyClass;
  
  private static String[] pcFieldNames = { "credentialProperty", "userid", "value" };
  
  /**
   * Positions match pcFieldNames; userid is described by Integer.TYPE, the primitive int class,
   * not Integer.
   */
  private static Class[] pcFieldTypes = { (xpCredentialPropertyLegacyClass != null) ? xpCredentialPropertyLegacyClass : (xpCredentialPropertyLegacyClass = classForName("com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy")), Integer.TYPE, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) };
  
  private static byte[] pcFieldFlags = { 5, 26, 26 };
  
  private static Class pcPCSuperclass = (legacyBaseEntityClass != null) ? legacyBaseEntityClass : (legacyBaseEntityClass = classForName("com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity"));
  
  public int pcGetEnhancementContractVersion()
  {
    return 2;
  }
  
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Runs after the static arrays above are initialized, because static initializers execute in
   * source order; the prototype instance has no state manager.
   */
  static
  {
    PCRegistry.register((xpCredentialValueLegacyClass != null) ? xpCredentialValueLegacyClass : (xpCredentialValueLegacyClass = classForName("com.bea.alui.security.upgrade.legacy.data.XPCredentialValueLegacy")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "XPCredentialValueLegacy", new XPCredentialValueLegacy());
  }
  
  protected void pcClearFields()
  {
    super.pcClearFields();
    this.credentialProperty = null;
    // Zero is the cleared state for the primitive userid, which cannot hold null.
    this.userid = 0;
    this.value = null;
  }
  
  public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
  {
    XPCredentialValueLegacy result = new XPCredentialValueLegacy();
    if (clear)
    {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    // Copies the identity held by oid into the fresh instance once the state manager is attached.
    result.pcCopyKeyFieldsFromObjectId(oid);
    return result;
  }
  
  public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
  {
    XPCredentialValueLegacy result = new XPCredentialValueLegacy();
    if (clear)
    {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    return result;
  }
  
  protected static int pcGetManagedFieldCount()
  {
    // 3 own fields on top of the inherited count; a subclass would number its fields after these.
    return 3 + LegacyBaseEntity.pcGetManagedFieldCount();
  }
  
  public void pcReplaceField(int index)
  {
    // Absolute to local: index pcInheritedFieldCount + 2 gives i = 2, the value field; a negative
    // i is handled by the superclass.
    int i = index - pcInheritedFieldCount;
    if (i < 0)
    {
      super.pcReplaceField(index);
      return;
    }
    switch (i)
    {
      case 0:
        this.credentialProperty = ((XPCredentialPropertyLegacy)pcStateManager.replaceObjectField(this, index));
        return;
      case 1:
        // Uses the int-specific call to match the primitive field type.
        this.userid = pcStateManager.replaceIntField(this, index);
        return;
      case 2:
        this.value = pcStateManager.replaceStringField(this, index);
        return;
    }
    // Reached only for a local index above 2.
    throw (new IllegalArgumentException());
  }
  
  public void pcReplaceFields(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i)
    {
      pcReplaceField(indices[i]);
    }
  }
  
  public void pcProvideField(int index)
  {
    int i = index - pcInheritedFieldCount;
    if (i < 0)
    {
      super.pcProvideField(index);
      return;
    }
    switch (i)
    {
      case 0:
        pcStateManager.providedObjectField(this, index, this.credentialProperty);
        return;
      case 1:
        pcStateManager.providedIntField(this, index, this.userid);
        return;
      case 2:
        pcStateManager.providedStringField(this, index, this.value);
        return;
    }
    throw (new IllegalArgumentException());
  }
  
  public void pcProvideFields(int[] indices)
  {
    for (int i = 0; i < indices.length; ++i)
    {
      pcProvideField(indices[i]);
    }
  }
  
  protected void pcCopyField(XPCredentialValueLegacy f, int index)
  {
    int i = index - pcInheritedFieldCount;
    if (i < 0)
    {
      super.pcCopyField(f, index);
      return;
    }
    switch (i)
    {
      case 0:
        // Copies the reference only, so both instances point at the same property object.
        this.credentialProperty = f.credentialProperty;
        return;
      case 1:
        this.userid = f.userid;
        return;
      case 2:
        this.value = f.value;
        return;
    }
    throw (new IllegalArgumentException());
  }
  
  public void pcCopyFields(Object fromObject, int[] indices)
  {
    XPCredentialValueLegacy f = (XPCredentialValueLegacy)fromObject;
    // Both instances must share one state manager, and it must be non-null.
    if (f.pcStateManager != pcStateManager)
    {
      throw (new IllegalArgumentException());
    }
    if (pcStateManager == null)
    {
      throw (new IllegalStateException());
    }
    for (int i = 0; i < indices.length; ++i)
    {
      pcCopyField(f, indices[i]);
    }
  }
  
  private final static XPCredentialPropertyLegacy pcGetcredentialProperty(XPCredentialValueLegacy rhs)
  {
    if (rhs.pcStateManager == null)
    {
      return rhs.credentialProperty;
    }
    // A managed instance is told of the read first, so the field can be loaded before it is
    // returned.
    rhs.pcStateManager.accessingField(pcInheritedFieldCount + 0);
    return rhs.credentialProperty;
  }
  
  private final static void pcSetcredentialProperty(XPCredentialValueLegacy rhs, XPCredentialPropertyLegacy newValue)
  {
    if (rhs.pcStateManager == null)
    {
      rhs.credentialProperty = newValue;
      return;
    }
    // The field is not assigned here; the state manager gets the old and new references and is
    // responsible for storing the new one.
    rhs.pcStateManager.settingObjectField(rhs, pcInheritedFieldCount + 0, rhs.credentialProperty, newValue, 0);
  }
  
  private final static int pcGetuserid(XPCredentialValueLegacy rhs)
  {
    if (rhs.pcStateManager == null)
    {
      return rhs.userid;
    }
    rhs.pcStateManager.accessingField(pcInheritedFieldCount + 1);
    return rhs.userid;
  }
  
  private final static void pcSetuserid(XPCredentialValueLegacy rhs, int newValue)
  {
    if (rhs.pcStateManager == null)
    {
      rhs.userid = newValue;
      return;
    }
    // Same pattern for the primitive int: old and new values go to the state manager instead of a
    // direct write.
    rhs.pcStateManager.settingIntField(rhs, pcInheritedFieldCount + 1, rhs.userid, newValue, 0);
  }
  
  private final static String pcGetvalue(XPCredentialValueLegacy rhs)
  {
    if (rhs.pcStateManager == null)
    {
      return rhs.value;
    }
    rhs.pcStateManager.accessingField(pcInheritedFieldCount + 2);
    return rhs.value;
  }
  
  private final static void pcSetvalue(XPCredentialValueLegacy rhs, String newValue)
  {
    if (rhs.pcStateManager == null)
    {
      rhs.value = newValue;
      return;
    }
    rhs.pcStateManager.settingStringField(rhs, pcInheritedFieldCount + 2, rhs.value, newValue, 0);
  }
  
  /**
   * Transient, so default Java serialization leaves it out.
   */
  private transient Object pcDetachedState;
  
  public Boolean pcIsDetached()
  {
    if (pcStateManager != null)
    {
      if (pcStateManager.isDetached())
      {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    }
    // Without a state manager, an instance counts as detached only if some detached state was set
    // and it is not the DESERIALIZED marker.
    if ((pcGetDetachedState() == null) || (pcGetDetachedState() == PersistenceCapable.DESERIALIZED))
    {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }
  
  public Object pcGetDetachedState()
  {
    return pcDetachedState;
  }
  
  public void pcSetDetachedState(Object obj)
  {
    pcDetachedState = obj;
  }
}
