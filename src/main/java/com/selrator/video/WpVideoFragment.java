/*
 * A video fragment whose URL, title, subtitle URL and start position are stored in its arguments
 * bundle by newInstance. The arguments bundle is kept when the framework recreates the fragment,
 * unlike constructor fields. onCreate reads the URL back from that bundle. onCreateView inflates
 * fragment_video, and onViewCreated then keeps a reference to its video_layout_container.
 */
package com.selrator.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbeza.R;

public class WpVideoFragment extends Fragment {

    public ViewGroup videoLayoutContainer;

    /**
     * It is not advised to use constructors for fragment creations, they might be re-created at anytime without your knowledge.
     */
    public static WpVideoFragment newInstance(final int videoStartPosition, final String url, final String title, final String subtitlesUrl) {
        // The empty constructor is the one the framework calls when it recreates the fragment, so
        // every value travels in the arguments bundle.
        final WpVideoFragment fragment = new WpVideoFragment();
        final Bundle args = new Bundle();

        args.putString("ARG_VIDEO_URL", url);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_SUBTITLE", subtitlesUrl);
        // Stores the start position under ARG_PLAYED_TIME as given; CommonVideoActivity passes 0
        // when its intent has no start position.
        args.putInt("ARG_PLAYED_TIME", videoStartPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String videoUrl = args.getString("ARG_VIDEO_URL");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getActivity();

    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up only after inflation, so the field is null before onViewCreated runs.
        videoLayoutContainer = view.findViewById(R.id.video_layout_container);

    }
}
