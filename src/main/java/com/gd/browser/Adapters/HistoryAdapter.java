/*
 * Shows History entries (title, URL, date and time) in a RecyclerView and sends row actions to
 * MainActivity. A tap loads the entry's URL, and a long press opens a dialog to load it in the
 * current, a new or a background tab. The delete icon removes the entry from the list, saves
 * through historyManager and then calls Update. Delete-icon padding depends on the orientation
 * value given to the constructor.
 */
package com.gd.browser.Adapters;

import android.content.Context;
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
import com.gd.browser.DataModels.History;
import com.gd.browser.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private MainActivity mainView;
    /**
     * The caller's List object itself; deletions here change it directly.
     */
    private List<History> data;
    /**
     * A Configuration orientation constant; landscape gives 20dp padding on the delete icon, and
     * any other value gives 10dp.
     */
    private int Orientation;
    /**
     * Holds only the most recent context dialog, which the shared listener dismisses after a
     * choice.
     */
    private AlertDialog alertDialog;
    public HistoryAdapter(List<History> data, MainActivity mainView, int Orientation) {
        this.mainView = mainView;
        this.data = data;
        this.Orientation = Orientation;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        final History history = data.get(position);
        holder.historyTitle.setText(history.getName());
        holder.historyUrl.setText(history.getUrl());
        holder.dateText.setText(history.getDate());
        holder.timeText.setText(history.getTime());
        holder.deleteHistory.setOnClickListener((v) -> {
            // A holder already detached from its item reports NO_POSITION (-1), and remove(-1)
            // would throw.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Removal happens before notifyItemRemoved so the item count RecyclerView reads is
            // already one smaller.
            data.remove(holder.getAdapterPosition());
            notifyItemRemoved(holder.getAdapterPosition());
            // Saves after the in-memory change, so the stored history matches the list now on
            // screen.
            mainView.historyManager.Save(v.getContext());
            mainView.Update();
        });
        holder.historyItem.setOnClickListener((v) -> {
                mainView.LoadPage(history.getUrl());
                mainView.notifier.notifyUpdated();
        });
        // Returning true consumes the long press, so the plain click listener does not also fire.
        holder.historyItem.setOnLongClickListener((v) ->{
            createContextDialog(v.getContext(), history);
            return true;
        });
    }
    /**
     * One listener serves all three buttons and branches on view id. New and background tabs both
     * reuse the current tab's mode from mainView.modes and differ only in the second NewTab
     * argument.
     */
    private void  createContextDialog(Context context, final History history){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // No parent is given because the AlertDialog provides the container through setView.
        View view = mainView.getLayoutInflater().inflate(R.layout.dialog_adapter, null);
        View.OnClickListener clickListener = (View v) -> {
            if(v.getId() == R.id.currenttab) {
                mainView.LoadPage(history.getUrl());
            }else if(v.getId() == R.id.newtab) {
                mainView.NewTab(history.getUrl(), false, mainView.modes.get(mainView.CurrentTab), false);
            }else if(v.getId() == R.id.backgroundtab){
                mainView.NewTab(history.getUrl(), true, mainView.modes.get(mainView.CurrentTab), false);
            }
            // Always dismisses and notifies, whichever of the three ids was clicked.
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
     * Inner, non-static class so it can read Orientation and mainView from the enclosing adapter.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout historyItem;
        private TextView historyTitle;
        private TextView historyUrl;
        private ImageView deleteHistory;
        private TextView timeText;
        private TextView dateText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyItem = (RelativeLayout) itemView.findViewById(R.id.historyItem);
            historyTitle = (TextView) itemView.findViewById(R.id.historyName);
            historyUrl = (TextView) itemView.findViewById(R.id.historyUrl);
            deleteHistory = (ImageView) itemView.findViewById(R.id.removeHistory);
            // Fixed when the holder is created; a holder keeps this padding for its whole life.
            int padding;
            if(Orientation == Configuration.ORIENTATION_LANDSCAPE){
                padding = mainView.DPtoPX(itemView.getContext(), 20);
            }else {
                padding = mainView.DPtoPX(itemView.getContext(), 10);
            }
            deleteHistory.setPadding(padding, padding, padding, padding);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            dateText = (TextView) itemView.findViewById(R.id.dateText);
        }
    }
}
