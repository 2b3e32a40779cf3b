import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains all necessary information for current round such as current hole,
 * hole setup etc.
 */
public class GameRound {

	public static final int GAME_STABLEFORD = 0;

	public static final int GAME_STROKE = 1;

	public static final int GAME_MATCH_11_SCRATCH = 2;

	public static final int GAME_MATCH_11_POINTS = 3;

	public static final int GAME_MATCH_22_SCRATCH = 4;

	public static final int GAME_MATCH_22_POINTS = 5;

	/**
	 * Game state STOPPED
	 */
	public static final int GAME_IDLE = 0;

	/**
	 * Game state ACTIVE
	 */
	public static final int GAME_PLAY = 2;

	/**
	 * Server id of the ball (game).
	 */
	private int ballId = 0;

	/**
	 * Game (tour) name.
	 */
	private String name = "PDA_Tour_Golf";

	/**
	 * ID of course.
	 */
	private int courseId;

	/**
	 * Number of holes.
	 */
	private int holes = 18;

	private PDATourGolf game;

	/**
	 * Flag that indicates whenever game is started.
	 */
	public boolean started = false;

	/**
	 * Elapsed time in milliseconds.
	 */
	public long elapsedMillis = 0;

	/**
	 * Set when the round is restarted.
	 */
	public boolean restarting = false;

	/**
	 * Game type indicator
	 */
	public int gameType = GAME_STABLEFORD;

	/**
	 * Time stamp indicator
	 */
	public long startTime = 0;

	/**
	 * Internal game state indicator
	 */
	public int state = GAME_IDLE;

	/**
	 * Index of the player in the HCP check.
	 */
	public int playerIndex;

	/**
	 * Controls iteration through players for addPlayer routine
	 */
	public int addPlayerIndex;

	/**
	 * Set once a handicap dialog is shown during a check pass. It decides whether the "no changes"
	 * dialog appears at the end.
	 */
	private boolean hcpPrompted = false;

	/**
	 * Index of the handicap reduction.
	 */
	private int reductionIndex = 0;

	/**
	 * Numerators of the handicap reductions.
	 */
	public int[] reductionNumerators = { 1, 5, 3, 1, 3 };

	/**
	 * Denominators of the handicap reductions.
	 */
	public int[] reductionDenominators = { 1, 8, 4, 2, 8 };

	/**
	 * State setter
	 * 
	 * @param value
	 */
	public final void setState(int value) {

		// States 3 and 4 stop the round and pause the game. Only GAME_PLAY restarts startTime,
		// which accumulateElapsed measures from. Unlisted values are stored with no side effect.
		switch (value) {
		case GAME_IDLE:
			this.started = false;
			break;
		case GAME_PLAY:
			game.mainCanvas.menuOpen = false;
			this.started = true;
			this.startTime = System.currentTimeMillis();
			break;
		case 3:
			this.started = false;
			game.paused = true;
			break;
		case 4:
			this.started = false;
			game.paused = true;
			break;
		}

		this.state = value;
	}

	/**
	 * State setter applying the actual state. 
	 */
	public final void reapplyState() {
		// Re-runs the side effects of the current state (GAME_PLAY resets startTime and closes the
		// menu). It also pushes the reduction ratio back onto every scorecard.
		this.setState(this.state);
		this.applyReduction(this.reductionIndex);
	}

	/**
	 * 
	 * Creates a new game.
	 * 
	 * @param g PDATourGolf game this is used for initializing GameRound.
	 * 
	 */
	public GameRound(PDATourGolf g) {
		game = g;
		this.startTime = System.currentTimeMillis();
	}

	public final void accumulateElapsed() {
		// Adds the time since startTime without moving it, so startTime must be reset between
		// calls or a span is counted twice.
		elapsedMillis += (System.currentTimeMillis() - startTime);
	}

	public final void setBallId(int h) {
		ballId = h;
		// A positive id switches to GAME_PLAY directly, bypassing setState, so started and
		// startTime stay as they are. startNewRound passes -1, which leaves the round idle.
		if (ballId > 0) {
			state = GAME_PLAY;
		}

	}

	public final int getBallId() {
		return ballId;
	}

