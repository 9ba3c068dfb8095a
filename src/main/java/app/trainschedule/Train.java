/*
 * Plain model of one departure, mapped from Firestore documents through the public no-argument
 * constructor and getters, as TrainListFragment does with ClassSnapshotParser. type holds one of
 * the three constants; TrainListFragment filters on EXTRAURBANO.
 */
package app.trainschedule;

public class Train {

    // Constants for train types
    public static final int URBANO = 0;
    public static final int EXTRAURBANO = 1;
    public static final int AUTOBUS = 2;

    public String time;
    public int delay;

    public int type;

    public Train() {}

    public Train(String time, int type) {
        this.time = time;
        // A new train starts with no delay.
        this.delay = 0;
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }


}
