/*
 * Holds one image request: URL, cache file, extra files, size variant, network rule, a state code,
 * the decoded bitmap and a listener. The task implements the listener interface itself, so whoever
 * finishes the load reports to it and it forwards to the callback set through setCallback. cancel
 * marks it cancelled, detaches it from its queue and clears its fields with reset; getCacheKey
 * needs file set, so it belongs before that.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageTaskListener;
import unnamed.ImageTaskQueue;

public class ImageTask implements ImageTaskListener {

	public enum ImageType {
		// 原尺寸图片
		IMAGE_TYPE_ORIGINAL,
		// 客制尺寸图片
		IMAGE_TYPE_CUSTOM,
		// 100x100图片
		IMAGE_TYPE_100x100,
		IMAGE_TYPE_CROP
	}

	public enum ImageDownloadType {
        // 允许所有网络条件下下载图片
        DOWNLOAD_2G_3G_WIFI,
        // 仅在WiFi网络条件下下载图片
        DOWNLOAD_ONLY_WIFI,
	}

	// 状态
	public int state = 0;
	// 需要返回的bitmap
	private volatile Bitmap bitmap;
	// 需要返回的文件路径
	public File file = null;
	ArrayList<File> files = null;
	// 请求的URL
	public String url = null;
	// 对应的处理类
	public ImageTaskQueue owner;
	// 指定图片类型
	public ImageType imageType = ImageType.IMAGE_TYPE_ORIGINAL;
	// 图片下载类型
	public ImageDownloadType downloadType = ImageDownloadType.DOWNLOAD_2G_3G_WIFI;
	// 回调
	public ImageTaskListener callback;
	// 标识外部是否不想要这个结果了
	volatile boolean cancelled = false;
	// 客制尺寸图片的宽
	public int width = 0;
	// 客制尺寸图片的高
	public int height = 0;
	// 裁剪比例
	public float cropRatio = 1;


	/**
	 * 构造函数
	 * 
	 * @param url
	 *            图片URL
	 * @param type
	 *            图片类型
	 * @param file
	 *            缓存文件路径
	 * @param images
	 *            其他文件
	 */
	public ImageTask(String url, ImageType type, File file, File... images) {
		this.url = url;
		this.imageType = type;
		this.file = file;

		if (files == null) {
			files = new ArrayList<File>();
		} else {
			files.clear();
		}

		// images is null only when a caller passes an explicit null array; files then stays empty.
		if (images != null) {
			for (File f : images) {
				files.add(f);
			}
		}
	}

	/**
	 * Asks the owning queue to remove this task, then drops the reference; does nothing without an
	 * owner.
	 */
	private void detachOwner() {
		if (owner != null) {
			owner.removeTask(this);
			owner = null;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDownloadType(ImageDownloadType downloadType) {
		this.downloadType = downloadType;
	}
	
	@Override
	public void onImageTaskFinished(ImageTask task) {
		if (callback != null) {
			callback.onImageTaskFinished(task);
		}
	}

	public void setCallback(ImageTaskListener callback) {
		this.callback = callback;
	}

	public void cancel() {
		cancelled = true;
		detachOwner();
		// detachOwner has just left owner null, so this branch runs in every case: state becomes 2
		// and all request fields are cleared.
		if (state == 2 || state == 0 || owner == null) {
			state = 2;
			reset();
		}
		callback = null;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Example: url "u", file /c/a, CUSTOM 100x80 gives "u+/c/a+IMAGE_TYPE_CUSTOM_100x80"; CROP
	 * with ratio 1.5 ends "_crop_1.5", so each size of one URL gets its own key.
	 */
	public String getCacheKey() {
		StringBuilder sb = new StringBuilder();
		sb.append(url).append("+").append(file.getAbsolutePath()).append("+")
				.append(imageType.toString());
		if (imageType == ImageType.IMAGE_TYPE_CUSTOM) {
			sb.append("_").append(width).append("x").append(height);
		} else if (imageType == ImageType.IMAGE_TYPE_CROP) {
			sb.append("_crop_").append(cropRatio);
		}

		return sb.toString();
	}

	/**
	 * width, height, cropRatio, state and cancelled keep their values; only references are
	 * dropped.
	 */
	public void reset() {
		callback = null;
		if (files != null) {
			files.clear();
			files = null;
		}
		bitmap = null;
		file = null;
		url = null;
		imageType = null;
		downloadType = null;
		owner = null;
	}

}
