package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A word translator. Contains simple heuristics for translating words into a different form.
 * The most common use of this class is for use with a replacement dictionary.
 * 
 */
public class Translator
{
	/**
	 * Hashtable for storing word likenesses.
	 */
	protected Hashtable replacements;
	/**
	 * List of suffixes we want to match.
	 */
	protected List suffixes;
	/**
	 * List of suffix/replacement pairs.
	 */
	protected Hashtable suffixReplacements;
	/**
	 * Is the translator enabled?
	 */
	protected boolean enabled;
	
	/**
	 * Create a Translator.
	 */
	public Translator()
	{
		replacements = new Hashtable();
		suffixReplacements = new Hashtable();
		suffixes = new ArrayList();
		enabled = true;
	}
	
	/**
	 * Load translator from an input stream.
	 * @param	stream	the stream to load.
	 * @throws	IOException	If there is a problem loading the translator.
	 */
	public void load( InputStream stream ) throws IOException
	{
		String strLine;
		
		// Loading replaces all earlier entries, including ones added by hand.
		replacements.clear();
		suffixReplacements.clear();
		suffixes.clear();
		// Read the stream line by line.
		BufferedReader in = new BufferedReader(new InputStreamReader(stream));
		try
		{
			do
			{
				if ((strLine = in.readLine())==null) break;
				// Only lines with exactly three comma-separated fields count: type, old word, new
				// word. The tokenizer drops empty fields, so 'R,,x' has two tokens and is skipped.
				StringTokenizer tokens = new StringTokenizer(strLine,",");
				if ( 3 == tokens.countTokens() )
				{
				    String type = tokens.nextToken();
				    String oldWord = tokens.nextToken();
				    String newWord = tokens.nextToken();
					// Only the first character of the type is checked, so 'Rx' also counts as a
					// replacement.
					switch (type.charAt(0))
					{
					case 'R':	// replacement
					    addReplacement(oldWord,newWord); 		break;
					case 'S':	// suffix
					    addSuffixReplacement(oldWord,newWord);	break;
					default:						   		break; 
					}
				}
			} while ( strLine != null );
		}
		finally
		{
			// Both readers are always closed. Errors on close are ignored.
			try { in.close();	} catch (IOException e1) {}
			try { stream.close(); } catch (IOException e) 	{}
		}
	}

	/**
	 * Is the translator enabed?
	 * @return	true if the translator is enabled, false if the translator is disabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Enable or disable the translator.
	 * @param enabled true to enable the translator, false to disable.
	 */
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}
	
	/**
	 * Load translator from a URL.
	 * @param url	the URL to read translations from.
	 * @throws	IOException	If there is a problem loading the translator.
	 */
	public void load( URL url ) throws IOException
	{
		URLConnection c = url.openConnection();
		c.connect();
        // Opens the connection and hands its stream to load, which closes it.
        load( c.getInputStream() );
	}

	/**
	 * Add a word replacement pair to the translator.
	 * @param word1	the word to replace.
	 * @param word2	the replacement word.
	 */
	public void addReplacement( String word1, String word2 )
	{
		// Keys are lowercased so lookup ignores case. The replacement keeps its case.
		replacements.put(word1.toLowerCase(), word2);
	}
	
	/**
	 * Add a suffix replacement pair to the translator.
	 * @param suffix1	the suffix to replace.
	 * @param suffix2	the replacement.
	 */
	public void addSuffixReplacement( String suffix1, String suffix2 )
	{
		String myLower = suffix1.toLowerCase();
		// Suffixes are tried in the order added. A duplicate is listed twice but maps to the last
		// replacement given.
		suffixes.add(myLower);
		suffixReplacements.put(myLower,suffix2);
	}
	
	/**
	 * Apply suffix transforms to a word. Check the word for a suffix match.
	 * If a match is found fix the suffix and return the new word.
	 * @param word	the word to have suffixes applied.
	 * @return 		the word with suffixes applied.
	 */
    public String applySuffixes( String word )
    {
        String res = word;
		String myWord = word.toLowerCase();

		for (int i = 0; i < suffixes.size(); i++)
		{
			String suffix = (String) suffixes.get(i);
			// Each entry is also matched at the start of the word, and that is checked first. With
			// 'S,un,non', 'undo' becomes 'nondo'. With 'S,ise,ize', 'realise' becomes 'realize'.
			// Only the first matching entry applies.
			if (myWord.length() >= suffix.length())
			{
				if (myWord.startsWith(suffix))
				{
					String suffix2 = (String) suffixReplacements.get(suffix);
				    String mainPart = word.substring(suffix.length(), word.length());
	    			res = suffix2 + mainPart;
					break;
				}
				else if (myWord.endsWith(suffix))
				{
					String mainPart = word.substring(0, word.length() - suffix.length());
					String suffix2 = (String) suffixReplacements.get(suffix);
					res = mainPart + suffix2;
					break;
				}
			}
		}
        return res;
    }
    
    /**
     * Look up a word in the translator dictionary.
     * @param word	the word to look up.
     * @return		the translation, or the word itself if no translation found.
     */
	public String translateWord( String word )
	{
		String newWord = word;
		// Lookup ignores case. An unmatched word comes back as the very same object.
		word = word.toLowerCase();		
		if ( replacements.containsKey(word) )
		{
			newWord = (String) replacements.get(word);
		}
		return newWord;
	}

	/**
	 * Translate an original phrase.
	 * @param original		a phrase. It is delimited by any number of whitespace chars.
	 * @return				the translated phrase.
	 */
	public String translate( String original )
	{
	    String newWord;
	    StringBuffer buffer = new StringBuffer();
		StringTokenizer tokens = new StringTokenizer(original);
		while ( tokens.hasMoreTokens() )
		{
			String word = tokens.nextToken();
			// Look up the translated word in the dictionary. If
			// you can't find it then apply suffixes
        	newWord = translateWord( word );
			// Reference comparison detects 'no translation'. Any found replacement is a different
			// object, so suffixes are skipped for it.
			if ( newWord == word )
				newWord = applySuffixes( word );
		    buffer.append(newWord);
		    // Every word, the last included, is followed by one space, and whitespace runs
		    // collapse. 'a  b' gives 'a b '.
		    buffer.append(' ');
		}
		return buffer.toString();
	}
}
