import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

final class MatchScreen extends FullCanvas {

    boolean dirty = false;

    boolean ready = false;

    boolean active;

    int rowIndex;

    int screenId = -1;

    RoundState icedPanel = null;

    int icedCol = 0;

    short icedRow = 0;

    int emptyMarker = -1;

    byte fontSize = 3;

    int scrollOffset2 = 0;

    int scrollLimit = 0;

    int highlightColor = 481196;

    int textColor = 16777215;

    int overflowFlag = 0;

    int mainIndex = 0;

    int cntN = 0;

    int margin;

    int panelY = 0;

    GameData game;

    Team[] teams;

    Battle battle;

    // Draws the fixture/result list of a round; section 3 continues into section 4 within the same loop.
    final void drawTable(Graphics g, int row, int col, int cap_row) {
        icedPanel = game.roundFor(col);
        int rowCount = 0;
        int ccr = -10;
        int row4 = 0;
        // In this layout each row holds two slots (extra_q is 2). For example, icedCol 3 reads
        // slot 6, then slot 7 (see row4 below).
        if (col == 7 && cap_row == 0) {
            rowCount = 3;
            panelY += 12;
        } else {
            if (icedPanel.hasFlag(icedCol, 2)) {
                panelY += 12;
            }
            // For col 4 or less, and for any other cap_row, rowCount stays 0, so the loop body
            // never runs.
            if (col > 4 && cap_row == 0) {
                rowCount = 10;
                scrollLimit = 16;
            } else if (col > 4 && cap_row == 1) {
                rowCount = 8;
                scrollLimit = 8;
            } else if (col > 4 && cap_row == 2) {
                rowCount = 4;
                scrollLimit = 4;
            } else if (col > 4 && cap_row == 3) {
                scrollLimit = 3;
                rowCount = 3;
            }
        }
        int extra_q;
        if (col == 7 && cap_row == 0) {
            extra_q = 2;
        } else {
            extra_q = 1;
        }
        margin = 6;
        if (screenId == 15 || screenId == 65) {
            g.setColor(-3945261);
            if (scrollOffset2 != 0) {
                drawArrows(g, true, margin, margin, panelY, false);
            }
            if (screenId == 15) {
                g.setStrokeStyle(1);
                g.drawLine(margin, panelY - 1, 240 - margin, panelY - 1);
                g.setStrokeStyle(0);
            }
        }
        overflowFlag = 0;
        mainIndex = 0;
        cntN = 0;
        // panelY is never reset here, so drawing continues from the caller's position.
        rowIndex = 0 + scrollOffset2;
        // The loop runs from scrollOffset2 for rowCount rows, and each row given an extra line
        // raises cntN, which pushes the end out by one more row. Breaking out is done by setting
        // rowIndex to 99, so this bound must stay below 100.
        while (rowIndex < rowCount + scrollOffset2 + cntN) {
            int placeRow = icedPanel.offsetOf(cap_row);
            // Uses the next slot group when flag 2 is set and that group's first entry has a value
            // in [2].
            if (icedPanel.hasFlag(cap_row, 2) && icedPanel.slots[placeRow + 1][0][2] != -1) {
                placeRow++;
            }
            for (int loop_cnt = 0; loop_cnt < extra_q; loop_cnt++) {
                if (col == 7 && cap_row == 0) {
                    if (loop_cnt == 0) {
                        row4 = icedCol + 1 * icedCol;
                    } else {
                        row4 = icedCol + 1 + 1 * icedCol;
                    }
                }
                if (cap_row == 3 && rowIndex - scrollOffset2 == 0) {
                    drawTextWidth(g, -3, 1, formatText(1, 6, 17), -10, panelY);
                    panelY += 24;
                } else if (cap_row == 4) {
                    drawTextWidth(g, -3, 1, formatText(1, 6, 18), -10, panelY);
                    panelY += 24;
                }
                // A first entry of -1 marks an empty section. The two-slot layout prints one fixed
                // text and stops drawing.
                if (icedPanel.slots[placeRow][0][0] == -1) {
                    if (col == 7 && cap_row == 0) {
                        drawTextWidth(g, -10, 1, formatText(0, 28, 7), -10, panelY);
                        return;
                    }
                    drawTextWidth(g, -10, 1, icedPanel.describe(cap_row, rowIndex), -10, panelY);
                } else {
                    short tm;
                    short tm2;
                    if (col == 7 && cap_row == 0) {
                        tm = icedPanel.slots[rowIndex][row4][0];
                        tm2 = icedPanel.slots[rowIndex][row4][1];
                    } else {
                        tm = icedPanel.slots[placeRow][rowIndex][0];
                        tm2 = icedPanel.slots[placeRow][rowIndex][1];
                    }
                    // A row with a team equal to emptyMarker is drawn with style -6. ccr goes back
                    // to -10 after each row.
                    if (tm == emptyMarker || tm2 == emptyMarker) {
                        ccr = -6;
                    }
                    // A [2] of -1 means the match has no result yet, so it is drawn as a fixture
                    // with no score.
                    if (col == 7 && cap_row == 0 && icedPanel.slots[rowIndex][icedCol][2] == -1
                            || (col != 7 || cap_row != 0) && icedPanel.slots[placeRow][rowIndex][2] == -1) {
                        drawTextWidth(g, ccr, 0, formatText(0, 2, 9), -10, panelY);
                        drawTextWidth(g, ccr, 0, new StringBuffer().append(game.choiceText(tm, 0)).append("  ").toString(), -11, panelY);
                        drawTextWidth(g, ccr, 0, game.choiceText(tm2, 0), -12, panelY);
                    } else if (col == 7 && cap_row == 0) {
                        drawTextWidth(g, ccr, 0, "-", -10, panelY);
                        drawTextWidth(g, ccr, 1, new StringBuffer().append(game.choiceText(tm, 0)).append(" ").append(icedPanel.slots[rowIndex][row4][2]).append(" ").toString(), -11, panelY);
                        drawTextWidth(g, ccr, 1, new StringBuffer().append("").append(icedPanel.slots[rowIndex][row4][3]).append(" ").append(game.choiceText(tm2, 0)).toString(), -12, panelY);
                    } else if (rowIndex + 1 - scrollOffset2 + mainIndex > rowCount + cntN) {
                        overflowFlag = 99;
                    } else if (rowIndex + 1 - scrollOffset2 + mainIndex >= rowCount + cntN && icedPanel.slots[placeRow][rowIndex][5] != -99
                            && (cap_row != icedPanel.cursor || !icedPanel.hasFlag(cap_row, 2) || icedPanel.step != 1) && (rowIndex >= rowCount || rowCount != 4)) {
                        overflowFlag = 99;
                    } else {
                        drawTextWidth(g, ccr, 0, "-", -10, panelY);
                        // A [5] of -99 means the row has no bracketed line and takes no extra
                        // height.
                        if (icedPanel.slots[placeRow][rowIndex][5] != -99) {
                            // A value in [4] or [5] between -99 and 0 is shown negated in brackets
                            // with one label. Otherwise [4] and [5] are taken off [2] and [3], and
                            // shown in brackets with another label. For example, 3,2,1,1 shows 2
                            // and 1, then "(1 - 1 ...)".
                            if (icedPanel.slots[placeRow][rowIndex][4] < 0 && icedPanel.slots[placeRow][rowIndex][4] > -99 || icedPanel.slots[placeRow][rowIndex][5] < 0 && icedPanel.slots[placeRow][rowIndex][5] > -99) {
                                drawTextWidth(g, ccr, 1, new StringBuffer().append(game.choiceText(tm, 0)).append(" ").append(icedPanel.slots[placeRow][rowIndex][2]).append(" ").toString(), -11, panelY);
                                drawTextWidth(g, ccr, 1, new StringBuffer().append("").append(icedPanel.slots[placeRow][rowIndex][3]).append(" ").append(game.choiceText(tm2, 0)).toString(), -12, panelY);
                                panelY += 20;
                                drawTextWidth(g, ccr, 0, new StringBuffer().append("(").append(-1 * icedPanel.slots[placeRow][rowIndex][4]).append(" - ").append(-1 * icedPanel.slots[placeRow][rowIndex][5]).append(" ").append(formatText(1, 7, 4)).append(")").toString(), -10, panelY);
                            } else {
                                drawTextWidth(g, ccr, 1, new StringBuffer().append(game.choiceText(tm, 0)).append(" ").append(icedPanel.slots[placeRow][rowIndex][2] - icedPanel.slots[placeRow][rowIndex][4]).append(" ").toString(), -11, panelY);
                                drawTextWidth(g, ccr, 1, new StringBuffer().append("").append(icedPanel.slots[placeRow][rowIndex][3] - icedPanel.slots[placeRow][rowIndex][5]).append(" ").append(game.choiceText(tm2, 0)).toString(), -12, panelY);
                                panelY += 20;
                                drawTextWidth(g, ccr, 0, new StringBuffer().append("(").append(icedPanel.slots[placeRow][rowIndex][4]).append(" - ").append(icedPanel.slots[placeRow][rowIndex][5]).append(" ").append(formatText(1, 7, 5)).append(")").toString(), -10, panelY);
                            }
                            mainIndex++;
                            if (rowIndex - scrollOffset2 < 10 && scrollLimit < 10) {
                                cntN++;
                            }
                            if (rowIndex + mainIndex > rowCount + cntN) {
                                overflowFlag++;
                            }
                        } else {
                            drawTextWidth(g, ccr, 1, new StringBuffer().append(game.choiceText(tm, 0)).append(" ").append(icedPanel.slots[placeRow][rowIndex][2]).append(" ").toString(), -11, panelY);
                            drawTextWidth(g, ccr, 1, new StringBuffer().append("").append(icedPanel.slots[placeRow][rowIndex][3]).append(" ").append(game.choiceText(tm2, 0)).toString(), -12, panelY);
                        }
                    }
                }
                if (cap_row == 0) {
                    panelY += 20;
                } else if (rowCount == 8) {
                    panelY += 21;
                } else {
                    // The gap shrinks as rows increase: 10 rows give 24 pixels, 4 give 45, 3 give
                    // 53 and 2 give 64.
                    panelY += 320 / (rowCount + 3);
                }
                ccr = -10;
                if (loop_cnt == 1 && screenId == 15) {
                    // After the second slot, the row number is printed 36 pixels above, then a
                    // separator line.
                    drawTextWidth(g, -3, 0, new StringBuffer().append(formatText(0, 2, 13)).append(rowIndex + 1).toString(), 0, panelY - 24 - 12);
                    g.setColor(-3945261);
                    g.setStrokeStyle(1);
                    g.drawLine(margin, panelY - 1, 240 - margin, panelY - 1);
                    g.setStrokeStyle(0);
                }
            }
            // After two rows of section 3, the same loop goes on with section 4: rowIndex -1
            // becomes 0 after the increment. The counters and the scrollOffset2 field are reset,
            // so the scroll position is lost for later calls.
            if (rowIndex == 1 && cap_row == 3) {
                cap_row++;
                rowIndex = -1;
                overflowFlag = 0;
                mainIndex = 0;
                cntN = 0;
                scrollOffset2 = 0;
                rowCount = 2;
            } else if (rowIndex == 0 && cap_row == 4) {
                return;
            }
            // Jumping rowIndex to 99, which becomes 100 after the increment, is the only exit
            // besides the two returns. Overflow marker 99 also ends the list.
            if (rowIndex >= scrollLimit - 1 || overflowFlag == 99) {
                rowIndex = 99;
            }
            rowIndex++;
        }
        // A down arrow shows while rows remain past the nine visible. For example, with
        // scrollLimit 16 it shows while scrollOffset2 is below 7.
        if (scrollOffset2 < scrollLimit - 9 && screenId == 15 || scrollOffset2 - mainIndex < scrollLimit - 9 && screenId == 65) {
            g.setColor(-3945261);
            drawArrows(g, false, margin, margin, 296, false);
        }
    }

