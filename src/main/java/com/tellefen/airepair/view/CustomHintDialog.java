/*
 * Builds one-button hint dialogs. The static helpers fill a Builder with a message and a positive
 * listener, and Builder.create inflates the layout into a themed dialog and binds both. The first
 * helper's listener just dismisses. The second passes the caller's listener, which must dismiss
 * the dialog itself if it should close.
 */
package com.tellefen.airepair.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellefen.airepair.R;

public class CustomHintDialog extends Dialog {

    public CustomHintDialog(Context context) {
        super(context);
    }

    public CustomHintDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void showCustomHintDialog(Context context, String message) {
        Builder builder = new Builder(context);
        builder.setMessage(message);
        builder.setPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomHintDialog dialog = builder.create();
        dialog.show();
    }

    public static void showCustomHintDialog(Context context, String message, OnClickListener onClickListener) {
        Builder builder = new Builder(context);
        builder.setMessage(message);
        builder.setPositiveClickListener(onClickListener);
        CustomHintDialog dialog = builder.create();
        dialog.show();
    }

    public static class Builder {
        private String message;
        private OnClickListener positiveClickListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomHintDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The exitDialog style is fixed here, so the builder offers no way to pick a theme.
            final CustomHintDialog dialog = new CustomHintDialog(context,R.style.exitDialog);
            View layout = inflater.inflate(R.layout.custom_hint_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With no listener the OK button gets no click handler, so tapping it does not close
            // the dialog.
            if (positiveClickListener != null) {
                layout.findViewById(R.id.but_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view click is passed on as a DialogInterface click on this dialog
                        // with BUTTON_POSITIVE.
                        positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // A null message keeps whatever text the layout defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            return dialog;
        }

        /**
         * Each setter returns the builder so calls can be chained before create.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveClickListener(OnClickListener onClickListener) {
            this.positiveClickListener = onClickListener;
            return this;
        }
    }
}
