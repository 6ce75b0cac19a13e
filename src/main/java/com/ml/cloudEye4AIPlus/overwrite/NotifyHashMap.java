/*
 * Wraps a ConcurrentHashMap so that calls to put, remove, replace and clear also notify one
 * optional listener, always after the map itself has changed. The listener gets the value that was
 * displaced or removed, not the new one.
 */
package com.ml.cloudEye4AIPlus.overwrite;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

public class NotifyHashMap<K, V> extends ConcurrentHashMap<K, V>{
      /**
       * Only one listener is held; each setter call replaces it, and null turns notification off.
       */
      NotifyMapListen<K, V> listen = null;
      public void setNotifyMapListen(NotifyMapListen<K, V> listen){
    	  this.listen = listen;
      }
      @Override
      public V put(K key, V value) {
    	    // The listener receives the previous value, so it gets null when the key was new.
    	    V v = super.put(key, value);
    	    if(listen != null)
    	    	listen.put(key,  v);
    	    return v;
      }
      
      
      @Override
      public V remove(Object key) {
    	V v = super.remove(key);
    	// Only an actual removal is reported; a missing key gives no callback.
    	if(v!=null &&listen!=null){
    		try {
			    listen.remove((K)key, v);
            } catch (ClassCastException e) {
	    }
    	}
    	return v;
      }
      
      
      @TargetApi(Build.VERSION_CODES.N)
      @Override
      public V replace(K key, V value) {  
    	  // From API 24 on, this also replaces only an existing key, and the listener gets a
    	  // replace callback.
    	  if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.N){
    	     // When the key is absent nothing is replaced, but the listener is still called, with
    	     // null.
    	     V v = super.replace(key, value);
    	     if(listen!=null)
    	         listen.replace(key, v);
    	     return v;
            }else {
         	V v =  super.replace(key, value);	
        	if(listen!=null)
        	    listen.replace(key, v);
        	return v;
		 } 
      }
      
      @Override
      public void clear() {
          super.clear();
          if(listen != null)
              	listen.clear();;
      }
      
      
      
}
