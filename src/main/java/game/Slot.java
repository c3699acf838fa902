/*
 * Holds one game slot: its number, active and locked flags, x and y, and a piece, where -1 means
 * none.
 */
package game;

/**
 * A slot in a game.
 */
class Slot {
	short slot;
	boolean active;
	byte x;
	byte y;
	boolean locked;
	short piece;

	Slot(short slot, boolean active, byte x, byte y) {
		this.slot = slot;
		this.active = active;
		this.x = x;
		this.y = y;
		locked = false;
		piece = -1;
	}
}
