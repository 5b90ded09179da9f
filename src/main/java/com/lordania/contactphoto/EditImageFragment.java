/*
 * Turns three seek bars into edit callbacks: each user move is mapped from raw progress to a
 * filter value and sent to the listener, with a start and an end call around each touch. The
 * listener must be set before any bar is touched, and resetSeekBars may only run after
 * onCreateView has found the bars.
 */
package com.lordania.contactphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

/**
 * The edit tab: brightness (-100..100), saturation and contrast (0..2.0) seek bars that rest at
 * 0, 1.0 and 1.0, FiltersActivity's starting values. Only the user's moves reach the listener.
 */
public class EditImageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private EditImageListener listener;
    private SeekBar seekBarBrightness, seekBarSaturation, seekBarContrast;

    public interface EditImageListener {
        void onBrightnessChanged(int brightness);

        void onSaturationChanged(float saturation);

        void onContrastChanged(float contrast);

        void onEditStarted();

        void onEditEnded();
    }

    public void setListener(EditImageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        seekBarBrightness = view.findViewById(R.id.seekbar_brightness);
        seekBarSaturation = view.findViewById(R.id.seekbar_saturation);
        seekBarContrast = view.findViewById(R.id.seekbar_contrast);
        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from resetSeekBars arrive here with fromUser false and stop at this
        // check.
        if (!fromUser)
            return;
        // Any bar that is neither brightness nor saturation is taken as contrast.
        if (seekBar == seekBarBrightness)
            listener.onBrightnessChanged(progress - 100);
        else if (seekBar == seekBarSaturation)
            listener.onSaturationChanged(progress / 10f);
        else
            listener.onContrastChanged(progress / 10f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Called once per touch on any of the three bars; onEditEnded follows on release.
        listener.onEditStarted();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        listener.onEditEnded();
    }

    /**
     * Progress 100, 10 and 10 map back to brightness 0, saturation 1.0 and contrast 1.0; the
     * listener hears nothing of it, so the caller has to restore its own filter values separately.
     */
    public void resetSeekBars() {
        seekBarBrightness.setProgress(100);
        seekBarSaturation.setProgress(10);
        seekBarContrast.setProgress(10);
    }
}
