/**
 * Runs a card round made of tiles. Each entry of kinds expands into a run of slots, and each slot
 * holds cells that pair two cards with the values that decide the pair. The constructor runs init
 * to size every array and then clears every cell. deal is then called once per tile: it first
 * calls nextTurn, which moves cursor forward and refills hand with the cards carried over from the
 * previous tile, and then draws the new pairings from that hand. isMyTurn, hasTileAt and isAnchor
 * compare days against anchors, which holds one day per slot, and resolveWinner reads the final
 * slot once the board's current day reaches the last anchor.
 */
public final class RoundState
{
	Board game;
	Board board;
	String label;
	/**
	 * One signed byte per tile. A negative value draws that many cards and spreads them over
	 * several rounds; a positive value deals pairs. Half the magnitude is the number of cells in
	 * each of the tile's slots.
	 */
	byte[] kinds;
	/**
	 * Flag byte per tile, read bit by bit through hasFlag: bits 0 and 2 change the slot count, and
	 * bit 3 widens each cell to six entries.
	 */
	byte[] tiles;
	short[][][] slots; // per slot, cells holding two cards followed by the values compared to pick the winner
	/**
	 * Day of each slot, indexed like slots; a tile's slots start at offsetOf(tile).
	 */
	short[] anchors;
	/**
	 * Cards in play for the current tile: nextTurn fills it with the previous tile's winners and
	 * pads the rest with -1, and deal then draws from it.
	 */
	short[] hand;
	/**
	 * Position of the current slot within the current tile; isMyTurn adds it to the tile's offset,
	 * and nextTurn sets it back to 0.
	 */
	byte step = 0;
	/**
	 * Index of the current tile; -1 before the first deal, so the first nextTurn lands on tile 0.
	 */
	byte cursor = -1;
	byte handSize;
	byte slotCount;
	byte variant;
	byte rank;
	byte suit;
	byte level;

	RoundState(Board boardData, Board gameData, byte[] types, byte[] tileFlags, int variantId, String labelText, int rankValue, int suitValue, int levelValue)
	{
		int i,j;

		board = boardData;
		game = gameData;
		label = labelText;
		variant = (byte)variantId;
		rank = (byte)rankValue;
		suit = (byte)suitValue;
		level = (byte)levelValue;
		// Must come after game and variant are assigned, because init asks game.newHand(variant)
		// for the hand.
		init(types, tileFlags);

		// Same clearing as reset, but hand is left alone: the two card entries and two compared
		// values become -1, and any tiebreak entries become -99.
		for (i = 0; i < slotCount; i++)
			for (j = 0; j < slots[i].length; j++)
				for (int k = 0; k < slots[i][j].length; k++)
					if (k < 4)
						slots[i][j][k] = -1;
					else
						slots[i][j][k] = -99;

		step = 0;
	}

	/**
	 * Leaves every array null, so the fields must be filled before calling any method that reads
	 * kinds, tiles or slots.
	 */
	RoundState()
	{
		step = 0;
	}

	public final boolean hasFlag(int tile, int bit)
	{
		// An out-of-range bit, or a tile past the end of the flag table, counts as unset.
		if (bit < 0 || bit > 8 || tile >= tiles.length)
			return false;

		int unpacked[] = null;
		if ((unpacked = Board.unpackBits(tiles[tile]))[bit] == 1)
			return true;
		else
			return false;
	}

	/**
	 * Slots used by one tile. Example: kind -4 without flag 0 gives (4-1)*2 = 6, and kind -6 gives
	 * 10. Flag 0 fixes the count at 6. A positive kind gives 2 with flag 2, else 1.
	 */
	public final int cellCount(int tile)
	{
		if (kinds[tile] < 0)
			if (hasFlag(tile, 0))
				return 6;
			else return (-kinds[tile] - 1) * 2;
		else
			if (hasFlag(tile, 2))
				return 2;
			else
				return 1;
	}

