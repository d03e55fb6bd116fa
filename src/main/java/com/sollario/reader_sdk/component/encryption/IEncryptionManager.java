/*
 * Declares decryption of edition data, images and PDF documents; getKey returns a key for a paper
 * code and edition day.
 */
package com.sollario.reader_sdk.component.encryption;

import com.soldebex.pdf.PDFDoc;

public interface IEncryptionManager {
    String getKey(String paperCode, String editionDayString);
    byte[] decrypt(byte[] data, String paperCode, String editionDayString);
    byte[] decryptImage(byte[] data, String key);
    byte[] decryptImage(byte[] data, byte[] key);
    boolean decryptPdf(PDFDoc pdfDoc, String guid);
}
