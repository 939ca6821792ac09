package com.lanlevan.ambarella;

public final class R
{
  private R()
  {
  }

  public static final class array
  {
    public static final int amba_country_channel = 2130903041;
    public static final int amba_power_off = 2130903042;
    public static final int amba_quality = 2130903043;
    public static final int amba_video_split_time = 2130903044;

    private array()
    {
    }
  }
}
