/*
 * Holds the content shown by a fragment together with its id, page type and progress bar.
 * setupArguments, which BaseFragment calls from onCreateView, fills these from the argument bundle
 * and resets the first-load flag when the content or id changes; update does the same for content
 * pushed in later. The id and page type survive recreation through saved state, tagged with the
 * class name so that only the same class reads them back. loadCompleted hides the progress bar
 * that setupViews showed and clears the first-load flag.
 */
package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.fragment.content.IContentFragment;

public abstract class BaseContentFragment<T extends IContent> extends BaseFragment implements IContentFragment<T> {

    private static final String TAG = "PS_BaseContentFragment";

    protected String mContentId;
    public T mContent;
    protected String mPageType;
    protected ProgressBar mProgressBar;

    public abstract boolean decrypt();

    public IContent getContent() {
        return mContent;
    }

    public String getContentId() {
        return mContentId;
    }

    /**
     * Prefers the loaded content's id, then the stored id; with neither it logs and returns null.
     * After onDestroyView clears mContent, the stored id is what is returned.
     */
    public String getItemId() {
        if (mContent != null){
            return mContent.getId();
        }else if(mContentId != null){
            return mContentId;
        }else{
            Log.e(TAG, "missing itemId");
        }
        return null;
    }

    public String getPageType() {
        return mPageType;
    }

    /**
     * Clearing the arguments means the next onCreateView passes null to setupArguments, which then
     * keeps the current fields instead of reapplying the original bundle. The usable() check keeps
     * setArguments from running after state is saved, where an added androidx Fragment rejects it.
     */
    public void loadCompleted(){
        if(usable()){
            setArguments(null);
            showHideView(mProgressBar, View.GONE);
        }
        // The first-load flag is cleared even when the fragment is not usable.
        if(mIsFirstLoad)
            mIsFirstLoad = false;
    }

    /**
     * Override this method to load any requirements for the content within this fragment
     */
    @Override
    public void loadContent(){

    }

    @Override
    public void onDestroy() {
        mProgressBar = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContent = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            outState.putString("arg_fragment_type",  this.getClass().getCanonicalName());
            outState.putString("arg_contentId", mContentId);
            outState.putString("arg_page_type", mPageType);
        }catch(Throwable e){
            ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            try{
                String classType = savedInstanceState.getString("arg_fragment_type");
                // A bundle saved by a different class leaves the id and page type untouched.
                if(this.getClass().getCanonicalName().equals(classType)) {
                    mContentId = savedInstanceState.getString("arg_contentId");
                    mPageType = savedInstanceState.getString("arg_page_type");
                }
            }catch(Throwable e){
                ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
    }

    @Override
    public void setupArguments(Bundle args){
        if(args != null){
            try{
                boolean contentChanged = false;
                IContent content = (IContent) args.getParcelable("arg_content");
                // A content object that differs by equals replaces the current one; its id is
                // copied only when no id is stored yet.
                if(content != null && !content.equals(mContent)){
                    contentChanged = true;
                    mContent = (T) content;
                    if (TextUtils.isEmpty(mContentId))
                        mContentId = mContent.getId();
                }
                String contentId = args.getString("arg_contentId");
                // True when the new id is non-empty and either no id is stored or the two differ
                // ignoring case: with "abc" stored, a new "ABC" changes nothing, while a new "xyz"
                // replaces it and marks a change.
                if(!TextUtils.isEmpty(contentId) && !(!TextUtils.isEmpty(mContentId) && contentId.equalsIgnoreCase(mContentId))) {
                    contentChanged = true;
                    mContentId = contentId;
                }
                // resetFirstLoad runs only when the flag is already false, so a change on a
                // fragment still on its first load leaves the flag as it is.
                if(contentChanged && !isFirstLoad())
                    resetFirstLoad();
                String pageType = args.getString("arg_page_type");
                // Any bundle without a page type sets "normal", replacing an earlier page type.
                if(!TextUtils.isEmpty(pageType))
                    mPageType = pageType;
                else
                    mPageType = "normal";
            }catch(Throwable e){
                ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
    }

    @Override
    public void setupViews(View parent){
        super.setupViews(parent);
        if(parent != null){
            try{
                // Find the progress bar
                mProgressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
                if(mProgressBar != null){
                    showHideView(mProgressBar, View.VISIBLE);
                }
            }catch(Exception e){
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    public boolean update(T newContent){
        // newContent must be non-null because equals is called on it; after a change, getItemId
        // returns the new content's id, which becomes the stored id.
        boolean hasChanged = !newContent.equals(mContent);
        /**
         * If the content has changed, update it and reset the first load
         */
        if(hasChanged){
            mContent = newContent;
            mContentId = getItemId();
            resetFirstLoad();
        }
        return hasChanged;
    }
}
