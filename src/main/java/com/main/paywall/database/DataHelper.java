/*
 * Static reads and writes of the paywall's SQLite tables for article access, the signed-in user
 * and the store subscription, all through the database returned by
 * PaywallHelper.getInstance().getDB(). Rows are turned into model objects by the cursor
 * delegators, and each read method closes its delegator in a finally block. Both subscription
 * writers clear the table, insert one row and then call readSubscriptionFromDB, so the billing
 * helper's cached subscription follows the stored row. The user writers call getLoggedInUser to
 * decide whether to insert or update, or to copy the stored identity.
 */
package com.main.paywall.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.delegator.ArticleCursorDelegator;
import com.main.paywall.database.delegator.SubscriptionCursorDelegator;
import com.main.paywall.database.delegator.UserCursorDelegator;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.network.model.CommonUser;

import org.json.JSONObject;

public class DataHelper {

    /**
     * Deletes every row of the article table, since a null where clause matches all rows.
     */
    public static void cleanArticles() {
        PaywallHelper.getInstance().getDB().delete(DatabaseHelper.TABLE_ARTICLE, null, null);
    }

    public static void cleanUsers() {
        PaywallHelper.getInstance().getDB().delete(DatabaseHelper.TABLE_USER, null, null);
    }

    /**
     * accessLevel is used as the table name, so it must name an existing table such as
     * TABLE_ARTICLE, while articleId is bound as a parameter. The delegator is closed in finally,
     * after getSingle has produced its result.
     */
    public static ArticleMeta getArticleByUrl(String articleId, String accessLevel) {
        Cursor cursor = PaywallHelper.getInstance().getDB().rawQuery("SELECT * from " + accessLevel +
                " where " + DatabaseHelper.COLUMN_ARTICLE_ID + " = ?", new String[]{articleId});
        ArticleCursorDelegator delegator = new ArticleCursorDelegator(cursor);
        try {
            return delegator.getSingle();
        } finally {
            delegator.close();
        }
    }

