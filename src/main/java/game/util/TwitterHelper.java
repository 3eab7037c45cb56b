/*
 * Connects the game to Twitter through twitter4j OAuth and posts status updates. authorize() gets
 * a request token and opens its authorization page in a browser. The callback URI is later passed
 * to handleCallback, which exchanges the verifier for an access token and saves it in shared
 * preferences. restoreSession reloads that pair on a later start, and postTweet builds a client
 * from it on first use. A single lazily created instance holds all of this state.
 */
package game.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.StringResources;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterHelper {

    private static TwitterHelper instance = null;

    private Twitter twitter;

    private OAuthAuthorization oauthAuthorization;
    private String            accessToken;
    private String            accessTokenSecret;

    private Configuration configuration;
    private final String callbackUrl = "myapp://oauth";

    private TwitterHelper() {
    }

    /**
     * Created on the first call, and later calls return the same object.
     */
    public static TwitterHelper getInstance2() {
        if (instance == null) {
            instance = new TwitterHelper();
        }
        return instance;
    }

    public final boolean handleCallback(Uri uri) {
        boolean result = false;
        // Any other URI returns false and changes nothing.
        if (uri != null && uri.toString().startsWith(callbackUrl)) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            try {
                // Uses the authorization object from authorize(), so both must run in the same
                // process. If that object is null, the exception lands in the catch and shows the
                // failure toast.
                AccessToken accessToken = oauthAuthorization.getOAuthAccessToken(verifier);
                this.accessToken = accessToken.getToken();
                this.accessTokenSecret = accessToken.getTokenSecret();
                SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("tw_token", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("token", this.accessToken);
                editor.putString("tokenSecret", this.accessTokenSecret);
                // Preferences named tw_token in private mode (0) keep the pair across restarts.
                editor.commit();
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(MainActivity.getInstance(), "Twitter Oath Success", 1).show();
                result = true;
            } catch (Exception e) {
                Toast.makeText(MainActivity.getInstance(), "Twitter Oath failure", 1).show();
                result = false;
            }
        }
        return result;
    }

    public final boolean postTweet(String message) {
        // The client is built once, with the token fields as they are at that moment. clearSession
        // sets it to null, so the next post uses the new tokens.
        if (twitter == null) {
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
            configurationBuilder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
            configurationBuilder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
            configurationBuilder.setOAuthAccessToken(accessToken);
            configurationBuilder.setOAuthAccessTokenSecret(accessTokenSecret);
            configuration = configurationBuilder.build();
            twitter = new TwitterFactory(configuration).getInstance();
        }
        try {
            // Only TwitterException is caught, and it is reported as false.
            twitter.updateStatus(message);
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void authorize() {
        String authUrl = null;
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        configurationBuilder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        Configuration configuration = configurationBuilder.build();
        oauthAuthorization = new OAuthAuthorization(configuration);
        oauthAuthorization.setOAuthAccessToken(null);
        try {
            // This is the same callback URL that handleCallback matches, so the OAuth redirect
            // after approval reaches that method.
            RequestToken requestToken = oauthAuthorization.getOAuthRequestToken(callbackUrl);
            authUrl = requestToken.getAuthorizationURL();
        } catch (Exception ignored) {
        }
        // Any failure while getting the request token leaves authUrl null and shows the error
        // dialog instead.
        if (authUrl == null) {
            AppUtils.showError(StringResources.getString(R.string.c_twerror), StringResources.getString(R.string.c_twerror2));
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(authUrl));
            MainActivity.getInstance().startActivity(intent);
        }
    }

    public final boolean restoreSession() {
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("tw_token", 0);
        accessToken = prefs.getString("token", "");
        accessTokenSecret = prefs.getString("tokenSecret", "");
        // True only when both stored strings are non-empty, and missing keys default to "".
        return accessToken.length() > 0 && accessTokenSecret.length() > 0;
    }

    /**
     * Only the in-memory copy is cleared; the saved preferences remain, so restoreSession would
     * load them again.
     */
    public final void clearSession() {
        accessToken = "";
        accessTokenSecret = "";
        twitter = null;
    }
}
