/*
 * A text overlay that tells the user the image has several faces; tapping it removes it from its
 * parent and then asks the callback to change the face. It reads the current project from
 * SelfieDataHolder while being built, so that project must be set first, and the callback must be
 * set before the first tap.
 */
package com.changpeng.enhancefox.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.util.SelfieDataHolder;

/** Tells that the image has several faces; a tap closes it and changes the face. */
public class ChangeFaceNoticeView extends AppCompatTextView {
    public interface Callback {
        void onChangeFace();
    }

    private Callback callback;

    public ChangeFaceNoticeView(Context context) {
        super(context);
        setId(R.id.change_face_notice);
        setText(R.string.beauty_change_face_notice);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.BOTTOM | Gravity.START);
        setPadding(24, 24, 24, 150);
        // With one face or none, the notice hides itself.
        if (SelfieDataHolder.getInstance().project.faceCount < 2) {
            setVisibility(GONE);
        }
        setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            callback.onChangeFace();
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
