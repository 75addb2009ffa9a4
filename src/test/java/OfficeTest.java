import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The club pages and the manager's office driven through MatchScreen's keys on the
 * program StartTest starts, and the rules the office's members decide: the job centre's days and
 * applications, job offers and the move, the books and the monthly record, the manager's strengths.
 */
public class OfficeTest {

    /**
     * Negative codes for the navigation and soft keys, as StartTest.press hands them to the
     * screen.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    Board board;
    short user;

    @Before
    public void career() {
        // The rule tests drive this Board's members directly, without a MatchScreen.
        board = new Board(null);
        // A new career at the first club of the second league.
        board.userTeam = (short) board.firstTeamOf(1);
        // user is read only after load, so it holds the club that load leaves as the user's.
        board.load();
        user = board.userTeam;
    }

    // ---- the screens ----

    /** Lights button n of a button menu (as U/D leave it) and presses FIRE on it. */
    private static void choose(MatchScreen s, int n) {
        // Every button gets the unlit value first, so only button n holds the lit value when FIRE
        // is read.
        s.buttonColor0 = s.buttonColor1 = s.buttonColor2 = s.buttonColor3 = s.buttonColor4 = 16742144;
        if (n == 0)
            s.buttonColor0 = -12959271;
        else if (n == 1)
            s.buttonColor1 = -12959271;
        else if (n == 2)
            s.buttonColor2 = -12959271;
        else if (n == 3)
            s.buttonColor3 = -12959271;
        else
            s.buttonColor4 = -12959271;
        // FIRE acts on whichever button holds the lit value.
        StartTest.press(s, new int[] { FIRE });
    }

    /** A new career from the title menu at the first club of the first league; the hub. */
    private static MatchScreen hub() throws Exception {
        MatchScreen s = StartTest.start().screen;
        // -1 is the title menu. The item colours are reset so the keys start from its first entry.
        s.screenId = -1;
        s.resetItemColors();
        // The league is picked here rather than by keys, so the career starts at the first club of
        // the first league.
        s.game.division = 0;
        StartTest.press(s, new int[] { FIRE, SOFT2, SOFT2, SOFT2, SOFT2 });
        // The career is built by queued tasks. They must finish before the hub can be checked.
        StartTest.finishTasks(s);
        assertEquals(0, s.screenId);
        // The hub shows the user's own club.
        assertEquals(s.game.userTeam, s.viewedTeam);
        return s;
    }

    /**
     * Club pages: hub → 1 club menu → 12 club information → 49 the club's policy (the third) → 12 shows
     * it; → 13 finances → 79 the chart of the months; → 14 the coach with his strengths → 70.
     */
    @Test
    public void theClubPages() throws Exception {
        MatchScreen s = hub();
        Board game = s.game;
        int club = game.userTeam;
        choose(s, 0);
        assertEquals(1, s.screenId);
        choose(s, 1);
        assertEquals(12, s.screenId);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(49, s.screenId);
        // Two DOWNs from the first option pick the third policy, which is stored as POLICY_BASE +
        // 2.
        StartTest.press(s, new int[] { DOWN, DOWN, SOFT2 });
        assertEquals(12, s.screenId);
        assertEquals(Board.POLICY_BASE + 2, game.teams[club].category);
        assertEquals(game.lookupText(6, 0, 8), "Cut the running costs");
        // The short text is indexed by the stored category itself, so POLICY_BASE lines up with
        // that text table.
        assertEquals("Cut the costs", game.lookupText(1, 17, game.teams[club].category));
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(1, s.screenId);
        choose(s, 2);
        assertEquals(13, s.screenId);
        StartTest.press(s, new int[] { FIRE });
        assertEquals(79, s.screenId);
        // The two SOFT1 presses go back through 13 to the club menu.
        StartTest.press(s, new int[] { SOFT1, SOFT1 });
        assertEquals(1, s.screenId);
        choose(s, 3);
        assertEquals(14, s.screenId);
        // The coach of the user's club is the manager, with the three strengths he picked.
        assertEquals(game.managerName, game.statText(game.teams[club].nameId, 0, club));
        // countMarks counts the strengths marked for that coach. The manager picked three.
        assertEquals(3, s.countMarks(game.teams[club].nameId));
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(70, s.screenId);
        // Three backs: 70 → 14 → 1 → 0.
        StartTest.press(s, new int[] { SOFT1, SOFT1, SOFT1 });
        assertEquals(0, s.screenId);
    }

