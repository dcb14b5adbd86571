/*
 * Plays a game to its results with the record store preset, then checks the high-score name box,
 * the order of records 1 to 3, the return to the main menu when no score is beaten, and the
 * high-score screen with its reset. Records hold name*level:score, and record 4 is the save.
 * Ordering goes by level first: Ann*2:10 stays above Bob*1:300.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The high-score check after game over, and the high-score screen. */
public class HighScoreTest {

    /** Plays the last penguin of a game (the test gives the game one life) to the results. */
    private static GameDriver lastPenguinLaunched(String[] records, int row) throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.store(records);
        game.newGame();
        // The field is a byte, and reflection only unboxes with widening, so a Byte is needed here
        // rather than an Integer. With one life, this penguin is the game's last, and its score
        // lands in penguinScore5.
        GameDriver.set(game.canvas, "lives", Byte.valueOf((byte) 1));
        game.launch(row);
        // Screen 13 is the results. Forty seconds leaves room for a long flight and its landing.
        game.waitForScreen(13, 40000);
        return game;
    }

    private static void enterName(final GameDriver game, String name) throws Exception {
        game.waitFor("the name box", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(game.display.getCurrent() instanceof TextBox);
            }
        }, 2000);
        // The title and the default name "Player" are checked before the name is replaced.
        TextBox box = (TextBox) game.display.getCurrent();
        assertEquals("New High Score\nEnter Your Name", box.getTitle());
        assertEquals("Player", box.getString());
        box.setString(name);
        // Fires the game's OK command as if the phone had delivered it.
        game.display.commandAction((Command) GameDriver.get(game.canvasClass(), "okCommand"), box);
        // The key round-trip waits on the event thread, so the command has been handled before any
        // record is read.
        game.key(-4);
    }

    @Test
    public void newHighScoreAsksForANameStoresAnEmptyOneAsPlayerAndShowsTheHighScores() throws Exception {
        String[] records = {"Ann*1:30", "Bob*1:20", "Cy*1:10", "8*0:0$0@0#0"};
        final GameDriver game = lastPenguinLaunched(records, 115);
        // The results count the total up, so the test waits until score has reached penguinScore5.
        game.waitFor("the total", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(game.canvasInt("score") == game.canvasInt("penguinScore5"));
            }
        }, 2000);
        int total = game.canvasInt("score");
        game.key(-7);
        enterName(game, "");
        assertSame(game.canvas, game.display.getCurrent());
        assertEquals(6, game.screen());
        // The new total takes first place. Ann and Bob move down one place, and Cy drops out.
        assertEquals("Player*1:" + total, game.record(1));
        assertEquals("Ann*1:30", game.record(2));
        assertEquals("Bob*1:20", game.record(3));
    }

    @Test
    public void totalThatBeatsNoHighScoreGoesBackToTheMainMenu() throws Exception {
        String[] records = {"Ann*1:30", "Bob*1:20", "Cy*1:10", "8*0:0$0@0#0"};
        // Row 87 misses, so the total stays below Cy's 10.
        GameDriver game = lastPenguinLaunched(records, 87);
        game.key(-7);
        assertSame(game.canvas, game.display.getCurrent());
        assertEquals(2, game.screen());
        // Back at the main menu with NEW GAME, entry 1, selected; the records are untouched.
        assertEquals(1, GameDriver.num(game.canvasClass(), "menuSelection"));
        assertEquals("Cy*1:10", game.record(3));
    }

    @Test
    public void highScoresGoByLevelThenScoreAndTheLowestDropsOut() throws Exception {
        String[] records = {"Ann*2:10", "Bob*1:300", "Cy*1:100", "8*0:0$0@0#0"};
        final GameDriver game = lastPenguinLaunched(records, 87);
        game.onEventThread(new Runnable() {
            public void run() {
                try {
                    // Written on the event thread so the results screen picks up 200 as the last
                    // penguin's score.
                    GameDriver.set(game.canvas, "penguinScore5", Integer.valueOf(200));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        game.waitFor("the total", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(game.canvasInt("score") == 200);
            }
        }, 2000);
        game.key(-7);
        enterName(game, "Dee");
        // Level 2 beats any level 1 score. Dee's 200 falls between Bob's 300 and Cy's 100, and Cy
        // drops out.
        assertEquals("Ann*2:10", game.record(1));
        assertEquals("Bob*1:300", game.record(2));
        assertEquals("Dee*1:200", game.record(3));
    }

    @Test
    public void highScoreScreenShowsTheTopThreeAndTheLeftSoftKeyResetsThemButKeepsTheSave() throws Exception {
        final GameDriver game = GameDriver.atMainMenu();
        game.store(new String[] {"Ann*1:300", "Bob*1:200", "Cy*1:100", "4*1:2$3@4#5"});
        // Entry 4 opens the high-score screen, state 6, which reads the stored records.
        game.select(4);
        assertEquals(6, game.screen());
        game.waitFor("the top score drawn", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(GameDriver.num(game.canvasClass(), "topScoreValue") == 300);
            }
        }, 2000);
        // The left soft key writes Player*0:0 over records 1 to 3 and leaves record 4, the save,
        // as it was.
        game.key(-6);
        for (int i = 1; i <= 3; i++) {
            assertEquals("Player*0:0", game.record(i));
        }
        assertEquals("4*1:2$3@4#5", game.record(4));
        game.key(-7);
        assertEquals(2, game.screen());
    }
}
