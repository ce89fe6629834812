package com.bea.opencontrols.menu;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * <b>CheckedMenuItem</b>
 * 
 * Provides checked menu items to a menu structure implemented by the MenuBar or MenuItem classes.
 * 
 * 
 */
public class CheckedMenuItem extends MenuItem {
    /**
     * Constructor for the CheckedMenuItem class.
     */
    public CheckedMenuItem() {
        // The renderer type differs from MenuItem, while getFamily keeps MenuItem's family, so the
        // renderer is found by this type within the shared family.
        setRendererType("com.bea.opencontrols.menu.CheckedMenuItem");
    }

    /**
     * Returns the component family, which is shared with MenuItem.
     */
    public String getFamily() {
        return "com.bea.opencontrols.menu.MenuItem";
    }

    public void updateModel() {
        // A hidden item skips both the inherited model update and the Selected update.
        if (!isRendered()) return;
        super.updateModel();

        // Selected is the one property this class adds to the model update, and it is updated
        // after the inherited ones.
        updatePropertyValue("Selected");
    }

    /**
     * Gets the value of the Selected property.
     * 
     * Valid values: Boolean values are allowed for this property. Default value: false
     * 
     * @return A boolean value for the selected state of the MenuItem. True if the MenuItem is
     *         selected, false if not. Default value: false
     */
    public boolean isSelected() {
        // An unset Selected property reads as false.
        return getBooleanPropertyValue("Selected", false);
    }

    /**
     * Sets the Selected property of the MenuItem to indicate the selected state of the MenuItem.
     * 
     * Valid values: Boolean values are allowed for this property. Default value: false
     * 
     * @param selected
     *            The boolean value to be set for this MenuItem. True if the MenuItem is selected,
     *            false if not. Default value: false
     */
    public void setSelected(boolean selected) {
        setBooleanPropertyValue("Selected", selected);
    }

    /**
     * Gets the value of the RadioGroup property. Valid values: A Name of the radio group. Default
     * value: null
     * 
     * @return A String with the radiogroup name.
     */
    public String getRadioGroup() {
        return (String) getPropertyValue("RadioGroup");
    }

    /**
     * Sets the RadioGroup property.
     * 
     * @param radioGroup
     *            The radioGroup value to be set.
     */
    public void setRadioGroup(String radioGroup) {
        setPropertyValue("RadioGroup", radioGroup);
    }

    /**
     * Returns the BroadcastInfo property. This property represents a comma-delimited list of
     * (broadcaster, event) pairs for which this control adds listeners.
     * 
     * Valid values: A String with the names of the broadcaster and public events for the control.
     * Default value: the broadcast header of the control followed by its click, mouse, key and
     * refresh events.
     * 
     * @see com.bea.opencontrols.IXPControl#getBroadcastInfo()
     * @return A String that contains the value of the BroadcastInfo property for the control; will
     *         be null or empty if none was set and the init parameter
     *         <c>com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS</c> is set to <c>false</c>.
     */
    public String getBroadcastInfo() {
        String info = (String) getPropertyValue("BroadcastInfo");

        // The page context is used without a null check, so this must only be called once one is
        // attached.
        IXPPageContext context = this.getPageContext();
        String publishParam = context.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
        // Publishing stays on unless the parameter equals "false", ignoring case. An absent value
        // or "yes" publishes; "FALSE" does not.
        boolean alwaysPublish = publishParam == null
                || !XPStringUtility.EqualsIgnoreCase("false", publishParam);

        // An explicit non-empty BroadcastInfo always wins. The default is built only when none is
        // set and publishing is on; otherwise null or "" is returned unchanged.
        if ((info == null || "".equals(info)) && alwaysPublish) {
            info = RenderUtility.GetBroadcastInfoHeader("CheckedMenuItem", this);
            // The default lists the refresh, click, double click, mouse and key events after the
            // header.
            info += "onrefresh, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
        }

        return info;
    }

    /**
     * Sets the BroadcastInfo property.
     * 
     * @see com.bea.opencontrols.IXPControl#setBroadcastInfo(String)
     * @param info
     *            The BroadcastInfo value to be set.
     */
    public void setBroadcastInfo(String info) {
        setPropertyValue("BroadcastInfo", info);
    }
}
