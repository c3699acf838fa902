/*
 * Orders PlayerInfo objects by one LoginField at a time: name, country, login time or role. Every
 * order falls back to a case-insensitive name compare on a tie, and the reversed flag flips each
 * step, including that tie-break. setSortField and toggleOrder change the order in place, so a
 * list sorted earlier keeps its old order until it is sorted again.
 */
package game;

import java.util.Comparator;

public class PlayerComparator implements Comparator {
    /**
     * False gives the natural order described below; flipped by toggleOrder.
     */
    private boolean reversed;
    protected LoginField sortField;

    public PlayerComparator() {
        this(LoginField.NAME);
    }

    public PlayerComparator(LoginField field) {
        reversed = false;
        sortField = field;
    }

    public void setSortField(LoginField field) {
        sortField = field;
    }

    public void toggleOrder() {
        reversed = !reversed;
    }

    /**
     * Higher roles come first; among two role-0 players, registered precedes unregistered;
     * otherwise the name decides.
     */
    protected int compareByRole(PlayerInfo first, PlayerInfo second) {
        int i = 0;
        if (first.getRole() > second.getRole())
            i = reversed ? 1 : -1;
        else
        if (first.getRole() < second.getRole())
            i = reversed ? -1 : 1;
        else
        if (first.getRole() == 0)
            if (first.isRegistered() && !second.isRegistered())
                i = reversed ? 1 : -1;
            else
            if (!first.isRegistered() && second.isRegistered())
                i = reversed ? -1 : 1;
        if (i == 0)
            i = compareByName(first, second);
        return i;
    }

    protected int compareByName(PlayerInfo first, PlayerInfo second) {
        int i = first.getName().compareToIgnoreCase(second.getName());
        if (reversed)
            i = -i;
        return i;
    }

    /**
     * A larger login time sorts first, so the most recent login leads unless reversed.
     */
    protected int compareByLogin(PlayerInfo first, PlayerInfo second) {
        int i = 0;
        if (first.getLoginTime() < second.getLoginTime())
            i = reversed ? -1 : 1;
        else
        if (second.getLoginTime() < first.getLoginTime())
            i = reversed ? 1 : -1;
        if (i == 0)
            i = compareByName(first, second);
        return i;
    }

    /**
     * A null player sorts before a non-null one; two non-null players compare by country string.
     */
    protected int compareByCountry(PlayerInfo first, PlayerInfo second) {
        int i = 0;
        if (first != null && second != null) {
            i = first.getCountry().compareTo(second.getCountry());
            if (reversed)
                i = -i;
        } else if (first == null && second != null) {
            i = reversed ? 1 : -1;
        } else if (second == null && first != null) {
            i = reversed ? -1 : 1;
        }
        if (i == 0)
            i = compareByName(first, second);
        return i;
    }

    public int compareBy(PlayerInfo first, PlayerInfo second) {
        int i = 0;
        switch (sortField) {
            case NAME:
                i = compareByName(first, second);
                break;

            case COUNTRY:
                i = compareByCountry(first, second);
                break;

            case LOGIN:
                i = compareByLogin(first, second);
                break;

            case ROLE:
                i = compareByRole(first, second);
                break;

            // Any other field leaves every pair equal.
            default:
                break;
        }
        return i;
    }

    /**
     * Raw Comparator entry point; both arguments must be PlayerInfo or the cast throws.
     */
    public int compare(Object obj, Object obj1)
    {
        return compareBy((PlayerInfo)obj, (PlayerInfo)obj1);
    }
}
