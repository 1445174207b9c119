/*
 * A dialog offering gallery, camera and a third button, whose click handling comes entirely from
 * the caller through the three setters. Both constructors call create at once, which inflates the
 * layout and binds the views, so the setters work as soon as the dialog exists.
 */
package com.tellefen.airepair.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellefen.airepair.R;

public class ChoicePhotoDialog extends Dialog {

    private TextView tv_from_gallery;
    private TextView tv_from_camera;
    private Button positiveButton;

    private Context context;

    public ChoicePhotoDialog(Context context) {
        // The one-argument form always uses the exitDialog style.
        super(context, R.style.exitDialog);
        this.context = context;
        create();
    }

    public ChoicePhotoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        create();
    }

    /**
     * This also runs at construction. Each call inflates a new layout and rebinds the fields, so
     * listeners set earlier stay on the replaced views.
     */
    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.choice_photo, null);
        tv_from_gallery = layout.findViewById(R.id.tv_from_gallery);
        tv_from_camera = layout.findViewById(R.id.tv_from_camera);
        positiveButton = layout.findViewById(R.id.positive_button);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    public void setFromGalleryClickListener(View.OnClickListener onClickListener) {
        tv_from_gallery.setOnClickListener(onClickListener);
    }

    public void setFromCameraClickListener(View.OnClickListener onClickListener) {
        tv_from_camera.setOnClickListener(onClickListener);
    }

    /**
     * A tap closes the dialog only if the supplied handler dismisses it.
     */
    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        positiveButton.setOnClickListener(onClickListener);
    }

}
