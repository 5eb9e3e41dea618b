package com.gg.samis;

import android.app.Activity;

/** Opened from the main screen's menu; shows its name as its title (the manifest's label). */
public class Disclimer extends Activity
{
}
