import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * The central game state: every club, every player record, the 8 competitions, the calendar, the
 * user's club and the text tables, all read from the resources at start.
 */
public class Board {

    // A person record has 31 fields: 0-15 come from players.txt, 16-30 change during play (29
    // and 30, the squad number and the contract, start from players.txt too).
    static final int DATA_FIELDS = 16;
    static final int PERSON_FIELDS = 31;
    // The engine fills empty starting slots with these generated records (ids idBase..idBase+17).
    static final int FILLER_COUNT = 18;
    // Club groups: 4 leagues, a middle group, the foreign group.
    static final int GROUP_COUNT = 6;
    /**
     * loadCompetitions refuses a competitions.txt with any other number of lines. teamState and
     * the honours tables rely on exactly eight.
     */
    static final int COMPETITION_COUNT = 8;

    // The MIDlet; MatchEngine reaches the screen as game.screen.
    CMMIDlet game;
    /**
     * One generator serves every random draw of the career: targets, offers, bids, answer days and
     * pickTeam.
     */
    Random random = new Random();
    // The one match engine, MatchScreen's battle.
    MatchEngine matchEngine;

    // All clubs, indexed by club id: domestic first (league 0, 1, 2, 3), then the middle group,
    // then the foreign group.
    Team[] teams;
    int teamCount;
    /**
     * Counts the clubs of groups 0..3. hasBonus, isLocked, isUserPlayer and the job draws treat
     * every id below it as domestic, which holds only while clubs.txt lists the leagues first.
     */
    int domesticTeamCount;
    /**
     * isForward and rowsInTable take the last foreignTeamCount ids as foreign, so the foreign
     * group must come last in clubs.txt.
     */
    int foreignTeamCount;
    /**
     * Four leagues. The first four competitions, the first four Variant rows and the first four
     * groups all line up with this number.
     */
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
    /**
     * Day 0 is 1 August. The last day of a season is length - 1, and the day loop never goes past
     * it.
     */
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
    /**
     * A numeric field left empty in players.txt holds -1, the "none" mark formatAttribute tests.
     * Columns 0 and 1 stay 0 because the names are in personNames.
     */
    short[][] personData;
    // Club text fields 0..14 from clubs.txt.
    String[][] clubTexts;
    // The text tables of texts.txt and tables.txt: [table][row][column].
    String[][][] texts;

    /** The play-off slice of a league's ranking. */
    static final class Variant {
        /**
         * Kept as a byte, so a play-off place must be between 0 and 127.
         */
        byte offset;

        Variant(int offset) {
            this.offset = (byte) offset;
        }
    }

