/*
 * Holds the data a news screen's menu and header observe, and sends analytics events when the menu
 * or a section is picked. The constructor reads the consumer API from the shared configuration
 * once. refresh must then be called to post the section list, title and logo id into the LiveData
 * fields, whose getters hand out the mutable holders themselves. Both selection handlers send the
 * section path as the event label.
 */
package mvvm.models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.stories.Common;

import java.util.List;

public final class NewsModel extends BaseViewModel {

    private static final String CATEGORY = "Bottom Menu (Home)";
    private static final String ITEM_SELECTED = "Item Selected";
    private static final String LABEL = "Section Dropdown";

    private final MutableLiveData<List<Section>> sections = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<Integer> logoId = new MutableLiveData<>();

    private ConsumerApi api;

    // Constructors.

    public NewsModel(@NonNull Application application) {
        super(application);

        {
            // Looked up once here; if the configuration is missing, api stays null and refresh
            // never posts sections.
            Configuration configuration = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
            if (configuration != null) {
                this.api = configuration.getConsumerApi();
            }
        }
    }

    // Properties.

    public MutableLiveData<Integer> getLogoId() {
        return logoId;
    }

    public MutableLiveData<List<Section>> getSections() {
        return sections;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    // Public methods.

    public void onMenuOpen() {
        // Sends the fixed category, action and label constants as one analytics event each time
        // the menu opens.
        Common.dispatch(CATEGORY, ITEM_SELECTED, LABEL);
    }

    public void onSectionSelected(Section selectedSection) {
        // A null section or a null path sends nothing, so every event sent carries a label.
        if (selectedSection != null) {
            String label = selectedSection.getPath();
            if (label != null) {
                Common.dispatch("Section Menu", "Item Selected", label);
            }
        }
    }

    public void onSubsectionSelected(Section selectedSection) {
        if (selectedSection != null) {
            String label = selectedSection.getPath();
            if (label != null) {
                Common.dispatch("Section Menu", "Item Selected", label);
            }
        }
    }

    public void refresh() {
        if (api != null) {
            sections.postValue(api.getSections());
        }

        boolean isTablet = getApplication().getResources().getBoolean(R.bool.isTablet);
        // Tablet: app name as title and a null logo id. Phone: empty title and the logo drawable
        // id.
        title.postValue(isTablet ? getApplication().getString(R.string.app_name) : "");
        logoId.postValue(isTablet ? null : R.drawable.logo);
    }
}
