/*
 * Dialog that lists the diseases passed in as a parcelable list, shows each one's subject, and
 * reports the tapped entry to the hosting EditDoctorInfoActivity. newInstance puts the list in the
 * fragment arguments, onCreate reads it back, and initView builds a vertical RecyclerView with
 * dividers over it. Only taps on an item's text view count, because that child is the one
 * registered for clicks in the adapter.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.EditDoctorInfo;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment2;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MajorDialogFragment extends BaseDialogFragment2 {
    private static final String ARG_LIST = "list";
    @BindView(R.id.dialog_fragment_list_recycler)
    RecyclerView mRecyclerView;

    /**
     * Read from the arguments, which survive recreation, so the list comes back without any extra
     * saving. It must be set before initView builds the adapter from it.
     */
    private List<EditDoctorInfo.Data.Disease> diseases;

    public static MajorDialogFragment newInstance(ArrayList<EditDoctorInfo.Data.Disease> diseases) {
        MajorDialogFragment fragment = new MajorDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, diseases);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            diseases = getArguments().getParcelableArrayList(ARG_LIST);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        DiseaseAdapter diseaseAdapter = new DiseaseAdapter(diseases);
        mRecyclerView.setAdapter(diseaseAdapter);
        mRecyclerView.addItemDecoration(AppUtils.createLineDivider(getActivity()));
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter at the clicked position. A null item leaves the
                // dialog open.
                EditDoctorInfo.Data.Disease disease = (EditDoctorInfo.Data.Disease) adapter.getItem(position);
                if (disease != null) {
                    // The host must be EditDoctorInfoActivity for the cast to work.
                    EditDoctorInfoActivity activity = (EditDoctorInfoActivity) getActivity();
                    activity.onDiseaseSelected(disease);
                    dismiss();
                }
            }
        });
    }

    private class DiseaseAdapter extends BaseQuickAdapter<EditDoctorInfo.Data.Disease, BaseViewHolder> {

        DiseaseAdapter(List<EditDoctorInfo.Data.Disease> data) {
            super(R.layout.item_dialog_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EditDoctorInfo.Data.Disease item) {
            // addOnClickListener registers the text view as a clickable child. That registration
            // is what makes onSimpleItemChildClick fire.
            helper.setText(R.id.item_dialog_text, item.mSubject)
                    .addOnClickListener(R.id.item_dialog_text);
        }
    }
}
