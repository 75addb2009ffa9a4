import javax.microedition.lcdui.Canvas;

/**
 * Runs one football match between two sides held in index 0 (home) and 1 (away). Per-player arrays
 * are indexed [side][squad slot], and squadSize is 18, with slots 0-10 starting and 11-17 on the
 * bench. When userSide is -1 the match runs with no screen, no playback and no pauses.
 */
public final class MatchEngine {

    Board host;
    MatchThread playback;
    int clock;
    int clockOffset;
    boolean firstHalf;
    int[][][] substitutions;
    int[] substitutionCount;
    byte[] savedScore;
    String savedLog0;
    String savedLog1;
    byte[] score;
    short[] teamIds;
    byte[] formation;
    byte[] style;
    byte[] attackRating;
    byte[] defenceRating;
    short[] selectedPlayer;
    byte[] morale;
    int[][] lineupRanges;
    boolean[][][] slotFilled;
    String[] teamNames;
    int actionCount;
    byte tactic;
    String tacticLabel;
    byte userSide;
    byte squadSize;
    short[][] playerIds;
    /**
     * Per-player match state [side][slot][field]. Field 0 is condition (0..100), 1 is status (0 on
     * pitch, -1 on bench, 1 sent off, 2 or 3 substituted off), 2 goals, 3 assists, 4 cards, 5
     * pitch position (-1 off the pitch), 6 working rating, 7 trait, 8 line-up order, 9 fitness, 10
     * a skill value, 11 the rating delta.
     */
    byte[][][] playerState;
    byte[][][] playerTraits;
    boolean quietMode;
    String currentLine;
    short bestPlayerId;
    int currentPlayer;
    int targetPlayer;
    int actionTarget;
    int currentTeam;
    int otherTeam;
    int tempo;
    int actionKind;
    int playType;
    int commentaryCode;
    byte favouredPlayer;
    byte actionOutcome;
    int homePressure;
    int awayPressure;
    int homeShots;
    int awayShots;
    int homeCorners;
    int awayCorners;
    int homeChances;
    int awayChances;
    byte matchStage;
    byte reserveSlot;
    byte rowIndex;
    byte columnIndex;
    byte substituteFlag;
    byte hasPrevious;
    byte useTextOverride;
    String commentary0;
    String commentary1;
    String pendingText;
    int delayCounter;
    int offerValue;
    String scoreLine;
    int updateDone;
    boolean substitutionPending;
    boolean promptRequested;
    boolean penaltyMode;
    short[][] eventQueue;
    int eventCount;
    byte cardLevel;
    String presetText;
    int idleTicks;
    boolean isPaused;
    boolean isRunning;
    // The final whistle has gone (the last playback of the match is over); set up anew by reset.
    boolean finished;
    // Play is stopped on the tactics screen (half time or the user's request) until it closes.
    boolean stopped;

