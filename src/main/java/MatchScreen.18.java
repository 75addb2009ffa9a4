import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: holds the screen state and handles key input.
final class MatchScreen extends FullCanvas {
    boolean initialized = false;
    boolean loaded = false;
    boolean visible;
    boolean dirty = false;
    boolean refreshing = false;
    boolean inputLocked = false;
    boolean paintPending = false;
    int defaultClub = 0;
    boolean hidden;
    boolean menuShown;
    int menuRows = 7;
    int[] menuValues = new int[5];
    boolean toggled = false;
    Graphics bufferGraphics = null;
    Image bufferImage = null;
    int rowHeight = 24;
    int headerHeight = 32;
    Image backgroundImage = null;
    Image logoImage = null;
    boolean imageDrawn = false;
    boolean hasData;
    boolean listReady;
    boolean firstDraw = true;
    boolean scrollText = false;
    int barLevel;
    /**
     * Screen -1 is the start screen. Negative ids are the setup screens.
     */
    int screenId = -1;
    int fadeLevel = 0;
    int prevScreenId = -1;
    int subState = -1;
    int subMode2 = -1;
    int returnScreen = -1;
    int actionCode = -1;
    int counter;
    int lastIndex;
    int savedRow;
    int savedPlayer;
    boolean blocked;
    SlotPanel currentPanel = null;
    SlotPanel cachedSlotSet = null;
    boolean resumePending = false;
    int dragX = 0;
    int scrollY = 0;
    byte markerIndex = -1;
    byte shade = 0;
    byte speed = 1;
    byte cursorMode = 0;
    /**
     * -1 marks an unused training slot. A level of 0 counts as a rest session at season review.
     */
    byte[] trainingSlots = {-1, -1, -1};
    byte[] trainingKinds = {-1, -1, -1};
    byte[] trainingLevels = {-1, -1, -1};
    byte cursorSide = 0;
    byte baseMorale;
    byte baseForm;
    byte baseFitness;
    byte baseSkill;
    boolean seasonOver = false;
    Image[] iconImages = new Image[3];
    int column = 0;
    int tabIndex = 0;
    int autoPlayMode = 0;
    int focusIndex = -1;
    int pendingOffers = 0;
    int lastResult = 0;
    int activeSlot = 0;
    short ballOwner = 0;
    int activeSide = -1;
    int viewClub = -1;
    int compareClub = -1;
    int firstIndex = -1;
    int pageIndex = 0;
    int count = 3;
    int playerIndex;
    short[][] pairs = new short[3][2];
    int rowIndex = 0;
    int userClub = -1;
    int barLevelA = 0;
    int barLevelB = 0;
    int bonusAmount = 0;
    int anchorX = -1;
    int anchorY = -1;
    boolean advancing;
    boolean that;
    boolean menuDirty = false;
    int animFrame = 0;
    short[][][] boardCells = new short[4][11][2];
    int amount = 0;
    int anchorPhase = 0;
    CMMIDlet midlet;
    byte difficulty = 3;
    Thread worker;
    boolean busyFlag;
    boolean clubCount1;
    /**
     * createOffer reads indexes 0..14.
     */
    int[] choices = new int[15];
    boolean swapMode;
    int clubCount = 0;
    int[] scores = new int[5];
    int stepCount = 0;
    boolean blockedDown;
    boolean blockedUp;
    int pendingAction = -1;
    int halfMode = 0;
    boolean busy;
    int nextIndex = 0;
    int levelIndex = 0;
    boolean confirmOpen;
    boolean animating;
    boolean confirming;
    Image arrowImage = null;
    Image ballImage = null;
    Image pitchImage = null;
    Image cursorImage = null;
    Image flagImage = null;
    Image starImage = null;
    int anchorRow = -1;
    String statusText = "";
    String titleText = "";
    String leftLabel = "";
    String rightLabel = "";
    String bottomLabel = "";
    /**
     * The font is created in a field initializer. It receives this canvas before the constructor
     * body runs.
     */
    protected BitmapFont smallFont = new BitmapFont(this, "/fontsm.bin", 3);
    int fontTick = 0;
    /**
     * There are fifteen cells to match the cursor range 0..14 of fontTick. -33 marks an empty
     * cell.
     */
    int[] entryChars = new int[15];
    private boolean paused = false;
    private boolean soundEnabled = true;
    int firstSelection = -1;
    int chosenValue = 25;
    int selectedIndex = 0;
    int cursorA = 0;
    int cursorB = 1;
    int scrollOffset = 0;
    boolean scrollAtEnd = true;
    boolean resultsReady;
    boolean animRunning = true;
    MatchEngine game;
    Team[] teams;
    Battle battle;

