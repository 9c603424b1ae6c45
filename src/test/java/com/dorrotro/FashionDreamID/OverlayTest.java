/*
 * Checks each overlay FashionDream puts on its game view by calling JNIHspMgr as the native game
 * would, then inspecting the views and the "game" log. Overlays are looked up among the direct
 * children of the game view. Typed text goes through the same Done action that a keyboard sends.
 */
package com.dorrotro.FashionDreamID;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class OverlayTest extends Host {
	/** The first view of that type over the game view, or null. */
	<T extends View> T overlay(Class<T> type) {
		// The first child of the content frame is the FrameLayout set in onCreate.
		ViewGroup gameView = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < gameView.getChildCount(); i++) {
			// isInstance also matches subclasses, so a TextView lookup would find an EditText; the
			// terms test runs with no box open.
			if (type.isInstance(gameView.getChildAt(i))) {
				return type.cast(gameView.getChildAt(i));
			}
		}
		return null;
	}

	/** Types into the open text box and presses Done; answers what the box held before. */
	String typeAndDone(String text) {
		// Runs queued main-thread work first, so the box is in place before the lookup.
		idle();
		EditText box = overlay(EditText.class);
		String shown = box.getText().toString();
		assertTrue(box.hasFocus());
		box.setText(text);
		// Fires the box's editor listener, FashionDream.onEditorAction, which sends the text and
		// closes the box.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return shown;
	}

	@Test
	public void textBoxesHandTheirTextToTheirMode() {
		jni().CallOpenKeyBoardNickName();
		assertEquals("", typeAndDone("Mika"));
		jni().OpenKeyBoardFindFriend();
		assertEquals("", typeAndDone("Ben"));
		// The diary box opens with preset text, which typeAndDone returns before replacing it.
		jni().OpenKeyBoardMyDiary("Hello");
		idle();
		assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		assertEquals("Hello", typeAndDone("Hello again"));
		jni().OpenKeyBoardCoupon();
		assertEquals("", typeAndDone("ABCD-1234"));
		assertNull(overlay(EditText.class));
		// After the last Done, the box is gone and the keyboard is hidden.
		assertFalse(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		assertEquals(asList("JNI_init()", "JNI_retNickName(Mika)", "JNI_searchNickName(Ben)",
				"JNI_retMyDiaryMent(Hello again)", "JNI_retCouponNum(ABCD-1234)"), log("game"));
	}

	@Test
	public void sendsHandTheBoxTextAndCloseSendsNothing() {
		jni().CallOpenKeyBoardNickName();
		idle();
		overlay(EditText.class).setText("Mika");
		// The senders read the box without closing it, so the same text goes out four times;
		// CloseKeyBoard then removes the box and sends nothing.
		jni().SetNicknameWithCheck();
		jni().kakaoSetNickName();
		jni().SendSearchNickname();
		jni().SendCouponNumJNI();
		jni().CloseKeyBoard();
		idle();
		assertNull(overlay(EditText.class));
		assertEquals(asList("JNI_init()", "JNI_setNicknameWithCheck(Mika)", "JNI_retNickName(Mika)",
				"JNI_searchNickName(Mika)", "JNI_retCouponNum(Mika)"), log("game"));
	}

	@Test
	public void termsShowAndHide() {
		jni().showAgreeMent();
		idle();
		assertEquals(app.getString(R.string.agreement), overlay(TextView.class).getText().toString());
		jni().HideAgreeMent();
		idle();
		assertNull(overlay(TextView.class));
	}

	@Test
	public void moviePlaysUntilStoppedOrCompleted() {
		jni().showPopupMovieJNI("/sdcard/opening.mp4");
		idle();
		VideoView movie = overlay(VideoView.class);
		assertEquals("/sdcard/opening.mp4", shadowOf(movie).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(movie).getCurrentVideoState());
		// Stopping both halts playback and removes the view.
		jni().stopPopupMovieJNI();
		idle();
		assertEquals(ShadowVideoView.STOP, shadowOf(movie).getCurrentVideoState());
		assertNull(overlay(VideoView.class));

		jni().showPopupMovieJNI("/sdcard/ending.mp4");
		idle();
		// Fires the completion listener directly; a null player is accepted because onCompletion
		// does not read it.
		shadowOf(overlay(VideoView.class)).getOnCompletionListener().onCompletion(null);
		assertNull(overlay(VideoView.class));
	}

	@Test
	public void pickedPhotoGoesToTheGame() {
		jni().OpenPhotoAlbumJNI();
		idle();
		Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A cancelled result carries no data and sends nothing; only the OK result with a URI
		// reaches the game.
		shadowOf(app).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(app).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(asList("JNI_init()", "JNI_retSavePhoto(content://media/external/images/media/7)"), log("game"));
	}

	@Test
	public void closeApplicationFinishes() {
		jni().closeApplication();
		idle();
		assertTrue(app.isFinishing());
	}

	@Test
	public void appDriverCallsReachTheStandIn() {
		jni().AppDriverStart();
		jni().linkOfferWall();
		jni().appDriverPointSpend();
		jni().aPromotionLink();
		idle();
		assertEquals(asList("start()", "showOfferwall()", "getRewards()", "openPromotion()"), log("AppDriver"));
		// The rewards value passes through unchanged and is logged here as [].
		assertTrue(log("game").contains("JNI_rewardOfferwall([])"));
	}
}
