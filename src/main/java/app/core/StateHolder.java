/*
 * Empty type; AppHelper holds one instance in its stateHolder field.
 */
package app.core;

public class StateHolder{
}
