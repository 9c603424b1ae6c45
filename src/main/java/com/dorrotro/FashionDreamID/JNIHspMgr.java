/*
 * Bridges native game code and the Android activity. A lazily built singleton holds the
 * FashionDream activity and serves two kinds of calls. Getters return device and app information
 * synchronously. UI actions are posted to the activity with runOnUiThread and return true at once,
 * before the work runs. The native methods declared here are the return path into native code.
 * Purchase and usage data are reported to the FiveRocks, Track and ADAService SDKs.
 */
package com.dorrotro.FashionDreamID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.dorrotro.FashionDreamID.common.SocialInfo;

import io.fiverocks.android.FiveRocks;

import it.partytrack.sdk.Track;

import java.util.UUID;
import java.util.Vector;

import net.adways.appdriver.sdk.ADAService;

public class JNIHspMgr {
	/**
	 * Created on the first sharedJNIHspMgr call and reused afterward.
	 */
	private static JNIHspMgr _mySingleton = null;
	/**
	 * Copied from FashionDream.activity once, when the singleton is built; later changes to that
	 * static field are not seen here.
	 */
	private FashionDream _activity = null;
	
	/**
	 * Ensures JNIinit calls the native JNI_init only once for the singleton.
	 */
	private boolean _init = false;		
	private SingleMediaScanner _singleMediaScanner = null;	
	private long _kakaoInviter = 0L;
	private String _JNIHspMgr_TAG = "FD_ JNIHspMgr";

	private JNIHspMgr() {
		_activity = FashionDream.activity;		
	}
	
	public static JNIHspMgr sharedJNIHspMgr() {
		if (_mySingleton == null) {
			_mySingleton = new JNIHspMgr();

		}
		return _mySingleton;
	}
	
	public void JNIinit() {
		if (!_init) {
			JNI_init();
			_init = true;
		}
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) _activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null return into the text "null", so hashCode below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(_activity
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits come from the sign-extended hash of androidId. In the low 64 bits, the
		// tmDevice hash fills the upper 32 and the tmSerial hash fills the lower 32. The
		// 0xffffffffL mask stops a negative serial hash from overwriting the upper half: a hash of
		// -1 becomes 0x00000000ffffffff.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

	/**
	 * Returns true even though this method cannot tell whether any app handled the URL.
	 */
	public boolean openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		_activity.startActivity(i);
		return true;
	}
	
	public String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public String getGCMRegistrationId() {
		return GCMRegistrar.getRegistrationId(_activity);
	}
	
	public boolean buyCashItemInGoogleStore(String itemId, String payload) { 
		Log.d("cocos2d-x debug", "buyCashItemInGoogleStore:" + itemId + "::"
				+ payload);
        // true only means the purchase request was handed to the activity, not that it succeeded.
        _activity.purchaseItem("item", itemId, payload);
        
        return true;
	}
	
