/*
 * Shared holder for the logged-in user's id, name and session token, which LoginListenner fills
 * in.
 */
package com.elnerex.sy4399;

class UserInfo
{
     private static UserInfo uniqueInstance = null;	
     public String UserId = "";
     public String UserName = "";
     public String Accsstoken = "";
	 
	 public UserInfo()
	 {
		 
	 }
	 
	 /**
	  * Created on the first call; every later call returns that same instance.
	  */
	 public static UserInfo getInstance()
	 {
    	if(uniqueInstance == null)
       	{
           	uniqueInstance = new UserInfo();
		}
       	return uniqueInstance;
	 }
}
