/*
 * Base for Runnables that reach an Activity through a weak reference. getActivity returns null
 * once the activity is collected, or when the no-argument constructor was used.
 */
package com.ml.cloudEye4AIPlus;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class BaseActivityRunnableThead<T extends Activity> implements Runnable {
    WeakReference<T> mWeakReference;
    public BaseActivityRunnableThead(){

    }
    public BaseActivityRunnableThead(T activity){
        mWeakReference = new WeakReference<T>(activity);
    }
    public T getActivity(){
        if(mWeakReference!=null){
            return mWeakReference.get();
        }
        return null;
    }
}
