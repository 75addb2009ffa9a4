import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The transfer market as the screens drive it: offers answered on a later day, the money and
 * the player moving between clubs, sales of the user's players, the shortlist and the search.
 */
public class TransfersTest {

    Board board;
    short user;
    short seller;

    @Before
    public void career() {
        board = new Board(null);
        // A new career at the first club of the top league; the second club sells.
        board.userTeam = 0;
        // load() starts a career at club 0, the first of the top league.
        board.load();
        board.openMarket();
        user = board.userTeam;
        // Club 1, the second club, is the seller.
        seller = 1;
    }

    /** A player of the club who is not among its eleven best (his club lets him go). */
    private short reserve(int club) {
        Team team = board.teams[club];
        // The lowest stat 5 (the rating the search also reads); on a tie the earlier player stays.
        short worst = team.playerAt(0);
        for (int i = 0; i < team.squadSize; i++)
            if (board.playerStat(team.playerAt(i), 5) < board.playerStat(worst, 5))
                worst = team.playerAt(i);
        return worst;
    }

    /** Runs the market for some days, as the day loop does. */
    private void days(int n) {
        for (int i = 0; i < n; i++) {
            // The day moves on before processEvents, so the events due that day run; three calls
            // are three days.
            board.currentDay++;
            board.processEvents();
        }
    }

    /** The last inbox row of the user's club that answers the club's own moves. */
    private short[] lastMessage() {
        Team club = board.teams[user];
        // Counts down from the newest row; the inbox must hold a row other than bids.
        int i = club.messageCount() - 1;
        // Another club's bid for one of the squad (placeBids) may come on any day: skip it.
        while (club.messages[i][0] == 7 && club.messages[i][1] == Board.SUB_BID)
            i--;
        return club.messages[i];
    }

    private void clearInbox() {
        // Both counts are emptied, so lastMessage reads only rows written afterwards.
        board.teams[user].messageTotal = 0;
        board.teams[user].unreadTotal = 0;
    }

    /** Screen 81 S1: the bid goes to the seller; three days later the player and the money move. */
    @Test
    public void buyingAPlayerMovesHimAndTheMoney() {
        short player = reserve(seller);
        // Stat 31 of describeAttribute is the asking value; twice the fee in funds lets the answer
        // day pay it.
        int fee = board.describeAttribute(player, 31, seller, -1);
        board.teams[user].funds[0] = fee * 2;
        int userFunds = board.teams[user].funds[0];
        int userCash = board.teams[user].budget;
        int sellerFunds = board.teams[seller].funds[0];
        int sellerSize = board.teams[seller].squadSize;
        clearInbox();
        // Kind 0 is the user's bid; it is answered on a later day, so until then the player stays
        // with the seller.
        board.scheduleEvent(0, user, seller, player, fee, -1, false, -1, -1, 0);
        assertTrue(board.requestIndex(player, user) != -1);
        assertEquals(seller, board.clubOfPlayer(player));
        // The answer comes within three days.
        days(3);
        assertEquals(user, board.clubOfPlayer(player));
        assertEquals(sellerSize - 1, board.teams[seller].squadSize);
        // Both the transfer money and the budget fall by the fee.
        assertEquals(userFunds - fee, board.teams[user].funds[0]);
        assertEquals(userCash - fee, board.teams[user].budget);
        assertEquals(sellerFunds + fee, board.teams[seller].funds[0]);
        // Screen 48 lists it, the ledgers hold it, the inbox tells it.
        int[] row = board.transfers[board.transferCount - 1];
        // A transfer row holds [0] player, [1] buyer, [2] seller, [3] fee.
        assertEquals(player, row[0]);
        assertEquals(user, row[1]);
        assertEquals(seller, row[2]);
        assertEquals(fee, row[3]);
        assertEquals(fee, board.teams[user].stat(Board.LEDGER_PURCHASES));
        assertEquals(fee, board.teams[seller].stat(Board.LEDGER_SALES));
        assertEquals(7, lastMessage()[0]);
        assertEquals(Board.SUB_BOUGHT, lastMessage()[1]);
        // The request ends once it is answered.
        assertEquals(-1, board.requestIndex(player, user));
    }

