import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The days (days pass, the inbox is worked through, the round ends) and the training camp (at the
 * season's end) through MatchScreen's keys on the program StartTest starts, and the rules of the
 * day loop, the inbox and the camp.
 */
public class DaysTest {

    /**
     * The screen reads game keys as these negative codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    // competitions.txt: the leagues play on day 13 first; the Continental Cup (the first four of
    // league 0 and the foreign clubs) on day 17.
    static final int LEAGUE_DAY = 13;
    static final int CONTINENTAL_DAY = 17;
    static final int CONTINENTAL = 7;

    /** A new career at the club (a club of league 1: it plays no Continental Cup). */
    private static Board career(Board game, int club) {
        game.userTeam = (short) club;
        game.load();
        game.startDays();
        game.playPrePlay();
        game.shuffle();
        game.teams[club].autoFill();
        return game;
    }

    /**
     * A key as the player presses it: on the display's event thread, the screen painted first so
     * that its labels are set; the paints the key asks for are let finish after it.
     */
    private static void press(final MatchScreen s, final int key) {
        StartTest.serially(new Runnable() {
            public void run() {
                s.paint(Image.createImage(240, 320).getGraphics());
                s.keyPressed(key);
            }
        });
        s.serviceRepaints();
    }

    /** Waits until the round's worker has left the screen on the hub, the round ended. */
    private static void waitForHub(MatchScreen s) throws InterruptedException {
        // 400 tries of 25 ms each give the worker up to 10 seconds.
        for (int i = 0; i < 400; i++) {
            if (s.screenId == 0 && !s.busy)
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("the round did not end (screen " + s.screenId + ")");
    }

    /** Waits until the camp's worker has started the next season. */
    private static void waitForSeason(MatchScreen s, Board game) throws InterruptedException {
        // First up to 10 seconds for the new season, then up to 10 more for the hub.
        for (int i = 0; i < 400 && game.seasonOver; i++)
            Thread.sleep(25);
        waitForHub(s);
        assertFalse(game.seasonOver);
    }

    /** The screen on the user's hub of the board's career. */
    private static MatchScreen hub(Board game) throws Exception {
        // The program's own screen is pointed at the test's board, and its inbox and warning state
        // is reset so nothing is left over from an earlier test.
        MatchScreen s = StartTest.start().screen;
        s.game = game;
        s.teams = game.teams;
        s.battle = game.matchEngine;
        s.userClub = game.userTeam;
        s.viewedTeam = game.userTeam;
        s.messageIndex = 0;
        s.warningShown = false;
        s.blocked = false;
        s.screenId = 0;
        return s;
    }

    /** Puts the screen back on the program's own board. */
    private static void restore(MatchScreen s, Board game) {
        // Called in finally, so later tests find the screen on the program's board even when a
        // test fails.
        s.game = game;
        s.teams = game.teams;
        s.battle = game.matchEngine;
        s.screenId = 0;
    }

    /**
     * Reads the inbox through screen 9 as a player does: the captain's message by FIRE (screen
     * -10, left key stores), an offer of the market by its left key ("Respond": the negotiation,
     * screen 55, whose left key turns it down), every other by the right key; the left key on the
     * last ends the round.
     */
    private static void readInbox(MatchScreen s) throws InterruptedException {
        Team user = s.game.teams[s.userClub];
        // At most 100 keys are pressed, so a screen that never leaves the inbox ends the loop
        // instead of hanging the test.
        for (int k = 0; k < 100 && (s.screenId == 9 || s.screenId == 27); k++) {
            if (s.screenId == 27) {
                press(s, SOFT1);
                continue;
            }
            short[] m = user.messages[s.messageIndex];
            // A captain's message whose column 2 already holds 99 counts as handled and is read
            // like any other message.
            if (m[0] == 0 && (m[1] == 13 || m[1] == 14) && m[2] != 99) {
                press(s, FIRE);
                assertEquals(-10, s.screenId);
                press(s, SOFT1);
                assertEquals(9, s.screenId);
            } else if (m[0] == Board.MESSAGE_TRANSFER && (m[1] == Board.SUB_BID || m[1] == Board.SUB_OFFERED)
                    && m[7] != 99) {
                // A bid for one of the user's players (or a player offered to him) holds the inbox
                // until it is answered: "Respond" opens the negotiation, "Reject" (or "Cancel")
                // leaves it and marks the offer answered.
                press(s, SOFT1);
                assertEquals(55, s.screenId);
                press(s, SOFT1);
                assertEquals(9, s.screenId);
                // Turning the offer down writes 99 into column 7, the same mark the condition
                // above checks.
                assertEquals(99, m[7]);
            } else if (user.unreadCount() > 0) {
                int unread = user.unreadCount();
                press(s, SOFT2);
                assertTrue(user.unreadCount() < unread);
            } else {
                // A question read last warns once; the next left key ends the round.
                s.warningShown = false;
                press(s, SOFT1);
                if (s.warningShown && s.screenId == 9)
                    press(s, SOFT1);
                break;
            }
        }
        // The round's worker (the last message's left key, or a handled offer's) has ended.
        waitForHub(s);
    }

    // ---- the jobs ----

    @Test
    public void daysPassFromTheHubAndTheInboxIsReadToTheRoundsEnd() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = career(new Board(s.midlet), own.firstTeamOf(1) + 2);
        int club = game.userTeam;
        Team user = game.teams[club];
        user.addMessage(5, 0, club, club, 3, 3);
        user.addMessage(0, 13, -1, -1, -1, -1);
        // A bid of another club for one of the user's players, as the market posts it (other bids
        // may come on any day): the inbox holds until it is answered.
        short bidFor = user.playerAt(2);
        // Money in a message is stored in units of 10000, as the text test shows (150 reads as
        // 1500000), so the attribute's value is divided down to that unit.
        user.addMessage(Board.MESSAGE_TRANSFER, Board.SUB_BID, game.firstTeamOf(1), game.describeAttribute(bidFor, 31, club, -1)
                / 10000, bidFor, -1);
        try {
            // s is used afterwards, so the screen hub rewires is this same one.
            hub(game);
            // Unread messages: the continue opens the inbox on the first, which is then read.
            press(s, SOFT2);
            assertEquals(9, s.screenId);
            assertEquals(0, game.currentDay);
            // Opening the inbox reads its first message, so exactly one fewer is unread.
            assertEquals(user.messageCount() - 1, user.unreadCount());
            readInbox(s);
            // The round is over: the inbox is empty and the hub shows the next day.
            assertEquals(0, s.screenId);
            assertEquals(1, game.currentDay);
            // Every row left in the inbox is unread (there may be none): the rows read were
            // cleared when the round ended.
            assertEquals(user.messageCount(), user.unreadCount());
            // Day 0 is 1 August, so day 1 shows as "02/08".
            assertEquals("02/08", game.dateText());
            // The bid was turned down: the player stays.
            assertEquals(club, game.clubOfPlayer(bidFor));

            // With nothing unread the continue lets days pass (the paint's loop) up to the
            // Continental Cup's day, whose fixtures are played without the user.
            RoundState cup = game.rounds[CONTINENTAL];
            int leagueDays = 0;
            // The bound of 60 keys stops the loop if the days stop passing.
            for (int k = 0; k < 60 && game.currentDay < CONTINENTAL_DAY; k++) {
                if (s.screenId == 9) {
                    readInbox(s);
                } else {
                    assertEquals(0, s.screenId);
                    int day = game.currentDay;
                    press(s, SOFT2);
                    StartTest.paint(s);
                    // Each continue must make progress: the day moves, another screen opens, or a
                    // result falls due. Otherwise the loop would spin on the same day.
                    assertTrue(game.currentDay > day || s.screenId != 0 || game.resultKind != 0);
                    if (game.resultKind == 1) {
                        // The user's league plays on day 13, then every seventh day (a continue
                        // from day 16 runs on to 20): its fixtures wait for screen 92.
                        assertEquals(LEAGUE_DAY + 7 * leagueDays, game.currentDay);
                        assertEquals(++leagueDays, game.rounds[1].step);
                        // A score of -1 in column 2 marks a fixture not yet played; a played one
                        // holds 0 or more.
                        assertEquals(-1, game.rounds[1].slots[leagueDays - 1][0][2]);
                        game.simulateMatch();
                        int[] mine = game.userFixture();
                        game.playFixture(mine[0], mine[1], mine[2], false);
                        assertTrue(game.rounds[mine[0]].slots[mine[1]][mine[2]][2] >= 0);
                        // The test plays the user's fixture itself instead of going through screen
                        // 92, so it resets the screen and the blocked flag by hand before ending
                        // the round.
                        s.screenId = 0;
                        s.blocked = false;
                        game.endRound();
                    }
                }
            }
            // The day's worker or paint that is still playing the cup's fixtures ends first.
            StartTest.finishTasks(s);
            assertTrue(game.currentDay >= CONTINENTAL_DAY);
            assertTrue(leagueDays > 0);
            // The user's league 1 club has no place in the Continental Cup, yet every cup fixture
            // of its first round has both scores.
            assertFalse(game.takesPart(CONTINENTAL, club));
            for (int j = 0; j < cup.slots[0].length; j++)
                assertTrue(cup.slots[0][j][2] >= 0 && cup.slots[0][j][3] >= 0);
            assertEquals(1, cup.step);
        } finally {
            restore(s, own);
        }
    }

    @Test
    public void theTrainingCampRunsAtTheSeasonsEnd() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = career(new Board(s.midlet), 0);
        // A fixed seed makes the season's draws, the target and the camp's options the same on
        // every run.
        game.random = new Random(7);
        Team user = game.teams[0];
        // Processing the second-to-last day and then the last one ends the season; the last day is
        // length - 1.
        game.currentDay = game.length - 2;
        game.processDay();
        game.advanceDay();
        game.processDay();
        assertTrue(game.seasonOver);
        assertTrue(game.targetScore == 10 || game.targetScore == 20);
        // With every message read, the continue opens the camp rather than the inbox.
        user.markRead(user.messageCount() - 1, true);
        int messages = user.messageCount();
        try {
            hub(game);
            StartTest.paint(s);
            assertEquals(game.lookupText(0, 5, 1), s.rightKeyLabel);
            press(s, SOFT2);
            assertEquals(34, s.screenId);
            // The camp of the first season: level 0, options of group 8.
            assertEquals(0, s.level);
            StartTest.paint(s);
            assertEquals(8, s.optionGroup);
            int[] stats = { user.getMorale(), user.getForm(), user.getFitness(), user.getSkill() };
            // Three sessions: pick (an option 1..3 is drawn), read it, set its level, apply it.
            for (int session = 0; session < 3; session++) {
                press(s, SOFT1);
                assertEquals(35, s.screenId);
                press(s, SOFT2);
                assertEquals(36, s.screenId);
                press(s, RIGHT);
                press(s, SOFT2);
                assertEquals(34, s.screenId);
                // RIGHT raises the session's level from 0, so each applied session has a level
                // above 0.
                assertTrue(s.trainingLevels[session] > 0);
            }
            StartTest.paint(s);
            int changed = user.getMorale() - stats[0] + user.getForm() - stats[1] + user.getFitness() - stats[2]
                    + user.getSkill() - stats[3];
            // Finish: the camp's messages come, the round ends, the next season starts.
            press(s, SOFT2);
            waitForSeason(s, game);
            assertFalse(game.seasonOver);
            assertEquals(0, game.currentDay);
            assertEquals("2010/11", game.seasonLabel);
            assertEquals(1, game.phase);
            assertTrue(user.messageCount() > messages);
            boolean summary = false;
            for (int i = messages; i < user.messageCount(); i++)
                if (user.messages[i][0] == 9 && user.messages[i][1] <= 5 || user.messages[i][0] == 14)
                    summary = true;
            assertTrue(summary);
            assertTrue(changed != 0 || user.getMorale() != stats[0]);
        } finally {
            restore(s, own);
        }
    }

    // ---- the calendar and the season ----

    @Test
    public void theCalendarCountsDaysWeeksAndMonthsToTheSeasonsEnd() {
        Board game = career(new Board(null), 0);
        assertEquals(0, game.currentDay);
        assertEquals(7, game.currentMonth);
        for (int i = 0; i < 31; i++)
            game.advanceDay();
        assertEquals(31, game.currentDay);
        assertEquals(4, game.period);
        assertEquals(8, game.currentMonth);
        // Months are counted from 0: 7 is August and 8 is September. 31 days after 1 August is 1
        // September, and period counts whole weeks, 31 / 7 = 4.
        assertEquals("01/09", game.dateText());
        // The season's last day (31 July) ends it: no day passes after it.
        game.currentDay = game.length - 2;
        game.advanceDay();
        game.processDay();
        assertEquals(game.length - 1, game.currentDay);
        assertTrue(game.seasonOver);
        // Month 6 is July, the season's last month.
        assertEquals(6, game.currentMonth);
        game.advanceDay();
        // On the season's last day advanceDay leaves the day where it is.
        assertEquals(game.length - 1, game.currentDay);
        // The next season starts after the camp, on 1 August of the next year.
        game.endRound();
        assertFalse(game.seasonOver);
        assertEquals(0, game.currentDay);
        assertEquals("2010/11", game.seasonLabel);
        assertEquals(1, game.phase);
        // Every competition's cursor starts again at 0 in the new season.
        for (int c = 0; c < game.rounds.length; c++)
            assertEquals(0, game.rounds[c].cursor);
    }

    @Test
    public void aDayPlaysItsFixturesAndTheUsersMatchWaitsForHim() throws Exception {
        // A club of league 1; the board has the program's screen (the engine reports to it).
        Board game = career(new Board(StartTest.start()), 9);
        int club = game.userTeam;
        // Reading the newest row also reads every row before it, so the inbox never holds the day.
        while (game.currentDay < LEAGUE_DAY - 1) {
            game.teams[club].markRead(game.teams[club].messageCount() - 1, true);
            game.playMinutes();
        }
        game.teams[club].markRead(game.teams[club].messageCount() - 1, true);
        game.playMinutes();
        assertEquals(LEAGUE_DAY, game.currentDay);
        assertEquals(1, game.resultKind);
        // Every league's round is due and waits (screen 92 plays it); nothing passes meanwhile.
        for (int c = 0; c < 4; c++) {
            assertEquals(1, game.rounds[c].step);
            assertEquals(-1, game.rounds[c].slots[0][0][2]);
        }
        // While the user's result is due, further minutes pass no day.
        game.playMinutes();
        assertEquals(LEAGUE_DAY, game.currentDay);
        assertEquals(1, game.resultKind);
        // The user plays; the round ends and the next day comes.
        game.simulateMatch();
        int[] mine = game.userFixture();
        game.playFixture(mine[0], mine[1], mine[2], false);
        game.endRound();
        assertEquals(LEAGUE_DAY + 1, game.currentDay);
        assertEquals(0, game.resultKind);
        for (int c = 0; c < 4; c++)
            for (int j = 0; j < game.rounds[c].slots[0].length; j++)
                assertTrue(game.rounds[c].slots[0][j][2] >= 0);
        // The day after, the press asks about the match: a question.
        Team user = game.teams[club];
        int q = user.messageCount() - 1;
        while (q >= 0 && user.messages[q][0] != Board.MESSAGE_PRESS)
            q--;
        assertTrue(q >= 0);
        assertTrue(game.isQuestion(club, q));
        assertTrue(game.messageText(club, q).indexOf(game.teamText(user.messages[q][2], 0)) >= 0);
    }

    @Test
    public void theSeasonsEndPromotesAndRelegatesAndRecordsTheChampions() {
        Board game = career(new Board(null), 0);
        // Every league's table: the clubs in id order, each beating the ones after it.
        for (int c = 0; c < 4; c++) {
            RoundState league = game.rounds[c];
            for (int s = 0; s < league.slots.length; s++) {
                league.anchors[s] = (short) (s + 1);
                for (int j = 0; j < league.slots[s].length; j++) {
                    short[] cell = league.slots[s][j];
                    // The lower id always wins 2-0, so each table ends in id order and a league's
                    // first club is its champion.
                    boolean homeFirst = cell[0] < cell[1];
                    cell[2] = (short) (homeFirst ? 2 : 0);
                    cell[3] = (short) (homeFirst ? 0 : 2);
                }
            }
            league.step = (byte) league.cellCount(0);
        }
        // The day after the league's last round is the first day on which the champions are
        // recorded.
        game.currentDay = game.rounds[0].slots.length + 1;
        game.processDay();
        for (int c = 0; c < 4; c++)
            assertEquals(game.firstTeamOf(c), game.pastChampions[c][0][0]);
        game.currentDay = game.length - 1;
        game.processDay();
        assertTrue(game.seasonOver);
        // League 0's last club is the id just before league 1's first, so these two are the clubs
        // that swap divisions.
        int last0 = game.firstTeamOf(1) - 1;
        int first1 = game.firstTeamOf(1);
        assertEquals(1, game.nextDivision(last0));
        assertEquals(0, game.nextDivision(first1));
        // The user (league 0's champion) hears who comes up into his league.
        boolean told = false;
        Team user = game.teams[0];
        for (int i = 0; i < user.messageCount(); i++)
            told |= user.messages[i][0] == 7 && user.messages[i][1] == 21 && user.messages[i][2] == 0;
        assertTrue(told);
        game.endRound();
        // Only endRound moves the clubs to their new group; nextDivision above merely reports it.
        assertEquals(1, game.teams[last0].group);
        assertEquals(0, game.teams[first1].group);
        boolean entered = false;
        for (int i = 0; i < game.rounds[0].hand.length; i++)
            entered |= game.rounds[0].hand[i] == first1;
        assertTrue(entered);
    }

    @Test
    public void theCareerEndsAfterEightSeasons() {
        Board game = career(new Board(null), 0);
        // The last season of the career: with CAREER_SEASONS seasons starting at FIRST_SEASON, the
        // final one is FIRST_SEASON + CAREER_SEASONS - 1.
        int year = Board.FIRST_SEASON + Board.CAREER_SEASONS - 1;
        game.seasonLabel = Board.seasonText(year);
        game.length = Board.seasonDays(year);
        game.currentDay = game.length - 2;
        game.processDay();
        // phase counts the finished seasons, so during the last season it is one short of
        // CAREER_SEASONS.
        assertEquals(Board.CAREER_SEASONS - 1, game.phase);
        game.advanceDay();
        game.processDay();
        assertTrue(game.seasonOver);
        // After the camp the career ends: no new season, its last message leads to screen 98.
        game.endRound();
        Team user = game.teams[0];
        assertEquals(11, user.messages[user.messageCount() - 1][0]);
        assertEquals(28, user.messages[user.messageCount() - 1][1]);
        assertEquals(Board.CAREER_SEASONS, game.phase);
        assertTrue(game.seasonOver || game.currentDay == game.length - 1);
        int day = game.currentDay;
        // Once the career is over, neither passing minutes nor advancing the day moves the day.
        game.playMinutes();
        game.advanceDay();
        assertEquals(day, game.currentDay);
    }

    // ---- the inbox ----

    @Test
    public void readingMarksRowsReadInOrder() {
        Board game = new Board(null);
        Team team = game.teams[0];
        for (int i = 0; i < 4; i++)
            team.addMessage(5, 22, i, -1, -1, -1);
        assertEquals(4, team.unreadCount());
        team.markRead(0, true);
        assertEquals(3, team.unreadCount());
        // Marking a row that is already read changes nothing.
        team.markRead(0, true);
        assertEquals(3, team.unreadCount());
        // Reading a later row reads every row before it; unread again, the rest follow.
        team.markRead(2, true);
        assertEquals(1, team.unreadCount());
        // Marking a row unread also unreads every row after it: rows 1, 2 and 3 are unread again.
        team.markRead(1, false);
        assertEquals(3, team.unreadCount());
        assertEquals(2, team.nextMessage(1));
        // On the last row nextMessage returns that row itself.
        assertEquals(3, team.nextMessage(3));
        team.markRead(3, true);
        assertEquals(0, team.unreadCount());
        team.clearMessages();
        team.archiveMessages();
        assertEquals(0, team.messageCount());
        // An emptied inbox row holds -1 in column 0.
        assertEquals(-1, team.messages[0][0]);
    }

    @Test
    public void theRoundEndsOnlyOnceTheMessagesThatNeedAnActionHaveHadIt() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = career(new Board(s.midlet), 9);
        Team user = game.teams[9];
        user.markRead(user.messageCount() - 1, true);
        user.clearMessages();
        user.addMessage(0, 13, -1, -1, -1, -1);
        game.postQuestion(Board.MESSAGE_PRESS, 1, 12, 1, 1, -1, Board.PRESS_QUESTION + 1);
        try {
            hub(game);
            press(s, SOFT2);
            assertEquals(9, s.screenId);
            // The captain's message holds the inbox until the captain is picked.
            press(s, SOFT2);
            // The right key does not move past an unhandled captain's message: the index stays on
            // it and it stays unread.
            press(s, RIGHT);
            assertEquals(0, s.messageIndex);
            assertEquals(1, user.unreadCount());
            press(s, FIRE);
            press(s, SOFT1);
            assertEquals(9, s.screenId);
            press(s, SOFT2);
            assertEquals(1, s.messageIndex);
            assertEquals(0, user.unreadCount());
            // The question read last: the first left key only warns, the second ends the round.
            press(s, DOWN);
            press(s, SOFT1);
            assertEquals(9, s.screenId);
            assertEquals(0, game.currentDay);
            int form = user.getForm();
            press(s, SOFT1);
            waitForHub(s);
            assertEquals(1, game.currentDay);
            // Answer 2 of the draw's question: "We should have won", form +2.
            assertEquals(form + 2, user.getForm());
        } finally {
            restore(s, own);
        }
    }

    @Test
    public void anAnsweredQuestionTakesEffectWhenTheInboxIsCleared() {
        Board game = career(new Board(null), 0);
        Team team = game.teams[0];
        team.clearMessages();
        game.postQuestion(Board.MESSAGE_PRESS, 0, 5, 2, 0, -1, Board.PRESS_QUESTION);
        team.addMessage(5, 22, team.playerAt(1), -1, -1, -1);
        assertTrue(game.isQuestion(0, 0));
        assertFalse(game.isQuestion(0, 1));
        // The second answer of the press question on a win: "The players were magnificent", morale +5.
        int id = Integer.parseInt(game.lookupText(6, Board.QUESTION_ROW + Board.PRESS_QUESTION, 1));
        assertEquals("The players were magnificent.", game.answerText(0, 0, id));
        // Column 6 holds the chosen answer; 2 is the second answer here.
        team.messages[0][6] = 2;
        int morale = team.getMorale();
        int form = team.getForm();
        team.markRead(1, true);
        // The answer's effect applies only when the inbox is cleared, not when the question is
        // answered or read.
        team.clearMessages();
        assertEquals(morale + 5, team.getMorale());
        assertEquals(form, team.getForm());
        // Unanswered, the first answer counts.
        game.postQuestion(Board.MESSAGE_PRESS, 2, 5, 0, 3, -1, Board.PRESS_QUESTION + 2);
        morale = team.getMorale();
        team.clearMessages();
        // Left unanswered, a question applies its first answer, whose amount is read from the same
        // table.
        assertEquals(morale + Integer.parseInt(game.lookupText(21, Board.ANSWER_ROW + 8, 2)), team.getMorale());
    }

    @Test
    public void messageTextsNameTheirPlayersClubsAndMoney() {
        Board game = new Board(null);
        Team team = game.teams[0];
        short player = game.teams[3].playerAt(2);
        team.addMessage(7, 2, player, 3, 150, -1);
        assertEquals("You have signed " + game.playerName(player) + " from " + game.teamText(3, 0) + " for "
                + game.formatMoney(1500000, false) + ".", game.messageText(0, 0));
        assertEquals(2, game.findPlayerColumn(7, 2));
        assertEquals(4, game.findPlayerColumn(7, 0));
        assertEquals(3, game.findPlayerColumn(7, 1));
        assertEquals(-1, game.findPlayerColumn(5, 9));
        assertEquals(3, game.eventAmount(player));
        assertEquals(-1, game.eventAmount((short) -1));
        // Every kind the game posts has its text and its kind's name.
        int[][] kinds = { { 0, 13 }, { 0, 19 }, { 5, 0 }, { 5, 2 }, { 5, 9 }, { 5, 18 }, { 5, 23 }, { 6, 18 }, { 7, 0 },
                { 7, 11 }, { 7, 21 }, { 8, 1 }, { 9, 6 }, { 9, 7 }, { 11, 12 }, { 11, 27 }, { 11, 28 }, { 13, 0 },
                { 14, 10 }, { 14, 22 }, { 14, 28 } };
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(game.lookupText(21, kinds[i][0], kinds[i][1]).length() > 0);
            // The kind's name, where the inbox reads it (drawMessage: (21,20,type)).
            assertTrue(game.lookupText(21, 20, kinds[i][0]).length() > 0);
        }
    }

    // ---- the training camp ----

    /** The camp on screen 34 at the season's end of a career at club 0. */
    private static MatchScreen camp(Board game) throws Exception {
        // The camp needs the season to be over on its last day. rollFaces and level 0 put the
        // screen into the first season's camp before it is painted.
        game.currentDay = game.length - 1;
        game.seasonOver = true;
        MatchScreen s = hub(game);
        s.screenId = 34;
        s.rollFaces = true;
        s.level = 0;
        StartTest.paint(s);
        return s;
    }

    @Test
    public void eachLevelOfASessionGivesItsOutcome() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = career(new Board(s.midlet), 0);
        Team user = game.teams[0];
        try {
            camp(game);
            // Option 2 trains fitness (2 % 4): its row of table 5 by the club's level, then the
            // outcome of table 6 by the level chosen (3 +10, 2 nothing, 0 -10).
            for (int level = 1; level <= 3; level++) {
                // Session 0 is forced to option 2 at the level under test, so only fitness
                // changes.
                s.screenId = 36;
                s.selectedRow = 0;
                s.trainingKinds[0] = 2;
                s.trainingLevels[0] = (byte) level;
                s.choiceValue = (byte) level;
                int row = Integer.parseInt(game.lookupText(5, 20 + user.skillLevels[1], game.trainingCode((byte) 2)));
                int outcome = Integer.parseInt(game.lookupText(6, row, level));
                int before = user.getFitness();
                press(s, SOFT2);
                assertEquals(34, s.screenId);
                int change = user.getFitness() - before;
                if (outcome == 3)
                    assertEquals(10, change);
                else if (outcome == 2)
                    assertEquals(0, change);
                else if (outcome == 0)
                    assertEquals(-10, change);
                else
                    assertTrue(change == 0 || change == -5);
            }
        } finally {
            restore(s, own);
        }
    }

    @Test
    public void threeRestSessionsCostSkillAndTheTargetMovesMorale() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = career(new Board(s.midlet), 0);
        Team user = game.teams[0];
        try {
            // All rest: the total counts -4, the target is missed, the penalty always comes.
            camp(game);
            // A target of 10 that the three rest sessions cannot reach, since their total counts
            // -4.
            game.targetScore = 10;
            int skill = user.getSkill();
            int morale = user.getMorale();
            int count = user.messageCount();
            press(s, SOFT2);
            waitForSeason(s, game);
            assertEquals(skill - 5, user.getSkill());
            assertEquals(morale - 10, user.getMorale());
            // After the camp the target is reset to -1.
            assertEquals(-1, game.targetScore);
            assertTrue(hasMessage(user, count, 14, 21));
            assertTrue(hasMessage(user, count, 9, 5));

            // Three sessions that added 12: the target is met, no rest, no penalty.
            camp(game);
            game.targetScore = 10;
            s.trainingLevels[0] = s.trainingLevels[1] = s.trainingLevels[2] = 2;
            // The 12 added here stands for the sessions' gains, above the target of 10.
            user.changeStat(1, 12);
            skill = user.getSkill();
            morale = user.getMorale();
            count = user.messageCount();
            press(s, SOFT2);
            waitForSeason(s, game);
            assertEquals(skill, user.getSkill());
            assertEquals(morale + 10, user.getMorale());
            assertTrue(hasMessage(user, count, 14, 22));
            assertTrue(hasMessage(user, count, 9, 0));
            assertTrue(hasMessage(user, count, 9, 6));
        } finally {
            restore(s, own);
        }
    }

    private static boolean hasMessage(Team team, int from, int type, int sub) {
        for (int i = from; i < team.messageCount(); i++)
            if (team.messages[i][0] == type && team.messages[i][1] == sub)
                return true;
        return false;
    }
}
