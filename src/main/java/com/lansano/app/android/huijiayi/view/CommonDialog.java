/*
 * Builds a dialog from one fixed layout: the Builder collects texts, listeners, a width and a
 * divider flag, and create applies them to the layout's title, message, two button and divider
 * views. Settings left unset keep whatever the layout shows by default, and the text "gone" for
 * the title or the negative button hides that view. Button taps only call the supplied listener
 * with the dialog and its button constant. Nothing here dismisses the dialog, so a listener that
 * should close it must call dismiss itself.
 */
package com.lansano.app.android.huijiayi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.util2.ScreenUtils;

public class CommonDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create, and always with the my_dialog style.
     */
    private CommonDialog(Context context) {
        super(context, R.style.my_dialog);
    }

    /**
     * Setters only store values and return the builder for chaining; no view is touched until
     * create, and each create call makes a new dialog from the stored values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean showDivider = true;
        /**
         * Width in dp; the default of 0 leaves the layout's own width.
         */
        private int width;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getString, as styled resource text comes from getText as a Spanned, not a String.
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = context
                    .getString(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Replaces only the listener and keeps any text set earlier; setNegativeListener and
         * setNegativeText do the same for the other button.
         */
        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = context
                    .getString(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setContentView(R.layout.view_common_dialog);
            // The back key can still cancel the dialog; only taps outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);

            if (width != 0) {
                ConstraintLayout constraintLayout = (ConstraintLayout) dialog.findViewById(R.id.view_common_dialog_constraint);
                // The dp value is converted to pixels through ScreenUtils before it replaces the
                // layout width.
                constraintLayout.getLayoutParams().width = ScreenUtils.getInstance(context)
                        .dipToPx(width);
            }

            TextView mTitle = (TextView) dialog
                    .findViewById(R.id.view_common_dialog_tv_title);
            if (!TextUtils.isEmpty(title)) {
                // "gone" makes the title INVISIBLE, so it still takes up its space, while a null
                // or empty title keeps the layout's default text.
                if (TextUtils.equals("gone", title))
                    mTitle.setVisibility(View.INVISIBLE);
                else
                    mTitle.setText(title);
            }

            TextView mMessage = (TextView) dialog
                    .findViewById(R.id.view_common_dialog_tv_content);
            if (!TextUtils.isEmpty(message)) {
                mMessage.setText(message);
            } else {
                // With no message the view is INVISIBLE and keeps its space in the layout.
                mMessage.setVisibility(View.INVISIBLE);
            }

            TextView mPositive = (TextView) dialog
                    .findViewById(R.id.view_common_dialog_tv_determine);
            if (!TextUtils.isEmpty(positiveText)) {
                mPositive.setText(positiveText);
            }
            // Without a positive listener the button gets no click handler at all, so tapping it
            // does nothing and the dialog stays open.
            if (positiveListener != null) {
                mPositive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            TextView mNegative = (TextView) dialog
                    .findViewById(R.id.view_common_dialog_tv_cancel);
            if (!TextUtils.isEmpty(negativeText)) {
                // Unlike the title, "gone" here sets GONE, so the cancel view leaves the layout
                // and gives up its space.
                if (TextUtils.equals("gone", negativeText)) {
                    mNegative.setVisibility(View.GONE);
                } else {
                    mNegative.setText(negativeText);
                }
            }
            if (negativeListener != null) {
                mNegative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // The divider shows by default; only an explicit setShowDivider(false) hides it.
            if (!showDivider) {
                dialog.findViewById(R.id.view_common_dialog_divider).setVisibility(View.GONE);
            }
            return dialog;
        }
    }
}
