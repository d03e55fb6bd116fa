package com.soldebex.pdf;
import android.graphics.PointF;
import android.util.Log;
import android.view.ViewGroup;
import com.soldebex.sdf.DictIterator;
import com.soldebex.sdf.Obj;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class PDFViewCtrl extends ViewGroup {

    static public class PrivateDownloader{
        /**
         * NOTE: this is a internal function call and should not be used by client application.
         *
         * This function should be called when the client has received a partDownloadRequested.
         *
         * If the DownloadRequest is valid, then this function should be blocking and should stream data into Receiver.
         *
         * @param requestPtr The C++ pointer to the DownloadRequest object.
         * @param receiverPtr The C++ pointer to the Receiver object.
         */
        public static void
        partDownloadRequested(long requestPtr, long receiverPtr){

            Obj resultDict = null;

            // Set only for GET and POST, so that a HEAD response never tries to read a body.
            Boolean gotData = false;
            String requestMessage = "";

            Obj requestCtrl = null;
            Obj requestDict = null;
            // A zero for either pointer means there is nothing to serve, so the method returns
            // without touching the receiver.
            if( requestPtr != 0 && receiverPtr != 0){
                requestCtrl = Obj.__Create(requestPtr, null);
                requestDict = requestCtrl;

                resultDict = Obj.__Create(receiverPtr, null);

                HttpURLConnection huc = null;

                try {
                    Obj urlString = requestDict.findObj("url");
                    if(urlString == null){
                        return;
                    }
                    String urlText = urlString.getAsPDFText();
                    // The request must carry a "method" entry; if it is missing, the resulting
                    // exception is caught below and its message is reported as a 400.
                    String requestType = requestDict.findObj("method").getAsPDFText();

                    huc = (HttpURLConnection) new URL(urlText).openConnection();
                    if(requestType.equalsIgnoreCase("head")){
                        huc.setRequestMethod("HEAD");
                    }
                    else if(requestType.equalsIgnoreCase("get")){
                        huc.setRequestMethod("GET");
                        gotData = true;
                    }
                    else if(requestType.equalsIgnoreCase("post")){
                        huc.setRequestMethod("POST");
                        huc.setDoOutput(true);
                        gotData = true;
                    }
                    else{
                        resultDict.putString("message", "Unsupported HTTP Method called");
                        return;
                    }

                    Obj headersObj = requestDict.findObj("headers");
                    if( headersObj != null){
                        DictIterator dItr = headersObj.getDictIterator();
                        while( dItr.hasNext()){
                            huc.setRequestProperty(dItr.key().getName(), dItr.value().getAsPDFText());
                            dItr.next();
                        }
                    }
                    Obj body = requestDict.findObj("body");
                    if( body != null){
                        byte[] bytes = body.getBuffer();
                        // Fixed-length streaming sends a Content-Length equal to the body size
                        // instead of buffering the whole body first. The request properties set
                        // above must be in place before getOutputStream opens the connection.
                        huc.setFixedLengthStreamingMode(bytes.length);
                        try (BufferedOutputStream os = new BufferedOutputStream(huc.getOutputStream())) {
                            os.write(bytes);
                            os.flush();
                        }
                    }
                /*
                 The following block waits for the data to become ready
                 */
                    {
                        int responseCode = huc.getResponseCode();
                        // Stream the headers back

                        resultDict.putNumber("status", responseCode);
                        Obj headers = resultDict.putDict("headers");
                        // The header map can hold a null key for the status line; getHeaderField
                        // with that key returns the last value, so each header name yields one
                        // string even when it repeats.
                        for(Map.Entry<String,List<String>> header : huc.getHeaderFields().entrySet()){
                            String key = header.getKey();
                            headers.putString(key, huc.getHeaderField(key));
                        }

                        // Stream the body back
                        if (gotData && (responseCode == 200 || responseCode == 206)) {
                            int contentLength = huc.getContentLength();
                            byte[] byteArray = null;
                            // With a known positive length the body is read into an exact-size
                            // buffer and readFully blocks until it is full; a length of zero or -1
                            // (unknown) falls back to reading the stream to its end.
                            if(contentLength > 0) {
                                byteArray = new byte[contentLength];
                                try (DataInputStream dis = new DataInputStream(huc.getInputStream())) {
                                    dis.readFully(byteArray);
                                }
                            }
                            else{
                                try (InputStream inStream = huc.getInputStream()) {
                                    byteArray = readStreamFully(inStream);
                                }
                            }

                            if(byteArray != null){
                                resultDict.putString("response_body", byteArray);
                                resultDict.putNumber("response_length", byteArray.length);
                            }
                        }
                    }
                } catch (IOException ex){
                    if(huc != null){
                        requestMessage = readStream(huc.getErrorStream());
                        Log.e("PDFNet", requestMessage);
                    }
                }
                catch(Exception ex){
                    requestMessage = ex.getMessage();
                    if (requestMessage != null) Log.e("PDFNet", requestMessage);
                }
                finally {
                    // Runs on every path, including the early returns, so the connection is always
                    // released.
                    if (huc != null) {
                        huc.disconnect();
                    }
                }

                // Kept separate from the main try so that a failure while writing the error into
                // the receiver is only logged and never leaves this method.
                try {
                    if (requestMessage != null && requestMessage.length() > 0) {
                        resultDict.putNumber("status", 400);
                        resultDict.putString("message", requestMessage);
                    }
                }catch(Exception ex){
                    String msg = ex.getMessage();
                    if(msg != null) Log.e("PDFNet", ex.getMessage() + "\n" + msg);
                }
            }
            return;
        }
    };

    /**
     * The listener interface for the asynchronous thumbnail generator.
     * When the required thumbnail is generated, the result is returned
     * to the user via the <code>onThumbReceived</code> callback.
     */
    public interface ThumbAsyncListener {
        /**
         * Callback invoked when a thumbnail request completes.
         * @param pageNum the page number of the requested thumbnail.
         * @param data the bitmap data.
         * @param width the bitmap width.
         * @param height the bitmap height.
         */
        void onThumbReceived(int pageNum, int[] data, int width, int height);
    }

    /**
     * The listener interface for receiving notification when a document
     * has been successfully loaded by the ViewCtrl.
     */
    public interface DocumentLoadListener {
        /**
         * Callback invoked when a document has been successfully loaded
         * by the ViewCtrl.
         */
        void onDocumentLoaded();
    }

    /**
     * The listener interface for receiving page change notifications.
     */
    public interface PageChangeListener {
        void onPageChange(int oldPageNum, int curPageNum, PageChangeState state);
    }

    /**
     * The enum state for all pages
     */
    public enum PageChangeState {
        /**
         * BEGIN and END mark the start and end of a page change. ONGOING and SILENT both carry 0,
         * so getValue alone cannot tell them apart.
         */
        BEGIN(-1),
        ONGOING(0),
        END(1),
        SILENT(0);

        private final int value;

        PageChangeState(int value){
            this.value = value;
        }

        public final int getValue(){
            return this.value;
        }
    }

    /**
     * The enum state for the conversion state
     */
    public enum ConversionState {
        /**
         * These integer values are what getValue reports, so they must stay distinct.
         */
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);

        private final int value;

        ConversionState(int value){
            this.value = value;
        }

        public final int getValue(){
            return this.value;
        }
    }

    private boolean doubleTapInProgress;

    private PointF mScrollPoint;

    private ExternalAnnotManager externalAnnotManager;

    // Gives direct access to the ViewGroup scroll implementation.
    private void superScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

}
