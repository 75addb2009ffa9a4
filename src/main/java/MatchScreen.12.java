import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {
    static final int STATE_SHOWING = 1;

    static final int UNSET = -1;
    static final int SCREEN_SUBSTITUTION = 61;

    static final int TAB_GOALKEEPER = 4;
    static final int TAB_EXIT = -1;
    Board game;
    MatchEngine battle;
    Team[] teams;

    boolean ready2 = false;
    boolean dirty = false;
    boolean flagG = false;

    Image backgroundImage = null;

    int cellWidth = 24;

    boolean locked = false;

    protected BitmapFont smallFont = new BitmapFont(this, "/fontpl.bin", 0);

    protected BitmapFont fontSmall = new BitmapFont(this, "/fontplsm.bin", 2);

    String textBuffer = "";

    int highlightColor = 0x0757AC;

    int textColor = 0xffffff;

    int panelX;

    int panelY = 0;

    byte direction = -1;

    int screenId = UNSET;

    int subMode2 = UNSET;

    int lastIndex;

    RoundState cachedSlotSet = null;

    int prevScreenId = UNSET;

    int cursorX;

    int barLevel;

    int cursorIndex;

    int column = 0;

    int coachCount = 0;

    int focusIndex = UNSET;

    int rowCount = 0;

    int activeSlot = 0;

    int activeSide = UNSET;

    int drawState = 0;

    int playerIndex;

    short[][] slotPairs = new short[3][2];

    int rowIndex = 0;

    int emptyMarker = UNSET;

    /**
     * Four boards of 11 slots, each holding a player id and a team index.
     */
    short[][][] boardCells = new short[4][11][2];

    Image bannerImage = null;

    Image circleImage = null;

    Image emptyImage = null;

    Image selectedImage = null;

    int selectedIndex = 0;

    // Draws the four-month chart of one statistic.
    final void drawStatChart(Graphics g, int i, int j) {
        // The label x-offset differs by statistic column.
        if (column < 4) {
            drawTextWidth(g, -8, 1, game.labelText(1, 21, column), -10, j / 2 + j / 4);
        } else if (column == 10) {
            drawTextWidth(g, -3, 1, game.labelText(1, 21, column), -10, j / 2 + j / 4);
        } else {
            drawTextWidth(g, -7, 1, game.labelText(1, 21, column), -10, j / 2 + j / 4);
        }

        int xOff = i / 2;

        g.setColor(0x666DB2);
        g.drawLine(i - 3 + xOff, 320 - j - 3, 240 - (i / 2) + xOff, 320 - j - 3);
        g.drawLine(i + xOff, 320 - j, i + xOff, j);
        g.setStrokeStyle(Graphics.DOTTED);
        // Dotted guides at 3.5i, 6i and 8.5i mark the other three months; all chart lines are
        // shifted right by xOff while the month labels are not.
        g.drawLine((i * 7) / 2 + xOff, 320 - j, (i * 7) / 2 + xOff, j);
        g.drawLine(i * 6 + xOff, 320 - j, i * 6 + xOff, j);
        g.drawLine((i * 17) / 2 + xOff, 320 - j, (i * 17) / 2 + xOff, j);
        int k = 0;
        int l;
        // Months wrap within 0..11: with currentMonth 1, three back is 12 - 2 = 10, two back is 11
        // and one back is 0.
        if ((l = game.currentMonth - 3) < 0) // back 3 months
        {
            l = 12 - (3 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.tableText(0, 1, l), i, 320 - j + 5);
        if ((l = game.currentMonth - 2) < 0) // back 2 months
        {
            l = 12 - (2 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.tableText(0, 1, l), (i * 7) / 2, 320 - j + 5);
        if ((l = game.currentMonth - 1) < 0) // back 1 month
        {
            l = 12 - (1 - game.currentMonth);
        }
        drawTextWidth(g, -9, 2, game.tableText(0, 1, l), i * 6, 320 - j + 5);
        drawTextWidth(g, -6, 2, game.tableText(0, 1, game.currentMonth), (i * 17) / 2, 320 - j + 5);
        drawTextWidth(g, -3, 3, game.labelText(7, 17, 8), -10, 320 - (j / 2 + j / 4));
        drawTextWidth(g, -3, 3, "(" + currencySymbol() + ")", i / 3, j / 2 + j / 4);
        int i1 = j + j / 3;
        l = 0;
        int j1 = 0;
        // k1 ends as the largest and l1 as the smallest of the four monthly values, each scaled by
        // 10000 before formatting.
        int k1 = game.monthlyStats[0][column] * 10000;
        int l1;
        if ((l1 = game.monthlyStats[0][column] * 10000) == -1) {
            l1 = -2;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            if (k1 < game.monthlyStats[i2 + 1][column] * 10000) {
                k1 = game.monthlyStats[i2 + 1][column] * 10000;
            }
            if (l1 > game.monthlyStats[i2 + 1][column] * 10000) {
                l1 = game.monthlyStats[i2 + 1][column] * 10000;
            }
        }

        if (l1 == -2) {
            l1 = 0;
        }
        // Values of 1,000,000 and more switch to the short money format so the labels fit.
        if (k1 < 1000000) {
            if (k1 != l1) {
                drawTextWidth(g, -3, 2, "" + game.formatMoney(k1, true), 1, i1);
                drawTextWidth(g, -3, 2, "" + game.formatMoney(l1, true), 1, 320 - i1 - smallFont.h);
            }
            drawTextWidth(g, -3, 2, "" + game.formatMoney((k1 + l1) / 2, true), 1, 160 - smallFont.h);
        } else {
            if (k1 != l1) {
                drawTextWidth(g, -3, 2, "" + game.formatShortMoney(k1, 1), 1, i1);
                drawTextWidth(g, -3, 2, "" + game.formatShortMoney(l1, 1), 1, 320 - i1 - smallFont.h);
            }
            drawTextWidth(g, -3, 2, "" + game.formatShortMoney((k1 + l1) / 2, 1), 1, 160 - smallFont.h);
        }
        g.setColor(255, 255, 255);
        g.setStrokeStyle(0);

        // A flat series is drawn as one line at mid-height; returning here also keeps the step
        // below from being computed for an empty range.
        if (k1 == l1) {
            g.drawLine(i + xOff, 160, (i * 17) / 2 + xOff, 160);
            return;
        }
        // Value step of the vertical scale: the range between the smallest and largest value is
        // split into 20 steps.
        int l2 = (k1 - l1) / 20;
        int ai[] = new int[4];
        int i3 = -1;
        // Each of the four months gets the smallest step index, capped at 20, at which l1 + step *
        // index reaches its value. Example: min 0, max 200000, step 10000 and value 50000 give
        // index 5.
        for (int j3 = 0; j3 < 4; j3++) {
            do {
                i3++;
                ai[j3] = i3;
            } while (l1 + l2 * i3 < game.monthlyStats[j3][column] * 10000 && i3 < 20);
            i3 = -1;
        }

        // Pixels per step over the plot height between the top and bottom labels; j = 40 gives i1
        // = 53 and (320 - 106) / 20 = 10 px.
        int k3 = (320 - i1 * 2) / 20;
        i1 += 3;

        // Columns 0–3 are drawn green, 4–7 red, and the rest keep white.
        if (column < 4) {
            g.setColor(0, 255, 0);
        } else if (column < 8) {
            g.setColor(255, 0, 0);
        }

        // monthlyStats[0] is plotted at the leftmost line, three months back, and monthlyStats[3]
        // at the current month.
        g.drawLine(i + xOff, 320 - i1 - k3 * ai[0], (i * 7) / 2 + xOff, 320 - i1 - k3 * ai[1]);
        g.drawLine((i * 7) / 2 + xOff, 320 - i1 - k3 * ai[1], i * 6 + xOff, 320 - i1 - k3 * ai[2]);
        g.drawLine(i * 6 + xOff, 320 - i1 - k3 * ai[2], (i * 17) / 2 + xOff, 320 - i1 - k3 * ai[3]);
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

        drawTextWidth(g, -3, 2, sizeLabel, xPos - 1 - measureText(2, sizeLabel), yPos + (h / 2 - fontSmall.h / 2));
        drawTextWidth(g, -3, 2, ageLabel, xPos - 1 - measureText(2, ageLabel), yPos + h - fontSmall.h / 2);
        int l2 = 3;
        if (screenId == 9) {
            l2 = 4;
        }
        for (int l = 0; l < l2; l++) {
            if (screenId == 9) {
                if (l == 0) {
                    g.setColor(-16731568);
                } else if (l == 1) {
                    g.setColor(-13865792);
                } else if (l == 2) {
                    g.setColor(-1453056);
                } else {
                    g.setColor(-262144);
                }
                g.fillRect(120, yPos + l * 14, 10, 10);
                // On screen 9 the level is 100 minus the team table value, in tenths; 73 gives 2.
                barLevel = (100 - teams[emptyMarker].statTable[rowIndex][l + 2]) / 10;
            } else {
                barLevel = game.playerStat(teams[selectedIndex].playerInSlot(activeSlot), 23 + l);
                // Turns a 0–100 stat into a level 0–10 where lower means a taller, greener bar; a
                // stat of 73 gives 10 - 7 = 3, so the bar starts 12 px below the top.
                barLevel = 10 - barLevel / 10;
                if (barLevel < 1) {
                    g.setColor(-16711936);
                } else if (barLevel < 2) {
                    g.setColor(-8978688);
                } else if (barLevel < 3) {
                    g.setColor(-6816000);
                } else if (barLevel < 4) {
                    g.setColor(-3932416);
                } else if (barLevel < 5) {
                    g.setColor(-2556160);
                } else if (barLevel < 6) {
                    g.setColor(-2031872);
                } else if (barLevel < 8) {
                    g.setColor(-5120);
                } else {
                    g.setColor(-12032);
                }
            }

            // Level 10, a stat below 10, would be a zero-height bar, so nothing is drawn.
            if (barLevel != 10) {
                g.fillRect(xPos + l * 15, yPos + barLevel * 4, 15, h - barLevel * 4);
                g.setColor(0x666DB2);
                g.drawRect(xPos + l * 15, yPos + barLevel * 4, 15, h - barLevel * 4);
            }
            if (screenId == 9) {
                g.setColor(0x666DB2);
                g.drawRect(120, yPos + l * 14, 10, 10);
                drawTextWidth(g, -3, 2, "- " + game.tableText(11, game.legendRow, l), 135, yPos - 5 + l * 14);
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
        drawTextWidth(g, -3, 2, title, xPos - 1 - measureText(2, title), yPos - fontSmall.h / 3);
        int i3 = yPos + h;
        if (screenId != 9) {
            drawTextWidth(g, -3, 2, "1", 200, i3);
            drawTextWidth(g, -3, 2, "2", 214, i3);
            drawTextWidth(g, -3, 2, "3", 230, i3);
        }
        // Returns the baseline y of the chart so the caller can continue below it.
        return i3;
    }

    // Draws one player marker of the formation and its number.
    final void drawPlayerSlot(Graphics g, int j, int k, int l, int i1, int j1, int k1, int l1) {
        boolean flag = false;
        g.setColor(i1);
        // The focused slot is drawn highlighted, and the active slot while another is focused is
        // drawn empty, as the player being moved; every other slot gets a filled circle in colour
        // l.
        if (focusIndex == j1) {
            g.drawImage(selectedImage, j - circleImage.getWidth() / 2, k, 0);
            // In match mode the focused slot is recorded in lastIndex as the player's lineup slot,
            // or as the slot index when no player is given.
            if (subMode2 == 50) {
                if (l1 < 0) {
                    lastIndex = j1;
                } else {
                    lastIndex = game.lineup.slotOfPlayer(battle.userSide, l1);
                }
            }
        } else if (j1 != activeSlot || focusIndex == UNSET || focusIndex == -2) {
            g.setColor(l);
            g.fillArc(j - circleImage.getWidth() / 2, k, circleImage.getWidth() - 1,
                    circleImage.getHeight() - 1, 0, 360);
            g.drawImage(circleImage, j - circleImage.getWidth() / 2, k, 0);
        } else {
            g.drawImage(emptyImage, j - circleImage.getWidth() / 2, k, 0);
        }
        if (j1 == activeSlot && focusIndex != UNSET && focusIndex != -2 && subMode2 == 50) {
            if (l1 < 0) {
                lastIndex = j1;
            } else {
                cursorIndex = game.lineup.slotOfPlayer(battle.userSide, l1);
                System.out.println("tempPlayerSelected=" + cursorIndex);
            }
        }

        // In match mode a slot without a shirt number, or whose player state flag is set, shows no
        // number and no name.
        if (subMode2 == 50 && battle.shirtNumber(k1, l1) == -1) {
            return;
        }

        if (subMode2 == 50) {
            if (battle.playerStates[game.lineup.sideRow(k1)][game.lineup.slotColumn(k1, l1)][1] != 0) {
                return;
            }
        }

        if (subMode2 == 50) {
            j1 = battle.shirtNumber(k1, l1);
        }
        // Numbers are shown 1-based; one-digit numbers are shifted 5 px and two-digit numbers 7 px
        // to sit centred in the circle.
        if (j1 != -1) {
            j1++;
            // The goalkeeper fill colour uses text style -1 instead of -100.
            if (l == -16758767) {
                drawTextWidth(g, -1, 1, "" + (j1), j - 5, k + 1);
            } else if (j1 < 10) {
                drawTextWidth(g, -100, 1, "" + (j1), j - 5, k + 1);
            } else {
                drawTextWidth(g, -100, 1, "" + (j1), j - 7, k + 1);
            }
        }

        // Names appear under the marker only on screen 19 and only for player ids of 1 and more,
        // cut to 42 px.
        if (l1 < 1) {
            return;
        }
        if (screenId != 19) {
            return;
        }

        drawTextWidth(g, -1, 0, fitTextToWidth(42, game.playerName(l1, 1)), j - 20, k + 22);
    }

    /**
     * Returns to the first tab and clears the counter and the text buffer.
     */
    final void resetSelection() {
        column = 0;
        coachCount = 0;
        textBuffer = "";
    }

    // Draws the current tab: formation, team style or ratings.
    final void drawTabContent(Graphics g) {
        boolean flag = false;
        // TAB_EXIT shows the navigation list instead of a tab.
        if (column != TAB_EXIT) {
            // Nothing is drawn over the tab while drawState is STATE_SHOWING.
            if (drawState == STATE_SHOWING) {
                return;
            }
            int i = 0;
            g.drawImage(bannerImage, 120 - bannerImage.getWidth() / 2, 53, 0);
            if (column != 0 && column != TAB_GOALKEEPER) {
                if (column == 1) {
                    panelX = 14;
                    panelY = 128;
                    g.setColor(0x71);
                    g.fillRect(panelX, panelY, 240 - panelX * 2, 160);
                    int j = 0;
                    byte byte0;
                    if (subMode2 == 50) {
                        byte0 = battle.style[battle.userSide];
                    } else {
                        byte0 = teams[selectedIndex].style;
                    }
                    // The style table stores the kit colours as hex text.
                    g.setColor(Integer.parseInt(game.tableText(2, 13 + byte0, 3), 16));
                    g.fillRect(panelX, panelY / 2, 30, 42);
                    g.setColor(Integer.parseInt(game.tableText(2, 13 + byte0, 4), 16));
                    g.fillRect(panelX + 30, panelY / 2, 30, 42);
                    g.setColor(0x666DB2);

                    g.drawRect(panelX, panelY, 240 - panelX * 2, 160);
                    g.drawRect(panelX, panelY / 2, 60, 42);
                    panelX += 3;
                    panelY++;
                    drawTextWidth(g, -4, 1, formatText(1, 4, 1), panelX, panelY);
                    drawTextWidth(g, -1, 1, game.tableText(2, 13 + byte0, 0), 80, panelY / 2);
                    drawWrappedText(g, -1, game.tableText(2, 13 + byte0, 1),
                            120 + panelX, 80, panelY / 2 + 21, 21, 0, 0, false, 0, 0);

                    panelY += 20;
                    drawWrappedText(g, -4, game.tableText(2, 13 + byte0, 2),
                            240 - panelX * 2, panelX, panelY, 20, 0, 0, false, 0, 0);
                } else {
                    byte byte1;
                    if (column == 2) {
                        if (subMode2 == 50) {
                            byte1 = battle.defenceRating[battle.userSide];
                        } else {
                            byte1 = teams[selectedIndex].defenceRating;
                        }
                    } else if (subMode2 == 50) {
                        byte1 = battle.attackRating[battle.userSide];
                    } else {
                        byte1 = teams[selectedIndex].attackRating;
                    }
                    drawMeter(g, byte1);
                    g.setColor(0x838584);
                    panelY = 80;
                    if (selectedIndex == emptyMarker) {
                        for (int k2 = 0; k2 < 2; k2++) {
                            panelX = 21;
                            if (k2 == 0) {
                                panelX += 3 + drawTextWidth(g, -1, 0, formatText(1, 13, 4), panelX, panelY);
                            } else {
                                panelX += 3 + drawTextWidth(g, -1, 0, formatText(1, 2, 1), panelX, panelY);
                            }
                            short word0;
                            if (selectedIndex != emptyMarker) {
                                word0 = game.findPlayer((short) selectedIndex, (short) 0, (short) 0);
                            } else if (k2 == 0) {
                                word0 = game.firstPlayerId;
                            } else {
                                word0 = game.secondPlayerId;
                            }
                            if (word0 < 0 || game.roundNumber < 1) {
                                textBuffer = formatText(0, 21, 4);
                            } else {
                                textBuffer = fittedPlayerName(1, selectedIndex, word0, 120, false);
                            }
                            drawTextWidth(g, -1, 0, textBuffer, panelX, panelY);
                            if (selectedIndex != emptyMarker) {
                                k2 = 9;
                            }
                            panelY += 26;
                        }
                    }
                }
            } else {
                panelX = 120;
                panelY = 59;
                byte byte2;
                // Formation 9 is used for the board when coming from screen 9 or the substitution
                // screen outside a match.
                if ((prevScreenId == 9 || prevScreenId == SCREEN_SUBSTITUTION) && subMode2 != 50) {
                    byte2 = 9;
                } else if (subMode2 == 50) {
                    // During a match, column 0 shows the user's formation and column 4
                    // (TAB_GOALKEEPER) the other side's.
                    if (column == 0) {
                        byte2 = battle.formation[battle.userSide];
                    } else {
                        i = (battle.userSide == 0) ? 1 : 0;
                        byte2 = battle.formation[i];
                    }
                } else {
                    byte2 = teams[selectedIndex].formation;
                }
                int l = 10;
                int i2 = 0;
                int j2 = 0;
                int l2 = 0;
                int j3 = 0;
                int k3 = 0;
                int l3 = 0;
                byte byte3;
                if (column == 0) {
                    byte3 = battle.userSide;
                } else {
                    byte3 = (byte) (i);
                }
                // Rows of the pitch, from the forwards down to the goalkeeper
                for (int i4 = 6; i4 > 0; i4--) {
                    for (int j4 = 0; j4 < 11; j4++) {
                        int k4;
                        // Codes in ((i4-2)*3, (i4-1)*3] fall on this row, so row 6 takes 13–15 and
                        // row 1 takes only 0, the goalkeeper. Slot l counts down from 10, so the
                        // formation table must list its 11 slots from the top row down for the
                        // slots to line up.
                        if ((k4 = Integer.parseInt(game.tableText(3, byte2, j4))) > (i4 - 2) * 3 && k4 <= (i4 - 1) * 3) {
                            i2++;
                        }
                        // j2 counts the players standing on the centre code of the row (14, 11, 8,
                        // 5, 2 or 0).
                        if (i4 == 6 && k4 == 14 || i4 == 5 && k4 == 11 || i4 == 4 && k4 == 8 || i4 == 3 &&
                                k4 == 5 || i4 == 2 && k4 == 2 || i4 == 1 && k4 == 0) {
                            j2++;
                        }
                    }
                    // Players are spread evenly across 240 px, starting from the right; with 4
                    // players the spacing is 48 and x runs 192, 144, 96, 48.
                    panelX = 240 / (i2 + 1);
                    if (i2 - j2 >= 0) {
                        panelX *= i2;
                    }
                    for (int l4 = i2; l4 > 0; l4--) {
                        int i5;
                        if ((prevScreenId == 9 || prevScreenId == SCREEN_SUBSTITUTION) && subMode2 != 50) {
                            // A -1 in the first cell means this board set is empty; the message is
                            // drawn and the rest of the pitch is skipped.
                            if (boardCells[playerIndex][0][0] == -1) {
                                drawTextWidth(g, -1, 1, formatText(0, 21, 4), -10, 160);
                                return;
                            }
                            int byte1 = playerIndex;
                            i5 = boardCells[byte1][l][0];
                            int i1 = boardCells[byte1][l][1];
                            // A missing board entry gets a picked team and random player, written
                            // back so the next repaint shows the same player.
                            if (i5 < 1) {
                                System.out.println("SKIPPED");
                                l2 = game.pickTeam(playerIndex);
                                i5 = game.squads[l2].randomPlayer();
                                boardCells[byte1][l][0] = (short) (i5);
                                boardCells[byte1][l][1] = (short) (l2);
                                i1 = (short) (l2);
                            }
                            highlightColor = teams[i1].primaryColor(i1);
                            textColor = teams[i1].secondaryColor(i1);
                        } else if (subMode2 == 50) {
                            int k1 = Integer.parseInt(game.tableText(3, byte2, l));
                            i5 = game.lineup.playerAt(byte3, k1, l2);
                            // l2 counts the central codes already seen in this row and is passed
                            // to playerAt; it is reset after each row.
                            if (k1 == 14 || k1 == 11 || k1 == 8 || k1 == 5 || k1 == 2) {
                                l2++;
                            }
                            highlightColor = battle.lineupRanges[byte3][0];
                            textColor = battle.lineupRanges[byte3][1];
                        } else {
                            if (teams[selectedIndex].lineupSlots[l] == UNSET) {
                                i5 = UNSET;
                            } else {
                                i5 = teams[selectedIndex].lineupSlots[l];
                            }
                        }

                        // When the row holds any off-centre player, its two outermost players are
                        // pinned to the touchlines at x 210 and 30 instead of the even spacing.
                        if (i2 - j2 > 0 && (l4 == i2 || l4 == 1)) {
                            if (subMode2 == 50) {
                                if (l4 == 1) {
                                    drawPlayerSlot(g, 30, panelY, highlightColor, textColor, l, battle.teamIds[byte3], i5);
                                } else {
                                    drawPlayerSlot(g, 210, panelY, highlightColor, textColor, l, battle.teamIds[byte3], i5);
                                }
                            } else {
                                if (l4 == 1) {
                                    drawPlayerSlot(g, 30, panelY, highlightColor, textColor, l, selectedIndex, i5);
                                } else {
                                    drawPlayerSlot(g, 210, panelY, highlightColor, textColor, l, selectedIndex, i5);
                                }
                            }
                        } else if (subMode2 == 50) {
                            // The goalkeeper row uses fixed colours instead of the team's.
                            if (i4 == 1) {
                                drawPlayerSlot(g, panelX, panelY, -16758767, 0xffffff, l, battle.teamIds[byte3],
                                        i5);
                            } else {
                                drawPlayerSlot(g, panelX, panelY, highlightColor, textColor, l, battle.teamIds[byte3], i5);
                            }
                        } else {
                            if (i4 == 1) {
                                drawPlayerSlot(g, panelX, panelY, -16758767, 0xffffff, l, selectedIndex, i5);
                            } else {
                                drawPlayerSlot(g, panelX, panelY, highlightColor, textColor, l, selectedIndex, i5);
                            }
                        }
                        panelX -= 240 / (i2 + 1);
                        l--;
                    }

                    // Rows are 41 px apart, starting at y 59.
                    panelY += 41;
                    i2 = 0;
                    j2 = 0;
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
        // panelY moves down 35 px on every screen but 19 before the list is drawn, and rowCount
        // fixes the list at 11 rows.
        if (screenId != 19) {
            panelY += 35;
        }
        drawScreen(g, barLevel, 2, true);
    }

    // Removes the selected player's entry if present, else adds it; -1 when ten entries already exist.
    final int handleSlotAction() {
        boolean flag = false;
        int i;
        // Toggles the selected player's entry in emptyMarker's list.
        if ((i = game.findEntry(teams[activeSide].playerInSlot(activeSlot), emptyMarker)) != -1) {
            game.removeEntry(i);
            flag = false;
        } else if (game.entryCount(emptyMarker) >= 10) {
            flag = true;
        } else {
            game.addEntry(game.entryOwner, teams[activeSide].playerInSlot(activeSlot), activeSide,
                      9999, UNSET);
            flag = false;
        }
        return ((flag) ? -1 : 0);
    }
}
