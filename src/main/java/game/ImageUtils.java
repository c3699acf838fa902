package game;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;

/**
 * Static helpers for cutting sub-images out of a larger image.
 */
public class ImageUtils {

	/**
	 * create a new cropped image with the given source image's subregion.
	 */
	public static Image cropImage(Image source, int offsetX, int offsetY, int width, int height, Component c) {
		Image cropped = null;
		CropImageFilter filter = new CropImageFilter(offsetX, offsetY, width, height);
		FilteredImageSource src = new FilteredImageSource(source.getSource(), filter);
		// With a component, the call blocks until the crop has loaded or failed. Without one it
		// returns at once, and the image may still be loading.
		if (null != c) {
			cropped = c.createImage(src);
			waitForImage(cropped);

		} else {
			cropped = Toolkit.getDefaultToolkit().createImage(src);
		}
		return cropped;
	}

	/**
	 * return an array of images using the source image and the given offsets
	 */
	public static Image[] cropImages(Image source, int offsetX, int offsetY, Dimension dimension, int numberOfImages, boolean horiz, Component c) {
		Image[] images = null;

		// Returns null, not an empty array, when numberOfImages is zero or negative.
		if (numberOfImages > 0) {
			images = new Image[numberOfImages];
			int offset1 = offsetX;
			int offset2 = offsetY;
			for (int i = 0; i < numberOfImages; i++) {

				CropImageFilter filter = new CropImageFilter(offset1, offset2, dimension.width, dimension.height);
				FilteredImageSource src = new FilteredImageSource(source.getSource(), filter);
				if (null != c) {
					images[i] = c.createImage(src);
					waitForImage(images[i]);

				} else {
					images[i] = Toolkit.getDefaultToolkit().createImage(src);
				}
				// Tiles step along one axis only. Three 16x16 tiles from (0,0) taken horizontally
				// start at x = 0, 16 and 32.
				if (horiz) {
					offset1 += dimension.width;
				} else {
					offset2 += dimension.height;
				}
			}
		}

		return images;
	}

	/**
	 * block until the image is loaded, or its loading failed
	 */
	public static void waitForImage(Image img, int sleepTime) {

		// A negative width or height means the size is not known yet. The loop also ends once the
		// toolkit reports ERROR.
		while ((img.getWidth(null) < 0 || img.getHeight(null) < 0)
				&& (Toolkit.getDefaultToolkit().checkImage(img, -1, -1, null) & ImageObserver.ERROR) == 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns early, so the image may still be
				// unloaded.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * block until the image is loaded with a default sleep time of 10ms.
	 */
	public static void waitForImage(Image img) {
		waitForImage(img, 10);
	}
}
