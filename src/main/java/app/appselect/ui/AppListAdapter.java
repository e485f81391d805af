/*
 * Shows installed applications in a RecyclerView, each row inflated from a caller-supplied layout
 * that must contain an ImageView with id icon and a TextView with id name. onCreateViewHolder
 * inflates a row and attaches its click handler once, and onBindViewHolder fills the icon and
 * label from the package manager and stores the row position in the holder. On a click, the
 * handler uses that stored position to fetch the ApplicationInfo and passes it to the registered
 * OnAppClickListener.
 */
package app.appselect.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.lorvatec.www.backgroundmusicforfourinch1.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    /**
     * The list is kept as given, so rows reflect later changes to it only after the adapter is
     * notified.
     */
    private List<ApplicationInfo> apps;
    private int itemLayoutId;
    private OnAppClickListener listener;
    private View.OnKeyListener keyListener;

    public AppListAdapter(Context context, List<ApplicationInfo> apps, int itemLayoutId) {
        this.context = context;
        this.apps = apps;
        this.itemLayoutId = itemLayoutId;
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Binding also records the position, because the click handler set up in the constructor
        // has no other way to know which item it belongs to.
        holder.bind(apps.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind or click ever reads it.
        return (null != apps ? apps.size() : 0);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        /**
         * Written on every bind, so a recycled holder always clicks through to the item it
         * currently shows.
         */
        private int position;

        public AppViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (null != apps) {
                        // The lookup uses the position stored at bind time, not the adapter's
                        // current position.
                        ApplicationInfo info = apps.get(position);
                        if (null != listener) {
                            listener.onAppClick(info, view, position);
                        }
                    }
                }
            });

            if (null != keyListener) {
                view.setOnKeyListener(keyListener);
            }
        }

        public void bind(ApplicationInfo info, int position) {
            this.position = position;
            PackageManager pm = context.getPackageManager();
            iconView.setImageDrawable(info.loadIcon(pm));
            nameView.setText(info.loadLabel(pm));
            // Selecting the label lets a marquee-ellipsized TextView scroll long names.
            nameView.setSelected(true);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(ApplicationInfo info, View view, int position);
    }

}
