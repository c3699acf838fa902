/*
 * Setup-phase countdown that listens to its own ticks: during the last 20 seconds each tick plays
 * sound 16, and on expiry it stops the setup timer through the game.
 */
package game;

class SetupCountdown extends TurnTimer implements ChatHandler {
    
    SetupCountdown(int timeMins, int timeSecs, ClientApplet game) {
        super(timeMins, timeSecs, game);
        addListener(this);
    }
    
    @Override
    public String formatRemaining(int minutes, int seconds) {
        return "Setup time remaining:" + formatTime(minutes, seconds);
    }
    
    public void timerTicked(TurnTimer timer, int minutes, int seconds) {
        if(minutes <= 0 && seconds < 20) {
            game.playSound(16);
        }
    }
    
    public void timerExpired(TurnTimer timer) {
        game.stopSetupTimer(false);
    }
}
