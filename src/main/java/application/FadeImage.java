/*
 * Shows a win, loss or draw picture centred on a given point and animates its opacity with one
 * reusable sequential transition. Each fade method loads the picture for the result character,
 * sets whether the view goes to the back afterwards and whether the main pane is told, then
 * rebuilds and plays the sequence. When the sequence finishes, endFade applies those two flags. A
 * separate blink timeline counts down and toggles visibility.
 */
package application;

import java.awt.Point;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class FadeImage extends ImageView  {
	MainPane mainPane;
	FadeImage fImage = this;
	Image icon;
	Boolean callBack = false;
	Point cp;  // center position
	Point pos = new Point();
	char id =  '-';
	int variant;
	
	FadeTransition fadeIn, fadeOut;
	PauseTransition pause;
	SequentialTransition seqT;
	Boolean endCall;
	Boolean toBack;
	
	int fadeInTime = 300, fadeOutTime = 300, blinkTime = 100; 
	Random random = new Random();
	Timeline blinkTimer;
	int blinkCtr;
	
	public FadeImage(MainPane m, Point cp, Boolean back) {
		mainPane = m; 
		this.cp = cp;
		
		if(back)
			toBack();
		else
			toFront();
		
		random.setSeed(System.currentTimeMillis());
		// variant starts at 1 or 2, and loadImage flips it before each win or loss load, so
		// repeated results alternate between the two picture files.
		variant = random.nextInt(2) + 1;
		
		fadeIn = new FadeTransition(Duration.millis(fadeInTime), this);
		fadeIn.setFromValue(0);
		fadeIn.setToValue(1.0);

		pause = new PauseTransition();

		fadeOut = new FadeTransition(Duration.millis(fadeOutTime), this);
		fadeOut.setFromValue(1.0);
		fadeOut.setToValue(0.0);
		
		seqT = new SequentialTransition(this);
		// The lambda reads the endCall field when the sequence finishes, so the flag from the most
		// recent fade call is the one used.
		seqT.setOnFinished(e -> endFade(endCall));
		
		// blinkTimer for blinking
		blinkTimer = new Timeline(
				new KeyFrame(Duration.millis(60.0), blinkTiming)
		);
		blinkTimer.setCycleCount(Animation.INDEFINITE);
		blinkTimer.setDelay(Duration.millis(300.0));
	}
	
	public void loadImage(char result) {
		String fname;
		
		// Reloading is skipped only when a draw picture is already shown; a repeated win or loss
		// still reloads so its variant alternates.
		if(result == this.id)
			if(this.id=='D') return;
		
		id = result;
		
		if(id == 'D')
    		fname = String.format("%sdraw.png", mainPane.glib);
    	else {
	    		if(variant==1) variant=2; else variant=1;
	    		if(id=='W')
	    			fname = String.format("%swin%d.png", mainPane.glib,variant);
	    		else
	    			fname = String.format("%sloss%d.png", mainPane.glib,variant);
    		}
		// Opacity is zeroed before the new picture is set, so it stays hidden until a transition
		// raises it.
		setOpacity(0);
		icon = new Image(fname);
		setImage(icon);
		// Centring example: cp (200,150) with a 100x60 picture gives position (150,120).
		pos.x = cp.x - (int)icon.getWidth() / 2; 
		pos.y = cp.y - (int)icon.getHeight() / 2;
		relocate(pos.x,pos.y);	
	}
	
	// General fadeIn, given pauseTime and inTime
	public void fadeIn(char result, int pauseTime, int inTime, Boolean callEnd) {
		loadImage(result);
		endCall = callEnd;
		toBack = false;
		
		toFront();
		
		pause.setDuration(Duration.millis(pauseTime));
		fadeIn.setDuration(Duration.millis(inTime));
		
		// Clearing the children lets the single transition be reused; the previous fade's steps
		// are dropped before the new ones are added.
		seqT.getChildren().clear();
		seqT.getChildren().addAll(pause, fadeIn);
		seqT.play();
	}
	
	// General fadeOut, given pauseTime and outTime
	public void fadeOut(char result, int pauseTime, int outTime, Boolean callEnd) {
		loadImage(result);
		endCall = callEnd;
		toBack = true;
		
		toFront();
		
		pause.setDuration(Duration.millis(pauseTime));
		fadeOut.setDuration(Duration.millis(outTime));
		
		seqT.getChildren().clear();
		seqT.getChildren().addAll(pause, fadeOut);
		seqT.play();
	}	
	
	// General fadeInOut, given pauseTime, inTime, outTime
	public void fadeInOut(char result, int inTime, int pauseTime, int outTime, Boolean callEnd) {
		loadImage(result);
		endCall = callEnd;
		toBack = true;
		
		toFront();
		
		fadeIn.setDuration(Duration.millis(inTime));
		pause.setDuration(Duration.millis(pauseTime));
		fadeOut.setDuration(Duration.millis(outTime));
		
		seqT.getChildren().clear();
		seqT.getChildren().addAll(fadeIn,pause,fadeOut);
		seqT.play();
	}
		
	// Animation: Fade in, hold a moment, blink for some time, then fade out
	public void fadeInBlinkOut(char result, int inTime, int blinkCount, int outTime, Boolean callEnd) {
		loadImage(result);
		endCall = callEnd;
		toBack = true;
		
		toFront();
		
		seqT.getChildren().clear();
		
		fadeIn.setDuration(Duration.millis(inTime));
		seqT.getChildren().add(fadeIn);
		
		pause.setDuration(Duration.millis(800));
		seqT.getChildren().add(pause);
		
		// Runs 2*blinkCount+1 steps of 150 ms, alternating from fade-out. For blinkCount 2,
		// i=4,2,0 fade out and i=3,1 fade in, so opacity is 0 before the final fadeOut, which
		// starts from 1.0.
		for(int i=2*blinkCount; i>=0; i--) {
			FadeTransition ft = new FadeTransition(Duration.millis(150), this);
			if(i%2==0) {
				ft.setFromValue(1.0);
				ft.setToValue(0.0);
			} else {
				ft.setFromValue(0.0);
				ft.setToValue(1.0);
			}
			seqT.getChildren().add(ft);
		}
		
		fadeOut.setDuration(Duration.millis(outTime));
		seqT.getChildren().add(fadeOut);
		seqT.play();
	}
	
	EventHandler<ActionEvent> blinkTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {

			// The counter is decremented before testing: odd values hide the picture and even
			// values show it, so it is visible when the count reaches zero and the timer stops.
			blinkCtr--;
			
			if((blinkCtr % 2) == 1)
				fImage.setVisible(false);
			else
				fImage.setVisible(true);
			
			if(blinkCtr == 0) {
				blinkTimer.stop();
				return;
			}
		}
	};
	
	/**
	 * The parameter shadows the field; seqT's finish handler passes in the field's current value.
	 */
	public void endFade(Boolean endCall) {
		if(toBack)
			toBack();
		
		if(endCall)
			mainPane.fadingDone(id);
	}
	
	
}