    static final int DOWN = -2, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /**
     * Through the screens' keys on the running program: hub → 40 → 41 transfer list, a row →
     * card 30 → 71 "Make an offer" → 55 → 81 → yes; three days later the player has moved and
     * both clubs' money with him, and screen 48 lists the transfer.
     */
    @Test
    public void aTransferThroughTheScreens() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board game = s.game;
        // A new career from the title menu, at the first club of the first league.
        s.screenId = -1;
        // From the title (-1), FIRE then four right soft keys start a new career; finishTasks
        // waits for its worker.
        s.resetItemColors();
        game.division = 0;
        // Only after this does userTeam hold the new career's club.
        StartTest.press(s, new int[] { FIRE, SOFT2, SOFT2, SOFT2, SOFT2 });
        StartTest.finishTasks(s);
        assertEquals(0, s.screenId);
        int club = game.userTeam;
        StartTest.press(s, new int[] { SOFT1, SOFT1 });
        // Hub F[1] opens the transfers (40) on the user's club.
        s.screenId = 40;
        s.viewedTeam = club;
        s.resetItemColors();
        StartTest.press(s, new int[] { FIRE });
        assertEquals(41, s.screenId);
        // The list is filled at once, with no day passed.
        assertTrue("a new career opens the market (load() calls openMarket())", game.transferListSize > 0);
        StartTest.press(s, new int[] { DOWN });
        assertEquals(0, s.focusIndex);
        short player = s.selectedPlayerId;
        int seller = s.targetTeam;
        // The first row of the transfer list is freeAgents[0].
        assertEquals(game.freeAgents[0][1], player);
        StartTest.press(s, new int[] { FIRE });
        assertEquals(30, s.screenId);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(71, s.screenId);
        StartTest.press(s, new int[] { DOWN, DOWN, SOFT2 });
        assertEquals(55, s.screenId);
        int fee = game.describeAttribute(player, 31, seller, -1);
        assertEquals(fee, s.baseFee);
        // Money is set only once the fee is known, twice the fee.
        game.teams[club].funds[0] = fee * 2;
        int funds = game.teams[club].funds[0];
        int sellerFunds = game.teams[seller].funds[0];
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(81, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertTrue(game.requestIndex(player, club) != -1);
        for (int day = 0; day < 3; day++) {
            game.currentDay++;
            game.processEvents();
        }
        assertEquals(club, game.clubOfPlayer(player));
        assertEquals(funds - fee, game.teams[club].funds[0]);
        assertEquals(sellerFunds + fee, game.teams[seller].funds[0]);
        // 40 F[4]: the history lists him.
        s.screenId = 40;
        s.resetItemColors();
        // Set after resetItemColors, so the reset leaves these two fields as given.
        s.buttonColor0 = 16742144;
        s.buttonColor4 = -12959271;
        StartTest.press(s, new int[] { FIRE });
        assertEquals(48, s.screenId);
        assertEquals(player, game.transfers[game.transferCount - 1][0]);
        // 40 F[1] twice, the search form 42 left without its Back (as the quick menu leaves it):
        // one multi-tap timer runs for its name row.
        for (int i = 0; i < 2; i++) {
            s.screenId = 40;
            s.resetItemColors();
            s.buttonColor0 = 16742144;
            s.buttonColor1 = -12959271;
            StartTest.press(s, new int[] { FIRE });
            assertEquals(42, s.screenId);
        }
        // A second's wait lets the timers of both opens start, or end, before the stacks are read;
        // exactly one may be running.
        Thread.sleep(1000);
        int timers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (int k = 0; k < stack.length; k++)
                if (stack[k].getClassName().equals("MatchScreen$TickTask"))
                    timers++;
        assertEquals(1, timers);
    }

