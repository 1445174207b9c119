/*
 * A remark-entry dialog with a text field and two buttons. Both constructors inflate and bind the
 * views at once through create, so the getter and setters can be used right after construction.
 * Callers attach their own click handlers, and the static dialog helper shows an instance whose
 * two buttons just dismiss it.
 */
package com.tellefen.airepair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tellefen.airepair.R;

public class SubmitRemarkDialog extends Dialog {
    private EditText et_remark_content;
    private Button positiveButton;
    private Button negativeButton;

    private Context context;

    public SubmitRemarkDialog(Context context) {
        super(context, R.style.exitDialog);
        this.context = context;
        create();
    }

    public SubmitRemarkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        create();
    }

    /**
     * Each call inflates a new layout and rebinds the three fields, so listeners attached to the
     * previous views no longer apply.
     */
    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.write_remark_dialog, null);
        et_remark_content = layout.findViewById(R.id.et_remark_content);
        positiveButton = layout.findViewById(R.id.positive_button);
        negativeButton = layout.findViewById(R.id.negative_button);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * The field is returned as a plain View, so callers cast it to EditText, as the helper below
     * does.
     */
    public View getEditText() {
        return et_remark_content;
    }

    /**
     * This replaces any earlier handler, and the dialog stays open unless the handler dismisses
     * it.
     */
    public void setOnPositiveClickListener(View.OnClickListener positiveClickListener) {
        positiveButton.setOnClickListener(positiveClickListener);
    }

    public void setOnNegativeClickListener(View.OnClickListener negativeClickListener) {
        negativeButton.setOnClickListener(negativeClickListener);
    }

    /**
     * Neither button reads the typed remark; both only dismiss.
     */
    public static void dialog(final Context context) {
        final SubmitRemarkDialog dialog = new SubmitRemarkDialog(context);
        //在dialog中得到EditText
        EditText myEditText = (EditText) dialog.getEditText();

        //写点击确定按钮的点击事件
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //写点击取消按钮的点击事件
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
