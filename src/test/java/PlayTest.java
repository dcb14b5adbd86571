/*
 * Plays a game from the main menu through the story, loading, launch, flight, landing and the
 * results, reading the running game's fields through GameDriver. It also reads the level pack
 * resource on its own to check that the loaded levelGrid matches the chosen block's last row and
 * last column. Flights launched at row 115 go far and score; launches at 80 or 87 miss and score
 * nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;

/** New game, launch, flight, landing, the next penguin, game over. */
public class PlayTest {

    @Test
    public void newGameScrollsTheStoryThenLoadsIntoPlay() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        // The main menu opens at NEW GAME, so key 5 alone opens the story, state 11.
        game.key(53);
        game.waitForScreen(11, 5000);
        // storyScrollY falling below its first value shows the story scrolling up.
        final int top = GameDriver.num(game.canvasClass(), "storyScrollY");
        final GameDriver g = game;
        game.waitFor("the story to scroll", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(GameDriver.num(g.canvasClass(), "storyScrollY") < top);
            }
        }, 3000);
        // The last non-null entry of helpLines, which holds the story's lines here, must be the
        // story's last word.
        String last = null;
        String[] story = (String[]) GameDriver.get(game.canvasClass(), "helpLines");
        for (int i = 0; i < story.length; i++) {
            last = story[i] != null ? story[i] : last;
        }
        assertEquals("the story's twenty breaks all wrap", "fly.", last.trim());
        // The right soft key skips the story to the loader, state 15, which then gives way to
        // play, state 9.
        game.key(-7);
        assertEquals(15, game.screen());
        game.waitForScreen(9, 5000);
        assertEquals(5, game.canvasInt("lives"));
        // levelChoice names the block of the pack that the game loaded.
        String[] block = levelBlock(GameDriver.num(game.canvasClass(), "levelChoice"));
        char[][] grid = (char[][]) GameDriver.get(game.canvas, "levelGrid");
        assertEquals("the block's last row", block[block.length - 1], new String(grid[grid.length - 1]));
        for (int y = 0; y < block.length; y++) {
            assertEquals("the block's last column", block[y].charAt(block[y].length() - 1), grid[y][grid[y].length - 1]);
        }
        // The new penguin walks from its start at x 2 or less to stand at the edge, x 24, on its
        // own.
        game.waitForPenguin(3, 5000);
        Thread.sleep(500);
        assertEquals("stands at the edge", 24, game.penguinInt("x"));
    }

    /** The rows of the level pack's block "Level n", read as the pack file holds them. */
    private static String[] levelBlock(int n) throws Exception {
        // The pack is split at carriage returns. The loop skips entries up to the "Level n" line,
        // and the line after it is passed over.
        Scanner pack = new Scanner(PlayTest.class.getResourceAsStream("/levelData.udi"), "UTF-8").useDelimiter("\r");
        while (!pack.next().equals("Level " + n)) {
        }
        pack.next();
        // The next line starts with four characters before the row count, which parseInt reads.
        // That count sizes the array of rows that follows.
        String[] rows = new String[Integer.parseInt(pack.next().substring(4))];
        for (int y = 0; y < rows.length; y++) {
            rows[y] = pack.next();
        }
        return rows;
    }

    @Test
    public void timedSecondFireLaunchesAFlightWhoseDistanceScoreGrows() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        game.launch(101);
        game.waitForPenguin(15, 2000);
        // One play of sound 1 for the launch.
        assertEquals(1, game.played(1));
        final GameDriver g = game;
        game.waitFor("a distance score", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The distance score is scrollX divided by 10, so a scrollX of 73 shows a score of
                // 7.
                return Boolean.valueOf(g.canvasInt("score") > 5 && g.canvasInt("score") == g.canvasInt("scrollX") / 10);
            }
        }, 5000);
    }

    @Test
    public void landedPenguinShowsItsScoreboardAndTheNextStartsWithOneLifeLess() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        game.launch(115);
        final GameDriver g = game;
        game.waitFor("the scoreboard", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Phase 3 of the landed state 13 is when the scoreboard shows.
                return Boolean.valueOf(g.penguinInt("state") == 13 && g.penguinInt("phase") == 3);
            }
        }, 30000);
        int score = game.canvasInt("score");
        assertTrue(score > 0);
        assertEquals(score, game.canvasInt("penguinScore1"));
        game.waitForLanding(5, 10000);
        // Sound 4 plays on the landing. The next penguin then starts in state 1 with one life
        // less.
        assertTrue(game.played(4) > 0);
        assertEquals(4, game.canvasInt("lives"));
        assertEquals(1, game.penguinInt("state"));
        assertTrue(game.penguinInt("x") <= 2);
        assertEquals(score, game.canvasInt("penguinScore1"));
        // The live score restarts at 0 for the new penguin, while penguinScore1 keeps the first
        // one's score.
        assertEquals(0, game.canvasInt("score"));
    }

    @Test
    public void fifthPenguinEndsInTheResultsWithTheTotal() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        // Lives count down from 5, so penguin 6 - life keeps its score in penguinScore(6 - life).
        int[] rows = {115, 80, 115, 87, 115};
        int total = 0;
        for (int life = 5; life >= 1; life--) {
            game.launch(rows[5 - life]);
            game.waitForLanding(life, 40000);
            total += game.canvasInt("penguinScore" + (6 - life));
        }
        game.waitForScreen(13, 5000);
        // Sound 5 plays on the results. The missed second penguin scored 0.
        assertTrue(game.played(5) > 0);
        assertTrue(game.canvasInt("penguinScore1") > 0);
        assertEquals(0, game.canvasInt("penguinScore2"));
        final GameDriver g = game;
        // The results count the total up to the sum of the three flights at row 115.
        game.waitFor("the total", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(g.canvasInt("score") == g.canvasInt("penguinScore1") + g.canvasInt("penguinScore3") + g.canvasInt("penguinScore5"));
            }
        }, 3000);
        assertEquals(total, game.canvasInt("score"));
    }
}
