/*
 * Draws and scores a two-column Yatzy protocol: a blue column for the human player and a red one
 * for the computer, each with fifteen boxes (six upper faces, then pair, two pairs, three and four
 * of a kind, full house, small and large straight, chance and Yatzy). Presses on the human column
 * go through pressedHandler to handleClick, which scores the current dice with checkDices into
 * valNow, and the Done and Regret buttons commit or undo that pick. A computer turn is a chain of
 * steps driven by G.computerTimer: computerCheck scores the dice, computerChoice tries the check*
 * strategies in a fixed order, computerDecision picks a box and computerDone writes it. These
 * steps share antFace, maxFace, maxAnt, valNow, isType and bestC, so checkDices must run before
 * any of them.
 */
package application;

import java.util.Random;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * Index i in every 15-element array below refers to the same box row.
 */
public class Protocol extends Pane {
	MainPane M;
	Game G;
	Dicetray D;
	Texts T;

	Image[] boardImg = new Image[2];
	ImageView board;
	Image[] doneImg = new Image[2];
	ImageView doneBtn;
	Image[] regretImg = new Image[2];
	ImageView regretBtn;
	ImageView arrowI, arrowC;
	/**
	 * One label per human box; its id is the box index as text, which handleClick parses back.
	 */
	Label lblI[] = new Label[15];
	Label lblSumI = new Label();
	Label lblBonI = new Label();
	Label lblTotI = new Label();
	Label lblC[] = new Label[15];
	Label lblSumC = new Label();
	Label lblBonC = new Label();
	Label lblTotC = new Label();
	/**
	 * These are the x positions of the two columns. vY gives each box's row y, and the gap between
	 * 154 and 232 is left for the sum and bonus rows at 182 and 208.
	 */
	int vIX = 145, vCX = 234;
	int[] vY = { 34, 58, 82, 106, 130, 154, 232, 256, 280, 304, 328, 352, 376,
			400, 424 };
	/**
	 * valI and valC hold the scores written into each column. sum is the upper section, bon the 50
	 * bonus and tot the grand total.
	 */
	int[] valI = new int[15];
	int sumI, bonI, totI;
	int[] valC = new int[15];
	int sumC, bonC, totC;
	/**
	 * Marks filled computer boxes; every strategy check skips a box once it is true.
	 */
	Boolean[] doneC = new Boolean[15];
	
	//       1, 2, 3, 4, 5, 6, PAIR, 2P, 3, 4, FULL, S, L, C, Y 
	int[]
	valMax= { 5,10,15,20,25,30,12,   22,18,24,28,   15,20,30,50 };
	/**
	 * Holds what the current dice would score in each box, filled by checkDices. computerDecision
	 * compares it with valMax, the best score each box can take, for example 18 for three sixes.
	 */
	int[]
	valNow		= new int[15];
	/**
	 * antFace[f] counts the dice showing face f+1. maxAnt is the largest count and maxFace its
	 * face.
	 */
	int[] antFace = new int[6];
	int maxFace=0, maxAnt=0;
	/**
	 * Set once checkDices has scored the current dice; handleClick rescoring happens only while it
	 * is false.
	 */
	Boolean checkMade=false;
	/**
	 * choice is the box picked this turn, with -1 meaning none. savechoice is the box whose
	 * highlight must be cleared later.
	 */
	int choice, savechoice;

	Font font14b = Font.font("Comic Sans MS", FontWeight.BOLD, 14.0);
	Font font18b = Font.font("Comic Sans MS", FontWeight.BOLD, 18.0);

	Random rn = new Random();
	/**
	 * isType[i] is true when the current dice match box i as judged by checkCombinations.
	 */
	boolean[] isType = new boolean[15];
	/**
	 * leftU and leftL count the open upper (0–5) and lower (6–14) computer boxes. bestC is the box
	 * the computer aims for, with -1 for none, and the other fields keep the best gap and best
	 * percentage found by computerDecision.
	 */
	int leftU=0,leftL=0,bestValC=-1000,bestC=0;
	int  pbestC=0;
	double 	pbestValC=0;
	
