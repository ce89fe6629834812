package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.OpenControls;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Simple iterator class for item templates.
 *
 */
public class XPItemTemplateIterator implements IXPTemplateIterator {
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPItemTemplateIterator.class);

    private XPDataList dataList = null;
    private IXPDataListModel model = null;
    private int currentItem = -1;
    private int firstItem = -1;
    private XPItemTemplate itemTemplate = null;

    public XPItemTemplateIterator(XPItemTemplate template, XPDataList dataList, int firstItem) {
        itemTemplate = template;
        this.dataList = dataList;
        this.model = dataList.getModel();
        this.currentItem = firstItem;
        this.firstItem = firstItem;
    }

    /**
     * Determine if the iterator has another value.
     * @return true if another value is available, false otherwise.
     */
    public boolean HasNext() {
        // After a MoveNext, currentItem already points at the next item, so it is probed directly.
        // The index is then set back to currentItem-1, the item last selected. Before any
        // MoveNext, that is firstItem-1.
        model.setItemIndex(currentItem);
        boolean hasNext = model.isItemAvailable();
        model.setItemIndex(currentItem-1);
        return hasNext;
    }

    /**
     * Move to the next item. Returns false if already at end of iterator.
     * @return false if there are no more items, true otherwise.
     */
    public boolean MoveNext() {
        // A firstItem at or past the item count yields no items.
        if (currentItem >= model.getItemCount()) {
            // Empty the item stack
            dataList.setItemIndex(-1);
            return false;
        }
        
        // Push item onto the item stack
        dataList.setItemIndex(currentItem++);
        // currentItem has already been advanced past the selected item.
        boolean rtn = model.isItemAvailable();
        if (!rtn) {
            // Nuke the stack if no item to be touched
            dataList.setItemIndex(-1);
        }
        return rtn;
    }

    /**
     * Return the current item that is being iterated.
     * @return The current item that is being iterated
     */
    public IXPControl GetCurrent() {
        // The same template is returned for every item. The item index set in MoveNext tells the
        // items apart.
        return itemTemplate;
    }

    /**
     * Retrieves the current index into the datalist's model.
     * @return The current index
     */
    public int GetCurrentIndex() {
        // The index is set _after_ the next() since the current index is -1
        return (currentItem == firstItem)
                ? -1
                : currentItem-1;
    }
}
