package app.core;

/**
 * Empty type. AppHelper keeps one instance as settingsState.
 */
public class RoomState{
}
