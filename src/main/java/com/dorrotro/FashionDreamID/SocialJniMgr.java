/*
 * Bridges native game code to the Facebook Android SDK: the static CPP_ methods are entry points
 * for the native side, and the native JNI_ methods carry results back to it. Every method shares
 * two things: one activity reference, captured when the singleton is first built, and the SDK's
 * process-wide active session, which createSession replaces when it is absent or closed. Login
 * opens the active session, and the open-state callback fetches the user's profile. That in turn
 * starts a likes check, reports the user, and requests the friend list, whose entries are reported
 * one by one before a final completion call. sharedSocialJniMgr has to run before any static entry
 * point, because the activity field stays null until the constructor sets it.
 */
package com.dorrotro.FashionDreamID;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.dorrotro.FashionDreamID.common.MessageUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialJniMgr
{
	/**
	 * Lazily created by sharedSocialJniMgr and null until the first call; creating it is what
	 * fills in the activity field.
	 */
	private static SocialJniMgr _mySingleton = null;
	/**
	 * Assigned only in the constructor and used by every dialog, session builder and runOnUiThread
	 * call below.
	 */
	static FashionDream _fashionDream_Activity = null;
	static String _logTag = "---tekyu---SocialJniMgr---";
	
	public static SocialJniMgr sharedSocialJniMgr()
	{
		if (_mySingleton == null)
		{
			// Building the instance has a side effect: the constructor copies the current activity
			// into the static field.
			_mySingleton = new SocialJniMgr();
		}
		return _mySingleton;
	}	
	
	private SocialJniMgr()
	{
		Log.d(_logTag, " ----SocialJniMgr--start-- ");
		// Copies the reference once, so the field keeps pointing at whatever activity was current
		// when the singleton was built.
		_fashionDream_Activity = FashionDream.activity;		
	}
	
	public void SocialOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Logins started by openActiveSession come back through the activity's result; forwarding
		// it here lets the active session finish opening.
		Session.getActiveSession().onActivityResult(_fashionDream_Activity, requestCode, resultCode, data);		
	}
	
	private static Session createSession()
	{
	     Session session = Session.getActiveSession();
	     // An existing session that is not closed is reused as is, even one still opening or
	     // holding a loaded token. Only a missing or closed session is replaced, and the
	     // replacement is set active so later getActiveSession calls see it.
	     if (session == null || session.getState().isClosed())
	     {
	    	 session = new Session.Builder(_fashionDream_Activity).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
	    	 Session.setActiveSession(session);
	     }
		 return session;
	}
	
	/**
	 * Reports true only for an opened session or one holding a token from an earlier login.
	 */
	public static boolean CPP_SocialLogInChk()
	{
		Session session = createSession();
		boolean result = false;

		// Example: a freshly built session with no cached token is in state CREATED and not
		// opened, so the result is false. One built where a token was found is
		// CREATED_TOKEN_LOADED and counts as logged in although it is not yet opened.
		if (session == null || !(session.isOpened() || session.getState() == SessionState.CREATED_TOKEN_LOADED))
		{
			result = false;
			Log.d(_logTag, " ----CPP_SocialLogIn---session == null- ");
		}
		else
		{
			result = true;
			Log.d(_logTag, " ----CPP_SocialLogIn---세션 오픈.성공.- ");
		}
		
		return result;
	}
	
	public static void CPP_SocialLogIn()
	{
		// Passing true lets the SDK show its login UI; the callback only starts the profile chain
		// when the reported session is opened, and any other state is just logged.
		Session.openActiveSession(_fashionDream_Activity, true, new Session.StatusCallback() {
	                         @Override
	                         public void call(Session session, SessionState state, Exception exception)
	                         {
	                        	 Log.d("session", "session1 = " + session.getState());
	                            // yes, so see who the user is!
	                            if (session.isOpened())
	                            {
	                            	Log.d(_logTag, " ----CPP_SocialLogIn---세션 오픈.성공.- ");
	               	                CPP_SocialGetLocalUser();
	                            }
	                            else
	                            {
	                            	Log.d(_logTag, " ----CPP_SocialLogIn---세션 오픈. 실패.- ");
	                            }
	                         }
	                     });	
	}

	public static void CPP_SocialLogOutAlert()
	{
    	// AlertDialog has to be built on the UI thread, so the confirmation is posted there; only
    	// the positive button goes on to log out.
    	_fashionDream_Activity.runOnUiThread(new Runnable()
    	{
    		 @Override
    		 public void run()
    		 {
    			 confirm("ログアウトしますか？", new DialogInterface.OnClickListener() {
    				 public void onClick(DialogInterface dialog, int which)
    				 {
    					 CPP_SocialLogOut();
    				 }
    			 });
    		 }
    	});
		
	}
    public static void CPP_SocialUnregisterAlert()
    {
    	// Same pattern as the logout alert: nothing happens unless the user confirms.
    	_fashionDream_Activity.runOnUiThread(new Runnable()
    	{
    		 @Override
    		 public void run()
    		 {
    			 confirm("Facebook連携を解除しますか？", new DialogInterface.OnClickListener() {
    				 public void onClick(DialogInterface dialog, int which)
    				 {
    					 CPP_SocialUnregister();
    				 }
    			 });
    		 }
    	});	
    }

    public static void CPP_SocialLogOut()
    {
    	Log.d(_logTag, " ----CPP_SocialLogOut---- ");
		
    	_fashionDream_Activity.runOnUiThread(new Runnable()
    	{
    		 @Override
    		 public void run()
    		 {
    			 // Clearing the token means the next createSession finds a closed session and
    			 // builds a fresh one without a cached token. CPP_SocialLogInChk then reports
    			 // false.
    			 createSession().closeAndClearTokenInformation();
    			 JNI_SocialLogoutComplete();
    		 }
    	});	
   }

    public static void CPP_SocialUnregister()
    {
    	_fashionDream_Activity.runOnUiThread(new Runnable()
    	{
    		 @Override
    		 public void run()
    		 {
    			 // Removes the app from the user's account, then forgets the session either way.
    			 final Session session = createSession();
    			 // The session is final so the callback closes the same instance the DELETE
    			 // request was sent with.
    			 new Request(session, "me/permissions", null, HttpMethod.DELETE, new Request.Callback() {
    				 @Override
    				 public void onCompleted(Response response)
    				 {
    					 session.closeAndClearTokenInformation();
    					 JNI_SocialUnregisterComplete();
    				 }
    			 }).executeAsync();
    		 }
    	});	
   }	

    /** Asks to confirm; the positive button runs onConfirm, the other only closes. */
    private static void confirm(String message, DialogInterface.OnClickListener onConfirm)
    {
    	// The negative button has no listener, so it only dismisses the dialog.
    	new AlertDialog.Builder(_fashionDream_Activity)
    		.setMessage(message)
    		.setPositiveButton("OK", onConfirm)
    		.setNegativeButton("キャンセル", null)
    		.show();
    }
   
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
/////////////////////////////					CPP          -> JAVA JNI					 //////////////////////////////
/////////////////////////////////////////////// CPP에서 자바를 호출 합니다. ////////////////////////////////////////////////////////

	
/////////////////////////////     사용자 정보 추출 그리고 친구정보 호출   ///////////////////////////
    private static void CPP_SocialGetLocalUser()
    {
    	Log.d(_logTag, " ----CPP_SocialGetLocalUser---- ");
		
    	// Unlike createSession, a session built here is not set active and is never opened, so the
    	// isOpened check below skips the request when there is no active session.
    	Session session = Session.getActiveSession();
	  	if(session == null)
    	{
    		session =  new Session(_fashionDream_Activity);
    	}

    	if (session != null && session.isOpened())
    	{
            // Make an API call to get user data and define a
            // new callback to handle the response.
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response)
                {  
                	// A failed request hands back no user, and there is nothing to report.
                	if (user == null)
                	{
                		return;
                	}
                	// Builds a 128 by 128 profile picture address from the user's id, which is
                	// handed to native code with the name.
                	String UserIconUrl = "http://graph.facebook.com/" + user.getId() + "/picture?width=128&height=128";
                	
               	Log.d(_logTag, " ----CPP_SocialGetLocalUser---- [" + user.getName() + "][" +  user.getId() + "][" + UserIconUrl + "]");
                	
                	// Starts the likes check first, then reports the user, then requests friends.
                	// Both requests are asynchronous, so the native side may receive likes and
                	// friend results in either order after the user report.
                	CPP_SocialLikesChk();

                	JNI_SocialGetLocalUserComplete(user.getName(), user.getId(), UserIconUrl);
                	
                  	CPP_SocialGetFrienList();
                	//친구 리스트를 리퀘스 한다.
                }
            });
            request.executeAsync(); 
    	}
    }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
   // Looks through the user's likes for the app's page id
   public static void CPP_SocialLikesChk()
   {
   	  Log.d(_logTag, " ----CPP_SocialLikesChk---- ");

   	  _fashionDream_Activity.runOnUiThread(new Runnable()
   	  {
   		  @Override
   		  public void run()
   		  {
   			   // Same fallback as CPP_SocialGetLocalUser: a missing active session yields an
   			   // unopened one, and no request is sent.
   			   Session session = Session.getActiveSession();
   		       if(session == null)
   		       {
   		    	   session =  new Session(_fashionDream_Activity);
   		       }

   		       if (session != null && session.isOpened())
   		       {
   					Log.d(_logTag, " ----CPP_SocialLikesChk1---- ");

    		           // Although this is a "me" request, the fields parameter set below limits
    		           // the response to likes. The callback therefore reads the raw JSON rather
    		           // than the GraphUser.
    		           Request likesRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {
    		        	   	@Override
    		        	   	public void onCompleted(GraphUser user, Response response)
    		        	   	{
    		                   Log.d(_logTag, " ----CPP_SocialLikesChk2---- ");
    		                   
  		        	            try
  		        	            {
  		    		               // The graph object is fetched before the error check but only
  		    		               // dereferenced after it, so a failed response is skipped
  		    		               // without touching it.
  		    		               GraphObject go = response.getGraphObject();
  		    		               Log.d(_logTag, " ----CPP_SocialLikesChk3---- " );
  		    		               
  		    		               if(response.getError() == null)
  		     		               {
  		 		                   JSONObject jso = go.getInnerJSONObject();
  		    		               Log.d(_logTag, " ----CPP_SocialLikesChk4---- ");
  		   		            	   
  		    		        	   Log.d(_logTag, " ----CPP_SocialLikesCh5---- " );

  		    		               Log.d("likesData", "CPP_SocialLikesCh6 = " + jso );
  		 		                   // If the response has no likes key, getJSONObject throws. The
  		 		                   // catch only prints the trace, so the native side hears nothing
  		 		                   // in that case.
  		 		                   JSONObject likes = jso.getJSONObject("likes");
  		    		               Log.d("likesData", "CPP_SocialLikesCh7 = " + likes );
  		  		                   JSONArray data = likes.getJSONArray("data");
  		    		               Log.d("likesData", "CPP_SocialLikesCh8 = " + data );
  		    		               
  	    		    					
  		    		               // Stops at the first match, so JNI_SocialLikeAppChk fires at
  		    		               // most once per check and not at all when no entry matches.
  		    		               for (int i = 0; i != data.length(); i++)
  		    		               {
         	    		                    JSONObject like = data.getJSONObject(i);
         	    		                  
         	    		                    String likeId = like.getString("id");
         	    		                    Log.d("likesData", "likeAppId = " + likeId );
         	    		                    // Ids are compared as strings, exactly as the response
         	    		                    // returns them.
         	    		                    if( likeId.equals("529172650512626")==true )
         	    		                    {
         	    		                    	JNI_SocialLikeAppChk();
         	    		                    	break;
         	    		                    }	
  		                  
                         					}
        		                       }
    		        	            }
    		        	            catch (JSONException e)
    		        	            {
    		        	                e.printStackTrace();
    		        	            }
    		                   }
    		           });
     		           // The request's parameter bundle is read, extended with the field list and
     		           // written back before the request is sent.
     		           Bundle likesParams = likesRequest.getParameters();
     		           likesParams.putString("fields", "likes");
     		           likesRequest.setParameters(likesParams);
     		           likesRequest.executeAsync(); 
   		           }
            }
   		  });
   }
