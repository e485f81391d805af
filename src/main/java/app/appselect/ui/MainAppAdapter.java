/*
 * Binds a set of configurable app slots (MainApplication items) through BaseRecyclerAdapter's
 * convert hook. Each slot shows a rounded icon and a label resolved from its package name, or a
 * customize icon and text when no installed package is assigned. A tap, or Enter or D-pad center
 * on the icon, launches the slot's app; when the slot has no usable package, it posts an
 * AppFlagEvent carrying the slot on the EventBus instead. A long press posts the same event,
 * except for two slots handled separately. updatePackageName stores a new package for a slot and
 * redraws only that row.
 */
package app.appselect.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.common.adapter.BaseRecyclerAdapter;
import app.common.adapter.RecyclerViewHolder;
import app.player.event.AppFlagEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.AppUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.MainApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainAppAdapter extends BaseRecyclerAdapter<MainApplication> {

    public MainAppAdapter(Context context, List<MainApplication> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    /**
     * Chooses the source bitmap in this order: the resource id from getSpecifiedIcon (-1 means
     * none), then the installed package's icon, then the customize_icon mipmap. The mipmap is used
     * when the package name is empty, is not installed, or is not found by the package manager.
     * The bitmap is then rounded with a corner radius of 14% of its width, so a 96-px-wide icon
     * gets a 13.44-px radius.
     */
    @SuppressWarnings("ConstantConditions")
    private Drawable resolveIcon(Context context, MainApplication app) {
        int specifiedIcon = app.getSpecifiedIcon();
        Bitmap bitmap;
        Resources resources = context.getResources();
        if (specifiedIcon != -1) {
            bitmap = BitmapFactory.decodeResource(resources, specifiedIcon);
        } else {
            String packageName = app.getPackageName();
            if (TextUtils.isEmpty(packageName) || !AppUtils.isPackageInstalled(packageName)) {
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.customize_icon);
            } else {
                PackageManager pm = context.getPackageManager();
                try {
                    //noinspection deprecation
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(
                            packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable iconDrawable = applicationInfo.loadIcon(pm);
                    if (iconDrawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                    } else {
                        // Adaptive and vector icons hold no bitmap: draw them into one.
                        bitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(),
                                iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // A new drawable's bounds are empty, so without this call nothing would be
                        // drawn into the bitmap.
                        iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        iconDrawable.draw(canvas);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Covers a package that disappears between the installed check and the lookup.
                    bitmap = BitmapFactory.decodeResource(resources, R.mipmap.customize_icon);
                }
            }
        }

        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        float radius = bitmap.getWidth() * 0.14f;
        roundedBitmapDrawable.setCornerRadius(radius);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    private void postFlagEvent(SelectingOtherAppFragment.CustomizeSlot flag) {
        EventBus.getDefault().post(new AppFlagEvent(flag));
    }

    /**
     * Returns the installed app's label. It falls back to the customize_text string when the
     * package name is empty, the package is not installed or not found, or the label comes back
     * null.
     */
    private CharSequence resolveLabel(Context context, MainApplication app) {
        String packageName = app.getPackageName();
        Resources resources = context.getResources();
        CharSequence result = null;
        if (!TextUtils.isEmpty(packageName) && AppUtils.isPackageInstalled(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                //noinspection deprecation
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                        packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                result = applicationInfo.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result != null ? result : resources.getString(R.string.customize_text);
    }

    /**
     * With no usable package, a click becomes a slot event instead of a launch. An installed
     * package without a launch intent does nothing.
     */
    private void launchApp(Context context, MainApplication app) {
        String packageName = app.getPackageName();
        if (TextUtils.isEmpty(packageName) || !AppUtils.isPackageInstalled(packageName)) {
            postFlagEvent(app.getApplicationFlag());
        } else {
            Intent launchIntent = AppUtils.getLaunchIntent(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final MainApplication app) {
        // Icon and label are resolved again on every bind, so a package changed by
        // updatePackageName shows once its row is notified.
        final Context context = MyApplication.getInstance();
        holder.setImageDrawable(R.id.icon, resolveIcon(context, app));
        holder.setText(R.id.name, resolveLabel(context, app));
        holder.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp(context, app);
            }
        });
        // Consumes both the down and up events for Enter and D-pad center but acts only on
        // ACTION_UP, so one press launches once. Other keys return false, which leaves focus
        // navigation to the default handling.
        holder.getView(R.id.icon).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        launchApp(context, app);
                    }
                    return true;
                }
                return false;
            }
        });


        // CUSTOMIZE_8 opens the system settings app, CUSTOMIZE_7 does nothing, and every other
        // slot posts its AppFlagEvent. Returning true keeps the click listener from also firing
        // after the long press.
        holder.setOnLongClickListener(R.id.container, new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                SelectingOtherAppFragment.CustomizeSlot customizeSlot = app.getApplicationFlag();
                if (customizeSlot == SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_8) {
                    AppUtils.launchApp("com.android.settings");
                } else if (customizeSlot != SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_7) {
                    postFlagEvent(app.getApplicationFlag());
                }
                return true;
            }
        });
    }

    /**
     * Only the first item whose slot equals flag is changed and notified; a null data list or no
     * match changes nothing. An empty or null packageName makes the slot fall back to the
     * customize label, and clicks post its event again.
     */
    public void updatePackageName(SelectingOtherAppFragment.CustomizeSlot flag, String packageName) {
        List<MainApplication> applications = getData();
        if (applications != null) {
            int size = applications.size();
            for (int i = 0; i < size; i++) {
                MainApplication app = applications.get(i);
                if (app.getApplicationFlag() == flag) {
                    app.setPackageName(packageName);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
