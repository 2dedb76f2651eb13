/*
 * Base ListView adapter that keeps its rows in an ArrayList and reuses inflated row views. getView
 * inflates getLayoutId() once per recycled view and stores a ViewHolder on it. Subclasses fill
 * each row in bindView through the holder's cached findView lookups.
 */
package com.lansano.app.android.huijiayi.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final ArrayList<T> items;
    protected final HuiJiaYiApplication app;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.app = HuiJiaYiApplication.getInstance();
    }

    public abstract int getLayoutId();
    public abstract View bindView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An index past the end returns null instead of throwing, but a negative index still
        // reaches ArrayList.get and throws.
        return position >= items.size() ? null: items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, getLayoutId(), null);
            holder = new ViewHolder(convertView);
            // The holder is stored under a resource id key, which setTag(int, Object) requires.
            // getView reads it back under the same key when the view is recycled.
            convertView.setTag(R.string.app_name, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.app_name);
        }

        return bindView(position, convertView, holder);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * clear and add do not call notifyDataSetChanged, so callers must notify after batching
     * changes. addAll and replaceAll notify on their own.
     */
    public void clear() {
        items.clear();
    }

    public void add(T object) {
        items.add(object);
    }

    public void addAll(List<? extends T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements of data into the adapter's own list, so later changes to the caller's
     * list are not reflected. A null data throws from addAll after the list has already been
     * cleared.
     */
    public void replaceAll(List<T> data) {
        if (items.size() > 0)
            items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public class ViewHolder {

        private final View root;

        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View root) {
            this.root = root;
        }

        /**
         * Each id is searched under root once and the result is cached in the SparseArray. The
         * unchecked cast means asking for the wrong view type fails with ClassCastException at the
         * caller.
         */
        @SuppressWarnings("unchecked")
        public <t extends View> t findView(int viewId) {
            View childView = views.get(viewId);

            if (childView == null) {
                childView = root.findViewById(viewId);
                views.put(viewId, childView);
            }

            return (t) childView;
        }
    }
}
