/*
 * A LinkedHashMap with a parallel keyOrder list that clear also empties; putting a, b and then a
 * gives keyOrder [a, b, a] but only two map entries.
 */
package com.sollario.utilities.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IndexedHashMap<K,V> extends LinkedHashMap<K,V> {
	
	// every key passed to put, in call order
	public final ArrayList keyOrder = new ArrayList<>();
	  
	@Override
	public final void clear() {
		keyOrder.clear();
		super.clear();
	}
	  
	@Override
	public final V put(K key, V val) {
		keyOrder.add(key);
		return super.put(key, val);
	}
}
