/*
 * Draws an image at the canvas origin with an optional line of text over it, and reports the image
 * size plus the given margins as its preferred, minimum and maximum size. The constructor blocks
 * until the image's width and height are known, woken by notifications from imageUpdate. Text is
 * placed explicitly by setTextAndStyle or centred by layoutText, which setFont triggers; update
 * draws the image and then the text, and paint calls update.
 */
package game;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * This class is designed to show some text superimposed over an image.
 */
public class TextCanvas extends Canvas
{
  protected String     text;
  /**
   * Holds the text's x in width and its baseline y in height.
   */
  protected Dimension  textPosition;
  protected Color      textColor;

  protected Image      image;
  protected Dimension  imageSize;

  protected String     description;

  protected FontMetrics fontMetrics;

  /**
   * Waits until the image dimensions are known before returning.
   */
  public TextCanvas(Image image, int extraWidth, int extraHeight)
  {
    this.textPosition  = new Dimension(0, 0);
    this.image = image;
    synchronized(this.image) {
      do {
        // getWidth and getHeight return -1 until known, so with extraWidth 10 an unknown width
        // gives 9, below 10, and the loop waits.
        this.imageSize =
                new Dimension(image.getWidth(this) + extraWidth,
                              image.getHeight(this) + extraHeight);
        if(imageSize.width < extraWidth || imageSize.height < extraHeight) {
          try {
            // wait releases the image lock; imageUpdate takes the same lock to call notify.
            image.wait();
          } catch(InterruptedException ie) {
            return;
          }
        }
      } while(imageSize.width < extraWidth || imageSize.height < extraHeight);
    }
  }

  public void setText(String newValue)
  {
    setTextAndStyle(newValue, -1, -1, null);
  }

  public void setTextAndStyle(String newText, int newX, int newY,
                              Color textColor)
  {
    text = newText;
    // Only positive coordinates replace the position, so setText's -1, -1 keeps the current one.
    if(newX > 0 && newY > 0) textPosition = new Dimension(newX, newY);
    // A null colour makes drawText use the foreground colour.
    this.textColor = textColor;
  }

  public void setFont(Font f)
  {
    // The metrics are for the new font, so layoutText measures with it before super.setFont runs.
    fontMetrics = getFontMetrics(f);
    layoutText();
    super.setFont(f);
  }

  public void setDescription(String d)
  {
    description = d;
  }

  public boolean imageUpdate(Image img,
                             int infoflags,
                             int x, int y,
                             int width, int height)
  {
    if(img == image) {
      // Either the width or the height flag is enough to wake the constructor, which then checks
      // both again.
      if((infoflags & ImageObserver.HEIGHT) > 0 ||
         (infoflags & ImageObserver.WIDTH) > 0) {
        synchronized(image) {
          image.notify();
        }
      }
    }
    return super.imageUpdate(img, infoflags, x, y, width, height);
  }

  public void paint(Graphics g)
  {
    update(g);
  }

  /**
   * Centers the text horizontally and vertically within the canvas,
   * storing the result in textPosition.
   */
  protected void layoutText()
  {
    Dimension d = getSize();
    // Nothing is laid out without text or before the canvas has a width.
    if(null != text && null != d && d.width > 0)
    {
      if(fontMetrics == null) {
      try {
         fontMetrics = getFontMetrics(getFont());
      } catch(Exception e) {
         return;
       }
      }
      if(fontMetrics != null && d != null)
      {
        int strWidth = fontMetrics.stringWidth(text);
        int strHeight = fontMetrics.getHeight();

        int width = d.width;
        int height = d.height;

        // For a 200x50 canvas, an 80-pixel string and a 16-pixel line height, x is 60 and the
        // baseline y is 25 + 4 = 29.
        int x = Math.max(0, (width - strWidth)/2);
        int y = Math.max(0, height/2 + strHeight/4);

        if(textPosition == null) {
          textPosition = new Dimension();
        }
        textPosition.width  = x;
        textPosition.height = y;
      }
    }
  }

  /**
   * Called from update() after drawing the image; draws the text over it.
   */
  protected void drawText(Graphics g)
  {
    if(null != text) {
      if(null != textColor)
        g.setColor(textColor);
      else
        g.setColor(getForeground());

      // The position starts at (0, 0), so text that has never been placed is drawn on baseline 0.
      g.drawString(text, textPosition.width, textPosition.height);
    }
  }

  public void update(Graphics g)
  {
    if(null != image) {
      // Passing this as the observer routes loading updates to imageUpdate.
      g.drawImage(image, 0, 0, this);
      drawText(g);
    }
  }

  public Dimension getPreferredSize()
  {
    // The superclass size is used only while imageSize is still null.
    if(imageSize != null) return imageSize;
    else                  return super.getPreferredSize();
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * Both alignments are fixed at centre.
   */
  public float getAlignmentX() { return 0.5f; }

  public float getAlignmentY() { return 0.5f; }
}
