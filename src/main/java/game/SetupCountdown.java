package game;

class SetupCountdown extends TurnTimer implements ChatHandler {
    
    SetupCountdown(int timeMins, int timeSecs, ClientApplet game) {
        super(timeMins, timeSecs, game);
        addListener((ChatHandler)this);
    }
    
    @Override
    public String formatRemaining(int minutes, int seconds) {
        return "Setup time remaining:" + formatTime(minutes, seconds);
    }
    
    public void handleMessageAt(TurnTimer timer, int minutes, int seconds) {
        if(minutes <= 0 && seconds < 20) {
            game.playSound(16);
        }
    }
    
    public void handleMessage(TurnTimer timer) {
        game.stopSetupTimer(false);
    }
}
