/*
 * Drives SocialJniMgr's login, messaging, logout and unregister paths against a local Graph
 * server, and checks the calls the native game receives under the "game" log tag. Each test starts
 * from a freshly launched FashionDream. startGraph and resetSdk run around each test so the SDK's
 * static session state does not carry over between tests. A token placed in the SDK's
 * shared-preferences cache plays the part of an earlier login, and the token string decides which
 * user the server answers for.
 */
package com.dorrotro.FashionDreamID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;

import graphstub.GraphServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends Host {
	/**
	 * The expected picture URL; %s takes the user id, as in the expectations below.
	 */
	static final String ICON = "http://graph.facebook.com/%s/picture?width=128&height=128";
	GraphServer graph;

	@Before
	public void startGraph() throws Exception {
		graph = new GraphServer();
		// Runs the SDK's background tasks on the calling thread, so request callbacks are queued
		// before idle returns instead of racing a worker.
		Settings.setExecutor(Runnable::run);
	}

	@After
	public void resetSdk() throws Exception {
		graph.stop();
		Session.setActiveSession(null);
		// Session keeps its context in a private static field that outlives the test; clearing it
		// by reflection lets the next test's Session take its own activity.
		Field context = Session.class.getDeclaredField("staticContext");
		context.setAccessible(true);
		context.set(null, null);
	}

	/** Puts a token in the SDK's cache, as an earlier login leaves it. */
	void cacheToken(String token) {
		Bundle cache = new Bundle();
		TokenCachingStrategy.putToken(cache, token);
		// The token expires an hour ahead (3600000 ms), so it still counts as valid when loaded.
		TokenCachingStrategy.putExpirationDate(cache, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putLastRefreshDate(cache, new Date());
		TokenCachingStrategy.putSource(cache, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
		TokenCachingStrategy.putPermissions(cache, Arrays.asList("public_profile"));
		new SharedPreferencesTokenCachingStrategy(app).save(cache);
	}

	void logIn(String token) {
		cacheToken(token);
		SocialJniMgr.CPP_SocialLogIn();
		// Runs the posted callbacks, so the login's reports are logged before the caller checks
		// them.
		idle();
	}

	@Test
	public void logInChkLeavesAnActiveSession() {
		cacheToken("TOKEN_AIKO");
		assertTrue(SocialJniMgr.CPP_SocialLogInChk());
		// The check loads the cached token but does not open the session.
		assertEquals(SessionState.CREATED_TOKEN_LOADED, Session.getActiveSession().getState());
	}

	@Test
	public void logInReportsUserLikeAndFriends() {
		logIn("TOKEN_AIKO");
		// The reports come in order: the local user, the like check, each friend, then completion.
		assertEquals(Arrays.asList("JNI_init()",
				"JNI_SocialGetLocalUserComplete(Aiko, 1001, " + String.format(ICON, "1001") + ")",
				"JNI_SocialLikeAppChk()",
				"JNI_SocialAddGameFriendList(1002, Ben, " + String.format(ICON, "1002") + ", 1)",
				"JNI_SocialAddGameFriendList(1003, Chie, " + String.format(ICON, "1003") + ", 0)",
				"JNI_SocialGetFrienListComplete()"), log("game"));

		ShadowLog.clear();
		logIn("TOKEN_BEN");
		// A second user triggers no like check, and the first user shows up in that user's friend
		// list.
		assertFalse(log("game").contains("JNI_SocialLikeAppChk()"));
		assertTrue(log("game").contains("JNI_SocialAddGameFriendList(1001, Aiko, " + String.format(ICON, "1001") + ", 1)"));

		ShadowLog.clear();
		logIn("TOKEN_REVOKED");
		// A token the server rejects produces no game calls at all.
		assertTrue(log("game").isEmpty());
	}

	@Test
	public void logInWithoutTokenGoesThroughTheLoginActivity() {
		assertFalse(SocialJniMgr.CPP_SocialLogInChk());
		SocialJniMgr.CPP_SocialLogIn();
		idle();
		// With no cached token, login starts LoginActivity for a result. Its cancellation reaches
		// the session through FashionDream.onActivityResult and then SocialJniMgr.
		android.content.Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(app).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
	}

	/** Sends a message and lets the request dialog redirect; answers the toast shown. */
	String sendMessage(String redirect) {
		SocialJniMgr.CPP_SocialSendMessage("1002", "Come and play");
		idle();
		// Finds the request dialog's WebView and hands it the redirect the dialog would load when
		// it finishes.
		WebView web = webView(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static WebView webView(View view) {
		// Searches depth first, checking children before the view itself, and returns null when
		// the tree holds no WebView.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}

	@Test
	public void sendMessageReportsOnlySuccess() {
		logIn("TOKEN_AIKO");
		ShadowLog.clear();
		// A cancel redirect and a success without a request id each show a toast, but only a
		// success that carries request=123 reports to the game.
		assertEquals("メッセージ送信キャンセル。", sendMessage("fbconnect://cancel"));
		// to%5B0%5D is the percent-encoded to[0] recipient parameter.
		assertEquals("メッセージ送信に失敗。", sendMessage("fbconnect://success?to%5B0%5D=1002"));
		assertTrue(log("game").isEmpty());
		assertEquals("メッセージ送信に成功。", sendMessage("fbconnect://success?request=123&to%5B0%5D=1002"));
		assertEquals(Arrays.asList("JNI_SocialsendMessageComplete(1002, 1)"), log("game"));
	}

	AlertDialog alert(Runnable open) {
		// idle lets posted work run before the latest dialog is read.
		open.run();
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void logOutAlertLogsOutOnConfirm() {
		logIn("TOKEN_AIKO");
		// The negative button leaves the session open; the positive button closes it, empties the
		// token cache and reports the logout.
		alert(SocialJniMgr::CPP_SocialLogOutAlert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(Session.getActiveSession().isOpened());
		alert(SocialJniMgr::CPP_SocialLogOutAlert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(TokenCachingStrategy.getToken(new SharedPreferencesTokenCachingStrategy(app).load()));
		assertTrue(log("game").contains("JNI_SocialLogoutComplete()"));
	}

	@Test
	public void unregisterAlertDropsTheAppOnConfirm() {
		logIn("TOKEN_AIKO");
		alert(SocialJniMgr::CPP_SocialUnregisterAlert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(log("game").contains("JNI_SocialUnregisterComplete()"));
		cacheToken("TOKEN_AIKO");
		// After unregistering, the same token fails a "me" request, so the server no longer
		// accepts it.
		assertNotNull(new Request(Session.openActiveSessionFromCache(app), "me").executeAndWait().getError());
	}

	@Test
	public void sendMessageInfoAlertShows() {
		assertTrue(alert(SocialJniMgr::CPP_SocialSendMessageInfoAlert).isShowing());
	}
}
