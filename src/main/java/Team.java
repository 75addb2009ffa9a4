/**
 * One club, domestic or foreign: its squad sorted by position code, line-up, tactics, kit colours,
 * finances and inbox.
 */
public final class Team {

    Board board;
    // The club id (index in Board.teams).
    int id;
    // The group the club plays in: 0..3 a league, 4 the middle group, 5 the foreign group.
    byte group;

    // The most players a squad holds.
    static final int SQUAD_CAPACITY = 30;
    // Inbox rows kept; the oldest read row makes room for a new one.
    static final int MESSAGE_CAPACITY = 40;
    static final int MESSAGE_COLUMNS = 9;

    // The squad: player ids and their position codes (0 keeper, 1-3 defence, 4-12 midfield,
    // 13-15 attack), kept sorted by position code.
    short[] members = new short[SQUAD_CAPACITY];
    short[] positions = new short[SQUAD_CAPACITY];
    int squadSize;

    // The line-up: player ids, 0-10 starters, 11-17 bench, -1 empty.
    short[] lineup = new short[18];
    // Formation = base * 3 + variant (24 values, rows of text table 3); playing style 0..9.
    byte formation;
    byte style;
    // Kit colours (RGB), from the club data.
    int kitPrimary;
    int kitSecondary;

    // Cash, from the club data.
    int budget;
    // Prize money won in the competitions this season.
    int score;
    // Ledger entries 1..6 (1 competition bonuses).
    int[] ledger = new int[7];

    // Inbox rows: [0] type, [1] subtype, [2..5] parameters, [6] chosen answer (-1 none), [7] state,
    // [8] question table (-1 none). Read rows first, the unread ones last.
    short[][] messages = new short[MESSAGE_CAPACITY][MESSAGE_COLUMNS];
    /**
     * unreadTotal is at most messageTotal; the unread rows are the last unreadTotal ones.
     */
    int messageTotal;
    int unreadTotal;

    Team(Board board, int id) {
        this.board = board;
        this.id = id;
        // Match bookkeeping: the club's table row and owner are its id.
        teamRow = id;
        ownerId = id;
        // office: the club's coach slot is its id (the coach pages).
        nameId = id;
        // -1 marks an empty line-up place.
        for (int i = 0; i < lineup.length; i++)
            lineup[i] = -1;
    }

    // ---- squad ----

    /** Appends a player to the squad (the club data lists it in position order). */
    void addMember(short player) {
        // A full squad ignores the player. The position code stays 0 until setSlot sets it, so the
        // club data must add players in position order to keep the squad sorted.
        if (squadSize >= members.length)
            return;
        members[squadSize] = player;
        positions[squadSize] = 0;
        squadSize++;
    }

    /** The player id at squad index i, -1 past the squad. */
    short playerAt(int i) {
        if (i < 0 || i >= squadSize)
            return -1;
        return members[i];
    }

    /** The position code of squad member i, 0 past the squad. */
    short positionAt(int i) {
        if (i < 0 || i >= squadSize)
            return 0;
        return positions[i];
    }

    /** Sets the position code of squad member i. */
    void setSlot(int i, int code) {
        if (i < 0 || i >= squadSize)
            return;
        positions[i] = (short) code;
    }

    /**
     * The club's tier: its league 0..3 (0 the top); the middle group 4, the foreign group 5 (Player
     * caps it at 3).
     */
    int tier() {
        return group;
    }

    // ---- colours ----

    /** Kit colour 1 of club team (the argument picks the club). */
    int primaryColor(int team) {
        return board.teams[team].kitPrimary;
    }

    /** Kit colour 2 of club team. */
    int secondaryColor(int team) {
        return board.teams[team].kitSecondary;
    }

    // ---- money ----

    /** Adds v to ledger entry k. */
    void addBonus(int k, int v) {
        if (k >= 0 && k < ledger.length)
            ledger[k] += v;
    }

    /** Ledger entry k. */
    int stat(int k) {
        if (k < 0 || k >= ledger.length)
            return 0;
        return ledger[k];
    }

