/*
 * A seven-point ship outline built from the inherited center and angle plus the bow, beam, wing
 * and hull sizes. Both setters here recalculate at once, whatever autoUpdate is set to.
 */
package game;

public class ShipShape  extends ColoredPolygon {
  protected int bowLength;
  protected int beamWidth;
  protected int wingOffset;
  protected int hullLength;

  public ShipShape() {
    super(new int[7],new int[7],7);
  }

  public void setBowAndBeam(int length, int width) {
    bowLength = length;
    beamWidth = width;
    recalculate();
  }

  public void setWingsAndHull(int wingDelta, int hullWidth) {
    wingOffset = wingDelta;
    hullLength  = hullWidth;
    recalculate();
  }

  @Override
  public void recalculate() {
    // The angle is in degrees, and halving with a right shift rounds odd sizes down. At angle 0
    // with center (100,100), hull 40, beam 10, bow 30 and wing offset 8, the points are (80,100),
    // (95,100), (100,70), (105,100), (120,100), (120,108) and (80,108), so the bow points up,
    // toward smaller y.
    double phi = angle * Math.PI / 180.0;
    xpoints[0] = centerX - (int)Math.round((hullLength>>1)*Math.cos(phi));
    xpoints[1] = centerX - (int)Math.round((beamWidth>>1)*Math.cos(phi));
    xpoints[2] = centerX + (int)Math.round(bowLength*Math.sin(phi));
    xpoints[3] = centerX + (int)Math.round((beamWidth>>1)*Math.cos(phi));
    xpoints[4] = centerX + (int)Math.round((hullLength>>1)*Math.cos(phi));
    xpoints[5] = centerX + (int)Math.round((hullLength>>1)*Math.cos(phi) - wingOffset*Math.sin(phi));
    xpoints[6] = centerX - (int)Math.round((hullLength>>1)*Math.cos(phi) + wingOffset*Math.sin(phi));
    ypoints[0] = centerY - (int)Math.round((hullLength>>1)*Math.sin(phi));
    ypoints[1] = centerY - (int)Math.round((beamWidth>>1)*Math.sin(phi));
    ypoints[2] = centerY - (int)Math.round(bowLength*Math.cos(phi));
    ypoints[3] = centerY + (int)Math.round((beamWidth>>1)*Math.sin(phi));
    ypoints[4] = centerY + (int)Math.round((hullLength>>1)*Math.sin(phi));
    ypoints[5] = centerY + (int)Math.round(wingOffset*Math.cos(phi) + (hullLength>>1)*Math.sin(phi));
    ypoints[6] = centerY + (int)Math.round(wingOffset*Math.cos(phi) - (hullLength>>1)*Math.sin(phi));
  }
}
