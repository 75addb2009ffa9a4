import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas that draws the header, the sliding button menu, the splash image and the soft-key footer.
final class MatchScreen extends FullCanvas {
    boolean flagA = false;
    boolean flagB = false;
    boolean footerSeparatorsHidden;
    boolean flagD = false;
    boolean flagF = false;
    boolean noDelay = false;
    int[][] buttonPositions = new int[6][2];
    boolean animating;
    boolean slidingBackward;
    int animationSpeed = 7;
    int[] buttonXs = new int[5];
    int[] buttonYs = new int[5];
    Image extraImage = null;
    boolean headerHidden;
    boolean confirmed;
    int barLevel;
    int currentState = -1;
    int subState = -1;
    int mode2 = -1;
    boolean hashHintHidden;
    int column = 0;
    int coachCount = 0;
    int trackedIndex = -1;
    int mode;
    int mode3;
    int activeSlot = 0;
    int activeSide = -1;
    int nextToFinalize = -1;
    int nextToFinalize2 = -1;
    int startSlot = -1;
    int markedTeam = -1;
    boolean menuHidden;
    boolean finished;
    CMMIDlet midlet;
    byte appState = 3;
    int splashStep = 1;
    int startTeam = 0;
    boolean forceDelay;
    Image arrowImage = null;
    Image currentImage = null;
    Image logo = null;
    Image[] buttonImages = new Image[2];
    Image pallonZ = null;
    Image teamIcon = null;
    Image footerImage = null;
    String labelText = "";
    String titleText = "";
    String subtitleText = "";
    int buttonColor0 = -12959271;
    int buttonColor1 = 16742144;
    int buttonColor2 = 16742144;
    int buttonColor3 = 16742144;
    int buttonColor4 = 16742144;
    int headerColor = 481196;
    int frameColor = 16777215;
    String leftSoftKey = "";
    String rightSoftKey = "";
    String centerSoftKey = "";
    int coordX1;
    int coordY1 = 0;
    protected BitmapFont fontPl = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont font = new BitmapFont(this, "/font.bin", 1);
    protected BitmapFont fontPlSmall = new BitmapFont(this, "/fontplsm.bin", 2);
    protected BitmapFont fontSmall = new BitmapFont(this, "/fontsm.bin", 3);
    int teamIndex = 0;
    GameData game;
    Team[] teams;

