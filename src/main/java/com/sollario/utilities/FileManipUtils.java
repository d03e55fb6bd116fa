/*
 * Static helpers for file I/O on Android. saveEdition writes an object with Java serialization
 * into the app's private files directory. readFileText reads a file by path and readAssetText
 * reads a bundled asset, both joining lines with '\n'. Each method first calls
 * ThreadUtils.assertNotUiThread but only prints the resulting exception, so main-thread calls
 * still proceed. Failures are never thrown to the caller except runtime errors in readAssetText:
 * saveEdition prints them and the readers return null.
 */
package com.sollario.utilities;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileManipUtils {

    /**
     * The file is written with Java serialization, so it reads back through an ObjectInputStream
     * such as DecompressibleInputStream, and an existing file of the same name is overwritten.
     */
    public static void saveEdition(Application application, Serializable edition, String filename){
        try{
            ThreadUtils.assertNotUiThread();
        }catch(Exception e){e.printStackTrace();}

        try {
            // getFileStreamPath resolves the name inside the app's private files directory, so the
            // name must not contain a path separator.
            File potentialTestEditionFile = application.getFileStreamPath(filename);

            try{
                ThreadUtils.assertNotUiThread();
            }catch(Exception e){e.printStackTrace();}
            try{
                FileOutputStream fileOut = new FileOutputStream(potentialTestEditionFile);
                ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
                objectOut.writeObject(edition);
                objectOut.flush();
                objectOut.close();
                fileOut.flush();
                fileOut.close();
            }catch(Exception e){e.printStackTrace();}

        }catch(Exception e){e.printStackTrace();}
    }
    /**
     * fileName is handed straight to FileInputStream, so it is a full path rather than a name
     * inside app storage.
     */
    public static String readFileText(String fileName){
        try{
            ThreadUtils.assertNotUiThread();
        }catch(Exception e){e.printStackTrace();}

        BufferedReader reader = null;
        try {
            StringBuilder buf=new StringBuilder();
            FileInputStream json = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(json));

            String str;
            boolean isFirst = true;
            // readLine strips line terminators, so a trailing newline is lost and "\r\n" becomes
            // "\n"; e.g. the lines "a" and "b" give "a\nb", and an empty file gives "" rather than
            // null.
            while ((str=reader.readLine()) != null) {
                if(isFirst){
                    isFirst = false;
                }else{
//                    Prepend with a newline when not the first line
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, and returns null
            // without printing anything.
            return null;
        } catch (Exception e) {
            // Other exceptions, such as a NullPointerException from a null fileName, are printed
            // and also return null.
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the wrapped stream, and a failure to close is
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Joins lines the same way as readFileText, but opens the file from the app's assets, with
     * fileName relative to the assets folder.
     */
    public static String readAssetText(Context context, String fileName){
        try{
            ThreadUtils.assertNotUiThread();
        }catch(Exception e){e.printStackTrace();}

        BufferedReader reader = null;
        try {
            StringBuilder buf=new StringBuilder();
            InputStream json = null;
            json = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(json));

            String str;
            boolean isFirst = true;
            while ((str=reader.readLine()) != null) {
                if(isFirst){
                    isFirst = false;
                }else{
//                    Prepend with a newline when not the first line
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            // Only IOException is caught here, so runtime exceptions reach the caller.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
