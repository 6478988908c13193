package com.teldalia.kt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar of a few fixed positions (0 to max). The listener hears each position the user moves to.
 */
public class TimeSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface IChange {
        void onChange(int position);
    }

    private IChange ichange;

    public TimeSeekBar(Context context) {
        super(context);
        init();
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getMax() == 100) {
            setMax(3);
        }
        setOnSeekBarChangeListener(this);
    }

    public void setIchange(IChange ichange) {
        this.ichange = ichange;
    }

    public void setPosition(int position) {
        setProgress(position);
    }

    public int getValue() {
        return getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (ichange != null) {
            ichange.onChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
