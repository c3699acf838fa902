/*
 * Break-time variant of TurnTimer that adds itself as a listener on its own timer, gives
 * break-specific remaining-time and timeout texts, and plays sound 16 on each tick during the
 * final ten seconds.
 */
package game;

public class BreakTimer extends TurnTimer implements ChatHandler {
     BreakTimer(int timeout, int xIcon, ClientApplet client) {
        super(timeout, xIcon, client);
        this.addListener(this);
     }
     public String formatRemaining(int minutes, int seconds) {
         return "Break time remaining:" + formatTime(minutes, seconds);
     }
     public String getTimeoutMessage() {
         return "Break is over.  Resume play!";
     }
     public void timerTicked(TurnTimer source, int minutes, int seconds) {
       if (minutes <= 0 && seconds < 10) { // less than ten seconds of the break left
         game.playSound(16);
       }
     }
     public void timerExpired(TurnTimer source) {
     }
 }
