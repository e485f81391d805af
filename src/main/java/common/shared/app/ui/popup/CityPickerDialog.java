/*
 * Shared city picker. show builds a list of the weather_cities array in white text and places it
 * in an overlay from AppPickerDialog.addOverlay over the anchor. A tap dismisses the list, stores
 * the city through MyApplication.setSellCity and passes it to the given Observer, while BACK
 * dismisses without a choice. rootView is the only state, so at most one list shows at a time.
 */
package common.shared.app.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.view.PopupWindowContentView;

import java.util.Observable;
import java.util.Observer;

/**
 * 天气城市选择框：城市列表盖在锚点（android.R.id.content）上；选中的城市保存为 sell city 并交给
 * Observer.update(this, city)，BACK 关闭且不改城市。全应用共用 getInstance() 返回的一个实例。
 */
public class CityPickerDialog extends Observable {

    /**
     * Created when the class loads; getInstance always returns this one.
     */
    private static final CityPickerDialog instance = new CityPickerDialog();

    private PopupWindowContentView rootView;

    public static CityPickerDialog getInstance() {
        return instance;
    }

    public void show(Activity activity, View anchor, final Observer observer) {
        // A list that is still showing is removed first, so a second show replaces it instead of
        // stacking on it.
        dismiss();
        final String[] cities = activity.getResources().getStringArray(R.array.weather_cities);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // White text stays readable on the dark overlay set below.
                view.setTextColor(Color.WHITE);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The choice is stored before the observer hears of it.
                MyApplication.getInstance().setSellCity(cities[position]);
                // update is called directly instead of through notifyObservers, so only this
                // caller's observer is told and setChanged is not needed.
                observer.update(CityPickerDialog.this, cities[position]);
            }
        });

        rootView = AppPickerDialog.addOverlay(activity, anchor, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        // ARGB colour: black with high alpha, so the screen behind stays faintly visible.
        rootView.setBackgroundColor(0xE0000000);
        rootView.addView(listView);
        // Focus is requested again after the list is added, so it moves into the list for the
        // D-pad.
        rootView.requestFocus();
    }

    public void dismiss() {
        // Does nothing when no list is showing, so show can call it on every open.
        if (rootView == null) return;
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        rootView = null;
    }
}
