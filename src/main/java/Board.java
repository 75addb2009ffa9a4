import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * The central game state: every club, every player record, the 8 competitions, the calendar, the
 * user's club and the text tables, all read from the resources at start.
 *
 * Declared here by the data-model block (issue 3): game, random, matchEngine, teams, teamCount,
 * domesticTeamCount, foreignTeamCount, divisionCount, teamsPerLeague, idBase, recordCounter,
 * userTeam, division, currentDay, rounds, variants, deck, people, personStats, lookupText,
 * teamText, formatAttribute, playerStat, statText, describeAttribute, indexInClub, clubOfPlayer,
 * firstTeamOf, stateOf, newHand, dealCards, packBits, unpackBits, readNibble, writeNibble, and
 * storeStat (the write side of playerStat for person fields 15-30).
 */
public class Board {

    // A person record has 31 fields: 0-15 come from players.txt, 16-30 change during play.
    static final int DATA_FIELDS = 16;
    static final int PERSON_FIELDS = 31;
    // The engine fills empty starting slots with these generated records (ids idBase..idBase+17).
    static final int FILLER_COUNT = 18;
    // Club groups: 4 leagues, a middle group, the foreign group.
    static final int GROUP_COUNT = 6;
    static final int COMPETITION_COUNT = 8;

    // The MIDlet; MatchEngine reaches the screen as game.screen.
    CMMIDlet game;
    Random random = new Random();
    // The one match engine, MatchScreen's battle.
    MatchEngine matchEngine;

    // All clubs, indexed by club id: domestic first (league 0, 1, 2, 3), then the middle group,
    // then the foreign group.
    Team[] teams;
    int teamCount;
    int domesticTeamCount;
    int foreignTeamCount;
    int divisionCount = 4;
    // Clubs per group: [0..3] the leagues, [4] the middle group, [5] the foreign group.
    byte[] teamsPerLeague;

    // Number of real player records = id of the first of the 18 fillers.
    int idBase;
    // Next free record id.
    short recordCounter;

    // The user's club (-1 until a career picks one) and league, and the day of the season.
    short userTeam = -1;
    int division;
    int currentDay;

    // The 8 competitions: 0-3 the leagues, 4 the promotion play-off of league 1, 5 the national
    // cup, 6 the league cup, 7 the continental cup (a group stage of 32 clubs, then knock-out).
    RoundState[] rounds;
    // Per league: the first play-off place of its ranking (variants[f].offset).
    Variant[] variants;
    // Club ids in ranked order, filled by the last dealCards.
    short[] deck;

    // One Player per person record, indexed by record id.
    Player[] people;
    // Person fields that Player does not hold (17, 20, 22, 27-30), [id][field - 16].
    short[][] personStats;

    // Person data from players.txt: names [id][0..1], numbers [id][2..15].
    String[][] personNames;
    short[][] personData;
    // Club text fields 0..14 from clubs.txt.
    String[][] clubTexts;
    // The text tables of texts.txt and tables.txt: [table][row][column].
    String[][][] texts;

    /** The play-off slice of a league's ranking. */
    static final class Variant {
        byte offset;

        Variant(int offset) {
            this.offset = (byte) offset;
        }
    }

    // Competition data from competitions.txt, by competition index: the variant and the entrant rule
    // that newHand reads (called while the RoundState is still being built).
    byte[] competitionVariants;
    String[] entrantRules;
    // A record-less player: estimates for an id with no record give their flat defaults.
    Player nobody;

    /**
     * Reads the resources and builds the clubs, the player records, the 8 competitions and the
     * match engine. The MIDlet may be null (tests): nothing here reaches the screen.
     */
    Board(CMMIDlet game) {
        this.game = game;
        nobody = new Player(this);
        loadTexts(readLines("/texts.txt"), readLines("/tables.txt"));
        loadPlayers(readLines("/players.txt"));
        loadClubs(readLines("/clubs.txt"));
        loadCompetitions(readLines("/competitions.txt"));
        matchEngine = new MatchEngine(this);
    }

    // ---- loading the game data ----

