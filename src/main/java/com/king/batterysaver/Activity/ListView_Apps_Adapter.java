/*
 * Binds a RecyclerView of apps, each row an AppData with name, icon and checkbox, and records
 * which positions are checked. Selection lives in a static SparseBooleanArray keyed by adapter
 * position, shared with the static list, so getCheckedItems reads the last constructed adapter's
 * state without an instance. Binding, checkbox changes, selectAll and UnselectAll each update that
 * map and then call showSelectButton on the hosting OverheatingHibernateActivity, which must be
 * the context passed in.
 */
package com.king.batterysaver.Activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.king.batterysaver.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ListView_Apps_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;

    //A list of mRecyclerViewItems
    private static List<Object> mRecyclerViewItems;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    PackageManager packageManager;

    /**
     * Maps position to checked state. A missing key means unchecked to getCheckedItems, while
     * binding uses r_isSelectedAll as the default. Each constructor resets it to empty.
     */
    private static SparseBooleanArray mSparseBooleanArray;

    /**
     * Set by selectAll and cleared by UnselectAll; picks the default state for positions with no
     * stored entry when a row is bound.
     */
    boolean r_isSelectedAll;

    int selected_position;

    /**
     * The list is held by reference, so later changes to it show up in getItemCount and
     * getCheckedItems; the context is cast to OverheatingHibernateActivity on every selection
     * change.
     */
    public ListView_Apps_Adapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        packageManager = context.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView apkName;
        ImageView mywork_row_image;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);
            apkName = itemView.findViewById(R.id.appname);
            mywork_row_image = itemView.findViewById(R.id.mywork_row_image);
            mCheckBox = itemView.findViewById(R.id.selectCheckBox);
        }
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Returns an ad type for AdMob native install or content ad objects and the menu type for
     * everything else.
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (recyclerViewItem instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_apps, parent, false);
        return new MenuItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        AppData menuItem = (AppData) mRecyclerViewItems.get(position);

        String app_Name = menuItem.getApp_Name();
        Drawable appIcon = menuItem.getAppIcon();

        menuItemHolder.apkName.setText(app_Name);
        menuItemHolder.mywork_row_image.setBackground(appIcon);

        // The tag carries the position to mCheckedChangeListener, which has no other way to know
        // which row changed.
        menuItemHolder.mCheckBox.setTag(position);

        //here setChecked method execute when onBindViewHolder method call every time...
        if (!r_isSelectedAll) {
            // Binding shows the selection stored for this position, so a rebound row keeps the
            // user's choice. A position with none stored takes r_isSelectedAll.
            menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position, false));
            // Writes the shown state back, so every bound position has an explicit entry. Example:
            // with r_isSelectedAll true and no entry for position 5, the box is checked and 5 is
            // stored as true.
            mSparseBooleanArray.put((Integer) menuItemHolder.mCheckBox.getTag(), menuItemHolder.mCheckBox.isChecked());

            ((OverheatingHibernateActivity) mContext).showSelectButton();

        } else {
            menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position, true));
            mSparseBooleanArray.put((Integer) menuItemHolder.mCheckBox.getTag(), menuItemHolder.mCheckBox.isChecked());

            ((OverheatingHibernateActivity) mContext).showSelectButton();

        }

        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

    }

    /**
     * One instance serves every row: it stores the new state under the row's tagged position and
     * refreshes the host's select button.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);

            ((OverheatingHibernateActivity) mContext).showSelectButton();

        }
    };

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't using a logo and we don't want to show space for it.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Picks the unit by the base-1024 power of size: digitGroups is
     * floor(log10(size)/log10(1024)). Example: 1536 gives 1.058, so group 1, and 1536/1024 formats
     * as "1.5 KB"; 500 gives group 0 and "500 B". Zero or negative input returns "0" with no unit.
     */
    public static String Size_Converter(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Walks positions in list order and keeps items whose stored state is true, with missing keys
     * read as false. Example: three items with entries {0:true, 1:false, 2:true} return items 0
     * and 2.
     */
    public static ArrayList<Object> getCheckedItems() {
        ArrayList<Object> checkedItems = new ArrayList<Object>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                checkedItems.add(mRecyclerViewItems.get(i));
            }
        }
        return checkedItems;
    }

    public void selectAll() {

        Log.e("onClickSelectAll", "yes");

        // The flag makes later binds check rows with no stored choice; the loop marks every
        // current position right away.
        r_isSelectedAll = true;

        // Marks each position currently in the list; positions added later rely on r_isSelectedAll
        // when bound.
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            mSparseBooleanArray.put(i, true);
        }

        // Rebinds all rows so visible checkboxes show the new state.
        notifyDataSetChanged();

        ((OverheatingHibernateActivity) mContext).showSelectButton();

    }

    public void UnselectAll() {
        Log.e("onClickSelectAll", "yes");

        r_isSelectedAll = false;

        // With the map empty and the flag false, every row binds unchecked.
        mSparseBooleanArray.clear();

        notifyDataSetChanged();

        ((OverheatingHibernateActivity) mContext).showSelectButton();

    }
}
