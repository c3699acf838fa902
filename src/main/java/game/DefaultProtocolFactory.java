/*
 * Turns each received line into a GameInfo by building an OptionLabels from it.
 */
package game;

public class DefaultProtocolFactory implements ProtocolFactory {
    public GameInfo create(String line) {
        return new OptionLabels(line);
    }
}
