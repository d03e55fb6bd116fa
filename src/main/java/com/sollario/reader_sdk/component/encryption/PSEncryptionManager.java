/*
 * Provides helpers for decrypting reader content. It turns a hyphenated hex edition id, optionally
 * XORed with a publication-type id, into raw key bytes. It builds image request URLs from a
 * parameter map, decrypts downloaded image bytes with AES-CBC and checks the leading bytes for a
 * PNG or JPEG signature. It also unlocks encrypted PDFDoc instances with a guid taken from a page
 * URI. Most helpers catch any Throwable, wrap it in a ContentException sent to
 * ReaderManager.reportError, and return null, false or the input instead of throwing, so callers
 * must check results.
 */
package com.sollario.reader_sdk.component.encryption;

import android.net.Uri;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.soldebex.pdf.PDFDoc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The instance methods required by IEncryptionManager delegate to the static helpers below, none
 * of which read instance state.
 */
public class PSEncryptionManager extends BaseManager implements IEncryptionManager {

	private static final String TAG = "PS_" + PSEncryptionManager.class.getSimpleName();

	/**
	 * decryptImage parses this as hex, two characters per byte, into a 16-byte array, so it must
	 * stay exactly 32 hex characters.
	 */
	public static final String IV_KEY = "00000000000000000000000000000000";

	public static final String GET_IMAGE_BASE_URL = "https://edition.reader-editions.example/get_image.aspx?";
	public static final String GET_ENCRYPTED_IMAGE_BASE_URL = "https://encrypt-img.reader-images.example/get_image.aspx?";

	/**
	 * getImageURL looks these keys up in its params map and uses the same strings as query
	 * parameter names.
	 */
	public class ImageURL {
		public static final String IMAGE_URL_HEIGHT = "h";
		public static final String IMAGE_URL_WIDTH = "w";
		public static final String IMAGE_URL_PBID = "pbid";
		public static final String IMAGE_URL_EID = "eid";
		public static final String IMAGE_URL_DECRYPTION_KEY = "decryptionKey";
		public static final String IMAGE_URL_TODAY = "today";
		public static final String IMAGE_URL_PNUM = "pnum";
	}

	public PSEncryptionManager(IReaderManager readerManager) {
		super(readerManager);
	}

	@Override
	public String getKey(String paperCode, String editionDayString) {
		return paperCode + " & " + editionDayString;
	}

	@Override
	public byte[] decrypt(byte[] data, String paperCode, String editionDayString) {
		return data;
	}

	public static byte[] getDecryptionKey(String eid) {
		return getDecryptionKey(eid, null);
	}

