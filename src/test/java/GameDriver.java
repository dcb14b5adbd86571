import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Game in MicroEmulator the way the player's start does, sends keys as the emulator
 * delivers them, and reads the running game's fields by reflection (its classes are the
 * emulator's, not the test's).
 */
class GameDriver {
    final MIDlet midlet;
    final Object canvas;
    final DisplayAccess display;

    private static GameDriver last;

    /**
     * A new MIDlet, with new statics, just started. The one before it is stopped and let go of
     * first: its canvas thread ends, and the emulator forgets it, which a second start in one
     * process otherwise takes for the new MIDlet's end.
     */
    GameDriver() throws Exception {
        if (last != null) {
            set(last.canvas, "running", Boolean.FALSE);
            MIDletBridge.clear();
        }
        last = this;
        // Runs the emulator in this process, so the MIDlet's fields can be read directly.
        Headless.main(new String[] {"Game"});
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = get(midlet, "gameView");
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A new MIDlet, waited for until its main menu shows. */
    static GameDriver atMainMenu() throws Exception {
        GameDriver game = new GameDriver();
        game.waitForScreen(2, 15000);
        return game;
    }

    static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field, which is read with a null receiver.
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    static int num(Object owner, String name) throws Exception {
        Object value = get(owner, name);
        // Char fields come back as their char code; every other field must be a Number.
        return value instanceof Character ? ((Character) value).charValue() : ((Number) value).intValue();
    }

    private static Field field(Object owner, String name) throws Exception {
        // Walks up the superclasses, so fields that Entity declares are found from the penguin.
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    Class canvasClass() {
        return canvas.getClass();
    }

    Object penguin() throws Exception {
        return get(canvas, "penguin");
    }

    int screen() throws Exception {
        return num(canvasClass(), "screenState");
    }

    int canvasInt(String name) throws Exception {
        return num(canvas, name);
    }

    int penguinInt(String name) throws Exception {
        return num(penguin(), name);
    }

    /** Presses and releases a key, and returns once the game has handled both. */
    void key(int code) throws Exception {
        display.keyPressed(code);
        display.keyReleased(code);
        // Runs after the two key events queued before it, so the method returns only once both are
        // handled.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Runs r between two of the game's paints (ticks), on the emulator's event thread. */
    void onEventThread(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        // The failure is caught there and thrown again on the test thread, where JUnit sees it.
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                done.countDown();
            }
        });
        // A blocked event thread fails the test after 10 seconds instead of hanging it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not answer");
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Waits until the condition holds, looking between two ticks, so what it saw still holds. */
    void waitFor(String what, final Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        final boolean[] met = new boolean[1];
        while (true) {
            // The condition is always checked at least once, even with a wait of 0.
            onEventThread(new Runnable() {
                public void run() {
                    try {
                        met[0] = condition.call().booleanValue();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            if (met[0]) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(2);
        }
    }

    void waitForScreen(final int state, long millis) throws Exception {
        waitFor("screen state " + state, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(screen() == state);
            }
        }, millis);
    }

    void waitForPenguin(final int state, long millis) throws Exception {
        waitFor("penguin state " + state, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(penguinInt("state") == state);
            }
        }, millis);
    }

    /** Moves through the menu to an entry (its index in Constants.menuItems) and selects it with 5. */
    void select(int entry) throws Exception {
        // Key 54 moves down the menu, which wraps, so every entry is reached.
        while (num(canvasClass(), "menuSelection") != entry) {
            key(54);
        }
        key(53);
    }

    /** NEW GAME from the main or the pause menu: the story screen, the right soft key, the loader, play. */
    void newGame() throws Exception {
        select(1);
        waitForScreen(11, 5000);
        key(-7);
        waitForScreen(9, 5000);
    }

    /**
     * Drops the penguin from the edge with 5, then presses 5 again while it falls, on the tick
     * that makes the hero's swing meet it at posY: 94, 101, 108 or 115 are the four rows, any
     * other value misses. The hero checks three ticks after the press, against the penguin's
     * place of the tick before.
     */
    void launch(final int posY) throws Exception {
        waitForPenguin(3, 10000);
        key(53);
        // For row 101 the press comes when the falling penguin is at posY 87.
        waitFor("the penguin falling past " + (posY - 14), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Only while falling, state 2; a penguin passing that posY in any other state does
                // not trigger the press.
                if (penguinInt("state") == 2 && penguinInt("posY") == posY - 14) {
                    // The keys are sent directly: key() would wait for this same event thread and
                    // block until its 10-second limit.
                    display.keyPressed(53);
                    display.keyReleased(53);
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }, 10000);
    }

    /** In play: the right soft key twice opens the pause menu at CONTINUE without saving. */
    void pause() throws Exception {
        key(-7);
        key(-7);
        waitForScreen(10, 5000);
    }

    /** Waits until the penguin of the given life is over: lives has dropped below it. */
    void waitForLanding(final int life, long millis) throws Exception {
        waitFor("the landing of life " + life, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(canvasInt("lives") < life);
            }
        }, millis);
    }

    int played(int sound) throws Exception {
        return num(((Object[]) get(canvasClass(), "sounds"))[sound], "played");
    }

    /** The game's record store, opened as the phone's (the emulator's) own. */
    RecordStore records() throws Exception {
        // Constants is loaded from the game's class loader, because the class the test sees is not
        // the one the game runs.
        Class constants = Class.forName("Constants", true, canvasClass().getClassLoader());
        return RecordStore.openRecordStore((String) get(constants, "recordStoreName"), true);
    }

    String record(int id) throws Exception {
        return new String(records().getRecord(id));
    }

    /** Writes records 1 to 4: the three high scores, then the save. */
    void store(String[] entries) throws Exception {
        RecordStore records = records();
        for (int i = 0; i < entries.length; i++) {
            byte[] data = entries[i].getBytes();
            // A new store gives ids from 1 in order, so entry i becomes record i + 1 either way.
            if (records.getNumRecords() > i) {
                records.setRecord(i + 1, data, 0, data.length);
            } else {
                records.addRecord(data, 0, data.length);
            }
        }
    }
}
