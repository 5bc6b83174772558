/*
 * Drives whole games through the real window. The tests cover the start animation and first
 * screen, a new game and the draw of who begins, and game-over bookkeeping of wins, losses, draws,
 * streaks and high score. They also cover resigning, exit with its save question, resuming a saved
 * game, the config round trip and test mode. Each test opens a fresh window with Fx.open. finish
 * skips play by writing the totals of the final category and calling changePlayer in round 30,
 * which the tests show ends the game.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game's course from start to end: start, new game, game over, resign, exit, resume, config
 * and test mode.
 */
class GameTest {

	/**
	 * Clearing before and after means a config or save from one test never starts the next one
	 * with changed settings or a resumed game.
	 */
	@BeforeEach
	@AfterEach
	void clear() {
		clean();
	}

	/** Ends the game with these totals, as the 30th round's change of player does. */
	static void finish(MainPane M, int me, int computer) {
		run(() -> {
			// After userTurn both boards are empty, so each recomputed total becomes just the
			// value written here.
			M.P.valI[13] = me;
			M.P.calcTotal();
			M.P.valC[13] = computer;
			M.P.calcTotalComputer();
			M.G.round = 30;
			M.G.changePlayer();
		});
	}

	@Test
	void startSlidesPanelsInAndOffersPlay() {
		MainPane M = open("");
		run(() -> {
			assertEquals(100, M.stage.getX());
			assertEquals(100, M.stage.getY());
			assertEquals(0, M.G.bgnr); // the default 15 wraps to the first background
			// The board panel must have slid in to its resting x, within 16 pixels.
			assertEquals(M.pPos.x, M.P.getLayoutX(), 16);
			assertTrue(M.D.getLayoutX() < M.pSize.width - 400);
			assertTrue(M.playBtn.isVisible());
			assertFalse(M.quitBtn.isVisible());
			assertEquals("Click Play-button to start a new game", M.message.getText());
			// Checking isError on each picture shows that every resource path resolves in the test
			// working directory.
			for (Image i : new Image[] {M.bgImage.getImage(), M.playImg[1], M.quitImg[1],
					M.logo.getImage(), M.exitBtn.getImage(), M.P.board.getImage(), M.P.boardImg[1],
					M.P.doneImg[1], M.P.regretImg[1], M.D.tray.getImage(), M.D.roll.getImage(),
					M.D.dImg[5], M.D.dRImg[1]})
				assertFalse(i.isError(), i.getUrl());
		});
	}

	@Test
	void playClearsTheBoardsAndDrawsWhoBegins() {
		MainPane M = open("");
		run(() -> {
			// These leftover values on both boards must be wiped when a game starts.
			M.P.valI[3] = 12;
			M.P.lblI[3].setText("12");
			M.P.lblC[4].setText("20");
			M.P.calcTotal();
		});
		userTurn(M);
		run(() -> {
			assertEquals(Game.PLAYING, M.G.gameState);
			assertEquals(1, M.G.round);
			assertEquals("", M.P.lblI[3].getText());
			assertEquals("", M.P.lblC[4].getText());
			assertEquals("0", M.P.lblTotI.getText());
			assertTrue(M.quitBtn.isVisible());
			assertFalse(M.playBtn.isVisible());
			assertEquals(Game.ME, M.G.player);
			assertTrue(M.D.roll.isVisible());
			assertEquals("Your turn - roll dices", M.message.getText());
		});
		run(() -> {
			// With every draw 0 the computer begins. Its timer is stopped after the check so it
			// does not go on playing.
			M.G.rn = new java.util.Random() {
				public int nextInt(int bound) {
					return 0;
				}
			};
			M.G.initGame();
			assertEquals(Game.YATZYFX, M.G.player);
			assertFalse(M.D.roll.isVisible());
			assertEquals("YatzyFX is now playing", M.message.getText());
			M.G.computerTimer.stop();
		});
	}

	@Test
	void gameOverCountsWinsLossesAndDraws() {
		MainPane M = open("");
		userTurn(M);
		finish(M, 80, 30);
		run(() -> {
			assertEquals(Game.GAMEOVER, M.G.gameState);
			assertEquals("Game over - you are a winner!", M.message.getText());
			assertEquals('W', M.wldBanner.id);
			assertTrue(M.playBtn.isVisible());
			assertFalse(M.quitBtn.isVisible());
			assertEquals(1, M.G.wins);
			assertEquals(80, M.G.lastScore);
			assertEquals(80, M.G.highScore);
			assertTrue(M.G.newHigh);
			assertEquals(1, M.G.winStreak);
		});
		userTurn(M);
		finish(M, 10, 30);
		userTurn(M);
		finish(M, 5, 30);
		run(() -> {
			assertEquals("Game over - you are a loser!", M.message.getText());
			assertEquals('L', M.wldBanner.id);
			assertEquals(2, M.G.losses);
			// After a win, a loss and a loss the trend is "100", one character per game won or
			// lost.
			assertEquals("100", M.G.wlTrend);
			assertEquals(-2, M.G.currStreak);
			assertEquals(-2, M.G.lossStreak);
			// lastScore stays at the 80 of the win through the two losing games.
			assertEquals(80, M.G.lastScore);
		});
		userTurn(M);
		finish(M, 30, 30);
		run(() -> {
			assertEquals("Game over - it's a draw!", M.message.getText());
			assertEquals('D', M.wldBanner.id);
			// A draw adds nothing to the trend and nothing to the losses.
			assertEquals("100", M.G.wlTrend);
			assertEquals(2, M.G.losses);
		});
		userTurn(M);
		finish(M, 60, 30);
		run(() -> {
			assertEquals(1, M.G.currStreak); // a win ends the run of losses
			// 60 is below the record of 80, so newHigh turns false and highScore stays at 80.
			assertFalse(M.G.newHigh);
			assertEquals(80, M.G.highScore);
			assertEquals(60, M.G.lastScore);
		});
	}

