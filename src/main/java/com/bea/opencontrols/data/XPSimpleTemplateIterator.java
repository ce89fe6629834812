package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.OpenControls;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;

public class XPSimpleTemplateIterator implements IXPTemplateIterator {
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPSimpleTemplateIterator.class);

    private XPSimpleDataList dataList = null;
    private IXPList model = null;
    /**
     * Starts at -1, so the first MoveNext selects index 0.
     */
    private int currentItem = -1;

    public XPSimpleTemplateIterator(XPSimpleDataList dataList) {
        this.dataList = dataList;
        this.model = dataList.getModel();
    }

    /**
     * Determine if the iterator has another value.
     * @return true if another value is available, false otherwise.
     */
    public boolean HasNext() {
        // Unlike MoveNext, this leaves the data list's item index untouched.
        return (currentItem+1 < model.GetSize());
    }

    /**
     * Move to the next item. Returns false if already at end of iterator.
     * @return false if there are no more items, true otherwise.
     */
    public boolean MoveNext() {
        // Past the end, the data list's item index is reset to -1, while currentItem stays at the
        // last index.
        if (currentItem+1 >= model.GetSize()) {
            dataList.setItemIndex(-1);
            return false;
        } else {
            dataList.setItemIndex(++currentItem);
            return true;
        }
    }

    /**
     * Return the current item that is being iterated.
     * @return The current item that is being iterated
     */
    public IXPControl GetCurrent() {
        // The same data list is returned for every item. Its item index tells the items apart.
        return dataList;
    }

    /**
     * Retrieves the current index into the datalist's model.
     * @return The current index
     */
    public int GetCurrentIndex() {
        return currentItem;
    }


}