    /**
     * A sale through the inbox's keys: a bid (7,0) for a listed player of the user, S1 opens the
     * negotiation as seller (55), S2 → 81, yes accepts: the player goes to the bidder at once.
     */
    @Test
    public void aSaleThroughTheInbox() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board game = s.game;
        s.screenId = -1;
        s.resetItemColors();
        game.division = 0;
        StartTest.press(s, new int[] { FIRE, SOFT2, SOFT2, SOFT2, SOFT2 });
        StartTest.finishTasks(s);
        int club = game.userTeam;
        Team own = game.teams[club];
        // The last player of the squad is listed; every club gets 500,000,000, so any club can
        // pay.
        short player = own.playerAt(own.squadSize - 1);
        game.setPlayerFlag(player, (short) 1);
        for (int t = 0; t < game.teamCount; t++)
            game.teams[t].funds[0] = 500000000;
        int row = -1;
        // At most 400 days; the inbox is emptied each day, so only that day's rows are searched
        // for a (7,0) bid naming the player in column 4.
        for (int day = 0; day < 400 && row == -1; day++) {
            own.messageTotal = 0;
            own.unreadTotal = 0;
            game.currentDay++;
            game.processEvents();
            for (int i = 0; i < own.messageCount(); i++)
                if (own.messages[i][0] == 7 && own.messages[i][1] == 0 && own.messages[i][4] == player)
                    row = i;
        }
        assertTrue("a bid came", row != -1);
        int buyer = own.messages[row][2];
        // The fee in a message is in units of 10,000: 150 is 1,500,000.
        int fee = own.messages[row][3] * 10000;
        int cash = own.budget;
        s.screenId = 9;
        s.messageIndex = row;
        s.focusIndex = -1;
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(55, s.screenId);
        assertEquals(club, s.sellerTeam);
        assertEquals(buyer, s.buyerTeam);
        assertEquals(fee, s.baseFee);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(81, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(buyer, game.clubOfPlayer(player));
        // Accepting sells at once; no day passes.
        assertEquals(cash + fee, own.budget);
        assertEquals(player, game.transfers[game.transferCount - 1][0]);
    }

    /** A fee above the buyer's transfer money is refused on the answer day; nothing moves. */
    @Test
    public void aFeeAboveTheMoneyIsRefused() {
        short player = reserve(seller);
        int fee = board.describeAttribute(player, 31, seller, -1);
        // One below the fee: on the answer day the bid is refused and the money is untouched.
        board.teams[user].funds[0] = fee - 1;
        clearInbox();
        board.scheduleEvent(0, user, seller, player, fee, -1, false, -1, -1, 0);
        days(3);
        assertEquals(seller, board.clubOfPlayer(player));
        assertEquals(fee - 1, board.teams[user].funds[0]);
        assertEquals(Board.SUB_NO_MONEY, lastMessage()[1]);
    }

    /** The seller's rule: the value is accepted, 70 % brings its asking price, less a refusal. */
    @Test
    public void theSellerJudgesTheOffer() {
        short player = reserve(seller);
        int value = board.describeAttribute(player, 31, seller, -1);
        board.teams[user].funds[0] = value * 3;
        // 0 accepts, 2 answers with the asking price, 3 refuses; with value 1,000,000: 800,000
        // gives 2 and 500,000 gives 3.
        assertEquals(0, board.judgeBid(player, user, seller, value, -1, 0));
        assertEquals(2, board.judgeBid(player, user, seller, value / 10 * 8, -1, 0));
        assertEquals(3, board.judgeBid(player, user, seller, value / 2, -1, 0));
        // A sell-on share counts for half its percent of the fee: 90 % plus a 30 % share is enough.
        assertEquals(2, board.judgeBid(player, user, seller, value / 10 * 9, -1, 0));
        // 90 % plus half of a 30 % share is 105 % of the value: accepted.
        assertEquals(0, board.judgeBid(player, user, seller, value / 10 * 9, -1, 30));
        // Interest in a move (an approach that worked) lowers the price by a tenth.
        int c = board.findContract(player);
        // With no contract row yet, one is added for the player and his club; column 2 set to 1
        // marks the interest.
        if (c == -1) {
            c = board.contractCount++;
            board.contracts[c][0] = player;
            board.contracts[c][1] = seller;
        }
        board.contracts[c][2] = 1;
        assertEquals(0, board.judgeBid(player, user, seller, value / 10 * 9, -1, 0));
        // A club at its fewest players sells nobody.
        Team club = board.teams[seller];
        // Players are removed from the end until MIN_SQUAD; then even ten times the value is
        // refused.
        while (club.squadSize > Board.MIN_SQUAD)
            club.removePlayer(club.playerAt(club.squadSize - 1));
        board.teams[user].funds[0] = value * 20;
        assertEquals(3, board.judgeBid(club.playerAt(0), user, seller, value * 10, -1, 0));
    }

