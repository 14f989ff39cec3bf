package com.ralvimex.xj4krcbt.resources;

public final class R
{
  public static final class layout
  {
    public static final int activity_main = 2131296282;
  }
  
  public static final class string
  {
    public static final int achievement = 2131427357;
    public static final int achievement_10 = 2131427358;
    public static final int achievement_2 = 2131427359;
    public static final int achievement_3 = 2131427360;
    public static final int achievement_4 = 2131427361;
    public static final int achievement_5 = 2131427362;
    public static final int achievement_6 = 2131427363;
    public static final int achievement_7 = 2131427364;
    public static final int achievement_8 = 2131427365;
    public static final int achievement_9 = 2131427366;
    public static final int app_id = 2131427371;
    public static final int app_name = 2131427372;
    public static final int applicationId = 2131427373;
    public static final int fb_appname = 2131427689;
    public static final int package_name = 2131427812;
    public static final int server_client_id = 2131427861;
  }
}
