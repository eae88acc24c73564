/*
 * Edits the smooth and white values of a SelfieParam in place through two seek bars, calling
 * onParamChanged after each change. Each value v in 0 to 1 is shown as round(v * 100); for example
 * 0.37 gives progress 37, which reads back as 0.37. setDefaultParam and setParam must both be
 * called before the reset button or a bar is used.
 */
package com.changpeng.enhancefox.activity.panel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.model.SelfieParam;

/** The sliders of a face's beauty, at the bottom of the edit screen; they change its param in place. */
public class BeautyPanel implements SeekBar.OnSeekBarChangeListener {
    /**
     * The panel's buttons call these; onParamChanged also fires after every bar change and after a
     * reset.
     */
    public interface Callback {
        void onParamChanged();

        void onClose();

        void onExit();

        void onPro();
    }

    private final View view;
    private final SeekBar smoothBar;
    private final SeekBar whiteBar;
    private final Callback callback;
    /**
     * Values restored by the reset button; the param is not copied.
     */
    private SelfieParam defaultParam;
    /**
     * The param being edited; it is null while setParam moves the bars.
     */
    private SelfieParam param;

    public BeautyPanel(Activity activity, RelativeLayout parent, Callback callback) {
        this.callback = callback;
        view = LayoutInflater.from(activity).inflate(R.layout.panel_beauty, parent, false);
        parent.addView(view);
        smoothBar = view.findViewById(R.id.sb_smooth);
        whiteBar = view.findViewById(R.id.sb_white);
        smoothBar.setOnSeekBarChangeListener(this);
        whiteBar.setOnSeekBarChangeListener(this);
        // Copies the defaults into the edited param and moves the bars without a callback, then
        // reports one change.
        view.findViewById(R.id.btn_panel_reset).setOnClickListener(v -> {
            param.smooth = defaultParam.smooth;
            param.white = defaultParam.white;
            setParam(param, false);
            callback.onParamChanged();
        });
        view.findViewById(R.id.btn_panel_done).setOnClickListener(v -> callback.onClose());
        view.findViewById(R.id.btn_panel_exit).setOnClickListener(v -> callback.onExit());
        view.findViewById(R.id.btn_panel_pro).setOnClickListener(v -> callback.onPro());
    }

    public void setDefaultParam(SelfieParam defaultParam) {
        this.defaultParam = defaultParam;
    }

    public void setParam(SelfieParam param, boolean aiCorrection) {
        // Cleared first, so the setProgress calls below, which also fire onProgressChanged,
        // neither write half-updated values back nor call onParamChanged.
        this.param = null;
        smoothBar.setProgress(Math.round(param.smooth * 100));
        whiteBar.setProgress(Math.round(param.white * 100));
        this.param = param;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        // Draws the panel above its siblings in the parent RelativeLayout.
        view.bringToFront();
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (param != null) {
            // Both values are read from the bars whichever one moved, so the param always matches
            // both bars.
            param.smooth = smoothBar.getProgress() / 100f;
            param.white = whiteBar.getProgress() / 100f;
            callback.onParamChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
