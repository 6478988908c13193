package com.teldalia.kt.qrcodescan.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.teldalia.kt.R;
import com.teldalia.kt.qrcodescan.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 * 自定义的二维码图层显示的view，实现了图层的绘制和扫描动画的实现
 * 
 */
public final class ViewfinderView extends View {

	private static final String TAG = "log";

	/**
	 * 刷新界面的时间
	 */
	private static final long REFRESH_DELAY = 10L;

	private static final int OPAQUE_ALPHA = 0xFF;

	// 自定义尺寸
	/**
	 * 四个绿色边角对应的宽度
	 */
	private static final int CORNER_THICKNESS = 10;

	/**
	 * 扫描点的半径
	 */
	private static final int RESULT_POINT_RADIUS = 6;

	/**
	 * 扫描线的移动距离
	 */
	private static final int SCANNER_STEP = 5;

	/**
	 * 扫描线两边的留点空间
	 */
	private static final int SCANNER_INSET = 5;

	/**
	 * 四个绿色边角对应的长度
	 */
	private int cornerLength;

	/**
	 * 文字画笔的尺寸
	 */
	private static final int TEXT_SIZE_DP = 16;

	private static final int MARGIN_DP = 30;

	private static float density; // 像素密度

	/**
	 * 画笔对象
	 */
	private Paint paint;

	/**
	 * 扫描线的当前位置
	 */
	private int scanLineY;

	/**
	 * 扫描框的bottom
	 */
	private int frameBottom;

	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int pointColor;

	private Collection<ResultPoint> possiblePoints;
	private Collection<ResultPoint> previousPoints;

	/**
	 * 第一次绘制控件
	 */
	boolean scannerInitialized;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		cornerLength = (int) (20.0f * density);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.possible_result_points);
		possiblePoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		if (!scannerInitialized) {
			scannerInitialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(ViewfinderView.OPAQUE_ALPHA);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// 画扫取景框边框
			paint.setColor(Color.GREEN);

			// 左上角
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + ViewfinderView.CORNER_THICKNESS, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + ViewfinderView.CORNER_THICKNESS, frame.top + cornerLength, paint);
			// 右上角
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + ViewfinderView.CORNER_THICKNESS, paint);
			canvas.drawRect(frame.right - ViewfinderView.CORNER_THICKNESS, frame.top, frame.right, frame.top + cornerLength, paint);
			// 左下角
			canvas.drawRect(frame.left, frame.bottom - ViewfinderView.CORNER_THICKNESS, frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + ViewfinderView.CORNER_THICKNESS, frame.bottom, paint);
			// 右下角
			canvas.drawRect(frame.right - cornerLength, frame.bottom - ViewfinderView.CORNER_THICKNESS, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - ViewfinderView.CORNER_THICKNESS, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

			// 画扫描线，高度为6像素

			scanLineY += ViewfinderView.SCANNER_STEP;
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			canvas.drawRect(frame.left + ViewfinderView.SCANNER_INSET, scanLineY - 3, frame.right - ViewfinderView.SCANNER_INSET, scanLineY + 3,
					paint);

			// 设置文字画笔
			paint.setColor(Color.WHITE);
			paint.setTextSize(ViewfinderView.TEXT_SIZE_DP * ViewfinderView.density);
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));

			Collection<ResultPoint> currentPossible = possiblePoints;
			Collection<ResultPoint> currentLast = previousPoints;
			if (currentPossible.isEmpty()) {
				previousPoints = null;
			} else {
				possiblePoints = new HashSet<ResultPoint>(5);
				previousPoints = currentPossible;
				paint.setAlpha(OPAQUE_ALPHA);
				paint.setColor(pointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), ViewfinderView.RESULT_POINT_RADIUS, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE_ALPHA / 2);
				paint.setColor(pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), ViewfinderView.RESULT_POINT_RADIUS / 2, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the area inside the frame, not the entire viewfinder mask.
			postInvalidateDelayed(ViewfinderView.REFRESH_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live
	 * scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void setResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possiblePoints.add(point);
	}
}
