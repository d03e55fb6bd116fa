/*
 * Base for the child screens hosted by Authorization: the host reads the getters here to fill its
 * header, action link and social panel, and children call switchView to send it a STATE_TRANSITION
 * message. The defaults mean no action link, a visible social panel, and no social text or icon
 * (-1).
 */
package com.news.ui.fragments.auth;

import android.view.View;

import com.lorsavan.annotations.OnClick;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.locator.ServiceLocator;

public abstract class IdentityFragment
        extends BaseFragment<IdentityFragment> {

    protected AuthFlow authentication;
    private View input;

    @OnClick(R.id.forgot_password) private void lostPassword() {
        dispatch("Log-in/Register", "Item Selected", "Forgot Password");
        switchView(Authorization.Type.LOST_PASSWORD);
    }

    /**
     * -1 means no action text; the host reads it only when hasAction returns true.
     */
    protected int getActionText() {
        return -1;
    }
    protected Authorization.Type getActionTransitionState() {
        return Authorization.Type.DONE;
    }
    protected abstract String getCaption();
    protected abstract String getInstructions();

    @SuppressWarnings("SameReturnValue")
    protected int getSocialDescription() {
        return -1;
    }

    @SuppressWarnings("SameReturnValue")
    protected int getSocialIcon() {
        return -1;
    }

    protected boolean hasAction() {
        return false;
    }

    protected boolean isSocialAvailable() {
        return true;
    }

    /**
     * Reads strings through the application context, so it does not depend on this fragment being
     * attached; the host calls getCaption on a child it has only just created.
     */
    public String obtainString(final int id) {
        return NewsApplication.instance().getApplicationContext().getString(id);
    }

    @Override
    protected View onCreate(final View view) {
        super.onCreate(view);
        authentication = ServiceLocator.bind(AuthFlow.class);
        return view;
    }

    protected void setInput(final View view) {
        input = view;
    }

    /**
     * Does nothing until a subclass has called setInput.
     */
    protected void setInputVisibility(final boolean visible) {
        if (input == null) {
            return;
        }

        input.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the target Type to the registered receiver, normally the Authorization host, which
     * then calls setType.
     */
    protected void switchView(final Authorization.Type type) {
        send(new Arguments(Authorization.STATE_TRANSITION).attach(type));
    }
}
