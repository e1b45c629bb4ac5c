/*
 * Keeps one shared helper whose Handler is bound to the Looper of the thread that constructs it,
 * so that thread needs a Looper. DisplayFullVersionPage posts a Runnable there, which broadcasts a
 * show-app intent with the full version's package id through DemolitionInc.s_DIActivity.
 */
package com.Belsabex.DemolitionInc;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class GeneralHelper 
{
	static GeneralHelper s_Instance;

	private Handler			m_HelperHandler;
	
	
	static GeneralHelper getInstance()
	{
		if(s_Instance == null)
			s_Instance = new GeneralHelper();
		return s_Instance; 
	}
	
	
	public GeneralHelper()
	{
		s_Instance = this;
		m_HelperHandler = new Handler();
	}
	
	
	public void onCreate()
	{
	}
	

		
	
	public void DisplayFullVersionPage()
	{
		m_HelperHandler.post(new Runnable() {
		public void run()  
		{
			Log.d("DIGen", "Displaying full version market page...");
			Intent intent = new Intent("com.fuhu.fkappzone.SHOWAPP");
			intent.putExtra("id", "com.Belsabex.DemolitionInc.nabi");
			DemolitionInc.s_DIActivity.sendBroadcast(intent);
		}});
	}
	
}
