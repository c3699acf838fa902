package game;

/**
 * Sends a request to the server from its own thread.
 */
class RequestDispatcher extends Thread
{
    private final ClientApplet client;
    private final String       request;

    RequestDispatcher( ClientApplet client, String request )
    {
        this.client  = client;
        this.request = request;
    }

    public void run()
    {
        client.dispatchRequest( request, true );
    }
}