    /** A close bid brings the club's asking price in message (7,1); taking it signs the player. */
    @Test
    public void aCloseBidBringsACounterOffer() {
        short player = reserve(seller);
        int value = board.describeAttribute(player, 31, seller, -1);
        board.teams[user].funds[0] = value * 3;
        clearInbox();
        // 80 % of the value brings the counter-offer (7,1).
        board.scheduleEvent(0, user, seller, player, value / 10 * 8, -1, false, -1, -1, 0);
        days(3);
        short[] offer = lastMessage();
        assertEquals(Board.SUB_OFFERED, offer[1]);
        assertEquals(seller, offer[2]);
        assertEquals(player, offer[3]);
        assertTrue(board.requestIndex(player, user) != -1);
        // Screen 81 from that message: the price as offered.
        board.scheduleEvent(0, user, seller, player, offer[4] * 10000, -1, true, -1, -1, 0);
        // The second bid takes the price from offer[4], in units of 10,000, and is answered within
        // three days.
        days(3);
        assertEquals(user, board.clubOfPlayer(player));
    }

    /**
     * A listed player's card (drawCardPanel reads flag 2 as bids, then the list): with no bid it
     * reads "On the transfer list."; a bid sets flag 2 and the card names the bidder; turned
     * down, the flag goes with the bid.
     */
    @Test
    public void aListedPlayersCardShowsTheListThenTheBidders() {
        short player = reserve(user);
        board.setPlayerFlag(player, (short) 1);
        // Code 35 with flag 2: 0 while there is no bid, 1 with one.
        assertEquals(0, board.describeAttribute(player, 35, user, 2));
        assertTrue(board.isTransferListed(player));
        for (int t = 0; t < board.teamCount; t++)
            board.teams[t].funds[0] = 500000000;
        int day = 0;
        // At most 400 days; requestIndex with -1 looks for a bid from any club.
        while (board.requestIndex(player, -1) == -1 && day++ < 400)
            days(1);
        int buyer = board.links[board.requestIndex(player, -1)][Board.LINK_BUYER];
        assertEquals(1, board.describeAttribute(player, 35, user, 2));
        assertEquals(buyer, board.secondaryIds(player)[0]);
        // Kind 1 answers a bid for the user's player: 0 accepts, 1 turns it down, 2 counters.
        board.scheduleEvent(1, buyer, user, player, 0, 1, true, -1, -1, 0);
        assertEquals(0, board.describeAttribute(player, 35, user, 2));
    }

    /**
     * A listed player draws a bid about one day in six from a club whose money pays it: twenty
     * fortnights bring the squad's cheapest player twenty bids or more (each turned down, so that
     * the next can come).
     */
    @Test
    public void aListedPlayerDrawsABidWithinAFortnight() {
        Team own = board.teams[user];
        // The player with the lowest asking value; on a tie the earlier one stays.
        short player = own.playerAt(0);
        for (int i = 0; i < own.squadSize; i++)
            if (board.describeAttribute(own.playerAt(i), 31, user, -1) < board.describeAttribute(player, 31, user, -1))
                player = own.playerAt(i);
        board.setPlayerFlag(player, (short) 1);
        int bids = 0;
        // 280 days are twenty fortnights; one bid in about six days would give about 46, and at
        // least 20 are asked for. Each is turned down at once, so the next can come.
        for (int day = 0; day < 280; day++) {
            days(1);
            int k = board.requestIndex(player, -1);
            if (k != -1) {
                bids++;
                board.scheduleEvent(1, board.links[k][Board.LINK_BUYER], user, player, 0, 1, true, -1, -1, 0);
            }
        }
        assertTrue(bids + " bids in 280 days", bids >= 20);
    }

