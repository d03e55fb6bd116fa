/*
 * Settings screen for automatic deletion of editions. A button opens a radio-button dialog of
 * purge delays, and confirming it stores the chosen interval in the auto-cleaner. For a finite
 * delay, a second dialog then offers to clear at once, unless the user earlier ticked its "don't
 * show again" box, which is kept in private shared preferences. Dialog buttons reach the private
 * handlers through EditionsDialogClickListener and the static forwarding methods at the end. Every
 * method catches any Throwable and reports it as a ContentException tagged with the class name
 * instead of throwing.
 */
package com.sollario.reader_sdk.fragment.automation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.BaseFragment;

import org.jetbrains.annotations.NotNull;

public class Fragment_Setting_ForceDeleteEditions extends BaseFragment {
    private static final String TAG = Fragment_Setting_ForceDeleteEditions.class.getSimpleName();
    /**
     * Labels read from the options resource each time the options dialog opens; their array
     * positions become the radio tags.
     */
    protected String[] delayOptions;
    /**
     * Selected delay position, shared across both dialogs: 0, 1 and 2 mean 3, 7 and 30 days and 3
     * means never, as mapped in applyForceClearOption; promptUserToClearNow also uses it to index
     * forceClear_intValues.
     */
    protected int mForceClearOption;
    protected TextView mDescription;
    protected Button mDelayButton;
    /**
     * Indeterminate dialog shown while cleanUp runs; finishClearNow dismisses it.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Assigned only when promptUserToClearNow inflates its dialog, so setDontShow depends on that
     * dialog having been built first.
     */
    protected CheckBox mDontShowThisAgain;

    /**
     * Private preferences file and boolean key that record the choice to skip the clear-now
     * prompt; hasDontShowBeenSet reads the same pair with a default of false.
     */
    protected static final String FILE_DONTSHOW = "dontShowPrompts";
    protected static final String PREFS_DONTSHOW_CLEARNOW = "dontShowClearNow";

