package com.aldadex.general.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Loads the images the project names. A name is looked up, by the part after its last "/", first
 * in the project's storage folder (as written, then in its convertFromiOS form), then among the
 * bundled drawables and raw resources. A name that is a URL and is not stored yet is fetched with
 * Universal Image Loader. Every bitmap is scaled to fit w x h pixels, keeping its ratio.
 */
public class ImageHelper {
	private static final String TAG = "ImageHelper";

	/**
	 * file, else fallback, else the URL in file, else defaultRes (when not 0 or -1). Null when none
	 * is found. A URL is fetched on the calling thread, so call it off the UI thread for those.
	 */
	public static Bitmap loadImage(String file, String fallback, int defaultRes, int w, int h, Context context) {
		Global appState = (Global) context.getApplicationContext();
		Bitmap bitmap = loadLocal(file, null, w, h, appState);
		if (bitmap == null) {
			bitmap = loadLocal(fallback, null, w, h, appState);
		}
		if (bitmap == null && isUrl(file)) {
			bitmap = ImageLoader.getInstance().loadImageSync(file, new ImageSize(w, h));
			bitmap = fit(bitmap, w, h, appState);
		}
		if (bitmap == null && defaultRes > 0) {
			bitmap = decodeResource(defaultRes, w, h, appState);
		}
		return bitmap;
	}

	/**
	 * Shows file (or alt) of the project (null = the current one) in the view. When nothing is
	 * found locally a URL is loaded in the background; otherwise defaultRes is shown, or the view is
	 * hidden when hideIfNotFound.
	 */
	public static void setImageToView(String file, String alt, String project, final ImageView view, int w, int h,
									  int defaultRes, final boolean hideIfNotFound, Global appState) {
		Bitmap bitmap = loadLocal(file, project, w, h, appState);
		if (bitmap == null) {
			bitmap = loadLocal(alt, project, w, h, appState);
		}
		if (bitmap == null && defaultRes > 0) {
			bitmap = decodeResource(defaultRes, w, h, appState);
		}

		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			view.setVisibility(View.VISIBLE);
		} else if (isUrl(file)) {
			ImageLoader.getInstance().displayImage(file, view, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
					LogHelper.debug(TAG, "onLoadingFailed: " + imageUri);
					if (hideIfNotFound) {
						view.setVisibility(View.GONE);
					}
				}
			});
		} else if (hideIfNotFound) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * path is a full file path (or a URL).
	 */
	public static void setImageToViewWithFullPath(String path, ImageView view, int w, int h, Global appState) {
		if (isUrl(path)) {
			ImageLoader.getInstance().displayImage(path, view);
			return;
		}
		Bitmap bitmap = decodeFile(new File(path), w, h, appState);
		LogHelper.debug(TAG, "setImageToViewWithFullPath: " + path + ", found: " + (bitmap != null));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	public static void setImageToViewWithHideIfNotFound(String file, String alt, ImageView view, int w, int h, Context context) {
		setImageToView(file, alt, null, view, w, h, 0, true, (Global) context.getApplicationContext());
	}

	private static boolean isUrl(String name) {
		return name != null && (name.startsWith("http://") || name.startsWith("https://"));
	}

	private static Bitmap loadLocal(String name, String project, int w, int h, Global appState) {
		if (name == null || name.length() == 0) {
			return null;
		}
		String fileName = name.substring(name.lastIndexOf("/") + 1);
		String folder = project != null ? appState.getStoragePath(project) : appState.getStoragePath();

		File file = new File(folder, fileName);
		if (!file.exists()) {
			file = new File(folder, appState.convertFromiOS(fileName));
		}
		if (file.exists()) {
			Bitmap bitmap = decodeFile(file, w, h, appState);
			if (bitmap != null) {
				return bitmap;
			}
		}

		int id = appState.getResourceIDFromFile(fileName);
		if (id == 0) {
			id = appState.getResourceIDFromRaw(fileName);
		}
		if (id != 0) {
			return decodeResource(id, w, h, appState);
		}
		LogHelper.debug(TAG, "loadLocal, not found: " + name);
		return null;
	}

	private static Bitmap decodeFile(File file, int w, int h, Global appState) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeFile(file.getAbsolutePath(), options), w, h, appState);
	}

	private static Bitmap decodeResource(int id, int w, int h, Global appState) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(appState.getResources(), id, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeResource(appState.getResources(), id, options), w, h, appState);
	}

	/**
	 * The largest power of two that keeps the decoded image at least w x h.
	 */
	private static int sampleSize(BitmapFactory.Options options, int w, int h) {
		int sample = 1;
		while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap fit(Bitmap bitmap, int w, int h, Global appState) {
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		int[] size = appState.keepRatioWithoutDpiConversion(bitmap, w, h);
		if (size[0] <= 0 || size[1] <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
	}
}
