/*
 * Runs a full-screen penguin flight game as one state machine keyed on the static screenState. A
 * background thread calls repaint every Constants.frameDelay ms, paint draws the screen for the
 * current state, and keyPressed sends keys to the handler for that same state, which changes
 * screenState and swaps image sets. During play each frame checks item collisions, moves the
 * scroll position, works out the visible tile range and draws the level grid, read from a resource
 * file, into an offscreen buffer. High scores live in records 1 to 3 of a RecordStore and one
 * saved game lives in record 4.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Runnable supplies the repaint loop in run, and CommandListener receives the OK command from the
 * high-score name box.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener {
    /**
     * Outer object used to quit, to show the sound-loading error and to switch the display to the
     * name box and back.
     */
    private Game game = null;
    /**
     * Set to null by a fatal handleError; run loops on running, not on this field.
     */
    Thread thread = null;
    /**
     * Loop condition of run; startThread sets it true before the thread starts.
     */
    private boolean running = true;

    /**
     * Drawing context of frameBuffer, created with it on the first paintGame call; play, the story
     * and the game-over pages all draw through it.
     */
    private Graphics bufferGraphics;

    /**
     * Shared result of wrapText, overwritten by every text screen; entries may be null, so every
     * reader skips null slots.
     */
    private static String helpLines[] = null;
    public static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Key code matched as a select key by the menu handlers and as the jump key in gameKey.
     */
    protected final int fireKey = -5;
    /**
     * Eight slots, of which loadSounds fills 0 to 5; playSound indexes this array directly.
     */
    private static Sound[] sounds = new Sound[8];
    /**
     * Number of empty boxes drawLoadingBar outlines; reset to 7 before each load.
     */
    private int loadingBoxes = 7;
    public Player menuMusic;
    public Player introMusic;
    public Player hitMusic;
    public Player rocketMusic;
    public Player scoreMusic;
    public Player gameOverMusic;
    /**
     * True only when loadSounds built every tone; while false the settings screen shows sound as
     * OFF.
     */
    private static boolean soundsReady = false;
    /**
     * Master switch for playSound and stopSound, flipped on the settings screen and forced off
     * when loading the tones fails.
     */
    private static boolean soundOn = true;
    /**
     * Picks the game-over page: false gives the per-penguin score table (page 3), true asks
     * drawLevelScreen for page 4.
     */
    private static boolean gameOver = false;
    public Image elementsImage;
    public static int playerX = 50;    // Player's X position used for collisions
    public static int playerY = 100;   // Player's Y position used for collisions
    public static int playerOffsetX = 0;
    public static int playerOffsetY = 0;
    static int boostTimer = 0; // Timer for boost duration
    static int extraSpeedX = 0; // Extra X speed from boost
    static int extraSpeedY = 0; // Extra Y speed from boost
    static int boostAmount = 0; // accumulated rocket boost
    /**
     * Glide charges, 16 at the start of a level; each glide costs 1, an 'F' pickup below 16 adds
     * 2, and the HUD bar is glideEnergy * 2 pixels wide.
     */
    static int glideEnergy = 16;
    static int heightIndex = 0;
    static int glideBonus = 0;
    public boolean grounded = true;
    public boolean paused = false;
    public boolean collectedFlag = false;
    public boolean soundFailed = false;
    public boolean askSaveFlag = false;
    /**
     * Set once in the constructor from the canvas size; every layout formula and every clip reset
     * uses these.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * bgOffsetX and bgOffsetY scroll the background layers in paintGame; X wraps back to 0 at
     * -screenWidth and Y is kept at 0 or more.
     */
    public static int bgOffsetY = 0;
    public static int bgOffsetX = 0;
    /**
     * Moves 2 px per frame further left than bgOffsetX in updatePlayer and wraps at -screenWidth
     * the same way.
     */
    public static int farOffsetX = 0;
    public static int farOffsetY = 0;
    /**
     * Opened by openHighScoreStore and closed by whichever screen is done with it; drawHighScores
     * and resetHighScores need it open.
     */
    private static RecordStore recordStore;
    private static TextBox nameTextBox;
    private static Command okCommand;
    private static String scoreLevel;
    private static String scoreText;
    private static int topScoreLevel = 0;
    private static int levelChoice = 0;
    private static int topScoreValue = 0;
    /**
     * True while the menu works as a pause menu, where item 0 (continue) is selectable; as the
     * main menu the selection wraps over items 1 to 7 only.
     */
    private static boolean pauseMenuActive = false;
    /**
     * Set once the penguin starts to descend; while true updatePlayer will not climb again until a
     * glide, an 'F' or an 'S' clears it.
     */
    public static boolean penguinFalling = false;
    private long screenStartTime = 0;

    /**
     * Index of the next resource on the loading screen; one step runs per paint and play begins
     * once it passes 7.
     */
    int loadStep = 0;

    int roundNumber = 1;
    int animFrame = 0;
    int effectTimer = 0;
    int animStep = 1;
    /**
     * Top-left of the cliff image; updatePlayer moves it left and down with the scroll until it is
     * at or past x = -70, after which it is neither moved nor drawn.
     */
    int cliffX;
    int cliffY;
    /**
     * Ceiling in scroll coordinates: the penguin climbs while scrollY is greater than this, so
     * subtracting from it raises the ceiling.
     */
    int targetHeight;
    /**
     * Base per-frame scroll speeds, set by setSpeeds, by a glide and by the 'S' and 'F' pickups;
     * boost speeds are added on top.
     */
    int speedX;
    int speedY;
    int speedZ;
    /**
     * Frames each score banner has shown; paintGame caps them at 20, 19 and 18 frames and
     * setupLevel zeroes them.
     */
    byte milestone500Frames = 0;
    byte milestone1000Frames = 0;
    byte milestone1500Frames = 0;
    public final byte typeOne = 1;
    public final byte typeTwo = 2;
    public final byte typeThree = 3;
    public final byte typeFour = 4;

    private static long splashStartTime = 0;
    private static long nowTime = 0;
    private static Image bgLayer1 = null;
    private static Image bgLayer2 = null;
    private static Image bgLayer3 = null;
    private static Image bgLayer4 = null;
    private static Image bgLayer5 = null;
    private static Image cliffImage = null;
    private static Image extraImage = null;
    private static Image gameOverImage = null;
    private static Image overlayImage = null;
    private static Random random = new Random();

    Hero hero;
    PenguinSprite penguin;

    byte introPhase = 0;
    byte bobOffset = 0;                             // vertical bob of the 'A' items
    boolean airFlag = false;
    boolean newGameFlag = false;
    boolean pauseFlag = false;
    int score = 0;                                              // player score      

    int penguinScore1 = 0;                                      // score of penguin 1
    int penguinScore2 = 0;                                      // score of penguin 2
    int penguinScore3 = 0;                                      // score of penguin 3
    int penguinScore4 = 0;                                      // score of penguin 4
    int penguinScore5 = 0;                                      // score of penguin 5
    int bonusScore = 0;
    int frameCount = 0;
    int gameState = 0;
    /**
     * Penguins left, 5 at the start; the value picks which of penguinScore1 to 5 receives the
     * running score, and 0 or less ends the game.
     */
    byte lives = 5;
    /**
     * Leading spaces that right-align each penguin's score to four characters on the game-over
     * table.
     */
    String scorePad1 = "";
    String scorePad2 = "";
    String scorePad3 = "";
    String scorePad4 = "";
    String scorePad5 = "";
    public char[][] levelGrid;                     // Array containing all level data
    private int levelRows, levelCols;                        // number of rows and columns in the level
    private int levelOffsetX, levelOffsetY;

    private byte tileWidth, tileHeight;     // width and height of a tile in pixels
    /**
     * View size given to setLevelSize, used only as the divisor for levelOffsetX and levelOffsetY.
     */
    private byte viewW, viewH;

    /**
     * View position over the level in pixels; scrollX wraps to 0 past 5000 and a fall that passes
     * 125 puts scrollY back to 120.
     */
    public int scrollX = 0;
    public int scrollY = 120;  // Latest X and Y-Coordinate of the level's top left
    public int startCol;
    public int startRow;                    // Used to determine which elements have to be rendered           
    /**
     * Screen position of the cell being processed; scratch shared by drawLevel and
     * checkItemCollisions.
     */
    public int drawX;
    public int drawY;
    /**
     * endCol and endRow are exclusive bounds set by updateCamera; drawLevel and
     * checkItemCollisions loop up to them.
     */
    public int endCol;
    public int endRow;

    private boolean blockedJump = false;
    private boolean touchingBottom = false;
    private boolean movingX = false;
    private boolean movingY = false;
    private boolean hitWall = false;
    private boolean hitCeiling = false;
    private boolean hitFloor = false;
    private boolean setupDone = false;
    /**
     * Once a fish is taken this stays true until setupLevel, and later fish cells are left in the
     * grid.
     */
    public boolean fishCollected = false;
    /**
     * Alternates the two rocket frames; one flag is shared by every visible 'R' cell.
     */
    public boolean rocketToggle = true;
    public boolean bobToggle = false;
    public boolean boostActive = false;
    /**
     * Direction of the shared 'A' bob; it flips at offsets 28 and 0.
     */
    public boolean bobRising = true;
    public boolean glideActive = false;
    public boolean waitFlag = false;
    public boolean hitFlag = false;
    /**
     * Counts climbing frames up to 10 to choose the pose, then is counted back down while falling.
     */
    public int riseFrames = 0;
    private static int dirX = 0;
    private static int dirY = 0;
    /**
     * Player hit-box size, read by checkCollision together with playerX and playerY.
     */
    public byte playerWidth;
    public byte playerHeight;
    boolean levelEnded = false;                          // set when the last penguin is gone
    byte turnDirection = 1;
    byte moveX = 0;
    byte moveY = 0;
    boolean turning = false;
    int unusedCount = 0;

    static boolean spriteTurning = false;
    boolean uiFlip = false;
    boolean stopScroll = false;
    static int stage = 0;
    static int fishEaten = 0;
    static int hitCount = 0;
    static int parallaxX = 0;

    /**
     * Caches the screen size before anything else uses it, loads the tones and sprite sheets, puts
     * the penguin in its walking state with animation (2, 0), and starts the repaint thread last,
     * after both sprites exist.
     */
    GameCanvas(Game pGame) {
        game = pGame;
        // initialize the canvas width and height
        screenWidth = getWidth();
        screenHeight = getHeight();
        // A failed tone load is fatal here: handleError with true quits the game.
        if (!loadSounds()) {
            handleError("Exception in loading the sounds", true);
        }
        Hero.loadImages();
        PenguinSprite.loadImages();
        penguin = new PenguinSprite(this);
        penguin.state = penguin.walkState;
        penguin.setAnimation(2, 0);
        hero = new Hero(this);
        //start the thread
        startThread();
    }

    /**
     * Called when the canvas is hidden; live play is swapped to the menu images and the pause menu
     * so it can be continued from item 0.
     */
    protected void hideNotify() {
        try {
            // Only live play (state 9) is paused; other screens simply repaint when shown again.
            if (screenState == 9) {
                unloadGameImages();
                loadMenuImages();
                screenState = 10;
                pauseMenuActive = true;
                menuSelection = 0;
            }
        } catch (Exception e) {
            handleError("Exception in hideNotify : " + e, true);
            // If the image swap throws, the player lands on the main menu instead.
            screenState = 2;
        }
        repaint();
    }

    //function to process the exception
    public void handleError(String message, boolean fatal) {

        if (fatal) {
            thread = null;
            game.quit();
        }

    }

    //thread start the function
    public boolean startThread() {
        boolean flag = false;
        try {
            running = true;
            thread = new Thread(this);
            thread.start();
            flag = true;
        } catch (Exception e) {
            handleError("Exception in startThread" + e.toString(), true);
        }

        return flag;
    }

    //main method to run the thread and the controls the frames speed.
    public void run() {
        try {
            while (running) {
                repaint();
                Thread.sleep(Constants.frameDelay);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the loop and quits the game.
            handleError("Exeption in run()" + e, true);
        }
    }

    //paint method which paints the entire screens  
    public void paint(Graphics graphics) {
        switch (screenState) {

            // Logo splash on a white screen.
            case 0:
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // loadSplashImage loads once and starts the timer then; if loading fails the text
                // is wrapped but not drawn, so only the white screen shows.
                if (!loadSplashImage("/logo.png")) {
                    helpLines = wrapText("Snowdrift Studio Presents........", 0, 0);
                } else {
                    graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                nowTime = System.currentTimeMillis();
                // Whole seconds are compared: 2999 ms gives 2, which is not above 2, and 3000 ms
                // gives 3, so the logo stays at least 3 seconds.
                if (((nowTime - splashStartTime) / 1000) > 2) {
                    screenState = 1;
                    splashImage = null;
                    System.gc();
                    // Clearing the timer and the image lets loadSplashImage in state 1 load the
                    // next picture and start a fresh 3-second timer.
                    splashStartTime = 0;
                    nowTime = 0;
                    // Intro tone (index 0) starts as the title splash appears.
                    playSound(0);
                }
                break;
            case 1:
                if (!loadSplashImage("/splashScreen.png")) {
                    helpLines = wrapText("Game Name........", 0, 0);
                } else {
                    graphics.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
                nowTime = System.currentTimeMillis();

                // From 3000 ms on, the same threshold as the logo splash.
                if (((nowTime - splashStartTime) / 1000) >= 3) {
                    screenState = 2;
                    splashStartTime = 0;
                    nowTime = 0;
                    splashImage = null;
                    System.gc();
                    // Menu images are loaded here because state 2 draws menuBg on the very next
                    // paint.
                    loadMenuImages();
                }
                break;
            // State 10 is the same menu drawn as the pause menu; only the key handler and the
            // selection range differ.
            case 2:
            case 10:
                try {
                    graphics.drawImage(menuBg, 0, 0, Graphics.LEFT | Graphics.TOP);
                    drawMainMenu(graphics);
                } // end of state splash
                catch (Exception e) {

                    handleError("Error  in Main Menu: " + e.toString(), true);

                }
                break;
            //case for setting screen    
            case 3:
            // States 3 to 6 share the background, the story patch and the back button at the
            // bottom right; the inner if picks the content.
            case 4:
            case 5:
            case 6:
                try {
                    graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                    graphics.drawImage(storyPatch, 2, 10, Graphics.LEFT | Graphics.TOP);

                    drawImageClip(graphics, screenWidth - 32, screenHeight - 12, buttonsImage, 60, 0, 31, 10);
                    if (screenState == 3) {
                        if (!drawSoundSettings(graphics)) {
                            handleError("Exception in settingScreen", false);
                        }
                    } // end of state setting screen

                    else if (screenState == 4) {
                        if (!drawHelpScreen(graphics)) {
                            handleError("Exception in helpScreen", false);
                        }
                    }// end of state help screen
                    else if (screenState == 5) {
                        if (!drawAboutScreen(graphics)) {
                            handleError("Exception in aboutScreen", false);
                        }
                    }// end of state about screen

                    else if (screenState == 6) {
                        if (!drawHighScores(graphics)) {
                            handleError("Exception in showHighScore", true);
                        }
                        // The reset button appears only when the top entry's score, read by
                        // drawHighScores, is above 0.
                        if (topScoreValue > 0) {
                            drawImageClip(graphics, 6, screenHeight - 12, buttonsImage, 18, 0, 41, 10);
                        }
                    } // end of state highscore screen
                } // end try block
                catch (Exception e) {
                    handleError("Error  in Settings: " + e.toString(), true);
                }
                break;
            // Play, the story and the game-over screen all render through paintGame's offscreen
            // buffer.
            case 9:
            case 11:
            case 13:
                if (!paintGame(graphics)) handleError("Exception in paintGame", true);
                break;
            // Shown when the saved-game record holds the no-game marker; key -7 returns to the
            // main menu.
            case 14:
                graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(storyPatch, 2, 10, Graphics.LEFT | Graphics.TOP);
                drawCenteredText("No Game to Load", screenHeight / 2, graphics);
                drawImageClip(graphics, screenWidth - 32, screenHeight - 12, buttonsImage, 60, 0, 31, 10);
                break;
            // Loading screen: the bar shows the steps done so far, then one more step loads; once
            // step 7 has loaded, play starts and screenStartTime records when.
            case 15:
                drawLoadingBar(graphics);
                loadStepImage();
                if (loadStep > 7) {
                    screenState = 9;
                    screenStartTime = System.currentTimeMillis();
                }
                break;
            // Any unlisted state falls into play.
            default:
                screenState = 9;
                break;

        }
// end of switch statement 
    } //end of paint method function


    /**
     * Loads one resource per call so the loading bar advances between frames; cached images are
     * not loaded again.
     */
    private boolean loadStepImage() {
        boolean status = false;
        try {
            switch (loadStep) {

                case 0:
                    if (bgLayer1 == null) bgLayer1 = Image.createImage("/bg1.png");
                    break;
                case 1:
                    if (cliffImage == null) cliffImage = Image.createImage("/clif.png");
                    break;
                case 2:
                    // setupLevel needs cliffImage, which step 1 loads just before.
                    setupLevel();

                    break;
                case 3:
                    if (bgLayer3 == null) bgLayer3 = Image.createImage("/bg3.png");
                    break;
                case 4:
                    if (bgLayer4 == null) bgLayer4 = Image.createImage("/bg4.png");
                    break;
                case 5:
                    if (bgLayer5 == null) bgLayer5 = Image.createImage("/bg5.png");
                    break;
                case 6:
                    if (bgLayer2 == null) bgLayer2 = Image.createImage("/bg2.png");
                    break;
                case 7:
                    if (gameOverImage == null) gameOverImage = Image.createImage("/Game Over.png");
                    if (elementsImage == null) elementsImage = Image.createImage("/Elements.png");
                    break;
                default:
                    break;
            }//end of switch
            // loadStep moves on only if the step did not throw; a failing step is retried on every
            // paint and the loading screen stays up.
            loadStep++;
            status = true;
        } catch (Exception e) {
        }
        return status;
    }

    //for loading the first Splash Screen on the very first time
    public boolean loadSplashImage(String fn) {
        boolean status = false;
        try {
            if (splashImage == null) {
                splashStartTime = System.currentTimeMillis();
                splashImage = Image.createImage(fn);
            }
            status = true;
        } catch (Exception e) {
            // The 1x1 placeholder stops later calls from retrying, so the next frame reports
            // success and the timer started above still runs out.
            splashImage = Image.createImage(1, 1);
            handleError("Error in paintLogoSplash : " + e.toString(), false);
        }
        return status;
    }

    /**
     * Clears to white, centres loadingImage and draws the progress boxes relative to its top-left
     * corner, 68 to 69 px down.
     */
    private boolean drawLoadingBar(Graphics graphics) {
        boolean status = false;
        try {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(loadingImage, screenWidth / 2 - loadingImage.getWidth() / 2, screenHeight / 2 - loadingImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(0, 0, 0);
            int i = 4;
            // One outline is drawn per stage (loadingBoxes of them, 8 px apart), and one box is
            // filled per completed step. The 7 outlines end up with 8 fills.
            for (int z = 0; z < loadingBoxes; z++) {
                // Outline z sits at offset 11 + 8z and, being a 6x6 drawRect, covers 7 px: z = 0
                // spans offsets 11 to 17.
                i += 7;
                graphics.drawRect(screenWidth / 2 - loadingImage.getWidth() / 2 + i, screenHeight / 2 - loadingImage.getHeight() / 2 + 69 - 1, 6, 6);
                i++;
            }
            int j = 5;
            graphics.setColor(0, 228, 255);
            // One filled 5x5 box per completed step at offset 12 + 8k, 1 px inside the outline
            // with the same index: k = 0 fills 12 to 16.
            for (int k = 0; k < loadStep; k++) {
                j += 7;
                graphics.fillRect(screenWidth / 2 - loadingImage.getWidth() / 2 + j, screenHeight / 2 - loadingImage.getHeight() / 2 + 69, 5, 5);
                j++;
            }
            status = true;
        } catch (Exception e) {

        }
        return status;

    }

    /**
     * Loads each menu image only if it is not held yet, so repeated calls cost nothing once all
     * are loaded; any failure is fatal.
     */
    public boolean loadMenuImages() {
        boolean status = false;
        try {
            if (menuBackground == null) {
                menuBackground = Image.createImage("/bg1.png");
            }
            if (menuBg == null) {
                menuBg = Image.createImage("/Menu_bg.png");
            }
            if (helpSprites == null) {
                // Loaded as its own Image, apart from elementsImage, which play uses.
                helpSprites = Image.createImage("/Elements.png");
            }
            if (menuItemImage == null) {
                menuItemImage = Image.createImage("/Menu_Items.png");
            }
            if (scrollCursor == null) {
                scrollCursor = Image.createImage("/scrollcursor.png");
            }
            if (storyPatch == null) {
                storyPatch = Image.createImage("/storypatch.png");
            }
            if (loadingImage == null) {
                loadingImage = Image.createImage("/loading.png");
            }
            if (buttonsImage == null) {
                buttonsImage = Image.createImage("/buttons.png");
            }
            if (fontBlack == null) {
                fontBlack = Image.createImage("/Font5x7_black.png");
            }
            if (fontRed == null) {
                fontRed = Image.createImage("/Font5x7_red.png");
            }
            status = true;
        } ///end of try catch
        catch (Exception e) {
            handleError("Err in loadMenu : " + e, true);
        }
        return status;
    }

    /**
     * Drops the menu images before the game images load; loadingImage and both font sheets are
     * kept because the loading screen and all text drawing still use them.
     */
    public boolean unloadMenuImages() {
        boolean status = false;
        try {
            if (menuBg != null) {
                menuBg = null;
            }
            if (scrollCursor != null) {
                scrollCursor = null;
            }
            if (menuBackground != null) {
                menuBackground = null;
            }
            if (helpSprites != null) {
                helpSprites = null;
            }
            if (menuItemImage != null) {
                menuItemImage = null;
            }
            if (storyPatch != null) {
                storyPatch = null;
            }
            if (buttonsImage != null) {
                buttonsImage = null;
            }
            System.gc();

            status = true;
        } // end of try block
        catch (Exception e) {
            handleError("Exception in unloadSplash" + e.toString(), true);
        }
        return status;
    }

    /**
     * Besides the play layers it ensures menuBackground, buttonsImage and storyPatch, which the
     * story and game-over pages in paintGame draw.
     */
    public boolean loadGameImages() {
        boolean flag = false;
        try {
            if (cliffImage == null) {
                cliffImage = Image.createImage("/clif.png");
            }
            if (bgLayer1 == null) {
                bgLayer1 = Image.createImage("/bg1.png");
            }
            if (bgLayer2 == null) {
                bgLayer2 = Image.createImage("/bg2.png");
            }
            if (bgLayer3 == null) {
                bgLayer3 = Image.createImage("/bg3.png");
            }
            if (bgLayer4 == null) {
                bgLayer4 = Image.createImage("/bg4.png");
            }
            if (bgLayer5 == null) {
                bgLayer5 = Image.createImage("/bg5.png");
            }
            if (gameOverImage == null) {
                gameOverImage = Image.createImage("/Game Over.png");
            }
            if (menuBackground == null) {
                menuBackground = Image.createImage("/bg1.png");
            }
            if (elementsImage == null) {
                elementsImage = Image.createImage("/Elements.png");
            }
            if (buttonsImage == null) {
                buttonsImage = Image.createImage("/buttons.png");
            }
            if (storyPatch == null) {
                storyPatch = Image.createImage("/storypatch.png");
            }
            flag = true;
        } catch (Exception e) {
            handleError("Error IN LoadImages() : " + e.toString(), true);
        }
        return flag;
    }


    /**
     * Releases the scrolling layers, the cliff and the item sheet; gameOverImage and the menu
     * images stay, so the game-over page can still draw. Errors are swallowed and give false.
     */
    public boolean unloadGameImages() {
        boolean flag = false;
        try {
            if (cliffImage != null) {
                cliffImage = null;
            }
            if (bgLayer1 != null) {
                bgLayer1 = null;
            }
            if (bgLayer2 != null) {
                bgLayer2 = null;
            }
            if (bgLayer3 != null) {
                bgLayer3 = null;
            }
            if (bgLayer4 != null) {
                bgLayer4 = null;
            }
            if (bgLayer5 != null) {
                bgLayer5 = null;
            }
            if (elementsImage != null) {
                elementsImage = null;
            }
            System.gc();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }


    /**
     * Draws the current menu item with the select button; the item strip is cut from
     * Menu_Items.png by menuSelection.
     */
    private void drawMainMenu(Graphics graphics) {
        // For 3 frames after a selection change a highlight strip from the bottom of the item
        // sheet replaces the item.
        if (showHighlight) {
            drawImageClip(graphics, 34, 41, menuItemImage, 3, 104, 66, 12);
            highlightFrames++;
            if (highlightFrames == 3) {
                showHighlight = false;
            }
        } else {
            // Each item is a 12-pixel-high strip of Menu_Items.png, 13 pixels apart; each x
            // centres that strip's width.
            switch (menuSelection) {
                case 0:
                    drawImageClip(graphics, 36, 41, menuItemImage, 0, 0, 58, 12);
                    break;
                case 1:
                    drawImageClip(graphics, 34, 41, menuItemImage, 0, 13, 66, 12);
                    break;
                case 2:
                    drawImageClip(graphics, 31, 41, menuItemImage, 0, 26, 72, 12);
                    break;
                case 3:
                    drawImageClip(graphics, 36, 41, menuItemImage, 0, 39, 58, 12);
                    break;
                case 4:
                    drawImageClip(graphics, 32, 41, menuItemImage, 0, 52, 69, 12);
                    break;
                case 5:
                    drawImageClip(graphics, 50, 41, menuItemImage, 0, 65, 32, 12);
                    break;
                case 6:
                    drawImageClip(graphics, 36, 41, menuItemImage, 0, 78, 61, 12);
                    break;
                case 7:
                    drawImageClip(graphics, 50, 41, menuItemImage, 0, 91, 29, 12);
                    break;
                default:
                    break;
            }
        }
        drawImageClip(graphics, 3, screenHeight - 12, buttonsImage, 92, 0, 46, 10);   // select button

    }

    /**
     * Draws the sound title, the ON and OFF rows with a >> marker and a status line, all from the
     * image fonts.
     */
    public boolean drawSoundSettings(Graphics graphics) {
        boolean status = false;
        try {
            // drawText advances 6 px per character, so half the width is len * 5 / 2 + len / 2: on
            // a 176-px screen "SOUND SETTINGS" (14 chars) starts at (176 - 70) / 2 - 7 = 46 and
            // ends at 130, centred on 88.
            int x = ((screenWidth - "SOUND SETTINGS".length() * 5) / 2 - "SOUND SETTINGS".length() / 2);
            drawTextRed(graphics, "SOUND SETTINGS".toCharArray(), x, screenHeight / 6);
            x = screenWidth / 2 - 8;
            int y = 50;
            int space = 15;
            // The marker sits on ON only when sound is both switched on and loaded.
            if (soundOn && soundsReady) {
                drawText(graphics, (">>").toCharArray(), x - 15, (y - 2));
                drawText(graphics, ("ON").toCharArray(), x, y);
                drawText(graphics, ("OFF").toCharArray(), x, y + (space));
                drawText(graphics, ("SOUND ON").toCharArray(), x - 15, y + (space * 3));
            } else {
                drawText(graphics, (">>").toCharArray(), x - 15, y + space - 2);
                drawText(graphics, ("ON").toCharArray(), x, y);
                drawText(graphics, ("OFF").toCharArray(), x, y + (space));
                graphics.setColor(255, 0, 0);
                drawText(graphics, ("SOUND OFF").toCharArray(), x - 15, y + (space * 3));
            }
            status = true;
        } catch (Exception e) {
            handleError("Exception in settingScreen" + e.toString(), false);
        }
        return status;
    }

    /**
     * Draws the help title and the page chosen by helpPage; page 1 is wrapped text with item
     * sprites, page 2 only the scroll cursor.
     */
    public boolean drawHelpScreen(Graphics graphics) {
        boolean status = false;
        try {
            int x = ((screenWidth - "HELP".length() * 5) / 2 - "HELP".length() / 2);
            drawTextRed(graphics, "HELP".toCharArray(), x, screenHeight / 6);
            int x1 = 11;
            int y = 50;
            int space = 14;
            graphics.setColor(11, 117, 0);
            // helpLines is dropped and the collector run on every frame before the text is wrapped
            // again.
            if (helpLines != null) {
                helpLines = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
            switch (helpPage) {
                case 1:
                    helpLines = wrapText("Press 5 : Jump ,Hit *Press 2 : Glide *Grab Items To *Keep Penguin In The *Air As Long As *Possible. ", 0, 0);
                    // The sprite row along the bottom is cut from helpSprites, the item sheet
                    // loaded for the menus.
                    drawImageClip(graphics, 3, screenHeight - 19, helpSprites, 63, 23, 19, 19);
                    drawImageClip(graphics, 23, screenHeight - 19, helpSprites, 0, 0, 15, 20);
                    drawImageClip(graphics, 39, screenHeight - 19, helpSprites, 32, 0, 24, 11);
                    drawImageClip(graphics, 64, screenHeight - 19, helpSprites, 57, 0, 17, 10);
                    drawImageClip(graphics, 82, screenHeight - 19, helpSprites, 76, 48, 16, 13);
                    for (int i = 0; i < helpLines.length; i++) {
                        if (helpLines[i] != null) {
                            drawText(graphics, (helpLines[i].toCharArray()), x1, y);
                            y += space;
                        }
                    }
                    break;
                case 2:
                    drawClippedImage((screenWidth / 2), (screenHeight - 30), 11, 9, 0, 0, scrollCursor, graphics);
                    break;
                default:
                    break;
            }

            status = true;
        } catch (Exception e) {
            handleError("Exception in helpScreen" + e.toString(), false);
        }
        return status;
    }

    /**
     * Draws the about title and wraps the about text again on every frame, centring each line.
     */
    public boolean drawAboutScreen(Graphics graphics) {
        boolean status = false;
        try {
            int x = ((screenWidth - "ABOUT US".length() * 5) / 2 - "ABOUT US".length() / 2);
            drawTextRed(graphics, "ABOUT US".toCharArray(), x, screenHeight / 6);
            x = screenWidth / 2 - 8;
            int y = 40;
            int space = 14;
            graphics.setColor(11, 117, 0);
            if (helpLines != null) {
                helpLines = null;
            }
            System.gc();
            Runtime.getRuntime().gc();

            helpLines = wrapText("Snowdrift Studio is a company dedicated *to making fun *games. *For more details *log on to * www.snowdriftstudio.example. ", 0, 0); //its the about information 
            for (int i = 0; i < helpLines.length; i++) {
                if (helpLines[i] != null) {
                    // Each line is centred on its own length with the 6-px formula, then moved 5
                    // px right.
                    x = ((screenWidth - (helpLines[i]).length() * 5) / 2 - (helpLines[i]).length() / 2);
                    drawText(graphics, (helpLines[i].toCharArray()), x + 5, y);
                    y += space;
                }
            }
            status = true;
        } catch (Exception e) {
            handleError("Exception in aboutScreen" + e.toString(), false);
        }
        return status;
    }


    /**
     * Centres s on the screen with the same 6-px-per-character formula as the titles and draws it
     * with drawText.
     */
    public static boolean drawCenteredText(String s, int y, Graphics graphics) {
        boolean status = false;
        try {
            graphics.setColor(255, 0, 0);
            int x = ((screenWidth - s.length() * 5) / 2 - s.length() / 2);
            drawText(graphics, s.toCharArray(), x, y);
            status = true;
        } catch (Exception ex) {

        }
        return status;
    }

    /**
     * Draws text from the black font sheet and always returns true, including when a glyph could
     * not be drawn.
     */
    public static boolean drawText(Graphics graphics, char[] text, int xPos, int yPos) {
        boolean status = false;
        try {
            // The increment sits in the condition, so the body reads text[i - 1].
            for (int i = 0; i++ < text.length; ) {
                // The sheet holds 8 glyphs of 5x7 per row starting at ASCII 32: 'A' (65) gives 33,
                // column 1 and row 4, so source (5, 28).
                int c = (text[i - 1] - 32);
                int c_x = (c % 8) * 5;
                int c_y = (c / 8) * 7;
                try {
                    // The clip limits drawing to one 5x7 cell and the whole sheet is drawn offset,
                    // so only the wanted glyph lands inside it.
                    graphics.setClip(xPos, yPos, 5, 7);
                    graphics.drawImage(fontBlack, xPos - c_x, yPos - c_y, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, screenWidth, screenHeight);  //Set clip to default
                    xPos += 1;
                    status = true;
                } catch (Exception ex) {
                    // no character for this value
                }
                // With the +1 above, each glyph advances 6 px; if drawing threw, the advance is
                // only 5.
                xPos = xPos + 5;
            }
            status = true;
        } catch (Exception ex) {

        }
        return status;
    }

    /**
     * Same glyph lookup and 6-px advance as drawText, drawn from the red sheet.
     */
    public static boolean drawTextRed(Graphics graphics, char[] text, int xPos, int yPos) {
        boolean status = false;
        try {
            for (int i = 0; i++ < text.length; ) {
                int c = (text[i - 1] - 32);
                int c_x = (c % 8) * 5;
                int c_y = (c / 8) * 7;
                try {
                    graphics.setClip(xPos, yPos, 5, 7);    //  clipping
                    graphics.drawImage(fontRed, xPos - c_x, yPos - c_y, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, screenWidth, screenHeight);  //Set clip to default
                    xPos += 1;
                    status = true;
                } catch (Exception ex) {
                    // no character for this value
                }
                xPos = xPos + 5;
            }
            status = true;
        } catch (Exception ex) {

        }
        return status;
    }

    /**
     * Create an array of text lines from an input String, wrapped at the
     * screen width. A '*' forces a line break.
     *
     * @param str   text to wrap
     * @param start index of the first character to wrap
     * @param x     starting x position of the first line
     * @return String[] lines
     */
    protected static String[] wrapText(String str, int start, int x) {

        StringBuffer buf = new StringBuffer();
        byte line = 0;
        int i;

        // The line index moves on only at a space or a '*', at most once per character, so one
        // slot per character plus one holds the text however many forced breaks it has.
        String[] lines = new String[str.length() + 1];
        try {
            for (i = start; i < str.length(); i++) {
                // '*' is never copied into the output.
                if (str.charAt(i) != '*') {
                    buf.append(str.charAt(i));
                }
                if ((str.charAt(i) == ' ') || (str.charAt(i) == '*')) {
                    // Width is estimated at 5 px per character; text that fits joins the current
                    // line, while text that would reach screenWidth, or any '*', starts the next
                    // line with the pending text.
                    if ((x + (buf.toString()).length() * 5 < screenWidth) && str.charAt(i) != '*') {
                        x = x + (buf.toString()).length() * 5;

                        if (lines[line] != null && buf != null) {
                            lines[line] = lines[line] + buf;
                        } else {
                            lines[line] = buf.toString();
                        }
                    } else {
                        // The new line's x is just the width of the text placed on it, such as 30
                        // for "Press ".
                        x = ((buf.toString()).length()) * 5;
                        line++;
                        if (lines[line] != null && buf != null) {
                            lines[line] = lines[line] + buf.toString();
                        } else {
                            lines[line] = buf.toString();
                        }

                    }
                    // Text after the last space or '*' stays in buf and is not returned; every
                    // string passed here ends with a space.
                    buf.delete(0, buf.length());

                } // end of outer if
            }
        } // end of for   
        catch (Exception e) {
        }

        return lines;
    }

    /**
     * Draws the story (page 2) or the game-over score table (page 3) for level 1 over the menu
     * background; other levels or pages draw only the background, the patch and the button.
     */
    public boolean drawLevelScreen(Graphics graphics, int level, byte page) {
        boolean flag = false;
        try {
            try {
                if (menuBackground == null) {
                    menuBackground = Image.createImage("/bg1.png");
                }
                graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            } catch (Exception e7) {
            }
            try {
                if (storyPatch == null) {
                    storyPatch = Image.createImage("/storypatch.png");
                }
                // storyPatch goes through bufferGraphics while the background uses graphics;
                // paintGame passes bufferGraphics, so both land in the same buffer.
                bufferGraphics.drawImage(storyPatch, 2, 10, Graphics.LEFT | Graphics.TOP);
            } catch (Exception exception) {
                System.out.println("Exception in story patch,,,," + exception.toString());
            }
            int GAP = 14;
            switch (level) {
                case 1:
                    switch (page) {
                        case 2:
                            // The text scrolls up 6 px per frame from screenHeight - 15 and stops
                            // once storyScrollY is below -139.
                            if (storyScrollY >= -139) storyScrollY -= 6;
                            int count = 0;
                            helpLines = wrapText("Who says peguins *cannot fly! Amazed? *Well, you have the *power to actually *make these birds *dressed in a *suit to fly!!! *Penguins can swim *in water, can *stand and walk *straight on land, *but now it is *time for an *air show *- let us see over *what distance you *can make the *'Aptenodytes *Patagonica' *fly.  ", 0, 0);
                            for (int i = 0; i < helpLines.length; i++) {
                                if (helpLines[i] != null) {
                                    graphics.setColor(255, 0, 0);
                                    drawCenteredText(helpLines[i], storyScrollY + (GAP * count), graphics);
                                    count++;
                                }
                            }
                            // Redrawing the top and bottom 25 px of the background over the text
                            // leaves it visible only in the band between them.
                            drawClippedImage(0, 0, 176, 25, 0, 0, menuBackground, graphics);
                            drawClippedImage(0, screenHeight - 25, 176, 25, 0, screenHeight - 25, menuBackground, graphics);
                            break;
                        case 3:
                            graphics.drawImage(gameOverImage, 0, 10, Graphics.LEFT | Graphics.TOP);
                            drawCenteredText(" Penguin 1  " + scorePad1 + penguinScore1, 40, graphics);
                            drawCenteredText(" Penguin 2  " + scorePad2 + penguinScore2, 50, graphics);
                            drawCenteredText(" Penguin 3  " + scorePad3 + penguinScore3, 60, graphics);
                            drawCenteredText(" Penguin 4  " + scorePad4 + penguinScore4, 70, graphics);
                            drawCenteredText(" Penguin 5  " + scorePad5 + penguinScore5, 80, graphics);
                            // score is rebuilt as the total of all five penguins, and gameKey
                            // later checks that total against the high-score table.
                            score = 0;
                            score = score + penguinScore1;
                            score = score + penguinScore2;
                            score = score + penguinScore3;
                            score = score + penguinScore4;
                            score = score + penguinScore5;
                            drawCenteredText("  Total Score " + score, 92, graphics);
                            try {
                                if (buttonsImage == null) buttonsImage = Image.createImage("/buttons.png");
                                drawImageClip(graphics, screenWidth - 19, screenHeight - 10, buttonsImage, 0, 0, 17, 10);
                            } catch (Exception e7) {
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // The button is drawn for every page, including page 4, which otherwise shows only the
            // background and the patch.
            drawImageClip(graphics, screenWidth - 19, screenHeight - 10, buttonsImage, 0, 0, 17, 10);
            flag = true;
        } catch (Exception exception) {
            handleError("Exception in levelScreens" + exception.toString(), false);
        }
        return flag;
    }

    /**
     * Renders the game states into frameBuffer and copies it to the screen; state 9 also runs the
     * per-frame game update.
     */
    public boolean paintGame(Graphics graphics) {
        boolean status = false;

        // The offscreen buffer is created once at screen size and kept for the life of the canvas.
        if (frameBuffer == null) {
            frameBuffer = Image.createImage(screenWidth, screenHeight);  // Screen buffer 
            bufferGraphics = frameBuffer.getGraphics();
        }
        try {
            switch (screenState) {
                case 9:
                    if (levelNumber >= 1) {
                        if (fontBlack == null) {
                            fontBlack = Image.createImage("/Font7x9_Blue.png");
                        }
                        // Scrolling layers are drawn twice side by side, so wrapping the offset at
                        // -screenWidth shows no seam.
                        if (farOffsetX <= -screenWidth) {
                            farOffsetX = 0;
                        }
                        if (bgOffsetX <= -screenWidth) {
                            bgOffsetX = 0;
                        }               // scrolling back ground

                        // Higher layers sit whole screens above: bgLayer2 one screen up, bgLayer3
                        // two, bgLayer4 three, and bgLayer5 repeated from four to seven; raising
                        // bgOffsetY as the penguin climbs brings them into view.
                        if (bgOffsetY < 0) {
                            bgOffsetY = 0;
                        }
                        bufferGraphics.drawImage(bgLayer1, bgOffsetX, bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer1, screenWidth + bgOffsetX, bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer2, 0, -screenHeight + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer3, bgOffsetX, -(2 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer3, screenWidth + bgOffsetX, -(2 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer4, bgOffsetX, -(3 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer4, screenWidth + bgOffsetX, -(3 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, bgOffsetX, -(4 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, screenWidth + bgOffsetX, -(4 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, bgOffsetX, -(5 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, screenWidth + bgOffsetX, -(5 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, bgOffsetX, -(6 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, screenWidth + bgOffsetX, -(6 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, bgOffsetX, -(7 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawImage(bgLayer5, screenWidth + bgOffsetX, -(7 * screenHeight) + bgOffsetY, Graphics.LEFT | Graphics.TOP);
                        if (scrollX < 10) {
                            score = 0;
                        } else {
                            score = ((scrollX) / 10);
                        }

                        // Each 5000 px of scroll is folded into bonusScore as 500, which is 5000 /
                        // 10, so the score does not jump: at scrollX 5004 it was 500, and after
                        // the wrap it is 0 + 500 = 500.
                        if (scrollX > 5000) {
                            scrollX = 0;
                            bonusScore += 500;
                        }
                        if (scrollX < 10) {
                            score = 0 + bonusScore;
                        } else {
                            score = ((scrollX) / 10) + bonusScore;
                        }
                        // lives 5 writes penguinScore1, 4 writes penguinScore2, down to 1 writing
                        // penguinScore5, so each penguin's slot holds its running score.
                        switch (lives) {
                            case 1:
                                penguinScore5 = score;
                                // Padding to four characters: 7 gets three spaces, 73 two, 730
                                // one, and 1000 or more none.
                                if (penguinScore5 < 10) {
                                    scorePad5 = "   ";
                                } else if (penguinScore5 < 100) {
                                    scorePad5 = "  ";
                                } else if (penguinScore5 < 1000) {
                                    scorePad5 = " ";
                                } else {
                                    scorePad5 = "";
                                }
                                break;
                            case 2:
                                penguinScore4 = score;
                                if (penguinScore4 < 10) {
                                    scorePad4 = "   ";
                                } else if (penguinScore4 < 100) {
                                    scorePad4 = "  ";
                                } else if (penguinScore4 < 1000) {
                                    scorePad4 = " ";
                                } else {
                                    scorePad4 = "";
                                }
                                break;
                            case 3:
                                penguinScore3 = score;
                                if (penguinScore3 < 10) {
                                    scorePad3 = "   ";
                                } else if (penguinScore3 < 100) {
                                    scorePad3 = "  ";
                                } else if (penguinScore3 < 1000) {
                                    scorePad3 = " ";
                                } else {
                                    scorePad3 = "";
                                }
                                break;
                            case 4:
                                penguinScore2 = score;
                                if (penguinScore2 < 10) {
                                    scorePad2 = "   ";
                                } else if (penguinScore2 < 100) {
                                    scorePad2 = "  ";
                                } else if (penguinScore2 < 1000) {
                                    scorePad2 = " ";
                                } else {
                                    scorePad2 = "";
                                }
                                break;
                            case 5:
                                penguinScore1 = score;
                                if (penguinScore1 < 10) {
                                    scorePad1 = "   ";
                                } else if (penguinScore1 < 100) {
                                    scorePad1 = "  ";
                                } else if (penguinScore1 < 1000) {
                                    scorePad1 = " ";
                                } else {
                                    scorePad1 = "";
                                }
                                break;
                            default:
                                break;
                        }
                        // While the save prompt shows, no update runs, so play is frozen until the
                        // player answers.
                        if (askSaveFlag) {
                            if (fontBlack == null) {
                                fontBlack = Image.createImage("/Font7x9_Blue.png");
                            }
                            drawTextRed(bufferGraphics, ("Do you want to save?").toCharArray(), 8, screenHeight - 30);
                            drawImageClip(bufferGraphics, screenWidth - 32, screenHeight - 12, elementsImage, 75, 118, 17, 10);
                            drawImageClip(bufferGraphics, 5, screenHeight - 12, elementsImage, 74, 106, 23, 10);

                        } else {
                            // The cliff and hero are drawn only until the cliff has scrolled to x
                            // = -70.
                            if (cliffX > -70) {
                                bufferGraphics.drawImage(cliffImage, cliffX, cliffY, Graphics.LEFT | Graphics.TOP);
                                hero.paint(bufferGraphics);
                            }
                            frameCount++;
                            // Order matters: collisions use the view range from the previous
                            // frame, then the scroll moves, the range is recomputed and the level
                            // is drawn at the new position.
                            checkItemCollisions();
                            updatePlayer(scrollX, scrollY);
                            updateCamera(levelRows, levelCols, tileWidth, tileHeight, false);
                            drawLevel(bufferGraphics, tileWidth, tileHeight);
                            // The else-if chain shows the highest milestone whose banner time is
                            // not used up; once the 1500 banner has run out, the 1000 and then the
                            // 500 banners still show if theirs remain.
                            if (score > 1500 && milestone1500Frames < 18) {
                                drawImageClip(bufferGraphics, screenWidth / 2 - 21, 40, elementsImage, 0, 113, 42, 15);
                                milestone1500Frames++;
                            } else if (score > 1000 && milestone1000Frames < 19) {
                                drawImageClip(bufferGraphics, screenWidth / 2 - 36, 40, elementsImage, 0, 84, 72, 15);
                                milestone1000Frames++;
                            } else if (score > 500 && milestone500Frames < 20) {

                                drawImageClip(bufferGraphics, screenWidth / 2 - 35, 40, elementsImage, 0, 99, 70, 14);
                                milestone500Frames++;
                            }
                            if (penguin.ready) {
                                penguin.paint(bufferGraphics);
                            }
                        }
                        // Draws lives - 1 spare penguins 7 px apart: with 5 lives, icons at x 4,
                        // 11, 18 and 25.
                        int i = lives - 1;
                        int j = 4;
                        for (; i > 0; i--) {
                            drawImageClip(bufferGraphics, j, 4, PenguinSprite.penguStrip, 124, 41, 6, 10);
                            j += 7;
                        }
                        bufferGraphics.setColor(255, 0, 0);


                        // The bar is drawn first and its 40-px frame over it; full energy 16 gives
                        // a 32-px bar.
                        bufferGraphics.fillRect(screenWidth - 40 - 2 + 3, 8, glideEnergy * 2, 4);

                        drawImageClip(bufferGraphics, screenWidth - 40 - 2, 4, PenguinSprite.penguStrip, 33, 96, 40, 12);

                        // No lives left moves to the game-over screen with the score table and
                        // plays tone 5.
                        if (lives <= 0) {
                            screenState = 13;
                            playSound(5);
                            levelEnded = true;
                            gameOver = false;
                        }
                    }

                    break;

                case 11:
                    status = drawLevelScreen(bufferGraphics, levelNumber, (byte) 2);
                    if (!status) {
                        handleError("Exception in levelScreens", false);
                    }
                    break;

                // Runs on every game-over frame; only the first does real work, since later calls
                // find the images already in the state they set.
                case 13:
                    unloadGameImages();
                    loadMenuImages();
                    if (menuBg == null) {
                        menuBg = Image.createImage("/bg1.png");
                    }
                    if (gameOver) {
                        status = drawLevelScreen(bufferGraphics, levelNumber, (byte) 4);
                    } else {
                        if (gameOverImage == null) {
                            gameOverImage = Image.createImage("/Game Over.png");
                        }
                        status = drawLevelScreen(bufferGraphics, levelNumber, (byte) 3);
                    }
                    if (!status) {
                        handleError("Exception in levelScreens", false);
                    }
                    break;

                default:
                    break;
            }
            status = true;
        } catch (Exception exception1) {

            handleError("Error PaintGame : " + exception1, true);
        }
        // The buffer is shown even when an exception cut the frame short.
        graphics.drawImage(frameBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        return status;
    }

    /**
     * Sends each key to the handler for the current screen; any exception here is fatal.
     */
    protected void keyPressed(int keyCode) {
        try {
            switch (screenState) {
                case 2:
                    // Handlers return false only after catching an exception; the state is then
                    // set back to this screen, and in the game states it is forced to 9.
                    if (!mainMenuSelect(keyCode)) screenState = 2;
                    repaint();
                    break;
                case 3:
                    if (!settingsSelect(keyCode)) screenState = 3;
                    repaint();
                    break;
                case 4:
                    switch (keyCode) {
                        default:
                            if (keyCode == -7) screenState = 2;
                            repaint();
                            break;

                    }
                    break;

                case 5:
                    if (keyCode == -7) screenState = 2;
                    repaint();
                    break;
                case 6:
                    // Key -7 leaves the high-score screen and closes the store selectMenuOption
                    // opened; key -6 resets the table while the store is still open.
                    if (keyCode == -7) {
                        recordStore.closeRecordStore();
                        screenState = 2;
                    }
                    if (keyCode == -6) {
                        resetHighScores();
                    }
                    repaint();
                    break;
                case 9:
                case 11:
                case 13:
                    if (!gameKey(keyCode)) screenState = 9;

                    repaint();
                    break;
                case 10:
                    // No repaint here; the run loop repaints on its next tick.
                    if (!continueSelect(keyCode)) screenState = 10;
                    break;
                case 14:
                    if (keyCode == -7) screenState = 2;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            handleError("Exception in keyPressed" + ex.toString(), true);
            ex.printStackTrace();
        }
    }

    /**
     * Moves the main-menu selection with left and right (also 4 and 6) and runs the chosen item on
     * a select key.
     */
    public boolean mainMenuSelect(int keyCode) {
        boolean status = false;
        try {

            switch (keyCode) {
                case fireKey:
                case -6:
                case KEY_NUM5:
                    selectMenuOption();
                    break;
                case -4:
                case KEY_NUM6:
                    // Main menu wraps past 7 to 1, skipping continue; pause menu wraps past 7 to
                    // 0. Going down from 1 on the main menu gives 7.
                    menuSelection++;
                    if (pauseMenuActive && menuSelection >= 8) {
                        menuSelection = 0;
                    } else if (!pauseMenuActive && menuSelection >= 8) {
                        menuSelection = 1;
                    }
                    showHighlight = true;
                    highlightFrames = 0;
                    break;
                case -3:
                case KEY_NUM4:
                    menuSelection--;
                    if (pauseMenuActive && menuSelection < 0) {
                        menuSelection = 7;
                    } else if (!pauseMenuActive && menuSelection < 1) {
                        menuSelection = 7;
                    }
                    showHighlight = true;
                    highlightFrames = 0;
                    break;
                default:
                    break;
            }

            status = true;
        } catch (Exception e) {
            handleError("Exception in mainMenuSelect" + e.toString(), false);
        }
        return status;
    }

    /**
     * Handles the settings screen: -7 goes back and up, down, 2 or 8 flip soundOn.
     */
    public boolean settingsSelect(int keyCode) {
        boolean status = false;
        try {
            switch (keyCode) {
                case -7:
                    screenState = 2;
                    break;
                case -1:    //arrow keys
                case -2:
                case KEY_NUM2:
                case KEY_NUM8:
                    soundOn = !soundOn;
                    break;
                default:

                    // Other keys go to a non-fatal handleError, which does nothing.
                    handleError("Improper key pressed", false);
                    break;

            }
            status = true;
        } catch (Exception e) {
            handleError("Exception in settingsSelect" + e.toString(), false);
            e.printStackTrace();
        }
        return status;
    }
    // continue menu selection

    public boolean continueSelect(int keyCode) {
        boolean status = false;
        try {

            switch (keyCode) {
                case fireKey:
                case -6:
                case KEY_NUM5:
                    selectMenuOption();
                    break;
                case -4:
                case KEY_NUM6:
                    if (menuSelection >= 7) {
                        menuSelection = 0;
                    } else {
                        menuSelection++;
                    }
                    showHighlight = true;
                    highlightFrames = 0;
                    break;
                case -3:
                case KEY_NUM4:
                    if (menuSelection <= 0) {
                        menuSelection = 7;
                    } else {
                        menuSelection--;
                    }
                    showHighlight = true;
                    highlightFrames = 0;
                    break;
                default:
                    break;
            }
            status = true;
        } catch (Exception e) {
            handleError("Exception in continueSelect" + e.toString(), false);
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Handles keys in play, story and game-over states: soft keys drive the save prompt and screen
     * changes, select launches, up or 2 glides.
     */
    public boolean gameKey(int keyCode) {
        boolean status = false;
        try {

            switch (keyCode) {

                case -7:
                    switch (screenState) {
                        case 9:
                            // The first -7 in play only raises the save prompt; the check runs
                            // before the flag is set, so a second -7 while the prompt shows goes
                            // to the pause menu without saving.
                            if (askSaveFlag) {

                                unloadGameImages();
                                loadMenuImages();
                                screenState = 10;
                                pauseMenuActive = true;
                                menuSelection = 0;
                            }
                            askSaveFlag = true;
                            break;
                        case 11:
                            // Skipping the story swaps image sets and enters the staged loading
                            // screen; startNewGame has already reset loadStep.
                            unloadMenuImages();
                            System.gc();
                            loadGameImages();
                            screenState = 15;
                            if (menuMusic != null) {
                                stopSound(0);

                            }
                            break;
                        case 13:
                            if (gameOverMusic != null) {
                                stopSound(5);
                            }
                            unloadGameImages();
                            menuBg = null;
                            System.gc();
                            loadMenuImages();
                            levelEnded = false;
                            // checking the high score
                            if (openHighScoreStore()) {
                                if (checkHighScore()) {
                                    showNameEntry();
                                } else {
                                    recordStore.closeRecordStore();
                                    screenState = 2;
                                    pauseMenuActive = false;
                                    menuSelection = 1;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case -6:

                    switch (screenState) {
                        case 9:
                            if (askSaveFlag) {
                                unloadGameImages();
                                loadMenuImages();
                                // Key -6 answers yes: lives and the five penguin scores go into
                                // record 4 before the pause menu opens.
                                saveRecord(lives, penguinScore1, penguinScore2, penguinScore3, penguinScore4, penguinScore5);
                                screenState = 10;
                                pauseMenuActive = true;
                                askSaveFlag = false;
                                menuSelection = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case fireKey:
                case KEY_NUM5:
                    // The drop-state check comes before the wait-to-drop change, so one press
                    // advances only one step: the first moves wait to drop, the next launches the
                    // hero.
                    penguin.ready = true;
                    if (penguin.state == penguin.dropState) {
                        hero.ready = true;
                        gameState = 11;
                        repaint();

                    }
                    if (penguin.state == penguin.waitState) {
                        penguin.state = penguin.dropState;
                    }
                    break;
                // These movement keys are accepted and ignored, so they do not reach the error
                // branch.
                case -4:
                case -3:
                case KEY_NUM4:
                case KEY_NUM6:
                case KEY_NUM1:
                case KEY_NUM8:
                case -2:
                    break;
                case -1:// to glide
                case KEY_NUM2:

                    if (penguin.state == penguin.flyState) {
                        // Example: at scrollY 100 with targetHeight 60, a glide sets the ceiling
                        // to 20 and climbs 3 px per frame, about 27 frames without boost.
                        if (glideEnergy > 0) {
                            speedX = 4;
                            speedY = 3;
                            targetHeight = targetHeight - 40;
                            penguinFalling = false;
                            glideActive = true;
                            riseFrames = 0;
                            glideEnergy -= 1;
                            glideBonus += 2;
                        }
                        // bounceCount is reset by any glide key in flight, even without energy.
                        penguin.bounceCount = 0;
                    }
                    break;
                default:
                    handleError("Error in game key", false);
                    break;
            }
            status = true;
        } catch (Exception e) {
            handleError("Exception in gameKey" + e.toString(), false);
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Held left or right (also 4 and 6) repeats the press, so menu selection keeps moving; gameKey
     * ignores these keys, so the second call changes nothing.
     */
    public void keyRepeated(int keyCode) {
        switch (keyCode) {
            case -4:  //6
            case KEY_NUM6:
            case KEY_NUM4:
            case -3:  //4

                keyPressed(keyCode);
                gameKey(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Only asks for a repaint; no key state is kept.
     */
    public void keyReleased(int keyCode) {
        repaint();
    }

    /**
     * Runs the selected menu item; items 0 to 6 change screens and the rest quit.
     */
    public boolean selectMenuOption() {
        boolean status = false;
        try {
            switch (menuSelection) {
                // Continue: resumes play with the game images reloaded; askSaveFlag is cleared
                // because leaving through the save prompt leaves it set.
                case 0:
                    unloadMenuImages();
                    loadGameImages();
                    askSaveFlag = false;
                    screenState = 9;
                    repaint();
                    break;
                // New game: resets the game and shows the story screen first.
                case 1:
                    status = startNewGame();
                    screenState = 11;
                    repaint();
                    break;
                case 2:
                    // Load: the loading bar is reset before loadGame picks state 15 or 14.
                    loadStep = 0;
                    loadingBoxes = 7;
                    askSaveFlag = false;
                    status = loadGame();
                    repaint();
                    break;
                case 3:
                    screenState = 3;
                    repaint();
                    break;
                case 4:
                    // The store stays open for the high-score screen, which reads it on each
                    // paint.
                    openHighScoreStore();
                    screenState = 6;
                    repaint();
                    break;
                case 5:
                    screenState = 4;
                    helpPage = 1;
                    repaint();
                    break;
                case 6:
                    screenState = 5;
                    repaint();
                    break;
                // Item 7, and any other value, quits.
                default:
                    game.quit();
                    break;

            } // end of switch
            status = true;
        } // end of try block
        catch (Exception ex) {
            handleError("Exception in menuOptions" + ex.toString(), true);
        }
        return status;
    }

    /**
     * On OK from the name box, stores the entry and shows the high-score table; if storing fails,
     * the name box stays up.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            if (displayable == nameTextBox) {
                if (addHighScore(nameTextBox.getString())) {
                    // addHighScore closed the store, so it is opened again for the high-score
                    // screen.
                    openHighScoreStore();
                    pauseMenuActive = false;
                    screenState = 6;
                    menuSelection = 1;
                    game.display.setCurrent(this);
                    repaint();
                }
            }
        }
    }

    /**
     * Writes lives and the five penguin scores into record 4 with a different separator after each
     * field; returns false if the write fails.
     */
    public boolean saveRecord(byte numberLives, int score1, int score2, int score3, int score4, int score5) {
        boolean flag = false;

        try {
            openHighScoreStore();
            // Example: 3 lives and scores 120, 45, 0, 0, 0 give "3*120:45$0@0#0".
            String record = numberLives + "*" + score1;
            record += ":" + score2;
            record += "$" + score3;
            record += "@" + score4;
            record += "#" + score5;
            byte[] data = record.getBytes();
            try {
                recordStore.setRecord(4, data, 0, data.length);
                flag = true;
            } catch (Exception ex) {

            }
            // The store is closed even when the write fails.
            recordStore.closeRecordStore();
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Reads record 4 and either shows "No Game to Load" or restores lives and scores and starts
     * the loading screen.
     */
    public boolean loadGame() {

        boolean flag = false;
        try {

            openHighScoreStore();
            String record = readRecord(4);
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {

            }
            // Fields are cut at the first of each separator, so the record must keep saveRecord's
            // order; a missing separator or number throws and the method returns false with the
            // screen unchanged.
            int starIndex = record.indexOf('*');
            int colonIndex = record.indexOf(':');
            int dollarIndex = record.indexOf('$');
            int atIndex = record.indexOf('@');
            int hashIndex = record.indexOf('#');
            String livesText = record.substring(0, starIndex);
            String score1 = record.substring(starIndex + 1, colonIndex);
            String score2 = record.substring(colonIndex + 1, dollarIndex);
            String score3 = record.substring(dollarIndex + 1, atIndex);
            String score4 = record.substring((atIndex + 1), hashIndex);
            String score5 = record.substring(hashIndex + 1);
            byte numberLives = Byte.parseByte(livesText);
            int penguinScore1 = Integer.parseInt(score1);
            int penguinScore2 = Integer.parseInt(score2);
            int penguinScore3 = Integer.parseInt(score3);
            int penguinScore4 = Integer.parseInt(score4);
            int penguinScore5 = Integer.parseInt(score5);

            // The no-game marker leads to the message screen instead of play.
            if (numberLives == 8) {
                screenState = 14;
                flag = true;
            } else {           // assign all values
                // The locals shadow the fields, so the restored values are written through this.
                lives = numberLives;
                this.penguinScore1 = penguinScore1;
                this.penguinScore2 = penguinScore2;
                this.penguinScore3 = penguinScore3;
                this.penguinScore4 = penguinScore4;
                this.penguinScore5 = penguinScore5;
                unloadMenuImages();
                screenState = 15;
                flag = true;
            }
        } catch (Exception ex1) {
        }

        return flag;
    }

    /**
     * Writes the placeholder name with level 0 and score 0 over each top-three entry; a failure is
     * reported non-fatally and returns false.
     */
    public boolean resetHighScores() {
        String empty = "Player*0:0";
        boolean flag;
        try {
            // The high-score screen, the only caller, has the store open already. Resetting
            // rewrites only records 1 to 3. The saved game in record 4 is kept.
            for (int i = 1; i <= 3; i++) {
                recordStore.setRecord(i, empty.getBytes(), 0, empty.length());
            }
            flag = true;
        } catch (Exception e) {
            flag = false;
            handleError("Exception   in ResetHS" + e.toString(), false);
        }
        return flag;
    }

    /**
     * Opens the store, creating it if needed, and seeds a new store; returns false on failure.
     */
    public boolean openHighScoreStore() {
        String empty = "Player*0:0";
        boolean flag;
        try {
            recordStore = RecordStore.openRecordStore(Constants.recordStoreName, true);
            // A new store numbers records from 1 in the order they are added, giving ids 1 to 3
            // for the table and 4 for the saved game, which other methods address directly.
            if (recordStore.getNumRecords() == 0) {
                for (int i = 1; i <= 3; i++) {
                    recordStore.addRecord(empty.getBytes(), 0, empty.length());
                }
                // record 4 holds the saved game; 8 lives marks "no saved game"
                String noGame = "8*0:0$0@0#0";
                recordStore.addRecord(noGame.getBytes(), 0, noGame.length());
            }
            flag = true;
        } catch (Exception e) {
            handleError("Exception   in openHS" + e.toString(), false);
            flag = false;
        }
        return flag;
    }

    /**
     * Returns the record's bytes as a string.
     */
    public static String readRecord(int id) {
        byte[] data = new byte[20];
        try {
            // On failure the 20-byte buffer is returned, which has no separators, so callers'
            // parsing throws into their own catch.
            data = recordStore.getRecord(id);
        } catch (Exception e) {
        }
        return new String(data);
    }

    /**
     * True when the current score is above at least one of the three stored scores; any read or
     * parse error gives false.
     */
    public boolean checkHighScore() {
        boolean flag = false;
        try {
            for (int i = 1; i <= 3; i++) {
                String entry = readRecord(i);
                int starIndex = entry.indexOf('*');
                int colonIndex = entry.indexOf(':');
                String levelText = entry.substring(starIndex + 1, colonIndex);
                String scoreValue = entry.substring(colonIndex + 1);
                // Parsed only to reject a malformed entry.
                Integer.parseInt(levelText);
                int storedScore = Integer.parseInt(scoreValue);
                if (score > storedScore) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            flag = false;
            handleError("Exception   in checkHighScore" + e.toString(), false);
        }
        return flag;
    }

    /**
     * Merges "name*level:score" into the top three, ordered by level and then by score, writes
     * them back and closes the store.
     */
    public boolean addHighScore(String name) {
        boolean flag = false;
        int[] levels = new int[10];
        int[] scores = new int[10];
        String[] entries = new String[10];
        // A blank name falls back to the default player name.
        if (name.trim().length() == 0) {
            name = Constants.defaultPlayerName;
        }
        String newEntry = name + "*" + levelNumber + ":" + score;
        try {
            int i;
            for (i = 0; i < 3; i++) {
                String entry = readRecord(i + 1);
                int colonIndex = entry.indexOf(':');
                int starIndex = entry.indexOf('*');
                String scoreValue = entry.substring(colonIndex + 1);
                String levelText = entry.substring(starIndex + 1, colonIndex);
                scores[i] = Integer.parseInt(scoreValue);
                levels[i] = Integer.parseInt(levelText);
                entries[i] = entry;
            }
            // The new entry becomes the fourth of four, so one of them is dropped after sorting.
            scores[i] = score;
            levels[i] = levelNumber;
            entries[i] = newEntry;
            // order by level, highest first
            for (int first = 0; first < 4; first++) {
                for (int second = first + 1; second < 4; second++) {
                    if (levels[first] <= levels[second]) {
                        int level = levels[first];
                        levels[first] = levels[second];
                        levels[second] = level;
                        int value = scores[first];
                        scores[first] = scores[second];
                        scores[second] = value;
                        String entry = entries[first];
                        entries[first] = entries[second];
                        entries[second] = entry;
                    }
                }
            }
            // within the same level, order by score
            for (int first = 0; first < 4; first++) {
                for (int second = first + 1; second < 4; second++) {
                    // After the first pass equal levels are adjacent, so this pass only swaps
                    // inside a level and puts those scores highest first: 300, 200 and 100 at
                    // level 1 plus a new 150 give 300, 200, 150, 100.
                    if (scores[first] <= scores[second] && levels[first] == levels[second]) {
                        int level = levels[first];
                        levels[first] = levels[second];
                        levels[second] = level;
                        int value = scores[first];
                        scores[first] = scores[second];
                        scores[second] = value;
                        String entry = entries[first];
                        entries[first] = entries[second];
                        entries[second] = entry;
                    }
                }
            }
            // Only the first three are written back; the lowest of the four is lost.
            for (int k = 0; k < 3; k++) {
                byte[] data = entries[k].getBytes();
                recordStore.setRecord(k + 1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
            flag = true;
        } catch (Exception e) {
            handleError("Exception in Adding The record" + e.toString(), false);
        }
        return flag;
    }

    /**
     * Shows a text box for the player's name with an OK command handled by commandAction.
     */
    public boolean showNameEntry() {
        boolean flag = false;
        try {
            okCommand = new Command(Constants.okLabel, Command.OK, 1);
            // The name is limited to 6 characters, of any text.
            nameTextBox = new TextBox(Constants.highScoreMessage, Constants.defaultPlayerName, 6, TextField.ANY);
            nameTextBox.addCommand(okCommand);
            nameTextBox.setCommandListener(this);
            // The store opened in gameKey stays open until addHighScore closes it.
            game.display.setCurrent(nameTextBox);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Draws the title, the column heads and one name and score row per record 1 to 3.
     */
    public boolean drawHighScores(Graphics graphics) {
        int x = screenWidth / 7;
        int y = screenHeight / 6;
        drawTextRed(graphics, "HIGH SCORE".toCharArray(), screenWidth / 4 + 4, y);
        drawTextRed(graphics, "Name".toCharArray(), x, y + screenHeight / 8);
        drawTextRed(graphics, "Score".toCharArray(), x * 9 / 2 + 6, y + screenHeight / 8);
        int i = 1;
        boolean status;
        try {
            for (; i <= 3; i++) {
                // Reads recordStore directly, so the store must be open; selectMenuOption and
                // commandAction open it before switching here.
                byte[] record = recordStore.getRecord(i);
                String entry = new String(record);
                int starIndex = entry.indexOf('*');
                int colonIndex = entry.indexOf(':');
                String name = entry.substring(0, starIndex);
                scoreLevel = entry.substring(starIndex + 1, colonIndex);
                scoreText = entry.substring(colonIndex + 1);
                if (i == 1) {
                    // Only the first (top) entry sets topScoreLevel and topScoreValue. A non-zero
                    // top score makes the reset button appear on the high-score screen.
                    topScoreLevel = Integer.parseInt(scoreLevel);
                    topScoreValue = Integer.parseInt(scoreText);
                }
                drawText(graphics, name.toCharArray(), x, y + screenHeight / 4);
                drawText(graphics, scoreText.toCharArray(), x * 9 / 2 + 8, y + screenHeight / 4);
                // Rows are screenHeight / 8 - 3 px apart.
                y += screenHeight / 8 - 3;
            }
            status = true;
        } catch (Exception e) {
            // A failed read still returns true, so paint's fatal handler is not triggered; the
            // rows after the failure are simply not drawn.
            status = true;
        }
        return status;
    }


    /**
     * Resets the per-game values for a fresh run of five penguins; the level itself is set up
     * later by the loading screen.
     */
    public boolean startNewGame() {

        boolean flag = false;
        try {
            // The story text starts 15 px above the bottom edge and scrolls up from there.
            storyScrollY = screenHeight - 15;
            gameOver = false;
            score = 0;
            lives = 5;
            levelNumber = 1;
            frameCount = 0;
            penguin.phase = 0;
            penguin.ready = true;
            newGameFlag = true;
            loadStep = 0;
            loadingBoxes = 7;
            askSaveFlag = false;
            levelEnded = false;
            flag = true;
        }// end of try block
        catch (Exception exception) {
            handleError("Error in setNewGame : " + exception, true);
        }
        return flag;
    }

    /**
     * Resets the sprites, cliff, scroll, flags and counters for the next penguin and loads a
     * randomly chosen level into levelGrid.
     */
    public boolean setupLevel() {
        hero.offsetX = 0;
        hero.offsetY = 114;
        penguin.offsetX = 0;
        penguin.offsetY = 52;
        penguin.turning = false;
        penguin.done = false;
        penguin.effectActive = false;
        penguin.bounceCount = 0;
        penguin.flightMode = 1;
        penguin.state = penguin.walkState;
        penguin.setAnimation(2, 0);
        penguin.x = 0;
        penguin.y = 26;
        cliffX = -10;
        // Puts the cliff's bottom 1 px above the screen's bottom edge; cliffImage must already be
        // loaded.
        cliffY = (screenHeight - cliffImage.getHeight()) - 1;
        scrollX = 0;
        scrollY = 120;
        askSaveFlag = false;
        newGameFlag = false;
        penguinFalling = false;
        fishCollected = false;
        boostActive = false;
        glideActive = false;
        grounded = true;
        collectedFlag = false;
        score = 0;
        bonusScore = 0;
        riseFrames = 0;
        bgOffsetY = 0;
        bgOffsetX = 0;
        farOffsetX = 0;
        hero.phase = 1;
        hero.ready = false;
        glideEnergy = 16;
        milestone1500Frames = 0;
        milestone1000Frames = 0;
        milestone500Frames = 0;
        glideBonus = 0;
        // One of four level sections is picked at random each time.
        levelChoice = randomInt(1, 4);
        penguin.state = penguin.walkState;
        loadLevelData("Level " + levelChoice, "/levelData.udi");
        // Tiles are 20x20; the column and row counts come from the section just read.
        setLevelSize((byte) 20, (byte) 20, levelCols, levelRows, (byte) 40, (byte) 60);
        return setupDone;
    }

    /**
     * Returns a value from min to max inclusive.
     */
    public static int randomInt(int min, int max) {
        int s = random.nextInt();
        // The unsigned shift makes the value non-negative, so the remainder is too: for (1, 4) it
        // is 0 to 3, giving 1 to 4.
        s = Math.abs(s >>> 1);
        int r = s % (max - min + 1);
        return (min + r);
    }

    /**
     * Sets the ceiling and speeds together for ids 1 to 4; a higher id gives a lower ceiling and
     * flatter flight, with id 4 moving only sideways.
     */
    public void setPhase(int id) {
        switch (id) {
            case 1:
                targetHeight = -100;
                setSpeeds(1);
                break;

            case 2:
                targetHeight = -25;
                setSpeeds(2);
                break;
            case 3:
                targetHeight = 50;
                setSpeeds(3);
                break;

            case 4:
                targetHeight = 125;
                setSpeeds(4);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the per-frame speeds for ids 1 to 4; other ids leave them unchanged.
     */
    public void setSpeeds(int id) {
        switch (id) {
            case 1:
                speedX = 2;
                speedY = 8;
                speedZ = 6;
                break;
            case 2:
                speedX = 4;
                speedY = 6;
                speedZ = 4;
                break;

            case 3:
                speedX = 5;
                speedY = 5;
                speedZ = 3;
                break;

            case 4:
                speedX = 8;
                speedY = 0;
                speedZ = 0;
                break;
            default:
                break;
        }

    }

    /**
     * Finds the section whose header starts with level in the resource pack and fills levelGrid
     * with its rows; any read or format error is fatal. Always returns 1.
     */
    public int loadLevelData(String level, String pack) {

        InputStream is = null;

        String lines[] = null;
        StringBuffer temp = new StringBuffer();
        String aLine = "";
        try {
            is = getClass().getResourceAsStream(pack);
            if (is == null)
                handleError("File Does Not Exist", true);

            InputStreamReader reader = new InputStreamReader(is);

            int c = 0;
            int lineCount = 0;
            int line = 0;
            boolean inLevel = false;
            while ((c = reader.read()) > -1) {
                temp.append((char) c);
                // end of line
                if (c == 13) {
                    aLine = temp.toString();
                    aLine = aLine.trim();
                    temp = new StringBuffer();
                    // check to see if it's level we want to retrieve
                    if (aLine.startsWith(level) || inLevel) {
                        inLevel = true;
                        // get number of cols
                        if (aLine.startsWith("col")) {
                            aLine = aLine.substring(aLine.indexOf("=") + 1);
                            levelCols = Integer.parseInt(aLine);
                        }
                        // get number of rows and initialize array
                        else if (aLine.startsWith("row")) {
                            aLine = aLine.substring(aLine.indexOf("=") + 1);
                            lineCount = Integer.parseInt(aLine);
                            levelRows = lineCount;
                            lines = new String[lineCount];
                            continue;
                        }
                        // lineCount counts down the grid rows; before row= it is 0 or negative, so
                        // the header and col lines are not stored.
                        if (lineCount > 0) {
                            lines[line] = aLine;
                            line++;
                        }
                        if (--lineCount == 0) {
                            line = 0;
                            break;

                        }
                    }
                }

            }
            if (reader != null)
                reader.close();
        } catch (Exception e) {
            handleError(("ReadLevelData : " + e), true);
        }
        // Each grid line must be at least levelCols long; a shorter line throws below and the
        // error is fatal.
        levelGrid = new char[levelRows][levelCols];

        try {
            for (int y = 0; y < levelRows; y++) {
                for (int x = 0; x < levelCols; x++) {
                    levelGrid[y][x] = lines[y].charAt(x);
                }
            }
        } //end of try block
        catch (Exception e) {
            handleError("ERR11 = " + e.toString(), true);
        }

        return 1;

    }

    /**
     * Stores the tile and view sizes and derives the level-to-view ratios; always returns 1.
     */
    public int setLevelSize(byte width, byte height, int cols, int rows, byte viewWidth, byte viewHeight) {
        tileWidth = width;
        tileHeight = height;
        levelCols = cols;
        levelRows = rows;
        viewW = viewWidth;
        viewH = viewHeight;

        // The level's pixel width over the view width, and its pixel height over the view height.
        levelOffsetX = levelCols * tileWidth / viewW;
        // Example: 100 columns of 20 px over a 40-px view give 50; 30 rows of 20 px over a 60-px
        // view give 10.
        levelOffsetY = levelRows * tileHeight / viewH;

        return 1;
    }

    /**
     * Moves the scroll position for one frame of flight from the given position: climb towards the
     * ceiling, hover, or fall; outside flight the position is kept. Always returns 1.
     */
    public final int updatePlayer(int dx, int dy) {

        if (penguin.state == penguin.flyState) {
            // Example: an 'R' pickup adds 25; the timer reaches 1 on the 25th frame, where the
            // extras are cleared before moving, so the boost applies for 24 frames.
            if (boostTimer > 0) {
                if (boostTimer == 1) {
                    extraSpeedX = 0;
                    extraSpeedY = 0;
                    boostAmount = 0;
                    boostActive = false;
                }
                boostTimer--;
            }
            // Climb while below the ceiling and not falling; smaller scrollY is higher.
            if (dy > targetHeight && !penguinFalling) {
                if (riseFrames < 10) {
                    penguin.subState = 0;
                    riseFrames++;
                } else {
                    penguin.subState = 1;

                    if (dy < targetHeight + 15) {
                        penguin.subState = 2;
                        glideActive = false;
                    }
                }

                // Climbing moves up by speedY plus boost and right by speedX plus boost; the
                // background moves the opposite way, so bgOffsetY grows.
                scrollY = dy - speedY - extraSpeedY;
                scrollX = dx + speedX + extraSpeedX;
                bgOffsetX = bgOffsetX - speedX - extraSpeedX;
                farOffsetX = farOffsetX - speedX - extraSpeedX - 2;
                bgOffsetY = bgOffsetY + speedY + extraSpeedY;
                // Each climbing frame re-arms a 20-frame hover for when the ceiling is reached.
                effectTimer = 20;
            } else {
                // for bounce effect
                if (effectTimer > 0) {

                    // Hover at the peak: sideways only, and pinning targetHeight to scrollY keeps
                    // the climb branch off.
                    effectTimer--;
                    penguin.subState = 3;
                    scrollX = dx + speedX + extraSpeedX;
                    bgOffsetX = bgOffsetX - speedX - extraSpeedX;
                    farOffsetX = farOffsetX - speedX - extraSpeedX - 2;
                    targetHeight = scrollY;
                }
                // fall
                else {
                    // Fall pose: 6 on the ground, 5 in the air, or 4 while riseFrames counts back
                    // down.
                    if (grounded) {
                        penguin.subState = 6;
                    } else {
                        penguin.subState = 5;
                        // While falling, the pose counts riseFrames back down through pose 4,
                        // mirroring the climb.
                        if (riseFrames > 0) {
                            penguin.subState = 4;
                            riseFrames--;
                        }
                    }
                    scrollY = dy + speedY + extraSpeedY;
                    scrollX = dx + speedX + extraSpeedX;
                    // Example: dy 118 with speedY 8 gives 126, above 125, so scrollY becomes 120.
                    if (scrollY > 125) {
                        scrollY = 120;
                    }

                    bgOffsetX = bgOffsetX - speedX - extraSpeedX;
                    farOffsetX = farOffsetX - speedX - extraSpeedX - 2;
                    bgOffsetY = bgOffsetY - speedY - extraSpeedY;
                    // Blocks further climbing until a pickup or a glide clears it.
                    penguinFalling = true;
                    targetHeight = scrollY;
                }
            }
            // The cliff and hero move with the base speeds only, not the boost.
            if (cliffX > -70) {
                hero.offsetX -= speedX;
                hero.offsetY += speedY;
                cliffX -= speedX;
                cliffY += speedY;
            }
        } else {
            // Outside flight the scroll stays where it was.
            scrollX = dx;
            scrollY = dy;
        }

        return 1;
    }

    /**
     * Calculates which rows and columns of the level grid have to be rendered,
     * clamped to the level size.
     *
     * @param rows        number of rows in the level
     * @param cols        number of columns in the level
     * @param lTileWidth  tile width in pixels
     * @param lTileHeight tile height in pixels
     * @param bNoScroll   use a smaller border around the visible area
     * @return 1
     */
    public int updateCamera(int rows, int cols, int lTileWidth, int lTileHeight, boolean bNoScroll) {
        try {
            // bNoScroll picks a 1-tile border instead of 3; paintGame always passes false.
            if (bNoScroll) {
                computeView(1, lTileWidth, lTileHeight);
            } else {
                computeView(3, lTileWidth, lTileHeight);
            }

            // The end indices are clamped to the level size and the start indices to 0, so grid
            // access stays in range.
            if (endCol > cols) {
                endCol = cols;
            }

            if (endRow > rows) {
                endRow = rows;
            }

            if (startCol < 0) {
                startCol = 0;
            }

            if (startRow < 0) {
                startRow = 0;
            }
        } //end of try block
        catch (Exception e) {
        }

        return 1;
    }


    /**
     * Sets the tile range that covers the screen plus offset tiles on each side.
     */
    public void computeView(int offset, int lTileWidth, int lTileHeight) {
        startCol = (scrollX / lTileWidth) - offset;
        startRow = (scrollY / lTileHeight) - offset;

        // Example with 20-px tiles, scrollX 130, width 176 and offset 3: startCol 130 / 20 - 3 = 3
        // and endCol (130 + 176) / 20 + 3 = 18.
        endCol = (Math.abs(scrollX) + screenWidth) / lTileWidth + offset;
        endRow = (Math.abs(scrollY) + screenHeight) / lTileHeight + offset;
    }

    /**
     * Draws each visible cell's sprite at its position relative to the scroll; some cases also
     * advance shared animation fields or change the cell.
     */
    public boolean drawLevel(Graphics graphics, int lTileWidth, int lTileHeight) {
        boolean status = false;

        int rowAddition = 1;
        // An exception, such as a cell outside the grid, stops the rest of this frame's drawing
        // and returns false.
        try {
            for (int row = startRow; row < endRow; row += rowAddition) {
                for (int col = startCol; col < endCol; col++) {
                    drawX = (col * lTileWidth) - scrollX;
                    drawY = (row * lTileHeight) - scrollY;

                    switch (levelGrid[row][col]) {
                        case '$':
                            drawClippedImage(drawX, drawY, 62, 31, 0, 24, elementsImage, graphics);
                            break;
                        case 'A':
                            // The power effect is drawn for the first 3 'A' draws after entering
                            // the jump state, counted by shakeTimer.
                            if (penguin.state == penguin.jumpState && penguin.shakeTimer < 3) {
                                drawImageClip(graphics, drawX - 7, drawY + bobOffset - 9, PenguinSprite.powerEffect, 92, 48, 21, 23);
                                penguin.shakeTimer++;
                            }
                            // bobToggle and bobOffset are shared, so every visible 'A' draw steps
                            // the same animation.
                            if (bobToggle) {
                                drawClippedImage(drawX, drawY + bobOffset, 16, 13, 76, 77, elementsImage, graphics);
                                bobToggle = false;
                            } else {
                                drawClippedImage(drawX, drawY + bobOffset, 16, 13, 76, 92, elementsImage, graphics);
                                bobToggle = true;
                            }


                            // The bob climbs from 0 to 28 in 14 steps of 2, then returns to 0.
                            if (bobOffset < 30 && bobRising) {
                                bobOffset += 2;
                                if (bobOffset == 28) {
                                    bobRising = false;
                                }
                            } else {
                                bobOffset = (byte) (bobOffset - 2);
                                if (bobOffset == 0) {
                                    bobRising = true;
                                }
                            }
                            break;
                        case 'B':// fish
                            drawClippedImage(drawX, drawY, 19, 19, 63, 23, elementsImage, graphics);
                            break;
                        case 'C':
                            drawClippedImage(drawX, drawY, 45, 19, 75, 0, elementsImage, graphics);
                            break;
                        case 'F':
                            drawClippedImage(drawX, drawY, 17, 10, 57, 0, elementsImage, graphics);

                            break;
                        // Drawing 'P' turns it back into 'S', so a 'P' set by a collision shows
                        // for one frame.
                        case 'P':
                            drawClippedImage(drawX, (drawY + 5 - 16), 19, 17, 55, 65, elementsImage, graphics);
                            drawClippedImage(drawX, (drawY + 5), 15, 14, 16, 6, elementsImage, graphics);
                            levelGrid[row][col] = 'S';
                            break;
                        // The second rocket frame is drawn 5 px further right.
                        case 'R': // rocket
                            if (rocketToggle) {
                                drawClippedImage(drawX, drawY, 24, 11, 32, 0, elementsImage, graphics);
                                rocketToggle = false;
                            } else {
                                drawClippedImage(drawX + 5, drawY, 21, 11, 35, 12, elementsImage, graphics);
                                rocketToggle = true;
                            }
                            break;
                        case 'S':
                            drawClippedImage(drawX, drawY, 15, 20, 0, 0, elementsImage, graphics);
                            break;
                        default:
                            break;
                    }
                }
            }
            status = true;
        } catch (Exception e) {
        }

        return status;
    }

    private static Image frameBuffer = null;
    private static Image splashImage = null;
    private static Image fontRed = null;
    private static Image fontBlack = null;
    private static Image menuBg = null;
    private static Image scrollCursor = null;
    private static Image menuItemImage = null;
    private static Image helpSprites = null;
    private static Image storyPatch = null;
    private static Image buttonsImage = null;
    private static Image menuBackground = null;
    private static Image loadingImage = null;
    /**
     * Set to 1 by startNewGame; stored with each high score and passed to drawLevelScreen, which
     * has content only for level 1.
     */
    private static int levelNumber = 1;
    /**
     * Y of the first story line, lowered by 6 each frame in drawLevelScreen.
     */
    private static int storyScrollY = 0;
    private static int menuSelection = 1;     //   NEW GAME selection
    private static int helpPage = 1;  //  helpPage 1 initially
    /**
     * Current screen: 0 and 1 splashes, 2 main menu, 3 sound settings, 4 help, 5 about, 6 high
     * scores, 9 play, 10 pause menu, 11 story, 13 game over, 14 no saved game, 15 loading; paint
     * and keyPressed both switch on it.
     */
    private static int screenState = 0;
    static int tickCount = 0;
    private static int jumpCount = 0;
    private static int waveCount = 0;
    /**
     * Frames the highlight strip has shown; key handlers reset it to 0 with showHighlight.
     */
    private static int highlightFrames = 0;
    private static boolean showHighlight = true;    //For motion of Selection text

    // checks the visible level items against the player
    public int checkItemCollisions() {
        try {
            for (int i = startRow; i < endRow; i++) {
                for (int k = startCol; k < endCol; k++) {
                    drawX = (k * tileWidth) - scrollX;
                    drawY = (i * tileHeight) - scrollY;

                    switch (levelGrid[i][k]) {

                        // 'A' is tested at its bobbed position so the hit matches what is drawn;
                        // '$' and 'C' have no collision.
                        case 'A':
                            checkCollision(drawX, drawY + bobOffset, k, i, levelGrid[i][k]);
                            break;
                        case 'B':
                        case 'F':
                        case 'P':
                        case 'R':
                        case 'S':
                            checkCollision(drawX, drawY, k, i, levelGrid[i][k]);
                            break;
                        default:
                            break;
                    } // end of switch
                }   // end of inner for
            }// end of outer for
        } // end of try block
        catch (Exception exception) {

        }
        return 1;
    }

    /**
     * Sets the item's hit-box size, tests it against the player, applies the item's effect and
     * restores the tile size; always returns 1.
     */
    public int checkCollision(int x, int y, int col, int row, char code) {
        if (code == 'B') {
            // tileWidth and tileHeight are reused here as the hit-box size of the item being
            // tested. They are restored to 20 before returning, because checkItemCollisions
            // computes drawX and drawY from them for the next cell.
            tileWidth = 28;
            tileHeight = 28;
        } else {
            if (code == 'S') {
                tileWidth = 20;
                tileHeight = 24;
            } else {
                if (code == 'P') {
                    tileWidth = 20;
                    tileHeight = 19;
                } else {
                    if (code == 'F') {
                        tileWidth = 18;
                        tileHeight = 11;
                    } else {
                        if (code == 'A') {
                            tileWidth = 17;
                            tileHeight = 14;
                        } else {
                            if (code == 'R') {
                                tileWidth = 30;
                                tileHeight = 14;
                            }
                        }
                    }
                }
            }
        }

        // A hit needs the item's x + 5 or its centre inside the player's width, and either its top
        // 5 px crossing the player's bottom edge or its centre inside the player's height.
        // Example: playerX 50, width 20, fish at x 40 with width 28: 45 misses but the centre 54
        // hits.
        if ((((x + 5 >= playerX) && (x + 5 <= (playerX + playerWidth))) ||
                ((x + (tileWidth / 2) >= playerX) && (x + (tileWidth / 2) <= (playerX + playerWidth)))) &&
                (((y + 5 >= (playerY + playerHeight)) && (y <= (playerY + playerHeight))) ||
                        ((y + (tileHeight / 2) >= playerY) && (y + (tileHeight / 2) <= (playerY + playerHeight))))) {
            switch (code) {
                case 'A':
                    penguin.state = penguin.jumpState;
                    break;
                case 'B':
                    // Only the first fish is taken and removed; later fish stay until setupLevel
                    // clears the flag.
                    if (!fishCollected) {
                        levelGrid[row][col] = '.';
                        fishCollected = true;
                        collectedFlag = true;
                    }
                    break;
                case 'F':
                    levelGrid[row][col] = '.';
                    setSpeeds(3);
                    // A 'F' pickup sets the rise speeds from phase 3 and raises the ceiling by 50
                    // px. Clearing penguinFalling and riseFrames restarts the rising branch in
                    // updatePlayer.
                    targetHeight = targetHeight - 50;
                    penguinFalling = false;
                    riseFrames = 0;
                    collectedFlag = true;
                    // Energy is topped up by 2 only while below 16, and glideBonus drops by 4 each
                    // time.
                    if (glideEnergy < 16) {
                        glideEnergy += 2;
                        glideBonus -= 4;
                    }
                    playSound(2);
                    break;
                case 'P':
                    levelGrid[row][col] = 'S';
                    break;
                case 'R':
                    levelGrid[row][col] = '.';
                    boostActive = true;
                    // Rockets stack: each adds 25 frames of boost and 8 px per frame to both extra
                    // speeds, all cleared together when boostTimer runs out.
                    boostTimer += 25;
                    extraSpeedX += 8;
                    extraSpeedY += 8;
                    boostAmount += 4;
                    playSound(3);
                    break;
                // Hitting 'S' cancels any boost, starts a climb at speed 3 towards ceiling 10 and
                // switches the cell to 'P', which drawLevel turns back to 'S' on its next draw.
                case 'S':
                    extraSpeedX = 0;
                    extraSpeedY = 0;
                    boostAmount = 0;
                    boostActive = false;
                    penguinFalling = false;
                    speedX = 3;
                    speedY = 3;
                    targetHeight = 10;
                    penguin.state = penguin.flyState;
                    levelGrid[row][col] = 'P';
                    break;
                default:
                    break;
            }
        }
        tileWidth = 20;
        tileHeight = 20;
        return 1;
    }

    /**
     * Builds tones 0 to 5 from the sound resources; any failure shows an error and switches sound
     * off for the session.
     */
    public boolean loadSounds() {
        boolean flag = false;
        soundsReady = true;
        try {
            sounds[0] = new Sound(readResource("/sound/Intro.ott", 65), Sound.FORMAT_TONE);
            sounds[1] = new Sound(readResource("/sound/Hit.ott", 36), Sound.FORMAT_TONE);
            sounds[2] = new Sound(readResource("/sound/Fish_collect.ott", 45), Sound.FORMAT_TONE);
            sounds[3] = new Sound(readResource("/sound/rocket.ott", 51), Sound.FORMAT_TONE);
            sounds[4] = new Sound(readResource("/sound/Single_Score.ott", 56), Sound.FORMAT_TONE);
            sounds[5] = new Sound(readResource("/sound/GameOver.ott", 79), Sound.FORMAT_TONE);
            flag = true;
        } catch (Exception e) {
            game.showError("ZZZ " + e.toString());
            soundsReady = false;
            soundOn = false;
        }
        return flag;
    }

    /**
     * Plays tone index once if sound is on; returns true when sound is off or the call succeeded.
     */
    public boolean playSound(int index) {
        boolean flag = false;
        if (soundOn) {
            try {
                // A tone already playing is not restarted; play(1) plays it once.
                if (sounds[index].getState() == Sound.SOUND_STOPPED) {
                    sounds[index].play(1);
                }
                flag = true;
            } catch (Exception e) {
                // On failure every Player is closed and false is returned.
                releasePlayers();
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Stops the Player matching index, where 0 and values above 5 select menuMusic, then closes
     * all players; returns false if anything threw.
     */
    public boolean stopSound(int index) {
        boolean flag = false;
        if (soundOn) {
            try {
                switch (index) {
                    case 1:
                        if (introMusic.getState() == Player.STARTED) introMusic.stop();
                        break;
                    case 2:
                        if (hitMusic.getState() == Player.STARTED) hitMusic.stop();
                        break;
                    case 3:
                        if (rocketMusic.getState() == Player.STARTED) rocketMusic.stop();
                        break;
                    case 4:
                        if (scoreMusic.getState() == Player.STARTED) scoreMusic.stop();
                        break;
                    case 5:
                        if (gameOverMusic.getState() == Player.STARTED) gameOverMusic.stop();

                        break;

                    default:
                        if (menuMusic.getState() == Player.STARTED) menuMusic.stop();
                        break;
                }
                releasePlayers();
                flag = true;
            } catch (Exception e) {

            }
        }
        return flag;
    }

    /**
     * Each close has its own try, so one null or failing player does not stop the rest; a field
     * becomes null only after its close succeeds.
     */
    public boolean releasePlayers() {
        boolean flag = false;
        try {
            try {
                menuMusic.close();
                menuMusic = null;
            } catch (Exception e) {

            }
            try {
                introMusic.close();
                introMusic = null;
            } catch (Exception e) {

            }
            try {
                hitMusic.close();
                hitMusic = null;
            } catch (Exception e) {

            }
            try {
                rocketMusic.close();
                rocketMusic = null;
            } catch (Exception e) {

            }
            try {
                scoreMusic.close();
                scoreMusic = null;
            } catch (Exception e) {

            }

            try {
                gameOverMusic.close();
                gameOverMusic = null;
            } catch (Exception e) {

            }
            flag = true;
        } catch (Exception e) {
            menuMusic = null;
            rocketMusic = null;
            scoreMusic = null;
            gameOverMusic = null;
        }
        return flag;
    }

    /**
     * Reads up to size bytes with one read call into a fixed-size buffer; any failure returns
     * null.
     */
    private static byte[] readResource(String resName, int size) {
        byte[] buf = new byte[size];
        try {
            InputStream fstream = resName.getClass().getResourceAsStream(resName);
            fstream.read(buf);
            fstream.close();
        } catch (Exception e) {
            buf = null;
        }
        return buf;
    }


    /**
     * Argument order differs from drawImageClip: destination, clip size, source offset, image,
     * then graphics. A null image draws nothing but the clip is still reset; anchor 0 is top-left
     * in MIDP.
     */
    public boolean drawClippedImage(int xPos, int yPos, int clipWidth, int clipHeight, int imageOffsetX,
                                    int imageOffsetY, Image img, Graphics g) {
        boolean status = false;
        try {
            g.setClip(xPos, yPos, clipWidth, clipHeight);
            if (img != null) {
                g.drawImage(img, xPos - imageOffsetX, yPos - imageOffsetY, 0);
            }

            g.setClip(0, 0, screenWidth, screenHeight);  //Set clip to default
            status = true;
        } catch (Exception e) {
        }

        return status;
    }


    /**
     * Draws the width by height region at (src_x, src_y) of img at (x, y) by clipping and
     * offsetting the whole image; with no try block, errors reach the caller.
     */
    public static void drawImageClip(Graphics g, int x, int y, Image img,
                                     int src_x, int src_y, int width, int height) {
        g.setClip(x, y, width, height);  //  clipping
        g.drawImage(img, x - src_x, y - src_y, 0);
        g.setClip(0, 0, screenWidth, screenHeight);  //Set clip to default

    }

}
