/*
 * Downloads game results over HTTP and groups them by date. Each fetch method turns a date range,
 * a user, an opponent and filter names into a query URL. loadResults then reads the plain-text
 * reply line by line: a "Date:" line sets the current date key, and each later line with exactly
 * twelve comma fields becomes a GameRecord2 in that date's set. The map is emptied at the start of
 * every load, so it holds only the latest results, and getGamesByDate returns the map itself
 * rather than a copy.
 */
package game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.belmerex.util.StringBuilderPool;

/**
 * Container class for holding information about a game result, and for fetching
 * new game results for particular user.
 */
public class ResultsFetcher {

    /**
     * Maps a date string to a Set of GameRecord2; records that appear before any "Date:" line are
     * filed under the empty string.
     */
    private HashMap gamesByDate;

    static {
        // A failure while preparing the builder pool is printed and the class still loads, so the
        // failure would surface later in buildResultsUrl.
        try {
            StringBuilderPool.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map getGamesByDate() {
        return gamesByDate;
    }

    void loadResults(String urlStr) throws IOException {
        HttpURLConnection conn = null;

        URL url = new URL(urlStr);

        URLConnection uconn = url.openConnection();
        uconn.setDoInput(true);
        uconn.setDoOutput(false);
        uconn.setUseCaches(false);

        uconn.connect();

        BufferedReader br = null;
        if(uconn instanceof HttpURLConnection) {
            conn = (HttpURLConnection)uconn;
            // Asking for the response code sends the request; the code itself is not checked, and
            // an error status normally makes getInputStream throw IOException.
            conn.getResponseCode();

            br = new BufferedReader(new InputStreamReader(uconn.getInputStream()));
        }

        GameRecord2 rec;
        String line;

        int lineCount = 0;
        String gameDate = "";

        // The map is emptied before reading begins, so an IOException in the middle of the
        // download leaves only the results read up to that point.
        if(gamesByDate == null) {
            gamesByDate = new HashMap();
        } else {
            gamesByDate.clear();
        }

        try {
            do {
                line = br.readLine();

                if(line != null) {
                    if(line.startsWith("Date:")) {
                       // substring(6) skips "Date:" plus one following character, so "Date: X"
                       // yields "X". A bare "Date:" line, which is five characters long, throws
                       // StringIndexOutOfBoundsException.
                       gameDate = line.substring(6);
                    } else if(line.length() > 2) {
                        // split drops trailing empty strings, so a line whose last field is empty
                        // gives fewer than twelve parts and is skipped.
                        String[] resultParts = line.split(",");

                        if(resultParts.length == 12) {
                            rec = new GameRecord2(this, resultParts);
                            Set cgames;

                            if(gamesByDate.containsKey(gameDate) == false) {
                                cgames = new HashSet();
                                gamesByDate.put(gameDate, cgames);
                            } else {
                                cgames = (Set)gamesByDate.get(gameDate);
                            }

                            // GameRecord2 does not override equals, so two identical lines still
                            // add two separate records.
                            cgames.add(rec);
                        }
                    }

                    lineCount++;
                }

            } while(line != null);

            // Prints the size of each date's set to standard output.
            Set<String> keys = gamesByDate.keySet();

            for(String key: keys) {
                Set cgames = (Set)gamesByDate.get(key);
                System.out.println("  set size: " + cgames.size());
            }

        } finally {
            // Errors raised while closing are swallowed so they cannot hide an exception from the
            // read loop.
            try {
                br.close();

                if(conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ioe) { }
        }
    }

    /**
     * Each Calendar starts at the current moment, and only the year, month and day are replaced.
     * The month is zero-based (0 is January) and is sent back zero-based. Because Calendar is
     * lenient by default, a day past the end of the month rolls into the following month.
     */
    void fetchResultsBetween(int startMonth, int startDay, int startYear,
                             int endMonth, int endDay, int endYear,
                             String user, String opponent,
                             List filters) throws IOException {
        Calendar cal_start = Calendar.getInstance();
        cal_start.set(Calendar.YEAR, startYear);
        cal_start.set(Calendar.MONTH, startMonth);
        cal_start.set(Calendar.DATE, startDay);

        Calendar cal_end = Calendar.getInstance();
        cal_end.set(Calendar.YEAR, endYear);
        cal_end.set(Calendar.MONTH, endMonth);
        cal_end.set(Calendar.DATE, endDay);

        String query = buildResultsUrl(cal_start, cal_end,
                                       user, opponent, filters);

        loadResults(query);
    }

    /**
     * @throws IOException - if the results could not be downloaded.
     */
    void fetchResultsToday(String user, String opponent,
                           List filters) throws IOException {
        // Using the same Calendar for both ends makes the query cover a single day.
        Calendar cal = Calendar.getInstance();

        String query = buildResultsUrl(cal, cal, user, opponent, filters);
        loadResults(query);
    }

    /**
     * @throws IOException - if the results could not be downloaded.
     */
    void fetchResultsYesterday(String user, String opponent,
                               List filters) throws IOException {
        // add moves back one day and carries across month and year boundaries, as the Calendar API
        // defines.
        Calendar cal = Calendar.getInstance();

        // Yesterday
        cal.add(Calendar.DAY_OF_YEAR, -1);

        String query = buildResultsUrl(cal, cal, user, opponent, filters);
        loadResults(query);
    }

    /**
     * Constructs a URL containing the parameters used to query the results database.
     *
     * @param startDate - query start date.
     * @param endDate - query end date.
     * @param user - the user name to search for.
     * @param opponent - the opponent to search for. If null, any opponent is selected.
     */
    String buildResultsUrl(Calendar startDate, Calendar endDate,
                           String user, String opponent, List filters) {
        // Null names become empty strings, because URLEncoder.encode does not accept null. The
        // filters list must not be null, and each filter name is appended unencoded as name=on.
        if(user == null) {
            user = "";
        }

        if(opponent == null) {
            opponent = "";
        }

        // The result string is taken before the builder goes back to the pool, so the builder must
        // not be used after recycle.
        StringBuilder sb = (StringBuilder)StringBuilderPool.getInstance().acquire();

        // Request to results server
        sb.append("http://www.resultsserver.example/olg/webstratego/results.srv?");

        // Months in Calendar are zero-indexed
        sb.append("startmonth");  sb.append("="); sb.append(startDate.get(Calendar.MONTH));
        sb.append("&");
        sb.append("startday");  sb.append("="); sb.append(startDate.get(Calendar.DATE));
        sb.append("&");
        sb.append("startyear");  sb.append("="); sb.append(startDate.get(Calendar.YEAR));
        sb.append("&");
        sb.append("endmonth");  sb.append("="); sb.append(endDate.get(Calendar.MONTH));
        sb.append("&");
        sb.append("endday");  sb.append("="); sb.append(endDate.get(Calendar.DATE));
        sb.append("&");
        sb.append("endyear"); sb.append("="); sb.append(endDate.get(Calendar.YEAR));
        sb.append("&");
        // Names are UTF-8 URL-encoded, so a space becomes '+' and an '&' becomes %26, keeping each
        // value within its parameter.
        sb.append("user"); sb.append("="); sb.append(URLEncoder.encode(user, StandardCharsets.UTF_8));
        sb.append("&");
        sb.append("opponent"); sb.append("="); sb.append(URLEncoder.encode(opponent, StandardCharsets.UTF_8));
        sb.append("&");
        sb.append("plain"); sb.append("="); sb.append("1");

        // OPTIONS
        Iterator<String> iterFilters = filters.iterator();

        // Filters are added in the list's iteration order; for example ["x", "y"] adds &x=on&y=on
        // before the closing action parameter.
        while(iterFilters.hasNext()) {
            sb.append("&");
            sb.append(iterFilters.next());
            sb.append("=");
            sb.append("on");
        }

        // End
        sb.append("&");
        sb.append("action");  sb.append("="); sb.append("SEARCH");

        String result = sb.toString();

        StringBuilderPool.getInstance().recycle(sb);

        return result;
    }

}