	public final void init(byte[] kindList, byte[] flagList)
	{
		int count,slot,i,j;

// copy the tile flags and kinds, counting the slots each kind needs
		tiles = new byte[flagList.length];
		for (i = 0; i < flagList.length; i++)
			tiles[i] = flagList[i];

		// handSize follows the first tile's kind, but hand is replaced below by
		// game.newHand(variant), so the array's length comes from that call.
		handSize = (byte)Math.abs(kindList[0]);
		hand = new short[handSize];
		count = 0;
		kinds = new byte[kindList.length];

		// Same count as cellCount, done inline; the flags are copied first because hasFlag reads
		// tiles.
		for (i = 0; i < kindList.length; i++)
		{
			kinds[i] = kindList[i];

			if (kindList[i] < 0)
				if (hasFlag(i, 0))
					count += 6;
				else
					count += (-kindList[i] - 1) * 2;
			else
				if (hasFlag(i, 2))
					count += 2;
				else
					count += 1;
		}

		hand = game.newHand(variant);
		// anchors gets one entry per slot, so anchors.length equals the total slot count.
		slots = new short[count][][];
		anchors = new short[count];
		slotCount = (byte)count;

		slot = 0;
		count = 0;

// allocate the cells of every slot: four entries each, six when flag 3 is set

		for (i = 0; i < kindList.length; i++)
		{
			// Each slot of a tile gets |kind|/2 cells, one per pair of cards; kind -4 without flag
			// 0 yields six slots of two cells each.
			if (kindList[i] < 0)
			{
				if (hasFlag(i, 0))
					count = 6;
				else
					count = (-kindList[i] - 1) * 2;

				for (j = 0; j < count; j++)
				{
					if (hasFlag(i, 3))
						slots[slot] = new short[Math.abs(kindList[i]) / 2][6];
					else
						slots[slot] = new short[Math.abs(kindList[i]) / 2][4];

					slot++;
				}
			}
			else
			{
				if (hasFlag(i, 2))
					count = 2;
				else
					count = 1;

				for (j = 0; j < count; j++)
				{
					if (hasFlag(i, 3))
						slots[slot] = new short[Math.abs(kindList[i]) / 2][6];
					else
						slots[slot] = new short[Math.abs(kindList[i]) / 2][4];

					slot++;
				}
			}
		}
	}

	/**
	 * Index of a tile's first slot, found by applying the cellCount rules to every earlier tile.
	 * Example: kinds {-4, 2} with no flags gives offsetOf(1) = 6. A tile at or beyond kinds.length
	 * gives -1, not the total.
	 */
	public final int offsetOf(int tile)
	{
		int offset = 0;

		if (tile >= kinds.length)
			return -1;

		for (int i = 0; i < tile; i++)
		{
			if (kinds[i] < 0)
				if (hasFlag(i, 0))
					offset += 6;
				else
					offset += (-kinds[i] - 1) * 2;
			else
				if (hasFlag(i, 2))
					offset += 2;
				else
					offset += 1;
		}

		return offset;
	}

	/**
	 * Several slots may share a day, so every slot scheduled on that day is scanned for the card
	 * in either of the first two entries of one of its cells.
	 */
	public final boolean hasTileAt(int day, int card)
	{
		int k = 0;

		for (int i = 0; i < anchors.length; i++)
		{
			if (anchors[i] == day)
				for (int j = 0; j < slots[i].length; j++)
					if (slots[i][j][0] == card || slots[i][j][1] == card)
						return true;
		}

		return false;
	}

	/**
	 * True when at least one slot is scheduled on that day.
	 */
	public final boolean isAnchor(int day)
	{
		for (int i = 0; i < anchors.length; i++)
			if (anchors[i] == day)
				return true;

		return false;
	}

