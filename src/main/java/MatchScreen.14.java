import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose fields hold navigation state for many screens; screenId decides which
 * fields a key press changes.
 */
final class MatchScreen extends FullCanvas {
    boolean ready = false;
    boolean dirty = false;
    boolean blocked;
    boolean landscape = false;
    boolean showHint;
    boolean showNotice;
    int screenId = -1;
    int prevScreenId = -1;
    int parentScreenId = -1;
    int callerScreenId = -1;
    boolean selectionLocked;
    RoundState currentPanel = null;
    RoundState cachedSlotSet = null;
    int scrollX = 0;
    int scrollY = 0;
    /**
     * stepSize and delta are cycled together over 1..3.
     */
    byte stepSize = 1;
    byte[] faceIds = {-1, -1, -1};
    byte delta = 1;
    Image[] iconImages = new Image[3];
    int cursor = 0;
    int focusIndex = -1;
    int listLength = 0;
    int memberIndex = 0;
    short ballOwner = 0;
    int scrollTick = 0;
    int targetTeam = -1;
    int listMarker = -1;
    int minCursor = 0;
    int maxCursor = 3;
    int divisionCursor;
    int rowIndex = 0;
    int teamIndex = -1;
    int fromTeam = 0;
    int toTeam = 0;
    int baseAmount = 0;
    boolean inputLocked;
    int amount = 0;
    /**
     * Cycled over 0..50 in steps of 5.
     */
    int percent = 0;
    /**
     * Cycled over 0..3.
     */
    byte levelSetting = 3;
    /**
     * Cycled over 0..6 on screen 10.
     */
    int styleIndex = 3;
    /**
     * Field values edited on screen 42, laid out row by row, where -1 marks unset except in entry
     * 0.
     */
    int[] choices = new int[15];
    int entryTotal = 1;
    boolean editMode;
    int column = 0;
    int scrollPos = 0;
    int frameCounter = 0;
    boolean atFirst;
    boolean atLast;
    int slotMode = -1;
    int lookupIndex = 0;
    int offerSlot = -1;
    int optionValue = 0;
    int shownTeam = 0;
    /**
     * Kept distinct and within 0..11 by the screen -8 handler.
     */
    int[] picks = new int[3];
    /**
     * cursorA and cursorB never rest on the same entry on screen -10; cursorA also walks slots
     * 0..10 on screen 95.
     */
    int cursorA = 0;
    int cursorB = 1;
    int animFrame = 0;
    boolean animLoop = true;
    int blinkFrame = 0;
    boolean unrestricted;
    boolean firstCursorActive = true;
    Board game;
    Team[] teams;
    MatchEngine battle;

