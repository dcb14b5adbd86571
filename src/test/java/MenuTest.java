/*
 * Checks menu moves, settings, help and about, exit and the error alert, each on a freshly started
 * MIDlet. Keys are pressed through GameDriver, and menuSelection, screenState and soundOn are read
 * as static fields of the canvas class. Each assertion follows a key call that has waited for the
 * event thread, so the state read is the one the key left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu, settings, help, about, exit and the error alert. */
public class MenuTest {

    private static int selection(GameDriver game) throws Exception {
        return GameDriver.num(game.canvasClass(), "menuSelection");
    }

    @Test
    public void mainMenuWrapsPastContinueWhichOnlyThePauseMenuReaches() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        // The main menu opens at NEW GAME, entry 1. Key 52 from there wraps to entry 7, past
        // CONTINUE at 0.
        game.key(52);
        assertEquals(7, selection(game));
        // Key -4 moves forward again from 7 to 1, and key -3 moves back from 1 to 7.
        game.key(-4);
        assertEquals(1, selection(game));
        game.key(-3);
        assertEquals(7, selection(game));
        game.newGame();
        game.pause();
        // The pause menu opens at CONTINUE, entry 0. There key 52 wraps from 0 to 7 and key 54
        // from 7 to 0.
        assertEquals(0, selection(game));
        game.key(52);
        assertEquals(7, selection(game));
        game.key(54);
        assertEquals(0, selection(game));
    }

    @Test
    public void settingsToggleSoundWithUpAndDownAndIgnoreOtherKeys() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.select(3);
        assertEquals(3, game.screen());
        // Key -1 toggles sound off. Keys 53 and -3 then change neither the screen nor the setting,
        // and key -2 toggles it back on.
        game.key(-1);
        assertFalse(((Boolean) GameDriver.get(game.canvasClass(), "soundOn")).booleanValue());
        game.key(53);
        game.key(-3);
        assertEquals(3, game.screen());
        assertFalse(((Boolean) GameDriver.get(game.canvasClass(), "soundOn")).booleanValue());
        game.key(-2);
        assertTrue(((Boolean) GameDriver.get(game.canvasClass(), "soundOn")).booleanValue());
        game.key(-7);
        assertEquals(2, game.screen());
    }

    @Test
    public void helpAndAboutShowTheirTextAndTheRightSoftKeyGoesBack() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        int[] screens = {4, 5};
        String[] firstWords = {"Press", "Snowdrift"};
        for (int i = 0; i < screens.length; i++) {
            // Entry numbers run one above the screen states: help is entry 5 on screen 4, and
            // about is entry 6 on screen 5.
            game.select(screens[i] + 1);
            assertEquals(screens[i], game.screen());
            final GameDriver g = game;
            final String word = firstWords[i];
            game.waitFor("the text", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // helpLines holds the shown text, so its first line must start with that
                    // screen's first word.
                    String[] lines = (String[]) GameDriver.get(g.canvasClass(), "helpLines");
                    return Boolean.valueOf(lines != null && lines[0] != null && lines[0].startsWith(word));
                }
            }, 2000);
            // Key 5 does nothing on these screens; only -7 leaves.
            game.key(53);
            assertEquals(screens[i], game.screen());
            game.key(-7);
            assertEquals(2, game.screen());
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        // From NEW GAME, key 52 wraps to entry 7, EXIT.
        game.key(52);
        // Only the press is sent, with no wait on the event thread. The MIDlet's end is polled for
        // instead, for up to five seconds.
        game.display.keyPressed(53);
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getMIDletContext(game.midlet) != null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
        // Once ended, the MIDlet has also let go of its canvas.
        assertNull(GameDriver.get(game.midlet, "gameView"));
    }

    /** Calls Game.showError between two ticks, as the game's own code would. */
    private static Object showError(final GameDriver game, final String message) throws Exception {
        // getMethod finds only public methods, so showError must be public on the MIDlet class.
        final Method showError = game.midlet.getClass().getMethod("showError", new Class[] {String.class});
        final Object[] shown = new Object[1];
        game.onEventThread(new Runnable() {
            public void run() {
                try {
                    shown[0] = showError.invoke(game.midlet, new Object[] {message});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return shown[0];
    }

    @Test
    public void showErrorPutsAnAlertOverTheCurrentScreenAndGoesBackToIt() throws Exception {
        final GameDriver game = GameDriver.atMainMenu();
        // showError returns TRUE and shows an ERROR alert holding the message.
        assertEquals(Boolean.TRUE, showError(game, "No sound"));
        Alert alert = (Alert) game.display.getCurrent();
        assertEquals("No sound", alert.getString());
        assertSame(AlertType.ERROR, alert.getType());
        // A second error while the alert shows leaves the same alert object current.
        assertEquals(Boolean.TRUE, showError(game, "Again"));
        assertSame(alert, game.display.getCurrent());
        game.display.commandAction(Alert.DISMISS_COMMAND, alert);
        // The key round-trip lets the dismissal finish, after which the canvas is back on the main
        // menu.
        game.key(-4);
        assertSame(game.canvas, game.display.getCurrent());
        assertEquals(2, game.screen());
    }
}
