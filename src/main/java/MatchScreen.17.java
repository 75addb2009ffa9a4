import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen canvas holding all menu and match screen state; screenId picks the behaviour of
 * every key handler, and negative ids are valid screens.
 */
final class MatchScreen extends FullCanvas {
	boolean landscape = false;
	boolean started = false;
	boolean loaded = false;
	boolean scrollMode = false;
	int charLimit = 32;
	int screenId = -1;
	int previousScreen = -1;
	boolean locked;
	RoundState currentPanel = null;
	int dragX = 0;
	int dragY = 0;
	byte[] slots = {-1, -1, -1};
	byte slotCursor = 0;
	int editField = 0;
	int selection = -1;
	int itemCount = 0;
	int activeList;
	int targetMode = 0;
	int currentPage = -1;
	int savedPage = -1;
	int itemIndex = 0;
	int viewedTeam = -1;
	int firstCount = 0;
	int secondCount = 0;
	int savedRow = -1;
	int savedColumn = -1;
	int pendingChanges = 0;
	int column = 0;
	byte volume = 3;
	boolean paused;
	boolean readOnly;
	int option = 0;
	int scroll = 0;
	int lineCount = 0;
	int moreLines = 0;
	int layout = 0;
	int savedTeamIndex = 0;
	boolean showMenu;
	boolean showDialog;
	boolean overlayEnabled;
	boolean showHelp;
	int selectedRow = -1;
	int scrollBase = 0;
	int textCursor = 0;
	int[] textChars = new int[15];
	private MultiTapTimer multiTapTimer;
	private boolean multiTapPending = false;
	int lastKey = -1;
	int currentKey = -1;
	int fadeLevel = 25;
	int currentTeam = 0;
	int pageIndex = 0;
	boolean lastPage = true;
	int quantity = 0;
	boolean switchOn = true;
	Board game;
	Team[] teams;
	MatchEngine battle;

