package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;

/**
 * Simple iterator class for field templates.
 *
 */
public class XPFieldTemplateIterator implements IXPTemplateIterator {

    private XPFieldTemplate fieldTemplate = null;
    private IXPDataListModel model = null;
    private int currentField = -1;
    private int firstField = -1;

    public XPFieldTemplateIterator(XPFieldTemplate template, int firstField) {
        fieldTemplate = template;
        this.model = fieldTemplate.getModel();
        this.currentField = firstField;
        this.firstField = firstField;
    }

    /**
     * Determine if the iterator has another value.
     * @return true if another value is available, false otherwise.
     */
    public boolean HasNext() {
        // After a MoveNext, currentField already points at the next field, so it is probed
        // directly. The index is then set back to the field last selected (-1 before any).
        model.setItemIndex(currentField);
        boolean hasNext = model.isItemAvailable();
        model.setItemIndex(GetCurrentIndex());
        return hasNext;
    }

    /**
     * Move to the next item. Returns false if already at end of iterator.
     * @return false if there are no more items, true otherwise.
     */
    public boolean MoveNext() {
        // Once the index reaches the item count, the walk is over. A firstField at or past the
        // count yields no items.
        if (currentField >= model.getItemCount()) {
            // Empty the item stack
            fieldTemplate.setItemIndex(-1);
            return false;
        }
        
        // Push item onto the item stack
        fieldTemplate.setItemIndex(currentField++);
        // currentField has already been advanced, so it now points one past the item just
        // selected.
        boolean rtn = model.isItemAvailable();
        if (!rtn) {
            // Nuke the stack if no item to be touched
            fieldTemplate.setItemIndex(-1);
        }
        return rtn;
    }

    /**
     * Return the current item that is being iterated.
     * @return The current item that is being iterated
     */
    public IXPControl GetCurrent() {
        // The same template is returned for every item. The item index set in MoveNext is what
        // tells the items apart.
        return fieldTemplate;
    }

    /**
     * Retrieves the current index into the datalist's model.
     * @return The current index
     */
    public int GetCurrentIndex() {
        // The index is set _after_ the next() so the current index is -1
        return (currentField == firstField)
                ? -1
                : currentField-1;
    }
}
