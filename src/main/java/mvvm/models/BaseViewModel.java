/*
 * Base view model tied to the Application; subclasses get the application's base Context from
 * getContext instead of holding an Activity.
 */
package mvvm.models;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    protected Context getContext() {
        return getApplication().getBaseContext();
    }
}
