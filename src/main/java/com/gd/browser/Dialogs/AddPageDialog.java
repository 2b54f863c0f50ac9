/*
 * Dialog that asks for a name and stores a SavedPage pairing it with page content passed in the
 * arguments. onCreateView inflates the layout, copies the "Name" argument into the field and keeps
 * the "Content" argument. The done button then adds the page through the activity's
 * savedPageManager, saves it and dismisses.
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
import android.widget.Toast;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.DataModels.SavedPage;
import com.gd.browser.R;

public class AddPageDialog extends DialogFragment {
    private EditText NameText;
    private ImageView Done;
    private MainActivity mainActivity;
    /**
     * Content from the arguments, kept unchanged and never shown; an empty string when the
     * argument is absent.
     */
    private String Content;

    View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the name is checked, after trimming. Add's result is ignored, so the page is
            // always saved and the dialog dismissed.
            if (NameText.getText().toString().trim().length() > 0) {
                mainActivity.savedPageManager.Add(new SavedPage(NameText.getText().toString().trim(),Content));
                mainActivity.savedPageManager.Save(getContext());
                dismiss();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.EmptyFields), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_savedpage, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The cast assumes MainActivity hosts the dialog; doneListener uses its savedPageManager.
        mainActivity = (MainActivity) getActivity();
        InitializeView(view);
        // Must follow InitializeView, because it writes into NameText.
        setViewContents();

        return view;
    }

    private void InitializeView(View v) {
        NameText = (EditText) v.findViewById(R.id.SavedPageName);
        Done = (ImageView) v.findViewById(R.id.SavedPageAddDone);
        Done.setOnClickListener(doneListener);
    }

    private void setViewContents() {
        NameText.setText(getArguments().getString("Name", ""));
        // Read once when the view is built; the click handler uses this stored copy.
        Content=  getArguments().getString("Content", "");

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDestroy();
    }
}
