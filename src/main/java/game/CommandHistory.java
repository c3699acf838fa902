package game;

import java.util.ArrayList;

/**
 * <p>A repository for saved commands that implements simple command repetition and
 * retrieval.</p>
 */
public class CommandHistory
{
	/**
	 * Default constructor.
	 */
	public CommandHistory()
	{
		clear();
	}
	
	/**
	 * Add a new history record.
	 * @param newRecord The new record to add.
	 */
	public void add(String newRecord)
	{
		// The index ends one past the last entry, so the next backward move returns the command
		// just added.
		entries.add(newRecord);
		index = entries.size();
		lastEntry = newRecord;
	}
	
	/**
	 * Wipe the repetition cache.
	 */
	public void clear()
	{
		index = 0;
		lastEntry = "";
		repeatCount = 0;
		entries.clear();
	}
	
	/**
	 * Checks the history record to see if a command is being spammed.
	 * @param command The command to check for repeats.
	 * @return Whether the command has been repeated more often than allowed.
	 */
	public boolean checkRepeat(String command)
	{
		boolean isSpam = false;
		// Only add() updates lastEntry, so a command counts as a repeat only when it matches the
		// last added one.
		if(com.belmerex.util.StringUtil.isEqual(command, lastEntry))
		{
			++repeatCount;
			// With maxRepeats at 5, the sixth consecutive matching check is the first reported as
			// spam.
			if(repeatCount > maxRepeats)
			{
				isSpam = true;
			}
		}
		else
		{
			repeatCount = 0;
		}
		return isSpam;
	}
	
	/**
	 * <p>Moves forward or backward through the command history.</p>
	 * @param backward If set, moves backward in the history. Otherwise, forward.
	 * @return The command at the new position, or an empty string.
	 */
	public String navigate(boolean backward)
	{
		if(backward)
		{
			if(index > 0)
			{
				--index;
			}
		}
		else
		{
			// Forward movement stops at the last entry and never returns to the empty position
			// past the end.
			if(index < (entries.size() - 1))
			{
				++index;
			}
		}
		String command = "";
		if((index>=0) && (index < entries.size()))
		{
			command = (String) entries.get(index);
		}
		return command;
	}
	
	/** The history list. */
	private ArrayList entries = new ArrayList();
	/** The index into the history list. */
	private int index;
	/** The current number of repeated commands. */
	private int repeatCount;
	/** The most recently added command. */
	private String lastEntry;
	/** Sets the maximum number of consecutive commands to allow. */
	private int maxRepeats = 5;
}