    // Competition data from competitions.txt, by competition index: the variant and the entrant rule
    // that newHand reads (called while the RoundState is still being built).
    byte[] competitionVariants;
    /**
     * Kept as text and parsed again on every newHand call.
     */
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
        // The texts load first because League, built last, reads text table 17 through
        // tableNumber.
        loadTexts(readLines("/texts.txt"), readLines("/tables.txt"));
        // Players load before clubs: loadClubs puts a Player into the people array sized here and
        // reads personNames.
        loadPlayers(readLines("/players.txt"));
        loadClubs(readLines("/clubs.txt"));
        // Competitions load after clubs, because newHand and dealCards read teams and
        // teamsPerLeague while the RoundStates are being built.
        loadCompetitions(readLines("/competitions.txt"));
        // Match bookkeeping: one table row per club (Team.teamRow).
        scoreTable = new int[teamCount + 1][5];
        // The match engine is built only after the competitions and scoreTable exist.
        matchEngine = new MatchEngine(this);
        // League comes last since it reads the promotion places from text table 17.
        league = new League(this);
    }

    // ---- loading the game data ----

    /** The lines of a UTF-8 text resource, without comment (#) lines. */
    private String[] readLines(String name) {
        Vector lines = new Vector();
        try {
            // getResourceAsStream returns null for a missing resource rather than throwing. The
            // exception here names the file instead.
            InputStream in = getClass().getResourceAsStream(name);
            if (in == null)
                throw new RuntimeException("missing resource " + name);
            // Decoded as UTF-8 explicitly, whatever the handset's default encoding is.
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            char[] buffer = new char[1024];
            int n;
            // Lines are put together by hand across 1024-character reads, so one line may span two
            // reads.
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
            // Flushes a final line that has no newline after it. An empty final line is dropped by
            // addLine.
            addLine(lines, line);
            reader.close();
        } catch (java.io.IOException e) {
            // Any read failure is fatal, because the game cannot run without its data files.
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
        // Blank and # lines never reach the loaders. "Line order = record id" therefore counts
        // only the kept lines.
        if (s.length() == 0 || s.charAt(0) == '#')
            return;
        lines.addElement(s);
    }

    /** Splits a line at every separator; empty fields stay. */
    static String[] splitFields(String line, char separator) {
        // Separators are counted first so the array is exact: n separators give n + 1 fields, and
        // "a||b" gives {"a", "", "b"}.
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
            // Every field is trimmed, so spaces around a separator do not matter.
            fields[k] = line.substring(start, end).trim();
            start = end + 1;
        }
        return fields;
    }

    /** A comma list of numbers; an empty field gives an empty array. */
    static int[] parseList(String field) {
        // Checked before splitting, because splitFields("") would give one empty field and
        // parseInt would throw on it.
        if (field.length() == 0)
            return new int[0];
        String[] parts = splitFields(field, ',');
        int[] values = new int[parts.length];
        // A part that is not a number throws NumberFormatException, and the load stops.
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    /**
     * texts.txt and tables.txt: "table row column text", the text running to the end of the line.
     * Both fill the one table set that lookupText reads.
     */
    private void loadTexts(String[] words, String[] numbers) {
        // Both files share one key space. An entry of tables.txt with the same key as one of
        // texts.txt overwrites it, since it is stored later.
        String[][] all = { words, numbers };
        int[][] entries = new int[words.length + numbers.length][];
        String[] values = new String[entries.length];
        int tableCount = 0;
        int count = 0;
        // First pass: parse every key and its text, and find how many tables there are.
        for (int f = 0; f < 2; f++) {
            for (int i = 0; i < all[f].length; i++) {
                String line = all[f][i];
                int[] key = new int[3];
                int pos = 0;
                for (int k = 0; k < 3; k++) {
                    // Runs of spaces before each number are skipped. Only the single space after
                    // the third number is consumed, so the text keeps any further leading spaces.
                    while (pos < line.length() && line.charAt(pos) == ' ')
                        pos++;
                    int end = line.indexOf(' ', pos);
                    if (end < 0)
                        end = line.length();
                    // A line with fewer than three numbers, or a non-number among them, throws
                    // here.
                    key[k] = Integer.parseInt(line.substring(pos, end));
                    pos = end + 1;
                }
                entries[count] = key;
                // A key with nothing after it stores an empty text.
                values[count] = pos < line.length() ? line.substring(pos) : "";
                if (key[0] + 1 > tableCount)
                    tableCount = key[0] + 1;
                count++;
            }
        }
        // Size every table and row to the largest index it holds.
        int[] rowCounts = new int[tableCount];
        // Keys must be 0 or more. A negative table, row or column throws
        // ArrayIndexOutOfBoundsException in these sizing loops.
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
        // A row that no entry names becomes an empty array, and a cell no entry names stays null.
        // lookupText turns both into "".
        for (int t = 0; t < tableCount; t++)
            for (int r = 0; r < rowCounts[t]; r++)
                texts[t][r] = new String[columnCounts[t][r]];
        for (int i = 0; i < count; i++)
            texts[entries[i][0]][entries[i][1]][entries[i][2]] = values[i];
    }

    /**
     * players.txt: one record a line, line order = record id. Fields 0 and 1 are names, 2-15
     * numbers; 16 and 17, the squad number and the years left on the contract, start person
     * fields 29 and 30. The last FILLER_COUNT records are the fillers.
     */
    private void loadPlayers(String[] lines) {
        // Comment and blank lines are already gone, so each kept line is one record id, from 0.
        int count = lines.length;
        personNames = new String[count][2];
        personData = new short[count][DATA_FIELDS];
        personStats = new short[count][PERSON_FIELDS - DATA_FIELDS];
        for (int id = 0; id < count; id++) {
            String[] fields = splitFields(lines[id], '|');
            personNames[id][0] = fields.length > 0 ? fields[0] : "";
            personNames[id][1] = fields.length > 1 ? fields[1] : "";
            for (int f = 2; f < DATA_FIELDS; f++) {
                // A missing or empty numeric field becomes -1, the none mark.
                if (f < fields.length && fields[f].length() > 0)
                    personData[id][f] = (short) Integer.parseInt(fields[f]);
                else
                    personData[id][f] = -1;
            }
            // Fields 16 and 17 land in personStats[13] and [14], which are person fields 29 and
            // 30. When absent they stay 0.
            for (int f = 0; f < 2 && DATA_FIELDS + f < fields.length; f++)
                if (fields[DATA_FIELDS + f].length() > 0)
                    personStats[id][29 + f - DATA_FIELDS] = (short) Integer.parseInt(fields[DATA_FIELDS + f]);
        }
        // players.txt must end with the 18 filler records. The statistics tables skip every id
        // from idBase on.
        idBase = count - FILLER_COUNT;
        // Records created during play are numbered on from the end of the file.
        recordCounter = (short) count;
        // Filled by loadClubs. A null entry is a record without a Player, whose statistics
        // playerStat reads from personStats.
        people = new Player[count];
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
            // The group must lie in 0..5, or teamsPerLeague below throws.
            int group = Integer.parseInt(fields[0]);
            // firstTeamOf adds these counts in group order, so each group's clubs must be
            // consecutive ids, groups in order 0..5.
            teamsPerLeague[group]++;
            // Group 4, the middle group, counts neither as domestic nor as foreign.
            if (group < divisionCount)
                domesticTeamCount++;
            else if (group == GROUP_COUNT - 1)
                foreignTeamCount++;
            clubTexts[club] = new String[15];
            // A club line needs at least 22 fields: group, 15 texts, two colours, budget,
            // formation, style and squad. With fewer it throws.
            for (int f = 0; f < 15; f++)
                clubTexts[club][f] = fields[1 + f];
            Team team = new Team(this, club);
            team.group = (byte) group;
            // The kit colours are written in hexadecimal; every other number here is decimal.
            team.kitPrimary = Integer.parseInt(fields[16], 16);
            team.kitSecondary = Integer.parseInt(fields[17], 16);
            team.budget = Integer.parseInt(fields[18]);
            team.formation = (byte) Integer.parseInt(fields[19]);
            team.style = (byte) Integer.parseInt(fields[20]);
            // An empty squad field gives a club with no members.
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
                // A record listed in two squads gets a second Player here, which replaces the
                // first in people.
                people[id] = player;
                // load is given the squad index, which is why it runs only after addMember has
                // placed every member of every club.
                player.load(club, i, id);
            }
        }
        // Records in no squad (the fillers) get a Player too.
        for (int id = 1; id < people.length; id++) {
            // Id 0 is skipped, and so are records with an empty first name. Ids 0 and below mean
            // "no player" throughout.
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
        // The order of the eight lines matters: rounds[0..3] are the leagues, and rounds[7] is the
        // fallback table of teamState.
        int count = lines.length;
        if (count != COMPETITION_COUNT)
            throw new RuntimeException(count + " competitions, not " + COMPETITION_COUNT);
        String[][] fields = new String[count][];
        competitionVariants = new byte[count];
        entrantRules = new String[count];
        variants = new Variant[divisionCount];
        // Every variant and entrant rule is stored before any RoundState exists, because building
        // one may call newHand for any variant.
        for (int c = 0; c < count; c++) {
            fields[c] = splitFields(lines[c], '|');
            competitionVariants[c] = (byte) Integer.parseInt(fields[c][1]);
            entrantRules[c] = fields[c][9];
            // Only the four league lines have their play-off place (field 8) read.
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
            // Field 7 must give one match day per round of the competition. A mismatch stops the
            // load.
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
        // An out-of-range table or row never throws; every miss is "".
        if (table < 0 || table >= texts.length || row < 0 || row >= texts[table].length)
            return "";
        // A negative column counts back from the end of the row before (the flat table the search
        // form reads its "any" ranges from: (5,22,-2) is the second last text of row 21).
        if (column < 0 && row > 0)
            return lookupText(table, row - 1, texts[table][row - 1].length + column);
        String[] cells = texts[table][row];
        // Row 0 has no row before it, so a negative column there gives "".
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
     * 16 appearances, 18 dismissals, 19 bookings, 21 goals, 22 (the average rating, sum over
     * appearances) and 23-26 (last three ratings, rating sum) live in the Player, the rest of
     * 16-30 in personStats. Names (0, 1) have no number: 0.
     */
    int playerStat(int person, int field) {
        // Names (0, 1), fields past 30 and ids outside the records all read 0.
        if (!isRecord(person) || field < 2 || field >= PERSON_FIELDS)
            return 0;
        Player player = people[person];
        // Fields 2-14 always come from players.txt. Fitness (15) falls back to the file value only
        // when the id has no Player.
        if (field < 15 || (field == 15 && player == null))
            return personData[person][field];
        // Without a Player every statistic is the plain stored number.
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
            case 22:
                return player.averageGoals();
            case 23:
            case 24:
            case 25:
            case 26:
                // Fields 23-26 are stats[0..3] of the Player.
                return player.stats[field - 23];
            default:
                return personStats[person][field - DATA_FIELDS];
        }
    }

    /** Stores person field 15-30 where playerStat reads it. */
    void storeStat(int person, int field, int value) {
        // Fields below 15 are the read-only data of players.txt: writes to them are ignored.
        if (!isRecord(person) || field < 15 || field >= PERSON_FIELDS)
            return;
        Player player = people[person];
        if (player == null) {
            // Without a Player a fitness write is dropped, since fitness lives only in a Player.
            if (field > 15)
                personStats[person][field - DATA_FIELDS] = (short) value;
            return;
        }
        switch (field) {
            case 15:
                // A negative fitness is stored as 0. Any upper bound is left to setCondition.
                player.setCondition(value < 0 ? 0 : value);
                break;
            case 16:
                player.setMatches(value);
                break;
            case 18:
                // fouls and cards are bytes, so values above 127 wrap.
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
                // Stored as a short, so values past 32767 wrap.
                player.stats[field - 23] = (short) value;
                break;
            default:
                // The other fields go to personStats, where playerStat's default case reads them
                // back.
                personStats[person][field - DATA_FIELDS] = (short) value;
        }
    }

    /** A person field as text (0 first name, 1 surname, 2 age ...); "" when missing. */
    String formatAttribute(int person, int field) {
        if (!isRecord(person) || field < 0 || field >= PERSON_FIELDS)
            return "";
        if (field < 2)
            return personNames[person][field];
        // -1 in a data field means none and prints "". Field 4 is the exception: its -1 is printed
        // as a number.
        if (field < DATA_FIELDS && personData[person][field] == -1 && field != 4)
            return "";
        // A record with no first name shows none of fields 2-14.
        if (field < 15 && personNames[person][0].length() == 0)
            return "";
        // Fields 15 and on come through playerStat, so they show the Player's live values.
        return Integer.toString(playerStat(person, field));
    }

    /**
     * A person field read for a club (Player asks age, position and rating). The records are one
     * global list here, so the club does not change the answer, except for the club's coach
     * (its nameId, the coach pages), whose fields come from coachText.
     */
    String statText(int person, int field, int team) {
        return isCoach(person, team) ? coachText(team, field) : formatAttribute(person, field);
    }

    /**
     * Derived values answered by the person's Player: 31 transfer value (estimateFee, millions:
     * the screens print it short), 32 wage (estimateValue, printed in full), 34 rating in role
     * sub (0..7), 35 flag bit sub (1 set), 37 stance bit sub (1 set); other codes read the field.
     * A club out of range means the club holding the player.
     */
    int describeAttribute(int person, int code, int team, int sub) {
        if (team < 0 || team >= teamCount)
            team = clubOfPlayer(person);
        // An id without a Player is answered by the shared record-less Player, so codes 34, 35 and
        // 37 give its defaults.
        Player player = isRecord(person) && people[person] != null ? people[person] : nobody;
        switch (code) {
            case 31:
                // A player with no club at all is valued as the record-less estimate for club 0.
                return team < 0 ? nobody.estimateFee(0) : player.estimateFee(team);
            case 32:
                return team < 0 ? nobody.estimateValue(0) : player.estimateValue(team);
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
        // One squad scan per club. If a player is listed in two squads, the lower club id wins.
        for (int t = 0; t < teamCount; t++)
            if (indexInClub(t, person) != -1)
                return t;
        return -1;
    }

    // ---- competitions ----

    /** The first club id of a group (0-3 leagues, 4 middle, 5 foreign). */
    int firstTeamOf(int division) {
        int first = 0;
        // Adds the sizes of the earlier groups. A group past 5 gives teamCount, the end of all
        // ids.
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
        // If two competitions share a variant, the later one's rule is used.
        for (int c = 0; c < competitionVariants.length; c++)
            if (competitionVariants[c] == variant)
                rule = entrantRules[c];
        Vector clubs = new Vector();
        // An empty rule gives no entrants.
        String[] parts = rule.length() == 0 ? new String[0] : splitFields(rule, ',');
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int colon = part.indexOf(':');
            int plus = part.indexOf('+');
            if (colon < 0 && plus < 0) {
                // "g" takes the clubs' current group, so it follows the promotions beginSeason has
                // made.
                int group = Integer.parseInt(part);
                for (int t = 0; t < teamCount; t++)
                    if (teams[t].group == group)
                        clubs.addElement(new Integer(t));
            } else {
                // In a part that holds both marks, the colon decides.
                int mark = colon >= 0 ? colon : plus;
                int league = Integer.parseInt(part.substring(0, mark));
                int n = Integer.parseInt(part.substring(mark + 1));
                int start = colon >= 0 ? 0 : variants[league].offset;
                // Ranks league `league` into deck. While rounds[league] is still unbuilt, this
                // gives the league's clubs in id order.
                dealCards(0, league);
                // n is cut to the clubs the ranking holds. A club named by two parts enters twice.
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
        // While loadCompetitions builds the states, rounds[competition] may still be null.
        RoundState state = competition >= 0 && competition < rounds.length ? rounds[competition] : null;
        short[] clubs;
        if (state == null) {
            // Not built yet: the league's clubs in id order.
            int first = firstTeamOf(competition);
            // With no state, group 4 or 5 gives an empty deck.
            clubs = new short[competition < divisionCount ? teamsPerLeague[competition] : 0];
            for (int i = 0; i < clubs.length; i++)
                clubs[i] = (short) (first + i);
            deck = clubs;
            return;
        }
        int firstSlot = 0;
        int slotCount = state.cellCount(0);
        // A negative first kind with flag 0 marks a group stage. Otherwise the first |kinds[0]|
        // clubs of the hand are ranked together.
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
            // Entries past the end of the hand stay 0.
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
                // A negative score marks a fixture not played yet, which is left out.
                if (cell[2] < 0 || cell[3] < 0)
                    continue;
                int home = indexOf(clubs, cell[0]);
                int away = indexOf(clubs, cell[1]);
                // Results against clubs outside this group or hand are ignored.
                if (home < 0 || away < 0)
                    continue;
                // For example, 2-1 gives the home side 3 points, difference +1 and 2 scored, and
                // the away side difference -1 and 1 scored.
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
        // deck is shared. Any later dealCards, including the ones inside newHand and slotOf,
        // replaces it.
        deck = clubs;
    }

    private static int indexOf(short[] clubs, short club) {
        for (int i = 0; i < clubs.length; i++)
            if (clubs[i] == club)
                return i;
        return -1;
    }

    private static boolean ranksAbove(int a, int b, int[] points, int[] difference, int[] scored) {
        // Strictly above: clubs equal in points, difference and goals return false, which keeps
        // the insertion sort stable.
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
        // bits needs at least from + 8 entries.
        for (int k = 0; k < 8; k++)
            if (bits[from + k] != 0)
                b |= 1 << k;
        return (byte) b;
    }

    /** The high or low field of `width` bits of b (width 4: a nibble). */
    static int readNibble(int width, byte b, boolean high) {
        // For example, width 4 and high give mask 0x0F and shift 4, so 0xA5 reads 10.
        int mask = (1 << width) - 1;
        int shift = high ? 8 - width : 0;
        return (b >> shift) & mask;
    }

    /** b with its high or low field of `width` bits replaced by value; the other bits are kept. */
    byte writeNibble(int width, byte b, boolean high, byte value) {
        int mask = (1 << width) - 1;
        int shift = high ? 8 - width : 0;
        // For example, width 4, low, b 0x5A and value 3 give 0x53.
        int cleared = b & ~(mask << shift);
        // value is masked first, so its bits above width are dropped.
        return (byte) (cleared | ((value & mask) << shift));
    }

    // ---- the career: new career, calendar, options, rankings ----

    // The first season of every career; seasonLabel names it "2009/10".
    static final int FIRST_SEASON = 2009;
    // Day 0 of a season is 1 August (month index 7, 0 = January).
    static final int SEASON_START_MONTH = 7;

    // The manager: the name typed on screen -3 ("" when nothing was typed) and the age of -7.
    String managerName = "";
    byte managerAge = 25;
    // The three qualities picked on screen -8 (indexes of text row 2,0), stored by load().
    byte[] managerTraits = new byte[3];

    // "2009/10": the season the calendar is in; dayText reads its first year.
    String seasonLabel = seasonText(FIRST_SEASON);
    // The month of currentDay, 0 = January.
    int currentMonth = SEASON_START_MONTH;
    // The week of the season (currentDay / 7) and the season's length in days: a save is listed
    // as "(period + 1)/(length / 7)", the week of the season's weeks.
    int period;
    /**
     * 365 or 366, and the last playable day is length - 1.
     */
    int length = seasonDays(FIRST_SEASON);

    // Cleared by the caller after a load (nothing reads it) and set while a sync runs (nothing in
    // the code starts one, so syncing stays false).
    boolean atEnd;
    boolean syncing;

    // Options (screen 5).
    boolean soundEnabled = true;
    boolean vibrationEnabled = true;

    // Screen 73: the clubs of the ranking, best first, and their points and goal difference.
    short[] playerOrder = new short[10];
    private int[] rankPoints = new int[10];
    private int[] rankDifference = new int[10];

    /**
     * The text typed on the entry screen (the screen's textChars: letters stored as offsets from
     * 'A', -33 a space), without leading and trailing spaces; null when nothing was typed.
     */
    String getInputText() {
        // Needs a MIDlet with a screen; the test-only Board has none.
        int[] chars = game.screen.textChars;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < chars.length; i++)
            text.append((char) (chars[i] + 65));
        String typed = text.toString().trim();
        // Only spaces typed gives null, not "".
        return typed.length() == 0 ? null : typed;
    }

    /**
     * Starts a new career (the name is the caller's): every club, player and competition back to
     * the game data, then the choices of screens -3 to -9 (userTeam, managerName, managerAge, the
     * three qualities), the calendar at day 0 of the first season and each club's transfer funds
     * and expected league position; the market and the office open.
     */
    void load() {
        // The choices just made are taken before restoreState, which would otherwise overwrite
        // them with the stored state.
        short club = userTeam;
        String name = managerName;
        byte age = managerAge;
        boolean sound = soundEnabled;
        boolean vibration = vibrationEnabled;
        // The state as the data built it is kept from the first career on: a later new career
        // starts from it again.
        if (freshState == null)
            freshState = saveState();
        else
            restoreState(freshState);
        userTeam = club;
        // userTeam must already hold a valid club; -1 here throws.
        division = teams[club].group;
        // A null name is stored as "", because saveState's writeUTF cannot take null.
        managerName = name == null ? "" : name;
        managerAge = age;
        soundEnabled = sound;
        vibrationEnabled = vibration;
        // The traits come from the screen's picks. Without a screen they keep their last values.
        if (game != null && game.screen != null)
            for (int i = 0; i < managerTraits.length; i++)
                managerTraits[i] = (byte) game.screen.picks[i];
        seasonLabel = seasonText(FIRST_SEASON);
        currentDay = 0;
        currentMonth = monthOfDay(0);
        period = 0;
        length = seasonDays(FIRST_SEASON);
        for (int t = 0; t < teamCount; t++) {
            Team team = teams[t];
            // A quarter of the club's cash may go on transfers.
            team.funds[0] = team.budget / 4;
            // The board expects the club to finish where its cash ranks in its group.
            int place = 1;
            // The place is 1 + the number of richer clubs in the group. Equal budgets share a
            // place, so two equally rich leaders both expect 1.
            for (int other = 0; other < teamCount; other++)
                if (teams[other].group == team.group && teams[other].budget > team.budget)
                    place++;
            team.homeIndex = place;
        }
        // The day loop starts afresh (nothing pending, the leagues of the game data).
        startDays();
        // openMarket resets the market tables and openOffice reloads the coaches and restarts the
        // books. Both must follow restoreState, which brought back the data-built values.
        openMarket();
        openOffice();
    }

    /**
     * Pre-season: every competition takes its entrants (rankings are read before any table is
     * cleared), clears its fixtures and results and waits for its first draw; the screen then
     * shows the user's club.
     */
    void playPrePlay() {
        // Two loops on purpose: resetting a competition first would empty the table that a later
        // competition's newHand ranks.
        short[][] hands = new short[rounds.length][];
        for (int c = 0; c < rounds.length; c++)
            hands[c] = newHand(rounds[c].variant);
        for (int c = 0; c < rounds.length; c++) {
            RoundState state = rounds[c];
            state.reset();
            state.hand = hands[c];
            // cursor -1 marks a competition with no tile dealt. closeRounds and dueRound skip it
            // in that state.
            state.cursor = -1;
        }
        if (game != null && game.screen != null)
            game.screen.resetToHome();
    }

    /** The pre-season draws: the first round of every competition is dealt. */
    void shuffle() {
        for (int c = 0; c < rounds.length; c++)
            rounds[c].deal();
    }

    /**
     * Whether a club's details are public at the start of a career: the domestic clubs, whose
     * records the game holds. Each such club is marked known (Team.setSelection of itself).
     */
    boolean hasBonus(int team) {
        return team >= 0 && team < domesticTeamCount;
    }

    /** Whether a club's details are shown; unknown clubs show "*****". */
    boolean isKnown(int team) {
        return team >= 0 && team < teamCount && teams[team].isSelected(team);
    }

    /** A random club of a league (0..3). */
    int pickTeam(int league) {
        // nextInt() % n may be negative, so abs keeps the result in 0..n-1. A league with no clubs
        // divides by zero here.
        return firstTeamOf(league) + Math.abs(random.nextInt() % teamsPerLeague[league]);
    }

    // ---- calendar ----

    /** "2009/10" for the season that starts in August of the given year. */
    static String seasonText(int year) {
        // For example, 2009 gives "2009/10" and 2099 gives "2099/00".
        return year + "/" + twoDigits((year + 1) % 100);
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    /** The days of the season that starts on 1 August of the given year (365, 366 with 29 February). */
    static int seasonDays(int year) {
        // The February that counts falls in the next calendar year: the 2011 season runs from
        // August 2011 to July 2012 and has 366 days.
        return isLeapYear(year + 1) ? 366 : 365;
    }

    private static boolean isLeapYear(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    private static int daysInMonth(int month, int year) {
        if (month == 1)
            return isLeapYear(year) ? 29 : 28;
        // Months are 0-based, so 3, 5, 8 and 10 are April, June, September and November.
        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        return 31;
    }

    /** The first year of seasonLabel ("2009/10" gives 2009). */
    private int seasonYear() {
        int year = 0;
        // Reads at most four leading digits. A non-digit among them, or an empty label, gives
        // FIRST_SEASON.
        for (int i = 0; i < seasonLabel.length() && i < 4; i++) {
            char c = seasonLabel.charAt(i);
            if (c < '0' || c > '9')
                return FIRST_SEASON;
            year = year * 10 + (c - '0');
        }
        return year > 0 ? year : FIRST_SEASON;
    }

    /** {day of the month 1.., month 0..11} of a day of the season. */
    private int[] dateOf(int day) {
        // A negative day counts as day 0.
        int year = seasonYear();
        int month = SEASON_START_MONTH;
        if (day < 0)
            day = 0;
        // The year moves on at January, so February's length follows the right year. Day 0 is {1,
        // 7}; day 31 is {1, 8}, 1 September.
        while (day >= daysInMonth(month, year)) {
            day -= daysInMonth(month, year);
            month++;
            if (month == 12) {
                month = 0;
                year++;
            }
        }
        return new int[] { day + 1, month };
    }

    /** The month (0 = January) of a day of the season. */
    int monthOfDay(int day) {
        return dateOf(day)[1];
    }

    /** The date of a day of the season, "15/08". */
    String dayText(int day) {
        int[] date = dateOf(day);
        // The month is printed 1-based, so day 14 gives "15/08".
        return twoDigits(date[0]) + "/" + twoDigits(date[1] + 1);
    }

    /** Today's date. */
    String dateText() {
        return dayText(currentDay);
    }

    // ---- rankings (screen 73) ----

    /**
     * Ranks every club by the points it has taken this season in all competitions (3 a win, 1 a
     * draw), then goal difference, then its gate value (club field 7): the first ten go to
     * playerOrder.
     */
    void prepareRankings() {
        int[] points = new int[teamCount];
        int[] difference = new int[teamCount];
        for (int c = 0; c < rounds.length; c++) {
            // Every played cell of every competition counts, cups and play-offs included, unlike
            // dealCards, which counts one table.
            short[][][] slots = rounds[c].slots;
            for (int s = 0; s < slots.length; s++) {
                for (int j = 0; j < slots[s].length; j++) {
                    short[] cell = slots[s][j];
                    // Cells with a missing or out-of-range club, or with no score yet, are
                    // skipped.
                    if (cell[0] < 0 || cell[1] < 0 || cell[0] >= teamCount || cell[1] >= teamCount
                            || cell[2] < 0 || cell[3] < 0)
                        continue;
                    difference[cell[0]] += cell[2] - cell[3];
                    difference[cell[1]] += cell[3] - cell[2];
                    if (cell[2] > cell[3])
                        points[cell[0]] += 3;
                    else if (cell[2] < cell[3])
                        points[cell[1]] += 3;
                    else {
                        points[cell[0]]++;
                        points[cell[1]]++;
                    }
                }
            }
        }
        int[] value = new int[teamCount];
        for (int t = 0; t < teamCount; t++) {
            try {
                // A gate that is not a number counts as 0.
                value[t] = Integer.parseInt(teamText(t, 7));
            } catch (NumberFormatException e) {
                value[t] = 0;
            }
        }
        boolean[] taken = new boolean[teamCount];
        // A selection of the top ten: each row scans every club still free. Clubs equal in points,
        // difference and gate keep the lower id first.
        for (int row = 0; row < playerOrder.length; row++) {
            int best = -1;
            for (int t = 0; t < teamCount; t++) {
                if (taken[t])
                    continue;
                if (best == -1 || points[t] > points[best]
                        || points[t] == points[best] && (difference[t] > difference[best]
                        || difference[t] == difference[best] && value[t] > value[best]))
                    best = t;
            }
            if (best == -1) {
                // With fewer than ten clubs the remaining rows hold -1, which detailLines shows as
                // blank.
                playerOrder[row] = -1;
                continue;
            }
            taken[best] = true;
            playerOrder[row] = (short) best;
            rankPoints[row] = points[best];
            rankDifference[row] = difference[best];
        }
    }

    /**
     * Row i of screen 73 after prepareRankings (the list numbers the rows): the club's name, cut
     * to 12 characters to end before the points column, its points and goal difference.
     */
    String[] detailLines(int i) {
        if (i < 0 || i >= playerOrder.length || playerOrder[i] < 0)
            return new String[] { "", "", "" };
        String name = teamText(playerOrder[i], 0);
        if (name.length() > 12)
            name = name.substring(0, 11).trim() + ".";
        int difference = rankDifference[i];
        // A positive difference gets an explicit "+"; zero prints "0".
        return new String[] { name, Integer.toString(rankPoints[i]),
                difference > 0 ? "+" + difference : Integer.toString(difference) };
    }

    // ---- saving (javax.microedition.rms.RecordStore) ----

    // The javax.microedition.rms.RecordStore of the slot table (record 1) and the one of each saved career (record 1).
    static final String SLOT_INDEX = "cm-index";
    static final String SLOT_PREFIX = "cm-slot";
    // Bumped when the saved layout changes: an older save is not loaded.
    static final int SAVE_VERSION = 1;
    // The number of save slots of screens -2 and 20.
    int saveSlotCount = 3;
    // The slot rows {club, "week/weeks", manager}, "" in an empty slot; read once from the store.
    private String[][] slotTable;
    // The state the game data built, taken when the first career starts (load, newGame).
    private byte[] freshState;

    /** The slot the save screens point at (the screen's focus row). */
    private int focusedSlot() {
        // Needs a MIDlet with a screen.
        return game.screen.focusIndex;
    }

    /**
     * The rows of the save slots: {club name, "week/weeks", manager name}, all "" in an empty
     * slot. The caller may change the copy it gets and hand it to setTable.
     */
    String[][] saveSlotInfo() {
        // Read from the store on first use only. Later calls work from the cached table.
        if (slotTable == null)
            slotTable = readSlotTable();
        // Rows are copied, so a caller's edits reach the store only through setTable.
        String[][] rows = new String[saveSlotCount][3];
        for (int i = 0; i < saveSlotCount; i++)
            for (int k = 0; k < 3; k++)
                rows[i][k] = slotTable[i][k];
        return rows;
    }

    /** Stores the slot rows (null texts as ""). */
    void setTable(String[][] rows) {
        // Missing rows or columns and null texts become "", since writeUTF cannot write null.
        String[][] table = new String[saveSlotCount][3];
        for (int i = 0; i < saveSlotCount; i++)
            for (int k = 0; k < 3; k++)
                table[i][k] = i < rows.length && k < rows[i].length && rows[i][k] != null ? rows[i][k] : "";
        slotTable = table;
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            // The row count is stored, so a table saved with another slot count still reads back.
            out.writeInt(saveSlotCount);
            for (int i = 0; i < saveSlotCount; i++)
                for (int k = 0; k < 3; k++)
                    out.writeUTF(table[i][k]);
            out.close();
            writeRecord(SLOT_INDEX, bytes.toByteArray());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    private String[][] readSlotTable() {
        String[][] table = new String[saveSlotCount][3];
        for (int i = 0; i < saveSlotCount; i++)
            for (int k = 0; k < 3; k++)
                table[i][k] = "";
        byte[] record = readRecord(SLOT_INDEX);
        if (record == null)
            return table;
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(record));
            // Rows beyond saveSlotCount are still read, to keep the stream in step, and then
            // dropped. Rows the record lacks stay "".
            int rows = in.readInt();
            for (int i = 0; i < rows; i++)
                for (int k = 0; k < 3; k++) {
                    String text = in.readUTF();
                    if (i < saveSlotCount)
                        table[i][k] = text;
                }
        } catch (java.io.IOException e) {
            // A damaged table lists every slot as empty.
        }
        return table;
    }

    /** Saves the career into the focused slot. */
    void play() {
        // Writes only the state. The slot's row of the slot table is stored separately, through
        // setTable.
        writeRecord(SLOT_PREFIX + focusedSlot(), saveState());
    }

    /** Restores the career saved in the focused slot; the screen then shows the user's club. */
    void newGame() {
        byte[] record = readRecord(SLOT_PREFIX + focusedSlot());
        // A missing save, or one that does not fit this game, is ignored without a message.
        if (record == null || !fits(record))
            return;
        // The data-built state is taken before the first load overwrites it, so a later new career
        // can still start from it.
        if (freshState == null)
            freshState = saveState();
        // What the career before may have left in the day loop goes first; the save then puts
        // back its own state.
        startDays();
        restoreState(record);
        if (game != null && game.screen != null)
            game.screen.resetToHome();
    }

    /** Deletes the career saved in a slot. */
    void clearSlot(int slot) {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(SLOT_PREFIX + slot);
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
            // Nothing saved there.
        } catch (javax.microedition.rms.RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    private static void writeRecord(String store, byte[] data) {
        javax.microedition.rms.RecordStore records = null;
        try {
            records = javax.microedition.rms.RecordStore.openRecordStore(store, true);
            // Each store keeps a single record, id 1. It is added on the first write and
            // overwritten after that.
            if (records.getNumRecords() == 0)
                records.addRecord(data, 0, data.length);
            else
                records.setRecord(1, data, 0, data.length);
        } catch (javax.microedition.rms.RecordStoreException e) {
            throw new RuntimeException(e.toString());
        } finally {
            // The store is closed even when the write fails.
            closeStore(records);
        }
    }

    /** Record 1 of a store, null when the store or the record does not exist. */
    private static byte[] readRecord(String store) {
        javax.microedition.rms.RecordStore records = null;
        try {
            records = javax.microedition.rms.RecordStore.openRecordStore(store, false);
            if (records.getNumRecords() == 0)
                return null;
            return records.getRecord(1);
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
            return null;
        } catch (javax.microedition.rms.RecordStoreException e) {
            throw new RuntimeException(e.toString());
        } finally {
            closeStore(records);
        }
    }

    private static void closeStore(javax.microedition.rms.RecordStore records) {
        if (records == null)
            return;
        try {
            records.closeRecordStore();
        } catch (javax.microedition.rms.RecordStoreException e) {
            // Already closed.
        }
    }

    /** The whole career state: Board, every Team, Player and competition. */
    byte[] saveState() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            // A header of four ints (16 bytes) that fits compares and restoreState skips.
            out.writeInt(SAVE_VERSION);
            out.writeInt(teamCount);
            out.writeInt(people.length);
            out.writeInt(rounds.length);
            writeBoard(out);
            for (int t = 0; t < teamCount; t++)
                writeTeam(out, teams[t]);
            // One presence flag per id, so an id without a Player costs one byte.
            for (int id = 0; id < people.length; id++) {
                out.writeBoolean(people[id] != null);
                if (people[id] != null)
                    writePlayer(out, people[id]);
            }
            for (int c = 0; c < rounds.length; c++)
                writeRound(out, rounds[c]);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Whether a state of saveState was written by this version for this game data. */
    private boolean fits(byte[] state) {
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(state));
            // Only the four header numbers are compared.
            return in.readInt() == SAVE_VERSION && in.readInt() == teamCount && in.readInt() == people.length
                    && in.readInt() == rounds.length;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Puts back a state of saveState; false (nothing changed) when it does not fit this game. */
    boolean restoreState(byte[] state) {
        if (!fits(state))
            return false;
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(state));
            // Skips the 16-byte header that fits has already checked.
            in.skip(16);
            readBoard(in);
            for (int t = 0; t < teamCount; t++)
                readTeam(in, teams[t]);
            for (int id = 0; id < people.length; id++) {
                if (!in.readBoolean())
                    continue;
                // A Player saved for an id that has none here is created before it is read.
                if (people[id] == null)
                    people[id] = new Player(this, id);
                readPlayer(in, people[id]);
            }
            for (int c = 0; c < rounds.length; c++)
                readRound(in, rounds[c]);
            return true;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The field order must match readBoard exactly. A field added here belongs in readBoard too,
     * with a new SAVE_VERSION.
     */
    private void writeBoard(java.io.DataOutputStream out) throws java.io.IOException {
        out.writeShort(userTeam);
        out.writeInt(division);
        out.writeInt(currentDay);
        out.writeShort(recordCounter);
        put(out, deck);
        put(out, personStats);
        out.writeUTF(managerName == null ? "" : managerName);
        out.writeByte(managerAge);
        put(out, managerTraits);
        out.writeUTF(seasonLabel);
        out.writeInt(currentMonth);
        out.writeInt(period);
        out.writeInt(length);
        out.writeBoolean(soundEnabled);
        out.writeBoolean(vibrationEnabled);
        // The day loop (what it does not derive again), the match day's leagues.
        out.writeBoolean(seasonOver);
        out.writeInt(phase);
        out.writeInt(targetScore);
        put(out, dataGroups);
        put(out, slotFlags);
        out.writeInt(slotCount);
        out.writeInt(cursorIndex);
        // The office: job offers and applications, strengths, money, the coaches.
        put(out, offers);
        out.writeInt(offerCount);
        out.writeInt(acceptedOffer);
        out.writeInt(pendingArg);
        out.writeInt(jobOffers);
        out.writeInt(pendingJob);
        out.writeInt(actionsUsed);
        put(out, featureLevels);
        put(out, monthlyStats);
        out.writeInt(legendRow);
        out.writeInt(officeDay);
        // officeSeason may be null, so it goes through the flagged writer.
        putText(out, officeSeason);
        out.writeInt(officeClub);
        out.writeInt(officeMonth);
        out.writeInt(paidWeek);
        put(out, bookedBudget);
        put(out, bookedLedger);
        put(out, monthLedger);
        put(out, monthRecord);
        put(out, coachNames);
        put(out, coachData);
        put(out, coachTraits);
        out.writeInt(judgedWins);
        out.writeInt(judgedLosses);
        // The squad: captain, penalty taker, orders, injuries and bans, slot marks.
        out.writeShort(captainId);
        out.writeShort(penaltyTakerId);
        put(out, listedPlayers);
        put(out, frontOrder);
        put(out, backOrder);
        out.writeInt(vacatedSlot);
        put(out, statusTable);
        put(out, slotMarks);
        // The honours and the promotions.
        put(out, divisionTables);
        put(out, pastChampions);
        put(out, pastScorers);
        // The market: history, loans, the transfer list, contracts, talks, the shortlist.
        put(out, transfers);
        out.writeShort(transferCount);
        put(out, loans);
        out.writeShort(loanCount);
        put(out, freeAgents);
        out.writeInt(transferListSize);
        put(out, contracts);
        out.writeInt(contractCount);
        put(out, links);
        out.writeInt(linkCount);
        out.writeBoolean(marketOpen);
        put(out, choiceTable);
        out.writeInt(choiceCount);
        out.writeInt(transferShare);
        // The match bookkeeping: set-piece takers, the coaches' table, special events.
        put(out, keyPlayers);
        // scoreTable is saved whole. confirm swaps rows of it between clubs.
        put(out, scoreTable);
        put(out, specialCounts);
        out.writeInt(lastFitnessSum);
    }

    private void readBoard(java.io.DataInputStream in) throws java.io.IOException {
        // Reads back in the order writeBoard wrote.
        userTeam = in.readShort();
        division = in.readInt();
        currentDay = in.readInt();
        recordCounter = in.readShort();
        deck = getShorts(in);
        personStats = getShorts2(in);
        managerName = in.readUTF();
        managerAge = in.readByte();
        managerTraits = getBytes(in);
        seasonLabel = in.readUTF();
        currentMonth = in.readInt();
        period = in.readInt();
        length = in.readInt();
        soundEnabled = in.readBoolean();
        vibrationEnabled = in.readBoolean();
        seasonOver = in.readBoolean();
        phase = in.readInt();
        targetScore = in.readInt();
        dataGroups = getBytes(in);
        slotFlags = getBytes(in);
        slotCount = in.readInt();
        cursorIndex = in.readInt();
        offers = getShorts2(in);
        offerCount = in.readInt();
        acceptedOffer = in.readInt();
        pendingArg = in.readInt();
        jobOffers = in.readInt();
        pendingJob = in.readInt();
        actionsUsed = in.readInt();
        featureLevels = getInts(in);
        monthlyStats = getInts2(in);
        legendRow = in.readInt();
        officeDay = in.readInt();
        officeSeason = getText(in);
        officeClub = in.readInt();
        officeMonth = in.readInt();
        paidWeek = in.readInt();
        bookedBudget = getInts(in);
        bookedLedger = getInts2(in);
        monthLedger = getInts(in);
        monthRecord = getInts(in);
        // A coach table brought back non-null keeps ensureCoaches from reloading coaches.txt over
        // it.
        coachNames = getStrings2(in);
        coachData = getInts2(in);
        coachTraits = getInts(in);
        judgedWins = in.readInt();
        judgedLosses = in.readInt();
        captainId = in.readShort();
        penaltyTakerId = in.readShort();
        listedPlayers = getShorts(in);
        frontOrder = getShorts(in);
        backOrder = getShorts(in);
        vacatedSlot = in.readInt();
        statusTable = getShorts2(in);
        slotMarks = getBytes2(in);
        divisionTables = getShorts3(in);
        pastChampions = getShorts3(in);
        pastScorers = getShorts3(in);
        transfers = getInts2(in);
        transferCount = in.readShort();
        loans = getInts2(in);
        loanCount = in.readShort();
        freeAgents = getShorts2(in);
        transferListSize = in.readInt();
        contracts = getInts2(in);
        contractCount = in.readInt();
        links = getInts2(in);
        linkCount = in.readInt();
        marketOpen = in.readBoolean();
        choiceTable = getShorts2(in);
        choiceCount = in.readInt();
        transferShare = in.readInt();
        keyPlayers = getShorts(in);
        scoreTable = getInts2(in);
        specialCounts = getInts(in);
        lastFitnessSum = in.readInt();
    }

    /**
     * The order must match readTeam field for field.
     */
    private static void writeTeam(java.io.DataOutputStream out, Team team) throws java.io.IOException {
        put(out, team.members);
        put(out, team.positions);
        out.writeInt(team.squadSize);
        put(out, team.lineup);
        out.writeByte(team.formation);
        out.writeByte(team.style);
        out.writeInt(team.budget);
        out.writeInt(team.score);
        put(out, team.ledger);
        put(out, team.messages);
        out.writeInt(team.messageTotal);
        out.writeInt(team.unreadTotal);
        put(out, team.funds);
        out.writeInt(team.homeIndex);
        put(out, team.goalsConceded);
        put(out, team.selections);
        out.writeByte(team.group);
        out.writeInt(team.date);
        put(out, team.skillLevels);
        out.writeInt(team.nameId);
        out.writeInt(team.cooldown);
        put(out, team.options);
        out.writeInt(team.category);
        out.writeInt(team.getMood());
        out.writeInt(team.getEnergy());
        out.writeByte(team.defenceRating);
        out.writeByte(team.attackRating);
        put(out, team.tactics);
        out.writeByte(team.morale);
        out.writeInt(team.teamRow);
        out.writeInt(team.ownerId);
        put(out, team.condition);
        out.writeInt(team.spirit);
        put(out, team.recentPoints);
        out.writeInt(team.resultCount);
    }

    private static void readTeam(java.io.DataInputStream in, Team team) throws java.io.IOException {
        team.members = getShorts(in);
        team.positions = getShorts(in);
        team.squadSize = in.readInt();
        team.lineup = getShorts(in);
        team.formation = in.readByte();
        team.style = in.readByte();
        team.budget = in.readInt();
        team.score = in.readInt();
        team.ledger = getInts(in);
        team.messages = getShorts2(in);
        team.messageTotal = in.readInt();
        team.unreadTotal = in.readInt();
        team.funds = getInts(in);
        team.homeIndex = in.readInt();
        team.goalsConceded = getInts(in);
        team.selections = getBooleans(in);
        team.group = in.readByte();
        team.date = in.readInt();
        team.skillLevels = getBytes(in);
        team.nameId = in.readInt();
        team.cooldown = in.readInt();
        team.options = getShorts(in);
        team.category = in.readInt();
        team.setMood(in.readInt());
        team.setEnergy(in.readInt());
        team.defenceRating = in.readByte();
        team.attackRating = in.readByte();
        team.tactics = getBytes(in);
        team.morale = in.readByte();
        team.teamRow = in.readInt();
        team.ownerId = in.readInt();
        team.condition = getInts(in);
        team.spirit = in.readInt();
        team.recentPoints = getInts(in);
        team.resultCount = in.readInt();
    }

    /**
     * The order must match readPlayer.
     */
    private static void writePlayer(java.io.DataOutputStream out, Player player) throws java.io.IOException {
        // Every scalar is written as a byte, so values outside -128..127 wrap.
        out.writeByte(player.rating);
        out.writeByte(player.fatigue);
        out.writeByte(player.morale);
        out.writeByte(player.matches);
        out.writeByte(player.goals);
        out.writeByte(player.energy);
        out.writeByte(player.fouls);
        out.writeByte(player.cards);
        put(out, player.stats);
        out.writeByte(player.tacticsA);
        out.writeByte(player.tacticsB);
        out.writeByte(player.flags);
        out.writeByte(player.stance);
    }

    private static void readPlayer(java.io.DataInputStream in, Player player) throws java.io.IOException {
        player.rating = in.readByte();
        player.fatigue = in.readByte();
        player.morale = in.readByte();
        player.matches = in.readByte();
        player.goals = in.readByte();
        player.energy = in.readByte();
        player.fouls = in.readByte();
        player.cards = in.readByte();
        player.stats = getShorts(in);
        player.tacticsA = in.readByte();
        player.tacticsB = in.readByte();
        player.flags = in.readByte();
        player.stance = in.readByte();
    }

    /**
     * The order must match readRound.
     */
    private static void writeRound(java.io.DataOutputStream out, RoundState round) throws java.io.IOException {
        put(out, round.slots);
        put(out, round.anchors);
        put(out, round.hand);
        out.writeByte(round.step);
        out.writeByte(round.cursor);
        out.writeByte(round.handSize);
    }

    private static void readRound(java.io.DataInputStream in, RoundState round) throws java.io.IOException {
        round.slots = getShorts3(in);
        round.anchors = getShorts(in);
        round.hand = getShorts(in);
        round.step = in.readByte();
        round.cursor = in.readByte();
        round.handSize = in.readByte();
    }

    // Arrays are written as their length (-1 for null) and their elements.

    private static void put(java.io.DataOutputStream out, byte[] a) throws java.io.IOException {
        // A length of -1 encodes null, so null and empty arrays come back distinct.
        out.writeInt(a == null ? -1 : a.length);
        if (a != null)
            out.write(a);
    }

    private static void put(java.io.DataOutputStream out, boolean[] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            out.writeBoolean(a[i]);
    }

    private static void put(java.io.DataOutputStream out, short[] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            out.writeShort(a[i]);
    }

    private static void put(java.io.DataOutputStream out, int[] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            out.writeInt(a[i]);
    }

    private static void put(java.io.DataOutputStream out, String[] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            // Each element carries a presence flag, so null entries survive the round trip.
            out.writeBoolean(a[i] != null);
            if (a[i] != null)
                out.writeUTF(a[i]);
        }
    }

    private static void put(java.io.DataOutputStream out, short[][] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            put(out, a[i]);
    }

    private static void put(java.io.DataOutputStream out, int[][] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            put(out, a[i]);
    }

    private static void put(java.io.DataOutputStream out, byte[][] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            put(out, a[i]);
    }

    private static void put(java.io.DataOutputStream out, short[][][] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            put(out, a[i]);
    }

    private static void putText(java.io.DataOutputStream out, String text) throws java.io.IOException {
        out.writeBoolean(text != null);
        if (text != null)
            out.writeUTF(text);
    }

    private static String getText(java.io.DataInputStream in) throws java.io.IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void put(java.io.DataOutputStream out, String[][] a) throws java.io.IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            put(out, a[i]);
    }

    private static String[][] getStrings2(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        String[][] a = new String[n][];
        for (int i = 0; i < n; i++)
            a[i] = getStrings(in);
        return a;
    }

    private static byte[] getBytes(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        byte[] a = new byte[n];
        // readFully throws EOFException on a short record rather than returning fewer bytes.
        in.readFully(a);
        return a;
    }

    private static boolean[] getBooleans(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        boolean[] a = new boolean[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readBoolean();
        return a;
    }

    private static short[] getShorts(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        short[] a = new short[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readShort();
        return a;
    }

    private static int[] getInts(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        int[] a = new int[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readInt();
        return a;
    }

    private static String[] getStrings(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        String[] a = new String[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readBoolean() ? in.readUTF() : null;
        return a;
    }

    private static short[][] getShorts2(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        short[][] a = new short[n][];
        for (int i = 0; i < n; i++)
            a[i] = getShorts(in);
        return a;
    }

    private static int[][] getInts2(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        int[][] a = new int[n][];
        for (int i = 0; i < n; i++)
            a[i] = getInts(in);
        return a;
    }

    private static byte[][] getBytes2(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        byte[][] a = new byte[n][];
        for (int i = 0; i < n; i++)
            a[i] = getBytes(in);
        return a;
    }

    private static short[][][] getShorts3(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readInt();
        if (n < 0)
            return null;
        short[][][] a = new short[n][][];
        for (int i = 0; i < n; i++)
            a[i] = getShorts2(in);
        return a;
    }

    // ---- the days: the day loop, the inbox's texts, the season's end and the
    // training camp ----
    //
    // load() (a new career) and newGame() call startDays(), which clears what
    // a career before may have left (a pending match day, a season over, the season counter, the
    // camp's target, the leagues as promotions left them); a save keeps seasonOver, phase,
    // targetScore and dataGroups. The rest the day loop derives again (the season from
    // seasonLabel, the leagues from their entrants, a match day from the fixtures).

    // A career lasts eight seasons (the honours keep eight, screen 98 shows "8," at the end).
    static final int CAREER_SEASONS = 8;
    // Text table of the inbox: (21, type, subtype) the message texts, row 20 the message kinds
    // (screen 9's header), row 21 phrases ($x), row 22 the four team stats ($s), row 23 who sends
    // each kind and row 24 the labels of screen 9's bottom panel, rows 40.. the answers {text,
    // stat, change}.
    static final int MESSAGE_TABLE = 21;
    static final int PHRASE_ROW = 21;
    static final int STAT_ROW = 22;
    static final int ANSWER_ROW = 40;
    // The press asks a question the day after a league match (message 8,s; s 0 won, 1 drawn,
    // 2 lost): question table PRESS_QUESTION + s, its answers the ids in row 5 + question table of
    // table 6 (rows 34-36; rows 5-28 are the bounds the statistics screens 16-18 read).
    static final int MESSAGE_PRESS = 8;
    static final int QUESTION_ROW = 5;
    static final int PRESS_QUESTION = 29;
    // Training camp: the option texts are rows 40.. of table 8 (levels 0-4) or 12 (levels 5-6),
    // column 0 the option, 1-3 the level chosen; the option's outcome row of table 6 is column
    // 20 + option of table 5 (rows by the club's training levels), so the search form's columns
    // of table 5 stay apart.
    static final int TRAINING_ROW = 40;
    static final int TRAINING_COLUMN = 20;

    // What the day left for the hub: 0 nothing, 1 the user's match is due (line-up check, then
    // screen 92), 2 a match day of a competition the user's club takes part in without a match
    // of its own (screen 92 shows the results).
    int resultKind;
    // The season's last day is done: the hub's continue opens the training camp (screen 34).
    boolean seasonOver;
    // The season of the career, 0 the first (screen 98 shows phase + 1); CAREER_SEASONS ends it.
    int phase;
    // The least the training camp must add to the team's four stats together; -1 no target.
    int targetScore = -1;
    // The rounds the user has dealt with in this career (endRound counts them): below 1 the
    // tactics page has no captain to show yet.
    int roundNumber;
    // The groups of the clubs as the game data has them (the leagues before any promotion),
    // taken at the first promotion; startDays puts them back.
    byte[] dataGroups;

    /** A new career: day 0 of the first season, nothing pending, the leagues of the game data. */
    void startDays() {
        resultKind = 0;
        seasonOver = false;
        phase = 0;
        targetScore = -1;
        // dataGroups is never cleared here, so it stays the data's groups for every later career.
        if (dataGroups != null)
            for (int t = 0; t < teamCount; t++)
                teams[t].group = dataGroups[t];
        roundNumber = 0;
        // Training levels follow the groups, so they are set after the groups are put back.
        for (int t = 0; t < teamCount; t++)
            setTrainingLevels(teams[t]);
        // The inbox's date stamp starts at the current day.
        if (userTeam >= 0 && userTeam < teamCount)
            teams[userTeam].date = currentDay;
    }

    // ---- the day loop ----

    /**
     * The hub's continue: if nothing waits (no match due, no unread message, the season not
     * over), one day passes. A match of the user's that is due today and not played yet (a game
     * saved on a match day) makes the day a match day again; the season's last day ends it.
     */
    void playMinutes() {
        if (userTeam < 0 || userTeam >= teamCount)
            return;
        // Run first, so that a seasonOver or phase left by another career or save is put right
        // before anything else.
        settleSeason();
        // A resultKind left from earlier, such as a save made on a match day, is dropped once
        // nothing of that kind is due.
        if (resultKind == 1 && userFixture() == null || resultKind == 2 && !hasDueRound())
            resultKind = 0;
        // A finished career (phase 8) takes no more days.
        if (phase >= CAREER_SEASONS)
            return;
        // The season's last day closes the season at most once; seasonOver blocks a second call.
        if (!seasonOver && currentDay >= length - 1)
            closeSeason();
        // A match day still pending, or any unread message, holds the calendar until the user has
        // dealt with it.
        if (seasonOver || resultKind != 0 || teams[userTeam].unreadCount() > 0)
            return;
        // A fixture of the user's still unplayed today turns this call into that match day instead
        // of a new day.
        if (userFixture() != null) {
            resultKind = 1;
            markMatchDay();
            return;
        }
        advanceDay();
        processDay();
    }

    /**
     * What another career left is put right (a new career or a load starts the calendar again):
     * before the season's last day the season is not over, and the season counter follows
     * seasonLabel.
     */
    private void settleSeason() {
        if (currentDay < length - 1) {
            seasonOver = false;
            // phase follows seasonLabel, so "2011/12" gives phase 2.
            phase = seasonYear() - FIRST_SEASON;
        }
    }

    /** The calendar moves on a day: the date, its month and week; the inbox's date stamp. */
    void advanceDay() {
        settleSeason();
        // The calendar never passes the season's last day; only beginSeason starts the next
        // season.
        if (phase >= CAREER_SEASONS || seasonOver || currentDay >= length - 1)
            return;
        currentDay++;
        currentMonth = monthOfDay(currentDay);
        // The week from 0, so day 20 is week 2.
        period = currentDay / 7;
        // The date stamp moves only while nothing is unread, so unread messages keep the day they
        // came.
        if (userTeam >= 0 && userTeam < teamCount && teams[userTeam].unreadCount() == 0)
            teams[userTeam].date = currentDay;
    }

    /**
     * The day's events: rounds finished earlier are closed (the next tile dealt, a winner
     * recorded), bans and injuries count down, players recover, the market works; the rounds
     * whose day it is become due. A match of the user's makes resultKind 1, a round of a
     * competition the user's club is in makes it 2: those rounds wait for screen 92; any other
     * round is played at once. The market and the office do their day's work (processEvents,
     * processOffice). The press asks about yesterday's league match, the fans give
     * their opinion each month, and the season's last day ends the season.
     */
    void processDay() {
        settleSeason();
        if (phase >= CAREER_SEASONS || seasonOver || userTeam < 0 || userTeam >= teamCount)
            return;
        resultKind = 0;
        // The groups are taken from the league hands first, so every group check below sees this
        // season's leagues.
        syncGroups();
        // Rounds are closed before new ones become due, so a finished tile is dealt in time for
        // its next round.
        closeRounds();
        passDay();
        processEvents();
        processOffice();
        boolean due = false;
        for (int c = 0; c < rounds.length; c++) {
            // Raising step makes offsetOf(cursor) + step - 1 point at the slot due today.
            if (rounds[c].isMyTurn()) {
                rounds[c].step++;
                due = true;
            }
        }
        if (due) {
            // The user's own fixture outranks a plain match day of one of his competitions.
            if (userFixture() != null) {
                resultKind = 1;
            } else {
                // takesPart looks at every fixture dealt this season, not only today's.
                for (int c = 0; c < rounds.length; c++)
                    if (dueRound(c, currentDay) >= 0 && takesPart(c, userTeam))
                        resultKind = 2;
            }
            if (resultKind != 0)
                markMatchDay();
            else
                simulateMatch();
        }
        // The press and the fans come every day, match day or not.
        askPress();
        // A change of month since yesterday brings the poll. Day 0 never does.
        if (currentDay > 0 && monthOfDay(currentDay) != monthOfDay(currentDay - 1))
            pollFans();
        if (currentDay >= length - 1)
            closeSeason();
    }

    /**
     * The user has dealt with the day (screens 9, 34, 92): the match day is over, and the
     * calendar moves on to the next day, or, after the season's last day, to a new season.
     */
    void endRound() {
        resultKind = 0;
        roundNumber++;
        if (phase >= CAREER_SEASONS)
            return;
        if (seasonOver) {
            // After the season's last day, the next call starts a new season and runs its day 0.
            beginSeason();
            processDay();
            return;
        }
        // Rounds are closed before the day moves, so the results of today's match day count first.
        closeRounds();
        advanceDay();
        processDay();
    }

    /** The clubs of the leagues are the entrants of the league competitions (0-3). */
    private void syncGroups() {
        for (int c = 0; c < divisionCount && c < rounds.length; c++) {
            short[] hand = rounds[c].hand;
            // A club found in two league hands ends up in the later league.
            for (int i = 0; hand != null && i < hand.length; i++)
                if (hand[i] >= 0 && hand[i] < teamCount)
                    teams[hand[i]].group = (byte) c;
        }
    }

    /** Whether a round of some competition is due today (screen 92's match day). */
    private boolean hasDueRound() {
        for (int c = 0; c < rounds.length; c++)
            if (dueRound(c, currentDay) >= 0)
                return true;
        return false;
    }

    /** Whether the club plays in the competition this season (a fixture dealt to it). */
    boolean takesPart(int competition, int club) {
        // A club id in column 0 or 1 of any slot counts, whether the match is played or not.
        short[][][] slots = rounds[competition].slots;
        for (int s = 0; s < slots.length; s++)
            for (int j = 0; j < slots[s].length; j++)
                if (slots[s][j][0] == club || slots[s][j][1] == club)
                    return true;
        return false;
    }

    /**
     * A competition whose tile has had all its rounds, the last one played, goes on to its next
     * tile (deal: the winners go through), or at its end records its winner and runner-up. A
     * round left unplayed on an earlier day is played first. A play-off dealt from a league's
     * ranking is dealt again from the final table until it starts.
     */
    private void closeRounds() {
        for (int c = 0; c < rounds.length; c++) {
            RoundState state = rounds[c];
            // A competition not dealt yet, or past its last tile, has nothing to close.
            if (state.cursor < 0 || state.cursor >= state.kinds.length)
                continue;
            if (state.step == 0 && state.cursor == 0)
                redrawPlayOff(c);
            if (state.step < 1)
                continue;
            // The slot of the round last made due: a tile starting at slot 10 with step 3 gives
            // slot 12.
            int last = state.offsetOf(state.cursor) + state.step - 1;
            if (last < 0 || last >= state.slots.length)
                continue;
            // Only rounds whose day is strictly before today are played here; today's fixtures
            // wait for the match screens.
            if (state.anchors[last] < currentDay)
                for (int j = 0; j < state.slots[last].length; j++) {
                    short[] cell = state.slots[last][j];
                    if (cell[0] >= 0 && cell[1] >= 0 && cell[2] == -1)
                        playFixture(c, last, j, false);
                }
            // A tile moves on only once its last round is due and every fixture in that round has
            // a score.
            if (state.step < state.cellCount(state.cursor) || !isPlayed(state.slots[last]))
                continue;
            // deal moves to the next tile. After the last tile the honours are recorded instead.
            if (state.cursor < state.kinds.length - 1)
                state.deal();
            else
                recordHonours(c);
        }
    }

    private static boolean isPlayed(short[][] cells) {
        // A cell with a missing club counts as played.
        for (int j = 0; j < cells.length; j++)
            if (cells[j][0] >= 0 && cells[j][1] >= 0 && cells[j][2] == -1)
                return false;
        return true;
    }

    /**
     * A play-off of the fixed layout (variants 4, 8, 9 play off from league 1, 2, 3) takes its
     * clubs from the league's ranking when it is dealt; once that league has played its last
     * round the play-off is dealt again, from the final table.
     */
    private void redrawPlayOff(int competition) {
        RoundState state = rounds[competition];
        // Variant 4 plays off from league 1, 8 from league 2 and 9 from league 3. Any other
        // variant is left alone.
        int league = state.variant == 4 ? 1 : state.variant == 8 ? 2 : state.variant == 9 ? 3 : -1;
        if (league < 0 || league >= divisionCount)
            return;
        RoundState table = rounds[league];
        // Waits until the league is on its last tile, its last round is due, and every fixture of
        // it is played.
        if (table.cursor != table.kinds.length - 1 || table.step < table.cellCount(table.cursor)
                || !isPlayed(table.slots[table.offsetOf(table.cursor) + table.step - 1]))
            return;
        // A play-off with any result in it is never drawn again.
        for (int s = 0; s < state.slots.length; s++)
            for (int j = 0; j < state.slots[s].length; j++)
                if (state.slots[s][j][2] != -1)
                    return;
        // The cursor goes back to -1, as before the first draw, so deal starts the play-off
        // afresh.
        state.cursor = -1;
        state.deal();
    }

    /**
     * A competition has ended: its winner and runner-up go into the honours of the season; a
     * league's top scorer (the most goals among its clubs' players) into pastScorers.
     */
    private void recordHonours(int competition) {
        // Each competition records once per season: a winner already stored stops it.
        if (phase < 0 || phase >= pastChampions[competition].length
                || pastChampions[competition][phase][0] != -1)
            return;
        short[] winner = rounds[competition].resolveWinner();
        // With no winner resolved yet nothing is stored, and a later call tries again.
        if (winner[0] < 0)
            return;
        pastChampions[competition][phase][0] = winner[0];
        pastChampions[competition][phase][1] = winner[1];
        // Top scorers are kept for the leagues only.
        if (competition >= divisionCount || phase >= pastScorers[competition].length)
            return;
        short[] clubs = rounds[competition].hand;
        int best = -1;
        int goals = 0;
        for (int i = 0; clubs != null && i < clubs.length; i++) {
            if (clubs[i] < 0 || clubs[i] >= teamCount)
                continue;
            Team club = teams[clubs[i]];
            for (int k = 0; k < club.squadSize; k++) {
                int scored = playerStat(club.playerAt(k), 21);
                // Strictly more goals wins, so a tie keeps the first player met. A league where
                // nobody scored stores -1 twice.
                if (scored > goals) {
                    goals = scored;
                    best = club.playerAt(k);
                }
            }
        }
        pastScorers[competition][phase][0] = (short) best;
        pastScorers[competition][phase][1] = (short) (best < 0 ? -1 : goals);
    }

    /**
     * A day passes for the players: bans and injuries count down (the user hears when one of
     * his players is back: message 6,18), and match fitness (attribute 15) comes back a point
     * a day.
     */
    private void passDay() {
        for (int i = 0; i < statusTable.length; i++) {
            short[] row = statusTable[i];
            // Free rows (id 0) and served bans are skipped.
            if (row[0] <= 0 || row[2] <= 0)
                continue;
            row[2]--;
            // The message goes out only on the day the count reaches 0, and only for the user's
            // own players.
            if (row[2] == 0 && indexInClub(userTeam, row[0]) != -1)
                teams[userTeam].addMessage(6, 18, row[0], row[1], -1, -1);
        }
        for (int id = 1; id < people.length; id++) {
            Player player = people[id];
            // Fitness comes back one point a day up to 15; a player on 9 is back to 15 after 6
            // days.
            if (player != null && player.getCondition() < 15)
                player.setCondition(player.getCondition() + 1);
        }
    }

    /**
     * The day after a league match of the user's club, the press asks about it: message
     * (8, s, opponent, goals for, goals against, -1), s 0 a win, 1 a draw, 2 a defeat; it is a
     * question (table s) whose answers are read when the inbox is cleared.
     */
    private void askPress() {
        // The press reacts to a league slot whose day was yesterday.
        int yesterday = currentDay - 1;
        for (int c = 0; c < divisionCount && c < rounds.length; c++) {
            RoundState state = rounds[c];
            for (int s = 0; s < state.anchors.length && s < state.slots.length; s++) {
                if (state.anchors[s] != yesterday)
                    continue;
                short[][] cells = state.slots[s];
                for (int j = 0; j < cells.length; j++) {
                    short[] cell = cells[j];
                    // Fixtures with no score, and other clubs' matches, are skipped.
                    if (cell[2] < 0 || cell[3] < 0 || cell[0] != userTeam && cell[1] != userTeam)
                        continue;
                    boolean home = cell[0] == userTeam;
                    int scored = home ? cell[2] : cell[3];
                    int conceded = home ? cell[3] : cell[2];
                    // 0 a win, 1 a draw, 2 a defeat. The question table is PRESS_QUESTION +
                    // result.
                    int result = scored > conceded ? 0 : scored == conceded ? 1 : 2;
                    postQuestion(MESSAGE_PRESS, result, home ? cell[1] : cell[0], scored, conceded, -1, PRESS_QUESTION + result);
                }
            }
        }
    }

    /** Posts a question to the user: an inbox message whose answers are in question table q. */
    void postQuestion(int type, int sub, int a, int b, int c, int d, int q) {
        Team user = teams[userTeam];
        user.addMessage(type, sub, a, b, c, d);
        // Column 8 of the message holds the question table, which isQuestion tests for >= 0. This
        // relies on addMessage appending the new row last.
        user.messages[user.messageCount() - 1][8] = (short) q;
    }

    /**
     * The fans' monthly poll (message 13): the shares of delighted, happy, unhappy and angry
     * fans, from the points of the club's last results (half of the fans are happy when it has
     * none). Screen 9 shows it as four bars and changes the morale by it.
     */
    private void pollFans() {
        Team user = teams[userTeam];
        int share = 50;
        if (user.resultCount > 0) {
            int points = 0;
            for (int i = 0; i < user.resultCount; i++)
                points += user.recentPoints[i];
            // The share is the percent of the points possible: 7 points from 4 results gives 700 /
            // 12 = 58.
            share = points * 100 / (3 * user.resultCount);
        }
        // For share 58: delighted 5 + 23 = 28, angry 5 + 18 = 23, happy 49 * 58 / 100 = 28.
        int delighted = 5 + share * 40 / 100;
        int angry = 5 + (100 - share) * 45 / 100;
        int happy = (100 - delighted - angry) * share / 100;
        // Unhappy takes the rest, so the four shares always sum to 100.
        int unhappy = 100 - delighted - angry - happy;
        user.addMessage(13, 0, delighted, happy, unhappy, angry);
    }

    // ---- the season's end and the next season ----

    /**
     * The season's last day: what is left of the competitions is closed, the leagues' places of
     * promotion and relegation are settled (divisionTables) and the user hears who comes into
     * his next division (7,21 from below, 7,22 from above), the board sets the training camp's
     * target (9,7) and every club's training levels follow its league.
     */
    void closeSeason() {
        seasonOver = true;
        // What is left of the competitions is closed first, so the final tables and play-off
        // winners reach settlePromotion.
        closeRounds();
        settlePromotion();
        int next = nextDivision(userTeam);
        if (next < divisionCount - 1)
            teams[userTeam].addMessage(7, 21, next, -1, -1, -1);
        if (next > 0 && next < divisionCount)
            teams[userTeam].addMessage(7, 22, next, -1, -1, -1);
        for (int t = 0; t < teamCount; t++)
            setTrainingLevels(teams[t]);
        // A target of 10 or 20, each drawn half the time.
        targetScore = 10 * (1 + Math.abs(random.nextInt() % 2));
        teams[userTeam].addMessage(9, 7, targetScore, -1, -1, -1);
    }

    /**
     * divisionTables[d][0] the clubs division d sends up, [1] those it sends down: the last
     * lowerSpots of each league go down, the first upperSpots of the league below go up, and
     * its extraSpots go to the winners of the play-off from that league (its best placed clubs
     * after those going up when there is none).
     */
    private void settlePromotion() {
        // league is null only while the constructor runs.
        if (league == null)
            return;
        // Every place starts at -1, so a place no club fills stays -1.
        for (int d = 0; d < divisionTables.length; d++)
            for (int side = 0; side < 2; side++)
                for (int n = 0; n < divisionTables[d][side].length; n++)
                    divisionTables[d][side][n] = -1;
        for (int d = 0; d < divisionCount && d < divisionTables.length; d++) {
            // dealCards ranks the first tile, so a league's table must be tile 0 of rounds[d].
            dealCards(0, d);
            short[] table = deck;
            Division places = league.divisions[d];
            int n = 0;
            // d > 0: the top league sends nobody up.
            for (int i = 0; d > 0 && i < places.upperSpots && i < table.length; i++)
                divisionTables[d][0][n++] = table[i];
            int playOff = playOffOf(d);
            for (int i = 0; d > 0 && i < places.extraSpots; i++) {
                short club = -1;
                if (playOff >= 0 && phase >= 0 && phase < pastChampions[playOff].length)
                    club = pastChampions[playOff][phase][0];
                // Falls back to the table when there is no play-off winner this season, when he is
                // already going up, or when he is not in league d any more.
                if (club < 0 || contains(divisionTables[d][0], club) || teams[club].group != d)
                    for (int k = 0; k < table.length && club < 0; k++)
                        if (!contains(divisionTables[d][0], table[k]))
                            club = table[k];
                // At most four clubs go up, the size of the row.
                if (club >= 0 && n < divisionTables[d][0].length)
                    divisionTables[d][0][n++] = club;
            }
            // The bottom lowerSpots go down: 20 clubs and 3 spots give places 17, 18 and 19. The
            // lowest league sends nobody down.
            for (int i = 0; d < divisionCount - 1 && i < places.lowerSpots && i < table.length
                    && i < divisionTables[d][1].length; i++)
                divisionTables[d][1][i] = table[table.length - places.lowerSpots + i];
        }
    }

    /** The play-off competition played from league d's ranking, -1 none. */
    private int playOffOf(int d) {
        int variant = d == 1 ? 4 : d == 2 ? 8 : d == 3 ? 9 : -1;
        // Only a competition whose first tile is a knock-out (kinds[0] > 0) counts as the
        // play-off.
        for (int c = 0; c < rounds.length; c++)
            if (rounds[c].variant == variant && rounds[c].kinds[0] > 0)
                return c;
        return -1;
    }

    private static boolean contains(short[] list, int club) {
        for (int i = 0; i < list.length; i++)
            if (list[i] == club)
                return true;
        return false;
    }

    /** The league a club plays in next season, after promotion and relegation. */
    int nextDivision(int club) {
        int d = teams[club].group;
        // Clubs outside the leagues never move.
        if (d >= divisionCount)
            return d;
        // Promotion is checked before relegation.
        if (d > 0 && contains(divisionTables[d][0], club))
            return d - 1;
        if (d < divisionCount - 1 && contains(divisionTables[d][1], club))
            return d + 1;
        return d;
    }

    /**
     * After the camp: the next season starts on 1 August (day 0), the promoted and relegated
     * clubs change leagues, the season's statistics start again, and every competition takes its
     * clubs and makes its first draw. After the last season the career is over: its last message
     * (11,28, after the camp's) leads to the record (screen 98).
     */
    private void beginSeason() {
        seasonOver = false;
        // The end of the eighth season (phase 7) ends the career instead of starting a season.
        // Phase 8 then stops the day loop.
        if (phase >= CAREER_SEASONS - 1) {
            phase = CAREER_SEASONS;
            teams[userTeam].addMessage(11, 28, CAREER_SEASONS, -1, -1, -1);
            return;
        }
        // The data's groups are captured once, before the first promotion changes them, so
        // startDays can put them back for a new career.
        if (dataGroups == null) {
            dataGroups = new byte[teamCount];
            for (int t = 0; t < teamCount; t++)
                dataGroups[t] = teams[t].group;
        }
        // Every club's next league is worked out before any moves, because nextDivision reads the
        // current groups.
        byte[] next = new byte[teamCount];
        for (int t = 0; t < teamCount; t++)
            next[t] = (byte) nextDivision(t);
        for (int t = 0; t < teamCount; t++)
            teams[t].group = next[t];
        division = teams[userTeam].group;
        // The next season's label and length, so 2009/10 is followed by 2010/11.
        int year = seasonYear() + 1;
        seasonLabel = seasonText(year);
        length = seasonDays(year);
        currentDay = 0;
        currentMonth = monthOfDay(0);
        period = 0;
        phase = year - FIRST_SEASON;
        // scoreTable is also the coaches' record, and it restarts each season.
        if (scoreTable != null)
            for (int r = 0; r < scoreTable.length; r++)
                for (int k = 0; k < scoreTable[r].length; k++)
                    scoreTable[r][k] = 0;
        // Statistics fields 16-26 go back to 0. Fields 27-30 (style, squad number, contract) are
        // kept.
        for (int id = 1; id < people.length; id++)
            for (int field = 16; field <= 26; field++)
                if (playerStat(id, field) != 0)
                    storeStat(id, field, 0);
        for (int t = 0; t < teamCount; t++)
            teams[t].score = 0;
        // Entrants are drawn from the new groups, then every first round is dealt.
        playPrePlay();
        shuffle();
        teams[userTeam].date = currentDay;
    }

    /**
     * A club's training levels 0..3 (skillLevels [0] and [1]): the higher its league, the
     * better its camp (the sessions' outcomes are read from the rows of these levels).
     */
    private void setTrainingLevels(Team team) {
        // League 0 gets level 3 and league 1 gets level 2; league 3 and any group beyond it get
        // level 0.
        int level = 3 - (team.group < 3 ? team.group : 3);
        team.skillLevels[0] = (byte) level;
        team.skillLevels[1] = (byte) level;
    }

    // ---- the inbox's texts ----

    /**
     * The text of message `row` of the club's inbox: text (21, type, subtype) with the row's
     * parameters put in ($p2 a player, $c3 a club, $n4 a number, $m5 money in 10000s, $d a day,
     * $k a competition, $s a team stat, $x a phrase of row 21; the digit is the column).
     */
    String messageText(int team, int row) {
        short[] message = teams[team].messages[row];
        // Message columns 0 and 1, type and subtype, select the row and column of table 21.
        return fillIn(lookupText(MESSAGE_TABLE, message[0], message[1]), message);
    }

    /** The text of answer `answer` (an answer id) of a question, with the message's parameters. */
    String answerText(int team, int row, int answer) {
        return fillIn(lookupText(MESSAGE_TABLE, ANSWER_ROW + answer, 0), teams[team].messages[row]);
    }

    /** Whether message `row` of the club's inbox is a question (it names its question table). */
    boolean isQuestion(int team, int row) {
        if (team < 0 || team >= teamCount || row < 0 || row >= teams[team].messageCount())
            return false;
        // Column 8 >= 0 marks a question, as set by postQuestion.
        return teams[team].messages[row][8] >= 0;
    }

    /**
     * The column of a message of kind (type, sub) that holds a player id, -1 when it names none:
     * the market's messages (7,0: column 4; 7,1: column 3; 7,2-7,10: column 2), the player
     * reports (5,18-5,23), the players' news (6,16-6,19), the releases (14,10-14,11) and the
     * player of the month (0,21).
     */
    int findPlayerColumn(int type, int sub) {
        if (type == 7)
            return sub == 0 ? 4 : sub == 1 ? 3 : sub >= 2 && sub <= 10 ? 2 : -1;
        if (type == 5 && sub >= 18 && sub <= 23 || type == 6 && sub >= 16 && sub <= 19
                || type == 14 && (sub == 10 || sub == 11) || type == 0 && sub == 21)
            return 2;
        return -1;
    }

    /** The club of a message's player (his profile can be shown), -1 when he has none. */
    int eventAmount(short player) {
        // Ids of 0 and below mean no player.
        return player > 0 ? clubOfPlayer(player) : -1;
    }

    /** Puts a message's parameters into its text (see messageText). */
    String fillIn(String text, short[] message) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A '$' in the last two characters is copied as plain text.
            if (c != '$' || i + 2 >= text.length()) {
                out.append(c);
                i++;
                continue;
            }
            char kind = text.charAt(i + 1);
            // Only one digit is read, so columns 0-9. A non-digit gives a column out of range, and
            // the '$' is kept as text.
            int column = text.charAt(i + 2) - '0';
            if (column < 0 || column >= message.length) {
                out.append(c);
                i++;
                continue;
            }
            int value = message[column];
            switch (kind) {
                case 'p':
                    out.append(playerName((short) value));
                    break;
                case 'c':
                    out.append(teamText(value, 0));
                    break;
                case 'm':
                    // Money columns hold ten thousands, so 125 prints as 1,250,000 with the sign.
                    out.append(formatMoney(value * 10000, false));
                    break;
                case 'd':
                    out.append(dayText(value));
                    break;
                case 'k':
                    out.append(value >= 0 && value < rounds.length ? rounds[value].label : "");
                    break;
                case 's':
                    out.append(lookupText(MESSAGE_TABLE, STAT_ROW, value));
                    break;
                case 'x':
                    out.append(lookupText(MESSAGE_TABLE, PHRASE_ROW, value));
                    break;
                default:
                    // Any other letter, 'n' among them, prints the number itself.
                    out.append(value);
            }
            // Skips the '$', the letter and the digit.
            i += 3;
        }
        return out.toString();
    }

    // ---- the training camp (screens 34-36) ----

    /**
     * The text of training option `option` of group 8 (camp levels 0-4) or 12 (levels 5-6):
     * choice 0 the option itself, 1-3 the session at that level.
     */
    String getOptionLabel(int group, int option, int choice) {
        return lookupText(group, TRAINING_ROW + option, choice);
    }

    /** The column of table 5 that gives training option `kind` its outcome row of table 6. */
    int trainingCode(byte kind) {
        // A negative kind counts as option 0, column 20.
        return TRAINING_COLUMN + (kind < 0 ? 0 : kind);
    }

    /**
     * The manager's work gives him `amount` levels in strength k (0..11, featureLevels: screen
     * 70 shows them as a percentage, a full 100 gains the strength).
     */
    void addProgress(int k, int amount) {
        if (k >= 0 && k < featureLevels.length)
            featureLevels[k] += amount;
    }

    /**
     * A team stat (0..100) on the scale of the camp's meter (screens 34-36): its weighted mean
     * over six, divided by six again, is read against 40, 50 and 75. The snapshot (true) and the
     * stat after a session (false) scale alike.
     */
    int scaleStat(int rating, boolean snapshot) {
        // For example, a stat of 50 reads 300 on the meter's scale.
        return rating * 6;
    }

    // ---- screens 9 and 98 ----

    /** The tag of a dealt-with message: the day the inbox's messages came (mode 0), or with the club. */
    String messageTag(int day, int mode, int team) {
        if (mode == 0 || team < 0 || team >= teamCount)
            return dayText(day);
        return dayText(day) + " " + teamText(team, 8);
    }

    /** The standing of the club's coach (screen 98): his reputation, as the coach pages word it. */
    String rankText(int team, int coach) {
        if (team < 0 || team >= teamCount)
            return "";
        return coachText(team, 8);
    }

    // ---- match ----
    // The routine that plays one fixture is
    //     void playFixture(int competition, int row, int column, boolean watched)
    // processDay and simulateMatch call it with watched = false (played at once);
    // prepareBattle sets the user's own match up with watched = true, and battle.playTurn() plays
    // it on screen 50.
    // The round of a competition that is due today is slot offsetOf(cursor) + step - 1 (screen 92
    // reads it so): the day loop raises `step` when the round's day comes (isMyTurn) and endRound
    // closes it. The day loop also calls markMatchDay() on a match day, before the hub reads
    // resultKind, so that screen 92 knows the leagues that play.

    // The leagues that play on the match day (1), for screen 92's left/right; the user's league
    // first (cursorIndex). slotCount is the number of entries findNextSelectable walks.
    byte[] slotFlags = new byte[divisionCount];
    int slotCount = divisionCount;
    int cursorIndex;

    /**
     * Sets the engine up for the fixture in cell `column` of slot `row` of competition
     * `competition` and, when not watched, plays it at once: the score lands in that cell
     * (columns 2-3; 4-5 after extra time or penalties). A knock-out tie whose cells keep
     * extra-time scores (6 columns) is decided on the day, a two-leg tie in its second leg.
     * A club no human manages gets ready first: a line-up with a gap is picked anew.
     */
    void playFixture(int competition, int row, int column, boolean watched) {
        RoundState state = rounds[competition];
        short[] cell = state.slots[row][column];
        int tile = tileOfSlot(state, row);
        // Only positive kinds are knock-out tiles; league and group tiles never go to extra time.
        boolean knockOut = tile >= 0 && state.kinds[tile] > 0;
        boolean twoLegs = knockOut && state.hasFlag(tile, 2);
        // In a two-leg tie the second leg is the tile's second slot.
        boolean secondLeg = twoLegs && row == state.offsetOf(tile) + 1;
        MatchEngine engine = matchEngine;
        engine.matchStage = (byte) competition;
        engine.rowIndex = (byte) row;
        engine.columnIndex = (byte) column;
        engine.hasPrevious = (byte) (secondLeg ? 1 : 0);
        // Extra time and penalties only in a knock-out cell wide enough to hold them, and in a
        // two-leg tie only at the second leg.
        engine.substituteFlag = (byte) (knockOut && cell.length > 4 && (!twoLegs || secondLeg) ? 1 : 0);
        // Board keeps its own copy of the competition for the bookkeeping calls; below 4 it is a
        // league.
        matchStage = (byte) competition;
        // Clubs no human manages pick their line-up before kick-off. The user's line-up is left as
        // he set it.
        for (int side = 0; side < 2; side++)
            if (!isHuman(cell[side]))
                teams[cell[side]].startMatch(true);
        engine.setupMatch(cell[0], cell[1], watched);
    }

    /** The tile whose slots hold slot `row` of the competition, -1 past the last. */
    private static int tileOfSlot(RoundState state, int row) {
        for (int t = 0; t < state.kinds.length; t++) {
            int first = state.offsetOf(t);
            // Tiles of 38 and 2 slots put slot 39 in tile 1.
            if (row >= first && row < first + state.cellCount(t))
                return t;
        }
        return -1;
    }

    /**
     * The slot of the competition's round that is due on `day` (its current round,
     * offsetOf(cursor) + step - 1), -1 when the competition plays no round that day.
     */
    int dueRound(int competition, int day) {
        RoundState state = rounds[competition];
        if (state.cursor < 0 || state.cursor >= state.kinds.length)
            return -1;
        int row = state.offsetOf(state.cursor) + state.step - 1;
        // step 0 points one slot before the tile, which is never due.
        if (row < 0 || row >= state.anchors.length || state.anchors[row] != day)
            return -1;
        return row;
    }

    /**
     * The user's fixture of the day: {competition, slot, cell}, or null when the user's club
     * plays none (or has played it).
     */
    int[] userFixture() {
        for (int c = 0; c < rounds.length; c++) {
            int row = dueRound(c, currentDay);
            if (row < 0)
                continue;
            short[][] cells = rounds[c].slots[row];
            // A cell whose column 2 is not -1 has been played.
            for (int j = 0; j < cells.length; j++)
                if ((cells[j][0] == userTeam || cells[j][1] == userTeam) && cells[j][2] == -1)
                    return new int[] { c, row, j };
        }
        return null;
    }

    /**
     * Screen 92's continue: plays at once every fixture of the rounds due today that is still to
     * play, in every competition, except the user's own, which stays for the live match.
     */
    void simulateMatch() {
        for (int c = 0; c < rounds.length; c++) {
            int row = dueRound(c, currentDay);
            if (row < 0)
                continue;
            short[][] cells = rounds[c].slots[row];
            for (int j = 0; j < cells.length; j++) {
                short[] cell = cells[j];
                if (cell[0] < 0 || cell[1] < 0 || cell[2] != -1)
                    continue;
                if (cell[0] == userTeam || cell[1] == userTeam)
                    continue;
                playFixture(c, row, j, false);
            }
        }
    }

    /**
     * Marks the leagues that play today in slotFlags and puts cursorIndex on the user's league
     * (else on the first that plays), for screen 92.
     */
    void markMatchDay() {
        cursorIndex = -1;
        // Only the first slotCount competitions, the leagues, are flagged.
        for (int l = 0; l < slotCount; l++) {
            slotFlags[l] = (byte) (dueRound(l, currentDay) >= 0 ? 1 : 0);
            // The user's league takes the cursor when it plays; otherwise the lowest league that
            // plays does.
            if (slotFlags[l] == 1 && (cursorIndex < 0 || l == division))
                cursorIndex = l;
        }
        // When no league plays, the cursor still shows the user's league.
        if (cursorIndex < 0)
            cursorIndex = division;
    }

    /**
     * The competition screen 92 shows for `day` and league index `division`: that league when it
     * plays that day; else the competition in which the user's club plays that day; else the
     * first competition with a round that day; else the league.
     */
    int tileIndex(int day, int division) {
        if (division >= 0 && division < divisionCount && dueRound(division, day) >= 0)
            return division;
        int any = -1;
        for (int c = 0; c < rounds.length; c++) {
            int row = dueRound(c, day);
            if (row < 0)
                continue;
            short[][] cells = rounds[c].slots[row];
            for (int j = 0; j < cells.length; j++)
                if (cells[j][0] == userTeam || cells[j][1] == userTeam)
                    return c;
            if (any < 0)
                any = c;
        }
        if (any >= 0)
            return any;
        return division >= 0 && division < rounds.length ? division : this.division;
    }

    /**
     * Which competition heads screen 92's list for `day` and league index `league`: the variant
     * of the competition tileIndex picks (0-3 a league, 4/8/9 a play-off, 5-7 a cup).
     */
    int roundOffset(int day, int league) {
        return rounds[tileIndex(day, league)].variant;
    }

    /**
     * The club's fixture nearest to day `turn`: the first on or after it (forward) or the last on
     * or before it. {competition, slot, cell, day, tile}; [0] is -1 when there is none.
     */
    int[] findSlot(int turn, int team, boolean forward) {
        int[] found = { -1, -1, -1, -1, -1 };
        for (int c = 0; c < rounds.length; c++) {
            RoundState state = rounds[c];
            for (int row = 0; row < state.anchors.length && row < state.slots.length; row++) {
                int day = state.anchors[row];
                // Forward skips days before `turn`; backward skips days after it.
                if (forward ? day < turn : day > turn)
                    continue;
                // Only a strictly nearer day replaces the find, so on equal days the earlier
                // competition wins.
                if (found[0] != -1 && (forward ? day >= found[3] : day <= found[3]))
                    continue;
                short[][] cells = state.slots[row];
                for (int j = 0; j < cells.length; j++) {
                    if (cells[j][0] == team || cells[j][1] == team) {
                        found[0] = c;
                        found[1] = row;
                        found[2] = j;
                        found[3] = day;
                        found[4] = tileOfSlot(state, row);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * The line-up check before a match of club `team` (screen 95): 0 when it may play, else
     *   n > 0  n starters are injured or suspended;
     *   -1     a starting place is empty;
     *   -2     the keeper's place (position code 0 of the formation) has no goalkeeper;
     *   -3     (strict) the captain does not start;
     *   -4     (strict) no goalkeeper on the bench.
     * The first three must be mended before the match; strict adds the two warnings, which the
     * manager may pass (screen 95 then asks again without strict).
     */
    int checkLineup(int team, boolean strict) {
        if (team < 0 || team >= teamCount)
            return 0;
        short[] lineup = teams[team].lineup;
        int unavailable = 0;
        for (int i = 0; i < 11; i++) {
            // An id of 0 or below is an empty starting place.
            if (lineup[i] <= 0)
                return -1;
            if (statusIndex(lineup[i]) != -1)
                unavailable++;
        }
        // Injuries and bans are reported before the keeper check.
        if (unavailable > 0)
            return unavailable;
        for (int i = 0; i < 11; i++)
            if (slotCode(team, i) == 0 && !isGoalkeeper(team, lineup[i]))
                return -2;
        if (!strict)
            return 0;
        // The captain check runs only for the user's club, and only while the captain is still in
        // it.
        if (team == userTeam && captainId > 0 && indexInClub(team, captainId) >= 0) {
            boolean starts = false;
            for (int i = 0; i < 11; i++)
                if (lineup[i] == captainId)
                    starts = true;
            if (!starts)
                return -3;
        }
        // Bench places run from 11, and one goalkeeper among them passes.
        for (int i = 11; i < lineup.length; i++)
            if (lineup[i] > 0 && isGoalkeeper(team, lineup[i]))
                return 0;
        return -4;
    }

    /** The player keeps goal: his position code in the club, or his second position, is 0. */
    private boolean isGoalkeeper(int team, int person) {
        int index = indexInClub(team, person);
        // A second position of 0 counts even for a player who is not in the club.
        return index >= 0 && teams[team].positionAt(index) == 0 || playerStat(person, 4) == 0;
    }

    // ---- the manager's office and the club pages ----
    //
    // The day loop calls processOffice() once a day, after the calendar has moved on (after
    // processEvents). It books the money that moved into the clubs' ledgers and the user's
    // monthly record (monthlyStats), pays the weekly TV and sponsor money and wages, answers the
    // manager's job application and the offer he accepted, lets other clubs offer him their job
    // now and then, and turns each month's work into his strengths (featureLevels). A new career
    // starts the office (load calls openOffice).
    //
    // Inbox messages of the office: (7,11) a club offers the user its job {club, percent};
    // (7,12) an application found no club {-1}; (7,13) the club whose offer the user accepted
    // chose another manager {club}; (7,14) the user took charge of a new club {new club, old
    // club}; (14,28) the board of the club whose offer the user accepted agrees {club} (screen 83
    // confirms); (7,17) the user withdrew his acceptance {club} (posted by screen 84).

    // Text table 20 holds this area's numbers and words: row 0 the TV and sponsor money of each
    // club policy (percent), row 2 the reputation words, row 3 [0] applications a season, [1] one
    // spontaneous job offer in n days, [2] home gates of the old club a new club pays as
    // compensation for the manager.
    static final int OFFICE_TABLE = 20;
    // Club policies: option k of screen 49 is column POLICY_BASE + k of text row 1,17.
    static final int POLICY_BASE = 9;
    static final int POLICY_COUNT = 6;
    // Strengths of a manager (text row 2,0).
    static final int TRAIT_COUNT = 12;
    // Columns of monthlyStats: the rows of the finance page, text row 1,21, 0..10.
    static final int MONEY_ROWS = 11;
    /**
     * emptyOffers' rows and addOffer's drop keep the list to this size.
     */
    static final int OFFER_CAPACITY = 6;

    // Job offers to the manager: {club, percent}: the percent is the chance that the club's board
    // agrees once he accepts. Rows past offerCount hold -1.
    short[][] offers = emptyOffers();
    int offerCount;
    // The club whose offer the manager accepted (-1 none), and the day its board answers (0 once
    // it agreed and message 14,28 waits for the manager; -1 none).
    int acceptedOffer = -1;
    int pendingArg = -1;
    // Job applications left this season, and 1 while one waits for its answer (-1 none).
    int jobOffers = 3;
    int pendingJob = -1;
    // Players released this season (screen 100 refuses a third).
    int actionsUsed;
    // The manager's progress in each strength he does not have yet: levels gained; a level is
    // worth levelFactor percent of it (screen 70), 100 percent gains it.
    int[] featureLevels = new int[TRAIT_COUNT];
    // The user's club's money of the last four months ([3] the current one), by row of the
    // finance page, in ten thousands: 0 TV and sponsors a week, 1-3 income of the month, 4 its
    // income, 5 the wage bill a week, 6-8 spending of the month, 9 its spending, 10 the month's
    // balance.
    int[][] monthlyStats = new int[4][MONEY_ROWS];
    // The row of text table 11 that labels the bars of a fan poll (message 13).
    int legendRow;

    // The office's own state: the day, season and club it last saw, the week it last paid.
    private int officeDay = -1;
    private String officeSeason;
    private int officeClub = -1;
    private int officeMonth = -1;
    private int paidWeek = -1;
    // Each club's cash and ledger as the office last booked them.
    private int[] bookedBudget;
    private int[][] bookedLedger;
    // The user's club's ledger and table row at the start of the month.
    private int[] monthLedger = new int[7];
    private int[] monthRecord = new int[4];
    // The coaches, one per club slot (a club's nameId): names, {age, seasons, titles,
    // reputation 0..3}, strengths as bits. The user's club's coach is the manager.
    private String[][] coachNames;
    private int[][] coachData;
    private int[] coachTraits;

    // Where each strength stands on the coach page (screen 70 lists them in this order; its
    // row is the option levelFactor takes).
    private static final int[] TRAIT_ROW = { 6, 0, 9, 1, 3, 10, 4, 5, 11, 7, 8, 2 };

    private static short[][] emptyOffers() {
        short[][] rows = new short[OFFER_CAPACITY][2];
        for (int i = 0; i < OFFER_CAPACITY; i++) {
            rows[i][0] = -1;
            rows[i][1] = -1;
        }
        return rows;
    }

    int officeNumber(int row, int column) {
        String text = lookupText(OFFICE_TABLE, row, column);
        // An empty cell is 0; a cell that is not a number throws.
        return text.length() == 0 ? 0 : Integer.parseInt(text.trim());
    }

    // ---- the coaches ----

    /**
     * Reads /coaches.txt once: one coach per club, line order = club id: first name | surname |
     * age | seasons in charge | titles | reputation 0..3 | strengths (comma list of 0..11).
     */
    private void loadCoaches() {
        String[] lines = readLines("/coaches.txt");
        coachNames = new String[teamCount][2];
        coachData = new int[teamCount][4];
        coachTraits = new int[teamCount];
        for (int c = 0; c < teamCount; c++) {
            // A club with no line in coaches.txt gets an empty coach: "" names and every number 0.
            String[] fields = c < lines.length ? splitFields(lines[c], '|') : new String[0];
            coachNames[c][0] = fields.length > 0 ? fields[0] : "";
            coachNames[c][1] = fields.length > 1 ? fields[1] : "";
            for (int k = 0; k < 4; k++)
                coachData[c][k] = fields.length > 2 + k && fields[2 + k].length() > 0 ? Integer.parseInt(fields[2 + k]) : 0;
            int[] traits = fields.length > 6 ? parseList(fields[6]) : new int[0];
            // Strength k sets bit k, so the numbers must be 0..11 to match TRAIT_COUNT.
            for (int i = 0; i < traits.length; i++)
                coachTraits[c] |= 1 << traits[i];
            // The coach's favourite formation is the one his club plays.
            teams[c].cooldown = teams[c].formation;
        }
    }

    private void ensureCoaches() {
        // Loaded lazily, since a restored save may already hold the coaches.
        if (coachNames == null)
            loadCoaches();
    }

    /**
     * Whether statText is asked about the coach of the club: the club's nameId, which is no
     * player of the club.
     */
    boolean isCoach(int person, int team) {
        // A nameId equal to one of the club's players' ids is taken as that player, not the coach.
        return team >= 0 && team < teamCount && teams != null && teams[team] != null && person == teams[team].nameId
                && indexInClub(team, person) == -1;
    }

    /**
     * A field of the coach of a club (the coach pages): 0 first name, 1 surname, 2 age, 3 seasons
     * in charge, 4 titles, 5 favourite formation, 6 favourite style, 8 reputation. The user's club's
     * coach is the manager.
     */
    String coachText(int team, int field) {
        ensureCoaches();
        Team club = teams[team];
        boolean manager = team == userTeam;
        switch (field) {
            case 0:
                return manager ? managerName : coachNames[team][0];
            case 1:
                return manager ? "" : coachNames[team][1];
            case 2:
                // The manager's age stays as entered. Other coaches age a year for each season
                // played.
                return Integer.toString(manager ? managerAge : coachData[team][0] + seasonsPlayed());
            case 3:
                // Seasons in charge include the current one, so a first-season manager shows 1.
                return Integer.toString((manager ? 0 : coachData[team][1]) + seasonsPlayed() + 1);
            case 4:
                return Integer.toString((manager ? 0 : coachData[team][2]) + titlesOf(team));
            case 5:
                // Variants 1 and 2 of a formation carry the suffix the coach page uses.
                return lookupText(2, 2, club.cooldown / 3) + (club.cooldown % 3 == 0 ? "" : lookupText(0, 3, 9 + club.cooldown % 3));
            case 6:
                // The manager's text is chosen by his club's morale, other coaches' by the club's
                // style.
                return lookupText(2, 7, manager ? club.morale : club.style);
            case 8:
                return lookupText(OFFICE_TABLE, 2, reputationOf(team));
            default:
                return "";
        }
    }

    /** Whole seasons played since the career began (the first year of seasonLabel). */
    private int seasonsPlayed() {
        int year = 0;
        for (int i = 0; i < seasonLabel.length() && i < 4; i++) {
            char c = seasonLabel.charAt(i);
            if (c < '0' || c > '9')
                return 0;
            year = year * 10 + c - '0';
        }
        // "2012/13" gives 3; an earlier or unreadable label gives 0.
        return year > FIRST_SEASON ? year - FIRST_SEASON : 0;
    }

    /** The competitions the club has won in the career (the honours of screen 72). */
    private int titlesOf(int team) {
        int titles = 0;
        for (int c = 0; c < pastChampions.length; c++)
            for (int s = 0; s < pastChampions[c].length; s++)
                if (pastChampions[c][s][0] == team)
                    titles++;
        return titles;
    }

    /** A coach's reputation 0..3: the data's for another club; the manager's by his strengths. */
    private int reputationOf(int team) {
        if (team != userTeam)
            return coachData[team][3];
        int count = 0;
        for (int k = 0; k < TRAIT_COUNT; k++)
            if (hasFeature(teams[team].nameId, k))
                count++;
        // For example, 7 strengths and 1 title give 7 / 3 + 1 = 3, and the result is capped at 3.
        int level = count / 3 + titlesOf(team);
        return level > 3 ? 3 : level;
    }

    /**
     * Whether coach `coach` (a club's nameId) has strength k (0..11): another club's coach by his
     * data; the manager by the three he picked at the start and those he has gained (screen 70).
     */
    boolean hasFeature(int coach, int k) {
        // coach is a club slot (a nameId), so it must be below teamCount.
        if (k < 0 || k >= TRAIT_COUNT || coach < 0 || coach >= teamCount)
            return false;
        ensureCoaches();
        if (userTeam >= 0 && coach == teams[userTeam].nameId) {
            for (int i = 0; i < managerTraits.length; i++)
                if (managerTraits[i] == k)
                    return true;
            // With levelFactor 25 (four levels), 4 levels reach 100 and the strength is gained.
            return featureLevels[k] * levelFactor(TRAIT_ROW[k]) >= 100;
        }
        return (coachTraits[coach] >> k & 1) != 0;
    }

    /**
     * The month's work gives the manager a level in one strength he does not have yet: the one
     * his club's month showed most (wins, draws, defeats, goals, deals); a month without a match
     * or a deal gives none.
     */
    private void learnFromMonth(int[] month) {
        Team club = teams[userTeam];
        // The month's figures are the table row less the copy startMonth took at the month's
        // start.
        int[] row = scoreTable[club.teamRow];
        int won = row[0] - monthRecord[0];
        int drawn = row[1] - monthRecord[1];
        int lost = row[2] - monthRecord[2];
        int difference = row[3] - monthRecord[3];
        int played = won + drawn + lost;
        int[] weight = new int[TRAIT_COUNT];
        // For 3 wins, no draws and 1 defeat the weights are 0: 6, 1: 4, 7: 4, 10: 3, 3: 1, and
        // strength 0 gets the level.
        weight[0] = won * 2;
        weight[1] = won > 0 && lost > 0 ? won + lost : 0;
        weight[2] = lost > won ? lost : 0;
        weight[3] = played > 0 && club.squadSize > 0 ? played / 3 : 0;
        // month[7] is the month's purchases (ledger 5) and month[2] its sales (ledger 2), both in
        // ten thousands.
        weight[4] = month[7] > 0 ? 3 : 0;
        weight[5] = month[7] > 0 ? 2 : 0;
        weight[6] = drawn * 2;
        weight[7] = played;
        weight[8] = difference > 0 ? difference : 0;
        weight[9] = played > 0 && difference >= 0 && lost == 0 ? played : 0;
        weight[10] = won >= 3 ? won : 0;
        weight[11] = month[2] > 0 ? 4 : 0;
        int best = -1;
        // Strengths already held are skipped. Equal weights keep the lower strength number.
        for (int k = 0; k < TRAIT_COUNT; k++)
            if (weight[k] > 0 && !hasFeature(club.nameId, k) && (best == -1 || weight[k] > weight[best]))
                best = k;
        if (best != -1)
            featureLevels[best]++;
    }

    // ---- club pages ----

    /** The user manages the club (its books, screens 13, 48 and 79, are open to him). */
    boolean isUserControlled(int team) {
        return isHuman(team);
    }

    /** Stores the club policy chosen on screen 49 (option 0..5); screen 12 names it. */
    void setClubOption(int club, int option) {
        if (club < 0 || club >= teamCount || option < 0 || option >= POLICY_COUNT)
            return;
        // category holds the policy as its text column, 9..14.
        teams[club].category = POLICY_BASE + option;
    }

    /** The league (0..3, text row 7,17) a club plays in, as the job offers list shows it. */
    int ratingOf(int club) {
        int league = leagueOf(club);
        // A club outside the leagues shows as the lowest league.
        return league < 0 ? divisionCount - 1 : league;
    }

    // ---- job offers and applications ----

    /** Adds an offer of the club (its earlier one goes); a full list drops its oldest row. */
    private void addOffer(int club, int percent) {
        // A club holds at most one offer.
        removeOffer(club);
        if (offerCount == OFFER_CAPACITY) {
            // With the list full the oldest row goes, unless it is the accepted offer; then the
            // second oldest goes.
            int drop = offers[0][0] == acceptedOffer ? 1 : 0;
            removeOffer(offers[drop][0]);
        }
        offers[offerCount][0] = (short) club;
        offers[offerCount][1] = (short) percent;
        offerCount++;
    }

    private void removeOffer(int club) {
        for (int i = 0; i < offerCount; i++) {
            if (offers[i][0] != club)
                continue;
            // Later rows move up, keeping the age order, and the freed last row gets -1.
            for (int j = i; j < offerCount - 1; j++) {
                offers[j][0] = offers[j + 1][0];
                offers[j][1] = offers[j + 1][1];
            }
            offerCount--;
            offers[offerCount][0] = -1;
            offers[offerCount][1] = -1;
            return;
        }
    }

    private int offerPercent(int club) {
        for (int i = 0; i < offerCount; i++)
            if (offers[i][0] == club)
                return offers[i][1];
        return -1;
    }

    /**
     * Screen 82: the manager accepts the club's offer; its board answers in one to three days
     * (message 14,28, or 7,13 when it chooses another manager).
     */
    void selectItem(int club) {
        if (offerPercent(club) < 0 || club == userTeam)
            return;
        acceptedOffer = club;
        // A positive pendingArg means an answer is awaited; answerAcceptance waits for that day.
        pendingArg = currentDay + 1 + Math.abs(random.nextInt() % 3);
    }

    /** What a club pays the manager's club to take him: the takings of some of its home games. */
    int compensation() {
        return teams[userTeam].goalCount() * officeNumber(3, 2);
    }

    /** Whether the club's cash pays the compensation for the manager (screen 83). */
    boolean canAfford(int club) {
        if (club < 0 || club >= teamCount || userTeam < 0)
            return false;
        return teams[club].budget >= compensation();
    }

    /**
     * Screen 83: the manager takes charge of the club whose offer he accepted. The club pays his
     * old club the compensation when its cash covers it; the two clubs swap coaches (the new
     * club's coach goes to the old one) with their records; the inbox goes with him; the old
     * club's captain, takers and orders are gone; the offers lapse.
     */
    void confirm(int club) {
        if (club < 0 || club >= teamCount || club == userTeam || userTeam < 0)
            return;
        ensureCoaches();
        int old = userTeam;
        // Without enough cash the move still happens, with no payment.
        if (canAfford(club)) {
            int amount = compensation();
            teams[club].budget -= amount;
            teams[old].budget += amount;
        }
        // Coach slots are swapped by nameId, so the manager's slot goes with him and the old club
        // gets the new club's coach.
        int a = teams[old].nameId;
        int b = teams[club].nameId;
        String[] names = coachNames[a];
        coachNames[a] = coachNames[b];
        coachNames[b] = names;
        int[] data = coachData[a];
        coachData[a] = coachData[b];
        coachData[b] = data;
        int traits = coachTraits[a];
        coachTraits[a] = coachTraits[b];
        coachTraits[b] = traits;
        // The coaches' records in scoreTable swap with them.
        int[] record = scoreTable[a];
        scoreTable[a] = scoreTable[b];
        scoreTable[b] = record;
        Team from = teams[old];
        Team to = teams[club];
        // The inbox moves with the manager, and the old club gets the new club's messages.
        short[][] messages = from.messages;
        from.messages = to.messages;
        to.messages = messages;
        int total = from.messageTotal;
        from.messageTotal = to.messageTotal;
        to.messageTotal = total;
        total = from.unreadTotal;
        from.unreadTotal = to.unreadTotal;
        to.unreadTotal = total;
        userTeam = (short) club;
        // A club outside the leagues leaves division at its old value.
        division = teams[club].group < divisionCount ? teams[club].group : division;
        // The captain, takers and orders named players of the old club.
        captainId = -1;
        penaltyTakerId = -1;
        for (int i = 0; i < listedPlayers.length; i++)
            listedPlayers[i] = -1;
        for (int i = 0; i < frontOrder.length; i++)
            frontOrder[i] = -1;
        for (int i = 0; i < backOrder.length; i++)
            backOrder[i] = -1;
        for (int i = 0; i < keyPlayers.length; i++)
            keyPlayers[i] = -1;
        offers = emptyOffers();
        offerCount = 0;
        acceptedOffer = -1;
        pendingArg = -1;
        pendingJob = -1;
        // The monthly record starts again with the new club's books.
        officeClub = club;
        monthlyStats = new int[4][MONEY_ROWS];
        startMonth();
        // Posted after the swap, so it lands in the inbox the manager took with him.
        to.addMessage(7, 14, club, old, -1, -1);
        if (game != null && game.screen != null)
            game.screen.resetToHome();
    }

    /**
     * The answer to an application (screen 67) comes the next day: a club of the manager's league
     * or the one above or below offers him its job, the likelier the better his name; or none
     * does.
     */
    private void answerApplication() {
        if (pendingJob == -1)
            return;
        // Cleared before the draw, so each application gets one answer.
        pendingJob = -1;
        // With reputation 2 and energy 5 the chance is 30 + 16 + 20 = 66 percent.
        int chance = 30 + 8 * reputationOf(userTeam) + 4 * teams[userTeam].getEnergy();
        int club = jobClub(1);
        // Even a lucky draw gives no offer when no club is found.
        if (club == -1 || Math.abs(random.nextInt() % 100) >= chance) {
            teams[userTeam].addMessage(7, 12, -1, -1, -1, -1);
            return;
        }
        // The board agrees with a chance of 50 to 90 percent.
        int percent = 50 + Math.abs(random.nextInt() % 41);
        addOffer(club, percent);
        teams[userTeam].addMessage(7, 11, club, percent, -1, -1);
    }

    /**
     * A domestic club other than the user's (and not offering already) whose league is at most
     * `reach` above his; -1 when the draw finds none.
     */
    private int jobClub(int reach) {
        int league = leagueOf(userTeam);
        for (int tries = 0; tries < 20; tries++) {
            // At most 20 random draws; after that it gives -1 even when some club would fit.
            int club = Math.abs(random.nextInt() % domesticTeamCount);
            int other = leagueOf(club);
            if (club == userTeam || offerPercent(club) >= 0 || other < 0)
                continue;
            // reach 1 also allows the league above, reach 0 only his own league; the league below
            // is always allowed. With the manager outside the leagues any domestic club fits.
            if (league < 0 || other >= league - reach && other <= league + 1)
                return club;
        }
        return -1;
    }

    /** The board of the club whose offer the manager accepted answers on its day. */
    private void answerAcceptance() {
        // pendingArg 0 means the board has agreed and message 14,28 waits, so there is nothing
        // more to answer.
        if (acceptedOffer < 0 || pendingArg <= 0 || currentDay < pendingArg)
            return;
        int club = acceptedOffer;
        int percent = offerPercent(club);
        if (percent > 0 && Math.abs(random.nextInt() % 100) < percent) {
            pendingArg = 0;
            teams[userTeam].addMessage(14, 28, club, -1, -1, -1);
            return;
        }
        removeOffer(club);
        acceptedOffer = -1;
        pendingArg = -1;
        teams[userTeam].addMessage(7, 13, club, -1, -1, -1);
    }

    /**
     * From the job centre's first day on, a club may offer the manager its job unasked: one day
     * in n, a club of his league or the one below, more when his board is unhappy with him.
     */
    private void offerJobs() {
        int days = officeNumber(3, 1);
        // No unasked offer before day 28, and none while the offer list is full.
        if (currentDay < 28 || days <= 0 || offerCount >= OFFER_CAPACITY)
            return;
        // One chance in `days` each day.
        if (Math.abs(random.nextInt() % days) != 0)
            return;
        int club = jobClub(0);
        if (club == -1)
            return;
        // A mood below 50 raises the percent: a draw of 20 with mood 20 gives 30 + 20 + 6 = 56.
        // The result is kept to 10..95.
        int percent = 30 + Math.abs(random.nextInt() % 41) + (50 - teams[userTeam].getMood()) / 5;
        percent = percent < 10 ? 10 : percent > 95 ? 95 : percent;
        addOffer(club, percent);
        teams[userTeam].addMessage(7, 11, club, percent, -1, -1);
    }

    // ---- the books ----

    /**
     * Books into each club's ledger the money its cash took or lost since the last booking that
     * no entry holds yet: the transfer payments are in entries 2 and 5 already; prize money
     * (entry 1, written by the competitions) is paid into the cash now; the rest (the gate money
     * of home games and other payments) is income of entry 3 or a cost of entry 6.
     */
    private void bookMoney() {
        for (int t = 0; t < teamCount; t++) {
            Team team = teams[t];
            int[] last = bookedLedger[t];
            // The change of cash since the last booking.
            int moved = team.budget - bookedBudget[t];
            // The transfer money in less the money out, already booked in entries 2 and 5, is
            // taken out of moved so it is not counted twice.
            int transfers = team.ledger[2] - last[2] - (team.ledger[5] - last[5]);
            // For example, cash up 300,000 with a 200,000 sale books 100,000 into entry 3.
            int other = moved - transfers;
            if (other > 0)
                team.addBonus(3, other);
            else if (other < 0)
                team.addBonus(6, -other);
            // Prize money added to entry 1 since the last booking is paid into the cash now.
            // takeBooks then includes it, so it is paid only once.
            team.budget += team.ledger[1] - last[1];
            takeBooks(t);
        }
    }

    private void takeBooks(int t) {
        bookedBudget[t] = teams[t].budget;
        System.arraycopy(teams[t].ledger, 0, bookedLedger[t], 0, bookedLedger[t].length);
    }

    /**
     * Once a week every club takes its TV and sponsor money (entry 1, changed by the club's
     * policy) and pays its wages (entry 4): the weekly result the finance page shows.
     */
    private void payWeek() {
        for (int t = 0; t < teamCount; t++) {
            Team team = teams[t];
            // The club's TV and sponsor income depends on its league place.
            int income = team.valueFor(leaguePlace(t), t);
            int wages = team.pointsFor(t);
            team.budget += income - wages;
            team.addBonus(1, income);
            team.addBonus(4, wages);
            // The books are taken right after, so the next bookMoney does not count this week's
            // money again.
            takeBooks(t);
        }
    }

    /** The club's place in its league (slotOf), leaving deck as the screens last ranked it. */
    private int leaguePlace(int t) {
        // Works because dealCards gives deck a new array rather than writing into the old one.
        short[] ranked = deck;
        int place = slotOf(t);
        deck = ranked;
        return place;
    }

    /** The user's club's figures of the month so far into monthlyStats[3]. */
    private void recordMonth() {
        Team club = teams[userTeam];
        int[] row = monthlyStats[3];
        // The weekly rows 0 and 5 hold the current rates, not sums over the month.
        row[0] = club.valueFor(leaguePlace(userTeam), userTeam) / 10000;
        row[5] = club.pointsFor(userTeam) / 10000;
        int income = 0;
        int spending = 0;
        for (int k = 1; k <= 3; k++) {
            // Ledger entries 1-3 are income and 4-6 spending; the month's part is the ledger less
            // its value at the month's start.
            int amount = club.stat(k) - monthLedger[k];
            row[k] = amount / 10000;
            income += amount;
            amount = club.stat(k + 3) - monthLedger[k + 3];
            row[k + 5] = amount / 10000;
            spending += amount;
        }
        row[4] = income / 10000;
        row[9] = spending / 10000;
        // Each row is divided on its own, so the balance may differ by rounding from row 4 less
        // row 9.
        row[10] = (income - spending) / 10000;
    }

    /** A new month: the last four months move back by one; the books of the month start. */
    private void closeMonth() {
        // The strength is learned from the month just ended, before its figures move back.
        learnFromMonth(monthlyStats[3]);
        // Rows shift down: [0] is dropped and [3] starts empty for the new month.
        for (int m = 0; m < 3; m++)
            System.arraycopy(monthlyStats[m + 1], 0, monthlyStats[m], 0, MONEY_ROWS);
        monthlyStats[3] = new int[MONEY_ROWS];
        startMonth();
    }

    private void startMonth() {
        Team club = teams[userTeam];
        for (int k = 0; k < monthLedger.length; k++)
            monthLedger[k] = club.stat(k);
        // Copies won, drawn, lost and goal difference. learnFromMonth and judgeManager subtract
        // these.
        System.arraycopy(scoreTable[club.teamRow], 0, monthRecord, 0, 4);
        officeMonth = currentMonth;
    }

    /** A new season: the ledgers start again, applications and releases too; offers lapse. */
    private void startSeason() {
        for (int t = 0; t < teamCount; t++) {
            // The ledgers restart at 0 and takeBooks records that, so bookMoney sees no movement
            // from the reset.
            for (int k = 0; k < teams[t].ledger.length; k++)
                teams[t].ledger[k] = 0;
            takeBooks(t);
        }
        // With the ledgers at 0, the month's starting ledger is 0 too.
        for (int k = 0; k < monthLedger.length; k++)
            monthLedger[k] = 0;
        System.arraycopy(scoreTable[teams[userTeam].teamRow], 0, monthRecord, 0, 4);
        jobOffers = officeNumber(3, 0);
        actionsUsed = 0;
        // Backwards, because removeOffer shifts later rows. The accepted offer survives.
        for (int i = offerCount - 1; i >= 0; i--)
            if (offers[i][0] != acceptedOffer)
                removeOffer(offers[i][0]);
        officeSeason = seasonLabel;
    }

    /**
     * Starts the office for a new career: no offers, the season's applications, no strengths
     * gained, empty months, the coaches as the data has them, each club's policy, key players and
     * the board's view of the manager; the books start from the clubs' cash.
     */
    void openOffice() {
        // Always rereads coaches.txt, which undoes any coach swap of an earlier career.
        loadCoaches();
        offers = emptyOffers();
        offerCount = 0;
        acceptedOffer = -1;
        pendingArg = -1;
        pendingJob = -1;
        jobOffers = officeNumber(3, 0);
        actionsUsed = 0;
        featureLevels = new int[TRAIT_COUNT];
        monthlyStats = new int[4][MONEY_ROWS];
        legendRow = 0;
        bookedBudget = new int[teamCount];
        bookedLedger = new int[teamCount][7];
        for (int t = 0; t < teamCount; t++) {
            Team team = teams[t];
            // Every club starts on policy option 0.
            team.category = POLICY_BASE;
            team.setMood(50);
            team.setEnergy(5);
            pickKeyPlayers(t);
            takeBooks(t);
        }
        officeClub = userTeam;
        officeSeason = seasonLabel;
        officeDay = currentDay;
        // The current week counts as paid, so the first wages come the next week.
        paidWeek = currentDay / 7;
        startMonth();
        judgedWins = 0;
        judgedLosses = 0;
    }

    /** The club's three best-rated players are its key players (Team.options). */
    private void pickKeyPlayers(int t) {
        Team team = teams[t];
        for (int k = 0; k < team.options.length; k++) {
            short best = -1;
            for (int i = 0; i < team.squadSize; i++) {
                short id = team.playerAt(i);
                boolean taken = false;
                for (int j = 0; j < k; j++)
                    if (team.options[j] == id)
                        taken = true;
                // Highest field 5 first, and ties keep the earlier squad index. A squad smaller
                // than the options leaves -1 in the rest.
                if (!taken && (best == -1 || playerStat(id, 5) > playerStat(best, 5)))
                    best = id;
            }
            team.options[k] = best;
        }
    }

    /**
     * The board's view of the manager after a result of his club: its confidence (mood) goes up
     * with a win and down with a defeat.
     */
    private void judgeManager() {
        Team club = teams[userTeam];
        int[] row = scoreTable[club.teamRow];
        // Only wins and defeats not judged yet this month count: 2 new wins add 4 to the mood, 1
        // new defeat takes 3.
        if (row[0] > monthRecord[0] + judgedWins)
            club.setMood(club.getMood() + 2 * (row[0] - monthRecord[0] - judgedWins));
        if (row[2] > monthRecord[2] + judgedLosses)
            club.setMood(club.getMood() - 3 * (row[2] - monthRecord[2] - judgedLosses));
        judgedWins = row[0] - monthRecord[0];
        judgedLosses = row[2] - monthRecord[2];
    }

    // Wins and defeats of the month the board has judged already.
    private int judgedWins;
    private int judgedLosses;

    /** One day of the office (see the top of this block). */
    void processOffice() {
        if (userTeam < 0 || userTeam >= teamCount)
            return;
        ensureCoaches();
        // The office restarts when it has never run, when the user's club changed other than
        // through confirm, or when the calendar went back (a load or a new career).
        if (officeSeason == null || bookedBudget == null || userTeam != officeClub
                || seasonLabel.compareTo(officeSeason) < 0
                || seasonLabel.equals(officeSeason) && currentDay <= officeDay) {
            openOffice();
        } else {
            bookMoney();
            // On a new month or season the month's figures are closed first.
            if (!seasonLabel.equals(officeSeason) || currentMonth != officeMonth) {
                recordMonth();
                closeMonth();
                // The judged counts start again with the new monthRecord.
                judgedWins = 0;
                judgedLosses = 0;
                if (!seasonLabel.equals(officeSeason))
                    startSeason();
            }
            // Weeks are currentDay / 7, so day 0 of a new season also counts as a new week.
            if (currentDay / 7 != paidWeek) {
                paidWeek = currentDay / 7;
                payWeek();
            }
        }
        judgeManager();
        recordMonth();
        teams[userTeam].cooldown = teams[userTeam].formation;
        for (int t = 0; t < teamCount; t++)
            pickKeyPlayers(t);
        answerApplication();
        answerAcceptance();
        offerJobs();
        // officeDay lets the next call spot a calendar that went back.
        officeDay = currentDay;
    }

    // ---- money texts ----

    /**
     * The full money text: the amount with its thousands grouped by commas ("1,250,000"). With
     * bare false the currency sign comes first; callers that print the sign themselves (or a chart
     * whose unit is shown apart) pass true.
     */
    String formatMoney(int amount, boolean bare) {
        StringBuffer text = new StringBuffer();
        if (!bare)
            text.append((char) 163);
        if (amount < 0) {
            text.append('-');
            amount = -amount;
        }
        String digits = Integer.toString(amount);
        // 1250000 has 7 digits, lead 1, and gives "1,250,000"; 250000 gives "250,000".
        int lead = digits.length() % 3;
        if (lead == 0)
            lead = 3;
        text.append(digits.substring(0, lead));
        for (int i = lead; i < digits.length(); i += 3)
            text.append(',').append(digits.substring(i, i + 3));
        return text.toString();
    }

    /**
     * The short money text: under 1000 the plain amount, under a million thousands ("250K"), else
     * millions ("1.5M"), with at most `decimals` (0..2) decimals and no trailing zeros.
     */
    String formatShortMoney(int amount, int decimals) {
        StringBuffer text = new StringBuffer();
        // long, so negating Integer.MIN_VALUE and value * scale cannot overflow.
        long value = amount;
        if (value < 0) {
            text.append('-');
            value = -value;
        }
        if (value < 1000)
            return text.append(value).toString();
        long unit = value < 1000000 ? 1000 : 1000000;
        if (decimals < 0)
            decimals = 0;
        if (decimals > 2)
            decimals = 2;
        long scale = 1;
        for (int i = 0; i < decimals; i++)
            scale *= 10;
        // Rounded to the shown decimals.
        long scaled = (value * scale + unit / 2) / unit;
        // Rounding may reach 1000K: 999,600 with no decimals rounds to 1000, so it is shown as
        // "1M" instead.
        if (unit == 1000 && scaled >= 1000 * scale) {
            unit = 1000000;
            scaled = (value * scale + unit / 2) / unit;
        }
        // For example, 1,500,000 with 1 decimal gives scaled 15, shown as "1.5M".
        long whole = scaled / scale;
        long fraction = scaled % scale;
        text.append(whole);
        if (fraction != 0) {
            // Adding scale keeps leading zeros: 5 with scale 100 gives "105", then "05".
            String part = Long.toString(fraction + scale).substring(1);
            while (part.endsWith("0"))
                part = part.substring(0, part.length() - 1);
            text.append('.').append(part);
        }
        text.append(unit == 1000 ? 'K' : 'M');
        return text.toString();
    }

    // ---- the user's line-up orders, captain and penalty taker ----

    // Chosen on screen -10 (player ids, -1 none).
    short captainId = -1;
    short penaltyTakerId = -1;
    // Screen 24: the user's kick order, 10 player ids (-1 empty); the match engine takes its
    // penalty taker from [0] and its shoot-out order from the whole list.
    short[] listedPlayers = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    // Screen 93: the set-piece takers, free kicks (front) and corners (back), 3 ids each.
    short[] frontOrder = { -1, -1, -1 };
    short[] backOrder = { -1, -1, -1 };
    // The starting slot of the user's club that demotePlayer/moveToBench last emptied, for
    // refreshSlot to fill (-1 none).
    int vacatedSlot = -1;

    // Player flag bits (describeAttribute code 35): 2 a club bids for him (the card names the
    // bidders), 6 on the loan list, 7 on the transfer list.
    static final int FLAG_BIDS = 2;
    static final int FLAG_TRANSFER_LISTED = 7;
    static final int FLAG_LOAN_LISTED = 6;

    // ---- the line-up of the user's club ----

    /** The line-up slot (0-17) of the player in club team, -1 if he has none. */
    int lineupSlot(int team, int id) {
        if (team < 0 || team >= teamCount || id < 0)
            return -1;
        short[] lineup = teams[team].lineup;
        for (int i = 0; i < lineup.length; i++)
            if (lineup[i] == id)
                return i;
        return -1;
    }

    /** The position code line-up slot i (0-10) plays in the club's formation. */
    int slotCode(int team, int slot) {
        String code = lookupText(3, teams[team].formation, slot);
        // An empty cell counts as position code 0, the keeper.
        return code.length() == 0 ? 0 : Integer.parseInt(code);
    }

    /** The line of a position code: 0 keeper, 1 defence (1-3), 2 midfield (4-12), 3 attack. */
    static int lineOf(int code) {
        if (code <= 0)
            return 0;
        if (code < 4)
            return 1;
        if (code < 13)
            return 2;
        return 3;
    }

    /**
     * How well the player suits a starting slot of position code `code` in club team: his overall
     * rating, plus 100 when his position (or second position) is the slot's code, plus 50 when it
     * is in the slot's line, less 200 when he is injured or suspended.
     */
    int suitability(int team, int id, int code) {
        int index = indexInClub(team, id);
        int own = index < 0 ? -1 : teams[team].positionAt(index);
        int second = playerStat(id, 4);
        int score = playerStat(id, 11);
        // For example, rating 60 in his own position gives 160, or -40 when he is injured.
        if (own == code || second == code)
            score += 100;
        else if (own >= 0 && lineOf(own) == lineOf(code))
            score += 50;
        if (statusIndex((short) id) != -1)
            score -= 200;
        return score;
    }

    /** True when the player sits on the user's bench (line-up slots 11-17). */
    boolean isOnBench(short id) {
        return lineupSlot(userTeam, id) >= 11;
    }

    /**
     * Takes a starter of the user's club out of the starting eleven: his slot is left empty and
     * remembered for refreshSlot. A player who does not start is not changed.
     */
    void demotePlayer(short id) {
        int slot = lineupSlot(userTeam, id);
        if (slot >= 0 && slot < 11) {
            // lineupSlot gave -1 unless there is a user's club, so userClubIndex is valid here.
            teams[userClubIndex()].lineup[slot] = -1;
            vacatedSlot = slot;
        }
    }

    /**
     * Puts a player of the user's club on the bench. A starter leaves his slot empty (remembered
     * for refreshSlot); he takes the first free bench slot, or, with the bench full, the place of
     * the weakest substitute, who drops out of the eighteen.
     */
    void moveToBench(short id) {
        int club = userClubIndex();
        if (club < 0 || indexInClub(club, id) < 0)
            return;
        short[] lineup = teams[club].lineup;
        int slot = lineupSlot(club, id);
        // Already on the bench: nothing changes.
        if (slot >= 11)
            return;
        if (slot >= 0) {
            lineup[slot] = -1;
            vacatedSlot = slot;
        }
        int target = -1;
        for (int i = 11; i < lineup.length && target < 0; i++)
            if (lineup[i] == -1)
                target = i;
        // A full bench gives up its weakest substitute by field 11. Ties keep the first place.
        if (target < 0) {
            int worst = Integer.MAX_VALUE;
            for (int i = 11; i < lineup.length; i++) {
                int score = playerStat(lineup[i], 11);
                if (score < worst) {
                    worst = score;
                    target = i;
                }
            }
        }
        lineup[target] = id;
    }

    /**
     * Fills the starting slot that the player's move to the bench emptied with the substitute
     * who suits it best (he may not be the player himself); the bench place he leaves goes to the
     * best player of the squad outside the eighteen. With nobody on the bench the best player
     * outside the eighteen starts.
     */
    void refreshSlot(short id) {
        int club = userClubIndex();
        int slot = vacatedSlot;
        // Cleared at once, so an emptied slot is refilled only once.
        vacatedSlot = -1;
        if (club < 0 || slot < 0 || slot > 10)
            return;
        short[] lineup = teams[club].lineup;
        // Someone filled the slot in the meantime: it is left as it is.
        if (lineup[slot] != -1)
            return;
        int code = slotCode(club, slot);
        int from = -1;
        int best = Integer.MIN_VALUE;
        for (int i = 11; i < lineup.length; i++) {
            // The player who was moved out is never brought straight back.
            if (lineup[i] > 0 && lineup[i] != id) {
                int score = suitability(club, lineup[i], code);
                if (score > best) {
                    best = score;
                    from = i;
                }
            }
        }
        if (from >= 0) {
            lineup[slot] = lineup[from];
            // The bench place he leaves goes to the best player outside the eighteen, or stays -1
            // when there is none.
            lineup[from] = bestOutside(club, -1, id);
        } else {
            lineup[slot] = bestOutside(club, code, id);
        }
    }

    /**
     * The player of the club outside the line-up who suits position code `code` best (any code
     * < 0: the best overall), other than `except`; -1 if there is none.
     */
    short bestOutside(int club, int code, int except) {
        Team team = teams[club];
        short found = -1;
        int best = Integer.MIN_VALUE;
        for (int i = 0; i < team.squadSize; i++) {
            short id = team.playerAt(i);
            if (id <= 0 || id == except || lineupSlot(club, id) >= 0)
                continue;
            // With no code: the overall rating, less 200 for an injured or banned player.
            int score = code < 0 ? playerStat(id, 11) - (statusIndex(id) != -1 ? 200 : 0)
                    : suitability(club, id, code);
            if (score > best) {
                best = score;
                found = id;
            }
        }
        return found;
    }

    /** Brings a substitute of the user's club into the starting eleven (placePlayer). */
    void promotePlayer(short id) {
        placePlayer(userTeam, id, true);
    }

    /**
     * Puts the player of club team into the starting eleven at the slot that suits him best: an
     * empty slot of his position code, else the slot of his code held by the weakest starter,
     * else the same in his line; with anySlot also any other slot. The starter he replaces takes
     * the place he leaves (the bench slot, or none). A starter is not moved.
     */
    void placePlayer(int team, short id, boolean anySlot) {
        if (team < 0 || team >= teamCount || indexInClub(team, id) < 0)
            return;
        short[] lineup = teams[team].lineup;
        int from = lineupSlot(team, id);
        if (from >= 0 && from < 11)
            return;
        int index = indexInClub(team, id);
        int own = teams[team].positionAt(index);
        int target = -1;
        // Pass 0: his code, pass 1: his line, pass 2: any slot.
        for (int pass = 0; pass < 3 && target < 0; pass++) {
            if (pass == 2 && !anySlot)
                break;
            int weakest = Integer.MAX_VALUE;
            for (int s = 0; s < 11; s++) {
                int code = slotCode(team, s);
                boolean fits = pass == 0 ? code == own : pass == 1 ? lineOf(code) == lineOf(own) : true;
                if (!fits)
                    continue;
                // An empty slot scores lowest, so it is always taken before any starter is
                // displaced.
                int score = lineup[s] < 0 ? Integer.MIN_VALUE : suitability(team, lineup[s], code);
                if (score < weakest) {
                    weakest = score;
                    target = s;
                }
            }
        }
        if (target < 0)
            return;
        short replaced = lineup[target];
        lineup[target] = id;
        // A substitute swaps places with the starter he displaces. A player from outside the
        // eighteen pushes that starter out of the line-up.
        if (from >= 0)
            lineup[from] = replaced;
    }

    /** The user's club as an index into teams, -1 before a career picks one. */
    private int userClubIndex() {
        return userTeam >= 0 && userTeam < teamCount ? userTeam : -1;
    }

    // ---- player records ----

    /**
     * Screen 100 on the user's own player: 1 puts him on the transfer list, 0 on the loan list
     * (the other list is left).
     */
    void setPlayerFlag(short id, short list) {
        if (id <= 0 || id >= people.length || people[id] == null)
            return;
        Player player = people[id];
        // The two lists exclude each other.
        if (list == 1) {
            player.setFlagBit(FLAG_TRANSFER_LISTED, true);
            player.setFlagBit(FLAG_LOAN_LISTED, false);
        } else {
            player.setFlagBit(FLAG_LOAN_LISTED, true);
            player.setFlagBit(FLAG_TRANSFER_LISTED, false);
        }
    }

    /** The full name of a player record, "" for none. */
    String playerName(short id) {
        String first = formatAttribute(id, 0);
        String last = formatAttribute(id, 1);
        // A first name of "*" is hidden, and only the surname is shown.
        if (first.length() == 0 || first.equals("*"))
            return last;
        return first + " " + last;
    }

    /**
     * The player of club team the club names for role 0 (its captain: the highest overall
     * rating among its starters, else in its squad), n places down that order; -1 if none.
     */
    short findPlayer(short team, short role, short n) {
        if (team < 0 || team >= teamCount)
            return -1;
        Team club = teams[team];
        short[] pool = new short[club.squadSize];
        int count = 0;
        for (int i = 0; i < 11; i++)
            if (club.lineup[i] > 0)
                pool[count++] = club.lineup[i];
        // With no starters picked yet, the whole squad is the pool.
        if (count == 0)
            for (int i = 0; i < club.squadSize; i++)
                pool[count++] = club.playerAt(i);
        // Highest overall first (a stable selection of the n-th).
        boolean[] taken = new boolean[count];
        short found = -1;
        // The n-th is found by taking the highest remaining n + 1 times, so n 1 gives the second
        // best.
        for (int k = 0; k <= n && k < count; k++) {
            int best = -1;
            for (int i = 0; i < count; i++)
                if (!taken[i] && (best < 0 || playerStat(pool[i], 11) > playerStat(pool[best], 11)))
                    best = i;
            taken[best] = true;
            found = pool[best];
        }
        // An n beyond the pool gives -1.
        return n < count ? found : -1;
    }

    /** The player of the club with the highest overall rating, -1 for an empty squad. */
    short topPlayer(int team) {
        if (team < 0 || team >= teamCount)
            return -1;
        Team club = teams[team];
        short found = -1;
        for (int i = 0; i < club.squadSize; i++)
            if (found < 0 || playerStat(club.playerAt(i), 11) > playerStat(found, 11))
                found = club.playerAt(i);
        return found;
    }

    // Injuries and bans: {player id, kind (row of text table 8), days left}; id 0 = a free row.
    short[][] statusTable = new short[64][3];

    /** The row of statusTable that holds the player, -1 if he is fit and free to play. */
    int statusIndex(short id) {
        if (id <= 0)
            return -1;
        for (int i = 0; i < statusTable.length; i++)
            if (statusTable[i][0] == id && statusTable[i][2] > 0)
                return i;
        return -1;
    }

    /**
     * Days until a player short of match fitness (fitness attribute 15 below 10) is fully fit
     * again, one point a day; -1 when he is fit.
     */
    int statusLength(short id) {
        if (id <= 0)
            return -1;
        int fitness = playerStat(id, 15);
        // A player on fitness 6 needs 9 days to reach 15.
        return fitness < 10 ? 15 - fitness : -1;
    }

    // Per squad index of the user's club, per shown attribute 0-8: -1 fell, 1 rose, 0 unchanged
    // since the last training.
    byte[][] slotMarks = new byte[Team.SQUAD_CAPACITY][9];

    /** The text of the player's trait (code 6, text table 2 row 5). */
    String describeTrait(short id) {
        String code = formatAttribute(id, 6);
        if (code.length() == 0)
            return "";
        // The code must be a number; formatAttribute gives "" when there is none.
        return lookupText(2, 5, Integer.parseInt(code));
    }

    /** Years left on the contract of a player of another club, or "?" when not known. */
    String contractText(short id) {
        int years = playerStat(id, 30);
        // Zero or fewer years shows the "unknown" text.
        return years > 0 ? Integer.toString(years) : lookupText(1, 19, 13);
    }

    /**
     * Screen 10: the training style (0..6, person field STYLE_FIELD, set by setItemStyle) of squad
     * index i of the user's club, as a row offset of text table 3 from row 22: style + 2, since
     * rows 22 and 23 hold formations.
     */
    int categoryOf(int i) {
        int club = userClubIndex();
        if (club < 0)
            return 2;
        // Style 3 gives offset 5, row 27.
        return 2 + playerStat(teams[club].playerAt(i), STYLE_FIELD);
    }

    /**
     * Screen 10: the form trend of squad index i of the user's club, -3..3: one step up or down
     * for each of his last four match ratings (field 22 the last, 23-25 the ones before) that
     * is above or below the one before it.
     */
    int trendOf(int i) {
        int club = userClubIndex();
        if (club < 0)
            return 0;
        short id = teams[club].playerAt(i);
        int trend = 0;
        // Pairs (22, 23), (23, 24), (24, 25). A zero in a pair is a missing rating and counts
        // nothing.
        for (int f = 22; f < 25; f++) {
            int newer = playerStat(id, f);
            int older = playerStat(id, f + 1);
            if (newer > 0 && older > 0)
                trend += newer > older ? 1 : newer < older ? -1 : 0;
        }
        return trend;
    }

    // ---- clubs as the lists show them ----

    /** True for the user's own club: lists show its players' values and contracts. */
    boolean isKeeper(int team) {
        return team == userTeam;
    }

    /** True for a club of the user's league: its asking prices are ratingFor. */
    boolean isDefender(int team) {
        // The user's own club is in his league, so it matches too.
        return team >= 0 && team < teamCount && userTeam >= 0 && teams[team].group == teams[userTeam].group;
    }

    /** True for a foreign club: its asking prices are skillFor. */
    boolean isForward(int team) {
        return team >= teamCount - foreignTeamCount && team < teamCount;
    }

    /** The asking price of a club of the user's league: rivals ask his value and a quarter more. */
    int ratingFor(int team, short id) {
        // Divided first, so 1,000,002 gives 1,250,000; the remainder is dropped.
        return describeAttribute(id, 31, team, -1) / 4 * 5;
    }

    /** The asking price of a foreign club: his value and half of it again. */
    int skillFor(int team, short id) {
        // A value of 1,000,000 gives 1,500,000.
        return describeAttribute(id, 31, team, -1) / 2 * 3;
    }

    /** The asking price of any other domestic club: his market value. */
    int formFor(int team, short id) {
        return describeAttribute(id, 31, team, -1);
    }

    /** Foreign clubs are not scouted: the player card hides wages and attributes. */
    boolean isHidden(int team) {
        return isForward(team);
    }

    /** Clubs outside the four leagues keep no match statistics: the card shows "***". */
    boolean isLocked(int team) {
        // The user's own club is never locked, even outside the leagues.
        return team >= domesticTeamCount && team != userTeam;
    }

    /**
     * Screen 8: the state of the club's line-up, 0 complete, 1 a selected player is injured or
     * suspended, 2 a starting slot is empty (with `strict` the bench must hold a keeper too).
     */
    int warningLevel(int team, boolean strict) {
        if (team < 0 || team >= teamCount)
            return 0;
        short[] lineup = teams[team].lineup;
        int level = 0;
        boolean benchKeeper = false;
        for (int i = 0; i < lineup.length; i++) {
            // An empty starting place outranks everything and returns 2 at once.
            if (lineup[i] <= 0) {
                if (i < 11)
                    return 2;
                continue;
            }
            if (statusIndex(lineup[i]) != -1)
                level = 1;
            int index = indexInClub(team, lineup[i]);
            // A bench keeper is judged by his squad position code only.
            if (i >= 11 && index >= 0 && teams[team].positionAt(index) == 0)
                benchKeeper = true;
        }
        // A missing bench keeper shows as 1 only when nothing else raised the level.
        if (strict && !benchKeeper && level == 0)
            level = 1;
        return level;
    }

    /** A value 0..15 (attribute) as 0..100 in steps of 5 from 25; a team rate kept in 0..100. */
    int percentOf(int value, boolean attribute) {
        // 15 gives 100, 10 gives 75 and 0 gives 25.
        if (attribute)
            return 100 - (15 - value) * 5;
        return value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /** Screen 70: the percent one level of coach trait k is worth (3, 4 or 5 levels to gain it). */
    int levelFactor(int k) {
        // k 0-3 gives 33, 4-7 gives 25 and 8-11 gives 20 percent.
        return 100 / (3 + k / 4);
    }

    /** The club's rank (0 the top) in its league table; for other clubs its place in its group. */
    int slotOf(int team) {
        if (team < 0 || team >= teamCount)
            return -1;
        int group = teams[team].group;
        if (group < divisionCount && rounds != null) {
            // Ranks into deck as a side effect.
            dealCards(0, group);
            for (int i = 0; i < deck.length; i++)
                if (deck[i] == team)
                    return i;
        }
        // Outside the leagues: the id's offset within its group.
        return team - firstTeamOf(group);
    }

    // The player card tells the player's wishes (stance bits 0 and 1) when mode is 1.
    int mode = 1;
    // The club page names the clubs' captains when activeMode is not 0.
    int activeMode = 1;

    /**
     * Screen 55, leaving talks in which the seller asked a sell-on share: the player at squad
     * index `slot` of club `team` hears of it and loses a point of morale.
     */
    void setRating(int slot, int team) {
        Player player = playerAtSlot(slot, team);
        // Morale never goes below 0 here.
        if (player != null && player.getMorale() > 0)
            player.setMorale(player.getMorale() - 1);
    }

    /**
     * Screen 55, leaving talks in which the seller asked for a player in exchange: the player at
     * squad index `slot` of club `team` loses a point of energy.
     */
    void setForm(int slot, int team) {
        Player player = playerAtSlot(slot, team);
        if (player != null)
            player.setEnergy(player.getEnergy() - 1);
    }

    /** The Player at squad index slot of club team, null if none. */
    private Player playerAtSlot(int slot, int team) {
        if (team < 0 || team >= teamCount)
            return null;
        short id = teams[team].playerAt(slot);
        return id > 0 && id < people.length ? people[id] : null;
    }

    // ---- tables, fixtures, results, cups and statistics ----

    // Text tables of this area's numbers and list layouts (tables 2-6 hold other readers' ids at
    // the same rows): 13 the lists of screens 64/15 (rows 4-5) and 16 (rows 8-23), 14 those of
    // screen 17, 15 those of screen 18, 16 the filters of the player tables of screen 91, 17 the
    // promotion places (rows 0-3). The statistics pages of screens 16-18 are rows 5-28 of table 6.
    static final int TABLE_CATEGORIES = 16;
    static final int TABLE_STANDINGS = 17;
    // Statistics rows of screen 16 (two pages of 10) and the most clubs a league has.
    static final int STANDING_ROWS = 20;
    // Players a table of screen 91 lists (two pages of 12).
    static final int ROSTER_ROWS = 24;
    // The honours: competitions and seasons kept (from 2009).
    static final int HONOUR_SEASONS = 8;

    /** One division's promotion and relegation places (league.divisions[c]). */
    static final class Division {
        // Clubs promoted straight up, clubs relegated, and the play-off places that go up too.
        int upperSpots;
        int lowerSpots;
        int extraSpots;
    }

    /** The shape of the league pyramid: its divisions and their promotion places. */
    static final class League {
        int divisionCount;
        Division[] divisions;

        /** Reads row c of text table 17 for division c: upper, lower, extra places. */
        League(Board board) {
            divisionCount = board.divisionCount;
            divisions = new Division[divisionCount];
            for (int c = 0; c < divisionCount; c++) {
                Division division = new Division();
                division.upperSpots = board.tableNumber(TABLE_STANDINGS, c, 0);
                division.lowerSpots = board.tableNumber(TABLE_STANDINGS, c, 1);
                division.extraSpots = board.tableNumber(TABLE_STANDINGS, c, 2);
                divisions[c] = division;
            }
        }
    }

    // The league pyramid (built at the end of the constructor, when the texts are read).
    League league;
    // Per division the clubs it sent up [0] and down [1] at the last season's end, -1 none
    // (the inbox messages 7,21/22 list them).
    short[][][] divisionTables = filledTable(divisionCount, 2, 4);
    // [competition][season][0 winner, 1 runner-up] club ids, -1 none (screens 72, 98).
    short[][][] pastChampions = filledTable(COMPETITION_COUNT, HONOUR_SEASONS, 2);
    // [competition][season][0 top scorer, 1 his goals], -1 none (screen 72, second page).
    short[][][] pastScorers = filledTable(COMPETITION_COUNT, HONOUR_SEASONS, 2);

    // Rows of screens 16-18 as buildStandings ranked them: [0] the value, [1] the second value,
    // [3] the club, [4] the player (screen 16); [3] -1 ends the list.
    int[][] tableData = new int[5][STANDING_ROWS];
    // The player ids of the tables of screen 91, by table; rowsInTable fills them.
    short[][] rosterTable = new short[12][ROSTER_ROWS];

    private static short[][][] filledTable(int a, int b, int c) {
        short[][][] table = new short[a][b][c];
        for (int i = 0; i < a; i++)
            for (int j = 0; j < b; j++)
                for (int k = 0; k < c; k++)
                    table[i][j][k] = -1;
        return table;
    }

    /** A number of the text tables, 0 when the id holds none. */
    int tableNumber(int table, int row, int column) {
        String text = lookupText(table, row, column);
        if (text.length() == 0)
            return 0;
        // A cell that is not a number throws.
        return Integer.parseInt(text.trim());
    }

    /** The clubs playing league competition c this season (its entrants). */
    private short[] leagueClubs(int league) {
        RoundState state = rounds[league];
        int size = Math.abs(state.kinds[0]);
        // At most |kinds[0]| entrants; a shorter hand gives fewer.
        short[] clubs = new short[size < state.hand.length ? size : state.hand.length];
        for (int i = 0; i < clubs.length; i++)
            clubs[i] = state.hand[i];
        return clubs;
    }

    /** Games of league c each club has played so far (its rounds played). */
    private int roundsPlayed(int league) {
        RoundState state = rounds[league];
        int most = 0;
        short[] clubs = leagueClubs(league);
        for (int i = 0; i < clubs.length; i++) {
            if (clubs[i] < 0 || clubs[i] >= teamCount)
                continue;
            // The most games any club of the league has played in tile 0.
            int played = teams[clubs[i]].skillAt(state, 0);
            if (played > most)
                most = played;
        }
        return most;
    }

    // ---- screens 16-18: player, club and coach statistics ----

    /**
     * Ranks the players (kind 0), coaches (kind 1) or clubs (kind 2) of league `league` into
     * tableData, by the page's numbers (text table 17): `value` the statistic, `count` the second
     * one, `filter` and `order`.
     * Players: value and count are person fields (21 goals, 16 appearances ...); filter -1 every
     * player, 0 goalkeepers, 1 outfield players; order 0 most first, 1 fewest first, 2 best
     * average (value per count) first, 3 lowest average first. A player needs one game of `count`,
     * or half the league's rounds with `regular` 1. Ties go to more games, then the record order.
     * Coaches: value is a column of the coach's record in scoreTable (0 won, 1 drawn, 2 lost,
     * 3 goal difference, 4 games, 5 games not lost); order 2 and 3 rank it as a percentage of
     * his games, which [0] then holds.
     * Clubs: value is a club statistic (clubStat); order 0 most first, 1 fewest first; with
     * `odds` 1 [1] holds the club's odds to win the league ("n/1").
     * `club` and `position` narrow the list to one club / one position code when not -1.
     */
    void buildStandings(int value, int count, int filter, int order, int regular, int odds, int unused,
            int kind, int league, int club, int position) {
        // Every row is reset to -1 first, so [3] -1 ends a short list.
        for (int r = 0; r < STANDING_ROWS; r++)
            for (int k = 0; k < 5; k++)
                tableData[k][r] = -1;
        if (league < 0 || league >= divisionCount)
            return;
        short[] clubs = leagueClubs(league);
        if (kind == 0) {
            // With regular 1 a player needs half the rounds played so far, rounded up, and at
            // least 1: 7 rounds ask for 4.
            int least = regular == 1 ? Math.max(1, (roundsPlayed(league) + 1) / 2) : 1;
            rankPlayers(clubs, value, count, filter, order, least, club, position);
            return;
        }
        int n = 0;
        // A league must hold at most STANDING_ROWS clubs, the rows of tableData.
        int[] keys = new int[clubs.length];
        int[] seconds = new int[clubs.length];
        for (int i = 0; i < clubs.length; i++) {
            int c = clubs[i];
            if (c < 0 || c >= teamCount || (club != -1 && c != club))
                continue;
            int key;
            if (kind == 1) {
                int[] record = coachRecord(c);
                key = record[value];
                // A percent of games: 12 wins in 20 games gives 60, and no games gives 0.
                if (order >= 2)
                    key = record[4] == 0 ? 0 : key * 100 / record[4];
            } else {
                key = clubStat(c, value, league);
            }
            int at = n;
            boolean ascending = order == 1 || order == 3;
            // The comparison is strict, so equal keys keep the hand order.
            while (at > 0 && (ascending ? key < keys[at - 1] : key > keys[at - 1])) {
                keys[at] = keys[at - 1];
                seconds[at] = seconds[at - 1];
                tableData[3][at] = tableData[3][at - 1];
                at--;
            }
            keys[at] = key;
            // With odds, [1] holds the club's title odds; otherwise -1.
            seconds[at] = kind == 2 && odds == 1 ? clubStat(c, 7, league) : -1;
            tableData[3][at] = c;
            n++;
        }
        for (int r = 0; r < n; r++) {
            tableData[0][r] = keys[r];
            tableData[1][r] = seconds[r];
        }
    }

    /** Players of the clubs ranked by person field `value` (see buildStandings). */
    private void rankPlayers(short[] clubs, int value, int count, int filter, int order, int least,
            int club, int position) {
        int n = 0;
        int[] values = new int[STANDING_ROWS];
        int[] counts = new int[STANDING_ROWS];
        for (int i = 0; i < clubs.length; i++) {
            int c = clubs[i];
            if (c < 0 || c >= teamCount || (club != -1 && c != club))
                continue;
            Team team = teams[c];
            for (int s = 0; s < team.squadSize; s++) {
                short id = team.playerAt(s);
                int code = team.positionAt(s);
                // Fillers (ids from idBase on) and empty places never enter.
                if (id <= 0 || id >= idBase || (filter == 0 && code != 0) || (filter == 1 && code == 0)
                        || (position != -1 && code != position))
                    continue;
                int games = playerStat(id, count);
                if (games < least)
                    continue;
                int total = playerStat(id, value);
                // Insertion into the first rows; a player that ranks below all of them is left out.
                int at = n < STANDING_ROWS ? n : STANDING_ROWS;
                // Starts below the last row, so a full table compares against row 19 first.
                while (at > 0 && ranksBefore(total, games, values[at - 1], counts[at - 1], order))
                    at--;
                // Ranks below all 20 kept rows: left out.
                if (at >= STANDING_ROWS)
                    continue;
                // When the table is full, the last row falls off.
                int last = n < STANDING_ROWS ? n : STANDING_ROWS - 1;
                for (int r = last; r > at; r--) {
                    values[r] = values[r - 1];
                    counts[r] = counts[r - 1];
                    tableData[3][r] = tableData[3][r - 1];
                    tableData[4][r] = tableData[4][r - 1];
                }
                values[at] = total;
                counts[at] = games;
                tableData[3][at] = c;
                tableData[4][at] = id;
                if (n < STANDING_ROWS)
                    n++;
            }
        }
        for (int r = 0; r < n; r++) {
            tableData[0][r] = values[r];
            tableData[1][r] = counts[r];
        }
    }

    /** Whether a player with (value, games) ranks before one with (otherValue, otherGames). */
    private static boolean ranksBefore(int value, int games, int otherValue, int otherGames, int order) {
        long a = value;
        long b = otherValue;
        if (order >= 2) {
            // Averages compared without division: value / games against other / otherGames.
            a = (long) value * otherGames;
            b = (long) otherValue * games;
        }
        if (a != b)
            return order == 1 || order == 3 ? a < b : a > b;
        // Equal values: more games first. Equal games keep the order of insertion.
        return games > otherGames;
    }

    /**
     * The record of the club's coach in scoreTable, as the match engine counts it (updateTable,
     * addTeamStat): {won, drawn, lost, goal difference, games, games not lost}.
     */
    private int[] coachRecord(int club) {
        int[] record = new int[6];
        int row = teams[club].teamRow;
        if (scoreTable == null || row < 0 || row >= scoreTable.length)
            return record;
        for (int k = 0; k < 4; k++)
            record[k] = scoreTable[row][k];
        // A 10-4-6 record gives 20 games and 14 not lost.
        record[4] = record[0] + record[1] + record[2];
        record[5] = record[0] + record[1];
        return record;
    }

    /**
     * A club statistic for screen 17 (the value of its pages, text table 17 rows 13-20): 0 squad
     * rating, 1 league points, 2 gate (club field 7), 3 league goals scored, 4 league goals
     * conceded, 5 form (the points of its last five results, Team.formIn), 6 cash, 7 odds to
     * win the league (n to 1; 0 the champion, 999 out of reach).
     */
    int clubStat(int club, int code, int league) {
        Team team = teams[club];
        RoundState state = rounds[league];
        switch (code) {
            case 0:
                return team.squadRating();
            case 1:
                return team.pointsIn(state, 0);
            case 2:
                return gateOf(club);
            case 3:
                return team.statAt(2, state, 0);
            case 4:
                return team.statAt(4, state, 0);
            case 5:
                return team.formIn(league);
            case 6:
                return team.budget;
            case 7:
                return titleOdds(club, league);
            default:
                return 0;
        }
    }

    /** Club text field 7 (the gate of a home game) as a number, 0 when it is none. */
    private int gateOf(int club) {
        String gate = teamText(club, 7);
        if (gate.length() == 0)
            return 0;
        // A gate that is not a number throws here.
        return Integer.parseInt(gate);
    }

    /**
     * The club's odds (n to 1) to win its league: 1 for the leader with the strongest squad,
     * more for each place its squad ranks lower and each point it trails; 999 when the leader is
     * out of reach; once every round is played 0 for the champion.
     */
    private int titleOdds(int club, int league) {
        RoundState state = rounds[league];
        short[] clubs = leagueClubs(league);
        int lead = 0;
        int strength = 0;
        int rating = teams[club].squadRating();
        for (int i = 0; i < clubs.length; i++) {
            if (clubs[i] < 0 || clubs[i] >= teamCount)
                continue;
            int points = teams[clubs[i]].pointsIn(state, 0);
            if (points > lead)
                lead = points;
            if (teams[clubs[i]].squadRating() > rating)
                strength++;
        }
        int gap = lead - teams[club].pointsIn(state, 0);
        int left = state.cellCount(0) - teams[club].skillAt(state, 0);
        // Out of reach: three points from every game left would not close the gap.
        if (gap > left * 3)
            return 999;
        // With no games left only a club level with the lead gets here, and it gets 0.
        if (left == 0)
            return 0;
        // Two stronger squads and 4 points behind give 1 + 4 + 12 = 17.
        return 1 + strength * 2 + gap * 3;
    }

    // ---- screen 19 in board mode: the team of the round ----

    /**
     * The team of the round of league `league`: for each of the 11 slots of formation 9 (text
     * table 3) {player, club} of the best last match rating (person field 23, then the average
     * rating) among the league's players of that line who have played; {-1, -1} everywhere before
     * the league's first round.
     */
    short[][] buildBoard(int league) {
        short[][] cells = new short[11][2];
        for (int i = 0; i < 11; i++) {
            cells[i][0] = -1;
            cells[i][1] = -1;
        }
        if (league < 0 || league >= divisionCount || roundsPlayed(league) < 1)
            return cells;
        short[] clubs = leagueClubs(league);
        for (int slot = 0; slot < 11; slot++) {
            // Slot `slot` of formation 9 in table 3 gives the position code to fill.
            int code = tableNumber(3, 9, slot);
            int bestKey = -1;
            for (int i = 0; i < clubs.length; i++) {
                int c = clubs[i];
                if (c < 0 || c >= teamCount)
                    continue;
                Team team = teams[c];
                for (int s = 0; s < team.squadSize; s++) {
                    short id = team.playerAt(s);
                    if (id <= 0 || id >= idBase || lineOfCode(team.positionAt(s)) != lineOfCode(code)
                            || playerStat(id, 16) < 1 || isChosen(cells, id))
                        continue;
                    // The last rating dominates, and the average (sum 26 over appearances 16)
                    // breaks ties: 7 and an average of 6 give 7006. Appearances of at least 1 were
                    // checked, so there is no division by zero.
                    int key = playerStat(id, 23) * 1000 + playerStat(id, 26) / playerStat(id, 16);
                    if (key > bestKey) {
                        bestKey = key;
                        // isChosen keeps a player to one slot.
                        cells[slot][0] = id;
                        cells[slot][1] = (short) c;
                    }
                }
            }
        }
        return cells;
    }

    private static boolean isChosen(short[][] cells, short id) {
        for (int i = 0; i < cells.length; i++)
            if (cells[i][0] == id)
                return true;
        return false;
    }

    /** The line of a position code: 0 keeper, 1 defence (1-3), 2 midfield (4-12), 3 attack. */
    private static int lineOfCode(int code) {
        return code <= 0 ? 0 : code < 4 ? 1 : code < 13 ? 2 : 3;
    }

    // ---- screens 90-91: the player tables ----

    /**
     * Fills rosterTable[t] with the best players (person field 11, then the record order) that
     * table t's filter (text table 16 row t: lowest and highest position code, youngest and
     * oldest age, 0 every club / 1 domestic clubs / 2 foreign clubs) lets in, and answers how
     * many it holds (at most 24, two pages of 12).
     */
    int rowsInTable(int t) {
        if (t < 0 || t >= rosterTable.length)
            return 0;
        int lowCode = tableNumber(TABLE_CATEGORIES, t, 0);
        int highCode = tableNumber(TABLE_CATEGORIES, t, 1);
        int youngest = tableNumber(TABLE_CATEGORIES, t, 2);
        int oldest = tableNumber(TABLE_CATEGORIES, t, 3);
        int clubs = tableNumber(TABLE_CATEGORIES, t, 4);
        short[] ids = rosterTable[t];
        int[] keys = new int[ROSTER_ROWS];
        int n = 0;
        // clubs 2 takes the foreign ids at the end and 1 the domestic ids at the start.
        int first = clubs == 2 ? teamCount - foreignTeamCount : 0;
        int last = clubs == 1 ? domesticTeamCount : teamCount;
        for (int c = first; c < last; c++) {
            Team team = teams[c];
            for (int s = 0; s < team.squadSize; s++) {
                short id = team.playerAt(s);
                int code = team.positionAt(s);
                int age = playerStat(id, 2);
                if (id <= 0 || id >= idBase || code < lowCode || code > highCode || age < youngest
                        || age > oldest)
                    continue;
                int key = playerStat(id, 11);
                int at = n < ROSTER_ROWS ? n : ROSTER_ROWS;
                // Strictly greater moves up, so equal ratings keep the order met.
                while (at > 0 && key > keys[at - 1])
                    at--;
                if (at >= ROSTER_ROWS)
                    continue;
                int end = n < ROSTER_ROWS ? n : ROSTER_ROWS - 1;
                for (int r = end; r > at; r--) {
                    keys[r] = keys[r - 1];
                    ids[r] = ids[r - 1];
                }
                keys[at] = key;
                ids[at] = id;
                if (n < ROSTER_ROWS)
                    n++;
            }
        }
        // Rows past n are ended with -1.
        for (int r = n; r < ROSTER_ROWS; r++)
            ids[r] = -1;
        return n;
    }

    /** The number of players table t of screen 91 lists (its second page exists above 12). */
    int countFor(int t) {
        // Builds the table again on each call.
        return rowsInTable(t);
    }

    // ---- screen 11: fixtures ----

    // The year the last roundLabel's date falls in: turnNumber the season's first year,
    // stepDirection 1 when the date lies in the next calendar year (January to July).
    int turnNumber;
    int stepDirection;

    /**
     * The date of a fixture's day ("dd/mm"); sets turnNumber and stepDirection, from which the
     * caller appends the year.
     */
    String roundLabel(int day) {
        int year = 0;
        // Non-digits among the first four characters are skipped rather than ending the number.
        for (int i = 0; i < seasonLabel.length() && i < 4; i++) {
            char c = seasonLabel.charAt(i);
            if (c >= '0' && c <= '9')
                year = year * 10 + (c - '0');
        }
        turnNumber = year;
        // January to July (months below 7) fall in the season's second year.
        stepDirection = monthOfDay(day) < SEASON_START_MONTH ? 1 : 0;
        return dayText(day);
    }

    /** The competition whose table holds the club: its league (the continental cup otherwise). */
    RoundState teamState(int team) {
        if (team >= 0 && team < teamCount && teams[team].group < divisionCount)
            return rounds[teams[team].group];
        // Clubs outside the leagues get the last competition.
        return rounds[COMPETITION_COUNT - 1];
    }

    /** The club of an id stored in the honours and promotion tables, -1 for none. */
    int clubOf(int storedId) {
        return storedId >= 0 && storedId < teamCount ? storedId : -1;
    }

    // ---- screen 14: the coach's page ----

    /**
     * The club's top scorer (person field 21, then the rating), its best-rated player when
     * nobody has scored; -1 for an empty squad.
     */
    short scoreOf(int team) {
        if (team < 0 || team >= teamCount)
            return -1;
        Team club = teams[team];
        short best = -1;
        int bestGoals = -1;
        int bestRating = -1;
        for (int s = 0; s < club.squadSize; s++) {
            short id = club.playerAt(s);
            int goals = playerStat(id, 21);
            int rating = playerStat(id, 11);
            // Goals first, then rating, so a squad that has not scored gives its best-rated
            // player.
            if (goals > bestGoals || goals == bestGoals && rating > bestRating) {
                best = id;
                bestGoals = goals;
                bestRating = rating;
            }
        }
        return best;
    }

    // ---- screen 98: the honours ----

    /**
     * Reads honours written as a comma list of competition, season, winner, runner-up groups
     * ("0,1,5,3" puts club 5 first and club 3 second in competition 0, season 2010) into
     * pastChampions; groups outside the table are skipped.
     */
    void loadRecords(String key) {
        int[] numbers = parseList(key);
        // A trailing group of fewer than four numbers is ignored.
        for (int i = 0; i + 3 < numbers.length; i += 4) {
            int competition = numbers[i];
            int season = numbers[i + 1];
            if (competition < 0 || competition >= pastChampions.length || season < 0
                    || season >= pastChampions[competition].length)
                continue;
            pastChampions[competition][season][0] = (short) numbers[i + 2];
            pastChampions[competition][season][1] = (short) numbers[i + 3];
        }
    }

    // ---- pickers: screens -8, 70 (trait descriptions), 36 (training) ----

    /** The description text at (table, row) of the option picker (column 0). */
    String optionIcon(int table, int row) {
        return lookupText(table, row, 0);
    }

    /**
     * Person field `field` of the player at squad index `slot` of the user's club as text, "0"
     * when it holds none (the training screen parses it).
     */
    String paramText(int slot, int field) {
        String text = "";
        if (userTeam >= 0 && userTeam < teamCount)
            text = formatAttribute(teams[userTeam].playerAt(slot), field);
        // Never "", so the caller can always parse it.
        return text.length() == 0 ? "0" : text;
    }

    // ---- screens 24 and 93: kick-takers ----

    /**
     * Screen 24 (screen 0): row `row` of listedPlayers; screen 93 (screen 1): rows 0-2 of
     * frontOrder, 3-5 of backOrder. The row takes the next (dir 1) or previous (dir 0) player
     * of the user's squad that the same list does not hold yet; an empty row starts from the
     * squad's first (or last) player.
     */
    void stepSetting(int row, int dir, int screen) {
        if (userTeam < 0 || userTeam >= teamCount || row < 0)
            return;
        short[] list;
        int index = row;
        if (screen == 0) {
            list = listedPlayers;
        } else if (row < 3) {
            list = frontOrder;
        } else {
            list = backOrder;
            index = row - 3;
        }
        if (index >= list.length)
            return;
        Team club = teams[userTeam];
        int size = club.squadSize;
        if (size == 0)
            return;
        // size - 1 steps back by one, modulo size.
        int step = dir == 1 ? 1 : size - 1;
        int at = indexInClub(userTeam, list[index]);
        // With no current player, start so that the first step lands on the first player (forward)
        // or the last (back).
        if (at < 0)
            at = dir == 1 ? size - 1 : 0;
        // At most one full turn: a list that already holds every squad player leaves the row as it
        // is.
        for (int tries = 0; tries < size; tries++) {
            at = (at + step) % size;
            short id = club.playerAt(at);
            boolean listed = false;
            for (int i = 0; i < list.length; i++)
                if (i != index && list[i] == id)
                    listed = true;
            if (!listed) {
                list[index] = id;
                return;
            }
        }
    }

    // ---- screen 10: the squad's training styles ----

    // Person field that keeps a player's style 0..6 (screen 10, text table 3 rows 22-28).
    static final int STYLE_FIELD = 27;

    /** Sets the style of squad index `slot` of the user's club (screen 10, one row). */
    void setItemStyle(int slot, int style) {
        if (userTeam < 0 || userTeam >= teamCount)
            return;
        short id = teams[userTeam].playerAt(slot);
        if (id > 0)
            storeStat(id, STYLE_FIELD, style);
    }

    /**
     * Sets the style of every player of page `page` of screen 10 (0 keepers, 1 defenders,
     * 2 midfielders, 3 forwards) of the user's club.
     */
    void setRowStyle(int page, int style) {
        if (userTeam < 0 || userTeam >= teamCount)
            return;
        Team club = teams[userTeam];
        // page matches the line: 0 keepers, 1 defence, 2 midfield, 3 attack.
        for (int s = 0; s < club.squadSize; s++)
            if (lineOfCode(club.positionAt(s)) == page)
                storeStat(club.playerAt(s), STYLE_FIELD, style);
    }

    // ---- transfers ----
    // The transfer market: the transfer list, the search, the shortlist, offers
    // and their answers, loans and the transfer history.
    //
    // The day loop calls processEvents() once a day, after the calendar has moved on (it
    // answers the offers whose day has come, posts the answers and the bids for the user's players
    // to the inbox, ends finished loans and refreshes the transfer list).
    // A new career (load()) calls openMarket() at its end, so that the transfer list is filled
    // before the first day.

    // Rows kept by the market tables.
    static final int HISTORY_CAPACITY = 400;
    static final int LOAN_CAPACITY = 60;
    static final int LIST_CAPACITY = 120;
    static final int SEARCH_CAPACITY = 99;
    static final int EXCHANGE_CAPACITY = 33;
    static final int LINK_CAPACITY = 80;
    static final int CONTRACT_CAPACITY = 240;
    // Fewest players a club keeps: it sells or lends no player below this.
    static final int MIN_SQUAD = 16;

    // The transfers done: {player, buying club, selling club, fee, day, sell-on percent}
    // (screen 48 reads 0-3).
    int[][] transfers = new int[HISTORY_CAPACITY][6];
    short transferCount;
    // The loans: {owning club, player, borrowing club, fee, last day}.
    int[][] loans = new int[LOAN_CAPACITY][5];
    short loanCount;
    // The transfer list of screen 41: {club, player}; the rows past transferListSize hold -1, so a
    // page read past the end finds the end mark.
    short[][] freeAgents = new short[LIST_CAPACITY + 10][2];
    int transferListSize;
    // The search results of screen 46: {club, player}.
    short[][] reserveIds = new short[SEARCH_CAPACITY][2];

    // Before the market opens both lists are empty: every row holds the end mark -1.
    {
        for (int k = 0; k < freeAgents.length; k++)
            freeAgents[k][0] = freeAgents[k][1] = -1;
        for (int k = 0; k < reserveIds.length; k++)
            reserveIds[k][0] = reserveIds[k][1] = -1;
    }
    // Players open to a move: {player, club, interest}; an approach may raise the interest, and
    // each point lowers the price his club accepts by a tenth.
    int[][] contracts = new int[CONTRACT_CAPACITY][3];
    int contractCount;
    // The pending approaches (see the LINK_ columns); the card shows column 4, the fee / 10000.
    int[][] links = new int[LINK_CAPACITY][10];
    int linkCount;
    // The players of the buying club that screen 56 offers in exchange (squad indexes).
    short[] exchangeOptions = new short[EXCHANGE_CAPACITY];
    // The most players a club holds.
    int squadLimit = Team.SQUAD_CAPACITY;
    // The market was opened (the transfer list filled) for this career.
    boolean marketOpen;

    // Columns of a links row.
    static final int LINK_PLAYER = 0;
    static final int LINK_BUYER = 1;
    static final int LINK_SELLER = 2;
    static final int LINK_KIND = 3;
    static final int LINK_FEE = 4;
    static final int LINK_EXCHANGE = 5;
    static final int LINK_SHARE = 6;
    static final int LINK_DAY = 7;
    static final int LINK_TYPE = 8;
    static final int LINK_AMOUNT = 9;
    // Kinds of a links row: the user's bid, the user's loan request, the user's price enquiry, a
    // bid of another club for a player of the user (waiting for the user), the user's answer to
    // such a bid (waiting for the buyer).
    static final int BID = 0;
    static final int LOAN_REQUEST = 1;
    static final int ENQUIRY = 2;
    static final int INCOMING_BID = 3;
    static final int REPLY = 4;

    // Inbox messages of the market (type 7; 0 and 1 are the ones screen 55 opens):
    // (7,0) a bid for one of the user's players: {buyer, fee / 10000, player, -1};
    // (7,1) a club offers the user one of its players: {seller, player, fee / 10000, -1};
    // (7,2) the user bought: {player, seller, fee / 10000, -1};
    // (7,3) the user sold: {player, buyer, fee / 10000, -1};
    // (7,4) a bid refused: {player, seller, fee / 10000, -1};
    // (7,5) a bid that the user's money cannot pay: {player, seller, fee / 10000, -1};
    // (7,6) a loan agreed: {player, owner, fee / 10000, last day};
    // (7,7) a loan refused: {player, owner, -1, -1};
    // (7,8) a loan ended, the player went back: {player, owner, -1, -1};
    // (7,9) the buyer turned down the user's terms: {player, buyer, fee / 10000, -1};
    // (7,10) the club will not sell: {player, seller, -1, -1}.
    static final int MESSAGE_TRANSFER = 7;
    static final int SUB_BID = 0;
    static final int SUB_OFFERED = 1;
    static final int SUB_BOUGHT = 2;
    static final int SUB_SOLD = 3;
    static final int SUB_REFUSED = 4;
    static final int SUB_NO_MONEY = 5;
    static final int SUB_LOAN_AGREED = 6;
    static final int SUB_LOAN_REFUSED = 7;
    static final int SUB_LOAN_ENDED = 8;
    static final int SUB_TERMS_REFUSED = 9;
    static final int SUB_NOT_FOR_SALE = 10;

    // ---- the daily market ----

    /**
     * One day of the market: the market opens on the first call; finished loans end; every
     * approach whose day has come is answered; other clubs may bid for the user's players; the
     * transfer list is brought up to date.
     */
    void processEvents() {
        if (!marketOpen)
            openMarket();
        // Backwards, because endLoan shifts later rows up. A loan ends the day after its last day.
        for (int k = loanCount - 1; k >= 0; k--)
            if (loans[k][4] < currentDay)
                endLoan(k);
        for (int k = 0; k < linkCount; k++) {
            int[] link = links[k];
            // Incoming bids wait for the user. Every other approach is answered on or after its
            // day.
            if (link[LINK_KIND] == INCOMING_BID || link[LINK_DAY] > currentDay)
                continue;
            int[] row = new int[link.length];
            // Copied before removeLink moves rows. k-- then revisits the row that moved into place
            // k.
            System.arraycopy(link, 0, row, 0, link.length);
            removeLink(k);
            k--;
            answerApproach(row);
        }
        placeBids();
        refreshTransferList();
    }

    /** Fills the transfer list for a new career: every other club lists a player or two. */
    void openMarket() {
        marketOpen = true;
        transferCount = 0;
        loanCount = 0;
        linkCount = 0;
        contractCount = 0;
        transferListSize = 0;
        choiceCount = 0;
        transferShare = -1;
        for (int club = 0; club < teamCount; club++) {
            // The user's club, and clubs at MIN_SQUAD or below, list nobody.
            if (club == userTeam || teams[club].squadSize <= MIN_SQUAD)
                continue;
            int first = weakestPlayer(club, -1);
            listPlayer(club, first);
            // About half the clubs list a second player.
            if (Math.abs(random.nextInt() % 2) == 0)
                listPlayer(club, weakestPlayer(club, first));
        }
        refreshTransferList();
    }

    /**
     * Puts a player of another club on the transfer list; he becomes open to a move (a contracts
     * row).
     */
    private void listPlayer(int club, int player) {
        // A player already listed, no player, or a full list: nothing happens.
        if (player <= 0 || isTransferListed((short) player) || transferListSize >= LIST_CAPACITY)
            return;
        freeAgents[transferListSize][0] = (short) club;
        freeAgents[transferListSize][1] = (short) player;
        transferListSize++;
        // A newly listed player becomes open to a move, with interest 0.
        if (findContract((short) player) == -1 && contractCount < CONTRACT_CAPACITY) {
            contracts[contractCount][0] = player;
            contracts[contractCount][1] = club;
            contracts[contractCount][2] = 0;
            contractCount++;
        }
    }

    /**
     * The lowest-rated player of the club whose position code is held by another squad member too
     * (so that no position is left empty), -1 if none; `not` is never chosen.
     */
    private int weakestPlayer(int club, int not) {
        Team team = teams[club];
        int best = -1;
        int bestRating = 1000;
        for (int i = 0; i < team.squadSize; i++) {
            short id = team.playerAt(i);
            // Loaned players and `not` are never picked.
            if (id == not || loanIndex(id) != -1)
                continue;
            boolean covered = false;
            for (int j = 0; j < team.squadSize; j++)
                if (j != i && team.positionAt(j) == team.positionAt(i))
                    covered = true;
            int rating = playerStat(id, 5);
            // Only players whose position code another member shares. Ties keep the first.
            if (covered && rating < bestRating) {
                bestRating = rating;
                best = id;
            }
        }
        return best;
    }

    /**
     * Rebuilds the transfer list: the listed players still at their club, then the user's players
     * that carry the sale flag (flag 7); the rows past the end hold -1. Another club that has no
     * listed player any more lists a new one now and then.
     */
    void refreshTransferList() {
        int size = 0;
        // Compacts in place, dropping rows whose player has left his club and all of the user's
        // rows.
        for (int k = 0; k < transferListSize; k++) {
            int club = freeAgents[k][0];
            short player = freeAgents[k][1];
            if (club != userTeam && indexInClub(club, player) != -1) {
                freeAgents[size][0] = (short) club;
                freeAgents[size][1] = player;
                size++;
            }
        }
        // The user's flagged players are appended after the others, so they stay last.
        if (userTeam >= 0) {
            Team own = teams[userTeam];
            for (int i = 0; i < own.squadSize && size < LIST_CAPACITY; i++) {
                short id = own.playerAt(i);
                if (people[id] != null && people[id].hasFlagBit(FLAG_TRANSFER_LISTED)) {
                    freeAgents[size][0] = userTeam;
                    freeAgents[size][1] = id;
                    size++;
                }
            }
        }
        transferListSize = size;
        for (int k = size; k < freeAgents.length; k++) {
            freeAgents[k][0] = -1;
            freeAgents[k][1] = -1;
        }
        // About one day in seven a random club may list its weakest player.
        if (marketOpen && Math.abs(random.nextInt() % 7) == 0) {
            int club = Math.abs(random.nextInt() % teamCount);
            boolean listed = false;
            for (int k = 0; k < transferListSize; k++)
                if (freeAgents[k][0] == club)
                    listed = true;
            if (club != userTeam && !listed && teams[club].squadSize > MIN_SQUAD) {
                // The user's rows stay last.
                int own = 0;
                // own counts the user's rows at the end. The new row goes in just before them.
                while (own < transferListSize && freeAgents[transferListSize - 1 - own][0] == userTeam)
                    own++;
                int player = weakestPlayer(club, -1);
                if (player > 0 && transferListSize < LIST_CAPACITY) {
                    // Moves the user's rows down one place.
                    for (int k = transferListSize; k > transferListSize - own; k--) {
                        freeAgents[k][0] = freeAgents[k - 1][0];
                        freeAgents[k][1] = freeAgents[k - 1][1];
                    }
                    freeAgents[transferListSize - own][0] = (short) club;
                    freeAgents[transferListSize - own][1] = (short) player;
                    transferListSize++;
                    if (findContract((short) player) == -1 && contractCount < CONTRACT_CAPACITY) {
                        contracts[contractCount][0] = player;
                        contracts[contractCount][1] = club;
                        contracts[contractCount][2] = 0;
                        contractCount++;
                    }
                }
            }
        }
    }

    /** Whether the player is on the transfer list (or carries the sale flag since the last refresh). */
    boolean isTransferListed(short player) {
        for (int k = 0; k < transferListSize; k++)
            if (freeAgents[k][1] == player)
                return true;
        return player > 0 && player < people.length && people[player] != null
                && people[player].hasFlagBit(FLAG_TRANSFER_LISTED);
    }

    /**
     * Now and then another club of the leagues bids for one of the user's players: a listed
     * player draws a bid one day in six, any other one day in 600. The bid is 80 to 110 percent
     * of his value, within the buyer's money, and arrives as message (7,0).
     */
    private void placeBids() {
        if (userTeam < 0 || domesticTeamCount < 2)
            return;
        Team own = teams[userTeam];
        for (int i = 0; i < own.squadSize; i++) {
            short id = own.playerAt(i);
            boolean listed = isTransferListed(id);
            // A listed player draws a bid about one day in 6, any other one day in 600. A player
            // with a bid or answer already open gets none.
            if (Math.abs(random.nextInt() % (listed ? 6 : 600)) != 0 || requestIndex(id, -1) != -1)
                continue;
            if (loanIndex(id) != -1 || own.squadSize <= MIN_SQUAD)
                continue;
            int value = describeAttribute(id, 31, userTeam, -1);
            // Divided first: a value of 1,000,000 with a draw of 95 gives 950,000.
            int fee = value / 100 * (80 + Math.abs(random.nextInt() % 31));
            // Rounded down to whole ten thousands, the unit of the messages.
            fee = fee / 10000 * 10000;
            // The buyer is drawn among the other clubs of the leagues with room and money for it.
            int[] buyers = new int[domesticTeamCount];
            int count = 0;
            // Possible buyers are the other domestic clubs with room in the squad and transfer
            // money for the fee.
            for (int t = 0; t < domesticTeamCount; t++)
                if (t != userTeam && teams[t].squadSize < squadLimit && fee <= teams[t].funds[0])
                    buyers[count++] = t;
            if (fee <= 0 || count == 0)
                continue;
            int buyer = buyers[Math.abs(random.nextInt() % count)];
            int k = addLink(id, buyer, userTeam, INCOMING_BID, fee, -1, 0, currentDay);
            // Approach table full: no more bids today.
            if (k == -1)
                return;
            teams[userTeam].addMessage(MESSAGE_TRANSFER, SUB_BID, buyer, fee / 10000, id, -1);
        }
    }

    // ---- approaches: offers, loan requests, enquiries ----

    /**
     * Queues an approach for a later day. kind 0: club `from` (the user) bids `amount` to club
     * `to` for the player; kind 1: the user answers the bid of club `from` for his player (`to`
     * is the user's club): type 0 accepts it, 1 turns it down, 2 asks for the changed terms. For a
     * bid, type 2 marks changed terms and -1 or 1 the terms as they stood. `exchange` is a player
     * of the buying club given in part exchange (-1 none), `share` the sell-on percent for the
     * selling club. A bid is answered one to three days later.
     */
    void scheduleEvent(int kind, int from, int to, int player, int amount, int type, boolean reply,
            int exchange, int unused, int share) {
        if (player <= 0)
            return;
        // 0, or anything below -1, means no exchange player.
        if (exchange == 0 || exchange < -1)
            exchange = -1;
        if (kind == 0) {
            // A bid replaces the club's earlier approach for the player.
            int k;
            // Every earlier bid, loan request or enquiry of the club for the player is dropped.
            while ((k = findSwapTarget(from, (short) player)) != -1)
                removeLink(k);
            addLink(player, from, to, BID, amount, exchange, share, currentDay + 1 + Math.abs(random.nextInt() % 3));
            // The terms mark goes into the row addLink has just appended.
            links[linkCount - 1][LINK_TYPE] = type;
            return;
        }
        // The user's answer to the bid of club `from`.
        int k = linkOf(player, from, INCOMING_BID);
        // The incoming bid is gone, whatever the answer.
        if (k != -1)
            removeLink(k);
        if (type == 1)
            return;
        // Accepting completes the deal at once.
        if (type == 0) {
            completeTransfer(player, from, to, amount, exchange, share);
            return;
        }
        // Changed terms: the buyer answers in one or two days.
        addLink(player, from, to, REPLY, amount, exchange, share, currentDay + 1 + Math.abs(random.nextInt() % 2));
        links[linkCount - 1][LINK_TYPE] = type;
    }

    /**
     * Another club's player, from screen 100: mode 1 asks his club to lend him, mode 0 asks it
     * for its price; the club answers in one to three days.
     */
    void transferPlayer(short player, short club, byte mode) {
        if (userTeam < 0 || club == userTeam || indexInClub(club, player) == -1)
            return;
        int kind = mode == 1 ? LOAN_REQUEST : ENQUIRY;
        // One request of each kind at a time.
        if (linkOf(player, userTeam, kind) != -1)
            return;
        addLink(player, userTeam, club, kind, 0, -1, 0, currentDay + 1 + Math.abs(random.nextInt() % 3));
    }

    /**
     * At once, from the player lists and screen 71: with `approach` a pending approach of club
     * `to` for the player (findSwapTarget), that approach is withdrawn; with the player out on loan
     * from club `to` (getOwner), the loan ends and he comes back to `to`.
     */
    void transferPlayer(short player, int to, int from, int approach) {
        // An approach index takes priority over ending a loan.
        if (approach >= 0 && approach < linkCount) {
            removeLink(approach);
            return;
        }
        int k = getOwner(player, to);
        if (k != -1)
            endLoan(k);
    }

    /** Answers an approach whose day has come. */
    private void answerApproach(int[] link) {
        int player = link[LINK_PLAYER];
        int buyer = link[LINK_BUYER];
        int seller = link[LINK_SELLER];
        // The fee in full; column 4 holds it in ten thousands.
        int fee = link[LINK_AMOUNT];
        // The player left the selling club in the meantime: the approach lapses.
        if (indexInClub(seller, player) == -1)
            return;
        switch (link[LINK_KIND]) {
            case BID: {
                int answer = judgeBid(player, buyer, seller, fee, link[LINK_EXCHANGE], link[LINK_SHARE]);
                if (answer == 0) {
                    completeTransfer(player, buyer, seller, fee, link[LINK_EXCHANGE], link[LINK_SHARE]);
                } else if (answer == 1) {
                    notify(buyer, SUB_NO_MONEY, player, seller, fee / 10000, -1);
                } else if (answer == 2 && buyer == userTeam) {
                    // Close enough: the club names its price (message 7,1).
                    offerPlayer(player, buyer, seller);
                } else {
                    notify(buyer, SUB_REFUSED, player, seller, fee / 10000, -1);
                }
                break;
            }
            case REPLY: {
                // The buyer takes the user's terms when they cost him at most a fifth over the
                // player's value and his money pays the fee.
                int cost = fee + fee / 200 * link[LINK_SHARE];
                int ceiling = describeAttribute(player, 31, seller, -1) / 100 * 120;
                if (cost <= ceiling && fee <= teams[buyer].funds[0] && teams[buyer].squadSize < squadLimit)
                    completeTransfer(player, buyer, seller, fee, link[LINK_EXCHANGE], link[LINK_SHARE]);
                else
                    notify(seller, SUB_TERMS_REFUSED, player, buyer, fee / 10000, -1);
                break;
            }
            case LOAN_REQUEST: {
                Team lender = teams[seller];
                // A tenth of his value, rounded down to ten thousands: 2,345,678 gives 230,000.
                int fee10 = describeAttribute(player, 31, seller, -1) / 10 / 10000 * 10000;
                // Refused when the lender would drop to MIN_SQUAD, when the player is a regular,
                // when the loan table is full, or when the borrower's squad is full.
                if (lender.squadSize <= MIN_SQUAD || isRegular(seller, player) || loanCount >= LOAN_CAPACITY
                        || teams[buyer].squadSize >= squadLimit) {
                    notify(buyer, SUB_LOAN_REFUSED, player, seller, -1, -1);
                } else if (fee10 > teams[buyer].funds[0]) {
                    notify(buyer, SUB_NO_MONEY, player, seller, fee10 / 10000, -1);
                } else {
                    startLoan(player, seller, buyer, fee10);
                }
                break;
            }
            case ENQUIRY: {
                // A standing offer of the club (fee set) lapses unanswered; an enquiry is answered.
                if (fee > 0)
                    break;
                // A regular is for sale only while he is listed.
                if (teams[seller].squadSize <= MIN_SQUAD || isRegular(seller, player) && !isTransferListed((short) player))
                    notify(buyer, SUB_NOT_FOR_SALE, player, seller, -1, -1);
                else
                    offerPlayer(player, buyer, seller);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The selling club's answer to a bid: 0 accepted, 1 the buyer's money does not pay the fee,
     * 2 turned down but close (the offer is worth at least 70 percent of the price it accepts),
     * 3 turned down. The offer is the fee, plus the value of the exchange player, plus half the
     * sell-on percent of the fee; the club accepts it from the player's value down, a tenth less
     * for each point of the player's interest in a move (contracts). A club never sells below
     * MIN_SQUAD players.
     */
    int judgeBid(int player, int buyer, int seller, int fee, int exchange, int share) {
        if (fee > teams[buyer].funds[0])
            return 1;
        // Half the sell-on percent counts: 1,000,000 at 20 percent is worth 1,100,000.
        int worth = fee + fee / 200 * share;
        if (exchange > 0 && indexInClub(buyer, exchange) != -1)
            worth += describeAttribute(exchange, 31, buyer, -1);
        int price = describeAttribute(player, 31, seller, -1);
        int c = findContract((short) player);
        // Interest counts up to 3, so the price falls to seven tenths at most: a value of
        // 1,000,000 with interest 2 gives 800,000.
        int interest = c == -1 ? 0 : Math.min(contracts[c][2], 3);
        price = price / 10 * (10 - interest);
        // The squad after the sale: one player out, and one in when an exchange player is named.
        int left = teams[seller].squadSize - 1 + (exchange > 0 ? 1 : 0);
        if (left < MIN_SQUAD || teams[buyer].squadSize >= squadLimit)
            return 3;
        if (worth >= price)
            return 0;
        // A price of 800,000 makes offers of 560,000 or more close.
        if (worth >= price / 10 * 7)
            return 2;
        return 3;
    }

    /**
     * The selling club offers the player to the user at its asking price (message 7,1); the offer
     * stands for two weeks (an ENQUIRY row with its fee).
     */
    private void offerPlayer(int player, int buyer, int seller) {
        if (buyer != userTeam)
            return;
        int price = askingPrice(player, seller);
        // The row's day is its end: this ENQUIRY, carrying a fee, lapses unanswered on day + 14.
        if (addLink(player, buyer, seller, ENQUIRY, price, -1, 0, currentDay + 14) == -1)
            return;
        teams[buyer].addMessage(MESSAGE_TRANSFER, SUB_OFFERED, seller, player, price / 10000, -1);
    }

    /** The price a club asks for a player: his value, a tenth more when he is a regular. */
    private int askingPrice(int player, int club) {
        int value = describeAttribute(player, 31, club, -1);
        // For a regular, 1,000,000 gives 1,100,000, then rounded down to ten thousands.
        if (isRegular(club, player))
            value = value / 10 * 11;
        return value / 10000 * 10000;
    }

    /** Whether the player is among the eleven best-rated of his club. */
    private boolean isRegular(int club, int player) {
        Team team = teams[club];
        int rating = playerStat(player, 5);
        int better = 0;
        for (int i = 0; i < team.squadSize; i++)
            if (playerStat(team.playerAt(i), 5) > rating)
                better++;
        // Counts strictly better players by field 5. Ties all count as regulars, so more than
        // eleven can be.
        return better < 11;
    }

    /** Posts a market message to the club when it is the user's. */
    private void notify(int club, int sub, int a, int b, int c, int d) {
        if (club == userTeam && club >= 0)
            teams[club].addMessage(MESSAGE_TRANSFER, sub, a, b, c, d);
    }

    // ---- completing a deal ----

    /**
     * The deal is done: the fee goes from the buyer to the seller (cash and transfer money), the
     * player moves to the buyer and the exchange player (if any) to the seller, the history gets
     * the rows, a sell-on share of an earlier sale is paid to its club, and the user is told.
     */
    void completeTransfer(int player, int buyer, int seller, int fee, int exchange, int share) {
        if (indexInClub(seller, player) == -1)
            return;
        // The club that sold him earlier with a sell-on share gets its part of the fee.
        int earlier = -1;
        // The latest sale of this player to the present seller with a share is the one that
        // counts.
        for (int k = 0; k < transferCount; k++)
            if (transfers[k][0] == player && transfers[k][1] == seller && transfers[k][5] > 0)
                earlier = k;
        // A fee of 2,000,000 with a 15 percent share pays 300,000 on to the earlier club, out of
        // the seller's takings.
        int part = earlier == -1 ? 0 : fee / 100 * transfers[earlier][5];
        pay(buyer, seller, fee);
        if (part > 0)
            pay(seller, transfers[earlier][2], part);
        moveTo(player, seller, buyer, true);
        addHistory(player, buyer, seller, fee, share);
        // The exchange player must still be at the buying club. His move is recorded with fee 0.
        if (exchange > 0 && indexInClub(buyer, exchange) != -1) {
            moveTo(exchange, buyer, seller, true);
            addHistory(exchange, seller, buyer, 0, 0);
        }
        if (buyer == userTeam)
            teams[buyer].addMessage(MESSAGE_TRANSFER, SUB_BOUGHT, player, seller, fee / 10000, -1);
        else if (seller == userTeam)
            teams[seller].addMessage(MESSAGE_TRANSFER, SUB_SOLD, player, buyer, fee / 10000, -1);
    }

    /** Money from one club to another: the cash, the transfer money and both ledgers. */
    private void pay(int from, int to, int amount) {
        teams[from].funds[0] -= amount;
        teams[from].budget -= amount;
        // Cash and transfer money both move, and the ledgers record the purchase and the sale.
        teams[from].addBonus(LEDGER_PURCHASES, amount);
        teams[to].funds[0] += amount;
        teams[to].budget += amount;
        teams[to].addBonus(LEDGER_SALES, amount);
    }

    // The ledger entries of the finance page (13) that the market fills: player sales (row
    // 1,21,2) and player purchases (row 1,21,7).
    static final int LEDGER_SALES = 2;
    static final int LEDGER_PURCHASES = 5;

    /**
     * Moves a player between squads, keeping his position code; he leaves the old club's line-up,
     * its transfer list row, and every pending approach for him lapses. A shortlist row follows
     * him to his new club (the new club's own row goes).
     */
    private void moveTo(int player, int from, int to, boolean signed) {
        int index = indexInClub(from, player);
        // His position code goes with him.
        short position = teams[from].positionAt(index);
        teams[from].removePlayer((short) player);
        teams[to].addPlayer((short) player, teams[to].squadSize, position, -1, signed);
        // He is no longer for sale or loan.
        people[player].setFlagBit(FLAG_TRANSFER_LISTED, false);
        people[player].setFlagBit(FLAG_LOAN_LISTED, false);
        // Backwards, because removeLink moves rows.
        for (int k = linkCount - 1; k >= 0; k--)
            if (links[k][LINK_PLAYER] == player)
                removeLink(k);
        for (int k = transferListSize - 1; k >= 0; k--)
            if (freeAgents[k][1] == player)
                removeListed(k);
        for (int k = choiceCount - 1; k >= 0; k--) {
            if (choiceTable[k][1] != player)
                continue;
            // The buying club's own shortlist row for him goes; other clubs' rows now point at his
            // new club.
            if (choiceTable[k][0] == to)
                removeEntry(k);
            else
                choiceTable[k][2] = (short) to;
        }
        int c = findContract((short) player);
        if (c != -1) {
            // The rows after his move up one.
            contractCount--;
            for (int k = c; k < contractCount; k++)
                System.arraycopy(contracts[k + 1], 0, contracts[k], 0, 3);
        }
    }

    private void removeListed(int k) {
        transferListSize--;
        for (int j = k; j < transferListSize; j++) {
            freeAgents[j][0] = freeAgents[j + 1][0];
            freeAgents[j][1] = freeAgents[j + 1][1];
        }
        freeAgents[transferListSize][0] = -1;
        freeAgents[transferListSize][1] = -1;
    }

    private void addHistory(int player, int buyer, int seller, int fee, int share) {
        // A full history drops its oldest row, so the 401st transfer pushes out the first.
        if (transferCount >= HISTORY_CAPACITY) {
            for (int k = 1; k < HISTORY_CAPACITY; k++)
                System.arraycopy(transfers[k], 0, transfers[k - 1], 0, 6);
            transferCount--;
        }
        int[] row = transfers[transferCount];
        row[0] = player;
        row[1] = buyer;
        row[2] = seller;
        row[3] = fee;
        row[4] = currentDay;
        row[5] = share;
        transferCount++;
    }

    // ---- loans ----

    /** The player goes on loan from `owner` to `borrower` until the last match day of the season. */
    private void startLoan(int player, int owner, int borrower, int fee) {
        // The borrower pays first, then the player moves.
        pay(borrower, owner, fee);
        moveTo(player, owner, borrower, true);
        // Flag bit 3: on loan (the card then shows the month his loan ends).
        people[player].setFlagBit(3, true);
        int[] row = loans[loanCount];
        row[0] = owner;
        row[1] = player;
        row[2] = borrower;
        row[3] = fee;
        // The loan runs to the last match day of the season in any competition.
        row[4] = lastMatchDay();
        loanCount++;
        notify(borrower, SUB_LOAN_AGREED, player, owner, fee / 10000, row[4]);
    }

    /** The loan ends: the player goes back to his club. */
    private void endLoan(int k) {
        int[] row = loans[k];
        int owner = row[0];
        int player = row[1];
        int borrower = row[2];
        // The row goes whatever happens next.
        loanCount--;
        for (int j = k; j < loanCount; j++)
            System.arraycopy(loans[j + 1], 0, loans[j], 0, 5);
        // He goes back only if still at the borrower and the owner has room; otherwise he stays
        // where he is.
        if (indexInClub(borrower, player) != -1 && teams[owner].squadSize < squadLimit) {
            moveTo(player, borrower, owner, false);
            people[player].setFlagBit(3, false);
            // Bits 3 (on loan) and 5 (a new signing) are both cleared.
            people[player].setFlagBit(5, false);
            notify(borrower, SUB_LOAN_ENDED, player, owner, -1, -1);
        }
    }

    /** The last match day of the season over all competitions. */
    private int lastMatchDay() {
        int last = 0;
        for (int c = 0; c < rounds.length; c++) {
            short[] days = rounds[c].anchors;
            for (int i = 0; i < days.length; i++)
                if (days[i] > last)
                    last = days[i];
        }
        return last;
    }

    /** The loans row of the player, -1 if he is not on loan. */
    int loanIndex(short player) {
        for (int k = 0; k < loanCount; k++)
            if (loans[k][1] == player)
                return k;
        return -1;
    }

    /** The loans row in which the club owns the player (he is out on loan), -1 if none. */
    int getOwner(short player, int club) {
        for (int k = 0; k < loanCount; k++)
            if (loans[k][1] == player && loans[k][0] == club)
                return k;
        return -1;
    }

    // ---- the approaches table ----

    private int addLink(int player, int buyer, int seller, int kind, int fee, int exchange, int share, int day) {
        if (linkCount >= LINK_CAPACITY)
            return -1;
        int[] row = links[linkCount];
        row[LINK_PLAYER] = player;
        row[LINK_BUYER] = buyer;
        row[LINK_SELLER] = seller;
        row[LINK_KIND] = kind;
        // Column 4 holds the fee in ten thousands for the card, column 9 in full.
        row[LINK_FEE] = fee / 10000;
        row[LINK_EXCHANGE] = exchange;
        row[LINK_SHARE] = share;
        row[LINK_DAY] = day;
        row[LINK_TYPE] = -1;
        row[LINK_AMOUNT] = fee;
        // A bid marks the player as bid for.
        if (kind == BID || kind == INCOMING_BID)
            people[player].setFlagBit(FLAG_BIDS, true);
        return linkCount++;
    }

    private void removeLink(int k) {
        short player = (short) links[k][LINK_PLAYER];
        linkCount--;
        for (int j = k; j < linkCount; j++) {
            int[] row = links[j];
            // Rows are swapped rather than copied, so every row array stays in the table for
            // reuse.
            links[j] = links[j + 1];
            links[j + 1] = row;
        }
        // Run after the removal, so the flag stays on while another club still bids.
        people[player].setFlagBit(FLAG_BIDS, secondaryIds(player)[0] != -1);
    }

    /** The links row of the club's approach of this kind for the player, -1 if none. */
    private int linkOf(int player, int club, int kind) {
        for (int k = 0; k < linkCount; k++)
            if (links[k][LINK_PLAYER] == player && links[k][LINK_BUYER] == club && links[k][LINK_KIND] == kind)
                return k;
        return -1;
    }

    /** The club's pending bid or price enquiry for the player (club -1: any club's bid), -1 if none. */
    int requestIndex(short player, int club) {
        for (int k = 0; k < linkCount; k++) {
            int[] row = links[k];
            if (row[LINK_PLAYER] != player)
                continue;
            // Club -1 finds bids of other clubs for the user's players and his answers to them. A
            // club finds its own bids and enquiries.
            if (club == -1 ? row[LINK_KIND] == INCOMING_BID || row[LINK_KIND] == REPLY
                    : row[LINK_BUYER] == club && (row[LINK_KIND] == BID || row[LINK_KIND] == ENQUIRY))
                return k;
        }
        return -1;
    }

    /** The club's pending loan request for the player, -1 if none. */
    int listingIndex(int club, short player) {
        return linkOf(player, club, LOAN_REQUEST);
    }

    /** Any pending approach of the club for the player (bid, enquiry or loan request), -1 if none. */
    int findSwapTarget(int club, short player) {
        // Kinds 0-2: bid, loan request, enquiry.
        for (int k = 0; k < linkCount; k++)
            if (links[k][LINK_PLAYER] == player && links[k][LINK_BUYER] == club && links[k][LINK_KIND] <= ENQUIRY)
                return k;
        return -1;
    }

    /** The links row of the club's bid for the player, -1 if none (the card shows its fee). */
    int linkIndex(short player, int club) {
        for (int k = 0; k < linkCount; k++)
            if (links[k][LINK_PLAYER] == player && links[k][LINK_BUYER] == club
                    && (links[k][LINK_KIND] == BID || links[k][LINK_KIND] == INCOMING_BID))
                return k;
        return -1;
    }

    /** Up to three clubs that have the player on their shortlist; -1 fills the rest. */
    int[] primaryIds(short player) {
        int[] ids = { -1, -1, -1 };
        int n = 0;
        for (int k = 0; k < choiceCount && n < 3; k++)
            if (choiceTable[k][1] == player)
                ids[n++] = choiceTable[k][0];
        return ids;
    }

    /** Up to three clubs that bid for the player; -1 fills the rest. */
    int[] secondaryIds(short player) {
        int[] ids = { -1, -1, -1 };
        int n = 0;
        for (int k = 0; k < linkCount && n < 3; k++)
            if (links[k][LINK_PLAYER] == player && (links[k][LINK_KIND] == BID || links[k][LINK_KIND] == INCOMING_BID))
                ids[n++] = links[k][LINK_BUYER];
        return ids;
    }

    /**
     * The exchange player that the pending approach between the two clubs for the player carries
     * (a player id of the buying club), -1 if none.
     */
    int exchangeCandidate(short player, int buyer, int seller) {
        for (int k = 0; k < linkCount; k++) {
            int[] row = links[k];
            // Only an exchange player still at the buying club counts.
            if (row[LINK_PLAYER] == player && row[LINK_BUYER] == buyer && row[LINK_SELLER] == seller
                    && row[LINK_EXCHANGE] > 0 && indexInClub(buyer, row[LINK_EXCHANGE]) != -1)
                return row[LINK_EXCHANGE];
        }
        return -1;
    }

    /** The sell-on percent of the pending approach between the two clubs for the player, 0 if none. */
    int sellOnShare(short player, int buyer, int seller) {
        for (int k = 0; k < linkCount; k++) {
            int[] row = links[k];
            if (row[LINK_PLAYER] == player && row[LINK_BUYER] == buyer && row[LINK_SELLER] == seller)
                return row[LINK_SHARE];
        }
        return 0;
    }

    /**
     * Fills exchangeOptions with the squad indexes of the buying club's players that may go in
     * part exchange (not on loan, while the club keeps MIN_SQUAD players; at most 33) and answers
     * their count.
     */
    int exchangeOptionCount(short seller, short buyer) {
        int n = 0;
        if (buyer < 0 || buyer >= teamCount || seller < 0 || seller >= teamCount)
            return 0;
        Team team = teams[buyer];
        // None when the buyer is at MIN_SQUAD or below, or when the seller's squad is full.
        if (team.squadSize <= MIN_SQUAD || teams[seller].squadSize >= squadLimit)
            return 0;
        // Players on loan cannot go in exchange.
        for (int i = 0; i < team.squadSize && n < EXCHANGE_CAPACITY; i++)
            if (loanIndex(team.playerAt(i)) == -1)
                exchangeOptions[n++] = (short) i;
        for (int k = n; k < EXCHANGE_CAPACITY; k++)
            exchangeOptions[k] = -1;
        return n;
    }

    // ---- contracts (players open to a move) ----

    /** The contracts row of the player, -1 if he is not open to a move. */
    int findContract(short player) {
        for (int k = 0; k < contractCount; k++)
            if (contracts[k][0] == player)
                return k;
        return -1;
    }

    // ---- the search (screen 42 → 46) ----

    /**
     * The search without the attribute rows: position code, foot (-1 any), value range, age
     * range, rating range, the club's group (-1 any), listed (0) or unlisted (1) players (-1 any).
     */
    int createOffer(int position, int foot, int minValue, int maxValue, int minAge, int maxAge,
            int minRating, int maxRating, int group, int listed) {
        // Every role range is 0..1000, so no role filters anybody.
        int[] none = { 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000 };
        return search(position, foot, minValue, maxValue, minAge, maxAge, minRating, maxRating, group, none, listed);
    }

    /** The full search: as the short one, with a rating range for each of the eight roles. */
    int createOffer(int position, int foot, int minValue, int maxValue, int minAge, int maxAge,
            int minRating, int maxRating, int group, int min0, int max0, int min1, int max1, int min2, int max2,
            int min3, int max3, int min4, int max4, int min5, int max5, int min6, int max6, int min7, int max7,
            int listed) {
        int[] roles = { min0, max0, min1, max1, min2, max2, min3, max3, min4, max4, min5, max5, min6, max6, min7, max7 };
        return search(position, foot, minValue, maxValue, minAge, maxAge, minRating, maxRating, group, roles, listed);
    }

    /**
     * Fills reserveIds with the players of the other clubs that pass every filter and answers
     * their count (at most SEARCH_CAPACITY).
     */
    private int search(int position, int foot, int minValue, int maxValue, int minAge, int maxAge,
            int minRating, int maxRating, int group, int[] roles, int listed) {
        int n = 0;
        for (int club = 0; club < teamCount && n < SEARCH_CAPACITY; club++) {
            Team team = teams[club];
            // The user's own club is never searched. Group -1 searches all.
            if (club == userTeam || group >= 0 && team.group != group)
                continue;
            for (int i = 0; i < team.squadSize && n < SEARCH_CAPACITY; i++) {
                short id = team.playerAt(i);
                if (team.positionAt(i) != position)
                    continue;
                // The foot is compared modulo 3.
                if (foot >= 0 && playerStat(id, 6) != foot % 3)
                    continue;
                // The value as the list's column shows it: the club's asking price.
                int value = isDefender(club) ? ratingFor(club, id)
                        : isForward(club) ? skillFor(club, id) : formFor(club, id);
                int age = playerStat(id, 2);
                int rating = playerStat(id, 5);
                if (value < minValue || value > maxValue || age < minAge || age > maxAge || rating < minRating
                        || rating > maxRating)
                    continue;
                // listed 0 keeps only listed players, 1 only unlisted ones, any other value both.
                if (listed == 0 && !isTransferListed(id) || listed == 1 && isTransferListed(id))
                    continue;
                boolean fits = true;
                // All eight role ratings must lie within their ranges.
                for (int r = 0; r < 8 && fits; r++) {
                    int level = describeAttribute(id, 34, club, r);
                    fits = level >= roles[r * 2] && level <= roles[r * 2 + 1];
                }
                if (!fits)
                    continue;
                reserveIds[n][0] = (short) club;
                reserveIds[n][1] = id;
                n++;
            }
        }
        for (int k = n; k < SEARCH_CAPACITY; k++) {
            reserveIds[k][0] = -1;
            reserveIds[k][1] = -1;
        }
        return n;
    }

    /**
     * The name search (screen 42, the name row): the players of the other clubs whose surname or
     * first name begins with the typed text (letters compared without case), into reserveIds;
     * answers their count.
     */
    int submitCode(String name) {
        String typed = name == null ? "" : name.trim().toUpperCase();
        int n = 0;
        for (int club = 0; club < teamCount && n < SEARCH_CAPACITY; club++) {
            if (club == userTeam)
                continue;
            Team team = teams[club];
            for (int i = 0; i < team.squadSize && n < SEARCH_CAPACITY; i++) {
                short id = team.playerAt(i);
                if (!formatAttribute(id, 1).toUpperCase().startsWith(typed)
                        && !formatAttribute(id, 0).toUpperCase().startsWith(typed))
                    continue;
                reserveIds[n][0] = (short) club;
                reserveIds[n][1] = id;
                n++;
            }
        }
        for (int k = n; k < SEARCH_CAPACITY; k++) {
            reserveIds[k][0] = -1;
            reserveIds[k][1] = -1;
        }
        return n;
    }

    /** A fee kept in units of 10000 (links column 4) as money: "£1,250,000". */
    String formatValue(int tenThousands) {
        return formatMoney(tenThousands * 10000, false);
    }

    // ---- the shortlist ----

    /** The shortlist row of the club for the player, -1 if he is not on it. */
    int findEntry(short player, int club) {
        for (int k = 0; k < choiceCount; k++)
            if (choiceTable[k][1] == player && choiceTable[k][0] == club)
                return k;
        return -1;
    }

    /** Adds a shortlist row {owner, player, his club, a, b}; a full table takes nothing. */
    void addEntry(short owner, short player, int club, int a, int b) {
        // A club lists a player once.
        if (choiceCount >= choiceTable.length || findEntry(player, owner) != -1)
            return;
        short[] row = choiceTable[choiceCount];
        row[0] = owner;
        row[1] = player;
        row[2] = (short) club;
        row[3] = (short) a;
        row[4] = (short) b;
        choiceCount++;
    }

    /** Removes shortlist row k; the later rows move up. */
    void removeEntry(int k) {
        if (k < 0 || k >= choiceCount)
            return;
        choiceCount--;
        for (int j = k; j < choiceCount; j++) {
            short[] row = choiceTable[j];
            // Rows are swapped, not copied, keeping each row array in the table.
            choiceTable[j] = choiceTable[j + 1];
            choiceTable[j + 1] = row;
        }
    }

    // ---- the value report (screen 100) ----

    /**
     * What the value report tells of a player (messages 5,18 and 5,23): [0] his rating band 0..5
     * (under 50, then steps of ten), [1] his value / 10000, [2] 1 when his club would let him go
     * (listed, open to a move, or not among its eleven best), else 0.
     */
    int[] playerValue(int club, short player) {
        int[] report = new int[3];
        int rating = playerStat(player, 5);
        // Ratings 50-59 give 1, 73 gives 3, and 90 or more gives 5.
        report[0] = rating < 50 ? 0 : Math.min((rating - 40) / 10, 5);
        report[1] = describeAttribute(player, 31, club, -1) / 10000;
        boolean going = isTransferListed(player) || findContract(player) != -1
                || club >= 0 && club < teamCount && !isRegular(club, player);
        report[2] = going ? 1 : 0;
        return report;
    }

    // ---- the card: the month a player joined ----

    // Row 0,12 names the months from this column on.
    static final int MONTH_TEXTS = 6;

    /**
     * For a player who joined his club (a new signing, flag bit 5): the text column of row 0,12
     * that names the month of the move (6 January .. 17 December), from the history, or for a
     * player on loan the month his loan ends; -1 if none.
     */
    int relatedIndex(short player) {
        int day = -1;
        // The last history row of the player counts: his latest move.
        for (int k = 0; k < transferCount; k++)
            if (transfers[k][0] == player)
                day = transfers[k][4];
        int k = loanIndex(player);
        // The end day of a loan replaces the move's day.
        if (k != -1)
            day = loans[k][4];
        if (day < 0)
            return -1;
        // A move on day 0 (1 August) gives column 6 + 7 = 13.
        return MONTH_TEXTS + monthOfDay(day);
    }

    // ---- the shortlist table (screens 45, 27/31, 43/44/46/91) ----

    // Shortlist rows {owner club, player, his club, a, b}, choiceCount of them; ten a club.
    short[][] choiceTable = new short[60][5];
    int choiceCount;

    /** The number of shortlist rows of the club. */
    int entryCount(int club) {
        int n = 0;
        for (int k = 0; k < choiceCount; k++)
            if (choiceTable[k][0] == club)
                n++;
        return n;
    }

    /** The shortlist row of the club's n-th entry (from 0), -1 past its last. */
    int findTeamIndex(int club, int n) {
        // The n-- runs only for the club's own rows, so n counts the club's entries.
        for (int k = 0; k < choiceCount; k++)
            if (choiceTable[k][0] == club && n-- == 0)
                return k;
        return -1;
    }

    // ---- the squad list: players bound to leave ----

    /** The first shortlist row of another club that holds the player, -1 if none. */
    int findPrimary(short player) {
        // His own club's rows are skipped.
        int club = clubOfPlayer(player);
        for (int k = 0; k < choiceCount; k++)
            if (choiceTable[k][1] == player && choiceTable[k][0] != club)
                return k;
        return -1;
    }

    /** The pending bid of another club for the player (or the user's answer to it), -1 if none. */
    int findSecondary(short player) {
        return requestIndex(player, -1);
    }

    // ---- the match-day screen ----

    /**
     * The variant of the competition in which the club plays on that day (0-3 a league, 4, 8, 9
     * a play-off, 5 and 6 the cups, 7 the continental cup); the club's league when it plays in
     * none.
     */
    int transferStatus(int day, short club) {
        for (int c = 0; c < rounds.length; c++) {
            RoundState state = rounds[c];
            for (int s = 0; s < state.anchors.length && s < state.slots.length; s++) {
                // The first competition in order with a fixture of the club that day wins.
                if (state.anchors[s] != day || state.slots[s] == null)
                    continue;
                short[][] cells = state.slots[s];
                for (int j = 0; j < cells.length; j++)
                    if (cells[j] != null && (cells[j][0] == club || cells[j][1] == club))
                        return state.variant;
            }
        }
        int group = club >= 0 && club < teamCount ? teams[club].group : 0;
        // Clubs outside the leagues give 0.
        return group < divisionCount ? group : 0;
    }

    // ---- the board's money choice (screens 76, 102) ----

    // The share of the club's cash the board lets the manager spend on transfers, in fifths
    // (76 option k = k fifths); -1 until the manager asks.
    int transferShare = -1;

    /** Stores the manager's choice and sets the club's transfer money to that share of its cash. */
    void applyChoice(int option) {
        if (option < 0 || option > 5 || userTeam < 0)
            return;
        transferShare = option;
        Team club = teams[userTeam];
        int cash = club.budget < 0 ? 0 : club.budget;
        // long keeps cash * option from overflowing: cash of 3,000,000 with option 2 gives
        // 1,200,000. Negative cash counts as 0.
        club.funds[0] = (int) ((long) cash * option / 5);
    }

    // ---- saving the market (for the career area's save) ----

    private static void writeRows(java.io.DataOutputStream out, int[][] rows, int count) throws java.io.IOException {
        // Only the first count rows are written. readRows needs a table with room for them.
        out.writeInt(count);
        for (int k = 0; k < count; k++)
            for (int j = 0; j < rows[k].length; j++)
                out.writeInt(rows[k][j]);
    }

    private static int readRows(java.io.DataInputStream in, int[][] rows) throws java.io.IOException {
        int count = in.readInt();
        for (int k = 0; k < count; k++)
            for (int j = 0; j < rows[k].length; j++)
                rows[k][j] = in.readInt();
        return count;
    }

    // ---- the coach's dealings (screen 100) ----

    // The figure of teamStat that counts the market deals.
    static final int STAT_DEALS = 13;

    /**
     * A market figure of a coach's club (a club's nameId is its coach slot, the club itself; club
     * -1: the coach's club): STAT_DEALS the deals of the season (transfers in and out, loans in
     * and out), ten points each. Screen 100 gives the coach progress in quality 6 past 35.
     */
    int teamStat(int coach, int stat, int club) {
        // A club of -1, or out of range, means the coach slot as the club.
        if (club < 0 || club >= teamCount)
            club = coach;
        if (stat != STAT_DEALS || club < 0 || club >= teamCount)
            return 0;
        int deals = 0;
        for (int k = 0; k < transferCount; k++)
            if (transfers[k][1] == club || transfers[k][2] == club)
                deals++;
        for (int k = 0; k < loanCount; k++)
            if (loans[k][0] == club || loans[k][2] == club)
                deals++;
        // 3 transfers and 1 loan give 40.
        return deals * 10;
    }

    // ---- match bookkeeping ----
    // Members MatchEngine (host) calls to keep the books of a match: person statistics, the table
    // rows, suspensions, and the fields that hand the match over to the screens.

    // Competition being played (< 4 a league); set with the engine's own matchStage.
    byte matchStage;
    // Club whose squad the engine is reading (-1 none); the engine sets it around its lookups.
    int activePlayer = -1;
    // Player of the match from another club, for the news (-1 none).
    short pendingPlayer = -1;
    short pendingTeam = -1;
    // Fit of the user's tactic and style, from the last rating pass.
    int lastFitnessSum;
    // [5] the home club's short name, [13] the stoppage minutes of the running match.
    String[] labels = new String[14];
    // Set-piece takers of the user's club, priority [0] > [2] > [1] (-1 none).
    short[] keyPlayers = { -1, -1, -1 };
    // One row per club (row = Team.teamRow = club id): [0] won, [1] drawn, [2] lost, [3] goal
    // difference, [4] points. Allocated by the Board constructor; a new season clears it.
    int[][] scoreTable;
    // The score of the match on the screen, home and away.
    int[] liveScore = new int[2];
    // Special events of the user's club (4 an upset win, 9 a tactic that fits): times each happened.
    int[] specialCounts = new int[16];

    /** A person field as an int, read for a club (the records are global: the club is a hint). */
    int attributeOf(int person, int field, int team) {
        return playerStat(person, field);
    }

    /** Stores person field 16-30 (statistics) for a player of club team. */
    void setStat(int person, int field, int value, int team) {
        storeStat(person, field, value);
    }

    /** Adds delta to person field 16-30. */
    void addStat(int person, int field, int delta, int team) {
        // Goes through playerStat and storeStat, so fields below 15 stay unchanged.
        storeStat(person, field, playerStat(person, field) + delta);
    }

    /** Adds delta to a person field of the player at squad index slot of club team. */
    void addSeasonStat(int team, int slot, int field, int delta) {
        if (team < 0 || team >= teamCount || slot < 0)
            return;
        short person = teams[team].playerAt(slot);
        if (person > 0)
            addStat(person, field, delta, team);
    }

    /** Adds delta to an attribute (12-15, 0..15 each), clamped to 0..15. */
    void adjustRating(int person, int field, int delta) {
        // For example, 14 + 3 is stored as 15.
        int value = playerStat(person, field) + delta;
        if (value < 0)
            value = 0;
        if (value > 15)
            value = 15;
        storeStat(person, field, value);
    }

    /**
     * Changes the player's morale (0..15) by delta after a booking; returns the new level, which
     * the engine keeps as the card level.
     */
    int adjustValue(int team, int person, int delta) {
        if (person <= 0 || person >= people.length || people[person] == null)
            return 0;
        Player player = people[person];
        int value = player.getMorale() + delta;
        if (value < 0)
            value = 0;
        if (value > 15)
            value = 15;
        player.setMorale(value);
        return value;
    }

    /** Counts a result in a club's table row: 0 a win (3 points), 1 a draw (1 point), 2 a loss. */
    void updateTable(int row, int result) {
        if (scoreTable == null || row < 0 || row >= scoreTable.length || result < 0 || result > 2)
            return;
        // Column `result` counts the game, and column 4 gains 3, 1 or 0 points.
        scoreTable[row][result]++;
        scoreTable[row][4] += result == 0 ? 3 : result == 1 ? 1 : 0;
    }

    /** Adds delta to column column of a club's table row (3: goal difference). */
    void addTeamStat(int row, int column, int delta) {
        if (scoreTable == null || row < 0 || row >= scoreTable.length || column < 0
                || column >= scoreTable[row].length)
            return;
        scoreTable[row][column] += delta;
    }

    /** A human manages the club. One human plays at a time: the user's club. */
    boolean isHuman(int team) {
        // Team -1 is never human, even before a career.
        return team >= 0 && team == userTeam;
    }

    /** A domestic club: its players' match statistics and fitness are kept (the leagues' tables). */
    boolean isUserPlayer(int team) {
        return team >= 0 && team < domesticTeamCount;
    }

    /** The league 0..3 the club plays in, -1 for a club outside the leagues. */
    int leagueOf(int team) {
        if (team < 0 || team >= teamCount || teams[team].group >= divisionCount)
            return -1;
        return teams[team].group;
    }

    /**
     * The club's rival: the other club of its group whose value (text field 7) is nearest its
     * own; -1 for a club alone in its group.
     */
    int rivalOf(int team) {
        if (team < 0 || team >= teamCount)
            return -1;
        int group = teams[team].group;
        int value = parseNumber(teamText(team, 7));
        int best = -1;
        int bestGap = 0;
        for (int t = 0; t < teamCount; t++) {
            if (t == team || teams[t].group != group)
                continue;
            int gap = Math.abs(parseNumber(teamText(t, 7)) - value);
            // The nearest value wins; equal gaps keep the lower id.
            if (best < 0 || gap < bestGap) {
                best = t;
                bestGap = gap;
            }
        }
        return best;
    }

    private static int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Goals rolled for a side in a match that is not played minute by minute, as the engine's
     * quick result rolls them: the opponent's squad-morale band less the side's own, clamped to
     * 1..4 (a lead below 0 gives 1), plus 0-2 at home or 0-1 away.
     */
    int rollStrength(byte own, byte other, boolean home) {
        int base = other - own;
        // For example, own 1 against other 4 gives base 3, and own 3 against other 1 gives 1.
        if (base < 0)
            base = 1;
        if (base > 4)
            base = 4;
        // Adds 0-2 at home, 0-1 away.
        return Math.abs(random.nextInt() % (home ? 3 : 2)) + base;
    }

    /**
     * A dismissal: kind 1 (two bookings) bans the player for one match, kind 3 (a straight red)
     * for three, a week a match. The ban is a statusTable row {player, kind, days left}; a ban on a
     * player already listed adds its days.
     */
    void recordTeamEvent(int person, int team, int kind) {
        if (person <= 0)
            return;
        // Kind 1 gives 7 days and kind 3 gives 21.
        int days = kind * 7;
        int free = -1;
        for (int i = 0; i < statusTable.length; i++) {
            // A player already banned keeps one row: the new kind replaces the old and the days
            // add up.
            if (statusTable[i][0] == person && statusTable[i][2] > 0) {
                statusTable[i][1] = (short) kind;
                statusTable[i][2] += days;
                return;
            }
            // The first free or served row is reused.
            if (free < 0 && (statusTable[i][0] <= 0 || statusTable[i][2] <= 0))
                free = i;
        }
        // With all 64 rows in use the ban is not recorded.
        if (free < 0)
            return;
        statusTable[free][0] = (short) person;
        statusTable[free][1] = (short) kind;
        statusTable[free][2] = (short) days;
    }

    /** Counts a special event of the user's club (code 0..15) amount times. */
    void triggerSpecial(int code, int amount) {
        if (code >= 0 && code < specialCounts.length)
            specialCounts[code] += amount;
    }

    /**
     * After a match of a human club: its squad players who did not start rest, and gain a point of
     * fitness (attribute 15).
     */
    void refreshPlayer(int team) {
        if (team < 0 || team >= teamCount)
            return;
        Team club = teams[team];
        for (int i = 0; i < club.squadSize; i++) {
            short person = club.playerAt(i);
            boolean started = false;
            for (int s = 0; s < 11; s++)
                if (club.lineup[s] == person)
                    started = true;
            // The point of fitness goes through adjustRating, so it stops at 15.
            if (!started && person > 0)
                adjustRating(person, 15, 1);
        }
    }

    /** The score shown for the match on the screen. */
    void setScore(int home, int away) {
        liveScore[0] = home;
        liveScore[1] = away;
    }
}
