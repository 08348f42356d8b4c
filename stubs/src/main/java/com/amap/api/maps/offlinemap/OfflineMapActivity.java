/* Stand-in for the AMap SDK's OfflineMapActivity (the SDK's screen for downloading offline map data from AMap's servers):
 * a plain screen saying that this map has no offline data to download. */
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("离线地图\n没有可下载的离线地图数据");
        setContentView(text);
    }
}
