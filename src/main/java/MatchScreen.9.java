import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the game's list, table and lineup screens. Drawing state such as
 * panelY, rowCount and the selection fields lives in fields, so a draw call both reads and changes
 * them.
 */
final class MatchScreen extends FullCanvas {
  boolean ready2 = false;
  boolean dirty = false;
  boolean dirty2;
  boolean landscape = false;
  boolean active2;
  int[] buttonXs = new int[5];
  int[] slotValues = new int[5];
  Image backgroundImage = null;
  boolean confirmed;
  int barLevel;
  int screenId = -1;
  int prevScreenId = -1;
  int subState = -1;
  RoundState currentPanel = null;
  int animFrame3 = 0;
  Image[] iconImages = new Image[3];
  int column = 0;
  int coachCount = 0;
  int holdTicks = 0;
  int focusIndex = -1;
  int rowCount = 0;
  int bonusCount2;
  int bonusLimit;
  int activeSlot = 0;
  short ballOwner = 0;
  int activeSide = -1;
  int pendingIndex = -1;
  int lastTarget = -1;
  int playerIndex;
  short[][] playerStats = new short[3][2];
  /**
   * Rows whose team or player id equals emptyMarker are drawn in colour -6. Screens 24 and 93 also
   * use it as an index into teams, so there it must be a valid team index.
   */
  int emptyMarker = -1;
  int altIndex = 0;
  short[][][] boardCells = new short[4][11][2];
  CMMIDlet midlet;
  int subMode;
  /**
   * Screen 42 keeps its picks here: indexes 0–1 for screen 0, 2–5 for screen 2, 6–9 for screens 4
   * and 8, 10–13 for screens 6 and 10, and 14 for screen 12. -1 means nothing is picked yet.
   */
  int[] choices = new int[15];
  boolean confirmMode;
  int actionType = 0;
  int scrollOffset2 = 0;
  int scrollLimit = 0;
  int extraRows = 0;
  int halfMode = 0;
  int levelIndex = 0;
  Image bonusPosImage = null;
  Image bonusNegImage = null;
  Image bonusNeutralImage = null;
  int anchorRow = -1;
  String textBuffer = "";
  /**
   * Running y coordinate of the next row. drawScreen only adds to it, except when screen 92
   * reaches its last fixture, so it has to be set before each call.
   */
  int panelY = 0;
  protected BitmapFont smallFont = new BitmapFont(this, "/fontpl.bin", 0);
  protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
  /**
   * Screen 91 caches one team id per visible row here, so its rowCount must stay at 15 or below.
   * Screen 42 hands the array to the letter wheel.
   */
  int[] slotValues2 = new int[15];
  int selectedIndex = 0;
  Game game;
  Team[] teams;
  BattleState battle;

