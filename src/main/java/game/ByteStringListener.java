/*
 * Callback that receives a byte selector together with a string value.
 */
package game;

public interface ByteStringListener {
	void handle(byte which, String value);
}
