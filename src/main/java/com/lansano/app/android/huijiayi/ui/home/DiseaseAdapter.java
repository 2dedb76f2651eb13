/*
 * Binds each disease column item into its grid cell: the subject goes into the text view and the
 * small picture is loaded into the image view, with the window background colour resource passed
 * to the image loader alongside the url, view and context.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Index;
import com.lansano.app.android.huijiayi.ui.base.BaseListAdapter;
import com.lansano.app.android.huijiayi.util2.AppUtils;

class DiseaseAdapter extends BaseListAdapter<Index.Data.Column> {
  DiseaseAdapter(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_home_disease;
  }

  @Override
  public View bindView(int i, View view, ViewHolder holder) {
    TextView textViewDisease = holder.findView(R.id.fragment_home_text_disease);
    ImageView imageViewDisease = holder.findView(R.id.fragment_home_image_disease);

    final Index.Data.Column column = getItem(i);
    textViewDisease.setText(column.mSubject);
    AppUtils.loadImage(context, column.mSmallPic, imageViewDisease, R.color.bg_window);
    return view;
  }
}
