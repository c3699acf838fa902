package game;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/** This class contains all the information about a game server. */
public class ServerEntry {
	protected final String name;
    protected String url;
    protected int id;
    protected URL parsedUrl;
    /**
     * Shared by all entries and keyed by name. Hashtable rejects null, so registering an entry
     * with a null name throws.
     */
    protected static final Hashtable registry = new Hashtable();

    /**
     * Creates an instance to manage the data about one remote server.
     *
     * @param name the name of the server.
     * @param url the URL of the server.
     * @param index the id of the entry.
     */
    public ServerEntry(String name, final String url, int index)
        throws MalformedURLException {
        super();
        this.id = index;
        this.url = url;
        this.name = name;
        // Parsing here means an entry only exists if its url is well formed; otherwise the
        // constructor throws.
        this.parsedUrl = new URL(this.url);
    }
    public String getUrl() {
        return url;
    }
    public URL getParsedUrl() {
        return parsedUrl;
    }
    public String getName() {
        return name;
    }
    public int getId() {
        return id;
    }
    /**
     * Add an entry to the registry. Will overwrite items with the same key.
     *
     * @param entry another ServerEntry to add to the lookup table based on
     * it's name.
     * @return the entry that was replaced by the method call. If no
     * entry was replaced, null is returned.
     */
    public static ServerEntry register(ServerEntry entry) {
        // A later entry with the same name replaces the earlier one, which is returned.
        return (ServerEntry)registry.put(entry.getName(), entry);
    }
    /**
     * Returns an entry by based on the name.
     * @param name a String used to look in the hashtable of servers
     * @return a reference to the named server.
     */
    public static ServerEntry lookup(String name) {
        return (ServerEntry) registry.get(name);
    }
    /**
     * Returns the number of entries in the registry.
     * @return an int of the count.
     */
    public static int count() {
        return registry.size();
    }
    /**
     * Returns all the keys in the registry
     */
    public static Enumeration keys() {
        return registry.keys();
    }
}
