/*
 * Plays a Yatzy round through the JavaFX pane that open creates, by pressing dice, score boxes and
 * buttons and then checking the pane's fields and label texts. Each change and check runs inside
 * run or call. The dice helper overwrites the rolled values so that box scores can be predicted.
 * The computer's turn is started by setting Game and Protocol fields directly, and waitFor then
 * polls until the turn is back with Game.ME. clean runs before and after every test.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A round of play: the dice, the user's boxes, the computer's turn and the scoring rules.
 */
class PlayTest {

	@BeforeEach
	@AfterEach
	void clear() {
		clean();
	}

	/**
	 * Replaces the rolled values and clears checkMade, so the next box press scores these dice as
	 * a first choice.
	 */
	static void dice(MainPane M, int... v) {
		run(() -> {
			M.D.dVal = v;
			M.P.checkMade = false;
		});
	}

	@Test
	void userRollsThreeTimesKeepingAndReleasingDice() {
		MainPane M = open("");
		userTurn(M);
		press(M.D.dice[0], MouseButton.PRIMARY);
		run(() -> assertFalse(M.D.saved[0])); // nothing to keep before the first roll

		roll(M);
		run(() -> {
			int sum = 0;
			for (int v : M.D.dVal) {
				assertTrue(v >= 1 && v <= 6);
				sum += v;
			}
			// The first roll leaves two, so the message shows the sum of the five faces and "2
			// rolls left".
			assertEquals("Dice sum=" + sum + ", 2 rolls left", M.message.getText());
			assertTrue(M.D.roll.isVisible());
		});
		press(M.D.dice[0], MouseButton.PRIMARY);
		run(() -> {
			assertTrue(M.D.saved[0]);
			// A kept die moves to the keep position at diceX, diceY.
			assertEquals(M.D.diceX, M.D.dice[0].getLayoutX());
			assertEquals(M.D.diceY, M.D.dice[0].getLayoutY());
		});
		press(M.D.dice[0], MouseButton.PRIMARY);
		run(() -> {
			assertFalse(M.D.saved[0]);
			// A released die goes back to rollX[0][12].
			assertEquals(M.D.rollX[0][12], M.D.dice[0].getLayoutX());
		});

		press(M.D.dice[1], MouseButton.PRIMARY);
		// Records the kept die's face so it can be compared after the next roll.
		int kept = call(() -> M.D.dVal[1]);
		roll(M);
		press(M.D.dice[1], MouseButton.PRIMARY);
		run(() -> {
			assertEquals(kept, M.D.dVal[1]); // a kept die is not rolled
			assertTrue(M.D.saved[1]); // nor released after a roll it missed
		});

		roll(M);
		run(() -> {
			assertFalse(M.D.roll.isVisible());
			assertTrue(M.message.getText().endsWith("rolls done"));
		});
		press(M.D.dice[2], MouseButton.PRIMARY);
		press(M.D.dice[2], MouseButton.PRIMARY);
		run(() -> assertTrue(M.D.saved[2])); // no release after the third roll
	}

	@Test
	void userFillsABoxRegretsAndCommits() {
		MainPane M = open("");
		press(M.P.lblI[0], MouseButton.PRIMARY);
		run(() -> assertEquals("No game started", M.message.getText()));

		userTurn(M);
		press(M.P.lblI[0], MouseButton.PRIMARY);
		run(() -> assertEquals("Dices must be rolled first", M.message.getText()));

		roll(M);
		dice(M, 2, 2, 3, 3, 3);
		press(M.P.lblI[1], MouseButton.PRIMARY);
		run(() -> {
			// With dice 2,2,3,3,3 the twos box scores 2+2 = 4, and that becomes the running total.
			assertEquals("4", M.P.lblI[1].getText());
			assertEquals("4", M.P.lblTotI.getText());
			assertTrue(M.P.doneBtn.isVisible());
			assertTrue(M.P.regretBtn.isVisible());
			assertFalse(M.D.roll.isVisible());
		});
		press(M.P.lblI[1], MouseButton.PRIMARY);
		run(() -> assertEquals("Choice already made!", M.message.getText()));
		press(M.P.lblI[10], MouseButton.PRIMARY); // another box replaces the choice
		run(() -> {
			assertEquals("", M.P.lblI[1].getText());
			// The full house box (index 10) scores the sum of all five dice: 2+2+3+3+3 = 13.
			assertEquals("13", M.P.lblI[10].getText());
			assertEquals("13", M.P.lblTotI.getText());
		});

		press(M.P.regretBtn, MouseButton.PRIMARY);
		run(() -> {
			assertEquals("", M.P.lblI[10].getText());
			assertEquals("0", M.P.lblTotI.getText());
			assertTrue(M.D.roll.isVisible());
			assertFalse(M.P.doneBtn.isVisible());
			// Marks all three rolls as used, so the next choice cannot be undone.
			M.D.numRolls = 3;
		});
		press(M.P.lblI[8], MouseButton.PRIMARY);
		run(() -> assertFalse(M.P.regretBtn.isVisible())); // no regret without rolls left

		press(M.P.doneBtn, MouseButton.PRIMARY);
		run(() -> {
			assertEquals("9", M.P.lblI[8].getText());
			// Committing hands the turn to the computer and moves the round on to 2.
			assertEquals(Game.YATZYFX, M.G.player);
			assertEquals(2, M.G.round);
			assertEquals("YatzyFX is now playing", M.message.getText());
		});
	}

