/*
 * Fetches the current weather for a city name from a public weather API and passes three readings
 * to a Handler.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Pm25Service {
    private String serviceObjjhWeather  = "http://op.juhe.cn/onebox/weather/query?cityname=";
    private String serviceObjjhWeatherKey = "&key=YOUR_JUHE_API_KEY";
    /**
     * Runs asynchronously on a fresh OkHttpClient, and city is appended to the query string as is,
     * without escaping. The callback sends what 1000 with the readings, or 1001 on network failure
     * or a parse error.
     */
    public void GetActivityByCityOrJuheWeather(final String city, final Handler handler) {
		String url = serviceObjjhWeather+city+serviceObjjhWeatherKey;
		OkHttpClient mOkHttpClient = new OkHttpClient();
       Request request = new Request.Builder().url(url).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
				msg.what = 1001;
				handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
				try{
					List<String> items = new ArrayList<String>();
					String result = response.body().string();
					JSONObject item = new JSONObject(result);
					int lastNumber = item.getInt("error_code");
					// Readings are extracted only when error_code is 0.
					if(lastNumber==0){
						JSONObject insItem = item.getJSONObject("result").getJSONObject("data");
						JSONObject kkey = insItem.getJSONObject("realtime");
						kkey=kkey.getJSONObject("weather");
						// The list order is fixed, so a receiver reads the values by position.
						// Index 0 is the PM2.5 value from data.pm25.pm25.pm25, 1 is the realtime
						// temperature and 2 is the realtime weather img field, all as strings.
						items.add(insItem.getJSONObject("pm25").getJSONObject("pm25").getString("pm25"));
						items.add(kkey.getString("temperature"));
						items.add(kkey.getString("img"));
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = items;
						handler.sendMessage(msg);
					}
				}catch (Exception e){
					Message msg = new Message();
					msg.what = 1001;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
            }
        });
	}
}