    /**
     * Clears per-match counters and logs so the engine can be reused for the next fixture. Squad
     * arrays are not touched here; loadSquad or loadDefaultSquad refills them.
     */
    public final void reset() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 2; k++) {
                    substitutions[i][j][k] = -1;
                }

            }

            substitutionCount[i] = 0;
        }

        actionCount = 0;
        // Chained assignment sets both saved score bytes to 0.
        byte zero = (savedScore[1] = 0);
        savedScore[0] = zero;
        savedLog0 = "";
        savedLog1 = "";
        teamIds[0] = -1;
        teamIds[1] = -1;
        score[0] = 0;
        score[1] = 0;
        presetText = "";
        // Pressure values start at the midpoint of their 0..99 range.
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
     * Plays or rolls a whole fixture, resolves extra time, penalties and two-leg aggregates, then
     * writes stats, table rows and results back to the host. Call it only after setupMatch has
     * loaded both squads.
     */
    public final void playTurn() {
        int rolled = 0;

        RoundState roundState = host.stateOf(matchStage);
        // A headless match in a round with more than 15 rows in the current slot gets an instant
        // rolled score instead of simulated minutes.
        if (roundState.slots[rowIndex].length > 15 && userSide == -1) {
            rolled = 1;
        }

        // For an interactive match, the screen score is zeroed and pre-match remarks run before
        // kick-off.
        if (userSide != -1) {
            host.setScore(0, 0);
            issueTacticalCommentary(-1);
        }
        if (rolled == 0) {
            advanceClock(0, 45);
            firstHalf = false;
            // Forced to 45 after the first half because stoppage time can leave the clock past 45.
            clock = 45;
            if (userSide != -1) {
                scoreLine = new StringBuffer()
                        .append(score[0])
                        .append("-")
                        .append(score[1])
                        .toString();
                // The half-time tactics screen blocks until the user closes it. quietMode skips
                // it.
                if (!quietMode) {
                    host.game.screen.tacticsOpen = true;
                    openTacticsScreen();
                }
            }
            advanceClock(45, 90);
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
            score[1] =
                    (byte) host.rollStrength(
                            morale[1],
                            morale[0],
                            false);
        }
        // homeTotal and awayTotal are the home and away totals used to decide a tie. They start at -1 and -2 so
        // the "awayTotal == homeTotal" extra-time test below fails unless a deciding leg or a knockout actually
        // sets them.
        int homeTotal = -1;
        int awayTotal = -2;
        // In the second leg of a two-leg tie the totals include the first leg. The stored slot
        // columns are crossed (home adds column 3, away adds column 2) because the sides swap
        // between legs. Example: 1-0 now plus a stored 0-1 gives 2-1.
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
        // A knockout tie still level after 90 minutes goes to extra time from 90 to 120. Rolled
        // results (rolled == 1) skip straight to the totals.
        if (substituteFlag == 1 && awayTotal == homeTotal) {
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
            // Totals are recomputed because extra time may have changed score.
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
            // Columns 4 and 5 keep the after-extra-time totals, while columns 2 and 3 hold the
            // displayed result.
            roundState.slots[rowIndex][columnIndex][4] = (byte) homeTotal;
            roundState.slots[rowIndex][columnIndex][5] = (byte) awayTotal;
            roundState.slots[rowIndex][columnIndex][2] = (byte) homeTotal;
            roundState.slots[rowIndex][columnIndex][3] = (byte) awayTotal;
            // Still level after extra time, so a shoot-out is held. The "999" minute marks
            // shoot-out entries in the commentary logs.
            if (homeTotal == awayTotal) {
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
                // runPenalties overwrites score with the shoot-out tally, so from here score no
                // longer holds the match goals.
                runPenalties();
                // Shoot-out scores are stored negated so they can be told apart from normal goals.
                roundState.slots[rowIndex][columnIndex][4] = (byte) -score[0];
                roundState.slots[rowIndex][columnIndex][5] = (byte) -score[1];
                if (score[0] > score[1]) {
                    currentTeam = 0;
                } else {
                    currentTeam = 1;
                }
                emitEvent(323);
                penaltyMode = false;
                // The clock is set past 120 so later code sees the match as fully finished.
                clock = 130;
            } else {
                if (homeTotal > awayTotal) {
                    currentTeam = 0;
                } else {
                    currentTeam = 1;
                }
                emitEvent(322);
            }
        } else {
            // Marks the screen busy while the result is written and played back.
            host.game.screen.busy = true;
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
                roundState.slots[rowIndex][columnIndex][2] = (byte) homeTotal;
                roundState.slots[rowIndex][columnIndex][3] = (byte) awayTotal;
            } else {
                roundState.slots[rowIndex][columnIndex][2] = score[0];
                roundState.slots[rowIndex][columnIndex][3] = score[1];
                // The random draw is kept even though its result is unused, so the random sequence
                // stays in step with the other branches.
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
            if (userSide != -1) {
                playback.prepare();
                pauseThread();
            }
        }
        finished = true;
        try {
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
            if (host.isUserPlayer(
                    teamIds[0])) {
                host.refreshPlayer(teamIds[0]);
            }
            if (host.isUserPlayer(
                    teamIds[1])) {
                host.refreshPlayer(teamIds[1]);
            }
            // bestRating, bestSide and bestSlot track the best rating seen across both sides, and the side
            // and slot it came from, to name the player of the match.
            byte bestRating = 0;
            byte bestSide = 0;
            byte bestSlot = 0;
            for (int side = 0; side < 2; side++) {
                if (!host.isUserPlayer(
                        teamIds[side])) {
                    continue;
                }
                int bookings = 0;
                int straightReds = 0;
                int secondYellows = 0;
                host.activePlayer =
                        teamIds[side];
                // Loops over all 18 squad slots. Players with status below 0 (benched and unused)
                // are skipped.
                for (int slot = 0; slot < 18; slot++) {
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
                        bestRating = playerState[side][slot][0];
                        bestPlayerId =
                                playerIds[side][slot];
                        bestSide = (byte) side;
                        bestSlot = (byte) slot;
                    }
                    // Shifts the rating history down one place: stat 24 moves into 25, then 23
                    // into 24, and the new rating goes into 23. The order matters, because doing
                    // it the other way would overwrite history before it is copied.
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
                    // The rating is rounded down to a multiple of ten. Example: 67 becomes 60.
                    int roundedRating = playerState[side][slot][0] / 10 * 10;
                    host.setStat(
                            playerIds[side][slot],
                            23,
                            roundedRating,
                            teamIds[side]);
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
                    host.setStat(
                            playerIds[side][slot],
                            16,
                            host.playerStat(
                                    playerIds[side][slot],
                                    16) + 1,
                            teamIds[side]);
                    // Fitness 20 gives a change of 0. Each 5 points above or below 20 moves the
                    // rating by one. Example: a fitness of 45 gives +5.
                    host.adjustRating(
                            playerIds[side][slot],
                            15,
                            (playerState[side][slot][9] - 20) / 5);
                    // Card count 1 or 2 is recorded as a booking total. Value 3 (straight red) is
                    // not counted here.
                    if (playerState[side][slot][4] == 1 ||
                            playerState[side][slot][4] == 2) {
                        host.addStat(
                                playerIds[side][slot],
                                19,
                                playerState[side][slot][4],
                                teamIds[side]);
                        // bookings adds up bookings for the team. A second yellow adds 2 more below, straightReds
                        // counts straight dismissals and secondYellows counts second-yellow dismissals.
                        bookings += playerState[side][slot][4];
                    }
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

                // Each team setter is fed the value of a different getter. This cross-wiring is
                // kept exactly as it stands.
                host.teams[teamIds[side]].setGoals(host.teams[teamIds[side]].getSkill() + bookings);
                host.teams[teamIds[side]].setSkill(host.teams[teamIds[side]].getTactic() + straightReds);
                host.teams[teamIds[side]].randomize(host.teams[teamIds[side]].getMorale() + secondYellows);
            }

            host.activePlayer = -1;
            // Player-of-the-match credit and reporting happen only in stages below 4.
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
            // Points: 3 for a win, 0 for a loss and 1 each for a draw. For shoot-outs these use
            // the shoot-out score.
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
            if (score[0] > score[1]) {
                host.updateTable(
                        host.teams[teamIds[0]].teamRow,
                        0);
                host.updateTable(
                        host.teams[teamIds[1]].teamRow,
                        2);
                // A win by the user's team over a side whose squad morale is at least 2 lower
                // triggers special event 4.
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
            host.addTeamStat(
                    host.teams[teamIds[0]].teamRow,
                    3,
                    score[0] - score[1]);
            host.addTeamStat(
                    host.teams[teamIds[1]].teamRow,
                    3,
                    score[1] - score[0]);
        } catch (Exception exception) {
            System.out.println(new StringBuffer()
                    .append("Mathc UPdate Exception ")
                    .append(exception)
                    .toString());
        }

        host.activePlayer = -1;
        // Stores the host's match stage into the screen's lastStage before comparing it with this
        // engine's stage.
        host.game.screen.lastStage = host.matchStage;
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
     * Looks for a player id among the first 10 line-up ids kept by the host.
     */
    public final boolean isOnField(int playerId) {
        for (int j = 0; j < 10; j++) {
            if (host.listedPlayers[j] == playerId) {
                return true;
            }
        }

        return false;
    }

    public final boolean isOnFieldSlot(int playerId, int listIndex) {
        if (host.listedPlayers[listIndex] == playerId) {
            return true;
        }

        return false;
    }

    /**
     * Orders the user's kick takers: players on the pitch who are in the host line-up come first,
     * in line-up order, then other players on the pitch from the back of the squad forward. With
     * 11 or fewer players on the pitch this fits the 11-entry array.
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
     * Runs a shoot-out of five kicks each, alternating sides, then sudden death while level. The
     * result ends up in score.
     */
    public final void runPenalties() {
        score[0] = 0;
        score[1] = 0;
        int[] kicker = new int[2];
        int[][] kickOrder = new int[2][11];
        int taken = 0;
        for (int l = 0; l < 2; l++) {
            taken = 0;
            // Takers are players on the pitch in reverse squad order, so strikers and the later
            // squad slots kick first.
            for (int k = squadSize - 1; k >= 0; k--) {
                if (playerState[l][k][1] == 0 && taken < 11) {
                    kickOrder[l][taken++] = k;
                }
            }

        }

        if (userSide != -1) {
            kickOrder[userSide] = rankSubstitutes(userSide);
        }
        int kicksLeft[] = {
                5, 5
        };
        score[0] = score[1] = 0;
        // A keeper is picked from players in position 0. If no keeper is left, slot 0 faces the
        // kicks.
        kicker[0] =
                pickRandomPlayer(0, 0, -1);

        kicker[1] =
                pickRandomPlayer(1, 0, -1);

        if (kicker[0] == -1) {
            kicker[0] = 0;
        }
        if (kicker[1] == -1) {
            kicker[1] = 0;
        }
        for (int round = 0; round < 5; round++) {
            for (int side = 0; side < 2; side++) {
                currentPlayer =
                        kickOrder[side][round];

                currentTeam = side;
                otherTeam =
                        otherSide(
                                side);

                targetPlayer =
                        kicker[otherTeam];
                emitEvent(145 +
                        Math.abs(host.random.nextInt() % 4));
                // Tier 4 weights the keeper four times, which lowers the chance of a kick being
                // scored compared with open play.
                if (withinRoll(
                        playerState[side][currentPlayer][6],
                        playerState[otherSide(side)][kicker[otherSide(side)]][6],
                        4,
                        morale[side],
                        morale[otherSide(side)])) {
                    // Events 200-206 are goals, so applyEvent raises the score during the
                    // shoot-out too.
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
                // kicksLeft holds the kicks each side has left. The shoot-out ends early once one side's
                // lead is larger than the kicks the other side has left.
                kicksLeft[side]--;
                // stop once the shoot-out can no longer be levelled
                if (!withinScoreGap(
                        kicksLeft[0],
                        kicksLeft[1],
                        true)) {
                    // Setting both loop counters to 99 exits both for-loops.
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

        // suddenKicks counts sudden-death kicks. It is shared by both sides, so each side's taker index
        // moves on every other kick. Example: suddenKicks = 0 and 1 both use kickOrder entry 5.
        int suddenKicks = 0;
        if (score[0] == score[1]) {
            // sudden death
            do {
                for (int side = 0; side < 2; side++) {
                    currentTeam = side;
                    currentPlayer =
                            kickOrder[side][(suddenKicks / 2 + 5) % 11];
                    emitEvent(145 +
                            Math.abs(host.random.nextInt() % 4));
                    // Tier 1 gives a better chance of scoring than the first five kicks.
                    if (withinRoll(
                            playerState[side][currentPlayer][6],
                            playerState[otherSide(side)][kicker[otherSide(side)]][6],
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
     * remaining kicks. homeKicksLeft is home's remaining kicks and awayKicksLeft is away's. Example: a home lead of 2 with
     * away on 1 kick left returns false. Both branches of flag work the same way.
     */
    public final boolean withinScoreGap(int homeKicksLeft, int awayKicksLeft, boolean flag) {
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
     * Searches the user's squad for a slot whose status equals status, starting at slot start. It moves
     * down (downward) or up and wraps once when wrap is set. startersOnly limits the search to starting
     * slots (0-10); otherwise the search covers the bench (11-17). A negative start returns -1.
     */
    final int findPlayerByState(int status, int start, boolean downward, boolean wrap, boolean startersOnly) {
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
     * Shows pendingText one comma-separated piece at a time, with the pacing delay between pieces.
     * Text that begins with "|" is treated as a list. Any other text is shown whole in one step.
     */
    final void flushText() {
        boolean flag = false;
        do {
            // Throws if pendingText is empty. Callers check that it is not empty first.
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
                        // Setting i to 1000 stops the scan once the first piece has been split
                        // off.
                        i = 1000;
                    } else if (i == pendingText.length() - 1) {
                        currentLine = pendingText.substring(1, i + 1);
                        flag = true;
                    }
                }

            } else {
                currentLine = pendingText;
                flag = true;
            }
            ((Canvas) host.game.screen).repaint();
            ((Canvas) host.game.screen).serviceRepaints();
            // The wait grows with the screen pace: pace 0 waits 1 second and pace 2 waits 3
            // seconds.
            host.game.screen.sleepFrame((host.game.screen.pace + 1) * 1000);
        } while (!flag);
        pendingText = "";
    }

    /**
     * Switches to screen 19 and busy-waits on this thread until the UI clears tacticsOpen. The
     * match simulation is frozen while the screen is open.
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

        // Text queued while the screen was open is shown only after it closes.
        substitutionPending = false;
        if (pendingText.compareTo("") != 0) {
            flushText();
        }
    }

    /**
     * Simulates minutes i up to j, one simulateMinute each. j grows by the stoppage time added at
     * minute 44 or 89.
     */
    public final void advanceClock(int i, int j) {
        if (userSide != -1) {
            host.labels[5] =
                    host.teamText(
                            teamIds[0],
                            8);
        }
        // The half-start event is emitted and played back twice, and the order is kept as it
        // stands: the first playback shows the previous saved state, the second shows this one.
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
        int l = 0;
        clock = i;
        while (clock < j) {
            // stoppage time at the end of each half
            if (clock - clockOffset == 44 || clock - clockOffset == 89) {
                l = Math.abs(host.random.nextInt() % 5);
                host.labels[13] =
                        new StringBuffer()
                                .append("")
                                .append(l)
                                .toString();
                emitEvent(332 +
                        Math.abs(host.random.nextInt() % 2));
                j += l;
            }
            // After minute 50, every 5 minutes, the computer-controlled side or sides may change
            // shape or substitute. The user's side is left alone.
            if (clock - clockOffset > 50 && (clock - clockOffset) % 5 == 0) {
                if (userSide == -1) {
                    adjustMorale(0);
                    adjustMorale(1);
                } else if (userSide != -1) {
                    adjustMorale(otherSide(userSide));
                }
            }
            if ((clock - clockOffset) % 5 == 2) {
                issueTacticalCommentary(clock);
            }
            // fitness drain every five minutes
            if ((clock - clockOffset) % 5 == 0 && clock - clockOffset > 15) {
                for (int k1 = 0; k1 < 2; k1++) {
                    if (host.isUserPlayer(
                            teamIds[k1])) {
                        for (int k2 = 0; k2 < squadSize; k2++) {
                            if (playerState[k1][k2][1] == 0) {
                                if (playerState[k1][k2][5] == 0) {
                                    if (Math.abs(host.random.nextInt() % 4) == 0) {
                                        playerState[k1][k2][9]--;
                                    }
                                } else if (playerState[k1][k2][10] < 60 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[k1][k2][9] -= 5;
                                } else if (playerState[k1][k2][10] < 75 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[k1][k2][9] -= 4;
                                } else if (playerState[k1][k2][10] < 85 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[k1][k2][9] -= 3;
                                } else if (playerState[k1][k2][10] >= 85 && Math.abs(host.random.nextInt() % 2) == 0) {
                                    playerState[k1][k2][9]--;
                                }
                            }
                            if (playerState[k1][k2][9] < 10) {
                                playerState[k1][k2][9] = 10;
                            }
                        }

                    }
                }

            }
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
            if (userSide != -1 && host.game.screen.tacticsOpen && !quietMode) {
                openTacticsScreen();
            }
            // Pressure is clamped back to 0..99 after each minute, because the event handlers
            // change it without bounds.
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

        currentTeam = 0;
        if (firstHalf) {
            emitEvent(334);
        } else {
            emitEvent(336);
        }
    }

    /**
     * Hands the recorded minute to the playback thread. Score and logs are rolled back to the last
     * saved state so the playback starts from there, then restored. The current state becomes the
     * new saved state. Blocks until playback is no longer paused.
     */
    public final void pauseThread() {
        if (userSide != -1) {
            // play back the previous state, then keep the current one as the new saved state
            byte[] currentScore = new byte[2];
            currentScore[0] = score[0];
            currentScore[1] = score[1];
            String currentLog0 = commentary0;
            String currentLog1 = commentary1;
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
     * Picks one of three outcomes with equal odds: an action by home, an action by away, or a bare
     * stat tick (corner, shot or chances for either side).
     */
    public final void simulateMinute() {
        int i = 0;
        int j = 0;
        int k = 0;
        favouredPlayer = -1;
        if (userSide != -1) {
            playback.clear();
        }
        i = Math.abs(host.random.nextInt() % 3);

        if (i == 0 || i == 1) {
            currentTeam = i;
            otherTeam =
                    otherSide(
                            i);

            j =
                    pickRandomPlayer(
                            i,
                            -1,
                            -1);

            if (j != -1) {
                currentPlayer = j;
                k = playerState[i][j][5];
                // A player in position 0 never starts a move.
                if (k != 0) {
                    resolvePlayerAction(i, j, k);
                }
            }
        } else if (i == 2) {
            i = Math.abs(host.random.nextInt() % 6);
            if (i == 0) {
                homeCorners++;
            } else if (i == 1) {
                awayCorners++;
            } else if (i == 2) {
                homeShots++;
            } else if (i == 3) {
                awayShots++;
            } else if (i == 4) {
                // Chances go up by 1 plus an even number below twice the rating. Example: a rating
                // of 3 adds 1, 3, 5 or 7.
                homeChances +=
                        1 +
                                Math.abs(
                                        host.random.nextInt() %
                                                (defenceRating[0] + 1)) *
                                        2;
            } else if (i == 5) {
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
     * Any team id that is not the home id maps to side 1.
     */
    final short sideOf(int i) {
        if (teamIds[0] == i) {
            return 0;
        }
        return 1;
    }

    final short indexOfPlayer(int i, int j) {
        for (short word0 = 0; word0 < squadSize; word0++) {
            if (playerIds[sideOf(i)][word0] == j) {
                return word0;
            }
        }

        return -1;
    }

    /**
     * Finds the player id in position k for side i. For the doubled positions (2, 5, 8, 11, 14) up
     * to five players are collected and sorted by line-up order (field 8, highest first), and the
     * l-th one is returned. For other positions the highest slot holding k is returned.
     */
    final int findRoleSlot(int i, int k, int l) {
        int [] roleSlots =
                new int[5];

        roleSlots[4] = roleSlots[3] = roleSlots[2] =
                roleSlots[1] = roleSlots[0] = -1;
        int j = 0;
        for (int i1 = squadSize - 1; i1 > -1; i1--) {
            if (playerState[i][i1][5] != k) {
                continue;
            }
            if (k != 14 &&
                    k != 11 &&
                    k != 8 &&
                    k != 5 &&
                    k != 2) {
                return playerIds[i][i1];
            }
            roleSlots[j++] = i1;
            for (int j1 = i1 - 1; j1 > -1; j1--) {
                if (playerState[i][j1][5] == k) {
                    roleSlots[j++] = j1;
                }
            }

            // order the candidates by their line-up position
            for (int j2 = 0; j2 < 2; j2++) {
                for (int k2 = 0; k2 < 4; k2++) {
                    if (roleSlots[k2] == -1 ||
                            roleSlots[k2 + 1] == -1 ||
                            playerState[i][roleSlots[k2]][8] >=
                                    playerState[i][roleSlots[k2 + 1]][8]) {
                        continue;
                    }
                    int l2 = roleSlots[k2];
                    roleSlots[k2] =
                            roleSlots[k2 + 1];

                    roleSlots[k2 + 1] = l2;
                }

            }

            if (roleSlots[l] == -1) {
                return -1;
            }
            return playerIds[i][roleSlots[l]];
        }

        return -1;
    }

    /**
     * Picks at random a player on the pitch for side i: any player when j is -1, otherwise only
     * players in position j. Slot k is excluded. Returns -1 when there is none.
     */
    public final int pickRandomPlayer(int i, int j, int k) {
        int ai[] =
                new int[squadSize];
        int l = 0;
        for (int i1 = 0; i1 < squadSize; i1++) {
            if (j == -1) {
                if (playerState[i][i1][1] == 0 && i1 != k) {
                    ai[l++] = i1;
                }
            } else if (playerState[i][i1][5] == j && i1 != k &&
                    playerState[i][i1][1] == 0) {
                ai[l++] = i1;
            }
        }

        if (l == 0) {
            return -1;
        } else {
            return ai[Math.abs(host.random.nextInt() % l)];
        }
    }

    public final boolean isUserInvolved() {
        if (host.userTeam !=
                teamIds[0] &&
                host.userTeam !=
                        teamIds[1]) {
            return false;
        }
        return true;
    }

    public final boolean isCommentaryCode(int i) {
        if (i >= 143 && i <= 148) {
            return true;
        }
        if (i >= 200 && i <= 206) {
            return true;
        }
        if (i >= 246 && i <= 248) {
            return true;
        }
        if (i >= 276 && i <= 309) {
            return true;
        }
        if (i >= 320 && i <= 328) {
            return true;
        }
        if (i == 404) {
            return true;
        }
        return false;
    }

    /**
     * Records the event for playback, applies its effects, then drains the queued follow-up events
     * and opens the tactics screen if applyEvent asked for it.
     */
    public final void emitEvent(int i) {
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
                    i,
                    actionOutcome);
        }
        applyEvent(i);
        if (userSide != -1 && !quietMode) {
            // The loop only takes delayCounter from -14 back to 0 and does not pause. Its effect
            // is to clear the 50 set after a goal.
            if (userSide != -1 && delayCounter == 50) {
                delayCounter = -14;
                while (delayCounter < 0) {
                    delayCounter++;
                }
            }
        } else if (isUserInvolved() && isCommentaryCode(i)) {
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

            eventCount = 0;
        }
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

    final int otherSide(int i) {
        if (i == 0) {
            return 1;
        }
        return 0;
    }

    public final boolean isRegularTime() {
        if (matchStage < 4) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a shot by player j of side i against a random keeper of the other side. flag marks
     * a penalty, which uses tier 1; open-play shots use tier 3. Returns early when the opponents
     * have no keeper.
     */
    public final void attemptChance(int i, int j, boolean flag) {
        actionKind = 16;
        currentPlayer = j;
        currentTeam = i;
        otherTeam =
                otherSide(
                        i);

        targetPlayer =
                pickRandomPlayer(
                        otherTeam,
                        0,
                        -1);

        if (targetPlayer == -1) {
            return;
        }
        actionCount++;
        int k = 0;
        if (!flag) {
            int l = Math.abs(host.random.nextInt() % 2);
            emitEvent(191 + l);
        }
        boolean flag1 = false;
        byte byte0;
        if (flag) {
            flag1 =
                    withinRoll(playerState[i][j][6], playerState[otherTeam][targetPlayer][6], 1,
                            morale[i], morale[otherTeam]);
        } else if (teamIds[i] == host.userTeam && !isRegularTime()) {
            flag1 =
                    withinRoll(playerState[i][j][6], playerState[otherTeam][targetPlayer][6], 3,
                            morale[i], morale[otherTeam]);
        } else {
            flag1 =
                    withinRoll(playerState[i][j][6], playerState[otherTeam][targetPlayer][6], 3,
                            morale[i], morale[otherTeam]);
        }
        // A side that already has more than 7 goals cannot score again, so the byte score stays
        // small.
        if (score[i] > 7) {
            flag1 = false;
        }
        // 0 = goal, 1 = miss, 2 = saved
        if (flag1) {
            byte0 = 0;
            actionOutcome = 1;
            commentaryCode = 111;
        } else {
            actionOutcome = 0;
            byte0 = (byte) (1 + Math.abs(host.random.nextInt() % 2));
            if (byte0 == 1) {
                commentaryCode = 113;
            } else {
                commentaryCode = 112;
            }
        }
        if (flag) {
            if (byte0 == 0) {
                commentaryCode = 114;
            } else if (byte0 == 2) {
                commentaryCode = 115;
            } else if (byte0 == 1) {
                commentaryCode = 116;
            }
        }
        if (byte0 == 2 || byte0 == 0) {
            if (i == 0) {
                homeShots++;
                // awayPressure moves toward the shooting side: up for home shots and down for away
                // shots.
                awayPressure += 2;
            } else {
                awayShots++;
                awayPressure -= 2;
            }
            if (byte0 == 2) {
                // The keeper's condition goes up by 5 for a save and down by 3 for a goal
                // conceded.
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
        } else if (byte0 == 1) {
            if (i == 0) {
                homeCorners++;
                awayPressure++;
            } else {
                awayPressure--;
                awayCorners++;
            }
        }
        // When it is not a penalty, a 1-in-7 chance uses the short event chain (199 followed by
        // the result) instead of the longer one.
        if (Math.abs(host.random.nextInt() % 7) == 0 && !flag) {
            emitEvent(199);
            if (byte0 == 0) {
                emitEvent(206);
            } else if (byte0 == 1) {
                emitEvent(213);
            } else if (byte0 == 2) {
                emitEvent(220);
            }
        } else {
            if (!flag) {
                int i1 = 6;
                k = Math.abs(host.random.nextInt() % i1);
                emitEvent(193 + k);
            }
            if (byte0 == 0 && flag) {
                int j1 = 5;
                k = Math.abs(host.random.nextInt() % j1);
                emitEvent(200 + k);
            } else if (byte0 == 0 && !flag) {
                int k1 = 6;
                k = Math.abs(host.random.nextInt() % k1);
                emitEvent(200 + k);
            } else if (byte0 == 1) {
                int l1 = 6;
                k = Math.abs(host.random.nextInt() % l1);
                emitEvent(207 + k);
            } else if (byte0 == 2) {
                int i2 = 6;
                k = Math.abs(host.random.nextInt() % i2);
                emitEvent(214 + k);
            }
            if (flag && byte0 != 0) {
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

    public final int lookupSkillTier(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 1;
        }
        if (i == 4) {
            return 3;
        }
        if (i == 5) {
            return 4;
        }
        if (i == 6) {
            return 4;
        }
        if (i == 7) {
            return 3;
        }
        if (i == 8) {
            return 4;
        }
        if (i == 9) {
            return 2;
        }
        if (i == 10) {
            return 1;
        }
        if (i == 11) {
            return 5;
        }
        if (i == 12) {
            return 5;
        }
        if (i == 13) {
            return 4;
        }
        if (i == 14) {
            return 3;
        }
        if (i == 15) {
            return 2;
        }
        if (i == 16) {
            return 2;
        }
        if (i == 17) {
            return 4;
        }
        if (i == 18) {
            return 1;
        }
        if (i == 19) {
            return 1;
        }
        if (i == 20) {
            return 3;
        }
        if (i == 21) {
            return 2;
        }
        if (i == 22) {
            return 5;
        }
        if (i == 23) {
            return 1;
        }
        if (i == 24) {
            return 2;
        }
        if (i == 25) {
            return 4;
        }
        if (i == 26) {
            return 1;
        }
        if (i == 27) {
            return 2;
        }
        return 3;
    }

    /**
     * Returns the action kind for a player. The chance of kind 6 (a lost ball) is 4 in the rating
     * when the rating is 4 or more, and certain for lower ratings. Otherwise a roll of 30 picks 3,
     * 2, 1, 5 or 4, and the last 9 values map the player's trait through lookupSkillTier.
     */
    public final int chooseActionKind(int i, int j) {
        byte byte0;
        if (playerState[i][j][6] == 0) {
            byte0 = 1;
        } else {
            byte0 = playerState[i][j][6];
        }
        int l;
        // A rating of 0 is replaced by 1 to avoid a modulo by zero.
        if ((l = Math.abs(host.random.nextInt() % byte0)) < 4) {
            return 6;
        }
        int i1 = 0;
        byte byte1 = playerState[i][j][7];
        i1 = Math.abs(host.random.nextInt() % 30);
        if (i1 < 10) {
            return 3;
        }
        if (i1 < 13) {
            return 2;
        }
        if (i1 < 18) {
            return 1;
        }
        if (i1 < 19) {
            return 5;
        }
        if (i1 < 21) {
            return 4;
        }
        return lookupSkillTier(byte1);
    }

    /**
     * Plays one move by player j of side i from position k. The move can recurse into passes to
     * team-mates, set pieces, cards or shots until the ball is lost or a shot is taken. Event ids
     * come from base l (20, 61 or 102 for defence, midfield or attack) plus offsets.
     */
    public final void resolvePlayerAction(int i, int j, int k) {
        actionOutcome = -1;
        actionKind = k;
        currentTeam = i;
        currentPlayer = j;
        otherTeam =
                otherSide(
                        i);

        commentaryCode = 0;
        // The defender is picked from the opponent position that covers the attacker's position.
        targetPlayer =
                pickRandomPlayer(
                        otherTeam,
                        coverSlot(
                                i,
                                k,
                                true),
                        -1);

        if (targetPlayer == -1) {
            return;
        }
        int l = 0;
        if (k >= 1 && k <= 6) {
            l = 20;
        } else if (k >= 7 && k <= 12) {
            l = 61;
        } else if (k >= 13) {
            l = 102;
        }
        emitEvent(l +
                Math.abs(host.random.nextInt() % 3));
        int i1 = chooseActionKind(i, j);
        commentaryCode = i1;
        choosePlayType(i1);
        // A 3-in-5 chance looks for a receiver further forward; otherwise the search goes
        // backward.
        if (Math.abs(host.random.nextInt() % 5) > 1) {
            actionTarget =
                    slotForPosition(
                            i,
                            playType,
                            true,
                            currentPlayer);

        } else {
            actionTarget =
                    slotForPosition(
                            i,
                            playType,
                            false,
                            currentPlayer);

        }
        // From here on, playType is the receiver's actual position.
        if (actionTarget != -1) {
            playType =
                    playerState[currentTeam][actionTarget][5];
        }
        if (actionTarget == -1 || playType == -1) {
            return;
        }
        if (i1 == 6) {
            emitEvent(l + 3 +
                    Math.abs(host.random.nextInt() % 3));
            adjustCondition(currentTeam, currentPlayer, -10);
            actionOutcome = 0;
            return;
        }
        actionOutcome = 1;
        if (currentTeam == 0) {
            homePressure++;
        } else {
            homePressure--;
        }
        l += 6;
        // The event base moves by 7 for each action kind. Example: a defender (l = 20) with kind 3
        // uses events 40-41.
        l += (i1 - 1) * 7;
        emitEvent(l +
                Math.abs(host.random.nextInt() % 2));
        int j1 =
                rollEventKind(
                        attackRating[currentTeam],
                        defenceRating[currentTeam],
                        attackRating[otherTeam],
                        defenceRating[otherTeam]);
        // Results 1-4 with kind 1 are set pieces. Their event block starts at 252 + 7 per kind.
        if (j1 >= 1 && j1 <= 4 && k != 0 && i1 == 1) {
            if (currentTeam == 0) {
                homeChances++;
                awayPressure--;
            } else if (currentTeam == 1) {
                awayChances++;
                awayPressure++;
            }
            l = 252 + (j1 - 1) * 7;
            emitEvent(l +
                    Math.abs(host.random.nextInt() % 2));
            emitEvent(l + 2 +
                    Math.abs(host.random.nextInt() % 3));
            emitEvent(l + 5 +
                    Math.abs(host.random.nextInt() % 2));
            // Positions 5 and 7 take the set piece directly and shoot. Other positions play it on
            // to the receiver.
            if (k == 5 || k == 7) {
                l = 149;
            } else {
                l = 179;
            }
            emitEvent(l +
                    Math.abs(host.random.nextInt() % 2));
            emitEvent(l + 2 +
                    Math.abs(host.random.nextInt() % 4));
            if (k == 5 || k == 7) {
                // the user's designated takers get the ball first
                if (currentTeam == userSide) {
                    for (int k1 = 0; k1 < squadSize; k1++) {
                        if (host.frontOrder[0] ==
                                playerIds[currentTeam][k1] &&
                                playerState[currentTeam][k1][1] == 0) {
                            currentPlayer = k1;
                            k1 = squadSize + 2;
                            continue;
                        }
                        if (host.frontOrder[2] ==
                                playerIds[currentTeam][k1] &&
                                playerState[currentTeam][k1][1] == 0) {
                            currentPlayer = k1;
                            continue;
                        }
                        if (host.frontOrder[1] ==
                                playerIds[currentTeam][k1] &&
                                playerState[currentTeam][k1][1] == 0) {
                            currentPlayer = k1;
                        }
                    }

                }
                attemptChance(
                        currentTeam,
                        currentPlayer,
                        false);

                return;
            }
            int l1 =
                    Math.abs(host.random.nextInt() % 2);
            if (l1 == 0) {
                actionOutcome = 0;
                commentaryCode = -i1;
                emitEvent(l + 9 +
                        Math.abs(host.random.nextInt() % 3));
            } else {
                actionOutcome = 1;
                emitEvent(l + 6 +
                        Math.abs(host.random.nextInt() % 3));
            }
            resolvePlayerAction(
                    currentTeam,
                    actionTarget,
                    playType);

            return;
        }
        // Results 5-7 from an attacking position (10 or more) give a penalty. The user's side uses
        // its nominated taker if that player is on the pitch, otherwise a random player on the
        // pitch.
        if (j1 >= 5 && j1 <= 7 && k >= 10 && i1 == 1) {
            actionOutcome = 1;
            if (currentTeam == 0) {
                homeChances++;
            } else if (currentTeam == 1) {
                awayChances++;
            }
            if (currentTeam == userSide &&
                    host.listedPlayers[0] > 0) {
                boolean found = false;
                for (int i2 = 0; i2 < squadSize; i2++) {
                    if (playerIds[currentTeam][i2] !=
                            host.listedPlayers[0] ||
                            playerState[currentTeam][i2][1] != 0) {
                        continue;
                    }
                    currentPlayer = i2;
                    found = true;
                    i2 = 99;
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
            int j2 = Math.abs(host.random.nextInt() % 2);
            if (j2 == 1) {
                emitEvent(246 +
                        Math.abs(host.random.nextInt() % 3));
                favouredPlayer = -1;
                // 143 tells applyEvent that this goal is a penalty, so the scorer entry gets the
                // penalty wording.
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
                commentaryCode = -i1;
                emitEvent(249 +
                        Math.abs(host.random.nextInt() % 3));
            }
            return;
        }
        // Results 8 and 9 play only commentary events, with no state change.
        if (j1 >= 8 && j1 <= 9) {
            actionOutcome = 1;
            emitEvent(293 +
                    Math.abs(host.random.nextInt() % 4));
            emitEvent(297 +
                    Math.abs(host.random.nextInt() % 4));
            if (j1 == 8) {
                emitEvent(301 +
                        Math.abs(host.random.nextInt() % 4));
            } else {
                emitEvent(305 +
                        Math.abs(host.random.nextInt() % 4));
            }
            return;
        }
        // Result 11 is a foul. Its event block depends on the fouler's area. A 1-in-10 chance adds
        // a card chain that ends in the card events 288-290.
        if (j1 == 11 && i1 == 1 && k > 0) {
            actionOutcome = 1;
            int k2 = 0;
            if (k >= 7 && k < 10) {
                k2 = 0;
            } else if (k >= 10) {
                k2 = 1;
            } else if (k > 0 && k < 7) {
                k2 = 2;
            }
            emitEvent(221 +
                    k2 * 7 +
                    Math.abs(host.random.nextInt() % 2));
            int l2 = Math.abs(host.random.nextInt() % 2);
            if (l2 == 0) {
                emitEvent(221 +
                        k2 * 7 +
                        4 +
                        Math.abs(host.random.nextInt() % 3));
            } else {
                emitEvent(221 +
                        k2 * 7 +
                        2 +
                        Math.abs(host.random.nextInt() % 2));
            }
            if (Math.abs(host.random.nextInt() % 10) == 0) {
                emitEvent(280 +
                        Math.abs(host.random.nextInt() % 2));
                int i3 = Math.abs(host.random.nextInt() % 2);
                if (i3 == 0) {
                    emitEvent(282 +
                            Math.abs(host.random.nextInt() % 3));
                } else {
                    emitEvent(285 +
                            Math.abs(host.random.nextInt() % 3));
                }
                if (i3 == 0) {
                    emitEvent(288 +
                            Math.abs(host.random.nextInt() % 3));
                } else if (i3 == 1) {
                    emitEvent(290 +
                            Math.abs(host.random.nextInt() % 3));
                }
            }
            return;
        }
        // No special result, so this is a plain duel, with tier 1 weighting between the attacker's
        // and defender's ratings.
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

            emitEvent(l + 2 +
                    Math.abs(host.random.nextInt() % 2));
            // Attackers with a kind below 4, and midfielders with kind 2, shoot. Other players who
            // win the duel carry on the move.
            if (k > 12 && i1 < 4 || k >= 7 && k <= 12 && i1 == 2) {
                if (i1 == 1) {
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
            } else if (k > 0) {
                if (i1 == 1) {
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
            actionOutcome = 0;
            commentaryCode = -i1;
            adjustCondition(currentTeam, currentPlayer, -2);
            adjustCondition(otherTeam, targetPlayer, 3);
            // A 1-in-5 chance on a lost duel gives a bad turnover: the player's condition drops by
            // a further 3, fitness drops by 3, and the opponents start a move from the covering
            // position.
            if (Math.abs(host.random.nextInt() % 5) == 0) {
                adjustCondition(
                        currentTeam,
                        currentPlayer,
                        -3);
                playerState[currentTeam][currentPlayer][9] -= 3;
                emitEvent(l + 6);
                commentaryCode = -10;
                resolvePlayerAction(
                        otherTeam,
                        targetPlayer,
                        coverSlot(i, k, true));

            } else {
                emitEvent(l + 4 +
                        Math.abs(host.random.nextInt() % 2));
            }
        }
    }

    /**
     * Picks this match's tactic from host.currentDay, split into four bands at 48, 139 and 238,
     * and a roll of 0-99 that weights each tactic differently per band.
     */
    public final void chooseTactic() {
        byte byte0 = 0;
        byte byte1 = 0;
        if (host.currentDay < 48) {
            byte0 = 0;
        } else if (host.currentDay >= 48 && host.currentDay < 139) {
            byte0 = 1;
        } else if (host.currentDay >= 139 && host.currentDay < 238) {
            byte0 = 2;
        } else {
            byte0 = 3;
        }
        if ((byte1 = (byte) Math.abs(host.random.nextInt() % 100)) < 2) {
            if (byte0 == 0) {
                tactic = 0;
            } else if (byte0 == 1) {
                tactic = 6;
            } else if (byte0 == 2) {
                tactic = 6;
            } else if (byte0 == 3) {
                tactic = 0;
            }
        } else if (byte1 >= 2 && byte1 < 10) {
            if (byte0 == 0) {
                tactic = 7;
            } else if (byte0 == 1) {
                tactic = 5;
            } else if (byte0 == 2) {
                tactic = 5;
            } else if (byte0 == 3) {
                tactic = 7;
            }
        } else if (byte1 >= 10 && byte1 < 20) {
            if (byte0 == 0) {
                tactic = 2;
            } else if (byte0 == 1) {
                tactic = 0;
            } else if (byte0 == 2) {
                tactic = 3;
            } else if (byte0 == 3) {
                tactic = 1;
            }
        } else if (byte1 >= 20 && byte1 < 30) {
            if (byte0 == 0) {
                tactic = 3;
            } else if (byte0 == 1) {
                tactic = 1;
            } else if (byte0 == 2) {
                tactic = 2;
            } else if (byte0 == 3) {
                tactic = 6;
            }
        } else if (byte1 >= 30 && byte1 < 45) {
            if (byte0 == 0) {
                tactic = 1;
            } else if (byte0 == 1) {
                tactic = 4;
            } else if (byte0 == 2) {
                tactic = 4;
            } else if (byte0 == 3) {
                tactic = 2;
            }
        } else if (byte1 >= 45 && byte1 < 60) {
            if (byte0 == 0) {
                tactic = 6;
            } else if (byte0 == 1) {
                tactic = 7;
            } else if (byte0 == 2) {
                tactic = 7;
            } else if (byte0 == 3) {
                tactic = 3;
            }
        } else if (byte1 >= 60 && byte1 < 80) {
            if (byte0 == 0) {
                tactic = 4;
            } else if (byte0 == 1) {
                tactic = 2;
            } else if (byte0 == 2) {
                tactic = 0;
            } else if (byte0 == 3) {
                tactic = 2;
            }
        } else if (byte1 >= 80 && byte1 < 100) {
            if (byte0 == 0) {
                tactic = 5;
            } else if (byte0 == 1) {
                tactic = 3;
            } else if (byte0 == 2) {
                tactic = 1;
            } else if (byte0 == 3) {
                tactic = 5;
            }
        }
        tacticLabel = tacticName();
    }

    public final String tacticName() {
        return host.lookupText(0, 16, tactic);
    }

    public final String randomPhrase() {
        if (matchStage == 3) {
            return host.lookupText(0, 15, Math.abs(host.random.nextInt() % 7));
        }
        return host.lookupText(0, 15, Math.abs(host.random.nextInt() % 2));
    }

    /**
     * A team's value from its text field 7. User teams lose 5%, 10% or 20% by tactic slot level,
     * and then up to 249 is subtracted at random. The value can be negative.
     */
    public final int playerValue(int i) {
        int j = Integer.parseInt(host.teamText(i, 7));
        if (host.isUserPlayer(i)) {
            int level = host.teams[i].getTacticSlotLevel();
            if (level == 0) {
                j -= j / 20;
            } else if (level == 1) {
                j -= j / 10;
            } else if (level == 2) {
                j -= j / 5;
            }
        }
        j -= Math.abs(host.random.nextInt() % 250);
        return j;
    }

    /**
     * Sets up a fixture between team ids id1 (home) and id2 (away). flag means the user watches
     * it. Without flag the match is played at once.
     */
    public final void setupMatch(short id1, short id2, boolean flag) {
        reset();
        offerValue = playerValue(id1);
        if (matchStage < 4) {
            // Only stages below 4 credit the home team with the match value.
            host.teams[id1].budget += offerValue;
        }
        teamIds[0] = id1;
        teamIds[1] = id2;
        if (!flag) {
            userSide = -1;
        } else {
            if (useTextOverride == 1) {
                presetText = randomPhrase();
            }
            if (id1 == host.userTeam) {
                userSide = 0;
            } else {
                userSide = 1;
            }
            teamNames[0] =
                    host.teamText(
                            id1,
                            0);

            teamNames[1] =
                    host.teamText(
                            id2,
                            0);

            selectedPlayer[userSide] =
                    (short) host.game.screen.currentItem;

            lineupRanges[0][0] =
                    host.teams[id1].primaryColor(
                            id1);
            lineupRanges[0][1] =
                    host.teams[id1].secondaryColor(
                            id1);
            // lineupRanges[1][0] is read from id1's record with id2 as the argument, unlike the
            // other three entries. When it matches the home value, both away entries are read
            // again from id2.
            lineupRanges[1][0] =
                    host.teams[id1].primaryColor(
                            id2);
            lineupRanges[1][1] =
                    host.teams[id2].secondaryColor(
                            id2);
            if (lineupRanges[0][0] == lineupRanges[1][0]) {
                lineupRanges[1][0] =
                        host.teams[id2].secondaryColor(
                                id2);
                lineupRanges[1][1] =
                        host.teams[id2].primaryColor(
                                id2);
            }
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
        // Default squads are used only when both sides are human and the match is not watched.
        if (flag || !host.isHuman(teamIds[0]) || !host.isHuman(teamIds[1])) {
            loadSquad();
        } else {
            loadDefaultSquad();
        }
        recalculateRatings(0);
        recalculateRatings(1);
        if (!flag) {
            playTurn();
        }
    }

    /**
     * Loads both squads from the host: 60 condition, starters on the pitch in their formation
     * positions, bench players off the pitch, and ratings and traits copied from the host
     * attributes.
     */
    public final void loadSquad() {
        for (int k = 0; k < 2; k++) {
            host.activePlayer =
                    teamIds[k];
            morale[k] =
                    (byte) host.teams[teamIds[k]].getSquadMorale();
            short selectedId = selectedPlayer[k];
            for (int i1 = 0; i1 < squadSize; i1++) {
                playerIds[k][i1] =
                        host.teams[teamIds[k]].lineup[i1];
                playerState[k][i1][0] = 60;
                if (i1 < 11) {
                    playerState[k][i1][1] = 0;
                } else {
                    playerState[k][i1][1] = 4;
                }
                playerState[k][i1][2] = playerState[k][i1][3] =
                        playerState[k][i1][4] = 0;
                if (i1 < 11) {
                    playerState[k][i1][5] =
                            (byte) Integer.parseInt(host.lookupText(3, host.teams[teamIds[k]].formation, i1));
                    playerState[k][i1][1] = 0;
                    // fill empty starting places with generated players
                    if (playerIds[k][i1] < 0) {
                        boolean flag = false;
                        for (int j1 = 0; j1 < i1; j1++) {
                            if (playerIds[k][j1] == host.idBase + playerState[k][i1][5]) {
                                flag = true;
                            }
                        }

                        if (!flag) {
                            playerIds[k][i1] =
                                    (short) (host.idBase + playerState[k][i1][5]);
                        } else {
                            playerIds[k][i1] =
                                    (short) (host.idBase + 16 + Math.abs(host.random.nextInt() % 2));
                        }
                    }
                } else {
                    playerState[k][i1][5] = -1;
                    playerState[k][i1][1] = -1;
                    if (playerIds[k][i1] < 0) {
                        playerIds[k][i1] =
                                (short) (host.idBase + Math.abs(host.random.nextInt() % 18));
                    }
                }
                playerState[k][i1][6] =
                        (byte) host.attributeOf(
                                playerIds[k][i1],
                                11,
                                teamIds[k]);

                playerState[k][i1][7] = playerTraits[k][i1][3] =
                        (byte) host.attributeOf(
                                playerIds[k][i1],
                                6,
                                teamIds[k]);

                playerState[k][i1][8] = (byte) i1;
                // Fitness is attribute 15 × 5 + 25. Example: attribute 10 gives 75. Values are
                // stored as bytes.
                playerState[k][i1][9] =
                        (byte) (host.attributeOf(
                                playerIds[k][i1],
                                15,
                                teamIds[k]) * 5 + 25);

                playerState[k][i1][10] =
                        (byte) host.describeAttribute(
                                playerIds[k][i1],
                                34,
                                teamIds[k],
                                6);

                // selectedPlayer arrives as a player id and is turned into a squad slot here,
                // once: a later player whose id is that slot number does not take it over.
                if (selectedId == playerIds[k][i1]) {
                    selectedPlayer[k] = (short) i1;
                }
                playerTraits[k][i1][0] =
                        (byte) host.attributeOf(
                                playerIds[k][i1],
                                2,
                                teamIds[k]);

                playerTraits[k][i1][1] =
                        (byte) host.attributeOf(
                                playerIds[k][i1],
                                3,
                                teamIds[k]);

                playerTraits[k][i1][2] =
                        (byte) host.attributeOf(
                                playerIds[k][i1],
                                4,
                                teamIds[k]);

            }

            formation[k] = host.teams[teamIds[k]].formation;
            style[k] = host.teams[teamIds[k]].style;
            attackRating[k] =
                    host.teams[teamIds[k]].attackRating;
            defenceRating[k] =
                    host.teams[teamIds[k]].defenceRating;
        }

        host.activePlayer = -1;
    }

    /**
     * Builds a fixed line-up for human-vs-human matches with no squad data: the ai positions,
     * rating 75 and fitness 100 for every player.
     */
    public final void loadDefaultSquad() {
        int ai[] = {
                0, 1, 2, 2, 3, 7, 8, 8, 9, 14,
                14, 0, 2, 7, 11, 14, 14, 5
        };
        for (int k = 0; k < 2; k++) {
            morale[k] =
                    (byte) host.teams[teamIds[k]].getSquadMorale();
            for (int i1 = 0; i1 < squadSize; i1++) {
                playerIds[k][i1] =
                        host.teams[teamIds[k]].lineup[i1];
                playerState[k][i1][0] = 60;
                if (i1 < 11) {
                    playerState[k][i1][1] = 0;
                } else {
                    playerState[k][i1][1] = 4;
                }
                playerState[k][i1][2] = playerState[k][i1][3] =
                        playerState[k][i1][4] = 0;
                if (i1 < 11) {
                    playerState[k][i1][5] = (byte) ai[i1];
                    playerState[k][i1][1] = 0;
                } else {
                    playerState[k][i1][5] = -1;
                    playerState[k][i1][1] = -1;
                }
                playerState[k][i1][6] = 75;
                playerState[k][i1][7] = playerTraits[k][i1][3] = 0;
                playerState[k][i1][8] = (byte) i1;
                playerState[k][i1][9] = 100;
                playerState[k][i1][10] = 0;
                if (selectedPlayer[k] == playerIds[k][i1]) {
                    selectedPlayer[k] = (short) i1;
                }
                playerTraits[k][i1][0] = 25;
                playerTraits[k][i1][1] = (byte) ai[i1];
                playerTraits[k][i1][2] = -1;
            }

            formation[k] = host.teams[teamIds[k]].formation;
            style[k] = host.teams[teamIds[k]].style;
            attackRating[k] =
                    host.teams[teamIds[k]].attackRating;
            defenceRating[k] =
                    host.teams[teamIds[k]].defenceRating;
        }

        host.activePlayer = -1;
    }

    /**
     * Returns true when attack wins a weighted draw. Odds are attack : defence × tier, with one
     * extra "redraw" value. Morale 0-2 scales each side up (×3/2, ×5/4, ×7/6). Example: 60 against
     * 40 at tier 1 with no scaling: range 101, win when roll < 60. After 4 redraws the result
     * counts as a loss.
     */
    public final boolean withinRoll(
            int attack, int defence, int tier,
            int morale0, int morale1) {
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
        if (attack < 1) {
            attack = 1;
        }
        if (defence < 1) {
            defence = 1;
        }
        int range = attack + defence * tier + 1;
        boolean flag = false;
        int i1 = 0;
        int k;
        do {
            i1++;
            int roll = Math.abs(host.random.nextInt() % range);
            if (roll < attack) {
                flag = true;
                k = 0;
            } else if (roll >= attack && roll < attack + defence * tier) {
                flag = false;
                k = 0;
            } else {
                k = 1;
            }
            // give up after four draws
            if (i1 == 4) {
                k = 0;
                flag = false;
            }
        } while (k == 1);
        return flag;
    }

    /**
     * Draws 0-274 against bands that grow with the opponent's attack and this side's defence.
     * Example: otherAttack 0 and ownDefence 0 give k2 = 34, l2 = 35, i3 = 37, and the rest fall
     * through to -1. Values 9 and 10 return 5, and value 4 needs a second coin flip.
     */
    public final int rollEventKind(int ownAttack, int ownDefence, int otherAttack, int otherDefence) {
        int j2 = Math.abs(host.random.nextInt() % 275);
        int k2 = 19 + otherAttack * 3 + 15;
        int l2 = k2 + otherAttack * 6 + 1;
        int i3 = l2 + otherAttack * 15 + 2;
        int j3 = i3 + otherAttack * 3;
        int k3 = j3 + ownDefence * 8;
        int l3 = k3 + ownDefence * 3;
        if (j2 >= 0 && j2 < 6) {
            return 8;
        }
        if (j2 >= 6 && j2 < 8) {
            return 9;
        }
        if (j2 != 9 && j2 != 10) {
            if (j2 == 11) {
                return 6;
            }
            if (j2 == 12) {
                return 7;
            }
            if (j2 >= 13 && j2 < k2) {
                return 1;
            }
            if (j2 >= k2 && j2 < l2) {
                return 2;
            }
            if (j2 >= l2 && j2 < i3) {
                return 3;
            }
            if (j2 >= i3 && j2 < j3 && Math.abs(host.random.nextInt() % 2) == 0) {
                return 4;
            }
            if (j2 >= j3 && j2 < k3) {
                return 11;
            }
            if (j2 >= k3 && j2 < l3) {
                return 10;
            }
            return -1;
        }
        return 5;
    }

    /**
     * Rebuilds every on-pitch player's working rating (field 6) for one side from the base
     * attribute and bonuses for morale, the selected player, tactic, style, position fit,
     * formation and matchups. Stores the delta in field 11 and refreshes slotFilled.
     */
    public final void recalculateRatings(int teamSlot) {
        host.activePlayer = teamIds[teamSlot];
        int i = tacticPositionBonus(style[teamSlot]);
        int k =
                positionBonus(
                        countByPosition(
                                teamSlot,
                                1),
                        countByPosition(
                                otherSide(
                                        teamSlot),
                                3));

        int j1 = attackBonus(countByPosition(teamSlot, 2), countByPosition(otherSide(teamSlot), 2));
        int k1 = passBonus(countByPosition(teamSlot, 3), countByPosition(otherSide(teamSlot), 1));
        int defenceStyle = styleMatchup(style[teamSlot], 1);
        int midfieldStyle = styleMatchup(style[teamSlot], 2);
        int attackStyle = styleMatchup(style[teamSlot], 3);
        int addRandom = tacticModifier(teamSlot, style[teamSlot]);
        if (teamIds[teamSlot] ==
                host.userTeam) {
            host.lastFitnessSum = addRandom + defenceStyle + midfieldStyle + attackStyle;
        }
        int addShotSkill = conditionBonus(teamSlot, selectedPlayer[teamSlot]);
        int addSkill = 0;
        for (int i1 = 0; i1 < squadSize; i1++) {
            if (playerState[teamSlot][i1][1] != 0) {
                continue;
            }
            playerState[teamSlot][i1][6] =
                    (byte) host.attributeOf(
                            playerIds[teamSlot][i1],
                            11,
                            teamIds[teamSlot]);

            byte byte0 = playerState[teamSlot][i1][6];
            String s =
                    host.lookupText(
                            4,
                            host.teams[teamIds[teamSlot]].positionAt(
                                    host.indexInClub(
                                            teamIds[teamSlot],
                                            playerIds[teamSlot][i1])),
                            playerState[teamSlot][i1][5]);
            int j2 = 0;
            // A missing fit entry counts as fit 60.
            if (s.length() == 0) {
                j2 = 60;
            } else {
                j2 =
                        Integer.parseInt(s);
            }
            addRating(teamSlot, i1, moraleModifierFor(teamSlot, i1));
            addRating(teamSlot, i1, addShotSkill);
            addRating(teamSlot, i1, i);
            addRating(teamSlot, i1, addRandom);
            // penalty for playing out of position
            if (j2 == 80) {
                addRating(teamSlot, i1, -10);
            } else if (j2 == 60) {
                addRating(teamSlot, i1, -20);
            } else if (j2 == 50) {
                addRating(teamSlot, i1, -25);
            } else if (j2 == 40) {
                addRating(teamSlot, i1, -33);
            } else if (j2 == 1) {
                addRating(teamSlot, i1, -35);
            } else if (j2 == 0) {
                addRating(teamSlot, i1, -120);
            }
            if (playerState[teamSlot][i1][5] == 0) {
                if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, i1, 5);
                } else if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, i1, 10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, i1, -10);
                }
                addRating(teamSlot, i1, bonusForTier(countByPosition(otherSide(teamSlot), 3)));
                addSkill = 0;
                addRating(teamSlot, i1, styleMatchup(style[teamSlot], 0));
            } else if (playerState[teamSlot][i1][5] >= 1 && playerState[teamSlot][i1][5] <= 4 || playerState[teamSlot][i1][5] == 6) {
                if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, i1, 10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, i1, -10);
                }
                addRating(teamSlot, i1, k);
                addSkill = k;
                addRating(teamSlot, i1, defenceStyle);
            } else if (playerState[teamSlot][i1][5] >= 7 && playerState[teamSlot][i1][5] <= 9 || playerState[teamSlot][i1][5] == 5) {
                if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, i1, 5);
                }
                addRating(teamSlot, i1, j1);
                addSkill = j1;
                addRating(teamSlot, i1, midfieldStyle);
            } else if (playerState[teamSlot][i1][5] >= 10) {
                if (formation[teamSlot] % 3 == 1) {
                    addRating(teamSlot, i1, -5);
                } else if (formation[teamSlot] % 3 == 0) {
                    addRating(teamSlot, i1, -10);
                } else if (formation[teamSlot] % 3 == 2) {
                    addRating(teamSlot, i1, 15);
                }
                addRating(teamSlot, i1, k1);
                addSkill = k1;
                addRating(teamSlot, i1, attackStyle);
            }
            int k2 =
                    playerState[teamSlot][i1][6] - byte0;
            if (k2 < -30) {
                k2 = -30;
            }
            if (k2 > 30) {
                k2 = 30;
            }
            // Delta = rating change clamped to ±30, plus half the area bonus, minus 10 for each 10
            // points of condition below 60. Example: +12 change, bonus 10 and condition 40 gives
            // 12 + 5 − 20 = −3. The byte cast wraps first, so the ±127 clamp never fires.
            short word1 =
                    (short) (byte) (k2 + addSkill / 2 + -(6 - playerState[teamSlot][i1][0] / 10) * 10);
            if (word1 > 127) {
                word1 = 127;
            } else if (word1 < -127) {
                word1 = -127;
            }
            playerState[teamSlot][i1][11] = (byte) word1;
            // Ratings below 50 are raised to 50 for computer teams, and for human teams in stage
            // 3.
            if (matchStage == 3 &&
                    host.isHuman(teamIds[teamSlot]) && playerState[teamSlot][i1][6] < 50) {
                playerState[teamSlot][i1][6] = 50;
            } else if (teamIds[teamSlot] !=
                    host.userTeam && playerState[teamSlot][i1][6] < 50) {
                playerState[teamSlot][i1][6] = 50;
            }
        }

        if (teamIds[teamSlot] ==
                host.userTeam &&
                styleMatchup(style[teamSlot], 3) + styleMatchup(style[teamSlot], 2) +
                        styleMatchup(style[teamSlot], 1) +
                        styleMatchup(style[teamSlot], 0) > 20) {
            host.triggerSpecial(9, 1);
        }
        // Positions 1-15 map to a 3-column by 5-row grid: column (p−1)%3, row (p−1)/3. Example:
        // position 8 is column 1, row 2.
        for (int l1 = 1; l1 < 16; l1++) {
            if (countInSlot(teamSlot, l1) > 0) {
                slotFilled[teamSlot][(l1 - 1) % 3][(l1 - 1) /
                        3] = true;
            } else {
                slotFilled[teamSlot][(l1 - 1) % 3][(l1 - 1) /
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
     * Only team ids up to 20 get this modifier. It comes from attribute 15 bands (−20 to +10) and,
     * when attribute 26 is non-zero, from its bands (−10 to +20).
     */
    public final int moraleModifierFor(int teamSlot, int squadIdx) {
        if (teamIds[teamSlot] > 20) {
            return 0;
        }
        byte byte0 = 0;
        if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 2) {
            byte0 -= 20;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 4) {
            byte0 -= 10;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) < 5) {
            byte0 -= 2;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 12) {
            byte0 += 10;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 10) {
            byte0 += 5;
        } else if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                15,
                teamIds[teamSlot]) > 8) {
            byte0 += 2;
        }
        if (host.attributeOf(
                playerIds[teamSlot][squadIdx],
                26,
                teamIds[teamSlot]) != 0) {
            if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 20) {
                byte0 -= 10;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 40) {
                byte0 -= 5;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) < 50) {
                byte0 -= 2;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 80) {
                byte0 += 20;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 70) {
                byte0 += 10;
            } else if (host.attributeOf(
                    playerIds[teamSlot][squadIdx],
                    26,
                    teamIds[teamSlot]) > 60) {
                byte0 += 5;
            }
        }
        return byte0;
    }

    public final short indexOfPlayerId(int i, int j) {
        for (short word0 = 0; word0 < squadSize; word0++) {
            if (playerIds[i][word0] == j) {
                return word0;
            }
        }

        return -1;
    }

    public final int conditionBonus(int i, int j) {
        byte byte0 = 0;
        // A selection outside the squad slots gets no bonus.
        if (j < 0 || j >= squadSize) {
            return 0;
        }
        if (playerTraits[i][j][1] < 10) {
            byte0 += 2;
        }
        if (host.attributeOf(
                playerIds[i][j],
                13,
                teamIds[i]) > 35) {
            byte0 += 2;
        } else if (host.attributeOf(
                playerIds[i][j],
                13,
                teamIds[i]) > 30) {
            byte0 += 4;
        }
        if (playerTraits[i][j][0] >= 80) {
            byte0 += 8;
        } else if (playerTraits[i][j][0] >= 70) {
            byte0 += 4;
        } else if (playerTraits[i][j][0] < 30) {
            byte0 -= 10;
        } else if (playerTraits[i][j][0] < 40) {
            byte0 -= 5;
        }
        return byte0;
    }

    /**
     * A style bonus or penalty for one side: rating requirements for styles 1, 2 and 6, then
     * per-style checks that a player with a given trait is on the pitch. Each style has one key
     * trait worth +5 or +8 when present.
     */
    public final int tacticModifier(int teamSlot, int style) {
        byte byte0 = 0;
        if (style == 6 || style == 1) {
            if (defenceRating[teamSlot] < 3) {
                byte0 -= 5;
            }
        } else if (style == 2 &&
                defenceRating[teamSlot] > 3) {
            byte0 -= 5;
        }
        if (style == 2 &&
                attackRating[teamSlot] < 2) {
            byte0 -= 5;
        }
        // each style wants certain player traits on the pitch
        if (style == 0) {
            if (!hasTrait(teamSlot, 1)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 22)) {
                byte0 -= 4;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 5)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 12)) {
                byte0--;
            }
        } else if (style == 1) {
            if (!hasTrait(teamSlot, 11)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 6)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 23)) {
                byte0--;
            }
        } else if (style == 2) {
            if (!hasTrait(teamSlot, 0)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 5)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 8)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 12)) {
                byte0 -= 2;
            } else {
                byte0 += 8;
            }
            if (!hasTrait(teamSlot, 16)) {
                byte0--;
            }
        } else if (style == 3) {
            if (!hasTrait(teamSlot, 0)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 15)) {
                byte0 -= 4;
            } else {
                byte0 += 5;
            }
        } else if (style == 4) {
            if (!hasTrait(teamSlot, 0)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 3)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 10)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 19)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 21)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 16)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 15)) {
                byte0 -= 2;
            }
            if (!hasTrait(teamSlot, 13)) {
                byte0 -= 2;
            }
            if (!hasTrait(teamSlot, 26)) {
                byte0 -= 2;
            }
        } else if (style == 5) {
            if (!hasTrait(teamSlot, 1)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 6)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 7)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 20)) {
                byte0--;
            }
        } else if (style == 6) {
            if (!hasTrait(teamSlot, 3)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 18)) {
                byte0 -= 2;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 24)) {
                byte0--;
            }
        } else if (style == 7) {
            if (!hasTrait(teamSlot, 2)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 9)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 14)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 18)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 27)) {
                byte0 -= 2;
            }
        } else if (style == 8) {
            if (!hasTrait(teamSlot, 1)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 26)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 9)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 7)) {
                byte0 -= 2;
            }
            if (!hasTrait(teamSlot, 6)) {
                byte0--;
            }
        } else if (style == 9) {
            if (!hasTrait(teamSlot, 2)) {
                byte0--;
            }
            if (!hasTrait(teamSlot, 25)) {
                byte0 -= 3;
            } else {
                byte0 += 5;
            }
            if (!hasTrait(teamSlot, 8)) {
                byte0--;
            }
        }
        return byte0;
    }

    public final int styleMatchup(int style, int space) {
        byte byte0 = 0;
        if (style == 0) {
            if (space == 0) {
                byte0 = 0;
            } else if (space == 1) {
                byte0 = 0;
            } else if (space == 2) {
                byte0 = -10;
            } else if (space == 3) {
                byte0 = 10;
            }
        } else if (style == 1) {
            if (space == 0) {
                byte0 = 0;
            } else if (space == 1) {
                byte0 = 5;
            } else if (space == 2) {
                byte0 = 5;
            } else if (space == 3) {
                byte0 = -5;
            }
        } else if (style == 2) {
            if (space == 0) {
                byte0 = 0;
            } else if (space == 1) {
                byte0 = 10;
            } else if (space == 2) {
                byte0 = -5;
            } else if (space == 3) {
                byte0 = 0;
            }
        } else if (style == 3) {
            if (space == 0) {
                byte0 = -5;
            } else if (space == 1) {
                byte0 = -5;
            } else if (space == 2) {
                byte0 = 10;
            } else if (space == 3) {
                byte0 = 10;
            }
        } else if (style == 4) {
            if (space == 0) {
                byte0 = -10;
            } else if (space == 1) {
                byte0 = -5;
            } else if (space == 2) {
                byte0 = 10;
            } else if (space == 3) {
                byte0 = 10;
            }
        } else if (style == 5) {
            if (space == 0) {
                byte0 = 10;
            } else if (space == 1) {
                byte0 = 10;
            } else if (space == 2) {
                byte0 = 0;
            } else if (space == 3) {
                byte0 = -15;
            }
        } else if (style == 6) {
            if (space == 0) {
                byte0 = 0;
            } else if (space == 1) {
                byte0 = -5;
            } else if (space == 2) {
                byte0 = 0;
            } else if (space == 3) {
                byte0 = 10;
            }
        } else if (style == 7) {
            if (space == 0) {
                byte0 = -5;
            } else if (space == 1) {
                byte0 = 0;
            } else if (space == 2) {
                byte0 = 5;
            } else if (space == 3) {
                byte0 = 5;
            }
        } else if (style == 8) {
            if (space == 0) {
                byte0 = 5;
            } else if (space == 1) {
                byte0 = 5;
            } else if (space == 2) {
                byte0 = 0;
            } else if (space == 3) {
                byte0 = -5;
            }
        } else if (style == 9) {
            if (space == 0) {
                byte0 = 0;
            } else if (space == 1) {
                byte0 = -5;
            } else if (space == 2) {
                byte0 = 5;
            } else if (space == 3) {
                byte0 = 5;
            }
        }
        return byte0;
    }

    public final int bonusForTier(int i) {
        if (i == 1) {
            return 20;
        }
        if (i == 2) {
            return 5;
        }
        if (i == 3) {
            return -5;
        }
        if (i == 4) {
            return -20;
        }
        return 0;
    }

    public final int positionBonus(int i, int j) {
        if (i == 3) {
            if (j == 1) {
                return 20;
            }
            if (j == 2) {
                return 5;
            }
            if (j == 3) {
                return -5;
            }
            if (j == 4) {
                return -15;
            }
        } else if (i == 4) {
            if (j == 1) {
                return 25;
            }
            if (j == 2) {
                return 15;
            }
            if (j == 3) {
                return 5;
            }
            if (j == 4) {
                return -15;
            }
        } else if (i == 5) {
            if (j == 1) {
                return 25;
            }
            if (j == 2) {
                return 20;
            }
            if (j == 3) {
                return 15;
            }
            if (j == 4) {
                return 5;
            }
        }
        return 0;
    }

    public final int attackBonus(int i, int j) {
        if (i == 2) {
            if (j == 2) {
                return 0;
            }
            if (j == 3) {
                return -10;
            }
            if (j == 4) {
                return -15;
            }
            if (j == 5) {
                return -25;
            }
        } else if (i == 3) {
            if (j == 2) {
                return 5;
            }
            if (j == 3) {
                return 0;
            }
            if (j == 4) {
                return -5;
            }
            if (j == 5) {
                return -15;
            }
        } else if (i == 4) {
            if (j == 2) {
                return 15;
            }
            if (j == 3) {
                return 5;
            }
            if (j == 4) {
                return 0;
            }
            if (j == 5) {
                return -5;
            }
        } else if (i == 5) {
            if (j == 2) {
                return 25;
            }
            if (j == 3) {
                return 15;
            }
            if (j == 4) {
                return 5;
            }
            if (j == 5) {
                return 0;
            }
        }
        return 0;
    }

    public final int passBonus(int i, int j) {
        if (j == 1) {
            if (i == 3) {
                return -10;
            }
            if (i == 4) {
                return -15;
            }
            if (i == 5) {
                return -25;
            }
        } else if (j == 2) {
            if (i == 3) {
                return -5;
            }
            if (i == 4) {
                return -10;
            }
            if (i == 5) {
                return -20;
            }
        } else if (j == 3) {
            if (i == 3) {
                return 20;
            }
            if (i == 4) {
                return 0;
            }
            if (i == 5) {
                return -5;
            }
        } else if (j == 4) {
            if (i == 3) {
                return 25;
            }
            if (i == 4) {
                return 10;
            }
            if (i == 5) {
                return 0;
            }
        }
        return 0;
    }

    public final int tacticPositionBonus(int i) {
        if (tactic == 0) {
            if (i == 0) {
                return 5;
            }
            if (i == 4) {
                return -5;
            }
        } else if (tactic == 1) {
            if (i == 2) {
                return 5;
            }
            if (i == 6) {
                return -5;
            }
            if (i == 9) {
                return -5;
            }
        } else if (tactic == 2) {
            if (i == 3) {
                return 5;
            }
            if (i == 8) {
                return -5;
            }
        } else if (tactic == 3) {
            if (i == 1) {
                return 5;
            }
            if (i == 7) {
                return 5;
            }
            if (i == 0) {
                return -5;
            }
        } else if (tactic == 4) {
            if (i == 9) {
                return 5;
            }
            if (i == 6) {
                return 5;
            }
            if (i == 2) {
                return -5;
            }
            if (i == 5) {
                return -5;
            }
        } else if (tactic == 5) {
            if (i == 4) {
                return 5;
            }
            if (i == 7) {
                return -5;
            }
        } else if (tactic == 6) {
            if (i == 6) {
                return 5;
            }
            if (i == 1) {
                return -5;
            }
        } else if (tactic == 7) {
            if (i == 5) {
                return 5;
            }
            if (i == 3) {
                return -5;
            }
        }
        return 0;
    }

    public final boolean hasTrait(int i, int j) {
        for (int k = 0; k < squadSize; k++) {
            if (playerState[i][k][1] == 0 && playerTraits[i][k][3] == j) {
                return true;
            }
        }

        return false;
    }

    public final int findOtherInSlot(int i, int j, int k) {
        for (int l = 0; l < squadSize; l++) {
            if (playerState[i][l][1] == 0 && l != k && playerState[i][l][5] == j) {
                return l;
            }
        }

        return -1;
    }

    /**
     * Finds a team-mate for a pass, starting from a position ahead of (flag) or behind j and
     * moving one position per step. It stops after 7 steps or when it leaves 1..15. Player k is
     * skipped.
     */
    public final int slotForPosition(int i, int j, boolean flag, int k) {
        byte byte0 = 0;
        if (flag) {
            if (j == 0) {
                byte0 = 2;
            } else if (j > 12) {
                byte0 = 14;
            } else {
                byte0 = (byte) (j + 3);
            }
        } else if (!flag) {
            if (j < 4) {
                byte0 = 2;
            } else {
                byte0 = (byte) (j - 3);
            }
        }
        int j1 = 0;
        int k1 = -1;
        // walk forwards or backwards through the positions until a team-mate is found
        do {
            if ((k1 = findOtherInSlot(i, byte0, k)) != -1) {
                return k1;
            }
            if (flag) {
                byte0++;
            } else {
                byte0--;
            }
            // Clearing flag ends the loop; it is not a change of direction.
            if (byte0 > 15) {
                flag = false;
            } else if (byte0 < 1) {
                flag = false;
            }
        } while (++j1 < 7 && flag);
        return -1;
    }

    /**
     * Maps an attacker's position to the opponent position that faces it. Rows are mirrored
     * (attack row 0 faces defence row 4) and columns are flipped. It searches the column back (or
     * forward) for a filled place, then the neighbouring columns in the same row. Position 0 is
     * always faced by 14. Returns -1 when nothing is found.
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

    public final int countInSlot(int teamSlot, int slotId) {
        byte byte0 = 0;
        for (int i = 0; i < squadSize; i++) {
            if (playerState[teamSlot][i][5] == slotId) {
                byte0++;
            }
        }

        return byte0;
    }

    /**
     * Counts players by area: 0 keeper, 1 defence (1-4 and 6), 2 midfield (7-9, 5 and 11), 3
     * attack (10 and 12+). These sets differ from the ones used in recalculateRatings.
     */
    public final int countByPosition(int teamSlot, int posGroup) {
        int i = 0;
        if (posGroup == 0) {
            for (int j = 0; j < squadSize; j++) {
                if (playerState[teamSlot][j][5] == 0) {
                    i++;
                }
            }

        } else if (posGroup == 1) {
            for (int i1 = 0; i1 < squadSize; i1++) {
                if (playerState[teamSlot][i1][5] >= 1 &&
                        playerState[teamSlot][i1][5] <= 4 ||
                        playerState[teamSlot][i1][5] == 6) {
                    i++;
                }
            }

        } else if (posGroup == 2) {
            for (int j1 = 0; j1 < squadSize; j1++) {
                if (playerState[teamSlot][j1][5] >= 7 &&
                        playerState[teamSlot][j1][5] <= 9 ||
                        playerState[teamSlot][j1][5] == 11 ||
                        playerState[teamSlot][j1][5] == 5) {
                    i++;
                }
            }

        } else if (posGroup == 3) {
            for (int k1 = 0; k1 < squadSize; k1++) {
                if (playerState[teamSlot][k1][5] == 10 ||
                        playerState[teamSlot][k1][5] >= 12) {
                    i++;
                }
            }

        }
        return i;
    }

    /**
     * The computer side reacts to scoreSituation with odds from a roll of 3. Behind it pushes
     * forward, level it is mixed, ahead it sits back. Some combinations do nothing.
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

    public final void reactToScore(int side, int change) {
        if (Math.abs(host.random.nextInt() % 3) == 0) {
            // One in three reactions changes formation, with the sign reversed. The other two
            // substitute the most tired player.
            shiftFormation(-change, side);
            return;
        }
        substitutePlayer(side, -1, false);
    }

    /**
     * Moves the formation index by an offset that depends on its residue mod 3 and the change.
     * Clamped to 0..23, then positions and both sides' ratings are rebuilt.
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
     * Gives the best-fitting free player to each of the 11 formation places. Pass 0 with allowSubs
     * off leaves places with fit below 50 for pass 1. With allowSubs on, a best fit below 30 swaps
     * that player out. Places still empty are filled from players with status above 0.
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
            // Every line-up order is cleared first, so only placed players get one.
            playerState[side][i][8] = -1;
        }
        boolean[] free = new boolean[11];
        boolean[] filled = new boolean[11];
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
                    // Loops over 11 profiles even when fewer than 11 players are on the pitch. The
                    // free[] check keeps unused entries out.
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
                        i = squadSize + 2;
                    }
                }
            }
        }
    }

    /**
     * Scores how well a profile fits a place (slot, or position when slot is -1). The base rating
     * loses 10-120 points by fit band. A keeper trait (0) in an outfield position scores −998.
     * Returns the better of the primary and secondary fits, or 40 when a table entry is missing.
     */
    public final int positionFit(int side, int slot, int[] profile, int position) {
        int role;
        if (slot == -1) {
            role = position;
        } else {
            String s = host.lookupText(3, formation[side], slot);
            if (s.length() == 0) {
                return 40;
            }
            role = Integer.parseInt(s);
        }
        String s1 = host.lookupText(4, profile[1], role);
        if (s1.length() != 0) {
            int fit = Integer.parseInt(s1);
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
            if (profile[1] == 0 && role > 0) {
                primary = -998;
            }
            int secondary = -999;
            if (profile[2] != -1) {
                String s2 = host.lookupText(4, profile[2], role);
                if (s2.length() == 0) {
                    return 40;
                }
                int fit2 = Integer.parseInt(s2);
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
     * Scores a side's situation from −5 to 5 using the morale gap and its lead. Example: level
     * with a morale gap of +2 gives −2; behind by 1 with a gap of −1 gives −3.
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
     * Returns the slot (ignoring slot 0) of the player on the pitch with the lowest condition, but
     * only if it is 6 or less; otherwise −1.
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
     * Brings on the best-fitting bench player for squadSlot (or the most tired one when −1),
     * limited to 3 substitutions. forced marks the player as sent off (2) rather than replaced
     * (3). Only the first three are logged in substitutions.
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
        // Assumes squadSize is above 11, because the bench arrays are squadSize − 11 long.
        int[] bench = new int[squadSize - 11];
        int count = 0;
        int[][] profiles = new int[squadSize - 11][3];
        for (int i = 0; i < squadSize; i++) {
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
     * Adds commentary-only remarks for a watched match between two computer teams in regular
     * stages. Minute −1 gives pre-match lines; other minutes give random in-game lines.
     */
    public final void issueTacticalCommentary(int minute) {
        if (!quietMode && userSide != -1 && !host.isHuman(teamIds[0]) && !host.isHuman(teamIds[1])
                && isRegularTime()) {
            // pre-match remarks
            if (minute == -1) {
                commentaryCode = 101;
                int value = Integer.parseInt(host.teamText(teamIds[0], 7));
                // Bands step by 5% of the value. Example: value 2000 gives step 100, and an offer
                // above 1900 uses line 0.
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
            // One in 720 gives a three-event story, and roll 1 gives a single one-off remark.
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
     * Changes condition and clamps it to 0..100. Bench players (status −1) are left unchanged.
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
     * Fast result with no minute-by-minute play. Each side's goal base is the opponent's morale
     * lead, clamped to 1..4; a negative value becomes 1. Home adds 0-2 and away 0-1. Example:
     * equal morale gives home 0-2 and away 0-1. Season stats get random ratings, scorers and
     * creators.
     */
    public final byte[] simulateQuickResult(int home, int away) {
        int[] sides = {home, away};
        byte[] goals = new byte[2];
        morale[0] = (byte) host.teams[home].getSquadMorale();
        morale[1] = (byte) host.teams[away].getSquadMorale();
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
            if ((picked = pickRandomPlayer(s, 1, -1)) != -1) {
                ratings[picked]++;
                int slot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[picked]);
                host.addSeasonStat(sides[s], slot, 20, 1);
            }
            for (int goal = 0; goal < goals[s]; goal++) {
                // Scorers come from slots 3-10, and most goals go to the last three starters.
                int scorer = 10 - Math.abs(host.random.nextInt() % 3);
                if (Math.abs(host.random.nextInt() % 5) == 0) {
                    scorer -= Math.abs(host.random.nextInt() % 4);
                    if (Math.abs(host.random.nextInt() % 4) == 0) {
                        scorer -= Math.abs(host.random.nextInt() % 4);
                    }
                }
                ratings[scorer] += 2;
                int scorerSlot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[scorer]);
                // The creator slot is 1 to 10.
                int creator = Math.abs(host.random.nextInt() % 5) + Math.abs(host.random.nextInt() % 4)
                        + Math.abs(host.random.nextInt() % 3) + 1;
                ratings[creator]++;
                int creatorSlot = host.indexInClub(sides[s], host.teams[sides[s]].lineup[creator]);
                if (scorerSlot != creatorSlot) {
                    host.addSeasonStat(sides[s], creatorSlot, 20, 1);
                }
                host.addSeasonStat(sides[s], scorerSlot, 21, 1);
            }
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
     * Applies the game effects of event eventType: cards, dismissals, injuries, goals, assists and
     * keeper saves. Events that are commentary only leave state unchanged.
     */
    public final void applyEvent(int eventType) {
        if (eventType == 271 || eventType == 272 || eventType == 241) {
            playerState[otherTeam][targetPlayer][4]++;
            // A second booking sends the player off (status 1).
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
            // A straight red sets cards to 3 and caps condition at 50. If it hits the user's side
            // the tactics screen is requested.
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
                    // When the user has no substitutions left, the injured player is marked off
                    // and no prompt for a change is given.
                    playerState[currentTeam][currentPlayer][1] = 3;
                }
                promptRequested = true;
            } else {
                playerState[currentTeam][currentPlayer][1] = 2;
                substitutePlayer(currentTeam, currentPlayer, true);
            }
        } else if (eventType >= 200 && eventType <= 206) {
            // goal
            int ai = currentPlayer;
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
            // Scores rise even in a shoot-out. Goal and assist stats are skipped there.
            score[currentTeam]++;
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
            // delayCounter 143 marks a penalty goal, which gets the extra penalty wording.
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
            // The last passer gets the assist unless they are the scorer.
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
            if (!penaltyMode) {
                if (playerState[currentTeam][ai][2] == 2) {
                    queueEvent(319, currentTeam,
                            ai, -1);
                } else if (playerState[currentTeam][ai][2] == 3) {
                    queueEvent(318, currentTeam,
                            ai, -1);
                }
            }
            int j = pickRandomPlayer(otherSide(currentTeam), 0, -1);
            if (j != -1) {
                playerState[otherSide(currentTeam)][j][3]++;

            }
            if (userSide != -1) {
                delayCounter = 50;
            }
            // currentPlayer is restored because the assist step can overwrite it.
            currentPlayer = ai;
        }
        // remember the passer for a possible assist
        if (eventType >= 122 && eventType <= 125 || eventType >= 74 &&
                eventType <= 77 || eventType >= 81 && eventType <= 83 ||
                eventType >= 20 && eventType <= 22) {
            favouredPlayer = (byte) currentPlayer;
        }
        // A keeper's save (112, 113) counts toward field 3 and adds 10 condition.
        if (eventType == 112 || eventType == 113) {
            playerState[otherTeam][targetPlayer][3]++;
            adjustCondition(otherTeam, targetPlayer, 10);
        }
    }

    /**
     * Holds up to 5 follow-up events until emitEvent drains them. Events are dropped when the
     * queue is full or the match is headless.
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
     * Maps action kind i and the current actionKind (position) to the target position for a pass.
     * Returns -1 when no mapping exists.
     */
    public final void choosePlayType(int i) {
        playType = -1;
        if (i == 5 || i == 6) {
            playType = actionKind;
        }
        if (actionKind == 0) {
            if (i == 1) {
                playType = 2;
            }
        } else if (actionKind >= 1 && actionKind <= 6) {
            if (i == 0) {
                playType = 6 + actionKind;
            } else if (i == 1) {
                playType = 14;
            } else if (i == 2) {
                playType = 8;
            } else if (i == 3) {
                if (actionKind == 2) {
                    playType = 1 + Math.abs(host.random.nextInt() % 3);
                } else {
                    playType = 2;
                }
            } else if (i == 4) {
                playType = 0;
            }
        } else if (actionKind >= 7 && actionKind <= 12) {
            if (i == 0) {
                playType = 14;
            } else if (i == 1) {
                playType = 14;
            } else if (i == 2) {
                playType = 14;
            } else if (i == 3) {
                // actionKind is 7-12 in this branch, so the check for 5 is never true.
                if (actionKind == 5) {
                    playType = 7 + Math.abs(host.random.nextInt() % 3);
                } else {
                    playType = 5;
                }
            } else if (i == 4) {
                playType = 2;
            }
        } else if (actionKind >= 13 && i <= 4) {
            playType = 14;
        }
    }

    /**
     * Builds an engine with no host; the host and playback fields stay null.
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
