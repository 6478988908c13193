package com.teldalia.kt.text.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Images of a message's HTML: each starts empty and is loaded in the background; the text view is
 * redrawn when it arrives.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(source).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            int width = Math.min(bitmap.getWidth(), Math.max(1, textView.getWidth()));
                            int height = bitmap.getHeight() * width / bitmap.getWidth();
                            holder.addLevel(1, 1, drawable);
                            holder.setBounds(0, 0, width, height);
                            holder.setLevel(1);
                            textView.setText(textView.getText());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return holder;
    }
}
