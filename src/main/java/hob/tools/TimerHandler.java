/*
 * Callback a Timer calls after each delay; returning false suspends it.
 */
package hob.tools;

public interface TimerHandler {

public boolean onTimer(Timer timer);
}