	// direction 4 moves backwards, any other value moves forwards
	final void moveSelection(int direction) {
		// Every case that ends in break repaints at the end; early returns and the default case
		// leave the screen unrepainted.
		if (direction == 4) {
			switch (screenId) {
				case -10:
					if (switchOn) {
						switchOn = false;
						break;
					}
					switchOn = true;
					break;
				case -9:
					if (selection > 0) {
						selection--;
						break;
					}
					selection = 1;
					break;
				case -8:
				case 70:
					if (scrollMode) {
						pageIndex--;
						if (pageIndex < 0) {
							pageIndex = 0;
						}
						break;
					}
					if (screenId == -8) {
						if (selection > 0) {
							selection--;
							break;
						}
						selection = 2;
						break;
					}
					if (viewedTeam == currentTeam) {
						if (option > 0) {
							option--;
							break;
						}
						option = 11;
						break;
					}
					return;
				case -7:
					fadeLevel++;
					break;
				case -2:
				case 20:
					selection--;
					if (selection < 0) {
						selection = game.optionCount - 1;
					}
					break;
				case 5:
					if (selection == 0) {
						selection = 2;
						break;
					}
					selection--;
					break;
				case 8:
				case 10:
					// Selection runs from -1 to itemCount inclusive and wraps between the two
					// ends; option 2 jumps straight to the other end.
					if (activeList != -1 && (!readOnly || screenId != 10)) {
						if (selection == -1) {
							selection = itemCount;
							break;
						}
						if (option == 2) {
							selection = -1;
							break;
						}
						selection--;
						break;
					}
					return;
				case 9:
					// These item kinds keep their quantity fixed, so the handler returns before
					// quantity or pageIndex change.
					if (teams[viewedTeam].items[itemIndex][0] == 0 && (teams[viewedTeam].items[itemIndex][1] == 13 || teams[viewedTeam].items[itemIndex][1] == 14)
							&& teams[viewedTeam].items[itemIndex][2] != 99) {
						return;
					}
					if (teams[viewedTeam].items[itemIndex][2] == 99 && teams[viewedTeam].items[itemIndex][0] == 5 && teams[viewedTeam].items[itemIndex][1] == 16
							|| teams[viewedTeam].items[itemIndex][0] == 11 && (teams[viewedTeam].items[itemIndex][1] == 0 || teams[viewedTeam].items[itemIndex][1] == 28)) {
						return;
					}
					if (teams[viewedTeam].items[itemIndex][0] == 7) {
						return;
					}
					// Quantity stays in 1..4 and is written back into column 6 of the item row as
					// a short.
					quantity--;
					pageIndex--;
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					if (quantity < 1) {
						quantity = 1;
					}
					teams[viewedTeam].items[itemIndex][6] = (short) quantity;
					break;
				case 15:
				case 65:
					if (scroll > 0) {
						scroll--;
						break;
					}
					return;
				case 16:
				case 17:
				case 18:
				case 41:
				case 45:
				case 46:
				case 56:
				case 91:
					{
						RoundState panel;
						if ((panel = game.getPanel(7)).selection == -1 && screenId == 15) {
							break;
						}
						if (selection == -1 && layout == 2) {
							selection = itemCount - 2;
							break;
						}
						if (selection == -1) {
							selection = itemCount - 1;
							break;
						}
						selection--;
						break;
					}
				case 19:
					if (currentTeam == viewedTeam && !locked) {
						// On this screen "backwards" raises values: minute wraps 9 to 0, hour
						// wraps 23 to 0, and intensity and focus stop at 4.
						if (editField == -1 && selection != -1) {
							if (targetMode == -1) {
								// findSlot walks backwards from selection - 1; when nothing is
								// found the search restarts from index 17, or from 10 as a last
								// resort.
								if (battle.findSlot(0, selection - 1, true, false, true) == -1) {
									if (battle.findSlot(0, 17, true, false, false) != -1) {
										selection = battle.findSlot(0, 17, true, false, false);
										break;
									}
									selection = battle.findSlot(0, 10, true, false, true);
									break;
								}
								selection = battle.findSlot(0, selection - 1, true, true, true);
								break;
							}
							if (battle.findSlot(-1, selection - 1, true, false, false) == -1) {
								selection = battle.findSlot(-1, 17, true, false, false);
								break;
							}
							selection = battle.findSlot(-1, selection - 1, true, true, false);
							break;
						}
						if (editField == 1) {
							// previousScreen 50 edits the per-entry battle arrays at
							// battle.selectedIndex instead of the current team's own fields.
							if (previousScreen == 50) {
								if (battle.minutes[battle.selectedIndex] == 9) {
									battle.minutes[battle.selectedIndex] = 0;
									break;
								}
								battle.minutes[battle.selectedIndex]++;
								break;
							}
							if (teams[currentTeam].minute == 9) {
								teams[currentTeam].minute = 0;
								break;
							}
							teams[currentTeam].minute++;
							break;
						}
						if (editField == 2) {
							if (previousScreen == 50) {
								if (battle.intensities[battle.selectedIndex] == 4) {
									break;
								}
								battle.intensities[battle.selectedIndex]++;
								break;
							}
							if (teams[currentTeam].intensity == 4) {
								break;
							}
							teams[currentTeam].intensity++;
							break;
						}
						if (editField == 3) {
							if (previousScreen == 50) {
								if (battle.focuses[battle.selectedIndex] == 4) {
									break;
								}
								battle.focuses[battle.selectedIndex]++;
								break;
							}
							if (teams[currentTeam].focus == 4) {
								break;
							}
							teams[currentTeam].focus++;
							break;
						}
						if (editField == 0) {
							if (selection == -1) {
								if (previousScreen == 50) {
									if (battle.hours[battle.selectedIndex] == 23) {
										battle.hours[battle.selectedIndex] = 0;
									} else {
										battle.hours[battle.selectedIndex]++;
									}
									// The schedule is refreshed after a battle hour change so it
									// reflects the new hour.
									game.schedule.refresh(battle.selectedIndex, false);
									break;
								}
								if (teams[currentTeam].hour == 23) {
									teams[currentTeam].hour = 0;
									break;
								}
								teams[currentTeam].hour++;
								break;
							}
							if (selection < 10) {
								selection++;
								break;
							}
							selection = 0;
						}
					}
					break;
				case 24:
				case 90:
					if (selection == 0) {
						selection = itemCount - 1;
						break;
					}
					selection--;
					break;
				case 34:
					// When all three slots are nonzero the cursor is set to -2; otherwise it steps
					// back, wrapping 2 after 0, until it reaches a slot holding 0.
					if (slots[0] != 0 && slots[1] != 0 && slots[2] != 0) {
						slotCursor = -2;
					} else {
						do {
							slotCursor--;
							if (slotCursor == -1) {
								slotCursor = 2;
							}
						} while (slots[slotCursor] != 0);
					}
					if (slotCursor == -1) {
						slotCursor = 2;
					}
					break;
				case 35:
					pageIndex--;
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					break;
				case 36:
					pageIndex--;
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					break;
				case 42:
				case 55:
					// On screen 55 no movement is allowed once either count reaches the transfer
					// limit.
					if (screenId == 55 && (firstCount >= game.transferLimit || secondCount >= game.transferLimit)) {
						return;
					}
					if (!readOnly) {
						if (selection == 0) {
							if (screenId == 55) {
								// Selection spans 0..4, but on screen 55 with no pending changes
								// and the saved row and column unchanged, entry 4 is skipped and
								// the range is 0..3.
								if (pendingChanges == 0 && selectedRow == savedRow && column == savedColumn) {
									selection = 3;
								} else {
									selection = 4;
								}
							} else {
								selection = 4;
							}
						} else {
							selection--;
						}
						// Every selection change clears option.
						option = 0;
					}
					break;
				case 43:
				case 44:
					// The saved team and page are restored before the selection moves.
					currentTeam = savedTeamIndex;
					currentPage = savedPage;
					if (selection == -1) {
						selection = itemCount - 1;
						break;
					}
					selection--;
					break;
				case 48:
					pageIndex--;
					dragX = 0;
					dragY = 0;
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					break;
				case 49:
				case 71:
				case 76:
					if (option == 0) {
						option = 5;
						break;
					}
					option--;
					break;
				case 50:
					if (volume > 0) {
						volume--;
					}
					break;
				case 64:
					if (selection == -1) {
						selection = itemCount - 1;
						break;
					}
					selection--;
					break;
				case 77:
					if (selection == 0) {
						selection = itemCount - 1;
						break;
					}
					selection--;
					break;
				case 92:
					if (lineCount <= 10 && moreLines <= 0 && lineCount != -1) {
						return;
					}
					if (scroll > 0) {
						scroll--;
						break;
					}
					return;
				case 93:
					if (selection == 0) {
						// When readOnly, option 0..2 keeps selection inside 0..2 and option 3..5
						// keeps it inside 3..5; otherwise it wraps over 0..5.
						if (screenId == 93 && readOnly && option >= 0 && option < 3) {
							selection = 2;
							break;
						}
						selection = 5;
						break;
					}
					if (selection == 3 && screenId == 93 && readOnly && option >= 3 && option < 6) {
						selection = 5;
						break;
					}
					selection--;
					break;
				case 98:
					pageIndex--;
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					break;
				default:
					return;
			}
		} else {
			switch (screenId) {
				case -10:
					if (switchOn) {
						switchOn = false;
						break;
					}
					switchOn = true;
					break;
				case -9:
					if (selection < 1) {
						selection++;
						break;
					}
					selection = 0;
					break;
				case -8:
				case 70:
					if (scrollMode) {
						if (!lastPage) {
							pageIndex++;
						}
						break;
					}
					if (screenId == -8) {
						if (selection < 2) {
							selection++;
							break;
						}
						selection = 0;
						break;
					}
					if (viewedTeam == currentTeam) {
						if (option < 11) {
							option++;
							break;
						}
						option = 0;
						break;
					}
					return;
				case -7:
					fadeLevel--;
					break;
				case -2:
				case 20:
					// Wraps forward over game.optionCount entries, e.g. with 4 options, selection
					// 3 becomes 0.
					selection = (selection + 1) % game.optionCount;
					break;
				case 5:
					if (selection < 2 && screenId == 5) {
						selection++;
						break;
					}
					selection = 0;
					break;
				case 8:
				case 10:
					if (activeList != -1 && (!readOnly || screenId != 10)) {
						if (selection == itemCount) {
							selection = -1;
							break;
						}
						if (option == 2) {
							selection = itemCount;
							break;
						}
						selection++;
						break;
					}
					return;
				case 9:
					if (teams[viewedTeam].items[itemIndex][2] == 99 && teams[viewedTeam].items[itemIndex][0] == 5 && teams[viewedTeam].items[itemIndex][1] == 16
							|| teams[viewedTeam].items[itemIndex][0] == 11 && (teams[viewedTeam].items[itemIndex][1] == 0 || teams[viewedTeam].items[itemIndex][1] == 28)) {
						return;
					}
					if (screenId == 9 && teams[viewedTeam].items[itemIndex][0] == 7) {
						return;
					}
					if (!lastPage) {
						pageIndex++;
					}
					if (quantity < 4) {
						quantity++;
					}
					teams[viewedTeam].items[itemIndex][6] = (short) quantity;
					break;
				case 15:
					// Scroll stops nine lines short of lineCount, e.g. lineCount 30 allows scroll
					// up to 21.
					if (scroll < lineCount - 9) {
						scroll++;
						break;
					}
					return;
				case 16:
				case 17:
				case 18:
				case 41:
				case 45:
				case 46:
				case 56:
				case 91:
					{
						RoundState panel;
						if ((panel = game.getPanel(7)).selection == -1 && screenId == 15) {
							break;
						}
						if (selection == itemCount - 2 && layout == 2) {
							selection = -1;
							break;
						}
						if (selection == itemCount - 1) {
							selection = -1;
							break;
						}
						selection++;
						break;
					}
				case 19:
					if (currentTeam == viewedTeam && !locked) {
						if (editField == -1 && selection != -1) {
							if (targetMode == -1) {
								// Mirror of the backward search: it walks forward from selection +
								// 1 and restarts from 0 when nothing is found.
								if (battle.findSlot(0, selection + 1, false, false, true) == -1) {
									if (battle.findSlot(0, selection + 1, false, false, false) != -1) {
										selection = battle.findSlot(0, selection + 1, false, false, false);
									} else {
										selection = battle.findSlot(0, 0, false, false, true);
									}
								} else {
									selection = battle.findSlot(0, selection + 1, false, true, true);
								}
							} else if (battle.findSlot(-1, selection + 1, false, false, false) == -1) {
								selection = battle.findSlot(-1, 0, false, false, false);
							} else {
								selection = battle.findSlot(-1, selection + 1, false, true, false);
							}
						} else if (editField == 1) {
							if (previousScreen == 50) {
								if (battle.minutes[battle.selectedIndex] == 0) {
									battle.minutes[battle.selectedIndex] = 9;
								} else {
									battle.minutes[battle.selectedIndex]--;
								}
							} else if (teams[currentTeam].minute == 0) {
								teams[currentTeam].minute = 9;
							} else {
								teams[currentTeam].minute--;
							}
						}
						if (editField == 2) {
							if (previousScreen == 50) {
								if (battle.intensities[battle.selectedIndex] == 0) {
									break;
								}
								battle.intensities[battle.selectedIndex]--;
								break;
							}
							if (teams[currentTeam].intensity == 0) {
								break;
							}
							teams[currentTeam].intensity--;
							break;
						}
						if (editField == 3) {
							if (previousScreen == 50) {
								if (battle.focuses[battle.selectedIndex] == 0) {
									break;
								}
								battle.focuses[battle.selectedIndex]--;
								break;
							}
							if (teams[currentTeam].focus == 0) {
								break;
							}
							teams[currentTeam].focus--;
							break;
						}
						if (editField == 0) {
							if (selection == -1) {
								if (previousScreen == 50) {
									if (battle.hours[battle.selectedIndex] == 0) {
										battle.hours[battle.selectedIndex] = 23;
									} else {
										battle.hours[battle.selectedIndex]--;
									}
									game.schedule.refresh(battle.selectedIndex, false);
									break;
								}
								if (teams[currentTeam].hour == 0) {
									teams[currentTeam].hour = 23;
									break;
								}
								teams[currentTeam].hour--;
								break;
							}
							if (selection > 0) {
								selection--;
								break;
							}
							selection = 10;
						}
					}
					break;
				case 24:
				case 90:
					if (selection == itemCount - 1) {
						selection = 0;
						break;
					}
					selection++;
					break;
				case 34:
					if (slots[0] != 0 && slots[1] != 0 && slots[2] != 0) {
						slotCursor = -2;
					} else {
						do {
							slotCursor++;
							if (slotCursor == 3) {
								slotCursor = 0;
							}
						} while (slots[slotCursor] != 0);
					}
					if (slotCursor == 3) {
						slotCursor = 0;
					}
					break;
				case 35:
					if (!lastPage) {
						pageIndex++;
					}
					break;
				case 36:
					if (!lastPage) {
						pageIndex++;
					}
					break;
				case 42:
				case 55:
					if (screenId == 55 && (firstCount >= game.transferLimit || secondCount >= game.transferLimit)) {
						return;
					}
					if (!readOnly) {
						if (selection == 4 && screenId == 42) {
							selection = 0;
						} else if (screenId == 55) {
							if (selection == 3 && pendingChanges == 0 && selectedRow == savedRow && column == savedColumn) {
								selection = 0;
							} else if (selection == 4) {
								selection = 0;
							} else {
								selection++;
							}
						} else {
							selection++;
						}
						option = 0;
					}
					break;
				case 43:
				case 44:
					currentTeam = savedTeamIndex;
					currentPage = savedPage;
					if (selection == itemCount - 1) {
						selection = -1;
						break;
					}
					selection++;
					break;
				case 48:
					// On screen 48 the page advances only after a horizontal drag; drag offsets
					// are reset either way.
					if ((screenId != 48 || dragX != 0) && !lastPage) {
						pageIndex++;
					}
					dragX = 0;
					dragY = 0;
					break;
				case 49:
				case 71:
				case 76:
					if (option == 5) {
						option = 0;
						break;
					}
					option++;
					break;
				case 50:
					if (volume < 3) {
						volume++;
					}
					break;
				case 64:
					if (selection == itemCount - 1) {
						selection = -1;
						break;
					}
					selection++;
					break;
				case 65:
					// Same nine-line limit as screen 15, measured from scrollBase.
					if (scroll - scrollBase < lineCount - 9) {
						scroll++;
						break;
					}
					return;
				case 77:
					if (selection == itemCount - 1) {
						selection = 0;
						break;
					}
					selection++;
					break;
				case 92:
					// In these panel states the scroll limit comes from the panel's cell rows,
					// keeping scroll + 9 within cells[0].length.
					if (currentPanel.stage < 4 && currentPanel.count > 20) {
						if (scroll + 9 < currentPanel.cells[0].length) {
							scroll++;
						}
						break;
					}
					if (lineCount <= 10 && moreLines <= 0) {
						return;
					}
					if (scroll < lineCount - itemCount + 1) {
						scroll++;
						// Stops scrolling past half of lineCount when no more lines follow, e.g.
						// lineCount 20: scroll 10 is undone back to 9.
						if (scroll * 2 >= lineCount && moreLines == 0) {
							scroll--;
						}
						break;
					}
					return;
				case 93:
					if (selection == 5) {
						if (screenId == 93 && readOnly && option >= 3 && option < 6) {
							selection = 3;
							break;
						}
						selection = 0;
						break;
					}
					if (selection == 2 && screenId == 93 && readOnly && option >= 0 && option < 3) {
						selection = 0;
						break;
					}
					selection++;
					break;
				case 98:
					if (!lastPage) {
						pageIndex++;
					}
					break;
				default:
					return;
			}
		}
		repaint();
	}

