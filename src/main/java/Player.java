/**
 * Holds one player's record: a record id into the shared Board tables, a rating, match counters,
 * and several bytes that each pack two nibbles or a set of bit flags. Nibble fields go through
 * Board.readNibble and writeNibble. Bit fields are unpacked into an int array by Board.unpackBits,
 * edited, and repacked with packBits. Valuation and rating methods look up text columns from the
 * Board by record id and parse them as integers, so a Board must be attached and recordId set
 * before they run. load sets the id, rating and team position, then calls randomize to seed the
 * nibble-packed condition values.
 */
public final class Player {

    Board gameData;
    short recordId;
    byte rating;
    byte fatigue;
    byte morale;
    public byte matches;
    public byte goals;
    byte energy;
    byte fouls;
    byte cards;
    /**
     * Index 3 is treated as the goal total by averageGoals; reset and resetIfValid clear all four
     * entries.
     */
    short[] stats = new short[4];
    // 2-bit tactic levels for slots 0-3
    byte tacticsA = 0;
    // 2-bit tactic levels for slots 4-7
    byte tacticsB = 0;
    // 8 single-bit flags
    byte flags = 0;
    // packed bit flags and a nibble value
    byte stance = 0;

    Player() {
        recordId = gameData.recordCounter;
        gameData.recordCounter++;
    }

    Player(Board gameData) {
        this.gameData = gameData;
        // An id of -1 makes estimateValue and estimateFee return their fixed defaults, since both
        // test recordId <= 0.
        recordId = -1;
    }

    Player(Board gameData, int recordId) {
        this.gameData = gameData;
        // Casting to short keeps only the low 16 bits of the given id.
        this.recordId = (short) recordId;
    }

    public final int averageGoals() {
        // Integer division truncates, so a stats[3] of 25 over 10 matches gives 2; zero matches
        // returns 0 instead of dividing.
        if (matches != 0)
            return stats[3] / matches;
        else
            return 0;
    }

    public final String describeFlags() {
        // Codes 0-7 test flags bits 0-7, and codes 8 and 9 test stance bits 0 and 1 through
        // flagCode - 8. For codes below 8 that offset is negative, so hasStanceBit returns false.
        // The first set bit found wins, and its code picks the text entry.
        for (int flagCode = 0; flagCode < 10; flagCode++) {
            if (hasFlagBit(flagCode))
                return gameData.lookupText(0, 3, flagCode);
            if (hasStanceBit(flagCode - 8))
                return gameData.lookupText(0, 3, flagCode);
        }
        return "";
    }

    public final void setStanceBit(int bit, boolean value) {
        if ((bit < 0) || (bit > 7))
            return;
        // The byte is expanded to one int per bit so a single bit can be changed and repacked; a
        // bit outside 0-7 leaves stance unchanged.
        int[] unpacked = Board.unpackBits(stance);
        if (value)
            unpacked[bit] = 1;
        else
            unpacked[bit] = 0;
        stance = Board.packBits(unpacked, 0);
    }

    public final boolean hasStanceBit(int bit) {
        if ((bit < 0) || (bit > 7))
            return false;
        int[] unpacked = Board.unpackBits(stance);
        if (unpacked[bit] == 0)
            return false;
        else
            return true;
    }

    public final int getStance() {
        // The stance nibble shares its byte with the single bits handled by setStanceBit and
        // hasStanceBit.
        return Board.readNibble(4, stance, false);
    }

    public final void setStance(int value) {
        // Values above 15 are clamped to the largest nibble value.
        if (value > 0xf)
            value = 0xf;
        stance = gameData.writeNibble(4, stance, false, (byte) value);
    }

    public final void setFlagBit(int bit, boolean value) {
        if ((bit < 0) || (bit > 7))
            return;
        int[] unpacked = Board.unpackBits(flags);
        if (value) {
            unpacked[bit] = 1;
        } else {
            unpacked[bit] = 0;
        }
        flags = Board.packBits(unpacked, 0);
    }

    public final boolean hasFlagBit(int bit) {
        if ((bit < 0) || (bit > 7))
            return false;
        int[] unpacked = Board.unpackBits(flags);
        if (unpacked[bit] == 0)
            return false;
        else
            return true;
    }

    public final int getFatigue() {
        // Fatigue and morale share this byte; the boolean picks which nibble is read, and
        // getMorale reads the other one.
        return Board.readNibble(4, fatigue, true);
    }

