/*
 * Maps a Subscription to encrypted ContentValues for storage, and rebuilds one from a cursor row
 * by decrypting each column. Every field except the response code goes through the inherited
 * encrypt and decrypt helpers. Booleans are stored as the strings "true" and "false" before they
 * are encrypted. Security and Base64 failures are rethrown as RuntimeException, so callers never
 * have to handle checked exceptions.
 */
package com.main.paywall.database.delegator;

import android.content.ContentValues;
import android.database.Cursor;

import com.main.paywall.database.model.Subscription;
import com.evrerel.android.commons.util.Base64DecoderException;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionCursorDelegator extends CursorDelegate<Subscription> {

  public SubscriptionCursorDelegator(Cursor cursor) {
    super(cursor);
  }

  public static ContentValues getContentValues(Subscription subscription) {
    try {
      ContentValues cv = new ContentValues();
      cv.put("subExpiry", encrypt(subscription.getExpirationDate()));
      cv.put("subReceiptInfo", encrypt(subscription.getReceiptInfo()));
      cv.put("subReceiptNumber", encrypt(subscription.getReceiptNumber()));
      cv.put("subSKU", encrypt(subscription.getStoreSKU()));
      cv.put("subStoreId", encrypt(subscription.getPurchaseToken()));
      cv.put("subTransactionDate", encrypt(subscription.getTransactionDate()));
      // The flags are written as text so they can use the same string encryption; getObject
      // compares the decrypted value against "true" to restore them.
      cv.put("subSynced", encrypt(subscription.isSynced() ? "true" : "false"));
      cv.put("subVerified", encrypt(subscription.isVerified() ? "true" : "false"));
      cv.put("subUUID", encrypt(subscription.getSubUUID()));
      cv.put("subscriptionSignature", encrypt(subscription.getSignature()));
      // The response code is stored unencrypted and is read back with getInteger rather than a
      // decrypt helper.
      cv.put("subscriptionResponseCode", subscription.getResponseCode());
      return cv;
    } catch (GeneralSecurityException e) {
      throw new RuntimeException("Encrypt error");
    }
  }

  public void close() {
    cursor.close();
  }

  @Override
  public List<Subscription> getObjectList() {
    return new ArrayList<>();
  }

  /**
   * Only the first row is read; an empty cursor returns null.
   */
  public Subscription getSingleObject() {
    if (cursor.moveToFirst()) {
      return getObject();
    }

    return null;
  }

  @Override
  public Subscription getObject() {
    try {
      Subscription subscription = new Subscription();
      subscription.setExpirationDate(getLongDecrypt("subExpiry"));
      subscription.setReceiptInfo(getStringDecrypt("subReceiptInfo"));
      subscription.setReceiptNumber(getStringDecrypt("subReceiptNumber"));
      // The one stored transaction date fills both the start date and the transaction date,
      // because no separate start column is written.
      Long transDate = getLongDecrypt("subTransactionDate");
      subscription.setStartDate(transDate);
      subscription.setTransactionDate(transDate);
      subscription.setStoreSKU(getStringDecrypt("subSKU"));
      subscription.setPurchaseToken(getStringDecrypt("subStoreId"));
      // Any decrypted value other than exactly "true", including null, gives false.
      subscription.setSynced("true".equals(getStringDecrypt("subSynced")));
      subscription.setVerified("true".equals(getStringDecrypt("subVerified")));
      subscription.setSubUUID(getStringDecrypt("subUUID"));
      subscription.setSignature(getStringDecrypt("subscriptionSignature"));
      subscription.setResponseCode(getInteger("subscriptionResponseCode"));
      return subscription;
    } catch (GeneralSecurityException e) {
      throw new RuntimeException("Decrypt error");
    } catch (Base64DecoderException e) {
      throw new RuntimeException("Decrypt error");
    }
  }
}
