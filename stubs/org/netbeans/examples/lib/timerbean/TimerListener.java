package org.netbeans.examples.lib.timerbean;

/**
 * Stand-in for the listener of an IDE's example timer bean, which no registry serves: only the
 * member that paleta calls.
 */
public interface TimerListener extends java.util.EventListener {
    void onTime(java.awt.event.ActionEvent evt);
}