    public final void setFatigue(int value) {
        // Values above 16 are ignored and the stored nibble is kept.
        if (value > 16) {
            return;
        }
        fatigue = gameData.writeNibble(4, fatigue, true, (byte) value);
    }

    public final int estimateValue(int alliance) {

	// value can't be less than 1,000

	if (recordId <= 0)
	    return 5000;

	// Tiers of 4 and up are capped at 3, so the factor 6 - tier is never below 3.
	int tier = gameData.teams[alliance].tier();
	if (tier >= 4)
	    tier = 3;

	// Example: rating 90, tier 2 and age 25 give 90 * 15000 * 4 = 5,400,000. No age factor
	// applies, and a rating over 85 scales this by 4/3 to 7,200,000. Dividing by 200 then yields
	// 36,000.
	int value = rating * 15000 * (6 - tier);

	// age
	String ageSring = gameData.statText(recordId, 2, alliance);
	int age = 0;
	// An empty age string counts as 25, which falls in no age band.
	if (ageSring.length() == 0)
	    age = 25;
	else
	    age = Integer.parseInt(ageSring);

	if (age > 35)
	    value = (value * 8) / 10;
	else if (age > 33)
	    value = (value * 9) / 10;
	else if (age < 20)
	    value = (value * 6) / 10;
	else if (age < 22)
	    value = (value * 8) / 10;

	// rating
	if (rating > 95) {
	    value = value * 2;
	} else if (rating > 90) {
	    value = (value * 3) / 2;
	} else if (rating > 85) {
	    value = (value * 4) / 3;
	}

	value = value / 200;
	if (value < 1000)
	    value = 1000;

	return value;
    }

    public final int getMorale() {
        // Morale is stored in the other nibble of the fatigue byte, not in the morale field.
        return Board.readNibble(4, fatigue, false);
    }

    public final void setMorale(int value) {
        if (value > 16) {
            return;
        }
        fatigue = gameData.writeNibble(4, fatigue, false, (byte) value);
    }

    public final int getEnergy() {
        // The morale field holds energy in one nibble and condition in the other.
        return Board.readNibble(4, morale, false);
    }

    public final void setEnergy(int value) {
        // Energy is clamped to 0-14 before writing.
        if (value > 14)
            value = 14;
        if (value < 0)
            value = 0;
        morale = gameData.writeNibble(4, morale, false, (byte) value);
    }

    public final int getCondition() {
        return Board.readNibble(4, morale, true);
    }

    public final void setCondition(int value) {
        if (value > 15)
            value = 15;
        morale = gameData.writeNibble(4, morale, true, (byte) value);
    }

    public final void setMatches(int value) {
        // The cast keeps only the low 8 bits of the given count.
        matches = (byte) value;
    }

    public final void setGoals(int value) {
        goals = (byte) value;
    }

    public final int getSkill() {
        // The energy field packs skill and tactic as two nibbles; resetIfValid and reset clear
        // both by zeroing it.
        return Board.readNibble(4, energy, false);
    }

    public final void setSkill(int value) {
        if (value > 16) {
            return;
        }
        energy = gameData.writeNibble(4, energy, false, (byte) value);
    }

    public final int getTactic() {
        return Board.readNibble(4, energy, true);
    }

    public final void setTactic(int value) {
        if (value > 16) {
            return;
        }
        energy = gameData.writeNibble(4, energy, true, (byte) value);
    }

    public final int estimateFee(int alliance) {
        if (recordId <= 0)
            return 500000;

        int tier = gameData.teams[alliance].tier();
        if (tier >= 4)
            tier = 3;

        // Example: rating 93, tier 1 and age 32 give 93 * 10000 * 5 = 4,650,000. Age over 31
        // scales this to 3,720,000, and a rating over 92 multiplies by 10/3 to 12,400,000.
        int fee = rating * 10000 * (6 - tier);

        // As in estimateValue, a missing age counts as 25, which applies no age factor.
        String ageSring = gameData.statText(recordId, 2, alliance);
        int age = ageSring.length() == 0 ? 25 : Integer.parseInt(ageSring);
        if (age > 35)
            fee = fee / 2;
        else if (age > 33)
            fee = (fee * 6) / 10;
        else if (age > 31)
            fee = (fee * 8) / 10;

        // at top players are sold for high prices
        if (rating > 95)
            fee = fee * 4;
        else if (rating > 92)
            fee = (fee * 10) / 3;
        else if (rating > 87)
            fee = (fee * 5) / 2;
        else if (rating > 85)
            fee = (fee * 5) / 3;
        else if (rating > 80)
            fee = (fee * 6) / 4;

        // This cut applies after, and independently of, the rating bands above; the result is then
        // floored at 100,000.
        if (rating < 65)
            fee = (fee * 5) / 6;

        if (fee < 100000)
            fee = 100000;

        return fee;
    }

