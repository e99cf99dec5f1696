/*
 * Hosts a full-screen WebView that first shows the bundled loading page, with a spinner dialog
 * that WebClientInterface shows and dismisses around page loads. The options menu opens the portal
 * main menu for the stored login or the bundled login page, reloads, or kills the process. Login
 * state and names come from private preferences written by JavaScriptInterface, defaulting to
 * false or empty.
 */
package com.ixtefen.mobileparent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

public class MainActivity extends Activity { 
	
	//菜单设置
	public static final int MENU_MAIN = Menu.FIRST + 1;
	public static final int MENU_RESET = Menu.FIRST + 2;
	public static final int MENU_EXIT = Menu.FIRST + 3;
	
	//门户网站
	public static final String PORTAL = "http://www.parent-portal.example/";
	
	public WebView browser;
	public ProgressDialog bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_main); 
		
		// 进度条设置
		 bar = new ProgressDialog(MainActivity.this);
		 bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 bar.setTitle("\u8bf7\u7a0d\u5019");
		 bar.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d");
		
		browser = findViewById(R.id.webkit);
		// Runs after browser is assigned because WebSetting configures activity.browser, and after
		// bar is built because the client's page callbacks use it.
		new Browser().WebSetting(this);
		 
		 browser.loadUrl("file:///android_asset/loading.html");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_MAIN, 0, "\u4e3b\u83dc\u5355").setIcon(R.drawable.ic_menu_mainmenu);
		menu.add(Menu.NONE, MENU_RESET, 1, "\u5237\u65b0").setIcon(R.drawable.ic_menu_refresh);
		menu.add(Menu.NONE, MENU_EXIT, 2, "\u9000\u51fa").setIcon(R.drawable.ic_menu_exit);		
	
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
			case MENU_MAIN:
				// With no active network the item does nothing but is still reported as handled.
				if (NetworkConnectedState())
				{
					//是否登录
					boolean logined = GetLoginState();
					if (!logined)
					{
						//未登录
						browser.loadUrl("file:///android_asset/login.html");
					}
					else
					{
						// Names are URL-encoded so spaces or ampersands cannot break the p and c
						// query parameters.
						String logName = Uri.encode(GetLogName());
						String childLogName = Uri.encode(GetChildLogName());
						String url = PORTAL + "Mobile/Parent/MainMenu.aspx?p=" + logName+"&c="+childLogName;
						browser.loadUrl(url);
					}
			    }
			break;
			case MENU_RESET:
				browser.reload();
			break;
			case MENU_EXIT:
				android.os.Process.killProcess(android.os.Process.myPid());  
			break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back walks WebView history first; only with no history does the default back behaviour
	    // run.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
	    	browser.goBack();
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	public String GetLogName()
	{
		return getPreferences(MODE_PRIVATE).getString("logName", "");
	}
	
	public String GetChildLogName()
	{
		return getPreferences(MODE_PRIVATE).getString("childLogName", "");
	}
	
	public boolean GetLoginState(){
		return getPreferences(MODE_PRIVATE).getBoolean("logined", false);
	}
	
	public boolean NetworkConnectedState()
	{
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        // No active network yields false instead of dereferencing null.
        return (networkInfo != null)? networkInfo.isAvailable():false;
	}
		
}
