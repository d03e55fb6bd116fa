package editions;

import androidx.fragment.app.Fragment;

import com.sollario.CustomSollaRioEditionFragment;
import com.sollario.SollaRioEditionFragmentProcessor;
import com.sollario.psreadersdkcontainer.ui.fragment.tab.EditionTabArchive;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.readerui.component.model.PublicationModel;
import com.selrator.BaseMainActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-arg callback that pushes an edition list into the fragment's "editionsFragment" tab;
 * it does nothing unless the reader SDK is initialized.
 */
public final class EditionListLoader implements Function0 {
    public final String query;
    public final CustomSollaRioEditionFragment fragment;
    public final BaseMainActivity activity;
    public final ArrayList titles;
    public final ArrayList ids;

    /**
     * titles and ids are read pairwise by index, so ids must hold at least as many entries as
     * titles.
     */
    public EditionListLoader(SollaRioEditionFragmentProcessor processor, String query, CustomSollaRioEditionFragment fragment, BaseMainActivity activity,
                             ArrayList titles, ArrayList ids) {
        this.query = query;
        this.fragment = fragment;
        this.activity = activity;
        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public final Object invoke() {
        ArrayList titles = this.titles;
        ArrayList ids = this.ids;
        if (ReaderManagerInstance.getInstance().isInitialized()) {
            // Only an empty query rebuilds the list; any other query just re-pushes the fragment's
            // current publications.
            if (query.isEmpty()) {
                activity.getApplicationContext();
                ArrayList publications;
                try {
                    // Build replica publication models from the paired lists
                    publications = new ArrayList();

                    // If ids is shorter than titles, the get throws, the catch drops the partial
                    // list, and the publications keep their previous value.
                    for (int i = 0; i < titles.size(); ++i) {
                        publications.add(new PublicationModel((String) titles.get(i), (String) ids.get(i), "replica", 999, null, null));
                    }

                    publications.trimToSize();
                } catch (Throwable e) {
                    e.printStackTrace();
                    publications = null;
                }

                // A failed build leaves the publications untouched, so the tab is still refreshed with the last
                // good list.
                if (publications != null) {
                    fragment.setPublications(publications);
                }

                Fragment mainFragment = fragment.getChildFragmentManager().findFragmentByTag("editionsFragment");
                // Returns null or another type when the tab isn't attached yet; nothing is pushed
                // then.
                if (mainFragment instanceof EditionTabArchive) {
                    EditionTabArchive archive = (EditionTabArchive) mainFragment;
                    // The list must be set before reloadPublications() so it sees the new list.
                    archive.setPublications(fragment.getPublications());
                    archive.reloadPublications();
                }
            } else {
                Fragment mainFragment = fragment.getChildFragmentManager().findFragmentByTag("editionsFragment");
                if (mainFragment instanceof EditionTabArchive) {
                    EditionTabArchive archive = (EditionTabArchive) mainFragment;
                    archive.setPublications(fragment.getPublications());
                    archive.reloadPublications();
                }
            }
        }

        return null;
    }
}
