/*
 * Callbacks an adapter fires as the number list gains, loses or empties its entries.
 */
package com.ixvator.away;

public interface NumberListListener {
    void onDataChanged();
    void onListEmptied();
    void onItemAdded(NumberEntry entry);
    void onItemDeleted(NumberEntry entry);
}
