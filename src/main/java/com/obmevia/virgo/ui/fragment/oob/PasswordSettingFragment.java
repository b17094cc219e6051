/*
 * Collects a new password twice and enables submission only when both entries match and are at
 * least six characters long. onCreateView creates the presenter and binds the views before
 * attaching listeners, because setListeners reads the bound fields. Each text change in either box
 * refreshes the cached password and confirmPassword, and the submit click reads the cached value
 * instead of the view. PasswordSettingPresenter reports back through the ActionView callbacks:
 * progress show and hide, an error toast, and a switch to MainActivity on success or OobActivity
 * on failure.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;

import app.ui.adapter.ActionView;
import app.ui.adapter.Md5Util;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PasswordSettingPresenter;

/**
 * 密码设置Fragment
 */
public class PasswordSettingFragment extends Fragment implements ActionView {

    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private Button submitButton;

    /**
     * Snapshots set by updateSubmitState. The click handler hashes password without re-reading the
     * input, so it relies on the button only being enabled after a matching refresh.
     */
    private String password;
    private String confirmPassword;

    private PasswordSettingPresenter presenter;

    private NetworkProgressDialog progressDialog;

    public static PasswordSettingFragment newInstance() {
        return new PasswordSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_setting, container, false);
        // Must exist before setListeners runs, since the submit click calls it.
        presenter = new PasswordSettingPresenter(getContext(), this);
        bindViews(view);
        setListeners();
        return view;
    }

    private void bindViews(View parent) {
        pwdInput = (EditText) parent.findViewById(R.id.pwd);
        pwdConfirmInput = (EditText) parent.findViewById(R.id.pwd2);
        submitButton = (Button) parent.findViewById(R.id.btn_ok);
    }

    private void setListeners() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers run the same check, so an edit in either box re-evaluates the
                // pair. For example, "abc123" followed by "abc123" enables the button on the sixth
                // character of the confirmation.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pwdConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MD5 digest is passed on. When the button was enabled, password held the
                // text that matched confirmPassword.
                presenter.setPassword(Md5Util.md5(password));
            }
        });
    }

    private void updateSubmitState() {
        password = pwdInput.getText().toString();
        confirmPassword = pwdConfirmInput.getText().toString();
        // Compares with exact, case-sensitive equals and no trimming. "abc123" against "abc123"
        // passes, "abc12" fails the length test, and "abc123 " against "abc123" fails equals.
        if (password.length() >= 6 && confirmPassword.length() >= 6 && password.equals(confirmPassword)) {
            // The keyboard is hidden as soon as the pair becomes valid, which exposes the submit
            // button.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
        } else {
            submitButton.setClickable(false);
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void showProgressDialog() {
        // Created lazily and only while the fragment has a context; when it is detached, nothing
        // is shown.
        if (progressDialog == null && getContext() != null) {
            progressDialog = NetworkProgressDialog.create(getContext());
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode code, ErrCode errCode, Object... args) {
        // Only the error code's message is shown; the request code and args are ignored.
        Toast.makeText(getContext(), errCode.Msg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure() {
        // Failure and success both start the next screen, finish the host activity and call
        // VirgoApp.finishAllActivities. They differ only in the target activity.
        startActivity(new Intent(getContext(), OobActivity.class));
        getActivity().finish();
        VirgoApp.getInstance().finishAllActivities();
    }

    @Override
    public void onSuccess() {
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
        VirgoApp.getInstance().finishAllActivities();
    }
}
