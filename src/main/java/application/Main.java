package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start class: builds the game window around MainPane. The first program argument, TEST, turns
 * on test mode.
 */
public class Main extends Application {

	@Override
	public void start(Stage stage) {
		java.util.List<String> args = getParameters().getRaw();
		open(args.isEmpty() ? "" : args.get(0), stage);
	}

	static MainPane open(String arg, Stage stage) {
		MainPane M = new MainPane(arg, stage);
		Scene scene = new Scene(M, M.pSize.width, M.pSize.height);
		scene.getStylesheets().add(Main.class.getResource("application.css").toExternalForm());
		stage.setScene(scene);
		stage.setTitle("YatzyFX");
		stage.show();
		return M;
	}

	public static void main(String[] args) {
		launch(args);
	}
}
