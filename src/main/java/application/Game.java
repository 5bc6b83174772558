/*
 * Runs a two-player dice game between the human (ME) and the computer (YATZYFX), working through
 * the main pane M, the score board P and the dice tray D. P and D are not set by the constructor,
 * so they must be assigned before any game method runs. On startup slideTiming slides both panels
 * into place, then either resumes a saved game through loadGame or waits for play, where initGame
 * picks a starter and changePlayer alternates turns until gameOver. Computer turns advance one
 * step per run of computerTimer. Settings and win/loss statistics persist through readConfig and
 * writeConfig, and an unfinished game through saveGame and loadGame.
 */
package application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Objects;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

public class Game {

	MainPane M;
	Protocol P;
	Dicetray D;
	
	Texts T;
	
	static final String jv = System.getProperty("java.version");
	static final String VERSION = "2.1.3";
	static final String DATE = "Feb 2024";
	
	static final int NOT_STARTED = 0;
	static final int PLAYING = 1;
	static final int QUIT = 4;
	static final int GAMEOVER = 9;
	int gameState = NOT_STARTED;
	
	static final int ROLL = 1;
	static final int CHECK = 2;
	static final int CHOOSE = 3;
	static final int DECIDE = 4;
	static final int DONE = 5;
	/**
	 * Step codes ROLL to DONE; computerAction picks the step the next run of computerTimer
	 * performs.
	 */
	int action;
	int computerAction;
	
	static final int NOBODY = 0;
	static final int ME = 1;
	static final int YATZYFX = 2;
	
	static final String cfgFileName = "YatzyFX.cfg";
	static final String gameFileName = "YatzyFX.gam";
	File gameFile;
	boolean restart = false;
	int lang = 0;
	int diceType = 1;
	int lastScore = 0;
	int highScore = 0;
	int wins = 0;
	int losses = 0;
	int winStreak = 0;
	int lossStreak = 0;
	int currStreak = 0;
	/**
	 * One character per decided game, "1" for a win and "0" for a loss; draws add nothing.
	 */
	String wlTrend = "";
	
	int score;
	int moves;
	int elapsedTime;
	String elapsed_s;
	boolean newHigh;
		
	int round = 0;
	int player = NOBODY;
	int bgnr = -1;
	int newbgnr = 15;

	Random rn = new Random();
		
	Timeline computerTimer;
	Timeline slideTimer;
	int slideCtr = 50;
	double hidePX = -450;
	double hideDX = 1_265;
	double dPX, dDX;
	
	SoundPlayer sound;
	Thread sthread;
	static final int 
		TEST = 0,
		START = 1,
		WIN = 2,
		LOSS = 3,
		CLICK = 4,
		DICE = 5,
		EFFECT = 6;
	final String[] sTypes = {"T", "S", "W", "L", "click", "dice", "E"};
	
	float volume = -16.5f;
	boolean soundsw = true;
	
