/*
 * Encodes client requests as single-byte command codes and passes them to the inherited send
 * method, either alone, with a text payload or with two ints. Text payloads are fields joined by
 * Separators.SPACE. Many short helpers call a detailed variant with -1 for its leading fields, and
 * the string-building variants append such a field only when it is not negative. Most methods that
 * take a required string send nothing when it is empty. Several replace spaces with underscores so
 * that a value stays a single field.
 */
package game;

import java.io.IOException;
import java.util.Locale;

import com.belmerex.util.PacketWriter;
import com.belmerex.util.StringUtil;
import com.belmerex.util.SystemInfo;

public class ProtocolSender extends Message {

    ProtocolSender(PacketWriter pw) throws IOException {
        super(pw);
    }

  /**
   * Sends the setup name unchanged; an empty name sends nothing.
   */
  public void loadSetup(String name)  {
    // Valid name?
    if(!StringUtil.isEmpty(name)) {
      // Send to server
      send((byte) 48,name);
    }
  }

  /**
   * This method and sendFriendRemove both use code 98 with a Separators filter constant and SPACE
   * ahead of the text; they differ only in which constant leads.
   */
  public void sendPublicChat(String text) {
      if(!StringUtil.isEmpty(text)) {
      send((byte) 98,Separators.ZERO_ALL_FILTER + Separators.SPACE + text);
      }
  }
  
  public void sendFriendRemove(String name) {
      if(!StringUtil.isEmpty(name)) {
      send((byte) 98,Separators.GAME_ALL_FILTER + Separators.SPACE + name);
      }
  }

  /**
   * The payload is "1", SPACE, the nick, the literal " () " and the message; both strings must be
   * non-empty.
   */
  public void sendMessage(String nick,String mess)  {
    // Valid?
    if(!StringUtil.isEmpty(nick) && !StringUtil.isEmpty(mess)) {
      // Send to server
      send((byte) 98,"1"+Separators.SPACE + nick + " () " + mess);
    }
  }

  /**
   * Same layout as sendMessage, but with SPACE instead of " () " between the nick and the text.
   */
  public void sendAction(String nick,String txt)  {
    // Valid?
    if(!StringUtil.isEmpty(nick) && !StringUtil.isEmpty(txt)) {
      // Send to server
      send((byte) 98,"1"+Separators.SPACE +  nick + Separators.SPACE + txt);
    }
  }

  /**
   * Reverses the order used by sendMessage: "g", then the message, " () " and the nick last.
   */
  public void sendReply(String nick,String mess)  {
    // Valid?
    if(!StringUtil.isEmpty(nick) && !StringUtil.isEmpty(mess)) {
      send((byte) 98,"g"+Separators.SPACE + mess + " () " + nick);
    }
  }

  public void ping()  {
    send((byte) 97);
  }

  /**
   * Delegates with -1 as the sequence number, so that leading field is left out of the payload.
   */
  public String createGame(int minsIdle, int gameServerID,
                                int gameID,short status,
                                int securityID, String game,
                                int gameTimeID) {
    return sendSessionDetail(-1,minsIdle,gameServerID,gameID,status,securityID,game,gameTimeID);
  }

  /**
   * hasName is true when the game name is empty; then "none" is sent with marker 0, otherwise the
   * cleaned name is sent with marker 1. Example: sequence -1, idle 5, name "a b", server 2, game
   * 7, status 1, security 0 and time 3 send 5, 1, a_b, 2, 7, 1, 0, 3 separated by SPACE, and the
   * method returns "a_b".
   */
  public String sendSessionDetail(int aseNumberID, int minsIdle,
                                int gameServerID,int gameID,short status,
                                int securityID, String game,int gameTimeID) {
    // Inits
    boolean hasName = StringUtil.isEmpty(game);
    String strGame = hasName ? "none" : game; 
    // Clean name
    if(strGame != null) {
      // Spaces and tabs become underscores so the name stays one field between separators; other
      // whitespace is kept.
      strGame = strGame.replace(' ','_');
      strGame = strGame.replace('\t','_');
    }
    // Create string buffer
    StringBuilder buff = new StringBuilder();
    // Add optional sequence
    if(aseNumberID >= 0) {
      buff.append(aseNumberID);
      buff.append(Separators.SPACE);
    }
    // Add core message
    buff.append(minsIdle);
    buff.append(Separators.SPACE);
    buff.append(hasName ? "0" : "1");
    buff.append(Separators.SPACE);
    buff.append(strGame);
    buff.append(Separators.SPACE);
    buff.append(gameServerID);
    buff.append(Separators.SPACE);
    buff.append(gameID);
    buff.append(Separators.SPACE);
    buff.append(status);
    buff.append(Separators.SPACE);
    buff.append(securityID);
    buff.append(Separators.SPACE);
    buff.append(gameTimeID);

    send((byte) 108,buff.toString());
    // Return without spaces
    return strGame;
  }

