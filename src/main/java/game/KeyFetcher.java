package game;

import java.io.IOException;

/**
 * Loads the player's F-key texts (the string table) from the web page the
 * server lists under the given name, once the page list has arrived.
 */
class KeyFetcher extends Thread
{
    private final ClientApplet client;
    private final String       pageName;

    KeyFetcher( ClientApplet client, String pageName )
    {
        this.client   = client;
        this.pageName = pageName;
    }

    public void run()
    {
        try
        {
            ServerEntry entry = ServerEntry.lookup( pageName );
            for ( int i = 0; (entry == null) && (i < 30); i++ )
            {
                Thread.sleep( 1000 );
                entry = ServerEntry.lookup( pageName );
            }
            if ( entry != null )
            {
                client.stringTable.load( entry.getParsedUrl() );
            }
        }
        catch (InterruptedException exc)
        {
        }
        catch (IOException exc)
        {
            ClientApplet.log( "F-keys not loaded: " + exc );
        }
    }
}
