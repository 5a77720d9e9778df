/*
 * Supplies Universal Image Loader display options from a lazily created singleton whose
 * getInstance is synchronized. Two private builders share disk and memory caching, no load delay,
 * power-of-two downsampling and ARGB_8888 bitmaps, and differ only in their placeholder: the
 * launcher icon or the header drawable. Each public method starts from a new builder, so a
 * displayer set for one option set never carries over into another.
 */
package com.priratra.xiangmei.eat.util;

import android.graphics.Bitmap;

import com.priratra.xiangmei.eat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptionUtil {
	
	private static DisplayImageOptionUtil instance;
	
	private DisplayImageOptionUtil(){}
	
	public static synchronized DisplayImageOptionUtil getInstance(){
		if(instance == null){
			instance = new DisplayImageOptionUtil();
		}
		return instance;
	}

	
	public DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = getBuilder();
		return builder.build();
	}
	/**
	 * 圆形图片
	 * @return
     */
	public DisplayImageOptions getRoundOptons(){
		DisplayImageOptions.Builder builder = getHeaderBuilder();
		// A corner radius of 100 pixels, set on the header-placeholder builder.
		builder.displayer(new RoundedBitmapDisplayer(100));
		return builder.build();

	}
	public DisplayImageOptions getSmallRoundOptons(){
		DisplayImageOptions.Builder builder = getBuilder();
		// Built on the launcher-icon builder, so its placeholders differ from those of
		// getRoundOptons.
		builder.displayer(new RoundCropBitmapDisplayer(15));
		return builder.build();
	}
	private DisplayImageOptions.Builder getBuilder(){
		return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher).cacheOnDisk(true)
				.cacheInMemory(true).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888);


	}
	private DisplayImageOptions.Builder getHeaderBuilder(){
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_header)
				.showImageForEmptyUri(R.drawable.ic_header)
				.showImageOnFail(R.drawable.ic_header).cacheOnDisk(true)
				.cacheInMemory(true).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888);
	}

	 
}
