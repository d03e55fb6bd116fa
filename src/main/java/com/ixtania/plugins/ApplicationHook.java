/*
 * Contract for code that sets itself up against the BaseApplication in one install call.
 */
package com.ixtania.plugins;

import com.selrator.BaseApplication;

public interface ApplicationHook {

    void install(BaseApplication application);
}
