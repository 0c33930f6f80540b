/*
 * Glide module that sets the default bitmap decode format to RGB_565, two bytes per pixel instead
 * of four, and registers no extra components.
 */
package lib.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule{
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
	}

	@Override
	public void registerComponents(Context context, Glide glide){
	}

}
