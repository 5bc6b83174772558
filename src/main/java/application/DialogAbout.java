/*
 * Builds a non-modal utility window owned by the main stage, holding a text, a version line made
 * from Game's constants, a Help button that calls MainPane.showHelp and a Close button. The
 * constructor lays it out once. setup must run before each showing, to place it beside the main
 * stage and fill in the texts of the current language.
 */
package application;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * About dialog: the text, the version line and the way to the help page.
 */
public class DialogAbout extends Stage {

	MainPane M;
	Texts T;
	VBox pane = new VBox(12);

	Label textLabel = new Label();
	Label verLabel = new Label(String.format("YatzyFX %s, %s, Java %s", Game.VERSION, Game.DATE, Game.jv));
	Button helpBtn = new Button(), closeBtn = new Button();

	public DialogAbout(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		T = M.T;
		// If the build fails, for example because application.css is not found beside the class,
		// the error is printed and the dialog stays half built instead of failing the caller.
		try {init();} catch(Exception ex) {ex.printStackTrace();}
	}

	private void init() throws Exception {
		Scene scene = new Scene(pane);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initOwner(M.stage);
		initModality(Modality.NONE);
		setResizable(false);

		pane.setPadding(new Insets(15));
		pane.getChildren().addAll(textLabel, verLabel, new HBox(10, helpBtn, closeBtn));
		helpBtn.setOnAction(e -> M.showHelp());
		closeBtn.setOnAction(e -> close());
	}

	/**
	 * Places the dialog by the main stage, with its texts in the current language.
	 */
	public void setup() {
		// These are fixed offsets from the main stage's corner, so a stage at 100,100 puts the
		// dialog at 860,190.
		setX(M.stage.getX() + 760);
		setY(M.stage.getY() + 90);
		setTitle(T.get(65) + " YatzyFX");
		textLabel.setText(T.get(5));
		helpBtn.setText(T.get(4));
		closeBtn.setText(T.get(64));
	}
}
