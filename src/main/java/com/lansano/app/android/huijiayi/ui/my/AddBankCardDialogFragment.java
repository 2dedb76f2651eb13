/*
 * Shows the banks it receives as a vertical list in a dialog and reports the tapped bank to the
 * host activity. A caller builds it with newInstance, which stores the list in the arguments.
 * onCreate reads the list back, and initView then fills the RecyclerView with it. A child click
 * looks up the bank at that position, passes it to AddBankCardActivity.onBankSelected and closes
 * the dialog.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Bank;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment2;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardDialogFragment extends BaseDialogFragment2 {

    /**
     * The same key is used to write the list in newInstance and read it in onCreate.
     */
    private static final String ARG_LIST = "list";
    private List<Bank.BankArr> bankList;

    @BindView(R.id.dialog_fragment_list_recycler)
    RecyclerView mRecyclerView;

    public static AddBankCardDialogFragment newInstance(ArrayList<Bank.BankArr> list) {
        AddBankCardDialogFragment fragment = new AddBankCardDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bankList stays null and the adapter is created with null.
        if (getArguments() != null) {
            bankList = getArguments().getParcelableArrayList(ARG_LIST);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_list;
    }

    @Override
    protected void initView(Bundle state) {
        LinearLayoutManager verticalManager = new LinearLayoutManager(getActivity());
        verticalManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(verticalManager);

        BankDialogAdapter bankAdapter = new BankDialogAdapter(bankList);
        mRecyclerView.setAdapter(bankAdapter);
        mRecyclerView.addItemDecoration(AppUtils.createLineDivider(getActivity()));

        // This listener reacts to child view clicks that the BaseQuickAdapter reports, with the
        // adapter and position of the row.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A position with no item yields null, and that case does nothing instead of
                // closing the dialog.
                Bank.BankArr bank = (Bank.BankArr) adapter.getItem(position);
                // The cast requires the host to be AddBankCardActivity; any other host throws
                // ClassCastException on selection.
                if (bank != null) {
                    ((AddBankCardActivity) getActivity()).onBankSelected(bank);
                    dismiss();
                }
            }
        });
    }

}
