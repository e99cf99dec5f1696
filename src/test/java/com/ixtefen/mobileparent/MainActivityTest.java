package com.ixtefen.mobileparent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.webkit.WebSettings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	ShadowWebView web;
	JavaScriptInterface bridge;
	WebClientInterface client;

	// as the launcher does: the package's launch intent, resolved from the manifest
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Before
	public void start() {
		activity = launch();
		web = shadowOf(activity.browser);
		bridge = (JavaScriptInterface) web.getJavascriptInterface("Android");
		client = (WebClientInterface) web.getWebViewClient();
	}

	@Test
	public void startSetsUpTheWebViewAndLoadsTheLoadingPage() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity.findViewById(R.id.webkit), activity.browser);
		WebSettings settings = activity.browser.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertEquals("utf-8", settings.getDefaultTextEncodingName());
		assertFalse(settings.supportZoom() || settings.getBuiltInZoomControls());
		assertTrue(bridge != null && client != null);
		assertEquals("file:///android_asset/loading.html", web.getLastLoadedUrl());
	}

	@Test
	public void optionsMenuHasThreeItemsEachWithItsOwnIcon() {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		int[] ids = {MainActivity.MENU_MAIN, MainActivity.MENU_RESET, MainActivity.MENU_EXIT};
		String[] titles = {"\u4e3b\u83dc\u5355", "\u5237\u65b0", "\u9000\u51fa"};
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		for (int i = 0; i < 3; i++) {
			assertEquals(ids[i], menu.getItem(i).getItemId());
			assertEquals(titles[i], menu.getItem(i).getTitle());
			colours.add(((BitmapDrawable) menu.getItem(i).getIcon()).getBitmap().getPixel(24, 24));
		}
		assertEquals(3, colours.size());
	}
}