    public final void keyPressed(int keyCode) {
        // A garbage collection runs on every key press, including keys dropped by the gate below.
        System.gc();
        if (this.inputLocked) {
            return;
        }
        // Keys pass only in two cases. The first needs midlet.state non-zero, no confirm dialog,
        // no animation, not busy, and busyFlag clear unless on screen 19, 99 or 94. The second is
        // screen 50 with busyFlag set and the key mapping to UP or DOWN, and it ignores the other
        // checks. && binds tighter than ||, so these are two separate alternatives. A key that
        // fails both is dropped with no effect, '#' included.
        if (this.midlet.state != 0 && !this.confirmOpen && !this.animating && !this.busy
                && (!this.busyFlag || this.screenId == 19 || this.screenId == 99 || this.screenId == 94)
                || this.busyFlag && this.screenId == 50
                && (this.getGameAction(keyCode) == 1 || this.getGameAction(keyCode) == 6)) {
            // Key code 35 is '#' (Canvas.KEY_POUND). It opens or closes the overlay menu held in
            // "that", but only on the screens not listed here. The method always returns
            // afterwards, even when nothing toggled.
            if (keyCode == 35) {
                if (!this.blocked && this.screenId >= 0 && this.screenId != 2 && this.screenId != 5
                        && this.screenId != 7 && this.screenId != 9 && (this.screenId < 25 || this.screenId >= 40)
                        && this.screenId != 42 && this.screenId != 50 && this.screenId != 55 && this.screenId != 56
                        && (this.screenId != 19 || this.subMode2 != 50) && this.screenId != 74
                        && this.screenId != 81 && this.subMode2 != 80 && this.screenId <= 92) {
                    // While the previous screen is 9, '#' does nothing at all.
                    if (this.prevScreenId == 9) {
                        return;
                    }
                    // Closing the overlay clears the left and bottom soft-key labels. Opening it
                    // marks the menu for redraw.
                    if (this.that) {
                        this.menuDirty = false;
                        this.leftLabel = "";
                        this.bottomLabel = "";
                    } else {
                        this.menuDirty = true;
                    }
                    this.that = !this.that;
                    if (this.screenId != 43 && this.screenId != 44) {
                        if (this.screenId == 48) {
                            this.dragX = 0;
                        }
                    } else {
                        this.selectedIndex = this.nextIndex;
                        this.viewClub = this.firstIndex;
                    }
                    // The overlay cursor always starts on its first entry.
                    this.animFrame = 0;
                    this.repaint();
                }
                return;
            }
            // While the battle menu is open, every key is swallowed. Only screen 50 reacts, where
            // soft key 2 closes the menu and UP/DOWN move in it.
            if (this.battle.menuShown) {
                if (this.screenId == 50) {
                    if (keyCode == -7) {
                        this.battle.menuShown = false;
                        this.repaint();
                        return;
                    }
                    switch (this.getGameAction(keyCode)) {
                        case 1:
                            // UP sends 4 and DOWN sends 3, the same mapping the general navigation
                            // uses below.
                            this.handleKey3(4);
                            return;
                        case 6:
                            this.handleKey3(3);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            // On the text-entry screens (-3, or screen 42 with focus 4, swapMode and clubCount 1),
            // any key other than the arrows and soft keys skips this block and goes to selectDigit
            // instead.
            if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.swapMode || this.clubCount != 1)
                    || keyCode == -6 || keyCode == -7 || keyCode == -1 || keyCode == -2
                    || keyCode == -3 || keyCode == -4 || keyCode == -5) {
                // Key code -7 is FullCanvas.KEY_SOFTKEY2. Each screen below treats it as its
                // forward or confirm action, and it is ignored while the overlay is open.
                if (keyCode == -7) {
                    if (this.that) {
                        return;
                    }
                    // In swap mode this key is ignored, except on screen 42 with focus 4 or with
                    // input text present.
                    if (this.swapMode && this.screenId != 42
                            || this.swapMode && this.screenId == 42 && this.focusIndex != 4 && this.game.getInputText() == null) {
                        return;
                    }
                    // The start screen moves on only when no club has been chosen yet.
                    if (this.screenId == -1) {
                        if (this.userClub == -1) {
                            this.screenId = 74;
                        }
                    } else if (this.screenId == 2) {
                        if (this.midlet.stage != 3) {
                            this.screenId = -1;
                        }
                    } else {
                        if (this.screenId == -2) {
                            // An empty right label means there is no action, so the task is
                            // started only when one is shown.
                            if (this.rightLabel.compareTo("") != 0) {
                                this.startTask(1);
                            }
                            return;
                        }
                        if (this.screenId != -11 && this.screenId != -12) {
                            if (this.screenId == 0) {
                                // repaint and serviceRepaints run before playMinutes, so the busy
                                // frame is on screen during the blocking simulation. That
                                // simulation runs on the event thread.
                                this.animating = true;
                                this.repaint();
                                this.serviceRepaints();
                                this.busy = true;
                                this.game.playMinutes();
                                this.busy = false;
                                // The result of the simulated minutes picks the next screen:
                                // season over, a lineup problem (resultKind 1), a direct continue
                                // (resultKind 2), advance, or unread messages.
                                if (this.game.gameOver) {
                                    this.screenId = 34;
                                    this.seasonOver = true;
                                } else if (this.game.resultKind == 1) {
                                    this.fadeLevel = this.findMatchingTile();
                                    this.barLevel = this.game.checkLineup(this.userClub, true);
                                    // A lineup check of 0 goes straight on to screen 92. Any other
                                    // value opens screen 95, and that code is kept in
                                    // pendingAction.
                                    if (this.barLevel == 0) {
                                        this.currentPanel = this.getTileAt(this.game.teamSide, this.game.currentTeam);
                                        this.playerIndex = this.lookupIndex(this.game.currentTeam, 2);
                                        this.screenId = 92;
                                        this.stepCount = 0;
                                        this.blocked = true;
                                        this.column = 0;
                                    } else {
                                        this.screenId = 95;
                                        this.cursorA = 0;
                                        int emptySlots = 0;
                                        for (int slot = 0; slot < 11; slot++) {
                                            if (this.teams[this.userClub].slotIds[slot] == -1) {
                                                emptySlots++;
                                            }
                                        }
                                        // The emptySlots < 11 guard lets the search below end.
                                        // With all eleven slots at -1, the wrap from 10 back to 0
                                        // would loop forever.
                                        if (this.barLevel == -3 && emptySlots < 11) {
                                            // move the cursor to the first filled slot
                                            while (this.teams[this.userClub].slotIds[this.cursorA] < 0) {
                                                if (this.cursorA < 10) {
                                                    this.cursorA++;
                                                    continue;
                                                }
                                                this.cursorA = 0;
                                            }
                                        }
                                        // Screen 95 reads this code later to decide whether the
                                        // player may continue.
                                        this.pendingAction = this.barLevel;
                                    }
                                } else if (this.game.resultKind == 2) {
                                    this.playerIndex = this.lookupIndex(this.game.currentTeam, 2);
                                    this.currentPanel = this.getTileAt(this.game.teamSide, this.game.currentTeam);
                                    this.screenId = 92;
                                    this.stepCount = 0;
                                    this.blocked = true;
                                    this.column = 0;
                                } else if (this.teams[this.userClub].unreadCount() < 1) {
                                    this.resetColors();
                                    this.animating = true;
                                    this.advancing = true;
                                } else {
                                    this.teams[this.userClub].markRead(this.rowIndex, true);
                                    this.screenId = 9;
                                    this.amount = 0;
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
                                if (this.toggled) {
                                    return;
                                }
                                this.screenId = -9;
                                this.focusIndex = 0;
                                this.toggled = false;
                                this.prevScreenId = -8;
                            } else if (this.screenId == -9) {
                                // The byte cast runs first, so a selectedIndex above 127 wraps
                                // negative before widening to short. For example, 200 becomes -56.
                                this.game.selectedSlot = (short) (byte) this.selectedIndex;
                                // The cursor pair is parsed from the tactic table, and a
                                // non-numeric field throws.
                                this.cursorA = Integer.parseInt(this.game.tacticField(this.selectedIndex, 13));
                                this.cursorB = Integer.parseInt(this.game.tacticField(this.selectedIndex, 14));
                                this.startTask(3);
                            } else if (this.screenId == 3) {
                                this.screenId = 74;
                            } else if (this.screenId == 6) {
                                this.screenId = 73;
                            } else if (this.screenId == 13) {
                                // A team that canSelect rejects leaves screen 13 unchanged.
                                if (!this.game.canSelect(this.selectedIndex)) {
                                    return;
                                }
                                this.screenId = 48;
                                this.scrollOffset = 0;
                                this.column = 0;
                                this.scrollAtEnd = false;
                                this.scrollY = 0;
                            } else if (this.screenId != 16 && this.screenId != 17 && this.screenId != 18 && this.screenId != 64) {
                                if (this.screenId == 20) {
                                    this.screenId = -12;
                                } else if (this.screenId == 19) {
                                    // Entered from screens 9 or 61, or on column 4, screen 19
                                    // takes no forward action.
                                    if (this.prevScreenId == 9 || this.prevScreenId == 61 || this.column == 4) {
                                        return;
                                    }
                                    if (this.selectedIndex == this.userClub && this.column > 0 && this.column < 4
                                            && this.subMode2 != 50 && !this.blocked) {
                                        this.screenId = 24;
                                        this.focusIndex = 0;
                                    } else if (this.selectedIndex == this.userClub && !this.blocked) {
                                        // With more than two benched in the current battle side,
                                        // column -1 stays locked.
                                        if (this.column == -1 && this.game.squadTable.countBench(this.battle.sideIndex) > 2) {
                                            return;
                                        }
                                        // This picks a starting slot on first use, or clears the
                                        // current pick on a second press.
                                        if (this.focusIndex == -1 && this.column == -1) {
                                            this.focusIndex = this.battle.nextSlot(0, 0, false, false, true);
                                        } else if (this.column == 0 && this.focusIndex == -1 && !this.blocked) {
                                            this.focusIndex = 0;
                                        } else {
                                            this.activeSlot = -1;
                                            this.focusIndex = -1;
                                        }
                                    } else {
                                        // A subMode2 of 999 marks the squad view opened from
                                        // screen 11, and there this key does nothing.
                                        if (this.subMode2 == 999) {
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
                                    // The column is saved in counter and subMode2 is set to 8, so
                                    // screen 19 can return to screen 8 later.
                                    this.counter = this.column;
                                    this.column = 0;
                                    this.subMode2 = this.screenId;
                                    this.pageIndex = 0;
                                    this.count = 3;
                                    this.screenId = 19;
                                    this.activeSlot = -1;
                                    this.focusIndex = -1;
                                } else if (this.screenId == 9) {
                                    // Which action runs depends on the exact text of the right
                                    // soft-key label. Changing that text in the text tables
                                    // changes the branch taken here.
                                    if (this.rightLabel.compareTo(this.formatText(1, 6, 13)) == 0) {
                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].cells[this.rowIndex][0],
                                                this.teams[this.userClub].cells[this.rowIndex][1]);
                                        System.out.println("ID=" + this.activeSlot);
                                        if (this.activeSlot == -1) {
                                            return;
                                        }
                                        System.out.println("View profle from - " + this.teams[this.userClub].cells[this.rowIndex][0]
                                                + "  " + this.teams[this.userClub].cells[this.rowIndex][1]);
                                        this.activeSlot = this.teams[this.userClub].cells[this.rowIndex][this.activeSlot];
                                        this.selectedIndex = this.game.clubOfPlayer(this.activeSlot);
                                        this.activeSlot = this.game.indexInClub(this.selectedIndex, this.activeSlot);
                                        this.screenId = 27;
                                    } else {
                                        if (this.rightLabel.compareTo(this.formatText(0, 21, 7)) == 0) {
                                            // This marks column 7 with 98 and re-dispatches as
                                            // soft key 1 (-6). The re-dispatch passes through the
                                            // input gate again.
                                            this.teams[this.userClub].cells[this.rowIndex][7] = 98;
                                            this.keyPressed(-6);
                                            return;
                                        }
                                        // A 99 in column 7 (or column 2 for some kinds) marks a
                                        // message as already acted on. The kinds checked here
                                        // cannot be left until that is set.
                                        if (this.teams[this.userClub].cells[this.rowIndex][0] == 14
                                                && this.teams[this.userClub].cells[this.rowIndex][1] == 28
                                                && this.teams[this.userClub].cells[this.rowIndex][7] != 99) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].cells[this.rowIndex][0] == 0
                                                && (this.teams[this.userClub].cells[this.rowIndex][1] == 13
                                                || this.teams[this.userClub].cells[this.rowIndex][1] == 14)
                                                && this.teams[this.userClub].cells[this.rowIndex][2] != 99) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].cells[this.rowIndex][2] == 99
                                                && this.teams[this.userClub].cells[this.rowIndex][0] == 5
                                                && this.teams[this.userClub].cells[this.rowIndex][1] == 16
                                                || this.teams[this.userClub].cells[this.rowIndex][0] == 11
                                                && (this.teams[this.userClub].cells[this.rowIndex][1] == 0
                                                || this.teams[this.userClub].cells[this.rowIndex][1] == 28)) {
                                            return;
                                        }
                                        if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                                && this.teams[this.userClub].cells[this.rowIndex][1] == 0
                                                && this.teams[this.userClub].cells[this.rowIndex][7] != 99) {
                                            return;
                                        }
                                        // For kinds (7,0) and (7,1) that are not yet handled, only
                                        // the first option acts. It resolves the player named in
                                        // column 4 or 3 to a club and index, then marks the
                                        // message handled.
                                        if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                                && (this.teams[this.userClub].cells[this.rowIndex][1] == 0
                                                || this.teams[this.userClub].cells[this.rowIndex][1] == 1)
                                                && this.teams[this.userClub].cells[this.rowIndex][7] != 99) {
                                            if (this.focusIndex != 0) {
                                                return;
                                            }
                                            if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                                    && this.teams[this.userClub].cells[this.rowIndex][1] == 1) {
                                                this.activeSide = this.game.clubOfPlayer(this.teams[this.userClub].cells[this.rowIndex][3]);
                                                this.activeSlot = this.game.indexInClub(this.activeSide,
                                                        this.teams[this.userClub].cells[this.rowIndex][3]);
                                            } else {
                                                this.activeSide = this.game.clubOfPlayer(this.teams[this.userClub].cells[this.rowIndex][4]);
                                                this.activeSlot = this.game.indexInClub(this.activeSide,
                                                        this.teams[this.userClub].cells[this.rowIndex][4]);
                                            }
                                            this.teams[this.userClub].cells[this.rowIndex][7] = 99;
                                            this.selectedIndex = this.userClub;
                                            this.focusIndex = -1;
                                        } else {
                                            // For a handled (7,0) message with nothing left
                                            // unread, the round ends on a worker thread. animating
                                            // is set first, so the gate rejects keys while the
                                            // worker runs.
                                            if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                                    && this.teams[this.userClub].cells[this.rowIndex][1] == 0
                                                    && this.teams[this.userClub].cells[this.rowIndex][7] == 99
                                                    && this.teams[this.userClub].unreadCount() <= 0) {
                                                this.animating = true;
                                                this.repaint();
                                                this.serviceRepaints();
                                                // The worker changes screen fields from outside the
                                                // event thread and ends with repaint, so the screen
                                                // shows the new round when it finishes.
                                                this.worker = new Thread() {
                                                    public final void run() {
                                                        MatchScreen.this.busy = true;
                                                        MatchScreen.this.screenId = 0;
                                                        MatchScreen.this.amount = 0;
                                                        MatchScreen.this.selectedIndex = MatchScreen.this.userClub;
                                                        MatchScreen.this.prevScreenId = 0;
                                                        MatchScreen.this.teams[MatchScreen.this.userClub].clearMessages();
                                                        MatchScreen.this.teams[MatchScreen.this.userClub].archiveMessages();
                                                        MatchScreen.this.game.endRound();
                                                        MatchScreen.this.resultsReady = false;
                                                        MatchScreen.this.rowIndex = 0;
                                                        MatchScreen.this.focusIndex = -1;
                                                        MatchScreen.this.scrollOffset = 0;
                                                        MatchScreen.this.scrollAtEnd = false;
                                                        MatchScreen.this.resetColors();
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
                                            this.teams[this.userClub].markRead(this.rowIndex, true);
                                            this.rowIndex = this.teams[this.userClub].nextMessage(this.rowIndex);
                                            this.teams[this.userClub].markRead(this.rowIndex, true);
                                            this.amount = 0;
                                            this.scrollOffset = 0;
                                            this.scrollAtEnd = false;
                                            this.focusIndex = -1;
                                        }
                                    }
                                } else if (this.screenId == 11 && this.selectedIndex == this.userClub && !this.blocked) {
                                    this.column = 0;
                                    this.subMode2 = 999;
                                    this.pageIndex = 0;
                                    this.count = 3;
                                    this.screenId = 19;
                                    this.activeSlot = -1;
                                    this.focusIndex = -1;
                                    // The squad view always opens on the default club.
                                    this.selectedIndex = this.defaultClub;
                                } else if (this.screenId == 10) {
                                    // The first press from 0 or 1 selects mode 2 and focuses the
                                    // first row. After that, presses alternate between 1 and 2.
                                    if (this.clubCount < 2) {
                                        this.focusIndex = 0;
                                        this.clubCount = 2;
                                    } else {
                                        this.clubCount = 1;
                                    }
                                    this.tabIndex = 0;
                                } else if (this.screenId == 24) {
                                    this.screenId = 93;
                                    this.focusIndex = 0;
                                } else if (this.screenId == 12) {
                                    if (this.selectedIndex != this.userClub) {
                                        return;
                                    }
                                    this.screenId = 49;
                                    this.clubCount = 0;
                                } else if (this.screenId == 14) {
                                    this.screenId = 70;
                                    this.swapMode = false;
                                    this.toggled = false;
                                    this.clubCount = 0;
                                } else if (this.screenId >= 25 && this.screenId <= 33) {
                                    if (this.blocked) {
                                        return;
                                    }
                                    // Screens other than 27 and 31 open the action menu (71) and
                                    // remember the caller in subMode2.
                                    if (this.screenId != 27 && this.screenId != 31) {
                                        this.subMode2 = this.screenId;
                                        this.clubCount = 0;
                                        this.screenId = 71;
                                    } else if (this.selectedIndex == this.userClub) {
                                        // For the user's own player this either moves them to the
                                        // bench or places them, depending on two position checks.
                                        if (this.game.checkPosition(this.teams[this.selectedIndex].playerAt(this.activeSlot), 35,
                                                this.selectedIndex, 3) != 1) {
                                            if (this.game.checkPosition(this.teams[this.selectedIndex].playerAt(this.activeSlot), 35,
                                                    this.selectedIndex, 6) == 1) {
                                                this.game.moveToBench(this.teams[this.selectedIndex].playerAt(this.activeSlot));
                                            } else {
                                                this.game.placePlayer(this.selectedIndex,
                                                        this.teams[this.selectedIndex].playerAt(this.activeSlot), false);
                                            }
                                        }
                                    } else {
                                        this.activeSide = this.selectedIndex;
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
                                            this.teams[this.game.selectedSlot].addMessage(9, 0, -1, -1, -1, -1);
                                        } else if (total >= 6 && restCount == 1) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 1, -1, -1, -1, -1);
                                        } else if (total >= -1 && restCount == 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 2, -1, -1, -1, -1);
                                        } else if (total >= -1 && restCount == 1) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 3, -1, -1, -1, -1);
                                        } else if (restCount == 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 4, -1, -1, -1, -1);
                                        } else if (restCount == 1) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 5, -1, -1, -1, -1);
                                        }
                                        // Only positive changes are reported, one message per
                                        // stat, with the stat index 0..3 and the amount.
                                        if (moraleDiff > 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 6, 0, moraleDiff, -1, -1);
                                        }
                                        if (formDiff > 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 6, 1, formDiff, -1, -1);
                                        }
                                        if (fitnessDiff > 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 6, 2, fitnessDiff, -1, -1);
                                        }
                                        if (skillDiff > 0) {
                                            this.teams[this.game.selectedSlot].addMessage(9, 6, 3, skillDiff, -1, -1);
                                        }
                                        // Training results end the round on a worker thread and
                                        // return to screen 0.
                                        this.screenId = 0;
                                        this.prevScreenId = 0;
                                        this.selectedIndex = this.userClub;
                                        this.animating = true;
                                        this.repaint();
                                        this.serviceRepaints();
                                        this.worker = new Thread() {
                                            public final void run() {
                                                MatchScreen.this.busy = true;
                                                MatchScreen.this.game.endRound();
                                                MatchScreen.this.busy = false;
                                                MatchScreen.this.screenId = 0;
                                                MatchScreen.this.prevScreenId = 0;
                                                MatchScreen.this.resultsReady = false;
                                                MatchScreen.this.resetColors();
                                                MatchScreen.this.cursorSide = 0;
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
                                        int kind = this.trainingKinds[this.cursorSide] % 4;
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
                                        byte level = this.trainingLevels[this.cursorSide];
                                        int code = this.game.trainingCode(this.trainingKinds[this.cursorSide]);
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
                                        this.teams[this.userClub].adjustSkill(kind, change);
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
                                            this.shade = 9;
                                        } else if (rating < 50) {
                                            this.shade = 7;
                                        } else if (rating < 75) {
                                            this.shade = 5;
                                        } else {
                                            this.shade = 2;
                                        }
                                        this.screenId = 34;
                                        this.cursorSide = 0;
                                        this.cursorMode = 1;
                                    } else if (this.screenId == 40) {
                                        this.screenId = 45;
                                    } else if (this.screenId == 42) {
                                        // Screen 42 either submits a typed code or builds an
                                        // offer. Each choice selects a pair of table entries, at
                                        // indexes choice*2 and choice*2+1. For example, choice 3
                                        // reads entries 6 and 7.
                                        if (this.focusIndex == 4 && this.game.getInputText() != null && this.clubCount == 1) {
                                            this.lastResult = this.game.submitCode(this.game.getInputText());
                                        } else {
                                            if (this.swapMode) {
                                                return;
                                            }
                                            // Before isOpeningDone the full offer takes every
                                            // choice up to index 14. Afterwards only the first
                                            // terms are sent.
                                            if (!this.isOpeningDone()) {
                                                this.lastResult = this.game.createOffer(this.choices[0], this.choices[1],
                                                        Integer.parseInt(this.formatText(5, 23, this.choices[3] * 2)),
                                                        Integer.parseInt(this.formatText(5, 23, this.choices[3] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 22, this.choices[2] * 2)),
                                                        Integer.parseInt(this.formatText(5, 22, this.choices[2] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[4] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[4] * 2 + 1)), this.choices[5],
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[6] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[6] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[7] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[7] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[8] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[8] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[9] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[9] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[10] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[10] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[11] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[11] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[12] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[12] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[13] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[13] * 2 + 1)), this.choices[14]);
                                            } else {
                                                this.lastResult = this.game.createOffer(this.choices[0], this.choices[1],
                                                        Integer.parseInt(this.formatText(5, 23, this.choices[3] * 2)),
                                                        Integer.parseInt(this.formatText(5, 23, this.choices[3] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 22, this.choices[2] * 2)),
                                                        Integer.parseInt(this.formatText(5, 22, this.choices[2] * 2 + 1)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[4] * 2)),
                                                        Integer.parseInt(this.formatText(5, 24, this.choices[4] * 2 + 1)), this.choices[5],
                                                        this.choices[14]);
                                            }
                                        }
                                        // Every path through screen 42 leaves swap mode and shows
                                        // the result on screen 46.
                                        this.swapMode = false;
                                        this.screenId = 46;
                                        this.hasData = false;
                                        this.focusIndex = -1;
                                        this.column = 0;
                                    } else if (this.screenId != 41 && this.screenId != 43 && this.screenId != 44 && this.screenId != 45
                                            && this.screenId != 46 && this.screenId != 56 && this.screenId != 91) {
                                        if (this.screenId == 49) {
                                            this.game.setClubOption(this.userClub, this.clubCount);
                                            if (this.prevScreenId == 9) {
                                                this.screenId = 9;
                                            } else {
                                                this.screenId = 12;
                                            }
                                        } else if (this.screenId == 50) {
                                            // The first press starts the battle on its own thread,
                                            // and clubCount1 records that it has started. Later
                                            // presses open the battle menu while it runs. Once
                                            // battle.state is 1, the first press selects column 3
                                            // and the second press continues to screen 92.
                                            if (!this.clubCount1) {
                                                this.clubCount1 = true;
                                                this.imageDrawn = false;
                                                this.worker = new Thread() {
                                                    public final void run() {
                                                        MatchScreen.this.battle.play();
                                                    }
                                                };
                                                this.worker.start();
                                                this.worker = null;
                                            } else if (this.battle.state == 0 && !this.battle.finished) {
                                                this.battle.menuShown = true;
                                            } else if (this.battle.state == 1) {
                                                if (this.column == 3) {
                                                    this.playerIndex = this.lookupIndex(this.game.currentTeam, 2);
                                                    this.screenId = 92;
                                                    this.blocked = true;
                                                    this.resumePending = true;
                                                    this.stepCount = 0;
                                                    this.clubCount1 = false;
                                                    this.subMode2 = -1;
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
                                        } else if (this.screenId != 61 && this.screenId != 65 && this.screenId != 4) {
                                            // Screen 68 switches to 67 only when no event is
                                            // pending, events exist, and teamSide is congruent to
                                            // 1 mod 7 between 28 and 307. For example, 29 or 302
                                            // qualifies, and 309 does not.
                                            if (this.screenId == 68 && this.game.pendingEvent == -1 && this.game.eventCount > 0
                                                    && this.game.teamSide % 7 == 1 && this.game.teamSide > 27
                                                    && this.game.teamSide < 308) {
                                                this.screenId = 67;
                                            } else if (this.screenId == 67) {
                                                this.screenId = 68;
                                            } else if (this.screenId == 70) {
                                                this.toggled = !this.toggled;
                                                this.scrollOffset = 0;
                                            } else if (this.screenId == 71) {
                                                // The action menu works on the player at activeSlot
                                                // of the viewed club. On the user's club, mode 1
                                                // toggles bench status and mode 4 runs the position
                                                // checks. Any other mode opens screen 100.
                                                this.ballOwner = this.teams[this.selectedIndex].playerAt(this.activeSlot);
                                                if (this.selectedIndex == this.userClub) {
                                                    if (this.clubCount == 1) {
                                                        if (this.game.isOnBench(this.ballOwner)) {
                                                            this.game.promotePlayer(this.ballOwner);
                                                        } else {
                                                            this.game.demotePlayer(this.ballOwner);
                                                            this.game.moveToBench(this.ballOwner);
                                                            this.game.refreshSlot(this.ballOwner);
                                                        }
                                                    } else {
                                                        if (this.clubCount != 4) {
                                                            this.screenId = 100;
                                                            this.repaint();
                                                            return;
                                                        }
                                                        if (this.game.checkPosition(this.ballOwner, 35, this.selectedIndex, 3) == 1) {
                                                            this.teams[this.userClub].addMessage(14, 11, this.ballOwner, -1, -1, -1);
                                                        } else if (this.game.checkPosition(this.ballOwner, 35, this.selectedIndex, 6) == 1) {
                                                            this.game.moveToBench(this.ballOwner);
                                                        } else {
                                                            this.game.placePlayer(this.selectedIndex, this.ballOwner, false);
                                                        }
                                                    }
                                                } else {
                                                    // On another club, mode 0 runs the slot action and
                                                    // mode 2 buys or negotiates. Any other mode opens
                                                    // screen 100.
                                                    if (this.clubCount != 0) {
                                                        if (this.clubCount == 2) {
                                                            this.activeSide = this.selectedIndex;
                                                            int swapTarget = this.game.findSwapTarget(this.userClub,
                                                                    this.teams[this.activeSide].playerAt(this.activeSlot));
                                                            // With no owner and no swap target a negotiation
                                                            // opens on screen 55. The player, club and calling
                                                            // screen are saved so that screen 56 can restore
                                                            // them.
                                                            if (this.game.getOwner(this.teams[this.activeSide].playerAt(this.activeSlot),
                                                                    this.userClub) == -1 && swapTarget == -1) {
                                                                this.actionCode = this.subMode2;
                                                                this.savedPlayer = this.activeSlot;
                                                                this.levelIndex = this.activeSide;
                                                                this.screenId = 55;
                                                                this.focusIndex = 0;
                                                                this.amount = 0;
                                                                this.anchorPhase = 0;
                                                                this.bonusAmount = 0;
                                                                this.barLevel = -999;
                                                                this.anchorRow = -1;
                                                                this.scrollOffset = 0;
                                                                this.subState = -9;
                                                                this.repaint();
                                                                return;
                                                            }
                                                            // Otherwise the transfer runs at once and the caller
                                                            // screen comes back with the offer fields reset.
                                                            this.game.transferPlayer(this.teams[this.activeSide].playerAt(this.activeSlot),
                                                                    this.userClub, this.activeSide, swapTarget);
                                                            this.screenId = this.subMode2;
                                                            this.focusIndex = 0;
                                                            this.anchorRow = -1;
                                                            this.amount = 0;
                                                            this.barLevel = -999;
                                                            this.bonusAmount = 0;
                                                            this.scrollOffset = 0;
                                                            this.scrollAtEnd = false;
                                                            this.anchorPhase = 0;
                                                            this.repaint();
                                                            return;
                                                        }
                                                        this.screenId = 100;
                                                        this.repaint();
                                                        return;
                                                    }
                                                    this.activeSide = this.selectedIndex;
                                                    if (this.handleSlotAction() == -1) {
                                                        this.returnScreen = this.screenId;
                                                        this.screenId = 80;
                                                        this.repaint();
                                                        return;
                                                    }
                                                }
                                                // Handled actions return to the screen that opened
                                                // the menu.
                                                this.screenId = this.subMode2;
                                            } else if (this.screenId == 76) {
                                                this.screenId = 102;
                                            } else if (this.screenId == 102) {
                                                this.screenId = 75;
                                                this.clubCount = 0;
                                                this.focusIndex = 0;
                                            } else if (this.screenId == 77) {
                                                // Screen 77 acts only with offers pending. A row
                                                // already in focus opens 84. Another row is ignored
                                                // while any row is in focus, and opens 82 only for a
                                                // club other than the user's.
                                                if (this.pendingOffers > 0) {
                                                    if (this.game.focusRow == this.game.rowPlayers[this.focusIndex][0]) {
                                                        this.screenId = 84;
                                                    } else {
                                                        if (this.game.focusRow > -1) {
                                                            return;
                                                        }
                                                        if (this.game.rowPlayers[this.focusIndex][0] != this.userClub) {
                                                            this.screenId = 82;
                                                        }
                                                    }
                                                }
                                            } else if (this.screenId != 82 && this.screenId != 84) {
                                                if (this.screenId == 83) {
                                                    this.screenId = 9;
                                                    this.game.focusRow = -1;
                                                    this.game.focusCol = -1;
                                                } else if (this.screenId == 81) {
                                                    this.screenId = 55;
                                                } else {
                                                    if (this.screenId == 92) {
                                                        // On a resume the stored panel is reused. Otherwise
                                                        // a new panel is fetched and cached for the next
                                                        // resume.
                                                        if (this.resumePending) {
                                                            this.currentPanel = this.cachedSlotSet;
                                                        } else {
                                                            this.currentPanel = this.getTileAt(this.game.teamSide, this.game.currentTeam);
                                                            this.cachedSlotSet = this.currentPanel;
                                                        }
                                                        // The last row of the current step decides what
                                                        // follows. An empty entry (-1) with resultKind 1
                                                        // plays the battle, an empty one with resultKind 2
                                                        // only simulates, and a filled one ends the round.
                                                        int lastRow = this.currentPanel.rowOf(this.currentPanel.cursor) + this.currentPanel.step - 1;
                                                        if (this.currentPanel.slots[lastRow][0][2] == -1 && this.game.resultKind == 1) {
                                                            this.animating = true;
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
                                                                    MatchScreen.this.animating = false;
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
                                                            this.animating = true;
                                                            this.confirming = true;
                                                            this.statusText = this.formatText(0, 14, 4);
                                                            this.repaint();
                                                            this.serviceRepaints();
                                                            this.worker = new Thread() {
                                                                public final void run() {
                                                                    MatchScreen.this.busy = true;
                                                                    MatchScreen.this.game.simulateMatch();
                                                                    MatchScreen.this.busy = false;
                                                                    MatchScreen.this.animating = false;
                                                                    MatchScreen.this.confirming = false;
                                                                    // resumePending is set so that the next press reuses
                                                                    // the cached panel.
                                                                    MatchScreen.this.resumePending = true;
                                                                    MatchScreen.this.repaint();
                                                                    MatchScreen.this.serviceRepaints();
                                                                }
                                                            };
                                                            this.worker.start();
                                                            this.worker = null;
                                                            return;
                                                        }
                                                        if (this.currentPanel.slots[lastRow][0][2] != -1) {
                                                            this.animating = true;
                                                            this.confirming = false;
                                                            this.repaint();
                                                            this.serviceRepaints();
                                                            this.column = 0;
                                                            this.resetColors();
                                                            this.worker = new Thread() {
                                                                public final void run() {
                                                                    MatchScreen.this.busy = true;
                                                                    MatchScreen.this.game.endRound();
                                                                    MatchScreen.this.resultsReady = false;
                                                                    MatchScreen.this.busy = false;
                                                                    MatchScreen.this.amount = 0;
                                                                    MatchScreen.this.screenId = 0;
                                                                    MatchScreen.this.selectedIndex = MatchScreen.this.userClub;
                                                                    MatchScreen.this.prevScreenId = 0;
                                                                    MatchScreen.this.blocked = false;
                                                                    MatchScreen.this.resumePending = false;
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
                                                        this.confirming = true;
                                                        this.statusText = this.formatText(0, 14, 4);
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.worker = new Thread() {
                                                            public final void run() {
                                                                MatchScreen.this.busy = true;
                                                                MatchScreen.this.game.simulateMatch();
                                                                MatchScreen.this.busy = false;
                                                                MatchScreen.this.animating = false;
                                                                MatchScreen.this.confirming = false;
                                                                MatchScreen.this.resumePending = true;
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
                                                        this.cursorBlank();
                                                        this.column = -1;
                                                        this.screenId = 19;
                                                    } else if (this.screenId == 95) {
                                                        this.currentPanel = this.getTileAt(this.game.teamSide, this.game.currentTeam);
                                                        this.playerIndex = this.lookupIndex(this.game.currentTeam, 2);
                                                        // Codes -1, -2 and any positive value keep the
                                                        // player on screen 95. -3 reuses the earlier result,
                                                        // and other values re-run the lineup check.
                                                        if (this.pendingAction == -1 || this.pendingAction == -2 || this.pendingAction > 0) {
                                                            return;
                                                        }
                                                        if (this.pendingAction != -3) {
                                                            this.barLevel = this.game.checkLineup(this.userClub, true);
                                                        }
                                                        // Codes below -3 get a second check in the other
                                                        // mode. A non-zero result from it is stored and the
                                                        // screen stays.
                                                        if (this.barLevel < -3) {
                                                            this.barLevel = this.game.checkLineup(this.userClub, false);
                                                            if (this.barLevel != 0) {
                                                                this.pendingAction = this.barLevel;
                                                                this.repaint();
                                                                return;
                                                            }
                                                            this.screenId = 92;
                                                            this.stepCount = 0;
                                                            this.pendingAction = 0;
                                                            this.blocked = true;
                                                            this.column = 0;
                                                        } else {
                                                            this.screenId = 92;
                                                            this.stepCount = 0;
                                                            this.blocked = true;
                                                            this.column = 0;
                                                            this.pendingAction = 0;
                                                        }
                                                    } else if (this.screenId == 96) {
                                                        // The confirm flag blocks input through the gate
                                                        // while the message shows for three seconds, and
                                                        // then the app exits. Exceptions from destroyApp are
                                                        // ignored.
                                                        this.confirmOpen = true;
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.pause(3000);
                                                        try {
                                                            this.midlet.destroyApp(true);
                                                        } catch (Exception e) {
                                                        }
                                                    } else if (this.screenId == 98) {
                                                        this.confirmOpen = true;
                                                        this.repaint();
                                                        this.serviceRepaints();
                                                        this.pause(3000);
                                                        try {
                                                            this.midlet.destroyApp(true);
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        // Of the remaining screens only 100 reacts, by going
                                                        // back to subMode2.
                                                        if (this.screenId != 100) {
                                                            return;
                                                        }
                                                        this.screenId = this.subMode2;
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
                                        } else if (this.activeSide < this.game.leagueSize) {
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
                                                    this.teams[this.activeSide].playerAt(this.activeSlot));
                                            if (this.game.getOwner(this.teams[this.activeSide].playerAt(this.activeSlot),
                                                    this.userClub) == -1 && swapTarget == -1) {
                                                // On list screens 43..46 the list itself is the
                                                // return point. Elsewhere the screen that opened the
                                                // menu is.
                                                if (this.screenId != 43 && this.screenId != 44 && this.screenId != 45 && this.screenId != 46) {
                                                    this.actionCode = this.subMode2;
                                                } else {
                                                    this.actionCode = this.screenId;
                                                }
                                                this.screenId = 55;
                                                this.focusIndex = 0;
                                                this.barLevel = -999;
                                                this.bonusAmount = 0;
                                                this.anchorRow = -1;
                                                this.amount = 0;
                                                this.scrollOffset = 0;
                                                this.scrollAtEnd = false;
                                                this.anchorPhase = 0;
                                            } else {
                                                this.game.transferPlayer(this.teams[this.activeSide].playerAt(this.activeSlot),
                                                        this.userClub, this.activeSide, swapTarget);
                                            }
                                        }
                                        // Screens 43 and 44 restore the selection and view from
                                        // nextIndex and firstIndex after each action.
                                        if (this.screenId == 43 || this.screenId == 44) {
                                            this.selectedIndex = this.nextIndex;
                                            this.viewClub = this.firstIndex;
                                        }
                                    }
                                }
                            } else {
                                // Screen 64 keeps its row focus while paging, and the other lists
                                // drop it.
                                if (this.screenId != 64) {
                                    this.focusIndex = -1;
                                }
                                if (this.game.rowSizes[this.playerIndex] > 12) {
                                    // Lists longer than 12 rows are paged, and each press advances
                                    // the page and then wraps. With rowSize/10 pages, 20 rows
                                    // cycle halfMode through 0,1 and 35 rows through 0,1,2. Lists
                                    // of 12 rows or fewer never change halfMode.
                                    if (this.halfMode < this.game.rowSizes[this.playerIndex] / 10 - 1) {
                                        this.halfMode++;
                                    } else {
                                        this.halfMode = 0;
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
                    if (this.that) {
                        this.that = !this.that;
                        this.menuDirty = true;
                        this.animFrame = 0;
                        if (this.screenId != 43 && this.screenId != 44) {
                            if (this.screenId == 48) {
                                this.dragX = 0;
                            }
                        } else {
                            this.selectedIndex = this.nextIndex;
                            this.viewClub = this.firstIndex;
                        }
                        this.leftLabel = "";
                        this.bottomLabel = "";
                        this.repaint();
                        return;
                    }
                    // In swap mode the soft key works only on screens 24 and 42.
                    if (this.swapMode && this.screenId != 24 && this.screenId != 42) {
                        return;
                    }
                    this.handleSoftKey();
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
                        if (this.that) {
                            if (this.animFrame > 0) {
                                this.animFrame--;
                            } else {
                                this.animFrame = 5;
                            }
                            this.repaint();
                            return;
                        }
                        // The menu-style screens use handleKey, and every other screen uses
                        // handleKey3.
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == 61 || this.screenId == 62
                                || this.screenId == 63 || this.screenId == 66 || this.screenId == 75) {
                            this.handleKey(3);
                            return;
                        }
                        this.handleKey3(4);
                        return;
                    case 2:
                        if (this.scrollText) {
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.swapMode || this.clubCount != 1)) {
                            this.handleKey2(6);
                            return;
                        }
                        // LEFT and RIGHT move the text cursor within 0..14, the 15 cells of
                        // entryChars. Moving the cursor clears firstSelection.
                        this.fontTick--;
                        if (this.fontTick < 0) {
                            this.fontTick = 0;
                        }
                        this.firstSelection = -1;
                        this.repaint();
                        return;
                    case 5:
                        if (this.scrollText) {
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.swapMode || this.clubCount != 1)) {
                            this.handleKey2(5);
                            break;
                        }
                        this.fontTick++;
                        if (this.fontTick >= 15) {
                            this.fontTick = 14;
                        }
                        this.firstSelection = -1;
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
                        if (this.that) {
                            if (this.animFrame < 5) {
                                this.animFrame++;
                            } else {
                                this.animFrame = 0;
                            }
                            this.repaint();
                            return;
                        }
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == 61 || this.screenId == 62
                                || this.screenId == 63 || this.screenId == 66 || this.screenId == 75) {
                            this.handleKey(4);
                            return;
                        }
                        this.handleKey3(3);
                        return;
                    case 8:
                        // FIRE on the overlay jumps to the entry under animFrame and always closes
                        // the overlay on the user's club.
                        if (this.that) {
                            this.column = 0;
                            if (this.animFrame == 0) {
                                this.screenId = 0;
                                this.focusIndex = -1;
                                this.screenId = 0;
                                this.prevScreenId = 0;
                                this.subState = 0;
                            } else if (this.animFrame == 1) {
                                this.playerIndex = this.game.currentTeam;
                                this.focusIndex = -1;
                                this.screenId = 64;
                                this.game.loadTable(0, this.playerIndex);
                            } else if (this.animFrame == 2) {
                                this.focusIndex = -1;
                                this.screenId = 10;
                                this.clubCount = 0;
                                this.swapMode = false;
                                this.column = 0;
                                this.tabIndex = 0;
                            } else if (this.animFrame == 3) {
                                this.screenId = 11;
                                this.playerIndex = this.game.currentTeam;
                                this.subState = 0;
                                this.subMode2 = 0;
                                this.prevScreenId = 0;
                                // With no matches in the first round, the schedule view cannot
                                // scroll down.
                                if (this.game.schedule.rounds[0].matchCount <= 0) {
                                    this.blockedDown = true;
                                }
                                this.blockedUp = false;
                            } else if (this.animFrame == 4) {
                                this.prevScreenId = 0;
                                this.subMode2 = 8;
                                this.pageIndex = 0;
                                this.count = 3;
                                this.screenId = 19;
                                this.activeSlot = -1;
                                this.focusIndex = -1;
                            } else if (this.animFrame == 5) {
                                this.screenId = 40;
                            }
                            this.swapMode = false;
                            this.selectedIndex = this.userClub;
                            this.that = false;
                            this.repaint();
                            return;
                        }
                        if (this.screenId >= -1 && this.screenId <= 4 || this.screenId == 40 || this.screenId == 47
                                || this.screenId == 60 || this.screenId == 61 || this.screenId == 62
                                || this.screenId == 66 || this.screenId == 63 || this.screenId == 75) {
                            this.handleKey(2);
                            return;
                        }
                        if (this.screenId != -3 && (this.screenId != 42 || this.focusIndex != 4 || !this.swapMode || this.clubCount != 1)) {
                            // On screen -8, FIRE flips the toggle that blocks the soft-key step
                            // above.
                            if (this.screenId == -8) {
                                this.toggled = !this.toggled;
                                this.scrollOffset = 0;
                                this.repaint();
                                return;
                            }
                            if (this.screenId != 8 && this.screenId != 10) {
                                if (this.screenId == 9) {
                                    // As with the soft key, the bottom label text selects the
                                    // profile action.
                                    if (this.bottomLabel.compareTo(this.formatText(1, 6, 13)) == 0) {
                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].cells[this.rowIndex][0],
                                                this.teams[this.userClub].cells[this.rowIndex][1]);
                                        if (this.activeSlot == -1) {
                                            return;
                                        }
                                        this.activeSlot = this.teams[this.userClub].cells[this.rowIndex][this.activeSlot];
                                        this.selectedIndex = this.game.clubOfPlayer(this.activeSlot);
                                        this.activeSlot = this.game.indexInClub(this.selectedIndex, this.activeSlot);
                                        this.screenId = 27;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                            && this.teams[this.userClub].cells[this.rowIndex][1] == 12) {
                                        return;
                                    }
                                    if (this.teams[this.userClub].cells[this.rowIndex][2] == 99
                                            && this.teams[this.userClub].cells[this.rowIndex][0] == 5
                                            && this.teams[this.userClub].cells[this.rowIndex][1] == 16
                                            || this.teams[this.userClub].cells[this.rowIndex][0] == 11
                                            && (this.teams[this.userClub].cells[this.rowIndex][1] == 0
                                            || this.teams[this.userClub].cells[this.rowIndex][1] == 28)) {
                                        // These message kinds open the closing screen 98 in
                                        // text-scroll mode.
                                        this.scrollText = true;
                                        this.screenId = 98;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.teams[this.userClub].cells[this.rowIndex][1] == 9
                                            && this.teams[this.userClub].cells[this.rowIndex][0] == 5) {
                                        this.screenId = 19;
                                        this.prevScreenId = 9;
                                        this.activeSlot = -1;
                                        this.focusIndex = 0;
                                        this.column = 0;
                                        this.playerIndex = this.game.currentTeam;
                                        // The board is rebuilt for the current team before screen
                                        // 19 shows it.
                                        this.boardCells[this.playerIndex] = this.game.buildBoard(this.playerIndex);
                                        this.repaint();
                                        this.serviceRepaints();
                                        return;
                                    }
                                    if (this.teams[this.userClub].cells[this.rowIndex][0] == 0
                                            && (this.teams[this.userClub].cells[this.rowIndex][1] == 13
                                            || this.teams[this.userClub].cells[this.rowIndex][1] == 14)
                                            && this.teams[this.userClub].cells[this.rowIndex][2] != 99) {
                                        // This marks the message handled and opens screen -10. A
                                        // negative cursor pair is reset to 0 and 1 first.
                                        this.screenId = -10;
                                        if (this.cursorA < 0 || this.cursorB < 0) {
                                            this.cursorA = 0;
                                            this.cursorB = 1;
                                        }
                                        this.prevScreenId = 9;
                                        this.selectedIndex = this.game.selectedSlot;
                                        this.teams[this.userClub].cells[this.rowIndex][2] = 99;
                                        this.animRunning = true;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 13) {
                                    if (!this.game.canSelect(this.selectedIndex)) {
                                        return;
                                    }
                                    if (this.selectedIndex != this.userClub) {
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
                                        this.clubCount = 0;
                                        // On the second page the row index is offset by half the
                                        // list size.
                                        if (this.halfMode == 0) {
                                            this.selectedIndex = this.game.rowStarts[this.focusIndex];
                                        } else {
                                            this.selectedIndex = this.game.rowStarts[this.focusIndex + this.game.rowSizes[this.playerIndex] / 2];
                                        }
                                        this.counter = this.column;
                                        this.savedRow = this.focusIndex;
                                        this.column = 0;
                                        this.focusIndex = -1;
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 20) {
                                    if (this.bottomLabel.compareTo("") != 0) {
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
                                        this.selectedIndex = this.game.rowCells[3][this.focusIndex + this.halfMode * 10];
                                        this.activeSlot = this.game.indexInClub(this.game.rowCells[3][this.focusIndex + this.halfMode * 10],
                                                this.game.rowCells[4][this.focusIndex + this.halfMode * 10]);
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 17) {
                                    if (this.focusIndex != -1) {
                                        this.screenId = 8;
                                        this.clubCount = 0;
                                        this.prevScreenId = 17;
                                        this.savedRow = this.focusIndex;
                                        this.selectedIndex = this.game.rowCells[3][this.focusIndex
                                                + this.halfMode * (this.game.rowSizes[this.playerIndex] / 2)];
                                        this.focusIndex = -1;
                                        this.counter = this.column;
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
                                        this.subMode2 = 18;
                                        this.selectedIndex = this.game.rowCells[3][this.focusIndex
                                                + this.halfMode * (this.game.rowSizes[this.playerIndex] / 2)];
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                if (this.screenId == 19) {
                                    // The board path is taken only when entered from screens 9 or
                                    // 61 with a row focused, outside battle mode.
                                    if (this.prevScreenId != 9 && this.prevScreenId != 61 || this.subMode2 == 50 || this.focusIndex == -1) {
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
                                                this.focusIndex = this.battle.nextSlot(-1, 11, false, false, false);
                                            } else if (this.activeSlot == this.focusIndex) {
                                                this.activeSlot = -1;
                                            } else {
                                                this.swapCells(this.activeSlot, this.focusIndex, true, false);
                                                this.activeSlot = -1;
                                                this.focusIndex = -1;
                                            }
                                        } else if (this.column == 0 && this.selectedIndex == this.userClub && !this.blocked) {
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
                                                    if (this.subMode2 == 50) {
                                                        System.out.println("First Player" + this.savedPlayer);
                                                        System.out.println("2nd player" + this.lastIndex);
                                                        short role = (short) this.battle.positions[this.battle.sideIndex][this.savedPlayer][5];
                                                        this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] =
                                                                this.battle.positions[this.battle.sideIndex][this.lastIndex][5];
                                                        // Role values are read through a short and written
                                                        // back as byte, so a stored byte keeps its value.
                                                        this.battle.positions[this.battle.sideIndex][this.lastIndex][5] = (byte) role;
                                                        if ((role == 14 || role == 11 || role == 8 || role == 5 || role == 2)
                                                                && (this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] == 14
                                                                || this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] == 11
                                                                || this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] == 8
                                                                || this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] == 5
                                                                || this.battle.positions[this.battle.sideIndex][this.savedPlayer][5] == 2)) {
                                                            short mark = (short) this.battle.positions[this.battle.sideIndex][this.savedPlayer][8];
                                                            this.battle.positions[this.battle.sideIndex][this.savedPlayer][8] =
                                                                    this.battle.positions[this.battle.sideIndex][this.lastIndex][8];
                                                            this.battle.positions[this.battle.sideIndex][this.lastIndex][8] = (byte) mark;
                                                        }
                                                    } else {
                                                        short slotId = this.teams[this.selectedIndex].slotIds[this.activeSlot];
                                                        this.teams[this.selectedIndex].slotIds[this.activeSlot] =
                                                                this.teams[this.selectedIndex].slotIds[this.focusIndex];
                                                        this.teams[this.selectedIndex].slotIds[this.focusIndex] = slotId;
                                                    }
                                                    this.activeSlot = -1;
                                                    this.focusIndex = -1;
                                                }
                                            } else if (this.focusIndex == -1 && this.subMode2 != 50) {
                                                // Setting slot to 100 ends the loop at the first
                                                // filled slot. An empty lineup is cleared, and any
                                                // filled slot triggers autoFill.
                                                int filled = 0;
                                                for (int slot = 0; slot < this.battle.slotCount; slot++) {
                                                    if (this.teams[this.selectedIndex].slotIds[slot] != -1) {
                                                        filled = 1;
                                                        slot = 100;
                                                    }
                                                }
                                                if (filled == 0) {
                                                    this.teams[this.selectedIndex].clearSlots(false);
                                                } else {
                                                    this.teams[this.selectedIndex].autoFill();
                                                }
                                            }
                                        }
                                    } else {
                                        // A -1 in the first cell means the board is empty, so
                                        // there is nothing to open.
                                        if (this.boardCells[this.playerIndex][0][0] == -1) {
                                            return;
                                        }
                                        int board = this.playerIndex;
                                        this.screenId = 31;
                                        this.selectedIndex = this.boardCells[board][this.focusIndex][1];
                                        this.activeSlot = this.game.indexInClub(this.selectedIndex, this.boardCells[board][this.focusIndex][0]);
                                        this.lastIndex = this.focusIndex;
                                        this.repaint();
                                    }
                                    this.repaint();
                                    return;
                                }
                                if (this.screenId != 24 && this.screenId != 93) {
                                    if (this.screenId == 42) {
                                        this.swapMode = !this.swapMode;
                                        this.repaint();
                                        return;
                                    }
                                    if (this.screenId != 43 && this.screenId != 41 && this.screenId != 44 && this.screenId != 46) {
                                        if (this.screenId == 45) {
                                            if (this.focusIndex != -1) {
                                                if (this.activeSide < this.game.leagueSize && this.activeSide >= 0) {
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
                                                if (this.autoPlayMode == 0) {
                                                    this.autoPlayMode = 1;
                                                } else {
                                                    this.autoPlayMode = 0;
                                                }
                                                this.repaint();
                                                return;
                                            }
                                            break;
                                        }
                                        if (this.screenId == 55) {
                                            // The negotiation screen acts only when both clubs in
                                            // barLevelA and barLevelB are below leagueSize.
                                            if (this.barLevelA < this.game.leagueSize && this.barLevelB < this.game.leagueSize) {
                                                if (this.focusIndex == 0) {
                                                    // An actionCode of 9 means the negotiation came from
                                                    // a message, so the player comes from its cells.
                                                    // Otherwise it is the player saved in ballOwner.
                                                    if (this.actionCode == 9) {
                                                        this.activeSlot = this.game.findPlayerColumn(this.teams[this.userClub].cells[this.rowIndex][0],
                                                                this.teams[this.userClub].cells[this.rowIndex][1]);
                                                    } else {
                                                        this.activeSlot = this.ballOwner;
                                                    }
                                                    if (this.activeSlot == -1) {
                                                        return;
                                                    }
                                                    if (this.actionCode == 9) {
                                                        this.activeSlot = this.teams[this.userClub].cells[this.rowIndex][this.activeSlot];
                                                    }
                                                    this.selectedIndex = this.game.clubOfPlayer(this.activeSlot);
                                                    this.activeSlot = this.game.indexInClub(this.selectedIndex, this.activeSlot);
                                                    this.screenId = 27;
                                                    this.prevScreenId = 55;
                                                } else if (this.focusIndex == 3) {
                                                    this.screenId = 56;
                                                    this.tabIndex = 0;
                                                    this.column = 0;
                                                    this.focusIndex = -1;
                                                    this.clubCount = -2;
                                                } else if (this.focusIndex == 4) {
                                                    this.amount = 0;
                                                    this.anchorRow = this.anchorX;
                                                    this.anchorPhase = this.anchorY;
                                                    this.focusIndex = 0;
                                                    this.barLevel = -999;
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
                                                if (this.anchorRow == this.activeSlot) {
                                                    this.anchorRow = -1;
                                                } else {
                                                    if (this.anchorRow != -1) {
                                                        return;
                                                    }
                                                    this.anchorRow = this.activeSlot;
                                                    this.screenId = 55;
                                                    this.activeSlot = this.savedPlayer;
                                                    this.selectedIndex = this.levelIndex;
                                                    this.activeSide = this.levelIndex;
                                                    this.ballOwner = this.teams[this.selectedIndex].playerAt(this.activeSlot);
                                                    this.focusIndex = 0;
                                                }
                                                if (this.actionCode == 9) {
                                                    if (this.teams[this.userClub].cells[this.rowIndex][0] == 7
                                                            && this.teams[this.userClub].cells[this.rowIndex][1] == 1) {
                                                        // The message cell holds the amount in units of
                                                        // 10000. For example, a cell of 25 gives a bonus of
                                                        // 250000. The column read depends on the message
                                                        // kind, 4 for kind (7,1) and 3 otherwise.
                                                        this.bonusAmount = this.teams[this.userClub].cells[this.rowIndex][4] * 10000;
                                                    } else {
                                                        this.bonusAmount = this.teams[this.userClub].cells[this.rowIndex][3] * 10000;
                                                    }
                                                } else {
                                                    this.bonusAmount = this.game.checkPosition(this.ballOwner, 31, this.selectedIndex, -1);
                                                }
                                                // Once an anchor player other than anchorX is
                                                // chosen, the pending amount is folded into the
                                                // bonus and the anchor's value is subtracted, with a
                                                // floor of 0. For example, 300000 + 50000 - 200000 =
                                                // 150000. With an anchor worth 400000 the result is
                                                // 0.
                                                if (this.anchorRow != this.anchorX) {
                                                    int anchorValue = this.game.checkPosition(this.teams[this.barLevelB].playerAt(this.anchorRow),
                                                            31, this.barLevelB, -1);
                                                    this.bonusAmount += this.amount;
                                                    this.amount = 0;
                                                    if (this.bonusAmount - anchorValue < 0) {
                                                        this.bonusAmount = 0;
                                                    } else {
                                                        this.bonusAmount -= anchorValue;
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
                                            this.levelIndex = this.focusIndex;
                                            this.savedRow = this.focusIndex;
                                            this.focusIndex = -1;
                                            this.subMode2 = 90;
                                            this.repaint();
                                            return;
                                        }
                                        if (this.screenId == 91) {
                                            if (this.focusIndex == -1) {
                                                return;
                                            }
                                            if (this.activeSide < this.game.leagueSize && this.activeSide >= 0) {
                                                this.prevScreenId = this.screenId;
                                                this.lastIndex = this.focusIndex;
                                                this.screenId = 30;
                                                this.repaint();
                                                return;
                                            }
                                            System.out.println("Club select=" + this.activeSide);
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
                                        if (this.screenId == 46 && this.activeSide < this.game.leagueSize || this.screenId == 41) {
                                            this.selectedIndex = this.activeSide;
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
                                            this.selectedIndex = this.nextIndex;
                                            this.viewClub = this.firstIndex;
                                        }
                                        this.repaint();
                                        return;
                                    }
                                    break;
                                }
                                // first press picks a row, second press swaps it with the picked one
                                if (this.swapMode) {
                                    // clubCount holds the first pick, and picking the same row
                                    // twice swaps nothing. Screen 24 reorders the bench. On screen
                                    // 93 the second pick's row chooses the array: rows 0..2 use
                                    // frontOrder and rows from 3 use backOrder shifted down by 3.
                                    if (this.focusIndex != this.clubCount) {
                                        if (this.screenId == 24) {
                                            short order = this.game.benchOrder[this.focusIndex];
                                            this.game.benchOrder[this.focusIndex] = this.game.benchOrder[this.clubCount];
                                            this.game.benchOrder[this.clubCount] = order;
                                        } else if (this.focusIndex >= 0 && this.focusIndex < 3) {
                                            short order = this.game.frontOrder[this.focusIndex];
                                            this.game.frontOrder[this.focusIndex] = this.game.frontOrder[this.clubCount];
                                            this.game.frontOrder[this.clubCount] = order;
                                        } else {
                                            short order = this.game.backOrder[this.focusIndex - 3];
                                            this.game.backOrder[this.focusIndex - 3] = this.game.backOrder[this.clubCount - 3];
                                            this.game.backOrder[this.clubCount - 3] = order;
                                        }
                                    }
                                    this.swapMode = false;
                                    this.clubCount = 0;
                                } else {
                                    this.swapMode = true;
                                    this.clubCount = this.focusIndex;
                                }
                                this.repaint();
                                return;
                            }
                            // On screen 10 the tabs go 0 → 2 → 1 → 3, and other screens cycle 0 →
                            // 1 → 2 → 3 → 0.
                            if (this.screenId == 10 && this.tabIndex == 0 && this.focusIndex != -1 && this.clubCount > 0) {
                                this.swapMode = !this.swapMode;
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
                        this.entryChars[this.fontTick] = -33;
                        // This closes the gap at the cursor by moving every later character one
                        // place left. For example, with the cursor at 3, characters 4..14 move to
                        // 3..13 and the freed last cell is reset to -33.
                        for (int pos = this.fontTick; pos < 14; pos++) {
                            if (pos < 14) {
                                this.entryChars[pos] = this.entryChars[pos + 1];
                            }
                        }
                        // The last cell is always blanked, because the shift leaves a copy of the
                        // old character 14 in place.
                        this.entryChars[14] = -33;
                        this.firstSelection = -1;
                        if (this.fontTick > 0) {
                            this.fontTick--;
                        }
                        this.repaint();
                        return;
                    default:
                        break;
                }
                return;
            }
            this.selectDigit(keyCode);
            return;
        }
    }

    /**
     * Both the viewed club and the user's club are reset to the game's selected slot.
     */
    public final void resetToHome() {
        this.selectedIndex = this.game.selectedSlot;
        this.userClub = this.game.selectedSlot;
    }

    /**
     * This returns the stored value so the call can be used inside an expression.
     */
    static final boolean setSoundEnabled(MatchScreen screen, boolean enabled) {
        screen.soundEnabled = enabled;
        return enabled;
    }

    static final boolean setPaused(MatchScreen screen, boolean value) {
        screen.paused = value;
        return value;
    }

    static final boolean isSoundEnabled(MatchScreen screen) {
        return screen.soundEnabled;
    }

    static final boolean isPaused(MatchScreen screen) {
        return screen.paused;
    }

    static final void runUpdate(MatchScreen screen) {
        screen.updateState();
    }
}