	// ends the pending multi-tap character and moves to the next position
	private void commitMultiTap() {
		moveTextCursor(5);
		// Clamp keeps the cursor inside textChars, which has 15 entries.
		if (textCursor >= 15) {
			textCursor = 14;
		}
		lastKey = -1;
	}

	// multi-tap text entry: keys 2..9 cycle through their character codes
	public final void handleDigitKey(int keyCode) {
		// Key code 48 is the 0 key; it commits the pending character without advancing beyond
		// position 14, and always ends the multi-tap.
		if (keyCode == 48) {
			if (textCursor < 14) {
				commitMultiTap();
			}
			multiTapPending = false;
			return;
		}
		int upperFirst;
		int lastCode;
		int lowerEnd;
		int upperEnd;
		int lowerFirst;
		// Each key owns a lower code run lowerFirst..lowerEnd-1 and an upper run
		// upperFirst..upperEnd-1; key 50 gives 0..2 and 32..34.
		switch (keyCode) {
			case 50:
				upperFirst = 32;
				lastCode = 31;
				lowerEnd = 3;
				upperEnd = 35;
				lowerFirst = 0;
				break;
			case 51:
				upperFirst = 35;
				lastCode = 34;
				lowerEnd = 6;
				upperEnd = 38;
				lowerFirst = 3;
				break;
			case 52:
				upperFirst = 38;
				lastCode = 37;
				lowerEnd = 9;
				upperEnd = 41;
				lowerFirst = 6;
				break;
			case 53:
				upperFirst = 41;
				lastCode = 40;
				lowerEnd = 12;
				upperEnd = 44;
				lowerFirst = 9;
				break;
			case 54:
				upperFirst = 44;
				lastCode = 43;
				lowerEnd = 15;
				upperEnd = 47;
				lowerFirst = 12;
				break;
			case 55:
				upperFirst = 47;
				lastCode = 46;
				lowerEnd = 19;
				upperEnd = 51;
				lowerFirst = 15;
				break;
			case 56:
				upperFirst = 51;
				lastCode = 49;
				lowerEnd = 22;
				upperEnd = 54;
				lowerFirst = 19;
				break;
			case 57:
				upperFirst = 54;
				lastCode = 51;
				lowerEnd = 26;
				upperEnd = 58;
				lowerFirst = 22;
				break;
			default:
				return;
		}
		// Restarting the timer on each press keeps repeated presses of one key editing the same
		// character.
		multiTapTimer.restart();
		multiTapPending = true;
		this.currentKey = keyCode;
		// The first press after a commit counts as a repeat, so it steps the value already under
		// the cursor rather than advancing.
		if (lastKey == -1) {
			lastKey = this.currentKey;
		}
		// A different key first moves to the next position, clamped to 14, and keeps the value
		// found there for the range check below.
		if (lastKey != this.currentKey) {
			lastKey = this.currentKey;
			moveTextCursor(5);
			if (textCursor >= 15) {
				textCursor = 14;
			}
		} else if (textChars[textCursor] != lastCode) {
			textChars[textCursor]++;
		}
		// Stepping off the end of one run wraps into the other: for key 50, 3 becomes 32 and 35
		// becomes 0.
		if (textChars[textCursor] == lowerEnd) {
			textChars[textCursor] = upperFirst;
		} else if (textChars[textCursor] == upperEnd) {
			textChars[textCursor] = lowerFirst;
		}
		// A code outside both of this key's runs is reset: position 0 gets lowerFirst, and later
		// positions choose a run based on the preceding code.
		if ((textChars[textCursor] < lowerFirst || textChars[textCursor] > lowerFirst + 4) && (textChars[textCursor] < upperFirst || textChars[textCursor] > upperFirst + 4)) {
			if (textCursor != 0) {
				if (textChars[textCursor - 1] >= 0 && textChars[textCursor - 1] <= 57) {
					textChars[textCursor] = upperFirst;
				}
				if (textChars[textCursor - 1] == -33) {
					textChars[textCursor] = lowerFirst;
				}
			} else {
				textChars[textCursor] = lowerFirst;
			}
		}
		repaint();
	}