    /** A bid for the user's player arrives as (7,0); accepting it on screen 81 sells him at once. */
    @Test
    public void sellingAnOwnPlayer() {
        short player = reserve(user);
        board.people[player].setFlagBit(Board.FLAG_TRANSFER_LISTED, true);
        for (int t = 0; t < board.teamCount; t++)
            board.teams[t].funds[0] = 500000000;
        clearInbox();
        int day = 0;
        while (board.requestIndex(player, -1) == -1 && day++ < 400)
            days(1);
        assertTrue("a bid came", day < 400);
        short[] bid = null;
        Team own = board.teams[user];
        for (int i = 0; i < own.messageCount(); i++)
            if (own.messages[i][0] == 7 && own.messages[i][1] == Board.SUB_BID && own.messages[i][4] == player)
                bid = own.messages[i];
        assertEquals(7, bid[0]);
        assertEquals(Board.SUB_BID, bid[1]);
        assertEquals(player, bid[4]);
        int buyer = bid[2];
        // The bidder is a domestic club other than the user's.
        assertTrue(buyer != user && buyer < board.domesticTeamCount);
        int fee = bid[3] * 10000;
        int cash = board.teams[user].budget;
        int buyerCash = board.teams[buyer].budget;
        // Answer 0 accepts, and the player moves at once.
        board.scheduleEvent(1, buyer, user, player, fee, 0, true, -1, -1, 0);
        assertEquals(buyer, board.clubOfPlayer(player));
        assertEquals(cash + fee, board.teams[user].budget);
        assertEquals(buyerCash - fee, board.teams[buyer].budget);
        assertTrue(!board.isTransferListed(player));
        assertEquals(Board.SUB_SOLD, lastMessage()[1]);
    }

    /** Turning a bid down (screen 55 S1) ends it; a counter above the buyer's ceiling is refused. */
    @Test
    public void refusingAndCounteringABid() {
        short player = reserve(user);
        int buyer = 2;
        int value = board.describeAttribute(player, 31, user, -1);
        board.teams[buyer].funds[0] = value * 10;
        // Answer 1 turns the bid down: no request remains.
        board.scheduleEvent(1, buyer, user, player, value, 1, true, -1, -1, 0);
        assertEquals(-1, board.requestIndex(player, -1));
        clearInbox();
        // Answer 2 counters; twice the value is above what the buyer will pay, so after three days
        // it is refused.
        board.scheduleEvent(1, buyer, user, player, value * 2, 2, true, -1, -1, 0);
        days(3);
        assertEquals(user, board.clubOfPlayer(player));
        assertEquals(Board.SUB_TERMS_REFUSED, lastMessage()[1]);
        // 110 % of the value is accepted after three days.
        board.scheduleEvent(1, buyer, user, player, value / 10 * 11, 2, true, -1, -1, 0);
        days(3);
        assertEquals(buyer, board.clubOfPlayer(player));
    }

    /** The shortlist: rows per owner, their order on screen 45, removal; ten is the screens' limit. */
    @Test
    public void theShortlist() {
        Team other = board.teams[seller];
        for (int i = 0; i < 10; i++)
            board.addEntry(user, other.playerAt(i), seller, 9999, -1);
        // Ten rows for the user, one for club 3; rows are counted per owner.
        board.addEntry((short) 3, other.playerAt(0), seller, 9999, -1);
        assertEquals(10, board.entryCount(user));
        assertEquals(1, board.entryCount(3));
        // Adding the same player twice keeps one row.
        board.addEntry(user, other.playerAt(4), seller, 9999, -1);
        // A second addEntry of the same player keeps the count at 10.
        assertEquals(10, board.entryCount(user));
        // findTeamIndex(user, i) is the i-th row in screen 45's order; 10 gives -1.
        for (int i = 0; i < 10; i++)
            assertEquals(other.playerAt(i), board.choiceTable[board.findTeamIndex(user, i)][1]);
        assertEquals(-1, board.findTeamIndex(user, 10));
        board.removeEntry(board.findEntry(other.playerAt(3), user));
        assertEquals(9, board.entryCount(user));
        assertEquals(-1, board.findEntry(other.playerAt(3), user));
        // After the fourth row is removed, the fifth moves up to index 3.
        assertEquals(other.playerAt(4), board.choiceTable[board.findTeamIndex(user, 3)][1]);
        // A shortlisted player who moves is listed with his new club.
        short player = other.playerAt(5);
        // The player moves to club 2; his shortlist row's column 2 follows him.
        board.completeTransfer(player, 2, seller, 100000, -1, 0);
        assertEquals(2, board.choiceTable[board.findEntry(player, user)][2]);
    }

