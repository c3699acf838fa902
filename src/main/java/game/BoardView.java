/*
 * Marker interface that adds nothing to Separators; ProtocolSender reads SPACE through it.
 */
package game;

public interface BoardView extends Separators {
}
