/*
 * Handles Facebook login, logout and wall posts for the game, running the network work on a
 * background thread with its own Looper, whose Handler the constructor creates. FacebookLogin,
 * FacebookLogout and FacebookPostWall post Runnables to that handler. Login shows a consent dialog
 * the first time and goes straight to PerformLogin after that; PerformLogin reuses a stored token
 * when the server still accepts it and otherwise authorizes again. Results go to native code
 * through NativeMessageSender and to HostTrackEvent. The token and its expiry live in the owning
 * activity's private preferences, which login and logout share, and the activity must forward
 * onResume and onActivityResult to this object.
 */
package com.Belsabex.DemolitionInc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lzmy.com.R;
import com.nvidia.devtech.NvAPKFileHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

public class FacebookHelper 
{
	/**
	 * Set by the most recent constructor call and returned by getInstance; it is null until one
	 * instance has been built.
	 */
	static FacebookHelper s_Instance;

	/**
	 * Created on demand by PerformLogin and set back to null when authorization fails or is
	 * cancelled, so the next login starts from a new object.
	 */
	Facebook		facebook = null;
	/**
	 * Reassigned from the owning activity's preferences on each login and logout; the authorize
	 * listener's onComplete writes through whatever it holds when the callback fires.
	 */
	SharedPreferences mPrefs;

	Thread			HelperThread;
	private Activity		m_OwningActivity;
	/**
	 * Assigned on the helper thread; the constructor's latch wait makes it non-null before any
	 * post method can run.
	 */
	private Handler			m_HelperHandler;

	
	public FacebookHelper(Activity owningActivity)
	{
		s_Instance = this;
		m_OwningActivity = owningActivity;

	  	// create the background thread with its own looper that handles all Facebook work
	  	final CountDownLatch handlerReady = new CountDownLatch(1);
	  	HelperThread = new Thread(new Runnable() {
	  		public void run() {
	  			// Network calls on this thread run at background priority so they compete less
	  			// with the game's rendering.
	  			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	  			Looper.prepare();  			
	  			m_HelperHandler = new Handler();
	  			// Counted down only after the handler is assigned, so the waiting constructor
	  			// never returns while m_HelperHandler is still null.
	  			handlerReady.countDown();
	  			Looper.loop();
	  		}
	  	});
	  	HelperThread.setName("FBHelperThread");
	  	HelperThread.start();
	  	// wait until the helper thread's handler exists, so calls right after construction can post to it
	  	try { handlerReady.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}
	
	static FacebookHelper getInstance() { return s_Instance; }

	
	
	public void onResume()
	{
		// Only refreshes the token once PerformLogin has created the Facebook object; before the
		// first login this call does nothing.
		if( facebook != null )
			facebook.extendAccessTokenIfNeeded(m_OwningActivity, null);
	}
	
	 
	public void onPause()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Hands the authorization activity's result to the Facebook object so the listener passed
		// to authorize in PerformLogin is called.
		if( facebook != null )
			facebook.authorizeCallback(requestCode, resultCode, data);
	}


    public void SetActivity( Activity owningActivity)
    {
    	// Later connectivity checks, preference access and authorization use the new activity,
    	// including work already queued on the helper thread.
    	m_OwningActivity = owningActivity;
    }
	
	
	
