/*
 * Callback that receives a value together with its integer index.
 */
package game;

public interface IndexedListener
{
	public void onIndexedValue(int index, Object obj);
}
