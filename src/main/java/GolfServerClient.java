/*
 * Talks to a remote scoring server over HTTP for logins, player registration, scorecards, course
 * data and shot positions. Each operation builds a query string that starts with a numeric cmd.
 * sendRequest Base64-encodes that string into one GET parameter, reads the body with httpGet, pads
 * and decodes it, and the caller splits the reply on ';', with token 0 as the status and 1 meaning
 * success. Most methods run on the caller's thread. uploadHoles (with handle set), uploadRound and
 * downloadScores instead store their arguments in shared fields and start a Thread whose run
 * dispatches on mode, so a second call made before that thread reads the fields replaces them.
 * Most failures show an InfoAlert and many then return to the previous screen.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

public final class GolfServerClient implements Runnable {
	/**
	 * These values are sent as cmd codes and are also the mode values that run switches on.
	 */
	private final static int UPLOAD_HOLES = 1;
	private final static int UPLOAD_ROUND = 2;

	/**
	 * Sent as cmd codes; DOWNLOAD_SCORES and FETCH_BALLS also select branches in run.
	 */
	private final static int DOWNLOAD_GROUPS = 23;
	private final static int DOWNLOAD_PLAYERS = 16;
	private final static int DOWNLOAD_SCORES = 42;
	private final static int FETCH_BALLS = 41;
	private final static int REGISTER_PLAYER = 11;
	private final static int FETCH_COURSES = 21;
	private final static int FETCH_REGIONS = 24;
	private final static int FETCH_COURSE = 22;
	//----------------------------------------------
	private int mode = 0;
	/**
	 * Application object whose screens, players, registry, menus and canvas are read and updated
	 * by every request.
	 */
	private PDATourGolf game;
	private Player player;
	
	/**
	 * Arguments handed to the background thread: ball for UPLOAD_ROUND, hole for UPLOAD_HOLES,
	 * group for DOWNLOAD_SCORES.
	 */
	private GameRound ball;
	private int hole,group;

	public GolfServerClient(PDATourGolf p) {
		game = p;
	}
	/**
	 * Sends the player's profile synchronously; the group sent is -1 unless the player is in a
	 * group, in which case it is the scorecard's cardId.
	 */
	public final void registerPlayer(Player p) {
		player = p;
		PDATourGolf g = this.game;
		Player _player = this.player;
		String out = new String();
		out = null;
		String _user = _player.getUsername();
		String _pass = _player.getPassword();
		String _first = _player.getGivenName();
		String _sur = _player.getSurname();
		int gender = _player.getGender();
		int type = _player.getType();
		double handy = _player.getHandicap();
		int group = -1;
		if (_player.inGroup)
			group = _player.scorecard.cardId;
		try {
			// Field values are joined as they are; sendRequest then Base64-encodes the whole
			// string.
			out = "cmd=" + REGISTER_PLAYER + "&u=" + _user + "&p=" + _pass
					+ "&g=" + gender + "&sn=" + _sur + "&fn=" + _first + "&h="
					+ handy + "&t=" + type + "&ga=" + group;
			out = sendRequest(out);
			// The reply is expected as status;subcommand;..., and a missing or non-numeric token
			// throws into the catch below.
			String[] tok = GameRound.splitString(';', out);

			int status = Integer.parseInt(tok[0]);
			int cmd = Integer.parseInt(tok[1]);
			if (status == 1) {
				int pid;
				switch (cmd) {
				case 1:
					pid = Integer.parseInt(tok[2]);
					player.setPlayerId(pid);
					// Subcommand 1 carries the new player id in token 2; the player screen is only
					// opened once that id has been stored.
					g.smsActions.playerScreen = new PlayerScreen(g, player);
					g.showScreen(g.smsActions.playerScreen);
					break;
				case 2:
					break;

				}
			}
		} catch (Exception e) {
			// Any failure, whether network, parsing or a short reply, ends here with a warning,
			// and the previous screen is then restored.
			e.printStackTrace();
			g.showScreen(new InfoAlert("Warning!",
					"Unable to connect to Internet.\nPlease try later."));
			g.showPreviousScreen();
		}
	}
	/**
	 * Returns 0 on success, the server's code from token 1 on refusal, or -1 after a connection
	 * warning.
	 */
	public final int login(Player p) {
		player = p;
		return authenticate(this.game);
	}
	/**
	 * With handle set, the upload runs on a new thread through run; otherwise it runs right here
	 * and its result is discarded.
	 */
	public final void uploadHoles(Player p, int h, boolean handle) {
		mode = UPLOAD_HOLES;
		this.player = p;
		this.hole = h;
		if (handle) {
			Thread t;
			t = new Thread(this);
			t.start();
		} else {
			// Synchronous path: the caller blocks until the request finishes.
			uploadHoleScores(this.player, this.hole);
		}
	}	
	/**
	 * Always uploads on a background thread; run calls registerScorecard with the stored player
	 * and round.
	 */
	public final void uploadRound(Player p1, GameRound g) {
		mode = UPLOAD_ROUND;
		this.player = p1;
		this.ball = g;
		Thread t;
		t = new Thread(this);
		t.start();
	}
	/**
	 * Stores the group id in the group field, which the no-argument downloadScores reads on the
	 * new thread.
	 */
	public final void downloadScores(Player p, int id) {
		mode = DOWNLOAD_SCORES;
		this.player = p;
		this.group = id;
		Thread t;
		t = new Thread(this);
		t.start();
	}

	/**
	 * The hash goes out as chk, and parseList mode 0 rebuilds the root regions in the registry.
	 * IOException propagates, and parsing errors propagate unchecked.
	 */
	public final Vector fetchGroups(int hash) throws IOException {
		String out = new String();
		try {
			String cmd = "cmd=" + DOWNLOAD_GROUPS +
					"&chk=" + hash;
			out = sendRequest(cmd);
		} catch (IOException ie) {
			throw ie;
		}
		Vector g = parseList(out, 0, 0, 0);
		return g;
	}
	/**
	 * parseList mode 1 replaces the region entries for this group, or returns the cached ones when
	 * the status is 2.
	 */
	public final Vector fetchRegions(int group, int hash) throws IOException {
		String out = new String();
		try {
			String cmd = "cmd=" + FETCH_REGIONS +
					"&c=" + group +
					"&chk=" + hash;
			out = sendRequest(cmd);
		} catch (IOException ie) {
			throw ie;
		}
		Vector g = parseList(out, 1,group, 0);
		return g;
	}

	/**
	 * parseList mode 2 only builds Notice items from the reply; a status of 2 takes the courses
	 * for c and r from the registry instead.
	 */
	public final Vector fetchCourses(int c, int r) throws IOException{
		String out = new String();
		try {
			String cmd = "cmd=" + FETCH_COURSES +
					"&country=" + c +
					"&reg=" + r;
			out = sendRequest(cmd);
		} catch (IOException ie) {
			System.out.println("EXCEPTION !!!!!!");
			throw ie;
		}
		Vector g = parseList(out, 2,c, r);
		return g;
	}
	/**
	 * Any IOException goes to the caller, and the reply layout is decoded by parseCourse.
	 */
	public final Course fetchCourse(int c) throws IOException {
		Course g = null;
		String out = new String();
		try {
			String cmd = "cmd=" + FETCH_COURSE +
					"&ci=" + c;
			out = sendRequest(cmd);
		} catch (IOException ie) {
			throw ie;
		}		
		g = parseCourse(out);
		return g;
	}
	// SERVER COMMUNICATION------------------------------------------------------
	private String sendRequest(String u) throws IOException {
		// The whole query string travels as the single b parameter.
		String param = Base64.encode(u);
		String url = "http://www.scoreboard.example/db/g.php?b=" + param;
		String result = httpGet(url);

		// pad the response to a multiple of four before Base64 decoding
		int l = result.length() % 4;
		// For example, a 10-character reply gives 10 % 4 = 2, so l becomes 2 and two '=' are
		// added, making 12 characters; a length already divisible by four adds nothing.
		if (l > 0) {
			l = 4 - l;
		}
		while (l > 0) {
			result += "=";
			l--;
		}
		result = Base64.decode(result);
		return result;
	}
	/**
	 * Returns the trimmed response body. IOException is rethrown, but other exceptions are
	 * swallowed, returning whatever was read so far, possibly an empty string.
	 */
	private static String httpGet(String url) throws IOException {
		HttpConnection c = null;
		DataInputStream is = null;
		StringBuffer b = new StringBuffer("");
		try {
			int ch;
			// The third argument asks the connection to raise timeout exceptions.
			c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			is = new DataInputStream(c.openInputStream());

			// Each byte becomes one char, which fits the ASCII Base64 text the server returns.
			while ((ch = is.read()) != -1) {
				b = b.append((char) ch);
			}
		} catch (IOException ie) {
			throw ie;
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
			if (is != null)
				is.close();
		}

		// Trimming drops surrounding whitespace such as a trailing newline, which would otherwise
		// upset the length-based padding in sendRequest.
		return b.toString().trim();
	}

	/**
	 * Thread entry point: acts on whatever mode the last starter method set. Some branches do
	 * nothing, and any return codes are dropped.
	 */
	public final void run() {
		switch (mode) {
		case UPLOAD_HOLES:
			uploadHoleScores(player, hole);
			break;
		case UPLOAD_ROUND:
			registerScorecard(player, ball);
			break;
		case DOWNLOAD_GROUPS:
			break;
		case FETCH_COURSES:
			break;
		case FETCH_COURSE:
			break;
		case FETCH_BALLS:
			fetchBalls();
			break;
		case DOWNLOAD_SCORES:
			downloadScores();
			break;
		}
	}

	// LOGIN------------------------------------------------------------------------------------
	private int authenticate(PDATourGolf pdatourgolf) {

		// Sends the stored player's credentials together with the id of game.players[0] as dw.
		String _cmd;
		String out = new String();
		out = null;
		String _user = this.player.getUsername();
		;
		String _pass = this.player.getPassword();
		;
		try {
			int result;
			String tok[];
			_cmd = ("cmd=12" + "&user=" + _user + "&pass=" + _pass
					+ "&dw=" + game.players[0].getPlayerId());
			_cmd = sendRequest(_cmd);
			// A success reply lays out id, given name, surname, type, handicap and gender in
			// tokens 2 to 7.
			tok = GameRound.splitString(';', _cmd);
			result = Integer.parseInt(tok[0]);
			if (result == 1) {
				int pid = Integer.parseInt(tok[2]),
				gender = Integer.parseInt(tok[7]);
				double handy = Double.parseDouble(tok[6]);
				String first = tok[3], last = tok[4];
				int type = Integer.parseInt(tok[5]);
				this.player.setPlayerId(pid);
				this.player.setGender(gender);
				this.player.setHandicap(handy);
				this.player.setGivenName(first);
				this.player.setSurname(last);
				this.player.setType(type);
				this.player.registered = true;
				if (game.gameSetupMenu != null)
					game.gameSetupMenu.refreshItems();
				if (game.playerMenu != null)
					game.playerMenu.refreshItems();
				
				// Success is reported as 0 rather than 1, so callers can tell it apart from the
				// failure code taken from token 1.
				return 0;
			} else {
				result = Integer.parseInt(tok[1]);
			}
			return result;
		} catch (Exception _ex) {
			pdatourgolf.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
			pdatourgolf.showPreviousScreen();
		}
		return -1;
	}
	/**
	 * Uploads every hole from 1 to hole that has a positive score and status 0, then returns the
	 * status; it returns 1 without any request when nothing is pending. hole must not exceed 18,
	 * because sent has 18 slots.
	 */
	private int uploadHoleScores(Player player, int hole) {
		String _cmd, new_hs = "", new_ss = "", new_ps = "";
		String out = new String();
		out = null;
		Scorecard s = player.scorecard;
		int cardId = s.cardId;
		int score, putts;
		boolean sent[] = new boolean[18];

		// For example, if holes 3 and 5 are pending with scores 4 and 5 and putts 2 and 1, the
		// lists become h=3,5, s=4,5 and p=2,1.
		for (int i = 1; i <= hole; i++) {
			if (!(player.scorecard.scores[i - 1] > 0 && player.scorecard
					.getHoleStatus(i) == 0))
				continue;
			// Status 1 marks a hole as in flight, so a concurrent scan skips it; sent records
			// which holes to settle afterwards.
			player.setHoleStatus(i, 1);
			sent[i - 1] = true;
			score = player.scorecard.getScore(i);
			putts = player.scorecard.getPutts(i);
			new_hs = new_hs + i + ",";
			new_ss = new_ss + score + ",";
			new_ps = new_ps + putts + ",";
		}
		// An empty hole list means nothing was pending. Otherwise each list loses its trailing
		// comma.
		if (new_hs.length() > 0) {
			new_hs = new_hs.substring(0, new_hs.length() - 1);
			new_ss = new_ss.substring(0, new_ss.length() - 1);
			new_ps = new_ps.substring(0, new_ps.length() - 1);
			try {
				int result;
				String tok[];
				_cmd = ("cmd=" + UPLOAD_HOLES+ "&g=" + cardId + "&h=" + new_hs + "&s=" + new_ss + "&p=" + new_ps);
				_cmd = sendRequest(_cmd);
				tok = GameRound.splitString(';', _cmd);
				result = Integer.parseInt(tok[0]);
				// On success the sent holes move to status 2, meaning confirmed.
				if (result == 1) {
					for (int i = 1; i <= 18; i++) {
						if (sent[i - 1])
							player.setHoleStatus(i, 2);
					}
					game.mainCanvas.repaint();
				} else {
					for (int i = 1; i <= 18; i++) {
						if (sent[i - 1])
							player.setHoleStatus(i, 0);
					}
				}
				return result;
			} catch (Exception _ex) {
				for (int i = 1; i <= 18; i++) {
					if (sent[i - 1])
						player.setHoleStatus(i, 0);
				}
				game.showScreen(new InfoAlert("Warning!",
						"Unable to connect to Internet\nPlease try later."));
				game.showPreviousScreen();
				return -1;
			}
		} else {
			return 1;
		}
	}
	/**
	 * Registers the round's scorecard for one player and stores the card id the server returns.
	 */
	private int registerScorecard(Player affectedPlayer, GameRound round) {
		int result;
		String _cmd;
		String out = new String();
		out = null;
		double handicap = 1.00D;
		handicap = affectedPlayer.scorecard.getHandicap();
		int _t = affectedPlayer.getType();
		int _id = affectedPlayer.getPlayerId();
		int a = affectedPlayer.getAttempts();
		// busy is set before the request starts.
		affectedPlayer.busy = true;
		try {
			String tok[];
			_cmd = "cmd=" + UPLOAD_ROUND + "&i=" + _id + "&b="
					+ round.getBallId() + "&h=" + handicap + "&t=" + _t
					+ "&a=" + a;
			_cmd = sendRequest(_cmd);
			tok = GameRound.splitString(';', _cmd);
			result = Integer.parseInt(tok[0]);
			// Token 1 is parsed even when the status is not 1, so a reply with only one token
			// fails into the catch.
			int x = Integer.parseInt(tok[1]);
			if (result == 1) {
				affectedPlayer.scorecard.cardId = x;
				game.game.updateStatus();
				game.mainCanvas.repaint();
			}
		} catch (Exception _ex2) {
			_ex2.printStackTrace();
			game.showScreen(new InfoAlert("Warning...",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
			return -1;
		}
		return result;
	}
	/**
	 * Asks the server to create a ball for the current game and, on success, switches the game to
	 * play and sends the scorecards. p is 1 when the game is restarting.
	 */
	public final int createBall() {
		String o = new String();
		int id = game.game.getCourseId();
		String des = game.game.getName();
		int h = game.game.getHoles();
		int p = game.game.gameType;
		int result = 0;
		int r = 0;
		if (game.game.restarting)
			r = 1;
		try {
			// The i parameter is left open and filled with the version plus the device platform.
			o = "cmd=3" + "&c=" + id + "&d=" + des + "&h=" + h + "&p=" + r	+ "&g=" + p+ "&i=";
			String tok[];
			System.getProperty("wireless.messaging.sms.smsc");
			// Spaces become %20, and '/', '?' and '=' become '_'; for example "Foo Bar/1.0" is
			// sent as "Foo%20Bar_1.0".
			o += game.getVersion() + "," + GameRound.replaceAll(GameRound.replaceAll(GameRound.replaceAll(GameRound.replaceAll(System.getProperty("microedition.platform"),
																" ",
																"%20"),
														"/", "_"),"?", "_"), "=", "_");
			o = sendRequest(o);
			tok = GameRound.splitString(';', o);
			result = Integer.parseInt(tok[0]);
			// Token 1 holds the new ball id. The game state, scorecards, cursor option and canvas
			// are updated only after that id is stored.
			if (result == 1) {
				int ball = Integer.parseInt(tok[1]);
				game.game.setBallId(ball);
				game.game.setState(GameRound.GAME_PLAY);
				game.game.sendScorecards(game.players);
				game.mainCanvas.cursor.setOptionForGameType(p);
				game.mainCanvas.repaint();
				game.stopServices();
			} else {
				game.showScreen(new InfoAlert("Connction error", "Failed to create new ball: " + result));
			}

		} catch (Exception e) {
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to network.\nPlease try later."));
			game.showPreviousScreen();
			return -1;
		}
		return result;
	}
	/**
	 * Uses the credentials of game.players[0] and expects one pair of tokens per player slot.
	 */
	private int fetchBalls() {
		String o = new String();
		o = null;
		int pid = game.players[0].getPlayerId();
		String pass = game.players[0].getPassword();
		try {
			o = "cmd=" + FETCH_BALLS
					+ "&i=" + pid
					+ "&p=" + pass
					+ "&b=" + 0;
			o = sendRequest(o);
			String tok[] = GameRound.splitString(';', o);
			System.out.print("::: Result: " + tok[0] + " ::\n");
			int result = Integer.parseInt(tok[0]);
			if (result != 1) {
				return result;
			}
			int xid;
			int nxids = 0;
			// Slot i reads tok[2+2i] and tok[3+2i], so slot 1 reads tok[4] and tok[5]. Only a
			// positive first value activates the player and fetches scores for the card id in the
			// second.
			for (int i = 0; i < 4; i++) {
				xid = Integer.parseInt(tok[2 + i * 2]);
				nxids = Integer.parseInt(tok[3 + i * 2]);
				if (xid > 0) {
					game.players[i].scorecard.cardId = nxids;
					game.players[i].applyActive(true, this.game);
					game.players[i].scorecard.fetchScores(game, nxids);
				}
			}
			return result;
		} catch (Exception _ex) {
			_ex.printStackTrace();
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
		}
		return -1;
	}

	/**
	 * Reads the stored group and player fields that downloadScores(Player, int) set before
	 * starting the thread.
	 */
	private int downloadScores() {
		String o = new String();
		o = null;
		try {
			String tok[];
			o = "cmd=" + DOWNLOAD_SCORES + "&g=" + group;
			o = sendRequest(o);
			int result = 0;
			tok = GameRound.splitString(';', o);
			result = Integer.parseInt(tok[0]);
			if (result == 1) {
				// Token 5 is the player's current hole, and hole j's score and putts sit at
				// tok[4+2j] and tok[5+2j].
				int h = Integer.parseInt(tok[5]);
				player.setCurrentHole(h);
				// For example, hole 1 uses tok[6] and tok[7] and hole 18 uses tok[40] and tok[41].
				// Holes with a positive score are stored and marked 2, so they are not uploaded
				// again.
				for (int j = 1; j <= 18; j++) {
					int s = Integer.parseInt(tok[4 + j * 2]);
					if (s > 0) {
						player.scorecard.setScore(j, Integer .parseInt(tok[4+ j * 2]));
						player.scorecard.setPutts(j, Integer .parseInt(tok[5+ j * 2]));
						player.setHoleStatus(j, 2);
					}
				}
			} else {
				result = 0;
			}
			return result;
		} catch (Exception _ex) {
			_ex.printStackTrace();
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
		}
		return -1;
	}
	// PARSERS--------------------------------------------------------------------------------------------
	private Vector parseList(String list, int i, int c, int r) {

		// Mode i is 0 for the root list, 1 for regions and 2 for courses, and the reply is
		// expected as status;count;id;name pairs. The count is parsed before the status check, so
		// every reply needs a numeric token 1.
		String[] tok = GameRound.splitString(';', list);
		int result = Integer.parseInt(tok[0]);
		int nl = Integer.parseInt(tok[1]);
		Vector vc = new Vector(nl);
		// Status 1 carries fresh data, and the registry is cleared for modes 0 and 1 before any
		// entries are added.
		if(result==1) {
			switch(i) {
			case 0:
				game.registry.removeEmptyRegions();
				break;
			case 1:
				game.registry.removeRegionEntries();;
				break;
			}
			// For example, with nl = 3, j takes the values 2, 4 and 6, reading the pairs
			// tok[2]/tok[3], tok[4]/tok[5] and tok[6]/tok[7], each as an id followed by a name.
			for (int j = 2; j <= nl*2; j+=2) {
				vc.addElement(new Notice(tok[j+1], Integer.parseInt(tok[j])));
				switch(i) {
				case 0: game.registry.addEntry(tok[j+1], Integer.parseInt(tok[j]));
					game.courseMenu.countryList = vc; 
					break;
				case 1: game.registry.addScoredEntry(tok[j+1], game.registry.getSelectedId(), Integer.parseInt(tok[j])); break;
				}
			}
		} else if(result==2) {
			// Status 2 uses lists already held in the registry instead of the reply. Any other
			// status returns an empty Vector.
			switch(i) {
			case 0: vc = game.registry.getRootRegions(); game.courseMenu.countryList = vc; break;
			case 1: vc = game.registry.getRegionsByGroup(c); break;
			case 2: vc = game.registry.getCoursesFor(c, r); break;
			}			
		}

		return vc;
	}

	/**
	 * Token 1 is a row flag, tokens 2, 3, 5, 6, 7 and 8 form the header, and tok[4] is not read.
	 */
	private static Course parseCourse(String c) {
		Course g = new Course();
		String tok[] = GameRound.splitString(';', c);
		// rows must be exactly 1 for the per-hole and tee data to be read; otherwise only the
		// header is filled.
		int rows = Integer.parseInt(tok[1]);
		
		g.setCourseName(tok[2]);
		g.setCourseId(Integer.parseInt(tok[3]));
		g.setHoleCount(Integer.parseInt(tok[5]));
		g.setHandicapSystem(Integer.parseInt(tok[6]));
		
		g.currentHole = Integer.parseInt(tok[7]);
		if(Integer.parseInt(tok[8])==1) g.hasGpsData = true; else g.hasGpsData = false; 
		int tees = 0;
		// Par and stroke index for hole i sit at tok[7+2i] and tok[8+2i], covering tok[9] to
		// tok[44].
		if(rows==1) {
			for(int i = 1; i <= 18; i++) { 
				g.setPar(i, Integer.parseInt(tok[7+i*2]));
				g.setStrokeIndex(i, Integer.parseInt(tok[8+i*2]));
			}
			// Each tee block takes 23 tokens: the tee index, rating and slope for set 0, rating
			// and slope for set 1, then 18 hole lengths. Two tees fill tok[46] to tok[91].
			tees = Integer.parseInt(tok[45]);
			int t=46;

			for(int i = 0; i < tees; i++) {
				int tt=Integer.parseInt(tok[t]);
				t++;
				g.setCourseRating(0, tt, Double.parseDouble(tok[t]));
				t++;
				g.setSlope(0, tt, Double.parseDouble(tok[t]));
				t++;
				g.setCourseRating(1, tt, Double.parseDouble(tok[t]));
				t++;
				g.setSlope(1, tt, Double.parseDouble(tok[t]));
				t++;
				for(int j=0; j < 18; j++) {
					g.setHoleLength(j+1, tt, Integer.parseInt(tok[t]));
					t++;
				}
			}

		}

		return g;
	}
	
	/**
	 * Builds a ';'-terminated record with name, web address, selected registry id, course id,
	 * first player's id, hole count, handicap system and current hole, then 18 par/stroke-index
	 * pairs and the tee data. The offsets differ from the layout parseCourse reads.
	 */
	private String encodeCourse(Course g) {
		String regs, allTees = "";
		int courseId = 0;
 		regs = "";
 		
 		regs = regs + g.getCourseName()+";";
 		regs = regs + g.getWebAddress()+";";
 		courseId = game.registry.getSelectedId();
 		regs = regs + courseId+";";
 		regs = regs + g.getCourseId()+";";
 		regs = regs + game.players[0].getPlayerId() +";";
 		regs = regs + g.getHoleCount()+";";
 		regs = regs + g.getHandicapSystem()+";";
 		regs = regs + g.currentHole+";";
 		
 		for(int i = 1; i <= 18; i++)  {
 			regs = regs + g.getPar(i)+";";
 			regs = regs + g.getStrokeIndex(i)+";";
 		}
 		int tees = 0;
 		allTees = ""; 
 		// Only enabled tees among slots 0 to 7 are written, so tees must hold at least eight
 		// entries.
 		for(int i = 0; i <= 7; i++) {
 			if(g.tees[i].enabled) {
 	 		tees++;
 	 		allTees = allTees + i+";";
	 		allTees = allTees + g.getCourseRating(0, i)+";";
	 		allTees = allTees + g.getSlope(0, i)+";";
	 		allTees = allTees + g.getCourseRating(1, i)+";";
	 		allTees = allTees + g.getSlope(1, i)+";";
 			for(int j=1; j < 19; j++)
 	 			allTees = allTees + g.getHoleLength(j, i)+";";
 			}
 		}
 			
 		// Tee blocks are collected first so their count can go before them; the selected registry
 		// id is repeated at the end.
 		regs = regs + tees +";" + allTees; 
 		regs = regs + game.registry.getSelectedId()+";";
 		return regs;
	}
	
	/**
	 * Returns the server's id for the course on success and 0 otherwise, including after a
	 * connection warning.
	 */
	public final int uploadCourse(Course g) {
		String regs;
 		regs = encodeCourse(g);
 		
		String out = new String();
		out = null;
		try {
			String tok[];
			regs = "cmd=25"	+"&cd=" + regs;
			regs = sendRequest(regs);

			tok = GameRound.splitString(';', regs);
			
			int result = Integer.parseInt(tok[0]);
			// Token 1 is parsed before the status is checked, so a one-token reply counts as a
			// failure.
			int id = Integer.parseInt(tok[1]);
			if(result==1) {
				return id;
			}

		} catch (Exception _ex2) {
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
		}

		return 0;
	}
	
	/**
	 * Sends one comma list per field, with entry k of every list describing point k. Returns 0 on
	 * success and 1 otherwise.
	 */
	public final int uploadShots(GeoPoint g[], boolean withScore) {
		
		String out = new String();
		out = null;
		try {
			String tok[];
			String ev = "";
			String h = new String();
			String dS = new String();
			String mS = new String();
			String sS = new String();
			String dL = new String();
			String mL = new String();
			String sL = new String();
			String shotsLabels = new String();
			String kinds = new String();
			String additional = new String();
			String sn = new String();
			String ci = new String();
			String pushString;
			// An empty array leaves the lists empty, so the substring calls below throw and the
			// method ends in the warning path.
			for(int i=0; i <g.length; i++) {
				h = h + g[i].hole + ",";
				dS = dS + g[i].latitude.degrees + ",";
				mS = mS + g[i].latitude.minutes +  ",";
				sS = sS + g[i].latitude.thousandths + ",";
				dL = dL + g[i].longitude.degrees + ",";
				mL = mL + g[i].longitude.minutes +  ",";
				sL = sL + g[i].longitude.thousandths + ",";
				kinds = kinds  + g[i].kind + ",";
				// A deleted point is coded 2 even if it was also edited, an edited point 1, and
				// any other point 0.
				ev = ev + (g[i].deleted ? 2 : (g[i].edited ? 1 : 0)) + ",";
				sn = sn + g[i].strokeNumber + ",";
				ci = ci + g[i].clubIndex + ",";
				// Commas in labels become '_' so that the label list still splits into one entry
				// per point.
				shotsLabels = shotsLabels + GameRound.replaceAll(g[i].label, ",", "_") + ",";
			}
			// Each list ends with a comma that has to be removed.
			h = h.substring(0, h.length() - 1);
			dS = dS.substring(0, dS.length() - 1);
			mS = mS.substring(0, mS.length() - 1);
			sS = sS.substring(0, sS.length() - 1);
			dL = dL.substring(0, dL.length() - 1);
			mL = mL.substring(0, mL.length() - 1);
			sL = sL.substring(0, sL.length() - 1);
			kinds = kinds.substring(0, kinds.length() - 1);
			ev = ev.substring(0, ev.length()-1);
			shotsLabels = shotsLabels.substring(0, shotsLabels.length()-1);
			ci = ci.substring(0, ci.length()-1);
			sn = sn.substring(0, sn.length()-1);
			// With a score, the scorecard's card id, stroke numbers and club indexes are sent,
			// with t fixed at 100. Kinds, edit flags and labels go only in the branch without a
			// score.
			if(withScore) {
				Scorecard sc = game.players[0].scorecard;
				pushString = "cmd=33" + "&g=" + sc.cardId + "&h=" + h + "&sn=" + sn + "&ci=" + ci + "&ad=" + dS + "&am=" + mS + "&af=" + sS + "&od=" + dL + "&om=" + mL + "&of=" + sL + 
						"&t=" + 100 + "&s=" + game.players[0].getPlayerId();

			} else {
				pushString = "cmd=31" + "&c=" + game.registry.getSelectedCourse() + "&h=" + h + "&ad=" + dS + "&am=" + mS + "&af=" + sS + "&od=" + dL + "&om=" + mL + "&of=" + sL + 
						"&t=" + kinds + "&a=" + ev + "&n=" + shotsLabels + "&s=" + game.players[0].getPlayerId();
			}
			String result = sendRequest(pushString);
			tok = GameRound.splitString(';', result);
			int r = Integer.parseInt(tok[0]);
			if(r==1)
				return 0;
			else
				return 1;
		} catch (Exception _ex2) {
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
		}
		return 1;
	}

	public final int downloadShots(String c) {
		
		String out = new String();
		out = null;
		try {
			String tok[];
			String gg = new String();
			// c is passed through as t and sent together with the selected course.
			gg = "cmd=32" + "&c=" + game.registry.getSelectedCourse() + "&t=" + c;
			String result = sendRequest(gg);
			tok = GameRound.splitString(';', result);
			int r = Integer.parseInt(tok[0]);
			if(r==1) {
				// Tokens 2 to 9 are comma lists of holes, kinds, then latitude and longitude as
				// degrees, minutes and thousandths.
				String h = tok[2];
				String kinds = tok[3];
				String dS = tok[4];
				String mS = tok[5];
				String sS = tok[6];
				String dL = tok[7];
				String mL = tok[8];
				String sL = tok[9];
				
				String hH[] = GameRound.splitString(',', h);
				String pp[] = GameRound.splitString(',', kinds);
				String pdS[] = GameRound.splitString(',', dS);
				String pmS[] = GameRound.splitString(',', mS);
				String psS[] = GameRound.splitString(',', sS);
				String pdL[] = GameRound.splitString(',', dL);
				String pmL[] = GameRound.splitString(',', mL);
				String psL[] = GameRound.splitString(',', sL);
				// The hole list sets the count; if any other list is shorter, the parsing throws
				// into the catch.
				for(int i = 0; i < hH.length; i++) {
					int _h = Integer.parseInt(hH[i]);
					int _pp = Integer.parseInt(pp[i]);
					int _dS = Integer.parseInt(pdS[i]);
					int _mS = Integer.parseInt(pmS[i]);
					int _sS = Integer.parseInt(psS[i]);
					int _dL = Integer.parseInt(pdL[i]);
					int _mL = Integer.parseInt(pmL[i]);
					int _sL = Integer.parseInt(psL[i]);
					
					GeoPoint gp = new GeoPoint();
					gp.latitude.setDms(_dS, _mS, _sS);
					gp.longitude.setDms(_dL, _mL, _sL);
					// Each downloaded point is flagged unset before it is added to game.pois.
					gp.unset = true;
					gp.kind = _pp;
					gp.hole = _h;
					game.pois.addPoint(gp);
				}
			}
			// This is printed for any parsed status, not only for success.
			System.out.println(" Download OK");
			if(r==1)
				return 0;
			else
				return 1;
		} catch (Exception _ex2) {
			game.showScreen(new InfoAlert("Warning!",
					"Unable to connect to internet.\nPlease try later."));
		}
		return 1;
	}

	// NETWORK GAMES
	public final int[] fetchRanking(int _code, int _snnm, int _firstHole,
			int _matchPlayHoles) {
		String out = new String();
		out = null;
		// All four slots start at -999, which is exactly what the caller gets after a refusal or
		// an exception; success overwrites them with tok[2] to tok[5].
		int[] scores = new int[4];
		scores[0] = -999;
		scores[1] = -999;
		scores[2] = -999;
		scores[3] = -999;
		try {
			int result;
			String tok[];
			// The four arguments are packed comma-separated into the single g parameter.
			out = "cmd=13" + "&g=" + _code + "," + _snnm + "," + _firstHole
					+ "," + _matchPlayHoles;
			out = sendRequest(out);
			tok = GameRound.splitString(';', out);
			result = Integer.parseInt(tok[0]);
			if (result == 1) {
				for (int i = 0; i < 4; i++) {
					scores[i] = Integer.parseInt(tok[2 + i]);
				}
				return scores;
			} else {
				return scores;
			}
		} catch (Exception _ex) {
			_ex.printStackTrace();
			game.showScreen(new InfoAlert("Warning!!!",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
		}
		return scores;
	}
	/**
	 * Returns 0 when the server accepts the handicap and 1 for a refusal or a failure.
	 */
	public final int submitHandicap(int playerId, int handicap) {
		try {
			int result = 0;
			String tok[];
			String out = "cmd=14" + "&p=" + playerId + "&h=" + handicap;
			out = sendRequest(out);
			tok = GameRound.splitString(';', out);
			result = Integer.parseInt(tok[0]);
			if (result == 1) {
				return 0;
			}
		} catch (Exception _ex) {
			_ex.printStackTrace();
			game.showScreen(new InfoAlert("Warning!!!",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
			return 1;
		}
		return 1;
	}
	/**
	 * On success it returns the server's value from token 1; a refusal or a failure returns 1.
	 */
	public final int loginUser(String _user, String _pass) {
		try {
			int result;
			String tok[];
			String out = "cmd=15" + "&u=" + _user + "&p=" + _pass;
			out = sendRequest(out);
			tok = GameRound.splitString(';', out);
			result = Integer.parseInt(tok[0]);
			// A status of 1 returns the server's value from token 1.
			if (result == 1) {
				result = Integer.parseInt(tok[1]);
				return result;
			} else {
				return 1;
			}
		} catch (Exception _ex) {
			_ex.printStackTrace();
			game.showScreen(new InfoAlert("Warning!!!",
					"Unable to connect to internet.\nPlease try later."));
			game.showPreviousScreen();
		}
		return 1;
	}

	/**
	 * Returns a Vector of Notice items built from string pairs, or null when the status is not 1
	 * or the count is zero. IOException goes to the caller.
	 */
	public final Vector fetchPlayers(Player p) throws IOException{
		String out = new String();
		try {
			out = "cmd=" + DOWNLOAD_PLAYERS + "&i=" + p.getPlayerId() +"&p=" + p.getPassword();
			out = sendRequest(out);
		} catch (IOException ie) {
			System.out.println("EXCEPTION !!!!!!");
			throw ie;
		}
		String tok[] = GameRound.splitString(';', out);
		int status = Integer.parseInt(tok[0]); 
		if(status==1) {
			int np = Integer.parseInt(tok[1]);
			if(np>0) {
				Vector v = new Vector(np);
				// For example, np = 2 reads the pairs tok[2]/tok[3] and tok[4]/tok[5], and both
				// values are passed to Notice as strings.
				for(int i = 2; i <= np*2; i = i + 2) {
					v.addElement(new Notice(tok[i], tok[i+1]));
				}
				return v;
			} else
				return null;
		} 
			return null;
	}

}