    public Boolean HasConnection()
    {
    	ConnectivityManager conMan = (ConnectivityManager) m_OwningActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
    	// Returns false when there is no active network at all, and also when one exists but is
    	// not connected.
    	return (activeNetwork != null &&
    			activeNetwork.isConnected());
    }
    
    
    public void PerformLogin()
    {
    	if( facebook == null )
    		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    	mPrefs = m_OwningActivity.getPreferences(Context.MODE_PRIVATE);
    	String access_token = mPrefs.getString("access_token", null);
    	long expires = mPrefs.getLong("access_expires", 0);
        // A missing token (null) or an expiry of 0 leaves the Facebook object's current values as
        // they are.
        if( access_token != null )
        	facebook.setAccessToken(access_token);
        if(expires != 0 )
        	facebook.setAccessExpires(expires);

    	Boolean bIsValid = facebook.isSessionValid();
    	if( bIsValid )
    	{  // else check if token is still valid
    		// isSessionValid is only a local check, so a "me" request asks the server whether it
    		// still accepts the token.
    		try 
    		{
    		  String result = facebook.request("me");
    		  // Any response containing "error", or any exception from the request, counts as an
    		  // invalid session and leads to a new authorization.
    		  if( result.contains("error") )
    			  bIsValid = false;
    		}
    		catch(Exception e)
    		{
      		  bIsValid = false;
    		}
    	}
    	
    	if( bIsValid == false )
    	{
	        // Asks for the publish_stream permission, which the me/feed POST in FacebookPostWall
	        // relies on.
	        facebook.authorize(m_OwningActivity, new String[] { "publish_stream" }, 
	        		new Facebook.DialogListener()
	        {
	            @Override
	            public void onComplete(Bundle values) {
	            	
	                // Stores the new token and expiry so the next PerformLogin can skip
	                // authorization while the server still accepts them.
	                SharedPreferences.Editor editor = mPrefs.edit();
	                editor.putString("access_token", facebook.getAccessToken());
	                editor.putLong("access_expires", facebook.getAccessExpires());
	                editor.commit();
	                
	                NativeMessageSender.GetSender().SendMessage("FACEBOOK_LOGIN_SUCCESS");
                	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "login", "success", 0);
	            	System.gc();
	            }
	
	            @Override
	            public void onFacebookError(FacebookError error) {
	                error.getLocalizedMessage();
                	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "login", "failed", 0);
                	// On failure only an analytics event is sent and no native message, unlike a
                	// cancel, which reports FACEBOOK_LOGIN_CANCELLED.
                	facebook = null;
	            	System.gc();
	            }
	
	            @Override
	            public void onError(DialogError e) {
	                e.getLocalizedMessage();
                	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "login", "failed", 0);
                	facebook = null;
	            	System.gc();
	            }
	
				@Override
				public void onCancel() 
				{
	                NativeMessageSender.GetSender().SendMessage("FACEBOOK_LOGIN_CANCELLED");
                	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "login", "declined", 0);
                	facebook = null;
	            	System.gc();
				}
	        });
    	}
    }
    

    public void ShowFBDialog()
    {
		// Built on DemolitionInc.s_DIActivity rather than m_OwningActivity; the title, message and
		// button texts come from native text lookups.
		AlertDialog.Builder  alertbox = new AlertDialog.Builder ( DemolitionInc.s_DIActivity);
	    alertbox.setTitle(NvAPKFileHelper.nativeGetText("/global/menuOptions/FacebookIntegration/title"));
 		alertbox.setIcon(R.drawable.iconquestion);
		alertbox.setMessage(NvAPKFileHelper.nativeGetText("/global/dialogs/facebook/message"));
 
		String sYes =
		NvAPKFileHelper.nativeGetText("/global/menu_hint/yes");
 		String sNo =
		NvAPKFileHelper.nativeGetText("/global/menu_hint/no");
 
		alertbox.setPositiveButton(sYes, new DialogInterface.OnClickListener() {
 
			// do something when the button is clicked
			public void onClick(DialogInterface dialog, int which)  
			{
 				// Perform Login:
				PerformLogin();
				}
 		});
		
 
		alertbox.setNegativeButton(sNo, new DialogInterface.OnClickListener() {
 
 			// do something when the button is clicked
 			public void onClick(DialogInterface dialog, int which) {
 				// Choosing No reports the same cancelled message as cancelling the Facebook
 				// authorization.
 				NativeMessageSender.GetSender().SendMessage("FACEBOOK_LOGIN_CANCELLED");
             	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "login", "declined", 0);
 			}
 		});
 
		// Without a cancel option the player has to pick Yes or No, so one of the two outcomes is
		// always reported.
		alertbox.setCancelable(false);
 		
 		AlertDialog  dlg = alertbox.show();
		TextView textView = dlg.findViewById(android.R.id.message);
		// Makes links in the dialog message clickable.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    
	/**
	 * Work runs on the helper thread, whose handler the constructor has waited for.
	 */
	public void FacebookLogin()
	{
	  
		m_HelperHandler.post(new Runnable() {
		public void run()  
		{
			// do not try to login if we have no connection anyway 
			if( !HasConnection() ) 
				return;
			
        	mPrefs = m_OwningActivity.getPreferences(Context.MODE_PRIVATE);
	    	// The flag is saved before the dialog appears, so the dialog shows at most once
	    	// whatever the answer; later calls go straight to PerformLogin. With no connection the
	    	// method returns before this point, so the dialog waits for the first call made while
	    	// connected.
	    	if( !mPrefs.contains("FBDialogShown") )
	    	{
	            SharedPreferences.Editor editor = mPrefs.edit();
	            editor.putBoolean("FBDialogShown", true);
	            editor.commit();
				
	        	ShowFBDialog();
	    	}
	    	else
	    		PerformLogin();
		}});

	}


	public void FacebookLogout()
	{
		m_HelperHandler.post(new Runnable() {
		public void run()  
		{
			try 
	    	{			
				// only contact Facebook when there is a connection; stored tokens are cleared in any case
				if( HasConnection() )
				{
			    	// The logout event is tracked only when a connection exists.
			    	NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "logout", "", 0);
					if( facebook != null )
						facebook.logout(m_OwningActivity);
				}
	    	} 
	    	catch (MalformedURLException e) {  e.printStackTrace(); } 
	    	catch (IOException e) {  e.printStackTrace(); }
		    	
		    	// Stored credentials are removed even without a connection or when the logout
		    	// request fails, so the next login always authorizes again.
		    	mPrefs = m_OwningActivity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.remove("access_token");
                editor.remove("access_expires");
                editor.commit();
		}});
	}
	
	
	public void FacebookPostWall(final String sText)
	{
		m_HelperHandler.post(new Runnable() {
		public void run()  
		{
			try
			{
				// When any of these checks fails, nothing is posted and nothing is tracked.
				if( HasConnection() && facebook != null && facebook.isSessionValid() )
				{
					// The message comes from the caller; the description, link and picture are the
					// same for every post.
					Bundle parameters = new Bundle();
					parameters.putString("message", sText);
					parameters.putString("description", "DEMOLITION, INC. is a new action strategy game: Assume the role of the daring demolition worker Mike and start a devastating chain reaction on earth, use cool tools and weapons and expand your destructive powers!");
					parameters.putString("link", "https://play.google.com/store/apps/details?id=com.Belsabex.DemolitionInc.hd");
					parameters.putString("picture", "http://media.example/shared/images/screenshots/app_icon.png");
	
					String response = facebook.request("me/feed", parameters, "POST");
					// blank or "false" responses are left unhandled
					if (response == null || response.equals("") || response.equals("false"))
					{
					}

					// Check if there is any error
 					if( response.contains("error") )
 						NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "postmessage", "error", 0);
 					else
 						NvAPKFileHelper.getInstance().HostTrackEvent("facebook", "postmessage", "success", 0);
				}
			}
			catch(Exception e) 
			{ 
				// Any exception, including one from the request, is printed and the post is
				// dropped without an analytics event.
				e.printStackTrace(); 
			}
		}});
	}
}
