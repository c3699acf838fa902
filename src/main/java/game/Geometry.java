package game;

/**
 * Utility class meant to collect useful geometric functions
 */
public class Geometry
{
	//
	// Public methods
	//
	/**
	 * Return the geometric distance between two points in the Cartesian plane.
	 * @param x1 X-value of the first point.
	 * @param y1 Y-value of the first point.
	 * @param x2 X-value of the second point.
	 * @param y2 Y-value of the second point.
	 * @return The geometric distance between the two specified points.
	 */
	public static double distance(final double x1, final double y1, final double x2, final double y2)
	{
		// Euclidean distance, independent of argument order; for example (0,0) to (3,4) gives 5.
		return Math.sqrt(Math.pow(x1-x2,2.0)+Math.pow(y1-y2,2.0));
	}
}