	@Test
	void resignIsALossAfterConfirmation() {
		MainPane M = open("");
		userTurn(M);
		// Cancel keeps the game going. Only OK ends it as a loss, which adds "0" to the trend.
		answer(() -> press(M.quitBtn, MouseButton.PRIMARY), ButtonData.CANCEL_CLOSE);
		run(() -> assertEquals(Game.PLAYING, M.G.gameState));
		answer(() -> press(M.quitBtn, MouseButton.PRIMARY), ButtonData.OK_DONE);
		run(() -> {
			assertEquals(Game.GAMEOVER, M.G.gameState);
			assertEquals(1, M.G.losses);
			assertEquals("0", M.G.wlTrend);
			assertEquals("Game over - you are a loser!", M.message.getText());
		});
	}

	@Test
	void exitSavesOnlyWhenAskedInTheUsersTurn() {
		MainPane M = open("");
		// System.exit becomes a SecurityException for the whole test. The finally block removes
		// the manager, so other code exits normally.
		stopExit(true);
		try {
			// With no game in progress, gameExit exits with status 0 without asking, writing the
			// config but no save.
			run(() -> assertThrows(SecurityException.class, () -> M.gameExit())); // no game: no question
			assertEquals(0, exitStatus);
			assertTrue(cfg.delete());
			assertFalse(gam.exists());

			// The manager is re-armed before each case to clear exitStatus.
			stopExit(true);
			userTurn(M);
			run(() -> {
				M.G.player = Game.YATZYFX;
				M.gameExit(); // ignored in the computer's turn
				M.G.player = Game.ME;
			});
			assertNull(exitStatus);
			answer(() -> press(M.exitBtn, MouseButton.PRIMARY), ButtonData.CANCEL_CLOSE);
			assertNull(exitStatus);
			assertFalse(cfg.exists());
			// Answering No exits with status 0 and writes only the config, while Yes below writes
			// both files.
			answer(() -> press(M.exitBtn, MouseButton.PRIMARY), ButtonData.NO);
			assertEquals(0, exitStatus);
			assertTrue(cfg.delete());
			assertFalse(gam.exists());
			stopExit(true);
			answer(() -> press(M.exitBtn, MouseButton.PRIMARY), ButtonData.YES);
			assertEquals(0, exitStatus);
			assertTrue(cfg.exists());
			assertTrue(gam.exists());

			// a save that can't be written keeps the program and the game going
			assertTrue(gam.delete() && gam.mkdir());
			stopExit(true);
			answer(() -> press(M.exitBtn, MouseButton.PRIMARY), ButtonData.YES);
			assertNull(exitStatus);
			// The error names the file, and the window stays open with the game going.
			run(() -> assertEquals("Error writing game file YatzyFX.gam", M.message.getText()));
		} finally {
			stopExit(false);
		}
	}

	@Test
	void savedGameIsResumedOnceAtStart() throws Exception {
		MainPane M = open("");
		userTurn(M);
		run(() -> {
			M.P.valI[2] = 9;
			M.P.lblI[2].setText("9");
			M.P.valC[6] = 8;
			M.P.lblC[6].setText("8");
			M.P.doneC[6] = true;
			M.G.round = 5;
			// The saved state is round 5, with one value on each board and a done flag on the
			// computer's board, in the user's turn.
			M.G.saveGame();
		});
		run(() -> M.stage.close());

		MainPane R = open("");
		run(() -> {
			// Opening deletes the save after loading it, so a game is resumed only once.
			assertFalse(gam.exists());
			assertEquals(Game.PLAYING, R.G.gameState);
			assertEquals(Game.ME, R.G.player);
			assertEquals(5, R.G.round);
			assertEquals("9", R.P.lblI[2].getText());
			assertEquals("", R.P.lblI[3].getText());
			assertEquals("8", R.P.lblC[6].getText());
			assertTrue(R.P.doneC[6]);
			assertFalse(R.P.doneC[7]);
			// The totals are recomputed from the loaded values, not stored in the save.
			assertEquals("9", R.P.lblTotI.getText());
			assertEquals("8", R.P.lblTotC.getText());
			assertTrue(R.D.roll.isVisible());
		});
		roll(R);

		run(() -> {
			// A second load finds no file, returns false and reports it in the message line.
			assertFalse(R.G.loadGame()); // the save is used up
			assertEquals("Error reading game file YatzyFX.gam", R.message.getText());
			R.stage.close();
		});

		// a save that ends early is reported and a new game can be started
		Files.write(gam.toPath(), List.of("I;-1;-1;9;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1"));
		MainPane S = open("");
		run(() -> {
			// A save that ends early is reported at start, and the Play button is still offered.
			assertEquals("Error reading game file YatzyFX.gam", S.message.getText());
			assertTrue(S.playBtn.isVisible());
		});
	}

