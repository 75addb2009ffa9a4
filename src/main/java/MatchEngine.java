import javax.microedition.lcdui.Canvas;

public final class MatchEngine {

    /**
     * Board that supplies teams, text tables, the random source, the screen and player attributes.
     * Only the Board constructor sets it, so the no-argument constructor leaves it null.
     */
    Board host;
    /**
     * Playback recorder for watched matches: emitEvent records into it, prepare and play run it,
     * and clear empties it. The Board constructor creates it, bound to this engine.
     */
    MatchThread playback;
    /**
     * Match minute being simulated. advanceClock counts it up, playTurn moves it to 45, 90 and 105
     * between periods and leaves it at 130 after a shoot-out; commentary entries print clock +
     * clockOffset as the minute.
     */
    int clock;
    /**
     * Subtracted from clock in advanceClock's minute tests and added to it in commentary;
     * advanceClock sets it to 0 before each period, so those tests work on clock itself.
     */
    int clockOffset;
    /**
     * True while the first half of a period pair is played; advanceClock uses it to choose the
     * opening event (330 or 331) and the closing event (334 or 336).
     */
    boolean firstHalf;
    /**
     * Up to three substitutions per side: [side][n][0] is the incoming player id and [side][n][1]
     * the outgoing one. reset fills every entry with -1.
     */
    int[][][] substitutions;
    /**
     * Number of filled rows of substitutions per side; substitutePlayer stops logging at 3.
     */
    int[] substitutionCount;
    /**
     * Score as it stood at the previous pauseThread; it is shown while playback replays the events
     * recorded since then.
     */
    byte[] savedScore;
    /**
     * Home commentary as it stood at the previous pauseThread; savedLog1 is its away partner.
     */
    String savedLog0;
    String savedLog1;
    /**
     * Goals for side 0 (home) and side 1 (away). applyEvent raises it for each event id 200-206,
     * and runPenalties reuses it as the shoot-out tally.
     */
    byte[] score;
    /**
     * Board team ids of home and away; -1 means no fixture is loaded (reset and both constructors
     * set it).
     */
    short[] teamIds;
    /**
     * Formation index per side, kept within 0..23 by shiftFormation. It selects the row of text
     * table 3 that gives each place's position, and formation % 3 picks several rating bonuses.
     */
    byte[] formation;
    /**
     * Playing style per side, 0-9 in the tables of styleMatchup, tacticModifier and
     * tacticPositionBonus.
     */
    byte[] style;
    /**
     * Ratings copied from the team in loadSquad. Both go into rollEventKind; defenceRating also
     * bounds the random chance tally in simulateMinute and limits some styles in tacticModifier.
     */
    byte[] attackRating;
    byte[] defenceRating;
    /**
     * Arrives from the screen's current item as a player id; loadSquad replaces it with that
     * player's squad slot, which conditionBonus then reads as a slot.
     */
    short[] selectedPlayer;
    /**
     * Squad morale per side from getSquadMorale. In withinRoll the values 0, 1 and 2 scale a
     * rating up by 3/2, 5/4 and 7/6; other values leave it unchanged.
     */
    byte[] morale;
    /**
     * Two colour values per side from primaryColor and secondaryColor, filled by setupMatch for
     * watched matches.
     */
    int[][] lineupRanges;
    /**
     * Grid [side][column][row], true where a player stands at position 1 + column + row * 3;
     * recalculateRatings rebuilds it and coverSlot reads it.
     */
    boolean[][][] slotFilled;
    String[] teamNames;
    /**
     * Shots resolved so far; attemptChance raises it once it has found a keeper to shoot against.
     */
    int actionCount;
    /**
     * Tactic 0..7 drawn by chooseTactic; tacticPositionBonus compares it with each side's style.
     */
    byte tactic;
    /**
     * Name of the chosen tactic, read from text by tacticName.
     */
    String tacticLabel;
    /**
     * -1 for a match simulated without display; otherwise 0 or 1, the side the user follows.
     * Recording, pausing, prompts and screen updates all check it.
     */
    byte userSide;
    /**
     * Players per side: starters in slots 0-10 and a bench in slots 11-17. It is set before the
     * per-player arrays, which are sized from it.
     */
    byte squadSize;
    /**
     * Player id per side and squad slot; generated players get ids from host.idBase upward.
     */
    short[][] playerIds;
    /**
     * Per side and slot: [0] condition 0-100 (starts at 60), [1] status (0 on pitch, -1 bench, 1
     * sent off, 2 or 3 taken off), [2] goals, [3] the count sent to stat 20, [4] cards (3 for a
     * straight red), [5] position, [6] rating, [7] trait, [8] line-up order, [9] fitness, [10]
     * drain attribute, [11] rating change.
     */
    byte[][][] playerState;
    /**
     * Per side and slot: [0], [1] and [2] are attributes 2, 3 and 4, where [1] and [2] serve as
     * primary and secondary position in positionFit profiles; [3] is the trait (attribute 6) that
     * hasTrait looks for.
     */
    byte[][][] playerTraits;
    /**
     * When true, the tactics screen, commentary remarks and applyEvent prompts are skipped;
     * playTurn clears it when it finishes.
     */
    boolean quietMode;
    /**
     * Text line shown on the match screen; flushText steps it through pendingText and advanceClock
     * resets it every minute.
     */
    String currentLine;
    /**
     * Player id named best player of the match by playTurn.
     */
    short bestPlayerId;
    /**
     * Squad slot of the player acting in the current event. With currentTeam, otherTeam,
     * targetPlayer and actionTarget it is the context that emitEvent records and applyEvent acts
     * on.
     */
    int currentPlayer;
    /**
     * Squad slot on otherTeam facing the action: the opponent picked in resolvePlayerAction or the
     * keeper in attemptChance and runPenalties.
     */
    int targetPlayer;
    /**
     * Squad slot of the team-mate receiving a pass in resolvePlayerAction, or of the incoming
     * player in substitutePlayer.
     */
    int actionTarget;
    /**
     * Side 0 or 1 of the acting player; playTurn also sets it to the winner before the result
     * events.
     */
    int currentTeam;
    int otherTeam;
    int tempo;
    /**
     * Position of the acting player in resolvePlayerAction, replaced by 16 during a shot;
     * choosePlayType reads it.
     */
    int actionKind;
    /**
     * Position a pass aims at. choosePlayType sets it and resolvePlayerAction replaces it with the
     * receiver's actual position, which the next step uses.
     */
    int playType;
    /**
     * Code recorded with each event: 101 at period openings, the action kind (negated when the
     * ball is lost, -10 after a heavy tackle) and 111-116 for shot results.
     */
    int commentaryCode;
    /**
     * Slot of the last player whose event counts as a pass (ids 20-22, 74-77, 81-83, 122-125); a
     * goal by someone else credits that player. simulateMinute clears it each minute.
     */
    byte favouredPlayer;
    /**
     * 1 when the current action succeeded, 0 when it failed and -1 while undecided.
     */
    byte actionOutcome;
    /**
     * Raised by one for each completed side-0 action in resolvePlayerAction and lowered for side
     * 1; advanceClock clamps it to 0..99 after each minute.
     */
    int homePressure;
    /**
     * Moved by shots, chances and goals (a goal shifts it by 8 within 1..99) and clamped to 0..99
     * after each minute; issueTacticalCommentary reads it after minute 70.
     */
    int awayPressure;
    /**
     * Statistics tallies per side; simulateMinute adds to them at random as well as the shot and
     * chance code paths doing so.
     */
    int homeShots;
    int awayShots;
    int homeCorners;
    int awayCorners;
    int homeChances;
    int awayChances;
    /**
     * Stage of the competition. Below 4 counts as regular time (isRegularTime), grants the
     * best-player award and credits the home budget; stage 3 has its own phrases and a rating
     * floor for human teams.
     */
    byte matchStage;
    byte reserveSlot;
    /**
     * Row and column of this fixture in RoundState.slots; row rowIndex - 1 holds the earlier leg
     * of a two-leg tie.
     */
    byte rowIndex;
    byte columnIndex;
    /**
     * When 1, a level result or level aggregate goes to extra time and, if still level, to
     * penalties.
     */
    byte substituteFlag;
    /**
     * When 1 and the round state is at step 2, the earlier leg's goals are added to this match's
     * goals.
     */
    byte hasPrevious;
    /**
     * When 1, presetText from randomPhrase replaces the home team's text on the screen line.
     */
    byte useTextOverride;
    /**
     * Home side's event log built from entries ",<type><name>|<minute>"; penalty entries use 999
     * in the minute field.
     */
    String commentary0;
    String commentary1;
    /**
     * Lines waiting to be shown after the tactics screen; flushText shows them and splits them at
     * commas when the text starts with '|'.
     */
    String pendingText;
    /**
     * Set to 50 after a goal in a watched match (emitEvent then resets it), 143 while a match
     * penalty is taken so the goal entry gets the penalty text, and 66 when a substitution prompt
     * is due.
     */
    int delayCounter;
    /**
     * Money value from playerValue for the home team; setupMatch credits it and pre-match
     * commentary compares it with the team's value.
     */
    int offerValue;
    /**
     * Score text "h-a" captured at each break in a watched match.
     */
    String scoreLine;
    /**
     * Set to 1 once playTurn has finished the match.
     */
    int updateDone;
    /**
     * Set when the user has to replace a player; openTacticsScreen clears it after the screen
     * closes.
     */
    boolean substitutionPending;
    /**
     * Set by applyEvent when a user player is sent off or must be replaced; emitEvent then opens
     * the tactics screen.
     */
    boolean promptRequested;
    /**
     * True during a shoot-out: goals then add no player goals, assists or minutes, and card
     * entries are not logged.
     */
    boolean penaltyMode;
    /**
     * Up to five follow-up events, each [id, team, player, target], added by queueEvent and
     * recorded after the current event by emitEvent.
     */
    short[][] eventQueue;
    /**
     * Rows used in eventQueue, 0..5.
     */
    int eventCount;
    /**
     * Value from host.adjustValue for a real player, or 2-3 at random for a generated one, on
     * events 305-308.
     */
    byte cardLevel;
    /**
     * Phrase from randomPhrase used in place of the team text when useTextOverride is 1.
     */
    String presetText;
    int idleTicks;
    boolean isPaused;
    boolean isRunning;
    // The final whistle has gone (the last playback of the match is over); set up anew by reset.
    boolean finished;
    // Play is stopped on the tactics screen (half time or the user's request) until it closes.
    boolean stopped;