	Boolean test = false;

	
	public Game(MainPane m) {

		M = m;
		T = M.T;
		
		if(M.iparm.equals("TEST")) {
			test = true;
			System.out.println("arg[0]: " + M.iparm);
		}

		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				endCleanup(); 
			}
		});
		
		rn.setSeed(System.currentTimeMillis());
		slideTimer = new Timeline(new KeyFrame(Duration.millis(40), slideTiming));
		slideTimer.setCycleCount(Timeline.INDEFINITE);
		computerTimer = new Timeline(new KeyFrame(Duration.millis(100),yatzyTiming));
		computerTimer.setDelay(Duration.millis(250));

		// Must run before T.setLang so the saved language, not the default 0, is applied.
		readConfig();
		T.setLang(lang);

		sound = new SoundPlayer(M.slib, sTypes);

	}


	/**
	 * Lines are read in exactly the order writeConfig writes them. With no config file, the field
	 * defaults stay. If the file ends early, or a read or a value fails partway, the fields already
	 * read keep their new values and the rest their defaults.
	 */
	public void readConfig() {

		BufferedReader in;
		try {in = new BufferedReader(new FileReader(cfgFileName));}
		catch (FileNotFoundException ex1) {return;}
		try (in) {

			String line = in.readLine();
			String[] wpos = line.split(",");
			if(wpos.length == 2) {
				M.wPos.x = Integer.parseInt(wpos[0]);
				M.wPos.y = Integer.parseInt(wpos[1]);
			}
			lang = Integer.parseInt(in.readLine());
			diceType = Integer.parseInt(in.readLine());
			newbgnr = Integer.parseInt(in.readLine());
			// Only an explicit 0 turns sound off; any other number keeps the current setting.
			if(Integer.parseInt(in.readLine()) == 0) soundsw = false;
			volume = Float.parseFloat(in.readLine());
			lastScore = Integer.parseInt(in.readLine());
			highScore = Integer.parseInt(in.readLine());
			score = Integer.parseInt(in.readLine());
			wins = Integer.parseInt(in.readLine());
			losses = Integer.parseInt(in.readLine());
			winStreak = Integer.parseInt(in.readLine());
			lossStreak = Integer.parseInt(in.readLine());
			currStreak = Integer.parseInt(in.readLine());
			// If the last line is missing, the previous trend is kept instead of becoming null.
			wlTrend = Objects.requireNonNullElse(in.readLine(), wlTrend);
			in.close();
		} catch (IOException | RuntimeException ex) {};
	}
	

	public void writeConfig() {

		File sf = new File(cfgFileName);
		// The current window position is captured here so the next readConfig can restore it.
		M.wPos.x = (int) M.stage.getX();
		M.wPos.y = (int) M.stage.getY();

		try {
			PrintWriter out = new PrintWriter(new FileWriter(sf));
			out.println(M.wPos.x+","+M.wPos.y);
			out.println(Integer.toString(lang));
			out.println(Integer.toString(diceType));
			// The line is written from bgnr, but readConfig loads this same line into newbgnr.
			out.println(Integer.toString(bgnr));
			if(soundsw) out.println("1");
			else out.println("0");
			out.println(Float.toString(volume));
			out.println(Integer.toString(lastScore));
			out.println(Integer.toString(highScore));
			out.println(Integer.toString(score));
			out.println(Integer.toString(wins));
			out.println(Integer.toString(losses));
			out.println(Integer.toString(winStreak));
			out.println(Integer.toString(lossStreak));
			out.println(Integer.toString(currStreak));
			out.println(wlTrend);
			out.close();
		} catch (IOException ex) {};
	}


	public void checkSaved() {
		
		gameFile = new File(gameFileName);
		// loadGame reads gameFile, which only this method sets, so this must run first.
		if(gameFile.exists()) restart = true;
	}
	

	public Boolean loadGame() {

		if(test) System.out.println("loading game...");
		
		try (BufferedReader in = new BufferedReader(new FileReader(gameFile))) {

			String line = in.readLine();
			// Each line starts with a tag, so values begin at fields[1]; a -1 marks an unused
			// slot.
			String[] fields = line.split(";");

			for(int i = 0; i < 15; i++) {
				int val = Integer.parseInt(fields[i+1]);
				// A -1 leaves the human slot's label and value as they were.
				if(val >= 0) {
					P.valI[i] = val;
					P.lblI[i].setText(Integer.toString(val));
				}
			}
			
			line = in.readLine();
			fields = line.split(";");
			for(int i = 0; i < 15; i++) {
				int val = Integer.parseInt(fields[i+1]);
				if(val >= 0) {
					P.valC[i] = val;
					P.lblC[i].setText(Integer.toString(val));
					P.doneC[i] = true;
				} else P.doneC[i] = false;
			}
			
			round = Integer.parseInt(in.readLine());
			D.numRolls = Integer.parseInt(in.readLine());

			line = in.readLine();
			fields = line.split(";");
			for(int i = 0; i < 5; i++) {
				int val = Integer.parseInt(fields[i+1]);
				D.dVal[i] = val;
				// Dice values index dImg at val-1, so they must be 1 to 6; anything else throws
				// and is reported as a failed load.
				D.dice[i].setImage(D.dImg[val-1]);
			}
			
			line = in.readLine();
			fields = line.split(";");
			for(int i = 0; i < 5; i++) {
				if(Boolean.parseBoolean(fields[i+1])) D.saveDice(i);
				else D.unsaveDice(i);
			}

			in.close();
			
			// The save file is removed only after every line parsed, so a failed load leaves it in
			// place, while values applied before the failure stay.
			gameFile.delete();
			gameState = PLAYING;
			P.calcTotal();
			P.calcTotalComputer();
			M.showMessage(T.get(22));
						
			// changePlayer increments round and turns YATZYFX into ME, so the human resumes in the
			// saved round: saved 7 becomes 6, then 7 again.
			round--;
			player = YATZYFX;
			changePlayer();
			
		} catch (IOException | RuntimeException ex) {
			System.out.println("game file missing");
			M.showMessage(T.get(1) + gameFileName);
			M.playBtn.setVisible(true);
			return false;
		}
		return true;
	}
	

	public boolean saveGame() {

		File sf = new File(gameFileName);
	
		try {
			
			PrintWriter out = new PrintWriter(new FileWriter(sf));

			// Line order matches loadGame: human scores, computer scores, round, number of rolls,
			// dice values, held flags.
			String line = "I";
			for(int i = 0; i < 15; i++) {
				if(P.lblI[i].getText() == "") line += ";-1";
				else line += ";" + Integer.toString(P.valI[i]);
			}
			out.println(line);

			line = "C";
			for(int i = 0; i < 15; i++) {
				if(!P.doneC[i]) line += ";-1";
				else line += ";" + Integer.toString(P.valC[i]);
			}
			out.println(line);

			out.println(Integer.toString(round));
			out.println(Integer.toString(D.numRolls));

			line = "D";
			for(int d = 0; d < 5; d++) {
				line += ";" + Integer.toString(D.dVal[d]);
			}
			out.println(line);

			line = "S";
			for(int d = 0; d < 5; d++) {
				line += ";" + Boolean.toString(D.saved[d]);
			}
			out.println(line);

			out.close();
			// PrintWriter swallows write errors, so checkError turns them into an IOException that
			// reports failure.
			if(out.checkError()) throw new IOException();
			
		} catch (IOException ex) {
			M.showMessage(T.get(86) + gameFileName);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Texts come from T in whatever language it is currently set to; this method does not change
	 * T's language.
	 */
	public void changeLang(int l) {

		M.playBtn.setImage(M.playImg[l]);
		M.quitBtn.setImage(M.quitImg[l]);
		Tooltip.install(M.playBtn, new Tooltip(T.get(0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(2)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(7)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(8)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(9)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(10)));
		
		P.board.setImage(P.boardImg[l]);
		P.doneBtn.setImage(P.doneImg[l]);
		P.regretBtn.setImage(P.regretImg[l]);
		
		// Dialogs are updated only if they have already been created.
		if(M.aboutDlg != null) {
			M.aboutDlg.setTitle(T.get(65) + " YatzyFX");
			M.aboutDlg.textLabel.setText(T.get(5));
			M.aboutDlg.helpBtn.setText(T.get(4));
		}
		if(M.statDlg != null) {
			M.statDlg.setTitle(T.get(7));
			M.statDlg.lblA.setText(T.get(43));
			M.statDlg.lblS.setText(T.get(46));
			M.statDlg.lblH.setText(T.get(55));
			M.statDlg.lblT.setText(T.get(66));
			M.statDlg.a1Label.setText(T.get(44));
			M.statDlg.a2Label.setText(T.get(45));
			M.statDlg.s1Label.setText(T.get(47));
			M.statDlg.s2Label.setText(T.get(48));
			M.statDlg.s3Label.setText(T.get(49));
			M.statDlg.h1Label.setText(T.get(56));
			M.statDlg.h2Label.setText(T.get(57));
			M.statDlg.h3Label.setText(T.get(58));
			M.statDlg.resetBtn.setText(T.get(51));
		}
		
		lang = l;
	}
	

	public void initGame() {

		P.resetValues();
		if(P.bestC >= 0) P.lblC[P.bestC].setStyle("-fx-background-color: #FFFFFF");
				
		M.playBtn.setVisible(false);
		M.quitBtn.setVisible(true);
		gameState = PLAYING;	
		playSound(START, false);

		// Gives 1 or 2. changePlayer hands the turn to the other side, so n == 2 makes the human
		// start and n == 1 the computer.
		int n = rn.nextInt(2)+1;
		if(n == 2) player = YATZYFX;
		else player = ME;
		changePlayer();
	}


	public void changePlayer() {
		
		// Checked before incrementing, so play ends after 30 turns, 15 per side, matching the 15
		// slots per column in saveGame.
		if(round == 30) {gameOver(); return;}
		round++;
		D.restoreDices(false);
		P.checkMade = false;
		
		if(player == YATZYFX) {
			player = ME;
			if(P.choice >= 0) {
				P.lblC[P.choice].setStyle("-fx-background-color: #FFFFFF");
				P.choice = -1;
			}
			D.roll.setVisible(true);
			playSound(START, false);
			M.showMessage(T.get(21));
			if(test) System.out.println(String.format("\n======= round=%d player=me", round));
			
		} else {
			player = YATZYFX;
			D.roll.setVisible(false);
			M.showMessage(T.get(23));
			if(P.bestC >= 0) P.lblC[P.bestC].setStyle("-fx-background-color: #FFFFFF");
			P.bestC = -1;
			if(test) System.out.println(String.format("\n======= round=%d player=YatzyFX", round));
			computerAction = ROLL;
			// The computer's turn begins with ROLL after the timer's delay.
			computerTimer.play();
		}
	}

	
	public void gameOver() {

		gameState = GAMEOVER;
		D.restoreDices(false);
		if(P.bestC >= 0) P.lblC[P.bestC].setStyle("-fx-background-color: #FFFFFF");
		
		if(P.totI > P.totC) {
			wins++;
			wlTrend += "1";
			lastScore = P.totI;
			newHigh = false;
			if(P.totI > highScore) { newHigh = true; highScore = P.totI;}
			// currStreak counts wins as positive and losses as negative: 3 wins then a loss gives
			// -1, and -2 then a win gives 1.
			if(currStreak >= 0) currStreak++;
			else currStreak = 1;
			if(currStreak > winStreak) winStreak = currStreak;
			M.showMessage(T.get(24));
			M.showBanner('W');
			playSound(WIN, false);
		
		} else if(P.totC > P.totI) {
			losses++;
			wlTrend += "0";
			if(currStreak <= 0) currStreak--;
			else currStreak = -1;
			// Loss streaks are negative, so the record loss streak is the smallest value.
			if(currStreak < lossStreak) lossStreak = currStreak;
			M.showMessage(T.get(25));
			M.showBanner('L');
			playSound(LOSS, false);

		} else {
			// A draw changes no statistics but still plays the loss sound.
			M.showMessage(T.get(27));
			M.showBanner('D');
			playSound(LOSS, false);
		}
		
		D.roll.setVisible(false);
		M.playBtn.setVisible(true);
		M.quitBtn.setVisible(false);
	}


	public void playSound(int type, boolean wait) {
		
		// sthread keeps the handle from the most recent play call.
		if(soundsw) sthread = sound.play(type, wait, volume);
	}
	
	
	public void endCleanup() {

		// Called from the shutdown hook, so settings and statistics are saved whenever the JVM
		// exits.
		writeConfig(); 
	}


	public void testFunc1() {
		
		int i = rn.nextInt(3);
		switch(i) {
		case 0: M.showBanner('W'); break;
		case 1: M.showBanner('L'); break;
		case 2: M.showBanner('D'); break;
		}
	}
	
	
	public void testFunc2() {
		
		// Saves the current game and confirms with a message only on success.
		if(saveGame()) M.showMessage(T.get(6));
	}
	
	

	EventHandler<ActionEvent> yatzyTiming = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			// The timer is stopped on each firing, so every play runs exactly one step; another
			// step follows only when computerAction is set and the timer is played again.
			computerTimer.stop();
			switch(computerAction) {
				case ROLL:		D.rollDices(); break;
				case CHECK: 	P.computerCheck(); break;
				case CHOOSE:	P.computerChoice(); break;
				case DECIDE:	P.computerDecision(); break;
				case DONE:		P.computerDone(); break;
			}
		}
	};
	
	
	EventHandler<ActionEvent> slideTiming = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			// Each 40 ms tick moves the panel a fraction of its remaining distance plus a fixed 4
			// pixels so it cannot stall short of the target; if the target x were 0, the first
			// step is about 450/46 + 4 ≈ 13.8 pixels to the right.
			dPX = ((hidePX - M.pPos.x)/46) - 4;
			hidePX -= dPX;
			// The dice tray starts to the right and moves left by the same rule with divisor 42.
			dDX = ((hideDX - M.dPos.x)/42) + 4 ;
			hideDX -= dDX;
			P.relocate(hidePX, M.pPos.y);
			D.relocate(hideDX, M.dPos.y);
			slideCtr--;
			// Only the score board's arrival ends the slide.
			if(hidePX >= M.pPos.x) {
				slideTimer.stop();
				if(restart) loadGame();
				else {
					M.playBtn.setVisible(true);
					M.showMessage(T.get(11));
				}
			}
		}
	};


}
