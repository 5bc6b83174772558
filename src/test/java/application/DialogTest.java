/*
 * Tests the four secondary windows through the Fx helpers. Each test opens a fresh game window,
 * presses ribbon buttons with synthetic mouse events and checks dialog fields on the JavaFX thread
 * through run. The statistics come from finishing two games with GameTest.finish. Settings changes
 * are checked both in the live window and in a Game rebuilt from the written config. The help
 * window is polled until its web engine reports a finished load.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.concurrent.Worker;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The windows of the ribbon: statistics, settings, about and help.
 */
class DialogTest {

	/**
	 * With both annotations on one method, the files and windows are removed before each test and
	 * again after it, so nothing carries over between tests.
	 */
	@BeforeEach
	@AfterEach
	void clear() {
		clean();
	}

	@Test
	void statisticsShowWhatGameKeepsAndResetClearsIt() {
		MainPane M = open("");
		userTurn(M);
		// A win of 80 to 30 followed by a loss of 10 to 30 gives the figures checked below: one
		// win, one loss, 50 %, trend "10" and a current run of one loss.
		GameTest.finish(M, 80, 30);
		userTurn(M);
		GameTest.finish(M, 10, 30);
		press(M.statBtn, MouseButton.PRIMARY);
		// The dialog is fetched through call, so the read happens on the JavaFX thread after the
		// press has been handled.
		DialogStat S = call(() -> M.statDlg);
		run(() -> {
			assertTrue(S.isShowing());
			assertEquals("Statistics", S.getTitle());
			assertEquals("80", S.a1Val.getText());
			assertEquals("80", S.a2Val.getText());
			assertEquals("1", S.s1Val.getText());
			assertEquals("1", S.s2Val.getText());
			assertEquals("1 losses", S.s3Val.getText());
			assertEquals("1", S.h1Val.getText());
			assertEquals("1", S.h2Val.getText());
			assertEquals("50 %", S.h3Val.getText());
			assertEquals("10", S.tVal.getText());
		});
		// Cancel must leave the trend as it was; only the OK answer below clears it.
		answer(() -> S.resetBtn.fire(), ButtonData.CANCEL_CLOSE);
		run(() -> assertEquals("10", S.tVal.getText()));
		answer(() -> S.resetBtn.fire(), ButtonData.OK_DONE);
		run(() -> {
			assertEquals(0, M.G.wins + M.G.losses + M.G.highScore + M.G.lossStreak + M.G.currStreak);
			assertEquals("0", S.h1Val.getText());
			assertEquals("0 %", S.h3Val.getText());
			assertEquals("0", S.s3Val.getText());
			assertEquals("", S.tVal.getText());

			// Setting both highScore and newHigh before showStat(true) is what makes the
			// high-score value end in the record text.
			M.G.highScore = 90;
			M.G.newHigh = true;
			M.showStat(true);
			assertEquals("90 new record!", S.a2Val.getText());
		});
	}

	@Test
	void settingsChangeTheWindowAtOnceAndLast() {
		MainPane M = open("");
		press(M.settingsBtn, MouseButton.PRIMARY);
		DialogSettings S = call(() -> M.settingsDlg);
		// The statistics dialog is opened as well, so the language switch can be checked on a
		// dialog that is already showing.
		run(() -> M.showStat(false));

		press(S.flags[1], MouseButton.PRIMARY);
		run(() -> {
			assertEquals(1, M.G.lang);
			assertEquals("Spelet", S.getTitle());
			assertEquals("Stäng", S.closeBtn.getText());
			assertSame(M.P.boardImg[1], M.P.board.getImage());
			assertEquals("Statistik", M.statDlg.getTitle()); // open dialogs follow
			assertEquals("Stäng", M.statDlg.closeBtn.getText());
		});
		// Before the switch, die i shows face i of set 1. chooseDice maps each old face picture to
		// the same face of set 2, so each die must still show dImg[i] afterwards.
		press(S.diceSets[1], MouseButton.PRIMARY);
		run(() -> {
			assertEquals(2, M.G.diceType);
			assertTrue(M.D.dImg[0].getUrl().endsWith("dice21.png"));
			for (int i = 0; i < 5; i++)
				assertSame(M.D.dImg[i], M.D.dice[i].getImage()); // same faces, new set
		});
		// Sound and volume are changed in one JavaFX task, so both listeners have run before the
		// background press.
		run(() -> {
			S.soundBox.fire();
			S.volSlider.setValue(-30);
		});
		press(S.bgs[1], MouseButton.PRIMARY);
		run(() -> {
			assertFalse(M.G.soundsw);
			assertEquals(-30f, M.G.volume);
			assertEquals(1, M.G.bgnr);
			assertTrue(M.bgImage.getImage().getUrl().endsWith(M.bgThumbs[1].substring(1)));

			// Writing the config and building a new Game from it shows the choices survive a
			// restart. The background comes back as newbgnr.
			M.G.writeConfig();
			Game N = new Game(M);
			assertEquals(1, N.lang);
			assertEquals(2, N.diceType);
			assertFalse(N.soundsw);
			assertEquals(-30f, N.volume);
			assertEquals(1, N.newbgnr);
		});
	}

	@Test
	void aboutShowsTheVersionInTheCurrentLanguage() {
		MainPane M = open("");
		press(M.aboutBtn, MouseButton.PRIMARY);
		DialogAbout A = call(() -> M.aboutDlg);
		run(() -> {
			assertTrue(A.isShowing());
			assertEquals("About YatzyFX", A.getTitle());
			assertEquals("For passing slow time...", A.textLabel.getText());
			assertEquals("YatzyFX " + Game.VERSION + ", " + Game.DATE + ", Java " + Game.jv,
					A.verLabel.getText());
			// The language is switched the way chooseLang does it but without the settings dialog,
			// to show that changeLang relabels the About dialog on its own.
			M.T.setLang(1);
			M.G.changeLang(1);
			assertEquals("Om YatzyFX", A.getTitle());
			assertEquals("Hjälp", A.helpBtn.getText());
		});
	}

	@Test
	void helpOpensFromAboutAndItsFlagSwitchesLanguage() {
		MainPane M = open("");
		press(M.aboutBtn, MouseButton.PRIMARY);
		run(() -> M.aboutDlg.helpBtn.fire());
		HelpWindow H = call(() -> M.help);
		// Loading is asynchronous, so the location and title are read only after the load worker
		// reports success, waiting up to ten seconds.
		waitFor(() -> H.engine.getLoadWorker().getState() == Worker.State.SUCCEEDED, 10000);
		run(() -> {
			assertTrue(H.isShowing());
			assertTrue(H.engine.getLocation().endsWith("help_us.html"));
			assertEquals("YatzyFX help", H.engine.getTitle());
			// The flag shows the other language, the one that a press switches to.
			assertTrue(H.hFlag.getImage().getUrl().endsWith("flag_sv.png"));
		});
		press(H.hFlag, MouseButton.PRIMARY);
		// the worker can still tell of the last page while the title is already cleared for the next
		waitFor(() -> H.engine.getLoadWorker().getState() == Worker.State.SUCCEEDED
				&& H.engine.getTitle() != null, 10000);
		run(() -> {
			assertTrue(H.engine.getLocation().endsWith("help_sv.html"));
			assertEquals("YatzyFX hjälp", H.engine.getTitle());
			assertTrue(H.hFlag.getImage().getUrl().endsWith("flag_us.png"));
		});
	}
}
