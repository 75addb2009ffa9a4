import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {

	boolean active = false;
	boolean tooltipShown;
	boolean editing = false;
	boolean hidden;
	boolean ready;
	boolean locked = false;
	int barLevel;
	int screenId = -1;
	byte level = -1;
	byte meterLevel = 0;
	byte stepNumber = 1;
	byte selectionPending = 0;
	byte optionGroup = -1;
	byte[] faceIds = { -1, -1, -1 };
	byte[] optionIds = { -1, -1, -1 };
	byte[] choiceStates = { -1, -1, -1 };
	byte selectedRow = 0;
	byte choiceValue = 1;
	byte screenStep = 1;
	byte defence;
	byte keeper;
	byte midfield;
	byte attack;
	boolean rollFaces = false;
	Image[] faceImages = new Image[3];
	int teamIndex = -1;
	Image headerImage = null;
	String headerText = "";
	String subtitleText = "";
	String leftLabel = "";
	String rightLabel = "";
	String tooltipText = "";
	int panelX;
	int startY = 0;
	protected BitmapFont smallFont = new BitmapFont(this, "/fontpl.bin", 0);
	protected BitmapFont mainFont = new BitmapFont(this, "/font.bin", 1);
	int scrollOffset = 0;
	MatchEngine game;
	Team[] teams;
	Board board;

	final void drawTooltip(Graphics g) {
		// The tooltip is centred on x 120 and sits just above the bottom edge. The two rectangles,
		// one pixel apart, form a 2 px frame around the fill.
		if (!board.quietMode) {
			int oldColor = g.getColor();
			g.setColor(-3945261);
			g.setColor(-12959271);
			g.fillRect(
					(120 - measureText(0, tooltipText) / 2) - 3,
					320 - smallFont.h - 3,
					measureText(0, tooltipText) + 6,
					smallFont.h + 2);
			g.setColor(-3945261);

			g.drawRect(
					(120 - measureText(0, tooltipText) / 2) - 4,
					320 - smallFont.h - 4,
					measureText(0, tooltipText) + 8,
					smallFont.h + 3);

			g.drawRect(
					(120 - measureText(0, tooltipText) / 2) - 3,
					320 - smallFont.h - 3,
					measureText(0, tooltipText) + 6,
					smallFont.h + 2);

			g.setColor(oldColor);
			// This records that the tooltip was drawn; quiet mode skips both the drawing and the
			// flag.
			tooltipShown = true;
		}
	}

	final void drawMeter(Graphics g, int value) {
		int yOffset = 0;
		int level = -1;
		int colorLevel = 0;
		int baseY = 320;
		int x = 15;
		// This overwrites the shared startY field, so any caller that reads startY afterwards sees
		// 280 or 240.
		startY = 280;
		int heightDiv;
		// Screen 19 passes a count of lit segment pairs instead of a score, so it moves the value
		// into level, disables the value thresholds with -1, and draws a taller bar higher up.
		if (screenId == 19) {
			startY = 240;
			level = value;
			value = -1;
			baseY = startY;
			heightDiv = 10;
		} else {
			heightDiv = 24;
		}
		// Segments are 26 px wide; each threshold lights two more of them
		if (level > 0 || value > -1) {
			g.setColor(0x00FF00);
			// Bar geometry for baseY 320 and heightDiv 24: top = 320 - (64 - 20 + 13) = 263 and
			// height 14. For screen 19 (240, 10) the top is 153 and the height is 25.
			g.fillRect(15, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0x6EFF00);
			g.fillRect(41, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		// Score thresholds: any value of 0 or more lights 2 segments, 3 lights 4, 6 lights 6, and
		// 9 or more lights all 8.
		if (value >= 3 || level > 1) {
			x += 26;
			g.setColor(0xAAFF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xD2FF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		if (value >= 6 || level > 2) {
			x += 26;
			g.setColor(0xFFFF00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xFFAA00);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
		}
		if (value > 8 || level > 3) {
			x += 26;
			g.setColor(0xFF5500);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);
			x += 26;
			g.setColor(0xFF0000);
			g.fillRect(x, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv), 26, baseY / heightDiv + 1);

			if (screenId != 19)
				drawTextWidth(g, -1, 0, formatText(0, 9, 1), -10, startY);
		}
		if (screenId != 19) {
			g.setColor(0xFFFFFF);
			if (value >= 6 && value <= 8)
				drawText(g, 0, formatText(0, 9, 2), -10, startY);
			else if (value >= 3 && value < 6)
				drawText(g, 0, formatText(0, 9, 3), -10, startY);
			else if (value < 3)
				drawText(g, 0, formatText(0, 9, 4), -10, startY);
		} else {
			drawTextWidth(g, -1, 0, subtitleText, -10, startY);
		}

		g.setColor(0xFFFFFF);
		// Ticks alternate between full bar height and half height. They sit on the baseline at
		// baseY minus (baseY/5 - baseY/16), which is y 276 for baseY 320.
		g.drawLine(15, baseY - (baseY / 5 - baseY / 16), 15, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(41, baseY - (baseY / 5 - baseY / 16), 41, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(67, baseY - (baseY / 5 - baseY / 16), 67, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(93, baseY - (baseY / 5 - baseY / 16), 93, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(119, baseY - (baseY / 5 - baseY / 16), 119, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(145, baseY - (baseY / 5 - baseY / 16), 145, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(171, baseY - (baseY / 5 - baseY / 16), 171, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(197, baseY - (baseY / 5 - baseY / 16), 197, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(223, baseY - (baseY / 5 - baseY / 16), 223, baseY - (baseY / 5 - baseY / 16 + baseY / heightDiv));
		g.drawLine(249, baseY - (baseY / 5 - baseY / 16), 249, baseY - (baseY / 5 - baseY / 16 + baseY / (heightDiv * 2)));
		g.drawLine(15, baseY - (baseY / 5 - baseY / 16), 223, baseY - (baseY / 5 - baseY / 16));
	}

	final void drawFaceSelect(Graphics g) {
		// These resets happen on every repaint, not only on a new roll.
		game.penaltyMode = false;
		screenStep = 1;
		stepNumber = 1;
		int startY1stFrag = 0;
		int startY2ndFrag = 0;
		int startY3rdFrag = 0;
		scrollOffset = 0;
		startY = headerImage.getHeight();
		g.setColor(0x71);
		g.fillRect(panelX, startY, 239, 320 - startY - (mainFont.h + 2)); // body
		g.setColor(6712754);
		g.drawRect(panelX, startY, 239, 320 - startY - (mainFont.h + 2)); // border

		// Rolling runs once per request. It snapshots the ratings, marks all three rows unchosen
		// (0), and picks new faces and options until rollFaces is set again.
		if (rollFaces) {
			defence = (byte) teams[teamIndex].defenceRating();
			keeper = (byte) teams[teamIndex].keeperRating();
			midfield = (byte) teams[teamIndex].midfieldRating();
			attack = (byte) teams[teamIndex].attackRating();
			choiceStates[0] = choiceStates[1] = choiceStates[2] = 0;
			rollFaces = false;
			faceIds[0] = faceIds[1] = faceIds[2] = -1;
			// Draw three distinct faces out of eight
			do {
				if (faceIds[0] == -1)
					faceIds[0] = (byte) Math.abs(game.random.nextInt() % 8);
				if (faceIds[1] == faceIds[0] || faceIds[1] == -1)
					faceIds[1] = (byte) Math.abs(game.random.nextInt() % 8);
				if (faceIds[2] == faceIds[1] || faceIds[2] == faceIds[0] || faceIds[2] == -1)
					faceIds[2] = (byte) Math.abs(game.random.nextInt() % 8);
			} while (faceIds[0] == faceIds[1] || faceIds[0] == faceIds[2] || faceIds[1] == faceIds[2]);

			String image_uri = null;
			for (int i = 0; i < 3; i++) {
				image_uri = ("/res/face" + faceIds[i]
						+ ".png");
				try {
					faceImages[i] = Image.createImage(image_uri);
				} catch (Exception ex) {
				}
			}
			optionIds[0] = optionIds[1] = optionIds[2] = -1;

			byte tactic = game.teamData[teamIndex].tactics[0];
			byte u_2 = (byte) 0;
			// Option id offsets by level: 0 for level 0, then 6, 12 and 18, and for level 4 27, 24
			// or 21 by first tactic. Levels 5 and up use group 12, with offset 6 only for level 6.
			if (level < 5) {
				optionGroup = 8;
				if (level == 1)
					u_2 = 6;
				if (level == 2)
					u_2 += 12;
				if (level == 3)
					u_2 += 18;
				if (level == 4) {
					if (tactic == 0)
						u_2 += 27;
					else if (tactic == 1)
						u_2 += 24;
					else
						u_2 += 21;
				}
			} else {
				optionGroup = 12;
				if (level == 6)
					u_2 = 6;
			}
			byte whichOne2 = (byte) -1;
			// The squad must be loaded before the scan. whichOne2 stays -1 if teamIndex is not in
			// the squad, and the last match wins.
			game.loadSquad(0, game.currentTeam);
			for (int n_4 = 0; n_4 < game.squadSizes[game.currentTeam]; n_4++) {
				if (teamIndex == game.squadIds[n_4]) {
					whichOne2 = (byte) n_4;
				}
			}
			byte whichOne = (byte) teams[teamIndex].getDivision();
			int whichLuck;
			// This throws NumberFormatException if the table entry is not an integer.
			if (Integer.parseInt(game.getText(9, whichOne, whichOne2)) <= 2)
				whichLuck = 1;
			else
				whichLuck = 0;

			int maxGK = 6;
			// With only 3 candidates, levels 3 and 4 can never draw options 4 or 5, so the luck
			// filter below has no effect at level 3.
			if (level == 3 || level == 4) {
				maxGK = 3;
			}
			do {
				if (optionIds[0] == -1)
					optionIds[0] = (byte) Math.abs(game.random.nextInt()
							% maxGK);
				if (optionIds[1] == optionIds[0] || optionIds[1] == -1)
					optionIds[1] = (byte) Math.abs(game.random.nextInt()
							% maxGK);
				if (optionIds[2] == optionIds[1] || optionIds[2] == optionIds[0] || optionIds[2] == -1)
					optionIds[2] = (byte) Math.abs(game.random.nextInt()
							% maxGK);

				// Options 4 and 5 exclude each other depending on the luck flag
				if (level == 1 || level == 2 || level == 3) {
					if (optionIds[0] == 4 && whichLuck == 0)
						optionIds[0] = -1;
					if (optionIds[0] == 5 && whichLuck == 1)
						optionIds[0] = -1;
					if (optionIds[1] == 4 && whichLuck == 0)
						optionIds[1] = -1;
					if (optionIds[1] == 5 && whichLuck == 1)
						optionIds[1] = -1;
					if (optionIds[2] == 4 && whichLuck == 0)
						optionIds[2] = -1;
					if (optionIds[2] == 5 && whichLuck == 1)
						optionIds[2] = -1;
				}

			} while (optionIds[0] == -1 || optionIds[1] == -1 || optionIds[2] == -1
					|| optionIds[0] == optionIds[1] || optionIds[0] == optionIds[2] || optionIds[1] == optionIds[2]);

			// The offset is applied only after distinctness is settled. For example, level 4 with
			// tactic 0 gives ids from 27 to 29.
			optionIds[0] += u_2;
			optionIds[1] += u_2;
			optionIds[2] += u_2;
		}
		startY -= 16;
		drawTextWidth(g, -1, 0, formatText(0, 7, 2), -10, startY);
		// Rows start at y 75 and are spaced 53 apart (75, 128, 181), whatever the header height.
		startY = 40;
		startY += 35;
		startY1stFrag = startY;
		if (choiceStates[0] == 0)
			drawTextWidth(g, -1, 1, game.getText(1, 2, faceIds[0]),
					-10, startY);
		else
			drawTextWidth(g, -15, 1, game.getText(1, 2, faceIds[0]),
					-10, startY);
		startY += smallFont.h + 3;
		if (choiceStates[0] == 0)
			drawTextWidth(g, -1, 0, game.getText(0, 4, faceIds[0]),
					-10, startY);
		else
			drawTextWidth(g, -15, 0, game.getText(0, 4, faceIds[0]),
					-10, startY);
		startY += 53 - (smallFont.h + 3);
		startY2ndFrag = startY;
		if (choiceStates[1] == 0)
			drawTextWidth(g, -1, 1, game.getText(1, 2, faceIds[1]),
					-10, startY);
		else
			drawTextWidth(g, -15, 1, game.getText(1, 2, faceIds[1]),
					-10, startY);
		startY += smallFont.h + 3;
		if (choiceStates[1] == 0)
			drawTextWidth(g, -1, 0, game.getText(0, 4, faceIds[1]),
					-10, startY);
		else
			drawTextWidth(g, -15, 0, game.getText(0, 4, faceIds[1]),
					-10, startY);
		startY += 53 - (smallFont.h + 3);
		startY3rdFrag = startY;
		if (choiceStates[2] == 0)
			drawTextWidth(g, -1, 1, game.getText(1, 2, faceIds[2]),
					-10, startY);
		else
			drawTextWidth(g, -15, 1, game.getText(1, 2, faceIds[2]),
					-10, startY);
		startY += smallFont.h + 3;
		if (choiceStates[2] == 0)
			drawTextWidth(g, -1, 0, game.getText(0, 4, faceIds[2]),
					-10, startY);
		else
			drawTextWidth(g, -15, 0, game.getText(0, 4, faceIds[2]),
					-10, startY);
		int drawnRows = 0;
		for (int j = 0; j < 3; j++) {
			if (j == 0)
				g.drawImage(faceImages[0], 3, startY1stFrag + mainFont.h
						+ 2 - faceImages[0].getWidth() / 2, 0);
			if (j == 1)
				g.drawImage(faceImages[1], 3, startY2ndFrag + mainFont.h
						+ 2 - faceImages[0].getWidth() / 2, 0);
			if (j == 2)
				g.drawImage(faceImages[2], 3, startY3rdFrag + mainFont.h
						+ 2 - faceImages[0].getWidth() / 2, 0);
		}
		// Move the cursor to the next row that has not been chosen yet
		if (selectionPending == 1) {
			selectionPending = 0;
			if (choiceStates[0] != 0 && choiceStates[1] != 0
					&& choiceStates[2] != 0)
				selectedRow = -1;
			else {
				// This loop terminates because the check above guarantees that at least one row is
				// still 0.
				do {
					selectedRow++;
					if (selectedRow == 3)
						selectedRow = 0;
				} while (choiceStates[selectedRow] != 0);
				// The cursor prefers row 0 whenever it is unchosen, otherwise it takes the next
				// unchosen row after the current one.
				if (choiceStates[0] == 0)
					selectedRow = 0;
			}
		}
		g.setColor(-12959271);
		// A selectedRow of -1 falls through to the third row's position.
		if (selectedRow == 0)
			barLevel = startY1stFrag;
		else if (selectedRow == 1)
			barLevel = startY2ndFrag;
		else
			barLevel = startY3rdFrag;

		g.setColor(0xFFFFFF);
		g.drawRect(faceImages[0].getWidth() + 6, barLevel - 1, 240 - 2 * (faceImages[0].getWidth() + 6), mainFont.h + 4);

		leftLabel = formatText(0, 5, 2);
		rightLabel = formatText(0, 5, 3);

		// The select label is hidden when the cursor rests on a row that has already been chosen,
		// or when no row is left.
		if (selectedRow == 0 && choiceStates[0] > 0)
			leftLabel = "";
		if (selectedRow == 1 && choiceStates[1] > 0)
			leftLabel = "";
		if (selectedRow == 2 && choiceStates[2] > 0)
			leftLabel = "";
		if (selectedRow < 0)
			leftLabel = "";

		// The attack rating counts three times
		int whichForce = (3 * game.convertRating(teams[teamIndex].attackRating(), true)
				+ game.convertRating(teams[teamIndex].midfieldRating(), true)
				+ game.convertRating(teams[teamIndex].defenceRating(), true)
				+ game.convertRating(teams[teamIndex].keeperRating(), true)) / 6;
		int forceLevel = whichForce / 6;
		// A weaker team gets a higher meter level: 9 lights all eight segments, 7 lights six, 5
		// lights four and 2 lights two.
		if (forceLevel < 40)
			meterLevel = 9;
		else if (forceLevel < 50)
			meterLevel = 7;
		else if (forceLevel < 75)
			meterLevel = 5;
		else
			meterLevel = 2;
		drawMeter(g, meterLevel);
	}

	final void updateLevelName() {
		// Levels 0 to 6 map to entries 5 to 11 of text group 9. Any other level leaves headerText
		// unchanged.
		if (level == 0)
			headerText = formatText(0, 9, 5);
		else if (level == 1)
			headerText = formatText(0, 9, 6);
		else if (level == 2)
			headerText = formatText(0, 9, 7);
		else if (level == 3)
			headerText = formatText(0, 9, 8);
		else if (level == 4)
			headerText = formatText(0, 9, 9);
		else if (level == 5)
			headerText = formatText(0, 9, 10);
		else if (level == 6)
			headerText = formatText(0, 9, 11);
	}

	final void drawConfirm(Graphics g) {
		String s_2 = "";
		startY = headerImage.getHeight();
		g.setColor(0x71);
		g.fillRect(panelX, startY, 239, 320 - startY - (mainFont.h + 2)); // body
		g.setColor(6712754);
		g.drawRect(panelX, startY, 239, 320 - startY - (mainFont.h + 2)); // border

		startY = headerImage.getHeight();
		drawTextWidth(g, -1, 0, formatText(0, 7, 4), -10, startY);

		startY = 40;
		drawRoundedPanel(g, 120, 146, 108, 80, 45, false);

		if (selectedRow == 0) {
			if (choiceValue == 1) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[0], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[0], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[0], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			// Drawing the confirmation also records the choice. Any nonzero choiceValue marks the
			// row as chosen for the cursor logic, and when selectedRow is -1 nothing is recorded.
			choiceStates[0] = choiceValue;
		}
		if (selectedRow == 1) {
			if (choiceValue == 1) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[1], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[1], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[1], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			choiceStates[1] = choiceValue;
		}
		if (selectedRow == 2) {
			if (choiceValue == 1) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[2], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else if (choiceValue == 2) {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[2], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			} else {
				s_2 = formatText(0, 5, 2) + " " + stepNumber + ":~" + game.getOptionLabel(optionGroup, optionIds[2], choiceValue);
				drawWrappedText(g, -3, s_2, 206, 20, 80, 22, 0, 0, true,
						scrollOffset, 5);
			}
			choiceStates[2] = choiceValue;
		}

		leftLabel = formatText(0, 4, 0);
		rightLabel = formatText(0, 21, 14);
		tooltipText = "<-" + formatText(0, 17, 0) + "->";
		// meterLevel comes from drawFaceSelect, so this screen shows stale or default values
		// unless that method ran first.
		drawMeter(g, meterLevel);
	}
}
