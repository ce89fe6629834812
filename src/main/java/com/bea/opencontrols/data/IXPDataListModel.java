/*
 * Declares an indexed list data source: a selectable item index, availability check, start/end
 * bounds, item count, current item data and query operations.
 */
package com.bea.opencontrols.data;

public interface IXPDataListModel {
    int getItemIndex();
    void setItemIndex(int itemIndex);

    boolean isItemAvailable();

    int getStartIndex();
    int getEndIndex();
    int getItemCount();

    Object getItemData();

    void ExecuteSelect();
    void ExecuteUpdate();
    void ExecuteDelete();

    void QueryComplete();
}
