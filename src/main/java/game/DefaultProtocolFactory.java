package game;

public class DefaultProtocolFactory implements ProtocolFactory {
    public GameInfo create(String username) {
        return new OptionLabels(username);
    }
}
