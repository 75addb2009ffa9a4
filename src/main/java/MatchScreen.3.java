import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout is fixed to a 240 px wide canvas (widths of 240 - 2 * panelX, a centre line at x 120).
 * panelX, panelY, textBuffer and barLevel act as a shared cursor and scratch space that every draw
 * method moves or overwrites, so each caller must set panelY first.
 */
final class MatchScreen extends FullCanvas {
	GameData game;
	Team teams[];
	boolean ready2= false;
	boolean dirty= false;
	boolean dirty2;
	int lastAction= 0;
	int buttonPos[][]= new int[6][2];
	boolean pendingRedraw;
	int buttonXs[]= new int[5];
	Graphics bufferGraphics= null;
	Image backgroundImage= null;
	Image backgroundImage2= null;
	int barLevel;
	int screenId= -1;
	int bonusCount2;
	int bonusLimit;
	int emptyMarker= -1;
	int choices[]= new int[15];
	boolean confirmMode;
	int actionType= 0;
	String textBuffer= "";
	String titleText= "";
	String subtitleText= "";
	int panelX;
	int panelY= 0;
	int selectedIndex= 0;
	int scrollOffset= 0;

	final void drawSummary(Graphics g) {
		barLevel = 0;
		// Runs barLevel from 0 to 8 but lays out rows in pairs. Rows 0, 2 and 4 also draw item 1,
		// 3 or 5 on the same line, so the rows are 0+1, 2+3, 4+5, then 6, then 7, then item 8's
		// wrapped text, which returns. This overwrites barLevel, which drawCountryPanel and
		// drawDetails also use as scratch.
		while (barLevel < 9) {
			panelX = 9;
			panelX += (panelX / 2)
					+ drawTextWidth(g, -3, 1,
							formatText(0, 10, barLevel), panelX, panelY);
			if (barLevel == 0 || barLevel == 2 || barLevel == 4) {
				if (barLevel == 0) {
					// emptyMarker indexes teams directly, so it must be set from its initial -1
					// before drawing, or the lookup throws ArrayIndexOutOfBoundsException.
					panelX += drawTextWidth(g, -3, 0,
							game.statText(teams[emptyMarker].teamId, 2,
									emptyMarker), panelX, panelY);
				} else if (barLevel == 2) {
					panelX += drawTextWidth(g, -3, 0,
							new StringBuffer().append("").append(game.seasonInfo)
									.toString(), panelX, panelY);
				} else if (barLevel == 4) {
					panelX += drawTextWidth(g, -3, 0,
							new StringBuffer()
									.append("")
									.append(game
											.statText(
													teams[emptyMarker].teamId,
													3,
													selectedIndex)).toString(),
							panelX, panelY);
				}
				++barLevel;
				panelX += drawTextWidth(g, -3, 1, formatText(0, 10, barLevel),
						panelX, panelY);
				if (barLevel == 1) {
					textBuffer = game.teamText(emptyMarker, 0);
				} else if (barLevel == 3) {
					if (game.phase >= 8) {
						textBuffer = new StringBuffer().append("8,")
								.append(formatText(0, 3, 9)).toString();
					} else {
						// A zero-based phase is shown one-based, so phase 0 reads as 1.
						textBuffer = new StringBuffer().append("")
								.append((game.phase + 1)).toString();
					}

				} else if (barLevel == 5) {
					panelX += drawTextWidth(g, -3, 0, new StringBuffer().append(
							countMarks(teams[selectedIndex].teamId))
							.append("/12").toString(), panelX, panelY);
				}
			} else if (barLevel == 6) {
				textBuffer = new StringBuffer().append(currencySymbol())
						.append(
								game.formatMoney(teams[selectedIndex]
										.stat(2)
										- teams[selectedIndex]
												.stat(5), 1)).toString();
			} else if (barLevel != 7) {
				panelY += 24;
				panelX = 9;
				textBuffer = buildMapText("");
				drawWrappedText(g, -3, textBuffer, 240 - (panelX * 2), panelX,
						panelY, 22, 0, 0, true, scrollOffset, 4);
				return;
			}
			if (barLevel == 7) {
				textBuffer = new StringBuffer().append("").append(
						game.rankText(emptyMarker, teams[emptyMarker].teamId))
						.toString();
				drawTextWidth(g, -6, 0, textBuffer, panelX, panelY);
			}
			if (barLevel != 7 && barLevel != 5) {
				drawTextWidth(g, -3, 0, textBuffer, panelX, panelY);
			}
			panelY += 24;
			++barLevel;
		}
	}

