package application;

import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Settings dialog: language, dice set, sound effects and background. Each choice takes effect at
 * once; Game writes them to the config on exit.
 */
public class DialogSettings extends Stage {

	MainPane M;
	Game G;
	Dicetray D;
	Texts T;
	VBox pane = new VBox(8);
	Font headFont = Font.font("Helvetica", FontWeight.BOLD, 14);
	Cursor hand = Cursor.HAND;

	Label langLbl = new Label(), diceLbl = new Label(), soundLbl = new Label(),
			bgLbl = new Label(), bgHint = new Label();
	ImageView[] flags = new ImageView[2]; // language 0 English, 1 Swedish
	ImageView[] diceSets = new ImageView[2]; // dice sets 1 and 2
	ImageView[] bgs; // background thumbnails
	CheckBox soundBox = new CheckBox();
	Slider volSlider = new Slider(-40, 0, -16.5); // master gain in decibels
	Button closeBtn = new Button();

	public DialogSettings(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		D = M.D;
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
		pane.setPadding(new Insets(15));

		String[] flagNames = {"flag_us.png", "flag_sv.png"};
		for (int i = 0; i < 2; i++) {
			int l = i;
			flags[i] = choice(new Image("file:res/help/" + flagNames[i]));
			flags[i].setOnMousePressed(e -> chooseLang(l));
			diceSets[i] = choice(new Image("file:" + M.dlib + "dice" + (i + 1) + "5.png"));
			diceSets[i].setOnMousePressed(e -> chooseDice(l + 1));
		}

		soundBox.setOnAction(e -> G.soundsw = soundBox.isSelected());
		volSlider.valueProperty().addListener((o, old, v) -> G.volume = v.floatValue());
		volSlider.setOnMouseReleased(e -> G.playSound(Game.TEST, false));

		FlowPane bgPane = new FlowPane(6, 6);
		bgPane.setPrefWrapLength(390);
		bgs = new ImageView[M.bgList.size()];
		for (int i = 0; i < bgs.length; i++) {
			int n = i;
			bgs[i] = choice(M.bgList.get(i));
			bgs[i].setOnMousePressed(e -> chooseBg(n));
			bgPane.getChildren().add(bgs[i]);
		}
		closeBtn.setOnAction(e -> close());

		for (Label l : new Label[] {langLbl, diceLbl, soundLbl, bgLbl})
			l.setFont(headFont);
		pane.getChildren().addAll(langLbl, new HBox(10, flags), diceLbl, new HBox(10, diceSets),
				soundLbl, new HBox(10, soundBox, volSlider), bgLbl, bgHint, bgPane, closeBtn);
	}

	ImageView choice(Image img) {
		ImageView iv = new ImageView(img);
		iv.setCursor(hand);
		return iv;
	}

	/**
	 * The chosen picture of a group is shown in full, the others dimmed.
	 */
	void mark(ImageView[] group, int sel) {
		for (int i = 0; i < group.length; i++)
			group[i].setOpacity(i == sel ? 1.0 : 0.4);
	}

	/**
	 * Places the dialog by the main stage and shows the settings in force.
	 */
	public void setup() {
		setX(M.stage.getX() + 640);
		setY(M.stage.getY() + 90);
		texts();
		mark(flags, G.lang);
		mark(diceSets, G.diceType - 1);
		mark(bgs, G.bgnr);
		soundBox.setSelected(G.soundsw);
		volSlider.setValue(G.volume);
	}

	void texts() {
		setTitle(T.get(32));
		langLbl.setText(T.get(33));
		diceLbl.setText(T.get(20));
		soundLbl.setText(T.get(39));
		soundBox.setText(T.get(40));
		bgLbl.setText(T.get(41));
		bgHint.setText(T.get(42));
		closeBtn.setText(T.get(64));
	}

	public void chooseLang(int l) {
		T.setLang(l);
		G.changeLang(l);
		texts();
		mark(flags, l);
		// Game.changeLang does not know the other dialogs' Close buttons and values.
		if (M.statDlg != null)
			M.statDlg.showValues();
		if (M.aboutDlg != null)
			M.aboutDlg.closeBtn.setText(T.get(64));
	}

	/**
	 * The dice on the tray keep their faces and take the pictures of the new set.
	 */
	public void chooseDice(int set) {
		Image[] old = D.dImg.clone();
		G.diceType = set;
		D.loadDiceImages();
		for (ImageView die : D.dice)
			for (int k = 0; k < 6; k++)
				if (die.getImage() == old[k])
					die.setImage(D.dImg[k]);
		mark(diceSets, set - 1);
	}

	public void chooseBg(int n) {
		G.newbgnr = n;
		M.setBgImage();
		mark(bgs, G.bgnr);
	}
}