    public final void load(int slot, int position, int index) {
        // recordId must be set first because the next two lookups are keyed by it. Column 5 gives
        // the rating, and column 3 is written into the team at the given position.
        recordId = (short) index;
        rating = (byte) Integer.parseInt(gameData.statText(recordId, 5, slot));
        gameData.teams[slot].setSlot(position, Integer.parseInt(gameData.statText(recordId, 3, slot)));
        // randomize reads rating, so it runs after the rating is loaded.
        randomize(slot);
    }

    public final void resetIfValid() {
        // Records with id 0 or below, or whose rating text is empty or longer than three
        // characters, are left untouched.
        if (recordId <= 0)
            return;
        String ratingSring = gameData.formatAttribute(recordId, 5);
        if (ratingSring.length() == 0)
            return;
        if (ratingSring.length() > 3)
            return;
        // Only the rating, counters, stats, flags and the skill/tactic byte are cleared; fatigue,
        // morale, tactics and stance keep their values.
        rating = (byte) Integer.parseInt(ratingSring);
        matches = 0;
        goals = 0;
        energy = 0;
        fouls = 0;
        cards = 0;
        stats[3] = stats[2] = stats[1] = stats[0] = 0;
        flags = 0;
    }

    public final void reset() {
        // Unlike resetIfValid this also clears recordId, which makes computeRating return 0.
        // Fatigue, morale, tactics and stance are left as they are.
        recordId = 0;
        rating = 0;
        matches = 0;
        goals = 0;
        energy = 0;
        fouls = 0;
        cards = 0;
        stats[3] = stats[2] = stats[1] = stats[0] = 0;
        flags = 0;
    }

    public final void randomize(int alliance) {
        // nextInt() % 3 ranges from -2 to 2, so Math.abs gives 0-2; with rating 80, fatigue
        // becomes 4-6.
        int fatigue = Math.abs(gameData.random.nextInt() % 3);
        fatigue += rating / 20;
        int morale = Math.abs(gameData.random.nextInt() % 3);
        // Rating 80 gives morale 9-11 after subtracting 7; a negative result is raised to 0.
        morale += rating / 5;
        morale -= 7;
        if (morale < 0)
            morale = 0;
        setFatigue(fatigue);
        setMorale(morale);
        // Energy starts at 4 or 5 and condition at the nibble maximum of 15.
        setEnergy(4 + (Math.abs(gameData.random.nextInt() % 2)));
        setCondition(15);
    }

    public final int getTacticSlot(int slot) {
        // Slots 0-3 read tacticsA and 4-7 read tacticsB; slots from 8 up give -1 from readBits.
        if (slot < 4)
            return readBits(slot, tacticsA);
        else
            return readBits((slot - 4), tacticsB);
    }

    public final void decrementTactic(int index) {
        if (index < 4)
            tacticsA = retreatBits(index, tacticsA);
        else
            tacticsB = retreatBits(index - 4, tacticsB);
    }

    public final void incrementTactic(int index) {
        if (index < 4)
            tacticsA = advanceBits(index, tacticsA);
        else
            tacticsB = advanceBits(index - 4, tacticsB);
    }

    /**
     * Each slot is two bits, high at unpacked[index*2] and low at index*2 + 1, read as 2*high +
     * low. Advancing steps 0 to 1 to 2 to 3 and leaves 3 as is. An index above 3 returns 0, which
     * the caller stores over the whole byte.
     */
    public final byte advanceBits(int index, byte bits) {
        if (index > 3)
            return 0x0;
        int[] unpacked = Board.unpackBits(bits);
        if ((unpacked[index * 2] == 0) && (unpacked[(index * 2) + 1] == 0))
            unpacked[(index * 2) + 1] = 1;
        else if ((unpacked[index * 2] == 0) && (unpacked[(index * 2) + 1] == 1)) {
            unpacked[(index * 2) + 1] = 0;
            unpacked[index * 2] = 1;
        } else if ((unpacked[index * 2] == 1) && (unpacked[(index * 2) + 1] == 0))
            unpacked[(index * 2) + 1] = 1;
        return Board.packBits(unpacked, 0);
    }

