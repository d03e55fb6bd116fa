/*
 * Wraps three subscription-service HTTP calls in asynchronous methods: receipt validation, user
 * subscription lookup and new subscription registration. The endpoint is read once in the
 * constructor. Each public method asks Utils.INSTANCE.build for an implementation of its private
 * Retrofit interface, using that endpoint plus a trailing slash and the shared Jackson converter
 * factory, and then enqueues the call. Results and failures reach the caller only through its
 * Callback.
 */
package com.lorrebex.api;

import androidx.annotation.NonNull;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.dss.DssResponse;
import com.lorrebex.api.data.dss.ReceiptData;
import com.lorrebex.api.data.dss.ReceiptDataBody;
import com.lorrebex.api.data.dss.Subscription;
import com.lorsavan.data.JacksonSerializer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("WeakerAccess")
public final class DssClient
{
	private static final String MARKET_CODE      = "market_code";

	private static final String JSON_CONTENT    = "Content-Type: application/json; charset=utf-8";

	private static final String     JSON_MEDIA_TYPE  = "application/json; charset=utf-8";

	private static final String CODE                = "code";
	private static final String SSOR_ID             = "ssor_id";
	private static final String EMAIL               = "email";
	private static final String RECEIPT_PRODUCT_ID  = "receiptProductId";
	private static final String RECEIPT_STORE       = "receiptStore";
	private static final String RECEIPT_DATA        = "receiptData";

	/**
	 * Shared by every call; it turns the JSON responses into DssResponse or Subscription objects.
	 */
	private static final JacksonConverterFactory FACTORY = JacksonConverterFactory.create();
	private static final JacksonSerializer SERIALIZER = new JacksonSerializer();

	@SuppressWarnings("FieldCanBeLocal")
	@NonNull
	private final String url;

	public DssClient(@NonNull final Configuration configuration)
	{
		this.url  = configuration.getSubscriptionServices().getEndpoint();
	}

	public void verify(@NonNull final String marketCode, @NonNull final String purchaseStore, @NonNull final ReceiptData data, @NonNull final Callback<DssResponse> callback)
	{
		ReceiptDataBody body  = new ReceiptDataBody();
		body.setStore(purchaseStore);
		// The receipt is serialized to a JSON string first and stored as a string field, so the
		// outgoing body carries the receipt as JSON text nested inside the outer object.
		body.setReceiptData(SERIALIZER.serialize(data));

		// The whole body is then serialized again and sent as a raw UTF-8 JSON request body, so
		// the converter factory only handles the response.
		RequestBody requestBody = RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), SERIALIZER.serialize(body));

		// The appended slash lets relative paths such as receipt/validate resolve beneath the
		// endpoint.
		Utils.INSTANCE.build(url + "/", VerifySubscription.class, FACTORY, null).verify(marketCode, requestBody).enqueue(callback);
	}

	private interface VerifySubscription
	{
		@NonNull @POST("receipt/validate") @Headers(JSON_CONTENT)
		Call<DssResponse> verify(@NonNull @Query(MARKET_CODE) final String marketCode, @NonNull @Body final RequestBody body);
	}

	public void getSubscription(@NonNull final String provider, @NonNull final String uid, @NonNull final Callback<Subscription> callback)
	{
		Utils.INSTANCE.build(url + "/", GetSubscription.class, FACTORY, null).getSubscription(provider, uid).enqueue(callback);
	}

	private interface GetSubscription
	{
		/**
		 * provider fills the {code} path segment and uid goes in the ssor_id query parameter,
		 * giving user/<provider>?ssor_id=<uid>.
		 */
		@NonNull @GET("user/{code}")
		Call<Subscription> getSubscription(@NonNull @Path(CODE) final String provider, @NonNull @Query(SSOR_ID) final String uid);
	}

	public void subscribe(@NonNull final String provider, @NonNull final String uid, @NonNull final String email, @NonNull final String productIdentifier, @NonNull final String receiptStore, @NonNull final String data, @NonNull final Callback<DssResponse> callback)
	{
		// Unlike verify, this sends no request body: the email, product id, store and receipt text
		// all travel as query parameters of the POST.
		Utils.INSTANCE.build(url + "/", CreateSubscription.class, FACTORY, null).subscribe(provider, uid, email, productIdentifier, receiptStore, data).enqueue(callback);
	}

	private interface CreateSubscription
	{
		@NonNull @POST("registration/create/{code}")
		Call<DssResponse> subscribe(@NonNull @Path(CODE) final String provider, @NonNull @Query(SSOR_ID) final String uid, @NonNull @Query(EMAIL) String email, @NonNull @Query(RECEIPT_PRODUCT_ID) final String productIdentifier, @NonNull @Query(RECEIPT_STORE) final String receiptStore, @NonNull @Query(RECEIPT_DATA) final String data);
	}
}
