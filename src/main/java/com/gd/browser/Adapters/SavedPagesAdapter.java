/*
 * Lists saved pages by name and lets each row either open its stored HTML in MainActivity or be
 * removed. A removal edits the adapter's list in place, animates the row away, saves through
 * MainActivity's savedPageManager and asks MainActivity to refresh. The non-static
 * SavedPagesViewHolder reads the adapter's orientation and MainActivity to size the padding around
 * the remove icon.
 */
package com.gd.browser.Adapters;

import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.SavedPage;
import com.gd.browser.R;

import java.util.List;

public class SavedPagesAdapter extends RecyclerView.Adapter<SavedPagesAdapter.SavedPagesViewHolder> {


    private List<SavedPage> data;
    private AlertDialog alertDialog;
    private int Orientation;

    private MainActivity mainView;


    public SavedPagesAdapter(List<SavedPage> dataset,MainActivity mainView,int Orientation){
        this.data = dataset;
        this.mainView = mainView;
        this.Orientation  = Orientation;
    }

    @Override
    public SavedPagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_page_item, parent, false);

        return new SavedPagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SavedPagesViewHolder holder, int position) {
        final SavedPage savedPage = data.get(position);
        holder.pageName.setText(savedPage.getName());

        holder.removePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is changed first, then the RecyclerView is told, then the shortened
                // list is saved, then MainActivity refreshes. A second tap while the row leaves
                // finds no position and does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Uses the holder's live adapter position rather than the position it was bound
                // at, because earlier removals shift rows. For example, with rows A, B, C bound at
                // 0, 1, 2, removing A makes C's live position 1.
                data.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
                mainView.savedPageManager.Save(view.getContext());

                mainView.Update();
            }
        });


        holder.savedPageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page from its stored HTML rather than from a URL, then signals
                // MainActivity's notifier.
                mainView.LoadPageWithHtml(savedPage.getHtmlContent());
                mainView.notifier.notifyUpdated();
            }
        });
        
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class SavedPagesViewHolder extends RecyclerView.ViewHolder {

        private TextView pageName;
        private ImageView removePage;

        private RelativeLayout savedPageItem;

        public SavedPagesViewHolder(View view){
            super(view);

            pageName = (TextView) view.findViewById(R.id.pageName);
            removePage = (ImageView) view.findViewById(R.id.removePage);

            // Landscape rows get 20dp of padding around the remove icon, and other orientations
            // get 10dp, converted to pixels by MainActivity.DPtoPX. This runs once per holder, so
            // it uses the orientation given to the constructor.
            int padding = Orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    mainView.DPtoPX(view.getContext(),20) : mainView.DPtoPX(view.getContext(),10);

            removePage.setPadding(padding,padding,padding,padding);

            savedPageItem = (RelativeLayout) view.findViewById(R.id.savedPageItem);
        }
    }

}
