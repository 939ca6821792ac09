// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.hotspotutil.music;

import android.content.Context;

import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;

import java.util.HashMap;
import java.util.Map;

public class MusicManager {

    private final Map<String, AbsMusicPlayer> players = new HashMap<>();
    private final MusicPlayerFactory factory = new MusicPlayerFactory();

    public MusicPlayerFactory getMusicPlayerFactory() {
        return factory;
    }

    public AbsMusicPlayer getMusicPlayerById(String id) {
        return players.get(id);
    }

    public void releaseAll() {
        for (AbsMusicPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }

    public class MusicPlayerFactory {

        public AbsMusicPlayer createScenesBgPlayer(Context context, BackMusic backMusic) {
            AbsMusicPlayer player = new AbsMusicPlayer(getScenesBgPlayerId(), backMusic.url);
            players.put(player.id, player);
            return player;
        }

        public String getScenesBgPlayerId() {
            return "scenes_bg";
        }

        public String getSceneBgPlayerId(PanoramaData data) {
            return "scene_bg_" + (data == null ? "" : data.name);
        }
    }
}
