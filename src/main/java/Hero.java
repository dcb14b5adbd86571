/*
 * Draws a hero sprite and steps it through five phases. Each paint cuts head, body and arm pieces
 * out of one shared strip image, then calls update. Phase 1 loops an idle animation until ready is
 * set. Phases 2 to 5 then advance one per paint and stop at 5. While leaving phase 3, update tests
 * the canvas's penguin and, on a hit, changes canvas state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Entity
{
	static Image heroStrip;
	GameCanvas view;
	byte frame = 1;
	boolean ready;
	int baseY = 70;
	
	public Hero(GameCanvas gameView)
	{
		// The 23 and 90 passed here are the starting position; baseY holds 70 separately.
		super(null, 0, 0, 0, 23, 90, 0, 0, 0, 0, 0, 0);		
		phase = 1;
		view = gameView;
	}
	
	/**
	 * Must run before any paint, since heroStrip is static and shared by every Hero. If loading
	 * fails, the image is left unset and the stack trace is printed.
	 */
	public static void loadImages()
	{
		try
		{						
			heroStrip = Image.createImage("/hero-strip.png");				
		} 
		catch (Exception err) 
		{
			err.printStackTrace();
		}			
	}
		
	public void paint(Graphics g)
	{
		try 
		{	
			switch (phase) 
			{
				case 1:									
					// frame counts 1 to 10 and advances only in phase 1. Frames 1–8 draw the plain
					// head. Frames 9 and 10 add a small overlay, and 10 wraps back to 1, so the
					// overlay shows on two of every ten paints.
					switch (frame) 
					{ 
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:							
							view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 21, 0, 22, 34);
							frame++;
							break;
						case 9:
						case 10:
							view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 21, 0, 22, 34);
							view.drawImageClip(g, posX - 7 + 10 - 1, posY - 25 + 7 - 2, heroStrip, 53, 73, 9, 5);
							if (frame < 10)
								frame++;
							else 
								frame = 1;
							break;
					}
					view.drawImageClip(g, posX - 7 - 5, posY + 2, heroStrip, 45, 0, 30, 29);
					view.drawImageClip(g, posX + 12, posY + 35 - 25, heroStrip, 47, 30, 15, 19);
					break;
				case 2:
					view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 24, 34, 22, 35);
					view.drawImageClip(g, posX - 7 - 5, posY + 2, heroStrip, 45, 0, 30, 29);
					view.drawImageClip(g, posX + 12, posY + 35 - 25, heroStrip, 47, 30, 15, 19);
					break;
				case 3:					
					view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 0, 0, 21, 34);
					view.drawImageClip(g, posX - 7 - 5, posY + 2, heroStrip, 45, 0, 30, 29);
					view.drawImageClip(g, posX + 12, posY + 35 - 25, heroStrip, 0, 74, 23, 19);					
					break;
				case 4:					
					view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 0, 0, 21, 34);
					view.drawImageClip(g, posX - 7 - 5, posY + 2, heroStrip, 45, 0, 30, 29);
					view.drawImageClip(g, posX + 12, posY + 35 - 25, heroStrip, 26, 74, 24, 19);
					break;
				case 5:
					view.drawImageClip(g, posX - 7, posY - 25, heroStrip, 0, 35, 23, 35);
					view.drawImageClip(g, posX - 7 - 5, posY + 2, heroStrip, 45, 0, 30, 29);
					view.drawImageClip(g, posX + 12, posY + 35 - 25, heroStrip, 26, 74, 24, 19);
					break;					
			}											
			update(); //Don't forget to first paint, then change phase (update)!
		} 
		catch (Exception ex){}
	}

	public int update()
	{
		int result = 0;
		try
		{
			super.update();
			switch (phase) 
			{
				// Phase 1 holds until ready is true; no other case waits.
				case 1: 				
					if (ready) phase++;
					break;
				case 2:
					phase++;
					break;
				case 3:
					phase++;
					// The hit test runs only on the update that moves phase 3 to 4. A dropping
					// penguin with posY from 94 to 115 counts as a hit. Only 94, 101, 108 and 115
					// also pick canvas phase 1–4; for example, posY 101 gives setPhase(2). A hit
					// switches the penguin to hitState, sets hitFlag, zeroes tickCount, plays
					// sound 1 and repaints.
					if ( (view.penguin.posY > 93) && (view.penguin.posY < 116 ) &&					
						 (view.penguin.state == view.penguin.dropState) )
					{
						if (view.penguin.posY == 94) view.setPhase(1);
						if (view.penguin.posY == 101) view.setPhase(2);
						if (view.penguin.posY == 108) view.setPhase(3);
						if (view.penguin.posY == 115) view.setPhase(4);
						view.penguin.state = view.penguin.hitState;
						view.hitFlag = true;
						view.tickCount = 0;
						view.playSound(1);
						view.repaint();						
					}															
					break;
				case 4:
					phase++;
					break;
				// Phase 5 is final, so the last pose keeps being drawn.
				case 5: 						
					break;				
			}
			// Returns 1 on success and 0 if any step threw.
			result = 1;
		} 
		catch (Exception e) 
		{
		}
		return result;
	}
}