    @Override
    public int getLayout() {
        return R.layout.fragment_setting_forcecleareditions;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up only if the base class returned one; otherwise the fields stay
        // null, which onActivityCreated guards against.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            try{
                mDescription = (TextView) view.findViewById(R.id.settings_description);
                mDelayButton = (Button) view.findViewById(R.id.forceClear_delayButton);
            }catch (Throwable e){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Null when the lookup in onCreateView did not run or failed, in which case the screen
            // has no way to open the options.
            if (mDelayButton != null)
                mDelayButton.setOnClickListener(v -> openClearOptions(v));
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Asks whether to delete now under the newly chosen delay; skipped entirely once the stored
     * don't-show flag is true.
     */
    public void promptUserToClearNow() {
        try {
            if (!hasDontShowBeenSet()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogLayout = inflater.inflate(R.layout.dialog_donotshowagain, null, false);
                mDontShowThisAgain = dialogLayout.findViewById(R.id.dontShowThisAgain);

                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setTitle(R.string.forceClear_clearNow_title);

                // Reads the day count at the selected position, e.g. option 1 takes the second
                // entry, and substitutes it for the {DAYS} placeholder. Only reached for options 0
                // to 2, so the never option is not looked up here.
                int days = getResources().getIntArray(R.array.forceClear_intValues)[mForceClearOption];
                String message = getString(R.string.forceClear_clearNow_message).replace("{DAYS}", Integer.toString(days));
                dialogBuilder.setMessage(message);

                // Cancel keeps the editions and OK clears them now; both first persist the
                // checkbox if it is ticked.
                dialogBuilder.setNegativeButton(android.R.string.cancel, new EditionsDialogClickListener(this,1));
                dialogBuilder.setPositiveButton(android.R.string.ok, new EditionsDialogClickListener(this,2));
                dialogBuilder.show();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Writes synchronously with commit and only ever sets the flag to true; nothing here resets
     * it.
     */
    public void setDontShow() {
        try {
            if (mDontShowThisAgain.isChecked()) {
                getActivity().getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE).edit().putBoolean(PREFS_DONTSHOW_CLEARNOW, true).commit();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Returns false when the preference is missing or reading it fails, so the prompt is shown by
     * default.
     */
    public boolean hasDontShowBeenSet() {
        try {
            SharedPreferences mPrefs = getActivity().getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE);
            if (mPrefs.getBoolean(PREFS_DONTSHOW_CLEARNOW, false)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return false;
    }

    /**
     * Builds the delay dialog in code: one radio button per string in the options array, inside a
     * RadioGroup wrapped in a LinearLayout. Nothing is shown when the array is empty.
     */
    public void showForceClearOptions() {
        try {
            delayOptions = getResources().getStringArray(R.array.forceClear_delayOptions);

            int optionsCount = delayOptions.length;
            if (optionsCount > 0) {
                int height = getResources().getDimensionPixelSize(R.dimen.options_height);

                LinearLayout mainLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mainLayout.setLayoutParams(mainParams);

                RadioGroup radioGroup = new RadioGroup(getActivity());
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                mainLayout.addView(radioGroup);

                int side = getResources().getDimensionPixelSize(R.dimen.options_margin);
                int topBottom = getResources().getDimensionPixelSize(R.dimen.options_halfMargin);

                LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The group gets twice the side margin, while each button gets one side margin
                // plus matching padding.
                radioGroupParams.leftMargin = radioGroupParams.rightMargin = side * 2;
                radioGroup.setLayoutParams(radioGroupParams);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(mainLayout);
                builder.setMessage(R.string.forceClear_dialog_message);

                // Cancel only closes the dialog, so radio changes update mForceClearOption but
                // never reach the auto-cleaner.
                builder.setNegativeButton(android.R.string.cancel, Fragment_Setting_ForceDeleteEditions::dismissDialog);
                builder.setPositiveButton(android.R.string.ok, new EditionsDialogClickListener(this,0));


                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                buttonParams.leftMargin = side;
                buttonParams.rightMargin = side;

                // Registered before the buttons are added and before the initial check, so the
                // programmatic check below also passes through storeForceClearOption.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> storeForceClearOption(group, checkedId));

                for (int i = 0; i < optionsCount; i++) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setTransformationMethod(null);
                    radioButton.setLayoutParams(buttonParams);
                    radioButton.setGravity(Gravity.CENTER_VERTICAL);
                    radioButton.setPadding(side, topBottom, side, topBottom);
                    // The tag holds the array position, which storeForceClearOption copies into
                    // mForceClearOption; the array order must therefore follow the 3, 7, 30, never
                    // mapping used when applying.
                    radioButton.setTag(i);
                    radioButton.setText(delayOptions[i]);
                    radioGroup.addView(radioButton);
                }

                // Maps the stored interval in days back to a radio position, e.g. 7 gives 1; any
                // value other than 3, 7 or 30 selects position 3, never.
                int currentSettings = ReaderManagerInstance.getInstance().getAutoCleaner().getSelectedInterval();
                switch (currentSettings) {
                    case 3:
                        mForceClearOption = 0;
                        break;
                    case 7:
                        mForceClearOption = 1;
                        break;
                    case 30:
                        mForceClearOption = 2;
                        break;
                    default:
                        mForceClearOption = 3;
                        break;
                }
                // Needs mForceClearOption + 1 radio buttons, so the options array must hold four
                // entries to cover the never case.
                radioGroup.check(radioGroup.getChildAt(mForceClearOption).getId());

                builder.show();
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    private void storeForceClearOption(RadioGroup group, int checkedId) {
        try {
            View radioButton = group.findViewById(checkedId);
            // The tag is the Integer position set when the button was created.
            mForceClearOption = (Integer) radioButton.getTag();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * The progress dialog is shown before cleanUp starts and is closed by finishClearNow through
     * the callback.
     */
    public void clearNow() {
        try {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.forceClear_deletingEditions));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();

            ReaderManagerInstance.getInstance().getAutoCleaner().cleanUp(this::finishClearNow);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    private void applyForceClearOption(DialogInterface dialog, int which) {
        try {
            // Save new selection
            switch (mForceClearOption) {
                case 0://3 Days
                    ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 3, false, null);
                    break;
                case 1://7 Days
                    ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 7, false, null);
                    break;
                case 2://30 Days
                    ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 30, false, null);
                    break;
                default://Never
                    // Never disables purging, with the first argument false and -1 as the day
                    // count.
                    ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(false, -1, false, null);
                    break;
            }

            // The clear-now prompt is offered only for a finite delay, and it is built before this
            // options dialog is dismissed.
            if (mForceClearOption != 3) {
                promptUserToClearNow();
            }

            dialog.dismiss();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Also serves as the options dialog's Cancel handler through a method reference.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        try{
        dialog.dismiss();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * The result value is not inspected; only the progress dialog is closed.
     */
    private void finishClearNow(Boolean result) {
        try{
            // Null if clearNow never ran or failed before creating the dialog.
            if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    private void openClearOptions(View view) {
        try{
            showForceClearOptions();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    private void keepEditions(DialogInterface dialog, int which) {
        try{
            setDontShow();
        dialog.dismiss();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * The don't-show choice is saved before clearing starts, and the prompt is dismissed after
     * cleanUp has been handed the callback.
     */
    private void confirmClearNow(DialogInterface dialog, int which) {
        try{
            setDontShow();
            clearNow();
            dialog.dismiss();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    // Static entry points used by the listener and callback classes
    public static void onForceClearOptionConfirmed(Fragment_Setting_ForceDeleteEditions editions, DialogInterface dialog, int which) {
        // Forwards the options dialog's OK to applyForceClearOption on the given fragment
        // instance.
        editions.applyForceClearOption(dialog, which);
    }

    public static void onKeepEditionsClicked(Fragment_Setting_ForceDeleteEditions editions, DialogInterface dialog, int which) {
        editions.keepEditions(dialog, which);
    }

    public static void onClearNowConfirmed(Fragment_Setting_ForceDeleteEditions editions, DialogInterface dialog, int which) {
        editions.confirmClearNow(dialog, which);
    }

    /**
     * Same effect as dismissDialog: closes the dialog without touching the auto-cleaner.
     */
    public static void onClearOptionsCancelled(DialogInterface dialog, int which) {
        dismissDialog(dialog, which);
    }

    public static void onClearNowFinished(Fragment_Setting_ForceDeleteEditions editions, Boolean result) {
        // Lets a completion callback outside the instance close the progress dialog.
        editions.finishClearNow(result);
    }
}
