package org.netbeans.examples.lib.timerbean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stand-in for an IDE's example timer bean, which no registry serves: only the members that
 * paleta calls. It ticks from its creation, every delay, on the Swing thread; the work is handed to
 * javax.swing.Timer.
 */
public class Timer {
    private final Vector listeners = new Vector();
    private final javax.swing.Timer timer;

    public Timer() {
        timer = new javax.swing.Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                for (int i = 0; i < listeners.size(); i++)
                    ((TimerListener) listeners.elementAt(i)).onTime(evt);
            }
        });
        timer.start();
    }

    public void setDelay(int ms) {
        timer.setInitialDelay(ms);
        timer.setDelay(ms);
        timer.restart();
    }

    public void addTimerListener(TimerListener l) {
        listeners.addElement(l);
    }
}