    /**
     * Office: hub → 75 office → 77 job offers: accept (82) the offer of a club, which the list then
     * marks; withdraw it (84): the inbox tells it and no offer is accepted.
     */
    @Test
    public void aJobOfferAcceptedAndWithdrawn() throws Exception {
        MatchScreen s = hub();
        Board game = s.game;
        // Any club other than the user's.
        int other = game.userTeam + 1;
        game.offers[0][0] = (short) other;
        game.offers[0][1] = 70;
        // The count is set with the row, so the page sees exactly one offer.
        game.offerCount = 1;
        choose(s, 4);
        assertEquals(75, s.screenId);
        choose(s, 0);
        assertEquals(77, s.screenId);
        // With no offer accepted, the right key offers to accept (7,17,9). After accepting, it
        // reads (0,21,19), as checked below.
        assertEquals(s.formatText(7, 17, 9), s.rightKeyLabel);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(82, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(75, s.screenId);
        assertEquals(other, game.acceptedOffer);
        // Accepting schedules the board's answer for a later day, held in pendingArg.
        assertTrue(game.pendingArg > game.currentDay);
        choose(s, 0);
        assertEquals(77, s.screenId);
        assertEquals(s.formatText(0, 21, 19), s.rightKeyLabel);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(84, s.screenId);
        // The count is taken before the withdrawal, so the new message is at this index.
        int messages = game.teams[game.userTeam].messageCount();
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(77, s.screenId);
        assertEquals(-1, game.acceptedOffer);
        // A withdrawal clears the day to -1. A board answer leaves it at 0, as checked in
        // anAcceptedOfferEndsInTheMove.
        assertEquals(-1, game.pendingArg);
        short[] last = game.teams[game.userTeam].messages[messages];
        assertEquals(7, last[0]);
        assertEquals(17, last[1]);
        assertEquals(other, last[2]);
        StartTest.press(s, new int[] { SOFT1, SOFT1 });
        assertEquals(0, s.screenId);
    }

    /**
     * Office: the job centre (68) on its day sends an application (67): the page then shows it
     * pending and one application fewer; 76 → 102 stores the manager's choice.
     */
    @Test
    public void anApplicationAndAChoice() throws Exception {
        MatchScreen s = hub();
        Board game = s.game;
        // 29 = 4·7 + 1 lies between 28 and 307, so it is an application day.
        game.currentDay = 29;
        int left = game.jobOffers;
        choose(s, 4);
        choose(s, 1);
        assertEquals(68, s.screenId);
        assertEquals(s.formatText(7, 18, 6), s.rightKeyLabel);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(67, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(75, s.screenId);
        assertEquals(left - 1, game.jobOffers);
        // The application now waits for its answer. This blocks a second one until it is answered.
        assertEquals(1, game.pendingJob);
        choose(s, 1);
        assertEquals(68, s.screenId);
        // The page shows the application pending: S2 no longer opens 67.
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(68, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        choose(s, 2);
        assertEquals(76, s.screenId);
        // Two DOWNs give the third choice, stored as transferShare 2.
        StartTest.press(s, new int[] { DOWN, DOWN, SOFT2 });
        assertEquals(102, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(75, s.screenId);
        assertEquals(2, game.transferShare);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(0, s.screenId);
    }

    // ---- the rules ----

    /** Applications: only on days ≡ 1 mod 7 from 28 to 307, with one left and none pending. */
    @Test
    public void theJobCentresDaysAndApplications() throws Exception {
        MatchScreen s = hub();
        Board game = s.game;
        // 22 ≡ 1 but comes before 28. 28 and 30 are not ≡ 1. 36 and 302 (= 43·7 + 1) are open. 309
        // ≡ 1 but comes after 307.
        int[] days = { 22, 28, 29, 30, 36, 302, 309 };
        boolean[] open = { false, false, true, false, true, true, false };
        for (int i = 0; i < days.length; i++) {
            game.currentDay = days[i];
            // Each day starts from the same state: none pending, two left, page 68.
            game.pendingJob = -1;
            game.jobOffers = 2;
            s.screenId = 68;
            StartTest.press(s, new int[] { SOFT2 });
            assertEquals("day " + days[i], open[i] ? 67 : 68, s.screenId);
        }
        game.currentDay = 29;
        // With no application left, even an open day stays closed.
        game.jobOffers = 0;
        s.screenId = 68;
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(68, s.screenId);
        game.jobOffers = 1;
        // A pending application also keeps S2 on 68.
        game.pendingJob = 1;
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(68, s.screenId);
        game.pendingJob = -1;
        s.screenId = 0;
    }

    /** The answer to an application comes the next day, an offer or a refusal, never both. */
    @Test
    public void anApplicationIsAnsweredTheNextDay() {
        Team club = board.teams[user];
        int offers = 0;
        // Before day 28 no club offers its job unasked: every offer answers the application.
        for (int n = 0; n < 26; n++) {
            board.currentDay = 1 + n;
            board.pendingJob = 1;
            int messages = club.messageCount();
            int before = board.offerCount;
            board.processOffice();
            // Every call answers the pending application and clears it, whether the answer is an
            // offer or a refusal.
            assertEquals(-1, board.pendingJob);
            short[] last = club.messages[club.messageCount() - 1];
            assertTrue(club.messageCount() > messages);
            if (board.offerCount > before) {
                offers++;
                int k = board.offerCount - 1;
                assertTrue(board.offers[k][0] != user && board.offers[k][0] < board.domesticTeamCount);
                // An offer comes from another domestic club, with its second value between 50 and
                // 90.
                assertTrue(board.offers[k][1] >= 50 && board.offers[k][1] <= 90);
                assertTrue(board.ratingOf(board.offers[k][0]) >= 0);
            } else {
                assertEquals(7, last[0]);
                // A refusal is message 7,12.
                assertEquals(12, last[1]);
            }
            // The loop stops once the list is full, so the count check below holds.
            if (board.offerCount == Board.OFFER_CAPACITY)
                break;
        }
        assertTrue(offers > 0);
        assertTrue(board.offerCount <= Board.OFFER_CAPACITY);
    }

    /** A new season gives the applications back and clears the offers not accepted. */
    @Test
    public void aNewSeasonResetsTheJobCentre() {
        board.currentDay = 300;
        board.processOffice();
        board.jobOffers = 0;
        board.offers[0][0] = 3;
        board.offers[0][1] = 60;
        board.offerCount = 1;
        // Bonus stat 2 is filled here so the turn of the season can be seen to clear it.
        board.teams[user].addBonus(2, 500000);
        board.seasonLabel = Board.seasonText(Board.FIRST_SEASON + 1);
        board.currentDay = 1;
        board.currentMonth = board.monthOfDay(1);
        board.processOffice();
        // The applications come back to officeNumber(3, 0), whatever was left.
        assertEquals(board.officeNumber(3, 0), board.jobOffers);
        assertEquals(0, board.offerCount);
        assertEquals(-1, board.offers[0][0]);
        assertEquals(0, board.teams[user].stat(2));
    }

    /**
     * An accepted offer: the club's board answers on its day; when it agrees, message 14,28, and
     * confirm moves the manager: his inbox, the coaches swap, the old club gets its compensation.
     */
    @Test
    public void anAcceptedOfferEndsInTheMove() {
        int other = board.firstTeamOf(0);
        board.currentDay = 40;
        board.processOffice();
        board.offers[0][0] = (short) other;
        board.offers[0][1] = 100;
        board.offerCount = 1;
        // selectItem on a listed club accepts its offer and schedules the board's answer.
        board.selectItem(other);
        assertEquals(other, board.acceptedOffer);
        int day = board.pendingArg;
        // The answer comes one to three days after day 40.
        assertTrue(day > 40 && day <= 43);
        Team old = board.teams[user];
        // Every day up to the answer day goes through the office, as the day loop would send it.
        for (board.currentDay = 41; board.currentDay <= day; board.currentDay++)
            board.processOffice();
        boolean agreed = false;
        for (int i = 0; i < old.messageCount(); i++)
            if (old.messages[i][0] == 14 && old.messages[i][1] == 28 && old.messages[i][2] == other)
                agreed = true;
        assertTrue(agreed);
        assertEquals(0, board.pendingArg);
        String coach = board.statText(board.teams[other].nameId, 0, other);
        int messages = old.messageCount();
        // The budget is set large so the new club can pay the compensation in full.
        board.teams[other].budget = 100000000;
        // The compensation is read before confirm, since the move changes the clubs it may depend
        // on.
        int pay = board.compensation();
        int oldCash = old.budget;
        board.confirm(other);
        assertEquals(other, board.userTeam);
        assertEquals(0, board.division);
        assertEquals(-1, board.acceptedOffer);
        assertEquals(0, board.offerCount);
        assertEquals(oldCash + pay, old.budget);
        // The amount leaves the new club's budget and reaches the old club's, so no money is made
        // or lost.
        assertEquals(100000000 - pay, board.teams[other].budget);
        // The inbox went with him (and tells of the move); the new club's coach went to the old club.
        assertEquals(messages + 1, board.teams[other].messageCount());
        assertEquals(coach, board.statText(old.nameId, 0, user));
        assertEquals(board.managerName, board.statText(board.teams[other].nameId, 0, other));
    }

    /** After a move the coach page (scoreTable by the club's coach) shows the manager's record. */
    @Test
    public void theManagersRecordGoesWithHim() {
        int other = board.firstTeamOf(0);
        // One result of kind 0 goes to the user's club and one of kind 2 to the other. After the
        // move, the new club's coach shows only the first.
        board.updateTable(board.teams[user].teamRow, 0);
        board.updateTable(board.teams[other].teamRow, 2);
        board.confirm(other);
        int[] record = board.scoreTable[board.teams[other].nameId];
        assertEquals(1, record[0]);
        assertEquals(0, record[2]);
    }

    /** After day 343 a club that cannot pay the compensation cannot take the manager. */
    @Test
    public void aClubMustAffordTheManager() {
        int other = board.firstTeamOf(0);
        int pay = board.compensation();
        board.teams[other].budget = pay;
        // A budget equal to the compensation is enough. One pound less is not, and -1 (no club)
        // never is.
        assertTrue(board.canAfford(other));
        board.teams[other].budget = pay - 1;
        assertFalse(board.canAfford(other));
        assertFalse(board.canAfford(-1));
    }

    /**
     * The monthly record follows the money that moves: the gate money the match engine adds to
     * the cash, a sale of the market, the weekly TV money and wages; a new month moves the months
     * back by one.
     */
    @Test
    public void theMonthlyRecordFollowsTheMoney() {
        Team club = board.teams[user];
        board.currentDay = 2;
        board.currentMonth = board.monthOfDay(2);
        // Day 2 opens the month. Row 3 of monthlyStats is the current month, and its gate column
        // starts at 0.
        board.processOffice();
        int[] month = board.monthlyStats[3];
        assertEquals(0, month[3]);
        // A home game: the engine puts the gate into the cash.
        club.budget += 450000;
        // A sale: the market pays and writes the ledger.
        int other = board.firstTeamOf(2);
        // The last squad player is sold for 1,200,000.
        board.completeTransfer(club.playerAt(club.squadSize - 1), other, user, 1200000, -1, 0);
        board.currentDay = 3;
        board.processOffice();
        // The record keeps £10K units: 450,000 / 10,000 = 45 for the gate, and 1,200,000 / 10,000
        // = 120 for the sale.
        assertEquals(45, board.monthlyStats[3][3]);
        assertEquals(120, board.monthlyStats[3][2]);
        assertEquals(450000, club.stat(3));
        // Column 4 is the month's income: column 1 plus the sales plus the gate.
        assertEquals(board.monthlyStats[3][1] + 120 + 45, board.monthlyStats[3][4]);
        // The week's TV money and wages: paid on the first day of a new week; the cash and the
        // balance move by the weekly result the finance page shows.
        int cash = club.budget;
        int balance = club.formDelta();
        int income = club.valueFor(board.slotOf(user), user);
        int wages = club.pointsFor(user);
        board.currentDay = 7;
        board.processOffice();
        assertEquals(income, club.stat(1));
        assertEquals(wages, club.stat(4));
        assertEquals(cash + income - wages, club.budget);
        assertEquals(balance + income - wages, club.formDelta());
        // Integer division, so amounts under £10K are dropped.
        assertEquals((income) / 10000, board.monthlyStats[3][1]);
        // The chart's pages of the week's TV money and wage bill (in its £10K units) are not flat.
        assertTrue(board.monthlyStats[3][0] > 0 && board.monthlyStats[3][5] > 0);
        // financeTotal(2) sums the income stats 1–3, and financeTotal(5) sums the cost stats 4–6.
        assertEquals(club.financeTotal(2), club.stat(1) + club.stat(2) + club.stat(3));
        assertEquals(club.financeTotal(5), club.stat(4) + club.stat(5) + club.stat(6));
        // Prize money of a competition is paid into the cash.
        cash = club.budget;
        // Prize money is held as bonus 1 and reaches the cash on the next office day.
        club.addBonus(1, 1000000);
        board.currentDay = 8;
        board.processOffice();
        assertEquals(cash + 1000000, club.budget);
        // A new month: this month's figures move back by one.
        int sales = board.monthlyStats[3][2];
        board.currentDay = 40;
        // Day 40 falls in a later month, so row 3 moves into row 2 and row 3 starts again from 0.
        board.currentMonth = board.monthOfDay(40);
        board.processOffice();
        assertEquals(sales, board.monthlyStats[2][2]);
        assertEquals(0, board.monthlyStats[3][2]);
    }

    /**
     * The manager's strengths: the three he picked; a month of wins gives a level in the
     * tactician's strength (when he has not got it), and enough levels give it to him.
     */
    @Test
    public void theManagerGainsStrengths() {
        board.managerTraits = new byte[] { 4, 5, 6 };
        int coach = board.teams[user].nameId;
        assertTrue(board.hasFeature(coach, 4));
        assertFalse(board.hasFeature(coach, 0));
        board.currentDay = 2;
        board.currentMonth = board.monthOfDay(2);
        board.processOffice();
        // Three results of kind 0 in the month.
        for (int i = 0; i < 3; i++)
            board.updateTable(board.teams[user].teamRow, 0);
        board.currentDay = 40;
        board.currentMonth = board.monthOfDay(40);
        board.processOffice();
        // The month's results give the tactician's strength (0) one level, not the strength
        // itself.
        assertEquals(1, board.featureLevels[0]);
        assertFalse(board.hasFeature(coach, 0));
        // The tactician's strength is worth levelFactor(6) = 25 percent a level.
        board.featureLevels[0] = 3;
        assertFalse(board.hasFeature(coach, 0));
        // 4 × 25 = 100 percent gives the strength. 3 × 25 = 75 does not.
        board.featureLevels[0] = 4;
        assertTrue(board.hasFeature(coach, 0));
        // Another club's coach has the strengths of the data.
        int other = board.firstTeamOf(0);
        int count = 0;
        for (int k = 0; k < 12; k++)
            if (board.hasFeature(board.teams[other].nameId, k))
                count++;
        // The data gives every other coach exactly three of the twelve strengths.
        assertEquals(3, count);
    }

    /** The club's policy: stored by its option and changing its weekly money. */
    @Test
    public void theClubPolicyIsStored() {
        board.setClubOption(user, 1);
        assertEquals(Board.POLICY_BASE + 1, board.teams[user].category);
        // Option 6 is ignored and the stored policy stays.
        board.setClubOption(user, 6);
        assertEquals(Board.POLICY_BASE + 1, board.teams[user].category);
        int slot = board.slotOf(user);
        int sponsors = board.teams[user].valueFor(slot, user);
        board.setClubOption(user, 0);
        // Option 0 brings less weekly money than option 1.
        assertTrue(sponsors > board.teams[user].valueFor(slot, user));
    }

    /** A policy chosen on the career's first day stays when the day loop moves to the next. */
    @Test
    public void aPolicyChosenOnTheFirstDayStays() {
        board.setClubOption(user, 1);
        // One pass of the day loop reaches day 1 and still keeps the chosen policy.
        board.playMinutes();
        assertEquals(1, board.currentDay);
        assertEquals(Board.POLICY_BASE + 1, board.teams[user].category);
    }

    /** Applying a manager choice twice is applying it once: the transfer money is its share. */
    @Test
    public void aChoiceIsAppliedOnce() {
        board.applyChoice(3);
        int funds = board.teams[user].funds[0];
        board.applyChoice(3);
        // The second call changes nothing, so a repeated choice never adds funds twice.
        assertEquals(funds, board.teams[user].funds[0]);
        assertEquals(3, board.transferShare);
    }
}
