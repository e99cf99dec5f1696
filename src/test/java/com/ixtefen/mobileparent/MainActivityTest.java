/*
 * Robolectric tests that launch MainActivity from the manifest's launch intent, then check its
 * WebView setup, options menu, back key, page-load dialog, URL routing and the JavaScript bridge
 * named "Android". Before each test, start() builds a fresh activity and stores the shadow
 * WebView, the bridge and the WebViewClient. Tests drive those objects directly instead of going
 * through real page scripts. The helpers read an asset as one string and check that the next
 * started activity is a browsable VIEW intent.
 */
package com.ixtefen.mobileparent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	/**
	 * Shadow of activity.browser, which records the last loaded URL and counts reloads and goBack
	 * calls for the assertions.
	 */
	ShadowWebView web;
	JavaScriptInterface bridge;
	WebClientInterface client;

	// as the launcher does: the package's launch intent, resolved from the manifest
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the manifest's launcher entry resolves to a class other than
		// MainActivity.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Before
	public void start() {
		activity = launch();
		web = shadowOf(activity.browser);
		// Looked up under "Android", the same object name that login.html calls. The cast fails if
		// another type is registered under that name.
		bridge = (JavaScriptInterface) web.getJavascriptInterface("Android");
		client = (WebClientInterface) web.getWebViewClient();
	}

	String asset(String name) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. An empty asset makes it throw.
		return new Scanner(activity.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
	}

	void assertViewIntent(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Both categories must be present, not just one.
		assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT) && intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void startSetsUpTheWebViewAndLoadsTheLoadingPage() throws Exception {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity.findViewById(R.id.webkit), activity.browser);
		WebSettings settings = activity.browser.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertEquals("utf-8", settings.getDefaultTextEncodingName());
		assertFalse(settings.supportZoom() || settings.getBuiltInZoomControls());
		assertTrue(bridge != null && client != null);
		assertEquals("file:///android_asset/loading.html", web.getLastLoadedUrl());
		assertTrue(asset("loading.html").contains("<body>"));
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
			// Reads the centre pixel (24,24) of each icon bitmap. Three distinct values in the set
			// prove that no two items share an icon.
			colours.add(((BitmapDrawable) menu.getItem(i).getIcon()).getBitmap().getPixel(24, 24));
		}
		assertEquals(3, colours.size());
	}

	@Test
	public void mainMenuOpensTheLoginPageWhenLoggedOutAndNothingWithoutNetwork() throws Exception {
		assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MENU_MAIN));
		assertEquals("file:///android_asset/login.html", web.getLastLoadedUrl());
		assertNotNull(asset("login.html"));
		// With no active network, the bridge reports itself disconnected. So even after CatchData
		// logs in, MENU_MAIN leaves login.html as the last loaded URL.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(bridge.NetworkConnectedState());
		bridge.CatchData("parent", "child");
		shadowOf(activity).clickMenuItem(MainActivity.MENU_MAIN);
		assertEquals("file:///android_asset/login.html", web.getLastLoadedUrl());
	}

	@Test
	public void loginPageHandsBothNamesToTheBridgeThenMainMenuOpensThePortal() throws Exception {
		String page = asset("login.html");
		assertTrue(page.contains("id=\"logName\"") && page.contains("id=\"childLogName\""));
		assertTrue(page.contains("onclick=\"Android.CatchData(document.getElementById('logName').value, "
				+ "document.getElementById('childLogName').value)\""));
		// Traced: "Li Ming" is encoded as Li%20Ming, with a space as %20 rather than +, and "a&b"
		// as a%26b. Without encoding, the & would split the query.
		bridge.CatchData("Li Ming", "a&b");
		shadowOf(activity).clickMenuItem(MainActivity.MENU_MAIN);
		assertEquals("http://www.parent-portal.example/Mobile/Parent/MainMenu.aspx?p=Li%20Ming&c=a%26b",
				web.getLastLoadedUrl());
	}

	@Test
	public void refreshReloadsTheCurrentPage() {
		shadowOf(activity).clickMenuItem(MainActivity.MENU_RESET);
		// Exactly one reload, so the menu item must not also trigger a load.
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void exitKillsTheAppsProcess() {
		shadowOf(activity).clickMenuItem(MainActivity.MENU_EXIT);
		// ShadowProcess only records the killed pid, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Sends both down and up, as a real key press does, so the test passes whichever of the two
	 * events the activity handles.
	 */
	void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesBackInHistoryElseFinishes() {
		web.setCanGoBack(true);
		pressBack();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// Without history, the second press finishes the activity, and the goBack count stays at
		// 1.
		web.setCanGoBack(false);
		pressBack();
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogShowsWhileAPageLoadsExceptTheNoWaitPages() {
		// loading.html and login-select.html must not show the dialog, but login.html must.
		// onPageFinished then hides it again.
		client.onPageStarted(activity.browser, "file:///android_asset/loading.html", null);
		client.onPageStarted(activity.browser, "file:///android_asset/login-select.html", null);
		assertFalse(activity.bar.isShowing());
		client.onPageStarted(activity.browser, "file:///android_asset/login.html", null);
		assertTrue(activity.bar.isShowing());
		client.onPageFinished(activity.browser, "file:///android_asset/login.html");
		assertFalse(activity.bar.isShowing());
	}

	@Test
	public void apkLinksAndOtherSitesLeaveTheWebViewPortalLinksStay() {
		// A true return means the WebView does not load the URL itself. Instead an outside VIEW
		// intent is started, for .apk files and for any host other than the portal.
		assertTrue(client.shouldOverrideUrlLoading(activity.browser, "http://host/app.apk"));
		assertViewIntent("http://host/app.apk");
		assertTrue(client.shouldOverrideUrlLoading(activity.browser, "http://host/page.aspx"));
		assertViewIntent("http://host/page.aspx");
		assertFalse(client.shouldOverrideUrlLoading(activity.browser, "http://www.parent-portal.example/Mobile/Parent/News.aspx"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bridgeLoginPersistsAndAnEmptyNameLogsOut() {
		bridge.CatchData("parent", "child");
		// A second launched instance sees the login made through the first bridge, so the state
		// lives in storage shared between instances. A later logout through either bridge is seen
		// by the other.
		JavaScriptInterface next = (JavaScriptInterface) shadowOf(launch().browser).getJavascriptInterface("Android");
		assertTrue(next.GetLoginState());
		assertEquals("parent", next.GetLogName());
		assertEquals("child", next.GetChildLogName());
		next.SetLoginState(false);
		assertFalse(bridge.GetLoginState());
		// An empty child name counts as logged out even with a parent name.
		bridge.CatchData("parent", "");
		assertFalse(bridge.GetLoginState());
	}

	@Test
	public void bridgeKeepsTheTestSubjectPerChild() {
		bridge.SetTestStateSubject("child1", "7");
		assertEquals("7", bridge.GetTestStateSubject("child1"));
		// A child that has never been set reads "0".
		assertEquals("0", bridge.GetTestStateSubject("child2"));
	}

	@Test
	public void bridgeOpenUrlStartsAViewIntent() {
		bridge.OpenUrl("http://host/news");
		assertViewIntent("http://host/news");
	}

	@Test
	public void bridgeInfoGivesNetworkTimeAndVersion() {
		assertTrue(bridge.NetworkConnectedState());
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// Sampling the clock before and after GetTime lets the check pass if the minute rolls over
		// in between.
		String before = format.format(new Date()), time = bridge.GetTime(), after = format.format(new Date());
		assertTrue(time.equals(before) || time.equals(after));
		assertEquals(2, bridge.GetVersion());
	}
}