    // Moves the selection of the current screen one step: key 5 (right) steps forward,
    // any other key steps back.
    final void handleHorizontalKey(int key) {
        // While input is locked the call changes nothing and does not repaint.
        if (inputLocked) {
            return;
        }
        if (key == 5) {
            switch (screenId) {
                case -10:
                    {
                        // the two cursors never rest on the same entry
                        int count = teams[game.activeTeam].entryCount();
                        // Worked wrap: with count 4, cursorA 2 and cursorB 3, cursorA steps to 3,
                        // skips past cursorB to 4, which equals count and wraps to 0.
                        if (firstCursorActive) {
                            cursorA++;
                            if (cursorB == cursorA) {
                                cursorA++;
                            }
                            if (cursorA == count) {
                                cursorA = 0;
                                if (cursorB == cursorA) {
                                    cursorA++;
                                }
                            }
                            break;
                        }
                        cursorB++;
                        if (cursorB == cursorA) {
                            cursorB++;
                        }
                        if (cursorB == count) {
                            cursorB = 0;
                            if (cursorB == cursorA) {
                                cursorB++;
                            }
                        }
                        break;
                    }
                case -9:
                    if (focusIndex == 0) {
                        game.division++;
                        // The division wraps to 0 after divisionCount - 1.
                        game.division = game.division % game.divisionCount;
                        shownTeam = game.firstTeamOf(game.division);
                        break;
                    }
                    // Converts to a division-local index, steps it modulo the division size, and
                    // converts back. With first team 8 and size 4, team 11 becomes local 3, then
                    // 0, then team 8.
                    shownTeam -= game.firstTeamOf(game.division);
                    shownTeam++;
                    shownTeam %= game.divisionSizes[game.division];
                    shownTeam += game.firstTeamOf(game.division);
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
                    // editing and only step optionValue below. Every other screen-42 position
                    // edits choices or moves the column.
                    if (screenId != -3 && (screenId != 42 || focusIndex != 4 || !editMode || column != 1)) {
                        if (editMode) {
                            if (focusIndex == 0 && column == 1) {
                                int offset = 0;
                                int rangeIndex;
                                // choices[0] picks which pair of bounds from text table (5, 21)
                                // limits choices[1]. 0 uses entry 0, 1 or 3 use 2, 2 uses 3, 4 or
                                // 6 use 1, 5 uses 4, 7 or 9 use 8, 8 uses 5, 10 or 12 use 7, 11
                                // uses 6, and anything else uses 9.
                                if (choices[0] == 0) {
                                    rangeIndex = 0;
                                } else if (choices[0] != 1 && choices[0] != 3) {
                                    if (choices[0] == 2) {
                                        rangeIndex = 3;
                                    } else if (choices[0] != 4 && choices[0] != 6) {
                                        if (choices[0] == 5) {
                                            rangeIndex = 4;
                                        } else if (choices[0] != 7 && choices[0] != 9) {
                                            if (choices[0] == 8) {
                                                rangeIndex = 5;
                                            } else if (choices[0] != 10 && choices[0] != 12) {
                                                if (choices[0] == 11) {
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
                                if (choices[1] == -1) {
                                    choices[1] = Integer.parseInt(formatText(5, 21, rangeIndex));
                                    break;
                                }
                                if (choices[1] < Integer.parseInt(formatText(5, 21, rangeIndex + 1)) - 1) {
                                    choices[1]++;
                                    break;
                                }
                                choices[1] = -1;
                                break;
                            }
                            // choices[1] takes its bounds from choices[0], so changing the first
                            // field resets the second to unset.
                            if (focusIndex == 0 && column == 0) {
                                choices[1] = -1;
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
                            if (choices[column + base] < Integer.parseInt(formatText(5, 16, column + base))) {
                                choices[column + base]++;
                                break;
                            }
                            if (column + base == 0) {
                                choices[0] = 0;
                                break;
                            }
                            choices[column + base] = -1;
                            break;
                        }
                        // Outside edit mode the column cycles from 0 up to the row's count,
                        // inclusive.
                        if (column == Integer.parseInt(formatText(5, 15, focusIndex))) {
                            column = 0;
                            break;
                        }
                        column++;
                        break;
                    }
                    optionValue++;
                    break;
                case 5:
                    // levelSetting cycles 3, 2, 1, 0, 3 on this key and the reverse on the other.
                    // The two toggles just flip in either direction.
                    if (focusIndex == 0) {
                        if (levelSetting > 0) {
                            levelSetting--;
                            break;
                        }
                        levelSetting = 3;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (game.primaryToggle) {
                            game.primaryToggle = false;
                            break;
                        }
                        game.primaryToggle = true;
                        break;
                    }
                    if (game.secondaryToggle) {
                        game.secondaryToggle = false;
                        break;
                    }
                    game.secondaryToggle = true;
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
                            if (column == 1) {
                                game.setItemStyle(memberIndex, styleIndex);
                                break;
                            }
                            game.setRowStyle(cursor, styleIndex);
                            break;
                        }
                        if (column == 0) {
                            column = 1;
                            break;
                        }
                        column = 0;
                        break;
                    }
                    if (teamIndex != shownTeam && focusIndex != -1) {
                        return;
                    }
                    if (selectionLocked && focusIndex != -1) {
                        return;
                    }
                    // A member already found by findPrimary or findSecondary is cleared from its
                    // slot instead of moving. The explicit repaint is needed because returning
                    // skips the shared repaint at the end.
                    if (teamIndex == shownTeam && focusIndex != -1 && (game.findPrimary(teams[teamIndex].idAt(memberIndex)) != -1 || game.findSecondary(teams[teamIndex].idAt(memberIndex)) != -1)) {
                        int slot;
                        if ((slot = findSlotIndex(teamIndex, teams[teamIndex].idAt(memberIndex))) != -1) {
                            // Writing -1 clears the slot; negative slots are what the screen-95
                            // walk skips. This clear acts the same in both directions, and the
                            // selection does not move.
                            teams[teamIndex].slots[slot] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        moveSelection(true);
                        break;
                    }
                    // Without focus the cursor is held in 0..3.
                    if (cursor != 3) {
                        cursor++;
                        break;
                    }
                    return;
                case 9:
                    // The row cursor cannot leave rows whose entries match these value patterns.
                    if (teams[teamIndex].entries[rowIndex][0] == 0 && (teams[teamIndex].entries[rowIndex][1] == 13 || teams[teamIndex].entries[rowIndex][1] == 14)
                            && teams[teamIndex].entries[rowIndex][2] != 99) {
                        return;
                    }
                    if (teams[teamIndex].entries[rowIndex][2] == 99 && teams[teamIndex].entries[rowIndex][0] == 5 && teams[teamIndex].entries[rowIndex][1] == 16
                            || teams[teamIndex].entries[rowIndex][0] == 11 && (teams[teamIndex].entries[rowIndex][1] == 0 || teams[teamIndex].entries[rowIndex][1] == 28)) {
                        return;
                    }
                    // A locked row cannot move past the last visible row unless unrestricted is
                    // set.
                    if (!unrestricted && game.isRowLocked(teamIndex, rowIndex) && teams[teamIndex].rowCount() > 1 && teams[teamIndex].rowCount() - teams[teamIndex].hiddenRows() <= rowIndex + 1) {
                        return;
                    }
                    if (teams[teamIndex].entries[rowIndex][0] == 7 && teams[teamIndex].entries[rowIndex][1] == 0 && focusIndex != 2 && teams[teamIndex].entries[rowIndex][7] != 99) {
                        return;
                    }
                    // Movement needs at least two visible rows, and the last visible index is
                    // rowCount - 1 - hiddenRows. Resetting the frame counters restarts the row
                    // animation from frame 0.
                    if (teams[teamIndex].rowCount() > 1 && teams[teamIndex].rowCount() - teams[teamIndex].hiddenRows() != 1) {
                        if (teams[teamIndex].rowCount() - 1 - teams[teamIndex].hiddenRows() == rowIndex) {
                            return;
                        }
                        blinkFrame = 0;
                        animFrame = 0;
                        animLoop = false;
                        rowIndex++;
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
                    // Screen 17 skips cursor 1 unless the game's division equals divisionCursor.
                    // Resetting frameCounter and scrollTick restarts per-item timing.
                    if (cursor != 7) {
                        cursor++;
                        if (screenId == 17 && cursor == 1 && game.division != divisionCursor) {
                            cursor = 2;
                        }
                        frameCounter = 0;
                        scrollTick = 0;
                        break;
                    }
                    return;
                case 16:
                    if (focusIndex != -1) {
                        return;
                    }
                    // Screen 16 allows the cursor up to 7 in the selected division and up to 4
                    // otherwise. Going back, it shares the floor of 0 with screens 15, 17 and 18.
                    if (game.division == divisionCursor && cursor != 7 || game.division != divisionCursor && cursor != 4) {
                        cursor++;
                        frameCounter = 0;
                        scrollTick = 0;
                        break;
                    }
                    return;
                case 19:
                    if (focusIndex != -1 && cursor == 0) {
                        return;
                    }
                    // The cursor moves only outside edit mode with memberIndex -1. The previous
                    // screen must also have been neither 9 nor 61, or the parent screen must be
                    // 50. Cursor -1 on the own team with focus confirms instead of moving.
                    if (!editMode && (prevScreenId != 9 && prevScreenId != 61 || parentScreenId == 50) && memberIndex == -1) {
                        if (cursor == -1 && teamIndex == shownTeam && focusIndex != -1) {
                            confirmSelection();
                            break;
                        }
                        // The range is minCursor..maxCursor, and stopping at an end still
                        // repaints.
                        if (cursor == maxCursor) {
                            break;
                        }
                        showHint = false;
                        cursor++;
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
                    // memberIndex wraps over the shown team's members.
                    if (memberIndex < teams[shownTeam].memberCount - 1) {
                        memberIndex++;
                        break;
                    }
                    memberIndex = 0;
                    break;
                case 27:
                case 29:
                case 30:
                case 31:
                    // These screens ignore horizontal keys and skip the repaint.
                    return;
                case 36:
                    // stepSize and delta cycle together over 1..3.
                    animFrame = 0;
                    stepSize++;
                    if (stepSize > 3) {
                        stepSize = 1;
                    }
                    delta++;
                    if (delta > 3) {
                        delta = 1;
                    }
                    break;
                case 41:
                case 43:
                case 44:
                    if (focusIndex == -1) {
                        // Pages of 10: an entryTotal of 25 allows cursor 0..2.
                        if (cursor < entryTotal / 10) {
                            cursor++;
                            break;
                        }
                        return;
                    }
                    return;
                case 46:
                    if (focusIndex == -1) {
                        // Pages of 11: a listLength of 23 allows cursor 0..2.
                        if (cursor < listLength / 11) {
                            cursor++;
                            break;
                        }
                        return;
                    }
                    break;
                case 48:
                    // The cursor stays in 0..2, and scroll offsets and animation restart for the
                    // new page.
                    if (cursor < 2) {
                        cursor++;
                        animFrame = 0;
                        animLoop = false;
                        scrollY = 0;
                        scrollX = 0;
                        break;
                    }
                    return;
                case 50:
                    // While battle.state is 1, cursor 3 is held in both directions.
                    if (battle.state == 1 && cursor == 3) {
                        return;
                    }
                    if (cursor != 3) {
                        cursor++;
                        break;
                    }
                    return;
                case 55:
                    {
                        // Only focus 1, or focus 0 when either team index reaches teamLimit,
                        // adjusts the amount. Focus 2 cycles percent by 5 through 0..50 and wraps,
                        // and any other focus changes nothing.
                        if (focusIndex != 1 && (focusIndex != 0 || fromTeam < game.teamLimit && toTeam < game.teamLimit)) {
                            if (focusIndex == 2) {
                                if (percent <= 45) {
                                    percent += 5;
                                    break;
                                }
                                percent = 0;
                            }
                            break;
                        }
                        // baseValue + amount is kept from passing 51000000. Forward adds one
                        // rounded step from roundAmount, or whatever remains if the step would
                        // overshoot. With base 50,000,000, amount 900,000 and step 500,000, only
                        // 100,000 remains, so amount becomes 1,000,000.
                        int limit = 51000000;
                        int floor = 0;
                        int spare = 0;
                        int baseValue;
                        int step;
                        if (callerScreenId == 9) {
                            short price;
                            // The price column depends on entries[row][1]: 0 reads column 3, 1
                            // reads column 4, and anything else reads column 5. A short times
                            // 10000 stays within int, since 32767 gives 327,670,000.
                            if (teams[teamIndex].entries[rowIndex][1] == 0) {
                                price = teams[teamIndex].entries[rowIndex][3];
                            } else if (teams[teamIndex].entries[rowIndex][1] == 1) {
                                price = teams[teamIndex].entries[rowIndex][4];
                            } else {
                                price = teams[teamIndex].entries[rowIndex][5];
                            }
                            baseValue = price * 10000;
                            step = roundAmount(limit, baseValue, amount, true);
                        } else if (callerScreenId != 90 && callerScreenId != 43 && callerScreenId != 44 && callerScreenId != 45 && callerScreenId != 46) {
                            step = roundAmount(limit, game.statValue(ballOwner, 31, shownTeam, -1), amount, true);
                            baseValue = game.statValue(ballOwner, 31, shownTeam, -1);
                        } else {
                            step = roundAmount(limit, game.statValue(ballOwner, 31, targetTeam, -1), amount, true);
                            baseValue = game.statValue(ballOwner, 31, targetTeam, -1);
                        }
                        // Once base + amount already reaches the limit, amount is set to limit -
                        // baseValue, which can also lower it.
                        if (baseValue + amount < limit) {
                            if (limit - (baseValue + amount) >= step) {
                                amount += step;
                                break;
                            }
                            amount = limit - baseValue;
                            break;
                        }
                        amount = limit - baseValue;
                        break;
                    }
                case 56:
                    if (focusIndex == -1) {
                        if (cursor < entryTotal) {
                            cursor++;
                            break;
                        }
                        return;
                    }
                    break;
                case 64:
                    if (focusIndex > -1) {
                        return;
                    }
                    // divisionCursor wraps over the divisions and is pushed to the game's
                    // selection. The key is ignored while an item has focus.
                    if (divisionCursor < game.divisionCount - 1) {
                        divisionCursor++;
                    } else {
                        divisionCursor = 0;
                    }
                    game.setSelection(0, divisionCursor);
                    break;
                case 65:
                    if (cursor != 3) {
                        cursor++;
                    } else {
                        cursor = 0;
                    }
                    frameCounter = 0;
                    break;
                case 72:
                    // The cursor moves between 0 and 1 only when coming from screens 60 or 61.
                    if (prevScreenId != 61 && prevScreenId != 60 || cursor >= 1) {
                        break;
                    }
                    cursor++;
                    break;
                case 79:
                    if (cursor < 9) {
                        cursor++;
                    }
                    break;
                case 91:
                    if (focusIndex == -1) {
                        // A second page exists only with more than 12 entries for lookupIndex.
                        if (game.countFor(lookupIndex) > 12 && cursor < 1) {
                            showNotice = false;
                            cursor++;
                            repaint();
                            break;
                        }
                        return;
                    }
                    break;
                case 92:
                    // With only one selectable division nothing changes. stepDivision gets 0
                    // forward and 1 back, and currentPanel and cachedSlotSet end up holding the
                    // same loaded object.
                    if (selectableCount() > 1) {
                        divisionCursor = stepDivision(divisionCursor, 0);
                        currentPanel = loadPanel(game.profile, divisionCursor);
                        cachedSlotSet = currentPanel;
                        game.setSelection(0, divisionCursor);
                        frameCounter = 0;
                    }
                    break;
                case 93:
                    {
                        game.stepSetting(focusIndex, 1, 1);
                        break;
                    }
                case 95:
                    // skip empty (negative) slots, wrapping around after slot 10
                    if (slotMode == -3) {
                        if (cursorA < 10) {
                            cursorA++;
                            // Precondition: slots must have at least 11 entries, and at least one
                            // of slots 0..10 must be non-negative, or this search never ends.
                            while (teams[teamIndex].slots[cursorA] < 0) {
                                if (cursorA < 10) {
                                    cursorA++;
                                    continue;
                                }
                                cursorA = 0;
                            }
                            break;
                        }
                        cursorA = 0;
                        while (teams[teamIndex].slots[cursorA] < 0) {
                            cursorA++;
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
                        int count = teams[game.activeTeam].entryCount();
                        if (firstCursorActive) {
                            // Mirror of forward: stepping below 0 wraps to count - 1 and skips
                            // cursorB there too.
                            cursorA--;
                            if (cursorB == cursorA) {
                                cursorA--;
                            }
                            if (cursorA == -1) {
                                cursorA = count - 1;
                                if (cursorB == cursorA) {
                                    cursorA--;
                                }
                            }
                            break;
                        }
                        cursorB--;
                        if (cursorB == cursorA) {
                            cursorB--;
                        }
                        if (cursorB == -1) {
                            cursorB = count - 1;
                            if (cursorB == cursorA) {
                                cursorB--;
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
                        shownTeam = game.firstTeamOf(game.division);
                        break;
                    }
                    // A local index below 0 wraps to the last team of the division.
                    shownTeam -= game.firstTeamOf(game.division);
                    shownTeam--;
                    if (shownTeam < 0) {
                        shownTeam = game.divisionSizes[game.division] - 1;
                    }
                    shownTeam += game.firstTeamOf(game.division);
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
                    if (screenId != -3 && (screenId != 42 || focusIndex != 4 || !editMode || column != 1)) {
                        if (editMode) {
                            if (focusIndex == 0 && column == 1) {
                                int offset = 0;
                                int rangeIndex;
                                if (choices[0] == 0) {
                                    rangeIndex = 0;
                                } else if (choices[0] != 1 && choices[0] != 3) {
                                    if (choices[0] == 2) {
                                        rangeIndex = 3;
                                    } else if (choices[0] != 4 && choices[0] != 6) {
                                        if (choices[0] == 5) {
                                            rangeIndex = 4;
                                        } else if (choices[0] != 7 && choices[0] != 9) {
                                            if (choices[0] == 8) {
                                                rangeIndex = 5;
                                            } else if (choices[0] != 10 && choices[0] != 12) {
                                                if (choices[0] == 11) {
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
                                if (choices[1] == -1) {
                                    choices[1] = Integer.parseInt(formatText(5, 21, rangeIndex + 1)) - 1;
                                    break;
                                }
                                if (choices[1] > Integer.parseInt(formatText(5, 21, rangeIndex))) {
                                    choices[1]--;
                                    break;
                                }
                                choices[1] = -1;
                                break;
                            }
                            if (focusIndex == 0 && column == 0) {
                                choices[1] = -1;
                            }
                            int offset = 0;
                            for (int j = 0; j < focusIndex; j++) {
                                offset += Integer.parseInt(formatText(5, 15, j));
                            }
                            int base = offset + focusIndex;
                            // Entry 0 stops at 0 and other entries at -1 before wrapping back to
                            // their upper bound.
                            if (choices[column + base] > -1 && column + base != 0 || choices[column + base] > 0 && column + base == 0) {
                                choices[column + base]--;
                                break;
                            }
                            choices[column + base] = Integer.parseInt(formatText(5, 16, column + base));
                            break;
                        }
                        if (column == 0) {
                            column = Integer.parseInt(formatText(5, 15, focusIndex));
                            break;
                        }
                        column--;
                        break;
                    }
                    optionValue--;
                    break;
                case 5:
                    if (focusIndex == 0) {
                        if (levelSetting < 3) {
                            levelSetting++;
                            break;
                        }
                        levelSetting = 0;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (!game.primaryToggle) {
                            game.primaryToggle = true;
                            break;
                        }
                        game.primaryToggle = false;
                        break;
                    }
                    if (game.secondaryToggle) {
                        game.secondaryToggle = false;
                        break;
                    }
                    game.secondaryToggle = true;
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
                            if (column == 1) {
                                game.setItemStyle(memberIndex, styleIndex);
                                break;
                            }
                            game.setRowStyle(cursor, styleIndex);
                            break;
                        }
                        if (column == 0) {
                            column = 1;
                            break;
                        }
                        column = 0;
                        break;
                    }
                    if (teamIndex != shownTeam && focusIndex != -1) {
                        return;
                    }
                    if (selectionLocked && focusIndex != -1) {
                        return;
                    }
                    if (teamIndex == shownTeam && focusIndex != -1 && (game.findPrimary(teams[teamIndex].idAt(memberIndex)) != -1 || game.findSecondary(teams[teamIndex].idAt(memberIndex)) != -1)) {
                        int slot;
                        if ((slot = findSlotIndex(teamIndex, teams[teamIndex].idAt(memberIndex))) != -1) {
                            teams[teamIndex].slots[slot] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        moveSelection(false);
                        break;
                    }
                    if (cursor != 0) {
                        cursor--;
                        break;
                    }
                    return;
                case 9:
                    if (teams[teamIndex].entries[rowIndex][0] == 0 && (teams[teamIndex].entries[rowIndex][1] == 13 || teams[teamIndex].entries[rowIndex][1] == 14)
                            && teams[teamIndex].entries[rowIndex][2] != 99) {
                        return;
                    }
                    if (teams[teamIndex].entries[rowIndex][2] == 99 && teams[teamIndex].entries[rowIndex][0] == 5 && teams[teamIndex].entries[rowIndex][1] == 16
                            || teams[teamIndex].entries[rowIndex][0] == 11 && (teams[teamIndex].entries[rowIndex][1] == 0 || teams[teamIndex].entries[rowIndex][1] == 28)) {
                        return;
                    }
                    if (!unrestricted && game.isRowLocked(teamIndex, rowIndex) && teams[teamIndex].rowCount() > 1 && teams[teamIndex].rowCount() - teams[teamIndex].hiddenRows() <= rowIndex + 1) {
                        return;
                    }
                    if (teams[teamIndex].entries[rowIndex][0] == 7 && teams[teamIndex].entries[rowIndex][1] == 0 && focusIndex != 2 && teams[teamIndex].entries[rowIndex][7] != 99) {
                        return;
                    }
                    if (teams[teamIndex].rowCount() > 1 && teams[teamIndex].rowCount() - teams[teamIndex].hiddenRows() != 1) {
                        if (teams[teamIndex].rowCount() - 1 - teams[teamIndex].hiddenRows() == rowIndex) {
                            rowIndex--;
                            blinkFrame = 0;
                            animFrame = 0;
                            animLoop = false;
                            break;
                        }
                        // At row 0 nothing moves, but the screen still repaints.
                        if (rowIndex == 0) {
                            break;
                        }
                        rowIndex--;
                        blinkFrame = 0;
                        animFrame = 0;
                        animLoop = false;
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
                    if (cursor != 0) {
                        cursor--;
                        if (screenId == 17 && cursor == 1 && game.division != divisionCursor) {
                            cursor = 0;
                        }
                        scrollTick = 0;
                        frameCounter = 0;
                        break;
                    }
                    return;
                case 19:
                    if (parentScreenId == 50 && focusIndex != -1 && cursor == 0) {
                        return;
                    }
                    if (!editMode && (prevScreenId != 9 && prevScreenId != 61 || parentScreenId == 50) && memberIndex == -1) {
                        if (cursor == -1 && teamIndex == shownTeam && focusIndex != -1) {
                            confirmSelection();
                            break;
                        }
                        if (cursor == minCursor) {
                            break;
                        }
                        cursor--;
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
                    if (memberIndex > 0) {
                        memberIndex--;
                        break;
                    }
                    memberIndex = teams[shownTeam].memberCount - 1;
                    break;
                case 27:
                case 29:
                case 30:
                case 31:
                    return;
                case 36:
                    stepSize--;
                    if (stepSize < 1) {
                        stepSize = 3;
                    }
                    delta--;
                    if (delta < 1) {
                        delta = 3;
                    }
                    break;
                case 41:
                case 43:
                case 44:
                    if (focusIndex == -1) {
                        if (cursor > 0) {
                            cursor--;
                            listMarker = -2;
                            break;
                        }
                        return;
                    }
                    return;
                case 46:
                case 56:
                    if (focusIndex == -1) {
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;
                    }
                    return;
                case 48:
                    if (cursor > 0) {
                        cursor--;
                        animFrame = 0;
                        animLoop = false;
                        scrollY = 0;
                        scrollX = 0;
                        break;
                    }
                    return;
                case 50:
                    if (battle.state == 1 && cursor == 3) {
                        return;
                    }
                    if (cursor != 0) {
                        cursor--;
                        break;
                    }
                    return;
                case 55:
                    {
                        if (focusIndex != 1 && (focusIndex != 0 || fromTeam < game.teamLimit && toTeam < game.teamLimit)) {
                            if (focusIndex == 2) {
                                if (percent >= 5) {
                                    percent -= 5;
                                    break;
                                }
                                percent = 50;
                            }
                            break;
                        }
                        // Both sides add the same statValue call. As long as that call returns the
                        // same value twice, this refuses to lower the amount once baseAmount +
                        // amount is zero or less.
                        if (offerSlot > -1
                                && baseAmount + amount + game.statValue(teams[toTeam].idAt(offerSlot), 31, toTeam, -1) <= game.statValue(teams[toTeam].idAt(offerSlot), 31, toTeam, -1)) {
                            return;
                        }
                        // An amount of exactly 10 drops straight to 0 without a rounded step.
                        if (amount == 10) {
                            amount = 0;
                            break;
                        }
                        int limit = 51000000;
                        int floor = 0;
                        int spare = 0;
                        int baseValue;
                        if (callerScreenId == 9) {
                            short price;
                            if (teams[teamIndex].entries[rowIndex][1] == 0) {
                                price = teams[teamIndex].entries[rowIndex][3];
                            } else if (teams[teamIndex].entries[rowIndex][1] == 1) {
                                price = teams[teamIndex].entries[rowIndex][4];
                            } else {
                                price = teams[teamIndex].entries[rowIndex][5];
                            }
                            baseValue = price * 10000;
                            // For rows priced from column 3, floor equals baseValue, so base +
                            // amount cannot go below the price itself. For other rows floor stays
                            // 0.
                            if (teams[teamIndex].entries[rowIndex][1] == 0) {
                                limit = 51000000;
                                if (teams[teamIndex].entries[rowIndex][1] == 1) {
                                    floor = 0;
                                } else {
                                    floor = baseValue;
                                }
                            }
                        } else {
                            // Outside screen 9 the ceiling passed to roundAmount is the team's
                            // funds[0] instead of 51000000.
                            limit = teams[teamIndex].funds[0];
                            if (callerScreenId != 90 && callerScreenId != 43 && callerScreenId != 44 && callerScreenId != 45 && callerScreenId != 46) {
                                baseValue = game.statValue(ballOwner, 31, shownTeam, -1);
                            } else {
                                baseValue = game.statValue(ballOwner, 31, targetTeam, -1);
                            }
                        }
                        int step = roundAmount(limit, baseValue, amount, false);
                        // Clamps so base + amount never drops below floor, and reaching floor
                        // exactly also lands on it. With floor equal to base, amount 300,000 and
                        // step 500,000, amount becomes 0.
                        if (baseValue + amount - step <= floor) {
                            amount = floor - baseValue;
                            break;
                        }
                        amount -= step;
                        break;
                    }
                case 64:
                    if (focusIndex > -1) {
                        return;
                    }
                    if (divisionCursor > 0) {
                        divisionCursor--;
                    } else {
                        divisionCursor = game.divisionCount - 1;
                    }
                    game.setSelection(0, divisionCursor);
                    break;
                case 65:
                    if (cursor != 0) {
                        cursor--;
                    } else {
                        cursor = 3;
                    }
                    frameCounter = 0;
                    break;
                case 72:
                    if (prevScreenId != 61 && prevScreenId != 60 || cursor <= 0) {
                        break;
                    }
                    cursor--;
                    break;
                case 79:
                    if (cursor > 0) {
                        cursor--;
                    }
                    // Backward steps skip 9 and 4, so 5 goes to 3 and 10 goes to 8.
                    if (cursor == 9) {
                        cursor = 8;
                    }
                    if (cursor == 4) {
                        cursor = 3;
                    }
                    break;
                case 91:
                    if (focusIndex == -1) {
                        if (cursor == 1) {
                            showNotice = false;
                            cursor--;
                        }
                        repaint();
                        break;
                    }
                    return;
                case 92:
                    if (selectableCount() > 1) {
                        divisionCursor = stepDivision(divisionCursor, 1);
                        currentPanel = loadPanel(game.profile, divisionCursor);
                        cachedSlotSet = currentPanel;
                        game.setSelection(0, divisionCursor);
                        frameCounter = 0;
                    }
                    break;
                case 93:
                    {
                        game.stepSetting(focusIndex, 0, 1);
                        break;
                    }
                case 95:
                    if (slotMode == -3) {
                        if (cursorA > 0) {
                            cursorA--;
                            // Walks down to 0 and then wraps to 10, skipping negative slots, under
                            // the same precondition as the forward walk.
                            while (teams[teamIndex].slots[cursorA] < 0) {
                                if (cursorA > 0) {
                                    cursorA--;
                                    continue;
                                }
                                cursorA = 10;
                            }
                            break;
                        }
                        cursorA = 10;
                        while (teams[teamIndex].slots[cursorA] < 0) {
                            cursorA--;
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
}
