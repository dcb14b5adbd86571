/*
 * Drives a running game through the launch and the flight and checks what the canvas then holds:
 * each swing row's speeds and ceiling, glide energy, feathers and the rocket, knock-down, spring
 * and fish, the score's wrap and silence with sound off. Each test starts a fresh MIDlet through
 * GameDriver and reaches play with newGame. launch times the second fire key so the swing meets
 * the penguin. meet rewrites levelGrid, scrollX and scrollY between two ticks, so one chosen item
 * lies under the penguin on the next tick. Every wait and every field write runs on the emulator's
 * event thread, so a value read still holds when it is checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The rules that the launch and the flight rest on. */
public class FlightRulesTest {

    /**
     * Each row of the hero's swing sets its own speeds and ceiling. Between rows the game is left
     * in flight for the pause menu's NEW GAME, whose first penguin must start again at the ledge.
     */
    @Test
    public void eachRowSetsItsSpeedsAndCeilingAndASwingOutsideThemMisses() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        // Read after the flight's first tick. The lowest row's ceiling, 125, lies below the
        // camera's start at 120: that flight skims at once, and the ceiling follows the camera.
        int[][] rows = {{94, 2, 8, 6, -100}, {101, 4, 6, 4, -25}, {108, 5, 5, 3, 50}, {115, 8, 0, 0, 120}};
        // Each row is {posY passed to launch, speedX, speedY, speedZ, targetHeight}. For example,
        // the second row launches at posY 101 and expects speeds 4, 6 and 4 and a ceiling of -25.
        for (int i = 0; i < rows.length; i++) {
            game.launch(rows[i][0]);
            // Penguin state 15 is the flight that a successful launch ends in.
            game.waitForPenguin(15, 2000);
            // scrollX rising above its starting 0 shows the camera has moved, so the flight has
            // already run at least one tick.
            game.waitFor("the first tick of the flight", fieldAbove(game.canvas, "scrollX", 0), 2000);
            assertEquals(rows[i][1], game.canvasInt("speedX"));
            assertEquals(rows[i][2], game.canvasInt("speedY"));
            assertEquals(rows[i][3], game.canvasInt("speedZ"));
            assertEquals(rows[i][4], game.canvasInt("targetHeight"));
            game.pause();
            game.newGame();
            // The first penguin of the new game is back at its start. y must be exactly 26. x is
            // only bounded, because a standing penguin walks on toward the edge at x 24 without
            // input (see PlayTest).
            assertEquals(0, game.penguinInt("y") - 26);
            assertTrue(game.penguinInt("x") <= 2);
        }
        // 87 is none of the four rows, so this swing misses and the penguin is never launched.
        game.launch(87);
        // State 13 is the landed penguin's scoreboard, as PlayTest also waits for.
        game.waitForPenguin(13, 5000);
        // Four plays of sound 1, one for each row's launch; the missed swing adds none.
        assertEquals(4, game.played(1));
        // Each NEW GAME restored five lives, and the missed penguin's life has not ended yet.
        assertEquals(5, game.canvasInt("lives"));
        game.waitForLanding(5, 10000);
    }

    /**
     * Builds a waitFor condition that the field is greater than value. num reads int, byte and
     * char fields alike, and owner may be a Class for a static field.
     */
    private static Callable<Boolean> fieldAbove(final Object owner, final String name, final int value) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(GameDriver.num(owner, name) > value);
            }
        };
    }

    /**
     * Same as fieldAbove, but tests for equality.
     */
    private static Callable<Boolean> fieldIs(final Object owner, final String name, final int value) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(GameDriver.num(owner, name) == value);
            }
        };
    }

    /**
     * A fresh game whose first penguin is already in flight from the given launch row.
     */
    private static GameDriver flying(int row) throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        game.launch(row);
        game.waitForPenguin(15, 2000);
        return game;
    }

    /**
     * Returns the canvas's own array, not a copy, so writes into it change the level the game
     * plays.
     */
    private static char[][] level(GameDriver game) throws Exception {
        return (char[][]) GameDriver.get(game.canvas, "levelGrid");
    }

    /**
     * Empties the level but for one item, just ahead of the camera, and moves the camera so that
     * on the next tick the item's cell lies where the penguin is.
     */
    private static int[] meet(final GameDriver game, final char item) throws Exception {
        // Filled in on the event thread. The latch in onEventThread makes the values visible here
        // once it returns.
        final int[] cell = new int[2];
        game.onEventThread(new Runnable() {
            public void run() {
                try {
                    // playerX and playerY are static fields of the canvas class, not fields of the
                    // penguin.
                    int px = GameDriver.num(game.canvasClass(), "playerX");
                    int top = GameDriver.num(game.canvasClass(), "playerY") + game.canvasInt("playerHeight") - 3;
                    // Only item 'A' has its place shifted by bobOffset. It is taken off here and
                    // put back into scrollY below, so the two cancel.
                    int bob = item == 'A' ? game.canvasInt("bobOffset") : 0;
                    // Cells are 20 pixels wide, so this is two columns ahead of the camera. With
                    // scrollX 130, 130 / 20 = 6, plus 2 gives column 8.
                    int col = game.canvasInt("scrollX") / 20 + 2;
                    // The row is clamped to 0..10. With scrollY 40, top 80 and no bob, (40 + 80) /
                    // 20 = row 6.
                    int row = Math.max(0, Math.min(10, (game.canvasInt("scrollY") + top - bob) / 20));
                    char[][] grid = level(game);
                    // Every cell becomes '.', the empty cell the tests check for after an item is
                    // taken.
                    for (int r = 0; r < grid.length; r++) {
                        java.util.Arrays.fill(grid[r], '.');
                    }
                    grid[row][col] = item;
                    // Puts the cell's left edge at the penguin's screen x. With column 8 and
                    // playerX 30, scrollX becomes 160 - 30 = 130.
                    GameDriver.set(game.canvas, "scrollX", Integer.valueOf(20 * col - px));
                    GameDriver.set(game.canvas, "scrollY", Integer.valueOf(20 * row + bob - top));
                    cell[0] = row;
                    cell[1] = col;
                } catch (Exception e) {
                    // Rethrown unchecked so that onEventThread reports it as an AssertionError.
                    throw new RuntimeException(e);
                }
            }
        });
        return cell;
    }

    /**
     * frameCount rises once per tick, so this waits until count more ticks have run.
     */
    private static void ticks(GameDriver game, int count) throws Exception {
        final int end = game.canvasInt("frameCount") + count;
        final GameDriver g = game;
        game.waitFor(count + " ticks", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(g.canvasInt("frameCount") >= end);
            }
        }, 5000);
    }

    @Test
    public void glideSpendsEnergyOnlyInFlightAndOnlyWhileEnergyIsLeft() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        game.newGame();
        // State 3 is the penguin standing at the edge. Key 50 pressed there must not spend energy,
        // which stays at 16.
        game.waitForPenguin(3, 5000);
        game.key(50);
        assertEquals(16, GameDriver.num(game.canvasClass(), "glideEnergy"));
        game.launch(108);
        game.waitForPenguin(15, 2000);
        int ceiling = game.canvasInt("targetHeight");
        // In flight, one press spends one unit of energy and takes 40 off targetHeight.
        game.key(50);
        assertEquals(15, GameDriver.num(game.canvasClass(), "glideEnergy"));
        assertEquals(ceiling - 40, game.canvasInt("targetHeight"));
        assertTrue(((Boolean) GameDriver.get(game.canvas, "glideActive")).booleanValue());
        // With the energy set to 0, key -1 must leave both the energy and the ceiling where they
        // were.
        GameDriver.set(game.canvasClass(), "glideEnergy", Integer.valueOf(0));
        game.key(-1);
        assertEquals(0, GameDriver.num(game.canvasClass(), "glideEnergy"));
        assertEquals(ceiling - 40, game.canvasInt("targetHeight"));
    }

    @Test
    public void featherRaisesCeilingAndEnergyToSixteenAndRocketBoostsForAWhile() throws Exception {
        // Row 101 starts with speeds 4 and 6 and a ceiling of -25.
        GameDriver game = flying(101);
        int ceiling = game.canvasInt("targetHeight");
        int[] cell = meet(game, 'F');
        // Sound 2 played once marks the feather as taken.
        game.waitFor("the feather sound", fieldIs(((Object[]) GameDriver.get(game.canvasClass(), "sounds"))[2], "played", 1), 2000);
        assertEquals('.', level(game)[cell[0]][cell[1]]);
        assertEquals(16, GameDriver.num(game.canvasClass(), "glideEnergy"));
        assertEquals(ceiling - 50, game.canvasInt("targetHeight"));
        // The feather changes row 101's speeds of 4 and 6 to 5 and 5.
        assertEquals(5, game.canvasInt("speedX"));
        assertEquals(5, game.canvasInt("speedY"));
        GameDriver.set(game.canvasClass(), "glideEnergy", Integer.valueOf(10));
        meet(game, 'F');
        // From 10, a second feather brings the energy only to 12, and it takes another 50 off the
        // ceiling.
        game.waitFor("a second feather", fieldIs(game.canvasClass(), "glideEnergy", 12), 2000);
        assertEquals(ceiling - 100, game.canvasInt("targetHeight"));

        meet(game, 'R');
        // The rocket puts 8 into both extraSpeedX and extraSpeedY and plays sound 3.
        game.waitFor("the rocket", fieldIs(game.canvasClass(), "extraSpeedX", 8), 2000);
        assertEquals(8, GameDriver.num(game.canvasClass(), "extraSpeedY"));
        assertTrue(((Boolean) GameDriver.get(game.canvas, "boostActive")).booleanValue());
        assertEquals(1, game.played(3));
        // The boost wears off by itself within five seconds: the extra speed returns to 0 and
        // boostActive to false.
        game.waitFor("the boost's end", fieldIs(game.canvasClass(), "extraSpeedX", 0), 5000);
        assertEquals(false, ((Boolean) GameDriver.get(game.canvas, "boostActive")).booleanValue());
    }

    @Test
    public void knockDownThenSpringRelaunchesAndFishOnlyOnceLandsIntoANewFlight() throws Exception {
        final GameDriver game = flying(108);
        // Item 'A' knocks the penguin down: state 10 first, then state 8.
        meet(game, 'A');
        game.waitForPenguin(10, 2000);
        game.waitForPenguin(8, 5000);
        // A spring under the fallen penguin relaunches it into flight with speeds 3 and 3 and a
        // ceiling of 10.
        meet(game, 'S');
        game.waitForPenguin(15, 2000);
        assertEquals(3, game.canvasInt("speedX"));
        assertEquals(3, game.canvasInt("speedY"));
        assertEquals(10, game.canvasInt("targetHeight"));

        int[] first = meet(game, 'B');
        game.waitFor("the fish", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) GameDriver.get(game.canvas, "fishCollected");
            }
        }, 2000);
        assertEquals('.', level(game)[first[0]][first[1]]);
        // A second fish in the same flight is not taken: after three ticks it is still in its
        // cell.
        int[] second = meet(game, 'B');
        ticks(game, 3);
        assertEquals('B', level(game)[second[0]][second[1]]);
        // Knocked down again with a fish collected, the penguin flies anew. fishCollected is
        // cleared, and speedX and the ceiling are the row 94 values of 2 and -100.
        meet(game, 'A');
        game.waitForPenguin(8, 5000);
        game.waitForPenguin(15, 5000);
        assertEquals(false, ((Boolean) GameDriver.get(game.canvas, "fishCollected")).booleanValue());
        assertEquals(2, game.canvasInt("speedX"));
        assertEquals(-100, game.canvasInt("targetHeight"));
    }

    @Test
    public void scoreWrapsAtFiveThousandAddingFiveHundredAndShowsEachMilestone() throws Exception {
        // Row 115 is the fastest row, with speedX 8.
        final GameDriver game = flying(115);
        String[] banners = {"milestone500Frames", "milestone1000Frames", "milestone1500Frames"};
        for (int wrap = 1; wrap <= 3; wrap++) {
            // Just short of 5000, so the wrap comes within a tick or two. Each wrap adds 500 to
            // bonusScore and sends scrollX back under 100.
            GameDriver.set(game.canvas, "scrollX", Integer.valueOf(4996));
            game.waitFor("the wrap", fieldIs(game.canvas, "bonusScore", 500 * wrap), 2000);
            assertTrue(game.canvasInt("scrollX") < 100);
            final String banner = banners[wrap - 1];
            game.waitFor(banner, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Boolean.valueOf(game.canvasInt(banner) > 0);
                }
            }, 3000);
            // The score is now the bonus plus a little distance. At the second wrap it must lie
            // between 1000 and 1019.
            assertTrue(game.canvasInt("score") >= 500 * wrap && game.canvasInt("score") < 500 * wrap + 20);
            // penguinScore1 follows the first penguin's score while it flies.
            assertEquals(game.canvasInt("score"), game.canvasInt("penguinScore1"));
        }
    }

    @Test
    public void noSoundPlaysWhileSoundIsOff() throws Exception {
        GameDriver game = GameDriver.atMainMenu();
        // Entry 3 is SETTINGS. One key -2 toggles sound off from how a new MIDlet starts, and -7
        // goes back to the main menu.
        game.select(3);
        game.key(-2);
        game.key(-7);
        game.newGame();
        game.launch(101);
        game.waitForPenguin(15, 2000);
        // No launch sound was counted, although the flight began.
        assertEquals(0, game.played(1));
    }
}
