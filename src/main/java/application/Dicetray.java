package application;

import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * Table pane with five dice, the roll image and the rolling animation. A turn has up to three
 * rolls, counted in numRolls and reset by restoreDices.
 */
public class Dicetray extends Pane {
	MainPane M;
	Game G;
	Protocol P;
	
	ImageView tray;
	ImageView[] dice = new ImageView[5];
	Image[] dImg = new Image[6];
	Image[] dRImg = new Image[3];
	ImageView roll;
	int diceX=70, diceY=130, dX=55;
	
	/**
	 * One row per die and one column per animation frame: 13 positions, read by diceTiming with
	 * diceCtr 0..12. Column 12 is where a rolled die ends up, and unsaveDice returns a die there.
	 */
	double[][] rollX = {
		{115, 95, 63, 79, 86, 65, 64, 70, 84, 77, 79, 91, 86},
		{155, 183, 192, 176, 185, 173, 169, 143, 133, 141, 157, 160, 150},
		{222, 206, 185, 178, 190, 209, 202, 194, 208, 197, 177, 168, 162},
		{253, 269, 255, 273, 277, 245, 233, 249, 262, 250, 228, 224, 228},
		{300, 319, 331, 317, 318, 326, 303, 291, 290, 268, 261, 264, 270}
	};
	double[][] rollY = {
		{221, 208, 207, 218, 232, 233, 253, 266, 270, 255, 244, 242, 247},
		{265, 275, 294, 299, 322, 325, 333, 329, 309, 285, 285, 294, 297},
		{206, 222, 216, 231, 244, 244, 231, 222, 211, 198, 202, 199, 206},
		{284, 292, 304, 314, 302, 318, 331, 331, 322, 313, 306, 289, 281},
		{200, 197, 212, 226, 250, 262, 257, 245, 230, 234, 228, 219, 216}
	};
	
	/**
	 * Per die: saved dice stay in the top row and are skipped by the next roll. Rolled marks dice
	 * that took part in the latest roll.
	 */
	Boolean saved[] = {false, false, false, false, false}; 
	Boolean rolled[] = {false, false, false, false, false}; 
	int dVal[] = {1, 2, 3, 4, 5}; // the faces setDiceImages shows before the first roll
	int dSum=0;
	Cursor hand = Cursor.HAND, nohand = Cursor.DEFAULT;
	Random rn = new Random();
	Timeline rollTimer;
	int numRolls=0;
	int diceCtr;
	
