package game;

/**
 * The move message the server message handler parses and hands on (see MoveMessage).
 */
public class Entity extends MoveMessage {
}
