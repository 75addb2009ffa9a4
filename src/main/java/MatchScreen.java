import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {

    // Flags and state variables
    boolean ready2 = false;
    boolean dirty = false;
    boolean dirty2;
    boolean landscape = false;
    boolean editing = false;
    boolean active = false;
    boolean toggled = false;

    int lastAction = 0;

    int[][] buttonPos = new int[6][2];

    boolean active2;
    boolean pendingRedraw;
    int animSteps = 7;

    int[] buttonXs = new int[5];
    int[] slotValues = new int[5];

    boolean active3 = false;
    Graphics bufferGraphics = null;
    Image backgroundImage = null;
    int cellWidth = 24;
    int cellHeight = 32;
    Image backgroundImage2 = null;
    Image frameImage = null;
    boolean imageDrawn = false;
    boolean hasData;
    boolean confirmed;
    boolean firstRun = true;
    boolean locked = false;

    int barLevel;

    int screenId = -1;
    int currentItem = 0;
    int prevScreenId = -1;
    int subState = -1;
    int subMode2 = -1;
    int focusedTeamId = -1;
    int pendingState = -1;
    int actionCode = -1;

    // Counters
    int counter;
    int lastIndex;
    int cursorX;
    int cursorIndex;
    boolean blocked;

    RoundState currentPanel = null;
    RoundState cachedSlotSet = null;

    boolean fastForward = false;
    int dragX = 0;

    int animFrame3 = 0;
    byte direction = -1;
    byte shade = 0;
    byte stepSize = 1;
    byte cursorMove = 0;
    byte captainIndex = -1;
    byte[] faceIds = {-1, -1, -1};
    byte[] awayLineup = {-1, -1, -1};
    byte[] benchLineup = {-1, -1, -1};
    byte cursorSide = 0;
    byte delta = 1;
    byte imageStale = 1;

    byte bonusA;
    byte awayGoals;
    byte bonusC;
    byte bonusD;

    boolean introDone = false;

    Image overlayImage = null;
    Image[] frameImages = new Image[3];
    int tick = 0;
    int timer = 0;
    int elapsed = 0;
    int selectedPlayer = -1;
    int offsetX = 0;
    int offsetY = 0;
    int itemCount;
    int firstVisible;
    int menuIndex = 0;
    short minute = 0;
    int position = 0;
    int sourceSlot = -1;
    int targetSlot = -1;
    int sourceTeam = -1;
    int targetTeam = -1;
    int messageIndex = 0;
    int substitutionsLeft = 3;
    int substitutionsMade = 0;
    int formation;
    int tactic = 0;
    short[][] substitutions = new short[3][2];
    int round = 0;
    int emptyMarker = -1;
    int opponentIndex = 0;
    int leagueIndex = 0;
    int week = 0;
    int previousTeam = -1;
    int highlightedRow = -1;
    boolean paused;
    boolean finished;
    boolean saving = false;
    int scrollTop = 0;
    int scrollLimit = 0;
    short[][][] boardCells = new short[4][11][2];
    int textX = 0;
    int textY = 0;
    CMMIDlet midlet;
    int keyCode;
    byte difficulty = 3;
    Thread worker;
    int speed = 1;
    boolean soundOn;
    boolean vibrationOn;
    int menuCount = 3;
    int[] table = new int[15];
    int page = 1;
    boolean scrolling;
    int scrollX = 0;
    int scrollY = 0;
    int[] menuItems = new int[5];
    int itemIndex = 0;
    int itemOffset = 0;
    boolean upPressed;
    boolean downPressed;
    int pressedKey = -1;
    int keyRepeat = 0;
    int keyTimer = 0;
    boolean showHelp;
    int helpPage = 0;
    int helpLines = 0;
    boolean showNews;
    boolean showWeather;
    boolean showTable;
    boolean showResults;
    boolean showFixtures;
    boolean showSquad;
    int newsIndex = 0;
    Image arrowImage = null;
    Image snowImage = null;
    Image cloudImage = null;
    Image drizzleImage = null;
    Image rainImage = null;
    Image arrowImage2 = null;
    Image heatImage = null;
    Image iconsImage = null;
    Image weatherImage = null;
    Image headerImage = null;
    Image bannerImage = null;
    Image[] badgeImages = new Image[2];
    Image newsImage = null;
    Image ballImage = null;
    Image helpIcon = null;
    Image bottomBanner = null;
    Image circleImage = null;
    Image bonusPosImage = null;
    Image bonusNegImage = null;
    Image bonusNeutralImage = null;
    Image emptyImage = null;
    Image selectedImage = null;
    Image backImage = null;
    // 5x7 dot-matrix glyphs, one string per digit
    String[] digitPatterns = {".xxx.x...xx..xxx.x.xxx..xx...x.xxx.", "..x...xx....x....x....x....x...xxx.",
            ".xxx.x...x....x..xx..x...x....xxxxx", ".xxx.x...x....x..xx.....xx...x.xxx.",
            "...x...xx..x.x.x..x.xxxxx...x....x.", "xxxxxx....xxxx.....x....xx...x.xxx.",
            ".xxxxx....x....xxxxxx...xx...x.xxx."};
    int editedDigit = -1;
    String title = "";
    String subtitle = "";
    String message = "";
    int panelColor = -12959271;
    int borderColor = 16742144;
    int selectionColor = 16742144;
    int headerColor = 16742144;
    int footerColor = 16742144;
    int highlightColor = 481196;
    int textColor = 16777215;
    String line1 = "";
    String line2 = "";
    String line3 = "";
    int textWidth = 0;
    int textHeight = 0;
    int lineHeight = 0;
    /**
     * These fonts are built during field initialisation, before the constructor body runs, so they
     * receive this screen while midlet and landscape are still unset.
     */
    protected BitmapFont plFont = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont font = new BitmapFont(this, "/font.bin", 1);
    protected BitmapFont plSmallFont = new BitmapFont(this, "/fontplsm.bin", 2);
    protected BitmapFont smallFont = new BitmapFont(this, "/fontsm.bin", 3);
    int fontTick = 0;
    int[] slotMarks = new int[15];

    /**
     * Constructs the MatchScreen and loads UI images.
     */
    MatchScreen(CMMIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before the size is read, so the width/height comparison uses the
        // full-screen size. Orientation is decided only here.
        setFullScreenMode(true);
        if (getWidth() > getHeight()) {
            landscape = true;
        }

        // The Runnable's initializer starts its own polling thread as soon as it is created, so
        // that thread already runs before the slot marks, board cells and images below are set up.
        animTask = new Runnable() {
            short tickCount;
            private final MatchScreen owner;

            {
                owner = MatchScreen.this;
                tickCount = 0;
                new Thread(this).start();
            }

            /**
             * Reset the tick counter and clear the owner's flag.
             */
            public final void resetTicks() {
                tickCount = 0;
                owner.busy2 = false;
            }

            /**
             * Polls every 500 ms; after three polls with the flag set, advances the owner.
             */
            public final void run() {
                // The loop ends only when allowInput turns false; interrupts and other exceptions
                // from sleep are swallowed and polling simply continues.
                while (owner.allowInput) {
                    // Polls count only while busy2 is set and fontTick is below 14. At 500 ms per
                    // poll, the third counted poll (about 1.5 s) calls advance.
                    if (owner.fontTick < 14 && owner.busy2) {
                        // tickCount is not cleared when busy2 drops, so counts from separate busy
                        // periods add up unless resetTicks is called.
                        tickCount++;
                        if (tickCount > 2) {
                            MatchScreen.advance(owner);
                            tickCount = 0;
                            owner.busy2 = false;
                        }
                    }
                    try {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        };

        // slotMarks has 15 entries but each boardCells set has only 11 rows, so board cells are
        // touched only for the first 11 indices.
        for (int i = 0; i < 15; i++) {
            slotMarks[i] = -33;
            if (i < 11) {
                short[] cell = boardCells[0][i];
                short[] cell2 = boardCells[1][i];
                short[] cell3 = boardCells[2][i];
                // Both coordinates in all four sets start at -1 rather than Java's default 0, so
                // that no cell reads as a placed position at 0.
                boardCells[3][i][0] = -1;
                cell3[0] = -1;
                cell2[0] = -1;
                cell[0] = -1;

                cell = boardCells[0][i];
                cell2 = boardCells[1][i];
                cell3 = boardCells[2][i];
                boardCells[3][i][1] = -1;
                cell3[1] = -1;
                cell2[1] = -1;
                cell[1] = -1;
            }
        }

        // Each cooldown starts at its own index: 0, 1, 2.
        cooldowns[0] = 0;
        cooldowns[1] = 1;
        cooldowns[2] = 2;
        resetSteps();
        // Load graphics assets
        try {
            headerImage = Image.createImage("/res/H.png");
            helpIcon = Image.createImage("/res/Hshirt.png");
            bannerImage = Image.createImage("/res/Tbg.png");
            backgroundImage2 = Image.createImage("/res/P.png");
            frameImage = Image.createImage("/res/subbench.png");
            arrowImage = Image.createImage("/res/arrow.png");
            snowImage = Image.createImage("/res/snow.png");
            cloudImage = Image.createImage("/res/cloud.png");
            drizzleImage = Image.createImage("/res/drizzle.png");
            rainImage = Image.createImage("/res/rain.png");
            arrowImage2 = Image.createImage("/res/storm.png");
            heatImage = Image.createImage("/res/heat.png");
            iconsImage = Image.createImage("/res/sun.png");
            ballImage = Image.createImage("/res/ball.png");
            bottomBanner = Image.createImage("/res/footer.png");
            newsImage = Image.createImage("/res/news.png");
            backImage = Image.createImage("/res/back.png");

            badgeImages[0] = Image.createImage("/res/b1.png");
            badgeImages[1] = Image.createImage("/res/b2.png");
            circleImage = Image.createImage("/res/shirt.png");
            emptyImage = Image.createImage("/res/shirtGrey.png");
            selectedImage = Image.createImage("/res/shirtSelected.png");
            bonusPosImage = Image.createImage("/res/up.png");
            bonusNegImage = Image.createImage("/res/down.png");
            bonusNeutralImage = Image.createImage("/res/same.png");

        } catch (Exception e) {
            // ignore errors
        }


    }

    int animPosX;
    private Runnable animTask;

    private boolean busy2 = false;
    private boolean allowInput = true;
    boolean ready;
    boolean inputLocked;

    // Selection/cursor indices

    int firstSelection = -1;
    int pendingTarget = -1;
    int fadeLevel = 25;
    int selectedIndex = 0;
    int[] cooldowns = new int[3];
    int cursorA = 0;

    int cursorB = 1;

    int scrollOffset = 0;
    boolean canMove = true;

    int animFrame2 = 0;
    int animMax = 0;

    boolean animRunning;


    boolean animLoop = true;

    int animSpeed = 1;
    int animTarget = -1;

    // Core references

    Board game;
    Team[] teams;

    MatchEngine battle;
    int pageIndex = 0;

    /**
     * themeType -1 and -2 are special codes. Any other value is used either as a team index or as
     * a preset key, depending on the current screen.
     */
    final void applyColorScheme(int themeType) {


        if (themeType == -1) {
            highlightColor = 3995;

            // Show text as White
            textColor = 16777215;
            return;
        }
        if (themeType == -2) {
            // emptyMarker starts at -1, so it must hold a valid team index before -2 is passed, or
            // the array access throws.
            highlightColor = teams[emptyMarker].getHighlightColor(emptyMarker);
            textColor = teams[emptyMarker].getTextColor(emptyMarker);
            return;
        }
        // Screens outside 60-69 and not in the listed ids use the team's own colours, with
        // themeType as the index into teams.
        if ((screenId <= 59 || screenId >= 70)
                && screenId != 4
                && screenId != 15
                && screenId != 21
                && screenId != 22
                && screenId != 23
                && screenId != 65
                && screenId != 72
                && screenId != 92
                && screenId != 16
                && screenId != 17
                && screenId != 18
                && (screenId != 19 || (prevScreenId != 9 && prevScreenId != 61) || subMode2 == 50)) {
            highlightColor = teams[themeType].getHighlightColor(themeType);
            textColor = teams[themeType].getTextColor(themeType);
            return;
        }

        // Show text as White
        textColor = 16777215;
        // Preset colors
        if (themeType == 0) {
            highlightColor = 13881793;
            return;
        }
        if (themeType == 1 || themeType == 4) {
            highlightColor = 14631433;
            return;
        }
        if (themeType == 2 || themeType == 8) {
            highlightColor = 697856;
            return;
        }
        if (themeType == 3 || themeType == 9) {
            highlightColor = -1920385;
            return;
        }
        if (themeType == 6) {
            highlightColor = -16742162;
            return;
        }
        if (themeType == 5) {
            highlightColor = -11378594;
            return;
        }
        if (themeType == 7) {
            highlightColor = -1456127;
            return;
        }
    }

    /**
     * Needs game to be set first. The formatting itself is done by Board.getText.
     */
    final String formatText(int fmt, int value, int pad) {
        return game.getText(fmt, value, pad);
    }
}
