/*
 * Receives the index of the option picked, including the starting index reported by
 * RadioOptionAdapter.
 */
package com.ixvator.away;

public interface OptionSelectionListener {
    void onOptionSelected(int position);
}