  /**
   * Draws rowCount rows of the current screenId starting at panelY, plus a header row (i == -1)
   * when highlight is true. offset picks the text table, screen the title group, and screen + 1
   * the group that holds the column layout. Drawing also writes selection state: the focused row
   * copies its team and slot into selectedIndex, activeSlot, activeSide and ballOwner, and a list
   * that ends early shortens rowCount. The call can return early on screens 8, 10, 42 and 92.
   */
  final void drawScreen(Graphics g, int screen, int offset, boolean highlight) {
    // Column unit in pixels. x = lineDelta * n + 2 places column n on an 11-column grid across 240
    // pixels, so column 9 starts at x 191. Screens 25–33 reuse it as a moving x cursor.
    int lineDelta = 21;
    // Row width, despite the name: 240 for full-width rows, 120 on screens 19 and 50. On those two
    // screens the second half of the row starts at x = maxHeight.
    int maxHeight = 240;
    if (screenId == 19 || screenId == 50) {
      maxHeight = 120;
    }
    int playerId = 0;
    int entryIndex = 0;
    int entryCount = 0;
    int textColor = 0;
    // Screen 92 starts 16 pixels lower and uses rows 219 wide that start at x 10 (lineDelta / 2),
    // so they end at x 229.
    if (screenId == 92) {
      panelY += 16;
      maxHeight = 219;
      currentPanel = getTileAt(game.boardIndex, playerIndex);
    }
    // playerId is the first slot to list. Screens 8 and 10 start at bonusCount2. Screens 43 and 44
    // take the team level chosen by bonusCount2: 1, 4 and 13 pick attack, defence and midfield,
    // while 0 and any other value start at 0.
    if (screenId != 8 && screenId != 10) {
      if (screenId == 43 || screenId == 44) {
        // pendingIndex -2 asks for the start to be found again by walking the script. Column 0
        // takes ten steps; any other column takes column * 10 + 1 steps (21 for column 2), with
        // the step index cycling 0–9.
        if (pendingIndex == -2) {
          if (screenId == 43) {
            // Screen 43 lists team totalPlayers - firstTeamSize; screen 44 lists the selected
            // team.
            selectedIndex = game.totalPlayers - game.firstTeamSize;
          } else {
            selectedIndex = game.selectedTeam;
          }
          if (bonusCount2 == 0) {
            playerId = 0;
          } else if (bonusCount2 == 1) {
            playerId = teams[selectedIndex].attackLevel();
          } else if (bonusCount2 == 4) {
            playerId = teams[selectedIndex].defenceLevel();
          } else if (bonusCount2 == 13) {
            playerId = teams[selectedIndex].midfieldLevel();
          }
          int f = 0;
          if (column == 0) {
            for (; f < 10; f++) {
              stepScript(playerId, f % 10, true);
            }
          } else {
            for (; f < column * 10 + 1; f++) {
              playerId = stepScript(playerId, f % 10, true)[1] + 1;
            }
          }
          // After the walk the start comes from lastTarget. The values computed in the loop only
          // feed the next step.
          playerId = lastTarget;
        } else if (pendingIndex != -1) {
          playerId = pendingIndex;
        } else if (bonusCount2 == 0) {
          playerId = 0;
        } else if (bonusCount2 == 1) {
          playerId = teams[selectedIndex].attackLevel();
        } else if (bonusCount2 == 4) {
          playerId = teams[selectedIndex].defenceLevel();
        } else if (bonusCount2 == 13) {
          playerId = teams[selectedIndex].midfieldLevel();
        }
      }
    } else {
      playerId = bonusCount2;
    }
    // Alternates between 0 and 1 down the rows to choose the even or odd stripe colour. The header
    // row never flips it, so row 0 always gets the even shade.
    int dataIndex = 0;
    // Starting at -1 adds the header row before the data rows.
    int iStart = -1;
    if (!highlight) {
      iStart = 0;
    }
    for (int i = iStart; i < rowCount; i++) {
      int entriesWritten = 0;
      if (i == -1) {
        if (screenId == 19) {
          drawSummary(g, 1);
        } else if (screenId != 50) {
          g.setColor(-12895429);
          if (screenId == 42 && screen == 12) {
            g.fillRect(0, panelY, 80, 20);
            g.setColor(-11841645);
            g.fillRect(84, panelY, 240, 20);
          } else if (screenId == 92) {
            g.fillRect(lineDelta / 2, panelY, maxHeight, 20);
          } else {
            g.fillRect(0, panelY, maxHeight, 20);
          }
        }
        // When no group is picked, screens 8 and 10 show only a single message line and the
        // tooltip, clear the focus and draw no rows.
        if ((screenId == 8 || screenId == 10) && bonusCount2 == -1) {
          drawTextWidth(g, -4, 0, formatText(1, 3, 1), -10, panelY);
          focusIndex = -1;
          drawTooltip(g);
          return;
        }
      } else if (i < rowCount) {
        if (dataIndex == 0) {
          if (screenId == 42) {
            g.setColor(-14409340);
            if (screen == 12) {
              g.fillRect(0, panelY, 80, 20);
              g.fillRect(84, panelY, 240, 20);
            } else {
              g.fillRect(0, panelY, maxHeight, 20);
            }
            // On screen 42 each screen value belongs to one focus slot: 0 to focus 0, 2 to 1, 4
            // and 8 to 2, 6 and 10 to 3, and 12 to 4. Only the matching group gets the box.
            if (screen == 0 && focusIndex == 0 || screen == 2 && focusIndex == 1 || (screen == 4 || screen == 8) && focusIndex == 2
                || (screen == 6 || screen == 10) && focusIndex == 3 || screen == 12 && focusIndex == 4) {
              g.setColor(-4096);
              if (confirmMode) {
                if (screen == 12 && focusIndex == 4 && actionType == 0) {
                  // The box runs from the column start in layout entry actionType + 1 to the one
                  // in entry actionType + 2. For example, entries 2 and 6 give x 43 and width 82.
                  // These entries must be plain integers or parseInt throws NumberFormatException.
                  // The last group on screen 12 with actionType 0 is drawn 4 pixels narrower.
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)) + 1, panelY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 6, 18);
                } else {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)) + 1, panelY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 2, 18);
                }
              } else {
                // Without confirmMode the box is doubled: an inner rectangle 16 high, one pixel
                // in, and an outer one 18 high.
                g.setColor(-3945261);
                if (screen == 12 && focusIndex == 4 && actionType == 0) {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)) + 1, panelY + 1,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 7, 16);
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)), panelY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 5, 18);
                } else {
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)) + 1, panelY + 1,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 3, 16);
                  g.drawRect(lineDelta * Integer.parseInt(formatText(offset, screen + 1, actionType + 1)), panelY,
                      lineDelta * (Integer.parseInt(formatText(offset, screen + 1, actionType + 2))
                      - Integer.parseInt(formatText(offset, screen + 1, actionType + 1))) - 1, 18);
                }
              }
            }
          }
          // Screen 93 shows two lists that share one focus range. subMode 0 uses focus 0–2
          // directly; subMode 1 uses focus 3 and up, with row i at focus i + 3.
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && subMode == 1 || focusIndex < 3 && i == focusIndex && subMode == 0)) {
            g.setColor(-3945261);
          } else {
            byte slotCount = game.slotCounts[playerIndex];
            // Screen 64 tints bands of rows; which rows depends on halfMode, the slot count and
            // playerIndex. This branch holds the even-row shade of each band; the matching odd-row
            // shade is set in the else branch below.
            if (halfMode == 1 && screenId == 64 && (i == slotCount / 2 - 2 || i == slotCount / 2 - 4 && playerIndex == 2)) {
              g.setColor(10790059);
            } else if (halfMode == 0 && screenId == 64 && (i == 0 || i == 2 && playerIndex != 1 && playerIndex != 2)) {
              g.setColor(4935571);
            } else if (halfMode == 0 && screenId == 64
                && ((playerIndex == 1 || playerIndex == 2) && (i == 2 || i == 4) || playerIndex == 3 && (i == 4 || i == 6))) {
              g.setColor(35147);
            } else {
              g.setColor(-14409340);
            }
          }
          dataIndex = 1;
        } else {
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && subMode == 1 || focusIndex < 3 && i == focusIndex && subMode == 0)) {
            g.setColor(-3945261);
          } else {
            byte slotCount = game.slotCounts[playerIndex];
            // Odd-row shades for the same screen 64 bands.
            if (halfMode == 1 && screenId == 64 && (i == slotCount / 2 - 1 || i == slotCount / 2 - 3 && playerIndex != 3)) {
              g.setColor(7764590);
            } else if (halfMode == 0 && screenId == 64 && (i == 1 || i == 3 && playerIndex == 0)) {
              g.setColor(3372708);
            } else if (halfMode == 0 && screenId == 64 && playerIndex != 0 && (i == 3 || i == 5)) {
              g.setColor(25119);
            } else {
              g.setColor(113);
            }
          }
          dataIndex = 0;
        }
        // In confirmMode on screens 24 and 93, the focused row and the row marked by actionType
        // skip the normal fill and get the boxed form in the else branch. On screen 93 both focus
        // and actionType are mapped through subMode as above.
        if (screenId != 24 && screenId != 93 || !confirmMode || (screenId == 93 || i != focusIndex && actionType != i) && (screenId != 93 || (actionType <= 2
            || i + 3 != actionType || subMode != 1) && (actionType >= 3 || i != actionType || subMode != 0)
            && (focusIndex <= 2 || i + 3 != focusIndex || subMode != 1) && (focusIndex >= 3 || i != focusIndex || subMode != 0))) {
          // Screen 42 has already filled its row above.
          if (screenId != 42) {
            if (screenId == 92) {
              g.fillRect(lineDelta / 2, panelY, maxHeight, 20);
            } else if (screenId != 19 && screenId != 50) {
              // setColor keeps only the low 24 bits, so after setColor(-3945261) getColor()
              // returns 12831955. This test therefore means "this row is not highlighted";
              // highlighted rows fall through to the branches below.
              if (g.getColor() != 12831955 && (screenId != 10 || actionType != 2)) {
                g.fillRect(0, panelY, maxHeight, 20);
              } else if (screenId == 10 && coachCount == 0) {
                // dataIndex has already been flipped for the next row, so 0 here means this is an
                // odd row.
                if (dataIndex == 0) {
                  g.setColor(113);
                } else {
                  g.setColor(-14409340);
                }
                g.fillRect(0, panelY, maxHeight, 20);
                // The box covers columns 0–5 (x 0 to 125) for actionType 0, and columns 6–8 (x 126
                // to 188) otherwise; 6 * 21 = 126.
                if (focusIndex != -1) {
                  g.setColor(-12959271);
                  if (!confirmMode) {
                    if (actionType == 0) {
                      g.fillRect(1, panelY + 1, lineDelta * 6 - 3, 16);
                    } else {
                      g.fillRect(lineDelta * 6 + 1, panelY + 1, lineDelta * 3 - 3, 16);
                    }
                  }
                  g.setColor(-4096);
                  if (actionType == 0) {
                    if (!confirmMode) {
                      g.setColor(-3945261);
                      g.drawRect(1, panelY + 1, lineDelta * 6 - 3, 16);
                    } else {
                      g.drawRect(1, panelY + 1, lineDelta * 6 - 3, 16);
                    }
                    g.drawRect(0, panelY, lineDelta * 6 - 1, 18);
                  } else {
                    if (!confirmMode) {
                      g.setColor(-3945261);
                      g.drawRect(lineDelta * 6 + 1, panelY + 1, lineDelta * 3 - 3, 16);
                    } else {
                      g.drawRect(lineDelta * 6 + 1, panelY + 1, lineDelta * 3 - 3, 16);
                    }
                    g.drawRect(lineDelta * 6, panelY, lineDelta * 3 - 1, 18);
                  }
                }
              } else {
                // A highlighted row on the remaining screens gets a solid fill with a double
                // outline.
                g.setColor(-12959271);
                g.fillRect(0, panelY, maxHeight, 20);
                g.setColor(-3945261);
                g.drawRect(1, panelY + 1, maxHeight - 3, 16);
                g.drawRect(0, panelY, maxHeight - 1, 18);
              }
            } else {
              // Screens 19 and 50 draw two half-rows: the left half for rows 0–10, and the right
              // half from row 4 on at x = maxHeight. A focus or activeSlot above 10 points into
              // the right half at row index - 7, so index 11 is row 4.
              if (i < 11) {
                if (g.getColor() == 12831955) {
                  g.setColor(-12959271);
                  g.fillRect(0, panelY, maxHeight, 20);
                  g.setColor(-3945261);
                  g.drawRect(1, panelY + 1, maxHeight - 3, 16);
                  g.drawRect(0, panelY, maxHeight - 1, 18);
                } else {
                  g.fillRect(0, panelY, maxHeight, 20);
                }
                if (g.getColor() == 12831955) {
                  if (dataIndex == 0) {
                    g.setColor(-12959271);
                  } else {
                    g.setColor(-14409340);
                  }
                }
              }
              if (i > 3) {
                if (focusIndex > 10 && focusIndex - 7 == i) {
                  g.setColor(-3945261);
                } else if (dataIndex == 0) {
                  g.setColor(113);
                } else {
                  g.setColor(-14409340);
                }
                if (g.getColor() == 12831955) {
                  g.setColor(-12959271);
                  g.fillRect(maxHeight, panelY, maxHeight, 20);
                  g.setColor(-3945261);
                  g.drawRect(maxHeight + 1, panelY + 1, maxHeight - 3, 16);
                  g.drawRect(maxHeight, panelY, maxHeight - 1, 18);
                } else {
                  g.fillRect(maxHeight, panelY, maxHeight, 20);
                }
              }
              // The active slot gets a yellow double box in whichever half holds it.
              if (i == activeSlot || activeSlot > 10 && activeSlot - 7 == i) {
                g.setColor(-4096);
                if (activeSlot > 10) {
                  g.drawRect(maxHeight, panelY, maxHeight - 1, 19);
                  g.drawRect(maxHeight + 1, panelY + 1, maxHeight - 2, 17);
                } else {
                  g.drawRect(0, panelY, maxHeight - 1, 19);
                  g.drawRect(1, panelY + 1, maxHeight - 2, 17);
                }
              }
            }
          }
        } else {
          // Boxed form for the confirm rows: a stripe fill, then the focused row outlined in the
          // highlight colour and the other marked row in yellow.
          if (dataIndex == 0) {
            g.setColor(113);
          } else {
            g.setColor(-14409340);
          }
          g.fillRect(0, panelY, maxHeight, 20);
          if (i == focusIndex && screenId != 93
              || screenId == 93 && (focusIndex > 2 && i + 3 == focusIndex && subMode == 1 || focusIndex < 3 && i == focusIndex && subMode == 0)) {
            g.setColor(-3945261);
          } else {
            g.setColor(-4096);
          }
          g.drawRect(0, panelY, maxHeight - 1, 19);
          g.drawRect(1, panelY + 1, maxHeight - 2, 17);
        }
        // On screens 19 and 50, rows 0 and 3 also get a filled right-half cell. On screen 50, row
        // 0 uses the colours of team holdTicks.
        if ((screenId == 19 || screenId == 50 && i >= 0 && i != 1 && i != 2) && (i == 3 || i == 0)) {
          if (screenId == 50 && i == 0) {
            g.setColor(battle.teamColors[holdTicks][0]);
          } else {
            g.setColor(-12959271);
          }
          g.fillRect(maxHeight, panelY, 240, 20);
          if (screenId == 50 && i == 0) {
            g.setColor(battle.teamColors[holdTicks][1]);
          } else {
            g.setColor(8619396);
          }
          g.drawRect(maxHeight, panelY, 240, 19);
        }
      }
      // Screens 19 and 50 skip the table path and draw the lineup in the else branch.
      if (screenId != 19 && (screenId != 50 || i >= rowCount)) {
        // Screens 25–33 show nine values in three rows, three per row: row i covers barLevel i * 3
        // to i * 3 + 2. Labels sit at x 6, 86 and 166, and values 54 pixels to the right of each
        // (60, 140, 220). Rows from 3 on draw nothing but still take up space.
        if (screenId >= 25 && screenId <= 33) {
          if (i < 3) {
            // lineDelta becomes an x cursor here and is not reset within this call.
            lineDelta = 6;
            barLevel = i * 3;
            while (barLevel < 3 * (i + 1)) {
              // textColor is set from the slot marks only for the emptyMarker team; otherwise it
              // keeps its previous value.
              if (selectedIndex == emptyMarker) {
                byte mark;
                if ((mark = game.slotMarks[activeSlot][barLevel]) == -1) {
                  textColor = -7;
                } else if (mark == 1) {
                  textColor = -8;
                } else {
                  textColor = -4;
                }
              }
              if (teams[selectedIndex].stateAt(activeSlot) == 0) {
                textBuffer = formatText(1, 16, barLevel);
              } else {
                textBuffer = formatText(1, 17, barLevel);
              }
              drawTextWidth(g, -4, 1, textBuffer + ":", lineDelta, panelY);
              lineDelta += 80;
              // Value 8 is shown with formatAttribute instead of describeAttribute.
              if (barLevel >= 8) {
                textBuffer = game.formatAttribute(teams[selectedIndex].keyAt(activeSlot), 11);
              } else {
                textBuffer = "" + game.describeAttribute(teams[selectedIndex].keyAt(activeSlot), 34, selectedIndex, barLevel);
              }
              drawTextWidth(g, textColor, 0, textBuffer, lineDelta - 26, panelY);
              barLevel++;
            }
          }
          panelY += 20;
        } else if (screenId == 92) {
          int roundIndex = 0;
          // Header row of screen 92: an up arrow when the list is scrolled, then a title built
          // from the screen value and the panel's cursor.
          if (i == -1) {
            if (scrollOffset2 != 0) {
              g.setColor(-3945261);
              drawArrows(g, true, 0, 6, panelY - 2, true);
            }
            if (screen >= 4 && screen != 4 && screen != 8 && screen != 9) {
              if (screen < 8) {
                textBuffer = formatText(0, 20, 24 + screen);
              }
            } else if (screen != 4 && screen != 8 && screen != 9) {
              // Screens 0–3 use the panel variant; screens 4, 8 and 9 use fixed labels 1, 2 and 3
              // with a shared suffix.
              textBuffer = formatText(7, 17, currentPanel.variant);
            } else {
              if (screen == 4) {
                textBuffer = formatText(7, 17, 1);
              } else if (screen == 8) {
                textBuffer = formatText(7, 17, 2);
              } else {
                textBuffer = formatText(7, 17, 3);
              }
              textBuffer = textBuffer + " " + formatText(7, 17, 11);
            }
            if (screen > 3) {
              // Screens after 3 append a round label. It is 20 + cursor, replaced by 32 for cursor
              // 0 (except on screen 7), 33 for cursor 3 and 34 for cursor 4. Screens 4, 8 and 9
              // instead show a leg number when flag 2 is set: 1 before step 2, and 2 from step 2
              // on.
              int labelIndex = 20 + currentPanel.cursor;
              if (screen != 4 && screen != 8 && screen != 9) {
                if (screen != 7 && currentPanel.cursor == 0) {
                  labelIndex = 32;
                } else if (currentPanel.cursor == 3) {
                  labelIndex = 33;
                } else if (currentPanel.cursor == 4) {
                  labelIndex = 34;
                }
                textBuffer = textBuffer + ", " + formatText(0, 20, labelIndex);
              } else if (currentPanel.hasFlag(currentPanel.cursor, 2)) {
                textBuffer = textBuffer + formatText(1, 6, 3);
                if (currentPanel.step < 2) {
                  textBuffer = textBuffer + "1";
                } else {
                  textBuffer = textBuffer + "2";
                }
              } else {
                textBuffer = textBuffer + ", " + formatText(1, 6, 18);
              }
            }
            drawTextWidth(g, -3, 0, textBuffer, lineDelta, panelY);
          } else {
            // Index of the current round in slots: offsetOf(cursor) + step - 1, so an offset of 4
            // and step 2 give 5. Each fixture row holds home and away at 0 and 1, scores at 2 and
            // 3, and an extra result at 4 and 5. -1 in [0][2] means the round is not played yet;
            // -99 in column 5 means there is no extra result.
            roundIndex = currentPanel.offsetOf(currentPanel.cursor) + currentPanel.step - 1;
            short homeTeam = currentPanel.slots[roundIndex][i + scrollOffset2][0];
            short awayTeam = currentPanel.slots[roundIndex][i + scrollOffset2][1];
            // A down arrow appears when the row sits low on the screen (panelY over 220) and later
            // fixtures remain.
            if (panelY > 220 && (scrollOffset2 < scrollLimit - rowCount && i == rowCount - 1 || i + scrollOffset2 + 1 < currentPanel.slots[roundIndex].length
                && currentPanel.slots[roundIndex].length > 7 && (panelY > 240 || i < currentPanel.slots[roundIndex].length - 1))) {
              g.setColor(-3945261);
              drawArrows(g, false, 0, 6, panelY + 2 + 20, true);
            }
            textColor = -4;
            // A fixture missing either team gets colour -6. On screen 7, a fixture involving a
            // team below selectedTeam gets -3.
            if (homeTeam != emptyMarker && awayTeam != emptyMarker) {
              if (screen == 7 && (homeTeam < game.selectedTeam || awayTeam < game.selectedTeam)) {
                textColor = -3;
              }
            } else {
              textColor = -6;
            }
            // Unplayed round: separator text at position -10, home name at -11 and away name at
            // -12. Results below use the same three positions.
            if (currentPanel.slots[roundIndex][0][2] == -1) {
              drawTextWidth(g, textColor, 0, formatText(0, 2, 9), -10, panelY);
              drawTextWidth(g, textColor, 0, game.playerName(homeTeam, 0) + "  ", -11, panelY);
              drawTextWidth(g, textColor, 0, game.playerName(awayTeam, 0), -12, panelY);
            } else {
              drawTextWidth(g, textColor, 0, "-", -10, panelY);
              if (currentPanel.hasFlag(currentPanel.cursor, 3)) {
                if (currentPanel.slots[roundIndex][0][2] != -1) {
                  // In the second leg of a two-legged round, columns 2 and 3 hold totals over both
                  // legs and the teams have swapped ends, so the leg score subtracts the first
                  // leg's opposite column. Example: first leg A 2–1 B, totals B 4–2 A, so in this
                  // leg B scored 4 - 1 = 3 and A scored 2 - 2 = 0.
                  if (currentPanel.hasFlag(currentPanel.cursor, 2) && currentPanel.step == 2) {
                    drawTextWidth(g, textColor, 0, game.playerName(homeTeam, 0) + " "
                        + (currentPanel.slots[roundIndex][i + scrollOffset2][2] - currentPanel.slots[roundIndex - 1][i + scrollOffset2][3])
                        + " ", -11, panelY);
                    drawTextWidth(g, textColor, 0, ""
                        + (currentPanel.slots[roundIndex][i + scrollOffset2][3] - currentPanel.slots[roundIndex - 1][i + scrollOffset2][2])
                        + " " + game.playerName(awayTeam, 0), -12, panelY);
                  } else {
                    drawTextWidth(g, textColor, 0, game.playerName(homeTeam, 0) + " " + currentPanel.slots[roundIndex][i + scrollOffset2][2] + " ", -11, panelY);
                    drawTextWidth(g, textColor, 0, "" + currentPanel.slots[roundIndex][i + scrollOffset2][3] + " " + game.playerName(awayTeam, 0), -12, panelY);
                  }
                  // The extra result goes on the line below. Values between -99 and 0 are stored
                  // negated and use a different suffix, so -4 and -3 print as 4-3.
                  if (currentPanel.slots[roundIndex][i + scrollOffset2][5] != -99) {
                    if (currentPanel.slots[roundIndex][i + scrollOffset2][4] < 0 && currentPanel.slots[roundIndex][i + scrollOffset2][4] > -99
                        || currentPanel.slots[roundIndex][i + scrollOffset2][5] < 0 && currentPanel.slots[roundIndex][i + scrollOffset2][5] > -99) {
                      drawTextWidth(g, -3, 0, "(" + (-1 * currentPanel.slots[roundIndex][i + scrollOffset2][4]) + "-"
                          + (-1 * currentPanel.slots[roundIndex][i + scrollOffset2][5]) + formatText(0, 12, 4) + ".)", -10, panelY + 20);
                    } else {
                      drawTextWidth(g, -3, 0, "(" + currentPanel.slots[roundIndex][i + scrollOffset2][4] + "-"
                          + currentPanel.slots[roundIndex][i + scrollOffset2][5] + formatText(0, 12, 5) + ".)", -10, panelY + 20);
                    }
                  }
                }
              } else {
                drawTextWidth(g, textColor, 0, game.playerName(homeTeam, 0) + " " + currentPanel.slots[roundIndex][i + scrollOffset2][2] + " ", -11, panelY);
                drawTextWidth(g, textColor, 0, "" + currentPanel.slots[roundIndex][i + scrollOffset2][3] + " " + game.playerName(awayTeam, 0), -12, panelY);
              }
            }
            if (currentPanel.hasFlag(currentPanel.cursor, 2) && currentPanel.step >= 2) {
              if (currentPanel.slots[roundIndex][0][2] == -1) {
                // Two-legged round, step 2 or later: the edges show the first leg's scores swapped
                // while the second leg is unplayed, and the totals once it is played. The right
                // value is right-aligned at x 229 by subtracting its text width.
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex - 1][i + scrollOffset2][3], lineDelta / 2 + 1, panelY);
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex - 1][i + scrollOffset2][2],
                    239 - lineDelta / 2 - smallFont.textWidth("" + currentPanel.slots[roundIndex - 1][i + scrollOffset2][2], g, -1, -1), panelY);
              } else {
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex][i + scrollOffset2][2], lineDelta / 2 + 1, panelY);
                drawTextWidth(g, -3, 0, "" + currentPanel.slots[roundIndex][i + scrollOffset2][3],
                    239 - lineDelta / 2 - smallFont.textWidth("" + currentPanel.slots[roundIndex][i + scrollOffset2][3], g, -1, -1), panelY);
              }
            }
            // rows with an extra score line take two lines
            if (currentPanel.hasFlag(currentPanel.cursor, 3) && currentPanel.slots[roundIndex][i + scrollOffset2][5] != -99) {
              panelY += 20;
              extraRows++;
            }
          }
          panelY += 20;
          // With extra lines, the page ends when it runs past y 260 or the last fixture is drawn,
          // and the extra lines move from rowCount into scrollLimit. After the last fixture,
          // scrollLimit becomes -1 and panelY and extraRows restart at 0. The return ends the
          // whole draw and skips the tooltip.
          if (currentPanel.hasFlag(currentPanel.cursor, 3) && (panelY > 260 || i + scrollOffset2 + 1 > currentPanel.slots[roundIndex].length - 1)) {
            scrollLimit += extraRows;
            rowCount -= extraRows;
            if (i + scrollOffset2 + 1 > currentPanel.slots[roundIndex].length - 1) {
              scrollLimit = -1;
              panelY = 0;
              extraRows = 0;
            }
            return;
          }
          // Stops once the row at scrollLimit is drawn.
          if (i + scrollOffset2 == scrollLimit) {
            return;
          }
        } else if (i < rowCount || i == -1) {
          g.setColor(8619396);
          textColor = -4;
          // This extra pixel and the decrement at the end of the loop cancel out, so rows on this
          // path advance by 20 or 18.
          panelY++;
          barLevel = 0;
          // Layout entry 0 holds the column count; the loop runs once per column.
          while (barLevel < Integer.parseInt(formatText(offset, screen + 1, 0))) {
            g.setColor(-10064462);
            if (screenId == 15 && i == 2) {
              g.setStrokeStyle(1);
              g.setColor(255, 255, 255);
              g.drawLine(0, panelY - 1, 240, panelY - 1);
              g.setStrokeStyle(0);
            } else if (screenId != 42) {
              g.drawLine(0, panelY - 1, 240, panelY - 1);
            }
            Integer.parseInt(formatText(offset, screen + 1, 0));
            // Header: title barLevel is placed at the column start from entry barLevel + 1, so an
            // entry of 9 puts it at x 191.
            if (i == -1) {
              drawTextWidth(g, -4, 0, formatText(offset, screen, barLevel),
                  lineDelta * Integer.parseInt(formatText(offset, screen + 1, 1 + barLevel)) + 2, panelY);
            } else if (entriesWritten == 0) {
              // Per-screen rows. The player lists of screens 8, 10, 41, 43–46 and 56 are in the
              // else branch.
              if (screenId != 8 && screenId != 10 && screenId != 44 && screenId != 41 && screenId != 43 && screenId != 45 && screenId != 46
                  && screenId != 56) {
                if (screenId == 15) {
                  textColor = -4;
                  RoundState round;
                  // With no cursor on state 7, the table shows a single message. Otherwise the
                  // column page of state 7 is selected before slotPlayers is read.
                  if ((round = game.stateOf(7)).cursor == -1) {
                    drawTextWidth(g, -4, 0, formatText(0, 28, 7), lineDelta + 2, panelY);
                  } else {
                    game.selectPage(column, 7);
                    short teamId;
                    if ((teamId = game.slotPlayers[i]) == emptyMarker) {
                      textColor = -6;
                    }
                    drawTextWidth(g, textColor, 0, teamNameFitted(0, teamId, lineDelta * 4 - 2), lineDelta + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].skillAt(game.stateOf(7), 0), lineDelta * 5 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(3, game.stateOf(7), 0), lineDelta * 6 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(1, game.stateOf(7), 0), lineDelta * 7 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(0, game.stateOf(7), 0), lineDelta * 8 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].fitnessAt(game.stateOf(7), 0), lineDelta * 9 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[teamId].energyAt(game.stateOf(7), 0), lineDelta * 10 + 2, panelY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 16) {
                  // Screen 16 shows 10 rows per page. If rounds[0] has no step yet, or
                  // tableData[4] holds no entry, the list ends here: the message takes this row
                  // and rowCount is cut to i. Setting i = 1000 ends the row loop and skips the row
                  // number, and barLevel = 10000 ends the column loop.
                  if (game.competition.rounds[0].step > 0 && game.tableData[4][i + halfMode * 10] > -1) {
                    textColor = -4;
                    if (game.tableData[3][i + halfMode * 10] == emptyMarker) {
                      textColor = -6;
                    }
                    if (i == focusIndex) {
                      selectedIndex = game.tableData[3][i + halfMode * 10];
                      activeSlot = game.slotOf(game.tableData[3][i + halfMode * 10], game.tableData[4][i + halfMode * 10]);
                    }
                    drawTextWidth(g, textColor, 0, "" + fittedPlayerName(0, game.tableData[3][i + halfMode * 10], game.tableData[4][i + halfMode * 10],
                        lineDelta * 3 - 2, false), lineDelta + 2, panelY);
                    drawTextWidth(g, textColor, 0, teamNameFitted(0, game.tableData[3][i + halfMode * 10], lineDelta * 4 - 2), lineDelta * 4 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfMode * 10], lineDelta * 8 + 2, panelY);
                    if (column == 0) {
                      drawTextWidth(g, textColor, 0, "" + ratingText(game.tableData[3][i + halfMode * 10],
                          game.slotOf(game.tableData[3][i + halfMode * 10], game.tableData[4][i + halfMode * 10])), lineDelta * 9 + 2, panelY);
                    } else {
                      drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfMode * 10], lineDelta * 9 + 2, panelY);
                    }
                    entriesWritten = 1;
                  } else {
                    drawTextWidth(g, -4, 0, formatText(1, 13, 8), -10, panelY);
                    entryIndex = -1;
                    rowCount = i;
                    i = 1000;
                    barLevel = 10000;
                  }
                } else if (screenId == 17) {
                  textColor = -4;
                  // Screens 17 and 18 page by half the slot count, so with 20 slots and halfMode
                  // 1, row 0 shows entry 10.
                  if (game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)] == emptyMarker) {
                    textColor = -6;
                  }
                  if (i == focusIndex) {
                    selectedIndex = game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)];
                  }
                  if (column == 1) {
                    drawTextWidth(g, textColor, 0, teamNameFitted(0, game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 3 - 2),
                        lineDelta + 2, panelY);
                  } else {
                    drawTextWidth(g, textColor, 0, teamNameFitted(0, game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 4 - 2),
                        lineDelta + 2, panelY);
                  }
                  if (column == 0) {
                    drawTextWidth(g, textColor, 0, teams[game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]].label(),
                        lineDelta * 5 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfMode * (game.slotCounts[playerIndex] / 2)] + "/1", lineDelta * 9 + 2, panelY);
                  } else if (column == 1) {
                    drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 4 + 2, panelY);
                    // ratingDelta() is shown offset by 100, so 0 prints as 100.
                    drawTextWidth(g, textColor, 0, "" + (teams[game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]].ratingDelta() + 100),
                        lineDelta * 6 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]].clubLevel(),
                        lineDelta * 7 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]].fanLevel(),
                        lineDelta * 8 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfMode * (game.slotCounts[playerIndex] / 2)] + "/1", lineDelta * 9 + 2, panelY);
                  } else if (column == 7) {
                    drawTextWidth(g, textColor, 0, displayName(game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)]), lineDelta * 5 + 2,
                        panelY);
                  } else {
                    if (column == 6) {
                      drawTextWidth(g, textColor, 0, currencySymbol() + game.formatValue(game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)], 2),
                          lineDelta * 5 + 2, panelY);
                    } else if (column == 2) {
                      textBuffer = "" + game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)];
                      // Values above 1000 go through formatScore.
                      if (game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)] > 1000) {
                        textBuffer = formatScore(textBuffer);
                      }
                      drawTextWidth(g, textColor, 0, textBuffer, lineDelta * 5 + 2, panelY);
                    } else {
                      drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 5 + 2, panelY);
                    }
                    drawTextWidth(g, textColor, 0, "" + game.tableData[1][i + halfMode * (game.slotCounts[playerIndex] / 2)] + "/1", lineDelta * 9 + 2, panelY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 18) {
                  textColor = -4;
                  if (game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)] == emptyMarker) {
                    textColor = -6;
                  }
                  if (i == focusIndex) {
                    selectedIndex = game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)];
                  }
                  textBuffer = game.displayName(teams[game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]].nameId, 0,
                      game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)]);
                  drawTextWidth(g, textColor, 0, fitTextToWidth(lineDelta * 3, textBuffer), lineDelta + 2, panelY);
                  drawTextWidth(g, textColor, 0, teamNameFitted(0, game.tableData[3][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 4 - 2),
                      lineDelta * 5 + 2, panelY);
                  if (column < 4) {
                    drawTextWidth(g, textColor, 0, "" + game.formatPercent(game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)], false) + "%",
                        lineDelta * 9 + 2, panelY);
                  } else {
                    drawTextWidth(g, textColor, 0, "" + teams[game.tableData[3][i]].skillAt(game.teamState(game.tableData[3][i]), 0), lineDelta * 9 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + game.tableData[0][i + halfMode * (game.slotCounts[playerIndex] / 2)], lineDelta * 10 + 2, panelY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 24) {
                  if (i == focusIndex) {
                    selectedIndex = game.tableData[3][i + halfMode * 10];
                  }
                  textColor = -4;
                  // Rows after the fifth use colour -15. An empty entry (-1) leaves the row blank.
                  if (i > 4) {
                    textColor = -15;
                  }
                  if (game.listedPlayers[i] > -1) {
                    drawTextWidth(g, textColor, 0, fittedPlayerName(0, emptyMarker, game.listedPlayers[i], lineDelta * 4 - 2, false), lineDelta + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + playerNameLine(emptyMarker, game.listedPlayers[i], false), lineDelta * 5 + 2, panelY);
                    drawTextWidth(g, textColor, 0, game.formatAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.listedPlayers[i])), 11),
                        lineDelta * 8 + 2, panelY);
                    drawTextWidth(g, textColor, 0, "" + game.describeAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.listedPlayers[i])), 34, emptyMarker, 7),
                        lineDelta * 9 + 2, panelY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 93) {
                  if (i == focusIndex) {
                    selectedIndex = game.tableData[3][i + halfMode * 10];
                  }
                  // subMode 0 lists the home bench; subMode 1 lists the away bench.
                  if (subMode == 0 && game.homeBench[i] > -1 || game.awayBench[i] > -1) {
                    if (subMode == 0) {
                      drawTextWidth(g, -4, 0, fittedPlayerName(0, emptyMarker, game.homeBench[i], lineDelta * 4 - 2, false), lineDelta + 2, panelY);
                      drawTextWidth(g, -4, 0, "" + playerNameLine(emptyMarker, game.homeBench[i], false), lineDelta * 5 + 2, panelY);
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.homeBench[i])), 11),
                          lineDelta * 8 + 2, panelY);
                      drawTextWidth(g, -4, 0, "" + game.describeAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.homeBench[i])), 34, emptyMarker, 3),
                          lineDelta * 9 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, fittedPlayerName(0, emptyMarker, game.awayBench[i], lineDelta * 4 - 2, false), lineDelta + 2, panelY);
                      drawTextWidth(g, -4, 0, "" + playerNameLine(emptyMarker, game.awayBench[i], false), lineDelta * 5 + 2, panelY);
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.awayBench[i])), 11),
                          lineDelta * 8 + 2, panelY);
                      drawTextWidth(g, -4, 0, "" + game.describeAttribute(teams[emptyMarker].keyAt(game.slotOf(emptyMarker, game.awayBench[i])), 34, emptyMarker, 2),
                          lineDelta * 9 + 2, panelY);
                    }
                  }
                  entriesWritten = 1;
                } else if (screenId == 90) {
                  if (i == focusIndex) {
                    selectedIndex = game.playerOrder[i];
                  }
                  drawTextWidth(g, -4, 0, "" + game.formatStat(2, 10, i), 2, panelY);
                  drawTextWidth(g, -4, 0, "" + game.formatStat(2, 11, i), lineDelta * 4 + 2, panelY);
                  entriesWritten = 1;
                } else if (screenId == 73) {
                  if (i == focusIndex) {
                    selectedIndex = game.playerOrder[i];
                  }
                  String[] lines = game.detailLines(i);
                  drawTextWidth(g, -4, 0, lines[0], lineDelta + 2, panelY);
                  drawTextWidth(g, -4, 0, lines[1], lineDelta * 5 + 2, panelY);
                  drawTextWidth(g, -4, 0, lines[2], lineDelta * 9 + 2, panelY);
                  entriesWritten = 1;
                } else if (screenId == 77) {
                  textColor = -4;
                  if (game.tableRows[i][0] == emptyMarker) {
                    textColor = -6;
                  }
                  if (game.tableRows[i][0] > -1) {
                    drawTextWidth(g, textColor, 0, game.playerName(game.tableRows[i][0], 0), 1, panelY);
                    drawTextWidth(g, textColor, 0, formatText(7, 17, game.ratingOf(game.tableRows[i][0])), lineDelta * 4 + 2, panelY);
                    drawTextWidth(g, textColor, 0, game.tableRows[i][1] + "%", lineDelta * 9 + 2, panelY);
                  }
                  entriesWritten = 1;
                } else if (screenId == 64) {
                  int slotIndex;
                  // halfMode 1 shows the second half of the slots.
                  if (halfMode == 1) {
                    slotIndex = i + game.slotCounts[playerIndex] / 2;
                  } else {
                    slotIndex = i;
                  }
                  short teamId = game.slotPlayers[slotIndex];
                  textColor = -4;
                  if (teamId == emptyMarker) {
                    textColor = -6;
                  }
                  drawTextWidth(g, textColor, 0, game.playerName(teamId, 0), lineDelta + 2, panelY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].skillAt(game.stateOf(playerIndex), 0), lineDelta * 5 + 2, panelY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(3, game.stateOf(playerIndex), 0), lineDelta * 6 + 2, panelY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(1, game.stateOf(playerIndex), 0), lineDelta * 7 + 2, panelY);
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].statAt(0, game.stateOf(playerIndex), 0), lineDelta * 8 + 2, panelY);
                  int fitness;
                  if ((fitness = teams[teamId].fitnessAt(game.stateOf(playerIndex), 0)) < -9) {
                    // two-digit negatives get a drawn minus sign to fit the column
                    g.drawLine(lineDelta * 9 + 1, panelY + 10, lineDelta * 9 + 3, panelY + 10);
                    drawTextWidth(g, textColor, 0, "" + fitness * -1, lineDelta * 9 + 5, panelY);
                  } else {
                    drawTextWidth(g, textColor, 0, "" + fitness, lineDelta * 9 + 2, panelY);
                  }
                  drawTextWidth(g, textColor, 0, "" + teams[teamId].energyAt(game.stateOf(playerIndex), 0), lineDelta * 10 + 2, panelY);
                  entriesWritten = 1;
                } else if (screenId == 91) {
                  int teamId;
                  // Until confirmed, each row looks up its team and stores it in slotValues2; once
                  // confirmed, the stored team is reused. If that team no longer holds the player,
                  // the team is looked up again. Pages hold 12 rows.
                  if (!confirmed) {
                    teamId = game.teamOfPlayer(game.rosterTable[levelIndex][i + column * 12]);
                    slotValues2[i] = teamId;
                  } else {
                    teamId = slotValues2[i];
                  }
                  textColor = -4;
                  if (teamId == emptyMarker) {
                    textColor = -6;
                  }
                  int slot;
                  if ((slot = game.slotOf(teamId, game.rosterTable[levelIndex][i + column * 12])) == -1) {
                    teamId = game.teamOfPlayer(game.rosterTable[levelIndex][i + column * 12]);
                    slot = game.slotOf(teamId, game.rosterTable[levelIndex][i + column * 12]);
                  }
                  drawTextWidth(g, textColor, 0, fittedPlayerName(0, teamId, slot, lineDelta * 3 - 2, true), 2, panelY);
                  drawTextWidth(g, textColor, 0, teamNameFitted(0, teamId, lineDelta * 4 - 2), lineDelta * 3 + 2, panelY);
                  if (coachCount == 0) {
                    drawTextWidth(g, textColor, 0, "" + playerNameLine(teamId, slot, true), lineDelta * 7 + 2, panelY);
                    drawTextWidth(g, textColor, 0, game.formatAttribute(game.rosterTable[levelIndex][i + column * 12], 11), lineDelta * 10 + 2, panelY);
                  } else if (coachCount == 1) {
                    drawTextWidth(g, -4, 0, game.formatAttribute(teams[teamId].keyAt(slot), 2), lineDelta * 7 + 2, panelY);
                    if (game.isKeeper(teamId)) {
                      drawTextWidth(g, -4, 0, game.formatValue(game.describeAttribute(teams[teamId].keyAt(slot), 31, teamId, -1), 1), lineDelta * 9 + 2, panelY);
                    } else if (game.isDefender(teamId)) {
                      drawTextWidth(g, -4, 0, game.formatValue(game.ratingFor(teamId, teams[teamId].keyAt(slot)), 1), lineDelta * 9 + 2, panelY);
                    } else if (teamId >= game.totalPlayers - game.firstTeamSize) {
                      drawTextWidth(g, -4, 0, game.formatValue(game.skillFor(teamId, teams[teamId].keyAt(slot)), 1), lineDelta * 9 + 2, panelY);
                    } else {
                      drawTextWidth(g, textColor, 0, game.formatValue(game.formFor(teamId, teams[teamId].keyAt(slot)), 1), lineDelta * 9 + 2, panelY);
                    }
                  }
                  // The focused row publishes its slot, key and team.
                  if (i == focusIndex) {
                    activeSlot = slot;
                    ballOwner = teams[teamId].keyAt(slot);
                    activeSide = teamId;
                  }
                  entriesWritten = 1;
                } else if (screenId == 42) {
                  // Placeholder text for picks still at -1.
                  textBuffer = formatText(0, 18, 3);
                  if (screen == 0) {
                    drawTextWidth(g, -4, 0, game.formatStat(2, 1, choices[0]), 2, panelY);
                    if (choices[1] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 2 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, game.formatStat(2, 5, choices[1]), lineDelta * 2 + 2, panelY);
                    }
                  } else if (screen == 2) {
                    if (choices[2] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 14, choices[2]), 2, panelY);
                    }
                    if (choices[3] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 2 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 17, choices[3]), lineDelta * 2 + 1, panelY);
                    }
                    if (choices[4] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 6 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, choices[4]), lineDelta * 6 + 2, panelY);
                    }
                    if (choices[5] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 9 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 19, choices[5]), lineDelta * 9 + 2, panelY);
                    }
                  } else if (screen >= 4 && screen <= 10) {
                    int choiceBase = 6;
                    if (screen == 6 || screen == 10) {
                      choiceBase = 10;
                    }
                    if (choices[choiceBase] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, choices[choiceBase]), 2, panelY);
                    }
                    if (choices[choiceBase + 1] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 3 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, choices[choiceBase + 1]), lineDelta * 3 + 2, panelY);
                    }
                    if (choices[choiceBase + 2] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 6 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, choices[choiceBase + 2]), lineDelta * 6 + 2, panelY);
                    }
                    if (choices[choiceBase + 3] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, lineDelta * 9 + 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 18, choices[choiceBase + 3]), lineDelta * 9 + 2, panelY);
                    }
                  } else if (screen == 12) {
                    if (choices[14] == -1) {
                      drawTextWidth(g, -4, 0, textBuffer, 2, panelY);
                    } else {
                      drawTextWidth(g, -4, 0, formatText(5, 20, choices[14]), 2, panelY);
                    }
                    // The letter wheel is the last item on screen 42. Returning here skips the
                    // tooltip and the final colour reset.
                    drawLetterWheel(g, lineDelta * 4 + 4, panelY, slotValues2, true);
                    return;
                  }
                }
              } else {
                // Player lists: rows show consecutive slots of team selectedIndex, starting from
                // playerId.
                if (i == focusIndex) {
                  activeSlot = playerId;
                  activeSide = selectedIndex;
                }
                if (screenId != 44 && screenId != 43 && screenId != 41 && screenId != 45) {
                  if (screenId != 46 && screenId != 56) {
                    if (coachCount != 2 && (screenId != 10 || coachCount != 0)) {
                      int badge;
                      // Badges from 11 up print a label followed by badge - 10, so 11 gives 1.
                      // Lower badges print the first two characters of a looked-up stat, which
                      // must be at least two characters long or substring throws.
                      if ((badge = badgeIndex(selectedIndex, teams[selectedIndex].keyAt(playerId))) >= 11) {
                        drawTextWidth(g, -4, 0, formatText(0, 2, 11) + (badge - 10), 1, panelY);
                      } else if (badge != -1) {
                        drawTextWidth(g, -4, 0,
                            game.formatStat(2, 1, Integer.parseInt(game.formatStat(3, teams[selectedIndex].leagueId, badge))).substring(0, 2), 1, panelY);
                      }
                      drawTextWidth(g, -4, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 29), lineDelta + 2, panelY);
                    }
                    if (coachCount != 2 && (screenId != 10 || coachCount != 0)) {
                      if (coachCount != 0 && coachCount != 3) {
                        if (coachCount == 1) {
                          // Starred players use font 1 with a leading "*", and the name is
                          // narrowed by the width of "**".
                          if (isStarred(teams[selectedIndex].keyAt(playerId))) {
                            drawTextWidth(g, -4, 1, "*" + fittedPlayerName(1, selectedIndex, playerId, lineDelta * 3 - 3 - fontTextWidth(1, "**"), true),
                                lineDelta * 2 + 2, panelY);
                          } else {
                            drawTextWidth(g, -4, 0, fittedPlayerName(0, selectedIndex, playerId, lineDelta * 3 - 2, true), lineDelta * 2 + 2, panelY);
                          }
                          drawTextWidth(g, -4, 0, "" + game.formatAttribute(teams[selectedIndex].keyAt(playerId), 16), lineDelta * 5 + 2, panelY);
                          drawTextWidth(g, -4, 0, "" + game.formatAttribute(teams[selectedIndex].keyAt(playerId), 21), lineDelta * 6 + 2, panelY);
                          if (!game.isKeeper(selectedIndex)) {
                            drawTextWidth(g, -4, 0, ratingText(selectedIndex, playerId), lineDelta * 9 + 2, panelY);
                          } else {
                            drawTextWidth(g, -4, 0, "" + keeperText(selectedIndex, playerId), lineDelta * 7 + 2, panelY);
                          }
                          drawTextWidth(g, -4, 0, ratingText(selectedIndex, playerId), lineDelta * 9 + 2, panelY);
                        }
                      } else {
                        if (isStarred(teams[selectedIndex].keyAt(playerId))) {
                          drawTextWidth(g, -4, 1, "*" + fittedPlayerName(1, selectedIndex, playerId, lineDelta * 3 - 3 - fontTextWidth(1, "**"), true),
                              lineDelta * 2 + 2, panelY);
                        } else {
                          drawTextWidth(g, -4, 0, fittedPlayerName(0, selectedIndex, playerId, lineDelta * 3 - 2, true), lineDelta * 2 + 2, panelY);
                        }
                        if (coachCount == 3) {
                          // Shown as 100 - (15 - level) * 5 percent: level 15 gives 100%, 10 gives
                          // 75%, and 0 gives 25%.
                          drawTextWidth(g, -4, 0, "" + (100 - (15 - game.attributeLevel(teams[selectedIndex].keyAt(playerId), 15)) * 5) + "% ",
                              lineDelta * 5 + 2, panelY);
                          drawTextWidth(g, -4, 0, game.formatAmount(game.describeAttribute(teams[selectedIndex].keyAt(playerId), 32, selectedIndex, -1), false),
                              lineDelta * 8 + 2, panelY);
                          drawTextWidth(g, -4, 0, "" + game.formatPercent(game.attributeLevel(teams[selectedIndex].keyAt(playerId), 14), true),
                              lineDelta * 10 + 2, panelY);
                        } else {
                          drawTextWidth(g, -4, 0, playerNameLine(selectedIndex, playerId, true), lineDelta * 5 + 2, panelY);
                          drawTextWidth(g, -4, 0, game.formatValue(game.describeAttribute(teams[selectedIndex].keyAt(playerId), 31, selectedIndex, -1), 1),
                              lineDelta * 8 + 2, panelY);
                          drawTextWidth(g, -4, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 11), lineDelta * 10 + 2, panelY);
                        }
                      }
                    } else {
                      drawTextWidth(g, -4, 0, fittedPlayerName(0, selectedIndex, playerId, lineDelta * 3 - 2, true), 1, panelY);
                      if (screenId == 10 && coachCount == 0) {
                        drawTextWidth(g, -4, 0, playerNameLine(selectedIndex, playerId, true), lineDelta * 3 + 2, panelY);
                        drawTextWidth(g, -4, 0, formatText(3, 22 + game.categoryOf(playerId), 0), lineDelta * 6 + 2, panelY);
                        // three trend icons: rising, falling or neutral
                        int trend;
                        // Icons sit at x 198, 212 and 226. The size of trend, up to 3, is how many
                        // rising or falling icons are drawn from the left; the rest are neutral.
                        // For example, -2 draws two falling icons and then one neutral.
                        if ((trend = game.trendOf(playerId)) < 0) {
                          g.drawImage(bonusNegImage, 240 - lineDelta * 2, panelY + 2, 0);
                          if (trend < -1) {
                            g.drawImage(bonusNegImage, 240 - lineDelta * 4 / 3, panelY + 2, 0);
                          }
                          if (trend == -3) {
                            g.drawImage(bonusNegImage, 240 - lineDelta * 2 / 3, panelY + 2, 0);
                          } else {
                            g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, panelY + 2, 0);
                            if (trend == -1) {
                              g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, panelY + 2, 0);
                            }
                          }
                        } else if (trend > 0) {
                          g.drawImage(bonusPosImage, 240 - lineDelta * 2, panelY + 2, 0);
                          if (trend > 1) {
                            g.drawImage(bonusPosImage, 240 - lineDelta * 4 / 3, panelY + 2, 0);
                          }
                          if (trend == 3) {
                            g.drawImage(bonusPosImage, 240 - lineDelta * 2 / 3, panelY + 2, 0);
                          } else {
                            g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, panelY + 2, 0);
                            if (trend == 1) {
                              g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, panelY + 2, 0);
                            }
                          }
                        } else {
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 2, panelY + 2, 0);
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 4 / 3, panelY + 2, 0);
                          g.drawImage(bonusNeutralImage, 240 - lineDelta * 2 / 3, panelY + 2, 0);
                        }
                      } else {
                        // Eight values at x = lineDelta * (3 + f) + 2, from 65 to 212. Slot marks
                        // colour them only for the emptyMarker team.
                        for (int f = 0; f < 8; f++) {
                          textColor = -4;
                          if (selectedIndex == emptyMarker) {
                            byte mark;
                            if ((mark = game.slotMarks[playerId][f]) == -1 && selectedIndex == emptyMarker) {
                              textColor = -7;
                            } else if (mark == 1 && selectedIndex == emptyMarker) {
                              textColor = -8;
                            }
                          }
                          drawTextWidth(g, textColor, 0,
                              textBuffer = "" + game.describeAttribute(teams[selectedIndex].keyAt(playerId), 34, selectedIndex, f),
                              lineDelta * (3 + f * 1) + 2, panelY);
                        }
                      }
                    }
                  } else {
                    int rowColor = -4;
                    // Screen 46 pages reserveIds by 11. Screen 56 lists lineupIds of team altIndex
                    // and greys the anchorRow player.
                    if (screenId == 46) {
                      selectedIndex = game.reserveIds[i + column * 11][0];
                      playerId = game.slotOf(selectedIndex, game.reserveIds[i + column * 11][1]);
                    } else {
                      selectedIndex = altIndex;
                      if ((playerId = game.lineupIds[i + column * 11]) == anchorRow) {
                        rowColor = -6;
                      }
                    }
                    if (i == focusIndex) {
                      activeSlot = playerId;
                      activeSide = selectedIndex;
                      ballOwner = teams[activeSide].keyAt(activeSlot);
                    }
                    // A missing team shows the empty-row message.
                    if (selectedIndex == -1) {
                      drawTextWidth(g, rowColor, 0, formatText(1, 13, 8), -10, panelY);
                    } else {
                      drawTextWidth(g, rowColor, 0, fittedPlayerName(0, selectedIndex, playerId, lineDelta * 3 - 2, true), 1, panelY);
                      if (coachCount != 2) {
                        drawTextWidth(g, rowColor, 0, teamNameFitted(0, selectedIndex, lineDelta * 3 - 2), lineDelta * 3 + 2, panelY);
                      }
                      if (coachCount == 0) {
                        drawTextWidth(g, rowColor, 0, playerNameLine(selectedIndex, playerId, true), lineDelta * 6 + 2, panelY);
                        if (game.isKeeper(selectedIndex)) {
                          drawTextWidth(g, textColor, 0, game.formatValue(game.describeAttribute(teams[selectedIndex].keyAt(playerId), 31, selectedIndex, -1), 1),
                              lineDelta * 9 + 2, panelY);
                        } else if (game.isDefender(selectedIndex)) {
                          drawTextWidth(g, textColor, 0, game.formatValue(game.ratingFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                              lineDelta * 9 + 2, panelY);
                        } else if (game.isForward(selectedIndex)) {
                          drawTextWidth(g, textColor, 0, game.formatValue(game.skillFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                              lineDelta * 9 + 2, panelY);
                        } else {
                          drawTextWidth(g, textColor, 0, game.formatValue(game.formFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                              lineDelta * 9 + 2, panelY);
                        }
                      } else if (coachCount == 1) {
                        drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 11), lineDelta * 10 + 2, panelY);
                        drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 2), lineDelta * 6 + 2, panelY);
                        if (game.isKeeper(selectedIndex)) {
                          drawTextWidth(g, rowColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 30), lineDelta * 8 + 2, panelY);
                        } else {
                          drawTextWidth(g, rowColor, 0, game.describeTrait(teams[selectedIndex].keyAt(playerId)), lineDelta * 8 + 2, panelY);
                        }
                      } else if (coachCount == 2) {
                        for (int f = 0; f < 8; f++) {
                          drawTextWidth(g, rowColor, 0,
                              textBuffer = "" + game.describeAttribute(teams[selectedIndex].keyAt(playerId), 34, selectedIndex, f),
                              lineDelta * (3 + f * 1) + 2, panelY);
                        }
                      }
                    }
                  }
                } else {
                  // Screen 41 pages freeAgents by 10. Screen 45 asks for the entryCount-th match
                  // of emptyMarker, and entryCount only grows when a match is found.
                  if (screenId != 43 && screenId != 44) {
                    if (screenId == 41) {
                      entryIndex = game.freeAgents[i + column * 10][0];
                    } else {
                      entryIndex = game.findTeamIndex(emptyMarker, entryCount);
                    }
                    if (entryIndex != -1) {
                      if (screenId == 41) {
                        selectedIndex = game.freeAgents[i + column * 10][0];
                        playerId = game.slotOf(game.freeAgents[i + column * 10][0], game.freeAgents[i + column * 10][1]);
                      } else {
                        selectedIndex = game.choiceTable[entryIndex][2];
                        playerId = game.slotOf(game.choiceTable[entryIndex][2], game.choiceTable[entryIndex][1]);
                      }
                      if (i == focusIndex) {
                        activeSlot = playerId;
                        activeSide = selectedIndex;
                        ballOwner = teams[activeSide].keyAt(activeSlot);
                      }
                      entryCount++;
                    }
                  } else {
                    // Screens 43 and 44 walk the script from playerId. When a try yields no slot,
                    // the next try starts one further on (startId + 1, + 2, ...). The search ends
                    // on a slot or when entryIndex is -1.
                    int searching = 1;
                    int attempt = 1;
                    int startId = playerId;
                    do {
                      int[] result;
                      entryIndex = (result = stepScript(playerId, i, false))[0];
                      if ((playerId = result[1]) == -1) {
                        playerId = startId + attempt;
                      } else {
                        searching = 0;
                      }
                      if (entryIndex == -1) {
                        searching = 0;
                      }
                      attempt++;
                    } while (searching != 0);
                  }
                  // Screens 43 and 44 publish the focused row only here, because playerId is known
                  // only after the search.
                  if ((screenId == 43 || screenId == 44) && i == focusIndex) {
                    activeSlot = playerId;
                    activeSide = selectedIndex;
                    ballOwner = teams[activeSide].keyAt(activeSlot);
                  }
                  // entryIndex -1 means the source has run out: the row shows the empty message
                  // and the list is ended below.
                  if (entryIndex == -1) {
                    drawTextWidth(g, textColor, 0, formatText(1, 13, 8), -10, panelY);
                  } else {
                    if (screenId == 41 && emptyMarker == game.freeAgents[i + column * 10][0]) {
                      textColor = -6;
                    }
                    drawTextWidth(g, textColor, 0, fittedPlayerName(0, selectedIndex, playerId, lineDelta * 3 - 2, true), 1, panelY);
                    if (coachCount != 2) {
                      drawTextWidth(g, textColor, 0, teamNameFitted(0, selectedIndex, lineDelta * 3 - 2), lineDelta * 3 + 2, panelY);
                    }
                    if (coachCount == 0) {
                      drawTextWidth(g, textColor, 0, playerNameLine(selectedIndex, playerId, true), lineDelta * 6 + 2, panelY);
                      if (game.isKeeper(selectedIndex)) {
                        drawTextWidth(g, textColor, 0, game.formatValue(game.describeAttribute(teams[selectedIndex].keyAt(playerId), 31, selectedIndex, -1), 1),
                            lineDelta * 9 + 2, panelY);
                      } else if (game.isDefender(selectedIndex)) {
                        drawTextWidth(g, textColor, 0, game.formatValue(game.ratingFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                            lineDelta * 9 + 2, panelY);
                      } else if (game.isForward(selectedIndex)) {
                        drawTextWidth(g, textColor, 0, game.formatValue(game.skillFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                            lineDelta * 9 + 2, panelY);
                      } else {
                        drawTextWidth(g, textColor, 0, game.formatValue(game.formFor(selectedIndex, teams[selectedIndex].keyAt(playerId)), 1),
                            lineDelta * 9 + 2, panelY);
                      }
                    } else if (coachCount == 1) {
                      drawTextWidth(g, textColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 11), lineDelta * 10 + 2, panelY);
                      drawTextWidth(g, textColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 2), lineDelta * 6 + 2, panelY);
                      if (game.isKeeper(selectedIndex)) {
                        drawTextWidth(g, textColor, 0, game.formatAttribute(teams[selectedIndex].keyAt(playerId), 30), lineDelta * 8 + 2, panelY);
                      } else {
                        drawTextWidth(g, textColor, 0, game.describeTrait(teams[selectedIndex].keyAt(playerId)), lineDelta * 8 + 2, panelY);
                      }
                    } else if (coachCount == 2) {
                      for (int f = 0; f < 8; f++) {
                        drawTextWidth(g, textColor, 0,
                            textBuffer = "" + game.describeAttribute(teams[selectedIndex].keyAt(playerId), 34, selectedIndex, f),
                            lineDelta * (3 + f * 1) + 2, panelY);
                      }
                    }
                  }
                }
                // The next row shows the next slot. The list ends when screens 8 or 10 reach
                // bonusLimit, or when any other list runs out. rowCount is then cut to i, and i =
                // 999 ends the loop but, unlike 1000, keeps the row number.
                playerId++;
                if (playerId >= bonusLimit && (screenId == 8 || screenId == 10) || entryIndex == -1 && screenId != 8) {
                  rowCount = i;
                  i = 999;
                }
                entriesWritten = 1;
              }
            }
            barLevel++;
          }
          // Screen 72 history: each row's label, in font 1, is a year counted up from the row
          // index.
          if (screenId == 72 && i != -1) {
            drawTextWidth(g, -4, 1, "" + (2009 + i), 16, panelY);
            int table = 0;
            // The table depends on the source screen: 60 and 61 use playerIndex, 65 with subState
            // 5 or 6 uses tables 5 and 6, screen 4 uses 7, and any other uses 0.
            if (prevScreenId != 61 && prevScreenId != 60) {
              if (prevScreenId == 65 && subState == 5) {
                table = 5;
              } else if (prevScreenId == 65 && subState == 6) {
                table = 6;
              } else if (prevScreenId == 4) {
                table = 7;
              }
            } else {
              table = playerIndex;
            }
            // Column 1 reached from screens 60 and 61 lists scorers and their count; otherwise
            // rows show winner and runner-up from pastChampions. Entries whose id is -1 stay
            // blank.
            if (column == 1 && (prevScreenId == 61 || prevScreenId == 60)) {
              if (game.pastScorers[table][i][0] != -1) {
                int nameColor = -4;
                if (game.clubOf(game.pastScorers[table][i][0]) == emptyMarker) {
                  nameColor = -6;
                }
                drawTextWidth(g, nameColor, 0, fittedPlayerName(0, 0, game.pastScorers[table][i][0], 84, false), lineDelta * 3 + 2, panelY);
                textColor = -4;
                if (game.clubOf(game.pastScorers[table][i][1]) == emptyMarker) {
                  textColor = -6;
                }
                drawTextWidth(g, textColor, 0, "" + game.pastScorers[table][i][1], lineDelta * 9 + 2, panelY);
              }
            } else if (game.clubOf(game.pastChampions[table][i][0]) != -1) {
              int nameColor = -4;
              if (game.clubOf(game.pastChampions[table][i][0]) == emptyMarker) {
                nameColor = -6;
              }
              drawTextWidth(g, nameColor, 0, teamNameFitted(0, game.clubOf(game.pastChampions[table][i][0]), 84), lineDelta * 3 + 2, panelY);
              textColor = -4;
              if (game.clubOf(game.pastChampions[table][i][1]) == emptyMarker) {
                textColor = -6;
              }
              drawTextWidth(g, textColor, 0, teamNameFitted(0, game.clubOf(game.pastChampions[table][i][1]), 84), lineDelta * 7 + 2, panelY);
            }
          } else if (i != 1000) {
            // Row numbers: screen 16 offsets by 10 per page; 64, 17 and 18 by the slot count (or
            // half of it above 12 slots); all others by 11. With 20 slots and halfMode 1, row 0
            // reads "11.".
            if (screenId != 64 && screenId != 16 && screenId != 17 && screenId != 18 || i == -1) {
              if (screenId != 10 && screenId != 8 && screenId != 41 && screenId != 92 && screenId != 42 && screenId != 43 && screenId != 44
                  && screenId != 45 && screenId != 46 && screenId != 56 && screenId != 77 && screenId != 90 && screenId != 91
                  && i != -1) {
                drawTextWidth(g, -4, 0, "" + (i + 1 + halfMode * 11) + ".", 1, panelY);
              }
            } else if (screenId == 16) {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfMode * 10) + ".", 1, panelY);
            } else if (game.slotCounts[playerIndex] <= 12) {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfMode * game.slotCounts[playerIndex]) + ".", 1, panelY);
            } else {
              drawTextWidth(g, -4, 0, "" + (i + 1 + halfMode * game.slotCounts[playerIndex] / 2) + ".", 1, panelY);
            }
          }
          // 18-pixel rows on these screens, 20 elsewhere.
          if (screenId != 90 && screenId != 91 && screenId != 64 && screenId != 17 && screenId != 18) {
            panelY += 20;
          } else {
            panelY += 18;
          }
          // halfMode 2 stops after row 9, as long as rowCount is at most 51.
          if (halfMode == 2 && i >= 9) {
            i = 50;
          }
        }
      } else {
        // Lineup for screens 19 and 50. Column lines sit at x = maxHeight (120) and, in the left
        // half, at maxHeight - 18 and - 34 (102 and 86), or at - 63 (57) when coachCount is 1. The
        // right half, from row 4 on, has lines at 206 and 222, or at 177.
        g.setColor(8619396);
        if (i != -1) {
          g.drawLine(maxHeight, panelY, maxHeight, panelY + 20 - 1);
          if (coachCount != 1) {
            if (coachCount == 0) {
              g.drawLine(maxHeight - 18, panelY, maxHeight - 18, panelY + 20 - 1);
              if (i >= 4) {
                g.drawLine(222, panelY, 222, panelY + 20 - 1);
              }
            }
            g.drawLine(maxHeight - 34, panelY, maxHeight - 34, panelY + 20 - 1);
          } else {
            g.drawLine(maxHeight - 63, panelY, maxHeight - 63, panelY + 20 - 1);
          }
          if (i >= 4) {
            if (coachCount != 1) {
              g.drawLine(206, panelY, 206, panelY + 20 - 1);
            } else {
              g.drawLine(177, panelY, 177, panelY + 20 - 1);
            }
          }
        }
        // Rows 0–3 of the right half are header cells: team name, clock, formation and a label.
        if (i == 0) {
          if (screenId == 19) {
            drawTextWidth(g, -4, 0, formatText(1, 13, 1), maxHeight + 2, panelY);
          } else {
            g.setColor(battle.teamColors[holdTicks][1]);
            drawTextCurrentColor(g, 0, battle.teamNames[holdTicks], maxHeight + 2, panelY);
          }
        } else if (i == 1) {
          if (battle.firstHalf) {
            drawTextWidth(g, -3, 0, formatText(1, 13, 2) + " " + battle.clock, maxHeight + 2, panelY);
          } else if (battle.clock == 45) {
            drawTextWidth(g, -3, 0, formatText(1, 12, 12), maxHeight + 2, panelY);
          } else if (battle.clock < 130 && !battle.penaltyMode) {
            drawTextWidth(g, -3, 0, formatText(1, 12, 9) + " " + battle.clock, maxHeight + 2, panelY);
          } else {
            drawTextWidth(g, -3, 0, formatText(0, 21, 15), maxHeight + 2, panelY);
          }
        } else if (i == 2) {
          drawTextWidth(g, -3, 0, formatText(1, 13, 3) + " " + battle.formationCode, maxHeight + 2, panelY);
        } else if (i == 3) {
          drawTextWidth(g, -4, 0, formatText(1, 13, 0), maxHeight + 2, panelY);
        }
        int side;
        // Screen 50 shows side holdTicks; the other screen shows the user's side.
        if (screenId == 50) {
          side = holdTicks;
        } else if (battle.userSide == 0) {
          side = 0;
        } else {
          side = 1;
        }
        if (i != -1) {
          textBuffer = "";
          // The left half shows players 0–10 numbered 1–11. The right half, from row 4, shows
          // player i + 7 numbered i + 8, so row 4 shows player 11 as "12.".
          if (i < 11) {
            if (coachCount != 1) {
              textBuffer = "" + (i + 1) + ". ";
              // Once updateDone is 1 on column 3, the best player is wrapped in stars in font 1.
              // The name width is the half width minus both side cells (36) minus the prefix; the
              // selected player also reserves room for its suffix.
              if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i] == battle.bestPlayerId) {
                textBuffer = textBuffer + "*" + fittedPlayerName(1, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - mainFont.textWidth("*" + textBuffer + "*", g, -1, -1) - 5, false) + "*";
              } else if (battle.selectedPlayer[side] != i) {
                textBuffer = textBuffer + fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - smallFont.textWidth(textBuffer, g, -1, -1), false);
              } else {
                textBuffer = textBuffer + fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i],
                    maxHeight - 18 - 18 - smallFont.textWidth(textBuffer + formatText(0, 2, 10), g, -1, -1), false) + formatText(0, 2, 10);
              }
            } else {
              textBuffer = fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i], maxHeight - 63, false);
            }
            barLevel = 0;
            if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i] == battle.bestPlayerId) {
              barLevel = 1;
            }
            // Colour -7 goes to the player matching currentPlayer while substitutionPending is set
            // and delayCounter is 66. Otherwise it is -15 when state[1] is above 0, and -3 in all
            // other cases. barLevel picks the font: 1 for the starred best player.
            if (battle.playerIds[side][i] == battle.playerIds[side][battle.currentPlayer] && battle.substitutionPending && battle.delayCounter == 66) {
              drawTextWidth(g, -7, barLevel, textBuffer, 1, panelY);
            } else if (battle.playerState[side][i][1] > 0) {
              drawTextWidth(g, -15, barLevel, textBuffer, 1, panelY);
            } else {
              drawTextWidth(g, -3, barLevel, textBuffer, 1, panelY);
            }
            if (coachCount == 0) {
              // state[4]: 3 fills the cell red, 1 fills it yellow, and 2 fills it yellow with a
              // red right half.
              if (battle.playerState[side][i][4] == 3) {
                g.setColor(255, 0, 0);
                g.fillRect(maxHeight - 18 + 1, panelY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(maxHeight - 18, panelY, 18, 19);
              } else if (battle.playerState[side][i][4] > 0) {
                g.setColor(-4096);
                g.fillRect(maxHeight - 18 + 1, panelY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(maxHeight - 18, panelY, 18, 19);
                if (battle.playerState[side][i][4] == 2) {
                  g.setColor(255, 0, 0);
                  g.fillRect(maxHeight - 9 + 1, panelY + 1, 8, 18);
                }
              }
              if (battle.playerState[side][i][2] > 0) {
                drawTextWidth(g, -3, 0, "" + battle.playerState[side][i][2], maxHeight - 34 + 2, panelY);
              }
              // state[0] is shown in tens by integer division, so 67 prints 6.
              drawTextWidth(g, -1, 0, "" + battle.playerState[side][i][0] / 10, maxHeight - 18 + 2, panelY);
            } else if (coachCount == 1) {
              textBuffer = playerNameLine(battle.teamIds[side], battle.playerIds[side][i], false);
              if (battle.playerState[side][i][1] > 0) {
                drawTextWidth(g, -15, 0, textBuffer, maxHeight - 63 + 2, panelY);
              } else {
                drawTextWidth(g, -3, 0, textBuffer, maxHeight - 63 + 2, panelY);
              }
            } else {
              // Values above 99 are shown as 99%.
              if (battle.playerState[side][i][9] > 99) {
                textBuffer = "99%";
              } else {
                textBuffer = battle.playerState[side][i][9] + "%";
              }
              if (battle.playerState[side][i][1] > 0) {
                drawTextWidth(g, -15, 0, textBuffer, maxHeight - 34 + 2, panelY);
              } else {
                drawTextWidth(g, -3, 0, textBuffer, maxHeight - 34 + 2, panelY);
              }
            }
          }
          if (i > 3) {
            if (coachCount != 1) {
              textBuffer = "" + (i + 8) + ". ";
              if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i + 7] == battle.bestPlayerId) {
                textBuffer = textBuffer + "*" + fittedPlayerName(1, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - mainFont.textWidth("*" + textBuffer + "*", g, -1, -1), false) + "*";
              } else if (battle.selectedPlayer[side] != i + 7) {
                textBuffer = textBuffer + fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - smallFont.textWidth(textBuffer, g, -1, -1), false);
              } else {
                textBuffer = textBuffer + fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7],
                    maxHeight - 18 - 18 - smallFont.textWidth(textBuffer + formatText(0, 2, 10), g, -1, -1), false) + formatText(0, 2, 10);
              }
            } else {
              textBuffer = fittedPlayerName(0, battle.teamIds[side], battle.playerIds[side][i + 7], maxHeight - 63, false);
            }
            barLevel = 0;
            if (battle.updateDone == 1 && column == 3 && battle.playerIds[side][i + 7] == battle.bestPlayerId) {
              barLevel = 1;
            }
            if (battle.playerIds[side][i + 7] == battle.playerIds[side][battle.currentPlayer] && battle.substitutionPending && battle.delayCounter == 66) {
              drawTextWidth(g, -7, barLevel, textBuffer, maxHeight + 2, panelY);
            } else if (battle.playerState[side][i + 7][1] == 0) {
              drawTextWidth(g, -3, barLevel, textBuffer, maxHeight + 2, panelY);
            } else {
              drawTextWidth(g, -15, barLevel, textBuffer, maxHeight + 2, panelY);
            }
            if (coachCount == 0) {
              if (battle.playerState[side][i + 7][4] == 3) {
                g.setColor(255, 0, 0);
                g.fillRect(223, panelY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(222, panelY, 18, 19);
              } else if (battle.playerState[side][i + 7][4] > 0) {
                g.setColor(-4096);
                g.fillRect(223, panelY, 17, 20);
                g.setColor(0, 0, 0);
                g.drawRect(222, panelY, 18, 19);
                if (battle.playerState[side][i + 7][4] == 2) {
                  g.setColor(255, 0, 0);
                  g.fillRect(232, panelY + 1, 8, 18);
                }
              }
              if (battle.playerState[side][i + 7][2] > 0) {
                drawTextWidth(g, -3, 0, "" + battle.playerState[side][i + 7][2], 208, panelY);
              }
              // A negative state[1] shows " -" instead of the value.
              if (battle.playerState[side][i + 7][1] > -1) {
                drawTextWidth(g, -1, 0, "" + battle.playerState[side][i + 7][0] / 10, 224, panelY);
              } else {
                drawTextWidth(g, -15, 0, " -", 224, panelY);
              }
            } else if (coachCount == 1) {
              textBuffer = playerNameLine(battle.teamIds[side], battle.playerIds[side][i + 7], false);
              if (battle.playerState[side][i + 7][1] == 0) {
                drawTextWidth(g, -3, 0, textBuffer, 179, panelY);
              } else {
                drawTextWidth(g, -15, 0, textBuffer, 179, panelY);
              }
            } else {
              if (battle.playerState[side][i + 7][9] > 99) {
                textBuffer = "99%";
              } else {
                textBuffer = battle.playerState[side][i + 7][9] + "%";
              }
              if (battle.playerState[side][i + 7][1] == 0) {
                drawTextWidth(g, -3, 0, textBuffer, 208, panelY);
              } else {
                drawTextWidth(g, -15, 0, textBuffer, 208, panelY);
              }
            }
          }
        }
        panelY += 20;
      }
      // Rows on the lineup, screen 92 and screens 25–33 paths advance 19 pixels, so each 20-high
      // fill overlaps the previous row by one pixel.
      panelY--;
    }
    // Screen 46 with no rows shows an empty-list line.
    if (screenId == 46 && rowCount == 0) {
      drawTextWidth(g, -3, 0, "--" + formatText(1, 4, 2) + "--", -10, panelY);
    }
    // The tooltip appears only when no row is focused and the screen is not in this list.
    if (focusIndex == -1 && screenId != 72 && screenId != 73 && screenId != 45 && screenId != 92 && screenId != 27 && screenId != 29 && screenId != 30
        && screenId != 31 && screenId != 32 && screenId != 90) {
      drawTooltip(g);
    }
    // Leaves the colour at 8619396.
    g.setColor(8619396);
    // Screen 45 rows overwrite selectedIndex, so it is set back to emptyMarker.
    if (screenId == 45) {
      selectedIndex = emptyMarker;
    }
  }
}