	/**
	 * Links itself into D.P and G.P before building the view. An exception in init is only printed
	 * and leaves a partly built pane.
	 */
	public Protocol(MainPane m) {
		M = m;
		D = M.D;
		D.P = this;
		G = M.G;
		G.P = this;
		T = M.T;  
		
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each image array holds one image per language, and G.lang selects the one shown.
	 */
	private void init() throws Exception {
		setPrefSize(450, 540);

		boardImg[0] = new Image(M.glib+"protocolE.png");
		boardImg[1] = new Image(M.glib+"protocolS.png");
		board = new ImageView(boardImg[G.lang]);
		getChildren().add(board);

		for (int i = 0; i < 15; i++) {
			lblI[i] = new Label();
			lblI[i].setPrefSize(84, 22);
			lblI[i].relocate(vIX, vY[i]);
			lblI[i].setAlignment(Pos.CENTER);
			lblI[i].setFont(font14b);
			lblI[i].setTextFill(Color.BLUE);
			lblI[i].setId(Integer.toString(i));
			Tooltip.install(lblI[i], new Tooltip("Click to save value"));
			lblI[i].setCursor(M.hand);
			lblI[i].addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			getChildren().add(lblI[i]);

			// Computer labels get no handler, so only the human column reacts to presses.
			lblC[i] = new Label();
			lblC[i].setPrefSize(86, 22);
			lblC[i].relocate(vCX, vY[i]);
			lblC[i].setAlignment(Pos.CENTER);
			lblC[i].setFont(font14b);
			lblC[i].setTextFill(Color.RED);
			getChildren().add(lblC[i]);
		}

		lblSumI.setPrefSize(84, 22);
		lblSumI.relocate(vIX, 182);
		lblSumI.setAlignment(Pos.CENTER);
		lblSumI.setFont(font14b);
		lblSumI.setTextFill(Color.BLUE);
		getChildren().add(lblSumI);

		lblBonI.setPrefSize(84, 22);
		lblBonI.relocate(vIX, 208);
		lblBonI.setAlignment(Pos.CENTER);
		lblBonI.setFont(font14b);
		lblBonI.setTextFill(Color.BLUE);
		getChildren().add(lblBonI);

		lblTotI.setPrefSize(84, 22);
		lblTotI.relocate(vIX, 458);
		lblTotI.setAlignment(Pos.CENTER);
		lblTotI.setFont(font18b);
		lblTotI.setTextFill(Color.BLUE);
		getChildren().add(lblTotI);

		lblSumC.setPrefSize(84, 22);
		lblSumC.relocate(vCX, 182);
		lblSumC.setAlignment(Pos.CENTER);
		lblSumC.setFont(font14b);
		lblSumC.setTextFill(Color.RED);
		getChildren().add(lblSumC);

		lblBonC.setPrefSize(84, 22);
		lblBonC.relocate(vCX, 208);
		lblBonC.setAlignment(Pos.CENTER);
		lblBonC.setFont(font14b);
		lblBonC.setTextFill(Color.RED);
		getChildren().add(lblBonC);

		lblTotC.setPrefSize(84, 22);
		lblTotC.relocate(vCX, 458);
		lblTotC.setAlignment(Pos.CENTER);
		lblTotC.setFont(font18b);
		lblTotC.setTextFill(Color.RED);
		getChildren().add(lblTotC);

		doneImg[0] = new Image(M.glib+"btndoneE.png");
		doneImg[1] = new Image(M.glib+"btndoneS.png");
		doneBtn = new ImageView(doneImg[G.lang]);
		// Both buttons sit 6 pixels below the board image and stay hidden until a box is picked.
		doneBtn.relocate(83, boardImg[0].getHeight() + 6);
		doneBtn.setId("DONE");
		Tooltip.install(doneBtn, new Tooltip("Click when done"));
		doneBtn.setCursor(M.hand);
		doneBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		doneBtn.setVisible(false);
		getChildren().add(doneBtn);

		regretImg[0] = new Image(M.glib+"btnregretE.png");
		regretImg[1] = new Image(M.glib+"btnregretS.png");
		regretBtn = new ImageView(regretImg[G.lang]);
		regretBtn.relocate(193, boardImg[0].getHeight() + 6);
		regretBtn.setId("REGRET");
		Tooltip.install(regretBtn, new Tooltip("Click when done"));
		regretBtn.setCursor(M.hand);
		regretBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		regretBtn.setVisible(false);
		getChildren().add(regretBtn);

		// This generator drives the coin flips in check4OfaKind and computerDecision.
		rn.setSeed(System.currentTimeMillis());
		
		resetValues();
	}

	/**
	 * Clears both columns and all totals. Setting savechoice to -1 tells computerDone there is no
	 * human highlight to clear, and G.round restarts at 0, which the round thresholds in the check
	 * methods read.
	 */
	public void resetValues() {
		for (int i = 0; i < 15; i++) {
			valI[i] = 0;
			lblI[i].setText("");
			valC[i] = 0;
			lblC[i].setText("");
			doneC[i] = false;
		}
		sumI = 0;
		lblSumI.setText("0");
		bonI = 0;
		lblBonI.setText("0");
		totI = 0;
		lblTotI.setText("0");
		sumC = 0;
		lblSumC.setText("0");
		bonC = 0;
		lblBonC.setText("0");
		totC = 0;
		lblTotC.setText("0");
		savechoice = -1;
		G.round = 0;
	}

	public void handleClick(String s) {
		int n = Integer.parseInt(s);
		// Picking a box before the first roll is refused.
		if (D.numRolls == 0) {
			M.showMessage("Dices must be rolled first");
			return;
		}
		// The dice are scored only once per roll.
		if (!checkMade)
			checkDices();
		if (lblI[n].getText() != "") {
			M.showMessage("Choice already made!");
			return;
		}
		// Removes the highlight from the box the computer filled last.
		if (bestC >= 0)
			lblC[bestC].setStyle("-fx-background-color: #FFFFFF");
		// The first pick of a turn simply writes box n. A later pick first clears and unhighlights
		// the previous box and then writes n, so only one box holds a pending score.
		if (choice == -1) {
			valI[n] = valNow[n];
			lblI[n].setText(Integer.toString(valNow[n]));
			choice = n;
			savechoice = choice;
			lblI[savechoice].setStyle("-fx-background-color: #FFFFBF");
		} else if (checkMade) {
			valI[choice] = 0;
			lblI[choice].setText("");
			lblI[savechoice].setStyle("-fx-background-color: #FFFFFF");
			valI[n] = valNow[n];
			lblI[n].setText(Integer.toString(valNow[n]));
			choice = n;
			savechoice = choice;
			lblI[savechoice].setStyle("-fx-background-color: #FFFFBF");
		}
		calcTotal();
		// Roll is hidden once a box is picked. Regret appears only while fewer than three rolls
		// are used, so the player can take the score back and roll again.
		D.roll.setVisible(false);
		doneBtn.setVisible(true);
		if (D.numRolls < 3)
			regretBtn.setVisible(true);

	}

	/**
	 * Commits the pending pick by hiding both buttons, calling D.restoreDices(true) and passing
	 * the turn.
	 */
	public void doneClicked() {
		doneBtn.setVisible(false);
		regretBtn.setVisible(false);
		D.restoreDices(true);
		G.changePlayer();
	}

	/**
	 * Undoes the pending pick and brings Roll back. Setting choice to -1 makes the next
	 * handleClick a first pick.
	 */
	public void regretClicked() {
		valI[choice] = 0;
		lblI[choice].setText("");
		lblI[savechoice].setStyle("-fx-background-color: #FFFFFF");
		calcTotal();

		doneBtn.setVisible(false);
		regretBtn.setVisible(false);
		choice = -1;
		D.roll.setVisible(true);
	}

	/**
	 * Totals the human column: boxes 0–5 give the upper sum, which earns a 50 bonus at 63 or more,
	 * and boxes 6–14 are then added. For example, 3+8+12+16+15+18 gives a sum of 72, so the bonus
	 * is 50.
	 */
	public void calcTotal() {

		totI = 0;
		for (int i = 0; i < 6; i++) {
			totI += valI[i];
		}
		sumI = totI;
		lblSumI.setText(Integer.toString(sumI));
		if (sumI >= 63)
			bonI = 50;
		else
			bonI = 0;
		lblBonI.setText(Integer.toString(bonI));
		totI += bonI;

		for (int i = 6; i < 15; i++) {
			totI += valI[i];
		}
		lblTotI.setText(Integer.toString(totI));
	}

	/**
	 * Scores the five faces in D.dVal (1–6) for every box and also refreshes D.dSum.
	 */
	public void checkDices() {
		int val;

		maxAnt = 0;
		for (int i = 0; i < 15; i++)
			valNow[i] = 0;
		for (int i = 0; i < 6; i++)
			antFace[i] = 0;
		D.dSum = 0;

		for (int d = 0; d < 5; d++) {
			val = D.dVal[d];
			antFace[val - 1]++;
			D.dSum += val;
		}

		// Scanning from 6 down with a strict > gives ties to the higher face, so 2,2,5,5,3 yields
		// maxAnt 2 and maxFace 5.
		for (int v = 6; v > 0; v--) {
			if (antFace[v - 1] > maxAnt) {
				maxAnt = antFace[v - 1];
				maxFace = v;
			}
		}

		// An upper box scores its face times its count; two 5s put 10 in valNow[4].
		for (int d = 0; d < 5; d++) {
			val = D.dVal[d];
			valNow[val - 1] += val;
		}

		checkPairToYatzy();

		checkMade = true;
	}

	/**
	 * Fills lower boxes, where index k+5 is lower box k. The loops run from face 6 down, so the
	 * highest qualifying face wins; with 5,5,4,4,1 the pair box gets 10.
	 */
	public void checkPairToYatzy() {
		for (int i = 6; i > 0; i--) {
			if (antFace[i - 1] >= 2) {
				valNow[1 + 5] = i * 2;
				break;
			}
		}

		// Adds every face shown at least twice and keeps the result only when two such faces
		// exist. A triple counts as a pair, so 3,3,3,5,5 gives 10+6=16.
		int n = 0;
		for (int i = 6; i > 0; i--) {
			if (antFace[i - 1] >= 2) {
				valNow[2 + 5] += i * 2;
				n++;
			}
		}
		if (n < 2)
			valNow[2 + 5] = 0;

		for (int i = 6; i > 0; i--) {
			if (antFace[i - 1] >= 3) {
				valNow[3 + 5] = i * 3;
				break;
			}
		}
		for (int i = 6; i > 0; i--) {
			if (antFace[i - 1] >= 4) {
				valNow[4 + 5] = i * 4;
				break;
			}
		}
		// Sums the faces shown exactly twice or three times and needs all five dice counted, so
		// only 2+3 scores. 3,3,3,5,5 gives 19, and five alike gives 0.
		n = 0;
		for (int i = 6; i > 0; i--) {
			int a = antFace[i - 1];
			if (a == 2 || a == 3) {
				valNow[5 + 5] += i * a;
				n += a;
			}
		}
		if (n != 5)
			valNow[5 + 5] = 0;

		// Walks faces 5 down to 1 and stops at the first missing face, so it scores 15 only when
		// all of 1–5 show. The large straight below does the same for 6 down to 2 and scores 20.
		n = 0;
		for (int i = 5; i > 0; i--) {
			if (antFace[i - 1] != 0) {
				valNow[6 + 5] += i;
				n++;
			} else
				break;
		}
		if (n != 5)
			valNow[6 + 5] = 0;

		n = 0;
		for (int i = 6; i > 1; i--) {
			if (antFace[i - 1] != 0) {
				valNow[7 + 5] += i;
				n++;
			} else
				break;
		}
		if (n != 5)
			valNow[7 + 5] = 0;

		// Chance is the plain dice sum, and Yatzy is a flat 50.
		valNow[8 + 5] = D.dSum;

		for (int i = 6; i > 0; i--) {
			if (antFace[i - 1] == 5) {
				valNow[9 + 5] = 50;
				break;
			}
		}
	}
	
	/**
	 * Starts the computer turn: it scores and classifies the dice, counts open boxes, clears
	 * bestC, then schedules the CHOOSE step.
	 */
	public void computerCheck() {
		int n;
		
		checkDices();
		checkCombinations();		
		leftU=0;
		leftL=0;
		for (n=0; n<15; n++) {
			if (!doneC[n]) {
				if (n<6)
					leftU++;
				else
					leftL++;
			}
		}
		bestC=-1;
		G.computerAction=Game.CHOOSE;
		G.computerTimer.play();
	}
		
	/**
	 * The first strategy that returns 1 has already set bestC, saved dice and scheduled its own
	 * next action. If none applies, the computer just rolls again. checkAcesToSixes prints its own
	 * test line, hence its bare return.
	 */
	public void computerChoice() {
	
		if (G.test) 
			System.out.println(String.format("CHOOSE: maxFace=%d maxAnt=%d",maxFace,maxAnt));

		if (checkPrime()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkYatzy()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkFullHouse()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (check4OfaKind()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkTwoPairs()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (check3OfaKind()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkLstraight()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkSstraight()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (checkAcesToSixes()==1)
			return;
		if (checkPair()==1)
			{if (G.test) System.out.println("Choice: "+T.get(bestC+70)); return;}
		if (G.test) System.out.println("Choice: -");
		G.computerAction=Game.ROLL;
		G.computerTimer.play();
	}
	
	public void computerDecision() {
		int yval,noUpper=0;	
		double ypval;
        int i,n;
       
        if (G.test) System.out.println(String.format("DECIDE: bestC=%d leftU=%d leftL=%d",bestC,leftU,leftL));
		
        // When only one upper box remains, it is taken only if it lifts sumC to 63. Otherwise
        // noUpper=6 keeps the upper boxes out of the scan below. For example, sumC 55 with two 4s
        // gives 63, so box 3 is chosen.
        if ((leftU==1) && (leftL>0)) {
			for (n=0; n<6; n++) {
				if (!doneC[n])
					break;
			}
			yval=sumC+antFace[n]*(n+1);
			if (yval>=63)
				bestC=n;
			else {
				bestC=-1;
				noUpper=6;
			}	
			if (G.test) System.out.println("1: bestC="+bestC);
        }
		
		// A target already set by a strategy and still open is filled at once.
		if ((bestC>=0) && (!doneC[bestC])) {
			G.computerAction=Game.DONE;
	        G.computerTimer.play();
	        if (G.test) System.out.println("2: bestC="+bestC);
		} else {
			bestValC=-1000;
			pbestC=0;
			pbestValC=0.0;
			// For each open matched box, this tracks the smallest shortfall valNow-valMax and the
			// highest percent of valMax, with >= letting later boxes win ties. Three 5s give box 8
			// a shortfall of -3 and 83.3%.
			for (i=noUpper; i<15; i++) { 
				if ((!doneC[i]) && (isType[i])) {
					yval=valNow[i]-valMax[i];
					if (yval>=bestValC) {
						bestValC=yval;
						bestC=i;
						if (G.test) System.out.println("3: bestC="+bestC);
					}
					ypval=100.0*valNow[i]/valMax[i]; // percent of the box's maximum
					if (ypval>=pbestValC) {
						pbestValC=ypval;
						pbestC=i;
						if (G.test) System.out.println("4: bestC="+bestC);
					}
				}
			}
			// Unless some box reaches its maximum (a gap of 0), the percent winner is taken when
			// above 75%, and otherwise only on a coin flip.
			if (bestValC!=0)
				if (pbestValC>75) {
					bestC=pbestC;		
					if (G.test) System.out.println("5: bestC="+bestC);
				} else {
					if (rn.nextInt(2)>0) {
						bestC=pbestC;		
						if (G.test) System.out.println("6: bestC="+bestC);
					}
				}
			
			if ((bestC>=0) && (doneC[bestC]))
				bestC=-1;
				
			// When nothing is picked, the scratch order is: the highest open matched lower box
			// other than chance, then chance, small straight, large straight, Yatzy, and finally
			// the first open box of all.
			if (bestC==-1) {
				for (i=14; i>5; i--) { 	
					if ((i!=13) && (!doneC[i]) && (isType[i])) {
						bestC=i;
						if (G.test) System.out.println(String.format("7: isType[%d]=true bestC=%d",i,bestC));
						break;
					}
				}
				if (bestC==-1) {
					if (!doneC[13])
						bestC=13;
					else
					if (!doneC[11])
						bestC=11;
					else 
					if (!doneC[12])
						bestC=12;
					else 
				    if (!doneC[14])
						bestC=14;
					if (G.test) System.out.println("8: bestC="+bestC);
				}
				if (bestC==-1) {
					for (i=0; i<15; i++)
						if (!doneC[i]) {
							bestC=i;
							if (G.test) System.out.println("9: bestC="+bestC);
							break;
						}
				}
				
			}
			
			G.computerAction=Game.DONE;
	        G.computerTimer.play();
		}	
		
	}

	/**
	 * Writes the chosen score, moves the highlight from the human's last pick to this box, updates
	 * the totals and passes the turn. bestC must be a valid index here.
	 */
	public void computerDone() {
		valC[bestC] = valNow[bestC];
		doneC[bestC] = true;
		lblC[bestC].setText(Integer.toString(valNow[bestC]));
		if (savechoice != -1)
			lblI[savechoice].setStyle("-fx-background-color: #FFFFFF");
		lblC[bestC].setStyle("-fx-background-color: #FFFFBF");

		calcTotalComputer();
		if (G.test) System.out.println(String.format("DONE: bestvalC=%d pbestValC=%.2f choice:%s",bestValC,pbestValC,T.get(bestC+70)));		
		G.changePlayer();
	}

	/**
	 * Computes the same totals as calcTotal, but over valC.
	 */
	public void calcTotalComputer() {

		totC = 0;
		for (int i = 0; i < 6; i++)
			totC += valC[i];
		sumC = totC;
		lblSumC.setText(Integer.toString(sumC));
		if (sumC >= 63)
			bonC = 50;
		else
			bonC = 0;
		lblBonC.setText(Integer.toString(bonC));
		totC += bonC;

		for (int i = 6; i < 15; i++)
			totC += valC[i];
		lblTotC.setText(Integer.toString(totC));
	}

	public int checkPrime() {
		int ant=0, val=0;
		
		// After round 28, with upper boxes open, it chases the lowest open face. Earlier it
		// applies only when at most two lower boxes and at least three upper boxes are open, and
		// it chases the open face with the most dice, with ties going to the higher face.
		if ((G.round>28) && (leftU>0)) {
			for (int v = 1; v < 7; v++) { 					
				if (!doneC[v-1]) {
					val=v; break;
				}
			}
		} else {
			if ((leftL>2) || (leftU<3))
				return 0;
			for (int v = 6; v > 0; v--) { 					
				if (!doneC[v-1]) {
					if (antFace[v - 1]>ant) {
						val=v;
						ant=antFace[v - 1];
					}
				}
			}	
			if (val==0)
				return 0;
		}
			
		// On the third roll it gives up unless some face shows three times.
		if ((D.numRolls == 3) && (maxAnt<3))
			return 0;
		
		// Each die with D.rolled set that shows the target face goes to D.saveDice.
		for (int d = 0; d < 5; d++) { 					
			if ((D.rolled[d]) && (D.dVal[d]==val))
				D.saveDice(d);
		}
		
		bestC=val-1;
		G.computerAction=Game.ROLL;
        G.computerTimer.play();
        return 1;
	}
	
	public int checkYatzy() {
		// Five alike is scored at once. Otherwise it keeps chasing while maxAnt is at least
		// numRolls+2, meaning three alike after one roll or four after two.
		if (doneC[14])
			return 0;
		
		if (maxAnt==5) {
			bestC=14;
			G.computerAction=Game.DONE;
	        G.computerTimer.play();
	        return 1;
		}
		
		if (maxAnt>=(D.numRolls+2)) {

			for (int d = 0; d < 5; d++) { 					
				if ((D.rolled[d]) && (D.dVal[d]==maxFace))
					D.saveDice(d);
			}
			
			bestC=14;
			G.computerAction=Game.ROLL;
	        G.computerTimer.play();
	        return 1;
		
		}
		
		return 0;
	}
	
	public int check4OfaKind() {
		int n;
		int c;
		
		// Here n=1 aims at the face's upper box and n=2 at box 9.
		if (doneC[9])
			return 0;
		
		n=0;
		// With four or more alike, the open upper box wins, but four 4s, 5s or 6s switch to box 9
		// on a coin flip. When the upper box is filled, box 9 is chosen for faces 4–6, or once
		// round+2*face passes 30.
		if (maxAnt>=4) {			
				if (!doneC[maxFace-1]) {
					n=1;
					if ((maxFace>=4) && (maxAnt<5))
						n+=rn.nextInt(2);
				}
				else 
				if ((maxFace>=4) || ((G.round+maxFace+maxFace)>30))
					n=2;
		} else {
			// Three 5s or 6s with rolls left also chase box 9, unless more than one held die shows
			// another face.
			if (D.numRolls==3)
				return 0;
			if ((maxAnt==3) && (maxFace>=5)) { 
				c=0;
				for (int d = 0; d < 5; d++) { 					
					if ((D.saved[d]) && (D.dVal[d]!=maxFace))
						c++;
				}
				if (c>1)
					return 0;
				n=2;
			}
		}
		
		if (n>0) { 
				for (int d = 0; d < 5; d++) { 					
					if ((D.rolled[d]) && (D.dVal[d]==maxFace))
						D.saveDice(d);
				}
				if (n==1)
					bestC=maxFace-1;
				else
					bestC=9;      	
				G.computerAction=Game.ROLL;
		        G.computerTimer.play();
		        return 1; 
		}
	    return 0;
	}
	
	public int checkFullHouse() {
		int n1=0,n2=0,v1=0,v2=0,sum=0;
		
		// v1 is the lowest face shown twice or more and v2 the next. A count of four is trimmed to
		// three, so four alike plus a single stays a partial house.
		if (doneC[10])
			return 0;
		
		for (int v=1; v<=6; v++) {
			if (antFace[v-1]>1) {
				if (v1==0) {
					v1=v;
					n1=antFace[v-1];
					if (n1==4)
						n1=3;
					sum+=v1*n1; 
				} else
					if (v2==0) {
						v2=v;
						n2=antFace[v-1];
						sum+=v2*n2;
					}
			}	
		}
		if (sum==0)
			return 0;
		
		if ((n1==5) || (n2==5)) // five of a kind is not taken as a full house
			return 0;
		
		// On the last roll only a complete house counts.
		if ((D.numRolls == 3) && ((n1+n2)!=5)) 
			return 0;
		
		// A complete house must clear a sum floor that eases with the round: 16 before round 11,
		// 14 before 16 and 11 before 21. All dice are then held and DECIDE follows.
		if ((n1+n2)==5) {
			if ((G.round<11) && (sum<16))
				return 0;
			if ((G.round<16) && (sum<14))
				return 0;
			if ((G.round<21) && (sum<11))
				return 0;
			for (int d = 0; d < 5; d++) { 					
				if (D.rolled[d]) 
					D.saveDice(d);
			}
			bestC=10;
			G.computerAction=Game.DECIDE;
	        G.computerTimer.play();
	        return 1;
		}
		// A partial house needs v1+v2 to reach 7, 6 or 5 by the same rounds, with v2 being 0 for a
		// single group. It then keeps at most n1 dice of v1 and n2 dice of v2.
		if ((n1>0) || (n2>0)) {
			if ((G.round<11) && ((v1+v2)<7))
				return 0;
			if ((G.round<16) && ((v1+v2)<6))
				return 0;
			if ((G.round<21) && ((v1+v2)<5))
				return 0;
			
			for (int d = 0; d < 5; d++) { 					
				if (D.dVal[d]==v1) {
					if ((D.rolled[d]) && (n1>0)) 
						D.saveDice(d);
					n1--;
				} else {
					if (D.dVal[d]==v2) {
						if ((D.rolled[d]) && (n2>0)) 
							D.saveDice(d);
						n2--;
					}
				}
			}
			bestC=10;
			G.computerAction=Game.ROLL;
	        G.computerTimer.play();
	        return 1;
			    	
		}
		return 0;
	}
		
	public int check3OfaKind() {
		Boolean save=false;
		
		if (doneC[8])
			return 0;
		
		if (maxAnt<3)
			return 0;
		
		// It keeps triples of 5 or 6, or any triple once round/2+face reaches 15; round 20 with
		// face 4 gives only 14. With rolls left, it also keeps triples of 3 or higher while box 9
		// or 10 is open.
		if ((maxFace>=5) || ((G.round/2+maxFace)>=15)) {
			save=true;
			bestC=8;
		} else
		if ((D.numRolls<3) &&  ((!doneC[9]) || (!doneC[10]))  
			 						&& (maxFace>=3) ) {
			save=true;
			bestC=8;
		}
		if (save) {
			for (int d = 0; d < 5; d++) { 					
				if ((D.rolled[d]) && (D.dVal[d]==maxFace))
					D.saveDice(d);
			}
			G.computerAction=Game.ROLL;
	        G.computerTimer.play();
	        return 1;
		}
		return 0;
	}
	
	public int checkTwoPairs() {
		int v,v1=0,v2=0;
		
		if ((doneC[7]) && (doneC[10]))
			return 0;
		
		// Only faces shown exactly twice count; before round 20 the two must sum to 7 or more.
		// When box 7 is filled, bestC keeps its value and the pairs are kept for the open full
		// house.
		for (v=0; v<6; v++) {
			if (antFace[v]==2) {
				if (v1==0)
					v1=v+1;
				else	
					v2=v+1;
			}
		}
		if ((v1==0) || (v2==0))
			return 0;
		
		if ((G.round<20) && ((v1+v2)<7))
			return 0;
		
		for (int d = 0; d < 5; d++) { 					
			if ((D.rolled[d]) && ((D.dVal[d]==v1) || (D.dVal[d]==v2)))
					D.saveDice(d);
		}
		
		if (!doneC[7])
		    bestC=7;
		
		G.computerAction=Game.ROLL;
        G.computerTimer.play();
        return 1;
	}
		
	public int checkLstraight() {
		int n=0;
		int savedN[] = new int[6];
		
		if (doneC[12])
			return 0;
		
		// Counts faces 2–6 shown exactly once; a complete straight is held and goes to DECIDE.
		for (int f=1; f<6; f++) {
			if (antFace[f]==1)
				n++;
		}
		if (n==5) { 
			for (int d = 0; d < 5; d++) { 					
				if (D.rolled[d]) 
					D.saveDice(d);
			}
			bestC=12;
			G.computerAction=Game.DECIDE;
	        G.computerTimer.play();
	        return 1;
		}
		
		// n must exceed numRolls by at least 2, meaning three singles after the first roll or four
		// after the second.
		if (n-D.numRolls<2)
			return 0;
		for (int d = 0; d < 5; d++) { 					
			if (D.saved[d]) {
				int v=D.dVal[d];	
				savedN[v-1]++;
			}
		}
		// Held dice must include no 1 and no repeated face. After that, one die of each face from
		// 2 to 6 not yet held is saved.
		if (savedN[0]>0)  	// no 1
			return 0;
		for (int i = 1; i<6; i++) {
			if (savedN[i]>1)
				return 0;
		}
		for (int d = 0; d < 5; d++) { 					
			int v=D.dVal[d];
			if ((v!=1) && (savedN[v-1]==0)) {
				D.saveDice(d);
				savedN[v-1]=1;
			}
		}
		bestC=12;
		G.computerAction=Game.ROLL;
        G.computerTimer.play();
        return 1;
	}
	
	/**
	 * Mirrors checkLstraight for faces 1–5, where a held 6 blocks the attempt.
	 */
	public int checkSstraight() {
		int n=0;
		int savedN[] = new int[6];
		
		if (doneC[11])
			return 0;
		
		for (int f=0; f<5; f++) {
			if (antFace[f]==1)
				n++;
		}
		if (n==5) { 
			for (int d = 0; d < 5; d++) { 					
				if (D.rolled[d]) 
					D.saveDice(d);
			}
			bestC=11;
			G.computerAction=Game.DECIDE;
	        G.computerTimer.play();
	        return 1;
		}
		
		if (n-D.numRolls<2)
			return 0;
		for (int d = 0; d < 5; d++) { 					
			if (D.saved[d]) {
				int v=D.dVal[d];	
				savedN[v-1]++;
			}
		}
		if (savedN[5]>0)  	// no 6
			return 0;
		for (int i = 0; i<5; i++) {
			if (savedN[i]>1)
				return 0;
		}
		for (int d = 0; d < 5; d++) { 					
			int v=D.dVal[d];
			if ((v!=6) && (savedN[v-1]==0)) {
				D.saveDice(d);
				savedN[v-1]=1;
			}
		}
		bestC=11;
		G.computerAction=Game.ROLL;
        G.computerTimer.play();
        return 1;
	}
	
	public int checkAcesToSixes() {
		int santal=0,antal=0,sv=0,sum=0;
		
		// santal is the highest count among open faces, with ties going to the lower face, and sv
		// is that face. santal stays 0 when no open face shows.
		for (int v=6; v>0; v--) {
			if (!doneC[v-1]) {
				antal=antFace[v-1];
				if (antal>=santal) {
					santal=antal;
					sv=v;
				}
			}
		}
		if (santal==0)
			return 0;
		
		if (sumC<63) {
			// An open face that lifts sumC to 63 overrides the count; 99 forces acceptance below.
			for (int v=6; v>0; v--) {
				// Since the scan runs from 6 down, the lowest qualifying face ends in sv; sumC 54
				// with three 3s reaches 63.
				sum=sumC;
				sum+=(antFace[v-1])*v;
				if ((sum>=63) && (!doneC[v-1])) {
					sv=v;
					santal=99;
				}
			}
		}
		
		// Fewer than three dice qualify only once both the pair and chance boxes are filled.
		if (santal<3) {
				if (!doneC[6])
					return 0;
				if (!doneC[13])
					return 0;
		}
		
		// From round 24 the count gets one extra, which lowers the bar.
		if (G.round>=24)
			santal++;
        if (doneC[sv-1])
			return 0;
		
		// Two dice are kept only after the first roll, because 2 < numRolls+1 holds from the
		// second roll on.
		if ((santal<3) && (santal<(D.numRolls+1)))
			return 0;
		
    	for (int d = 0; d < 5; d++) { 					
			if ((D.rolled[d]) && (D.dVal[d]==sv))
					D.saveDice(d);
		}
    	
    	if (G.test) System.out.println("Choice: "+T.get((sv-1)+70));    	
		bestC=sv-1;
		G.computerAction=Game.ROLL;
        G.computerTimer.play();
        return 1;
	}
	
	public int checkPair() {
		
		// This fallback applies only when no die is held yet.
		for (int d = 0; d < 5; d++) {
			if (D.saved[d])
				return 0;   // dice already saved for another combination
		}
				
		if (maxAnt<2)
			return 0;
		
		// The highest pair whose upper box is open goes to that box. Otherwise a pair of 4s or
		// higher is kept for the pair box.
		for (int i = 5; i >= 0; i--) {
			if ((antFace[i]>1) && (!doneC[i])) { 
		    	for (int d = 0; d < 5; d++) { 					
					if ((D.rolled[d]) && (D.dVal[d]==(i+1)))
							D.saveDice(d);
				}
				bestC=i;
				G.computerAction=Game.ROLL;
		        G.computerTimer.play();
		        return 1;
			}
		}
		
		if (maxFace<4)
			return 0;
		
    	for (int d = 0; d < 5; d++) { 					
			if ((D.rolled[d]) && (D.dVal[d]==maxFace))
					D.saveDice(d);
		}
		
		bestC=6; // 1 pair
		G.computerAction=Game.ROLL;
        G.computerTimer.play();		
		return 1;
	}

	/**
	 * Refreshes isType from antFace for every box; chance always matches.
	 */
	public void checkCombinations() {
        int v;
       
        for (v=0; v<6; v++) // upper section
            isUpper(v);
        isPair();
        is2Pairs();
        is3OfAKind();
        is4OfAKind();
        isFullHouse();
        isSStraight();
        isLStraight();
       isType[13]=true; // Chance
       isYatzy();
	}
	
	
	/**
	 * An upper box matches only with at least three dice of its face.
	 */
	public boolean isUpper(int v) {
        boolean rc=false;
       
        if (antFace[v]>=3)
            rc=true;
        isType[v]=rc;
        return rc;
    }
   
    public boolean isPair() {
        boolean rc=false;
        int v;
       
        for (v=6; v>0; v--) {
            if (antFace[v-1]>=2) {
                rc=true;
                break;
            }
        }
        isType[6]=rc;
        return rc;
    }
   
    /**
     * Needs exactly two faces shown twice or more, so a full house matches too.
     */
    public boolean is2Pairs() {
        boolean rc=false;
        int n=0,v;
       
        for (v=0; v<6; v++) {
            if (antFace[v]>=2)
               n++;
        }
        if (n==2)
                rc=true;
        isType[7]=rc;
        return rc;
    }
   
    public boolean is3OfAKind() {
        boolean rc=false;
        int v;

        for (v=0; v<6; v++) {
            if (antFace[v]>=3) {
                rc=true;
                break;
            }
        }
        isType[8]=rc;
        return rc;
    }
   
    public boolean is4OfAKind() {
        boolean rc=false;
        int v;

        for (v=0; v<6; v++) {
            if (antFace[v]>=4) {
                rc=true;
                break;
            }
        }
        isType[9]=rc;
        return rc;
    }
   
    /**
     * Counts the dice on faces shown at least twice. Five alike also reaches 5, though valNow[10]
     * scores it as 0.
     */
    public boolean isFullHouse() {
       boolean rc=false;
       int  n=0,v;
      
       for (v=0; v<6; v++) {
           if (antFace[v]>=2)
                n+=antFace[v];
       }
       if (n==5)
               rc=true;
      isType[10]=rc;
        return rc;
    }
   
    /**
     * Each of faces 1–5 must show exactly once; isLStraight checks 2–6 the same way.
     */
    public boolean isSStraight() {
       boolean rc=true;
       int  v;
      
       for (v=0; v<5; v++) {
          if (antFace[v]!=1) {
              rc=false;
              break;
           }
       }
       isType[11]=rc;
        return rc;
    }
   
    public boolean isLStraight() {
        boolean rc=true;
        int v;
       
        for (v=1; v<6; v++) {
            if (antFace[v]!=1) {
                rc=false;
                break;
            }
        }
        isType[12]=rc;
        return rc;
    }
   
    public boolean isYatzy() {
        boolean rc=false;
        int v;

        for (v=0; v<6; v++) {
            if (antFace[v]==5) {
                rc=true;
                break;
            }
        }
        isType[14]=rc;
        return rc;
    }

	/**
	 * Serves both the human boxes and the two buttons. It ignores presses outside a running game,
	 * swallows multi-clicks and routes primary presses by node id.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			if (G.gameState != Game.PLAYING) {
				M.showMessage("No game started");
				return;
			}
			if ((e.getClickCount() > 1) && (!e.isConsumed())) {
				e.consume();
				return;
			}
			if (e.getButton() == MouseButton.PRIMARY) {
				if (id == "DONE")
					doneClicked();
				else if (id == "REGRET")
					regretClicked();
				else
					handleClick(id);
			}
		}
	};
}
