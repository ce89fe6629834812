/*
 * Maps a credential property, a name plus a set of credential values, as an OpenJPA
 * persistence-capable entity built on LegacyBaseEntity. Public accessors go through static
 * pcGet/pcSet helpers. These read or write the field directly when no StateManager is attached,
 * and otherwise report the access or change to it. The state manager reads and writes fields by
 * absolute index through pcProvideField and pcReplaceField, and indices below
 * pcInheritedFieldCount belong to the superclass. Loading the class registers its field metadata
 * with PCRegistry.
 */
package com.bea.alui.security.upgrade.legacy.data;

import java.util.HashSet;
import java.util.Set;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

public class XPCredentialPropertyLegacy extends LegacyBaseEntity implements PersistenceCapable
{
  private String name;
  protected Set<XPCredentialValueLegacy> values;

  /**
   * No state manager is attached yet, so pcSetvalues stores the empty set straight into the field
   * and a fresh instance never has null values.
   */
  public XPCredentialPropertyLegacy()
  {
    // OpenJPA requires a default constructor with no parameters
    pcSetvalues(this, new HashSet<XPCredentialValueLegacy>());
  }
  
  public String getName()
  {
    return pcGetname(this);
  }

  public void setName(String name)
  {
    pcSetname(this, name);
  }

  @Override
  public boolean equals(Object thatObj)
  { 
    // instanceof is already false for null; past the type check, equality is decided by
    // LegacyBaseEntity.equals.
    if (thatObj == null || !(thatObj instanceof XPCredentialPropertyLegacy))
    {
      return false;
    }
    return super.equals(thatObj);
  }

  public void addValue(XPCredentialValueLegacy value)
  {
    // Mutates the live set, and pcGetvalues first reports the read so a managed instance has its
    // values loaded.
    pcGetvalues(this).add(value);
  }
  
  public void removeValue(XPCredentialValueLegacy value)
  {
    pcGetvalues(this).remove(value);
  }

  public Set<XPCredentialValueLegacy> getValues()
  {
    return pcGetvalues(this);
  }
  
  public void setValues(Set<XPCredentialValueLegacy> values)
  {
    pcSetvalues(this, values);
  }
  /**
   * Offset of this class's fields in the absolute numbering: if the base class managed 3 fields,
   * name would be index 3 and values index 4.
   */
  private static final int pcInheritedFieldCount = LegacyBaseEntity.pcGetManagedFieldCount();

  // Lazily resolved class references used by the enhancement metadata
  static Class legacyBaseEntityClass;

  static Class stringClass;

  static Class setClass;

  static Class xpCredentialPropertyLegacyClass;

  private static String[] pcFieldNames = { "name", "values" };

  /**
   * Entries line up by position with pcFieldNames; each ternary resolves a class once and caches
   * it in its static reference.
   */
  private static Class[] pcFieldTypes = { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (setClass != null) ? setClass : (setClass = classForName("java.util.Set")) };

  private static byte[] pcFieldFlags = { 26, 5 };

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
   * Static initializers run in source order, so the metadata arrays above are filled before
   * registration reads them; the prototype instance is built with no state manager.
   */
  static
  {
    PCRegistry.register((xpCredentialPropertyLegacyClass != null) ? xpCredentialPropertyLegacyClass : (xpCredentialPropertyLegacyClass = classForName("com.bea.alui.security.upgrade.legacy.data.XPCredentialPropertyLegacy")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "XPCredentialPropertyLegacy", new XPCredentialPropertyLegacy());
  }

  protected void pcClearFields()
  {
    super.pcClearFields();
    this.name = null;
    this.values = null;
  }

  public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
  {
    XPCredentialPropertyLegacy result = new XPCredentialPropertyLegacy();
    if (clear)
    {
      // Clearing discards the constructor's empty set, leaving values null for the state manager
      // to fill.
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    // Runs after the state manager is set, copying the identity held by oid into the new instance.
    result.pcCopyKeyFieldsFromObjectId(oid);
    return result;
  }

  public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
  {
    XPCredentialPropertyLegacy result = new XPCredentialPropertyLegacy();
    if (clear)
    {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    return result;
  }

  protected static int pcGetManagedFieldCount()
  {
    return 2 + LegacyBaseEntity.pcGetManagedFieldCount();
  }

  public void pcReplaceField(int index)
  {
    // Absolute to local index: pcInheritedFieldCount + 1 gives i = 1, the values field; a negative
    // i belongs to LegacyBaseEntity, and i past 1 throws.
    int i = index - pcInheritedFieldCount;
    if (i < 0)
    {
      super.pcReplaceField(index);
      return;
    }
    switch (i)
    {
      case 0:
        this.name = pcStateManager.replaceStringField(this, index);
        return;
      case 1:
        this.values = ((Set<XPCredentialValueLegacy>) pcStateManager.replaceObjectField(this, index));
        return;
    }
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
        pcStateManager.providedStringField(this, index, this.name);
        return;
      case 1:
        pcStateManager.providedObjectField(this, index, this.values);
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

  protected void pcCopyField(XPCredentialPropertyLegacy f, int index)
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
        this.name = f.name;
        return;
      case 1:
        // Assigns the reference, so both instances then share one Set.
        this.values = f.values;
        return;
    }
    throw (new IllegalArgumentException());
  }

  public void pcCopyFields(Object fromObject, int[] indices)
  {
    XPCredentialPropertyLegacy f = (XPCredentialPropertyLegacy)fromObject;
    // Copying is allowed only between instances owned by the same non-null state manager.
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

  private final static String pcGetname(XPCredentialPropertyLegacy rhs)
  {
    if (rhs.pcStateManager == null)
    {
      return rhs.name;
    }
    // Lets a managed instance have the field loaded before it is read.
    rhs.pcStateManager.accessingField(pcInheritedFieldCount + 0);
    return rhs.name;
  }

  private final static void pcSetname(XPCredentialPropertyLegacy rhs, String newValue)
  {
    if (rhs.pcStateManager == null)
    {
      rhs.name = newValue;
      return;
    }
    // The field is not assigned here; the state manager receives the old and new values and is
    // responsible for storing the new one.
    rhs.pcStateManager.settingStringField(rhs, pcInheritedFieldCount + 0, rhs.name, newValue, 0);
  }

  protected final static Set pcGetvalues(XPCredentialPropertyLegacy rhs)
  {
    if (rhs.pcStateManager == null)
    {
      return rhs.values;
    }
    rhs.pcStateManager.accessingField(pcInheritedFieldCount + 1);
    return rhs.values;
  }

  protected final static void pcSetvalues(XPCredentialPropertyLegacy rhs, Set newValue)
  {
    if (rhs.pcStateManager == null)
    {
      rhs.values = ((Set<XPCredentialValueLegacy>) newValue);
      return;
    }
    rhs.pcStateManager.settingObjectField(rhs, pcInheritedFieldCount + 1, rhs.values, newValue, 0);
  }

  /**
   * Transient, so default Java serialization does not write it.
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
    // Unmanaged instances count as detached only when detached state was recorded and it is not
    // the DESERIALIZED marker.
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
