/*
 * Callbacks that NotifyHashMap fires after a change, passing the displaced or removed value.
 */
package com.ml.cloudEye4AIPlus.overwrite;

public interface NotifyMapListen<K, V> {
	     public void put(K key,  V v);  	    
	     public void remove(K key, V v);
	     public void replace(K key, V v);
	     public void clear();
}