  public void requestSettings()  {
    send((byte) 104);
  }

  public void sendBack()  {
    sendPing(-1);
  }

  public void sendPing(int counter)  {
    send((byte) 78,counter);
  }

  public void sendBusy()  {
    sendStatus(-1);
  }

  public void sendStatus(int pairX)  {
    send((byte) 109,pairX);
  }

  public void sendIdle()  {
    sendActivity(-1,-1);
  }

  public void sendActivity(int pairX,int pairY)  {
    send((byte) 110,pairX,pairY);
  }

  public void sendTopic(String channel,String topic)  {
    sendNotice(-1,-1,channel,topic);
  }

  /**
   * Requires a non-empty channel, and empty text becomes "none". The text comes before the
   * channel, and the pair is prepended only when both values are non-negative, so the -1, -1 from
   * sendTopic yields text, SPACE, channel.
   */
  public void sendNotice(int pairX,int pairY,String chan,String text)  {
    // Valid chan?
    if(chan!=null && chan.length()>0) {
      // Fill text
      if(StringUtil.isEmpty(text)) {
        text = "none";
      }
      // Build
      String msg = text + Separators.SPACE + chan;
      // Prepend optional pair
      if(pairX>=0 && pairY>=0) {
        msg = pairX + Separators.SPACE + pairY + Separators.SPACE + msg;
      }
      // Send message
      send((byte) 99,msg);
    }
  }

  public void sendTyping()  {
    sendTypingState(-1,-1);
  }

  public void sendTypingState(int arg1,int arg2)  {
    send((byte) 102,arg1,arg2);
  }

  public void sendJoin()  {
    sendJoinAt(-1,-1);
  }

  public void sendJoinAt(int arg1,int arg2)  {
    send((byte) 88,arg1,arg2);
  }

  public void unjoin()  {
    sendLeaveAt(-1,-1);
  }

  public void sendLeaveAt(int arg1,int arg2)  {
    send((byte) 106,arg1,arg2);
  }

  public void sendFlagLost()  {
    sendKickAt(-1,-1);
  }

  public void sendKickAt(int arg1,int arg2)  {
    send((byte) 87,arg1,arg2);
  }

  public void offerDraw()  {
    sendBanAt(-1,-1);
  }

  public void sendBanAt(int arg1,int arg2)  {
    send((byte) 68,arg1,arg2);
  }

  public void sendMute()  {
    sendMuteAt(-1,-1);
  }

  public void sendMuteAt(int arg1,int arg2)  {
    send((byte) 119,arg1,arg2);
  }

  public void refuseDraw()  {
    sendUnmuteAt(-1,-1);
  }

  public void sendUnmuteAt(int arg1,int arg2)  {
    send((byte) 72,arg1,arg2);
  }

  public void requestUsers()  {
    send((byte) 101);
  }

  /**
   * Fills both optional leading fields with -1, so the payload starts at pairX.
   */
  public void sendPurchase(int pairX,int pairY,int minX,int minY,int maxX,int maxY)  {
    sendRectDetail(-1,-1,pairX,pairY,minX,minY,maxX,maxY);
  }

  /**
   * Each leading value is tested separately, so the payload carries zero, one or two extra fields;
   * order -1 with ID 4 prepends only 4.
   */
  public void sendRectDetail(int aseNumOrder,int aseNumID,int pairX,int pairY,int minX,int minY,int maxX,int maxY)  {
    // Create string buffer
    StringBuilder buff = new StringBuilder();
    // Add optional sequence
    if(aseNumOrder >= 0) {
      buff.append(aseNumOrder);
      buff.append(Separators.SPACE);
    }
    // Add optional filter
    if(aseNumID >= 0) {
      buff.append(aseNumID);
      buff.append(Separators.SPACE);
    }

    buff.append(pairX);
    buff.append(Separators.SPACE);
    buff.append(pairY);
    buff.append(Separators.SPACE);
    buff.append(minX);
    buff.append(Separators.SPACE);
    buff.append(minY);
    buff.append(Separators.SPACE);
    buff.append(minX);
    buff.append(Separators.SPACE);
    buff.append(minY);
    buff.append(Separators.SPACE);
    buff.append(maxX);
    buff.append(Separators.SPACE);
    buff.append(maxY);

    send((byte) 66,buff.toString());
  }

