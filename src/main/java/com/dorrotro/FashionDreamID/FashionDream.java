/*
 * Hosts the native game, whose library loads when the class initializes, in a FrameLayout content
 * view, and carries out the Android side of what the game asks for through JNIHspMgr: Play billing
 * purchases, a one-line text box, a terms panel, a popup video, a photo picker and ADAService
 * calls. Each result goes back to the game as a JNIHspMgr JNI_ call. onCreate publishes the
 * instance in activity, creates the bridges, registers with GCM and binds the billing service,
 * which connects later, so billing stays null until onServiceConnected runs. onActivityResult
 * sorts returning results by request code. Each overlay field holds at most one view, because
 * every show or open first removes the previous one.
 */
package com.dorrotro.FashionDreamID;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gcm.GCMRegistrar;

import net.adways.appdriver.sdk.ADAService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity. Its content view stands for the native game's view, and the overlays the
 * game asks for through JNIHspMgr (text box, terms, movie) go on it.
 */
public class FashionDream extends Activity implements TextView.OnEditorActionListener,
		MediaPlayer.OnCompletionListener, ServiceConnection {
	static {
		// Runs once per process at class initialization, before any instance or bridge calls into
		// the native code.
		System.loadLibrary("game");
	}

	/** Set first in onCreate; JNIHspMgr and SocialJniMgr capture it when they are created. */
	public static FashionDream activity = null;
	/** The GCM sender id. */
	public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	/** Id of the next push notification. */
	public static int NOTIFY_ID_LAST = 0;

	/**
	 * onActivityResult dispatches on these two codes and passes any other code to SocialJniMgr, so
	 * that manager's own codes must differ from these.
	 */
	private static final int REQUEST_PURCHASE = 1001;
	private static final int REQUEST_PHOTO = 1002;

	/** Order id of the latest purchase. */
	public String orderId = null;

	private FrameLayout gameView;
	/**
	 * Null until the bind in onCreate connects and again after a disconnect; while it is null,
	 * purchaseItem reports a failure.
	 */
	private IInAppBillingService billing;
	/**
	 * The purchase in flight, which purchaseResult reads back; starting another purchase before
	 * the first returns overwrites both values.
	 */
	private String purchaseItemId;
	private String purchasePayload;
	private EditText textBox;
	private int textBoxMode;
	private TextView agreement;
	private VideoView movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the bridges below are created, because they capture it at that point.
		activity = this;
		super.onCreate(savedInstanceState);
		gameView = new FrameLayout(this);
		setContentView(gameView);

		JNIHspMgr.sharedJNIHspMgr().JNIinit();
		SocialJniMgr.sharedSocialJniMgr();

		// An empty stored id means this install has not registered yet; an existing id is kept and
		// no new registration starts.
		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, PROJECT_ID);
		}

		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// bindService needs an explicit package on current Android; the connection arrives later
		// through onServiceConnected.
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, this, BIND_AUTO_CREATE);
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		billing = IInAppBillingService.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name) {
		billing = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than purchases and photos, such as the social SDK's login result, go to
		// SocialJniMgr.
		if (requestCode == REQUEST_PURCHASE) {
			purchaseResult(resultCode, data);
		} else if (requestCode == REQUEST_PHOTO) {
			// A cancelled pick, or one without a URI, sends the game nothing.
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				JNIHspMgr.sharedJNIHspMgr().JNI_retSavePhoto(data.getData().toString());
			}
		} else {
			SocialJniMgr.sharedSocialJniMgr().SocialOnActivityResult(requestCode, resultCode, data);
		}
	}

	/** Starts the store's buy intent; any other answer, or no store, reports a failed purchase. */
	public void purchaseItem(String type, String itemId, String payload) {
		purchaseItemId = itemId;
		purchasePayload = payload;
		if (billing != null) {
			try {
				Bundle buy = billing.getBuyIntent(3, getPackageName(), itemId, "inapp", payload);
				// Bundle.getInt returns 0 for a missing key, so an answer with no RESPONSE_CODE
				// counts as success.
				if (buy.getInt("RESPONSE_CODE") == 0) {
					PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
					startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
					return;
				}
			} catch (RemoteException | IntentSender.SendIntentException e) {
				Log.e("FashionDream", "purchaseItem " + itemId, e);
			}
		}
		// Reached when billing is not connected, when the store answers with a nonzero code, or
		// when a call throws; the game gets result 0 with the item id and payload, and nulls in
		// the other fields.
		JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(0, itemId, null, null, null, payload);
	}

	private void purchaseResult(int resultCode, Intent data) {
		// getIntExtra also defaults to 0, so a RESULT_OK intent that lacks RESPONSE_CODE is
		// treated as a success.
		if (resultCode == RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
				JSONObject purchase = new JSONObject(purchaseData);
				// Set before consuming, so it stays set even when consumePurchase throws and a
				// failure is reported.
				orderId = purchase.getString("orderId");
				// The purchase is consumed before the report so the same item can be bought again.
				billing.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken"));
				// The product id comes from the purchase data and the payload from purchaseItem.
				// For example, orderId GPA.1234, productId fashiondream.cash3 and stored payload-1
				// report (1, fashiondream.cash3, GPA.1234, data, signature, payload-1).
				JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(1, purchase.getString("productId"), orderId,
						purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"), purchasePayload);
				return;
			} catch (JSONException | RemoteException e) {
				Log.e("FashionDream", "purchaseResult " + purchaseData, e);
			}
		}
		JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(0, purchaseItemId, null, null, null, purchasePayload);
	}

	/** Opens a text box; mode 1 nickname, 2 friend search, 3 my diary, 4 coupon. */
	public void OpenKeyBoardTextBox(int mode, String text) {
		// Closing first keeps one box open at a time, with one mode in force.
		CloseKeyBoard();
		textBoxMode = mode;
		textBox = new EditText(this);
		// A single line with IME_ACTION_DONE gives the keyboard a Done key, which reaches
		// onEditorAction instead of inserting a newline.
		textBox.setSingleLine();
		textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textBox.setText(text);
		textBox.setOnEditorActionListener(this);
		gameView.addView(textBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Focus is taken first because showSoftInput acts on the focused view.
		textBox.requestFocus();
		keyboard().showSoftInput(textBox, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The text box's Done key hands its text to the mode's callback and closes it. */
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning false leaves any other action to the default handling.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		JNIHspMgr jni = JNIHspMgr.sharedJNIHspMgr();
		String text = textBoxText();
		// An unknown mode sends nothing, but the box still closes.
		switch (textBoxMode) {
		case 1:
			jni.JNI_retNickName(text);
			break;
		case 2:
			jni.JNI_searchNickName(text);
			break;
		case 3:
			jni.JNI_retMyDiaryMent(text);
			break;
		case 4:
			jni.JNI_retCouponNum(text);
			break;
		}
		CloseKeyBoard();
		return true;
	}

	public void CloseKeyBoard() {
		if (textBox != null) {
			// The keyboard is hidden while the box is still attached, because the window token is
			// lost once the box is removed; the null check makes repeat calls harmless.
			keyboard().hideSoftInputFromWindow(textBox.getWindowToken(), 0);
			gameView.removeView(textBox);
			textBox = null;
		}
	}

	/**
	 * These senders read the open box without closing it, so several of them can send the same
	 * text.
	 */
	public void kakaoSetNickName() {
		JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(textBoxText());
	}

	public void SetNicknameWithCheck() {
		JNIHspMgr.sharedJNIHspMgr().JNI_setNicknameWithCheck(textBoxText());
	}

	public void SendSearchNickname() {
		JNIHspMgr.sharedJNIHspMgr().JNI_searchNickName(textBoxText());
	}

	public void SendCouponNum() {
		JNIHspMgr.sharedJNIHspMgr().JNI_retCouponNum(textBoxText());
	}

	private String textBoxText() {
		return textBox == null ? "" : textBox.getText().toString();
	}

	private InputMethodManager keyboard() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/** Shows the publisher's terms over the game. */
	public void showAgreeMent() {
		HideAgreeMent();
		agreement = new TextView(this);
		agreement.setText(R.string.agreement);
		// Black text on white hides the game; addView without parameters gives FrameLayout's
		// default layout, which fills the frame.
		agreement.setTextColor(Color.BLACK);
		agreement.setBackgroundColor(Color.WHITE);
		gameView.addView(agreement);
	}

	public void HideAgreeMent() {
		gameView.removeView(agreement);
		agreement = null;
	}

	/** Plays a video over the game; it is removed when it completes. */
	public void showPopupMovie(String videoPath) {
		stopPopupMovie();
		movie = new VideoView(this);
		// On completion, onCompletion removes the view.
		movie.setOnCompletionListener(this);
		movie.setVideoPath(videoPath);
		gameView.addView(movie);
		movie.start();
	}

	public void onCompletion(MediaPlayer player) {
		stopPopupMovie();
	}

	public void stopPopupMovie() {
		if (movie != null) {
			// Playback stops before the view is removed; the null check makes a repeat call do
			// nothing.
			movie.stopPlayback();
			gameView.removeView(movie);
			movie = null;
		}
	}

	/** Lets the player pick an image; its URI goes to JNI_retSavePhoto. */
	public void OpenPhotoAlbum() {
		// The picked image returns to onActivityResult under REQUEST_PHOTO.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				REQUEST_PHOTO);
	}

	public void closeApplication() {
		finish();
	}

	public void appDriverStart() {
		ADAService.start(this);
	}

	public void showAppDriverOW() {
		ADAService.showOfferwall(this);
	}

	public void appDriverPointSpend() {
		// Passes ADAService's rewards result to the game unchanged.
		JNIHspMgr.sharedJNIHspMgr().JNI_rewardOfferwall(ADAService.getRewards(this));
	}

	public void aPromotionLink() {
		ADAService.openPromotion(this);
	}
}
