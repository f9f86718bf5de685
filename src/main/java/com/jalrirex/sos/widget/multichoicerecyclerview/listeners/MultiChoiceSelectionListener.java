package com.jalrirex.sos.widget.multichoicerecyclerview.listeners;

/**
 * Hears the selection changes of a MultiChoiceRecyclerView. The counts are after the change.
 */
public interface MultiChoiceSelectionListener {

    void OnItemSelected(int selectedPosition, int itemSelectedCount, int allItemCount);

    void OnItemDeselected(int deselectedPosition, int itemSelectedCount, int allItemCount);

    void OnSelectAll(int itemSelectedCount, int allItemCount);

    void OnDeselectAll(int itemSelectedCount, int allItemCount);
}
