/*
 * Application contract exposing the main controller and the config manager.
 */
package com.selrator;

import com.selrator.config.IConfigManager;

public interface IMainApp {

    public MainAppController getMainAppController();
    IConfigManager getConfigManager();
}
