/*
 * Starts the game fresh and checks that it passes screens 0, 1 and 2 in that order, ends on the
 * canvas with menu entry 1 chosen, and has played the first sound exactly once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsSplashThenTitleWithIntroSoundThenMainMenu() throws Exception {
        GameDriver game = new GameDriver();
        assertEquals(0, game.screen());
        game.waitForScreen(1, 10000);
        game.waitForScreen(2, 10000);
        assertSame(game.canvas, game.display.getCurrent());
        assertEquals(1, GameDriver.num(game.canvasClass(), "menuSelection"));
        Object[] sounds = (Object[]) GameDriver.get(game.canvasClass(), "sounds");
        assertEquals(1, GameDriver.num(sounds[0], "played"));
    }
}
