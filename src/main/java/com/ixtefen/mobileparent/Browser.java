/*
 * Configures the activity's WebView with JavaScript on, UTF-8 default encoding and zoom disabled.
 * It exposes a JavaScriptInterface to page scripts under the name Android and installs
 * WebClientInterface.
 */
package com.ixtefen.mobileparent;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

public class Browser {
	@SuppressLint("SetJavaScriptEnabled")
	public void WebSetting(MainActivity activity)
	{
		activity.browser.setWebViewClient(new WebViewClient());
		WebSettings settings = activity.browser.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setDefaultTextEncodingName("utf-8");  
	    settings.setSupportZoom(false); //设置缩放
	    settings.setBuiltInZoomControls(false); //是否显示缩放按钮
	    //将javascript脚本绑定到view里面的对象名为"Android"
		activity.browser.addJavascriptInterface(new JavaScriptInterface(activity), "Android");
	    // This client is set last, so it is the one that receives page-start, page-finish and
	    // navigation callbacks.
	    activity.browser.setWebViewClient(new WebClientInterface(activity));
	}
}
