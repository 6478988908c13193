package com.teldalia.kt.res.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.teldalia.kt.res.R;

/**
 * Plays an animated GIF (android.graphics.Movie), from the "gif" attribute or setMovie.
 */
public class GifMovieView extends View {
    private static final int DEFAULT_DURATION = 1000;
    private Movie movie;
    private long movieStart;
    private boolean paused;
    private float scale = 1f;
    private float left;
    private float top;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifMoviewViewStyle);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, 0);
            int gifId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
            paused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
            array.recycle();
            if (gifId != -1) {
                movie = Movie.decodeStream(getResources().openRawResource(gifId));
            }
        }
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = movie.width();
        int h = movie.height();
        float scaleW = 1f;
        float scaleH = 1f;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && w > MeasureSpec.getSize(widthMeasureSpec)) {
            scaleW = (float) w / MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && h > MeasureSpec.getSize(heightMeasureSpec)) {
            scaleH = (float) h / MeasureSpec.getSize(heightMeasureSpec);
        }
        scale = 1f / Math.max(scaleW, scaleH);
        setMeasuredDimension((int) (w * scale), (int) (h * scale));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (movie != null) {
            left = (getWidth() - movie.width() * scale) / 2f;
            top = (getHeight() - movie.height() * scale) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        if (!paused) {
            movie.setTime((int) ((now - movieStart) % duration));
        }
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, left / scale, top / scale);
        canvas.restore();
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
