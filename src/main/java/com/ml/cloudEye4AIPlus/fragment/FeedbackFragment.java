/*
 * Shows a feedback form with a contact field and a message field, checks both on submit, and posts
 * them as JSON to a feedback service with OkHttpUtils. A TextWatcher keeps a live character
 * counter for the message, and onViewStateRestored empties both fields whenever the view is
 * created. On submit the checks run in order and the first failure shows a toast and stops; a
 * passing form is serialized with Gson and sent asynchronously. The reply is parsed in the
 * callback, which posts its toasts to the UI thread and, on success, closes the screen through the
 * activity's back handling.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 作用：用户意见反馈界面
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FeedbackFragment";
    private EditText feedbackLayoutContactEt;
    private EditText feedbackLayoutInfoEt;
    private TextView feedbackLayoutInfoCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not applied from a
        // parent.
        View view = inflater.inflate(R.layout.fragment_feedback_layout,null);
        view.findViewById(R.id.about_back).setOnClickListener(this);
        view.findViewById(R.id.sure).setOnClickListener(this);
        feedbackLayoutContactEt = (EditText) view.findViewById(R.id.feedback_layout_contact_et);
        feedbackLayoutInfoEt = (EditText) view.findViewById(R.id.feedback_layout_info_et);
        feedbackLayoutInfoCount = (TextView) view.findViewById(R.id.feedback_layout_info_count);
        // The counter shows length/128 and turns red above 128 characters.
        feedbackLayoutInfoCount.setText("0/128");
        // Only afterTextChanged does work; the other two callbacks are empty but required by
        // TextWatcher.
        feedbackLayoutInfoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 128 characters keep the base color, 129 show "129/128" in red; typing
                // is not limited, the limit is enforced only on submit.
                int length = s.toString().length();
                if (length > 128) {
                    feedbackLayoutInfoCount.setTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    feedbackLayoutInfoCount.setTextColor(getActivity().getResources().getColor(R.color.font_base_color_new));
                }
                feedbackLayoutInfoCount.setText(length + "/128");
            }
        });
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after the EditTexts restore their saved text, so any restored input is wiped;
        // setText("") also fires the watcher, which resets the counter to 0/128.
        super.onViewStateRestored(savedInstanceState);
        if (feedbackLayoutContactEt != null) {
            feedbackLayoutContactEt.setText("");
        }
        if (feedbackLayoutInfoEt != null) {
            feedbackLayoutInfoEt.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                // The back button delegates to the activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.sure:
                String contact = feedbackLayoutContactEt.getText().toString();
                String info = feedbackLayoutInfoEt.getText().toString();
                // Checks run in this order: contact empty, contact over 50 characters, message
                // empty, message over 128 characters; only the first failing check shows its
                // toast. Example: a 51-character contact with an empty message shows only the
                // contact-length toast.
                if (TextUtils.isEmpty(contact)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_leave_your_contact_information),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (contact.length() > 50) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.feedback_max_50),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(info)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_describe_your_feedback),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (info.length() > 128) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.feedback_max_200),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // vendor is always 5 and contactType always "phone", whatever the contact field
                // holds; appVersion comes from AppUtil.
                map.put("vendor", 5);
                map.put("appVersion", AppUtil.getVersionName(getActivity()));
                map.put("contactWay", contact);
                map.put("contactType", "phone");
                map.put("notes", info);
                // The POST body is the Gson JSON of the map, sent with a 30-second connect timeout
                // (30 * 1000 ms); execute returns at once and the callback reports the outcome.
                OkHttpUtils
                        .postString()
                        .url("http://feedback.example:8001//api/v1/userNote")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(map))
                        .build().connTimeOut(30 * 1000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Toasts below go through runOnUiThread because this method runs
                                // off the UI thread; a body that is not JSON makes the JSONObject
                                // constructor throw, which leaves through the declared throws.
                                String data = response.body().string();
                                JSONObject o = new JSONObject(data);
                                // Success means a resultCode field equal to 0; a missing field or
                                // any other value, such as {"resultCode":1}, takes the failure
                                // branch.
                                if (o.has("resultCode") && o.getInt("resultCode") == 0) {
                                    // If the fragment was detached while the request ran, the
                                    // reply is dropped without a toast.
                                    if (!isAdded() || getActivity() == null) {
                                        return null;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Toasts use the application context so they still
                                            // show if the fragment detaches before run executes;
                                            // getActivity is checked again because the runnable
                                            // runs later.
                                            Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.string_feedback)
                                                    + CloudEyeAPP.getInstance().getResources().getString(R.string.mail_succeed), Toast.LENGTH_SHORT).show();
                                            if (getActivity() != null) {
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    });
                                } else {
                                    if (!isAdded() || getActivity() == null) {
                                        return null;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Shows the same failure toast as onError.
                                            Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.string_feedback)
                                                    + CloudEyeAPP.getInstance().getResources().getString(R.string.dev_wifi_config_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Request failures land here and get the same detach guard before
                                // the toast.
                                if (!isAdded() || getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CloudEyeAPP.getInstance(), CloudEyeAPP.getInstance().getResources().getString(R.string.string_feedback)
                                                + CloudEyeAPP.getInstance().getResources().getString(R.string.dev_wifi_config_failed), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                // parseNetworkResponse always returns null, so this receives null
                                // and only writes an empty log line.
                                Log.e("","");
                            }
                        });
                break;
        }
    }
}
