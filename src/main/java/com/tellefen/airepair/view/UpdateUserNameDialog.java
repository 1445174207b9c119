/*
 * A name-editing dialog with a text field and confirm and cancel buttons. Both constructors call
 * create, which inflates the layout and binds the fields. The caller reads the field through
 * getEditText and supplies both click handlers.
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

public class UpdateUserNameDialog extends Dialog {

    private EditText et_user_name;
    private Button positiveButton;
    private Button negativeButton;

    private Context context;

    public UpdateUserNameDialog(Context context) {
        // The one-argument form fixes the exitDialog style.
        super(context, R.style.exitDialog);
        this.context = context;
        create();
    }

    public UpdateUserNameDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        create();
    }

    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.update_username_dialog, null);
        et_user_name = layout.findViewById(R.id.et_user_name);
        positiveButton = layout.findViewById(R.id.positive_button);
        negativeButton = layout.findViewById(R.id.negative_button);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * The field is returned as a plain View, so cast it to EditText to read or set the name.
     */
    public View getEditText() {
        return et_user_name;
    }

    /**
     * Handlers replace earlier ones, and a tap closes the dialog only if the handler dismisses it.
     */
    public void setOnPositiveClickListener(View.OnClickListener positiveClickListener) {
        positiveButton.setOnClickListener(positiveClickListener);
    }

    public void setOnNegativeClickListener(View.OnClickListener negativeClickListener) {
        negativeButton.setOnClickListener(negativeClickListener);
    }
}
