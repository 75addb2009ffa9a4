import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that paints the match and message screens. Coordinates assume a 240 by
 * 320 display.
 */
final class MatchScreen extends FullCanvas {

    boolean needRepaint = false;
    boolean repaintPostponed = false;
    boolean canCycleStyle;
    boolean padded = false;
    boolean repaintPending = false;
    boolean refreshPending = false;
    boolean initialized;
    int[] choices = new int[5];
    Image backgroundImage = null;
    boolean effectApplied = true;
    int optionIndex;
    int currentScreen = -1;
    int selectedOption = -1;
    int selectedPlayer = 0;
    short[][] teamPairs = new short[3][2];
    int messageIndex = 0;
    int teamIndex = -1;
    short[][][] formationPositions = new short[4][11][2];
    CMMIDlet midlet;
    Image headerImage = null;
    Image footerImage = null;
    String textBuffer = "";
    // colour of each menu item; the selected one is -12959271
    int itemColor0 = -12959271;
    int itemColor1 = 16742144;
    int itemColor2 = 16742144;
    int itemColor3 = 16742144;
    int itemColor4 = 16742144;
    int marginX;
    int cursorY = 0;
    protected BitmapFont fontPl = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
    int wheelCursor = 0;
    boolean letterUp;
    boolean letterDown;
    int scaleValue = 25;
    int scrollLine = 0;
    boolean reachedEnd = true;
    int highlightedLine = 0;
    int optionLineCounter = 0;
    boolean messagesRead;
    Board game;
    Team[] currentTeam;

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
        String nozz = " ";
        if(s.compareTo("") != 0)
        {
            int txtlen = s.length();
            do
            {
                if(nozz.length() != 0)
                {
                    String br;
                    if(measureText(font, s) < w)
                    {
                        nozz = s;
                        br = "|";
                    } else
                    {
                        nozz = breakLine(s, w);
                        br = s.substring(nozz.length(), txtlen);
                    }
                    boolean visible = numlines >= firstLine && numlines < firstLine + visibleLines;
                    if(!scrollable)
                        visible = true;
                    // "~" forces a line break
                    if(nozz.indexOf("~") != -1)
                    {
                        // The "~" becomes a space rather than being dropped, so nozz keeps its
                        // length up to and including the "~" and the cut below lands just after
                        // it.
                        br = nozz.substring(nozz.indexOf("~") + 1, nozz.length()) + br;
                        nozz = nozz.substring(0, nozz.indexOf("~")) + " ";
                    }
                    // A remainder shorter than two characters marks the last line. A string that
                    // fits whole gets "|" as its remainder only to land here.
                    if(br.length() < 2)
                    {
                        int strlen = nozz.length();
                        if(nozz.substring(0, 1).compareTo(" ") == 0)
                            nozz = nozz.substring(1, strlen);
                        if(visible)
                        {
                            if(align == 2)
                            {
                                drawHighlightedLine(g, nozz, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, nozz, x - measureText(font, nozz) / 2, y);
                            } else
                            {
                                drawHighlightedLine(g, nozz, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, nozz, x, y);
                            }
                        }
                    } else
                    {
                        if(visible)
                        {
                            if(align == 2)
                            {
                                drawHighlightedLine(g, nozz, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, nozz, x - measureText(font, nozz) / 2, y);
                            } else
                            {
                                drawHighlightedLine(g, nozz, x, y, font, lineHeight);
                                drawTextWidth(g, color, font, nozz, x, y);
                            }
                        }
                        // breakLine strips a leading space from the line it returns, so s must
                        // lose that space too before nozz.length() characters are cut off;
                        // otherwise the cut would be one character off.
                        if(s.charAt(0) == ' ')
                        {
                            s = s.substring(1, s.length());
                            txtlen--;
                        }
                        s = s.substring(nozz.length(), txtlen);
                    }
                    txtlen -= nozz.length();
                    if(visible)
                        y += lineHeight;
                    numlines++;
                } else
                {
                    txtlen = 0;
                }
            } while(txtlen > 1);
            // Arrows appear only when lines are hidden above or below. reachedEnd tells the caller
            // that the last line is on screen.
            if(scrollable)
            {
                g.setColor(-3945261);
                if(firstLine > 0)
                    drawArrows(g, true, 0, 6, y_start - 5, true);
                if(firstLine + visibleLines < numlines)
                    drawArrows(g, false, 0, 6, y + 5, true);
                if(firstLine + visibleLines >= numlines)
                    reachedEnd = true;
                else
                    reachedEnd = false;
            }
        }
        // Reset so the next call counts answer lines from the first again, which
        // drawHighlightedLine relies on.
        optionLineCounter = 0;
        return y;
    }

    // draws the selection box behind the answer line chosen by highlightedLine
    public final void drawHighlightedLine(Graphics g, String s, int x, int y, int w, int f)
    {
        // Every line containing ">" counts as an answer line, which covers "->". The counter rises
        // before the comparison, so highlightedLine is 1-based and 0 highlights nothing. The box
        // spans marginX-2 to 240-marginX+2; with marginX 21 that is x 19, width 202.
        if(s.indexOf("->") != -1 || s.indexOf(">") != -1)
        {
            optionLineCounter++;
            if(optionLineCounter == highlightedLine)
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
        int l0 = 0;
        if(drawLine)
        {
            // wheelCursor is clamped to 0..14, so the modulo leaves it unchanged.
            if(wheelCursor < 0)
                wheelCursor = 0;
            if(wheelCursor >= 14)
                wheelCursor = 14;
            index = wheelCursor %= 15;
            l0 = text[wheelCursor];
        }
        // letters are stored as offsets from 'A'; -33 is a space
        if(letterUp)
            if(l0 == 57)
                text[index] = -33;
            else
            if(l0 == -33)
                text[index] = 0;
            else
                text[index] = ++l0;
        else
        if(letterDown)
            if(l0 == 0)
                text[index] = -33;
            else
            if(l0 == -33)
                text[index] = 57;
            else
                text[index] = --l0;
        // The flags are cleared after one step, so each key press moves the letter by exactly one.
        letterUp = false;
        letterDown = false;
        g.setColor(255, 255, 255);
        int textlen = 0;
        int textCount = 0;
        for(int i = 0; i < 15; i++)
        {
            // Offset -33 gives char 32, a space, which takes the font's spaceWidth. Any other
            // letter takes its glyph width. Every letter also gets a 2 px gap.
            if(text[i] + 65 == 32)
                textlen = mainFont.spaceWidth;
            else
                textlen = mainFont.glyphs[(char)(text[i] + 65) - mainFont.firstChar].length;
            textlen += 2;
            textCount += textlen;
            // Screen 42 draws with font 0 and underlines below fontPl's line height. Other screens
            // use font 1 inside a 220 px frame.
            if(currentScreen == 42)
                drawTextWidth(g, -4, 0, "" + (char)(text[i] + 65), x + (textCount - textlen) + 3, y);
            else
                drawTextWidth(g, -1, 1, "" + (char)(text[i] + 65), x + (textCount - textlen) + 3, y + 3);
            if(i == index)
                if(currentScreen == 42)
                    g.drawLine(x + (textCount - textlen) + 3, y + fontPl.lineHeight + 1, x + textCount + 3, y + fontPl.lineHeight + 1);
                else
                    g.drawLine(x + (textCount - textlen) + 3, y + g.getFont().getHeight() + 2, x + textCount + 3, y + g.getFont().getHeight() + 2);
        }

        if(currentScreen != 42)
        {
            g.setColor(16777215);
            g.drawRect(x, y, 220, g.getFont().getHeight() + 4);
        }
        return text;
    }

    final void drawScaleSelector(Graphics g, int x, int y)
    {
        // scaleValue wraps within 25..80: going below 25 jumps to 80, and going above 80 jumps to
        // 25.
        if(scaleValue < 25)
            scaleValue = 80;
        if(scaleValue > 80)
            scaleValue = 25;
        g.setColor(255, 255, 255);
        drawTextWidth(g, -1, 1, "" + scaleValue, -10, y + 3);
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
        String t = "";
        int textLen = 0;
        String oldText = text;
        textLen = oldText.length();
        t = text;
        if(measureText(0, t) < width)
            newText = t;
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
        String s0 = "";
        if((s0 = "" + game.playerField(currentTeam[team].playerAt(index), 22)).equals("100"))
            s0 = "10.0";
        else
        if(s0.equals("0"))
            s0 = "0.0";
        else
        if(s0.length() < 2)
            s0 = "0." + s0;
        else
            s0 = s0.charAt(0) + "." + s0.charAt(1);
        return s0;
    }

    /**
     * Averages stats 23 to 25 over the games played, capped at 3. For example, 70+80+60 = 210 with
     * 5 games gives 210/3 = 70, shown as "7.0". With zero games the sum is shown undivided.
     * Without match ratings, the stored rating is shown.
     */
    final String formatAverageRating(int team, int index)
    {
        String s0 = "";
        if(!game.hasMatchRatings(team))
            s0 = formatRating(team, index);
        else
        {
            int sum = 0;
            for(int i = 0; i < 3; i++)
                sum += game.playerStat(currentTeam[team].playerAt(index), 23 + i);
            int games = game.playerStat(currentTeam[team].playerAt(index), 16);
            if(games > 3)
                games = 3;
            if(games != 0)
                sum /= games;
            if(sum == 100)
                s0 = "10.0";
            else
            if(sum == 0)
                s0 = "0.0";
            else
            if(sum < 10)
                s0 = "0." + sum;
            else
            {
                s0 = "" + sum;
                s0 = s0.charAt(0) + "." + s0.charAt(1);
            }
        }
        return s0;
    }

    /**
     * Returns the main position name, plus ",other" when field 4 is not -1. With team2 set, index
     * is a squad index; otherwise it is a player id that indexInTeam maps back to the squad. Field
     * 4 must parse as an integer.
     */
    final String describePositions(int team, int index, boolean team2)
    {
        String s0 = null;
        if(team2)
            s0 = game.tableText(2, 1, currentTeam[team].positionAt(index));
        else
            s0 = game.tableText(2, 1, currentTeam[team].positionAt(game.indexInTeam(team, index)));
        int cid = 0;
        if(team2)
            cid = Integer.parseInt(game.playerField(currentTeam[team].playerAt(index), 4));
        else
            cid = Integer.parseInt(game.playerField(index, 4));
        if(cid != -1)
            s0 = s0 + ",".concat(String.valueOf(game.tableText(2, 1, cid)));
        return s0;
    }

    /**
     * Same prefix search as truncateToWidth, applied to the name game.teamName gives for index.
     */
    final String teamNameToWidth(int team, int index, int width)
    {
        String s0 = "";
        String s1 = "";
        s1 = game.teamName(index, 0);
        if(measureText(0, s1) < width)
            s0 = s1;
        else
        {
            for(int i = s1.length(); i > 0; i--)
                if(measureText(0, s1.substring(0, i)) < width)
                {
                    s0 = s1.substring(0, i);
                    i = 0;
                }

        }
        return s0;
    }

    /**
     * Tries "name shortName", then "N. shortName", then the longest prefix of shortName that fits.
     * A name of "*" or "" skips straight to shortName alone. Each candidate must be strictly
     * narrower than width.
     */
    final String fitPlayerName(int font, int team, int index, int width, boolean team2)
    {
        String name = "";
        String shortName = "";
        String fullName = "";
        String result = "";
        if(team2)
        {
            name = game.playerField(currentTeam[team].playerAt(index), 0);
            shortName = game.playerField(currentTeam[team].playerAt(index), 1);
        } else
        {
            name = game.playerField(index, 0);
            shortName = game.playerField(index, 1);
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
        String tempStr = s;
        if(measureText(0, s) >= w)
        {
            int len = 15;
            s = tempStr.substring(0, 15);
            boolean retstr = true;
            do
            {
                if(measureText(0, s) >= w)
                {
                    tempStr = s;
                    retstr = false;
                } else
                {
                    len++;
                    s = tempStr.substring(0, len);
                }
            } while(retstr);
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
        if(currentTeam[teamIndex].messages[messageIndex][0] != 14 || currentTeam[teamIndex].messages[messageIndex][1] != 28 || currentTeam[teamIndex].messages[messageIndex][7] != 99)
        {
            g.drawRect(10, 320 - 3 * (mainFont.lineHeight + 2) - 2, 220, 2 * (mainFont.lineHeight + 2) + 2);
            drawBottomPanel(g, 320 - 3 * (mainFont.lineHeight + 2));
        }
        cursorY += mainFont.spaceWidth;
        marginX = 12;
        textBuffer = game.tableText(0, 2, currentTeam[teamIndex].messages[messageIndex][0]);
        drawTextWidth(g, -3945261, 1, textBuffer + " (" + (messageIndex + 1) + "/" + currentTeam[teamIndex].messageCount() + ")", marginX, cursorY);
        cursorY += 22;
        textBuffer = game.messageText(teamIndex, messageIndex) + "~";
        // An answered question shows its text and date tag. An open one gets its four answers
        // appended, each starting with "->" so drawHighlightedLine counts it as a selectable line.
        if(game.isQuestion(teamIndex, messageIndex))
        {
            marginX = 21;
            if(currentTeam[teamIndex].messageCount() <= messageIndex + 1 && messagesRead || currentTeam[teamIndex].messageCount() > 1 && currentTeam[teamIndex].messageCount() - currentTeam[teamIndex].pendingCount() > messageIndex + 1)
            {
                cursorY = drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 22, 0, 0, true, scrollLine, 8);
                drawWrappedText(g, 6712754, "(" + game.messageTag(currentTeam[teamIndex].date, 0, teamIndex) + formatText(0, 15, 0) + ")", 240 - marginX * 2, marginX, cursorY, 22, 0, 0, false, 0, 0);
            } else
            {
                // append the four answers, each marked with "->"
                short sttType = currentTeam[teamIndex].messages[messageIndex][8];
                for(optionIndex = 0; optionIndex < 4; optionIndex++)
                    textBuffer += "->" + game.answerText(teamIndex, messageIndex, Integer.parseInt(game.tableText(6, sttType + 5, optionIndex))) + "~";

            }
        }
        highlightedLine = currentTeam[teamIndex].messages[messageIndex][6];
        // A negative choice defaults to the first answer and scrolls back to the top.
        if((currentTeam[teamIndex].messageCount() <= 1 || currentTeam[teamIndex].messageCount() - currentTeam[teamIndex].pendingCount() <= messageIndex + 1) && highlightedLine < 0)
        {
            highlightedLine = 1;
            scrollLine = 0;
        }
        if((currentTeam[teamIndex].messageCount() > messageIndex + 1 || !messagesRead) && (!game.isQuestion(teamIndex, messageIndex) || currentTeam[teamIndex].messageCount() <= 1 || currentTeam[teamIndex].messageCount() - currentTeam[teamIndex].pendingCount() <= messageIndex + 1))
            cursorY = drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 22, 0, 0, true, scrollLine, 8);
        marginX = 34;
        if(currentTeam[teamIndex].messages[messageIndex][0] == 7 && (currentTeam[teamIndex].messages[messageIndex][1] == 0 || currentTeam[teamIndex].messages[messageIndex][1] == 1))
        {
            if(selectedOption == -1)
            {
                g.setColor(-12959271);
                g.fillRoundRect(marginX, cursorY, 240 - marginX * 2, mainFont.lineHeight + 4, 12, 12);
                g.setColor(-3945261);
                g.drawRoundRect(marginX, cursorY, 240 - marginX * 2, mainFont.lineHeight + 4, 12, 12);
            }
            if(currentTeam[teamIndex].messages[messageIndex][0] == 7 && currentTeam[teamIndex].messages[messageIndex][1] == 1)
                drawTextWidth(g, -4, 1, fitPlayerName(1, currentTeam[teamIndex].messages[messageIndex][2], currentTeam[teamIndex].messages[messageIndex][3], 240 - marginX * 2, false), marginX + 4, cursorY + 2);
            else
                drawTextWidth(g, -4, 1, fitPlayerName(1, currentTeam[teamIndex].messages[messageIndex][2], currentTeam[teamIndex].messages[messageIndex][4], 240 - marginX * 2, false), marginX + 4, cursorY + 2);
            cursorY += 26;
        } else
        if(currentTeam[teamIndex].messages[messageIndex][0] == 13)
        {
            cursorY = drawComparisonBars(g, marginX, cursorY, "", "%", "");
            marginX = 12;
            cursorY += 10;
            int textIndex;
            int change;
            // The checks run in order, so [2] over 35 wins even when [5] is over 40.
            if(currentTeam[teamIndex].messages[messageIndex][2] > 35)
            {
                textIndex = 4;
                change = 5;
            } else
            if(currentTeam[teamIndex].messages[messageIndex][5] > 40)
            {
                textIndex = 0;
                change = -5;
            } else
            if(currentTeam[teamIndex].messages[messageIndex][2] > 30)
            {
                textIndex = 3;
                change = 2;
            } else
            if(currentTeam[teamIndex].messages[messageIndex][5] > 30)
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
                currentTeam[teamIndex].changeStat(0, change);
                effectApplied = true;
            }
            if(change == 0)
                textBuffer = formatText(7, 27, 0 + textIndex);
            else
            if(change > 0)
                textBuffer = formatText(7, 27, 0 + textIndex) + formatText(7, 27, 5) + "+" + change + ".";
            else
                textBuffer = formatText(7, 27, 0 + textIndex) + formatText(7, 27, 5) + change + ".";
            drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 16, 0, 0, true, scrollLine, 8);
        }
        if(currentTeam[teamIndex].messages[messageIndex][0] == 7 && (currentTeam[teamIndex].messages[messageIndex][1] == 21 || currentTeam[teamIndex].messages[messageIndex][1] == 22))
        {
            int side = 1;
            int compID = currentTeam[teamIndex].messages[messageIndex][2];
            System.out.println(new StringBuffer().append("compID=").append(compID).toString());
            // Subtype 21 lists side 0 of the next division, taking upperSpots plus extraSpots
            // teams. When compID is the last division, it lists division 0 instead, taking the
            // last division's lowerSpots teams. Subtype 22 lists side 1 of the previous division,
            // so compID must be at least 1.
            if(compID == game.league.divisionCount - 1 && currentTeam[teamIndex].messages[messageIndex][1] == 21)
                compID = -1;
            int numTeams;
            if(currentTeam[teamIndex].messages[messageIndex][1] == 21)
            {
                side = 0;
                if(compID == -1)
                {
                    System.out.println(new StringBuffer().append("PROM FROM C ").append(game.league.divisionCount - 1).toString());
                    numTeams = game.league.divisions[game.league.divisionCount - 1].lowerSpots;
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
                textBuffer += game.teamName(game.teamId(game.divisionTables[compID][side][n]), 0);
                if(n == numTeams - 1)
                    textBuffer += ".";
                else
                    textBuffer += ", ";
            }

            drawWrappedText(g, -4, textBuffer, 240 - marginX * 2, marginX, cursorY, 16, 0, 0, true, scrollLine, 8);
        }
        // The date tag is shown for entries with [7] of 99, or for type 0 subtype 13 or 14 with
        // [2] of 99.
        if(currentTeam[teamIndex].messages[messageIndex][7] == 99 || currentTeam[teamIndex].messages[messageIndex][0] == 0 && (currentTeam[teamIndex].messages[messageIndex][1] == 13 || currentTeam[teamIndex].messages[messageIndex][1] == 14) && currentTeam[teamIndex].messages[messageIndex][2] == 99)
        {
            if(currentTeam[teamIndex].messages[messageIndex][0] == 14 && currentTeam[teamIndex].messages[messageIndex][1] == 28)
                cursorY += 16;
            marginX = 24;
            drawWrappedText(g, 6712754, "(" + game.messageTag(currentTeam[teamIndex].date, 0, teamIndex) + formatText(0, 15, 0) + ")", 240 - marginX * 2, marginX, cursorY, 20, 0, 0, false, 0, 0);
        }
    }

    /**
     * Makes item 0 the selected menu item again.
     */
    final void resetItemColors()
    {
        itemColor0 = -12959271;
        itemColor2 = 16742144;
        itemColor1 = 16742144;
        itemColor3 = 16742144;
        itemColor4 = 16742144;
    }

    /**
     * Returns the first item with the selected colour, or 4 when none of items 0 to 3 has it.
     * Returning 3 also clears item 4's highlight.
     */
    final int selectedItem()
    {
        if(itemColor0 == -12959271)
            return 0;
        if(itemColor1 == -12959271)
            return 1;
        if(itemColor2 == -12959271)
            return 2;
        if(itemColor3 == -12959271)
        {
            itemColor4 = 16742144;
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
            if(currentTeam[team].lineup[i] == player)
                return i;

        return -1;
    }

    /**
     * The search includes from itself.
     */
    final int nextFreeSlot(int team, int from)
    {
        for(int i = from; i < 18; i++)
            if(currentTeam[team].lineup[i] == -1)
                return i;

        return -1;
    }

    final int previousFreeSlot(int team, int from)
    {
        for(int i = from; i >= 0; i--)
            if(currentTeam[team].lineup[i] == -1)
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
        short player = currentTeam[teamIndex].playerAt(selectedPlayer);
        int slot;
        if((slot = lineupSlotOf(teamIndex, player)) != -1)
        {
            if(forward)
            {
                if(slot != 17 && nextFreeSlot(teamIndex, slot) != -1)
                    currentTeam[teamIndex].lineup[nextFreeSlot(teamIndex, slot)] = player;
            } else
            if(slot != 0 && previousFreeSlot(teamIndex, slot) != -1)
                currentTeam[teamIndex].lineup[previousFreeSlot(teamIndex, slot)] = player;
            // Cleared after the copy; the search above starts at the player's own slot and skips
            // it because it is still occupied.
            currentTeam[teamIndex].lineup[slot] = -1;
            return;
        }
        if(forward)
        {
            if(nextFreeSlot(teamIndex, 0) != -1)
            {
                currentTeam[teamIndex].lineup[nextFreeSlot(teamIndex, 0)] = player;
                return;
            }
        } else
        if(previousFreeSlot(teamIndex, 17) != -1)
            currentTeam[teamIndex].lineup[previousFreeSlot(teamIndex, 17)] = player;
    }

}
