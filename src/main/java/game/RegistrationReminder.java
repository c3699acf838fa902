package game;

/**
 * Reminds a guest who quits that registration is available: opens the
 * registration page.
 */
class RegistrationReminder extends Thread
{
    private final ClientApplet client;

    RegistrationReminder( ClientApplet client )
    {
        this.client = client;
    }

    public void run()
    {
        client.openRegistration();
    }
}
