/*
 * Singleton map from member id to icon. A miss loads the image from a member-data path built from
 * the id twice and caches it only when the load returned an image, so failed loads are retried on
 * the next request; an empty or null id yields null.
 */
package game;

import java.awt.Image;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.swing.ImageIcon;

import com.belmerex.util.StringUtil;

public class ImageCache extends HashMap {
    
    private static final ImageCache instance = new ImageCache();
    private ImageCache() { }
    
    public static ImageCache getInstance() {
	return instance;
    }
    
    public ImageIcon getIcon(String id) {
        ImageIcon ii = null;
	if(!StringUtil.isEmpty(id)) {
            if(containsKey(id)) {
	        ii = (ImageIcon) get(id);
	    } else {
    	        String memberDataServlet = "http://www.gamesite.example/olg/memberdata/";
	        String s = memberDataServlet + id + "/" + id;
    	        try {
	            Image img = ImageLoader.getInstance().loadUrlImage(s);
	            if(img != null) {
	                ii = new ImageIcon(img);
		        put(id, ii);
	            }
	        } catch(MalformedURLException e) {
		    e.printStackTrace();
	        }
	    }
        }
        return ii;
    }
}
