package game;

/**
 * A slot in a game.
 */
class Slot {
	short slot;
	boolean active;
	byte kind;
	byte level;
	boolean locked;
	short owner;

	Slot(short slot, boolean active, byte kind, byte level) {
		this.slot = slot;
		this.active = active;
		this.kind = kind;
		this.level = level;
		locked = false;
		owner = -1;
	}
}
