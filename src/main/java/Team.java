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
    int messageTotal;
    int unreadTotal;

    Team(Board board, int id) {
        this.board = board;
        this.id = id;
        for (int i = 0; i < lineup.length; i++)
            lineup[i] = -1;
    }

    // ---- squad ----

    /** Appends a player to the squad (the club data lists it in position order). */
    void addMember(short player) {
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
}
