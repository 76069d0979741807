/*
 * Binds a list of Brand objects to list rows. Each row shows the brand's name on its light
 * background colour, its logo, and a check mark when the brand equals the active brand passed to
 * the constructor. Item ids come from each brand's own ID.
 */
package com.ixvoto.nestforms.presentation.ui.brands;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.utils.ImageUtils;
import com.ixvoto.nestforms.other.modules.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrandsAdapter extends BaseAdapter {

    private final List<Brand> items;
    private final Context context;
    private final Brand activeBranding;

    BrandsAdapter(Context context, List<Brand> items, Brand activeBranding){
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
        this.activeBranding = activeBranding;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Brand getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).getID();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row and inflates only when none is given. Because rows are reused,
        // every later step must set its widget in both branches, or the row keeps the previous
        // brand's state.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.brand_list_item, viewGroup, false);
        }
        Brand item = getItem(i);
        view.setBackgroundColor(Utils.getColor(item.getBrandLightColor(), context));
        ((TextView)view.findViewById(R.id.brandName)).setText(items.get(i).getName());

        // The match uses Brand.equals. INVISIBLE rather than GONE keeps the icon's space, so names
        // line up whether or not a row is checked.
        if (item.equals(activeBranding)) {
            view.findViewById(R.id.checkedIcon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.checkedIcon).setVisibility(View.INVISIBLE);
        }

        // A logo is loaded only for a positive id. Otherwise the image is cleared, so a recycled
        // row never shows another brand's logo.
        if(item.getLogoID() > 0){
            ImageUtils.INSTANCE
                    .loadImage(context, item.getLogoID())
                    .into((ImageView)view.findViewById(R.id.brandLogoImage));
        } else {
            ((ImageView)view.findViewById(R.id.brandLogoImage)).setImageDrawable(null);
        }


        return view;
    }
}