    /**
     * Steps 3 to 2, 2 to 1 and 1 to 0; level 0 stays 0.
     */
    public final byte retreatBits(int index, byte bits) {
        if (index > 3)
            return 0x0;
        int[] unpacked = Board.unpackBits(bits);
        if ((unpacked[index * 2] == 1) && (unpacked[(index * 2) + 1] == 1))
            unpacked[(index * 2) + 1] = 0;
        else if ((unpacked[index * 2] == 0) && (unpacked[(index * 2) + 1] == 1)) {
            unpacked[(index * 2) + 1] = 0;
        } else if ((unpacked[index * 2] == 1) && (unpacked[(index * 2) + 1] == 0)) {
            unpacked[index * 2] = 0;
            unpacked[(index * 2) + 1] = 1;
        }
        return Board.packBits(unpacked, 0);
    }

    /**
     * Returns the slot's level 0-3 from its two bits, or -1 for an index above 3.
     */
    public final byte readBits(int index, byte bits) {
        if (index > 3)
            return -1;
        int[] unpacked = Board.unpackBits(bits);
        if ((unpacked[index * 2] == 0) && (unpacked[(index * 2) + 1] == 0))
            return 0;
        else if ((unpacked[index * 2] == 0) && (unpacked[(index * 2) + 1] == 1))
            return 1;
        else if ((unpacked[index * 2] == 1) && (unpacked[(index * 2) + 1] == 0))
            return 2;
        else if ((unpacked[index * 2] == 1) && (unpacked[(index * 2) + 1] == 1))
            return 3;
        else
            return -1;
    }

    public final int computeRating(int tactic) {

	if ((tactic > 7) || (tactic < 0))
	    return 0;

        // A record id of 0, as left by reset, rates as 0.
        if (recordId != 0) {

	    int condensedTactic = getTacticSlot(tactic);
	    int value = 0;
            // The rating comes from attribute column 5 and counts as 0 when empty.
            String ratingValue = gameData.formatAttribute(recordId, 5);;
            if (ratingValue.length() != 0)
                value = Integer.parseInt(ratingValue);
            int adjust = 0;
            short slot = 0;
	    // A player in no club (-1) keeps slot 0 and is rated as a keeper.
	    int squad = gameData.clubOfPlayer(recordId);
	    if (squad != -1)
	      slot = gameData.teams[squad].positionAt(gameData.indexInClub(squad, recordId));

            // Positions are grouped as 0 keeper, 1-6 defence, 7-12 midfield, and 13 and up attack;
            // each group has its own adjustment for the chosen tactic.
            if ((slot >= 1) && (slot <= 6))
                slot = 1;
            else if ((slot >= 7) && (slot <= 12))
                slot = 2;
            else if (slot >= 13)
                slot = 3;
            if (slot == 0) {
                // keeper
                if ((tactic == 6) || (tactic == 3))
                    adjust = -2;
                else if ((tactic == 7) || (tactic == 5))
                    adjust = -1;
                else if ((tactic == 1) || (tactic == 2))
                    adjust = 0;
                else if ((tactic == 4) || (tactic == 0))
                    adjust = 1;
            } else if (slot == 1) {
                // defense
                if ((tactic == 7) || (tactic == 3))
                    adjust = -5;
                else if ((tactic == 5) || (tactic == 6))
                    adjust = -3;
                else if ((tactic == 1) || (tactic == 2))
                    adjust = 0;
                else if ((tactic == 4) || (tactic == 0))
                    adjust = 3;
            } else if (slot == 2) {
                // midfield
                if ((tactic == 7) || (tactic == 0))
                    adjust = -5;
                else if ((tactic == 3) || (tactic == 1))
                    adjust = -3;
                else if ((tactic == 4) || (tactic == 5))
                    adjust = 0;
                else if ((tactic == 6) || (tactic == 2))
                    adjust = 3;
            } else if (slot == 3) {
                // strike
                if ((tactic == 4) || (tactic == 2))
                    adjust = -5;
                else if ((tactic == 6) || (tactic == 1))
                    adjust = -3;
                else if ((tactic == 0) || (tactic == 5))
                    adjust = 0;
                else if ((tactic == 3) || (tactic == 7))
                    adjust = 3;
            }
            // The stored level for this tactic adds -5, 0, 5 or 10. Example: rating 80 at position
            // 8 (midfield) with tactic 2 at level 2 gives 80 + 5 + 3 = 88. Results are clamped to
            // 0-99.
            if (condensedTactic == 0)
                value = value + (-5) + adjust;
            else if (condensedTactic == 1)
                value = value + adjust;
            else if (condensedTactic == 2)
                value = value + 5 + adjust;
            else if (condensedTactic == 3)
                value = value + 10 + adjust;
            if (value >= 100)
                value = 99;
            else if (value < 0)
                value = 0;

            return value;
        } else
            return 0;

    }