	protected final void sizeChanged(int width, int height) {
		if (width > height) {
			landscape = true;
		} else {
			landscape = false;
			// In portrait an open overlay is hidden for one synchronous repaint and then restored,
			// so the screen beneath is redrawn before the overlay; menu takes precedence over
			// dialog, and dialog over help.
			if (showMenu || showDialog || showHelp) {
				overlayEnabled = false;
				if (showMenu) {
					showMenu = false;
					repaint();
					serviceRepaints();
					showMenu = true;
				} else if (showDialog) {
					showDialog = false;
					repaint();
					serviceRepaints();
					showDialog = true;
				} else if (showHelp) {
					showHelp = false;
					repaint();
					serviceRepaints();
					showHelp = true;
				}
				overlayEnabled = true;
			}
		}
		repaint();
		serviceRepaints();
	}

	protected final void hideNotify() {
		// A live match on screen 50 is paused when the canvas is hidden.
		if (screenId == 50 && battle.state == 0 && !battle.finished && !battle.stopped && !paused) {
			paused = true;
			repaint();
			serviceRepaints();
			return;
		}
	}

	protected final void showNotify() {
		// Any pause is cleared on return, including one not set by hideNotify, as long as the
		// match is in state 0 and not stopped.
		if (screenId == 50 && battle.state == 0 && !battle.stopped) {
			paused = false;
			repaint();
			serviceRepaints();
			return;
		}
	}

	// returns the first of the game's two players found in the viewed team's lineup, or -1
	final int findLineupPlayer() {
		for (int slot = 0; slot < 11; slot++) {
			if (game.firstPlayerId == teams[viewedTeam].lineup[slot]) {
				return game.firstPlayerId;
			}
		}
		for (int slot = 0; slot < 11; slot++) {
			if (game.secondPlayerId == teams[viewedTeam].lineup[slot]) {
				return game.secondPlayerId;
			}
		}
		return -1;
	}
}
