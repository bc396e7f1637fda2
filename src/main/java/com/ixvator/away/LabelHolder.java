/*
 * Holds one label string, set by the constructor and read through getLabel.
 */
package com.ixvator.away;

public class LabelHolder
{
    String label;

    public LabelHolder(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
