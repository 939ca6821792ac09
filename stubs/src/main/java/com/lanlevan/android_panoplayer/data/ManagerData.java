// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.data;

import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;

import java.util.ArrayList;
import java.util.List;

/** A parsed player XML (DetuVr): settings, scenes and background music. */
public class ManagerData {

    public String basePath;
    public Settings settings;
    public Scenes scenes = new Scenes();
    public BackMusic backmp3;

    public static class Settings {
        public String panoinit;
        public String initmode;
        public boolean enablevr;
        public String title;
    }

    public static class Scenes {
        public List<PanoramaData> panoramalist = new ArrayList<>();
    }
}
