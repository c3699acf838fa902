/*
 * Turns one result line, already split by ResultsFetcher into twelve comma fields, into plain
 * fields: the id, a finished flag that is true only for exactly "1", two player name and id pairs,
 * the outcome, semicolon-separated moves, the move count, start and end dates, and a replay
 * address.
 */
package game;

/**
 * Simple container class for holding Game Result information.
 */ 
class GameRecord2 {

    final ResultsFetcher owner;

    int gameId;
    boolean finished;
    String[] playerNames;
    String[] playerIds;
    String outcome;
    String[] moves;
    int moveCount;
    String startDate;
    String endDate;
    String replayUrl;

    GameRecord2(ResultsFetcher owner, String[] fields) {
        this.owner = owner;

        this.playerNames = new String[2];
        this.playerIds   = new String[2];

        // A non-numeric id or move count throws NumberFormatException, which propagates out of
        // ResultsFetcher.loadResults.
        gameId = Integer.parseInt(fields[0]);
        finished = fields[1].equals("1");

        playerNames[0] = fields[2];
        playerIds[0]   = fields[3];

        playerNames[1] = fields[4];
        playerIds[1]   = fields[5];

        outcome = fields[6];

        String[] rmoves  = fields[7].split(";");

        if(rmoves.length > 0) {
            moves = new String[rmoves.length];
            System.arraycopy(rmoves, 0, moves, 0, rmoves.length);
        }

        moveCount = Integer.parseInt(fields[8]);

        startDate = fields[9];

        endDate = fields[10];

        replayUrl = fields[11];
    }


}
