/*
 * Replacement for BaseRecyclerViewAdapterHelper 2.9's SimpleClickListener: added to a RecyclerView
 * with addOnItemTouchListener, it hears the clicks on the rows of the BaseQuickAdapter shown there
 * (a tap on the row, a long press on it, a tap on a child view registered with
 * BaseViewHolder.addOnClickListener). Positions are data positions: the header row is not counted.
 * The rows and child views report their own clicks (so performClick() works like a tap); the
 * adapter finds the listeners added to its RecyclerView.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    /** RecyclerViews seen through touch events, in case the listener list cannot be read. */
    private static final Map<RecyclerView, List<SimpleClickListener>> SEEN = new WeakHashMap<>();
    private static Field listenersField;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Unlike the library's listener, which finds taps here with a gesture detector, this stub only
     * records the RecyclerView and never intercepts; the rows and child views report their own
     * clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        synchronized (SEEN) {
            List<SimpleClickListener> list = SEEN.get(rv);
            if (list == null) {
                list = new ArrayList<>();
                SEEN.put(rv, list);
            }
            if (!list.contains(this)) {
                list.add(this);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The SimpleClickListeners added to this RecyclerView, in the order they were added. */
    public static List<SimpleClickListener> of(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return Collections.emptyList();
        }
        List<SimpleClickListener> result = new ArrayList<>();
        try {
            if (listenersField == null) {
                Field field = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
                field.setAccessible(true);
                listenersField = field;
            }
            for (Object listener : (List<?>) listenersField.get(recyclerView)) {
                if (listener instanceof SimpleClickListener) {
                    result.add((SimpleClickListener) listener);
                }
            }
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            synchronized (SEEN) {
                List<SimpleClickListener> seen = SEEN.get(recyclerView);
                if (seen != null) {
                    result.addAll(seen);
                }
            }
            return result;
        }
    }
}
