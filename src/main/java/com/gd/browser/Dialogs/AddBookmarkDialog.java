/*
 * Dialog that adds a bookmark, or edits an existing one, from a name and URL passed in its
 * arguments. onCreateView inflates the layout, fills both fields from the "Name" and "URL"
 * arguments and reads the "Edit" flag. The done button then either adds a new Bookmark through the
 * activity's bookmarkManager or replaces the old one, saving and dismissing on success. The host
 * must be MainActivity and the arguments must be set, since both are used without checks.
 */
package com.gd.browser.Dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.R;

public class AddBookmarkDialog extends DialogFragment {
    private EditText NameText;
    private TextView UrlText;
    private ImageView Done;
    private MainActivity mainActivity;
    private boolean Edit;

    View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Lengths are checked after trimming, so whitespace-only input gets the empty-field
            // message.
            if (NameText.getText().toString().trim().length() > 0 && UrlText.getText().toString().trim().length() > 0) {
                // Add returns false when it rejects the bookmark; the dialog then stays open with
                // the AlreadyExist toast and nothing is saved.
                if (!Edit) {
                    if (mainActivity.bookmarkManager.Add(new Bookmark(NameText.getText().toString().trim(),
                            UrlText.getText().toString().trim()))) {
                        mainActivity.bookmarkManager.Save(getContext());
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.AlreadyExist), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In edit mode the old entry is rebuilt from the original Name and URL
                    // arguments, not from anything the user typed, and the edited values replace
                    // it. Replace's result is not checked, so the save and dismiss always follow.
                    mainActivity.bookmarkManager.Replace(new Bookmark(NameText.getText().toString().trim(),
                            UrlText.getText().toString().trim())
                            , new Bookmark(getArguments().getString("Name", "").trim(),
                                    getArguments().getString("URL", "").trim()));
                    mainActivity.bookmarkManager.Save(getContext());
                    dismiss();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.EmptyFields), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_bookmark, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The cast assumes MainActivity hosts the dialog; doneListener uses its bookmarkManager.
        mainActivity = (MainActivity) getActivity();
        InitializeView(view);
        setViewContents();
        Edit = getArguments().getBoolean("Edit", false);

        if (Edit) {
            Done.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        }
        return view;
    }

    private void InitializeView(View v) {
        NameText = (EditText) v.findViewById(R.id.BookmarkName);
        Done = (ImageView) v.findViewById(R.id.BookmarkAddDone);
        Done.setOnClickListener(doneListener);
        UrlText = (TextView) v.findViewById(R.id.BookmarkUrl);
    }

    private void setViewContents() {
        NameText.setText(getArguments().getString("Name", ""));
        UrlText.setText(getArguments().getString("URL", ""));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDestroy();
    }
}