  /**
   * Uses the same optional two-field prefix as sendRectDetail, then pairX, pairY, minX, minY, maxX
   * and maxY, under code 64.
   */
  public void sendPieceDestroyed(int pairX,int pairY,int minX,int minY,int maxX,int maxY)  {
    sendRectAltDetail(-1,-1,pairX,pairY,minX,minY,maxX,maxY);
  }

  public void sendRectAltDetail(int arg1,int arg2,int pairX,int pairY,int minX,int minY,int maxX,int maxY)  {
    // Create string buffer
    StringBuilder buff = new StringBuilder();
    // Add optional sequence
    if(arg1 >= 0) {
      buff.append(arg1);
      buff.append(Separators.SPACE);
    }
    // Add optional filter
    if(arg2 >= 0) {
      buff.append(arg2);
      buff.append(Separators.SPACE);
    }

    buff.append(pairX);
    buff.append(Separators.SPACE);
    buff.append(pairY);
    buff.append(Separators.SPACE);
    buff.append(minX);
    buff.append(Separators.SPACE);
    buff.append(minY);
    buff.append(Separators.SPACE);
    buff.append(maxX);
    buff.append(Separators.SPACE);
    buff.append(maxY);

    send((byte) 64,buff.toString());
  }

  public void sendMove(int pairX,int pairY,int minX,int minY,int maxX,int maxY,int arg1)  {
    sendRectExtDetail(-1,-1,pairX,pairY,minX,minY,maxX,maxY,arg1);
  }

  /**
   * Extends the rectangle layout with arg3 as the final field, under code 77.
   */
  public void sendRectExtDetail(int arg1,int arg2,int pairX,int pairY,int minX,int minY,int maxX,int maxY,int arg3)  {
    // Create string buffer
    StringBuilder buff = new StringBuilder();
    // Add optional sequence
    if(arg1 >= 0) {
      buff.append(arg1);
      buff.append(Separators.SPACE);
    }
    // Add optional filter
    if(arg2 >= 0) {
      buff.append(arg2);
      buff.append(Separators.SPACE);
    }

    buff.append(pairX);
    buff.append(Separators.SPACE);
    buff.append(pairY);
    buff.append(Separators.SPACE);
    buff.append(minX);
    buff.append(Separators.SPACE);
    buff.append(minY);
    buff.append(Separators.SPACE);
    buff.append(maxX);
    buff.append(Separators.SPACE);
    buff.append(maxY);
    buff.append(Separators.SPACE);
    buff.append(arg3);

    send((byte) 77,buff.toString());
  }

  public void sendAttack(int pairX,int pairY,int minX,int minY,int maxX,int maxY,int offX,int offY,int arg1,int arg2){
    sendRectFull(-1,-1,pairX,pairY,minX,minY,maxX,maxY,offX,offY,arg1,arg2);
  }

  /**
   * Here gameID and gameTimeID form the optional prefix; after the rectangle come offX, offY, arg1
   * and arg2, so a payload holds at most twelve values.
   */
  public void sendRectFull(int gameID,int gameTimeID,int pairX,int pairY,int minX,int minY,int maxX,int maxY,int offX,int offY,int arg1,int arg2) {
    // Create string buffer
    StringBuilder buff = new StringBuilder();
    // Add optional sequence
    if(gameID >= 0) {
      buff.append(gameID);
      buff.append(Separators.SPACE);
    }
    // Add optional filter
    if(gameTimeID >= 0) {
      buff.append(gameTimeID);
      buff.append(Separators.SPACE);
    }

    buff.append(pairX);
    buff.append(Separators.SPACE);
    buff.append(pairY);
    buff.append(Separators.SPACE);
    buff.append(minX);
    buff.append(Separators.SPACE);
    buff.append(minY);
    buff.append(Separators.SPACE);
    buff.append(maxX);
    buff.append(Separators.SPACE);
    buff.append(maxY);
    buff.append(Separators.SPACE);
    buff.append(offX);
    buff.append(Separators.SPACE);
    buff.append(offY);
    buff.append(Separators.SPACE);
    buff.append(arg1);
    buff.append(Separators.SPACE);
    buff.append(arg2);

    send((byte) 75 ,buff.toString());
  }

