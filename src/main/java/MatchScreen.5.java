import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for the match view and the player card; layout assumes a 240-pixel-wide
 * screen, and panelX and panelY carry the drawing cursor between calls.
 */
final class MatchScreen extends FullCanvas {
    boolean ready2 = false;
    boolean dirty = false;
    boolean active = false;
    boolean flagG = false;
    boolean active2;
    int[] buttonXs = new int[5];
    Graphics bufferGraphics = null;
    Image backgroundImage = null;
    Image backgroundImage2 = null;
    boolean imageDrawn = false;
    int barLevel;
    int cursorIndex;
    Popup popup = null;
    int column = 0;
    int holdTicks = 0;
    int rowCount = 0;
    int listOffset;
    int activeSlot = 0;
    CMMIDlet midlet;
    byte fontSize = 3;
    boolean busyFlag;
    boolean autoPlay = false;
    Image arrowImage = null;
    Image snowImage = null;
    Image cloudImage = null;
    Image drizzleImage = null;
    Image rainImage = null;
    Image arrowImage2 = null;
    Image heatImage = null;
    Image iconsImage = null;
    Image headerImage = null;
    Image backImage = null;
    String textBuffer = "";
    String leftLabel = "";
    String actionText = "";
    String bottomLabel = "";
    int panelX;
    int panelY = 0;
    protected BitmapFont smallFont = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
    int selectedIndex = 0;
    Board game;
    Team[] teams;
    MatchEngine battle;