	public final void reset() // clear the cards off the board: the first four entries of each cell become -1, the rest -99
	{
		int x,y;

		x = 0;
		y = 0;

		for (int i = 0; i < slotCount; i++)
		{
			for (int j = 0; j < slots[i].length; j++)
			{
				for (int k = 0; k < slots[i][j].length; k++)
				{
					if (k < 4)
						slots[i][j][k] = -1;
					else
						slots[i][j][k] = -99;
				}
			}
		}

		step = 0;

		// Only the first handSize entries are cleared.
		for (int i = 0; i < handSize; i++)
			hand[i] = -1;
	}

// deal advances to the next tile, then fills its slots and the current hand

	public final void deal()
	{
		int i,j,offset;
		int x,y,z;
		short drawPile[];
		int drawn[];
		int scratchCards[][];

		// Must run first: it moves cursor to the tile being dealt and rebuilds hand from the
		// previous tile's results, which become the pool for the draws below.
		nextTurn();

		drawPile = new short[hand.length];
		for (i = 0; i < hand.length; i++)
			drawPile[i] = hand[i];

		if (kinds[cursor] < 0)
		{
			// Draws all |kind| cards in random order without replacement. Example: with pile
			// [a,b,c,d], x=4 and j=1, b is drawn, the pile becomes [a,c,d,-1] and x becomes 3.
			drawn = new int[-kinds[cursor]];
			x = Math.abs(kinds[cursor]);
			offset = offsetOf(cursor);

			for (i = 0; i < Math.abs(kinds[cursor]); i++)
			{
				j = Math.abs(game.random.nextInt() % x); // pick a random card from those remaining
				drawn[i] = drawPile[j];

				for (z = j; z < x - 1; z++)
					drawPile[z] = drawPile[z + 1];

				drawPile[x - 1] = -1;
				x--;
			}

			// Flag 0 of the current tile picks the scheme, as it picks its slot count.
			if (hasFlag(cursor, 0))
			{
				for (i = 0; i < Math.abs(kinds[cursor]) / 4; i++)
				{
					for (j = 0; j < 4; j++)
					{
						// For each group of four that includes the user's team, a message is added
						// carrying all four cards of the group.
						if (drawn[i * 4 + j] == board.userTeam)
							board.teams[board.userTeam].addMessage(11, 27, drawn[i * 4], drawn[i * 4 + 1], drawn[i * 4 + 2], drawn[i * 4 + 3]);
					}
				}

				int home1 = 0,away1 = 0,home2 = 0,away2 = 0;

				// six pairings of each group of four cards
				for (x = 0; x < 6; x++)
				{
					// Across the six patterns, every pair in a group of four meets twice with the
					// sides swapped, e.g. 0 v 1 in pattern 0 and 1 v 0 in pattern 4, and 0 v 2 in
					// pattern 2 and 2 v 0 in pattern 3.
					if (x == 0)
					{
						home1 = 0;
						away1 = 1;
						home2 = 2;
						away2 = 3;
					}
					else if (x == 1)
					{
						home1 = 3;
						away1 = 0;
						home2 = 1;
						away2 = 2;
					}
					else if (x == 2)
					{
						home1 = 1;
						away1 = 3;
						home2 = 0;
						away2 = 2;
					}
					else if (x == 3)
					{
						home1 = 3;
						away1 = 1;
						home2 = 2;
						away2 = 0;
					}
					else if (x == 4)
					{
						home1 = 1;
						away1 = 0;
						home2 = 3;
						away2 = 2;
					}
					else if (x == 5)
					{
						home1 = 0;
						away1 = 3;
						home2 = 2;
						away2 = 1;
					}

					// Pattern x fills slot offset+x. Each group takes two consecutive cells, so a
					// slot needs |kind|/2 cells, which matches init.
					y = 0;
					for (i = 0; i < Math.abs(kinds[cursor] / 4); i++)
					{
						slots[offset + x][y][0] = (short)drawn[i * 4 + home1];
						slots[offset + x][y][1] = (short)drawn[i * 4 + away1];
						y++;
						slots[offset + x][y][0] = (short)drawn[i * 4 + home2];
						slots[offset + x][y][1] = (short)drawn[i * 4 + away2];
						y++;
					}
				}

				for (i = 0; i < drawn.length; i++)
					hand[i] = (short)drawn[i];
			}
			else
			{
				// Entry 0 stays fixed while the other cards shift one place each round, giving
				// (n-1)*2 rounds in which each pair meets twice.
				for (i = 0; i < drawn.length; i++)
					hand[i] = (short)drawn[i];

				x = -kinds[cursor];
				scratchCards = new int[2][-kinds[cursor]];
				y = (-kinds[cursor] - 1) * 2;

				for (j = 0; j < -kinds[cursor]; j++)
					scratchCards[0][j] = hand[j];

				// rotate the cards between rounds, alternating which side each pair sits on
				for (i = 0; i < y; i++)
				{
					for (j = 0; j < x; j++)
						scratchCards[1][j] = scratchCards[0][j];

					// Example for n=4 starting from [a,b,c,d]: round 0 gives [a,d,b,c] (a v d, b v
					// c), round 1 gives [a,c,d,b] written swapped (c v a, b v d), and round 2
					// gives [a,b,c,d] (a v b, c v d). Index 3 is read, so this path needs at least
					// four cards.
					scratchCards[0][1] = scratchCards[1][3];
					scratchCards[0][2] = scratchCards[1][1];

					// For n above 4, position j takes the card from j+2 and position j+1 takes the
					// card from j-1.
					for (j = 3; j < x - 2; j += 2)
					{
						scratchCards[0][j] = scratchCards[1][j + 2];
						scratchCards[0][j + 1] = scratchCards[1][j - 1];
					}

					scratchCards[0][x - 1] = scratchCards[1][x - 2];

					for (j = 0; j < x; j+=2)
					{
						if (i % 2 == 0)
						{
							slots[offset + i][j / 2][0] = (short)scratchCards[0][j];
							slots[offset + i][j / 2][1] = (short)scratchCards[0][j + 1];
						}
						else
						{
							slots[offset + i][j / 2][0] = (short)scratchCards[0][j + 1];
							slots[offset + i][j / 2][1] = (short)scratchCards[0][j];
						}
					}
				}
			}
		}
		else
		{
			// A positive kind under variant 4, 8 or 9 uses a fixed layout: the first tile takes
			// four cards from the board's dealt deck, and later tiles pair the two carried-over
			// cards.
			if (variant == 4
				|| variant == 8
				|| variant == 9)
			{
				int league = 0;
				byte start;

// pick the deck layout for the fixed variants
				if (variant == 4)
					league = 1;
				else if (variant == 8)
					league = 2;
				else if (variant == 9)
					league = 3;

				// cursor is 0 on the first tile after nextTurn. This path writes two slots of two
				// cells each, as kind 4 with flag 2 gives.
				if (cursor <= 0)
				{
					board.dealCards(0, league);
					// Cards are read from the deck starting at the league's offset, not at index
					// 0.
					start = game.variants[league].offset;
					for (i = 0; i < 4; i++)
						hand[i] = board.deck[i + start];

					x = offsetOf(cursor);
					// The first slot pairs 3 v 0 and 2 v 1; the second slot repeats both pairs
					// with the sides swapped.
					slots[x][0][0] = hand[3];
					slots[x][0][1] = hand[0];
					slots[x][1][0] = hand[2];
					slots[x][1][1] = hand[1];

					slots[x + 1][0][0] = hand[0];
					slots[x + 1][0][1] = hand[3];
					slots[x + 1][1][0] = hand[1];
					slots[x + 1][1][1] = hand[2];
				}
				else
				{
					// Later tiles fill one cell with the first two entries of hand, which nextTurn
					// set to the previous tile's winners.
					x = offsetOf(cursor);
					slots[x][0][0] = hand[0];
					slots[x][0][1] = hand[1];
				}
			}
			else
			{

// deal pairs at random from the remaining cards

				x = Math.abs(kinds[cursor]);
				// Each cell draws two cards from the first |kind| entries of the carried hand,
				// removing each card as it is drawn.
				offset = offsetOf(cursor);

				for (i = 0; i < Math.abs(kinds[cursor] / 2); i++)
				{
					for (j = 0; j < 2; j++)
					{
						y = Math.abs(game.random.nextInt() % x); // pick a random card from those remaining
						slots[offset][i][j] = drawPile[y];
						// hand[i] is written twice per cell, so it ends up holding the second card
						// drawn for cell i.
						hand[i] = drawPile[y];

						for (z = y; z < x - 1; z++)
							drawPile[z] = drawPile[z + 1];

						drawPile[x - 1] = -1;
						x--;
					}

					if (hasFlag(cursor, 2)) // the second slot holds the same pair swapped
					{
						slots[offset + 1][i][0] = slots[offset][i][1];
						slots[offset + 1][i][1] = slots[offset][i][0];
					}

					if (slots[offset][i][0] == board.userTeam || slots[offset][i][1] == board.userTeam)
						board.teams[board.userTeam].addMessage(11, 12, slots[offset][i][0], slots[offset][i][1], variant, -1);
				}
			}
		}
	}