	/**
	 * Creates a new game session - setting up player models and releveant game variables
	 * 
	 * @param restart Flag indicate type of game start.
	 * 
	 */
	public final void startNewRound(boolean restart) {
		restarting = restart;
		int i;
		for (i = 0; i < 4; i++) {
			game.players[i].reset();
			game.players[i].setCourse(game.course);
		}
		this.setState(GAME_IDLE);
		this.setBallId(-1);
		for (i = 0; i < 18; i++) {
			game.pois.removeKind(i + 1, 100);
		}
		for (i = 0; i < 4; i++) {
			// check that the selected tee of each active player is valid
			if (game.players[i].isActive()) {
				// The first active player with a negative tee index aborts the start, and the
				// players after it are not checked.
				if (game.players[i].scorecard.getTeeIndex() < 0) {
					game.showScreen(new InfoAlert("Invalid Tee", "Selected Tee for \""
							+ game.players[i].getName() + "\" is not valid"));
					return;
				}
			}
			game.players[i].setCourse(game.course);
		}
		int userMessage = 0;
		int selectedCourse = game.course.getCourseId();
		// userMessage is 0 when all handicaps are known, 1-15 as a mask of players missing one, or
		// 16 when no course is selected (outside the 4-bit mask).
		if (selectedCourse > 0) {
			courseId = selectedCourse;
			userMessage = missingHandicapMask();
			// The yes/no dialog is only prepared when every active player has a handicap.
			if (userMessage <= 0) {
				game.mainCanvas.dialogAction = 12;
				game.mainCanvas.leftLabel = "Yes";
				game.mainCanvas.rightLabel = "No";
				game.mainCanvas.menuOpen = true;
			}
		} else {
			userMessage = 16;
		}
		if (userMessage == 0) {
			game.mainCanvas.menuOpen = true;
			game.showPreviousScreen();
		} else if (userMessage == 16) {
			game.showScreen(new InfoAlert("No Course Selected", "Please select course."));
		} else {
			String s = "";
			// For example, mask 5 lists Player 1 and Player 3.
			if ((userMessage & 1) == 1) {
				s = s + "Player 1\n";
			}
			if ((userMessage & 2) == 2) {
				s = s + "Player 2\n";
			}
			if ((userMessage & 4) == 4) {
				s = s + "Player 3\n";
			}
			if ((userMessage & 8) == 8) {
				s = s + "Player 4\n";
			}
			game.showScreen(new InfoAlert("Playerdata missing", "Please download:\n" + s
					+ "and try again"));
		}
	}

	/**
	* Prepares the active players and creates the ball on the server.
	*
	*/
	final void startScoring() {

		int i;
		for (i = 0; i < 4; i++) {
			if (game.players[i].isActive()) {
				game.players[i].prepare();
			}
		}
		GolfServerClient s = new GolfServerClient(game);
		s.createBall();
		// Timing restarts after createBall returns, so time spent creating the ball is not
		// counted.
		this.startTime = System.currentTimeMillis();
		this.elapsedMillis = 0L;

	}

	/*
	 * Returns a bitmask with one bit set for each active player
	 * whose handicap is missing.
	 */
	private int missingHandicapMask() {
		int returnmaskvalue = 0;
		// Bit i stands for player i+1, so the result is at most 15.
		for (int i = 0, maskvalue = 1; i < 4; i++, maskvalue <<= 1) {
			if (game.players[i].isActive() && game.players[i].getHandicap() <= 0) {
				returnmaskvalue |= maskvalue;
			}
		}
		return returnmaskvalue;
	}

	/**
	 * Saves the scorecard of each active player.
	 * 
	 */
	public final void sendScorecards(Player players[]) {
		for (int i = 0; i < 4; i++) {
			if (players[i].isActive()) {
				synchronized (players) {
					game.players[i].saveScorecard(game);
				}
			}
		}
	}

	public final void uploadScorecards(Player players[]) {
		for (int i = 0; i < 4; i++) {
			if (players[i].isActive()) {
				synchronized (players) {
					Player p1 = game.players[i];
					try {
						GolfServerClient s = new GolfServerClient(game);
						s.login(p1);
						// Reapply the round state
						game.game.reapplyState();
					} catch (Exception e) {
						// A failure shows the warning and the loop moves on, so each failing
						// player brings up its own alert.
						game.showScreen(new InfoAlert("Warning!",
								"Unable to connect to network.\nPlease try later."));
						game.showPreviousScreen();
					}
				}
			}
		}
	}

	/**
	 * Fields are read in the exact order saveState writes them, so any change must be made in
	 * both. state is assigned directly, and setState's side effects only happen on reapplyState.
	 */
	public final void loadState(byte aPlayerArray[]) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(aPlayerArray);
		DataInputStream is2 = new DataInputStream(is);
		// header
		is2.readUTF();

