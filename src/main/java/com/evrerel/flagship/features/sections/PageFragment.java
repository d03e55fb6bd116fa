package com.evrerel.flagship.features.sections;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that fill one page of the main screen (section pager, single section).
 */
public abstract class PageFragment extends Fragment {
}
