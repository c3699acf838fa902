/*
 * A move animation that heads for its army's label position and draws itself with the game's frame
 * image for its kind.
 */
package game;

/**
 * A move animation drawn with the game's frame images.
 */
class MovingSprite extends MoveAnimation
{
	final BoardPanel owner;

	MovingSprite(final BoardPanel caller, final Army army, final byte col, final byte row, final byte type)
	{
		super(caller, army, col, row, type);
		owner = caller;
	}

	@Override
	protected void init(final Army army, final byte col, final byte row, final byte type)
	{
		super.init(army, col, row, type);
		setTarget(army.pixelX(type) + army.getLabelX(),
			army.pixelY(type) + army.getLabelY());
	}

	/**
	 * The image is looked up again after every target change made through this method, so it
	 * follows the current kind.
	 */
	@Override
	protected void setTarget(int x, int y)
	{
		super.setTarget(x, y);
		image = board.game.frameImages[kind];
	}
}
