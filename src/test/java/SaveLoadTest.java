/*
 * Drives the game through a GameDriver and checks saving, pausing, continuing and loading by
 * reading the canvas's fields by name and the stored records. Every test starts from the main
 * menu. The save under test always sits in record 4, written as lives followed by five scores,
 * separated in turn by *, :, $, @ and #.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Save, continue and load, with the save record's layout. */
public class SaveLoadTest {

    /** Writes a save record as record 4, then chooses LOAD GAME in the main menu. */
    private static GameDriver loadGameWith(String save) throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        // Three filler records come first so that the save under test lands in the fourth slot.
        game.store(new String[] {"Player*0:0", "Player*0:0", "Player*0:0", save});
        game.select(2);
        return game;
    }

    @Test
    public void saveAsksThenWritesLivesAndScoresAndOpensThePauseMenuAtContinue() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        game.launch(87);
        game.waitForLanding(5, 15000);
        // Key -7 only raises the save question: the flag is set while screen 9 stays on.
        game.key(-7);
        assertTrue(((Boolean) GameDriver.get(game.canvas, "askSaveFlag")).booleanValue());
        assertEquals(9, game.screen());
        // Key -6 answers it, which writes record 4 and opens screen 10 with entry 0 chosen.
        game.key(-6);
        assertEquals(10, game.screen());
        assertEquals(0, GameDriver.num(game.canvasClass(), "menuSelection"));
        // This reads as lives 4 and all five scores 0.
        assertEquals("4*0:0$0@0#0", game.record(4));

        // Key 53 is the 5 key under the MIDP key codes, and here it returns to screen 9.
        game.key(53);
        assertEquals(9, game.screen());
        // Overwriting record 4 before pausing again shows that a plain pause writes nothing.
        game.store(new String[] {"Player*0:0", "Player*0:0", "Player*0:0", "3*1:2$3@4#5"});
        game.pause();
        assertEquals("3*1:2$3@4#5", game.record(4));
    }

    @Test
    public void hidingTheGameScreenOpensThePauseMenu() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        // Covering the canvas with another screen must bring up screen 10 within 2 seconds.
        game.display.getDisplay().setCurrent(new TextBox("Call", "", 5, 0));
        game.waitForScreen(10, 2000);
        game.display.getDisplay().setCurrent((Displayable) game.canvas);
        game.key(-4);
        assertEquals(10, game.screen());
        assertEquals("from CONTINUE on", 1, GameDriver.num(game.canvasClass(), "menuSelection"));
    }

    @Test
    public void continueResumesPlayWhereItWas() throws Exception {
        final GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        game.launch(108);
        game.waitForPenguin(15, 2000);
        game.pause();
        final int scrollX = game.canvasInt("scrollX");
        // While paused, scrollX has to hold still for 300 ms.
        Thread.sleep(300);
        assertEquals(scrollX, game.canvasInt("scrollX"));
        game.key(53);
        assertEquals(9, game.screen());
        game.waitFor("the flight to go on", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(game.canvasInt("scrollX") > scrollX);
            }
        }, 2000);
        // Staying under 40 past the frozen value shows that play resumed where it stopped rather
        // than jumping ahead.
        assertTrue(game.canvasInt("scrollX") < scrollX + 40);
        assertEquals(15, game.penguinInt("state"));
    }

    @Test
    public void loadGameBringsTheSavedLivesAndScoresBackThroughTheLoaderIntoPlay() throws Exception {
        // From "3*11:22$33@44#55" the load passes through screen 15 into play with lives 3 and
        // penguinScore1 to penguinScore5 of 11, 22, 33, 44 and 55, that is, 11 times i.
        GameDriver game = loadGameWith("3*11:22$33@44#55");
        assertEquals(15, game.screen());
        game.waitForScreen(9, 5000);
        assertEquals(3, game.canvasInt("lives"));
        for (int i = 1; i <= 5; i++) {
            assertEquals(11 * i, game.canvasInt("penguinScore" + i));
        }
        game.waitForPenguin(3, 5000);
    }

    @Test
    public void loadGameWithNoSaveSaysSoAndTheRightSoftKeyGoesBack() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.select(2);
        assertEquals(14, game.screen());
        assertEquals("8*0:0$0@0#0", game.record(4));
        game.key(-7);
        assertEquals(2, game.screen());
    }

    @Test
    public void saveRecordThatWillNotParseLeavesTheGameAsItWas() throws Exception {
        // Only three of the six fields are present, so the load is dropped: screen 2 stays, and
        // lives and the first score keep their starting values 5 and 0.
        GameDriver game = loadGameWith("3*11:22$33");
        assertEquals(2, game.screen());
        assertEquals(5, game.canvasInt("lives"));
        assertEquals(0, game.canvasInt("penguinScore1"));
    }
}
