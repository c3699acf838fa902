package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A simple class for loading small string tables from a text file.
 * Its format is as follows:
 *
 * nnn\Some Text Goes Here
 * 42\Reserved
 * 43\%s and %s
 *
 * The <i>nnn</i> are arbitrary integers.  Lines of two characters or
 * fewer are ignored.
 */
public class StringTable
{
  private Hashtable entries = new Hashtable();

  /**
   * Loads data from specified URL.
   */
  public void load(URL file)
  throws IOException
  {
    URLConnection urlConn;
    BufferedReader content;
    urlConn = file.openConnection();
    urlConn.connect();
    InputStream in = urlConn.getInputStream();
    String line;
    content = new BufferedReader(new InputStreamReader(in));
    // The table is cleared before reading, so a load that fails keeps only the entries read so
    // far.
    entries.clear();
    try {
      do {
      line = content.readLine();
      // In a do-while, continue jumps to the condition, so a null line ends the loop.
      if(line == null || line.length() <= 2) continue;
      // Backslash and tab both split. A line that doesn't give exactly two tokens is dropped,
      // including any value that contains a tab or backslash.
      StringTokenizer tokenizer = new StringTokenizer(line, "\\\n\t");
      if(2 == tokenizer.countTokens()) {
        // A non-numeric key throws NumberFormatException and abandons the rest of the load.
        int key = Integer.parseInt(tokenizer.nextToken());
        String value = tokenizer.nextToken();
        // A later line with the same key overwrites the earlier one.
        entries.put(new Integer(key), value);
      }
      } while(line != null);
    } finally {
      content.close();
    }
  }

  /**
   * @return the string at a given offset, 'index', or null if the table
   * doesn't contain a value for that offset.
   */
  public String lookup(int index)
  {
    return (String)entries.get(new Integer(index));
  }
}
