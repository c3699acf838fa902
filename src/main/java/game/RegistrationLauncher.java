package game;

/**
 * Shows the registration offer to a guest a while after the login.
 */
class RegistrationLauncher implements Runnable
{
    private final ClientApplet       client;
    private final RegistrationDialog dialog;

    RegistrationLauncher( ClientApplet client, RegistrationDialog dialog )
    {
        this.client = client;
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            Thread.sleep( 60000 );
        }
        catch (InterruptedException exc)
        {
            return;
        }
        if ( !client.isRegistered() && !client.terminated )
        {
            dialog.setVisible( true );
        }
    }
}
