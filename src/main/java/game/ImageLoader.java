package game;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The ImageLoader offers image retrieval for applets or applications.
 *
 */
public class ImageLoader {

    /**
     * The toolkit to get images from the resource.
     */
    protected Toolkit toolkit;

    /**
     * If this flag is true, images are loaded through the toolkit instead of the applet.
     */
    protected boolean standalone;

    /** The applet to get images from a URL */
    protected Applet applet;

    /** The single instance */
    private static ImageLoader instance;

    /**
     * The constructor.
     *
     * @param isStandalone if it is not run from an applet frame
     */
    private ImageLoader(boolean isStandalone) {
      standalone = isStandalone;
      // The toolkit is set only here, so a loader created non-standalone has none, even after
      // setStandalone(true).
      if (standalone && toolkit == null) {
        toolkit = Toolkit.getDefaultToolkit();
      }
    }

    /**
     * Load an image resource.
     *
     * @param fname
     *  The filename.
     * @return Image
     *  The loaded image.
     *
     */
    public Image loadResourceImage(String fname) {
        Image image = null;
        if (standalone) {
            // get the image from the class path
            URL url = getClass().getClassLoader().getResource(fname);
            image = toolkit.getImage(url);
        } else {
            // get the image from the codebase
            image = applet.getImage(applet.getCodeBase(), fname);
        }
   
        return image;
    }

    /**
     * Load an image from a URL.
     *
     * @param fname
     *  The URL.
     * @return Image
     *  The loaded image.
     *
     */
    public Image loadUrlImage(String fname) throws MalformedURLException {
      Image image = null;
      // A malformed address throws before any loading starts.
      URL url = new URL(fname);
      if (standalone) {
        // create the image from the URL
        image = toolkit.createImage(url);
      } else {
        // get the image through the applet
        image = applet.getImage(url);
      }

      return image;
    }


  public Image loadImage(String fname, Component agent) {
    return loadImageTracked(fname,agent,false);
  }

  /**
     * Load an image.
     *
     * @param fname
     *  The filename.
     * @return Image
     *  The loaded image.
     *
     */
    public Image loadImageTracked(String fname, Component agent, boolean fromServer) {
        Image image = null;
        if (agent != null) {
            // With a null agent nothing is loaded and null is returned.
            MediaTracker tracker = new MediaTracker(agent);

            // now have the tracker load our images
            if (fromServer) {
              try {
                image = loadUrlImage(fname);
              } catch (MalformedURLException mue) {
                // A malformed URL is only printed, and the method then returns null.
                mue.printStackTrace();
              }
            } else {
              image = loadResourceImage(fname);
            }

            // wait until the image has loaded
            if (image != null) {
                tracker.addImage(image, 0);

                try {
                    // Blocks the caller until the image has loaded or failed. A failed load
                    // returns null, and so does an interrupt.
                    while (!tracker.checkID(0)) {
                        tracker.waitForID(0);

                    }

                    if (tracker.isErrorID(0)) {
                        image = null;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    image = null;
                }
            }
        }

        return image;
    }


  public ProgressDialog createProgressDialog(Frame parent, String task, String message, int units) {
    ProgressDialog progress = new ProgressDialog(parent,task,message);
    progress.getProgressBar().setMinimum(0);
    progress.getProgressBar().setMaximum(units);
    progress.pack();
    Dimension screenSize;
    if( null != (screenSize = Toolkit.getDefaultToolkit().getScreenSize())) {
			// Centered across the screen, top at a quarter of the height: a 300-pixel dialog on a
			// 1920x1080 screen goes to (810, 270).
			progress.setLocation( (screenSize.width - progress.getSize().width) >> 1, screenSize.height / 4);
		}
    return progress;
  }


  /**
   * Get the one and only application-wide ImageLoader.
   */
    public static ImageLoader getInstance() {
        // Null until createInstance has run.
        return instance;
    }


    /**
     * Create the one and only ImageLoader for this application or applet.
     */
    public static  ImageLoader createInstance(boolean isStandalone) {
      // Only the first call sets the mode; later arguments are ignored. This is not synchronized.
      if (instance == null) {
        instance = new ImageLoader(isStandalone);
      }
      return instance;
    }

    /**
     * Set the applet reference for applet loading.
     *
     * @param applet the applet
     */
    public void setApplet(Applet applet) {
        this.applet = applet;
    }

    public void setStandalone(boolean isStandalone) {
        standalone = isStandalone;
    }

}
