/*
 * Makes an application entity persistence-capable. Each getter and setter goes through a static
 * accessor that uses the field directly when no state manager is attached. Otherwise it reports
 * the read, or hands the change to the state manager. Fields are addressed by absolute number, the
 * local index plus pcInheritedFieldCount. pcReplaceField, pcProvideField and pcCopyField map an
 * absolute number back to a local index and pass negative ones up to LegacyBaseEntity. The static
 * block registers the field metadata with PCRegistry when the class is initialized.
 */
package com.bea.alui.security.upgrade.legacy.data;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

/**
 * Application entity whose own three fields are numbered after those of LegacyBaseEntity, in the
 * alphabetical order description, name, uuid.
 */
public class XPApplicationLegacy extends LegacyBaseEntity implements PersistenceCapable
{
    /**
     * Declaration order here differs from the numbering, which comes from pcFieldNames:
     * description 0, name 1, uuid 2.
     */
    private String name;
    private String description;
    private String uuid;

    public String getName()
    {
        return pcGetname(this);
    }
    public void setName(String name)
    {
        pcSetname(this,name);
    }
    public String getDescription()
    {
        return pcGetdescription(this);
    }
    public void setDescription(String desc)
    {
        pcSetdescription(this,desc);
    }
    public String getUuid()
    {
        return pcGetuuid(this);
    }
    public void setUuid(String uuid)
    {
        pcSetuuid(this,uuid);
    }
    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }

    /**
     * Assigned in textual order before the static block runs, so the block and every offset below
     * see LegacyBaseEntity's count rather than zero.
     */
    private static int pcInheritedFieldCount = LegacyBaseEntity.pcGetManagedFieldCount();
    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;

    static
    {
        pcPCSuperclass = class$("com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity");
        // These names, pcFieldTypes, pcFieldFlags, the switch cases and the accessor offsets must
        // all stay in the same order.
        pcFieldNames = (new String[] {
                "description", "name", "uuid"
        });
        pcFieldTypes = (new Class[] {
            class$("java.lang.String"),
            class$("java.lang.String"),
            class$("java.lang.String")
        });
        pcFieldFlags = (new byte[] {
            26, 26, 26
        });
        // Runs last because it needs the arrays and the superclass assigned above. It also
        // constructs an instance while the class is still initializing.
        PCRegistry.register(class$("com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy"),pcFieldNames,pcFieldTypes,pcFieldFlags,pcPCSuperclass,"XPApplicationLegacy",new XPApplicationLegacy());
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so a failure during static
     * initialization fails class loading instead of being a checked exception.
     */
    static Class<?> class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * The superclass fields are cleared before this class's own fields.
     */
    protected void pcClearFields()
    {
        super.pcClearFields();
        description=null;
        name=null;
        uuid=null;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager,
            Object oid, boolean clear)
    {
        XPApplicationLegacy legacy = new XPApplicationLegacy();
        // Fields are cleared before the state manager is attached, so no manager call is involved.
        if(clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        // Key fields are filled from the object id after the state manager is set.
        legacy.pcCopyKeyFieldsFromObjectId(oid);
        return legacy;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager,
            boolean clear)
    {
        XPApplicationLegacy legacy = new XPApplicationLegacy();
        if(clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        return legacy;
    }

    protected static int pcGetManagedFieldCount()
    {
        // The 3 must equal pcFieldNames.length. A subclass numbers its own fields starting after
        // this total.
        return 3 + LegacyBaseEntity.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int field)
    {
        // If LegacyBaseEntity reports 2 fields, absolute field 3 gives i = 1 and replaces name,
        // and field 5 gives i = 3 and throws.
        int i = field - pcInheritedFieldCount;
        if(i < 0)
        {
            super.pcReplaceField(field);
            return;
        }
        switch(i)
        {
        case 0:
            // The value from the state manager is assigned straight to the field, bypassing
            // pcSetdescription.
            description = pcStateManager.replaceStringField(this, field);
            break;

        case 1:
            name = pcStateManager.replaceStringField(this, field);
            break;

        case 2:
            uuid = pcStateManager.replaceStringField(this, field);
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int fields[])
    {
        // Fields are processed in array order. An invalid number throws midway and leaves the
        // earlier fields already replaced.
        for(int i = 0; i < fields.length; i++)
            pcReplaceField(fields[i]);
    }

    public void pcProvideField(int field)
    {
        int i = field - pcInheritedFieldCount;
        if(i < 0)
        {
            super.pcProvideField(field);
            return;
        }
        switch(i)
        {
        case 0:
            // Hands the current value to the state manager without changing the field.
            pcStateManager.providedStringField(this, field, description);
            break;

        case 1:
            pcStateManager.providedStringField(this, field, name);
            break;

        case 2:
            pcStateManager.providedStringField(this, field, uuid);
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int fields[])
    {
        for(int i = 0; i < fields.length; i++)
            pcProvideField(fields[i]);
    }

    protected void pcCopyField(XPApplicationLegacy other, int field)
    {
        int i = field - pcInheritedFieldCount;
        if(i < 0)
        {
            super.pcCopyField(other, field);
            return;
        }
        switch(i)
        {
        case 0:
            description = other.description;
            break;

        case 1:
            name = other.name;
            break;

        case 2:
            uuid = other.uuid;
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object source, int fields[])
    {
        XPApplicationLegacy other = (XPApplicationLegacy)source;
        // The state manager mismatch is checked before the null check, so two unmanaged instances
        // get IllegalStateException.
        if(other.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if(pcStateManager == null)
            throw new IllegalStateException();
        for(int i = 0; i < fields.length; i++)
            pcCopyField(other, fields[i]);
    }

    private static final String pcGetdescription(XPApplicationLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.description;
        // Local index 0 plus the inherited count gives description's absolute number.
        int i = 0 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.description;
    }

    private static final void pcSetdescription(XPApplicationLegacy legacy, String description)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.description = description;
            return;
        } else
        {
            // The field is not assigned here; the state manager receives the old and new values
            // and stores the new one.
            legacy.pcStateManager.settingStringField(legacy, 0 + pcInheritedFieldCount, legacy.description, description, 0);
            return;
        }
    }

    private static final String pcGetname(XPApplicationLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.name;
        int i = 1 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.name;
    }

    private static final void pcSetname(XPApplicationLegacy legacy, String name)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.name = name;
            return;
        } else
        {
            legacy.pcStateManager.settingStringField(legacy, 1 + pcInheritedFieldCount, legacy.name, name, 0);
            return;
        }
    }

    private static final String pcGetuuid(XPApplicationLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.uuid;
        int i = 2 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.uuid;
    }

    private static final void pcSetuuid(XPApplicationLegacy legacy, String uuid)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.uuid = uuid;
            return;
        } else
        {
            legacy.pcStateManager.settingStringField(legacy, 2 + pcInheritedFieldCount, legacy.uuid, uuid, 0);
            return;
        }
    }

    /**
     * Transient, so Java serialization does not carry it.
     */
    private transient Object pcDetachedState;

    public Boolean pcIsDetached()
    {
        if(pcStateManager != null)
        {
            if(pcStateManager.isDetached())
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        // Without a state manager, the instance is detached only when its detached state is set
        // and is not the DESERIALIZED marker.
        if(pcGetDetachedState() == null || pcGetDetachedState() == PersistenceCapable.DESERIALIZED)
            return Boolean.FALSE;
        else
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
}
