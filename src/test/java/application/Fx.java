/*
 * Starts the JavaFX platform once per JVM and keeps it running when windows close. Test access to
 * game objects goes through call and run, so it happens on the JavaFX thread. open builds the
 * window as Main does and waits for the slide-in animation. press fires synthetic mouse presses.
 * answer runs an action that raises a modal alert and clicks one of its buttons from the test
 * thread. stopExit turns System.exit into an exception so exit paths can be tested, and clean
 * deletes the config and save files and closes every stage between tests.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.security.Permission;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs the game on the JavaFX thread for the tests, in the working directory that Surefire gives
 * them (target/test-run, with a copy of res/).
 */
class Fx {
	static {
		// Platform.startup throws if the platform is already running, and the static initializer
		// makes sure it runs only once in the JVM.
		Platform.startup(() -> {});
		// Without this, closing the last window would shut the platform down, and later tests
		// could not open new ones.
		Platform.setImplicitExit(false);
	}

	/**
	 * Game's file names are relative, so these files lie in the working directory the tests run
	 * in.
	 */
	static File cfg = new File(Game.cfgFileName), gam = new File(Game.gameFileName);

	static void clean() {
		cfg.delete();
		gam.delete();
		// The window list is copied first, because closing a stage removes it from the live list
		// being walked.
		run(() -> new java.util.ArrayList<>(Window.getWindows()).forEach(w -> {
			if (w instanceof Stage s)
				s.close();
		}));
	}

	static <T> T call(Callable<T> c) {
		// On the JavaFX thread the callable runs directly, since queuing it and then waiting would
		// deadlock. Checked exceptions are wrapped, while runtime ones pass through unchanged.
		if (Platform.isFxApplicationThread()) {
			try {
				return c.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		try {
			// A task that has not finished within 20 seconds fails the test with a wrapped
			// TimeoutException.
			return f.get(20, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// Assertion failures are Errors and are rethrown as they are, so JUnit reports them as
			// failed assertions and not as wrapped exceptions.
			if (e.getCause() instanceof Error err)
				throw err;
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void run(Runnable r) {
		call(() -> {
			r.run();
			return null;
		});
	}

	static void waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is evaluated on the JavaFX thread each time, 50 ms apart, until it holds
		// or the deadline has passed.
		while (!call(cond::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
	}

	/**
	 * The window as Main builds it, once the panels have slid in.
	 */
	static MainPane open(String arg) {
		MainPane M = call(() -> Main.open(arg, new Stage()));
		// The window is ready for presses only after the slide animation has stopped.
		waitFor(() -> M.G.slideTimer.getStatus() == Animation.Status.STOPPED, 15000);
		return M;
	}

	/**
	 * A new game that the user begins.
	 */
	static void userTurn(MainPane M) {
		// Every draw returns its highest value. In Game's draw of who begins, this gives the user
		// the first turn, while 0 would give it to the computer.
		M.G.rn = new Random() {
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		press(M.playBtn, MouseButton.PRIMARY);
	}

	static void roll(MainPane M) {
		int n = call(() -> M.D.numRolls);
		press(M.D.roll, MouseButton.PRIMARY);
		// The wait lasts until the roll count has gone up by one and the roll animation has
		// stopped, so the dice hold their final faces.
		waitFor(() -> M.D.numRolls == n + 1 && M.D.rollTimer.getStatus() == Animation.Status.STOPPED, 5000);
	}

	static void press(Node n, MouseButton b) {
		// A single click at 0,0, with the primary or secondary down flag set to match the button,
		// so handlers that test which button was pressed see the right one.
		run(() -> n.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, b, 1, false, false,
				false, false, b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false,
				false, null)));
	}

	/**
	 * Starts an action that shows an alert, answers it with the button of the given kind and waits
	 * for the action to end.
	 */
	static void answer(Runnable action, ButtonData which) {
		CountDownLatch ended = new CountDownLatch(1);
		// The action is queued instead of run with call because showAndWait blocks the JavaFX task
		// until the alert is answered. Meanwhile the test thread finds the alert and fires its
		// button.
		Platform.runLater(() -> {
			// A SecurityException from an exit that stopExit blocked is swallowed, and the latch
			// counts down whether or not the action throws.
			try {
				action.run();
			} catch (SecurityException exit) {
			} finally {
				ended.countDown();
			}
		});
		DialogPane[] pane = new DialogPane[1];
		waitFor(() -> (pane[0] = showingAlert()) != null, 5000);
		// Only buttons whose ButtonData equals which are fired. If the alert has none of that
		// kind, nothing is pressed and the await below fails.
		run(() -> pane[0].getButtonTypes().stream().filter(t -> t.getButtonData() == which)
				.forEach(t -> ((Button) pane[0].lookupButton(t)).fire()));
		try {
			assertTrue(ended.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e) {}
	}

	static DialogPane showingAlert() {
		// The first showing window whose scene root is a DialogPane is taken as the alert.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane p)
				return p;
		return null;
	}

	/**
	 * Status of the last System.exit that stopExit caught, or null.
	 */
	static Integer exitStatus;

	@SuppressWarnings("removal")
	static void stopExit(boolean on) {
		// exitStatus is cleared on every call, so a test can check whether an exit has been
		// attempted since it last called this.
		exitStatus = null;
		// Every permission is allowed except exit, which records its status and then throws.
		// Passing false removes the manager again.
		System.setSecurityManager(on ? new SecurityManager() {
			public void checkPermission(Permission p) {}

			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit");
			}
		} : null);
	}
}
