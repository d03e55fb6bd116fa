/*
 * Defines the schema of the paywall SQLite database. It holds the table and column names shared
 * with the data access code, the CREATE statements run on a fresh install, and the ALTER
 * statements that bring older schema versions up to the current one. SQLiteOpenHelper calls
 * onCreate when the database file does not exist, and onUpgrade when the stored version is older
 * than DB_VERSION.
 */
package com.main.paywall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "whitelabel.paywall";

    /**
     * Raising this triggers onUpgrade on existing installs. Each new version needs its columns
     * added both to the CREATE statements and to every upgrade branch below.
     */
    private static final int DB_VERSION = 4;

    /**
     * These names are used directly in SQL strings. Existing databases keep the old name, so
     * changing one needs an upgrade step.
     */
    public static final String TABLE_ARTICLE = "articleTable";
    public static final String COLUMN_ARTICLE_ID = "articleId";
    public static final String COLUMN_ARTICLE_ACCESS = "articleAccessLevel";

    public static final String TABLE_USER = "userTable";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_USER_EXPIRY = "userAccessExpiry";
    public static final String COLUMN_USER_ACCESS = "userAccessLevel";
    public static final String COLUMN_USER_DISPLAY = "userDisplayName";
    public static final String COLUMN_USER_UUID = "userUUID";
    public static final String COLUMN_USER_UUID_SECONDARY = "userUUIDSecond";
    public static final String COLUMN_USER_EXTRA1 = "extraValue1";
    public static final String COLUMN_USER_EXTRA2 = "extraValue2";
    public static final String COLUMN_USER_PROVIDER = "userSignInProvider";
    public static final String COLUMN_USER_PURCHASE_LOCATION = "userPurchaseLocation";
    public static final String COLUMN_SUBSCRIPTION_PROVIDER = "subscriptionProvider";

    public static final String TABLE_SUBSCRIPTION = "subscriptionTable";
    public static final String COLUMN_SUBSCRIPTION_STORE_UID = "subStoreId";
    public static final String COLUMN_SUBSCRIPTION_SKU = "subSKU";
    public static final String COLUMN_SUBSCRIPTION_RECEIPT_INFO = "subReceiptInfo";
    public static final String COLUMN_SUBSCRIPTION_RECEIPT_NUMBER = "subReceiptNumber";
    public static final String COLUMN_SUBSCRIPTION_TRANSACTION_DATE = "subTransactionDate";
    public static final String COLUMN_SUBSCRIPTION_EXPIRY = "subExpiry";
    public static final String COLUMN_SUBSCRIPTION_SYNCED = "subSynced";
    public static final String COLUMN_SUBSCRIPTION_VERIFIED = "subVerified";
    public static final String COLUMN_SUBSCRIPTION_UUID = "subUUID";
    public static final String COLUMN_SUBSCRIPTION_SIGNATURE = "subscriptionSignature";
    public static final String COLUMN_SUBSCRIPTION_RESPONSE_CODE = "subscriptionResponseCode";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Spells the table and column names literally instead of using the constants, so this
     * statement would not follow a rename.
     */
    public static String getArticleCreation() {
        return "CREATE TABLE articleTable (articleId TEXT NOT NULL, articleAccessLevel TEXT NOT NULL)";
    }

    /**
     * Every user column is plain TEXT without constraints, so null ids and duplicate users are
     * allowed. DataHelper.setPaywallUser handles stored rows whose id is null.
     */
    public static String getUserCreation() {
        return "CREATE TABLE " + TABLE_USER + " ("
                + COLUMN_USER_ID + " TEXT, "
                + COLUMN_USER_DISPLAY + " TEXT, "
                + COLUMN_USER_UUID + " TEXT, "
                + COLUMN_USER_UUID_SECONDARY + " TEXT, "
                + COLUMN_USER_EXTRA1 + " TEXT, "
                + COLUMN_USER_EXTRA2 + " TEXT, "
                + COLUMN_USER_ACCESS + " TEXT, "
                + COLUMN_USER_EXPIRY + " TEXT, "
                + COLUMN_USER_PROVIDER + " TEXT, "
                + COLUMN_USER_PURCHASE_LOCATION + " TEXT, "
                + COLUMN_SUBSCRIPTION_PROVIDER + " TEXT"
                + ")";
    }

    /**
     * Response code is the only INTEGER column. The rest, including the synced and verified flags
     * and the transaction date, are TEXT, and SQLite's type affinity converts stored values to
     * match.
     */
    public static String getSubscriptionCreation() {
        return "CREATE TABLE " + TABLE_SUBSCRIPTION + " ("
                + COLUMN_SUBSCRIPTION_STORE_UID + " TEXT, "
                + COLUMN_SUBSCRIPTION_SKU + " TEXT, "
                + COLUMN_SUBSCRIPTION_RECEIPT_INFO + " TEXT, "
                + COLUMN_SUBSCRIPTION_RECEIPT_NUMBER + " TEXT, "
                + COLUMN_SUBSCRIPTION_TRANSACTION_DATE + " TEXT, "
                + COLUMN_SUBSCRIPTION_EXPIRY + " TEXT, "
                + COLUMN_SUBSCRIPTION_SYNCED + "  TEXT, "
                + COLUMN_SUBSCRIPTION_VERIFIED + " TEXT, "
                + COLUMN_SUBSCRIPTION_UUID + " TEXT, "
                + COLUMN_SUBSCRIPTION_SIGNATURE + " TEXT, "
                + COLUMN_SUBSCRIPTION_RESPONSE_CODE + " INTEGER)";
    }

    /**
     * Runs only on a fresh database and creates all three tables with every current column, so no
     * ALTER statement is needed there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getArticleCreation());
        db.execSQL(getUserCreation());
        db.execSQL(getSubscriptionCreation());
    }

    /**
     * Each ALTER adds one column. SQLite rejects adding a column that already exists, so each
     * statement may run only on versions that lack that column.
     */
    public static final String ALTER_ADD_SECONDARY_UUID_TO_USER_TABLE = "ALTER TABLE " +
            TABLE_USER + " ADD COLUMN " + COLUMN_USER_UUID_SECONDARY + " TEXT;";
    public static final String ALTER_ADD_EXTRAS1_TO_USER_TABLE = "ALTER TABLE " +
            TABLE_USER + " ADD COLUMN " + COLUMN_USER_EXTRA1 + " TEXT;";
    public static final String ALTER_ADD_EXTRAS2_TO_USER_TABLE = "ALTER TABLE " +
            TABLE_USER + " ADD COLUMN " + COLUMN_USER_EXTRA2 + " TEXT;";
    public static final String ALTER_ADD_SIGNATURE_TO_SUBSCRIPTION_TABLE = "ALTER TABLE " +
            TABLE_SUBSCRIPTION + " ADD COLUMN " + COLUMN_SUBSCRIPTION_SIGNATURE + " TEXT;";
    public static final String ALTER_ADD_RECEIPT_CODE_TO_SUBSCRIPTION_TABLE = "ALTER TABLE " +
            TABLE_SUBSCRIPTION + " ADD COLUMN " + COLUMN_SUBSCRIPTION_RESPONSE_CODE + " INTEGER;";

    /**
     * Each branch adds exactly the columns missing from that old version. Version 1 lacks the
     * secondary UUID, both extras, the signature and the response code. Version 2 lacks all of
     * these except the secondary UUID, and version 3 lacks only the signature and the response
     * code. A version 4 database matches no branch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Add the columns missing from the old schema version
        if (oldVersion == 1 && newVersion > oldVersion) {
            db.execSQL(ALTER_ADD_SECONDARY_UUID_TO_USER_TABLE);
            db.execSQL(ALTER_ADD_EXTRAS1_TO_USER_TABLE);
            db.execSQL(ALTER_ADD_EXTRAS2_TO_USER_TABLE);

            db.execSQL(ALTER_ADD_SIGNATURE_TO_SUBSCRIPTION_TABLE);
            db.execSQL(ALTER_ADD_RECEIPT_CODE_TO_SUBSCRIPTION_TABLE);
        } else if (oldVersion == 2 && newVersion > oldVersion) {
            db.execSQL(ALTER_ADD_EXTRAS1_TO_USER_TABLE);
            db.execSQL(ALTER_ADD_EXTRAS2_TO_USER_TABLE);

            db.execSQL(ALTER_ADD_SIGNATURE_TO_SUBSCRIPTION_TABLE);
            db.execSQL(ALTER_ADD_RECEIPT_CODE_TO_SUBSCRIPTION_TABLE);
        } else if (oldVersion == 3 && newVersion > oldVersion) {
            db.execSQL(ALTER_ADD_SIGNATURE_TO_SUBSCRIPTION_TABLE);
            db.execSQL(ALTER_ADD_RECEIPT_CODE_TO_SUBSCRIPTION_TABLE);
        }
    }
}
