/*
 * Shows a dialog that lists either every province name or the cities of one province, read from
 * the app's SQLite database, and returns the tapped name to the hosting activity. newInstance
 * stores the list type and the chosen province as arguments, and onCreate reads them back.
 * initView runs the query, fills items and connects the list. A tap passes the name and the type
 * to onRegionSelected and closes the dialog, and onResume closes it at once if the query returned
 * no rows.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment2;
import com.lansano.app.android.huijiayi.util.BaseDatabaseHelper;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.ArrayList;

public class CityDialogFragment extends BaseDialogFragment2 {

    private static final String ARG_TYPE = "type";
    private static final String ARG_SELECTED = "selected";

    /**
     * A value of 0 lists provinces and 1 lists the cities of selectedValue; any other value leaves
     * the list empty.
     */
    private int type;
    /**
     * This province name is used only as the filter when type is 1.
     */
    private String selectedValue;

    @BindView(R.id.dialog_fragment_list_recycler)
    RecyclerView mRecyclerView;

    /**
     * This list is filled once in initView; if it stays empty, onResume closes the dialog.
     */
    private ArrayList<String> items = new ArrayList<>();

    public static CityDialogFragment newInstance(int type, String selectedValue) {
        CityDialogFragment fragment = new CityDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_SELECTED, selectedValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 0, so the dialog lists provinces and
        // selectedValue stays null.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            selectedValue = getArguments().getString(ARG_SELECTED);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Cursor cursor = null;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        BaseDatabaseHelper helper = new BaseDatabaseHelper(getActivity(), Constants.getDatabaseName(application));
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            // 0: all provinces, 1: cities of the selected province
            switch (type) {
                case 0:
                    cursor = database.rawQuery("SELECT province_name FROM province", null);
                    while (cursor.moveToNext()) {
                        items.add(cursor.getString(0));
                    }
                    break;
                case 1:
                    // The province name is passed as a bound parameter instead of being joined
                    // into the SQL text.
                    cursor = database.rawQuery("SELECT city_name FROM city WHERE province_name = ? ", new String[]{selectedValue});
                    while (cursor.moveToNext()) {
                        items.add(cursor.getString(0));
                    }
                    break;
                default:
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // cursor is still null when type is neither 0 nor 1, or when rawQuery throws before
            // returning.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        StringDialogAdapter stringAdapter = new StringDialogAdapter(items);
        mRecyclerView.setAdapter(stringAdapter);

        mRecyclerView.addItemDecoration(AppUtils.createLineDivider(getActivity()));
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String item = (String) adapter.getItem(position);
                // The host is cast to AddBankCardActivity, so this dialog has to be shown from
                // that activity.
                if (item != null) {
                    ((AddBankCardActivity) getActivity()).onRegionSelected(item, type);
                    // The dialog closes only after the choice is delivered, and the type tells the
                    // activity whether a province or a city was picked.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closing here means a query with no rows, such as a province with no cities, never leaves
        // an empty dialog on screen.
        if (items != null && items.size() == 0) {
            dismiss();
        }
    }
}
