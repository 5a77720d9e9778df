/*
 * Loads the region data bundled as the raw resource region, decodes it as UTF-8 text and parses it
 * with Gson into a Region. Any read failure is printed and becomes a null string, which hanldeData
 * passes on as a null result.
 */
package com.priratra.xiangmei.eat.util;

import android.content.Context;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.entity.region.Region;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RegionUtil {

	public static Region hanldeData(Context context){
		String json = getFromRaw(context);
		if(json != null){
			Gson gson = new Gson();
			return gson.fromJson(json, Region.class);
		}
		return null ;
	}

	public static String getFromRaw(Context context) {
		String Result = null;
		try {
			InputStream is = context.getResources().openRawResource(R.raw.region);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			int i = -1;
			// Copies one byte at a time until read returns -1 at the end of the stream.
			while ((i = is.read()) != -1) {
				outputStream.write(i);
			}
			byte[] buff = outputStream.toByteArray();
			outputStream.close();
			is.close();
			// Decoding only after all bytes are collected keeps multi-byte UTF-8 characters whole.
			Result = new String(buff, "UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return Result;

	}
}
