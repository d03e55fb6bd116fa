/*
 * Keeps the fragment registered as an action observer with the action manager from
 * ReaderManagerInstance for its whole life. The observer is added after creation once the reader
 * manager confirms startup. It is enabled on resume or when the fragment becomes visible, and
 * disabled on pause or when it is hidden. It is removed when the view or the fragment is
 * destroyed, and isDestroyCalled stops late startup callbacks from adding it again. Incoming
 * actions reach handleAction, which acts only on NOT_SUPPORTED, and every failure is wrapped in a
 * ContentException and reported instead of thrown.
 */
package com.sollario.reader_sdk.fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;

public abstract class ActionContentFragment<T extends IContent> extends BaseContentFragment<T> implements
		IActionListener {

	private static final String TAG = ActionContentFragment.class.getSimpleName();
	/**
	 * Set only in onDestroy and never cleared; doPostOnCreate and doOnPostResume check it, so
	 * nothing is registered once destruction has begun.
	 */
	protected boolean isDestroyCalled;

	@Override
	public void doOnPostResume(boolean verdict) {
		super.doOnPostResume(verdict);
		try{
			// Only a fragment that reports itself visible is enabled here; a hidden one stays
			// disabled until setUserVisibleHint(true) enables it.
			if(!isDestroyCalled && getUserVisibleHint()) {
				IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
				if (actionManager != null)
					actionManager.enableObserver(this);
			}
		}catch(Throwable e){
			ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
	}

	@Override
	public void doPostOnCreate(boolean verdict) {
		super.doPostOnCreate(verdict);
		try {
			// When the fragment is not added or is already destroyed, no observer is added and
			// only a stack trace is printed.
			if (isAdded() && !isDestroyCalled) {
				IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
				if (actionManager != null)
					actionManager.addObserver(this);
			}else
				new Exception("OnDestroyAlreadyCalled").printStackTrace();
		}catch(Throwable e){
			ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
	}

	@Override
	public boolean handleAction(Action action) {
		if(action!=null){
			try{
				Action.ActionName name = action.getName();
				action.getParams();

				// Only NOT_SUPPORTED is handled; any other name, like a null action, ends in a
				// return of false.
				switch (name){
					case NOT_SUPPORTED:
						// The action counts as handled only when the fragment is usable (added,
						// attached, not removing, state not saved); otherwise false is returned
						// and nothing is shown.
						boolean isResumed = usable();
						if(isResumed) {
							ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getActivity(), action);
						}
						return isResumed;
				}
			}catch(Throwable e){
				ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				ce.setInternalException(e);
				ReaderManager.reportError(ce);
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		try{
			// The flag is set before removal so that a startup verdict arriving after this point
			// cannot add the observer back.
			isDestroyCalled = true;
			IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
			if(actionManager != null){
				actionManager.removeObserver(this);
			}
		}catch (Throwable e){
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		try{
			IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
			if(actionManager != null){
				actionManager.removeObserver(this);
			}
		}catch (Throwable e){
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		try{
			IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
			if(actionManager != null){
				actionManager.disableObserver(this);
			}
		}catch(Throwable e){
			ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
		super.onPause();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try{
			IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
			if(actionManager != null) {
				if (isVisibleToUser) {
					actionManager.enableObserver(this);
				} else {
					actionManager.disableObserver(this);
				}
			}
		}catch(Throwable e){
			ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
	}

}
