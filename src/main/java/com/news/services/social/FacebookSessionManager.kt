/*
 * Turns a Facebook AccessToken into an Auth0 ID token through three chained asynchronous calls.
 * performLogin first gets a Facebook session token from the Graph oauth/access_token path, then
 * fetches the user's Graph profile, then passes both to Auth0's native social token login. Each
 * step starts the next one only from its own success callback. A failure at any stage is only
 * logged through onError, and the caller's callback never fires. The Auth0 client is built once in
 * init from string resources and stays uninitialized when either value is empty, so
 * exchangeFacebookToken checks it before use.
 */
package com.news.services.social

import android.content.Context
import android.os.Bundle
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import com.lorsavan.utils.Logger
import com.facebook.AccessToken
import com.facebook.FacebookGraphResponseException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.news.R
import org.json.JSONException

/**
 * Obtains Auth0 credentials from a Facebook login.
 *
 * @param context The context used to read the Auth0 and Facebook configuration
 */
class FacebookSessionManager(private val context: Context) {

	/**
	 * Left uninitialized when the client ID or domain resource is empty, so every use must first
	 * check ::authClient.isInitialized.
	 */
	private lateinit var authClient: AuthenticationAPIClient

	init {
        val clientId = context.resources.getString(R.string.com_auth0_client_id)
		val domain = context.resources.getString(R.string.com_auth0_domain)
		
		if (clientId.isNotEmpty() && domain.isNotEmpty()) {
            val auth = Auth0(clientId, domain)
			authClient = AuthenticationAPIClient(auth)
		} else {
            Logger.w("Client ID or domain are invalid.")
        }
    }

	/**
	 * Calls Auth0 to convert a Facebook session token into Auth0 credentials.
	 */
	internal fun exchangeFacebookToken(
			facebookSessionToken: String,
			userProfile: String,
			block: (credentials: Credentials) -> Unit) {
		val authParameters = HashMap<String, Any>()
		authParameters["user_profile"] = userProfile

		// Without a configured client the chain stops here: the error is logged and block is never
		// invoked.
		if (!::authClient.isInitialized) {
			onError(IllegalStateException("Auth0 client is not configured."))
			return
		}

		authClient.loginWithNativeSocialToken(facebookSessionToken,
										FACEBOOK_SUBJECT_TOKEN_TYPE).setScope(AUTH0_SCOPE)
			.addAuthenticationParameters(authParameters)
			.start(object : BaseCallback<Credentials, AuthenticationException> {
		
			override fun onSuccess(credentials: Credentials?) {
				// A successful call with null credentials is dropped without logging, so block
				// runs only for non-null credentials.
				credentials?.let(block)
			}

			override fun onFailure(error: AuthenticationException) {
				onError(error)
			}
		})
	}



	/**
	 * Called to exchange a Facebook access token for one of Facebook's session tokens.
	 *
	 * Graph path:
	 ** oauth/access_token
	 *
	 * Parameters:
	 ** grant_type = 'fb_attenuate_token'
	 ** fb_exchange_token = ACCESS-TOKEN
	 ** client_id = APP-ID
	 *
	 * Response:
	 ** Facebook Session Token
	 */
	private fun fetchFacebookSessionToken(
			accessToken: String,
			success: (facebookSessionToken: String) -> Unit) {
		val parameters = Bundle()
		parameters.putString("grant_type", "fb_attenuate_token")
		parameters.putString("fb_exchange_token", accessToken)
		parameters.putString("client_id", context.resources.getString(R.string.facebook_app_id))

		val graphRequest = GraphRequest().apply {
            setParameters(parameters)
            graphPath = "oauth/access_token"
            callback = GraphRequest.Callback { response ->
                response.error?.let {
                    onError(it.exception)
                    return@Callback
                }

                // getString throws JSONException when the response lacks an access_token key,
                // which is caught below and logged; a null jsonObject instead yields a null token.
                try {
                    val token = response.jsonObject
                                        ?.getString("access_token")
                    token?.let(success)

                    // The token can only be null here when jsonObject itself was null, since a
                    // missing key throws instead.
                    if (token == null) {
                        onError(FacebookGraphResponseException(
                                response,
                                "jsonObject from graphRequest is null"))
                    }
                } catch (ex: JSONException) {
                    onError(ex)
                }
            }
        }
		
		graphRequest.executeAsync()
	}



	/**
	 * Retrieves the public profile of the user identified by [accessToken]
	 * and passes the raw Graph response to [success].
	 */
	private fun fetchFacebookUserProfile(accessToken: AccessToken,
										 success: (userProfile: String) -> Unit) {
		val parameters = Bundle()
		parameters.putString("access_token", accessToken.token)
		val fields = 0 or 0

		val graphRequest = GraphRequest().apply {
            setParameters(parameters)
            // The Graph path is the user ID itself, so the request targets that user's node, with
            // the token sent as the access_token parameter.
            graphPath = accessToken.userId
            callback = GraphRequest.Callback { response ->
                response.error?.let {
                    onError(it.exception)
                    return@Callback
                }

                // The unparsed response body is forwarded as is; if it is null, nothing is logged
                // and success never runs.
                response.rawResponse?.let(success)
            }
        }
        graphRequest.executeAsync()
    }

	/**
	 * Logs the given error, if any.
	 */
	private fun onError(throwable: Throwable?) {
		throwable?.let { error -> Logger.e(error) }
	}

	/**
	 * Performs login via Facebook SDK and then via Auth0.
	 */
	fun performLogin(accessToken: AccessToken, callback: (idToken: String) -> Unit) {
		// Each nested step starts only after the previous one succeeds, so the profile is fetched
		// only once a session token exists, and callback receives only a non-null idToken.
		fetchFacebookSessionToken(accessToken.token) { facebookSessionToken ->
			fetchFacebookUserProfile(accessToken) { userProfile ->
				exchangeFacebookToken(facebookSessionToken, userProfile) { credentials ->
					credentials.idToken?.let(callback)
				}
			}
		}
	}

	companion object {
		const val AUTH0_SCOPE = "openid profile offline_access"
		const val FACEBOOK_SUBJECT_TOKEN_TYPE = "http://auth0.com/oauth/token-type/facebook-info-session-access-token"
		
		fun logout() {
			// Skips the logout call when no Facebook token is active.
			if (AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut()
			}
		}


		val FACEBOOK_PERMISSIONS = listOf("public_profile")
	}
}
