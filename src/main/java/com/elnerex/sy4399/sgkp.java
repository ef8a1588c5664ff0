/*
 * Main Cocos2d-x activity. It loads the cocos2dcpp native library, and in onCreate syncs
 * OpenUDID_manager if needed, then hands itself to the helper classes and starts SDK
 * initialization. Its lifecycle callbacks log, forward pause and resume to a helper, and keep
 * isPause current.
 */
package com.elnerex.sy4399;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class sgkp extends Cocos2dxActivity{
	
	private final String TAG = "SGKP";
	/**
	 * Static flag that is true from onPause until the next onResume.
	 */
	public static boolean isPause = false;
	
    static {
        System.loadLibrary("cocos2dcpp");
    }

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

		if(!OpenUDID_manager.isInitialized()){
			OpenUDID_manager.sync(this);
			Log.d(TAG," INIT OPENUDID ...");
		}
		else{
			Log.d(TAG,"HAS INITED OPENUDID");
		}

		// setActivity must come before init, because init posts its work through getActivity().
		platformDuokuHelper.setActivity(this);
		platformDuokuHelper.init();
		DeviceHelper.setActivity(this);
		UmengHelper.setActivity(this);
	}
	
	protected void onStart(){
		super.onStart();
		
		Log.i(TAG, "onStart()");
	}
      
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onResume()");
		UmengHelper.onResume();
		
		isPause = false;
	}
	
	protected void onRestart(){
		super.onRestart();
		
		Log.i(TAG, "onRestart()");
	}
	
	protected void onPause(){
		super.onPause();
		isPause = true;
		Log.i(TAG, "onPause()");
		UmengHelper.onPause();
	}
	
	protected void onStop(){
		super.onStop();
		
		Log.i(TAG, "onStop()");
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
}