    /** The lines of a UTF-8 text resource, without comment (#) lines. */
    private String[] readLines(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            if (in == null)
                throw new RuntimeException("missing resource " + name);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buffer[i];
                    if (c == '\n') {
                        addLine(lines, line);
                        line.setLength(0);
                    } else if (c != '\r') {
                        line.append(c);
                    }
                }
            }
            addLine(lines, line);
            reader.close();
        } catch (java.io.IOException e) {
            throw new RuntimeException("cannot read " + name + ": " + e.getMessage());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void addLine(Vector lines, StringBuffer line) {
        String s = line.toString();
        // A leading byte order mark is not part of the text.
        if (lines.isEmpty() && s.length() > 0 && s.charAt(0) == '\uFEFF')
            s = s.substring(1);
        if (s.length() == 0 || s.charAt(0) == '#')
            return;
        lines.addElement(s);
    }

    /** Splits a line at every separator; empty fields stay. */
    static String[] splitFields(String line, char separator) {
        int count = 1;
        for (int i = 0; i < line.length(); i++)
            if (line.charAt(i) == separator)
                count++;
        String[] fields = new String[count];
        int start = 0;
        for (int k = 0; k < count; k++) {
            int end = line.indexOf(separator, start);
            if (end < 0)
                end = line.length();
            fields[k] = line.substring(start, end).trim();
            start = end + 1;
        }
        return fields;
    }

    /** A comma list of numbers; an empty field gives an empty array. */
    static int[] parseList(String field) {
        if (field.length() == 0)
            return new int[0];
        String[] parts = splitFields(field, ',');
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    /**
     * texts.txt and tables.txt: "table row column text", the text running to the end of the line.
     * Both fill the one table set that lookupText reads.
     */
    private void loadTexts(String[] words, String[] numbers) {
        String[][] all = { words, numbers };
        int[][] entries = new int[words.length + numbers.length][];
        String[] values = new String[entries.length];
        int tableCount = 0;
        int count = 0;
        for (int f = 0; f < 2; f++) {
            for (int i = 0; i < all[f].length; i++) {
                String line = all[f][i];
                int[] key = new int[3];
                int pos = 0;
                for (int k = 0; k < 3; k++) {
                    while (pos < line.length() && line.charAt(pos) == ' ')
                        pos++;
                    int end = line.indexOf(' ', pos);
                    if (end < 0)
                        end = line.length();
                    key[k] = Integer.parseInt(line.substring(pos, end));
                    pos = end + 1;
                }
                entries[count] = key;
                values[count] = pos < line.length() ? line.substring(pos) : "";
                if (key[0] + 1 > tableCount)
                    tableCount = key[0] + 1;
                count++;
            }
        }
        // Size every table and row to the largest index it holds.
        int[] rowCounts = new int[tableCount];
        for (int i = 0; i < count; i++)
            if (entries[i][1] + 1 > rowCounts[entries[i][0]])
                rowCounts[entries[i][0]] = entries[i][1] + 1;
        texts = new String[tableCount][][];
        int[][] columnCounts = new int[tableCount][];
        for (int t = 0; t < tableCount; t++) {
            texts[t] = new String[rowCounts[t]][];
            columnCounts[t] = new int[rowCounts[t]];
        }
        for (int i = 0; i < count; i++) {
            int[] key = entries[i];
            if (key[2] + 1 > columnCounts[key[0]][key[1]])
                columnCounts[key[0]][key[1]] = key[2] + 1;
        }
        for (int t = 0; t < tableCount; t++)
            for (int r = 0; r < rowCounts[t]; r++)
                texts[t][r] = new String[columnCounts[t][r]];
        for (int i = 0; i < count; i++)
            texts[entries[i][0]][entries[i][1]][entries[i][2]] = values[i];
    }

    /**
     * players.txt: one record a line, line order = record id. Fields 0 and 1 are names, 2-15
     * numbers. The last FILLER_COUNT records are the fillers.
     */
    private void loadPlayers(String[] lines) {
        int count = lines.length;
        personNames = new String[count][2];
        personData = new short[count][DATA_FIELDS];
        for (int id = 0; id < count; id++) {
            String[] fields = splitFields(lines[id], '|');
            personNames[id][0] = fields.length > 0 ? fields[0] : "";
            personNames[id][1] = fields.length > 1 ? fields[1] : "";
            for (int f = 2; f < DATA_FIELDS; f++) {
                if (f < fields.length && fields[f].length() > 0)
                    personData[id][f] = (short) Integer.parseInt(fields[f]);
                else
                    personData[id][f] = -1;
            }
        }
        idBase = count - FILLER_COUNT;
        recordCounter = (short) count;
        people = new Player[count];
        personStats = new short[count][PERSON_FIELDS - DATA_FIELDS];
    }

    /**
     * clubs.txt: group | text fields 0-14 | colour 1 | colour 2 | budget | formation | style | squad
     * ids. Builds one Team per line and one Player per squad member.
     */
    private void loadClubs(String[] lines) {
        teamCount = lines.length;
        teams = new Team[teamCount];
        clubTexts = new String[teamCount][];
        teamsPerLeague = new byte[GROUP_COUNT];
        domesticTeamCount = 0;
        foreignTeamCount = 0;
        for (int club = 0; club < teamCount; club++) {
            String[] fields = splitFields(lines[club], '|');
            int group = Integer.parseInt(fields[0]);
            teamsPerLeague[group]++;
            if (group < divisionCount)
                domesticTeamCount++;
            else if (group == GROUP_COUNT - 1)
                foreignTeamCount++;
            clubTexts[club] = new String[15];
            for (int f = 0; f < 15; f++)
                clubTexts[club][f] = fields[1 + f];
            Team team = new Team(this, club);
            team.group = (byte) group;
            team.kitPrimary = Integer.parseInt(fields[16], 16);
            team.kitSecondary = Integer.parseInt(fields[17], 16);
            team.budget = Integer.parseInt(fields[18]);
            team.formation = (byte) Integer.parseInt(fields[19]);
            team.style = (byte) Integer.parseInt(fields[20]);
            int[] ids = parseList(fields[21]);
            for (int i = 0; i < ids.length; i++)
                team.addMember((short) ids[i]);
            teams[club] = team;
        }
        // One Player per squad member: load reads its rating and position and stores the position
        // code in the club's squad.
        for (int club = 0; club < teamCount; club++) {
            Team team = teams[club];
            for (int i = 0; i < team.squadSize; i++) {
                short id = team.playerAt(i);
                Player player = new Player(this, id);
                people[id] = player;
                player.load(club, i, id);
            }
        }
        // Records in no squad (the fillers) get a Player too.
        for (int id = 1; id < people.length; id++) {
            if (people[id] == null && personNames[id][0].length() > 0) {
                people[id] = new Player(this, id);
                people[id].resetIfValid();
                people[id].randomize(-1);
            }
        }
    }

    /**
     * competitions.txt: label | variant | rank | suit | level | kinds | flags | match days |
     * play-off offset | entrants. Builds the 8 RoundStates in order, so that a later competition's
     * entrants may come from an earlier one's ranking.
     */
    private void loadCompetitions(String[] lines) {
        int count = lines.length;
        if (count != COMPETITION_COUNT)
            throw new RuntimeException(count + " competitions, not " + COMPETITION_COUNT);
        String[][] fields = new String[count][];
        competitionVariants = new byte[count];
        entrantRules = new String[count];
        variants = new Variant[divisionCount];
        for (int c = 0; c < count; c++) {
            fields[c] = splitFields(lines[c], '|');
            competitionVariants[c] = (byte) Integer.parseInt(fields[c][1]);
            entrantRules[c] = fields[c][9];
            if (c < divisionCount)
                variants[c] = new Variant(Integer.parseInt(fields[c][8]));
        }
        rounds = new RoundState[count];
        for (int c = 0; c < count; c++) {
            String[] f = fields[c];
            int[] kindList = parseList(f[5]);
            int[] flagList = parseList(f[6]);
            byte[] kinds = new byte[kindList.length];
            byte[] flags = new byte[flagList.length];
            for (int i = 0; i < kinds.length; i++)
                kinds[i] = (byte) kindList[i];
            for (int i = 0; i < flags.length; i++)
                flags[i] = (byte) flagList[i];
            RoundState state = new RoundState(this, this, kinds, flags, competitionVariants[c], f[0],
                    Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
            int[] days = parseList(f[7]);
            if (days.length != state.anchors.length)
                throw new RuntimeException("competition " + c + ": " + days.length + " match days for "
                        + state.anchors.length + " rounds");
            for (int i = 0; i < days.length; i++)
                state.anchors[i] = (short) days[i];
            rounds[c] = state;
        }
    }

    // ---- texts and person data ----

    /** The text at (table, row, column); "" for an id not present, never null. */
    String lookupText(int table, int row, int column) {
        if (table < 0 || table >= texts.length || row < 0 || row >= texts[table].length)
            return "";
        String[] cells = texts[table][row];
        if (column < 0 || column >= cells.length || cells[column] == null)
            return "";
        return cells[column];
    }

    /** A club's text field: 0 name, 6 ground, 7 gate value, 8 short name, 13/14 squad indexes. */
    String teamText(int team, int field) {
        if (team < 0 || team >= teamCount || field < 0 || field >= clubTexts[team].length)
            return "";
        return clubTexts[team][field];
    }

    private boolean isRecord(int person) {
        return person >= 0 && person < personNames.length;
    }

    /**
     * A person field as an int. 2-14 come from the data; 15 (fitness) is the Player's condition;
     * 16 appearances, 18 dismissals, 19 bookings, 21 goals and 23-26 (last three ratings, rating
     * sum) live in the Player, the rest of 16-30 in personStats. Names (0, 1) have no number: 0.
     */
    int playerStat(int person, int field) {
        if (!isRecord(person) || field < 2 || field >= PERSON_FIELDS)
            return 0;
        Player player = people[person];
        if (field < 15 || (field == 15 && player == null))
            return personData[person][field];
        if (player == null)
            return personStats[person][field - DATA_FIELDS];
        switch (field) {
            case 15:
                return player.getCondition();
            case 16:
                return player.matches;
            case 18:
                return player.fouls;
            case 19:
                return player.cards;
            case 21:
                return player.goals;
            case 23:
            case 24:
            case 25:
            case 26:
                return player.stats[field - 23];
            default:
                return personStats[person][field - DATA_FIELDS];
        }
    }

    /** Stores person field 15-30 where playerStat reads it. */
    void storeStat(int person, int field, int value) {
        if (!isRecord(person) || field < 15 || field >= PERSON_FIELDS)
            return;
        Player player = people[person];
        if (player == null) {
            if (field > 15)
                personStats[person][field - DATA_FIELDS] = (short) value;
            return;
        }
        switch (field) {
            case 15:
                player.setCondition(value < 0 ? 0 : value);
                break;
            case 16:
                player.setMatches(value);
                break;
            case 18:
                player.fouls = (byte) value;
                break;
            case 19:
                player.cards = (byte) value;
                break;
            case 21:
                player.setGoals(value);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
                player.stats[field - 23] = (short) value;
                break;
            default:
                personStats[person][field - DATA_FIELDS] = (short) value;
        }
    }

    /** A person field as text (0 first name, 1 surname, 2 age ...); "" when missing. */
    String formatAttribute(int person, int field) {
        if (!isRecord(person) || field < 0 || field >= PERSON_FIELDS)
            return "";
        if (field < 2)
            return personNames[person][field];
        if (field < DATA_FIELDS && personData[person][field] == -1 && field != 4)
            return "";
        if (field < 15 && personNames[person][0].length() == 0)
            return "";
        return Integer.toString(playerStat(person, field));
    }

    /**
     * A person field read for a club (Player asks age, position and rating). The records are one
     * global list here, so the club does not change the answer.
     */
    String statText(int person, int field, int team) {
        return formatAttribute(person, field);
    }

    /**
     * Derived values answered by the person's Player: 31 market value, 32 fee, 34 rating in role
     * sub (0..7), 35 flag bit sub (1 set), 37 stance bit sub (1 set); other codes read the field.
     * A club out of range means the club holding the player.
     */
    int describeAttribute(int person, int code, int team, int sub) {
        if (team < 0 || team >= teamCount)
            team = clubOfPlayer(person);
        Player player = isRecord(person) && people[person] != null ? people[person] : nobody;
        switch (code) {
            case 31:
                return team < 0 ? nobody.estimateValue(0) : player.estimateValue(team);
            case 32:
                return team < 0 ? nobody.estimateFee(0) : player.estimateFee(team);
            case 34:
                return player.computeRatingFor(sub, team);
            case 35:
                return player.hasFlagBit(sub) ? 1 : 0;
            case 37:
                return player.hasStanceBit(sub) ? 1 : 0;
            default:
                return playerStat(person, code);
        }
    }

    /** The player's squad index in the club, -1 if absent. */
    int indexInClub(int team, int person) {
        if (team < 0 || team >= teamCount)
            return -1;
        Team club = teams[team];
        for (int i = 0; i < club.squadSize; i++)
            if (club.playerAt(i) == person)
                return i;
        return -1;
    }

    /** The club holding the player, -1 if none. */
    int clubOfPlayer(int person) {
        for (int t = 0; t < teamCount; t++)
            if (indexInClub(t, person) != -1)
                return t;
        return -1;
    }

    // ---- competitions ----

    /** The first club id of a group (0-3 leagues, 4 middle, 5 foreign). */
    int firstTeamOf(int division) {
        int first = 0;
        for (int g = 0; g < division && g < teamsPerLeague.length; g++)
            first += teamsPerLeague[g];
        return first;
    }

    /** Competition c of the 8. */
    RoundState stateOf(int competition) {
        return rounds[competition];
    }

    /**
     * The club ids entering the competition of this variant, by its entrant rule (comma list):
     * "g" every club of group g; "g:n" the first n of league g's ranking; "g+n" n clubs of league
     * g's ranking from its play-off place variants[g].offset.
     */
    short[] newHand(byte variant) {
        String rule = "";
        for (int c = 0; c < competitionVariants.length; c++)
            if (competitionVariants[c] == variant)
                rule = entrantRules[c];
        Vector clubs = new Vector();
        String[] parts = rule.length() == 0 ? new String[0] : splitFields(rule, ',');
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int colon = part.indexOf(':');
            int plus = part.indexOf('+');
            if (colon < 0 && plus < 0) {
                int group = Integer.parseInt(part);
                int first = firstTeamOf(group);
                for (int t = first; t < first + teamsPerLeague[group]; t++)
                    clubs.addElement(new Integer(t));
            } else {
                int mark = colon >= 0 ? colon : plus;
                int league = Integer.parseInt(part.substring(0, mark));
                int n = Integer.parseInt(part.substring(mark + 1));
                int start = colon >= 0 ? 0 : variants[league].offset;
                dealCards(0, league);
                for (int i = start; i < start + n && i < deck.length; i++)
                    clubs.addElement(new Integer(deck[i]));
            }
        }
        short[] hand = new short[clubs.size()];
        for (int i = 0; i < hand.length; i++)
            hand[i] = (short) ((Integer) clubs.elementAt(i)).intValue();
        return hand;
    }

    /**
     * Ranks into deck: (0, c) the table of league c (deck[0] the champion); (g, c) of a group
     * stage, group g of its first tile (top two first). Points 3/1/0 over the played cells, then
     * goal difference, goals scored, and the entry order.
     */
    void dealCards(int group, int competition) {
        RoundState state = competition >= 0 && competition < rounds.length ? rounds[competition] : null;
        short[] clubs;
        if (state == null) {
            // Not built yet: the league's clubs in id order.
            int first = firstTeamOf(competition);
            clubs = new short[competition < divisionCount ? teamsPerLeague[competition] : 0];
            for (int i = 0; i < clubs.length; i++)
                clubs[i] = (short) (first + i);
            deck = clubs;
            return;
        }
        int firstSlot = 0;
        int slotCount = state.cellCount(0);
        if (state.kinds[0] < 0 && state.hasFlag(0, 0)) {
            // Group g holds the four clubs of cells 2g and 2g+1 of the first round.
            clubs = new short[4];
            short[][] cells = state.slots[firstSlot];
            clubs[0] = cells[group * 2][0];
            clubs[1] = cells[group * 2][1];
            clubs[2] = cells[group * 2 + 1][0];
            clubs[3] = cells[group * 2 + 1][1];
        } else {
            int size = Math.abs(state.kinds[0]);
            clubs = new short[size];
            for (int i = 0; i < size && i < state.hand.length; i++)
                clubs[i] = state.hand[i];
        }
        int[] points = new int[clubs.length];
        int[] difference = new int[clubs.length];
        int[] scored = new int[clubs.length];
        for (int s = firstSlot; s < firstSlot + slotCount; s++) {
            short[][] cells = state.slots[s];
            for (int j = 0; j < cells.length; j++) {
                short[] cell = cells[j];
                if (cell[2] < 0 || cell[3] < 0)
                    continue;
                int home = indexOf(clubs, cell[0]);
                int away = indexOf(clubs, cell[1]);
                if (home < 0 || away < 0)
                    continue;
                scored[home] += cell[2];
                scored[away] += cell[3];
                difference[home] += cell[2] - cell[3];
                difference[away] += cell[3] - cell[2];
                if (cell[2] > cell[3])
                    points[home] += 3;
                else if (cell[2] < cell[3])
                    points[away] += 3;
                else {
                    points[home]++;
                    points[away]++;
                }
            }
        }
        // Stable insertion sort: ties keep the entry order.
        for (int i = 1; i < clubs.length; i++) {
            for (int j = i; j > 0 && ranksAbove(j, j - 1, points, difference, scored); j--) {
                swap(clubs, points, difference, scored, j, j - 1);
            }
        }
        deck = clubs;
    }

    private static int indexOf(short[] clubs, short club) {
        for (int i = 0; i < clubs.length; i++)
            if (clubs[i] == club)
                return i;
        return -1;
    }

    private static boolean ranksAbove(int a, int b, int[] points, int[] difference, int[] scored) {
        if (points[a] != points[b])
            return points[a] > points[b];
        if (difference[a] != difference[b])
            return difference[a] > difference[b];
        return scored[a] > scored[b];
    }

    private static void swap(short[] clubs, int[] points, int[] difference, int[] scored, int a, int b) {
        short club = clubs[a];
        clubs[a] = clubs[b];
        clubs[b] = club;
        int t = points[a];
        points[a] = points[b];
        points[b] = t;
        t = difference[a];
        difference[a] = difference[b];
        difference[b] = t;
        t = scored[a];
        scored[a] = scored[b];
        scored[b] = t;
    }

    // ---- bit helpers ----

    /** The 8 bits of b as 0/1, index k = bit k. */
    static int[] unpackBits(byte b) {
        int[] bits = new int[8];
        for (int k = 0; k < 8; k++)
            bits[k] = (b >> k) & 1;
        return bits;
    }

    /** The inverse of unpackBits: bits[from + k] is bit k. */
    static byte packBits(int[] bits, int from) {
        int b = 0;
        for (int k = 0; k < 8; k++)
            if (bits[from + k] != 0)
                b |= 1 << k;
        return (byte) b;
    }

    /** The high or low field of `width` bits of b (width 4: a nibble). */
    static int readNibble(int width, byte b, boolean high) {
        int mask = (1 << width) - 1;
        int shift = high ? 8 - width : 0;
        return (b >> shift) & mask;
    }

    /** b with its high or low field of `width` bits replaced by value; the other bits are kept. */
    byte writeNibble(int width, byte b, boolean high, byte value) {
        int mask = (1 << width) - 1;
        int shift = high ? 8 - width : 0;
        int cleared = b & ~(mask << shift);
        return (byte) (cleared | ((value & mask) << shift));
    }
}
