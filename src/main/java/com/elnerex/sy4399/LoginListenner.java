/*
 * Handles login results from the union SDK. On success it copies the uid, user name and session id
 * into the shared UserInfo instance, passes the uid to platformDuokuHelper.loginGameLog, then
 * sends all three to native on the GL thread. A failure is only logged, and a cancel tells native
 * the platform was left.
 */
package com.elnerex.sy4399;

import com.lanvelor.union.entry.SsjjUnionDKUser;
import com.lanvelor.union.entry.SsjjUser;
import com.lanvelor.union.listener.SsjjUnionLoginListener;

class LoginListenner implements SsjjUnionLoginListener {
     @Override
     public void onSucceed(SsjjUser user) {

         // The cast requires the SDK to deliver an SsjjUnionDKUser; any other subtype throws
         // ClassCastException.
         SsjjUnionDKUser userInfo = (SsjjUnionDKUser) user;

         UserInfo.getInstance().UserId = userInfo.uid;
         UserInfo.getInstance().UserName = userInfo.userName;
         UserInfo.getInstance().Accsstoken = userInfo.sessionId;

         platformDuokuHelper.loginGameLog( UserInfo.getInstance().UserId );

         platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
               public void run() {
                   // The values are read from UserInfo when the runnable runs on the GL thread,
                   // not when the callback fired.
                   platformDuokuHelper.nativeDuokuLoginFinished(UserInfo.getInstance().UserId,
                           UserInfo.getInstance().UserName,
                           UserInfo.getInstance().Accsstoken);
               }
         });

     }

     @Override
     public void onFailed(String msg) {
         platformDuokuHelper.DEBUG_LOG("login failed");
     }

	@Override
	public void onCancel() {
        platformDuokuHelper.getActivity().runOnGLThread(new Runnable() {
       public void run() {
              platformDuokuHelper.nativeDuokuPlatformLeaved();        
        }});  
	}
}
