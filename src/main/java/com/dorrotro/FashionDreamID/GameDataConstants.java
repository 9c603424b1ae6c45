package com.dorrotro.FashionDreamID;

/**
 * Game information has been split out to separate class for simplicity.
 *
 */

public class GameDataConstants {
	
		/** Your Application's public key encoded in Base64.
	 * To find the public key, go to the Publisher Console.
	 * (login with the developer account that uploaded the app to the market)
	 * Click the Edit Profile button.
	 * Expand the section titled "Your License Key for This Application".
	 * Copy the key and paste it here.
	 */
	public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAubI+KbO3XleWOqOJdgaicMuJ77K8mPuQwUeSur3716xDTQQwpcYuN3khLo1EMataNmz5eHtMHMBaOInhDU+hXCG5XU0ApPKBaVDuL1Ou++z7cUtgh1lWdMN3reAzxLvOAhQMl2LPe4T3xt+btZfXIVVtdinzI/tImGl8Fe33LvLcYg5qsxt7woFkZlNICLsVgJRw8BjT5Z9TMWne4FTTTxvXcPXYgo8jcRQPEu7QrZiffsp8gLN4cggVSkNENgZVY+gmv+9uKCAD191KPfs4BtZ8UCRcrcnt2C/zz0RINKFVJBE4kUB7Krpo39VUBZl28oYeYAEc4UJ++xnyXGR72wIDAQAB";


}
