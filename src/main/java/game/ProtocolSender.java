package game;

import java.io.IOException;

import com.belmerex.util.PacketWriter;

public class ProtocolSender extends ProtocolSender2 {

    ProtocolSender(PacketWriter pw) throws IOException {
        super(pw);
    }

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
    void sendChat(String dest, String password) {
        send((byte) 73, dest + BoardView.SPACE + password);
    }

    void setDocumentBase(String base) {
        send((byte) 39, base);
    }

    public void requestStatus() {
        send((byte) 35);
    }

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
