package com.ixledor.gta.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a NinePatchDrawable from a bitmap. A bitmap decoded from a compiled nine-patch resource
 * carries its chunk. Any other bitmap, such as a themed ".9.png" asset, is read as a raw
 * nine-patch: its one-pixel border marks the stretchable areas (top and left) and the content
 * padding (right and bottom), and is cut off. A bitmap without marks stretches as a whole.
 */
public class NinePatchDrawableFactory {

	private static final int HEADER_SIZE = 32;
	private static final int NO_COLOR = 0x00000001;

	public static NinePatchDrawable convertBitmap(Resources resources, Bitmap bitmap, String srcName) {
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
			Rect padding = new Rect(buffer.getInt(12), buffer.getInt(20), buffer.getInt(16), buffer.getInt(24));
			return new NinePatchDrawable(resources, bitmap, chunk, padding, srcName);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		List<Integer> xDivs = getMarkedRanges(bitmap, true, 0, width);
		List<Integer> yDivs = getMarkedRanges(bitmap, false, 0, height);
		Rect padding = new Rect();
		Bitmap content = bitmap;

		if (width > 2 && height > 2 && !xDivs.isEmpty() && !yDivs.isEmpty()) {
			List<Integer> xPadding = getMarkedRanges(bitmap, true, height - 1, width);
			List<Integer> yPadding = getMarkedRanges(bitmap, false, width - 1, height);
			content = Bitmap.createBitmap(bitmap, 1, 1, width - 2, height - 2);
			shift(xDivs);
			shift(yDivs);
			shift(xPadding);
			shift(yPadding);
			if (!xPadding.isEmpty()) {
				padding.left = xPadding.get(0);
				padding.right = content.getWidth() - xPadding.get(xPadding.size() - 1);
			}
			if (!yPadding.isEmpty()) {
				padding.top = yPadding.get(0);
				padding.bottom = content.getHeight() - yPadding.get(yPadding.size() - 1);
			}
		} else {
			xDivs.clear();
			xDivs.add(0);
			xDivs.add(width);
			yDivs.clear();
			yDivs.add(0);
			yDivs.add(height);
		}

		return new NinePatchDrawable(resources, content, createChunk(xDivs, yDivs, padding), padding, srcName);
	}

	/**
	 * Start and end (exclusive) of each run of opaque black pixels along the top row or, when
	 * horizontal is false, the left column at the given line; the corner pixels are not part of it.
	 */
	private static List<Integer> getMarkedRanges(Bitmap bitmap, boolean horizontal, int line, int length) {
		List<Integer> ranges = new ArrayList<>();
		boolean inRange = false;
		for (int i = 1; i < length - 1; i++) {
			int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
			boolean marked = pixel == Color.BLACK;
			if (marked != inRange) {
				ranges.add(i);
				inRange = marked;
			}
		}
		if (inRange) {
			ranges.add(length - 1);
		}
		return ranges;
	}

	/** The marks are counted from the border; the content starts one pixel later. */
	private static void shift(List<Integer> values) {
		for (int i = 0; i < values.size(); i++) {
			values.set(i, values.get(i) - 1);
		}
	}

	/** The serialized chunk layout that NinePatch reads (header, x divs, y divs, region colors). */
	private static byte[] createChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
		int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);
		ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + 4 * (xDivs.size() + yDivs.size() + numColors)).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1);
		buffer.put((byte) xDivs.size());
		buffer.put((byte) yDivs.size());
		buffer.put((byte) numColors);
		buffer.putInt(0);
		buffer.putInt(0);
		buffer.putInt(padding.left);
		buffer.putInt(padding.right);
		buffer.putInt(padding.top);
		buffer.putInt(padding.bottom);
		buffer.putInt(0);
		for (int x : xDivs) {
			buffer.putInt(x);
		}
		for (int y : yDivs) {
			buffer.putInt(y);
		}
		for (int i = 0; i < numColors; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}
}
