/*
 * Shows Bookmark entries in a RecyclerView and sends each row's actions back to MainActivity. A
 * tap loads the bookmark's URL, and a long press opens a dialog offering the current tab, a new
 * tab or a background tab. The remove icon deletes the entry from the list, saves through
 * bookmarkManager and then calls Update. The edit icon opens AddBookmarkDialog with the entry's
 * current name and URL. Each holder picks its icon padding once, from the orientation value given
 * to the constructor.
 */
package com.gd.browser.Adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.Dialogs.AddBookmarkDialog;
import com.gd.browser.R;

import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarksHolder> {

    /**
     * Stored by reference, so removals made here change the same List object the caller passed in.
     */
    private List<Bookmark> data;
    /**
     * A Configuration orientation constant; landscape gives 20dp icon padding, and any other value
     * gives 10dp.
     */
    private int Orientation;
    private MainActivity mainView;
    /**
     * Only the latest context dialog is kept; each long press overwrites it, and the shared click
     * listener dismisses whatever is stored here.
     */
    private AlertDialog alertDialog;
    /**
     * Needed only for its support FragmentManager, which hosts the edit dialog.
     */
    private AppCompatActivity activity;
    public BookmarksAdapter(List<Bookmark> data, MainActivity mainView, AppCompatActivity activity, int Orientation) {
        this.data = data;
        this.mainView = mainView;
        this.activity = activity;
        this.Orientation = Orientation;
    }

    @Override
    public BookmarksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
        return new BookmarksHolder(view);
    }

    @Override
    public void onBindViewHolder(BookmarksHolder holder, int position) {
        // The tap, long-press and edit listeners capture this bound bookmark, but removal goes by
        // the holder's live adapter position, because positions shift after earlier rows are
        // removed.
        final Bookmark bookmark = data.get(position);
        holder.nameText.setText(bookmark.getName());
        holder.urlText.setText(bookmark.getUrl());
        holder.bookmarkLayout.setOnClickListener(v -> {
            mainView.LoadPage(bookmark.getUrl());
            mainView.notifier.notifyUpdated();
        });
        holder.bookmarkLayout.setOnLongClickListener(v -> {
            createContextDialog(v.getContext(), bookmark);
            return true;
        });
        holder.removeBookmark.setOnClickListener((view) -> {
            // NO_POSITION (-1) means the holder is no longer tied to an item; going on would call
            // remove(-1) and throw.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The list must shrink before notifyItemRemoved, so that getItemCount already matches
            // when RecyclerView reacts.
            data.remove(holder.getAdapterPosition());
            notifyItemRemoved(holder.getAdapterPosition());
            mainView.bookmarkManager.Save(view.getContext());
            mainView.Update();
        });
        holder.editBookmark.setOnClickListener((v) -> {
            final AddBookmarkDialog addBookmarkDialog = new AddBookmarkDialog();
            Bundle bundle = new Bundle();
            // The dialog gets the bookmark's current values as Bundle arguments, not the Bookmark
            // object.
            bundle.putBoolean("Edit", true);
            bundle.putString("Name", bookmark.getName());
            bundle.putString("URL", bookmark.getUrl());
            addBookmarkDialog.setArguments(bundle);
            addBookmarkDialog.show(activity.getSupportFragmentManager(), "tag");
            mainView.HideNavigation();
        });
    }
    /**
     * All three buttons of the dialog_adapter layout share one listener that branches on the view
     * id. Both tab options copy the current tab's entry from mainView.modes; they differ only in
     * the second NewTab argument, which is false for a new tab and true for a background tab.
     */
    private void  createContextDialog(Context context, final Bookmark bookmark){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the dialog supplies the container through setView.
        View view = mainView.getLayoutInflater().inflate(R.layout.dialog_adapter, null);
        View.OnClickListener clickListener = (View v) -> {
            if(v.getId() == R.id.currenttab) {
                mainView.LoadPage(bookmark.getUrl());
            }else if(v.getId() == R.id.newtab){
                mainView.NewTab(bookmark.getUrl(), false,mainView.modes.get(mainView.CurrentTab),false);
            }else if(v.getId() == R.id.backgroundtab){
                mainView.NewTab(bookmark.getUrl(), true,mainView.modes.get(mainView.CurrentTab),false);
            }
            // Runs for every button, so the dialog always closes and the notifier fires, whichever
            // option was chosen.
            alertDialog.dismiss();
            mainView.notifier.notifyUpdated();
        };

        view.findViewById(R.id.currenttab).setOnClickListener(clickListener);
        view.findViewById(R.id.newtab).setOnClickListener(clickListener);
        view.findViewById(R.id.backgroundtab).setOnClickListener(clickListener);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A non-static inner class, so it can read the adapter's Orientation and mainView while it is
     * constructed.
     */
    public class BookmarksHolder extends RecyclerView.ViewHolder{
        private RelativeLayout bookmarkLayout;
        private TextView nameText;
        private TextView urlText;
        private ImageView removeBookmark;
        private ImageView editBookmark;

        public BookmarksHolder(View itemView) {
            super(itemView);
            bookmarkLayout = (RelativeLayout) itemView.findViewById(R.id.bookmarkItem);
            nameText = (TextView) itemView.findViewById(R.id.bookmarkName);
            urlText = (TextView) itemView.findViewById(R.id.bookmarkUrl);
            removeBookmark = (ImageView) itemView.findViewById(R.id.removeBookmark);
            editBookmark = (ImageView) itemView.findViewById(R.id.editBookmark);
            // Padding is chosen once per holder, so recycled holders keep the value from the
            // orientation passed to the adapter.
            int padding;
            if(Orientation == Configuration.ORIENTATION_LANDSCAPE){
                 padding = mainView.DPtoPX(itemView.getContext(), 20);
            }else {
                 padding = mainView.DPtoPX(itemView.getContext(), 10);
            }
            removeBookmark.setPadding(padding, padding, padding, padding);
            editBookmark.setPadding(padding, padding, padding, padding);

        }
    }
}
