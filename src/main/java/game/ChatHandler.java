package game;

/**
* Callbacks that receive a TurnTimer, optionally with two
* int arguments.
*/

public interface ChatHandler
{

	void handleMessage(TurnTimer message);

	void handleMessageAt(TurnTimer message, int callbackNum, int callbackNum2);

}
