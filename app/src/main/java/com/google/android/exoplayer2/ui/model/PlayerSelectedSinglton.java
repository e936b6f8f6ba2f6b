package com.google.android.exoplayer2.ui.model;

/**
 * The app's own record of what the live player is playing (it only shares ExoPlayer's package):
 * the stream type of the channel last handed to the player ("live", "radio_streams"...).
 */
public final class PlayerSelectedSinglton {

    private static PlayerSelectedSinglton instance;

    private String playerType;

    private PlayerSelectedSinglton() {
    }

    public static synchronized PlayerSelectedSinglton getInstance() {
        if (instance == null) {
            instance = new PlayerSelectedSinglton();
        }
        return instance;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }
}
