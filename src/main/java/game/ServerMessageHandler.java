/*
 * Dispatches each incoming server command byte to the game. Most codes call a ClientApplet method
 * directly on the calling thread. The panel show and hide codes and the message add, remove and
 * broadcast codes instead build a task, which is run on the Swing event thread through
 * invokeAndWait. Codes with no case are ignored. Several codes parse space-separated tokens from
 * the text, and malformed input makes handle throw a runtime exception.
 */
package game;

import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * A helper class for updating the game with any messages or updates received from
 * the game server.
 */
public class ServerMessageHandler implements ByteStringListener {

    final ClientApplet game;

    final Entity queue;

    public ServerMessageHandler(ClientApplet game) {
        this.game = game;
        this.queue = new Entity();
    }

    /**
     * Processes messages received from the game server and invokes command methods on the
     * game instance.
     * <p>
     * Some commands are run on the Swing event dispatch thread, and this method
     * blocks until they complete.
     */
    public void handle(byte command, String text) {
        StringTokenizer tokens;

        // Stays null for codes handled inline; only the task codes set it, and only they involve
        // the event thread.
        Runnable r = null;

        // Extract arguments and perform updates.
        switch(command) {
            case 79:
                r = new HidePanelTask(this);
                break;

            case 84:
                r = new ShowPanelTask(this);
                break;

            case 68:
                game.requestDraw(text);
                break;

            case 67:
                // The text must be a plain short number; anything else throws
                // NumberFormatException out of handle.
                game.getBoardPanel().setCurrentPlayer(Short.parseShort(text));
                break;

            case 33:
                r = new AddMessageTask(this, command, text);
                break;

            case 66:
                r = new RemoveMessageTask(this, command, text);
                break;

            case 37:
                game.enableGameChat(text);
                break;

            case 52:
                game.refuseBreak(text);
                break;

            case 53:
                game.acceptBreak(text);
                break;

            case 78:
                game.setState(GameState.IN_GAME);
                break;

            case 72:
                game.refuseDraw(text);
                break;

            case 45:
                // Needs at least two space-separated tokens, a player and then an integer status;
                // a missing token throws NoSuchElementException. Code 51 parses its text the same
                // way.
                tokens = new StringTokenizer(text);
                String player = tokens.nextToken();
                int status = Integer.parseInt(tokens.nextToken());
                game.handleDisconnect(player, status);
                break;

            case 51:
                tokens = new StringTokenizer(text);
                String playerFlag = tokens.nextToken();
                int flag = Integer.parseInt(tokens.nextToken());
                game.requestBreak(playerFlag, flag);
                break;

            case 87:
                game.endGame(GameOutcome.WIN);

                break;

            case 76:
                game.endGame(GameOutcome.LOSE);

                break;

            case 116:
                game.endGame(GameOutcome.DRAW);

                break;

            case 125:
                game.endGame(GameOutcome.GAME_TERMINATED);

                break;

            case 120:
                game.processChatLine(text);
                break;

            case 95:
                game.applyLoadedSetup(text);
                break;

            case 55:
                game.endBreak();

                break;

            case 54:
                // Only the first token is read as the break limit, and any further tokens are
                // ignored.
                tokens = new StringTokenizer(text);
                int limit = Integer.parseInt(tokens.nextToken());
                game.startBreakTimer(limit);
                break;
        
            case 111:
                game.handleReturn(text);
                break;

            case 117:
                // An unjoin ends the game only during setup; in any other state it is just logged.
                if(game.getCurrentState() == GameState.IN_SETUP) {
                    game.endGame(GameOutcome.FORCED_UNJOIN);
                } else {
                    System.out.println("Unjoin received while not in setup.");
                }
                break;

            case 115:
                game.handlePlacement(text);
                break;

            // The three codes share one task type, which receives the command to tell them apart.
            case 74:
            case 75:
            case 77:
            {
                r = new BroadcastMessageTask(this, command, text);
            }
            break;

        default:
            break;
        }

        // invokeAndWait blocks until the task has finished, so handle must be called off the event
        // dispatch thread, where invokeAndWait throws an Error that this catch does not handle.
        // Exceptions caught here, including interruption and failures inside the task, are printed
        // and not rethrown.
        if(r != null) {
            try {
                SwingUtilities.invokeAndWait(r);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