    // ---- inbox ----

    int messageCount() {
        return messageTotal;
    }

    int unreadCount() {
        return unreadTotal;
    }

    /**
     * Appends an unread row {type, sub, a, b, c, d, -1, 0, -1}. A full inbox drops its oldest row
     * first.
     */
    void addMessage(int type, int sub, int a, int b, int c, int d) {
        // A full inbox rotates its oldest row object to the end and reuses it, so no row is
        // allocated. When every row was unread, the dropped row was unread too, hence the cap on
        // unreadTotal.
        if (messageTotal == messages.length) {
            short[] oldest = messages[0];
            for (int i = 1; i < messageTotal; i++)
                messages[i - 1] = messages[i];
            messages[messageTotal - 1] = oldest;
            messageTotal--;
            if (unreadTotal > messageTotal)
                unreadTotal = messageTotal;
        }
        short[] row = messages[messageTotal];
        row[0] = (short) type;
        row[1] = (short) sub;
        row[2] = (short) a;
        row[3] = (short) b;
        row[4] = (short) c;
        row[5] = (short) d;
        row[6] = -1;
        row[7] = 0;
        row[8] = -1;
        messageTotal++;
        unreadTotal++;
    }

    // ---- the career: funds, the board's target, known clubs ----

    // [0] the money the club may spend on transfers (a quarter of its cash at a new career).
    int[] funds = new int[1];
    // The league position the board expects (1 = champions), set at a new career from the club's
    // cash against the other clubs of its group; the welcome message carries it.
    int homeIndex;
    // Written only at a new career ([11] = -100); nothing reads it.
    int[] goalsConceded = new int[12];
    // The clubs whose details this club holds, by club id (a club marked by itself is known to
    // everyone: Board.isKnown).
    boolean[] selections;

    /** Forgets every marked club. */
    void clearSelections() {
        // Sized by the club count at the time of the call; a later call drops every mark.
        selections = new boolean[board.teamCount];
    }

    /** Marks a club. */
    void setSelection(int team) {
        // The marks are made on first use.
        if (selections == null)
            clearSelections();
        if (team >= 0 && team < selections.length)
            selections[team] = true;
    }

    /** Whether a club is marked. */
    boolean isSelected(int team) {
        return selections != null && team >= 0 && team < selections.length && selections[team];
    }

    // ---- the days: the inbox's rules and the training camp ----

    // The day the inbox's messages came (screen 9 tags answered and handled messages with it).
    int date;
    // The club's training levels 0..3 ([0], [1]): they pick the rows of the training camp's
    // outcomes (Board.setTrainingLevels, from the club's league).
    byte[] skillLevels = new byte[2];

    /** Team stat 1, form (0..100). */
    int getForm() {
        return condition[1];
    }

