/*
 * Shows the figures Game keeps in a non-modal two-column grid of captions and values: last and
 * high score, win and loss streaks, the current run, wins, losses, win percentage and the trend
 * string. setup places the window, sets every caption in the current language and then calls
 * showValues. showValues reads Game's fields afresh, so it can also be called alone after a
 * language change or a reset. reset asks for confirmation and clears Game's statistics only on OK.
 */
package application;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Statistics dialog: the scores, streaks, totals and trend that Game keeps, and a reset of them.
 */
public class DialogStat extends Stage {

	MainPane M;
	Game G;
	Texts T;
	GridPane pane = new GridPane();
	Font headFont = Font.font("Helvetica", FontWeight.BOLD, 14);

	// headings, captions and the values beside them
	Label lblA = new Label(), lblS = new Label(), lblH = new Label(), lblT = new Label();
	Label a1Label = new Label(), a2Label = new Label(), s1Label = new Label(), s2Label = new Label(),
			s3Label = new Label(), h1Label = new Label(), h2Label = new Label(), h3Label = new Label();
	Label a1Val = new Label(), a2Val = new Label(), s1Val = new Label(), s2Val = new Label(),
			s3Val = new Label(), h1Val = new Label(), h2Val = new Label(), h3Val = new Label(),
			tVal = new Label();
	Button resetBtn = new Button(), closeBtn = new Button();

	/**
	 * Set by setup: mark a new high score.
	 */
	Boolean markHigh = false;

	public DialogStat(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		T = M.T;
		try {init();} catch(Exception ex) {ex.printStackTrace();}
	}

	private void init() throws Exception {
		Scene scene = new Scene(pane);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initOwner(M.stage);
		initModality(Modality.NONE);
		setResizable(false);

		// Column 1 gets an empty label beside each heading, so every value lines up with its
		// caption in column 0. Both columns hold 13 rows, with the two buttons sharing the last
		// one.
		pane.setPadding(new Insets(15));
		pane.setHgap(20);
		pane.setVgap(6);
		for (Label l : new Label[] {lblA, lblS, lblH, lblT})
			l.setFont(headFont);
		pane.addColumn(0, lblA, a1Label, a2Label, lblS, s1Label, s2Label, s3Label, lblH, h1Label,
				h2Label, h3Label, lblT, resetBtn);
		pane.addColumn(1, new Label(), a1Val, a2Val, new Label(), s1Val, s2Val, s3Val, new Label(),
				h1Val, h2Val, h3Val, tVal, closeBtn);
		resetBtn.setOnAction(e -> reset());
		closeBtn.setOnAction(e -> close());
	}

	/**
	 * Places the dialog by the main stage and shows the texts and figures as they are now. With
	 * sw true a new high score is marked.
	 */
	public void setup(Boolean sw) {
		setX(M.stage.getX() + 700);
		setY(M.stage.getY() + 90);
		// This is kept in a field so that a later showValues call from a language change still
		// knows whether to append the new-record text.
		markHigh = sw;

		setTitle(T.get(7));
		lblA.setText(T.get(43));
		lblS.setText(T.get(46));
		lblH.setText(T.get(55));
		lblT.setText(T.get(66));
		a1Label.setText(T.get(44));
		a2Label.setText(T.get(45));
		s1Label.setText(T.get(47));
		s2Label.setText(T.get(48));
		s3Label.setText(T.get(49));
		h1Label.setText(T.get(56));
		h2Label.setText(T.get(57));
		h3Label.setText(T.get(58));
		resetBtn.setText(T.get(51));
		showValues();
	}

	/**
	 * currStreak is a run of wins when positive and of losses when negative; lossStreak is kept
	 * negative too.
	 */
	public void showValues() {
		a1Val.setText(Integer.toString(G.lastScore));
		// The record suffix appears only when setup was given true and Game has also flagged this
		// high score as new.
		a2Val.setText(G.highScore + (markHigh && G.newHigh ? T.get(59) : ""));
		s1Val.setText(Integer.toString(G.winStreak));
		// lossStreak is stored negative, so it is negated for display: -2 shows as 2.
		s2Val.setText(Integer.toString(-G.lossStreak));
		// The sign of currStreak picks the suffix. For example, -1 shows as 1 followed by the loss
		// text, which is "1 losses" in English.
		if (G.currStreak > 0)
			s3Val.setText(G.currStreak + T.get(60));
		else if (G.currStreak < 0)
			s3Val.setText(-G.currStreak + T.get(61));
		else
			s3Val.setText("0");
		h1Val.setText(Integer.toString(G.wins));
		h2Val.setText(Integer.toString(G.losses));
		int games = G.wins + G.losses;
		// This is the rounded share of wins among wins plus losses. With no such games the
		// division is skipped and 0 is shown. For example, 1 win and 1 loss give 50 %, and 2 wins
		// and 1 loss give round(66.67) = 67 %.
		h3Val.setText((games == 0 ? 0 : Math.round(100.0 * G.wins / games)) + " %");
		tVal.setText(G.wlTrend);
		// The Close text is refreshed here too, because a language change calls showValues without
		// going through setup.
		closeBtn.setText(T.get(64));
	}

	public void reset() {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.initOwner(this);
		alert.setContentText(T.get(62));

		Optional<ButtonType> result = alert.showAndWait();
		// Only OK resets. Any other answer, or closing the alert, leaves every figure as it was.
		if (result.isPresent() && result.get() == ButtonType.OK) {
			G.lastScore = G.highScore = G.wins = G.losses = 0;
			G.winStreak = G.lossStreak = G.currStreak = 0;
			G.wlTrend = "";
			showValues();
		}
	}
}
