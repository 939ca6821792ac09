// Stand-in for ijkplayer's playback statistics (tv.danmaku.ijk.media.player), used by the panorama renderer stand-in.
package tv.danmaku.ijk.media.player;

public class StatisticsData {
    public long videoCachedDuration;
    public long audioCachedDuration;
    public long bitRate;
    public float fps;
}
