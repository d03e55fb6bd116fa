/*
 * A Kotlin callback, run with a loaded ConfigModel, that puts a prepared edition fragment into the
 * activity's content container. The flag given at construction chooses the path. True does a plain
 * replace. False does the replace with a named back stack entry. Both paths return null.
 */
package com.selrator;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.CustomSollaRioEditionFragment;
import com.sollario.configlib.model.ConfigModel;

import kotlin.jvm.functions.Function1;

public final class SollaRioConfigCallback implements Function1 {
    public final BaseMainActivity activity;
    /**
     * A boxed Boolean that is unboxed in invoke, so it must not be null by then.
     */
    public final Boolean addToBackStack;
    public final CustomSollaRioEditionFragment editionFragment;

    public SollaRioConfigCallback(BaseMainActivity baseMainActivity, Boolean bool, CustomSollaRioEditionFragment customSollaRioEditionFragment) {
        this.activity = baseMainActivity;
        this.addToBackStack = bool;
        this.editionFragment = customSollaRioEditionFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Passing anything other than a ConfigModel makes this cast throw ClassCastException.
        ConfigModel it = (ConfigModel) obj;
        final BaseMainActivity baseMainActivity = this.activity;
        FragmentManager supportFragmentManager = baseMainActivity.getSupportFragmentManager();
        boolean booleanValue = this.addToBackStack.booleanValue();
        CustomSollaRioEditionFragment customSollaRioEditionFragment = this.editionFragment;
        // The plain replace adds no back stack entry, so Back does not return to the content that
        // was replaced.
        if (booleanValue) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(baseMainActivity.contentContainer.getId(), customSollaRioEditionFragment, null);
            transaction.commit();
            return null;
        }
        BaseMainActivity.FragmentsBackStackListener fragmentsBackStackListener = baseMainActivity.backStackListener;
        fragmentsBackStackListener.enabled = fragmentsBackStackListener.enabled;
        FragmentTransaction transaction2 = supportFragmentManager.beginTransaction();
        // The false path records the replace under the "sollaRio" back stack name so back
        // navigation can return.
        transaction2.addToBackStack("sollaRio");
        transaction2.replace(baseMainActivity.contentContainer.getId(), customSollaRioEditionFragment, null);
        transaction2.commit();
        return null;
    }
}
