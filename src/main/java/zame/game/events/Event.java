package zame.game.events;

/**
 * What BaseListener.onEvent is handed.
 */
public class Event {
}
