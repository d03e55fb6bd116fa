/*
 * Fragment whose whole view is the inflated busy layout.
 */
package com.dorbeza.specialsection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbeza.R;

public class BusyFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.busy, container, false);
    }
}
