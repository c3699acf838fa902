/*
 * Turns one received text line into a GameInfo object.
 */
package game;

public interface ProtocolFactory {
    GameInfo create(String line);
}
