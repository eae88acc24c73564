package com.prilaren.prettyo.view.manual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseTouchView extends View {
    public interface TouchCallback {
        /** A one-finger touch event. */
        void onTouch(MotionEvent event);

        /** Two fingers spread (factor above 1) or pinched since the last call. */
        void onScale(float factor);
    }

    protected TouchCallback touchCallback;

    public BaseTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