    /** Sets the morale (team stat 0), kept in 0..100. */
    void setMorale(int value) {
        condition[0] = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /** Adds delta to team stat k (0 morale, 1 form, 2 fitness, 3 skill), kept in 0..100. */
    void changeStat(int k, int delta) {
        if (k < 0 || k >= condition.length)
            return;
        int value = condition[k] + delta;
        condition[k] = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /**
     * Marks row i read (read true) or unread. The unread rows are the last ones, so reading row i
     * reads every row up to it, and marking it unread makes it and every later row unread.
     */
    void markRead(int i, boolean read) {
        if (i < 0 || i >= messageTotal)
            return;
        // Rows firstUnread..messageTotal - 1 are the unread ones. Example: 10 rows, 4 unread,
        // first unread 6: reading row 7 leaves 2 unread, and marking row 3 unread makes 7. Reading
        // a read row or marking an unread one unread changes nothing.
        int firstUnread = messageTotal - unreadTotal;
        if (read && i >= firstUnread)
            unreadTotal = messageTotal - 1 - i;
        else if (!read && i < firstUnread)
            unreadTotal = messageTotal - i;
    }

    /** The row after row i, the last row at most. */
    int nextMessage(int i) {
        // An empty inbox gives 0.
        if (i + 1 >= messageTotal)
            return messageTotal > 0 ? messageTotal - 1 : 0;
        return i + 1;
    }

    /**
     * The round is over and every message read: each question takes effect by its answer (the
     * first when none was chosen): answer id n of its question table (table 6, row 5 + table)
     * changes team stat (21, 40 + n, 1) by (21, 40 + n, 2). Then the inbox is empty.
     */
    void clearMessages() {
        for (int i = 0; i < messageTotal; i++) {
            short[] row = messages[i];
            if (row[8] < 0)
                continue;
            // No answer (-1) or one out of range is pulled into 1..4; column answer - 1 of the
            // question row holds its answer id.
            int answer = row[6] < 1 ? 1 : row[6] > 4 ? 4 : row[6];
            String id = board.lookupText(6, Board.QUESTION_ROW + row[8], answer - 1);
            if (id.length() == 0)
                continue;
            // Text that is not a number throws NumberFormatException and leaves the method before
            // the counts are reset.
            int n = Integer.parseInt(id.trim());
            String stat = board.lookupText(Board.MESSAGE_TABLE, Board.ANSWER_ROW + n, 1);
            String change = board.lookupText(Board.MESSAGE_TABLE, Board.ANSWER_ROW + n, 2);
            if (stat.length() > 0 && change.length() > 0)
                changeStat(Integer.parseInt(stat.trim()), Integer.parseInt(change.trim()));
        }
        // Only the counts are reset here; archiveMessages blanks the rows.
        messageTotal = 0;
        unreadTotal = 0;
    }

    /**
     * After the inbox is cleared: its rows are blanked (no old message can show again) and its
     * date stamp is today.
     */
    void archiveMessages() {
        for (int i = 0; i < messages.length; i++) {
            short[] row = messages[i];
            for (int k = 0; k < row.length; k++)
                row[k] = -1;
            // State 0 again after the blanking, as a fresh row has.
            row[7] = 0;
        }
        date = board.currentDay;
    }

    /**
     * The training camp's free place: the first squad index whose player is not in the line-up
     * (starters and bench), -1 when every player is in it.
     */
    int findEmptySlot() {
        // Each squad member is compared with all 18 line-up places, the bench included.
        for (int i = 0; i < squadSize; i++) {
            boolean listed = false;
            for (int s = 0; s < lineup.length; s++)
                if (lineup[s] == members[i])
                    listed = true;
            if (!listed)
                return i;
        }
        return -1;
    }

    // ---- the club pages and the office ----

    // The club's coach for the coach pages (Board.statText, hasFeature, scoreTable): the club's
    // coach slot, which is its club id (set by the constructor). The user's club's coach is the
    // manager.
    int nameId;
    // The coach's favourite formation (base * 3 + variant), shown on the coach page.
    int cooldown;
    // The club's three key players (player ids, -1 none): starred in the squad list.
    short[] options = { -1, -1, -1 };
    // The club's policy: the column of text row 1,17 that names it (Board.setClubOption).
    int category = Board.POLICY_BASE;
    // The board's confidence in the manager (0..100) and the manager's name among the players
    // (0..10); a failed approach for a player costs some of each.
    private int mood = 50;
    private int energy = 5;

    int getMood() {
        return mood;
    }

    void setMood(int value) {
        mood = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    int getEnergy() {
        return energy;
    }

    void setEnergy(int value) {
        energy = value < 0 ? 0 : value > 10 ? 10 : value;
    }

    /**
     * A block of the ledger as the finance page totals it: entries k - 1 to k + 1, so 2 gives the
     * season's income (1 TV, sponsors and prizes, 2 player sales, 3 gate and other income) and 5
     * its spending (4 wages, 5 player purchases, 6 running and other costs).
     */
    int financeTotal(int k) {
        int sum = 0;
        // stat gives 0 outside 0..6, so a k near either end just sums fewer entries.
        for (int i = k - 1; i <= k + 1; i++)
            sum += stat(i);
        return sum;
    }

    /**
     * The weekly TV and sponsor money of club `team` at place `slot` (0 the top) of its group:
     * from 110 percent of its wage bill for the leader down to 90 for the last, changed by the
     * club's policy (text table 20, row 0).
     */
    int valueFor(int slot, int team) {
        Team club = board.teams[team];
        int size = board.teamsPerLeague[club.group];
        int percent = 110;
        // Example: 10 clubs, place 3 gives 110 - 60 / 9 = 104 percent; places past the group count
        // as the last, 90.
        if (size > 1 && slot > 0)
            percent -= 20 * (slot < size ? slot : size - 1) / (size - 1);
        String policy = board.lookupText(Board.OFFICE_TABLE, 0, club.category - Board.POLICY_BASE);
        // A policy value of 120 turns 104 into 124.
        if (policy.length() > 0)
            percent = percent * Integer.parseInt(policy.trim()) / 100;
        // Dividing first drops the last two digits: a bill of 25050 at 104 percent gives 250 * 104
        // = 26000.
        return club.pointsFor(team) / 100 * percent;
    }

    // ---- squad groups, line-up and tactics ----

    // Tactic levels 0..4 (texts (2,8,v) and (2,9,v)); screen 19 pages 2 and 3 edit them.
    byte defenceRating = 2;
    byte attackRating = 2;
    // The club's training emphasis: [0] 0 balanced, 1 defensive, 2 attacking (the training camp
    // offers its options by it).
    byte[] tactics = new byte[3];
    // The manager's favourite playing style 0..9 (text (2,7,v)), shown on the coach page.
    byte morale;

    /** The first squad index of group [low, high] of position codes, -1 if the group is empty. */
    private int groupStart(int low, int high) {
        for (int i = 0; i < squadSize; i++)
            if (positions[i] >= low && positions[i] <= high)
                return i;
        return -1;
    }

    /** The first defender (position code 1-3), -1 if none. */
    int defendersStart() {
        return groupStart(1, 3);
    }

    /** The first midfielder (position code 4-12), -1 if none. */
    int midfieldersStart() {
        return groupStart(4, 12);
    }

    /** The first forward (position code 13-15), -1 if none. */
    int forwardsStart() {
        return groupStart(13, 15);
    }

    /**
     * The players in the position band that starts at code c (0 keepers, 1 defenders 1-3, 4
     * midfielders 4-12, 13 forwards 13-15).
     */
    int countInCategory(int c) {
        int high = c == 0 ? 0 : c < 4 ? 3 : c < 13 ? 12 : 15;
        int count = 0;
        for (int i = 0; i < squadSize; i++)
            if (positions[i] >= c && positions[i] <= high)
                count++;
        return count;
    }

    /** A random player of the squad, -1 for an empty squad. */
    short randomPlayer() {
        if (squadSize == 0)
            return -1;
        // The remainder lies in -(squadSize - 1)..squadSize - 1, so its absolute value is a valid
        // index.
        return members[Math.abs(board.random.nextInt() % squadSize)];
    }

    /** 0 for no player at squad index i or one injured or suspended, 1 for one who can play. */
    int slotState(int i) {
        // An id of 0 or below counts as no player.
        if (i < 0 || i >= squadSize || members[i] <= 0)
            return 0;
        return board.statusIndex(members[i]) == -1 ? 1 : 0;
    }

    /** The number of players in the squad. */
    int memberCount() {
        return squadSize;
    }

    /** The club's league 0..3 (4 the middle group, 5 the foreign group): the row of text table 9. */
    int getDivision() {
        return group;
    }

    /**
     * Empties the line-up: the eleven starting slots, and the bench too unless keepBench.
     */
    void clearSlots(boolean keepBench) {
        int end = keepBench ? 11 : lineup.length;
        for (int i = 0; i < end; i++)
            lineup[i] = -1;
    }

    /**
     * Picks the line-up anew: each starting slot i < 11 gets the best free player who can play
     * and whose position is the slot's code (lookupText(3, formation, i)), then the slots still
     * empty the best free player of the slot's line who can play, then the best free player left;
     * the bench gets a keeper first, then the best of the rest. Players injured or suspended come
     * last.
     */
    void autoFill() {
        for (int i = 0; i < lineup.length; i++)
            lineup[i] = -1;
        boolean[] used = new boolean[squadSize];
        // Pass 0 wants the slot's exact code, pass 1 the same line, pass 2 anyone free, injured or
        // suspended too; each pass fills only the slots still empty.
        for (int pass = 0; pass < 3; pass++) {
            for (int s = 0; s < 11; s++) {
                if (lineup[s] != -1)
                    continue;
                int code = board.slotCode(id, s);
                int best = -1;
                for (int i = 0; i < squadSize; i++) {
                    if (used[i] || members[i] <= 0)
                        continue;
                    boolean fits = pass == 2 || slotState(i) == 1 && (pass == 0 ? positions[i] == code
                            : Board.lineOf(positions[i]) == Board.lineOf(code));
                    // Ties keep the earlier squad member.
                    if (fits && (best < 0 || pickScore(i) > pickScore(best)))
                        best = i;
                }
                if (best >= 0) {
                    lineup[s] = members[best];
                    used[best] = true;
                }
            }
        }
        for (int s = 11; s < lineup.length; s++) {
            // countFree is counted anew for each candidate, so the keeper rule holds only while a
            // free keeper remains; with none left, the place goes to the best of the rest.
            int best = -1;
            for (int i = 0; i < squadSize; i++) {
                if (used[i] || members[i] <= 0)
                    continue;
                // The first bench place goes to a keeper when the squad has one left.
                if (s == 11 && positions[i] != 0 && countFree(used, true) > 0)
                    continue;
                if (best < 0 || pickScore(i) > pickScore(best))
                    best = i;
            }
            if (best >= 0) {
                lineup[s] = members[best];
                used[best] = true;
            }
        }
    }

    /** The overall rating of squad member i, less 200 when he is injured or suspended. */
    private int pickScore(int i) {
        int score = board.playerStat(members[i], 11);
        if (board.statusIndex(members[i]) != -1)
            score -= 200;
        return score;
    }

    /** The squad members not yet used (keepers only: with position code 0). */
    private int countFree(boolean[] used, boolean keepers) {
        int count = 0;
        for (int i = 0; i < squadSize; i++)
            if (!used[i] && members[i] > 0 && (!keepers || positions[i] == 0))
                count++;
        return count;
    }

    // ---- tables and statistics ----

    /**
     * This club's record in tile t of a competition, counted from the scores the match engine
     * writes into the grid (cells whose two scores are set): {played, lost, drawn, goals scored,
     * won, goals conceded}, so that statAt(k) is entry k + 1.
     */
    private int[] recordIn(RoundState state, int t) {
        // Layout: [0] played, [1] lost, [2] drawn, [3] scored, [4] won, [5] conceded. A tile t out
        // of range gives all zeros.
        int[] record = new int[6];
        if (state == null || t < 0 || t >= state.kinds.length)
            return record;
        int first = state.offsetOf(t);
        int end = first + state.cellCount(t);
        for (int s = first; s < end && s < state.slots.length; s++) {
            short[][] cells = state.slots[s];
            for (int j = 0; j < cells.length; j++) {
                short[] cell = cells[j];
                // A negative score marks a game not played yet.
                if (cell[2] < 0 || cell[3] < 0)
                    continue;
                int scored;
                int conceded;
                if (cell[0] == id) {
                    scored = cell[2];
                    conceded = cell[3];
                } else if (cell[1] == id) {
                    scored = cell[3];
                    conceded = cell[2];
                } else {
                    continue;
                }
                record[0]++;
                if (scored < conceded)
                    record[1]++;
                else if (scored == conceded)
                    record[2]++;
                else
                    record[4]++;
                record[3] += scored;
                record[5] += conceded;
            }
        }
        return record;
    }

    /** Games played in tile t of the competition (league table column P). */
    int skillAt(RoundState state, int t) {
        return recordIn(state, t)[0];
    }

    /** Column k of the club's table row: 0 lost, 1 drawn, 2 goals scored, 3 won, 4 conceded. */
    int statAt(int k, RoundState state, int t) {
        if (k < 0 || k > 4)
            return 0;
        return recordIn(state, t)[k + 1];
    }

    /** Goal difference in tile t of the competition. */
    int fitnessAt(RoundState state, int t) {
        int[] record = recordIn(state, t);
        // Scored less conceded: 20 and 14 give 6.
        return record[3] - record[5];
    }

    /** Points (3 a win, 1 a draw) in tile t of the competition. */
    int energyAt(RoundState state, int t) {
        int[] record = recordIn(state, t);
        // Won * 3 + drawn: 5 wins and 2 draws give 17.
        return record[4] * 3 + record[2];
    }

    /** The club's points in tile t of the competition (the job centre compares them). */
    int pointsIn(RoundState state, int t) {
        return energyAt(state, t);
    }

    // ---- screen 17: club statistics ----

    /** The mean overall rating (person field 11) of the club's best eleven players. */
    int squadRating() {
        int[] best = new int[11];
        int n = 0;
        for (int i = 0; i < squadSize; i++) {
            int rating = board.playerStat(members[i], 11);
            // Insertion into best, kept highest first: at starts below the last filled place and
            // climbs past every lower rating.
            int at = n < best.length ? n : best.length;
            while (at > 0 && rating > best[at - 1])
                at--;
            // The list is full and the rating is not above its lowest, so the player is left out.
            if (at >= best.length)
                continue;
            // Shifts the lower ratings down one place; with a full list the lowest falls off.
            for (int r = (n < best.length ? n : best.length - 1); r > at; r--)
                best[r] = best[r - 1];
            best[at] = rating;
            // A squad of fewer than 11 averages only its own players.
            if (n < best.length)
                n++;
        }
        if (n == 0)
            return 0;
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum += best[i];
        return sum / n;
    }

    /** The name of the club's playing style (text 2,7). */
    String label() {
        return board.lookupText(2, 7, style);
    }

    /** The squad rating against the mean of the clubs of its group (0 the mean). */
    int ratingDelta() {
        int sum = 0;
        int count = 0;
        for (int t = 0; t < board.teamCount; t++) {
            if (board.teams[t].group != group)
                continue;
            // The club's own rating is part of the mean too.
            sum += board.teams[t].squadRating();
            count++;
        }
        return count == 0 ? 0 : squadRating() - sum / count;
    }

    /** The club's size 1..5, from the gate of a home game (club field 7). */
    int clubLevel() {
        // Example: a gate of 250000 gives 1 + 2 = 3; 480000 or more gives 5.
        int level = 1 + goalCount() / 120000;
        return level > 5 ? 5 : level;
    }

    /** The fans' mood 1..5, from the club's form (the points of its last five results). */
    int fanLevel() {
        if (resultCount == 0)
            return 3;
        // formIn gets the club's own group, so its league check passes. Example: 7 points give 1 +
        // 2 = 3; 15 points would give 6, capped at 5.
        int level = 1 + formIn(group) / 3;
        return level > 5 ? 5 : level;
    }

    // ---- screen 13: finances ----

    /** The weekly wage bill of club `team`: the wages of its players. */
    int pointsFor(int team) {
        Team club = board.teams[team];
        int sum = 0;
        for (int i = 0; i < club.squadSize; i++)
            sum += board.describeAttribute(club.members[i], 32, team, -1);
        return sum;
    }

    /** The takings of a home game: club field 7 as a number. */
    int goalCount() {
        String gate = board.teamText(id, 7);
        // Empty text gives 0; text that is not a number throws NumberFormatException.
        return gate.length() == 0 ? 0 : Integer.parseInt(gate);
    }

    /** The balance of the money rows: income less spending. */
    int formDelta() {
        return financeTotal(2) - financeTotal(5);
    }

    // ---- screen 14: the coach's page ----

    /** Mean attribute `attribute` (0..15) of the players whose position codes pass, as 0..100. */
    private int rate(int attribute, int lowCode, int highCode, boolean wideOnly) {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < squadSize; i++) {
            int code = positions[i];
            // wideOnly leaves out the keeper and the middle column ((code - 1) % 3 == 1), keeping
            // the flanks.
            if (code < lowCode || code > highCode || wideOnly && (code == 0 || (code - 1) % 3 == 1))
                continue;
            sum += board.playerStat(members[i], attribute);
            count++;
        }
        // Attributes run 0..15; two players with 12 and 9 give 2100 / 30 = 70.
        return count == 0 ? 0 : sum * 100 / (count * 15);
    }

    /** Tackling of the defenders and holding midfielders (attribute 12). */
    int tackleRate() {
        return rate(12, 1, 6, false);
    }

    /** Finishing of the attacking midfielders and forwards (attribute 13). */
    int shotAccuracy() {
        return rate(13, 10, 15, false);
    }

    /** Passing of the midfielders (attribute 14). */
    int possession() {
        return rate(14, 4, 12, false);
    }

    /** Passing of the players on the flanks (attribute 14). */
    int crossRate() {
        return rate(14, 1, 15, true);
    }

    // ---- squad changes ----

    /**
     * Adds a player to the squad with position code `position`. The squad stays sorted by position
     * code: he goes at `at` when that keeps the order (the callers pass squadSize), else after the
     * last member whose code is not above his. With `slot` 0..17 he also takes that line-up slot;
     * `signed` marks a new signing (Player flag bit 5). A full squad takes nobody.
     */
    void addPlayer(short player, int at, short position, int slot, boolean signed) {
        // Ids of 0 and below are refused as well.
        if (squadSize >= members.length || player <= 0)
            return;
        // at fits when the code before it is no higher and the code after it no lower.
        boolean fits = at >= 0 && at <= squadSize && (at == 0 || positions[at - 1] <= position)
                && (at == squadSize || positions[at] >= position);
        if (!fits) {
            // Otherwise he goes after every member whose code is not above his: codes 0, 1, 1, 4
            // and a new 1 put him at index 3.
            at = 0;
            while (at < squadSize && positions[at] <= position)
                at++;
        }
        // squadSize is below the capacity here, so members[squadSize] is a valid place to shift
        // into.
        for (int i = squadSize; i > at; i--) {
            members[i] = members[i - 1];
            positions[i] = positions[i - 1];
        }
        members[at] = player;
        positions[at] = position;
        squadSize++;
        if (slot >= 0 && slot < lineup.length)
            lineup[slot] = player;
        // The flag is set only for a person that exists in board.people.
        if (signed && player < board.people.length && board.people[player] != null)
            board.people[player].setFlagBit(5, true);
    }

    /** Takes the player out of the squad (the later members move up) and out of the line-up. */
    void removePlayer(short player) {
        int at = -1;
        for (int i = 0; i < squadSize; i++)
            if (members[i] == player)
                at = i;
        if (at == -1)
            return;
        squadSize--;
        for (int i = at; i < squadSize; i++) {
            members[i] = members[i + 1];
            positions[i] = positions[i + 1];
        }
        // The freed place past the end is zeroed.
        members[squadSize] = 0;
        positions[squadSize] = 0;
        for (int i = 0; i < lineup.length; i++)
            if (lineup[i] == player)
                lineup[i] = -1;
    }

    // ---- match bookkeeping ----
    // Members MatchEngine calls on a club.

    // The club's row in Board.scoreTable (its club id) and the club the human managing it plays
    // for (the club itself: a human manages one club). Set by the constructor.
    int teamRow;
    int ownerId;
    // The four team stats on a 0..100 scale, [0] morale, [1] form, [2] fitness, [3] skill
    // (training reads and changes them; getForm/setMorale/changeStat belong here too).
    int[] condition = { 50, 50, 50, 50 };
    // The team's spirit 0..100, set by the engine after a match (setGoals).
    int spirit = 50;
    // Points (3/1/0) of the last results, newest first, and how many there are (at most 5).
    int[] recentPoints = new int[5];
    int resultCount;

    int getMorale() {
        return condition[0];
    }

    int getFitness() {
        return condition[2];
    }

    int getSkill() {
        return condition[3];
    }

    /** Sets the skill stat, clamped to 0..100. */
    void setSkill(int value) {
        condition[3] = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /**
     * The club's tactical level: its trained skill (the engine feeds it back into setSkill after a
     * match, so the skill keeps its value plus the dismissals the engine adds).
     */
    int getTactic() {
        return condition[3];
    }

    /** The engine's after-match store (the bookings added to the skill): the spirit, 0..100. */
    void setGoals(int value) {
        spirit = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    int getSpirit() {
        return spirit;
    }

    /** Morale rolled anew around value (value - 2 .. value + 2), clamped to 0..100. */
    void randomize(int value) {
        // nextInt % 5 lies in -4..4; its absolute value less 2 gives -2..2.
        value += Math.abs(board.random.nextInt() % 5) - 2;
        condition[0] = value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /**
     * The squad's morale as a band 0..4 for the engine, 0 the best: the mean morale (0..15) of the
     * players in the squad, turned round. Example: a mean of 10 gives 4 - 10 * 5 / 16 = 1.
     */
    int getSquadMorale() {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < squadSize; i++) {
            short person = members[i];
            if (person > 0 && person < board.people.length && board.people[person] != null) {
                sum += board.people[person].getMorale();
                count++;
            }
        }
        if (count == 0)
            return 2;
        // The mean of 0..15 times 5 / 16 runs 0..4; 15 gives 4 - 4 = 0. A squad with no person
        // records gives the middle band 2.
        int band = 4 - sum * 5 / (count * 16);
        return band < 0 ? 0 : band > 4 ? 4 : band;
    }

    /**
     * How much of the gate value a human club gives up (0, 1, 2: 5%, 10%, 20%): the lower the
     * club's league, the cheaper its tickets.
     */
    int getTacticSlotLevel() {
        // League 0 gives 0, league 1 gives 1, every lower league and both other groups 2.
        return group > 2 ? 2 : group;
    }

    /**
     * Makes the club ready for a match. With fill, a line-up with an empty starting place is
     * picked anew (autoFill).
     */
    void startMatch(boolean fill) {
        if (!fill)
            return;
        // Only an empty starting place triggers it; gaps on the bench do not.
        for (int s = 0; s < 11; s++) {
            if (lineup[s] < 0) {
                autoFill();
                return;
            }
        }
    }

    /** Records the points (3/1/0) of a result. */
    void setResult(int points) {
        // The oldest of the five falls off; resultCount stops at 5.
        for (int i = recentPoints.length - 1; i > 0; i--)
            recentPoints[i] = recentPoints[i - 1];
        recentPoints[0] = points;
        if (resultCount < recentPoints.length)
            resultCount++;
    }

    /** The club's form in its league: the points of its last 5 results (0..15); 0 outside one. */
    int formIn(int league) {
        // Any league but the club's own gives 0.
        if (league < 0 || league != group)
            return 0;
        int sum = 0;
        for (int i = 0; i < resultCount; i++)
            sum += recentPoints[i];
        return sum;
    }

    /** The matches the club has played in a competition, from its slot from on. */
    int countFor(RoundState competition, int from) {
        if (competition == null)
            return 0;
        int count = 0;
        // Slots before from and null slots are skipped.
        for (int s = from; s < competition.slots.length; s++) {
            short[][] cells = competition.slots[s];
            if (cells == null)
                continue;
            for (int j = 0; j < cells.length; j++) {
                short[] cell = cells[j];
                // Only games with both scores set count.
                if ((cell[0] == id || cell[1] == id) && cell[2] >= 0 && cell[3] >= 0)
                    count++;
            }
        }
        return count;
    }
}
