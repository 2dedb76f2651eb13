/*
 * Shows a date picker dialog that opens on today's date and hands the chosen date back to
 * EditUserInfoActivity as a birthday string. The dialog is built in onCreateDialog with this
 * fragment as its listener, so onDateSet runs when the user confirms a date.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.lansano.app.android.huijiayi.R;

import java.util.Calendar;

/**
 * 日期选择器
 */

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    public static DatePickerFragment newInstance() {

        return new DatePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int theme;
        // API 22 and above gets the date_picker_dialog_theme style, and older versions fall back
        // to the holo variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            theme = R.style.date_picker_dialog_theme;
        } else {
            theme = R.style.date_picker_dialog_theme_holo;
        }

        return new DatePickerDialog(getActivity(), theme, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The cast assumes the host is EditUserInfoActivity; any other host would throw
        // ClassCastException.
        EditUserInfoActivity activity = (EditUserInfoActivity) getActivity();
        if (activity != null) {
            // Calendar months start at 0, so month is shifted by one, and no zero padding is
            // added: year 2001, month 0, day 5 becomes "2001-1-5".
            activity.setBirthday(year + "-" + (month + 1) + "-" + dayOfMonth);
        }

    }
}
