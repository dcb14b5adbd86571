import javax.microedition.lcdui.Image;

/**
 * Base of the hero and the penguin: a position that moves by its speeds, and the drawing
 * position that follows the offsets.
 */
public class Entity
{
	int x;
	int y;
	int speedX;
	int speedY;
	int posX;
	int posY;
	int offsetX;
	int offsetY;
	int phase;
	int flightMode;
	// Where the entity started; posX and posY put it at its offsets while it stands there.
	int startX;
	int startY;

	/**
	 * The image, frame and bound arguments are not kept: each sprite draws from its own strip and
	 * no entity is held inside bounds.
	 */
	public Entity(Image image, int speedX, int speedY, int phase, int x, int y, int offsetX, int offsetY,
		int flightMode, int boundTop, int boundBottom, int frame)
	{
		this.speedX = speedX;
		this.speedY = speedY;
		this.phase = phase;
		this.x = x;
		this.y = y;
		startX = x;
		startY = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.flightMode = flightMode;
		// x equals startX here, so this is the same posX that update gives before any move.
		posX = offsetX;
		posY = offsetY;
	}

	/** Sets the speeds that the next update moves by. */
	public void setAnimation(int speedX, int speedY)
	{
		this.speedX = speedX;
		this.speedY = speedY;
	}

	/**
	 * Moves by the speeds, which are used up by the move: each state sets the speeds it needs on
	 * every tick, so an entity that no state drives stands still. Returns 1.
	 */
	public int update()
	{
		x += speedX;
		y += speedY;
		speedX = 0;
		speedY = 0;
		// posX is the offset plus the distance moved from the start: offsetX 5, startX 24 and x 30
		// give posX 11.
		posX = offsetX + x - startX;
		posY = offsetY + y - startY;
		return 1;
	}
}
