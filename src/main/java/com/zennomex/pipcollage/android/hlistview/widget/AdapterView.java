/*
 * Abstract base for the horizontal list. It keeps one item-click listener and leaves adapter
 * storage to subclasses. Subclasses call performItemClick with the position of a tapped child to
 * reach that listener.
 */
package com.zennomex.pipcollage.android.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the horizontal list: holds the adapter and reports a tapped item by position.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Called when an item of the list was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Null until setOnItemClickListener is called; setting it again replaces the previous
     * listener.
     */
    private OnItemClickListener mOnItemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Plays the click sound and notifies only when a listener is set. The return value tells the
     * caller whether the tap was handled, false when there is no listener.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }
}
