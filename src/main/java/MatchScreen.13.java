import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {
    boolean dirty = false;
    boolean dirty2 = false;
    boolean visible;
    boolean loaded = false;
    private TickTask animTask;

    Board game;

    int screenId = -1;
    int prevScreenId = -1;
    int subState = -1;
    int backScreenId = -1;
    int cursorA = 0;
    int cursorB = 1;

    int slotValues2[] = new int[15];
    byte faceIds[] = { -1, -1, -1 };
    int rowCount = 0;
    int coachCount = 0;
    int rowHeight = 32;
    int highlight;
    int scrollOffset;
    int topItem = 0;
    int scrollX = 0;

    int firstSelection = -1;
    int pendingTarget = -1;

    Graphics bufferGraphics = null;
    Image bufferImage = null;
    Image backgroundImage = null;
    Scene scene = null;
    Thread worker;

    boolean doAnimation;
    boolean soundOn;

    int colorIdle = 0xFF3A41D9;
    int colorSelected = 0xFF7700;
    int accentColor = 0xFF7700;
    int colorActive = 0xFF7700;
    int colorPressed = 0xFF7700;

    boolean active = true;

    CMMIDlet parentMIDlet;

    /**
     * Four rows of 11 pairs; the first index is the team from selectedTeamP.
     */
    short boardCells[][][] = new short[4][11][2];
    int column = 0;

    /**
     * keyCode 2 acts on the entry barLevel() reports and usually changes screenId; 3 and 4 move
     * the bar highlight by recolouring. Every path except one early return ends by clearing
     * doAnimation and repainting.
     */
    void handleKey(int keyCode) {
        if (keyCode == 2) {
            if (screenId == -1) {
                switch (barLevel()) {
                    case 0:
                        loadingProgress = 0;
                        loadingProgress = 0;

                        for (int i = 0; i < 15; i++) {
                            slotValues2[i] = -33;
                        }
                        screenId = -3;
                        break;

                    case 1:
                        screenId = -2;
                        break;

                    case 2:
                        firstRun = 0;
                        topItem = 0;
                        screenId = 5;
                        break;

                    case 3:
                        screenId = 7;
                        break;

                    case 4:
                        // With no saved record the key does nothing but repaint.
                        if (parentMIDlet.savedRecord > -1) {
                            firstRun = 0;
                            screenId = 2;
                        }
                        break;
                }
            } else if (screenId == 0) {
                switch (barLevel()) {
                    case 0:
                        backScreenId = screenId;
                        screenId = 1;
                        break;

                    case 1:
                        selectedIndex = teamIndex;
                        screenId = 40;
                        break;

                    case 2:
                        screenId = 60;
                        break;

                    case 3:
                        firstRun = 0;

                        resetColors();

                        screenId = 3;
                        break;

                    case 4:
                        screenId = 75;
                        break;
                }
            } else if (screenId == 1) {
                switch (barLevel()) {
                    case 0:
                        screenId = 11;
                        // This branch only ever sets exhausted, so it keeps any earlier true
                        // value.
                        if (game.round.slots[0].stamina <= 0) {
                            exhausted = true;
                        }
                        doAnimation2 = false;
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
                        if (teamIndex == selectedIndex) {
                            // Screen 10 always opens at column 0, page 0, unconfirmed.
                            firstRun = -1;
                            screenId = 10;
                            column = 0;
                            pageIndex = 0;
                            confirmed = false;
                            break;
                        }
                        // Leaves without repainting and with doAnimation unchanged when the
                        // selected team is not teamIndex.
                        return;
                }
            } else if (screenId == 3) {
                switch (barLevel()) {
                    case 0:
                        screenId = 20;
                        break;

                    case 1:
                        firstRun = 0;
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
                switch (barLevel()) {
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
                switch (barLevel()) {
                    case 0:
                        screenId = 41;
                        break;

                    case 1:
                        pageIndex = 0;
                        firstRun = 0;
                        screenId = 42;
                        doAnimation = false;
                        coachCount = 0;

                        // The loop bound must match the 15-entry slotValues2 array.
                        for (int i = 0; i < 15; i++) {
                            slotValues2[i] = -33;
                        }

                        loadingProgress = 0;
                        loadingProgress = 0;

                        firstSelection = -1;
                        pendingTarget = -1;
                        // Must come before the TickTask is built below; with allowInput false its
                        // loop would end on its first check.
                        allowInput = true;

                        animTask = new TickTask();

                        break;

                    case 2:
                        // prevScreenId tells screen 47 both where to return and which
                        // selectedIndex to use.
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
                // selectedIndex depends on which entry opened screen 47: 43 uses rowTotal minus
                // reserve, 44 uses fallbackIndex.
                selectedSlot = 0;
                if (prevScreenId == 43) {
                    selectedIndex = game.rowTotal - game.reserve;
                } else {
                    selectedIndex = game.fallbackIndex;
                }

                // Every choice returns to the screen that opened this one. The ranges 0–0, 1–3,
                // 4–12 and 13–15 cover 0 to 15 without gaps.
                switch (barLevel()) {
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
                switch (barLevel()) {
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
                // selectedTeamP unchanged.
                screenId = 61;
                switch (barLevel()) {
                    case 0:
                        selectedTeamP = 0;
                        break;

                    case 1:
                        selectedTeamP = 1;
                        break;

                    case 2:
                        // With three or more anchors, entry 2 picks team 2; otherwise it falls
                        // back to team 0.
                        if (game.round.anchors > 2) {
                            selectedTeamP = 2;
                        } else {
                            selectedTeamP = 0;
                        }
                        break;

                    case 3:
                        // Entry 3 maps by anchor count: 3 gives 0, 2 gives 1, anything else gives
                        // 3.
                        if (game.round.anchors == 3) {
                            selectedTeamP = 0;
                        } else {
                            if (game.round.anchors == 2) {
                                selectedTeamP = 1;
                            } else {
                                selectedTeamP = 3;
                            }
                        }
                        break;
                }
            } else if (screenId == 61) {
                // Records screen 61 first so any screen opened from here can return to it.
                prevScreenId = screenId;

                switch (barLevel()) {
                    case 0:
                        firstRun = -1;
                        screenId = 64;
                        game.setCellValue(0, selectedTeamP);
                        break;

                    case 1:
                        screenId = 16;
                        break;

                    case 2:
                        column = 0;
                        scrollOffset = 0;
                        listCursor = 0;
                        screenId = 17;
                        break;

                    case 3:
                        screenId = 18;
                        break;

                    case 4:
                        screenId = 19;
                        prevScreenId = 61;
                        subState = 61;
                        selectedSlot = -1;
                        firstRun = 0;
                        column = 0;
                        // Cells are reloaded only after more than 27 moves; before that, the row
                        // keeps its earlier contents. selectedTeamP indexes the first dimension of
                        // size 4, and 301–323 only assign 0 to 3.
                        if (game.moveCount > 27) {
                            boardCells[selectedTeamP] = game.loadCells(selectedTeamP);
                        }
                        break;
                }
            } else if (screenId == 75) {
                switch (barLevel()) {
                    case 0:
                        screenId = 77;
                        firstRun = 0;
                        break;

                    case 1:
                        screenId = 68;
                        firstRun = 0;
                        scrollOffset = 0;
                        column = 0;
                        break;

                    case 2:
                        screenId = 76;
                        pageIndex = 0;
                        firstRun = 0;
                        break;

                    case 3:
                        screenId = 78;
                        break;

                    case 4:
                        screenId = -10;
                        needsRefresh = true;

                        cursorA = game.valueAt(teamIndex, game.minValue);
                        cursorB = game.valueAt(teamIndex, game.maxValue);

                        // Negative values clamp to 0, and the two cursors are kept apart. For
                        // example, -2 and -5 become 0 and -5, then 0 and 0, so cursorB becomes 1.
                        if (cursorA < 0) {
                            cursorA = 0;
                            if (cursorA == cursorB) {
                                cursorB = 1;
                            }
                        }

                        // This runs after cursorA is clamped, so a cursorB that clamps onto
                        // cursorA's 0 is moved to 1.
                        if (cursorB < 0) {
                            cursorB = 0;
                            if (cursorA == cursorB) {
                                cursorB = 1;
                            }
                        }

                        prevScreenId = 75;
                        selectedIndex = game.defaultIndex;
                        break;
                }
            }
        } else if (keyCode == 3) {
            // doAnimation stays true only while animateButtons runs and is cleared again before
            // the repaint.
            doAnimation = true;
            animateButtons(false);

            switch (barLevel()) {
                case 0:
                    // These are the screens where bar entry 4 does something on keyCode 2 (screen
                    // 1 needs the selected team to be teamIndex; the title needs a saved record).
                    // Here colorPressed takes the highlight; keep this test in step with the one
                    // for keyCode 4.
                    if (screenId == 0 || (screenId == 1 && selectedIndex == teamIndex) || screenId == 61 || screenId == 40 || (screenId == -1 && parentMIDlet.savedRecord > -1) || screenId == 75) {
                        accentColor = 0xFF7700;
                        colorActive = 0xFF7700;
                        colorSelected = 0xFF7700;
                        colorIdle = 0xFF7700;
                        colorPressed = 0xFF3A41D9;
                    } else {
                        accentColor = 0xFF7700;
                        colorSelected = 0xFF7700;
                        colorIdle = 0xFF7700;
                        colorActive = 0xFF3A41D9;
                    }
                    break;

                case 1:
                    resetColors();
                    break;

                case 2:
                    colorPressed = 0xFF7700;
                    accentColor = 0xFF7700;
                    colorActive = 0xFF7700;
                    colorIdle = 0xFF7700;
                    colorSelected = 0xFF3A41D9;
                    break;

                case 3:
                    colorPressed = 0xFF7700;
                    colorActive = 0xFF7700;
                    colorSelected = 0xFF7700;
                    colorIdle = 0xFF7700;
                    accentColor = 0xFF3A41D9;
                    break;

                case 4:
                    colorPressed = 0xFF7700;
                    accentColor = 0xFF7700;
                    colorSelected = 0xFF7700;
                    colorIdle = 0xFF7700;
                    colorActive = 0xFF3A41D9;
                    break;

            }
        } else if (keyCode == 4) {
            doAnimation = true;
            animateButtons(true);

            switch (barLevel()) {
                case 0:
                    colorPressed = 0xFF7700;
                    colorActive = 0xFF7700;
                    accentColor = 0xFF7700;
                    colorIdle = 0xFF7700;
                    colorSelected = 0xFF3A41D9;
                    break;

                case 1:
                    colorPressed = 0xFF7700;
                    colorActive = 0xFF7700;
                    colorSelected = 0xFF7700;
                    colorIdle = 0xFF7700;
                    accentColor = 0xFF3A41D9;
                    break;

                case 2:
                    colorPressed = 0xFF7700;
                    accentColor = 0xFF7700;
                    colorSelected = 0xFF7700;
                    colorIdle = 0xFF7700;
                    colorActive = 0xFF3A41D9;
                    break;

                case 3:
                    // Same screen test as for keyCode 3; both must change together.
                    if (screenId == 0 || (screenId == 1 && selectedIndex == teamIndex) || screenId == 61 || screenId == 40 || (screenId == -1 && parentMIDlet.savedRecord > -1) || screenId == 75) {
                        colorActive = 0xFF7700;
                        accentColor = 0xFF7700;
                        colorSelected = 0xFF7700;
                        colorIdle = 0xFF7700;
                        colorPressed = 0xFF3A41D9;
                    } else {
                        resetColors();
                    }
                    break;

                case 4:
                    resetColors();
                    break;
            }
        }

        doAnimation = false;
        repaint();
    }

    int rangeStart;
    int rangeEnd;
    int pageIndex = 0;
    boolean confirmed;

    int listOffset = 0;
    int indentLevel = 0;
    int detailScroll = 0;
    boolean scrollEnabled = true;
    boolean needsRefresh = true;

    int teamIndex = -1;
    int selectedIndex = 0;
    int selectedTeamP;

    boolean exhausted;
    boolean doAnimation2;
    private boolean allowInput = true;
    int loadingProgress = 0;
    int[] slotScratch;

    byte versionLevel = 0;

    int selectedSlot = 0;
    int listCursor = 0;
    int firstRun = -1;

    // Counts half-second ticks while a tick is pending and calls onTimerTick on every third one.
    final class TickTask implements Runnable {
        short tickCount = 0;

        /**
         * Each construction starts a new thread at once. It runs until allowInput turns false, so
         * allowInput must already be true when a TickTask is built.
         */
        TickTask() {
            new Thread(this).start();
        }

        /**
         * Drops a pending tick entirely, not just the partial count.
         */
        public final void resetTicks() {
            tickCount = 0;
            tickPending = false;
        }

        public final void run() {
            while (allowInput) {
                // Ticks count only while a tick is pending and loadingProgress is under 14. The
                // callback fires on the third counted tick, about 1.5 s (3 × 500 ms) after the
                // request.
                if (loadingProgress < 14 && tickPending) {
                    tickCount++;

                    if (tickCount > 2) {
                        onTimerTick(MatchScreen.this);
                        // Clearing the count and the flag after the callback means a new pending
                        // request is needed before the next call.
                        tickCount = 0;
                        tickPending = false;
                    }
                }

                try {
                    Thread.currentThread().sleep(500L);
                } catch (Exception exception) {

                }
            }
        }
    }
}
