/*
 * Static bitmap helpers: they encode a bitmap to PNG bytes and can recycle it afterwards, resize
 * it with a scaling matrix to a target width and height, and measure the image loader's disk cache
 * by adding up its file sizes recursively.
 */
package com.kg.v1.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.kg.v1.common.FileUtil;
import com.kg.v1.log.Logger;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {

	public static byte[] compressBitmap(Bitmap bitmap, int maxSize, boolean needRecycle) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so maxSize % 100 (for example 150
		// becomes 50) does not change the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, maxSize % 100, bao);
		// Recycling happens only after compress has written every byte into bao, so the returned
		// array does not depend on the bitmap.
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] byteBuf = bao.toByteArray();
		try {
			bao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteBuf;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Scale factors are target size over source size. Example: a 200x100 bitmap scaled to
		// 100x100 gives factors 0.5 and 1.0, and the result is 100x100 with filtering on.
		float scaleWidth = ((float) width / bitmap.getWidth());
		float scaleHeight = ((float) height / bitmap.getHeight());
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmap.getWidth(), (int) bitmap.getHeight(), matrix, true);
		return dstbmp;
	}

	/**
	 * Unlike compressBitmap, this method does not check for a null bitmap.
	 */
	public static byte[] compressBitmapPng(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] byteBuf = bao.toByteArray();
		try {
			bao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteBuf;
	}


	public static long getImageCacheSize(){
		long size=0;
		File cacheDir=ImageLoader.getInstance().getDiskCache().getDirectory();
		if(cacheDir!=null){
			size=getDirSize(cacheDir);
			// a cache of less than 100 bytes counts as empty
			if(size < 100){
				size=0;
			}
			Logger.debug("SettingFragment", "image cache size="+ FileUtil.formatFileSize(size));
		}

		return size;
	}

	public static long getDirSize(File dir){
		long dirSize=0;
		// Recurses into subdirectories and adds up file lengths; directories themselves add
		// nothing.
		for (File file : dir.listFiles() ) {
			if (file.isDirectory()) {
				dirSize += getDirSize(file);
			} else {
				dirSize += file.length();
			}
		}
		return dirSize;
	}


}
