/*
 * Declares a getter and setter pair for each of ten screen classes. The classes are typed as
 * Class<?>, so nothing here restricts them to activities or fragments.
 */
package com.sollario.reader_sdk.component.misc;

/**
 * Which activity and fragment classes the reader opens for each screen. Apps replace entries
 * with their own subclasses.
 */
public interface IClassManager {
    Class<?> getReaderActivityClass();

    void setReaderActivityClass(Class<?> clazz);

    Class<?> getReaderClass();

    void setReaderClass(Class<?> clazz);

    Class<?> getPopupsClass();

    void setPopupsClass(Class<?> clazz);

    Class<?> getSavedPopupsClass();

    void setSavedPopupsClass(Class<?> clazz);

    Class<?> getPopupActivityClass();

    void setPopupActivityClass(Class<?> clazz);

    Class<?> getBookmarksClass();

    void setBookmarksClass(Class<?> clazz);

    Class<?> getDownloadsClass();

    void setDownloadsClass(Class<?> clazz);

    Class<?> getSearchClass();

    void setSearchClass(Class<?> clazz);

    Class<?> getArchiveClass();

    void setArchiveClass(Class<?> clazz);

    Class<?> getPageBrowserClass();

    void setPageBrowserClass(Class<?> clazz);

}
