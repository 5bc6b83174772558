/*
 * Builds and runs the game window's top-level pane. init stacks a background image, an icon strip
 * of image buttons, a logo, the dice tray and protocol panes, a message ribbon and a win/loss/draw
 * banner, then starts G.slideTimer. Every image button carries a string id, and two shared mouse
 * filters branch on that id to start, resign, open dialogs or exit. Dialogs and the help window
 * are created on first use and kept in fields, and their setup reruns before each show. The
 * background choice is shared through G.newbgnr and G.bgnr, which setBgImage compares and updates.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainPane extends Pane {
	Stage stage;
	Pane root;
	Game G;
	Protocol P;
	Dicetray D;

	Texts T = new Texts();

	/**
	 * glib already carries the file: URL prefix, so it goes straight into new Image; bglib is a
	 * plain path, used as is for the File listing and with file: added for image URLs.
	 */
	final String glib = "file:res/images/", // graphics library
			vlib = "res/video/", // video library
			bglib = "res/bg/", dlib = "res/dices/", // background and dice libraries
			slib = "res/sounds/"; // sound library

	/**
	 * Each dialog stays null until its show method first runs, and is then reused.
	 */
	DialogStat statDlg = null;
	DialogSettings settingsDlg = null;
	DialogAbout aboutDlg = null;

	Point wPos = new Point(100, 100); // window position
	Dimension pSize = new Dimension(1225, 835); // pane size
	Dimension boardSize = new Dimension(1225, 750); // scoring board area
	Point pPos = new Point(100, 170), // protocol position
			dPos = new Point(615, 230); // dicetray position
	int iconsHeight = 74;
	Point fadePos = new Point(830, 500); // banner position

	Pane iconPanel;

	// ** main buttons and images
	Image playImg[] = new Image[2], quitImg[] = new Image[2];
	ImageView statBtn, settingsBtn, aboutBtn, exitBtn, logo, playBtn, quitBtn;

	//** texts and labels
 	Label message;// messages to ribbon
 	Font textFont = Font.font("Helvetica", FontWeight.NORMAL, 14);

	//** background images
	Image bgi;
	ImageView bgImage = new ImageView();
	String[] bgThumbs;
	ArrayList<Image> bgList = new ArrayList<>();

	Cursor hand = Cursor.HAND, nohand = Cursor.DEFAULT;

	String bgColor = "#c0c0c0"; // background color
	HelpWindow help; // help window

	FadeImage wldBanner; // win/loss/draw banner

	String iparm = "";

	/**
	 * A failure inside init is printed and swallowed, so the constructor still returns a pane that
	 * may be only partly built.
	 */
	public MainPane(String arg, Stage ps) { // arg for comm par, ps for stage
		iparm = arg;
		stage = ps;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Children are added in stacking order, so each later node draws over earlier ones: the
	 * background first, the banner last.
	 */
	void init() throws Exception {
		root = this;
		setStyle("-fx-background-color: #808080;");
		// G must exist before anything below reads G.lang, G.hideDX or G.hidePX, and before
		// setBgImage compares its background numbers.
		G = new Game(this);
		stage.setX(wPos.x);
		stage.setY(wPos.y);

  	//** setup and show background image
 		getBackgrounds();
 		bgImage = new ImageView();
 		bgImage.relocate(0, 0);
 		bgImage.setId("BG");
 		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
 		bgImage.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
 		getChildren().add(bgImage);
 		// Must follow getBackgrounds, since it indexes bgThumbs.
 		setBgImage();

		// ** main buttons
		//
		iconPanel = new Pane();
		iconPanel.setPrefSize(pSize.width, iconsHeight);
		iconPanel.relocate(0, 0);
		getChildren().add(iconPanel);

		playImg[0] =  new Image(glib + "btnplayE.png");
		playImg[1] =  new Image(glib + "btnplayS.png");
		// G.lang picks the image: 0 gives btnplayE.png and 1 gives btnplayS.png, and the array has
		// only those two slots.
		playBtn = new ImageView(playImg[G.lang]);
		playBtn.relocate(15, 10);
		playBtn.setId("NEW");
		Tooltip.install(playBtn, new Tooltip(T.get(0)));
		playBtn.setCursor(hand);
		playBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// The play and resign buttons start hidden, and init never shows them.
		playBtn.setVisible(false);
		iconPanel.getChildren().add(playBtn);

		quitImg[0] =  new Image(glib + "btnquitE.png");
		quitImg[1] =  new Image(glib + "btnquitS.png");
		quitBtn = new ImageView(quitImg[G.lang]);
		quitBtn.relocate(90, 11);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(2)));
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);

		statBtn = new ImageView(new Image(glib + "btnstat.png"));
		// The right-hand buttons sit at fixed offsets from the pane width: with 1225 they land at
		// x 875, 945, 1015 and 1145.
		statBtn.relocate(pSize.width-350, 11);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(T.get(7)));
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn);

		settingsBtn = new ImageView(new Image(glib + "btnsettings.png"));
		settingsBtn.relocate(pSize.width -280, 11);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(8)));
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);

		aboutBtn = new ImageView(new Image(glib + "btnhelp.png"));
		aboutBtn.relocate(pSize.width -210, 11);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(9)));
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn);

		exitBtn = new ImageView(new Image(glib + "btnexit.png"));
		exitBtn.relocate(pSize.width -80, 11);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(10)));
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(exitBtn);

		//**logo
		//
		logo = new ImageView(new Image(glib + "name.png"));
		logo.relocate(1010, 680);
		getChildren().add(logo);

		// ** dices and protocol
		//
		D = new Dicetray(this);
		D.relocate(G.hideDX, dPos.y); // in/out position
		getChildren().add(D);
		P = new Protocol(this);
		P.relocate(G.hidePX, pPos.y); // in/out position
		getChildren().add(P);

		// ** message ribbon at lower left
		//
		message = new Label();
		// The ribbon leaves 300 px of the width free (1225 - 300 = 925) and sits at y 835 - 35 =
		// 800, just above the bottom edge.
		message.setPrefSize(pSize.width-300, 25);
		message.relocate(10, pSize.height - 35);
		message.setStyle("-fx-border-color: black; -fx-background-color: white");

		message.setFont(textFont);
		message.setPadding(new Insets(0, 0, 0, 10)); // left-pad text
		getChildren().add(message);

  	// ** win/draw/loss banner
  	//
 		wldBanner = new FadeImage(this, fadePos, true);
 		getChildren().add(wldBanner);

  	// check for a saved game
  	//
  	G.checkSaved();

  	// automatic sliding timer
  	//
 		G.slideTimer.setDelay(Duration.millis(1500)); // start after 1.5 s
 		G.slideTimer.play();
	}

  //*** background images functions
  //
  public class BgFilter implements FilenameFilter {
 		@Override
 		public boolean accept(File dir, String name) {
 			// Accepts thumbnail names that start with tbg followed by digits, such as tbg3.jpg;
 			// the full-size image has the same name without the t.
 			return (name.matches("tbg[0-9]*.jpg")); // background thumbnails
 		}
 	}

 	public void getBackgrounds() {
 		File f = new File(bglib);
 		bgThumbs = f.list(new BgFilter());
 		// bgThumbs keeps the order File.list returns, and the background numbers index that array.
 		for (int i = 0; i < bgThumbs.length; i++) {
 			Image ibgt = new Image("file:" + bglib + bgThumbs[i]);
 			// The first thumbnail that fails to load stops the loop, so bgList can end up shorter
 			// than bgThumbs.
 			if(ibgt.isError())
 				break;
 			bgList.add(ibgt);
 		}
 	}

 	public void setBgImage() {
 		if (G.newbgnr == G.bgnr)
 			return; // nothing to change

 		// An out-of-range number wraps to the first background; with three thumbnails, 3 becomes
 		// 0.
 		if (G.newbgnr > bgThumbs.length-1)
 			G.newbgnr = 0;

 		// For example, tbg3.jpg becomes bg3.jpg, the full-size file in the same folder.
 		String sbg = bgThumbs[G.newbgnr].substring(1); // remove leading 't'
 		bgi = new Image("file:" + bglib + sbg);

 		bgImage.setImage(bgi);
 		bgImage.setVisible(true);

 		// Recording the shown number makes a repeat call with the same newbgnr stop at the guard
 		// above.
 		G.bgnr = G.newbgnr;
 	}

	//** functions
	//
	public void showMessage(String s) {
		message.setText(s);
	}

	public void showHelp() {
		// The window is created once and kept; setup runs on every call, so it follows the current
		// G.lang.
		if (help == null) {
			help = new HelpWindow(this);
		}
		help.setup(G.lang);
		help.show();
	}

	public void showBanner(char sw) {
		// Only D, L and W show the banner, all with the same timing arguments; any other char does
		// nothing.
		switch (sw) {
		case 'D':
			wldBanner.fadeInBlinkOut('D', 1000, 5, 2000, false);
			break;
		case 'L':
			wldBanner.fadeInBlinkOut('L', 1000, 5, 2000, false);
			break;
		case 'W':
			wldBanner.fadeInBlinkOut('W', 1000, 5, 2000, false);
			break;
		}
	}

	public void fadingDone(char id) {
	}

	public void quitGame() {

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(T.get(13));
		// The offsets place the dialog relative to the window's current position, not to the
		// screen.
		alert.setX(stage.getX() + 475);
		alert.setY(stage.getY() + 335);

		Optional<ButtonType> result = alert.showAndWait();
		// Cancel, or closing the dialog, leaves the game running.
		if (result.isPresent() && result.get() == ButtonType.OK) {
			P.totI = -1; // to get a loss on protocol
			G.gameOver(); // generate loss
		}
	}

	public void showStat(Boolean sw) {
		if (statDlg == null) {
			statDlg = new DialogStat(this);
		}
		statDlg.setup(sw);
		statDlg.show();
	}

	public void showSettings() {
		if (settingsDlg == null) {
			settingsDlg = new DialogSettings(this);
		}
		settingsDlg.setup();
		settingsDlg.show();
	}

	public void showAbout() {
		if (aboutDlg == null) {
			aboutDlg = new DialogAbout(this);
		}
		aboutDlg.setup();
		aboutDlg.show();
	}

	public void gameExit() {
		// With gameState other than PLAYING the program writes the config and exits without asking.
		if (G.gameState != Game.PLAYING) {
			G.writeConfig();
			// System.exit does not return, so the code below runs only while a game is being
			// played.
			System.exit(0);
		}
		// In the computer's turn the exit click does nothing.
		if(G.player == Game.YATZYFX)
			return;
		
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setHeaderText(T.get(15));
		alert.setContentText(T.get(16));
		alert.setX(stage.getX()+475);
		alert.setY(stage.getY()+335);

		ButtonType yesBtn = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		ButtonType noBtn = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		ButtonType cancelBtn = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);

		// Replaces the default buttons; because a CANCEL_CLOSE button is present, closing the
		// dialog also yields cancelBtn.
		alert.getButtonTypes().setAll(yesBtn, noBtn, cancelBtn);

		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
			if (result.get() == yesBtn) {
				if (!G.saveGame())
					return; // the message tells of the failed save, and the game goes on
				// In both exit paths the config is written before System.exit, and on Yes only
				// after a successful save.
				G.writeConfig();
				System.exit(0);
			} else if (result.get() == noBtn) {
				G.writeConfig();
				System.exit(0);
			} // otherwise cancel
		}
	}
	
	//** mouse event handlers
	//	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			// One filter serves every clickable node and branches on the id set in init; a node
			// without an id would make the switch throw NullPointerException.
			String id = source.getId();
			// Presses with a click count above 1 are consumed and dropped, so a double-click on
			// Play starts one game, not two.
			if (e.getClickCount() > 1) { // debounce double-click
				if (!e.isConsumed()) {
					e.consume();
					return;
				}
			}

			if (e.getButton() == MouseButton.PRIMARY) { // left
				switch (id) {
				case "NEW":
					G.initGame();
					break;
				case "QUIT":
					quitGame(); // actually resignation
					break;
				case "STAT":
					showStat(false);
					break;
				case "SETTINGS":
					showSettings();
					break;
				case "ABOUT":
					showAbout();
					break;
				case "EXIT":
					gameExit();
					break;
				case "TEST":
					break;
				}
			} else if (e.getButton() == MouseButton.SECONDARY) { // right
				// The right button runs a separate set of test actions; right-clicking EXIT raises
				// the background above every other node until a right press or release on the
				// background sends it back.
				switch (id) {
				case "ABOUT":
					G.testFunc1();
					break;
				case "STAT":
					G.testFunc2();
					break;
				case "EXIT": // test bring background to front
					bgImage.toFront();
					break;
				case "BG": // test push background to back
					bgImage.toBack();
					break;
				}
			}
		}
	};

  // ** mouse buttons
  //
  EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {

			// This filter is registered only on the background, and it repeats the push-to-back
			// when the right button is released.
			Node source = (Node) e.getSource();
			String id = source.getId();

			if (e.getButton() == MouseButton.SECONDARY) { // right
				switch (id) {
				case "BG":
					bgImage.toBack();
					break;
				}
			}
		}
  };
}