/////////////////////////////      친구요청        ///////////////////////////////////////	
	  public static void CPP_SocialGetFrienList()
	  {
		Log.d(_logTag, " ----CPP_SocialGetFrienList---- ");
	    		
	    Session session = Session.getActiveSession();

	    if(session == null)
    	{
    		session =  new Session(_fashionDream_Activity);
    	}

    	if (session != null && session.isOpened())
    	{
    		// Reuses the active session directly; this branch is only reached when that session
    		// exists and is open, so it is the same one just checked.
    		Request friendsRequest = Request.newMyFriendsRequest(Session.getActiveSession(),
                new Request.GraphUserListCallback()
    		{
                    @Override
                    public void onCompleted(List<GraphUser> users, Response response)
                    {
                    	try {
                        	
                        		 GraphObject go = response.getGraphObject();
                        		 
                        		 // On an error response no friends are added, but the completion
                        		 // call after the try block still runs.
                        		 if(response.getError() == null)
                        		 {
                        			 JSONObject jso = go.getInnerJSONObject();
                        			 Log.d("GetFrienList", "GetFrienList = " + jso);
                                     JSONArray friends = jso.getJSONArray("data");
                                        // Each friend produces one JNI_SocialAddGameFriendList
                                        // call, in the order the response lists them.
                                        for (int i = 0; i != friends.length(); i++)
                                        {
                                            JSONObject child = friends.getJSONObject(i);    

                                            Log.d(_logTag, " ----CPP_SocialGetFrienList-object---[" + child + "][" +  child.length() );
                                            String idString = child.getString("id");
                                            String UserNameString = child.getString("name");
                                            String UserIconUrl = "http://graph.facebook.com/" + idString + "/picture?width=128&height=128";

                                            // "installed" is only present alongside id and name when set
                                            int fieldCount = child.length();
                                            // Example: {"id","name","installed":true} has three
                                            // keys and gives type 1; {"id","name"} has two and
                                            // gives type 0; installed false also gives 0.
                                            if(fieldCount == 3)
                                            {
                                                boolean installed = child.getBoolean("installed");
                                                if(installed)
                                                {
                                                	JNI_SocialAddGameFriendList(idString, UserNameString, UserIconUrl, 1);
                                                }
                                                else
                                                {
                                                	JNI_SocialAddGameFriendList(idString, UserNameString, UserIconUrl, 0);
                                                }	
                                            }
                                            else
                                            {
                                            	JNI_SocialAddGameFriendList(idString, UserNameString, UserIconUrl, 0);
                                            }            	           
                                        }
                        		 }
                         	}
                             catch (JSONException e)
                             {
                                  e.printStackTrace();
                              }                       
                    	    Log.d(_logTag, " ----CPP_SocialGetFrienList- 끝.--- " );
                           // Runs once per callback whatever happened above, including errors and
                           // JSON failures, so the native side always gets an end-of-list signal
                           // after the request completes.
                           JNI_SocialGetFrienListComplete();
                    }
            });
             Bundle friendsParams = friendsRequest.getParameters();
             // Asks only for name and installed; each entry also carries the id read above.
             friendsParams.putString("fields", "name,installed");
             friendsRequest.setParameters(friendsParams);
             friendsRequest.executeAsync(); 
    	}  	
	  }
	 //Social . Send Message 
    public static void CPP_SocialSendMessage(final String friendID, final String message)
    {
    	Log.d(_logTag, " ----CPP_SocialSendMessage- friendID[" + friendID + "]---message[" + message + "]");
    	
    	_fashionDream_Activity.runOnUiThread(new Runnable()
    	{
    		 @Override
    		 public void run()
    		 {
    		       // The dialog is addressed to one friend, with the message text and the
    		       // frictionless flag set to "1".
    		       Bundle params = new Bundle();
    		       params.putString("to", friendID);
    		       params.putString("message", message);
    		       params.putString("frictionless", "1");

    		        WebDialog requestsDialog = (
    		            new WebDialog.RequestsDialogBuilder(_fashionDream_Activity,
    		                Session.getActiveSession(),
    		                params))
    		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

    		                     @Override
    		                     public void onComplete(Bundle values,FacebookException error)
    		                     {
    		                         // Cancellation and other errors only show different toasts;
    		                         // the native side is not told about either.
    		                         if (error != null)
    		                         {
    		                             if (error instanceof FacebookOperationCanceledException) 
    		                             {
    			   							   MessageUtil.toast(_fashionDream_Activity.getApplicationContext(),"メッセージ送信キャンセル。");
    		                             }
    		                             else
    		                             {
    			   							  MessageUtil.toast(_fashionDream_Activity.getApplicationContext(),"メッセージ送信に失敗。");
    		                             }
    		                         }
    		                         else
    		                         {
    		                             // A successful send returns a request id in values. A
    		                             // missing id is treated as a failure, so
    		                             // JNI_SocialsendMessageComplete is reached only on
    		                             // success and always with 1.
    		                             final String requestId = values.getString("request");
    		                             if (requestId != null)
    		                             {
    		                                   MessageUtil.toast(_fashionDream_Activity.getApplicationContext(),"メッセージ送信に成功。");
    		                                 JNI_SocialsendMessageComplete(friendID, 1);
    		                             }
    		                             else
    		                             {
    		                                 					MessageUtil.toast(_fashionDream_Activity.getApplicationContext(),"メッセージ送信に失敗。");
    		                             }
    		                         }       
    		                     }

    		                 }).build();

    		         requestsDialog.show();
    		 }
    	});
   }	  
		
   
   public static void CPP_SocialSendMessageInfoAlert()
   {
   	// The dialog is built on the UI thread; its only button dismisses it, and nothing is reported
   	// back to native code.
   	_fashionDream_Activity.runOnUiThread(new Runnable()
   	{
   		 @Override
   		 public void run()
   		 {
   			 new AlertDialog.Builder(_fashionDream_Activity)
   			 	.setMessage("友達にメッセージを送ると、Facebookのリクエストとして届きます。")
   			 	.setPositiveButton("OK", null)
   			 	.show();
   		 }
   	});
		
   }	  

   
   
/////////////////////////////////////////////// JAVA 에서 CPP 함수를 호출 합니다. ////////////////////////////////////////////////////////    
   // Social, Login    
	static public native void JNI_SocialLogInSuccess();
    // Social, Avata .     
	static public native void JNI_SocialGetLocalUserComplete(String UserName, String UserFaceBookID, String UserIconURL);
    // Social, Like APP Chk
	static public native void JNI_SocialLikeAppChk();
    // Social, GetFrienList.     
	static public native void JNI_SocialAddGameFriendList(String UserFriendId,String UserFriendName,String IconURL, int nFriendType);
    // Social, GetFrienList.
	static public native void JNI_SocialGetFrienListComplete();
    // Social, LogOut.    
	static public native void JNI_SocialLogoutComplete();
    // Social, Unregister.    
	static public native void JNI_SocialUnregisterComplete();
    // Social, sendMessage.    
	static public native void JNI_SocialsendMessageComplete(String UserFaceBookID, int nMessageSend);

}
