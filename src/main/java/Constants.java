/**
 * Static shared values: menu labels in display order, dialog and high-score texts, default player
 * name, record store name and frame delay.
 */
class Constants 
{
	static final String menuItems[] = 
	{ 
		"CONTINUE",
		"NEW GAME",
		"LOAD GAME",
		"SETTINGS",
		"HIGH SCORE",
		"HELP" ,
		"ABOUT US",
		"EXIT"			
	};
	
	public static String tag = "di";
	public static String okLabel = "Ok";
	public static String highScoreMessage="New High Score\nEnter Your Name";
	public static String defaultPlayerName="Player";
	public static String recordStoreName="GameRecords";
	
	static int frameDelay = 90;
}
