/*
 * Converts a User to ContentValues with all eleven of its fields encrypted, and rebuilds a User
 * from the current cursor row by decrypting those same columns. getContentValues and getObject
 * must use identical column names in both directions for a round trip to work. Encryption and
 * decoding failures are rethrown as RuntimeException.
 */
package com.main.paywall.database.delegator;

import android.content.ContentValues;
import android.database.Cursor;

import com.main.paywall.database.model.User;
import com.evrerel.android.commons.util.Base64DecoderException;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class UserCursorDelegator extends CursorDelegate<User> {

  public UserCursorDelegator(Cursor cursor) {
    super(cursor);
  }

  public static ContentValues getContentValues(User user) {
    try {
      ContentValues cv = new ContentValues();
      cv.put("userDisplayName", encrypt(user.getDisplayName()));
      cv.put("userId", encrypt(user.getUserId()));
      cv.put("userUUID", encrypt(user.getUuid()));
      cv.put("userUUIDSecond", encrypt(user.getUuid2()));
      cv.put("userAccessLevel", encrypt(user.getAccessLevel()));
      // Access expiry is handled as a string here, unlike the subscription expiry, which is
      // decrypted as a long.
      cv.put("userAccessExpiry", encrypt(user.getAccessExpiry()));
      cv.put("userPurchaseLocation", encrypt(user.getAccessPurchaseLocation()));
      cv.put("userSignInProvider", encrypt(user.getSingedInThrough()));
      cv.put("subscriptionProvider", encrypt(user.getSubscriptionProvider()));
      cv.put("extraValue1", encrypt(user.getExtra1()));
      cv.put("extraValue2", encrypt(user.getExtra2()));
      return cv;
    } catch (GeneralSecurityException e) {
      throw new RuntimeException("Encoding exception");
    }
  }

  /**
   * This closes the underlying cursor, so no reads should be made through this delegator
   * afterwards.
   */
  public void close() {
    cursor.close();
  }

  @Override
  public List<User> getObjectList() {
    return new ArrayList<>();
  }

  /**
   * Only the first row is read; an empty cursor returns null.
   */
  public User getSingleObject() {
    if (cursor.moveToFirst()) {
      return getObject();
    }
    return null;
  }

  @Override
  public User getObject() {
    try {
      User user = new User();
      user.setDisplayName(getStringDecrypt("userDisplayName"));
      user.setUserId(getStringDecrypt("userId"));
      user.setUuid(getStringDecrypt("userUUID"));
      user.setUuid2(getStringDecrypt("userUUIDSecond"));
      user.setAccessLevel(getStringDecrypt("userAccessLevel"));
      user.setAccessExpiry(getStringDecrypt("userAccessExpiry"));
      user.setAccessPurchaseLocation(getStringDecrypt("userPurchaseLocation"));
      user.setSingedInThrough(getStringDecrypt("userSignInProvider"));
      user.setSubscriptionProvider(getStringDecrypt("subscriptionProvider"));
      user.setExtra1(getStringDecrypt("extraValue1"));
      user.setExtra2(getStringDecrypt("extraValue2"));
      // Both checked failure types map to the same unchecked exception, so callers of getObject do
      // not have to declare them.
      return user;
    } catch (GeneralSecurityException e) {
      throw new RuntimeException("Decoding error");
    } catch (Base64DecoderException e) {
      throw new RuntimeException("Decoding error");
    }
  }
}
