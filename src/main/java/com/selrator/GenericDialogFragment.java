package com.selrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbeza.R;

/**
 * A generic dialog fragment to represent common kind of dialogs. User of this
 * fragment needs to create an instance of it and attach it to a host activity
 * that implements {@link GenericDialogFragment.Interaction}.
 *
 */
public class GenericDialogFragment extends DialogFragment {

    /**
     * Base interaction for this fragment to communicate with outside.
     */
    public interface Interaction {
        /**
         * Gives control back to user of this dialog to manage
         * the action performed.
         *
         * @param requestCode action request code
         * @param action      action performed by the user
         */
        public void onDialogAction(final int requestCode, final String action);
    }

    /**
     * Type of the message to be shown using this dialog.
     */
    public enum MessageType {
        /**
         * Represents a confirmation type dialog to be show with some
         * message content and along with two custom action texts
         */
        CONFIRMATION,

        /**
         * Represents a progress type dialog to be shown while waiting
         * for some work or action to happen in background
         */
        PROGRESS,
    }

    /**
     * Bundle keys; they must match those written into the arguments when the dialog is created.
     */
    private static final String arg_request_code = "GenericDialogFragment.arg_action_req_code";
    private static final String arg_title = "GenericDialogFragment.arg_title";
    private static final String arg_msg = "GenericDialogFragment.arg_msg";
    private static final String arg_action_pos = "GenericDialogFragment.arg_action_pos";
    private static final String arg_action_neg = "GenericDialogFragment.arg_action_neg";
    private static final String arg_msg_type = "GenericDialogFragment.arg_msg_type";

    /**
     * Host that receives the dialog actions.
     */
    public Interaction listener;

    /**
     * Instantiate a Dialog and return it.
     */
    @Override
    public final Dialog onCreateDialog(final Bundle state) {
        // Arguments are required; without them the dialog cannot be built and this throws.
        final Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("No arguments to construct dialog! Use newInstance(...) to construct dialog.");
        }

        final Activity activity = getActivity();

        // Returns null when not attached to an activity.
        if (activity == null) {
            return null;
        }

        // The stored int is the enum ordinal, so reordering MessageType changes saved meaning; a
        // missing value means CONFIRMATION.
        final MessageType msgType = MessageType.values()[args.getInt(arg_msg_type, 0)];
        final Dialog dialog;

        if (msgType == MessageType.PROGRESS) {
            dialog = ProgressDialog.show(activity, null, null);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.progress_bar);
            dialog.setCanceledOnTouchOutside(false);
        } else if (msgType == MessageType.CONFIRMATION) {
            final String title = args.getString(arg_title);
            final String msg = args.getString(arg_msg);
            final String posAction = args.getString(arg_action_pos);
            final String negAction = args.getString(arg_action_neg);
            final int requestCode = args.getInt(arg_request_code);

            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                alertBuilder.setTitle(title);
            }
            if (!TextUtils.isEmpty(msg)) {
                alertBuilder.setMessage(msg);
            }

            if (!TextUtils.isEmpty(posAction)) {
                alertBuilder.setPositiveButton(posAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onDialogAction(requestCode, posAction);
                        }
                        dismiss();
                    }
                });
            }

            // A negative button is added when a negative text exists, or when neither text exists
            // so the dialog still has a way to close.
            if (!TextUtils.isEmpty(negAction) || ((TextUtils.isEmpty(posAction)) && (TextUtils.isEmpty(negAction)))) {
                String closeText = negAction;
                // Only with both texts empty does the button read "Close"; that text is also what
                // the listener receives.
                if((TextUtils.isEmpty(posAction)) && (TextUtils.isEmpty(closeText))){
                    closeText = "Close";
                }
                final String negativeAction = closeText;
                alertBuilder.setNegativeButton(negativeAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onDialogAction(requestCode, negativeAction);
                        }
                        dismiss();
                    }
                });
            }

            dialog = alertBuilder.create();
            // Outside touches are ignored so the user must pick a button.
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Both onAttach overloads are kept so the listener is set on every API level; a host not
     * implementing Interaction leaves it null.
     */
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Interaction) {
            listener = (Interaction) activity;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Interaction) {
            listener = (Interaction) activity;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so a detached dialog never calls back into its old host.
        listener = null;
    }
}
