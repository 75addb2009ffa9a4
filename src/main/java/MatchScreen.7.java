import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Full-screen canvas that draws the game's screens from the state held by its Board.
final class MatchScreen extends FullCanvas {

    Board game;

    boolean ready2 = false;
    boolean dirty = false;

    int lastAction = 0;

    boolean active2;

    int barLevel;

    int screenId = -1;
    RoundState currentPanel = null;

    int animFrame3 = 0;

    byte direction = -1;

    byte shade = 0;

    byte captainIndex = -1;

    byte[] faceIds = {-1, -1, -1};
    byte[] awayLineup = {-1, -1, -1};

    byte cursorSide = 0;

    byte imageStale = 1;

    Image faceImage = null;

    Image[] iconImages = new Image[3];

    int playerIndex;

    /**
     * A team value equal to this marks an empty side of a fixture.
     */
    int emptyMarker = -1;

    int actionSub = 0;

    int[] counters = new int[5];

    boolean blockedDown;

    boolean blockedUp;

    Image headerImage = null;

    String textBuffer = "";

    int textColor = 16777215;

    String actionText = "";

    int panelX;

    int panelY = 0;

    protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);

    int selectedIndex = 0;

    int scrollOffset = 0;

    int animSpeed = 1;

    final void paintFaceSelection(Graphics graphics) {
        panelY = headerImage.getHeight();
        graphics.setColor(113);
        graphics.fillRect(panelX, panelY, 239, 320 - panelY - (mainFont.lineHeight + 2));
        graphics.setColor(6712754);
        graphics.drawRect(panelX, panelY, 239, 320 - panelY - (mainFont.lineHeight + 2));
        // Moves the label baseline 16 px above the panel's top edge.
        panelY -= 16;
        // cursorSide is expected to be 0 to 2 and picks the matching faceIds and awayLineup
        // entries. Any other value draws no label or button and leaves faceName empty.
        if (cursorSide == 0) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.labelFor(1, 2, faceIds[0])).append(formatText(0, 7, 5)).toString(), -10, panelY);
        }
        if (cursorSide == 1) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.labelFor(1, 2, faceIds[1])).append(formatText(0, 7, 5)).toString(), -10, panelY);
        }
        if (cursorSide == 2) {
            drawTextWidth(graphics, -1, 0, new StringBuffer().append(game.labelFor(1, 2, faceIds[2])).append(formatText(0, 7, 5)).toString(), -10, panelY);
        }
        drawRoundedPanel(graphics, 120, 128, 108, 64, 45, true);
        if (cursorSide == 0) {
            drawChoiceButton(graphics, -3, game.faceIndex(captainIndex, awayLineup[0], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        if (cursorSide == 1) {
            drawChoiceButton(graphics, -3, game.faceIndex(captainIndex, awayLineup[1], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        if (cursorSide == 2) {
            drawChoiceButton(graphics, -3, game.faceIndex(captainIndex, awayLineup[2], 0), 206, 20, 80, 22, 0, 0, true, scrollOffset, 4);
        }
        String faceName = "";
        if (cursorSide == 0) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[0]).append(".png").toString();
        }
        if (cursorSide == 1) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[1]).append(".png").toString();
        }
        if (cursorSide == 2) {
            faceName = new StringBuffer().append("/res/face").append(faceIds[2]).append(".png").toString();
        }
        try {
            // imageStale is cleared only after a successful load, so a failed load is retried on
            // the next paint. After changing cursorSide, imageStale must be set back to 1 or the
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
        actionText = formatText(0, 7, 6);
        drawMeter(graphics, shade);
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
        int spare = 0;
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
        return game.labelFor(1, 14, level);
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
            // For -100 the brightness of textColor decides the shadow. An average component of 0
            // turns it into -16, a fixed colour with no shadow. Under 100 turns it into -99,
            // meaning no shadow but textColor. Brighter colours keep the shadow.
            if (colour == -100) {
                graphics.setColor(textColor);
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
                colour = textColor;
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
        int width;
        return width = measureText(style, text);
    }

    // Looks up the round stored at the given tile.
    final RoundState getTileAt(int row, int col) {
        int tile = game.tileIndex(row, col);
        return game.roundAt(tile);
    }

    // Finds the fixture for the given slot, shifted by actionSub, and draws its details, or only fills
    // textBuffer when compact. Returns whether the fixture has a score.
    final boolean drawUnitDetails(Graphics graphics, int slot, boolean compact) {
        // Finds the fixture counters[3] steps away by actionSub and draws it. The counters entries
        // from findSlot are: [0] the round, -1 when nothing was found; [1] and [2] the slot
        // coordinates; [3] the turn; [4] the key for hasFlag and offsetOf.
        currentPanel = game.roundAt(playerIndex);
        counters[0] = -1;
        counters[3] = slot;
        // Negative actionSub steps back that many times. If none is found it falls back to the
        // first forward fixture, moves actionSub one step toward zero and sets blockedDown so the
        // caller can stop further moves that way.
        if (actionSub < 0) {
            for (int step = 0; step > actionSub; step--) {
                counters = game.findSlot(counters[3] - 1, selectedIndex, false);
            }
            if (counters[0] == -1) {
                counters = game.findSlot(0, selectedIndex, true);
                actionSub++;
                blockedDown = true;
            }
        } else {
            // Zero searches forward from slot itself. A positive actionSub takes actionSub + 1
            // forward steps from slot + 1.
            if (actionSub == 0) {
                counters = game.findSlot(counters[3], selectedIndex, true);
            }
            if (counters[0] == -1) {
                for (int step = 0; step < actionSub + 1; step++) {
                    counters = game.findSlot(counters[3] + 1, selectedIndex, true);
                }
                // Past the last fixture, retry one step shorter, pull actionSub back and set
                // blockedUp. If that still fails, search backward from slot and pull actionSub
                // back once more.
                if (counters[0] == -1) {
                    counters[3] = slot;
                    for (int step = 0; step < actionSub; step++) {
                        counters = game.findSlot(counters[3] + 1, selectedIndex, true);
                    }
                    actionSub--;
                    blockedUp = true;
                }
                if (counters[0] == -1) {
                    counters = game.findSlot(slot, selectedIndex, false);
                    actionSub--;
                }
            }
        }
        int index = counters[3];
        int spare = 0;
        currentPanel = game.roundAt(counters[0]);
        // Each slot entry holds home [0], away [1] and the scores [2] and [3], with [2] = -1
        // meaning not yet played. [4] and [5] hold an extra score pair.
        short homeTeam = currentPanel.slots[counters[1]][counters[2]][0];
        short awayTeam = currentPanel.slots[counters[1]][counters[2]][1];
        if (compact) {
            int turnsAway;
            // A turn before baseTurn gets a fixed text. Otherwise the text names the team that is
            // not emptyMarker and gives how many turns away the fixture is.
            if ((turnsAway = index - game.baseTurn) < 0) {
                textBuffer = formatText(7, 18, 5);
            } else if (homeTeam == emptyMarker) {
                textBuffer = new StringBuffer().append(game.teamName(awayTeam, 0)).append(" (").append(formatText(7, 14, 11)).append(")").append(", ").append(turnsAway).append(" ").append(formatText(7, 14, 13)).toString();
            } else {
                textBuffer = new StringBuffer().append(game.teamName(homeTeam, 0)).append(" (").append(formatText(7, 14, 12)).append(")").append(", ").append(turnsAway).append(" ").append(formatText(7, 14, 13)).toString();
            }
        } else {
            int colour = -1;
            panelX = 6;
            panelY = 80;
            if (homeTeam == emptyMarker || awayTeam == emptyMarker) {
                colour = -6;
            }
            textBuffer = new StringBuffer().append(game.roundLabel(index)).append(" ").toString();
            // The shown round number follows stepDirection: turnNumber + 1 when it is 1,
            // turnNumber - 1 when it is -1, and unchanged otherwise.
            if (game.stepDirection == 1) {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber + 1).toString();
            } else if (game.stepDirection == -1) {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber - 1).toString();
            } else {
                textBuffer = new StringBuffer().append(textBuffer).append(game.turnNumber).toString();
            }
            drawTextWidth(graphics, -1, 1, textBuffer, panelX, panelY);
            panelY += 35;
            if (counters[0] < 4) {
                textBuffer = "";
            } else if (counters[0] == 7 && counters[1] <= 5) {
                // Two columns share a letter, so counters[2] 0 and 1 give 'A' and 2 and 3 give
                // 'B'.
                textBuffer = new StringBuffer().append(formatText(1, 6, 4)).append((char) (counters[2] / 2 + 65)).toString();
            } else if (counters[0] == 7 && counters[1] > 5) {
                int spare2 = 0;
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
                    int spare2 = 0;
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
                drawTextWidth(graphics, -1, 0, textBuffer, panelX, panelY);
            } else if (counters[0] < 4) {
                drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(7, 17, counters[0])).append(", ").append(textBuffer).toString(), panelX, panelY);
            } else {
                drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(0, 20, 24 + counters[0])).append(", ").append(textBuffer).toString(), panelX, panelY);
            }
            panelY += 35;
            // An unplayed fixture shows "home v away" centred. A played one puts the scores on
            // either side of a centred "-".
            if (currentPanel.slots[counters[1]][counters[2]][2] == -1) {
                drawTextWidth(graphics, colour, 0, new StringBuffer().append(game.teamName(homeTeam, 0)).append(" v ").append(game.teamName(awayTeam, 0)).toString(), -10, panelY);
            } else {
                drawTextWidth(graphics, colour, 0, "-", -10, panelY);
                drawTextWidth(graphics, colour, 0, new StringBuffer().append(describeTeam(0, homeTeam, 80)).append(" ").append(currentPanel.slots[counters[1]][counters[2]][2]).append(" ").toString(), -11, panelY);
                drawTextWidth(graphics, colour, 0, new StringBuffer().append("").append(currentPanel.slots[counters[1]][counters[2]][3]).append(" ").append(describeTeam(0, awayTeam, 80)).toString(), -12, panelY);
            }
            drawTeamName(graphics, homeTeam, 0, panelY);
            drawTeamName(graphics, awayTeam, 216, panelY);
            panelY += 35;
            drawTextWidth(graphics, -1, 1, game.teamName(homeTeam, 6), panelX, panelY);
            panelY += 24;
            // The second-leg note appears only for played fixtures past offsetOf with flag 2 set.
            // Rows above 1 of rounds 4, 8 and 9 are left out.
            if ((!(counters[1] > 1) || (counters[0] != 4 && counters[0] != 8 && counters[0] != 9)) && currentPanel.hasFlag(counters[4], 2) && counters[1] > currentPanel.offsetOf(counters[4]) && currentPanel.slots[counters[1]][counters[2]][2] != -1) {
                drawTextWidth(graphics, -1, 0, formatText(0, 13, 3), panelX, panelY);
            }
            // The extra score pair is skipped when [5] is -99. A value in [4] or [5] between -99
            // and 0 is printed negated with a different label.
            if ((counters[0] != 7 || counters[1] > 6) && currentPanel.hasFlag(counters[4], 3) && currentPanel.slots[counters[1]][counters[2]][2] != -1 && currentPanel.slots[counters[1]][counters[2]][5] != -99) {
                if (currentPanel.slots[counters[1]][counters[2]][4] < 0 && currentPanel.slots[counters[1]][counters[2]][4] > -99 || currentPanel.slots[counters[1]][counters[2]][5] < 0 && currentPanel.slots[counters[1]][counters[2]][5] > -99) {
                    drawTextWidth(graphics, -1, 1, new StringBuffer().append("( ").append(-1 * currentPanel.slots[counters[1]][counters[2]][4]).append("-").append(-1 * currentPanel.slots[counters[1]][counters[2]][5]).append(formatText(0, 12, 4)).append(". )").toString(), panelX, panelY + 24);
                } else {
                    drawTextWidth(graphics, -1, 1, new StringBuffer().append("( ").append(currentPanel.slots[counters[1]][counters[2]][4]).append("-").append(currentPanel.slots[counters[1]][counters[2]][5]).append(formatText(0, 12, 5)).append(". )").toString(), panelX, panelY + 24);
                }
            }
            // Screen 11 records whichever side is not the empty marker, preferring home.
            if (screenId == 11) {
                if (homeTeam == emptyMarker) {
                    lastAction = awayTeam;
                } else {
                    lastAction = homeTeam;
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
            barLevel = option;
        } else {
            switch (option) {
                case 0:
                    barLevel = 1;
                    break;
                case 1:
                    barLevel = 3;
                    break;
                case 2:
                    barLevel = 11;
                    break;
                case 3:
                    barLevel = 4;
                    break;
                case 4:
                    barLevel = 6;
                    break;
                case 5:
                    barLevel = 7;
                    break;
                case 6:
                    barLevel = 0;
                    break;
                case 7:
                    barLevel = 9;
                    break;
                case 8:
                    barLevel = 10;
                    break;
                case 9:
                    barLevel = 2;
                    break;
                case 10:
                    barLevel = 5;
                    break;
                case 11:
                    barLevel = 8;
                    break;
                default:
                    break;
            }
        }
        drawChoiceButton(graphics, -3, game.optionIcon(10, 8 + barLevel), 206, 20, 80, 22, 0, 0, true, scrollOffset, 6);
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

}
