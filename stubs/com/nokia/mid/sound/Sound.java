// Stand-in for the phone's Nokia sound API, which no registry serves: it keeps the tone data it
// is given and counts the times it is played, but sounds nothing.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_STOPPED = 0;

    private final byte[] data;
    private final int type;
    public int played = 0;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public int getState() {
        // Fixed here, even right after play; the Nokia class reports playing while a tone sounds.
        return SOUND_STOPPED;
    }

    public void play(int loop) {
        played++;
    }
}
