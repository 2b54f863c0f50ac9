/*
 * Dialog for adding or editing a favorite with a name, URL, optional title and a color picked with
 * red, green and blue seek bars. onCreateView finds the views, fills the name and URL from the
 * arguments, picks a random starting color and reads the "Edit" flag. Each bar change updates its
 * channel, its label and the preview. The done button then adds or replaces a Favorite through the
 * activity's favoriteManager, saves, and asks the activity to refresh its favorites.
 */
package com.gd.browser.Dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.R;

import java.util.Random;

public class AddFavoritesDialog extends DialogFragment {
    private EditText NameText;
    private EditText TitleText;
    private TextView UrlText;
    private ImageView Done;
    private MainActivity mainActivity;
    private TextView redText, greenText, blueText;
    private AppCompatSeekBar redBar, greenBar, blueBar;
    private ImageView colorPreview;
    /**
     * Current channels in 0–255 and the packed color built from them; a new Favorite receives
     * color.
     */
    private int red, green, blue, color;
    private Random random;
    private boolean Edit;

    SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.pickerRed) {
                // Progress is scaled to a channel by 2.55 and truncated, e.g. 50 gives 127.5,
                // stored as 127. The bar is tinted with that channel alone.
                red = (int) (progress * 2.55f);
                setSeekBarColor(seekBar, Color.rgb(red, 0, 0));
                redText.setText("R: " + red);
            } else if (seekBar.getId() == R.id.pickerBlue) {
                blue = (int) (progress * 2.55f);
                setSeekBarColor(seekBar, Color.rgb(0, 0, blue));
                blueText.setText("B: " + blue);
            } else if (seekBar.getId() == R.id.pickerGreen) {
                green = (int) (progress * 2.55f);
                setSeekBarColor(seekBar, Color.rgb(0, green, 0));
                greenText.setText("G: " + green);
            }

            // Rebuilt after any bar moves, so the preview and color reflect all three channels at
            // once.
            color = Color.rgb(red, green, blue);
            colorPreview.setBackgroundColor(color);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NameText.getText().toString().trim().length() > 0 && UrlText.getText().toString().trim().length() > 0) {
                if (!Edit) {
                    // When the title field is empty, the title falls back to the first character
                    // of the name as typed, e.g. the name "News" with no title gives "N". If Add
                    // rejects the favorite, the AlreadyExist toast is shown and nothing is saved.
                    if (mainActivity.favoriteManager.Add(new Favorite(NameText.getText().toString().trim(),
                            UrlText.getText().toString().trim(),
                            (TitleText.getText().toString().length() > 0) ? TitleText.getText().toString().trim() : String.valueOf(NameText.getText().toString().charAt(0)),
                            color))) {
                        mainActivity.favoriteManager.Save(getContext());

                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.AlreadyExist), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The old entry is rebuilt from the original Name, URL and Title arguments
                    // (the title untrimmed) and handed to Replace along with the edited values.
                    mainActivity.favoriteManager.Replace(new Favorite(NameText.getText().toString().trim(),
                            UrlText.getText().toString().trim(),TitleText.getText().toString().trim())
                            , new Favorite(getArguments().getString("Name", "").trim(),
                                    getArguments().getString("URL", "").trim(),getArguments().getString("Title","")));
                    mainActivity.favoriteManager.Save(getContext());

                    dismiss();
                }
                // Runs whether or not Add succeeded, so the activity refreshes its favorites after
                // every attempt with non-empty fields.
                mainActivity.UpdateFavorites();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.EmptyFields), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_favorite, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainActivity = (MainActivity) getActivity();
        InitializeView(view);
        setViewContents();
        // random must exist before SetUpColorControls draws the starting color from it. The
        // listeners attached in InitializeView must also be in place, since setting the progress
        // can fire them.
        random = new Random();
        SetUpColorControls();
        Edit = getArguments().getBoolean("Edit", false);
        if(Edit) {
            Done.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        }
        return view;
    }

    private void SetUpColorControls() {
        // Each channel is drawn from 0–255 independently, then read back out of the packed int.
        color = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);

        redText.setText("R: " + red);
        greenText.setText("G: " + green);
        blueText.setText("B: " + blue);

        // Bar position is the channel divided by 2.55 and truncated, e.g. 200 gives 78. If that
        // moves the bar, changeListener runs and maps 78 back to 198, overwriting red and its
        // label.
        redBar.setProgress((int) (red / 2.55f));
        setSeekBarColor(redBar, Color.rgb(red, 0, 0));
        greenBar.setProgress((int) (green / 2.55f));
        setSeekBarColor(greenBar, Color.rgb(0, green, 0));
        blueBar.setProgress((int) (blue / 2.55f));
        setSeekBarColor(blueBar, Color.rgb(0, 0, blue));
    }

    private void InitializeView(View v) {
        NameText = (EditText) v.findViewById(R.id.favoriteName);
        TitleText=(EditText)v.findViewById(R.id.favoriteTitle);
        Done = (ImageView) v.findViewById(R.id.favoriteDone);
        Done.setOnClickListener(doneListener);
        UrlText = (TextView) v.findViewById(R.id.favoriteUrl);

        redText = (TextView) v.findViewById(R.id.textRed);
        greenText = (TextView) v.findViewById(R.id.textGreen);
        blueText = (TextView) v.findViewById(R.id.textBlue);
        redBar = (AppCompatSeekBar) v.findViewById(R.id.pickerRed);
        greenBar = (AppCompatSeekBar) v.findViewById(R.id.pickerGreen);
        blueBar = (AppCompatSeekBar) v.findViewById(R.id.pickerBlue);
        colorPreview = (ImageView) v.findViewById(R.id.colorPreview);

        redBar.setOnSeekBarChangeListener(changeListener);
        greenBar.setOnSeekBarChangeListener(changeListener);
        blueBar.setOnSeekBarChangeListener(changeListener);
    }

    private void setViewContents() {
        // The Title argument is not put into the title field here; it is read only to rebuild the
        // old entry in doneListener.
        NameText.setText(getArguments().getString("Name", ""));
        UrlText.setText(getArguments().getString("URL", ""));

    }

    private void setSeekBarColor(SeekBar seekBar, int newColor) {
        // SRC_ATOP tints the visible pixels of the progress drawable with the color while keeping
        // its shape.
        seekBar.getProgressDrawable().setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDestroy();
    }
}
