import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {
    boolean ready2 = false;
    boolean dirty2 = false;
    boolean landscape;
    boolean editing = false;
    boolean toggled = false;
    int[][] buttonPos = new int[6][2];
    boolean pendingRedraw;
    int[] slotValues = new int[5];
    Image backgroundImage = null;
    boolean hasData;
    int barWidth;
    int screenId = -1;
    RoundState currentPanel = null;
    int focusIndex = -1;
    int activeSlot = 0;
    int actionCount = 0;
    /**
     * Up to three recorded swap pairs, as slot a and slot b. -1 marks an unused row.
     */
    short[][] playerStats = new short[3][2];
    int emptyMarker = -1;
    short[][][] boardCells = new short[4][11][2];
    String textBuffer = "";
    int panelX;
    int panelY = 0;
    protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
    int selectedIndex = 0;
    Board game;
    Team[] teams;
    MatchEngine battle;

    /**
     * Each row is a label plus a value 5 px to its right. Rows step 17 px down, and a white rule
     * separates the groups. Values that carry a currency symbol come from game.formatValue with
     * the same argument 1.
     */
    final void drawSummary2(Graphics g) {
        panelX = 6;
        panelY -= 7;
        g.setColor(113);
        panelX += 6;
        int x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 0), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].valueFor(game.slotOf(selectedIndex), selectedIndex), 1)).append(
                formatText(1, 19, 5)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 1), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(1), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 2), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(2), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 3), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(3), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -8, 1, formatText(1, 21, 4), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].fouls(), 1)).toString();
        drawText(g, -8, 0, textBuffer, x, panelY);
        panelY += 17;
        g.setColor(255, 255, 255);
        g.drawLine(panelX, panelY, 240 - panelX, panelY);
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 5), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append(
                game.formatValue(teams[selectedIndex].pointsFor(selectedIndex), 1)).append(
                formatText(1, 19, 5)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 6), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(4), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 7), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(5), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 8), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].stat(6), 1)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -7, 1, formatText(1, 21, 9), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].cards(), 1)).toString();
        drawText(g, -7, 0, textBuffer, x, panelY);
        panelY += 17;
        g.setColor(255, 255, 255);
        g.drawLine(panelX, panelY, 240 - panelX, panelY);
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 10), panelX, panelY);
        // Style is chosen by sign: a negative delta uses -7, zero uses -4 and a positive delta
        // uses -8.
        int fontStyle = (teams[selectedIndex].formDelta < 0) ? -7 : ((teams[selectedIndex].formDelta == 0) ? -4 : -8);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].formDelta, 1)).toString();
        // The real value is shown only for the side that equals emptyMarker. Any other side gets
        // asterisks.
        if (emptyMarker == selectedIndex) {
            drawText(g, fontStyle, 0, textBuffer, x, panelY);
        } else {
            drawText(g, -3, 0, "******", x, panelY);
        }
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 12), panelX, panelY);
        boolean zero = teams[selectedIndex].fitnessLevels[0] == 0;
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].fitnessLevels[0], 1)).toString();
        if (emptyMarker == selectedIndex) {
            drawText(g, zero ? -3 : -8, 0, textBuffer, x, panelY);
        } else {
            drawText(g, -3, 0, "******", x, panelY);
        }
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 3, 2), panelX, panelY);
        textBuffer = new StringBuffer().append(currencySymbol()).append("").append(game.formatValue(
                teams[selectedIndex].goalCount(), 1)).append(formatText(1, 19, 5)).toString();
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 17;
        x = panelX + 5 + drawText(g, -3, 1, formatText(1, 21, 11), panelX, panelY);
        // The sign is written separately and formatValue receives the magnitude, so negative leads
        // read as symbol, minus, then digits.
        int lead = teams[selectedIndex].valueFor(game.slotOf(selectedIndex), selectedIndex)
                - teams[selectedIndex].pointsFor(selectedIndex);
        boolean neg = false;
        if (lead < 0) {
            lead = -lead;
            neg = true;
            textBuffer = new StringBuffer().append(currencySymbol()).append("-").append(
                    game.formatValue(lead, 1)).toString();
        } else {
            textBuffer = new StringBuffer().append(currencySymbol()).append(
                    game.formatValue(lead, 1)).toString();
        }
        fontStyle = neg ? -7 : (lead == 0 ? -3 : -8);
        drawText(g, fontStyle, 0, textBuffer, x, panelY);
    }

    final void drawDetails2(Graphics g) {
        panelX = 6;
        panelY -= 7;
        g.setColor(113);
        // The background band starts 64 px below the panel top and is three font lines tall, with
        // 3 px spacing per line.
        g.fillRect(panelX, panelY + 64, 240 - panelX * 2, (mainFont.height + 3) * 3);
        panelY += 6;
        int x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 6), panelX, panelY);
        textBuffer = game.statText(teams[selectedIndex].teamId, 0, selectedIndex);
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 18;
        int y = panelY;
        x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 8), panelX, y);
        textBuffer = game.statText(teams[selectedIndex].teamId, 2, selectedIndex);
        x += 5 + drawText(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, y);
        x += 3 + drawText(g, -3, 1, formatText(1, 14, 20), x, y);
        textBuffer = new StringBuffer().append(countMarks(teams[selectedIndex].teamId)).append("/12").toString();
        drawText(g, -3, 0, textBuffer, x, y);
        panelY += 18;
        x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 9), panelX, panelY);
        textBuffer = game.statText(teams[selectedIndex].teamId, 3, selectedIndex);
        x += 5 + drawText(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, panelY);
        x += 3 + drawText(g, -6, 1, formatText(1, 14, 10), x, panelY);
        textBuffer = game.statText(teams[selectedIndex].teamId, 4, selectedIndex);
        drawText(g, -6, 0, textBuffer, x, panelY);
        panelY += 22;
        panelY = drawPercentRows(g, panelY);
        panelY += 18;
        x = panelX + 3 + drawText(g, -4, 1, formatText(1, 14, 19), panelX, panelY);
        textBuffer = game.statText(teams[game.opponentOf(selectedIndex)].teamId, 0, game.opponentOf(
                selectedIndex));
        drawText(g, -4, 0, textBuffer, x, panelY);
        panelY += 22;
        x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 11), panelX, panelY);
        if (selectedIndex == emptyMarker) {
            barWidth = teams[selectedIndex].cooldown;
            // Cooldown is shown in thirds: the whole part goes through formatCell and a remainder
            // of 1 or 2 appends one of two suffix texts. Example: 7 gives 7/3 = 2 with remainder
            // 1, so suffix 10 is used.
            if (barWidth % 3 == 0) {
                textBuffer = game.formatCell(2, 2, barWidth / 3);
            } else {
                textBuffer = game.formatCell(2, 2, barWidth / 3);
                if (barWidth % 3 == 1) {
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(0, 3, 10)).toString();
                } else if (barWidth % 3 == 2) {
                    textBuffer = new StringBuffer().append(textBuffer).append(formatText(0, 3, 11)).toString();
                }
            }
        } else {
            textBuffer = game.statText(teams[selectedIndex].teamId, 5, selectedIndex);
        }
        x += 5 + drawText(g, -3, 0, new StringBuffer().append(textBuffer).append(",").toString(), x, panelY);
        if (selectedIndex == emptyMarker) {
            barWidth = teams[selectedIndex].morale;
            textBuffer = game.formatCell(2, 7, barWidth);
        } else {
            textBuffer = game.statText(teams[selectedIndex].teamId, 6, selectedIndex);
        }
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 18;
        x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 13), panelX, panelY);
        if (game.isAvailable(selectedIndex)) {
            textBuffer = fittedPlayerName(0, selectedIndex, game.scoreOf(selectedIndex), 80, false);
        } else {
            textBuffer = "*****";
        }
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 18;
        x = panelX + 3 + drawText(g, -3, 1, formatText(1, 14, 14), panelX, panelY);
        if (game.isAvailable(selectedIndex)) {
            textBuffer = game.statText(teams[selectedIndex].teamId, 8, selectedIndex);
        } else {
            textBuffer = "*****";
        }
        drawText(g, -3, 0, textBuffer, x, panelY);
        panelY += 26;
        panelX = 6;
        drawTable(g, 24, 45, 14, 8);
    }

    /**
     * Four percentages are drawn in two rows 14 px apart. Values below 50 use style -7 and the
     * rest use -16715776. Returns the y of the second row so the caller can continue below it.
     */
    final int drawPercentRows(Graphics g, int y) {
        int x = panelX + 3 + drawText(g, -4, 1, formatText(1, 14, 15), panelX, y);
        barWidth = game.percentOf(teams[selectedIndex].tackleRate(), false);
        if (barWidth < 50) {
            x += 5 + drawText(g, -7, 0, new StringBuffer().append(barWidth).append("%,").toString(), x, y);
        } else {
            x += 5 + drawText(g, -16715776, 0, new StringBuffer().append(barWidth).append("%,").toString(), x, y);
        }
        x += 3 + drawText(g, -4, 1, formatText(1, 14, 16), x, y);
        barWidth = game.percentOf(teams[selectedIndex].shotAccuracy(), false);
        if (barWidth < 50) {
            drawText(g, -7, 0, new StringBuffer().append(barWidth).append("%").toString(), x, y);
        } else {
            drawText(g, -16715776, 0, new StringBuffer().append(barWidth).append("%").toString(), x, y);
        }
        y += 14;
        x = panelX + 3 + drawText(g, -4, 1, formatText(1, 14, 17), panelX, y);
        barWidth = game.percentOf(teams[selectedIndex].possession(), false);
        if (barWidth < 50) {
            x += 5 + drawText(g, -7, 0, new StringBuffer().append(barWidth).append("%,").toString(), x, y);
        } else {
            x += 5 + drawText(g, -16715776, 0, new StringBuffer().append(barWidth).append("%,").toString(), x, y);
        }
        x += 3 + drawText(g, -4, 1, formatText(1, 14, 18), x, y);
        barWidth = game.percentOf(teams[selectedIndex].crossRate(), false);
        if (barWidth < 50) {
            drawText(g, -7, 0, new StringBuffer().append(barWidth).append("%").toString(), x, y);
        } else {
            drawText(g, -16715776, 0, new StringBuffer().append(barWidth).append("%").toString(), x, y);
        }
        return y;
    }

    /**
     * barWidth is reused as the column counter here. Only the first colCount-2 columns get text,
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
        if ((targetTeam = teams[selectedIndex].teamId) == 999) {
            targetTeam = game.roundNumber - 1;
        }
        if (screenId != 14) {
            slotValue = teams[selectedIndex].slotPlayer(activeSlot);
        }
        g.setColor(6712754);
        g.drawRect(panelX + 1, panelY - 1, 240 - panelX * 2 - 2, rowHeight + 1);
        g.setColor(-12895429);
        g.fillRect(panelX, panelY, 240 - panelX * 2, rowHeight);
        g.setColor(6712754);
        panelY--;
        barWidth = 0;
        while (barWidth < colCount) {
            if (barWidth != colCount - 2) {
                g.setColor(6712754);
                g.drawLine(panelX, panelY, panelX, panelY + textLines);
            }
            if (barWidth < colCount - 2) {
                // In column 1 the label index moves by 7 when the slot player is 0 and by 8 when
                // it is 1 to 3, so one column can show one of three labels.
                if (slotValue == 0 && barWidth == 1) {
                    bonus = 7;
                } else if (barWidth == 1) {
                    if (slotValue >= 1 && slotValue < 4) {
                        bonus = 8;
                    }
                }
                int fontStyle = -4;
                if (screenId != 14) {
                    if (barWidth == 4) {
                        fontStyle = -6;
                    } else if (barWidth == 5) {
                        fontStyle = -7;
                    }
                }
                drawText(g, fontStyle, 0, formatText(1, textGroup, barWidth + bonus),
                        panelX + (11 - colCount) * 2, panelY + (11 - colCount) * 2);
                bonus = 0;
                // Values are drawn one row below their label, and panelY is restored afterwards so
                // every column's label starts on the same line.
                panelY += rowHeight;
                if (screenId == 14) {
                    if (barWidth == 0) {
                        value = new StringBuffer().append("").append(game.scoreTable[targetTeam][0]
                                + game.scoreTable[targetTeam][1] + game.scoreTable[targetTeam][2]).toString();
                    } else if (barWidth == 5) {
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
                        value = new StringBuffer().append("").append(game.scoreTable[targetTeam][barWidth - 1]).toString();
                    }
                    drawText(g, -3, 0, value, panelX + (11 - colCount) * 2, panelY + (11 - colCount) * 2);
                    // Column width comes from dividing the 240 px screen. With colCount 8 it is
                    // 240/7 = 34 px on screen 14 and 240/6 = 40 px elsewhere, because that screen
                    // has one more value column.
                    panelX += 240 / (colCount - 1);
                } else {
                    int valueStyle = -3;
                    if (game.isLocked(selectedIndex)) {
                        value = "***";
                    } else if (barWidth == 0) {
                        value = new StringBuffer().append("").append(game.statValue(
                                teams[selectedIndex].fitness(activeSlot), 16)).toString();
                    } else if (barWidth == 1) {
                        value = new StringBuffer().append("").append(game.statValue(
                                teams[selectedIndex].fitness(activeSlot), 20)).toString();
                    } else if (barWidth == 2) {
                        value = new StringBuffer().append("").append(game.statValue(
                                teams[selectedIndex].fitness(activeSlot), 21)).toString();
                    } else if (barWidth != 3 && barWidth != 4 && barWidth != 5 || game.isAvailable(selectedIndex)) {
                        if (barWidth == 3) {
                            value = new StringBuffer().append("").append(game.statValue(
                                    teams[selectedIndex].fitness(activeSlot), 17)).toString();
                        } else if (barWidth == 4) {
                            valueStyle = -6;
                            value = new StringBuffer().append("").append(game.statValue(
                                    teams[selectedIndex].fitness(activeSlot), 19)).toString();
                        } else if (barWidth == 5) {
                            valueStyle = -7;
                            value = new StringBuffer().append("").append(game.statValue(
                                    teams[selectedIndex].fitness(activeSlot), 18)).toString();
                        } else if (barWidth == 6) {
                            if (!game.isAvailable(selectedIndex)) {
                                value = new StringBuffer().append("").append(averageRatingText(selectedIndex,
                                        activeSlot)).toString();
                            } else {
                                value = new StringBuffer().append("").append(ratingText(selectedIndex,
                                        activeSlot)).toString();
                            }
                        } else if (barWidth == 7) {
                            value = new StringBuffer().append("").append(averageRatingText(selectedIndex,
                                    activeSlot)).toString();
                        }
                    } else {
                        value = "***";
                    }
                    drawText(g, valueStyle, 0, value, panelX + (11 - colCount) * 2, panelY + (11 - colCount) * 2);
                    panelX += 240 / (colCount - 2);
                }
                panelY -= rowHeight;
            } else if (screenId == 14) {
                panelX = 234;
            } else {
                panelX = 240;
            }
            barWidth++;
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
    final void swapCells(int a, int b, boolean record, boolean automatic) {
        // A manual swap is refused when delayCounter is 66, the entry in slot a is not the current
        // player, and two or more players of the user side are already unavailable. In that case
        // screenId switches to 99, hasData is cleared and nothing is swapped.
        if (!automatic && battle.delayCounter == 66
                && battle.playerIds[battle.userSide][a]
                != battle.playerIds[battle.userSide][battle.currentPlayer]
                && game.engine.countUnavailable(battle.userSide) >= 2) {
            screenId = 99;
            hasData = false;
            repaint();
            return;
        }
        byte tmp = battle.playerState[battle.userSide][a][5];
        battle.playerState[battle.userSide][a][5] = battle.playerState[battle.userSide][b][5];
        battle.playerState[battle.userSide][b][5] = tmp;
        tmp = battle.playerState[battle.userSide][a][8];
        battle.playerState[battle.userSide][a][8] = battle.playerState[battle.userSide][b][8];
        battle.playerState[battle.userSide][b][8] = tmp;
        // A manual swap of the current player during a pending substitution resets delayCounter to
        // 0 and sets that player's state to 2. The automatic branch below sets them back to 0 and
        // 66, so an undo returns this pair to how it was.
        if (!automatic && battle.substitutionPending && battle.delayCounter == 66
                && battle.playerIds[battle.userSide][a]
                == battle.playerIds[battle.userSide][battle.currentPlayer]) {
            battle.delayCounter = 0;
            battle.playerState[battle.currentTeam][battle.currentPlayer][1] = 2;
        } else if (automatic && battle.substitutionPending && battle.delayCounter == 0
                && battle.playerIds[battle.userSide][a]
                == battle.playerIds[battle.userSide][battle.currentPlayer]) {
            battle.playerState[battle.currentTeam][battle.currentPlayer][1] = 0;
            battle.delayCounter = 66;
        }
        // The state codes differ by mode: a manual swap leaves a=3 and b=0, while an automatic one
        // leaves a=0 and b=-1.
        if (automatic) {
            battle.playerState[battle.userSide][a][1] = 0;
            battle.playerState[battle.userSide][b][1] = -1;
        } else {
            battle.playerState[battle.userSide][a][1] = 3;
            battle.playerState[battle.userSide][b][1] = 0;
            battle.currentLine = new StringBuffer().append(
                    game.playerName(battle.playerIds[battle.userSide][a])).append(
                    formatText(0, 14, 3)).append(
                    game.playerName(battle.playerIds[battle.userSide][b])).append(".").toString();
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
            int count = battle.countUnavailable(battle.userSide);
            playerStats[count - 1][0] = (short) a;
            playerStats[count - 1][1] = (short) b;
        }
    }

    /**
     * Replays each recorded pair from the highest index down to actionCount+1 as an automatic
     * swap, so the latest swap is reversed first. Afterwards the log text is cleared and every
     * record is reset to -1.
     */
    final void undoMoves() {
        int count;
        // replay the recorded swaps in reverse order
        for (int i = count = game.engine.countUnavailable(battle.userSide) - actionCount + actionCount; i > actionCount; i--) {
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
}