    /** The search returns exactly the players of the other clubs that pass every filter. */
    @Test
    public void theSearchFilters() {
        // The count below applies the same filters: position 13, age 18 to 28, rating 60 or more,
        // clubs of group 0 other than the user's.
        int n = board.createOffer(13, -1, 0, Integer.MAX_VALUE, 18, 28, 60, 99, 0, -1);
        int expected = 0;
        for (int t = 0; t < board.teamCount; t++) {
            Team team = board.teams[t];
            if (t == user || team.group != 0)
                continue;
            for (int i = 0; i < team.squadSize; i++) {
                short id = team.playerAt(i);
                int age = board.playerStat(id, 2);
                int rating = board.playerStat(id, 5);
                if (team.positionAt(i) == 13 && age >= 18 && age <= 28 && rating >= 60)
                    expected++;
            }
        }
        assertEquals(expected, n);
        assertTrue(n > 0);
        for (int k = 0; k < n; k++) {
            int club = board.reserveIds[k][0];
            short id = board.reserveIds[k][1];
            assertEquals(club, board.clubOfPlayer(id));
            assertTrue(club != user && board.teams[club].group == 0);
            assertEquals(13, board.teams[club].positionAt(board.indexInClub(club, id)));
        }
        // After the n results comes a -1 row.
        assertEquals(-1, board.reserveIds[n][0]);
        // The form's unset ranges read "any" from the end of the row before.
        assertEquals("0", board.lookupText(5, 22, -2));
        assertEquals("99", board.lookupText(5, 22, -1));
        // The name row: every player of the other clubs whose surname begins with the letters.
        short someone = board.teams[seller].playerAt(3);
        // The first three letters of the surname (text 1), upper case; a result may match on the
        // surname or on text 0.
        String prefix = board.formatAttribute(someone, 1).substring(0, 3).toUpperCase();
        n = board.submitCode(prefix);
        boolean found = false;
        for (int k = 0; k < n; k++) {
            short id = board.reserveIds[k][1];
            found |= id == someone;
            assertTrue(board.formatAttribute(id, 1).toUpperCase().startsWith(prefix)
                    || board.formatAttribute(id, 0).toUpperCase().startsWith(prefix));
        }
        assertTrue(found);
        // Listed only: every result is on the transfer list.
        n = board.createOffer(0, -1, 0, Integer.MAX_VALUE, 0, 99, 0, 99, -1, 0);
        for (int k = 0; k < n; k++)
            assertTrue(board.isTransferListed(board.reserveIds[k][1]));
    }

    /** "Value: to 3M" (42): every player found shows an asking price within it in 46's column. */
    @Test
    public void theSearchsValueFilterMatchesTheShownValue() {
        int min = Integer.parseInt(board.lookupText(5, 23, 4));
        int max = Integer.parseInt(board.lookupText(5, 23, 5));
        int found = 0;
        for (int position = 0; position < 16; position++) {
            int n = board.createOffer(position, -1, min, max, 0, 99, 0, 99, 0, -1);
            for (int k = 0; k < n; k++) {
                // ratingFor is the price shown in 46's column.
                int price = board.ratingFor(board.reserveIds[k][0], board.reserveIds[k][1]);
                assertTrue(price >= min && price <= max);
            }
            found += n;
        }
        assertTrue(found > 0);
    }

    /** A loan request answered yes brings the player for the season; he goes back after it. */
    @Test
    public void aLoanEndsAfterTheSeason() {
        short player = reserve(seller);
        board.teams[user].funds[0] = 100000000;
        clearInbox();
        // Kind 1 asks for a loan; the request is listed at once.
        board.transferPlayer(player, seller, (byte) 1);
        assertTrue(board.listingIndex(user, player) != -1);
        days(3);
        assertEquals(user, board.clubOfPlayer(player));
        assertEquals(Board.SUB_LOAN_AGREED, lastMessage()[1]);
        int k = board.loanIndex(player);
        assertEquals(seller, board.loans[k][0]);
        // loans[k][4] is the loan's last day; the day after it the player goes back.
        board.currentDay = board.loans[k][4];
        days(1);
        assertEquals(seller, board.clubOfPlayer(player));
        assertEquals(-1, board.loanIndex(player));
    }

    /** A pending approach is withdrawn at once from the lists and screen 71. */
    @Test
    public void withdrawingAnOffer() {
        short player = reserve(seller);
        board.scheduleEvent(0, user, seller, player, 100000, -1, false, -1, -1, 0);
        // The index of the pending approach; withdrawing ends it, so four days later nothing has
        // moved.
        int k = board.findSwapTarget(user, player);
        assertTrue(k != -1);
        board.transferPlayer(player, user, seller, k);
        assertEquals(-1, board.requestIndex(player, user));
        days(4);
        assertEquals(seller, board.clubOfPlayer(player));
    }
}