	// 퍼블리셔 약관 동의하게 함
	public boolean showAgreeMent() {
		// Native calls may arrive off the UI thread; the activity work is queued and this method
		// returns before it executes.
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.showAgreeMent();
			}
		});
		
		return true;
	}

	// 퍼블리셔 약관 숨기게 함.
	public boolean HideAgreeMent() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.HideAgreeMent();
			}
		});
		
		return true;
	}
	
	// 동영상 보여줌
	public boolean showPopupMovieJNI(final String videofilename) { 
		
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.showPopupMovie(videofilename);
			}
		});
		
		return true;
	}

	// 동영상 중지
	public boolean stopPopupMovieJNI() { 
		
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.stopPopupMovie();
			}
		});
		
		return true;
	} 

	/**
	 * Declared final so the Runnable can capture it. The keyboard wrappers differ only in the
	 * first argument passed to OpenKeyBoardTextBox (3 here; 1, 2 and 4 below) and in whether text
	 * is pre-filled.
	 */
	public boolean OpenKeyBoardMyDiary(final String myDiaryMent) {
		
		_activity.runOnUiThread(new Runnable() {
			
			public void run() {
				_activity.OpenKeyBoardTextBox(3, myDiaryMent); 
			}
		});

		return true; 
	} 
	
	// 닉네임 정하는 키보드 오픈
	public boolean CallOpenKeyBoardNickName() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.OpenKeyBoardTextBox(1, null);
			}
		});

		return true;
	} 
	
	// 친구찾기 오픈
	public boolean OpenKeyBoardFindFriend() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.OpenKeyBoardTextBox(2, null);
			}
		});

		return true;
	}
	
	//이용권 오픈
	public boolean OpenKeyBoardCoupon() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.OpenKeyBoardTextBox(4, null);
			}
		});

		return true;
	}  	  
	
	//키보드 닫기
	public boolean CloseKeyBoard() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.CloseKeyBoard();
			}
		});

		return true;
	}  	  
	
	//어플종료
	public boolean closeApplication() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.closeApplication();
			}
		});

		return true;
	}
	
	public boolean OpenPhotoAlbumJNI() { 

		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.OpenPhotoAlbum();
			}
		});

		return true;
	}

	// 앱 버전 (5Rocks에도 전달)
	public String getClientVersion() {
		// Stays null if the package lookup fails; null is then both reported to FiveRocks and
		// returned.
		String versionName = null;
		try {
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(
					_activity.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		Log.d(_JNIHspMgr_TAG, "version-----[" + versionName);
		// Each call also resends the version to FiveRocks, not just the first.
		FiveRocks.setAppDataVersion(versionName);
		return versionName;
	}

	public String getKakaoPartyId() {
		return SocialInfo.CLIENT_ID;
	}

	/************************************************************
	 * 
	 * 이 함수들은 JNI 함수들
	 * Java 부분에서 선언되고, C++ 부분에서 구현됨..
	 * 
	 *************************************************************/
	//초기화
	public native void JNI_init();
	//닉네임
	public native void JNI_retNickName(String nickName);
	//내 다이어리 멘트
	public native void JNI_retMyDiaryMent(String myDiaryMent);
	//닉네임(중복체크 하고 정상이면 callback함수로 리턴)
	public native void JNI_setNicknameWithCheck(String nickName);
	//소셜 아이디
	public native String JNI_retSocialId();
	//친구 닉네임 검색
	public native void JNI_searchNickName(String nickName);
	//쿠폰 번호
	public native void JNI_retCouponNum(String couponNum); 
	//사진저장
	public native void JNI_retSavePhoto(String photoUrl);	 
	//아이템 구매
	public native void JNI_purchaseResult(int result, String itemId, String orderId, String purchaseData, String signature, String payload); 
	//5Rocks 이벤트
	public native void JNI_reward5rocks(String appname, String  eventname, int Status, String request); 
	/**
	 * Passes the offerwall rewards to native code as a Vector of strings.
	 */
	public native void JNI_rewardOfferwall(Vector<String> rewardVector);
	
	public native void JNI_retNickNameEx();  
	
	/**
	 * 5Rocks 로그
	 * **/
	public void fiveRocksLevel(int userLevel) {
		Log.d("fiveRocks", "fiveRocksLevel = " + userLevel);
		FiveRocks.setUserLevel(userLevel);
	}
	//총 친구 수 카운트할 시
	public void fiveRocksFcount(int friendCount) {
		Log.d("fiveRocks", "fiveRocksFcount = " + friendCount);
		FiveRocks.setUserFriendCount(friendCount);
	}
	public void fiveRocksEvent(String eventName, String param1, String param2, int value) {
		Log.d("fiveRocksEvent", "fiveRocksEvent eventName = " + eventName);
		Log.d("fiveRocksEvent", "fiveRocksEvent pram1 = " + param1);
		Log.d("fiveRocksEvent", "fiveRocksEvent pram2 = " + param2);
		Log.d("fiveRocksEvent", "fiveRocksEvent value = " + value);
	}
	//유저 정보에 대한 정의
	public void cohortVariable(String distribution_type, int Variable) {
		FiveRocks.setUserCohortVariable(Variable, distribution_type);
	}
	//5rocks광고 내보내기
	public boolean fivePlacementContent() {
		// Shows the "top" placement only when content is ready; the return value is true either
		// way.
		if( FiveRocks.hasPlacementContent("top") == true ){
			FiveRocks.showPlacementContent("top");
		}
		return true;
	} 
	/**
	 * _activity.orderId is read here, so the activity must have stored it before this is called.
	 */
	public void fiveRocksPay(String productID, double productPay) {
		Log.d("fiveRocks", "productID = " + productID);
		Log.d("fiveRocks", "productPay = " + productPay); 
		Log.d("fiveRocks", "fiveRocks orderId = " + _activity.orderId);
		int itemNum = 0;
		// Maps product IDs to item numbers, so "fashiondream.cash3" gives 3. Any ID outside cash1
		// to cash6 keeps 0.
		if (productID.equals("fashiondream.cash1")) {
			itemNum = 1;
		} else if (productID.equals("fashiondream.cash2")) { 
			itemNum = 2; 
		} else if (productID.equals("fashiondream.cash3")) {
			itemNum = 3;
		} else if (productID.equals("fashiondream.cash4")) {
			itemNum = 4; 
		} else if (productID.equals("fashiondream.cash5")) {
			itemNum = 5;
		} else if (productID.equals("fashiondream.cash6")) {
			itemNum = 6;
		}
		// The same purchase is reported to three trackers in JPY, with the price narrowed from
		// double to float.
		FiveRocks.trackPurchase(productID, "JPY", (float)productPay, null);
		Track.payment(productID, (float)productPay, "JPY", itemNum);
		ADAService.payInApp(_activity, _activity.orderId, productID, (float) productPay, itemNum, "JPY");
	}
	
	
	
	//////////////////////////////////////////////////////
	// C++에서 호출될 함수들....
	//////////////////////////////////////////////////////
	public boolean linkOfferWall() {
			
			// Follows the same pattern as the earlier wrappers: queue the call on the UI thread
			// and return true immediately.
			_activity.runOnUiThread(new Runnable() {
	 
				public void run() {
				
					_activity.showAppDriverOW();
				}
			});		
			return true;
		}
	
	public boolean AppDriverStart() {
		
		_activity.runOnUiThread(new Runnable() {
 
			public void run() {
			
				_activity.appDriverStart();
			}
		});		
		return true;
	}
	
	// C++에서 호출된다..
	public boolean appDriverPointSpend() {
		
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.appDriverPointSpend();
			}
		});
		
		return true;
	}
	
	public boolean kakaoSetNickName() {

		_activity.runOnUiThread(new Runnable() {
 
			public void run() {
				_activity.kakaoSetNickName();
			}
		});

		return true;
	}
	
	public boolean SendSearchNickname() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.SendSearchNickname();
			}
		});
		
		return true;
	}
	
	public boolean SetNicknameWithCheck() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.SetNicknameWithCheck();
			}
		});
		
		return true;
	}
	

	public boolean SendCouponNumJNI() {
		
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.SendCouponNum();
			}
		});
		
		return true;
	}
	

	/**
	 * Nothing from aPromotionLink reaches the native caller; the true is returned as soon as the
	 * call is queued.
	 */
	public boolean aPromotionLink() {
		
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				_activity.aPromotionLink();
			}
		});
		
		return true;
	}
		

}
