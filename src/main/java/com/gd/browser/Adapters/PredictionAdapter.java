/*
 * Shows a list of Prediction entries as rows, each with a name, a URL and an icon chosen by the
 * entry's type, and passes a tapped row's URL to MainActivity.LoadPage. onCreateViewHolder
 * inflates a row and wraps it in PredictionViewHolder, which looks up the row's views once.
 * onBindViewHolder then fills those views for one position. The adapter keeps the list it was
 * given rather than a copy, so getItemCount and binding follow later changes to that list.
 */
package com.gd.browser.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.Prediction;
import com.gd.browser.R;

import java.util.List;

public class PredictionAdapter extends RecyclerView.Adapter<PredictionAdapter.PredictionViewHolder> {

    private List<Prediction> data;
    private View view;
    private int Orientation;
    private MainActivity mainActivity;

    public PredictionAdapter(List<Prediction> dataset,int Orientation,MainActivity mainActivity){
        this.data = dataset;
        this.Orientation = Orientation;
        this.mainActivity = mainActivity;
    }

    @Override
    public PredictionAdapter.PredictionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prediction_item, parent, false);

        return new PredictionAdapter.PredictionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PredictionViewHolder holder, int position) {

        final Prediction prediction = data.get(position);

        holder.predictionUrl.setText(prediction.getUrl());
        holder.predictionName.setText(prediction.getName());

        // Type 1 gets the bookmark icon, 2 the history icon, and any other value the star. The
        // drawables are read through the context of the most recently inflated row.
        holder.predictionIcon.setImageDrawable(prediction.getType() == 1 ? view.getContext().getResources().getDrawable(R.drawable.bookmark) :
                prediction.getType() == 2 ? view.getContext().getResources().getDrawable(R.drawable.history) :
                view.getContext().getResources().getDrawable(R.drawable.star));

        // The listener captures this position's Prediction, and each bind sets a new listener, so
        // a recycled holder loads the URL of the entry it now shows.
        holder.predictionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.LoadPage(prediction.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class PredictionViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout predictionItem;

        private ImageView predictionIcon;

        private TextView predictionName;
        private TextView predictionUrl;

        public PredictionViewHolder(View view){
            super(view);

            // These lookups run once per holder, so binding a recycled row only sets text and
            // icons.
            predictionItem = (LinearLayout) view.findViewById(R.id.predictionItem);

            predictionIcon = (ImageView) view.findViewById(R.id.predictionIcon);

            predictionName = (TextView) view.findViewById(R.id.textName);
            predictionUrl = (TextView) view.findViewById(R.id.textUrl);

        }
    }

}
