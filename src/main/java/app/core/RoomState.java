package app.core;

/**
 * Empty type. AppHelper keeps one instance as roomState.
 */
public class RoomState{
}
