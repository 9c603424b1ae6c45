package graphstub;

import com.facebook.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow for the Graph stand-in: the Facebook SDK's Request opens its connection as on
 * Android. The SDK asks every connection for chunked streaming, which the JDK refuses on a GET.
 */
@Implements(value = Request.class, isInAndroidSdk = false)
public class ShadowRequest {
	@Implementation
	protected static HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", "FBAndroidSDK");
		connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
		return connection;
	}
}
