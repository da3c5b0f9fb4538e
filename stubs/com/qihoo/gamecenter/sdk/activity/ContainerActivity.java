/* Stand-in for the 360 SDK's screen (not the SDK): an empty activity that Matrix starts. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
