/*
 * Wires the shared helpers and the menu screen together, then drives Engine.frame once for each
 * line of keys and disposes every item when input ends. start must come first, because the frame
 * loop reads Globals.engine, the helpers and GameScreen.listener that it sets.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The program's start: it reads the menu screen from menu.txt, then runs one frame per line of
 * standard input, the line being the mask of the keys held in that frame (decimal). End of input
 * ends the program.
 */
public final class GameApp {
    public static GameState gameState;

    /**
     * Sets up the game and its current screen from the screen's data. The next screen, which
     * gets the screen's events, is the game itself; it is not here, so a plain BaseScreen takes
     * its place.
     */
    public static GameScreen start(Reader data) throws Exception {
        // Made before the data is read, because set entries for GameState's own fields are written
        // into this object.
        gameState = new GameState();
        Globals.mathUtil = new MathUtil();
        Globals.textMetrics = new TextMetrics();
        Globals.engine = new Engine();
        GameScreen screen = new GameScreen(new BaseScreen(null));
        GameScreen.listener = screen;
        ScriptReader.read(data, screen);
        return screen;
    }

    public static void main(String[] args) throws Exception {
        GameScreen screen = start(new InputStreamReader(GameApp.class.getResourceAsStream("/menu.txt"), "UTF-8"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // A line that is not a decimal number throws NumberFormatException and ends the run.
        for (String line; (line = in.readLine()) != null; )
            Globals.engine.frame(Integer.parseInt(line.trim()));
        for (int i = 0; i < screen.items.size(); i++)
            screen.item(i).onDispose();
    }
}
