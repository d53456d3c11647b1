/*
 * Reads the screen's data line by line, in file order, turning each line into a setting written by
 * reflection, a line of text or a new item. A record that names a text reads it while loading, so
 * texts must come before the items that show them.
 */
import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a screen from its data, one entry a line, '#' starting a comment line:
 * "set GameScreen.slideSpeed 200" sets a setting (several numbers make an int[], and for a
 * boolean 1 is true), "text 0 PLAY" adds a line to text group 0, and "item 300 0 10 20 ..." adds
 * the item of that record to the screen.
 */
public final class ScriptReader {
    // How far past the screen's edge the scene's bars go, fixed point.
    public static int margin;

    public static void read(Reader data, GameScreen screen) throws Exception {
        BufferedReader in = new BufferedReader(data);
        for (String line; (line = in.readLine()) != null; ) {
            StringTokenizer words = new StringTokenizer(line);
            // A blank line is skipped, and so is one whose very first character is '#'; a '#'
            // after leading spaces does not start a comment.
            if (!words.hasMoreTokens() || line.startsWith("#"))
                continue;
            String entry = words.nextToken();
            if (entry.equals("text")) {
                int group = Integer.parseInt(words.nextToken());
                while (screen.texts.size() <= group)
                    screen.texts.addElement(new Vector());
                ((Vector) screen.texts.elementAt(group)).addElement(words.nextToken("").trim());
                continue;
            }
            // Any first word other than set and text makes the line an item record, and the word
            // itself is dropped.
            String name = entry.equals("set") ? words.nextToken() : null;
            int[] numbers = new int[words.countTokens()];
            for (int i = 0; i < numbers.length; i++)
                numbers[i] = Integer.parseInt(words.nextToken());
            if (name == null) {
                short[] record = new short[numbers.length];
                for (int i = 0; i < numbers.length; i++)
                    record[i] = (short) numbers[i];
                screen.add(record);
                continue;
            }
            // The class is named by the part before the first dot, in the default package, and
            // getField finds only public fields.
            Field field = Class.forName(name.substring(0, name.indexOf('.'))).getField(name.substring(name.indexOf('.') + 1));
            // A static field takes no object; the game state's own fields take the game state.
            if (field.getType() == int[].class)
                field.set(GameApp.gameState, numbers);
            else if (field.getType() == boolean.class)
                field.setBoolean(GameApp.gameState, numbers[0] == 1);
            else
                field.setInt(GameApp.gameState, numbers[0]);
        }
    }
}