	/**
	 * Returns the four cards of cells pile*2 and pile*2+1 of the tile's first slot, in
	 * first-entry, second-entry order; pile 1 reads cells 2 and 3.
	 */
	public final int[] readPair(int tile, int pile)
	{
		int offset,j,pos;
		int cards[] = new int[4];
		pos = 0;
		offset = offsetOf(tile);

		for (j = pile * 2; j < pile * 2 + 2; j++, pos += 2)
		{
			cards[pos] = slots[offset][j][0];
			cards[pos + 1] = slots[offset][j][1];
		}

		return cards;
	}

	/**
	 * Flattens every cell of the tile's first slot; the array length |kind| matches the |kind|/2
	 * cells.
	 */
	public final int[] readSlots(int tile)
	{
		int offset,j,pos;
		int cards[] = new int[Math.abs(kinds[tile])]; // two cards per cell
		pos = 0;
		offset = offsetOf(tile);

		for (j = 0; j < slots[offset].length; j++, pos += 2)
		{
			cards[pos] = slots[offset][j][0];
			cards[pos + 1] = slots[offset][j][1];
		}

		return cards;
	}

	public final String describe(int tile, int cnt) // convert the kind to something readable
	{
		// Tile -1 gives a text followed by cnt. Negative kinds show the tile index, kinds 4 and 8
		// pick a text entry by cnt, and other positive kinds show the kind and cnt+1.
		if (tile == -1)
			return new StringBuffer().append(board.lookupText(2, 3, 6)).append(cnt).toString();
		else if (tile < kinds.length)
		{
			if (kinds[tile] < 0)
				return new StringBuffer().append(board.lookupText(2, 3, 4)).append(tile).toString();
			else if (kinds[tile] == 2)
				return new StringBuffer().append(board.lookupText(2, 3, 2)).append(" ").append(board.lookupText(2, 4, 12)).append(board.lookupText(2, 4, 14)).append(board.lookupText(2, 3, 2)).append(" ").append(board.lookupText(2, 4, 13)).toString();
			else if (kinds[tile] == 4)
				return board.lookupText(2, 4, 12 + cnt);
			else if (kinds[tile] == 8)
				return board.lookupText(2, 4, 8 + cnt);
			else
				return new StringBuffer().append(board.lookupText(2, 3, 5)).append(" ").append(kinds[tile]).append(board.lookupText(2, 4, 15)).append(cnt + 1).toString();
		}
		else
			return board.lookupText(2, 4, 16); // unknown kind
	}

