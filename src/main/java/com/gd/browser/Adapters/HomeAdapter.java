/*
 * Shows Favorite entries as tiles: a name plus a text label drawn on the favorite's own background
 * color. The label text is black on near-white backgrounds and white otherwise. Tapping a tile
 * loads its URL in MainActivity and calls the notifier.
 */
package com.gd.browser.Adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private List<Favorite> data;
    private MainActivity mainActivity;
    /**
     * The most recently inflated item view, kept only as a source of a Context for color resources
     * during binding.
     */
    private View view;
    public HomeAdapter(List<Favorite> data, MainActivity mainActivity){
        this.data = data;
        this.mainActivity = mainActivity;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        Favorite item = data.get(position);
        holder.favotiteName.setText(item.getName());
        holder.favoriteIconText.setText(item.getTitle());
        holder.favoriteIconText.setTextColor(view.getContext().getResources().getColor(R.color.colorWhite));
        holder.favoriteIconText.setBackgroundColor(item.getColor());
        // Near-white means all three channels are 235 or more. For example, 0xFFF0F0F0 has 240 in
        // each channel and gets black text, while 0xFFF0E0F0 has green at 224 and keeps white
        // text.
        if(Color.red(item.getColor()) >= 235 && Color.green(item.getColor()) >= 235 && Color.blue(item.getColor()) >= 235){
            holder.favoriteIconText.setTextColor(view.getContext().getResources().getColor(R.color.colorBlack));
        }else {
            holder.favoriteIconText.setTextColor(view.getContext().getResources().getColor(R.color.colorWhite));
        }
        // Captures this bind's Favorite, so a recycled holder loads the item it was last bound to.
        holder.favoriteItem.setOnClickListener((v) ->{
            mainActivity.LoadPage(item.getUrl());
            mainActivity.notifier.notifyUpdated();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner class with plain view lookups; it keeps no per-item state.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder{
        private TextView favoriteIconText;
        private TextView favotiteName;
        private LinearLayout favoriteItem;

        public HomeViewHolder(View itemView) {
            super(itemView);
            favoriteIconText = (TextView) itemView.findViewById(R.id.favoriteIconText);
            favotiteName = (TextView) itemView.findViewById(R.id.favoriteName);
            favoriteItem = (LinearLayout) itemView.findViewById(R.id.favoriteItem);
        }
    }
}
