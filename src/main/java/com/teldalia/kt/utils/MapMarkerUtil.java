/*
 * Builds map-marker images by inflating a marker layout, filling its round avatar with the given
 * bitmap or a default picture, then laying the view out and building its drawing cache. Some
 * builders return the View, and others return a Bitmap taken from the drawing cache or drawn onto
 * a new canvas. converLayoutGoogleView builds its view through converLayoutGoogleView2 and then
 * measures it at a fixed 80dp square. The class keeps no state of its own; the default avatars
 * read LoveSdk's current wearer on every call. Two helpers convert between dp and px, and getScal
 * maps a distance in metres to a falling scale value.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.CircleImageView;

public class MapMarkerUtil {
	
	/**
	 * Fills the history marker's avatar, then lays out and caches the view, returning the View
	 * itself so the caller decides how to read it.
	 */
	@SuppressLint("NewApi")
	public static View converHistoryLayoutGDView(Context context,Bitmap bitmap,int count)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_history_view, null);
		CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);

		// Default avatar rule, repeated in the other avatar builders: a wearer with gender 0 gets
		// the girl image, any other gender value gets the boy image, and no current wearer gets
		// the boy image.
		if(bitmap == null)
		{
			Bitmap defeatBm=null;
			Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
		}
		else
		{
			icon_head.setImageDrawable(new BitmapDrawable(bitmap));
		}
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Renders the laid-out view into its drawing cache so a caller can later take it with
		// getDrawingCache.
		view.buildDrawingCache();
        return view;
	}
	
	/**
	 * Same avatar fill as converHistoryLayoutGDView, but this method measures the view itself and
	 * returns a Bitmap instead of the View.
	 */
	@SuppressLint("NewApi")
	public static Bitmap converHistoryLayoutGoogleView(Context context,Bitmap bitmap,int count)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_history_view, null);

		CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);

		if(bitmap == null)
		{
			Bitmap defeatBm=null;
			Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
		}
		else
		{
			icon_head.setImageDrawable(new BitmapDrawable(bitmap));
		}
		try {
			// A size of 0 with UNSPECIFIED lets the layout take its natural content size. Any
			// exception from measuring, layout or caching is swallowed, and getDrawingCache is
			// still called.
			int measureSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(measureSpec1, measureSpec2);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
		} catch (Exception e) {
		}
        // The result is the view's own cache bitmap; no separate copy is made here.
        return view.getDrawingCache();
	}
	
	
	/**
	 * Unlike the avatar builders, there is no default image here: the bitmap, null included, goes
	 * straight to setImageBitmap before the view is measured at natural size and cached.
	 */
	@SuppressLint("NewApi")
	public static Bitmap converLayout2KidwalkGoogleView(Context context,Bitmap bitmap)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.history_kid_walk, null);
		ImageView kidView = (ImageView)view .findViewById(R.id.kid_walk_view_circle);
		kidView.setImageBitmap(bitmap);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap b=view.getDrawingCache();
	  return b;
	}
	
	/**
	 * Same steps as converLayout2KidwalkGoogleView, but the measured and cached View is returned
	 * instead of its cache bitmap.
	 */
	@SuppressLint("NewApi")
	public static View converLayout2KidwalkView(Context context,Bitmap bitmap)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.history_kid_walk, null);
		ImageView kidView = (ImageView)view .findViewById(R.id.kid_walk_view_circle);
		kidView.setImageBitmap(bitmap);

		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view;
	}
	
	/**
	 * The background view always gets picture_c, and the caller's drawable becomes the background
	 * of the type view. The view is measured at its natural size before layout.
	 */
	@SuppressLint("NewApi")
	public static View converLayout2View(Context context,int count,Drawable backgroundDwf) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);
        view.findViewById(R.id.map_overlay_bg).setBackgroundResource(R.drawable.picture_c);
        view.findViewById(R.id.map_overlay_type).setBackgroundDrawable(backgroundDwf);
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
        return view;
    }
	
    /**
     * Its body matches converLayout2View step for step: fixed picture_c background, caller
     * drawable on the type view, natural-size measure, layout and cache.
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context,int count,Drawable dwf) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);
        view.findViewById(R.id.map_overlay_bg).setBackgroundResource(R.drawable.picture_c);
        view.findViewById(R.id.map_overlay_type).setBackgroundDrawable(dwf);
        
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
        return view;
    }
    
    /**
     * The marker is measured at exactly 80dp square and drawn onto a fresh ARGB_8888 bitmap, so
     * the result does not depend on the drawing cache. For example, at density 2.0 dip2px gives
     * 160, so the bitmap is 160x160 px.
     */
    public static Bitmap converLayoutGoogleView(Context context,Bitmap bitmap) {

		View view = converLayoutGoogleView2(context, bitmap);
		if(view==null)return null;
		view.measure(View.MeasureSpec.makeMeasureSpec(dip2px(context, 80), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dip2px(context, 80), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// After layout, getWidth and getHeight equal the exact measured size, which sets the
		// bitmap dimensions.
		Bitmap bm=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bm);
		view.draw(canvas);
		return bm;
	}

    
    /**
     * Avatar marker on layout_amap_view with the wearer-based default. It does not call measure
     * itself; converLayoutGoogleView measures it afterwards at a fixed size.
     */
    @SuppressLint("NewApi")
    public static View converLayoutGoogleView2(Context context,Bitmap bitmap) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);
		CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);
		if(bitmap == null)
		{
			Bitmap defeatBm=null;
			Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
		}
		else
		{
			icon_head.setImageDrawable(new BitmapDrawable(bitmap));
		}
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
        return view;
	}
    
    /**
     * The avatar frame always gets loc_head_bg3, and a null bitmap falls back to icon_new_fn0
     * whatever the current wearer is.
     */
    @SuppressLint("NewApi")
    public static View converLayoutMobileView(Context context,Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);

        RelativeLayout icon_head_rl =(RelativeLayout)view.findViewById(R.id.id_loc_head_rl);
        icon_head_rl.setBackgroundResource(R.drawable.loc_head_bg3);
        CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);
        if(bitmap == null)
        {
        	Bitmap defeatBm=null;
			defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_new_fn0);
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
        }
        else
        {
        	 icon_head.setImageDrawable(new BitmapDrawable(bitmap));
        }
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
        return view;
    }
    
    
    /**
     * The a_map_avatar frame background is set only when no bitmap is given and a current wearer
     * exists; in every other case the frame keeps the background from the layout.
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context,Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);
        RelativeLayout icon_head_rl =(RelativeLayout)view.findViewById(R.id.id_loc_head_rl);

        CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);
        
        if(bitmap == null)
        {
        	Bitmap defeatBm=null;
        	Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				icon_head_rl.setBackgroundResource(R.drawable.a_map_avatar);
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
        }
        else
        {
        	 icon_head.setImageDrawable(new BitmapDrawable(bitmap));
        }
    
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
        return view;
    }
    
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context,Bitmap bitmap,boolean hasIcon) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);
        RelativeLayout icon_head_rl =(RelativeLayout)view.findViewById(R.id.id_loc_head_rl);

        CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);
        ImageView dw=(ImageView)view.findViewById(R.id.ic_dw);
        dw.setImageResource(R.drawable.cf_local_point);
        if(bitmap == null)
        {
        	Bitmap defeatBm=null;
        	Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				icon_head_rl.setBackgroundResource(R.drawable.a_map_avatar);
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
        }
        else
        {
        	 icon_head.setImageDrawable(new BitmapDrawable(bitmap));
        }
    
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
        return view;
    }
    
    /**
     * Only the picture_c background is set; the type view keeps whatever the layout gives it.
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context,int count) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);
        view.findViewById(R.id.map_overlay_bg).setBackgroundResource(R.drawable.picture_c);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }
    
	/**
	 * Same avatar and frame rules as converLayoutGDView(Context, Bitmap), but built from the
	 * smaller layout_amap_view_small.
	 */
	@SuppressLint("NewApi")
	public static View  convertLayoutGDViewSmall(Context context,Bitmap bitmap)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view_small, null);
		RelativeLayout icon_head_rl=(RelativeLayout)view.findViewById(R.id.id_loc_head_rl);

		CircleImageView icon_head = (CircleImageView)view.findViewById(R.id.id_loc_head);
		if(bitmap == null)
		{
			Bitmap defeatBm=null;
			Wearer  curWearer=LoveSdk.getLoveSdk().getCurrentWearer();
			if(curWearer!=null)
			{
				if(curWearer.gender==0)
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				}else
				{
					defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
				}
				icon_head_rl.setBackgroundResource(R.drawable.a_map_avatar);
			}else
			{
				defeatBm=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
			}
			icon_head.setImageDrawable(new BitmapDrawable(defeatBm));
		}
		else
		{
			icon_head.setImageDrawable(new BitmapDrawable(bitmap));
		}
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
        return view;
	}
	

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds non-negative
     * results to the nearest pixel: 7dp at density 1.5 is 10.5 + 0.5 = 11px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds the same way: 100px at density 1.5 is 66.67 + 0.5, which
        // truncates to 67dp.
        return (int) (pxValue / scale + 0.5f);
    }
    
    
    /**
	 * @将米转换为缩放
	 * @param m 米
	 * @return 缩放比例
	 */
	public static float getScal(float m) {
		
		// Piecewise linear: within each distance band the value falls from the band's starting
		// level. For example 5m gives 20, 10m gives 19, 75m gives 17 - 25/50 = 16.5, and 150m
		// gives 15.5.
		float scal;

		if (m < 5) {

			// Below 5m the 5–10m slope is extended, so the value rises above 20: 0m gives 21 and
			// -5m gives 22.
			scal = (20.0f - ((m - 5) * 0.2f));

		} else if (m == 5) {
			
			scal = 20;
			
		} else if (m <= 10) {
			
			scal = (20.0f - ((m - 5) * 0.2f));
       
		} else if (m <= 25) {
			
			// 0.0666667 is about 1/15, so this 15m-wide band runs from 19 at 10m down to about 18
			// at 25m.
			scal = (19.0f - ((m - 10) * 0.0666667f));
			
		} else if (m <= 50) {
			
			scal = (18.0f - ((m - 25) * (1f / 25f)));
			
		} else if (m <= 100) {
			
			scal = (17.0f - ((m - 50) * (1f / 50f)));
			
		} else if (m <= 200) {
			
			scal = (16.0f - ((m - 100f) * (1f / 100f)));
			
		} else if (m <= 500) {
			
			scal = (15.0f - ((m - 200f) * (1f / 200f)));
			
		} else if (m <= 1000) {
			
			scal = (14.0f - ((m - 500f) * (1f / 500f)));
			
		} else if (m <= 2000) {
			
			scal = (13.0f - ((m - 1000f) * (1f / 1000f)));
			
		} else if (m <= 5000) {
			
			scal = (12.0f - ((m - 2000f) * (1f / 2000f)));
			
		} else if (m <= 10000) {
			
			scal = (11.0f - ((m - 5000f) * (1f / 5000f)));
			
		} else if (m <= 20000) {
			
			scal = (10.0f - ((m - 10000f) * (1f / 10000f)));
			
		} else if (m <= 30000) {
			
			scal = (9.0f - ((m - 20000f) * (1f / 20000f)));
			
		} else if (m <= 50000) {
			
			// 3.333333e-05 is about 1/30000, so 40000m gives 8 - 10000/30000, about 7.67.
			scal = (8.0f - ((m - 30000f) * 3.333333e-05f));
			
		} else if (m <= 100000) {
			
			scal = (7.0f - ((m - 50000f) * (1f / 50000f)));
			
		} else if (m <= 200000) {
			
			scal = (6.0f - ((m - 100000f) * (1f / 100000f)));
			
		} else {
			
			// There is no lower bound past 200000m: 400000m gives 4, 1200000m gives 0, and larger
			// distances go negative.
			scal = (5.0f - ((m - 200000f) * (1f / 200000f)));
			
		}

		return scal;
		
	}
	
}