		ballId = is2.readInt();
		name = is2.readUTF();
		state = is2.readInt();
		courseId = is2.readInt();
		holes = is2.readInt();
		elapsedMillis = is2.readLong();
		gameType = is2.readInt();
		int t = is2.readInt();
		// The stored index must be 0-4, the range of the reduction tables. applyReduction also
		// rewrites all four scorecards.
		applyReduction(t);
		is2.close();
	}

	public final byte[] saveState() throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream os2 = new DataOutputStream(os);
		os2.writeUTF("BALL");
		os2.writeInt(this.ballId);
		os2.writeUTF(this.name);
		os2.writeInt(this.state);
		os2.writeInt(this.courseId);
		os2.writeInt(this.holes);
		os2.writeLong(this.elapsedMillis);
		os2.writeInt(this.gameType);
		os2.writeInt(this.reductionIndex);
		// Game variables done

		os2.close();
		byte[] data = os.toByteArray();
		return data;
	}

	public final int getCourseId() {
		return this.courseId;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String s) {
		this.name = s;
	}

	public final int getHoles() {
		return this.holes;
	}

	/**
	 * Causes game status to be updated
	 */
	public final void updateStatus() {
		boolean fini = true;
		int i;
		for (i = 0; i < 4; i++) {
			if (game.players[i].isActive()) {
				if (game.players[i].inPlay) {
					fini = false;
				}
			}
		}
		if (fini) {
			game.mainCanvas.menuOpen = false;
			game.mainCanvas.repaint();
		}
	}

	/**
	 * Check complete scorecard for active players
	 * Case 1: only the front nine holes scored -> true
	 * Case 2: all 18 holes scored -> true
	 * 
	 * Check each active player
	 * if complete, return true, else false
	 * 
	 * @return boolean
	 */
	public final boolean isScorecardComplete() {
		boolean complete = true;
		String message = "Incomplete scorecard for";

		int i;
		for (i = 0; i < 4; i++) {
			int scoreF = 0, scoreB = 0;
			if (game.players[i].isActive()) {
				scoreF = countScoredHoles(game.players[i], 1, 9);
				scoreB = countScoredHoles(game.players[i], 10, 18);
				// A full front nine with 1-8 back holes locked counts as incomplete.
				if ((scoreF == 9) && (scoreB == 0)) { // front
					// ok
				} else

				if ((scoreF == 9) && (scoreB == 9)) { // all 18
					// ok
				} else if (scoreF < 9) {
					complete = false;
					message += "\n" + game.players[i].getName();
				} else if ((scoreF == 9) && (scoreB > 0)) {
					complete = false;
					message += "\n" + game.players[i].getName();
				}
			}
		}
		return complete;
	}

	/**
	 * Utility function, returns the number of 'scored' holes for specified
	 * player and hole range.
	 * 
	 * 
	 * @param player
	 * @param fromIndex
	 * @param toIndex
	 * @return int
	 */
	private static int countScoredHoles(Player player, int fromIndex, int toIndex) {
		// The range is inclusive at both ends. A hole counts when its scorecard entry is locked.
		int i, result = 0;
		for (i = fromIndex; i <= toIndex; i++) {
			if (player.isActive()) {
				if (player.scorecard.isLocked(i)) {
					result++;
				}
			}
		}
		return result;
	}

	public final void beginHcpCheck() {
		// Starts at -1 because checkNextHcp increments before use.
		playerIndex = -1;
		hcpPrompted = false;
		checkNextHcp();

	}

	public final void checkNextHcp() {
		playerIndex++;
		if (playerIndex < 4) {
			// getQualifiedHcp is in tenths, so 123 is compared as 12.3 against the scorecard
			// handicap. Players with a value of 0 or less are skipped.
			if (game.players[playerIndex].getQualifiedHcp() <= 0) {
				checkNextHcp();
			} else {
				// A negative diff means player has a lower HCP
				if ((double) (game.players[playerIndex].getQualifiedHcp()) / 10.0 < game.players[playerIndex].scorecard
							.getHandicap()) {
					// Stops at the first player whose handicap changed. playerIndex is kept, so
					// the next checkNextHcp call resumes with the following player.
					game.mainCanvas.showDialog(8, "Change HCP ?",
								game.players[playerIndex].getName() + " has qualified to a lower HCP. "
										+ "Your new HCP is: "
										+ ((double) (game.players[playerIndex].getQualifiedHcp()) / 10.0)
										+ " Do you want to update HCP?", "Yes", "No", 0);
					hcpPrompted = true;
				} else

				// A positive diff means player has a higher HCP
				if ((double) (game.players[playerIndex].getQualifiedHcp()) / 10.0 > game.players[playerIndex].scorecard
							.getHandicap()) {
					game.mainCanvas.showDialog(8, "Change HCP ?",
								game.players[playerIndex].getName() + " has qualified to a higher HCP. "
										+ "Your new HCP is: "
										+ ((double) (game.players[playerIndex].getQualifiedHcp()) / 10.0)
										+ " Do you want to update HCP?", "Yes", "No", 0);
					hcpPrompted = true;
				} else {
					// No change: check the next player
					checkNextHcp();
				}
			}
		} else {
			// State 4 is set whether or not a dialog was shown in this pass.
			if (!hcpPrompted) {
				game.mainCanvas
							.showDialog(
										6,
										"No HCP Changes",
										"No Handicap changes have been detected for the active players in current game",
										"OK", "", 0);

			}
			// End the game state
			game.game.setState(4);

		}
	}

	public final void promptAddPlayer() {
		do {
			// Increments before testing, so addPlayerIndex must start at -1 to reach player 1.
			// Each call offers one pending player and clears its flag. At 4 or above nothing is
			// shown.
			addPlayerIndex++;
			if ((addPlayerIndex >= 4)) {
				break;
			}
		} while (!game.players[addPlayerIndex].pendingAdd);
		if ((addPlayerIndex < 4)) {
			game.players[addPlayerIndex].pendingAdd = false;
			game.mainCanvas
						.showDialog(11, "Add Player",
									"Do you want to add " + game.players[addPlayerIndex].getName()
											+ " to current game?", "Yes", "No", 0);
			game.showScreen(game.mainCanvas);
		}
	}

	public final String getGameTypeName() {
		switch (gameType) {
		case GAME_STABLEFORD:
			return "Stableford";
		case GAME_STROKE:
			return "Stroke";
		case GAME_MATCH_11_SCRATCH:
			return "Match 1+1 Sc.";
		case GAME_MATCH_11_POINTS:
			return "Match 1+1 Pts";
		case GAME_MATCH_22_SCRATCH:
			return "Match 2+2 Sc.";
		case GAME_MATCH_22_POINTS:
			return "Match 2+2 Pts";
		default:
			return "Unknown game";
		}
	}

	/**
	 * Standing of the player under the cursor. For example, players 1 and 2 winning 5 and 3 holes
	 * gives low 3, high 5 and difference 2. That reads "2 Up" for player 1 and "2 Down" for player
	 * 2.
	 */
	public final String getMatchStatus() {
		int status[] = new int[4];

		// walk all 18 holes
		for (int i = 1; i <= 18; i++) {
			int k = computeHoleResult(i);

			// for each player count the holes won
			for (int j = 0; j < 4; j++) {
				// In a team tie both partners have their win bit set. Skipping the odd index stops
				// the team sum from counting the hole twice.
				if (isUpperBitSet(j, k) && isBitSet(j, k) && (j % 2) == 1) {
					// tie inside the team: the hole counts once, for the partner
				} else if (isBitSet(j, k)) {
					status[j]++;
				}
			}
		}

		// team prefix for 2+2 games
		String additionToName = "";

		// special rule for 2+2 games
		if (gameType == GAME_MATCH_22_SCRATCH || gameType == GAME_MATCH_22_POINTS) {
			// Every player gets the team total, so the Up/Down test below works per team.
			int team1 = status[0] + status[1];
			int team2 = status[2] + status[3];
			status[0] = team1;
			status[1] = team1;
			status[2] = team2;
			status[3] = team2;

			if (game.mainCanvas.cursor.playerIndex < 2) {
				additionToName = "T1 ";
			} else {
				additionToName = "T2 ";
			}
		}

		// compute the lowest and the highest status of the active players
		int lowMark = 99;
		int highMark = 0;
		// lowMark starts at 99, above any count of 18 holes, so the first active player sets it.
		// Only active players take part.
		for (int i = 0; i < 4; i++) {
			if (game.players[i].isActive()) {
				lowMark = Math.min(lowMark, status[i]);
				highMark = Math.max(highMark, status[i]);
			}
		}

		// subtract lowMark from each status entry
		for (int i = 0; i < 4; i++) {
			status[i] -= lowMark;
		}

		// compute difference
		int difference = highMark - lowMark;

		// compose textual representation of difference
		String str = "-";

		// After the subtraction the leader holds the difference and the trailer holds 0. A player
		// in between gets "-".
		if (difference == 0) {
			str = additionToName + " A.S.";
		} else if (difference == status[game.mainCanvas.cursor.playerIndex]) {
			str = additionToName + difference + " Up";
		} else if (0 == status[game.mainCanvas.cursor.playerIndex]) {
			str = additionToName + difference + " Down";
		}

		return str;
	}

	/**
	 * Encodes one hole as a bitmask read with isBitSet and isUpperBitSet. Bit j (0-3) marks player
	 * j+1 as a winner, bit 4+j marks that player as beaten, and bit 8+j marks a tie inside that
	 * player's team. Zero means the hole is undecided, not fully scored or level.
	 */
	public final int computeHoleResult(int holeNumber) {
		// 2+2 games are team games
		boolean isTeamGame = true;

		// The 1+1 cases clear isTeamGame and fall through on purpose into the matching 2+2 code,
		// so no break may be added after them.
		switch (gameType) {
		case GAME_MATCH_11_POINTS:
			isTeamGame = false;
		case GAME_MATCH_22_POINTS:

			int totals[] = new int[4];
			int countPlayers = 0;
			int countScores = 0;

			for (int i = 0; i < 4; i++) {
				// -1 keeps inactive players below any real points total, so they never win a
				// comparison.
				totals[i] = -1;
				if (game.players[i].isActive()) {
					totals[i] = game.players[i].scorecard.getPoints(holeNumber, game.course);
					countPlayers++;
					if (game.players[i].scorecard.getScore(holeNumber) != 0) {
						countScores++;
					}
				}
			}

			int result = 0;

			// A team game needs all four players active and scored. A 1+1 game needs exactly two
			// active players with scores. Anything else gives 0.
			if (!isTeamGame || countPlayers != 4 || countScores != 4) {
				if (isTeamGame) {
				} else

				if (countPlayers == 2 && countScores == 2) {
					// 1 vs 1
					if (totals[0] > totals[1] && totals[0] > totals[2] && totals[0] > totals[3]) {
						// 225 sets bit 0 for player 1 and bits 5-7 for the other three players.
						// The other single-winner returns follow the same pattern.
						return 225;
					}

					if (totals[1] > totals[0] && totals[1] > totals[2] && totals[1] > totals[3]) {
						return 210;
					}

					if (totals[2] > totals[0] && totals[2] > totals[1] && totals[2] > totals[3]) {
						return 180;
					}

					if (totals[3] > totals[0] && totals[3] > totals[1] && totals[3] > totals[2]) {
						return 120;
					}
				}
				return 0;
			}

			// Team 1 takes the hole when either of its players beats both opponents. If neither
			// team does, the result stays 0.
			if ((totals[0] > totals[2] && totals[0] > totals[3])
					|| (totals[1] > totals[2] && totals[1] > totals[3])) {

				// team of players 1 and 2 wins the hole
				if (totals[0] > totals[1]) {
					result++;
				} else if (totals[1] > totals[0]) {
					result += 2;
				} else {
					// 771 sets win bits 0 and 1 plus tie bits 8 and 9, so both partners share the
					// hole.
					result += 771;
				}

				if (totals[2] < totals[3]) {
					result += 64;
				} else if (totals[3] < totals[2]) {
					result += 128;
				} else {
					// 3264 sets beaten bits 6 and 7 plus tie bits 10 and 11.
					result += 3264;
				}

			} else if ((totals[2] > totals[0] && totals[2] > totals[1])
					|| (totals[3] > totals[0] && totals[3] > totals[1])) {

				// team of players 3 and 4 wins the hole

				if (totals[2] > totals[3]) {
					result += 4;
				} else if (totals[3] > totals[2]) {
					result += 8;
				} else {
					// 3084 marks players 3 and 4 as joint winners (bits 2 and 3) with tie bits 10
					// and 11.
					result += 3084;
				}

				if (totals[0] < totals[1]) {
					result += 16;
				} else if (totals[1] < totals[0]) {
					result += 32;
				} else {
					// 816 marks players 1 and 2 as beaten (bits 4 and 5) with tie bits 8 and 9.
					result += 816;
				}
			}

			return result;

		case GAME_MATCH_11_SCRATCH:
			isTeamGame = false;
		case GAME_MATCH_22_SCRATCH:

			int scratchTotals[] = new int[4];
			int scratchCountPlayers = 0;
			int scratchCountScores = 0;
			int scratchresult = 0;

			for (int i = 0; i < 4; i++) {
				// inactive players never have the lowest score
				scratchTotals[i] = Integer.MAX_VALUE;
				if (game.players[i].isActive()) {
					// Fewer strokes win here, unlike the points branch. A score of 0 is not
					// counted as scored.
					scratchTotals[i] = game.players[i].scorecard.getScore(holeNumber);
					scratchCountPlayers++;
					if (game.players[i].scorecard.getScore(holeNumber) != 0) {
						scratchCountScores++;
					}
				}
			}
			if (!isTeamGame || scratchCountPlayers != 4 || scratchCountScores != 4) {
				if (isTeamGame) {
				} else

				if (scratchCountPlayers == 2 && scratchCountScores == 2) {
					if (scratchTotals[0] < scratchTotals[1]
								&& scratchTotals[0] < scratchTotals[2]
								&& scratchTotals[0] < scratchTotals[3]) {
						return 225;
					}

					if (scratchTotals[1] < scratchTotals[0]
								&& scratchTotals[1] < scratchTotals[2]
								&& scratchTotals[1] < scratchTotals[3]) {
						return 210;
					}

					if (scratchTotals[2] < scratchTotals[0]
								&& scratchTotals[2] < scratchTotals[1]
								&& scratchTotals[2] < scratchTotals[3]) {
						return 180;
					}

					if (scratchTotals[3] < scratchTotals[0]
								&& scratchTotals[3] < scratchTotals[1]
								&& scratchTotals[3] < scratchTotals[2]) {
						return 120;
					}
				}
				return 0;
			}

			// Same bit layout as the points branch, with the comparisons reversed.
			if ((scratchTotals[0] < scratchTotals[2] && scratchTotals[0] < scratchTotals[3])
					|| (scratchTotals[1] < scratchTotals[2] && scratchTotals[1] < scratchTotals[3])) {

				// team of players 1 and 2 wins the hole
				if (scratchTotals[0] < scratchTotals[1]) {
					scratchresult++;
				} else if (scratchTotals[1] < scratchTotals[0]) {
					scratchresult += 2;
				} else {
					scratchresult += 771;
				}

				if (scratchTotals[2] > scratchTotals[3]) {
					scratchresult += 64;
				} else if (scratchTotals[3] > scratchTotals[2]) {
					scratchresult += 128;
				} else {
					scratchresult += 3264;
				}

			} else if ((scratchTotals[2] < scratchTotals[0] && scratchTotals[2] < scratchTotals[1])
						|| (scratchTotals[3] < scratchTotals[0] && scratchTotals[3] < scratchTotals[1])) {

				// team of players 3 and 4 wins the hole

				if (scratchTotals[2] < scratchTotals[3]) {
					scratchresult += 4;
				} else if (scratchTotals[3] < scratchTotals[2]) {
					scratchresult += 8;
				} else {
					scratchresult += 3084;
				}

				if (scratchTotals[0] > scratchTotals[1]) {
					scratchresult += 16;
				} else if (scratchTotals[1] > scratchTotals[0]) {
					scratchresult += 32;
				} else {
					scratchresult += 816;
				}
			}

			return scratchresult;
		}

		return 0;
	}

	public final void openCreateGame() {
		game.loader = new ProgressScreen(game, new NetworkSyncThread(game), "Create Game");
	}

	public final void openSyncPlayers() {
		game.loader = new ProgressScreen(game, new SyncPlayersTask(game), "Sync player data");
	}

	public final void promptPublicGame() {
		game.mainCanvas
					.showDialog(1, "Public Game",
								"Do you want this to be a public game? " +
										"A public game is visible to all", "Yes", "No", 0);
		game.showScreenByTitle("GuiCanvas");
	}

	public final boolean checkUploadPending() {
		int j = 0;
		boolean notify = false;
		do {
			if (j >= 4) {
				break;
			}
			// Any active player with a score on a hole that is not locked triggers the upload
			// prompt.
			for (int i = 1; i <= 18; i++) {
				if (game.players[j].isActive()
							&& (game.players[j].scorecard.hasScore(i))
							&& !game.players[j].scorecard.isLocked(i)) {
					notify = true;
				}
			}

			j++;
		} while (true);

		if (notify) {
			game.mainCanvas
						.showDialog(14,
									"Upload Game Data", "Some scores are not uploaded to web. "
											+ "Upload now ?", "Yes", "No", 0);
			game.showPreviousScreen();
		}
		return notify;
	}

	final void uploadAllHoles() {
		System.out.println("+updateAllHolesToWebConfirmed()");
		game.loader = new ProgressScreen(game, new ExitThread(game), "Uploading Scores...");
		System.out.println("-updateAllHolesToWebConfirmed()");
	}

	public final void promptFinishGame() {
		// confirm game over
		if (isScorecardComplete()) {
			game.mainCanvas
						.showDialog(15, "Game Complete",
									"Finish game now ?", "Yes", "No", 0);
		}
	}

	/**
	 * Returns the index of the handicap reduction.
	 * @return reduction index.
	 */
	public final int getReductionIndex() {
		return this.reductionIndex;
	}

	/**
	 * 
	 * Stores the handicap reduction index and applies its ratio
	 * to the scorecards of all players.
	 * 
	 */
	public final void applyReduction(int id) {
		// id must be 0-4. For example, index 1 sets a ratio of 5/8 and index 0 sets 1/1.
		this.reductionIndex = id;
		for (int i = 0; i < 4; i++) {
			game.players[i].scorecard.setRatio(reductionNumerators[id], reductionDenominators[id]);
		}
	}

	/**
	 * <code>isBitSet</code> returns boolean setting value for true is setting is turned 'on'
	 * @param bitIndex of settings bitmask(bitmask) 
	 * @param bitmask
	 * @return boolean
	 */
	public static boolean isBitSet(int bitIndex, int bitmask) {
		int nthbit = 1;
		nthbit <<= bitIndex; // offset left
		if ((bitmask & nthbit) == nthbit) {
			return true;
		}

		return false;

	}

	public static boolean isUpperBitSet(int playerIndex, int bitmask) {
		// 256 is bit 8, so player indexes 0-3 read tie bits 8-11.
		int nthbit = 256;
		nthbit <<= playerIndex; // offset left
		if ((bitmask & nthbit) == nthbit) {
			return true;
		}

		return false;

	}

	public GameRound() {
	}

	/**
	 * 
	 * Shortens the string until it fits into the given width
	 * and marks a shortened string with "..".
	 * 	
	 * @param fix
	 * @param width
	 * @param str
	 * @return
	 * 
	 */
	public static String truncateToWidth(Font fix, int width, String str) {
		// Drops one character at a time from the end until the text fits. The ".." is added
		// afterwards and is not counted against width.
		int i = str.length();
		String s2;
		int w2;
		do {
			s2 = str.substring(0, i);
			w2 = fix.stringWidth(s2);
			i--;
		} while (w2 > width);

		if (str.compareTo(s2) == 0) {
			return s2;
		}
		// shortened string
		return s2 + "..";
	}

	/**
	 * 
	 * Truncates the name to at most 10 characters;
	 * maxLength is not used.
	 * 
	 * @param name
	 * @param maxLength
	 * @return
	 * 
	 */
	public static String truncateName(int maxLength, final String name) {
		if (name.length() > 10) {
			return name.substring(0, 10);
		} else {
			return name;
		}
	}

	/**
	 * Creates an image filled with the given colour and a black border.
	 */
	public static Image createColorImage(int color, int width, int height) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		// drawRect covers width+1 by height+1 pixels, so -1 keeps the border inside the image.
		g.drawRect(0, 0, width - 1, height - 1); // Border
		return image;
	}

	public static boolean isLongPlusNumber(String v) {

		// True only for "+" followed by a long above 100000. "+100000", text without the sign or
		// unparsable text give false.
		if (!v.startsWith("+")) {
			return false;
		}
		try {
			long value = Long.parseLong(v.substring(1));
			if (value <= 100000L) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static String replaceAll(String text, String fromText, String toText) {
		StringBuffer output = new StringBuffer();
		for (int pos = text.indexOf(fromText); pos != -1; 
					text = text.substring(pos + fromText.length()), pos = text
					.indexOf(fromText)) {
			output.append(text.substring(0, pos)).append(toText);
		}
		output.append(text);
		return output.toString();
	}

	public static String[] splitString(char separator, String str) {
		// n separators give n+1 parts, with empty ones kept, so "a,,b," gives "a", "", "b" and "".
		int counts = 1;
		int length = str.length();
		for (int j = 0; j < length; j++) {
			if (str.charAt(j) == separator) {
				counts++;
			}
		}

		String result[] = new String[counts];
		int k = 0;
		int startPos = 0;
		do {
			int pos = str.indexOf(separator, startPos);
			if (pos == -1) {
				result[k] = str.substring(startPos);
				return result;
			}
			result[k] = str.substring(startPos, pos);
			startPos = pos + 1;
			k++;
		} while (startPos <= length);

		return result;
	}

	public static String getGenderName(int number) {
		if (number == 0) {
			return "Male";
		} else {
			return "Female";
		}
	}

	public static String padTwoDigits(int w) {
		// For example, 7 becomes "07".
		if (w < 10) {
			return new StringBuffer("0").append(w).toString();
		} else {
			return new StringBuffer().append(w).toString();
		}
	}

	public static String formatOrNa(int value) {
		if (value <= 0) {
			return "n.a.";
		} else {
			return new StringBuffer().append(value).toString();
		}
	}

	public static String formatDistance(double distance, String sdefault, int metric) {
		if (distance <= 0.01) {
			return sdefault;
		}
		if (metric == 1) { // M distance

			// Metres below 1000 round to one decimal (123.46 becomes 123.5). From 1000 on they
			// show in thousands, truncated to one decimal (1567 becomes "1.5k"). Other units
			// truncate to whole numbers.
			if (distance < 1000) {
				return new StringBuffer().append(((int) (distance * 10 + 0.5)) / 10.0).toString();
			} else {
				String sdistance = String.valueOf(((int) (distance / 100)) / 10.0);
				return new StringBuffer(sdistance).append("k").toString();
			}

		}
		// Y distance
		else {
			return new StringBuffer().append((int) (distance)).toString();
		}
	}

	public static Image toGrayscale(Image rgb) {
		int w = rgb.getWidth();
		int h = rgb.getHeight();
		int pixels[] = new int[w * h];
		rgb.getRGB(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < (w * h); i++) {
			int col = pixels[i];
			int blue = col & 0x000000FF;
			int green = (col >> 8) & 0x000000FF;
			int red = (col >> 16) & 0x000000FF;
			// Plain average of the three channels with alpha kept, so 0xFF336699 becomes
			// 0xFF666666.
			int gray = (blue + green + red) / 3;

			pixels[i] = ((col & 0xFF000000) | (gray << 16) | (gray << 8) | gray);

		}

		return Image.createRGBImage(pixels, w, h, true);
	}

	public static Image flipHorizontal(Image img) {

		int w = img.getWidth();
		int h = img.getHeight();
		int pixels[] = new int[w * h];
		img.getRGB(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < h; i++) { // Horizontal
			for (int j = 0; j < (w / 2); j++) { // Vertical
				// Swaps pixel j with pixel w-1-j in each row. With an odd width the middle column
				// stays put.
				int temp = pixels[((i + 1) * w) - j - 1];
				pixels[((i + 1) * w) - j - 1] = pixels[(i * w) + j];
				pixels[(i * w) + j] = temp;
			}
		}

		return Image.createRGBImage(pixels, w, h, true);

	}

	/**
	 * Rational approximation of atan for small arguments.
	 */
	private static double atanSeries(double x) {
		double y = x * x;

		y = ((((y * 16.15364129822302 + 268.42548195503974) * y + 1153.029351540485) * y + 1780.406316433197) * y + 896.7859740366387)
					/ (((((y + 58.95697050844462) * y + 536.2653740312153) * y + 1666.7838148816338) * y + 2079.33497444541) * y + 896.7859740366387);
		y = x * y;

		return y;
	}

	/**
	* Reduces the non-negative input argument to a small range,
	* then calls the approximation
	* from <code>atanSeries</code>.
	*/
	private static double atanReduce(double x) {
		// 0.414... is tan(π/8) and 2.414... is tan(3π/8). The identities atan(x) = π/2 - atan(1/x)
		// and atan(x) = π/4 + atan((x-1)/(x+1)) keep the series argument within about ±0.414.
		if (x < 0.41421356237309503) {
			return atanSeries(x);
		} else if (x > 2.414213562373095) {
			return 1.5707963267948966 - atanSeries(1 / x);
		} else {
			return (0.7853981633974483) + atanSeries((x - 1) / (x + 1.0d));
		}
	}

	/**
	 * Computes the atan2 function.
	 * 
	 */
	public static double atan2(double y, double x) {

		// trap special value cases
		if ((x + y) == y) { // x or y is huge
			// This also catches x == 0, which would divide by zero below. With x and y both 0 the
			// result is π/2.
			return (y >= 0) ? Math.PI / 2 : -Math.PI / 2;
		}

		double z = y / x;

		// Work with positive values only
		if (z > 0.0d) {
			z = atanReduce(z);
		} else {
			z = -atanReduce(-z);
		}

		// z so far lies in -π/2..π/2. For x < 0 it is moved by π into the other half, so atan2(1,
		// -1) gives -π/4 + π = 3π/4.
		if (x < 0.0d) {
			if (z <= 0.0d) {
				z += Math.PI;
			} else {
				z -= Math.PI;
			}
		}

		return z;
	}

}
