/*
 * Makes a capability entity persistence-capable. Its fields are three strings plus application, a
 * reference to an XPApplicationLegacy, which is the only one handled by the Object variants of the
 * state manager calls. Getters and setters go through static accessors that bypass the state
 * manager when none is attached. Otherwise they report reads and hand writes to it by absolute
 * field number. Resolving the field types in the static block loads XPApplicationLegacy as well.
 */
package com.bea.alui.security.upgrade.legacy.data;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

/**
 * Capability entity whose own four fields are numbered after those of LegacyBaseEntity. With 3 inherited
 * fields, for example, application would be absolute field 3 and uuid field 6.
 */
public class XPCapabilityLegacy extends LegacyBaseEntity implements PersistenceCapable
{
    /**
     * Declaration order differs from the numbering: application is local field 0 because
     * pcFieldNames is sorted.
     */
    private String name;
    private String description;
    private String uuid;
    /**
     * Replaced, provided and set through the Object-field calls of the state manager, not the
     * String ones.
     */
    private XPApplicationLegacy application;
    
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
    public XPApplicationLegacy getApplication()
    {
        return pcGetapplication(this);
    }
    public void setApplication(XPApplicationLegacy app)
    {
        // When a state manager is attached, the manager decides when the new reference is stored.
        pcSetapplication(this,app);
    }
    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }
    /**
     * This must be initialized before the static block below, because every offset calculation
     * depends on it. It sits above the block, so source order guarantees that.
     */
    private static int pcInheritedFieldCount = LegacyBaseEntity.pcGetManagedFieldCount();
    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;

    static
    {
        pcPCSuperclass = class$("com.bea.alui.security.upgrade.legacy.data.LegacyBaseEntity");
        // The names are in alphabetical order, and that order defines the local field numbers 0 to
        // 3. The types, flags, switch cases and accessor offsets all follow it, so adding a field
        // means updating all of them together.
        pcFieldNames = (new String[] {
                "application", "description", "name", "uuid"
        });
        // Aligned with pcFieldNames, so entry 0 is the XPApplicationLegacy class for the
        // application field.
        pcFieldTypes = (new Class[] {
            class$("com.bea.alui.security.upgrade.legacy.data.XPApplicationLegacy"),
            class$("java.lang.String"),
            class$("java.lang.String"),
            class$("java.lang.String")
        });
        // One flag per field, aligned with pcFieldNames; the reference field's entry differs from
        // the three string fields' entries.
        pcFieldFlags = (new byte[] {
            5, 26, 26, 26
        });
        // Registration needs the arrays and the superclass already assigned above. It also
        // constructs an instance during class initialization.
        PCRegistry.register(class$("com.bea.alui.security.upgrade.legacy.data.XPCapabilityLegacy"),pcFieldNames,pcFieldTypes,pcFieldFlags,pcPCSuperclass,"XPCapabilityLegacy",new XPCapabilityLegacy());
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failure during static initialization
     * fails class loading.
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
    
    protected void pcClearFields()
    {
        // The superclass fields are cleared first, then the capability's own fields are reset to null.
        super.pcClearFields();
        application=null;
        description=null;
        name=null;
        uuid=null;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager,
            Object oid, boolean clear)
    {
        // The new instance is built with the no-argument constructor, and its fields are
        // optionally cleared before any state manager is attached.
        XPCapabilityLegacy legacy = new XPCapabilityLegacy();
        if(clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        // Key fields are copied from the object id only after the state manager is set.
        legacy.pcCopyKeyFieldsFromObjectId(oid);
        return legacy;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager,
            boolean clear)
    {
        // Same as the variant above but without an object id, so no key fields are filled.
        XPCapabilityLegacy legacy = new XPCapabilityLegacy();
        if(clear)
            legacy.pcClearFields();
        legacy.pcStateManager = stateManager;
        return legacy;
    }

    protected static int pcGetManagedFieldCount()
    {
        // The 4 must equal pcFieldNames.length. Adding a field without changing it hides that
        // field from subclasses' numbering.
        return 4 + LegacyBaseEntity.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int field)
    {
        // A negative local offset means the field belongs to LegacyBaseEntity, so the call goes to
        // the superclass instead of failing.
        int i = field - pcInheritedFieldCount;
        if(i < 0)
        {
            super.pcReplaceField(field);
            return;
        }
        switch(i)
        {
        case 0:
            // The cast throws ClassCastException if the state manager supplies anything other than
            // an XPApplicationLegacy.
            application = (XPApplicationLegacy)pcStateManager.replaceObjectField(this, field);
            break;

        case 1:
            description = pcStateManager.replaceStringField(this, field);
            break;

        case 2:
            name = pcStateManager.replaceStringField(this, field);
            break;

        case 3:
            uuid = pcStateManager.replaceStringField(this, field);
            break;
            
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int fields[])
    {
        // Processed in array order. The first invalid number throws and leaves the earlier fields
        // already replaced.
        for(int i = 0; i < fields.length; i++)
            pcReplaceField(fields[i]);

    }

    public void pcProvideField(int field)
    {
        // With 3 inherited fields, absolute field 4 gives i = 1, which is description.
        int i = field - pcInheritedFieldCount;
        if(i < 0)
        {
            super.pcProvideField(field);
            return;
        }
        switch(i)
        {
        case 0:
            // Passes the reference itself, not a copy.
            pcStateManager.providedObjectField(this, field, application);
            break;

        case 1:
            pcStateManager.providedStringField(this, field, description);
            break;

        case 2:
            pcStateManager.providedStringField(this, field, name);
            break;

        case 3:
            pcStateManager.providedStringField(this, field, uuid);
            break;
            
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int fields[])
    {
        // Same array order as pcReplaceFields; an invalid number stops the loop with
        // IllegalArgumentException.
        for(int i = 0; i < fields.length; i++)
            pcProvideField(fields[i]);

    }

    /**
     * Copies the field directly and notifies no state manager; pcCopyFields checks the state
     * managers before calling this.
     */
    protected void pcCopyField(XPCapabilityLegacy other, int field)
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
            // Only the reference is copied, so both capabilities then point to the same
            // application instance.
            application = other.application;
            break;

        case 1:
            description = other.description;
            break;

        case 2:
            name = other.name;
            break;

        case 3:
            uuid = other.uuid;
            break;
            
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object source, int fields[])
    {
        // A source of another type fails with ClassCastException before either state manager
        // check.
        XPCapabilityLegacy other = (XPCapabilityLegacy)source;
        // Both instances must share one non-null state manager. A mismatch is reported before the
        // null check.
        if(other.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if(pcStateManager == null)
            throw new IllegalStateException();
        for(int i = 0; i < fields.length; i++)
            pcCopyField(other, fields[i]);

    }

    private static final XPApplicationLegacy pcGetapplication(XPCapabilityLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.application;
        // Local index 0 plus the inherited count gives application's absolute number.
        int i = 0 + pcInheritedFieldCount;
        // The state manager is notified before the field is read.
        legacy.pcStateManager.accessingField(i);
        return legacy.application;
    }

    private static final void pcSetapplication(XPCapabilityLegacy legacy, XPApplicationLegacy application)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.application = application;
            return;
        } else
        {
            // When managed, the field is not written here. The state manager gets the old and new
            // value and stores the new one.
            legacy.pcStateManager.settingObjectField(legacy, 0 + pcInheritedFieldCount, legacy.application, application, 0);
            return;
        }
    }

    private static final String pcGetdescription(XPCapabilityLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.description;
        // Local index 1 plus the inherited count gives description's absolute number.
        int i = 1 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.description;
    }

    private static final void pcSetdescription(XPCapabilityLegacy legacy, String description)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.description = description;
            return;
        } else
        {
            // Same hand-off as the application setter, through the String variant.
            legacy.pcStateManager.settingStringField(legacy, 1 + pcInheritedFieldCount, legacy.description, description, 0);
            return;
        }
    }

    private static final String pcGetname(XPCapabilityLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.name;
        int i = 2 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.name;
    }

    private static final void pcSetname(XPCapabilityLegacy legacy, String name)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.name = name;
            return;
        } else
        {
            legacy.pcStateManager.settingStringField(legacy, 2 + pcInheritedFieldCount, legacy.name, name, 0);
            return;
        }
    }

    private static final String pcGetuuid(XPCapabilityLegacy legacy)
    {
        if(legacy.pcStateManager == null)
            return legacy.uuid;
        // Local index 3 plus the inherited count gives uuid's absolute number.
        int i = 3 + pcInheritedFieldCount;
        legacy.pcStateManager.accessingField(i);
        return legacy.uuid;
    }

    private static final void pcSetuuid(XPCapabilityLegacy legacy, String uuid)
    {
        if(legacy.pcStateManager == null)
        {
            legacy.uuid = uuid;
            return;
        } else
        {
            legacy.pcStateManager.settingStringField(legacy, 3 + pcInheritedFieldCount, legacy.uuid, uuid, 0);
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
        // Without a state manager, the instance counts as detached only when its detached state is
        // non-null and is not the DESERIALIZED marker.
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
        // Stored as given, with no check. pcIsDetached treats null and DESERIALIZED as not
        // detached.
        pcDetachedState = detached;
    }
}
