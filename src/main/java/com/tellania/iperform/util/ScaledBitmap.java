/*
 * Turns encoded image bytes into a bitmap exactly size pixels wide, keeping its aspect ratio. The
 * constructor decodes once to learn the dimensions and picks a power-of-two sample size with
 * calculateSampling. It then decodes again at that reduced size and scales with a matrix to the
 * final width. Each step needs the previous one's result.
 */
package com.tellania.iperform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;

public class ScaledBitmap {
	private Bitmap bitmap;
	
	/**
	 * size must be positive, because zero makes width/size in calculateSampling throw
	 * ArithmeticException. Data that does not decode throws IOException.
	 */
	public ScaledBitmap(byte[] data, int size) throws IOException
	{
		SampleSpec spec = decodeBounds(data, size);
		
		decodeSampled(data, spec);
		
		scaleTo(size);
	}
	
	/**
	 * Example: 1000x800 with size 200 gives scale 5 and targetHeight 160. Halving runs 500x400
	 * then 250x200, so sampleSize is 4. When size exceeds width, scale is 1 and sampleSize stays
	 * 1.
	 */
	public static SampleSpec calculateSampling(int width, int height, int size)
	{
		SampleSpec spec = new SampleSpec();
		// Integer division: a width of 1000 at size 300 gives 3, not 3.33, and any width below
		// size gives 1.
		spec.scale = Math.max(1, width/size);
		spec.sampleSize = 1;
		int targetHeight = (int)(height/spec.scale);
		
		while (width / 2 >= size && height / 2 >= targetHeight)
		{
			width /= 2;
			height /= 2;
			spec.sampleSize *= 2;
		}
		return spec;
	} 
	
	private SampleSpec decodeBounds(byte[] data, int size) throws IOException
	{
		// Decodes the full image, not only its bounds, just to read its width and height.
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b == null) throw new IOException("Not a picture");
		return calculateSampling(b.getWidth(), b.getHeight(), size);
	}
	
	private void scaleTo(int size)
	{
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		// For example, a 250x200 sampled bitmap at size 200 gives currentScale 1.25 and dstHeight
		// 160, so the matrix scales by 0.8 both ways. A bitmap narrower than size is scaled up.
		float currentScale = (float) bitmap.getWidth() / size;
		float dstHeight = (int)(originalHeight / currentScale);
		int dstWidth = size;

		float scaleWidth = ((float) dstWidth) / originalWidth;
		float scaleHeight = ((float) dstHeight) / originalHeight;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		
		// "RECREATE" THE NEW BITMAP
		bitmap = Bitmap.createBitmap(
			bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
	}
	private void decodeSampled(byte[] data, SampleSpec spec)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = spec.sampleSize;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		
	}

	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
}