	/**
	 * The result stays {-1, -1} unless the board's current day falls between the last anchor and
	 * six days after it.
	 */
	public final short[] resolveWinner()
	{
		short outcome[] = new short[2];
		outcome[0] = -1; // winner's card
		outcome[1] = -1; // loser's card

		// only checked once the position reaches the last anchor
		if (board.currentDay >= anchors[anchors.length - 1] && board.currentDay <= anchors[anchors.length - 1] + 6)
		{
			System.out.println(new StringBuffer().append("Checking Winner for ").append(variant).toString());

			// The decisive cell is cell 0 of the last slot, because anchors.length equals the slot
			// count.
			if (kinds[kinds.length - 1] > 0)
			{
				if (hasFlag(kinds.length - 1, 3)) // cells carry tiebreak values
				{
					// A -99 in entry 4 means no tiebreak, so entries 2 and 3 are compared and
					// equality goes to card 1.
					if (slots[anchors.length - 1][0][4] == -99)
					{
						if (slots[anchors.length - 1][0][2] > slots[anchors.length - 1][0][3])
						{
							outcome[0] = slots[anchors.length - 1][0][0];
							outcome[1] = slots[anchors.length - 1][0][1];
						}
						else
						{
							outcome[0] = slots[anchors.length - 1][0][1];
							outcome[1] = slots[anchors.length - 1][0][0];
						}
					}
					else if (slots[anchors.length - 1][0][4] >= 0
						&& slots[anchors.length - 1][0][5] >= 0)
					{
						// With both tiebreak values set, card 0 wins when entry 4 is higher;
						// equality goes to card 1.
						if (slots[anchors.length - 1][0][4] > slots[anchors.length - 1][0][5])
						{
							outcome[0] = slots[anchors.length - 1][0][0];
							outcome[1] = slots[anchors.length - 1][0][1];
						}
						else
						{
							outcome[0] = slots[anchors.length - 1][0][1];
							outcome[1] = slots[anchors.length - 1][0][0];
						}
					}
					else if (slots[anchors.length - 1][0][4] < slots[anchors.length - 1][0][5])
					{
						// With one tiebreak value negative but not -99, card 0 wins when entry 4
						// is lower. Example: entry 4 = -1 and entry 5 = 3 gives card 0 the win.
						outcome[0] = slots[anchors.length - 1][0][0];
						outcome[1] = slots[anchors.length - 1][0][1];
					}
					else
					{
						outcome[0] = slots[anchors.length - 1][0][1];
						outcome[1] = slots[anchors.length - 1][0][0];
					}
				}
				else
				{
					if (slots[anchors.length - 1][0][2] > slots[anchors.length - 1][0][3])
					{
						outcome[0] = slots[anchors.length - 1][0][0];
						outcome[1] = slots[anchors.length - 1][0][1];
					}
					else
					{
						outcome[0] = slots[anchors.length - 1][0][1];
						outcome[1] = slots[anchors.length - 1][0][0];
					}
				}
			}
			else
			{
				// For a negative last kind, the board deals by variant and the first two deck
				// cards are returned.
				board.dealCards(0, variant);
				outcome[0] = board.deck[0];
				outcome[1] = board.deck[1];
			}

			return outcome;
		}
		else
			return outcome;
	}