	/**
	 * Hyphens are stripped and the hex is parsed two digits per byte, so the key length follows
	 * the eid. An empty or null eid returns null without reporting anything, and any parse or
	 * index failure is reported and also yields null.
	 */
	public static byte[] getDecryptionKey(String eid, String opsPublicationType) {
		try {
			if (!TextUtils.isEmpty(eid)) {
				byte[] eidKey = hexStringToByteArray(eid.replace("-", ""));
				byte[] decryptionKey = new byte[eidKey.length];

				if (!TextUtils.isEmpty(opsPublicationType)) {
					byte[] publicationTypeKey = hexStringToByteArray(opsPublicationType.replace("-", ""));

					//eid and publication type keys combined, via XOR operation
					for (int i = 0; i < decryptionKey.length; i++) {
						// Example: eid "0a-FF" parses to {0x0A, 0xFF} and type "01-0F" to {0x01,
						// 0x0F}, giving {0x0B, 0xF0}. A type key shorter than the eid throws here,
						// which is caught, so the method returns null.
						decryptionKey[i] = (byte) (eidKey[i] ^ publicationTypeKey[i]);
					}
				} else {
					// Without a publication type the parsed eid bytes are returned as they are,
					// and the array allocated above is dropped.
					decryptionKey = eidKey;
				}

				return decryptionKey;
			}
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return null;
	}

	/**
	 * Rearranges the key's segments; for keys that are too short this fails
	 * and the given key itself is returned unchanged.
	 */
	public static String generateKey(String key) {
		try {
			// Lowercasing and removing hyphens must come first, because every offset below counts
			// characters of the bare 32-character form.
			String normalizedKey = key.toLowerCase();
			normalizedKey = normalizedKey.replace("-", "");

			StringBuilder sb = new StringBuilder();
			// The nine slices cover positions 0 to 31 exactly once, so the result is a reordering.
			// Example: "0123456789abcdefghijklmnopqrstuv" becomes
			// "abcdklmn-0189-67uv-2345-efghijopqrst".
			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 10), normalizedKey.offsetByCodePoints(0, 14)));
			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 20), normalizedKey.offsetByCodePoints(0, 24)));
			sb.append("-");

			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 0), normalizedKey.offsetByCodePoints(0, 2)));
			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 8), normalizedKey.offsetByCodePoints(0, 10)));
			sb.append("-");

			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 6), normalizedKey.offsetByCodePoints(0, 8)));
			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 30), normalizedKey.offsetByCodePoints(0, 32)));
			sb.append("-");

			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 2), normalizedKey.offsetByCodePoints(0, 6)));
			sb.append("-");

			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 14), normalizedKey.offsetByCodePoints(0, 20)));
			sb.append(normalizedKey.substring(normalizedKey.offsetByCodePoints(0, 24), normalizedKey.offsetByCodePoints(0, 30)));

			return sb.toString();
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return key;
	}

	public static String getImageURL() {
		return getImageURL(false);
	}

	public static String getImageURL(boolean useEncryptedPath) {
		return getImageURL(useEncryptedPath, null);
	}

	/**
	 * Only non-empty values are appended, always in the order eid, pbid, w, h, today, pnum,
	 * whatever the map's order. The Uri builder encodes each value, and a null map yields the bare
	 * base URL.
	 */
	public static String getImageURL(boolean useEncryptedPath, Map<String, String> params) {
		try {
			Uri.Builder imageUri;
			if (!useEncryptedPath) {
				imageUri = Uri.parse(GET_IMAGE_BASE_URL).buildUpon();
			} else {
				imageUri = Uri.parse(GET_ENCRYPTED_IMAGE_BASE_URL).buildUpon();
			}

			if (params != null) {
				String eid = params.get(ImageURL.IMAGE_URL_EID);
				if (!TextUtils.isEmpty(eid)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_EID, eid);
				}

				String pbid = params.get(ImageURL.IMAGE_URL_PBID);
				if (!TextUtils.isEmpty(pbid)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_PBID, pbid);
				}

				String width = params.get(ImageURL.IMAGE_URL_WIDTH);
				if (!TextUtils.isEmpty(width)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_WIDTH, width);
				}

				String height = params.get(ImageURL.IMAGE_URL_HEIGHT);
				if (!TextUtils.isEmpty(height)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_HEIGHT, height);
				}

				String today = params.get(ImageURL.IMAGE_URL_TODAY);
				if (!TextUtils.isEmpty(today)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_TODAY, today);
				}

				String pnum = params.get(ImageURL.IMAGE_URL_PNUM);
				if (!TextUtils.isEmpty(pnum)) {
					imageUri.appendQueryParameter(ImageURL.IMAGE_URL_PNUM, pnum);
				}
			}

			return imageUri.build().toString();
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return null;
	}


	@Override
	public byte[] decryptImage(byte[] data, String key) {
		// Only the first 32 characters are used, so an ASCII key gives 32 bytes, an AES-256 key. A
		// string shorter than 32 characters throws StringIndexOutOfBoundsException here, outside
		// any catch.
		return decryptImage(data, key.substring(0, 32).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public byte[] decryptImage(byte[] data, byte[] key) {
		// SecretKeySpec rejects a null or empty key with an uncaught IllegalArgumentException; a
		// wrong key length only fails later, in cipher.init inside decryptAES, which returns null.
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		byte[] iv = new byte[16];

		int len = IV_KEY.length();
		final int HEX_TO_DEC = 16;

		// Same nibble arithmetic as hexStringToByteArray: high digit shifted left 4 plus low
		// digit.
		for (int i = 0; i < len; i += 2) {
			iv[i / 2] = (byte) ((Character.digit(IV_KEY.charAt(i), HEX_TO_DEC) << 4)
					+ Character.digit(IV_KEY.charAt(i + 1), HEX_TO_DEC));
		}

		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		return decryptAES(keySpec, ivSpec, data);
	}

	public static byte[] decryptAES(SecretKeySpec skeyspec, IvParameterSpec iv, byte[] message) {
		byte[] res;
		try {
			// If no installed provider offers this transformation, getInstance throws and the
			// catch returns null. With zero-byte padding, trailing zero bytes are removed from the
			// plaintext.
			Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
			cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv);

			// CBC decryption of the whole message needs a length that is a multiple of 16 bytes;
			// any other length throws and is turned into null.
			res = cipher.doFinal(message);
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);

			res = null;
		}

		return res;
	}


	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Example: "1F" gives (1 << 4) + 15 = 31 = 0x1F. An odd-length string throws on charAt(i + 1),
	 * because the final pair is incomplete.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public static String byteArrayToHexString(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF undoes sign extension: (byte) 0xFF is -1, becomes 255, and 255 >>>
			// 4 = 15 selects 'F', so {0x0A, 0xFF} gives "0AFF" in upper case.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static byte[] fileToByteArray(File file) {
		if (file != null) {
			try {
				// The buffer is sized from File.length() cast to int and filled by a single read
				// call, and the try-with-resources closes the stream either way.
				byte[] bytes = new byte[(int) file.length()];
				try (FileInputStream fis = new FileInputStream(file)) {
					fis.read(bytes);
				}

				return bytes;
			} catch (Throwable e) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				exception.setInternalException(e);

				ReaderManager.reportError(exception);
			}
		}

		return null;
	}

	private static final int[] MAGIC_PNG = {0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};
	/**
	 * The JPEG check requires the fourth byte to be 0xE0, so only JPEGs that start with that
	 * marker segment match.
	 */
	private static final int[] MAGIC_JPEG = {0xff, 0xd8, 0xff, 0xe0};

	/**
	 * Checks format for array of bytes (eg: after decryption)
	 * represents a PNG or JPG file
	 */
	public static boolean isValidImage(byte[] bytes) {
		try {
			return isValidImageFormat(bytes, MAGIC_PNG) || isValidImageFormat(bytes, MAGIC_JPEG);
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return false;
	}

	/**
	 * Bytes are compared one at a time from the start. Past the end, read returns -1, which never
	 * equals a signature byte, so an array shorter than the signature returns false.
	 */
	private static boolean isValidImageFormat(byte[] bytes, int[] magicFormat) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		try {
			for (int i = 0; i < magicFormat.length; i++) {
				int read = bis.read();
				if (read != magicFormat[i]) {
					return false;
				}
			}

			return true;
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		} finally {
			bis.close();
		}

		return true;
	}

	public static String getPageGuidFromUri(String publicationPageURI){
		try {
			Uri uri = Uri.parse(publicationPageURI);
			List<String> segments = uri.getPathSegments();
			// Takes the second-to-last path segment. For the path /pages/abc/page.pdf the segments
			// are pages, abc, page.pdf, so abc is returned; fewer than two segments throws and
			// yields null.
			return segments.get(segments.size() - 2);
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return null;
	}

	/**
	 * Sets pdf document password, based on guid
	 */
	public static boolean setPdfPassword(PDFDoc pdfDoc, String guid) {
		try {
			if (pdfDoc != null) {
				// Unencrypted documents and empty guids return false without calling the security
				// handler; otherwise the handler's result is passed back.
				if (pdfDoc.isEncrypted() && !TextUtils.isEmpty(guid)) {
					return pdfDoc.initStdSecurityHandler(guid);
				}
			}
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return false;
	}

	/**
	 * Uses uri to get guid logic for password
	 */
	public static boolean setPdfPasswordFromUri(PDFDoc pdfDoc, String publicationPageURI) {
		try {
			// A URI that cannot be parsed yields a null guid, which setPdfPassword turns into
			// false.
			return setPdfPassword(pdfDoc, getPageGuidFromUri(publicationPageURI));
		} catch (Throwable e) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(e);

			ReaderManager.reportError(exception);
		}

		return false;
	}

	/**
	 * Unlocks the pdf document, using the guid as its password
	 */
	@Override
	public boolean decryptPdf(PDFDoc pdfDoc, String guid) {
		// Identical to setPdfPassword, including the false result for documents that are not
		// encrypted.
		return setPdfPassword(pdfDoc, guid);
	}
}
