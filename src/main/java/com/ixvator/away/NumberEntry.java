/*
 * Holds a contact's name and number, and keeps the first character of the name as an initial for
 * display.
 */
package com.ixvator.away;

public class NumberEntry {
    String  name;
    String  number;
    String  initial;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        // The initial is reset with each name; an empty name makes charAt(0) throw.
        setInitial(name.charAt(0) + "");
    }

    public String getInitialUpper() {
        return initial.toUpperCase();
    }

    private void setInitial(String initial) {
        this.initial = initial;
    }

    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
}
