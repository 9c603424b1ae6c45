package com.dorrotro.FashionDreamID.common;

/** Ids the game is registered under with its partner services. */
public class SocialInfo {
	/** Partner client id handed to the native game by JNIHspMgr.getKakaoPartyId. */
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
}
