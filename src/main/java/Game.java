/*
 * Runs the game as a MIDlet. The constructor binds the device display and builds the game canvas,
 * which startApp then puts on screen. quit tears the MIDlet down through destroyApp and
 * notifyDestroyed. showError overlays an error alert. Failures in either go to the canvas's
 * handleError.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet
{	
	public Display display;
	public GameCanvas gameView = null; 

	/** Constructor. Initializes the display and the game canvas. */
	public Game()
	{
		display = Display.getDisplay(this);
		gameView = new GameCanvas(this);
	}

	/** Sets a display for this class. */
	protected void startApp() 
	{
		display.setCurrent(gameView); 
	}

	
	protected void pauseApp() {}

	/** Destroys the class objects. */
	protected void destroyApp(boolean unconditional) 
	{
		try
		{
			gameView = null;
			display = null;
		}
		catch(Exception e) 
		{
			gameView.handleError("Exception in destroyApp"+e.toString(), true); 
		}
	}
	
	/** Stops the class. */
	public boolean quit() 
	{
		boolean success=true;
		try 
		{
			// destroyApp runs first because the platform does not call it after notifyDestroyed.
			destroyApp(true);
			notifyDestroyed();
		}
		catch (Exception re) 
		{
			gameView.handleError("Exception in exiting the MIDlet"+re.toString(), true); 
			success =  false;
		}
		return(success);
	}
	
	/** Shows an error. */
	public boolean showError(String errMsg) 
	{
		boolean success=false;
		try 
		{
			Alert alert = new Alert("Error", errMsg, null, AlertType.ERROR);
			Displayable currScreen = display.getCurrent();
			// Skipping when an Alert is already current avoids stacking alerts. Passing currScreen
			// returns to that screen once the alert is dismissed.
			if (!(currScreen instanceof Alert)) 
			{
				display.setCurrent(alert, currScreen);
			}
			success=true;
		}
		catch (Exception e) 
		{
			gameView.handleError("Exception in showing the Alert Error", true); 
		}
		return(success);
	}
}