  /**
   * Passes the text on unchecked, even when it is empty, unlike sendCommand and sendQuery, which
   * skip empty commands.
   */
  public void sendRaw(String txt)  {
    send((byte) 103,txt);
  }

  public void sendCommand(String cmd)  {
    if(!StringUtil.isEmpty(cmd)) {
      send((byte) 67,cmd);
    }
  }

  public void sendQuery(String cmd)  {
    if(!StringUtil.isEmpty(cmd)) {
      send((byte) 90,cmd);
    }
  }

  /**
   * Writes the boolean as the character '1' or '0' after the type and SPACE; sendFlagAlt uses the
   * same layout under code 94.
   */
  public void sendFlag(String type,boolean value)  {
    // Encode the flag as 1 or 0
    if(!StringUtil.isEmpty(type)) {
      send((byte) 65,type+Separators.SPACE+(value ? '1' : '0'));
    }
  }

  public void sendFlagAlt(String type,boolean value)  {
    // Encode the flag as 1 or 0
    if(!StringUtil.isEmpty(type)) {
      send((byte) 94,type+Separators.SPACE+(value ? '1' : '0'));
    }
  }

  public void sendBuzz(String player)  {
    // Skip empty player
    if(!StringUtil.isEmpty(player)) {
      send((byte) 38,player);
    }
  }

  /**
   * Only the plain space character is replaced, and tabs pass through unchanged; for example "a b
   * c" becomes "a_b_c".
   */
  protected void appendEscaped(StringBuilder sb,String text) {
    // Walk all chars
    for(int i=0;i<text.length();i++) {
      // Get char and access
      char val = text.charAt(i);
      // Repair space
      if(val == ' ') {
        val = '_';
      }
      // Add to buffer
      sb.append(val);
    }
  }

  /**
   * User, password and version must be non-empty, or nothing is sent. The fields in order are:
   * alpha bit, user, password, visibility bit, version, a system token, the default locale and the
   * optional extra options.
   */
  public void login(boolean alpha,String user,String pass,boolean invis,String version,String opts)  {
    // Glue initial args
    if(!StringUtil.isEmpty(user) && !StringUtil.isEmpty(pass) && !StringUtil.isEmpty(version)) {
      // Create buffer
      StringBuilder buff = new StringBuilder();
      // -- First token ---------------
      // Create and fill buffer
      buff.append(alpha ? '1' : '0');
      buff.append(Separators.SPACE);
      buff.append(user);
      buff.append(Separators.SPACE);
      buff.append(pass);
      buff.append(Separators.SPACE);
      // This bit is inverted: invis true sends '0' and invis false sends '1'.
      buff.append(invis ? '0' : '1');
      buff.append(Separators.SPACE);
      buff.append(version);
      // Add space
      buff.append(Separators.SPACE);
      // -- Second token ---------------
      // Temp buffer
      StringBuilder tiny = new StringBuilder();
      // Fill buffer
      appendEscaped(tiny,SystemInfo.javaVersion);
      tiny.append(";");
      appendEscaped(tiny,SystemInfo.javaVendor);
      tiny.append(";");
      appendEscaped(tiny,SystemInfo.osName);
      tiny.append(";");
      appendEscaped(tiny,SystemInfo.osArch);

      // The Java version, vendor, OS name and architecture are joined by ';' with their spaces
      // escaped, so the whole system token stays one field.
      buff.append(tiny.toString());
      // Add space
      buff.append(Separators.SPACE);
      // -- Third token ----------------
      // Local value
      Locale local = Locale.getDefault();
      // Glue
      buff.append(local != null ? local.toString() : "??");
      // Has more info?
      if(!StringUtil.isEmpty(opts)) {
        // Simple glue
        buff.append(Separators.SPACE);
        // opts is appended raw, so any spaces in it produce further fields.
        buff.append(opts);
      }
      // Go
      send((byte) 100,buff.toString());

     }
  }

  /**
   * The score is sent as decimal text; for example 250 becomes "250".
   */
  public void requestBreak(int score)  {
    send((byte) 51,Integer.toString(score));
  }

  public void acceptBreak()  {
    send((byte) 53);
  }

  /**
   * Each overload of acceptBreak and refuseBreak sends the same code, either alone or with the
   * pair of ints.
   */
  public void acceptBreak(int pairX,int pairY)  {
    send((byte) 53,pairX,pairY);
  }

  public void refuseBreak()  {
    send((byte) 52);
  }

