package application;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * Plays the sound effects path + types[type] + ".wav", each in a thread of its own.
 */
public class SoundPlayer {
	String path;
	String[] types;

	public SoundPlayer(String path, String[] types) {
		this.path = path;
		this.types = types;
	}

	/**
	 * volume is the clip's master gain in decibels. With wait true it returns when the sound has
	 * ended.
	 */
	public Thread play(int type, boolean wait, float volume) {
		Thread t = new Thread(() -> playClip(path + types[type] + ".wav", volume));
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException e) {}
		}
		return t;
	}

	void playClip(String name, float volume) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
				Clip clip = AudioSystem.getClip()) {
			CountDownLatch ended = new CountDownLatch(1);
			clip.addLineListener(e -> {
				if (e.getType() == LineEvent.Type.STOP)
					ended.countDown();
			});
			clip.open(in);
			((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(volume);
			clip.start();
			ended.await();
		} catch (Exception e) {
			System.err.println("Sound " + name + ": " + e);
		}
	}
}
