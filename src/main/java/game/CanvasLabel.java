/*
 * Label that hands its painting and sizing to a TextDisplay renderer built over the label itself.
 * The constructors chain, so each optional argument (display mode, background image, size) is
 * applied on top of the white background, black text and plain font defaults.
 */
package game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A Swing JLabel that uses a TextDisplay instance to do the painting.
 */
public class CanvasLabel extends JLabel {
  private final TextDisplay renderer;

  public CanvasLabel() {
    super();
    this.setBackground(Color.white);
    this.setForeground(Color.black);
    this.setFont(TextDisplay.plainFont);
    renderer = new TextDisplay(this);
  }

  public CanvasLabel(int displayMode) {
    this();
    renderer.setDisplayMode(displayMode);
  }

  public CanvasLabel(int displayMode, Image bkgImg) {
    this(displayMode);
    if (null != bkgImg) {
      super.setIcon(new ImageIcon(bkgImg));
      // Sizes the renderer to the background image; when the five-argument constructor is used,
      // its explicit size replaces this one.
      renderer.setSize(new Dimension(getIcon().getIconWidth(),
          getIcon().getIconHeight()));
    }
  }

  public CanvasLabel(int displayMode, Dimension size) {
    this(displayMode);
    renderer.setSize(size);
  }

  public CanvasLabel(int displayMode, Image bkgImg, Dimension size) {
    this(displayMode, bkgImg);
    renderer.setSize(size);
  }

  public TextDisplay getRenderer() {
    return renderer;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    renderer.paint(g);
  }

  public Dimension getPreferredSize() {
    return renderer.getDimension();
  }

  /**
   * Reports the renderer's preferred size, while getPreferredSize uses its dimension.
   */
  public Dimension getMinimumSize() {
    return renderer.getPreferredSize();
  }
}
