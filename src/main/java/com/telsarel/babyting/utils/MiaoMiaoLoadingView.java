/*
 * Plays a full-screen loading animation in which three copies of one cloud image slide in from the
 * left, right and bottom, then slide back out. show and hide reset frameIndex and step it through
 * a main-looper Handler every 100 ms (message what 1 for showing, 2 for hiding), redrawing each
 * time; onDraw places every cloud at a position linear in frameIndex. At the end the listener gets
 * onShown with progressValue or onHidden; after hiding the view turns GONE and the bitmap is
 * recycled, to be decoded again next time.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

import unnamed.MiaoMiaoHideStep;
import unnamed.MiaoMiaoLoadingHandler;
import unnamed.MiaoMiaoShowStep;
import unnamed.ScreenUtil;
import unnamed.SoundPlayer;

public class MiaoMiaoLoadingView extends View {

	// 对应cloud.png原始大小
	private final int imageSize = 550;
	// 设计尺寸宽
	private final int baseWidth = 480;
	// 设计尺寸高
	private final int baseHeight = 800;

	/**
	 * Passed unchanged to onShown when the show animation ends.
	 */
	public int progressValue = -1;

	public interface LoadingListener {
		public void onShown(int progress);

		public void onHidden();
	}

	private LoadingListener listener = null;

	// 屏幕高度
	private int viewHeight = ScreenUtil.getScreenHeight();
	// 屏幕宽度
	private int viewWidth = ScreenUtil.getScreenWidth();
	// 云的实际宽度
	private int bitmapWidth = imageSize;

	/**
	 * With frameCount 10, a full show or hide takes about one second.
	 */
	private final int frameDelay = 100;
	private final int unusedLimit = 1000;
	private final int frameCount = 10;

	// 云图片
	private Bitmap cloudBitmap = null;

	private int frameIndex = 0;
	// 是否正在显示
	private boolean showing = false;
	// 是否正在隐藏
	private boolean hiding = false;
	// 其他参数是否已初始化
	private boolean offsetsComputed = false;

	private Handler handler = null;

	// 左侧云的x增量
	private float leftDx;
	// 左侧云的y增量
	private float leftDy;
	// 底部云的x增量
	private float bottomDx;
	// 底部云的y增量
	private float bottomDy;
	// 右侧云绘制起始y值
	private int rightOffsetY;
	// 右侧云的x增量
	private float rightDx;
	// 右侧云的y增量
	private float rightDy;

	public MiaoMiaoLoadingView(Context context) {
		super(context);
		initHandler();
	}

	public MiaoMiaoLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
	}

	public MiaoMiaoLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	// 初始化参数
	private void computeOffsets(float scale) {
		// With scale 1.5, left and bottom steps are -1.5*550/10 = -82.5 px; the right cloud moves
		// -0.5*(scale*550+viewHeight)/10, e.g. -67.5 px for scale 1 and height 800. All y deltas
		// are zero.
		this.frameIndex = 0;
		this.leftDx = -1 * scale * imageSize / this.frameCount;
		this.leftDy = 0 * scale / this.frameCount;
		this.bottomDx = -1 * scale * imageSize / this.frameCount;
		this.bottomDy = 0 * scale / this.frameCount;
		this.rightOffsetY = (int) (-1 * scale * (imageSize - 120));
		this.rightDx = (float) (-0.5 * (scale * imageSize + this.viewHeight)
				/ this.frameCount);
		this.rightDy = 0 * scale / this.frameCount;
	}

	// 绘制左侧部分
	private void drawLeftCloud(Canvas canvas) {
		if (this.cloudBitmap == null || this.cloudBitmap.isRecycled()) {
			return;
		}
		// 逆时针旋转90度
		canvas.save();
		// The translate below works in rotated axes; save/restore keeps the rotation from reaching
		// the other clouds.
		canvas.rotate(-90);
		// 跟随时间增加移动相应距离
		canvas.translate(this.leftDx * this.frameIndex, this.leftDy
				* this.frameIndex + (this.viewWidth - this.bitmapWidth));
		canvas.drawBitmap(this.cloudBitmap, 0, 0, null);
		canvas.restore();
	}

	// 绘制右侧部分
	private void drawRightCloud(Canvas canvas) {
		if (this.cloudBitmap == null || this.cloudBitmap.isRecycled()) {
			return;
		}
		canvas.save();
		canvas.rotate(90);
		canvas.translate(this.viewHeight + this.rightDx * this.frameIndex,
				this.rightDy * this.frameIndex + this.rightOffsetY);
		canvas.drawBitmap(cloudBitmap, 0, 0, null);
		canvas.restore();
	}

	// 绘制底部部分
	private void drawCenterCloud(Canvas canvas) {
		if (this.cloudBitmap == null || this.cloudBitmap.isRecycled()) {
			return;
		}
		canvas.save();
		// At frame 0 the bitmap starts at x = viewWidth with its bottom on the screen bottom, then
		// moves left by bottomDx each frame.
		canvas.translate(
				this.viewWidth + this.bottomDx * this.frameIndex,
				this.viewHeight - this.bitmapWidth + this.bottomDy
						* this.frameIndex);
		canvas.drawBitmap(this.cloudBitmap, 0, 0, null);
		canvas.restore();
	}

	// 初始化handler
	private void initHandler() {
		// Main looper, so step messages and their invalidate calls run on the UI thread.
		this.handler = new MiaoMiaoLoadingHandler(this, Looper.getMainLooper());
	}

	// 载入云的Bitmap
	private void loadCloudBitmap() {
		// 未载入Bitmap
		if (this.cloudBitmap == null || cloudBitmap.isRecycled()) {
			InputStream is = null;
			// 当前屏幕宽度与设计宽度的比
			float widthScale = this.viewWidth * 1.0f / this.baseWidth;
			// 当前屏幕高度与设计高度的比
			float heightScale = this.viewHeight * 1.0f / this.baseHeight;
			// 取最大比
			float scaleValue = widthScale > heightScale ? widthScale
					: heightScale;

			// Example: 240x400 gives scales 0.5 and 0.5; equal scales take the height branch,
			// round(800/400 - 0.3) = 2, decoding at half size. For 320x480, widthScale 0.667 wins
			// and round(1.5 - 0.3) = 1.
			try {
				is = getContext().getAssets().open("cloud.png");
				// inSampleSize 图片向下采样参数
				int sampleSize = 1;
				// 如果比例小于1，说明屏幕尺寸小于设计尺寸，需要缩小显示
				if (scaleValue < 1) {
					if (widthScale > heightScale) {
						sampleSize = Math
								.round((float) this.baseWidth / this.viewWidth - 0.3f);
					} else {
						sampleSize = Math
								.round((float) this.baseHeight / this.viewHeight - 0.3f);
					}
				}

				// 设置Bitmap处理参数
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// 按sampleSize倍向下采样
				opt.inSampleSize = sampleSize;
				opt.inDither = false;
				opt.inPurgeable = true;// 当存储Pixel的内存空间在系统内存不足时可以被回收
				opt.inInputShareable = true;// 与inPurgeable配合，可共享输入数据
				opt.inJustDecodeBounds = false;// 此为true时仅仅返回图片实际宽高，宽高是赋值给了对象中的outWidth和outHeight.
				// 只保留透明通道（ALPHA_8）
				opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
				Bitmap srcBitmap = BitmapFactory.decodeStream(is, null, opt);
				// 如果缩放比例大于1，表示屏幕尺寸大于设计尺寸，需要放大后显示
				if (scaleValue > 1) {
					// Scale 1.5 gives an 825 px square; the source is recycled only when a
					// distinct bitmap came back.
					int newSize = (int) (imageSize * scaleValue);
					this.cloudBitmap = Bitmap.createScaledBitmap(srcBitmap,
							newSize, newSize, false);
					if (this.cloudBitmap == null || this.cloudBitmap == srcBitmap
							) {
	
						this.cloudBitmap = srcBitmap;
					} else {
						srcBitmap.recycle();
					}
				} else {
					this.cloudBitmap = srcBitmap;
				}
			} catch (Exception e) {
				// On failure cloudBitmap stays null and each draw method returns early, so the
				// frames still run without clouds.
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (Exception e) {
				}
			}
			if(cloudBitmap!=null)
            bitmapWidth = this.cloudBitmap.getWidth();
			// Done once, from widthScale rather than the larger scale used for sizing, and kept
			// across reloads.
			if (!this.offsetsComputed) {
				this.offsetsComputed = true;
				this.computeOffsets(widthScale);
			}
		}
	}

	// 处理隐藏云消息
	public static void advanceHide(MiaoMiaoLoadingView view) {
		view.stepHide();
	}

	// 隐藏云消息处理
	private void stepHide() {
		
		// hide sets frameIndex to frameCount, so the first call draws frame 9; after frame 0 it
		// reaches -1 and hiding ends.
		this.frameIndex--;
		// 活动完成，隐藏云
		if (this.frameIndex < 0) {
			if (this.listener != null) {
				this.listener.onHidden();
			}
			this.hiding = false;
			this.setVisibility(View.GONE);
			this.recycle();
		}
		// 继续隐藏
		else {
			this.invalidate();
			Message msg = this.handler.obtainMessage(2, new MiaoMiaoHideStep(this));
			this.handler.sendMessageDelayed(msg, this.frameDelay);
		}
	}

	// 处理显示云消息
	public static void advanceShow(MiaoMiaoLoadingView view) {
		view.stepShow();
	}

	private void cancelMessages() {
		// Pending steps are removed only for the animation flagged as running; both flags are then
		// cleared for the caller to set one.
		if (this.showing) {
			this.handler.removeMessages(1);
		}
		if (this.hiding) {
			this.handler.removeMessages(2);
		}
		this.showing = false;
		this.hiding = false;
	}

	// 延迟显示云
	private void stepShow() {
		this.frameIndex++;
		// 全部云移动完，显示动画完成
		if (this.frameIndex > this.frameCount) {
			if (this.listener != null) {
				this.listener.onShown(this.progressValue);
			}
			this.showing = false;
		}
		// 云在移动显示动画中，不断刷新view
		else {
			this.invalidate();
			Message msg = this.handler.obtainMessage(1, new MiaoMiaoShowStep(this));
			this.handler.sendMessageDelayed(msg, this.frameDelay);
		}
	}

	public void hide() {
		if (!this.hiding) {
			// Loads first because a finished hide recycled the bitmap; cancelling before setting
			// hiding stops a running show so both never post steps together.
			this.loadCloudBitmap();
			this.frameIndex = this.frameCount;
			this.cancelMessages();
			this.hiding = true;
			this.stepHide();
			SoundPlayer.getInstance().play("assets/miao_switch_background.wav", getContext());
		}
	}

	public void show() {
		if (!this.showing) {
			this.loadCloudBitmap();
			// A finished hide leaves the view GONE.
			this.setVisibility(View.VISIBLE);
			this.frameIndex = 0;
			this.cancelMessages();
			this.showing = true;
			this.stepShow();
			SoundPlayer.getInstance().play("assets/miao_switch_background.wav", getContext());
		}
	}

	public void recycle() {
		this.cancelMessages();
		if (this.cloudBitmap != null && !this.cloudBitmap.isRecycled()) {
			this.cloudBitmap.recycle();
			this.cloudBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bottom cloud is drawn last, so it covers the side clouds where they overlap.
		this.drawRightCloud(canvas);
		this.drawLeftCloud(canvas);
		this.drawCenterCloud(canvas);
	}

	public void setMiaoMiaoLoadingViewListener(LoadingListener listener) {
		this.listener = listener;
	}
}