    /**
     * Same calculation as computeRating, but the rating text comes from statText for the given
     * squad, and the position is looked up in that squad instead of the player's own club.
     */
    public final int computeRatingFor(int tactic, int squad) {

	if ((tactic > 7) || (tactic < 0))
	    return 0;

        if (recordId != 0) {

	    int condensedTactic = getTacticSlot(tactic);
	    int value = 0;
            String ratingValue = gameData.statText(recordId, 5, squad);;
            if (ratingValue.length() != 0)
                value = Integer.parseInt(ratingValue);
            int adjust = 0;
            short slot = 0;
	    // Passing -1 skips the position lookup and rates the player as a keeper.
	    if (squad != -1)
	      slot = gameData.teams[squad].positionAt(gameData.indexInClub(squad, recordId));

            if ((slot >= 1) && (slot <= 6))
                slot = 1;
            else if ((slot >= 7) && (slot <= 12))
                slot = 2;
            else if (slot >= 13)
                slot = 3;
            if (slot == 0) {
                // keeper
                if ((tactic == 6) || (tactic == 3))
                    adjust = -2;
                else if ((tactic == 7) || (tactic == 5))
                    adjust = -1;
                else if ((tactic == 1) || (tactic == 2))
                    adjust = 0;
                else if ((tactic == 4) || (tactic == 0))
                    adjust = 1;
            } else if (slot == 1) {
                // defense
                if ((tactic == 7) || (tactic == 3))
                    adjust = -5;
                else if ((tactic == 5) || (tactic == 6))
                    adjust = -3;
                else if ((tactic == 1) || (tactic == 2))
                    adjust = 0;
                else if ((tactic == 4) || (tactic == 0))
                    adjust = 3;
            } else if (slot == 2) {
                // midfield
                if ((tactic == 7) || (tactic == 0))
                    adjust = -5;
                else if ((tactic == 3) || (tactic == 1))
                    adjust = -3;
                else if ((tactic == 4) || (tactic == 5))
                    adjust = 0;
                else if ((tactic == 6) || (tactic == 2))
                    adjust = 3;
            } else if (slot == 3) {
                // strike
                if ((tactic == 4) || (tactic == 2))
                    adjust = -5;
                else if ((tactic == 6) || (tactic == 1))
                    adjust = -3;
                else if ((tactic == 0) || (tactic == 5))
                    adjust = 0;
                else if ((tactic == 3) || (tactic == 7))
                    adjust = 3;
            }
            if (condensedTactic == 0)
                value = value + (-5) + adjust;
            else if (condensedTactic == 1)
                value = value + adjust;
            else if (condensedTactic == 2)
                value = value + 5 + adjust;
            else if (condensedTactic == 3)
                value = value + 10 + adjust;
            if (value >= 100)
                value = 99;
            else if (value < 0)
                value = 0;

            return value;
        } else
            return 0;

    }


    public final String getNationality() {
      String nationString = gameData.formatAttribute(recordId, 10);
      // A null or empty attribute falls back to the fixed code ENG.
      if (nationString == null) {
	return "ENG";
      }
      if (nationString.length() == 0)
        return "ENG";
      int nation = Integer.parseInt(nationString);
      // negative values are stored as signed bytes; map them back and fall back when out of range
      if ((nation < 0) && (((nation = (128 + (128 - (-1 * nation)))) < 0) || (nation > 210)))
	nation = 1;
      // The number is split into tens and units to address the text table, so 200 looks up entry
      // (20, 0).
      return gameData.lookupText(7, nation / 10, nation % 10);
    }
}
