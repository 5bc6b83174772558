/*
 * Checks that playSound does nothing while sound is switched off and that, when it is on, the call
 * returns only once the sound has ended. It also checks that a missing file is reported on
 * System.err, which is captured in a buffer for the test and restored in finally.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sound effects, played through the stand-in sound card that Surefire points ALSA at.
 */
class SoundTest {

	@BeforeEach
	@AfterEach
	void clear() {
		clean();
	}

	@Test
	void soundsPlayToTheirEndOnlyWhenSwitchedOn() {
		MainPane M = open("");
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			run(() -> {
				M.G.sthread = null;
				M.G.soundsw = false;
				M.G.playSound(Game.WIN, true);
				// With the switch off no sound thread is created.
				assertNull(M.G.sthread);

				M.G.soundsw = true;
				long start = System.nanoTime();
				M.G.playSound(Game.WIN, true);
				// The thread has already ended when the call returns, so the call waits for the
				// sound to finish.
				assertFalse(M.G.sthread.isAlive());
				assertTrue(System.nanoTime() - start > 150_000_000L); // the sound lasts 0.2 s
				assertEquals("", errors.toString());

				new SoundPlayer("res/sounds/", new String[] {"none"}).play(0, true, 0);
				assertTrue(errors.toString().startsWith("Sound res/sounds/none.wav: "));
			});
		} finally {
			System.setErr(err);
		}
	}
}
