/*
 * Requests password-reset instructions from a registration service in two asynchronous calls: it
 * first fetches the server time, then posts the reset with that time and a token hashed from the
 * salt and the time. The constructor reads the endpoint and product code from the Configuration
 * and derives the salt once. The public reset wraps the caller's SsorCallback in an
 * OnTimeReceived, so a failed time request reaches the same callback as a failed reset.
 * SsorCallback turns Retrofit's two-argument callbacks into onResponse(body) and onFailure(error).
 */
package com.lorrebex.api;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.ssor.ResetPasswordRequest;
import com.lorrebex.api.data.ssor.ServerTimeResponse;
import com.lorrebex.api.data.ssor.SsorErrorResponse;
import com.lorrebex.api.data.ssor.SsorResponse;
import com.lorsavan.data.JacksonSerializer;
import com.lorsavan.utils.Logger;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public final class SsorClient extends Client {

	private static final String SALT_FORMAT = "%s rocks";

	private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

	private final String url;
	private final String productCode;
	/**
	 * Product code put into SALT_FORMAT at construction, then prefixed to the server time for
	 * every partner token.
	 */
	private final String salt;

	public SsorClient(final Configuration configuration) {
		url = configuration.getRegistrationServices().getEndpoint();
		productCode = configuration.getSettings().getProductCode();
		salt = String.format(SALT_FORMAT, productCode);
	}

	/**
	 * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, two
	 * lowercase digits per byte, giving 32 characters; returns null if the MD5 algorithm is
	 * unavailable.
	 */
	private static String md5(final String string) {
		StringBuilder hexString = new StringBuilder();
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(e);
		}
		if (digest != null) {
			digest.update(string.getBytes());
			final byte[] hash = digest.digest();
			for (byte aHash : hash) {
				// Masking undoes sign extension, so byte -1 becomes 255 and prints as ff; a byte
				// of 10 is below 0x10, so a 0 is padded first to give 0a rather than a.
				final int intValue = (0xFF & aHash);
				if (intValue < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(intValue));
			}
		} else {
			return null;
		}
		return hexString.toString();
	}

	/**
	 * Runs the listener's step once the server time arrives; a failed time request goes to
	 * listener.fail, which forwards it to the wrapped SsorCallback.
	 */
	private <T> void execute(final OnTimeReceived<T> listener) {
		getServerTime(new SsorCallback<ServerTimeResponse>() {
			@Override
			protected void onFailure(final SsorErrorResponse error) {
				listener.fail(error);
			}

			@Override
			protected void onResponse(final ServerTimeResponse data) {
				listener.execute(data.getServerTime());
			}
		});
	}

	private String generatePartnerToken(final String dateTime) {
		return md5(salt + dateTime);
	}

	private void getServerTime(final Callback<ServerTimeResponse> callback) {
		build(url + "/", GetServerTime.class, null)
				.get().enqueue(callback);
	}

	/**
	 * The dateTime given here is both sent as the date_time query and hashed into partner_token,
	 * so both come from the same server time value.
	 */
	private void reset(final String email,
					   final String productCode,
					   final String dateTime,
					   final SsorCallback<SsorResponse> callback) {
		final ResetPasswordRequest data = new ResetPasswordRequest();
		data.setEmail(email);
		data.setProductCode(productCode);
		// The request object is serialized by hand to JSON and sent as a raw RequestBody with a
		// UTF-8 JSON media type.
		final RequestBody body =
				RequestBody.create(
						MediaType.parse("application/json; charset=utf-8"),
						SERIALIZER.serialize(data)
				);
		build(url + "/", ResetPassword.class, null)
				.reset(dateTime, generatePartnerToken(dateTime), productCode, body)
				.enqueue(callback);
	}

	public void reset(final String email, final SsorCallback<SsorResponse> callback) {
		execute(new OnTimeReceived<SsorResponse>(callback) {
			@Override
			void execute(final String dateTime) {
				reset(email, productCode, dateTime, callback);
			}
		});
	}

	private static final class Parameters {
		private final static String PRODUCT_CODE = "product_code";
		private final static String DATE_TIME = "date_time";
		private final static String PARTNER_TOKEN = "partner_token";
	}

	public interface OnSocialUrlListener {
		void onSocialUrlGenerated(String url);
	}

	private interface GetServerTime {
		@GET("admin/getservertime")
		Call<ServerTimeResponse> get();
	}

	private interface ResetPassword {
		@POST("isoemailresetinstructions/partner")
		@Headers("Content-Type: application/json; charset=utf-8")
		Call<SsorResponse> reset(
				@Query(Parameters.DATE_TIME) final String dateTime,
				@Query(Parameters.PARTNER_TOKEN) final String partnerToken,
				@Query(Parameters.PRODUCT_CODE) final String productCode,
				@Body RequestBody body);
	}

	private static abstract class OnTimeReceived<T> {

		private final SsorCallback<T> callback;

		OnTimeReceived(final SsorCallback<T> callback) {
			this.callback = callback;
		}

		abstract void execute(String time);

		void fail(SsorErrorResponse error) {
			callback.onFailure(error);
		}
	}

	public static abstract class SsorCallback<T> implements Callback<T> {

		/**
		 * Logs the request URL, then routes a 2xx with a body to onResponse, a 2xx with no body to
		 * onFailure(null), and any other status to onFailure with the error body parsed as
		 * SsorErrorResponse, or null when there is no error body.
		 */
		@Override
		public final void onResponse(final Call<T> call, final Response<T> response) {
			Logger.i(call.request().url().toString());
			if (response.isSuccessful()) {
				final T body = response.body();
				if (body != null) {
					onResponse(body);
				} else {
					onFailure(null);
				}
			} else {
				try {
					final ResponseBody errorBody = response.errorBody();
					final SsorErrorResponse error = errorBody != null
							? SERIALIZER.deserialize(errorBody.string(), SsorErrorResponse.class)
							: null;
					onFailure(error);
				} catch (IOException e) {
					Logger.e(e);
				}
			}
		}

		protected abstract void onFailure(SsorErrorResponse error);

		/**
		 * Network or conversion failures carry no server error, so subclasses see onFailure(null),
		 * the same as for an empty successful body.
		 */
		@Override
		public final void onFailure(final Call<T> call, final Throwable throwable) {
			Logger.e(throwable.getMessage());
			onFailure(null);
		}

		protected abstract void onResponse(T body);
	}
}
