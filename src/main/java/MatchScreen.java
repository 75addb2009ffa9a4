import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {

    // Flags and state variables
    boolean ready2 = false;
    boolean dirty = false;
    boolean dirty2 = false;
    boolean landscape = false;
    boolean editing = false;
    boolean active = false;
    int defaultClub = 0;
    int[][] buttonPositions = new int[6][2];
    boolean active2;
    boolean pendingRedraw;
    int animSteps = 7;
    int[] buttonXs = new int[5];
    int[] slotValues = new int[5];
    boolean pickerActive = false;
    Graphics bufferGraphics = null;
    Image backgroundImage = null;
    int cellWidth = 24;
    int cellHeight = 32;
    Image frameImage = null;
    boolean imageDrawn = false;
    // Written and read by the match engine: the competition of the last match shown, and its wait flag.
    int lastStage;
    boolean waiting;
    // Cleared when a new career starts; nothing reads it.
    boolean nFlag;
    boolean headerDrawn;
    boolean confirmed;
    boolean firstRun = true;
    int tmpValue;
    int screenId = -1;
    // The captain of the user's next match (a player id of the eleven, -1 none): the line-up
    // check sets it, screen 95 when it asks for a stand-in; the match engine reads it.
    int currentItem = 0;
    int prevScreenId = -1;
    int subState = -1;
    int parentScreenId = -1;
    int focusedTeamId = -1;
    int returnScreen = -1;
    int callerScreenId = -1;

    // Counters
    int savedFirstFCol;
    int lastIndex;
    int savedRow;
    int savedPlayer;
    boolean blocked;
    RoundState currentPanel = null;
    RoundState cachedPanel = null;
    boolean useCachedPanel = false;
    int rowsDrawn = 0;
    int animFrame3 = 0;
    byte direction = -1;
    byte meterLevel = 0;
    byte stepNumber = 1;
    byte selectionPending = 0;
    byte optionGroup = -1;
    byte[] faceIds = {-1, -1, -1};
    byte[] trainingKinds = {-1, -1, -1};
    byte[] trainingLevels = {-1, -1, -1};
    byte selectedRow = 0;
    byte choiceValue = 1;
    byte imageStale = 1;
    byte baseMorale;
    byte baseForm;
    byte baseFitness;
    byte baseSkill;
    boolean rollFaces = false;
    Image currentImage = null;
    Image[] frameImages = new Image[3];
    int tick = 0;
    int timer = 0;
    int elapsed = 0;
    int focusIndex = -1;
    int offsetX = 0;
    int offsetY = 0;
    int firstVisible;
    int activeSlot = 0;
    short selectedPlayerId = 0;
    int position = 0;
    int targetTeam = -1;
    int pendingIndex = -1;
    int lastTarget = -1;
    int savedPage = -1;
    int substitutionsLeft = 3;
    int substitutionsMade = 0;
    int formation;
    int tactic = 0;
    short[][] substitutions = new short[3][2];
    int messageIndex = 0;
    int userClub = -1;
    int opponentIndex = 0;
    int week = 0;
    int previousTeam = -1;
    int highlightedRow = -1;
    boolean paused = false;
    boolean quickMenuOpen;
    boolean quickMenuFresh = false;
    int scrollTop = 0;
    int scrollLimit = 0;
    short[][][] boardCells = new short[4][11][2];
    int textX = 0;
    int textY = 0;
    CMMIDlet midlet;
    int keyCode;
    byte pace = 3;
    Thread worker;
    int speed = 1;
    boolean soundOn = false;
    boolean vibrationOn;
    int menuCount = 3;
    int[] listFilter = new int[15];
    int page = 1;
    boolean editMode;
    int scrollX = 0;
    int scrollY = 0;
    int[] menuItems = new int[5];
    int itemIndex = 0;
    int itemOffset = 0;
    boolean atFirst;
    boolean atLast;
    int resultCode = -1;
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
    Image stormImage = null;
    Image heatImage = null;
    Image sunImage = null;
    Image weatherImage = null;
    Image headerImage = null;
    Image bannerImage = null;
    Image[] buttonImages = new Image[2];
    Image newsImage = null;
    Image ballImage = null;
    Image teamIcon = null;
    Image footerImage = null;
    Image circleImage = null;
    Image bonusPosImage = null;
    Image bonusNegImage = null;
    Image bonusNeutralImage = null;
    Image emptyImage = null;
    Image selectedImage = null;
    Image backdropImage = null;

    // 5x7 dot-matrix glyphs, one string per digit
    String[] digitPatterns = {".xxx.x...xx..xxx.x.xxx..xx...x.xxx.", "..x...xx....x....x....x....x...xxx.",
            ".xxx.x...x....x..xx..x...x....xxxxx", ".xxx.x...x....x..xx.....xx...x.xxx.",
            "...x...xx..x.x.x..x.xxxxx...x....x.", "xxxxxx....xxxx.....x....xx...x.xxx.",
            ".xxxxx....x....xxxxxx...xx...x.xxx."};
    int exchangeSlot = -1;
    String title = "";
    String subtitle = "";
    String message = "";
    int buttonColor0 = -12959271;
    int buttonColor1 = 16742144;
    int buttonColor2 = 16742144;
    int buttonColor3 = 16742144;
    int buttonColor4 = 16742144;
    int primaryColor = 481196;
    int secondaryColor = 16777215;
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
    protected BitmapFont fontPl = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
    protected BitmapFont fontPlSmall = new BitmapFont(this, "/fontplsm.bin", 2);
    protected BitmapFont smallFont = new BitmapFont(this, "/fontsm.bin", 3);
    int textCursor = 0;
    int[] textChars = new int[15];
    int animPosX;
    TickTask multiTapTimer;
    private boolean multiTapPending = false;
    private boolean allowInput = true;
    boolean ready = false;
    boolean inputLocked = false;

    // Selection/cursor indices
    int lastKey = -1;
    int currentKey = -1;
    int chosenValue = 25;
    int viewedTeam = 0;
    int[] picks = new int[3];
    int firstPick = 0;
    int secondPick = 1;
    int scrollOffset = 0;
    boolean scrollAtEnd = true;
    int animFrame2 = 0;
    int animMax = 0;
    boolean warningShown;
    boolean firstPickFocused = true;
    int animSpeed = 1;
    int lastPlayerId = -1;

    // Core references
    Board game;
    Team[] teams;
    MatchEngine battle;
    int pageIndex = 0;
    boolean drawingMatch = false;
    boolean paintSuspended = false;
    boolean needsLayout;
    boolean offerShown = false;
    boolean drawingEvents = false;
    boolean keyLocked = false;
    boolean animating;
    boolean repaintQueued;
    boolean listReady;
    boolean firstPaint = true;
    int dateOffset;
    int rowsSeen = 0;
    byte choiceIndex = -1;
    byte pageCount = 1;
    byte[] homeLineup = {-1, -1, -1};
    byte[] awayLineup = {-1, -1, -1};
    Image[] iconImages = new Image[3];
    int column = 0;
    int tabIndex = 0;
    int penSelection = 0;
    int rowCount = 0;
    int itemCount = 0;
    int rangeStart;
    int rangeEnd;

    /**
    * While this is 0, the standings screens rebuild their data on the next paint.
    */
    int dataLoaded = 0;
    int minCursor = 0;
    int maxCursor = 3;
    int leagueIndex;
    int changesMade = 0;
    short[][] playerStats = new short[3][2];
    int sellerTeam = 0;
    int buyerTeam = 0;
    int baseFee = 0;
    int initialExchange = -1;
    int initialShare = -1;
    boolean simulating;
    int quickMenuIndex = 0;
    int simulationSteps = 0;
    int feeAdjustment = 0;
    int sharePercent = 0;
    int rowVariant;
    boolean tacticsOpen;
    boolean matchRunning = false;
    int pageTotal = 1;
    int option = 0;
    int[] extraValues = new int[5];
    int lineCount = 0;
    int tileScroll = 0;
    int halfIndex = 0;
    boolean busy;
    int tableIndex = 0;
    boolean busyPrimary;
    boolean showingNotice;
    boolean busySecondary;
    boolean progressVisible;
    boolean progressLabelFixed;
    boolean busyTertiary;
    int progressPercent = 0;
    Image auxImage = null;
    Image auxImage2 = null;
    String infoText = "";
    String titleText = "";
    String subtitleText = "";
    String leftKeyLabel = "";
    String rightKeyLabel = "";
    String hintLabel = "";
    int marginX;
    int cursorY = 0;
    String textBuffer = "";
    boolean toggled = false;
    boolean flagG = false;
    int holdTicks = 0;
    int listOffset = 0;
    boolean tooltipShown;
    boolean hidden;
    byte level = -1;
    Image[] faceImages = new Image[3];
    Image faceImage = null;
    int scrollPos = 0;
    int[] counters = new int[5];
    int overflowFlag = 0;
    int twoLineRows = 0;
    int twoLineRowsInView = 0;
    int extraRows = 0;
    boolean flagA = false;
    boolean flagB = false;
    boolean flagD = false;
    boolean flagF = false;
    boolean slidingBackward;
    int animationSpeed = 7;
    int[] buttonYs = new int[5];
    Image extraImage = null;
    int splashStep = 1;
    int savedTeamIndex = 0;
    boolean forceDelay;
    boolean needRepaint = false;
    boolean repaintPostponed = false;
    boolean canCycleStyle;
    boolean padded = false;
    boolean repaintPending = false;
    boolean refreshPending = false;
    boolean initialized = false;
    int[] choices = new int[5];
    boolean effectApplied = true;
    int optionIndex;
    short[][] teamPairs = new short[3][2];
    short[][][] formationPositions = new short[4][11][2];
    boolean letterUp;
    boolean letterDown;
    int highlightedLine = 0;
    int blinkFrame = 0;
    static final int STATE_SHOWING = 1;
    static final int UNSET = -1;
    static final int SCREEN_LEAGUE_MENU = 61;
    static final int TAB_OPPONENT = 4;
    static final int TAB_EXIT = -1;
    int drawState = 0;
    short[][] slotPairs = new short[3][2];
    boolean visible;
    boolean loaded = false;
    int backScreenId = -1;
    int rowHeight = 32;
    int highlight;
    int topItem = 0;
    Image bufferImage = null;
    boolean doAnimation;
    int indentLevel = 0;
    int detailScroll = 0;
    boolean scrollEnabled = true;
    boolean needsRefresh = true;
    int[] slotScratch;
    byte versionLevel = 0;
    int listCursor = 0;

    /**
    * Cycled over 0..6 on screen 10.
    */
    int styleIndex = 3;
    Graphics gfx = null;
    boolean shown;
    int cursor;
    byte pendingKey = -1;
    byte keyState = 0;
    int scrollMax;
    boolean showTouch;
    boolean keyHeld = false;
    boolean menuOpen = false;
    boolean redraw = false;
    int gameMode = 0;
    boolean started = false;
    int colorCount = 7;
    int[] colors = new int[5];
    int[] effects = new int[5];
    Image tileImage = null;
    int imageW = 24;
    int imageH = 32;
    Image fieldImage = null;
    Image hudImage = null;
    boolean phase;
    boolean keyCancelled = false;
    byte searchIndex = -1;
    byte searchStep = 1;
    byte imageFade = 1;
    Image[] gfxSprites = new Image[3];
    short[][] pairs = new short[3][2];
    short[][][] grid = new short[4][11][2];
    int[] positions = new int[5];
    Image keysImage = null;
    Image keysPressedImage = null;
    int charLimit = 32;
    boolean refreshing = false;
    boolean paintPending = false;
    boolean menuShown;
    int menuRows = 7;
    int[] menuValues = new int[5];
    int headerHeight = 32;
    Image logoImage = null;
    boolean firstDraw = true;
    boolean scrollText = false;
    byte markerIndex = -1;

    /**
    * -1 marks an unused training slot. A level of 0 counts as a rest session at season review.
    */
    byte[] trainingSlots = {-1, -1, -1};
    int[] scores = new int[5];
    Image pitchImage = null;
    Image cursorImage = null;
    Image flagImage = null;
    Image starImage = null;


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

        // The TickTask's constructor starts its own polling thread as soon as it is created, so
        // that thread already runs before the slot marks, board cells and images below are set up.
        multiTapTimer = new TickTask();

        // textChars has 15 entries but each boardCells set has only 11 rows, so board cells are
        // touched only for the first 11 indices.
        for (int i = 0; i < 15; i++) {
            textChars[i] = -33;
            if (i < 11) {
                short[] set0Cell = boardCells[0][i];
                short[] set1Cell = boardCells[1][i];
                short[] set2Cell = boardCells[2][i];
                // Both coordinates in all four sets start at -1 rather than Java's default 0, so
                // that no cell reads as a placed position at 0.
                boardCells[3][i][0] = -1;
                set2Cell[0] = -1;
                set1Cell[0] = -1;
                set0Cell[0] = -1;

                set0Cell = boardCells[0][i];
                set1Cell = boardCells[1][i];
                set2Cell = boardCells[2][i];
                boardCells[3][i][1] = -1;
                set2Cell[1] = -1;
                set1Cell[1] = -1;
                set0Cell[1] = -1;
            }
        }

        // Each cooldown starts at its own index: 0, 1, 2.
        picks[0] = 0;
        picks[1] = 1;
        picks[2] = 2;
        resetSteps();
        // Load graphics assets
        try {
            headerImage = Image.createImage("/res/H.png");
            teamIcon = Image.createImage("/res/Hshirt.png");
            bannerImage = Image.createImage("/res/Tbg.png");
            pitchImage = Image.createImage("/res/P.png");
            frameImage = Image.createImage("/res/subbench.png");
            arrowImage = Image.createImage("/res/arrow.png");
            snowImage = Image.createImage("/res/snow.png");
            cloudImage = Image.createImage("/res/cloud.png");
            drizzleImage = Image.createImage("/res/drizzle.png");
            rainImage = Image.createImage("/res/rain.png");
            stormImage = Image.createImage("/res/storm.png");
            heatImage = Image.createImage("/res/heat.png");
            sunImage = Image.createImage("/res/sun.png");
            ballImage = Image.createImage("/res/ball.png");
            footerImage = Image.createImage("/res/footer.png");
            newsImage = Image.createImage("/res/news.png");
            backdropImage = Image.createImage("/res/back.png");

            buttonImages[0] = Image.createImage("/res/b1.png");
            buttonImages[1] = Image.createImage("/res/b2.png");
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

    /**
     * themeType -1 and -2 are special codes. Any other value is used either as a team index or as
     * a preset key, depending on the current screen.
     */
    final void applyColorScheme(int themeType) {


        if (themeType == -1) {
            primaryColor = 3995;

            // Show text as White
            secondaryColor = 16777215;
            return;
        }
        if (themeType == -2) {
            // userClub starts at -1, so it must hold a valid team index before -2 is passed, or
            // the array access throws.
            primaryColor = teams[userClub].primaryColor(userClub);
            secondaryColor = teams[userClub].secondaryColor(userClub);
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
                && (screenId != 19 || (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU) || parentScreenId == 50)) {
            primaryColor = teams[themeType].primaryColor(themeType);
            secondaryColor = teams[themeType].secondaryColor(themeType);
            return;
        }

        // Show text as White
        secondaryColor = 16777215;
        // Preset colors
        if (themeType == 0) {
            primaryColor = 13881793;
            return;
        }
        if (themeType == 1 || themeType == 4) {
            primaryColor = 14631433;
            return;
        }
        if (themeType == 2 || themeType == 8) {
            primaryColor = 697856;
            return;
        }
        if (themeType == 3 || themeType == 9) {
            primaryColor = -1920385;
            return;
        }
        if (themeType == 6) {
            primaryColor = -16742162;
            return;
        }
        if (themeType == 5) {
            primaryColor = -11378594;
            return;
        }
        if (themeType == 7) {
            primaryColor = -1456127;
            return;
        }
    }

    /**
     * Needs game to be set first. The formatting itself is done by Board.lookupText.
     */
    final String formatText(int table, int row, int col) {
        return game.lookupText(table, row, col);
    }


    /**
     * paint draws whichever screen screenId names onto a 240x320 layout. The order of checks
     * matters. A suspended paint draws nothing. Landscape returns before labels are touched. The
     * notice, quick menu and progress overlays each return early. The simulation loop runs only
     * when the progress branch falls through while simulating.
     */
    public final void paint(Graphics g) {
        if (paintSuspended) {
            return;
        }
        // With the touch layout and no quick menu, the clip is narrowed to the panel image centred
        // on x = 120, less 2 pixels each side. For example, a 200-pixel panel gives x = 22 and
        // width 196.
        if (animating && !quickMenuOpen) {
            g.setClip(120 - ballImage.getWidth() / 2 + 2, 0, ballImage.getWidth() - 4, 320);
        } else {
            g.setClip(0, 0, 240, 320);
        }
        // The landscape warning fills the real canvas size rather than 240x320, then restores the
        // full clip before returning.
        if (landscape) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0, 0, 0);
            drawTextWidth(g, -16, 0, "Change to portrait mode to play.", 10, 70);
            g.setClip(0, 0, 240, 320);
            return;
        }
        // soft key labels are collected by each screen and drawn by the footer
        leftKeyLabel = "";
        rightKeyLabel = "";
        hintLabel = "";
        // While the midlet is in state 0, full-screen mode is requested again on every paint and
        // only the startup screen is drawn.
        if (midlet.state == 0) {
            setFullScreenMode(true);
        }
        if (midlet.state == 0) {
            drawSplash(g);
            return;
        }
        // The background and footer are painted only when nothing is busy or in progress, the
        // quick menu is closed, and no screen has kept its header (headerDrawn). Screens 78 and 9
        // get no footer here.
        if (!busyPrimary && !progressVisible && !busySecondary && !busyTertiary && !headerDrawn && !quickMenuOpen) {
            g.setColor(-16775369);
            g.fillRect(0, 0, 240, 106);
            g.drawImage(backdropImage, 0, headerImage.getHeight(), 0);
            if (screenId != 78 && screenId != 9) {
                g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
            }
        }
        // The notice replaces everything else, and no soft keys or footer are drawn while it
        // shows.
        if (showingNotice) {
            drawWrappedText(g, -1, formatText(0, 0, 0), 200, 7, 8, mainFont.lineHeight + 6, 0, 0, false, 0, 0);
            return;
        }
        if (quickMenuOpen) {
            titleText = formatText(4, 24, 6);
            subtitleText = "";
            applyColorScheme(-1);
            infoText = "";
            drawHud(g);
            // The Tr overlay is loaded and drawn only on the first paint after the menu opens.
            // Load failures are ignored, and currentImage then keeps its previous image.
            if (quickMenuFresh) {
                g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                try {
                    currentImage = Image.createImage("/res/Tr.png");
                } catch (Exception ignored) {
                }
                g.drawImage(currentImage, 0, headerImage.getHeight(), 0);
                quickMenuFresh = false;
            }
            try {
                currentImage = Image.createImage("/res/Sh.png");
            } catch (Exception ignored) {
            }
            // The menu geometry comes from the Sh image: each entry is height / 7 - 2 pixels apart
            // from the previous. For example, a 140-pixel image gives an 18-pixel step, so entry 2
            // is highlighted at header + 28 + 36.
            int width = currentImage.getWidth();
            int height = currentImage.getHeight();
            if (animating) {
                g.drawImage(currentImage, buttonPositions[0][0], buttonPositions[0][1], 0);
            } else {
                g.setColor(0, 0, 0);
                g.fillRect(0, headerImage.getHeight() + 2, 240, 20);
                g.setColor(-12038558);
                g.drawRect(-1, headerImage.getHeight() + 2, 241, 20);
                g.setColor(6510733);
                g.fillRect(240 - width, headerImage.getHeight() + 24, width, height - 40);
                g.setColor(-41216);
                g.fillRect(240 - width + 2, headerImage.getHeight() + 26 + 2 + (height / 7 - 2) * quickMenuIndex, width,
                        height / 7 + 1);
                drawTextWidth(g, -10, 1, formatText(4, 24, quickMenuIndex), -10, headerImage.getHeight() + 2);
                g.drawImage(currentImage, 240 - width, headerImage.getHeight() + 2, 0);
            }
            leftKeyLabel = formatText(0, 4, 0);
            hintLabel = formatText(0, 21, 14);
            drawFooter(g, false);
            return;
        }
        if (progressVisible) {
            g.setColor(-12895429);
            g.fillRect(0, 160, 240, 26);
            g.setColor(6712754);
            // The bar is 2 pixels per percent, so 100% fills 200 of the 240 pixels. It is filled
            // only while a busy flag is set. A negative value draws no bar on this paint and is
            // then shown as 0%.
            if (progressPercent > -1 && (busyPrimary || busySecondary || busyTertiary)) {
                g.fillRect(0, 162, 2 * progressPercent, 23);
            }
            if (progressPercent < 0) {
                progressPercent = 0;
            }
            g.drawRect(-1, 160, 241, 26);
            // When progressLabelFixed is set, the caller's infoText is drawn as is. Otherwise the
            // label is chosen in priority order: sync, then the secondary task on screen -11, then
            // the secondary, primary and tertiary tasks, then simulation.
            if (!progressLabelFixed) {
                if (game.syncing) {
                    infoText = formatText(7, 25, 3) + " - " + progressPercent + "%";
                } else if (busySecondary && screenId == -11) {
                    infoText = formatText(7, 25, 4) + " - " + progressPercent + "%";
                } else if (busySecondary) {
                    infoText = formatText(0, 23, 6) + " - " + progressPercent + "%";
                } else if (busyPrimary) {
                    infoText = formatText(0, 23, 7) + " - " + progressPercent + "%";
                } else if (busyTertiary) {
                    infoText = formatText(0, 23, 5) + " - " + progressPercent + "%";
                } else if (simulating) {
                    infoText = formatText(0, 23, 4);
                } else {
                    infoText = formatText(0, 22, 3);
                }
            }
            drawTextWidth(g, -4, 1, infoText, -10, 163);
            g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
            // The bar is hidden on the next paint once every busy flag is clear, unless the label
            // is fixed or a simulation step is in progress.
            if (!busyTertiary && !busyPrimary && !busySecondary && !progressLabelFixed && !busy) {
                progressVisible = false;
            }
            infoText = "";
            // Only a running, non-syncing simulation continues past the progress bar. Everything
            // else ends the paint here.
            if (!simulating) {
                return;
            }
            if (game.syncing) {
                return;
            }
        }
        if (!simulating) {
            // Screens below 0, and screens 2, 3, 5, 6, 7 and 20, are drawn by the menu branch
            // further down.
            if (screenId > -1 && screenId != 2 && screenId != 3 && (screenId < 5 || screenId >= 8) && screenId != 20) {
                if (screenId == 0) {
                    // The user's team index is taken from the game the first time screen 0 is
                    // painted.
                    if (userClub == -1) {
                        userClub = game.userTeam;
                    }
                    titleText = game.teamText(viewedTeam, 0);
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(game.dateText()).append(" ").append(game.seasonLabel).toString();
                    drawHud(g);
                    leftKeyLabel = formatText(0, 21, 1);
                    if (game.seasonOver) {
                        rightKeyLabel = formatText(0, 5, 1);
                    } else if (game.resultKind == 1) {
                        rightKeyLabel = formatText(0, 28, 3);
                    } else if (game.resultKind == 2) {
                        rightKeyLabel = formatText(0, 18, 6);
                    } else {
                        rightKeyLabel = formatText(0, 21, 2);
                    }
                } else if (screenId == 1) {
                    if (viewedTeam == userClub) {
                        titleText = formatText(0, 20, 4);
                    } else {
                        titleText = formatText(0, 20, 9);
                    }
                    subtitleText = "";
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 4) {
                    titleText = formatText(0, 20, 31);
                    subtitleText = "";
                    applyColorScheme(7);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                } else if (screenId == 8 || screenId == 10) {
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    if (focusIndex == -1) {
                        hintLabel = formatText(1, 6, column + 7);
                        // On screen 10, tabIndex 1 is labelled 3/4 and tabIndex 2 is labelled 2/4.
                        // Everywhere else the label is tabIndex + 1.
                        if (screenId == 10 && tabIndex == 1) {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(tabIndex + 2).append("/4)").toString();
                        } else if (screenId == 10 && tabIndex == 2) {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(tabIndex).append("/4)").toString();
                        } else {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(tabIndex + 1).append("/4)").toString();
                        }
                        // The forward arrow is only added while there is a later page, for pages 0
                        // to 2.
                        if (column < 3) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        }
                    } else if (screenId == 10) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 17)).append("->").toString();
                    } else if (viewedTeam != userClub) {
                        hintLabel = formatText(0, 21, 17);
                    } else {
                        hintLabel = formatText(1, 6, 11);
                    }
                    if (screenId == 10) {
                        titleText = new StringBuffer().append(titleText).append(" - ").append(formatText(0, 23, column)).toString();
                        subtitleText = formatText(1, 7, 0);
                        if (!editMode) {
                            leftKeyLabel = formatText(0, 4, 0);
                            if (option == 2) {
                                rightKeyLabel = formatText(7, 14, 1);
                            } else {
                                rightKeyLabel = formatText(7, 14, 0);
                            }
                        }
                        if (focusIndex != -1 && option > 0) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                        }
                    } else {
                        if (prevScreenId == 17) {
                            subtitleText = "";
                        } else {
                            // The warning level is shown followed by "/1", and level 2 also gets "
                            // F". Levels below 1 leave the subtitle empty.
                            tmpValue = game.warningLevel(viewedTeam, true);
                            if (tmpValue < 1) {
                                subtitleText = "";
                            } else {
                                subtitleText = new StringBuffer().append(formatText(0, 28, 1)).append(tmpValue).append("/1").toString();
                                if (tmpValue == 2) {
                                    subtitleText = new StringBuffer().append(subtitleText).append(" F").toString();
                                }
                            }
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = formatText(0, 21, 6);
                    }
                    applyColorScheme(viewedTeam);
                    drawHud(g);
                    // The first drawScreen argument depends on the sub page: 0 gives 30, 1 gives 32, 2
                    // on page 0 gives 26, and anything else gives 28. (Not 0 and 2: the layout rows
                    // (2,1) and (2,3) hold the position names of describePositions and the round
                    // words of RoundState.describe.)
                    if (tabIndex == 0) {
                        tmpValue = 30;
                    } else if (tabIndex == 1) {
                        tmpValue = 32;
                    } else if (tabIndex == 2 && column == 0) {
                        tmpValue = 26;
                    } else {
                        tmpValue = 28;
                    }
                    // Each page shows one positional group, running from that group's start index
                    // to the next group's start. A start of -1 means the group is empty, so the
                    // next group's start is used, and an end still at -1 becomes squadSize.
                    if (column == 0) {
                        rangeStart = 0;
                        rangeEnd = teams[viewedTeam].defendersStart();
                        if (rangeEnd == -1) {
                            rangeEnd = teams[viewedTeam].midfieldersStart();
                        }
                        if (rangeEnd == -1) {
                            rangeEnd = teams[viewedTeam].forwardsStart();
                        }
                        // When the first group starts at index 0, rangeStart becomes -1, so
                        // rowCount below comes out as 1 rather than 0.
                        if (rangeEnd == 0) {
                            rangeStart = -1;
                        }
                    } else if (column == 1) {
                        rangeStart = teams[viewedTeam].defendersStart();
                        rangeEnd = teams[viewedTeam].midfieldersStart();
                        if (rangeEnd == -1) {
                            rangeEnd = teams[viewedTeam].forwardsStart();
                        }
                    } else if (column == 2) {
                        rangeStart = teams[viewedTeam].midfieldersStart();
                        rangeEnd = teams[viewedTeam].forwardsStart();
                    } else if (column == 3) {
                        rangeStart = teams[viewedTeam].forwardsStart();
                        rangeEnd = teams[viewedTeam].squadSize;
                    }
                    if (rangeEnd == -1) {
                        rangeEnd = teams[viewedTeam].squadSize;
                    }
                    rowCount = rangeEnd - rangeStart;
                    if (screenId == 10 && tabIndex == 0) {
                        drawScreen(g, 12, 7, true);
                    } else if (tabIndex == 3) {
                        drawScreen(g, 10, 7, true);
                    } else {
                        drawScreen(g, tmpValue, 2, true);
                    }
                } else if (screenId == 9) {
                    // viewedTeam is forced to the user's team, and drawingEvents is set only while
                    // the event panel is being drawn.
                    drawingEvents = true;
                    offerShown = false;
                    viewedTeam = userClub;
                    applyColorScheme(viewedTeam);
                    titleText = new StringBuffer().append(formatText(0, 22, 1)).append(teams[userClub].unreadCount())
                            .append(formatText(0, 22, 2)).toString();
                    subtitleText = new StringBuffer().append(game.dateText()).append(" ").append(game.seasonLabel).toString();
                    drawHud(g);
                    short eventType = teams[userClub].messages[messageIndex][0];
                    short eventKind = teams[userClub].messages[messageIndex][1];
                    leftKeyLabel = "";
                    // Field 7 equal to 98 or 99, or field 2 equal to 99, switches off the action
                    // labels for otherwise matching events.
                    if ((eventType == 5 && eventKind == 28
                            || eventType == 11 && (eventKind == 1 || eventKind == 22 || eventKind == 24 || eventKind == 26)
                            || eventType == 14 && eventKind >= 19 && eventKind < 24 || eventType == 12)
                            && teams[userClub].messages[messageIndex][7] != 98) {
                        leftKeyLabel = formatText(0, 4, 7);
                        if (teams[userClub].unreadCount() == 0) {
                            rightKeyLabel = formatText(0, 21, 7);
                        } else {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    } else if (eventType == 14 && eventKind == 28 && teams[userClub].messages[messageIndex][7] != 99) {
                        leftKeyLabel = formatText(7, 16, 1);
                    } else if (eventType == 7 && (eventKind == 0 || eventKind == 1) && teams[userClub].messages[messageIndex][7] != 99) {
                        leftKeyLabel = formatText(7, 16, 1);
                    } else if (teams[userClub].messages[messageIndex][0] == 0
                            && (teams[userClub].messages[messageIndex][1] == 13 || teams[userClub].messages[messageIndex][1] == 14)
                            && teams[userClub].messages[messageIndex][2] != 99) {
                        hintLabel = formatText(1, 4, 0);
                    } else if (teams[userClub].messages[messageIndex][2] == 99 && teams[userClub].messages[messageIndex][0] == 5
                            && teams[userClub].messages[messageIndex][1] == 16
                            || teams[userClub].messages[messageIndex][0] == 11
                            && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 28)) {
                        hintLabel = formatText(0, 18, 4);
                    } else {
                        if (teams[userClub].unreadCount() < 1 && leftKeyLabel.compareTo(formatText(7, 16, 1)) != 0) {
                            if (teams[userClub].messageCount() <= messageIndex + 1 && warningShown) {
                                leftKeyLabel = formatText(0, 21, 7);
                            } else if (game.isQuestion(userClub, messageIndex)
                                    && teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1) {
                                leftKeyLabel = formatText(0, 21, 20);
                            } else {
                                leftKeyLabel = formatText(0, 21, 7);
                            }
                            // (0,18,5), not (0,21,17): FIRE shows the team of the round, and
                            // (0,21,17) is the lists' column key.
                            if (teams[userClub].messages[messageIndex][1] == 9 && teams[userClub].messages[messageIndex][0] == 5) {
                                hintLabel = formatText(0, 18, 5);
                            }
                        } else {
                            if (teams[userClub].messages[messageIndex][1] == 9 && teams[userClub].messages[messageIndex][0] == 5) {
                                hintLabel = formatText(0, 18, 5);
                            }
                            if (game.isQuestion(userClub, messageIndex)
                                    && teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1) {
                                rightKeyLabel = formatText(0, 21, 20);
                            } else {
                                rightKeyLabel = formatText(0, 5, 0);
                            }
                        }
                        if (teams[userClub].messageCount() <= messageIndex + 1 && warningShown) {
                            if (messageIndex > 0) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            }
                        } else if ((!game.isQuestion(userClub, messageIndex) || teams[userClub].messageCount() <= 1
                                || teams[userClub].messageCount() - teams[userClub].unreadCount() > messageIndex + 1)
                                && teams[userClub].messageCount() > 1
                                && teams[userClub].messageCount() - teams[userClub].unreadCount() != 1) {
                            if (teams[userClub].messages[messageIndex][1] == 9 && teams[userClub].messages[messageIndex][0] == 5) {
                                if (teams[userClub].messageCount() - 1 - teams[userClub].unreadCount() == messageIndex) {
                                    hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                                } else if (messageIndex == 0) {
                                    hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                                } else {
                                    hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                                }
                            } else if (teams[userClub].messageCount() - 1 - teams[userClub].unreadCount() == messageIndex) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            } else if (messageIndex == 0) {
                                hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).append("->").toString();
                            }
                        }
                    }
                    // This label goes into the first free slot (right, then left, then hint),
                    // provided no slot already shows it and the event's amount is not negative.
                    infoText = formatText(1, 6, 13);
                    if (leftKeyLabel.compareTo(infoText) != 0 && hintLabel.compareTo(infoText) != 0
                            && rightKeyLabel.compareTo(infoText) != 0
                            && (game.findPlayerColumn(teams[userClub].messages[messageIndex][0], teams[userClub].messages[messageIndex][1]) != -1
                            || teams[userClub].messages[messageIndex][0] == 6 && teams[userClub].messages[messageIndex][1] >= 16
                            && teams[userClub].messages[messageIndex][1] < 20
                            || teams[userClub].messages[messageIndex][0] == 0 && teams[userClub].messages[messageIndex][1] == 21)
                            && game.eventAmount(teams[userClub].messages[messageIndex][game.findPlayerColumn(
                            teams[userClub].messages[messageIndex][0], teams[userClub].messages[messageIndex][1])]) >= 0) {
                        if (rightKeyLabel.compareTo("") == 0) {
                            rightKeyLabel = infoText;
                        } else if (leftKeyLabel.compareTo("") == 0) {
                            leftKeyLabel = infoText;
                        } else if (hintLabel.compareTo("") == 0) {
                            hintLabel = infoText;
                        }
                    }
                    drawMessage(g);
                    drawingEvents = false;
                } else if (screenId == 11) {
                    leftKeyLabel = formatText(0, 4, 0);
                    if (viewedTeam == userClub && !blocked) {
                        rightKeyLabel = formatText(1, 11, 5);
                    } else {
                        rightKeyLabel = "";
                    }
                    hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    titleText = new StringBuffer().append(game.teamText(viewedTeam, 0)).append(" ").append(formatText(0, 20, 8)).toString();
                    subtitleText = new StringBuffer().append(formatText(0, 22, 8)).append(game.dayText(game.currentDay)).append(" ")
                            .append(game.seasonLabel).toString();
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHud(g);
                    // The header is drawn twice. The first draw sets up the layout that
                    // drawUnitDetails uses, and its result picks the banner text, which is then
                    // drawn over by a second header pass.
                    if (!drawUnitDetails(g, game.currentDay, false)) {
                        infoText = new StringBuffer().append(formatText(0, 22, 9)).append(" ").toString();
                    } else {
                        infoText = new StringBuffer().append(formatText(0, 22, 10)).append(" ").toString();
                    }
                    infoText = new StringBuffer().append("***").append(infoText).append(formatText(0, 20, 8)).append("***").toString();
                    drawHud(g);
                    infoText = "";
                } else if (screenId == 12) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(0, 20, 9);
                    drawHud(g);
                    drawDetails(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    if (viewedTeam == userClub) {
                        rightKeyLabel = formatText(0, 4, 7);
                    }
                } else if (screenId == 13) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(1, 12, 4);
                    drawHud(g);
                    if (game.isHuman(viewedTeam)) {
                        drawFinances(g);
                        if (viewedTeam == userClub) {
                            hintLabel = formatText(7, 17, 6);
                        }
                        rightKeyLabel = formatText(0, 4, 6);
                    } else {
                        titleText = subtitleText;
                        subtitleText = formatText(7, 18, 4);
                        drawTitle(g);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 14) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(0, 20, 11);
                    drawHud(g);
                    drawCoachPage(g);
                    rightKeyLabel = formatText(1, 14, 20);
                    // The key label is the table text with its last character removed.
                    rightKeyLabel = rightKeyLabel.substring(0, rightKeyLabel.length() - 1);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 15) {
                    // page + 65 turns pages 0 to 7 into the letters A to H, so page 2 shows 'C'.
                    titleText = new StringBuffer().append(formatText(1, 6, 4)).append((char) (column + 65)).append("  ")
                            .append(formatText(0, 21, 5)).toString();
                    applyColorScheme(7);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = "";
                    if (focusIndex == -1) {
                        hintLabel = formatText(0, 17, 0);
                        if (column == 0) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        } else if (column == 7) {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                        }
                    } else {
                        hintLabel = formatText(1, 6, 12);
                    }
                    rowCount = 4;
                    // Table 13, not 2: the layout row (2,5) holds the trait names of drawCardPanel.
                    drawScreen(g, 4, 13, true);
                    drawTable(g, 0, 7, 0);
                } else if (screenId >= 16 && screenId <= 18) {
                    applyColorScheme(leagueIndex);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    hintLabel = formatText(0, 17, 0);
                    if (column == 0) {
                        hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                    } else if (screenId == 16 && (game.division == leagueIndex && column == 7 || game.division != leagueIndex && column == 4)) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else if (screenId != 16 && column == 7) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                    }
                    if (halfIndex == 0) {
                        rightKeyLabel = formatText(4, 23, 1);
                    } else {
                        rightKeyLabel = formatText(4, 23, 0);
                    }
                    // Screen 16 always lists 10 rows. Leagues with more than 10 teams show half
                    // the teams per half, so 20 teams gives 10 rows; smaller leagues show all of
                    // them.
                    if (screenId == 16) {
                        rowCount = 10;
                    } else if (game.teamsPerLeague[leagueIndex] > 10) {
                        rowCount = game.teamsPerLeague[leagueIndex] / 2;
                    } else {
                        rowCount = game.teamsPerLeague[leagueIndex];
                    }
                    if (screenId == 16) {
                        titleText = new StringBuffer().append(formatText(0, 20, 13)).append(" - ").append(formatText(1, 8, column)).toString();
                        // Each page starts its table two columns further on, so page 3 gives 8 + 6
                        // = 14.
                        tmpValue = 8 + column * 2;
                        drawHud(g);
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 13);
                        }
                        // Standings are rebuilt only while dataLoaded is 0, and each branch sets
                        // it to 1 afterwards. The page-change code has to reset it for a new page
                        // to load. Screen 16 also waits until league 0 has played at least one
                        // round.
                        if (dataLoaded == 0 && game.rounds[0].step > 0) {
                            if (column == 4) {
                                // The four bounds come from a text table row chosen by page, and
                                // Integer.parseInt throws if an entry is not numeric. Page 4
                                // passes 1 where the other pages pass 0.
                                game.buildStandings(Integer.parseInt(formatText(6, 5 + column, 0)), Integer.parseInt(formatText(6, 5 + column, 1)),
                                        Integer.parseInt(formatText(6, 5 + column, 2)), Integer.parseInt(formatText(6, 5 + column, 3)), 1, 0, 0,
                                        0, leagueIndex, -1, -1);
                            } else {
                                game.buildStandings(Integer.parseInt(formatText(6, 5 + column, 0)), Integer.parseInt(formatText(6, 5 + column, 1)),
                                        Integer.parseInt(formatText(6, 5 + column, 2)), Integer.parseInt(formatText(6, 5 + column, 3)), 0, 0, 0,
                                        0, leagueIndex, -1, -1);
                            }
                            dataLoaded = 1;
                        }
                        // Table 13, not 2: rows (2,8..22) hold the tactics words, category names and styles.
                        drawScreen(g, tmpValue, 13, true);
                    } else if (screenId == 17) {
                        titleText = new StringBuffer().append(formatText(0, 20, 14)).append(" - ").append(formatText(1, 9, column)).toString();
                        drawHud(g);
                        tmpValue = 0 + column * 2;
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 12);
                        }
                        if (dataLoaded == 0) {
                            // The second flag passed is 1 for pages 0 to 6 and 0 for page 7.
                            int odds = 0;
                            if (column < 7) {
                                odds = 1;
                            }
                            game.buildStandings(Integer.parseInt(formatText(6, 13 + column, 0)), Integer.parseInt(formatText(6, 13 + column, 1)),
                                    Integer.parseInt(formatText(6, 13 + column, 2)), Integer.parseInt(formatText(6, 13 + column, 3)), 0, odds, 0,
                                    2, leagueIndex, -1, -1);
                            dataLoaded = 1;
                        }
                        // Table 14, not 3: rows (3,0..15) hold the formations' position codes.
                        drawScreen(g, tmpValue, 14, true);
                    } else if (screenId == 18) {
                        titleText = new StringBuffer().append(formatText(0, 20, 15)).append(" - ").append(formatText(1, 10, column)).toString();
                        drawHud(g);
                        tmpValue = 0 + column * 2;
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 13);
                        }
                        if (dataLoaded == 0) {
                            game.buildStandings(Integer.parseInt(formatText(6, 21 + column, 0)), Integer.parseInt(formatText(6, 21 + column, 1)),
                                    Integer.parseInt(formatText(6, 21 + column, 2)), Integer.parseInt(formatText(6, 21 + column, 3)), 0, 0, 0,
                                    1, leagueIndex, -1, -1);
                            dataLoaded = 1;
                        }
                        // Table 15, not 4: rows (4,0..15) hold the match engine's position fits.
                        drawScreen(g, tmpValue, 15, true);
                    }
                } else if (screenId == 19) {
                    // The substitution label is shown only during a match (parentScreenId 50) and while
                    // fewer substitutions have been used than are allowed.
                    if (parentScreenId == 50 && changesMade < game.matchEngine.getSubsCount(battle.userSide)) {
                        leftKeyLabel = formatText(0, 18, 2);
                    } else {
                        leftKeyLabel = formatText(0, 4, 0);
                    }
                    if (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50) {
                        if (!headerDrawn || column != -1) {
                            // During a match (parentScreenId 50), page 4 shows the opponent. The other
                            // side index is 1 when the user is side 0, and 0 otherwise.
                            if (parentScreenId == 50 && column == 4) {
                                if (battle.userSide == 0) {
                                    tmpValue = 1;
                                } else {
                                    tmpValue = 0;
                                }
                                applyColorScheme(battle.teamIds[tmpValue]);
                                titleText = game.teamText(battle.teamIds[tmpValue], 0);
                            } else {
                                applyColorScheme(viewedTeam);
                                titleText = game.teamText(viewedTeam, 0).toUpperCase();
                            }
                            infoText = "";
                            if (column != 0 && column != 4) {
                                if (column == 1) {
                                    if (parentScreenId == 50) {
                                        tmpValue = battle.style[battle.userSide];
                                    } else {
                                        tmpValue = teams[viewedTeam].style;
                                    }
                                    subtitleText = game.lookupText(2, 7, tmpValue);
                                }
                            } else {
                                if (parentScreenId == 50 && column == 4) {
                                    if (battle.userSide == 0) {
                                        tmpValue = 1;
                                    } else {
                                        tmpValue = 0;
                                    }
                                    tmpValue = battle.formation[tmpValue];
                                } else if (parentScreenId == 50) {
                                    tmpValue = battle.formation[battle.userSide];
                                } else {
                                    tmpValue = teams[viewedTeam].formation;
                                }
                                // The formation value packs a base formation and a variant.
                                // tmpValue / 3 picks the name, and the remainder 1 adds "D" and 2
                                // adds "A". For example, 7 shows base 2 with "D".
                                subtitleText = new StringBuffer().append(game.lookupText(2, 2, tmpValue / 3)).append(" ").toString();
                                if (tmpValue % 3 == 1) {
                                    subtitleText = new StringBuffer().append(subtitleText).append("D").toString();
                                } else if (tmpValue % 3 == 2) {
                                    subtitleText = new StringBuffer().append(subtitleText).append("A").toString();
                                }
                            }
                            subtitleText = new StringBuffer().append(formatText(1, 11, column + 1)).append(": ").append(subtitleText).toString();
                            // Page -1 replaces the subtitle built above.
                            if (column == -1) {
                                subtitleText = formatText(7, 25, 1);
                            }
                        }
                    } else {
                        applyColorScheme(leagueIndex);
                        titleText = formatText(7, 17, leagueIndex);
                        subtitleText = formatText(0, 18, 5);
                    }
                    // Once page -1 has been drawn in full, later paints only clear the 21-pixel
                    // strip at the bottom and the footer. cursorY is set to just below the header
                    // without redrawing it.
                    if (headerDrawn && column == -1) {
                        g.setColor(-16775369);
                        g.fillRect(0, 299, 240, 21);
                        g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                        cursorY = headerImage.getHeight();
                    } else {
                        if (column == -1) {
                            headerDrawn = true;
                        }
                        drawHud(g);
                    }
                    // These subtitles are assigned after drawHud, so only the calls below see
                    // them. They are cleared at the end of paint.
                    if (column == 2) {
                        if (parentScreenId == 50) {
                            tmpValue = battle.defenceRating[battle.userSide];
                        } else {
                            tmpValue = teams[viewedTeam].defenceRating;
                        }
                        subtitleText = new StringBuffer().append(formatText(1, 11, column + 1)).append(": ").append(game.lookupText(2, 8, tmpValue))
                                .toString();
                    } else if (column == 3) {
                        if (parentScreenId == 50) {
                            tmpValue = battle.attackRating[battle.userSide];
                        } else {
                            tmpValue = teams[viewedTeam].attackRating;
                        }
                        subtitleText = new StringBuffer().append(formatText(1, 11, column + 1)).append(": ").append(game.lookupText(2, 9, tmpValue))
                                .toString();
                    }
                    if (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50) {
                        if (userClub == viewedTeam && column == 0 || column == -1 && focusIndex != -1) {
                            if (focusIndex == -1 && parentScreenId == 50 && column == 0 || blocked && parentScreenId != 50) {
                                hintLabel = formatText(0, 17, 0);
                            } else if (focusIndex == -1) {
                                // Setting slot to 100 ends the scan at the first shortlist entry
                                // that is not -1. Only the first battle.squadSize entries are
                                // checked.
                                int found = 0;
                                for (int slot = 0; slot < battle.squadSize; slot++) {
                                    if (teams[viewedTeam].lineup[slot] != -1) {
                                        found = 1;
                                        slot = 100;
                                    }
                                }
                                if (found == 0) {
                                    hintLabel = formatText(0, 17, 1);
                                } else {
                                    hintLabel = formatText(0, 17, 2);
                                }
                            } else if (activeSlot == focusIndex) {
                                hintLabel = formatText(0, 17, 4);
                            } else if (activeSlot == -1) {
                                hintLabel = formatText(0, 17, 3);
                            } else {
                                hintLabel = formatText(0, 17, 5);
                            }
                        } else {
                            hintLabel = formatText(0, 17, 0);
                            if (column == -1) {
                                hintLabel = new StringBuffer().append(hintLabel).append("(").append(tabIndex + 1).append("/3)")
                                        .toString();
                            }
                        }
                    }
                    if (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50 || boardCells[leagueIndex][0][0] == -1) {
                        if ((column != 0 || userClub != viewedTeam || focusIndex == -1) && (column != -1 || focusIndex == -1)) {
                            if (column == minCursor) {
                                hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                            } else if (column == maxCursor) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                    } else {
                        hintLabel = formatText(1, 6, 13);
                    }
                    if (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50) {
                        if (viewedTeam == userClub && column > 0 && column < 4 && parentScreenId != 50 && !blocked) {
                            rightKeyLabel = formatText(0, 21, 15);
                        } else if (userClub == viewedTeam && !blocked) {
                            if (column == 0) {
                                if (focusIndex != -1) {
                                    rightKeyLabel = formatText(0, 17, 6);
                                } else {
                                    rightKeyLabel = formatText(1, 7, 1);
                                }
                            } else if (column == -1 && game.matchEngine.getSubsCount(battle.userSide) < 3) {
                                if (focusIndex != -1) {
                                    rightKeyLabel = formatText(0, 21, 19);
                                } else {
                                    rightKeyLabel = formatText(1, 11, 0);
                                }
                            }
                        } else if (parentScreenId != 999) {
                            rightKeyLabel = formatText(0, 20, 9);
                        }
                    }
                    drawTabContent(g);
                    if (focusIndex == -1) {
                        drawTooltip(g);
                    }
                } else if (screenId == 21) {
                    applyColorScheme(7);
                    titleText = new StringBuffer().append(formatText(0, 20, 21)).append(" ").append(formatText(0, 22, 0)).toString();
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    column = 0;
                    drawTable(g, 0, 7, 1);
                } else if (screenId == 22) {
                    applyColorScheme(7);
                    titleText = new StringBuffer().append(formatText(0, 20, 22)).append(" ").append(formatText(0, 22, 0)).toString();
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    column = 0;
                    drawTable(g, 0, 7, 2);
                } else if (screenId == 23) {
                    applyColorScheme(7);
                    titleText = formatText(0, 20, 23);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    column = 0;
                    drawTable(g, 0, 7, 3);
                } else if (screenId == 34) {
                    updateLevelName();
                    drawHud(g);
                    drawFaceSelect(g);
                } else if (screenId == 35) {
                    updateLevelName();
                    drawHud(g);
                    paintFaceSelection(g);
                } else if (screenId == 36) {
                    updateLevelName();
                    drawHud(g);
                    drawConfirm(g);
                } else if (screenId == 24 || screenId == 93) {
                    viewedTeam = userClub;
                    applyColorScheme(viewedTeam);
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    leftKeyLabel = formatText(0, 4, 0);
                    if (screenId == 24) {
                        rightKeyLabel = formatText(0, 28, 4);
                        subtitleText = formatText(1, 12, 0);
                    } else {
                        subtitleText = formatText(0, 28, 4);
                        infoText = formatText(0, 28, 5);
                    }
                    drawHud(g);
                    if (editMode && option == focusIndex) {
                        hintLabel = formatText(1, 12, 3);
                    } else if (editMode) {
                        hintLabel = formatText(1, 12, 2);
                    } else {
                        hintLabel = formatText(1, 12, 1);
                    }
                    if (screenId == 24) {
                        rowCount = 10;
                        drawScreen(g, 19, 4, true);
                    } else {
                        rowCount = 3;
                        cursorY += 20;
                        rowVariant = 0;
                        drawScreen(g, 25, 4, true);
                        infoText = formatText(0, 28, 6);
                        drawTextWidth(g, -3, 1, infoText, -10, cursorY + 22 - 9);
                        cursorY += 40;
                        rowVariant = 1;
                        drawScreen(g, 27, 4, true);
                    }
                } else if (screenId >= 25 && screenId <= 33) {
                    // When arriving from the transfer lists, the player belongs to targetTeam, so
                    // that becomes the viewed team.
                    if (prevScreenId == 45 || prevScreenId == 46 || prevScreenId == 41 || prevScreenId == 91) {
                        viewedTeam = targetTeam;
                    }
                    applyColorScheme(viewedTeam);
                    titleText = fitPlayerName(1, viewedTeam, activeSlot, 210, true);
                    tmpValue = lineupSlotOf(viewedTeam, teams[viewedTeam].playerAt(activeSlot));
                    if (tmpValue != -1) {
                        // Rankings are zero-based, so a rank of 0 is printed as "1. ".
                        titleText = new StringBuffer().append("").append(tmpValue + 1).append(". ").append(titleText).toString();
                    }
                    // The captain suffix takes precedence, and a player who is both captain and
                    // penalty taker shows only the captain mark.
                    if (game.captainId == teams[viewedTeam].playerAt(activeSlot)) {
                        titleText = new StringBuffer().append(titleText).append(formatText(1, 19, 2)).toString();
                    } else if (game.penaltyTakerId == teams[viewedTeam].playerAt(activeSlot)) {
                        titleText = new StringBuffer().append(titleText).append(formatText(1, 19, 6)).toString();
                    }
                    subtitleText = new StringBuffer().append("( ").append(formatText(1, 14, 8)).append(" ")
                            .append(game.formatAttribute(teams[viewedTeam].playerAt(activeSlot), 2)).append(",")
                            .append(formatText(1, 19, 1)).toString();
                    if (game.isHuman(viewedTeam)) {
                        subtitleText = new StringBuffer().append(subtitleText).append(game.formatAttribute(teams[viewedTeam].playerAt(activeSlot), 30))
                                .append(" )").toString();
                    } else {
                        subtitleText = new StringBuffer().append(subtitleText).append(game.contractText(teams[viewedTeam].playerAt(activeSlot)))
                                .append(" )").toString();
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    if (screenId == 25 || screenId == 26 || screenId == 28) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    }
                    if (!blocked && parentScreenId != 50) {
                        if (screenId != 27 && screenId != 31) {
                            rightKeyLabel = formatText(1, 15, 0);
                        } else if (viewedTeam == userClub) {
                            if (game.describeAttribute(teams[viewedTeam].playerAt(activeSlot), 35, viewedTeam, 3) != 1) {
                                if (game.describeAttribute(teams[viewedTeam].playerAt(activeSlot), 35, viewedTeam, 6) == 1) {
                                    rightKeyLabel = formatText(6, 1, 4);
                                } else {
                                    rightKeyLabel = formatText(6, 0, 4);
                                }
                            }
                        } else if (game.findEntry(teams[viewedTeam].playerAt(activeSlot), userClub) != -1) {
                            rightKeyLabel = formatText(0, 4, 3);
                        } else {
                            rightKeyLabel = formatText(0, 4, 2);
                        }
                    }
                    drawHud(g);
                    // focusIndex is forced to -2 before the player details are drawn.
                    focusIndex = -2;
                    drawCardPanel(g);
                } else if (screenId == 40) {
                    titleText = formatText(0, 20, 5);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatShortMoney(teams[userClub].funds[0], 1)).toString();
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 4, 2);
                } else if (screenId == 42) {
                    if (!headerDrawn) {
                        titleText = formatText(0, 20, 25);
                        subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                                .append(game.formatShortMoney(teams[userClub].funds[0], 1)).toString();
                        applyColorScheme(viewedTeam);
                        infoText = "";
                        drawHud(g);
                        rowCount = 1;
                        headerDrawn = true;
                    } else {
                        g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                        cursorY = headerImage.getHeight();
                    }
                    // Rows are drawn with a stride of 2, and jumps skip groups depending on
                    // listFilter[0]. With a filter of 0 the rows are 0, 2, 4, 6, 12. With any
                    // other filter they are 0, 2, 8, 10, 12. After row 2 a labelled gap of 23
                    // pixels is drawn; other rows are followed by 9 pixels.
                    for (int i = 0; i < 14; i += 2) {
                        drawScreen(g, i, 5, true);
                        if (i == 2) {
                            cursorY += 2;
                            drawTextWidth(g, -4, 0, formatText(1, 14, 20), marginX / 2, cursorY);
                            cursorY += 21;
                        } else {
                            cursorY += 9;
                        }
                        if (i == 6 && listFilter[0] == 0) {
                            i = 10;
                        } else if (i == 2 && listFilter[0] != 0) {
                            i = 6;
                        }
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    if (focusIndex == 4 && option == 1) {
                        if (editMode) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 25, 0)).append("->").toString();
                        } else {
                            hintLabel = formatText(0, 5, 4);
                        }
                        if (game.getInputText() != null) {
                            rightKeyLabel = formatText(0, 18, 1);
                        }
                    } else if (editMode) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 14)).append("->").toString();
                        rightKeyLabel = formatText(0, 18, 1);
                    }
                } else if (screenId == 43 || screenId == 44 || screenId == 41 || screenId == 45 || screenId == 46) {
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatShortMoney(teams[userClub].funds[0], 1)).toString();
                    if (screenId == 41) {
                        titleText = formatText(0, 20, 24);
                    } else if (screenId == 43) {
                        titleText = formatText(0, 20, 26);
                    } else if (screenId == 44) {
                        titleText = formatText(0, 20, 27);
                    } else if (screenId == 45) {
                        titleText = formatText(0, 4, 2);
                    } else {
                        titleText = formatText(0, 20, 25);
                    }
                    if (screenId != 45 && screenId != 46) {
                        applyColorScheme(-1);
                    } else {
                        viewedTeam = userClub;
                        applyColorScheme(-2);
                    }
                    infoText = "";
                    drawHud(g);
                    if (screenId == 46) {
                        // Screen 46 shows 11 rows per page, and the last page gets the remainder.
                        // For example, 25 items gives 11, 11 and 3 rows on pages 0, 1 and 2. With
                        // exactly 22 items page 2 would have 0 rows.
                        if (column == itemCount / 11) {
                            rowCount = itemCount % 11;
                        } else {
                            rowCount = 11;
                        }
                    } else {
                        rowCount = 10;
                    }
                    // Table 18, not 3: rows (3,16..19) hold the formations' position codes.
                    if (tabIndex == 0) {
                        drawScreen(g, 16, 18, true);
                    } else if (tabIndex == 1) {
                        drawScreen(g, 18, 18, true);
                    } else if (tabIndex == 2 && (screenId == 46 && listFilter[0] == 0 || screenId != 46 && rangeEnd == 0)) {
                        drawScreen(g, 26, 2, true);
                    } else {
                        drawScreen(g, 28, 2, true);
                    }
                    if (screenId == 46 || screenId == 45) {
                        viewedTeam = userClub;
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    // For a player at a foreign club (targetTeam at or above domesticTeamCount),
                    // the right key depends on whether a request or listing for him already
                    // exists. Otherwise it cycles the column view, shown as (n/3).
                    if (focusIndex != -1 && (targetTeam >= game.domesticTeamCount || targetTeam < 0)) {
                        if (focusIndex != -1 && targetTeam >= game.domesticTeamCount
                                && game.requestIndex(teams[targetTeam].playerAt(activeSlot), userClub) == -1
                                && game.listingIndex(userClub, teams[targetTeam].playerAt(activeSlot)) == -1) {
                            rightKeyLabel = formatText(0, 21, 18);
                        } else if (focusIndex != -1 && targetTeam >= game.domesticTeamCount
                                && (game.requestIndex(teams[targetTeam].playerAt(activeSlot), userClub) != -1
                                || game.listingIndex(userClub, teams[targetTeam].playerAt(activeSlot)) != -1)) {
                            rightKeyLabel = formatText(0, 21, 19);
                        }
                    } else {
                        rightKeyLabel = formatText(0, 21, 17);
                        rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(tabIndex + 1).append("/3)").toString();
                    }
                    if (focusIndex == -1) {
                        if (screenId == 45) {
                            hintLabel = "1/1";
                        } else {
                            if (screenId == 46) {
                                pageTotal = itemCount;
                            } else if (screenId == 41) {
                                pageTotal = game.transferListSize;
                            } else {
                                pageTotal = 0;
                                int i = 0;
                                int endTeam = 0;
                                // Screen 43 totals the foreign teams, from teamCount -
                                // foreignTeamCount up to teamCount. Screen 44 totals the teams
                                // between domesticTeamCount and the start of the foreign block.
                                // Any other screen stays at 0.
                                if (screenId == 43) {
                                    i = game.teamCount - game.foreignTeamCount;
                                    endTeam = game.teamCount;
                                } else if (screenId == 44) {
                                    i = game.domesticTeamCount;
                                    endTeam = game.teamCount - game.foreignTeamCount;
                                }
                                for (; i < endTeam; i++) {
                                    pageTotal += teams[i].countInCategory(rangeStart);
                                }
                            }
                            // The page count is total / per-page + 1. For example, 25 items at 10
                            // per page gives pages 1/3 to 3/3.
                            if (screenId == 46) {
                                hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(column + 1).append("/")
                                        .append(pageTotal / 11 + 1).toString();
                            } else {
                                hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(column + 1).append("/")
                                        .append(pageTotal / 10 + 1).toString();
                            }
                            if (column == 0) {
                                // On the first page the forward arrow is added only when there is
                                // more than one page.
                                if ((screenId != 46 || 0 != pageTotal / 11) && 0 != pageTotal / 10) {
                                    hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                                }
                            } else if (screenId == 46 && column == pageTotal / 11) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else if (column == pageTotal / 10) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                    } else if (targetTeam > -1) {
                        if (targetTeam < game.domesticTeamCount) {
                            hintLabel = formatText(1, 6, 13);
                        } else if (game.findEntry(teams[targetTeam].playerAt(activeSlot), userClub) != -1) {
                            hintLabel = formatText(0, 4, 3);
                        } else {
                            hintLabel = formatText(0, 4, 2);
                        }
                    }
                    if (focusIndex == -1) {
                        drawTooltip(g);
                    }
                } else if (screenId == 47) {
                    if (prevScreenId == 43) {
                        titleText = formatText(0, 20, 26);
                    } else {
                        titleText = formatText(0, 20, 27);
                    }
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatShortMoney(teams[userClub].funds[0], 1)).toString();
                    applyColorScheme(-1);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 48) {
                    if (prevScreenId == 40) {
                        applyColorScheme(-1);
                        titleText = formatText(0, 20, 5);
                    } else {
                        applyColorScheme(viewedTeam);
                        titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    }
                    subtitleText = formatText(0, 4, 6);
                    if (column == 2) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                        infoText = formatText(1, 21, 13);
                    } else if (column == 0) {
                        hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                        if (prevScreenId != 40) {
                            infoText = formatText(1, 21, 7);
                        } else {
                            infoText = formatText(1, 21, 2);
                        }
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).append("->").toString();
                        if (prevScreenId == 40) {
                            infoText = formatText(1, 21, 7);
                        } else {
                            infoText = formatText(1, 21, 2);
                        }
                    }
                    drawHud(g);
                    marginX = 6;
                    cursorY += 5;
                    g.setColor(-3945261);
                    if (scrollOffset > 0) {
                        drawArrows(g, true, 0, 6, cursorY + 2, false);
                    }
                    String playerText = "";
                    String teamText = "";
                    String feeText = "";
                    short entryCount;
                    if (column != 2) {
                        entryCount = game.transferCount;
                    } else {
                        entryCount = game.loanCount;
                    }
                    // This writes the entry count to standard output on every paint of this
                    // screen.
                    System.out.println(new StringBuffer().append("CMPaint.paint=").append(entryCount).toString());
                    tmpValue = 0;
                    // The list is filtered by team and scrolled. rowsSeen counts matching rows,
                    // and only rows past scrollOffset are drawn. Setting tmpValue to 9999999 ends
                    // the loop once 10 rows are drawn, and scrollAtEnd then reports that more rows
                    // remain.
                    while (tmpValue < entryCount) {
                        int squadIndex;
                        if (column < 2) {
                            squadIndex = game.indexInClub(game.transfers[tmpValue][1], game.transfers[tmpValue][0]);
                        } else {
                            squadIndex = game.indexInClub(game.loans[tmpValue][2], game.loans[tmpValue][1]);
                        }
                        // Entries whose player no longer resolves to a slot (a negative indexInClub)
                        // are skipped entirely.
                        if (squadIndex >= 0) {
                            if (column == 0) {
                                playerText = fitPlayerName(0, game.transfers[tmpValue][1], squadIndex, 93, true);
                                teamText = teamNameToWidth(0, game.transfers[tmpValue][2], 72);
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatShortMoney(game.transfers[tmpValue][3], 0))
                                        .toString();
                            } else if (column == 1) {
                                playerText = fitPlayerName(0, game.transfers[tmpValue][1], squadIndex, 93, true);
                                teamText = teamNameToWidth(0, game.transfers[tmpValue][1], 72);
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatShortMoney(game.transfers[tmpValue][3], 0))
                                        .toString();
                            } else if (column == 2) {
                                playerText = fitPlayerName(0, game.loans[tmpValue][2], game.loans[tmpValue][1], 93, false);
                                if (game.loans[tmpValue][0] == viewedTeam && prevScreenId != 40) {
                                    teamText = teamNameToWidth(0, game.loans[tmpValue][2], 72);
                                } else {
                                    teamText = teamNameToWidth(0, game.loans[tmpValue][0], 72);
                                }
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatShortMoney(game.loans[tmpValue][3], 1))
                                        .toString();
                            }
                            if (prevScreenId == 40 || column == 0 && game.transfers[tmpValue][1] == viewedTeam
                                    || column == 1 && game.transfers[tmpValue][2] == viewedTeam
                                    || column == 2 && game.loans[tmpValue][0] == viewedTeam
                                    || column == 2 && game.loans[tmpValue][2] == viewedTeam) {
                                // rowsSeen and rowsDrawn are not zeroed in paint, so counting
                                // continues from whatever values they already hold.
                                rowsSeen++;
                                if (rowsSeen > scrollOffset) {
                                    drawTextWidth(g, -3, 0, playerText, marginX, cursorY);
                                    drawTextWidth(g, -3, 0, teamText, 99, cursorY);
                                    drawTextWidth(g, -3, 0, feeText, 177, cursorY);
                                    rowsDrawn++;
                                    cursorY += 20;
                                }
                            }
                            if (rowsDrawn >= 10) {
                                tmpValue = 9999999;
                                scrollAtEnd = false;
                            } else {
                                scrollAtEnd = true;
                            }
                        }
                        tmpValue++;
                    }
                    if (prevScreenId != 40) {
                        if (column == 0) {
                            drawTextWidth(g, -3, 1, formatText(1, 21, 9), -11, cursorY);
                            infoText = new StringBuffer().append(currencySymbol()).append(game.formatShortMoney(teams[viewedTeam].financeTotal(5), 1))
                                    .toString();
                            drawTextWidth(g, -7, 0, infoText, -12, cursorY);
                        } else if (column == 1) {
                            drawTextWidth(g, -3, 1, formatText(1, 21, 4), -11, cursorY);
                            infoText = new StringBuffer().append(currencySymbol()).append(game.formatShortMoney(teams[viewedTeam].financeTotal(2), 1))
                                    .toString();
                            drawTextWidth(g, -8, 0, infoText, -12, cursorY);
                        }
                    }
                    g.setColor(-3945261);
                    if (!scrollAtEnd && rowsDrawn != 0) {
                        drawArrows(g, false, 0, 6, cursorY + 2, false);
                    }
                    rightKeyLabel = "";
                    leftKeyLabel = formatText(0, 4, 0);
                    drawTooltip(g);
                } else if (screenId == 55) {
                    short playerId;
                    if (callerScreenId == 9) {
                        if (teams[userClub].messages[messageIndex][0] == 7 && teams[userClub].messages[messageIndex][1] == 1) {
                            playerId = teams[userClub].messages[messageIndex][3];
                            // A tmpValue of -999 marks the first paint of this offer. Only then is
                            // baseFee read from the game, and the exchange and share values below
                            // are taken then too. Afterwards the user's adjustments are kept.
                            if (tmpValue == -999) {
                                // Event fees are stored in units of 10000, so a stored 35 becomes
                                // 350000.
                                baseFee = teams[userClub].messages[messageIndex][4] * 10000;
                            }
                            sellerTeam = teams[userClub].messages[messageIndex][2];
                            buyerTeam = userClub;
                        } else {
                            playerId = teams[userClub].messages[messageIndex][4];
                            if (tmpValue == -999) {
                                baseFee = teams[userClub].messages[messageIndex][3] * 10000;
                            }
                            if (teams[userClub].messages[messageIndex][1] == 0) {
                                sellerTeam = userClub;
                                buyerTeam = teams[userClub].messages[messageIndex][2];
                            } else {
                                sellerTeam = teams[userClub].messages[messageIndex][2];
                                buyerTeam = userClub;
                            }
                        }
                    } else {
                        if (callerScreenId != 90 && callerScreenId != 43 && callerScreenId != 44 && callerScreenId != 45 && callerScreenId != 46) {
                            sellerTeam = viewedTeam;
                            playerId = selectedPlayerId;
                        } else {
                            sellerTeam = targetTeam;
                            playerId = selectedPlayerId;
                        }
                        buyerTeam = userClub;
                        if (tmpValue == -999) {
                            baseFee = game.describeAttribute(playerId, 31, sellerTeam, -1);
                        }
                    }
                    // Only a deal between two domestic clubs clears the -999 marker to 0. When
                    // either club is foreign, tmpValue stays -999 and baseFee is re-read on every
                    // paint.
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount && tmpValue == -999) {
                        exchangeSlot = game.exchangeCandidate(playerId, buyerTeam, sellerTeam);
                        if (exchangeSlot > -1) {
                            exchangeSlot = game.indexInClub(buyerTeam, exchangeSlot);
                        }
                        initialExchange = exchangeSlot;
                        sharePercent = game.sellOnShare(playerId, buyerTeam, sellerTeam);
                        initialShare = sharePercent;
                        tmpValue = 0;
                    }
                    targetTeam = sellerTeam;
                    // From here activeSlot holds the player id, not a squad position.
                    activeSlot = playerId;
                    applyColorScheme(sellerTeam);
                    if (sellerTeam == userClub) {
                        subtitleText = formatText(7, 22, 4);
                    } else {
                        subtitleText = new StringBuffer().append(formatText(7, 16, 2)).append(" (").toString();
                        subtitleText = new StringBuffer().append(subtitleText).append(formatText(1, 21, 12)).append(currencySymbol()).append("")
                                .append(game.formatShortMoney(teams[userClub].funds[0], 1)).append(")").toString();
                    }
                    titleText = fitPlayerName(1, sellerTeam, playerId, 240, false);
                    drawHud(g);
                    marginX = 21;
                    if (sellerTeam == userClub) {
                        infoText = formatText(7, 22, 3);
                    } else {
                        infoText = formatText(7, 16, 3);
                    }
                    infoText = new StringBuffer().append(infoText).append(currencySymbol())
                            .append(game.formatShortMoney(game.describeAttribute(playerId, 31, sellerTeam, -1), 1)).append(":").toString();
                    cursorY = drawWrappedText(g, -3, infoText, 240 - marginX * 2, marginX, cursorY + 2, 20, 0, 0, false, 0, 0);
                    cursorY += 16;
                    // When an exchange player exists, his name takes an extra 21-pixel row after
                    // row 3. The highlight for focus 4 is therefore drawn one row lower, as 5, and
                    // focus is set back to 4 straight after.
                    if (focusIndex == 4 && exchangeSlot > -1) {
                        focusIndex = 5;
                    }
                    g.setColor(-12959271);
                    // The highlight top is cursorY + focusIndex * 21 - 1, so it follows the fixed
                    // 21-pixel row pitch used below.
                    g.fillRoundRect(marginX / 3, cursorY + focusIndex * 21 - 1, 240 - marginX / 3 * 2, mainFont.lineHeight + 4, 12, 12);
                    g.setColor(-3945261);
                    g.drawRoundRect(marginX / 3, cursorY + focusIndex * 21 - 1, 240 - marginX / 3 * 2, mainFont.lineHeight + 4, 12, 12);
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        if (focusIndex == 5 && exchangeSlot > -1) {
                            focusIndex = 4;
                        }
                        drawTextWidth(g, -13, 1,
                                new StringBuffer().append("-> ").append(formatText(7, 16, 5)).append(" <-").toString(), -10, cursorY);
                        cursorY += 21;
                    }
                    drawTextWidth(g, -1, 1, formatText(7, 16, 6), -13, cursorY);
                    // Amounts under 1000000 use formatMoney and larger ones use formatShortMoney.
                    if (baseFee + feeAdjustment < 1000000) {
                        infoText = game.formatMoney(baseFee + feeAdjustment, true);
                    } else {
                        infoText = game.formatShortMoney(baseFee + feeAdjustment, 1);
                    }
                    // A different text style is used when the user is the buyer and the fee is
                    // higher than the user's funds.
                    if (baseFee + feeAdjustment > teams[userClub].funds[0] && buyerTeam == userClub) {
                        drawTextWidth(g, -7, 0,
                                new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    } else {
                        drawTextWidth(g, -1, 0,
                                new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    }
                    cursorY += 21;
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        drawTextWidth(g, -1, 1, formatText(7, 16, 7), -13, cursorY);
                        if (sharePercent > 0) {
                            drawTextWidth(g, -1, 0,
                                    new StringBuffer().append("<  ").append(sharePercent).append("%  >").toString(), -12, cursorY);
                        }
                        cursorY += 21;
                        drawTextWidth(g, -1, 1, formatText(7, 16, 8), -13, cursorY);
                        if (exchangeSlot > -1) {
                            cursorY += 21;
                            drawTextWidth(g, -1, 0,
                                    new StringBuffer().append(fitPlayerName(1, buyerTeam, exchangeSlot, 240, true)).append(" - ")
                                    .append(currencySymbol())
                                    .append(game.formatShortMoney(game.describeAttribute(teams[buyerTeam].playerAt(exchangeSlot), 31, buyerTeam, -1), 1))
                                    .toString(), -10, cursorY);
                        }
                        cursorY += 21;
                        // The marker row appears as soon as the fee, exchange player or share
                        // differs from the values captured on the first paint.
                        if (feeAdjustment != 0 || exchangeSlot != initialExchange || sharePercent != initialShare) {
                            drawTextWidth(g, -13, 1,
                                    new StringBuffer().append("-> ").append(formatText(7, 16, 10)).append(" <-").toString(), -10, cursorY);
                        }
                    }
                    cursorY += 21;
                    drawTextWidth(g, -6, 1, formatText(7, 16, 9), -13, cursorY);
                    // The total adds the exchange player's value to the adjusted fee. For example
                    // 500000 + 50000 + 200000 = 750000, printed with formatMoney; 900000 + 200000 =
                    // 1100000 is printed with formatShortMoney.
                    int total = baseFee + feeAdjustment;
                    if (exchangeSlot > -1) {
                        total += game.describeAttribute(teams[buyerTeam].playerAt(exchangeSlot), 31, buyerTeam, -1);
                    }
                    if (total < 1000000) {
                        infoText = game.formatMoney(total, true);
                    } else {
                        infoText = game.formatShortMoney(total, 1);
                    }
                    drawTextWidth(g, -6, 0,
                            new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        if (focusIndex == 0) {
                            hintLabel = infoText = formatText(1, 6, 13);
                        } else if (focusIndex != 1 && focusIndex != 2) {
                            if (focusIndex == 3) {
                                hintLabel = formatText(7, 16, 4);
                            } else {
                                hintLabel = formatText(0, 21, 14);
                            }
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                        }
                    }
                    if (sellerTeam == userClub) {
                        leftKeyLabel = formatText(1, 6, 1);
                    } else {
                        leftKeyLabel = formatText(0, 21, 19);
                    }
                    if (sellerTeam != userClub) {
                        rightKeyLabel = formatText(0, 12, 1);
                    } else if (feeAdjustment == 0 && (exchangeSlot == initialExchange && sharePercent == initialShare
                            || sellerTeam >= game.domesticTeamCount || buyerTeam >= game.domesticTeamCount)) {
                        rightKeyLabel = formatText(1, 6, 0);
                    } else {
                        rightKeyLabel = formatText(1, 6, 2);
                    }
                    offerShown = true;
                } else if (screenId == 56) {
                    applyColorScheme(buyerTeam);
                    titleText = formatText(7, 16, 8);
                    subtitleText = formatText(7, 18, 7);
                    infoText = "";
                    drawHud(g);
                    // A selection of -2 asks for the option count to be computed once. Afterwards
                    // selection holds that count.
                    if (option == -2) {
                        option = game.exchangeOptionCount((short) sellerTeam, (short) buyerTeam);
                    }
                    // The exchange list holds 11 per page and handles at most three pages. For
                    // example, 25 options gives 11, 11 and 3 rows, and pageTotal = 25 / 11 = 2 is
                    // the last zero-based page.
                    if (option > 0) {
                        pageTotal = option / 11;
                        if (option > 11) {
                            if (column == 0) {
                                rowCount = 11;
                            } else if (column == 1) {
                                if (option < 23) {
                                    rowCount = option - 11;
                                } else {
                                    rowCount = 11;
                                }
                            } else {
                                rowCount = option - 22;
                            }
                        } else {
                            rowCount = option;
                        }
                        // Options are addressed across pages as focusIndex + page * 11.
                        if (exchangeSlot != -1 && focusIndex != -1 && game.exchangeOptions[focusIndex + column * 11] == exchangeSlot) {
                            hintLabel = formatText(7, 22, 2);
                        } else if (focusIndex != -1) {
                            if (exchangeSlot == -1) {
                                hintLabel = formatText(7, 22, 1);
                            }
                        } else {
                            hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(column + 1).append("/")
                                    .append(pageTotal + 1).toString();
                            if (column == pageTotal) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else if (column == 0) {
                                hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                        // Table 18, not 3: rows (3,16..19) hold the formations' position codes.
                        if (tabIndex == 0) {
                            drawScreen(g, 16, 18, true);
                        } else if (tabIndex == 1) {
                            drawScreen(g, 18, 18, true);
                        } else if (tabIndex == 2) {
                            drawScreen(g, 26, 2, true);
                        } else {
                            drawScreen(g, 28, 2, true);
                        }
                        // The column cycle label is shown when nothing is focused or the focused
                        // player is at a domestic club.
                        if (focusIndex == -1 || targetTeam < game.domesticTeamCount && targetTeam >= 0) {
                            rightKeyLabel = formatText(0, 21, 17);
                            rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(tabIndex + 1).append("/3)")
                                    .toString();
                        }
                    } else {
                        drawWrappedText(g, -3, formatText(7, 22, 0), 188, 12, 106, 22, 0, 1, false, 0, 0);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 60) {
                    titleText = formatText(0, 20, 6);
                    subtitleText = "";
                    applyColorScheme(-1);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 4, 4);
                } else if (screenId == SCREEN_LEAGUE_MENU) {
                    titleText = formatText(7, 17, leagueIndex);
                    subtitleText = "";
                    applyColorScheme(leagueIndex);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                } else if (screenId == 64) {
                    titleText = formatText(7, 17, leagueIndex);
                    applyColorScheme(leagueIndex);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = new StringBuffer().append(formatText(0, 21, 9)).append(" ").append(halfIndex + 1).append("/2")
                            .toString();
                    if (focusIndex != -1) {
                        hintLabel = formatText(1, 6, 12);
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    }
                    rowCount = game.teamsPerLeague[leagueIndex] / 2;
                    // Table 13 as on screen 15: the layout row (2,5) holds the trait names of drawCardPanel.
                    drawScreen(g, 4, 13, true);
                } else if (screenId == 65) {
                    applyColorScheme(subState);
                    // Page 0 uses title entry 32. Other pages use 20 + page.
                    tmpValue = 20 + column;
                    if (column == 0) {
                        tmpValue = 32;
                    }
                    titleText = new StringBuffer().append(formatText(0, 20, tmpValue)).append(" ").append(formatText(0, 22, 0))
                            .toString();
                    subtitleText = "";
                    drawHud(g);
                    drawTable(g, 0, subState, column);
                    // The subtitle depends on the group table, so it is chosen after
                    // drawTable, and the header is redrawn only when the page has flag 2.
                    if (currentPanel.hasFlag(column, 2)) {
                        if (currentPanel.slots[column][0][2] == -1) {
                            subtitleText = formatText(0, 13, 1);
                        } else if (currentPanel.slots[column][1][2] == -1) {
                            subtitleText = formatText(0, 13, 2);
                        } else {
                            subtitleText = formatText(0, 13, 3);
                        }
                        drawHud(g);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                    hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                } else if (screenId == 66) {
                    titleText = formatText(0, 20, 28);
                    subtitleText = "";
                    applyColorScheme(-1);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 50) {
                    drawingMatch = true;
                    int savedY = cursorY;
                    marginX = 15;
                    // cursorY is saved and restored around drawMenuScreen. On page 3 the match is drawn
                    // from y = 24.
                    if (column == 3) {
                        cursorY = 24;
                    }
                    drawMenuScreen(g);
                    cursorY = savedY;
                    if (!battle.quietMode && !tacticsOpen) {
                        // The left key is offered only while the match is running, the update flag
                        // is 0, and it is not a penalty shoot-out.
                        if (matchRunning && battle.updateDone == 0 && !battle.penaltyMode) {
                            leftKeyLabel = formatText(0, 21, 6);
                        }
                        if (!matchRunning) {
                            rightKeyLabel = formatText(0, 9, 0);
                        } else if (battle.updateDone == 1 && column == 3) {
                            rightKeyLabel = formatText(0, 18, 6);
                        } else if (battle.updateDone == 1 && column != 3) {
                            rightKeyLabel = formatText(1, 20, 10);
                        } else {
                            rightKeyLabel = formatText(0, 14, 0);
                        }
                    }
                    if (column == 3) {
                        drawScoreRow(g, 1);
                        // Only drawFooter sees this value before cursorY is reset to 0 at the end
                        // of paint.
                        cursorY = 24;
                    } else {
                        drawScoreRow(g, 3);
                        cursorY = 64;
                    }
                    drawingMatch = false;
                } else if (screenId == 67) {
                    titleText = formatText(7, 14, 4);
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = game.dayText(game.currentDay + 1 + dateOffset);
                    subtitleText = formatText(7, 21, 4);
                    drawTitle(g);
                } else if (screenId == 68) {
                    titleText = formatText(7, 14, 4);
                    // Table 19, not 0: (0,12,3) is the options' vibration label.
                    subtitleText = formatText(19, 12, 3);
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    rowCount = 2;
                    marginX = 12;
                    infoText = formatText(7, 20, 0);
                    cursorY = drawWrappedText(g, -3, infoText, 240 - marginX * 2, marginX, cursorY + 2, 17, 0, 0, false, 0, 0);
                    cursorY += 13;
                    // The checks run in priority order: a pending job first, then no offers left,
                    // then days before 28, then the points test. Only on days where currentDay % 7
                    // == 1 (for example day 29) are the offer count and the next day shown with an
                    // action key.
                    if (game.pendingJob != -1) {
                        drawWrappedText(g, -6, formatText(7, 21, 3), 240 - marginX * 6, marginX, cursorY + 2, 17, 0, 1, false, 0, 0);
                    } else if (game.jobOffers <= 0) {
                        drawWrappedText(g, -6, formatText(7, 21, 6), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (game.currentDay < 28) {
                        drawWrappedText(g, -6, formatText(7, 21, 1), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (teams[viewedTeam].pointsIn(game.rounds[game.division], 0) >= game.rounds[game.division].cellCount(0)) {
                        drawWrappedText(g, -6, formatText(7, 21, 2), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (game.currentDay % 7 == 1) {
                        drawTextWidth(g, -1, 1,
                                new StringBuffer().append(formatText(7, 20, 1)).append(" ").append(game.jobOffers)
                                .toString(), marginX, cursorY);
                        cursorY += 32;
                        // drawTextWidth returns the drawn width, so the date is placed right after
                        // the label.
                        marginX += drawTextWidth(g, -6, 1, formatText(7, 20, 2), marginX, cursorY);
                        drawTextWidth(g, -6, 0, game.dayText(game.currentDay + 1), marginX + 1, cursorY - 1);
                        rightKeyLabel = formatText(7, 18, 6);
                    } else {
                        drawWrappedText(g, -6, formatText(7, 21, 0), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 70) {
                    if (userClub == viewedTeam) {
                        titleText = new StringBuffer().append("").append(game.managerName).toString();
                    } else {
                        titleText = game.statText(teams[viewedTeam].nameId, 0, viewedTeam);
                    }
                    subtitleText = new StringBuffer().append(formatText(1, 14, 20)).append(" ").append(countMarks(teams[viewedTeam].nameId))
                            .append("/12").toString();
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    leftKeyLabel = formatText(0, 4, 0);
                    if (userClub == viewedTeam) {
                        rightKeyLabel = formatText(0, 5, 5);
                    }
                    drawHud(g);
                    drawCountryPanel(g);
                    if (pickerActive && userClub == viewedTeam) {
                        drawOptionButton(g, option);
                    }
                } else if (screenId == 71 || screenId == 49 || screenId == 76) {
                    if (screenId == 76) {
                        titleText = game.teamText(viewedTeam, 0).toUpperCase();
                        subtitleText = formatText(7, 14, 5);
                    } else if (screenId == 49) {
                        titleText = game.teamText(viewedTeam, 0).toUpperCase();
                        subtitleText = formatText(0, 4, 7);
                    } else {
                        titleText = fitPlayerName(1, viewedTeam, activeSlot, 210, true);
                        subtitleText = "";
                    }
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHud(g);
                    if (screenId == 49) {
                        leftKeyLabel = formatText(0, 21, 19);
                    } else {
                        leftKeyLabel = formatText(0, 4, 0);
                    }
                    rightKeyLabel = formatText(0, 21, 14);
                    if (screenId == 71) {
                        drawDialog(g, formatText(6, 4, 0), option);
                    } else if (screenId == 76) {
                        drawDialog(g, formatText(7, 15, 0), option);
                    } else {
                        drawDialog(g, formatText(6, 4, 1), option);
                    }
                    // option set: 0/1 own player, 2/3 other team's player; the odd set replaces one entry
                    int optionSet = 0;
                    if (game.userTeam != viewedTeam) {
                        optionSet = 2;
                    }
                    // Six option rows are drawn. On screen 71 a matching row switches to the
                    // alternate set (1 or 3) for that row only, and the set steps back after
                    // drawing. On other screens tmpValue is shifted by 6 for the lookup, so
                    // entries 6 to 11 are used, and it is shifted back before the increment.
                    tmpValue = 0;
                    while (tmpValue < 6) {
                        if (screenId == 71) {
                            if (optionSet == 2) {
                                if ((game.requestIndex(teams[viewedTeam].playerAt(activeSlot), userClub) != -1
                                        || game.listingIndex(userClub, teams[viewedTeam].playerAt(activeSlot)) != -1)
                                        && tmpValue == 2 || game.findEntry(teams[viewedTeam].playerAt(activeSlot), userClub) != -1 && tmpValue == 0) {
                                    optionSet = 3;
                                }
                            } else if (optionSet == 0) {
                                if (game.describeAttribute(teams[viewedTeam].playerAt(activeSlot), 35, viewedTeam, 6) == 1 && tmpValue == 4) {
                                    optionSet = 1;
                                }
                                if (game.isTransferListed(teams[viewedTeam].playerAt(activeSlot)) && tmpValue == 1) {
                                    optionSet = 1;
                                }
                            }
                        } else {
                            tmpValue += 6;
                        }
                        if (screenId == 76) {
                            // Screen 76 reads entries tmpValue - 5 of its own table, which is
                            // entries 1 to 6.
                            drawTextWidth(g, -4, 0,
                                    new StringBuffer().append(" :: ").append(formatText(7, 15, tmpValue - 5)).toString(),
                                    marginX + 2, cursorY + 2);
                        } else {
                            drawTextWidth(g, -4, 0,
                                    new StringBuffer().append(" :: ").append(formatText(6, optionSet, tmpValue)).toString(),
                                    marginX + 2, cursorY + 2);
                        }
                        if (screenId != 71) {
                            tmpValue -= 6;
                        }
                        cursorY += 26;
                        if (optionSet == 3 || optionSet == 1) {
                            optionSet--;
                        }
                        tmpValue++;
                    }
                } else if (screenId == 72) {
                    if (prevScreenId == 4) {
                        titleText = formatText(0, 20, 31);
                    } else if (prevScreenId == SCREEN_LEAGUE_MENU || prevScreenId == 60) {
                        titleText = formatText(7, 17, leagueIndex);
                    } else if (subState == 5) {
                        titleText = formatText(0, 20, 29);
                    } else {
                        titleText = formatText(0, 20, 30);
                    }
                    if (column == 0) {
                        subtitleText = formatText(1, 5, 1);
                    } else {
                        subtitleText = formatText(7, 21, 5);
                    }
                    if (prevScreenId == 4) {
                        applyColorScheme(7);
                    } else if (prevScreenId == SCREEN_LEAGUE_MENU || prevScreenId == 60) {
                        applyColorScheme(leagueIndex);
                    } else if (subState == 5 || subState == 6) {
                        applyColorScheme(subState);
                    } else {
                        applyColorScheme(-1);
                    }
                    infoText = formatText(1, 5, 2);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    if (prevScreenId == SCREEN_LEAGUE_MENU || prevScreenId == 60) {
                        hintLabel = formatText(0, 17, 0);
                        if (column == 0) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                        }
                    }
                    rowCount = 8;
                    cursorY += 20;
                    if (column == 0) {
                        drawScreen(g, 24, 2, true);
                    } else {
                        drawScreen(g, 28, 7, true);
                    }
                } else if (screenId == 73) {
                    titleText = midlet.appName;
                    focusIndex = -1;
                    infoText = "";
                    subtitleText = formatText(0, 18, 4);
                    applyColorScheme(-1);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    game.prepareRankings();
                    rowCount = 10;
                    // Table 19, not 3: rows (3,20..21) hold the formations' position codes.
                    drawScreen(g, 20, 19, true);
                } else if (screenId == 74) {
                    titleText = midlet.appName;
                    infoText = "";
                    applyColorScheme(-1);
                    drawHud(g);
                    marginX = 13;
                    drawWrappedText(g, -3,
                            new StringBuffer().append(formatText(1, 0, 0)).append(formatText(0, 19, 15)).toString(),
                            240 - marginX * 4, marginX, cursorY, mainFont.lineHeight + 2, 0, 1, false, 0, 0);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 75) {
                    titleText = formatText(7, 14, 2);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatShortMoney(teams[userClub].funds[0], 1)).toString();
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 77) {
                    titleText = formatText(7, 14, 3);
                    infoText = "";
                    applyColorScheme(-1);
                    subtitleText = formatText(7, 17, 10);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rowCount = game.offerCount;
                    // focusIndex is used directly as an index into game.offers here, so it has to
                    // lie within the offer list.
                    if (rowCount > 0 && game.offers[0][0] > -1) {
                        if (game.acceptedOffer == game.offers[focusIndex][0]) {
                            rightKeyLabel = formatText(0, 21, 19);
                        } else if (game.acceptedOffer <= -1 && game.offers[focusIndex][0] != userClub) {
                            rightKeyLabel = formatText(7, 17, 9);
                        }
                        drawScreen(g, 18, 7, true);
                    } else {
                        drawTextWidth(g, -4, 0, formatText(7, 26, 0), -10, 160);
                    }
                } else if (screenId == 78) {
                    titleText = formatText(7, 14, 6);
                    subtitleText = formatText(7, 18, 3);
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    g.drawImage(newsImage, 10, cursorY, 0);
                    g.setColor(6712754);
                    g.drawRect(10, cursorY, newsImage.getWidth(), newsImage.getHeight());
                    g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                    marginX = 12;
                    drawTextWidth(g, -10, 1, formatText(7, 14, 7), marginX, cursorY);
                    cursorY += 16;
                    drawUnitDetails(g, game.currentDay, true);
                    drawTextWidth(g, -10, 0, textBuffer, marginX * 2, cursorY);
                    cursorY += 20;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 8), marginX, cursorY);
                    cursorY += 16;
                    // Names are joined with ", " and the trailing two characters are cut off. When
                    // nothing matches, a placeholder text is used instead.
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        if (game.statusIndex(teams[viewedTeam].playerAt(i)) != -1 || game.loanIndex(teams[viewedTeam].playerAt(i)) != -1) {
                            infoText = new StringBuffer().append(infoText).append(fitPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 9), marginX, cursorY);
                    cursorY += 16;
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        if (game.describeAttribute(teams[viewedTeam].playerAt(i), 37, viewedTeam, 0) == 1) {
                            infoText = new StringBuffer().append(infoText).append(fitPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 10), marginX, cursorY);
                    cursorY += 16;
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        // && binds tighter than ||, so the injury check applies only to the
                        // describeAttribute clause. A player whose attribute 19 is 4, 9, 14 or 19 is
                        // listed even when injured. parseInt throws if that attribute is not
                        // numeric.
                        if (Integer.parseInt(game.formatAttribute(teams[viewedTeam].playerAt(i), 19)) == 4
                                || Integer.parseInt(game.formatAttribute(teams[viewedTeam].playerAt(i), 19)) == 9
                                || Integer.parseInt(game.formatAttribute(teams[viewedTeam].playerAt(i), 19)) == 14
                                || Integer.parseInt(game.formatAttribute(teams[viewedTeam].playerAt(i), 19)) == 19
                                || game.describeAttribute(teams[viewedTeam].playerAt(i), 37, viewedTeam, 1) == 1
                                && game.statusIndex(teams[viewedTeam].playerAt(i)) == -1) {
                            infoText = new StringBuffer().append(infoText).append(fitPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                } else if (screenId == 79) {
                    titleText = formatText(1, 12, 4);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = formatText(7, 17, 7);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    // Pages 4 and 9 are never shown and are bumped forward to 5 and 10.
                    if (column == 4 || column == 9) {
                        column++;
                    }
                    hintLabel = formatText(0, 17, 0);
                    if (column == 0) {
                        hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                    } else if (column == 10) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                    }
                    marginX = 26;
                    cursorY = 80;
                    drawStatChart(g, marginX, cursorY);
                    drawTooltip(g);
                } else if (screenId == 80) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 13, 9);
                    subtitleText = formatText(1, 23, 0);
                    drawTitle(g);
                } else if (screenId == 81) {
                    titleText = fitPlayerName(1, targetTeam, activeSlot, 240, false);
                    subtitleText = "";
                    applyColorScheme(targetTeam);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    if (targetTeam == userClub) {
                        titleText = formatText(7, 22, 4);
                        subtitleText = formatText(7, 22, 5);
                    } else {
                        titleText = formatText(1, 19, 7);
                        subtitleText = formatText(0, 26, 3);
                    }
                    drawTitle(g);
                } else if (screenId == 82 || screenId == 84) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = game.teamText(game.offers[focusIndex][0], 0);
                    if (screenId == 82) {
                        subtitleText = formatText(7, 26, 1);
                    } else {
                        subtitleText = formatText(7, 26, 4);
                    }
                    drawTitle(g);
                } else if (screenId == 83) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(7, 26, 3);
                    subtitleText = formatText(7, 26, 2);
                    drawTitle(g);
                } else if (screenId == 90) {
                    titleText = new StringBuffer().append(formatText(0, 4, 4)).append(" ").append(formatText(0, 4, 5))
                            .toString();
                    applyColorScheme(-1);
                    leftKeyLabel = formatText(0, 4, 0);
                    subtitleText = "";
                    drawHud(g);
                    hintLabel = formatText(1, 6, 12);
                    rowCount = 12;
                    drawScreen(g, 21, 4, true);
                } else if (screenId == 91) {
                    titleText = game.lookupText(2, 10, tableIndex);
                    subtitleText = "";
                    // Header colours are read as hexadecimal strings, so "FF0000" becomes
                    // 16711680.
                    primaryColor = Integer.parseInt(game.lookupText(2, 12, tableIndex * 2), 16);
                    secondaryColor = Integer.parseInt(game.lookupText(2, 12, tableIndex * 2 + 1), 16);
                    leftKeyLabel = formatText(0, 4, 0);
                    drawHud(g);
                    rowCount = game.rowsInTable(tableIndex);
                    // This writes the row count to standard output on every paint of this screen.
                    System.out.println(new StringBuffer().append("numberRows").append(rowCount).toString());
                    if (rowCount < 1) {
                        drawTextWidth(g, -1, 1, formatText(0, 21, 4), -10, 160);
                    } else {
                        if (focusIndex == -1) {
                            if (column == 1) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            } else if (column == 0 && rowCount > 12) {
                                hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                            }
                        }
                        // Screen 91 splits into at most two pages of 12. For example, 20 rows
                        // gives 12 on page 0 and 8 on page 1. The forward arrow above appears on
                        // page 0 whenever there are more than 12 rows.
                        if (rowCount > 12 && column == 1) {
                            rowCount -= 12;
                        } else if (rowCount > 12 && column == 0) {
                            rowCount = 12;
                        }
                        if (tabIndex == 0) {
                            drawScreen(g, 25, 5, true);
                        } else if (tabIndex == 1) {
                            drawScreen(g, 27, 5, true);
                        }
                        if (focusIndex != -1 && targetTeam > -1) {
                            if (targetTeam < game.domesticTeamCount) {
                                hintLabel = formatText(1, 6, 13);
                            } else if (game.findEntry(teams[targetTeam].playerAt(activeSlot), userClub) != -1) {
                                hintLabel = formatText(0, 4, 3);
                            } else {
                                hintLabel = formatText(0, 4, 2);
                            }
                        }
                        if (focusIndex != -1 && (targetTeam >= game.domesticTeamCount || targetTeam < 0)) {
                            if (focusIndex != -1 && targetTeam >= game.domesticTeamCount
                                    && game.requestIndex(teams[targetTeam].playerAt(activeSlot), userClub) == -1
                                    && game.listingIndex(userClub, teams[targetTeam].playerAt(activeSlot)) == -1) {
                                rightKeyLabel = formatText(0, 21, 18);
                            } else if (focusIndex != -1 && targetTeam >= game.domesticTeamCount
                                    && (game.requestIndex(teams[targetTeam].playerAt(activeSlot), userClub) != -1
                                    || game.listingIndex(userClub, teams[targetTeam].playerAt(activeSlot)) != -1)) {
                                rightKeyLabel = formatText(0, 21, 19);
                            }
                        } else {
                            rightKeyLabel = formatText(0, 21, 17);
                            rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(tabIndex + 1)
                                    .append("/2)").toString();
                        }
                    }
                    listReady = true;
                } else if (screenId == 92) {
                    tileScroll = 0;
                    titleText = formatText(0, 28, 2);
                    // When useCachedPanel is set, the panel fetched on an earlier paint is reused
                    // instead of calling getTileAt again.
                    if (useCachedPanel) {
                        currentPanel = cachedPanel;
                    } else {
                        currentPanel = getTileAt(game.currentDay, leagueIndex);
                        cachedPanel = currentPanel;
                    }
                    subtitleText = new StringBuffer().append(game.dayText(game.currentDay)).append(" ").append(game.seasonLabel)
                            .toString();
                    // This is the index of the current round's slot inside the panel: the offset
                    // of the cursor plus step, minus 1.
                    int roundSlot = currentPanel.offsetOf(currentPanel.cursor) + currentPanel.step - 1;
                    if (currentPanel.slots[roundSlot][0][2] == -1) {
                        titleText = new StringBuffer().append(titleText).append(" ").append(formatText(0, 20, 8))
                                .toString();
                        if (game.resultKind == 2) {
                            rightKeyLabel = formatText(0, 18, 6);
                        } else {
                            rightKeyLabel = formatText(0, 28, 3);
                        }
                    } else {
                        titleText = new StringBuffer().append(titleText).append(" ").append(formatText(0, 18, 6))
                                .toString();
                        rightKeyLabel = formatText(0, 21, 7);
                    }
                    applyColorScheme(currentPanel.variant);
                    leftKeyLabel = formatText(0, 20, 12);
                    if (currentPanel.variant < 4) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->")
                                .toString();
                    }
                    drawHud(g);
                    rowCount = currentPanel.slots[roundSlot].length;
                    // Every way onto 92, and its competition keys, set lineCount to 0: a new list
                    // starts at its first fixture.
                    if (lineCount == 0) {
                        scrollPos = 0;
                    }
                    lineCount = rowCount;
                    // Tables with more than 10 rows show only 9 at a time, while lineCount keeps
                    // the full count. For example, 11 rows gives 9 drawn. Exactly 10 rows are all
                    // drawn.
                    if (rowCount > 10) {
                        rowCount = 9;
                    }
                    drawScreen(g, Math.abs(game.roundOffset(game.currentDay, leagueIndex)), roundSlot, true);
                } else if (screenId == 94) {
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(1, 24, 0);
                    // The count shown is the allowed substitutions minus those already used.
                    subtitleText = new StringBuffer().append("").append(game.matchEngine.getSubsCount(battle.userSide) - changesMade)
                            .append(formatText(1, 24, 1)).toString();
                    drawTitle(g);
                } else if (screenId == 95) {
                    titleText = game.teamText(viewedTeam, 0).toUpperCase();
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 4, 3);
                    // A positive result is printed as a number. The values -1, -2 and -3 each have
                    // their own message, and 0 or anything below -3 gets the default text and the
                    // continue key.
                    if (resultCode > 0) {
                        subtitleText = new StringBuffer().append("").append(resultCode).append(formatText(1, 28, 0))
                                .toString();
                    } else if (resultCode == -1) {
                        subtitleText = new StringBuffer().append(formatText(1, 25, 0)).append(formatText(1, 25, 2)).toString();
                    } else if (resultCode == -2) {
                        subtitleText = new StringBuffer().append(formatText(1, 25, 1)).append(formatText(1, 25, 2)).toString();
                    } else if (resultCode == -3) {
                        subtitleText = formatText(1, 26, 0);
                    } else {
                        subtitleText = formatText(1, 27, 0);
                        if (game.checkLineup(userClub, false) == 0) {
                            rightKeyLabel = formatText(0, 28, 3);
                        } else {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    }
                    cursorY = drawTitle(g);
                    // For result -3 the first shortlist entry at firstPick becomes the current
                    // item. A box is drawn round its name, centred on x = 120 using the width
                    // returned by drawTextWidth.
                    if (resultCode == -3) {
                        cursorY += 4;
                        firstPickFocused = true;
                        // firstPickFocused is set whenever this result is shown, so the box starts
                        // on the first pick.
                        tmpValue = teams[userClub].lineup[firstPick];
                        rightKeyLabel = formatText(0, 21, 14);
                        currentItem = tmpValue;
                        infoText = fitPlayerName(1, userClub, tmpValue, 210, false);
                        tmpValue = drawTextWidth(g, -1, 0, infoText, -10, cursorY);
                        g.setColor(-1);
                        g.drawRect(120 - tmpValue / 2 - 3, cursorY - 1, tmpValue + 3, 24);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->")
                                .toString();
                    }
                } else if (screenId == 98) {
                    applyColorScheme(-2);
                    titleText = game.statText(teams[userClub].nameId, 0, userClub);
                    subtitleText = formatText(0, 27, 1);
                    drawHud(g);
                    rightKeyLabel = formatText(0, 27, 3);
                    drawSummary(g);
                } else if (screenId == 99) {
                    applyColorScheme(-2);
                    titleText = game.teamText(userClub, 0);
                    subtitleText = formatText(0, 11, 0);
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(0, 11, 0);
                    if (battle.delayCounter == 66) {
                        subtitleText = new StringBuffer()
                                .append(fitPlayerName(0, battle.teamIds[battle.currentTeam],
                                battle.playerIds[battle.currentTeam][battle.currentPlayer], 240, false))
                                .append(formatText(0, 11, 1)).toString();
                    } else {
                        subtitleText = formatText(0, 11, 2);
                    }
                    drawTitle(g);
                } else if (screenId == 100) {
                    applyColorScheme(viewedTeam);
                    titleText = fitPlayerName(1, viewedTeam, activeSlot, 210, true);
                    subtitleText = "";
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(0, 25, 1);
                    tmpValue = 0;
                    // For the user's own team, selections 0 and 1 both map to entry 2, and
                    // selections 4 and 5 both map to entry 5. Other teams use 1 + selection.
                    if (viewedTeam == userClub) {
                        if (option == 0) {
                            tmpValue = 1;
                        } else if (option == 5) {
                            tmpValue = -1;
                        }
                        subtitleText = formatText(0, 25, 1 + option + tmpValue);
                    } else {
                        subtitleText = formatText(0, 26, 1 + option + tmpValue);
                    }
                    drawTitle(g);
                } else if (screenId == 102) {
                    titleText = formatText(7, 14, 5);
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHud(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(7, 15, 1 + option);
                    subtitleText = formatText(7, 25, 2);
                    drawTitle(g);
                } else {
                    drawHud(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = "";
                }
            } else {
                titleText = midlet.appName;
                if (screenId == -1) {
                    // (19,0,0), not (0,1,0): row (0,1) is the months of the finance chart.
                    subtitleText = new StringBuffer().append(formatText(19, 0, 0)).append(" ").append(midlet.appName).toString();
                    infoText = "";
                    rightKeyLabel = formatText(1, 5, 3);
                }
                applyColorScheme(-1);
                if (screenId != 7 && screenId != 2 && screenId != -2 && screenId != 20) {
                    if (screenId != -1 && screenId < 7) {
                        // Screen -10 reached from screens 9 or 75 gets its own left key, and
                        // screen -8 keeps an empty left key while its picker is open.
                        if (screenId == -10 && (prevScreenId == 9 || prevScreenId == 75)) {
                            leftKeyLabel = formatText(0, 12, 2);
                        } else if (screenId != -8 || !pickerActive) {
                            leftKeyLabel = formatText(0, 4, 0);
                        }
                    }
                } else {
                    if (midlet.launchMode == 3 && screenId == 2) {
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = "";
                    } else {
                        leftKeyLabel = formatText(0, 2, 0);
                        rightKeyLabel = formatText(0, 3, 0);
                    }
                    if (screenId == 2) {
                        subtitleText = "";
                        drawHud(g);
                        titleText = formatText(0, 20, 2);
                        if (midlet.launchMode == 3) {
                            subtitleText = midlet.statusText;
                        } else {
                            subtitleText = formatText(1, 1, 1);
                        }
                        drawTitle(g);
                    }
                }
                if (screenId == 5) {
                    subtitleText = formatText(0, 6, 0);
                } else if (screenId == 6) {
                    subtitleText = formatText(0, 7, 0);
                    rightKeyLabel = formatText(0, 18, 4);
                } else if (screenId == 7) {
                    subtitleText = formatText(0, 8, 0);
                } else if (screenId == -9) {
                    rightKeyLabel = formatText(0, 9, 0);
                } else if (screenId <= -3) {
                    if (screenId != -1 && screenId != -10) {
                        if (screenId != -8 || !pickerActive) {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    } else {
                        rightKeyLabel = "";
                    }
                } else if (screenId == 3) {
                    rightKeyLabel = formatText(1, 5, 3);
                }
                if (screenId != 2) {
                    drawHud(g);
                }
                if (screenId == 20) {
                    titleText = formatText(0, 20, 16);
                    infoText = formatText(7, 23, 3);
                    if (focusIndex < 0) {
                        focusIndex = 0;
                    }
                    hintLabel = formatText(7, 23, 2);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 21, 14);
                    drawHud(g);
                    // An empty save slot shows a placeholder label. If the focused slot is empty,
                    // the hint is cleared, and on screen -2 the right key is cleared as well.
                    drawMenu(g, formatText(7, 23, 4), focusIndex, game.saveSlotCount);
                    String[][] slotInfo = game.saveSlotInfo();
                    tmpValue = 0;
                    while (tmpValue < game.saveSlotCount) {
                        String label = new StringBuffer().append("-> ").append(formatText(0, 8, 3)).append(" <-").toString();
                        String slotLabel = formatEntry(slotInfo[tmpValue][0], slotInfo[tmpValue][1], slotInfo[tmpValue][2]);
                        if (focusIndex == tmpValue && slotLabel.compareTo("") == 0) {
                            hintLabel = "";
                        }
                        if (slotLabel.compareTo("") != 0) {
                            label = slotLabel;
                        }
                        drawTextWidth(g, -3, 1, label, -10, cursorY + 2);
                        cursorY += 26;
                        tmpValue++;
                    }
                } else if (screenId != -11 && screenId != -12) {
                    if (screenId == 5) {
                        g.setColor(-12959271);
                        cursorY += 26;
                        // The three option rows sit 40 pixels plus two line heights apart. The
                        // highlight for rows 0, 1 and 2 is at cursorY + 35, + 75 + 2 * lineHeight
                        // and + 115 + 4 * lineHeight.
                        if (focusIndex == 0) {
                            g.fillRoundRect(26, cursorY + 35, 188, mainFont.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35, 188, mainFont.lineHeight + 8, 12, 12);
                        } else if (focusIndex == 1) {
                            g.fillRoundRect(26, cursorY + 35 + 40 + mainFont.lineHeight * 2, 188, mainFont.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35 + 40 + mainFont.lineHeight * 2, 188, mainFont.lineHeight + 8, 12, 12);
                        } else {
                            g.fillRoundRect(26, cursorY + 35 + 80 + mainFont.lineHeight * 4, 188, mainFont.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35 + 80 + mainFont.lineHeight * 4, 188, mainFont.lineHeight + 8, 12, 12);
                        }
                        g.setColor(8619396);
                        if (screenId == 5) {
                            drawTextWidth(g, -1, 1, formatText(0, 12, 0), 26, cursorY);
                        }
                        cursorY += 40;
                        if (screenId == 5) {
                            drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 13, 0)).append(getLevelLabel()).toString(), 40,
                                    cursorY);
                        }
                        cursorY += 40;
                        if (screenId != 101) {
                            // (19,16,x), not (0,16,x): the match engine shows row (0,16) as the weather.
                            drawTextWidth(g, -1, 1, formatText(19, 16, 0), 26, cursorY);
                        }
                        cursorY += mainFont.lineHeight * 2;
                        if (screenId == 5) {
                            if (game.soundEnabled) {
                                drawTextWidth(g, -1, 1, formatText(19, 16, 1), 40, cursorY);
                            } else {
                                drawTextWidth(g, -1, 1, formatText(19, 16, 2), 40, cursorY);
                            }
                        }
                        cursorY += 40;
                        if (screenId != 101) {
                            drawTextWidth(g, -1, 1, formatText(0, 12, 3), 26, cursorY);
                        }
                        cursorY += mainFont.lineHeight * 2;
                        if (screenId == 5) {
                            if (game.vibrationEnabled) {
                                drawTextWidth(g, -1, 1, formatText(19, 16, 1), 40, cursorY);
                            } else {
                                drawTextWidth(g, -1, 1, formatText(19, 16, 2), 40, cursorY);
                            }
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        if (screenId == 5) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                        }
                    } else if (screenId == 6) {
                        tmpValue = 0;
                        // Label and value pairs are read from entries 0 to 16, two per row, giving
                        // nine rows. marginX becomes 12 plus the label width. The last pair (16)
                        // draws only its label, and the version text is drawn beside it.
                        while (tmpValue < 17) {
                            marginX = 8;
                            marginX += marginX / 2 + drawTextWidth(g, -3, 1, formatText(0, 19, tmpValue), marginX, cursorY);
                            if (tmpValue < 16) {
                                drawTextWidth(g, -3, 0, formatText(0, 19, tmpValue + 1), marginX, cursorY);
                                cursorY += 26;
                            }
                            tmpValue += 2;
                        }
                        drawTextWidth(g, -3, 0, new StringBuffer().append("").append(midlet.versionText).toString(), marginX, cursorY);
                    } else if (screenId == 7) {
                        titleText = formatText(0, 20, 19);
                        subtitleText = formatText(0, 24, 2);
                        drawTitle(g);
                    } else if (screenId == -10) {
                        // When reached from screens 9 or 75, the title shows the user's stadium.
                        if (prevScreenId == 9 || prevScreenId == 75) {
                            titleText = game.statText(teams[userClub].nameId, 0, userClub);
                            applyColorScheme(-2);
                        }
                        drawHud(g);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(1, 4, 0)).append(":").toString(), marginX, cursorY);
                        short firstPlayer = teams[viewedTeam].playerAt(firstPick);
                        drawTextWidth(g, -1, 1, formatText(1, 2, 0), -10, 136);
                        String firstName = fitPlayerName(1, viewedTeam, firstPlayer, 210, false);
                        drawTextWidth(g, -1, 0, firstName, -10, 160);
                        short secondPlayer = teams[viewedTeam].playerAt(secondPick);
                        drawTextWidth(g, -1, 1, formatText(1, 3, 0), -10, 200);
                        String secondName = fitPlayerName(1, viewedTeam, secondPlayer, 210, false);
                        drawTextWidth(g, -1, 0, secondName, -10, 224);
                        g.setColor(-1);
                        if (firstPickFocused) {
                            int nameWidth = measureText(1, firstName);
                            g.drawRect(120 - nameWidth / 2 - 1, 157, nameWidth + 1, 24);
                        } else {
                            int nameWidth = measureText(1, secondName);
                            g.drawRect(120 - nameWidth / 2 - 1, 221, nameWidth + 1, 24);
                        }
                    } else if (screenId == -9) {
                        drawHud(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(1, 1, 0)).append(":").toString(), marginX, cursorY);
                        drawTextWidth(g, -1, 1, formatText(7, 17, 4), -10, 107);
                        drawTextWidth(g, -1, 0, formatText(7, 17, game.division), -10, 128);
                        if (focusIndex == 0) {
                            g.setColor(16777215);
                            g.drawRect(0, 126, 239, 25);
                        }
                        // With no team chosen yet, the first team of the selected league is shown.
                        if (viewedTeam < 0) {
                            viewedTeam = game.firstTeamOf(game.division);
                        }
                        String teamText = game.teamText(viewedTeam, 0);
                        int nameWidth = measureText(1, teamText);
                        drawTeamSwatch(g, viewedTeam, 120 - nameWidth / 2 - 46, 213);
                        drawTeamSwatch(g, viewedTeam, 120 + nameWidth / 2 + 18, 213);
                        drawTextWidth(g, -1, 1, formatText(7, 17, 5), -10, 192);
                        drawTextWidth(g, -1, 0, teamText, -10, 213);
                        if (focusIndex == 1) {
                            g.setColor(16777215);
                            g.drawRect(0, 211, 239, 25);
                        }
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                    } else if (screenId == -8) {
                        drawHud(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 28, 0)).append(":").toString(), marginX, cursorY);
                        drawWrappedText(g, -12, formatText(7, 24, 0), 228 - marginX * 4, 8, cursorY + 22, 17, 0, 0, false, 0, 0);
                        cursorY = 0;
                        // Each value wraps into 0 to 11: a negative value becomes 11, then the
                        // value is taken mod 12, so 12 becomes 0. cursorY is reused as a row
                        // offset here, which puts the rows at y = 195, 227 and 259.
                        for (int i = 0; i < 3; i++) {
                            if (picks[i] < 0) {
                                picks[i] = 11;
                            }
                            picks[i] = picks[i] % 12;
                            drawTextWidth(g, -1, 1, game.lookupText(2, 0, picks[i]), -10, 195 + cursorY);
                            if (focusIndex == i) {
                                g.setColor(16777215);
                                g.drawRect(0, 192 + cursorY, 239, mainFont.lineHeight + 6);
                            }
                            cursorY += 32;
                        }
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 5, 5)).append("->").toString();
                        // With the picker open, the highlight follows the value of the focused
                        // row.
                        if (pickerActive) {
                            drawOptionButton(g, picks[focusIndex]);
                        }
                    } else if (screenId == -7) {
                        focusIndex = 0;
                        drawHud(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 27, 0)).append(":").toString(), marginX, cursorY);
                        drawScaleSelector(g, 90, 160);
                    } else if (screenId == -3) {
                        drawHud(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 26, 0)).append(":").toString(), marginX, cursorY);
                        cursorY += 22;
                        drawTextWidth(g, -1, 0, formatText(0, 26, 1), marginX, cursorY);
                        drawLetterWheel(g, 12, 121, textChars, true);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 25, 0)).append("->").toString();
                        drawWrappedText(g, -12, formatText(0, 27, 4), 228 - marginX * 4, 8, 170, 17, 0, 0, false, 0, 0);
                        drawFooter(g, false);
                    } else if (screenId == -2) {
                        titleText = formatText(0, 20, 1);
                        infoText = formatText(7, 23, 3);
                        if (focusIndex < 0) {
                            focusIndex = 0;
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = formatText(0, 21, 14);
                        drawHud(g);
                        drawMenu(g, formatText(7, 23, 4), focusIndex, game.saveSlotCount);
                        String[][] slotInfo = game.saveSlotInfo();
                        tmpValue = 0;
                        while (tmpValue < game.saveSlotCount) {
                            String label = new StringBuffer().append("-> ").append(formatText(0, 8, 3)).append(" <-").toString();
                            String slotLabel = formatEntry(slotInfo[tmpValue][0], slotInfo[tmpValue][1], slotInfo[tmpValue][2]);
                            if (focusIndex == tmpValue && slotLabel.compareTo("") == 0) {
                                rightKeyLabel = "";
                                hintLabel = "";
                            }
                            if (slotLabel.compareTo("") != 0) {
                                label = slotLabel;
                            }
                            drawTextWidth(g, -3, 1, label, -10, cursorY + 2);
                            cursorY += 26;
                            tmpValue++;
                        }
                    }
                } else {
                    subtitleText = "";
                    drawHud(g);
                    if (screenId == -11) {
                        titleText = formatText(7, 23, 2);
                        subtitleText = formatText(7, 23, 1);
                    } else {
                        titleText = formatText(0, 20, 16);
                        subtitleText = formatText(0, 24, 1);
                    }
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    drawTitle(g);
                }
            }
            // The shared text fields and layout cursor are reset after every screen, so the next
            // paint starts at the top with empty texts.
            drawFooter(g, false);
            infoText = "";
            cursorY = 0;
            marginX = 0;
            titleText = "";
            subtitleText = "";
            return;
        }
        if (simulating) {
            // The simulation runs inside paint. The do-while advances at least one day per paint
            // and at most three. It stops early once the user's team has a pending event, the
            // season is over or the phase leaves 0. busy is true only while processDay
            // runs, so a paint triggered from inside that call keeps the progress bar visible.
            do {
                simulationSteps++;
                game.advanceDay();
                warningShown = false;
                busy = true;
                game.processDay();
                busy = false;
            } while (simulationSteps < 3 && teams[userClub].unreadCount() < 1 && !game.seasonOver && game.resultKind == 0);
            // After the batch the view is reset to screen 0 for the user's team. repaint followed
            // by serviceRepaints asks for the next frame to be serviced immediately, so a further
            // batch can run if simulating is set again.
            simulating = false;
            screenId = 0;
            viewedTeam = userClub;
            prevScreenId = 0;
            simulationSteps = 0;
            repaint();
            serviceRepaints();
            return;
        }
    }


	final void drawSummary(Graphics g) {
		tmpValue = 0;
		// Runs tmpValue from 0 to 8 but lays out rows in pairs. Rows 0, 2 and 4 also draw item 1,
		// 3 or 5 on the same line, so the rows are 0+1, 2+3, 4+5, then 6, then 7, then item 8's
		// wrapped text, which returns. This overwrites tmpValue, which drawCountryPanel and
		// drawDetails also use as scratch.
		while (tmpValue < 9) {
			marginX = 9;
			marginX += (marginX / 2)
					+ drawTextWidth(g, -3, 1,
							formatText(0, 10, tmpValue), marginX, cursorY);
			if (tmpValue == 0 || tmpValue == 2 || tmpValue == 4) {
				if (tmpValue == 0) {
					// userClub indexes teams directly, so it must be set from its initial -1
					// before drawing, or the lookup throws ArrayIndexOutOfBoundsException.
					marginX += drawTextWidth(g, -3, 0,
							game.statText(teams[userClub].nameId, 2,
									userClub), marginX, cursorY);
				} else if (tmpValue == 2) {
					marginX += drawTextWidth(g, -3, 0,
							new StringBuffer().append("").append(game.seasonLabel)
									.toString(), marginX, cursorY);
				} else if (tmpValue == 4) {
					marginX += drawTextWidth(g, -3, 0,
							new StringBuffer()
									.append("")
									.append(game
											.statText(
													teams[userClub].nameId,
													3,
													viewedTeam)).toString(),
							marginX, cursorY);
				}
				++tmpValue;
				marginX += drawTextWidth(g, -3, 1, formatText(0, 10, tmpValue),
						marginX, cursorY);
				if (tmpValue == 1) {
					textBuffer = game.teamText(userClub, 0);
				} else if (tmpValue == 3) {
					if (game.phase >= 8) {
						textBuffer = new StringBuffer().append("8,")
								.append(formatText(0, 3, 9)).toString();
					} else {
						// A zero-based phase is shown one-based, so phase 0 reads as 1.
						textBuffer = new StringBuffer().append("")
								.append((game.phase + 1)).toString();
					}

				} else if (tmpValue == 5) {
					marginX += drawTextWidth(g, -3, 0, new StringBuffer().append(
							countMarks(teams[viewedTeam].nameId))
							.append("/12").toString(), marginX, cursorY);
				}
			} else if (tmpValue == 6) {
				textBuffer = new StringBuffer().append(currencySymbol())
						.append(
								game.formatShortMoney(teams[viewedTeam]
										.stat(2)
										- teams[viewedTeam]
												.stat(5), 1)).toString();
			} else if (tmpValue != 7) {
				cursorY += 24;
				marginX = 9;
				textBuffer = buildMapText("");
				drawWrappedText(g, -3, textBuffer, 240 - (marginX * 2), marginX,
						cursorY, 22, 0, 0, true, scrollOffset, 4);
				return;
			}
			if (tmpValue == 7) {
				textBuffer = new StringBuffer().append("").append(
						game.rankText(userClub, teams[userClub].nameId))
						.toString();
				drawTextWidth(g, -6, 0, textBuffer, marginX, cursorY);
			}
			if (tmpValue != 7 && tmpValue != 5) {
				drawTextWidth(g, -3, 0, textBuffer, marginX, cursorY);
			}
			cursorY += 24;
			++tmpValue;
		}
	}

	final String buildMapText(String key) {
		textBuffer = "";
		if (key != "" && key.compareTo(",") != 0) {
			game.loadRecords(key);
		}
		// "," clears every record
		if (key.compareTo(",") == 0) {
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					short[] cell = game.pastChampions[x][y];
					game.pastChampions[x][y][1] = -1;
					cell[0] = -1;
				}
			}
		}

		// A cell whose first entry belongs to userClub's team takes the first label; the second
		// entry is checked only otherwise, so a cell adds at most one line. The year is 2008 + y +
		// 1, so row 0 shows 2009 and row 7 shows 2016.
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if (game.clubOf(game.pastChampions[x][y][0]) == userClub) {
					// Columns below game.divisionCount take their names from one text table, the rest
					// from another at offset 24.
					if (x >= 0 && x < game.divisionCount) {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(7, 17, 0 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 9)).append("~")
								.toString();
					} else {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(0, 20, 24 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 9)).append("~")
								.toString();
					}
				} else if (game.clubOf(game.pastChampions[x][y][1]) == userClub) {
					if (x >= 0 && x < game.divisionCount) {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(7, 17, 0 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 10)).append("~")
								.toString();
					} else {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(0, 20, 24 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 10)).append("~")
								.toString();
					}
				}
			}
		}
		// When no cell matched, a fixed message is returned instead of an empty string.
		if (textBuffer.compareTo("") == 0)
			textBuffer = formatText(7, 18, 5);
		return textBuffer;
	}

	final int roundAmount(int limit, int current, int extra, boolean capped) {
		if (((current + extra) >= limit) && (capped)) {
			// When capped and the total reaches the limit, this returns limit - current - extra,
			// which is zero or negative: limit 1000, current 800, extra 300 gives -100. Otherwise
			// the step grows with the total, e.g. 900000 gives 50000, 2000000 gives 100000,
			// 7000000 gives 500000, and 10000000 or more gives 1000000.
			return (limit - current - extra);
		} else if ((current + extra) < 1000000) {
			return 50000;
		} else if ((current + extra) < 5000000) {
			return 100000;
		} else if ((current + extra) < 10000000) {
			return 500000;
		} else {
			return 1000000;
		}
	}

	final void drawDialog(Graphics g, String title, int selected) {
		marginX = 21;
		cursorY = drawWrappedText(g, -1, title, 240 - (marginX * 2), marginX,
				cursorY + 2, 20, 0, 0, false, 0, 0);
		cursorY += 16;
		// MIDP setColor ignores the high byte, so negative values still give plain RGB colours.
		g.setColor(-14409340);
		// The box is two 80 px halves of 26 px rows. The selected row is offset 26 * selected from
		// the top, and the outline is 160 tall.
		g.fillRect(marginX, cursorY + 80, 240 - (marginX * 2), 80);
		if (screenId != -5 && screenId != -6)
			g.setColor(-14409340);
		g.fillRect(marginX, cursorY, 240 - (marginX * 2), 80);
		g.setColor(-12959271);
		g.fillRect(marginX, cursorY + 26 * selected, 240 - (marginX * 2), 26);
		g.setColor(-3945261);
		g.drawRect(marginX + 1, cursorY + 26 * selected + 1, 240 - (marginX * 2)
				- 3, 22);
		g.drawRect(marginX, cursorY + 26 * selected, 240 - (marginX * 2) - 1, 24);
		g.setColor(6712754);
		g.drawRect(marginX, cursorY, 240 - (marginX * 2), 160);
		// Stroke style 1 is DOTTED and 0 is SOLID. It is reset at the end so later drawing is not
		// dotted.
		g.setStrokeStyle(1);
		// Dotted lines
		if (screenId == -5 || screenId == -6) {
			g.drawLine(marginX, cursorY + 53, 240 - marginX, cursorY + 53);
			g.drawLine(marginX, cursorY + 80 + 26, 240 - marginX, cursorY + 80 + 26);
			g.drawLine(marginX, cursorY + 80 + 53, 240 - marginX, cursorY + 80 + 53);
			g.drawLine(marginX, cursorY + 26, 240 - marginX, cursorY + 26);
		}
		// The divider between the two halves is drawn for every screen.
		g.drawLine(marginX, cursorY + 80, 240 - marginX, cursorY + 80);
		g.setStrokeStyle(0);
		cursorY += 2;
	}

	/**
	 * Drawing menu
	 */
	final void drawMenu(Graphics g, String title, int selected, int count) {
		marginX = 21;
		cursorY = drawWrappedText(g, -1, title, 240 - (marginX * 2), marginX,
				cursorY + 2, 20, 0, 0, false, 0, 0);
		cursorY += 16;

		// Each row takes 26 px, with a 25 px frame; only the selected row gets the second inner
		// frame.
		for (int i = 0; i < count; i++) {
			g.setColor(113);
			if (selected == i) {
				g.setColor(-12959271);
			}
			g.fillRect(marginX, cursorY + 26 * i, 240 - (marginX * 2), 26);
			if (selected == i) {
				g.setColor(-3945261);
				g.drawRect(marginX + 1, cursorY + 26 * i + 1, 240 - (marginX * 2)
						- 3, 22);
				g.drawRect(marginX, cursorY + 26 * i, 240 - (marginX * 2) - 1, 24);
			} else {
				g.setColor(6712754);
				g.drawRect(marginX, cursorY + 26 * i, 240 - (marginX * 2) - 1, 24);
			}
		}
		g.setColor(0x000000);
		cursorY += 2;
	}

	final void resetSteps() {
		int i;
		for (i = 0; i < 15; i++)
			listFilter[i] = -1;
		// Every step is -1 except step 0, which starts at 0.
		listFilter[0] = 0;
	}

	final boolean isOpeningDone() {
		// Only steps 6 to 13 are checked; steps 0-5 and 14 may hold any value.
		for (int i = 6; i < 14; i++)
			if (listFilter[i] != -1)
				return false;
		return true;
	}

	final int countMarks(int team) {
		int count= 0;
		// Counts features 0-11, so the result is 0 to 12, matching the "/12" shown in the summary.
		for (int i= 0; i < 12; i++) {
			if (game.hasFeature(team, i))
				count++;
		}
		return count;
	}

	final void drawCountryPanel(Graphics g) {
		marginX = 16;
		g.drawLine(120, cursorY, 120, 320 - cursorY);
		g.drawLine(marginX, 160, 240 - marginX, 160);
		cursorY -= 2;
		if (viewedTeam == userClub && screenId != -12) {
			g.setColor(-12959271);
			// Actions 0-5 sit in the left column and 6-11 in the right. Within each column the
			// second group of three is pushed down 24 px, and the shift is undone at once so the
			// rows below still use the base cursorY.
			if (option < 6) {
				if (option >= 3) {
					cursorY += 24;
				}
				g.fillRoundRect(marginX / 2, cursorY + 26 * (option + 1),
						120 - (marginX / 2), 21, 12, 12);

				g.setColor(-3945261);
				g.drawRoundRect(marginX / 2, cursorY + 26 * (option + 1),
						120 - (marginX / 2), 21, 12, 12);
				if (option >= 3) {
					cursorY -= 24;
				}
			} else {
				if (option >= 9) {
					cursorY += 24;
				}
				g.fillRoundRect(120 + (marginX / 2), cursorY + 26 * (option
						+ 1 - 6), 120 - (marginX / 2), 21, 12, 12);

				g.setColor(-3945261);
				g.drawRoundRect(120 + (marginX / 2), cursorY + 26 * (option
						+ 1 - 6), 120 - (marginX / 2), 21, 12, 12);
				if (option >= 9) {
					cursorY -= 24;
				}
			}
		}
		// The highlight above was drawn 2 px higher than the text rows.
		cursorY += 2;
		drawTextWidth(g, -8, 1, formatText(1, 14, 7), marginX / 2, cursorY);
		// Each action maps to a fixed feature (0->1, 1->3, 2->11, 3->4, 4->6, 5->7, 6->0, 7->9,
		// 8->10, 9->2, 10->5, 11->8). If the team already has the selected feature, editMode is
		// set. Otherwise that feature's level goes into tmpValue for the percentage line.
		if (game.hasFeature(teams[viewedTeam].nameId, 1)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 1), marginX,
					cursorY + 26);
			if (option == 0)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 1), marginX, cursorY
					+ 26);
			if (option == 0)
				tmpValue = game.featureLevels[1];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 3)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 3), marginX,
					cursorY + 52);
			if (option == 1)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 3), marginX, cursorY
					+ 52);
			if (option == 1)
				tmpValue = game.featureLevels[3];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 11)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 11), marginX,
					cursorY + 78);
			if (option == 2)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 11), marginX, cursorY
					+ 78);
			if (option == 2)
				tmpValue = game.featureLevels[11];
		}
		drawTextWidth(g, -11, 1, formatText(1, 14, 21), marginX / 2, 162);
		if (game.hasFeature(teams[viewedTeam].nameId, 4)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 4), marginX, 188);
			if (option == 3)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 4), marginX, 188);
			if (option == 3)
				tmpValue = game.featureLevels[4];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 6)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 6), marginX, 214);
			if (option == 4)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 6), marginX, 214);
			if (option == 4)
				tmpValue = game.featureLevels[6];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 7)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 7), marginX, 240);
			if (option == 5)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 7), marginX, 240);
			if (option == 5)
				tmpValue = game.featureLevels[7];
		}
		drawTextWidth(g, -7, 1, formatText(1, 14, 22), 120 + (marginX / 2),
				cursorY);
		if (game.hasFeature(teams[viewedTeam].nameId, 0)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 0), 120 + marginX,
					cursorY + 26);
			if (option == 6)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 0), 120 + marginX,
					cursorY + 26);
			if (option == 6)
				tmpValue = game.featureLevels[0];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 9)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 9), 120 + marginX,
					cursorY + 52);
			if (option == 7)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 9), 120 + marginX,
					cursorY + 52);
			if (option == 7)
				tmpValue = game.featureLevels[9];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 10)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 10), 120 + marginX,
					cursorY + 78);
			if (option == 8)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 10), 120 + marginX,
					cursorY + 78);
			if (option == 8)
				tmpValue = game.featureLevels[10];
		}
		drawTextWidth(g, -10, 1, formatText(1, 14, 23), 120 + (marginX / 2), 162);
		if (game.hasFeature(teams[viewedTeam].nameId, 2)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 2), 120 + marginX, 188);
			if (option == 9)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 2), 120 + marginX, 188);
			if (option == 9)
				tmpValue = game.featureLevels[2];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 5)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 5), 120 + marginX, 214);
			if (option == 10)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 5), 120 + marginX, 214);
			if (option == 10)
				tmpValue = game.featureLevels[5];
		}
		if (game.hasFeature(teams[viewedTeam].nameId, 8)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 8), 120 + marginX, 240);
			if (option == 11)
				editMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 8), 120 + marginX, 240);
			if (option == 11)
				tmpValue = game.featureLevels[8];
		}
		if (userClub == viewedTeam && screenId != -12) {
			if (editMode) {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append(
						formatText(1, 14, 26)).append(
						formatText(1, 14, 27)).toString(), marginX / 2, 268);
			} else if ((tmpValue * game.levelFactor(option)) > 100) {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append("100% ").append(
						formatText(1, 14, 27)).toString(), marginX / 2, 268);
			} else {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append(
						(tmpValue * game.levelFactor(option))).append("% ").append(
						formatText(1, 14, 27)).toString(), marginX / 2, 268);
			}
		}
		// Cleared every frame so the next draw starts from the ownership checks again.
		editMode = false;
	}

	final int countInRange(int team, int count) {
		int result= 0;
		for (int i= 0; i < count; i++) {
			short value;
			if (teams[team].slotState(i) != 0) {
				// Both bounds are inclusive, and slots whose state is 0 are skipped whatever their
				// value.
				if ((value= teams[team].positionAt(i)) >= rangeStart &&
				// Special in valid range
						value <= rangeEnd) {
					result++;
				}
			}
		}
		return result;
	}

	final boolean hasOption(int option) {
		int i= 0;
		// Only the first three options of the selected team are checked.
		for (; i < 3; i++) {
			if (option == teams[viewedTeam].options[i]) {
				return true;
			}
		}
		return false;
	}

	final int drawTitle(Graphics g) {
		int subtitleY= 80;
		// This shift stays in cursorY after the method returns.
		if (screenId == 20)
			cursorY += 5;
		if (screenId == -11) {
			drawTextWidth(g, -7, 1,
					new StringBuffer().append("***").append(
							titleText.toUpperCase()).append("***").toString(),
					-10, cursorY - 3);
		} else {
			drawTextWidth(g, -3, 1,
					new StringBuffer().append("***").append(titleText).append(
							"***").toString(), -10, cursorY - 3);
		}
		// The subtitle starts at a fixed y of 80 except on screen 2, where it follows 22 px under
		// the title.
		if (screenId == 2) {
			subtitleY= cursorY + 22;
		}
		if (screenId == -11) {
			subtitleY = drawWrappedText(g, -7, subtitleText.toUpperCase(), 188, 12, subtitleY,
					22, 0, 1, false, 0, 0);
		} else {
			subtitleY = drawWrappedText(g, -3, subtitleText, 188, 12, subtitleY, 22, 0, 1,
					false, 0, 0);
		}
		return subtitleY;
	}

	final void drawDetails(Graphics g) {
		marginX = 6;
		cursorY -= 7;
		g.setColor(113);
		marginX += 6;

		// each value is drawn right after its label
		int valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 5),
				marginX, cursorY);
		// Fields of an unknown team are masked with "*****".
		if (game.isKnown(viewedTeam))
			textBuffer = game.teamText(viewedTeam, 11);
		else
			textBuffer = "*****";
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 7),
				marginX, cursorY);
		if (game.isKnown(viewedTeam)) {
			textBuffer = game.teamText(viewedTeam, 10);
			// Text 10 shorter than three characters falls back to text 0.
			if (textBuffer.length() < 3)
				textBuffer = game.teamText(viewedTeam, 0);
		} else {
			textBuffer = "*****";
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 4),
				marginX, cursorY);
		textBuffer = formatText(0, 21, 4);
		if (game.isKnown(viewedTeam)) {
			if (viewedTeam != userClub) {
				tmpValue = game.findPlayer((short) viewedTeam, (short) 0,
						(short) 0);
			}

			// A player name replaces the default text only when activeMode is non-zero and an
			// index is available. The viewer's own team uses game.captainId, others use
			// findPlayer's result, and a negative index keeps the default.
			if (game.activeMode != 0) {
				if (!(viewedTeam == userClub && game.captainId < 0)) {
					if (!(viewedTeam != userClub && tmpValue <= -1)) {
						if (viewedTeam == userClub) {
							textBuffer = fitPlayerName(1,
									viewedTeam, game.captainId, 120, false);
						} else {
							textBuffer = fitPlayerName(1,
									viewedTeam, tmpValue, 120, false);
						}
					}
				}
			}
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 26;
		g.setColor(113);
		g.fillRect(marginX, cursorY - 3, 240 - (marginX * 2), 106);
		valueX = marginX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 10),
				marginX, cursorY);
		if (game.isKnown(viewedTeam)) {
			textBuffer = new StringBuffer().append(currencySymbol())
					.append("").append(
							game.formatShortMoney(teams[viewedTeam].budget, 0))
					.append(formatText(0, 22, 4)).toString();
			drawTextWidth(g, -4, 0, textBuffer, valueX, cursorY);
		} else {
			drawTextWidth(g, -4, 0, "*****", valueX, cursorY);
		}
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 6),
				marginX, cursorY);
		textBuffer = game.teamText(viewedTeam, 6);
		drawTextWidth(g, -4, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 11),
				marginX, cursorY);
		textBuffer = addThousandsSeparator(new StringBuffer()
				.append("")
				.append(game.teamText(viewedTeam, 7))
				.toString());
		drawTextWidth(g, -4, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 16),
				marginX, cursorY);
		textBuffer = game.lookupText(1, 17, teams[viewedTeam].category);
		drawTextWidth(g, -4, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 12),
				marginX, cursorY);
		if (game.isKnown(viewedTeam)) {
			textBuffer = game.teamText(viewedTeam, 9);
		} else {
			textBuffer = "*****";
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 26;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 13),
				marginX, cursorY);
		textBuffer = fitPlayerName(0, viewedTeam, game
				.topPlayer(viewedTeam), 80, false);
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 14),
				marginX, cursorY);
		textBuffer = new StringBuffer().append("").append(
				teams[viewedTeam].memberCount()).toString();
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
		cursorY += 20;
		valueX = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 15),
				marginX, cursorY);
		textBuffer = game.teamText(game.rivalOf(viewedTeam), 0);
		drawTextWidth(g, -3, 0, textBuffer, valueX, cursorY);
	}

	final char currencySymbol() {
		// The same character prefixes every amount drawn on these screens.
		return 163;
	}


    /**
     * Each row is a label plus a value 5 px to its right. Rows step 17 px down, and a white rule
     * separates the groups. Values that carry a currency symbol come from game.formatShortMoney with
     * the same argument 1.
     */
    final void drawFinances(Graphics g) {
        marginX = 6;
        cursorY -= 7;
        g.setColor(113);
        marginX += 6;
        int x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 0), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].valueFor(game.slotOf(viewedTeam), viewedTeam), 1)).append(
                formatText(1, 19, 5)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 1), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(1), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 2), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(2), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 3), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(3), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -8, 1, formatText(1, 21, 4), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].financeTotal(2), 1)).toString();
        drawTextWidth(g, -8, 0, textBuffer, x, cursorY);
        cursorY += 17;
        g.setColor(255, 255, 255);
        g.drawLine(marginX, cursorY, 240 - marginX, cursorY);
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 5), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append(
                game.formatShortMoney(teams[viewedTeam].pointsFor(viewedTeam), 1)).append(
                formatText(1, 19, 5)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 6), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(4), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 7), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(5), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 8), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].stat(6), 1)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -7, 1, formatText(1, 21, 9), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].financeTotal(5), 1)).toString();
        drawTextWidth(g, -7, 0, textBuffer, x, cursorY);
        cursorY += 17;
        g.setColor(255, 255, 255);
        g.drawLine(marginX, cursorY, 240 - marginX, cursorY);
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 10), marginX, cursorY);
        // Style is chosen by sign: a negative delta uses -7, zero uses -4 and a positive delta
        // uses -8.
        int fontStyle = (teams[viewedTeam].formDelta() < 0) ? -7 : ((teams[viewedTeam].formDelta() == 0) ? -4 : -8);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].formDelta(), 1)).toString();
        // The real value is shown only for the side that equals userClub. Any other side gets
        // asterisks.
        if (userClub == viewedTeam) {
            drawTextWidth(g, fontStyle, 0, textBuffer, x, cursorY);
        } else {
            drawTextWidth(g, -3, 0, "******", x, cursorY);
        }
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 12), marginX, cursorY);
        boolean zero = teams[viewedTeam].funds[0] == 0;
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].funds[0], 1)).toString();
        if (userClub == viewedTeam) {
            drawTextWidth(g, zero ? -3 : -8, 0, textBuffer, x, cursorY);
        } else {
            drawTextWidth(g, -3, 0, "******", x, cursorY);
        }
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 3, 2), marginX, cursorY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatShortMoney(
                teams[viewedTeam].goalCount(), 1)).append(formatText(1, 19, 5)).toString();
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 17;
        x = marginX + 5 + drawTextWidth(g, -3, 1, formatText(1, 21, 11), marginX, cursorY);
        // The sign is written separately and formatShortMoney receives the magnitude, so negative leads
        // read as symbol, minus, then digits.
        int lead = teams[viewedTeam].valueFor(game.slotOf(viewedTeam), viewedTeam)
                - teams[viewedTeam].pointsFor(viewedTeam);
        boolean neg = false;
        if (lead < 0) {
            lead = -lead;
            neg = true;
            textBuffer = new StringBuffer().append(currencySymbol()).append("-").append(
                    game.formatShortMoney(lead, 1)).toString();
        } else {
            textBuffer = new StringBuffer().append(currencySymbol()).append(
                    game.formatShortMoney(lead, 1)).toString();
        }
        fontStyle = neg ? -7 : (lead == 0 ? -3 : -8);
        drawTextWidth(g, fontStyle, 0, textBuffer, x, cursorY);
    }

    final void drawCoachPage(Graphics g) {
        marginX = 6;
        cursorY -= 7;
        g.setColor(113);
        // The background band starts 64 px below the panel top and is three font lines tall, with
        // 3 px spacing per line.
        g.fillRect(marginX, cursorY + 64, 240 - marginX * 2, (mainFont.lineHeight + 3) * 3);
        cursorY += 6;
        int x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 6), marginX, cursorY);
        textBuffer = game.statText(teams[viewedTeam].nameId, 0, viewedTeam);
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 18;
        int y = cursorY;
        x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 8), marginX, y);
        textBuffer = game.statText(teams[viewedTeam].nameId, 2, viewedTeam);
        x += 5 + drawTextWidth(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, y);
        x += 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 20), x, y);
        textBuffer = new StringBuffer().append(countMarks(teams[viewedTeam].nameId)).append("/12").toString();
        drawTextWidth(g, -3, 0, textBuffer, x, y);
        cursorY += 18;
        x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 9), marginX, cursorY);
        textBuffer = game.statText(teams[viewedTeam].nameId, 3, viewedTeam);
        x += 5 + drawTextWidth(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, cursorY);
        x += 3 + drawTextWidth(g, -6, 1, formatText(1, 14, 10), x, cursorY);
        textBuffer = game.statText(teams[viewedTeam].nameId, 4, viewedTeam);
        drawTextWidth(g, -6, 0, textBuffer, x, cursorY);
        cursorY += 22;
        cursorY = drawPercentRows(g, cursorY);
        cursorY += 18;
        x = marginX + 3 + drawTextWidth(g, -4, 1, formatText(1, 14, 19), marginX, cursorY);
        textBuffer = game.statText(teams[game.rivalOf(viewedTeam)].nameId, 0, game.rivalOf(
                viewedTeam));
        drawTextWidth(g, -4, 0, textBuffer, x, cursorY);
        cursorY += 22;
        x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 11), marginX, cursorY);
        if (viewedTeam == userClub) {
            tmpValue = teams[viewedTeam].cooldown;
            // Cooldown is shown in thirds: the whole part goes through lookupText and a remainder
            // of 1 or 2 appends one of two suffix texts. Example: 7 gives 7/3 = 2 with remainder
            // 1, so suffix 10 is used.
            if (tmpValue % 3 == 0) {
                textBuffer = game.lookupText(2, 2, tmpValue / 3);
            } else {
                textBuffer = game.lookupText(2, 2, tmpValue / 3);
                if (tmpValue % 3 == 1) {
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(0, 3, 10)).toString();
                } else if (tmpValue % 3 == 2) {
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(0, 3, 11)).toString();
                }
            }
        } else {
            textBuffer = game.statText(teams[viewedTeam].nameId, 5, viewedTeam);
        }
        x += 5 + drawTextWidth(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, cursorY);
        if (viewedTeam == userClub) {
            tmpValue = teams[viewedTeam].morale;
            textBuffer = game.lookupText(2, 7, tmpValue);
        } else {
            textBuffer = game.statText(teams[viewedTeam].nameId, 6, viewedTeam);
        }
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 18;
        x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 13), marginX, cursorY);
        if (game.isKnown(viewedTeam)) {
            textBuffer = fitPlayerName(0, viewedTeam, game.scoreOf(viewedTeam), 80, false);
        } else {
            textBuffer = "*****";
        }
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 18;
        x = marginX + 3 + drawTextWidth(g, -3, 1, formatText(1, 14, 14), marginX, cursorY);
        if (game.isKnown(viewedTeam)) {
            textBuffer = game.statText(teams[viewedTeam].nameId, 8, viewedTeam);
        } else {
            textBuffer = "*****";
        }
        drawTextWidth(g, -3, 0, textBuffer, x, cursorY);
        cursorY += 26;
        marginX = 6;
        drawTable(g, 24, 45, 14, 8);
    }

    /**
     * Four percentages are drawn in two rows 14 px apart. Values below 50 use style -7 and the
     * rest use -16715776. Returns the y of the second row so the caller can continue below it.
     */
    final int drawPercentRows(Graphics g, int y) {
        int x = marginX + 3 + drawTextWidth(g, -4, 1, formatText(1, 14, 15), marginX, y);
        tmpValue = game.percentOf(teams[viewedTeam].tackleRate(), false);
        if (tmpValue < 50) {
            x += 5 + drawTextWidth(g, -7, 0, new StringBuffer().append(tmpValue).append("%,").toString(), x, y);
        } else {
            x += 5 + drawTextWidth(g, -16715776, 0, new StringBuffer().append(tmpValue).append("%,").toString(), x, y);
        }
        x += 3 + drawTextWidth(g, -4, 1, formatText(1, 14, 16), x, y);
        tmpValue = game.percentOf(teams[viewedTeam].shotAccuracy(), false);
        if (tmpValue < 50) {
            drawTextWidth(g, -7, 0, new StringBuffer().append(tmpValue).append("%").toString(), x, y);
        } else {
            drawTextWidth(g, -16715776, 0, new StringBuffer().append(tmpValue).append("%").toString(), x, y);
        }
        y += 14;
        x = marginX + 3 + drawTextWidth(g, -4, 1, formatText(1, 14, 17), marginX, y);
        tmpValue = game.percentOf(teams[viewedTeam].possession(), false);
        if (tmpValue < 50) {
            x += 5 + drawTextWidth(g, -7, 0, new StringBuffer().append(tmpValue).append("%,").toString(), x, y);
        } else {
            x += 5 + drawTextWidth(g, -16715776, 0, new StringBuffer().append(tmpValue).append("%,").toString(), x, y);
        }
        x += 3 + drawTextWidth(g, -4, 1, formatText(1, 14, 18), x, y);
        tmpValue = game.percentOf(teams[viewedTeam].crossRate(), false);
        if (tmpValue < 50) {
            drawTextWidth(g, -7, 0, new StringBuffer().append(tmpValue).append("%").toString(), x, y);
        } else {
            drawTextWidth(g, -16715776, 0, new StringBuffer().append(tmpValue).append("%").toString(), x, y);
        }
        return y;
    }

    /**
     * tmpValue is reused as the column counter here. Only the first colCount-2 columns get text,
     * and the separator line is skipped before column colCount-2. With colCount 8 the text sits 6
     * px in from the column edge.
     */
    final void drawTable(Graphics g, int rowHeight, int textLines, int textGroup, int colCount) {
        String value = "";
        int bonus = 0;
        short slotValue = -1;
        int targetTeam;
        // A team id of 999 has no row of its own, so the row is taken from roundNumber - 1
        // instead.
        if ((targetTeam = teams[viewedTeam].nameId) == 999) {
            targetTeam = game.roundNumber - 1;
        }
        if (screenId != 14) {
            slotValue = teams[viewedTeam].positionAt(activeSlot);
        }
        g.setColor(6712754);
        g.drawRect(marginX + 1, cursorY - 1, 240 - marginX * 2 - 2, rowHeight + 1);
        g.setColor(-12895429);
        g.fillRect(marginX, cursorY, 240 - marginX * 2, rowHeight);
        g.setColor(6712754);
        cursorY--;
        tmpValue = 0;
        while (tmpValue < colCount) {
            if (tmpValue != colCount - 2) {
                g.setColor(6712754);
                g.drawLine(marginX, cursorY, marginX, cursorY + textLines);
            }
            if (tmpValue < colCount - 2) {
                // In column 1 the label index moves by 7 when the slot player is 0 and by 8 when
                // it is 1 to 3, so one column can show one of three labels.
                if (slotValue == 0 && tmpValue == 1) {
                    bonus = 7;
                } else if (tmpValue == 1) {
                    if (slotValue >= 1 && slotValue < 4) {
                        bonus = 8;
                    }
                }
                int fontStyle = -4;
                if (screenId != 14) {
                    if (tmpValue == 4) {
                        fontStyle = -6;
                    } else if (tmpValue == 5) {
                        fontStyle = -7;
                    }
                }
                drawTextWidth(g, fontStyle, 0, formatText(1, textGroup, tmpValue + bonus),
                        marginX + (11 - colCount) * 2, cursorY + (11 - colCount) * 2);
                bonus = 0;
                // Values are drawn one row below their label, and cursorY is restored afterwards so
                // every column's label starts on the same line.
                cursorY += rowHeight;
                if (screenId == 14) {
                    if (tmpValue == 0) {
                        value = new StringBuffer().append("").append(game.scoreTable[targetTeam][0]
                                + game.scoreTable[targetTeam][1] + game.scoreTable[targetTeam][2]).toString();
                    } else if (tmpValue == 5) {
                        if (game.scoreTable[targetTeam][0] == 0) {
                            value = "0%";
                        } else if (game.scoreTable[targetTeam][0] == game.scoreTable[targetTeam][0]
                                + game.scoreTable[targetTeam][1]
                                + game.scoreTable[targetTeam][2]) {
                            value = "100%";
                        } else {
                            // Integer percentage with three entries per row. Example: counts 1, 1
                            // and 1 give a total of 3, a scale of 1000000/3 = 333333, and then
                            // 333333*1/10000 = 33, so "33%". Results are truncated, never rounded
                            // up. The 0 and 100 cases above skip the division.
                            int scale = 1000000 / (game.scoreTable[targetTeam][0]
                                    + game.scoreTable[targetTeam][1] + game.scoreTable[targetTeam][2]);
                            value = new StringBuffer().append(
                                    scale * game.scoreTable[targetTeam][0] / 10000).append("%").toString();
                        }
                    } else {
                        value = new StringBuffer().append("").append(game.scoreTable[targetTeam][tmpValue - 1]).toString();
                    }
                    drawTextWidth(g, -3, 0, value, marginX + (11 - colCount) * 2, cursorY + (11 - colCount) * 2);
                    // Column width comes from dividing the 240 px screen. With colCount 8 it is
                    // 240/7 = 34 px on screen 14 and 240/6 = 40 px elsewhere, because that screen
                    // has one more value column.
                    marginX += 240 / (colCount - 1);
                } else {
                    int valueStyle = -3;
                    if (game.isLocked(viewedTeam)) {
                        value = "***";
                    } else if (tmpValue == 0) {
                        value = new StringBuffer().append("").append(game.playerStat(
                                teams[viewedTeam].playerAt(activeSlot), 16)).toString();
                    } else if (tmpValue == 1) {
                        value = new StringBuffer().append("").append(game.playerStat(
                                teams[viewedTeam].playerAt(activeSlot), 20)).toString();
                    } else if (tmpValue == 2) {
                        value = new StringBuffer().append("").append(game.playerStat(
                                teams[viewedTeam].playerAt(activeSlot), 21)).toString();
                    } else if (tmpValue != 3 && tmpValue != 4 && tmpValue != 5 || game.isKnown(viewedTeam)) {
                        if (tmpValue == 3) {
                            value = new StringBuffer().append("").append(game.playerStat(
                                    teams[viewedTeam].playerAt(activeSlot), 17)).toString();
                        } else if (tmpValue == 4) {
                            valueStyle = -6;
                            value = new StringBuffer().append("").append(game.playerStat(
                                    teams[viewedTeam].playerAt(activeSlot), 19)).toString();
                        } else if (tmpValue == 5) {
                            valueStyle = -7;
                            value = new StringBuffer().append("").append(game.playerStat(
                                    teams[viewedTeam].playerAt(activeSlot), 18)).toString();
                        } else if (tmpValue == 6) {
                            if (!game.isKnown(viewedTeam)) {
                                value = new StringBuffer().append("").append(formatAverageRating(viewedTeam,
                                        activeSlot)).toString();
                            } else {
                                value = new StringBuffer().append("").append(formatRating(viewedTeam,
                                        activeSlot)).toString();
                            }
                        } else if (tmpValue == 7) {
                            value = new StringBuffer().append("").append(formatAverageRating(viewedTeam,
                                    activeSlot)).toString();
                        }
                    } else {
                        value = "***";
                    }
                    drawTextWidth(g, valueStyle, 0, value, marginX + (11 - colCount) * 2, cursorY + (11 - colCount) * 2);
                    marginX += 240 / (colCount - 2);
                }
                cursorY -= rowHeight;
            } else if (screenId == 14) {
                marginX = 234;
            } else {
                marginX = 240;
            }
            tmpValue++;
        }
    }

    /**
     * Moves focusIndex between three bands. Above 10 it searches from focusIndex-7, below 6 it
     * searches from 11, and from 6 to 10 it searches from focusIndex+7. focusIndex is left
     * unchanged when the search returns -1.
     */
    final void adjustCursor() {
        if (focusIndex > 10) {
            if (battle.findPlayerByState(0, focusIndex - 7, false, true, true) != -1) {
                focusIndex = battle.findPlayerByState(0, focusIndex - 7, false, true, true);
                return;
            }
        } else if (focusIndex < 6) {
            if (battle.findPlayerByState(0, 11, false, false, false) != -1) {
                focusIndex = battle.findPlayerByState(0, 11, false, false, false);
                return;
            }
        } else if (battle.findPlayerByState(0, focusIndex + 7, false, true, false) != -1) {
            focusIndex = battle.findPlayerByState(0, focusIndex + 7, false, true, false);
        }
    }

    /**
     * Swaps two line-up entries of the user's side. The same call with the same pair undoes
     * itself, because fields 5 and 8 are exchanged and nothing else is moved. A manual swap
     * (automatic false) also writes the swap text to the match log, while an automatic swap, as
     * used by undoMoves, writes no text.
     */
    final void swapCells(int firstSlot, int secondSlot, boolean record, boolean automatic) {
        // A manual swap is refused when delayCounter is 66, the entry in firstSlot is not the
        // current player, and two or more players of the user side are already unavailable. In that
        // case screenId switches to 99, headerDrawn is cleared and nothing is swapped.
        if (!automatic && battle.delayCounter == 66
                && battle.playerIds[battle.userSide][firstSlot]
                != battle.playerIds[battle.userSide][battle.currentPlayer]
                && game.matchEngine.getSubsCount(battle.userSide) >= 2) {
            screenId = 99;
            headerDrawn = false;
            repaint();
            return;
        }
        byte tmp = battle.playerState[battle.userSide][firstSlot][5];
        battle.playerState[battle.userSide][firstSlot][5] = battle.playerState[battle.userSide][secondSlot][5];
        battle.playerState[battle.userSide][secondSlot][5] = tmp;
        tmp = battle.playerState[battle.userSide][firstSlot][8];
        battle.playerState[battle.userSide][firstSlot][8] = battle.playerState[battle.userSide][secondSlot][8];
        battle.playerState[battle.userSide][secondSlot][8] = tmp;
        // A manual swap of the current player during a pending substitution resets delayCounter to
        // 0 and sets that player's state to 2. The automatic branch below sets them back to 0 and
        // 66, so an undo returns this pair to how it was.
        if (!automatic && battle.substitutionPending && battle.delayCounter == 66
                && battle.playerIds[battle.userSide][firstSlot]
                == battle.playerIds[battle.userSide][battle.currentPlayer]) {
            battle.delayCounter = 0;
            battle.playerState[battle.currentTeam][battle.currentPlayer][1] = 2;
        } else if (automatic && battle.substitutionPending && battle.delayCounter == 0
                && battle.playerIds[battle.userSide][firstSlot]
                == battle.playerIds[battle.userSide][battle.currentPlayer]) {
            battle.playerState[battle.currentTeam][battle.currentPlayer][1] = 0;
            battle.delayCounter = 66;
        }
        // The state codes differ by mode: a manual swap leaves firstSlot=3 and secondSlot=0, while
        // an automatic one leaves firstSlot=0 and secondSlot=-1.
        if (automatic) {
            battle.playerState[battle.userSide][firstSlot][1] = 0;
            battle.playerState[battle.userSide][secondSlot][1] = -1;
        } else {
            battle.playerState[battle.userSide][firstSlot][1] = 3;
            battle.playerState[battle.userSide][secondSlot][1] = 0;
            battle.currentLine = new StringBuffer().append(
                    game.playerName(battle.playerIds[battle.userSide][firstSlot])).append(
                    formatText(0, 14, 3)).append(
                    game.playerName(battle.playerIds[battle.userSide][secondSlot])).append(".").toString();
            // entries after the first are joined with commas behind a leading "|"
            if (battle.pendingText.compareTo("") == 0) {
                battle.pendingText = battle.currentLine;
            } else if (battle.pendingText.substring(0, 1).compareTo("|") == 0) {
                battle.pendingText = new StringBuffer().append(battle.pendingText).append(",").append(
                        battle.currentLine).toString();
            } else {
                battle.pendingText = new StringBuffer().append("|").append(battle.pendingText).append(",").append(
                        battle.currentLine).toString();
            }
        }
        // The pair is stored at index count-1, using the unavailable count taken after the swap.
        // playerStats has three rows, so that count must be between 1 and 3 here or the store is
        // out of bounds.
        if (record) {
            int count = battle.getSubsCount(battle.userSide);
            playerStats[count - 1][0] = (short) firstSlot;
            playerStats[count - 1][1] = (short) secondSlot;
        }
    }

    /**
     * Replays each recorded pair from the highest index down to changesMade+1 as an automatic
     * swap, so the latest swap is reversed first. Afterwards the log text is cleared and every
     * record is reset to -1.
     */
    final void undoMoves() {
        int count;
        // replay the recorded swaps in reverse order
        for (int i = count = game.matchEngine.getSubsCount(battle.userSide) - changesMade + changesMade; i > changesMade; i--) {
            swapCells(playerStats[i - 1][0], playerStats[i - 1][1], false, true);
        }
        battle.pendingText = "";
        battle.currentLine = "";
        clearMoves();
    }

    /**
     * -1 in both fields marks a record row as empty.
     */
    final void clearMoves() {
        for (int i = 0; i < 3; i++) {
            playerStats[i][1] = -1;
            playerStats[i][0] = -1;
        }
    }

    /**
     * Sets the user's fixture of the day up for the live match (the engine loads both squads and
     * waits for the kick-off) and puts the screen-50 match view at its start: the pitch page,
     * not running, no tactics request, the pitch to be drawn, the first line-up page, no swaps.
     */
    final void prepareBattle() {
        int[] fixture = game.userFixture();
        if (fixture != null) {
            game.playFixture(fixture[0], fixture[1], fixture[2], true);
        }
        column = 0;
        matchRunning = false;
        tacticsOpen = false;
        imageDrawn = false;
        holdTicks = 0;
        clearMoves();
    }

    /**
     * Soft keys of the match view (screen 50) while neither quiet mode nor a tactics request
     * holds (the same labels paint sets after it): before the kick-off "kick off"; while the match
     * runs the match menu on the right and tactics on the left (not in a shoot-out); after the
     * match the line-ups, then, on the line-ups page, the results.
     */
    final void updateSoftKeys(Graphics graphics) {
        if (!matchRunning) {
            leftKeyLabel = "";
            rightKeyLabel = formatText(0, 9, 0);
        } else if (battle.updateDone == 1) {
            leftKeyLabel = "";
            if (column == 3) {
                rightKeyLabel = formatText(0, 18, 6);
            } else {
                rightKeyLabel = formatText(1, 20, 10);
            }
        } else {
            rightKeyLabel = formatText(0, 14, 0);
            if (!battle.penaltyMode) {
                leftKeyLabel = formatText(0, 21, 6);
            } else {
                leftKeyLabel = "";
            }
        }
    }

    /**
     * Examples: 1 to 6 stay as days with text 6. 7 to 35 are divided by 7 with text 7, so 20 gives
     * 2. 36 and above are divided by 30 with text 8, so 45 gives 1. Zero or negative input is
     * printed unchanged with text 6.
     */
    final String formatDuration(int days) {
        int unit = 0;
        if (days == 1) {
            days = 1;
        } else if (days > 1 && days < 7) {
            unit = 0;
        } else if (days >= 7 && days < 36) {
            days /= 7;
            unit = 1;
        } else if (days >= 36) {
            days /= 30;
            unit = 2;
        }
        return new StringBuffer().append(days).append(" ").append(formatText(1, 15, 6 + unit)).toString();
    }


    /**
     * Draws the card for the player at activeSlot of the selected team; while that team is hidden,
     * the values show as "***" instead.
     */
    final void drawCardPanel(Graphics graphics) {
        short playerId = this.teams[this.viewedTeam].playerAt(this.activeSlot);
        this.marginX = 6;
        // This is relative: the panel starts 6 pixels above wherever the previous drawing left
        // cursorY.
        this.cursorY -= 6;
        int index = 0;
        graphics.setColor(113);
        int lineHeight = this.mainFont.lineHeight + 3;
        // Box width is 240 minus both margins, so 228 pixels at marginX 6.
        graphics.fillRect(this.marginX, 240, 240 - (this.marginX * 2), lineHeight * 3);
        graphics.setColor(6712754);
        graphics.drawRect(this.marginX, 240, 240 - (this.marginX * 2), lineHeight * 3);
        if (this.game.isHidden(viewedTeam)) {
            drawWrappedText(graphics, -4, formatText(1, 19, 10), 240 - (this.marginX * 4), -10, 240, lineHeight, 0, 0, false, 0, 0);
        } else {
            // Attribute 15 maps to a percentage in 5-point steps: 15 gives 100%, 10 gives 75%, 0
            // gives 25%.
            drawTextWidth(graphics, -4, 0, new StringBuffer().append(formatText(1, 19, 3)).append(" ").append(100 - ((15 - this.game.playerStat(playerId, 15)) * 5)).append("% ").append(formatText(1, 19, 4)).toString(), -10, 242);
            // Only the first matching status is shown; the order of these checks sets which
            // message wins.
            if (this.game.statusIndex(playerId) != -1) {
                drawWrappedText(graphics, -4, new StringBuffer().append(formatText(1, 15, 4)).append(" ").append(this.game.lookupText(8, this.game.statusTable[this.game.statusIndex(playerId)][1], 0)).append(". ").append(formatText(1, 15, 5)).append(" ").append(formatDuration(this.game.statusTable[this.game.statusIndex(playerId)][2])).append(".").toString(), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.statusLength(playerId) != -1) {
                drawWrappedText(graphics, -4, new StringBuffer().append(formatText(1, 15, 13)).append(". ").append(formatText(1, 15, 5)).append(" ").append(this.game.statusLength(playerId)).append(" ").append(formatText(1, 15, 14)).append(".").toString(), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.describeAttribute(playerId, 37, viewedTeam, 0) == 1 && this.game.mode == 1) {
                drawWrappedText(graphics, -4, formatText(1, 18, 10), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.describeAttribute(playerId, 37, viewedTeam, 1) == 1 && this.game.mode == 1) {
                drawWrappedText(graphics, -4, formatText(1, 18, 11), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.describeAttribute(playerId, 35, viewedTeam, 4) == 1 || this.game.describeAttribute(playerId, 35, viewedTeam, 2) == 1) {
                this.textBuffer = "";
                int[] clubIds = null;
                if (this.game.describeAttribute(playerId, 35, viewedTeam, 2) == 1) {
                    clubIds = this.game.secondaryIds(playerId);
                } else {
                    clubIds = this.game.primaryIds(playerId);
                }
                int i = 0;
                // Joins up to three names, putting " & " before the third and ", " before the
                // second, so three ids read "A, B & C"; negative ids are skipped.
                while (i < 3) {
                    if (clubIds[i] >= 0) {
                        if (i == 2) {
                            this.textBuffer = new StringBuffer().append(this.textBuffer).append(" & ").toString();
                        } else if (i > 0) {
                            this.textBuffer = new StringBuffer().append(this.textBuffer).append(", ").toString();
                        }
                        this.textBuffer = new StringBuffer().append(this.textBuffer).append(this.game.teamText(clubIds[i], 0)).toString();
                    }
                    i++;
                }
                if (this.game.describeAttribute(playerId, 35, viewedTeam, 2) == 1) {
                    this.textBuffer = new StringBuffer().append(formatText(1, 15, 11)).append(" ").append(this.textBuffer).append(".").toString();
                } else {
                    this.textBuffer = new StringBuffer().append(formatText(1, 15, 10)).append(" ").append(this.textBuffer).append(".").toString();
                }
                // The linked value is added only when exactly one id is listed, a link exists, and
                // the stored value lies in 0..999.
                if (clubIds[1] < 0 && this.game.linkIndex(playerId, clubIds[0]) > -1) {
                    if (this.game.links[this.game.linkIndex(playerId, clubIds[0])][4] > -1 && this.game.links[this.game.linkIndex(playerId, clubIds[0])][4] < 1000) {
                        this.textBuffer = new StringBuffer().append(this.textBuffer).append(" ").append(formatText(1, 15, 15)).append(" ").append(this.game.formatValue(this.game.links[this.game.linkIndex(playerId, clubIds[0])][4])).toString();
                    }
                }
                drawWrappedText(graphics, -4, this.textBuffer, 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.describeAttribute(playerId, 35, viewedTeam, 5) == 1) {
                int monthIndex = this.game.relatedIndex(playerId);
                if (this.game.describeAttribute(playerId, 35, viewedTeam, 3) == 1) {
                    this.textBuffer = formatText(1, 15, 12);
                } else {
                    this.textBuffer = formatText(1, 15, 9);
                }
                if (monthIndex != -1) {
                    drawWrappedText(graphics, -4, new StringBuffer().append(this.textBuffer).append(" ").append(this.game.lookupText(0, 12, monthIndex)).toString(), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
                } else {
                    drawWrappedText(graphics, -4, new StringBuffer().append(this.textBuffer).append(".").toString(), 240 - (this.marginX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
                }
            } else if (this.game.isTransferListed(playerId)) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 9), -10, 320 + lineHeight - 80);
            } else if (this.game.describeAttribute(playerId, 35, viewedTeam, 6) == 1) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 12), -10, 320 + lineHeight - 80);
            } else if (hasOption(playerId)) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 11), -10, 320 + lineHeight - 80);
            }
        }
        // marginX is moved to 48 only to place the bars and is set back to 6 straight after,
        // because the rows below measure from it.
        this.marginX = 48;
        drawComparisonBars(graphics, 240 - this.marginX, this.cursorY + 4, "0", "5", "10");
        this.marginX = 6;
        int left = this.marginX + 1 + drawTextWidth(graphics, -3, 1, formatText(1, 19, 0), this.marginX, this.cursorY);
        if (this.game.isHidden(viewedTeam)) {
            left += 2 + drawTextWidth(graphics, -3, 0, "***,", left, this.cursorY);
        } else {
            this.textBuffer = this.game.formatMoney(this.game.describeAttribute(playerId, 32, viewedTeam, -1), false);
            left += 2 + drawTextWidth(graphics, -3, 0, new StringBuffer().append(this.textBuffer).append(",").toString(), left, this.cursorY);
        }
        left += 1 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 2), left, this.cursorY);
        if (this.game.isHidden(viewedTeam)) {
            drawTextWidth(graphics, -3, 0, "***,", left, this.cursorY);
        } else {
            this.tmpValue = this.game.percentOf(this.game.playerStat(playerId, 14), true);
            // Below 50% the value uses style -7, and from 50% up it uses style -8.
            if (this.tmpValue < 50) {
                drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.tmpValue).append("%").toString(), left, this.cursorY);
            } else {
                drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.tmpValue).append("%").toString(), left, this.cursorY);
            }
        }
        this.cursorY += 18;
        // (19,14,7), not (1,14,7): this is the foot, and (1,14,7) heads screen 70's first strengths.
        left = this.marginX + 3 + drawTextWidth(graphics, -3, 1, formatText(19, 14, 7), this.marginX, this.cursorY);
        // The field is stored as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        drawTextWidth(graphics, -3, 0, this.game.lookupText(2, 6, Integer.parseInt(this.game.formatAttribute(playerId, 9))), left, this.cursorY);
        this.cursorY += 18;
        left = this.marginX + 3 + drawTextWidth(graphics, -3, 1, formatText(1, 14, 17), this.marginX, this.cursorY);
        if (this.game.isHidden(viewedTeam)) {
            left += 5 + drawTextWidth(graphics, -3, 0, "***,", left, this.cursorY);
        } else {
            this.tmpValue = this.game.percentOf(this.game.playerStat(playerId, 13), true);
            if (this.tmpValue < 50) {
                left += 5 + drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.tmpValue).append("%,").toString(), left, this.cursorY);
            } else {
                left += 5 + drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.tmpValue).append("%,").toString(), left, this.cursorY);
            }
        }
        left += 3 + drawTextWidth(graphics, -3, 1, formatText(1, 14, 16), left, this.cursorY);
        if (this.game.isHidden(viewedTeam)) {
            drawTextWidth(graphics, -3, 0, "***,", left, this.cursorY);
        } else {
            this.tmpValue = this.game.percentOf(this.game.playerStat(playerId, 12), true);
            if (this.tmpValue < 50) {
                drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.tmpValue).append("%").toString(), left, this.cursorY);
            } else {
                drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.tmpValue).append("%").toString(), left, this.cursorY);
            }
        }
        this.cursorY += 17;
        graphics.setColor(6712754);
        this.marginX = 6;
        left = this.marginX + 3 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 3), this.marginX, this.cursorY);
        this.textBuffer = describePositions(viewedTeam, this.activeSlot, true);
        int middle = left + (5 + drawTextWidth(graphics, -3, 0, this.textBuffer, left, this.cursorY));
        int right = middle + (3 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 1), middle, this.cursorY));
        this.textBuffer = new StringBuffer().append(currencySymbol()).append(this.game.formatShortMoney(this.game.describeAttribute(playerId, 31, viewedTeam, -1), 1)).toString();
        drawTextWidth(graphics, -3, 0, this.textBuffer, right, this.cursorY);
        this.cursorY += 17;
        right = 3 + this.marginX + drawTextWidth(graphics, -3, 1, formatText(1, 14, 24), this.marginX, this.cursorY);
        this.textBuffer = this.game.lookupText(2, 5, Integer.parseInt(this.game.formatAttribute(playerId, 6)));
        drawTextWidth(graphics, -3, 0, this.textBuffer, right, this.cursorY);
        // rowCount is 3 only while drawScreen runs and is reset to 0 before drawTable.
        this.rowCount = 3;
        this.cursorY += 17;
        graphics.setColor(6712754);
        graphics.drawLine(0, this.cursorY, 240, this.cursorY);
        this.cursorY++;
        drawScreen(graphics, -1, 2, false);
        this.rowCount = 0;
        this.marginX = 0;
        drawTable(graphics, 17, 35, 18, 10);
    }

    final void drawMenuScreen(Graphics graphics) {
        int labelWidth = 0;
        if (this.column == 0) {
            pitchImage.getWidth();
            // The 240x170 off-screen buffer and its Graphics are created once and kept; playback
            // draws into this buffer, not onto the screen.
            if (backgroundImage == null) {
                backgroundImage = Image.createImage(240, 170);
            }
            if (bufferGraphics == null) {
                bufferGraphics = backgroundImage.getGraphics();
                // Offsets the backdrop by the header height minus 128, since the buffer itself is
                // drawn at y 128.
                bufferGraphics.drawImage(backdropImage, 0, (-128) + headerImage.getHeight(), 0);
                battle.playback.targetGraphics = bufferGraphics;
            }
            graphics.drawImage(backgroundImage, 0, 128, 0);
            if (!matchRunning) {
                // Renders the playback only on the first paint after imageDrawn is cleared; the
                // repaint then shows the result.
                if (!imageDrawn) {
                    imageDrawn = true;
                    battle.playback.render();
                    repaint();
                }
            }
        }
        // Column 3 keeps its own cursorY, so the header and the reset to 47 are skipped for it.
        if (this.column != 3) {
            cursorY = 53;
            if (battle.firstHalf) {
                textBuffer = new StringBuffer().append(formatText(1, 13, 2)).append(" ").append(battle.clock).append(formatText(1, 12, 5)).toString();
                drawTextWidth(graphics, -1, 0, textBuffer, marginX / 2, cursorY - 22);
            } else {
                // The clock is shown only below 130 and outside penalties; otherwise a fixed text
                // takes its place.
                if (battle.clock < 130 && !battle.penaltyMode) {
                    textBuffer = new StringBuffer().append("").append(battle.clock).append(formatText(1, 12, 5)).toString();
                    // marginX becomes the end of the drawn text, so the score line that follows
                    // continues on the same row.
                    marginX = marginX / 2 + drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(1, 12, 9)).append(" ").append(textBuffer).toString(), marginX / 2, cursorY - 22);
                } else {
                    marginX = marginX / 2 + drawTextWidth(graphics, -1, 0, formatText(0, 21, 15), marginX / 2, cursorY - 22);
                }
                // The offer value is appended only when useTextOverride is not 1.
                if (battle.useTextOverride != 1) {
                    drawTextWidth(graphics, -1, 0, new StringBuffer().append(", ").append(formatText(1, 12, 6)).append(" ").append(battle.scoreLine).append(", ").append(formatText(1, 12, 7)).append(" ").append(addThousandsSeparator(new StringBuffer().append("").append(battle.offerValue).toString())).toString(), marginX, cursorY - 22);
                } else {
                    drawTextWidth(graphics, -1, 0, new StringBuffer().append(", ").append(formatText(1, 12, 6)).append(" ").append(battle.scoreLine).toString(), marginX, cursorY - 22);
                }
            }
        }
        if (column != 3) {
            cursorY = 47;
        }
        marginX = 15;
        int j = -3;
        // Paused uses style -14 and running uses red; otherwise colour and style come from
        // lineupRanges indexed by idleTicks, and a style of 0 there is replaced by -16.
        if (battle.isPaused) {
            graphics.setColor(0xfffff000);
            j = -14;
        } else {
            if (battle.isRunning) {
                graphics.setColor(255, 0, 0);
            } else {
                graphics.setColor(battle.lineupRanges[battle.idleTicks][0]);
                j = battle.lineupRanges[battle.idleTicks][1];
            }
        }
        if (j == 0) {
            j = -16;
        }
        graphics.fillRect(12, cursorY, 216, 53);
        graphics.setColor(6712754);
        graphics.drawRect(12, cursorY, 216, 53);
        // The prompt is appended to currentLine only for this draw, and the original is restored
        // from textBuffer afterwards, so the line never grows from one frame to the next.
        if (battle.updateDone > 0) {
            textBuffer = battle.currentLine;
            battle.currentLine = new StringBuffer().append(battle.currentLine).append("~").append(formatText(7, 25, 0)).toString();
        }
        drawWrappedText(graphics, j, battle.currentLine, 210, 120, cursorY + 1, 17, 2, 0, false, 0, 0);
        if (battle.updateDone > 0) {
            battle.currentLine = textBuffer;
        }
        if (this.column == 0) {
            cursorY += 53;
            hintLabel = new StringBuffer().append(formatText(1, 20, 8)).append("->").toString();
            textBuffer = new StringBuffer().append(formatText(7, 23, 0)).append(": ").append(formatText(0, 21, 10 + pace)).toString();
            labelWidth = drawTextWidth(graphics, -1, 1, textBuffer, marginX, cursorY + 2);
            graphics.drawImage(arrowImage, marginX + labelWidth + 2, cursorY + 6, 0);
            // Tactic picks the icon at x 209; tactic 4 and any value outside 0..7 draw no icon.
            if (battle.tactic == 1) {
                graphics.drawImage(rainImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 0) {
                graphics.drawImage(snowImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 2) {
                graphics.drawImage(drizzleImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 3) {
                graphics.drawImage(cloudImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 4) {
            } else if (battle.tactic == 5) {
                graphics.drawImage(sunImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 6) {
                graphics.drawImage(heatImage, 209, cursorY + 4, 0);
            } else if (battle.tactic == 7) {
                graphics.drawImage(stormImage, 209, cursorY + 4, 0);
            }
        } else if (column == 1) {
            String commentary = null;
            textBuffer = "";
            tmpValue = -1;
            int entryStyle = 0;
            boolean validColour = true;
            // With cursorY at 47 this gives 100, the same row the right column resets to, so both
            // columns start level.
            cursorY += 53;
            marginX = 2;
            graphics.setColor(6712754);
            if (battle.commentary0.length() == 0 && battle.commentary1.length() == 0) {
                drawTextWidth(graphics, -3, 1, formatText(0, 14, 1), -10, cursorY + 15);
            } else {
                commentary = battle.commentary0;
                // Vertical divider between the two columns, running from cursorY down to 320 minus
                // a third of cursorY.
                graphics.drawLine(120, cursorY, 120, 320 - (cursorY / 3));
                // Two columns; each entry is a colour digit, a text ending in '|' and a number
                for (j = 0; j < 2; j++) {
                    if (commentary.length() != 0) {
                        do {
                            boolean numberEnded = false;
                            int textEnd = 0;
                            // The first character is skipped: it is a leading separator, and the
                            // comma left over from the previous number fills it on later entries.
                            textBuffer = commentary.substring(1, 2);
                            commentary = commentary.substring(2, commentary.length());
                            // Colour digits 1 to 4 choose a text style and 5 means bold style -12;
                            // any other digit ends this column.
                            if (textBuffer.compareTo("1") == 0) {
                                entryStyle = -2;
                            } else if (textBuffer.compareTo("2") == 0) {
                                entryStyle = -7;
                            } else if (textBuffer.compareTo("3") == 0) {
                                entryStyle = -11;
                            } else if (textBuffer.compareTo("4") == 0) {
                                entryStyle = -10;
                            } else if (textBuffer.compareTo("5") == 0) {
                                entryStyle = 99;
                            } else {
                                commentary = "";
                                validColour = false;
                            }
                            if (validColour == true) {
                                // Scans up to the '|' that ends the text; an entry without '|'
                                // makes substring throw.
                                do {
                                    textEnd++;
                                    textBuffer = commentary.substring(textEnd - 1, textEnd);
                                } while (textBuffer.compareTo("|") != 0);
                                textBuffer = commentary.substring(0, textEnd - 1);
                                if (entryStyle == 99) {
                                    drawTextWidth(graphics, -12, 1, textBuffer, marginX, cursorY + 1);
                                } else {
                                    drawTextWidth(graphics, entryStyle, 0, textBuffer, marginX, cursorY + 1);
                                }
                                String afterText = commentary.substring(textEnd, commentary.length());
                                int numberEnd = 0;
                                // A single remaining character is the last number and ends the
                                // column.
                                if (afterText.length() == 1) {
                                    tmpValue = Integer.parseInt(afterText);
                                    commentary = "";
                                } else {
                                    do {
                                        numberEnd++;
                                        textBuffer = afterText.substring(numberEnd - 1, numberEnd);
                                        if (textBuffer.compareTo(",") == 0) {
                                            numberEnded = true;
                                        } else if (numberEnd >= afterText.length()) {
                                            numberEnded = true;
                                        }
                                    } while (!numberEnded);
                                    // Scans to the next comma or the end. For "5,..." numberEnd is
                                    // 2, so the number is 5 and the rest starts at the comma. For
                                    // "12" at the end, the number is 12 and the column ends.
                                    if (numberEnd == 2 && numberEnd >= afterText.length()) {
                                        tmpValue = Integer.parseInt(afterText.substring(0, 2));
                                        commentary = "";
                                    } else if (numberEnd == 2) {
                                        tmpValue = Integer.parseInt(afterText.substring(0, 1));
                                        commentary = afterText.substring(1, afterText.length());
                                    } else {
                                        // For longer numbers numberEnd is stepped back off the
                                        // comma. For "12,3Name|4" this gives 12, and the rest
                                        // ",3Name|4" keeps its comma as the skipped lead character.
                                        if (afterText.substring(numberEnd, afterText.length()).compareTo(",") == 0) {
                                            numberEnd--;
                                        } else if (afterText.substring(numberEnd - 1, numberEnd).compareTo(",") == 0) {
                                            numberEnd--;
                                        }
                                        tmpValue = Integer.parseInt(afterText.substring(0, numberEnd));
                                        if (afterText.length() == 3) {
                                            commentary = "";
                                        } else {
                                            commentary = afterText.substring(numberEnd, afterText.length());
                                        }
                                    }
                                }
                                // A value of 999 means no number is drawn.
                                if (tmpValue != 999) {
                                    // Right-aligns the number: with j 0 it ends 2 pixels left of
                                    // the divider at 120, and with j 1 it ends 2 pixels left of
                                    // 240.
                                    drawTextWidth(graphics, entryStyle, 1, new StringBuffer().append("").append(tmpValue).toString(), 240 / (2 - j) - mainFont.stringWidth(new StringBuffer().append("").append(tmpValue).toString()) - 2, cursorY + 1);
                                }
                                cursorY += fontPl.lineHeight;
                            }
                        } while (commentary.length() > 2);
                    }
                    // Switches to the second commentary and resets the cursor to the right column
                    // at x 122.
                    commentary = battle.commentary1;
                    validColour = true;
                    cursorY = 100;
                    marginX = 122;
                    textBuffer = "";
                    tmpValue = 0;
                }
            }
            hintLabel = new StringBuffer().append("<-").append(formatText(1, 20, 9)).append("->").toString();
        } else if (column == 2) {
            int i2 = 0;
            int barWidth = 0;
            hintLabel = new StringBuffer().append("<-").append(formatText(1, 20, 0)).append("->").toString();
            tmpValue = 0;
            cursorY += 55;
            while (tmpValue < 7) {
                int leftValue = 0;
                if (tmpValue == 0) {
                    leftValue = battle.homePressure;
                } else if (tmpValue == 1) {
                    leftValue = battle.awayPressure;
                }
                if (tmpValue == 0 || tmpValue == 1) {
                    // Scales a 0..100 share to a 68-pixel bar with integer maths, so 30 gives
                    // 300*68/1000 = 20 pixels; 0, 50 and 100 are set exactly to 0, 34 and 68.
                    if (leftValue == 50) {
                        barWidth = 34;
                    } else if (leftValue == 0) {
                        barWidth = 0;
                    } else if (leftValue == 100) {
                        barWidth = 68;
                    } else {
                        barWidth = (leftValue * 1000) / 100;
                        barWidth = (barWidth * 68) / 1000;
                    }
                    graphics.setColor(battle.lineupRanges[0][0]);
                    i2 = 0;
                    graphics.fillRect(115, cursorY, barWidth, 16);
                    drawTextWidth(graphics, -3, 1, formatText(1, 20, 1 + tmpValue), 2, cursorY);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(115, cursorY, barWidth, 16);
                    // The remainder of the 68 pixels is filled in the second colour, so the two
                    // parts always add up to the full bar.
                    int rest = 68 - barWidth;
                    graphics.setColor(battle.lineupRanges[1][0]);
                    graphics.fillRect(115 + barWidth, cursorY, rest, 16);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(115 + barWidth, cursorY, rest, 16);
                    // The label shows both shares, for example "30/70".
                    drawTextWidth(graphics, -3, 1, new StringBuffer().append(leftValue).append("/").append(100 - leftValue).toString(), 188, cursorY);
                } else {
                    int rightValue = 0;
                    if (tmpValue == 2) {
                        leftValue = battle.homeShots;
                        rightValue = battle.awayShots;
                        j = -3;
                    } else if (tmpValue == 3) {
                        leftValue = battle.homeCorners;
                        rightValue = battle.awayCorners;
                        j = -3;
                    } else if (tmpValue == 4) {
                        leftValue = battle.homeChances;
                        rightValue = battle.awayChances;
                        j = -3;
                    } else {
                        // Rows 5 and 6 use styles -6 and -7 and total values over all 18 player
                        // slots of both teams.
                        j = (tmpValue + 1) * -1;
                        for (int slot = 0; slot < 18; slot++) {
                            if (tmpValue == 5) {
                                if (battle.playerState[0][slot][4] > 0 && battle.playerState[0][slot][4] < 3) {
                                    leftValue += battle.playerState[0][slot][4];
                                }
                                if (battle.playerState[1][slot][4] > 0 && battle.playerState[1][slot][4] < 3) {
                                    rightValue += battle.playerState[1][slot][4];
                                }
                            } else if (tmpValue == 6) {
                                if (battle.playerState[0][slot][4] >= 2) {
                                    leftValue++;
                                } else if (battle.playerState[1][slot][4] >= 2) {
                                    rightValue++;
                                }
                            }
                        }

                    }
                    drawTextWidth(graphics, j, 1, formatText(1, 20, tmpValue + 1), -10, cursorY);
                    drawTextWidth(graphics, j, 1, new StringBuffer().append("").append(leftValue).toString(), 13, cursorY);
                    drawTextWidth(graphics, j, 1, new StringBuffer().append("").append(rightValue).toString(), 220, cursorY);
                }
                // Seven rows, 29 pixels apart.
                cursorY += 29;
                tmpValue++;
            }
        } else if (column == 3) {
            drawNavigation(graphics);
            hintLabel = formatText(1, 20, 10);
            if (battle.updateDone != 1) {
                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
            }
            // holdTicks 0 is the first of the two pages.
            if (holdTicks == 0) {
                hintLabel = new StringBuffer().append(hintLabel).append(" 1/2").toString();
            } else {
                hintLabel = new StringBuffer().append(hintLabel).append(" 2/2").toString();
            }
        }
        // Quiet mode sets all three labels and returns before tacticsOpen and updateSoftKeys are
        // checked.
        if (battle.quietMode) {
            rightKeyLabel = formatText(0, 21, 12);
            leftKeyLabel = "";
            hintLabel = formatText(1, 12, 8);
            return;
        }
        if (tacticsOpen) {
            rightKeyLabel = "";
            leftKeyLabel = "";
            // Only at 45 minutes with firstHalf false is the first of these two labels chosen.
            if (battle.clock == 45 && !battle.firstHalf) {
                hintLabel = formatText(1, 12, 10);
            } else {
                hintLabel = formatText(1, 12, 11);
            }
        } else {
            updateSoftKeys(graphics);
        }
    }


	final void drawTooltip(Graphics g) {
		// The tooltip is centred on x 120 and sits just above the bottom edge. The two rectangles,
		// one pixel apart, form a 2 px frame around the fill.
		if (!battle.quietMode) {
			int oldColor = g.getColor();
			g.setColor(-3945261);
			g.setColor(-12959271);
			g.fillRect(
					(120 - measureText(0, hintLabel) / 2) - 3,
					320 - fontPl.lineHeight - 3,
					measureText(0, hintLabel) + 6,
					fontPl.lineHeight + 2);
			g.setColor(-3945261);

			g.drawRect(
					(120 - measureText(0, hintLabel) / 2) - 4,
					320 - fontPl.lineHeight - 4,
					measureText(0, hintLabel) + 8,
					fontPl.lineHeight + 3);

			g.drawRect(
					(120 - measureText(0, hintLabel) / 2) - 3,
					320 - fontPl.lineHeight - 3,
					measureText(0, hintLabel) + 6,
					fontPl.lineHeight + 2);

			g.setColor(oldColor);
			// This records that the tooltip was drawn; quiet mode skips both the drawing and the
			// flag.
			tooltipShown = true;
		}
	}

	final void drawMeter(Graphics g, int value) {
		int yOffset = 0;
		int level = -1;
		int colorLevel = 0;
		int baseY = 320;
		int x = 15;
		// This overwrites the shared cursorY field, so any caller that reads cursorY afterwards sees
		// 280 or 240.
		cursorY = 280;
		int heightDiv;
		// Screen 19 passes a count of lit segment pairs instead of a score, so it moves the value
		// into level, disables the value thresholds with -1, and draws a taller bar higher up.
		if (screenId == 19) {
			cursorY = 240;
			level = value;
			value = -1;
			baseY = cursorY;
			heightDiv = 10;
		} else {
			heightDiv = 24;
		}
		// Segments are 26 px wide; each threshold lights two more of them
		if (level > 0 || value > -1) {
			g.setColor(0x00FF00);
			// Bar geometry for baseY 320 and heightDiv 24: top = 320 - (64 - 20 + 13) = 263 and
			// height 14. For screen 19 (240, 10) the top is 153 and the height is 25.
			g.fillRect(15, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0x6EFF00);
			g.fillRect(41, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		// Score thresholds: any value of 0 or more lights 2 segments, 3 lights 4, 6 lights 6, and
		// 9 or more lights all 8.
		if (value >= 3 || level > 1) {
			x += 26;
			g.setColor(0xAAFF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xD2FF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		if (value >= 6 || level > 2) {
			x += 26;
			g.setColor(0xFFFF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xFFAA00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		if (value > 8 || level > 3) {
			x += 26;
			g.setColor(0xFF5500);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xFF0000);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);

			if (screenId != 19)
				drawTextWidth(g, -1, 0, formatText(0, 9, 1), -10, cursorY);
		}
		if (screenId != 19) {
			g.setColor(0xFFFFFF);
			if (value >= 6 && value <= 8)
				drawText(g, 0, formatText(0, 9, 2), -10, cursorY);
			else if (value >= 3 && value < 6)
				drawText(g, 0, formatText(0, 9, 3), -10, cursorY);
			else if (value < 3)
				drawText(g, 0, formatText(0, 9, 4), -10, cursorY);
		} else {
			drawTextWidth(g, -1, 0, subtitleText, -10, cursorY);
		}

		g.setColor(0xFFFFFF);
		// Ticks alternate between full bar height and half height. They sit on the baseline at
		// baseY minus (baseY/5 - baseY/16), which is y 276 for baseY 320.
		g.drawLine(15, baseY - (baseY / 5 - baseY / 16), 15, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(41, baseY - (baseY / 5 - baseY / 16), 41, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(67, baseY - (baseY / 5 - baseY / 16), 67, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(93, baseY - (baseY / 5 - baseY / 16), 93, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(119, baseY - (baseY / 5 - baseY / 16), 119, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(145, baseY - (baseY / 5 - baseY / 16), 145, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(171, baseY - (baseY / 5 - baseY / 16), 171, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(197, baseY - (baseY / 5 - baseY / 16), 197, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(223, baseY - (baseY / 5 - baseY / 16), 223, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(249, baseY - (baseY / 5 - baseY / 16), 249, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(15, baseY - (baseY / 5 - baseY / 16), 223, baseY - (baseY / 5 - baseY / 16));
	}

	final void drawFaceSelect(Graphics g) {
		// These resets happen on every repaint, not only on a new roll.
		battle.penaltyMode = false;
		imageStale = 1;
		stepNumber = 1;
		int startY1stFrag = 0;
		int startY2ndFrag = 0;
		int startY3rdFrag = 0;
		scrollOffset = 0;
		cursorY = headerImage.getHeight();
		g.setColor(0x71);
		g.fillRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2)); // body
		g.setColor(6712754);
		g.drawRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2)); // border

		// Rolling runs once per request. It snapshots the ratings, marks all three rows unchosen
		// (0), and picks new faces and options until rollFaces is set again.
		if (rollFaces) {
			baseMorale = (byte) teams[userClub].getMorale();
			baseForm = (byte) teams[userClub].getForm();
			baseFitness = (byte) teams[userClub].getFitness();
			baseSkill = (byte) teams[userClub].getSkill();
			trainingLevels[0] = trainingLevels[1] = trainingLevels[2] = 0;
			rollFaces = false;
			faceIds[0] = faceIds[1] = faceIds[2] = -1;
			// Draw three distinct faces out of eight
			do {
				if (faceIds[0] == -1)
					faceIds[0] = (byte) Math.abs(game.random.nextInt() % 8);
				if (faceIds[1] == faceIds[0] || faceIds[1] == -1)
					faceIds[1] = (byte) Math.abs(game.random.nextInt() % 8);
				if (faceIds[2] == faceIds[1] || faceIds[2] == faceIds[0] || faceIds[2] == -1)
					faceIds[2] = (byte) Math.abs(game.random.nextInt() % 8);
			} while (faceIds[0] == faceIds[1] || faceIds[0] == faceIds[2] || faceIds[1] == faceIds[2]);

			String image_uri = null;
			for (int i = 0; i < 3; i++) {
				image_uri = ("/res/face" + faceIds[i]
						+ ".png");
				try {
					faceImages[i] = Image.createImage(image_uri);
				} catch (Exception ex) {
				}
			}
			trainingKinds[0] = trainingKinds[1] = trainingKinds[2] = -1;

			byte tactic = game.teams[userClub].tactics[0];
			byte optionOffset = 0;
			// Option id offsets by level: 0 for level 0, then 6, 12 and 18, and for level 4 27, 24
			// or 21 by first tactic. Levels 5 and up use group 12, with offset 6 only for level 6.
			if (level < 5) {
				optionGroup = 8;
				if (level == 1)
					optionOffset = 6;
				if (level == 2)
					optionOffset += 12;
				if (level == 3)
					optionOffset += 18;
				if (level == 4) {
					if (tactic == 0)
						optionOffset += 27;
					else if (tactic == 1)
						optionOffset += 24;
					else
						optionOffset += 21;
				}
			} else {
				optionGroup = 12;
				if (level == 6)
					optionOffset = 6;
			}
			byte deckIndex = -1;
			// The squad must be loaded before the scan. deckIndex stays -1 if userClub is not in
			// the squad, and the last match wins.
			game.dealCards(0, game.division);
			for (int i = 0; i < game.teamsPerLeague[game.division]; i++) {
				if (userClub == game.deck[i]) {
					deckIndex = (byte) i;
				}
			}
			byte clubDivision = (byte) teams[userClub].getDivision();
			int whichLuck;
			// This throws NumberFormatException if the table entry is not an integer.
			if (Integer.parseInt(game.lookupText(9, clubDivision, deckIndex)) <= 2)
				whichLuck = 1;
			else
				whichLuck = 0;

			int maxGK = 6;
			// With only 3 candidates, levels 3 and 4 can never draw options 4 or 5, so the luck
			// filter below has no effect at level 3.
			if (level == 3 || level == 4) {
				maxGK = 3;
			}
			do {
				if (trainingKinds[0] == -1)
					trainingKinds[0] = (byte) Math.abs(game.random.nextInt()
							% maxGK);
				if (trainingKinds[1] == trainingKinds[0] || trainingKinds[1] == -1)
					trainingKinds[1] = (byte) Math.abs(game.random.nextInt()
							% maxGK);
				if (trainingKinds[2] == trainingKinds[1] || trainingKinds[2] == trainingKinds[0] || trainingKinds[2] == -1)
					trainingKinds[2] = (byte) Math.abs(game.random.nextInt()
							% maxGK);

				// Options 4 and 5 exclude each other depending on the luck flag
				if (level == 1 || level == 2 || level == 3) {
					if (trainingKinds[0] == 4 && whichLuck == 0)
						trainingKinds[0] = -1;
					if (trainingKinds[0] == 5 && whichLuck == 1)
						trainingKinds[0] = -1;
					if (trainingKinds[1] == 4 && whichLuck == 0)
						trainingKinds[1] = -1;
					if (trainingKinds[1] == 5 && whichLuck == 1)
						trainingKinds[1] = -1;
					if (trainingKinds[2] == 4 && whichLuck == 0)
						trainingKinds[2] = -1;
					if (trainingKinds[2] == 5 && whichLuck == 1)
						trainingKinds[2] = -1;
				}

			} while (trainingKinds[0] == -1 || trainingKinds[1] == -1 || trainingKinds[2] == -1
					|| trainingKinds[0] == trainingKinds[1] || trainingKinds[0] == trainingKinds[2] || trainingKinds[1] == trainingKinds[2]);

			// The offset is applied only after distinctness is settled. For example, level 4 with
			// tactic 0 gives ids from 27 to 29.
			trainingKinds[0] += optionOffset;
			trainingKinds[1] += optionOffset;
			trainingKinds[2] += optionOffset;
		}
		cursorY -= 16;
		drawTextWidth(g, -1, 0, formatText(0, 7, 2), -10, cursorY);
		// Rows start at y 75 and are spaced 53 apart (75, 128, 181), whatever the header height.
		cursorY = 40;
		cursorY += 35;
		startY1stFrag = cursorY;
		if (trainingLevels[0] == 0)
			// (8,30/31,face), not (1,2,face)/(0,4,face): those rows hold the Captain/Penalties and menu labels.
			drawTextWidth(g, -1, 1, game.lookupText(8, 30, faceIds[0]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 1, game.lookupText(8, 30, faceIds[0]),
					-10, cursorY);
		cursorY += fontPl.lineHeight + 3;
		if (trainingLevels[0] == 0)
			drawTextWidth(g, -1, 0, game.lookupText(8, 31, faceIds[0]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 0, game.lookupText(8, 31, faceIds[0]),
					-10, cursorY);
		cursorY += 53 - (fontPl.lineHeight + 3);
		startY2ndFrag = cursorY;
		if (trainingLevels[1] == 0)
			drawTextWidth(g, -1, 1, game.lookupText(8, 30, faceIds[1]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 1, game.lookupText(8, 30, faceIds[1]),
					-10, cursorY);
		cursorY += fontPl.lineHeight + 3;
		if (trainingLevels[1] == 0)
			drawTextWidth(g, -1, 0, game.lookupText(8, 31, faceIds[1]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 0, game.lookupText(8, 31, faceIds[1]),
					-10, cursorY);
		cursorY += 53 - (fontPl.lineHeight + 3);
		startY3rdFrag = cursorY;
		if (trainingLevels[2] == 0)
			drawTextWidth(g, -1, 1, game.lookupText(8, 30, faceIds[2]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 1, game.lookupText(8, 30, faceIds[2]),
					-10, cursorY);
		cursorY += fontPl.lineHeight + 3;
		if (trainingLevels[2] == 0)
			drawTextWidth(g, -1, 0, game.lookupText(8, 31, faceIds[2]),
					-10, cursorY);
		else
			drawTextWidth(g, -15, 0, game.lookupText(8, 31, faceIds[2]),
					-10, cursorY);
		int drawnRows = 0;
		for (int j = 0; j < 3; j++) {
			if (j == 0)
				g.drawImage(faceImages[0], 3, startY1stFrag + mainFont.lineHeight
						+ 2 - faceImages[0].getWidth() / 2, 0);
			if (j == 1)
				g.drawImage(faceImages[1], 3, startY2ndFrag + mainFont.lineHeight
						+ 2 - faceImages[0].getWidth() / 2, 0);
			if (j == 2)
				g.drawImage(faceImages[2], 3, startY3rdFrag + mainFont.lineHeight
						+ 2 - faceImages[0].getWidth() / 2, 0);
		}
		// Move the cursor to the next row that has not been chosen yet
		if (selectionPending == 1) {
			selectionPending = 0;
			if (trainingLevels[0] != 0 && trainingLevels[1] != 0
					&& trainingLevels[2] != 0)
				selectedRow = -1;
			else {
				// This loop terminates because the check above guarantees that at least one row is
				// still 0.
				do {
					selectedRow++;
					if (selectedRow == 3)
						selectedRow = 0;
				} while (trainingLevels[selectedRow] != 0);
				// The cursor prefers row 0 whenever it is unchosen, otherwise it takes the next
				// unchosen row after the current one.
				if (trainingLevels[0] == 0)
					selectedRow = 0;
			}
		}
		g.setColor(-12959271);
		// A selectedRow of -1 falls through to the third row's position.
		if (selectedRow == 0)
			tmpValue = startY1stFrag;
		else if (selectedRow == 1)
			tmpValue = startY2ndFrag;
		else
			tmpValue = startY3rdFrag;

		g.setColor(0xFFFFFF);
		g.drawRect(faceImages[0].getWidth() + 6, tmpValue - 1, 240 - 2 * (faceImages[0].getWidth() + 6), mainFont.lineHeight + 4);

		leftKeyLabel = formatText(0, 5, 2);
		rightKeyLabel = formatText(0, 5, 3);

		// The select label is hidden when the cursor rests on a row that has already been chosen,
		// or when no row is left.
		if (selectedRow == 0 && trainingLevels[0] > 0)
			leftKeyLabel = "";
		if (selectedRow == 1 && trainingLevels[1] > 0)
			leftKeyLabel = "";
		if (selectedRow == 2 && trainingLevels[2] > 0)
			leftKeyLabel = "";
		if (selectedRow < 0)
			leftKeyLabel = "";

		// The attack rating counts three times
		int whichForce = (3 * game.scaleStat(teams[userClub].getSkill(), true)
				+ game.scaleStat(teams[userClub].getFitness(), true)
				+ game.scaleStat(teams[userClub].getMorale(), true)
				+ game.scaleStat(teams[userClub].getForm(), true)) / 6;
		int forceLevel = whichForce / 6;
		// A weaker team gets a higher meter level: 9 lights all eight segments, 7 lights six, 5
		// lights four and 2 lights two.
		if (forceLevel < 40)
			meterLevel = 9;
		else if (forceLevel < 50)
			meterLevel = 7;
		else if (forceLevel < 75)
			meterLevel = 5;
		else
			meterLevel = 2;
		drawMeter(g, meterLevel);
	}

	final void updateLevelName() {
		// Levels 0 to 6 map to entries 5 to 11 of text group 9. Any other level leaves titleText
		// unchanged.
		if (level == 0)
			titleText = formatText(0, 9, 5);
		else if (level == 1)
			titleText = formatText(0, 9, 6);
		else if (level == 2)
			titleText = formatText(0, 9, 7);
		else if (level == 3)
			titleText = formatText(0, 9, 8);
		else if (level == 4)
			titleText = formatText(0, 9, 9);
		else if (level == 5)
			titleText = formatText(0, 9, 10);
		else if (level == 6)
			titleText = formatText(0, 9, 11);
	}

	final void drawConfirm(Graphics g) {
		String confirmText = "";
		cursorY = headerImage.getHeight();
		g.setColor(0x71);
		g.fillRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2)); // body
		g.setColor(6712754);
		g.drawRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2)); // border

		cursorY = headerImage.getHeight();
		drawTextWidth(g, -1, 0, formatText(0, 7, 4), -10, cursorY);

		cursorY = 40;
		drawRoundedPanel(g, 120, 146, 108, 80, 45, false);

		if (selectedRow == 0) {
			if (choiceValue == 1) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[0], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[0], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[0], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			// Drawing the confirmation also records the choice. Any nonzero choiceValue marks the
			// row as chosen for the cursor logic, and when selectedRow is -1 nothing is recorded.
			trainingLevels[0] = choiceValue;
		}
		if (selectedRow == 1) {
			if (choiceValue == 1) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[1], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[1], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[1], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			trainingLevels[1] = choiceValue;
		}
		if (selectedRow == 2) {
			if (choiceValue == 1) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[2], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[2], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				confirmText = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, trainingKinds[2], choiceValue);
				drawWrappedText(g, -3, confirmText, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			trainingLevels[2] = choiceValue;
		}

		leftKeyLabel = formatText(0, 4, 0);
		rightKeyLabel = formatText(0, 21, 14);
		hintLabel = "<-" + formatText(0, 17, 0) + "->";
		// meterLevel comes from drawFaceSelect, so this screen shows stale or default values
		// unless that method ran first.
		drawMeter(g, meterLevel);
	}


    final void paintFaceSelection(Graphics graphics) {
        cursorY = headerImage.getHeight();
        graphics.setColor(113);
        graphics.fillRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2));
        graphics.setColor(6712754);
        graphics.drawRect(marginX, cursorY, 239, 320 - cursorY - (mainFont.lineHeight + 2));
        // Moves the label baseline 16 px above the panel's top edge.
        cursorY -= 16;
        // selectedRow is expected to be 0 to 2 and picks the matching faceIds and trainingKinds
        // entries. Any other value draws no label or button and leaves faceName empty.
        if (selectedRow == 0) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.lookupText(8, 30, faceIds[0])).append(formatText(0, 7, 5)).toString(), -10, cursorY);
        }
        if (selectedRow == 1) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.lookupText(8, 30, faceIds[1])).append(formatText(0, 7, 5)).toString(), -10, cursorY);
        }
        if (selectedRow == 2) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.lookupText(8, 30, faceIds[2])).append(formatText(0, 7, 5)).toString(), -10, cursorY);
        }
        drawRoundedPanel(graphics, 120, 128, 108, 64, 45, true);
        if (selectedRow == 0) {
            drawWrappedText(graphics, -3, game.getOptionLabel(optionGroup, trainingKinds[0], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        if (selectedRow == 1) {
            drawWrappedText(graphics, -3, game.getOptionLabel(optionGroup, trainingKinds[1], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        if (selectedRow == 2) {
            drawWrappedText(graphics, -3, game.getOptionLabel(optionGroup, trainingKinds[2], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        String faceName = "";
        if (selectedRow == 0) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[0]).append(".png").toString();
        }
        if (selectedRow == 1) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[1]).append(".png").toString();
        }
        if (selectedRow == 2) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[2]).append(".png").toString();
        }
        try {
            // imageStale is cleared only after a successful load, so a failed load is retried on
            // the next paint. After changing selectedRow, imageStale must be set back to 1 or the
            // old face stays.
            if (imageStale == 1) {
                faceImage = Image.createImage(faceName);
                imageStale = 0;
            }
        } catch (Exception e) {
        }
        // Centres the face image on (40, 227) whatever its size.
        int faceX = 40 - faceImage.getWidth() / 2;
        int faceY = 227 - faceImage.getHeight() / 2;
        graphics.drawImage(faceImage, faceX, faceY, 0);
        rightKeyLabel = formatText(0, 7, 6);
        drawMeter(graphics, meterLevel);
    }

    // Filled and outlined rounded panel centred on (centerX, centerY) with a triangular tail below it;
    // the flag picks a tail whose tip leans left (true) or right (false).
    final void drawRoundedPanel(Graphics graphics, int centerX, int centerY, int halfWidth, int halfHeight, int radius, boolean pointDown) {
        graphics.setColor(-12959271);
        graphics.fillRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        graphics.setColor(-3945261);
        graphics.drawRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        // The tail's x coordinates are absolute, not offset by centerX, and the tail hangs 32 px
        // below the panel's bottom edge.
        if (pointDown) {
            int bottom = centerY + halfHeight;
            graphics.setColor(-12959271);
            drawTriangle(graphics, 144, bottom, 168, bottom, 60, bottom + 32);
            graphics.setColor(-3945261);
            graphics.drawLine(144, bottom, 60, bottom + 32);
            graphics.drawLine(168, bottom, 60, bottom + 32);
        } else {
            int bottom = centerY + halfHeight;
            graphics.setColor(-12959271);
            drawTriangle(graphics, 96, bottom, 180, bottom + 32, 72, bottom);
            graphics.setColor(-3945261);
            graphics.drawLine(96, bottom, 180, bottom + 32);
            graphics.drawLine(72, bottom, 180, bottom + 32);
        }
    }

    /**
     * Maps a value onto label levels 0 to 10, checked from the top down: above 100 gives 0 and 0
     * or 1 gives 8. For example 30 gives 2 and -3 gives 9; -5 and below give 10.
     */
    final String getRatingText(int value) {
        int level;
        if (value > 100) {
            level = 0;
        } else if (value > 50) {
            level = 1;
        } else if (value > 25) {
            level = 2;
        } else if (value > 15) {
            level = 3;
        } else if (value > 10) {
            level = 4;
        } else if (value > 5) {
            level = 5;
        } else if (value > 2) {
            level = 6;
        } else if (value > 1) {
            level = 7;
        } else if (value >= 0) {
            level = 8;
        } else if (value < 0 && value > -5) {
            level = 9;
        } else {
            level = 10;
        }
        return game.lookupText(1, 14, level);
    }

    // Counts the first four slots whose flag is 1.
    final int countSelected() {
        int count = 0;
        for (int index = 0; index < 4; index++) {
            if (game.slotFlags[index] == 1) {
                count++;
            }
        }
        return count;
    }

    // Steps from index to the previous (dir 1) or next slot whose flag is 1, wrapping around and
    // giving up after six steps. dir 2 restarts the forward search just before the current cursor.
    final int findNextSelectable(int index, int dir) {
        int steps = 0;
        if (dir == 2) {
            // Starting one before cursorIndex makes the cursor slot itself the first candidate of
            // the forward search.
            if ((index = game.cursorIndex) > 0) {
                index--;
            } else {
                index = game.slotCount - 1;
            }
            dir = 0;
        }
        if (dir == 1) {
            do {
                if (--index < 0) {
                    index = game.slotCount - 1;
                }
                steps++;
            } while (game.slotFlags[index] != 1 && steps < 6);
            return index;
        }
        do {
            index++;
            if (index > game.slotCount - 1) {
                index = 0;
            }
            steps++;
        } while (game.slotFlags[index] != 1 && steps < 6);
        return index;
    }

    // x values -10 to -14 select alignment presets; colour -1 and -100 add a drop shadow.
    // Returns the drawn text's width.
    final int drawTextWidth(Graphics graphics, int colour, int style, String text, int x, int y) {
        // Presets measure the text at the given style, with 120 as the reference column. -10
        // centres on 120, -11 ends at 120, -12 starts at 129, -13 ends 9 px before 120 and -14
        // ends 20 px past it. For example, a 50 px text at -10 starts at 95.
        if (x == -10) {
            x = 120 - measureText(style, text) / 2;
        } else if (x == -11) {
            x = 120 - measureText(style, text);
        } else if (x == -12) {
            x = 129;
        } else if (x == -13) {
            x = 120 - measureText(style, text) - 9;
        } else if (x == -14) {
            x = 120 - (measureText(style, text) - 20);
        }
        graphics.setColor(2701906);
        if (colour == -1 || colour == -100) {
            // For -100 the brightness of secondaryColor decides the shadow. An average component of 0
            // turns it into -16, a fixed colour with no shadow. Under 100 turns it into -99,
            // meaning no shadow but secondaryColor. Brighter colours keep the shadow.
            if (colour == -100) {
                graphics.setColor(secondaryColor);
                int sum;
                int average;
                if ((average = (sum = graphics.getRedComponent() + graphics.getGreenComponent() + graphics.getBlueComponent()) / 3) == 0) {
                    colour = -16;
                } else if (average < 100) {
                    colour = -99;
                }
            }
            graphics.setColor(2701906);
            if (colour != -16 && colour != -99) {
                // animSpeed is 3 only while the shadow is drawn one pixel up and left, then goes
                // back to 1.
                animSpeed = 3;
                drawText(graphics, style, text, x - 1, y - 1);
                animSpeed = 1;
            }
            if (colour != -16 && colour != -1) {
                colour = secondaryColor;
            }
        }
        // The shadow is drawn with style 100 and the main text with style 0.
        if (style == 100) {
            style = 0;
        }
        graphics.setColor(-1);
        if (colour == -4) {
            graphics.setColor(-1);
        } else if (colour == -9) {
            graphics.setColor(-1);
        } else if (colour == -2 || colour == -3 || colour == 0) {
            graphics.setColor(-1);
        } else if (colour == -5) {
            graphics.setColor(-1);
        } else if (colour == -6) {
            graphics.setColor(-4096);
        } else if (colour == -7) {
            graphics.setColor(-65536);
        } else if (colour == -8) {
            graphics.setColor(-16711936);
        } else if (colour == -10) {
            graphics.setColor(-3945261);
        } else if (colour == -11) {
            graphics.setColor(255, 128, 0);
        } else if (colour == -13) {
            graphics.setColor(8439295);
        } else if (colour == -14) {
            graphics.setColor(0);
        } else if (colour == -15) {
            graphics.setColor(8222842);
        } else if (colour == -16) {
            graphics.setColor(0);
        } else if (colour < -20 || colour > 0) {
            graphics.setColor(colour);
        }
        drawText(graphics, style, text, x, y);
        // The width is measured with the final style, so style 100 reports the style-0 width.
        return measureText(style, text);
    }

    // Looks up the round stored at the given tile.
    final RoundState getTileAt(int row, int col) {
        int tile = game.tileIndex(row, col);
        return game.stateOf(tile);
    }

    // Finds the fixture for the given slot, shifted by scrollPos, and draws its details, or only fills
    // textBuffer when compact. Returns whether the fixture has a score.
    final boolean drawUnitDetails(Graphics graphics, int slot, boolean compact) {
        // Finds the fixture counters[3] steps away by scrollPos and draws it. The counters entries
        // from findSlot are: [0] the round, -1 when nothing was found; [1] and [2] the slot
        // coordinates; [3] the turn; [4] the key for hasFlag and offsetOf.
        currentPanel = game.stateOf(leagueIndex);
        counters[0] = -1;
        counters[3] = slot;
        // Negative scrollPos steps back that many times. If none is found it falls back to the
        // first forward fixture, moves scrollPos one step toward zero and sets atFirst so the
        // caller can stop further moves that way.
        if (scrollPos < 0) {
            for (int step = 0; step > scrollPos; step--) {
                counters = game.findSlot(counters[3] - 1, viewedTeam, false);
            }
            if (counters[0] == -1) {
                counters = game.findSlot(0, viewedTeam, true);
                scrollPos++;
                atFirst = true;
            }
        } else {
            // Zero searches forward from slot itself. A positive scrollPos takes scrollPos + 1
            // forward steps from slot + 1.
            if (scrollPos == 0) {
                counters = game.findSlot(counters[3], viewedTeam, true);
            }
            if (counters[0] == -1) {
                for (int step = 0; step < scrollPos + 1; step++) {
                    counters = game.findSlot(counters[3] + 1, viewedTeam, true);
                }
                // Past the last fixture, retry one step shorter, pull scrollPos back and set
                // atLast. If that still fails, search backward from slot and pull scrollPos
                // back once more.
                if (counters[0] == -1) {
                    counters[3] = slot;
                    for (int step = 0; step < scrollPos; step++) {
                        counters = game.findSlot(counters[3] + 1, viewedTeam, true);
                    }
                    scrollPos--;
                    atLast = true;
                }
                if (counters[0] == -1) {
                    counters = game.findSlot(slot, viewedTeam, false);
                    scrollPos--;
                }
            }
        }
        int turn = counters[3];
        currentPanel = game.stateOf(counters[0]);
        // Each slot entry holds home [0], away [1] and the scores [2] and [3], with [2] = -1
        // meaning not yet played. [4] and [5] hold an extra score pair.
        short homeTeam = currentPanel.slots[counters[1]][counters[2]][0];
        short awayTeam = currentPanel.slots[counters[1]][counters[2]][1];
        if (compact) {
            int turnsAway;
            // A turn before currentDay gets a fixed text. Otherwise the text names the team that is
            // not userClub and gives how many turns away the fixture is.
            if ((turnsAway = turn - game.currentDay) < 0) {
                textBuffer = formatText(7, 18, 5);
            } else if (homeTeam == userClub) {
                textBuffer = new StringBuffer().append(game.teamText(awayTeam, 0)).append(" (").append(formatText(7, 14, 11)).append(")").append(", ").append(turnsAway).append(" ").append(formatText(7, 14, 13)).toString();
            } else {
                textBuffer = new StringBuffer().append(game.teamText(homeTeam, 0)).append(" (").append(formatText(7, 14, 12)).append(")").append(", ").append(turnsAway).append(" ").append(formatText(7, 14, 13)).toString();
            }
        } else {
            int colour = -1;
            marginX = 6;
            cursorY = 80;
            if (homeTeam == userClub || awayTeam == userClub) {
                colour = -6;
            }
            textBuffer = new StringBuffer().append(game.roundLabel(turn)).append(" ").toString();
            // The shown round number follows stepDirection: turnNumber + 1 when it is 1,
            // turnNumber - 1 when it is -1, and unchanged otherwise.
            if (game.stepDirection == 1) {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber + 1).toString();
            } else if (game.stepDirection == -1) {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber - 1).toString();
            } else {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber).toString();
            }
            drawTextWidth(graphics, -1, 1, textBuffer, marginX, cursorY);
            cursorY += 35;
            if (counters[0] < 4) {
                textBuffer = "";
            } else if (counters[0] == 7 && counters[1] <= 5) {
                // Two columns share a letter, so counters[2] 0 and 1 give 'A' and 2 and 3 give
                // 'B'.
                textBuffer = new StringBuffer().append(formatText(1, 6, 4)).append((char) (counters[2] / 2 + 65)).toString();
            } else if (counters[0] == 7 && counters[1] > 5) {
                int labelIndex;
                // Pairs of rows share a label: 6-7 give 15, 8-9 give 16, 10-11 give 17, anything
                // else 18. Below row 12, even rows add "1" and odd rows add "2", so row 9 gives
                // label 16 with "2".
                if (counters[1] > 5 && counters[1] <= 7) {
                    labelIndex = 15;
                } else if (counters[1] > 7 && counters[1] <= 9) {
                    labelIndex = 16;
                } else if (counters[1] > 9 && counters[1] <= 11) {
                    labelIndex = 17;
                } else {
                    labelIndex = 18;
                }
                textBuffer = formatText(1, 6, labelIndex);
                if (counters[1] < 12) {
                    if (counters[1] % 2 == 0) {
                        textBuffer = new StringBuffer().append(textBuffer).append(formatText(1, 6, 3)).append("1").toString();
                    } else {
                        textBuffer = new StringBuffer().append(textBuffer).append(formatText(1, 6, 3)).append("2").toString();
                    }
                }
            } else if (counters[0] == 5 || counters[0] == 6) {
                if (currentPanel.hasFlag(counters[4], 2)) {
                    textBuffer = formatText(1, 6, 14 + counters[4]);
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(1, 6, 3)).toString();
                    // Rows past offsetOf(counters[4]) belong to the second leg.
                    if (counters[1] > currentPanel.offsetOf(counters[4])) {
                        textBuffer = new StringBuffer().append(textBuffer).append("2").toString();
                    } else {
                        textBuffer = new StringBuffer().append(textBuffer).append("1").toString();
                    }
                } else {
                    int labelIndex;
                    if (counters[1] == 0) {
                        labelIndex = 14;
                    } else if (counters[1] == 1) {
                        labelIndex = 15;
                    } else if (counters[1] == 2) {
                        labelIndex = 16;
                    } else if (counters[1] == 3) {
                        labelIndex = 17;
                    } else {
                        labelIndex = 18;
                    }
                    textBuffer = formatText(1, 6, labelIndex);
                }
            } else if (counters[0] == 4 || counters[0] == 8 || counters[0] == 9) {
                if (counters[0] == 4) {
                    textBuffer = formatText(7, 17, 1);
                } else if (counters[0] == 8) {
                    textBuffer = formatText(7, 17, 2);
                } else {
                    textBuffer = formatText(7, 17, 3);
                }
                textBuffer = new StringBuffer().append(textBuffer).append(" ").append(formatText(7, 17, 11)).toString();
                if (currentPanel.hasFlag(counters[4], 2) && counters[1] < 2) {
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(1, 6, 3)).toString();
                    if (counters[1] > currentPanel.offsetOf(counters[4])) {
                        textBuffer = new StringBuffer().append(textBuffer).append("2").toString();
                    } else {
                        textBuffer = new StringBuffer().append(textBuffer).append("1").toString();
                    }
                } else {
                    textBuffer = new StringBuffer().append(textBuffer).append(", ").append(formatText(1, 6, 18)).toString();
                }
            }
            // Rounds 4, 8 and 9 print their text alone. Rounds below 4 use a prefix from the 7/17
            // table. Others use entry 24 + round from the 0/20 table.
            if (counters[0] == 4 || counters[0] == 8 || counters[0] == 9) {
                drawTextWidth(graphics, -1, 0, textBuffer, marginX, cursorY);
            } else if (counters[0] < 4) {
                drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(7, 17, counters[0])).append(", ").append(textBuffer).toString(), marginX, cursorY);
            } else {
                drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(0, 20, 24 + counters[0])).append(", ").append(textBuffer).toString(), marginX, cursorY);
            }
            cursorY += 35;
            // An unplayed fixture shows "home v away" centred. A played one puts the scores on
            // either side of a centred "-".
            if (currentPanel.slots[counters[1]][counters[2]][2] == -1) {
                drawTextWidth(graphics, colour, 0, new StringBuffer().append(game.teamText(homeTeam, 0)).append(" v ").append(game.teamText(awayTeam, 0)).toString(), -10, cursorY);
            } else {
                drawTextWidth(graphics, colour, 0, "-", -10, cursorY);
                drawTextWidth(graphics, colour, 0, new StringBuffer().append(teamNameToWidth(0, homeTeam, 80)).append(" ").append(currentPanel.slots[counters[1]][counters[2]][2]).append(" ").toString(), -11, cursorY);
                drawTextWidth(graphics, colour, 0, new StringBuffer().append("").append(currentPanel.slots[counters[1]][counters[2]][3]).append(" ").append(teamNameToWidth(0, awayTeam, 80)).toString(), -12, cursorY);
            }
            drawTeamSwatch(graphics, homeTeam, 0, cursorY);
            drawTeamSwatch(graphics, awayTeam, 216, cursorY);
            cursorY += 35;
            drawTextWidth(graphics, -1, 1, game.teamText(homeTeam, 6), marginX, cursorY);
            cursorY += 24;
            // The second-leg note appears only for played fixtures past offsetOf with flag 2 set.
            // Rows above 1 of rounds 4, 8 and 9 are left out.
            if ((!(counters[1] > 1) || (counters[0] != 4 && counters[0] != 8 && counters[0] != 9)) && currentPanel.hasFlag(counters[4], 2) && counters[1] > currentPanel.offsetOf(counters[4]) && currentPanel.slots[counters[1]][counters[2]][2] != -1) {
                drawTextWidth(graphics, -1, 0, formatText(0, 13, 3), marginX, cursorY);
            }
            // The extra score pair is skipped when [5] is -99. A value in [4] or [5] between -99
            // and 0 is printed negated with a different label.
            if ((counters[0] != 7 || counters[1] > 6) && currentPanel.hasFlag(counters[4], 3) && currentPanel.slots[counters[1]][counters[2]][2] != -1 && currentPanel.slots[counters[1]][counters[2]][5] != -99) {
                if (currentPanel.slots[counters[1]][counters[2]][4] < 0 && currentPanel.slots[counters[1]][counters[2]][4] > -99 || currentPanel.slots[counters[1]][counters[2]][5] < 0 && currentPanel.slots[counters[1]][counters[2]][5] > -99) {
                    drawTextWidth(graphics, -1, 1, new StringBuffer().append("( ").append(-1 * currentPanel.slots[counters[1]][counters[2]][4]).append("-").append(-1 * currentPanel.slots[counters[1]][counters[2]][5]).append(formatText(0, 12, 4)).append(". )").toString(), marginX, cursorY + 24);
                } else {
                    drawTextWidth(graphics, -1, 1, new StringBuffer().append("( ").append(currentPanel.slots[counters[1]][counters[2]][4]).append("-").append(currentPanel.slots[counters[1]][counters[2]][5]).append(formatText(0, 12, 5)).append(". )").toString(), marginX, cursorY + 24);
                }
            }
            // Screen 11 records whichever side is not the empty marker, preferring home.
            if (screenId == 11) {
                if (homeTeam == userClub) {
                    defaultClub = awayTeam;
                } else {
                    defaultClub = homeTeam;
                }
            }
        }
        // True only when the fixture has a home score.
        if (currentPanel.slots[counters[1]][counters[2]][2] == -1) {
            return false;
        }
        return true;
    }

    final void drawOptionButton(Graphics graphics, int option) {
        drawRoundedPanel(graphics, 120, 146, 108, 80, 45, false);
        // Screen -8 takes the option as the level directly. Other screens remap options 0 to 11
        // through a fixed order, and options outside that range keep the previous level. For
        // example, option 2 sets level 11 and the icon 8 + 11 = 19.
        if (screenId == -8) {
            tmpValue = option;
        } else {
            switch (option) {
                case 0:
                    tmpValue = 1;
                    break;
                case 1:
                    tmpValue = 3;
                    break;
                case 2:
                    tmpValue = 11;
                    break;
                case 3:
                    tmpValue = 4;
                    break;
                case 4:
                    tmpValue = 6;
                    break;
                case 5:
                    tmpValue = 7;
                    break;
                case 6:
                    tmpValue = 0;
                    break;
                case 7:
                    tmpValue = 9;
                    break;
                case 8:
                    tmpValue = 10;
                    break;
                case 9:
                    tmpValue = 2;
                    break;
                case 10:
                    tmpValue = 5;
                    break;
                case 11:
                    tmpValue = 8;
                    break;
                default:
                    break;
            }
        }
        drawWrappedText(graphics, -3, game.optionIcon(10, 8 + tmpValue), 206, 20, 80, 22, 0, 0, true, scrollOffset, 6);
    }

    // Draws an arrow triangle at x with a second one near the right edge, or a single centred one;
    // pointsUp picks up or down arrows.
    final void drawArrows(Graphics graphics, boolean pointsUp, int x, int extent, int y, boolean single) {
        if (pointsUp) {
            if (!single) {
                drawTriangle(graphics, x, y, x + 4, y - 8, x + 8, y);
                // The second arrow sits at 240 - 2x, so x = 10 puts it at 220.
                int mirrorX = x + (240 - x * 3);
                drawTriangle(graphics, mirrorX, y, mirrorX + 4, y - 8, mirrorX + 8, y);
            } else {
                // The single arrow is fixed near x 120 regardless of x.
                drawTriangle(graphics, 116, y, 120, y - 8, 124, y);
            }
        } else {
            if (!single) {
                drawTriangle(graphics, x, y, x + 6, y, x + 3, y + 6);
                int mirrorX = x + (240 - x * 3);
                drawTriangle(graphics, mirrorX, y, mirrorX + 6, y, mirrorX + 3, y + 6);
            } else {
                drawTriangle(graphics, 116, y, 122, y, 119, y + 6);
            }
        }
    }


    // Draws the fixture/result list of a round; section 3 continues into section 4 within the same loop.
    final void drawTable(Graphics g, int row, int competition, int section) {
        currentPanel = game.stateOf(competition);
        int rowCount = 0;
        int rowStyle = -10;
        int pairSlot = 0;
        // In this layout each row holds two slots (slotsPerRow is 2). For example, column 3 reads
        // slot 6, then slot 7 (see pairSlot below).
        if (competition == 7 && section == 0) {
            rowCount = 3;
            lineCount = 3;
            cursorY += 12;
        } else {
            if (currentPanel.hasFlag(column, 2)) {
                cursorY += 12;
            }
            // For competition 4 or less, and for any other section, rowCount stays 0, so the loop
            // body never runs.
            if (competition > 4 && section == 0) {
                rowCount = 10;
                lineCount = 16;
            } else if (competition > 4 && section == 1) {
                rowCount = 8;
                lineCount = 8;
            } else if (competition > 4 && section == 2) {
                rowCount = 4;
                lineCount = 4;
            } else if (competition > 4 && section == 3) {
                lineCount = 3;
                rowCount = 3;
            }
        }
        int slotsPerRow;
        if (competition == 7 && section == 0) {
            slotsPerRow = 2;
        } else {
            slotsPerRow = 1;
        }
        marginX = 6;
        if (screenId == 15 || screenId == 65) {
            g.setColor(-3945261);
            if (scrollPos != 0) {
                drawArrows(g, true, marginX, marginX, cursorY, false);
            }
            if (screenId == 15) {
                g.setStrokeStyle(1);
                g.drawLine(marginX, cursorY - 1, 240 - marginX, cursorY - 1);
                g.setStrokeStyle(0);
            }
        }
        overflowFlag = 0;
        twoLineRows = 0;
        twoLineRowsInView = 0;
        // cursorY is never reset here, so drawing continues from the caller's position.
        tmpValue = 0 + scrollPos;
        // The loop runs from scrollPos for rowCount rows, and each row given an extra line
        // raises twoLineRowsInView, which pushes the end out by one more row. Breaking out is done
        // by setting tmpValue to 99, so this bound must stay below 100.
        while (tmpValue < rowCount + scrollPos + twoLineRowsInView) {
            int placeRow = currentPanel.offsetOf(section);
            // Uses the next slot group when flag 2 is set and that group's first entry has a value
            // in [2].
            if (currentPanel.hasFlag(section, 2) && currentPanel.slots[placeRow + 1][0][2] != -1) {
                placeRow++;
            }
            for (int rowSlot = 0; rowSlot < slotsPerRow; rowSlot++) {
                if (competition == 7 && section == 0) {
                    if (rowSlot == 0) {
                        pairSlot = column + 1 * column;
                    } else {
                        pairSlot = column + 1 + 1 * column;
                    }
                }
                if (section == 3 && tmpValue - scrollPos == 0) {
                    drawTextWidth(g, -3, 1, formatText(1, 6, 17), -10, cursorY);
                    cursorY += 24;
                } else if (section == 4) {
                    drawTextWidth(g, -3, 1, formatText(1, 6, 18), -10, cursorY);
                    cursorY += 24;
                }
                // A first entry of -1 marks an empty section. The two-slot layout prints one fixed
                // text and stops drawing.
                if (currentPanel.slots[placeRow][0][0] == -1) {
                    if (competition == 7 && section == 0) {
                        drawTextWidth(g, -10, 1, formatText(0, 28, 7), -10, cursorY);
                        return;
                    }
                    drawTextWidth(g, -10, 1, currentPanel.describe(section, tmpValue), -10, cursorY);
                } else {
                    short homeTeam;
                    short awayTeam;
                    if (competition == 7 && section == 0) {
                        homeTeam = currentPanel.slots[tmpValue][pairSlot][0];
                        awayTeam = currentPanel.slots[tmpValue][pairSlot][1];
                    } else {
                        homeTeam = currentPanel.slots[placeRow][tmpValue][0];
                        awayTeam = currentPanel.slots[placeRow][tmpValue][1];
                    }
                    // A row with a team equal to userClub is drawn with style -6. rowStyle goes
                    // back to -10 after each row.
                    if (homeTeam == userClub || awayTeam == userClub) {
                        rowStyle = -6;
                    }
                    // A [2] of -1 means the match has no result yet, so it is drawn as a fixture
                    // with no score.
                    if (competition == 7 && section == 0 && currentPanel.slots[tmpValue][pairSlot][2] == -1
                            || (competition != 7 || section != 0) && currentPanel.slots[placeRow][tmpValue][2] == -1) {
                        drawTextWidth(g, rowStyle, 0, formatText(0, 2, 9), -10, cursorY);
                        drawTextWidth(g, rowStyle, 0, new StringBuffer().append(game.teamText(homeTeam, 0)).append("  ").toString(), -11, cursorY);
                        drawTextWidth(g, rowStyle, 0, game.teamText(awayTeam, 0), -12, cursorY);
                    } else if (competition == 7 && section == 0) {
                        drawTextWidth(g, rowStyle, 0, "-", -10, cursorY);
                        drawTextWidth(g, rowStyle, 1, new StringBuffer().append(game.teamText(homeTeam, 0)).append(" ").append(currentPanel.slots[tmpValue][pairSlot][2]).append(" ").toString(), -11, cursorY);
                        drawTextWidth(g, rowStyle, 1, new StringBuffer().append("").append(currentPanel.slots[tmpValue][pairSlot][3]).append(" ").append(game.teamText(awayTeam, 0)).toString(), -12, cursorY);
                    } else if (tmpValue + 1 - scrollPos + twoLineRows > rowCount + twoLineRowsInView) {
                        overflowFlag = 99;
                    } else if (tmpValue + 1 - scrollPos + twoLineRows >= rowCount + twoLineRowsInView && currentPanel.slots[placeRow][tmpValue][5] != -99
                            && (section != currentPanel.cursor || !currentPanel.hasFlag(section, 2) || currentPanel.step != 1) && (tmpValue >= rowCount || rowCount > 8)) {
                        overflowFlag = 99;
                    } else {
                        drawTextWidth(g, rowStyle, 0, "-", -10, cursorY);
                        // A [5] of -99 means the row has no bracketed line and takes no extra
                        // height.
                        if (currentPanel.slots[placeRow][tmpValue][5] != -99) {
                            // A value in [4] or [5] between -99 and 0 is shown negated in brackets
                            // with one label. Otherwise [4] and [5] are taken off [2] and [3], and
                            // shown in brackets with another label. For example, 3,2,1,1 shows 2
                            // and 1, then "(1 - 1 ...)".
                            if (currentPanel.slots[placeRow][tmpValue][4] < 0 && currentPanel.slots[placeRow][tmpValue][4] > -99 || currentPanel.slots[placeRow][tmpValue][5] < 0 && currentPanel.slots[placeRow][tmpValue][5] > -99) {
                                drawTextWidth(g, rowStyle, 1, new StringBuffer().append(game.teamText(homeTeam, 0)).append(" ").append(currentPanel.slots[placeRow][tmpValue][2]).append(" ").toString(), -11, cursorY);
                                drawTextWidth(g, rowStyle, 1, new StringBuffer().append("").append(currentPanel.slots[placeRow][tmpValue][3]).append(" ").append(game.teamText(awayTeam, 0)).toString(), -12, cursorY);
                                cursorY += 20;
                                drawTextWidth(g, rowStyle, 0, new StringBuffer().append("(").append(-1 * currentPanel.slots[placeRow][tmpValue][4]).append(" - ").append(-1 * currentPanel.slots[placeRow][tmpValue][5]).append(" ").append(formatText(1, 7, 4)).append(")").toString(), -10, cursorY);
                            } else {
                                drawTextWidth(g, rowStyle, 1, new StringBuffer().append(game.teamText(homeTeam, 0)).append(" ").append(currentPanel.slots[placeRow][tmpValue][2] - currentPanel.slots[placeRow][tmpValue][4]).append(" ").toString(), -11, cursorY);
                                drawTextWidth(g, rowStyle, 1, new StringBuffer().append("").append(currentPanel.slots[placeRow][tmpValue][3] - currentPanel.slots[placeRow][tmpValue][5]).append(" ").append(game.teamText(awayTeam, 0)).toString(), -12, cursorY);
                                cursorY += 20;
                                drawTextWidth(g, rowStyle, 0, new StringBuffer().append("(").append(currentPanel.slots[placeRow][tmpValue][4]).append(" - ").append(currentPanel.slots[placeRow][tmpValue][5]).append(" ").append(formatText(1, 7, 5)).append(")").toString(), -10, cursorY);
                            }
                            twoLineRows++;
                            if (tmpValue - scrollPos < 10 && lineCount < 10) {
                                twoLineRowsInView++;
                            }
                            if (tmpValue + twoLineRows > rowCount + twoLineRowsInView) {
                                overflowFlag++;
                            }
                        } else {
                            drawTextWidth(g, rowStyle, 1, new StringBuffer().append(game.teamText(homeTeam, 0)).append(" ").append(currentPanel.slots[placeRow][tmpValue][2]).append(" ").toString(), -11, cursorY);
                            drawTextWidth(g, rowStyle, 1, new StringBuffer().append("").append(currentPanel.slots[placeRow][tmpValue][3]).append(" ").append(game.teamText(awayTeam, 0)).toString(), -12, cursorY);
                        }
                    }
                }
                if (section == 0) {
                    cursorY += 20;
                } else if (rowCount == 8) {
                    cursorY += 21;
                } else {
                    // The gap shrinks as rows increase: 10 rows give 24 pixels, 4 give 45, 3 give
                    // 53 and 2 give 64.
                    cursorY += 320 / (rowCount + 3);
                }
                rowStyle = -10;
                if (rowSlot == 1 && screenId == 15) {
                    // After the second slot, the row number is printed 36 pixels above, then a
                    // separator line.
                    drawTextWidth(g, -3, 0, new StringBuffer().append(formatText(0, 2, 13)).append(tmpValue + 1).toString(), 0, cursorY - 24 - 12);
                    g.setColor(-3945261);
                    g.setStrokeStyle(1);
                    g.drawLine(marginX, cursorY - 1, 240 - marginX, cursorY - 1);
                    g.setStrokeStyle(0);
                }
            }
            // After two rows of section 3, the same loop goes on with section 4: tmpValue -1
            // becomes 0 after the increment. The counters and the scrollPos field are reset,
            // so the scroll position is lost for later calls.
            if (tmpValue == 1 && section == 3) {
                section++;
                tmpValue = -1;
                overflowFlag = 0;
                twoLineRows = 0;
                twoLineRowsInView = 0;
                scrollPos = 0;
                rowCount = 2;
            } else if (tmpValue == 0 && section == 4) {
                return;
            }
            // Jumping tmpValue to 99, which becomes 100 after the increment, is the only exit
            // besides the two returns. Overflow marker 99 also ends the list.
            if (tmpValue >= lineCount - 1 || overflowFlag == 99) {
                tmpValue = 99;
            }
            tmpValue++;
        }
        // A down arrow shows while rows remain past the nine visible. For example, with
        // lineCount 16 it shows while scrollPos is below 7.
        if (scrollPos < lineCount - 9 && screenId == 15 || scrollPos - twoLineRows < lineCount - 9 && screenId == 65) {
            g.setColor(-3945261);
            drawArrows(g, false, marginX, marginX, 296, false);
        }
    }

    final void drawTeamSwatch(Graphics g, int teamId, int x, int y) {
        // Screen 91 previews primaryColor and secondaryColor in place of the team's colours.
        if (screenId == 91) {
            g.setColor(primaryColor);
        } else {
            g.setColor(teams[teamId].primaryColor(teamId));
        }
        g.fillRect(x, y, 12, 18);
        if (screenId == 91) {
            g.setColor(secondaryColor);
        } else {
            g.setColor(teams[teamId].secondaryColor(teamId));
        }
        g.fillRect(x + 12, y, 12, 18);
        g.setColor(16777215);
        // The outline is 25 by 19 pixels, so it surrounds both 12-pixel halves.
        g.drawRect(x, y, 24, 18);
    }

    final String getLevelLabel() {
        String label = "";
        if (pace == 0) {
            label = formatText(0, 21, 10);
        } else if (pace == 1) {
            label = formatText(0, 21, 11);
        } else if (pace == 2) {
            label = formatText(0, 21, 12);
        } else {
            label = formatText(0, 21, 13);
        }
        return label;
    }

    final void drawScoreRow(Graphics g, int scale) {
        int half_spacing = 120;
        int spacing = 20 * scale;
        // With scale 3 the row is 30 pixels high, not 60, and the digit moves 2 pixels left.
        if (scale == 3) {
            spacing /= 2;
        }
        g.setColor(battle.lineupRanges[0][0]);
        g.fillRect(0, cursorY, 120, spacing);
        g.setColor(battle.lineupRanges[1][0]);
        g.fillRect(120, cursorY, 240, spacing);
        g.setColor(battle.lineupRanges[0][1]);
        drawText(g, 0, battle.teamNames[0], 2, cursorY + scale * (scale / 3));
        g.setColor(battle.lineupRanges[1][1]);
        drawText(g, 0, battle.teamNames[1], 122, cursorY + scale * (scale / 3));
        g.setColor(0, 0, 0);
        g.fillRect(102, cursorY, 18, spacing - 1);
        g.fillRect(222, cursorY, 18, spacing - 1);
        g.setColor(6712754);
        g.drawLine(102, cursorY, 102, cursorY + (spacing - 1));
        g.drawLine(222, cursorY, 222, cursorY + (spacing - 1));
        g.drawRect(0, cursorY, 120, spacing - 1);
        g.drawRect(120, cursorY, 240, spacing - 1);
        if (scale == 3) {
            scale--;
            half_spacing -= 2;
        }
        // The dot matrix only has patterns for 0 to 6, so penalty scores and higher scores fall
        // back to plain text.
        if (!battle.penaltyMode && battle.score[0] <= 6 && battle.score[1] <= 6) {
            drawDigit(g, half_spacing - 18, cursorY, false, scale + 1, 1, battle.score[0], false);
            drawDigit(g, 221, cursorY, false, scale + 1, 1, battle.score[1], false);
            return;
        }
        drawTextWidth(g, -6, 0, new StringBuffer().append("").append(battle.score[0]).toString(), half_spacing - 18 + 3, cursorY + scale * (scale / 3));
        drawTextWidth(g, -6, 0, new StringBuffer().append("").append(battle.score[1]).toString(), 225, cursorY + scale * (scale / 3));
    }

    // Draws a value from 0 to 6 as a 5x7 dot matrix.
    final void drawDigit(Graphics g, int start_x, int start_y, boolean transparent, int digit, int grid, int value, boolean withBackground) {
        // Values are clamped, so anything out of range is drawn as 0 or 6.
        if (value < 0) {
            value = 0;
        } else if (value > 6) {
            value = 6;
        }
        if (withBackground) {
            g.setColor(0, 0, 0);
            // The background fits 5 columns and 7 rows of dots of size digit, with grid spacing
            // between them.
            g.fillRect(start_x + digit, start_y + digit, 6 * grid + 5 * digit, 8 * grid + 7 * digit);
        }
        g.setColor(-196864);
        int orig_x = start_x + grid;
        int orig_y = start_y + grid;
        for (int row = 1; row < 8; row++) {
            for (int col = 1; col < 6; col++) {
                // Each pattern is read as 7 rows of 5 characters, and an "x" puts a dot of size
                // digit.
                if (digitPatterns[value].substring((row - 1) * 5 + (col - 1), (row - 1) * 5 + col).compareTo("x") == 0) {
                    g.fillArc(orig_x + col * digit, orig_y + row * digit, digit, digit, 0, 360);
                }
                // When transparent, dots are also spread by grid per column. The y step is skipped
                // after rows 1 and 6.
                if (transparent) {
                    orig_x += grid;
                }
            }
            if (transparent) {
                orig_x -= grid * 5;
                if (row != 1 && row != 6) {
                    orig_y += grid;
                }
            }
        }
    }


  /**
   * Draws rowCount rows of the current screenId starting at cursorY, plus a header row (i == -1)
   * when highlight is true. offset picks the text table, screen the title group, and screen + 1
   * the group that holds the column layout. Drawing also writes selection state: the focused row
   * copies its team and slot into viewedTeam, activeSlot, targetTeam and selectedPlayerId, and a list
   * that ends early shortens rowCount. The call can return early on screens 8, 10, 42 and 92.
   */
  final void drawScreen(Graphics g, int screen, int offset, boolean highlight) {
    // Column unit in pixels. x = lineDelta * n + 2 places column n on an 11-column grid across 240
    // pixels, so column 9 starts at x 191. Screens 25–33 reuse it as a moving x cursor.
    int lineDelta = 21;
    // Row width, despite the name: 240 for full-width rows, 120 on screens 19 and 50. On those two
    // screens the second half of the row starts at x = maxHeight.
    int maxHeight = 240;
    if (screenId == 19 || screenId == 50) {
      maxHeight = 120;
    }
    int playerId = 0;
    int entryIndex = 0;
    int entryCount = 0;
    int textColor = 0;
    // Screen 92 starts 16 pixels lower and uses rows 219 wide that start at x 10 (lineDelta / 2),
    // so they end at x 229.
    if (screenId == 92) {
      cursorY += 16;
      maxHeight = 219;
      currentPanel = getTileAt(game.currentDay, leagueIndex);
    }
    // playerId is the first slot to list. Screens 8 and 10 start at rangeStart. Screens 43 and 44
    // take the team level chosen by rangeStart: 1, 4 and 13 pick attack, defence and midfield,
    // while 0 and any other value start at 0.
    if (screenId != 8 && screenId != 10) {
      if (screenId == 43 || screenId == 44) {
        // pendingIndex -2 asks for the start to be found again by walking the script. Column 0
        // takes ten steps; any other column takes column * 10 + 1 steps (21 for column 2), with
        // the step index cycling 0–9.
        if (pendingIndex == -2) {
          if (screenId == 43) {
            // Screen 43 lists team teamCount - foreignTeamCount; screen 44 lists the selected
            // team.
            viewedTeam = game.teamCount - game.foreignTeamCount;
          } else {
            viewedTeam = game.domesticTeamCount;
          }
          if (rangeStart == 0) {
            playerId = 0;
          } else if (rangeStart == 1) {
            playerId = teams[viewedTeam].defendersStart();
          } else if (rangeStart == 4) {
            playerId = teams[viewedTeam].midfieldersStart();
          } else if (rangeStart == 13) {
            playerId = teams[viewedTeam].forwardsStart();
          }
          int f = 0;
          if (column == 0) {
            for (; f < 10; f++) {
              doStep(playerId, f % 10, true);
            }
          } else {
            for (; f < column * 10 + 1; f++) {
              playerId = doStep(playerId, f % 10, true)[1] + 1;
            }
          }
          // After the walk the start comes from lastTarget. The values computed in the loop only
          // feed the next step.
          playerId = lastTarget;
        } else if (pendingIndex != -1) {
          playerId = pendingIndex;
        } else if (rangeStart == 0) {
          playerId = 0;
        } else if (rangeStart == 1) {
          playerId = teams[viewedTeam].defendersStart();
        } else if (rangeStart == 4) {
          playerId = teams[viewedTeam].midfieldersStart();
        } else if (rangeStart == 13) {
          playerId = teams[viewedTeam].forwardsStart();
        }
      }
    } else {
      playerId = rangeStart;
    }
    // Alternates between 0 and 1 down the rows to choose the even or odd stripe colour. The header
    // row never flips it, so row 0 always gets the even shade.
    int dataIndex = 0;
    // Starting at -1 adds the header row before the data rows.
    int iStart = -1;
    if (!highlight) {
      iStart = 0;
    }
    for (int i = iStart; i < rowCount; i++) {
      int entriesWritten = 0;
      if (i == -1) {
        if (screenId == 19) {
          drawScoreRow(g, 1);
        } else if (screenId != 50) {
          g.setColor(-12895429);
          if (screenId == 42 && screen == 12) {
            g.fillRect(0, cursorY, 80, 20);
            g.setColor(-11841645);
            g.fillRect(84, cursorY, 240, 20);
          } else if (screenId == 92) {
            g.fillRect(lineDelta / 2, cursorY, maxHeight, 20);
          } else {
            g.fillRect(0, cursorY, maxHeight, 20);
          }
        }
        // When no group is picked, screens 8 and 10 show only a single message line and the
        // tooltip, clear the focus and draw no rows.
        if ((screenId == 8 || screenId == 10) && rangeStart == -1) {
          drawTextWidth(g, -4, 0, formatText(1, 3, 1), -10, cursorY);
          focusIndex = -1;
          drawTooltip(g);
          return;
        }
      } else if (i < rowCount) {
        if (dataIndex == 0) {
          if (screenId == 42) {
            g.setColor(-14409340);
            if (screen == 12) {
              g.fillRect(0, cursorY, 80, 20);
              g.fillRect(84, cursorY, 240, 20);
            } else {
              g.fillRect(0, cursorY, maxHeight, 20);
            }
            // On screen 42 each screen value belongs to one focus slot: 0 to focus 0, 2 to 1, 4
            // and 8 to 2, 6 and 10 to 3, and 12 to 4. Only the matching group gets the box.
            if (screen == 0 && focusIndex == 0 || screen == 2 && focusIndex == 1 || (screen == 4 || screen == 8) && focusIndex == 2
                || (screen == 6 || screen == 10) && focusIndex == 3 || screen == 12 && focusIndex == 4) {
              g.setColor(-4096);
              if (editMode) {
                if (screen == 12 && focusIndex == 4 && option == 0) {
                  // The box runs from the column start in layout entry option + 1 to the one
                  // in entry option + 2. For example, entries 2 and 6 give x 43 and width 82.
                  // These entries must be plain integers or parseInt throws NumberFormatException.
                  // The last group on screen 12 with option 0 is drawn 4 pixels narrower.
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)) + 1, cursorY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 6, 18);
                } else {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)) + 1, cursorY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 2, 18);
                }
              } else {
                // Without editMode the box is doubled: an inner rectangle 16 high, one pixel
                // in, and an outer one 18 high.
                g.setColor(-3945261);
                if (screen == 12 && focusIndex == 4 && option == 0) {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)) + 1, cursorY + 1,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 7, 16);
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)), cursorY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 5, 18);
                } else {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)) + 1, cursorY + 1,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 3, 16);
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, option + 1)), cursorY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, option + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, option + 1))) - 1, 18);
                }
              }
            }
          }
          // Screen 93 shows two lists that share one focus range. rowVariant 0 uses focus 0–2
          // directly; rowVariant 1 uses focus 3 and up, with row i at focus i + 3.
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && rowVariant == 1 || focusIndex < 3 && i == focusIndex && rowVariant == 0)) {
            g.setColor(-3945261);
          } else {
            byte slotCount = game.teamsPerLeague[leagueIndex];
            // Screen 64 tints bands of rows; which rows depends on halfIndex, the slot count and
            // leagueIndex. This branch holds the even-row shade of each band; the matching odd-row
            // shade is set in the else branch below.
            if (halfIndex == 1 && screenId == 64 && (i == slotCount / 2 - 2 || i == slotCount / 2 - 4 && leagueIndex == 2)) {
              g.setColor(10790059);
            } else if (halfIndex == 0 && screenId == 64 && (i == 0 || i == 2 && leagueIndex != 1 && leagueIndex != 2)) {
              g.setColor(4935571);
            } else if (halfIndex == 0 && screenId == 64
                && ((leagueIndex == 1 || leagueIndex == 2) && (i == 2 || i == 4) || leagueIndex == 3 && (i == 4 || i == 6))) {
              g.setColor(35147);
            } else {
              g.setColor(-14409340);
            }
          }
          dataIndex = 1;
        } else {
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && rowVariant == 1 || focusIndex < 3 && i == focusIndex && rowVariant == 0)) {
            g.setColor(-3945261);
          } else {
            byte slotCount = game.teamsPerLeague[leagueIndex];
            // Odd-row shades for the same screen 64 bands.
            if (halfIndex == 1 && screenId == 64 && (i == slotCount / 2 - 1 || i == slotCount / 2 - 3 && leagueIndex != 3)) {
              g.setColor(7764590);
            } else if (halfIndex == 0 && screenId == 64 && (i == 1 || i == 3 && leagueIndex == 0)) {
              g.setColor(3372708);
            } else if (halfIndex == 0 && screenId == 64 && leagueIndex != 0 && (i == 3 || i == 5)) {
              g.setColor(25119);
            } else {
              g.setColor(113);
            }
          }
          dataIndex = 0;
        }
        // In editMode on screens 24 and 93, the focused row and the row marked by option
        // skip the normal fill and get the boxed form in the else branch. On screen 93 both focus
        // and option are mapped through rowVariant as above.
        if (screenId != 24 && screenId != 93 || !editMode || (screenId == 93 || i != focusIndex && option != i) && (screenId != 93 || (option <= 2
            || i + 3 != option || rowVariant != 1) && (option >= 3 || i != option || rowVariant != 0)
            && (focusIndex <= 2 || i + 3 != focusIndex || rowVariant != 1) && (focusIndex >= 3 || i != focusIndex || rowVariant != 0))) {
          // Screen 42 has already filled its row above.
          if (screenId != 42) {
            if (screenId == 92) {
              g.fillRect(lineDelta / 2, cursorY, maxHeight, 20);
            } else if (screenId != 19 && screenId != 50) {
              // setColor keeps only the low 24 bits, so after setColor(-3945261) getColor()
              // returns 12831955. This test therefore means "this row is not highlighted";
              // highlighted rows fall through to the branches below.
              if (g.getColor() != 12831955 && (screenId != 10 || option != 2)) {
                g.fillRect(0, cursorY, maxHeight, 20);
              } else if (screenId == 10 && tabIndex == 0) {
                // dataIndex has already been flipped for the next row, so 0 here means this is an
                // odd row.
                if (dataIndex == 0) {
                  g.setColor(113);
                } else {
                  g.setColor(-14409340);
                }
                g.fillRect(0, cursorY, maxHeight, 20);
                // The box covers columns 0–5 (x 0 to 125) for option 0, and columns 6–8 (x 126
                // to 188) otherwise; 6 * 21 = 126.
                if (focusIndex != -1) {
                  g.setColor(-12959271);
                  if (!editMode) {
                    if (option == 0) {
                      g.fillRect(1, cursorY + 1, lineDelta * 6 - 3, 16);
                    } else {
                      g.fillRect(lineDelta * 6 + 1, cursorY + 1, lineDelta * 3 - 3, 16);
                    }
                  }
                  g.setColor(-4096);
                  if (option == 0) {
                    if (!editMode) {
                      g.setColor(-3945261);
                      g.drawRect(1, cursorY + 1, lineDelta * 6 - 3, 16);
                    } else {
                      g.drawRect(1, cursorY + 1, lineDelta * 6 - 3, 16);
                    }
                    g.drawRect(0, cursorY, lineDelta * 6 - 1, 18);
                  } else {
                    if (!editMode) {
                      g.setColor(-3945261);
                      g.drawRect(lineDelta * 6 + 1, cursorY + 1, lineDelta * 3 - 3, 16);
                    } else {
                      g.drawRect(lineDelta * 6 + 1, cursorY + 1, lineDelta * 3 - 3, 16);
                    }
                    g.drawRect(lineDelta * 6, cursorY, lineDelta * 3 - 1, 18);
                  }
                }
              } else {
                // A highlighted row on the remaining screens gets a solid fill with a double
                // outline.
                g.setColor(-12959271);
                g.fillRect(0, cursorY, maxHeight, 20);
                g.setColor(-3945261);
                g.drawRect(1, cursorY + 1, maxHeight - 3, 16);
                g.drawRect(0, cursorY, maxHeight - 1, 18);
              }
            } else {
              // Screens 19 and 50 draw two half-rows: the left half for rows 0–10, and the right
              // half from row 4 on at x = maxHeight. A focus or activeSlot above 10 points into
              // the right half at row index - 7, so index 11 is row 4.
              if (i < 11) {
                if (g.getColor() == 12831955) {
                  g.setColor(-12959271);
                  g.fillRect(0, cursorY, maxHeight, 20);
                  g.setColor(-3945261);
                  g.drawRect(1, cursorY + 1, maxHeight - 3, 16);
                  g.drawRect(0, cursorY, maxHeight - 1, 18);
                } else {
                  g.fillRect(0, cursorY, maxHeight, 20);
                }
                if (g.getColor() == 12831955) {
                  if (dataIndex == 0) {
                    g.setColor(-12959271);
                  } else {
                    g.setColor(-14409340);
                  }
                }
              }
              if (i > 3) {
                if (focusIndex > 10 && focusIndex - 7 == i) {
                  g.setColor(-3945261);
                } else if (dataIndex == 0) {
                  g.setColor(113);
                } else {
                  g.setColor(-14409340);
                }
                if (g.getColor() == 12831955) {
                  g.setColor(-12959271);
                  g.fillRect(maxHeight, cursorY, maxHeight, 20);
                  g.setColor(-3945261);
                  g.drawRect(maxHeight + 1, cursorY + 1, maxHeight - 3, 16);
                  g.drawRect(maxHeight, cursorY, maxHeight - 1, 18);
                } else {
                  g.fillRect(maxHeight, cursorY, maxHeight, 20);
                }
              }
              // The active slot gets a yellow double box in whichever half holds it.
              if (i == activeSlot || activeSlot > 10 && activeSlot - 7 == i) {
                g.setColor(-4096);
                if (activeSlot > 10) {
                  g.drawRect(maxHeight, cursorY, maxHeight - 1, 19);
                  g.drawRect(maxHeight + 1, cursorY + 1, maxHeight - 2, 17);
                } else {
                  g.drawRect(0, cursorY, maxHeight - 1, 19);
                  g.drawRect(1, cursorY + 1, maxHeight - 2, 17);
                }
              }
            }
          }
        } else {
          // Boxed form for the confirm rows: a stripe fill, then the focused row outlined in the
          // highlight colour and the other marked row in yellow.
          if (dataIndex == 0) {
            g.setColor(113);
          } else {
            g.setColor(-14409340);
          }
          g.fillRect(0, cursorY, maxHeight, 20);
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && rowVariant == 1 || focusIndex < 3 && i == focusIndex && rowVariant == 0)) {
            g.setColor(-3945261);
          } else {
            g.setColor(-4096);
          }
          g.drawRect(0, cursorY, maxHeight - 1, 19);
          g.drawRect(1, cursorY + 1, maxHeight - 2, 17);
        }
        // On screens 19 and 50, rows 0 and 3 also get a filled right-half cell. On screen 50, row
        // 0 uses the colours of team holdTicks.
        if ((screenId == 19 || screenId == 50 && i >= 0 && i != 1 && i != 2) && (i == 3 || i == 0)) {
          if (screenId == 50 && i == 0) {
            g.setColor(battle.lineupRanges[holdTicks][0]);
          } else {
            g.setColor(-12959271);
          }
          g.fillRect(maxHeight, cursorY, 240, 20);
          if (screenId == 50 && i == 0) {
            g.setColor(battle.lineupRanges[holdTicks][1]);
          } else {
            g.setColor(8619396);
          }
          g.drawRect(maxHeight, cursorY, 240, 19);
        }
      }
      // Screens 19 and 50 skip the table path and draw the lineup in the else branch.
      if (screenId != 19 && (screenId != 50 || i >= rowCount)) {
        // Screens 25–33 show nine values in three rows, three per row: row i covers tmpValue i * 3
        // to i * 3 + 2. Labels sit at x 6, 86 and 166, and values 54 pixels to the right of each
        // (60, 140, 220). Rows from 3 on draw nothing but still take up space.
        if (screenId >= 25 && screenId <= 33) {
          if (i < 3) {
            // lineDelta becomes an x cursor here and is not reset within this call.
            lineDelta = 6;
            tmpValue = i * 3;
            while (tmpValue < 3 * (i + 1)) {
              // textColor is set from the slot marks only for the userClub team; otherwise it
              // keeps its previous value.
              if (viewedTeam == userClub) {
                byte mark;
                if ((mark = game.slotMarks[activeSlot][tmpValue]) == -1) {
                  textColor = -7;
                } else if (mark == 1) {
                  textColor = -8;
                } else {
                  textColor = -4;
                }
              }
              if (teams[viewedTeam].positionAt(activeSlot) == 0) {
                textBuffer = formatText(1, 16, tmpValue);
              } else {
                textBuffer = formatText(1, 17, tmpValue);
              }
              drawTextWidth(g, -4, 1, textBuffer + ":", lineDelta, cursorY);
              lineDelta += 80;
              // Value 8 is shown with formatAttribute instead of describeAttribute.
              if (tmpValue >= 8) {
                textBuffer = game.formatAttribute(teams[viewedTeam].playerAt(activeSlot), 11);
              } else {
                textBuffer = "" + game.describeAttribute(teams[viewedTeam].playerAt(activeSlot), 34, viewedTeam, tmpValue);
              }
              drawTextWidth(g, textColor, 0, textBuffer, lineDelta - 26, cursorY);
              tmpValue++;
            }
          }
          cursorY += 20;
        } else if (screenId == 92) {
          int roundIndex = 0;
          // Header row of screen 92: an up arrow when the list is scrolled, then a title built
          // from the screen value and the panel's cursor.
          if (i == -1) {
            if (scrollPos != 0) {
              g.setColor(-3945261);
              drawArrows(g, true, 0, 6, cursorY - 2, true);
            }
            if (screen >= 4 && screen != 4 && screen != 8 && screen != 9) {
              if (screen < 8) {
                textBuffer = formatText(0, 20, 24 + screen);
              }
            } else if (screen != 4 && screen != 8 && screen != 9) {
              // Screens 0–3 use the panel variant; screens 4, 8 and 9 use fixed labels 1, 2 and 3
              // with a shared suffix.
              textBuffer = formatText(7, 17, currentPanel.variant);
            } else {
              if (screen == 4) {
                textBuffer = formatText(7, 17, 1);
              } else if (screen == 8) {
                textBuffer = formatText(7, 17, 2);
              } else {
                textBuffer = formatText(7, 17, 3);
              }
              textBuffer = textBuffer + " " + formatText(7, 17, 11);
            }
            if (screen > 3) {
              // Screens after 3 append a round label. It is 20 + cursor, replaced by 32 for cursor
              // 0 (except on screen 7), 33 for cursor 3 and 34 for cursor 4. Screens 4, 8 and 9
              // instead show a leg number when flag 2 is set: 1 before step 2, and 2 from step 2
              // on.
              int labelIndex = 20 + currentPanel.cursor;
              if (screen != 4 && screen != 8 && screen != 9) {
                if (screen != 7 && currentPanel.cursor == 0) {
                  labelIndex = 32;
                } else if (currentPanel.cursor == 3) {
                  labelIndex = 33;
                } else if (currentPanel.cursor == 4) {
                  labelIndex = 34;
                }
                textBuffer = textBuffer + ", " + formatText(0, 20, labelIndex);
              } else if (currentPanel.hasFlag(currentPanel.cursor, 2)) {
                textBuffer = textBuffer + formatText(1, 6, 3);
                if (currentPanel.step < 2) {
                  textBuffer = textBuffer + "1";
                } else {
                  textBuffer = textBuffer + "2";
                }
              } else {
                textBuffer = textBuffer + ", " + formatText(1, 6, 18);
              }
            }
            drawTextWidth(g, -3, 0, textBuffer, lineDelta, cursorY);
          } else {
            // Index of the current round in slots: offsetOf(cursor) + step - 1, so an offset of 4
            // and step 2 give 5. Each fixture row holds home and away at 0 and 1, scores at 2 and
            // 3, and an extra result at 4 and 5. -1 in [0][2] means the round is not played yet;
            // -99 in column 5 means there is no extra result.
            roundIndex = currentPanel.offsetOf(currentPanel.cursor) + currentPanel.step - 1;
            short homeTeam = currentPanel.slots[roundIndex][i + scrollPos][0];
            short awayTeam = currentPanel.slots[roundIndex][i + scrollPos][1];
            // A down arrow appears when the row sits low on the screen (cursorY over 220) and later
            // fixtures remain.
            if (cursorY > 220 && (scrollPos < lineCount - rowCount && i == rowCount - 1 || i + scrollPos + 1 < currentPanel.slots[roundIndex].length
                && currentPanel.slots[roundIndex].length > 7 && (cursorY > 240 || i < currentPanel.slots[roundIndex].length - 1))) {
              g.setColor(-3945261);
              drawArrows(g, false, 0, 6, cursorY + 2 + 20, true);
            }
            textColor = -4;
            // A fixture missing either team gets colour -6. On screen 7, a fixture involving a
            // team below domesticTeamCount gets -3.
            if (homeTeam != userClub && awayTeam != userClub) {
              if (screen == 7 && (homeTeam < game.domesticTeamCount || awayTeam < game.domesticTeamCount)) {
                textColor = -3;
              }
            } else {
              textColor = -6;
            }
            // Unplayed round: separator text at position -10, home name at -11 and away name at
            // -12. Results below use the same three positions.
            if (currentPanel.slots[roundIndex][0][2] == -1) {
              drawTextWidth(g, textColor, 0, formatText(0, 2, 9), -10, cursorY);
              drawTextWidth(g, textColor, 0, game.teamText(homeTeam, 0) + "  ", -11, cursorY);
              drawTextWidth(g, textColor, 0, game.teamText(awayTeam, 0), -12, cursorY);
            } else {
              drawTextWidth(g, textColor, 0, "-", -10, cursorY);
              if (currentPanel.hasFlag(currentPanel.cursor, 3)) {
                if (currentPanel.slots[roundIndex][0][2] != -1) {
                  // In the second leg of a two-legged round, columns 2 and 3 hold totals over both
                  // legs and the teams have swapped ends, so the leg score subtracts the first
                  // leg's opposite column. Example: first leg A 2–1 B, totals B 4–2 A, so in this
                  // leg B scored 4 - 1 = 3 and A scored 2 - 2 = 0.
                  if (currentPanel.hasFlag(currentPanel.cursor, 2) && currentPanel.step == 2) {
                    drawTextWidth(g, textColor, 0, game.teamText(homeTeam, 0) + " "
                        + (currentPanel.slots[roundIndex][i + scrollPos][2] - currentPanel.slots[roundIndex - 1][i + scrollPos][3])
                        + " ", -11, cursorY);
                    drawTextWidth(g, textColor, 0, ""
                        + (currentPanel.slots[roundIndex][i + scrollPos][3] - currentPanel.slots[roundIndex - 1][i + scrollPos][2])
                        + " " + game.teamText(awayTeam, 0), -12, cursorY);
                  } else {
                    drawTextWidth(g, textColor, 0, game.teamText(homeTeam, 0) + " " + currentPanel.slots[roundIndex][i + scrollPos][2] + " ", -11, cursorY);
                    drawTextWidth(g, textColor, 0, "" + currentPanel.slots[roundIndex][i + scrollPos][3] + " " + game.teamText(awayTeam, 0), -12, cursorY);
                  }
                  // The extra result goes on the line below. Values between -99 and 0 are stored
                  // negated and use a different suffix, so -4 and -3 print as 4-3.
                  if (currentPanel.slots[roundIndex][i + scrollPos][5] != -99) {
                    if (currentPanel.slots[roundIndex][i + scrollPos][4] < 0 && currentPanel.slots[roundIndex][i + scrollPos][4] > -99
                        || currentPanel.slots[roundIndex][i + scrollPos][5] < 0 && currentPanel.slots[roundIndex][i + scrollPos][5] > -99) {
                      drawTextWidth(g, -3, 0, "(" + (-1 * currentPanel.slots[roundIndex][i + scrollPos][4]) + "-"
                          + (-1 * currentPanel.slots[roundIndex][i + scrollPos][5]) + formatText(0, 12, 4) + ".)", -10, cursorY + 20);
                    } else {
                      drawTextWidth(g, -3, 0, "(" + currentPanel.slots[roundIndex][i + scrollPos][4] + "-"
                          + currentPanel.slots[roundIndex][i + scrollPos][5] + formatText(0, 12, 5) + ".)", -10, cursorY + 20);
                    }
                  }
                }
              } else {
                drawTextWidth(g, textColor, 0, game.teamText(homeTeam, 0) + " " + currentPanel.slots[roundIndex][i + scrollPos][2] + " ", -11, cursorY);
                drawTextWidth(g, textColor, 0, "" + currentPanel.slots[roundIndex][i + scrollPos][3] + " " + game.teamText(awayTeam, 0), -12, cursorY);
              }
            }
            if (currentPanel.hasFlag(currentPanel.cursor, 2) && currentPanel.step >= 2) {
              if (currentPanel.slots[roundIndex][0][2] == -1) {
                // Two-legged round, step 2 or later: the edges show the first leg's scores swapped
                // while the second leg is unplayed, and the totals once it is played. The right
                // value is right-aligned at x 229 by subtracting its text width.
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex - 1][i + scrollPos][3], lineDelta / 2 + 1, cursorY);
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex - 1][i + scrollPos][2],
                    239 - lineDelta / 2 - fontPl.render("" + currentPanel.slots[roundIndex - 1][i + scrollPos][2], g, -1, -1), cursorY);
              } else {
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex][i + scrollPos][2], lineDelta / 2 + 1, cursorY);
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex][i + scrollPos][3],
                    239 - lineDelta / 2 - fontPl.render("" + currentPanel.slots[roundIndex][i + scrollPos][3], g, -1, -1), cursorY);
              }
            }
            // rows with an extra score line take two lines
            if (currentPanel.hasFlag(currentPanel.cursor, 3) && currentPanel.slots[roundIndex][i + scrollPos][5] != -99) {
              cursorY += 20;
              extraRows++;
            }
          }
          cursorY += 20;
          // With extra lines, the page ends when it runs past y 260 or the last fixture is drawn,
          // and the extra lines move from rowCount into lineCount. After the last fixture,
          // lineCount becomes -1 and cursorY and extraRows restart at 0. The return ends the
          // whole draw and skips the tooltip.
          if (currentPanel.hasFlag(currentPanel.cursor, 3) && (cursorY > 260 || i + scrollPos + 1 > currentPanel.slots[roundIndex].length - 1)) {
            lineCount += extraRows;
            rowCount -= extraRows;
            if (i + scrollPos + 1 > currentPanel.slots[roundIndex].length - 1) {
              lineCount = -1;
              cursorY = 0;
              extraRows = 0;
            }
            return;
          }
          // Stops once the row at lineCount is drawn.
          if (i + scrollPos == lineCount) {
            return;
          }
        } else if (i < rowCount || i == -1) {
          g.setColor(8619396);
          textColor = -4;
          // This extra pixel and the decrement at the end of the loop cancel out, so rows on this
          // path advance by 20 or 18.
          cursorY++;
          tmpValue = 0;
          // Layout entry 0 holds the column count; the loop runs once per column.
          while (tmpValue < Integer.parseInt(formatText(offset, screen + 1, 0))) {
            g.setColor(-10064462);
            if (screenId == 15 && i == 2) {
              g.setStrokeStyle(1);
              g.setColor(255, 255, 255);
              g.drawLine(0, cursorY - 1, 240, cursorY - 1);
              g.setStrokeStyle(0);
            } else if (screenId != 42) {
              g.drawLine(0, cursorY - 1, 240, cursorY - 1);
            }
            Integer.parseInt(formatText(offset, screen + 1, 0));
            // Header: title tmpValue is placed at the column start from entry tmpValue + 1, so an
            // entry of 9 puts it at x 191.
            if (i == -1) {
              drawTextWidth(g, -4, 0, formatText(offset, screen, tmpValue),
                  lineDelta * Integer.parseInt(formatText(offset, screen + 1, 1 + tmpValue)) + 2, cursorY);
            } else if (entriesWritten == 0) {
              // Per-screen rows. The player lists of screens 8, 10, 41, 43–46 and 56 are in the
              // else branch.
              if (screenId != 8 && screenId != 10 && screenId != 44 && screenId != 41 && screenId != 43 && screenId != 45 && screenId != 46
                  && screenId != 56) {
                if (screenId == 15) {
                  textColor = -4;
                  RoundState round;
                  // With no cursor on state 7, the table shows a single message. Otherwise the
                  // column page of state 7 is selected before deck is read.
                  if ((round = game.stateOf(7)).cursor == -1) {
                    drawTextWidth(g, -4, 0, formatText(0, 28, 7), lineDelta + 2, cursorY);
                  } else {
                    game.dealCards(column, 7);
                    short teamId;
                    if ((teamId = game.deck[i]) == userClub) {
                      textColor = -6;
                    }
                    drawTextWidth(g, textColor, 0, teamNameToWidth(0, teamId, lineDelta * 4 - 2), lineDelta + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].skillAt(game.stateOf(7), 0), lineDelta * 5 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(3, game.stateOf(7), 0), lineDelta * 6 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(1, game.stateOf(7), 0), lineDelta * 7 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(0, game.stateOf(7), 0), lineDelta * 8 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].fitnessAt(game.stateOf(7), 0), lineDelta * 9 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].energyAt(game.stateOf(7), 0), lineDelta * 10 + 2, cursorY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 16) {
                  // Screen 16 shows 10 rows per page. If rounds[0] has no step yet, or
                  // tableData[4] holds no entry, the list ends here: the message takes this row
                  // and rowCount is cut to i. Setting i = 1000 ends the row loop and skips the row
                  // number, and tmpValue = 10000 ends the column loop.
                  if (game.rounds[0].step > 0 && game.tableData[4][i + halfIndex * 10] > -1) {
                    textColor = -4;
                    if (game.tableData[3][i + halfIndex * 10] == userClub) {
                      textColor = -6;
                    }
                    if (i == focusIndex) {
                      viewedTeam = game.tableData[3][i + halfIndex * 10];
                      activeSlot = game.indexInClub(game.tableData[3][i + halfIndex * 10], game.tableData[4][i + halfIndex * 10]);
                    }
                    drawTextWidth(g, textColor, 0, "" + fitPlayerName(0, game.tableData[3][i + halfIndex * 10], game.tableData[4][i + halfIndex * 10],
                        lineDelta * 3 - 2, false), lineDelta + 2, cursorY);
                    drawTextWidth(g, textColor, 0, teamNameToWidth(0, game.tableData[3][i + halfIndex * 10], lineDelta * 4 - 2), lineDelta * 4 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfIndex * 10], lineDelta * 8 + 2, cursorY);
                    if (column == 0) {
                      drawTextWidth(g, textColor, 0, "" + formatRating(game.tableData[3][i + halfIndex * 10],
                          game.indexInClub(game.tableData[3][i + halfIndex * 10], game.tableData[4][i + halfIndex * 10])), lineDelta * 9 + 2, cursorY);
                    } else {
                      drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfIndex * 10], lineDelta * 9 + 2, cursorY);
                    }
                    entriesWritten = 1;
                  } else {
                    drawTextWidth(g, -4, 0, formatText(1, 13, 8), -10, cursorY);
                    entryIndex = -1;
                    rowCount = i;
                    i = 1000;
                    tmpValue = 10000;
                  }
                } else if (screenId == 17) {
                  textColor = -4;
                  // Screens 17 and 18 page by half the slot count, so with 20 slots and halfIndex
                  // 1, row 0 shows entry 10.
                  if (game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] == userClub) {
                    textColor = -6;
                  }
                  if (i == focusIndex) {
                    viewedTeam = game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)];
                  }
                  if (column == 1) {
                    drawTextWidth(g, textColor, 0, teamNameToWidth(0, game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 3 - 2),
                        lineDelta + 2, cursorY);
                  } else {
                    drawTextWidth(g, textColor, 0, teamNameToWidth(0, game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 4 - 2),
                        lineDelta + 2, cursorY);
                  }
                  if (column == 0) {
                    drawTextWidth(g, textColor, 0, teams[game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]].label(),
                        lineDelta * 5 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] + "/1", lineDelta * 9 + 2, cursorY);
                  } else if (column == 1) {
                    drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 4 + 2, cursorY);
                    // ratingDelta() is shown offset by 100, so 0 prints as 100.
                    drawTextWidth(g, textColor, 0, "" + (teams[game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]].ratingDelta() + 100),
                        lineDelta * 6 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]].clubLevel(),
                        lineDelta * 7 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]].fanLevel(),
                        lineDelta * 8 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] + "/1", lineDelta * 9 + 2, cursorY);
                  } else if (column == 7) {
                    drawTextWidth(g, textColor, 0, getRatingText(game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]), lineDelta * 5 + 2,
                        cursorY);
                  } else {
                    if (column == 6) {
                      drawTextWidth(g, textColor, 0, currencySymbol() + game.formatShortMoney(game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], 2),
                          lineDelta * 5 + 2, cursorY);
                    } else if (column == 2) {
                      textBuffer = "" + game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)];
                      // Values above 1000 go through addThousandsSeparator.
                      if (game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] > 1000) {
                        textBuffer = addThousandsSeparator(textBuffer);
                      }
                      drawTextWidth(g, textColor, 0, textBuffer, lineDelta * 5 + 2, cursorY);
                    } else {
                      drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 5 + 2, cursorY);
                    }
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] + "/1", lineDelta * 9 + 2, cursorY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 18) {
                  textColor = -4;
                  if (game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)] == userClub) {
                    textColor = -6;
                  }
                  if (i == focusIndex) {
                    viewedTeam = game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)];
                  }
                  textBuffer = game.statText(teams[game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]].nameId, 0,
                      game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)]);
                  drawTextWidth(g, textColor, 0, truncateToWidth(lineDelta * 3, textBuffer), lineDelta + 2, cursorY);
                  drawTextWidth(g, textColor, 0, teamNameToWidth(0, game.tableData[3][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 4 - 2),
                      lineDelta * 5 + 2, cursorY);
                  if (column < 4) {
                    drawTextWidth(g, textColor, 0, "" + game.percentOf(game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], false) + "%",
                        lineDelta * 9 + 2, cursorY);
                  } else {
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i]].skillAt(game.teamState(game.tableData[3][i]), 0), lineDelta * 9 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfIndex * (game.teamsPerLeague[leagueIndex] / 2)], lineDelta * 10 + 2, cursorY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 24) {
                  if (i == focusIndex) {
                    viewedTeam = game.tableData[3][i + halfIndex * 10];
                  }
                  textColor = -4;
                  // Rows after the fifth use colour -15. An empty entry (-1) leaves the row blank.
                  if (i > 4) {
                    textColor = -15;
                  }
                  if (game.listedPlayers[i] > -1) {
                    drawTextWidth(g, textColor, 0, fitPlayerName(0, userClub, game.listedPlayers[i], lineDelta * 4 - 2, false), lineDelta + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + describePositions(userClub, game.listedPlayers[i], false), lineDelta * 5 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, game.formatAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.listedPlayers[i])), 11),
                        lineDelta * 8 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, "" + game.describeAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.listedPlayers[i])), 34, userClub, 7),
                        lineDelta * 9 + 2, cursorY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 93) {
                  if (i == focusIndex) {
                    viewedTeam = game.tableData[3][i + halfIndex * 10];
                  }
                  // rowVariant 0 lists the home bench; rowVariant 1 lists the away bench.
                  if (rowVariant == 0 && game.frontOrder[i] > -1 || game.backOrder[i] > -1) {
                    if (rowVariant == 0) {
                      drawTextWidth(g, -4, 0, fitPlayerName(0, userClub, game.frontOrder[i], lineDelta * 4 - 2, false), lineDelta + 2, cursorY);
                      drawTextWidth(g, -4, 0, "" + describePositions(userClub, game.frontOrder[i], false), lineDelta * 5 + 2, cursorY);
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.frontOrder[i])), 11),
                          lineDelta * 8 + 2, cursorY);
                      drawTextWidth(g, -4, 0, "" + game.describeAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.frontOrder[i])), 34, userClub, 3),
                          lineDelta * 9 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, fitPlayerName(0, userClub, game.backOrder[i], lineDelta * 4 - 2, false), lineDelta + 2, cursorY);
                      drawTextWidth(g, -4, 0, "" + describePositions(userClub, game.backOrder[i], false), lineDelta * 5 + 2, cursorY);
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.backOrder[i])), 11),
                          lineDelta * 8 + 2, cursorY);
                      drawTextWidth(g, -4, 0, "" + game.describeAttribute(teams[userClub].playerAt(game.indexInClub(userClub, game.backOrder[i])), 34, userClub, 2),
                          lineDelta * 9 + 2, cursorY);
                    }
                  }
                  entriesWritten = 1;
                } else if (screenId == 90) {
                  if (i == focusIndex) {
                    viewedTeam = game.playerOrder[i];
                  }
                  drawTextWidth(g, -4, 0, "" + game.lookupText(2, 10, i), 2, cursorY);
                  drawTextWidth(g, -4, 0, "" + game.lookupText(2, 11, i), lineDelta * 4 + 2, cursorY);
                  entriesWritten = 1;
                } else if (screenId == 73) {
                  if (i == focusIndex) {
                    viewedTeam = game.playerOrder[i];
                  }
                  String[] lines = game.detailLines(i);
                  drawTextWidth(g, -4, 0, lines[0], lineDelta + 2, cursorY);
                  drawTextWidth(g, -4, 0, lines[1], lineDelta * 5 + 2, cursorY);
                  drawTextWidth(g, -4, 0, lines[2], lineDelta * 9 + 2, cursorY);
                  entriesWritten = 1;
                } else if (screenId == 77) {
                  textColor = -4;
                  if (game.offers[i][0] == userClub) {
                    textColor = -6;
                  }
                  if (game.offers[i][0] > -1) {
                    drawTextWidth(g, textColor, 0, game.teamText(game.offers[i][0], 0), 1, cursorY);
                    drawTextWidth(g, textColor, 0, formatText(7, 17, game.ratingOf(game.offers[i][0])), lineDelta * 4 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, game.offers[i][1] + "%", lineDelta * 9 + 2, cursorY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 64) {
                  int slotIndex;
                  // halfIndex 1 shows the second half of the slots.
                  if (halfIndex == 1) {
                    slotIndex = i + game.teamsPerLeague[leagueIndex] / 2;
                  } else {
                    slotIndex = i;
                  }
                  short teamId = game.deck[slotIndex];
                  textColor = -4;
                  if (teamId == userClub) {
                    textColor = -6;
                  }
                  drawTextWidth(g, textColor, 0, game.teamText(teamId, 0), lineDelta + 2, cursorY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].skillAt(game.stateOf(leagueIndex), 0), lineDelta * 5 + 2, cursorY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(3, game.stateOf(leagueIndex), 0), lineDelta * 6 + 2, cursorY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(1, game.stateOf(leagueIndex), 0), lineDelta * 7 + 2, cursorY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(0, game.stateOf(leagueIndex), 0), lineDelta * 8 + 2, cursorY);
                  int fitness;
                  if ((fitness = teams[teamId].fitnessAt(game.stateOf(leagueIndex), 0)) < -9) {
                    // two-digit negatives get a drawn minus sign to fit the column
                    g.drawLine(lineDelta * 9 + 1, cursorY + 10, lineDelta * 9 + 3, cursorY + 10);
                    drawTextWidth(g, textColor, 0, "" + fitness * -1, lineDelta * 9 + 5, cursorY);
                  } else {
                    drawTextWidth(g, textColor, 0, "" + fitness, lineDelta * 9 + 2, cursorY);
                  }
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].energyAt(game.stateOf(leagueIndex), 0), lineDelta * 10 + 2, cursorY);
                  entriesWritten = 1;
                } else if (screenId == 91) {
                  int teamId;
                  // Until listReady, each row looks up its team and stores it in textChars; once
                  // listReady, the stored team is reused. If that team no longer holds the player,
                  // the team is looked up again. Pages hold 12 rows.
                  if (!listReady) {
                    teamId = game.clubOfPlayer(game.rosterTable[tableIndex][i + column * 12]);
                    textChars[i] = teamId;
                  } else {
                    teamId = textChars[i];
                  }
                  textColor = -4;
                  if (teamId == userClub) {
                    textColor = -6;
                  }
                  int slot;
                  if ((slot = game.indexInClub(teamId, game.rosterTable[tableIndex][i + column * 12])) == -1) {
                    teamId = game.clubOfPlayer(game.rosterTable[tableIndex][i + column * 12]);
                    slot = game.indexInClub(teamId, game.rosterTable[tableIndex][i + column * 12]);
                  }
                  drawTextWidth(g, textColor, 0, fitPlayerName(0, teamId, slot, lineDelta * 3 - 2, true), 2, cursorY);
                  drawTextWidth(g, textColor, 0, teamNameToWidth(0, teamId, lineDelta * 4 - 2), lineDelta * 3 + 2, cursorY);
                  if (tabIndex == 0) {
                    drawTextWidth(g, textColor, 0, "" + describePositions(teamId, slot, true), lineDelta * 7 + 2, cursorY);
                    drawTextWidth(g, textColor, 0, game.formatAttribute(game.rosterTable[tableIndex][i + column * 12], 11), lineDelta * 10 + 2, cursorY);
                  } else if (tabIndex == 1) {
                    drawTextWidth(g, -4, 0, game.formatAttribute(teams[teamId].playerAt(slot), 2), lineDelta * 7 + 2, cursorY);
                    if (game.isKeeper(teamId)) {
                      drawTextWidth(g, -4, 0, game.formatShortMoney(game.describeAttribute(teams[teamId].playerAt(slot), 31, teamId, -1), 1), lineDelta * 9 + 2, cursorY);
                    } else if (game.isDefender(teamId)) {
                      drawTextWidth(g, -4, 0, game.formatShortMoney(game.ratingFor(teamId, teams[teamId].playerAt(slot)), 1), lineDelta * 9 + 2, cursorY);
                    } else if (teamId >= game.teamCount - game.foreignTeamCount) {
                      drawTextWidth(g, -4, 0, game.formatShortMoney(game.skillFor(teamId, teams[teamId].playerAt(slot)), 1), lineDelta * 9 + 2, cursorY);
                    } else {
                      drawTextWidth(g, textColor, 0, game.formatShortMoney(game.formFor(teamId, teams[teamId].playerAt(slot)), 1), lineDelta * 9 + 2, cursorY);
                    }
                  }
                  // The focused row publishes its slot, key and team.
                  if (i == focusIndex) {
                    activeSlot = slot;
                    selectedPlayerId = teams[teamId].playerAt(slot);
                    targetTeam = teamId;
                  }
                  entriesWritten = 1;
                } else if (screenId == 42) {
                  // Placeholder text for picks still at -1.
                  textBuffer = formatText(0, 18, 3);
                  if (screen == 0) {
                    drawTextWidth(g, -4, 0, game.lookupText(2, 1, listFilter[0]), 2, cursorY);
                    if (listFilter[1] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 2 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, game.lookupText(2, 5, listFilter[1]), lineDelta * 2 + 2, cursorY);
                    }
                  } else if (screen == 2) {
                    if (listFilter[2] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 14, listFilter[2]), 2, cursorY);
                    }
                    if (listFilter[3] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 2 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 17, listFilter[3]), lineDelta * 2 + 1, cursorY);
                    }
                    if (listFilter[4] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 6 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, listFilter[4]), lineDelta * 6 + 2, cursorY);
                    }
                    if (listFilter[5] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 9 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 19, listFilter[5]), lineDelta * 9 + 2, cursorY);
                    }
                  } else if (screen >= 4 && screen <= 10) {
                    int choiceBase = 6;
                    if (screen == 6 || screen == 10) {
                      choiceBase = 10;
                    }
                    if (listFilter[choiceBase] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, listFilter[choiceBase]), 2, cursorY);
                    }
                    if (listFilter[choiceBase + 1] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 3 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, listFilter[choiceBase + 1]), lineDelta * 3 + 2, cursorY);
                    }
                    if (listFilter[choiceBase + 2] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 6 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, listFilter[choiceBase + 2]), lineDelta * 6 + 2, cursorY);
                    }
                    if (listFilter[choiceBase + 3] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 9 + 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, listFilter[choiceBase + 3]), lineDelta * 9 + 2, cursorY);
                    }
                  } else if (screen == 12) {
                    if (listFilter[14] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, cursorY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 20, listFilter[14]), 2, cursorY);
                    }
                    // The letter wheel is the last item on screen 42. Returning here skips the
                    // tooltip and the final colour reset.
                    drawLetterWheel(g, lineDelta * 4 + 4, cursorY, textChars, true);
                    return;
                  }
                }
              } else {
                // Player lists: rows show consecutive slots of team viewedTeam, starting from
                // playerId.
                if (i == focusIndex) {
                  activeSlot = playerId;
                  targetTeam = viewedTeam;
                }
                if (screenId != 44 && screenId != 43 && screenId != 41 && screenId != 45) {
                  if (screenId != 46 && screenId != 56) {
                    if (tabIndex != 2 && (screenId != 10 || tabIndex != 0)) {
                      int badge;
                      // Badges from 11 up print a label followed by badge - 10, so 11 gives 1.
                      // Lower badges print the first two characters of a looked-up stat, which
                      // must be at least two characters long or substring throws.
                      if ((badge = lineupSlotOf(viewedTeam, teams[viewedTeam].playerAt(playerId))) >= 11) {
                        drawTextWidth(g, -4, 0, formatText(0, 2, 11) + (badge - 10), 1, cursorY);
                      } else if (badge != -1) {
                        drawTextWidth(g, -4, 0,
                            game.lookupText(2, 1, Integer.parseInt(game.lookupText(3, teams[viewedTeam].formation, badge))).substring(0, 2), 1, cursorY);
                      }
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 29), lineDelta + 2, cursorY);
                    }
                    if (tabIndex != 2 && (screenId != 10 || tabIndex != 0)) {
                      if (tabIndex != 0 && tabIndex != 3) {
                        if (tabIndex == 1) {
                          // Starred players use font 1 with a leading "*", and the name is
                          // narrowed by the width of "**".
                          if (hasOption(teams[viewedTeam].playerAt(playerId))) {
                            drawTextWidth(g, -4, 1, "*" + fitPlayerName(1, viewedTeam, playerId, lineDelta * 3 - 3 - measureText(1, "**"), true),
                                lineDelta * 2 + 2, cursorY);
                          } else {
                            drawTextWidth(g, -4, 0, fitPlayerName(0, viewedTeam, playerId, lineDelta * 3 - 2, true), lineDelta * 2 + 2, cursorY);
                          }
                          drawTextWidth(g, -4, 0, "" + game.formatAttribute(teams[viewedTeam].playerAt(playerId), 16), lineDelta * 5 + 2, cursorY);
                          drawTextWidth(g, -4, 0, "" + game.formatAttribute(teams[viewedTeam].playerAt(playerId), 21), lineDelta * 6 + 2, cursorY);
                          if (!game.isKeeper(viewedTeam)) {
                            drawTextWidth(g, -4, 0, formatRating(viewedTeam, playerId), lineDelta * 9 + 2, cursorY);
                          } else {
                            drawTextWidth(g, -4, 0, "" + formatAverageRating(viewedTeam, playerId), lineDelta * 7 + 2, cursorY);
                          }
                          drawTextWidth(g, -4, 0, formatRating(viewedTeam, playerId), lineDelta * 9 + 2, cursorY);
                        }
                      } else {
                        if (hasOption(teams[viewedTeam].playerAt(playerId))) {
                          drawTextWidth(g, -4, 1, "*" + fitPlayerName(1, viewedTeam, playerId, lineDelta * 3 - 3 - measureText(1, "**"), true),
                              lineDelta * 2 + 2, cursorY);
                        } else {
                          drawTextWidth(g, -4, 0, fitPlayerName(0, viewedTeam, playerId, lineDelta * 3 - 2, true), lineDelta * 2 + 2, cursorY);
                        }
                        if (tabIndex == 3) {
                          // Shown as 100 - (15 - level) * 5 percent: level 15 gives 100%, 10 gives
                          // 75%, and 0 gives 25%.
                          drawTextWidth(g, -4, 0, "" + (100 - (15 - game.playerStat(teams[viewedTeam].playerAt(playerId), 15)) * 5) + "% ",
                              lineDelta * 5 + 2, cursorY);
                          drawTextWidth(g, -4, 0, game.formatMoney(game.describeAttribute(teams[viewedTeam].playerAt(playerId), 32, viewedTeam, -1), false),
                              lineDelta * 8 + 2, cursorY);
                          drawTextWidth(g, -4, 0, "" + game.percentOf(game.playerStat(teams[viewedTeam].playerAt(playerId), 14), true),
                              lineDelta * 10 + 2, cursorY);
                        } else {
                          drawTextWidth(g, -4, 0, describePositions(viewedTeam, playerId, true), lineDelta * 5 + 2, cursorY);
                          drawTextWidth(g, -4, 0, game.formatShortMoney(game.describeAttribute(teams[viewedTeam].playerAt(playerId), 31, viewedTeam, -1), 1),
                              lineDelta * 8 + 2, cursorY);
                          drawTextWidth(g, -4, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 11), lineDelta * 10 + 2, cursorY);
                        }
                      }
                    } else {
                      drawTextWidth(g, -4, 0, fitPlayerName(0, viewedTeam, playerId, lineDelta * 3 - 2, true), 1, cursorY);
                      if (screenId == 10 && tabIndex == 0) {
                        drawTextWidth(g, -4, 0, describePositions(viewedTeam, playerId, true), lineDelta * 3 + 2, cursorY);
                        drawTextWidth(g, -4, 0, formatText(3, 22 + game.categoryOf(playerId), 0), lineDelta * 6 + 2, cursorY);
                        // three trend icons: rising, falling or neutral
                        int trend;
                        // Icons sit at x 198, 212 and 226. The size of trend, up to 3, is how many
                        // rising or falling icons are drawn from the left; the rest are neutral.
                        // For example, -2 draws two falling icons and then one neutral.
                        if ((trend = game.trendOf(playerId)) < 0) {
                          g.drawImage(bonusNegImage, 240 - lineDelta * 2, cursorY + 2, 0);
                          if (trend < -1) {
                            g.drawImage(bonusNegImage, 240 - lineDelta * 4 / 3, cursorY + 2, 0);
                          }
                          if (trend == -3) {
                            g.drawImage(bonusNegImage, 240 - lineDelta * 2 / 3, cursorY + 2, 0);
                          } else {
                            g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, cursorY + 2, 0);
                            if (trend == -1) {
                              g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, cursorY + 2, 0);
                            }
                          }
                        } else if (trend > 0) {
                          g.drawImage(bonusPosImage, 240 - lineDelta * 2, cursorY + 2, 0);
                          if (trend > 1) {
                            g.drawImage(bonusPosImage, 240 - lineDelta * 4 / 3, cursorY + 2, 0);
                          }
                          if (trend == 3) {
                            g.drawImage(bonusPosImage, 240 - lineDelta * 2 / 3, cursorY + 2, 0);
                          } else {
                            g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, cursorY + 2, 0);
                            if (trend == 1) {
                              g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, cursorY + 2, 0);
                            }
                          }
                        } else {
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 2, cursorY + 2, 0);
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, cursorY + 2, 0);
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, cursorY + 2, 0);
                        }
                      } else {
                        // Eight values at x = lineDelta * (3 + f) + 2, from 65 to 212. Slot marks
                        // colour them only for the userClub team.
                        for (int f = 0; f < 8; f++) {
                          textColor = -4;
                          if (viewedTeam == userClub) {
                            byte mark;
                            if ((mark = game.slotMarks[playerId][f]) == -1 && viewedTeam == userClub) {
                              textColor = -7;
                            } else if (mark == 1 && viewedTeam == userClub) {
                              textColor = -8;
                            }
                          }
                          drawTextWidth(g, textColor, 0,
                              textBuffer = "" + game.describeAttribute(teams[viewedTeam].playerAt(playerId), 34, viewedTeam, f),
                              lineDelta * (3 + f * 1) + 2, cursorY);
                        }
                      }
                    }
                  } else {
                    int rowColor = -4;
                    // Screen 46 pages reserveIds by 11. Screen 56 lists exchangeOptions of team buyerTeam
                    // and greys the exchangeSlot player.
                    if (screenId == 46) {
                      viewedTeam = game.reserveIds[i + column * 11][0];
                      playerId = game.indexInClub(viewedTeam, game.reserveIds[i + column * 11][1]);
                    } else {
                      viewedTeam = buyerTeam;
                      if ((playerId = game.exchangeOptions[i + column * 11]) == exchangeSlot) {
                        rowColor = -6;
                      }
                    }
                    if (i == focusIndex) {
                      activeSlot = playerId;
                      targetTeam = viewedTeam;
                      selectedPlayerId = teams[targetTeam].playerAt(activeSlot);
                    }
                    // A missing team shows the empty-row message.
                    if (viewedTeam == -1) {
                      drawTextWidth(g, rowColor, 0, formatText(1, 13, 8), -10, cursorY);
                    } else {
                      drawTextWidth(g, rowColor, 0, fitPlayerName(0, viewedTeam, playerId, lineDelta * 3 - 2, true), 1, cursorY);
                      if (tabIndex != 2) {
                        drawTextWidth(g, rowColor, 0, teamNameToWidth(0, viewedTeam, lineDelta * 3 - 2), lineDelta * 3 + 2, cursorY);
                      }
                      if (tabIndex == 0) {
                        drawTextWidth(g, rowColor, 0, describePositions(viewedTeam, playerId, true), lineDelta * 6 + 2, cursorY);
                        if (game.isKeeper(viewedTeam)) {
                          drawTextWidth(g, textColor, 0, game.formatShortMoney(game.describeAttribute(teams[viewedTeam].playerAt(playerId), 31, viewedTeam, -1), 1),
                              lineDelta * 9 + 2, cursorY);
                        } else if (game.isDefender(viewedTeam)) {
                          drawTextWidth(g, textColor, 0, game.formatShortMoney(game.ratingFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                              lineDelta * 9 + 2, cursorY);
                        } else if (game.isForward(viewedTeam)) {
                          drawTextWidth(g, textColor, 0, game.formatShortMoney(game.skillFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                              lineDelta * 9 + 2, cursorY);
                        } else {
                          drawTextWidth(g, textColor, 0, game.formatShortMoney(game.formFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                              lineDelta * 9 + 2, cursorY);
                        }
                      } else if (tabIndex == 1) {
                        drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 11), lineDelta * 10 + 2, cursorY);
                        drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 2), lineDelta * 6 + 2, cursorY);
                        if (game.isKeeper(viewedTeam)) {
                          drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 30), lineDelta * 8 + 2, cursorY);
                        } else {
                          drawTextWidth(g, rowColor, 0, game.describeTrait(teams[viewedTeam].playerAt(playerId)), lineDelta * 8 + 2, cursorY);
                        }
                      } else if (tabIndex == 2) {
                        for (int f = 0; f < 8; f++) {
                          drawTextWidth(g, rowColor, 0,
                              textBuffer = "" + game.describeAttribute(teams[viewedTeam].playerAt(playerId), 34, viewedTeam, f),
                              lineDelta * (3 + f * 1) + 2, cursorY);
                        }
                      }
                    }
                  }
                } else {
                  // Screen 41 pages freeAgents by 10. Screen 45 asks for the entryCount-th match
                  // of userClub, and entryCount only grows when a match is found.
                  if (screenId != 43 && screenId != 44) {
                    if (screenId == 41) {
                      entryIndex = game.freeAgents[i + column * 10][0];
                    } else {
                      entryIndex = game.findTeamIndex(userClub, entryCount);
                    }
                    if (entryIndex != -1) {
                      if (screenId == 41) {
                        viewedTeam = game.freeAgents[i + column * 10][0];
                        playerId = game.indexInClub(game.freeAgents[i + column * 10][0], game.freeAgents[i + column * 10][1]);
                      } else {
                        viewedTeam = game.choiceTable[entryIndex][2];
                        playerId = game.indexInClub(game.choiceTable[entryIndex][2], game.choiceTable[entryIndex][1]);
                      }
                      if (i == focusIndex) {
                        activeSlot = playerId;
                        targetTeam = viewedTeam;
                        selectedPlayerId = teams[targetTeam].playerAt(activeSlot);
                      }
                      entryCount++;
                    }
                  } else {
                    // Screens 43 and 44 walk the script from playerId. When a try yields no slot,
                    // the next try starts one further on (startId + 1, + 2, ...). The search ends
                    // on a slot or when entryIndex is -1.
                    int searching = 1;
                    int attempt = 1;
                    int startId = playerId;
                    do {
                      int[] result;
                      entryIndex = (result = doStep(playerId, i, false))[0];
                      if ((playerId = result[1]) == -1) {
                        playerId = startId + attempt;
                      } else {
                        searching = 0;
                      }
                      if (entryIndex == -1) {
                        searching = 0;
                      }
                      attempt++;
                    } while (searching != 0);
                  }
                  // Screens 43 and 44 publish the focused row only here, because playerId is known
                  // only after the search.
                  if ((screenId == 43 || screenId == 44) && i == focusIndex) {
                    activeSlot = playerId;
                    targetTeam = viewedTeam;
                    selectedPlayerId = teams[targetTeam].playerAt(activeSlot);
                  }
                  // entryIndex -1 means the source has run out: the row shows the empty message
                  // and the list is ended below.
                  if (entryIndex == -1) {
                    drawTextWidth(g, textColor, 0, formatText(1, 13, 8), -10, cursorY);
                  } else {
                    if (screenId == 41 && userClub == game.freeAgents[i + column * 10][0]) {
                      textColor = -6;
                    }
                    drawTextWidth(g, textColor, 0, fitPlayerName(0, viewedTeam, playerId, lineDelta * 3 - 2, true), 1, cursorY);
                    if (tabIndex != 2) {
                      drawTextWidth(g, textColor, 0, teamNameToWidth(0, viewedTeam, lineDelta * 3 - 2), lineDelta * 3 + 2, cursorY);
                    }
                    if (tabIndex == 0) {
                      drawTextWidth(g, textColor, 0, describePositions(viewedTeam, playerId, true), lineDelta * 6 + 2, cursorY);
                      if (game.isKeeper(viewedTeam)) {
                        drawTextWidth(g, textColor, 0, game.formatShortMoney(game.describeAttribute(teams[viewedTeam].playerAt(playerId), 31, viewedTeam, -1), 1),
                            lineDelta * 9 + 2, cursorY);
                      } else if (game.isDefender(viewedTeam)) {
                        drawTextWidth(g, textColor, 0, game.formatShortMoney(game.ratingFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                            lineDelta * 9 + 2, cursorY);
                      } else if (game.isForward(viewedTeam)) {
                        drawTextWidth(g, textColor, 0, game.formatShortMoney(game.skillFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                            lineDelta * 9 + 2, cursorY);
                      } else {
                        drawTextWidth(g, textColor, 0, game.formatShortMoney(game.formFor(viewedTeam, teams[viewedTeam].playerAt(playerId)), 1),
                            lineDelta * 9 + 2, cursorY);
                      }
                    } else if (tabIndex == 1) {
                      drawTextWidth(g, textColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 11), lineDelta * 10 + 2, cursorY);
                      drawTextWidth(g, textColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 2), lineDelta * 6 + 2, cursorY);
                      if (game.isKeeper(viewedTeam)) {
                        drawTextWidth(g, textColor, 0, game.formatAttribute(teams[viewedTeam].playerAt(playerId), 30), lineDelta * 8 + 2, cursorY);
                      } else {
                        drawTextWidth(g, textColor, 0, game.describeTrait(teams[viewedTeam].playerAt(playerId)), lineDelta * 8 + 2, cursorY);
                      }
                    } else if (tabIndex == 2) {
                      for (int f = 0; f < 8; f++) {
                        drawTextWidth(g, textColor, 0,
                            textBuffer = "" + game.describeAttribute(teams[viewedTeam].playerAt(playerId), 34, viewedTeam, f),
                            lineDelta * (3 + f * 1) + 2, cursorY);
                      }
                    }
                  }
                }
                // The next row shows the next slot. The list ends when screens 8 or 10 reach
                // rangeEnd, or when any other list runs out. rowCount is then cut to i, and i =
                // 999 ends the loop but, unlike 1000, keeps the row number.
                playerId++;
                if (playerId >= rangeEnd && (screenId == 8 || screenId == 10) || entryIndex == -1 && screenId != 8) {
                  rowCount = i;
                  i = 999;
                }
                entriesWritten = 1;
              }
            }
            tmpValue++;
          }
          // Screen 72 history: each row's label, in font 1, is a year counted up from the row
          // index.
          if (screenId == 72 && i != -1) {
            drawTextWidth(g, -4, 1, "" + (2009 + i), 16, cursorY);
            int table = 0;
            // The table depends on the source screen: 60 and 61 use leagueIndex, 65 with subState
            // 5 or 6 uses tables 5 and 6, screen 4 uses 7, and any other uses 0.
            if (prevScreenId != SCREEN_LEAGUE_MENU && prevScreenId != 60) {
              if (prevScreenId == 65 && subState == 5) {
                table = 5;
              } else if (prevScreenId == 65 && subState == 6) {
                table = 6;
              } else if (prevScreenId == 4) {
                table = 7;
              }
            } else {
              table = leagueIndex;
            }
            // Column 1 reached from screens 60 and 61 lists scorers and their count; otherwise
            // rows show winner and runner-up from pastChampions. Entries whose id is -1 stay
            // blank.
            if (column == 1 && (prevScreenId == SCREEN_LEAGUE_MENU || prevScreenId == 60)) {
              if (game.pastScorers[table][i][0] != -1) {
                int nameColor = -4;
                if (game.clubOf(game.pastScorers[table][i][0]) == userClub) {
                  nameColor = -6;
                }
                drawTextWidth(g, nameColor, 0, fitPlayerName(0, 0, game.pastScorers[table][i][0], 84, false), lineDelta * 3 + 2, cursorY);
                textColor = -4;
                if (game.clubOf(game.pastScorers[table][i][1]) == userClub) {
                  textColor = -6;
                }
                drawTextWidth(g, textColor, 0, "" + game.pastScorers[table][i][1], lineDelta * 9 + 2, cursorY);
              }
            } else if (game.clubOf(game.pastChampions[table][i][0]) != -1) {
              int nameColor = -4;
              if (game.clubOf(game.pastChampions[table][i][0]) == userClub) {
                nameColor = -6;
              }
              drawTextWidth(g, nameColor, 0, teamNameToWidth(0, game.clubOf(game.pastChampions[table][i][0]), 84), lineDelta * 3 + 2, cursorY);
              textColor = -4;
              if (game.clubOf(game.pastChampions[table][i][1]) == userClub) {
                textColor = -6;
              }
              drawTextWidth(g, textColor, 0, teamNameToWidth(0, game.clubOf(game.pastChampions[table][i][1]), 84), lineDelta * 7 + 2, cursorY);
            }
          } else if (i != 1000) {
            // Row numbers: screen 16 offsets by 10 per page; 64, 17 and 18 by the slot count (or
            // half of it above 12 slots); all others by 11. With 20 slots and halfIndex 1, row 0
            // reads "11.".
            if (screenId != 64 && screenId != 16 && screenId != 17 && screenId != 18 || i == -1) {
              if (screenId != 10 && screenId != 8 && screenId != 41 && screenId != 92 && screenId != 42 && screenId != 43 && screenId != 44
                  && screenId != 45 && screenId != 46 && screenId != 56 && screenId != 77 && screenId != 90 && screenId != 91
                  && i != -1) {
                drawTextWidth(g, -4, 0, "" + (i + 1 + halfIndex * 11) + ".", 1, cursorY);
              }
            } else if (screenId == 16) {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfIndex * 10) + ".", 1, cursorY);
            } else if (game.teamsPerLeague[leagueIndex] <= 12) {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfIndex * game.teamsPerLeague[leagueIndex]) + ".", 1, cursorY);
            } else {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfIndex * game.teamsPerLeague[leagueIndex] / 2) + ".", 1, cursorY);
            }
          }
          // 18-pixel rows on these screens, 20 elsewhere.
          if (screenId != 90 && screenId != 91 && screenId != 64 && screenId != 17 && screenId != 18) {
            cursorY += 20;
          } else {
            cursorY += 18;
          }
          // halfIndex 2 stops after row 9, as long as rowCount is at most 51.
          if (halfIndex == 2 && i >= 9) {
            i = 50;
          }
        }
      } else {
        // Lineup for screens 19 and 50. Column lines sit at x = maxHeight (120) and, in the left
        // half, at maxHeight - 18 and - 34 (102 and 86), or at - 63 (57) when tabIndex is 1. The
        // right half, from row 4 on, has lines at 206 and 222, or at 177.
        g.setColor(8619396);
        if (i != -1) {
          g.drawLine(maxHeight, cursorY, maxHeight, cursorY + 20 - 1);
          if (tabIndex != 1) {
            if (tabIndex == 0) {
              g.drawLine(maxHeight - 18, cursorY, maxHeight - 18, cursorY + 20 - 1);
              if (i >= 4) {
                g.drawLine(222, cursorY, 222, cursorY + 20 - 1);
              }
            }
            g.drawLine(maxHeight - 34, cursorY, maxHeight - 34, cursorY + 20 - 1);
          } else {
            g.drawLine(maxHeight - 63, cursorY, maxHeight - 63, cursorY + 20 - 1);
          }
          if (i >= 4) {
            if (tabIndex != 1) {
              g.drawLine(206, cursorY, 206, cursorY + 20 - 1);
            } else {
              g.drawLine(177, cursorY, 177, cursorY + 20 - 1);
            }
          }
        }
        // Rows 0–3 of the right half are header cells: team name, clock, formation and a label.
        if (i == 0) {
          if (screenId == 19) {
            drawTextWidth(g, -4, 0, formatText(1, 13, 1), maxHeight + 2, cursorY);
          } else {
            g.setColor(battle.lineupRanges[holdTicks][1]);
            drawText(g, 0, battle.teamNames[holdTicks], maxHeight + 2, cursorY);
          }
        } else if (i == 1) {
          if (battle.firstHalf) {
            drawTextWidth(g, -3, 0, formatText(1, 13, 2) + " " + battle.clock, maxHeight + 2, cursorY);
          } else if (battle.clock == 45) {
            drawTextWidth(g, -3, 0, formatText(1, 12, 12), maxHeight + 2, cursorY);
          } else if (battle.clock < 130 && !battle.penaltyMode) {
            drawTextWidth(g, -3, 0, formatText(1, 12, 9) + " " + battle.clock, maxHeight + 2, cursorY);
          } else {
            drawTextWidth(g, -3, 0, formatText(0, 21, 15), maxHeight + 2, cursorY);
          }
        } else if (i == 2) {
          drawTextWidth(g, -3, 0, formatText(1, 13, 3) + " " + battle.tacticLabel, maxHeight + 2, cursorY);
        } else if (i == 3) {
          drawTextWidth(g, -4, 0, formatText(1, 13, 0), maxHeight + 2, cursorY);
        }
        int side;
        // Screen 50 shows side holdTicks; the other screen shows the user's side.
        if (screenId == 50) {
          side = holdTicks;
        } else if (battle.userSide == 0) {
          side = 0;
        } else {
          side = 1;
        }
        if (i != -1) {
          textBuffer = "";
          // The left half shows players 0–10 numbered 1–11. The right half, from row 4, shows
          // player i + 7 numbered i + 8, so row 4 shows player 11 as "12.".
          if (i < 11) {
            if (tabIndex != 1) {
              textBuffer = "" + (i + 1) + ". ";
              // Once updateDone is 1 on column 3, the best player is wrapped in stars in font 1.
              // The name width is the half width minus both side cells (36) minus the prefix; the
              // selected player also reserves room for its suffix.
              if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i] == battle.bestPlayerId) {
                textBuffer = textBuffer + "*" + fitPlayerName(1, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - mainFont.render("*" + textBuffer + "*", g, -1, -1) - 5, false) + "*";
              } else if (battle.selectedPlayer[side] != i) {
                textBuffer = textBuffer + fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - fontPl.render(textBuffer, g, -1, -1), false);
              } else {
                textBuffer = textBuffer + fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - fontPl.render(textBuffer + formatText(0, 2, 10), g, -1, -1), false) + formatText(0, 2, 10);
              }
            } else {
              textBuffer = fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i], maxHeight - 63, false);
            }
            tmpValue = 0;
            if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i] == battle.bestPlayerId) {
              tmpValue = 1;
            }
            // Colour -7 goes to the player matching currentPlayer while substitutionPending is set
            // and delayCounter is 66. Otherwise it is -15 when state[1] is above 0, and -3 in all
            // other cases. tmpValue picks the font: 1 for the starred best player.
            if (battle.playerIds[side][i] == battle.playerIds[side][battle.currentPlayer] && battle.substitutionPending && battle.delayCounter == 66) {
              drawTextWidth(g, -7, tmpValue, textBuffer, 1, cursorY);
            } else if (battle.playerState[side][i][1] > 0) {
              drawTextWidth(g, -15, tmpValue, textBuffer, 1, cursorY);
            } else {
              drawTextWidth(g, -3, tmpValue, textBuffer, 1, cursorY);
            }
            if (tabIndex == 0) {
              // state[4]: 3 fills the cell red, 1 fills it yellow, and 2 fills it yellow with a
              // red right half.
              if (battle.playerState[side][i][4] == 3) {
                g.setColor(255, 0, 0);
                g.fillRect(maxHeight - 18 + 1, cursorY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(maxHeight - 18, cursorY, 18, 19);
              } else if (battle.playerState[side][i][4] > 0) {
                g.setColor(-4096);
                g.fillRect(maxHeight - 18 + 1, cursorY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(maxHeight - 18, cursorY, 18, 19);
                if (battle.playerState[side][i][4] == 2) {
                  g.setColor(255, 0, 0);
                  g.fillRect(maxHeight - 9 + 1, cursorY + 1, 8, 18);
                }
              }
              if (battle.playerState[side][i][2] > 0) {
                drawTextWidth(g, -3, 0, "" + battle.playerState[side][i][2], maxHeight - 34 + 2, cursorY);
              }
              // state[0] is shown in tens by integer division, so 67 prints 6.
              drawTextWidth(g, -1, 0, "" + battle.playerState[side][i][0] / 10, maxHeight - 18 + 2, cursorY);
            } else if (tabIndex == 1) {
              textBuffer = describePositions(battle.teamIds[side], battle.playerIds[side][i], false);
              if (battle.playerState[side][i][1] > 0) {
                drawTextWidth(g, -15, 0, textBuffer, maxHeight - 63 + 2, cursorY);
              } else {
                drawTextWidth(g, -3, 0, textBuffer, maxHeight - 63 + 2, cursorY);
              }
            } else {
              // Values above 99 are shown as 99%.
              if (battle.playerState[side][i][9] > 99) {
                textBuffer = "99%";
              } else {
                textBuffer = battle.playerState[side][i][9] + "%";
              }
              if (battle.playerState[side][i][1] > 0) {
                drawTextWidth(g, -15, 0, textBuffer, maxHeight - 34 + 2, cursorY);
              } else {
                drawTextWidth(g, -3, 0, textBuffer, maxHeight - 34 + 2, cursorY);
              }
            }
          }
          if (i > 3) {
            if (tabIndex != 1) {
              textBuffer = "" + (i + 8) + ". ";
              if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i + 7] == battle.bestPlayerId) {
                textBuffer = textBuffer + "*" + fitPlayerName(1, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - mainFont.render("*" + textBuffer + "*", g, -1, -1), false) + "*";
              } else if (battle.selectedPlayer[side] != i + 7) {
                textBuffer = textBuffer + fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - fontPl.render(textBuffer, g, -1, -1), false);
              } else {
                textBuffer = textBuffer + fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - fontPl.render(textBuffer + formatText(0, 2, 10), g, -1, -1), false) + formatText(0, 2, 10);
              }
            } else {
              textBuffer = fitPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7], maxHeight - 63, false);
            }
            tmpValue = 0;
            if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i + 7] == battle.bestPlayerId) {
              tmpValue = 1;
            }
            if (battle.playerIds[side][i + 7] == battle.playerIds[side][battle.currentPlayer] && battle.substitutionPending && battle.delayCounter == 66) {
              drawTextWidth(g, -7, tmpValue, textBuffer, maxHeight + 2, cursorY);
            } else if (battle.playerState[side][i + 7][1] == 0) {
              drawTextWidth(g, -3, tmpValue, textBuffer, maxHeight + 2, cursorY);
            } else {
              drawTextWidth(g, -15, tmpValue, textBuffer, maxHeight + 2, cursorY);
            }
            if (tabIndex == 0) {
              if (battle.playerState[side][i + 7][4] == 3) {
                g.setColor(255, 0, 0);
                g.fillRect(223, cursorY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(222, cursorY, 18, 19);
              } else if (battle.playerState[side][i + 7][4] > 0) {
                g.setColor(-4096);
                g.fillRect(223, cursorY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(222, cursorY, 18, 19);
                if (battle.playerState[side][i + 7][4] == 2) {
                  g.setColor(255, 0, 0);
                  g.fillRect(232, cursorY + 1, 8, 18);
                }
              }
              if (battle.playerState[side][i + 7][2] > 0) {
                drawTextWidth(g, -3, 0, "" + battle.playerState[side][i + 7][2], 208, cursorY);
              }
              // A negative state[1] shows " -" instead of the value.
              if (battle.playerState[side][i + 7][1] > -1) {
                drawTextWidth(g, -1, 0, "" + battle.playerState[side][i + 7][0] / 10, 224, cursorY);
              } else {
                drawTextWidth(g, -15, 0, " -", 224, cursorY);
              }
            } else if (tabIndex == 1) {
              textBuffer = describePositions(battle.teamIds[side], battle.playerIds[side][i + 7], false);
              if (battle.playerState[side][i + 7][1] == 0) {
                drawTextWidth(g, -3, 0, textBuffer, 179, cursorY);
              } else {
                drawTextWidth(g, -15, 0, textBuffer, 179, cursorY);
              }
            } else {
              if (battle.playerState[side][i + 7][9] > 99) {
                textBuffer = "99%";
              } else {
                textBuffer = battle.playerState[side][i + 7][9] + "%";
              }
              if (battle.playerState[side][i + 7][1] == 0) {
                drawTextWidth(g, -3, 0, textBuffer, 208, cursorY);
              } else {
                drawTextWidth(g, -15, 0, textBuffer, 208, cursorY);
              }
            }
          }
        }
        cursorY += 20;
      }
      // Rows on the lineup, screen 92 and screens 25–33 paths advance 19 pixels, so each 20-high
      // fill overlaps the previous row by one pixel.
      cursorY--;
    }
    // Screen 46 with no rows shows an empty-list line.
    if (screenId == 46 && rowCount == 0) {
      drawTextWidth(g, -3, 0, "--" + formatText(1, 4, 2) + "--", -10, cursorY);
    }
    // The tooltip appears only when no row is focused and the screen is not in this list.
    if (focusIndex == -1 && screenId != 72 && screenId != 73 && screenId != 45 && screenId != 92 && screenId != 27 && screenId != 29 && screenId != 30
        && screenId != 31 && screenId != 32 && screenId != 90) {
      drawTooltip(g);
    }
    // Leaves the colour at 8619396.
    g.setColor(8619396);
    // Screen 45 rows overwrite viewedTeam, so it is set back to userClub.
    if (screenId == 45) {
      viewedTeam = userClub;
    }
  }


    // Moves to the next usable slot for the current mode, stepping to the next team when needed.
    // Returns {status, slot}, where status is 2 on a match, 1 after a team change and -1 at the end.
    final int[] doStep(int slot, int step, boolean init) {
        int status = 1;
        int result[] = new int[2];
        if (rangeStart == 13 && slot >= teams[viewedTeam].squadSize) {
            viewedTeam++;
            if ((screenId == 43 && viewedTeam == game.teamCount)
                    || (screenId == 44 && viewedTeam == game.teamCount - game.foreignTeamCount)) {
                status = -1;
            } else {
                slot = teams[viewedTeam].forwardsStart();
            }
        }

        if (status != -1) {
            short kind;
            if ((kind = teams[viewedTeam].positionAt(slot)) >= rangeStart && kind <= rangeEnd) {
                status = 2;
            }
            else if ((screenId == 43 && viewedTeam == game.teamCount - 1)
                    || (screenId == 44 && viewedTeam == game.teamCount - game.foreignTeamCount - 1)) {
                status = -1;
            }
		else {
                viewedTeam++;
                if (rangeStart == 0) {
                    slot = 0;
                } else if (rangeStart == 1) {
                    slot = teams[viewedTeam].defendersStart();
                } else if (rangeStart == 4) {
                    slot = teams[viewedTeam].midfieldersStart();
                } else if (rangeStart == 13) {
                    slot = teams[viewedTeam].forwardsStart();
                }
            }
            if (step == focusIndex) {
                activeSlot = slot;
                targetTeam = viewedTeam;
            }
            if (step == 9 && !init) {
                pendingIndex = slot + 1;
            }
            if (step == 0 && init) {
                lastTarget = slot;
            }
            if (step == 0) {
                savedTeamIndex = viewedTeam;
                savedPage = slot;
            }
        }

        result[0] = status;
        result[1] = slot;
        return result;
    }

    // Stores the position of button slot 'slot' at the given frame of the move from (x0, y0) to (x1, y1).
    final void interpolateButton(int x0, int y0, int x1, int y1, int frame, int slot, boolean init) {
        // With init and the default speed of 7, the move takes 7 / 3 = 2 frames.
        int totalFrames = init ? (animationSpeed / 3) : animationSpeed;
        int deltaX = x1 - x0;
        int deltaY = y1 - y0;
        // The value is scaled by 100 before dividing so small moves still advance every frame. For
        // example, deltaX 40 with 7 frames at frame 3 gives 40 * 100 / 7 = 571, then 571 * 3 / 100
        // = 17.
        int stepX = (deltaX * 100 / totalFrames) * frame / 100;
        int stepY = (deltaY * 100 / totalFrames) * frame / 100;
        buttonPositions[slot][0] = x0 + stepX;
        buttonPositions[slot][1] = y0 + stepY;
    }

    final void animateButtons(boolean forward) {
        animating = true;
        // Backward slide: slot 5 enters from x 320, off the 240-pixel screen, each slot moves to
        // the next resting place, and slot 4 leaves to x 360.
        if (!forward) {
            slidingBackward = true;
            for (int i = 0; i < animationSpeed; i++) {
                interpolateButton(320, buttonYs[0], buttonXs[0], buttonYs[0], i, 5, false);
                interpolateButton(buttonXs[0], buttonYs[0], buttonXs[1], buttonYs[1], i, 0, false);
                interpolateButton(buttonXs[1], buttonYs[1], buttonXs[2], buttonYs[2], i, 1, false);
                interpolateButton(buttonXs[2], buttonYs[2], buttonXs[3], buttonYs[3], i, 2, false);
                interpolateButton(buttonXs[3], buttonYs[3], buttonXs[4], buttonYs[4], i, 3, false);
                interpolateButton(buttonXs[4], buttonYs[4], 360, buttonYs[4], i, 4, false);
                // serviceRepaints makes each frame finish painting before the next positions are
                // stored. The call blocks the caller until the slide ends.
                repaint();
                serviceRepaints();
            }
        } else {
            slidingBackward = false;
            for (int i = 0; i < animationSpeed; i++) {
                interpolateButton(320, buttonYs[4], buttonXs[4], buttonYs[4], i, 5, false);
                interpolateButton(buttonXs[1], buttonYs[1], buttonXs[0], buttonYs[0], i, 1, false);
                interpolateButton(buttonXs[2], buttonYs[2], buttonXs[1], buttonYs[1], i, 2, false);
                interpolateButton(buttonXs[3], buttonYs[3], buttonXs[2], buttonYs[2], i, 3, false);
                interpolateButton(buttonXs[4], buttonYs[4], buttonXs[3], buttonYs[3], i, 4, false);
                interpolateButton(buttonXs[0], buttonYs[0], 360, buttonYs[0], i, 0, false);
                repaint();
                serviceRepaints();
            }
        }
        // Cleared only after the last frame, so the menu is redrawn from its resting positions
        // afterwards.
        animating = false;
    }

    final void drawButton(Graphics g, int style) {
        // These are reset on every button draw.
        tabIndex = 0;
        focusIndex = -1;
        if (style == 0) {
            g.setColor(buttonColor0);
        } else if (style == 1) {
            g.setColor(buttonColor1);
        } else if (style == 2) {
            g.setColor(buttonColor2);
        } else if (style == 3) {
            g.setColor(buttonColor3);
        } else if (style == 4) {
            g.setColor(buttonColor4);
        }
        g.getColor();
        if (tmpValue == 2 && !animating) {
            currentImage = buttonImages[1];
        } else {
            currentImage = buttonImages[0];
        }
        // Buttons are centred on x 120, the middle of the 240-pixel screen. Levels 0 and 4 sit at
        // 160, and level 2 sits at 96.
        marginX = 120;
        if (tmpValue == 0 || tmpValue == 4) {
            marginX += 40;
        } else if (tmpValue == 2) {
            marginX = 96;
        }
        // Resting positions are recorded only in state -1 and while static. They become the start
        // and end points for animateButtons.
        if (!animating && screenId == -1) {
            buttonXs[tmpValue] = marginX;
        }
        if (animating) {
            g.drawImage(currentImage, buttonPositions[tmpValue][0] - (currentImage.getWidth() / 2), buttonPositions[tmpValue][1], 0);
        } else {
            g.drawImage(currentImage, marginX - (currentImage.getWidth() / 2), cursorY, 0);
        }
        // From here marginX is the left edge, which the caller uses to centre labels on the image.
        marginX -= (currentImage.getWidth() / 2);
        if (!animating && screenId == -1) {
            buttonYs[tmpValue] = cursorY;
        }
    }

    final void drawSplash(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        try {
            // Step 1 shows E, steps 2 to 9 show D and step 10 shows S. Any other step, or a failed
            // load, keeps the previous currentImage.
            if (splashStep == 1) {
                currentImage = Image.createImage("/res/E.png");
            } else if (splashStep > 1 && splashStep < 10) {
                currentImage = Image.createImage("/res/D.png");
            } else if (splashStep == 10) {
                currentImage = Image.createImage("/res/S.png");
            }
        } catch (Exception e) {
        }
        // The image is centred on the 240 x 320 screen.
        g.drawImage(currentImage, 120 - (currentImage.getWidth() / 2), 160 - ((currentImage.getHeight() / 2)), 0);
        g.setColor(0x0);
    }

    final void drawFooter(Graphics g, boolean notFullScreen) {
        if (notFullScreen) {
            g.setColor(0x0);
        } else {
            g.setColor(0xFFFFFF);
        }
        if (leftKeyLabel.compareTo("") != 0) {
            // Soft-key labels sit 3 pixels above the bottom edge. The left one is at x 1 and the
            // right one ends at x 240.
            drawTextWidth(g, -1, 1, leftKeyLabel, 1, 320 - mainFont.lineHeight - 3);
        }
        if (rightKeyLabel.compareTo("") != 0) {
            drawTextWidth(g, -1, 1, rightKeyLabel, 240 - measureText(1, rightKeyLabel), 320 - mainFont.lineHeight - 3);
        }
        if (hintLabel.compareTo("") != 0) {
            drawTextWidth(g, -1, 0, hintLabel, 120 - (measureText(0, hintLabel) / 2), 320 - fontPl.lineHeight - 3);
        }

        // States 9 and 34 to 36 draw no separators.
        if (screenId != 9 && screenId != 34 && screenId != 35 && screenId != 36) {
            if (!tooltipShown) {
                // Two light lines with a dark one between them form a 3-pixel groove beside each
                // soft-key label.
                g.setColor(-10197916);
                if (leftKeyLabel.compareTo("") != 0) {
                    g.drawLine(measureText(1, leftKeyLabel) + 7, 320 - footerImage.getHeight(), measureText(1, leftKeyLabel) + 7, 318);
                    g.drawLine(measureText(1, leftKeyLabel) + 9, 320 - footerImage.getHeight(), measureText(1, leftKeyLabel) + 9, 318);
                }
                if (rightKeyLabel.compareTo("") != 0) {
                    g.drawLine(240 - (measureText(1, rightKeyLabel) + 8), 320 - footerImage.getHeight(), 240 - (measureText(1, rightKeyLabel) + 8), 318);
                    g.drawLine(240 - (measureText(1, rightKeyLabel) + 6), 320 - footerImage.getHeight(), 240 - (measureText(1, rightKeyLabel) + 6), 318);
                }
                g.setColor(-15658735);
                if (leftKeyLabel.compareTo("") != 0) {
                    g.drawLine(measureText(1, leftKeyLabel) + 8, 320 - footerImage.getHeight(), measureText(1, leftKeyLabel) + 8, 318);
                }
                if (rightKeyLabel.compareTo("") != 0) {
                    g.drawLine(240 - (measureText(1, rightKeyLabel) + 7), 320 - footerImage.getHeight(), 240 - (measureText(1, rightKeyLabel) + 7), 318);
                }
            }
        }
        // Hiding lasts for one paint only, so the flag must be set again before every paint that
        // needs it.
        tooltipShown = false;
    }

    // Inserts a comma before the last three characters.
    final String addThousandsSeparator(String txt) {
        int len = txt.length();
        // Only one comma is added. "1234567" becomes "1234,567", and "123" becomes ",123". Text
        // shorter than three characters makes substring throw.
        String result = txt.substring(0, len - 3);
        result += ",";
        result += txt.substring(len - 3);
        return result;
    }

    // Builds "managerName teamName (progress)", cutting both names to six characters.
    private String formatEntry(String teamName, String progress, String managerName) {
        // An empty teamName returns "" even when managerName is not empty.
        if (teamName.compareTo("") == 0) {
            return "";
        } else {
            int nameLength = teamName.length();
            if (nameLength > 6) {
                // A cut name is 6 characters plus "...". For example, "Barcelona" becomes
                // "Barcel...".
                teamName = teamName.substring(0, 6) + "...";
            }

            nameLength = managerName.length();
            if (nameLength > 6) {
                managerName = managerName.substring(0, 6) + "...";
            }
            return managerName + " " + teamName + " (" + progress + ")";
        }
    }

    final void drawHud(Graphics g) {
        if (screenId == 50) {
            return;
        }
        if (screenId == 19 && column == -1) {
            headerDrawn = false;
        }
        // cursorY is the running vertical pen position and starts at the bottom of the logo.
        cursorY = headerImage.getHeight();
        if (!headerDrawn) {
            g.setColor(primaryColor);
            g.fillRect(0, 0, 240, cursorY);
        }
        // Header text is laid out in the logo area above its last 16 pixels.
        cursorY -= 16;
        if (!headerDrawn) {
            g.drawImage(headerImage, 0, 0, 0);
            if (!quickMenuOpen && (screenId == 0 || screenId == 1 || screenId == 40 || screenId == 42 || screenId == 45 || screenId == 46
                    || screenId == 91 || screenId == 93 || (screenId >= 8 && screenId < 15
                    && screenId != 11 && screenId != 9) || (screenId == 19
                    && prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU && column != 4) || screenId == 24 || screenId == 94)) {
                // The team swatch is 24 x 18 at x 203, centred vertically in that area.
                drawTeamSwatch(g, viewedTeam, 203, cursorY / 2 - 9);
                g.setColor(secondaryColor);
                g.drawRect(203, cursorY / 2 - 9, 24, 18);
                g.drawImage(teamIcon, 4, 0, 0);
            }
            if (subtitleText.compareTo("") != 0) {
                // In states 25 to 33 the title moves to the top third to make room for the team
                // label.
                if (screenId >= 25 && screenId <= 33) {
                    drawTextWidth(g, -1, 1, titleText, -10, cursorY / 3 - (mainFont.lineHeight / 2));
                    drawTextWidth(g, -1, 0, game.teamText(viewedTeam, 0), -10, cursorY - fontPl.lineHeight);
                } else {
                    drawTextWidth(g, -1, 1, titleText, -10, cursorY / 2 - (mainFont.lineHeight / 2));
                }
                drawTextWidth(g, -1, 0, subtitleText, -10, headerImage.getHeight() - mainFont.lineHeight - 4);
            } else {
                drawTextWidth(g, -1, 1, titleText, -10, cursorY / 2 - (mainFont.lineHeight / 2));
            }
            if ((screenId > -11 && screenId < -6) || ((screenId == 19) && userClub == viewedTeam && column > -1 && column < 4) || quickMenuOpen) {
                g.drawImage(arrowImage, 4, headerImage.getHeight() - arrowImage.getHeight() - 4, 0);
            }
            if (!(blocked) && screenId >= 0 && screenId != 2
                    && screenId != 5 && screenId != 7 && screenId != 9
                    && (screenId < 25 || screenId >= 40)
                    && screenId != 42 && screenId != 50
                    && screenId != 55 && screenId != 56
                    && !(screenId == 19 && parentScreenId == 50)
                    && screenId != 74 && screenId != 81
                    && parentScreenId != 80 && screenId <= 92
                    && prevScreenId != 9) {
                drawTextWidth(g, -12, 1, "#", 227, headerImage.getHeight() - mainFont.lineHeight - 2);
            }
            // When finished, only the header is drawn.
            if (quickMenuOpen) {
                return;
            }

        }
        // This puts cursorY 1 pixel below the logo.
        cursorY += 17;
        g.setColor(8619396);
        // These states start content directly under the logo. All other states start 10 pixels
        // below it.
        if ((screenId >= 8 && screenId <= 11)
                || (screenId >= 15 && screenId < 25)
                || screenId == 64 || screenId == 41
                || screenId == 42 || screenId == 43
                || screenId == 44 || screenId == 45
                || screenId == 46 || screenId == 56
                || screenId == 73 || screenId == 77
                || screenId == 78 || screenId == 90
                || screenId == 91) {
            cursorY = headerImage.getHeight();
        } else {
            cursorY += 9;
        }
        // Labels of length 0 or 1 are not drawn.
        if (infoText.length() > 1) {
            drawTextWidth(g, -3, 1, infoText, -10, cursorY);
            cursorY += 16;
        }
        // button menu
        if ((screenId >= -1 && screenId <= 4 && screenId != 2)
                || ((screenId == 40 || screenId == 47
                || screenId == 60 || screenId == SCREEN_LEAGUE_MENU
                || screenId == 62 || screenId == 63
                || screenId == 66 || screenId == 75) && !simulating)) {
            int buttonCount = 4;
            g.drawImage(ballImage, 120 - (ballImage.getWidth() / 2), cursorY, 0);
            if (screenId == 40 || screenId == SCREEN_LEAGUE_MENU
                    || (screenId == -1 && midlet.savedRecord > -1)
                    || screenId == 0 || (screenId == 1
                    && viewedTeam == userClub) || screenId == 75) {
                buttonCount = 5;
            }
            int activeItem = selectedItem();
            String firstLabel = "";
            String incomingLabel = "";
            cursorY += 16;
            int drawSlot = 0;
            int extraSlots = 0;
            // Slot 5 is the incoming button. It is only drawn during a slide.
            if (animating) {
                extraSlots = 6 - buttonCount;
            }
            // Outside the five-button states there is no button at slot 4, so a colour slot of 4
            // causes resetItemColors to run.
            if (screenId != SCREEN_LEAGUE_MENU && screenId != 0
                    && screenId != 1 && !(viewedTeam == userClub)
                    && screenId != 40 && screenId != 75
                    && !(screenId == -1 && midlet.savedRecord > -1)
                    && selectedItem() == 4) {
                resetItemColors();
            }

            // tmpValue is a field that drawButton reads, so the loop uses it as its counter. While
            // animating the pass always covers six slots (0 to 5), because extraSlots tops
            // buttonCount up to 6.
            for (tmpValue = 0; tmpValue < buttonCount + extraSlots; tmpValue++) {
                drawButton(g, tmpValue);
                drawSlot = tmpValue;
                // map the drawing position to the label slot, rotated by the active slot
                if (tmpValue == 0) {
                    if (buttonCount == 4) {
                        tmpValue = 2 + activeItem;
                    } else {
                        tmpValue = 3 + activeItem;
                    }
                } else if (tmpValue == 1) {
                    if (buttonCount == 4) {
                        tmpValue = 3 + activeItem;
                    } else {
                        tmpValue = 4 + activeItem;
                    }
                } else if (tmpValue == 2) {
                    tmpValue = activeItem;
                } else if (tmpValue == 3) {
                    if (buttonCount == 4) {
                        tmpValue = 1 + activeItem;
                    } else {
                        tmpValue = 1 + activeItem;
                    }
                } else if (tmpValue == 4) {
                    tmpValue = 2 + activeItem;
                }
                if (tmpValue >= buttonCount) {
                    tmpValue -= buttonCount;
                }

                if (screenId == 0 && tmpValue == 4) {
                    infoText = formatText(7, 14, 2);
                } 
                else if (screenId == 1 && tmpValue == 4) {
                    infoText = formatText(0, 4, 1);
                } 
                else if (screenId == 40 && tmpValue == 4) {
                    infoText = formatText(0, 4, 6);
                } 
                else
                if (screenId == 40) {
                    // (40 - 35 + 1) * 4 = 24, so state 40 reads entries 24 to 28 of table 20.
                    infoText = formatText(0, 20, (screenId - 35 + 1) * 4 + tmpValue);
                }
                else if (screenId == 47) {
                    infoText = formatText(0, 17, 0) + " " + formatText(0, 23, 0 + tmpValue);
                }
                else if (screenId == 60) {
                    // (60 - 54 + 1) * 4 = 28, so state 60 starts at entry 28.
                    infoText = formatText(0, 20, (screenId - 54 + 1) * 4 + tmpValue);
                } else
                if (screenId == SCREEN_LEAGUE_MENU && tmpValue == 4) {
                    infoText = formatText(0, 18, 5);
                } 
                else
                if (screenId == 66) {
                    infoText = formatText(7, 17, tmpValue);
                } else
                if (screenId == 75 && tmpValue == 4) {
                    infoText = formatText(1, 4, 0);
                } 
                else
                if (screenId == 75) {
                    infoText = formatText(7, 14, 3 + tmpValue);
                } else
                if (screenId > 60) {
                    infoText = formatText(0, 20, 12 + tmpValue);
                } 
                else 
                if (screenId == 3 && tmpValue == 2) {
                    infoText = formatText(0, 7, 0);
                }
                else
                if (screenId == 3 && tmpValue == 3) {
                    infoText = formatText(0, 20, (screenId + 1) * 4 + tmpValue);
                } 
                else
                if (screenId == 3 && tmpValue == 1
                        || screenId == -1 && tmpValue == 2) {
                    infoText = formatText(0, 6, 0);
                } else
                if (midlet.savedRecord > -1
                        && screenId == -1 && tmpValue == 4) {
                    infoText = formatText(0, 20, 2);
                } else 
                {
                    // Each state owns four consecutive entries. State -1 reads 0 to 3, and state 1
                    // reads 8 to 11.
                    infoText = formatText(0, 20, (screenId + 1) * 4 + tmpValue);
                }
                // Restores the draw position after tmpValue was borrowed as the label index above.
                // The loop counter depends on this.
                tmpValue = drawSlot;
                if (!animating) {
                    if (tmpValue == 2) {
                        drawTextWidth(g, -4, 1, infoText, marginX + ((currentImage.getWidth() - mainFont.stringWidth(infoText)) / 2), cursorY + 3);
                    } else {
                        drawTextWidth(g, -13, 1, infoText, marginX + ((currentImage.getWidth() - mainFont.stringWidth(infoText)) / 2), cursorY + 3);
                    }
                } else {
                    // Slot 5 is the button sliding in and is drawn last, so incomingLabel already
                    // holds the label captured earlier in this same pass.
                    if (tmpValue == 5) {
                        drawTextWidth(g, -13, 1, incomingLabel, buttonPositions[tmpValue][0] - (mainFont.stringWidth(incomingLabel) / 2), buttonPositions[tmpValue][1] + 3);
                    } else {
                        drawTextWidth(g, -13, 1, infoText, buttonPositions[tmpValue][0] - (mainFont.stringWidth(infoText) / 2), buttonPositions[tmpValue][1] + 3);
                    }
                    if (buttonCount == 4) {
                        if (slidingBackward && tmpValue == 3) {
                            incomingLabel = infoText;
                        } else if (!slidingBackward && tmpValue == 1) {
                            incomingLabel = infoText;
                        }
                    } else {
                        if (slidingBackward && tmpValue == 4) {
                            incomingLabel = infoText;
                        } else if (!slidingBackward && tmpValue == 0) {
                            incomingLabel = infoText;
                        }
                    }
                }
                // The label of level 0 is kept so the fifth button in the four-button layout can
                // repeat it after the loop.
                if (tmpValue == 0) {
                    firstLabel = infoText;
                }
                // Each button row takes 45 pixels.
                cursorY += 45;
            }
            // In the four-button layout tmpValue is 4 here once the loop ends without animation,
            // so drawButton places the extra button at level 4.
            if (buttonCount == 4) {
                if (!animating) {
                    drawButton(g, 4);
                }
                drawTextWidth(g, -13, 1, firstLabel, marginX + ((currentImage.getWidth() - mainFont.stringWidth(firstLabel)) / 2),
                        cursorY + 3);
            }
            // The centre soft key is set again on every menu paint.
            hintLabel = formatText(0, 21, 14);
        }
    }

    // x == -10 centres the text, -11 right-aligns it at the middle, -12 places it at 125.
    final int drawText(Graphics g, int fontType, String text, int x, int ypos) {
        // -10 centres the text on x 120. -11 makes the text end at x 120.
        if (x == -10) {
            x = 120 - (measureText(fontType, text) / 2);
        } else if (x == -11) {
            x = 120 - measureText(fontType, text);
        } else if (x == -12) {
            x = 125;
        }
        if (fontType == 0) {
            // The y value is moved down by the font height minus 1, so callers pass the top of the
            // line.
            ypos += (fontPl.lineHeight - 1);
            fontPl.render(text, g, x, ypos);
        } else if (fontType == 1) {
            ypos += (mainFont.lineHeight - 1);
            mainFont.render(text, g, x, ypos);
        } else if (fontType == 2) {
            ypos += (fontPlSmall.lineHeight - 1);
            fontPlSmall.render(text, g, x, ypos);
        } else {
            ypos += (smallFont.lineHeight - 1);
            smallFont.render(text, g, x, ypos);
        }
        return measureText(fontType, text);
    }

    final int measureText(int fontType, String text) {
        if (fontType == 0) {
            // render is called without a Graphics and its result is used as the width. One pixel
            // of spacing is added.
            return fontPl.render(text, null, 0, 0) + 1;
        } else if (fontType == 1) {
            return mainFont.render(text, null, 0, 0) + 1;
        } else if (fontType == 2) {
            return fontPlSmall.render(text, null, 0, 0) + 1;
        } else {
            return smallFont.render(text, null, 0, 0) + 1;
        }
    }

    // Sleeps for the given time (1000 ms when not positive) unless delays are switched off.
    final void sleepFrame(int milliseconds) {
        try {
            // drawingEvents overrides everything, including forceDelay.
            if (drawingEvents) {
                return;
            }
            // Otherwise the sleep happens only while pace is positive or forceDelay is set.
            if (!(
                    pace > 0
                    || forceDelay)) {
                return;
            }
            if ((milliseconds) <= 0) {
                milliseconds = 1000;
            }
            // An interrupt or any other exception ends the wait early without notice.
            Thread.sleep(milliseconds);
        } catch (Exception exception) {
        }
    }


    /**
     * Draws s wrapped to width w from y and returns the y below the last drawn line. When
     * scrollable, only lines firstLine to firstLine+visibleLines-1 are drawn and advance y, but
     * all lines are counted. Align 2 centres each line on x. An empty s draws nothing and returns
     * y unchanged.
     */
    final int drawWrappedText(Graphics g, int color, String s, int w, int x, int y, int lineHeight, int align, int font, boolean scrollable, int firstLine, int visibleLines)
    {
        int y_start = y;
        int numlines = 0;
        String line = " ";
        if(s.compareTo("") != 0)
        {
            int txtlen = s.length();
            do
            {
                if(line.length() != 0)
                {
                    String rest;
                    if(measureText(font, s) < w)
                    {
                        line = s;
                        rest = "|";
                    } else
                    {
                        line = breakLine(s, w);
                        rest = s.substring(line.length(), txtlen);
                    }
                    boolean visible = numlines >= firstLine && numlines < firstLine + visibleLines;
                    if(!scrollable)
                        visible = true;
                    // "~" forces a line break
                    if(line.indexOf("~") != -1)
                    {
                        // The "~" becomes a space rather than being dropped, so line keeps its
                        // length up to and including the "~" and the cut below lands just after
                        // it.
                        rest = line.substring(line.indexOf("~") + 1, line.length()) + rest;
                        line = line.substring(0, line.indexOf("~")) + " ";
                    }
                    // A remainder shorter than two characters marks the last line. A string that
                    // fits whole gets "|" as its remainder only to land here.
                    if(rest.length() < 2)
                    {
                        int strlen = line.length();
                        if(line.substring(0, 1).compareTo(" ") == 0)
                            line = line.substring(1, strlen);
                        if(visible)
                        {
                            if(align == 2)
                            {
                                drawHighlightedLine(g, line, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, line, x - measureText(font, line) / 2, y);
                            } else
                            {
                                drawHighlightedLine(g, line, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, line, x, y);
                            }
                        }
                    } else
                    {
                        if(visible)
                        {
                            if(align == 2)
                            {
                                drawHighlightedLine(g, line, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, line, x - measureText(font, line) / 2, y);
                            } else
                            {
                                drawHighlightedLine(g, line, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, line, x, y);
                            }
                        }
                        // breakLine strips a leading space from the line it returns, so s must
                        // lose that space too before line.length() characters are cut off;
                        // otherwise the cut would be one character off. A line that fits whole
                        // keeps its space, and so does s.
                        if(s.charAt(0) == ' ' && measureText(font, s) >= w)
                        {
                            s = s.substring(1, s.length());
                            txtlen--;
                        }
                        s = s.substring(line.length(), txtlen);
                    }
                    txtlen -= line.length();
                    if(visible)
                        y += lineHeight;
                    numlines++;
                } else
                {
                    txtlen = 0;
                }
            } while(txtlen > 1);
            // Arrows appear only when lines are hidden above or below. scrollAtEnd tells the caller
            // that the last line is on screen.
            if(scrollable)
            {
                g.setColor(-3945261);
                if(firstLine > 0)
                    drawArrows(g, true, 0, 6, y_start - 5, true);
                if(firstLine + visibleLines < numlines)
                    drawArrows(g, false, 0, 6, y + 5, true);
                if(firstLine + visibleLines >= numlines)
                    scrollAtEnd = true;
                else
                    scrollAtEnd = false;
            }
        }
        // Reset so the next call counts answer lines from the first again, which
        // drawHighlightedLine relies on.
        blinkFrame = 0;
        return y;
    }

    // draws the selection box behind the answer line chosen by highlightedLine
    public final void drawHighlightedLine(Graphics g, String s, int x, int y, int font, int lineSpacing)
    {
        // Every line containing ">" counts as an answer line, which covers "->". The counter rises
        // before the comparison, so highlightedLine is 1-based and 0 highlights nothing. The box
        // spans marginX-2 to 240-marginX+2; with marginX 21 that is x 19, width 202.
        if(s.indexOf("->") != -1 || s.indexOf(">") != -1)
        {
            blinkFrame++;
            if(blinkFrame == highlightedLine)
            {
                g.setColor(-12959271);
                g.fillRoundRect(marginX - 2, y, 240 - marginX * 2 + 4, mainFont.lineHeight + 4, 12, 12);
                g.setColor(-3945261);
                g.drawRoundRect(marginX - 2, y, 240 - marginX * 2 + 4, mainFont.lineHeight + 4, 12, 12);
            }
        }
    }

    final void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Draws and edits a 15-letter name held in text, which needs at least 15 entries. A letter
     * cycles from offset 0 up to offset 57, then to a space, then back to offset 0.
     */
    final int[] drawLetterWheel(Graphics g, int x, int y, int[] text, boolean drawLine)
    {
        int index = -2;
        int letter = 0;
        if(drawLine)
        {
            // textCursor is clamped to 0..14, so the modulo leaves it unchanged.
            if(textCursor < 0)
                textCursor = 0;
            if(textCursor >= 14)
                textCursor = 14;
            index = textCursor %= 15;
            letter = text[textCursor];
        }
        // letters are stored as offsets from 'A'; -33 is a space
        if(letterUp)
            if(letter == 57)
                text[index] = -33;
            else
            if(letter == -33)
                text[index] = 0;
            else
                text[index] = ++letter;
        else
        if(letterDown)
            if(letter == 0)
                text[index] = -33;
            else
            if(letter == -33)
                text[index] = 57;
            else
                text[index] = --letter;
        // The flags are cleared after one step, so each key press moves the letter by exactly one.
        letterUp = false;
        letterDown = false;
        g.setColor(255, 255, 255);
        int letterWidth = 0;
        int totalWidth = 0;
        for(int i = 0; i < 15; i++)
        {
            // Offset -33 gives char 32, a space, which takes the font's spaceWidth. Any other
            // letter takes its glyph width. Every letter also gets a 2 px gap.
            if(text[i] + 65 == 32)
                letterWidth = mainFont.spaceWidth;
            else
                letterWidth = mainFont.glyphs[(char)(text[i] + 65) - mainFont.firstChar].length;
            letterWidth += 2;
            totalWidth += letterWidth;
            // Screen 42 draws with font 0 and underlines below fontPl's line height. Other screens
            // use font 1 inside a 220 px frame.
            if(screenId == 42)
                drawTextWidth(g, -4, 0, "" + (char)(text[i] + 65), x + (totalWidth - letterWidth) + 3, y);
            else
                drawTextWidth(g, -1, 1, "" + (char)(text[i] + 65), x + (totalWidth - letterWidth) + 3, y + 3);
            if(i == index)
                if(screenId == 42)
                    g.drawLine(x + (totalWidth - letterWidth) + 3, y + fontPl.lineHeight + 1, x + totalWidth + 3, y + fontPl.lineHeight + 1);
                else
                    g.drawLine(x + (totalWidth - letterWidth) + 3, y + g.getFont().getHeight() + 2, x + totalWidth + 3, y + g.getFont().getHeight() + 2);
        }

        if(screenId != 42)
        {
            g.setColor(16777215);
            g.drawRect(x, y, 220, g.getFont().getHeight() + 4);
        }
        return text;
    }

    final void drawScaleSelector(Graphics g, int x, int y)
    {
        // chosenValue wraps within 25..80: going below 25 jumps to 80, and going above 80 jumps to
        // 25.
        if(chosenValue < 25)
            chosenValue = 80;
        if(chosenValue > 80)
            chosenValue = 25;
        g.setColor(255, 255, 255);
        drawTextWidth(g, -1, 1, "" + chosenValue, -10, y + 3);
        g.setColor(16777215);
        g.drawRect(x, y, 60, mainFont.lineHeight + 6);
    }

    /**
     * Returns the longest prefix of text narrower than width in font 0, or "" when not even one
     * character fits. Setting i to 0 ends the search at the first fit.
     */
    final String truncateToWidth(int width, String text)
    {
        String newText = "";
        int i = 0;
        int textLen = text.length();
        if(measureText(0, text) < width)
            newText = text;
        else
        {
            for(i = textLen; i > 0; i--)
                if(measureText(0, text.substring(0, i)) < width)
                {
                    newText = text.substring(0, i);
                    i = 0;
                }

        }
        return newText;
    }

    /**
     * Field 22 holds a rating in tenths from 0 to 100: 100 gives "10.0", 65 gives "6.5", 7 gives
     * "0.7".
     */
    final String formatRating(int team, int index)
    {
        String rating = "";
        if((rating = "" + game.formatAttribute(teams[team].playerAt(index), 22)).equals("100"))
            rating = "10.0";
        else
        if(rating.equals("0"))
            rating = "0.0";
        else
        if(rating.length() < 2)
            rating = "0." + rating;
        else
            rating = rating.charAt(0) + "." + rating.charAt(1);
        return rating;
    }

    /**
     * Averages stats 23 to 25 over the games played, capped at 3. For example, 70+80+60 = 210 with
     * 5 games gives 210/3 = 70, shown as "7.0". With zero games the sum is shown undivided.
     * Without match ratings, the stored rating is shown.
     */
    final String formatAverageRating(int team, int index)
    {
        String rating = "";
        if(!game.isUserPlayer(team))
            rating = formatRating(team, index);
        else
        {
            int sum = 0;
            for(int i = 0; i < 3; i++)
                sum += game.playerStat(teams[team].playerAt(index), 23 + i);
            int games = game.playerStat(teams[team].playerAt(index), 16);
            if(games > 3)
                games = 3;
            if(games != 0)
                sum /= games;
            if(sum == 100)
                rating = "10.0";
            else
            if(sum == 0)
                rating = "0.0";
            else
            if(sum < 10)
                rating = "0." + sum;
            else
            {
                rating = "" + sum;
                rating = rating.charAt(0) + "." + rating.charAt(1);
            }
        }
        return rating;
    }

    /**
     * Returns the main position name, plus ",other" when field 4 is not -1. With bySquadIndex set,
     * index is a squad index; otherwise it is a player id that indexInClub maps back to the squad.
     * Field 4 must parse as an integer.
     */
    final String describePositions(int team, int index, boolean bySquadIndex)
    {
        String positionNames = null;
        if(bySquadIndex)
            positionNames = game.lookupText(2, 1, teams[team].positionAt(index));
        else
            positionNames = game.lookupText(2, 1, teams[team].positionAt(game.indexInClub(team, index)));
        int otherPosition = 0;
        if(bySquadIndex)
            otherPosition = Integer.parseInt(game.formatAttribute(teams[team].playerAt(index), 4));
        else
            otherPosition = Integer.parseInt(game.formatAttribute(index, 4));
        if(otherPosition != -1)
            positionNames = positionNames + ",".concat(String.valueOf(game.lookupText(2, 1, otherPosition)));
        return positionNames;
    }

    /**
     * Same prefix search as truncateToWidth, applied to the name game.teamText gives for index.
     */
    final String teamNameToWidth(int team, int index, int width)
    {
        String result = "";
        String name = game.teamText(index, 0);
        if(measureText(0, name) < width)
            result = name;
        else
        {
            for(int i = name.length(); i > 0; i--)
                if(measureText(0, name.substring(0, i)) < width)
                {
                    result = name.substring(0, i);
                    i = 0;
                }

        }
        return result;
    }

    /**
     * Tries "name shortName", then "N. shortName", then the longest prefix of shortName that fits.
     * A name of "*" or "" skips straight to shortName alone. Each candidate must be strictly
     * narrower than width.
     */
    final String fitPlayerName(int font, int team, int index, int width, boolean bySquadIndex)
    {
        String name = "";
        String shortName = "";
        String fullName = "";
        String result = "";
        if(bySquadIndex)
        {
            name = game.formatAttribute(teams[team].playerAt(index), 0);
            shortName = game.formatAttribute(teams[team].playerAt(index), 1);
        } else
        {
            name = game.formatAttribute(index, 0);
            shortName = game.formatAttribute(index, 1);
        }
        fullName = name + " " + shortName;
        if(name.equals("*") || name.length() == 0)
            result = truncateToWidth(width, shortName);
        else
        if(measureText(font, fullName) < width)
            result = fullName;
        else
        {
            String initialName = name.substring(0, 1) + ". " + shortName;
            if(measureText(font, initialName) < width)
                result = initialName;
            else
            {
                for(int i = shortName.length(); i > 0; i--)
                    if(measureText(font, shortName.substring(0, i)) < width)
                    {
                        result = shortName.substring(0, i);
                        i = 0;
                    }

            }
        }
        return result;
    }

    // returns the first line of s that fits into w, broken at a space or "~"
    final String breakLine(String s, int w)
    {
        // Grows a prefix from 15 characters until it reaches w, so s needs at least 15 characters
        // whenever it does not fit. Widths use font 0, whatever font the caller draws with.
        String source = s;
        if(measureText(0, s) >= w)
        {
            int len = 15;
            s = source.substring(0, 15);
            boolean searching = true;
            do
            {
                if(measureText(0, s) >= w)
                {
                    source = s;
                    searching = false;
                } else
                {
                    len++;
                    s = source.substring(0, len);
                }
            } while(searching);
            // The prefix found above is one character too wide. Unless that character is a space,
            // the prefix is cut back to the last space, which is dropped, or to just past the last
            // "~", which is kept so drawWrappedText still breaks there, whichever comes later.
            if(s.charAt(len - 1) != ' ')
                if(s.lastIndexOf(32) == 0)
                    s = s.substring(0, s.lastIndexOf(126));
                else
                if(s.lastIndexOf(126) < s.lastIndexOf(32))
                    s = s.substring(0, s.lastIndexOf(32));
                else
                    s = s.substring(0, s.lastIndexOf(126) + 1);
            if(s.length() > 0 && s.charAt(0) == ' ')
                s = s.substring(1, s.length());
        }
        return s;
    }

    public final void keyRepeated(int key)
    {
        // Game actions 1, 6, 2 and 5 are UP, DOWN, LEFT and RIGHT. Only these auto-repeat, by
        // replaying keyPressed.
        if(hasRepeatEvents() && (getGameAction(key) == 1 || getGameAction(key) == 6 || getGameAction(key) == 2 || getGameAction(key) == 5))
            keyPressed(key);
    }

    final void drawMessage(Graphics g)
    {
        cursorY--;
        marginX = 14;
        g.drawImage(headerImage, 10, cursorY, 0);
        g.setColor(6712754);
        g.drawRect(10, cursorY, 220, 320 - (cursorY + mainFont.lineHeight + 2));
        g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
        // The bottom panel is left out only for a type 14, subtype 28 message whose entry [7] is
        // 99.
        if(teams[userClub].messages[messageIndex][0] != 14 || teams[userClub].messages[messageIndex][1] != 28 || teams[userClub].messages[messageIndex][7] != 99)
        {
            g.drawRect(10, 320 - 3 * (mainFont.lineHeight + 2) - 2, 220, 2 * (mainFont.lineHeight + 2) + 2);
            drawBottomPanel(g, 320 - 3 * (mainFont.lineHeight + 2));
        }
        cursorY += mainFont.spaceWidth;
        marginX = 12;
        // (21,20,type), not (0,2,type): row (0,2) holds the Yes, v, S and Page labels.
        textBuffer = game.lookupText(21, 20, teams[userClub].messages[messageIndex][0]);
        drawTextWidth(g, -3945261, 1, textBuffer + " (" + (messageIndex + 1) + "/" + teams[userClub].messageCount() + ")", marginX, cursorY);
        cursorY += 22;
        textBuffer = game.messageText(userClub, messageIndex) + "~";
        // An answered question shows its text and date tag. An open one gets its four answers
        // appended, each starting with "->" so drawHighlightedLine counts it as a selectable line.
        if(game.isQuestion(userClub, messageIndex))
        {
            marginX = 21;
            if(teams[userClub].messageCount() <= messageIndex + 1 && warningShown || teams[userClub].messageCount() > 1 && teams[userClub].messageCount() - teams[userClub].unreadCount() > messageIndex + 1)
            {
                cursorY = drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 22, 0, 0, true, scrollOffset, 8);
                drawWrappedText(g, 6712754, "(" + game.messageTag(teams[userClub].date, 0, userClub) + formatText(0, 15, 0) + ")", 240 - marginX * 2, marginX, cursorY, 22, 0, 0, false, 0, 0);
            } else
            {
                // append the four answers, each marked with "->"
                short sttType = teams[userClub].messages[messageIndex][8];
                for(optionIndex = 0; optionIndex < 4; optionIndex++)
                    textBuffer += "->" + game.answerText(userClub, messageIndex, Integer.parseInt(game.lookupText(6, sttType + 5, optionIndex))) + "~";

            }
        }
        highlightedLine = teams[userClub].messages[messageIndex][6];
        // A negative choice defaults to the first answer and scrolls back to the top.
        if((teams[userClub].messageCount() <= 1 || teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1) && highlightedLine < 0)
        {
            highlightedLine = 1;
            scrollOffset = 0;
        }
        if((teams[userClub].messageCount() > messageIndex + 1 || !warningShown) && (!game.isQuestion(userClub, messageIndex) || teams[userClub].messageCount() <= 1 || teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1))
            cursorY = drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 22, 0, 0, true, scrollOffset, 8);
        marginX = 34;
        if(teams[userClub].messages[messageIndex][0] == 7 && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 1))
        {
            if(focusIndex == -1)
            {
                g.setColor(-12959271);
                g.fillRoundRect(marginX, cursorY, 240 - marginX * 2, mainFont.lineHeight + 4, 12, 12);
                g.setColor(-3945261);
                g.drawRoundRect(marginX, cursorY, 240 - marginX * 2, mainFont.lineHeight + 4, 12, 12);
            }
            if(teams[userClub].messages[messageIndex][0] == 7 && teams[userClub].messages[messageIndex][1] == 1)
                drawTextWidth(g, -4, 1, fitPlayerName(1, teams[userClub].messages[messageIndex][2], teams[userClub].messages[messageIndex][3], 240 - marginX * 2, false), marginX + 4, cursorY + 2);
            else
                drawTextWidth(g, -4, 1, fitPlayerName(1, teams[userClub].messages[messageIndex][2], teams[userClub].messages[messageIndex][4], 240 - marginX * 2, false), marginX + 4, cursorY + 2);
            cursorY += 26;
        } else
        if(teams[userClub].messages[messageIndex][0] == 13)
        {
            cursorY = drawComparisonBars(g, marginX, cursorY, "", "%", "");
            marginX = 12;
            cursorY += 10;
            int textIndex;
            int change;
            // The checks run in order, so [2] over 35 wins even when [5] is over 40.
            if(teams[userClub].messages[messageIndex][2] > 35)
            {
                textIndex = 4;
                change = 5;
            } else
            if(teams[userClub].messages[messageIndex][5] > 40)
            {
                textIndex = 0;
                change = -5;
            } else
            if(teams[userClub].messages[messageIndex][2] > 30)
            {
                textIndex = 3;
                change = 2;
            } else
            if(teams[userClub].messages[messageIndex][5] > 30)
            {
                textIndex = 1;
                change = -2;
            } else
            {
                textIndex = 2;
                change = 0;
            }
            // Applies the stat change once; repaints redraw the text without repeating the change
            // until effectApplied is cleared again.
            if(!effectApplied)
            {
                teams[userClub].changeStat(0, change);
                effectApplied = true;
            }
            if(change == 0)
                textBuffer = formatText(7, 27, 0 + textIndex);
            else
            if(change > 0)
                textBuffer = formatText(7, 27, 0 + textIndex) + formatText(7, 27, 5) + "+" + change + ".";
            else
                textBuffer = formatText(7, 27, 0 + textIndex) + formatText(7, 27, 5) + change + ".";
            drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 16, 0, 0, true, scrollOffset, 8);
        }
        if(teams[userClub].messages[messageIndex][0] == 7 && (teams[userClub].messages[messageIndex][1] == 21 || teams[userClub].messages[messageIndex][1] == 22))
        {
            int side = 1;
            int compID = teams[userClub].messages[messageIndex][2];
            System.out.println(new StringBuffer().append("compID=").append(compID).toString());
            // Subtype 21 lists side 0 of the next division, taking upperSpots plus extraSpots
            // teams. When compID is the last division, it lists division 0 instead, taking the
            // last division's lowerSpots teams. Subtype 22 lists side 1 of the previous division,
            // so compID must be at least 1.
            if(compID == game.divisionCount - 1 && teams[userClub].messages[messageIndex][1] == 21)
                compID = -1;
            int numTeams;
            if(teams[userClub].messages[messageIndex][1] == 21)
            {
                side = 0;
                if(compID == -1)
                {
                    System.out.println(new StringBuffer().append("PROM FROM C ").append(game.divisionCount - 1).toString());
                    numTeams = game.league.divisions[game.divisionCount - 1].lowerSpots;
                    compID = 0;
                } else
                {
                    compID++;
                    numTeams = game.league.divisions[compID].upperSpots + game.league.divisions[compID].extraSpots;
                }
                System.out.println(new StringBuffer().append("numTeams=").append(numTeams).toString());
            } else
            {
                compID--;
                numTeams = game.league.divisions[compID].lowerSpots;
                System.out.println(new StringBuffer().append("numTeamsY=").append(numTeams).toString());
            }
            textBuffer = "";
            for(int n = 0; n < numTeams; n++)
            {
                textBuffer += game.teamText(game.clubOf(game.divisionTables[compID][side][n]), 0);
                if(n == numTeams - 1)
                    textBuffer += ".";
                else
                    textBuffer += ", ";
            }

            drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 16, 0, 0, true, scrollOffset, 8);
        }
        // The date tag is shown for entries with [7] of 99, or for type 0 subtype 13 or 14 with
        // [2] of 99.
        if(teams[userClub].messages[messageIndex][7] == 99 || teams[userClub].messages[messageIndex][0] == 0 && (teams[userClub].messages[messageIndex][1] == 13 || teams[userClub].messages[messageIndex][1] == 14) && teams[userClub].messages[messageIndex][2] == 99)
        {
            if(teams[userClub].messages[messageIndex][0] == 14 && teams[userClub].messages[messageIndex][1] == 28)
                cursorY += 16;
            marginX = 24;
            drawWrappedText(g, 6712754, "(" + game.messageTag(teams[userClub].date, 0, userClub) + formatText(0, 15, 0) + ")", 240 - marginX * 2, marginX, cursorY, 20, 0, 0, false, 0, 0);
        }
    }

    /**
     * The inbox's bottom panel, two lines from y: who sent the message (by its type, text
     * (21,23,type)) and the day it came (the inbox's date stamp).
     */
    final void drawBottomPanel(Graphics g, int y)
    {
        int lineHeight = mainFont.lineHeight + 2;
        String sender = game.lookupText(21, 23, teams[userClub].messages[messageIndex][0]);
        drawTextWidth(g, -3, 0, formatText(21, 24, 0) + " " + sender, 16, y);
        drawTextWidth(g, -3, 0, formatText(21, 24, 1) + " " + game.dayText(teams[userClub].date), 16, y + lineHeight);
    }

    /**
     * Makes item 0 the selected menu item again.
     */
    final void resetItemColors()
    {
        buttonColor0 = -12959271;
        buttonColor2 = 16742144;
        buttonColor1 = 16742144;
        buttonColor3 = 16742144;
        buttonColor4 = 16742144;
    }

    /**
     * Returns the first item with the selected colour, or 4 when none of items 0 to 3 has it.
     * Returning 3 also clears item 4's highlight.
     */
    final int selectedItem()
    {
        if(buttonColor0 == -12959271)
            return 0;
        if(buttonColor1 == -12959271)
            return 1;
        if(buttonColor2 == -12959271)
            return 2;
        if(buttonColor3 == -12959271)
        {
            buttonColor4 = 16742144;
            return 3;
        }
        return 4;
    }

    /**
     * The lineup has 18 slots, and -1 marks an empty one.
     */
    final int lineupSlotOf(int team, int player)
    {
        for(int i = 0; i < 18; i++)
            if(teams[team].lineup[i] == player)
                return i;

        return -1;
    }

    /**
     * The search includes from itself.
     */
    final int nextFreeSlot(int team, int from)
    {
        for(int i = from; i < 18; i++)
            if(teams[team].lineup[i] == -1)
                return i;

        return -1;
    }

    final int previousFreeSlot(int team, int from)
    {
        for(int i = from; i >= 0; i--)
            if(teams[team].lineup[i] == -1)
                return i;

        return -1;
    }

    /**
     * A player already in the lineup moves to the next or previous free slot. If there is none in
     * that direction, or the player is at slot 17 going forward or slot 0 going back, the player
     * just leaves the lineup. A player not in the lineup goes into the first free slot going
     * forward or the last one going back.
     */
    final void moveSelectedPlayer(boolean forward)
    {
        short player = teams[userClub].playerAt(activeSlot);
        int slot;
        if((slot = lineupSlotOf(userClub, player)) != -1)
        {
            if(forward)
            {
                if(slot != 17 && nextFreeSlot(userClub, slot) != -1)
                    teams[userClub].lineup[nextFreeSlot(userClub, slot)] = player;
            } else
            if(slot != 0 && previousFreeSlot(userClub, slot) != -1)
                teams[userClub].lineup[previousFreeSlot(userClub, slot)] = player;
            // Cleared after the copy; the search above starts at the player's own slot and skips
            // it because it is still occupied.
            teams[userClub].lineup[slot] = -1;
            return;
        }
        if(forward)
        {
            if(nextFreeSlot(userClub, 0) != -1)
            {
                teams[userClub].lineup[nextFreeSlot(userClub, 0)] = player;
                return;
            }
        } else
        if(previousFreeSlot(userClub, 17) != -1)
            teams[userClub].lineup[previousFreeSlot(userClub, 17)] = player;
    }


    // Draws the four-month chart of one statistic.
    final void drawStatChart(Graphics g, int left, int top) {
        // The label x-offset differs by statistic column.
        if (column < 4) {
            drawTextWidth(g, -8, 1, game.lookupText(1, 21, column), -10, top / 2 + top / 4);
        } else if (column == 10) {
            drawTextWidth(g, -3, 1, game.lookupText(1, 21, column), -10, top / 2 + top / 4);
        } else {
            drawTextWidth(g, -7, 1, game.lookupText(1, 21, column), -10, top / 2 + top / 4);
        }

        int xOff = left / 2;

        g.setColor(0x666DB2);
        g.drawLine(left - 3 + xOff, 320 - top - 3, 240 - (left / 2) + xOff, 320 - top - 3);
        g.drawLine(left + xOff, 320 - top, left + xOff, top);
        g.setStrokeStyle(Graphics.DOTTED);
        // Dotted guides at 3.5 left, 6 left and 8.5 left mark the other three months; all chart
        // lines are shifted right by xOff while the month labels are not.
        g.drawLine((left * 7) / 2 + xOff, 320 - top, (left * 7) / 2 + xOff, top);
        g.drawLine(left * 6 + xOff, 320 - top, left * 6 + xOff, top);
        g.drawLine((left * 17) / 2 + xOff, 320 - top, (left * 17) / 2 + xOff, top);
        int month;
        // Months wrap within 0..11: with currentMonth 1, three back is 12 - 2 = 10, two back is 11
        // and one back is 0.
        if ((month = game.currentMonth - 3) < 0) // back 3 months
        {
            month = 12 - (3 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.lookupText(0, 1, month), left, 320 - top + 5);
        if ((month = game.currentMonth - 2) < 0) // back 2 months
        {
            month = 12 - (2 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.lookupText(0, 1, month), (left * 7) / 2, 320 - top + 5);
        if ((month = game.currentMonth - 1) < 0) // back 1 month
        {
            month = 12 - (1 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.lookupText(0, 1, month), left * 6, 320 - top + 5);
        drawTextWidth(g, -6, 2, game.lookupText(0, 1, game.currentMonth), (left * 17) / 2, 320 - top + 5);
        drawTextWidth(g, -3, 3, game.lookupText(7, 17, 8), -10, 320 - (top / 2 + top / 4));
        drawTextWidth(g, -3, 3, "(" + currencySymbol() + ")", left / 3, top / 2 + top / 4);
        int plotMargin = top + top / 3;
        month = 0;
        // maxValue ends as the largest and minValue as the smallest of the four monthly values,
        // each scaled by 10000 before formatting.
        int maxValue = game.monthlyStats[0][column] * 10000;
        int minValue;
        if ((minValue = game.monthlyStats[0][column] * 10000) == -1) {
            minValue = -2;
        }
        for (int m = 0; m < 3; m++) {
            if (maxValue < game.monthlyStats[m + 1][column] * 10000) {
                maxValue = game.monthlyStats[m + 1][column] * 10000;
            }
            if (minValue > game.monthlyStats[m + 1][column] * 10000) {
                minValue = game.monthlyStats[m + 1][column] * 10000;
            }
        }

        if (minValue == -2) {
            minValue = 0;
        }
        // Values of 1,000,000 and more switch to the short money format so the labels fit.
        if (maxValue < 1000000) {
            if (maxValue != minValue) {
                drawTextWidth(g, -3, 2, "" + game.formatMoney(maxValue, true), 1, plotMargin);
                drawTextWidth(g, -3, 2, "" + game.formatMoney(minValue, true), 1, 320 - plotMargin - fontPl.lineHeight);
            }
            drawTextWidth(g, -3, 2, "" + game.formatMoney((maxValue + minValue) / 2, true), 1, 160 - fontPl.lineHeight);
        } else {
            if (maxValue != minValue) {
                drawTextWidth(g, -3, 2, "" + game.formatShortMoney(maxValue, 1), 1, plotMargin);
                drawTextWidth(g, -3, 2, "" + game.formatShortMoney(minValue, 1), 1, 320 - plotMargin - fontPl.lineHeight);
            }
            drawTextWidth(g, -3, 2, "" + game.formatShortMoney((maxValue + minValue) / 2, 1), 1, 160 - fontPl.lineHeight);
        }
        g.setColor(255, 255, 255);
        g.setStrokeStyle(0);

        // A flat series is drawn as one line at mid-height; returning here also keeps the step
        // below from being computed for an empty range.
        if (maxValue == minValue) {
            g.drawLine(left + xOff, 160, (left * 17) / 2 + xOff, 160);
            return;
        }
        // Value step of the vertical scale: the range between the smallest and largest value is
        // split into 20 steps.
        int step = (maxValue - minValue) / 20;
        int monthSteps[] = new int[4];
        int stepIndex = -1;
        // Each of the four months gets the smallest step index, capped at 20, at which minValue +
        // step * index reaches its value. Example: min 0, max 200000, step 10000 and value 50000
        // give index 5.
        for (int m = 0; m < 4; m++) {
            do {
                stepIndex++;
                monthSteps[m] = stepIndex;
            } while (minValue + step * stepIndex < game.monthlyStats[m][column] * 10000 && stepIndex < 20);
            stepIndex = -1;
        }

        // Pixels per step over the plot height between the top and bottom labels; top = 40 gives
        // plotMargin = 53 and (320 - 106) / 20 = 10 px.
        int pixelsPerStep = (320 - plotMargin * 2) / 20;
        plotMargin += 3;

        // Columns 0–3 are drawn green, 4–7 red, and the rest keep white.
        if (column < 4) {
            g.setColor(0, 255, 0);
        } else if (column < 8) {
            g.setColor(255, 0, 0);
        }

        // monthlyStats[0] is plotted at the leftmost line, three months back, and monthlyStats[3]
        // at the current month.
        g.drawLine(left + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[0], (left * 7) / 2 + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[1]);
        g.drawLine((left * 7) / 2 + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[1], left * 6 + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[2]);
        g.drawLine(left * 6 + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[2], (left * 17) / 2 + xOff, 320 - plotMargin - pixelsPerStep * monthSteps[3]);
    }

    final int drawComparisonBars(Graphics g, int xPos, int yPos, String ageLabel, String sizeLabel, String title) {
        int h = 40;
        int w = 48;
        // Screen 9 shows four bars with a colour legend in a larger 60 x 53 area; other screens
        // show three player stats.
        if (screenId == 9) {
            w = 60;
            h = 53;
        }

        drawTextWidth(g, -3, 2, sizeLabel, xPos - 1 - measureText(2, sizeLabel), yPos + (h / 2 - fontPlSmall.lineHeight / 2));
        drawTextWidth(g, -3, 2, ageLabel, xPos - 1 - measureText(2, ageLabel), yPos + h - fontPlSmall.lineHeight / 2);
        int barCount = 3;
        if (screenId == 9) {
            barCount = 4;
        }
        for (int bar = 0; bar < barCount; bar++) {
            if (screenId == 9) {
                if (bar == 0) {
                    g.setColor(-16731568);
                } else if (bar == 1) {
                    g.setColor(-13865792);
                } else if (bar == 2) {
                    g.setColor(-1453056);
                } else {
                    g.setColor(-262144);
                }
                g.fillRect(120, yPos + bar * 14, 10, 10);
                // On screen 9 the level is 100 minus the team table value, in tenths; 73 gives 2.
                tmpValue = (100 - teams[userClub].messages[messageIndex][bar + 2]) / 10;
            } else {
                tmpValue = game.playerStat(teams[viewedTeam].playerAt(activeSlot), 23 + bar);
                // Turns a 0–100 stat into a level 0–10 where lower means a taller, greener bar; a
                // stat of 73 gives 10 - 7 = 3, so the bar starts 12 px below the top.
                tmpValue = 10 - tmpValue / 10;
                if (tmpValue < 1) {
                    g.setColor(-16711936);
                } else if (tmpValue < 2) {
                    g.setColor(-8978688);
                } else if (tmpValue < 3) {
                    g.setColor(-6816000);
                } else if (tmpValue < 4) {
                    g.setColor(-3932416);
                } else if (tmpValue < 5) {
                    g.setColor(-2556160);
                } else if (tmpValue < 6) {
                    g.setColor(-2031872);
                } else if (tmpValue < 8) {
                    g.setColor(-5120);
                } else {
                    g.setColor(-12032);
                }
            }

            // Level 10, a stat below 10, would be a zero-height bar, so nothing is drawn.
            if (tmpValue != 10) {
                g.fillRect(xPos + bar * 15, yPos + tmpValue * 4, 15, h - tmpValue * 4);
                g.setColor(0x666DB2);
                g.drawRect(xPos + bar * 15, yPos + tmpValue * 4, 15, h - tmpValue * 4);
            }
            if (screenId == 9) {
                g.setColor(0x666DB2);
                g.drawRect(120, yPos + bar * 14, 10, 10);
                drawTextWidth(g, -3, 2, "- " + game.lookupText(11, game.legendRow, bar), 135, yPos - 5 + bar * 14);
            }
        }

        g.setColor(0x666DB2);
        g.setStrokeStyle(1);
        if (screenId == 9) {
            g.setColor(255, 255, 255);
        }
        g.drawLine(xPos, yPos, xPos + w, yPos);
        g.setStrokeStyle(0);
        g.drawLine(xPos, yPos + h, xPos + w, yPos + h);
        g.drawLine(xPos, yPos, xPos, yPos + h);
        drawTextWidth(g, -3, 2, title, xPos - 1 - measureText(2, title), yPos - fontPlSmall.lineHeight / 3);
        int bottomY = yPos + h;
        if (screenId != 9) {
            drawTextWidth(g, -3, 2, "1", 200, bottomY);
            drawTextWidth(g, -3, 2, "2", 214, bottomY);
            drawTextWidth(g, -3, 2, "3", 230, bottomY);
        }
        // Returns the baseline y of the chart so the caller can continue below it.
        return bottomY;
    }

    // Draws one player marker of the formation and its number.
    final void drawPlayerSlot(Graphics g, int x, int y, int fillColor, int penColor, int slot, int teamId, int playerId) {
        g.setColor(penColor);
        // The focused slot is drawn highlighted, and the active slot while another is focused is
        // drawn empty, as the player being moved; every other slot gets a filled circle in colour
        // fillColor.
        if (focusIndex == slot) {
            g.drawImage(selectedImage, x - circleImage.getWidth() / 2, y, 0);
            // In match mode the focused slot is recorded in lastIndex as the player's lineup slot,
            // or as the slot index when no player is given.
            if (parentScreenId == 50) {
                if (playerId < 0) {
                    lastIndex = slot;
                } else {
                    lastIndex = game.matchEngine.indexOfPlayerId(battle.userSide, playerId);
                }
            }
        } else if (slot != activeSlot || focusIndex == UNSET || focusIndex == -2) {
            g.setColor(fillColor);
            g.fillArc(x - circleImage.getWidth() / 2, y, circleImage.getWidth() - 1,
                    circleImage.getHeight() - 1, 0, 360);
            g.drawImage(circleImage, x - circleImage.getWidth() / 2, y, 0);
        } else {
            g.drawImage(emptyImage, x - circleImage.getWidth() / 2, y, 0);
        }
        if (slot == activeSlot && focusIndex != UNSET && focusIndex != -2 && parentScreenId == 50) {
            if (playerId < 0) {
                lastIndex = slot;
            } else {
                savedPlayer = game.matchEngine.indexOfPlayerId(battle.userSide, playerId);
                System.out.println("tempPlayerSelected=" + savedPlayer);
            }
        }

        // In match mode a slot without a shirt number, or whose player state flag is set, shows no
        // number and no name.
        if (parentScreenId == 50 && battle.indexOfPlayer(teamId, playerId) == -1) {
            return;
        }

        if (parentScreenId == 50) {
            if (battle.playerState[game.matchEngine.sideOf(teamId)][game.matchEngine.indexOfPlayer(teamId, playerId)][1] != 0) {
                return;
            }
        }

        if (parentScreenId == 50) {
            slot = battle.indexOfPlayer(teamId, playerId);
        }
        // Numbers are shown 1-based; one-digit numbers are shifted 5 px and two-digit numbers 7 px
        // to sit centred in the circle.
        if (slot != -1) {
            slot++;
            // The goalkeeper fill colour uses text style -1 instead of -100.
            if (fillColor == -16758767) {
                drawTextWidth(g, -1, 1, "" + (slot), x - 5, y + 1);
            } else if (slot < 10) {
                drawTextWidth(g, -100, 1, "" + (slot), x - 5, y + 1);
            } else {
                drawTextWidth(g, -100, 1, "" + (slot), x - 7, y + 1);
            }
        }

        // Names appear under the marker only on screen 19 and only for player ids of 1 and more,
        // cut to 42 px.
        if (playerId < 1) {
            return;
        }
        if (screenId != 19) {
            return;
        }

        drawTextWidth(g, -1, 0, truncateToWidth(42, game.formatAttribute(playerId, 1)), x - 20, y + 22);
    }

    /**
     * Returns to the first tab and clears the counter and the text buffer.
     */
    final void resetSelection() {
        column = 0;
        tabIndex = 0;
        textBuffer = "";
    }

    // Draws the current tab: formation, team style or ratings.
    final void drawTabContent(Graphics g) {
        // TAB_EXIT shows the navigation list instead of a tab.
        if (column != TAB_EXIT) {
            // Nothing is drawn over the tab while drawState is STATE_SHOWING.
            if (drawState == STATE_SHOWING) {
                return;
            }
            int otherSide = 0;
            g.drawImage(bannerImage, 120 - bannerImage.getWidth() / 2, 53, 0);
            if (column != 0 && column != TAB_OPPONENT) {
                if (column == 1) {
                    marginX = 14;
                    cursorY = 128;
                    g.setColor(0x71);
                    g.fillRect(marginX, cursorY, 240 - marginX * 2, 160);
                    byte style;
                    if (parentScreenId == 50) {
                        style = battle.style[battle.userSide];
                    } else {
                        style = teams[viewedTeam].style;
                    }
                    // The style table stores the kit colours as hex text.
                    g.setColor(Integer.parseInt(game.lookupText(2, 13 + style, 3), 16));
                    g.fillRect(marginX, cursorY / 2, 30, 42);
                    g.setColor(Integer.parseInt(game.lookupText(2, 13 + style, 4), 16));
                    g.fillRect(marginX + 30, cursorY / 2, 30, 42);
                    g.setColor(0x666DB2);

                    g.drawRect(marginX, cursorY, 240 - marginX * 2, 160);
                    g.drawRect(marginX, cursorY / 2, 60, 42);
                    marginX += 3;
                    cursorY++;
                    drawTextWidth(g, -4, 1, formatText(1, 4, 1), marginX, cursorY);
                    drawTextWidth(g, -1, 1, game.lookupText(2, 13 + style, 0), 80, cursorY / 2);
                    drawWrappedText(g, -1, game.lookupText(2, 13 + style, 1),
                            120 + marginX, 80, cursorY / 2 + 21, 21, 0, 0, false, 0, 0);

                    cursorY += 20;
                    drawWrappedText(g, -4, game.lookupText(2, 13 + style, 2),
                            240 - marginX * 2, marginX, cursorY, 20, 0, 0, false, 0, 0);
                } else {
                    byte rating;
                    if (column == 2) {
                        if (parentScreenId == 50) {
                            rating = battle.defenceRating[battle.userSide];
                        } else {
                            rating = teams[viewedTeam].defenceRating;
                        }
                    } else if (parentScreenId == 50) {
                        rating = battle.attackRating[battle.userSide];
                    } else {
                        rating = teams[viewedTeam].attackRating;
                    }
                    drawMeter(g, rating);
                    g.setColor(0x838584);
                    cursorY = 80;
                    if (viewedTeam == userClub) {
                        for (int row = 0; row < 2; row++) {
                            marginX = 21;
                            if (row == 0) {
                                marginX += 3 + drawTextWidth(g, -1, 0, formatText(1, 13, 4), marginX, cursorY);
                            } else {
                                marginX += 3 + drawTextWidth(g, -1, 0, formatText(1, 2, 1), marginX, cursorY);
                            }
                            short playerId;
                            if (viewedTeam != userClub) {
                                playerId = game.findPlayer((short) viewedTeam, (short) 0, (short) 0);
                            } else if (row == 0) {
                                playerId = game.captainId;
                            } else {
                                playerId = game.penaltyTakerId;
                            }
                            if (playerId < 0 || game.roundNumber < 1) {
                                textBuffer = formatText(0, 21, 4);
                            } else {
                                textBuffer = fitPlayerName(1, viewedTeam, playerId, 120, false);
                            }
                            drawTextWidth(g, -1, 0, textBuffer, marginX, cursorY);
                            if (viewedTeam != userClub) {
                                row = 9;
                            }
                            cursorY += 26;
                        }
                    }
                }
            } else {
                marginX = 120;
                cursorY = 59;
                byte formationId;
                // Formation 9 is used for the board when coming from screen 9 or the league menu
                // outside a match.
                if ((prevScreenId == 9 || prevScreenId == SCREEN_LEAGUE_MENU) && parentScreenId != 50) {
                    formationId = 9;
                } else if (parentScreenId == 50) {
                    // During a match, column 0 shows the user's formation and column 4
                    // (TAB_OPPONENT) the other side's.
                    if (column == 0) {
                        formationId = battle.formation[battle.userSide];
                    } else {
                        otherSide = (battle.userSide == 0) ? 1 : 0;
                        formationId = battle.formation[otherSide];
                    }
                } else {
                    formationId = teams[viewedTeam].formation;
                }
                int slot = 10;
                int rowSize = 0;
                int centreCount = 0;
                int l2 = 0;
                byte side;
                if (column == 0) {
                    side = battle.userSide;
                } else {
                    side = (byte) (otherSide);
                }
                // Rows of the pitch, from the forwards down to the goalkeeper
                for (int row = 6; row > 0; row--) {
                    for (int entry = 0; entry < 11; entry++) {
                        int code;
                        // Codes in ((row-2)*3, (row-1)*3] fall on this row, so row 6 takes 13–15
                        // and row 1 takes only 0, the goalkeeper. The slot counts down from 10, so
                        // the formation table must list its 11 slots from the top row down for the
                        // slots to line up.
                        if ((code = Integer.parseInt(game.lookupText(3, formationId, entry))) > (row - 2) * 3 && code <= (row - 1) * 3) {
                            rowSize++;
                        }
                        // centreCount counts the players standing on the centre code of the row
                        // (14, 11, 8, 5, 2 or 0).
                        if (row == 6 && code == 14 || row == 5 && code == 11 || row == 4 && code == 8 || row == 3 &&
                                code == 5 || row == 2 && code == 2 || row == 1 && code == 0) {
                            centreCount++;
                        }
                    }
                    // Players are spread evenly across 240 px, starting from the right; with 4
                    // players the spacing is 48 and x runs 192, 144, 96, 48.
                    marginX = 240 / (rowSize + 1);
                    if (rowSize - centreCount >= 0) {
                        marginX *= rowSize;
                    }
                    for (int place = rowSize; place > 0; place--) {
                        int playerId;
                        if ((prevScreenId == 9 || prevScreenId == SCREEN_LEAGUE_MENU) && parentScreenId != 50) {
                            // A -1 in the first cell means this board set is empty; the message is
                            // drawn and the rest of the pitch is skipped.
                            if (boardCells[leagueIndex][0][0] == -1) {
                                drawTextWidth(g, -1, 1, formatText(0, 21, 4), -10, 160);
                                return;
                            }
                            int league = leagueIndex;
                            playerId = boardCells[league][slot][0];
                            int teamIndex = boardCells[league][slot][1];
                            // A missing board entry gets a picked team and random player, written
                            // back so the next repaint shows the same player.
                            if (playerId < 1) {
                                System.out.println("SKIPPED");
                                l2 = game.pickTeam(leagueIndex);
                                playerId = game.teams[l2].randomPlayer();
                                boardCells[league][slot][0] = (short) (playerId);
                                boardCells[league][slot][1] = (short) (l2);
                                teamIndex = (short) (l2);
                            }
                            primaryColor = teams[teamIndex].primaryColor(teamIndex);
                            secondaryColor = teams[teamIndex].secondaryColor(teamIndex);
                        } else if (parentScreenId == 50) {
                            int code = Integer.parseInt(game.lookupText(3, formationId, slot));
                            playerId = game.matchEngine.findRoleSlot(side, code, l2);
                            // l2 counts the central codes already seen in this row and is passed
                            // to findRoleSlot; it is reset after each row.
                            if (code == 14 || code == 11 || code == 8 || code == 5 || code == 2) {
                                l2++;
                            }
                            primaryColor = battle.lineupRanges[side][0];
                            secondaryColor = battle.lineupRanges[side][1];
                        } else {
                            if (teams[viewedTeam].lineup[slot] == UNSET) {
                                playerId = UNSET;
                            } else {
                                playerId = teams[viewedTeam].lineup[slot];
                            }
                        }

                        // When the row holds any off-centre player, its two outermost players are
                        // pinned to the touchlines at x 210 and 30 instead of the even spacing.
                        if (rowSize - centreCount > 0 && (place == rowSize || place == 1)) {
                            if (parentScreenId == 50) {
                                if (place == 1) {
                                    drawPlayerSlot(g, 30, cursorY, primaryColor, secondaryColor, slot, battle.teamIds[side], playerId);
                                } else {
                                    drawPlayerSlot(g, 210, cursorY, primaryColor, secondaryColor, slot, battle.teamIds[side], playerId);
                                }
                            } else {
                                if (place == 1) {
                                    drawPlayerSlot(g, 30, cursorY, primaryColor, secondaryColor, slot, viewedTeam, playerId);
                                } else {
                                    drawPlayerSlot(g, 210, cursorY, primaryColor, secondaryColor, slot, viewedTeam, playerId);
                                }
                            }
                        } else if (parentScreenId == 50) {
                            // The goalkeeper row uses fixed colours instead of the team's.
                            if (row == 1) {
                                drawPlayerSlot(g, marginX, cursorY, -16758767, 0xffffff, slot, battle.teamIds[side],
                                        playerId);
                            } else {
                                drawPlayerSlot(g, marginX, cursorY, primaryColor, secondaryColor, slot, battle.teamIds[side], playerId);
                            }
                        } else {
                            if (row == 1) {
                                drawPlayerSlot(g, marginX, cursorY, -16758767, 0xffffff, slot, viewedTeam, playerId);
                            } else {
                                drawPlayerSlot(g, marginX, cursorY, primaryColor, secondaryColor, slot, viewedTeam, playerId);
                            }
                        }
                        marginX -= 240 / (rowSize + 1);
                        slot--;
                    }

                    // Rows are 41 px apart, starting at y 59.
                    cursorY += 41;
                    rowSize = 0;
                    centreCount = 0;
                    l2 = 0;
                }
            }
            return;
        } else {
            drawNavigation(g);
            return;
        }
    }

    final void drawNavigation(Graphics g) {
        rowCount = 11;
        // cursorY moves down 35 px on every screen but 19 before the list is drawn, and rowCount
        // fixes the list at 11 rows.
        if (screenId != 19) {
            cursorY += 35;
        }
        drawScreen(g, tmpValue, 2, true);
    }

    // Removes the selected player's entry if present, else adds it; -1 when ten entries already exist.
    final int handleSlotAction() {
        boolean listFull = false;
        int entryIndex;
        // Toggles the selected player's entry in userClub's list.
        if ((entryIndex = game.findEntry(teams[targetTeam].playerAt(activeSlot), userClub)) != -1) {
            game.removeEntry(entryIndex);
            listFull = false;
        } else if (game.entryCount(userClub) >= 10) {
            listFull = true;
        } else {
            game.addEntry(game.userTeam, teams[targetTeam].playerAt(activeSlot), targetTeam,
                      9999, UNSET);
            listFull = false;
        }
        return ((listFull) ? -1 : 0);
    }


    /**
     * keyCode 2 acts on the entry selectedItem() reports and usually changes screenId; 3 and 4 move
     * the bar highlight by recolouring. Every path except one early return ends by clearing
     * doAnimation and repainting.
     */
    void handleKey(int keyCode) {
        if (keyCode == 2) {
            if (screenId == -1) {
                switch (selectedItem()) {
                    case 0:
                        textCursor = 0;

                        for (int i = 0; i < 15; i++) {
                            textChars[i] = -33;
                        }
                        screenId = -3;
                        break;

                    case 1:
                        screenId = -2;
                        break;

                    case 2:
                        focusIndex = 0;
                        topItem = 0;
                        screenId = 5;
                        break;

                    case 3:
                        screenId = 7;
                        break;

                    case 4:
                        // With no saved record the key does nothing but repaint.
                        if (midlet.savedRecord > -1) {
                            focusIndex = 0;
                            screenId = 2;
                        }
                        break;
                }
            } else if (screenId == 0) {
                switch (selectedItem()) {
                    case 0:
                        backScreenId = screenId;
                        screenId = 1;
                        break;

                    case 1:
                        viewedTeam = userClub;
                        screenId = 40;
                        break;

                    case 2:
                        screenId = 60;
                        break;

                    case 3:
                        focusIndex = 0;

                        resetItemColors();

                        screenId = 3;
                        break;

                    case 4:
                        screenId = 75;
                        break;
                }
            } else if (screenId == 1) {
                switch (selectedItem()) {
                    case 0:
                        screenId = 11;
                        // This branch only ever sets exhausted, so it keeps any earlier true
                        // value.
                        if (game.rounds[0].step <= 0) {
                            atFirst = true;
                        }
                        atLast = false;
                        break;

                    case 1:
                        screenId = 12;
                        break;

                    case 2:
                        screenId = 13;
                        break;

                    case 3:
                        screenId = 14;
                        break;

                    case 4:
                        if (userClub == viewedTeam) {
                            // Screen 10 always opens at column 0, page 0, unconfirmed.
                            focusIndex = -1;
                            screenId = 10;
                            column = 0;
                            option = 0;
                            editMode = false;
                            break;
                        }
                        // Leaves without repainting and with doAnimation unchanged when the
                        // selected team is not userClub.
                        return;
                }
            } else if (screenId == 3) {
                switch (selectedItem()) {
                    case 0:
                        screenId = 20;
                        break;

                    case 1:
                        focusIndex = 0;
                        screenId = 5;
                        break;

                    case 2:
                        screenId = 6;
                        break;

                    case 3:
                        screenId = 7;
                        break;
                }
            } else if (screenId == 4) {
                switch (selectedItem()) {
                    case 0:
                        listOffset = 12;
                        screenId = 15;
                        break;

                    case 1:
                        screenId = 21;
                        break;

                    case 2:
                        screenId = 22;
                        break;

                    case 3:
                        screenId = 23;
                        break;
                }
            } else if (screenId == 40) {
                // Reset before the switch so every choice made from screen 40 starts at column 0.
                column = 0;
                switch (selectedItem()) {
                    case 0:
                        screenId = 41;
                        break;

                    case 1:
                        option = 0;
                        focusIndex = 0;
                        screenId = 42;
                        doAnimation = false;
                        tabIndex = 0;

                        // The loop bound must match the 15-entry textChars array.
                        for (int i = 0; i < 15; i++) {
                            textChars[i] = -33;
                        }

                        textCursor = 0;

                        lastKey = -1;
                        currentKey = -1;
                        // Must come before the TickTask is built below; with allowInput false its
                        // loop would end on its first check.
                        allowInput = true;

                        multiTapTimer = new TickTask();

                        break;

                    case 2:
                        // prevScreenId tells screen 47 both where to return and which
                        // viewedTeam to use.
                        prevScreenId = 43;
                        screenId = 47;
                        break;

                    case 3:
                        prevScreenId = 44;
                        screenId = 47;
                        break;

                    case 4:
                        prevScreenId = 40;
                        screenId = 48;
                        // Screen 48 opens at the top with scrolling off; prevScreenId brings it
                        // back to 40.
                        column = 0;
                        detailScroll = 0;
                        scrollEnabled = false;
                        indentLevel = 0;
                        break;
                }
            } else if (screenId == 47) {
                // viewedTeam depends on which entry opened screen 47: 43 uses rowTotal minus
                // reserve, 44 uses fallbackIndex.
                activeSlot = 0;
                if (prevScreenId == 43) {
                    viewedTeam = game.teamCount - game.foreignTeamCount;
                } else {
                    viewedTeam = game.domesticTeamCount;
                }

                // Every choice returns to the screen that opened this one. The ranges 0–0, 1–3,
                // 4–12 and 13–15 cover 0 to 15 without gaps.
                switch (selectedItem()) {
                    case 0:
                        screenId = prevScreenId;
                        rangeStart = 0;
                        rangeEnd = 0;
                        break;

                    case 1:
                        screenId = prevScreenId;
                        rangeStart = 1;
                        rangeEnd = 3;
                        break;

                    case 2:
                        screenId = prevScreenId;
                        rangeStart = 4;
                        rangeEnd = 12;
                        break;

                    case 3:
                        screenId = prevScreenId;
                        rangeStart = 13;
                        rangeEnd = 15;
                        break;
                }
            } else if (screenId == 60) {
                switch (selectedItem()) {
                    case 0:
                        screenId = 66;
                        break;

                    case 1:
                        screenId = 65;
                        column = 0;
                        subState = 5;
                        listOffset = 0;
                        break;

                    case 2:
                        screenId = 65;
                        subState = 6;
                        listOffset = 0;
                        column = 0;
                        break;

                    case 3:
                        screenId = 4;
                        break;
                }
            } else if (screenId == 66) {
                // Set before the switch, so any choice moves to screen 61, even one that leaves
                // leagueIndex unchanged.
                screenId = SCREEN_LEAGUE_MENU;
                switch (selectedItem()) {
                    case 0:
                        leagueIndex = 0;
                        break;

                    case 1:
                        leagueIndex = 1;
                        break;

                    case 2:
                        // With three or more anchors, entry 2 picks team 2; otherwise it falls
                        // back to team 0.
                        if (game.league.divisionCount > 2) {
                            leagueIndex = 2;
                        } else {
                            leagueIndex = 0;
                        }
                        break;

                    case 3:
                        // Entry 3 maps by anchor count: 3 gives 0, 2 gives 1, anything else gives
                        // 3.
                        if (game.league.divisionCount == 3) {
                            leagueIndex = 0;
                        } else {
                            if (game.league.divisionCount == 2) {
                                leagueIndex = 1;
                            } else {
                                leagueIndex = 3;
                            }
                        }
                        break;
                }
            } else if (screenId == SCREEN_LEAGUE_MENU) {
                // Records screen 61 first so any screen opened from here can return to it.
                prevScreenId = screenId;

                switch (selectedItem()) {
                    case 0:
                        focusIndex = -1;
                        screenId = 64;
                        game.dealCards(0, leagueIndex);
                        break;

                    case 1:
                        column = 0;
                        screenId = 16;
                        break;

                    case 2:
                        column = 0;
                        scrollOffset = 0;
                        listCursor = 0;
                        screenId = 17;
                        break;

                    case 3:
                        column = 0;
                        screenId = 18;
                        break;

                    case 4:
                        screenId = 19;
                        prevScreenId = SCREEN_LEAGUE_MENU;
                        subState = SCREEN_LEAGUE_MENU;
                        activeSlot = -1;
                        focusIndex = 0;
                        column = 0;
                        // Cells are reloaded only after more than 27 moves; before that, the row
                        // keeps its earlier contents. leagueIndex indexes the first dimension of
                        // size 4, and 301–323 only assign 0 to 3.
                        if (game.currentDay > 27) {
                            boardCells[leagueIndex] = game.buildBoard(leagueIndex);
                        }
                        break;
                }
            } else if (screenId == 75) {
                switch (selectedItem()) {
                    case 0:
                        screenId = 77;
                        focusIndex = 0;
                        break;

                    case 1:
                        screenId = 68;
                        focusIndex = 0;
                        scrollOffset = 0;
                        column = 0;
                        break;

                    case 2:
                        screenId = 76;
                        option = 0;
                        focusIndex = 0;
                        break;

                    case 3:
                        screenId = 78;
                        break;

                    case 4:
                        screenId = -10;
                        needsRefresh = true;

                        firstPick = game.indexInClub(userClub, game.captainId);
                        secondPick = game.indexInClub(userClub, game.penaltyTakerId);

                        // Negative values clamp to 0, and the two cursors are kept apart. For
                        // example, -2 and -5 become 0 and -5, then 0 and 0, so secondPick becomes 1.
                        if (firstPick < 0) {
                            firstPick = 0;
                            if (firstPick == secondPick) {
                                secondPick = 1;
                            }
                        }

                        // This runs after firstPick is clamped, so a secondPick that clamps onto
                        // firstPick's 0 is moved to 1.
                        if (secondPick < 0) {
                            secondPick = 0;
                            if (firstPick == secondPick) {
                                secondPick = 1;
                            }
                        }

                        prevScreenId = 75;
                        viewedTeam = game.userTeam;
                        break;
                }
            }
        } else if (keyCode == 3) {
            // doAnimation stays true only while animateButtons runs and is cleared again before
            // the repaint.
            doAnimation = true;
            animateButtons(false);

            switch (selectedItem()) {
                case 0:
                    // These are the screens where bar entry 4 does something on keyCode 2 (screen
                    // 1 needs the selected team to be userClub; the title needs a saved record).
                    // Here buttonColor4 takes the highlight; keep this test in step with the one
                    // for keyCode 4.
                    if (screenId == 0 || (screenId == 1 && viewedTeam == userClub) || screenId == SCREEN_LEAGUE_MENU || screenId == 40 || (screenId == -1 && midlet.savedRecord > -1) || screenId == 75) {
                        buttonColor2 = 0xFF7700;
                        buttonColor3 = 0xFF7700;
                        buttonColor1 = 0xFF7700;
                        buttonColor0 = 0xFF7700;
                        buttonColor4 = 0xFF3A41D9;
                    } else {
                        buttonColor2 = 0xFF7700;
                        buttonColor1 = 0xFF7700;
                        buttonColor0 = 0xFF7700;
                        buttonColor3 = 0xFF3A41D9;
                    }
                    break;

                case 1:
                    resetItemColors();
                    break;

                case 2:
                    buttonColor4 = 0xFF7700;
                    buttonColor2 = 0xFF7700;
                    buttonColor3 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor1 = 0xFF3A41D9;
                    break;

                case 3:
                    buttonColor4 = 0xFF7700;
                    buttonColor3 = 0xFF7700;
                    buttonColor1 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor2 = 0xFF3A41D9;
                    break;

                case 4:
                    buttonColor4 = 0xFF7700;
                    buttonColor2 = 0xFF7700;
                    buttonColor1 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor3 = 0xFF3A41D9;
                    break;

            }
        } else if (keyCode == 4) {
            doAnimation = true;
            animateButtons(true);

            switch (selectedItem()) {
                case 0:
                    buttonColor4 = 0xFF7700;
                    buttonColor3 = 0xFF7700;
                    buttonColor2 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor1 = 0xFF3A41D9;
                    break;

                case 1:
                    buttonColor4 = 0xFF7700;
                    buttonColor3 = 0xFF7700;
                    buttonColor1 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor2 = 0xFF3A41D9;
                    break;

                case 2:
                    buttonColor4 = 0xFF7700;
                    buttonColor2 = 0xFF7700;
                    buttonColor1 = 0xFF7700;
                    buttonColor0 = 0xFF7700;
                    buttonColor3 = 0xFF3A41D9;
                    break;

                case 3:
                    // Same screen test as for keyCode 3; both must change together.
                    if (screenId == 0 || (screenId == 1 && viewedTeam == userClub) || screenId == SCREEN_LEAGUE_MENU || screenId == 40 || (screenId == -1 && midlet.savedRecord > -1) || screenId == 75) {
                        buttonColor3 = 0xFF7700;
                        buttonColor2 = 0xFF7700;
                        buttonColor1 = 0xFF7700;
                        buttonColor0 = 0xFF7700;
                        buttonColor4 = 0xFF3A41D9;
                    } else {
                        resetItemColors();
                    }
                    break;

                case 4:
                    resetItemColors();
                    break;
            }
        }

        doAnimation = false;
        repaint();
    }

    // Counts half-second ticks while a tick is pending and calls runUpdate on every third one.
    final class TickTask implements Runnable {
        short tickCount = 0;

        /**
         * Each construction starts a new thread at once. It runs until allowInput turns false or
         * another TickTask takes its place, so allowInput must already be true when a TickTask is
         * built.
         */
        TickTask() {
            multiTapTimer = this;
            new Thread(this).start();
        }

        /**
         * Drops a pending tick entirely, not just the partial count.
         */
        public final void resetTicks() {
            tickCount = 0;
            multiTapPending = false;
        }

        public final void run() {
            while (allowInput && multiTapTimer == this) {
                // Ticks count only while a tick is pending and textCursor is under 14. The
                // callback fires on the third counted tick, about 1.5 s (3 × 500 ms) after the
                // request.
                if (textCursor < 14 && multiTapPending) {
                    tickCount++;

                    if (tickCount > 2) {
                        runUpdate(MatchScreen.this);
                        // Clearing the count and the flag after the callback means a new pending
                        // request is needed before the next call.
                        tickCount = 0;
                        multiTapPending = false;
                    }
                }

                try {
                    Thread.currentThread().sleep(500L);
                } catch (Exception exception) {

                }
            }
        }
    }


    // Moves the selection of the current screen one step: key 5 (right) steps forward,
    // any other key steps back.
    final void handleHorizontalKey(int key) {
        // While input is locked the call changes nothing and does not repaint.
        if (quickMenuOpen) {
            return;
        }
        if (key == 5) {
            switch (screenId) {
                case -10:
                    {
                        // the two cursors never rest on the same entry
                        int count = teams[game.userTeam].squadSize;
                        // Worked wrap: with count 4, firstPick 2 and secondPick 3, firstPick steps to 3,
                        // skips past secondPick to 4, which equals count and wraps to 0.
                        if (firstPickFocused) {
                            firstPick++;
                            if (secondPick == firstPick) {
                                firstPick++;
                            }
                            if (firstPick == count) {
                                firstPick = 0;
                                if (secondPick == firstPick) {
                                    firstPick++;
                                }
                            }
                            break;
                        }
                        secondPick++;
                        if (secondPick == firstPick) {
                            secondPick++;
                        }
                        if (secondPick == count) {
                            secondPick = 0;
                            if (secondPick == firstPick) {
                                secondPick++;
                            }
                        }
                        break;
                    }
                case -9:
                    if (focusIndex == 0) {
                        game.division++;
                        // The division wraps to 0 after divisionCount - 1.
                        game.division = game.division % game.divisionCount;
                        viewedTeam = game.firstTeamOf(game.division);
                        break;
                    }
                    // Converts to a division-local index, steps it modulo the division size, and
                    // converts back. With first team 8 and size 4, team 11 becomes local 3, then
                    // 0, then team 8.
                    viewedTeam -= game.firstTeamOf(game.division);
                    viewedTeam++;
                    viewedTeam %= game.teamsPerLeague[game.division];
                    viewedTeam += game.firstTeamOf(game.division);
                    break;
                case -8:
                    // the three picks must stay different from each other
                    do {
                        picks[focusIndex]++;
                        // Picks wrap within 0..11, and with only two other picks to avoid, the
                        // loop ends within three steps. With picks {3, 4, 7} and focus 0, forward
                        // tries 4, which is taken, then lands on 5.
                        if (picks[focusIndex] >= 12) {
                            picks[focusIndex] = 0;
                        }
                    } while (picks[0] == picks[focusIndex] && focusIndex != 0 || picks[1] == picks[focusIndex] && focusIndex != 1 || picks[2] == picks[focusIndex] && focusIndex != 2);
                    break;
                case -3:
                case 42:
                    // Screen -3, and column 1 of row 4 on screen 42 in edit mode, skip field
                    // editing and only step textCursor below. Every other screen-42 position
                    // edits choices or moves the column.
                    if (screenId != -3 && (screenId != 42 || focusIndex != 4 || !editMode || option != 1)) {
                        if (editMode) {
                            if (focusIndex == 0 && option == 1) {
                                int offset = 0;
                                int rangeIndex;
                                // choices[0] picks which pair of bounds from text table (5, 21)
                                // limits choices[1]. 0 uses entry 0, 1 or 3 use 2, 2 uses 3, 4 or
                                // 6 use 1, 5 uses 4, 7 or 9 use 8, 8 uses 5, 10 or 12 use 7, 11
                                // uses 6, and anything else uses 9.
                                if (listFilter[0] == 0) {
                                    rangeIndex = 0;
                                } else if (listFilter[0] != 1 && listFilter[0] != 3) {
                                    if (listFilter[0] == 2) {
                                        rangeIndex = 3;
                                    } else if (listFilter[0] != 4 && listFilter[0] != 6) {
                                        if (listFilter[0] == 5) {
                                            rangeIndex = 4;
                                        } else if (listFilter[0] != 7 && listFilter[0] != 9) {
                                            if (listFilter[0] == 8) {
                                                rangeIndex = 5;
                                            } else if (listFilter[0] != 10 && listFilter[0] != 12) {
                                                if (listFilter[0] == 11) {
                                                    rangeIndex = 6;
                                                } else {
                                                    rangeIndex = 9;
                                                }
                                            } else {
                                                rangeIndex = 7;
                                            }
                                        } else {
                                            rangeIndex = 8;
                                        }
                                    } else {
                                        rangeIndex = 1;
                                    }
                                } else {
                                    rangeIndex = 2;
                                }
                                // choices[1] runs from entry rangeIndex up to entry rangeIndex + 1
                                // minus one, with -1 as an extra unset stop between wraps. With
                                // bounds 10 and 20 the forward order is -1, 10, 11, ..., 19, -1.
                                // Entry rangeIndex + 1 is read, so the table needs entries up to
                                // 10.
                                if (listFilter[1] == -1) {
                                    listFilter[1] = Integer.parseInt(formatText(5, 21, rangeIndex));
                                    break;
                                }
                                if (listFilter[1] < Integer.parseInt(formatText(5, 21, rangeIndex + 1)) - 1) {
                                    listFilter[1]++;
                                    break;
                                }
                                listFilter[1] = -1;
                                break;
                            }
                            // choices[1] takes its bounds from choices[0], so changing the first
                            // field resets the second to unset.
                            if (focusIndex == 0 && option == 0) {
                                listFilter[1] = -1;
                            }
                            // Row j owns formatText(5, 15, j) + 1 consecutive entries of choices,
                            // for columns 0 up to that count. Row focusIndex therefore starts
                            // after the earlier rows' counts plus one per earlier row. With counts
                            // 2 and 3, rows start at 0, 3 and 7. column + base must stay below 15,
                            // the length of choices.
                            int offset = 0;
                            for (int j = 0; j < focusIndex; j++) {
                                offset += Integer.parseInt(formatText(5, 15, j));
                            }
                            int base = offset + focusIndex;
                            // Each entry steps up to the inclusive bound formatText(5, 16, index)
                            // and then wraps to -1 (unset). Entry 0 wraps to 0 instead, so it is
                            // never unset.
                            if (listFilter[option + base] < Integer.parseInt(formatText(5, 16, option + base))) {
                                listFilter[option + base]++;
                                break;
                            }
                            if (option + base == 0) {
                                listFilter[0] = 0;
                                break;
                            }
                            listFilter[option + base] = -1;
                            break;
                        }
                        // Outside edit mode the column cycles from 0 up to the row's count,
                        // inclusive.
                        if (option == Integer.parseInt(formatText(5, 15, focusIndex))) {
                            option = 0;
                            break;
                        }
                        option++;
                        break;
                    }
                    textCursor++;
                    break;
                case 5:
                    // pace cycles 3, 2, 1, 0, 3 on this key and the reverse on the other.
                    // The two toggles just flip in either direction.
                    if (focusIndex == 0) {
                        if (pace > 0) {
                            pace--;
                            break;
                        }
                        pace = 3;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (game.soundEnabled) {
                            game.soundEnabled = false;
                            break;
                        }
                        game.soundEnabled = true;
                        break;
                    }
                    if (game.vibrationEnabled) {
                        game.vibrationEnabled = false;
                        break;
                    }
                    game.vibrationEnabled = true;
                    break;
                case 8:
                case 10:
                    if (screenId == 10 && focusIndex != -1) {
                        if (editMode) {
                            // styleIndex cycles over 0..6. Column 1 applies it to the member, and
                            // column 0 applies it to the row at cursor.
                            if (styleIndex < 6) {
                                styleIndex++;
                            } else {
                                styleIndex = 0;
                            }
                            if (option == 1) {
                                game.setItemStyle(activeSlot, styleIndex);
                                break;
                            }
                            game.setRowStyle(column, styleIndex);
                            break;
                        }
                        if (option == 0) {
                            option = 1;
                            break;
                        }
                        option = 0;
                        break;
                    }
                    if (userClub != viewedTeam && focusIndex != -1) {
                        return;
                    }
                    if (blocked && focusIndex != -1) {
                        return;
                    }
                    // A member already found by findPrimary or findSecondary is cleared from its
                    // slot instead of moving. The explicit repaint is needed because returning
                    // skips the shared repaint at the end.
                    if (userClub == viewedTeam && focusIndex != -1 && (game.findPrimary(teams[userClub].playerAt(activeSlot)) != -1 || game.findSecondary(teams[userClub].playerAt(activeSlot)) != -1)) {
                        int slot;
                        if ((slot = lineupSlotOf(userClub, teams[userClub].playerAt(activeSlot))) != -1) {
                            // Writing -1 clears the slot; negative slots are what the screen-95
                            // walk skips. This clear acts the same in both directions, and the
                            // selection does not move.
                            teams[userClub].lineup[slot] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        moveSelectedPlayer(true);
                        break;
                    }
                    // Without focus the cursor is held in 0..3.
                    if (column != 3) {
                        column++;
                        break;
                    }
                    return;
                case 9:
                    // The row cursor cannot leave rows whose entries match these value patterns.
                    if (teams[userClub].messages[messageIndex][0] == 0 && (teams[userClub].messages[messageIndex][1] == 13 || teams[userClub].messages[messageIndex][1] == 14)
                            && teams[userClub].messages[messageIndex][2] != 99) {
                        return;
                    }
                    if (teams[userClub].messages[messageIndex][2] == 99 && teams[userClub].messages[messageIndex][0] == 5 && teams[userClub].messages[messageIndex][1] == 16
                            || teams[userClub].messages[messageIndex][0] == 11 && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 28)) {
                        return;
                    }
                    // A locked row cannot move past the last visible row unless unrestricted is
                    // set.
                    if (!warningShown && game.isQuestion(userClub, messageIndex) && teams[userClub].messageCount() > 1 && teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1) {
                        return;
                    }
                    if (teams[userClub].messages[messageIndex][0] == 7 && teams[userClub].messages[messageIndex][1] == 0 && focusIndex != 2 && teams[userClub].messages[messageIndex][7] != 99) {
                        return;
                    }
                    // Movement needs at least two visible rows, and the last visible index is
                    // rowCount - 1 - hiddenRows. Resetting the frame counters restarts the row
                    // animation from frame 0.
                    if (teams[userClub].messageCount() > 1 && teams[userClub].messageCount() - teams[userClub].unreadCount() != 1) {
                        if (teams[userClub].messageCount() - 1 - teams[userClub].unreadCount() == messageIndex) {
                            return;
                        }
                        blinkFrame = 0;
                        scrollOffset = 0;
                        scrollAtEnd = false;
                        messageIndex++;
                        break;
                    }
                    return;
                case 11:
                    // atLast blocks forward scrolling and atFirst blocks backward scrolling. This
                    // method only clears the opposite flag after a step.
                    if (!atLast) {
                        atFirst = false;
                        scrollPos++;
                        break;
                    }
                    return;
                case 15:
                case 17:
                case 18:
                    if (focusIndex != -1) {
                        return;
                    }
                    // Screen 17 skips cursor 1 unless the game's division equals leagueIndex.
                    // Resetting lineCount and dataLoaded restarts per-item timing.
                    if (column != 7) {
                        column++;
                        if (screenId == 17 && column == 1 && game.division != leagueIndex) {
                            column = 2;
                        }
                        lineCount = 0;
                        dataLoaded = 0;
                        break;
                    }
                    return;
                case 16:
                    if (focusIndex != -1) {
                        return;
                    }
                    // Screen 16 allows the cursor up to 7 in the selected division and up to 4
                    // otherwise. Going back, it shares the floor of 0 with screens 15, 17 and 18.
                    if (game.division == leagueIndex && column != 7 || game.division != leagueIndex && column != 4) {
                        column++;
                        lineCount = 0;
                        dataLoaded = 0;
                        break;
                    }
                    return;
                case 19:
                    if (focusIndex != -1 && column == 0) {
                        return;
                    }
                    // The cursor moves only outside edit mode with activeSlot -1. The previous
                    // screen must also have been neither 9 nor 61, or the parent screen must be
                    // 50. Cursor -1 on the own team with focus confirms instead of moving.
                    if (!editMode && (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50) && activeSlot == -1) {
                        if (column == -1 && userClub == viewedTeam && focusIndex != -1) {
                            adjustCursor();
                            break;
                        }
                        // The range is minCursor..maxCursor, and stopping at an end still
                        // repaints.
                        if (column == maxCursor) {
                            break;
                        }
                        headerDrawn = false;
                        column++;
                    }
                    break;
                case 24:
                    {
                        // The second argument is 1 for forward and 0 for backward, and the third
                        // tells screen 24 (0) from screen 93 (1).
                        game.stepSetting(focusIndex, 1, 0);
                        break;
                    }
                case 25:
                case 26:
                case 28:
                    // activeSlot wraps over the shown team's members.
                    if (activeSlot < teams[viewedTeam].squadSize - 1) {
                        activeSlot++;
                        break;
                    }
                    activeSlot = 0;
                    break;
                case 27:
                case 29:
                case 30:
                case 31:
                    // These screens ignore horizontal keys and skip the repaint.
                    return;
                case 36:
                    // stepNumber and choiceValue cycle together over 1..3.
                    scrollOffset = 0;
                    stepNumber++;
                    if (stepNumber > 3) {
                        stepNumber = 1;
                    }
                    choiceValue++;
                    if (choiceValue > 3) {
                        choiceValue = 1;
                    }
                    break;
                case 41:
                case 43:
                case 44:
                    if (focusIndex == -1) {
                        // Pages of 10: a pageTotal of 25 allows cursor 0..2.
                        if (column < pageTotal / 10) {
                            column++;
                            break;
                        }
                        return;
                    }
                    return;
                case 46:
                    if (focusIndex == -1) {
                        // Pages of 11: an itemCount of 23 allows cursor 0..2.
                        if (column < itemCount / 11) {
                            column++;
                            break;
                        }
                        return;
                    }
                    break;
                case 48:
                    // The cursor stays in 0..2, and scroll offsets and animation restart for the
                    // new page.
                    if (column < 2) {
                        column++;
                        scrollOffset = 0;
                        scrollAtEnd = false;
                        rowsSeen = 0;
                        rowsDrawn = 0;
                        break;
                    }
                    return;
                case 50:
                    // While battle.state is 1, cursor 3 is held in both directions.
                    if (battle.updateDone == 1 && column == 3) {
                        return;
                    }
                    if (column != 3) {
                        column++;
                        break;
                    }
                    return;
                case 55:
                    {
                        // Only focus 1, or focus 0 when either team index reaches teamLimit,
                        // adjusts the amount. Focus 2 cycles sharePercent by 5 through 0..50 and wraps,
                        // and any other focus changes nothing.
                        if (focusIndex != 1 && (focusIndex != 0 || sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount)) {
                            if (focusIndex == 2) {
                                if (sharePercent <= 45) {
                                    sharePercent += 5;
                                    break;
                                }
                                sharePercent = 0;
                            }
                            break;
                        }
                        // baseValue + feeAdjustment is kept from passing 51000000. Forward adds one
                        // rounded step from roundAmount, or whatever remains if the step would
                        // overshoot. With base 50,000,000, amount 900,000 and step 500,000, only
                        // 100,000 remains, so amount becomes 1,000,000.
                        int limit = 51000000;
                        int floor = 0;
                        int baseValue;
                        int step;
                        if (callerScreenId == 9) {
                            short price;
                            // The price column depends on entries[row][1]: 0 reads column 3, 1
                            // reads column 4, and anything else reads column 5. A short times
                            // 10000 stays within int, since 32767 gives 327,670,000.
                            if (teams[userClub].messages[messageIndex][1] == 0) {
                                price = teams[userClub].messages[messageIndex][3];
                            } else if (teams[userClub].messages[messageIndex][1] == 1) {
                                price = teams[userClub].messages[messageIndex][4];
                            } else {
                                price = teams[userClub].messages[messageIndex][5];
                            }
                            baseValue = price * 10000;
                            step = roundAmount(limit, baseValue, feeAdjustment, true);
                        } else if (callerScreenId != 90 && callerScreenId != 43 && callerScreenId != 44 && callerScreenId != 45 && callerScreenId != 46) {
                            step = roundAmount(limit, game.describeAttribute(selectedPlayerId, 31, viewedTeam, -1), feeAdjustment, true);
                            baseValue = game.describeAttribute(selectedPlayerId, 31, viewedTeam, -1);
                        } else {
                            step = roundAmount(limit, game.describeAttribute(selectedPlayerId, 31, targetTeam, -1), feeAdjustment, true);
                            baseValue = game.describeAttribute(selectedPlayerId, 31, targetTeam, -1);
                        }
                        // Once base + amount already reaches the limit, amount is set to limit -
                        // baseValue, which can also lower it.
                        if (baseValue + feeAdjustment < limit) {
                            if (limit - (baseValue + feeAdjustment) >= step) {
                                feeAdjustment += step;
                                break;
                            }
                            feeAdjustment = limit - baseValue;
                            break;
                        }
                        feeAdjustment = limit - baseValue;
                        break;
                    }
                case 56:
                    if (focusIndex == -1) {
                        if (column < pageTotal) {
                            column++;
                            break;
                        }
                        return;
                    }
                    break;
                case 64:
                    if (focusIndex > -1) {
                        return;
                    }
                    // leagueIndex wraps over the divisions and is pushed to the game's
                    // selection. The key is ignored while an item has focus.
                    if (leagueIndex < game.divisionCount - 1) {
                        leagueIndex++;
                    } else {
                        leagueIndex = 0;
                    }
                    game.dealCards(0, leagueIndex);
                    break;
                case 65:
                    if (column != 3) {
                        column++;
                    } else {
                        column = 0;
                    }
                    lineCount = 0;
                    scrollPos = 0;
                    break;
                case 72:
                    // The cursor moves between 0 and 1 only when coming from screens 60 or 61.
                    if (prevScreenId != SCREEN_LEAGUE_MENU && prevScreenId != 60 || column >= 1) {
                        break;
                    }
                    column++;
                    break;
                case 79:
                    if (column < 9) {
                        column++;
                    }
                    break;
                case 91:
                    if (focusIndex == -1) {
                        // A second page exists only with more than 12 entries for tableIndex.
                        if (game.countFor(tableIndex) > 12 && column < 1) {
                            listReady = false;
                            column++;
                            repaint();
                            break;
                        }
                        return;
                    }
                    break;
                case 92:
                    // With only one selectable division nothing changes. findNextSelectable gets 0
                    // forward and 1 back, and currentPanel and cachedPanel end up holding the
                    // same loaded object.
                    if (countSelected() > 1) {
                        leagueIndex = findNextSelectable(leagueIndex, 0);
                        currentPanel = getTileAt(game.currentDay, leagueIndex);
                        cachedPanel = currentPanel;
                        game.dealCards(0, leagueIndex);
                        lineCount = 0;
                    }
                    break;
                case 93:
                    {
                        game.stepSetting(focusIndex, 1, 1);
                        break;
                    }
                case 95:
                    // skip empty (negative) slots, wrapping around after slot 10
                    if (resultCode == -3) {
                        if (firstPick < 10) {
                            firstPick++;
                            // Precondition: slots must have at least 11 entries, and at least one
                            // of slots 0..10 must be non-negative, or this search never ends.
                            while (teams[userClub].lineup[firstPick] < 0) {
                                if (firstPick < 10) {
                                    firstPick++;
                                    continue;
                                }
                                firstPick = 0;
                            }
                            break;
                        }
                        firstPick = 0;
                        while (teams[userClub].lineup[firstPick] < 0) {
                            firstPick++;
                        }
                    }
                    break;
                // Screens not listed ignore the key and are not repainted.
                default:
                    return;
            }
        } else {
            switch (screenId) {
                case -10:
                    {
                        int count = teams[game.userTeam].squadSize;
                        if (firstPickFocused) {
                            // Mirror of forward: stepping below 0 wraps to count - 1 and skips
                            // secondPick there too.
                            firstPick--;
                            if (secondPick == firstPick) {
                                firstPick--;
                            }
                            if (firstPick == -1) {
                                firstPick = count - 1;
                                if (secondPick == firstPick) {
                                    firstPick--;
                                }
                            }
                            break;
                        }
                        secondPick--;
                        if (secondPick == firstPick) {
                            secondPick--;
                        }
                        if (secondPick == -1) {
                            secondPick = count - 1;
                            if (secondPick == firstPick) {
                                secondPick--;
                            }
                        }
                        break;
                    }
                case -9:
                    if (focusIndex == 0) {
                        if (game.division == 0) {
                            game.division = game.divisionCount - 1;
                        } else {
                            game.division--;
                        }
                        viewedTeam = game.firstTeamOf(game.division);
                        break;
                    }
                    // A local index below 0 wraps to the last team of the division.
                    viewedTeam -= game.firstTeamOf(game.division);
                    viewedTeam--;
                    if (viewedTeam < 0) {
                        viewedTeam = game.teamsPerLeague[game.division] - 1;
                    }
                    viewedTeam += game.firstTeamOf(game.division);
                    break;
                case -8:
                    do {
                        picks[focusIndex]--;
                        if (picks[focusIndex] < 0) {
                            picks[focusIndex] = 11;
                        }
                    } while (picks[0] == picks[focusIndex] && focusIndex != 0 || picks[1] == picks[focusIndex] && focusIndex != 1 || picks[2] == picks[focusIndex] && focusIndex != 2);
                    break;
                case -3:
                case 42:
                    if (screenId != -3 && (screenId != 42 || focusIndex != 4 || !editMode || option != 1)) {
                        if (editMode) {
                            if (focusIndex == 0 && option == 1) {
                                int offset = 0;
                                int rangeIndex;
                                if (listFilter[0] == 0) {
                                    rangeIndex = 0;
                                } else if (listFilter[0] != 1 && listFilter[0] != 3) {
                                    if (listFilter[0] == 2) {
                                        rangeIndex = 3;
                                    } else if (listFilter[0] != 4 && listFilter[0] != 6) {
                                        if (listFilter[0] == 5) {
                                            rangeIndex = 4;
                                        } else if (listFilter[0] != 7 && listFilter[0] != 9) {
                                            if (listFilter[0] == 8) {
                                                rangeIndex = 5;
                                            } else if (listFilter[0] != 10 && listFilter[0] != 12) {
                                                if (listFilter[0] == 11) {
                                                    rangeIndex = 6;
                                                } else {
                                                    rangeIndex = 9;
                                                }
                                            } else {
                                                rangeIndex = 7;
                                            }
                                        } else {
                                            rangeIndex = 8;
                                        }
                                    } else {
                                        rangeIndex = 1;
                                    }
                                } else {
                                    rangeIndex = 2;
                                }
                                // Backward mirrors forward: -1 jumps to the top value, and the
                                // lowest value falls back to -1.
                                if (listFilter[1] == -1) {
                                    listFilter[1] = Integer.parseInt(formatText(5, 21, rangeIndex + 1)) - 1;
                                    break;
                                }
                                if (listFilter[1] > Integer.parseInt(formatText(5, 21, rangeIndex))) {
                                    listFilter[1]--;
                                    break;
                                }
                                listFilter[1] = -1;
                                break;
                            }
                            if (focusIndex == 0 && option == 0) {
                                listFilter[1] = -1;
                            }
                            int offset = 0;
                            for (int j = 0; j < focusIndex; j++) {
                                offset += Integer.parseInt(formatText(5, 15, j));
                            }
                            int base = offset + focusIndex;
                            // Entry 0 stops at 0 and other entries at -1 before wrapping back to
                            // their upper bound.
                            if (listFilter[option + base] > -1 && option + base != 0 || listFilter[option + base] > 0 && option + base == 0) {
                                listFilter[option + base]--;
                                break;
                            }
                            listFilter[option + base] = Integer.parseInt(formatText(5, 16, option + base));
                            break;
                        }
                        if (option == 0) {
                            option = Integer.parseInt(formatText(5, 15, focusIndex));
                            break;
                        }
                        option--;
                        break;
                    }
                    textCursor--;
                    break;
                case 5:
                    if (focusIndex == 0) {
                        if (pace < 3) {
                            pace++;
                            break;
                        }
                        pace = 0;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (!game.soundEnabled) {
                            game.soundEnabled = true;
                            break;
                        }
                        game.soundEnabled = false;
                        break;
                    }
                    if (game.vibrationEnabled) {
                        game.vibrationEnabled = false;
                        break;
                    }
                    game.vibrationEnabled = true;
                    break;
                case 8:
                case 10:
                    if (screenId == 10 && focusIndex != -1) {
                        if (editMode) {
                            if (styleIndex > 0) {
                                styleIndex--;
                            } else {
                                styleIndex = 6;
                            }
                            if (option == 1) {
                                game.setItemStyle(activeSlot, styleIndex);
                                break;
                            }
                            game.setRowStyle(column, styleIndex);
                            break;
                        }
                        if (option == 0) {
                            option = 1;
                            break;
                        }
                        option = 0;
                        break;
                    }
                    if (userClub != viewedTeam && focusIndex != -1) {
                        return;
                    }
                    if (blocked && focusIndex != -1) {
                        return;
                    }
                    if (userClub == viewedTeam && focusIndex != -1 && (game.findPrimary(teams[userClub].playerAt(activeSlot)) != -1 || game.findSecondary(teams[userClub].playerAt(activeSlot)) != -1)) {
                        int slot;
                        if ((slot = lineupSlotOf(userClub, teams[userClub].playerAt(activeSlot))) != -1) {
                            teams[userClub].lineup[slot] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        moveSelectedPlayer(false);
                        break;
                    }
                    if (column != 0) {
                        column--;
                        break;
                    }
                    return;
                case 9:
                    if (teams[userClub].messages[messageIndex][0] == 0 && (teams[userClub].messages[messageIndex][1] == 13 || teams[userClub].messages[messageIndex][1] == 14)
                            && teams[userClub].messages[messageIndex][2] != 99) {
                        return;
                    }
                    if (teams[userClub].messages[messageIndex][2] == 99 && teams[userClub].messages[messageIndex][0] == 5 && teams[userClub].messages[messageIndex][1] == 16
                            || teams[userClub].messages[messageIndex][0] == 11 && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 28)) {
                        return;
                    }
                    if (!warningShown && game.isQuestion(userClub, messageIndex) && teams[userClub].messageCount() > 1 && teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1) {
                        return;
                    }
                    if (teams[userClub].messages[messageIndex][0] == 7 && teams[userClub].messages[messageIndex][1] == 0 && focusIndex != 2 && teams[userClub].messages[messageIndex][7] != 99) {
                        return;
                    }
                    if (teams[userClub].messageCount() > 1 && teams[userClub].messageCount() - teams[userClub].unreadCount() != 1) {
                        if (teams[userClub].messageCount() - 1 - teams[userClub].unreadCount() == messageIndex) {
                            messageIndex--;
                            blinkFrame = 0;
                            scrollOffset = 0;
                            scrollAtEnd = false;
                            break;
                        }
                        // At row 0 nothing moves, but the screen still repaints.
                        if (messageIndex == 0) {
                            break;
                        }
                        messageIndex--;
                        blinkFrame = 0;
                        scrollOffset = 0;
                        scrollAtEnd = false;
                    }
                    break;
                case 11:
                    if (!atFirst) {
                        atLast = false;
                        scrollPos--;
                        break;
                    }
                    return;
                case 15:
                case 16:
                case 17:
                case 18:
                    if (focusIndex != -1) {
                        return;
                    }
                    if (column != 0) {
                        column--;
                        if (screenId == 17 && column == 1 && game.division != leagueIndex) {
                            column = 0;
                        }
                        dataLoaded = 0;
                        lineCount = 0;
                        break;
                    }
                    return;
                case 19:
                    if (parentScreenId == 50 && focusIndex != -1 && column == 0) {
                        return;
                    }
                    if (!editMode && (prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU || parentScreenId == 50) && activeSlot == -1) {
                        if (column == -1 && userClub == viewedTeam && focusIndex != -1) {
                            adjustCursor();
                            break;
                        }
                        if (column == minCursor) {
                            break;
                        }
                        column--;
                        break;
                    }
                    return;
                case 24:
                    {
                        game.stepSetting(focusIndex, 0, 0);
                        break;
                    }
                case 25:
                case 26:
                case 28:
                    if (activeSlot > 0) {
                        activeSlot--;
                        break;
                    }
                    activeSlot = teams[viewedTeam].squadSize - 1;
                    break;
                case 27:
                case 29:
                case 30:
                case 31:
                    return;
                case 36:
                    stepNumber--;
                    if (stepNumber < 1) {
                        stepNumber = 3;
                    }
                    choiceValue--;
                    if (choiceValue < 1) {
                        choiceValue = 3;
                    }
                    break;
                case 41:
                case 43:
                case 44:
                    if (focusIndex == -1) {
                        if (column > 0) {
                            column--;
                            pendingIndex = -2;
                            break;
                        }
                        return;
                    }
                    return;
                case 46:
                case 56:
                    if (focusIndex == -1) {
                        if (column > 0) {
                            column--;
                        }
                        break;
                    }
                    return;
                case 48:
                    if (column > 0) {
                        column--;
                        scrollOffset = 0;
                        scrollAtEnd = false;
                        rowsSeen = 0;
                        rowsDrawn = 0;
                        break;
                    }
                    return;
                case 50:
                    if (battle.updateDone == 1 && column == 3) {
                        return;
                    }
                    if (column != 0) {
                        column--;
                        break;
                    }
                    return;
                case 55:
                    {
                        if (focusIndex != 1 && (focusIndex != 0 || sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount)) {
                            if (focusIndex == 2) {
                                if (sharePercent >= 5) {
                                    sharePercent -= 5;
                                    break;
                                }
                                sharePercent = 50;
                            }
                            break;
                        }
                        // Both sides add the same statValue call. As long as that call returns the
                        // same value twice, this refuses to lower the amount once baseFee +
                        // feeAdjustment is zero or less.
                        if (exchangeSlot > -1
                                && baseFee + feeAdjustment + game.describeAttribute(teams[buyerTeam].playerAt(exchangeSlot), 31, buyerTeam, -1) <= game.describeAttribute(teams[buyerTeam].playerAt(exchangeSlot), 31, buyerTeam, -1)) {
                            return;
                        }
                        // An amount of exactly 10 drops straight to 0 without a rounded step.
                        if (feeAdjustment == 10) {
                            feeAdjustment = 0;
                            break;
                        }
                        int limit = 51000000;
                        int floor = 0;
                        int baseValue;
                        if (callerScreenId == 9) {
                            short price;
                            if (teams[userClub].messages[messageIndex][1] == 0) {
                                price = teams[userClub].messages[messageIndex][3];
                            } else if (teams[userClub].messages[messageIndex][1] == 1) {
                                price = teams[userClub].messages[messageIndex][4];
                            } else {
                                price = teams[userClub].messages[messageIndex][5];
                            }
                            baseValue = price * 10000;
                            // For rows priced from column 3, floor equals baseValue, so base +
                            // amount cannot go below the price itself. For other rows floor stays
                            // 0.
                            if (teams[userClub].messages[messageIndex][1] == 0) {
                                limit = 51000000;
                                if (teams[userClub].messages[messageIndex][1] == 1) {
                                    floor = 0;
                                } else {
                                    floor = baseValue;
                                }
                            }
                        } else {
                            // Outside screen 9 the ceiling passed to roundAmount is the team's
                            // funds[0] instead of 51000000.
                            limit = teams[userClub].funds[0];
                            if (callerScreenId != 90 && callerScreenId != 43 && callerScreenId != 44 && callerScreenId != 45 && callerScreenId != 46) {
                                baseValue = game.describeAttribute(selectedPlayerId, 31, viewedTeam, -1);
                            } else {
                                baseValue = game.describeAttribute(selectedPlayerId, 31, targetTeam, -1);
                            }
                        }
                        int step = roundAmount(limit, baseValue, feeAdjustment, false);
                        // Clamps so base + amount never drops below floor, and reaching floor
                        // exactly also lands on it. With floor equal to base, amount 300,000 and
                        // step 500,000, amount becomes 0.
                        if (baseValue + feeAdjustment - step <= floor) {
                            feeAdjustment = floor - baseValue;
                            break;
                        }
                        feeAdjustment -= step;
                        break;
                    }
                case 64:
                    if (focusIndex > -1) {
                        return;
                    }
                    if (leagueIndex > 0) {
                        leagueIndex--;
                    } else {
                        leagueIndex = game.divisionCount - 1;
                    }
                    game.dealCards(0, leagueIndex);
                    break;
                case 65:
                    if (column != 0) {
                        column--;
                    } else {
                        column = 3;
                    }
                    lineCount = 0;
                    scrollPos = 0;
                    break;
                case 72:
                    if (prevScreenId != SCREEN_LEAGUE_MENU && prevScreenId != 60 || column <= 0) {
                        break;
                    }
                    column--;
                    break;
                case 79:
                    if (column > 0) {
                        column--;
                    }
                    // Backward steps skip 9 and 4, so 5 goes to 3 and 10 goes to 8.
                    if (column == 9) {
                        column = 8;
                    }
                    if (column == 4) {
                        column = 3;
                    }
                    break;
                case 91:
                    if (focusIndex == -1) {
                        if (column == 1) {
                            listReady = false;
                            column--;
                        }
                        repaint();
                        break;
                    }
                    return;
                case 92:
                    if (countSelected() > 1) {
                        leagueIndex = findNextSelectable(leagueIndex, 1);
                        currentPanel = getTileAt(game.currentDay, leagueIndex);
                        cachedPanel = currentPanel;
                        game.dealCards(0, leagueIndex);
                        lineCount = 0;
                    }
                    break;
                case 93:
                    {
                        game.stepSetting(focusIndex, 0, 1);
                        break;
                    }
                case 95:
                    if (resultCode == -3) {
                        if (firstPick > 0) {
                            firstPick--;
                            // Walks down to 0 and then wraps to 10, skipping negative slots, under
                            // the same precondition as the forward walk.
                            while (teams[userClub].lineup[firstPick] < 0) {
                                if (firstPick > 0) {
                                    firstPick--;
                                    continue;
                                }
                                firstPick = 10;
                            }
                            break;
                        }
                        firstPick = 10;
                        while (teams[userClub].lineup[firstPick] < 0) {
                            firstPick--;
                        }
                    }
                    break;
                default:
                    return;
            }
        }
        // Branches ending in break repaint here, and those that return skip it.
        repaint();
    }


    /**
     * With add set, percent is added to the current value; otherwise it replaces it. The result is
     * capped at 100 in both cases.
     */
    public final void setProgress(int percent, boolean add) {
        if (add) {
            progressPercent += percent;
        } else {
            progressPercent = percent;
        }
        // Only the upper bound is enforced, so negative values such as -1 pass through unchanged.
        if (progressPercent > 100) {
            progressPercent = 100;
        }
        // serviceRepaints blocks until the pending paint has finished, so each progress step is
        // drawn before the calling task goes on.
        repaint();
        serviceRepaints();
    }

    // Runs a background task: 0 stores the result row, 1 starts a new game, anything else loads a game.
    public final void startTask(final int taskId) {
        worker = new Thread() {

            public final void run() {
                if (taskId == 0) {
                    // progressVisible stays true for the whole task and is cleared before the screen is
                    // switched.
                    progressVisible = true;
                    busySecondary = true;
                    setProgress(10, false);
                    String slotInfo[][] = game.saveSlotInfo();
                    // focusIndex must be a valid row of the table here; -1 would throw.
                    slotInfo[focusIndex][0] = (new StringBuffer()).append("").append(game.teamText(game.userTeam, 0)).toString();
                    // Integer division truncates, so period 2 with length 21 gives "3/3".
                    slotInfo[focusIndex][1] = (new StringBuffer()).append(game.period + 1).append("/").append(game.length / 7).toString();
                    slotInfo[focusIndex][2] = game.managerName;
                    game.setTable(slotInfo);
                    setProgress(11, false);
                    game.play();
                    progressVisible = false;
                    busySecondary = false;
                    screenId = 3;
                    repaint();
                    return;
                }
                if (taskId == 1) {
                    progressVisible = true;
                    busyPrimary = true;
                    setProgress(10, false);
                    game.newGame();
                    progressVisible = false;
                    busyPrimary = false;
                    game.atEnd = false;
                    userClub = -1;
                    screenId = 0;
                    prevScreenId = 0;
                    repaint();
                    return;
                }
                progressVisible = true;
                busyTertiary = true;
                setProgress(10, false);
                game.load();

                focusIndex = -1;
                screenId = 0;
                prevScreenId = 0;
                subState = 0;
                nFlag = false;
                textCursor = 0;
                for (int i = 0; i < 15; i++) {
                    // All 15 price slots are reset to -33.
                    textChars[i] = -33;
                }

                textCursor = 0;
                viewedTeam = -1;
                lastPlayerId = -1;
                teams[game.userTeam].addMessage(5, 0, game.userTeam, game.userTeam,
                        teams[game.userTeam].homeIndex, teams[game.userTeam].homeIndex);
                for (int i = 0; i < game.teamCount; i++) {
                    teams[i].clearSelections();
                    if (game.hasBonus(i)) {
                        teams[i].setSelection(i);
                    }
                    teams[i].goalsConceded[11] = -100;
                }

                // Integer division truncates here, so 25000 gives 2.
                teams[game.userTeam].addMessage(5, 2, teams[game.userTeam].funds[0] / 10000, -1, -1, -1);
                teams[game.userTeam].addMessage(0, 13, -1, -1, -1, -1);
                game.playPrePlay();
                game.shuffle();
                setProgress(100, false);
                progressVisible = false;
                busyTertiary = false;
                progressPercent = -1;
                userClub = -1;
                pickerActive = false;
                repaint();
            }
        };
        worker.start();
        // Clearing the field does not stop the thread; it keeps running once started.
        worker = null;
        progressPercent = -1;
    }


	/**
	 * Moves screenId to the state that follows it, updating cursors and selections on the way.
	 * Cases that end with break repaint once at the end. Cases that return leave the screen
	 * undrawn and usually leave the state unchanged, so a later call retries. Unknown states are
	 * ignored.
	 */
	final void handleState()
	{
		switch (screenId)
		{
		// Hands over to startTask, then repaints like the other cases.
		case -12:
			startTask(0);
		break;
		case -11:
		{
			// The two forced repaints make progressPercent 0 and then 5 visible before and after the
			// round entries are blanked.
			progressPercent = 0;
			progressVisible = true;
			busySecondary = true;
			repaint();
			serviceRepaints();
			String[][] slotInfo = game.saveSlotInfo();
			// Only the first three columns of row focusIndex are cleared; focusIndex must be a valid row here.
			slotInfo[focusIndex][0] = "";
			slotInfo[focusIndex][1] = "";
			slotInfo[focusIndex][2] = "";
			game.setTable(slotInfo);
			progressPercent = 5;
			repaint();
			serviceRepaints();
			game.clearSlot(focusIndex);
			// The bar closes as after a save (task 0); left on, it would drop every later key.
			progressVisible = false;
			busySecondary = false;
			screenId = 3;
		break;
		}
		case -10:
			// Returning to 9 or 75 re-reads the two chosen players from the firstPick and
			// secondPick positions of team userClub.
			if ((prevScreenId == 9) || (prevScreenId == 75)) {
				screenId = prevScreenId;
				game.captainId = teams[userClub].playerAt(firstPick);
				game.penaltyTakerId = teams[userClub].playerAt(secondPick);
			} else {
				screenId = -9;
				focusIndex = 0;
			}
		break;
		case -9:
			screenId = prevScreenId;
		break;
		case -8:
			// Stays in this state while pickerActive is set.
			if (pickerActive) return;
			screenId = -7;
			pickerActive = false;
		break;
		case -7:
			screenId = -3;
		break;
		case -3:
			screenId = -1;
		break;
		case -2:
			screenId = -1;
		break;
		case 0:
			screenId = 8;
			viewedTeam = userClub;
			prevScreenId = 0;
			column = 0;
			focusIndex = -1;
			option = 0;
		break;
		case 1:
			if (subState == 19) {
				screenId = subState;
				subState = 0;
				focusIndex = -1;
			} else
			if ((parentScreenId == 1) && (backScreenId != 0)) {
				screenId = 8;
				option = 0;
			} else {
				screenId = 0;
				viewedTeam = userClub;
				prevScreenId = 0;
			}
		break;
		case 2:
			// Launch mode 3 just leaves the screen. Otherwise the update URL is opened and the
			// application exits, and any failure is swallowed.
			if (midlet.launchMode == 3) {
				screenId = -1;
			} else {
				try {
					midlet.platformRequest(midlet.updateUrl);
					midlet.destroyApp(true);
				} catch (Exception ex) {}
			}
		break;
		case 3:
			if (userClub == -1) {
				screenId = -1;
			} else {
				screenId = 0;
			}
			viewedTeam = userClub;
			focusIndex = -1;
		break;
		case 4:
			if (blocked) {
				lineCount = 0;
				screenId = 92;
				leagueIndex = findNextSelectable(game.userTeam, 2);
			} else {
				screenId = 60;
			}
		break;
		case 5:
			if (userClub == -1) {
				screenId = -1;
			} else {
				screenId = 3;
			}
		break;
		case 6:
			screenId = 3;
		break;
		case 7:
			showingNotice = true;
			repaint();
			serviceRepaints();
			// The finish screen stays up for three seconds before the application exits.
			sleepFrame(3000);
			try {
				midlet.destroyApp(true);
			} catch (Exception ex) {}
		break;
		case 8:
			column = savedFirstFCol;
			// Coming back from 17 or 64, the list position is taken from savedRow instead of lastIndex.
			if ((prevScreenId != 17) && (prevScreenId != 64)) {
				focusIndex = lastIndex;
			} else {
				focusIndex = savedRow;
			}
			screenId = prevScreenId;
			tabIndex = 0;
			viewedTeam = userClub;
		break;
		case 9:
		{
			short eventType = teams[userClub].messages[messageIndex][0];
			short eventCode = teams[userClub].messages[messageIndex][1];

			// When the menu label equals this text, the event jumps to the involved player's card.
			// The player is found through the event slot index, and nothing happens if there is no
			// slot.
			if (leftKeyLabel.compareTo(formatText(1, 6, 13)) == 0) {
				activeSlot = game.findPlayerColumn(eventType, eventCode);
				if (activeSlot == -1) return;
				activeSlot = teams[userClub].messages[messageIndex][activeSlot];
				viewedTeam = game.clubOfPlayer(activeSlot);
				activeSlot = game.indexInClub(viewedTeam, activeSlot);
				screenId = 27;
				break;
			}
			// Field 7 of an event records that it was already routed (98 or 99). Without it, the
			// next call would send the same event to the same screen again.
			if (((eventType == 5 && eventCode == 28)
					|| (eventType == 11 && (eventCode == 1 || eventCode == 22 || eventCode == 24 || eventCode == 26))
					|| (eventType == 14 && eventCode >= 19 && eventCode < 24)
					|| eventType == 12)
					&& teams[userClub].messages[messageIndex][7] != 98) {
				screenId = 49;
				prevScreenId = 9;
				option = 0;
				teams[userClub].messages[messageIndex][7] = 98;
				break;
			}
			if (eventType == 14 && eventCode == 28 && teams[userClub].messages[messageIndex][7] != 99) {
				teams[userClub].messages[messageIndex][7] = 99;
				screenId = 83;
				break;
			}
			// These events block progress until field 2 is set to 99.
			if (eventType == 0 && (eventCode == 13 || eventCode == 14) && teams[userClub].messages[messageIndex][2] != 99) {
				return;
			}
			if ((teams[userClub].messages[messageIndex][2] == 99 && eventType == 5 && eventCode == 16)
					|| (eventType == 11 && (eventCode == 0 || eventCode == 28))) {
				return;
			}
			// Field 7 becomes 99 before leaving, so the event is not started a second time when
			// the minigame returns to state 9.
			if (eventType == 7 && eventCode >= 0 && eventCode < 2 && teams[userClub].messages[messageIndex][7] != 99) {
				// start the minigame, returning here when it ends
				screenId = 55;
				exchangeSlot = -1;
				baseFee = 0;
				// -999 marks that no result exists yet.
				tmpValue = -999;
				sharePercent = 0;
				callerScreenId = 9;
				focusIndex = 0;
				feeAdjustment = 0;
				scrollOffset = 0;
				scrollAtEnd = false;
				teams[userClub].messages[messageIndex][7] = 99;
				offerShown = false;
				repaint();
				serviceRepaints();
				break;
			}
			// Once no events are left, the warning is shown once if the pending event is among the
			// last ones. Only the next call goes on to the following round.
			if (teams[userClub].unreadCount() <= 0) {
				if (game.isQuestion(userClub, messageIndex)
						&& teams[userClub].messageCount() - teams[userClub].unreadCount() <= messageIndex + 1
						&& !warningShown) {
					warningShown = true;
					repaint();
					return;
				}
				progressVisible = true;
				repaint();
				serviceRepaints();
				// advance to the next round in the background
				worker = new Thread()
				{
					public final void run()
					{
						busy = true;
						screenId = 0;
						viewedTeam = userClub;
						prevScreenId = 0;
						// The paint asked for above may still be pending; it is let finish
						// before the messages it reads are cleared.
						serviceRepaints();
						teams[userClub].clearMessages();
						teams[userClub].archiveMessages();
						game.endRound();
						warningShown = false;
						messageIndex = 0;
						focusIndex = -1;
						scrollOffset = 0;
						scrollAtEnd = false;
						resetItemColors();
						busy = false;
						repaint();
						serviceRepaints();
					}
				};
				worker.start();
				// Only the local reference is dropped; the started thread keeps running.
				worker = null;
				return;
			}
			if (eventType == 7 && eventCode == 1) {
				teams[userClub].messages[messageIndex][7] = 99;
				feeAdjustment = 0;
				scrollOffset = 0;
				scrollAtEnd = false;
				focusIndex = -1;
				break;
			}
			return;
		}
		case 10:
			screenId = 1;
			focusIndex = -1;
			column = 0;
			option = 0;
		break;
		case 11:
			screenId = 1;
			scrollPos = 0;
		break;
		case 12:
			screenId = 1;
		break;
		case 13:
			screenId = 1;
		break;
		case 14:
			if (prevScreenId == SCREEN_LEAGUE_MENU)
			{
				screenId = 18;
				break;
			}
			screenId = 1;
		break;
		case 15:
			column = 0;
			focusIndex = -1;
			lineCount = 0;
			screenId = 4;
		break;
		case 16:
		case 17:
		case 18:
			column = 0;
			focusIndex = -1;
			viewedTeam = userClub;
			screenId = SCREEN_LEAGUE_MENU;
			halfIndex = 0;
			dataLoaded = 0;
		break;
		case 19:
			if ((prevScreenId != 9 && prevScreenId != SCREEN_LEAGUE_MENU) || parentScreenId == 50)
			{
				resetSelection();
				activeSlot = -1;
				focusIndex = -1;
				// Status 66 ends the match screen at once. Under parentScreenId 50, the user gets the
				// change screen (94) while changesMade is below the allowed number.
				if (battle.delayCounter == 66) {
					screenId = 99;
				} else if ((parentScreenId == 50) && (changesMade < game.matchEngine.getSubsCount(battle.userSide))) {
					screenId = 94;
				} else {
					// If no eligible player is left for the user side, the match goes to state 99
					// instead.
					if ((parentScreenId == 50) && (battle.pickRandomPlayer(battle.userSide, 0, -1) == -1))
					{
						screenId = 99;
						headerDrawn = false;
						repaint();
						return;
					}
					if (parentScreenId == 50) {
						if (battle.selectedPlayer[battle.userSide] >= 0
								&& battle.playerState[battle.userSide][battle.selectedPlayer[battle.userSide]][1] != 0)
						{
							// When the selected player's state field 1 is not 0, the first player
							// whose field is 0 is chosen (-1, no captain in the eleven, stays).
							// Setting the index to 20 stops the search only while squadSize is at
							// most 21.
							for (int awayPlayer = 0; awayPlayer < battle.squadSize; awayPlayer++)
								if (battle.playerState[battle.userSide][awayPlayer][1] == 0)
								{
									battle.selectedPlayer[battle.userSide] = (short) awayPlayer;
									awayPlayer = 20;
								}
						}
						// Ratings of both sides are recomputed after the lineup change.
						game.matchEngine.recalculateRatings(battle.userSide);
						game.matchEngine.recalculateRatings(game.matchEngine.otherSide(battle.userSide));
					}

					// parentScreenId 999 means the own team's view (state 11) with leagueIndex set to the
					// current team id.
					if (parentScreenId == 999) {
						viewedTeam = userClub;
						leagueIndex = game.userTeam;
						screenId = 11;
					} else {
						screenId = parentScreenId;
						if (parentScreenId == 8) {
							column = savedFirstFCol;
						}
					}
					tacticsOpen = false;
				}
				dataLoaded = 0;
				headerDrawn = false;
				repaint();
				serviceRepaints();
				return;
			}
			if (subState == SCREEN_LEAGUE_MENU) {
				screenId = subState;
			} else {
				screenId = prevScreenId;
			}
			prevScreenId = 0;
		break;
		case 20:
			screenId = 3;
		break;
		case 21:
		case 22:
		case 23:
			screenId = 4;
		break;
		case 24:
			focusIndex = 0;
			screenId = 19;
			option = 0;
			editMode = false;
			viewedTeam = userClub;
		break;
		case 25:
			screenId = 8;
			focusIndex = lastIndex;
			option = 0;
		break;
		case 26:
			screenId = 8;
			focusIndex = lastIndex;
			option = 0;
		break;
		case 27:
			if (prevScreenId == 55)
			{
				screenId = 55;
				focusIndex = 0;
			} else {
				screenId = 9;
				focusIndex = -1;
			}
			column = 0;
			prevScreenId = 0;
		break;
		case 28:
			screenId = 8;
			focusIndex = lastIndex;
			option = 0;
		break;
		case 29:
			screenId = 16;
			focusIndex = lastIndex;
		break;
		case 30:
			screenId = prevScreenId;
			focusIndex = lastIndex;
		break;
		case 31:
			screenId = 19;
			activeSlot = -2;
			focusIndex = lastIndex;
			viewedTeam = userClub;
		break;
		case 32:
			viewedTeam = userClub;
			focusIndex = lastIndex;
			screenId = 46;
		break;
		case 33:
			screenId = 10;
			focusIndex = lastIndex;
		break;
		case 34:
			// choiceValue ends up in 1..3, because the remainder is -2..2 and its absolute value is
			// 0..2. For example, nextInt() = -7 gives |-1| + 1 = 2.
			choiceValue = (byte) Math.abs(game.random.nextInt() % 3);
			choiceValue++;
			// The state only changes when the selected slot has status 0; otherwise it stays at
			// 34.
			if (selectedRow == 0 && trainingLevels[0] == 0) {
				screenId = 35;
			}
			if (selectedRow == 1 && trainingLevels[1] == 0) {
				screenId = 35;
			}
			if (selectedRow == 2 && trainingLevels[2] == 0) {
				screenId = 35;
			}
		break;
		case 35:
		case 98:
		break;
		case 36:
			screenId = 35;
		break;
		case 40:
			screenId = 0;
			prevScreenId = 0;
			viewedTeam = userClub;
		break;
		case 41:
		case 45:
			column = 0;
			focusIndex = -1;
			viewedTeam = userClub;
			screenId = 40;
		break;
		case 42:
			resetSteps();
			editMode = false;
			option = 0;
			focusIndex = -1;
			headerDrawn = false;
			screenId = 40;
			allowInput = false;
		break;
		case 43:
			focusIndex = -1;
			screenId = 47;
			viewedTeam = 69;
			rowCount = 10;
			pendingIndex = -1;
			column = 0;
		break;
		case 44:
			focusIndex = -1;
			viewedTeam = 20;
			screenId = 47;
			rowCount = 10;
			pendingIndex = -1;
			column = 0;
		break;
		case 46:
			viewedTeam = userClub;
			focusIndex = 0;
			column = 0;
			option = 0;
			screenId = 42;
			headerDrawn = false;
			tabIndex = 0;
		break;
		case 47:
			viewedTeam = userClub;
			screenId = 40;
			focusIndex = -1;
		break;
		case 48:
			if (prevScreenId == 40) {
				screenId = 40;
			} else {
				screenId = 13;
			}
			column = 0;
			rowsSeen = 0;
		break;
		case 49:
			if (prevScreenId == 9)
				screenId = 9;
			else {
				screenId = 12;
			}
		break;
		case 50:
			// The match view is left only in demo mode, when no wait ticks remain and the match is
			// not finished. In every other case the call returns without repainting.
			if (matchRunning && (battle.idleTicks == 0) && !battle.finished) {
				headerDrawn = false;
				tacticsOpen = true;
			} else {
				return;
			}
		break;
		case 55:
			// Waits until the minigame has drawn its result.
			if (!offerShown) {
				return;
			}
			if ((callerScreenId == 9) && (teams[userClub].messages[messageIndex][1] == 0)) {
				activeSlot = game.indexInClub(targetTeam, activeSlot);
				lastPlayerId = teams[targetTeam].playerAt(activeSlot);
				short reward = teams[userClub].messages[messageIndex][3];
				// The reward from event field 3 is scaled by 10000; a reward of 3 schedules 30000.
				game.scheduleEvent(1, teams[userClub].messages[messageIndex][2], targetTeam, lastPlayerId,
					reward * 10000, 1,
					true, exchangeSlot, -1, sharePercent);
			}
			// The rating or form is updated only when an expected value or choice was set for this
			// minigame.
			if (initialShare > 0) {
				game.setRating(activeSlot, buyerTeam);
			}
			if (initialExchange > -1) {
				game.setForm(activeSlot, buyerTeam);
			}
			screenId = callerScreenId;
			viewedTeam = targetTeam;
			activeSlot = game.indexInClub(viewedTeam, activeSlot);

			// After the return state is set, 91 as previous state overrides it with the list at
			// savedRow.
			if (prevScreenId == 91) {
				screenId = 90;
				focusIndex = savedRow;
				column = 0;
			} else if ((screenId == 43) || (screenId == 44))
			{
				viewedTeam = savedTeamIndex;
				pendingIndex = savedPage;
				focusIndex = -1;
			} else {
				if ((screenId == 45) || (screenId == 46))
				{
					viewedTeam = userClub;
					focusIndex = -1;
				} else {
					focusIndex = -1;
				}
			}
		break;
		case 56:
			screenId = 55;
			focusIndex = 0;
			activeSlot = savedPlayer;
			viewedTeam = tableIndex;
			targetTeam = tableIndex;
			selectedPlayerId = teams[viewedTeam].playerAt(activeSlot);
		break;
		case 60:
		case 75:
			screenId = 0;
			prevScreenId = 0;
			viewedTeam = userClub;
			subState = 0;
		break;
		case SCREEN_LEAGUE_MENU:
			screenId = 66;
			resetItemColors();
		break;
		case 64:
			if (blocked) {
				lineCount = 0;
				leagueIndex = findNextSelectable(game.userTeam, 2);
				currentPanel = getTileAt(game.currentDay, leagueIndex);
				cachedPanel = currentPanel;
				screenId = 92;
			} else {
				screenId = SCREEN_LEAGUE_MENU;
			}
			halfIndex = 0;
			dataLoaded = 0;
			halfIndex = 0;
			focusIndex = -1;
		break;
		case 65:
			column = 0;
			lineCount = 0;
			scrollPos = 0;
			if (blocked) {
				leagueIndex = findNextSelectable(game.userTeam, 2);
				screenId = 92;
			} else {
				screenId = 60;
			}
		break;
		case 66:
			screenId = 60;
		break;
		case 67:
			game.pendingJob = 1;
			game.jobOffers--;
			screenId = 75;
		break;
		case 68:
		case 76:
		case 77:
		case 78:
			screenId = 75;
		break;
		case 70:
			screenId = 14;
			pickerActive = false;
		break;
		case 71:
			screenId = parentScreenId;
		break;
		case 72:
			screenId = prevScreenId;
		break;
		case 73:
			screenId = 6;
		break;
		case 74:
			if (userClub == -1) {
				screenId = -1;
			} else {
				screenId = 3;
			}
		break;
		case 79:
			column = 0;
			screenId = 13;
		break;
		case 80:
			screenId = returnScreen;
		break;
		case 81:
			if (subState == -9) {
				screenId = parentScreenId;
			} else {
				screenId = callerScreenId;
			}
			viewedTeam = targetTeam;
			activeSlot = game.indexInClub(viewedTeam, activeSlot);
			subState = 0;
			lastPlayerId = teams[targetTeam].playerAt(activeSlot);
			if (callerScreenId != 9) {
				game.scheduleEvent(0, userClub, targetTeam, lastPlayerId, baseFee + feeAdjustment, -1,
					false, teams[userClub].playerAt(exchangeSlot), -1, sharePercent);
			} else
			if (teams[userClub].messages[messageIndex][1] == 0) {
				int type = 0;
				// && binds tighter than ||. So any nonzero feeAdjustment alone gives type 2.
				// Otherwise type 2 needs a mismatch in choice or value, and both results must be
				// below the threshold.
				if (feeAdjustment != 0 || ((exchangeSlot != initialExchange) || (sharePercent != initialShare))
					&& (sellerTeam < game.domesticTeamCount) && (buyerTeam < game.domesticTeamCount))
					type = 2;
				game.scheduleEvent(1, teams[userClub].messages[messageIndex][2], userClub, lastPlayerId, baseFee + feeAdjustment,
						type, true, teams[teams[userClub].messages[messageIndex][2]].playerAt(exchangeSlot), -1, sharePercent);
			} else {
				int type = -1;
				if (feeAdjustment != 0 || ((exchangeSlot != initialExchange) || (sharePercent != initialShare))
					&& (sellerTeam < game.domesticTeamCount) && (buyerTeam < game.domesticTeamCount))
					type = 2;
				game.scheduleEvent(0, userClub, targetTeam, lastPlayerId, baseFee + feeAdjustment, type,
					true, teams[userClub].playerAt(exchangeSlot), -1, sharePercent);
			}
			if (screenId == 9) {
				focusIndex = -1;
			}
			if (prevScreenId == 91) {
				screenId = 90;
				focusIndex = savedRow;
				column = 0;
			} else if ((screenId == 43) || (screenId == 44)) {
				viewedTeam = savedTeamIndex;
				pendingIndex = savedPage;
				focusIndex = -1;
			} else if (screenId == 45) {
				viewedTeam = userClub;
				focusIndex = -1;
			}
		break;
		case 82:
		{
			game.selectItem(game.offers[focusIndex][0]);
			screenId = 75;
			break;
		}
		case 83:
			// After day 343, a pending item that cannot be afforded goes back to the event screen
			// instead of being confirmed.
			if ((game.currentDay > 343) && (!game.canAfford(game.acceptedOffer))) {
				screenId = 9;
			} else {
				game.confirm(game.acceptedOffer);
				screenId = 0;
			}
		break;
		case 84:
		{
			game.teams[userClub].addMessage(7, 17, game.offers[focusIndex][0], -1, -1, -1);
			game.acceptedOffer = -1;
			game.pendingArg = -1;
			screenId = 77;
			break;
		}
		case 90:
			viewedTeam = userClub;
			screenId = 60;
		break;
		case 91:
			screenId = 90;
			focusIndex = savedRow;
			column = 0;
		break;
		case 92:
			tmpValue = Math.abs(game.transferStatus(game.currentDay, game.userTeam));
			extraRows = 0;
			lineCount = 0;
			scrollPos = 0;
			column = 0;
			// Status 0 to 4, 8 and 9 accept the offer. leagueIndex maps kinds 4, 8 and 9 to 1, 2 and 3,
			// and keeps its earlier value for any other kind.
			if ((tmpValue < 4) || (tmpValue == 4) || (tmpValue == 8) || (tmpValue == 9)) {
				focusIndex = -1;
				screenId = 64;
				if (currentPanel.variant == 4) {
					leagueIndex = 1;
				} else if (currentPanel.variant == 8) {
					leagueIndex = 2;
				} else if (currentPanel.variant == 9) {
					leagueIndex = 3;
				}
				game.dealCards(0, leagueIndex);
			} else if (tmpValue == 5) {
				screenId = 65;
				subState = 5;
			} else if (tmpValue == 6) {
				screenId = 65;
				subState = 6;
			} else if (tmpValue == 7) {
				screenId = 4;
			}
		break;
		case 93:
			screenId = 24;
			focusIndex = 0;
		break;
		case 94:
			if (battle.pickRandomPlayer(battle.userSide, 0, -1) == -1)
			{
				screenId = 99;
				headerDrawn = false;
				repaint();
				return;
			}
			focusIndex = -1;

			if (battle.selectedPlayer[battle.userSide] >= 0
					&& battle.playerState[battle.userSide][battle.selectedPlayer[battle.userSide]][1] != 0)
			{
				for (int awayPlayer = 0; awayPlayer < battle.squadSize; awayPlayer++)
					if (battle.playerState[battle.userSide][awayPlayer][1] == 0)
					{
						battle.selectedPlayer[battle.userSide] = (short) awayPlayer;
						awayPlayer = 20;
					}
			}

			battle.recalculateRatings(battle.userSide);
			battle.recalculateRatings(game.matchEngine.otherSide(battle.userSide));

			resetSelection();

			screenId = parentScreenId;
			tacticsOpen = false;
			activeSlot = -1;
			focusIndex = -1;
		break;
		case 95:
			screenId = 0;
			prevScreenId = 0;
			viewedTeam = userClub;
		break;
		case 99:
			column = -1;
			screenId = 19;
		break;
		case 100:
		{
			// lastPlayerId guards each action, so repeating it for the same player has no further
			// effect.
			if (viewedTeam == userClub)
			{
				if (option == 0) {
					if (lastPlayerId != selectedPlayerId) {
						game.setPlayerFlag(selectedPlayerId, (short) 1);
						lastPlayerId = selectedPlayerId;
					}
				} else if (option == 2) {
					int[] value = game.playerValue(viewedTeam, selectedPlayerId);
					teams[viewedTeam].addMessage(5, 18, selectedPlayerId, value[1], value[0] + 5, 12);
				} else if (option == 3) {
					if (lastPlayerId != selectedPlayerId) {
						game.setPlayerFlag(selectedPlayerId, (short) 0);
						teams[game.userTeam].budget += game.describeAttribute(selectedPlayerId, 32, game.userTeam, -1);
						lastPlayerId = selectedPlayerId;
					}
				} else {
					short playerId = teams[viewedTeam].playerAt(activeSlot);
					short positionCode;

					// Position bands: 0 is 0..0, 1-3 is 1..3, 4-12 is 4..12 and 13-15 is 13..15.
					// Other positions keep the previous range.
					if ((positionCode = teams[viewedTeam].positionAt(activeSlot)) == 0)
						{rangeStart = 0; rangeEnd = 0;}
					else
						if ((positionCode > 0) && (positionCode < 4))
						{rangeStart = 1; rangeEnd = 3;}
					else
						if ((positionCode > 3) && (positionCode < 13))
						{rangeStart = 4; rangeEnd = 12;}

					if ((positionCode > 12) && (positionCode < 16))
						{rangeStart = 13; rangeEnd = 15;}

					// Only two releases are allowed. From the third one on, the refusal message is
					// posted.
					// The value is in pounds; its limit, 50, is in millions, as the screens print it.
					if (game.actionsUsed > 1) {
						teams[game.userTeam].addMessage(14, 8, -1, -1, -1, -1);
					} else if (((game.describeAttribute(playerId, 35, viewedTeam, 5) == 0)
							&& (game.describeAttribute(playerId, 31, viewedTeam, -1) > 50000000))
						|| (game.percentOf(game.playerStat(playerId, 13), true) > 80)
						|| (Integer.parseInt(game.formatAttribute(playerId, 2)) < 20)
						|| (countInRange(userClub, teams[viewedTeam].squadSize) < 3)
						|| (game.describeAttribute(playerId, 35, viewedTeam, 4) == 1)
						|| (game.describeAttribute(playerId, 35, viewedTeam, 2) == 1)) {
						teams[game.userTeam].addMessage(14, 9, -1, -1, -1, -1);
					} else {
						teams[game.userTeam].addMessage(14, 10, playerId, -1, -1, -1);

						int tries = 0;
						int team;

						// look for a team with room, giving up after 50 tries
						do {
							// The team is drawn from divisionStart(5) up to divisionSize-1 teams
							// after it. There are at most 51 draws, and the player is added only
							// when a team below squadLimit was found.
							team = game.firstTeamOf(5) + Math.abs(game.random.nextInt() % game.teamsPerLeague[5]);
							tries++;
						} while (teams[team].squadSize >= game.squadLimit && tries <= 50);
						if (tries <= 50) {
							teams[team].addPlayer(playerId, teams[team].squadSize, teams[viewedTeam].positionAt(activeSlot), -1, false);
						}
						// Removal from team userClub runs even when all tries failed.
						teams[userClub].removePlayer(playerId);

						game.actionsUsed++;
					}
				}
			}
			else if (option == 1) {
				if (lastPlayerId != selectedPlayerId)
				{
					game.transferPlayer(selectedPlayerId, (short) viewedTeam, (byte) 1);
					if (game.teamStat(teams[game.userTeam].nameId, 13, -1) > 35)
						game.addProgress(6, 1);
					lastPlayerId = selectedPlayerId;
				}
			}
			else if (option == 3) {
				if (lastPlayerId != selectedPlayerId)
				{
					targetTeam = viewedTeam;
					int contract;
					if ((contract = game.findContract(teams[targetTeam].playerAt(activeSlot))) != -1) {
						// There is a 1-in-10 chance of adding to the contract's field 2. Otherwise
						// two separate 1-in-3 rolls decide whether mood or energy drops, and the
						// second roll happens only if the first fails.
						if (Math.abs(game.random.nextInt() % 10) == 0) {
							game.contracts[contract][2]++;
							teams[game.userTeam].addMessage(5, 21, teams[targetTeam].playerAt(activeSlot), -1, -1, -1);
							game.addProgress(11, 1);
						} else {
							game.addProgress(11, 1);
							if (Math.abs(game.random.nextInt() % 3) == 0) {
								teams[game.userTeam].setMood(teams[game.userTeam].getMood() - 4);
								teams[game.userTeam].addMessage(5, 20, teams[targetTeam].playerAt(activeSlot), -1, -1, -1);
							} else if (Math.abs(game.random.nextInt() % 3) == 0) {
								teams[game.userTeam].setEnergy(teams[game.userTeam].getEnergy() - 1);
								teams[game.userTeam].addMessage(5, 19, teams[targetTeam].playerAt(activeSlot), -1, -1, -1);
							} else {
								teams[game.userTeam].addMessage(5, 22, teams[targetTeam].playerAt(activeSlot), -1, -1, -1);
							}
						}
					} else {
						teams[game.userTeam].addMessage(5, 22, teams[targetTeam].playerAt(activeSlot), -1, -1, -1);
					}
					lastPlayerId = selectedPlayerId;
				}
			}
			else if (option == 4) {
				if (lastPlayerId != selectedPlayerId)
				{
					game.transferPlayer(selectedPlayerId, (short) viewedTeam, (byte) 0);
					if (game.teamStat(teams[game.userTeam].nameId, 13, -1) > 35)
						game.addProgress(6, 1);
					lastPlayerId = selectedPlayerId;
				}
			}
			else if (option == 5) {
				targetTeam = viewedTeam;
				int[] value = game.playerValue(targetTeam, teams[targetTeam].playerAt(activeSlot));
				teams[game.userTeam].addMessage(5, 23,
					teams[targetTeam].playerAt(activeSlot), value[1], value[0] + 5, 11 + value[2]);
			}

			// Moves to parentScreenId and runs its transition at once. The focusIndex and selection set
			// afterwards override what that transition chose.
			screenId = parentScreenId;
			handleState();
			if (parentScreenId == 31)
			{
				focusIndex = lastIndex;
				activeSlot = -2;
				viewedTeam = userClub;
			} else {
				focusIndex = -1;
			}
			repaint();
			return;
		}
		case 102:
			game.applyChoice(option);
			screenId = 75;
			option = 0;
			focusIndex = 0;
		break;
		default:
			return;
		}
		repaint();
	}


	// direction 4 moves backwards, any other value moves forwards
	final void moveSelection(int direction) {
		// Every case that ends in break repaints at the end; early returns and the default case
		// leave the screen unrepainted.
		if (direction == 4) {
			switch (screenId) {
				case -10:
					if (firstPickFocused) {
						firstPickFocused = false;
						break;
					}
					firstPickFocused = true;
					break;
				case -9:
					if (focusIndex > 0) {
						focusIndex--;
						break;
					}
					focusIndex = 1;
					break;
				case -8:
				case 70:
					if (pickerActive) {
						scrollOffset--;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						}
						break;
					}
					if (screenId == -8) {
						if (focusIndex > 0) {
							focusIndex--;
							break;
						}
						focusIndex = 2;
						break;
					}
					if (userClub == viewedTeam) {
						if (option > 0) {
							option--;
							break;
						}
						option = 11;
						break;
					}
					return;
				case -7:
					chosenValue++;
					break;
				case -2:
				case 20:
					focusIndex--;
					if (focusIndex < 0) {
						focusIndex = game.saveSlotCount - 1;
					}
					break;
				case 5:
					if (focusIndex == 0) {
						focusIndex = 2;
						break;
					}
					focusIndex--;
					break;
				case 8:
				case 10:
					// Selection runs from -1 to rowCount inclusive and wraps between the two
					// ends; option 2 jumps straight to the other end.
					if (rangeStart != -1 && (!editMode || screenId != 10)) {
						if (focusIndex == -1) {
							focusIndex = rowCount;
							break;
						}
						if (option == 2) {
							focusIndex = -1;
							break;
						}
						focusIndex--;
						break;
					}
					return;
				case 9:
					// These item kinds keep their highlightedLine fixed, so the handler returns before
					// highlightedLine or scrollOffset change.
					if (teams[userClub].messages[messageIndex][0] == 0 && (teams[userClub].messages[messageIndex][1] == 13 || teams[userClub].messages[messageIndex][1] == 14)
							&& teams[userClub].messages[messageIndex][2] != 99) {
						return;
					}
					if (teams[userClub].messages[messageIndex][2] == 99 && teams[userClub].messages[messageIndex][0] == 5 && teams[userClub].messages[messageIndex][1] == 16
							|| teams[userClub].messages[messageIndex][0] == 11 && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 28)) {
						return;
					}
					if (teams[userClub].messages[messageIndex][0] == 7) {
						return;
					}
					// highlightedLine stays in 1..4 and is written back into column 6 of the item row as
					// a short.
					highlightedLine--;
					scrollOffset--;
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
					if (highlightedLine < 1) {
						highlightedLine = 1;
					}
					teams[userClub].messages[messageIndex][6] = (short) highlightedLine;
					break;
				case 15:
				case 65:
					if (scrollPos > 0) {
						scrollPos--;
						break;
					}
					return;
				case 16:
				case 17:
				case 18:
				case 41:
				case 45:
				case 46:
				case 56:
				case 91:
					{
						RoundState panel;
						if ((panel = game.stateOf(7)).cursor == -1 && screenId == 15) {
							break;
						}
						if (focusIndex == -1 && halfIndex == 2) {
							focusIndex = rowCount - 2;
							break;
						}
						if (focusIndex == -1) {
							focusIndex = rowCount - 1;
							break;
						}
						focusIndex--;
						break;
					}
				case 19:
					if (viewedTeam == userClub && !blocked) {
						// On this screen "backwards" raises values: style wraps 9 to 0, formation
						// wraps 23 to 0, and defenceRating and attackRating stop at 4.
						if (column == -1 && focusIndex != -1) {
							if (activeSlot == -1) {
								// findPlayerByState walks backwards from focusIndex - 1; when nothing is
								// found the search restarts from index 17, or from 10 as a last
								// resort.
								if (battle.findPlayerByState(0, focusIndex - 1, true, false, true) == -1) {
									if (battle.findPlayerByState(0, 17, true, false, false) != -1) {
										focusIndex = battle.findPlayerByState(0, 17, true, false, false);
										break;
									}
									focusIndex = battle.findPlayerByState(0, 10, true, false, true);
									break;
								}
								focusIndex = battle.findPlayerByState(0, focusIndex - 1, true, true, true);
								break;
							}
							if (battle.findPlayerByState(-1, focusIndex - 1, true, false, false) == -1) {
								focusIndex = battle.findPlayerByState(-1, 17, true, false, false);
								break;
							}
							focusIndex = battle.findPlayerByState(-1, focusIndex - 1, true, true, false);
							break;
						}
						if (column == 1) {
							// parentScreenId 50 edits the per-entry battle arrays at
							// battle.userSide instead of the current team's own fields.
							if (parentScreenId == 50) {
								if (battle.style[battle.userSide] == 9) {
									battle.style[battle.userSide] = 0;
									break;
								}
								battle.style[battle.userSide]++;
								break;
							}
							if (teams[viewedTeam].style == 9) {
								teams[viewedTeam].style = 0;
								break;
							}
							teams[viewedTeam].style++;
							break;
						}
						if (column == 2) {
							if (parentScreenId == 50) {
								if (battle.defenceRating[battle.userSide] == 4) {
									break;
								}
								battle.defenceRating[battle.userSide]++;
								break;
							}
							if (teams[viewedTeam].defenceRating == 4) {
								break;
							}
							teams[viewedTeam].defenceRating++;
							break;
						}
						if (column == 3) {
							if (parentScreenId == 50) {
								if (battle.attackRating[battle.userSide] == 4) {
									break;
								}
								battle.attackRating[battle.userSide]++;
								break;
							}
							if (teams[viewedTeam].attackRating == 4) {
								break;
							}
							teams[viewedTeam].attackRating++;
							break;
						}
						if (column == 0) {
							if (focusIndex == -1) {
								if (parentScreenId == 50) {
									if (battle.formation[battle.userSide] == 23) {
										battle.formation[battle.userSide] = 0;
									} else {
										battle.formation[battle.userSide]++;
									}
									// The schedule is refreshed after a battle formation change so it
									// reflects the new formation.
									game.matchEngine.reassignPositions(battle.userSide, false);
									break;
								}
								if (teams[viewedTeam].formation == 23) {
									teams[viewedTeam].formation = 0;
									break;
								}
								teams[viewedTeam].formation++;
								break;
							}
							if (focusIndex < 10) {
								focusIndex++;
								break;
							}
							focusIndex = 0;
						}
					}
					break;
				case 24:
				case 90:
					if (focusIndex == 0) {
						focusIndex = rowCount - 1;
						break;
					}
					focusIndex--;
					break;
				case 34:
					// When all three slots are nonzero the cursor is set to -2; otherwise it steps
					// back, wrapping 2 after 0, until it reaches a slot holding 0.
					if (trainingLevels[0] != 0 && trainingLevels[1] != 0 && trainingLevels[2] != 0) {
						selectedRow = -2;
					} else {
						do {
							selectedRow--;
							if (selectedRow == -1) {
								selectedRow = 2;
							}
						} while (trainingLevels[selectedRow] != 0);
					}
					if (selectedRow == -1) {
						selectedRow = 2;
					}
					break;
				case 35:
					scrollOffset--;
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
					break;
				case 36:
					scrollOffset--;
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
					break;
				case 42:
				case 55:
					// On screen 55 no movement is allowed once either count reaches the transfer
					// limit.
					if (screenId == 55 && (sellerTeam >= game.domesticTeamCount || buyerTeam >= game.domesticTeamCount)) {
						return;
					}
					if (!editMode) {
						if (focusIndex == 0) {
							if (screenId == 55) {
								// Selection spans 0..4, but on screen 55 with no pending changes
								// and the saved row and column unchanged, entry 4 is skipped and
								// the range is 0..3.
								if (feeAdjustment == 0 && exchangeSlot == initialExchange && sharePercent == initialShare) {
									focusIndex = 3;
								} else {
									focusIndex = 4;
								}
							} else {
								focusIndex = 4;
							}
						} else {
							focusIndex--;
						}
						// Every selection change clears option.
						option = 0;
					}
					break;
				case 43:
				case 44:
					// The saved team and page are restored before the selection moves.
					viewedTeam = savedTeamIndex;
					pendingIndex = savedPage;
					if (focusIndex == -1) {
						focusIndex = rowCount - 1;
						break;
					}
					focusIndex--;
					break;
				case 48:
					scrollOffset--;
					rowsDrawn = 0;
					rowsSeen = 0;
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
					break;
				case 49:
				case 71:
				case 76:
					if (option == 0) {
						option = 5;
						break;
					}
					option--;
					break;
				case 50:
					if (pace > 0) {
						pace--;
					}
					break;
				case 64:
					if (focusIndex == -1) {
						focusIndex = rowCount - 1;
						break;
					}
					focusIndex--;
					break;
				case 77:
					if (focusIndex == 0) {
						focusIndex = rowCount - 1;
						break;
					}
					focusIndex--;
					break;
				case 92:
					if (lineCount <= 10 && extraRows <= 0 && lineCount != -1) {
						return;
					}
					if (scrollPos > 0) {
						scrollPos--;
						break;
					}
					return;
				case 93:
					if (focusIndex == 0) {
						// When editMode, option 0..2 keeps focusIndex inside 0..2 and option 3..5
						// keeps it inside 3..5; otherwise it wraps over 0..5.
						if (screenId == 93 && editMode && option >= 0 && option < 3) {
							focusIndex = 2;
							break;
						}
						focusIndex = 5;
						break;
					}
					if (focusIndex == 3 && screenId == 93 && editMode && option >= 3 && option < 6) {
						focusIndex = 5;
						break;
					}
					focusIndex--;
					break;
				case 98:
					scrollOffset--;
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
					break;
				default:
					return;
			}
		} else {
			switch (screenId) {
				case -10:
					if (firstPickFocused) {
						firstPickFocused = false;
						break;
					}
					firstPickFocused = true;
					break;
				case -9:
					if (focusIndex < 1) {
						focusIndex++;
						break;
					}
					focusIndex = 0;
					break;
				case -8:
				case 70:
					if (pickerActive) {
						if (!scrollAtEnd) {
							scrollOffset++;
						}
						break;
					}
					if (screenId == -8) {
						if (focusIndex < 2) {
							focusIndex++;
							break;
						}
						focusIndex = 0;
						break;
					}
					if (userClub == viewedTeam) {
						if (option < 11) {
							option++;
							break;
						}
						option = 0;
						break;
					}
					return;
				case -7:
					chosenValue--;
					break;
				case -2:
				case 20:
					// Wraps forward over game.saveSlotCount entries, e.g. with 4 options, focusIndex
					// 3 becomes 0.
					focusIndex = (focusIndex + 1) % game.saveSlotCount;
					break;
				case 5:
					if (focusIndex < 2 && screenId == 5) {
						focusIndex++;
						break;
					}
					focusIndex = 0;
					break;
				case 8:
				case 10:
					if (rangeStart != -1 && (!editMode || screenId != 10)) {
						if (focusIndex == rowCount) {
							focusIndex = -1;
							break;
						}
						if (option == 2) {
							focusIndex = rowCount;
							break;
						}
						focusIndex++;
						break;
					}
					return;
				case 9:
					if (teams[userClub].messages[messageIndex][2] == 99 && teams[userClub].messages[messageIndex][0] == 5 && teams[userClub].messages[messageIndex][1] == 16
							|| teams[userClub].messages[messageIndex][0] == 11 && (teams[userClub].messages[messageIndex][1] == 0 || teams[userClub].messages[messageIndex][1] == 28)) {
						return;
					}
					if (screenId == 9 && teams[userClub].messages[messageIndex][0] == 7) {
						return;
					}
					if (!scrollAtEnd) {
						scrollOffset++;
					}
					if (highlightedLine < 4) {
						highlightedLine++;
					}
					teams[userClub].messages[messageIndex][6] = (short) highlightedLine;
					break;
				case 15:
					// Scroll stops nine lines short of lineCount, e.g. lineCount 30 allows scrollPos
					// up to 21.
					if (scrollPos < lineCount - 9) {
						scrollPos++;
						break;
					}
					return;
				case 16:
				case 17:
				case 18:
				case 41:
				case 45:
				case 46:
				case 56:
				case 91:
					{
						RoundState panel;
						if ((panel = game.stateOf(7)).cursor == -1 && screenId == 15) {
							break;
						}
						if (focusIndex == rowCount - 2 && halfIndex == 2) {
							focusIndex = -1;
							break;
						}
						if (focusIndex == rowCount - 1) {
							focusIndex = -1;
							break;
						}
						focusIndex++;
						break;
					}
				case 19:
					if (viewedTeam == userClub && !blocked) {
						if (column == -1 && focusIndex != -1) {
							if (activeSlot == -1) {
								// Mirror of the backward search: it walks forward from focusIndex +
								// 1 and restarts from 0 when nothing is found.
								if (battle.findPlayerByState(0, focusIndex + 1, false, false, true) == -1) {
									if (battle.findPlayerByState(0, focusIndex + 1, false, false, false) != -1) {
										focusIndex = battle.findPlayerByState(0, focusIndex + 1, false, false, false);
									} else {
										focusIndex = battle.findPlayerByState(0, 0, false, false, true);
									}
								} else {
									focusIndex = battle.findPlayerByState(0, focusIndex + 1, false, true, true);
								}
							} else if (battle.findPlayerByState(-1, focusIndex + 1, false, false, false) == -1) {
								focusIndex = battle.findPlayerByState(-1, 0, false, false, false);
							} else {
								focusIndex = battle.findPlayerByState(-1, focusIndex + 1, false, true, false);
							}
						} else if (column == 1) {
							if (parentScreenId == 50) {
								if (battle.style[battle.userSide] == 0) {
									battle.style[battle.userSide] = 9;
								} else {
									battle.style[battle.userSide]--;
								}
							} else if (teams[viewedTeam].style == 0) {
								teams[viewedTeam].style = 9;
							} else {
								teams[viewedTeam].style--;
							}
						}
						if (column == 2) {
							if (parentScreenId == 50) {
								if (battle.defenceRating[battle.userSide] == 0) {
									break;
								}
								battle.defenceRating[battle.userSide]--;
								break;
							}
							if (teams[viewedTeam].defenceRating == 0) {
								break;
							}
							teams[viewedTeam].defenceRating--;
							break;
						}
						if (column == 3) {
							if (parentScreenId == 50) {
								if (battle.attackRating[battle.userSide] == 0) {
									break;
								}
								battle.attackRating[battle.userSide]--;
								break;
							}
							if (teams[viewedTeam].attackRating == 0) {
								break;
							}
							teams[viewedTeam].attackRating--;
							break;
						}
						if (column == 0) {
							if (focusIndex == -1) {
								if (parentScreenId == 50) {
									if (battle.formation[battle.userSide] == 0) {
										battle.formation[battle.userSide] = 23;
									} else {
										battle.formation[battle.userSide]--;
									}
									game.matchEngine.reassignPositions(battle.userSide, false);
									break;
								}
								if (teams[viewedTeam].formation == 0) {
									teams[viewedTeam].formation = 23;
									break;
								}
								teams[viewedTeam].formation--;
								break;
							}
							if (focusIndex > 0) {
								focusIndex--;
								break;
							}
							focusIndex = 10;
						}
					}
					break;
				case 24:
				case 90:
					if (focusIndex == rowCount - 1) {
						focusIndex = 0;
						break;
					}
					focusIndex++;
					break;
				case 34:
					if (trainingLevels[0] != 0 && trainingLevels[1] != 0 && trainingLevels[2] != 0) {
						selectedRow = -2;
					} else {
						do {
							selectedRow++;
							if (selectedRow == 3) {
								selectedRow = 0;
							}
						} while (trainingLevels[selectedRow] != 0);
					}
					if (selectedRow == 3) {
						selectedRow = 0;
					}
					break;
				case 35:
					if (!scrollAtEnd) {
						scrollOffset++;
					}
					break;
				case 36:
					if (!scrollAtEnd) {
						scrollOffset++;
					}
					break;
				case 42:
				case 55:
					if (screenId == 55 && (sellerTeam >= game.domesticTeamCount || buyerTeam >= game.domesticTeamCount)) {
						return;
					}
					if (!editMode) {
						if (focusIndex == 4 && screenId == 42) {
							focusIndex = 0;
						} else if (screenId == 55) {
							if (focusIndex == 3 && feeAdjustment == 0 && exchangeSlot == initialExchange && sharePercent == initialShare) {
								focusIndex = 0;
							} else if (focusIndex == 4) {
								focusIndex = 0;
							} else {
								focusIndex++;
							}
						} else {
							focusIndex++;
						}
						option = 0;
					}
					break;
				case 43:
				case 44:
					viewedTeam = savedTeamIndex;
					pendingIndex = savedPage;
					if (focusIndex == rowCount - 1) {
						focusIndex = -1;
						break;
					}
					focusIndex++;
					break;
				case 48:
					// On screen 48 the page advances only after a horizontal drag; drag offsets
					// are reset either way.
					if ((screenId != 48 || rowsDrawn != 0) && !scrollAtEnd) {
						scrollOffset++;
					}
					rowsDrawn = 0;
					rowsSeen = 0;
					break;
				case 49:
				case 71:
				case 76:
					if (option == 5) {
						option = 0;
						break;
					}
					option++;
					break;
				case 50:
					if (pace < 3) {
						pace++;
					}
					break;
				case 64:
					if (focusIndex == rowCount - 1) {
						focusIndex = -1;
						break;
					}
					focusIndex++;
					break;
				case 65:
					// Same nine-line limit as screen 15, measured from twoLineRows.
					if (scrollPos - twoLineRows < lineCount - 9) {
						scrollPos++;
						break;
					}
					return;
				case 77:
					if (focusIndex == rowCount - 1) {
						focusIndex = 0;
						break;
					}
					focusIndex++;
					break;
				case 92:
					// In these panel states the scroll limit comes from the panel's cell rows,
					// keeping scrollPos + rowCount (the rows drawn) within slots[0].length.
					if (currentPanel.variant < 4 && currentPanel.slotCount > 20) {
						if (scrollPos + rowCount < currentPanel.slots[0].length) {
							scrollPos++;
						}
						break;
					}
					if (lineCount <= 10 && extraRows <= 0) {
						return;
					}
					if (scrollPos < lineCount - rowCount + 1) {
						scrollPos++;
						// Stops scrolling past half of lineCount when no more lines follow, e.g.
						// lineCount 20: scrollPos 10 is undone back to 9.
						if (scrollPos * 2 >= lineCount && extraRows == 0) {
							scrollPos--;
						}
						break;
					}
					return;
				case 93:
					if (focusIndex == 5) {
						if (screenId == 93 && editMode && option >= 3 && option < 6) {
							focusIndex = 3;
							break;
						}
						focusIndex = 0;
						break;
					}
					if (focusIndex == 2 && screenId == 93 && editMode && option >= 0 && option < 3) {
						focusIndex = 0;
						break;
					}
					focusIndex++;
					break;
				case 98:
					if (!scrollAtEnd) {
						scrollOffset++;
					}
					break;
				default:
					return;
			}
		}
		repaint();
	}

	// ends the pending multi-tap character and moves to the next position
	private void commitMultiTap() {
		handleHorizontalKey(5);
		// Clamp keeps the cursor inside textChars, which has 15 entries.
		if (textCursor >= 15) {
			textCursor = 14;
		}
		lastKey = -1;
	}

	// multi-tap text entry: keys 2..9 cycle through their character codes
	public final void handleDigitKey(int keyCode) {
		// Key code 48 is the 0 key; it commits the pending character without advancing beyond
		// position 14, and always ends the multi-tap.
		if (keyCode == 48) {
			if (textCursor < 14) {
				commitMultiTap();
			}
			multiTapPending = false;
			return;
		}
		int upperFirst;
		int lastCode;
		int lowerEnd;
		int upperEnd;
		int lowerFirst;
		// Each key owns a lower code run lowerFirst..lowerEnd-1 and an upper run
		// upperFirst..upperEnd-1; key 50 gives 0..2 and 32..34.
		switch (keyCode) {
			case 50:
				upperFirst = 32;
				lastCode = 31;
				lowerEnd = 3;
				upperEnd = 35;
				lowerFirst = 0;
				break;
			case 51:
				upperFirst = 35;
				lastCode = 34;
				lowerEnd = 6;
				upperEnd = 38;
				lowerFirst = 3;
				break;
			case 52:
				upperFirst = 38;
				lastCode = 37;
				lowerEnd = 9;
				upperEnd = 41;
				lowerFirst = 6;
				break;
			case 53:
				upperFirst = 41;
				lastCode = 40;
				lowerEnd = 12;
				upperEnd = 44;
				lowerFirst = 9;
				break;
			case 54:
				upperFirst = 44;
				lastCode = 43;
				lowerEnd = 15;
				upperEnd = 47;
				lowerFirst = 12;
				break;
			case 55:
				upperFirst = 47;
				lastCode = 46;
				lowerEnd = 19;
				upperEnd = 51;
				lowerFirst = 15;
				break;
			case 56:
				upperFirst = 51;
				lastCode = 49;
				lowerEnd = 22;
				upperEnd = 54;
				lowerFirst = 19;
				break;
			case 57:
				upperFirst = 54;
				lastCode = 51;
				lowerEnd = 26;
				upperEnd = 58;
				lowerFirst = 22;
				break;
			default:
				return;
		}
		// Restarting the timer on each press keeps repeated presses of one key editing the same
		// character.
		multiTapTimer.resetTicks();
		multiTapPending = true;
		this.currentKey = keyCode;
		// The first press after a commit counts as a repeat, so it steps the value already under
		// the cursor rather than advancing.
		if (lastKey == -1) {
			lastKey = this.currentKey;
		}
		// A different key first moves to the next position, clamped to 14, and keeps the value
		// found there for the range check below.
		if (lastKey != this.currentKey) {
			lastKey = this.currentKey;
			handleHorizontalKey(5);
			if (textCursor >= 15) {
				textCursor = 14;
			}
		} else if (textChars[textCursor] != lastCode) {
			textChars[textCursor]++;
		}
		// Stepping off the end of one run wraps into the other: for key 50, 3 becomes 32 and 35
		// becomes 0.
		if (textChars[textCursor] == lowerEnd) {
			textChars[textCursor] = upperFirst;
		} else if (textChars[textCursor] == upperEnd) {
			textChars[textCursor] = lowerFirst;
		}
		// A code outside both of this key's runs is reset: position 0 gets lowerFirst, and later
		// positions choose a run based on the preceding code.
		if ((textChars[textCursor] < lowerFirst || textChars[textCursor] > lowerFirst + 4) && (textChars[textCursor] < upperFirst || textChars[textCursor] > upperFirst + 4)) {
			if (textCursor != 0) {
				if (textChars[textCursor - 1] >= 0 && textChars[textCursor - 1] <= 57) {
					textChars[textCursor] = upperFirst;
				}
				if (textChars[textCursor - 1] == -33) {
					textChars[textCursor] = lowerFirst;
				}
			} else {
				textChars[textCursor] = lowerFirst;
			}
		}
		repaint();
	}

	protected final void sizeChanged(int width, int height) {
		if (width > height) {
			landscape = true;
		} else {
			landscape = false;
			// In portrait an open overlay is hidden for one synchronous repaint and then restored,
			// so the screen beneath is redrawn before the overlay; menu takes precedence over
			// dialog, and dialog over help.
			if (busyPrimary || showingNotice || progressVisible) {
				busySecondary = false;
				if (busyPrimary) {
					busyPrimary = false;
					repaint();
					serviceRepaints();
					busyPrimary = true;
				} else if (showingNotice) {
					showingNotice = false;
					repaint();
					serviceRepaints();
					showingNotice = true;
				} else if (progressVisible) {
					progressVisible = false;
					repaint();
					serviceRepaints();
					progressVisible = true;
				}
				busySecondary = true;
			}
		}
		repaint();
		serviceRepaints();
	}

	protected final void hideNotify() {
		// A live match on screen 50 is paused when the canvas is hidden.
		if (screenId == 50 && battle.updateDone == 0 && !battle.finished && !battle.stopped && !tacticsOpen) {
			tacticsOpen = true;
			repaint();
			serviceRepaints();
			return;
		}
	}

	protected final void showNotify() {
		// Any pause is cleared on return, including one not set by hideNotify, as long as the
		// match is in state 0 and not stopped.
		if (screenId == 50 && battle.updateDone == 0 && !battle.stopped) {
			tacticsOpen = false;
			repaint();
			serviceRepaints();
			return;
		}
	}

	// returns the first of the game's two players found in the viewed team's lineup, or -1
	final int findLineupPlayer() {
		for (int slot = 0; slot < 11; slot++) {
			if (game.captainId == teams[userClub].lineup[slot]) {
				return game.captainId;
			}
		}
		for (int slot = 0; slot < 11; slot++) {
			if (game.penaltyTakerId == teams[userClub].lineup[slot]) {
				return game.penaltyTakerId;
			}
		}
		return -1;
	}


    public final void keyPressed(int keyCode) {
        // A garbage collection runs on every key press, including keys dropped by the gate below.
        System.gc();
        if (this.drawingEvents) {
            return;
        }
        // Keys pass only in two cases. The first needs midlet.state non-zero, no confirm dialog,
        // no animation, not busy, and tacticsOpen clear unless on screen 19, 99 or 94. The second is
        // screen 50 with tacticsOpen set and the key mapping to UP or DOWN, and it ignores the other
        // checks. && binds tighter than ||, so these are two separate alternatives. A key that
        // fails both is dropped with no effect, '#' included.
        if (this.midlet.state != 0 && !this.showingNotice && !this.progressVisible && !this.busy
                && (!this.tacticsOpen || this.screenId == 19 || this.screenId == 99 || this.screenId == 94)
                || this.tacticsOpen && this.screenId == 50
                && (this.getGameAction(keyCode) == 1 || this.getGameAction(keyCode) == 6)) {
            // Key code 35 is '#' (Canvas.KEY_POUND). It opens or closes the overlay menu held in
            // "quickMenuOpen", but only on the screens not listed here. The method always returns
            // afterwards, even when nothing toggled.
            if (keyCode == 35) {
                if (!this.blocked && this.screenId >= 0 && this.screenId != 2 && this.screenId != 5
                        && this.screenId != 7 && this.screenId != 9 && (this.screenId < 25 || this.screenId >= 40)
                        && this.screenId != 42 && this.screenId != 50 && this.screenId != 55 && this.screenId != 56
                        && (this.screenId != 19 || this.parentScreenId != 50) && this.screenId != 74
                        && this.screenId != 81 && this.parentScreenId != 80 && this.screenId <= 92) {
                    // While the previous screen is 9, '#' does nothing at all.
                    if (this.prevScreenId == 9) {
                        return;
                    }
                    // Closing the overlay clears the left and bottom soft-key labels. Opening it
                    // marks the menu for redraw.
                    if (this.quickMenuOpen) {
                        this.quickMenuFresh = false;
                        this.leftKeyLabel = "";
                        this.hintLabel = "";
                    } else {
                        this.quickMenuFresh = true;
                    }
                    this.quickMenuOpen = !this.quickMenuOpen;
                    if (this.screenId != 43 && this.screenId != 44) {
                        if (this.screenId == 48) {
                            this.rowsDrawn = 0;
                        }
                    } else {
                        this.viewedTeam = this.savedTeamIndex;
                        this.pendingIndex = this.savedPage;
                    }
                    // The overlay cursor always starts on its first entry.
                    this.quickMenuIndex = 0;
                    this.repaint();
                }
                return;
            }
            // While the battle menu is open, every key is swallowed. Only screen 50 reacts, where
            // soft key 2 closes the menu and UP/DOWN move in it.
            if (this.battle.isPaused) {
                if (this.screenId == 50) {
                    if (keyCode == -7) {
                        this.battle.isPaused = false;
                        this.repaint();
                        return;
                    }
                    switch (this.getGameAction(keyCode)) {
                        case 1:
                            // UP sends 4 and DOWN sends 3, the same mapping the general navigation
                            // uses below.
                            this.moveSelection(4);
                            return;
                        case 6:
                            this.moveSelection(3);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            // On the text-entry screens (-3, or screen 42 with focus 4, editMode and option 1),
            // any key other than the arrows and soft keys skips this block and goes to handleDigitKey
            // instead.
            if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.editMode || this.option != 1)
                    || keyCode == -6 || keyCode == -7 || keyCode == -1 || keyCode == -2
                    || keyCode == -3 || keyCode == -4 || keyCode == -5) {
                // Key code -7 is FullCanvas.KEY_SOFTKEY2. Each screen below treats it as its
                // forward or confirm action, and it is ignored while the overlay is open.
                if (keyCode == -7) {
                    if (this.quickMenuOpen) {
                        return;
                    }
                    // In swap mode this key is ignored, except on screen 42 with focus 4 or with
                    // input text present.
                    if (this.editMode && this.screenId != 42
                            || this.editMode && this.screenId == 42 && this.focusIndex != 4 && this.game.getInputText() == null) {
                        return;
                    }
                    // The start screen moves on only when no club has been chosen yet.
                    if (this.screenId == -1) {
                        if (this.userClub == -1) {
                            this.screenId = 74;
                        }
                    } else if (this.screenId == 2) {
                        if (this.midlet.launchMode != 3) {
                            this.screenId = -1;
                        }
                    } else {
                        if (this.screenId == -2) {
                            // An empty right label means there is no action, so the task is
                            // started only when one is shown.
                            if (this.rightKeyLabel.compareTo("") != 0) {
                                this.startTask(1);
                            }
                            return;
                        }
                        if (this.screenId != -11 && this.screenId != -12) {
                            if (this.screenId == 0) {
                                // repaint and serviceRepaints run before playMinutes, so the busy
                                // frame is on screen during the blocking simulation. That
                                // simulation runs on the event thread.
                                this.progressVisible = true;
                                this.repaint();
                                this.serviceRepaints();
                                this.busy = true;
                                this.game.playMinutes();
                                this.busy = false;
                                // The result of the simulated minutes picks the next screen:
                                // season over, a lineup problem (resultKind 1), a direct continue
                                // (resultKind 2), advance, or unread messages.
                                if (this.game.seasonOver) {
                                    this.screenId = 34;
                                    this.rollFaces = true;
                                    // The camp's level (its options and title) is the season just ended.
                                    this.level = (byte) (this.game.phase < 6 ? this.game.phase : 6);
                                } else if (this.game.resultKind == 1) {
                                    this.currentItem = this.findLineupPlayer();
                                    this.tmpValue = this.game.checkLineup(this.userClub, true);
                                    // A lineup check of 0 goes straight on to screen 92. Any other
                                    // value opens screen 95, and that code is kept in
                                    // resultCode.
                                    if (this.tmpValue == 0) {
                                        this.currentPanel = this.getTileAt(this.game.currentDay, this.game.division);
                                        this.leagueIndex = this.findNextSelectable(this.game.division, 2);
                                        this.screenId = 92;
                                        this.lineCount = 0;
                                        this.blocked = true;
                                        this.column = 0;
                                    } else {
                                        this.screenId = 95;
                                        this.firstPick = 0;
                                        int emptySlots = 0;
                                        for (int slot = 0; slot < 11; slot++) {
                                            if (this.teams[this.userClub].lineup[slot] == -1) {
                                                emptySlots++;
                                            }
                                        }
                                        // The emptySlots < 11 guard lets the search below end.
                                        // With all eleven slots at -1, the wrap from 10 back to 0
                                        // would loop forever.
                                        if (this.tmpValue == -3 && emptySlots < 11) {
                                            // move the cursor to the first filled slot
                                            while (this.teams[this.userClub].lineup[this.firstPick] < 0) {
                                                if (this.firstPick < 10) {
                                                    this.firstPick++;
                                                    continue;
                                                }
                                                this.firstPick = 0;
                                            }
                                        }
                                        // Screen 95 reads this code later to decide whether the
                                        // player may continue.
                                        this.resultCode = this.tmpValue;
                                    }
                                } else if (this.game.resultKind == 2) {
                                    this.leagueIndex = this.findNextSelectable(this.game.division, 2);
                                    this.currentPanel = this.getTileAt(this.game.currentDay, this.game.division);
                                    this.screenId = 92;
                                    this.lineCount = 0;
                                    this.blocked = true;
                                    this.column = 0;
                                } else if (this.teams[this.userClub].unreadCount() < 1) {
                                    this.resetItemColors();
                                    this.progressVisible = true;
                                    this.simulating = true;
                                } else {
                                    this.teams[this.userClub].markRead(this.messageIndex, true);
                                    this.screenId = 9;
                                    this.feeAdjustment = 0;
                                    this.focusIndex = -1;
                                }
                                this.repaint();
                                this.serviceRepaints();
                                return;
                            }
                            // New-game setup runs in order -3 (name) → -7 (age) → -8 → -9 (team
                            // choice), then task 3.
                            if (this.screenId == -3) {
                                this.game.managerName = this.game.getInputText();
                                this.screenId = -7;
                            } else if (this.screenId == -7) {
                                // The age goes through a byte cast, so values above 127 wrap.
                                // chosenValue starts at 25.
                                this.game.managerAge = (byte) this.chosenValue;
                                this.screenId = -8;
                            } else if (this.screenId == -8) {
                                // Screen -8 moves on only while the toggle is off.
                                if (this.pickerActive) {
                                    return;
                                }
                                this.screenId = -9;
                                this.focusIndex = 0;
                                this.pickerActive = false;
                                this.prevScreenId = -8;
                            } else if (this.screenId == -9) {
                                // The byte cast runs first, so a viewedTeam above 127 wraps
                                // negative before widening to short. For example, 200 becomes -56.
                                this.game.userTeam = (byte) this.viewedTeam;
                                // The cursor pair is parsed from the tactic table, and a
                                // non-numeric field throws.
                                this.firstPick = Integer.parseInt(this.game.teamText(this.viewedTeam, 13));
                                this.secondPick = Integer.parseInt(this.game.teamText(this.viewedTeam, 14));
                                this.startTask(3);
                            } else if (this.screenId == 3) {
                                this.screenId = 74;
                            } else if (this.screenId == 6) {
                                this.screenId = 73;
                            } else if (this.screenId == 13) {
                                // A team that isHuman rejects leaves screen 13 unchanged.
                                if (!this.game.isHuman(this.viewedTeam)) {
                                    return;
                                }
                                this.screenId = 48;
                                this.scrollOffset = 0;
                                this.column = 0;
                                this.scrollAtEnd = false;
                                this.rowsSeen = 0;
                            } else if (this.screenId != 16 && this.screenId != 17 && this.screenId != 18 && this.screenId != 64) {
                                if (this.screenId == 20) {
                                    this.screenId = -12;
                                } else if (this.screenId == 19) {
                                    // Entered from screens 9 or 61, or on column 4, screen 19
                                    // takes no forward action.
                                    if (this.prevScreenId == 9 || this.prevScreenId == SCREEN_LEAGUE_MENU || this.column == 4) {
                                        return;
                                    }
                                    if (this.viewedTeam == this.userClub && this.column > 0 && this.column < 4
                                            && this.parentScreenId != 50 && !this.blocked) {
                                        this.screenId = 24;
                                        this.focusIndex = 0;
                                    } else if (this.viewedTeam == this.userClub && !this.blocked) {
                                        // With more than two benched in the current battle side,
                                        // column -1 stays locked.
                                        if (this.column == -1 && this.game.matchEngine.getSubsCount(this.battle.userSide) > 2) {
                                            return;
                                        }
                                        // This picks a starting slot on first use, or clears the
                                        // current pick on a second press.
                                        if (this.focusIndex == -1 && this.column == -1) {
                                            this.focusIndex = this.battle.findPlayerByState(0, 0, false, false, true);
                                        } else if (this.column == 0 && this.focusIndex == -1 && !this.blocked) {
                                            this.focusIndex = 0;
                                        } else {
                                            this.activeSlot = -1;
                                            this.focusIndex = -1;
                                        }
                                    } else {
                                        // A parentScreenId of 999 marks the squad view opened from
                                        // screen 11, and there this key does nothing.
                                        if (this.parentScreenId == 999) {
                                            return;
                                        }
                                        this.screenId = 1;
                                        this.subState = 19;
                                    }
                                } else if (this.screenId == 7) {
                                    if (this.userClub == -1) {
                                        this.screenId = -1;
                                    } else {
                                        this.screenId = 3;
                                    }
                                } else if (this.screenId == 8) {
                                    // The column is saved in savedFirstFCol and parentScreenId is set to 8, so
                                    // screen 19 can return to screen 8 later.
                                    this.savedFirstFCol = this.column;
                                    this.column = 0;
                                    this.parentScreenId = this.screenId;
                                    this.minCursor = 0;
                                    this.maxCursor = 3;
                                    this.screenId = 19;
                                    this.activeSlot = -1;
                                    this.focusIndex = -1;
                                } else if (this.screenId == 9) {
                                    // Which action runs depends on the exact text of the right
                                    // soft-key label. Changing that text in the text tables
                                    // changes the branch taken here.
                                    if (this.rightKeyLabel.compareTo(this.formatText(1, 6, 13)) == 0) {
                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].messages[this.messageIndex][0],
                                                this.teams[this.userClub].messages[this.messageIndex][1]);
                                        System.out.println("ID=" + this.activeSlot);
                                        if (this.activeSlot == -1) {
                                            return;
                                        }
                                        System.out.println("View profle from - " + this.teams[this.userClub].messages[this.messageIndex][0]
                                                + "  " + this.teams[this.userClub].messages[this.messageIndex][1]);
                                        this.activeSlot = this.teams[this.userClub].messages[this.messageIndex][this.activeSlot];
                                        this.viewedTeam = this.game.clubOfPlayer(this.activeSlot);
                                        this.activeSlot = this.game.indexInClub(this.viewedTeam, this.activeSlot);
                                        this.screenId = 27;
                                    } else {
                                        if (this.rightKeyLabel.compareTo(this.formatText(0, 21, 7)) == 0) {
                                            // This marks column 7 with 98 and re-dispatches as
                                            // soft key 1 (-6). The re-dispatch passes through the
                                            // input gate again.
                                            this.teams[this.userClub].messages[this.messageIndex][7] = 98;
                                            this.keyPressed(-6);
                                            return;
                                        }
                                        // A 99 in column 7 (or column 2 for some kinds) marks a
                                        // message as already acted on. The kinds checked here
                                        // cannot be left until that is set.
                                        if (this.teams[this.userClub].messages[this.messageIndex][0] == 14
                                                && this.teams[this.userClub].messages[this.messageIndex][1] == 28
                                                && this.teams[this.userClub].messages[this.messageIndex][7] != 99) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].messages[this.messageIndex][0] == 0
                                                && (this.teams[this.userClub].messages[this.messageIndex][1] == 13
                                                || this.teams[this.userClub].messages[this.messageIndex][1] == 14)
                                                && this.teams[this.userClub].messages[this.messageIndex][2] != 99) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].messages[this.messageIndex][2] == 99
                                                && this.teams[this.userClub].messages[this.messageIndex][0] == 5
                                                && this.teams[this.userClub].messages[this.messageIndex][1] == 16
                                                || this.teams[this.userClub].messages[this.messageIndex][0] == 11
                                                && (this.teams[this.userClub].messages[this.messageIndex][1] == 0
                                                || this.teams[this.userClub].messages[this.messageIndex][1] == 28)) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                                && this.teams[this.userClub].messages[this.messageIndex][1] == 0
                                                && this.teams[this.userClub].messages[this.messageIndex][7] != 99) {
                                            return;
                                        }
                                        // For kinds (7,0) and (7,1) that are not yet handled, only
                                        // the first option acts. It resolves the player named in
                                        // column 4 or 3 to a club and index, then marks the
                                        // message handled.
                                        if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                                && (this.teams[this.userClub].messages[this.messageIndex][1] == 0
                                                || this.teams[this.userClub].messages[this.messageIndex][1] == 1)
                                                && this.teams[this.userClub].messages[this.messageIndex][7] != 99) {
                                            if (this.focusIndex != 0) {
                                                return;
                                            }
                                            if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                                    && this.teams[this.userClub].messages[this.messageIndex][1] == 1) {
                                                this.targetTeam = this.game.clubOfPlayer(this.teams[this.userClub].messages[this.messageIndex][3]);
                                                this.activeSlot = this.game.indexInClub(this.targetTeam,
                                                        this.teams[this.userClub].messages[this.messageIndex][3]);
                                            } else {
                                                this.targetTeam = this.game.clubOfPlayer(this.teams[this.userClub].messages[this.messageIndex][4]);
                                                this.activeSlot = this.game.indexInClub(this.targetTeam,
                                                        this.teams[this.userClub].messages[this.messageIndex][4]);
                                            }
                                            this.teams[this.userClub].messages[this.messageIndex][7] = 99;
                                            this.viewedTeam = this.userClub;
                                            this.focusIndex = -1;
                                        } else {
                                            // For a handled (7,0) message with nothing left
                                            // unread, the round ends on a worker thread. progressVisible
                                            // is set first, so the gate rejects keys while the
                                            // worker runs.
                                            if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                                    && this.teams[this.userClub].messages[this.messageIndex][1] == 0
                                                    && this.teams[this.userClub].messages[this.messageIndex][7] == 99
                                                    && this.teams[this.userClub].unreadCount() <= 0) {
                                                this.progressVisible = true;
                                                this.repaint();
                                                this.serviceRepaints();
                                                // The worker changes screen fields from outside the
                                                // event thread and ends with repaint, so the screen
                                                // shows the new round when it finishes.
                                                this.worker = new Thread() {
                                                    public final void run() {
                                                        MatchScreen.this.busy = true;
                                                        MatchScreen.this.screenId = 0;
                                                        MatchScreen.this.feeAdjustment = 0;
                                                        MatchScreen.this.viewedTeam = MatchScreen.this.userClub;
                                                        MatchScreen.this.prevScreenId = 0;
                                                        // The paint asked for above may still be pending; it
                                                        // is let finish before the messages it reads are cleared.
                                                        MatchScreen.this.serviceRepaints();
                                                        MatchScreen.this.teams[MatchScreen.this.userClub].clearMessages();
                                                        MatchScreen.this.teams[MatchScreen.this.userClub].archiveMessages();
                                                        MatchScreen.this.game.endRound();
                                                        MatchScreen.this.warningShown = false;
                                                        MatchScreen.this.messageIndex = 0;
                                                        MatchScreen.this.focusIndex = -1;
                                                        MatchScreen.this.scrollOffset = 0;
                                                        MatchScreen.this.scrollAtEnd = false;
                                                        MatchScreen.this.resetItemColors();
                                                        MatchScreen.this.busy = false;
                                                        MatchScreen.this.repaint();
                                                        MatchScreen.this.serviceRepaints();
                                                    }
                                                };
                                                this.worker.start();
                                                // Only the field reference is dropped. The started
                                                // thread keeps running.
                                                this.worker = null;
                                                return;
                                            }
                                            // With no unread messages left there is nowhere to
                                            // advance.
                                            if (this.teams[this.userClub].unreadCount() <= 0) {
                                                return;
                                            }
                                            // The current message and the next one are both marked
                                            // read, and the view scroll resets.
                                            this.teams[this.userClub].markRead(this.messageIndex, true);
                                            this.messageIndex = this.teams[this.userClub].nextMessage(this.messageIndex);
                                            this.teams[this.userClub].markRead(this.messageIndex, true);
                                            this.feeAdjustment = 0;
                                            this.scrollOffset = 0;
                                            this.scrollAtEnd = false;
                                            this.focusIndex = -1;
                                        }
                                    }
                                } else if (this.screenId == 11 && this.viewedTeam == this.userClub && !this.blocked) {
                                    this.column = 0;
                                    this.parentScreenId = 999;
                                    this.minCursor = 0;
                                    this.maxCursor = 3;
                                    this.screenId = 19;
                                    this.activeSlot = -1;
                                    this.focusIndex = -1;
                                    // The squad view always opens on the default club.
                                    this.viewedTeam = this.defaultClub;
                                } else if (this.screenId == 10) {
                                    // The first press from 0 or 1 selects mode 2 and focuses the
                                    // first row. After that, presses alternate between 1 and 2.
                                    if (this.option < 2) {
                                        this.focusIndex = 0;
                                        this.option = 2;
                                    } else {
                                        this.option = 1;
                                    }
                                    this.tabIndex = 0;
                                } else if (this.screenId == 24) {
                                    this.screenId = 93;
                                    this.focusIndex = 0;
                                } else if (this.screenId == 12) {
                                    if (this.viewedTeam != this.userClub) {
                                        return;
                                    }
                                    this.screenId = 49;
                                    this.option = 0;
                                } else if (this.screenId == 14) {
                                    this.screenId = 70;
                                    this.editMode = false;
                                    this.pickerActive = false;
                                    this.option = 0;
                                } else if (this.screenId >= 25 && this.screenId <= 33) {
                                    if (this.blocked) {
                                        return;
                                    }
                                    // Screens other than 27 and 31 open the action menu (71) and
                                    // remember the caller in parentScreenId.
                                    if (this.screenId != 27 && this.screenId != 31) {
                                        this.parentScreenId = this.screenId;
                                        this.option = 0;
                                        this.screenId = 71;
                                    } else if (this.viewedTeam == this.userClub) {
                                        // For the user's own player this either moves them to the
                                        // bench or places them, depending on two position checks.
                                        if (this.game.describeAttribute(this.teams[this.viewedTeam].playerAt(this.activeSlot), 35,
                                                this.viewedTeam, 3) != 1) {
                                            if (this.game.describeAttribute(this.teams[this.viewedTeam].playerAt(this.activeSlot), 35,
                                                    this.viewedTeam, 6) == 1) {
                                                this.game.moveToBench(this.teams[this.viewedTeam].playerAt(this.activeSlot));
                                            } else {
                                                this.game.placePlayer(this.viewedTeam,
                                                        this.teams[this.viewedTeam].playerAt(this.activeSlot), false);
                                            }
                                        }
                                    } else {
                                        this.targetTeam = this.viewedTeam;
                                        // A result of -1 from handleSlotAction opens screen 80,
                                        // which returns to the screen saved here.
                                        if (this.handleSlotAction() == -1) {
                                            this.returnScreen = this.screenId;
                                            this.screenId = 80;
                                            this.repaint();
                                            return;
                                        }
                                    }
                                } else {
                                    if (this.screenId == 34) {
                                        byte restCount = 0;
                                        int moraleDiff = this.teams[this.userClub].getMorale() - this.baseMorale;
                                        int formDiff = this.teams[this.userClub].getForm() - this.baseForm;
                                        int fitnessDiff = this.teams[this.userClub].getFitness() - this.baseFitness;
                                        int skillDiff = this.teams[this.userClub].getSkill() - this.baseSkill;
                                        if (this.trainingLevels[0] == 0) {
                                            restCount = 1;
                                        }
                                        if (this.trainingLevels[1] == 0) {
                                            restCount++;
                                        }
                                        if (this.trainingLevels[2] == 0) {
                                            restCount++;
                                        }
                                        byte total;
                                        if (restCount == 3) {
                                            total = -4;
                                        } else {
                                            // This sums the four stat changes since the baseline,
                                            // and the byte cast wraps any sum outside -128..127.
                                            // For example, morale +3, form +2, fitness -1 and
                                            // skill +2 give 6. Three rest slots skip the sum and
                                            // force -4.
                                            total = (byte) (moraleDiff + formDiff + fitnessDiff + skillDiff);
                                        }
                                        // A targetScore of -1 means no target was set. The target
                                        // is checked once and then cleared, and morale changes by
                                        // 10 either way.
                                        if (this.game.targetScore != -1) {
                                            if (total < this.game.targetScore) {
                                                this.teams[this.userClub].addMessage(14, 21, -1, -1, -1, -1);
                                                this.teams[this.userClub].setMorale(this.teams[this.userClub].getMorale() - 10);
                                            } else {
                                                this.teams[this.userClub].addMessage(14, 22, -1, -1, -1, -1);
                                                this.teams[this.userClub].setMorale(this.teams[this.userClub].getMorale() + 10);
                                            }
                                        }
                                        this.game.targetScore = -1;
                                        // the more rest sessions, the likelier the penalty below
                                        if (restCount == 3) {
                                            restCount = 1;
                                        } else if (restCount == 2) {
                                            // nextInt() % n lies in -(n-1)..n-1, and Math.abs
                                            // folds the negatives, so 0 comes up about one time in
                                            // n. Two rest slots therefore give a penalty half the
                                            // time, one rest slot a quarter of the time, three
                                            // always and none never.
                                            if (Math.abs(this.game.random.nextInt() % 2) == 0) {
                                                restCount = 1;
                                            } else {
                                                restCount = 0;
                                            }
                                        } else if (restCount == 1) {
                                            if (Math.abs(this.game.random.nextInt() % 4) == 0) {
                                                restCount = 1;
                                            } else {
                                                restCount = 0;
                                            }
                                        }
                                        // The penalty costs 5 skill points.
                                        if (restCount > 0) {
                                            this.teams[this.userClub].setSkill(this.teams[this.userClub].getSkill() - 5);
                                        }
                                        // The summary message depends on the total band (6 and up,
                                        // -1 to 5, below -1) and on whether the penalty applied.
                                        if (total >= 6 && restCount == 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 0, -1, -1, -1, -1);
                                        } else if (total >= 6 && restCount == 1) {
                                            this.teams[this.game.userTeam].addMessage(9, 1, -1, -1, -1, -1);
                                        } else if (total >= -1 && restCount == 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 2, -1, -1, -1, -1);
                                        } else if (total >= -1 && restCount == 1) {
                                            this.teams[this.game.userTeam].addMessage(9, 3, -1, -1, -1, -1);
                                        } else if (restCount == 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 4, -1, -1, -1, -1);
                                        } else if (restCount == 1) {
                                            this.teams[this.game.userTeam].addMessage(9, 5, -1, -1, -1, -1);
                                        }
                                        // Only positive changes are reported, one message per
                                        // stat, with the stat index 0..3 and the amount.
                                        if (moraleDiff > 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 6, 0, moraleDiff, -1, -1);
                                        }
                                        if (formDiff > 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 6, 1, formDiff, -1, -1);
                                        }
                                        if (fitnessDiff > 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 6, 2, fitnessDiff, -1, -1);
                                        }
                                        if (skillDiff > 0) {
                                            this.teams[this.game.userTeam].addMessage(9, 6, 3, skillDiff, -1, -1);
                                        }
                                        // Training results end the round on a worker thread and
                                        // return to screen 0.
                                        this.screenId = 0;
                                        this.prevScreenId = 0;
                                        this.viewedTeam = this.userClub;
                                        this.progressVisible = true;
                                        this.repaint();
                                        this.serviceRepaints();
                                        this.worker = new Thread() {
                                            public final void run() {
                                                MatchScreen.this.busy = true;
                                                MatchScreen.this.game.endRound();
                                                MatchScreen.this.busy = false;
                                                MatchScreen.this.screenId = 0;
                                                MatchScreen.this.prevScreenId = 0;
                                                MatchScreen.this.warningShown = false;
                                                MatchScreen.this.resetItemColors();
                                                MatchScreen.this.selectedRow = 0;
                                                MatchScreen.this.repaint();
                                            }
                                        };
                                        this.worker.start();
                                        this.worker = null;
                                        return;
                                    }
                                    if (this.screenId == 35) {
                                        this.scrollOffset = 0;
                                        this.scrollAtEnd = false;
                                        this.screenId = 36;
                                    } else if (this.screenId == 36) {
                                        // Java's % keeps the sign, so an unset kind of -1 stays -1
                                        // and takes the final branch just like kind 3.
                                        // Non-negative kinds already fall in 0..3.
                                        int kind = this.trainingKinds[this.selectedRow] % 4;
                                        if (kind > 2) {
                                            kind = 3;
                                        }
                                        int base = 0;
                                        if (kind == 0) {
                                            base = this.teams[this.userClub].skillLevels[0];
                                        } else if (kind == 1) {
                                            int emptySlot = this.teams[this.userClub].findEmptySlot();
                                            if (emptySlot == -1) {
                                                base = 8 + Integer.parseInt(this.game.paramText(0, 9));
                                            } else {
                                                base = 8 + Integer.parseInt(this.game.paramText(emptySlot, 9));
                                            }
                                        } else if (kind == 2) {
                                            base = 20 + this.teams[this.userClub].skillLevels[1];
                                        } else {
                                            // This only advances the shared random generator, and
                                            // base stays 0 for the lookup below.
                                            this.game.random.nextInt();
                                        }
                                        byte level = this.trainingLevels[this.selectedRow];
                                        int code = this.game.trainingCode(this.trainingKinds[this.selectedRow]);
                                        // Both lookups go through Integer.parseInt, so a
                                        // non-numeric table entry throws NumberFormatException out
                                        // of keyPressed.
                                        int row = Integer.parseInt(this.game.lookupText(5, base, code));
                                        int outcome = Integer.parseInt(this.game.lookupText(6, row, level));
                                        int change;
                                        // The outcome maps to a skill change. 0 gives -10. 1 gives
                                        // -5 two times in three, else 0. 2 gives 0, and any other
                                        // value gives +10.
                                        if (outcome == 0) {
                                            change = -10;
                                        } else if (outcome == 1 && Math.abs(this.game.random.nextInt() % 3) != 0) {
                                            change = -5;
                                        } else if (outcome == 1) {
                                            change = 0;
                                        } else if (outcome == 2) {
                                            change = 0;
                                        } else {
                                            change = 10;
                                        }
                                        this.teams[this.userClub].changeStat(kind, change);
                                        // Skill counts three times and the other scaled stats once
                                        // each. The weights add up to 6, so this is a weighted
                                        // mean.
                                        int average = (3 * this.game.scaleStat(this.teams[this.userClub].getSkill(), false)
                                                + this.game.scaleStat(this.teams[this.userClub].getFitness(), false)
                                                + this.game.scaleStat(this.teams[this.userClub].getMorale(), false)
                                                + this.game.scaleStat(this.teams[this.userClub].getForm(), false)) / 6;
                                        // A second divide by 6 maps the mean onto the shade
                                        // thresholds. For example, scaled stats of 240 each give
                                        // an average of 240 and a rating of 40, which is shade 7.
                                        // Stats of 300 give 50 and shade 5.
                                        int rating = average / 6;
                                        if (rating < 40) {
                                            this.meterLevel = 9;
                                        } else if (rating < 50) {
                                            this.meterLevel = 7;
                                        } else if (rating < 75) {
                                            this.meterLevel = 5;
                                        } else {
                                            this.meterLevel = 2;
                                        }
                                        this.screenId = 34;
                                        this.selectedRow = 0;
                                        this.selectionPending = 1;
                                    } else if (this.screenId == 40) {
                                        this.screenId = 45;
                                    } else if (this.screenId == 42) {
                                        // Screen 42 either submits a typed code or builds an
                                        // offer. Each choice selects a pair of table entries, at
                                        // indexes choice*2 and choice*2+1. For example, choice 3
                                        // reads entries 6 and 7.
                                        if (this.focusIndex == 4 && this.game.getInputText() != null && this.option == 1) {
                                            this.itemCount = this.game.submitCode(this.game.getInputText());
                                        } else {
                                            if (this.editMode) {
                                                return;
                                            }
                                            // Before isOpeningDone the full offer takes every
                                            // choice up to index 14. Afterwards only the first
                                            // terms are sent.
                                            if (!this.isOpeningDone()) {
                                                this.itemCount = this.game.createOffer(this.listFilter[0], this.listFilter[1],
                                                        Integer.parseInt(this.formatText(5, 23, this.listFilter[3] * 2)),
                                                        Integer.parseInt(this.formatText(5, 23, this.listFilter[3] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 22, this.listFilter[2] * 2)),
                                                        Integer.parseInt(this.formatText(5, 22, this.listFilter[2] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[4] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[4] * 2 + 1)), this.listFilter[5],
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[6] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[6] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[7] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[7] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[8] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[8] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[9] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[9] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[10] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[10] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[11] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[11] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[12] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[12] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[13] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[13] * 2 + 1)), this.listFilter[14]);
                                            } else {
                                                this.itemCount = this.game.createOffer(this.listFilter[0], this.listFilter[1],
                                                        Integer.parseInt(this.formatText(5, 23, this.listFilter[3] * 2)),
                                                        Integer.parseInt(this.formatText(5, 23, this.listFilter[3] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 22, this.listFilter[2] * 2)),
                                                        Integer.parseInt(this.formatText(5, 22, this.listFilter[2] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[4] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.listFilter[4] * 2 + 1)), this.listFilter[5],
                                                        this.listFilter[14]);
                                            }
                                        }
                                        // Every path through screen 42 leaves swap mode and shows
                                        // the result on screen 46.
                                        this.editMode = false;
                                        this.screenId = 46;
                                        this.headerDrawn = false;
                                        this.focusIndex = -1;
                                        this.column = 0;
                                    } else if (this.screenId != 41 && this.screenId != 43 && this.screenId != 44 && this.screenId != 45
                                            && this.screenId != 46 && this.screenId != 56 && this.screenId != 91) {
                                        if (this.screenId == 49) {
                                            this.game.setClubOption(this.userClub, this.option);
                                            if (this.prevScreenId == 9) {
                                                this.screenId = 9;
                                            } else {
                                                this.screenId = 12;
                                            }
                                        } else if (this.screenId == 50) {
                                            // The first press starts the battle on its own thread,
                                            // and matchRunning records that it has started. Later
                                            // presses open the battle menu while it runs. Once
                                            // battle.updateDone is 1, the first press selects column 3
                                            // and the second press continues to screen 92.
                                            if (!this.matchRunning) {
                                                this.matchRunning = true;
                                                this.imageDrawn = false;
                                                this.worker = new Thread() {
                                                    public final void run() {
                                                        MatchScreen.this.battle.playTurn();
                                                    }
                                                };
                                                this.worker.start();
                                                this.worker = null;
                                            } else if (this.battle.updateDone == 0 && !this.battle.finished) {
                                                this.battle.isPaused = true;
                                            } else if (this.battle.updateDone == 1) {
                                                if (this.column == 3) {
                                                    this.leagueIndex = this.findNextSelectable(this.game.division, 2);
                                                    this.screenId = 92;
                                                    this.blocked = true;
                                                    this.useCachedPanel = true;
                                                    this.lineCount = 0;
                                                    this.matchRunning = false;
                                                    this.parentScreenId = -1;
                                                    this.column = 0;
                                                } else {
                                                    this.column = 3;
                                                }
                                            }
                                        } else if (this.screenId == 55) {
                                            this.screenId = 81;
                                        } else if (this.screenId == 60) {
                                            this.focusIndex = 0;
                                            this.screenId = 90;
                                        } else if (this.screenId != SCREEN_LEAGUE_MENU && this.screenId != 65 && this.screenId != 4) {
                                            // Screen 68 switches to 67 only when no event is
                                            // pending, events exist, and currentDay is congruent to
                                            // 1 mod 7 between 28 and 307. For example, 29 or 302
                                            // qualifies, and 309 does not.
                                            if (this.screenId == 68 && this.game.pendingJob == -1 && this.game.jobOffers > 0
                                                    && this.game.currentDay % 7 == 1 && this.game.currentDay > 27
                                                    && this.game.currentDay < 308) {
                                                this.screenId = 67;
                                            } else if (this.screenId == 67) {
                                                this.screenId = 68;
                                            } else if (this.screenId == 70) {
                                                this.pickerActive = !this.pickerActive;
                                                this.scrollOffset = 0;
                                            } else if (this.screenId == 71) {
                                                // The action menu works on the player at activeSlot
                                                // of the viewed club. On the user's club, mode 1
                                                // toggles bench status and mode 4 runs the position
                                                // checks. Any other mode opens screen 100.
                                                this.selectedPlayerId = this.teams[this.viewedTeam].playerAt(this.activeSlot);
                                                if (this.viewedTeam == this.userClub) {
                                                    if (this.option == 1) {
                                                        if (this.game.isOnBench(this.selectedPlayerId)) {
                                                            this.game.promotePlayer(this.selectedPlayerId);
                                                        } else {
                                                            this.game.demotePlayer(this.selectedPlayerId);
                                                            this.game.moveToBench(this.selectedPlayerId);
                                                            this.game.refreshSlot(this.selectedPlayerId);
                                                        }
                                                    } else {
                                                        if (this.option != 4) {
                                                            this.screenId = 100;
                                                            this.repaint();
                                                            return;
                                                        }
                                                        if (this.game.describeAttribute(this.selectedPlayerId, 35, this.viewedTeam, 3) == 1) {
                                                            this.teams[this.userClub].addMessage(14, 11, this.selectedPlayerId, -1, -1, -1);
                                                        } else if (this.game.describeAttribute(this.selectedPlayerId, 35, this.viewedTeam, 6) == 1) {
                                                            this.game.moveToBench(this.selectedPlayerId);
                                                        } else {
                                                            this.game.placePlayer(this.viewedTeam, this.selectedPlayerId, false);
                                                        }
                                                    }
                                                } else {
                                                    // On another club, mode 0 runs the slot action and
                                                    // mode 2 buys or negotiates. Any other mode opens
                                                    // screen 100.
                                                    if (this.option != 0) {
                                                        if (this.option == 2) {
                                                            this.targetTeam = this.viewedTeam;
                                                            int swapTarget = this.game.findSwapTarget(this.userClub,
                                                                    this.teams[this.targetTeam].playerAt(this.activeSlot));
                                                            // With no owner and no swap target a negotiation
                                                            // opens on screen 55. The player, club and calling
                                                            // screen are saved so that screen 56 can restore
                                                            // them.
                                                            if (this.game.getOwner(this.teams[this.targetTeam].playerAt(this.activeSlot),
                                                                    this.userClub) == -1 && swapTarget == -1) {
                                                                this.callerScreenId = this.parentScreenId;
                                                                this.savedPlayer = this.activeSlot;
                                                                this.tableIndex = this.targetTeam;
                                                                this.screenId = 55;
                                                                this.focusIndex = 0;
                                                                this.feeAdjustment = 0;
                                                                this.sharePercent = 0;
                                                                this.baseFee = 0;
                                                                this.tmpValue = -999;
                                                                this.exchangeSlot = -1;
                                                                this.scrollOffset = 0;
                                                                this.subState = -9;
                                                                this.repaint();
                                                                return;
                                                            }
                                                            // Otherwise the transfer runs at once and the caller
                                                            // screen comes back with the offer fields reset.
                                                            this.game.transferPlayer(this.teams[this.targetTeam].playerAt(this.activeSlot),
                                                                    this.userClub, this.targetTeam, swapTarget);
                                                            this.screenId = this.parentScreenId;
                                                            this.focusIndex = 0;
                                                            this.exchangeSlot = -1;
                                                            this.feeAdjustment = 0;
                                                            this.tmpValue = -999;
                                                            this.baseFee = 0;
                                                            this.scrollOffset = 0;
                                                            this.scrollAtEnd = false;
                                                            this.sharePercent = 0;
                                                            this.repaint();
                                                            return;
                                                        }
                                                        this.screenId = 100;
                                                        this.repaint();
                                                        return;
                                                    }
                                                    this.targetTeam = this.viewedTeam;
                                                    if (this.handleSlotAction() == -1) {
                                                        this.returnScreen = this.screenId;
                                                        this.screenId = 80;
                                                        this.repaint();
                                                        return;
                                                    }
                                                }
                                                // Handled actions return to the screen that opened
                                                // the menu.
                                                this.screenId = this.parentScreenId;
                                            } else if (this.screenId == 76) {
                                                this.screenId = 102;
                                            } else if (this.screenId == 102) {
                                                this.screenId = 75;
                                                this.option = 0;
                                                this.focusIndex = 0;
                                            } else if (this.screenId == 77) {
                                                // Screen 77 acts only with offers pending. A row
                                                // already in focus opens 84. Another row is ignored
                                                // while any row is in focus, and opens 82 only for a
                                                // club other than the user's.
                                                if (this.rowCount > 0) {
                                                    if (this.game.acceptedOffer == this.game.offers[this.focusIndex][0]) {
                                                        this.screenId = 84;
                                                    } else {
                                                        if (this.game.acceptedOffer > -1) {
                                                            return;
                                                        }
                                                        if (this.game.offers[this.focusIndex][0] != this.userClub) {
                                                            this.screenId = 82;
                                                        }
                                                    }
                                                }
                                            } else if (this.screenId != 82 && this.screenId != 84) {
                                                if (this.screenId == 83) {
                                                    this.screenId = 9;
                                                    this.game.acceptedOffer = -1;
                                                    this.game.pendingArg = -1;
                                                } else if (this.screenId == 81) {
                                                    this.screenId = 55;
                                                } else {
                                                    if (this.screenId == 92) {
                                                        // On a resume the stored panel is reused. Otherwise
                                                        // a new panel is fetched and cached for the next
                                                        // resume.
                                                        if (this.useCachedPanel) {
                                                            this.currentPanel = this.cachedPanel;
                                                        } else {
                                                            this.currentPanel = this.getTileAt(this.game.currentDay, this.game.division);
                                                            this.cachedPanel = this.currentPanel;
                                                        }
                                                        // The last row of the current step decides what
                                                        // follows. An empty entry (-1) with resultKind 1
                                                        // plays the battle, an empty one with resultKind 2
                                                        // only simulates, and a filled one ends the round.
                                                        int lastRow = this.currentPanel.offsetOf(this.currentPanel.cursor) + this.currentPanel.step - 1;
                                                        if (this.currentPanel.slots[lastRow][0][2] == -1 && this.game.resultKind == 1) {
                                                            this.progressVisible = true;
                                                            this.repaint();
                                                            this.serviceRepaints();
                                                            this.worker = new Thread() {
                                                                public final void run() {
                                                                    MatchScreen.this.busy = true;
                                                                    // The match is simulated and the battle prepared
                                                                    // before switching to screen 50, so that screen
                                                                    // opens with the battle ready.
                                                                    MatchScreen.this.game.simulateMatch();
                                                                    MatchScreen.this.focusIndex = -1;
                                                                    MatchScreen.this.activeSlot = -1;
                                                                    MatchScreen.this.prepareBattle();
                                                                    MatchScreen.this.screenId = 50;
                                                                    MatchScreen.this.progressVisible = false;
                                                                    MatchScreen.this.blocked = false;
                                                                    MatchScreen.this.busy = false;
                                                                    MatchScreen.this.repaint();
                                                                    MatchScreen.this.serviceRepaints();
                                                                }
                                                            };
                                                            this.worker.start();
                                                            this.worker = null;
                                                            return;
                                                        }
                                                        if (this.currentPanel.slots[lastRow][0][2] == -1 && this.game.resultKind == 2) {
                                                            this.progressVisible = true;
                                                            this.progressLabelFixed = true;
                                                            this.infoText = this.formatText(0, 14, 4);
                                                            this.repaint();
                                                            this.serviceRepaints();
                                                            this.worker = new Thread() {
                                                                public final void run() {
                                                                    MatchScreen.this.busy = true;
                                                                    MatchScreen.this.game.simulateMatch();
                                                                    MatchScreen.this.busy = false;
                                                                    MatchScreen.this.progressVisible = false;
                                                                    MatchScreen.this.progressLabelFixed = false;
                                                                    // useCachedPanel is set so that the next press reuses
                                                                    // the cached panel.
                                                                    MatchScreen.this.useCachedPanel = true;
                                                                    MatchScreen.this.repaint();
                                                                    MatchScreen.this.serviceRepaints();
                                                                }
                                                            };
                                                            this.worker.start();
                                                            this.worker = null;
                                                            return;
                                                        }
                                                        if (this.currentPanel.slots[lastRow][0][2] != -1) {
                                                            this.progressVisible = true;
                                                            this.progressLabelFixed = false;
                                                            this.repaint();
                                                            this.serviceRepaints();
                                                            this.column = 0;
                                                            this.scrollPos = 0;
                                                            this.resetItemColors();
                                                            this.worker = new Thread() {
                                                                public final void run() {
                                                                    MatchScreen.this.busy = true;
                                                                    // The paint asked for above may still be pending; it
                                                                    // is let finish before endRound changes what it reads.
                                                                    MatchScreen.this.serviceRepaints();
                                                                    MatchScreen.this.game.endRound();
                                                                    MatchScreen.this.warningShown = false;
                                                                    MatchScreen.this.busy = false;
                                                                    MatchScreen.this.feeAdjustment = 0;
                                                                    MatchScreen.this.screenId = 0;
                                                                    MatchScreen.this.viewedTeam = MatchScreen.this.userClub;
                                                                    MatchScreen.this.prevScreenId = 0;
                                                                    MatchScreen.this.blocked = false;
                                                                    MatchScreen.this.useCachedPanel = false;
                                                                    MatchScreen.this.repaint();
                                                                    MatchScreen.this.serviceRepaints();
                                                                }
                                                            };
                                                            this.worker.start();
                                                            this.worker = null;
                                                            return;
                                                        }
                                                        // This is reached only when the entry is -1 and
                                                        // resultKind is neither 1 nor 2.
                                                        this.progressLabelFixed = true;
                                                        this.infoText = this.formatText(0, 14, 4);
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.worker = new Thread() {
                                                            public final void run() {
                                                                MatchScreen.this.busy = true;
                                                                MatchScreen.this.game.simulateMatch();
                                                                MatchScreen.this.busy = false;
                                                                MatchScreen.this.progressVisible = false;
                                                                MatchScreen.this.progressLabelFixed = false;
                                                                MatchScreen.this.useCachedPanel = true;
                                                                MatchScreen.this.repaint();
                                                                MatchScreen.this.serviceRepaints();
                                                            }
                                                        };
                                                        this.worker.start();
                                                        this.worker = null;
                                                        return;
                                                    }
                                                    if (this.screenId == 94) {
                                                        // Screen 94 returns to screen 19 on the bench
                                                        // column.
                                                        this.undoMoves();
                                                        this.column = -1;
                                                        this.screenId = 19;
                                                    } else if (this.screenId == 95) {
                                                        this.currentPanel = this.getTileAt(this.game.currentDay, this.game.division);
                                                        this.leagueIndex = this.findNextSelectable(this.game.division, 2);
                                                        // Codes -1, -2 and any positive value keep the
                                                        // player on screen 95. -3 reuses the earlier result,
                                                        // and other values re-run the lineup check.
                                                        if (this.resultCode == -1 || this.resultCode == -2 || this.resultCode > 0) {
                                                            return;
                                                        }
                                                        if (this.resultCode != -3) {
                                                            this.tmpValue = this.game.checkLineup(this.userClub, true);
                                                        }
                                                        // Codes below -3 get a second check in the other
                                                        // mode. A non-zero result from it is stored and the
                                                        // screen stays.
                                                        if (this.tmpValue < -3) {
                                                            this.tmpValue = this.game.checkLineup(this.userClub, false);
                                                            if (this.tmpValue != 0) {
                                                                this.resultCode = this.tmpValue;
                                                                this.repaint();
                                                                return;
                                                            }
                                                            this.screenId = 92;
                                                            this.lineCount = 0;
                                                            this.resultCode = 0;
                                                            this.blocked = true;
                                                            this.column = 0;
                                                        } else {
                                                            this.screenId = 92;
                                                            this.lineCount = 0;
                                                            this.blocked = true;
                                                            this.column = 0;
                                                            this.resultCode = 0;
                                                        }
                                                    } else if (this.screenId == 96) {
                                                        // The confirm flag blocks input through the gate
                                                        // while the message shows for three seconds, and
                                                        // then the app exits. Exceptions from destroyApp are
                                                        // ignored.
                                                        this.showingNotice = true;
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.sleepFrame(3000);
                                                        try {
                                                            this.midlet.destroyApp(true);
                                                        } catch (Exception e) {
                                                        }
                                                    } else if (this.screenId == 98) {
                                                        this.showingNotice = true;
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.sleepFrame(3000);
                                                        try {
                                                            this.midlet.destroyApp(true);
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        // Of the remaining screens only 100 reacts, by going
                                                        // back to parentScreenId.
                                                        if (this.screenId != 100) {
                                                            return;
                                                        }
                                                        this.screenId = this.parentScreenId;
                                                    }
                                                }
                                            } else {
                                                this.screenId = 77;
                                            }
                                        } else {
                                            // Screens 61, 65 and 4 open screen 72 and remember
                                            // where they came from.
                                            this.prevScreenId = this.screenId;
                                            this.column = 0;
                                            this.screenId = 72;
                                        }
                                    } else {
                                        // With no row focused, or on a league club, this key
                                        // cycles the tabs 0..2. Screen 91 only uses tabs 0 and 1.
                                        if (this.focusIndex == -1) {
                                            if (this.tabIndex < 2) {
                                                this.tabIndex++;
                                            } else {
                                                this.tabIndex = 0;
                                            }
                                            if (this.screenId == 91 && this.tabIndex == 2) {
                                                this.tabIndex = 0;
                                            }
                                        } else if (this.targetTeam < this.game.domesticTeamCount) {
                                            if (this.tabIndex < 2) {
                                                this.tabIndex++;
                                            } else {
                                                this.tabIndex = 0;
                                            }
                                            if (this.screenId == 91 && this.tabIndex == 2) {
                                                this.tabIndex = 0;
                                            }
                                        } else {
                                            this.prevScreenId = this.screenId;
                                            int swapTarget = this.game.findSwapTarget(this.userClub,
                                                    this.teams[this.targetTeam].playerAt(this.activeSlot));
                                            if (this.game.getOwner(this.teams[this.targetTeam].playerAt(this.activeSlot),
                                                    this.userClub) == -1 && swapTarget == -1) {
                                                // On list screens 43..46 the list itself is the
                                                // return point. Elsewhere the screen that opened the
                                                // menu is.
                                                if (this.screenId != 43 && this.screenId != 44 && this.screenId != 45 && this.screenId != 46) {
                                                    this.callerScreenId = this.parentScreenId;
                                                } else {
                                                    this.callerScreenId = this.screenId;
                                                }
                                                this.screenId = 55;
                                                this.focusIndex = 0;
                                                this.tmpValue = -999;
                                                this.baseFee = 0;
                                                this.exchangeSlot = -1;
                                                this.feeAdjustment = 0;
                                                this.scrollOffset = 0;
                                                this.scrollAtEnd = false;
                                                this.sharePercent = 0;
                                            } else {
                                                this.game.transferPlayer(this.teams[this.targetTeam].playerAt(this.activeSlot),
                                                        this.userClub, this.targetTeam, swapTarget);
                                            }
                                        }
                                        // Screens 43 and 44 restore the selection and view from
                                        // savedTeamIndex and savedPage after each action.
                                        if (this.screenId == 43 || this.screenId == 44) {
                                            this.viewedTeam = this.savedTeamIndex;
                                            this.pendingIndex = this.savedPage;
                                        }
                                    }
                                }
                            } else {
                                // Screen 64 keeps its row focus while paging, and the other lists
                                // drop it.
                                if (this.screenId != 64) {
                                    this.focusIndex = -1;
                                }
                                if (this.game.teamsPerLeague[this.leagueIndex] > 12) {
                                    // Lists longer than 12 rows are paged, and each press advances
                                    // the page and then wraps. With rowSize/10 pages, 20 rows
                                    // cycle halfIndex through 0,1 and 35 rows through 0,1,2. Lists
                                    // of 12 rows or fewer never change halfIndex.
                                    if (this.halfIndex < this.game.teamsPerLeague[this.leagueIndex] / 10 - 1) {
                                        this.halfIndex++;
                                    } else {
                                        this.halfIndex = 0;
                                    }
                                }
                            }
                        } else {
                            this.screenId = 20;
                        }
                    }
                    this.repaint();
                    return;
                }
                // Key code -6 is FullCanvas.KEY_SOFTKEY1. With the overlay open it only closes the
                // overlay, and otherwise it runs the screen's soft-key action.
                if (keyCode == -6) {
                    if (this.quickMenuOpen) {
                        this.quickMenuOpen = !this.quickMenuOpen;
                        this.quickMenuFresh = true;
                        this.quickMenuIndex = 0;
                        if (this.screenId != 43 && this.screenId != 44) {
                            if (this.screenId == 48) {
                                this.rowsDrawn = 0;
                            }
                        } else {
                            this.viewedTeam = this.savedTeamIndex;
                            this.pendingIndex = this.savedPage;
                        }
                        this.leftKeyLabel = "";
                        this.hintLabel = "";
                        this.repaint();
                        return;
                    }
                    // In swap mode the soft key works only on screens 24 and 42.
                    if (this.editMode && this.screenId != 24 && this.screenId != 42) {
                        return;
                    }
                    this.handleState();
                    return;
                }
                // These are the MIDP game actions UP (1), LEFT (2), RIGHT (5), DOWN (6) and FIRE
                // (8).
                switch (this.getGameAction(keyCode)) {
                    case 1:
                        // When reading text, UP scrolls back, stopping at 0. DOWN scrolls only
                        // until scrollAtEnd is set.
                        if (this.scrollText && this.screenId != -6) {
                            this.scrollOffset--;
                            if (this.scrollOffset < 0) {
                                this.scrollOffset = 0;
                            }
                            this.repaint();
                            return;
                        }
                        // The overlay has six entries, 0..5, and UP and DOWN wrap around it.
                        if (this.quickMenuOpen) {
                            if (this.quickMenuIndex > 0) {
                                this.quickMenuIndex--;
                            } else {
                                this.quickMenuIndex = 5;
                            }
                            this.repaint();
                            return;
                        }
                        // The menu-style screens use handleKey, and every other screen uses
                        // moveSelection.
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == SCREEN_LEAGUE_MENU || this.screenId == 62
                                || this.screenId == 63 || this.screenId == 66 || this.screenId == 75) {
                            this.handleKey(3);
                            return;
                        }
                        this.moveSelection(4);
                        return;
                    case 2:
                        if (this.scrollText) {
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.editMode || this.option != 1)) {
                            this.handleHorizontalKey(6);
                            return;
                        }
                        // LEFT and RIGHT move the text cursor within 0..14, the 15 cells of
                        // textChars. Moving the cursor clears lastKey.
                        this.textCursor--;
                        if (this.textCursor < 0) {
                            this.textCursor = 0;
                        }
                        this.lastKey = -1;
                        this.repaint();
                        return;
                    case 5:
                        if (this.scrollText) {
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.editMode || this.option != 1)) {
                            this.handleHorizontalKey(5);
                            break;
                        }
                        this.textCursor++;
                        if (this.textCursor >= 15) {
                            this.textCursor = 14;
                        }
                        this.lastKey = -1;
                        this.repaint();
                        return;
                    case 6:
                        if (this.scrollText && this.screenId != -6) {
                            if (!this.scrollAtEnd) {
                                this.scrollOffset++;
                            }
                            this.repaint();
                            return;
                        }
                        if (this.quickMenuOpen) {
                            if (this.quickMenuIndex < 5) {
                                this.quickMenuIndex++;
                            } else {
                                this.quickMenuIndex = 0;
                            }
                            this.repaint();
                            return;
                        }
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == SCREEN_LEAGUE_MENU || this.screenId == 62
                                || this.screenId == 63 || this.screenId == 66 || this.screenId == 75) {
                            this.handleKey(4);
                            return;
                        }
                        this.moveSelection(3);
                        return;
                    case 8:
                        // FIRE on the overlay jumps to the entry under quickMenuIndex and always closes
                        // the overlay on the user's club.
                        if (this.quickMenuOpen) {
                            this.column = 0;
                            if (this.quickMenuIndex == 0) {
                                this.screenId = 0;
                                this.focusIndex = -1;
                                this.screenId = 0;
                                this.prevScreenId = 0;
                                this.subState = 0;
                            } else if (this.quickMenuIndex == 1) {
                                this.leagueIndex = this.game.division;
                                this.focusIndex = -1;
                                this.screenId = 64;
                                this.game.dealCards(0, this.leagueIndex);
                            } else if (this.quickMenuIndex == 2) {
                                this.focusIndex = -1;
                                this.screenId = 10;
                                this.option = 0;
                                this.editMode = false;
                                this.column = 0;
                                this.tabIndex = 0;
                            } else if (this.quickMenuIndex == 3) {
                                this.screenId = 11;
                                this.leagueIndex = this.game.division;
                                this.subState = 0;
                                this.parentScreenId = 0;
                                this.prevScreenId = 0;
                                // With no matches in the first round, the schedule view cannot
                                // scroll down.
                                if (this.game.rounds[0].step <= 0) {
                                    this.atFirst = true;
                                }
                                this.atLast = false;
                            } else if (this.quickMenuIndex == 4) {
                                this.prevScreenId = 0;
                                this.parentScreenId = 8;
                                this.minCursor = 0;
                                this.maxCursor = 3;
                                this.screenId = 19;
                                this.activeSlot = -1;
                                this.focusIndex = -1;
                            } else if (this.quickMenuIndex == 5) {
                                this.screenId = 40;
                            }
                            this.editMode = false;
                            this.viewedTeam = this.userClub;
                            this.quickMenuOpen = false;
                            this.repaint();
                            return;
                        }
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == SCREEN_LEAGUE_MENU || this.screenId == 62
                                || this.screenId == 66 || this.screenId == 63 || this.screenId == 75) {
                            this.handleKey(2);
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.editMode || this.option != 1)) {
                            // On screen -8, FIRE flips the toggle that blocks the soft-key step
                            // above.
                            if (this.screenId == -8) {
                                this.pickerActive = !this.pickerActive;
                                this.scrollOffset = 0;
                                this.repaint();
                                return;
                            }
                            if (this.screenId != 8 && this.screenId != 10) {
                                if (this.screenId == 9) {
                                    // As with the soft key, the bottom label text selects the
                                    // profile action.
                                    if (this.hintLabel.compareTo(this.formatText(1, 6, 13)) == 0) {
                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].messages[this.messageIndex][0],
                                                this.teams[this.userClub].messages[this.messageIndex][1]);
                                        if (this.activeSlot == -1) {
                                            return;
                                        }
                                        this.activeSlot = this.teams[this.userClub].messages[this.messageIndex][this.activeSlot];
                                        this.viewedTeam = this.game.clubOfPlayer(this.activeSlot);
                                        this.activeSlot = this.game.indexInClub(this.viewedTeam, this.activeSlot);
                                        this.screenId = 27;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                            && this.teams[this.userClub].messages[this.messageIndex][1] == 12) {
                                        return;
                                    }
                                    if (this.teams[this.userClub].messages[this.messageIndex][2] == 99
                                            && this.teams[this.userClub].messages[this.messageIndex][0] == 5
                                            && this.teams[this.userClub].messages[this.messageIndex][1] == 16
                                            || this.teams[this.userClub].messages[this.messageIndex][0] == 11
                                            && (this.teams[this.userClub].messages[this.messageIndex][1] == 0
                                            || this.teams[this.userClub].messages[this.messageIndex][1] == 28)) {
                                        // These message kinds open the closing screen 98 in
                                        // text-scroll mode.
                                        this.scrollText = true;
                                        this.screenId = 98;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.teams[this.userClub].messages[this.messageIndex][1] == 9
                                            && this.teams[this.userClub].messages[this.messageIndex][0] == 5) {
                                        this.screenId = 19;
                                        this.prevScreenId = 9;
                                        this.activeSlot = -1;
                                        this.focusIndex = 0;
                                        this.column = 0;
                                        this.leagueIndex = this.game.division;
                                        // The board is rebuilt for the current team before screen
                                        // 19 shows it.
                                        this.boardCells[this.leagueIndex] = this.game.buildBoard(this.leagueIndex);
                                        this.repaint();
                                        this.serviceRepaints();
                                        return;
                                    }
                                    if (this.teams[this.userClub].messages[this.messageIndex][0] == 0
                                            && (this.teams[this.userClub].messages[this.messageIndex][1] == 13
                                            || this.teams[this.userClub].messages[this.messageIndex][1] == 14)
                                            && this.teams[this.userClub].messages[this.messageIndex][2] != 99) {
                                        // This marks the message handled and opens screen -10. A
                                        // negative cursor pair is reset to 0 and 1 first.
                                        this.screenId = -10;
                                        if (this.firstPick < 0 || this.secondPick < 0) {
                                            this.firstPick = 0;
                                            this.secondPick = 1;
                                        }
                                        this.prevScreenId = 9;
                                        this.viewedTeam = this.game.userTeam;
                                        this.teams[this.userClub].messages[this.messageIndex][2] = 99;
                                        this.firstPickFocused = true;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 13) {
                                    if (!this.game.isHuman(this.viewedTeam)) {
                                        return;
                                    }
                                    if (this.viewedTeam != this.userClub) {
                                        return;
                                    }
                                    this.screenId = 79;
                                    this.column = 0;
                                    this.repaint();
                                    return;
                                }
                                if (this.screenId == 64) {
                                    if (this.focusIndex == -2) {
                                        System.out.println("Breadcrumb FIRE KeyPressed array Bounds Bug");
                                    } else if (this.focusIndex == -1) {
                                        System.out.println("FIRE pressed but RowSelected is -1 so wont do anything");
                                    }
                                    // A focus of -1 means no row is chosen, so nothing opens.
                                    if (this.focusIndex != -1) {
                                        this.prevScreenId = this.screenId;
                                        this.screenId = 8;
                                        this.option = 0;
                                        // On the second page the row index is offset by half the
                                        // list size.
                                        if (this.halfIndex == 0) {
                                            this.viewedTeam = this.game.deck[this.focusIndex];
                                        } else {
                                            this.viewedTeam = this.game.deck[this.focusIndex + this.game.teamsPerLeague[this.leagueIndex] / 2];
                                        }
                                        this.savedFirstFCol = this.column;
                                        this.savedRow = this.focusIndex;
                                        this.column = 0;
                                        this.focusIndex = -1;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 20) {
                                    if (this.hintLabel.compareTo("") != 0) {
                                        this.prevScreenId = this.screenId;
                                        this.screenId = -11;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 16) {
                                    if (this.focusIndex != -1) {
                                        this.screenId = 29;
                                        this.lastIndex = this.focusIndex;
                                        // This list offsets pages by 10 rows, while screens 17 and
                                        // 18 offset by half the list size.
                                        this.viewedTeam = this.game.tableData[3][this.focusIndex + this.halfIndex * 10];
                                        this.activeSlot = this.game.indexInClub(this.game.tableData[3][this.focusIndex + this.halfIndex * 10],
                                                this.game.tableData[4][this.focusIndex + this.halfIndex * 10]);
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 17) {
                                    if (this.focusIndex != -1) {
                                        this.screenId = 8;
                                        this.option = 0;
                                        this.prevScreenId = 17;
                                        this.savedRow = this.focusIndex;
                                        this.viewedTeam = this.game.tableData[3][this.focusIndex
                                                + this.halfIndex * (this.game.teamsPerLeague[this.leagueIndex] / 2)];
                                        this.focusIndex = -1;
                                        this.savedFirstFCol = this.column;
                                        this.column = 0;
                                        this.tabIndex = 0;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 18) {
                                    if (this.focusIndex != -1) {
                                        this.screenId = 14;
                                        this.parentScreenId = 18;
                                        this.viewedTeam = this.game.tableData[3][this.focusIndex
                                                + this.halfIndex * (this.game.teamsPerLeague[this.leagueIndex] / 2)];
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 19) {
                                    // The board path is taken only when entered from screens 9 or
                                    // 61 with a row focused, outside battle mode.
                                    if (this.prevScreenId != 9 && this.prevScreenId != SCREEN_LEAGUE_MENU || this.parentScreenId == 50 || this.focusIndex == -1) {
                                        if (this.column == -1) {
                                            if (this.focusIndex == -1) {
                                                if (this.tabIndex < 2) {
                                                    this.tabIndex++;
                                                } else {
                                                    this.tabIndex = 0;
                                                }
                                            } else if (this.activeSlot == -1) {
                                                // The first press picks a row, pressing the same row
                                                // again unpicks it, and pressing a different row
                                                // swaps the two.
                                                this.activeSlot = this.focusIndex;
                                                this.focusIndex = this.battle.findPlayerByState(-1, 11, false, false, false);
                                            } else if (this.activeSlot == this.focusIndex) {
                                                this.activeSlot = -1;
                                            } else {
                                                this.swapCells(this.activeSlot, this.focusIndex, true, false);
                                                this.activeSlot = -1;
                                                this.focusIndex = -1;
                                            }
                                        } else if (this.column == 0 && this.viewedTeam == this.userClub && !this.blocked) {
                                            if (this.focusIndex != -1) {
                                                if (this.activeSlot == -1) {
                                                    this.activeSlot = this.focusIndex;
                                                } else if (this.activeSlot == this.focusIndex) {
                                                    this.activeSlot = -1;
                                                } else {
                                                    // In battle mode the role byte at index 5 is swapped
                                                    // between savedPlayer and lastIndex, not between the
                                                    // two cursor rows. The mark at index 8 is swapped
                                                    // too, but only when both roles are in {2, 5, 8, 11,
                                                    // 14}.
                                                    if (this.parentScreenId == 50) {
                                                        System.out.println("First Player" + this.savedPlayer);
                                                        System.out.println("2nd player" + this.lastIndex);
                                                        short role = this.battle.playerState[this.battle.userSide][this.savedPlayer][5];
                                                        this.battle.playerState[this.battle.userSide][this.savedPlayer][5] =
                                                                this.battle.playerState[this.battle.userSide][this.lastIndex][5];
                                                        // Role values are read through a short and written
                                                        // back as byte, so a stored byte keeps its value.
                                                        this.battle.playerState[this.battle.userSide][this.lastIndex][5] = (byte) role;
                                                        if ((role == 14 || role == 11 || role == 8 || role == 5 || role == 2)
                                                                && (this.battle.playerState[this.battle.userSide][this.savedPlayer][5] == 14
                                                                || this.battle.playerState[this.battle.userSide][this.savedPlayer][5] == 11
                                                                || this.battle.playerState[this.battle.userSide][this.savedPlayer][5] == 8
                                                                || this.battle.playerState[this.battle.userSide][this.savedPlayer][5] == 5
                                                                || this.battle.playerState[this.battle.userSide][this.savedPlayer][5] == 2)) {
                                                            short mark = this.battle.playerState[this.battle.userSide][this.savedPlayer][8];
                                                            this.battle.playerState[this.battle.userSide][this.savedPlayer][8] =
                                                                    this.battle.playerState[this.battle.userSide][this.lastIndex][8];
                                                            this.battle.playerState[this.battle.userSide][this.lastIndex][8] = (byte) mark;
                                                        }
                                                    } else {
                                                        short slotId = this.teams[this.viewedTeam].lineup[this.activeSlot];
                                                        this.teams[this.viewedTeam].lineup[this.activeSlot] =
                                                                this.teams[this.viewedTeam].lineup[this.focusIndex];
                                                        this.teams[this.viewedTeam].lineup[this.focusIndex] = slotId;
                                                    }
                                                    this.activeSlot = -1;
                                                    this.focusIndex = -1;
                                                }
                                            } else if (this.focusIndex == -1 && this.parentScreenId != 50) {
                                                // Setting slot to 100 ends the loop at the first
                                                // filled slot. An empty lineup is filled by autoFill,
                                                // and any filled slot clears it.
                                                int filled = 0;
                                                for (int slot = 0; slot < this.battle.squadSize; slot++) {
                                                    if (this.teams[this.viewedTeam].lineup[slot] != -1) {
                                                        filled = 1;
                                                        slot = 100;
                                                    }
                                                }
                                                if (filled == 0) {
                                                    this.teams[this.viewedTeam].autoFill();
                                                } else {
                                                    this.teams[this.viewedTeam].clearSlots(false);
                                                }
                                            }
                                        }
                                    } else {
                                        // A -1 in the first cell means the board is empty, so
                                        // there is nothing to open.
                                        if (this.boardCells[this.leagueIndex][0][0] == -1) {
                                            return;
                                        }
                                        int board = this.leagueIndex;
                                        this.screenId = 31;
                                        this.viewedTeam = this.boardCells[board][this.focusIndex][1];
                                        this.activeSlot = this.game.indexInClub(this.viewedTeam, this.boardCells[board][this.focusIndex][0]);
                                        this.lastIndex = this.focusIndex;
                                        this.repaint();
                                    }
                                    this.repaint();
                                    return;
                                }
                                if (this.screenId != 24 && this.screenId != 93) {
                                    if (this.screenId == 42) {
                                        this.editMode = !this.editMode;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.screenId != 43 && this.screenId != 41 && this.screenId != 44 && this.screenId != 46) {
                                        if (this.screenId == 45) {
                                            if (this.focusIndex != -1) {
                                                if (this.targetTeam < this.game.domesticTeamCount && this.targetTeam >= 0) {
                                                    this.prevScreenId = this.screenId;
                                                    this.lastIndex = this.focusIndex;
                                                    this.screenId = 30;
                                                    this.repaint();
                                                    return;
                                                }
                                                this.handleSlotAction();
                                                this.focusIndex = -1;
                                                this.repaint();
                                                return;
                                            }
                                            return;
                                        }
                                        if (this.screenId == 50) {
                                            if (this.column == 3) {
                                                if (this.holdTicks == 0) {
                                                    this.holdTicks = 1;
                                                } else {
                                                    this.holdTicks = 0;
                                                }
                                                this.repaint();
                                                return;
                                            }
                                            break;
                                        }
                                        if (this.screenId == 55) {
                                            // The negotiation screen acts only when both clubs in
                                            // sellerTeam and buyerTeam are below domesticTeamCount.
                                            if (this.sellerTeam < this.game.domesticTeamCount && this.buyerTeam < this.game.domesticTeamCount) {
                                                if (this.focusIndex == 0) {
                                                    // A callerScreenId of 9 means the negotiation came from
                                                    // a message, so the player comes from its cells.
                                                    // Otherwise it is the player saved in selectedPlayerId.
                                                    if (this.callerScreenId == 9) {
                                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].messages[this.messageIndex][0],
                                                                this.teams[this.userClub].messages[this.messageIndex][1]);
                                                    } else {
                                                        this.activeSlot = this.selectedPlayerId;
                                                    }
                                                    if (this.activeSlot == -1) {
                                                        return;
                                                    }
                                                    if (this.callerScreenId == 9) {
                                                        this.activeSlot = this.teams[this.userClub].messages[this.messageIndex][this.activeSlot];
                                                    }
                                                    this.viewedTeam = this.game.clubOfPlayer(this.activeSlot);
                                                    this.activeSlot = this.game.indexInClub(this.viewedTeam, this.activeSlot);
                                                    this.screenId = 27;
                                                    this.prevScreenId = 55;
                                                } else if (this.focusIndex == 3) {
                                                    this.screenId = 56;
                                                    this.tabIndex = 0;
                                                    this.column = 0;
                                                    this.focusIndex = -1;
                                                    this.option = -2;
                                                } else if (this.focusIndex == 4) {
                                                    this.feeAdjustment = 0;
                                                    this.exchangeSlot = this.initialExchange;
                                                    this.sharePercent = this.initialShare;
                                                    this.focusIndex = 0;
                                                    this.tmpValue = -999;
                                                }
                                                this.repaint();
                                                return;
                                            }
                                            return;
                                        }
                                        if (this.screenId == 56) {
                                            if (this.focusIndex != -1) {
                                                // Pressing the anchored player again releases the
                                                // anchor. While another player is anchored, new
                                                // picks are ignored. The first pick anchors the
                                                // player and returns to screen 55 with the saved
                                                // player and club.
                                                if (this.exchangeSlot == this.activeSlot) {
                                                    this.exchangeSlot = -1;
                                                } else {
                                                    if (this.exchangeSlot != -1) {
                                                        return;
                                                    }
                                                    this.exchangeSlot = this.activeSlot;
                                                    this.screenId = 55;
                                                    this.activeSlot = this.savedPlayer;
                                                    this.viewedTeam = this.tableIndex;
                                                    this.targetTeam = this.tableIndex;
                                                    this.selectedPlayerId = this.teams[this.viewedTeam].playerAt(this.activeSlot);
                                                    this.focusIndex = 0;
                                                }
                                                if (this.callerScreenId == 9) {
                                                    if (this.teams[this.userClub].messages[this.messageIndex][0] == 7
                                                            && this.teams[this.userClub].messages[this.messageIndex][1] == 1) {
                                                        // The message cell holds the amount in units of
                                                        // 10000. For example, a cell of 25 gives a bonus of
                                                        // 250000. The column read depends on the message
                                                        // kind, 4 for kind (7,1) and 3 otherwise.
                                                        this.baseFee = this.teams[this.userClub].messages[this.messageIndex][4] * 10000;
                                                    } else {
                                                        this.baseFee = this.teams[this.userClub].messages[this.messageIndex][3] * 10000;
                                                    }
                                                } else {
                                                    this.baseFee = this.game.describeAttribute(this.selectedPlayerId, 31, this.viewedTeam, -1);
                                                }
                                                // Once an anchor player other than initialExchange is
                                                // chosen, the pending amount is folded into the
                                                // bonus and the anchor's value is subtracted, with a
                                                // floor of 0. For example, 300000 + 50000 - 200000 =
                                                // 150000. With an anchor worth 400000 the result is
                                                // 0.
                                                if (this.exchangeSlot != this.initialExchange) {
                                                    int anchorValue = this.game.describeAttribute(this.teams[this.buyerTeam].playerAt(this.exchangeSlot),
                                                            31, this.buyerTeam, -1);
                                                    this.baseFee += this.feeAdjustment;
                                                    this.feeAdjustment = 0;
                                                    if (this.baseFee - anchorValue < 0) {
                                                        this.baseFee = 0;
                                                    } else {
                                                        this.baseFee -= anchorValue;
                                                    }
                                                }
                                                this.repaint();
                                                return;
                                            }
                                            return;
                                        }
                                        if (this.screenId == 90) {
                                            this.screenId = 91;
                                            this.listReady = false;
                                            this.tableIndex = this.focusIndex;
                                            this.savedRow = this.focusIndex;
                                            this.focusIndex = -1;
                                            this.parentScreenId = 90;
                                            this.repaint();
                                            return;
                                        }
                                        if (this.screenId == 91) {
                                            if (this.focusIndex == -1) {
                                                return;
                                            }
                                            if (this.targetTeam < this.game.domesticTeamCount && this.targetTeam >= 0) {
                                                this.prevScreenId = this.screenId;
                                                this.lastIndex = this.focusIndex;
                                                this.screenId = 30;
                                                this.repaint();
                                                return;
                                            }
                                            System.out.println("Club select=" + this.targetTeam);
                                            System.out.println("player select=" + this.activeSlot);
                                            if (this.handleSlotAction() == -1) {
                                                this.returnScreen = this.screenId;
                                                this.screenId = 80;
                                            }
                                            this.repaint();
                                            return;
                                        }
                                        break;
                                    }
                                    if (this.focusIndex != -1) {
                                        // League clubs on 46 and all of 41 open a player screen.
                                        // Other cases run the slot action, falling back to screen
                                        // 80 on -1.
                                        if (this.screenId == 46 && this.targetTeam < this.game.domesticTeamCount || this.screenId == 41) {
                                            this.viewedTeam = this.targetTeam;
                                            this.prevScreenId = this.screenId;
                                            this.lastIndex = this.focusIndex;
                                            if (this.screenId == 46) {
                                                this.screenId = 32;
                                            } else {
                                                this.screenId = 30;
                                            }
                                            this.repaint();
                                        } else if (this.handleSlotAction() == -1) {
                                            this.returnScreen = this.screenId;
                                            this.screenId = 80;
                                        }
                                        if (this.screenId != 46) {
                                            this.viewedTeam = this.savedTeamIndex;
                                            this.pendingIndex = this.savedPage;
                                        }
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                // first press picks a row, second press swaps it with the picked one
                                if (this.editMode) {
                                    // option holds the first pick, and picking the same row
                                    // twice swaps nothing. Screen 24 reorders the bench. On screen
                                    // 93 the second pick's row chooses the array: rows 0..2 use
                                    // frontOrder and rows from 3 use backOrder shifted down by 3.
                                    if (this.focusIndex != this.option) {
                                        if (this.screenId == 24) {
                                            short order = this.game.listedPlayers[this.focusIndex];
                                            this.game.listedPlayers[this.focusIndex] = this.game.listedPlayers[this.option];
                                            this.game.listedPlayers[this.option] = order;
                                        } else if (this.focusIndex >= 0 && this.focusIndex < 3) {
                                            short order = this.game.frontOrder[this.focusIndex];
                                            this.game.frontOrder[this.focusIndex] = this.game.frontOrder[this.option];
                                            this.game.frontOrder[this.option] = order;
                                        } else {
                                            short order = this.game.backOrder[this.focusIndex - 3];
                                            this.game.backOrder[this.focusIndex - 3] = this.game.backOrder[this.option - 3];
                                            this.game.backOrder[this.option - 3] = order;
                                        }
                                    }
                                    this.editMode = false;
                                    this.option = 0;
                                } else {
                                    this.editMode = true;
                                    this.option = this.focusIndex;
                                }
                                this.repaint();
                                return;
                            }
                            // On screen 10 the tabs go 0 → 2 → 1 → 3, and other screens cycle 0 →
                            // 1 → 2 → 3 → 0.
                            if (this.screenId == 10 && this.tabIndex == 0 && this.focusIndex != -1 && this.option > 0) {
                                this.editMode = !this.editMode;
                            } else if (this.focusIndex == -1) {
                                if (this.screenId == 10 && this.tabIndex == 0) {
                                    this.tabIndex = 2;
                                } else if (this.screenId == 10 && this.tabIndex == 2) {
                                    this.tabIndex = 1;
                                } else if (this.screenId == 10 && this.tabIndex == 1) {
                                    this.tabIndex = 3;
                                } else if (this.tabIndex < 3) {
                                    this.tabIndex++;
                                } else {
                                    this.tabIndex = 0;
                                }
                            } else {
                                // A focused row opens screen 25 from screen 8, and screen 33 from
                                // other screens.
                                this.lastIndex = this.focusIndex;
                                if (this.screenId == 8) {
                                    this.screenId = 25;
                                } else {
                                    this.screenId = 33;
                                }
                            }
                            this.repaint();
                            return;
                        }
                        // delete the character under the text cursor
                        this.textChars[this.textCursor] = -33;
                        // This closes the gap at the cursor by moving every later character one
                        // place left. For example, with the cursor at 3, characters 4..14 move to
                        // 3..13 and the freed last cell is reset to -33.
                        for (int pos = this.textCursor; pos < 14; pos++) {
                            if (pos < 14) {
                                this.textChars[pos] = this.textChars[pos + 1];
                            }
                        }
                        // The last cell is always blanked, because the shift leaves a copy of the
                        // old character 14 in place.
                        this.textChars[14] = -33;
                        this.lastKey = -1;
                        if (this.textCursor > 0) {
                            this.textCursor--;
                        }
                        this.repaint();
                        return;
                    default:
                        break;
                }
                return;
            }
            this.handleDigitKey(keyCode);
            return;
        }
    }

    /**
     * Both the viewed club and the user's club are reset to the game's selected slot.
     */
    public final void resetToHome() {
        this.viewedTeam = this.game.userTeam;
        this.userClub = this.game.userTeam;
    }

    /**
     * This returns the stored value so the call can be used inside an expression.
     */
    static final boolean setInputAllowed(MatchScreen screen, boolean allowed) {
        screen.allowInput = allowed;
        return allowed;
    }

    static final boolean setMultiTapPending(MatchScreen screen, boolean value) {
        screen.multiTapPending = value;
        return value;
    }

    static final boolean isInputAllowed(MatchScreen screen) {
        return screen.allowInput;
    }

    static final boolean isMultiTapPending(MatchScreen screen) {
        return screen.multiTapPending;
    }

    static final void runUpdate(MatchScreen screen) {
        screen.commitMultiTap();
    }
}
