/*
 * Gives fragment presenters the same view attachment and main-thread message delivery as the
 * activity presenter base.
 */
package com.ml.cloudEye4AIPlus.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseFragmentPersenter {
	public abstract void onCreat();
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onDestory();
	 Handler mainHandle = new Handler(Looper.getMainLooper());
	 public  PersenterToView mPersenterToView;
     public void attchView(PersenterToView mPersenterToView){
    	this.mPersenterToView = mPersenterToView;
     } 
     /**
      * Returns the view's result only on the main thread; otherwise the message is posted and
      * false returned, as also happens with no view.
      */
     public boolean MessageToView(final Message msg){
	    	if(mPersenterToView == null)
	    		return false;
	    	if(Looper.myLooper()==Looper.getMainLooper()){
	    		return mPersenterToView.handleMessage(msg);
	    	}
	    	mainHandle.post(new Runnable() {			
				@Override
				public void run() {
					// The view may be detached before this posted task runs.
					if(mPersenterToView!=null)
					   mPersenterToView.handleMessage(msg);
				}
			});
	    	return false;
     }
	 public void deatchView(){
	       if(mPersenterToView != null){        
	        	mPersenterToView = null;
	        }
	 }
}
