/*
 * Bridge object exposed to page JavaScript as Android, whose annotated methods page scripts can
 * call. It writes login and per-child test state to the activity's private preferences and reads
 * names back through MainActivity getters, so the keys logined, logName and childLogName must
 * match those getters. It also reports connectivity, formats the current time and opens URLs
 * outside the WebView.
 */
package com.ixtefen.mobileparent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JavaScriptInterface {
	MainActivity activity;
	
	JavaScriptInterface(MainActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public boolean NetworkConnectedState()
	{
		return this.activity.NetworkConnectedState();
	}
	
	@JavascriptInterface
	public boolean GetLoginState()
	{
		return this.activity.GetLoginState();
	}
	
	@JavascriptInterface
	public void SetLoginState(boolean state)
	{		
		SharedPreferences setting = activity.getPreferences(MainActivity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = setting.edit();
		prefEditor.putBoolean("logined", state);
		prefEditor.commit();
	}
	
	@JavascriptInterface
	public String GetTestStateSubject(String childId)
	{
		SharedPreferences setting = activity.getPreferences(MainActivity.MODE_PRIVATE);
		// The key is the child id followed by TestSub, so child 42 reads 42TestSub; "0" is
		// returned when nothing was stored.
		return setting.getString(childId + "TestSub", "0");
	}
	
	@JavascriptInterface
	public void SetTestStateSubject(String childId, String subjectId)
	{		
		SharedPreferences setting = activity.getPreferences(MainActivity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = setting.edit();
		prefEditor.putString(childId+"TestSub", subjectId);
		prefEditor.commit();
	}
	
	@JavascriptInterface
	public void CatchData(String logName , String childLogName)
	{
		// Login counts as set only when both names are non-empty; a null argument throws here.
		if (logName.equals("") || childLogName.equals(""))
		{
			SetLoginState(false);
		}
		else
		{
			SetLoginState(true);
		}
		
		// Names are saved even when empty, so the MainActivity getters then return empty strings.
		SharedPreferences setting = activity.getPreferences(MainActivity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = setting.edit();
		prefEditor.putString("logName", logName);
		prefEditor.putString("childLogName", childLogName);
		prefEditor.commit();
	}
	
	@JavascriptInterface
	public String GetLogName()
	{
		return this.activity.GetLogName();
	}
	
	@JavascriptInterface
	public String GetChildLogName()
	{
		return this.activity.GetChildLogName();
	}
	
	@JavascriptInterface
	public String GetTime()
	{
		// Formats local time as 24-hour hours and minutes, e.g. 14:05.
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("HH:mm");    
		return sDateFormat.format(new   Date());
	}
	
	@JavascriptInterface
	public void OpenUrl(String url)
	{
		// Hands the URL to whatever app handles a VIEW intent, leaving the WebView on its current
		// page.
		Intent readLink = new Intent(); 
		readLink.setAction("android.intent.action.VIEW"); 
		readLink.addCategory("android.intent.category.DEFAULT"); 
		readLink.addCategory("android.intent.category.BROWSABLE"); 
		readLink.setData(Uri.parse(url));
		activity.startActivity(readLink);
	}
	
	@JavascriptInterface
	public int GetVersion()
	{
		return 2;
	}
}