	@Test
	void computerPlaysItsTurnIntoTheRedColumn() {
		MainPane M = open("");
		userTurn(M);
		run(() -> {
			M.G.player = Game.ME;
			// Setting ME first makes changePlayer pass the turn to the computer.
			M.G.changePlayer();
		});
		// Waits, with a limit of 20000, until the computer hands the turn back.
		waitFor(() -> M.G.player == Game.ME, 20000);
		run(() -> {
			int filled = 0;
			for (int i = 0; i < 15; i++)
				if (M.P.doneC[i]) {
					filled++;
					assertEquals(Integer.toString(M.P.valC[i]), M.P.lblC[i].getText());
				}
			// The computer fills exactly one red box per turn.
			assertEquals(1, filled);
			assertEquals(Integer.toString(M.P.totC), M.P.lblTotC.getText());
			// Each handover advances the round, so it reads 3 here.
			assertEquals(3, M.G.round);
			assertTrue(M.D.roll.isVisible());
		});

		// five alike goes to Yatzy at once
		run(() -> {
			M.G.player = Game.YATZYFX;
			M.D.numRolls = 1;
			M.D.dVal = new int[] {4, 4, 4, 4, 4};
			M.P.computerCheck();
		});
		waitFor(() -> M.G.player == Game.ME, 5000);
		run(() -> assertEquals("50", M.P.lblC[14].getText()));

		// after the last roll a box scoring over 75 % of its maximum wins over the smallest loss:
		// chance 26 of 30 rather than pair 10 of 12
		run(() -> {
			M.G.player = Game.YATZYFX;
			for (int i = 0; i < 15; i++)
				M.P.doneC[i] = i != 6 && i != 13;
			// Pair scores 5+5 = 10 of a maximum of 12, and chance scores 26 of 30, which is about
			// 87 % and above the 75 % line.
			M.D.dVal = new int[] {5, 5, 5, 5, 6};
			M.P.checkDices();
			M.P.checkCombinations();
			M.P.leftU = 0;
			M.P.leftL = 2;
			M.P.bestC = -1;
			// Makes every random pick return 0, so the decision does not vary between runs.
			M.P.rn = new Random() {
				public int nextInt(int bound) {
					return 0;
				}
			};
			M.P.computerDecision();
		});
		waitFor(() -> M.G.player == Game.ME, 5000);
		run(() -> {
			assertEquals("26", M.P.lblC[13].getText());
			assertEquals("", M.P.lblC[6].getText());
		});
	}

	@Test
	void boxesScoreByTheRules() {
		MainPane M = open("");
		Protocol P = M.P;
		//   1  2  3  4  5  6  pair 2p 3k 4k full ss ls chance yatzy
		int[][][] cases = {
			{{3, 3, 3, 5, 5}, {0, 0, 9, 0, 10, 0, 10, 16, 9, 0, 19, 0, 0, 19, 0}},
			{{4, 4, 4, 4, 2}, {0, 2, 0, 16, 0, 0, 8, 0, 12, 16, 0, 0, 0, 18, 0}},
			{{1, 2, 3, 4, 5}, {1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0, 15, 0, 15, 0}},
			{{6, 5, 4, 3, 2}, {0, 2, 3, 4, 5, 6, 0, 0, 0, 0, 0, 0, 20, 20, 0}},
			{{6, 6, 6, 6, 6}, {0, 0, 0, 0, 0, 30, 12, 0, 18, 24, 0, 0, 0, 30, 50}},
			{{1, 1, 6, 6, 2}, {2, 2, 0, 0, 0, 12, 12, 14, 0, 0, 0, 0, 0, 16, 0}}};
		run(() -> {
			for (int[][] c : cases) {
				M.D.dVal = c[0];
				P.checkDices();
				// valNow holds the score of all 15 boxes for the current dice. For example,
				// 3,3,3,5,5 gives two pairs 16, three of a kind 9 and full house 19.
				assertArrayEquals(c[1], P.valNow, java.util.Arrays.toString(c[0]));
			}
			P.valI = new int[] {3, 6, 9, 12, 15, 18, 0, 0, 0, 0, 0, 0, 0, 0, 20};
			P.calcTotal();
			// The upper boxes sum to 3+6+9+12+15+18 = 63, which earns the 50 bonus, and with the
			// yatzy 20 the total is 133.
			assertEquals(63, P.sumI);
			assertEquals("50", P.lblBonI.getText());
			assertEquals("133", P.lblTotI.getText());
			P.valI[0] = 2;
			P.calcTotal();
			// Ones at 2 lower the upper sum to 62, so there is no bonus and the total is 62+20 =
			// 82.
			assertEquals(0, P.bonI);
			assertEquals(82, P.totI);
			P.valC = new int[] {4, 8, 12, 16, 20, 6, 12, 0, 0, 0, 0, 0, 0, 0, 0};
			P.calcTotalComputer();
			assertEquals("66", P.lblSumC.getText());
			// The upper sum 66 reaches 63, so the total is 66 + 50 bonus + 12 for the pair = 128.
			assertEquals(128, P.totC);
		});
	}
}
