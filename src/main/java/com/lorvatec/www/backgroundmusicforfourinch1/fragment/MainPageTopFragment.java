/*
 * Fills the top panel with the song title, a live clock and the current weather. A single Handler
 * runs all timed work through message codes: 3 redraws the clock every 200 ms, 2 redraws the
 * weather after a request ends, and 1 fetches the weather again about three hours later. Weather
 * is fetched with an HTTP GET and parsed into the shared weather field, which updateWeatherView
 * then draws. A fetch can be started by onResume, a connectivity broadcast while Wi-Fi is up, or a
 * city chosen in the picker, which calls back through update. The song title arrives by a push
 * into onProfileChanged.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.shared.app.ui.popup.CityPickerDialog;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.HttpUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.NetworkUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.base.ApiUrls;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.LiveWeather;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.Music;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 类名: MainPageTopFragment
 * 描述: 顶部面板片段（显示歌曲名，日期时间，天气信息）
 */

public class MainPageTopFragment extends Fragment implements
        View.OnLongClickListener, View.OnClickListener, Observer {
    private static final String TAG = MainPageTopFragment.class.getSimpleName();
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment; the
     * network callbacks hand their results to it through message 2 rather than touching the views
     * directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                MyApplication application = MyApplication.getInstance();
                loadWeather(application.getSellCity());
            } else if (what == 2) {
                updateWeatherView();
            } else if (what == 3) {
                updateDateTime();
            }
            return true;
        }
    });
    private SimpleDateFormat dateFormat;
    private TextView dateTimeView;
    private TextView songNameView;
    private TextView weatherView;
    /**
     * Shared by the network callbacks and the redraw code; null means there is no weather data yet
     * or the last request failed, and it also serves as a cache that onResume reuses.
     */
    private LiveWeather weather;
    /**
     * Registered in onAttach on the attaching context, and set to null once it is unregistered in
     * onDetach so that it is not unregistered twice.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.printDebugLog("网络变化：" + NetworkUtils.isWifiConnected());
            if (NetworkUtils.isWifiConnected()) {
                loadWeather(MyApplication.getInstance().getSellCity());
            }
        }
    };

    public MainPageTopFragment() {
    }

    public void onProfileChanged(PlayerProfile playerProfile) {
        if (playerProfile != null) {
            updateMusicTitle(playerProfile);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Locale locale = Locale.getDefault();
        // Both patterns hold exactly two line breaks, which updateDateTime needs for its spans. In
        // English the first, enlarged line is the month and day; in other languages it is the
        // 24-hour time.
        String fmt = "HH:mm\nyyyy年M月d号\nEEEE";
        if (locale.getLanguage().startsWith("en")) {
            fmt = "MMM d\n yyyy \n h:mm:ss aa";
        }
        dateFormat = new SimpleDateFormat(fmt, locale);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, intentFilter);
        LogUtils.printDebugLog(TAG, " onAttach");
    }

    @Override
    public void onClick(View v) {
        if (!isVisible()) {
            return;
        }
        // The picker is given this fragment as its Observer, so the chosen city comes back through
        // update.
        if (v == weatherView) {
            CityPickerDialog.getInstance().show(getActivity(), getActivity()
                    .findViewById(android.R.id.content), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_page_top_panel_layout,
                container, false);
        dateTimeView = (TextView) v.findViewById(R.id.date_time_info);
        songNameView = (TextView) v.findViewById(R.id.song_name_and_singer_name);
        weatherView = (TextView) v.findViewById(R.id.weather_info);
        weatherView.setOnLongClickListener(this);
        weatherView.setOnClickListener(this);
        // Selection is what lets a marquee-ellipsized TextView scroll.
        songNameView.setSelected(true);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (networkReceiver != null) {
            Activity activity = getActivity();
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isVisible()) {
            return false;
        }
        if (v == weatherView) {
            CityPickerDialog.getInstance().show(getActivity(), getActivity()
                    .findViewById(android.R.id.content), this);
            // Returning true consumes the long press, so the click listener does not also open the
            // picker.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isAdded()) {
            // This starts the self-rescheduling clock loop.
            updateDateTime();
            MyApplication application = MyApplication.getInstance();
            String sellCity = application.getSellCity();
            if (NetworkUtils.isWifiConnected()) {
                // With Wi-Fi up, a cached result is redrawn without a new request; without Wi-Fi,
                // no request is made and only a tip is shown.
                if (weather == null) {
                    loadWeather(sellCity);
                } else {
                    updateWeatherView();
                }
            } else {
                weatherView.setText(R.string.no_connected_network_tip);
            }
        }
    }

    @Override
    public void update(Observable o, Object city) {
        // The city from the picker is trimmed, and a null value becomes null, which loadWeather
        // ignores.
        String sellCity = city != null ? city.toString().trim() : null;
        loadWeather(sellCity);
    }

    /**
     * Maps a weather description to the number used in the icon file name weather_icon/<code>.png,
     * and empty or unmatched text gives 99. The branches are checked in order, so combined checks
     * win over single ones. For example, text containing both 晴 and 云 gives 5 before the 多云 check,
     * and 雷阵雨 matches 雷 plus 雨 and gives 16 before 阵雨 is tested.
     */
    private int getWeatherCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return 99;
        }
        int code = 99;
        if (text.contains("晴") && text.contains("云")) {
            code = 5;
        } else if (text.contains("多云")) {
            code = 4;
        } else if (text.contains("晴")) {
            code = 0;
        } else if (text.contains("阴")) {
            code = 9;
        } else if (text.contains("雷") && text.contains("雨")) {
            code = 16;
        } else if (text.contains("阵雨")) {
            code = 10;
        } else if (text.contains("小雨")) {
            code = 13;
        } else if (text.contains("中雨")) {
            code = 14;
        } else if (text.contains("大雨")) {
            code = 15;
        } else if (text.contains("大暴雨")) {
            code = 17;
        } else if (text.contains("暴雨")) {
            code = 16;
        } else if (text.contains("冻") && text.contains("雨")) {
            code = 19;
        } else if (text.contains("雨") && text.contains("雪")) {
            code = 20;
        } else if (text.contains("阵雪")) {
            code = 21;
        } else if (text.contains("小雪")) {
            code = 22;
        } else if (text.contains("中雪")) {
            code = 23;
        } else if (text.contains("大雪")) {
            code = 24;
        } else if (text.contains("暴雪")) {
            code = 25;
        } else if (text.contains("沙") || text.contains("尘")) {
            code = 26;
        } else if (text.contains("雾") && text.contains("霾")) {
            code = 31;
        } else if (text.contains("雾")) {
            code = 30;
        } else if (text.contains("霾")) {
            code = 31;
        }
        return code;
    }

    private void loadWeather(String sellCity) {
        // A null or empty city sends no request and schedules no refresh.
        if (TextUtils.isEmpty(sellCity)) {
            return;
        }
        final String url = ApiUrls.getUrl("other_weather");
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", sellCity);
        HttpUtils.sendGetRequest(url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.printDebugLog(TAG, response);
                        try {
                            JSONObject json = JSON.parseObject(response);
                            // The response is used only when it has both keys and the status
                            // string is "1000". Other status values return without sending message
                            // 2, so the field and the view keep their previous state.
                            if (json.containsKey("status") &&
                                    json.containsKey("data")) {
                                final String status = json.getString("status");
                                if (TextUtils.isEmpty(status) ||
                                        !status.equals("1000")) {
                                    return;
                                }
                                json = json.getJSONObject("data");
                                JSONArray forecast = json.getJSONArray("forecast");
                                weather = new LiveWeather();
                                // Only the first forecast entry is read, giving both the
                                // description and the icon code; the temperature comes from the
                                // data object's "wendu" field.
                                if (forecast.size() > 0) {
                                    String type = forecast.getJSONObject(0).getString("type");
                                    weather.setText(type);
                                    weather.setCode(String.valueOf(getWeatherCode(type)));
                                }
                                final String temperature = json.getString("wendu");
                                weather.setTemperature(temperature);
                            } else {
                                weather = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            weather = null;
                        }
                        handler.sendEmptyMessage(2);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        weather = null;
                        handler.sendEmptyMessage(2);
                    }
                });
        // The next fetch is due in 10,800,000 ms (three hours) plus up to 1,200,000 ms chosen at
        // random. Each call to this method queues another such message.
        handler.sendEmptyMessageDelayed(1,
                1000 * 60 * 60 * 3 +
                        (int) (1000 * 60 * 20 * Math.random()));
    }

    /**
     * Drops the text from the last dot onward, so "song.mp3" gives "song" and "a.b.mp3" gives
     * "a.b". A missing name or singer is replaced by the unknown tip, and the result is the name
     * and singer joined by a space.
     */
    private String buildMusicTitle(Music music) {
        if (!isAdded()) {
            return null;
        }
        if (music == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        String name = music.getName();
        String singer = music.getSinger();
        final String unknown = getString(R.string.unknown_tip);
        if (name == null) {
            name = unknown;
        } else {
            int index = name.lastIndexOf('.');
            if (index != -1) {
                name = name.substring(0, index);
            }
        }
        builder.append(name).append(' ');
        builder.append(singer == null ? unknown : singer);
        return builder.toString();
    }

    private void updateDateTime() {
        if (!isAdded()) {
            return;
        }
        Date date = new Date(System.currentTimeMillis());
        // With the 24-hour pattern, the text begins with a time such as "14:05", and
        // indexOfFirstLn is then 5.
        String text = dateFormat.format(date);
        // 首行放大，其余各行缩小。
        SpannableString ss = new SpannableString(text);
        int indexOfFirstLn = text.indexOf('\n');
        int indexOfLastLn = text.lastIndexOf('\n');
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, indexOfFirstLn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.6f), indexOfFirstLn,
                indexOfLastLn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.6f), indexOfLastLn,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateTimeView.setText(ss);
        // The 200 ms reschedule happens only after a successful redraw, so the loop ends by itself
        // once the fragment is no longer added.
        handler.sendEmptyMessageDelayed(3, 200);
    }

    private void updateMusicTitle(PlayerProfile playerProfile) {
        LogUtils.printDebugLog(TAG, " updateMusicTitle, playerProfile: " + playerProfile);
        // 如果Activity片段依靠的Activity已经被销毁, 则不刷新.
        if (!this.isAdded()) {
            return;
        }
        if (playerProfile != null) {
            Music music = playerProfile.getMusic();
            if (music != null) {
                String text = buildMusicTitle(music);
                if (text != null) {
                    final CharSequence currentText = songNameView.getText();
                    // The text is only set when it changed, which keeps the view from redrawing on
                    // every profile push.
                    if (!text.equals(currentText)) {
                        songNameView.setText(text);
                    }
                    return;
                }
            }
            // A profile without music, or a title that could not be built, clears the label.
            songNameView.setText("");
        }
    }

    private void updateWeatherView() {
        if (!isAdded()) {
            return;
        }
        if (weather != null) {
            String text = weather.getTemperature();
            String weatherText = weather.getText();
            // A result with no forecast text or no temperature leaves the view unchanged.
            if (text == null || weatherText == null) {
                return;
            }
            final StringBuilder builder = new StringBuilder();
            builder.append(text);
            builder.append('℃');
            builder.append('\n');
            MyApplication application = MyApplication.getInstance();
            // The label shows the application's stored city, not the city argument that
            // loadWeather was given.
            builder.append(application.getSellCity());
            builder.append(' ').append(weatherText);
            SpannableString ss = new SpannableString(builder);
            int indexOfLn = builder.indexOf("\n");
            // The spans give, for example, "23℃" at 1.2 times size and "<city> <description>" on
            // the second line at 0.6 times size.
            ss.setSpan(new RelativeSizeSpan(1.2f), 0, indexOfLn, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.6f), indexOfLn,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weatherView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.weather_info_text_size));
            weatherView.setText(ss);
            InputStream inputStream = null;
            try {
                Resources resources = getResources();
                String sep = File.separator;
                String code = weather.getCode();
                // The icon is read from the assets folder by code; if it is missing or fails to
                // decode, the exception is only logged and the text stays without an icon.
                inputStream = resources.getAssets().open("weather_icon" + sep + code + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                Drawable drawable = new BitmapDrawable(resources, bitmap);
                weatherView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so that it is released even when decoding fails.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            weatherView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.weather_info_error_tip_text_size));
            weatherView.setText(getString(R.string.load_weather_error));
        }
    }
}