	final String buildMapText(String key) {
		textBuffer = "";
		if (key != "" && key.compareTo(",") != 0) {
			game.loadRecords(key);
		}
		// "," clears every record
		if (key.compareTo(",") == 0) {
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					short[] cell = game.records[x][y];
					game.records[x][y][1] = -1;
					cell[0] = -1;
				}
			}
		}

		// A cell whose first entry belongs to emptyMarker's team takes the first label; the second
		// entry is checked only otherwise, so a cell adds at most one line. The year is 2008 + y +
		// 1, so row 0 shows 2009 and row 7 shows 2016.
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if (game.teamOf(game.records[x][y][0]) == emptyMarker) {
					// Columns below game.localCount take their names from one text table, the rest
					// from another at offset 24.
					if (x >= 0 && x < game.localCount) {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(7, 17, 0 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 9)).append("~")
								.toString();
					} else {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(0, 20, 24 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 9)).append("~")
								.toString();
					}
				} else if (game.teamOf(game.records[x][y][1]) == emptyMarker) {
					if (x >= 0 && x < game.localCount) {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(7, 17, 0 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 10)).append("~")
								.toString();
					} else {
						textBuffer = new StringBuffer()
								.append(textBuffer)
								.append(
										formatText(0, 20, 24 + x))
								.append(" ").append(2008 + y + 1).append(" ")
								.append(formatText(0, 10, 10)).append("~")
								.toString();
					}
				}
			}
		}
		// When no cell matched, a fixed message is returned instead of an empty string.
		if (textBuffer.compareTo("") == 0)
			textBuffer = formatText(7, 18, 5);
		return textBuffer;
	}

	final int roundAmount(int limit, int current, int extra, boolean capped) {
		if (((current + extra) >= limit) && (capped)) {
			// When capped and the total reaches the limit, this returns limit - current - extra,
			// which is zero or negative: limit 1000, current 800, extra 300 gives -100. Otherwise
			// the step grows with the total, e.g. 900000 gives 50000, 2000000 gives 100000,
			// 7000000 gives 500000, and 10000000 or more gives 1000000.
			return (limit - current - extra);
		} else if ((current + extra) < 1000000) {
			return 50000;
		} else if ((current + extra) < 5000000) {
			return 100000;
		} else if ((current + extra) < 10000000) {
			return 500000;
		} else {
			return 1000000;
		}
	}

	final void drawDialog(Graphics g, String title, int selected) {
		panelX = 21;
		panelY = drawWrappedText(g, -1, title, 240 - (panelX * 2), panelX,
				panelY + 2, 20, 0, 0, false, 0, 0);
		panelY += 16;
		// MIDP setColor ignores the high byte, so negative values still give plain RGB colours.
		g.setColor(-14409340);
		// The box is two 80 px halves of 26 px rows. The selected row is offset 26 * selected from
		// the top, and the outline is 160 tall.
		g.fillRect(panelX, panelY + 80, 240 - (panelX * 2), 80);
		if (screenId != -5 && screenId != -6)
			g.setColor(-14409340);
		g.fillRect(panelX, panelY, 240 - (panelX * 2), 80);
		g.setColor(-12959271);
		g.fillRect(panelX, panelY + 26 * selected, 240 - (panelX * 2), 26);
		g.setColor(-3945261);
		g.drawRect(panelX + 1, panelY + 26 * selected + 1, 240 - (panelX * 2)
				- 3, 22);
		g.drawRect(panelX, panelY + 26 * selected, 240 - (panelX * 2) - 1, 24);
		g.setColor(6712754);
		g.drawRect(panelX, panelY, 240 - (panelX * 2), 160);
		// Stroke style 1 is DOTTED and 0 is SOLID. It is reset at the end so later drawing is not
		// dotted.
		g.setStrokeStyle(1);
		// Dotted lines
		if (screenId == -5 || screenId == -6) {
			g.drawLine(panelX, panelY + 53, 240 - panelX, panelY + 53);
			g.drawLine(panelX, panelY + 80 + 26, 240 - panelX, panelY + 80 + 26);
			g.drawLine(panelX, panelY + 80 + 53, 240 - panelX, panelY + 80 + 53);
			g.drawLine(panelX, panelY + 26, 240 - panelX, panelY + 26);
		}
		// The divider between the two halves is drawn for every screen.
		g.drawLine(panelX, panelY + 80, 240 - panelX, panelY + 80);
		g.setStrokeStyle(0);
		panelY += 2;
	}

	/**
	 * Drawing menu
	 */
	final void drawMenu(Graphics g, String title, int selected, int count) {
		panelX = 21;
		panelY = drawWrappedText(g, -1, title, 240 - (panelX * 2), panelX,
				panelY + 2, 20, 0, 0, false, 0, 0);
		panelY += 16;

		// Each row takes 26 px, with a 25 px frame; only the selected row gets the second inner
		// frame.
		for (int i = 0; i < count; i++) {
			g.setColor(113);
			if (selected == i) {
				g.setColor(-12959271);
			}
			g.fillRect(panelX, panelY + 26 * i, 240 - (panelX * 2), 26);
			if (selected == i) {
				g.setColor(-3945261);
				g.drawRect(panelX + 1, panelY + 26 * i + 1, 240 - (panelX * 2)
						- 3, 22);
				g.drawRect(panelX, panelY + 26 * i, 240 - (panelX * 2) - 1, 24);
			} else {
				g.setColor(6712754);
				g.drawRect(panelX, panelY + 26 * i, 240 - (panelX * 2) - 1, 24);
			}
		}
		g.setColor(0x000000);
		panelY += 2;
	}

	final void resetSteps() {
		int i;
		for (i = 0; i < 15; i++)
			choices[i] = -1;
		// Every step is -1 except step 0, which starts at 0.
		choices[0] = 0;
	}

	final boolean isOpeningDone() {
		// Only steps 6 to 13 are checked; steps 0-5 and 14 may hold any value.
		for (int i = 6; i < 14; i++)
			if (choices[i] != -1)
				return false;
		return true;
	}

	final int countMarks(int team) {
		int count= 0;
		// Counts features 0-11, so the result is 0 to 12, matching the "/12" shown in the summary.
		for (int i= 0; i < 12; i++) {
			if (game.hasFeature(team, i))
				count++;
		}
		return count;
	}

	final void drawCountryPanel(Graphics g) {
		panelX = 16;
		g.drawLine(120, panelY, 120, 320 - panelY);
		g.drawLine(panelX, 160, 240 - panelX, 160);
		panelY -= 2;
		if (selectedIndex == emptyMarker && screenId != -12) {
			g.setColor(-12959271);
			// Actions 0-5 sit in the left column and 6-11 in the right. Within each column the
			// second group of three is pushed down 24 px, and the shift is undone at once so the
			// rows below still use the base panelY.
			if (actionType < 6) {
				if (actionType >= 3) {
					panelY += 24;
				}
				g.fillRoundRect(panelX / 2, panelY + 26 * (actionType + 1),
						120 - (panelX / 2), 21, 12, 12);

				g.setColor(-3945261);
				g.drawRoundRect(panelX / 2, panelY + 26 * (actionType + 1),
						120 - (panelX / 2), 21, 12, 12);
				if (actionType >= 3) {
					panelY -= 24;
				}
			} else {
				if (actionType >= 9) {
					panelY += 24;
				}
				g.fillRoundRect(120 + (panelX / 2), panelY + 26 * (actionType
						+ 1 - 6), 120 - (panelX / 2), 21, 12, 12);

				g.setColor(-3945261);
				g.drawRoundRect(120 + (panelX / 2), panelY + 26 * (actionType
						+ 1 - 6), 120 - (panelX / 2), 21, 12, 12);
				if (actionType >= 9) {
					panelY -= 24;
				}
			}
		}
		// The highlight above was drawn 2 px higher than the text rows.
		panelY += 2;
		drawTextWidth(g, -8, 1, formatText(1, 14, 7), panelX / 2, panelY);
		// Each action maps to a fixed feature (0->1, 1->3, 2->11, 3->4, 4->6, 5->7, 6->0, 7->9,
		// 8->10, 9->2, 10->5, 11->8). If the team already has the selected feature, confirmMode is
		// set. Otherwise that feature's level goes into barLevel for the percentage line.
		if (game.hasFeature(teams[selectedIndex].teamId, 1)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 1), panelX,
					panelY + 26);
			if (actionType == 0)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 1), panelX, panelY
					+ 26);
			if (actionType == 0)
				barLevel = game.featureLevels[1];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 3)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 3), panelX,
					panelY + 52);
			if (actionType == 1)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 3), panelX, panelY
					+ 52);
			if (actionType == 1)
				barLevel = game.featureLevels[3];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 11)) {
			drawTextWidth(g, -8, 0, game.lookupText(2, 0, 11), panelX,
					panelY + 78);
			if (actionType == 2)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 11), panelX, panelY
					+ 78);
			if (actionType == 2)
				barLevel = game.featureLevels[11];
		}
		drawTextWidth(g, -11, 1, formatText(1, 14, 21), panelX / 2, 162);
		if (game.hasFeature(teams[selectedIndex].teamId, 4)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 4), panelX, 188);
			if (actionType == 3)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 4), panelX, 188);
			if (actionType == 3)
				barLevel = game.featureLevels[4];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 6)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 6), panelX, 214);
			if (actionType == 4)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 6), panelX, 214);
			if (actionType == 4)
				barLevel = game.featureLevels[6];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 7)) {
			drawTextWidth(g, -11, 0, game.lookupText(2, 0, 7), panelX, 240);
			if (actionType == 5)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 7), panelX, 240);
			if (actionType == 5)
				barLevel = game.featureLevels[7];
		}
		drawTextWidth(g, -7, 1, formatText(1, 14, 22), 120 + (panelX / 2),
				panelY);
		if (game.hasFeature(teams[selectedIndex].teamId, 0)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 0), 120 + panelX,
					panelY + 26);
			if (actionType == 6)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 0), 120 + panelX,
					panelY + 26);
			if (actionType == 6)
				barLevel = game.featureLevels[0];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 9)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 9), 120 + panelX,
					panelY + 52);
			if (actionType == 7)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 9), 120 + panelX,
					panelY + 52);
			if (actionType == 7)
				barLevel = game.featureLevels[9];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 10)) {
			drawTextWidth(g, -7, 0, game.lookupText(2, 0, 10), 120 + panelX,
					panelY + 78);
			if (actionType == 8)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 10), 120 + panelX,
					panelY + 78);
			if (actionType == 8)
				barLevel = game.featureLevels[10];
		}
		drawTextWidth(g, -10, 1, formatText(1, 14, 23), 120 + (panelX / 2), 162);
		if (game.hasFeature(teams[selectedIndex].teamId, 2)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 2), 120 + panelX, 188);
			if (actionType == 9)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 2), 120 + panelX, 188);
			if (actionType == 9)
				barLevel = game.featureLevels[2];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 5)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 5), 120 + panelX, 214);
			if (actionType == 10)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 5), 120 + panelX, 214);
			if (actionType == 10)
				barLevel = game.featureLevels[5];
		}
		if (game.hasFeature(teams[selectedIndex].teamId, 8)) {
			drawTextWidth(g, -10, 0, game.lookupText(2, 0, 8), 120 + panelX, 240);
			if (actionType == 11)
				confirmMode = true;
		} else {
			drawTextWidth(g, -3, 0, game.lookupText(2, 0, 8), 120 + panelX, 240);
			if (actionType == 11)
				barLevel = game.featureLevels[8];
		}
		if (emptyMarker == selectedIndex && screenId != -12) {
			if (confirmMode) {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append(
						formatText(1, 14, 26)).append(
						formatText(1, 14, 27)).toString(), panelX / 2, 268);
			} else if ((barLevel * game.levelFactor(actionType)) > 100) {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append("100% ").append(
						formatText(1, 14, 27)).toString(), panelX / 2, 268);
			} else {
				drawTextWidth(g, -4, 1, new StringBuffer().append(
						formatText(1, 14, 25)).append(
						(barLevel * game.levelFactor(actionType))).append("% ").append(
						formatText(1, 14, 27)).toString(), panelX / 2, 268);
			}
		}
		// Cleared every frame so the next draw starts from the ownership checks again.
		confirmMode = false;
	}

	final int countInRange(int team, int count) {
		int result= 0;
		for (int i= 0; i < count; i++) {
			short value;
			if (teams[team].slotState(i) != 0) {
				// Both bounds are inclusive, and slots whose state is 0 are skipped whatever their
				// value.
				if ((value= teams[team].slotValue(i)) >= bonusCount2 &&
				// Special in valid range
						value <= bonusLimit) {
					result++;
				}
			}
		}
		return result;
	}

	final boolean hasOption(int option) {
		int i= 0;
		// Only the first three options of the selected team are checked.
		for (; i < 3; i++) {
			if (option == teams[selectedIndex].options[i]) {
				return true;
			}
		}
		return false;
	}

	final int drawTitle(Graphics g) {
		int n= 80;
		// This shift stays in panelY after the method returns.
		if (screenId == 20)
			panelY += 5;
		if (screenId == -11) {
			drawTextWidth(g, -7, 1,
					new StringBuffer().append("***").append(
							titleText.toUpperCase()).append("***").toString(),
					-10, panelY - 3);
		} else {
			drawTextWidth(g, -3, 1,
					new StringBuffer().append("***").append(titleText).append(
							"***").toString(), -10, panelY - 3);
		}
		// The subtitle starts at a fixed y of 80 except on screen 2, where it follows 22 px under
		// the title.
		if (screenId == 2) {
			n= panelY + 22;
		}
		if (screenId == -11) {
			n = drawWrappedText(g, -7, subtitleText.toUpperCase(), 188, 12, n,
					22, 0, 1, false, 0, 0);
		} else {
			n = drawWrappedText(g, -3, subtitleText, 188, 12, n, 22, 0, 1,
					false, 0, 0);
		}
		return n;
	}

	final void drawDetails(Graphics g) {
		panelX = 6;
		panelY -= 7;
		g.setColor(113);
		panelX += 6;

		// each value is drawn right after its label
		int valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 5),
				panelX, panelY);
		// Fields of an unknown team are masked with "*****".
		if (game.isKnown(selectedIndex))
			textBuffer = game.teamText(selectedIndex, 11);
		else
			textBuffer = "*****";
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 7),
				panelX, panelY);
		if (game.isKnown(selectedIndex)) {
			textBuffer = game.teamText(selectedIndex, 10);
			// Text 10 shorter than three characters falls back to text 0.
			if (textBuffer.length() < 3)
				textBuffer = game.teamText(selectedIndex, 0);
		} else {
			textBuffer = "*****";
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 4),
				panelX, panelY);
		textBuffer = formatText(0, 21, 4);
		if (game.isKnown(selectedIndex)) {
			if (selectedIndex != emptyMarker) {
				barLevel = game.findPlayer((short) selectedIndex, (short) 0,
						(short) 0);
			}

			// A player name replaces the default text only when activeMode is non-zero and an
			// index is available. The viewer's own team uses game.playerIndex, others use
			// findPlayer's result, and a negative index keeps the default.
			if (game.activeMode != 0) {
				if (!(selectedIndex == emptyMarker && game.playerIndex < 0)) {
					if (!(selectedIndex != emptyMarker && barLevel <= -1)) {
						if (selectedIndex == emptyMarker) {
							textBuffer = fittedPlayerName(1,
									selectedIndex, game.playerIndex, 120, false);
						} else {
							textBuffer = fittedPlayerName(1,
									selectedIndex, barLevel, 120, false);
						}
					}
				}
			}
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 26;
		g.setColor(113);
		g.fillRect(panelX, panelY - 3, 240 - (panelX * 2), 106);
		valueX = panelX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 10),
				panelX, panelY);
		if (game.isKnown(selectedIndex)) {
			textBuffer = new StringBuffer().append(currencySymbol())
					.append("").append(
							game.formatMoney(teams[selectedIndex].budget, 0))
					.append(formatText(0, 22, 4)).toString();
			drawTextWidth(g, -4, 0, textBuffer, valueX, panelY);
		} else {
			drawTextWidth(g, -4, 0, "*****", valueX, panelY);
		}
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 6),
				panelX, panelY);
		textBuffer = game.teamText(selectedIndex, 6);
		drawTextWidth(g, -4, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 11),
				panelX, panelY);
		textBuffer = formatScore(new StringBuffer()
				.append("")
				.append(game.teamText(selectedIndex, 7))
				.toString());
		drawTextWidth(g, -4, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -4, 1, formatText(1, 13, 16),
				panelX, panelY);
		textBuffer = game.lookupText(1, 17, teams[selectedIndex].category);
		drawTextWidth(g, -4, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 12),
				panelX, panelY);
		if (game.isKnown(selectedIndex)) {
			textBuffer = game.teamText(selectedIndex, 9);
		} else {
			textBuffer = "*****";
		}
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 26;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 13),
				panelX, panelY);
		textBuffer = fittedPlayerName(0, selectedIndex, game
				.topPlayer(selectedIndex), 80, false);
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 14),
				panelX, panelY);
		textBuffer = new StringBuffer().append("").append(
				teams[selectedIndex].memberCount()).toString();
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
		panelY += 20;
		valueX = panelX + 5 + drawTextWidth(g, -3, 1, formatText(1, 13, 15),
				panelX, panelY);
		textBuffer = game.teamText(game.partnerTeam(selectedIndex), 0);
		drawTextWidth(g, -3, 0, textBuffer, valueX, panelY);
	}

	final char currencySymbol() {
		// The same character prefixes every amount drawn on these screens.
		return 163;
	}

}
