/*
 * Drives the penguin player, where a byte state picks what paint draws and each paint ends by
 * calling update, so one paint is one logic tick. paint advances per-state frame counters and
 * copies the drawn pose's collision size into game.playerWidth and game.playerHeight. update sets
 * speeds, switches state when position or scroll thresholds are crossed, and runs the life-loss
 * countdown. Both methods read and write shared flags on the GameCanvas instance (fishCollected,
 * grounded, boostActive, scrollY, lives) and GameCanvas static fields. loadImages must run before
 * the first paint, since every pose is drawn from the static images it loads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Penguin player sprite
public class PenguinSprite extends Entity {

    // state constants
    public byte state;
    /**
     * These constants can be case labels in paint because each is a final byte field with a
     * constant initializer; state holds one of them.
     */
    public final byte walkState = 1;    
    public final byte dropState = 2;
    public final byte waitState = 3;
    
    public final byte hitState = 5;
    public final byte flyState = 15;

    
    public final byte jumpState = 10;
    public final byte fallState = 8;
    private final byte sinkState = 13;


    /**
     * Step of the sinking sequence drawn in sinkState, from 0 to 3, where 3 shows the scoreboard;
     * update puts it back to 0 when a life is lost.
     */
    byte phase = 0;
    
    /**
     * Only ever written here, and cleared on each flyState paint.
     */
    byte shakeTimer = 0;
    
    /**
     * Copied once, when the sprite is constructed.
     */
    private final int screenHeight = GameCanvas.screenHeight;
    /**
     * True from the paint that enters the bottom band (y above screenHeight - 33) in the subState
     * 6 bounce until y climbs back above screenHeight - 38; while it is set, pose stays 2 and
     * speedY is not overwritten by that case.
     */
    boolean turning = false;


    // bounce sequence of subState 6
    boolean done = false;
    /**
     * Counts entries into the bottom band; when it reads 2 at the start of a non-turning paint,
     * done is set and the state becomes sinkState.
     */
    int bounceCount = 0;
    /**
     * 1 or 2, picking the flapping frame and the splash images drawn in subState 6.
     */
    int pose = 0;


    /**
     * Step of the power effect, 1 to 3; after step 3 it returns to 1 and collectedFlag is cleared.
     */
    int powerFrame = 1;
    /**
     * Step of the smoke loop, 1 to 12; step 12 goes back to 3 rather than 1.
     */
    int smokeFrame = 1;

    // animation frame counters
    byte waitFrame = 0;
    /**
     * Chooses which pose flyState draws; this class only reads it, never assigns it.
     */
    byte subState = 0;
    /**
     * Frame counter for subState 3; subStates 1, 2 and 4 set it to 0 so that subState 3 starts
     * from its first pose.
     */
    int bodyFrame;
    /**
     * Frame counter for subState 4; subState 3 sets it to 0 so that subState 4 starts from its
     * first pose.
     */
    int armFrame;
    /**
     * Frame counter for the fallState animation; subState 5 resets it to 0 just before it switches
     * to fallState.
     */
    int frame;
    /**
     * Frame counter for the landing effect, 0 to 4; update sets it to 0 along with effectActive on
     * a fish landing.
     */
    int effectFrame;
    /**
     * Ticks spent in sinkState; paint moves to the scoreboard phase once it reaches 25, and update
     * takes a life at 50.
     */
    int timer;

    boolean ready = true;
    boolean paused = false;
    boolean effectActive = false;
    /**
     * Flips on each walkState paint, so the two walking poses alternate every tick.
     */
    boolean blinkOn = true;
    /**
     * Flips on each glide paint in flyState subStates 0 and 1 while glideActive is set.
     */
    boolean toggle = false;
    /**
     * Flips on each jumpState paint without a fish, alternating the two flapping poses.
     */
    boolean flapToggle = false;
    boolean visible = true;

    /**
     * Static, so these images are shared by every instance and must be loaded by loadImages before
     * any paint.
     */
    static Image penguStrip;
    static Image scoreboard;
    static Image powerEffect;
    static Image smoke;

    // main game canvas reference
    GameCanvas game;

    /**
     * Wires the sprite to its GameCanvas, which paint and update use for the shared flags, the
     * scroll offset, the element images and sound.
     */
    public PenguinSprite(GameCanvas game) {
        super(null, 0, 0, 0, 0, 26, 0, 0, 0, 10, GameCanvas.screenHeight, 0);
        this.game = game;
    }

    /**
     * Loads the images in order inside a single try; any exception is swallowed, so if one load
     * fails, that image and every image after it stay null.
     */
    public static void loadImages() {
        try {
            penguStrip = Image.createImage("/pengu-strip.png");
            scoreboard = Image.createImage("/scoreboard.png");
            powerEffect = Image.createImage("/powerEffect.png");
            smoke = Image.createImage("/smoke.png");
        } catch (Exception e) {
        }
    }

    /**
     * Draws the pose for the current state, advances that state's frame counters, and writes the
     * pose's collision size into the game. It then calls update, so calling paint twice in a frame
     * also moves the sprite and its animation on twice.
     */
    public void paint(Graphics g) {
        switch (state) {
            case walkState: {
                // walking animation
                if (blinkOn) {
                    // blinkOn is true on the first walk paint, so the left pose is drawn first and
                    // the two poses swap on each tick.
                    GameCanvas.drawImageClip(g, x, y,
                            penguStrip, 0, 0, 12, 18);
                    blinkOn = false;
                } else {
                    GameCanvas.drawImageClip(g, x, y,
                            penguStrip, 13, 0, 12, 18);
                    blinkOn = true;
                }
                break;
            }
            case dropState: {
                // drop pose
                GameCanvas.drawImageClip(g, x, y,
                        penguStrip, 38, 3, 12, 15);
                break;
            }
            // Wait animation loop: waitFrame 0-3 draw the first pose and 4-7 the second, then it
            // wraps to 0, so one cycle is 8 paints.
            case waitState: {
                // extra effects while lives equal 5
                if (game.lives == 5) {
                    // uiFlip toggles on each paint, swapping both icons between two frames; the
                    // right icon sits at x + 70, which is 11 px inside the right edge (x - 10 +
                    // 91) of the 91-px power effect drawn below them.
                    if (game.uiFlip == true) {
                        GameCanvas.drawImageClip(g,
                                x - 15, y - 30 - 13,
                                game.elementsImage, 125, 51, 16, 13);
                        GameCanvas.drawImageClip(g,
                                x - 10 + 91 - 11, y - 30 - 13,
                                game.elementsImage, 125, 80, 16, 13);
                        game.uiFlip = false;
                    } else {
                        GameCanvas.drawImageClip(g,
                                x - 15, y - 30 - 13,
                                game.elementsImage, 125, 66, 16, 13);
                        GameCanvas.drawImageClip(g,
                                x - 10 + 91 - 11, y - 30 - 13,
                                game.elementsImage, 125, 95, 16, 13);
                        game.uiFlip = true;
                    }
                    GameCanvas.drawImageClip(g, x - 10, y - 30,
                            powerEffect, 0, 45, 91, 46);
                }
                // Values above 7 match no case and draw nothing, but in this class waitFrame only
                // ever takes the values 0 to 7.
                switch (waitFrame) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        GameCanvas.drawImageClip(g, x, y,
                                penguStrip, 113, 20, 12, 19);
                        waitFrame++;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        GameCanvas.drawImageClip(g, x, y,
                                penguStrip, 126, 20, 12, 19);
                        if (waitFrame < 7) {
                            waitFrame++;
                            break;
                        }
                        waitFrame = 0;
                        break;
                    default:
                        break;
                }
                break;
            }
            case hitState:
                // hit pose
                GameCanvas.drawImageClip(g, x, y,
                        penguStrip, 51, 1, 12, 17);
                // The collision size is set in paint rather than update, so it always matches the
                // pose drawn on the same tick.
                game.playerWidth = 12;
                game.playerHeight = 17;
                break;
            case fallState:
                // falling
                if (game.fishCollected) {
                    // catch state falling animation
                    switch (frame) {
                        // With a fish, frames 0-1 draw the first pose and 2-3 the second; frame
                        // then stays at 4 and the last pose is held.
                        case 0:
                        case 1:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 80, 61, 19, 19);
                            frame++;
                            break;
                        case 2:
                        case 3:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 100, 61, 19, 19);
                            frame++;
                            break;
                        default:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 0, 69, 19, 19);
                            break;
                    }
                    // Only the height is changed here; the width keeps whatever an earlier pose
                    // last wrote.
                    game.playerHeight = 20;
                }
                if (!game.fishCollected) {
                    // Without a fish, frames 0-1 draw the first pose and frames 2 onward draw the
                    // second, so from frame 4 the second pose is held.
                    switch (frame) {
                        case 0:
                        case 1:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 77, 19, 12, 21);
                            frame++;
                            break;
                        case 2:
                        case 3:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 90, 18, 12, 22);
                            frame++;
                            break;
                        default:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 90, 18, 12, 22);
                            break;
                    }
                    // once near bottom of world, promote to sink state
                    if (y > GameCanvas.screenHeight - 44) {
                        state = sinkState;
                    }
                    game.playerWidth = 12;
                    game.playerHeight = 21;
                }
                break;
            case jumpState:
                // With a fish, a single pose is drawn and its 19x19 size is used for collision.
                if (game.fishCollected) {
                    GameCanvas.drawImageClip(g, x, y,
                            penguStrip, 80, 61, 19, 19);
                    game.playerWidth = 19;
                    game.playerHeight = 19;

                } else {
                    // alternating two poses
                    if (flapToggle) {
                        GameCanvas.drawImageClip(g, x, y,
                                penguStrip, 77, 19, 12, 21);
                        flapToggle = false;
                    } else {
                        GameCanvas.drawImageClip(g, x, y,
                                penguStrip, 120, 58, 14, 23);
                        flapToggle = true;
                    }
                    // The same 14x23 collision size is used for both alternating poses, so the
                    // hitbox stays the same while the drawing flips.
                    game.playerWidth = 14;
                    game.playerHeight = 23;
                }
                break;
            case sinkState: {
                // final sinking sequence + score
                if (game.grounded && done) {
                    // Phases 0, 1 and 2 each shift the pose 2 px further right (x, x + 2, x + 4).
                    // Phase 2 repeats until timer reaches 25, then phase 3 shows the scoreboard
                    // with the score drawn over it.
                    switch (phase) {
                        case 0:
                            GameCanvas.drawImageClip(g, x, y + 15,
                                    penguStrip, 92, 81, 32, 9);
                            GameCanvas.drawImageClip(g, x, y + 20,
                                    game.elementsImage, 84, 55, 24, 4);
                            phase = 1;
                            break;
                        case 1:
                            GameCanvas.drawImageClip(g, x + 2, y + 15,
                                    penguStrip, 92, 81, 32, 9);
                            GameCanvas.drawImageClip(g, x + 2, y + 20,
                                    game.elementsImage, 84, 55, 24, 4);
                            phase = 2;
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x + 4, y + 15,
                                    penguStrip, 92, 81, 32, 9);
                            GameCanvas.drawImageClip(g, x + 4, y + 20,
                                    game.elementsImage, 84, 55, 24, 4);
                            // timer is advanced in update, so phase 2 holds for however many ticks
                            // remain until timer reaches 25.
                            if (timer < 25) {
                                phase = 2;
                            } else {
                                phase = 3;
                            }
                            break;
                        case 3:
                            // show scoreboard
                            GameCanvas.drawImageClip(g,
                                    x - 10 + 4, y - 25 + 14,
                                    scoreboard, 0, 0, 60, 55);
                            GameCanvas.drawTextRed(g,
                                    Integer.toString(game.score).toCharArray(),
                                    x + 7 - 3, y - 5 + 3);
                            // The score sound is requested only while scoreMusic is null, and the
                            // request repeats on each scoreboard paint until it is no longer null.
                            if (game.scoreMusic == null) {
                                game.playSound(4);
                            }
                            break;
                    }
                } else {
                    // Phase 0 goes to 1, and 1 and 2 then alternate, giving a two-pose bobbing
                    // loop. When timer reaches 25 on a phase 1 paint, the loop gives way to the
                    // scoreboard in phase 3.
                    switch (phase) {
                        case 0:
                            GameCanvas.drawImageClip(g, x - 4, y + 8,
                                    penguStrip, 0, 28, 21, 20);
                            phase = 1;
                            break;
                        case 1:
                            GameCanvas.drawImageClip(g, x - 4, y + 8,
                                    penguStrip, 0, 28, 21, 20);
                            if (timer < 25) {
                                phase = 2;
                            } else {
                                phase = 3;
                            }
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x - 4, y + 8 + 1,
                                    penguStrip, 22, 30, 21, 19);
                            phase = 1;
                            break;
                        case 3:
                            GameCanvas.drawImageClip(g, x - 10, y - 25 + 8,
                                    scoreboard, 0, 0, 50, 55);
                            GameCanvas.drawTextRed(g,
                                    Integer.toString(game.score).toCharArray(),
                                    x + 5 - 3, y - 10 + 3);
                            if (game.scoreMusic == null) {
                                game.playSound(4);
                            }
                            break;
                    }
                }
                // Both speeds are zeroed on each sinking paint, so the sprite does not drift while
                // the sequence and scoreboard are shown.
                speedX = 0;
                speedY = 0;
                break;
            }
            case flyState: {
                // shakeTimer is cleared on every paint in flyState.
                shakeTimer = 0;

                // flash overlay for a few frames
                if (game.hitFlag) {
                    // The flash overlay is drawn 10 px left of x from the hero strip.
                    GameCanvas.drawImageClip(g, x - 10, y,
                            Hero.heroStrip, 47, 51, 13, 21);
                    // With tickCount starting at 0, the flash is drawn on three paints (counts 1,
                    // 2, 3) before hitFlag is turned off.
                    game.tickCount++;
                    // tickCount is not reset in this class, so a later hitFlag shows the flash
                    // only while that counter has not already passed 2.
                    if (game.tickCount > 2) {
                        game.hitFlag = false;
                    }
                }
                // power effect animation
                if (game.collectedFlag) {
                    // The power effect plays frames 1, 2, 3 once, then resets to 1 and hides
                    // itself until collectedFlag is set again.
                    switch (powerFrame) {
                        case 1:
                            GameCanvas.drawImageClip(g, x - 20, y - 15,
                                    powerEffect, 94, 3, 42, 41);
                            powerFrame++;
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x - 20, y - 15,
                                    powerEffect, 46, 2, 46, 40);
                            powerFrame++;
                            break;
                        case 3:
                            GameCanvas.drawImageClip(g, x - 20, y - 15,
                                    powerEffect, 0, 0, 44, 44);
                            powerFrame = 1;
                            game.collectedFlag = false;
                            break;
                    }
                }
                // smoke animation, loops back to frame 3
                if (game.boostActive) {
                    // Smoke frames 1 and 2 play only on the first pass. Frame 12 jumps back to 3,
                    // so frames 3-12 loop while boostActive stays set.
                    switch (smokeFrame) {
                        case 1:
                            // For each frame except 3, the x offset cancels the frame width, so
                            // the smoke ends 8 px right of x and trails to the left. Frames 1 and
                            // 2 start at y - 8 and y - 3, and the looped frames sit at y + 1,
                            // except frame 4 at y + 5.
                            GameCanvas.drawImageClip(g, x - 33 + 8, y + 4 - 12,
                                    smoke, 0, 0, 33, 11);
                            smokeFrame++;
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x - 38 + 8, y + 9 - 12,
                                    smoke, 34, 0, 38, 11);
                            smokeFrame++;
                            break;
                        case 3:
                            GameCanvas.drawImageClip(g, x - 44 + 8, y + 13 - 12,
                                    smoke, 73, 0, 40, 11);
                            smokeFrame++;
                            break;
                        case 4:
                            GameCanvas.drawImageClip(g, x - 40 + 8, y + 17 - 12,
                                    smoke, 0, 11, 40, 11);
                            smokeFrame++;
                            break;
                        case 5:
                            GameCanvas.drawImageClip(g, x - 37 + 8, y + 13 - 12,
                                    smoke, 41, 11, 37, 11);
                            smokeFrame++;
                            break;
                        case 6:
                            GameCanvas.drawImageClip(g, x - 41 + 8, y + 13 - 12,
                                    smoke, 79, 11, 41, 11);
                            smokeFrame++;
                            break;
                        case 7:
                            GameCanvas.drawImageClip(g, x - 33 + 8, y + 13 - 12,
                                    smoke, 0, 0, 33, 11);
                            smokeFrame++;
                            break;
                        case 8:
                            GameCanvas.drawImageClip(g, x - 38 + 8, y + 13 - 12,
                                    smoke, 34, 0, 38, 11);
                            smokeFrame++;
                            break;
                        case 9:
                            GameCanvas.drawImageClip(g, x - 40 + 8, y + 13 - 12,
                                    smoke, 73, 0, 40, 11);
                            smokeFrame++;
                            break;
                        case 10:
                            GameCanvas.drawImageClip(g, x - 40 + 8, y + 13 - 12,
                                    smoke, 0, 11, 40, 11);
                            smokeFrame++;
                            break;
                        case 11:
                            GameCanvas.drawImageClip(g, x - 37 + 8, y + 13 - 12,
                                    smoke, 41, 11, 37, 11);
                            smokeFrame++;
                            break;
                        case 12:
                            GameCanvas.drawImageClip(g, x - 41 + 8, y + 13 - 12,
                                    smoke, 79, 11, 41, 11);
                            smokeFrame = 3;
                            break;
                    }
                }

                // With a fish, each subState draws the 19x19 fish poses, and a collision size of
                // 20x20 is set once after the switch.
                if (game.fishCollected) {
                    switch (subState) {
                        case 0:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 44, 36, 19, 19);
                            break;
                        case 1:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 64, 39, 19, 19);
                            // Putting bodyFrame back to 0 here means that a later change to
                            // subState 3 plays its animation from the start.
                            bodyFrame = 0;
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 42, 76, 19, 19);
                            bodyFrame = 0;
                            break;
                        case 3:
                            // bodyFrame 0-2 draw the first pose and 3-4 the second; from 5 on, the
                            // default pose is held without counting further.
                            switch (bodyFrame) {
                                case 0:
                                case 1:
                                case 2:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 84, 41, 19, 19);
                                    bodyFrame++;
                                    break;
                                case 3:
                                case 4:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 104, 40, 19, 19);
                                    bodyFrame++;
                                    // grounded is cleared here once the world scroll is under 60.
                                    // That picks the non-bounce sinking variant later.
                                    if (game.scrollY < 60) {
                                        game.grounded = false;
                                    }
                                    break;
                                default:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 0, 49, 19, 19);
                                    break;
                            }
                            // armFrame is set to 0 on each subState 3 paint, so subState 4 always
                            // starts at its first pose.
                            armFrame = 0;
                            break;
                        case 4:
                            // armFrame 0-1 draw the first pose, 2-3 the second, and 4-9 the third,
                            // with armFrame going up by one on each of those paints.
                            switch (armFrame) {
                                case 0:
                                case 1:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 20, 49, 19, 19);
                                    armFrame++;
                                    break;
                                case 2:
                                case 3:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 40, 56, 19, 19);
                                    armFrame++;
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 60, 59, 19, 19);
                                    armFrame++;
                                    break;
                            }
                            bodyFrame = 0;
                            break;
                        case 5:
                            // switch to falling once scrolled far enough
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 60, 59, 19, 19);
                            // Once scrollY is above 108, the state becomes fallState, and frame
                            // set to 0 just below makes the fall animation start at its first
                            // pose.
                            if (game.scrollY > 108) {
                                state = fallState;
                            }
                            frame = 0;
                            break;
                    }
                    game.playerWidth = 20;
                    game.playerHeight = 20;
                }
                if (!game.fishCollected) {
                    switch (subState) {
                        // standing / blink
                        case 0:
                            // glideActive makes the idle pose alternate each paint through toggle.
                            // Without it a single pose is drawn and the landing effect may play.
                            if (game.glideActive) {
                                if (toggle) {
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 64, 0, 14, 18);
                                    toggle = false;
                                } else {
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 0, 89, 14, 19);
                                    toggle = true;
                                }
                            } else {
                                GameCanvas.drawImageClip(g, x, y,
                                        penguStrip, 64, 0, 14, 18);

                                if (effectActive) {
                                    // A fish landing sets effectActive with effectFrame 0, so the
                                    // effect runs for exactly four paints: two of the smaller
                                    // image at (x - 2, y - 2), then two of the larger one at (x -
                                    // 8, y - 10).
                                    switch (effectFrame) {
                                        case 0:
                                        case 1:
                                            GameCanvas.drawImageClip(g, x - 2, y - 2,
                                                    game.elementsImage, 0, 55, 23, 21);
                                            effectFrame++;
                                            break;
                                        case 2:
                                        case 3:
                                            GameCanvas.drawImageClip(g, x - 8, y - 10,
                                                    game.elementsImage, 23, 55, 31, 28);
                                            effectFrame++;
                                            break;
                                    }
                                    if (effectFrame == 4) {
                                        effectActive = false;
                                    }
                                }
                            }
                            game.playerWidth = 14;
                            game.playerHeight = 18;
                            break;
                        // moving
                        case 1:
                            // With glide, the moving poses alternate on toggle; without it, a
                            // single pose is drawn and bodyFrame is set back to 0.
                            if (game.glideActive) {
                                if (toggle) {
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 78, 1, 17, 16);
                                    toggle = false;
                                } else {
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 15, 90, 17, 18);
                                    toggle = true;
                                }
                            } else {
                                GameCanvas.drawImageClip(g, x, y,
                                        penguStrip, 78, 1, 17, 16);
                                bodyFrame = 0;
                            }
                            // The collision size is set to 17x16 in both branches, even though one
                            // glide pose is drawn 18 px tall.
                            game.playerWidth = 17;
                            game.playerHeight = 16;
                            break;
                        case 2:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 20, 69, 19, 15);
                            bodyFrame = 0;
                            game.playerWidth = 19;
                            game.playerHeight = 15;
                            break;
                        case 3:
                            // bodyFrame 0 and 1 each show for one paint; every later paint holds
                            // the default flapping pose without advancing the counter.
                            switch (bodyFrame) {
                                case 0:
                                    // good catch pose
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 96, 6, 20, 12);
                                    bodyFrame++;
                                    game.playerWidth = 20;
                                    game.playerHeight = 12;
                                    break;

                                case 1:
                                    // flapping 1
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 117, 8, 21, 10);
                                    bodyFrame++;
                                    // Clearing grounded here and in the default case while scrollY
                                    // is under 60 sends a later sink into the non-bounce variant.
                                    if (game.scrollY < 60) {
                                        game.grounded = false;
                                    }
                                    game.playerWidth = 21;
                                    game.playerHeight = 10;
                                    break;
                                default:
                                    // flapping 0
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 0, 18, 21, 10);
                                    if (game.scrollY < 60) {
                                        game.grounded = false;
                                    }
                                    game.playerWidth = 21;
                                    game.playerHeight = 10;
                            }
                            armFrame = 0;
                            break;
                        case 4:
                            // Each step writes its own collision size, so the hitbox grows from
                            // 20x12 to 18x18 to 15x20 as the pose changes.
                            switch (armFrame) {
                                case 0:
                                case 1:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 21, 18, 20, 12);
                                    armFrame++;
                                    game.playerWidth = 20;
                                    game.playerHeight = 12;
                                    break;
                                case 2:
                                case 3:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 42, 18, 18, 18);
                                    armFrame++;
                                    game.playerWidth = 18;
                                    game.playerHeight = 18;
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 61, 18, 15, 20);
                                    armFrame++;
                                    game.playerWidth = 15;
                                    game.playerHeight = 20;
                                    break;
                            }
                            bodyFrame = 0;
                            break;
                        case 5:
                            GameCanvas.drawImageClip(g, x, y,
                                    penguStrip, 61, 18, 15, 20);
                            // Same rule as the fish variant: above 108 the state turns to
                            // fallState, and frame is set to 0.
                            if (game.scrollY > 108) {
                                state = fallState;
                            }
                            frame = 0;
                            game.playerWidth = 15;
                            game.playerHeight = 20;
                            break;
                        case 6:
                            // Only while y is above the screen bottom: each non-turning paint sets
                            // pose 1 and a downward speed of 2, and the bounce test then decides
                            // whether to turn or stop.
                            if (y < (GameCanvas.screenHeight)) {
                                if (turning == false) {
                                    pose = 1;
                                    speedY = 2;

                                    // if bounced twice, stop
                                    if (bounceCount == 2) {
                                        turning = false;
                                        done = true;
                                        state = sinkState;
                                    }
                                    // near the bottom: count a bounce and switch pose
                                    if (y > (GameCanvas.screenHeight) - 33) {
                                        turning = true;
                                        bounceCount++;
                                        pose = 2;
                                    }
                                }
                            }
                            // The 5-px gap between screenHeight - 33 and screenHeight - 38 keeps a
                            // sprite near the edge from turning and un-turning on alternate
                            // paints.
                            if (turning == true) {
                                if (y < (GameCanvas.screenHeight) - 38) {
                                    turning = false;
                                    pose = 1;
                                }
                            }
                            switch (pose) {
                                case 1:
                                    // flapping 0
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 0, 18, 21, 10);
                                    // The splash images are drawn under the sprite only while it
                                    // is in the bottom band, for both poses.
                                    if (y > (GameCanvas.screenHeight) - 33) {
                                        GameCanvas.drawImageClip(g, x - 7, y + 8 - 15,
                                                game.elementsImage, 83, 27, 31, 19);
                                        GameCanvas.drawImageClip(g, x - 7 - 20, y + 8 - 15 + 19 - 1,
                                                game.elementsImage, 62, 43, 15, 3);
                                    }
                                    game.playerWidth = 21;
                                    game.playerHeight = 10;

                                    break;
                                case 2:
                                    // flapping 1
                                    GameCanvas.drawImageClip(g, x, y,
                                            penguStrip, 117, 8, 21, 10);
                                    if (y > (GameCanvas.screenHeight) - 33) {
                                        GameCanvas.drawImageClip(g, x - 9, y + 11 - 18,
                                                game.elementsImage, 113, 27, 31, 22);
                                        GameCanvas.drawImageClip(g, x - 9 - 24, y + 11 - 18 + 22 - 3,
                                                game.elementsImage, 84, 55, 24, 4);
                                    }
                                    game.playerWidth = 21;
                                    game.playerHeight = 10;
                                    break;
                            }
                            break;
                    }
                }
                break;
            }
        }
        // Runs after every paint, so the state and counters changed above are acted on in the same
        // tick.
        update();
    }

    /**
     * Applies Entity's update first, then the per-state speed and transition rules, and publishes
     * the final position to GameCanvas. It always returns 1.
     */
    public int update() {
        super.update();

        // move right and switch to wait state when crossing x threshold
        if (state == walkState) {

            // Walks right 2 px per tick. From x = 0, x reaches 22 on the 11th tick and the state
            // becomes waitState.
            setAnimation(2, 0);

            // The test runs after the movement, so the state changes on the tick that x first goes
            // past 21.
            if (x > 21) {
                state = waitState;
            }
        } else if (state == dropState) {
            // drop straight down until y passes 120
            speedX = 0;
            speedY = 7;
            if (y > 120) {
                state = sinkState;
                game.stopScroll = true;
                speedY = 0;
                timer = 0;
            }
        }

        // hit state moves on to flyState
        if ((state >= waitState)) {
            // A hit state lasts for a single tick: paint draws the hit pose once, and then this
            // check turns it into flyState.
            if (state == hitState) {
                state = flyState;
            }
        }

        if (state == flyState) {
            // Below y = 87 the sprite gets an upward speed of 1 px per tick; at or above 87 it is
            // held still. In both branches its position is sent to GameCanvas.
            if (y > 87) {
                speedX = 0;
                speedY = -1;
                GameCanvas.playerX = x;
                GameCanvas.playerY = y;
            } else {
                speedX = 0;
                speedY = 0;
                GameCanvas.playerX = x;
                GameCanvas.playerY = y;
            }
        }// falling: land near the bottom while holding a fish, else keep falling
        else if (state == fallState) {
            // Landing with a fish resets the stage counters, clears the fish and airborne flags,
            // starts the landing effect from frame 0, and returns to flyState.
            if (y > ((GameCanvas.screenHeight) - 30) && game.fishCollected) {
                GameCanvas.stage = 1;
                GameCanvas.fishEaten = 0;
                GameCanvas.hitCount = 0;
                game.boostActive = false;
                GameCanvas.penguinFalling = false;
                effectActive = true;
                effectFrame = 0;
                game.fishCollected = false;
                game.setPhase(1);
                state = flyState;

            } else {
                // Without a fish, the fall continues at 7 px per tick; paint moves it to sinkState
                // once y is past screenHeight - 44.
                speedY = 7;
                speedX = 0;
            }
        }

        // rise by scrolling the world, then fall
        if (state == jumpState) {

            // when scroll passes 112, stop rising and start falling
            if (game.scrollY > 112) {
                state = fallState;
            } else {

                // move world down
                game.scrollY += 8;
                GameCanvas.parallaxX -= 8;
            }

        }

        // sink + score sequence, then lose a life and restart
        if (state == sinkState) {
            // timer counts from 0 after a drop, so the life is taken on the 50th sinking tick.
            timer++;
            if (timer >= 50) {
                if (game.scoreMusic == null) {
                    game.playSound(4);
                }
                // lives is decremented before the test, so when lives goes from 1 to 0, setupLevel
                // is not called; the position, phase and timer are reset in either case.
                game.lives--;
                setAnimation(2, 0);
                phase = 0;
                timer = 0;
                x = 0;
                y = 26;
                if (game.lives > 0) {
                    game.setupLevel();
                }
            }
        }

        // Written after every state change in this tick, so GameCanvas always reads the position
        // at the end of the tick.
        GameCanvas.playerX = x;
        GameCanvas.playerY = y;

        return 1;

    }
}
