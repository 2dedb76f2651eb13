/*
 * Lists doctor talk subjects and colours in blue each one whose course id equals the selected
 * course id, with the rest in the plain text colour. Setting the selection only stores the id, so
 * rows take on the new colour the next time they are bound.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.ui.base.BaseListAdapter;

class DoctorSaidAdapter extends BaseListAdapter<DoctorSaid> {
  private String selectedCourseId;

  DoctorSaidAdapter(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_home_doctor_said;
  }

  @Override
  public View bindView(int i, View view, ViewHolder holder) {
    DoctorSaid doctorSaid = getItem(i);
    TextView textView = holder.findView(R.id.doctor_said_text);
    textView.setText(doctorSaid.mSubject);
    // TextUtils.equals treats two nulls as equal, so while no course is selected an item whose
    // course id is null is also shown in blue.
    textView.setTextColor(TextUtils.equals(selectedCourseId, doctorSaid.mCourseId)
        ? ContextCompat.getColor(context, R.color.blue)
        : ContextCompat.getColor(context, R.color.clr_text6));
    return view;
  }

  String getSelectedCourseId() {
    return selectedCourseId;
  }

  void setSelectedCourseId(String selectedCourseId) {
    this.selectedCourseId = selectedCourseId;
  }
}
