/*
 * Holds every user-visible string twice, in te for English and ts for Swedish, and serves them by
 * position through t, which setLang points at one of the two arrays. Callers use fixed numbers, as
 * MainPane does with T.get(13) for the resign prompt, so setLang must run before the first get.
 */
package application;

/**
 * The positions are the contract: get reads the same number from whichever array is active, so an
 * entry added, removed or moved in te must change at the same position in ts, or every later index
 * shows a different text in one language. For example, index 15 is the exit dialog header, 16 the
 * save question, and 17 to 19 the Yes, No and Cancel labels that gameExit builds its buttons from.
 */
public class Texts {
	
	//** program texts in English and Swedish
	//
  String[] te = {
  // ** ribbon objects tooltips
 	"Start a new game",
 	"Error reading game file ",
 	"Quit game",
 	"Reduce",
 	"Help",
 	"For passing slow time...",
 	"Game saved",
 	"Statistics",
 	"Settings",
 	"Help and about",
 	"End this nightmare",
 	
 	// ** tooltips
 	"Click Play-button to start a new game",
 	"No background images found",
 	"Hmm - giving up, I assume. Quit?",
 	"Hmm - another loss, I'm afraid. Quit?",
 	"Closing program",
 	
 	// ** dialogs and alerts buttons
 	"Wanna save the game?",
 	"Yes",
 	"No",
 	"Cancel",
 	"Dices",

 	// ** prompts
 	"Your turn - roll dices",
 	"Saved game loaded - continue playing",
 	"YatzyFX is now playing",
 	"Game over - you are a winner!",
 	"Game over - you are a loser!",
 	"Choose dices",
 	"Game over - it's a draw!",
 	
 	// ** buttons etc
 	"Confirmation",
 	"",	
 	"You want to resign?",
 	"New lists has been generated",
 	"Game settings",
 	"Language:",
 	"  Show help panel at start",
 	"",
 	"",
 	"",
 	"",
 	"Sound effects",
 	"  Activate",
 	"Background",
 	"Click image to select",
 	"Scoring",
 	"Last score:",
 	"High score:",
 	"In a row",
 	"Winning streak:",
 	"Losing streak:",
 	"Present:",
 	"Click dice to choose",
 	"Reset",
 	"Done",
 	"Hide info board",
 	"Show info board",
 	"Totals",
 	"Wins:",
 	"Losses:",
 	"Win ratio:",
 	" new record!",
 	" wins",
 	" losses",
 	"Want to discard your lousy record?",
 	"Choose background",
 	"Close",
 	"About",
 	"Trend",
 	"",
 	"Computer",
 	"You",
 	
 	// ** scoring texts
 	"Aces",
 	"Twos",
 	"Threes",
 	"Fours",
 	"Fives",
 	"Sixes",
 	"Pair",  
 	"Two pairs",
 	"Three of a kind",
 	"4 of a kind",
 	"Full house",
 	"Small straight",
 	"Large straight",
 	"Chance",
 	"Yatzy",
 	"",
 	"Error writing game file "
 	}, // end of english
 	
	ts = {
 	  // ** Ribbon tooltips and button text
	 	"Starta ett nytt spel",
	 	"Problem vid inläsning av spelfilen ",
	 	"Avsluta spelet",
	 	"Reducera",
	 	"Hjälp",
	 	"Fördriver långsam tid...",
	 	"Spelet sparat",
	 	"Statistik",
	 	"Inställningar",
	 	"Hjälp och Om", // about
	 	"Avsluta den här mardrömmen", // exit

	 	// ** other tooltips
	 	"Klicka på Spela-knappen för att starta ett nytt spel",
	 	"Inga bakgrunds-bilder hittades",
	 	"Hmm - du ger upp, antar jag. Avsluta?",
	 	"Hmm - en ny förlust är jag rädd. Avsluta?",
	 	"Avslutar programmet",
	 	
	 	// ** dialogs and alerts buttons
	 	"Vill du spara spelet?",
	 	"Ja",
	 	"Nej",
	 	"Avbryt",
	 	"Tärningar",

	 	// ** prompts
	 	"Din tur - slå tärningarna",
	 	"Sparat spel laddat - fortsätt spela",
	 	"Nu spelar YatzyFX",
	 	"Slut - du är en vinnare!",
	 	"Slut - du förlorade!",
	 	"Välj tärningar",
	 	"Slut - det blev oavgjort!",
	 	
	 	// ** other texts
	 	"Bekräftelse",
	 	"",
	 	"Ger du upp?",
	 	"Listorna har byggts om",
	  "Spelet",
	  "Språk:",
	  "  Visa hjälp-rutan vid start",
	  "",
	  "",
	  "",
	  "",
	 	"Ljudeffekter",
	 	"  Aktivera",
	  "Bakgrund",
	 	"Klicka på bilden för att välja",
	 	"Poäng",
	 	"Senaste:",
	 	"Högsta:",
	 	"I rad",
	 	"Vinster:",
	 	"Förluster:",
	 	"Senast:",
	 	"Klicka på vald tärning",
	 	"Nollställ",
	 	"Färdigt",
	 	"Göm info-panelen",
	 	"Visa info-panelen",
	 	"Totalt",
	 	"Vinster:",
	 	"Förluster:",
	 	"Vinstandel:",
	 	" rekord!",
	 	" vinster",
	 	" förluster",
	 	"Vill du stryka din usla statistik?",
	 	"Välj bakgrund",
	 	"Stäng",
	 	"Om", // about
	 	"Trend",
	 	"",
	 	"Datorn",
	 	"Du",
	 	
	 	// ** scoring texts
	 	"Ettor",
	 	"Tvåor",
	 	"Treor",
	 	"Fyror",
	 	"Femmor",
	 	"Sexor",
	 	"Par",
	 	"Två par",
	 	"Triss",
	 	"Fyrtal",
	 	"Kåk",
	 	"Liten stege",	
	 	"Stor stege",
	 	"Chans",
	 	"Yatzy",
	 	"",
	 	"Problem vid skrivning av spelfilen "
  	}; // end of swedish
 
  /**
   * Null until the first setLang call, then a reference to te or ts, not a copy.
   */
  String[] t; // texts of the current language
  
 	/**
 	 * Only 0 selects English; every other value, negative ones included, selects Swedish. A later
 	 * call changes what get returns from then on, but tooltips and labels already built keep their
 	 * old text.
 	 */
 	public void setLang(int lang) {
 		if(lang == 0)
 			t = te;
 		else
 			t = ts;
  }

 	/**
 	 * Returns the entry at index in the active language; with t still null this throws
 	 * NullPointerException, and an index past the array end throws ArrayIndexOutOfBoundsException.
 	 */
 	public String get(int index) {
 		return t[index];
 	}
}