  public void refuseBreak(int pairX,int pairY)  {
    send((byte) 52,pairX,pairY);
  }

  public void sendClear()  {
    send((byte) 122);
  }

  /**
   * The type is required; the nick is added after SPACE only when it is non-empty, otherwise the
   * type is sent alone.
   */
  public void joinRoom(String type,String nick)  {
    // Check arguments
    if(!StringUtil.isEmpty(type)) {
      if(!StringUtil.isEmpty(nick)) {
        // Send message
        send((byte) 36,type+Separators.SPACE+nick);
      } else {
        // Send type only
        send((byte) 36,type);
      }
    }
  }

  public void stopWatching(String type)  {
    if(!StringUtil.isEmpty(type)) {
      send((byte) 37,type);
    }
  }

    /**
     * abandonGame and declareLoss both end here, so the server receives code 76 for either one.
     */
    void sendResign() {
        send((byte) 76);
    }

    void abandonGame() {
        sendResign();
    }

    void declareLoss() {
        sendResign();
    }

    void declareDraw() {
        send((byte) 116);
    }

    void sendEndTurn() {
        send((byte) 121);
    }

    /** Asks to watch the game dest, with its password. */
    void requestWatch(String game, String password) {
        // Neither value is checked: a null is appended as the text "null", and a space inside
        // either one splits it into more fields.
        send((byte) 73, game + BoardView.SPACE + password);
    }

    void setDocumentBase(String base) {
        send((byte) 39, base);
    }

    public void requestStatus() {
        send((byte) 35);
    }

    /**
     * The capture byte is appended as a signed decimal number, so -1 becomes "-1".
     */
    public void sendRescue(int src_x, int src_y, int dest_x, int dest_y, byte capture) {
        StringBuffer params = new StringBuffer();

        // Piece
        params.append(src_x); params.append(BoardView.SPACE);
        params.append(src_y); params.append(BoardView.SPACE);
        params.append(dest_x); params.append(BoardView.SPACE);
        params.append(dest_y); params.append(BoardView.SPACE);

        // Destination repeated
        params.append(dest_x); params.append(BoardView.SPACE);
        params.append(dest_y); params.append(BoardView.SPACE);
        params.append(capture);

        send((byte) 33, params.toString());
    }

    /**
     * Ten coordinates in a fixed order, the flag first and then four bombs, with no optional
     * fields and no checks.
     */
    void sendBombHit(int flag_x, int flag_y, int bomb1_x, int bomb1_y,
                       int bomb2_x, int bomb2_y, int bomb3_x, int bomb3_y,
                       int bomb4_x, int bomb4_y) {
        StringBuffer params = new StringBuffer();

        params.append(flag_x); params.append(BoardView.SPACE);
        params.append(flag_y); params.append(BoardView.SPACE);
        params.append(bomb1_x); params.append(BoardView.SPACE);
        params.append(bomb1_y); params.append(BoardView.SPACE);
        params.append(bomb2_x); params.append(BoardView.SPACE);
        params.append(bomb2_y); params.append(BoardView.SPACE);
        params.append(bomb3_x); params.append(BoardView.SPACE);
        params.append(bomb3_y); params.append(BoardView.SPACE);
        params.append(bomb4_x); params.append(BoardView.SPACE);
        params.append(bomb4_y);

        send((byte) 74, params.toString());
    }

    void sendMessage(String message) {
        if(message != null && message.length() > 0) {
            send((byte) 120, message);
        }
    }

    /**
     * A null setup sends nothing. The comma is always written, so an empty note yields a payload
     * that starts with ',' followed by the setup text.
     */
    void sendPieceNote(GameSetup setup, String note) {
        if(setup != null) {
            StringBuffer sb = new StringBuffer();

            if(note != null && note.length() > 0) {
                sb.append(note);
            }

            sb.append(',');
            sb.append(setup.toString());

            send((byte) 83, sb.toString());
        }
    }

    /**
     * The payload is the row, SPACE, the column, a comma and then the text of setup.toString(); a
     * null setup sends nothing.
     */
    void sendAssignment(int set, int row, int col, GameSetup setup) {
        if(setup != null) {
            StringBuffer sb = new StringBuffer();

            sb.append(row);
            sb.append(BoardView.SPACE);
            sb.append(col);
            sb.append(',');
            sb.append(setup.toString());

            send((byte) 115, sb.toString());
        }
    }

    void requestGames() {
        send((byte) 40);
    }

    void leave() {
        send((byte) 42);
    }
}
