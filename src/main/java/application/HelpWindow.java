/*
 * Shows HTML help pages in a non-modal utility window with a WebView, offering a flag image that
 * switches the page between two languages. setup positions the window relative to the main stage
 * and reloads page and flag only when the requested language differs from the one shown. lang
 * starts at -1, so the first setup always loads. Clicking the flag calls setup with the other
 * language.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage {
	
	MainPane M;
	String helpDir = "res/help/";
	Stage stage;
	Pane pane = new Pane();
	
	Dimension hSize = new Dimension(700, 700);
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	ImageView hFlag = new ImageView();
	Cursor hand = Cursor.HAND;			

	int lang = -1;

	
	public HelpWindow(MainPane m) {
		
		super(StageStyle.UTILITY);
		M = m;
		stage = this;
		// Setup errors are printed and the window is still created, possibly without content.
		try {init();} catch(Exception ex) {ex.printStackTrace();}
	}
	
	
	private void init() throws Exception {

		setTitle("YatzyFX");
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());

		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
			
		pane.getChildren().add(browser);
		browser.setPrefSize(hSize.width, hSize.height);

		hFlag.relocate(630, 13);
		hFlag.setId("LANG");
		hFlag.setCursor(hand);
		hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(hFlag);
	}
	
	
	public void setup(int l) {
		
		setX(M.stage.getX() + 260);
		setY(M.stage.getY() + 65);
	
		if(lang != l) {
			String helpName;
			String flagName;
			// The flag shown is always the other language, the one a click switches to; any value
			// other than 0 selects the sv page.
			if(l == 0) {
				helpName = helpDir + "help_us.html";
				flagName = "file:" + helpDir + "flag_sv.png";
			} else {
				helpName = helpDir + "help_sv.html";
				flagName = "file:" + helpDir + "flag_us.png";
			}
			try {
				hFlag.setImage(new Image(flagName));
				engine.load(new File(helpName).toURI().toURL().toString());
			} catch (Exception exp) {
				System.err.println(String.format("Couldn't find file: %s or %s", helpName, flagName));
				exp.printStackTrace();				
			}
			// Updated even when loading failed, so a repeat call with the same language does not
			// retry.
			lang = l;
		}
	}
	
	
	

	EventHandler <MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			
			// Toggles between 0 and 1; from the initial -1 it goes to 1.
			if(lang == 1) setup(0);
			else setup(1);
		}
	};
	
	
}
