/*
 * A polygon with a center, a rotation angle and optional fill and outline colors; draw fills
 * first, then outlines, and skips any color left null. setCenter and setAngle store their value
 * and call update. translate moves both the points and the center so they stay in step.
 */
package game;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class ColoredPolygon extends Polygon {

  protected int centerX;
  protected int centerY;
  protected Color fillColor;
  protected Color strokeColor;
  protected short angle;
  protected boolean autoUpdate;

  public ColoredPolygon() {
    this.setAutoUpdate(true);
  }

  public void setAutoUpdate(boolean doit) {
    autoUpdate = doit;
  }

  public ColoredPolygon(int[] cx,int[] cy,int pnts) {
    super(cx,cy,pnts);
    this.setAutoUpdate(true);
  }

  public void setCenter( int cx, int cy) {
    centerX = cx;
    centerY = cy;
    update();
  }

  /**
   * Translates the polygon by a certain offset.
   *
   * @param cx the X offset
   * @param cy the Y offset
   */
  @Override
  public void translate(int cx, int cy) {
    super.translate(cx,cy);
    centerX += cx;
    centerY += cy;
  }

  public void setFillColor(Color c) {
    fillColor = c;
  }

  public void setStrokeColor(Color c) {
    strokeColor = c;
  }

  public void setAngle( short degrees) {
    angle = degrees;
    update();
  }

  public void draw(Graphics g) {
    if (fillColor != null) {
      g.setColor(fillColor);
      g.fillPolygon(xpoints,ypoints,npoints);
    }

    if (strokeColor != null) {
      g.setColor(strokeColor);
      g.drawPolygon(xpoints,ypoints,npoints);
    }
  }

  /**
   * update calls recalculate only while autoUpdate is on, and the constructors turn it on.
   * recalculate does nothing here; ShipShape overrides it to rebuild its points.
   */
  protected void update() {
    if (autoUpdate)
      recalculate();
  }

  public void recalculate() {
  }

}
