package game;

/**
 * Gives access to the images the media loader has loaded.
 */
class ImageStore {

	static MediaLoader getInstance() {
		return MediaLoader.getDefaultInstance();
	}
}