    final void drawTeamSwatch(Graphics g, int team_type, int x, int y) {
        // Screen 91 previews highlightColor and textColor in place of the team's colours.
        if (screenId == 91) {
            g.setColor(highlightColor);
        } else {
            g.setColor(teams[team_type].primaryColor(team_type));
        }
        g.fillRect(x, y, 12, 18);
        if (screenId == 91) {
            g.setColor(textColor);
        } else {
            g.setColor(teams[team_type].secondaryColor(team_type));
        }
        g.fillRect(x + 12, y, 12, 18);
        g.setColor(16777215);
        // The outline is 25 by 19 pixels, so it surrounds both 12-pixel halves.
        g.drawRect(x, y, 24, 18);
    }

    final String getLevelLabel() {
        String str = "";
        if (fontSize == 0) {
            str = formatText(0, 21, 10);
        } else if (fontSize == 1) {
            str = formatText(0, 21, 11);
        } else if (fontSize == 2) {
            str = formatText(0, 21, 12);
        } else {
            str = formatText(0, 21, 13);
        }
        return str;
    }

    final void drawScoreRow(Graphics g, int next_col) {
        int half_spacing = 120;
        int spacing = 20 * next_col;
        // With next_col 3 the row is 30 pixels high, not 60, and the digit moves 2 pixels left.
        if (next_col == 3) {
            spacing /= 2;
        }
        g.setColor(battle.lineupRanges[0][0]);
        g.fillRect(0, panelY, 120, spacing);
        g.setColor(battle.lineupRanges[1][0]);
        g.fillRect(120, panelY, 240, spacing);
        g.setColor(battle.lineupRanges[0][1]);
        drawText(g, 0, battle.teamNames[0], 2, panelY + next_col * (next_col / 3));
        g.setColor(battle.lineupRanges[1][1]);
        drawText(g, 0, battle.teamNames[1], 122, panelY + next_col * (next_col / 3));
        g.setColor(0, 0, 0);
        g.fillRect(102, panelY, 18, spacing - 1);
        g.fillRect(222, panelY, 18, spacing - 1);
        g.setColor(6712754);
        g.drawLine(102, panelY, 102, panelY + (spacing - 1));
        g.drawLine(222, panelY, 222, panelY + (spacing - 1));
        g.drawRect(0, panelY, 120, spacing - 1);
        g.drawRect(120, panelY, 240, spacing - 1);
        if (next_col == 3) {
            next_col--;
            half_spacing -= 2;
        }
        // The dot matrix only has patterns for 0 to 6, so penalty scores and higher scores fall
        // back to plain text.
        if (!battle.penaltyMode && battle.score[0] <= 6 && battle.score[1] <= 6) {
            drawDigit(g, half_spacing - 18, panelY, false, next_col + 1, 1, battle.score[0], false);
            drawDigit(g, 221, panelY, false, next_col + 1, 1, battle.score[1], false);
            return;
        }
        drawTextWidth(g, -6, 0, new StringBuffer().append("").append(battle.score[0]).toString(), half_spacing - 18 + 3, panelY + next_col * (next_col / 3));
        drawTextWidth(g, -6, 0, new StringBuffer().append("").append(battle.score[1]).toString(), 225, panelY + next_col * (next_col / 3));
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
                if (pitchPatterns[value].substring((row - 1) * 5 + (col - 1), (row - 1) * 5 + col).compareTo("x") == 0) {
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

}