    /**
     * Draws the card for the player at activeSlot of the selected team; while that team is hidden,
     * the values show as "***" instead.
     */
    final void drawCardPanel(Graphics graphics) {
        short id = this.teams[this.selectedIndex].playerAt(this.activeSlot);
        this.panelX = 6;
        // This is relative: the panel starts 6 pixels above wherever the previous drawing left
        // panelY.
        this.panelY -= 6;
        int index = 0;
        graphics.setColor(113);
        int lineHeight = this.mainFont.height + 3;
        // Box width is 240 minus both margins, so 228 pixels at panelX 6.
        graphics.fillRect(this.panelX, 240, 240 - (this.panelX * 2), lineHeight * 3);
        graphics.setColor(6712754);
        graphics.drawRect(this.panelX, 240, 240 - (this.panelX * 2), lineHeight * 3);
        if (this.game.isHidden(selectedIndex)) {
            drawWrappedText(graphics, -4, formatText(1, 19, 10), 240 - (this.panelX * 4), -10, 240, lineHeight, 0, 0, false, 0, 0);
        } else {
            // Attribute 15 maps to a percentage in 5-point steps: 15 gives 100%, 10 gives 75%, 0
            // gives 25%.
            drawTextWidth(graphics, -4, 0, new StringBuffer().append(formatText(1, 19, 3)).append(" ").append(100 - ((15 - this.game.getAttribute(id, 15)) * 5)).append("% ").append(formatText(1, 19, 4)).toString(), -10, 242);
            // Only the first matching status is shown; the order of these checks sets which
            // message wins.
            if (this.game.statusIndex(id) != -1) {
                drawWrappedText(graphics, -4, new StringBuffer().append(formatText(1, 15, 4)).append(" ").append(this.game.getText(8, this.game.statusTable[this.game.statusIndex(id)][1], 0)).append(". ").append(formatText(1, 15, 5)).append(" ").append(formatDuration(this.game.statusTable[this.game.statusIndex(id)][2])).append(".").toString(), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.statusLength(id) != -1) {
                drawWrappedText(graphics, -4, new StringBuffer().append(formatText(1, 15, 13)).append(". ").append(formatText(1, 15, 5)).append(" ").append(this.game.statusLength(id)).append(" ").append(formatText(1, 15, 14)).append(".").toString(), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.query(id, 37, selectedIndex, 0) == 1 && this.game.mode == 1) {
                drawWrappedText(graphics, -4, formatText(1, 18, 10), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.query(id, 37, selectedIndex, 1) == 1 && this.game.mode == 1) {
                drawWrappedText(graphics, -4, formatText(1, 18, 11), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.query(id, 35, selectedIndex, 4) == 1 || this.game.query(id, 35, selectedIndex, 2) == 1) {
                this.textBuffer = "";
                int[] iArr = null;
                if (this.game.query(id, 35, selectedIndex, 2) == 1) {
                    iArr = this.game.secondaryIds(id);
                } else {
                    iArr = this.game.primaryIds(id);
                }
                int i = 0;
                // Joins up to three names, putting " & " before the third and ", " before the
                // second, so three ids read "A, B & C"; negative ids are skipped.
                while (i < 3) {
                    if (iArr[i] >= 0) {
                        if (i == 2) {
                            this.textBuffer = new StringBuffer().append(this.textBuffer).append(" & ").toString();
                        } else if (i > 0) {
                            this.textBuffer = new StringBuffer().append(this.textBuffer).append(", ").toString();
                        }
                        this.textBuffer = new StringBuffer().append(this.textBuffer).append(this.game.nameOf(iArr[i], 0)).toString();
                    }
                    i++;
                }
                if (this.game.query(id, 35, selectedIndex, 2) == 1) {
                    this.textBuffer = new StringBuffer().append(formatText(1, 15, 11)).append(" ").append(this.textBuffer).append(".").toString();
                } else {
                    this.textBuffer = new StringBuffer().append(formatText(1, 15, 10)).append(" ").append(this.textBuffer).append(".").toString();
                }
                // The linked value is added only when exactly one id is listed, a link exists, and
                // the stored value lies in 0..999.
                if (iArr[1] < 0 && this.game.linkIndex(id, iArr[0]) > -1) {
                    if (this.game.links[this.game.linkIndex(id, iArr[0])][4] > -1 && this.game.links[this.game.linkIndex(id, iArr[0])][4] < 1000) {
                        this.textBuffer = new StringBuffer().append(this.textBuffer).append(" ").append(formatText(1, 15, 15)).append(" ").append(this.game.formatValue(this.game.links[this.game.linkIndex(id, iArr[0])][4])).toString();
                    }
                }
                drawWrappedText(graphics, -4, this.textBuffer, 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
            } else if (this.game.query(id, 35, selectedIndex, 5) == 1) {
                int i = this.game.relatedIndex(id);
                if (this.game.query(id, 35, selectedIndex, 3) == 1) {
                    this.textBuffer = formatText(1, 15, 12);
                } else {
                    this.textBuffer = formatText(1, 15, 9);
                }
                if (i != -1) {
                    drawWrappedText(graphics, -4, new StringBuffer().append(this.textBuffer).append(" ").append(this.game.getText(0, 12, i)).toString(), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
                } else {
                    drawWrappedText(graphics, -4, new StringBuffer().append(this.textBuffer).append(".").toString(), 240 - (this.panelX * 4), -10, 320 + lineHeight - 80, lineHeight, 0, 0, false, 0, 0);
                }
            } else if (this.game.isListed(id)) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 9), -10, 320 + lineHeight - 80);
            } else if (this.game.query(id, 35, selectedIndex, 6) == 1) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 12), -10, 320 + lineHeight - 80);
            } else if (hasOption(id)) {
                drawTextWidth(graphics, -4, 0, formatText(1, 19, 11), -10, 320 + lineHeight - 80);
            }
        }
        // panelX is moved to 48 only to place the bars and is set back to 6 straight after,
        // because the rows below measure from it.
        this.panelX = 48;
        drawComparisonBars(graphics, 240 - this.panelX, this.panelY + 4, "0", "5", "10");
        this.panelX = 6;
        int left = this.panelX + 1 + drawTextWidth(graphics, -3, 1, formatText(1, 19, 0), this.panelX, this.panelY);
        if (this.game.isHidden(selectedIndex)) {
            left += 2 + drawTextWidth(graphics, -3, 0, "***,", left, this.panelY);
        } else {
            this.textBuffer = this.game.describe(this.game.query(id, 32, selectedIndex, -1), false);
            left += 2 + drawTextWidth(graphics, -3, 0, new StringBuffer().append(this.textBuffer).append(",").toString(), left, this.panelY);
        }
        left += 1 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 2), left, this.panelY);
        if (this.game.isHidden(selectedIndex)) {
            drawTextWidth(graphics, -3, 0, "***,", left, this.panelY);
        } else {
            this.barLevel = this.game.toPercent(this.game.getAttribute(id, 14), true);
            // Below 50% the value uses style -7, and from 50% up it uses style -8.
            if (this.barLevel < 50) {
                drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.barLevel).append("%").toString(), left, this.panelY);
            } else {
                drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.barLevel).append("%").toString(), left, this.panelY);
            }
        }
        this.panelY += 18;
        left = this.panelX + 3 + drawTextWidth(graphics, -3, 1, formatText(1, 14, 7), this.panelX, this.panelY);
        // The field is stored as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        drawTextWidth(graphics, -3, 0, this.game.getText(2, 6, Integer.parseInt(this.game.getField(id, 9))), left, this.panelY);
        this.panelY += 18;
        left = this.panelX + 3 + drawTextWidth(graphics, -3, 1, formatText(1, 14, 17), this.panelX, this.panelY);
        if (this.game.isHidden(selectedIndex)) {
            left += 5 + drawTextWidth(graphics, -3, 0, "***,", left, this.panelY);
        } else {
            this.barLevel = this.game.toPercent(this.game.getAttribute(id, 13), true);
            if (this.barLevel < 50) {
                left += 5 + drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.barLevel).append("%,").toString(), left, this.panelY);
            } else {
                left += 5 + drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.barLevel).append("%,").toString(), left, this.panelY);
            }
        }
        left += 3 + drawTextWidth(graphics, -3, 1, formatText(1, 14, 16), left, this.panelY);
        if (this.game.isHidden(selectedIndex)) {
            drawTextWidth(graphics, -3, 0, "***,", left, this.panelY);
        } else {
            this.barLevel = this.game.toPercent(this.game.getAttribute(id, 12), true);
            if (this.barLevel < 50) {
                drawTextWidth(graphics, -7, 0, new StringBuffer().append(this.barLevel).append("%").toString(), left, this.panelY);
            } else {
                drawTextWidth(graphics, -8, 0, new StringBuffer().append(this.barLevel).append("%").toString(), left, this.panelY);
            }
        }
        this.panelY += 17;
        graphics.setColor(6712754);
        this.panelX = 6;
        left = this.panelX + 3 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 3), this.panelX, this.panelY);
        this.textBuffer = playerNameLine(selectedIndex, this.activeSlot, true);
        int middle = left + (5 + drawTextWidth(graphics, -3, 0, this.textBuffer, left, this.panelY));
        int right = middle + (3 + drawTextWidth(graphics, -3, 1, formatText(1, 15, 1), middle, this.panelY));
        this.textBuffer = new StringBuffer().append(currencySymbol()).append(this.game.formatAmount(this.game.query(id, 31, selectedIndex, -1), 1)).toString();
        drawTextWidth(graphics, -3, 0, this.textBuffer, right, this.panelY);
        this.panelY += 17;
        right = 3 + this.panelX + drawTextWidth(graphics, -3, 1, formatText(1, 14, 24), this.panelX, this.panelY);
        this.textBuffer = this.game.getText(2, 5, Integer.parseInt(this.game.getField(id, 6)));
        drawTextWidth(graphics, -3, 0, this.textBuffer, right, this.panelY);
        // rowCount is 3 only while drawUnitDetails runs and is reset to 0 before drawTable.
        this.rowCount = 3;
        this.panelY += 17;
        graphics.setColor(6712754);
        graphics.drawLine(0, this.panelY, 240, this.panelY);
        this.panelY++;
        drawUnitDetails(graphics, -1, 2, false);
        this.rowCount = 0;
        this.panelX = 0;
        drawTable(graphics, 17, 35, 18, 10);
    }

    final void drawMenuScreen(Graphics graphics) {
        int l = 0;
        if (this.column == 0) {
            backgroundImage2.getWidth();
            // The 240x170 off-screen buffer and its Graphics are created once and kept; playback
            // draws into this buffer, not onto the screen.
            if (backgroundImage == null) {
                backgroundImage = Image.createImage(240, 170);
            }
            if (bufferGraphics == null) {
                bufferGraphics = backgroundImage.getGraphics();
                // Offsets the backdrop by the header height minus 128, since the buffer itself is
                // drawn at y 128.
                bufferGraphics.drawImage(backImage, 0, (-128) + headerImage.getHeight(), 0);
                battle.playback.targetGraphics = bufferGraphics;
            }
            graphics.drawImage(backgroundImage, 0, 128, 0);
            if (!autoPlay) {
                // Renders the playback only on the first paint after imageDrawn is cleared; the
                // repaint then shows the result.
                if (!imageDrawn) {
                    imageDrawn = true;
                    battle.playback.render();
                    repaint();
                }
            }
        }
        // Column 3 keeps its own panelY, so the header and the reset to 47 are skipped for it.
        if (this.column != 3) {
            panelY = 53;
            if (battle.firstHalf) {
                textBuffer = new StringBuffer().append(formatText(1, 13, 2)).append(" ").append(battle.clock).append(formatText(1, 12, 5)).toString();
                drawTextWidth(graphics, -1, 0, textBuffer, panelX / 2, panelY - 22);
            } else {
                // The clock is shown only below 130 and outside penalties; otherwise a fixed text
                // takes its place.
                if (battle.clock < 130 && !battle.penaltyMode) {
                    textBuffer = new StringBuffer().append("").append(battle.clock).append(formatText(1, 12, 5)).toString();
                    // panelX becomes the end of the drawn text, so the score line that follows
                    // continues on the same row.
                    panelX = panelX / 2 + drawTextWidth(graphics, -1, 0, new StringBuffer().append(formatText(1, 12, 9)).append(" ").append(textBuffer).toString(), panelX / 2, panelY - 22);
                } else {
                    panelX = panelX / 2 + drawTextWidth(graphics, -1, 0, formatText(0, 21, 15), panelX / 2, panelY - 22);
                }
                // The offer value is appended only when useTextOverride is not 1.
                if (battle.useTextOverride != 1) {
                    drawTextWidth(graphics, -1, 0, new StringBuffer().append(", ").append(formatText(1, 12, 6)).append(" ").append(battle.scoreLine).append(", ").append(formatText(1, 12, 7)).append(" ").append(formatScore(new StringBuffer().append("").append(battle.offerValue).toString())).toString(), panelX, panelY - 22);
                } else {
                    drawTextWidth(graphics, -1, 0, new StringBuffer().append(", ").append(formatText(1, 12, 6)).append(" ").append(battle.scoreLine).toString(), panelX, panelY - 22);
                }
            }
        }
        if (column != 3) {
            panelY = 47;
        }
        panelX = 15;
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
        graphics.fillRect(12, panelY, 216, 53);
        graphics.setColor(6712754);
        graphics.drawRect(12, panelY, 216, 53);
        // The prompt is appended to currentLine only for this draw, and the original is restored
        // from textBuffer afterwards, so the line never grows from one frame to the next.
        if (battle.updateDone > 0) {
            textBuffer = battle.currentLine;
            battle.currentLine = new StringBuffer().append(battle.currentLine).append("~").append(formatText(7, 25, 0)).toString();
        }
        drawWrappedText(graphics, j, battle.currentLine, 210, 120, panelY + 1, 17, 2, 0, false, 0, 0);
        if (battle.updateDone > 0) {
            battle.currentLine = textBuffer;
        }
        if (this.column == 0) {
            panelY += 53;
            bottomLabel = new StringBuffer().append(formatText(1, 20, 8)).append("->").toString();
            textBuffer = new StringBuffer().append(formatText(7, 23, 0)).append(": ").append(formatText(0, 21, 10 + fontSize)).toString();
            l = drawTextWidth(graphics, -1, 1, textBuffer, panelX, panelY + 2);
            graphics.drawImage(arrowImage, panelX + l + 2, panelY + 6, 0);
            // Tactic picks the icon at x 209; tactic 4 and any value outside 0..7 draw no icon.
            if (battle.tactic == 1) {
                graphics.drawImage(rainImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 0) {
                graphics.drawImage(snowImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 2) {
                graphics.drawImage(drizzleImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 3) {
                graphics.drawImage(cloudImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 4) {
            } else if (battle.tactic == 5) {
                graphics.drawImage(iconsImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 6) {
                graphics.drawImage(heatImage, 209, panelY + 4, 0);
            } else if (battle.tactic == 7) {
                graphics.drawImage(arrowImage2, 209, panelY + 4, 0);
            }
        } else if (column == 1) {
            String s3 = null;
            textBuffer = "";
            barLevel = -1;
            int j1 = 0;
            int k1 = 0;
            int l1 = 0;
            boolean flag = true;
            // With panelY at 47 this gives 100, the same row the right column resets to, so both
            // columns start level.
            panelY += 53;
            panelX = 2;
            graphics.setColor(6712754);
            if (battle.commentary0.length() == 0 && battle.commentary1.length() == 0) {
                drawTextWidth(graphics, -3, 1, formatText(0, 14, 1), -10, panelY + 15);
            } else {
                s3 = battle.commentary0;
                // Vertical divider between the two columns, running from panelY down to 320 minus
                // a third of panelY.
                graphics.drawLine(120, panelY, 120, 320 - (panelY / 3));
                // Two columns; each entry is a colour digit, a text ending in '|' and a number
                for (j = 0; j < 2; j++) {
                    if (s3.length() != 0) {
                        do {
                            boolean flag2 = false;
                            int i4 = 0;
                            // The first character is skipped: it is a leading separator, and the
                            // comma left over from the previous number fills it on later entries.
                            textBuffer = s3.substring(1, 2);
                            s3 = s3.substring(2, s3.length());
                            // Colour digits 1 to 4 choose a text style and 5 means bold style -12;
                            // any other digit ends this column.
                            if (textBuffer.compareTo("1") == 0) {
                                j1 = -2;
                            } else if (textBuffer.compareTo("2") == 0) {
                                j1 = -7;
                            } else if (textBuffer.compareTo("3") == 0) {
                                j1 = -11;
                            } else if (textBuffer.compareTo("4") == 0) {
                                j1 = -10;
                            } else if (textBuffer.compareTo("5") == 0) {
                                j1 = 99;
                            } else {
                                s3 = "";
                                flag = false;
                            }
                            if (flag == true) {
                                // Scans up to the '|' that ends the text; an entry without '|'
                                // makes substring throw.
                                do {
                                    i4++;
                                    textBuffer = s3.substring(i4 - 1, i4);
                                } while (textBuffer.compareTo("|") != 0);
                                textBuffer = s3.substring(0, i4 - 1);
                                if (j1 == 99) {
                                    drawTextWidth(graphics, -12, 1, textBuffer, panelX, panelY + 1);
                                } else {
                                    drawTextWidth(graphics, j1, 0, textBuffer, panelX, panelY + 1);
                                }
                                String s4 = s3.substring(i4, s3.length());
                                int k4 = 0;
                                // A single remaining character is the last number and ends the
                                // column.
                                if (s4.length() == 1) {
                                    barLevel = Integer.parseInt(s4);
                                    s3 = "";
                                } else {
                                    do {
                                        k4++;
                                        textBuffer = s4.substring(k4 - 1, k4);
                                        if (textBuffer.compareTo(",") == 0) {
                                            flag2 = true;
                                        } else if (k4 >= s4.length()) {
                                            flag2 = true;
                                        }
                                    } while (!flag2);
                                    // Scans to the next comma or the end. For "5,..." k4 is 2, so
                                    // the number is 5 and the rest starts at the comma. For "12"
                                    // at the end, the number is 12 and the column ends.
                                    if (k4 == 2 && k4 >= s4.length()) {
                                        barLevel = Integer.parseInt(s4.substring(0, 2));
                                        s3 = "";
                                    } else if (k4 == 2) {
                                        barLevel = Integer.parseInt(s4.substring(0, 1));
                                        s3 = s4.substring(1, s4.length());
                                    } else {
                                        // For longer numbers k4 is stepped back off the comma. For
                                        // "12,3Name|4" this gives 12, and the rest ",3Name|4"
                                        // keeps its comma as the skipped lead character.
                                        if (s4.substring(k4, s4.length()).compareTo(",") == 0) {
                                            k4--;
                                        } else if (s4.substring(k4 - 1, k4).compareTo(",") == 0) {
                                            k4--;
                                        }
                                        barLevel = Integer.parseInt(s4.substring(0, k4));
                                        if (s4.length() == 3) {
                                            s3 = "";
                                        } else {
                                            s3 = s4.substring(k4, s4.length());
                                        }
                                    }
                                }
                                // A value of 999 means no number is drawn.
                                if (barLevel != 999) {
                                    // Right-aligns the number: with j 0 it ends 2 pixels left of
                                    // the divider at 120, and with j 1 it ends 2 pixels left of
                                    // 240.
                                    drawTextWidth(graphics, j1, 1, new StringBuffer().append("").append(barLevel).toString(), 240 / (2 - j) - mainFont.stringWidth(new StringBuffer().append("").append(barLevel).toString()) - 2, panelY + 1);
                                }
                                panelY += smallFont.height;
                            }
                        } while (s3.length() > 2);
                    }
                    // Switches to the second commentary and resets the cursor to the right column
                    // at x 122.
                    s3 = battle.commentary1;
                    flag = true;
                    panelY = 100;
                    panelX = 122;
                    textBuffer = "";
                    barLevel = 0;
                }
            }
            bottomLabel = new StringBuffer().append("<-").append(formatText(1, 20, 9)).append("->").toString();
        } else if (column == 2) {
            int i2 = 0;
            int k2 = 0;
            bottomLabel = new StringBuffer().append("<-").append(formatText(1, 20, 0)).append("->").toString();
            barLevel = 0;
            panelY += 55;
            while (barLevel < 7) {
                int i3 = 0;
                if (barLevel == 0) {
                    i3 = battle.homePressure;
                } else if (barLevel == 1) {
                    i3 = battle.awayPressure;
                }
                if (barLevel == 0 || barLevel == 1) {
                    // Scales a 0..100 share to a 68-pixel bar with integer maths, so 30 gives
                    // 300*68/1000 = 20 pixels; 0, 50 and 100 are set exactly to 0, 34 and 68.
                    if (i3 == 50) {
                        k2 = 34;
                    } else if (i3 == 0) {
                        k2 = 0;
                    } else if (i3 == 100) {
                        k2 = 68;
                    } else {
                        k2 = (i3 * 1000) / 100;
                        k2 = (k2 * 68) / 1000;
                    }
                    graphics.setColor(battle.lineupRanges[0][0]);
                    i2 = 0;
                    graphics.fillRect(115, panelY, k2, 16);
                    drawTextWidth(graphics, -3, 1, formatText(1, 20, 1 + barLevel), 2, panelY);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(115, panelY, k2, 16);
                    // The remainder of the 68 pixels is filled in the second colour, so the two
                    // parts always add up to the full bar.
                    int rest = 68 - k2;
                    graphics.setColor(battle.lineupRanges[1][0]);
                    graphics.fillRect(115 + k2, panelY, rest, 16);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(115 + k2, panelY, rest, 16);
                    // The label shows both shares, for example "30/70".
                    drawTextWidth(graphics, -3, 1, new StringBuffer().append(i3).append("/").append(100 - i3).toString(), 188, panelY);
                } else {
                    int k3 = 0;
                    if (barLevel == 2) {
                        i3 = battle.homeShots;
                        k3 = battle.awayShots;
                        j = -3;
                    } else if (barLevel == 3) {
                        i3 = battle.homeCorners;
                        k3 = battle.awayCorners;
                        j = -3;
                    } else if (barLevel == 4) {
                        i3 = battle.homeChances;
                        k3 = battle.awayChances;
                        j = -3;
                    } else {
                        // Rows 5 and 6 use styles -6 and -7 and total values over all 18 player
                        // slots of both teams.
                        j = (barLevel + 1) * -1;
                        for (int l4 = 0; l4 < 18; l4++) {
                            if (barLevel == 5) {
                                if (battle.playerState[0][l4][4] > 0 && battle.playerState[0][l4][4] < 3) {
                                    i3 += battle.playerState[0][l4][4];
                                }
                                if (battle.playerState[1][l4][4] > 0 && battle.playerState[1][l4][4] < 3) {
                                    k3 += battle.playerState[1][l4][4];
                                }
                            } else if (barLevel == 6) {
                                if (battle.playerState[0][l4][4] >= 2) {
                                    i3++;
                                } else if (battle.playerState[1][l4][4] >= 2) {
                                    k3++;
                                }
                            }
                        }

                    }
                    drawTextWidth(graphics, j, 1, formatText(1, 20, barLevel + 1), -10, panelY);
                    drawTextWidth(graphics, j, 1, new StringBuffer().append("").append(i3).toString(), 13, panelY);
                    drawTextWidth(graphics, j, 1, new StringBuffer().append("").append(k3).toString(), 220, panelY);
                }
                // Seven rows, 29 pixels apart.
                panelY += 29;
                barLevel++;
            }
        } else if (column == 3) {
            drawNavigation(graphics);
            bottomLabel = formatText(1, 20, 10);
            if (battle.updateDone != 1) {
                bottomLabel = new StringBuffer().append("<-").append(bottomLabel).toString();
            }
            // holdTicks 0 is the first of the two pages.
            if (holdTicks == 0) {
                bottomLabel = new StringBuffer().append(bottomLabel).append(" 1/2").toString();
            } else {
                bottomLabel = new StringBuffer().append(bottomLabel).append(" 2/2").toString();
            }
        }
        // Quiet mode sets all three labels and returns before busyFlag and updateSoftKeys are
        // checked.
        if (battle.quietMode) {
            actionText = formatText(0, 21, 12);
            leftLabel = "";
            bottomLabel = formatText(1, 12, 8);
            return;
        }
        if (busyFlag) {
            actionText = "";
            leftLabel = "";
            // Only at 45 minutes with firstHalf false is the first of these two labels chosen.
            if (battle.clock == 45 && !battle.firstHalf) {
                bottomLabel = formatText(1, 12, 10);
            } else {
                bottomLabel = formatText(1, 12, 11);
            }
        } else {
            updateSoftKeys(graphics);
        }
    }
}