	@Test
	void configIsWrittenAtTheEndAndReadAtStart() throws Exception {
		MainPane M = open("");
		// Every setting and statistic gets a value other than its default, so the reread below
		// shows each one comes back from the file.
		run(() -> {
			M.stage.setX(150);
			M.stage.setY(120);
			M.T.setLang(1);
			M.G.changeLang(1);
			M.G.diceType = 2;
			M.G.newbgnr = 1;
			M.setBgImage();
			M.G.soundsw = false;
			M.G.volume = -20.5f;
			M.G.wins = 3;
			M.G.losses = 2;
			M.G.highScore = 250;
			M.G.lossStreak = -2;
			M.G.currStreak = 1;
			M.G.wlTrend = "10011";
			M.G.endCleanup(); // what the shutdown hook runs
			M.stage.close();
		});
		MainPane R = open("");
		run(() -> {
			assertEquals(150, R.stage.getX());
			assertEquals(120, R.stage.getY());
			assertEquals(1, R.G.lang);
			assertEquals("Starta ett nytt spel", R.T.get(0));
			assertSame(R.playImg[1], R.playBtn.getImage());
			assertEquals(2, R.G.diceType);
			assertTrue(R.D.dImg[0].getUrl().endsWith("dice21.png"));
			assertEquals(1, R.G.bgnr);
			assertFalse(R.G.soundsw);
			assertEquals(-20.5f, R.G.volume);
			assertEquals(3, R.G.wins);
			assertEquals(2, R.G.losses);
			assertEquals(250, R.G.highScore);
			assertEquals(-2, R.G.lossStreak);
			assertEquals(1, R.G.currStreak);
			assertEquals("10011", R.G.wlTrend);
			R.G.endCleanup();
			R.stage.close();
		});

		// a config that ends early, as from an older version, keeps the defaults for the rest
		List<String> lines = Files.readAllLines(cfg.toPath());
		// Keeping the first 14 lines still brings back currStreak, but wlTrend falls back to an
		// empty string.
		Files.write(cfg.toPath(), lines.subList(0, 14));
		MainPane O = open("");
		run(() -> {
			assertEquals(1, O.G.currStreak);
			assertEquals("", O.G.wlTrend);
			O.stage.close();
		});
		// With only the first three lines kept, the position, language and dice type come back,
		// while wins return to 0 and sound to on.
		Files.write(cfg.toPath(), lines.subList(0, 3));
		MainPane N = open("");
		run(() -> {
			assertEquals(150, N.stage.getX());
			assertEquals(1, N.G.lang);
			assertEquals(2, N.G.diceType);
			assertEquals(0, N.G.wins);
			assertTrue(N.G.soundsw);
		});
	}

	@Test
	void testModeTracesAndRightClicksRunTheTestFunctions() {
		PrintStream out = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// Standard output is captured to check the trace and is restored in finally.
		System.setOut(new PrintStream(trace, true));
		try {
			MainPane M = open("TEST");
			userTurn(M);
			roll(M);
			String s = trace.toString();
			assertTrue(s.contains("arg[0]: TEST"), s);
			assertTrue(s.contains("round=1 player=me"), s);
			assertTrue(s.contains("Roll 1, dices: "), s);

			// In test mode, right-clicks run test functions. About shows a win, loss or draw
			// banner, and Statistics saves the game. Exit brings the background to the front, and
			// a right-click on the background sends it back.
			press(M.aboutBtn, MouseButton.SECONDARY);
			run(() -> assertTrue("WLD".indexOf(M.wldBanner.id) >= 0));
			press(M.statBtn, MouseButton.SECONDARY);
			assertTrue(gam.exists());
			run(() -> assertEquals("Game saved", M.message.getText()));
			press(M.exitBtn, MouseButton.SECONDARY);
			run(() -> assertSame(M.bgImage, M.getChildren().get(M.getChildren().size() - 1)));
			press(M.bgImage, MouseButton.SECONDARY);
			run(() -> assertSame(M.bgImage, M.getChildren().get(0)));
		} finally {
			System.setOut(out);
		}
	}
}
