package com.talrolio.android.nil.lib;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Modified median cut quantization: the dominant colours of a picture. The pixels are split into
 * boxes, each cut across its widest colour channel at the median, until there are as many boxes as
 * colours asked for. Each box gives its mean colour {r, g, b}; the most populous box comes first.
 */
public class MMCQ {
	private static final int MAX_SAMPLES = 10000;

	public static List<int[]> compute(Bitmap bitmap, int maxColors) throws IOException {
		if (bitmap == null || maxColors < 1) {
			throw new IOException("no picture or no colours asked for");
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int step = Math.max(1, pixels.length / MAX_SAMPLES);
		List<int[]> all = new ArrayList<int[]>();
		for (int i = 0; i < pixels.length; i += step) {
			int p = pixels[i];
			if ((p >>> 24) < 125) {
				continue; // mostly transparent
			}
			all.add(new int[] { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff });
		}
		List<List<int[]>> boxes = new ArrayList<List<int[]>>();
		if (!all.isEmpty()) {
			boxes.add(all);
		}
		while (boxes.size() < maxColors) {
			// cut the box with the most pixels that can still be cut
			List<int[]> box = null;
			for (List<int[]> b : boxes) {
				if (b.size() > 1 && (box == null || b.size() > box.size())) {
					box = b;
				}
			}
			if (box == null) {
				break;
			}
			final int channel = widestChannel(box);
			Collections.sort(box, new Comparator<int[]>() {
				@Override
				public int compare(int[] a, int[] b) {
					return a[channel] - b[channel];
				}
			});
			int mid = box.size() / 2;
			boxes.remove(box);
			boxes.add(new ArrayList<int[]>(box.subList(0, mid)));
			boxes.add(new ArrayList<int[]>(box.subList(mid, box.size())));
		}
		Collections.sort(boxes, new Comparator<List<int[]>>() {
			@Override
			public int compare(List<int[]> a, List<int[]> b) {
				return b.size() - a.size();
			}
		});
		List<int[]> colors = new ArrayList<int[]>();
		for (List<int[]> b : boxes) {
			long r = 0, g = 0, bl = 0;
			for (int[] c : b) {
				r += c[0];
				g += c[1];
				bl += c[2];
			}
			colors.add(new int[] { (int) (r / b.size()), (int) (g / b.size()), (int) (bl / b.size()) });
		}
		return colors;
	}

	private static int widestChannel(List<int[]> box) {
		int[] min = { 255, 255, 255 }, max = { 0, 0, 0 };
		for (int[] c : box) {
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], c[i]);
				max[i] = Math.max(max[i], c[i]);
			}
		}
		int widest = 0;
		for (int i = 1; i < 3; i++) {
			if (max[i] - min[i] > max[widest] - min[widest]) {
				widest = i;
			}
		}
		return widest;
	}
}
