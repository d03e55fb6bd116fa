/*
 * Holds one untyped list of items, created empty by the constructor.
 */
package com.dorbeza.specialsection;

import java.util.ArrayList;

public class SpecialSection {
    public final ArrayList items;

    public SpecialSection() {
        items = new ArrayList<>();
    }
}