    /**
     * Clears the per-match tallies, logs and flags so a new fixture starts at 0-0, minute 0, with
     * both pressure values at 50. Squads, userSide, matchStage and the round position are left
     * alone; setupMatch loads squads right after calling it.
     */
    public final void reset() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 2; k++) {
                    // -1 marks an unused substitution row.
                    substitutions[i][j][k] = -1;
                }

            }

            substitutionCount[i] = 0;
        }

        actionCount = 0;
        // The saved state starts empty so the first playback shows 0-0 with no entries.
        savedScore[0] = savedScore[1] = 0;
        savedLog0 = "";
        savedLog1 = "";
        teamIds[0] = -1;
        teamIds[1] = -1;
        score[0] = 0;
        score[1] = 0;
        presetText = "";
        homePressure = 50;
        awayPressure = 50;
        awayShots = 0;
        homeShots = 0;
        awayCorners = 0;
        homeCorners = 0;
        awayChances = 0;
        homeChances = 0;
        clock = 0;
        firstHalf = true;
        commentary0 = "";
        commentary1 = "";
        updateDone = 0;
        quietMode = false;
        pendingText = "";
        substitutionPending = false;
        promptRequested = false;
        finished = false;
        stopped = false;
    }

    /**
     * Plays a whole fixture prepared by setupMatch and settles it: normal time, extra time and
     * penalties as the tie requires, then the round-state columns, player and team statistics,
     * table points and closing screen updates. In a watched match it blocks in pauseThread and
     * openTacticsScreen; an unwatched match runs straight through.
     */
    public final void playTurn() {
        int rolled = 0;

        // Round record of this stage; columns 2-5 of slots[rowIndex][columnIndex] receive this
        // fixture's results.
        RoundState roundState = host.stateOf(matchStage);
        // An unwatched fixture in a row of more than 15 entries gets its score from rollStrength
        // instead of minute play.
        if (roundState.slots[rowIndex].length > 15 && userSide == -1) {
            rolled = 1;
        }

        // A watched match starts the display at 0-0 and gets its pre-match remarks, which
        // issueTacticalCommentary gives for minute -1.
        if (userSide != -1) {
            host.setScore(0, 0);
            issueTacticalCommentary(-1);
        }
        if (rolled == 0) {
            // First half covers minutes 0 to 45 plus stoppage; firstHalf and clock are then set
            // for the second half, which starts at minute 45 whatever the stoppage was.
            advanceClock(0, 45);
            firstHalf = false;
            clock = 45;
            // Half time of a watched match: the score text is captured and, unless quietMode is
            // set, the tactics screen opens and blocks until the user closes it.
            if (userSide != -1) {
                scoreLine = new StringBuffer()
                        .append(score[0])
                        .append("-")
                        .append(score[1])
                        .toString();
                if (!quietMode) {
                    host.game.screen.tacticsOpen = true;
                    openTacticsScreen();
                }
            }
            advanceClock(45, 90);
            // A tactics request made in the last minute of the second half is answered before the
            // result is settled.
            if (userSide != -1 && host.game.screen.tacticsOpen && !quietMode) {
                openTacticsScreen();
            }
        } else {
            // result is rolled directly without playing the minutes
            score[0] =
                    (byte) host.rollStrength(
                            morale[0],
                            morale[1],
                            true);
            // Both rolls use the two morale values, swapped for the away side, with true only on
            // the home roll.
            score[1] =
                    (byte) host.rollStrength(
                            morale[1],
                            morale[0],
                            false);
        }
        // homeTotal and awayTotal are the home and away totals used to decide a tie. They start at
        // -1 and -2 so the "awayTotal == homeTotal" extra-time test below fails unless a deciding
        // leg or a knockout actually sets them.
        int homeTotal = -1;
        int awayTotal = -2;
        // Second leg: the earlier leg is added crosswise, home goals here plus that leg's column 3
        // and away goals plus its column 2. Example: 1-0 now after 2-1 in columns 2 and 3 gives
        // homeTotal 1 + 1 = 2 and awayTotal 0 + 2 = 2, so the tie is level.
        if (hasPrevious == 1 && roundState.step == 2) {
            homeTotal =
                    score[0]
                            + roundState.slots[rowIndex - 1][columnIndex][3];

            awayTotal =
                    score[1]
                            + roundState.slots[rowIndex - 1][columnIndex][2];
        } else if (substituteFlag == 1) {
            // A single knockout match compares the score as it stands.
            homeTotal = score[0];
            awayTotal = score[1];
        }
        // A knockout tie still level after 90 minutes goes to extra time from 90 to 120. Rolled
        // results (rolled == 1) skip straight to the totals.
        if (substituteFlag == 1 && awayTotal == homeTotal) {
            // Extra time mirrors normal time: event 320, minutes 90-105, a break that can open the
            // tactics screen, then 105-120. advanceClock adds no stoppage here, since its test
            // only fires at minutes 44 and 89.
            if (rolled == 0) {
                emitEvent(320);
                firstHalf = true;
                clock = 90;
                advanceClock(90, 105);
                firstHalf = false;
                clock = 105;
                if (userSide != -1) {
                    scoreLine =
                            new StringBuffer()
                                    .append(score[0])
                                    .append("-")
                                    .append(score[1])
                                    .toString();
                    if (!quietMode) {
                        host.game.screen.tacticsOpen = true;
                        openTacticsScreen();
                    }
                }
                advanceClock(105, 120);
                if (userSide != -1 && host.game.screen.tacticsOpen && !quietMode) {
                    openTacticsScreen();
                }
            }
            // Totals are worked out again because extra time may have changed the score.
            if (hasPrevious == 1 && roundState.step == 2) {
                homeTotal =
                        score[0]
                                + roundState.slots[rowIndex - 1][columnIndex][3];

                awayTotal =
                        score[1]
                                + roundState.slots[rowIndex - 1][columnIndex][2];
            } else if (substituteFlag == 1) {
                homeTotal = score[0];
                awayTotal = score[1];
            }
            // Columns 4 and 5 keep the totals after extra time and columns 2 and 3 the result of
            // the tie.
            roundState.slots[rowIndex][columnIndex][4] = (byte) homeTotal;
            roundState.slots[rowIndex][columnIndex][5] = (byte) awayTotal;
            roundState.slots[rowIndex][columnIndex][2] = (byte) homeTotal;
            roundState.slots[rowIndex][columnIndex][3] = (byte) awayTotal;
            if (homeTotal == awayTotal) {
                // Shoot-out: a marker entry with minute 999 goes into both logs, runPenalties
                // replaces score with the shoot-out goals, and those goals are stored negated in
                // columns 4 and 5.
                penaltyMode = true;
                commentary0 =
                        new StringBuffer()
                                .append(commentary0)
                                .append(",5***")
                                .append(
                                        host.lookupText(
                                                0,
                                                21,
                                                15))
                                .append("***")
                                .append("|999")
                                .toString();
                commentary1 =
                        new StringBuffer()
                                .append(commentary1)
                                .append(",5***")
                                .append(
                                        host.lookupText(
                                                0,
                                                21,
                                                15))
                                .append("***")
                                .append("|999")
                                .toString();
                emitEvent(321);
                runPenalties();
                roundState.slots[rowIndex][columnIndex][4] = (byte) -score[0];
                roundState.slots[rowIndex][columnIndex][5] = (byte) -score[1];
                // runPenalties only returns once the shoot-out score differs, so one side leads
                // here and becomes currentTeam for event 323.
                if (score[0] > score[1]) {
                    currentTeam = 0;
                } else {
                    currentTeam = 1;
                }
                emitEvent(323);
                penaltyMode = false;
                // clock is left at 130 after a shoot-out.
                clock = 130;
            } else {
                // Decided in extra time: the side with the higher total is currentTeam for event
                // 322.
                if (homeTotal > awayTotal) {
                    currentTeam = 0;
                } else {
                    currentTeam = 1;
                }
                emitEvent(322);
            }
        } else {
            // Every other outcome: the screen is marked busy while the result is stored.
            host.game.screen.busy = true;
            // Two-leg aggregate: the higher total wins event 324, and level totals set currentTeam
            // to 1.
            if (hasPrevious == 1 && roundState.step == 2) {
                roundState.slots[rowIndex][columnIndex][2] = (byte) homeTotal;
                roundState.slots[rowIndex][columnIndex][3] = (byte) awayTotal;
                if (homeTotal > awayTotal) {
                    currentTeam = 0;
                } else {
                    currentTeam = 1;
                }
                emitEvent(324);
            } else if (substituteFlag == 1) {
                // Knockout decided in normal time: the totals equal the score here.
                roundState.slots[rowIndex][columnIndex][2] = (byte) homeTotal;
                roundState.slots[rowIndex][columnIndex][3] = (byte) awayTotal;
            } else {
                // Ordinary match: columns 2 and 3 take the score. A draw takes one random number
                // before event 329; a win emits 326 or 327 with the winner as currentTeam.
                roundState.slots[rowIndex][columnIndex][2] = score[0];
                roundState.slots[rowIndex][columnIndex][3] = score[1];
                if (score[1] == score[0]) {
                    host.random.nextInt();
                    emitEvent(329);
                } else if (score[1] > score[0]) {
                    currentTeam = 1;
                    emitEvent(326 + Math.abs(host.random.nextInt() % 2));
                } else if (score[0] > score[1]) {
                    currentTeam = 0;
                    emitEvent(326 + Math.abs(host.random.nextInt() % 2));
                }
            }
            // The final events are played back before the result screens.
            if (userSide != -1) {
                playback.prepare();
                pauseThread();
            }
        }
        // finished is set before the bookkeeping, so it holds even if that bookkeeping throws.
        finished = true;
        try {
            // With the progress label fixed, the info text shows both team names with their goals
            // and is painted at once.
            if (host.game.screen.progressLabelFixed) {
                // A negative score[0] here can only be a shoot-out result, so the aggregate totals
                // homeTotal and awayTotal are shown instead.
                if (score[0] < 0) {
                    host.game.screen.infoText =
                            new StringBuffer()
                                    .append(
                                            host.teamText(
                                                    teamIds[0],
                                                    0))
                                    .append(" ")
                                    .append(homeTotal)
                                    .append(" - ")
                                    .append(
                                            host.teamText(
                                                    teamIds[1],
                                                    0))
                                    .append(" ")
                                    .append(awayTotal)
                                    .toString();
                } else {
                    host.game.screen.infoText =
                            new StringBuffer()
                                    .append(
                                            host.teamText(
                                                    teamIds[0],
                                                    0))
                                    .append(" ")
                                    .append(score[0])
                                    .append(" - ")
                                    .append(
                                            host.teamText(
                                                    teamIds[1],
                                                    0))
                                    .append(" ")
                                    .append(score[1])
                                    .toString();
                }
                ((Canvas) host.game.screen).repaint();
                ((Canvas) host.game.screen).serviceRepaints();
            }
            // Only teams that pass isUserPlayer get refreshPlayer here and, below, per-player
            // statistics.
            if (host.isUserPlayer(
                    teamIds[0])) {
                host.refreshPlayer(teamIds[0]);
            }
            if (host.isUserPlayer(
                    teamIds[1])) {
                host.refreshPlayer(teamIds[1]);
            }
            // bestRating, bestSide and bestSlot track the best rating seen across both sides, and
            // the side and slot it came from, to name the player of the match.
            byte bestRating = 0;
            byte bestSide = 0;
            byte bestSlot = 0;
            for (int side = 0; side < 2; side++) {
                if (!host.isUserPlayer(
                        teamIds[side])) {
                    continue;
                }
                // Counts for this side, handed to the team record after the slot loop.
                int bookings = 0;
                int straightReds = 0;
                int secondYellows = 0;
                // activePlayer tells the board whose records the following setStat and addStat
                // calls address; it is set back to -1 after the loop.
                host.activePlayer =
                        teamIds[side];
                for (int slot = 0; slot < 18; slot++) {
                    // Bench players who never came on (status -1) get no statistics.
                    if (playerState[side][slot][1] < 0) {
                        continue;
                    }
                    // track the best rated player of the match
                    if (playerState[side][slot][0] > bestRating) {
                        bestRating = playerState[side][slot][0];
                        bestPlayerId =
                                playerIds[side][slot];
                        bestSide = (byte) side;
                        bestSlot = (byte) slot;
                    } else if (playerState[side][slot][0] == bestRating &&
                            playerState[side][slot][2] > playerState[bestSide][bestSlot][2]) {
                        // Reached on a rating tie where this player scored more goals ([2]) than
                        // the current best.
                        bestRating = playerState[side][slot][0];
                        bestPlayerId =
                                playerIds[side][slot];
                        bestSide = (byte) side;
                        bestSlot = (byte) slot;
                    }
                    // Stats 25, 24 and 23 hold the last three match ratings: 24 moves to 25, 23 to
                    // 24, and 23 then takes this match's condition rounded down to a multiple of
                    // 10 (67 becomes 60).
                    host.setStat(
                            playerIds[side][slot],
                            25,
                            host.playerStat(
                                    playerIds[side][slot],
                                    24),
                            teamIds[side]);
                    host.setStat(
                            playerIds[side][slot],
                            24,
                            host.playerStat(
                                    playerIds[side][slot],
                                    23),
                            teamIds[side]);
                    int roundedRating = playerState[side][slot][0] / 10 * 10;
                    host.setStat(
                            playerIds[side][slot],
                            23,
                            roundedRating,
                            teamIds[side]);
                    // Stat 26 adds the rounded value just written to stat 23 to its running sum.
                    host.setStat(
                            playerIds[side][slot],
                            26,
                            host.playerStat(
                                    playerIds[side][slot],
                                    23) +
                                    host.playerStat(
                                            playerIds[side][slot],
                                            26),
                            teamIds[side]);
                    // Stat 16 counts one more match for every player who took part.
                    host.setStat(
                            playerIds[side][slot],
                            16,
                            host.playerStat(
                                    playerIds[side][slot],
                                    16) + 1,
                            teamIds[side]);
                    // Fitness [9] shifts rating 15 by (fitness - 20) / 5 with Java truncation: 45
                    // gives +5, 22 gives 0 and the floor of 10 gives -2.
                    host.adjustRating(
                            playerIds[side][slot],
                            15,
                            (playerState[side][slot][9] - 20) / 5);
                    // Card counts 1 and 2 go to stat 19 and to bookings; the straight-red mark 3
                    // does not.
                    if (playerState[side][slot][4] == 1 ||
                            playerState[side][slot][4] == 2) {
                        host.addStat(
                                playerIds[side][slot],
                                19,
                                playerState[side][slot][4],
                                teamIds[side]);
                        // bookings adds up bookings for the team. A second yellow adds 2 more
                        // below, straightReds counts straight dismissals and secondYellows counts
                        // second-yellow dismissals.
                        bookings += playerState[side][slot][4];
                    }
                    // Status 1 means sent off. A card count of 2 counts as a second yellow (team
                    // event kind 1, bookings +2 more); any other count as a straight red (kind 3).
                    if (playerState[side][slot][1] == 1) {
                        // Generated filler players (id at or above idBase) get no suspension
                        // records.
                        if (playerIds[side][slot] < host.idBase) {
                            host.addStat(
                                    playerIds[side][slot],
                                    18,
                                    1,
                                    teamIds[side]);
                            if (playerState[side][slot][4] == 2) {
                                host.recordTeamEvent(
                                        playerIds[side][slot],
                                        teamIds[side],
                                        1);
                                secondYellows++;
                                bookings += 2;
                            } else {
                                host.recordTeamEvent(
                                        playerIds[side][slot],
                                        teamIds[side],
                                        3);
                                straightReds++;
                            }
                        }
                    }
                    // Goals [2] go to stat 21 and [3] to stat 20, each only when above zero.
                    if (playerState[side][slot][2] > 0) {
                        host.addStat(
                                playerIds[side][slot],
                                21,
                                playerState[side][slot][2],
                                teamIds[side]);
                    }
                    if (playerState[side][slot][3] > 0) {
                        host.addStat(
                                playerIds[side][slot],
                                20,
                                playerState[side][slot][3],
                                teamIds[side]);
                    }
                }

                host.teams[teamIds[side]].setGoals(host.teams[teamIds[side]].getSkill() + bookings);
                host.teams[teamIds[side]].setSkill(host.teams[teamIds[side]].getTactic() + straightReds);
                host.teams[teamIds[side]].randomize(host.teams[teamIds[side]].getMorale() + secondYellows);
            }

            // activePlayer is cleared before the award, which passes team -1 to addStat.
            host.activePlayer = -1;
            // Below stage 4 the best player's stat 17 rises by one; in a watched match a best
            // player from outside the user's team becomes the board's pending player, else the
            // pending fields are cleared.
            if (matchStage < 4) {
                host.addStat(bestPlayerId, 17, 1, -1);
                if (userSide != -1) {
                    if (teamIds[bestSide] != host.userTeam) {
                        host.pendingPlayer = bestPlayerId;
                        host.pendingTeam = teamIds[bestSide];
                    } else {
                        host.pendingPlayer = -1;
                        host.pendingTeam = -1;
                    }
                }
            }
            // Points: 3 to the winner and 0 to the loser, or 1 each for a draw.
            if (score[0] > score[1]) {
                host.teams[teamIds[0]].setResult(3);
                host.teams[teamIds[1]].setResult(0);
            } else if (score[1] > score[0]) {
                host.teams[teamIds[1]].setResult(3);
                host.teams[teamIds[0]].setResult(0);
            } else {
                host.teams[teamIds[0]].setResult(1);
                host.teams[teamIds[1]].setResult(1);
            }
            // Table codes are 0 for a win, 2 for a loss and 1 for a draw. The user's team winning
            // with squad morale at least 2 above the opponent's triggers special 4.
            if (score[0] > score[1]) {
                host.updateTable(
                        host.teams[teamIds[0]].teamRow,
                        0);
                host.updateTable(
                        host.teams[teamIds[1]].teamRow,
                        2);
                if (host.isUserPlayer(
                        teamIds[0]) &&
                        teamIds[0] == host.userTeam &&
                        host.teams[teamIds[0]].getSquadMorale() -
                                host.teams[teamIds[1]].getSquadMorale() >= 2) {
                    host.triggerSpecial(
                            4,
                            1);
                }
            } else if (score[1] > score[0]) {
                host.updateTable(
                        host.teams[teamIds[0]].teamRow,
                        2);
                host.updateTable(
                        host.teams[teamIds[1]].teamRow,
                        0);
                if (host.isUserPlayer(
                        teamIds[1]) &&
                        teamIds[1] == host.userTeam &&
                        host.teams[teamIds[1]].getSquadMorale() -
                                host.teams[teamIds[0]].getSquadMorale() >= 2) {
                    host.triggerSpecial(
                            4,
                            1);
                }
            } else {
                host.updateTable(
                        host.teams[teamIds[0]].teamRow,
                        1);
                host.updateTable(
                        host.teams[teamIds[1]].teamRow,
                        1);
            }
            // Team stat 3 takes the goal difference from each side's view, e.g. 3-1 adds +2 and
            // -2.
            host.addTeamStat(
                    host.teams[teamIds[0]].teamRow,
                    3,
                    score[0] - score[1]);
            host.addTeamStat(
                    host.teams[teamIds[1]].teamRow,
                    3,
                    score[1] - score[0]);
        } catch (Exception exception) {
            // An exception in the bookkeeping is printed and the tidy-up below still runs, so the
            // screen flags are released either way.
            System.out.println(new StringBuffer()
                    .append("Mathc UPdate Exception ")
                    .append(exception)
                    .toString());
        }

        host.activePlayer = -1;
        // lastStage is copied from the board's stage before the test, so the message needs the
        // board's stage to equal this engine's matchStage.
        host.game.screen.lastStage = host.matchStage;
        // Message kind 5, 9 goes to the user's team when it played in this fixture and the league
        // menu is not on screen.
        if (matchStage == host.game.screen.lastStage && isUserInvolved() &&
                host.game.screen.screenId != MatchScreen.SCREEN_LEAGUE_MENU) {
            host.teams[host.userTeam].addMessage(
                    5,
                    9,
                    -1,
                    -1,
                    -1,
                    -1);
        }

        // Screen flags are released and updateDone marks completion; a watched match also repaints
        // and empties the playback recorder.
        host.game.screen.tacticsOpen = false;
        host.game.screen.busy = false;
        updateDone = 1;
        quietMode = false;
        if (userSide != -1) {
            ((Canvas) host.game.screen).repaint();
            ((Canvas) host.game.screen).serviceRepaints();
        }
        if (userSide != -1) {
            playback.clear();
        }
    }

    /**
     * True when playerId is among entries 0-9 of host.listedPlayers.
     */
    public final boolean isOnField(int playerId) {
        for (int j = 0; j < 10; j++) {
            if (host.listedPlayers[j] == playerId) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when entry listIndex of host.listedPlayers equals playerId.
     */
    public final boolean isOnFieldSlot(int playerId, int listIndex) {
        if (host.listedPlayers[listIndex] == playerId) {
            return true;
        }

        return false;
    }

    /**
     * Kicking order for a side's on-pitch players (status 0): first those in host.listedPlayers
     * entries 0-9, in list order, then the others from the highest squad slot down. Entries after
     * the last player stay 0, which means slot 0, and a player listed twice is added twice.
     */
    public final int[] rankSubstitutes(int side) {
        int[] takers = new int[11];
        int count = 0;
        for (int l = 0; l < 10; l++) {
            for (int k = 0; k < squadSize; k++) {
                if (playerState[side][k][1] == 0 &&
                        isOnFieldSlot(
                                playerIds[side][k],
                                l)) {
                    takers[count++] = k;
                }
            }

        }

        for (int slot = squadSize - 1; slot >= 0; slot--) {
            if (playerState[side][slot][1] == 0 &&
                    !isOnField(
                            playerIds[side][slot])) {
                takers[count++] = slot;
            }
        }

        return takers;
    }

    /**
     * Plays a shoot-out with score as its tally: five kicks each in turn, stopped early once one
     * side cannot catch up, then sudden-death rounds until one side leads after both have kicked.
     * Goals come from applyEvent on events 203-205; the caller sets penaltyMode.
     */
    public final void runPenalties() {
        score[0] = 0;
        score[1] = 0;
        int[] keeper = new int[2];
        int[][] kickOrder = new int[2][11];
        int taken = 0;
        // Default order per side: up to 11 on-pitch players from the highest slot down; entries
        // after them stay 0.
        for (int l = 0; l < 2; l++) {
            taken = 0;
            for (int k = squadSize - 1; k >= 0; k--) {
                if (playerState[l][k][1] == 0 && taken < 11) {
                    kickOrder[l][taken++] = k;
                }
            }

        }

        // The user's side kicks in the order rankSubstitutes gives, listed players first.
        if (userSide != -1) {
            kickOrder[userSide] = rankSubstitutes(userSide);
        }
        int kicksLeft[] = {
                5, 5
        };
        score[0] = score[1] = 0;
        // Each keeper is a random on-pitch player in position 0, or slot 0 when there is none.
        keeper[0] =
                pickRandomPlayer(0, 0, -1);

        keeper[1] =
                pickRandomPlayer(1, 0, -1);

        if (keeper[0] == -1) {
            keeper[0] = 0;
        }
        if (keeper[1] == -1) {
            keeper[1] = 0;
        }
        // Five rounds, home kicking first in each.
        for (int round = 0; round < 5; round++) {
            for (int side = 0; side < 2; side++) {
                currentPlayer =
                        kickOrder[side][round];

                currentTeam = side;
                // otherTeam and targetPlayer are set for the recorded context of the kick.
                otherTeam =
                        otherSide(
                                side);

                targetPlayer =
                        keeper[otherTeam];
                // Run-up event 145-148, then withinRoll at tier 4: the taker scores when a draw
                // from 0 to attack + keeperRating * 4 falls below the taker's rating. Example with
                // ratings 60 and 50 and morale 3 or above: 60 of the 261 values score, and the top
                // value is drawn again.
                emitEvent(145 +
                        Math.abs(host.random.nextInt() % 4));
                if (withinRoll(
                        playerState[side][currentPlayer][6],
                        playerState[otherSide(side)][keeper[otherSide(side)]][6],
                        4,
                        morale[side],
                        morale[otherSide(side)])) {
                    // Scored: event 203-205 reaches applyEvent, which raises score[side].
                    emitEvent(203 +
                            Math.abs(host.random.nextInt() % 3));
                } else {
                    // Missed (209-211) or saved (217-218); the miss is written into the kicker's
                    // log with minute 999 in penaltyMode, else the clock.
                    if (Math.abs(host.random.nextInt() % 2) == 0) {
                        emitEvent(209 +
                                Math.abs(host.random.nextInt() % 3));
                    } else {
                        emitEvent(217 +
                                Math.abs(host.random.nextInt() % 2));
                    }
                    if (currentTeam == 0) {
                        commentary0 =
                                new StringBuffer()
                                        .append(commentary0)
                                        .append(",4")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[currentTeam],
                                                        playerIds[currentTeam][currentPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        1))
                                        .append("|")
                                        .toString();
                        if (penaltyMode) {
                            commentary0 =
                                    new StringBuffer()
                                            .append(commentary0)
                                            .append("999")
                                            .toString();
                        } else {
                            commentary0 =
                                    new StringBuffer()
                                            .append(commentary0)
                                            .append(clock + clockOffset)
                                            .toString();
                        }
                    } else {
                        commentary1 =
                                new StringBuffer()
                                        .append(commentary1)
                                        .append(",4")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[currentTeam],
                                                        playerIds[currentTeam][currentPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        1))
                                        .append("|")
                                        .toString();
                        if (penaltyMode) {
                            commentary1 =
                                    new StringBuffer()
                                            .append(commentary1)
                                            .append("999")
                                            .toString();
                        } else {
                            commentary1 =
                                    new StringBuffer()
                                            .append(commentary1)
                                            .append(clock + clockOffset)
                                            .toString();
                        }
                    }
                }
                // kicksLeft holds the kicks each side has left. The shoot-out ends early once one
                // side's lead is larger than the kicks the other side has left.
                kicksLeft[side]--;
                // stop once the shoot-out can no longer be levelled
                if (!withinScoreGap(
                        kicksLeft[0],
                        kicksLeft[1],
                        true)) {
                    // Setting round and side to 99 leaves both loops at once.
                    round = 99;
                    side = 99;
                }
                if (!withinScoreGap(
                        kicksLeft[0],
                        kicksLeft[1],
                        false)) {
                    round = 99;
                    side = 99;
                }
            }

        }

        // suddenKicks counts sudden-death kicks. It is shared by both sides, so each side's taker
        // index moves on every other kick. Example: suddenKicks = 0 and 1 both use kickOrder entry
        // 5.
        int suddenKicks = 0;
        // Sudden death runs only when the five rounds ended level; each pass of the do-loop is one
        // kick per side, repeated while the score is level after both.
        if (score[0] == score[1]) {
            // sudden death
            do {
                for (int side = 0; side < 2; side++) {
                    currentTeam = side;
                    currentPlayer =
                            kickOrder[side][(suddenKicks / 2 + 5) % 11];
                    emitEvent(145 +
                            Math.abs(host.random.nextInt() % 4));
                    // Sudden-death kicks use tier 1, so the keeper's rating counts once: ratings
                    // 60 and 50 give 60 scoring values out of 111.
                    if (withinRoll(
                            playerState[side][currentPlayer][6],
                            playerState[otherSide(side)][keeper[otherSide(side)]][6],
                            1,
                            morale[side],
                            morale[otherSide(side)])) {
                        emitEvent(203 +
                                Math.abs(host.random.nextInt() % 3));
                    } else {
                        if (Math.abs(host.random.nextInt() % 2) == 0) {
                            emitEvent(209 +
                                    Math.abs(host.random.nextInt() % 3));
                        } else {
                            emitEvent(217 +
                                    Math.abs(host.random.nextInt() % 2));
                        }
                        if (currentTeam == 0) {
                            commentary0 =
                                    new StringBuffer()
                                            .append(commentary0)
                                            .append(",4")
                                            .append(
                                                    host.game.screen.fitPlayerName(
                                                            0,
                                                            teamIds[currentTeam],
                                                            playerIds[currentTeam][currentPlayer],
                                                            48,
                                                            false))
                                            .append(" - ")
                                            .append(
                                                    host.lookupText(
                                                            0,
                                                            3,
                                                            1))
                                            .append("|")
                                            .toString();
                            if (penaltyMode) {
                                commentary0 =
                                        new StringBuffer()
                                                .append(commentary0)
                                                .append("999")
                                                .toString();
                            } else {
                                commentary0 =
                                        new StringBuffer()
                                                .append(commentary0)
                                                .append(clock + clockOffset)
                                                .toString();
                            }
                        } else {
                            commentary1 =
                                    new StringBuffer()
                                            .append(commentary1)
                                            .append(",4")
                                            .append(
                                                    host.game.screen.fitPlayerName(
                                                            0,
                                                            teamIds[currentTeam],
                                                            playerIds[currentTeam][currentPlayer],
                                                            48,
                                                            false))
                                            .append(" - ")
                                            .append(
                                                    host.lookupText(
                                                            0,
                                                            3,
                                                            1))
                                            .append("|")
                                            .toString();
                            if (penaltyMode) {
                                commentary1 =
                                        new StringBuffer()
                                                .append(commentary1)
                                                .append("999")
                                                .toString();
                            } else {
                                commentary1 =
                                        new StringBuffer()
                                                .append(commentary1)
                                                .append(clock + clockOffset)
                                                .toString();
                            }
                        }
                    }
                    suddenKicks++;
                }

            } while (score[1] == score[0]);
        }
    }

    /**
     * Returns false when the current lead can no longer be cancelled by the trailing side's
     * remaining kicks. homeKicksLeft is home's remaining kicks and awayKicksLeft is away's.
     * Example: a home lead of 2 with away on 1 kick left returns false. Both branches of flag work
     * the same way.
     */
    public final boolean withinScoreGap(int homeKicksLeft, int awayKicksLeft, boolean flag) {
        // lead is positive when home is ahead. Example: 3-1 with away on 2 kicks gives lead 2,
        // which is not above 2, so the shoot-out goes on.
        int lead = score[0] - score[1];
        if (flag) {
            if (lead > 0) {
                if (lead > awayKicksLeft) {
                    return false;
                }
            } else if (lead < 0) {
                int awayLead = Math.abs(lead);
                if (awayLead > homeKicksLeft) {
                    return false;
                }
            }
        } else if (lead > 0) {
            if (lead > awayKicksLeft) {
                return false;
            }
        } else if (lead < 0) {
            int awayLead = Math.abs(lead);
            if (awayLead > homeKicksLeft) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches the user's squad for a slot whose status equals status, starting at slot start. It
     * moves down (downward) or up and wraps once when wrap is set. startersOnly limits the search
     * to starting slots (0-10); otherwise the search covers the bench (11-17). A negative start
     * returns -1.
     */
    final int findPlayerByState(int status, int start, boolean downward, boolean wrap, boolean startersOnly) {
        // Defaults cover the bench: downward scans run from start to 11 and wrap from 17, upward
        // scans run to 17 and wrap from 11. startersOnly narrows this to slots 0-10. Slots are
        // read on the user's side, so userSide must be 0 or 1.
        int downStop = 10;
        int downWrapFrom = 17;
        byte endAt = 18;
        byte upWrapFrom = 11;
        if (startersOnly) {
            downStop = -1;
            downWrapFrom = 10;
            endAt = 11;
            upWrapFrom = 10;
        }
        if (start < 0) {
            return -1;
        }
        int slot;
        // Example, bench downward from 13: slots 13, 12, 11, then with wrap 17, 16, 15, 14.
        if (downward) {
            for (slot = start; slot > downStop; slot--) {
                if (playerState[userSide][slot][1] == status) {
                    return (slot);
                }
            }

            if (wrap && start < downWrapFrom) {
                for (slot = downWrapFrom; slot > start; slot--) {
                    if (playerState[userSide][slot][1] == status) {
                        return (slot);
                    }
                }

            }
        } else {
            // Example, bench upward from 14: slots 14-17, then with wrap 11-13. With startersOnly
            // the upward wrap only runs when start is above 10.
            for (slot = start; slot < endAt; slot++) {
                if (playerState[userSide][slot][1] == status) {
                    return (slot);
                }
            }

            if (wrap && start > upWrapFrom) {
                for (slot = upWrapFrom; slot < start; slot++) {
                    if (playerState[userSide][slot][1] == status) {
                        return (slot);
                    }
                }

            }
        }
        return -1;
    }

    /**
     * Shows pendingText on the screen line by line, repainting and waiting after each, then
     * empties it. The first character is read, so pendingText must not be empty; openTacticsScreen
     * checks this. Text starting with '|' is split at commas: "|a,b" shows a, then b; other text
     * is shown whole once.
     */
    final void flushText() {
        boolean done = false;
        do {
            if (pendingText.substring(0, 1).compareTo("|") == 0) {
                for (int i = 0; i < pendingText.length(); i++) {
                    if (pendingText.substring(i, i + 1).compareTo(",") == 0) {
                        currentLine = pendingText.substring(1, i);
                        pendingText =
                                new StringBuffer()
                                        .append("|")
                                        .append(
                                                pendingText.substring(
                                                        i + 1,
                                                        pendingText.length()))
                                        .toString();
                        // i = 1000 ends the scan; the remainder, again prefixed with '|', is
                        // scanned on the next pass of the outer loop.
                        i = 1000;
                    } else if (i == pendingText.length() - 1) {
                        // The last piece has no comma after it; showing it ends the outer loop.
                        currentLine = pendingText.substring(1, i + 1);
                        done = true;
                    }
                }

            } else {
                // Text without the leading '|' is shown unchanged in one step.
                currentLine = pendingText;
                done = true;
            }
            ((Canvas) host.game.screen).repaint();
            ((Canvas) host.game.screen).serviceRepaints();
            // The wait passed to sleepFrame grows with the screen's pace setting: pace 0 gives
            // 1000, pace 2 gives 3000.
            host.game.screen.sleepFrame((host.game.screen.pace + 1) * 1000);
        } while (!done);
        pendingText = "";
    }

    /**
     * Switches the screen to screen 19, remembering the parent screen and showing the
     * substitutions used, then waits, polling every 50 ms, until another thread clears
     * tacticsOpen. stopped is true for the whole wait. Afterwards pending text is shown with
     * flushText, which needs it non-empty.
     */
    final void openTacticsScreen() {
        host.game.screen.activeSlot = -1;
        host.game.screen.focusIndex = -1;
        host.game.screen.maxCursor = 4;
        host.game.screen.parentScreenId =
                host.game.screen.screenId;
        host.game.screen.screenId = 19;
        host.game.screen.changesMade =
                getSubsCount(userSide);
        host.game.screen.column = -1;
        host.game.screen.waiting = false;
        ((Canvas) host.game.screen).repaint();
        ((Canvas) host.game.screen).serviceRepaints();
        stopped = true;
        while (host.game.screen.tacticsOpen) {
            try {
                Thread.sleep(50L);
            } catch (Exception exception) {
                System.out.println("goToTacticsScreen() Exception");
            }
        }
        stopped = false;

        // The pending substitution counts as handled once the screen has closed.
        substitutionPending = false;
        if (pendingText.compareTo("") != 0) {
            flushText();
        }
    }

    /**
     * Simulates minutes startMinute up to endMinute, one simulateMinute each. endMinute grows by
     * the stoppage time added at minute 44 or 89.
     */
    public final void advanceClock(int startMinute, int endMinute) {
        // Label 5 takes the home team's text 8 before the period's opening events.
        if (userSide != -1) {
            host.labels[5] =
                    host.teamText(
                            teamIds[0],
                            8);
        }
        // The opening event (330 for a first half, 331 for a second) is emitted with
        // commentaryCode 101 and, when watched, played back; this pair of steps runs twice.
        if (!firstHalf) {
            commentaryCode = 101;
            emitEvent(331);
        } else {
            commentaryCode = 101;
            emitEvent(330);
        }
        if (userSide != -1) {
            playback.prepare();
            pauseThread();
        }
        clockOffset = 0;
        if (!firstHalf) {
            commentaryCode = 101;
            emitEvent(331);
        } else {
            commentaryCode = 101;
            emitEvent(330);
        }
        if (userSide != -1) {
            playback.prepare();
            pauseThread();
        }
        // stoppage is drawn anew at each of minutes 44 and 89.
        int stoppage = 0;
        clock = startMinute;
        while (clock < endMinute) {
            // stoppage time at the end of each half
            if (clock - clockOffset == 44 || clock - clockOffset == 89) {
                // 0-4 extra minutes go into label 13 and extend endMinute. Example: a first half
                // from 0 to 45 with stoppage 3 plays minutes 0-47; a period starting at 90 or 105
                // never meets 44 or 89 and gets none.
                stoppage = Math.abs(host.random.nextInt() % 5);
                host.labels[13] =
                        new StringBuffer()
                                .append("")
                                .append(stoppage)
                                .toString();
                emitEvent(332 +
                        Math.abs(host.random.nextInt() % 2));
                endMinute += stoppage;
            }
            // From minute 55, every fifth minute, computer-run sides react to the score through
            // adjustMorale: both sides when unwatched, only the user's opponent when watched.
            if (clock - clockOffset > 50 && (clock - clockOffset) % 5 == 0) {
                if (userSide == -1) {
                    adjustMorale(0);
                    adjustMorale(1);
                } else if (userSide != -1) {
                    adjustMorale(otherSide(userSide));
                }
            }
            // Minutes ending in 2 or 7 may bring running commentary.
            if ((clock - clockOffset) % 5 == 2) {
                issueTacticalCommentary(clock);
            }
            // fitness drain every five minutes
            if ((clock - clockOffset) % 5 == 0 && clock - clockOffset > 15) {
                // Runs on minutes 20, 25, and so on, only for teams passing isUserPlayer.
                // Position-0 players lose 1 with chance 1 in 4; others go down a chain of coin
                // flips chosen by [10]: with [10] at 50 a lost first flip falls to the below-75
                // test and flips again for 4. Every slot's fitness is then raised to at least 10.
                for (int side = 0; side < 2; side++) {
                    if (host.isUserPlayer(
                            teamIds[side])) {
                        for (int slot = 0; slot < squadSize; slot++) {
                            if (playerState[side][slot][1] == 0) {
                                if (playerState[side][slot][5] == 0) {
                                    if (Math.abs(host.random.nextInt() % 4) == 0) {
                                        playerState[side][slot][9]--;
                                    }
                                } else if (playerState[side][slot][10] < 60 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[side][slot][9] -= 5;
                                } else if (playerState[side][slot][10] < 75 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[side][slot][9] -= 4;
                                } else if (playerState[side][slot][10] < 85 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[side][slot][9] -= 3;
                                } else if (playerState[side][slot][10] >= 85 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[side][slot][9]--;
                                }
                            }
                            if (playerState[side][slot][9] < 10) {
                                playerState[side][slot][9] = 10;
                            }
                        }

                    }
                }

            }
            // Each minute the screen line is reset to the home team's text 6, or to the preset
            // phrase.
            if (userSide != -1) {
                if (useTextOverride != 1) {
                    currentLine =
                            host.teamText(
                                    teamIds[0],
                                    6);
                } else {
                    currentLine = presetText;
                }
            }
            simulateMinute();
            // A tactics request made during the minute opens the screen before the next minute.
            if (userSide != -1 && host.game.screen.tacticsOpen && !quietMode) {
                openTacticsScreen();
            }
            // Pressure changes within a minute are not clamped; the clamp to 0..99 happens here
            // once per minute.
            if (awayPressure > 99) {
                awayPressure = 99;
            }
            if (awayPressure < 0) {
                awayPressure = 0;
            }
            if (homePressure > 99) {
                homePressure = 99;
            }
            if (homePressure < 0) {
                homePressure = 0;
            }
            clock++;
        }

        // Closing event with side 0 as currentTeam: 334 after a first half, 336 after a second.
        currentTeam = 0;
        if (firstHalf) {
            emitEvent(334);
        } else {
            emitEvent(336);
        }
    }

    /**
     * For a watched match, hands the events recorded since the last pause to playback and blocks,
     * polling every 10 ms, until playback clears isPaused.
     */
    public final void pauseThread() {
        if (userSide != -1) {
            // play back the previous state, then keep the current one as the new saved state
            byte[] currentScore = new byte[2];
            currentScore[0] = score[0];
            currentScore[1] = score[1];
            String currentLog0 = commentary0;
            String currentLog1 = commentary1;
            // While playback runs, score and both logs hold the values of the previous pause, so
            // the replay starts from the state last shown.
            score[0] = savedScore[0];
            score[1] = savedScore[1];
            commentary0 = savedLog0;
            commentary1 = savedLog1;
            playback.play();
            while (playback.isPaused) {
                try {
                    Thread.sleep(10L);
                } catch (Exception exception) {
                    System.out.println("pausMatchThread() Exception");
                }
            }

            // The new state is restored and saved as the starting point of the next playback;
            // playback.ticks restarts at 0.
            score[0] = currentScore[0];
            score[1] = currentScore[1];
            commentary0 = currentLog0;
            commentary1 = currentLog1;
            savedScore[0] = currentScore[0];
            savedScore[1] = currentScore[1];
            savedLog0 = currentLog0;
            savedLog1 = currentLog1;
            playback.ticks = 0;
        }
    }

    /**
     * One minute of play: with chance 2 in 3 a random on-pitch player of side 0 or 1 starts a
     * move, with chance 1 in 3 only a statistic changes. A watched minute empties the recorder
     * first and plays it back at the end.
     */
    public final void simulateMinute() {
        int roll = 0;
        int slot = 0;
        int position = 0;
        favouredPlayer = -1;
        if (userSide != -1) {
            playback.clear();
        }
        roll = Math.abs(host.random.nextInt() % 3);

        if (roll == 0 || roll == 1) {
            currentTeam = roll;
            otherTeam =
                    otherSide(
                            roll);

            slot =
                    pickRandomPlayer(
                            roll,
                            -1,
                            -1);

            if (slot != -1) {
                currentPlayer = slot;
                position = playerState[roll][slot][5];
                // A player in position 0 starts no move, so the minute passes without events.
                if (position != 0) {
                    resolvePlayerAction(roll, slot, position);
                }
            }
        } else if (roll == 2) {
            // Statistic-only minute: one of six tallies changes, each with chance 1 in 6.
            roll = Math.abs(host.random.nextInt() % 6);
            if (roll == 0) {
                homeCorners++;
            } else if (roll == 1) {
                awayCorners++;
            } else if (roll == 2) {
                homeShots++;
            } else if (roll == 3) {
                awayShots++;
            } else if (roll == 4) {
                // Chances rise by 1 + 2 * (0..defenceRating), e.g. defenceRating 2 adds 1, 3 or 5.
                homeChances +=
                        1 +
                                Math.abs(
                                        host.random.nextInt() %
                                                (defenceRating[0] + 1)) *
                                        2;
            } else if (roll == 5) {
                awayChances +=
                        1 +
                                Math.abs(
                                        host.random.nextInt() %
                                                (defenceRating[1] + 1)) *
                                        2;
            }
        }
        if (userSide != -1) {
            playback.prepare();
            pauseThread();
        }
    }

    /**
     * Any id other than the home id, including one not in this fixture, maps to side 1.
     */
    final short sideOf(int teamId) {
        if (teamIds[0] == teamId) {
            return 0;
        }
        return 1;
    }

    /**
     * Squad slot of playerId on teamId's side, or -1 when absent.
     */
    final short indexOfPlayer(int teamId, int playerId) {
        for (short slot = 0; slot < squadSize; slot++) {
            if (playerIds[sideOf(teamId)][slot] == playerId) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Finds the player id in the given position for the given side. For the doubled positions (2,
     * 5, 8, 11, 14) up to five players are collected and sorted by line-up order (field 8, highest
     * first), and the rank-th one is returned. For other positions the highest slot holding
     * position is returned.
     */
    final int findRoleSlot(int side, int position, int rank) {
        int [] roleSlots =
                new int[5];

        roleSlots[4] = roleSlots[3] = roleSlots[2] =
                roleSlots[1] = roleSlots[0] = -1;
        int count = 0;
        // Scans from the highest slot down, so for single positions the highest matching slot
        // wins; bench players at position -1 never match.
        for (int slot = squadSize - 1; slot > -1; slot--) {
            if (playerState[side][slot][5] != position) {
                continue;
            }
            if (position != 14 &&
                    position != 11 &&
                    position != 8 &&
                    position != 5 &&
                    position != 2) {
                return playerIds[side][slot];
            }
            // For a doubled position this slot and every lower slot at the same position are
            // gathered; roleSlots holds five of them.
            roleSlots[count++] = slot;
            for (int lowerSlot = slot - 1; lowerSlot > -1; lowerSlot--) {
                if (playerState[side][lowerSlot][5] == position) {
                    roleSlots[count++] = lowerSlot;
                }
            }

            // order the candidates by their line-up position
            for (int pass = 0; pass < 2; pass++) {
                // Two passes of neighbour swaps put higher [8] values first; for three candidates
                // or fewer two passes give a full order.
                for (int candidate = 0; candidate < 4; candidate++) {
                    if (roleSlots[candidate] == -1 ||
                            roleSlots[candidate + 1] == -1 ||
                            playerState[side][roleSlots[candidate]][8] >=
                                    playerState[side][roleSlots[candidate + 1]][8]) {
                        continue;
                    }
                    int swapSlot = roleSlots[candidate];
                    roleSlots[candidate] =
                            roleSlots[candidate + 1];

                    roleSlots[candidate + 1] = swapSlot;
                }

            }

            // A rank beyond the candidates found gives -1; rank must be 0..4.
            if (roleSlots[rank] == -1) {
                return -1;
            }
            return playerIds[side][roleSlots[rank]];
        }

        return -1;
    }

    /**
     * Picks at random a player on the pitch for the given side: any player when position is -1,
     * otherwise only players in that position. Slot excludedSlot is excluded. Returns -1 when there
     * is none.
     */
    public final int pickRandomPlayer(int side, int position, int excludedSlot) {
        int candidates[] =
                new int[squadSize];
        int count = 0;
        for (int slot = 0; slot < squadSize; slot++) {
            if (position == -1) {
                if (playerState[side][slot][1] == 0 && slot != excludedSlot) {
                    candidates[count++] = slot;
                }
            } else if (playerState[side][slot][5] == position && slot != excludedSlot &&
                    playerState[side][slot][1] == 0) {
                candidates[count++] = slot;
            }
        }

        if (count == 0) {
            return -1;
        } else {
            // One draw picks uniformly among the count candidates.
            return candidates[Math.abs(host.random.nextInt() % count)];
        }
    }

    /**
     * True when the user's team is home or away in this fixture.
     */
    public final boolean isUserInvolved() {
        if (host.userTeam !=
                teamIds[0] &&
                host.userTeam !=
                        teamIds[1]) {
            return false;
        }
        return true;
    }

    /**
     * Event ids that emitEvent treats as commentary on its quiet path: 143-148, 200-206, 246-248,
     * 276-309, 320-328 and 404.
     */
    public final boolean isCommentaryCode(int eventId) {
        if (eventId >= 143 && eventId <= 148) {
            return true;
        }
        if (eventId >= 200 && eventId <= 206) {
            return true;
        }
        if (eventId >= 246 && eventId <= 248) {
            return true;
        }
        if (eventId >= 276 && eventId <= 309) {
            return true;
        }
        if (eventId >= 320 && eventId <= 328) {
            return true;
        }
        if (eventId == 404) {
            return true;
        }
        return false;
    }

    /**
     * Central step for every match event: records it with the current context in a watched match,
     * applies its effects through applyEvent, then records follow-up events queued meanwhile and
     * opens the tactics screen if requested. Events reach playback only here.
     */
    public final void emitEvent(int eventId) {
        if (userSide != -1) {
            playback.record(
                    currentTeam,
                    currentPlayer,
                    actionTarget,
                    otherTeam,
                    targetPlayer,
                    tempo,
                    actionKind,
                    commentaryCode,
                    eventId,
                    actionOutcome);
        }
        applyEvent(eventId);
        if (userSide != -1 && !quietMode) {
            // After a goal (delayCounter 50) the counter is taken back to 0 by counting up from
            // -14; on the quiet path this happens only for commentary events.
            if (userSide != -1 && delayCounter == 50) {
                delayCounter = -14;
                while (delayCounter < 0) {
                    delayCounter++;
                }
            }
        } else if (isUserInvolved() && isCommentaryCode(eventId)) {
            if (userSide != -1 && delayCounter == 50) {
                delayCounter = -14;
                while (delayCounter < 0) {
                    delayCounter++;
                }
            }
        }
        if (eventCount > 0 && userSide != -1) {
            // Each queued event is recorded for playback with its own context; the context of
            // the last queued entry stays in the current fields.
            for (int j = 0; j < eventCount; j++) {
                currentTeam = eventQueue[j][1];
                currentPlayer =
                        eventQueue[j][2];

                actionTarget =
                        eventQueue[j][3];

                playback.record(currentTeam, currentPlayer, actionTarget, otherTeam, targetPlayer, tempo,
                        actionKind, commentaryCode, eventQueue[j][0], actionOutcome);
            }

            // The queue is emptied only on this watched path; queueEvent adds nothing to it when
            // unwatched.
            eventCount = 0;
        }
        // The prompt opens after the event has been recorded and applied, so the screen already
        // reflects it.
        if (promptRequested) {
            promptRequested = false;
            host.game.screen.tacticsOpen = true;
            openTacticsScreen();
        }
    }

    public final void repaintScreen() {
        ((Canvas) host.game.screen).repaint();
        ((Canvas) host.game.screen).serviceRepaints();
    }

    /**
     * Any side other than 0 maps to 0.
     */
    final int otherSide(int side) {
        if (side == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * True for any matchStage below 4.
     */
    public final boolean isRegularTime() {
        if (matchStage < 4) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a shot by player shooter of the given side against a random keeper of the other
     * side. penalty marks a penalty, which uses tier 1; open-play shots use tier 3. Returns early
     * when the opponents have no keeper.
     */
    public final void attemptChance(int side, int shooter, boolean penalty) {
        // actionKind 16 marks a shot in the recorded context.
        actionKind = 16;
        currentPlayer = shooter;
        currentTeam = side;
        otherTeam =
                otherSide(
                        side);

        // The keeper is a random on-pitch player of the other side in position 0.
        targetPlayer =
                pickRandomPlayer(
                        otherTeam,
                        0,
                        -1);

        if (targetPlayer == -1) {
            return;
        }
        actionCount++;
        int variant = 0;
        // Open play starts with event 191 or 192; a penalty's run-up events come from the caller.
        if (!penalty) {
            int introVariant = Math.abs(host.random.nextInt() % 2);
            emitEvent(191 + introVariant);
        }
        boolean scored = false;
        byte shotResult;
        // Penalties use tier 1, open play tier 3: ratings 60 against 50 at morale 3 or above win
        // 60 of 111 draws for a penalty but 60 of 211 otherwise.
        if (penalty) {
            scored =
                    withinRoll(playerState[side][shooter][6], playerState[otherTeam][targetPlayer][6], 1,
                            morale[side], morale[otherTeam]);
        } else if (teamIds[side] == host.userTeam && !isRegularTime()) {
            scored =
                    withinRoll(playerState[side][shooter][6], playerState[otherTeam][targetPlayer][6], 3,
                            morale[side], morale[otherTeam]);
        } else {
            scored =
                    withinRoll(playerState[side][shooter][6], playerState[otherTeam][targetPlayer][6], 3,
                            morale[side], morale[otherTeam]);
        }
        // A side with more than 7 goals scores no more.
        if (score[side] > 7) {
            scored = false;
        }
        // 0 = goal, 1 = miss, 2 = saved
        if (scored) {
            // Only the shot result and commentary code are chosen here; score itself changes when
            // an event in 200-206 reaches applyEvent below.
            shotResult = 0;
            actionOutcome = 1;
            commentaryCode = 111;
        } else {
            actionOutcome = 0;
            // A failed shot is a miss (1, code 113) or a save (2, code 112) with equal chance.
            shotResult = (byte) (1 + Math.abs(host.random.nextInt() % 2));
            if (shotResult == 1) {
                commentaryCode = 113;
            } else {
                commentaryCode = 112;
            }
        }
        if (penalty) {
            if (shotResult == 0) {
                commentaryCode = 114;
            } else if (shotResult == 2) {
                commentaryCode = 115;
            } else if (shotResult == 1) {
                commentaryCode = 116;
            }
        }
        // On-target shots add a shot to the shooting side; a save raises the keeper's condition by
        // 5 and a goal lowers it by 3. A miss counts a corner for the shooting side.
        if (shotResult == 2 || shotResult == 0) {
            if (side == 0) {
                homeShots++;
                awayPressure += 2;
            } else {
                awayShots++;
                awayPressure -= 2;
            }
            if (shotResult == 2) {
                adjustCondition(
                        otherTeam,
                        targetPlayer,
                        5);
            } else {
                adjustCondition(
                        otherTeam,
                        targetPlayer,
                        -3);
            }
        } else if (shotResult == 1) {
            if (side == 0) {
                homeCorners++;
                awayPressure++;
            } else {
                awayPressure--;
                awayCorners++;
            }
        }
        // Open play has a 1 in 7 short form: event 199 then 206, 213 or 220 by result; 206 lies in
        // 200-206 and so counts the goal.
        if (Math.abs(host.random.nextInt() % 7) == 0 && !penalty) {
            emitEvent(199);
            if (shotResult == 0) {
                emitEvent(206);
            } else if (shotResult == 1) {
                emitEvent(213);
            } else if (shotResult == 2) {
                emitEvent(220);
            }
        } else {
            // Otherwise a build-up event 193-198 for open play is followed by the result: 200-204
            // for a scored penalty, 200-205 for an open-play goal, 207-212 for a miss and 214-219
            // for a save.
            if (!penalty) {
                int variantCount = 6;
                variant = Math.abs(host.random.nextInt() % variantCount);
                emitEvent(193 + variant);
            }
            if (shotResult == 0 && penalty) {
                int variantCount = 5;
                variant = Math.abs(host.random.nextInt() % variantCount);
                emitEvent(200 + variant);
            } else if (shotResult == 0 && !penalty) {
                int variantCount = 6;
                variant = Math.abs(host.random.nextInt() % variantCount);
                emitEvent(200 + variant);
            } else if (shotResult == 1) {
                int variantCount = 6;
                variant = Math.abs(host.random.nextInt() % variantCount);
                emitEvent(207 + variant);
            } else if (shotResult == 2) {
                int variantCount = 6;
                variant = Math.abs(host.random.nextInt() % variantCount);
                emitEvent(214 + variant);
            }
            // A missed or saved penalty is written into the shooter's log with the minute.
            if (penalty && shotResult != 0) {
                if (currentTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",4")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    1))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",4")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    1))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                }
            }
        }
    }

    /**
     * Maps trait 0-27 to an action kind 1-5 for chooseActionKind; any other trait gives 3.
     * Example: trait 11 gives 5 and trait 4 gives 3.
     */
    public final int lookupSkillTier(int trait) {
        if (trait == 0) {
            return 1;
        }
        if (trait == 1) {
            return 2;
        }
        if (trait == 2) {
            return 2;
        }
        if (trait == 3) {
            return 1;
        }
        if (trait == 4) {
            return 3;
        }
        if (trait == 5) {
            return 4;
        }
        if (trait == 6) {
            return 4;
        }
        if (trait == 7) {
            return 3;
        }
        if (trait == 8) {
            return 4;
        }
        if (trait == 9) {
            return 2;
        }
        if (trait == 10) {
            return 1;
        }
        if (trait == 11) {
            return 5;
        }
        if (trait == 12) {
            return 5;
        }
        if (trait == 13) {
            return 4;
        }
        if (trait == 14) {
            return 3;
        }
        if (trait == 15) {
            return 2;
        }
        if (trait == 16) {
            return 2;
        }
        if (trait == 17) {
            return 4;
        }
        if (trait == 18) {
            return 1;
        }
        if (trait == 19) {
            return 1;
        }
        if (trait == 20) {
            return 3;
        }
        if (trait == 21) {
            return 2;
        }
        if (trait == 22) {
            return 5;
        }
        if (trait == 23) {
            return 1;
        }
        if (trait == 24) {
            return 2;
        }
        if (trait == 25) {
            return 4;
        }
        if (trait == 26) {
            return 1;
        }
        if (trait == 27) {
            return 2;
        }
        return 3;
    }

    /**
     * Picks the kind of move. A draw from 0 to rating - 1 below 4 gives kind 6 (ball lost), so
     * rating 40 loses 1 time in 10 and a rating of 0, treated as 1, loses every time. Otherwise a
     * draw 0-29 gives kind 3 for 0-9, 2 for 10-12, 1 for 13-17, 5 for 18, 4 for 19-20 and the
     * trait's kind for 21-29.
     */
    public final int chooseActionKind(int side, int slot) {
        byte rating;
        if (playerState[side][slot][6] == 0) {
            rating = 1;
        } else {
            rating = playerState[side][slot][6];
        }
        if (Math.abs(host.random.nextInt() % rating) < 4) {
            return 6;
        }
        byte trait = playerState[side][slot][7];
        int kindRoll = Math.abs(host.random.nextInt() % 30);
        if (kindRoll < 10) {
            return 3;
        }
        if (kindRoll < 13) {
            return 2;
        }
        if (kindRoll < 18) {
            return 1;
        }
        if (kindRoll < 19) {
            return 5;
        }
        if (kindRoll < 21) {
            return 4;
        }
        return lookupSkillTier(trait);
    }

    /**
     * Plays one move by the player at squadSlot of the given side from that position. The move can
     * recurse into passes to team-mates, set pieces, cards or shots until the ball is lost or a
     * shot is taken. Event ids come from base eventBase (20, 61 or 102 for defence, midfield or
     * attack) plus offsets.
     */
    public final void resolvePlayerAction(int side, int squadSlot, int position) {
        // The move starts undecided, with the mover's position as actionKind for choosePlayType to
        // read.
        actionOutcome = -1;
        actionKind = position;
        currentTeam = side;
        currentPlayer = squadSlot;
        otherTeam =
                otherSide(
                        side);

        commentaryCode = 0;
        // The opponent facing the move stands at the position coverSlot gives; when it returns -1
        // any on-pitch opponent may be picked. With no opponent at all there is no move.
        targetPlayer =
                pickRandomPlayer(
                        otherTeam,
                        coverSlot(
                                side,
                                position,
                                true),
                        -1);

        if (targetPlayer == -1) {
            return;
        }
        // Positions 1-6 start events at 20, 7-12 at 61 and 13 and above at 102; position 0 keeps
        // 0.
        int eventBase = 0;
        if (position >= 1 && position <= 6) {
            eventBase = 20;
        } else if (position >= 7 && position <= 12) {
            eventBase = 61;
        } else if (position >= 13) {
            eventBase = 102;
        }
        // Opening event of the move: base + 0..2.
        emitEvent(eventBase +
                Math.abs(host.random.nextInt() % 3));
        int kind = chooseActionKind(side, squadSlot);
        commentaryCode = kind;
        choosePlayType(kind);
        // With chance 3 in 5 the receiver is searched forward from playType, otherwise backward;
        // slotForPosition skips the mover.
        if (Math.abs(host.random.nextInt() % 5) > 1) {
            actionTarget =
                    slotForPosition(
                            side,
                            playType,
                            true,
                            currentPlayer);

        } else {
            actionTarget =
                    slotForPosition(
                            side,
                            playType,
                            false,
                            currentPlayer);

        }
        // playType becomes the receiver's actual position, which a recursive call then uses as its
        // position.
        if (actionTarget != -1) {
            playType =
                    playerState[currentTeam][actionTarget][5];
        }
        if (actionTarget == -1 || playType == -1) {
            return;
        }
        // Kind 6: the ball is lost at once with event base + 3..5 and the mover's condition falls
        // by 10.
        if (kind == 6) {
            emitEvent(eventBase + 3 +
                    Math.abs(host.random.nextInt() % 3));
            adjustCondition(currentTeam, currentPlayer, -10);
            actionOutcome = 0;
            return;
        }
        // Kinds 1-5 keep the ball: side 0 raises homePressure by 1 and side 1 lowers it.
        actionOutcome = 1;
        if (currentTeam == 0) {
            homePressure++;
        } else {
            homePressure--;
        }
        eventBase += 6;
        // The event base moves by 7 for each action kind. Example: a defender (eventBase = 20) with
        // kind 3 uses events 40-41.
        eventBase += (kind - 1) * 7;
        emitEvent(eventBase +
                Math.abs(host.random.nextInt() % 2));
        // rollEventKind decides whether something special interrupts the move; -1, 10 and results
        // whose kind or position conditions fail fall through to the duel at the end.
        int result =
                rollEventKind(
                        attackRating[currentTeam],
                        defenceRating[currentTeam],
                        attackRating[otherTeam],
                        defenceRating[otherTeam]);
        // Results 1-4 with kind 1 start a set piece whose events begin at 252 + (result - 1) * 7.
        // With result 3 the last of the three is 271 or 272, which applyEvent treats as a card for
        // the opponent.
        if (result >= 1 && result <= 4 && position != 0 && kind == 1) {
            if (currentTeam == 0) {
                homeChances++;
                awayPressure--;
            } else if (currentTeam == 1) {
                awayChances++;
                awayPressure++;
            }
            eventBase = 252 + (result - 1) * 7;
            emitEvent(eventBase +
                    Math.abs(host.random.nextInt() % 2));
            emitEvent(eventBase + 2 +
                    Math.abs(host.random.nextInt() % 3));
            emitEvent(eventBase + 5 +
                    Math.abs(host.random.nextInt() % 2));
            // Positions 5 and 7 use events 149-154, others 179-184.
            if (position == 5 || position == 7) {
                eventBase = 149;
            } else {
                eventBase = 179;
            }
            emitEvent(eventBase +
                    Math.abs(host.random.nextInt() % 2));
            emitEvent(eventBase + 2 +
                    Math.abs(host.random.nextInt() % 4));
            // Positions 5 and 7 end in a shot. On the user's side the shooter comes from
            // host.frontOrder: a player matching entry 0 ends the scan; otherwise the last slot
            // matching entry 2 or 1 is used, entry 2 checked first for each slot.
            if (position == 5 || position == 7) {
                // the user's designated takers get the ball first
                if (currentTeam == userSide) {
                    for (int slot = 0; slot < squadSize; slot++) {
                        if (host.frontOrder[0] ==
                                playerIds[currentTeam][slot] &&
                                playerState[currentTeam][slot][1] == 0) {
                            currentPlayer = slot;
                            slot = squadSize + 2;
                            continue;
                        }
                        if (host.frontOrder[2] ==
                                playerIds[currentTeam][slot] &&
                                playerState[currentTeam][slot][1] == 0) {
                            currentPlayer = slot;
                            continue;
                        }
                        if (host.frontOrder[1] ==
                                playerIds[currentTeam][slot] &&
                                playerState[currentTeam][slot][1] == 0) {
                            currentPlayer = slot;
                        }
                    }

                }
                attemptChance(
                        currentTeam,
                        currentPlayer,
                        false);

                return;
            }
            // Other positions: a coin flip loses the ball (base + 9..11) or keeps it (base +
            // 6..8), and play goes on from the receiver in both cases.
            int setPieceRoll =
                    Math.abs(host.random.nextInt() % 2);
            if (setPieceRoll == 0) {
                actionOutcome = 0;
                commentaryCode = -kind;
                emitEvent(eventBase + 9 +
                        Math.abs(host.random.nextInt() % 3));
            } else {
                actionOutcome = 1;
                emitEvent(eventBase + 6 +
                        Math.abs(host.random.nextInt() % 3));
            }
            resolvePlayerAction(
                    currentTeam,
                    actionTarget,
                    playType);

            return;
        }
        // Results 5-7 for a forward (position 10 and above) with kind 1: a penalty incident. On
        // the user's side the first listed player takes it when on the pitch, else a random
        // on-pitch player.
        if (result >= 5 && result <= 7 && position >= 10 && kind == 1) {
            actionOutcome = 1;
            if (currentTeam == 0) {
                homeChances++;
            } else if (currentTeam == 1) {
                awayChances++;
            }
            if (currentTeam == userSide &&
                    host.listedPlayers[0] > 0) {
                boolean found = false;
                for (int slot = 0; slot < squadSize; slot++) {
                    if (playerIds[currentTeam][slot] !=
                            host.listedPlayers[0] ||
                            playerState[currentTeam][slot][1] != 0) {
                        continue;
                    }
                    currentPlayer = slot;
                    found = true;
                    slot = 99;
                }

                if (!found) {
                    currentPlayer =
                            pickRandomPlayer(
                                    currentTeam,
                                    -1,
                                    -1);

                }
            }
            emitEvent(242 +
                    Math.abs(host.random.nextInt() % 2));
            emitEvent(244 +
                    Math.abs(host.random.nextInt() % 2));
            // Half the time the penalty is taken: delayCounter 143 makes applyEvent log the goal
            // with the penalty text and then reset the counter, and the shot uses attemptChance's
            // penalty path. Otherwise, outside a shoot-out, the ball is lost with event 249-251.
            int penaltyRoll = Math.abs(host.random.nextInt() % 2);
            if (penaltyRoll == 1) {
                emitEvent(246 +
                        Math.abs(host.random.nextInt() % 3));
                favouredPlayer = -1;
                delayCounter = 143;
                emitEvent(143 +
                        Math.abs(host.random.nextInt() % 2));
                emitEvent(145 +
                        Math.abs(host.random.nextInt() % 4));
                attemptChance(
                        currentTeam,
                        currentPlayer,
                        true);

            } else if (!penaltyMode) {
                actionOutcome = 0;
                commentaryCode = -kind;
                emitEvent(249 +
                        Math.abs(host.random.nextInt() % 3));
            }
            return;
        }
        // Results 8 and 9 need no kind or position: events 293-300, then 301-304 for 8 or 305-308
        // for 9; applyEvent handles 305-308 by replacing the current player or prompting the user
        // to.
        if (result >= 8 && result <= 9) {
            actionOutcome = 1;
            emitEvent(293 +
                    Math.abs(host.random.nextInt() % 4));
            emitEvent(297 +
                    Math.abs(host.random.nextInt() % 4));
            if (result == 8) {
                emitEvent(301 +
                        Math.abs(host.random.nextInt() % 4));
            } else {
                emitEvent(305 +
                        Math.abs(host.random.nextInt() % 4));
            }
            return;
        }
        // Result 11 with kind 1 away from position 0: a foul. area is 0 for positions 7-9, 1 for
        // 10 and up and 2 for 1-6, so a midfielder's events start at 221 and a defender's at 235.
        if (result == 11 && kind == 1 && position > 0) {
            actionOutcome = 1;
            int area = 0;
            if (position >= 7 && position < 10) {
                area = 0;
            } else if (position >= 10) {
                area = 1;
            } else if (position > 0 && position < 7) {
                area = 2;
            }
            emitEvent(221 +
                    area * 7 +
                    Math.abs(host.random.nextInt() % 2));
            int foulRoll = Math.abs(host.random.nextInt() % 2);
            if (foulRoll == 0) {
                emitEvent(221 +
                        area * 7 +
                        4 +
                        Math.abs(host.random.nextInt() % 3));
            } else {
                emitEvent(221 +
                        area * 7 +
                        2 +
                        Math.abs(host.random.nextInt() % 2));
            }
            // One foul in ten brings a card sequence: 280-281, 282-287, then 288-290 or 290-292.
            // In applyEvent 288 and 289 send the current player off and 290 books him.
            if (Math.abs(host.random.nextInt() % 10) == 0) {
                emitEvent(280 +
                        Math.abs(host.random.nextInt() % 2));
                int cardRoll = Math.abs(host.random.nextInt() % 2);
                if (cardRoll == 0) {
                    emitEvent(282 +
                            Math.abs(host.random.nextInt() % 3));
                } else {
                    emitEvent(285 +
                            Math.abs(host.random.nextInt() % 3));
                }
                if (cardRoll == 0) {
                    emitEvent(288 +
                            Math.abs(host.random.nextInt() % 3));
                } else if (cardRoll == 1) {
                    emitEvent(290 +
                            Math.abs(host.random.nextInt() % 3));
                }
            }
            return;
        }
        // No special result: a duel of the mover's rating against the opponent's at tier 1.
        if (withinRoll(
                playerState[currentTeam][currentPlayer][6],
                playerState[otherTeam][targetPlayer][6],
                1,
                morale[currentTeam],
                morale[otherTeam])) {
            actionOutcome = 1;
            adjustCondition(
                    currentTeam,
                    currentPlayer,
                    5);

            emitEvent(eventBase + 2 +
                    Math.abs(host.random.nextInt() % 2));
            // A won duel ends in a shot for forwards (above 12) with kinds 1-3 or midfielders
            // (7-12) with kind 2; kind 1 shoots himself, others let the receiver shoot. Other
            // outfield players continue: kind 1 carries on himself to playType, other kinds pass
            // to actionTarget.
            if (position > 12 && kind < 4 || position >= 7 && position <= 12 && kind == 2) {
                if (kind == 1) {
                    attemptChance(
                            currentTeam,
                            currentPlayer,
                            false);

                } else {
                    attemptChance(
                            currentTeam,
                            actionTarget,
                            false);

                }
            } else if (position > 0) {
                if (kind == 1) {
                    actionTarget = currentPlayer;
                    resolvePlayerAction(
                            currentTeam,
                            actionTarget,
                            playType);

                } else if (actionTarget != -1) {
                    resolvePlayerAction(
                            currentTeam,
                            actionTarget,
                            playType);

                }
            }
        } else {
            // A lost duel costs the mover 2 condition and gives the opponent 3. One time in five
            // the mover also loses 3 condition and 3 fitness, event base + 6 follows, and the
            // opponent starts a move from the position coverSlot gives.
            actionOutcome = 0;
            commentaryCode = -kind;
            adjustCondition(currentTeam, currentPlayer, -2);
            adjustCondition(otherTeam, targetPlayer, 3);
            if (Math.abs(host.random.nextInt() % 5) == 0) {
                adjustCondition(
                        currentTeam,
                        currentPlayer,
                        -3);
                playerState[currentTeam][currentPlayer][9] -= 3;
                emitEvent(eventBase + 6);
                commentaryCode = -10;
                resolvePlayerAction(
                        otherTeam,
                        targetPlayer,
                        coverSlot(side, position, true));

            } else {
                emitEvent(eventBase + 4 +
                        Math.abs(host.random.nextInt() % 2));
            }
        }
    }

    /**
     * Picks this match's tactic from host.currentDay, split into four bands at 48, 139 and 238,
     * and a roll of 0-99 that weights each tactic differently per band.
     */
    public final void chooseTactic() {
        byte band = 0;
        byte roll = 0;
        if (host.currentDay < 48) {
            band = 0;
        } else if (host.currentDay >= 48 && host.currentDay < 139) {
            band = 1;
        } else if (host.currentDay >= 139 && host.currentDay < 238) {
            band = 2;
        } else {
            band = 3;
        }
        // Example: day 100 falls in band 1, and a roll of 50 (45-59) gives tactic 7.
        if ((roll = (byte) Math.abs(host.random.nextInt() % 100)) < 2) {
            if (band == 0) {
                tactic = 0;
            } else if (band == 1) {
                tactic = 6;
            } else if (band == 2) {
                tactic = 6;
            } else if (band == 3) {
                tactic = 0;
            }
        } else if (roll >= 2 && roll < 10) {
            if (band == 0) {
                tactic = 7;
            } else if (band == 1) {
                tactic = 5;
            } else if (band == 2) {
                tactic = 5;
            } else if (band == 3) {
                tactic = 7;
            }
        } else if (roll >= 10 && roll < 20) {
            if (band == 0) {
                tactic = 2;
            } else if (band == 1) {
                tactic = 0;
            } else if (band == 2) {
                tactic = 3;
            } else if (band == 3) {
                tactic = 1;
            }
        } else if (roll >= 20 && roll < 30) {
            if (band == 0) {
                tactic = 3;
            } else if (band == 1) {
                tactic = 1;
            } else if (band == 2) {
                tactic = 2;
            } else if (band == 3) {
                tactic = 6;
            }
        } else if (roll >= 30 && roll < 45) {
            if (band == 0) {
                tactic = 1;
            } else if (band == 1) {
                tactic = 4;
            } else if (band == 2) {
                tactic = 4;
            } else if (band == 3) {
                tactic = 2;
            }
        } else if (roll >= 45 && roll < 60) {
            if (band == 0) {
                tactic = 6;
            } else if (band == 1) {
                tactic = 7;
            } else if (band == 2) {
                tactic = 7;
            } else if (band == 3) {
                tactic = 3;
            }
        } else if (roll >= 60 && roll < 80) {
            if (band == 0) {
                tactic = 4;
            } else if (band == 1) {
                tactic = 2;
            } else if (band == 2) {
                tactic = 0;
            } else if (band == 3) {
                tactic = 2;
            }
        } else if (roll >= 80 && roll < 100) {
            if (band == 0) {
                tactic = 5;
            } else if (band == 1) {
                tactic = 3;
            } else if (band == 2) {
                tactic = 1;
            } else if (band == 3) {
                tactic = 5;
            }
        }
        tacticLabel = tacticName();
    }

    /**
     * Tactic name from text table 0, row 16.
     */
    public final String tacticName() {
        return host.lookupText(0, 16, tactic);
    }

    /**
     * Stage 3 picks one of seven phrases from table 0, row 15; other stages one of the first two.
     */
    public final String randomPhrase() {
        if (matchStage == 3) {
            return host.lookupText(0, 15, Math.abs(host.random.nextInt() % 7));
        }
        return host.lookupText(0, 15, Math.abs(host.random.nextInt() % 2));
    }

    /**
     * Money value for a team: its text 7 as a number, cut for user-player teams by 5%, 10% or 20%
     * at tactic slot levels 0, 1 and 2, then lowered by 0-249 at random. Example: 10000 at level 1
     * gives 9000 and then 8751-9000; small values can end below zero.
     */
    public final int playerValue(int teamId) {
        int value = Integer.parseInt(host.teamText(teamId, 7));
        if (host.isUserPlayer(teamId)) {
            int level = host.teams[teamId].getTacticSlotLevel();
            if (level == 0) {
                value -= value / 20;
            } else if (level == 1) {
                value -= value / 10;
            } else if (level == 2) {
                value -= value / 5;
            }
        }
        value -= Math.abs(host.random.nextInt() % 250);
        return value;
    }

    /**
     * Sets up a fixture between team ids homeId (home) and awayId (away). watched means the user
     * watches it. Without watched the match is played at once.
     */
    public final void setupMatch(short homeId, short awayId, boolean watched) {
        // reset runs first, so everything below starts from a clean match state.
        reset();
        offerValue = playerValue(homeId);
        // Below stage 4 the home budget is credited here, for watched and unwatched matches alike.
        if (matchStage < 4) {
            host.teams[homeId].budget += offerValue;
        }
        teamIds[0] = homeId;
        teamIds[1] = awayId;
        // userSide -1 turns off recording, pauses and prompts for the whole match.
        if (!watched) {
            userSide = -1;
        } else {
            if (useTextOverride == 1) {
                presetText = randomPhrase();
            }
            // The user's team decides the side followed; a fixture without it is followed from the
            // away side.
            if (homeId == host.userTeam) {
                userSide = 0;
            } else {
                userSide = 1;
            }
            teamNames[0] =
                    host.teamText(
                            homeId,
                            0);

            teamNames[1] =
                    host.teamText(
                            awayId,
                            0);

            // The screen's current item is stored as a player id; loadSquad turns it into a slot.
            selectedPlayer[userSide] =
                    (short) host.game.screen.currentItem;

            lineupRanges[0][0] =
                    host.teams[homeId].primaryColor(
                            homeId);
            lineupRanges[0][1] =
                    host.teams[homeId].secondaryColor(
                            homeId);
            // lineupRanges[1][0] is read from homeId's record with awayId as the argument, unlike
            // the other three entries. When it matches the home value, both away entries are read
            // again from awayId.
            lineupRanges[1][0] =
                    host.teams[homeId].primaryColor(
                            awayId);
            lineupRanges[1][1] =
                    host.teams[awayId].secondaryColor(
                            awayId);
            // When both primary colours match, the away side takes its own colours in the other
            // order.
            if (lineupRanges[0][0] == lineupRanges[1][0]) {
                lineupRanges[1][0] =
                        host.teams[awayId].secondaryColor(
                                awayId);
                lineupRanges[1][1] =
                        host.teams[awayId].primaryColor(
                                awayId);
            }
            // The screen line starts with the home team's text 6 or the preset phrase.
            if (useTextOverride != 1) {
                currentLine =
                        host.teamText(
                                teamIds[0],
                                6);
            } else {
                currentLine = presetText;
            }
        }
        chooseTactic();
        // Full squads are loaded for watched matches and any match with a computer team; two human
        // teams unwatched get the fixed default squad.
        if (watched || !host.isHuman(teamIds[0]) || !host.isHuman(teamIds[1])) {
            loadSquad();
        } else {
            loadDefaultSquad();
        }
        // Both sides are rated after both squads exist, since each side's bonuses count the other
        // side's positions.
        recalculateRatings(0);
        recalculateRatings(1);
        // An unwatched match is played here; a watched one waits for the caller to run playTurn.
        if (!watched) {
            playTurn();
        }
    }

    /**
     * Fills both sides' per-player arrays from the team line-ups and board attributes: starters
     * get status 0 and a position from the formation table, bench players status -1 and position
     * -1.
     */
    public final void loadSquad() {
        for (int side = 0; side < 2; side++) {
            host.activePlayer =
                    teamIds[side];
            morale[side] =
                    (byte) host.teams[teamIds[side]].getSquadMorale();
            short selectedId = selectedPlayer[side];
            for (int slot = 0; slot < squadSize; slot++) {
                playerIds[side][slot] =
                        host.teams[teamIds[side]].lineup[slot];
                // Every player starts with condition 60; goals, [3] and cards start at 0.
                playerState[side][slot][0] = 60;
                if (slot < 11) {
                    playerState[side][slot][1] = 0;
                } else {
                    playerState[side][slot][1] = 4;
                }
                playerState[side][slot][2] = playerState[side][slot][3] =
                        playerState[side][slot][4] = 0;
                if (slot < 11) {
                    playerState[side][slot][5] =
                            (byte) Integer.parseInt(host.lookupText(3, host.teams[teamIds[side]].formation, slot));
                    playerState[side][slot][1] = 0;
                    // fill empty starting places with generated players
                    if (playerIds[side][slot] < 0) {
                        // A gap is filled with id idBase + position, or idBase + 16 or 17 when an
                        // earlier slot already holds that id. Example: an empty place at position
                        // 7 becomes idBase + 7 unless a previous slot uses it.
                        boolean taken = false;
                        for (int earlierSlot = 0; earlierSlot < slot; earlierSlot++) {
                            if (playerIds[side][earlierSlot] == host.idBase + playerState[side][slot][5]) {
                                taken = true;
                            }
                        }

                        if (!taken) {
                            playerIds[side][slot] =
                                    (short) (host.idBase + playerState[side][slot][5]);
                        } else {
                            playerIds[side][slot] =
                                    (short) (host.idBase + 16 + Math.abs(host.random.nextInt() % 2));
                        }
                    }
                } else {
                    playerState[side][slot][5] = -1;
                    playerState[side][slot][1] = -1;
                    // An empty bench slot gets one of idBase + 0..17 at random; repeats are
                    // possible.
                    if (playerIds[side][slot] < 0) {
                        playerIds[side][slot] =
                                (short) (host.idBase + Math.abs(host.random.nextInt() % 18));
                    }
                }
                // [6] rating from attribute 11, [7] trait from attribute 6 (also kept in
                // playerTraits[3]), [8] line-up order equal to the slot.
                playerState[side][slot][6] =
                        (byte) host.attributeOf(
                                playerIds[side][slot],
                                11,
                                teamIds[side]);

                playerState[side][slot][7] = playerTraits[side][slot][3] =
                        (byte) host.attributeOf(
                                playerIds[side][slot],
                                6,
                                teamIds[side]);

                playerState[side][slot][8] = (byte) slot;
                // Fitness is attribute 15 * 5 + 25, e.g. 10 gives 75.
                playerState[side][slot][9] =
                        (byte) (host.attributeOf(
                                playerIds[side][slot],
                                15,
                                teamIds[side]) * 5 + 25);

                playerState[side][slot][10] =
                        (byte) host.describeAttribute(
                                playerIds[side][slot],
                                34,
                                teamIds[side],
                                6);

                // selectedPlayer arrives as a player id and is turned into a squad slot here,
                // once: a later player whose id is that slot number does not take it over.
                if (selectedId == playerIds[side][slot]) {
                    selectedPlayer[side] = (short) slot;
                }
                playerTraits[side][slot][0] =
                        (byte) host.attributeOf(
                                playerIds[side][slot],
                                2,
                                teamIds[side]);

                playerTraits[side][slot][1] =
                        (byte) host.attributeOf(
                                playerIds[side][slot],
                                3,
                                teamIds[side]);

                playerTraits[side][slot][2] =
                        (byte) host.attributeOf(
                                playerIds[side][slot],
                                4,
                                teamIds[side]);

            }

            // The team's formation, style and ratings are copied so shiftFormation can change them
            // for this match only.
            formation[side] = host.teams[teamIds[side]].formation;
            style[side] = host.teams[teamIds[side]].style;
            attackRating[side] =
                    host.teams[teamIds[side]].attackRating;
            defenceRating[side] =
                    host.teams[teamIds[side]].defenceRating;
        }

        // activePlayer is cleared after the attribute reads.
        host.activePlayer = -1;
    }

    /**
     * Builds a fixed line-up for human-vs-human matches with no squad data: the positions of
     * defaultPositions, rating 75 and fitness 100 for every player.
     */
    public final void loadDefaultSquad() {
        // 18 positions, one per squad slot; slots 11-17 use theirs only as the player's position
        // profile.
        int defaultPositions[] = {
                0, 1, 2, 2, 3, 7, 8, 8, 9, 14,
                14, 0, 2, 7, 11, 14, 14, 5
        };
        for (int side = 0; side < 2; side++) {
            morale[side] =
                    (byte) host.teams[teamIds[side]].getSquadMorale();
            for (int slot = 0; slot < squadSize; slot++) {
                playerIds[side][slot] =
                        host.teams[teamIds[side]].lineup[slot];
                playerState[side][slot][0] = 60;
                if (slot < 11) {
                    playerState[side][slot][1] = 0;
                } else {
                    playerState[side][slot][1] = 4;
                }
                playerState[side][slot][2] = playerState[side][slot][3] =
                        playerState[side][slot][4] = 0;
                if (slot < 11) {
                    playerState[side][slot][5] = (byte) defaultPositions[slot];
                    playerState[side][slot][1] = 0;
                } else {
                    playerState[side][slot][5] = -1;
                    playerState[side][slot][1] = -1;
                }
                // Fixed values for every player: rating 75, trait 0, fitness 100 and [10] at 0.
                playerState[side][slot][6] = 75;
                playerState[side][slot][7] = playerTraits[side][slot][3] = 0;
                playerState[side][slot][8] = (byte) slot;
                playerState[side][slot][9] = 100;
                playerState[side][slot][10] = 0;
                // Compares each id with selectedPlayer[side] itself, which becomes a slot number
                // at the first match.
                if (selectedPlayer[side] == playerIds[side][slot]) {
                    selectedPlayer[side] = (short) slot;
                }
                // Profile: attribute value 25, primary position from the table, no secondary (-1).
                playerTraits[side][slot][0] = 25;
                playerTraits[side][slot][1] = (byte) defaultPositions[slot];
                playerTraits[side][slot][2] = -1;
            }

            formation[side] = host.teams[teamIds[side]].formation;
            style[side] = host.teams[teamIds[side]].style;
            attackRating[side] =
                    host.teams[teamIds[side]].attackRating;
            defenceRating[side] =
                    host.teams[teamIds[side]].defenceRating;
        }

        host.activePlayer = -1;
    }

    /**
     * Duel draw for shots, kicks and tackles: after morale scaling the attacker wins when a draw
     * from 0 to attack + defence * tier falls below attack, loses when it lands in the next
     * defence * tier values, and draws again on the one top value, losing after four draws.
     */
    public final boolean withinRoll(
            int attack, int defence, int tier,
            int morale0, int morale1) {
        // Lower morale values scale up with integer division: 0 by 3/2, 1 by 5/4, 2 by 7/6, e.g.
        // 60 at morale 1 becomes 75.
        if (morale0 == 0) {
            attack = 3 * attack / 2;
        } else if (morale0 == 1) {
            attack = 5 * attack / 4;
        } else if (morale0 == 2) {
            attack = 7 * attack / 6;
        }
        if (morale1 == 0) {
            defence = 3 * defence / 2;
        } else if (morale1 == 1) {
            defence = 5 * defence / 4;
        } else if (morale1 == 2) {
            defence = 7 * defence / 6;
        }
        // Both ratings are raised to at least 1, so the range stays positive and a rating of 0 can
        // still win.
        if (attack < 1) {
            attack = 1;
        }
        if (defence < 1) {
            defence = 1;
        }
        // Example: attack 60, defence 50, tier 3 give range 211; draws 0-59 win, 60-209 lose and
        // 210 draws again.
        int range = attack + defence * tier + 1;
        boolean won = false;
        int draws = 0;
        int redraw;
        do {
            draws++;
            int roll = Math.abs(host.random.nextInt() % range);
            if (roll < attack) {
                won = true;
                redraw = 0;
            } else if (roll >= attack && roll < attack + defence * tier) {
                won = false;
                redraw = 0;
            } else {
                redraw = 1;
            }
            // give up after four draws
            if (draws == 4) {
                redraw = 0;
                won = false;
            }
        } while (redraw == 1);
        return won;
    }

    /**
     * Draws 0-274 against bands that grow with the opponent's attack and this side's defence.
     * Example: otherAttack 0 and ownDefence 0 give kind1End = 34, kind2End = 35, kind3End = 37, and
     * the rest fall through to -1. Values 9 and 10 return 5, and value 4 needs a second coin flip.
     */
    public final int rollEventKind(int ownAttack, int ownDefence, int otherAttack, int otherDefence) {
        // Example: otherAttack 2 and ownDefence 3 give 13-39 for 1, 40-52 for 2, 53-84 for 3,
        // 85-90 for 4 (after a coin flip), 91-114 for 11 and 115-123 for 10; 124-274 give -1.
        int roll = Math.abs(host.random.nextInt() % 275);
        int kind1End = 19 + otherAttack * 3 + 15;
        int kind2End = kind1End + otherAttack * 6 + 1;
        int kind3End = kind2End + otherAttack * 15 + 2;
        int kind4End = kind3End + otherAttack * 3;
        int kind11End = kind4End + ownDefence * 8;
        int kind10End = kind11End + ownDefence * 3;
        // Fixed low values: 0-5 give 8, 6-7 give 9, 9-10 give 5, 11 gives 6 and 12 gives 7; 8
        // meets no band and returns -1.
        if (roll >= 0 && roll < 6) {
            return 8;
        }
        if (roll >= 6 && roll < 8) {
            return 9;
        }
        if (roll != 9 && roll != 10) {
            if (roll == 11) {
                return 6;
            }
            if (roll == 12) {
                return 7;
            }
            if (roll >= 13 && roll < kind1End) {
                return 1;
            }
            if (roll >= kind1End && roll < kind2End) {
                return 2;
            }
            if (roll >= kind2End && roll < kind3End) {
                return 3;
            }
            // A failed coin flip in the band for 4 returns -1, as the later bands start above it.
            if (roll >= kind3End && roll < kind4End && Math.abs(host.random.nextInt() % 2) == 0) {
                return 4;
            }
            if (roll >= kind4End && roll < kind11End) {
                return 11;
            }
            if (roll >= kind11End && roll < kind10End) {
                return 10;
            }
            return -1;
        }
        return 5;
    }

    /**
     * Recomputes the rating [6] of every on-pitch player of one side from attribute 11 plus
     * bonuses for condition, selected player, tactic, style traits, position fit, formation and
     * line match-ups, stores the clamped change in [11], then rebuilds slotFilled. Starting from
     * the attribute each time keeps repeated calls, as shiftFormation makes, from stacking.
     */
    public final void recalculateRatings(int teamSlot) {
        host.activePlayer = teamIds[teamSlot];
        int tacticBonus = tacticPositionBonus(style[teamSlot]);
        // Line match-ups: own defenders against opposing forwards, midfield against midfield, own
        // forwards against opposing defenders, all counted by countByPosition.
        int defenceBonus =
                positionBonus(
                        countByPosition(
                                teamSlot,
                                1),
                        countByPosition(
                                otherSide(
                                        teamSlot),
                                3));

        int midfieldBonus = attackBonus(countByPosition(teamSlot, 2), countByPosition(otherSide(teamSlot), 2));
        int forwardBonus = passBonus(countByPosition(teamSlot, 3), countByPosition(otherSide(teamSlot), 1));
        int defenceStyle = styleMatchup(style[teamSlot], 1);
        int midfieldStyle = styleMatchup(style[teamSlot], 2);
        int attackStyle = styleMatchup(style[teamSlot], 3);
        // tacticModifier scores the side's style against the traits on the pitch; for the user's
        // team it is stored with the three line style values in lastFitnessSum.
        int addRandom = tacticModifier(teamSlot, style[teamSlot]);
        if (teamIds[teamSlot] ==
                host.userTeam) {
            host.lastFitnessSum = addRandom + defenceStyle + midfieldStyle + attackStyle;
        }
        // The selected player's bonus is added to every on-pitch player.
        int addShotSkill = conditionBonus(teamSlot, selectedPlayer[teamSlot]);
        int addSkill = 0;
        for (int slot = 0; slot < squadSize; slot++) {
            if (playerState[teamSlot][slot][1] != 0) {
                continue;
            }
            playerState[teamSlot][slot][6] =
                    (byte) host.attributeOf(
                            playerIds[teamSlot][slot],
                            11,
                            teamIds[teamSlot]);

            byte baseRating = playerState[teamSlot][slot][6];
            // Position fit comes from text table 4, row the player's club position, column the
            // current position; an empty entry counts as 60.
            String fitText =
                    host.lookupText(
                            4,
                            host.teams[teamIds[teamSlot]].positionAt(
                                    host.indexInClub(
                                            teamIds[teamSlot],
                                            playerIds[teamSlot][slot])),
                            playerState[teamSlot][slot][5]);
            int fit = 0;
            if (fitText.length() == 0) {
                fit = 60;
            } else {
                fit =
                        Integer.parseInt(fitText);
            }
            addRating(teamSlot, slot, moraleModifierFor(teamSlot, slot));
            addRating(teamSlot, slot, addShotSkill);
            addRating(teamSlot, slot, tacticBonus);
            addRating(teamSlot, slot, addRandom);
            // penalty for playing out of position
            if (fit == 80) {
                addRating(teamSlot, slot, -10);
            } else if (fit == 60) {
                addRating(teamSlot, slot, -20);
            } else if (fit == 50) {
                addRating(teamSlot, slot, -25);
            } else if (fit == 40) {
                addRating(teamSlot, slot, -33);
            } else if (fit == 1) {
                addRating(teamSlot, slot, -35);
            } else if (fit == 0) {
                addRating(teamSlot, slot, -120);
            }
            if (playerState[teamSlot][slot][5] == 0) {
                if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, slot, 5);
                } else if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, slot, 10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, slot, -10);
                }
                addRating(teamSlot, slot, bonusForTier(countByPosition(otherSide(teamSlot), 3)));
                addSkill = 0;
                addRating(teamSlot, slot, styleMatchup(style[teamSlot], 0));
            } else if (playerState[teamSlot][slot][5] >= 1 && playerState[teamSlot][slot][5] <= 4 || playerState[teamSlot][slot][5] == 6) {
                if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, slot, 10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, slot, -10);
                }
                addRating(teamSlot, slot, defenceBonus);
                addSkill = defenceBonus;
                addRating(teamSlot, slot, defenceStyle);
            } else if (playerState[teamSlot][slot][5] >= 7 && playerState[teamSlot][slot][5] <= 9 || playerState[teamSlot][slot][5] == 5) {
                if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, slot, 5);
                }
                addRating(teamSlot, slot, midfieldBonus);
                addSkill = midfieldBonus;
                addRating(teamSlot, slot, midfieldStyle);
            } else if (playerState[teamSlot][slot][5] >= 10) {
                if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, slot, -5);
                } else if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, slot, -10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, slot, 15);
                }
                addRating(teamSlot, slot, forwardBonus);
                addSkill = forwardBonus;
                addRating(teamSlot, slot, attackStyle);
            }
            // change is the total rating shift clamped to ±30; delta adds half the line bonus and
            // subtracts (6 - condition / 10) * 10. Example: change 12, line bonus 10 and condition
            // 60 give 12 + 5 - 0 = 17; condition 40 gives -3.
            int change =
                    playerState[teamSlot][slot][6] - baseRating;
            if (change < -30) {
                change = -30;
            }
            if (change > 30) {
                change = 30;
            }
            short delta =
                    (byte) (change + addSkill / 2 + -(6 - playerState[teamSlot][slot][0] / 10) * 10);
            if (delta > 127) {
                delta = 127;
            } else if (delta < -127) {
                delta = -127;
            }
            playerState[teamSlot][slot][11] = (byte) delta;
            // Ratings are raised to 50 for human teams in stage 3 and for teams other than the
            // user's in any stage.
            if (matchStage == 3 &&
                    host.isHuman(teamIds[teamSlot]) && playerState[teamSlot][slot][6] < 50) {
                playerState[teamSlot][slot][6] = 50;
            } else if (teamIds[teamSlot] !=
                    host.userTeam && playerState[teamSlot][slot][6] < 50) {
                playerState[teamSlot][slot][6] = 50;
            }
        }

        // Special 9 fires for the user's team when its style's four line values add up to more
        // than 20.
        if (teamIds[teamSlot] ==
                host.userTeam &&
                styleMatchup(style[teamSlot], 3) + styleMatchup(style[teamSlot], 2) +
                        styleMatchup(style[teamSlot], 1) +
                        styleMatchup(style[teamSlot], 0) > 20) {
            host.triggerSpecial(9, 1);
        }
        // slotFilled marks each position 1-15 that has a player; bench players at -1 don't count.
        // Position 8 is column 1, row 2.
        for (int position = 1; position < 16; position++) {
            if (countInSlot(teamSlot, position) > 0) {
                slotFilled[teamSlot][(position - 1) % 3][(position - 1) /
                        3] = true;
            } else {
                slotFilled[teamSlot][(position - 1) % 3][(position - 1) /
                        3] = false;
            }
        }

        host.activePlayer = -1;
    }

    /**
     * Clamps the rating to ±126.
     */
    public final void addRating(int teamSlot, int squadIdx, int rating) {
        if (playerState[teamSlot][squadIdx][6] + rating > 126) {
            playerState[teamSlot][squadIdx][6] = 126;
            return;
        }
        if (playerState[teamSlot][squadIdx][6] + rating < -126) {
            playerState[teamSlot][squadIdx][6] = -126;
            return;
        }
        playerState[teamSlot][squadIdx][6] += rating;
    }

    /**
     * Rating modifier from attributes 15 and 26 for teams with id up to 20; others get 0.
     * Attribute 15: below 2 gives -20, below 4 -10, below 5 -2, above 12 +10, above 10 +5, above 8
     * +2. Attribute 26 when not 0: below 20 -10, below 40 -5, below 50 -2, above 80 +20, above 70
     * +10, above 60 +5. Example: 3 and 75 give -10 + 10 = 0.
     */
    public final int moraleModifierFor(int teamSlot, int squadIdx) {
        if (teamIds[teamSlot] > 20) {
            return 0;
        }
        byte modifier = 0;
        if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 2) {
            modifier -= 20;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 4) {
            modifier -= 10;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 5) {
            modifier -= 2;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 12) {
            modifier += 10;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 10) {
            modifier += 5;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 8) {
            modifier += 2;
        }
        if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                26,
                teamIds[teamSlot]) != 0) {
            if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 20) {
                modifier -= 10;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 40) {
                modifier -= 5;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 50) {
                modifier -= 2;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 80) {
                modifier += 20;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 70) {
                modifier += 10;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 60) {
                modifier += 5;
            }
        }
        return modifier;
    }

    /**
     * Slot of playerId in side teamSlot, or -1 when absent.
     */
    public final short indexOfPlayerId(int teamSlot, int playerId) {
        for (short squadIdx = 0; squadIdx < squadSize; squadIdx++) {
            if (playerIds[teamSlot][squadIdx] == playerId) {
                return squadIdx;
            }
        }

        return -1;
    }

    /**
     * Bonus from the selected player: +2 when trait [1] is below 10, +2 for attribute 13 above 35
     * or +4 for 31-35, and by trait [0] +8 at 80 and above, +4 at 70-79, -10 below 30, -5 at
     * 30-39. Example: [1] 5, attribute 13 at 33 and [0] 72 give 2 + 4 + 4 = 10.
     */
    public final int conditionBonus(int teamSlot, int squadIdx) {
        byte bonus = 0;
        // A selection outside the squad slots gets no bonus.
        if (squadIdx < 0 || squadIdx >= squadSize) {
            return 0;
        }
        if (playerTraits[teamSlot][squadIdx][1] < 10) {
            bonus += 2;
        }
        if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                13,
                teamIds[teamSlot]) > 35) {
            bonus += 2;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                13,
                teamIds[teamSlot]) > 30) {
            bonus += 4;
        }
        if (playerTraits[teamSlot][squadIdx][0] >= 80) {
            bonus += 8;
        } else if (playerTraits[teamSlot][squadIdx][0] >= 70) {
            bonus += 4;
        } else if (playerTraits[teamSlot][squadIdx][0] < 30) {
            bonus -= 10;
        } else if (playerTraits[teamSlot][squadIdx][0] < 40) {
            bonus -= 5;
        }
        return bonus;
    }

    /**
     * Scores how well the players on the pitch suit a style: a thin defence or attack rating costs
     * 5 for styles 1, 2 and 6, each wanted trait that is missing costs 1-4, and one key trait per
     * style adds 5 (8 for style 2) when present. Example for style 3: trait 0 missing and trait 15
     * present give -1 + 5 = 4.
     */
    public final int tacticModifier(int teamSlot, int style) {
        byte modifier = 0;
        if (style == 6 || style == 1) {
            if (defenceRating[teamSlot] < 3) {
                modifier -= 5;
            }
        } else if (style == 2 &&
                defenceRating[teamSlot] > 3) {
            modifier -= 5;
        }
        if (style == 2 &&
                attackRating[teamSlot] < 2) {
            modifier -= 5;
        }
        // each style wants certain player traits on the pitch
        if (style == 0) {
            if (!hasTrait(teamSlot, 1)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 22)) {
                modifier -= 4;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 5)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 12)) {
                modifier--;
            }
        } else if (style == 1) {
            if (!hasTrait(teamSlot, 11)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 6)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 23)) {
                modifier--;
            }
        } else if (style == 2) {
            if (!hasTrait(teamSlot, 0)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 5)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 8)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 12)) {
                modifier -= 2;
            } else {
                modifier += 8;
            }
            if (!hasTrait(teamSlot, 16)) {
                modifier--;
            }
        } else if (style == 3) {
            if (!hasTrait(teamSlot, 0)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 15)) {
                modifier -= 4;
            } else {
                modifier += 5;
            }
        } else if (style == 4) {
            if (!hasTrait(teamSlot, 0)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 3)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 10)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 19)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 21)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 16)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 15)) {
                modifier -= 2;
            }
            if (!hasTrait(teamSlot, 13)) {
                modifier -= 2;
            }
            if (!hasTrait(teamSlot, 26)) {
                modifier -= 2;
            }
        } else if (style == 5) {
            if (!hasTrait(teamSlot, 1)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 6)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 7)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 20)) {
                modifier--;
            }
        } else if (style == 6) {
            if (!hasTrait(teamSlot, 3)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 18)) {
                modifier -= 2;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 24)) {
                modifier--;
            }
        } else if (style == 7) {
            if (!hasTrait(teamSlot, 2)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 9)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 14)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 18)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 27)) {
                modifier -= 2;
            }
        } else if (style == 8) {
            if (!hasTrait(teamSlot, 1)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 26)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 9)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 7)) {
                modifier -= 2;
            }
            if (!hasTrait(teamSlot, 6)) {
                modifier--;
            }
        } else if (style == 9) {
            if (!hasTrait(teamSlot, 2)) {
                modifier--;
            }
            if (!hasTrait(teamSlot, 25)) {
                modifier -= 3;
            } else {
                modifier += 5;
            }
            if (!hasTrait(teamSlot, 8)) {
                modifier--;
            }
        }
        return modifier;
    }

    /**
     * Style bonus per line: space 0 is position 0, 1 defence, 2 midfield and 3 attack, as
     * recalculateRatings uses them. Example: style 5 gives +10 to position 0 and defence and -15
     * to attack; unknown styles or spaces give 0.
     */
    public final int styleMatchup(int style, int space) {
        byte bonus = 0;
        if (style == 0) {
            if (space == 0) {
                bonus = 0;
            } else if (space == 1) {
                bonus = 0;
            } else if (space == 2) {
                bonus = -10;
            } else if (space == 3) {
                bonus = 10;
            }
        } else if (style == 1) {
            if (space == 0) {
                bonus = 0;
            } else if (space == 1) {
                bonus = 5;
            } else if (space == 2) {
                bonus = 5;
            } else if (space == 3) {
                bonus = -5;
            }
        } else if (style == 2) {
            if (space == 0) {
                bonus = 0;
            } else if (space == 1) {
                bonus = 10;
            } else if (space == 2) {
                bonus = -5;
            } else if (space == 3) {
                bonus = 0;
            }
        } else if (style == 3) {
            if (space == 0) {
                bonus = -5;
            } else if (space == 1) {
                bonus = -5;
            } else if (space == 2) {
                bonus = 10;
            } else if (space == 3) {
                bonus = 10;
            }
        } else if (style == 4) {
            if (space == 0) {
                bonus = -10;
            } else if (space == 1) {
                bonus = -5;
            } else if (space == 2) {
                bonus = 10;
            } else if (space == 3) {
                bonus = 10;
            }
        } else if (style == 5) {
            if (space == 0) {
                bonus = 10;
            } else if (space == 1) {
                bonus = 10;
            } else if (space == 2) {
                bonus = 0;
            } else if (space == 3) {
                bonus = -15;
            }
        } else if (style == 6) {
            if (space == 0) {
                bonus = 0;
            } else if (space == 1) {
                bonus = -5;
            } else if (space == 2) {
                bonus = 0;
            } else if (space == 3) {
                bonus = 10;
            }
        } else if (style == 7) {
            if (space == 0) {
                bonus = -5;
            } else if (space == 1) {
                bonus = 0;
            } else if (space == 2) {
                bonus = 5;
            } else if (space == 3) {
                bonus = 5;
            }
        } else if (style == 8) {
            if (space == 0) {
                bonus = 5;
            } else if (space == 1) {
                bonus = 5;
            } else if (space == 2) {
                bonus = 0;
            } else if (space == 3) {
                bonus = -5;
            }
        } else if (style == 9) {
            if (space == 0) {
                bonus = 0;
            } else if (space == 1) {
                bonus = -5;
            } else if (space == 2) {
                bonus = 5;
            } else if (space == 3) {
                bonus = 5;
            }
        }
        return bonus;
    }

    /**
     * Bonus for position-0 players by the number of opposing forwards: 1 gives +20, 2 +5, 3 -5, 4
     * -20, other counts 0.
     */
    public final int bonusForTier(int opponentAttackers) {
        if (opponentAttackers == 1) {
            return 20;
        }
        if (opponentAttackers == 2) {
            return 5;
        }
        if (opponentAttackers == 3) {
            return -5;
        }
        if (opponentAttackers == 4) {
            return -20;
        }
        return 0;
    }

    /**
     * Defence bonus by own defenders (3-5) against opposing forwards (1-4); e.g. 4 defenders
     * against 2 forwards give +15. Counts outside the table give 0.
     */
    public final int positionBonus(int defenders, int opponentAttackers) {
        if (defenders == 3) {
            if (opponentAttackers == 1) {
                return 20;
            }
            if (opponentAttackers == 2) {
                return 5;
            }
            if (opponentAttackers == 3) {
                return -5;
            }
            if (opponentAttackers == 4) {
                return -15;
            }
        } else if (defenders == 4) {
            if (opponentAttackers == 1) {
                return 25;
            }
            if (opponentAttackers == 2) {
                return 15;
            }
            if (opponentAttackers == 3) {
                return 5;
            }
            if (opponentAttackers == 4) {
                return -15;
            }
        } else if (defenders == 5) {
            if (opponentAttackers == 1) {
                return 25;
            }
            if (opponentAttackers == 2) {
                return 20;
            }
            if (opponentAttackers == 3) {
                return 15;
            }
            if (opponentAttackers == 4) {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Midfield bonus by own against opposing midfielders, 2-5 each: 4 against 2 gives +15 and 2
     * against 4 gives -15; counts outside the table give 0.
     */
    public final int attackBonus(int midfielders, int opponentMidfielders) {
        if (midfielders == 2) {
            if (opponentMidfielders == 2) {
                return 0;
            }
            if (opponentMidfielders == 3) {
                return -10;
            }
            if (opponentMidfielders == 4) {
                return -15;
            }
            if (opponentMidfielders == 5) {
                return -25;
            }
        } else if (midfielders == 3) {
            if (opponentMidfielders == 2) {
                return 5;
            }
            if (opponentMidfielders == 3) {
                return 0;
            }
            if (opponentMidfielders == 4) {
                return -5;
            }
            if (opponentMidfielders == 5) {
                return -15;
            }
        } else if (midfielders == 4) {
            if (opponentMidfielders == 2) {
                return 15;
            }
            if (opponentMidfielders == 3) {
                return 5;
            }
            if (opponentMidfielders == 4) {
                return 0;
            }
            if (opponentMidfielders == 5) {
                return -5;
            }
        } else if (midfielders == 5) {
            if (opponentMidfielders == 2) {
                return 25;
            }
            if (opponentMidfielders == 3) {
                return 15;
            }
            if (opponentMidfielders == 4) {
                return 5;
            }
            if (opponentMidfielders == 5) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Forward bonus by own forwards (3-5) against opposing defenders (1-4); e.g. 3 forwards
     * against 4 defenders give +25. Counts outside the table give 0.
     */
    public final int passBonus(int attackers, int opponentDefenders) {
        if (opponentDefenders == 1) {
            if (attackers == 3) {
                return -10;
            }
            if (attackers == 4) {
                return -15;
            }
            if (attackers == 5) {
                return -25;
            }
        } else if (opponentDefenders == 2) {
            if (attackers == 3) {
                return -5;
            }
            if (attackers == 4) {
                return -10;
            }
            if (attackers == 5) {
                return -20;
            }
        } else if (opponentDefenders == 3) {
            if (attackers == 3) {
                return 20;
            }
            if (attackers == 4) {
                return 0;
            }
            if (attackers == 5) {
                return -5;
            }
        } else if (opponentDefenders == 4) {
            if (attackers == 3) {
                return 25;
            }
            if (attackers == 4) {
                return 10;
            }
            if (attackers == 5) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * +5 or -5 when this match's tactic favours or disfavours the team's style, else 0; e.g.
     * tactic 4 gives +5 to styles 9 and 6 and -5 to styles 2 and 5.
     */
    public final int tacticPositionBonus(int teamStyle) {
        if (tactic == 0) {
            if (teamStyle == 0) {
                return 5;
            }
            if (teamStyle == 4) {
                return -5;
            }
        } else if (tactic == 1) {
            if (teamStyle == 2) {
                return 5;
            }
            if (teamStyle == 6) {
                return -5;
            }
            if (teamStyle == 9) {
                return -5;
            }
        } else if (tactic == 2) {
            if (teamStyle == 3) {
                return 5;
            }
            if (teamStyle == 8) {
                return -5;
            }
        } else if (tactic == 3) {
            if (teamStyle == 1) {
                return 5;
            }
            if (teamStyle == 7) {
                return 5;
            }
            if (teamStyle == 0) {
                return -5;
            }
        } else if (tactic == 4) {
            if (teamStyle == 9) {
                return 5;
            }
            if (teamStyle == 6) {
                return 5;
            }
            if (teamStyle == 2) {
                return -5;
            }
            if (teamStyle == 5) {
                return -5;
            }
        } else if (tactic == 5) {
            if (teamStyle == 4) {
                return 5;
            }
            if (teamStyle == 7) {
                return -5;
            }
        } else if (tactic == 6) {
            if (teamStyle == 6) {
                return 5;
            }
            if (teamStyle == 1) {
                return -5;
            }
        } else if (tactic == 7) {
            if (teamStyle == 5) {
                return 5;
            }
            if (teamStyle == 3) {
                return -5;
            }
        }
        return 0;
    }

    /**
     * True when an on-pitch player carries trait in playerTraits[3].
     */
    public final boolean hasTrait(int teamSlot, int trait) {
        for (int k = 0; k < squadSize; k++) {
            if (playerState[teamSlot][k][1] == 0 && playerTraits[teamSlot][k][3] == trait) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lowest on-pitch slot other than skipIdx at the given position, or -1.
     */
    public final int findOtherInSlot(int teamSlot, int position, int skipIdx) {
        for (int l = 0; l < squadSize; l++) {
            if (playerState[teamSlot][l][1] == 0 && l != skipIdx && playerState[teamSlot][l][5] == position) {
                return l;
            }
        }

        return -1;
    }

    /**
     * Finds a team-mate for a pass, starting from a position ahead of (forward) or behind position
     * and moving one position per step. It stops after 7 steps or when it leaves 1..15. Player
     * skipIdx is skipped.
     */
    public final int slotForPosition(int teamSlot, int position, boolean forward, int skipIdx) {
        // Forward search starts three positions ahead (2 from position 0, 14 from above 12);
        // backward starts three behind, or at 2 below position 4.
        byte searchPos = 0;
        if (forward) {
            if (position == 0) {
                searchPos = 2;
            } else if (position > 12) {
                searchPos = 14;
            } else {
                searchPos = (byte) (position + 3);
            }
        } else if (!forward) {
            if (position < 4) {
                searchPos = 2;
            } else {
                searchPos = (byte) (position - 3);
            }
        }
        int steps = 0;
        int found = -1;
        // walk forwards or backwards through the positions until a team-mate is found
        do {
            // Example: forward from position 5 checks 8 to 14; forward from 13 checks 14 and 15,
            // then passes 15 and stops. A backward search checks only its start, as the loop goes
            // on only while forward is true.
            if ((found = findOtherInSlot(teamSlot, searchPos, skipIdx)) != -1) {
                return found;
            }
            if (forward) {
                searchPos++;
            } else {
                searchPos--;
            }
            // Clearing forward ends the loop; it is not a change of direction.
            if (searchPos > 15) {
                forward = false;
            } else if (searchPos < 1) {
                forward = false;
            }
        } while (++steps < 7 && forward);
        return -1;
    }

    /**
     * Maps a position to a covering position on the slotFilled grid: 0 gives 14; 1-15 are mirrored
     * to row 4 - (p - 1) / 3 and column 2 - (p - 1) % 3. It takes the first filled row toward row
     * 0 (searchBack) or row 4 in that column and returns 1 + column + row * 3; e.g. position 4
     * with row 1 filled gives 6.
     */
    public final int coverSlot(int side, int position, boolean searchBack) {
        if (position == 0) {
            return 14;
        }
        int row = 0;
        if (position >= 1 && position <= 3) {
            row = 4;
        } else if (position >= 4 && position <= 6) {
            row = 3;
        } else if (position >= 7 && position <= 9) {
            row = 2;
        } else if (position >= 10 && position <= 12) {
            row = 1;
        } else if (position >= 13 && position <= 15) {
            row = 0;
        }
        int column;
        if (position % 3 == 1) {
            column = 2;
        } else if (position % 3 == 2) {
            column = 1;
        } else {
            column = 0;
        }
        int found = -1;
        if (searchBack) {
            for (int r = row; r >= 0; r--) {
                if (slotFilled[side][column][r]) {
                    found = r;
                    r = -99;
                }
            }
        } else {
            for (int r = row; r < 5; r++) {
                if (slotFilled[side][column][r]) {
                    found = r;
                    r = 99;
                }
            }
        }
        // Fallback in the starting row: a middle column tries column 2 then 0, an outer column
        // tries column 1; otherwise -1.
        if (found == -1) {
            if (column != 0 && column != 2) {
                if (slotFilled[side][2][row]) {
                    return 3 + row * 3;
                }
                if (slotFilled[side][0][row]) {
                    return 1 + row * 3;
                }
            } else if (slotFilled[side][1][row]) {
                return 2 + row * 3;
            }
            return -1;
        }
        return 1 + column + found * 3;
    }

    /**
     * Number of squad players at position slotId, whatever their status.
     */
    public final int countInSlot(int teamSlot, int slotId) {
        byte count = 0;
        for (int i = 0; i < squadSize; i++) {
            if (playerState[teamSlot][i][5] == slotId) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts a side's players by line: group 0 is position 0, 1 is 1-4 and 6, 2 is 5, 7-9 and 11,
     * 3 is 10 and 12 and above. Status is not checked; bench players at -1 fall in no group.
     */
    public final int countByPosition(int teamSlot, int posGroup) {
        int count = 0;
        if (posGroup == 0) {
            for (int j = 0; j < squadSize; j++) {
                if (playerState[teamSlot][j][5] == 0) {
                    count++;
                }
            }

        } else if (posGroup == 1) {
            for (int j = 0; j < squadSize; j++) {
                if (playerState[teamSlot][j][5] >= 1 &&
                        playerState[teamSlot][j][5] <= 4 ||
                        playerState[teamSlot][j][5] == 6) {
                    count++;
                }
            }

        } else if (posGroup == 2) {
            for (int j = 0; j < squadSize; j++) {
                if (playerState[teamSlot][j][5] >= 7 &&
                        playerState[teamSlot][j][5] <= 9 ||
                        playerState[teamSlot][j][5] == 11 ||
                        playerState[teamSlot][j][5] == 5) {
                    count++;
                }
            }

        } else if (posGroup == 3) {
            for (int j = 0; j < squadSize; j++) {
                if (playerState[teamSlot][j][5] == 10 ||
                        playerState[teamSlot][j][5] >= 12) {
                    count++;
                }
            }

        }
        return count;
    }

    /**
     * A computer side reacts to scoreSituation: below -3 it reacts every time, with 3 (chance 2 in
     * 3) or -2; from -3 to -1 with 2, two times in three; at 0 with 1 or -1; from 1 to 3 with -1
     * or -2; above 3 with -1 or -3, the last three leaving a third of draws without reaction.
     */
    public final void adjustMorale(int side) {
        int situation = scoreSituation(side);
        int roll = Math.abs(host.random.nextInt() % 3);
        if (situation < -3) {
            if (roll != 0) {
                reactToScore(side, 3);
                return;
            }
            reactToScore(side, -2);
            return;
        }
        if (situation >= -3 && situation < 0) {
            if (roll != 0) {
                reactToScore(side, 2);
                return;
            }
        } else if (situation == 0) {
            if (roll == 0) {
                reactToScore(side, 1);
                return;
            }
            if (roll == 1) {
                reactToScore(side, -1);
                return;
            }
        } else if (situation > 0 && situation <= 3) {
            if (roll == 0) {
                reactToScore(side, -1);
                return;
            }
            if (roll == 1) {
                reactToScore(side, -2);
                return;
            }
        } else if (situation > 3) {
            if (roll == 0) {
                reactToScore(side, -1);
                return;
            }
            if (roll == 1) {
                reactToScore(side, -3);
            }
        }
    }

    /**
     * One time in three the formation shifts by -change; otherwise the most tired player is
     * replaced if one has condition 6 or less.
     */
    public final void reactToScore(int side, int change) {
        if (Math.abs(host.random.nextInt() % 3) == 0) {
            shiftFormation(-change, side);
            return;
        }
        substitutePlayer(side, -1, false);
    }

    /**
     * Moves the formation index by an amount picked from change and formation % 3, clamps it to
     * 0..23, reassigns positions with substitutions allowed and rerates both sides, since each
     * side's line bonuses depend on the other. Example: formation 9 with change 2 becomes 12;
     * formation 1 with change -1 becomes -4 and is clamped to 0.
     */
    public final void shiftFormation(int change, int side) {
        if (formation[side] % 3 == 0) {
            if (change == 1) {
                formation[side] += 2;
            } else if (change == -1) {
                formation[side]++;
            } else if (change == 2) {
                formation[side] += 3;
            } else if (change == -2) {
                formation[side] -= 3;
            } else if (change == 3) {
                formation[side] += 5;
            } else if (change == -3) {
                formation[side] -= 2;
            }
        } else if (formation[side] % 3 == 1) {
            if (change == 1) {
                formation[side]--;
            } else if (change == -1) {
                formation[side] -= 5;
            } else if (change == 2) {
                formation[side]++;
            } else if (change == -2) {
                formation[side] -= 3;
            } else if (change == 3) {
                formation[side] += 4;
            } else if (change == -3) {
                formation[side] -= 3;
            }
        } else if (change == 1) {
            formation[side]++;
        } else if (change == -1) {
            formation[side] -= 2;
        } else if (change == 2) {
            formation[side] += 3;
        } else if (change == -2) {
            formation[side] -= 5;
        } else if (change == 3) {
            formation[side] += 3;
        } else if (change == -3) {
            formation[side] -= 4;
        }
        byte value = formation[side];
        if (value > 23) {
            value = 23;
        }
        if (value < 0) {
            value = 0;
        }
        formation[side] = value;
        reassignPositions(side, true);
        recalculateRatings(0);
        recalculateRatings(1);
    }

    /**
     * Gives each of the 11 places of formation[side] to the free on-pitch player with the best
     * positionFit, in two passes. With allowSubs a best fit under 30 calls substitutePlayer for
     * that player; without it the first pass leaves places with fits under 50 for the second pass.
     * Places still empty go to squad players whose status is above 0.
     */
    final void reassignPositions(int side, boolean allowSubs) {
        int[] onPitch = new int[13];
        int count = 0;
        int[][] profiles = new int[13][3];
        for (int i = 0; i < squadSize; i++) {
            if (playerState[side][i][1] == 0) {
                if (count >= 11) {
                    System.out.println(new StringBuffer().append("ATTENTION******************************TCOUNT=")
                            .append(count).toString());
                }
                onPitch[count] = i;
                profiles[count][0] = host.attributeOf(playerIds[side][i], 11, teamIds[side]);
                profiles[count][1] = playerTraits[side][i][1];
                profiles[count][2] = playerTraits[side][i][2];
                count++;
            }
            // Every player's line-up order is cleared to -1 and set again for those placed.
            playerState[side][i][8] = -1;
        }
        boolean[] free = new boolean[11];
        boolean[] filled = new boolean[11];
        // Only the first 11 collected players take part; profiles after count stay zero with free
        // false, so they are never chosen.
        if (count > 11) {
            count = 11;
        }
        for (int i = 0; i < count; i++) {
            free[i] = true;
        }
        // give each formation slot the best fitting free player
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < 11; slot++) {
                if (!filled[slot]) {
                    int best = -1;
                    int bestFit = -999;
                    for (int p = 0; p < 11; p++) {
                        int fit = positionFit(side, slot, profiles[p], -1);
                        if (fit > bestFit && free[p]) {
                            bestFit = fit;
                            best = p;
                        }
                    }
                    if (allowSubs) {
                        if (bestFit < 30 && best != -1) {
                            substitutePlayer(side, onPitch[best], false);
                        }
                    } else if (pass == 0 && bestFit < 50) {
                        best = -1;
                    }
                    if (best != -1) {
                        playerState[side][onPitch[best]][5] =
                                (byte) Integer.parseInt(host.lookupText(3, formation[side], slot));
                        playerState[side][onPitch[best]][8] = (byte) slot;
                        free[best] = false;
                        filled[slot] = true;
                    }
                }
            }
        }
        boolean[] used = new boolean[squadSize];
        for (int slot = 0; slot < 11; slot++) {
            if (!filled[slot]) {
                for (int i = 0; i < squadSize; i++) {
                    if (playerState[side][i][1] > 0 && !used[i]) {
                        playerState[side][i][8] = (byte) slot;
                        playerState[side][i][5] =
                                (byte) Integer.parseInt(host.lookupText(3, formation[side], slot));
                        filled[slot] = true;
                        used[i] = true;
                        // Jumps past the end to stop after the first player found.
                        i = squadSize + 2;
                    }
                }
            }
        }
    }

    /**
     * Rates a profile {rating, primary position, secondary position} for a formation place or,
     * with slot -1, for position: the rating minus 10, 25, 35, 50, 40 or 120 for table-4 fit
     * values 80, 60, 50, 40, 1 and 0, worked out for both positions with the better returned.
     * Missing text gives 40. Example: rating 70 with fits 80 and 60 gives max(60, 45) = 60.
     */
    public final int positionFit(int side, int slot, int[] profile, int position) {
        int role;
        if (slot == -1) {
            role = position;
        } else {
            String roleText = host.lookupText(3, formation[side], slot);
            if (roleText.length() == 0) {
                return 40;
            }
            role = Integer.parseInt(roleText);
        }
        String fitText = host.lookupText(4, profile[1], role);
        if (fitText.length() != 0) {
            int fit = Integer.parseInt(fitText);
            int primary = profile[0];
            if (fit == 80) {
                primary -= 10;
            } else if (fit == 60) {
                primary -= 25;
            } else if (fit == 50) {
                primary -= 35;
            } else if (fit == 40) {
                primary -= 50;
            } else if (fit == 1) {
                primary -= 40;
            } else if (fit == 0) {
                primary -= 120;
            }
            // A profile position of 0 cannot score for a place other than 0: it gets -998 as
            // primary or -999 as secondary. For the secondary position a fit of 1 takes nothing
            // off.
            if (profile[1] == 0 && role > 0) {
                primary = -998;
            }
            int secondary = -999;
            if (profile[2] != -1) {
                String fit2Text = host.lookupText(4, profile[2], role);
                if (fit2Text.length() == 0) {
                    return 40;
                }
                int fit2 = Integer.parseInt(fit2Text);
                secondary = profile[0];
                if (fit2 == 80) {
                    secondary -= 10;
                } else if (fit2 == 60) {
                    secondary -= 25;
                } else if (fit2 == 50) {
                    secondary -= 35;
                } else if (fit2 == 40) {
                    secondary -= 50;
                } else if (fit2 == 0) {
                    secondary -= 120;
                }
                if (profile[2] == 0 && role > 0) {
                    secondary = -999;
                }
            }
            if (primary >= secondary) {
                return primary;
            }
            return secondary;
        }
        return 40;
    }

    /**
     * Rates a side's standing from -5 to 5 using the score and the morale gap (own morale minus
     * the other's). Level scores give 0 for no gap, 1 or 3 for gaps -1..-2 or -3 and below, -2 or
     * -3 for +1..+2 or +3 and above. Otherwise the margin counts: ahead 2-0 with gap 1 gives 4,
     * behind 0-1 with gap -4 gives -4.
     */
    public final int scoreSituation(int side) {
        byte own = morale[side];
        int other = 0;
        if (side == 0) {
            other = 1;
        }
        int gap = own - morale[other];
        int result = 0;
        int lead = score[0] - score[1];
        int ahead = 0;
        if (lead > 0 && side == 0) {
            ahead = 1;
        } else if (lead < 0 && side == 0) {
            ahead = 0;
        } else if (lead > 0 && side == 1) {
            ahead = 0;
        } else if (lead < 0 && side == 1) {
            ahead = 1;
        }
        int margin = Math.abs(lead);
        if (lead == 0) {
            if (gap == 0) {
                result = 0;
            } else if (gap < 0 && gap > -3) {
                result = 1;
            } else if (gap <= -3) {
                result = 3;
            } else if (gap > 0 && gap < 3) {
                result = -2;
            } else if (gap >= 3) {
                result = -3;
            }
        } else if (ahead == 1) {
            if (gap == 0) {
                if (margin >= 2) {
                    result = 3;
                } else if (margin == 1) {
                    result = 2;
                }
            } else if (gap > 0 && gap < 3) {
                if (margin >= 2) {
                    result = 4;
                } else if (margin == 1) {
                    result = 3;
                }
            } else if (gap >= 3) {
                if (margin >= 2) {
                    result = 5;
                } else if (margin == 1) {
                    result = 4;
                }
            } else if (gap < 0 && gap > -3) {
                if (margin >= 2) {
                    result = 3;
                } else if (margin == 1) {
                    result = 2;
                }
            } else if (gap <= -3) {
                if (margin >= 2) {
                    result = 2;
                } else if (margin == 1) {
                    result = 1;
                }
            }
        } else if (ahead == 0) {
            if (gap == 0) {
                if (margin >= 2) {
                    result = -3;
                } else if (margin == 1) {
                    result = -2;
                }
            } else if (gap > 0 && gap < 3) {
                if (margin >= 2) {
                    result = -2;
                } else if (margin == 1) {
                    result = -1;
                }
            } else if (gap >= 3) {
                if (margin >= 2) {
                    result = -1;
                } else if (margin == 1) {
                    result = -1;
                }
            } else if (gap < 0 && gap > -3) {
                if (margin >= 2) {
                    result = -2;
                } else if (margin == 1) {
                    result = -3;
                }
            } else if (gap <= -3) {
                if (margin >= 2) {
                    result = -5;
                } else if (margin == 1) {
                    result = -4;
                }
            }
        }
        return result;
    }

    /**
     * On-pitch player with the lowest condition, skipping slot 0; returned only when that
     * condition is 6 or less, else -1. Ties keep the lower slot.
     */
    public final int mostTiredPlayer(int side) {
        int found = -1;
        int lowest = 999;
        for (int i = 1; i < squadSize; i++) {
            if (playerState[side][i][1] == 0 && playerState[side][i][0] < lowest) {
                found = i;
                lowest = playerState[side][i][0];
            }
        }
        if (found != -1 && lowest <= 6) {
            return found;
        }
        return -1;
    }

    /**
     * Replaces the player at squadSlot (the most tired when -1) with the bench player whose
     * profile best fits the position. Nothing happens after three substitutions (a forced call
     * then queues event 405) or with no candidate. The outgoing player gets status 2 when forced,
     * else 3, and position -1; the incoming one status 0, the position and the outgoing line-up
     * order.
     */
    public final void substitutePlayer(int side, int squadSlot, boolean forced) {
        if (getSubsCount(side) > 2) {
            if (forced) {
                queueEvent(405, currentTeam, currentPlayer, actionTarget);
            }
            return;
        }
        if (squadSlot == -1) {
            squadSlot = mostTiredPlayer(side);
        }
        if (squadSlot == -1) {
            return;
        }
        byte position = playerState[side][squadSlot][5];
        int[] bench = new int[squadSize - 11];
        int count = 0;
        int[][] profiles = new int[squadSize - 11][3];
        for (int i = 0; i < squadSize; i++) {
            // Only bench players (status -1) qualify; there are at most squadSize - 11 of them.
            if (playerState[side][i][1] == -1) {
                bench[count] = i;
                profiles[count][0] = host.attributeOf(playerIds[side][i], 11, teamIds[side]);
                profiles[count][1] = playerTraits[side][i][1];
                profiles[count][2] = playerTraits[side][i][2];
                count++;
            }
        }
        boolean[] available = new boolean[squadSize - 11];
        for (int i = 0; i < squadSize - 11; i++) {
            available[i] = true;
        }
        int best = -1;
        int bestFit = -999;
        for (int i = 0; i < count; i++) {
            int fit = positionFit(side, -1, profiles[i], position);
            if (fit > bestFit && available[i]) {
                bestFit = fit;
                best = i;
            }
        }
        if (best != -1) {
            playerState[side][bench[best]][5] = position;
            playerState[side][bench[best]][1] = 0;
            if (forced) {
                playerState[side][squadSlot][1] = 2;
            } else {
                playerState[side][squadSlot][1] = 3;
            }
            playerState[side][squadSlot][5] = -1;
            // Only the first three substitutions per side are logged; event 404 is queued for
            // every one.
            if (substitutionCount[side] < 3) {
                substitutions[side][substitutionCount[side]][0] = playerIds[side][bench[best]];
                substitutions[side][substitutionCount[side]][1] = playerIds[side][squadSlot];
                substitutionCount[side]++;
            }
            currentPlayer = squadSlot;
            actionTarget = bench[best];
            currentTeam = side;
            queueEvent(404, currentTeam, currentPlayer, actionTarget);
            available[best] = false;
            // the substitute takes over the line-up position
            byte order = playerState[side][bench[best]][8];
            playerState[side][bench[best]][8] = playerState[side][squadSlot][8];
            playerState[side][squadSlot][8] = order;
        }
    }

    /**
     * Substitutions made so far: players with status 2 or 3.
     */
    public final int getSubsCount(int side) {
        int count = 0;
        for (int i = 0; i < squadSize; i++) {
            if (playerState[side][i][1] == 3 || playerState[side][i][1] == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds colour commentary for a watched fixture between two computer teams in stages below 4.
     * Minute -1 gives the pre-match remarks; later minutes may give mood, situation, manager and
     * rare random remarks.
     */
    public final void issueTacticalCommentary(int minute) {
        if (!quietMode && userSide != -1 && !host.isHuman(teamIds[0]) && !host.isHuman(teamIds[1])
                && isRegularTime()) {
            // pre-match remarks
            if (minute == -1) {
                commentaryCode = 101;
                int value = Integer.parseInt(host.teamText(teamIds[0], 7));
                int step = value / 20;
                int line = -1;
                currentTeam = 0;
                if (offerValue > value - step) {
                    line = 0;
                } else if (offerValue > value - 2 * step) {
                    line = 1;
                } else if (offerValue > value - 3 * step) {
                    line = 2;
                } else if (offerValue > value - 5 * step) {
                    line = 3;
                } else if (offerValue > value - 6 * step) {
                    line = 4;
                } else if (offerValue > value - 8 * step) {
                    line = 5;
                } else if (offerValue > value - 10 * step) {
                    line = 6;
                } else if (offerValue > value - 12 * step) {
                    line = 7;
                } else if (offerValue > value - 13 * step) {
                    line = 8;
                } else if (offerValue > value - 14 * step) {
                    line = 9;
                }
                if (line != -1) {
                    emitEvent(337 + line);
                }
                // Opponent remark 347 + n: 0 for away morale 0 or 1, 1 for morale 2 or a rival,
                // 3-5 for morale 3-5; morale above 5 gives none.
                int opponent = -1;
                if (morale[1] <= 1) {
                    opponent = 0;
                } else if (morale[1] != 2 && teamIds[1] != host.rivalOf(teamIds[0])) {
                    if (morale[1] == 2) {
                        opponent = 2;
                    } else if (morale[1] == 3) {
                        opponent = 3;
                    } else if (morale[1] == 4) {
                        opponent = 4;
                    } else if (morale[1] == 5) {
                        opponent = 5;
                    }
                } else {
                    opponent = 1;
                }
                if (opponent != -1) {
                    emitEvent(347 + opponent);
                }
                // Level remark 352 + n: 0 when both morale values are 0, 1 when either is 1, 3
                // when both are 5, else 2 one time in five.
                int level = -1;
                if (morale[0] == 0 && morale[1] == 0) {
                    level = 0;
                } else if (morale[0] != 1 && morale[1] != 1) {
                    if (morale[0] == 5 && morale[1] == 5) {
                        level = 3;
                    } else if (Math.abs(host.random.nextInt() % 5) == 0) {
                        level = 2;
                    }
                } else {
                    level = 1;
                }
                if (level != -1) {
                    emitEvent(352 + level);
                }
                // For stages 0-3, event 356 follows when countFor gives 0, and form above 9 or
                // below 3 (home checked first) picks event 357 or 358.
                if (matchStage < 4 && matchStage >= 0) {
                    int meetings = host.teams[teamIds[0]].countFor(host.rounds[matchStage], 0);
                    if (host.teams[teamIds[0]].countFor(host.rounds[matchStage], 0) == 0) {
                        emitEvent(356);
                    }
                    int form = -1;
                    if (meetings > 0) {
                        if (host.teams[teamIds[0]].formIn(host.leagueOf(teamIds[0])) > 9) {
                            form = 0;
                            currentTeam = 0;
                        } else if (host.teams[teamIds[1]].formIn(host.leagueOf(teamIds[1])) > 9) {
                            form = 0;
                            currentTeam = 1;
                        } else if (host.teams[teamIds[0]].formIn(host.leagueOf(teamIds[0])) < 3) {
                            form = 1;
                            currentTeam = 0;
                        } else if (host.teams[teamIds[1]].formIn(host.leagueOf(teamIds[1])) < 3) {
                            form = 1;
                            currentTeam = 1;
                        }
                        if (form != -1) {
                            emitEvent(357 + form);
                        }
                        // table positions of both teams
                        int homeBand = -1;
                        int homePosition = 0;
                        int awayPosition = 0;
                        int start;
                        // Table positions are absolute indices from firstTeamOf, so the band limits
                        // depend on where this table starts.
                        for (int pos = start = host.firstTeamOf(host.matchStage);
                             pos < start + host.teamsPerLeague[host.matchStage]; pos++) {
                            if (host.deck[pos - start] == teamIds[0]) {
                                homePosition = pos;
                            }
                            if (host.deck[pos - start] == teamIds[1]) {
                                awayPosition = pos;
                            }
                        }
                        currentTeam = 0;
                        // Bands: 2-5 give 0, 7-11 give 1, 13-16 give 2, 17-19 give 3; 0, 1, 6, 12
                        // and 20 and above give no remark.
                        if (homePosition >= 2 && homePosition < 6) {
                            homeBand = 0;
                        } else if (homePosition >= 7 && homePosition < 12) {
                            homeBand = 1;
                        } else if (homePosition >= 13 && homePosition < 17) {
                            homeBand = 2;
                        } else if (homePosition >= 17 && homePosition < 20) {
                            homeBand = 3;
                        }
                        if (homeBand != -1) {
                            emitEvent(359 + homeBand);
                        }
                        currentTeam = 1;
                        int awayBand = -1;
                        if (awayPosition >= 2 && awayPosition < 6) {
                            awayBand = 0;
                        } else if (awayPosition >= 7 && awayPosition < 12) {
                            awayBand = 1;
                        } else if (awayPosition >= 13 && awayPosition < 17) {
                            awayBand = 2;
                        } else if (awayPosition >= 17 && awayPosition < 20) {
                            awayBand = 3;
                        }
                        if (awayBand != -1) {
                            emitEvent(359 + awayBand);
                        }
                    }
                }
                // Low fitness picks event 363 and low spirit (below 45) event 364; spirit is
                // checked second and overrides.
                int condition = -1;
                if (host.teams[teamIds[0]].getFitness() < 45) {
                    condition = 0;
                    currentTeam = 0;
                } else if (host.teams[teamIds[1]].getFitness() < 45) {
                    condition = 0;
                    currentTeam = 1;
                }
                if (host.teams[teamIds[0]].getSpirit() < 45) {
                    condition = 1;
                    currentTeam = 0;
                } else if (host.teams[teamIds[1]].getSpirit() < 45) {
                    condition = 1;
                    currentTeam = 1;
                }
                if (condition != -1) {
                    emitEvent(363 + condition);
                }
                return;
            }
            // After minute 70, one time in four, event 367 + mood: 0 or 1 when awayPressure is
            // below 30 or 40, else by the score.
            int mood = -1;
            if (minute > 70 && Math.abs(host.random.nextInt() % 4) == 0) {
                if (awayPressure < 30) {
                    mood = 0;
                } else if (awayPressure < 40) {
                    mood = 1;
                } else if (score[0] == score[1]) {
                    mood = 2;
                } else if (score[0] - score[1] > 2) {
                    mood = 6;
                } else if (score[0] - score[1] == 2) {
                    mood = 5;
                } else if (score[0] - score[1] == 1) {
                    mood = 4;
                } else if (score[1] - score[0] == 1 || score[1] - score[0] == 2) {
                    mood = 3;
                }
                if (mood != -1) {
                    emitEvent(367 + mood);
                }
            }
            int situationLine = -1;
            if (Math.abs(host.random.nextInt() % 9) == 0) {
                int situation = scoreSituation(0);
                currentTeam = 0;
                if (situation < -3) {
                    situationLine = 0;
                } else if (situation < -1) {
                    situationLine = 1;
                } else if (situation < 1) {
                    situationLine = 2;
                } else if (situation == 1) {
                    situationLine = 3;
                } else if (situation == 2) {
                    situationLine = 4;
                } else if (situation == 3) {
                    situationLine = 5;
                } else if (situation >= 4) {
                    situationLine = 5;
                }
                if (situationLine != -1) {
                    emitEvent(374 + situationLine);
                }
                int situation1 = scoreSituation(1);
                currentTeam = 1;
                if (situation1 < -3) {
                    situationLine = 0;
                } else if (situation1 < -1) {
                    situationLine = 1;
                } else if (situation1 < 1) {
                    situationLine = 2;
                } else if (situation1 == 1) {
                    situationLine = 3;
                } else if (situation1 == 2) {
                    situationLine = 4;
                } else if (situation1 == 3) {
                    situationLine = 5;
                } else if (situation1 >= 4) {
                    situationLine = 5;
                }
                if (situationLine != -1) {
                    emitEvent(374 + situationLine);
                }
            }
            int managerLine = -1;
            // After minute 45, one time in nine, manager remarks 381 + line use the same bands,
            // only when both owners pass isUserPlayer.
            if (Math.abs(host.random.nextInt() % 9) == 0 && minute > 45
                    && host.isUserPlayer(host.teams[teamIds[0]].ownerId)
                    && host.isUserPlayer(host.teams[teamIds[1]].ownerId)) {
                int situation = scoreSituation(0);
                currentTeam = 0;
                if (situation < -3) {
                    managerLine = 0;
                } else if (situation < -1) {
                    managerLine = 1;
                } else if (situation < 1) {
                    managerLine = 2;
                } else if (situation == 1) {
                    managerLine = 3;
                } else if (situation == 2) {
                    managerLine = 4;
                } else if (situation == 3) {
                    managerLine = 5;
                } else if (situation >= 4) {
                    managerLine = 5;
                }
                if (managerLine != -1) {
                    emitEvent(381 + managerLine);
                }
                int situation1 = scoreSituation(1);
                currentTeam = 1;
                if (situation1 < -3) {
                    managerLine = 0;
                } else if (situation1 < -1) {
                    managerLine = 1;
                } else if (situation1 < 1) {
                    managerLine = 2;
                } else if (situation1 == 1) {
                    managerLine = 3;
                } else if (situation1 == 2) {
                    managerLine = 4;
                } else if (situation1 == 3) {
                    managerLine = 5;
                } else if (situation1 >= 4) {
                    managerLine = 5;
                }
                if (managerLine != -1) {
                    emitEvent(381 + managerLine);
                }
            }
            // rare random remarks
            int roll;
            // A draw from 0..719: 0 gives one of three three-event stories (388-396), 1 a single
            // remark 400-403.
            if ((roll = Math.abs(host.random.nextInt() % 720)) == 0) {
                int story = Math.abs(host.random.nextInt() % 3);
                emitEvent(388 + story * 3);
                emitEvent(388 + story * 3 + 1);
                emitEvent(388 + story * 3 + 2);
                return;
            }
            if (roll == 1) {
                emitEvent(400 + Math.abs(host.random.nextInt() % 4));
            }
        }
    }

    /**
     * Changes a player's condition [0], ignored for bench players (status -1), and keeps it within
     * 0..100.
     */
    public final void adjustCondition(int side, int squadSlot, int amount) {
        if (playerState[side][squadSlot][1] == -1) {
            return;
        }
        playerState[side][squadSlot][0] += amount;
        if (playerState[side][squadSlot][0] >= 100) {
            playerState[side][squadSlot][0] = 100;
            return;
        }
        if (playerState[side][squadSlot][0] < 0) {
            playerState[side][squadSlot][0] = 0;
        }
    }

    /**
     * Produces a result for home and away without minute play: goals from morale, home budget
     * credit, points, table and per-player season statistics through addSeasonStat. It overwrites
     * morale, and pickRandomPlayer here reads this engine's current playerState.
     */
    public final byte[] simulateQuickResult(int home, int away) {
        int[] sides = {home, away};
        byte[] goals = new byte[2];
        morale[0] = (byte) host.teams[home].getSquadMorale();
        morale[1] = (byte) host.teams[away].getSquadMorale();
        // Each boost is the opponent's morale minus the side's own, with a negative result raised
        // to 1 and a cap of 4; equal morale gives 0. Example: home morale 2 against 4 gives home 2
        // and away 1.
        int homeBoost = morale[1] - morale[0];
        int awayBoost = -homeBoost;
        if (homeBoost < 0) {
            homeBoost = 1;
        }
        if (homeBoost > 4) {
            homeBoost = 4;
        }
        if (awayBoost < 0) {
            awayBoost = 1;
        }
        if (awayBoost > 4) {
            awayBoost = 4;
        }
        // nextInt() % 3 lies in -2..2, so home goals are |(-2..2) + boost|: boost 0 gives 0-2,
        // boost 2 gives 0-4. Away uses % 2, i.e. -1..1.
        goals[0] = (byte) Math.abs(host.random.nextInt() % 3 + homeBoost);
        goals[1] = (byte) Math.abs(host.random.nextInt() % 2 + awayBoost);
        int value = playerValue(sides[0]);
        host.teams[home].budget += value;
        if (goals[0] > goals[1]) {
            host.teams[home].setResult(3);
            host.teams[away].setResult(0);
        } else if (goals[1] > goals[0]) {
            host.teams[home].setResult(0);
            host.teams[away].setResult(3);
        } else {
            host.teams[home].setResult(1);
            host.teams[away].setResult(1);
        }
        for (int s = 0; s < 2; s++) {
            int[] ratings = new int[squadSize];
            host.teams[sides[s]].startMatch(true);
            host.teams[sides[s]].setGoals(host.teams[sides[s]].getSkill() + 0);
            host.teams[sides[s]].setSkill(host.teams[sides[s]].getTactic() + 0);
            host.teams[sides[s]].randomize(host.teams[sides[s]].getMorale() + 0);
            // Starters 0-10 get ratings 5-7 and one appearance in stat 16; line-up entry 0 also
            // gets the opposing goals in stat 20.
            for (int p = 0; p < 11; p++) {
                ratings[p] = 5 + Math.abs(host.random.nextInt() % 3);
                int slot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[p]);
                host.addSeasonStat(sides[s], slot, 16, 1);
                if (p == 0 && s == 0) {
                    host.addSeasonStat(sides[0], slot, 20, goals[1]);
                }
                if (p == 0 && s == 1) {
                    host.addSeasonStat(sides[1], slot, 20, goals[0]);
                }
            }
            int picked;
            // A random on-pitch player in position 1 gets +1 rating and stat 20.
            if ((picked = pickRandomPlayer(s, 1, -1)) != -1) {
                ratings[picked]++;
                int slot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[picked]);
                host.addSeasonStat(sides[s], slot, 20, 1);
            }
            for (int goal = 0; goal < goals[s]; goal++) {
                // Scorer index 8-10, lowered one time in five by 0-3 and then one time in four
                // again by 0-3, so 2-10; creator index 1 + (0..4) + (0..3) + (0..2), so 1-10. The
                // scorer gets +2 and stat 21, a different creator +1 and stat 20.
                int scorer = 10 - Math.abs(host.random.nextInt() % 3);
                if (Math.abs(host.random.nextInt() % 5) == 0) {
                    scorer -= Math.abs(host.random.nextInt() % 4);
                    if (Math.abs(host.random.nextInt() % 4) == 0) {
                        scorer -= Math.abs(host.random.nextInt() % 4);
                    }
                }
                ratings[scorer] += 2;
                int scorerSlot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[scorer]);
                int creator = Math.abs(host.random.nextInt() % 5) + Math.abs(host.random.nextInt() % 4)
                        + Math.abs(host.random.nextInt() % 3) + 1;
                ratings[creator]++;
                int creatorSlot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[creator]);
                if (scorerSlot != creatorSlot) {
                    host.addSeasonStat(sides[s], creatorSlot, 20, 1);
                }
                host.addSeasonStat(sides[s], scorerSlot, 21, 1);
            }
            // Ratings are capped at 10 and added to stat 26 times 10.
            for (int p = 0; p < 11; p++) {
                if (ratings[p] > 10) {
                    ratings[p] = 10;
                }
                int slot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[p]);
                host.addSeasonStat(sides[s], slot, 26, ratings[p] * 10);
            }
        }
        if (goals[0] > goals[1]) {
            host.updateTable(host.teams[sides[0]].teamRow, 0);
            host.updateTable(host.teams[sides[1]].teamRow, 2);
        } else if (goals[1] > goals[0]) {
            host.updateTable(host.teams[sides[1]].teamRow, 0);
            host.updateTable(host.teams[sides[0]].teamRow, 2);
        } else {
            host.updateTable(host.teams[sides[1]].teamRow, 1);
            host.updateTable(host.teams[sides[0]].teamRow, 1);
        }
        host.addTeamStat(host.teams[sides[0]].teamRow, 3, goals[0] - goals[1]);
        host.addTeamStat(host.teams[sides[1]].teamRow, 3, goals[1] - goals[0]);
        return goals;
    }

    /**
     * Applies the state change of one event id with the current context: bookings, sendings-off,
     * removals, goals with their follow-up events, pass tracking and keeper credit. Ids outside
     * these ranges change nothing.
     */
    public final void applyEvent(int eventType) {
        // Booking for the opponent (targetPlayer on otherTeam): a second card sends him off
        // (status 1) and logs entry type 2; each booking costs 5 condition.
        if (eventType == 271 || eventType == 272 || eventType == 241) {
            playerState[otherTeam][targetPlayer][4]++;
            if (playerState[otherTeam][targetPlayer][4] == 2) {
                playerState[otherTeam][targetPlayer][1] = 1;
                if (!penaltyMode) {
                    if (otherTeam == 0) {
                        commentary0 =
                                new StringBuffer()
                                        .append(commentary0)
                                        .append(",2")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[otherTeam],
                                                        playerIds[otherTeam][targetPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        2))
                                        .append("|")
                                        .append(clock + clockOffset)
                                        .toString();
                    } else {
                        commentary1 =
                                new StringBuffer()
                                        .append(commentary1)
                                        .append(",2")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[otherTeam],
                                                        playerIds[otherTeam][targetPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        2))
                                        .append("|")
                                        .append(clock + clockOffset)
                                        .toString();
                    }
                }
            }
            adjustCondition(otherTeam, targetPlayer, -5);
        } else if (eventType == 290) {
            // Event 290 books the current player in the same way.
            playerState[currentTeam][currentPlayer][4]++;
            if (playerState[currentTeam][currentPlayer][4] == 2) {
                playerState[currentTeam][currentPlayer][1] = 1;
                if (!penaltyMode) {
                    if (currentTeam == 0) {
                        commentary0 =
                                new StringBuffer()
                                        .append(commentary0)
                                        .append(",2")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[currentTeam],
                                                        playerIds[currentTeam][currentPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        2))
                                        .append("|")
                                        .append(clock + clockOffset)
                                        .toString();
                    } else {
                        commentary1 =
                                new StringBuffer()
                                        .append(commentary1)
                                        .append(",2")
                                        .append(
                                                host.game.screen.fitPlayerName(
                                                        0,
                                                        teamIds[currentTeam],
                                                        playerIds[currentTeam][currentPlayer],
                                                        48,
                                                        false))
                                        .append(" - ")
                                        .append(
                                                host.lookupText(
                                                        0,
                                                        3,
                                                        2))
                                        .append("|")
                                        .append(clock + clockOffset)
                                        .toString();
                    }
                }
            }
            adjustCondition(currentTeam, currentPlayer, -5);
        } else if (eventType == 278 || eventType == 279) {
            // Straight red for the opponent: status 1, card mark 3, condition down 15 and capped
            // at 50; on the user's side a prompt is requested.
            playerState[otherTeam][targetPlayer][1] = 1;
            playerState[otherTeam][targetPlayer][4] = 3;
            adjustCondition(otherTeam, targetPlayer, -15);
            if (playerState[otherTeam][targetPlayer][0] > 50) {
                playerState[otherTeam][targetPlayer][0] = 50;
            }
            if (!penaltyMode) {
                if (otherTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",2")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[otherTeam],
                                                    playerIds[otherTeam][targetPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    2))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",2")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[otherTeam],
                                                    playerIds[otherTeam][targetPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    2))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                }
            }
            if (otherTeam == userSide && !quietMode) {
                promptRequested = true;
            }
        } else if (eventType == 288 || eventType == 289) {
            // Straight red for the current player, handled the same way.
            playerState[currentTeam][currentPlayer][1] = 1;
            adjustCondition(currentTeam, currentPlayer, -15);
            playerState[currentTeam][currentPlayer][4] = 3;
            if (playerState[currentTeam][currentPlayer][0] > 50) {
                playerState[currentTeam][currentPlayer][0] = 50;
            }
            if (!penaltyMode) {
                if (currentTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",2")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    2))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",2")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    2))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                }
            }
            if (currentTeam == userSide && !quietMode) {
                promptRequested = true;
            }
        } else if (eventType >= 305 && eventType <= 308) {
            // Events 305-308 take the current player off: cardLevel from adjustValue for real
            // players or 2-3 for generated ones. On the user's side with fewer than 3
            // substitutions a prompt and pending substitution are set, with 3 used the status
            // becomes 3; other sides get status 2 and a forced substitution.
            if (playerIds[currentTeam][currentPlayer] < host.idBase) {
                cardLevel =
                        (byte) host.adjustValue(
                                teamIds[currentTeam],
                                playerIds[currentTeam][currentPlayer],
                                -2);
            } else {
                cardLevel = (byte) (Math.abs(host.random.nextInt() % 2) + 2);
            }
            if (!penaltyMode) {
                if (currentTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",3")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    3))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",3")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    3))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                }
            }
            if (currentTeam == userSide && !quietMode) {
                if (getSubsCount(
                        currentTeam) < 3) {
                    delayCounter = 66;
                    substitutionPending = true;
                } else {
                    playerState[currentTeam][currentPlayer][1] = 3;
                }
                promptRequested = true;
            } else {
                playerState[currentTeam][currentPlayer][1] = 2;
                substitutePlayer(currentTeam, currentPlayer, true);
            }
        } else if (eventType >= 200 && eventType <= 206) {
            // goal
            int scorer = currentPlayer;
            // Outside a shoot-out the scorer gets a goal and +12 condition and every on-pitch
            // team-mate +4.
            if (!penaltyMode) {
                playerState[currentTeam][currentPlayer][2]++;
                adjustCondition(currentTeam, currentPlayer, 12);
            }
            if (!penaltyMode) {
                for (int i = 0; i < squadSize; i++) {
                    if (playerState[currentTeam][i][1] == 0) {
                        adjustCondition(currentTeam, i, 4);
                    }
                }

            }
            // score counts every goal, shoot-out kicks included.
            score[currentTeam]++;
            // Follow-up remarks: 309 for the opener; by lead 311 above 4, 312 at 4, 313 at 3, 314
            // for an equaliser, 316 for a lead of 1 and 315 while behind. A lead of 2 falls to the
            // last branch and also queues 316.
            if (!penaltyMode) {
                if (score[otherSide(currentTeam)] == 0 && score[currentTeam] == 1) {
                    queueEvent(309, currentTeam,
                            currentPlayer, -1);
                }
                if (score[currentTeam] -
                        score[otherSide(currentTeam)] > 4) {
                    queueEvent(311, currentTeam,
                            currentPlayer, -1);
                } else if (score[currentTeam] -
                        score[otherSide(currentTeam)] > 3) {
                    queueEvent(312, currentTeam,
                            currentPlayer, -1);
                } else if (score[currentTeam] -
                        score[otherSide(currentTeam)] > 2) {
                    queueEvent(313, currentTeam,
                            currentPlayer, -1);
                } else if (score[currentTeam] ==
                        score[otherSide(currentTeam)]) {
                    queueEvent(314, currentTeam,
                            currentPlayer, -1);
                } else if (score[currentTeam] -
                        score[otherSide(currentTeam)] == 1) {
                    queueEvent(316, currentTeam,
                            currentPlayer, -1);
                } else if (score[currentTeam] <
                        score[otherSide(currentTeam)]) {
                    queueEvent(315, currentTeam,
                            currentPlayer, -1);
                } else {
                    queueEvent(316, currentTeam,
                            currentPlayer, -1);
                }
            }
            // awayPressure rises by 8 for a side-0 goal and falls by 8 for side 1, kept within
            // 1..99.
            if (currentTeam == 0) {
                if (awayPressure + 8 > 99) {
                    awayPressure = 99;
                } else {
                    awayPressure += 8;
                }
            } else if (awayPressure - 8 < 1) {
                awayPressure = 1;
            } else {
                awayPressure -= 8;
            }
            // Ordinary goals log ",1name|minute". A match penalty (delayCounter 143) or shoot-out
            // kick adds the penalty text, with 999 as minute in the shoot-out, and sets
            // delayCounter to 0.
            if (delayCounter != 143 && !penaltyMode) {
                if (currentTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",1")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",1")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append("|")
                                    .append(clock + clockOffset)
                                    .toString();
                }
            } else {
                if (currentTeam == 0) {
                    commentary0 =
                            new StringBuffer()
                                    .append(commentary0)
                                    .append(",1")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    4))
                                    .append("|")
                                    .toString();
                    if (penaltyMode) {
                        commentary0 =
                                new StringBuffer()
                                        .append(commentary0)
                                        .append("999")
                                        .toString();
                    } else {
                        commentary0 =
                                new StringBuffer()
                                        .append(commentary0)
                                        .append(clock + clockOffset)
                                        .toString();
                    }
                } else {
                    commentary1 =
                            new StringBuffer()
                                    .append(commentary1)
                                    .append(",1")
                                    .append(
                                            host.game.screen.fitPlayerName(
                                                    0,
                                                    teamIds[currentTeam],
                                                    playerIds[currentTeam][currentPlayer],
                                                    48,
                                                    false))
                                    .append(" - ")
                                    .append(
                                            host.lookupText(
                                                    0,
                                                    3,
                                                    4))
                                    .append("|")
                                    .toString();
                    if (penaltyMode) {
                        commentary1 =
                                new StringBuffer()
                                        .append(commentary1)
                                        .append("999")
                                        .toString();
                    } else {
                        commentary1 =
                                new StringBuffer()
                                        .append(commentary1)
                                        .append(clock + clockOffset)
                                        .toString();
                    }
                }
                delayCounter = 0;
            }
            // The last passer, if not the scorer, gets [3] +1, +10 condition and event 317;
            // currentPlayer goes back to the scorer at the end.
            if (favouredPlayer != -1 &&
                    favouredPlayer != currentPlayer && !penaltyMode) {
                playerState[currentTeam][favouredPlayer][3]++;
                adjustCondition(
                        currentTeam,
                        favouredPlayer,
                        10);

                currentPlayer = favouredPlayer;
                queueEvent(317, currentTeam,
                        favouredPlayer, -1);
            }
            // A scorer's second goal queues 319 and the third 318.
            if (!penaltyMode) {
                if (playerState[currentTeam][scorer][2] == 2) {
                    queueEvent(319, currentTeam,
                            scorer, -1);
                } else if (playerState[currentTeam][scorer][2] == 3) {
                    queueEvent(318, currentTeam,
                            scorer, -1);
                }
            }
            // A random keeper of the other side gets [3] +1.
            int keeper = pickRandomPlayer(otherSide(currentTeam), 0, -1);
            if (keeper != -1) {
                playerState[otherSide(currentTeam)][keeper][3]++;

            }
            // delayCounter 50 lets emitEvent's reset run for this goal.
            if (userSide != -1) {
                delayCounter = 50;
            }
            currentPlayer = scorer;
        }
        // remember the passer for a possible assist
        if (eventType >= 122 && eventType <= 125 || eventType >= 74 &&
                eventType <= 77 || eventType >= 81 && eventType <= 83 ||
                eventType >= 20 && eventType <= 22) {
            favouredPlayer = (byte) currentPlayer;
        }
        // Events 112 and 113 credit the opposing target with [3] +1 and +10 condition.
        if (eventType == 112 || eventType == 113) {
            playerState[otherTeam][targetPlayer][3]++;
            adjustCondition(otherTeam, targetPlayer, 10);
        }
    }

    /**
     * Adds a follow-up event for emitEvent to record; it is dropped when the five-entry queue is
     * full or the match is unwatched. Queued events are recorded only, not passed to applyEvent.
     */
    public final void queueEvent(
            int eventType,
            int teamSlot,
            int squadSlot,
            int targetSlot) {
        if (eventCount == 5) {
            return;
        }
        if (userSide == -1) {
            return;
        } else {
            eventQueue[eventCount][0] = (short) eventType;
            eventQueue[eventCount][1] = (short) teamSlot;
            eventQueue[eventCount][2] = (short) squadSlot;
            eventQueue[eventCount][3] = (short) targetSlot;
            eventCount++;
            return;
        }
    }

    /**
     * Maps action kind chosenKind and the current actionKind (position) to the target position for
     * a pass. Returns -1 when no mapping exists.
     */
    public final void choosePlayType(int chosenKind) {
        playType = -1;
        // Kinds 5 and 6 keep the current position unless a branch below replaces it.
        if (chosenKind == 5 || chosenKind == 6) {
            playType = actionKind;
        }
        if (actionKind == 0) {
            if (chosenKind == 1) {
                playType = 2;
            }
        } else if (actionKind >= 1 && actionKind <= 6) {
            // Positions 1-6: kind 0 moves 6 ahead (1 to 7), 1 to 14, 2 to 8, 3 to 2 (1-3 at random
            // from position 2), 4 to position 0.
            if (chosenKind == 0) {
                playType = 6 + actionKind;
            } else if (chosenKind == 1) {
                playType = 14;
            } else if (chosenKind == 2) {
                playType = 8;
            } else if (chosenKind == 3) {
                if (actionKind == 2) {
                    playType = 1 + Math.abs(host.random.nextInt() % 3);
                } else {
                    playType = 2;
                }
            } else if (chosenKind == 4) {
                playType = 0;
            }
        } else if (actionKind >= 7 && actionKind <= 12) {
            // Positions 7-12: kinds 0-2 aim at 14, kind 3 at 5 and kind 4 at 2.
            if (chosenKind == 0) {
                playType = 14;
            } else if (chosenKind == 1) {
                playType = 14;
            } else if (chosenKind == 2) {
                playType = 14;
            } else if (chosenKind == 3) {
                if (actionKind == 5) {
                    playType = 7 + Math.abs(host.random.nextInt() % 3);
                } else {
                    playType = 5;
                }
            } else if (chosenKind == 4) {
                playType = 2;
            }
        } else if (actionKind >= 13 && chosenKind <= 4) {
            // Positions 13 and above: kinds up to 4 aim at 14.
            playType = 14;
        }
    }

    /**
     * Builds an engine with no board: host and playback stay null, so only methods that never
     * reach them can run. squadSize is set before the per-player arrays, which are sized from it;
     * each player has 14 state bytes.
     */
    MatchEngine() {
        clock = 0;
        clockOffset = 0;
        firstHalf = true;
        substitutions = new int[2][3][2];
        substitutionCount = new int[2];
        savedScore = new byte[2];
        savedLog0 = "";
        savedLog1 = "";
        score = new byte[2];
        teamIds = new short[2];
        formation = new byte[2];
        style = new byte[2];
        attackRating = new byte[2];
        defenceRating = new byte[2];
        selectedPlayer = new short[2];
        morale = new byte[2];
        lineupRanges = new int[2][2];
        slotFilled = new boolean[2][3][5];
        teamNames = new String[2];
        actionCount = 0;
        tactic = 0;
        userSide = -1;
        squadSize = 18;
        playerIds = new short[2][squadSize];
        playerState = new byte[2][squadSize][14];
        playerTraits = new byte[2][squadSize][4];
        quietMode = false;
        currentLine = "";
        bestPlayerId = -1;
        currentPlayer = 0;
        targetPlayer = 0;
        actionTarget = 0;
        currentTeam = 0;
        otherTeam = 0;
        tempo = 0;
        actionKind = 0;
        playType = 0;
        commentaryCode = -1;
        favouredPlayer = -1;
        actionOutcome = 0;
        homePressure = 50;
        awayPressure = 50;
        awayShots = 0;
        awayCorners = 0;
        awayChances = 0;
        pendingText = "";
        delayCounter = 0;
        offerValue = 0;
        scoreLine = "";
        updateDone = 0;
        substitutionPending = false;
        promptRequested = false;
        penaltyMode = false;
        eventQueue = new short[5][4];
        eventCount = 0;
        cardLevel = 0;
        presetText = "";
        idleTicks = 0;
        isPaused = false;
        isRunning = false;
        teamIds[0] = -1;
        teamIds[1] = -1;
    }

    /**
     * Builds the engine used with a board: the same defaults plus host and a MatchThread bound to
     * this engine.
     */
    MatchEngine(Board board) {
        clock = 0;
        clockOffset = 0;
        firstHalf = true;
        substitutions = new int[2][3][2];
        substitutionCount = new int[2];
        savedScore = new byte[2];
        savedLog0 = "";
        savedLog1 = "";
        score = new byte[2];
        teamIds = new short[2];
        formation = new byte[2];
        style = new byte[2];
        attackRating = new byte[2];
        defenceRating = new byte[2];
        selectedPlayer = new short[2];
        morale = new byte[2];
        lineupRanges = new int[2][2];
        slotFilled = new boolean[2][3][5];
        teamNames = new String[2];
        actionCount = 0;
        tactic = 0;
        userSide = -1;
        squadSize = 18;
        playerIds = new short[2][squadSize];
        playerState = new byte[2][squadSize][14];
        playerTraits = new byte[2][squadSize][4];
        quietMode = false;
        currentLine = "";
        bestPlayerId = -1;
        currentPlayer = 0;
        targetPlayer = 0;
        actionTarget = 0;
        currentTeam = 0;
        otherTeam = 0;
        tempo = 0;
        actionKind = 0;
        playType = 0;
        commentaryCode = -1;
        favouredPlayer = -1;
        actionOutcome = 0;
        homePressure = 50;
        awayPressure = 50;
        awayShots = 0;
        awayCorners = 0;
        awayChances = 0;
        pendingText = "";
        delayCounter = 0;
        offerValue = 0;
        scoreLine = "";
        updateDone = 0;
        substitutionPending = false;
        promptRequested = false;
        penaltyMode = false;
        eventQueue = new short[5][4];
        eventCount = 0;
        cardLevel = 0;
        presetText = "";
        idleTicks = 0;
        isPaused = false;
        isRunning = false;
        host = board;
        playback = new MatchThread(this);
        teamIds[0] = -1;
        teamIds[1] = -1;
    }
}
