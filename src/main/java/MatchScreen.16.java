import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas driving the game's screens. currentState picks what is shown, and handleState
 * moves it on to the next screen.
 */
final class MatchScreen extends FullCanvas
{
    boolean paused = false;
    boolean soundOn = false;
    boolean showTouch;
    boolean keyHeld = false;
    boolean drawFase = false;
    boolean menuOpen = false;
    boolean redraw = false;
    int gameMode = 0;
    boolean visible;
    boolean started;
    int colorCount = 7;
    int[] colors = new int[5];
    int[] effects = new int[5];
    boolean keyDone = false;
    Image tileImage = null;
    int imageW = 24;
    int imageH = 32;
    Image fieldImage = null;
    Image hudImage = null;
    boolean flagF;
    boolean phase;
    boolean firstRun = true;
    boolean keyCancelled = false;
    int resultCode;
    int currentState = -1;
    int prevState = -1;
    int subState = -1;
    int returnState = -1;
    int subChoice = -1;
    int incomingState = -1;
    int afterMinigameState = -1;
    int savedFirstFCol;
    int aReg;
    int soPos;
    int savedPlayer;
    boolean transferPending;
    IntSlot offer = null;
    IntSlot previousOffer = null;
    int rowOffset = 0;
    byte searchIndex = -1;
    byte searchStep = 1;
    byte[] slotStatus = { -1, -1, -1 };
    byte selectedSlot = 0;
    byte randomPick = 1;
    byte imageFade = 1;
    Image[] gfxSprites = new Image[3];
    int firstFCol = 0;
    int totalFCol = 0;
    int scrollY = 0;
    int nRes = -1;
    int listLength = 0;
    int listPos = 0;
    int rangeStart;
    int rangeEnd;
    int mId = 0;
    short playerId = 0;
    int tabIndex = 0;
    int targetTeam = -1;
    int menuTarget = -1;
    int lastTarget = -1;
    int savedTarget = -1;
    int key2;
    int changesMade = 0;
    short[][] pairs = new short[3][2];
    int cFix2 = 0;
    int tic = -1;
    int resultA = 0;
    int resultB = 0;
    int baseValue = 0;
    int expectedChoice = -1;
    int expectedValue = -1;
    boolean toggled;
    short[][][] grid = new short[4][11][2];
    int bonusValue = 0;
    int extraValue = 0;
    CMMIDlet xMIDlet;
    Thread thread;
    boolean matchActive;
    boolean demoMode;
    boolean keyPressed;
    int selCol = 0;
    int subIndex = 0;
    int[] positions = new int[5];
    int offerStep = 0;
    int offerCursor = 0;
    int squadCursor = 0;
    boolean isWorking;
    int returnTeam = 0;
    int minigameTeam = 0;
    boolean soundMuted;
    boolean showFinish;
    boolean flagA;
    boolean showAnim;
    int matchTime = 0;
    Image keysImage = null;
    Image keysPressedImage = null;
    int chosenIndex = -1;
    String title = "";
    String menuLabel = "";
    String message = "";
    private boolean firstVisit = true;
    int selectedFCol = 0;
    int firstSlot = 0;
    int secondSlot = 1;
    int animFrame = 0;
    boolean refreshNeeded = true;
    boolean warningShown;
    int lastPlayerId = -1;
    Board xGame;
    Team[] xTeams;
    MatchEngine xMatch;

