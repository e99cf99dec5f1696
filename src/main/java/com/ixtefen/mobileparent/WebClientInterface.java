/*
 * WebView client that shows the activity's progress dialog when a page starts loading, except for
 * the bundled loading and login-select pages, and dismisses it when any page finishes. Navigation
 * to .apk files or to http(s) hosts other than the portal's goes to an external app through a VIEW
 * intent.
 */
package com.ixtefen.mobileparent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebClientInterface extends WebViewClient {
	MainActivity activity;
	List<String> nowait_urls = new ArrayList<String>();
	WebClientInterface(MainActivity activity)
	{
		this.activity = activity;
		nowait_urls.add("file:///android_asset/loading.html");
		nowait_urls.add("file:///android_asset/login-select.html");
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Matching is by exact URL string, so these pages with a query or fragment still show the
		// dialog.
		if (!nowait_urls.contains(url))
		{
    		activity.bar.show();
		}
    }
 
    @Override
    public void onPageFinished(WebView view, String url) {
    	activity.bar.dismiss();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
     //.apk与其他网站的链接交给系统打开，Android接口只留给本应用的页面和门户网站
     if (url.endsWith(".apk") || (url.startsWith("http") && !Uri.parse(MainActivity.PORTAL).getHost().equals(Uri.parse(url).getHost()))) {
       //需要直接转移
      Intent readLink = new Intent(); 
	  readLink.setAction("android.intent.action.VIEW"); 
	  readLink.addCategory("android.intent.category.DEFAULT"); 
	  readLink.addCategory("android.intent.category.BROWSABLE"); 
	  readLink.setData(Uri.parse(url));
	  activity.startActivity(readLink);
       return true;
     }
     return false;
    }
}