	/**
	 * Registers itself as G.D. A failure in init is only printed, so the pane may be left partly
	 * built.
	 */
	public 	Dicetray(MainPane m) { 
		M = m;
		G = M.G;
		G.D = this;
		
		try {
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}

	private void init() throws Exception {
		
setPrefSize(450,600);
tray = new ImageView(new Image(M.glib+"dicetray.png"));
getChildren().add(tray);

for(int i=0; i<5; i++) {
	dice[i] = new ImageView();
	dice[i].setId(Integer.toString(i));
	dice[i].setCursor(hand);
	dice[i].addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	getChildren().add(dice[i]);
}
		
// Load dice, set them

loadDiceImages();
setDiceImages();

roll = new ImageView(new Image(M.glib+"roll2.png"));
roll.relocate(150, 340);
roll.setVisible(false);
roll.setId("ROLL");
Tooltip.install(roll, new Tooltip("Click to roll dice(s)"));
roll.setCursor(hand);
roll.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
getChildren().add(roll);

// Create rolling animation
rollTimer = new Timeline(
		new KeyFrame(Duration.millis(60.0), diceTiming)
);
rollTimer.setCycleCount(Animation.INDEFINITE);
rollTimer.setDelay(Duration.millis(300.0));

restoreDices(true);

	}

	public void	loadDiceImages() {
		for(int i=0; i<6; i++) {
			// Faces are read from "dice<diceType><1..6>.png" under M.dlib, not M.glib. dImg[v]
			// shows face v+1.
			dImg[i] = new Image(String.format("file:%sdice%d%d.png", M.dlib, G.diceType, i+1)); // dice1-dice6
		}
		// Rolling images alternate between two
		dRImg[0] = new Image("file:"+M.dlib+"dice"+G.diceType+"r1.png");
		dRImg[1] = new Image("file:"+M.dlib+"dice"+G.diceType+"r2.png");
		// diceTiming picks one of these three at random each frame, so face three shows up among
		// the tumbling images.
		dRImg[2] = dImg[2]; // same as dice3
	}
	
	// Set actual dice images
	public void setDiceImages() { 
		for(int i=0; i<5; i++)
			dice[i].setImage(dImg[i]);
	}
	
	// turn = true causes re-loading of dice images (needed at start of turn)
	public void restoreDices(Boolean turn) {
for(int i=0; i<5; i++) {
			saved[i] = false; 
			// Saved row position is diceX + dX*i; die 2 sits at x=70+110=180, y=130.
			dice[i].relocate(dX*i+diceX, diceY);	
			if(turn)
				dice[i].setImage(dImg[i]);
		}
		numRolls = 0;
	}
	
	public void rollDices() {
		Boolean done = true;

		for(int i=0; i<5; i++) {
			if(saved[i] == false) {
				rolled[i] = true;
				done = false; 
			} else
				rolled[i] = false;
		}

		// The computer gets DECIDE instead of a roll once all dice are saved or three rolls are
		// done.
		if(G.player == Game.YATZYFX) {
			if(done || numRolls==3) {
				G.computerAction = Game.DECIDE;  // done rolling
				G.computerTimer.play();  
				return;
			}
		}
		
		G.playSound(Game.DICE, false);
		numRolls++;
		
		// On the third roll there is a 30% chance of reseeding the generator from the clock.
		if(numRolls==3)
			if(rn.nextInt(100) < 30) {
				rn.setSeed(System.currentTimeMillis());
			}
		
		// Selecting dice is refused while P.choice is not -1, so a new roll must clear it.
		P.choice = -1; // clear last choice
		P.checkMade = false;

		diceCtr = 0;
		// First frame follows after 100 ms; 13 frames of 60 ms give about 0.8 s of tumbling before
		// values are drawn.
		rollTimer.setDelay(Duration.millis(100.0));
		rollTimer.play();
	}
	
	// Save the selected dice
	public void saveDice(int i) {
		G.playSound(Game.CLICK, false);  // save dice
		dice[i].relocate(dX*i+diceX, diceY);
		saved[i] = true;
		checkSaved();
		
		if(G.test) 
			if(G.player != Game.ME)
				System.out.println(String.format("Dice %d saved: %d",i+1,dVal[i]));
	}
	
	// Unsave a dice
	public void unsaveDice(int i) {
		// After the third roll a saved die can no longer be taken back.
		if(numRolls==3) return;
		
		G.playSound(Game.CLICK, false);  // save dice
		dice[i].relocate(rollX[i][12], rollY[i][12]);
		saved[i] = false; 
		checkSaved();
	}	
	
	// Check if all dices are saved. If so, no more rollDices possible, hide the roll image
	public void checkSaved() {
		int n;
		
		// Only the human player's roll image is shown or hidden here. n ends at 5 only when every
		// die is saved.
		if(G.player != Game.ME) return;
		
		for(n=0; n<5; n++)
			if(saved[n] == false)
				break;
		
		if(numRolls<3) {
			if(n==5)
				roll.setVisible(false);
			else
				roll.setVisible(true);
		}
	}	
	
	// Show dice sum and rolls left
	public void showDiceSum() {
		String s;
		
		dSum=0;
		for(int i=0; i<5; i++)
			dSum += dVal[i];
		
		if(numRolls==3)
			s=String.format("Dice sum=%d, rolls done", dSum);
		else
			s=String.format("Dice sum=%d, %d rolls left", dSum, 3-numRolls);
		
		if(G.player == Game.ME) { 
			M.showMessage(s);
		} else
			if(G.test) 
				System.out.println(s);
	}
	
	// Timing of dice rolling
	// Creates keyFrame action for timer created in init
	EventHandler<ActionEvent> diceTiming = new EventHandler<ActionEvent>() {
		
		public void handle(ActionEvent e) {
			int v; 

			// Frame 13 is past the last column, so the timer stops. Only dice that were rolled get
			// new values, 1..6.
			if(diceCtr == 13) { // end of rolling
				rollTimer.stop();
				for(int i=0; i<5; i++) {
					if(rolled[i] == true) {
						v = rn.nextInt(6);
						dVal[i] = v+1;
						dice[i].setImage(dImg[v]);
					}
				}
				if(G.test) 
					System.out.println( String.format(
							"Roll %d, dices: %d %d %d %d %d",
							numRolls, dVal[0],dVal[1],dVal[2],dVal[3],dVal[4]) );
				showDiceSum();
				
				if(G.player == Game.YATZYFX) {
					// The computer is told to judge the roll; a human instead gets the roll image
					// back while fewer than three rolls are done.
					G.computerAction = Game.CHECK;  // check roll
					G.computerTimer.play();  
				} else
					if(numRolls < 3)
						roll.setVisible(true);
				return;
			}
			
			for(int i=0; i<5; i++) {
				if(rolled[i] == true) {
					dice[i].setImage(dRImg[rn.nextInt(3)]);
					dice[i].relocate(rollX[i][diceCtr], rollY[i][diceCtr]);
				}
			}
			diceCtr += 1;
		}
	};
	
	
	// Handler for dices and roll image
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		
	    public void handle(MouseEvent e) {
		Node source = (Node)e.getSource();
		String id = source.getId();
		int n;
		
		// A press with click count above 1 is consumed and dropped if nothing has consumed it yet.
		if(e.getClickCount() > 1) // ignore extra clicks
			if(!e.isConsumed()) {
				e.consume();
				return;
			}
		
		if(G.player != Game.ME) return;
		
		if(e.getButton() == MouseButton.PRIMARY) {
            switch(id) {
            case "0": case "1": case "2": case "3": case "4":
            	// Dice ids "0".."4" are their array indexes.
            	n = Integer.parseInt(id);
            
            	if(G.player == Game.ME) {
	            	if(numRolls==0) return;   // no rolls done, can't select yet
	            	if(P.choice != -1) return;    // a choice has already been made
            	
                	if(G.test )
	    				System.out.println( 
	    					String.format("Dice %d: rolled:%b saved:%b numRolls=%d",
	    					n+1,rolled[n],saved[n],numRolls) );
                	
	                // A free die is saved. A saved die is released only if it took part in the
	                // latest roll; dice saved before it stay saved.
	                if(!saved[n])
	                	saveDice(n);
	                else
	                	if(rolled[n])
	                		unsaveDice(n);
            	}
            	break;
            case "ROLL": // actual roll
            		rollDices();
					// diceTiming shows it again when the roll ends with fewer than three rolls
					// done.
					roll.setVisible(false); // show later if < 3 rolls done
            		break;
            default: // NOP
            		break;
		}
            
            return;
		}
		
	}
	};
	
}
