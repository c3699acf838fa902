/*
 * Provides flag icons keyed by short locale codes from a lazily created singleton. loadFlags fills
 * the cache from a preloaded image array, and getFlag serves cached icons, falling back to
 * fetching an image from a remote flag directory when a code is absent.
 */
package game;

import java.awt.Dimension;
import java.awt.Image;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class FlagIcons {

	private Hashtable iconCache = new Hashtable();
	private static final Dimension flagSize = new Dimension(20, 13);
	
	/**
	 * Order matters: loadFlags pairs flags[i] with countryCodes[i].
	 */
	public static final String[] countryCodes = {
		"ad","ar","at","au","aw","be","br","ca","cf","ch","cl","cn","co",
		"cz","de","dk","ee","en","es","fi","fr","gr","hk","hu","ie","il",
		"in","ir","it","kr","ky","lb","lu","mk","mt","mx","my","nl","no",
		"nz","om","pe","ph","pl","pt","qb","ru","sa","sc","se","sg","sk",
		"sv","sy","th","tr","ua","uk","us","uy","ve","cr","cy","fj","hr",
		"lv", "pa","pk", "ro", "si"
	};
	
	private static FlagIcons instance = null;
	
	public static FlagIcons getInstance() {
		if(instance == null) {
			instance = new FlagIcons();
		}
		return instance;
	}
	
	private FlagIcons() { }
	
	/**
	 * Returns false and caches nothing when fewer images than codes are supplied; extra images are
	 * ignored.
	 */
	public boolean loadFlags(Image[] flags) {
		boolean ok = false;
		if(flags.length >= countryCodes.length) {
			for(int i = 0; i < countryCodes.length; i++) {
				iconCache.put(countryCodes[i], new ImageIcon(flags[i]));
			}
			ok = true;
		}
		return ok;
	}

	/**
	 * Remote fallback results are not stored in the cache, so an uncached code is fetched again on
	 * every call; null comes back when no ImageLoader exists or the URL is malformed.
	 */
	public ImageIcon getFlag(String locale) {
		ImageIcon icon = (ImageIcon) iconCache.get(locale);
		if(icon == null) {
			if(ImageLoader.getInstance() != null) {
				String url = "http://www.gamesite.example/images/smflags/" + locale + ".gif";
				try {
					Image i = ImageLoader.getInstance().loadUrlImage(url);
					icon = new ImageIcon(i);
				} catch(MalformedURLException e) { }
			}
		}
		return icon;
	}
	
	public static Dimension getFlagSize() {
		return flagSize;
	}
}
