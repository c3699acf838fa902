/*
 * Dispatches incoming server messages, keyed by a byte id, to the client applet. Each case either
 * passes the raw text to one client method or splits it on whitespace first. Game-state cases
 * decode a Codec string into a GameRecord before starting a game, and the stats case builds a
 * StatsRecord field by field. Once the client is in the QUITTING state every message is dropped,
 * and unknown ids are ignored.
 */
package game;

import com.belmerex.util.Codec;
import java.util.StringTokenizer;

class MessageHandler implements ByteStringListener
{
	private final ClientApplet client;
	
	public MessageHandler(ClientApplet client) { this.client = client; }
	
	@Override
	public void handle(byte messageID, String message)
	{
		// Checked before the switch, so no handler runs once the client state is QUITTING.
		if(client.getCurrentState() == GameState.QUITTING) return;
		switch(messageID)
		{
			case 36:
				client.setWatching(message, true);
				break;

			case 38:
				{
					// The message holds a player number and an encoded state separated by
					// whitespace; a missing token or a bad number throws, and nothing here catches
					// it.
					StringTokenizer st = new StringTokenizer(message);
					byte plNum = Byte.parseByte(st.nextToken());
					ClientApplet.log(("Pl #: ").concat(String.valueOf(plNum)));
					String stateStr = st.nextToken();
					ClientApplet.log(("StateString: ").concat(String.valueOf(stateStr)));
					byte[] stateBuf = Codec.decode(stateStr);
					GameRecord state = new GameRecord(stateBuf, 0);
					
					if(state != null)
						client.startGame(plNum, state);
				}
				break;
		
			case 40:
				client.getChatRoom().onGameInfo(message);
				break;
				
			// The same text goes to both the status display and the notice display.
			case 41:
				client.showStatus(message);
				client.showNotice(message);
				break;
				
			case 43:
				client.notifyNewGame(message);
				break;
				
			case 65:
				client.updateUsers(false, message);
				break;

			case 69:
				client.handleClientJoin(message);
				break;
			
			case 70:
				// The login dialog is dismissed before completeLogin runs.
				client.loginDialog.dismiss();
				client.completeLogin(message);
				break;
		
			case 71:
				client.gameOver(message);
				break;
		
			case 73:
				// The message must be a decimal integer; any other text throws
				// NumberFormatException.
				client.showSpectators(Integer.parseInt(message));
				break;
			
			case 80:
				{
					// Fields arrive in a fixed order: name, title, country, admin flag, level and
					// rating, then up to five games/points pairs, then optional trailing fields;
					// the time is set to the local time of receipt.
					StringTokenizer st = new StringTokenizer(message);
					String username = st.nextToken();
					StatsRecord record = new StatsRecord(username);
					record.setTime(System.currentTimeMillis());
					record.setTitle(st.nextToken());
					record.setCountry(st.nextToken());
					
					String admin = st.nextToken();
					// Only the exact token "1" marks an admin.
					if(admin.equals("1")) record.setAdmin(true);
					else record.setAdmin(false);
					
					record.setLevel(Byte.parseByte(st.nextToken()));
					record.setRating(st.nextToken());
					
					try
					{
						// Reads up to five games/points pairs for indices 0 to 4; a missing token
						// skips that setter, and a bad number ends the loop with the values
						// already set kept.
						for(byte bit = 0; bit <= 4; bit++)
						{
							if(st.hasMoreTokens())
							{
								record.setGames(Short.parseShort(st.nextToken()), bit);
							}
							if(st.hasMoreTokens())
							{
								record.setPoints(Integer.parseInt(st.nextToken()), bit);
							}
						}
					}
					catch(NumberFormatException ex) {}
					
					// Each optional field is read only when tokens remain, so shorter messages
					// leave it unset; online and guest are true only for "1".
					if(st.hasMoreTokens()) record.setOnline(st.nextToken().equals("1"));
					if(st.hasMoreTokens()) record.setStatusText(st.nextToken());
					if(st.hasMoreTokens()) record.setLocation(st.nextToken());
					if(st.hasMoreTokens()) record.setGuest(st.nextToken().equals("1"));
					if(st.hasMoreTokens()) record.setStanding(Short.parseShort(st.nextToken()));
					if(st.hasMoreTokens()) record.setComment(st.nextToken());
					client.showStats(record);
					break;
				}

			// Ids 81, 82 and 122 only show the text as status.
			case 81:
				client.showStatus(message);
				break;

			case 82:
				client.showStatus(message);
				break;
			
			case 83:
				client.loadPages(message);
				break;
			
			case 86:
				try
				{
					// The second name is optional; any exception while parsing or handling is
					// printed and swallowed, so the switch still breaks normally.
					StringTokenizer st = new StringTokenizer(message);
					String name = st.nextToken();
					String name2 = null;
					if(st.hasMoreTokens()) { name2 = st.nextToken(); }
					client.handleInvite(name, false, name2);
				}
				catch(Exception ex) { ex.printStackTrace(); }
				break;
		
			case 88:
				client.handleVanquished(message);
				break;
			
			case 90:
				client.showStatus(message);
				client.handleTurn(true);
				break;
			
			// Gets the current board state.
			case 94:
			{
				ClientApplet.log("LOADING GAME STATE");
				// The whole message is the encoded state, with no player number as in id 38, and
				// startGame receives true as its second argument.
				byte[] stateArr = Codec.decode(message);
				GameRecord state = new GameRecord(stateArr, 0);
				if(state != null)
				{
					client.startGame(state, true);
				}
				else
				{
					System.out.println("ERROR: state came out null. Unwatching.");
					client.setWatching(null, false);
				}
			}
			break;
			
			// Ignores the message text and calls updateUsers with true and a null payload.
			case 97:
				client.updateUsers(true, null);
				break;
				
			case 99:
				client.removeGame(message);
				break;
		
			// Ids 69, 101 and 112 all go to handleClientJoin.
			case 101:
				client.handleClientJoin(message);
				break;
			
			case 112:
				client.handleClientJoin(message);
				break;
			
			case 113:
				client.onPlayerLeft(message);
				break;
			
			case 114:
				client.startSetup(message);
				break;
				
			case 119:
				{
					StringTokenizer st = new StringTokenizer(message);
					boolean commit = true;
					if(st.hasMoreTokens())
					{
						// Commit is true when the message is empty; otherwise any first token
						// starting with "1" counts as true, e.g. "10" gives true and "0" gives
						// false.
						commit = st.nextToken().startsWith("1");
					}
					client.setBreakPending(commit);
				}
				break;
			
			case 122:
				client.showStatus(message);
				break;
				
			default:
				break;
		}
	}
}