    // Moves to the next usable slot for the current mode, stepping to the next team when needed.
    // Returns {status, slot}, where status is 2 on a match, 1 after a team change and -1 at the end.
    final int[] doStep(int t, int d, boolean init) {
        int status = 1;
        int run[] = new int[2];
        if (mode == 13 && t >= teams[teamIndex].lastIndex) {
            teamIndex++;
            if ((currentState == 43 && teamIndex == game.teamCount)
                    || (currentState == 44 && teamIndex == game.teamCount - game.excludedCount)) {
                status = -1;
            } else {
                t = teams[teamIndex].firstIndexForMode13();
            }
        }

        if (status != -1) {
            short kind;
            if ((kind = teams[teamIndex].kindAt(t)) >= mode && kind <= mode3) {
                status = 2;
            }
            else if ((currentState == 43 && teamIndex == game.teamCount - 1)
                    || (currentState == 44 && teamIndex == game.teamCount - game.excludedCount - 1)) {
                status = -1;
            }
		else {
                teamIndex++;
                if (mode == 0) {
                    t = 0;
                } else if (mode == 1) {
                    t = teams[teamIndex].firstIndexForMode1();
                } else if (mode == 4) {
                    t = teams[teamIndex].firstIndexForMode4();
                } else if (mode == 13) {
                    t = teams[teamIndex].firstIndexForMode13();
                }
            }
            if (d == trackedIndex) {
                activeSlot = t;
                activeSide = teamIndex;
            }
            if (d == 9 && !init) {
                nextToFinalize = t + 1;
            }
            if (d == 0 && init) {
                nextToFinalize2 = t;
            }
            if (d == 0) {
                startTeam = teamIndex;
                startSlot = t;
            }
        }

        run[0] = status;
        run[1] = t;
        return run;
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
        coachCount = 0;
        trackedIndex = -1;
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
        if (barLevel == 2 && !animating) {
            currentImage = buttonImages[1];
        } else {
            currentImage = buttonImages[0];
        }
        // Buttons are centred on x 120, the middle of the 240-pixel screen. Levels 0 and 4 sit at
        // 160, and level 2 sits at 96.
        coordX1 = 120;
        if (barLevel == 0 || barLevel == 4) {
            coordX1 += 40;
        } else if (barLevel == 2) {
            coordX1 = 96;
        }
        // Resting positions are recorded only in state -1 and while static. They become the start
        // and end points for animateButtons.
        if (!animating && currentState == -1) {
            buttonXs[barLevel] = coordX1;
        }
        if (animating) {
            g.drawImage(currentImage, buttonPositions[barLevel][0] - (currentImage.getWidth() / 2), buttonPositions[barLevel][1], 0);
        } else {
            g.drawImage(currentImage, coordX1 - (currentImage.getWidth() / 2), coordY1, 0);
        }
        // From here coordX1 is the left edge, which the caller uses to centre labels on the image.
        coordX1 -= (currentImage.getWidth() / 2);
        if (!animating && currentState == -1) {
            buttonYs[barLevel] = coordY1;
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
        if (leftSoftKey.compareTo("") != 0) {
            // Soft-key labels sit 3 pixels above the bottom edge. The left one is at x 1 and the
            // right one ends at x 240.
            drawStyledText(g, -1, 1, leftSoftKey, 1, 320 - font.height - 3);
        }
        if (rightSoftKey.compareTo("") != 0) {
            drawStyledText(g, -1, 1, rightSoftKey, 240 - measureText(1, rightSoftKey), 320 - font.height - 3);
        }
        if (centerSoftKey.compareTo("") != 0) {
            drawStyledText(g, -1, 0, centerSoftKey, 120 - (measureText(0, centerSoftKey) / 2), 320 - fontPl.height - 3);
        }

        // States 9 and 34 to 36 draw no separators.
        if (currentState != 9 && currentState != 34 && currentState != 35 && currentState != 36) {
            if (!footerSeparatorsHidden) {
                // Two light lines with a dark one between them form a 3-pixel groove beside each
                // soft-key label.
                g.setColor(-10197916);
                if (leftSoftKey.compareTo("") != 0) {
                    g.drawLine(measureText(1, leftSoftKey) + 7, 320 - footerImage.getHeight(), measureText(1, leftSoftKey) + 7, 318);
                    g.drawLine(measureText(1, leftSoftKey) + 9, 320 - footerImage.getHeight(), measureText(1, leftSoftKey) + 9, 318);
                }
                if (rightSoftKey.compareTo("") != 0) {
                    g.drawLine(240 - (measureText(1, rightSoftKey) + 8), 320 - footerImage.getHeight(), 240 - (measureText(1, rightSoftKey) + 8), 318);
                    g.drawLine(240 - (measureText(1, rightSoftKey) + 6), 320 - footerImage.getHeight(), 240 - (measureText(1, rightSoftKey) + 6), 318);
                }
                g.setColor(-15658735);
                if (leftSoftKey.compareTo("") != 0) {
                    g.drawLine(measureText(1, leftSoftKey) + 8, 320 - footerImage.getHeight(), measureText(1, leftSoftKey) + 8, 318);
                }
                if (rightSoftKey.compareTo("") != 0) {
                    g.drawLine(240 - (measureText(1, rightSoftKey) + 7), 320 - footerImage.getHeight(), 240 - (measureText(1, rightSoftKey) + 7), 318);
                }
            }
        }
        // Hiding lasts for one paint only, so the flag must be set again before every paint that
        // needs it.
        footerSeparatorsHidden = false;
    }

    // Inserts a comma before the last three characters.
    final String addThousandsSeparator(String txt) {
        String newTxt = txt;
        int len = txt.length();
        // Only one comma is added. "1234567" becomes "1234,567", and "123" becomes ",123". Text
        // shorter than three characters makes substring throw.
        String str1 = newTxt.substring(0, len - 3);
        str1 += ",";
        str1 += newTxt.substring(len - 3);
        return str1;
    }

    // Builds "str3 str1 (str2)", cutting both names to six characters.
    private String formatEntry(String str1, String str2, String str3) {
        // An empty str1 returns "" even when str3 is not empty.
        if (str1.compareTo("") == 0) {
            return "";
        } else {
            int len1 = str1.length();
            if (len1 > 6) {
                // A cut name is 6 characters plus "...". For example, "Barcelona" becomes
                // "Barcel...".
                str1 = str1.substring(0, 6) + "...";
            }

            len1 = str3.length();
            if (len1 > 6) {
                str3 = str3.substring(0, 6) + "...";
            }
            return str3 + " " + str1 + " (" + str2 + ")";
        }
    }

    final void drawHud(Graphics g) {
        if (currentState == 50) {
            return;
        }
        if (currentState == 19 && column == -1) {
            headerHidden = false;
        }
        // coordY1 is the running vertical pen position and starts at the bottom of the logo.
        coordY1 = logo.getHeight();
        if (!headerHidden) {
            g.setColor(headerColor);
            g.fillRect(0, 0, 240, coordY1);
        }
        // Header text is laid out in the logo area above its last 16 pixels.
        coordY1 -= 16;
        if (!headerHidden) {
            g.drawImage(logo, 0, 0, 0);
            if (!finished && (currentState == 0 || currentState == 1 || currentState == 40 || currentState == 42 || currentState == 45 || currentState == 46
                    || currentState == 91 || currentState == 93 || (currentState >= 8 && currentState < 15
                    && currentState != 11 && currentState != 9) || (currentState == 19
                    && subState != 9 && subState != 61 && column != 4) || currentState == 24 || currentState == 94)) {
                // The team swatch is 24 x 18 at x 203, centred vertically in that area.
                drawTeamSwatch(g, teamIndex, 203, coordY1 / 2 - 9);
                g.setColor(frameColor);
                g.drawRect(203, coordY1 / 2 - 9, 24, 18);
                g.drawImage(teamIcon, 4, 0, 0);
            }
            if (subtitleText.compareTo("") != 0) {
                // In states 25 to 33 the title moves to the top third to make room for the team
                // label.
                if (currentState >= 25 && currentState <= 33) {
                    drawStyledText(g, -1, 1, titleText, -10, coordY1 / 3 - (font.height / 2));
                    drawStyledText(g, -1, 0, game.teamLabel(teamIndex, 0), -10, coordY1 - fontPl.height);
                } else {
                    drawStyledText(g, -1, 1, titleText, -10, coordY1 / 2 - (font.height / 2));
                }
                drawStyledText(g, -1, 0, subtitleText, -10, logo.getHeight() - font.height - 4);
            } else {
                drawStyledText(g, -1, 1, titleText, -10, coordY1 / 2 - (font.height / 2));
            }
            if ((currentState > -11 && currentState < -6) || ((currentState == 19) && markedTeam == teamIndex && column > -1 && column < 4) || finished) {
                g.drawImage(arrowImage, 4, logo.getHeight() - arrowImage.getHeight() - 4, 0);
            }
            if (!(hashHintHidden) && currentState >= 0 && currentState != 2
                    && currentState != 5 && currentState != 7 && currentState != 9
                    && (currentState < 25 || currentState >= 40)
                    && currentState != 42 && currentState != 50
                    && currentState != 55 && currentState != 56
                    && !(currentState == 19 && mode2 == 50)
                    && currentState != 74 && currentState != 81
                    && mode2 != 80 && currentState <= 92
                    && subState != 9) {
                drawStyledText(g, -12, 1, "#", 227, logo.getHeight() - font.height - 2);
            }
            // When finished, only the header is drawn.
            if (finished) {
                return;
            }

        }
        // This puts coordY1 1 pixel below the logo.
        coordY1 += 17;
        g.setColor(8619396);
        // These states start content directly under the logo. All other states start 10 pixels
        // below it.
        if ((currentState >= 8 && currentState <= 11)
                || (currentState >= 15 && currentState < 25)
                || currentState == 64 || currentState == 41
                || currentState == 42 || currentState == 43
                || currentState == 44 || currentState == 45
                || currentState == 46 || currentState == 56
                || currentState == 73 || currentState == 77
                || currentState == 78 || currentState == 90
                || currentState == 91) {
            coordY1 = logo.getHeight();
        } else {
            coordY1 += 9;
        }
        // Labels of length 0 or 1 are not drawn.
        if (labelText.length() > 1) {
            drawStyledText(g, -3, 1, labelText, -10, coordY1);
            coordY1 += 16;
        }
        // button menu
        if ((currentState >= -1 && currentState <= 4 && currentState != 2)
                || ((currentState == 40 || currentState == 47
                || currentState == 60 || currentState == 61
                || currentState == 62 || currentState == 63
                || currentState == 66 || currentState == 75) && !menuHidden)) {
            int b = 4;
            g.drawImage(pallonZ, 120 - (pallonZ.getWidth() / 2), coordY1, 0);
            if (currentState == 40 || currentState == 61
                    || (currentState == -1 && midlet.selectedIndex > -1)
                    || currentState == 0 || (currentState == 1
                    && teamIndex == markedTeam) || currentState == 75) {
                b = 5;
            }
            int t = activeColorSlot();
            String s1 = "";
            String s2 = "";
            coordY1 += 16;
            int k = 0;
            int n = 0;
            // Slot 5 is the incoming button. It is only drawn during a slide.
            if (animating) {
                n = 6 - b;
            }
            // Outside the five-button states there is no button at slot 4, so a colour slot of 4
            // causes resetColors to run.
            if (currentState != 61 && currentState != 0
                    && currentState != 1 && !(teamIndex == markedTeam)
                    && currentState != 40 && currentState != 75
                    && !(currentState == -1 && midlet.selectedIndex > -1)
                    && activeColorSlot() == 4) {
                resetColors();
            }

            // barLevel is a field that drawButton reads, so the loop uses it as its counter. While
            // animating the pass always covers six slots (0 to 5), because n tops b up to 6.
            for (barLevel = 0; barLevel < b + n; barLevel++) {
                drawButton(g, barLevel);
                k = barLevel;
                // map the drawing position to the label slot, rotated by the active slot
                if (barLevel == 0) {
                    if (b == 4) {
                        barLevel = 2 + t;
                    } else {
                        barLevel = 3 + t;
                    }
                } else if (barLevel == 1) {
                    if (b == 4) {
                        barLevel = 3 + t;
                    } else {
                        barLevel = 4 + t;
                    }
                } else if (barLevel == 2) {
                    barLevel = t;
                } else if (barLevel == 3) {
                    if (b == 4) {
                        barLevel = 1 + t;
                    } else {
                        barLevel = 1 + t;
                    }
                } else if (barLevel == 4) {
                    barLevel = 2 + t;
                }
                if (barLevel >= b) {
                    barLevel -= b;
                }

                if (currentState == 0 && barLevel == 4) {
                    labelText = getText(7, 14, 2);
                } 
                else if (currentState == 1 && barLevel == 4) {
                    labelText = getText(0, 4, 1);
                } 
                else if (currentState == 40 && barLevel == 4) {
                    labelText = getText(0, 4, 6);
                } 
                else
                if (currentState == 40) {
                    // (40 - 35 + 1) * 4 = 24, so state 40 reads entries 24 to 28 of table 20.
                    labelText = getText(0, 20, (currentState - 35 + 1) * 4 + barLevel);
                }
                else if (currentState == 47) {
                    labelText = getText(0, 17, 0) + " " + getText(0, 23, 0 + barLevel);
                }
                else if (currentState == 60) {
                    // (60 - 54 + 1) * 4 = 28, so state 60 starts at entry 28.
                    labelText = getText(0, 20, (currentState - 54 + 1) * 4 + barLevel);
                } else
                if (currentState == 61 && barLevel == 4) {
                    labelText = getText(0, 18, 5);
                } 
                else
                if (currentState == 66) {
                    labelText = getText(7, 17, barLevel);
                } else
                if (currentState == 75 && barLevel == 4) {
                    labelText = getText(1, 4, 0);
                } 
                else
                if (currentState == 75) {
                    labelText = getText(7, 14, 3 + barLevel);
                } else
                if (currentState > 60) {
                    labelText = getText(0, 20, 12 + barLevel);
                } 
                else 
                if (currentState == 3 && barLevel == 2) {
                    labelText = getText(0, 7, 0);
                }
                else
                if (currentState == 3 && barLevel == 3) {
                    labelText = getText(0, 20, (currentState + 1) * 4 + barLevel);
                } 
                else
                if (currentState == 3 && barLevel == 1
                        || currentState == -1 && barLevel == 2) {
                    labelText = getText(0, 6, 0);
                } else
                if (midlet.selectedIndex > -1
                        && currentState == -1 && barLevel == 4) {
                    labelText = getText(0, 20, 2);
                } else 
                {
                    // Each state owns four consecutive entries. State -1 reads 0 to 3, and state 1
                    // reads 8 to 11.
                    labelText = getText(0, 20, (currentState + 1) * 4 + barLevel);
                }
                // Restores the draw position after barLevel was borrowed as the label index above.
                // The loop counter depends on this.
                barLevel = k;
                if (!animating) {
                    if (barLevel == 2) {
                        drawStyledText(g, -4, 1, labelText, coordX1 + ((currentImage.getWidth() - font.stringWidth(labelText)) / 2), coordY1 + 3);
                    } else {
                        drawStyledText(g, -13, 1, labelText, coordX1 + ((currentImage.getWidth() - font.stringWidth(labelText)) / 2), coordY1 + 3);
                    }
                } else {
                    // Slot 5 is the button sliding in and is drawn last, so s2 already holds the
                    // label captured earlier in this same pass.
                    if (barLevel == 5) {
                        drawStyledText(g, -13, 1, s2, buttonPositions[barLevel][0] - (font.stringWidth(s2) / 2), buttonPositions[barLevel][1] + 3);
                    } else {
                        drawStyledText(g, -13, 1, labelText, buttonPositions[barLevel][0] - (font.stringWidth(labelText) / 2), buttonPositions[barLevel][1] + 3);
                    }
                    if (b == 4) {
                        if (slidingBackward && barLevel == 3) {
                            s2 = labelText;
                        } else if (!slidingBackward && barLevel == 1) {
                            s2 = labelText;
                        }
                    } else {
                        if (slidingBackward && barLevel == 4) {
                            s2 = labelText;
                        } else if (!slidingBackward && barLevel == 0) {
                            s2 = labelText;
                        }
                    }
                }
                // The label of level 0 is kept so the fifth button in the four-button layout can
                // repeat it after the loop.
                if (barLevel == 0) {
                    s1 = labelText;
                }
                // Each button row takes 45 pixels.
                coordY1 += 45;
            }
            // In the four-button layout barLevel is 4 here once the loop ends without animation,
            // so drawButton places the extra button at level 4.
            if (b == 4) {
                if (!animating) {
                    drawButton(g, 4);
                }
                drawStyledText(g, -13, 1, s1, coordX1 + ((currentImage.getWidth() - font.stringWidth(s1)) / 2),
                        coordY1 + 3);
            }
            // The centre soft key is set again on every menu paint.
            centerSoftKey = getText(0, 21, 14);
        }
    }

    // x == -10 centres the text, -11 right-aligns it at the middle, -12 places it at 125.
    final int drawText(Graphics g, int fontType, String str1, int len, int ypos) {
        // -10 centres the text on x 120. -11 makes the text end at x 120.
        if (len == -10) {
            len = 120 - (measureText(fontType, str1) / 2);
        } else if (len == -11) {
            len = 120 - measureText(fontType, str1);
        } else if (len == -12) {
            len = 125;
        }
        if (fontType == 0) {
            // The y value is moved down by the font height minus 1, so callers pass the top of the
            // line.
            ypos += (fontPl.height - 1);
            fontPl.render(str1, g, len, ypos);
        } else if (fontType == 1) {
            ypos += (font.height - 1);
            font.render(str1, g, len, ypos);
        } else if (fontType == 2) {
            ypos += (fontPlSmall.height - 1);
            fontPlSmall.render(str1, g, len, ypos);
        } else {
            ypos += (fontSmall.height - 1);
            fontSmall.render(str1, g, len, ypos);
        }
        return measureText(fontType, str1);
    }

    final int measureText(int fontType, String str1) {
        if (fontType == 0) {
            // render is called without a Graphics and its result is used as the width. One pixel
            // of spacing is added.
            return fontPl.render(str1, null, 0, 0) + 1;
        } else if (fontType == 1) {
            return font.render(str1, null, 0, 0) + 1;
        } else if (fontType == 2) {
            return fontPlSmall.render(str1, null, 0, 0) + 1;
        } else {
            return fontSmall.render(str1, null, 0, 0) + 1;
        }
    }

    // Sleeps for the given time (1000 ms when not positive) unless delays are switched off.
    final void sleepFrame(int milliseconds) {
        try {
            // noDelay overrides everything, including forceDelay.
            if (noDelay) {
                return;
            }
            // Otherwise the sleep happens only while appState is positive or forceDelay is set.
            if (!(
                    appState > 0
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
}
