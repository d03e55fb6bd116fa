package com.dorbeza.content;

import com.config.AppConfig;
import com.dorbeza.LatApp;
import com.selrator.DefaultMenuFactory;

import rx.Observable;

/**
 * Overrides {@link #createMenu(int)} to pass the expanded items count from the app config.
 */
public class LatMenuFactory extends DefaultMenuFactory {

    public LatApp app;

    public LatMenuFactory(LatApp app) {
        super(app);
        this.app = app;
    }

    @Override
    public final Observable createMenu(int number1) {
        // The requested count is ignored; the expanded item count always comes from the sections
        // config.
        AppConfig appConfig = ((LatApp) app.getApplicationContext()).configManager.getAppConfig();
        int number2 = appConfig.getSections().getExpandedItemsCount();
        return super.createMenu(number2);
    }

}
