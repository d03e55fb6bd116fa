/*
 * Callback reporting a selection change with a title and an untyped list.
 */
package com.dorbeza.specialsection;

import java.util.ArrayList;

public interface MainCallbacks {

    void onSelectionChanged(String title, ArrayList specialSectionItems);
}