    /**
     * Deletes the rows of the table named by accessLevel whose article id matches. Any exception
     * from the delete is swallowed, and the database object is closed afterwards either way.
     */
    public static void removeArticleByUrl(String articleId, String accessLevel) {
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();
        try {
            db.delete(accessLevel, DatabaseHelper.COLUMN_ARTICLE_ID + "=?", new String[]{articleId});
        } catch (Exception e) {
            // Failures are ignored
        } finally {
            db.close();
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. For
     * example, a null id or access is rejected by the NOT NULL columns of the article table.
     */
    public static long insertArticle(ArticleMeta article, String accessLevel) {
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_ARTICLE_ID, article.getId());
        values.put(DatabaseHelper.COLUMN_ARTICLE_ACCESS, article.getAccess());

        return db.insert(accessLevel, null, values);
    }

    public static void cleanupSubscriptionInDB() {
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();
        db.delete(DatabaseHelper.TABLE_SUBSCRIPTION, null, null);
    }

    /**
     * Replaces the stored subscription. The table is emptied first, so the new row is the only one
     * left when the insert succeeds.
     */
    public static void updatesSubscriptionDetails(Subscription subscription) {
        cleanupSubscriptionInDB();
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();
        ContentValues values = SubscriptionCursorDelegator.getContentValues(subscription);
        db.insert(DatabaseHelper.TABLE_SUBSCRIPTION, null, values);
        // read stored subscription from DB and set its cached value
        readSubscriptionFromDB();
    }

    // call this to read/set current stored subscription to BillingHelper cached subscription
    public static void readSubscriptionFromDB() {
        // The delegator is closed even if setting the cached subscription throws. With an empty
        // table, the cache receives whatever getSingleObject returns for no rows.
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();
        Cursor cursor = db.rawQuery("SELECT * from " + DatabaseHelper.TABLE_SUBSCRIPTION, null);
        SubscriptionCursorDelegator delegator = new SubscriptionCursorDelegator(cursor);
        try {
            Subscription subscription = delegator.getSingleObject();
            PaywallHelper.getInstance().getBillingHelper().setCachedSubscription(subscription);
        } finally {
            delegator.close();
        }
    }
    /**
     * Builds a Subscription from a Play Billing purchase and stores it as the single row. The
     * purchase must list at least one SKU: only the first is read, and get(0) on an empty list
     * throws.
     */
    public static void saveSubscriptionDetails(Purchase purchase, boolean subscriptionSynced, boolean subscriptionVerified) {
        // only one subscription is kept, so drop the previous ones
        cleanupSubscriptionInDB();

        Subscription subscription = new Subscription();
        subscription.setReceiptInfo(purchase.getOriginalJson());

        String orderId = purchase.getOrderId();

        // An empty order id is stored as null rather than as an empty string.
        subscription.setReceiptNumber(TextUtils.isEmpty(orderId) ? null : orderId);
        String productId = purchase.getSkus().get(0);
        subscription.setStoreSKU(productId);
        subscription.setPurchaseToken(purchase.getPurchaseToken());
        subscription.setTransactionDate(purchase.getPurchaseTime());
        subscription.setSynced(subscriptionSynced);
        subscription.setVerified(subscriptionVerified);
        subscription.setSignature(purchase.getSignature());
        // getPurchaseState() supplies the value stored in the response code column.
        subscription.setResponseCode(purchase.getPurchaseState());

        SQLiteDatabase db = PaywallHelper.getInstance().getDB();
        ContentValues values = SubscriptionCursorDelegator.getContentValues(subscription);
        db.insert(DatabaseHelper.TABLE_SUBSCRIPTION, null, values);
        // read stored subscription from DB and set its cached value
        readSubscriptionFromDB();
    }

    /**
     * Stores the user returned by the server. Access level is reduced to "all_access" or
     * "no_access" from isSubscriber, and a null or empty provider becomes "EMAIL".
     */
    public static void setPaywallUser(CommonUser commonUser, String provider) {
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();

        User user = new User();
        user.setDisplayName(commonUser.getDisplayName());
        user.setUserId(commonUser.getEmail());
        user.setUuid(commonUser.getGuid());
        user.setUuid2(commonUser.getGuid2());
        user.setExtra1(commonUser.getExtra1());
        user.setExtra2(commonUser.getExtra2());
        user.setAccessLevel(commonUser.isSubscriber() ? "all_access" : "no_access");
        user.setAccessExpiry(commonUser.getSubscriptionExpireTime());
        user.setAccessPurchaseLocation(commonUser.getSource());
        user.setSingedInThrough(TextUtils.isEmpty(provider) ? "EMAIL" : provider );
        user.setSubscriptionProvider(commonUser.getSubscriptionProvider());

        ContentValues values = UserCursorDelegator.getContentValues(user);

        // A new row is inserted when nothing is stored or the incoming email differs from the
        // stored one, and the old row is kept: stored "a@x" plus incoming "b@x" gives two rows. A
        // stored row with a null id is updated through IS NULL. Otherwise, including when the
        // incoming id is null, the row whose id LIKE-matches the stored id is updated, and
        // SQLite's LIKE ignores ASCII case.
        User currentUser = getLoggedInUser();
        if (currentUser == null || (user.getUserId() != null && !user.getUserId().equals(currentUser.getUserId())))
            db.insert(DatabaseHelper.TABLE_USER, null, values);
        else if (currentUser.getUserId() == null)
            db.update(DatabaseHelper.TABLE_USER, values, DatabaseHelper.COLUMN_USER_ID + " IS NULL", null);
        else
            db.update(DatabaseHelper.TABLE_USER, values, DatabaseHelper.COLUMN_USER_ID + " LIKE ?",
                    new String[] {currentUser.getUserId()});
    }

    /**
     * Rewrites the access fields and keeps the identity fields from the stored user. A stored user
     * must exist, because getLoggedInUser's result is dereferenced without a null check. Extras
     * and subscription provider are not copied onto the new User.
     */
    public static void resetPaywallUserAccess(String accessLevel, String accessExpire, String purchaseLocation) {
        User currentUser = getLoggedInUser();
        SQLiteDatabase db = PaywallHelper.getInstance().getDB();

        User user = new User();
        user.setDisplayName(currentUser.getDisplayName());
        user.setUserId(currentUser.getUserId());
        user.setUuid(currentUser.getUuid());
        user.setUuid2(currentUser.getUuid2());
        user.setAccessLevel(accessLevel);
        user.setAccessExpiry(accessExpire);
        user.setAccessPurchaseLocation(purchaseLocation);
        user.setSingedInThrough(currentUser.getSingedInThrough());

        ContentValues values = UserCursorDelegator.getContentValues(user);
        // A null where clause updates every row of the user table.
        db.update(DatabaseHelper.TABLE_USER, values, null, null);
    }

    /**
     * Reads the user table through the delegator's getSingleObject and closes the delegator in
     * finally.
     */
    public static User getLoggedInUser() {
        Cursor cursor = PaywallHelper.getInstance().getDB().rawQuery("SELECT * from " + DatabaseHelper.TABLE_USER, null);
        UserCursorDelegator delegator = new UserCursorDelegator(cursor);
        try {
            return delegator.getSingleObject();
        } finally {
            delegator.close();
        }
    }
}