	/**
	 * Moves currentState to the state that follows it, updating cursors and selections on the way.
	 * Cases that end with break repaint once at the end. Cases that return leave the screen
	 * undrawn and usually leave the state unchanged, so a later call retries. Unknown states are
	 * ignored.
	 */
	final void handleState()
	{
		switch (currentState)
		{
		// Hands over to startCrossfade, then repaints like the other cases.
		case -12:
			startCrossfade(0);
		break;
		case -11:
		{
			// The two forced repaints make matchTime 0 and then 5 visible before and after the
			// round entries are blanked.
			matchTime = 0;
			showAnim = true;
			flagA = true;
			repaint();
			serviceRepaints();
			String[][] tmpFormat = xGame.getRoundPlayers();
			// Only the first three columns of row nRes are cleared; nRes must be a valid row here.
			tmpFormat[nRes][0] = "";
			tmpFormat[nRes][1] = "";
			tmpFormat[nRes][2] = "";
			xGame.setRoundPlayers(tmpFormat);
			matchTime = 5;
			repaint();
			serviceRepaints();
			xGame.clearSlot(nRes);
			currentState = 3;
		break;
		}
		case -10:
			// Returning to 9 or 75 re-reads the two chosen players from the firstSlot and
			// secondSlot positions of team tic.
			if ((prevState == 9) || (prevState == 75)) {
				currentState = prevState;
				xGame.selectedPlayerA = xTeams[tic].playerAt(firstSlot);
				xGame.selectedPlayerB = xTeams[tic].playerAt(secondSlot);
			} else {
				currentState = -9;
				nRes = 0;
			}
		break;
		case -9:
			currentState = prevState;
		break;
		case -8:
			// Stays in this state while keyDone is set.
			if (keyDone) return;
			currentState = -7;
			keyDone = false;
		break;
		case -7:
			currentState = -3;
		break;
		case -3:
			currentState = -1;
		break;
		case -2:
			currentState = -1;
		break;
		case 0:
			currentState = 8;
			selectedFCol = tic;
			prevState = 0;
			firstFCol = 0;
			nRes = -1;
			selCol = 0;
		break;
		case 1:
			if (subState == 19) {
				currentState = subState;
				subState = 0;
				nRes = -1;
			} else
			if ((returnState == 1) && (subChoice != 0)) {
				currentState = 8;
				selCol = 0;
			} else {
				currentState = 0;
				selectedFCol = tic;
				prevState = 0;
			}
		break;
		case 2:
			// Launch mode 3 just leaves the screen. Otherwise the update URL is opened and the
			// application exits, and any failure is swallowed.
			if (xMIDlet.launchMode == 3) {
				currentState = -1;
			} else {
				try {
					xMIDlet.platformRequest(xMIDlet.updateUrl);
					xMIDlet.destroyApp(true);
				} catch (Exception ex) {}
			}
		break;
		case 3:
			if (tic == -1) {
				currentState = -1;
			} else {
				currentState = 0;
			}
			selectedFCol = tic;
			nRes = -1;
		break;
		case 4:
			if (transferPending) {
				offerStep = 0;
				currentState = 92;
				key2 = pickTeam(xGame.teamId, 2);
			} else {
				currentState = 60;
			}
		break;
		case 5:
			if (tic == -1) {
				currentState = -1;
			} else {
				currentState = 3;
			}
		break;
		case 6:
			currentState = 3;
		break;
		case 7:
			showFinish = true;
			repaint();
			serviceRepaints();
			// The finish screen stays up for three seconds before the application exits.
			sleepFrame(3000);
			try {
				xMIDlet.destroyApp(true);
			} catch (Exception ex) {}
		break;
		case 8:
			firstFCol = savedFirstFCol;
			// Coming back from 17 or 64, the list position is taken from soPos instead of aReg.
			if ((prevState != 17) && (prevState != 64)) {
				nRes = aReg;
			} else {
				nRes = soPos;
			}
			currentState = prevState;
			totalFCol = 0;
			selectedFCol = tic;
		break;
		case 9:
		{
			short eventType = xTeams[tic].events[cFix2][0];
			short eventCode = xTeams[tic].events[cFix2][1];

			// When the menu label equals this text, the event jumps to the involved player's card.
			// The player is found through the event slot index, and nothing happens if there is no
			// slot.
			if (menuLabel.compareTo(formatText(1, 6, 13)) == 0) {
				mId = xGame.findEventSlot(eventType, eventCode);
				if (mId == -1) return;
				mId = xTeams[tic].events[cFix2][mId];
				selectedFCol = xGame.teamOfPlayer(mId);
				mId = xGame.indexInTeam(selectedFCol, mId);
				currentState = 27;
				break;
			}
			// Field 7 of an event records that it was already routed (98 or 99). Without it, the
			// next call would send the same event to the same screen again.
			if (((eventType == 5 && eventCode == 28)
					|| (eventType == 11 && (eventCode == 1 || eventCode == 22 || eventCode == 24 || eventCode == 26))
					|| (eventType == 14 && eventCode >= 19 && eventCode < 24)
					|| eventType == 12)
					&& xTeams[tic].events[cFix2][7] != 98) {
				currentState = 49;
				prevState = 9;
				selCol = 0;
				xTeams[tic].events[cFix2][7] = 98;
				break;
			}
			if (eventType == 14 && eventCode == 28 && xTeams[tic].events[cFix2][7] != 99) {
				xTeams[tic].events[cFix2][7] = 99;
				currentState = 83;
				break;
			}
			// These events block progress until field 2 is set to 99.
			if (eventType == 0 && (eventCode == 13 || eventCode == 14) && xTeams[tic].events[cFix2][2] != 99) {
				return;
			}
			if ((xTeams[tic].events[cFix2][2] == 99 && eventType == 5 && eventCode == 16)
					|| (eventType == 11 && (eventCode == 0 || eventCode == 28))) {
				return;
			}
			// Field 7 becomes 99 before leaving, so the event is not started a second time when
			// the minigame returns to state 9.
			if (eventType == 7 && eventCode >= 0 && eventCode < 2 && xTeams[tic].events[cFix2][7] != 99) {
				// start the minigame, returning here when it ends
				currentState = 55;
				chosenIndex = -1;
				baseValue = 0;
				// -999 marks that no result exists yet.
				resultCode = -999;
				extraValue = 0;
				afterMinigameState = 9;
				nRes = 0;
				bonusValue = 0;
				animFrame = 0;
				refreshNeeded = false;
				xTeams[tic].events[cFix2][7] = 99;
				drawFase = false;
				repaint();
				serviceRepaints();
				break;
			}
			// Once no events are left, the warning is shown once if the pending event is among the
			// last ones. Only the next call goes on to the following round.
			if (xTeams[tic].remainingEvents() <= 0) {
				if (xGame.eventPending(tic, cFix2)
						&& xTeams[tic].eventCount() - xTeams[tic].remainingEvents() <= cFix2 + 1
						&& !warningShown) {
					warningShown = true;
					repaint();
					return;
				}
				showAnim = true;
				repaint();
				serviceRepaints();
				// advance to the next round in the background
				thread = new Thread()
				{
					public final void run()
					{
						isWorking = true;
						currentState = 0;
						selectedFCol = tic;
						prevState = 0;
						xTeams[tic].clearEvents();
						xTeams[tic].rebuildEvents();
						xGame.nextRound();
						warningShown = false;
						cFix2 = 0;
						nRes = -1;
						animFrame = 0;
						refreshNeeded = false;
						resetColors();
						isWorking = false;
						repaint();
						serviceRepaints();
					}
				};
				thread.start();
				// Only the local reference is dropped; the started thread keeps running.
				thread = null;
				return;
			}
			if (eventType == 7 && eventCode == 1) {
				xTeams[tic].events[cFix2][7] = 99;
				bonusValue = 0;
				animFrame = 0;
				refreshNeeded = false;
				nRes = -1;
				break;
			}
			return;
		}
		case 10:
			currentState = 1;
			nRes = -1;
			firstFCol = 0;
			selCol = 0;
		break;
		case 11:
			currentState = 1;
			subIndex = 0;
		break;
		case 12:
			currentState = 1;
		break;
		case 13:
			currentState = 1;
		break;
		case 14:
			if (prevState == 61)
			{
				currentState = 18;
				break;
			}
			currentState = 1;
		break;
		case 15:
			firstFCol = 0;
			nRes = -1;
			offerStep = 0;
			currentState = 4;
		break;
		case 16:
		case 17:
		case 18:
			firstFCol = 0;
			nRes = -1;
			selectedFCol = tic;
			currentState = 61;
			squadCursor = 0;
			tabIndex = 0;
		break;
		case 19:
			if ((prevState != 9 && prevState != 61) || returnState == 50)
			{
				resetSelection();
				mId = -1;
				nRes = -1;
				// Status 66 ends the match screen at once. Under returnState 50, the user gets the
				// change screen (94) while changesMade is below the allowed number.
				if (xMatch.status == 66) {
					currentState = 99;
				} else if ((returnState == 50) && (changesMade < xGame.matchEngine.changeLimit(xMatch.userSide))) {
					currentState = 94;
				} else {
					// If no eligible player is left for the user side, the match goes to state 99
					// instead.
					if ((returnState == 50) && (xMatch.pickRandomPlayer(xMatch.userSide, 0, -1) == -1))
					{
						currentState = 99;
						flagF = false;
						repaint();
						return;
					}
					if (returnState == 50) {
						if (xMatch.playerState[xMatch.userSide][xMatch.selectedPlayer[xMatch.userSide]][1] != 0)
						{
							// When the selected player's state field 1 is not 0, the first player
							// whose field is 0 is chosen. Setting the index to 20 stops the search
							// only while squadSize is at most 21.
							for (int awayPlayer = 0; awayPlayer < xMatch.squadSize; awayPlayer++)
								if (xMatch.playerState[xMatch.userSide][awayPlayer][1] == 0)
								{
									xMatch.selectedPlayer[xMatch.userSide] = (short) awayPlayer;
									awayPlayer = 20;
								}
						}
						// Ratings of both sides are recomputed after the lineup change.
						xGame.matchEngine.recalculateRatings(xMatch.userSide);
						xGame.matchEngine.recalculateRatings(xGame.matchEngine.opponentOf(xMatch.userSide));
					}

					// returnState 999 means the own team's view (state 11) with key2 set to the
					// current team id.
					if (returnState == 999) {
						selectedFCol = tic;
						key2 = xGame.teamId;
						currentState = 11;
					} else {
						currentState = returnState;
						if (returnState == 8) {
							firstFCol = savedFirstFCol;
						}
					}
					matchActive = false;
				}
				tabIndex = 0;
				flagF = false;
				repaint();
				serviceRepaints();
				return;
			}
			if (subState == 61) {
				currentState = subState;
			} else {
				currentState = prevState;
			}
			prevState = 0;
		break;
		case 20:
			currentState = 3;
		break;
		case 21:
		case 22:
		case 23:
			currentState = 4;
		break;
		case 24:
			nRes = 0;
			currentState = 19;
			selCol = 0;
			keyPressed = false;
			selectedFCol = tic;
		break;
		case 25:
			currentState = 8;
			nRes = aReg;
			selCol = 0;
		break;
		case 26:
			currentState = 8;
			nRes = aReg;
			selCol = 0;
		break;
		case 27:
			if (prevState == 55)
			{
				currentState = 55;
				nRes = 0;
			} else {
				currentState = 9;
				nRes = -1;
			}
			firstFCol = 0;
			prevState = 0;
		break;
		case 28:
			currentState = 8;
			nRes = aReg;
			selCol = 0;
		break;
		case 29:
			currentState = 16;
			nRes = aReg;
		break;
		case 30:
			currentState = prevState;
			nRes = aReg;
		break;
		case 31:
			currentState = 19;
			mId = -2;
			nRes = aReg;
			selectedFCol = tic;
		break;
		case 32:
			selectedFCol = tic;
			nRes = aReg;
			currentState = 46;
		break;
		case 33:
			currentState = 10;
			nRes = aReg;
		break;
		case 34:
			// randomPick ends up in 1..3, because the remainder is -2..2 and its absolute value is
			// 0..2. For example, nextInt() = -7 gives |-1| + 1 = 2.
			randomPick = (byte) Math.abs(xGame.random.nextInt() % 3);
			randomPick++;
			// The state only changes when the selected slot has status 0; otherwise it stays at
			// 34.
			if (selectedSlot == 0 && slotStatus[0] == 0) {
				currentState = 35;
			}
			if (selectedSlot == 1 && slotStatus[1] == 0) {
				currentState = 35;
			}
			if (selectedSlot == 2 && slotStatus[2] == 0) {
				currentState = 35;
			}
		break;
		case 35:
		case 98:
		break;
		case 36:
			currentState = 35;
		break;
		case 40:
			currentState = 0;
			prevState = 0;
			selectedFCol = tic;
		break;
		case 41:
		case 45:
			firstFCol = 0;
			nRes = -1;
			selectedFCol = tic;
			currentState = 40;
		break;
		case 42:
			resetView();
			keyPressed = false;
			selCol = 0;
			nRes = -1;
			flagF = false;
			currentState = 40;
			firstVisit = false;
		break;
		case 43:
			nRes = -1;
			currentState = 47;
			selectedFCol = 69;
			listLength = 10;
			menuTarget = -1;
			firstFCol = 0;
		break;
		case 44:
			nRes = -1;
			selectedFCol = 20;
			currentState = 47;
			listLength = 10;
			menuTarget = -1;
			firstFCol = 0;
		break;
		case 46:
			selectedFCol = tic;
			nRes = 0;
			firstFCol = 0;
			selCol = 0;
			currentState = 42;
			flagF = false;
			totalFCol = 0;
		break;
		case 47:
			selectedFCol = tic;
			currentState = 40;
			nRes = -1;
		break;
		case 48:
			if (prevState == 40) {
				currentState = 40;
			} else {
				currentState = 13;
			}
			firstFCol = 0;
			rowOffset = 0;
		break;
		case 49:
			if (prevState == 9)
				currentState = 9;
			else {
				currentState = 12;
			}
		break;
		case 50:
			// The match view is left only in demo mode, when no wait ticks remain and the match is
			// not finished. In every other case the call returns without repainting.
			if (demoMode && (xMatch.waitTicks == 0) && !xMatch.finished) {
				flagF = false;
				matchActive = true;
			} else {
				return;
			}
		break;
		case 55:
			// Waits until the minigame has drawn its result.
			if (!drawFase) {
				return;
			}
			if ((afterMinigameState == 9) && (xTeams[tic].events[cFix2][1] == 0)) {
				mId = xGame.indexInTeam(targetTeam, mId);
				lastPlayerId = xTeams[targetTeam].playerAt(mId);
				short reward = xTeams[tic].events[cFix2][3];
				int i = 0;
				// The reward from event field 3 is scaled by 10000; a reward of 3 schedules 30000.
				xGame.scheduleEvent(1, xTeams[tic].events[cFix2][2], targetTeam, lastPlayerId,
					reward * 10000, 1,
					true, chosenIndex, -1, extraValue);
			}
			// The rating or form is updated only when an expected value or choice was set for this
			// minigame.
			if (expectedValue > 0) {
				xGame.setRating(mId, resultB);
			}
			if (expectedChoice > -1) {
				xGame.setForm(mId, resultB);
			}
			currentState = afterMinigameState;
			selectedFCol = targetTeam;
			nRes = nRes;
			mId = xGame.indexInTeam(selectedFCol, mId);

			// After the return state is set, 91 as previous state overrides it with the list at
			// soPos.
			if (prevState == 91) {
				currentState = 90;
				nRes = soPos;
				firstFCol = 0;
			} else if ((currentState == 43) || (currentState == 44))
			{
				selectedFCol = returnTeam;
				menuTarget = savedTarget;
				nRes = -1;
			} else {
				if ((currentState == 45) || (currentState == 46))
				{
					selectedFCol = tic;
					nRes = -1;
				} else {
					nRes = -1;
				}
			}
		break;
		case 56:
			currentState = 55;
			nRes = 0;
			mId = savedPlayer;
			selectedFCol = minigameTeam;
			targetTeam = minigameTeam;
			playerId = xTeams[selectedFCol].playerAt(mId);
		break;
		case 60:
		case 75:
			currentState = 0;
			prevState = 0;
			selectedFCol = tic;
			subState = 0;
		break;
		case 61:
			currentState = 66;
			resetColors();
		break;
		case 64:
			if (transferPending) {
				offerStep = 0;
				key2 = pickTeam(xGame.teamId, 2);
				offer = findOffer(xGame.day, key2);
				previousOffer = offer;
				currentState = 92;
			} else {
				currentState = 61;
			}
			squadCursor = 0;
			tabIndex = 0;
			squadCursor = 0;
			nRes = -1;
		break;
		case 65:
			firstFCol = 0;
			offerStep = 0;
			if (transferPending) {
				key2 = pickTeam(xGame.teamId, 2);
				currentState = 92;
			} else {
				currentState = 60;
			}
		break;
		case 66:
			currentState = 60;
		break;
		case 67:
			xGame.pendingFlag = 1;
			xGame.remaining--;
			currentState = 75;
		break;
		case 68:
		case 76:
		case 77:
		case 78:
			currentState = 75;
		break;
		case 70:
			currentState = 14;
			keyDone = false;
		break;
		case 71:
			currentState = returnState;
		break;
		case 72:
			currentState = prevState;
		break;
		case 73:
			currentState = 6;
		break;
		case 74:
			if (tic == -1) {
				currentState = -1;
			} else {
				currentState = 3;
			}
		break;
		case 79:
			firstFCol = 0;
			currentState = 13;
		break;
		case 80:
			currentState = incomingState;
		break;
		case 81:
			if (subState == -9) {
				currentState = returnState;
			} else {
				currentState = afterMinigameState;
			}
			selectedFCol = targetTeam;
			mId = xGame.indexInTeam(selectedFCol, mId);
			subState = 0;
			lastPlayerId = xTeams[targetTeam].playerAt(mId);
			if (afterMinigameState != 9) {
				xGame.scheduleEvent(0, tic, targetTeam, lastPlayerId, baseValue + bonusValue, -1,
					false, xTeams[tic].playerAt(chosenIndex), -1, extraValue);
			} else
			if (xTeams[tic].events[cFix2][1] == 0) {
				int t = 0;
				// && binds tighter than ||. So any nonzero bonusValue alone gives type 2.
				// Otherwise type 2 needs a mismatch in choice or value, and both results must be
				// below the threshold.
				if (bonusValue != 0 || ((chosenIndex != expectedChoice) || (extraValue != expectedValue))
					&& (resultA < xGame.threshold) && (resultB < xGame.threshold))
					t = 2;
				xGame.scheduleEvent(1, xTeams[tic].events[cFix2][2], tic, lastPlayerId, baseValue + bonusValue,
						t, true, xTeams[xTeams[tic].events[cFix2][2]].playerAt(chosenIndex), -1, extraValue);
			} else {
				int t = -1;
				if (bonusValue != 0 || ((chosenIndex != expectedChoice) || (extraValue != expectedValue))
					&& (resultA < xGame.threshold) && (resultB < xGame.threshold))
					t = 2;
				xGame.scheduleEvent(0, tic, targetTeam, lastPlayerId, baseValue + bonusValue, t,
					true, xTeams[tic].playerAt(chosenIndex), -1, extraValue);
			}
			if (currentState == 9) {
				nRes = -1;
			}
			if (prevState == 91) {
				currentState = 90;
				nRes = soPos;
				firstFCol = 0;
			} else if ((currentState == 43) || (currentState == 44)) {
				selectedFCol = returnTeam;
				menuTarget = savedTarget;
				nRes = -1;
			} else if (currentState == 45) {
				selectedFCol = tic;
				nRes = -1;
			}
		break;
		case 82:
		{
			xGame.selectItem(xGame.items[nRes][0]);
			currentState = 75;
			break;
		}
		case 83:
			// After day 343, a pending item that cannot be afforded goes back to the event screen
			// instead of being confirmed.
			if ((xGame.day > 343) && (!xGame.canAfford(xGame.pendingId))) {
				currentState = 9;
			} else {
				xGame.confirm(xGame.pendingId);
				currentState = 0;
			}
		break;
		case 84:
		{
			xGame.inboxes[tic].addMessage(7, 17, xGame.items[nRes][0], -1, -1, -1);
			xGame.pendingId = -1;
			xGame.pendingArg = -1;
			currentState = 77;
			break;
		}
		case 90:
			selectedFCol = tic;
			currentState = 60;
		break;
		case 91:
			currentState = 90;
			nRes = soPos;
			firstFCol = 0;
		break;
		case 92:
			resultCode = Math.abs(xGame.transferStatus(xGame.day, xGame.teamId));
			offerCursor = 0;
			offerStep = 0;
			firstFCol = 0;
			// Status 0 to 4, 8 and 9 accept the offer. key2 maps kinds 4, 8 and 9 to 1, 2 and 3,
			// and keeps its earlier value for any other kind.
			if ((resultCode < 4) || (resultCode == 4) || (resultCode == 8) || (resultCode == 9)) {
				nRes = -1;
				currentState = 64;
				if (offer.kind == 4) {
					key2 = 1;
				} else if (offer.kind == 8) {
					key2 = 2;
				} else if (offer.kind == 9) {
					key2 = 3;
				}
				xGame.applyOffer(0, key2);
			} else if (resultCode == 5) {
				currentState = 65;
				subState = 5;
			} else if (resultCode == 6) {
				currentState = 65;
				subState = 6;
			} else if (resultCode == 7) {
				currentState = 4;
			}
		break;
		case 93:
			currentState = 24;
			nRes = 0;
		break;
		case 94:
			if (xMatch.pickRandomPlayer(xMatch.userSide, 0, -1) == -1)
			{
				currentState = 99;
				flagF = false;
				repaint();
				return;
			}
			nRes = -1;

			if (xMatch.playerState[xMatch.userSide][xMatch.selectedPlayer[xMatch.userSide]][1] != 0)
			{
				for (int awayPlayer = 0; awayPlayer < xMatch.squadSize; awayPlayer++)
					if (xMatch.playerState[xMatch.userSide][awayPlayer][1] == 0)
					{
						xMatch.selectedPlayer[xMatch.userSide] = (short) awayPlayer;
						awayPlayer = 20;
					}
			}

			xMatch.recalculateRatings(xMatch.userSide);
			xMatch.recalculateRatings(xGame.matchEngine.opponentOf(xMatch.userSide));

			resetSelection();

			currentState = returnState;
			matchActive = false;
			mId = -1;
			nRes = -1;
		break;
		case 95:
			currentState = 0;
			prevState = 0;
			selectedFCol = tic;
		break;
		case 99:
			firstFCol = -1;
			currentState = 19;
		break;
		case 100:
		{
			// lastPlayerId guards each action, so repeating it for the same player has no further
			// effect.
			if (selectedFCol == tic)
			{
				if (selCol == 0) {
					if (lastPlayerId != playerId) {
						xGame.setPlayerFlag(playerId, (short) 1);
						lastPlayerId = playerId;
					}
				} else if (selCol == 2) {
					int[] value = xGame.playerValue(selectedFCol, playerId);
					xTeams[selectedFCol].addMessage(5, 18, playerId, value[1], value[0] + 5, 12);
				} else if (selCol == 3) {
					if (lastPlayerId != playerId) {
						xGame.setPlayerFlag(playerId, (short) 0);
						xTeams[xGame.teamIndex].budget += xGame.playerAttr(playerId, 32, xGame.teamIndex, -1);
						lastPlayerId = playerId;
					}
				} else {
					short pl = xTeams[selectedFCol].playerAt(mId);
					short t;

					// Position bands: 0 is 0..0, 1-3 is 1..3, 4-12 is 4..12 and 13-15 is 13..15.
					// Other positions keep the previous range.
					if ((t = xTeams[selectedFCol].positionOf(mId)) == 0)
						{rangeStart = 0; rangeEnd = 0;}
					else
						if ((t > 0) && (t < 4))
						{rangeStart = 1; rangeEnd = 3;}
					else
						if ((t > 3) && (t < 13))
						{rangeStart = 4; rangeEnd = 12;}

					if ((t > 12) && (t < 16))
						{rangeStart = 13; rangeEnd = 15;}

					// Only two releases are allowed. From the third one on, the refusal message is
					// posted.
					if (xGame.actionsUsed > 1) {
						xTeams[xGame.teamIndex].addMessage(14, 8, -1, -1, -1, -1);
					} else if (((xGame.playerAttr(pl, 35, selectedFCol, 5) == 0)
							&& (xGame.playerAttr(pl, 31, selectedFCol, -1) > 50))
						|| (xGame.percent(xGame.attribute(pl, 13), true) > 80)
						|| (Integer.parseInt(xGame.attributeText(pl, 2)) < 20)
						|| (countInRange(tic, xTeams[selectedFCol].playerCount) < 3)
						|| (xGame.playerAttr(pl, 35, selectedFCol, 4) == 1)
						|| (xGame.playerAttr(pl, 35, selectedFCol, 2) == 1)) {
						xTeams[xGame.teamIndex].addMessage(14, 9, -1, -1, -1, -1);
					} else {
						xTeams[xGame.teamIndex].addMessage(14, 10, pl, -1, -1, -1);

						int i = 0;
						int tries = 0;
						int i1;

						// look for a team with room, giving up after 50 tries
						do {
							// The team is drawn from divisionStart(5) up to divisionSize-1 teams
							// after it. There are at most 51 draws, and the player is added only
							// when a team below squadLimit was found.
							i1 = xGame.divisionStart(5) + Math.abs(xGame.random.nextInt() % xGame.divisionSize);
							tries++;
						} while (xTeams[i1].playerCount >= xGame.squadLimit && tries <= 50);
						if (tries <= 50) {
							xTeams[i1].addPlayer(pl, xTeams[i1].playerCount, xTeams[selectedFCol].positionOf(mId), -1, false);
						}
						// Removal from team tic runs even when all tries failed.
						xTeams[tic].removePlayer(pl);

						xGame.actionsUsed++;
					}
				}
			}
			else if (selCol == 1) {
				if (lastPlayerId != playerId)
				{
					xGame.transferPlayer(playerId, (short) selectedFCol, (byte) 1);
					if (xGame.teamStat(xTeams[xGame.teamIndex].rank, 13, -1) > 35)
						xGame.addProgress(6, 1);
					lastPlayerId = playerId;
				}
			}
			else if (selCol == 3) {
				if (lastPlayerId != playerId)
				{
					targetTeam = selectedFCol;
					int contract;
					if ((contract = xGame.findContract(xTeams[targetTeam].playerAt(mId))) != -1) {
						// There is a 1-in-10 chance of adding to the contract's field 2. Otherwise
						// two separate 1-in-3 rolls decide whether mood or energy drops, and the
						// second roll happens only if the first fails.
						if (Math.abs(xGame.random.nextInt() % 10) == 0) {
							xGame.contracts[contract][2]++;
							xTeams[xGame.teamIndex].addMessage(5, 21, xTeams[targetTeam].playerAt(mId), -1, -1, -1);
							xGame.addProgress(11, 1);
						} else {
							xGame.addProgress(11, 1);
							if (Math.abs(xGame.random.nextInt() % 3) == 0) {
								xTeams[xGame.teamIndex].setMood(xTeams[xGame.teamIndex].getMood() - 4);
								xTeams[xGame.teamIndex].addMessage(5, 20, xTeams[targetTeam].playerAt(mId), -1, -1, -1);
							} else if (Math.abs(xGame.random.nextInt() % 3) == 0) {
								xTeams[xGame.teamIndex].setEnergy(xTeams[xGame.teamIndex].getEnergy() - 1);
								xTeams[xGame.teamIndex].addMessage(5, 19, xTeams[targetTeam].playerAt(mId), -1, -1, -1);
							} else {
								xTeams[xGame.teamIndex].addMessage(5, 22, xTeams[targetTeam].playerAt(mId), -1, -1, -1);
							}
						}
					} else {
						xTeams[xGame.teamIndex].addMessage(5, 22, xTeams[targetTeam].playerAt(mId), -1, -1, -1);
					}
					lastPlayerId = playerId;
				}
			}
			else if (selCol == 4) {
				if (lastPlayerId != playerId)
				{
					xGame.transferPlayer(playerId, (short) selectedFCol, (byte) 0);
					if (xGame.teamStat(xTeams[xGame.teamIndex].rank, 13, -1) > 35)
						xGame.addProgress(6, 1);
					lastPlayerId = playerId;
				}
			}
			else if (selCol == 5) {
				targetTeam = selectedFCol;
				int[] aV = xGame.playerValue(targetTeam, xTeams[targetTeam].playerAt(mId));
				xTeams[xGame.teamIndex].addMessage(5, 23,
					xTeams[targetTeam].playerAt(mId), aV[1], aV[0] + 5, 11 + aV[2]);
			}

			// Moves to returnState and runs its transition at once. The nRes and selection set
			// afterwards override what that transition chose.
			currentState = returnState;
			handleState();
			if (returnState == 31)
			{
				nRes = aReg;
				mId = -2;
				selectedFCol = tic;
			} else {
				nRes = -1;
			}
			repaint();
			return;
		}
		case 102:
			xGame.applyChoice(selCol);
			currentState = 75;
			selCol = 0;
			nRes = 0;
		break;
		default:
			return;
		}
		repaint();
	}
}
