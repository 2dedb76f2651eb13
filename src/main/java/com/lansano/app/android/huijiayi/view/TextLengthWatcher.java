/*
 * Caps the text of an EditText at 1500 units under measureLength's rule and writes the current
 * count into a TextView through a formatted string resource. It must be added to the same EditText
 * it was built with, because it reads the cursor from that field rather than from the callback.
 */
package com.lansano.app.android.huijiayi.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;

public class TextLengthWatcher implements TextWatcher {

    private EditText editText;

    private TextView countView;

    public TextLengthWatcher(EditText editText,TextView count) {
        this.editText = editText;
        this.countView = count;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int editStart = editText.getSelectionStart();
        int editEnd = editText.getSelectionEnd();
        // The watcher removes itself before editing, because the delete and setText below would
        // otherwise call afterTextChanged again from inside itself.
        editText.removeTextChangedListener(this);
        if (!TextUtils.isEmpty(editText.getText())) {
            // Deletes the character before the cursor, one at a time, until the text fits. With
            // the cursor at 0 there is none before it, so the text is cut from its end.
            while (measureLength(s.toString()) > 1500) {
                if (editStart == 0) {
                    editStart = editEnd = s.length();
                }
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
        }
        // The cursor goes back to editStart, which after deletions sits just after the last
        // character kept before the old cursor.
        editText.setText(s);
        editText.setSelection(editStart);
        // The shown count uses trimmed text, so leading and trailing spaces are not counted, while
        // the 1500 check above does include them.
        int length = measureLength(editText.getText().toString().trim());
        countView.setText(countView.getContext().getString(R.string.doctor_info_length, length));
        editText.addTextChangedListener(this);
    }

    // Wide (CJK and other non-ASCII) characters count double
    private int measureLength(String string) {
        // For example, "ab中" measures 1 + 1 + 2 = 4, so the cap allows 1500 ASCII characters or
        // 750 Chinese ones.
        int length = 0;
        for (char c : string.toCharArray()) {
            if ((c >= 0x2E80 && c <= 0xFE4F) || (c >= 0xA13F && c <= 0xAA40) || c >= 0x80) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }
}
