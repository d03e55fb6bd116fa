/*
 * Shows a grid of editions for one publication and lets the user pick a date for the request. On
 * each resume it enables itself as an action observer and calls loadCurrentPublication, which asks
 * the content manager for the publication with the current date string. The delivered editions are
 * merged into editions by updateEditions, and a posted ArchiveUpdateRunnable then binds the
 * adapter and sizes the grid. An OPEN_CUSTOM_VIEW action opens the date dialog, whose buttons
 * update calendar and reload. Tapping a cell opens its edition in the reader. Almost every method
 * catches Throwable and reports it as a ContentException instead of rethrowing.
 */
package com.sollario.psreadersdk.activity.archive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.sollario.psreadersdk.adapter.archive.PSArchiveAdapter;
import com.sollario.psreadersdk.widget.ItemOffsetDecoration;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PSArchiveActivity extends CustomToolbarActivity implements
        IActionListener {
    private static final String TAG = "PS_PSArchiveActivity";

    /**
     * Insertion index for new editions in updateEditions; 0 puts them at the front before the list
     * is re-sorted.
     */
    public static final int DEFAULT_INDEX = 0;

    public RecyclerView recyclerView;

    public PSArchiveAdapter adapter;
    /**
     * Passed to the adapter when it is first created; after the first delivery updateEditions
     * edits this list in place instead of replacing it.
     */
    public List<ReaderEdition> editions;
    /**
     * Built once by showDatePicker and reused for every later opening.
     */
    public AlertDialog dialog;
    public DatePicker datePicker;
    /**
     * Source of the date string sent with each publication request; the dialog's OK button writes
     * the picked fields into it.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Date filter in dd/MM/yy form; when null or empty, loadPublication fills it from calendar
     * before requesting.
     */
    public String date;

    /**
     * Publication currently shown; when empty, loadCurrentPublication falls back to the config
     * manager's unique id.
     */
    public String publicationId;

    /**
     * Values picked while the dialog is open and read by its buttons; -1 means not picked, so the
     * calendar keeps that field.
     */
    public int selectedYear = -1;
    public int selectedMonth = -1;
    public int selectedDay = -1;

    //region Lifecycle
    @Override
    public final int getLayout() {
        return R.layout.demo_archive_activity;
    }


    @Override
    public final void setupComponents() {
        super.setupComponents();
        try {
            // Registered once here. doPostOnResume enables it, onPause disables it and onDestroy
            // removes it, so actions arrive only while the screen is resumed.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void doPostOnResume(boolean loaded) {
        super.doPostOnResume(loaded);
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            // Runs on every resume, so the edition list is requested again each time the screen
            // returns to the front.
            loadCurrentPublication();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void onFirstLoad() {

    }

    @Override
    public final void onNavBarLoaded(boolean loaded) {

    }

    @Override
    public final void setupViews() {
        super.setupViews();
        try {
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new ItemOffsetDecoration(getResources().getDimensionPixelSize(com.sollario.reader_sdk.R.dimen.double_offset), getResources().getDimensionPixelSize(com.sollario.reader_sdk.R.dimen.quad_offset), false));
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void setupToolbar(boolean setup) {
        super.setupToolbar(setup);
        try {
            // Both bars take their settings from the archive section of the config through the
            // getters below.
            setupHeaderNavBar(getConfigHeaderNavBar(), false, true);
            setupFooterNavBar(getConfigFooterNavBar(), false, true);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Posted so the rebuild runs after the configuration change has been processed; mode 0
            // calls updateGridLayout, which does nothing until an adapter exists.
            recyclerView.post(new ArchiveUpdateRunnable(this, 0));
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void onPause() {
        try {
            // Disabled before super.onPause so no action is delivered to a paused screen.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        super.onPause();
    }

    @Override
    public final void onDestroy() {
        try {
            // Removed before super.onDestroy, matching the registration in setupComponents.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        super.onDestroy();
    }
    //endregion

    //region Action Listener
    @Override
    public final boolean handleAction(Action action) {
        // Returns true when the action is consumed. Any non-null action counts as handled,
        // including names not listed in the switch and an OPEN_CUSTOM_VIEW whose parameter is not
        // datePicker. It returns false only for a null action or when handling threw.
        try {
            if (action != null) {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                switch (actionName) {
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_CUSTOM_VIEW:
                        // The dialog opens, anchored to the toolbar, only when the CUSTOM_VIEW
                        // parameter is the string datePicker, compared ignoring case.
                        if (null != params && params.size() > 0) {
                            Object value = params.get(Action.ActionParam.CUSTOM_VIEW);
                            if (value instanceof String) {
                                if ("datePicker".equalsIgnoreCase((String) value)) {
                                    showDatePicker(mToolbar);
                                }
                            }
                        }
                        break;
                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(this, action);
                        return true;
                }
                return true;
            }

            return false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return false;
    }
    //endregion

    //region PreviewContent

    @Override
    public final void loadContent() {

    }

    @Override
    public final void onContentLoaded() {
        try {
            // Only hides the spinner; edition data arrives through the listener in loadPublication
            // instead.
            hideProgressBar();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void onContentUpdated() {

    }

    @Override
    public final void setupNavBarToggle(IConfigNavigationBar configNavigationBar) {

    }

    @Override
    public final IConfigNavigationBar getConfigFooterNavBar() {
        // Footer, header and settings are all read from the archive section of the config.
        return getConfig().getArchive().getFooter();
    }

    @Override
    public final IConfigNavigationBar getConfigHeaderNavBar() {
        return getConfig().getArchive().getHeader();
    }

    @Override
    public final PSConfigGenericViewSettings getConfigSettings() {
        return getConfig().getArchive().getSettings();
    }
    //endregion

    //region Private

    public final void updateGridLayout() {
        // Rebuilds the grid with a fresh GridLayoutManager and refreshes every cell; it does
        // nothing before bindAdapter has created the adapter. The column count comes from the
        // archive settings when above zero, otherwise from the archive_horizontal_count resource.
        // For example, a configured 3 gives three columns, while 0 or missing settings fall back
        // to the resource.
        try {
            if (adapter != null) {
                int columns = 0;
                PSConfig config = getConfig();
                if (config != null
                        && config.archive != null
                        && config.archive.settings != null
                        && config.archive.settings.columns > 0) {
                    columns = config.archive.settings.columns;
                }

                if (columns <= 0) {
                    columns = getResources().getInteger(R.integer.archive_horizontal_count);
                }

                GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
                recyclerView.setLayoutManager(layoutManager);

                adapter.notifyDataSetChanged();
            }

        } catch (Resources.NotFoundException e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Creates the adapter on the first call only and routes cell clicks to openEdition. It then
     * resizes the grid and reports loaded(false) to the inherited load callback. Later calls reuse
     * the existing adapter without passing it a list, and updateGridLayout then calls
     * notifyDataSetChanged.
     */
    public final void bindAdapter() {
        try {
            View.OnClickListener archiveListener = this::openEdition;
            List<ReaderEdition> previewList = editions;

            if (adapter == null) {
                adapter = new PSArchiveAdapter(previewList, archiveListener);
                recyclerView.setAdapter(adapter);
            }

            adapter = adapter;
            updateGridLayout();

            if (null != mContentLoadCallback) {
                mContentLoadCallback.loaded(false);
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public final void loadCurrentPublication() {
        // Uses the stored publication id, or the config manager's unique id if none is stored;
        // loadPublication then stores whichever id it was given.
        try {
            if (TextUtils.isEmpty(publicationId)) {
                String defaultPublication = ReaderManagerInstance.getInstance().getConfigManager().getUniqueId();
                loadPublication(defaultPublication);
            } else {
                loadPublication(publicationId);
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public final void loadPublication(String publication) {
        try {
            // Stored before the request so later resumes and date changes reload the same
            // publication.
            publicationId = publication;
            showProgressBar();

            IContentManager.IContentListener listener = new IContentManager.IContentListener() {
                @Override
                public void deliverContent(IContent content) {
                    // The delivered content is cast to ReaderPublication; a publication with an
                    // empty id counts as invalid and only hides the spinner and shows a toast.
                    ReaderPublication publication = (ReaderPublication) content;
                    try {
                        if (!TextUtils.isEmpty(publication.getId())) {
                            updateEditions(publication.getEditions());
                        } else {
                            hideProgressBar();
                            PSUtils.displayToast(PSArchiveActivity.this, "Invalid publication", Toast.LENGTH_LONG);
                        }
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }

                }

                @Override
                public void failed(ContentException exception) {
                    // Failures go to the inherited onContentException.
                    onContentException(exception);
                }
            };

            // Fills date from calendar on the first load, or after the dialog's clear button has
            // emptied it.
            if (TextUtils.isEmpty(date)) {
                formatDate();
            }

            // Sends the publication id, the downloaded flag and the current date string to the
            // content manager, which answers through the listener above.
            ContentOptions options = new ContentOptions();
            options.uniqueId = publication;
            options.downloaded = Boolean.TRUE;
            options.date = date;

            ReaderManagerInstance.getInstance().getContentManager().getPublication(options, listener);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    public final void updateEditions(List<ReaderEdition> updatedEditions) {
        // Merges a new edition list into the shown one. On the first delivery the list is taken as
        // is. Afterwards, editions missing from the new list are removed, new ones are added, and
        // after any change the list is sorted and reversed. For example, shown [A,B,C] with
        // delivered [B,C,D] removes A, adds D, then sorts. A non-empty result is bound through
        // mUiHandler; an empty or null one hides the spinner and shows a toast.
        try {

            //Compare
            if (this.editions != null
                    && updatedEditions != null) {
                List<ReaderEdition> deletedEditions = new ArrayList<>();
                // Keys are only positions and just containsValue is used, so membership depends on
                // ReaderEdition equality.
                Map<Integer, ReaderEdition> updateMap = new ArrayMap<>();


                int updateSize = updatedEditions.size();
                for (int i = 0; i < updateSize; i++) {
                    updateMap.put(i, updatedEditions.get(i));
                }

                int archiveSize = editions.size();

                for (int i = 0; i < archiveSize; i++) {
                    ReaderEdition archiveEdition = editions.get(i);
                    if (updateMap.containsValue(archiveEdition)) {
                        // Editions already shown are removed from the list passed in, leaving only
                        // additions in it; the caller's list is changed.
                        updatedEditions.remove(archiveEdition);
                    } else {
                        deletedEditions.add(archiveEdition);
                    }
                }
                boolean dataUpdated = false;
                //remove deleted
                for (ReaderEdition deletedEdition : deletedEditions) {
                    editions.remove(deletedEdition);
                    dataUpdated = true;
                }

                //add additions
                for (ReaderEdition additionEdition : updatedEditions) {
                    // Each addition goes to index 0; the sort below fixes the final order whenever
                    // anything was added.
                    editions.add(DEFAULT_INDEX, additionEdition);
                    dataUpdated = true;
                }

                //re-sort if needed
                if (dataUpdated) {
                    // Ascending sort followed by reverse, so the greatest edition by natural order
                    // comes first.
                    Collections.sort(editions);
                    Collections.reverse(editions);
                }

            } else {
                // Taken on the first delivery, or whenever either list is null; a null delivery
                // sets editions to null and leads to the no-editions branch.
                editions = updatedEditions;
            }

            if (editions != null && editions.size() > 0) {
                // Mode 1 runs bindAdapter.
                mUiHandler.post(new ArchiveUpdateRunnable(this, 1));
            } else {
                hideProgressBar();
                PSUtils.displayToast(this, "No editions", Toast.LENGTH_LONG);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Writes calendar's current time into date as zero-padded day, month and two-digit year
     * separated by slashes; the fixed English locale keeps the output independent of the device
     * locale.
     */
    public final void formatDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            String formattedDate = sdf.format(calendar.getTime());

            // Assigned only when the text differs, ignoring case; for this all-digit form that
            // means any difference.
            if (!formattedDate.equalsIgnoreCase(date)) {
                date = formattedDate;
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public final void showDatePicker(View anchor) {
        // Builds the dialog on the first call only, so the picker's start date and the buttons are
        // fixed then; later calls only show the same dialog. anchor supplies the context for both
        // the builder and the inflater.
        try {
            if (null == dialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext());

                if (null == datePicker) {
                    LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    datePicker = (DatePicker) inflater.inflate(R.layout.dialog_datepicker, null);
                }

                // Starts the picker at calendar's year, month plus one and day, and routes date
                // changes to ArchiveDateListener in mode 0.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), new ArchiveDateListener(this, 0));
                // Dates after the current moment cannot be chosen.
                datePicker.setMaxDate(System.currentTimeMillis());
                // hide the day column so only month and year can be picked
                View hideDay = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                if (null != hideDay) {
                    hideDay.setVisibility(View.GONE);
                }
                builder.setView(datePicker);

                // Cancel uses ArchiveDialogClickListener mode 0; clear and OK use
                // DatePickerClickListener modes 0 and 1, which reset or apply the picked values.
                builder.setNegativeButton(getString(com.soldebex.pdf.tools.R.string.cancel), new ArchiveDialogClickListener(0));
                builder.setNeutralButton(getString(com.soldebex.pdf.tools.R.string.clear), new DatePickerClickListener(this, 0));
                builder.setPositiveButton(getString(com.soldebex.pdf.tools.R.string.ok), new DatePickerClickListener(this, 1));
                dialog = builder.create();
            }

            dialog.show();

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }
    //endregion

    //region Public Methods

    public final void openEdition(View targetView) {
        // Opens the tapped cell's edition in the reader. The position comes from the view's
        // tag_metaPosition tag, and a tag that is not an Integer does nothing. The reader loads
        // only when this screen was opened from the reader or the SDK uses a single reader
        // instance; otherwise the tap is ignored. The spinner shown here is hidden on both success
        // and failure.
        try {
            Object metaObject = targetView.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition);
            if (metaObject instanceof Integer) {
                int position = (Integer) metaObject;
                // The position indexes editions directly, so it must follow the same order as the
                // adapter's cells.
                ReaderEdition edition = editions.get(position);

                if (mWasLoadedFromReader || ReaderManagerInstance.getInstance().getUseSingleReaderInstance()) {
                    showProgressBar();
                    ContentOptions options = new ContentOptions();
                    // The reader is placed into the reader_fragment_target container.
                    options.layoutId = com.sollario.reader_sdk.R.id.reader_fragment_target;

                    ReaderManagerInstance.getInstance().loadReader(this, edition, options, new ReaderLoadListener() {
                        @Override
                        public void loaded() {
                            hideProgressBar();
                        }

                        @Override
                        public void failed(ContentException exception) {
                            hideProgressBar();
                            onContentException(exception);
                        }
                    });

                }
            }
        } catch (Throwable e) {
            // Reporting is itself wrapped, so an error raised while reporting is reported once
            // more instead of leaving the click handler.
            try {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }


    //endregion
}
