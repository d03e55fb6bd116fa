/*
 * Stores text-to-speech data on disk for offline playing: each TTSData is written as Gson JSON to
 * a file named by its id, inside the TTSAudio folder held in fileDir. Save, remove and list
 * requests are queued on PSThreadManager. The queued lambda calls a static run method, which calls
 * the private do method on the same manager, and results reach the caller only through the
 * listener. isTTSAudioSaved is the one synchronous call. Errors are wrapped in a ContentException
 * and sent to ReaderManager.reportError.
 */
package com.sollario.reader_sdk.component.content;

import com.google.gson.Gson;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class PSTTSManager extends BaseManager implements ITTSManager {
    private static final String TAG = "PS_PSTTSManager";
    private String fileDir = null; // directory holding the saved TTS data

    /**
     * Create Manager
     */
    public PSTTSManager(IReaderManager readerManager){
        super(readerManager);
        // This only builds the path; the folder itself is created by doSaveTTSAudio via mkdirs.
        // Before the first save, isTTSAudioSaved returns false and listing delivers an empty list.
        fileDir = mApplication.getFilesDir()+"/TTSAudio";
    }

    @Override
    public boolean isTTSAudioSaved(String editionId) {
        try {
            if(fileDir!=null) {
                // Returns true only when a file named exactly editionId exists, because the id is
                // used directly as the file name. Errors are reported and treated as not saved.
                return new File(fileDir,editionId).exists();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return false;
    }

    /**
     * Get all saved tts for offline/download playing
     */
    @Override
    public List<TTSData> getAllSavedTTS(IContentManager.IContentListener<TTSDataList> listener) {
        try {
            // The work is queued under the name getAllSavedTTS. If queuing throws, the listener
            // gets failed instead of any content.
            PSThreadManager.getInstance().submit(() -> runGetAllSavedTTS(this, listener), "getAllSavedTTS");
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG));
            }
        }
        // Always returns null; the list arrives later through listener.deliverContent, so callers
        // must not rely on the return value.
        return null;
    }

    /**
     * Entry point used by the background task of getAllSavedTTS
     */
    public static void runGetAllSavedTTS(PSTTSManager psttsManager, IContentManager.IContentListener listener) {
        psttsManager.doGetAllSavedTTS(listener);
    }


    /**
     * Get all saved tts for offline/download playing
     */
    private void doGetAllSavedTTS(IContentManager.IContentListener listener) {
        try {
            if(fileDir!=null) {
                File directory = new File(fileDir);
                // listFiles returns null when the folder does not exist yet, and the check below
                // turns that into an empty list rather than an error.
                File[] files = directory.listFiles();
                List<TTSData> ttsFiles = new ArrayList<TTSData>();
                TTSData ttsData;
                if(files!=null && files.length>0) {
                    for (File file : files) {
                        // Each file is read and parsed inside its own try, so one unreadable or
                        // malformed file is reported and skipped while the rest still load. With
                        // three files and one bad, the list holds two.
                        try {
                            BufferedReader reader = new BufferedReader(new FileReader (file));
                            String         line = null;
                            StringBuilder  stringBuilder = new StringBuilder();
                            // Lines are rejoined with newlines before parsing, so Gson receives
                            // the whole multi-line JSON text.
                            String         ls = "\n";
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                                stringBuilder.append(ls);
                            }
                            ttsData = new Gson().fromJson(stringBuilder.toString(), TTSData.class);
                            // Gson yields null for an empty file, so such a file adds nothing to
                            // the list.
                            if(ttsData!=null) {
                                ttsFiles.add(ttsData);
                            }
                            reader.close();
                        } catch (Throwable t) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    }
                }

                // The list is built and delivered even when nothing was found, so an empty folder
                // reaches the listener as an empty list, not a failure.
                TTSDataList ttsDataList = new TTSDataList();
                ttsDataList.setTtsData(ttsFiles);

                if (listener != null) {
                    listener.deliverContent(ttsDataList);
                }

            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG));
            }
        }
    }

    /**
     * Remove saved tts for offline/download playing
     */
    @Override
    public void removeTTSAudio(String id, IContentManager.IContentListener<IContent> listener) {
        try {
            // Queued like the listing call. A queuing error is reported with reason EXCEPTION but
            // passed to the listener as FILE_NOT_FOUND.
            PSThreadManager.getInstance().submit(() -> runRemoveTTSAudio(this, id, listener), "removeTTSAudio");
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
            }
        }
    }

    /**
     * Remove saved tts for offline/download playing
     */
    public static void runRemoveTTSAudio(PSTTSManager psttsManager, String iD, IContentManager.IContentListener listener) {
        psttsManager.doRemoveTTSAudio(iD, listener);
    }

    /**
     * Remove saved tts for offline/download playing
     */
    private void doRemoveTTSAudio(String id, IContentManager.IContentListener listener) {
        try {
            if(fileDir!=null) {
                File file = new File(fileDir,id);
                // File.delete returns false both when no file has this id and when deletion fails,
                // and both cases reach the listener as FILE_NOT_FOUND. Success delivers null
                // content.
                boolean wasDeleted =file.delete();
                if (listener != null) {
                    if(wasDeleted) {
                        listener.deliverContent(null);
                    } else {
                        listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
                    }
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
            }
        }
    }

    /**
     * Save tts for offline/download playing
     */
    @Override
    public void saveTTSAudio(TTSData iD, IContentManager.IContentListener<IContent> listener) {
        try {
            PSThreadManager.getInstance().submit(() -> runSaveTTSAudio(this, iD, listener), "saveTTSAudio");
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Save tts for offline/download playing
     */
    public static void runSaveTTSAudio(PSTTSManager psttsManager, TTSData iD, IContentManager.IContentListener listener) {
        psttsManager.doSaveTTSAudio(iD, listener);
    }

    /**
     * Save tts for offline/download playing
     */
    private void doSaveTTSAudio(TTSData data, IContentManager.IContentListener listener) {
        try {
            Gson gson = new Gson();
            // The data is serialised before touching the disk. A null data still serialises, but
            // then throws at data.getId() below, which the catch turns into a failed callback.
            String jsonString = gson.toJson(data);

            if(fileDir!=null) {
                File file = new File(fileDir);
                // make sure filepath and all subdirectories exists
                file.mkdirs();
                String filePath = file.getPath();
                // The file name is the TTSData id, the same name isTTSAudioSaved and
                // doRemoveTTSAudio look up. Saving again with the same id replaces the earlier
                // file.
                File outputFile = new File(filePath,data.getId());
                // create an output file on disk if it doesn't exist
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                // FileWriter opens the file for overwriting, so older, longer content is truncated
                // rather than left trailing the new JSON.
                Writer output = new BufferedWriter(new FileWriter(outputFile));
                output.write(jsonString);
                output.close();
                if (listener != null) {
                    listener.deliverContent(null);
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            if (listener != null) {
                // Any error here, including a JSON or write failure, reaches the listener as
                // FILE_NOT_FOUND, while the report keeps reason EXCEPTION.
                listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
            }
        }
    }
}
