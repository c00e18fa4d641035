/*
 * Shrinks a chosen view to the visible window height while the soft keyboard is up, and restores
 * its first height once the keyboard goes. init records that height and registers for global
 * layouts on the content view. Each layout compares the visible frame with the root height and
 * calls onShow or onHidden. releaseContext unregisters and drops every reference.
 */
package com.valtavo.msdk.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a full-screen activity, where adjustResize does not work: while it
 * shows, the view is cut to the height left above it.
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnChangeHeightListener {
        void onShow(int newHeight);

        void onHidden();
    }

    private Activity mActivity;
    private View mView;
    private OnChangeHeightListener mListener;
    private View mContent;
    private int mUsableHeight;
    private int mOriginalHeight;

    /**
     * Private, so instances come from getInstance, which builds a new one on each call.
     */
    private KeyBoardListener(Activity activity, View view, OnChangeHeightListener listener) {
        mActivity = activity;
        mView = view;
        mListener = listener;
    }

    public static KeyBoardListener getInstance(Activity activity, View view, OnChangeHeightListener listener) {
        return new KeyBoardListener(activity, view, listener);
    }

    /**
     * Must run after the activity's content is set, so that android.R.id.content is found; layouts
     * before this go unseen.
     */
    public void init() {
        mContent = mActivity.findViewById(android.R.id.content);
        // Without layout params the restore height becomes MATCH_PARENT.
        mOriginalHeight = mView.getLayoutParams() == null ? ViewGroup.LayoutParams.MATCH_PARENT : mView.getLayoutParams().height;
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mContent.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom - rect.top;
        // Only a change in visible height acts; because mUsableHeight starts at 0, the first
        // layout always goes on.
        if (usableHeight == mUsableHeight) {
            return;
        }
        mUsableHeight = usableHeight;
        int fullHeight = mContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // The keyboard counts as shown when it covers more than a quarter of the root: root 2000,
        // visible 1200 gives 800 > 500, so the view is cut to 1200; visible 1900 gives 100, so it
        // is restored.
        if (fullHeight - usableHeight > fullHeight / 4) {
            params.height = usableHeight;
            mListener.onShow(usableHeight);
        } else {
            params.height = mOriginalHeight;
            mListener.onHidden();
        }
        // The new height takes effect only after a layout pass, hence the request.
        mView.requestLayout();
    }

    /**
     * Call from the activity's teardown; this instance is not set up again afterwards.
     */
    public void releaseContext() {
        if (mContent != null) {
            mContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mActivity = null;
        mView = null;
        mListener = null;
        mContent = null;
    }
}
