package game;

/**
 * A move animation drawn with the game's frame images.
 */
class MovingSprite extends MoveAnimation
{
	final BoardPanel owner;

	MovingSprite(final BoardPanel caller, final Army army, final byte kind, final byte start, final byte finish)
	{
		super(caller, army, kind, start, finish);
		owner = caller;
	}

	@Override
	protected void init(final Army army, final byte kind, final byte start, final byte finish)
	{
		super.init(army, kind, start, finish);
		setTarget(army.pixelX(finish) + army.getLabelX(),
			army.pixelY(finish) + army.getLabelY());
	}

	@Override
	protected void setTarget(int x, int y)
	{
		super.setTarget(x, y);
		image = board.game.frameImages[kind];
	}
}