	/**
	 * True only when the slot at the current tile's offset plus step is scheduled for the board's
	 * current day; before the first deal or past the last tile it is false.
	 */
	public final boolean isMyTurn()
	{
		if (cursor == -1 || cursor >= kinds.length)
			return false;

		int offset = 0;

		if ((offset = offsetOf(cursor)) == -1
			|| offset + step >= anchors.length)
			return false;

		if (anchors[offset + step] == board.currentDay)
			return true;
		else
			return false;
	}

	public final void nextTurn() // advance to the next tile and gather the cards carried over from the previous one
	{
		int x,offset;
		int handCnt = 0;
		cursor++;
		step = 0;

		if (cursor == 0)
			return;

		// When the previous tile has flag 0, sixteen cards are gathered from eight board deals at
		// two per deal, so hand must hold at least 16 entries.
		if (hasFlag(cursor - 1, 0))
		{
			for (x = 0; x < 8; x++)
			{
				board.dealCards(x, 7);
				hand[handCnt] = board.deck[0];
				hand[handCnt + 1] = board.deck[1];

				if (hand[handCnt] == board.userTeam
					|| hand[handCnt + 1] == board.userTeam)
				{
					// If the user's team is carried over, it gets a message, and 1000000 is added
					// both to its score and through addBonus.
					board.teams[board.userTeam].addMessage(0, 19, board.userTeam, 100, variant, -1);
					board.teams[board.userTeam].score += 1000000;
					board.teams[board.userTeam].addBonus(1, 1000000);
				}

				handCnt += 2;
			}
		}
		else if (hasFlag(cursor - 1, 2))
		{
			// Under flag 2, the winners come from the tile's second slot, which holds the swapped
			// copy.
			x = 0;

			offset = offsetOf(cursor - 1);

			// One card per cell goes to hand. Example: entries 2=3 and 3=1 carry card 0, while 2=1
			// and 3=3 carry card 1. Reading entries 4 and 5 on a tie needs six-entry cells, as
			// flag 3 gives.
			for (int j = 0; j < slots[offset + 1].length; j++)
			{
				if (slots[offset + 1][j][2] == slots[offset + 1][j][3]) // tie: decide by the tiebreak values
				{
					if (slots[offset + 1][j][4] == -99 || slots[offset + 1][j][5] == -99) // no tiebreak set
					{}
					else if (slots[offset + 1][j][4] >= 0
						&& slots[offset + 1][j][5] >= 0)
					{
						if (slots[offset + 1][j][4] > slots[offset + 1][j][5])
							hand[handCnt] = slots[offset + 1][j][0];
						else
							hand[handCnt] = slots[offset + 1][j][1];
					}
					else if (slots[offset + 1][j][4] < slots[offset + 1][j][5])
						hand[handCnt] = slots[offset + 1][j][0];
					else
						hand[handCnt] = slots[offset + 1][j][1];
				}
				else if (slots[offset + 1][j][2] > slots[offset + 1][j][3])
					hand[handCnt] = slots[offset + 1][j][0];
				else if (slots[offset + 1][j][2] < slots[offset + 1][j][3])
					hand[handCnt] = slots[offset + 1][j][1];
				// handCnt advances even when a -99 tiebreak leaves hand[handCnt] unchanged, so
				// that position keeps its earlier value.
				handCnt++;
			}
		}
		else
		{
			x = 0;

			offset = offsetOf(cursor - 1);

			// Otherwise the winners come from the tile's first slot, by the same rules.
			for (int j = 0; j < slots[offset].length; j++)
			{
				if (slots[offset][j][2] == slots[offset][j][3]) // tie: decide by the tiebreak values
				{
					if (slots[offset][j][4] == -99 || slots[offset][j][5] == -99) // no tiebreak set
					{}
					else if (slots[offset][j][4] >= 0
						&& slots[offset][j][5] >= 0)
					{
						if (slots[offset][j][4] > slots[offset][j][5])
							hand[handCnt] = slots[offset][j][0];
						else
							hand[handCnt] = slots[offset][j][1];
					}
					else if (slots[offset][j][4] < slots[offset][j][5])
						hand[handCnt] = slots[offset][j][0];
					else
						hand[handCnt] = slots[offset][j][1];
				}
				else if (slots[offset][j][2] > slots[offset][j][3])
					hand[handCnt] = slots[offset][j][0];
				else if (slots[offset][j][2] < slots[offset][j][3])
					hand[handCnt] = slots[offset][j][1];
				handCnt++;
			}
		}

		// Entries past the carried cards become -1.
		for (x = handCnt; x < hand.length; x++)
			hand[x] = -1;
	}
}
