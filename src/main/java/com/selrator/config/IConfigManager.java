package com.selrator.config;

/**
 * The older program's configuration as the application hands it out (IMainApp.getConfigManager()):
 * the bundled app config and the section, menu, settings and topic trees loaded from the URLs it
 * names. Each tree is null until it has been loaded.
 */
public interface IConfigManager {

    /**
     * Comes from the bundled config, so it doesn't wait for any tree to load.
     */
    AppConfig getAppConfig();

    SiteServiceConfig getSectionsBarConfig();

    SiteServiceConfig getSiteServiceConfig();

    SiteServiceConfig getSectionsMenuConfig();

    SettingsConfig getSettingsConfig();

    YourNewsTopicsConfig getYourNewsTopicsConfig();

    /** The site's sections (site service tree, else the sections menu); empty before either loads. */
    java.util.List<Section> getSections();
}
